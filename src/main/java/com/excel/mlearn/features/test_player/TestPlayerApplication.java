/*
 * An Application subclass that prepares shared state when the process starts. In order, it
 * initialises Firebase and saves the default language and web-service URL integers to preferences.
 * It then sets up Universal Image Loader with its default configuration and saves the web
 * configuration arrays as a JSON string. Constants.reinitializeGlobalConstants runs last, after
 * all of those preferences have been written.
 */
package com.excel.mlearn.features.test_player;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.multidex.MultiDex;

import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

public class TestPlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Resources resources = getResources();
        FirebaseApp.initializeApp(this);
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setSharedPreferenceValue(
                this,
                "global_default_language",
                resources.getInteger(R.integer.app_default_language)
        );

        appPreferences.setSharedPreferenceValue(
                this,
                "global_web_service_url",
                resources.getInteger(R.integer.web_service_url)
        );

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        setWebConfigurations(appPreferences, resources);

        Constants.reinitializeGlobalConstants(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    private void setWebConfigurations(AppPreferences appPreferences, Resources resources) {
        // Each entry of web_configurations is expected to reference a string array. Each array
        // becomes an inner JSON array, so two referenced arrays of three strings each give an
        // outer array of two inner arrays of three strings.
        TypedArray typedArray = resources.obtainTypedArray(R.array.web_configurations);
        int typedArrayLength = typedArray.length();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < typedArrayLength; i++) {
            int id = typedArray.getResourceId(i, 0);
            // getResourceId returns the default 0 when an entry is not a resource reference, so
            // such entries are skipped.
            if (id > 0) {
                JSONArray innerJsonArray = new JSONArray();
                String[] configurations = resources.getStringArray(id);
                for (String config : configurations) {
                    innerJsonArray.put(config);
                }
                jsonArray.put(innerJsonArray);
            }
        }
        // The TypedArray is recycled only after all reads are done, since it cannot be used
        // afterwards.
        typedArray.recycle();

        appPreferences.setSharedPreferenceValue(
                this,
                "global_web_configurations",
                jsonArray.toString()
        );
    }
}
