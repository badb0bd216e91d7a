/*
 * Lets the user write a new forum topic and send it to the server, then returns the ids of the
 * topics created to the caller. onCreate registers a CommonBroadcastReceiver under a name built
 * from the class name and bundle id, and that same name is passed to UserPostsDataService. The
 * service's reply therefore comes back through onBroadcastReceived. Each successful reply appends
 * an id to postedIds, which onBackPressed attaches as the result. A progress dialog opens when a
 * request starts and is dismissed on every reply path, including failures.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionForumAddForum extends BaseAppCompactActivity implements BroadcastInterface {

    //Intialize Variables
    Button createButton;
    EditText discussionForumEditText;
    String question;
    private Toolbar toolBar;

    Button cancleButton;
    /**
     * Holds the ids of every topic created while this screen is open; it starts empty in onCreate
     * and is only appended to.
     */
    ArrayList<String> postedIds;
    private String parentId = null;
    private String LMSUserId = null;
    private BroadcastReceiver receiver;
    /**
     * The receiver listens only on this name, so it must be the exact name handed to the data
     * service for replies to arrive.
     */
    private String recieverName = "";
    private String appCode;
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    };


    View.OnClickListener rightSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Setting layout file
        setContentView(R.layout.activity_discussionforum_addforum);

        Intent intent = getIntent();

        receiver = new CommonBroadcastReceiver(this);
        recieverName = this.getClass().getName() + Constants.getBundelId(this);

        // Registered before any request can be sent, so no reply can arrive while nothing is
        // listening; onDestroy unregisters it.
        Constants.registerAppReceiver(this, receiver, new IntentFilter(recieverName));

        postedIds = new ArrayList<String>();
        parentId = intent.getStringExtra("parentId");
        LMSUserId = intent.getStringExtra("postUserId");
        appCode = intent.getStringExtra("appCode");

        //Fetching Id of Add Forum button
        createButton = (Button) findViewById(R.id.createButton);

        //Setting Add Forum Text
        createButton.setText(getApplicationContext().getResources().getString(R.string.posts_dicussionforumhome_add_button_text));

        //Fetching Id of Cancle Button
        cancleButton = (Button) findViewById(R.id.forumCancle);

        //Setting Cancel button text
        cancleButton.setText(getApplicationContext().getResources().getString(R.string.askAnExpert_Reply_CancleButton));

        //Fetching Id of edit text
        discussionForumEditText = (EditText) findViewById(R.id.discussionForumEditText);

        //Setting EditText Hint Message
        discussionForumEditText.setHint(getApplicationContext().getResources().getString(R.string.posts_addforum_edittext_hint));

        // The length filter silently stops input beyond the configured maximum, so the server
        // never gets longer text from this field.
        discussionForumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PostsConstants.DISCUSSION_FORUM_CREATE_POST_TEXT_MAXIMUM_LENGTH)});

        //Setting Click Event on Add Forum button
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Setting EditText value to the variable name question
                question = discussionForumEditText.getText().toString();

                //Checking the question variable is empty or not
                if (question.trim().isEmpty()) {
                    //If question variable is empty, showing a snackbar with the message 'Enter a question'
                    Constants.myLearnSnackBar(view, "Enter a question");

                } else {

                    // The dialog stays up until onBroadcastReceived dismisses it.
                    ApplicationDialogManager.show(DiscussionForumAddForum.this, "Adding a topic");

                    // The same user and node ids go both in this map and in the JSON body; note
                    // the map key is "nodeId" while the body uses "nodeID".
                    HashMap<String, String> hashMapParams = new HashMap<String, String>();
                    hashMapParams.put(PostsConstants.POST_QUESTION, question);
                    hashMapParams.put("postUserId", LMSUserId);
                    hashMapParams.put("nodeId", parentId);

                    // The tag passed here has to match the "service_discussionforum_create_post"
                    // case in onBroadcastReceived, or the reply is never handled and the dialog
                    // stays open.
                    new UserPostsDataService(DiscussionForumAddForum.this, recieverName, "service_discussionforum_create_post").volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, PostsConstants.SERVICE_DISCUSSION_FORUM_CREATE_POST, getDiscussionFormAddPostJson(question), hashMapParams);

                }
            }
        });


        //Setting on click event for cancel button
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Finishing the add forum activity
                onBackPressed();
            }

        });

    }


    /**
     * If a put fails, the exception is only printed and the partly filled object is still returned
     * and sent.
     */
    private JSONObject getDiscussionFormAddPostJson(String question) {

        JSONObject reqJSOnobj = new JSONObject();
        try {
            reqJSOnobj.put("postUserId", LMSUserId);
            reqJSOnobj.put("nodeID", parentId);
            reqJSOnobj.put("postText", question);
            reqJSOnobj.put("appCode", appCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return reqJSOnobj;

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // Return the ids of the topics created here
        intent.putStringArrayListExtra("postedIds", postedIds);
        // The list is attached even when empty, so the caller always
        // finds the "postedIds" extra.
        setResult(RESULT_OK, intent);
        // The base handler finishes the activity, so the result set above is what the caller
        // receives.
        super.onBackPressed();

    }

    /**
     * The toolbar is looked up and rebuilt each time the activity resumes, not once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetch toolbar object
        toolBar = (Toolbar) findViewById(R.id.addForumToolbar);

        // Set toolbar
        setSupportActionBar(toolBar);

        // Hide the home/up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Initialize Custom toolbar object
        initToolBar();
    }

    @Override
    protected void onDestroy() {
        // This runs without a null check, relying on onCreate always having assigned receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initToolBar() {

        CustomToolBar customToolBar = new CustomToolBar(this, toolBar, R.layout.custom_toolbar);

        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);

        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);

        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);

        // Add Icons
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1,
                R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1,
                leftSection1_clickListener);

        //Fetching application name
        int stringId = getApplicationInfo().labelRes;

        //Setting a fixed title
        customToolBar.setHeaderText("Forum");
    }


    /**
     * Reads "parcelType" to learn which extra holds the payload, then reads that extra. The two
     * sentinel values "serviceError" and "networkError" end handling with an error dialog. Any
     * other value falls through to the switch on the type. For example, a parcelType of
     * "service_discussionforum_create_post" with a value of "42" records "42" as a posted id.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }


        try {
            // If the intent has no extras, this throws and the outer catch dismisses the dialog.
            String type = intent.getExtras().getString("parcelType", "");
            String resultValue = "";
            try {
                // If the extras lack that key, resultValue stays "" and falls through to the
                // switch.
                resultValue = intent.getExtras().getString(type, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A service error shows a snackbar on the focused view as well as a modal dialog.
            if (resultValue.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                Constants.myLearnSnackBar(this.getCurrentFocus(), this.getResources().getString(R.string.failed_to_fetch_data));
                ProfileConstants.myLearnDialogWithMessage(this, this.getResources().getString(R.string.topic_not_added), this.getResources().getString(R.string.server_error_header), this.getResources().getString(R.string.ok), null, null, null);
                return;
            } else if (resultValue.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                ProfileConstants.myLearnDialogWithMessage(this, this.getString(R.string.no_network), this.getString(R.string.network_error), this.getString(R.string.ok), null, null, null);
                return;
            }

            switch (type) {
                case "addPost":
                    break;
                case "service_discussionforum_create_post":
                    // Read without a default, so a missing key yields null and the isEmpty call
                    // throws. The outer catch then dismisses the dialog silently.
                    String dataResultObj = intent.getExtras().getString("service_discussionforum_create_post");
                    ApplicationDialogManager.dismiss();
                    if (dataResultObj.isEmpty()) {
                        ProfileConstants.myLearnDialogWithMessage(this, this.getResources().getString(R.string.something_went_wrong), this.getResources().getString(R.string.error), this.getResources().getString(R.string.ok), null, null, null);
                    } else {
                        // The new topic's id is kept before the success dialog appears, so it is
                        // returned even if the user leaves by another route.
                        postedIds.add(dataResultObj);
                        // Pressing close runs onBackPressed, which finishes with every id
                        // collected so far.
                        ProfileConstants.myLearnDialogWithMessage(this, this.getResources().getString(R.string.topic_created_successfully), this.getResources().getString(R.string.DisussionFourm), this.getResources().getString(R.string.close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        }, null, null);
                        // Clearing the field lets the user post another topic without leaving,
                        // which adds one more id to postedIds.
                        discussionForumEditText.setText("");
                        discussionForumEditText.clearFocus();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any unexpected failure still dismisses the progress dialog, so the screen does not
            // stay blocked.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }
}
