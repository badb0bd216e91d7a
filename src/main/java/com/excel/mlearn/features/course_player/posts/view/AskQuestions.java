/*
 * Lets the user type a question and post it to Ask-an-Expert for a node, then closes. onCreate
 * registers a receiver on an action made from the class name and a bundle id, reads parentId,
 * postUserId and referenceId from the launching intent, and wires the ask and cancel buttons. The
 * ask button checks the trimmed text length and network availability before senAskAnExpertQuestion
 * posts a JSON body through UserPostsDataService with Volley, tagged with the same action. The
 * reply's boolean "sendAskAnExpertQuestion" decides whether a success or an error dialog is shown,
 * and both dialogs finish the activity on OK. The toolbar is rebuilt on every resume.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.db.DbPosts;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestions extends BaseAppCompactActivity implements BroadcastInterface {

    private BroadcastReceiver receiver;
    /**
     * referenceId starts as "0" but is replaced in onCreate by the intent extra, which is null if
     * the launcher did not supply it.
     */
    private String className = "", referenceId = "0";

    private Toolbar toolBar;
    List<DbPosts> dbPostsList;
    String question;

    EditText askQuestion;
    Button askButton, cancleButton;

    private String parentId;
    private String postUserId;
    private String appCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it applies to the views created from the
        // layout. The language is applied before setContentView for the same reason.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.applyLanguage(this);
        setContentView(R.layout.activity_askquestion);
        // Replies from UserPostsDataService are broadcast to this action, so the receiver has to
        // be registered before any request is sent.
        className = getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(className);
        Constants.registerAppReceiver(this, receiver, intentFilter);

        Intent intent = getIntent();
        parentId = intent.getStringExtra("parentId");
        postUserId = intent.getStringExtra("postUserId");
        referenceId = intent.getStringExtra("referenceId");
        appCode = intent.getStringExtra(Constants.APP_CODE);

        askQuestion = (EditText) findViewById(R.id.askQuestion);
        askButton = (Button) findViewById(R.id.askExpert);
        askButton.setBackground(Drawables.getThemeSelector(this, R.attr.secondary_color, R.attr.secondary_selected));
        cancleButton = (Button) findViewById(R.id.askCancle);
        cancleButton.setBackground(Drawables.getColorDrawableSelector(getResources().getColor(R.color.grey_color), getResources().getColor(R.color.light_grey_color)));
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so "   " has length 0 and gets the please-ask dialog.
                // A question longer than MAXCHARACTERLENGTH gets the limit dialog, and one exactly
                // at the limit is allowed.
                question = askQuestion.getText().toString().trim();
                final int noCharacters = question.length();
                if (noCharacters == 0) {
                    ProfileConstants.myLearnDialogWithMessage(AskQuestions.this, getString(R.string.please_ask_question), getString(R.string.message), getString(R.string.ok), null, null, null);
                } else if (noCharacters > PostsConstants.MAXCHARACTERLENGTH) {
                    ProfileConstants.myLearnDialogWithMessage(AskQuestions.this, getString(R.string.Ask_Char_limit), getString(R.string.message), getString(R.string.ok), null, null, null);
                } else {
                    dbPostsList = new ArrayList<>();
                    if (question.isEmpty()) {
                        ProfileConstants.myLearnDialogWithMessage(AskQuestions.this, getString(R.string.please_ask_question), getString(R.string.message), getString(R.string.ok), null, null, null);
                    } else {
                        // Without a network connection, only the no-network message is shown and
                        // the typed text is kept.
                        if (Constants.isNetworkAvailable(AskQuestions.this)) {
                            senAskAnExpertQuestion(question);
                        } else {
                            Constants.showNoNetworkAvailableMessage(AskQuestions.this);
                        }
                    }
                }
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes without setting a result.
                finish();
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // Bundle.getBoolean returns false when the key is absent, so any reply without a true flag
        // shows the error dialog.
        if (intent.getExtras().getBoolean("sendAskAnExpertQuestion")) {
            ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.QuestionPostedSuccess), getString(R.string.message), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null, null);
        } else {
            ProfileConstants.myLearnDialogWithMessage(this, getString(R.string.unableToSubmitPost), getString(R.string.error), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null, null);
        }
    }
    /**
     * The JSON keys postUserId, nodeId and enrollmentRefId take the intent extras parentId,
     * postUserId and referenceId. appCode is read from ApplicationSettings, and postType is the
     * ask-an-expert constant. The question is sent both in the body and in paramsMap under
     * POST_QUESTION.
     */
    public void senAskAnExpertQuestion(String questions) {
        User.getActiveUser(getApplicationContext());
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("postUserId", postUserId);
            requestObject.put("nodeId", parentId);
            requestObject.put("postText", questions);
            requestObject.put("enrollmentRefId", referenceId);
            requestObject.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);
            requestObject.put("postType", PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put(PostsConstants.POST_QUESTION, questions);
            // The service is given the application context and the activity's className, so its
            // broadcast reaches this activity's receiver.
            UserPostsDataService service = new UserPostsDataService(getApplicationContext(), className, "sendAskAnExpertQuestion");
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, PostsConstants.SERVICE_SUBMISSION_ASKANEXPERT, requestObject, paramsMap);

        } catch (JSONException e) {
            // On a JSONException nothing is sent, and no dialog follows.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
        // The toolbar is looked up and built again on every resume, after the language is
        // reapplied, so the header text follows the current language.
        toolBar = (Toolbar) findViewById(R.id.askQuestionToolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initToolBar();
    }


    /**
     * Back arrow in left section 1, which closes the screen without a result.
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            setResult(11, intent);
            finish();
        }
    };

    //    ------------------------Toolbar  ---------------------------------------
    private void initToolBar() {
        // Three sections are removed, leaving left section 1 with the back icon and the header
        // text.
        CustomToolBar customToolBar = new CustomToolBar(this, toolBar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        int labelRes = getApplicationInfo().labelRes;
        customToolBar.setHeaderText(getString(R.string.AskAnExpert));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

}
