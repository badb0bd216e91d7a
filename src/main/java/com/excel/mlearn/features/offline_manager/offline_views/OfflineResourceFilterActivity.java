/*
 * Shows the courses of each program and lets the user check some of them, then returns the checked
 * course hierarchy ids to the calling screen as a filter. On creation it registers a database
 * receiver on an action built from the class name, starts an async "fetchSummaryData" query for
 * the active user, and registers a network receiver. The query result arrives in
 * onDataBaseBroadcastReceived, which sorts the programs and builds both lists. Picking a program
 * swaps the list shown in the course panel, and checking a course toggles its id in filterDataList
 * and its isChecked flag. Apply returns the ids with RESULT_OK and Cancel returns RESULT_CANCELED.
 * The app mode preference is OFFLINE while the screen is resumed and ONLINE once it pauses.
 */
package com.excel.mlearn.features.offline_manager.offline_views;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.offline_manager.entities.FilterCourseEntity;
import com.excel.mlearn.features.offline_manager.entities.FilterProgramEntity;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class OfflineResourceFilterActivity extends AppCompatActivity implements NetworkChangeInterface, DatabaseBroadcastInterface
{

    public static final int REQUEST_CODE = 912;
    private Context context;

    private TextView cancelButton, applyButton, filter, clearAll;
    private TextView nodataTextView;

    private Toolbar toolbar;

    private ConstraintLayout courseLayout, topLayout, programLayout;
    private RecyclerView programRecyclerView, courseRecyclerView;

    /**
     * Programs from the last fetchSummaryData result, sorted by name; it stays null until that
     * broadcast arrives. Each program owns its courseList, and the isChecked flags on those
     * courses hold the selection while the user switches programs.
     */
    ArrayList<FilterProgramEntity> programList;
    /**
     * The list shown in the course panel. It is the same object as one program's courseList, so a
     * flag set through it also shows in programList.
     */
    private ArrayList<FilterCourseEntity> courseList;

    private OfflineProgramFilterListRecyclerAdapter offlineProgramListRecyclerAdapter;
    private OfflineCourseFilterListRecyclerAdapter offlineCourseListRecyclerAdapter;

    private NetworkChangeReceiver networkChangeReceiver;
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;

    /**
     * Action name for the database broadcast, made from the class name plus the bundle id. The
     * same string is given to DatabaseAsyncOperation, so the query's reply is sent to the receiver
     * registered on it.
     */
    private String className;
    /**
     * Lets onNetworkChanged skip the first callback, which comes right after the receiver is
     * registered. Without it, just opening the screen would run the offline/online navigation.
     */
    private boolean isFirstTimeLaunch;

    /**
     * onlineHiearchyId values of the checked courses. It starts empty, is replaced by the caller's
     * CHECK_LIST when CHECKBOX_BIT is "1", and is returned as FILTER_DATA on Apply.
     */
    private ArrayList<String> filterDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so it takes effect before any view is
        // inflated.
        Constants.setAppTheme(this);
        context = this;
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(OfflineResourceFilterActivity.this);

        setContentView(R.layout.offline_filter_program_listing);

        isFirstTimeLaunch = true;

        databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
        className = this.getClass().getName() + Constants.getBundelId(this);
        // The receiver is registered before the query starts so that the reply is not sent before
        // anyone is listening.
        Constants.registerAppReceiver(context, databaseBroadcastReceiver, new IntentFilter(className));

        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.OFFLINE);

        //get intent value
        Intent data1 = getIntent();
        // Only a CHECKBOX_BIT of "1" brings in the caller's earlier selection. Any other value
        // leaves the list empty.
        if (data1.getStringExtra("CHECKBOX_BIT").equals("1")) {

            filterDataList = data1.getStringArrayListExtra("CHECK_LIST");
        }

        User activeUser = User.getActiveUser(context);
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;

        DatabaseOperationsEntity databaseOperationsEntity = new DatabaseOperationsEntity();
        databaseOperationsEntity.lmsUserId = activeUser.getLMSUserId(appCode);

        // The operation tag "fetchSummaryData" must match the case in onDataBaseBroadcastReceived,
        // or the result is ignored.
        DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, className, "fetchSummaryData");
        databaseAsyncOperation.execute();

        // This must run before the layout managers are set below, because it assigns the
        // RecyclerView fields.
        initUIElements();

        networkChangeReceiver = new NetworkChangeReceiver(this);

        // Listens both for an app-specific action prefixed with the bundle id and for the system
        // connectivity action.
        IntentFilter filter = new IntentFilter(Constants.getBundelId(context) + "android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Constants.registerAppReceiver(this, networkChangeReceiver, filter);

        programRecyclerView.setHasFixedSize(true);
        programRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseRecyclerView.setHasFixedSize(true);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initUIElements()
    {
        setSupportActionBar(toolbar);
        courseLayout = findViewById(R.id.offlineCourseView);
        programLayout = findViewById(R.id.offlineProgramView);
        // The view with the toolbar id is kept as topLayout, so it is hidden together with the two
        // panels when there is no data.
        topLayout = findViewById(R.id.toolbar);
        cancelButton = findViewById(R.id.cancel_action);
        cancelButton.setText(R.string.offlineModeCancel);
        cancelButton.setOnClickListener(cancelButtonClickListener);

        applyButton = findViewById(R.id.apply_action);
        applyButton.setText(R.string.offlineModeApply);
        applyButton.setOnClickListener(applyButtonClickListener);

        filter = findViewById(R.id.filter);
        filter.setText(getResources().getString(R.string.offlineModeFilterBy));
        filter.setOnClickListener(filterClickListener);

        clearAll = findViewById(R.id.clear_all);
        clearAll.setText(getResources().getString(R.string.offlineModeClearAll));
        clearAll.setOnClickListener(clearAllClickListener);

        programRecyclerView = findViewById(R.id.offlineProgramRecyclerView);
        courseRecyclerView = findViewById(R.id.offlineCourseRecyclerView);
        nodataTextView = findViewById(R.id.noDataTextView);
        nodataTextView.setText("");

    }


    /**
     * Used when the query returns at least one program. It hides the empty message and shows the
     * header and both panels.
     */
    private void showData()
    {
        nodataTextView.setVisibility(View.GONE);
        courseLayout.setVisibility(View.VISIBLE);
        programLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Used when the query result map is empty. Only the empty message is left visible.
     */
    private void showNoData()
    {
        nodataTextView.setVisibility(View.VISIBLE);
        courseLayout.setVisibility(View.GONE);
        programLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }


    // This is Cancel button click listener
    View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An intent with no extras is returned, so the caller gets no filter data on cancel.
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        }
    };


    // This is Apply button click listener
    View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try{

                Intent data = new Intent();
                // FILTER_BIT "1" marks the result as carrying a filter. FILTER_DATA may be an
                // empty list if the user cleared everything before applying.
                data.putExtra("FILTER_BIT", "1");
                data.putStringArrayListExtra("FILTER_DATA", filterDataList);
                setResult(RESULT_OK, data);
                finish();

            } catch(Exception e){
                e.printStackTrace();

            }


        }
    };



    //This is the filter label click listener, which does nothing
    View.OnClickListener filterClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

        }
    };



    // This is clear all filter data click listener
    View.OnClickListener clearAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The confirmation dialog appears only when something is selected. Otherwise an
            // information dialog is shown whose OK does nothing and whose second button label is
            // empty.
            if(filterDataList.size() > 0) {


                ProfileConstants.myLearnDialogWithMessage(context,
                        getResources().getString(R.string.doYouWantToFilter),
                        getResources().getString(R.string.offlineModeClearAll),
                        getResources().getString(R.string.ok),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                                // Unchecks the courses of every program, not just the visible one,
                                // so no stale flag shows up later after switching programs.
                                for (int i =0; i<programList.size(); i++){

                                    for (int j =0; j< programList.get(i).courseList.size(); j++)

                                        programList.get(i).courseList.get(j).isChecked = false;

                                }

                                // A new list replaces the old one rather than clearing it, so the
                                // list object taken from the intent is left as it was.
                                filterDataList = new ArrayList<>();
                                // Only the course adapter needs a refresh, because the check boxes
                                // are drawn from the course flags.
                                offlineCourseListRecyclerAdapter.notifyDataSetChanged();
                            }
                        },
                        getResources().getString(R.string.offlineModeCancel),
                        null);

            } else {

                ProfileConstants.myLearnDialogWithMessage(context,
                        getResources().getString(R.string.noFilterSelected),
                        getResources().getString(R.string.offlineModeClearAll),
                        getResources().getString(R.string.ok),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        "",
                        null);
            }

        }
    };


    private OfflineProgramFilterListRecyclerAdapter.ClickListener programListClickListener = new OfflineProgramFilterListRecyclerAdapter.ClickListener()
    {
        @Override
        public void onItemClick(int position, View v)
        {
            // Points the course panel at the chosen program's own list. Since the objects are
            // shared, earlier checks in that program are still shown.
            courseList = programList.get(position).courseList;
            offlineCourseListRecyclerAdapter.updateCourseList(courseList);
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
        Constants.applyLanguage(OfflineResourceFilterActivity.this);
        // Sets OFFLINE again because onPause switched the preference to ONLINE.
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.OFFLINE);
    }



    @Override
    protected void onPause()
    {
        super.onPause();
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }




    @Override
    public void onNetworkChanged(boolean connectionStatus, int connectionType) {

        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            return;
        }
        // Hands the new connection status and type, the content view and the current OFFLINE mode
        // to the shared navigation helper.
        OfflineManagerConstant.navigateBetweenOfflineOnline(connectionStatus, this, getWindow().getDecorView().findViewById(android.R.id.content), connectionType, OfflineManagerConstant.NETWORK_MODE.OFFLINE);

    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Exceptions thrown while unregistering are caught and logged so that they do not
            // escape onDestroy.
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(databaseBroadcastReceiver);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    public void onDataBaseBroadcastReceived(Intent intent)
    {
        // An unknown or missing operationType falls through the switch and does nothing.
        String operationType = intent.getExtras().getString("operationType", "");

        switch (operationType)
        {


            case "fetchSummaryData":
            {
                // The map's values are FilterProgramEntity objects and its keys are not used. An
                // empty map leads to showNoData.
                HashMap resultHashMap = (HashMap) intent.getSerializableExtra("result");

                if(resultHashMap.size()>0) {

                    showData();
                    // The values are copied into a new list and then sorted by programName,
                    // ignoring case. For example, "biology", "Art" and "chem" become Art, biology,
                    // chem.
                    programList = new ArrayList<>(resultHashMap.values());

                    if (programList.size() > 0) {

                        Collections.sort(programList, new Comparator<FilterProgramEntity>()  {

                            @Override
                            public int compare(FilterProgramEntity lhs, FilterProgramEntity rhs) {
                                return lhs.programName.compareToIgnoreCase(rhs.programName);
                            }
                        });

                        offlineProgramListRecyclerAdapter = new OfflineProgramFilterListRecyclerAdapter(this, programList);

                        programRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        programRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
                        programRecyclerView.setAdapter(offlineProgramListRecyclerAdapter);

                        // The course panel can change only through this listener after the initial
                        // setup.
                        offlineProgramListRecyclerAdapter.setOnItemClickListener(programListClickListener);

                        // The course panel is built for the first program, which is shown by
                        // default, even when it has no courses.
                        if (programList.get(0).courseList != null) {

                            // Restore the checked state of courses passed in by the caller
                            if (filterDataList != null && filterDataList.size() > 0) {

                                // For each saved id, scans every program's courses and marks any
                                // matches as checked. For example, the id "h7" on a course in the
                                // third program is checked even though the first program is shown.
                                // The cost is ids × total courses.
                                for (int i =0; i<filterDataList.size(); i++ )  {

                                    for (int j =0; j<programList.size(); j++) {

                                        courseList = programList.get(j).courseList;

                                        for (int k =0; k<courseList.size(); k++ ) {

                                            if(filterDataList.get(i).equals(courseList.get(k).onlineHiearchyId))
                                             courseList.get(k).isChecked = true;

                                        }

                                    }
                                }
                            }

                            // The panel starts on the first program in the sorted order.
                            courseList = programList.get(0).courseList;
                            offlineCourseListRecyclerAdapter = new OfflineCourseFilterListRecyclerAdapter(this, courseList);

                            courseRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            courseRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
                            // The check listener is attached before setAdapter, so every bound row
                            // can report changes.
                            offlineCourseListRecyclerAdapter.setOnCheckChangeListener(checkBoxChangeListener);
                            courseRecyclerView.setAdapter(offlineCourseListRecyclerAdapter);

                        }

                    }
                }

                else{
                    showNoData();
                }

                break;
            }


        }
    }



    //This is the check Box check Listener when user Check the Course Hierarchy
    private OfflineCourseFilterListRecyclerAdapter.CheckBoxChangeListener checkBoxChangeListener = new OfflineCourseFilterListRecyclerAdapter.CheckBoxChangeListener()
    {
        @Override
        public void onItemCheckBoxChangeListener(FilterCourseEntity filterCourseEntity)
        {

            try
            {
               //Add the Check Course Hierarchy in filter data
                    if (filterDataList.size() > 0) {

                        // Toggles the id: it is removed if present and added if absent. For
                        // example, ["a"] becomes ["a","b"] when "b" is checked, then ["b"] when
                        // "a" is unchecked. When the list is empty both branches add.
                        if(filterDataList.contains(filterCourseEntity.onlineHiearchyId)) {
                            filterDataList.remove(filterCourseEntity.onlineHiearchyId);
                        }
                        else {
                            filterDataList.add(filterCourseEntity.onlineHiearchyId);

                        }
                    } else {
                        filterDataList.add(filterCourseEntity.onlineHiearchyId);
                    }


                //Mark Course Heirarchy checkBox is Selected True or False

               for (int i=0; i<programList.size(); i++ ){
                    // Flips isChecked on every course in every program whose id matches. A course
                    // listed under two programs therefore stays in the same state in both, and
                    // TextUtils.equals also matches two null ids.
                    for (int j =0; j<programList.get(i).courseList.size(); j++) {
                        if(TextUtils.equals(programList.get(i).courseList.get(j).onlineHiearchyId, filterCourseEntity.onlineHiearchyId)) {

                            if(programList.get(i).courseList.get(j).isChecked) {
                                programList.get(i).courseList.get(j).isChecked = false;
                            } else
                                programList.get(i).courseList.get(j).isChecked = true;
                        }
                    }

                }


            } catch (Exception e) {
                // Errors are only logged, so the list may already have been updated when the flags
                // were not.
                e.printStackTrace();
            }
        }
    };


}
