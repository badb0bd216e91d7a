/*
 * Edits the profile screen opened from the drawer's user row and checks the result against the
 * server's GetUserDetails reply. openProfile logs in and skips started activities until
 * ProfileEditActivity's. It builds the screen through an ActivityController, so a test can pause
 * and resume it, and returns only after the country field has filled. The tests cover saving,
 * which changes both the server and the active user; discarding through back and its dialog, which
 * changes neither; and choosing a country from a list dialog, which sets the dial code.
 */
package com.excel.mlearn.features.profile;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.ProfileEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile from the drawer's user row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    static ActivityController<ProfileEditActivity> openProfile(JSONObject user) throws Exception {
        DashboardTiles dashboard = AppDriver.open(AppDriver.logIn(user.getString("userName"), user.getString("password")));
        dashboard.findViewById(R.id.linearLayoutUserProfile).performClick();
        Intent next = AppDriver.nextStartedActivity();
        while (!next.getComponent().getClassName().equals(ProfileEditActivity.class.getName())) next = AppDriver.nextStartedActivity();
        // The loading dialog shown when the row was tapped must already be closed.
        assertFalse("the profile's loading dialog is closed", ApplicationDialogManager.isShowing());
        // setup takes the screen through create, start and resume.
        ActivityController<ProfileEditActivity> profile = Robolectric.buildActivity(ProfileEditActivity.class, next).setup();
        EditText country = profile.get().findViewById(R.id.country);
        // The country field fills once the countries are loaded.
        AppDriver.waitUntil("the countries", () -> country.getText().length() > 0);
        return profile;
    }

    /**
     * Checked exceptions are rethrown as IllegalStateException so callers such as lambdas need no
     * throws clause.
     */
    static JSONObject details(JSONObject user) {
        try {
            return AppDriver.post("iSarasMobile", "GetUserDetails", AccountSteps.json("appCode", AccountSteps.APP,
                    "userID", user.getString("userID"))).getJSONObject("userDetails");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the text first, then gives the field focus.
     */
    static void set(ProfileEditActivity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        shadowOf(screen).setCurrentFocus(field);
    }

    @Test
    public void savedEditsComeBackFromTheServer() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        ProfileEditActivity profile = openProfile(user).get();
        // "Test" is the first name that AccountSteps.newUser registers.
        assertEquals("Test", ((EditText) profile.findViewById(R.id.firstName)).getText().toString());
        set(profile, R.id.firstName, "Tara");
        set(profile, R.id.address, "22 River Lane");
        profile.findViewById(R.id.buttonEditProfileSave).performClick();
        // Waits for the success dialog before asking the server.
        AccountSteps.dialogShowing(profile.getString(R.string.your_profile_updated_successfully));
        JSONObject details = details(user);
        assertEquals("Tara", details.getString("firstName"));
        assertEquals("22 River Lane", details.getString("address"));
        // The app's active user is updated as well as the server.
        assertEquals("Tara", User.getActiveUser(profile).getFirstName());
    }

    @Test
    public void discardKeepsTheProfileAsItWas() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        ActivityController<ProfileEditActivity> controller = openProfile(user);
        ProfileEditActivity profile = controller.get();
        set(profile, R.id.firstName, "Changed");
        set(profile, R.id.address, "99 Other Road");
        // The unsaved edits go through a pause and a resume before back is pressed.
        controller.pause().resume();
        profile.onBackPressed();
        AccountSteps.tap(profile.getString(R.string.Do_you_want_to_discard), profile.getString(R.string.discard_cap));
        assertTrue(profile.isFinishing());
        // Both values are the ones newUser registered, so nothing from the edits reached the
        // stored user.
        assertEquals("Test", User.getActiveUser(profile).getFirstName());
        assertEquals("1 Main Road", User.getActiveUser(profile).getAddressFull());
        // The server still holds the original first name.
        assertEquals("Test", details(user).getString("firstName"));
    }

    @Test
    public void theDialCodeFollowsTheChosenCountry() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        ProfileEditActivity profile = openProfile(user).get();
        // Before any choice, the dial code is the one for the country the user registered with.
        assertEquals("91", ((EditText) profile.findViewById(R.id.countryDialCode)).getText().toString());
        profile.findViewById(R.id.country).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.registrationList);
        // The position in the list dialog, whose order comes from the server's country data.
        int vietnam = 1;
        // performItemClick needs a row view, which is taken from the adapter; position and id are
        // both 1.
        list.performItemClick(list.getAdapter().getView(vietnam, null, list), vietnam, vietnam);
        AppDriver.waitUntil("the country", () -> true);
        assertEquals("Vietnam", ((EditText) profile.findViewById(R.id.country)).getText().toString());
        assertEquals("84", ((EditText) profile.findViewById(R.id.countryDialCode)).getText().toString());
    }
}
