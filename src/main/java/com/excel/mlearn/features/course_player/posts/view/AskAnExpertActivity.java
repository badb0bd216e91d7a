/*
 * Shows the expert questions for one course node in a two-page pager, one page per fragment class,
 * and lets the user filter them by who asked. Posts arrive asynchronously. Each request goes out
 * through PostsConstants.sendAskAnexpertRequest tagged with className, and the reply comes back
 * into onBroadcastReceived through the CommonBroadcastReceiver registered for that same action.
 * The first resume asks for unfiltered posts, and that reply builds the pager and tabs. Later
 * resumes and filter choices load page 0 and then page 1 in turn, with isFilterDataLoaded
 * recording which step is pending, while a loading animation covers the pager.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives web-service replies through BroadcastInterface and connectivity changes through
 * NetworkChangeInterface; the latter only arrive when offline mode is enabled in onCreate.
 */
public class AskAnExpertActivity extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView preLoaderImageView;
    /**
     * Read from the launching intent; onCreate dereferences courseElement.node without a null
     * check, so the intent must carry a CourseElement extra.
     */
    CourseElement courseElement;
    /**
     * parentId selects which posts are requested; postUserId and appCode are copied from the node
     * and sent with every request and to AskQuestions.
     */
    String parentId, postUserId, appCode;
    private PostsController postsController;
    private FloatingActionButton askFilter;

    // let us declare a private variables
    private String className;
    /**
     * Updated when the ask button is tapped, and read when the tabs are built so the same tab is
     * selected again; starts at 0.
     */
    private int selectedTabPosition;
    /**
     * Filter value of the last request ("" for all), handed to the fragment together with the
     * filtered posts.
     */
    String filterClicked;
    /**
     * JSON key under which selectedMenuIndex stores the view id of the chosen filter row.
     */
    private static String indexSelexcted = "selected";

    private FloatingActionButton askQuestion;
    private postViewPageAdapter viewPagerAdapter;
    PopupMenu filtersPopUp;
    PopupWindow popUp;

    private ConstraintLayout filterContainer;
    private ConstraintLayout allLayout;
    private ImageView allImageView;
    private ConstraintLayout askByMeLayout;
    private ImageView askByMeImageView;
    private ConstraintLayout askByOtherLayout;
    private ImageView askByOthersImageView;

    //data array
    List<UserPost> userPosts;
    /**
     * The fragment field records which page the pending filtered request is for, and ansFragment
     * or unAnsFragment holds the live instance that will receive the reply.
     */
    AskAnExpertAnsweredFragment ansFragment = null;
    AskAnExpertUnAnsweredFragment unAnsFragment = null;
    Fragment fragment;
    /**
     * Stays null until the first unfiltered reply builds the pager; applyFilter returns early
     * while it is null.
     */
    List<Fragment> fragmentList;

    // Toolbar
    private Toolbar toolBar;
    Context context;
    private BroadcastReceiver receiver;
    String parentID;
    /**
     * Null until the user picks a filter row; afterwards it holds that row's view id so the filter
     * can be reapplied.
     */
    JSONObject selectedMenuIndex;

    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * False while the page-0 filtered request is outstanding, true once the follow-up request for
     * page 1 has been sent.
     */
    private Boolean isFilterDataLoaded;
    /**
     * Becomes true after the pager is built, which switches onResume from the unfiltered request
     * to reapplying the filter.
     */
    private Boolean isPageLoaded;


    private FirebaseAnalytics mFirebaseAnalytics;     // Firebase Analytics


    /**
     * Opens the filter popup as a dropdown under the toolbar's rightImage2 view, shifted 5 px to
     * the right.
     */
    private View.OnClickListener filterListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View anchor = toolBar.findViewById(R.id.rightImage2);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();

            // The expression evaluates as (width * 3) / 7 in integer arithmetic, so a 1080 px
            // display gives 3240 / 7 = 462 px; grouping 3/7 first would give 0.
            popUp.setWidth(width * 3/7);
            popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popUp.showAsDropDown(anchor, 5, 0);

        }
    };

    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;
    AppBarLayout.Behavior behavior;

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, crash reporting and language are applied before super.onCreate and setContentView
        // so the inflated layout picks them up.
        Constants.setAppTheme(this);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        courseElement = getIntent().getParcelableExtra("CourseElement");
        // Used as the broadcast action for this activity's replies; appending the bundle id keeps
        // the action specific to this app.
        className = this.getClass().getName() + Constants.getBundelId(this);

        // The connectivity receiver is registered only in offline mode, which is why onDestroy
        // null-checks it before unregistering.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            this.networkChangeReceiver = new NetworkChangeReceiver(this);
            // The filter matches both the system connectivity action and the same action prefixed
            // with the bundle id.
            IntentFilter intentFilter = new IntentFilter(Constants.getBundelId(this) + ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Constants.registerAppReceiver(this, networkChangeReceiver, intentFilter);
        }

        // For every application code except one, the parent id is the course id derived from the
        // node id. For that one code it comes from the node's parent path, using the third-level
        // id when the hierarchy is deeper than 4 levels and the current node id otherwise.
        if (!courseElement.node.applicationCode.equals("VOCATIONAL-JETKING")) {
            parentId = CoursePlayerConstants.getCourseId(courseElement.node.id);
        } else {
            if (CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId) > 4) {
                parentId = CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId);
            } else {
                parentId = CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId);
            }
        }

        postUserId = courseElement.node.LMSuserID;
        appCode = courseElement.node.applicationCode;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_an_expert);
        // context must be assigned here because the drawable lookups below and setFiltersPopUp
        // both use it.
        context = this;
        isFilterDataLoaded = false;
        isPageLoaded = false;
        receiver = new CommonBroadcastReceiver(this);
        // Receives the replies to every request sent with className and forwards them to
        // onBroadcastReceived.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));

        tabLayout = (TabLayout) findViewById(R.id.askAnExperttabs);
        tabLayout.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));

        selectedTabPosition = 0;

        askFilter = (FloatingActionButton) findViewById(R.id.askFilters);
        askQuestion = (FloatingActionButton) findViewById(R.id.askQuestionButton);
        Drawable addQuestionFd = context.getResources()
                .getDrawable(R.drawable.ic_create_white);
        // The create icon is tinted white and the button background takes the theme's secondary
        // color.
        addQuestionFd = Constants.getCustomColorTintAppliedDrawable(context,addQuestionFd, R.color.whiteColor);
        askQuestion.setImageDrawable(addQuestionFd);
        askQuestion.setBackgroundTintList(ColorStateList.valueOf(Drawables.getThemeColor(this, R.attr.secondary_color)));


        preLoaderImageView = (ImageView) findViewById(R.id.preLoaderImageView);

        // Instantiate the toolbar
        this.toolBar = (Toolbar) findViewById(R.id.askAnExpertToolbar);
        setSupportActionBar(this.toolBar);
        // The default up arrow is disabled because initToolBar supplies its own back image in the
        // custom toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initToolBar();

        viewPager = (ViewPager) this.findViewById(R.id.askAnExpertViewpager);
        // The pager stays hidden until the first reply has filled it; the tab layout itself is
        // shown at once.
        viewPager.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        setFiltersPopUp();

        //create Tab layout
        ConstraintLayout customView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.tabstrip_layout, null);

        appBarLayout = (AppBarLayout) findViewById(R.id.askAnExpertAppBar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.Ask_an_expert_content);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // An empty Behavior subclass is installed so that the cast on the next line succeeds and a
        // reference is kept for the fling calls that re-expand the app bar.
        layoutParams.setBehavior(new AppBarLayout.Behavior() {
        });

        behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        askQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asking needs the network; when offline only a message is shown and AskQuestions
                // is not opened.
                if(!Constants.isNetworkAvailable(context)) {
                    Constants.showNoNetworkAvailableMessage(AskAnExpertActivity.this);
                    return;
                }

                // Remembers the current tab so it is selected again when the tabs are built.
                selectedTabPosition = tabLayout.getSelectedTabPosition();

                final Intent intentResult = new Intent(getApplicationContext(), AskQuestions.class);

                // AskQuestions receives the same parent id, user id and app code used for listing,
                // plus the node's reference id.
                intentResult.putExtra("parentId", parentId);
                intentResult.putExtra("postUserId", postUserId);
                intentResult.putExtra("referenceId", courseElement.node.referenceId);
                intentResult.putExtra(Constants.APP_CODE, appCode);

                startActivity(intentResult);
            }
        });

        fireBaseLogEvent();
    }



    /**
     * Replaces the toolbar content with a back button on the left and a filter button on the right
     * that opens the popup, and sets the header title.
     */
    private void initToolBar() {
        CustomToolBar toolBar = new CustomToolBar(this, this.toolBar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);

        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tp_filter);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, filterListner);

        int stringId = getApplicationInfo().labelRes;
        toolBar.setHeaderText(getString(R.string.AskAnExpert));
    }

    /**
     * Closes the screen
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Represents right section 1 on click listener
     */
    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns result code 11 to the caller and closes the screen.
            Intent intentResult = new Intent();
            setResult(11, intentResult);
            finish();
        }
    };




    /**
     * Builds the filter popup once; its three rows act as a radio group for all, asked by me and
     * asked by others. Each row shares the same flow: check the network, move the check mark,
     * dismiss, store the row id, show the loader, and restart the two-page filter chain.
     */
    private void setFiltersPopUp(){
        this.popUp = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.v2_ask_expert_filter_pop_up, null);
        filterContainer = (ConstraintLayout) layout.findViewById(R.id.filter_ContainerLayout);


        allLayout = (ConstraintLayout) layout.findViewById(R.id.askFilterAll);
        TextView allTextView = (TextView) layout.findViewById(R.id.ask_expert_filter_text_view);

        TextView askByMeTextView = (TextView) layout.findViewById(R.id.ask_expert_filter_askByMe_text_view);
        TextView askByOthersTextView = (TextView) layout.findViewById(R.id.ask_expert_filter_askByOthers_text_view);

        askByMeLayout = (ConstraintLayout) layout.findViewById(R.id.askFilterAskByMe);
        askByOtherLayout = (ConstraintLayout) layout.findViewById(R.id.askFilterAskByOthers);

        allImageView = (ImageView) layout.findViewById(R.id.ask_expert_filter_radio_button);
        askByMeImageView = (ImageView) layout.findViewById(R.id.ask_expert_filter_askByMe_radio_button);
        askByOthersImageView = (ImageView) layout.findViewById(R.id.ask_expert_filter_askByOthers_radio_button);

        this.popUp.setContentView(layout);
        // Outside-touchable and focusable let a tap outside the popup or the back key dismiss it.
        this.popUp.setOutsideTouchable(true);
        this.popUp.setFocusable(true);

        // The selected and unselected radio drawables are both tinted with the secondary theme
        // color, and the same instances are shared by all three image views.
        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.ic_v2_radio_selected);
        Drawable unCheckImageDrawable = context.getResources().getDrawable(R.drawable.ic_v2_radio_unselected);
        final Drawable checkImageDrawable = Drawables.getSecondaryTintAppliedDrawable(this,checkedDrawable);
        final Drawable unCheckedDrawable = Drawables.getSecondaryTintAppliedDrawable(this,unCheckImageDrawable);

        // "All" starts checked, which matches the unfiltered list loaded on first resume.
        allImageView.setImageDrawable(checkImageDrawable);
        askByOthersImageView.setImageDrawable(unCheckedDrawable);
        askByMeImageView.setImageDrawable(unCheckedDrawable);

        allLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When offline the selection is left unchanged and the popup stays open.
                if(!Constants.isNetworkAvailable(AskAnExpertActivity.this)) {
                    Constants.showNoNetworkAvailableMessage(AskAnExpertActivity.this);
                    return;
                }

                allImageView.setImageDrawable(checkImageDrawable);
                askByOthersImageView.setImageDrawable(unCheckedDrawable);
                askByMeImageView.setImageDrawable(unCheckedDrawable);
                popUp.dismiss();

                viewPager.getCurrentItem();
                //store imp elements in json
                selectedMenuIndex = new JSONObject();
                // The row's view id is stored so onResume and the first unfiltered reply can
                // reapply the same filter.
                try {
                    selectedMenuIndex.put(indexSelexcted, allLayout.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                viewPager.setVisibility(View.INVISIBLE);
                CoursePlayerConstants.startGifImage(preLoaderImageView,context);
                preLoaderImageView.setVisibility(View.VISIBLE);

                // Resetting the flag makes the reply for page 0 trigger the follow-up request for
                // page 1.
                isFilterDataLoaded = false;
                applyFilter(0, allLayout.getId());
            }
        });

        // Same flow as the "All" row, using the asked-by-me row id.
        askByMeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!Constants.isNetworkAvailable(AskAnExpertActivity.this)) {
                    Constants.showNoNetworkAvailableMessage(AskAnExpertActivity.this);
                    return;
                }

                askByMeImageView.setImageDrawable(checkImageDrawable);
                askByOthersImageView.setImageDrawable(unCheckedDrawable);
                allImageView.setImageDrawable(unCheckedDrawable);

                popUp.dismiss();

                viewPager.getCurrentItem();

                //store imp elements in json
                selectedMenuIndex = new JSONObject();
                try {
                    selectedMenuIndex.put(indexSelexcted, askByMeLayout.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                viewPager.setVisibility(View.INVISIBLE);
                CoursePlayerConstants.startGifImage(preLoaderImageView,context);
                preLoaderImageView.setVisibility(View.VISIBLE);

                isFilterDataLoaded = false;
                applyFilter(0, askByMeLayout.getId());
            }
        });

        // Same flow again, using the asked-by-others row id.
        askByOtherLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!Constants.isNetworkAvailable(AskAnExpertActivity.this)) {
                    Constants.showNoNetworkAvailableMessage(AskAnExpertActivity.this);
                    return;
                }

                askByOthersImageView.setImageDrawable(checkImageDrawable);
                allImageView.setImageDrawable(unCheckedDrawable);
                askByMeImageView.setImageDrawable(unCheckedDrawable);

                popUp.dismiss();

                viewPager.getCurrentItem();

                //store imp elements in json
                selectedMenuIndex = new JSONObject();
                try {
                    selectedMenuIndex.put(indexSelexcted, askByOtherLayout.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                viewPager.setVisibility(View.INVISIBLE);
                CoursePlayerConstants.startGifImage(preLoaderImageView,context);
                preLoaderImageView.setVisibility(View.VISIBLE);

                isFilterDataLoaded = false;
                applyFilter(0, askByOtherLayout.getId());
            }
        });

    }



    /**
     * Simulates a consumed fling with vertical velocity -1000 so the behavior moves the app bar
     * back toward its expanded position; any exception from the behavior is caught and printed.
     */
    public void refreshHeaderLayout() {
        if(behavior!=null){
            try {
                behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -1000, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Sends the filtered request for one pager page and records which fragment instance the reply
     * will go to. itemid must be one of the three filter row ids; any other value, such as the 0
     * that optInt returns for a missing key, sends nothing.
     */
    private void applyFilter(int pagePosition, int itemid){

        // Before the first unfiltered reply there is no pager to update, so nothing is sent.
        if(fragmentList == null){
            return;
        }
        //change filter images
        fragment = fragmentList.get(pagePosition);
        User user = User.getActiveUser(getApplicationContext());
        String name =  user.getFirstName() + " " + user.getLastName();
        // instantiateItem on the adapter returns the fragment instance the pager actually holds,
        // which may differ from the one in fragmentList.
        postViewPageAdapter adapter = (postViewPageAdapter) viewPager.getAdapter();

        if(fragment instanceof AskAnExpertAnsweredFragment){
            ansFragment = (AskAnExpertAnsweredFragment) adapter.instantiateItem(viewPager, pagePosition);

        }else if(fragment instanceof AskAnExpertUnAnsweredFragment){
            unAnsFragment = (AskAnExpertUnAnsweredFragment) adapter.instantiateItem(viewPager, pagePosition);
        }

        // Each branch sets filterClicked to the value it sends as the filter argument, "" for all,
        // so onBroadcastReceived can pass the same value on.
        if(itemid == R.id.askFilterAll){
            filterClicked = "";
            if(Constants.isNetworkAvailable(context)) {
                // The reply key "getAskAnExpertFilteredPostsData" routes the response to the
                // filtered branch of onBroadcastReceived.
                PostsConstants.sendAskAnexpertRequest(postUserId, parentId, 0, "", "", AskAnExpertActivity.this, className, "getAskAnExpertFilteredPostsData", appCode);
            }else {
                Constants.showNoNetworkAvailableMessage(context);
            }

        }else if(itemid == R.id.askFilterAskByMe){
            filterClicked = PostsConstants.GET_ASKANEXPERT_FILTER_ASKEDBYME;
            if(Constants.isNetworkAvailable(context)) {
                PostsConstants.sendAskAnexpertRequest(postUserId, parentId, 0, "",PostsConstants.GET_ASKANEXPERT_FILTER_ASKEDBYME, AskAnExpertActivity.this, className, "getAskAnExpertFilteredPostsData", appCode);
            }else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }else if(itemid == R.id.askFilterAskByOthers){
            filterClicked = PostsConstants.GET_ASKANEXPERT_FILTER_ASKEDBYOTHERS;
            if(Constants.isNetworkAvailable(context)) {
                PostsConstants.sendAskAnexpertRequest(postUserId, parentId, 0, "",PostsConstants.GET_ASKANEXPERT_FILTER_ASKEDBYOTHERS, AskAnExpertActivity.this, className, "getAskAnExpertFilteredPostsData", appCode);
            }else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }


    }



    /**
     * Page order matters: position 0 is the answered fragment and position 1 the unanswered one,
     * which is what the page 0 then page 1 filter chain relies on.
     */
    public void setupAskAnExpertViewPager(ViewPager viewPager) {
        fragmentList = new ArrayList<>();
        fragmentList.add(new AskAnExpertAnsweredFragment(this, courseElement));
        fragmentList.add(new AskAnExpertUnAnsweredFragment(this, courseElement));

        viewPagerAdapter = new postViewPageAdapter(getSupportFragmentManager(), fragmentList, this);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(selectedMenuIndex != null){
                    selectedMenuIndex.optInt(indexSelexcted);
                }

                try {
                    // Each page change re-expands the app bar, in the same way as
                    // refreshHeaderLayout.
                    behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -1000, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * get AskAnExpert data
     */
    public void getAskAnExpertData() {

        // Creates a posts controller for this context and sets it up for the ask-an-expert post
        // type.
        this.postsController = new PostsController(this.context);
        this.postsController.initializeJsonWrapper(PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The network receiver is unregistered only when offline mode registered it; the reply
        // receiver was always registered in onCreate.
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }

            unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is applied again so a change made on another screen shows after returning.
        Constants.applyLanguage(this);
        // When offline, resume leaves the current pager and loader state unchanged and sends no
        // request.
        if(!Constants.isNetworkAvailable(context)){
            return;
        }

        viewPager.setVisibility(View.INVISIBLE);
        CoursePlayerConstants.startGifImage(preLoaderImageView,context);
        preLoaderImageView.setVisibility(View.VISIBLE);
        // After the pager exists, resume restarts the filter chain from page 0. With no stored
        // choice the default is the "All" row, so returning from AskQuestions refreshes both
        // pages.
        if(isPageLoaded == true){
            int buttonId = R.id.askFilterAll;
            if(selectedMenuIndex != null){
                buttonId = selectedMenuIndex.optInt(indexSelexcted);

            }
            isFilterDataLoaded = false;
            applyFilter(0, buttonId);

        }else {
            //get all posts for binding with screen
            PostsConstants.sendAskAnexpertRequest(postUserId, parentId, 0, "", "", AskAnExpertActivity.this, className, "getAskAnExpertPostsData", appCode);
        }

    }

    /**
     * This method applies color to the tab strip indicator in tab layout
     */
    private void applyColorToTabStrip() {
        // Colors the selected-tab indicator with the secondary theme color by reaching the private
        // tab strip field and its setSelectedIndicatorColor method through reflection. If either
        // is missing the exception is caught and the indicator keeps its default color.
        try {
            Field f = TabLayout.class.getDeclaredField("mTabStrip");
            f.setAccessible(true);
            Object linearLayout = f.get(tabLayout);
            Method declaredMethod = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip").getDeclaredMethod("setSelectedIndicatorColor", new Class[]{Integer.TYPE});
            declaredMethod.setAccessible(true);
            int currentAppColor = Drawables.getThemeColor(this, R.attr.secondary_color);
            declaredMethod.invoke(linearLayout, currentAppColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // Back is blocked while offline; otherwise result code 2 is returned to the caller.
        if(!Constants.isNetworkAvailable(context)) {
            Constants.showNoNetworkAvailableMessage(AskAnExpertActivity.this);
            return;
        }
        setResult(2, new Intent());
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // parentID is saved under the key "parentId" and read back into the same field by
        // onRestoreInstanceState.
        outState.putString("parentId", parentID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        parentID = savedInstanceState.getString("parentId");
    }

    @Override
    public void onBroadcastReceived(Intent intent) {

        // Replies carrying a true "getAskAnExpertPostsData" extra come from the unfiltered
        // request; any other reply, including one without that key, is treated as filtered data.
        if (Boolean.valueOf(intent.getExtras().getBoolean("getAskAnExpertPostsData"))) {
            tabLayout.setVisibility(View.VISIBLE);

            // This is the only place fragmentList is built, so applyFilter sends nothing before the
            // first unfiltered reply arrives.
            setupAskAnExpertViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Each tab gets the adapter's custom view for its position, replacing the default
                // tab content.
                tabLayout.getTabAt(i).setCustomView(viewPagerAdapter.getTabView(i));
            }


            // Both selecting and reselecting a tab move the pager to that position.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });

            applyColorToTabStrip();
            // Math.max keeps the index at 0 or above, so a stored -1, TabLayout's value when no
            // tab is selected, still selects the first tab.
            tabLayout.getTabAt(Math.max(selectedTabPosition, 0)).select();
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
            preLoaderImageView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // From now on onResume reapplies the current filter instead of rebuilding the pager.
            isPageLoaded = true;
            // If a filter was chosen before this reply arrived, it is applied to the freshly built
            // pages, starting with page 0.
            if(selectedMenuIndex != null){
                isFilterDataLoaded = false;
                applyFilter(0, selectedMenuIndex.optInt(indexSelexcted));
            }

        } else {
            // Filtered replies carry the posts as a parcelable list; if it is null, nothing is
            // updated and the loader is left as it is.
            userPosts = intent.getExtras().getParcelableArrayList("getAskAnExpertFilteredPostsData");
            if(userPosts != null){
                // The posts go to whichever fragment applyFilter last targeted, together with the
                // filter value that request used.
                if(fragment instanceof AskAnExpertAnsweredFragment){
                    ansFragment.updateDataSet(userPosts, filterClicked);
                }else if(fragment instanceof AskAnExpertUnAnsweredFragment){
                    unAnsFragment.updateDataSet(userPosts, filterClicked);
                }

                // Chain step: for the page 0 reply the flag is false, so it turns true and page 1
                // is requested with the same filter. The page 1 reply then takes the else branch
                // and reveals the pager. Offline, the chain stops after the current page.
                if(!isFilterDataLoaded && Constants.isNetworkAvailable(context)){
                    isFilterDataLoaded = true;
                    int buttonId = R.id.askFilterAll;
                    if(selectedMenuIndex != null){
                        buttonId = selectedMenuIndex.optInt(indexSelexcted);
                    }
                    applyFilter(1, buttonId);

                }else {

                    // Last reply of the chain: the pager is shown and the loading animation is
                    // stopped and hidden.
                    viewPager.setVisibility(View.VISIBLE);
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    preLoaderImageView.setVisibility(View.GONE);
                }


            }
        }

    }

    @Override
    public void onNetworkChanged(boolean isConnected, int mode) {
        // Hands the connectivity change to the offline manager along with the content root view
        // and the ONLINE network mode.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isConnected, this, getWindow().getDecorView().findViewById(android.R.id.content), mode, OfflineManagerConstant.NETWORK_MODE.ONLINE);

    }


    /**
     * Logs an "ask_an_expert" analytics event with the active user's name and the current date; it
     * needs an active user, since the result is dereferenced without a check.
     */
    private void fireBaseLogEvent() {           // Firebase Analytics
        User user = User.getActiveUser(this);
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent("ask_an_expert", params);
    }

}
