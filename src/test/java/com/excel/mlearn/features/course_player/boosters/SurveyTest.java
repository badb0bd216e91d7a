/*
 * Robolectric test that opens the survey list from the drawer item, checks a survey's listed date
 * and starts it, expecting the test player to launch in survey mode with that survey's schedule
 * id.
 */
package com.excel.mlearn.features.course_player.boosters;

import android.content.Intent;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.SurveyActivity;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The learner's surveys from the drawer into the test player. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Restores settings after the test, pass or fail.
     */
    @After
    public void restoreSettings() throws Exception {
        Boosters.restoreSettings();
    }

    @Test
    public void takesASurveyInTheTestPlayer() throws Exception {
        SurveyActivity surveys = Boosters.tap(Boosters.logIn(), R.id.linearLayoutSurvey, SurveyActivity.class);
        Boosters.waitFor(surveys, "Training Feedback Survey");
        // The row shows its date in day/month/year form after a colon.
        assertTrue(AppDriver.describe(surveys), AppDriver.describe(surveys).contains(": 01/12/2026"));
        Boosters.tapIn(surveys, "Training Feedback Survey", R.id.takeSurveyButton);
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(TestPlayer.class.getName(), started.getComponent().getClassName());
        // The request parcel's launch type tells the test player that this is a survey.
        assertEquals(TEST_LAUNCHTYPE.SURVEY, ((TestRequest) started.getParcelableExtra("testrequest")).testLaunchType);
        // The default of 0 means a missing extra fails the assertion rather than passing.
        assertEquals(4501, started.getIntExtra("SurveyScheduleUserID", 0));
    }
}
