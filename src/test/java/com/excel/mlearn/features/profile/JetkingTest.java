package com.excel.mlearn.features.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The Jetking dashboard, which a login opens in a build for VOCATIONAL-JETKING. The build's app code
 * (the Maven property app.code) is what Constants holds from the start; the test runs the app as that build
 * (AppDriver.asBuildFor), so one test run covers this build beside the default one.
 */
@RunWith(RobolectricTestRunner.class)
public class JetkingTest {

    static String text(JetkingDashboardActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheSessionSummaryAndTheNotificationBell() {
        AppDriver.asBuildFor("VOCATIONAL-JETKING", () -> {
            Intent next = AppDriver.logIn();
            assertEquals(JetkingDashboardActivity.class.getName(), next.getComponent().getClassName());
            JetkingDashboardActivity jetking = AppDriver.open(next);
            AppDriver.waitUntil("the session summary", () -> text(jetking, R.id.jetking_dashboard_session_count_text_view).length() > 0);
            assertEquals("4", text(jetking, R.id.jetking_dashboard_session_count_text_view));
            assertEquals("2", text(jetking, R.id.jetking_dashboard_completed_count_text_view));
            assertEquals("1", text(jetking, R.id.jetking_dashboard_in_progress_count_text_view));
            assertEquals("1", text(jetking, R.id.jetking_dashboard_yet_to_start_count_text_view));
            assertEquals(jetking.getString(R.string.sessions_text), text(jetking, R.id.jetking_dashboard_session_text_view));
            View bell = jetking.findViewById(R.id.rightImage2);
            assertEquals(View.VISIBLE, bell.getVisibility());
        });
    }
}
