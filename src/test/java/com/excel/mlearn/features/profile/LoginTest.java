/*
 * Drives the login screen that the app's start opens: openLogin starts the app and opens the first
 * started activity, and logIn fills both fields and clicks the login button. The account the
 * server already holds reaches the dashboard, leaving the active user logged in and the
 * session-validation preferences stored. A wrong password is answered with the app's CustomDialog
 * and an empty one with a message on the screen, and in both cases no activity is started.
 */
package com.excel.mlearn.features.profile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.progress.CustomDialog;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the login screen that the app's start opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * startApp must run first; the activity it starts is opened as the login screen.
     */
    static LoginActivity openLogin() {
        AppDriver.startApp();
        return AppDriver.open(AppDriver.nextStartedActivity());
    }

    static void logIn(LoginActivity login, String user, String password) {
        EditText userName = login.findViewById(R.id.userNameEditText);
        shadowOf(login).setCurrentFocus(userName);
        userName.setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void seededUserLogsInToTheDashboard() {
        LoginActivity login = openLogin();
        // This account already exists on the server, unlike the users that AccountSteps.newUser
        // creates.
        logIn(login, "learner", "Learner@123");
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(DashboardTiles.class.getName(), next.getComponent().getClassName());
        assertTrue(User.getActiveUser(login).getLoggedInStatus());
        // The LMS user id is kept per app code, here the same code as AccountSteps.APP.
        assertEquals("5001", User.getActiveUser(login).getLMSUserId("CORPORATE-PRODUCT"));
        // the session chain ran to its end: later calls are validated against the stored session
        AppPreferences preferences = AppPreferences.getInstance();
        // Preferences hold strings, so the flag is compared with "true".
        assertEquals("true", preferences.getStringSharedPreferenceValue(login, "ValidateSessionRequired"));
        assertTrue(preferences.getStringSharedPreferenceValue(login, "ValidateSessionRequestObj").contains("\"LMSUserId\":\"5001\""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        logIn(login, "learner", "wrong");
        AppDriver.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's description is passed as the assertion message, so a failure shows what the
        // dialog said.
        assertTrue(AppDriver.describe(dialog), AppDriver.describe(dialog).contains(login.getString(R.string.login_failed_msg)));
        // A null next activity means the app stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity login = openLogin();
        logIn(login, "learner", "");
        // The empty password is refused on the screen, with no dialog and no activity started.
        AppDriver.waitUntil("the message", () -> AppDriver.describe(login).contains(login.getString(R.string.enter_password)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
