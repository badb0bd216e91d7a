package com.excel.mlearn.features.profile;

import android.view.View;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A9: the Jetking dashboard. Constants.APP_CODE is final, so only a build for VOCATIONAL-JETKING opens it
 * after login; this test opens it after login as Constants.navigateToJetKingDashboard does.
 */
@RunWith(RobolectricTestRunner.class)
public class JetkingTest {

    static String text(JetkingDashboardActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheSessionSummaryAndTheNotificationBell() throws Exception {
        AppDriver.post("ProductManagement", "UpdateUserLogin", AccountSteps.json("appCode", AccountSteps.APP, "LMSUserId", "5001", "isLoggedIn", "0"));
        try {
            AccountSteps.logIn("learner", "Learner@123");
            Constants.navigateToJetKingDashboard(RuntimeEnvironment.getApplication());
            JetkingDashboardActivity jetking = AppDriver.open(AppDriver.nextStartedActivity());
            AppDriver.waitUntil("the session summary", () -> text(jetking, R.id.jetking_dashboard_session_count_text_view).length() > 0);
            assertEquals("4", text(jetking, R.id.jetking_dashboard_session_count_text_view));
            assertEquals("2", text(jetking, R.id.jetking_dashboard_completed_count_text_view));
            assertEquals("1", text(jetking, R.id.jetking_dashboard_in_progress_count_text_view));
            assertEquals("1", text(jetking, R.id.jetking_dashboard_yet_to_start_count_text_view));
            assertEquals(jetking.getString(R.string.sessions_text), text(jetking, R.id.jetking_dashboard_session_text_view));
            View bell = jetking.findViewById(R.id.rightImage2);
            assertEquals(View.VISIBLE, bell.getVisibility());
        } finally {
            AppDriver.post("ProductManagement", "UpdateUserLogin", AccountSteps.json("appCode", AccountSteps.APP, "LMSUserId", "5001", "isLoggedIn", "0"));
        }
    }
}
