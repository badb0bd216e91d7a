/*
 * Registers from the login screen's sign-up link under each OTP mode named by the server's OTPTYPE
 * feature. BYPASSOTP goes straight to the dashboard, OTPINRESPONSE has OtpActivity fill the pin by
 * itself, and OTPINSMS needs the pin from the server's sentMessages typed in. openRegistration
 * saves the current OTPTYPE in a field before overwriting it, and the mandatory-fields test copies
 * REGMANDATORYFIELDS first. After each test, restoreSettings puts back whichever value was saved.
 * fill types one set of values and returns a generated user name, which assertServerAcceptsLogin
 * checks through CheckUser. Other tests check validation on the pager and a rotation that keeps a
 * user name passed in the intent.
 */
package com.excel.mlearn.features.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.view.LoginActivity;
import com.excel.mlearn.features.profile.view.OtpActivity;
import com.excel.mlearn.features.profile.view.RegistrationPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen, with OTP as the settings' OTPTYPE says. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Static, so it keeps counting across tests and user names stay distinct.
     */
    private static int count;
    /**
     * JUnit makes a new instance for each test, so this stays null unless openRegistration ran,
     * and then nothing is restored.
     */
    private String otpType;
    /**
     * Holds a copy, not the live object, so later changes to the settings leave it unchanged.
     */
    private JSONObject mandatory;

    @After
    public void restoreSettings() throws Exception {
        // The value saved before the test replaces whatever the test set.
        if (otpType != null) AccountSteps.features().put("OTPTYPE", otpType);
        // put replaces the whole REGMANDATORYFIELDS object with the saved copy.
        if (mandatory != null) settings().put("REGMANDATORYFIELDS", mandatory);
    }

    private static JSONObject settings() throws Exception {
        return AccountSteps.serverData().getJSONObject("apps").getJSONObject(AccountSteps.APP).getJSONObject("settings");
    }

    private RegistrationPager openRegistration(String otpType) throws Exception {
        // The old value is saved before the overwrite so restoreSettings can put it back.
        this.otpType = AccountSteps.features().getString("OTPTYPE");
        AccountSteps.features().put("OTPTYPE", otpType);
        LoginActivity login = LoginTest.openLogin();
        login.findViewById(R.id.loginFooterSignUpLinearLayout).performClick();
        return AppDriver.open(AppDriver.nextStartedActivity());
    }

    private static String fill(Activity pages, String first, String last, String email, String mobile, String password) {
        // With count 2 and a nanoTime ending in 4567, this gives "new2u4567".
        String userName = "new" + (++count) + "u" + System.nanoTime() % 100000;
        set(pages, R.id.firstName, first);
        set(pages, R.id.lastName, last);
        set(pages, R.id.emailId, email);
        set(pages, R.id.Phno, mobile);
        set(pages, R.id.userNameEditText, userName);
        set(pages, R.id.passwordEditText, password);
        set(pages, R.id.confirmPasswordEditText, password);
        // The user-name field gets focus last, after every field has its text.
        shadowOf(pages).setCurrentFocus(pages.findViewById(R.id.userNameEditText));
        return userName;
    }

    /**
     * Only sets the text, without moving focus.
     */
    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * S001 from CheckUser means the server accepts this name and password.
     */
    private static void assertServerAcceptsLogin(String userName, String password) throws Exception {
        assertEquals("S001", AppDriver.post("iSarasMobile", "CheckUser",
                AccountSteps.json("userName", userName, "password", password, "appCode", AccountSteps.APP)).getString("statusCode"));
    }

    @Test
    public void bypassRegistersAndOpensTheDashboard() throws Exception {
        RegistrationPager pages = openRegistration("BYPASSOTP");
        String userName = fill(pages, "Mira", "Das", "mira@example.com", "9876543210", "Welcome@1");
        pages.findViewById(R.id.verifyButton).performClick();
        // In bypass mode no OTP screen comes between the pager and the dashboard.
        assertEquals(DashboardTiles.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        assertServerAcceptsLogin(userName, "Welcome@1");
        // The userID is the one the app keeps for its active user after registering.
        JSONObject details = AppDriver.post("iSarasMobile", "GetUserDetails", AccountSteps.json("appCode", AccountSteps.APP,
                "userID", com.excel.mlearn.features.profile.model.User.getActiveUser(pages).getUserId())).getJSONObject("userDetails");
        assertEquals("Mira", details.getString("firstName"));
        assertEquals("9876543210", details.getString("mobileNumber"));
    }

    @Test
    public void otpInResponseIsFilledInAndValidatedByTheServer() throws Exception {
        RegistrationPager pages = openRegistration("OTPINRESPONSE");
        String userName = fill(pages, "Ravi", "Nair", "ravi.n@example.com", "9876500001", "Welcome@2");
        pages.findViewById(R.id.verifyButton).performClick();
        Intent otpIntent = AppDriver.nextStartedActivity();
        assertEquals(OtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        OtpActivity otp = AppDriver.open(otpIntent);
        EditText pin = otp.findViewById(R.id.otpEditText);
        // Waits for exactly six digits that the screen entered by itself.
        AppDriver.waitUntil("the decrypted pin", () -> pin.getText().toString().matches("\\d{6}"));
        // The sending dialog must be closed before the next button is pressed.
        assertFalse("the sending dialog is closed", ApplicationDialogManager.isShowing());
        otp.findViewById(R.id.otpNextButton).performClick();
        assertEquals(DashboardTiles.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        assertServerAcceptsLogin(userName, "Welcome@2");
    }

    @Test
    public void otpInSmsMustBeTypedAndAWrongPinIsRefused() throws Exception {
        RegistrationPager pages = openRegistration("OTPINSMS");
        String userName = fill(pages, "Lina", "Roy", "lina@example.com", "9876500002", "Welcome@3");
        JSONArray sent = AccountSteps.serverData().optJSONArray("sentMessages");
        // Counts the messages before sending; a missing array counts as 0, so any new SMS raises
        // the count.
        int before = sent == null ? 0 : sent.length();
        pages.findViewById(R.id.verifyButton).performClick();
        OtpActivity otp = AppDriver.open(AppDriver.nextStartedActivity());
        // Waits until the server has added a message after the ones counted.
        AppDriver.waitUntil("the SMS", () -> AccountSteps.serverData().optJSONArray("sentMessages") != null
                && AccountSteps.serverData().optJSONArray("sentMessages").length() > before);
        // the SMS comes with the server's reply, which the app takes before the pin can be typed
        AppDriver.waitUntil("the reply", () -> !com.excel.mlearn.core.progress.ApplicationDialogManager.isShowing());
        // Read again because a new message may have been added since the wait.
        JSONArray messages = AccountSteps.serverData().getJSONArray("sentMessages");
        JSONObject sms = messages.getJSONObject(messages.length() - 1);
        assertEquals("9876500002", sms.getString("mobileNumber"));
        EditText pin = otp.findViewById(R.id.otpEditText);
        // In SMS mode the pin field starts empty.
        assertEquals("", pin.getText().toString());
        shadowOf(otp).setCurrentFocus(pin);
        // A wrong pin that always differs from the real one: 111111 when the real pin is 000000,
        // otherwise 000000.
        pin.setText(sms.getString("pin").equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.otpNextButton).performClick();
        // The refusal is a dialog containing "Invalid OTP".
        AccountSteps.dialogShowing("Invalid OTP");
        // The wrong pin started no activity.
        assertNull(shadowOf(otp).getNextStartedActivity());
        pin.setText(sms.getString("pin"));
        otp.findViewById(R.id.otpNextButton).performClick();
        assertEquals(DashboardTiles.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
        assertServerAcceptsLogin(userName, "Welcome@3");
    }

    @Test
    public void mandatoryFieldsFollowTheSettings() throws Exception {
        // Copies by way of toString, so putting GENDER on the live settings leaves the copy
        // unchanged.
        mandatory = new JSONObject(settings().getJSONObject("REGMANDATORYFIELDS").toString());
        // Makes gender a required field for this test only.
        settings().getJSONObject("REGMANDATORYFIELDS").put("GENDER", true);
        RegistrationPager pages = openRegistration("BYPASSOTP");
        // The last name is left empty, so it is the first check to fail.
        fill(pages, "Anu", "", "anu@example.com", "9876500003", "Welcome@4");
        pages.findViewById(R.id.verifyButton).performClick();
        // Once the last name is filled in, the next failure is the gender the settings now
        // require.
        AccountSteps.waitForText(pages, "Enter Last Name");
        set(pages, R.id.lastName, "Sen");
        pages.findViewById(R.id.verifyButton).performClick();
        AccountSteps.waitForText(pages, "Select Gender");
        // Failed checks keep the pager on its first page.
        assertEquals(0, ((android.support.v4.view.ViewPager) pages.findViewById(R.id.registrationViewpager)).getCurrentItem());
        assertNull(shadowOf(pages).getNextStartedActivity());
    }

    @Test
    public void turningTheDeviceKeepsThePartnerAppsUserName() throws Exception {
        // a partner app's user the server does not know yet registers under the name the app gave (as SplashActivity opens it)
        LoginTest.openLogin();
        // The login screen is opened first so the app has started; the screen then opens as a
        // partner app would, with a UserName extra.
        RegistrationPager pages = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RegistrationPager.class).putExtra("UserName", "partner.asha"));
        // AppDriver.turn returns the recreated activity, so only the returned instance is checked.
        RegistrationPager turned = AppDriver.turn(pages);
        EditText userName = turned.findViewById(R.id.userNameEditText);
        assertEquals("partner.asha", userName.getText().toString());
        // The passed-in user name stays locked after the turn.
        assertFalse(userName.isEnabled());
    }

    @Test
    public void passwordRulesAreCheckedBeforeTheServer() throws Exception {
        RegistrationPager pages = openRegistration("BYPASSOTP");
        // "short1" has six characters, under the minimum of 8.
        fill(pages, "Joy", "Lal", "joy@example.com", "9876500004", "short1");
        pages.findViewById(R.id.verifyButton).performClick();
        AccountSteps.waitForText(pages, "Enter minimum 8 characters for Password");
        set(pages, R.id.passwordEditText, "Longer@123");
        set(pages, R.id.confirmPasswordEditText, "Longer@124");
        pages.findViewById(R.id.verifyButton).performClick();
        AccountSteps.dialogShowing("should be same");
        // Neither failed check started an activity.
        assertNull(shadowOf(pages).getNextStartedActivity());
    }
}
