/*
 * Handles a broadcast that reports whether the server still accepts the session. When the session
 * is invalid, it checks that an active user is logged in and that
 * BaseAppCompactActivity.getPrefValue returns true. Only when all of these hold does it set two
 * session preference flags to "false" and open LoginActivity, marked as session expired.
 */
package com.excel.mlearn.features.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.LoginActivity;

public class SessionManagementBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("--------------------------Session Management----------- SessionManagementBroadcastReciever");

        // A broadcast whose extras lack "sessionValidity" counts as an invalid session, because
        // getBoolean returns false for a missing key.
        Boolean serverSessionValidity = intent.getExtras().getBoolean("sessionValidity");

        if (!serverSessionValidity) {

            User user = User.getActiveUser(context);

            if (user != null) {

                Boolean isloggedInStatus = user.getLoggedInStatus();

                // Both this preference and the stored login status must be true; otherwise the
                // broadcast is ignored.
                boolean isBackground = BaseAppCompactActivity.getPrefValue(context);

                if (isloggedInStatus && isBackground) {
                    // Both flags are stored as the string "false", not as booleans, and are
                    // written before the login screen starts.
                    AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionIsUserLoggedIn", "false");
                    AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequired", "false");
                    Intent startLoginActivity = new Intent(context, LoginActivity.class);
                    startLoginActivity.putExtra("SessionExpired", true);
                    startLoginActivity.putExtra("isBackground", false);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // Context. CLEAR_TOP drops any activities above an existing LoginActivity in
                    // its task.
                    startLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(startLoginActivity);
                }
            }
        }
    }

    /**
     * Reads "SessionStatus" from the SESSION_MANAGEMENT preference file and returns true when the
     * key has never been written.
     */
    private boolean isValidSessionFromBackground(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(BaseAppCompactActivity.SESSION_MANAGEMENT, Context.MODE_PRIVATE);
        return pref.getBoolean("SessionStatus", true);
    }
}
