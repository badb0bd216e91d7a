/*
 * Checks each password change by the server's CheckUser answer as well as by the screens. The
 * forgotten-password test goes from login to ForgotPasswordActivity, then a confirmation dialog,
 * then OtpActivity. It types the pin from the last message in the server's sentMessages and sets a
 * new password on RegisterActivity. The change from the drawer and the change at first login also
 * end on RegisterActivity, which enter fills and submits. The first-login test turns on a server
 * feature flag and sets it back to false in finally, whatever the outcome.
 */
package com.excel.mlearn.features.profile;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.view.ForgotPasswordActivity;
import com.excel.mlearn.features.profile.view.LoginActivity;
import com.excel.mlearn.features.profile.view.OtpActivity;
import com.excel.mlearn.features.profile.view.RegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password and reset, change password from the drawer, and the first-login change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * optString gives "" when statusCode is absent, so a missing code counts as a refusal instead
     * of throwing.
     */
    static String checkUser(String userName, String password) {
        return AppDriver.post("iSarasMobile", "CheckUser", AccountSteps.json("userName", userName, "password", password,
                "appCode", AccountSteps.APP)).optString("statusCode");
    }

    /**
     * The reset passes "" as the old password because the same screen serves both the reset and
     * the change.
     */
    static void enter(RegisterActivity screen, String oldPassword, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.oldPasswordEditText)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPasswordEditText)).setText(confirm);
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.passwordEditText));
        screen.findViewById(R.id.registerButton).performClick();
    }

    /**
     * Logs in with the password kept in the user object and takes the next started activity to be
     * the change screen.
     */
    static RegisterActivity changePasswordFromTheDrawer(JSONObject user) throws Exception {
        DashboardTiles dashboard = AppDriver.open(AppDriver.logIn(user.getString("userName"), user.getString("password")));
        dashboard.findViewById(R.id.linearLayoutChangePassword).performClick();
        return AppDriver.open(AppDriver.nextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentBySms() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        LoginActivity login = LoginTest.openLogin();
        login.findViewById(R.id.loginForgotPasswordTextView).performClick();
        ForgotPasswordActivity forgot = AppDriver.open(AppDriver.nextStartedActivity());
        ((EditText) forgot.findViewById(R.id.forgotPassUserName)).setText(user.getString("userName"));
        shadowOf(forgot).setCurrentFocus(forgot.findViewById(R.id.forgotPassUserName));
        forgot.findViewById(R.id.verifyBtn).performClick();
        // The dialog is matched by a literal text fragment, not a string resource.
        AccountSteps.tap("verification code has been sent", forgot.getString(R.string.ok));
        Intent otpIntent = AppDriver.nextStartedActivity();
        assertEquals(OtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        // sentMessages is the server's own record of SMS; the last entry is the newest.
        JSONArray sent = AccountSteps.serverData().getJSONArray("sentMessages");
        JSONObject sms = sent.getJSONObject(sent.length() - 1);
        assertEquals(user.getString("mobileNumber"), sms.getString("mobileNumber"));
        OtpActivity otp = AppDriver.open(otpIntent);
        ((EditText) otp.findViewById(R.id.otpEditText)).setText(sms.getString("pin"));
        otp.findViewById(R.id.otpNextButton).performClick();
        RegisterActivity reset = AppDriver.open(AppDriver.nextStartedActivity());
        enter(reset, "", "Renewed@456", "Renewed@456");
        AccountSteps.tap(reset.getString(R.string.passwordReset_success), reset.getString(R.string.ok));
        assertEquals("S001", checkUser(user.getString("userName"), "Renewed@456"));
        // assertNotEquals accepts any status other than S001 for the old password.
        assertNotEquals("S001", checkUser(user.getString("userName"), "Secret@123"));
    }

    @Test
    public void changePasswordFromTheDrawerKeepsTheNewPassword() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        RegisterActivity change = changePasswordFromTheDrawer(user);
        enter(change, "Secret@123", "Changed@789", "Changed@789");
        AccountSteps.tap(change.getString(R.string.changePassword_success), change.getString(R.string.ok));
        assertEquals("S001", checkUser(user.getString("userName"), "Changed@789"));
        // The active user kept by the app must hold the new password too, not only the server.
        assertEquals("Changed@789", com.excel.mlearn.features.profile.model.User.getActiveUser(change).getPassword());
        String stored = change.getSharedPreferences("profileSp", Context.MODE_PRIVATE).getString("user", "");
        // The user stored in profileSp is checked as raw JSON text.
        assertTrue(stored.contains("Changed@789"));
    }

    @Test
    public void passwordRulesAndAWrongOldPasswordAreRefused() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        RegisterActivity change = changePasswordFromTheDrawer(user);
        enter(change, "Secret@123", "short", "short");
        // The length message is formatted with 8, the minimum the screen asks for.
        AccountSteps.waitForText(change, change.getString(R.string.password_length_validation, 8));
        // The two passwords differ only in their last character, so only the match rule fails.
        enter(change, "Secret@123", "Changed@789", "Changed@788");
        AccountSteps.waitForText(change, change.getString(R.string.password_match_validation));
        // This entry passes the screen's rules, so the refusal comes back from the server as a
        // dialog.
        enter(change, "Wrong@1234", "Changed@789", "Changed@789");
        AccountSteps.dialogShowing(change.getString(R.string.invalid_old_password));
        // None of the refused attempts changed the password on the server.
        assertEquals("S001", checkUser(user.getString("userName"), "Secret@123"));
    }

    @Test
    public void firstLoginAsksForANewPasswordWhenTheSettingsSaySo() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        // features() is the server's live data, so the flag applies to the next login.
        AccountSteps.features().put("FIRST_CHANGE_PASSWORD_REQUIRED", true);
        try {
            Intent next = AppDriver.logIn(user.getString("userName"), "Secret@123");
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
            RegisterActivity change = AppDriver.open(next);
            enter(change, "Secret@123", "FirstNew@12", "FirstNew@12");
            AccountSteps.tap(change.getString(R.string.changePassword_success), change.getString(R.string.ok));
            Intent again = AppDriver.logIn(user.getString("userName"), "FirstNew@12");
            assertEquals(DashboardTiles.class.getName(), again.getComponent().getClassName());
        } finally {
            // Sets the flag to false even when an assertion fails, so later logins go straight to
            // the dashboard.
            AccountSteps.features().put("FIRST_CHANGE_PASSWORD_REQUIRED", false);
        }
    }
}
