/*
 * Second registration page: it shows the user's address, country, state and city, keeps choices in
 * the shared active User, and builds the country, state and city pick lists from a country list
 * fetched over the network. onCreateView inflates the layout, registers a broadcast receiver and
 * starts a GetCountries request. onBroadcastReceived parses the reply into countryArray and
 * creates the country popup. State and city lists are built from countryArray only when their
 * fields are clicked. RegistrationListAdapter calls the static setters and clear methods after a
 * pick, and onPause saves the address into the user.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.City;
import com.excel.mlearn.features.profile.model.Country;
import com.excel.mlearn.features.profile.model.State;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragmentTwo extends Fragment implements BroadcastInterface{
	/**
	 * Static so that the static setters below, called from the list adapter, can reach the views;
	 * each onCreateView overwrites them with the newly inflated ones.
	 */
	static EditText addressEditText;
	static EditText countryEditText;
	static EditText stateEditText;
	static EditText cityEditText;
	
	/**
	 * Start index of the last text change, recorded by addressTextwatcher.
	 */
	private int addressCharacterStart;
	
	/**
	 * Parsed GetCountries reply. It stays empty until the broadcast arrives, so state or city
	 * lists built before then are empty.
	 */
	private static ArrayList<Country> countryArray = new ArrayList<Country>();
	/**
	 * Built by initStates and initCities when first needed, and emptied by clearStatesList and
	 * clearCitiesList so the next click rebuilds them for the new country or state.
	 */
	static ArrayList<RegistrationListObject> stateList;
	static ArrayList<RegistrationListObject> cityList;
	
	/**
	 * Each popup is created together with its list. countryPopup stays null until the country
	 * reply is parsed.
	 */
	RegistrationPopupList statePopup;
	RegistrationPopupList cityPopup;
	RegistrationPopupList countryPopup;
	
	Context context;
	private String className = "";
	private BroadcastReceiver receiver;
	
	/**
	 * Active user shared with the other registration pages; the adapter writes popup picks into
	 * it.
	 */
	static User user;
	
	static View parentView;
	
	/**
	 * Loads the active user at once; the no-argument constructor leaves that to onAttach.
	 */
	public RegistrationFragmentTwo(Context context) {
		this.context = context;
		user = User.getActiveUser(context);
	}
	
	public RegistrationFragmentTwo() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The static user may already be set by the other constructor or an earlier instance, so
		// it is only loaded when missing.
		if(user == null){
			user = User.getActiveUser(activity);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_registration_two, container, false);
	    
		initViews();
		
		// Drops a receiver left from an earlier onCreateView of this instance, so that only one
		// listens.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new CommonBroadcastReceiver(this);
		// The same string is registered as the filter action and handed to CommonDataService
		// together with the "GetCountries" tag that onBroadcastReceived checks.
		className = this.getClass().getName()+Constants.getBundelId(context);
		Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
		
		JSONObject mainInputJSonObject = new JSONObject();
		try {
			mainInputJSonObject.put("request", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply arrives asynchronously through onBroadcastReceived, so the country popup does
		// not exist until then.
		CommonDataService cds = new CommonDataService(context, className, "GetCountries", null);
    	cds.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, ProfileConstants.SERVICE_GET_COUNTRIES, null);
	    
	    return parentView;
	}
	
	TextWatcher addressTextwatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			addressCharacterStart = start;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String edittextValue = s.toString();
			// Remove the first character outside the allowed set if the address no longer matches
			// it. The delete runs this watcher again until the address matches.
			if(!Pattern.matches("[0-9a-zA-Z .@#,/-]+", edittextValue) && edittextValue.length()>0){
				  // For example, typing '!' at index 5 removes index 5.
				  int badIndex = ProfileConstants.firstDisallowedIndex(edittextValue, "[0-9a-zA-Z .@#,/-]");
				  // Deleting changes s, which runs this watcher again and removes one bad
				  // character per pass; pasting "ab!?" removes '!' and then '?'.
				  s.delete(badIndex, badIndex+1);
				  Constants.myLearnSnackBar(getView(), "Entered text contains invalid characters");
			}   
		}
	};
	
	/**
	 * The watcher is attached after setText, so the saved address is not checked when it is
	 * loaded.
	 */
	private void initViews(){
		addressEditText = (EditText) parentView.findViewById(R.id.address);
		addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Done on the address keyboard moves the pager to index 2.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					RegistrationPager.setCurrentIndex(2);
					
		            return true;
		        }
				return false;
			}
		});
		countryEditText = (EditText) parentView.findViewById(R.id.country);
		countryEditText.setOnClickListener(countryClickListener);
		// These fields are filled only from the popups; long press is turned off so the text menu
		// does not open on them.
		countryEditText.setLongClickable(false);
		stateEditText = (EditText) parentView.findViewById(R.id.state);
		stateEditText.setOnClickListener(stateClickListener);
		stateEditText.setLongClickable(false);
		cityEditText = (EditText) parentView.findViewById(R.id.city);
		cityEditText.setOnClickListener(cityClickListener);
		cityEditText.setLongClickable(false);
		
		// Only the length is limited here; the allowed characters are enforced by
		// addressTextwatcher.
		addressEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ProfileConstants.MAXIMUM_ADDRESS_LENGTH)});
		
		countryEditText.setText(user.getCountry());
		stateEditText.setText(user.getState());
		cityEditText.setText(user.getCity());
		
		addressEditText.setText(user.getAddressFull());
		addressEditText.addTextChangedListener(addressTextwatcher);
		
	}
	
	View.OnClickListener countryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A null countryPopup means no country reply has been parsed, so the user is only
			// offered to close registration.
			if(countryPopup == null){
				ProfileConstants.myLearnDialogWithMessage(context,
						"Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
						"Network Error", "CLOSE REGISTRATION", new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						((Activity)context).finish();
					}}, null, null);
			}else{
				if(!countryPopup.isShowing())
				       countryPopup.showListPopup();
			}

		}
	};
	
	/**
	 * Copies the states of the country whose name equals the user's country, marks the saved state
	 * by id and creates the state popup. If no country matches, the list stays empty and the popup
	 * shows nothing.
	 */
	private void initStates() {
		stateList = new ArrayList<RegistrationListObject>();
		
		for (Country country : countryArray) {
			if(user.getCountry().equals(country.countryName)){
				ArrayList<State> stateArray = (ArrayList<State>) country.states;
				stateList = new ArrayList<RegistrationListObject>();
				
				for(State st:stateArray){
					RegistrationListObject object = new RegistrationListObject(st.stateID, st.stateName);
					stateList.add(object);
				}
				break;
			}
		}
		// States are matched by id here, while initCities matches cities by name.
		if(user.getstateID() != null && !user.getstateID().isEmpty()){
			for(RegistrationListObject object : stateList){
				if(user.getstateID().equals(object.getId())){
					object.setSelected(true);
				}
			}
		}
		
		statePopup = new RegistrationPopupList(context, stateList, Registration_enums.STATE);
	}


	View.OnClickListener stateClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(user.getCountry().isEmpty()){
				Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(),
						"Please select Country");
				return;
			}
			// Rebuilt only when empty, so after clearStatesList the next click loads the new
			// country's states.
			if (stateList == null || stateList.isEmpty()) {
				initStates();
			}
			
			if(!statePopup.isShowing())
				statePopup.showListPopup();
			
		}
	};
	
	/**
	 * Walks from the country to the state with the user's state id, copies its cities and marks
	 * the saved city by name. The labelled break leaves both loops once the state is found; with
	 * no match the list stays empty.
	 */
	private void initCities() {
		cityList = new ArrayList<RegistrationListObject>();
		countries:
		for (Country country : countryArray) {
			if(user.getCountry().equals(country.countryName)){
				ArrayList<State> stateArray = (ArrayList<State>) country.states;
				
				for(State st:stateArray){
					if(user.getstateID().equals(st.stateID)){
						ArrayList<City> cityArray = (ArrayList<City>) st.citys;
						cityList = new ArrayList<RegistrationListObject>();
						
						for(City ct:cityArray){
							RegistrationListObject object = new RegistrationListObject(ct.cityID, ct.CityName);
							cityList.add(object);
						}
						break countries;
					}
				}
			}
		}
		if(user.getCity() != null && !user.getCity().isEmpty()){
			for(RegistrationListObject object : cityList){
				if(user.getCity().equals(object.getName())){
					object.setSelected(true);
				}
			}
		}
		
		cityPopup = new RegistrationPopupList(context, cityList, Registration_enums.CITY);
	}
	
	View.OnClickListener cityClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(user.getCountry().isEmpty()){
				Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(),
						"Please select Country");
				return;
			}
			
			// A state must be chosen first because initCities looks cities up by the state id.
			if(user.getstateID().isEmpty()){
				Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(),
						"Please select State");
				return;
			}
			if (cityList == null || cityList.isEmpty()) {
				initCities();
			}
			
			if(!cityPopup.isShowing())
				cityPopup.showListPopup();
		}
	};
	
	
	/**
	 * Runs after a new country is picked. It replaces a built list with an empty one so the next
	 * state click rebuilds it, and blanks the field. Both statics may still be null before any
	 * view exists.
	 */
	public static void clearStatesList(){
		if(stateList != null){
			stateList = new ArrayList<RegistrationListObject>();
		}
		if(stateEditText != null){
			stateEditText.setText("");
			stateEditText.setHint("State");
		}
	}
	
	public static void clearCitiesList(){
		if(cityList != null){
			cityList = new ArrayList<RegistrationListObject>();
		}
		if(cityEditText != null){
			cityEditText.setText("");
			cityEditText.setHint("City");
		}
	}
	
	/**
	 * Matches on user.getCountry() rather than countryRec, so the adapter sets the user's country
	 * first. The matching country's id goes into the user and its dialing code into the third
	 * page.
	 */
	public static void setCountry(String countryRec){
		if(countryEditText != null){
			countryEditText.setText(countryRec);
		}
		for (Country country : countryArray) {
			if(user.getCountry().equals(country.countryName)){
				user.setCountryId(country.countryID);
				RegistrationFragmentThree.countryDialCodeEditText.setText(country.dialingCode);
				break;
			}
		}
		
	}
	
	public static void setState(String stateRec){
		if(stateEditText != null){
			stateEditText.setText(stateRec);
		}
	}
	
	public static void setCity(String cityRec){
		if(cityEditText != null){
			cityEditText.setText(cityRec);
		}
	}
	
	/**
	 * Pairs with the receiver registration in onCreateView.
	 */
	@Override
	public void onDestroy() {
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		// Saves the typed address each time the page is paused.
		updateUserDetails();
		
		super.onPause();
	}
	
	/**
	 * Static so other registration code can save the address; it reads the most recently inflated
	 * addressEditText.
	 */
	public static void updateUserDetails(){
		user.setAddressFull(addressEditText.getText().toString() );
		user.saveUser();
	}
	
	@Override
	public void onBroadcastReceived(Intent intent) {
		System.out.println("Reg Fragment 2 Recieved broadcast from dataservice");
		if (intent == null) {
			return;
		}
		try {
			String parcelType = intent.getExtras().getString("parcelType", "");
			String jsonString = "";
			// Error markers are checked only for replies other than GetCountries; a GetCountries
			// reply goes straight to parsing.
			if (!parcelType.equals("GetCountries")) {
				try {
					jsonString = intent.getExtras().getString(parcelType,"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A service error offers only to close registration, while a network error shows
				// the no-network message and keeps the page open.
				if (jsonString.equals("serviceError")) {
					ProfileConstants.myLearnDialogWithMessage(context,
							"Oops... Error while fetching data!\nPlease check your Internet and try to register after some times",
							"Network Error", "CLOSE REGISTRATION", new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							((Activity)context).finish();
						}}, null, null);
					return;
				}
				if (jsonString.equals("networkError")) {
					Constants.showNoNetworkAvailableMessage(context);
					return;
				}
				
			}

			if (parcelType.equals("GetCountries")) {
				countryArray = ProfileConstants.parerContys(intent.getExtras().getString(parcelType, ""));
				countryList = new ArrayList<RegistrationListObject>();
				
				for (Country country : countryArray) {
					// The dialing code serves as the item id, which the adapter shows in the code
					// column and stores as the user's dial code.
					RegistrationListObject object = new RegistrationListObject(country.dialingCode, country.countryName);
					countryList.add(object);
				}
				if(user.getCountry() != null && !user.getCountry().isEmpty()){
					for(RegistrationListObject object : countryList){
						if(user.getCountry().equals(object.getName())){
							object.setSelected(true);
						}
					}
				}
				
				countryPopup = new RegistrationPopupList(context, countryList, Registration_enums.COUNTRY);
			}
		
		} catch (Exception e) {
			// A failure here is printed, and any country popup built earlier stays in place.
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilt on every GetCountries reply and used only to create countryPopup.
	 */
	ArrayList<RegistrationListObject> countryList;
}
