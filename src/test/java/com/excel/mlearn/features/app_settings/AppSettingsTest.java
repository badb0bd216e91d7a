/*
 * Checks three rules the start depends on. The URL constants must equal the root strings of the
 * web configuration chosen by the web_service_url integer. The settings the server returns for the
 * app code must be parsed into ApplicationSettings. A server with no entry for that app must make
 * the start show the failed-to-fetch dialog.
 */
package com.excel.mlearn.features.app_settings;

import android.content.Context;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.CustomDialog;
import com.excel.mlearn.features.profile.ProfileConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the start rests on: the URL roots and the settings that the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void urlRootsComeFromTheChosenWebConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        // The integer indexes the web_configurations typed array, and the resource id found there
        // names the string array of roots, so changing the integer changes every root checked
        // below.
        int chosen = context.getResources().getInteger(R.integer.web_service_url);
        String[] roots = context.getResources().getStringArray(
                context.getResources().obtainTypedArray(R.array.web_configurations).getResourceId(chosen, 0));
        assertEquals(roots[0], Constants.BASE_ADDRESS);
        assertEquals(roots[7], Constants.OFFLINE_REPOSITORY_PATH);
        // The check-user service URL is root 0 followed by the fixed service path, so the same
        // root feeds both BASE_ADDRESS and this URL.
        assertEquals(roots[0] + "/iSarasMobile/iSarasMobile.svc/CheckUser", ProfileConstants.SERVICE_CHECK_USER);
    }

    @Test
    public void sectionsOfTheAppCodeAreParsed() {
        AppDriver.startApp();
        AppDriver.nextStartedActivity();
        ApplicationSettings settings = ApplicationSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("CORPORATE-PRODUCT", settings.applicationDetailsObj.appCode);
        assertEquals("OTPINRESPONSE", settings.applicationFeaturesObj.otpBypassType);
        assertTrue(settings.sessionManagementFeaturesObj.isSessionManagementRequired);
        // Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000, settings.sessionManagementFeaturesObj.backgroundSessionExpiryInMillis);
    }

    @Test
    public void noSettingsForTheAppStopsTheStart() throws Exception {
        JSONObject apps = AppDriver.server().data.getJSONObject("apps");
        // Later tests share the server's data, so the removed entry is kept and put back in
        // finally, even when an assertion fails.
        Object app = apps.remove("CORPORATE-PRODUCT");
        try {
            AppDriver.startApp();
            AppDriver.waitUntil("the failure", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
            assertTrue(AppDriver.describe(ShadowDialog.getLatestDialog()).contains(
                    RuntimeEnvironment.getApplication().getString(R.string.failed_to_fetch_data)));
        } finally {
            apps.put("CORPORATE-PRODUCT", app);
        }
    }
}
