/*
 * Shows the discussion-forum posts for one parent node as a list, loaded from a web service on
 * every resume and on swipe-to-refresh. Each request goes through UserPostsDataService with a key,
 * and its result comes back as a broadcast whose action is className. CommonBroadcastReceiver
 * passes that broadcast to onBroadcastReceived, where the "parcelType" extra picks the branch that
 * updates the adapter. Posts created on the DiscussionForumAddForum screen come back as ids
 * through onActivityResult, are selected by those ids, and are merged into the list. The receiver
 * is registered in onCreate and unregistered in onDestroy, so results are handled only between
 * those two calls.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.course_player.posts.viewmodel.DiscussionForumAdapter;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so that the CommonBroadcastReceiver created in onCreate can hand
 * every matching broadcast to onBroadcastReceived.
 */
public class DiscussionForumHome extends Fragment implements BroadcastInterface {

    /**
     * Set from the factory, then from the activity in onAttach and from getContext in onCreate.
     * Several methods cast it to Activity or AppCompatActivity, so it must hold the host activity
     * when they run.
     */
    Context context;
    RecyclerView recyclerView;
    DiscussionForumAdapter discussionforumAdapter;
    ImageView preLoaderImageView;
    List<UserPost> userPostsList;
    private TextView textVIewNoData;
    /**
     * Used as the broadcast action both for registering the receiver and for tagging each
     * data-service request, so results reach only this fragment class under this bundle id.
     */
    private String className;
    String parentId, LMSUserId;
    private String appCode;
    private BroadcastReceiver receiver;
    Button askButton;
    RelativeLayout askRelativeLayout;
    float askRelaytivePos;
    AppPreferences preference;
    Button closeButton;
    FloatingActionButton askbutton;
    private Animation animShow, animHide, animMove;
    /**
     * Recreated on every onViewCreated; its handleMessage only defers to the base Handler.
     */
    public static Handler dataChangeHandler;
    /**
     * Sent as the "pagination" field. It is set to "0" in onCreate and no method here changes it,
     * so every fetch asks for the same page.
     */
    private String postsPageNumber;
    // this will decide to call hide asl filed
    boolean hideAskFiled = true;
    SwipeRefreshLayout swipeRefreshLayoutProg;
    /**
     * When offline, the spinner is stopped here because no request is sent and no broadcast will
     * arrive. When online, the finally block in onBroadcastReceived stops it.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(context))
                getDiscussionForumData();
            else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };

    /**
     * The ids go into the arguments Bundle so they survive fragment re-creation. The context
     * stored here is temporary and is replaced in onAttach and onCreate.
     */
    public static DiscussionForumHome getInstance(Context context, String parentId, String LMSUserId, String appCode) {
        DiscussionForumHome discussionForumHome = new DiscussionForumHome();
        discussionForumHome.context = context;
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("LMSUserId", LMSUserId);
        bundle.putString("appCode", appCode);
        discussionForumHome.setArguments(bundle);
        return discussionForumHome;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as when the fragment is built without the factory, parentId,
        // LMSUserId and appCode stay null.
        if (getArguments() != null) {
            parentId = getArguments().getString("parentId");
            LMSUserId = getArguments().getString("LMSUserId");
            appCode = getArguments().getString("appCode");
        }
        context = getContext();
        className = getClass().getName();
        // Example: the class name, then "-", then the value from Constants.getBundelId. This keeps
        // the action distinct for each bundle id.
        className = className + "-" + Constants.getBundelId(context);
        postsPageNumber = "0";
        preference = AppPreferences.getInstance();
        receiver = new CommonBroadcastReceiver(this);
        // Registered here so it is listening before onResume sends the first fetch.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));

    }

    /**
     * Runs before onCreate, so context already points at the host activity during creation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preLoaderImageView = (ImageView) view.findViewById(R.id.preLoaderImageView);
        // The preloader animates until a list result or an error stops it through stopGifImage.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
        textVIewNoData = (TextView) view.findViewById(R.id.textVIewNoData);
        textVIewNoData.setText(context.getResources().getString(R.string.posts_dicussionforum_no_data_text));
        recyclerView = (RecyclerView) view.findViewById(R.id.forumRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        askbutton = (FloatingActionButton) view.findViewById(R.id.askbutton);
        askbutton.setBackgroundTintList(ColorStateList.valueOf(com.excel.mlearn.features.utilities.Drawables.getThemeColor(context, R.attr.primary_color)));
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutDiscHome);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(com.excel.mlearn.features.utilities.Drawables.getThemeColor(context, R.attr.primary_color),
                com.excel.mlearn.features.utilities.Drawables.getThemeColor(context, R.attr.secondary_color));
        // Starting state: list, empty-text and ask button are all hidden. The first service
        // response decides which of them to show.
        textVIewNoData.setVisibility(View.GONE);
        askbutton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        dataChangeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        askbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DiscussionForumAddForum.class);
                intent.putExtra("parentId", parentId);
                intent.putExtra("postUserId", LMSUserId);
                intent.putExtra("appCode", appCode);
                // 9562 is the request code that onActivityResult checks before reading the posted
                // ids.
                startActivityForResult(intent, 9562);

            }
        });

    }


    /**
     * Reads posts from the local store that match this parentId and the forum post type, and
     * pushes them into the adapter already attached. It therefore needs an adapter, which exists
     * only after a non-empty response. It then clears the change flag in the "Posts" preferences.
     */
    private void onDataSetChanged() {
        PostsController postsController = new PostsController(context);
        postsController.initialize();
        List<UserPost> userPostsList = postsController.getPostQuestionsList("parentId=? AND postType=?", new String[]{parentId, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM});
        DiscussionForumAdapter discussionForumAdapter = (DiscussionForumAdapter) recyclerView.getAdapter();
        discussionForumAdapter.updateDataSet(userPostsList);

        // Clearing the flag marks the home list as up to date.
        SharedPreferences.Editor editor = ((AppCompatActivity) context).getSharedPreferences("Posts", Context.MODE_PRIVATE).edit();
        editor.putBoolean("DisucssionForumDataHome_DataChanged", false);
        editor.commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the add-post screen, so the list is
        // refetched each time.
        getDiscussionForumData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discussionforumhome, container, false);
    }

    public void getDiscussionForumData() {
        HashMap<String, String> getDisucssionForumQuestionsMap = new HashMap<>();
        getDisucssionForumQuestionsMap.put("parentId", parentId);
        getDisucssionForumQuestionsMap.put("postType", PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM);
        // The third argument is the key that comes back both as the "parcelType" extra and as the
        // name of the result extra.
        UserPostsDataService service = new UserPostsDataService(context, className, "service_discussionforum_posts");
        // The request body is built by getDiscussionFormPostsJson. The map carries parentId and
        // the post type.
        service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, PostsConstants.SERVICE_DISCUSSION_FORUM_GET_POSTS, getDiscussionFormPostsJson(), getDisucssionForumQuestionsMap);
    }

    private JSONObject getDiscussionFormPostsJson() {
        JSONObject jObj = new JSONObject();
        try {
            // The real user id is sent only for this one app code. For any other app code the body
            // sends "0".
            if (appCode.equals("VOCATIONAL-JETKING")) {
                jObj.put("userId", LMSUserId);
            } else {
                jObj.put("userId", "0");
            }
            jObj.put("nodeID", parentId);
            jObj.put("pagination", postsPageNumber);
            // Sent as the number 0, while nodeID carries parentId as a string.
            jObj.put("parentID", 0);
            // In org.json, putting a null value removes the key, so searchText is left out of the
            // body.
            jObj.put("searchText", null);
            jObj.put("appCode", appCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Toggles the inline ask panel with chained animations. It needs askRelativeLayout and the
     * animations from initAnimation to be set first. Hiding drops the button reference; showing
     * wires the activity's createButton to submit a new topic.
     */
    private void hideAskField(boolean shouldHide) {
        if (shouldHide) {
            askRelativeLayout.startAnimation(animHide);
            // The listener is attached to the animation just started, which getAnimation returns.
            askRelativeLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel becomes GONE only when the hide animation ends, so it stays
                    // visible while it animates out, and only then does the list slide up.
                    askRelativeLayout.setVisibility(View.GONE);
                    recyclerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            askButton = null;
            hideAskFiled = false;
        } else {
            // Looked up in the activity's view hierarchy, not in the fragment's view.
            askButton = (Button) ((AppCompatActivity) context).findViewById(R.id.createButton);
            askButton.setText(((AppCompatActivity) context).getResources().getString(R.string.posts_dicussionforumhome_add_button_text));
            askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText discussionForumEditText = (EditText) ((AppCompatActivity) context).findViewById(R.id.discussionForumEditText);
                    String postTitle = discussionForumEditText.getText().toString();
                    // Only an empty string is rejected. A title of just spaces passes because it
                    // is not trimmed.
                    if (postTitle.isEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.please_enter_the_topic), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UserPostsDataService userPostsDataService1 = new UserPostsDataService(getActivity().getApplication(), className, "addPost");
                    // The new post comes back as an "addPost" broadcast. onBroadcastReceived then
                    // appends it to userPostsList and re-sorts.
                    userPostsDataService1.executeSelect(parentId, LMSUserId, postTitle, "Jordan", PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM, "1");
                    discussionForumEditText.setText("");
                    discussionForumEditText.clearFocus();
                    // Position 0 is where the list is scrolled to show new content, matching the
                    // scroll in the "addPost" branch.
                    recyclerView.scrollToPosition(0);
                    InputMethodManager imm = (InputMethodManager) ((AppCompatActivity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((AppCompatActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Toast.makeText(context, getResources().getString(R.string.topic_added_for_discussion), Toast.LENGTH_SHORT).show();
                }
            });
            // Show sequence: the list slides down first, and only when that ends does the panel
            // run its show animation. The panel becomes VISIBLE at the start of that animation.
            recyclerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
            recyclerView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    askRelativeLayout.startAnimation(animShow);
                    askRelativeLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            askRelativeLayout.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            hideAskFiled = true;
        }
    }

    /**
     * Loads the show and hide animations that hideAskField needs before it runs.
     */
    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.view_hide);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // By Fragment rules this is called only when the fragment has asked for an options menu.
        inflater.inflate(R.menu.menu_searchable_activity, menu);

        MenuItem searchItem = menu.findItem(R.id.searchItem);
        SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        android.support.v7.widget.SearchView.OnQueryTextListener queryTextListener = new android.support.v7.widget.SearchView.OnQueryTextListener() {
            // Returning false leaves typing to SearchView's default handling, so filtering happens
            // only on submit.
            public boolean onQueryTextChange(String newText) {

                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                // Filters the adapter built from the last full service response.
                discussionforumAdapter.filter(query);
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);


    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // A null intent carries no result, so only the refresh spinner is stopped.
        if (intent == null) {
            swipeRefreshLayoutProg.setRefreshing(false);
            return;
        }
        try {
            // "parcelType" names both the branch to run and the extra key that holds the result or
            // the error string.
            String successType = intent.getExtras().getString("parcelType", "");
            String errorMessage = "";
            try {
                // On success that key holds a parcelable list. Bundle.getString returns the
                // default for a value of another type, so errorMessage stays "" and no error
                // branch runs.
                errorMessage = intent.getExtras().getString(successType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both error branches dismiss the progress dialog, stop the preloader and return
            // early. The finally block still stops the spinner.
            if (errorMessage.equals("serviceError")) {
                ApplicationDialogManager.dismiss();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                Constants.myLearnSnackBar(((Activity) context).getCurrentFocus(), getResources().getString(R.string.failed_to_fetch_data));
                ProfileConstants.myLearnDialogWithMessage(
                        context,
                        getResources().getString(R.string.failed_to_fetch_data),
                        getResources().getString(R.string.server_error_header),
                        getResources().getString(R.string.ok),
                        null, null, null);
                return;
            } else if (errorMessage.equals("networkError")) {
                ApplicationDialogManager.dismiss();
                CoursePlayerConstants.stopGifImage(preLoaderImageView);
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }

            switch (successType) {
                case ("getAddedPostQuestionsList"):
                    // An empty or missing result changes nothing. If no adapter exists yet, the
                    // first one is created from these added posts.
                    List<UserPost> userPostsAddedForumList = intent.getExtras().getParcelableArrayList("getAddedPostQuestionsList");
                    if (userPostsAddedForumList == null || userPostsAddedForumList.size() == 0) {
                        return;
                    }
                    // set up the RecyclerView
                    DiscussionForumAdapter discussionForumAdapter = (DiscussionForumAdapter) recyclerView.getAdapter();
                    if (discussionForumAdapter == null) {
                        DiscussionForumAdapter discussionForumAdapter1 = new DiscussionForumAdapter(userPostsAddedForumList, context, LMSUserId, appCode);
                        recyclerView.setAdapter(discussionForumAdapter1);
                        recyclerView.setVisibility(View.VISIBLE);
                        textVIewNoData.setVisibility(View.GONE);
                        askbutton.setVisibility(View.VISIBLE);
                    } else
                        discussionForumAdapter.updateDataSet(userPostsAddedForumList);
                    break;

                case ("service_discussionforum_posts"):

                    // Replaces the whole list and adapter. An empty result shows the no-data text
                    // but still shows the ask button, so a first post can be added.
                    userPostsList = intent.getExtras().getParcelableArrayList("service_discussionforum_posts");

                    if (userPostsList == null || userPostsList.size() == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        textVIewNoData.setVisibility(View.VISIBLE);
                        askbutton.setVisibility(View.VISIBLE);
                    } else {
                        discussionforumAdapter = new DiscussionForumAdapter(userPostsList, context, LMSUserId, appCode);
                        recyclerView.setAdapter(discussionforumAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        textVIewNoData.setVisibility(View.GONE);
                        askbutton.setVisibility(View.VISIBLE);
                    }

                    CoursePlayerConstants.stopGifImage(preLoaderImageView);
                    break;

                // Appends the single new post, re-sorts the list with
                // PostsManipulation.recurseSort, and pushes it into the current adapter.
                case ("addPost"):
                    UserPost userPost = intent.getExtras().getParcelable("addPost");
                    if (userPost != null) {
                        userPostsList.add(userPost);
                        PostsManipulation.recurseSort(userPostsList);
                        DiscussionForumAdapter discussionForumAdapter1 = (DiscussionForumAdapter) recyclerView.getAdapter();
                        discussionForumAdapter1.updateDataSet(userPostsList);
                        recyclerView.scrollToPosition(0);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
        } finally {
            // Runs on every path, including the early returns, so the swipe spinner never stays
            // on.
            swipeRefreshLayoutProg.setRefreshing(false);
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Any exception thrown while unregistering, such as for a receiver that is not
            // registered, is caught and printed.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the add-post screen that carry data are handled.
        if (requestCode == 9562 && data != null) {
            ArrayList<String> ids = data.getExtras().getStringArrayList("postedIds");
            // An empty id list triggers no query.
            if (ids.size() > 0) {
                // Builds a quoted, comma-separated list. For example, ids ["12","15"] become
                // "'12','15'".
                String rowids = "";
                for (int i = 0; i < ids.size(); i++) {
                    if (i == 0)
                        rowids = "'" + ids.get(i) + "'";
                    else
                        rowids = rowids + ",'" + ids.get(i) + "'";
                }

                UserPostsDataService userPostsDataService1 = new UserPostsDataService(getActivity().getApplication(), className, "getAddedPostQuestionsList");
                // The ids go straight into the IN clause, while parentId and the post type are
                // bound to the two placeholders. The rows come back as a
                // "getAddedPostQuestionsList" broadcast.
                userPostsDataService1.executeSelect("parentId=? AND postType=? AND postId IN (" + rowids + ")", parentId, PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM);
            }

        }
    }


}
