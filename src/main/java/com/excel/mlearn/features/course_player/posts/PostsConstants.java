/*
 * Holds the endpoint URLs, JSON keys, posts-table column names, text length limits and date
 * patterns for the ask-an-expert and discussion-forum screens, plus a few helpers. convertToIST
 * rewrites server timestamps into the "dd/MM/yyyy hh:mm:ss a" pattern, which UserPostComparator
 * later parses through the shared dateFormatter. sendAskAnexpertRequest builds a JSON body and
 * hands it to UserPostsDataService as a POST. The column-name constants must match the names
 * PerformDbOperation switches on when reading rows, and the slot order in INSERT_POSTS_QUERY must
 * match the table's column order.
 */
package com.excel.mlearn.features.course_player.posts;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsConstants {
    public static final String URL_VD = "/iSarasMobile/ProductManagement.svc/";
    public static int MAXCHARACTERLENGTH = 500;
    public static String GET_ASKANEXPERT_FILTER_ASKEDBYME = "0";
    public static String GET_ASKANEXPERT_FILTER_ASKEDBYOTHERS = "1";

    // post types
    public static String JSON_POST_TYPE_DISCUSSION_FORUM = "2";
    /**
     * These values are stamped into each row's postType; JsonWrapper.initializeDbwrapper picks the
     * ask-an-expert asset only for "1" and the forum asset for anything else.
     */
    public static String JSON_POST_TYPE_ASK_AN_EXPERT = "1";


    // ask an expert and discussion forum services
    public static final String SERVICE_GET_ASKANEXPERT_DETAILS = Constants.BASE_ADDRESS + URL_VD + "AskAnExpert";
    public static final String SERVICE_SUBMISSION_ASKANEXPERT = Constants.BASE_ADDRESS + URL_VD + "AskAnExpertSubmission";
    public static final String SERVICE_DISCUSSION_FORUM_GET_POSTS =Constants.BASE_ADDRESS + URL_VD+"DiscussionForum";
    public static final String SERVICE_DISCUSSION_FORUM_CREATE_POST =Constants.BASE_ADDRESS + URL_VD+"DiscussionForumSubmission";
    public static final String SERVICE_DISCUSSION_FORUM_REPLY =Constants.BASE_ADDRESS + URL_VD+"DiscussionForumReply";

    public static final int DISCUSSION_FORUM_REPLY_TEXT_MINIMUM_LENGTH =10;
    public static final int DISCUSSION_FORUM_REPLY_TEXT_MAXIMUM_LENGTH =500;
    public static final int DISCUSSION_FORUM_CREATE_POST_TEXT_MINIMUM_LENGTH =10;
    public static final int DISCUSSION_FORUM_CREATE_POST_TEXT_MAXIMUM_LENGTH =250;

    //db constants
    public static String POSTS = "posts";
    /**
     * Both keys are "posts": POSTS is read as the nested JSON array key in JsonWrapper.parsePosts,
     * while POSTS_DETAILS is used as the table name in every query.
     */
    public static String POSTS_DETAILS = "posts";
    public static String JSON_POST_ID = "postId";
    public static final String POST_ID = "id";
    public static final String POST_PARENTID = "parentId";
    public static final String POST_HIERARCHYID = "hierarchyId";
    public static final String POST_POSTID = "postId";
    public static final String POST_POSTEDUSERID = "postedUserId";
    public static final String POST_POSTEDTEXT = "postedText";
    public static final String POST_POSTCREATEDDATE = "postCreatedDate";
    public static final String POST_POSTCREATEDBY = "postCreatedBy";
    public static final String POST_POSTTYPE = "postType";
    public static final String POST_ISREPLAYED = "isReplied";
    public static final String POST_LEVEL = "postLevel";
    public static final String POST_POSTRESPONSE_POSTUSERID = "postUserId";
    public static final String POST_POSTRESPONSE_NODEID = "nodeID";
    public static String JOSN_PARENT_ID = "parentId";
    public static String JSON_HIERARCHY_ID = "hierarchyId";
    public static String JSON_POSTED_TEXT = "postTxt";
    public static String JSON_POSTED_USER_ID = "postedUserId";
    public static String JSON_POST_CREATED_DATE = "postCreatedDate";
    public static String JSON_POST_CREATED_BY = "postCreatedBy";
    public static String JSON_POST_TYPE = "postType";
    public static String JSON_POST_REPLIED = "postReplied";
    // placeholders are replaced with the post values before execution
    public static final String INSERT_POSTS_QUERY = "INSERT INTO " + POSTS_DETAILS + " VALUES('POST_ID','POST_PARENTID','POST_HIERARCHYID','POST_POSTID','POST_POSTEDUSERID','POST_POSTEDTEXT','POST_POSTCREATEDBY','POST_POSTCREATEDDATE','POST_POSTTYPE',POST_LEVEL)";
    /**
     * PerformDbOperation.deletePosts appends the caller's condition after a space, so the
     * condition must carry its own WHERE keyword; an empty condition removes every row.
     */
    public static final String DELETE_POSTS_QUERY = "DELETE FROM " + POSTS_DETAILS;

    public static String POST_DATA_FORMATE = "dd/MM/yyyy hh:mm:ss a";
    public static String POST_DATA_FORMATE_JETKING = "dd-MM-yyyy HH:mm:ss";
    /**
     * Shared by UserPostComparator; because of the 12-hour "hh" field, the trailing AM/PM marker
     * decides whether an hour such as 02 means early morning or afternoon.
     */
    public static SimpleDateFormat dateFormatter = new SimpleDateFormat(POST_DATA_FORMATE);
    public static String POST_QUESTION = "Question";

    /**
     * For any app code other than "VOCATIONAL-JETKING", the timestamp is only reformatted by
     * convertDateFormat and no offset is applied. For that one code, Date.parse turns the string
     * into epoch milliseconds, the offset of Constants.TIMEZONE is added, and the sum is formatted
     * with POST_DATA_FORMATE. Any exception, including a null appCode hitting equals inside the
     * try, returns createdDate as it stood at that point.
     */
    public static String convertToIST(String createdDate, String appCode) {
        Date myDate = new Date();
        // The offset is taken for the current instant, not for the post's own time; a +5:30 zone
        // gives 19,800,000 ms.
        long localOffSet = TimeZone.getTimeZone(Constants.TIMEZONE).getOffset(myDate.getTime());
        CoursePlayerConstants.printLog("", "localOffSet+++" + localOffSet);
        try {
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat(PostsConstants.POST_DATA_FORMATE);
            if (!appCode.equals("VOCATIONAL-JETKING")) {
                createdDate = convertDateFormat(createdDate);
            }
            if (appCode.equals("VOCATIONAL-JETKING")) {
                createdDate = sourceDateFormat.format(Date.parse(createdDate) + localOffSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdDate;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and re-emits it as "dd/MM/yyyy hh:mm:ss a", so hour 14 comes
     * out as 02 with PM.
     */
    public static String convertDateFormat(String inputDate) {
        Date date = null;
        String formattedDate = "";
        try {
            String inputFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
            date = sdf.parse(inputDate);
            String outputFormat = "dd/MM/yyyy hh:mm:ss a";
            sdf = new SimpleDateFormat(outputFormat);
            formattedDate = sdf.format(date);
            Log.i("", formattedDate);
        } catch (Exception e) {
            try {
                String inputFormat = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
                date = sdf.parse(inputDate);
                String outputFormat = "dd/MM/yyyy hh:mm:ss a";
                sdf = new SimpleDateFormat(outputFormat);
                formattedDate = sdf.format(date);
                Log.i("", formattedDate);
            } catch (Exception ex) {
                // If the input cannot be parsed, it is returned unchanged, so the caller still
                // gets the original text.
                formattedDate = inputDate;
            }
        }
        return formattedDate;
    }

    /**
     * Builds the request body from the arguments, with postType always empty. The pagination value
     * is the page index, and searchFilter takes the GET_ASKANEXPERT_FILTER values ("0" for asked
     * by me, "1" for asked by others). The response is handled by UserPostsDataService, which
     * receives the intent filter and parcel names; nothing is returned here. If building the JSON
     * fails, no request is sent.
     */
    public static void sendAskAnexpertRequest(String userId, String nodeID, int pageIndex, String searchText, String searchFilter, Context mContext, String intentFilterName, String parcelName, String appCode) {
        String requestUrl = SERVICE_GET_ASKANEXPERT_DETAILS;
        JSONObject jsonRequestbody = new JSONObject();
        try {
            jsonRequestbody.put("userId", userId);
            jsonRequestbody.put("nodeID", nodeID);
            jsonRequestbody.put("postType", "");
            jsonRequestbody.put("pagination", pageIndex);
            jsonRequestbody.put("searchText", searchText);
            jsonRequestbody.put("searchFilter", searchFilter);
            jsonRequestbody.put("appCode", appCode);

            UserPostsDataService dataService = new UserPostsDataService(mContext, intentFilterName, parcelName);
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, requestUrl, jsonRequestbody, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
