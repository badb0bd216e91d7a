/*
 * Shows the Ask-an-Expert posts of one course element that have no replies yet. On view creation
 * it registers a receiver on an action made from the class name and a bundle id. It then asks
 * UserPostsDataService for stored posts of the ask-an-expert type. Each reply arrives in
 * onBroadcastReceived, which keeps only posts whose nested posts list is null and either fills an
 * AskAnExpertUnAnsAdapter or shows the no-data view. A swipe refresh sends a network request
 * tagged with the same action, so its reply comes back through the same path under another extra
 * key. Search text, unAnsAskFilter and updateDataSet narrow what the adapter shows, starting from
 * the last list kept in defaultItems.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.DbPosts;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.course_player.posts.viewmodel.AskAnExpertUnAnsAdapter;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class AskAnExpertUnAnsweredFragment extends Fragment implements BroadcastInterface {
    RecyclerView recyclerView;
    AskAnExpertUnAnsAdapter askAnExpertUnAnsAdapter;
    /**
     * Set in onCreate and used both as the receiver's intent action and as the tag on every data
     * request, so replies reach only this fragment. Requests must be sent after it is set.
     */
    private String className = "";
    Context context;
    CourseElement courseElement;
    ConstraintLayout unAnsView_content, noDataView;
    List<UserPost> unAnsweredList;
    SwipeRefreshLayout swipeRefreshLayoutProg;
    /**
     * Kept so the next swipe refresh sends the same filter; updateDataSet overwrites it.
     */
    String filterClicked = "";
    PostsController controller;
    private BroadcastReceiver receiver;
    /**
     * defaultItems holds the unanswered list from the latest broadcast that had posts.
     * unAnsAskFilter reads it, so it stays null until such a broadcast arrives.
     */
    List<UserPost> userPosts, defaultItems;
    List<DbPosts> dbPostsList;
    FloatingActionButton askImgBtn;
    InputMethodManager inputMethodManager;
    private Animation animShow, animHide;
    ConstraintLayout askRelativeLayout;
    float askRelaytivePos;
    EditText askQuestion;
    Button askButton;
    String question;
    boolean hideAskFiled = true;
    TextView nodataTextView;


    public AskAnExpertUnAnsweredFragment() {
    }

    /**
     * The course element is also put in the arguments, because a system re-creation uses the empty
     * constructor, and onCreate then reads it back from there.
     */
    public AskAnExpertUnAnsweredFragment(Context context, CourseElement courseElement) {
        this.context = context;
        this.courseElement = courseElement;
        Bundle arguments = new Bundle();
        arguments.putParcelable("CourseElement", courseElement);
        setArguments(arguments);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the fragment takes its activity and course from its arguments.
        if (context == null) {
            // getActivity() stands in for the context the two-argument constructor would have
            // passed.
            context = getActivity();
            courseElement = getArguments().getParcelable("CourseElement");
        }
        // Because the bundle id is appended, the action string is specific to this fragment class
        // within this app.
        className = getClass().getName() + Constants.getBundelId(context);
        // The receiver forwards every matching intent to onBroadcastReceived.
        receiver = new CommonBroadcastReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ask_an_axpert_answered, container, false);
    }

    /**
     * Needs context to be set, either by the two-argument constructor or by onCreate, before it is
     * called.
     */
    public String getTitle() {
        return context.getString(R.string.askAnExpert_tab_UnAnswered_text);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = (ConstraintLayout) view.findViewById(R.id.ansNoDataView);
        unAnsView_content = (ConstraintLayout) view.findViewById(R.id.ansView_content);
        nodataTextView = (TextView) view.findViewById(R.id.nodataTextView);
        // Registered here, when the view exists, because the callback touches views. onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter(className);
        Constants.registerAppReceiver(context, receiver, intentFilter);
        recyclerView = (RecyclerView) view.findViewById(R.id.AaeForumRecyclerView);
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutProg);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Starting state before any reply: the list is hidden and the no-data container is shown,
        // but its text stays hidden until a reply says there is nothing.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        nodataTextView.setVisibility(View.GONE);
        // The listener is the swipeButton field, which is already initialised by the time this
        // method runs.
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));

        // The local select answers under the key "getPostList", which onBroadcastReceived checks
        // first.
        UserPostsDataService service = new UserPostsDataService(context, className, "getPostList");
        service.executeSelect("postType=?", PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_searchable_activity, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.searchItem));
        // Every change to the query text is passed to the adapter's filter. Submit returns false,
        // so the SearchView's default submit handling still runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                askAnExpertUnAnsAdapter.filter(query);
                return true;
            }
        });
    }

    /**
     * Copies nine fields into a new UserPost for each input post. It keeps only posts whose posts
     * list is null, so a post with an empty but non-null reply list counts as answered. For
     * example, three posts where one carries a reply list give two results. An empty input gives
     * an empty list.
     */
    public List<UserPost> getUnAnsweredAskAnExpertData(List<UserPost> userPosts) {
        List<UserPost> userPostList = new ArrayList<>();

        for (int i = 0; i < userPosts.size(); i++) {

            UserPost userPost = new UserPost();

            userPost.postId = userPosts.get(i).postId;
            userPost.parentId = userPosts.get(i).parentId;
            userPost.hierarchyId = userPosts.get(i).hierarchyId;
            userPost.postedUserId = userPosts.get(i).postedUserId;
            userPost.postedText = userPosts.get(i).postedText;
            userPost.postCreatedDate = userPosts.get(i).postCreatedDate;
            userPost.postCreatedBy = userPosts.get(i).postCreatedBy;
            userPost.postType = userPosts.get(i).postType;
            userPost.postLevel = userPosts.get(i).postLevel;

            if (userPosts.get(i).posts == null) {
                // The value assigned here is always null, because of the test above.
                userPost.posts = userPosts.get(i).posts;
                userPostList.add(userPost);
            }
        }
        return userPostList;
    }

    //------------Ask Expert Filed--------------------------
    private void hideAskField(boolean hide) {

        if (hide) {
            askRelativeLayout.startAnimation(animHide);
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

            askQuestion = null;
            askButton = null;
            hideAskFiled = false;
        } else {
            askQuestion = (EditText) ((AppCompatActivity) context).findViewById(R.id.askQuestion);
            askButton = (Button) ((AppCompatActivity) context).findViewById(R.id.askExpert);
            askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dbPostsList = new ArrayList<>();
                    inputMethodManager.hideSoftInputFromWindow(askQuestion.getWindowToken(), 0);
                    question = askQuestion.getText().toString();
                    if (question.isEmpty()) {
                        Toast.makeText(view.getContext(), getResources().getString(R.string.please_ask_question), Toast.LENGTH_SHORT).show();
                    } else {
                        UserPostsDataService service = new UserPostsDataService(getActivity().getApplication(), className, "addPost");
                        service.executeSelect("121", "101", question, "demo_user", PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT, "1");
                    }
                    askQuestion.setText("");
                    askQuestion.clearFocus();
                }
            });
            askRelativeLayout.startAnimation(animShow);
            askRelativeLayout.setVisibility(View.VISIBLE);
            hideAskFiled = true;
        }
    }

    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.view_hide);
    }


//    ---------------------------   Broadcast Receiver  -------------------

    @Override
    public void onBroadcastReceived(Intent intent) {
        // Stops the refresh spinner on every reply, whether or not it has data.
        swipeRefreshLayoutProg.setRefreshing(false);
        // A local select reply uses "getPostList" and a swipe refresh reply uses
        // "getAskAnExpertFilteredPostsData". If neither key is present, the else branch shows no
        // data.
        userPosts = intent.getExtras().getParcelableArrayList("getPostList");
        if (userPosts == null) {
            userPosts = intent.getExtras().getParcelableArrayList("getAskAnExpertFilteredPostsData");
        }
        if (userPosts != null) {
            if (userPosts.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                nodataTextView.setVisibility(View.VISIBLE);
                nodataTextView.setText(context.getResources().getString(R.string.noData));
            } else {
                // Both an empty reply and a reply whose posts all have replies end in the same
                // no-data view.
                unAnsweredList = getUnAnsweredAskAnExpertData(userPosts);
                // This assigns the same list object, not a copy, so the adapter's list and
                // defaultItems are shared.
                defaultItems = unAnsweredList;
                if (defaultItems.size() > 0) {
                    // A new adapter is built for each reply with data. UserId comes from the
                    // course element's node.
                    askAnExpertUnAnsAdapter = new AskAnExpertUnAnsAdapter(unAnsweredList, context);
                    askAnExpertUnAnsAdapter.UserId = courseElement.node.LMSuserID;
                    recyclerView.setAdapter(askAnExpertUnAnsAdapter);

                    recyclerView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    nodataTextView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    nodataTextView.setVisibility(View.VISIBLE);
                    nodataTextView.setText(context.getResources().getString(R.string.noData));
                }

            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            nodataTextView.setVisibility(View.VISIBLE);
            nodataTextView.setText(context.getResources().getString(R.string.noData));
        }
    }

    @Override
    public void onDestroy() {
        // An exception from unregistering is only printed, so super.onDestroy still runs.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a network connection nothing is sent. The spinner is stopped here, because
            // no broadcast will arrive to stop it.
            if (Constants.isNetworkAvailable(context)) {

                if (getActivity() instanceof AskAnExpertActivity) {
                    ((AskAnExpertActivity) context).refreshHeaderLayout();
                }


                // For any app code other than "VOCATIONAL-JETKING", the course id comes from the
                // node id. Otherwise it comes from the parent id: the third-level id when the
                // hierarchy length is above 4, else the current node id.
                String courseId;
                if (!courseElement.node.applicationCode.equals("VOCATIONAL-JETKING")) {
                    courseId = CoursePlayerConstants.getCourseId(courseElement.node.id);
                } else {
                    int hierLength = CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId);
                    if (hierLength > 4) {
                        courseId = CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId);
                    } else {
                        courseId = CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId);
                    }
                }
                // The reply is broadcast to className under "getAskAnExpertFilteredPostsData".
                // filterClicked carries the last filter recorded by updateDataSet.
                PostsConstants.sendAskAnexpertRequest(courseElement.node.LMSuserID, courseId, 0, "", filterClicked, getActivity(), className, "getAskAnExpertFilteredPostsData", courseElement.node.applicationCode);
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * filter must be "all", the active user's name built as "First Last", or "others". Any other value
     * yields an empty list. defaultItems has to be set by an earlier response. Null entries are
     * skipped, and matching on postCreatedBy is exact.
     */
    public void unAnsAskFilter(String filter) {
        // The name is built as "First Last" to match postCreatedBy. For example, with defaultItems
        // authored by "Ann Lee" and "Raj Rao" and the active user Ann Lee, "Ann Lee" keeps one
        // post, "others" keeps one, and "all" keeps both.
        User user = User.getActiveUser(getActivity());
        String userName = user.getFirstName() + " " + user.getLastName();
        List<UserPost> list = new ArrayList<UserPost>();
        if (filter.equals("all")) {
            list.addAll(defaultItems);
        } else if (filter.equals(userName)) {
            for (UserPost post : defaultItems) {
                if (post != null) {
                    if (post.postCreatedBy.equals(filter)) {
                        list.add(post);
                    }
                }
            }
        } else if (filter.equals("others")) {
            // Under "others", any author string that differs even slightly from userName is kept.
            for (UserPost post : defaultItems) {
                if (post != null) {
                    if (!post.postCreatedBy.equals(userName)) {
                        list.add(post);
                    }
                }
            }
        }
        // The empty filter passed here resets filterClicked, so the next swipe refresh sends no
        // filter.
        userPosts = new ArrayList<UserPost>();
        userPosts.addAll(list);
        updateDataSet(userPosts, "");
    }

    /**
     * The list is filtered again down to unanswered posts, and filterClicked is stored for the next
     * refresh request. A missing adapter is created from the full dataList, then at once given the
     * unanswered list.
     */
    public void updateDataSet(List<UserPost> dataList, String filterClicked) {

        // updateDataSet always reduces to unanswered posts, whatever list the caller passes.
        List<UserPost> unAnswerList = getUnAnsweredAskAnExpertData(dataList);
        this.filterClicked = filterClicked;
        if (unAnswerList.size() != 0) {
            if (askAnExpertUnAnsAdapter == null) {
                askAnExpertUnAnsAdapter = new AskAnExpertUnAnsAdapter(dataList, context);
                askAnExpertUnAnsAdapter.UserId = courseElement.node.LMSuserID;
                recyclerView.setAdapter(askAnExpertUnAnsAdapter);

            }
            // The adapter receives the reduced list even when it has just been built from the full
            // dataList.
            askAnExpertUnAnsAdapter.setUnAnsUserPostList(unAnswerList);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            nodataTextView.setVisibility(View.GONE);
        } else {
            // When nothing is unanswered, the adapter is left unchanged and only hidden.
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            nodataTextView.setVisibility(View.VISIBLE);
            nodataTextView.setText(context.getResources().getString(R.string.noData));
        }
    }
}
