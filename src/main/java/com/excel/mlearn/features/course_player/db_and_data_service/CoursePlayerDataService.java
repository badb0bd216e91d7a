/*
 * Fetches course-player data from the server, stores it in the local database through
 * CoursePlayerController, and reports results to the UI as Android broadcasts on the intent filter
 * name given at construction. Each branch is chosen by parcelName. dataOperation parses a
 * successful server reply and either broadcasts it at once or starts AsyInsertData to write it to
 * the database off the main thread. For the catalog, course and program-bookmark parcels,
 * AsyInsertData then passes the parent id to executeSelect, which starts AsySelectUpdataData to
 * read the stored rows back and broadcast them. Both task types share the userid and
 * Organizationid fields and fill them from the active user when no constructor set them.
 */
package com.excel.mlearn.features.course_player.db_and_data_service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.view.CoursePlayerController;
import com.excel.mlearn.features.course_player.view_model.Bookmarks;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CatalogNode;
import com.excel.mlearn.features.course_player.view_model.Condition;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.Marks;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.WebConstants;
import com.excel.mlearn.web_service.data_service.DataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.excel.mlearn.web_service.model.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance acts on the single parcel type handed to the base constructor as parcelName. That
 * one value decides which branch runs in dataOperation and in both background tasks, so a request
 * and its read-back must go through an instance built with the matching parcel name.
 */
public class CoursePlayerDataService extends DataService
{
    /**
     * The public strings below serve two roles: as parcel names compared against parcelName, and
     * as extra keys or actions on the broadcast intents. A receiver must read a result with the
     * same constant that was used to put it, because most branches use the parcel name itself as
     * the extra key.
     */
    public static final String COURSE_ELEMENT_ARRAY = "courseElementArray";
    public static final String COURSE_ELEMENT = "courseElement";
    public static final String GET_COURSE_BY_PARENT_ID_RESOURCE_PLAYER = "getCourseElementByParentIdResourcePlayer";
    public static final String GET_COURSE_IN_RESOURCE_PLAYER = "getCourseElementByUpdated";
    public static final String CATALOG_ELEMENT_ARRAY = "catalogElementArray";
    public static final String CATALOG_ELEMENT = "catalogElement";
    public static final String MAIN_CATALOG_ELEMENT = "mainCatalogElement";
    /**
     * Key under which the caller's own callback list travels back with a result: newcallBackObj
     * for course children and catalogCallBackObj for catalog children.
     */
    public static final String CALL_BACK_DATA_STRING = "callBackData";
    public static final String SEND_REQUEST_TO_GET_COURSE = "sendRequestoGetCourse";
    public static final String SEND_MARK_COURSE_COMPLETION = "MarkCourseCompletion";
    public static final String SEND_SUB_SCRIBE_COURSE = "SubscribeCourse";
    public static final String DELETE_CATALOG_ELEMENT = "deleteCatalogEelement";
    public static final String GET_BOOKMARK_PARENT_ELEMENT = "getBookmarkParentElement";
    public static final String GET_BOOKMARK_FOR_PROGRAM_ID = "getBookmarkForProgramId";
    public static final String ADD_BOOKMARK_NODE = "addBookmarkNode";
    public static final String ADD_COURSE_INFO_FOR_TRACKING = "CourseInfoForTracking";
    public static final String UPDATE_TEST_METADATA = "updateTestMetaData";
    public static final String GET_CATALOGELEMENT_BY_CURRENTID_PARENTID = "getCatalogElementByCurrentId";
    public static final String INSERT_COURSE_ELEMENT = "insertCourseElement";
    public static final String GET_HIEARCHY_PATH = "getHiearchyPath";
    public static final String GET_NOTIFICATION = "getNotification";
    public static final String GET_HIEARCHY_PATH_FOR_CATALOG = "getHiearchyPathForCatalog";
    public static final String GET_BOOKMARK_FOR_UNIQUE_ID = "getBookmarksForUniqueId";
    public static final String NETWORK_ERROR = "networkError";
    public static final String GET_CATALOG_ELEMENT_BY_PARENT_ID = "getCatalogElementByParentId";
    public static final String UPDATE_CATALOG_ELEMENT_SUBSCRIBE_STATUS = "updateCatalogElementSubscribeStatus";
    public static final String CHECK_NODE_BY_PARENTID = "checkNodeByParentId";
    public static final String GET_COURSE_ELEMENT_BY_PARENT_ID = "getCourseElementByParentId";
    public static final String GET_COURSE_ELEMENT_BY_CURRENT_ID = "getCourseElementByCurrentId";
    public static final String ADD_FCM_ID = "AddFCMId";
    public static final String GET_PROGRAM_PREFERNCES = "GetProgramPreferences";
    /**
     * Private extra keys for the hierarchy-path broadcast: the ancestor path as JSON text, and the
     * callBackId echoed back beside it.
     */
    private static final String HIEARCHY_ARR = "hiearchyArr";
    private static final String CALL_BACK_ID = "callBackId";
    boolean parallelExecutionRequired;
    /**
     * When non-null, becomes the intent action on the GET_PROGRAM_PREFERNCES,
     * GET_COURSE_ELEMENT_BY_PARENT_ID and GET_COURSE_ELEMENT_BY_CURRENT_ID broadcasts, so
     * receivers can filter on it.
     */
    private String actionString;
    /**
     * Owner keys for the database reads and writes that take them from the fields. When still
     * null, the first background task fills them from the active user and
     * Constants.getServerAppVersionCode, and later tasks of the same instance keep those values.
     */
    private String userid;
    private String Organizationid;
    /**
     * Every branch that uses this field first assigns a new controller to it, so no branch relies
     * on one left behind by an earlier task.
     */
    private CoursePlayerController coursePlayerControllerObj;
    /**
     * Echoed back under CALL_BACK_DATA_STRING in the GET_COURSE_ELEMENT_BY_PARENT_ID broadcast.
     * Only the varargs-with-list constructor and the parameter-object constructor set it; every
     * other constructor leaves the empty list created here.
     */
    private ArrayList<CourseElement> newcallBackObj = new ArrayList<>();
    /**
     * When set, the GET_COURSE_ELEMENT_BY_PARENT_ID read reloads this list's first element from
     * the database by its node id, and the list is replaced with the result.
     */
    private ArrayList<CourseElement> callBackObj;
    /**
     * Sent back under CALL_BACK_DATA_STRING with catalog results. It is null unless
     * setCatalogCallBackObj was called first.
     */
    private ArrayList<CatalogElement> catalogCallBackObj;
    private ArrayList<Bookmarks> bookmarkCallBackObj;
    /**
     * Echoed back with hierarchy-path results so a receiver can match each reply to the request
     * that asked for it.
     */
    private String callBackId;
    /**
     * Serves as a filter for catalog child lookups. It is also the parent id used by the
     * GET_COURSE_IN_RESOURCE_PLAYER database read.
     */
    private String nodeType = "";
    /**
     * Set only by the parameter-object constructor; otherwise they remain empty strings. They are
     * forwarded into NodeInsertDataObject when course nodes are stored.
     */
    private String applicationCode = "";
    private String referenceId = "";


    /**
     * Leaves userid and Organizationid null, so the background tasks fill them from the active
     * user on first run.
     */
    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, String nodeType)
    {
        super(context, intentFilterName, parsistenceId);
        this.nodeType = nodeType;
    }

    /**
     * New Data service for get program elements via program as well as id
     * construction of the service
     *
     * @param context
     * @param intentFilterName
     * @param parsistenceId
     * @param actionString
     * @param callBackObj
     * @param data
     */
    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, String actionString, ArrayList<CourseElement> callBackObj, String... data) {
        // data must hold at least two values, the user id and then the organization id; with
        // fewer, construction throws ArrayIndexOutOfBoundsException. The list goes to
        // newcallBackObj, so it is echoed back in the course-by-parent broadcast.
        super(context, intentFilterName, parsistenceId);
        this.userid = data[0];
        this.Organizationid = data[1];
        this.newcallBackObj = callBackObj;
        this.actionString = actionString;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     * @param intentFilterName
     * @param callBackObj
     */

    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, ArrayList<CourseElement> callBackObj)
    {
        // Stores the list in callBackObj rather than newcallBackObj. The list is therefore
        // refreshed from the database in the GET_COURSE_ELEMENT_BY_PARENT_ID read, but it is not
        // the list echoed under CALL_BACK_DATA_STRING.
        super(context, intentFilterName, parsistenceId);
        this.callBackObj = callBackObj;
        parallelExecutionRequired = true;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     * @param intentFilterName
     * @param callBackObj
     */

    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, ArrayList<CourseElement> callBackObj,
                                   String actionString)
    {
        // Same as the constructor above, plus an action string that becomes the broadcast intent
        // action in the branches that set one.
        super(context, intentFilterName, parsistenceId);
        this.callBackObj = callBackObj;
        this.actionString = actionString;
        parallelExecutionRequired = true;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     * @param intentFilterName
     * @param callBackObj
     * @param parallelExecutionRequired
     */

    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, ArrayList<CourseElement> callBackObj,
                                   String actionString, boolean parallelExecutionRequired)
    {
        // Lets the caller pick parallelExecutionRequired instead of taking the true set by the two
        // constructors above.
        super(context, intentFilterName, parsistenceId);
        this.callBackObj = callBackObj;
        this.actionString = actionString;
        this.parallelExecutionRequired = parallelExecutionRequired;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     * @param intentFilterName
     * @param callBackObj
     * @param parallelExecutionRequired
     */

    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId,
                                   ArrayList<CourseElement> callBackObj, boolean parallelExecutionRequired)
    {

        // Like the constructor that takes only a callback list, but with the execution flag chosen
        // by the caller.
        super(context, intentFilterName, parsistenceId);
        this.callBackObj = callBackObj;
        this.parallelExecutionRequired = parallelExecutionRequired;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     * @param intentFilterName
     * @param parallelExecutionRequired
     */

    public CoursePlayerDataService(Context context, String intentFilterName, String parsistenceId, boolean parallelExecutionRequired)
    {

        // Sets no callback lists, so catalog broadcasts carry a null callback list unless a setter
        // is called before the request.
        super(context, intentFilterName, parsistenceId);
        this.parallelExecutionRequired = parallelExecutionRequired;
    }

    /**
     * Construction of the data service with call back object and pojo name
     *
     * @param context
     */

    public CoursePlayerDataService(Context context, String intentFileName, String parsistenceId, String... data)
    {
        // As with the list variant, data[0] is the user id and data[1] the organization id, and
        // both must be present.
        super(context, intentFileName, parsistenceId);
        this.userid = data[0];
        this.Organizationid = data[1];
    }


    /**
     * All operation data passed as a object and set here
     *
     * @param params Object Course Player DataService
     */
    public CoursePlayerDataService(ObjectCoursePlayerDataService params)
    {
        // Copies each field from the parameter object. The base class receives className as the
        // intent filter name and parcelName as the parcel type. A null callBackObj in the
        // parameter object replaces the default empty newcallBackObj with null.
        super(params.context, params.className, params.parcelName);
        this.userid = params.userId;
        this.Organizationid = params.organizationid;
        this.newcallBackObj = params.callBackObj;
        this.actionString = params.actionString;
        this.applicationCode = params.applicationCode;
        this.referenceId = params.referenceId;

    }


    /**
     * The background task reads this field only when it runs, so set it before calling
     * executeSelect if the reload should use it.
     */
    public void setCourseCallBackObj(ArrayList<CourseElement> callBackObj)
    {
        this.callBackObj = callBackObj;
    }

    /**
     * Sent back unchanged with hierarchy-path results; set it before the request starts so the
     * reply carries it.
     */
    public void setCallBackId(String callBackId)
    {
        this.callBackId = callBackId;
    }

    /**
     * The list is attached to the GET_CATALOG_ELEMENT_BY_PARENT_ID and
     * UPDATE_CATALOG_ELEMENT_SUBSCRIBE_STATUS broadcasts under CALL_BACK_DATA_STRING.
     */
    public void setCatalogCallBackObj(ArrayList<CatalogElement> callBackObj)
    {
        this.catalogCallBackObj = callBackObj;
    }

    public void setBookmarkCallBackObj(ArrayList<Bookmarks> callBackObj)
    {
        this.bookmarkCallBackObj = callBackObj;
    }

    /**
     * Replies arrive through dataOperation, which reads parentId, LMSUserID, LMSProductID and
     * postTestId from the response's callbackData map for the parcels that need them.
     */
    @Override
    public void volleyFetchData(RESPONSE_TYPE reponseType, int method, String dataUrl, JSONObject body, HashMap<String, String> callbackData)
    {
        // Logs the URL and body, then hands the request to the base class unchanged.
        CoursePlayerConstants.printLog("coursePlayerRequest", dataUrl + "--" + body);
        super.volleyFetchData(reponseType, method, dataUrl, body, callbackData);
    }

    /**
     * Runs on each server reply. Data-bearing parcels are parsed and handed to AsyInsertData,
     * which writes them to the database and then triggers the read-back. The remaining parcels
     * broadcast the raw response text under the parcel name as the extra key.
     */
    @Override
    protected void dataOperation(ResponseData data)
    {
        // Every broadcast from this method carries parcelType, so one receiver registered on the
        // filter can tell the replies apart.
        Intent intent = new Intent(this.intentFilterName);
        intent.putExtra("parcelType", parcelName);
        // Only the success code is handled. For any other code nothing is broadcast, so the
        // receiver gets no reply.
        if (data.serviceCompletionCode == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE)
        {
            // success
            if (parcelName.equals(GET_CATALOG_ELEMENT_BY_PARENT_ID))
            {
                // The parentId from callbackData is the key under which rows are stored and later
                // read. If it is missing it stays null, AsyInsertData returns null, and no
                // read-back or broadcast follows.
                String respnse = data.response;
                String callbackValue = data.callbackData.get("parentId");
                try
                {
                    JSONObject jsObj = new JSONObject(respnse);
                    // Only status S001 goes on. Any other status ends here with no broadcast. A
                    // reply without statusCode makes getString throw JSONException, which the
                    // catch below only logs.
                    if (jsObj.getString("statusCode").equals("S001"))
                    {
                        // Catalogs pass on just the nodes array as text, whereas the course
                        // branches pass the whole reply object.
                        JSONArray serverDataArr = jsObj.getJSONArray("nodes");
                        AsyInsertData object = new AsyInsertData();
                        // The flag is cleared right before the test, so the task starts through
                        // execute() on AsyncTask's default executor; the same holds at each launch
                        // site below.
                        parallelExecutionRequired = false;
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
                        {
                            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getCatalogElementByParentId", callbackValue, serverDataArr.toString());
                        }
                        else
                        {
                            // The argument order is fixed: parcel name, parent id, then JSON text.
                            // AsyInsertData.doInBackground reads them by position.
                            object.execute("getCatalogElementByParentId", callbackValue, serverDataArr.toString());
                        }
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (parcelName.equals(GET_COURSE_ELEMENT_BY_PARENT_ID))
            {
                try
                {
                    String respnse = data.response;
                    String callbackValue = data.callbackData.get("parentId");
                    // The LMS ids are forwarded into NodeInsertDataObject; either is null if the
                    // request did not put it in callbackData.
                    String LMSUserID = data.callbackData.get("LMSUserID");
                    String LMSProductID = data.callbackData.get("LMSProductID");
                    JSONObject jsObj = new JSONObject(respnse);
                    if (jsObj.getString("statusCode").equals("S001"))
                    {
                        AsyInsertData object = new AsyInsertData();
                        parallelExecutionRequired = false;
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
                        {
                            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GET_COURSE_ELEMENT_BY_PARENT_ID, callbackValue, jsObj.toString(), LMSUserID);
                        }
                        else
                        {
                            // Five arguments: parcel name, parent id, full reply JSON, LMSUserID
                            // and LMSProductID. doInBackground reads indexes one to four.
                            object.execute("getCourseElementByParentId", callbackValue, jsObj.toString(), LMSUserID, LMSProductID);
                        }
                    }

                } catch (Exception e)
                {
                    // Any exception, including a malformed reply, is only logged here, and nothing
                    // is broadcast.
                    e.printStackTrace();
                }
            }
            else if (parcelName.equals(GET_BOOKMARK_FOR_PROGRAM_ID))
            {
                try
                {
                    // Bookmark replies are stored through the same program-details controller call
                    // as courses. The read-back then loads bookmarks for the parent id.
                    String respnse = data.response;
                    String callbackValue = data.callbackData.get("parentId");
                    String LMSUserID = data.callbackData.get("LMSUserID");
                    String LMSProductID = data.callbackData.get("LMSProductID");
                    JSONObject jsObj = new JSONObject(respnse);
                    if (jsObj.getString("statusCode").equals("S001"))
                    {
                        AsyInsertData object = new AsyInsertData();
                        parallelExecutionRequired = false;
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
                        {
                            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GET_BOOKMARK_FOR_PROGRAM_ID, callbackValue, jsObj.toString(), LMSUserID, LMSProductID);
                        }
                        else
                        {
                            // Five arguments in the same order as the course path, so
                            // doInBackground can pass indexes one to four straight through.
                            object.execute(GET_BOOKMARK_FOR_PROGRAM_ID, callbackValue, jsObj.toString(), LMSUserID, LMSProductID);
                        }
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (parcelName.equals(SEND_MARK_COURSE_COMPLETION))
            {

                // The raw response text is broadcast under the parcel name, and the receiver
                // parses it.
                intent.putExtra(parcelName, data.response.toString());
                sendBroadcast(intent);
            }
            else if (parcelName.equals(SEND_SUB_SCRIBE_COURSE))
            {

                try
                {
                    // Success needs two things: message equal to success and statusCode S001. A
                    // reply with the success message but another status code produces no broadcast
                    // at all.
                    String responseString = data.response;
                    JSONObject resposeObj = new JSONObject(responseString);
                    if (resposeObj.optString("message", "Error").equals("success"))
                    {

                        String callbackValue = data.callbackData.get("parentId");
                        // Parsed a second time from the same text, so this statusCode check runs
                        // on identical content.
                        JSONObject jsObj = new JSONObject(responseString);
                        if (jsObj.getString("statusCode").equals("S001"))
                        {
                            AsyInsertData object = new AsyInsertData();
                            parallelExecutionRequired = false;
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
                            {
                                object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SEND_SUB_SCRIBE_COURSE, callbackValue);
                            }
                            else
                            {
                                // Only the parent id is passed. doInBackground calls
                                // updateCataIsEnroll for it, and onPostExecute then broadcasts
                                // success.
                                object.execute(SEND_SUB_SCRIBE_COURSE, callbackValue);
                            }
                        }
                    }
                    else
                    {
                        if (resposeObj != null)
                        {
                            // On the failure path, broadcasts the status field, or Error when that
                            // field is absent, under the parcel name key.
                            intent.putExtra(parcelName, resposeObj.optString("status", "Error"));
                            sendBroadcast(intent);
                        }
                    }


                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else if (parcelName.equals(GET_COURSE_IN_RESOURCE_PLAYER))
            {
                // postTestId identifies the test row to update. updatePostTest matches its last
                // underscore-separated part against each node's post id.
                String respnse = data.response;
                String callbackValue = data.callbackData.get("parentId");
                String LMSUserID = data.callbackData.get("LMSUserID");
                String LMSProductID = data.callbackData.get("LMSProductID");
                String postTestId = data.callbackData.get("postTestId");
                try
                {
                    JSONObject jsObj = new JSONObject(respnse);
                    if (jsObj.getString("statusCode").equals("S001"))
                    {
                        JSONArray serverDataArr = jsObj.getJSONArray("nodes");
                        AsyInsertData object = new AsyInsertData();
                        parallelExecutionRequired = false;
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
                        {
                            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GET_COURSE_IN_RESOURCE_PLAYER,
                                    callbackValue, jsObj.toString(), LMSUserID, LMSProductID, postTestId);
                        }
                        else
                        {
                            // Six arguments. updatePostTest takes the reply JSON at index two as
                            // the course, the parent id at index one, and the post-test id at
                            // index five.
                            object.execute(GET_COURSE_IN_RESOURCE_PLAYER, callbackValue,
                                    jsObj.toString(), LMSUserID, LMSProductID, postTestId);
                        }
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (parcelName.equals(ADD_BOOKMARK_NODE))
            {
                try
                {
                    // This parcel and the three after it broadcast the response text unchanged.
                    // Any exception, such as a null response, is swallowed, and the receiver gets
                    // no reply.
                    intent.putExtra(parcelName, data.response.toString());
                    sendBroadcast(intent);
                } catch (Exception e)
                {
                }
            }
            else if (parcelName.equals(ADD_COURSE_INFO_FOR_TRACKING))
            {
                try
                {
                    intent.putExtra(parcelName, data.response.toString());
                    sendBroadcast(intent);
                } catch (Exception e)
                {
                }
            }
            else if (parcelName.equals(ADD_FCM_ID))
            {
                try
                {
                    intent.putExtra(parcelName, data.response.toString());
                    sendBroadcast(intent);
                } catch (Exception e)
                {
                }
            }
            else if (parcelName.equals(GET_PROGRAM_PREFERNCES))
            {
                try
                {
                    // Sets the intent action only when one was given, so receivers can register
                    // for that action.
                    if (actionString != null)
                    {
                        intent.setAction(actionString);
                    }
                    intent.putExtra(parcelName, data.response.toString());
                    sendBroadcast(intent);
                } catch (Exception e)
                {
                }
            }
            else if (parcelName.equals(GET_NOTIFICATION))
            {
                try
                {
                    intent.putExtra(parcelName, data.response.toString());
                    sendBroadcast(intent);
                } catch (Exception e)
                {
                }
            }
        }
    }


    /**
     * Starts the database read for the current parcelName. data is passed on as is, and each
     * branch of AsySelectUpdataData reads it by position. After storing a reply, AsyInsertData
     * calls this with just the parent id.
     */
    @Override
    public void executeSelect(String... data)
    {
        super.executeSelect(data);

        // Runs through execute() for the same reason as the launch sites in dataOperation: the
        // flag is cleared just before the test.
        AsySelectUpdataData object = new AsySelectUpdataData();
        parallelExecutionRequired = false;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && parallelExecutionRequired)
        {
            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        }
        else
        {
            object.execute(data);
        }


    }

    /**
     * Delegates entirely to the base class; no local work is added here.
     */
    @Override
    public void executeUpdateDelete(List<String> data)
    {
        super.executeUpdateDelete(data);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value)
    {
        // Example: O'Neil becomes O''Neil. null stays null, and the string concatenation that uses
        // the result turns it into the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Writes a server reply to the database off the main thread. params[0] names the operation and
     * params[1] is the parent id. doInBackground returns the parent id so that onPostExecute can
     * start the matching read-back through executeSelect.
     */
    private class AsyInsertData extends AsyncTask<String, Void, Object>
    {

        @Override
        protected Object doInBackground(String... params)
        {
            // The active user is fetched on every run, but it is used only when userid is still
            // null.
            User activeUser = User.getActiveUser(context);
            // userid and Organizationid are instance fields, so values filled here carry over to
            // later tasks of the same instance.
            if (userid == null)
            {
                userid = activeUser.getUserId();
            }
            if (Organizationid == null)
            {
                Organizationid = Constants.getServerAppVersionCode(context);
            }


            // This method dispatches on params[0], while onPostExecute and AsySelectUpdataData
            // dispatch on parcelName. dataOperation always passes the parcel name as params[0], so
            // the two agree.
            if (params[0].equals(GET_CATALOG_ELEMENT_BY_PARENT_ID))
            {
                CoursePlayerController coursePlayerController = new CoursePlayerController(getContext(), "catalog");
                // For catalogs, params[2] holds the nodes array text rather than the whole reply.
                coursePlayerController.insertCatalogDetails(params[1], params[2], userid, Organizationid);
            }
            else if (params[0].equals(GET_COURSE_ELEMENT_BY_PARENT_ID))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");

                // NodeInsertDataObject bundles the insert arguments for insertProgramDetails.
                // isUpdate is false on this path, and applicationCode and referenceId are empty
                // unless the parameter-object constructor supplied them.
                NodeInsertDataObject objectValue = new NodeInsertDataObject();
                objectValue.programParentId = params[1];
                objectValue.nodes = params[2];
                objectValue.LMSUserID = params[3];
                objectValue.LMSProductID = params[4];
                objectValue.userId = userid;
                objectValue.organizationid = Organizationid;
                objectValue.isUpdate = false;
                objectValue.applicationCode = applicationCode;
                objectValue.referenceId = referenceId;

                coursePlayerControllerObj.insertProgramDetails(objectValue);
            }
            else if (params[0].equals(GET_BOOKMARK_FOR_PROGRAM_ID))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // Uses the positional overload, with the LMS ids from indexes three and four and
                // false as its final flag.
                coursePlayerControllerObj.insertProgramDetails(params[1], params[2], params[3], params[4], userid, Organizationid, false);
            }
            else if (params[0].equals(SEND_SUB_SCRIBE_COURSE))
            {
                CoursePlayerController coursePlayerController = new CoursePlayerController(getContext(), "catalog");
                // Calls updateCataIsEnroll with the value 1 for the element keyed by the parent
                // id.
                coursePlayerController.updateCataIsEnroll(params[1], userid, Organizationid, 1);

            }
            else if (params[0].equals(GET_COURSE_IN_RESOURCE_PLAYER))
            {
                // Broadcasts from inside updatePostTest on this worker thread; onPostExecute has
                // no branch for this parcel.
                updatePostTest(params[2], params[1], params[5]);
            }
            // Returning the parent id drives onPostExecute. A null parent id ends the chain there
            // without a read-back.
            return params[1];
        }

        /**
         * Looks for the node whose post.id equals the last underscore part of postTestId. From it,
         * it takes the completion flags and the node's progress numbers, writes them to the node
         * and conditions tables, and broadcasts them. Example: postTestId T_5_88 gives 88. A node
         * whose post id is 88, with complete true and node percent 60, updates parentId's node row
         * to 60 and sets is_test_complete to 1 on the T_5_88 conditions row.
         */
        private void updatePostTest(String course, String parentId, String postTestId)
        {

            boolean IsCompleted = false;
            boolean IsSubmitionsOver = false;
            int nodeCompletionPercent = 0, nodeComplete = 0;
            boolean isSuccess = false;

            try
            {
                JSONObject jsObj = new JSONObject(course);
                JSONArray nodes = jsObj.getJSONArray("nodes");
                // The loop does not stop at a match. If several nodes match, the values of the
                // last one are kept.
                for (int i = 0; i < nodes.length(); i++)
                {
                    if (nodes.getJSONObject(i).has("post"))
                    {
                        // getString returns the text null for a JSON null, so both checks are
                        // needed before getJSONObject, which throws on a null value.
                        String c = nodes.getJSONObject(i).getString("post");
                        if (c != null && !c.equals("null"))
                        {
                            JSONObject post = nodes.getJSONObject(i).getJSONObject("post");
                            String t1 = post.optString("id");
                            // A null postTestId throws here and is caught below as failure. Input
                            // with no underscore gives a single part, the whole id. Input made
                            // only of underscores gives an empty array, so t2 stays null and
                            // nothing matches.
                            String arr[] = postTestId.split("_");
                            String t2 = null;
                            if (arr.length > 0)
                            {
                                t2 = arr[arr.length - 1];
                            }
                            if (t2 != null && t2.equals(t1))
                            {
                                // optBoolean and optInt give false and zero for missing keys, so a
                                // matched node without these fields still counts as a success with
                                // zero values.
                                IsCompleted = post.optBoolean("complete");
                                IsSubmitionsOver = post.optBoolean("IsSubmitionsOver");
                                if (nodes.getJSONObject(i).has("node"))
                                {
                                    String cont = nodes.getJSONObject(i).getString("node");
                                    if (cont != null && !cont.equals("null"))
                                    {
                                        JSONObject nodeObj = nodes.getJSONObject(i).getJSONObject("node");
                                        nodeCompletionPercent = nodeObj.optInt("nodeCompletionPercent");
                                        nodeComplete = nodeObj.optInt("nodeComplete");
                                    }
                                }
                                // Set only after a match, so a reply with no matching post leaves
                                // the database untouched.
                                isSuccess = true;
                            }
                        }
                    }
                }


            } catch (Exception e)
            {
                e.printStackTrace();
                // Any exception, even one thrown after a match, discards the match and skips the
                // database writes.
                isSuccess = false;
            }
            if (isSuccess)
            {
                JSONWrapper jsonWrapper = new JSONWrapper(getContext());
                // Integers go in as literals; only the text ids are quoted and passed through
                // escapeSqlLiteral. Example: parentId 10_2 gives WHERE unique_id ='10_2'.
                String updateQuery = "UPDATE node SET node_completion_percentage = " + nodeCompletionPercent + "," + "is_node_complete=" + nodeComplete+ " WHERE unique_id" + " =" + "'" + escapeSqlLiteral(parentId) + "'";
                jsonWrapper.updatePostTest(updateQuery);

                // Booleans are stored as 1 or 0. The row is keyed by the full postTestId, not the
                // matched suffix.
                updateQuery = "UPDATE conditions SET is_test_complete = " + String.valueOf(IsCompleted ? 1 : 0) + "," + "IsSubmitionsOver" + "=" + String.valueOf(IsSubmitionsOver ? 1 : 0) + " WHERE " + "unique_id" + " ='" + escapeSqlLiteral(postTestId) + "'";
                jsonWrapper.updatePostTest(updateQuery);
            }


            // This broadcast is sent whether or not a node matched; with no match it carries zero
            // and false.
            Intent intent = new Intent(intentFilterName);
            intent.putExtra("parcelType", parcelName);
            intent.putExtra("nodeCompletionPercent", nodeCompletionPercent);
            intent.putExtra("nodeComplete", nodeComplete);
            intent.putExtra("IsCompleted", IsCompleted);
            intent.putExtra("IsSubmitionsOver", IsSubmitionsOver);
            sendBroadcast(intent);
        }

        /**
         * Runs on the main thread. For the three storage parcels it starts the database read with
         * the returned parent id. For the subscribe parcel it broadcasts success. Other parcels
         * need nothing further here.
         */
        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                // Read-backs go through executeSelect, so they land in the same-named branches of
                // AsySelectUpdataData.
                if (parcelName.equals(GET_CATALOG_ELEMENT_BY_PARENT_ID))
                {
                    executeSelect(result.toString());
                }
                else if (parcelName.equals(GET_COURSE_ELEMENT_BY_PARENT_ID))
                {
                    executeSelect(result.toString());
                }
                else if (parcelName.equals(SEND_SUB_SCRIBE_COURSE))
                {
                    // Sent only after updateCataIsEnroll has returned, so a receiver that reloads
                    // the catalog sees the updated flag.
                    Intent intent = new Intent(intentFilterName);
                    intent.putExtra("parcelType", parcelName);
                    intent.putExtra(parcelName, "success");
                    sendBroadcast(intent);
                }
                else if (parcelName.equals(GET_BOOKMARK_FOR_PROGRAM_ID))
                {
                    executeSelect(result.toString());
                }
            }
        }

    }

    /**
     * Reads from the local database off the main thread and broadcasts the result in
     * onPostExecute. The branch is chosen by parcelName, and each branch reads params in its own
     * positional layout. A branch that returns null sends nothing.
     */
    private class AsySelectUpdataData extends AsyncTask<String, Void, Object>
    {

        @Override
        protected Object doInBackground(String... params)
        {
            User activeUser = User.getActiveUser(context);
            if (userid == null)
            {
                userid = activeUser.getUserId();
            }
            if (Organizationid == null)
            {
                Organizationid = Constants.getServerAppVersionCode(context);
            }


            // params[0] is the parent id. The result holds the children of that id together with
            // one parent element, chosen with getIDLength and getParentId.
            if (parcelName.equals(GET_COURSE_ELEMENT_BY_PARENT_ID))
            {

                ObjectForResource objectForResouce = new ObjectForResource();
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // When a callback list was set, its first element is reloaded by node id and the
                // list replaced. An empty list throws IndexOutOfBoundsException here, and no catch
                // surrounds it.
                if (callBackObj != null)
                {
                    CourseElement courseElement = callBackObj.get(0);
                    String currentId = courseElement.node.id;
                    callBackObj = (ArrayList<CourseElement>) coursePlayerControllerObj.getCourseElementByCurrentId(currentId, userid, Organizationid);
                }


                objectForResouce.arrayOfCurseElement = coursePlayerControllerObj.getCourseElementByParentId(params[0], userid, Organizationid);
                String parentId;
                try
                {
                    // When getIDLength of the id returns 3, the id itself is looked up as the
                    // parent element; otherwise the id returned by getParentId is looked up.
                    if (CoursePlayerConstants.getIDLength(params[0]) == 3)
                    {
                        parentId = params[0];
                    }
                    else
                    {
                        parentId = CoursePlayerConstants.getParentId(params[0]);
                    }
                    List<CourseElement> courseElementArray = coursePlayerControllerObj.getCourseElementByCurrentId(parentId, userid, Organizationid);
                    // An empty lookup makes get(0) throw. The catch then substitutes an empty
                    // CourseElement, so the broadcast still carries a main element.
                    objectForResouce.courseElement = courseElementArray.get(0);
                } catch (Exception exception)
                {
                    objectForResouce.courseElement = new CourseElement();
                }

                return objectForResouce;

            }

            else if (parcelName.equals(UPDATE_TEST_METADATA))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // The four positional params go straight to updateUserTestDetails. The branch then
                // falls through to return null, so no broadcast is sent.
                coursePlayerControllerObj.updateUserTestDetails(params[0], params[1], params[2], params[3]);
            }
            else if (parcelName.equals(GET_HIEARCHY_PATH))
            {
                // Here the params are parent id, user id and organization id, unlike most
                // branches, which take those from the fields.
                String parentId = params[0];
                String userId = params[1];
                String organizationId = params[2];
                ArrayList<JSONObject> parentHiearchyArray = new ArrayList<JSONObject>();
                JSONArray parentHiearchyObj = new JSONArray();
                try
                {
                    coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");

                    // walks up from the given node to the root, collecting name and id of each ancestor
                    while (!parentId.equals("0"))
                    {
                        // Each pass looks up one element and moves to its parent id. The loop ends
                        // at parent 0, at a missing element or at an element without a node.
                        // Example: start at C, whose parent is B, whose parent is A, whose parent
                        // is 0; the walk collects C, B, A.
                        ArrayList<CourseElement> parentCourseElementArray = (ArrayList<CourseElement>) coursePlayerControllerObj.getCourseElementByCurrentId(parentId, userId, organizationId);
                        if (parentCourseElementArray != null && parentCourseElementArray.size() > 0)
                        {
                            CourseElement courseElement = parentCourseElementArray.get(0);        // it will be always one item.
                            if (courseElement.node == null)
                            {
                                break;
                            }
                            String nodeId = courseElement.node.id;
                            String nodeName = courseElement.node.name;

                            JSONObject hiearchyObj = new JSONObject();
                            hiearchyObj.put("name", nodeName);
                            hiearchyObj.put("id", nodeId);

                            parentHiearchyArray.add(hiearchyObj);
                            parentId = courseElement.node.parentId;
                            if (parentId.equals("0"))
                            {
                                break;
                            }

                        }
                        else
                        {
                            break;
                        }

                    }
                    // Reversed so the root comes first: the example above becomes A, B, C, ending
                    // with the start node itself.
                    Collections.reverse(parentHiearchyArray);
                    for (int i = 0; i < parentHiearchyArray.size(); i++)
                    {
                        parentHiearchyObj.put(parentHiearchyArray.get(i));
                    }

                    return parentHiearchyObj;


                } catch (Exception e)
                {
                    e.printStackTrace();
                    // On any exception, for example a stored row whose parent id is null, null is
                    // returned and no broadcast is sent.
                    return null;
                }

            }
            else if (parcelName.equals(GET_BOOKMARK_FOR_PROGRAM_ID))
            {
                List<Bookmarks> bookmarksArrayList;
                try
                {
                    coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                    // params[0] is the program id. Any exception gives null, and so no broadcast.
                    bookmarksArrayList = coursePlayerControllerObj.getBookmarksForProgramId(params[0], userid, Organizationid);
                    return bookmarksArrayList;
                } catch (Exception e)
                {
                    return null;
                }
            }
            else if (parcelName.equals(CHECK_NODE_BY_PARENTID))
            {
                ArrayList<String> result = new ArrayList<String>();
                try
                {
                    // params[0] is a JSON array of objects that each need id and order; params[1]
                    // and params[2] pass straight through to checkNodeByParentId. A missing key
                    // throws JSONException, and the whole branch returns null.
                    JSONArray nodes = new JSONArray(params[0]);
                    // One result per input node, in input order, so the receiver pairs results
                    // with nodes by index. An empty array gives an empty result.
                    String result1[] = new String[nodes.length()];
                    for (int i = 0; i < nodes.length(); i++)
                    {

                        JSONObject jsonObj = new JSONObject(nodes.get(i).toString());
                        String id = jsonObj.getString("id");
                        String order = jsonObj.getString("order");
                        // A new controller is built on each pass of the loop.
                        coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                        result1[i] = coursePlayerControllerObj.checkNodeByParentId(id, order, params[1], params[2]);
                    }
                    return result1;
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
            else if (parcelName.equals(GET_CATALOG_ELEMENT_BY_PARENT_ID))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "catalog");
                // nodeType narrows the children returned for the parent id in params[0].
                List<CatalogElement> catalogElements = coursePlayerControllerObj.getCatalogElementByParentId(params[0], userid, Organizationid, nodeType);
                return catalogElements;
            }
            else if (parcelName.equals(UPDATE_CATALOG_ELEMENT_SUBSCRIBE_STATUS))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "catalog");
                // params[0] and params[1], parsed as an int, go to
                // updateCatalogElementSubscribeStatus; a non-numeric params[1] throws
                // NumberFormatException. The refreshed children of the parent in params[2] are
                // then returned.
                coursePlayerControllerObj.updateCatalogElementSubscribeStatus(params[0], Integer.parseInt(params[1]));
                return coursePlayerControllerObj.getCatalogElementByParentId(params[2], userid, Organizationid, nodeType);
            }
            else if (parcelName.equals(INSERT_COURSE_ELEMENT))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // params[0] is element JSON, converted by getCatalogElementModel. This branch and
                // the delete branch both return null, so neither sends a broadcast.
                coursePlayerControllerObj.insertCourseElement(getCatalogElementModel(params[0]), userid, Organizationid);
            }
            else if (parcelName.equals(DELETE_CATALOG_ELEMENT))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "catalog");
                // getCatalogElementModel returns null for empty input, and that null is passed on
                // to deleteCatalogElement as is.
                coursePlayerControllerObj.deleteCatalogElement(getCatalogElementModel(params[0]));

            }
            else if (parcelName.equals(GET_HIEARCHY_PATH_FOR_CATALOG))
            {
                // Performs the same upward walk as GET_HIEARCHY_PATH, but over catalog elements.
                // The lookups use the userid and Organizationid fields, and the controller is
                // built with course as its second argument.
                String parentId = params[0];
                String userId = params[1];
                String organizationId = params[2];
                ArrayList<JSONObject> parentHiearchyArray = new ArrayList<JSONObject>();
                JSONArray parentHiearchyObj = new JSONArray();
                try
                {
                    coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");

                    while (!parentId.equals("0"))
                    {
                        // Unlike the course walk, this lookup takes the owner keys from the
                        // instance fields.
                        ArrayList<CatalogElement> parentCatalogElementArray = (ArrayList<CatalogElement>) coursePlayerControllerObj.getCatalogElementByCurrentId(parentId, userid, Organizationid);
                        if (parentCatalogElementArray != null && parentCatalogElementArray.size() > 0)
                        {
                            CatalogElement catalogElement = parentCatalogElementArray.get(0);        // it will be always one item.
                            if (catalogElement.node == null)
                            {
                                break;
                            }
                            String nodeId = catalogElement.node.id;
                            String nodeName = catalogElement.node.name;

                            JSONObject hiearchyObj = new JSONObject();
                            hiearchyObj.put("name", nodeName);
                            hiearchyObj.put("id", nodeId);

                            parentHiearchyArray.add(hiearchyObj);
                            parentId = catalogElement.node.parentId;
                            if (parentId.equals("0"))
                            {
                                break;
                            }

                        }
                        else
                        {
                            break;
                        }

                    }
                    Collections.reverse(parentHiearchyArray);
                    for (int i = 0; i < parentHiearchyArray.size(); i++)
                    {
                        parentHiearchyObj.put(parentHiearchyArray.get(i));
                    }

                    return parentHiearchyObj;


                } catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }

            }
            else if (parcelName.equals(GET_BOOKMARK_PARENT_ELEMENT))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // params are the current id, user id and organization id, and the returned list is
                // broadcast as is.
                List<CourseElement> courseElements = coursePlayerControllerObj.getCourseElementByCurrentId(params[0], params[1], params[2]);
                return courseElements;
            }
            else if (parcelName.equals(GET_COURSE_ELEMENT_BY_CURRENT_ID))
            {
                // Works like GET_COURSE_ELEMENT_BY_PARENT_ID, except that the list holds the
                // element with currentId itself rather than its children.
                ObjectForResource objectForResouce = new ObjectForResource();
                String currentId = params[0];
                String userId = params[1];
                String organziationId = params[2];

                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                objectForResouce.arrayOfCurseElement = (ArrayList<CourseElement>) coursePlayerControllerObj.getCourseElementByCurrentId(currentId, userId, organziationId);
                String parentId;
                try
                {
                    if (CoursePlayerConstants.getIDLength(currentId) == 3)
                    {
                        // params[0] equals currentId, so here the element serves as its own parent
                        // element.
                        parentId = params[0];
                    }
                    else
                    {
                        parentId = CoursePlayerConstants.getParentId(currentId);
                    }
                    List<CourseElement> courseElementArray = coursePlayerControllerObj.getCourseElementByCurrentId(parentId, userId, organziationId);
                    objectForResouce.courseElement = courseElementArray.get(0);
                } catch (Exception exception)
                {
                    objectForResouce.courseElement = new CourseElement();
                }
                return objectForResouce;
            }
            else if (parcelName.equals(GET_COURSE_BY_PARENT_ID_RESOURCE_PLAYER))
            {

                // Any failure is only logged. courseElement stays null, and the object is still
                // returned and broadcast.
                ObjectForResource objectForResource = new ObjectForResource();
                try
                {
                    coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                    objectForResource.arrayOfCurseElement = coursePlayerControllerObj.getCourseElementByParentId(params[0], params[1], params[2]);

                    String parentId;
                    if (CoursePlayerConstants.getIDLength(params[0]) == 3)
                    {
                        parentId = params[0];
                    }
                    else
                    {
                        parentId = CoursePlayerConstants.getParentId(params[0]);
                    }
                    List<CourseElement> courseElements = coursePlayerControllerObj.getCourseElementByCurrentId(parentId, params[1], params[2]);
                    objectForResource.courseElement = courseElements.get(0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                return objectForResource;
            }
            else if (parcelName.equals(GET_BOOKMARK_FOR_UNIQUE_ID))
            {
                // Toggles a bookmark. The thirteen params are, in order: id, user id, organization
                // id, unique id, program id, name, parent hierarchy, description, hasChild, mark
                // date, parent id, content type and asset link. Fewer throw
                // ArrayIndexOutOfBoundsException.
                coursePlayerControllerObj = new CoursePlayerController(context);
                String id = params[0];
                String userId = params[1];
                String organizationId = params[2];
                String uniqueId = params[3];
                String programId = params[4];
                String name = params[5];
                String parentHiearchy = params[6];
                String description = params[7];
                String hasChild = params[8];
                String markDate = params[9];
                String parentId = params[10];

                String contentType = params[11];
                String assetLink = params[12];

                ArrayList<Bookmarks> listOfBookmark = null;

                List<Bookmarks> bookMarkList = coursePlayerControllerObj.getBookmarksForUniqueId(uniqueId, userId, organizationId);
                if (bookMarkList != null && bookMarkList.size() > 0)
                {
                    // the unique id is already bookmarked, so remove it from the db
                    coursePlayerControllerObj.deleteBookmarks(uniqueId, userId, organizationId);
                    // An empty list tells the receiver that the bookmark was removed.
                    listOfBookmark = new ArrayList<Bookmarks>();
                }
                else
                {
                    // uniqueId fills both of the first two slots; params[0] is used only as the id
                    // of the returned Bookmarks. hasChild must be numeric, otherwise
                    // NumberFormatException is thrown out of doInBackground.
                    coursePlayerControllerObj.insertBookamrks(uniqueId, uniqueId, programId, name, parentHiearchy, description, Integer.parseInt(hasChild), markDate, parentId, contentType, assetLink, userId, organizationId);

                    // The returned bookmark is built from the params rather than read back from
                    // the database, and description also fills shortDescription.
                    Bookmarks bookmarks = new Bookmarks();
                    bookmarks.assetLink = assetLink;
                    ENUM_CONTENT_TYPE contentTag = ENUM_CONTENT_TYPE.fromString(contentType);
                    bookmarks.contentType = contentTag;
                    bookmarks.description = description;
                    bookmarks.id = id;
                    bookmarks.markDate = markDate;
                    bookmarks.name = name;


                    ENUM_HASCHILD hasTag = ENUM_HASCHILD.fromInteger(Integer.parseInt(hasChild));
                    bookmarks.hasChild = hasTag;
                    // The hierarchy text from params[6] is converted to the map form that
                    // Bookmarks holds.
                    bookmarks.parentHierarchy = CoursePlayerConstants.getParentHiearchyMap(parentHiearchy);
                    bookmarks.parentId = parentId;
                    bookmarks.shortDescription = description;
                    listOfBookmark = new ArrayList<Bookmarks>();
                    // A one-element list tells the receiver that the bookmark was added.
                    listOfBookmark.add(bookmarks);
                }
                return listOfBookmark;
            }
            else if (parcelName.equals(GET_CATALOGELEMENT_BY_CURRENTID_PARENTID))
            {
                // Returns the element with currentId and its children. If the element lookup is
                // empty, get(0) throws before the children load, so both fields can be null in the
                // broadcast.
                String currentId = params[0];
                ObjectForCatalog objectForCatalog = new ObjectForCatalog();
                try
                {
                    coursePlayerControllerObj = new CoursePlayerController(getContext(), "catalog");
                    ArrayList<CatalogElement> catalogArray = new ArrayList<CatalogElement>();

                    catalogArray = (ArrayList<CatalogElement>) coursePlayerControllerObj.getCatalogElementByCurrentId(currentId, userid, Organizationid);
                    objectForCatalog.catalogElement = catalogArray.get(0);

                    objectForCatalog.arrayOfCatalogElement = (ArrayList<CatalogElement>) coursePlayerControllerObj.getCatalogElementByParentId(currentId, userid, Organizationid, nodeType);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                return objectForCatalog;
            }
            else if (parcelName.equals(GET_COURSE_IN_RESOURCE_PLAYER))
            {
                coursePlayerControllerObj = new CoursePlayerController(getContext(), "course");
                // nodeType serves as the parent id here, so this reads the children of the node
                // given to the nodeType constructor.
                return coursePlayerControllerObj.getCourseElementByParentId(nodeType, userid, Organizationid);
            }
            return null;
        }

        /**
         * Turns the result into one broadcast per parcel, using the keys declared at the top of
         * the class. A failed cast or any other exception is only logged, and nothing is sent.
         */
        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                try
                {
                    if (parcelName.equals(GET_COURSE_ELEMENT_BY_PARENT_ID))
                    {
                        ObjectForResource objectForResource = (ObjectForResource) result;
                        Intent intent = new Intent(intentFilterName);
                        // Children go under the parcel name key, the caller's list under
                        // CALL_BACK_DATA_STRING, and the parent element under
                        // MAIN_CATALOG_ELEMENT.
                        intent.putParcelableArrayListExtra(parcelName, (ArrayList) objectForResource.arrayOfCurseElement);
                        intent.putParcelableArrayListExtra(CALL_BACK_DATA_STRING, newcallBackObj);
                        intent.putExtra(MAIN_CATALOG_ELEMENT, objectForResource.courseElement);
                        if (actionString != null)
                        {
                            intent.setAction(actionString);
                        }
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_HIEARCHY_PATH) || parcelName.equals(GET_HIEARCHY_PATH_FOR_CATALOG))
                    {
                        Intent intent = new Intent(intentFilterName);
                        JSONArray jsArray = (JSONArray) result;
                        // The path is sent as JSON text, root first, together with callBackId so
                        // the reply can be matched to its request.
                        intent.putExtra(HIEARCHY_ARR, jsArray.toString());
                        intent.putExtra(CALL_BACK_ID, callBackId);
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_CATALOG_ELEMENT_BY_PARENT_ID))
                    {
                        Intent intent = new Intent(intentFilterName);
                        ArrayList<CatalogElement> catalogElements = (ArrayList<CatalogElement>) result;
                        intent.putParcelableArrayListExtra(parcelName, catalogElements);
                        // catalogCallBackObj is null unless setCatalogCallBackObj was called
                        // before the request.
                        intent.putParcelableArrayListExtra(CALL_BACK_DATA_STRING, catalogCallBackObj);
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_BOOKMARK_FOR_PROGRAM_ID))
                    {
                        Intent intent = new Intent(intentFilterName);
                        ArrayList<Bookmarks> listOfBookmark = (ArrayList<Bookmarks>) result;
                        intent.putParcelableArrayListExtra(parcelName, listOfBookmark);
                        // The action is fixed to the parcel name text rather than taken from
                        // actionString.
                        intent.setAction("getBookmarkForProgramId");
                        sendBroadcast(intent);
                    }

                    else if (parcelName.equals(CHECK_NODE_BY_PARENTID))
                    {
                        Intent intent = new Intent(intentFilterName);
                        CoursePlayerConstants.printLog("result", "result " + result);
                        // Sent as a String array, index-aligned with the nodes in the request,
                        // under the action checkNode.
                        intent.putExtra(parcelName, (String[]) result);
                        intent.setAction("checkNode");
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_BOOKMARK_PARENT_ELEMENT))
                    {
                        Intent intent = new Intent(intentFilterName);
                        ArrayList<CourseElement> courseElements = (ArrayList<CourseElement>) result;
                        intent.putParcelableArrayListExtra(parcelName, courseElements);
                        intent.setAction("getBookmarkParentElement");
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_BOOKMARK_FOR_UNIQUE_ID))
                    {
                        Intent intent = new Intent(intentFilterName);
                        List<Bookmarks> bookMarkList = (List<Bookmarks>) result;
                        // An empty list means the bookmark was removed; a one-element list means
                        // it was added.
                        intent.putParcelableArrayListExtra(parcelName, (ArrayList) bookMarkList);
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(UPDATE_CATALOG_ELEMENT_SUBSCRIBE_STATUS))
                    {
                        Intent intent = new Intent(intentFilterName);
                        ArrayList<CatalogElement> catalogElements = (ArrayList<CatalogElement>) result;
                        intent.putParcelableArrayListExtra(parcelName, catalogElements);
                        intent.putParcelableArrayListExtra(CALL_BACK_DATA_STRING, catalogCallBackObj);
                        sendBroadcast(intent);

                    }

                    else if (parcelName.equals(GET_COURSE_ELEMENT_BY_CURRENT_ID))
                    {
                        ObjectForResource objectForResource = (ObjectForResource) result;
                        Intent intent = new Intent(intentFilterName);
                        intent.putParcelableArrayListExtra(parcelName, (ArrayList) objectForResource.arrayOfCurseElement);
                        intent.putExtra(MAIN_CATALOG_ELEMENT, objectForResource.courseElement);
                        if (actionString != null)
                        {
                            intent.setAction(actionString);
                        }
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_COURSE_BY_PARENT_ID_RESOURCE_PLAYER))
                    {
                        ObjectForResource objectForResoure = (ObjectForResource) result;
                        Intent intent = new Intent(intentFilterName);
                        // This parcel uses COURSE_ELEMENT_ARRAY and COURSE_ELEMENT as keys instead
                        // of the parcel name.
                        intent.putParcelableArrayListExtra(COURSE_ELEMENT_ARRAY, (ArrayList) objectForResoure.arrayOfCurseElement);
                        intent.putExtra(COURSE_ELEMENT, objectForResoure.courseElement);
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_CATALOGELEMENT_BY_CURRENTID_PARENTID))
                    {
                        ObjectForCatalog objectForCatlog = (ObjectForCatalog) result;
                        Intent intent = new Intent(intentFilterName);
                        intent.putParcelableArrayListExtra(CATALOG_ELEMENT_ARRAY, (ArrayList) objectForCatlog.arrayOfCatalogElement);
                        intent.putExtra(CATALOG_ELEMENT, objectForCatlog.catalogElement);
                        sendBroadcast(intent);
                    }
                    else if (parcelName.equals(GET_COURSE_IN_RESOURCE_PLAYER))
                    {
                        Intent intent = new Intent(intentFilterName);
                        intent.putExtra("parcelType", parcelName);
                        // The list goes under the parcel name key. The updatePostTest broadcasts
                        // for the same parcel carry completion extras instead.
                        intent.putParcelableArrayListExtra(GET_COURSE_IN_RESOURCE_PLAYER, (ArrayList) result);
                        sendBroadcast(intent);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }


        /**
         * Builds a CatalogElement from JSON text with optional node, pre and post objects. The
         * node object fills catalogElement.node, pre fills preCondition and post fills
         * postCondition; absent parts stay null. Null or empty text returns null. Text that is not
         * valid JSON returns an empty element, because the element is created before parsing.
         */
        public CatalogElement getCatalogElementModel(String data)
        {
            CatalogElement catalogElement = null;
            try
            {
                if (data != null && !data.isEmpty())
                {
                    catalogElement = new CatalogElement();
                    JSONObject jsondata = new JSONObject(data);
                    JSONObject jsonnode = null;
                    JSONObject jsonPrecondition = null;
                    JSONObject jsonPostCondition = null;

                    // jsonPrecondition receives the node object and jsonnode the pre object, and
                    // the blocks below use them that way.
                    jsonPrecondition = jsondata.optJSONObject("node");
                    jsonnode = jsondata.optJSONObject("pre");
                    jsonPostCondition = jsondata.optJSONObject("post");


                    catalogElement = new CatalogElement();
                    if (jsonnode != null)
                    {
                        Condition preCondition = new Condition();
                        preCondition.id = jsonnode.optString("id");
                        preCondition.scheduleUserId = jsonnode.optString("scheduleUserId");
                        preCondition.parentId = jsonnode.optString("0");
                        preCondition.name = jsonnode.optString("name");
                        preCondition.description = jsonnode.optString("desc");
                        preCondition.shortDescription = jsonnode.optString("sDesc");
                        preCondition.startDate = jsonnode.optString("sDate");
                        preCondition.endDate = jsonnode.optString("eDate");
                        // The opt getters give zero, false, an empty string or NaN for absent
                        // keys, so missing fields never throw here.
                        preCondition.duration = jsonnode.optInt("duration");
                        preCondition.isMandatory = jsonnode.optBoolean("mandatory");
                        preCondition.isCompleted = jsonnode.optBoolean("nodeComplete");
                        Marks obtainedMarks = new Marks();
                        obtainedMarks.obtainedMarks = jsonnode.optDouble("obtained");
                        preCondition.obtainedMarks = obtainedMarks;
                        catalogElement.preCondition = preCondition;
                    }
                    if (jsonPrecondition != null)
                    {
                        CatalogNode catalogNode = new CatalogNode();
                        catalogNode.id = jsonPrecondition.optString("id");
                        catalogNode.name = jsonPrecondition.optString("name");
                        catalogNode.description = jsonPrecondition.optString("desc");
                        catalogNode.shortDescription = jsonPrecondition.optString("sDesc");
                        // optString gives the tag array as text, or empty when it is absent, and
                        // the text is parsed again so each tag becomes a list entry. A malformed
                        // tag list is logged and leaves searchTags unset, while the rest of the
                        // node is still filled.
                        String data1 = jsonPrecondition.optString("searchTags");
                        try
                        {
                            if (data1 != null)
                            {
                                if (!data1.isEmpty())
                                {
                                    JSONArray arr = new JSONArray(data1);
                                    catalogNode.searchTags = new ArrayList<String>();
                                    for (int i = 0; i < arr.length(); i++)
                                    {
                                        catalogNode.searchTags.add(arr.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        catalogNode.logoPath = jsonPrecondition.optString("logo");
                        catalogNode.startDate = jsonPrecondition.optString("sDate");
                        catalogNode.endDate = jsonPrecondition.optString("eDate");
                        catalogNode.parentId = jsonPrecondition.optString("parentId");
                        catalogNode.nodeCompletionPercentage = jsonPrecondition.optInt("nodeCompletionPercent");
                        catalogNode.isComplete = jsonPrecondition.optBoolean("nodeComplete");
                        catalogNode.assetLink = jsonPrecondition.optString("link");
                        catalogNode.provider = jsonPrecondition.optString("provider");
                        catalogNode.enrolledUserCount = jsonPrecondition.optInt("enrolledUserCnt");
                        catalogNode.rating = jsonPrecondition.optDouble("rating");
                        catalogNode.isPurchasable = jsonPrecondition.optBoolean("isPurchasable");
                        catalogNode.price = jsonPrecondition.optDouble("price");
                        catalogNode.currency = jsonPrecondition.optString("currency");
                        catalogNode.isDemoAvailable = jsonPrecondition.optBoolean("isDemoAvailable");
                        catalogNode.subscribeStatus = jsonPrecondition.optInt("subscribeStatus");
                        // hasChild is HAS_CHILD for every element built here, whatever the JSON
                        // says.
                        catalogNode.hasChild = ENUM_HASCHILD.HAS_CHILD;
                        catalogElement.node = catalogNode;
                    }

                    if (jsonPostCondition != null)
                    {
                        Condition postCondition = new Condition();
                        postCondition.id = jsonPostCondition.optString("id");
                        postCondition.scheduleUserId = jsonPostCondition.optString("scheduleUserId");
                        postCondition.parentId = jsonPostCondition.optString("0");
                        postCondition.name = jsonPostCondition.optString("name");
                        postCondition.description = jsonPostCondition.optString("desc");
                        postCondition.shortDescription = jsonPostCondition.optString("sDesc");
                        postCondition.startDate = jsonPostCondition.optString("sDate");
                        postCondition.endDate = jsonPostCondition.optString("eDate");
                        postCondition.duration = jsonPostCondition.optInt("duration");
                        postCondition.isMandatory = jsonPostCondition.optBoolean("mandatory");
                        postCondition.isCompleted = jsonPostCondition.optBoolean("nodeComplete");
                        Marks obtainedMarks = new Marks();
                        obtainedMarks.obtainedMarks = jsonPostCondition.optDouble("obtained");
                        postCondition.obtainedMarks = obtainedMarks;
                        catalogElement.postCondition = postCondition;
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Both branches return the value of catalogElement, so the result is null only when
            // data was null or empty.
            if (catalogElement != null)
            {
                return catalogElement;
            }
            else
            {
                return null;
            }
        }


    }

    /**
     * Pairs a list of course elements with one main element for the resource broadcasts.
     */
    private class ObjectForResource
    {
        public List<CourseElement> arrayOfCurseElement;
        public CourseElement courseElement;
    }

    /**
     * Pairs a catalog element with its children for the GET_CATALOGELEMENT_BY_CURRENTID_PARENTID
     * broadcast.
     */
    private class ObjectForCatalog
    {
        public List<CatalogElement> arrayOfCatalogElement;
        public CatalogElement catalogElement;
    }

}
