/*
 * Robolectric test of a course's bookmark list. It creates a bookmark through the same server call
 * the resource player uses, opens the course tree and then the bookmark list. It checks which
 * player a bookmark opens depending on the offline setting, and deletes the bookmark again. The
 * @After hook deletes the same bookmark so that a failed run leaves none behind.
 */
package com.excel.mlearn.features.course_player.catalog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.BookmarkActivity;
import com.excel.mlearn.features.course_player.view.MyActivityDetailPage;
import com.excel.mlearn.features.course_player.view.ResourcePlayerActivity;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lmsserver.CourseCalls;
import lmsserver.TestCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bookmarks of a course, from the course tree's toolbar: listed, opened, removed. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Deletes the bookmark on node 111 of course 11 after every test, then calls forgetAll on
     * TestCalls and CourseCalls.
     */
    @After
    public void forgetProgress() throws Exception {
        AppDriver.post("ProductManagement", "DeleteBookMark", new JSONObject().put("userID", "5001").put("nodeId", "111").put("CourseID", "11"));
        TestCalls.forgetAll();
        CourseCalls.forgetAll();
    }

    /**
     * The bookmark RecyclerView of the given activity.
     */
    static RecyclerView list(BookmarkActivity bookmarks) {
        return bookmarks.findViewById(R.id.bookmarkRecyclerView);
    }

    @Test
    public void bookmarkIsListedOpenedAndRemoved() throws Exception {
        // the resource player's bookmark button sends this
        AppDriver.post("ProductManagement", "BookMarkCourse", new JSONObject().put("appCode", "CORPORATE-PRODUCT")
                .put("userID", "5001").put("nodeId", "111").put("CourseID", "11"));
        // Opens the course tree page, whose toolbar holds the bookmark button.
        MyActivityDetailPage page = CoursePath.openCourse();
        page.findViewById(R.id.rightImage2).performClick();
        Intent next = AppDriver.nextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), next.getComponent().getClassName());
        BookmarkActivity bookmarks = AppDriver.open(next);
        // Waits until the list is both shown and holds exactly one row, the bookmark posted above.
        AppDriver.waitUntil("the bookmarks", () -> list(bookmarks).isShown() && list(bookmarks).getChildCount() == 1);
        assertEquals("Safety handbook", ((TextView) list(bookmarks).getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());

        // with offline mode (as served) a bookmark opens in the SCORM player through the course's offline metadata
        list(bookmarks).getChildAt(0).performClick();
        next = AppDriver.nextStartedActivity();
        assertEquals(ScoPlayer.class.getName(), next.getComponent().getClassName());
        ScoPlayerInput input = next.getParcelableExtra("input");
        // The SCORM player gets the wrapper page for the bookmarked resource as its asset path.
        assertTrue(input.assetPath, input.assetPath.endsWith("safety/safety-handbook.pdf_Wrapper.html"));

        // without offline mode a bookmark opens in the resource player
        ApplicationSettings.getInstance(bookmarks).applicationFeaturesObj.isOfflineEnabled = false;
        list(bookmarks).getChildAt(0).performClick();
        next = AppDriver.nextStartedActivity();
        assertEquals(ResourcePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromBookMark", false));
        // The hierarchy extra is JSON that must include the bookmarked node's id, 111.
        assertTrue(next.getStringExtra("ResourceParentHeirarchyArray").contains("\"id\":\"111\""));

        AppDriver.post("ProductManagement", "DeleteBookMark", new JSONObject().put("appCode", "CORPORATE-PRODUCT")
                .put("userID", "5001").put("nodeId", "111").put("CourseID", "11"));
        // A new activity from a copy of the same intent loads the list again after the delete.
        BookmarkActivity again = AppDriver.open(new Intent(bookmarks.getIntent()));
        // An empty list is shown as the no-data text.
        AppDriver.waitUntil("no bookmarks", () -> again.findViewById(R.id.textViewNoData).isShown());
    }
}
