/*
 * Base activity that expires a session after the app has been in the background too long. State
 * lives in the private SharedPreferences file SESSION_MANAGEMENT: a class name with its timestamp,
 * and an active-status flag. When session management is enabled, onCreate and onPause store the
 * current class name and the time. onResume compares the stored name with its own, and compares
 * the elapsed time with the configured expiry. When both checks pass, it marks the session
 * inactive and shows a dialog that leads to LoginActivity.
 */
package com.excel.mlearn.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.view.LoginActivity;

public class BaseAppCompactActivity extends AppCompatActivity {


    public static final String CLASS_NAME = "className";
    public static final String SESSION_STATUS = "SessionStatus";
    public static final String TIME_IN_MILLIS = "timeInMillis";
    /**
     * Not final, so any code can change which preferences file all these methods read and write.
     */
    public static String SESSION_MANAGEMENT = "SESSION_MANAGEMENT";


    Handler handler = null;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamping on creation makes a newly opened activity overwrite the previous one's name.
        // For example, when A opens B, A's onPause stores A, then B's onCreate stores B, so B's
        // onResume matches B with only a small time difference.
        initSessionManagement();
        System.out.println("BaseAppCompactActivity lifecycle onCreate");
        // Each created activity marks the session as active again.
        setPrefValue(this, true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("BaseAppCompactActivity lifecycle onPause " + getLocalClassName());
        initSessionManagement();
    }

    private void initSessionManagement() {
        // With the feature off, nothing is stored here. Unless another caller stores a name, the
        // stored name stays "" and never matches the current class, so the onResume check does not
        // expire the session.
        if (ApplicationSettings.getInstance(this).sessionManagementFeaturesObj.isSessionManagementRequired) {
            setClassName(getLocalClassName());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("BaseAppCompactActivity lifecycle onResume " + getLocalClassName());

        System.out.println("--------------------------Session Management----------- onResume" + " " + getPrefValue(this));

        // Example: B is paused at time T and resumed at T+600000 with an expiry of 300000. Both
        // names are B and 600000 > 300000, so the session expires.
        String prevClassName = getClassName();
        String currentClassName = getLocalClassName();
        int backgroundSessionExpiryInMillis = ApplicationSettings.getInstance(BaseAppCompactActivity.this).sessionManagementFeaturesObj.backgroundSessionExpiryInMillis;

        // Previous Class Name == Current Class Name and Background Session Expiry Time Checks
        if (prevClassName.equalsIgnoreCase(currentClassName) && getTimeDiffInMillis() > backgroundSessionExpiryInMillis) {

            setPrefValue(this, false);

            ProfileConstants.myLearnDialogWithMessage(BaseAppCompactActivity.this, "The session has expired." + " Login again to continue.",
                    "Information", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Clearing the name also refreshes the timestamp. The next name
                            // comparison then fails, so the dialog is not shown again.
                            setClassName("");
                            //Intent Build & Start Activity
                            Intent intentLogin = new Intent(BaseAppCompactActivity.this, LoginActivity.class);
                            // The extras tell LoginActivity that it was opened because a
                            // background session expired.
                            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentLogin.putExtra("SessionExpired", true);
                            intentLogin.putExtra("isBackground", true);


                            startActivity(intentLogin);
                            finish();
                        }
                    }, null, null);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("BaseAppCompactActivity lifecycle onDestroy");
    }


    public void setClassName(String className) {
        SharedPreferences myPrefs = getSharedPreferences(SESSION_MANAGEMENT, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(CLASS_NAME, className);
        prefsEditor.putLong(TIME_IN_MILLIS, System.currentTimeMillis());
        // commit writes synchronously, so the value is stored before the lifecycle call returns.
        prefsEditor.commit();
    }


    public String getClassName() {
        SharedPreferences myPrefs = getSharedPreferences(SESSION_MANAGEMENT, MODE_PRIVATE);
        return myPrefs.getString(CLASS_NAME, "");
    }

    /**
     * Returns 0 when no time was ever stored, so a first run never counts as expired. The
     * difference follows the wall clock, so changing the device time shifts it.
     */
    public long getTimeDiffInMillis() {
        SharedPreferences myPrefs = getSharedPreferences(SESSION_MANAGEMENT, MODE_PRIVATE);
        long prevTimeInMillis = myPrefs.getLong(TIME_IN_MILLIS, 0);
        if (prevTimeInMillis == 0) {
            return 0;
        }
        return System.currentTimeMillis() - prevTimeInMillis;
    }

    /**
     * Static, so any code holding a Context can read or flip the session flag.
     */
    public static void setPrefValue(Context context, boolean sessionActiveStatus) {
        SharedPreferences myPrefs = context.getSharedPreferences(SESSION_MANAGEMENT, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean(SESSION_STATUS, sessionActiveStatus);
        prefsEditor.commit();
    }


    public static boolean getPrefValue(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SESSION_MANAGEMENT, MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return myPrefs.getBoolean(SESSION_STATUS, false);
    }

}
