/*
 * Helpers that the profile tests share. They build JSON requests and reach into the in-process LMS
 * server's data by reflection, so tests can read the messages it recorded and change its feature
 * settings. They register users by posting straight to the server, and they find and tap dialog
 * buttons in the Robolectric UI. newUser makes two server calls, CreateUser then GetUserDetails,
 * and adds the password and the first LMS user id to the details it returns. tap relies on
 * dialogShowing, which polls through AppDriver.waitUntil, and on the recursive find.
 */
package com.excel.mlearn.features.profile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.excel.mlearn.AppDriver;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Steps the account tests share: server calls as another device would make them, logins, dialogs. */
final class AccountSteps {
    /**
     * App code sent with every request here, and the key for this app in the server's apps data;
     * the other tests reuse it.
     */
    static final String APP = "CORPORATE-PRODUCT";
    /**
     * Counter raised by each newUser call; with the nanoTime suffix it keeps generated user names
     * apart within a run.
     */
    private static int users;

    private AccountSteps() {
    }

    /**
     * Pairs alternating arguments, so json("a", 1, "b", "x") gives {"a":1,"b":"x"}. Every even
     * position must hold a String. An odd count or a bad key throws, and the exception is wrapped
     * in IllegalStateException so callers need no throws clause.
     */
    static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's data (users, settings), which tests may change and must restore. */
    static JSONObject serverData() {
        try {
            // The field is read by reflection and the object itself is returned, so a put by a
            // test changes what the server sees at once.
            java.lang.reflect.Field data = lmsserver.LmsServer.class.getDeclaredField("data");
            data.setAccessible(true);
            return (JSONObject) data.get(AppDriver.server());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks apps, then the app code, then settings, then FEATURES; a missing level throws
     * JSONException.
     */
    static JSONObject features() throws Exception {
        return serverData().getJSONObject("apps").getJSONObject(APP).getJSONObject("settings").getJSONObject("FEATURES");
    }

    /** A user registered on the server (not through the app), with its LMS user id. */
    static JSONObject newUser(String password) throws Exception {
        // The third user, at a nanoTime ending in 12345, gets "user3x12345".
        String name = "user" + (++users) + "x" + System.nanoTime() % 100000;
        // The fixed values registered here are checked elsewhere: the first name "Test", the
        // address "1 Main Road" and the mobile number the reset SMS goes to.
        JSONObject reply = AppDriver.post("iSarasMobile", "CreateUser", json("appCode", APP, "userName", name, "password", password,
                "firstName", "Test", "lastName", "User", "gender", "1", "dob", "", "emailID", name + "@example.com",
                "mobileNumber", "9811122233", "occupationID", "1", "occupationName", "Engineer", "panNumber", "",
                "countryID", "1", "stateID", "1", "cityID", "1", "address", "1 Main Road"));
        // S001 is the status these tests treat as success; any other code fails here, before
        // details are fetched.
        assertEquals("S001", reply.getString("statusCode"));
        JSONObject details = AppDriver.post("iSarasMobile", "GetUserDetails", json("userID", reply.get("userID").toString(), "appCode", APP))
                .getJSONObject("userDetails");
        // put returns the same object, so the password used later for logins and the first
        // lmsUserInfo entry's id are added to the details in place.
        return details.put("password", password).put("lmsUserId", details.getJSONArray("lmsUserInfo").getJSONObject(0).getString("lmsUserId"));
    }

    /**
     * LogoutTest expects "1" while logged in and "0" after logout.
     */
    static String loginStatus(String lmsUserId) throws Exception {
        return AppDriver.post("ProductManagement", "CheckLoginStatus", json("appCode", APP, "LMSUserId", lmsUserId)).getString("isLoggedin");
    }

    /**
     * The one-element array lets the lambda hand back the first showing dialog whose description
     * holds the text, in the order the shadow lists them.
     */
    static Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitUntil("a dialog with " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppDriver.describe(dialog).contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the button with the given label in the showing dialog that holds text. */
    static void tap(String text, String button) {
        // If no button matches, find returns null and the click throws NullPointerException.
        Button view = find(dialogShowing(text).getWindow().getDecorView(), button);
        view.performClick();
    }

    /**
     * Depth-first search in child order for a Button whose text equals the label, ignoring case;
     * returns null when none matches.
     */
    static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The simple class name goes only into the wait's description.
     */
    static void waitForText(Activity activity, String text) {
        AppDriver.waitUntil("'" + text + "' on " + activity.getClass().getSimpleName(), () -> AppDriver.describe(activity).contains(text));
    }
}
