/*
 * Tracks whether the app runs in online or offline mode by storing that mode in shared
 * preferences, and reacts to connectivity changes. navigateBetweenOfflineOnline compares the
 * stored mode with current connectivity and, when they disagree, shows a Snackbar whose action
 * starts the offline resource list or a dashboard and then finishes the current screen.
 * setAppModeInPreference stores the mode's ordinal, which getAppModeFromPreference reads back, so
 * the enum's constant order is part of the stored format.
 */
package com.excel.mlearn.features.offline_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.profile.ProfileConstants;

/**
 * Contains constants for  networking
 */
public class OfflineManagerConstant {

    /**
     * Network mode preferences
     */
    public static final String NETWORK_MODE_PREF = "network_mode_pref";

    /**
     * Network availability check
     */
    public static final String NETWORK_INTENT_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Deciding the network mode,it is basically connected or disconnected
     */
    public enum NETWORK_MODE {
        /**
         * Ordinals are persisted: ONLINE is 0 and OFFLINE is 1, so reordering these constants
         * would flip the meaning of already stored preferences.
         */
        ONLINE,
        OFFLINE
    }

    ;

    /**
     * Offers switching between offline and online mode when the connectivity differs from the stored app mode
     */
    public static void navigateBetweenOfflineOnline(boolean isAvailable, final Context context, View rootView, int attentionId, NETWORK_MODE networkMode) {

        // The decision rests on the stored mode; for example, stored OFFLINE with isAvailable true
        // offers going online, while stored ONLINE with isAvailable true shows nothing at all.
        NETWORK_MODE networkModeTemp = OfflineManagerConstant.getAppModeFromPreference(context);

        if (networkModeTemp == NETWORK_MODE.ONLINE && !isAvailable) {
            //Online to offline
            Snackbar.make(rootView, "No Connection", Snackbar.LENGTH_LONG).setAction("Go offline Mode", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener casts context to Activity to finish it after starting the next
                    // screen, so callers must pass an Activity.
                    Intent intent = new Intent(context, OfflineResourceListingActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }).show();
        } else if (networkModeTemp == NETWORK_MODE.OFFLINE && isAvailable) {

            Snackbar.make(rootView, "Connection Established", Snackbar.LENGTH_LONG).setAction("Go online Mode", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Offline To Online
                    if (!Constants.isNetworkAvailable(context)) {
                        // Connectivity is checked again at tap time because the network may drop
                        // between the Snackbar appearing and the user pressing its action; in that
                        // case a dialog appears and the current screen stays open.
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.no_network), context.getString(R.string.network_error), context.getString(R.string.ok), null, null, null);
                    } else {
                        //Check if the application has enabled dashboard or not
                        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled) {
                            // With the dashboard feature on, this one app code opens its own
                            // dashboard activity and every other code opens DashboardTiles; with
                            // the feature off, the plain Dashboard activity opens.
                            if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                                Intent intent = new Intent(context, JetkingDashboardActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, DashboardTiles.class);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent dashboardIntent = new Intent(context, Dashboard.class);
                            context.startActivity(dashboardIntent);
                        }
                        ((Activity) context).finish();
                    }
                }
            }).show();
        }

    }

    public static void setAppModeInPreference(Context mContext, NETWORK_MODE networkMode) {
        SharedPreferences preferences = mContext.getSharedPreferences(NETWORK_MODE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The ordinal is stored, not the name; commit writes synchronously, so a read right after
        // this call sees the new mode.
        editor.putInt(NETWORK_MODE_PREF, networkMode.ordinal());
        editor.commit();
    }

    public static NETWORK_MODE getAppModeFromPreference(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(NETWORK_MODE_PREF, Context.MODE_PRIVATE);
        // Falls back to -1 when nothing is stored; only 1 maps to OFFLINE, so a missing value, 0
        // or any other number all yield ONLINE.
        int modePreference = preferences.getInt(NETWORK_MODE_PREF, -1);
        if (modePreference == 1) {
            return NETWORK_MODE.OFFLINE;
        }
        return NETWORK_MODE.ONLINE;
    }


}
