/*
 * Checks, without any screen, how PostsConstants converts server dates, what order
 * UserPostComparator gives posts of different levels, and how PostsController stores one fetched
 * tree of posts and reads it back either as topics or as a tree.
 */
package com.excel.mlearn.features.course_player.posts;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.features.course_player.posts.view.PostsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the posts screens rest on: server dates, the order of posts, the local posts table. */
@RunWith(RobolectricTestRunner.class)
public class PostsRulesTest {

    static List<String> ids(List<UserPost> posts) {
        List<String> ids = new ArrayList<>();
        for (UserPost post : posts) ids.add(post.postId);
        return ids;
    }

    @Test
    public void serverDatesBecomeTheStoredTwelveHourForm() {
        // A 24-hour server time becomes day-first 12-hour form, so hour 14 becomes 02 PM and hour
        // 00 becomes 12 AM; the third case shows that text not in the server form comes back
        // unchanged.
        assertEquals("21/02/2024 02:05:09 PM", PostsConstants.convertToIST("2024-02-21 14:05:09", "CORPORATE-PRODUCT"));
        assertEquals("01/03/2024 12:30:00 AM", PostsConstants.convertToIST("2024-03-01 00:30:00", "CORPORATE-PRODUCT"));
        assertEquals("21/02/2024", PostsConstants.convertToIST("21/02/2024", "CORPORATE-PRODUCT"));
    }

    /**
     * Sets only the id, level and date, the fields this ordering test varies.
     */
    static UserPost post(String id, int level, String date) {
        UserPost post = new UserPost();
        post.postId = id;
        post.postLevel = level;
        post.postCreatedDate = date;
        return post;
    }

    @Test
    public void topicsAndRepliesNewestFirstDeeperRepliesOldestFirst() {
        List<UserPost> posts = Arrays.asList(
                post("deep-later", 3, "02/03/2024 10:00:00 AM"),
                post("deep-earlier", 3, "01/03/2024 10:00:00 AM"),
                post("reply-morning", 2, "01/03/2024 11:00:00 AM"),
                post("reply-afternoon", 2, "01/03/2024 01:00:00 PM"),
                post("topic-undated", 1, "yesterday"),
                post("topic", 1, "01/01/2024 09:00:00 AM"));
        // Level 1 sorts before level 2, and level 2 before level 3. Topics and level-2 replies go
        // newest first (the 1 PM reply before the 11 AM one), level-3 replies go oldest first, and
        // the undated topic comes after the dated one.
        Collections.sort(posts, new UserPostComparator());
        assertEquals(Arrays.asList("topic", "topic-undated", "reply-afternoon", "reply-morning", "deep-earlier", "deep-later"), ids(posts));
    }

    @Test
    public void postsTableKeepsTheTreeOfAFetch() {
        AppDriver.startApp();
        AppDriver.nextStartedActivity(); // the app settings are in: their app code picks the date conversion
        PostsController posts = new PostsController(RuntimeEnvironment.getApplication());
        // The test relies on this emptying the table, so the lists below hold only this fetch.
        posts.deletePosts("");
        // Replies are nested under each post's posts array; "2" is the post type, which the
        // queries below select on.
        posts.insertPostsData("{posts:[{postId:'1',parentId:'11',postTxt:\"Isn't the yard closed?\",postedUserId:'5002',postCreatedDate:'2024-03-01 09:00:00',postCreatedBy:'Ravi Kumar',"
                + "posts:[{postId:'2',postTxt:'No',postedUserId:'5001',postCreatedDate:'2024-03-02 10:00:00',postCreatedBy:'Asha Rao',"
                + "posts:[{postId:'3',postTxt:'Thanks',postedUserId:'5002',postCreatedDate:'2024-03-02 11:00:00',postCreatedBy:'Ravi Kumar'}]},"
                + "{postId:'4',postTxt:'Yes',postedUserId:'5001',postCreatedDate:'2024-03-01 10:00:00',postCreatedBy:'Asha Rao'}]},"
                + "{postId:'5',parentId:'11',postTxt:'Gloves?',postedUserId:'5001',postCreatedDate:'2024-03-05 09:00:00',postCreatedBy:'Asha Rao'}]}", "2");

        List<UserPost> topics = posts.getPostQuestionsList("parentId=? AND postType=?", new String[]{"11", "2"});
        // Topics of parent 11 come newest first, 5 before 1, and this query leaves their replies
        // unset.
        assertEquals(Arrays.asList("5", "1"), ids(topics));
        assertNull(topics.get(0).posts);

        List<UserPost> tree = posts.getPostList("postType=?", new String[]{"2"});
        assertEquals(Arrays.asList("5", "1"), ids(tree));
        UserPost topic = tree.get(1);
        assertEquals("Isn't the yard closed?", topic.postedText);
        // The server time is stored in the converted 12-hour form.
        assertEquals("01/03/2024 09:00:00 AM", topic.postCreatedDate);
        // Reply 2 is a day newer than reply 4, so the replies are newest first; the hierarchy id
        // joins parent, topic and reply with underscores, and levels count down the tree from 1.
        assertEquals(Arrays.asList("2", "4"), ids(topic.posts));
        assertEquals("11_1_2", topic.posts.get(0).hierarchyId);
        assertEquals(2, topic.posts.get(0).postLevel);
        assertEquals(Arrays.asList("3"), ids(topic.posts.get(0).posts));
        assertEquals(3, topic.posts.get(0).posts.get(0).postLevel);
    }
}
