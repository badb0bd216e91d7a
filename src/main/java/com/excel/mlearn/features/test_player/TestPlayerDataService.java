/*
 * Sends test-player web requests and turns the replies, or locally stored test data, into
 * broadcasts tagged with the parcel name given at construction. volleyFetchData logs each request
 * and reads session-validation settings from the "KEY_APP_SETTING" preferences. It may post a
 * validation request before the real one. dataOperation receives each reply, hands the validation
 * reply to validateSessionResponse and sorts the rest by parcel name. Downloaded tests are parsed
 * into a TestObject on a background task, while upload and report replies are forwarded as JSON
 * strings.
 */
package com.excel.mlearn.features.test_player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.LogFile;
import com.excel.mlearn.features.test_player.db_operations.DataSourceConnection;
import com.excel.mlearn.features.test_player.db_operations.JsonWrapper;
import com.excel.mlearn.features.test_player.model.TestObject;
import com.excel.mlearn.web_service.WebConstants;
import com.excel.mlearn.web_service.data_service.DataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.excel.mlearn.web_service.model.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPlayerDataService extends DataService {

	/**
	 * These parcel names are served from local storage through executeSelect, not over the
	 * network.
	 */
	public static final String LOAD_TEST = "LoadTest";
	public static final String LOAD_DOWNLOADED_TEST = "LoadDownloadedTest";
	
	/**
	 * These are the parcel names for network calls. dataOperation picks its parsing branch by
	 * comparing parcelName against them.
	 */
	public static final String TEST_SERVICE_GET_TEST_DETAILS = "GetTestDetails";
	public static final String TEST_SERVICE_UPLOAD_TEST_DETAILS = "UploadTestDetails";
	public static final String TEST_SERVICE_UPLOAD_FEEDBACK_DETAILS = "UploadFeedbackDetails";
	public static final String TEST_SERVICE_GET_FEEDBACK_DETAILS = "GetFeedbackDetails";
	public static final String TEST_SERVICE_GET_TEST_REPORT = "GetTestReport";
	public static final String TEST_SERVICE_UPLOAD_SINGLE_USER_RESPONSE = "UploadSingleUserResponse";
	public static final String GET_SURVEY_TEMPLATE = "GetSurveyTemplate";
	public static final String SUBMIT_SURVEY_DETAILS = "SubmitSurvey";
	/**
	 * Extra key for the result code: every broadcast that sets it uses 3 for a service error and 4
	 * for a delivered result.
	 */
	public final static String DATA_STATUS = "DataStatus";
	/**
	 * Each background task replaces this with a new connection before reading, so it holds the one
	 * built most recently.
	 */
	private DataSourceConnection dbConnector;
	/**
	 * volleyFetchData sets these on each request and dataOperation reads them to tell the
	 * validation reply from the main reply. A later request on the same instance overwrites them.
	 */
	boolean isValidateSessionRequired;
	String validateSessionRequest, requestURL, validateSessionRequestURl;
	Context context;

	/**
	 * The parcel name decides which branch of dataOperation and of the local tasks handles every
	 * result of this instance. The superclass gets null as its fourth argument.
	 */
	public TestPlayerDataService(Context context, String inBroadcastintentFilter, String inparcelname) {
		super(context, inBroadcastintentFilter, inparcelname, null);
		this.context = context;
	}

	@Override
	protected void dataOperation(ResponseData vResponse) {
		// A reply from the validation URL stored by the last volleyFetchData call goes to
		// validateSessionResponse, and no broadcast is sent here.
		if (isValidateSessionRequired && vResponse.serviceUrl.equals(validateSessionRequestURl))
			validateSessionResponse(vResponse.response);
		else {
			Intent broadCastIntent = new Intent(intentFilterName);
			broadCastIntent.putExtra("parcelType", parcelName);
			if (vResponse.serviceCompletionCode == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE) {
				// Download replies must carry "statusCode", with a lower-case s, equal to "S001".
				// If the key is missing, getString throws and the reply is reported as a service
				// error.
				if (parcelName.equals(TEST_SERVICE_GET_TEST_DETAILS) || parcelName.equals(TEST_SERVICE_GET_FEEDBACK_DETAILS) || parcelName.equals(GET_SURVEY_TEMPLATE)) {
					JSONObject responseObject = null;
					try {
						responseObject = new JSONObject(vResponse.response.toString());
						String statuscode = responseObject.getString("statusCode");
						// On success the code falls through to the parsing step below. Any other
						// code is logged and broadcast with status 3 and the code under
						// "errorCode".
						if (statuscode != null && statuscode.equals("S001")) {
						} else {
							new LogFile().writeTestInputsToFile("\n\n\n Test Errorrrrr Response : Time : " + Constants.getDate() + " URL : " + vResponse.serviceUrl + " ResponseObject : " + responseObject.toString());
							broadCastIntent.putExtra(parcelName, "serviceError");
							broadCastIntent.putExtra(DATA_STATUS, 3);
							broadCastIntent.putExtra("errorCode", statuscode);

							sendBroadcast(broadCastIntent);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						broadCastIntent.putExtra(parcelName, "serviceError");
						broadCastIntent.putExtra(DATA_STATUS, 3);
						sendBroadcast(broadCastIntent);
						return;
					}
					try {
						new LogFile().writeTestTimeLog("\n test download response - time : " + System.currentTimeMillis());
						new LogFile().writeTestInputsToFile("\n\n\n test download response - time : " + Constants.getDate() + " URL : " + vResponse.serviceUrl + " ResponseObject : " + responseObject.toString());
						// Parsing runs off the main thread, and its onPostExecute sends the
						// success broadcast. This branch sends nothing itself on success.
						new processDownloadedTestAsync().execute(responseObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parcelName.equals(TEST_SERVICE_UPLOAD_TEST_DETAILS) || parcelName.equals(TEST_SERVICE_UPLOAD_FEEDBACK_DETAILS) || parcelName.equals(SUBMIT_SURVEY_DETAILS)) {
					JSONObject responseObject;
					try {
						responseObject = new JSONObject(vResponse.response.toString());
						new LogFile().writeTestInputsToFile("\n\n\n Test submit Response : Time : " + Constants.getDate() + " URL : " + vResponse.serviceUrl + " ResponseObject : " + vResponse.response.toString());
						// Upload replies use "StatusCode" with a capital S, and both "S001" and
						// "C001" count as success. The raw JSON text goes to the receiver with
						// status 4.
						String statuscode = responseObject.getString("StatusCode");
						if (statuscode != null && (statuscode.equals("S001") || statuscode.equals("C001"))) {
							broadCastIntent.putExtra(parcelName, responseObject.toString());
							broadCastIntent.putExtra(DATA_STATUS, 4);
							sendBroadcast(broadCastIntent);
							return;
						} else {
							broadCastIntent.putExtra(parcelName, "serviceError");
							broadCastIntent.putExtra(DATA_STATUS, 3);
							sendBroadcast(broadCastIntent);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						broadCastIntent.putExtra(parcelName, "serviceError");
						broadCastIntent.putExtra(DATA_STATUS, 3);
						sendBroadcast(broadCastIntent);
						return;
					}
				} else if (parcelName.equals(TEST_SERVICE_GET_TEST_REPORT)) {
					JSONArray responseArray = null;
					try {
						responseArray = new JSONArray(vResponse.response.toString());
						new LogFile().writeTestInputsToFile("\n\n\n Test submit Response : Time : " + Constants.getDate() + " URL : " + vResponse.serviceUrl + " ResponseObject : " + vResponse.response.toString());
						// The status comes from the first element only. An empty array throws
						// JSONException here, which is reported as a service error.
						JSONObject firstObj = responseArray.getJSONObject(0);
						String statuscode = firstObj.getString("StatusCode");
						if (statuscode != null && statuscode.equals("S001")) {
							broadCastIntent.putExtra(parcelName, responseArray.toString());
							broadCastIntent.putExtra(DATA_STATUS, 4);
							sendBroadcast(broadCastIntent);
							return;
						} else {
							broadCastIntent.putExtra(parcelName, "serviceError");
							broadCastIntent.putExtra(DATA_STATUS, 3);
							sendBroadcast(broadCastIntent);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						broadCastIntent.putExtra(parcelName, "serviceError");
						broadCastIntent.putExtra(DATA_STATUS, 3);
						sendBroadcast(broadCastIntent);
						return;
					}
				}

			}

			else if (vResponse.serviceCompletionCode == WebConstants.SERVICE_ERROR_HANDLER_CODE) {
				// The error handler code gives a plain serviceError broadcast. A completion code
				// that is neither success nor error reaches no branch and sends nothing.
				System.out.println("Recieved failure responce from server");

				// Failures for UploadSingleUserResponse send nothing. On success that parcel also
				// matches none of the branches above, so it never gets a broadcast.
				if (!parcelName.equals("UploadSingleUserResponse")) {
					broadCastIntent.putExtra(parcelName, "serviceError");
					broadCastIntent.putExtra(DATA_STATUS, 3);
					sendBroadcast(broadCastIntent);
				}
				return;
			}

		}

	}

	@Override
	public void executeSelect(String... vArg) {
		// The local lookup runs on a background task. LOAD_DOWNLOADED_TEST reads the first two
		// arguments and passes them to getTestData.
		new SelectUpdateAys().execute(vArg);
	}

	@Override
	public void volleyFetchData(RESPONSE_TYPE pResponseType, int pMethodType, String pServiceURL, JSONObject jsonObjRequest) {
		// jsonObjRequest must be non-null, because toString is called on it before the network
		// check.
		System.out.println("\n\n\n Test Player Request : Time : " + Constants.getDate() + " URL : " + pServiceURL + " RequestObject : " + jsonObjRequest.toString());
		new LogFile().writeTestInputsToFile("\n\n\n Test Player Request : Time : " + Constants.getDate() + " URL : " + pServiceURL + " RequestObject : " + jsonObjRequest.toString());
		new LogFile().writeTestTimeLog("\n request - URL : " + pServiceURL + " time : " + System.currentTimeMillis());
		// With no network, no request is made. Receivers get "networkError" under the parcel name
		// and under "Error", with no DATA_STATUS extra.
		if (Constants.isNetworkAvailable(getContext())) {
			try {
				SharedPreferences prefs = context.getSharedPreferences("KEY_APP_SETTING", Context.MODE_PRIVATE);
				// Only the text "true", in any letter case, turns validation on. A missing key
				// reads as "" and turns it off.
				isValidateSessionRequired = prefs.getString("ValidateSessionRequired", "").equalsIgnoreCase("true") ? true : false;
				validateSessionRequest = prefs.getString("ValidateSessionRequestObj", "");
				validateSessionRequestURl = prefs.getString("ValidateSessionRequestURL", "");
				requestURL = pServiceURL;
				// Validate the session first when required, unless this request is the validation itself
				if (isValidateSessionRequired && !validateSessionRequestURl.equalsIgnoreCase(requestURL)) {
					// An empty stored validation body also clears the flag, so dataOperation
					// treats every reply as a normal response.
					if (!validateSessionRequest.isEmpty()) {
						JSONObject jsonRequest = new JSONObject(validateSessionRequest);
						// The validation POST goes to the superclass before the main request
						// below.
						super.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, validateSessionRequestURl, jsonRequest);
					} else
						isValidateSessionRequired = false;
				} else
					isValidateSessionRequired = false;
			} catch (Exception e) {
				// If the stored request text is not valid JSON, the exception is printed and the
				// flag keeps the value read from preferences. The main request below still goes
				// out.
				e.printStackTrace();
			}
			// This request is sent whether or not the validation request started.
			super.volleyFetchData(pResponseType, pMethodType, pServiceURL, jsonObjRequest);
		} else {
			if (!parcelName.equals("UploadSingleUserResponse")) {
				Intent serviceBroadcastIntent = new Intent(intentFilterName);
				serviceBroadcastIntent.putExtra("parcelType", parcelName);
				serviceBroadcastIntent.putExtra(parcelName, "networkError");
				serviceBroadcastIntent.putExtra("Error", "networkError");
				sendBroadcast(serviceBroadcastIntent);
			}
		}

	}

	/**
	 * For GetTestDetails, builds a TestObject from the stored test through a JsonWrapper flagged
	 * true, then drops it and returns null. Nothing here broadcasts.
	 */
	private class updateSingleUserResponseStatusAsync extends AsyncTask<JSONObject, Void, Void> {

		@Override
		protected Void doInBackground(JSONObject... vArg) {

			if (parcelName.equals(TEST_SERVICE_GET_TEST_DETAILS)) {
				JSONObject testResponse = vArg[0];
				if (testResponse != null) {
					TestObject testObj = null;
					try {
						testObj = new TestObject();
						dbConnector = new DataSourceConnection(new JsonWrapper(getContext(), true));
						testObj.test = dbConnector.getTest();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return null;
		}
	}

	private class processDownloadedTestAsync extends AsyncTask<JSONObject, Void, Object> {

		@Override
		protected Object doInBackground(JSONObject... vArg) {

			// Only the three download parcels are parsed. Any other parcel, a null response, or a
			// parsing exception makes the task return null.
			if (parcelName.equals(TEST_SERVICE_GET_TEST_DETAILS) || parcelName.equals(TEST_SERVICE_GET_FEEDBACK_DETAILS) || parcelName.equals(GET_SURVEY_TEMPLATE)) {
				JSONObject testResponse = vArg[0];
				if (testResponse != null) {
					TestObject testObj = null;
					try {
						testObj = new TestObject();
						// The JsonWrapper is built from the downloaded response itself, while the
						// local tasks read stored data.
						dbConnector = new DataSourceConnection(new JsonWrapper(getContext(), testResponse));
						testObj.test = dbConnector.getTest();
						return testObj;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object vResult) {
			super.onPostExecute(vResult);
			Intent serviceBroadcastIntent = new Intent(intentFilterName);
			serviceBroadcastIntent.putExtra("parcelType", parcelName);
			// Status 4 is sent even when the result is null, so receivers then get a null
			// TestObject extra.
			serviceBroadcastIntent.putExtra(parcelName, (TestObject) vResult);
			serviceBroadcastIntent.putExtra(DATA_STATUS, 4);
			sendBroadcast(serviceBroadcastIntent);

		}

	}

	/**
	 * Reads tests from local storage and broadcasts them with status 4 under the parcel name.
	 */
	private class SelectUpdateAys extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... vArg) {
			// LOAD_TEST still returns its TestObject when reading fails, with the test field never
			// assigned.
			if (parcelName.equals(LOAD_TEST)) {
				TestObject testObj = new TestObject();
				try {
					dbConnector = new DataSourceConnection(new JsonWrapper(getContext()));
					testObj.test = dbConnector.getTest();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return testObj;
			} else if (parcelName.equals(LOAD_DOWNLOADED_TEST)) {
				// Exceptions from building the connection or from getTestData are not caught
				// inside this task.
				dbConnector = new DataSourceConnection(new JsonWrapper(getContext(), true));
				return dbConnector.getTestData(vArg[0], vArg[1]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object vArg) {
			super.onPostExecute(vArg);
			Intent newIntent = new Intent(intentFilterName);
			newIntent.putExtra("parcelType", parcelName);
			newIntent.putExtra(DATA_STATUS, 4);
			// The result is cast to TestObject. Any parcel name other than the two above returns
			// null, which is broadcast as a null extra.
			newIntent.putExtra(parcelName, (TestObject) vArg);
			sendBroadcast(newIntent);
		}
	}

}
