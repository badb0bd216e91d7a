/*
 * Turns web-service replies about ask-an-expert questions and discussion-forum posts into writes
 * and reads on the local post store, and reports each outcome as a broadcast on intentFilterName.
 * The parcelName given to the constructor picks one operation for the whole instance.
 * volleyFetchData may send a session-validation POST ahead of the real request. dataOperation
 * checks the reply and queues AsyInsertPostData for writes, while executeSelect queues
 * AysSeleteUpdateData for reads; both tasks branch again on parcelName in onPostExecute to pick
 * the extra's type. For the two ask-an-expert fetches, the insert task hands its result to
 * executeSelect, so each write is followed by a read.
 */
package com.excel.mlearn.features.course_player.posts.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.view.PostsController;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.WebConstants;
import com.excel.mlearn.web_service.data_service.DataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.excel.mlearn.web_service.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPostsDataService extends DataService {

	/**
	 * Sent as the extra value when the device has no network, and, for the three ask-an-expert
	 * parcels only, when the service reports its error code; the other parcels get "serviceError"
	 * in that case.
	 */
	public static final String NETWORK_ERROR = "networkError";
	/**
	 * Each key below is compared with parcelName to pick one operation, and the same string is
	 * also the extra key under which the broadcast carries its payload.
	 */
	public static final String GET_POST_LIST = "getPostList";
	public static final String ADD_POST = "addPost";
	public static final String GET_POST_LIST_FOR_DISCFORUM_REPLY = "getPostListForDiscForumReply";

	public static final String SEND_ASKANEXPERT_QUESTION = "sendAskAnExpertQuestion";
	public static final String GET_ADDED_POST_QUESTIONS_LIST = "getAddedPostQuestionsList";

	public static final String GET_ASKANEXPERT_POSTS_DATA = "getAskAnExpertPostsData";
	public static final String GET_ASKANEXPERT_FILTERED_POSTS_DATA = "getAskAnExpertFilteredPostsData";

	/**
	 * The four discussion-forum keys also travel as params[0] into AsyInsertPostData, whose
	 * doInBackground branches on that value while its onPostExecute branches on parcelName.
	 */
	public static final String DISCUSSION_FORUM_SERVICE_CREATE_POST = "service_discussionforum_create_post";
	public static final String DISCUSSION_FORUM_SERVICE_REPLY_FOR_POST = "service_discussionforum_reply_for_post";
	public static final String DISCUSSION_FORUM_SERVICE_GET_POSTS = "service_discussionforum_posts";
	public static final String DISCUSSION_FORUM_SERVICE_GET_REPLY_POSTS = "service_discussionforum_get_replies";

	/**
	 * Each background branch that needs it builds a new controller here, so nothing carries over
	 * from one task to the next.
	 */
	private PostsController postsController;

	/**
	 * Set by volleyFetchData and read by dataOperation; as instance fields, the most recent
	 * request decides whether a reply from validateSessionRequestURl goes to
	 * validateSessionResponse.
	 */
	boolean isValidateSessionRequired;
	String validateSessionRequest, validateSessionRequestURl;
	String requestURL;
	/**
	 * Every dispatch site sets this to false just before testing it, so the execute() branch is
	 * the one that runs.
	 */
	boolean parallelExecutionRequired = true;

	/**
	 * parcelName is compared in every branch below, and intentFilterName becomes the action of
	 * each Intent this class broadcasts.
	 */
	public UserPostsDataService(Context context, String intentFilterName,
			String parcelName) {
		super(context, intentFilterName, parcelName);
	}

	// ------------------------CLASS: DATABASE SELECT OPERATION -----------------------

	private class AysSeleteUpdateData extends AsyncTask<String, Void, Object> {

		/**
		 * The params layout differs per branch. For GET_POST_LIST and
		 * GET_POST_LIST_FOR_DISCFORUM_REPLY, params[0] is a selection and params[1] its one
		 * argument. For SEND_ASKANEXPERT_QUESTION, params[2] to params[9] are the post fields that
		 * dataOperation fills in.
		 */
		@Override
		protected Object doInBackground(String... params) {

			if (parcelName.equals(GET_POST_LIST)) {
				postsController = new PostsController(getContext());
				return postsController.getPostList(params[0], new String[]{params[1]});

			} else if (parcelName.equals(SEND_ASKANEXPERT_QUESTION)) {
				postsController = new PostsController(getContext());


				// params[8] carries the post level as text ("1" from dataOperation);
				// Integer.parseInt throws NumberFormatException on non-numeric text.
				DbPosts posts = postsController.buildInsertionData(params[2], params[3], params[4], params[5], params[6],
						params[7], Integer.parseInt(params[8]), params[9]);

				ArrayList<DbPosts> postsArrayList = new ArrayList<>();
				postsArrayList.add(posts);

				return postsController.addPost(postsArrayList);

			} else if (parcelName.equals(GET_ADDED_POST_QUESTIONS_LIST)) {
				postsController = new PostsController(getContext());
				// params[0] is a selection with two placeholders, filled in order by params[1] and
				// params[2].
				return postsController.getPostQuestionsList(params[0], new String[]{params[1], params[2]});

			} else if (parcelName.equals(GET_POST_LIST_FOR_DISCFORUM_REPLY)) {
				postsController = new PostsController(getContext());
				return postsController.getPostListForDiscForumReply(params[0], new String[]{params[1]});
			} else if (parcelName.equals(GET_ASKANEXPERT_POSTS_DATA)) {
				// params[0] is the insert result that AsyInsertPostData passed as text through
				// executeSelect; it is returned unchanged and turned into a Boolean in
				// onPostExecute.
				return params[0];
			} else if (parcelName.equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
				postsController = new PostsController(getContext());
				// The filtered variant ignores params and lists every stored post of the
				// ask-an-expert type.
				return postsController.getPostList("postType=?",
						new String[]{PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT});
			}
			// Any other parcelName yields null, and onPostExecute then broadcasts nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// The casts assume doInBackground returned an ArrayList of UserPost for the same
			// parcelName. This branch, SEND_ASKANEXPERT_QUESTION and GET_ASKANEXPERT_POSTS_DATA
			// send no "parcelType" extra, unlike the two list branches below.
			if (parcelName.equals(GET_POST_LIST) || parcelName.equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
				Intent intent = new Intent(intentFilterName);
				intent.putParcelableArrayListExtra(parcelName,
						(ArrayList<UserPost>) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(SEND_ASKANEXPERT_QUESTION)) {

				Intent inForBundle = new Intent(intentFilterName);
				inForBundle.putExtra(parcelName, (Boolean) result);
				sendBroadcast(inForBundle);
			} else if (parcelName.equals(GET_ADDED_POST_QUESTIONS_LIST)) {
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putParcelableArrayListExtra(parcelName,
						(ArrayList<UserPost>) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(GET_POST_LIST_FOR_DISCFORUM_REPLY)) {
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putParcelableArrayListExtra(parcelName,
						(ArrayList<UserPost>) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(GET_ASKANEXPERT_POSTS_DATA)) {
				Intent inForBundle = new Intent(intentFilterName);
				// Boolean.valueOf gives true only for "true" in any letter case, so any other
				// insert result text, such as "1", is reported as false.
				inForBundle.putExtra(parcelName, Boolean.valueOf(result.toString()));
				sendBroadcast(inForBundle);
			}
		}
	}

	// --------------------------CLASS: DATABASE UPDATE OPERATION ----------------------------

	private class AsyInsertPostData extends AsyncTask<String, Void, Object> {

		/**
		 * For the fetch branches, params[2] is the whole response JSON and params[3] to params[5]
		 * are parentId, postType and hierarchyId from callbackData. For create and reply,
		 * params[2] to params[9] are node id, user id, post id, text, author, type, level and
		 * date, and reply adds hierarchyId as params[10].
		 */
		@Override
		protected Object doInBackground(String... params) {
			// Both ask-an-expert fetches arrive with params[0] equal to
			// GET_ASKANEXPERT_POSTS_DATA, so they store data the same way; only onPostExecute,
			// keyed on parcelName, tells them apart.
			if (params[0].equals(GET_ASKANEXPERT_POSTS_DATA) || params[0].equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
				PostsController postsController = new PostsController(getContext());
				// delete post data before inserting
				postsController.deletePosts("");
				// The raw insert result goes back to onPostExecute, which passes its text on to
				// executeSelect.
				return postsController.insertPostsData(params[2], PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT);

			} else if (params[0].equals(DISCUSSION_FORUM_SERVICE_GET_POSTS)) {
				PostsController postsController = new PostsController(getContext());
				// delete post data before inserting
				postsController.deletePosts("");
				// The insert result is ignored; the broadcast list comes from reading back posts
				// with params[3] as parentId and params[4] as postType.
				postsController.insertPostsData(params[2], PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM);
				return postsController.getPostQuestionsList("parentId=? AND postType=?",
						new String[]{params[3], params[4]});


			} else if (params[0].equals(DISCUSSION_FORUM_SERVICE_GET_REPLY_POSTS)) {
				PostsController postsController = new PostsController(getContext());
				// Only rows whose postLevel is not 1 are cleared, so top-level posts stay while
				// earlier replies are replaced by the fresh ones.
				postsController.deletePosts("where postLevel != 1");
				postsController.insertPostsReplyData(params[2], params[4], params[5]);
				// The hierarchyId is wrapped in % on both sides, so any parentId that contains it
				// anywhere as a substring matches, not only an equal one.
				return postsController.getPostListForDiscForumReply("parentId LIKE ?  AND " +
						"postType=?", new String[]{"%" + params[5] + "%", params[4]});


			} else if (params[0].equals(DISCUSSION_FORUM_SERVICE_CREATE_POST)) {
				PostsController postsController = new PostsController(getContext());

				DbPosts posts = postsController.buildInsertionData(params[2], params[3], params[4], params[5], params[6],
						params[7], Integer.parseInt(params[8]), params[9]);

				ArrayList<DbPosts> postsArrayList = new ArrayList<>();
				postsArrayList.add(posts);

				// On success the post id (params[4]) that the service returned is handed back; a
				// failed insert gives "" rather than null.
				if (postsController.addPost(postsArrayList))
					return params[4];
				else
					return "";


			} else if (params[0].equals(DISCUSSION_FORUM_SERVICE_REPLY_FOR_POST)) {
				PostsController postsController = new PostsController(getContext());

				// Reply rows take hierarchyId (params[10]) in the first slot, where the other
				// inserts put the node id, and dataOperation sends level "2" in params[8].
				DbPosts posts = postsController.buildInsertionData(params[10], params[3], params[4], params[5], params[6],
						params[7], Integer.parseInt(params[8]), params[9]);

				ArrayList<DbPosts> postsArrayList = new ArrayList<>();
				postsArrayList.add(posts);

				// The stored row is converted to a UserPost for the broadcast; a failed insert
				// returns null, which is then broadcast as a null UserPost extra.
				if (postsController.addPost(postsArrayList))
					return postsController.convertToUiModel(posts);
				else
					return null;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Ask-an-expert results are not broadcast here. executeSelect starts an
			// AysSeleteUpdateData that broadcasts after reading, and toString requires the insert
			// result to be non-null.
			if (parcelName.equals(GET_ASKANEXPERT_POSTS_DATA)) {
				executeSelect(result.toString());
			} else if (parcelName.equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
				executeSelect(result.toString());
			} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_GET_POSTS)) {
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putParcelableArrayListExtra(parcelName,
						(ArrayList<UserPost>) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_GET_REPLY_POSTS)) {
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putParcelableArrayListExtra(parcelName,
						(ArrayList<UserPost>) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_CREATE_POST)) {
				// Receivers get the new post id, or "" when the local insert failed.
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putExtra(parcelName, (String) result);
				sendBroadcast(intent);
			} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_REPLY_FOR_POST)) {
				Intent intent = new Intent(intentFilterName);
				intent.putExtra("parcelType", parcelName);
				intent.putExtra(parcelName, (UserPost) result);
				sendBroadcast(intent);
			}
		}
	}

	// ---------------------- RESPONSE HANDLING -------------------------------

	@Override
	protected void dataOperation(ResponseData tempResponse) {
		// A reply is diverted to validateSessionResponse only while validation is on and its
		// serviceUrl equals the stored validation URL; every other reply falls through to the
		// parcelName branches.
		if (isValidateSessionRequired && tempResponse.serviceUrl.equals(validateSessionRequestURl)) {
			validateSessionResponse(tempResponse.response);
		} else {
			// Completion codes other than the success and error handler codes fall through both
			// tests, and nothing is broadcast.
			if (tempResponse.serviceCompletionCode == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE) {
				String response = tempResponse.response;

				// These two parcels check no statusCode: any response that parses as JSON is
				// stored.
				if (parcelName.equals(GET_ASKANEXPERT_POSTS_DATA) || parcelName.equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
					try {
						JSONObject jsonObject = new JSONObject(response);

						if (jsonObject != null) {
							parallelExecutionRequired = false;
							// Both ask-an-expert parcels pass GET_ASKANEXPERT_POSTS_DATA as the
							// task key. The null fills params[1], so the JSON text lands in
							// params[2].
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
								new AsyInsertPostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										GET_ASKANEXPERT_POSTS_DATA, null, jsonObject.toString());
							else
								new AsyInsertPostData().execute(GET_ASKANEXPERT_POSTS_DATA, null, jsonObject.toString());
						}

					} catch (JSONException e) {
						// A malformed response is logged and reported as a "serviceError" broadcast,
						// as in the other branches.
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				} else if (parcelName.equals(SEND_ASKANEXPERT_QUESTION)) {
					// The question text is not in the response; it comes from the callbackData
					// attached when the request was sent.
					String question = tempResponse.callbackData.get(
							PostsConstants.POST_QUESTION);

					try {

						JSONObject postJson = new JSONObject(response);

						// "S001" is the only status treated as success. Any other value ends in a
						// "serviceError" broadcast, and so does a missing statusCode key, because
						// getString throws JSONException.
						if (postJson.getString("statusCode").equals("S001")) {

							User activeUserInSession = User.getActiveUser(getContext());
							// The author is the first and last name joined by a space; the forum
							// create branch below uses the first name alone.
							String postedBy = activeUserInSession.getFirstName() + " " + activeUserInSession.getLastName();

							// For ask-an-expert, the user and node ids come from the response,
							// whereas the forum branches take them from callbackData.
							String postUserId = postJson.getString("postUserId");
							String postNodeId = postJson.getString("nodeID");

							String postId = postJson.getString(PostsConstants.JSON_POST_ID);

							String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
							String postCreatedDate = PostsConstants.convertToIST(postJson.getString(PostsConstants.JSON_POST_CREATED_DATE), appCode);
							parallelExecutionRequired = false;

							// The argument order must match what AysSeleteUpdateData reads in
							// params[2] to params[9]: node id, user id, post id, text, author,
							// type, level "1", date.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
								new AysSeleteUpdateData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT, "1", postCreatedDate);
							else
								new AysSeleteUpdateData().execute(parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT, "1", postCreatedDate);

						} else {
							Intent inForBundle = new Intent(intentFilterName);
							inForBundle.putExtra("parcelType", parcelName);
							inForBundle.putExtra(parcelName, "serviceError");
							sendBroadcast(inForBundle);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_GET_POSTS)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// parentId and postType are the values the caller put in callbackData;
						// AsyInsertPostData uses them to filter what it reads back.
						Map<String, String> mapData = tempResponse.callbackData;

						if (jsonObject != null) {
							if (jsonObject.getString("statusCode").equals("S001")) {
								parallelExecutionRequired = false;
								// The arguments are key, null, response JSON, parentId and
								// postType, matching params[2] to params[4] in the GET_POSTS
								// branch of AsyInsertPostData.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
									new AsyInsertPostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
											parcelName, null, jsonObject.toString(), mapData.get("parentId"), mapData.get("postType"));
								else
									new AsyInsertPostData().execute(
											parcelName, null, jsonObject.toString(), mapData.get("parentId"), mapData.get("postType"));
							} else {
								Intent inForBundle = new Intent(intentFilterName);
								inForBundle.putExtra("parcelType", parcelName);
								inForBundle.putExtra(parcelName, "serviceError");
								sendBroadcast(inForBundle);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_GET_REPLY_POSTS)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Map<String, String> mapData = tempResponse.callbackData;

						if (jsonObject != null) {
							if (jsonObject.getString("statusCode").equals("S001")) {
								parallelExecutionRequired = false;
								// hierarchyId becomes params[5], which ties the inserted replies
								// together and serves as the LIKE filter when they are read back.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
									new AsyInsertPostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
											parcelName, null, jsonObject.toString(),
											mapData.get("parentId"), mapData.get("postType"), mapData.get("hierarchyId"));
								else
									new AsyInsertPostData().execute(
											parcelName, null, jsonObject.toString(),
											mapData.get("parentId"), mapData.get("postType"), mapData.get("hierarchyId"));

							} else {
								Intent inForBundle = new Intent(intentFilterName);
								inForBundle.putExtra("parcelType", parcelName);
								inForBundle.putExtra(parcelName, "serviceError");
								sendBroadcast(inForBundle);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_CREATE_POST)) {
					try {
						JSONObject postJson = new JSONObject(response);
						if (postJson.getString("statusCode").equals("S001")) {

							String question = tempResponse.callbackData.get(PostsConstants.POST_QUESTION);

							User activeUserInSession = User.getActiveUser(getContext());
							String postedBy = activeUserInSession.getFirstName();

							// The forum create branch takes the user and node ids from the
							// callbackData keys "postUserId" and "nodeId"; only postId and
							// postCreatedDate come from the response.
							String postUserId = tempResponse.callbackData.get("postUserId");
							String postNodeId = tempResponse.callbackData.get("nodeId");

							String postId = postJson.getString("postId");

							String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
							String postCreatedDate = PostsConstants.convertToIST(postJson.getString("postCreatedDate"), appCode);
							parallelExecutionRequired = false;

							// Create stores the post at level "1"; the reply branch below uses
							// "2".
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
								new AsyInsertPostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM, "1", postCreatedDate);
							else
								new AsyInsertPostData().execute(parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM, "1", postCreatedDate);

						} else {
							Intent inForBundle = new Intent(intentFilterName);
							inForBundle.putExtra("parcelType", parcelName);
							inForBundle.putExtra(parcelName, "serviceError");
							sendBroadcast(inForBundle);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				} else if (parcelName.equals(DISCUSSION_FORUM_SERVICE_REPLY_FOR_POST)) {
					try {
						JSONObject postJson = new JSONObject(response);
						if (postJson.getString("statusCode").equals("S001")) {

							String question = tempResponse.callbackData.get(PostsConstants.POST_QUESTION);

							User activeUserInSession = User.getActiveUser(getContext());
							String postedBy = activeUserInSession.getFirstName() + " " + activeUserInSession.getLastName();

							String postUserId = tempResponse.callbackData.get("postUserId");
							String postNodeId = tempResponse.callbackData.get("nodeId");

							String postId = postJson.getString("postId");

							String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
							String postCreatedDate = PostsConstants.convertToIST(postJson.getString("postCreatedDate"), appCode);

							String hierarchyId = tempResponse.callbackData.get("hierarchyId");
							parallelExecutionRequired = false;


							// hierarchyId is appended as params[10], and AsyInsertPostData uses it
							// in place of postNodeId when building the reply row.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parallelExecutionRequired)
								new AsyInsertPostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM, "2", postCreatedDate, hierarchyId);
							else
								new AsyInsertPostData().execute(parcelName, null,
										postNodeId, postUserId, postId,
										question, postedBy, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM, "2", postCreatedDate, hierarchyId);

						} else {
							Intent inForBundle = new Intent(intentFilterName);
							inForBundle.putExtra("parcelType", parcelName);
							inForBundle.putExtra(parcelName, "serviceError");
							sendBroadcast(inForBundle);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Intent inForBundle = new Intent(intentFilterName);
						inForBundle.putExtra("parcelType", parcelName);
						inForBundle.putExtra(parcelName, "serviceError");
						sendBroadcast(inForBundle);
					}
				}
			} else if (tempResponse.serviceCompletionCode == WebConstants.SERVICE_ERROR_HANDLER_CODE) {
				// Ask-an-expert parcels report a service error as NETWORK_ERROR, while forum
				// parcels get "serviceError".
				if (parcelName.equals(GET_ASKANEXPERT_POSTS_DATA) || parcelName.equals(SEND_ASKANEXPERT_QUESTION)
						|| parcelName.equals(GET_ASKANEXPERT_FILTERED_POSTS_DATA)) {
					Intent inForBundle = new Intent(intentFilterName);
					inForBundle.putExtra("parcelType", parcelName);
					inForBundle.putExtra(parcelName, UserPostsDataService.NETWORK_ERROR);
					sendBroadcast(inForBundle);
				} else {
					Intent inForBundle = new Intent(intentFilterName);
					inForBundle.putExtra("parcelType", parcelName);
					inForBundle.putExtra(parcelName, "serviceError");
					sendBroadcast(inForBundle);
				}
			}
        }
	}

	/**
	 * Sends the request for this instance's operation, preceded by a validation POST when the
	 * "KEY_APP_SETTING" preferences ask for one. With no network, nothing is sent and
	 * NETWORK_ERROR is broadcast instead.
	 */
	@Override
	public void volleyFetchData(RESPONSE_TYPE responseType, int method, String url,
								JSONObject jsonRequest, HashMap<String, String> callbackData) {
		if (Constants.isNetworkAvailable(getContext())) {
			try {
				SharedPreferences sharedpreferences = context.getSharedPreferences("KEY_APP_SETTING", Context.MODE_PRIVATE);
				// Only the text "true", in any letter case, turns validation on; a missing key
				// reads as "" and leaves it off.
				isValidateSessionRequired = sharedpreferences.getString("ValidateSessionRequired", "").equalsIgnoreCase("true");
				validateSessionRequest = sharedpreferences.getString("ValidateSessionRequestObj", "");
				validateSessionRequestURl = sharedpreferences.getString("ValidateSessionRequestURL", "");
				requestURL = url;
				// An empty or malformed stored request object makes this throw. The catch below
				// then skips the validation POST, but the main request is still sent after it.
				JSONObject validateSessionJson = new JSONObject(validateSessionRequest);

				// validate the session first (POST) unless this request is the validation itself
				if (isValidateSessionRequired && !validateSessionRequestURl.equalsIgnoreCase(requestURL)) {
					// The validation POST goes through the overload without callbackData, and the
					// main request is issued right after it; dataOperation tells the two replies
					// apart by URL.
					super.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, validateSessionRequestURl, validateSessionJson);
				} else {
					// When this request is itself the validation URL, clearing the flag lets its
					// reply flow to the parcelName branches instead of validateSessionResponse.
					isValidateSessionRequired = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The request body and URL are printed to standard output only when a body exists.
			if (jsonRequest != null)
				System.out.println("Request---" + jsonRequest.toString() + " --- " + url);
			super.volleyFetchData(responseType, method, url, jsonRequest, callbackData);
		} else {
			Intent inForBundle = new Intent(intentFilterName);
			inForBundle.putExtra("parcelType", parcelName);
			inForBundle.putExtra(parcelName, UserPostsDataService.NETWORK_ERROR);
			sendBroadcast(inForBundle);
		}

	}

	/**
	 * Entry point for local reads: callers pass params in the layout AysSeleteUpdateData expects
	 * for parcelName, and AsyInsertPostData calls it to read back after ask-an-expert inserts.
	 */
	@Override
	public void executeSelect(String... params) {
		super.executeSelect(params);
		// execute() queues the select on AsyncTask's default executor, the same one the insert
		// tasks above end up using.
		new AysSeleteUpdateData().execute(params);
	}


}
