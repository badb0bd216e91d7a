/*
 * Starts the app under Robolectric and prints the first screen. Only when both the user and
 * password system properties are set does it type them into the login screen and tap login. It
 * then waits for a started activity, a CustomDialog or a snackbar on the login window. It prints
 * the refusal, or opens the started activity and waits for every queued request to be answered
 * before printing that screen.
 */
package com.excel.mlearn;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.core.progress.CustomDialog;
import com.excel.mlearn.features.profile.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the stand-in LMS server and the
 * app, prints each screen it reaches, and with -Duser and -Dpassword logs in as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver.startApp();
        System.out.println("LMS server on 127.0.0.1:" + lmsserver.LmsServer.PORT);
        LoginActivity login = AppDriver.open(AppDriver.nextStartedActivity());
        System.out.println("screen: " + AppDriver.describe(login));
        String user = System.getProperty("user");
        String password = System.getProperty("password");
        // If either property is missing, the run ends after printing the login screen.
        if (user == null || password == null) return;
        EditText userName = login.findViewById(R.id.userNameEditText);
        shadowOf(login).setCurrentFocus(userName);
        userName.setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // One-element arrays let the lambda record what it saw, since a lambda can only capture
        // effectively final locals. The short-circuit || means that once an activity has started,
        // the dialog and snackbar checks are skipped.
        Intent[] next = new Intent[1];
        TextView[] snackbar = new TextView[1];
        AppDriver.waitUntil("the login to end", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CustomDialog
                || (snackbar[0] = login.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text)) != null);
        if (snackbar[0] != null) {
            System.out.println("refused: " + snackbar[0].getText());
            return;
        }
        // With no snackbar and no started activity, the wait ended on the CustomDialog, whose text
        // is printed.
        if (next[0] == null) {
            System.out.println("refused: " + AppDriver.describe(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
            return;
        }
        Activity dashboard = AppDriver.open(next[0]);
        // answered is true only once every request queued on the app's Volley queue has finished,
        // so the printed dashboard includes its loaded data.
        AppDriver.waitUntil("the dashboard's data", ((TestMlearnApplication) dashboard.getApplication())::answered);
        System.out.println("screen: " + AppDriver.describe(dashboard));
    }
}
