/*
 * Displays one image in full: the URI string from the "message" extra is parsed and decoded into a
 * bitmap through the content resolver, then set on the ImageView.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.base.BaseAppCompactActivity;

public class ImagePreview extends BaseAppCompactActivity {

    private ImageView imagePreview;
    private ImageView preLoaderImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the layout is
        // inflated.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_preview_image);

        imagePreview = (ImageView) findViewById(R.id.ImageView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() and the "message" value must be non-null, or parsing fails before grabImage
        // runs.
        Uri uri = Uri.parse(bundle.getString("message"));

        grabImage(uri);
    }

    public void grabImage(Uri uri) {
        this.getContentResolver().notifyChange(uri, null);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap;
        try {
            // The full image is decoded synchronously on the calling thread. Any failure, such as
            // an unreadable URI, shows a toast and logs, leaving the view empty.
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            imagePreview.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            Log.d("ss", "Failed to load", e);
        }
    }
}
