/*
 * Shows the point breakdown for one program. The ProgramPoints passed in the intent goes to
 * CoursePointsViewModel through its factory, and the activity observes a LiveData of
 * CoursePointsObserver values. Each status switches between the preloader, the content scroll view
 * and a no-data message. On success it fills the program header and a horizontal points list, then
 * appends one inflated row per content entry. When offline mode is enabled it also registers a
 * network change receiver and unregisters it in onDestroy.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.KnowledgeTestPointsAdapter;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Content;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

public class CoursePointsDetailsActivity extends BaseAppCompactActivity implements NetworkChangeInterface {
    private CoursePointsViewModel coursePointsViewModel;
    private Context context;
    private CustomToolBar toolBar = null;
    private Toolbar toolbar;
    private TextView noDataView;
    private ImageView preLoaderImageView;
    private NetworkChangeReceiver networkChangeReceiver;
    private ViewGroup parentView;
    private ProgramPoints programPoint;
    private ScrollView scrollView;

    private Observer<CoursePointsObserver> coursePointsObserver = new Observer<CoursePointsObserver>() {
        @Override
        public void onChanged(@Nullable CoursePointsObserver observer) {
            // A DEFALUT status is ignored. PROCESSING shows the loader, SUCCESS shows content, and
            // any other status shows the no-data view.
            if (observer.status != Constants.PROCESSING_STATUS.DEFALUT) {
                if (observer.status == Constants.PROCESSING_STATUS.PROCESSING) {
                    preLoaderImageView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                } else {
                    if (observer.status == Constants.PROCESSING_STATUS.SUCCESS) {
                        noDataView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        CoursePlayerConstants.stopGifImage(preLoaderImageView);
                        // The program from the ViewModel replaces the one read from the intent
                        // before the views are filled.
                        programPoint = observer.programPoint;
                        setContentViewListItems();
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate and setContentView so the inflated
        // layout uses them.
        Constants.setAppTheme(this);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_course_points_details);
        context = this;
        if (getIntent() != null) {
            // If the intent has no "pointsDetails" extra, programPoint stays null and is passed to
            // the factory as null.
            programPoint = getIntent().getParcelableExtra("pointsDetails");
        }
        CoursePointsViewModelFactory coursePointsViewModelFactory = new CoursePointsViewModelFactory(this.getApplication(), programPoint);
        coursePointsViewModel = ViewModelProviders.of(this, coursePointsViewModelFactory).get(CoursePointsViewModel.class);
        // Adding the ViewModel as a lifecycle observer lets it react to this activity's lifecycle
        // events.
        getLifecycle().addObserver(coursePointsViewModel);
        // LiveData delivers values only once the activity is at least started, so initUIElements
        // below has already found the views when the observer first runs.
        coursePointsViewModel.getCourseMutableLiveData().observe(this, coursePointsObserver);
        if(ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled){
            networkChangeReceiver = new NetworkChangeReceiver(this);
            // The action is the bundle id prefixed to CONNECTIVITY_ACTION, so this receiver
            // matches only broadcasts sent with that prefixed action.
            Constants.registerAppReceiver(this, networkChangeReceiver, new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION));
        }
        initUIElements();
    }

    private void initUIElements() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.bringToFront();
        setSupportActionBar(toolbar);
        initToolBar();
        noDataView = findViewById(R.id.no_data_text_view);
        preLoaderImageView = findViewById(R.id.preLoaderImageView);
        parentView = findViewById(R.id.contentView);
        scrollView = findViewById(R.id.scrollView);
    }

    private void initToolBar() {
        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        // Only left section 1 is kept and used as a back button; the title is shown again
        // afterwards with the program_point text.
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_0);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBar.show(CustomToolBar.ToolBarSections.TITLE);
        toolBar.setHeaderText(getResources().getString(R.string.program_point));
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void setContentViewListItems() {
        TextView programNameTextView = (TextView) findViewById(R.id.programNameTextView);
        TextView programPointsTextView = (TextView) findViewById(R.id.programPointsTextView);
        TextView pointsText = (TextView) findViewById(R.id.programPointsText);
        RecyclerView recyclerView = findViewById(R.id.programPointsRecyclerView);
        programNameTextView.setText(programPoint.name);
        // The total is written with a trailing space before the separate "points" label.
        programPointsTextView.setText(programPoint.totalPoints + " ");
        pointsText.setText(R.string.points_text);
        KnowledgeTestPointsAdapter pointAdapter = new KnowledgeTestPointsAdapter(this, programPoint.pointsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(pointAdapter);
        // Rows are appended to contentView without clearing it, so each call adds another full set
        // of content rows.
        for (Content contes : programPoint.contentList) {
            View horizontalView = getLayoutInflater().inflate(R.layout.v2_points_horizontal_view, null, false);
            initializeHorizontalItems(horizontalView,contes);
            parentView.addView(horizontalView,parentView.getChildCount());
        }
    }

    public void initializeHorizontalItems(View view,Content contes)
    {
        KnowledgeTestPointsAdapter pointAdapter = new KnowledgeTestPointsAdapter(this, contes.pointsList);
        RecyclerView recyclerView = view.findViewById(R.id.entityPointsRecyclerView);
        TextView entityNameTV_B = (TextView) view.findViewById(R.id.entityNameTv);
        TextView entityPointsTV_B = (TextView) view.findViewById(R.id.entityPointsTextView);
        entityNameTV_B.setText(contes.type);
        // A trailing ".0" is removed, so 15.0 shows as "15" while 15.5 is unchanged.
        entityPointsTV_B.setText(String.valueOf(contes.totalPoints).replaceAll("\\.0$", ""));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(pointAdapter);
        int size = contes.pointsList.size();
    }

    @Override
    public void onNetworkChanged(boolean connectionStatus, int networkType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is applied again on every resume, so a change made elsewhere shows up when the
        // user returns.
        Constants.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only when offline mode was enabled in onCreate, hence the null
        // check.
        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
}
