/*
 * Drives login and server-session scenarios through the app under Robolectric, using two helpers
 * that act as a second device against the server. otherDeviceLogsIn records a session id for the
 * user on the server. isOldSession asks the server about a session id. The tests cover four cases:
 * accepting or closing the takeover prompt at login, a later call made with a session that was
 * taken over, and an inactivity gap of 31 minutes while the app is in the background. After each
 * one they check which session the server holds, which screen opens, and the login flags on the
 * server and on the device.
 */
package com.excel.mlearn.features.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.excel.mlearn.features.profile.AccountSteps.APP;
import static com.excel.mlearn.features.profile.AccountSteps.json;
import static com.excel.mlearn.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server session: one session per user, checked before later calls, expired in the background. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Another device logs the user in on the server and holds the session with this id. */
    static void otherDeviceLogsIn(String lmsUserId, String sessionId) {
        // The steps run in this order: clear the user's login flag, insert an activity row
        // carrying this session id, then set the flag again. The server ends with sessionId as the
        // user's latest activity and the flag at "1", which the takeover tests depend on.
        post("ProductManagement", "UpdateUserLogin", json("appCode", APP, "LMSUserId", lmsUserId, "isLoggedIn", "0"));
        post("ProductManagement", "InsertUserActivity", json("appCode", APP, "LMSUserId", lmsUserId, "sessionId", sessionId, "clientIp", "10.0.0.9"));
        post("ProductManagement", "UpdateUserLogin", json("appCode", APP, "LMSUserId", lmsUserId, "isLoggedIn", "1"));
    }

    /**
     * Returns the isOldSession field of the ValidateUserSession reply. The assertions below expect
     * 1 for the session the server now holds and 0 for a session that was replaced.
     */
    static int isOldSession(String lmsUserId, String sessionId) throws Exception {
        return post("ProductManagement", "ValidateUserSession", json("appCode", APP, "LMSUserId", lmsUserId, "sessionId", sessionId))
                .getInt("isOldSession");
    }

    @Test
    public void loginAsksBeforeTakingOverTheOpenSessionOfAnotherDevice() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        String lmsUserId = user.getString("lmsUserId");
        LoginActivity login = LoginTest.openLogin();
        // The other device logs in after the login screen is open but before the credentials are
        // sent, so this login meets an open session and shows the takeover question.
        otherDeviceLogsIn(lmsUserId, "other-device");
        LoginTest.logIn(login, user.getString("userName"), "Secret@123");
        AccountSteps.tap("A session is already present", "OK");
        assertEquals(DashboardTiles.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        // Reads the app's own session id from the validate-session request the app saved. If that
        // entry is missing, the empty default makes new JSONObject throw, so the test fails.
        String mine = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("KEY_APP_SETTING", Context.MODE_PRIVATE)
                .getString("ValidateSessionRequestObj", "")).getString("sessionId");
        // Accepting the takeover makes the app's session the one the server holds (1) and marks
        // the other device's session as replaced (0).
        assertEquals(1, isOldSession(lmsUserId, mine));
        assertEquals(0, isOldSession(lmsUserId, "other-device"));
    }

    @Test
    public void closingTheTakeOverQuestionKeepsTheOtherSession() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        LoginActivity login = LoginTest.openLogin();
        otherDeviceLogsIn(user.getString("lmsUserId"), "other-device");
        LoginTest.logIn(login, user.getString("userName"), "Secret@123");
        AccountSteps.tap("A session is already present", "CLOSE");
        AppDriver.waitUntil("the answer", () -> true);
        // Closing the question starts no activity, and the server still holds the other device's
        // session.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(1, isOldSession(user.getString("lmsUserId"), "other-device"));
    }

    @Test
    public void aSessionTakenOverElsewhereGoesBackToLoginOnTheNextCall() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        Intent dashboard = AppDriver.logIn(user.getString("userName"), "Secret@123");
        otherDeviceLogsIn(user.getString("lmsUserId"), "other-device");
        // The dashboard's next call uses the replaced session, so the app must open LoginActivity
        // with SessionExpired set and show the background_session_expiry message.
        AppDriver.open(dashboard);
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SessionExpired", false));
        LoginActivity login = AppDriver.open(next);
        AccountSteps.dialogShowing(login.getString(com.excel.mlearn.R.string.background_session_expiry));
        // The server login flag stays "1" because the other device is still logged in.
        assertEquals("1", AccountSteps.loginStatus(user.getString("lmsUserId")));
    }

    @Test
    public void backgroundExpiryEndsTheSessionAndGoesBackToLogin() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        Intent intent = AppDriver.logIn(user.getString("userName"), "Secret@123");
        ActivityController<DashboardTiles> dashboard = Robolectric.buildActivity(DashboardTiles.class, intent).setup();
        AppDriver.waitUntil("the dashboard", () -> true);
        // The dashboard is paused and stopped before the stored time changes, so the restart that
        // follows sees the edited value.
        dashboard.pause().stop();
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences(BaseAppCompactActivity.SESSION_MANAGEMENT, Context.MODE_PRIVATE);
        // Moves the last-active time back by 31 minutes (31 × 60 × 1000 = 1,860,000 ms). commit()
        // writes synchronously, so the value is in place before the restart.
        session.edit().putLong(BaseAppCompactActivity.TIME_IN_MILLIS, System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        dashboard.restart().resume();
        AccountSteps.tap("The session has expired", "OK");
        // Other activities may be started before the login screen, so the loop skips them until it
        // reaches LoginActivity.
        Intent next = AppDriver.nextStartedActivity();
        while (!next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = AppDriver.nextStartedActivity();
        // The isBackground extra separates background expiry from the SessionExpired path tested
        // above.
        assertTrue(next.getBooleanExtra("isBackground", false));
        AppDriver.open(next);
        // The server logout is polled for. A checked exception from the lookup is rethrown
        // unchecked so that it fails the wait.
        AppDriver.waitUntil("the server session to end", () -> {
            try {
                return "0".equals(AccountSteps.loginStatus(user.getString("lmsUserId")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The user stored on the device is marked logged out as well.
        assertFalse(User.getActiveUser(RuntimeEnvironment.getApplication()).getLoggedInStatus());
    }
}
