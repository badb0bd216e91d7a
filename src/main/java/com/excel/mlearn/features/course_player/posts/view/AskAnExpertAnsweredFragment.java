/*
 * Shows the Ask an Expert posts that have replies. onCreate registers a receiver whose action is
 * this class name plus the bundle id. onViewCreated asks UserPostsDataService for stored Ask an
 * Expert posts, a swipe refresh sends a network request, both naming that same string, and
 * onBroadcastReceived takes the list from either reply key. Received posts are reduced to those
 * with replies, kept in defaultItems and shown. ansAskFilter narrows defaultItems by author and
 * updateDataSet redraws; onDestroy unregisters the receiver.
 */
package com.excel.mlearn.features.course_player.posts.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.UserPostsDataService;
import com.excel.mlearn.features.course_player.posts.viewmodel.AskAnExpertAnsAdapter;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class AskAnExpertAnsweredFragment extends Fragment implements BroadcastInterface {

    /**
     * Filled in onCreate; serves as the receiver's action and as the name handed to data requests,
     * so it must be set before onViewCreated runs.
     */
    private String className = "";
    private BroadcastReceiver receiver;
    Context context;
    private ConstraintLayout noDataView, view_content;
    private TextView nodataTextView;

    RecyclerView recyclerView;
    AskAnExpertAnsAdapter askAnExpertAdapter;
    SwipeRefreshLayout swipeRefreshLayoutProg;
    CourseElement courseElement;
    /**
     * Answered posts from the last broadcast; ansAskFilter filters this list, not the adapter's
     * contents.
     */
    List<UserPost> defaultItems;
    private List<UserPost> userPostsList;
    /**
     * Filter sent with each swipe refresh; changed only through updateDataSet.
     */
    String filterClicked = "";
    Button closeButton;

    /**
     * Used when the system re-creates the fragment; context and courseElement stay null until
     * onCreate fills them.
     */
    public AskAnExpertAnsweredFragment(){
        defaultItems = new ArrayList<> ();
    }
    /**
     * context and courseElement are used from onCreate onward. This constructor sets them and
     * keeps the course in the arguments, from which a fragment the system re-creates takes it.
     */
    public AskAnExpertAnsweredFragment(Context context,CourseElement courseElement) {
        this.context = context;
        this.courseElement = courseElement;
        defaultItems = new ArrayList<> ();
        Bundle arguments = new Bundle();
        arguments.putParcelable("CourseElement", courseElement);
        setArguments(arguments);
    }

    //Broadcast recivers
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When context is null, as after the no-argument constructor, the course is read back from
        // the arguments the other constructor stored.
        if (context == null) {
            context = getActivity();
            courseElement = getArguments().getParcelable("CourseElement");
        }
        className = this.getClass().getName()+ Constants.getBundelId(context);;
        receiver = new CommonBroadcastReceiver(this);
        // Listens only for intents whose action equals className.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ask_an_axpert_answered, container, false);
        return view;
    }

    /**
     * Needs context, so a call before onCreate works only on an instance built with the
     * two-argument constructor.
     */
    public String getTitle() {
        return context.getString(R.string.askAnExpert_tab_Answered_text);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        noDataView = (ConstraintLayout) view.findViewById(R.id.ansNoDataView);
        view_content = (ConstraintLayout) view.findViewById(R.id.ansView_content);
        nodataTextView = (TextView) view.findViewById(R.id.nodataTextView);
        recyclerView = (RecyclerView) view.findViewById(R.id.AaeForumRecyclerView);
        swipeRefreshLayoutProg = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutProg);
        // Starts on the no-data layout with its message hidden until a broadcast decides what to
        // show.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        nodataTextView.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayoutProg.setOnRefreshListener(swipeButton);
        swipeRefreshLayoutProg.setColorSchemeColors(Drawables.getThemeColor(context, R.attr.primary_color), Drawables.getThemeColor(context, R.attr.secondary_color));
        // onBroadcastReceived reads the reply to this load under the "getPostList" key.
        new UserPostsDataService(context, className,"getPostList").executeSelect("postType=?", PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT);

    }
    /**
     * Copies each post into a new UserPost and keeps only those whose posts list is non-null, even
     * when that list is empty; e.g. three posts of which one has a reply list give one item. Input
     * order is kept.
     */
    public List<UserPost> getAnsweredAskAnExpertData(List<UserPost> postObjects) {
        List<UserPost> postData = new ArrayList<>();
        for (int i = 0; i < postObjects.size(); i++) {
            UserPost postModelData = new UserPost();
            postModelData.postId = postObjects.get(i).postId;
            postModelData.parentId = postObjects.get(i).parentId;
            postModelData.hierarchyId = postObjects.get(i).hierarchyId;
            postModelData.postedUserId = postObjects.get(i).postedUserId;
            postModelData.postedText = postObjects.get(i).postedText;
            postModelData.postCreatedDate = postObjects.get(i).postCreatedDate;
            postModelData.postCreatedBy = postObjects.get(i).postCreatedBy;
            postModelData.postType = postObjects.get(i).postType;
            postModelData.postLevel = postObjects.get(i).postLevel;
            if (postObjects.get(i).posts != null) {
                postModelData.posts = postObjects.get(i).posts;
                postData.add(postModelData);
            }
        }
        return postData;
    }

    /**
     * Offline, the spinner stops and a message shows at once; online, it keeps spinning until
     * onBroadcastReceived stops it.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeButton = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(context)) {
                if (getActivity() instanceof AskAnExpertActivity) {
                    ((AskAnExpertActivity) context).refreshHeaderLayout();
                }

                String parentNodeId = "";
                // For other application codes the parent is the course id derived from the current
                // node id.
                if (!courseElement.node.applicationCode.equals("VOCATIONAL-JETKING")) {
                    parentNodeId = CoursePlayerConstants.getCourseId(courseElement.node.id);
                } else {
                    // Same rule as AskAnExpertActivity: parent paths with a hierarchy length over 4
                    // are reduced to their third-level id. Shorter paths use the current node id.
                    parentNodeId = CoursePlayerConstants.getHiearchyLength(courseElement.node.parentId) > 4 ? CoursePlayerConstants.getThirdLevelId(courseElement.node.parentId) : CoursePlayerConstants.getCurrentNodeId(courseElement.node.parentId);
                }

                // Sends the current filterClicked; onBroadcastReceived reads the reply under
                // "getAskAnExpertFilteredPostsData".
                PostsConstants.sendAskAnexpertRequest(courseElement.node.LMSuserID, parentNodeId, 0, "", filterClicked, getActivity(), className, "getAskAnExpertFilteredPostsData", courseElement.node.applicationCode);
            } else {
                swipeRefreshLayoutProg.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * Accepts "all", the active user's first and last name joined by a space, or "others"; any
     * other value leaves the list empty and shows the no-data view. Authors are matched by exact
     * string comparison of postCreatedBy.
     */
    public void ansAskFilter(String filterClicked) {

        List<UserPost> dataitems = new ArrayList<>();
        User activeUser = User.getActiveUser(getActivity());
        String userName = activeUser.getFirstName() + " " + activeUser.getLastName();
        if (filterClicked.equals("all")) {
            dataitems = defaultItems;
        } else if (filterClicked.equals(userName)) {
            for (UserPost item : defaultItems) {
                if (item != null && item.postCreatedBy.equals(filterClicked)) {
                    dataitems.add(item);
                }
            }

        } else if (filterClicked.equals("others")) {
            for (UserPost item : defaultItems) {
                if (item != null && !item.postCreatedBy.equals(userName)) {
                    dataitems.add(item);
                }
            }
        }
        userPostsList = new ArrayList<>();
        userPostsList.addAll(dataitems);
        // Passes an empty filter, which clears the filterClicked that the next swipe refresh
        // sends.
        updateDataSet(userPostsList, "");
    }

    /**
     * Filters dataitems through getAnsweredAskAnExpertData before showing them. The adapter is
     * built only on a non-empty call when none exists, and is then fed through setAnsUserPostList;
     * an empty result shows the no-data message instead.
     */
    public void updateDataSet(List<UserPost> dataitems, String filterClicked) {
        this.filterClicked = filterClicked;
        List<UserPost> rendersoucreData = getAnsweredAskAnExpertData(dataitems);
        if(rendersoucreData.size()!=0) {
            if (askAnExpertAdapter==null) {
                askAnExpertAdapter = new AskAnExpertAnsAdapter(dataitems, context);
                recyclerView.setAdapter(askAnExpertAdapter);
            }
            askAnExpertAdapter.setAnsUserPostList(rendersoucreData);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            nodataTextView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            nodataTextView.setVisibility(View.VISIBLE);
            nodataTextView.setText(context.getResources().getString(R.string.noData));
        }
    }

    /**
     * Stops the refresh spinner, then looks for the list under the local-load key first and the
     * network key second. A list with answered posts replaces defaultItems and gets a new adapter
     * each time; a missing list, an empty one or one with no answered posts shows the no-data
     * view.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        swipeRefreshLayoutProg.setRefreshing(false);
        userPostsList = intent.getExtras().getParcelableArrayList("getPostList");
        if (userPostsList == null) {
            userPostsList = intent.getExtras().getParcelableArrayList("getAskAnExpertFilteredPostsData");
        }

        if (userPostsList != null) {
            if (userPostsList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                nodataTextView.setVisibility(View.VISIBLE);
            } else {
                defaultItems = getAnsweredAskAnExpertData(userPostsList);
                if (defaultItems.size() > 0) {
                    askAnExpertAdapter = new AskAnExpertAnsAdapter(defaultItems,context);
                    recyclerView.setAdapter(askAnExpertAdapter);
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
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        // Any exception from unregistering, for example when the receiver is not registered, is
        // only logged, so super.onDestroy still runs.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
