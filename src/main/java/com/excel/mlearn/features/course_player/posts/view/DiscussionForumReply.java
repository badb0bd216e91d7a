/*
 * Shows one discussion-forum post with its replies and lets the user add a reply, trading data
 * with a web service through broadcasts. The post and ids come from the four-argument constructor
 * or, when the fragment is re-created, from the arguments bundle read in onCreate. onCreate also
 * registers a receiver for intents whose action is className. onViewCreated binds the post to
 * views found through the activity, wires the reply button and swipe refresh, and sends the first
 * replies request. Both requests pass className and a parcel type to UserPostsDataService, and
 * onBroadcastReceived switches on the parcel type of each result to fill, extend or empty the
 * reply list.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.course_player.posts.viewmodel.DiscussionForumReplyAdapter;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get the replies submitted for a discussion forum post from web service
 * and shows that data as forum.
 *
 */

@SuppressLint("ValidFragment")
public class DiscussionForumReply extends Fragment implements BroadcastInterface {



    /**
     * The post whose replies are shown; its parentId, postId and hierarchyId go into both
     * requests, and its text, date and author go into the header views.
     */
    UserPost parentUserPost;
    private Animation animShow, animHide;
    /**
     * LMSUserId is sent as userID in the add-reply body and handed to the adapter; appCode goes
     * into both request bodies.
     */
    String LMSUserId, appCode;
    RelativeLayout askRelativeLayout,discussionForumListItemInnerRelyout;
    float askRelaytivePos;
    /**
     * hideAskField sets this to false after hiding and to true after showing, so it holds the
     * argument for the next toggle.
     */
    boolean hideAskFiled = true;
    /**
     * Null until a replies result arrives; the add-reply branch creates it if still null and
     * appends the new reply to it.
     */
    List<UserPost> userPostsList;
    /**
     * Set by the constructor or, when still null in onCreate, to the hosting activity; it is cast
     * to AppCompatActivity and Activity for view lookups, so it must be an activity.
     */
    Context context;
    SwipeRefreshLayout swipeRefreshLayoutProg;
    RecyclerView recyclerView;
    private BroadcastReceiver receiver;
    /**
     * Built in onCreate from the class name, "-" and the bundle id; used as the receiver's filter
     * action and passed to each UserPostsDataService.
     */
    private String className;
    DiscussionForumReplyAdapter discussionforumReplyAdapter;
    TextView forumReplyNodataTextView;
    /**
     * Sent as pagination in the replies request; both constructors set it to "0" and nothing in
     * this class changes it, so every request asks for page "0".
     */
    private String postsPageNumber;
    FloatingActionButton askImgBtn;
    ImageView preLoaderImageView;

    /**
     * Used by the system when it re-creates the fragment; onCreate then reads the post and ids
     * from the arguments.
     */
    public DiscussionForumReply() {
        postsPageNumber = "0";
    }

    /**
     * This is the constructor for this class
     */
    public DiscussionForumReply(Context con, UserPost userPosts, String userId, String AppCode) {

        context = con;
        parentUserPost = userPosts;
        LMSUserId = userId;
        appCode = AppCode;
        postsPageNumber = "0";
        // Copies the values into arguments so onCreate can restore them when the system re-creates
        // the fragment through the no-argument constructor, which leaves context null.
        Bundle arguments = new Bundle();
        arguments.putParcelable("UserPost", userPosts);
        arguments.putString("LMSUserId", userId);
        arguments.putString("appCode", AppCode);
        setArguments(arguments);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context marks a re-created instance; the fields are then read back from the
        // arguments under the same keys the constructor wrote.
        if (context == null) {
            context = getActivity();
            parentUserPost = getArguments().getParcelable("UserPost");
            LMSUserId = getArguments().getString("LMSUserId");
            appCode = getArguments().getString("appCode");
        }
        className = this.getClass().getName() + "-" + Constants.getBundelId(context);
        // Built around this fragment as its BroadcastInterface, so results received for className
        // end up in onBroadcastReceived.
        receiver = new CommonBroadcastReceiver(this);
        // Registered on the context given to the constructor (the activity, when re-created),
        // not on the fragment, and before onViewCreated sends the first request. onDestroy
        // unregisters it from the same context.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    /**
     * super method for fragment life cycle
     */
    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * This method will return a json object which has user and parent question post data
     */
    private JSONObject getDiscussionFormReplyPostJson(String questionMsg) {

        // A JSONException is only printed, and whatever was put before it is still returned as the
        // request body.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("userID", LMSUserId);
            jsonObject.put("nodeID", parentUserPost.parentId);
            jsonObject.put("postID", parentUserPost.postId);
            jsonObject.put("replyText", questionMsg);
            jsonObject.put("appCode", appCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        System.out.println("Discussion create request: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Sets up the reply views for the parent post and loads its replies
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Reset on each view creation; the add-reply branch treats null as meaning no list exists
        // yet.
        userPostsList = null;
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        // The preloader is stopped in onBroadcastReceived on an error, on a replies result or on
        // an exception.
        CoursePlayerConstants.startGifImage(preLoaderImageView,context);
        // Unlike the preloader and swipe layout, which come from this fragment's view, these views
        // are looked up in the activity's hierarchy; a missing id gives null and the following
        // calls throw.
        forumReplyNodataTextView = (TextView) ((AppCompatActivity) context).findViewById(R.id.forumReplyNodataTextView);
        EditText replyEditText = (EditText) ((AppCompatActivity) context).findViewById(R.id.replyEditText);
        replyEditText.setHint(context.getResources().getString(R.string.posts_dicussionforum_add_reply_edittext_hint));

        /*Adding on click listener for reply button and performing required actions*/
        RelativeLayout replyPostLayout = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.replyPostRelLay);
        // Limits what can be typed to PostsConstants.DISCUSSION_FORUM_REPLY_TEXT_MAXIMUM_LENGTH
        // characters.
        replyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PostsConstants.DISCUSSION_FORUM_REPLY_TEXT_MAXIMUM_LENGTH)});
        replyPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the field again at click time rather than using the replyEditText captured
                // above.
                String askInput = ((EditText) ((AppCompatActivity) context).findViewById(R.id.replyEditText)).getText().toString();
                // Whitespace-only text counts as empty: "  " trims to "", so only the snackbar is
                // shown and no request is sent.
                if (askInput.trim().isEmpty()) {
                    Constants.myLearnSnackBar(v, "Enter reply");
                } else {
                    // The dialog stays up until onBroadcastReceived dismisses it on an error, on
                    // an exception or when the add-reply result arrives.
                    ApplicationDialogManager.show(context, "Adding a reply");
                    // Extra data handed to the service alongside the JSON body; its keys are
                    // separate from the body's keys.
                    HashMap<String, String> intentServiceIdMapping = new HashMap<String, String>();
                    intentServiceIdMapping.put(PostsConstants.POST_QUESTION, askInput);
                    intentServiceIdMapping.put("postUserId", LMSUserId);
                    intentServiceIdMapping.put("nodeId", parentUserPost.parentId);
                    intentServiceIdMapping.put("hierarchyId", parentUserPost.hierarchyId);
                    // The third argument is the parcel type that onBroadcastReceived matches to
                    // handle this result.
                    UserPostsDataService userPostsDataService = new UserPostsDataService(context,
                            className,
                            "service_discussionforum_reply_for_post");
                    userPostsDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                            Request.Method.POST, PostsConstants.SERVICE_DISCUSSION_FORUM_REPLY,
                            getDiscussionFormReplyPostJson(askInput),
                            intentServiceIdMapping);
                }
            }
        });

        RelativeLayout replyLiLayout = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.replayliLayout);
        discussionForumListItemInnerRelyout = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.discussionForumItemInnerRelyout);
        /*Setting parent user post data to TextViews*/
        TextView discussionForumQuestionTextView = (TextView) ((AppCompatActivity) context).findViewById(R.id.discusionForumReplyQuestionTextView);
        discussionForumQuestionTextView.setText(parentUserPost.postedText);

        TextView replyQuestDateTextView = (TextView) ((AppCompatActivity) context).findViewById(R.id.replyQuestCreatedDate);
        // Both header views get the same asked-by string as a tag under textAndThemeStyles, while
        // their text is the post's date and author.
        replyQuestDateTextView.setTag(R.id.textAndThemeStyles, context.getResources().getString(R.string.ask_an_expert_askedBy_text));
        replyQuestDateTextView.setText(parentUserPost.postCreatedDate);

        TextView replyQuestCreatedTextView = (TextView) ((AppCompatActivity) context).findViewById(R.id.replyQuestCreatedBy);
        replyQuestCreatedTextView.setTag(R.id.textAndThemeStyles, context.getResources().getString(R.string.ask_an_expert_askedBy_text));
        replyQuestCreatedTextView.setText(parentUserPost.postCreatedBy);

        // The reply list gets an adapter only once a non-empty replies result or an add-reply
        // result arrives.
        recyclerView = (RecyclerView) ((AppCompatActivity) context).findViewById(R.id.replyForumRecyclerView);
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);


        /*initializing swipe refresh layout and adding refresh listner to it*/
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutDiscHome);
        // swipeButton is a field initialised when the instance is constructed, so it already
        // exists here.
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));

        /*get the reply post data from server*/
        getDiscussionForumTopicReplyData();

    }

    /**
     * refresh listener for swipe refresh layout
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Checks connectivity first; with no network no request is sent and no broadcast will
            // come back, so the spinner is turned off here instead.
            if (Constants.isNetworkAvailable(context)) {
                getDiscussionForumTopicReplyData();
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    /**
     * This method will return a json object for requesting the replies of the parent post
     */
    private JSONObject getDiscussionFormReplyPostsJson() {

        JSONObject jsonObject = new JSONObject();
        try {

            // The replies request sends userId "0" rather than LMSUserId.
            jsonObject.put("userId", "0");
            jsonObject.put("nodeID", parentUserPost.parentId);
            jsonObject.put("pagination", postsPageNumber);
            jsonObject.put("parentID", parentUserPost.postId);
            // In Android's org.json, putting a null value removes the key, so searchText is absent
            // from the body that is sent.
            jsonObject.put("searchText", null);
            jsonObject.put("appCode", appCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        System.out.println("Discussion request: " + jsonObject.toString());
        return jsonObject;


    }

    /**
     * creating view for this fragment from this method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.discussionforumreply, container, false);
    }


    /**
     * super method for fragment lifecycle
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This method will call the web service for the reply post data of the parent post
     */
    public void getDiscussionForumTopicReplyData() {

        /*Intent service related data*/
        HashMap<String, String> intentServiceIdMapping = new HashMap<String, String>();
        // parentId, postType and hierarchyId travel with the request in this map, while the JSON
        // body carries the ids, the page and appCode.
        intentServiceIdMapping.put("parentId", parentUserPost.parentId);
        intentServiceIdMapping.put("postType", PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM);
        intentServiceIdMapping.put("hierarchyId", parentUserPost.hierarchyId);
        // The result arrives in onBroadcastReceived under parcel type
        // "service_discussionforum_get_replies"; this is called from onViewCreated and from swipe
        // refresh.
        UserPostsDataService userPostsDataService = new UserPostsDataService(context,
                className,
                "service_discussionforum_get_replies");
        userPostsDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                Request.Method.POST, PostsConstants.SERVICE_DISCUSSION_FORUM_GET_POSTS,
                getDiscussionFormReplyPostsJson(),
                intentServiceIdMapping);
    }

    /**
     * This method is used to hide or show the ask field with an animation.
     */

    private void hideAskField(boolean hide) {
        // animHide and animShow are only set by initAnimation, so it has to run before this
        // method.
        if (hide) {
            askRelativeLayout.startAnimation(animHide);
            // GONE is set only when the hide animation ends, so the view stays visible while it
            // plays; showing sets VISIBLE at once so the show animation can be seen.
            askRelativeLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    askRelativeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideAskFiled = false;
        } else {
            askRelativeLayout.startAnimation(animShow);
            askRelativeLayout.setVisibility(View.VISIBLE);
            hideAskFiled = true;
        }
    }

    /**
     * Initialize the animation
     */
    private void initAnimation() {
        // Loads R.anim.view_show and R.anim.view_hide; nothing else in this class assigns these
        // two fields.
        animShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.view_hide);
    }

    /**
     * Creating the menu options
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_searchable_activity, menu);
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(menu.findItem(R.id.searchItem));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Returning false on text change leaves typing to the default handling, so the
                // list is filtered only when a query is submitted.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                // Filters the adapter built by the last non-empty replies result or add-reply
                // result.
                discussionforumReplyAdapter.filter(query);
                return true;
            }

        };
        searchView.setOnQueryTextListener(queryTextListener);

    }


    /**
     * Handles the responses of the get replies and add reply services,
     * including server and network errors.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        // A null intent carries no result, so only the refresh spinner is stopped.
        if (intent == null) {
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }
        try {
            // parcelType tells which request this result belongs to; the extra stored under that
            // same name holds either an error marker or, on success, the payload read further
            // down.
            String parcelType = intent.getExtras().getString("parcelType", "");
            String actionType = "";
            try {
                // The inner try keeps actionType as "" if reading that extra fails, so the result
                // goes on to the success switch.
                actionType = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Error paths dismiss the progress dialog and stop the preloader before showing a
            // message; the return still runs the finally block that stops the refresh spinner.
            if (actionType.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);

                // Only the add-reply failure gets its own message; the replies failure and any
                // other parcel type share the failed-to-fetch text.
                switch (parcelType) {
                    case "service_discussionforum_reply_for_post":
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.reply_not_added),
                                getResources().getString(R.string.server_error_header),
                                getResources().getString(R.string.ok), null,
                                null, null);
                        break;
                    case "service_discussionforum_get_replies":
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.failed_to_fetch_data),
                                getResources().getString(R.string.server_error_header),
                                getResources().getString(R.string.ok), null,
                                null, null);
                        break;
                    default:
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.failed_to_fetch_data),
                                getResources().getString(R.string.server_error_header),
                                getResources().getString(R.string.ok), null,
                                null, null);
                        break;
                }
                // After the dialog, a snackbar is also shown on whichever view has focus in the
                // activity.
                Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(), getResources().getString(R.string.failed_to_fetch_data));
                return;
            } else if (actionType.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                // Network errors show a single dialog for either request, with no snackbar.
                ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.no_network),
                        context.getString(R.string.network_error),
                        context.getString(R.string.ok), null,
                        null, null);
                return;

            }
            // Reached only when actionType is neither marker; an unknown parcel type does nothing
            // except stop the spinner in finally.
            switch (parcelType) {
                case "service_discussionforum_get_replies": {
                    // Each replies result replaces the list, and a new adapter is built around it,
                    // so replies appended locally are superseded by the server's list.
                    userPostsList = intent.getExtras().getParcelableArrayList("service_discussionforum_get_replies");
                    // A null list makes size() throw; the catch below then dismisses the dialog
                    // and stops the preloader.
                    if (userPostsList.size() == 0) {
                        forumReplyNodataTextView.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the list's space in the layout while the no-replies text
                        // is shown.
                        recyclerView.setVisibility(View.INVISIBLE);
                        forumReplyNodataTextView.setText(getResources().getString(R.string.no_replies_found));
                    } else {
                        forumReplyNodataTextView.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        discussionforumReplyAdapter = new DiscussionForumReplyAdapter(userPostsList, context, LMSUserId);
                        recyclerView.setAdapter(discussionforumReplyAdapter);
                    }
                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    break;
                }
                case "service_discussionforum_reply_for_post": {
                    UserPost userPost = intent.getExtras().getParcelable("service_discussionforum_reply_for_post");
                    if (userPost != null) {
                        // Still null only when no replies result has arrived since onViewCreated.
                        if (userPostsList == null) {
                            userPostsList = new ArrayList<UserPost>();
                        }
                        userPostsList.add(userPost);
                        // There is no adapter before any replies result or after an empty one, so
                        // one is built around the list and the no-replies text is hidden; this
                        // branch does not sort.
                        if (recyclerView.getAdapter() == null) {
                            forumReplyNodataTextView.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            discussionforumReplyAdapter = new DiscussionForumReplyAdapter(userPostsList, context, LMSUserId);
                            recyclerView.setAdapter(discussionforumReplyAdapter);
                        } else {
                            forumReplyNodataTextView.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // With an adapter already set, the list with the new reply is sorted
                            // with UserPostComparator, each post's nested replies too, before the
                            // adapter receives it.
                            PostsManipulation.recurseSort(userPostsList);
                            ((DiscussionForumReplyAdapter) recyclerView.getAdapter()).updateDataSet(userPostsList);
                        }
                        EditText replyEditText = ((EditText) ((AppCompatActivity) context).findViewById(R.id.replyEditText));
                        replyEditText.setText("");
                        replyEditText.clearFocus();
                        // Jumps back to the top after adding a reply; the field has already been
                        // cleared and unfocused so the next reply starts empty.
                        recyclerView.scrollToPosition(0);
                        InputMethodManager inputMethodManager = (InputMethodManager) ((AppCompatActivity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard through the window token of the reply field.
                        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Dismissed even when the result holds no post, so a null reply only ends the
                    // progress dialog.
                    ApplicationDialogManager.dismiss();
                    break;
                }
            }
        }  catch (Exception e){
            // Any exception, such as a missing view or missing extras, is printed, and the dialog
            // and preloader are stopped so the screen does not stay busy.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
        }finally {
            // Runs on every path after a non-null intent, including the early returns for errors.
            swipeRefreshLayoutProg.setRefreshing(false);
        }

    }


    /**
     * unregister the broadcast receiver
     */
    @Override
    public void onDestroy() {
        // Unregisters from the same context it was registered on in onCreate, which for a
        // re-created instance is the activity.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }




}
