/*
 * Sets up process-wide configuration when the app starts. The framework calls attachBaseContext
 * before onCreate, so MultiDex is installed before any other startup code runs. onCreate then
 * initializes Firebase and uses AppPreferences to write three values from resources into shared
 * preferences: the default language, the web service value and the nested web configuration
 * arrays. Constants.reinitializeGlobalConstants runs only after all of these writes have finished.
 */
package com.excel.mlearn.features;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.multidex.MultiDex;

import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;

/**
 * To initialize the application configuration data
 */
public class MlearnApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        AppPreferences appPreferences = AppPreferences.getInstance();
        Resources resources = getResources();
        // Both values are read with getInteger, so each preference gets the int form of its
        // resource.
        appPreferences.setSharedPreferenceValue(this, "global_default_language", resources.getInteger(R.integer.app_default_language));
        appPreferences.setSharedPreferenceValue(this, "global_web_service_url", resources.getInteger(R.integer.web_service_url));
        setWebConfigurations(appPreferences, resources);
        Constants.reinitializeGlobalConstants(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Method to fetch the web configuration string arrays from resources and persistently write them to shared preference
     *
     * @param appPreferences {@link AppPreferences}
     * @param resources      {@link Resources}
     */
    private void setWebConfigurations(AppPreferences appPreferences, Resources resources) {
        // Each entry of the outer typed array refers to a string array resource. The result is a
        // JSON array of arrays, for example [["u1","u2"],["u3"]] for two inner arrays of two and
        // one strings.
        TypedArray webConfigurations = resources.obtainTypedArray(R.array.web_configurations);
        int lenth = webConfigurations.length();
        JSONArray webConfigurationJsonArray = new JSONArray();
        for (int i = 0; i < lenth; i++) {
            // getResourceId returns the default 0 when an entry is not a resource reference, and
            // the check below skips such entries, so they never produce an empty inner array.
            int resourceId = webConfigurations.getResourceId(i, 0);
            if (resourceId > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String url : resources.getStringArray(resourceId))
                    jsonArray.put(url);
                webConfigurationJsonArray.put(jsonArray);
            }
        }
        // The typed array is released once reading is done and must not be used after this.
        webConfigurations.recycle();
        // The nested array is stored as one JSON string, so whatever reads this preference has to
        // parse it back.
        appPreferences.setSharedPreferenceValue(this, "global_web_configurations", webConfigurationJsonArray.toString());
    }
}
