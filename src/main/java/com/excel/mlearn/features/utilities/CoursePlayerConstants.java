/*
 * Supplies the course player's shared JSON keys, status values, service endpoints and static
 * helpers, plus breadcrumb navigation state kept in SharedPreferences. Node keys are built by
 * joining ids with an underscore and taken apart again by splitting on it, so an id's position in
 * the key decides which getter returns it. The breadcrumb methods read, rewrite and commit one
 * JSON object per mode string in the HIEARCHY_PREF file, mapping a program id to an ordered array
 * of name and id entries. Public non-final statics and the old course element fields are state
 * shared by every caller in the process.
 */
package com.excel.mlearn.features.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Hierarchy;
import com.excel.mlearn.features.profile.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance state, so callers use the class directly; the
 * nested enums and the non-final public fields are shared across the whole process.
 */
public class CoursePlayerConstants {


	/**
	 * Keys naming the fields of a content resource entry; code that builds an entry and code that
	 * reads it have to use the same constant for the two sides to match.
	 */
	public static final String CONTENT_RESOURCE_ASSET_PATH = "AssetPath";
	public static final String CONTENT_RESOURCE_ORDER = "ResourceOrder";
	public static final String CONTENT_RESOURCE_ID = "ResourceID";
	public static final String CONTENT_RESOURCE_LIST = "ResourceList";
	public static final String CONTENT_RESOURCE_NAME = "ResourceName";
	public static final String CONTENT_RESOURCE_SCHEDULEUSER_ID = "ScheduleUserID";

	public static final String CourseSessionID = "courseSessionId";

	public static final int SERVICE_TIME_SLEEP = 5000;

	public static final String CP_REFERENCE_ID = "ReferenceID";

	/**
	 * Non-final and starting as "1", so any caller can replace it and every later reader in the
	 * process sees the new value.
	 */
	public static String organizationId = "1";

	public static final String LMS_ORGANIZATION_ID = "LMSorganizationId";
	public static final String CP_LMS_NODE_TYPE = "nodeType";

	private static final String URL_VD = "/iSarasMobile/iSarasMobile.svc/";
	private static final String URL_VD_FCM = "/PushNotificationService.svc/";
	public static final String URL_VD_LMS = "/iSarasMobile/ProductManagement.svc/";

	public static final String CP_APPLICATION_CODE = "ApplicationCode";

	public static final String CP_LMS_PRODUCT_ID = "LMSProductID";
	public static final String CP_LMS_USER_ID = "LMSUserID";

	public static final String CP_HIERARCHY = "Hierarchy";
	public static final String CP_IS_DOWNLOADABLE = "isDownloadable";

	public static final String SUPPLEMENTARY_RESOURCE = "Supplementary-Resource";

	public static final String CP_POST_TEST_ID = "postTestId";

	public static final String CP_COURSE_ELEMENT = "CourseElement";
	public static final String CP_COURSE_ARRAY = "CourseArray";
	public static final String CP_OLD_COURSE_POSTION = "oldCoursePosition";
	public static final String CP_CATALOG_OLD_POSTION = "CatalogOldPostion";
	public static final String CP_CATALOG_ARRAY = "CatalogArray";
	public static final String CP_CATALOG_ELEMENT = "CatalogElement";
	public static final String CP_COURSE = "course";
	public static final String CP_CATALOG = "catalog";
	public static final String CP_OLD_CLASS = "OldClass";
	public static final String CP_PACKAGE_PATH = "packagePath";


	public static final String CP_BATCH_SESSION_ID = "batchSessionId";

	public static final String CP_ROW_TYPE = "rowType";
	public static final String CP_ROW_TYPE_SESSION_LEVEL_PACKAGE ="Session-Level-Package";
	public static final String CP_ROW_TYPE_RESOURCE ="Resource";

	/**
	 * Non-final strings that can be reassigned at run time; "session" and "online" are distinct
	 * values that tell the two package download kinds apart.
	 */
	public static String CLASS_ROOM_TRAINING_PACKAGE_DOWNLOAD = "session";
	public static String ONLINE_TRAINING_PACKAGE_DOWNLOAD = "online";

	/**
	 * Name of the breadcrumb preferences file; inside it the mode-keyed methods store a JSON
	 * object per mode, while the three-argument setUniqueKeyHiearchy stores a bare JSON array
	 * under a program id key.
	 */
	private static final String HIEARCHY_PREF = "HIEARCHY_PREF";

	private static final String GENERAL_PREF = "GENERAL";
	private static final String HIEARCHY_KEY = "HIEARCHY";

	public static String NODE_TYPE_FOR_CATALOG = "Prod";

	public static String REQUEST_TYPE_FOR_ACTIVITIES = "PROD";
	public static String REQUEST_TYPE_OR_NODE_TYPE_FOR_COURSE = "Course";
	public static String REQUEST_TYPE_OR_NODE_TYPE_FOR_Module = "Module";
	public static String REQUEST_TYPE_OR_NODE_TYPE_FOR_NODE = "Node";

	public static String TEST_ON_THE_FLY_TYPE = "onTheFlyTest";
	public static String TEST_SCHEDULED_TYPE = "scheduled";

	/**
	 * Start empty and are public and non-final, so they act as shared slots that one caller fills
	 * and another reads later in the same process.
	 */
	public static String NOTIFICATION_COURSE_ID = "";
	public static String NOTIFICATION_PROGRAM_ID = "";
	public static String NOTIFICATION_TEST_ID = "";
	public static String NOTIFICATION_USER_ID = "";

	public static final String OLD_CATALOG_ARRAY = "oldCatalogArray" ;

	public static final String CP_CURRENT_ITEM_POSITION =  "currentItemPosition";
	public static final String CP_CURRENT_ITEM = "currentItem";
	/**
	 * Every key helper below splits on this string; String.split treats its argument as a regular
	 * expression, which for "_" matches only the literal character. An id that itself contains an
	 * underscore would add a piece and shift every later position.
	 */
	public static final String UNIQUE_KEY_SEPERATOR = "_";
	public static final String PROGRAM_PARENT_ID = "0";
	public static final String CP_CLASS_NAME = "ProgramFragment";
	public static final String CP_CLASS_NAME_CATALOG_NODE = "CatalogNodeFragment";
	public static final String CP_CLASS_NAME_NODE_FRAGMENT = "NodeFragment";
	public static final String CP_CLASS_NAME_TO_ADAPTER = "Node";
	public static final String CP_CLASS_NAME_BOOK_MARK = "BookMark";
	public static String OLD_CLASS = "";

	public static final int PROGRAM_VIEW = 1 ;
	public static final int NODE_VIEW = 2;

	public static final String UserID = "userId";
	public static final String CourseID = "courseId";
	public static final String VIEW_MODE = "mode";
	public static final String DigitalAssetID = "digitalAssetId";
	public static final String CP_ID = "id";
	public static final String CP_PARENTID = "parentId";

	public static final String CP_NODES = "nodes";

	public static final String CP_NODE  =  "node";
	public static final String CP_CONDITION_IS_COMPLETED = "IsCompleted";
	public static final String CP_CONDITION_DESCRIPTION = "desc";
	public static final String CP_CONDITION_TYPE = "type";
	public static final String CP_CONDITION_MAX_MARKS = "max";
	public static final String CP_CONDITION_OBTAINED_MARKS = "obtained";
	public static final String CP_CONDITION_BEST_OBTAINED_MARKS = "bestObtainedMark";
	public static final String CP_CONDITION_MANDATORY = "mandatory";
	public static final String CP_PROVIDER = "provider";
	public static final String CP_IS_DEMO_AVAILABLE = "isDemoAvailable";
	public static final String CP_NODE_COMPLETION_PERCENTAGE  = "nodeCompletionPercent";
	public static final String CP_USER_COMPLETED_COUNT  = "usersCompleted";
	public static final String CP_SEARCH_TAGS = "searchTags";
	public static final String CP_IS_PURCHASABLE  = "isPurchasable";
	public static final String CP_SHORT_DESCRIPTION = "sDesc";
	public static final String CP_RATING = "rating";
	public static final String CP_LOGO = "logo";
	public static final String CP_CURRENCY = "currency";

	public static final String CP_PRICE = "price";
	public static final String CP_SDATE = "sDate";
	public static final String CP_EDATE = "eDate";
	public static final String CP_USER_ENROLLED_COUNT = "enrolledUsers";

	/**
	 * Holds "desc", the same text as CP_CONDITION_DESCRIPTION, so both constants address the same
	 * JSON field.
	 */
	public static final String CP_DESCRIPTION = "desc";

	public static final String CP_NODE_COMPLETE = "nodeComplete";

	public static final String CP_NAME = "name";
	public static final String CP_LINK = "link";
	public static final String CP_PARENT = "parent";
	public static final String CP_IS_ENROLLED = "isEnrolled";
	public static final String CP_SUBSCRIBE_STATUS = "subscribeStatus";
	public static final String CP_PREFERANCES = "preferances";
	public static final String CP_USER_ID = "userId";
	public static final String CP_CONTENT_TYPE ="cType";
	public static final String CP_ENROLLED_USER_COUNT = "enrolledUserCnt";

	public static final String CP_POST = "post";
	public static final String CP_PRE = "pre";

	public static final String CP_ENABLE_UNENROLLMENT = "enableUnenrollment";

	public static final String CP_BUY = "Buy";
	public static final String CP_REQUEST_CALL_BACK = "callBack";
	public static final String CP_PURCHASE = "purchase";

	/**
	 * CP_SUBSCRIBE_FAILED and CP_SUBSCRIBE share the text "Subscribe", in line with
	 * getSubscribeStatusString, which gives the start state and the failed state the same label.
	 */
	public static final String CP_SUBSCRIBE_APPROVED = "Approval";
	public static final String CP_SUBSCRIBE_PENDING = "Pending approval ";
	public static final String CP_SUBSCRIBE_FAILED = "Subscribe";

	public static final String CP_SUBSCRIBE = "Subscribe";

	public static final String  CP_HAS_CHILD  =  "hasChild";

	public static final String CP_BOOK_MARK_ID  = "Book_id";
	public static final String CP_ASK_AN_EXPERT_TOOLBARNAME = "Ask An Expert";
	public static final String CP_FORUM_TOOLBARNAME = "Forum";
	public static final String CP_ASK_AN_EXPERT_FILTER_ALL = "all";
	public static final String CP_ASK_AN_EXPERT_FILTER_USERNAME = "all";
	public static final String CP_ASK_AN_EXPERT_FILTER_OTHERS = "others";
	public static final String CP_BOOK_MARK_SENDREQUEST = "sentRequest";
	public static final String CP_BOOK_MARK_FOR_PROGRAM_ID = "getBookmarkForProgramId";
	public static final String CP_BOOK_MARK_GETBOOKMARKPARENTELEMENT = "getBookmarkParentElement";
	public static final String CP_BOOK_MARK_CHECKNODE = "checkNode";
	public static final String CP_CONDITION_SCHEDULE_USER_ID = "scheduleUserId";

	public static final String CP_IS_BOOKMARKED = "IsBookmarked";
	/**
	 * Public mutable flags starting false; once set they stay set until some caller resets them,
	 * for the life of the process.
	 */
	public static boolean  IS_BOOKMARKED = false;
	public static boolean  IS_BOOKMARK_UPDATED = false;
	public static boolean  IS_TOKEN_REGENREATE = false;

	public static final String CP_DIGITAL_ASSET_ID = "digitalAssetId";
	public static final String CP_ORGANIZATION_ID = "organizationId";
	public static final String CP_PARENT_ID = "parentId";
	public static final String CP_BOOKMARKS = "bookmarks";
	/**
	 * CP_BOOKMARK_ID, CP_BOOKMARK_HIEARCHY_ID and CP_ID all hold "id", so they address one field
	 * in any JSON object.
	 */
	public static final String CP_BOOKMARK_ID = "id";
	public static final String CP_BOOKMARK_NAME= "name";
	public static final String CP_BOOKMARK_PARENT_PARENT_HIEARCHY = "parentHierarchy";
	public static final String CP_BOOKMARK = "Bookmark";
	public static final String CP_BOOKMARK_HIEARCHY_ID = "id";
	/**
	 * The "ord" field is what getParentHiearchyMap uses as the map key for each parent hierarchy
	 * entry.
	 */
	public static final String CP_BOOKMARK_HIEARCHY_ORDER = "ord";
	public static final String CP_BOOKMARK_MARKED_DATE = "markDate";

	public static final String CP_PRODUCT_CODE = "productCode";
	public static final String CP_GOLD_COINS = "goldCoins";
	public static final String CP_POINTS = "points";
	public static final String CP_POSTUSERID = "postUserId";
	public static final String CP_REFERENCE_ID_POST = "referenceId";

	public static final String CP_TEST_TYPE_PER_TEST = "Pre Test";
	public static final String CP_TEST_TYPE_POST_TEST = "Post Test";

	public static final String CP_CONDITION_COMPLETE = "complete";
	public static final String CP_CONDITION_SUBMITION_OVER = "IsSubmitionsOver";
	public static final String CP_CONDITION_IS_ON_THE_FLY_TEST = "IsOnflySchedule";

	public static final String SERVICE_STATUSCODE = "statusCode";
	public static final String SERVICE_STATUSCODE_ERRORCODE = "E001";
	public static final String SERVICE_STATUSCODE_SUCCESSCODE = "S001";

	/**
	 * Subscription states carrying the int stored for them: start 0, pending 1, approved 2, failed
	 * 3, the same numbers as the START to FAILED ints further down. getSubscribeStatusString
	 * compares a raw int against getValue of each state.
	 */
	public enum CP_ENUM_SUBSCRIBE_STATUS {
		CP_SUBSCRIBE_STATUS_START(0),
		CP_SUBSCRIBE_STATUS_PENDING(1),
		CP_SUBSCRIBE_STATUS_APPROVED(2),
		CP_SUBSCRIBE_STATUS_FAILED(3);

		private int dbValue;

		CP_ENUM_SUBSCRIBE_STATUS(int dbValue) {
			this.dbValue = dbValue;
		}

		public int getValue() {
			return dbValue;
		}
	}

	/**
	 * Each type carries the lowercase text also held by CP_COURSE and CP_CATALOG, returned by
	 * getStringVal.
	 */
	public enum CP_DATA_TYPE {
		COURSE("course"),
		CATALOG("catalog");

		private String dbValue;

		CP_DATA_TYPE(String dbValue) {
			this.dbValue = dbValue;
		}

		public String getStringVal() {
			return dbValue;
		}
	}

	/**
	 * Download states numbered 1 to 4; getValue gives the number and setValue turns a number back
	 * into a state.
	 */
	public enum CP_DOWNLOAD_STATUS {
		NOT_DOWNLOADED(1),
		DOWNLOAD_IN_PROGRESS(2),
		DOWNLOADED(3),
		DEFAULT(4);

		private int val;

		CP_DOWNLOAD_STATUS(int val) {
			this.val = val;
		}

		public int getValue() {
			return val;
		}

		/**
		 * Reverse lookup from an int: 1, 2 and 3 give their states, and any other value, including
		 * 4, 0 and negatives, gives DEFAULT, so it never throws and never returns null.
		 */
		public static CP_DOWNLOAD_STATUS setValue(int val){
			switch(val)
			{
				case 1 : return NOT_DOWNLOADED;
				case 2 : return DOWNLOAD_IN_PROGRESS;
				case 3 : return DOWNLOADED;
				default : return DEFAULT ;
			}
		}
	}

	/**
	 * Organization codes; the date helpers below compare an organizationId against two of them to
	 * pick a parse pattern.
	 */
	public static final String CORPORATE_PRODUCT = "CORPORATE-PRODUCT";
	public static final String CORPORATE_IIFL = "CORPORATE-IIFL";
	public static final String CORPORATE_IB = "CORPORATE-IB";
	public static final String CORPORATE_IPRU = "CORPORATE-IPRU";
	public static final String VOCATIONAL_WAO = "VOCATIONAL-WAO";
	public static final String VOCATIONAL_JETKING = "VOCATIONAL-JETKING";
	public static final String TANDA_PRODUCT = "TANDA-PRODUCT";

	public static final String REFERENCE_MATERIAL = "Reference-Material";

	/**
	 * Returns the shared list itself, so changes made through the returned reference are seen by
	 * every other caller.
	 */
	public static ArrayList<CourseElement> getOldCourseElementArray() {
		return oldCourseElementArray;
	}

	public static void setOldCourseElementArray(
			ArrayList<CourseElement> oldCourseElementArray) {
		// Replaces the shared reference outright; passing null makes later
		// getOldCourseElementArray calls return null.
		CoursePlayerConstants.oldCourseElementArray = oldCourseElementArray;
	}

	/**
	 * Declared after its accessors, which is legal for static fields; it starts as an empty list
	 * rather than null.
	 */
	private static ArrayList<CourseElement> oldCourseElementArray = new ArrayList<CourseElement>();

	/**
	 * Starts as a new CourseElement, so getOldCourseElement returns a non-null value until a
	 * caller sets null.
	 */
	private static CourseElement oldCourseElement = new CourseElement();


	public static CourseElement getOldCourseElement() {
		return oldCourseElement;
	}

	public static void setOldCourseElement(CourseElement oldCourseElement) {
		CoursePlayerConstants.oldCourseElement = oldCourseElement;
	}

	/**
	 * Plain int copies of the subscription numbers in CP_ENUM_SUBSCRIBE_STATUS, for code that
	 * compares raw ints.
	 */
	public static final int START = 0;
	public static final int PENDING = 1;
	public static final int APPROVED = 2;
	public static final int FAILED = 3;


	/* Service URLS */

	public static final String SERVICE_GET_CATALOG_DETAILS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/iSarasMobile.svc/GetCatalogueDetails";
	/**
	 * Each endpoint is the base address from Constants with a fixed path appended, computed when
	 * this class initializes, so it holds the base address as it was at that moment.
	 */
	public static final String SERVICE_GET_PROGRAM_DETAILS_ISAAR = Constants.BASE_ADDRESS
			+ "/iSarasMobile/iSarasMobile.svc/GetEnrolledProductsByUser";
	public static final String SERVICE_GET_CATEGORY_DATA = Constants.BASE_ADDRESS
			+ "/iSarasMobile/iSarasMobile.svc/GetCatagoriesData";

	public static final String SERVICE_UNENROLL_PROGRAM = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/unEnrollProduct";
	public static final String SERVICE_GET_PROGRAM_DETAILS_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetProgramDetails";

	public static final String SERVICE_SAVE_SUPPLEMENTARY_RESOURCE_TRACKING_DATA_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/SaveSupplementaryResourceTrackingData";
	public static final String SERVICE_GET_COURSE_USAGE_REPORT_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetCourseUsageRreport";
	public static final String SERVICE_UPLOAD_KR_DOCUMENT_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/LMSFileUpload";

	public static final String SERVICE_GET_USER_BIRTHDAY_MESSAGE = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetBirthdayWishes";

	public static final String SERVICE_UPLOAD_KNOWLEDGE_BOOSTER = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/UploadKnowledgeBooster";
	public static final String SERVICE_CHECK_KNOWLEDGE_BOOSTER_EXISTS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetContributorDocName";

	public static final String SERVICE_GET_RECENT_UPLOADS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetRecentUploadsData";

	public static final String SERVICE_UPDATE_LAST_LOGIN_TIME = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/UpdateLastLoginDate";

	public static final String SERVICE_GET_PROGRAM_PREFERENCES = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetProgramPreferences";
	/**
	 * Unlike the endpoints around it, this one is a fixed absolute address and does not follow
	 * Constants.BASE_ADDRESS.
	 */
	public static final String SERVICE_ADD_FCM = "http://192.168.5.193/SarasNotificationService/NotificationService/PushNotificationService.svc/SaveTokenDetails";

	public static final String SERVICE_GET_BOOK_MARKS_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetBookMarks";

	public static final String SERVICE_ADD_BOOK_MARKS_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/BookMarkCourse";

	public static final String SERVICE_DELETE_BOOK_MARKS_LMS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/DeleteBookMark";
	public static final String SERVICE_MARK_COURSE_COMPELETION = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/MarkCourseCompletion";

	public static final String SERVICE_INSERT_COURSE_INFO_FOR_TRACKING = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/InsertCourseInfoForTracking";
	public static final String SERVICE_GET_APP_USAGE_TRACKING = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/AppUsageTracking";

	public static final String SERVICE_GET_COURSE_STRUCTURE = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetCourseStructure";
	public static final String SERVICE_SUB_SCRIBE_COURSE = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/SubscribeCourse";

	public static final String SERVICE_MYACTIVITY_SUMMARY = Constants.BASE_ADDRESS
			+ "/iSarasMobile/iSarasMobile.svc/GetMyActivitySummaryData ";

	public static final String SERVICE_MYASSESSMENT_SUMMARY = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetMyAssessmentSummaryData";

	public static final String SERVICE_MYASSESSMENT_LIST = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetMyAssessmentList";

	public static final String SERVICE_RECENT_ACTIVITY_DETAILS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/ProductManagement.svc/GetRecentActivityData ";

	public static final String SERVICE_RECENT_CATALOGS = Constants.BASE_ADDRESS
			+ "/iSarasMobile/iSarasMobile.svc/GetCatalogProductsCount";

    public static final String SERVICE_LEADER_BOARD_SUMMARY = Constants.BASE_ADDRESS
            + "/iSarasMobile/iSarasMobile.svc/LeaderBoard";

	/**
	 * Copies the repository path from Constants at class initialization.
	 */
	public static final String LMS_VD_URL = Constants.LMS_REPOSITORY_PATH;

	/**
	 * Chooses the notification token-saving endpoint by exact, case-sensitive string match of
	 * Constants.BASE_ADDRESS against three known base addresses; any other base address falls
	 * through to the same endpoint as the first match. BASE_ADDRESS is read on each call rather
	 * than once.
	 */
	public static String getNotificationURLBasOnVD() {
		if (Constants.BASE_ADDRESS.equals("http://192.168.5.193/iSarasMobileServices")) {
			return "http://192.168.5.193/SarasNotificationService/NotificationService/PushNotificationService.svc/SaveTokenDetails";
		} else if (Constants.BASE_ADDRESS.equals("https://uat.lms.example/MobileServices")) {
			return "https://uat.lms.example/NotificationService/PushNotificationService.svc/SaveTokenDetails";
		} else if (Constants.BASE_ADDRESS.equals("http://lb.lms.example/MobileServices")) {
			return "http://lb.lms.example/NotificationService/PushNotificationService.svc/SaveTokenDetails";
		} else {
			return "http://192.168.5.193/SarasNotificationService/NotificationService/PushNotificationService.svc/SaveTokenDetails";
		}
	}

	/**
	 * Built from Constants.FCM_URL rather than the base address, so it can point at a different
	 * host than the other endpoints.
	 */
	public static final String SERVICE_FCM_SAVE_TOKEN = Constants.FCM_URL + "/PushNotificationService.svc/SaveTokenDetails";

	public static final String SERVICE_NOTIFICATION_CATEGORY = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetNotificationCount";
	public static final String SERVICE_GET_NOTIFICATION = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetNotification";

	public static final String SERVICE_GET_CERTIFICATE = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetCertificate";
	public static final String SERVICE_GET_OFFLINE_META_DATA = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetOfflineMetadata";
	public static final String SERVICE_GET_OFFLINE_PACKAGE_META_DATA = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetPackageMetaData";
	public static final String SERVICE_GET_SESSION_TAGGED_PACKAGES = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetSessionTaggedPackages";
	public static final String SERVICE_UPLOAD_SCORM_PROGRESS_DATA = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/UpdateProgressData";
	public static final String SERVICE_BANNER_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/iSarasMobile.svc/GetBanners";
	public static final String SERVICE_SESSION_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetSessionDetails";
	public static final String SERVICE_KNOWLEDGE_BOOSTER_SEARCH_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/SearchKnowledgeBooster";
	public static final String SERVICE_KNOWLEDGE_BOOSTER_VIEW_COUNT = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/updateKRViews";

	public static final String SERVICE_GET_KNOWLEDGE_BOOSTER_COUNT = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetKnowledgeBoosterCount";
	public static final String SERVICE_GET_KNOWLEDGE_BOOSTER_LIKE_COUNT = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/updateKRLike";

	public static final String SERVICE_GET_PROGRAM_POINTS_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetProgramPointsDetails";
	public static final String SERVICE_GET_COURSE_POINTS_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetProductAssetPointDetails";
	public static final String SERVICE_GET_KNOWLEDGE_TEST_DETAILS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetLeaderBoardKnowledgeTestDetails";
	public static final String SERVICE_GET_KNOWLEDGE_TEST_DETAILS_SINGLE = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetLeaderBoardKnowledgeTestSingleDetails";
	public static final String SERVICE_GET_KNOWLEDGE_REPOSITORY_SINGLE = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetLeaderBoardKRPointsList";
	public static final String SERVICE_GET_LEADER_BOARD_COLLABORATION = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetLeaderBoardCollaboration";
	public static final String SERVICE_GET_STANDARD_POINTS = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetStandardPoints";
	public static final String SERVICE_GET_SURVEYLIST = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetListOfSurveys";
	public static final String SERVICE_GET_SURVEY_TEMPLATE = Constants.BASE_ADDRESS + "/iSarasMobile/ProductManagement.svc/GetSurveyTemplate";

	/**
	 * Same "nodes" text as CP_NODES.
	 */
	public static final String SERVICE_RESPONSE_NODES = "nodes";

	/**
	 * Parses the string as HTML through Android's Html.fromHtml and returns its plain text, with
	 * tags dropped and entities decoded.
	 */
	public static String stringHtml(String html) {
		return Html.fromHtml(html).toString();
	}

	/**
	 * Only spaces and backslashes are rewritten: "a b\c.pdf" becomes "a%20b/c.pdf". No other
	 * character is percent-encoded, and a null url throws NullPointerException.
	 */
	public static String stringToURL(String url) {
		return url.replace(" ", "%20").replace("\\", "/");
	}

	/**
	 * Drops the last underscore and everything after it, so "0_12_34" gives "0_12". A key with no
	 * underscore makes lastIndexOf return -1, and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getParentId(String uniqueKey ){
		return uniqueKey.substring(0,uniqueKey.lastIndexOf(UNIQUE_KEY_SEPERATOR));
	}

	/**
	 * Joins the arguments in order with UNIQUE_KEY_SEPERATOR: ("0", "12", "34") gives "0_12_34",
	 * and a single argument comes back unchanged.
	 */
	public static String createUniqueKey(String ...strings){
		// strings[0] is read before the try, so a call with no arguments throws
		// ArrayIndexOutOfBoundsException to the caller; the loop itself stays within bounds.
		String uniqueKey = strings[0];
		try {
			for(int i=1; i < strings.length ; i++){
				uniqueKey = uniqueKey + UNIQUE_KEY_SEPERATOR + strings[i];
			}
		}catch (IndexOutOfBoundsException e){
			e.printStackTrace();
		}

		return uniqueKey;
	}

	/**
	 * Counts underscore-separated pieces: "0_12_34" gives 3. String.split drops trailing empty
	 * pieces, so "0_12_" gives 2, while a leading underscore keeps an empty first piece.
	 */
	public static int getHiearchyLength(String uniqueKey){
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		return pieces.length;
	}

	/**
	 * Returns the second piece, the program id: "0_12_34" gives "12". A key with one piece returns
	 * that piece whole.
	 */
	public static String getProgramId(String uniqueKey){
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		String returnString = "";
		if( pieces.length > 1 ){
			returnString = pieces[1];
		}else{
			returnString = pieces[0];
		}
		return returnString;
	}

	/**
	 * Returns the fourth piece when there are at least four: "0_12_34_56" gives "56". With three
	 * or fewer it falls back to the first piece, so "0_12_34" gives "0", not an empty string.
	 */
	public  static String getSubjectId(String uniqueKey) {
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		String returnString = "";
		if( pieces.length > 3 ){
			returnString = pieces[3];
		}else{
			returnString = pieces[0];
		}
		return returnString;
	}

	/**
	 * Returns the third piece when there are at least three: "0_12_34" gives "34"; shorter keys
	 * fall back to the first piece.
	 */
	public  static String getCourseId(String uniqueKey) {
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		String returnString = "";
		if( pieces.length > 2 ){
			returnString = pieces[2];
		}else{
			returnString = pieces[0];
		}
		return returnString;
	}

	/**
	 * Returns the second-to-last piece at any depth: "0_12_34" gives "12" and "0_12_34_56" gives
	 * "34". A one-piece key indexes -1 and throws ArrayIndexOutOfBoundsException.
	 */
	public  static String getThirdLevelId(String uniqueKey) {
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		return pieces[pieces.length-2];
	}

	/**
	 * Returns the last piece, the node the key ends at: "0_12_34" gives "34".
	 */
	public  static String getCurrentNodeId(String uniqueKey) {
		String[] pieces = uniqueKey.split(UNIQUE_KEY_SEPERATOR);
		return pieces[pieces.length-1];
	}


	/**
	 * Thin wrapper over Log.d, so messages appear at debug level under the given tag.
	 */
	public static void printLog(String tag, String message){
		Log.d(tag, message);
	}


	/**
	 * storing the unique key in shared preferences upon clicking the folder;
	 * if the key is already in the path, the path is cut back to it
	 * @param uniqueKey
	 */
	public static void setUniqueKeyHiearchy(Context context , String uniqueKey,String name , String mode){
		// The mode argument picks which stored JSON object is read and replaced, so different
		// modes keep separate paths.
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);

		JSONArray hiearchyArray = null;
		try {
			// A missing entry reads as "", which takes the branch that starts a fresh one-entry
			// path.
			String jsonHiearchy = sharedPreferences.getString(mode,"").trim();

			// Breadcrumbs are grouped by the program id taken from the key, so every key under one
			// program shares one path.
			String programId = getProgramId(uniqueKey);
			JSONObject object = new JSONObject();
			object.put("name", name);
			object.put("id",uniqueKey);
			JSONObject returnObj = new JSONObject();
			if(! jsonHiearchy.isEmpty()){

				// optJSONArray yields null when this program has no stored path, which sends
				// control to the fresh-path branch below. An unparsable stored string throws here
				// and the catch leaves preferences unchanged.
				hiearchyArray = new JSONObject(jsonHiearchy).optJSONArray(programId);

				if(hiearchyArray != null && hiearchyArray.length() != 0){
					int index = 0;
					// Finds the first entry whose id equals the key; index ends equal to the array
					// length when none matches. An entry without an "id" field throws
					// JSONException and nothing is saved.
					for(int i = 0; i < hiearchyArray.length(); i++ ){
						if(hiearchyArray.getJSONObject(i).getString("id").equals(uniqueKey)){
							break;
						}else{
							index++;
						}
					}

					// The key is already on the path, so the path is cut after it: [P, P_C, P_C_M]
					// with key P_C becomes [P, P_C], and the new name is not written over the
					// existing entry.
					if( index < hiearchyArray.length() ){
						JSONArray intermediateArray = new JSONArray();
						for(int i = 0; i <= index; i++){
							intermediateArray.put(hiearchyArray.getJSONObject(i));
						}
						hiearchyArray = intermediateArray;
					}else if( index == hiearchyArray.length()  ){
						hiearchyArray.put(object);
					}
				}else{
					hiearchyArray = new JSONArray();
					hiearchyArray.put(object);
				}
			}else{
				hiearchyArray = new JSONArray();
				hiearchyArray.put(object);
			}

			// returnObj holds only this program, so writing it under mode replaces whatever other
			// programs were stored for the same mode.
			returnObj.put(programId, hiearchyArray);
			// commit writes synchronously on the calling thread, so the new path is stored before
			// the method returns.
			sharedPreferences.edit().putString(mode,returnObj.toString()).commit();
		}catch (Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * move one level behind in the hiearchy
	 * @param context
	 * @param programId
	 * @return
	 */
	public static JSONObject moveToPreviousStep(Context context,String programId,String mode){
		// Pops the last breadcrumb and returns the new last one: [A, B, C] is stored back as [A,
		// B] and B is returned. A one-entry path is rewritten unchanged and null is returned; with
		// no stored path or an empty one nothing is written and null is returned.
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);

		JSONObject parent = null;
		JSONArray hiearchyArray = null;
		JSONObject object = null;
		try {
			parent = new JSONObject();
			String jsonHiearchy = sharedPreferences.getString(mode,"").trim();

			if(! jsonHiearchy.isEmpty() ){
				hiearchyArray = new JSONObject(jsonHiearchy).optJSONArray(programId);
				if( hiearchyArray != null && hiearchyArray.length() > 0 ){
					// in the array index of base product is 0
					int lastIndex = hiearchyArray.length()-2;
					// Only reached with exactly one entry, since a length of 0 is filtered above;
					// the entry is copied as is, so the root of the path is never popped.
					if(lastIndex < 0 ){
						JSONArray intermediateArray = new JSONArray();
						for( int i = 0; i < hiearchyArray.length(); i++ ){
							intermediateArray.put(hiearchyArray.get(i));
						}
						hiearchyArray = intermediateArray;
					}else{
						// With length n of at least 2, index n-2 is the entry that becomes last
						// after the pop, and it is what the caller receives.
						object = hiearchyArray.getJSONObject(lastIndex);

						JSONArray intermediateArray = new JSONArray();
						// Copies indices 0 to n-2 inclusive, dropping only the final entry.
						for(int i = 0; i <= hiearchyArray.length() - 2; i++){
							intermediateArray.put(hiearchyArray.get(i));
						}
						hiearchyArray = intermediateArray;
					}
					// parent is a fresh object holding just this program, so other programs saved
					// under the same mode are dropped by this write.
					parent.put(programId, hiearchyArray);
					sharedPreferences.edit().putString(mode,parent.toString()).commit();
				}else{
					printLog("HIEARCHY_PREF","cannot move behind further in the hiearchy");
				}
			}else{
				printLog("HIEARCHY_PREF","cannot move behind further in the hiearchy");
			}

		}catch (Exception e ){
			e.printStackTrace();
		}

		// object stays null unless the pop branch ran; it is also null when any step throws before
		// that point.
		return object;
	}

	/**
	 * getting the array of the hiearchy for a particular product
	 * @param context
	 * @param programId
	 * @return
	 */
	public static JSONArray getHiearchyPath(Context context,String programId,String mode){
		// Read-only: returns the stored array for the program under the given mode, or null when
		// nothing is stored, the program is absent, or the stored string fails to parse.
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);
		JSONArray hiearchyArray = null;

		JSONObject parent = null;
		try {
			parent = new JSONObject();
			String jsonHiearchy = sharedPreferences.getString(mode,"").trim();
			if(! jsonHiearchy.isEmpty() ){
				parent = new JSONObject(jsonHiearchy);
				hiearchyArray = parent.optJSONArray(programId);
			}

		}catch (Exception e ){
			e.printStackTrace();
		}
		return hiearchyArray;
	}

	/**
	 * this method returns the json object stored in a particualr position
	 * eg: getHiearchyObjectAtPosition(context,2,programId,mode) return json object stored in array index 2 if present
	 * @param context
	 * @param position
	 * @return
	 */
	public static JSONObject getHiearchyObjectAtPosition(Context context,int position,String programId,String mode){
		// Returns the entry at position when 0 <= position < length, else null; with [A, B, C],
		// position 2 gives C and position 3 gives null. The loop acts as a bounds-checked direct
		// index.
		JSONObject returnObject = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);
		JSONArray hiearchyArray = null;

		JSONObject parent = null;
		try {
			String jsonHiearchy = sharedPreferences.getString(mode,"").trim();
			if(! jsonHiearchy.isEmpty() ){
				parent = new JSONObject(jsonHiearchy);

				hiearchyArray = parent.optJSONArray(programId);

				if(hiearchyArray != null ){
					for(int i = 0; i < hiearchyArray.length() ; i++ ){
						if( i == position ){
							returnObject = hiearchyArray.getJSONObject(i);
							break;
						}
					}
				}
			}

		}catch (Exception e ){
			e.printStackTrace();
		}
		return returnObject;
	}

	/**
	 * clearing the stored hiearchy of a particular product
	 * @param context
	 * @param programId
	 */
	public static void refreshHiearchyPath(Context context,String programId,String mode){
		// Empties one program's path while keeping every other program stored for that mode. When
		// the mode has nothing stored, nothing is written.
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);
		String jsonHiearchy = sharedPreferences.getString(mode,"").trim();
		try {
			if(! jsonHiearchy.isEmpty() ){
				JSONObject parent = new JSONObject(jsonHiearchy);
				// put replaces any existing array for this program with an empty one rather than
				// removing the key, so getHiearchyPath then returns an empty array instead of
				// null.
				parent.put(programId, new JSONArray());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(mode, parent.toString());
				editor.commit();
			}
		}catch (Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * retrieving the intent for the 'current item' (program is in root hierarchy)
	 * @param context
	 * @return
	 */
	public static String getGeneralData(Context context,String  key){
		// Reads the CP_CURRENT_ITEM entry of the GENERAL file; the stored string is returned as
		// is, and a missing or empty entry gives null.
		SharedPreferences sharedPreferences = context.getSharedPreferences(GENERAL_PREF, Context.MODE_PRIVATE);
		String currentIntent =  null;
		try {
			String jsonString = sharedPreferences.getString(CP_CURRENT_ITEM,"");
			if(!jsonString.equals("")){
				currentIntent = jsonString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentIntent;
	}

	/**
	 * updating the current intent in the general
	 * @param context
	 */
	public static void refreshGeneralData(Context context,String  generalData){
		// Overwrites the CP_CURRENT_ITEM entry that getGeneralData reads; Android treats a null
		// value passed to putString as removal of the entry.
		SharedPreferences shared = context.getSharedPreferences(GENERAL_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(CP_CURRENT_ITEM, generalData);
		editor.commit();
	}

	/**
	 * storing the hiearchy array of a product under its program id
	 * @param context
	 * @param uniqueKey
	 */
	public static void setUniqueKeyHiearchy(Context context, String uniqueKey, JSONArray hiearchyArray){
		// Stores the array's JSON text under the program id itself as the preference key, not
		// inside a mode object, so getHiearchyPath and the other mode-keyed readers don't see it.
		// A null array throws NullPointerException.
		SharedPreferences sharedPreferences = context.getSharedPreferences(HIEARCHY_PREF, Context.MODE_PRIVATE);
		String programId = getProgramId(uniqueKey);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// remove and put go through one editor and are committed together, so the entry ends up
		// holding the new text.
		editor.remove(programId);
		editor.putString(programId, hiearchyArray.toString());
		editor.commit();
	}

	public static String getAppPreferancesValue(String key, Context context){
		// Uses key both as the preferences file name and as the entry name inside it, returning ""
		// when absent.
		return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * scroll position
	 * @param context
	 */
	public static void refreshScrollPosition(Context context,int position){
		// Saves the position in the GENERAL file, next to the current item string.
		SharedPreferences shared = context.getSharedPreferences(GENERAL_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(CP_CURRENT_ITEM_POSITION, position);
		editor.commit();
	}

	/**
	 * reading the saved scroll position
	 * @param context
	 */
	public static int getScrollPosition(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(GENERAL_PREF, Context.MODE_PRIVATE);
		// -1 is returned when no position has been saved, and also when reading fails, so callers
		// can tell "nothing saved" from position 0.
		int position  = -1;
		try {
			position = sharedPreferences.getInt(CP_CURRENT_ITEM_POSITION,-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * converting the json array of the parent hierarchy to a map keyed by order
	 * @param jsonString
	 * @return
	 */
	public static Map<Integer, Hierarchy> getParentHiearchyMap(String jsonString){
		// Builds an ord-to-entry map from the JSON array text, keeping array order through
		// LinkedHashMap: [{"id":"5","ord":1},{"id":"9","ord":2}] maps 1 to id 5 and 2 to id 9.
		Map<Integer,Hierarchy> map = new LinkedHashMap<Integer, Hierarchy>();
		try {
			JSONArray myArray = new JSONArray(jsonString);
			for(int i = 0; i <myArray.length() ; i++){
				JSONObject object = myArray.getJSONObject(i);
				// optInt gives 0 when "ord" is missing or not numeric, so all such entries land on
				// key 0.
				Integer order = object.optInt(CP_BOOKMARK_HIEARCHY_ORDER);
				String id   = object.optString(CP_ID);
				Hierarchy hierarchy = new Hierarchy();
				hierarchy.id = id;
				hierarchy.order = order;
				// A repeated ord replaces the earlier entry but keeps its original place in
				// iteration order. If parsing fails partway, the entries read so far are returned.
				map.put(order,hierarchy);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static String getCurrencySymbol(Context context, String currenyType){
		// Returns "" for null, empty or the literal text "null"; otherwise the symbol Currency
		// gives for the ISO code in the device's default locale.
		String currencySymbol = "";
		try {
			System.out.println("currency+++"+currenyType);
			if (currenyType != null && !currenyType.isEmpty() && !currenyType.equals("null"))
				currencySymbol = Currency.getInstance(currenyType).getSymbol();
		} catch (Exception e) {
			e.printStackTrace();
			// Currency.getInstance throws IllegalArgumentException for a code it doesn't
			// recognise, and that case returns "Rs." instead of "".
			currencySymbol = "Rs.";
		}
		System.out.println("currencySymbol+++"+currencySymbol);


		return currencySymbol;
	}

	/**
	 * Maps a raw status int to a label: 0 and 3 both give the subscribe label, 1 the
	 * approval-pending label and 2 the approved label; any other number returns "". The checks are
	 * separate ifs, but since the values differ at most one matches.
	 */
	public static String getSubscribeStatusString(Context context, int subscribeType) {
		String string = "";

		if (CP_ENUM_SUBSCRIBE_STATUS.CP_SUBSCRIBE_STATUS_START.getValue() == subscribeType)
		{
			string = context.getResources().getString(R.string.ct_subscribe);
		}
		if(CP_ENUM_SUBSCRIBE_STATUS.CP_SUBSCRIBE_STATUS_PENDING.getValue() == subscribeType)
		{
			string = context.getResources().getString(R.string.ct_approvalPending);
		}
		if(CP_ENUM_SUBSCRIBE_STATUS.CP_SUBSCRIBE_STATUS_APPROVED.getValue() == subscribeType)
		{
			string = context.getResources().getString(R.string.ct_approved);
		}
		if(CP_ENUM_SUBSCRIBE_STATUS.CP_SUBSCRIBE_STATUS_FAILED.getValue() == subscribeType)
		{
			string = context.getResources().getString(R.string.ct_subscribe);
		}

		return string;
	}

	public static void startGifImage(ImageView gifImage, Context context) {
		// Shows the view and runs the loader drawable as a frame animation tinted with the theme's
		// secondary color.
		gifImage.setVisibility(View.VISIBLE);
		gifImage.setBackgroundResource(R.drawable.loader);
		// The cast needs R.drawable.loader to resolve to an AnimationDrawable; any other drawable
		// type throws ClassCastException, which this method doesn't catch.
		AnimationDrawable animationbag = (AnimationDrawable) gifImage
				.getBackground();
		// SRC_IN keeps each frame's alpha and paints it in the given color, so the loader's shape
		// stays and only its color changes.
		animationbag.setColorFilter(Drawables.getThemeColor(context,
				R.attr.secondary_color), PorterDuff.Mode.SRC_IN);
		animationbag.start();
	}

	public static void stopGifImage(ImageView imageViewGIF) {
		// Hides the view before stopping; if the background isn't an AnimationDrawable or is null,
		// the exception is caught and printed, and the view still ends up hidden because that call
		// ran first.
		try {
			imageViewGIF.setVisibility(View.GONE);
			AnimationDrawable animationbag = (AnimationDrawable) imageViewGIF
					.getBackground();
			animationbag.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String concatinateRootrepositoryURL(String strURL) {
		String url = "";
		if (!strURL.startsWith("http://") && !strURL.startsWith("https://")) {
			url = Constants.LMS_IMAGE_DOWNLOAD_PATH + strURL;
		} else {
			url = strURL;
		}
		return url;
	}

	/**
	 * Current device-local time as "yyyy-MM-dd HH:mm:ss" with a 24-hour clock, or "" if formatting
	 * throws.
	 */
	public static String dataTime() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateToPrint = sdf.format(Calendar.getInstance().getTime());
			return dateToPrint;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static int compareDateTime(String stratDate, String endDate,
									  String organizationId) {
		try {
			// Returns -1 when now is before the start, 0 when strictly between start and end, 1
			// otherwise, and 2 when the start lies before the fixed reference moment parsed below.
			// Now equal to the start counts as 1, not 0. Inputs are read as "yyyy-MM-dd HH:mm:ss"
			// in the device time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Formatting now and parsing it back drops milliseconds, so now is compared at
			// whole-second precision.
			String dateToPrint = dateFormat.format(Calendar.getInstance()
					.getTime());
			dateToPrint = dateToPrint.replaceAll("p.m.", "PM");
			dateToPrint = dateToPrint.replaceAll("a.m.", "AM");
			// A start or end string that doesn't match the pattern, for example a date without a
			// time, throws ParseException here and sends control to the fallback below.
			Date cDate = dateFormat.parse(dateToPrint);
			Date sDate = dateFormat.parse(stratDate);
			Date eDate = dateFormat.parse(endDate);
			// Checked before the range tests, so a start before this point returns 2 whatever the
			// end value is.
			Date a = dateFormat.parse("1970-01-01 00:00:00");
			if (sDate.before(a)) {
				return 2;
			} else {
				// Both comparisons are strict: being exactly at the start or exactly at the end
				// falls to the last branch and returns 1.
				if (cDate.before(sDate)) {
					return -1;
				} else if (cDate.after(sDate) && cDate.before(eDate)) {
					return 0;
				} else {
					return 1;
				}
			}
		} catch (Exception e) {
			// Retries with a pattern chosen by organization: one code keeps the full date-time
			// pattern and every other id, including the second code checked, uses yyyy-MM-dd.
			// DateFormat.parse(String) stops at the end of the pattern, so yyyy-MM-dd also accepts
			// a full date-time string and ignores its time.
			try {
				String dateFormate = "";
				// A null organizationId throws NullPointerException here, which the inner catch
				// absorbs, so the method ends at the final return -1.
				if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
					dateFormate = "yyyy-MM-dd HH:mm:ss";
				else if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_WAO))
					dateFormate = "yyyy-MM-dd";
				else
					dateFormate = "yyyy-MM-dd";
				// Under yyyy-MM-dd, now becomes today's midnight, and the 2 result for early
				// starts is never produced on this path.
				SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormate);
				String dateToPrint = dateFormat.format(Calendar.getInstance()
						.getTime());
				dateToPrint = dateToPrint.replaceAll("p.m.", "PM");
				dateToPrint = dateToPrint.replaceAll("a.m.", "AM");

				stratDate = stratDate.replaceAll("p.m.", "PM");
				stratDate = stratDate.replaceAll("a.m.", "AM");

				endDate = endDate.replaceAll("p.m.", "PM");
				endDate = endDate.replaceAll("a.m.", "AM");

				Date cDate = dateFormat.parse(dateToPrint);
				Date sDate = dateFormat.parse(stratDate);
				Date eDate = dateFormat.parse(endDate);

				// Same strict boundaries as above, so under the date-only pattern a start equal to
				// today gives 1.
				if (cDate.before(sDate)) {
					return -1;
				} else if (cDate.after(sDate) && cDate.before(eDate)) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when both parse attempts fail, so unreadable input reads as "not started
		// yet".
		return -1;
	}

	public static String convertToCurrentTimeZone(String stratDate) {
		String convetedCurrentTimeZoneDate = "";
		try {
			// Reinterprets a "yyyy-MM-dd HH:mm:ss" string from UTC into the device's time zone:
			// 10:00:00 UTC comes out as 15:30:00 on a device set to UTC+05:30, with the date
			// rolling over when the shift crosses midnight. Unparsable input returns "".
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date sDate = dateFormat.parse(stratDate);
			SimpleDateFormat targetDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			targetDateFormat.setTimeZone(TimeZone.getDefault());
			convetedCurrentTimeZoneDate = targetDateFormat.format(sDate);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return convetedCurrentTimeZoneDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static int compareDate(String stratDate, String endDate,
								  String organizationId) {
		try {
			String dateFormate = "";
			// Like compareDateTime, but the end is widened to the last second of its day and the
			// start is inclusive: -1 before start, 0 from start up to 23:59:59 of the end day, 1
			// after. An empty start counts as today, so only the end limits the range.
			if (organizationId
					.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
				dateFormate = "yyyy-MM-dd HH:mm:ss";
			else if (organizationId.equals(CoursePlayerConstants.VOCATIONAL_WAO))
				dateFormate = "yyyy-MM-dd";
			else
				dateFormate = "yyyy-MM-dd";
			// Every organization id except one selects the date-only pattern, so for most callers
			// now is today's midnight and a start equal to today gives 0.
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormate);
			String dateToPrint = dateFormat.format(Calendar.getInstance()
					.getTime());
			dateToPrint = dateToPrint.replaceAll("p.m.", "PM");
			dateToPrint = dateToPrint.replaceAll("a.m.", "AM");

			// parse stops at the end of the pattern, so a full date-time string read with
			// yyyy-MM-dd keeps only its date part.
			Date cDate = dateFormat.parse(dateToPrint);
			Date sDate = null;
			//checking if the start date is availavle or not
			if (stratDate.isEmpty() || stratDate.equals("")) {
				// if it is empty setting the value to current date to avoid crashes
				sDate = dateFormat.parse(dateToPrint);
			} else {
				sDate = dateFormat.parse(stratDate);
			}

			// An empty or unreadable end throws here and falls through to the fallback, where the
			// same failure ends in -1.
			Date eDate = dateFormat.parse(endDate);
			// Setting HOUR_OF_DAY to 23 gives 23:00 of the end day, and the bound becomes
			// 23:59:59 of the end day.
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(eDate);
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			Date endDatePlus = endCal.getTime();


			// With dates only, now (today's midnight) is before endDatePlus on the end day itself,
			// so the last day still returns 0.
			if (cDate.before(sDate)) {
				return -1;
			} else if ((cDate.after(sDate) || cDate.equals(sDate)) && cDate.before(endDatePlus)) {
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			// Retry path with the same per-organization pattern choice; unlike the path above, an
			// empty start is parsed directly and throws, which ends in -1.
			try {
				String dateFormate = "";
				if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
					dateFormate = "yyyy-MM-dd HH:mm:ss";
				else if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_WAO))
					dateFormate = "yyyy-MM-dd";
				else
					dateFormate = "yyyy-MM-dd";
				SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormate);
				String dateToPrint = dateFormat.format(Calendar.getInstance()
						.getTime());
				dateToPrint = dateToPrint.replaceAll("p.m.", "PM");
				dateToPrint = dateToPrint.replaceAll("a.m.", "AM");

				stratDate = stratDate.replaceAll("p.m.", "PM");
				stratDate = stratDate.replaceAll("a.m.", "AM");

				endDate = endDate.replaceAll("p.m.", "PM");
				endDate = endDate.replaceAll("a.m.", "AM");

				Date cDate = dateFormat.parse(dateToPrint);
				Date sDate = dateFormat.parse(stratDate);
				Date eDate = dateFormat.parse(endDate);


				// Here the end is shifted by 23 hours and 59 minutes from the parsed value instead
				// of being set to the end of its day; from a midnight end this gives 23:59:00
				// rather than 23:59:59, and an end at 10:00 moves to 09:59 of the following day.
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(eDate);
				endCal.add(Calendar.HOUR, 23);
				endCal.add(Calendar.MINUTE, 59);
				Date endDatePlus = endCal.getTime();
				if (cDate.before(sDate)) {
					return -1;
				} else if ((cDate.after(sDate) || cDate.equals(sDate)) && cDate.before(endDatePlus)) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when both attempts throw, which includes a null organizationId or null date
		// strings.
		return -1;
	}

	public static String convertDateFormatForTest(String stratDate, String organizationId) {
		// Rewrites a "yyyy-MM-dd HH:mm:ss" string for display as "dd MMM yyyy hh:mm a": a time of
		// 14:05:00 comes out as 02:05 PM after the date, with month and AM/PM text in the device's
		// default locale. Both organization branches read the same pattern, and any failure
		// returns the input unchanged.
		try {
			String dateFormate = "";
			// A null organizationId throws here; the catch repeats the equals call, throws again,
			// and the innermost catch returns stratDate as given.
			if (organizationId.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
				dateFormate = "yyyy-MM-dd HH:mm:ss";
			else {
				dateFormate = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
				Date date = readFormat.parse(stratDate);
				SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
				String formattedString = writeFormat.format(date);
				Log.i("", formattedString);
				return formattedString;

			}
			SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
			Date date = readFormat.parse(stratDate);
			SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
			String formattedString = writeFormat.format(date);
			Log.i("", formattedString);
			return formattedString;
		} catch (Exception e) {
			// The retry reads with the same pattern as the first attempt, so input rejected above
			// reaches return stratDate below.
			try {
				String dateFormate = "";
				if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_JETKING)) {
					dateFormate = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
					Date date = readFormat.parse(stratDate);
					SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
					String formattedString = writeFormat.format(date);
					Log.i("", formattedString);
					return formattedString;
				}
				else {
					dateFormate = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
					Date date = readFormat.parse(stratDate);
					SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
					String formattedString = writeFormat.format(date);
					Log.i("", formattedString);
					return formattedString;

				}
			} catch (Exception e1) {
				return stratDate;
			}
		}
	}

	/**
	 * Same reading as convertDateFormatForTest but keeps only the date, written as "dd MMM yyyy"
	 * with a locale-dependent month name; unreadable or null input comes back unchanged.
	 */
	public static String convertDateFormat(String stratDate, String organizationId) {
		try {
			String dateFormate = "";
			if (organizationId.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
				dateFormate = "yyyy-MM-dd HH:mm:ss";
			else {
				dateFormate = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
				Date date = readFormat.parse(stratDate);
				// The time part is read and then dropped by the output pattern, with no time zone
				// change.
				SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy");
				String formattedString = writeFormat.format(date);
				Log.i("", formattedString);
				return formattedString;

			}
			SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
			Date date = readFormat.parse(stratDate);
			SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy");
			String formattedString = writeFormat.format(date);
			Log.i("", formattedString);
			return formattedString;


		} catch (Exception e) {
			try {
				String dateFormate = "";
				if (organizationId
						.equals(CoursePlayerConstants.VOCATIONAL_JETKING))
					dateFormate = "yyyy-MM-dd HH:mm:ss";
				else {
					dateFormate = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
					Date date = readFormat.parse(stratDate);
					SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy");
					String formattedString = writeFormat.format(date);
					Log.i("", formattedString);
					return formattedString;

				}
				SimpleDateFormat readFormat = new SimpleDateFormat(dateFormate);
				Date date = readFormat.parse(stratDate);
				SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM yyyy");
				String formattedString = writeFormat.format(date);
				Log.i("", formattedString);
				return formattedString;
			} catch (Exception e1) {
				// The last fallback returns the original string rather than "", so callers may get
				// back the raw server format.
				return stratDate;
			}
		}
	}

	/**
	 * Parses a "dd LLL yyyy" date, moves it by noOfDays and formats it back the same way; Calendar
	 * carries over month and year ends, so the 28th of a 30-day month plus 5 gives the 3rd of the
	 * next month. A negative count moves back; unparsable input returns "".
	 */
	public static String addDaysToDate(String inputDateString, int noOfDays) {
		String date = "";
		try {
			// LLL is the standalone month text, so input is read with the default locale's month
			// names.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd LLL yyyy");
			Date inputDate = dateFormat.parse(inputDateString);
			Calendar cal = Calendar.getInstance();
			cal.setTime(inputDate);
			cal.add(Calendar.DATE, noOfDays);
			date = dateFormat.format(cal.getTime());
			Log.i("", inputDateString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Returns 1 when today's day and month fall inside the start-to-end window, ignoring the years
	 * of all three dates, and 0 otherwise or when parsing fails. With start on the 25th of one
	 * month and end on the 5th of the next, the 28th of the start month and the 3rd of the end
	 * month give 1, and the 10th of the end month gives 0.
	 */
	public static int compareBirthDate(String startDate, String endDate) {
		int dateUpdated = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd LLL yyyy");
			Calendar current = Calendar.getInstance();
			// Formatting now and parsing it back below strips the time of day, so only the
			// calendar date is compared.
			String date = dateFormat.format(current.getTime());

			Date inputStartDate = dateFormat.parse(startDate);
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(inputStartDate);

			Date inputEndDate = dateFormat.parse(endDate);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(inputEndDate);

			Date inputDate = dateFormat.parse(date);
			current.setTime(inputDate);

			// Windows are compared by month field only: when start and end months match, only days
			// within that one month count.
			boolean startEndEqual = (startCal.get(Calendar.MONTH) == endCal
					.get(Calendar.MONTH));

			if (startEndEqual) {
				// Same month: start day <= today's day <= end day and today is in that month; a
				// start day after the end day matches no day.
				if (startCal.get(Calendar.DAY_OF_MONTH) <= current
						.get(Calendar.DAY_OF_MONTH)
						&& current.get(Calendar.DAY_OF_MONTH) <= endCal
						.get(Calendar.DAY_OF_MONTH)
						&& (current.get(Calendar.MONTH) == startCal
						.get(Calendar.MONTH))) {
					dateUpdated = 1;
				}
			} else {
				// When the months differ, today must be on or after the start day in the start
				// month, or on or before the end day in the end month.
				if ((startCal.get(Calendar.DAY_OF_MONTH) <= current
						.get(Calendar.DAY_OF_MONTH) && current
						.get(Calendar.DAY_OF_MONTH) <= current
						.getActualMaximum(Calendar.DAY_OF_MONTH)
						&& current.get(Calendar.MONTH) == startCal.get(Calendar.MONTH))
						|| (endCal.getActualMinimum(Calendar.DAY_OF_MONTH) <= current
						.get(Calendar.DAY_OF_MONTH) && current
						.get(Calendar.DAY_OF_MONTH) <= endCal
						.get(Calendar.DAY_OF_MONTH)
						&& current.get(Calendar.MONTH) == endCal.get(Calendar.MONTH))) {
					dateUpdated = 1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the start and end months are checked, so any day in a month lying strictly between
		// them leaves the result at 0.
		return dateUpdated;
	}

	/**
	 * Whole values print without a decimal part and others through %s: 3.0 gives "3" and 2.5 gives
	 * "2.5".
	 */
	public static String formatFloating(double point) {
		String pointString = "";
		// Casting to long truncates toward zero, so only whole numbers compare equal; NaN,
		// infinities and values beyond long's range fail the test and print through %s, for
		// example "NaN" or "1.0E20".
		long longPoint = (long) point;
		if (point == longPoint)
			pointString = String.format("%d", longPoint);
		else
			pointString = String.format("%s", point);
		return pointString;
	}

	/**
	 * Maps the active user's type to a comma-joined list of type codes by substring checks in a
	 * fixed order, so a type containing both "EMPLOYEE" and "FRANCHISE" gets the EMPLOYEE list,
	 * and a type matching none gives "RETAIL".
	 */
	public static String getUserTypeCode(Context context) {
		User user = User.getActiveUser(context);
		String userType = user.getUserType();
		if (userType.contains("EMPLOYEE"))
			return "EMPLOYEE,RETAIL,FRANCHISE";
		else if (userType.contains("FRANCHISE"))
			return "FRANCHISE,RETAIL";
		else if (userType.contains("ALL"))
			return "ALL";
		else
			return "RETAIL";
	}

	/**
	 * Separate preferences file for package-to-session links, one entry per package id.
	 */
	private static final String TAGGED_SESSION_SHARED_PREFERENCE = "tagged_session_shared_preference";


	/**
	 * A later call with the same packageId overwrites the stored session id.
	 */
	public static void saveTaggedSessionInSharedPreference(Context context,String packageId,String sessionId){
		SharedPreferences preferences = context.getSharedPreferences(TAGGED_SESSION_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(packageId,sessionId);
		editor.commit();
	}

	/**
	 * Returns "" when no session was saved for the package.
	 */
	public static String getTaggedSessionInSharedPreference(Context context,String packageId){
		SharedPreferences preferences = context.getSharedPreferences(TAGGED_SESSION_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getString(packageId, "");
	}

	/**
	 * Same count as getHiearchyLength, splitting on a literal "_" instead of the constant.
	 */
	public static int getIDLength(String id) {
		String[] hiearchyArray = id.split("_");
		return hiearchyArray.length;
	}


}
