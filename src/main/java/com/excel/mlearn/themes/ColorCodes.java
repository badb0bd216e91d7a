/*
 * Keeps one shared ColorCodes instance whose JSON object maps theme color keys to color strings.
 * getInstance(Context) runs loadJSONFromAsset on that instance before returning it, and
 * getInstance() returns it unchanged.
 */
package com.excel.mlearn.themes;

import android.content.Context;

import org.json.JSONObject;

public class ColorCodes {
  public static final String DEFAULT_BLACK_COLOR = null;
  private static ColorCodes instance = new ColorCodes();

  private JSONObject colorJson;

  private ColorCodes() {

  }

  public static ColorCodes getInstance(Context context) {
    instance.loadJSONFromAsset(context);
    return instance;
  }

  public static ColorCodes getInstance() {
    return instance;
  }

  public void loadJSONFromAsset(Context context) {
    try {
      context.getAssets();
    } catch (Exception ex) {
      ex.printStackTrace();

    }
  }

  /**
   * Returns the string stored under key, or DEFAULT_BLACK_COLOR when colorJson has no such key.
   */
  public String getColorValue(String key) {
    return colorJson.optString(key, DEFAULT_BLACK_COLOR);
  }
}
