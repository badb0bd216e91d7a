/*
 * Runs profile requests, either remote calls through the inherited Volley path or local
 * profile-database work on a background AsyncTask, and reports each outcome as a broadcast. The
 * instance's parcelName picks the operation and intentFilterName is the broadcast action. Every
 * broadcast carries parcelName under "parcelType" and the payload under the parcelName key, so one
 * receiver can tell replies apart. Remote replies arrive through dataOperation, while local
 * results come back through onPostExecute on the main thread. The string constants name service
 * and database operations, and several are matched against parcelName below.
 */
package com.excel.mlearn.features.profile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.db.ProfileDataSourceConnection;
import com.excel.mlearn.features.profile.db.ProfileJsonWrapper;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.WebConstants;
import com.excel.mlearn.web_service.data_service.DataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.excel.mlearn.web_service.model.ResponseData;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileDataService extends DataService {

	/* Service Constants - start */
	/** Downloads all countries details*/
	public static final String PROFILE_SERVICE_DOWNLOAD_COUNTRIES="GetCountries";
	
	/** Download occupation details*/
	public static final String PROFILE_SERVICE_DOWNLOAD_OCCUPATION="GetOccupation";
	
	/** checks for availability of userName,mobileNumber, emailId and pannumber*/
	public static final String PROFILE_SERVICE_CHECK_AVAILABILITY="service_checkAvailability";
	
	/** creates new user*/
	public static final String PROFILE_SERVICE_CREATE_USER="service_createUser";
	
	/** checks for userName and password*/
	public static final String PROFILE_SERVICE_CHECK_USER="service_checkUser";
	
	/** Used to changes the password  */
	public static final String PROFILE_SERVICE_CHANGE_PASSWORD="service_ChangePassword";
	
	/** Used to Updates user Details  */
	public static final String PROFILE_SERVICE_UPDATE_USER="service_updateUser";
	
	/** Used to Downloads user application setting  */
	public static final String PROFILE_SERVICE_DOWNLOAD_APP_SETTINGS="service_appSettings";
	
	/** Used to generate an OTP */
	public static final String PROFILE_SERVICE_OTP_GENERATION="service_otpGeneration";
	
	/** Used to Validates an OTP */
	public static final String PROFILE_SERVICE_OTP_VALIDATION="service_otpValidation";
	
	/** Used to update Forgot password */
	public static final String PROFILE_SERVICE_FORGOT_PASSWORD="service_ForgotPassword";
	
	/** Used to Update Login Date in profile service*/
	public static final String PROFILE_SERVICE_LOGIN_DATE_UPDATE="service_LastLoginUpdate";
	
	/** Used to download profile pic from profile service*/
	public static final String PROFILE_SERVICE_DOWNLOAD_PROFILE_PIC="service_downloadProfilePic";
	
	/** Used to upload profile pic from profile service*/
	public static final String PROFILE_SERVICE_UPLOAD_PROFILE_PIC="service_uploadProfilePic";

	/** Used to upload Knowledge resource file to KR service*/
	public static final String KR_FILE_UPLOAD="knowledgeFileUpload";

	public static final String PROFILE_SERVICE_CREATE_OTP="service_createOtp";

	public static final String PROFILE_FILE_UPLOAD = "FileUpload";

	/* Service Constants - end */

	/* DB Constants - start */
	public static final String PROFILE_DB_GET_ALL_USERS = "profile_db_get_all_users";
	public static final String PROFILE_DB_UPDATE_USER = "profile_db_update_user";
	public static final String PROFILE_DB_INSERT_USER = "profile_db_insert_user";
	public static final String PROFILE_DB_UPDATE_USER_POFILE_PIC_PATH = "profile_db_update_user_profile_pic_path";
	public static final String PROFILE_DB_GET_USER_POFILE_PIC_PATH = "profile_db_get_user_profile_pic_path";
	public static final String PROFILE_GET_CURRENT_USER_DETAILS = "profileGetCurrentUserDetails";

	/* DB Contants - end */
	private ProfileDataSourceConnection dataSourceConnection = null;

	/**
	 * Parameterized Constructor
	 * 
	 * @param context
	 * @param intentFilterName
	 * @param parcelName
	 */
	public ProfileDataService(Context context, String intentFilterName,
			String parcelName) {
		// intentFilterName and parcelName are read below as fields: the first is the action of
		// every broadcast, the second both the "parcelType" value and the extra key holding the
		// payload.
		super(context, intentFilterName, parcelName);
	}

	/**
	 * Sends only when Constants.isNetworkAvailable reports a connection. Without one it broadcasts
	 * "networkError" at once, so the receiver still hears back instead of waiting for a reply that
	 * will not arrive.
	 */
	@Override
	public void volleyFetchData(RESPONSE_TYPE requestSent, int requestMethod,
			String requestURL, JSONObject jsonRequest,
			HashMap<String, String> customReqHeaders) {
		System.out.println("Called Volley fetch data");

		// Only the URL is printed, and only when a JSON body is given; the body itself is not
		// logged here.
		if (jsonRequest != null)
			System.out.println("Request--- " + requestURL);

		if (Constants.isNetworkAvailable(getContext())) {
			super.volleyFetchData(requestSent, requestMethod, requestURL,
					jsonRequest, customReqHeaders);
		} else {
			Intent networkErrorIntent = new Intent(intentFilterName);
			networkErrorIntent.putExtra("parcelType", parcelName);

			networkErrorIntent.putExtra(parcelName, "networkError");
			sendBroadcast(networkErrorIntent);
		}
	}

	/**
	 * Called with a finished remote call. The success code sends the response text and the error
	 * code sends "serviceError". A success for PROFILE_SERVICE_DOWNLOAD_COUNTRIES, or any other
	 * completion code, sends nothing from here, so its receiver hears nothing.
	 */
	@Override
	protected void dataOperation(ResponseData responseData) {
		System.out.println("Recieved responce from server");
		Intent intent = new Intent(intentFilterName);
		intent.putExtra("parcelType", parcelName);

		if (responseData.serviceCompletionCode == WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE&&!parcelName.equals(PROFILE_SERVICE_DOWNLOAD_COUNTRIES)) {
			System.out.println("Recieved success responce from server");
			// The response goes out as its toString text, so the receiver has to parse it back
			// into JSON.
			intent.putExtra(parcelName, responseData.response.toString());
			sendBroadcast(intent);
		} else if (responseData.serviceCompletionCode == WebConstants.SERVICE_ERROR_HANDLER_CODE) {
			System.out.println("Recieved failure responce from server");
			intent.putExtra(parcelName, "serviceError");
			sendBroadcast(intent);
		} 
	}

	/**
	 * The base select runs first, then the local operation for parcelName starts on a new
	 * AsyncTask with the same parameters. A new task is built on every call because an AsyncTask
	 * instance executes only once.
	 */
	@Override
	public void executeSelect(String... parameters) {
		super.executeSelect(parameters);
		asyncOperations operations = new asyncOperations();
		operations.execute(parameters);
	}
	
	private class asyncOperations extends AsyncTask<String, Void, Object> {
		
		/**
		 * Runs off the main thread. The operation is chosen by the outer parcelName, not by
		 * params, which only carry arguments. The path update reads params[0] and params[1] and
		 * the path lookup reads params[0]; fewer arguments throw ArrayIndexOutOfBoundsException.
		 */
		@Override
		protected Object doInBackground(String... params) {
			Object object = null;
			
			switch (parcelName) {
			case ProfileDataService.PROFILE_DB_GET_ALL_USERS:
					// No database is read; the fixed value 1 is boxed to Integer and broadcast as
					// an int by onPostExecute.
					object = 1;
				break;
			case ProfileDataService.PROFILE_DB_UPDATE_USER:
				
					// Each database case builds a fresh connection and stores it in the shared
					// field, replacing any earlier one.
					dataSourceConnection = new ProfileDataSourceConnection(new ProfileJsonWrapper(context));
					
					// The row is rewritten from the active user's in-memory fields, with a null
					// and an empty string passed between language and city. object stays null, and
					// onPostExecute sends nothing for this parcel name.
					User user = User.getActiveUser(getContext());
					
					dataSourceConnection.updateUserProfile(user.getUserId(), user.getFirstName(),
							user.getLastName(), user.getUserName(),
							user.getPassword(), user.getGender(),
							user.getDob(), user.getMobileNumber(),
							user.getEmailId(), user.getoccupationName(),
							user.getPanNumber(), user.getLanguage(), null,"",
							user.getInfo().getAddress().getCity(), user.getInfo().getAddress().getCountry(),
							user.getInfo().getAddress().getCountryId(), user.getInfo().getAddress().getCountryDialCode(),user.getInfo().getAddress().getPinCode());
					
				break;
				
			case ProfileDataService.PROFILE_DB_UPDATE_USER_POFILE_PIC_PATH:
				
					dataSourceConnection = new ProfileDataSourceConnection(new ProfileJsonWrapper(context));
					dataSourceConnection.updateUserProfilePicPath(params[0],params[1]);
			
				break;
				
			case ProfileDataService.PROFILE_DB_GET_USER_POFILE_PIC_PATH:
				
					dataSourceConnection = new ProfileDataSourceConnection(new ProfileJsonWrapper(context));
					// The stored path becomes the task result and is broadcast as a String by
					// onPostExecute.
					object = dataSourceConnection.getUserProfilePicPath(params[0]);
			
				break;
			
			}
			
			return object;
		}

		/**
		 * Runs on the main thread with the doInBackground result. The first group of parcel names
		 * ends silently and the next two cases broadcast under parcelName. Any other name,
		 * PROFILE_DB_UPDATE_USER_POFILE_PIC_PATH included, shows a short toast and broadcasts
		 * nothing.
		 */
		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			
			Intent intent = new Intent(intentFilterName);
			intent.putExtra("parcelType", parcelName);
			
			switch (parcelName) {
			case ProfileDataService.PROFILE_DB_INSERT_USER:
			case ProfileDataService.PROFILE_DB_UPDATE_USER:
			case ProfileDataService.PROFILE_SERVICE_UPDATE_USER:
			case ProfileDataService.PROFILE_SERVICE_CHECK_USER:
			case ProfileDataService.PROFILE_SERVICE_CHECK_AVAILABILITY:
			case ProfileDataService.PROFILE_SERVICE_CREATE_USER:
			case ProfileDataService.PROFILE_SERVICE_OTP_VALIDATION:
			case ProfileDataService.PROFILE_SERVICE_OTP_GENERATION:
			case ProfileDataService.PROFILE_SERVICE_DOWNLOAD_PROFILE_PIC:
			case ProfileDataService.PROFILE_SERVICE_UPLOAD_PROFILE_PIC:
			case ProfileDataService.PROFILE_GET_CURRENT_USER_DETAILS:
				break;
				
			case ProfileDataService.PROFILE_DB_GET_ALL_USERS:
			case ProfileDataService.PROFILE_SERVICE_DOWNLOAD_APP_SETTINGS:
				
				// result is cast to Integer and unboxed; a null result broadcasts nothing.
				if (result != null) {
					intent.putExtra(parcelName, ((Integer)result).intValue());
					sendBroadcast(intent);
				}
				break;
				
			case ProfileDataService.PROFILE_DB_GET_USER_POFILE_PIC_PATH:
				// Sent even when result is null, so the receiver can get a null string under
				// parcelName.
				intent.putExtra(parcelName, (String)result);
				sendBroadcast(intent);
				break;
			default:
				Toast.makeText(context, "Keyword not declared in profile data service",
						Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
}
