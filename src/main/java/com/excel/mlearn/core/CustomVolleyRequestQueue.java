package com.excel.mlearn.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, with an image loader on top of it.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue instance;
    private final Context applicationContext;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomVolleyRequestQueue(Context context) {
        applicationContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(applicationContext);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        // a new application instance (a restarted process, or a new Application in the same
        // process) gets a new queue
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            if (instance != null)
                instance.requestQueue.stop();
            instance = new CustomVolleyRequestQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
