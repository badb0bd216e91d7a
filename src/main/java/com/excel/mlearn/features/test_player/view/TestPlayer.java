/*
 * Runs a test, feedback form or survey in a swipeable question pager. onStart picks one of three
 * download requests from the launch type, and onBroadcastReceived (reached through the receiver
 * registered under className) turns the reply into a TestPlayerController whose question list,
 * qList, feeds the pager, the numbered question strip and the filter drawer. currentQuesList is
 * the filtered subset the pager actually shows; filterAsynch and initialViewSet rebuild it when
 * the drawer closes with changed filter state. The Handler passed to the pager adapter, controller
 * and section adapter reports navigation, answer and bookmark changes, and page changes, drawer
 * openings and a ten-second runnable upload one question's response at a time. A final upload
 * opens TestSubmissionActivity with request code 1, and its result either switches to the
 * post-submission mode, finishes or recreates the activity.
 */
package com.excel.mlearn.features.test_player.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.test_player.TestPlayerConstants;
import com.excel.mlearn.features.test_player.TestPlayerController;
import com.excel.mlearn.features.test_player.TestPlayerDataService;
import com.excel.mlearn.features.test_player.db_operations.DataSourceConnection;
import com.excel.mlearn.features.test_player.db_operations.JsonWrapper;
import com.excel.mlearn.features.test_player.model.QuestionIndexMetaData;
import com.excel.mlearn.features.test_player.model.Section;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestObject;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestPreferences;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.MovementOfScrambleView;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPlayer extends BaseAppCompactActivity implements BroadcastInterface {
    /**
     * Set to this activity in onCreate; dialogs use it, and hideKeyboard casts it back to
     * Activity.
     */
    private Context context;
    /**
     * Screen density used to turn dp sizes into pixels in setQuestionToolBar: 40 dp at density 2.0
     * gives an 80 px cell height.
     */
    private float density;
    private ConstraintLayout navToolBar = null;
    // This layout is viewpager default layout.
    private ConstraintLayout testNormalLayout;
    // This layout is review mode layout(After submitting)
    private ConstraintLayout reviewModeLayout;
    // This layout is Validate/Submit mode layout
    private ConstraintLayout testWithPreferenceLayout;
    // ViewPager to display questions and other supporting views.
    private CustomViewPager testViewPager;
    // LinearLayout ,which contains linear textViews, displaying question numbers.
    private LinearLayout quesNumsDisplayLayout;
    // Adapter for Pager Layout,Adapts the pager and its corresponding layout.
    private PagerAdapter testVPagerAdapter;
    /**
     * Static, so onCreate resets it to false. pagerListener sets it while the pager is dragging or
     * settling and clears it at idle; btnListener ignores taps while it is set, so arrow taps
     * cannot stack page changes mid-animation.
     */
    private static boolean shouldLockQuestionTransition;
    /**
     * Starts true; setDisplayParams clears it for screens under 7 inches diagonal, which are also
     * locked to portrait. onConfigurationChanged rebuilds the pager only while it is true.
     */
    private boolean _isTablet = true;
    // width of the question pager and margin used when scrolling the question numbers.
    private int layout_width, leftRightMargin;
    private boolean somethingChanged = false;
    // used for getting and setting preferences.
    private ExcelTestPreferences testPreferences = null;
    /**
     * Section names taken from SectionAdapter.getSelectedSection(); getSelectedSectionsQuestions
     * keeps questions whose sectionName is in this list.
     */
    private List<String> selectionSections;
    private TextView resetFilter;
    private TextView textViewNoData;
    private HorizontalScrollView toolbarScrollLayout;
    private CheckBox allSectionsChkbox, bookmarkChkbox;
    private CheckBox answeredChkbox, unansweredChkbox, attemptedTypeChkbox;
    private ConstraintLayout allSelectContainer, navigationBlock, viewpagerlayout;
    private RelativeLayout relativeLayoutMainScroll;
    private ImageView progressbarMain;
    private TextView bookmarkedCount, answeredCount, unAnsweredCount, navSectionsTxtView;
    private TextView navAllTxtView, navAnsweredTxtView, navUnansweredTxtView, navBookmarksTxtView;
    private TextView navFilterHeading;
    private Button applyFilter, prefValidateButton, prefSubmitButton, normalSubmit;
    private Button reviewHideSolutionButton, reviewShowSolutionButton;
    private Button prefHideSolutionButton, prefShowSolutionButton;
    private ImageButton navCloseButton;
    private CountDownTimer testTimer;
    private ImageView previousButton, nextButton, indicatorImage, indicatorImageBackground;
    private DrawerLayout leftDrawerLayout;
    private ImageButton filterButton;
    private ListView listView;
    private SectionAdapter sectionDataAdapter;
    /**
     * Becomes true only in onActivityResult when the submission page returns isReviewMood. Once
     * true, single-response uploads stop, the skip rules are relaxed, the timer is hidden and
     * questions are marked isInReviewMode by filterAsynch.
     */
    private boolean isTestPlayerRunningInReviewMode = false;
    private TextView toolBarTimerText, toolBarHeaderText;
    /**
     * Full question list from the controller; every count, submit body and section filter starts
     * from it, while the pager shows currentQuesList.
     */
    public List<ExcelTestQuestion> qList;
    private BroadcastReceiver receiver;
    /**
     * Section list from the controller; handler messages 7 and 8 replace it with the list they
     * carry before the next applyFilter compares it with filterState.sectionsStatus.
     */
    private ArrayList<Section> sectionList;
    private Toolbar toolbar;
    private boolean isKeyBoardVisible = false;
    // Display parameters of current screen
    private DisplayMetrics displayMetrics;
    /**
     * currentPagerIndex is the page recorded at the last idle scroll state and tells
     * setIndicatorImagePosition the scroll direction; indicatorImageWidth is the measured width of
     * the indicator dot. Both are static.
     */
    private static int currentPagerIndex, indicatorImageWidth;
    /**
     * Time of the last single-response upload; UploadTestPlayerStatus skips its own upload when
     * less than ten seconds have passed since this time.
     */
    private static long lastStatusUpdatedTime;
    /**
     * Set by setAttemptedTypeCheckBoxChecked just before it changes the attempted-type box, so
     * that box's listener does not re-check the answered and unanswered boxes; the listener clears
     * it at the end of every run.
     */
    private boolean allAttemptedTypeUnSelected = false;
    /**
     * Seconds left on the countdown, refreshed by each tick; sent as TestTimeRemaining and
     * remainingTime, and used to compute timeSpent in getTestSubmitInput.
     */
    private long remainingTimeInSeconds = 0;
    /**
     * Filtered view of qList that the pager, the number strip and every index-based method use;
     * positions in it are pager positions.
     */
    private List<ExcelTestQuestion> currentQuesList;
    private TestPlayerController controller;
    int windowHeight;
    int windowWidth;
    /**
     * manualSubmissionWindowActive blocks a second submit dialog; manualSubmissionActive marks a
     * confirmed submit; autoSubmissionActive marks an expired countdown; suspendUpdates stops
     * single uploads and the periodic runnable; isOnResume is true between onResume and onPause;
     * showingFeedbackTemplate is set for feedback and survey launches.
     */
    private boolean manualSubmissionActive = false, manualSubmissionWindowActive = false, autoSubmissionActive = false,
            suspendUpdates = false, isOnResume = false, showingFeedbackTemplate = false, isProgramFeedback = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    TestRequest testRequest;
    /**
     * Snapshot of the filter checkboxes and section checks as last applied; isFilterChanged
     * compares the live checkboxes against it, and filterAsynch.onPreExecute overwrites it.
     */
    private FilterState filterState = null;
    /**
     * Set by applyFilter when a section's check state differs from the snapshot; isFilterChanged
     * consumes and clears it.
     */
    private boolean shouldApplySectionFilter = false;
    /**
     * Which answered-state subset the pager shows (all, answered or unanswered); chosen in
     * filterAsynch.onPreExecute and reset to all by setFilterStatus.
     */
    private TestPlayerConstants.displayList display;
    /**
     * Pager position whose upload was skipped because the network was down; retryNetworkListener
     * retries that position. It starts at -1.
     */
    private int previousUploadableItemIndex = -1;
    /**
     * Random UUID created by downloadTest and downloadFeedback, and sent with every
     * single-response upload and with the final submit so the uploads share one session;
     * getSurveyTemplate does not set it.
     */
    private String sessionID = "";
    /**
     * onStart runs again each time the activity returns to the foreground, for example after
     * TestSubmissionActivity; this flag makes the download happen only once per activity instance.
     */
    private boolean isTestInitialized = false;
    /**
     * Simple class name plus bundle id. It is the broadcast action the receiver listens for and is
     * passed to every TestPlayerDataService, so service replies reach onBroadcastReceived.
     */
    private String className = "";
    private int surveyScheduleUserID = 0;
    /**
     * isChecked is ignored, so even unchecking the "all sections" box calls setAllSectionsChecked,
     * which re-checks every section and the box itself. changeStatusOfSectionChkBox detaches this
     * listener to set the box without that cascade.
     */
    private CompoundButton.OnCheckedChangeListener chkAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setAllSectionsChecked();
        }

    };

    /**
     * Used when at least one hour remains: 3,725,000 ms shows as 01:02:05. Below an hour the
     * minutes-seconds pattern is used, so 125,000 ms shows as 02:05.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    private static final String FORMAT_MINUTES_SECONDS = "%02d:%02d";
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 35;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 45;
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClose();
        }
    };

    /**
     * Runs when the user confirms leaving. It stops the countdown and frees each shown question's
     * memory, then finishes with result code 22 in the post-submission mode or 2 otherwise.
     */
    View.OnClickListener testCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (testTimer != null) {
                testTimer.cancel();
            }
            if (currentQuesList != null) {
                for (ExcelTestQuestion question : currentQuesList) {
                    question.clearMemory();
                }
            }
            if (isTestPlayerRunningInReviewMode) {
                Intent intent = new Intent();
                setResult(22, intent);
                finish();
            } else {
                Intent intent = new Intent();
                setResult(2, intent);
                finish();
            }

        }
    };

    /**
     * Theme is applied before super.onCreate so the window is created with it, and language after.
     * testRequest must be in the intent extras because it is read at once. Views are bound before
     * attachListeners, and the broadcast receiver is registered before onStart starts any
     * download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_test_player);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            // Display Setup
            displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            setDisplayParams();

        } catch (Exception e) {
            e.printStackTrace();
        }

        selectionSections = new ArrayList<String>();
        context = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        density = metrics.density;
        windowWidth = metrics.widthPixels;
        windowHeight = metrics.heightPixels;
        // The field is static and may still hold true from an earlier instance, so it is cleared
        // for the new one.
        shouldLockQuestionTransition = false;
        testRequest = getIntent().getParcelableExtra("testrequest");
        if (testRequest.testLaunchType.equals(TEST_LAUNCHTYPE.SURVEY)) {
            surveyScheduleUserID = getIntent().getIntExtra("SurveyScheduleUserID", 0);
        }
        initializeViewsReference();
        attachListeners();
        // CommonBroadcastReceiver calls back into onBroadcastReceived; every service reply from
        // this activity arrives through this registration.
        receiver = new CommonBroadcastReceiver(this);
        className = getClass().getSimpleName() + Constants.getBundelId(this);
        IntentFilter intentFilter = new IntentFilter(className);
        Constants.registerAppReceiver(context, receiver, intentFilter);
        showingFeedbackTemplate = false;
        // Swiping is disabled while the soft keyboard is visible. isKeyBoardVisible also tells
        // hideKeyboard whether it must close the keyboard before moving pages.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                isKeyBoardVisible = isVisible;
                if (testViewPager != null) {
                    testViewPager.shouldDisablePagerSwipe(isVisible);
                }
            }
        });
        isTestInitialized = false;
        Drawable rightArrow = getResources().getDrawable(R.drawable.ic_tp_next);
        nextButton.setImageDrawable(Drawables.getPrimaryTintAppliedDrawable(this, rightArrow));
        Drawable leftArrow = getResources().getDrawable(R.drawable.ic_tp_previous);
        previousButton.setImageDrawable(Drawables.getPrimaryTintAppliedDrawable(this, leftArrow));
    }

    /**
     * Launch type decides the request. DIRECT_TEST and PROGRAM_TEST download a test. FEEDBACK and
     * SURVEY set showingFeedbackTemplate, which later hides the timer, blocks single-response
     * uploads and routes submission to the feedback or survey upload. The guard flag stops
     * repeated downloads on later onStart calls.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isTestInitialized) {
            isTestInitialized = true;
            // Publishes the launch type name through a static field of TestPlayerConstants for
            // code outside this class.
            TestPlayerConstants.TEST_LAUNCH_TYPE = testRequest.testLaunchType.name();
            switch (testRequest.testLaunchType) {
                case DIRECT_TEST:
                case PROGRAM_TEST:
                    downloadTest();
                    break;
                case FEEDBACK:
                    if (testRequest.isProgramFeedBack) {
                        isProgramFeedback = true;
                    }
                    showingFeedbackTemplate = true;
                    downloadFeedback();
                    break;
                case SURVEY:
                    if (testRequest.isProgramFeedBack) {
                        isProgramFeedback = true;
                    }
                    showingFeedbackTemplate = true;
                    getSurveyTemplate();
                    break;
            }
        }
    }

    /**
     * isOnResume must be true for uploadSingleUserResponse and UploadTestPlayerStatus to upload
     * anything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        Constants.applyLanguage(this);
    }

    /**
     * Shows a loading dialog, starts a new session id and posts the download; the reply comes back
     * as a broadcast whose parcelType is "GetTestDetails". Exceptions are only logged, which
     * leaves the dialog showing.
     */
    private void downloadTest() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_loading_test_message));
            sessionID = UUID.randomUUID().toString();
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "GetTestDetails");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_GET_TEST_DETAILS, getTestDownloadInput());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The survey request uses the active user's id and the SurveyScheduleUserID read from the
     * intent in onCreate; the reply arrives with parcelType "GetSurveyTemplate".
     */
    private void getSurveyTemplate() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_loading_survey_message));
            JSONObject objInput = new JSONObject();
            objInput.put("appCode", testRequest.appCode);
            objInput.put("UserID", User.getActiveUser(context).getUserId());
            objInput.put("SurveyScheduleUserID", this.surveyScheduleUserID);
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "GetSurveyTemplate");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_SURVEY_TEMPLATE, objInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like downloadTest but for feedback; it also creates a new session id, and the reply's
     * parcelType is "GetFeedbackDetails".
     */
    private void downloadFeedback() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_loading_feedback_message));
            sessionID = UUID.randomUUID().toString();
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "GetFeedbackDetails");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_GET_FEEDBACK_DETAILS, getFeedbackDownloadInput());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown is cancelled and suspendUpdates set after the request is queued, so no
     * single-response upload or periodic status upload follows the submission.
     */
    private void uploadFeedback() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_submitting_feedback_message));
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "UploadFeedbackDetails");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_UPLOAD_FEEDBACK_DETAILS, getFeedbackSubmitInput());
            if (testTimer != null) {
                testTimer.cancel();
            }
            suspendUpdates = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation is offered only when at least one attempted question produced a feedback
     * object; otherwise a warning dialog is shown and nothing is sent. Choosing No runs
     * submitCancelListener, which for a survey only clears the submit-window flag because
     * showingFeedbackTemplate is true.
     */
    private void sumbitSurvey() {
        try {
            final TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "SubmitSurvey");
            final JSONObject jObject = getFeedbackSubmitInput();
            if (jObject != null) {
                if ((jObject.getJSONArray("userTestResponseData").length()) > 0) {
                    myLearnDialogWithMessage(this, getResources().getString(R.string.tp_do_you_want_submit_survey_message), getResources().getString(R.string.confirm), getResources().getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (testTimer != null) {
                                testTimer.cancel();
                            }
                            manualSubmissionActive = true;
                            ApplicationDialogManager.show(context, getResources().getString(R.string.tp_submitting_survey_message));
                            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_UPLOAD_SURVEY_DETAILS, jObject);
                            if (testTimer != null) {
                                testTimer.cancel();
                            }
                            suspendUpdates = true;
                        }
                    }, getResources().getString(R.string.no), submitCancelListener);
                } else {
                    myLearnDialogWithMessage(this, getResources().getString(R.string.survey_submit_warning), getResources().getString(R.string.warning_text), getResources().getString(R.string.ok), null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Surveys send surveyScheduleUserID and the active user's id; feedback sends the request's LMS
     * user id and the test's scheduleUserID. Only attempted questions whose feedback object is
     * non-null are added, so five questions with two answered give a two-item
     * userTestResponseData. Any exception is logged and the partly filled object is still
     * returned.
     */
    private JSONObject getFeedbackSubmitInput() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("referenceId", testRequest.referenceID);
            jobj.put("productID", testRequest.productID);
            jobj.put("nodeID", testRequest.nodeID);
            if (testRequest.testLaunchType.equals(TEST_LAUNCHTYPE.SURVEY)) {
                jobj.put("surveyScheduleUserID", surveyScheduleUserID);
                jobj.put("LMSUserID", User.getActiveUser(context).getUserId());
            } else {
                jobj.put("LMSUserID", testRequest.lmsUserID);
                jobj.put("scheduleUserID", controller.getTest().scheduleUserID);
            }
            ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
            jobj.put("appCode", appSettings.applicationDetailsObj.appCode);
            jobj.put("testID", controller.getTest().testID);
            jobj.put("languageID", "1");
            JSONArray jarray = new JSONArray();
            JSONObject jobject;
            for (ExcelTestQuestion question : qList) {
                if (question.attempted) {
                    jobject = question.getSubmittableFeedbackObject();
                    if (jobject != null) {
                        jarray.put(jobject);
                    }
                }
            }
            jobj.put("userTestResponseData", jarray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }


    /**
     * The reply comes back with parcelType "UploadTestDetails"; the countdown is cancelled and
     * single uploads suspended right after the request is queued.
     */
    private void uploadTest() {
        try {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_submitting_test_message));
            TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "UploadTestDetails");
            dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_UPLOAD_TEST_DETAILS, getTestSubmitInput());
            if (testTimer != null) {
                testTimer.cancel();
            }
            suspendUpdates = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body for the feedback download; languageID is always sent as the string "1".
     */
    private JSONObject getFeedbackDownloadInput() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("LMSUserID", testRequest.lmsUserID);
            jobj.put("productID", testRequest.productID);
            jobj.put("nodeID", testRequest.nodeID);
            ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
            jobj.put("appCode", appSettings.applicationDetailsObj.appCode);
            jobj.put("languageID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Body for the test download, built from the launch request plus the app code held in
     * ApplicationSettings.
     */
    private JSONObject getTestDownloadInput() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("LMSUserID", testRequest.lmsUserID);
            jobj.put("assessmentID", testRequest.assessmentID);
            jobj.put("nodeID", testRequest.nodeID);
            ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
            jobj.put("appCode", appSettings.applicationDetailsObj.appCode);
            jobj.put("productID", testRequest.productID);
            jobj.put("languageID", "1");
            jobj.put("ReferenceID", testRequest.referenceID);
            jobj.put("scheduleDetailID", testRequest.scheduleDetailId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Diagonal size in inches from pixels and dpi. For 1080 x 1920 px at 420 dpi: 2.57 in by 4.57
     * in, diagonal about 5.24 in, which is under 7, so the screen is treated as a phone and locked
     * to portrait.
     */
    private void setDisplayParams() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        float xdpi = displayMetrics.xdpi;
        float ydpi = displayMetrics.ydpi;

        float widthInches = width / xdpi;
        float heightInches = height / ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        if (diagonalInches < 7) {
            _isTablet = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * index is the pager page to move to, or -1 to only close the keyboard. Without a visible
     * keyboard the move happens at once. With one, the keyboard is hidden and the move is delayed
     * 1000 ms on a Timer thread, then posted back to the UI thread, since the pager may only be
     * touched there.
     */
    private void hideKeyboard(final Activity activity, final int index) {
        try {
            if (!isKeyBoardVisible) {
                if (index >= 0) testViewPager.setCurrentItem(index, true);

                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Check if no view has focus:
            View currentFocusedView = activity.getCurrentFocus();
            // When nothing has focus, a new View is created so getWindowToken can still be called
            // on something.
            if (currentFocusedView == null) currentFocusedView = new View(activity);
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            isKeyBoardVisible = false;

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (index >= 0) testViewPager.setCurrentItem(index, true);
                        }
                    });
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and gives buttons their themed selectors. The pager, number strip and
     * navigation block stay hidden until initialViewSet finds questions to show.
     */
    private void initializeViewsReference() {
        Resources resources = getResources();
        testViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Two pages are kept on each side of the current one, matching cleanMemory, which frees
        // questions three pages away, just outside this window.
        testViewPager.setOffscreenPageLimit(2);
        testViewPager.addOnPageChangeListener(pagerListener);
        quesNumsDisplayLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        reviewModeLayout = (ConstraintLayout) findViewById(R.id.reviewModeLayout);
        testWithPreferenceLayout = (ConstraintLayout) findViewById(R.id.testWithPrefModeLayout);
        testNormalLayout = (ConstraintLayout) findViewById(R.id.testNormalModeLayout);
        toolbarScrollLayout = (HorizontalScrollView) findViewById(R.id.toolbarScrollLayout);
        previousButton = (ImageView) findViewById(R.id.goto_previous);
        previousButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        nextButton = (ImageView) findViewById(R.id.goto_next);
        nextButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        allSectionsChkbox = (CheckBox) findViewById(R.id.chkSectionType);
        bookmarkChkbox = (CheckBox) findViewById(R.id.chkBookmarkType);
        attemptedTypeChkbox = (CheckBox) findViewById(R.id.chkAttemptedType);
        answeredChkbox = (CheckBox) findViewById(R.id.chkAnsweredType);
        unansweredChkbox = (CheckBox) findViewById(R.id.chkUnnsweredType);
        allSelectContainer = (ConstraintLayout) findViewById(R.id.sectionTypeFilter);
        navSectionsTxtView = (TextView) findViewById(R.id.sectionType);
        navSectionsTxtView.setText(resources.getString(R.string.tp_section_text));
        navAllTxtView = (TextView) findViewById(R.id.attemptedType);
        navAnsweredTxtView = (TextView) findViewById(R.id.answered);
        navUnansweredTxtView = (TextView) findViewById(R.id.unanswered);
        navBookmarksTxtView = (TextView) findViewById(R.id.bookmarkedType);
        navFilterHeading = (TextView) findViewById(R.id.filterHeadingText);
        navCloseButton = (ImageButton) findViewById(R.id.navCloseButton);
        navCloseButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        resetFilter = (TextView) findViewById(R.id.clearFilter);
        resetFilter.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        applyFilter = (Button) findViewById(R.id.applyFilter);
        applyFilter.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        normalSubmit = (Button) findViewById(R.id.normalSubmit);
        normalSubmit.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        prefValidateButton = (Button) findViewById(R.id.prefeValidate);
        prefValidateButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        prefSubmitButton = (Button) findViewById(R.id.prefeSubmit);
        prefSubmitButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        prefHideSolutionButton = (Button) findViewById(R.id.prefeHideSolution);
        prefHideSolutionButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        prefShowSolutionButton = (Button) findViewById(R.id.prefeViewSolution);
        prefShowSolutionButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        reviewShowSolutionButton = (Button) findViewById(R.id.reviewViewSolution);
        reviewShowSolutionButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        reviewHideSolutionButton = (Button) findViewById(R.id.reviewHideSolution);
        reviewHideSolutionButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));

        textViewNoData = (TextView) findViewById(R.id.textViewNoData);
        textViewNoData.setVisibility(View.GONE);
        viewpagerlayout = (ConstraintLayout) findViewById(R.id.viewpagerlayout);
        navigationBlock = (ConstraintLayout) findViewById(R.id.navigationBlock);
        relativeLayoutMainScroll = (RelativeLayout) findViewById(R.id.relativeLayoutMainScroll);
        progressbarMain = (ImageView) findViewById(R.id.preLoaderImageView);
        viewpagerlayout.setVisibility(View.GONE);
        navigationBlock.setVisibility(View.GONE);
        relativeLayoutMainScroll.setVisibility(View.GONE);
        bookmarkedCount = (TextView) findViewById(R.id.bookmarkedCount);
        answeredCount = (TextView) findViewById(R.id.answeredCount);
        unAnsweredCount = (TextView) findViewById(R.id.unansweredCount);
        navToolBar = (ConstraintLayout) findViewById(R.id.navHeader);

        findViewById(R.id.attemptedTypeContainer).setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.light_grey_color), getResources().getColor(R.color.colorGray)));
        findViewById(R.id.bookmarkedTypeFilter).setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.light_grey_color), getResources().getColor(R.color.colorGray)));
        findViewById(R.id.sectionTypeContainer).setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.light_grey_color), getResources().getColor(R.color.colorGray)));
        findViewById(R.id.answeredTypeContainer).setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.white), getResources().getColor(R.color.light_grey_color)));
        findViewById(R.id.unansweredTypeContainer).setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.white), getResources().getColor(R.color.light_grey_color)));
        // Tapping anywhere on a filter row toggles that row's checkbox through navItemsListener.
        findViewById(R.id.attemptedTypeContainer).setOnClickListener(navItemsListener);
        findViewById(R.id.bookmarkedTypeFilter).setOnClickListener(navItemsListener);
        findViewById(R.id.sectionTypeContainer).setOnClickListener(navItemsListener);
        findViewById(R.id.answeredTypeContainer).setOnClickListener(navItemsListener);
        findViewById(R.id.unansweredTypeContainer).setOnClickListener(navItemsListener);


        int statusBarHeight = 0;

        // On Lollipop and later the custom status bar view is sized to the system status bar
        // height and painted with the theme's primary color; both density branches call the same
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int density = displayMetrics.densityDpi;
            if (density == DisplayMetrics.DENSITY_LOW || density == DisplayMetrics.DENSITY_MEDIUM || density == DisplayMetrics.DENSITY_HIGH) {
                statusBarHeight = getStatusBarHeight();
            } else {
                statusBarHeight = getStatusBarHeight();
            }

            ConstraintLayout statusBar = (ConstraintLayout) findViewById(R.id.statusBar);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = statusBarHeight;
            statusBar.setLayoutParams(params);
            statusBar.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        }

    }

    /**
     * Looks up the platform dimen "status_bar_height" and returns its pixel size, or 0 when the
     * resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only wiring; the filter itself runs from the drawer-closed callback in navigation(), so the
     * apply and close buttons just close the drawer.
     */
    private void attachListeners() {
        previousButton.setOnClickListener(btnListener);
        nextButton.setOnClickListener(btnListener);
        normalSubmit.setOnClickListener(submitListener);
        prefSubmitButton.setOnClickListener(submitListener);
        prefValidateButton.setOnClickListener(validateListener);
        prefHideSolutionButton.setOnClickListener(hideSolutionListenerForValidate);
        prefShowSolutionButton.setOnClickListener(viewSolutionListenerForValidate);
        reviewShowSolutionButton.setOnClickListener(viewSolutionListener);
        reviewHideSolutionButton.setOnClickListener(hideSolutionListener);
        resetFilter.setOnClickListener(filterResetListener);

        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        navCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Keeps the "all attempted types" box consistent with the answered and unanswered boxes. A
        // user check selects both. An uncheck with both enabled and neither checked re-checks
        // both, so the filter never ends empty. If one of them is disabled, the other is checked
        // instead. Changes made through setAttemptedTypeCheckBoxChecked skip the first branch.
        attemptedTypeChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("--------------------------------- attemptedType");
                if (isChecked && !allAttemptedTypeUnSelected) {
                    setAllAttemptedTypesChecked();
                } else if (!isChecked) {
                    if (answeredChkbox.isEnabled() && unansweredChkbox.isEnabled()) {
                        if (!unansweredChkbox.isChecked() && !answeredChkbox.isChecked()) {
                            setAllAttemptedTypesChecked();
                        }
                    } else if (!answeredChkbox.isEnabled()) {
                        unansweredChkbox.setChecked(true);
                    } else {
                        answeredChkbox.setChecked(true);
                    }
                }
                allAttemptedTypeUnSelected = false;

            }
        });

        // Mirrors "both answered and unanswered checked" into the attempted-type box. With
        // unanswered enabled but unchecked and attempted checked, checking answered clears
        // attempted. If attempted is unchecked and neither clear case applies, it is set again.
        // The change goes through setAttemptedTypeCheckBoxChecked so it does not cascade.
        answeredChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("--------------------------------- answered");
                if (isChecked) {
                    if (unansweredChkbox.isEnabled() && !unansweredChkbox.isChecked() && attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(false);
                    } else if (!attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(true);
                    }
                } else {
                    if (unansweredChkbox.isEnabled() && unansweredChkbox.isChecked()) {
                        if (attemptedTypeChkbox.isChecked()) {
                            setAttemptedTypeCheckBoxChecked(false);
                        }
                    } else if (!attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(true);
                    }
                }


            }
        });

        // Same rule as the answered listener with the roles of the two boxes swapped.
        unansweredChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("--------------------------------- unanswered");
                if (isChecked) {
                    if (answeredChkbox.isEnabled() && !answeredChkbox.isChecked() && attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(false);
                    } else if (!attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(true);
                    }
                } else {
                    if (answeredChkbox.isEnabled() && answeredChkbox.isChecked()) {
                        if (attemptedTypeChkbox.isChecked()) {
                            setAttemptedTypeCheckBoxChecked(false);
                        }
                    } else if (!attemptedTypeChkbox.isChecked()) {
                        setAttemptedTypeCheckBoxChecked(true);
                    }
                }


            }
        });


    }

    /**
     * The flag must be set before setChecked, because setChecked runs the attempted-type listener
     * synchronously and that listener reads and then clears the flag.
     */
    private void setAttemptedTypeCheckBoxChecked(boolean checked) {
        allAttemptedTypeUnSelected = true;
        attemptedTypeChkbox.setChecked(checked);
    }

    /**
     * Disabled boxes are left alone, so tapping the row of an empty category (count 0, disabled by
     * updateNavBarQuestionList) does nothing.
     */
    private void toggleCheckBoxState(CheckBox mCheckBox) {
        if (mCheckBox == null) {
            return;
        }
        if (!mCheckBox.isEnabled()) {
            return;
        }
        if (mCheckBox.isChecked()) {
            mCheckBox.setChecked(false);
        } else {
            mCheckBox.setChecked(true);
        }
    }

    /**
     * Handles the previous and next arrows. Taps are ignored while a page scroll is in progress.
     * When skipping is not allowed and not in the post-submission mode, the current question must
     * be attempted first. The target is the current page plus or minus one, and hideKeyboard
     * performs the move; from page 3, next targets 4.
     */
    private OnClickListener btnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (shouldLockQuestionTransition) {
                return;
            }
            int movingFact = -1;
            if (!testPreferences.shouldAllowSkipping() && !isTestPlayerRunningInReviewMode) {
                int tempCurrentIndex = testViewPager.getCurrentItem();
                boolean tempCurrQuesIsAttempted = currentQuesList.get(tempCurrentIndex).attempted;
                if (tempCurrQuesIsAttempted != true) {
                    Constants.myLearnSnackBar((View) v.getParent(), getResources().getString(R.string.tp_please_answer_the_question_text));
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.goto_previous:
                    movingFact = -1;
                    movingFact = testViewPager.getCurrentItem() + movingFact;
                    break;
                case R.id.goto_next:
                    movingFact = 1;
                    movingFact = testViewPager.getCurrentItem() + movingFact;
                    break;
            }
            hideKeyboard((Activity) context, movingFact);
        }
    };

    /**
     * Maps each filter row container to its checkbox so the whole row acts as a toggle.
     */
    private OnClickListener navItemsListener = new OnClickListener() {


        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.attemptedTypeContainer) {
                toggleCheckBoxState(attemptedTypeChkbox);
            } else if (v.getId() == R.id.bookmarkedTypeFilter) {
                toggleCheckBoxState(bookmarkChkbox);
            } else if (v.getId() == R.id.sectionTypeContainer) {
                toggleCheckBoxState(allSectionsChkbox);
            } else if (v.getId() == R.id.answeredTypeContainer) {
                toggleCheckBoxState(answeredChkbox);
            } else if (v.getId() == R.id.unansweredTypeContainer) {
                toggleCheckBoxState(unansweredChkbox);
            }

        }
    };

    /**
     * Dialog text depends on launch mode (test, survey or feedback). The current question's
     * response is uploaded while the dialog is shown, subject to the gates in
     * uploadSingleUserResponse.
     */
    private void onClose() {
        String header = getResources().getString(R.string.tp_exit_test_heading);
        String cancelMessage = getResources().getString(R.string.tp_exit_test_message);
        if (showingFeedbackTemplate) {
            if (testRequest.testLaunchType.equals(TEST_LAUNCHTYPE.SURVEY)) {
                header = getResources().getString(R.string.tp_exit_survey_heading);
                cancelMessage = getResources().getString(R.string.tp_exit_survey_message);
            } else {
                header = getResources().getString(R.string.tp_exit_feedback_heading);
                cancelMessage = getResources().getString(R.string.tp_exit_feedback_message);
            }
        }
        myLearnDialogWithMessage(this, cancelMessage, header, getResources().getString(R.string.yes), testCloseListener, getResources().getString(R.string.no), null);
        uploadSingleUserResponse(testViewPager.getCurrentItem());

    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * Receives messages from the pager adapter, controller and section adapter, all on the main
     * thread. Messages with a null obj are ignored. The navigation message drives most
     * per-question state; what values 10, 7 and 8 carry a scramble-movement flag and updated
     * section lists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.obj != null) {
                if (msg.what == 10) {
                    // The moving flag reported by the question view is passed to the pager.
                    if (testViewPager != null) {
                        MovementOfScrambleView movingScramble = (MovementOfScrambleView) msg.obj;
                        testViewPager.setCustomQuesElementMoving(movingScramble.isMoving);
                    }
                } else if (msg.what == TestPlayerConstants.UN_PROGRESS_QUESTION) {
                    unprogressText((String) msg.obj);
                } else if (msg.what == 11) {

                } else if (msg.what == TestPlayerConstants.PROGRESS_QUESTION) {
                    progressText((String) msg.obj);
                } else if (msg.what == TestPlayerConstants.ANSWERED_QUESTION) {

                } else if (msg.what == TestPlayerConstants.HANDLER_UPDATE_ON_NAVIGATION) {
                    cleanMemory();
                    QuestionIndexMetaData metaData = (QuestionIndexMetaData) msg.obj;
                    setViewOnNavigation(metaData.previousPositionQuestionID, metaData.previousCurrectPosition);
                    pauseQuestionTimer(metaData.previousCurrectPosition);
                    if (metaData.previousCurrectPosition != testViewPager.getCurrentItem()) {
                        uploadSingleUserResponse(metaData.previousCurrectPosition);
                    }
                    startQuestionTimer(metaData.questionCurrectPosition);
                    pausePalyers(metaData.previousCurrectPosition);
                    String questionID = metaData.currectPositionQuestionID;
                    progressText(questionID);
                    updateAttemptedStatusToAdapter(currentQuesList.get(metaData.questionCurrectPosition).attempted);
                    // The pager is told whether the new question's type matches the fixed type
                    // code compared here.
                    boolean isMTF = currentQuesList.get(metaData.questionCurrectPosition).questionType.getDBVal().equals("AS0051");
                    testViewPager.setisNotMTF(!isMTF);
                    ExcelTPConstant.QUESTION_TYPE type = currentQuesList.get(metaData.questionCurrectPosition).questionType;
                    // Match-the-following and scrambled-words questions keep the moving flag they
                    // report through message 10; every other type resets it to false.
                    if (type == ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING || type == ExcelTPConstant.QUESTION_TYPE.SCRAMBLED_WORDS) {

                    } else {
                        testViewPager.setCustomQuesElementMoving(false);
                    }
                    autoScroll(metaData.questionCurrectPosition);
                    setNavigationButton();
                    hideDescription();
                    applyTestPreference();
                    hideKeyboard((Activity) context, -1);
                } else if (msg.what == TestPlayerConstants.UPDATE_MAIN_QUESTION_LIST) {
                    // This message is an answer or bookmark change on one question. The bookmark
                    // icon in the number strip is updated only outside review mode.
                    ExcelTestQuestion question = (ExcelTestQuestion) msg.obj;
                    updateMainQuestionList((ExcelTestQuestion) msg.obj);
                    if (!isTestPlayerRunningInReviewMode && !question.isInReviewMode) {
                        if (question.bookmarked) {
                            enableBookmark(question.questionID);
                        } else {
                            disableBookmark(question.questionID);
                        }
                    }
                } else if (msg.what == 7) {
                    // Both messages replace sectionList with the list they carry; 7 unchecks the
                    // "all sections" box and 8 checks it, without running chkAllListener.
                    if (msg.obj instanceof ArrayList) sectionList = (ArrayList) msg.obj;
                    changeStatusOfSectionChkBox(false);
                } else if (msg.what == 8) {
                    if (msg.obj instanceof ArrayList) sectionList = (ArrayList) msg.obj;
                    changeStatusOfSectionChkBox(true);
                } else if (msg.what == TestPlayerConstants.HIDE_KEYBOARD) {
                    hideKeyboard((Activity) context, -1);
                } else if (msg.what == TestPlayerConstants.START_PAUSE_TIMER) {
                    if (testViewPager != null) {
                        MovementOfScrambleView movingScramble = (MovementOfScrambleView) msg.obj;
                    }
                }
            }
        }
    };
    /**
     * OK button of the swipe-disabled notice shown when skipping is not allowed; it starts the
     * test.
     */
    View.OnClickListener startTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTestBaseDetailsAndStartTest();
        }
    };

    /**
     * Used by every closing dialog. Media is paused, uploads suspended and the pager reference
     * nulled, so the periodic runnable and null-checking handlers stop touching it, then the
     * activity finishes with result code 22.
     */
    View.OnClickListener finishTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            pausePalyers(testViewPager.getCurrentItem());
            suspendUpdates = true;
            testViewPager = null;
            setResult(22, intent);
            finish();
        }
    };
    /**
     * With the network still down it shows the network dialog again; once online, it retries the
     * upload for the position saved in previousUploadableItemIndex.
     */
    View.OnClickListener retryNetworkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constants.isNetworkAvailable(TestPlayer.this)) {
                String contentText = context.getString(R.string.no_network);
                String headerText = context.getString(R.string.network_error);
                String okText = context.getString(R.string.ok);
                myLearnDialogWithMessage(context, contentText, headerText, okText, null,
                        null, null);
            } else {
                uploadSingleUserResponse(previousUploadableItemIndex);
            }
        }
    };

    /**
     * Validate button of the answer-preference layout. The current question must be attempted. It
     * is then marked isInReviewMode and synced into both lists, its listeners and bookmark
     * container are removed so the answer can no longer change, its bookmark icon is cleared, and
     * View Solution replaces Validate.
     */
    private OnClickListener validateListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int currentItem = testViewPager.getCurrentItem();
            boolean isAttempt = currentQuesList.get(currentItem).attempted;
            if (isAttempt) {
                currentQuesList.get(currentItem).isInReviewMode = true;
                updateMainQuestionList(currentQuesList.get(currentItem));
                prefValidateButton.setVisibility(View.GONE);
                prefShowSolutionButton.setVisibility(View.VISIBLE);
                prefHideSolutionButton.setVisibility(View.GONE);
                testViewPager.setCurrentItem(testViewPager.getCurrentItem(), true);
                viewhideCorrectOptionContainer(View.GONE);
                currentQuesList.get(testViewPager.getCurrentItem()).removeListeners();
                currentQuesList.get(testViewPager.getCurrentItem()).removeBookMarkContainer();
                disableBookmark(currentQuesList.get(currentItem).questionID);
            } else {
                Constants.myLearnSnackBar((View) v.getParent(), getResources().getString(R.string.tp_please_answer_the_question_text));
            }
        }
    };
    /**
     * Checks network, then the open-window flag so a second tap cannot open another dialog, then
     * the all-questions-answered rule. If the rule fails after the countdown already expired
     * (autoSubmissionActive), the test is uploaded anyway. Surveys go to sumbitSurvey; tests and
     * feedback get a confirm dialog whose Yes cancels the countdown and calls submitTest.
     */
    private OnClickListener submitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!Constants.isNetworkAvailable(TestPlayer.this)) {
                myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.no_network), getResources().getString(R.string.network_error), getResources().getString(R.string.ok), null, null, null);
                return;
            }
            if (manualSubmissionWindowActive) {
                return;
            }
            manualSubmissionWindowActive = true;
            if (testPreferences.shouldAllQuestionsBeAnswered()) {
                boolean isAllAnswered = true;
                for (ExcelTestQuestion question : qList) {
                    if (!question.attempted) {
                        isAllAnswered = false;
                        break;
                    }
                }
                if (!isAllAnswered) {
                    Constants.myLearnSnackBar((View) v.getParent(), getResources().getString(R.string.tp_please_answer_all_the_questions_text));
                    manualSubmissionWindowActive = false;
                    if (autoSubmissionActive) {
                        uploadTest();
                    }
                    return;
                }
            }

            if (testRequest.testLaunchType.equals(TEST_LAUNCHTYPE.SURVEY)) {
                sumbitSurvey();
                manualSubmissionWindowActive = false;
            } else {
                String message = getResources().getString(R.string.tp_do_you_want_submit_test_message);
                if (showingFeedbackTemplate) {
                    message = getResources().getString(R.string.tp_do_you_want_submit_feedback_message);
                }
                myLearnDialogWithMessage(TestPlayer.this, message, getResources().getString(R.string.confirm), getResources().getString(R.string.yes), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (testTimer != null) {
                            testTimer.cancel();
                        }
                        manualSubmissionActive = true;
                        submitTest();
                    }
                }, getResources().getString(R.string.no), submitCancelListener);
            }
        }
    };
    /**
     * Declining the confirm dialog reopens the submit window. If the countdown has already
     * finished and this is a test, not feedback or a survey, the test is uploaded anyway.
     */
    private View.OnClickListener submitCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            manualSubmissionWindowActive = false;
            if (autoSubmissionActive && !showingFeedbackTemplate) {
                uploadTest();
            }
        }
    };
    /**
     * Restores the default filter: both answered states, all sections, no bookmark filter. The
     * change takes effect when the drawer closes.
     */
    private OnClickListener filterResetListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setAllAttemptedTypesChecked();
            setAllSectionsChecked();
            bookmarkChkbox.setChecked(false);
        }
    };
    /**
     * The four solution listeners swap their show and hide buttons and set the current question's
     * solution container to the matching visibility.
     */
    private OnClickListener viewSolutionListenerForValidate = new OnClickListener() {

        @Override
        public void onClick(View v) {
            prefShowSolutionButton.setVisibility(View.GONE);
            prefHideSolutionButton.setVisibility(View.VISIBLE);
            viewhideCorrectOptionContainer(View.VISIBLE);
        }
    };
    private OnClickListener hideSolutionListenerForValidate = new OnClickListener() {

        @Override
        public void onClick(View v) {
            prefShowSolutionButton.setVisibility(View.VISIBLE);
            prefHideSolutionButton.setVisibility(View.GONE);
            viewhideCorrectOptionContainer(View.GONE);
        }
    };
    private OnClickListener viewSolutionListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            reviewShowSolutionButton.setVisibility(View.GONE);
            reviewHideSolutionButton.setVisibility(View.VISIBLE);
            viewhideCorrectOptionContainer(View.VISIBLE);
        }
    };
    private OnClickListener hideSolutionListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            reviewShowSolutionButton.setVisibility(View.VISIBLE);
            reviewHideSolutionButton.setVisibility(View.GONE);
            viewhideCorrectOptionContainer(View.GONE);

        }
    };
    /**
     * When preferences show correct answers for every question and the test is not yet submitted,
     * the Validate layout replaces the normal one; a question already validated shows View
     * Solution and has its listeners removed again. The bookmark filter row is hidden when
     * bookmarks are disabled.
     */
    private void applyTestPreference() {

        if (testPreferences.shouldDisplayCorrectAnswerForAll() && !isTestPlayerRunningInReviewMode) {
            reviewModeLayout.setVisibility(View.GONE);
            testNormalLayout.setVisibility(View.GONE);
            testWithPreferenceLayout.setVisibility(View.VISIBLE);
            prefHideSolutionButton.setVisibility(View.GONE);
            if (currentQuesList.get(testViewPager.getCurrentItem()).isInReviewMode) {
                prefValidateButton.setVisibility(View.GONE);
                prefShowSolutionButton.setVisibility(View.VISIBLE);
                currentQuesList.get(testViewPager.getCurrentItem()).removeListeners();
            } else {
                prefValidateButton.setVisibility(View.VISIBLE);
                prefShowSolutionButton.setVisibility(View.GONE);
            }
        }
        if (!testPreferences.shouldEnableBookMark()) {
            bookmarkChkbox.setClickable(false);
            ConstraintLayout bookmarkFilterContainer = (ConstraintLayout) findViewById(R.id.bookmarkedTypeFilter);
            bookmarkFilterContainer.setClickable(false);
            bookmarkFilterContainer.setVisibility(View.GONE);
        } else {
            ConstraintLayout bookmarkFilterContainer = (ConstraintLayout) findViewById(R.id.bookmarkedTypeFilter);
            bookmarkFilterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns qList itself, not a copy, when there is no section adapter (one section) or when
     * none or all sections are selected; with three sections and one selected it returns a new
     * list of that section's questions only.
     */
    private List<ExcelTestQuestion> getSelectedSectionsQuestions() {
        if (sectionDataAdapter != null)
            selectionSections = sectionDataAdapter.getSelectedSection();
        if (sectionDataAdapter != null) {
            if (selectionSections.size() == 0 || selectionSections.size() == sectionDataAdapter.getCount()) {
                return qList;
            }
        } else {
            return qList;
        }
        ArrayList<ExcelTestQuestion> quesList = new ArrayList<ExcelTestQuestion>();
        for (ExcelTestQuestion question : qList) {
            String selectedSection = question.sectionName;
            if (selectionSections.contains(selectedSection)) {
                quesList.add(question);
            }
        }
        return quesList;
    }

    /**
     * Each of these three helpers returns a new list, keeps the input order and skips null
     * entries.
     */
    private ArrayList<ExcelTestQuestion> getAnsweredQuestions(List<ExcelTestQuestion> qList) {
        ArrayList<ExcelTestQuestion> quesList = new ArrayList<ExcelTestQuestion>();
        for (ExcelTestQuestion question : qList) {
            if (question != null && question.attempted) {
                quesList.add(question);
            }
        }
        return quesList;
    }

    private ArrayList<ExcelTestQuestion> getUnansweredQuestions(List<ExcelTestQuestion> qList) {
        ArrayList<ExcelTestQuestion> quesList = new ArrayList<ExcelTestQuestion>();
        for (ExcelTestQuestion question : qList) {
            if (question != null && !question.attempted) {
                quesList.add(question);
            }
        }
        return quesList;
    }

    private ArrayList<ExcelTestQuestion> getBookMarkedQuestions(List<ExcelTestQuestion> qList) {
        ArrayList<ExcelTestQuestion> quesList = new ArrayList<ExcelTestQuestion>();
        for (ExcelTestQuestion question : qList) {
            if (question != null && question.bookmarked) {
                quesList.add(question);
            }
        }
        return quesList;
    }


    /**
     * Must run before initializeDefaultTestScreen, because initToolBar creates toolBarHeaderText.
     * Surveys hide the filter button and lock the drawer shut. Closing the drawer applies the
     * filter; opening it uploads the current response and refreshes the counts.
     */
    private void navigation() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar();
        leftDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        filterButton = (ImageButton) toolbar.findViewById(R.id.toolbarFilterButton);
        View separator = toolbar.findViewById(R.id.separatorID);
        if (testRequest.testLaunchType.equals(TEST_LAUNCHTYPE.SURVEY)) {
            filterButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            leftDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDrawerLayout.openDrawer(Gravity.START);
            }
        });
        ImageButton toolbarCloseButton = (ImageButton) toolbar.findViewById(R.id.toolbarCloseButton);
        toolbarCloseButton.setOnClickListener(closeListener);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, leftDrawerLayout, null, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                applyFilter();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                uploadSingleUserResponse(testViewPager.getCurrentItem());
                updateNavBarQuestionList();
            }
        };
        leftDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * The first call creates filterState from the current list. Section check changes are copied
     * into the snapshot, matched by name ignoring case, and flagged. The background filter runs
     * only when isFilterChanged reports a difference; otherwise any progress dialog is dismissed.
     */
    private void applyFilter() {
        if (filterState == null) {
            filterState = new FilterState();
            setFilterStatus(currentQuesList);
        }
        if (sectionList != null) {
            for (Section newStatus : sectionList) {
                for (Section oldStatus : filterState.sectionsStatus) {
                    if (newStatus.sectionName.equalsIgnoreCase(oldStatus.sectionName)) {
                        if (newStatus.isChecked != oldStatus.isChecked) {
                            shouldApplySectionFilter = true;
                            oldStatus.isChecked = newStatus.isChecked;
                        }
                    }
                }
            }
        }
        if (isFilterChanged()) {
            ApplicationDialogManager.show(this, getResources().getString(R.string.tp_applying_filter_message));
            new filterAsynch().execute(isTestPlayerRunningInReviewMode);
        } else {
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Reports the first checkbox that differs from the snapshot; the attempted-type box is not
     * compared. A pending section change is consumed here and counts only when "all sections" was
     * not selected both before and now.
     */
    private boolean isFilterChanged() {
        if (bookmarkChkbox.isChecked() != filterState.isBookmarkSelected) {
            return true;
        } else if (allSectionsChkbox.isChecked() != filterState.isAllSectionsSelected) {
            return true;
        } else if (answeredChkbox.isChecked() != filterState.isAnsweredSelected) {
            return true;
        } else if (unansweredChkbox.isChecked() != filterState.isUnansweredSelected) {
            return true;
        } else if (shouldApplySectionFilter) {
            shouldApplySectionFilter = false;
            if (allSectionsChkbox.isChecked() && filterState.isAllSectionsSelected) {
                return false;
            } else {
                return true;
            }
        } else if (somethingChanged == false) {
            return false;
        } else {
            somethingChanged = false;
            return true;
        }
    }

    /**
     * The timer text starts INVISIBLE so it keeps its space until the test starts; feedback and
     * surveys use GONE because they never show a timer.
     */
    @SuppressLint("InflateParams")
    private void initToolBar() {
        setSupportActionBar(toolbar);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.toolbar_testplayer, null);
        toolBarHeaderText = (TextView) customView.findViewById(R.id.headerText);
        toolBarHeaderText.setText(getResources().getString(R.string.pre_test));
        ImageButton toolbarCloseButton = (ImageButton) customView.findViewById(R.id.toolbarCloseButton);
        toolbarCloseButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));
        filterButton = (ImageButton) customView.findViewById(R.id.toolbarFilterButton);
        filterButton.setBackground(Drawables.getSelectedColorDrawable(getResources().getColor(R.color.transparent_selected)));

        toolBarTimerText = (TextView) customView.findViewById(R.id.timerText);
        toolBarTimerText.setVisibility(View.INVISIBLE);
        if (showingFeedbackTemplate) {
            toolBarTimerText.setVisibility(View.GONE);
        } else {
            toolBarTimerText.setVisibility(View.INVISIBLE);
        }

        Drawable mDrawable = getDrawableFile(R.drawable.ic_tp_time);
        toolBarTimerText.setCompoundDrawablesWithIntrinsicBounds(Drawables.getSecondaryTintAppliedDrawable(this, mDrawable), null, null, null);

        Toolbar.LayoutParams layout = new Toolbar.LayoutParams(Toolbar.LayoutParams.FILL_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(customView, layout);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Context.getDrawable is used above Lollipop and Resources.getDrawable otherwise.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private Drawable getDrawableFile(int drawable) {
        Drawable mDrawable = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = getDrawable(drawable);
        } else {
            mDrawable = getResources().getDrawable(drawable);
        }
        return mDrawable;
    }


    // Releases the questions three pages away from the current one.
    private void cleanMemory() {
        if (testViewPager != null && currentQuesList != null && testViewPager.getAdapter() != null) {
            int size = testViewPager.getAdapter().getCount();
            int curIdx = testViewPager.getCurrentItem();
            if (curIdx > 2) {
                if (currentQuesList.get(curIdx - 3) != null) {
                    currentQuesList.get(curIdx - 3).clearMemory();
                }
            }
            if (curIdx < (size - 3)) {
                if (currentQuesList.get(curIdx + 3) != null) {
                    currentQuesList.get(curIdx + 3).clearMemory();
                }
            }
        }
    }

    /**
     * The listener is detached around setChecked so setting the box from a handler message does
     * not re-check every section.
     */
    private void changeStatusOfSectionChkBox(boolean isAllSelected) {
        allSectionsChkbox.setOnCheckedChangeListener(null);
        allSectionsChkbox.setChecked(isAllSelected);
        allSectionsChkbox.setOnCheckedChangeListener(chkAllListener);
    }

    /**
     * Counts run over qList, so they ignore the current filter. A category with no questions has
     * its checkbox unchecked and disabled, and the other category is checked; one that gains
     * questions is re-enabled and checked. filterState must already exist. With 0 answered,
     * answered is disabled and unchecked and unanswered becomes checked.
     */
    private void updateNavBarQuestionList() {

        shouldApplySectionFilter = false;
        int attempted = 0;
        int unAttempted = 0;
        int bookMarkCount = 0;
        for (ExcelTestQuestion question : qList) {
            if (question != null) {
                if (question.attempted)
                    attempted++;
                else
                    unAttempted++;

                if (question.bookmarked)
                    bookMarkCount++;
            }
        }

        unAnsweredCount.setText("(" + unAttempted + ")");
        if (unAttempted > 0) {
            navUnansweredTxtView.setEnabled(true);
            if (!unansweredChkbox.isEnabled()) {
                unansweredChkbox.setChecked(true);
                unansweredChkbox.setEnabled(true);
                filterState.isUnansweredSelected = true;
            }

            navUnansweredTxtView.setTextColor(getResources().getColor(R.color.black));
        } else {
            navUnansweredTxtView.setEnabled(false);
            navUnansweredTxtView.setTextColor(getResources().getColor(R.color.colorGray));
            unansweredChkbox.setEnabled(false);
            unansweredChkbox.setChecked(false);
            filterState.isUnansweredSelected = false;
            if (answeredChkbox.isEnabled())
                answeredChkbox.setChecked(true);
        }


        answeredCount.setText("(" + attempted + ")");
        if (attempted > 0) {
            navAnsweredTxtView.setEnabled(true);
            if (!answeredChkbox.isEnabled()) {
                answeredChkbox.setChecked(true);
                answeredChkbox.setEnabled(true);
                filterState.isAnsweredSelected = true;
            }
            navAnsweredTxtView.setTextColor(getResources().getColor(R.color.black));
        } else {
            navAnsweredTxtView.setEnabled(false);
            navAnsweredTxtView.setTextColor(getResources().getColor(R.color.colorGray));
            answeredChkbox.setEnabled(false);
            answeredChkbox.setChecked(false);
            filterState.isAnsweredSelected = false;

            if (unansweredChkbox.isEnabled())
                unansweredChkbox.setChecked(true);
        }

        bookmarkedCount.setText("(" + bookMarkCount + ")");
        if (bookMarkCount > 0) {
            navBookmarksTxtView.setEnabled(true);
            navBookmarksTxtView.setTextColor(getResources().getColor(R.color.black));
            bookmarkChkbox.setEnabled(true);
        } else {
            navBookmarksTxtView.setEnabled(false);
            navBookmarksTxtView.setTextColor(getResources().getColor(R.color.colorGray));
            bookmarkChkbox.setEnabled(false);
            bookmarkChkbox.setChecked(false);
        }

    }

    /**
     * With refresh true the list is rebuilt from qList using the section, answered-state and
     * bookmark filters; with false the list already placed in currentQuesList by filterAsynch is
     * shown. A non-empty list rebuilds the number strip and the pager; an empty one shows the
     * no-questions message.
     */
    private void initialViewSet(boolean markInReview, boolean refresh) {
        if (refresh) {
            currentQuesList = reviewQuestionList(markInReview);
            if (TestPlayerConstants.displayList.answered.equals(display)) {
                currentQuesList = getAnsweredQuestions(currentQuesList);
            } else if (TestPlayerConstants.displayList.unanswered.equals(display)) {
                currentQuesList = getUnansweredQuestions(currentQuesList);
            }
            if (bookmarkChkbox.isChecked()) {
                currentQuesList = getBookMarkedQuestions(currentQuesList);
            }

        }
        if (currentQuesList.size() > 0) {
            setQuestionToolBar(currentQuesList);
            navigationBlock.setVisibility(View.VISIBLE);
            viewpagerlayout.setVisibility(View.VISIBLE);
            textViewNoData.setVisibility(View.GONE);
            relativeLayoutMainScroll.setVisibility(View.VISIBLE);
            progressbarMain.setVisibility(View.GONE);
            // An existing adapter gets the new list and is reattached, so the pager rebuilds its
            // pages from position 0.
            if (testViewPager != null && testViewPager.getAdapter() != null) {
                CustomViewPagerAdapter adapter = (CustomViewPagerAdapter) testViewPager.getAdapter();
                adapter.setNewData(currentQuesList);
                testViewPager.setAdapter(adapter);
            } else {
                testViewPager = (CustomViewPager) findViewById(R.id.viewpager);
                testViewPager.setOffscreenPageLimit(2);
                // The first adapter takes the pager's current size and the Handler through which
                // question views report back.
                testVPagerAdapter = new CustomViewPagerAdapter(currentQuesList, context, handler, testViewPager.getWidth(), testViewPager.getHeight());
                testViewPager.setPageTransformer(false, new FadePageTransformer());
                testViewPager.removeOnPageChangeListener(pagerListener);
                testViewPager.addOnPageChangeListener(pagerListener);
                testViewPager.setAdapter(testVPagerAdapter);

            }
            testViewPager.setHandler(handler);
            // After (re)attaching, the indicator is placed on the first cell, the current
            // question's timer starts and the strip scrolls back to the start.
            currentPagerIndex = testViewPager.getCurrentItem();
            setIndicatorImagePosition(0, 0);
            startQuestionTimer(currentPagerIndex);
            autoScroll(0);
        } else {
            CustomViewPagerAdapter adapter = (CustomViewPagerAdapter) testViewPager.getAdapter();
            adapter.setNewData(currentQuesList);
            adapter.notifyDataSetChanged();
            testViewPager.setAdapter(adapter);
            navigationBlock.setVisibility(View.GONE);
            viewpagerlayout.setVisibility(View.GONE);
            relativeLayoutMainScroll.setVisibility(View.GONE);
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText(getResources().getString(R.string.tp_no_question_available_for_selected_filter_message));
        }
        toolBarHeaderText.setText(controller.getTest().testName);
        toolBarTimerText.setText(toolBarTimerText.getText().toString());
        ApplicationDialogManager.dismiss();
    }

    /**
     * onPreExecute reads the checkboxes on the UI thread and snapshots them into filterState;
     * doInBackground applies the section and answered-state filters; onPostExecute applies the
     * bookmark filter and hands the list to initialViewSet without refresh.
     */
    private class filterAsynch extends AsyncTask<Boolean, Void, List<ExcelTestQuestion>> {
        boolean reviewMode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With attempted-type unchecked, answered checked, unanswered unchecked and both
            // enabled, display becomes answered. If either box is disabled, all questions are
            // shown whatever is checked.
            if ((attemptedTypeChkbox.isChecked()) || (answeredChkbox.isChecked() && unansweredChkbox.isChecked())) {
                display = TestPlayerConstants.displayList.all;
            } else {
                if (answeredChkbox.isEnabled() && unansweredChkbox.isEnabled()) {
                    if (answeredChkbox.isChecked()) {
                        display = TestPlayerConstants.displayList.answered;
                    } else {
                        display = TestPlayerConstants.displayList.unanswered;
                    }
                } else {
                    display = TestPlayerConstants.displayList.all;
                }
            }

            filterState.isAttemptedTypeSelected = attemptedTypeChkbox.isChecked();
            filterState.isAnsweredSelected = answeredChkbox.isChecked();
            filterState.isUnansweredSelected = unansweredChkbox.isChecked();
            filterState.isBookmarkSelected = bookmarkChkbox.isChecked();
            filterState.isAllSectionsSelected = allSectionsChkbox.isChecked();
        }

        @Override
        protected List<ExcelTestQuestion> doInBackground(Boolean... params) {
            // In the post-submission mode reviewQuestionList marks every selected question
            // isInReviewMode, which changes the shared question objects.
            reviewMode = params[0];
            // The result is returned and stored in currentQuesList on the UI thread. The bookmark
            // filter is applied afterwards on the UI thread.
            List<ExcelTestQuestion> filteredList = reviewQuestionList(reviewMode);
            if (TestPlayerConstants.displayList.answered.equals(display)) {
                filteredList = getAnsweredQuestions(filteredList);
            } else if (TestPlayerConstants.displayList.unanswered.equals(display)) {
                filteredList = getUnansweredQuestions(filteredList);
            }
            return filteredList;
        }

        @Override
        protected void onPostExecute(List<ExcelTestQuestion> result) {
            super.onPostExecute(result);
            currentQuesList = result;
            if (bookmarkChkbox.isChecked()) {
                currentQuesList = getBookMarkedQuestions(currentQuesList);
            }
            initialViewSet(reviewMode, false);
        }
    }

    /**
     * Resets the pager and indicator to the first question, then recreates the activity.
     */
    private void restartTest(Intent data) {
        if (testViewPager != null) {
            currentPagerIndex = 0;
            testViewPager.setCurrentItem(0, true);
            setIndicatorImagePosition(0, 0);
        }
        recreate();
    }

    /**
     * Builds one cell per question. Numbers are zero-padded to the digit count of qList's size:
     * with 120 questions that is log10(120)+1, so 3 digits, and questionOrder "7" shows as "007".
     * questionOrder must parse as an integer. The TextView carries the questionID tag used for
     * highlighting and its index in questionList under questionNumberTag; the outer layout and
     * bookmark icon carry suffixed tags.
     */
    private void setQuestionToolBar(List<ExcelTestQuestion> questionList) {
        quesNumsDisplayLayout.removeAllViews();
        leftRightMargin = (int) getResources().getDimension(R.dimen.DP_5);
        int height = (int) (40 * density);
        int digitCount = (int) (Math.log10(qList.size()) + 1);
        String defaultBoundRef = String.format("%0" + digitCount + "d", 1);
        int rectWidth = (int) (60 * density);
        for (int i = 0; i < questionList.size(); i++) {
            ExcelTestQuestion question = questionList.get(i);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setTag(question.questionID + "-outerlayout");
            TextView textView = new TextView(context);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            int index = Integer.parseInt(question.questionOrder);
            String text = String.format("%0" + digitCount + "d", index);
            textView.setText(text);
            textView.setTextColor(getResources().getColor(R.color.heading_text_color));
            // setTextSize expects sp, so the pixel dimension is divided back by density; 26 px at
            // density 2.0 gives 13.
            textView.setTextSize(getResources().getDimension(R.dimen.SP_13) / density);
            textView.setTag(question.questionID);
            textView.setTag(R.id.questionNumberTag, i);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setOnClickListener(selectListener);
            textView.setMinimumHeight(height);
            textView.setMinHeight(height);
            textView.setMinimumWidth(rectWidth);
            textView.setMinWidth(rectWidth);
            textView.measure(0, 0);
            layout.addView(textView);

            // Questions already in the post-submission mode get no bookmark view, so
            // enableBookmark and disableBookmark must not be called for them.
            if (!question.isInReviewMode) {
                ImageView bookMarked = new ImageView(context);
                bookMarked.setTag(question.questionID + "-bookmark");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (question.bookmarked) {
                    Drawable mDrawable = getDrawableFile(R.drawable.ic_tp_bookmark_small);
                    bookMarked.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, mDrawable));
                }
                params.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(height, 5, 5, 5);
                bookMarked.setLayoutParams(params);
                layout.addView(bookMarked);
                layout.bringChildToFront(bookMarked);
                ViewCompat.setTranslationZ(bookMarked, 5.0f);
            }


            layout.measure(0, 0);
            quesNumsDisplayLayout.addView(layout);
            quesNumsDisplayLayout.measure(0, 0);
        }

        // Cell width is the strip's measured width divided by the question count: 600 px for 10
        // questions gives 60 px cells, and a 20 px indicator gets leftMargin 60/2 - 20/2 = 20. The
        // first margin uses the width stored from an earlier build; it is recomputed after
        // measuring.
        int viewWidth = quesNumsDisplayLayout.getMeasuredWidth() / currentQuesList.size();
        indicatorImage = (ImageView) findViewById(R.id.indicatorImage);
        GradientDrawable indicatorBackground = (GradientDrawable) getDrawableFile(R.drawable.test_question_selected_indicator);
        indicatorBackground.setColor(Drawables.getThemeColor(this, R.attr.secondary_color));
        indicatorImage.setBackground(indicatorBackground);
        RelativeLayout.LayoutParams paramIMg = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
        paramIMg.leftMargin = (viewWidth / 2) - indicatorImageWidth / 2;
        indicatorImage.setLayoutParams(paramIMg);
        indicatorImage.measure(0, 0);
        indicatorImageWidth = indicatorImage.getMeasuredWidth();
        paramIMg.leftMargin = (viewWidth / 2) - indicatorImageWidth / 2;


        indicatorImageBackground = (ImageView) findViewById(R.id.indicatorImageBackground);
        GradientDrawable shadowBackground = (GradientDrawable) getDrawableFile(R.drawable.test_option_selected_animation_background);
        shadowBackground.setColor(Drawables.getThemeColor(this, R.attr.secondary_selected));
        indicatorImageBackground.setBackground(shadowBackground);

        RelativeLayout.LayoutParams backgroundParam = (RelativeLayout.LayoutParams) indicatorImageBackground.getLayoutParams();
        backgroundParam.leftMargin = (viewWidth / 2) - indicatorImageWidth / 2;
        indicatorImageBackground.setLayoutParams(backgroundParam);
        indicatorImageBackground.measure(0, 0);
        // The drag shadow starts fully transparent; showIndicatorBackground raises it only while
        // the user drags.
        indicatorImageBackground.setAlpha(0.0f);
    }

    /**
     * Index comes from questionNumberTag, a position in currentQuesList. When skipping is not
     * allowed, tapping the current number does nothing. Outside the post-submission mode, the
     * current question must be attempted and only the neighbour on either side may be chosen: from
     * 4, only 3 and 5.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int intIdx = (int) v.getTag(R.id.questionNumberTag);
            if (!testPreferences.shouldAllowSkipping()) {
                int tempCurrentIndex = testViewPager.getCurrentItem();
                if (intIdx == tempCurrentIndex) {
                    return;
                }
                boolean tempCurrQuesIsAttempted;
                tempCurrQuesIsAttempted = currentQuesList.get(tempCurrentIndex).attempted;
                /*
                 * without skipping, the user can move only to the next or previous question,
                 * and only after answering the current one.
                 */
                if (tempCurrQuesIsAttempted != true && !isTestPlayerRunningInReviewMode) {
                    Constants.myLearnSnackBar((View) v.getParent(), getResources().getString(R.string.tp_please_answer_the_question_text));
                    return;
                } else if (!isTestPlayerRunningInReviewMode && !(intIdx == tempCurrentIndex + 1) && !(intIdx == tempCurrentIndex - 1)) {
                    Constants.myLearnSnackBar((View) v.getParent(), getResources().getString(R.string.tp_you_can_see_next_or_previous_message));
                    return;
                }
            }
            hideKeyboard((Activity) context, intIdx);
            hideDescription();
        }

    };

    /**
     * Replaces the matching question, found by equals, in qList and, when present, in
     * currentQuesList; the pager's attempted and type flags are updated only if the question is in
     * the shown list.
     */
    private void updateMainQuestionList(ExcelTestQuestion question) {
        if (qList.contains(question)) {
            int postition = qList.indexOf(question);
            qList.set(postition, question);
            int qPostion = currentQuesList.indexOf(question);
            if (qPostion >= 0) {
                currentQuesList.set(qPostion, question);
                updateAttemptedStatusToAdapter(question.attempted);
                boolean isMTF = question.questionType.getDBVal().equals("AS0051");
                testViewPager.setisNotMTF(!isMTF);
            }
        }
    }

    /**
     * Called for every onPageScrolled. With 60 px cells, a 20 px dot, position 2 and offset 0.5,
     * totalOffset is 150 and leftMargin 20 + 150 = 170. While moving forward, or backward past an
     * offset of 0.1, the shadow is widened to dot plus one cell so it covers both numbers.
     */
    public void setIndicatorImagePosition(int position, float positionOffset) {
        if (currentQuesList.size() == 0) {
            return;
        }
        int viewWidth = quesNumsDisplayLayout.getMeasuredWidth() / currentQuesList.size();
        if ((currentPagerIndex <= position && positionOffset > 0) || (positionOffset > 0.1 && currentPagerIndex > position)) {
            RelativeLayout.LayoutParams backgroundParam = (RelativeLayout.LayoutParams) indicatorImageBackground.getLayoutParams();
            backgroundParam.width = indicatorImageWidth + viewWidth;
            backgroundParam.leftMargin = (position * viewWidth) + ((viewWidth / 2) - indicatorImageWidth / 2);
            indicatorImageBackground.setLayoutParams(backgroundParam);
        }
        float totalOffset = (position * viewWidth) + positionOffset * viewWidth;
        RelativeLayout.LayoutParams paramIMg = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
        paramIMg.leftMargin = ((viewWidth / 2) - indicatorImageWidth / 2) + (int) totalOffset;
        indicatorImage.setLayoutParams(paramIMg);
        paramIMg = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
    }

    /**
     * Each cell's TextView is tagged with the bare questionID, so this lookup finds it and not the
     * outer layout or bookmark, whose tags carry suffixes; the current number is white and others
     * are black.
     */
    private void unprogressText(String id) {
        TextView textView = (TextView) quesNumsDisplayLayout.findViewWithTag(id);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void progressText(String id) {
        TextView textView = (TextView) quesNumsDisplayLayout.findViewWithTag(id);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * The question must have a bookmark view in the current strip, since the found view is used
     * without a null check.
     */
    private void enableBookmark(String id) {
        String bookmarkTag = id + "-bookmark";
        ImageView image = (ImageView) quesNumsDisplayLayout.findViewWithTag(bookmarkTag);
        Drawable mDrawable = getDrawableFile(R.drawable.ic_tp_bookmark_small);
        image.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, mDrawable));
        image.bringToFront();
        ViewCompat.setTranslationZ(image, 5.0f);
    }

    private void disableBookmark(String id) {
        String bookmarkTag = id + "-bookmark";
        ImageView image = (ImageView) quesNumsDisplayLayout.findViewWithTag(bookmarkTag);
        image.setImageDrawable(null);
    }

    /**
     * Removes the highlight from the previous number and tells the pager whether the new question
     * is attempted and of the fixed type; in the post-submission mode the new question's solution
     * starts hidden, matching hideDescription.
     */
    private void setViewOnNavigation(String previousQuesID, int questionCurrectPosition) {
        unprogressText(previousQuesID);
        testViewPager.setCurrentQuestionAttempted(currentQuesList.get(questionCurrectPosition).attempted);
        boolean isMTF = currentQuesList.get(questionCurrectPosition).questionType.getDBVal().equals("AS0051");
        testViewPager.setisNotMTF(!isMTF);
        if (isTestPlayerRunningInReviewMode) {
            currentQuesList.get(questionCurrectPosition).showHideSolution(testViewPager, View.GONE);
        }
    }

    /**
     * Exceptions, for example a position no longer in the filtered list, are logged and ignored.
     */
    private void pausePalyers(int position) {
        if (currentQuesList != null && !currentQuesList.isEmpty()) {
            try {
                currentQuesList.get(position).pausePlayers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both timer helpers need a valid position in currentQuesList.
     */
    private void pauseQuestionTimer(int position) {
        currentQuesList.get(position).stopQuestionTimer();
    }

    private void startQuestionTimer(int position) {
        currentQuesList.get(position).startQuestionTimer();
    }

    /**
     * Arrows are hidden at the ends: with five questions, page 0 hides previous and page 4 hides
     * next.
     */
    private void setNavigationButton() {
        int Index = testViewPager.getCurrentItem();
        if (Index <= 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
        if (Index >= currentQuesList.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Looks at the next question's cell. When its left edge is past half the pager width, the
     * strip scrolls it near the centre: pager 1000 px, cell left 700 px, width 60 px and margin 10
     * px give 700 - 500 - 30 - 40 = 130. Position 0 scrolls back to the start. Nothing happens
     * before layout (width 0) or on the last question.
     */
    private void autoScroll(int position) {
        if ((position + 1) < currentQuesList.size()) {
            int index = position + 1;
            String outerLayoutID = currentQuesList.get(index).questionID + "-outerlayout";
            RelativeLayout outerLayout = (RelativeLayout) quesNumsDisplayLayout.findViewWithTag(outerLayoutID);
            if (outerLayout != null) {
                int left = outerLayout.getLeft();
                layout_width = testViewPager.getWidth();
                if (layout_width != 0) {

                    if (left > layout_width / 2) {
                        int actualPos = outerLayout.getLeft();
                        actualPos = actualPos - (layout_width / 2) - (outerLayout.getWidth() / 2) - (4 * leftRightMargin);
                        ObjectAnimator scroller = ObjectAnimator.ofInt(toolbarScrollLayout, "scrollX", actualPos);
                        scroller.setDuration(200).start();
                    }
                    if (position == 0) {
                        ObjectAnimator scroller = ObjectAnimator.ofInt(toolbarScrollLayout, "scrollX", 0);
                        scroller.setDuration(100).start();
                    }
                }
            }
        }
    }

    /**
     * While the scroll state is not idle, the pager and arrows are locked. At idle the settled
     * page is recorded, the shadow hidden and both locks released. Page selection is forwarded to
     * the adapter.
     */
    OnPageChangeListener pagerListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            CustomViewPagerAdapter pagerAdapter = (CustomViewPagerAdapter) testViewPager.getAdapter();
            pagerAdapter.onPageSelected(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            setIndicatorImagePosition(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPagerIndex = testViewPager.getCurrentItem();
                indicatorImageBackground.setAlpha(0);
                testViewPager.lockForAnimationComplete(false);
                shouldLockQuestionTransition = false;
            } else {
                shouldLockQuestionTransition = true;
                // The shadow appears only for a finger drag, not for a programmatic page change.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    showIndicatorBackground();
                }
                testViewPager.lockForAnimationComplete(true);
            }
        }
    };


    /**
     * Request code 1 is TestSubmissionActivity. OK with isReviewMood switches to the
     * post-submission mode: the pager is unlocked, the timer hidden, the solution layout shown,
     * every filter reset to all, and filterAsynch(true) marks every question for that mode.
     * RESULT_CANCELED finishes with code 22; code 10 restarts the test.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Constants.applyLanguage(this);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean isReviewMood = data.getExtras().getBoolean("isReviewMood");
                if (isReviewMood) {
                    testViewPager.lockPager(false);
                    toolBarTimerText.setVisibility(View.GONE);
                    filterButton = (ImageButton) toolbar.findViewById(R.id.toolbarFilterButton);
                    int paddingValue = filterButton.getPaddingRight();
                    toolBarHeaderText.setPadding(0, 0, paddingValue, 0);
                    isTestPlayerRunningInReviewMode = true;
                    testNormalLayout.setVisibility(View.GONE);
                    testWithPreferenceLayout.setVisibility(View.GONE);
                    reviewModeLayout.setVisibility(View.VISIBLE);
                    setAllAttemptedTypesChecked();
                    setAllSectionsChecked();
                    bookmarkChkbox.setChecked(false);
                    filterState = new FilterState();
                    filterState.isAllSectionsSelected = true;
                    filterState.isAttemptedTypeSelected = true;
                    filterState.isBookmarkSelected = false;
                    filterState.isAnsweredSelected = true;
                    filterState.isUnansweredSelected = true;
                    setFilterStatus(currentQuesList);
                    new filterAsynch().execute(true);

                }
            } else if (resultCode == RESULT_CANCELED) {
                setResult(22, data);
                finish();
            } else if (resultCode == 10) {
                restartTest(data);
            }
        }
    }

    /**
     * Shows or hides the solution of the question on the current page.
     */
    private void viewhideCorrectOptionContainer(int visibilityState) {
        int currentIndex = testViewPager.getCurrentItem();
        currentQuesList.get(currentIndex).showHideSolution(testViewPager, visibilityState);
    }

    private void updateAttemptedStatusToAdapter(boolean attempted) {
        testViewPager.setCurrentQuestionAttempted(attempted);
    }

    /**
     * After navigation the solution buttons return to their "show" state, since the new question's
     * solution is hidden.
     */
    private void hideDescription() {
        if (reviewHideSolutionButton.getVisibility() == View.VISIBLE) {
            reviewHideSolutionButton.setVisibility(View.GONE);
            reviewShowSolutionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The answered and unanswered boxes are checked only when such questions exist in
     * currentQuesList (the checks read the field, not the parameter); bookmarks are cleared and
     * display reset to all. filterState must exist.
     */
    private void setFilterStatus(List<ExcelTestQuestion> currentQuesList) {
        boolean isAnyOneIsAnswered = isAnyOneIsAnswered();
        boolean isAnyOneIsUnaswered = isAnyOneIsUnaswered();
        attemptedTypeChkbox.setChecked(true);
        filterState.isAttemptedTypeSelected = true;
        filterState.isAnsweredSelected = isAnyOneIsAnswered;
        answeredChkbox.setChecked(isAnyOneIsAnswered);
        filterState.isUnansweredSelected = isAnyOneIsUnaswered;
        unansweredChkbox.setChecked(isAnyOneIsUnaswered);
        filterState.isBookmarkSelected = false;
        bookmarkChkbox.setChecked(false);
        display = TestPlayerConstants.displayList.all;
    }

    /**
     * Both helpers stop at the first match; an empty list gives false.
     */
    private boolean isAnyOneIsAnswered() {
        for (ExcelTestQuestion question : currentQuesList) {
            if (question.attempted) {
                return true;
            }
        }
        return false;
    }

    private boolean isAnyOneIsUnaswered() {
        for (ExcelTestQuestion question : currentQuesList) {
            if (!question.attempted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Made partly visible only during a finger drag; pagerListener sets it back to 0 at idle.
     */
    private void showIndicatorBackground() {
        if (indicatorImageBackground != null) {
            indicatorImageBackground.setAlpha(0.6f);
        }
    }

    /**
     * Returns the selected-sections list and, when inReview is true, marks each of its questions;
     * the flag is never cleared here.
     */
    private List<ExcelTestQuestion> reviewQuestionList(boolean inReview) {
        List<ExcelTestQuestion> currentQuestions = getSelectedSectionsQuestions();
        for (ExcelTestQuestion question : currentQuestions) {
            if (inReview) {
                question.isInReviewMode = true;
            }
        }
        return currentQuestions;
    }

    /**
     * Only tablets rebuild, since phones are locked to portrait. The work waits for the next
     * layout pass so the pager has its new size, removes its own listener so it runs once,
     * reattaches the adapter, restores the page and forwards the configuration to the current
     * question.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Constants.applyLanguage(this);
        if (testViewPager != null && _isTablet) {
            final CustomViewPager viewPagerTemp = (CustomViewPager) findViewById(R.id.viewpager);
            viewPagerTemp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewPagerTemp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layout_width = testViewPager.getWidth();
                    int currentIndex = testViewPager.getCurrentItem();
                    CustomViewPagerAdapter pagerAdapter = (CustomViewPagerAdapter) testViewPager.getAdapter();
                    testViewPager.setAdapter(pagerAdapter);
                    testViewPager.removeOnPageChangeListener(pagerListener);
                    testViewPager.addOnPageChangeListener(pagerListener);
                    testViewPager.setOffscreenPageLimit(2);
                    pagerAdapter.notifyDataSetChanged();
                    testViewPager.setCurrentItem(currentIndex, true);
                    currentQuesList.get(currentIndex).onConfigurationChanged(newConfig);
                }
            });
        }
    }

    /**
     * Every service reply lands here, identified by parcelType. A null intent only dismisses the
     * progress dialog. A network error shows a dialog that closes the activity. A DataStatus of 3
     * takes the error branch below; anything else is handled as a success by parcelType.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            if (intent == null) {
                ApplicationDialogManager.dismiss();
                return;
            }
            int status = intent.getExtras().getInt("DataStatus", 0);
            String networkErr = intent.getExtras().getString("Error", "");
            if (networkErr.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.no_network), getResources().getString(R.string.network_error), getResources().getString(R.string.ok), finishTestListener, null, null);
                return;
            }
            String parcelType = intent.getExtras().getString("parcelType", "");
            if (status == 3) {
                ApplicationDialogManager.dismiss();
                if (parcelType.equals("GetTestDetails")) {
                    String code = intent.getExtras().getString("errorCode", "");
                    if (code.equals("E001")) {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_attempts_or_submissions_completed), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                    } else {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_test_not_available_try_after_message), getResources().getString(R.string.error), getResources().getString(R.string.ok), finishTestListener, null, null);
                    }
                } else if (parcelType.equals("GetFeedbackDetails")) {
                    String code = intent.getExtras().getString("errorCode", "");
                    if (code.equalsIgnoreCase("S002")) {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_you_have_already_submitted_feedback_message), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                    } else {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_feedback_not_available_message), getResources().getString(R.string.error), getResources().getString(R.string.ok), finishTestListener, null, null);
                    }
                } else if (parcelType.equals("GetSurveyTemplate")) {
                    String code = intent.getExtras().getString("errorCode", "");
                    if (code.equalsIgnoreCase("S002")) {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_you_have_already_submitted_survey_message), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                    } else {
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_survey_not_available_message), getResources().getString(R.string.error), getResources().getString(R.string.ok), finishTestListener, null, null);
                    }
                } else if (parcelType.equals("UploadFeedbackDetails")) {
                    ApplicationDialogManager.dismiss();
                    myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_failed_to_submit_feedback_message), getResources().getString(R.string.error), getResources().getString(R.string.ok), finishTestListener, null, null);
                } else if (parcelType.equals("SubmitSurvey")) {
                    ApplicationDialogManager.dismiss();
                    myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_failed_to_submit_survey_message), getResources().getString(R.string.error), getResources().getString(R.string.ok), finishTestListener, null, null);
                } else {
                    myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_submission_failed_message), getResources().getString(R.string.tp_submission_failed_heading), getResources().getString(R.string.ok), null, null, null);
                    manualSubmissionWindowActive = false;
                    autoSubmissionActive = false;
                }
                return;
            }
            // The three download replies share one path; a parcelType with no case here, such as
            // "UploadSingleUserResponse", is ignored.
            switch (parcelType) {
                case "LoadTest":
                case "GetTestDetails":
                case "GetFeedbackDetails":
                case "GetSurveyTemplate":
                    manualSubmissionActive = false;
                    suspendUpdates = false;
                    autoSubmissionActive = false;
                    manualSubmissionWindowActive = false;
                    TestObject loadTestObj = null;
                    try {
                        loadTestObj = intent.getExtras().getParcelable(parcelType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (loadTestObj != null && loadTestObj.test != null) {
                        if (loadTestObj.test.questionsList == null || loadTestObj.test.questionsList.isEmpty()) {
                            ApplicationDialogManager.dismiss();
                            myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_question_not_available_message), getResources().getString(R.string.tp_question_not_available_heading), getResources().getString(R.string.ok), finishTestListener, null, null);
                            return;
                        }
                        // A first attempt starts with the full duration: maxDuration "1800" with
                        // attempts "0" makes remainingDuration 1800.
                        if (loadTestObj.test.attempts.equals("0")) {
                            loadTestObj.test.remainingDuration = loadTestObj.test.maxDuration;
                        }
                        remainingTimeInSeconds = Integer.valueOf(loadTestObj.test.remainingDuration);
                        int totalAttemptsAllowed = Integer.parseInt(loadTestObj.test.numOfAttemptsAllowed);
                        int numOfAttemptsMade = Integer.parseInt(loadTestObj.test.attempts);
                        // With 3 attempts allowed and 3 made, the test is refused. Both values
                        // must parse as integers, otherwise the outer catch only logs and
                        // dismisses the dialog.
                        if (loadTestObj.test.numOfAttemptsAllowed.equals(loadTestObj.test.attempts) || numOfAttemptsMade >= totalAttemptsAllowed) {
                            myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_attempts_or_submission_over_message), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                            return;
                        }

                        controller = new TestPlayerController(handler, context, loadTestObj);
                        testPreferences = ExcelTestPreferences.getPreferenceInstance();
                        fireBaseLogEvent("test_download");
                        // A zero or negative remaining duration blocks launch only when the test
                        // timer is enabled.
                        if (Long.valueOf(loadTestObj.test.remainingDuration) <= 0 && testPreferences.shouldEnableTestTimer()) {
                            ApplicationDialogManager.dismiss();
                            myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_remaining_duration_zero_second_message), getResources().getString(R.string.tp_unable_to_launch_the_test), getResources().getString(R.string.ok), finishTestListener, null, null);
                            return;
                        }

                        // navigation must come first, because initToolBar creates the header and
                        // timer views that initializeDefaultTestScreen and the start dialog use.
                        navigation();
                        initializeDefaultTestScreen();

                        // Without skipping, the pager is locked to button moves and the test
                        // starts from the notice's OK button; otherwise it starts after 1000 ms on
                        // a Timer thread, posted back to the UI thread.
                        if (!testPreferences.shouldAllowSkipping()) {
                            ApplicationDialogManager.dismiss();
                            testViewPager.lockPager(true);
                            myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_swipe_disabled_message), getResources().getString(R.string.tp_swipe_disabled_heading), getResources().getString(R.string.ok), startTestListener, null, null);

                            return;
                        }
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ApplicationDialogManager.dismiss();
                                        showTestBaseDetailsAndStartTest();
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);

                    } else {
                        ApplicationDialogManager.dismiss();
                        myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_no_data_available_message), getResources().getString(R.string.noData), getResources().getString(R.string.ok), finishTestListener, null, null);
                        return;
                    }

                    break;
                case "UploadTestDetails":
                    String testResponse = "";
                    try {
                        testResponse = intent.getExtras().getString(parcelType, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or invalid reply throws here and is caught by the outer catch. A
                    // valid one keeps a please-wait dialog up for 10,000 ms before the submission
                    // page opens.
                    final JSONObject object = new JSONObject(testResponse);
                    ApplicationDialogManager.show(this, getResources().getString(R.string.pleaseWait));
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApplicationDialogManager.dismiss();
                                    showSubmissionPage(object);
                                }
                            });
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 10000);
                    break;
                case "UploadFeedbackDetails":
                    ApplicationDialogManager.dismiss();
                    myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_feedback_submitted_success_message), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                    break;
                case "SubmitSurvey":
                    ApplicationDialogManager.dismiss();
                    myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.tp_survey_submitted_success_message), getResources().getString(R.string.info), getResources().getString(R.string.ok), finishTestListener, null, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Needs controller to be set, because the event carries the test name along with the active
     * user's name and the current date.
     */
    private void fireBaseLogEvent(String eventName) {
        User activeUser = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", activeUser.getUserName());
        bundle.putString("date", Constants.getDate());
        bundle.putString("test_name", controller.getTest().testName);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Feedback and surveys only hide the timer. Tests start the ten-second status-upload cycle and
     * show the submissions left: with 3 allowed and 1 used, the dialog says 2, and a parse failure
     * shows 0. Its start button runs the countdown when the timer is enabled, or shows the
     * no-limit text.
     */
    private void showTestBaseDetailsAndStartTest() {
        if (showingFeedbackTemplate) {
            remainingTimeInSeconds = Integer.valueOf(controller.getTest().remainingDuration);
            toolBarTimerText.setVisibility(View.GONE);

        } else {
            testStatusUploadHandler = new Handler();
            testStatusUploadHandler.postDelayed(UploadTestPlayerStatus, 10 * 1000);
            int remainingSubmits = 0;
            try {
                int allowedSubmits = Integer.valueOf(controller.getTest().numOfSubmitsAllowed);
                int attemptedSubmits = Integer.valueOf(controller.getTest().submits);
                remainingSubmits = allowedSubmits - attemptedSubmits;
            } catch (Exception e) {
                e.printStackTrace();
            }
            myLearnDialogWithMessage(this, getResources().getString(R.string.tp_num_of_submission_left_message) + remainingSubmits, getResources().getString(R.string.info), getResources().getString(R.string.tp_start_test), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int duration = Integer.valueOf(controller.getTest().remainingDuration);
                    if (!isTestPlayerRunningInReviewMode) {
                        if (testPreferences.shouldEnableTestTimer()) {
                            toolBarTimerText.setVisibility(View.VISIBLE);
                            startTimer(duration);
                        } else {
                            remainingTimeInSeconds = duration;
                            toolBarTimerText.setVisibility(View.VISIBLE);
                            toolBarTimerText.setText(getResources().getString(R.string.tp_no_limit_text));
                        }
                    } else {
                        toolBarTimerText.setVisibility(View.GONE);
                    }
                }
            }, null, null);
        }
    }

    /**
     * The section list is shown only when there are at least two sections, and its states are
     * copied into filterState so later changes can be detected. currentQuesList starts as the same
     * list instance as qList. Counts are refreshed before setFilterStatus and initialViewSet build
     * the first view.
     */
    private void initializeDefaultTestScreen() {
        filterState = new FilterState();
        listView = (ListView) findViewById(R.id.list);
        sectionList = controller.getSectionList();

        if (sectionList.size() > 1) {
            allSectionsChkbox.setChecked(true);
            filterState.isAllSectionsSelected = true;
            allSectionsChkbox.setOnCheckedChangeListener(chkAllListener);
            for (Section section : sectionList) {
                // New Section objects are used so the snapshot does not share state with
                // sectionList, which the section adapter changes.
                Section oldSection = new Section(section.sectionName, section.isChecked, section.count);
                filterState.sectionsStatus.add(oldSection);
            }

            sectionDataAdapter = new SectionAdapter(this, R.layout.activity_test_player, sectionList, handler);
            listView.setAdapter(sectionDataAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                    toggleCheckBoxState(checkBox);
                }
            });
            shouldApplySectionFilter = false;
        } else {
            allSelectContainer.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            navSectionsTxtView.setVisibility(View.GONE);
        }
        qList = controller.getQuestionList();
        toolBarHeaderText.setText(controller.getTest().testName);
        updateNavBarQuestionList();
        currentQuesList = qList;
        setFilterStatus(currentQuesList);
        shouldApplySectionFilter = false;
        testPreferences = ExcelTestPreferences.getPreferenceInstance();
        initialViewSet(isTestPlayerRunningInReviewMode, true);
        applyTestPreference();
        layout_width = testViewPager.getWidth();


    }

    /**
     * duration is in seconds and is multiplied in int before widening, so it stays correct up to
     * 2,147,483 seconds; each one-second tick stores the remaining seconds and formats the toolbar
     * text.
     */
    private void startTimer(int duration) {
        final long remainingTimeInMillis = duration * 1000;
        testTimer = new CountDownTimer(remainingTimeInMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) > 0) {
                    toolBarTimerText.setText(("" + String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
                } else {
                    toolBarTimerText.setText(("" + String.format(FORMAT_MINUTES_SECONDS, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
                }
            }

            // When time runs out, updates are suspended and the test is uploaded unless both a
            // confirmed manual submit and an open submit window are set.
            public void onFinish() {
                toolBarTimerText.setText("00:00:00");
                suspendUpdates = true;
                autoSubmissionActive = true;
                if (!manualSubmissionActive || !manualSubmissionWindowActive) {
                    uploadTest();
                }
            }
        };
        testTimer.start();

    }

    /**
     * Feedback uploads the feedback body and tests the test body; surveys use sumbitSurvey
     * instead.
     */
    private void submitTest() {
        if (testTimer != null) {
            testTimer.cancel();
        }
        if (showingFeedbackTemplate) {
            uploadFeedback();
        } else {
            uploadTest();
        }
    }


    /**
     * Deletes the locally stored test for this scheduleUserID, then builds the report from the
     * reply's summary. With submits "1", 3 allowed and status "Fail", 2 < 3 allows a repeat; with
     * submits "2", 3 < 3 fails, so isSubmissionsOver is set, and isComplete too when the status is
     * not "Fail". maxScore falls back to the summary's totalScore when the test's totalMarks is
     * null, empty or "0".
     */
    private void showSubmissionPage(JSONObject object) {
        fireBaseLogEvent("test_submission");

        Intent intent = new Intent(TestPlayer.this, TestSubmissionActivity.class);
        try {

            DataSourceConnection sourceConnection = new DataSourceConnection(new JsonWrapper(this, false));
            sourceConnection.deleteTestByID(controller.getTest().scheduleUserID);
            manualSubmissionActive = false;
            autoSubmissionActive = false;
            JSONObject summaryObj = object.optJSONObject("summary");
            TestSubmissionReport report = new TestSubmissionReport();
            if (summaryObj != null) {
                report.totalQuestions = summaryObj.optInt("totalQuestions", 0);
                report.attemptedQuestions = summaryObj.optInt("attemptedQuestions", 0);
                report.correctAttempts = summaryObj.optInt("correctAttempts", 0);
                report.wrongAttempts = summaryObj.optInt("wrongAttempts", 0);
                report.score = summaryObj.optInt("score", 0);
                report.percentage = summaryObj.optString("percentage", "0");
                report.status = summaryObj.optString("status", "0");
                report.maxScore = controller.getTest().totalMarks;
                if (report.maxScore == null || report.maxScore.equals("") || report.maxScore.equals("0")) {
                    try {
                        report.maxScore = summaryObj.optString("totalScore", "0");
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }
                report.shouldAllowRepeatTest = true;
                int submitsAchieved = Integer.parseInt(controller.getTest().submits);
                int allowedSubmissions = Integer.parseInt(controller.getTest().numOfSubmitsAllowed);
                boolean canRepeat = (((submitsAchieved + 1) < allowedSubmissions) && (report.status.equals("Fail")));
                if (!canRepeat) {
                    report.shouldAllowRepeatTest = false;
                    if ((submitsAchieved + 1) >= allowedSubmissions) {
                        report.isSubmissionsOver = true;
                    }
                    if (!report.status.equals("Fail")) {
                        report.isComplete = true;
                    }
                }
            }

            // Updates are suspended before the submission page opens; its result returns through
            // onActivityResult with request code 1.
            suspendUpdates = true;
            intent.putExtra("report", report);
            intent.putExtra("testrequest", testRequest);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.zoom_enter_activity, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only enabled, unchecked boxes are changed, so an empty category stays unchecked; their
     * listeners then re-check the attempted-type box.
     */
    private void setAllAttemptedTypesChecked() {
        if (answeredChkbox.isEnabled() && !answeredChkbox.isChecked()) {
            answeredChkbox.setChecked(true);
        }
        if (unansweredChkbox.isEnabled() && !unansweredChkbox.isChecked()) {
            unansweredChkbox.setChecked(true);
        }
    }

    /**
     * With fewer than two sections this does nothing. Otherwise the live list and the snapshot are
     * both marked checked, so the next applyFilter sees no per-section change, and the adapter is
     * refreshed.
     */
    private void setAllSectionsChecked() {
        List<Section> sectionList = this.sectionList;
        if (this.sectionList.size() < 2) {
            return;
        }
        for (Section section : sectionList) {
            section.isChecked = true;
        }

        for (Section section : filterState.sectionsStatus) {
            section.isChecked = true;
        }

        if (listView != null) {
            SectionAdapter adapter = (SectionAdapter) listView.getAdapter();
            adapter.setNewData(sectionList);
            adapter.notifyDataSetChanged();
        }
        allSectionsChkbox.setChecked(true);
    }

    /**
     * After unregistering, suspendUpdates stops the status runnable the next time it runs, and the
     * pager reference is dropped.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        suspendUpdates = true;
        testViewPager = null;
        super.onDestroy();
    }

    /**
     * Returns null until the controller holds a test with a scheduleUserID. The single upload
     * sends status "1" where the final submit sends "2", and isDeleted is 0 for an attempted
     * question and 1 otherwise. A question with no submittable object is sent as an empty object
     * carrying only isDeleted.
     */
    private JSONObject getSingleQuestionResponse(int position) {
        if (controller != null && controller.getTest() != null && controller.getTest().scheduleUserID != null) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("scheduleUserID", controller.getTest().scheduleUserID);
                jobj.put("testID", controller.getTest().testID);
                ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
                jobj.put("appCode", appSettings.applicationDetailsObj.appCode);
                jobj.put("languageID", "1");
                jobj.put("status", "1");
                JSONObject objQuestion;
                jobj.put("sessionID", sessionID);
                jobj.put("SectionTimeRemaining", "");
                jobj.put("LastQnGUId", currentQuesList.get(position).questionGUID);
                jobj.put("TestTimeRemaining", remainingTimeInSeconds);
                long testMaxDuration = Long.valueOf(controller.getTest().maxDuration);
                objQuestion = currentQuesList.get(position).getSubmittableObject(testMaxDuration);
                if (objQuestion == null) {
                    objQuestion = new JSONObject();
                }
                if (currentQuesList.get(position).attempted) {
                    objQuestion.put("isDeleted", 0);
                } else {
                    objQuestion.put("isDeleted", 1);
                }
                jobj.put("userTestResponseData", objQuestion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jobj;
        } else {
            return null;
        }
    }

    /**
     * Every question in qList is included, not just the filtered ones. timeSpent is the remaining
     * duration at launch minus what is left now: 1800 - 600 = 1200 seconds.
     */
    private JSONObject getTestSubmitInput() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("scheduleUserID", controller.getTest().scheduleUserID);
            jobj.put("testID", controller.getTest().testID);
            ApplicationSettings appSettings = ApplicationSettings.getInstance(context);
            jobj.put("appCode", appSettings.applicationDetailsObj.appCode);
            jobj.put("languageID", "1");
            jobj.put("status", "2");
            jobj.put("sessionID", sessionID);
            JSONObject objTest;
            jobj.put("totalTime", controller.getTest().maxDuration);
            jobj.put("remainingTime", "" + remainingTimeInSeconds);
            jobj.put("timeSpent", "" + (Long.valueOf(controller.getTest().remainingDuration) - remainingTimeInSeconds));

            long testMaxDuration = Long.valueOf(controller.getTest().maxDuration);
            JSONArray jarray = new JSONArray();
            for (ExcelTestQuestion question : qList) {
                objTest = question.getSubmittableObject(testMaxDuration);
                if (objTest != null) {
                    jarray.put(objTest);
                }
            }
            jobj.put("userTestResponseData", jarray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Uploads only for an unsubmitted test (not feedback or survey) while resumed and not
     * suspended. Offline, the position is saved and a dialog offers retry or closing the test. The
     * timestamp is set first so the periodic runnable skips its next check.
     */
    private void uploadSingleUserResponse(int position) {
        if (!isTestPlayerRunningInReviewMode && !suspendUpdates && !showingFeedbackTemplate && isOnResume) {
            if (Constants.isNetworkAvailable(this)) {
                lastStatusUpdatedTime = System.currentTimeMillis();
                UploadSingleUserResponseAsync asyn = new UploadSingleUserResponseAsync();
                asyn.execute(position);
            } else {
                previousUploadableItemIndex = position;
                myLearnDialogWithMessage(TestPlayer.this, getResources().getString(R.string.no_network), getResources().getString(R.string.network_error), getResources().getString(R.string.ok), finishTestListener, getResources().getString(R.string.tp_retry_text), retryNetworkListener);
            }
        }

    }

    /**
     * Builds the body and queues the request on a background thread; the body reads
     * currentQuesList at that moment.
     */
    private class UploadSingleUserResponseAsync extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                JSONObject singleResponse = getSingleQuestionResponse(params[0]);
                if (singleResponse != null) {
                    TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "UploadSingleUserResponse");
                    dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_UPLOAD_SINGLE_USER_RESPONSE, singleResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds and queues the full test submission on a background thread, then cancels the
     * countdown.
     */
    private class SubmitTestAsync extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                TestPlayerDataService dataService = new TestPlayerDataService(getApplication(), className, "UploadTestDetails");
                dataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, TestPlayerConstants.SERVICE_UPLOAD_TEST_DETAILS, getTestSubmitInput());
                if (testTimer != null) {
                    testTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * Only one dialog shows at a time: calls made while one is open are dropped. The flag is
     * cleared only by the dialog's own ok or cancel buttons.
     */
    private boolean isDialogShowing;

    /**
     * Builds a non-cancelable dialog. A null or blank header shows the default message title, and
     * blank content is hidden. A blank ok or cancel text leaves that button empty with no listener
     * attached. Each button closes the dialog, clears the one-dialog flag and then runs its
     * listener.
     */
    private void myLearnDialogWithMessage(Context context, String contentText, String headerText, String okText, final View.OnClickListener okListener, String cancelText, final View.OnClickListener cancelListener) {

        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View outerView = li.inflate(R.layout.dialog_mylearn, null);
        alertDialog.setView(outerView);
        alertDialog.setCancelable(false);
        final AlertDialog alert = alertDialog.create();
        TextView dialogHeaderText = (TextView) outerView.findViewById(R.id.dialogHeaderText);
        View topSeperator = (View) outerView.findViewById(R.id.dialogTopSeparatorLine);
        View bottomSeperator = (View) outerView.findViewById(R.id.dialogBottomSeparatorLine);
        topSeperator.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        bottomSeperator.setBackgroundColor(Drawables.getThemeColor(this, R.attr.primary_color));
        if (headerText != null && !headerText.trim().isEmpty()) {
            dialogHeaderText.setText(headerText);
        } else {
            dialogHeaderText.setText(getResources().getString(R.string.message));
        }
        TextView dialogContentText = (TextView) outerView.findViewById(R.id.contentText);
        if (contentText != null && !contentText.trim().isEmpty()) {
            dialogContentText.setText(contentText);
        } else {
            dialogContentText.setVisibility(View.GONE);
        }
        TextView okButton = (TextView) outerView.findViewById(R.id.okButton);
        if (okText != null && !okText.trim().isEmpty()) {
            okButton.setText(okText);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.cancel();
                    isDialogShowing = false;
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
        } else {
            okButton.setText("");
        }
        TextView cancelButton = (TextView) outerView.findViewById(R.id.cancelButton);
        if (cancelText != null && !cancelText.trim().isEmpty()) {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.cancel();
                    isDialogShowing = false;
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        } else {
            cancelButton.setText("");
        }
        ImageView dialogImage = (ImageView) outerView.findViewById(R.id.dialogHeaderImage);
        dialogImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_dialog)));

        alert.show();
    }

    /**
     * Static; showTestBaseDetailsAndStartTest replaces it with a new Handler before posting the
     * first run.
     */
    private static Handler testStatusUploadHandler = new Handler();
    /**
     * Runs every ten seconds while the activity is resumed and not suspended. It uploads only when
     * more than ten seconds passed since the last upload: after a navigation upload at 4 s, the
     * check at 10 s is skipped and the one at 20 s uploads. In the post-submission mode, or once
     * paused or suspended, it does not post itself again and the cycle ends.
     */
    private Runnable UploadTestPlayerStatus = new Runnable() {
        @Override
        public void run() {
            if (!suspendUpdates && isOnResume) {
                if (System.currentTimeMillis() - lastStatusUpdatedTime > 10 * 1000) {
                    lastStatusUpdatedTime = System.currentTimeMillis();
                    if (testViewPager != null) {
                        uploadSingleUserResponse(testViewPager.getCurrentItem());
                    }
                }
                if (!isTestPlayerRunningInReviewMode) {
                    testStatusUploadHandler.postDelayed(this, 10 * 1000);
                }
            }
        }
    };

}
