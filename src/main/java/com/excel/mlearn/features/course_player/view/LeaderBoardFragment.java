/*
 * Shows a paged leaderboard: a header with the current user's own entry and up to two other
 * entries, and a RecyclerView with the rest. onCreate registers a CommonBroadcastReceiver on an
 * action built from the class name and bundle id, and fetchData passes that action to
 * LeaderBoardConstants.getLeaderBoardData. Responses arrive in onBroadcastReceived, which parses
 * the JSON, appends the page to leaderBoardList and calls setData, which runs bindDataToUI (first
 * page only) and then setAdapter. The filter popup and swipe-to-refresh reset the page number and
 * list before fetching again. CustomLayoutManager calls sendLeaderBoardRequest for the next page,
 * and isRequestInProgress keeps page requests from overlapping.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.excel.mlearn.R;
import com.excel.mlearn.core.CircularNetworkImageView;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.adaptors.LeaderBoardRecyclerViewAdaptor;
import com.excel.mlearn.features.course_player.entities.LeaderBoardConstants;
import com.excel.mlearn.features.course_player.entities.LeaderboardModelClass;
import com.excel.mlearn.features.course_player.view.asset_points_view.MyPointsDetailActivity;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.RoundedImageBitmapTarget;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BroadcastInterface so the CommonBroadcastReceiver can hand service replies to
 * onBroadcastReceived, and LeaderBoardListener so the CustomLayoutManager created in initView can
 * call sendLeaderBoardRequest.
 */
public class LeaderBoardFragment extends Fragment implements BroadcastInterface, LeaderBoardListener {

    private static String TAG = LeaderBoardFragment.class.getSimpleName();
    private BroadcastReceiver receiver;
    private View view;
    private Context context;
    /**
     * Broadcast action this fragment's receiver listens on; it is also passed with every request,
     * and is built once in onCreate from the class name and bundle id.
     */
    private String className;
    private RecyclerView recyclerView;
    private TextView recyclerViewNoData;
    private LeaderBoardRecyclerViewAdaptor mAdapter;
    private CustomLayoutManager recyclerLayoutManager;
    /**
     * Entries gathered across all loaded pages. Refresh and filter changes replace it with a new
     * list rather than clearing it, and bindDataToUI removes the entries it shows in the header so
     * they are not listed again below.
     */
    private ArrayList<LeaderboardModelClass> leaderBoardList;
    private TextView noDataTextView;
    private ImageView preLoaderImageView;
    private FloatingActionButton leaderBoardFilter;
    private TextView currentUserPlaceNameTextView, currentUserPlacePointsTextView, currentUserPlaceRankView;
    private TextView secondPlaceNameTextView, secondPlacePointsTextView, secondPlaceRankView;
    private TextView firstPlaceNameTextView, firstPlacePointsTextView, firstPlaceRankView;
    private CircularNetworkImageView currentUserPlaceImageView, secondPlaceImageView, firstPlaceImageView;
    private Guideline guideline;
    /**
     * Used both as the request name passed to getLeaderBoardData and as the parcelType value
     * matched in onBroadcastReceived, so the two must stay equal.
     */
    public static final String GET_LEADER_BOARD_SUMMARY = "getLeaderBoard";
    private ConstraintLayout leaderBoardContainer, recyclerContainer;
    /**
     * Filter text sent to the server. It starts as "Regional" in onCreate and becomes the title of
     * the chosen menu item; it is compared case-insensitively to skip a reload for the same
     * filter.
     */
    private String SELETED_FILTER_TYPE = "";
    private SwipeRefreshLayout swipeRefreshLayout, noDataSwipeRefreshLayout;
    private ImageLoader mImageLoader;
    /**
     * pageNumber is the page last requested; pageSize is set once in onCreate; selectedFilterId is
     * the menu item pre-checked when the popup opens; listCount is the size of the most recent
     * page and decides whether more pages are requested.
     */
    private int pageNumber, pageSize, selectedFilterId, listCount;
    /**
     * Set true in fetchData and set false when a summary response or an error marker arrives;
     * sendLeaderBoardRequest asks for nothing while it is true.
     */
    private boolean isRequestInProgress;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LeaderBoardFragment.
     */
    public static LeaderBoardFragment newInstance() {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        return fragment;
    }

    /**
     * Public constructor
     */
    public LeaderBoardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver calls back into this fragment and is unregistered in onDestroy.
        receiver = new CommonBroadcastReceiver(LeaderBoardFragment.this);
        context = getActivity();
        // Adding the bundle id to the class name gives an action unique to this app, which the
        // IntentFilter registered just below matches.
        className = this.getClass().getName() + "-" + Constants.getBundelId(context);
        leaderBoardList = new ArrayList<>();
        // Registration happens here, before onViewCreated sends the first request, so the first
        // reply already has a listener.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        // Start on the first page with the "Regional" filter; initView pre-checks R.id.regional in
        // the popup to match.
        pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
        pageSize = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE;
        SELETED_FILTER_TYPE = "Regional";
    }

    /**
     * Looks up the views, starts the preloader, wires click and refresh listeners and sets up the
     * RecyclerView. It must run after onCreateView, because it uses getView(), the stored view and
     * the recyclerView found there; onViewCreated calls it before the first fetch.
     */
    public void initView() {
        leaderBoardContainer = getView().findViewById(R.id.leaderBoardContainer);
        recyclerContainer = getView().findViewById(R.id.recyclerContainer);

        preLoaderImageView = getView().findViewById(R.id.preLoaderImageView);

        // The animated preloader stays visible until onBroadcastReceived hides it when any reply
        // arrives.
        CoursePlayerConstants.startGifImage(preLoaderImageView, context);

        preLoaderImageView.setVisibility(View.VISIBLE);
        guideline = getView().findViewById(R.id.guideline);
        recyclerViewNoData = getView().findViewById(R.id.recyclerViewNoData);
        noDataTextView = getView().findViewById(R.id.noDataTextView);

        currentUserPlaceImageView = getView().findViewById(R.id.currentUserPlaceImageView);
        currentUserPlaceNameTextView = getView().findViewById(R.id.currentUserPlaceNameTextView);
        currentUserPlacePointsTextView = getView().findViewById(R.id.currentUserPlacePointsTextView);
        currentUserPlaceRankView = getView().findViewById(R.id.currentUserPlaceRankView);
        // Tapping the current user's own picture opens the points detail screen.
        currentUserPlaceImageView.setOnClickListener(currentUserPlaceImageClick);

        firstPlaceImageView = getView().findViewById(R.id.firstPlaceImageView);
        firstPlaceNameTextView = getView().findViewById(R.id.FirstPlaceNameTextView);
        firstPlacePointsTextView = getView().findViewById(R.id.FirstPlacePointsTextView);
        firstPlaceRankView = getView().findViewById(R.id.firstPlaceRankView);

        secondPlaceImageView = getView().findViewById(R.id.secondPlaceImageView);
        secondPlaceNameTextView = getView().findViewById(R.id.secondPlaceNameTextView);
        secondPlacePointsTextView = getView().findViewById(R.id.secondPlacePointsTextView);
        secondPlaceRankView = getView().findViewById(R.id.secondPlaceRankView);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Both refresh layouts share one listener, so pulling either one reloads the first page.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        noDataSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.noDataSwipeRefreshLayout);
        noDataSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        leaderBoardFilter = getView().findViewById(R.id.leaderBoardFilter);
        leaderBoardFilter.setBackgroundTintList(ColorStateList.valueOf(Drawables.getThemeColor(context, R.attr.primary_color)));
        // The filter button stays hidden until setData shows data.
        leaderBoardFilter.setVisibility(View.GONE);

        mAdapter = new LeaderBoardRecyclerViewAdaptor(context);
        // The layout manager gets this fragment as its LeaderBoardListener, which is how scrolling
        // reaches sendLeaderBoardRequest; setAdapter later gives it the same list as the adapter.
        recyclerLayoutManager = new CustomLayoutManager(context, this);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Default checked menu item, kept in step with the initial "Regional" filter.
        selectedFilterId = R.id.regional;
        leaderBoardFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, leaderBoardFilter);
                popup.getMenuInflater().inflate(R.menu.popup_leaderboard_filter, popup.getMenu());
                // A new PopupMenu is inflated on every click, so the last chosen item has to be
                // checked again each time.
                popup.getMenu().findItem(selectedFilterId).setChecked(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // When offline, returning false leaves the check mark, selectedFilterId
                        // and the filter unchanged.
                        if(!Constants.isNetworkAvailable(getActivity())){
                            Constants.showNoNetworkAvailableMessage(context);
                            return false;
                        }
                        item.setChecked(true);
                        String currFilterType = item.getTitle().toString();
                        int currentHighLightedItemId = item.getItemId();
                        selectedFilterId = currentHighLightedItemId;
                        // Only the global and regional items reload data; any other item only
                        // updates the check mark and selectedFilterId.
                        if (currentHighLightedItemId == R.id.global || currentHighLightedItemId == R.id.regional) {
                            // Example: with SELETED_FILTER_TYPE "Regional", picking the item
                            // titled "Global" hides both containers, shows the preloader, resets
                            // to the first page, starts a new empty list and fetches with
                            // "Global". Picking the item whose title matches the current filter
                            // does nothing more.
                            if (currFilterType != null && !currFilterType.equalsIgnoreCase(SELETED_FILTER_TYPE)) {
                                leaderBoardContainer.setVisibility(View.GONE);
                                recyclerContainer.setVisibility(View.GONE);
                                preLoaderImageView.setVisibility(View.VISIBLE);
                                pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
                                // A new list is started here, and the adapter receives it only
                                // when the next response reaches setAdapter.
                                leaderBoardList = new ArrayList<>();
                                SELETED_FILTER_TYPE = item.getTitle().toString();
                                fetchData(pageNumber, SELETED_FILTER_TYPE);
                            }
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }
        });

    }

    /**
     * Drops all gathered entries, then reloads the first page with the current filter through
     * refreshData.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            leaderBoardList = new ArrayList<>();
            refreshData();
        }
    };

    /**
     * When online, resets to the first page and fetches; the spinners stop when the reply arrives
     * in onBroadcastReceived. When offline, the spinners are stopped here and a message is shown.
     */
    public void refreshData() {
        if (Constants.isNetworkAvailable(context)) {
            noDataTextView.setVisibility(View.GONE);
            pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
            fetchData(pageNumber, SELETED_FILTER_TYPE);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            noDataSwipeRefreshLayout.setRefreshing(false);
            Constants.showNoNetworkAvailableMessage(context);
        }
    }

    /**
     * Marks a request as pending and sends page number, page size, dates and user id as strings,
     * together with className, the action this fragment's receiver is registered on. Offline,
     * nothing is sent and the pending flag stays as it was.
     */
    private void fetchData(int pNumber, String filterType) {

        if (Constants.isNetworkAvailable(context)) {
            isRequestInProgress = true;
            noDataTextView.setVisibility(View.GONE);
            String pageNumberText = String.valueOf(pNumber);
            // The size sent is always the initial page-size constant, while pageNumberText carries
            // the page number. For example, page 2 is requested as "2" with the same size as page 1.
            String pageSizeText = String.valueOf(LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE);
            // Dates and user id are read from LeaderBoardConstants fields and converted to strings
            // like the paging values.
            String startDate = String.valueOf(LeaderBoardConstants.LEADER_BOARD_STRAT_DATE);
            String endDate = String.valueOf(LeaderBoardConstants.LEADER_BOARD_END_DATE);
            String uId = String.valueOf(LeaderBoardConstants.LEADER_BOARD_LMS_USER_ID);
            LeaderBoardConstants.getLeaderBoardData(context, className, GET_LEADER_BOARD_SUMMARY, filterType, pageNumberText, pageSizeText, startDate, endDate, uId);

        } else {
            // Shows the no-network text in place of the list, plus the shared no-network message.
            noDataTextView.setText(context.getString(R.string.no_network));
            noDataTextView.setVisibility(View.VISIBLE);
            Constants.showNoNetworkAvailableMessage(context);
        }
    }

    /**
     * Inflates the layout, keeps its root in the view field and finds the RecyclerView, which
     * initView then configures.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.leaderBoardListView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Both containers stay hidden until setData shows them for the first reply.
        leaderBoardContainer.setVisibility(View.GONE);
        recyclerContainer.setVisibility(View.GONE);
        // Online: request the first page and hide the no-data refresh layout. Offline: show that
        // layout with the no-network text so the user can pull it to retry.
        if (Constants.isNetworkAvailable(context)) {
            noDataTextView.setVisibility(View.GONE);
            pageNumber = LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER;
            fetchData(pageNumber, SELETED_FILTER_TYPE);
            noDataSwipeRefreshLayout.setRefreshing(false);
            noDataSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            noDataSwipeRefreshLayout.setVisibility(View.VISIBLE);
            preLoaderImageView.setVisibility(View.GONE);
            leaderBoardFilter.setVisibility(View.GONE);
            noDataTextView.setText(context.getString(R.string.no_network));
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onBroadcastReceived after the new page has been appended. The header is bound
     * only while on the first page, and bindDataToUI runs before setAdapter because it removes the
     * header entries from the list. Example: after sendLeaderBoardRequest moves pageNumber to 2,
     * only the adapter is refreshed.
     */
    public void setData(LeaderboardModelClass lmc) {
        if (leaderBoardList != null) {
            leaderBoardContainer.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.VISIBLE);
            leaderBoardFilter.setVisibility(View.VISIBLE);
            if (pageSize == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE && pageNumber == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER && lmc != null) {
                bindDataToUI(lmc);
            }
            setAdapter();

        } else {
            leaderBoardFilter.setVisibility(View.GONE);
            noDataTextView.setText(context.getString(R.string.no_rank_text));
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the same list to both the adapter and the layout manager, then redraws every row; an
     * empty list shows the no-data text instead of the RecyclerView.
     */
    public void setAdapter() {
        if (leaderBoardList != null && leaderBoardList.size() > 0) {
            recyclerViewNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.setDataList(leaderBoardList);
            recyclerLayoutManager.setList(leaderBoardList);
            mAdapter.notifyDataSetChanged();
        } else {
            recyclerViewNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from lmc (the current user) and the top of leaderBoardList, then removes
     * the entries placed in the header from the list. Missing picture, name or points fall back to
     * the active User's picture, the User's first name and "0"; the literal text "null" counts as
     * missing.
     */
    public void bindDataToUI(LeaderboardModelClass lmc) {

        String imageUrl = "", points = "", uname = "", position = "";
        // A null or "null" name means there is no own entry, and the else branch builds the
        // current-user slot from the profile with 0 points.
        if (lmc.name != null && !lmc.name.equals("null")) {
            imageUrl = lmc.imageURL;
            if (imageUrl == null || imageUrl.equals("") || imageUrl.equals("null")) {
                imageUrl = User.getActiveUser(context).getProfilePicPath();
            }
            points = lmc.points;
            // lmc.points must be non-null on this path, since equals is called on it directly.
            if (points.equals("null") || points.equals("")) {
                points = "0";
            }
            uname = lmc.name;
            if (uname.equals("null") || uname.equals("")) {
                uname = User.getActiveUser(context).getFirstName();
            }
            // Concatenating with "" turns the position into text; for example position 5 becomes
            // "5", and it is later compared with "1".
            position = lmc.position + "";
            if (position.equals("0")) {
                currentUserPlaceRankView.setVisibility(View.GONE);
            } else {
                currentUserPlaceRankView.setVisibility(View.GONE);
            }
        } else {
            imageUrl = User.getActiveUser(context).getProfilePicPath();
            points = "0";
            uname = User.getActiveUser(context).getFirstName();
            currentUserPlaceRankView.setVisibility(View.GONE);

        }
        // With no other entries, the header is kept only when the user is ranked "1". Example: an
        // empty list and position "3" hide the header, move the guideline to 0 so the no-data text
        // fills the screen, and return before any image is loaded. With no own entry, position
        // stays "" and the result is the same.
        if (leaderBoardList.size() == 0 && !position.equals("1")) {
            leaderBoardContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            layoutParams.guidePercent = 0f; // 0% // range: 0 <-> 1
            guideline.setLayoutParams(layoutParams);
            recyclerViewNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            leaderBoardContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            // The header takes the top 35% of the layout when it is shown.
            layoutParams.guidePercent = 0.35f; // 35% // range: 0 <-> 1
            guideline.setLayoutParams(layoutParams);
            recyclerViewNoData.setVisibility(View.GONE);
        }
        // A path without "http" gets ISARAS_IMAGE_DOWNLOAD_PATH prefixed, and spaces become %20;
        // for example "pics/my photo.png" becomes that prefix followed by "pics/my%20photo.png".
        if (imageUrl != null && imageUrl.length() != 0) {
            int size = (int) context.getResources().getDimension(R.dimen.DP_90);
            imageUrl = imageUrl.contains("http") ? imageUrl : Constants.ISARAS_IMAGE_DOWNLOAD_PATH + imageUrl;
            imageUrl = imageUrl.replaceAll(" ", "%20");
            RequestCreator requestCreator = Picasso.with(context).load(imageUrl)
                    .resize(size, size)
                    .placeholder(R.drawable.ic_user_pic)
                    .error(R.drawable.ic_user_pic);
            // Picasso holds its Target only weakly, so storing the target as the view's tag keeps
            // it alive until the image is delivered.
            RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, currentUserPlaceImageView);
            requestCreator.into(target);
            currentUserPlaceImageView.setTag(target);
        } else {
            currentUserPlaceImageView.setImageResource(R.drawable.ic_user_pic);
        }

        currentUserPlaceNameTextView.setText(uname);
        currentUserPlacePointsTextView.setText(points + " " + getString(R.string.points_text));
        currentUserPlaceRankView.setText(position);


        String firstPlaceImagePath = "";
        // With two or more other entries, both header slots are filled. If the user is one of the
        // first two entries and a third exists, the first slot shows the entry at index 2 instead
        // of 0.
        if (leaderBoardList.size() > 1) {
            int imageSize = (int) context.getResources().getDimension(R.dimen.DP_60);
            // lmc.userID must be non-null here, because equals is called on it.
            if (leaderBoardList.size() > 2 && (lmc.userID.equals(leaderBoardList.get(0).userID) || lmc.userID.equals(leaderBoardList.get(1).userID))) {
                firstPlaceImagePath = leaderBoardList.get(2).imageURL;
                if (firstPlaceImagePath != null && firstPlaceImagePath.length() != 0) {
                    firstPlaceImagePath = firstPlaceImagePath.contains("http") ? firstPlaceImagePath : Constants.ISARAS_IMAGE_DOWNLOAD_PATH + firstPlaceImagePath;
                    firstPlaceImagePath = firstPlaceImagePath.replaceAll(" ", "%20");
                    RequestCreator requestCreator = Picasso.with(context).load(firstPlaceImagePath)
                            .resize(imageSize, imageSize)
                            .placeholder(R.drawable.ic_user_pic)
                            .error(R.drawable.ic_user_pic);
                    RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, firstPlaceImageView);
                    requestCreator.into(target);
                    firstPlaceImageView.setTag(target);

                } else {
                    firstPlaceImageView.setImageResource(R.drawable.ic_user_pic);
                }
                firstPlaceNameTextView.setText(leaderBoardList.get(2).name);
                if (leaderBoardList.get(2).points != null && !leaderBoardList.get(2).points.equals("null")) {
                    firstPlacePointsTextView.setText(leaderBoardList.get(2).points + " " + getString(R.string.points_text));
                } else {
                    firstPlacePointsTextView.setText("0" + getString(R.string.points_text));
                }
                firstPlaceRankView.setText(String.valueOf(leaderBoardList.get(2).position));
            } else {
                firstPlaceImagePath = leaderBoardList.get(0).imageURL;
                if (firstPlaceImagePath != null && firstPlaceImagePath.length() != 0) {
                    firstPlaceImagePath = firstPlaceImagePath.contains("http") ? firstPlaceImagePath : Constants.ISARAS_IMAGE_DOWNLOAD_PATH + firstPlaceImagePath;
                    firstPlaceImagePath = firstPlaceImagePath.replaceAll(" ", "%20");
                    RequestCreator requestCreator = Picasso.with(context).load(firstPlaceImagePath)
                            .resize(imageSize, imageSize)
                            .placeholder(R.drawable.ic_user_pic)
                            .error(R.drawable.ic_user_pic);
                    RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, firstPlaceImageView);
                    requestCreator.into(target);
                    firstPlaceImageView.setTag(target);

                } else {
                    firstPlaceImageView.setImageResource(R.drawable.ic_user_pic);
                }
                firstPlaceNameTextView.setText(leaderBoardList.get(0).name);
                if (leaderBoardList.get(0).points != null && !leaderBoardList.get(0).points.equals("null")) {
                    firstPlacePointsTextView.setText(leaderBoardList.get(0).points + " " + getString(R.string.points_text));
                } else {
                    firstPlacePointsTextView.setText("0" + getString(R.string.points_text));
                }
                firstPlaceRankView.setText(String.valueOf(leaderBoardList.get(0).position));
            }

            // The second slot always shows the entry at index 1, whichever branch filled the first
            // slot.
            firstPlaceImagePath = leaderBoardList.get(1).imageURL;
            if (firstPlaceImagePath != null && firstPlaceImagePath.length() != 0) {
                firstPlaceImagePath = firstPlaceImagePath.contains("http") ? firstPlaceImagePath : Constants.ISARAS_IMAGE_DOWNLOAD_PATH + firstPlaceImagePath;
                firstPlaceImagePath = firstPlaceImagePath.replaceAll(" ", "%20");
                RequestCreator requestCreator = Picasso.with(context).load(firstPlaceImagePath)
                        .resize(imageSize, imageSize)
                        .placeholder(R.drawable.ic_user_pic)
                        .error(R.drawable.ic_user_pic);
                RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, secondPlaceImageView);
                requestCreator.into(target);
                secondPlaceImageView.setTag(target);

            } else {
                secondPlaceImageView.setImageResource(R.drawable.ic_user_pic);
            }
            secondPlaceNameTextView.setText(leaderBoardList.get(1).name);
            if (leaderBoardList.get(1).points != null && !leaderBoardList.get(1).points.equals("null")) {
                secondPlacePointsTextView.setText(leaderBoardList.get(1).points + " " + getString(R.string.points_text));
            } else {
                secondPlacePointsTextView.setText("0" + getString(R.string.points_text));
            }
            secondPlaceRankView.setText(String.valueOf(leaderBoardList.get(1).position));

            firstPlaceImageView.setVisibility(View.VISIBLE);
            firstPlacePointsTextView.setVisibility(View.VISIBLE);
            firstPlaceNameTextView.setVisibility(View.VISIBLE);

            secondPlaceImageView.setVisibility(View.VISIBLE);
            secondPlaceNameTextView.setVisibility(View.VISIBLE);
            secondPlacePointsTextView.setVisibility(View.VISIBLE);
            // The second place's rank is hidden; this block does not change the first place's rank
            // visibility.
            secondPlaceRankView.setVisibility(View.GONE);

            // Index 1 is removed before index 0 so both removals hit the original first two
            // entries. Example: [A, B, C, D] becomes [C, D]; in the reverse order the second
            // removal would take C and leave [B, D].
            leaderBoardList.remove(1);
            leaderBoardList.remove(0);
        } else {
            // Exactly one other entry.
            if (leaderBoardList.size() > 0) {
                int imageSize = (int) context.getResources().getDimension(R.dimen.DP_60);
                // If that single entry is the current user, both header slots are hidden and the
                // entry is dropped, so the user appears only in the own-entry slot.
                if (lmc.userID.equals(leaderBoardList.get(0).userID)) {
                    firstPlaceImageView.setVisibility(View.GONE);
                    firstPlacePointsTextView.setVisibility(View.GONE);
                    firstPlaceNameTextView.setVisibility(View.GONE);
                    firstPlaceRankView.setVisibility(View.GONE);

                    secondPlaceImageView.setVisibility(View.GONE);
                    secondPlaceNameTextView.setVisibility(View.GONE);
                    secondPlacePointsTextView.setVisibility(View.GONE);
                    secondPlaceRankView.setVisibility(View.GONE);
                    leaderBoardList.remove(0);
                } else {
                    // Otherwise the single entry fills the first slot, the second slot is hidden,
                    // and the entry is removed from the list.
                    firstPlaceImagePath = leaderBoardList.get(0).imageURL;
                    if (firstPlaceImagePath != null && firstPlaceImagePath.length() != 0) {
                        firstPlaceImagePath = firstPlaceImagePath.contains("http") ? firstPlaceImagePath : Constants.ISARAS_IMAGE_DOWNLOAD_PATH + firstPlaceImagePath;
                        firstPlaceImagePath = firstPlaceImagePath.replaceAll(" ", "%20");
                        RequestCreator requestCreator = Picasso.with(context).load(firstPlaceImagePath)
                                .resize(imageSize, imageSize)
                                .placeholder(R.drawable.ic_user_pic)
                                .error(R.drawable.ic_user_pic);
                        RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, firstPlaceImageView);
                        requestCreator.into(target);
                        firstPlaceImageView.setTag(target);

                    } else {
                        firstPlaceImageView.setImageResource(R.drawable.ic_user_pic);
                    }
                    firstPlaceNameTextView.setText(leaderBoardList.get(0).name);
                    if (leaderBoardList.get(0).points != null && !leaderBoardList.get(0).points.equals("null")) {
                        firstPlacePointsTextView.setText(leaderBoardList.get(0).points + " " + getString(R.string.points_text));
                    } else {
                        firstPlacePointsTextView.setText("0" + getString(R.string.points_text));
                    }
                    firstPlaceRankView.setText(String.valueOf(leaderBoardList.get(0).position));

                    secondPlaceImageView.setVisibility(View.GONE);
                    secondPlaceNameTextView.setVisibility(View.GONE);
                    secondPlacePointsTextView.setVisibility(View.GONE);
                    secondPlaceRankView.setVisibility(View.GONE);
                    leaderBoardList.remove(0);
                }

            } else {
                // No other entries; after the earlier check this happens only when the user's
                // position is "1", and both slots are hidden.
                firstPlaceImageView.setVisibility(View.GONE);
                firstPlacePointsTextView.setVisibility(View.GONE);
                firstPlaceNameTextView.setVisibility(View.GONE);
                firstPlaceRankView.setVisibility(View.GONE);

                secondPlaceImageView.setVisibility(View.GONE);
                secondPlaceNameTextView.setVisibility(View.GONE);
                secondPlacePointsTextView.setVisibility(View.GONE);
                secondPlaceRankView.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Passed as the OK handler of the error dialog in showErrorMessage and does nothing on click.
     */
    View.OnClickListener errorDialogOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * On my points view Click
     */
    View.OnClickListener currentUserPlaceImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When offline, a message is shown instead of opening the points detail screen.
            if(Constants.isNetworkAvailable(getActivity())) {
                Intent myPointsIntent = new Intent(context, MyPointsDetailActivity.class);
                myPointsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myPointsIntent);
            }else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * Receives every service reply for this fragment. It hides the preloader, reads the
     * "parcelType" extra, and then reads the extra stored under that type. The markers
     * "serviceError" and "networkError" end the pending request, stop both spinners and show the
     * error. Any unexpected exception ends in the outer catch, which also shows the error.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        try {
            preLoaderImageView.setVisibility(View.GONE);
            if (intent == null) {
                return;
            }
            // If the intent has no extras, getExtras() returns null and the outer catch handles
            // the NullPointerException.
            String parcelType = intent.getExtras().getString("parcelType", "");
            String parcelValue = "";
            try {
                // A failed lookup leaves parcelValue as "", so the reply still goes on to the
                // switch on parcelType.
                parcelValue = intent.getExtras().getString(parcelType, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parcelValue.equals("serviceError")) {
                isRequestInProgress = false;
                swipeRefreshLayout.setRefreshing(false);
                noDataSwipeRefreshLayout.setRefreshing(false);
                showErrorMessage();
                return;
            } else if (parcelValue.equals("networkError")) {
                isRequestInProgress = false;
                swipeRefreshLayout.setRefreshing(false);
                noDataSwipeRefreshLayout.setRefreshing(false);
                showErrorMessage();
                return;
            }

            switch (parcelType) {
                case GET_LEADER_BOARD_SUMMARY:
                    try {
                        // Besides the error markers above, this is where the in-progress flag is
                        // cleared, for a summary response.
                        isRequestInProgress = false;
                        // Reads the same extra again as a JSON string; a parse failure lands in
                        // the catch below and shows the error.
                        String data = intent.getExtras().getString(parcelType, "");
                        JSONObject jobj = new JSONObject(data);
                        String status = jobj.getString("statusCode");

                        // Only statusCode "S001" is handled as data; any other code shows the
                        // error and leaves the list unchanged.
                        if (status.equals("S001")) {
                            JSONObject responce = jobj.getJSONObject("response");
                            // optJSONObject and optJSONArray return null instead of throwing when
                            // the key is absent, so the parse helpers can receive null.
                            JSONObject myJO = responce.optJSONObject("my");
                            LeaderboardModelClass lmc = LeaderBoardConstants.parseLeaderBoardUserContent(myJO);
                            JSONArray otherJA = responce.optJSONArray(LeaderBoardConstants.LEADER_BOARD_OTHER_USERS);
                            ArrayList<LeaderboardModelClass> lmcList = LeaderBoardConstants.parseLeaderBoardContent(context, otherJA);
                            // A full page, whose count equals the page-size constant, lets
                            // sendLeaderBoardRequest ask for the next one; a shorter page ends
                            // paging.
                            listCount = lmcList.size();
                            addToLeaderBoardList(lmcList);
                            setData(lmc);
                        }else {
                            showErrorMessage();
                        }

                    } catch (Exception ex) {
                        showErrorMessage();
                        Constants.printLine(TAG, "WebService Exception");
                        ex.printStackTrace();
                    }
                    break;
                default:
                    showErrorMessage();
                    break;
            }
            // Runs after any reply that is not an error marker, since those return earlier after
            // stopping the spinners themselves.
            swipeRefreshLayout.setRefreshing(false);
            noDataSwipeRefreshLayout.setVisibility(View.GONE);
            noDataSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorMessage();
        }
    }

    /**
     * On the first page, the content is replaced by the no-rank text and the filter button is
     * hidden; on later pages, the rows already loaded stay. The error dialog is shown in both
     * cases.
     */
    private void showErrorMessage() {
        if (pageSize == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE && pageNumber == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER) {
            leaderBoardFilter.setVisibility(View.GONE);
            noDataTextView.setText(context.getString(R.string.no_rank_text));
            noDataTextView.setVisibility(View.VISIBLE);
        }
        ProfileConstants.myLearnDialogWithMessage(context, "No data available", "Service Error", "OK", errorDialogOkClickListener, null, null);
    }

    /**
     * Appends the parsed page after the entries already gathered, keeping the server's order.
     */
    private void addToLeaderBoardList(ArrayList<LeaderboardModelClass> lmcList) {
        for (LeaderboardModelClass lmc : lmcList) {
            leaderBoardList.add(lmc);
        }
    }

    private ArrayList<LeaderboardModelClass> sortByRank() {
        ArrayList<LeaderboardModelClass> list = new ArrayList<>();
        return list;
    }

    /**
     * Called through the LeaderBoardListener given to CustomLayoutManager. Example: on page 1 with
     * listCount equal to the page size and nothing pending, pageNumber becomes 2 and that page is
     * fetched; repeated calls are ignored until the reply clears isRequestInProgress.
     */
    @Override
    public void sendLeaderBoardRequest(int lastVisibleItem) {
        if (!Constants.isNetworkAvailable(getActivity())) {
            return;
        }
        if (listCount == LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_SIZE) {
            if (!isRequestInProgress) {
                pageNumber += 1;
                fetchData(pageNumber, SELETED_FILTER_TYPE);
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; the exception is caught, so a failed
     * unregistration does not stop the fragment being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
