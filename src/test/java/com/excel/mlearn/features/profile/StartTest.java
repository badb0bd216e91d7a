/*
 * Starts the app and checks that LoginActivity opens next and that the server settings were saved
 * under key_app_setting with APPPRODUCT in them. It then opens that screen and prints a
 * description of it.
 */
package com.excel.mlearn.features.profile;

import android.content.Intent;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.features.profile.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts, loads its settings from the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsSettingsAndOpensLogin() {
        AppDriver.startApp();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String settings = AppPreferences.getInstance().getStringSharedPreferenceValue(RuntimeEnvironment.getApplication(), "key_app_setting");
        // The saved settings string is the failure message, so a failed run shows what was stored.
        assertTrue(settings, settings.contains("APPPRODUCT"));
        LoginActivity login = AppDriver.open(next);
        System.out.println(AppDriver.describe(login));
    }
}
