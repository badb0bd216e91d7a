/*
 * Builds and sends the leaderboard POST request and turns the response rows into
 * LeaderboardModelClass objects. getLeaderBoardData asks getLeaderBoardRequest for the body (app,
 * user, board type, paging and academic date range), wraps it under a "request" key, adds an
 * organization id, and hands it to CommonDataService along with the caller tag and parcel name.
 * parseLeaderBoardContent walks a response array through parseLeaderBoardUserContent and drops the
 * active user's own row. The string constants are the JSON keys and filter labels that these steps
 * use.
 */
package com.excel.mlearn.features.course_player.entities;

import android.content.Context;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeResourcePoints;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardConstants {


    public final static String GET_LEADER_BOARD = "getLeaderBoard";
    public static final String REGIONAL_FILTER_TEXT = "Regional";
    public static final String GLOBAL_FILTER_TEXT = "Global";
    public static final String LEADER_BOARD_USER = "my";
    private static String LEADER_BOARD_USERID = "userID";
    private static String LEADER_BOARD_TYPE = "type";
    private static String LEADER_BOARD_PAGE_NUMBER = "pageNumber";
    private static String LEADER_BOARD_PAGE_SIZE = "pageSize";
    private static String LEADER_BOARD_NAME = "name";
    private static String LEADER_BOARD_POINTS = "points";
    private static String LEADER_BOARD_RANK = "rank";
    private static String LEADER_BOARD_USER_TYPE = "userType";
    private static String LEADER_BOARD_IMAGE_URL = "profileImage";

    public static String LEADER_BOARD_GLOBAL = "Global";
    public static String LEADER_BOARD_REGIONAL = "Regional";
    public static String LEADER_BOARD_STRAT_DATE = "startdate";
    public static String LEADER_BOARD_END_DATE = "enddate";
    public static String LEADER_BOARD_ORGANIZATION_ID = "organizationId";
    public static String LEADER_BOARD_OTHER_USERS = "others";
    public static String LEADER_BOARD_LMS_USER_ID="LMSUserId";


    /**
     * Default paging values: page numbers start at 1, with 10 rows per page and 3 for the
     * dashboard.
     */
    public static int INITIAL_LEADER_BOARD_PAGE_NUMBER = 1;
    public static int INITIAL_LEADER_BOARD_PAGE_SIZE = 10;
    public static int INITIAL_DASHBORD_LEADER_BOARD_PAGE_SIZE = 3;


    public static String ID = "id";
    public static String CONTENT_DETAILS = "contentDetails";
    public static String TYPE = "type";


    public static String POINTS = "points";
    public static String POINTS_DETAILS = "pointsDetails";


    /**
     * All arguments are strings and are sent as given; pageNumber and pageSize are not checked or
     * converted here.
     */
    public static void getLeaderBoardData(
            Context context,
            String callerTag,
            String parcelName,
            String boardType,
            String pageNumber,
            String pageSize,
            String classCode,
            String divisionCode,
            String subjectCode

    ) {

        JSONObject request = getLeaderBoardRequest(context, boardType, pageNumber, pageSize, classCode, divisionCode, subjectCode);

        String appCode= ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        JSONObject req=new JSONObject();
        try {

            // org.json keeps a reference to request, so the organization id put into request just
            // below still appears inside req.
            req.put("request",request);


            // With multi-organization support on, organizationId is sent as "0"; otherwise it is
            // the active user's organization id for this app code.
            if(ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired){
                request.put(LEADER_BOARD_ORGANIZATION_ID,"0");
            }else{
                request.put(LEADER_BOARD_ORGANIZATION_ID,User.getActiveUser(context).getOraganizationId(appCode));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonDataService commonDataService = new CommonDataService(context, callerTag, parcelName, req);
        commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_LEADER_BOARD_SUMMARY, request);

    }


    /**
     * Builds the inner request body; every value comes from ApplicationSettings or the active
     * User, except the board type and the paging values passed in.
     */
    private static JSONObject getLeaderBoardRequest(Context context, String boardType, String pageNumber, String pageSize, String classCode, String divisionCode, String subjectCode) {

        JSONObject leaderBoardRequest = new JSONObject();

        try {
            leaderBoardRequest.put("appCode", ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
            leaderBoardRequest.put(LEADER_BOARD_USERID, User.getActiveUser(context).getUserId());
            leaderBoardRequest.put(LEADER_BOARD_USER_TYPE, User.getActiveUser(context).getUserType());


            // Only the exact text "Regional" gives type "0"; "Global", any other text and null all
            // give "1", because equals is called on the constant.
            if (REGIONAL_FILTER_TEXT.equals(boardType)) {

                leaderBoardRequest.put(LEADER_BOARD_TYPE, "0");


            } else {

                leaderBoardRequest.put(LEADER_BOARD_TYPE, "1");
            }

            leaderBoardRequest.put(LEADER_BOARD_PAGE_NUMBER, pageNumber);

            leaderBoardRequest.put(LEADER_BOARD_PAGE_SIZE, pageSize);

            // Get Current Year
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);

            // startDate is the current calendar year, a slash, then the configured
            // academicStartDate, so it always uses this year whatever the academic settings say.
            String startDate = currentYear + "/" + ApplicationSettings.getInstance(context).academicDetailsObj.academicStartDate;
            String endDate = currentYear +
                    ApplicationSettings.getInstance(context).academicDetailsObj.numberOfYears +
                    "/"+ApplicationSettings.getInstance(context).academicDetailsObj.academicEndDate ;


            leaderBoardRequest.put(LEADER_BOARD_STRAT_DATE, startDate);

            leaderBoardRequest.put(LEADER_BOARD_END_DATE, endDate);

            String lmsUserId =  User.getActiveUser(context).getLMSUserId(Constants.getAppCode(context));
            leaderBoardRequest.put(LEADER_BOARD_LMS_USER_ID, lmsUserId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return leaderBoardRequest;

    }


    /**
     * Always returns a model, never null; for a null userObj every string field stays null and
     * position stays 0.
     */
    public static LeaderboardModelClass parseLeaderBoardUserContent(JSONObject userObj) {

        LeaderboardModelClass leaderboardModelClass = new LeaderboardModelClass();

        if (userObj != null) {

            try {
                // getString throws on the first missing key, so the fields read before it are kept
                // and the later ones stay at their defaults.
                leaderboardModelClass.userID = userObj.getString(LEADER_BOARD_USERID);
                // The rank is read as text and converted with Integer.valueOf; a non-numeric rank
                // throws NumberFormatException, which the JSONException catch does not handle, so
                // it propagates to the caller.
                leaderboardModelClass.position = Integer.valueOf(userObj.getString(LEADER_BOARD_RANK));

                leaderboardModelClass.points = userObj.getString(LEADER_BOARD_POINTS);

                leaderboardModelClass.name = userObj.getString(LEADER_BOARD_NAME);

                leaderboardModelClass.imageURL = userObj.getString(LEADER_BOARD_IMAGE_URL);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return leaderboardModelClass;
    }

    /**
     * Returns an empty list for a null array; otherwise the result keeps the server's row order
     * and holds every row except the active user's.
     */
    public static ArrayList<LeaderboardModelClass> parseLeaderBoardContent(Context context,JSONArray leaderBoardArray) {

        ArrayList<LeaderboardModelClass> parsedUserLeaderBoardList = new ArrayList<>();

        if (leaderBoardArray != null) {
            for (int iCount = 0; iCount < leaderBoardArray.length(); ++iCount) {

                // optJSONObject gives null for a non-object element; that parses to a blank model
                // with a null userID, which is therefore kept in the list.
                JSONObject userObj = leaderBoardArray.optJSONObject(iCount);

                LeaderboardModelClass leaderboardModelClass = parseLeaderBoardUserContent(userObj);
                // The comparison ignores case, so user ids "AB1" and "ab1" count as the same user
                // and that row is skipped.
                if(!User.getActiveUser(context).getUserId().equalsIgnoreCase(leaderboardModelClass.userID)){
                    parsedUserLeaderBoardList.add(leaderboardModelClass);
                }
            }
        }

        return parsedUserLeaderBoardList;
    }

    public static List<ProgramPoints> parseProgramPoints(JSONArray pointsArray) throws JSONException {

        final ArrayList<ProgramPoints> programPointsList = new ArrayList<>();

        for(int i=0;i< pointsArray.length(); i++ ){
            ProgramPoints programPoints = new ProgramPoints();
            JSONObject obj = pointsArray.getJSONObject(i);

        }


        return programPointsList;
    }


    public static List<KnowledgeResourcePoints> parseKnowledgeResourcePoints(JSONArray pointsArray) throws JSONException {

        final ArrayList<KnowledgeResourcePoints> knowledgeResourcePointsList = new ArrayList<>();
        return knowledgeResourcePointsList;

    }




}
