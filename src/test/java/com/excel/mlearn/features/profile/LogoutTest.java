/*
 * Logs a fresh server user in, then logs out through the drawer and its confirmation dialog. Three
 * effects are checked: the server's login status goes from "1" to "0", the user stored in
 * profileSp has IsLoggedIn false, and a new start of the app opens the login screen.
 */
package com.excel.mlearn.features.profile;

import android.content.Context;
import android.content.Intent;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.view.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Log out from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutEndsTheServerSessionAndTheNextStartShowsLogin() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        DashboardTiles dashboard = AppDriver.open(AppDriver.logIn(user.getString("userName"), "Secret@123"));
        assertEquals("1", AccountSteps.loginStatus(user.getString("lmsUserId")));
        dashboard.findViewById(R.id.linearLayoutLogOut).performClick();
        AccountSteps.tap(dashboard.getString(R.string.logout_msg), dashboard.getString(R.string.ok));
        // Other started activities may come first, so intents are skipped until the login
        // screen's.
        Intent next = AppDriver.nextStartedActivity();
        while (!next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = AppDriver.nextStartedActivity();
        assertEquals("0", AccountSteps.loginStatus(user.getString("lmsUserId")));
        // If no user was stored, the default "" makes the JSONObject constructor throw and the
        // test fails.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("profileSp", Context.MODE_PRIVATE).getString("user", "");
        assertFalse(stored, new JSONObject(stored).getBoolean("IsLoggedIn"));
        // A second start checks where the app goes once logged out.
        AppDriver.startApp();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
    }
}
