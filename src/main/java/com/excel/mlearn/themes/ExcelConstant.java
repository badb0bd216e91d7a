/*
 * Reads the whole theme.json asset as UTF-8 text into the shared static themeObject; setDrawable
 * only sets a view's background.
 */
package com.excel.mlearn.themes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The theme description (assets/theme.json) that ExcelDefineElement builds view backgrounds from.
 */
public class ExcelConstant {

    /**
     * Null until loadJSONFromAsset succeeds; a failed load prints the stack trace and leaves the
     * previous value in place.
     */
    public static JSONObject themeObject;

    public static void loadJSONFromAsset(Context context) {
        try {
            InputStream in = context.getAssets().open("theme.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            themeObject = new JSONObject(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
