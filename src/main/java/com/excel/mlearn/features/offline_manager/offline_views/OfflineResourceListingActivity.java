/*
 * Shows the active user's downloaded resources from the local database and lets the user search,
 * filter, open or swipe-delete them. Each database request is a DatabaseAsyncOperation that is
 * given className and an operation name. onDataBaseBroadcastReceived, reached through the receiver
 * registered for className, switches on that same name to update the list or reload it.
 * filterList, databaseOperationsEntity and the lazily built offlineRecyclerAdapter are shared
 * between the fetch, filter, delete and activity-result paths. While the screen is in front the
 * app mode is set to offline, and it is set back to online on pause.
 */
package com.excel.mlearn.features.offline_manager.offline_views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.Language;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.LanguageAdapter;
import com.excel.mlearn.features.course_player.view.Navbar;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.entity.OfflineResourceEntity;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.SplashActivity;
import com.excel.mlearn.features.utilities.Drawables;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 *OfflineResourceListingActivity - This class is used to display the list of contents which are downloaded and present in the local database.
 *It also provides the functionality to filter/to launch/delete the downloaded contents.
 */
public class OfflineResourceListingActivity extends AppCompatActivity implements NetworkChangeInterface, OfflineRecyclerItemTouchHelper.RecyclerItemTouchHelperListener,
        DatabaseBroadcastInterface {

    /**
     * Request code for resources opened from the list; when that activity returns,
     * onActivityResult matches this code and reloads the list from the database.
     */
    private static final int RESOURC_LAUNCH_REQUEST_CODE = 6354;
    /**
     * Set true in onCreate so that the first onNetworkChanged call after creation is ignored; only
     * later calls can move the user between offline and online screens.
     */
    private boolean isFirstTimeLaunch;
    private Context context;
    private DrawerLayout drawerLayout;
    private EditText search_edit_text;
    private TextView nodataTextView;
    private ConstraintLayout nodataConstraintLayout;
    private ConstraintLayout search_layout;
    private ConstraintLayout recyclerviewLayout;
    private RecyclerView recyclerView;
    private OfflineRecyclerAdapter offlineRecyclerAdapter;
    private DatabaseOperationsEntity databaseOperationsEntity;
    private List<OfflineResourceEntity> offlineResourceList;
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    /**
     * Activity class name plus the bundle id from Constants. It is both the action the database
     * receiver listens on and the tag handed to every DatabaseAsyncOperation.
     */
    private String className;
    private Toolbar toolbar;
    private AppPreferences preference;
    private Navbar navbar;
    private CoordinatorLayout mainCoordinatorLayout;
    /**
     * Online hierarchy ids picked in the filter screen, replaced from the FILTER_DATA extra when
     * that screen returns RESULT_OK. If it is not empty, refreshDataFromDatabase runs the filtered
     * query and shows the selected filter icon. If it is empty, the full list for the user is
     * loaded.
     */
    private ArrayList<String> filterList = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Called by the adapter with the outcome of a search: true shows the no-data panel and hides
     * the list, and false does the reverse. Unlike showNoData, it leaves the search bar visible so
     * the user can still edit the query.
     */
    private OfflineRecyclerAdapter.NoDataListener searchlistener = new OfflineRecyclerAdapter.NoDataListener() {
        @Override
        public void onSearchListener(boolean nodata) {
            if (nodata) {
                nodataConstraintLayout.setVisibility(View.VISIBLE);
                recyclerviewLayout.setVisibility(View.INVISIBLE);
            } else {
                nodataConstraintLayout.setVisibility(View.INVISIBLE);
                recyclerviewLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * drawer close button click listener
     */
    View.OnClickListener drawerCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.closeDrawers();
        }
    };
    private CustomToolBar cToolBar;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * text watcher to included in serach edit text to filter the content list
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The adapter only exists after the first non-empty fetch, so typing before then
            // filters nothing. Each edit filters with the whole current text, not just the changed
            // part.
            if (offlineRecyclerAdapter != null) {
                offlineRecyclerAdapter.getFilter().filter(editable.toString());
            }
        }
    };

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(Gravity.LEFT);

        }
    };

    /**
     * language click listener - called from navigationbar
     */

    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //show the language selection popup
            showLanguagePopUp();
        }
    };

    /**
     * filter click button
     */
    View.OnClickListener filter_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OfflineResourceListingActivity.this, OfflineResourceFilterActivity.class);
            // The filter screen learns whether a filter is active through CHECKBOX_BIT "1" or "0".
            // It gets the current selection under CHECK_LIST only when there is one.
            if (filterList.size() > 0) {
                intent.putExtra("CHECKBOX_BIT", "1");
                intent.putExtra("CHECK_LIST", filterList);
            } else {
                intent.putExtra("CHECKBOX_BIT", "0");
            }
            // onActivityResult picks out the filter screen's result by this request code.
            startActivityForResult(intent, OfflineResourceFilterActivity.REQUEST_CODE);
        }
    };

    View.OnClickListener search_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Adapter callbacks for deleting a row and for opening a resource; they are set on the adapter
     * when it is first built in onDataBaseBroadcastReceived.
     */
    private OfflineRecyclerAdapter.Listener listener = new OfflineRecyclerAdapter.Listener() {
        @Override
        public void onItemDelete(int position) {
            // Builds a one-element delete request from the row's lms user id, download mapping id
            // and online hierarchy id. It overwrites offlineResourceEntity on the shared
            // databaseOperationsEntity, which fetchFilterDataFromDb also writes. The reply comes
            // back as delete_offline_download_details, and that reloads the list.
            List<DatabaseOfflineResourceEntity> databaseOfflineResourceEntityList = new ArrayList<>();
            DatabaseOfflineResourceEntity databaseOfflineResourceEntity = new DatabaseOfflineResourceEntity();
            databaseOfflineResourceEntity.lmsUserId = offlineRecyclerAdapter.getOfflineResourceEntityForIndex(position).lmsUserId;
            databaseOfflineResourceEntity.downloadedMappingId = offlineRecyclerAdapter.getOfflineResourceEntityForIndex(position).downloadMappingId;
            databaseOfflineResourceEntity.onlineHiearchyId = offlineRecyclerAdapter.getOfflineResourceEntityForIndex(position).onlineHiearchyId;
            databaseOfflineResourceEntityList.add(databaseOfflineResourceEntity);
            databaseOperationsEntity.offlineResourceEntity = databaseOfflineResourceEntityList;
            DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(context, databaseOperationsEntity, className, "delete_offline_download_details");
            databaseAsyncOperation.execute();

        }

        @Override
        public void onResourceLaunch(Intent intent) {
            // Started for a result so that when the user comes back, onActivityResult reloads the
            // list with RESOURC_LAUNCH_REQUEST_CODE.
            startActivityForResult(intent, RESOURC_LAUNCH_REQUEST_CODE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        Constants.setAppTheme(this);    //Sets theme
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_offline_resource_listing);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        preference = AppPreferences.getInstance();
        // Marks the app as offline while this screen is shown. onResume sets it again and onPause
        // switches it back to online.
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.OFFLINE);
        // Must run before the lines below, which use recyclerView, and before any database reply,
        // which uses cToolBar and the search field.
        initUIElements();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        className = this.getClass().getName() + Constants.getBundelId(this);
        databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this); //instantiate the database broadcast reciever
        // Registered before the first fetch is started, so the reply sent to the className action
        // has a receiver.
        Constants.registerAppReceiver(context, databaseBroadcastReceiver, new IntentFilter(className));
        isFirstTimeLaunch = true;
        networkChangeReceiver = new NetworkChangeReceiver(this); //network change broadcast reciever
        // Accepts both the system connectivity action and a copy of it prefixed with the bundle
        // id, so onNetworkChanged runs for either broadcast.
        IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(context) + ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Constants.registerAppReceiver(context, networkChangeReceiver, intentFilter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

       /*Setting swipe to delete any item from the recyler list*/
        OfflineRecyclerItemTouchHelper offlineRecyclerItemTouchHelper = new OfflineRecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(offlineRecyclerItemTouchHelper).attachToRecyclerView(recyclerView);
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
        // The lms user id is looked up for the current application code. The reply to this first
        // query arrives as fetchOfflineData in onDataBaseBroadcastReceived, which decides between
        // the list and the no-data panel.
        User user = User.getActiveUser(this);
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        /*Fetching the list of downloaded content details from the local database for the logged in user */
        databaseOperationsEntity = new DatabaseOperationsEntity();
        databaseOperationsEntity.lmsUserId = user.getLMSUserId(appCode);
        DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(this, databaseOperationsEntity, className, "fetchOfflineData");
        databaseAsyncOperation.execute();

        fireBaseLogEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
        // Sets offline mode again because onPause switched it to online whenever another activity,
        // such as the filter screen or a launched resource, came to the front.
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.OFFLINE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        OfflineManagerConstant.setAppModeInPreference(this, OfflineManagerConstant.NETWORK_MODE.ONLINE);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only rows from OfflineRecyclerAdapter are handled. The swiped item and its adapter
        // position are captured before the dialog opens, so that No can put the item back at the
        // same index.
        if (viewHolder instanceof OfflineRecyclerAdapter.ViewHolder) {
            OfflineResourceEntity deletedItem = offlineRecyclerAdapter.getOfflineResourceEntityForIndex(viewHolder.getAdapterPosition());

            int deletedIndex = viewHolder.getAdapterPosition();
            String name = getResources().getString(R.string.offline_delete_pop_up_message_text);
            showAlertDialog(name, viewHolder, deletedItem, deletedIndex);
        }
    }

    /**
     * To Initialize all the UI elements in the screen
     */
    private void initUIElements() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navbar = new Navbar(this);
        // Only the drawer close and language entries of the navigation bar get listeners; the
        // other three slots are passed as null.
        navbar.setListeners(drawerCloseClickListener, null, null, languageClickListener, null);
        navbar.initUIElements(navigationView);
        navbar.updateUserDetailsInNavBar();
        mainCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        nodataConstraintLayout = (ConstraintLayout) findViewById(R.id.nodataConstraintLayout);
        recyclerviewLayout = (ConstraintLayout) findViewById(R.id.recycler_layout);
        // The no-data panel and the search bar (below) start hidden. The first database reply then
        // picks showData or showNoData.
        nodataConstraintLayout.setVisibility(View.INVISIBLE);
        nodataTextView = (TextView) findViewById(R.id.nodataTextView);
        nodataTextView.setText(R.string.no_resources_available);
        recyclerView = (RecyclerView) findViewById(R.id.offlineRecyclerView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        search_layout = (ConstraintLayout) findViewById(R.id.search_layout);
        search_layout.setVisibility(View.INVISIBLE);
        search_edit_text = (EditText) findViewById(R.id.search_edit_text);
        // onActivityResult detaches and reattaches this watcher around clearing the text, so that
        // clearing does not start a filter.
        search_edit_text.addTextChangedListener(searchTextWatcher);
        initToolBar();
    }

    /**
     * To initialize the Toolbar ,filter button and set the title
     */
    private void initToolBar() {
        cToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        // Keeps the menu button on the left, the title, and the filter button in right section 2,
        // and removes the other sections. onDataBaseBroadcastReceived later shows or removes the
        // filter button according to the FilterDisplay extra.
        cToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        cToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
        cToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        cToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tp_filter);
        cToolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, filter_clickListener);
        cToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_menu);
        cToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        cToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        cToolBar.setHeaderText(getResources().getString(R.string.offlineModeTitle));
    }

    @Override
    public void onNetworkChanged(boolean isConnected, int connectionType) {
        // The first call after onCreate only clears the flag. Every later call passes the
        // connection state, connection type, content root view and this screen's OFFLINE mode to
        // OfflineManagerConstant.navigateBetweenOfflineOnline.
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            return;
        } else {
            OfflineManagerConstant.navigateBetweenOfflineOnline(isConnected, this, getWindow().getDecorView().findViewById(android.R.id.content), connectionType, OfflineManagerConstant.NETWORK_MODE.OFFLINE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception while unregistering is printed instead of thrown, so onDestroy still
        // returns normally.
        try {
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(databaseBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alert Dialog
     *
     * @param message
     * @param viewHolder
     * @param deletedItem
     * @param deletedIndex
     */
    private void showAlertDialog(String message, final RecyclerView.ViewHolder viewHolder, final OfflineResourceEntity deletedItem, final int deletedIndex) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.info));
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes asks the adapter to remove the row at the view holder's current adapter
                // position.
                offlineRecyclerAdapter.removeItem(viewHolder.getAdapterPosition());
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No puts the saved item back at the index captured in onSwiped, which undoes the
                // swipe.
                offlineRecyclerAdapter.restoreItem(deletedItem, deletedIndex);
            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Tapping outside or pressing back does not close the dialog, so the swiped row is left
        // to the Yes and No buttons, which remove it or restore it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    /**
     * To show the recycler view if data is available
     */

    private void showData() {
        // showData also shows the search bar and showNoData hides it, so search is only offered
        // when the current query returned at least one resource.
        nodataConstraintLayout.setVisibility(View.INVISIBLE);
        recyclerviewLayout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.VISIBLE);
    }

    /**
     * To show no data available if no data
     */
    private void showNoData() {
        nodataConstraintLayout.setVisibility(View.VISIBLE);
        recyclerviewLayout.setVisibility(View.INVISIBLE);
        search_layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        // Dispatches on the operationType extra, which holds the operation name that was given to
        // DatabaseAsyncOperation. A missing extra becomes "", and "" or any other unlisted name
        // falls through the switch and does nothing.
        Bundle bundle = intent.getExtras();
        String operationType = bundle.getString("operationType", "");
        switch (operationType) {
            case "fetchOfflineData":
            // Full and filtered fetches share one path. The "result" list replaces
            // offlineResourceList, and the FilterDisplay flag decides whether the filter button is
            // shown.
            case "fetchFilterData":
                try {
                    offlineResourceList = intent.getExtras().getParcelableArrayList("result");
                    if (intent.getExtras().getBoolean("FilterDisplay")) {
                        cToolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                    } else {
                        cToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                    }
                    // An empty result shows the no-data panel and hides search, without calling
                    // updateResourceList; an existing adapter keeps its previous list until a
                    // later non-empty reply.
                    if (offlineResourceList.size() > 0) {
                        showData();
                        // The adapter is built once, on the first non-empty result, and its item
                        // animator and search and delete listeners are set at that moment. Later
                        // results only go through updateResourceList.
                        if (offlineRecyclerAdapter == null) {
                            offlineRecyclerAdapter = new OfflineRecyclerAdapter(this, offlineResourceList);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            offlineRecyclerAdapter.setOnSearchListener(searchlistener);
                            recyclerView.setAdapter(offlineRecyclerAdapter);
                            offlineRecyclerAdapter.setOnItemDeleteListener(listener);
                        } else {
                            offlineRecyclerAdapter.updateResourceList(offlineResourceList);
                        }
                        // Setting the same text again fires searchTextWatcher, which applies the
                        // current query to the new list. For example, with "abc" typed, the
                        // reloaded list is shown filtered by "abc" and the cursor is placed after
                        // the third character.
                        String searchQuery = search_edit_text.getText().toString();
                        if (searchQuery.length() > 0) {
                            search_edit_text.setText(searchQuery);
                            search_edit_text.setSelection(searchQuery.length());
                        }
                    } else {
                        showNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A finished delete reloads the list. It uses the filtered query if filterList is not
            // empty, so the rows shown match the database after the removal.
            case "delete_offline_download_details":
                try {
                    refreshDataFromDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Constants.applyLanguage(this);
            if (requestCode == OfflineResourceFilterActivity.REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // The watcher is detached while the box is cleared, so clearing does not
                    // filter the old list. Then filterList takes the returned selection, and an
                    // empty selection makes the reload fetch the full list.
                    search_edit_text.removeTextChangedListener(searchTextWatcher);
                    search_edit_text.setText("");
                    search_edit_text.addTextChangedListener(searchTextWatcher);
                    filterList = data.getStringArrayListExtra("FILTER_DATA");
                    refreshDataFromDatabase();
                } else {
                    refreshDataFromDatabase();
                }
            }
            else if (requestCode == RESOURC_LAUNCH_REQUEST_CODE) {
                refreshDataFromDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To fetch the filtered contents from local database
     *
     * @param filterDataList - list of filtered items
     */
    private void fetchFilterDataFromDb(ArrayList<String> filterDataList) {
        // Each selected hierarchy id becomes one entity with only onlineHiearchyId set, so three
        // selected ids give a request list of three entities. The shared databaseOperationsEntity
        // is reused, so the request keeps the lmsUserId from the last time that object was
        // created.
        try {
            ArrayList<DatabaseOfflineResourceEntity> databaseOfflineResourceEntityList = new ArrayList<>();
            for (int i = 0; i < filterDataList.size(); i++) {
                DatabaseOfflineResourceEntity databaseOfflineResourceEntity1 = new DatabaseOfflineResourceEntity();
                databaseOfflineResourceEntity1.onlineHiearchyId = filterDataList.get(i);
                databaseOfflineResourceEntityList.add(databaseOfflineResourceEntity1);
            }
            databaseOperationsEntity.offlineResourceEntity = databaseOfflineResourceEntityList;
            DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(this, databaseOperationsEntity, className, "fetchFilterData");
            databaseAsyncOperation.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To refresh the list of contents
     */
    private void refreshDataFromDatabase() {
        // With a filter, this runs the filtered query and shows the selected filter icon. Without
        // one, it builds a new operations entity for the active user and shows the plain icon.
        // Both replies are handled the same way in onDataBaseBroadcastReceived.
        if (filterList.size() > 0) {
            fetchFilterDataFromDb(filterList);
            cToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tp_filter_selected);
        } else {
            User user = User.getActiveUser(this);
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            cToolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tp_filter);

            databaseOperationsEntity = new DatabaseOperationsEntity();
            databaseOperationsEntity.lmsUserId = user.getLMSUserId(appCode);
            DatabaseAsyncOperation databaseAsyncOperation = new DatabaseAsyncOperation(this, databaseOperationsEntity, className, "fetchOfflineData");
            databaseAsyncOperation.execute();

        }
    }

    /**
     * Shows a language picker with two fixed entries, English with key "En" and Vietnamese with
     * key "vi". The entry whose key equals the saved DefalutLanguage preference is marked
     * selected.
     */
    private void showLanguagePopUp() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.theme_main_layout, null);
        final ListView languageListView = (ListView) inflatedView.findViewById(R.id.themeList);
        AppPreferences appPreferences = AppPreferences.getInstance();
        String languageId = appPreferences.getStringSharedPreferenceValue(this, "DefalutLanguage");

        // A missing or empty preference is treated as "En", so English is shown as selected by
        // default.
        if (languageId == null || languageId.length() == 0) {
            languageId = "En";
        }
        ArrayList<Language> languageList = new ArrayList<>();
        Language language = new Language();
        language.languageName = "English";
        language.key = "En";
        if (languageId.equals("En")) {
            language.selected = true;
        } else {
            language.selected = false;
        }

        languageList.add(language);
        language = new Language();
        language.languageName = "Vietnamese";
        language.key = "vi";
        if (languageId.equals("vi")) {
            language.selected = true;
        } else {
            language.selected = false;
        }
        languageList.add(language);
        LanguageAdapter languageAdapter = new LanguageAdapter(this, R.layout.language_item, languageList);
        languageListView.setAdapter(languageAdapter);
        ImageButton closeImage = (ImageButton) inflatedView.findViewById(R.id.themesClose);
        // The close button gets a selectable background built from the transparent_selected color,
        // and the header image is tinted with the secondary color.
        int selectedColor = getResources().getColor(R.color.transparent_selected);
        Drawable closeSelectedDrawable = Drawables.getSelectedColorDrawable(selectedColor);
        closeImage.setBackground(closeSelectedDrawable);
        TextView headerTextView = (TextView) inflatedView.findViewById(R.id.themeHeaderText);
        headerTextView.setText(getResources().getString(R.string.cp_language));
        ImageView imageView = (ImageView) inflatedView.findViewById(R.id.themeHeaderImage);
        Drawable primaryDrawable = getResources().getDrawable(R.drawable.ic_theme);
        imageView.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(this, primaryDrawable));
        builder.setView(inflatedView);
        builder.setCancelable(true);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // The grow animation style is set on the dialog window before show so that it applies when
        // the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.show();

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        /**
         * sets the on Item click listener on list view item click
         */
        languageListView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageAdapter arrayAdapter = (LanguageAdapter) languageListView.getAdapter();
                ArrayList<Language> languageList = arrayAdapter.getLanguageList();
                // Tapping the language that is already selected returns at once, leaving the
                // dialog open and changing nothing. Any other tap marks only that entry as
                // selected and saves its key under DefalutLanguage.
                for (int i = 0; i < languageList.size(); i++) {
                    if (i == position) {
                        if (languageList.get(i).selected == true) {
                            return;
                        } else {
                            languageList.get(i).selected = true;
                            AppPreferences appPreferences = AppPreferences.getInstance();
                            appPreferences.setSharedPreferenceValue(OfflineResourceListingActivity.this, "DefalutLanguage", languageList.get(i).key);
                        }
                    } else {
                        languageList.get(i).selected = false;
                    }
                }
                arrayAdapter.setLanguageList(languageList);
                arrayAdapter.notifyDataSetChanged();
                dialog.cancel();
                drawerLayout.closeDrawers();
                // After a language change, the app is restarted from SplashActivity and this
                // activity finishes, so screens are created again under the saved language.
                Intent intent = new Intent(OfflineResourceListingActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }

    /**
     * Logs the offline screen visit to firebase analytics
     */
    private void fireBaseLogEvent() {
        // Logs an "offline" event with the active user's name and the date from Constants.getDate;
        // it is called once from each onCreate.
        User activeUser = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", activeUser.getUserName());
        bundle.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("offline", bundle);

    }
}
