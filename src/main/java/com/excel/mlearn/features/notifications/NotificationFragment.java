/*
 * Shows one notification category as a paged list, with a side drawer for picking the notification
 * type within it. onCreate picks the category by position from the arguments and registers a
 * receiver on an action built from the class name, bundle id and category id.
 * createAndSendNotificationRequest posts a page request; onBroadcastReceived handles the reply,
 * appends the page and draws it through loadNotifications. Reaching the last row while scrolling
 * makes CustomLayoutManager ask sendPaginationRequest for the next page. Pull-to-refresh and
 * returning from a launched notification pass the category list to the swipe listener instead of
 * reloading here.
 */
package com.excel.mlearn.features.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.notifications.entities.NotificationConstants;
import com.excel.mlearn.features.notifications.entities.NotificationListener;
import com.excel.mlearn.features.notifications.entities.NotificationSwipeListener;
import com.excel.mlearn.features.notifications.view_models.Notification;
import com.excel.mlearn.features.notifications.view_models.NotificationCategories;
import com.excel.mlearn.features.notifications.view_models.NotificationTypes;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements BroadcastInterface, NotificationListener {
    /**
     * Used both as the intent action of the registered receiver and as the name given to
     * CommonDataService with each request. It includes the category id, so each category's
     * fragment listens on its own action. It stays empty when no category is chosen in onCreate.
     */
    private String               className            = "";
    private Context              context;
    private NotificationCategories notificationCategory;
    private ArrayList<NotificationCategories> notificationCategoriesList;
    /**
     * Index of the type last picked in the drawer. It starts at -1, so the first pick of any type
     * counts as a change and reloads, even if that type is the one preselected in onCreate.
     */
    private int                 selectedFilterPosition = -1;
    private BroadcastReceiver    receiver;
    private View                view;
    private ImageView           typeFilter;
    private View                seperator;
    private RecyclerView        notificationTypeFilter;
    private RecyclerView        recyclerView;
    private ConstraintLayout    notificationHeaderLayout;
    private DrawerLayout        drawerLayout;
    private RelativeLayout      selectCategotyLayout;
    private String              categoryId;
    /**
     * Type id sent with each request. onCreate fills it from the category's type list, and a pick
     * in the drawer replaces it.
     */
    private String 			typeId              = "";
    private TextView            selectCategotyText;
    private TextView            notificationTypeName;
    private ImageView           typeFilterClose;
    private ConstraintLayout    noDataView;
    private TextView            noDataTextView;
    private SwipeRefreshLayout  swipeRefreshLayout;
    private NotificationTypeFilterRecyclerAdapter notificationTypeFilterRecyclerAdapter;
    private boolean                     isFilterSelected         = false;
    private String                      notificationCategoryTypeName;
    private CustomLayoutManager         recyclerLayoutManager;
    private ImageView                   preLoaderImageView;
    /**
     * One-based page sent with each request. It is reset to 1 for a new type or a refresh, raised
     * by sendPaginationRequest, and lowered again by handleRequestError when a later page fails.
     */
    private int                         pageNumber;
    /**
     * Size of notificationList after the last successful page; sendPaginationRequest uses it to
     * tell whether the last page was full.
     */
    private int                         notificationListCount;
    private ArrayList<Notification>     notificationList;
    private NotificationRecyclerAdapter adapter;
    /**
     * Set when a request is sent and cleared on any broadcast reply. The bottom-of-list scroll
     * events that keep firing therefore send no further page request while one is pending.
     */
    private boolean                     isRequestInProgress;
    /**
     * Set when a successful page parses to no items; cleared again when page 1 is loaded.
     */
    private boolean                     isLastPageReached;
    private LinearLayout                linearLayoutHead;
    private NotificationSwipeListener   notificationSwipeListener;
    /**
     * Index of this fragment's category in notificationCategoriesList, read from the arguments.
     * The anonymous listeners reach it as NotificationFragment.this.position because their own
     * parameter is also named position.
     */
    private int                         position;
    /**
     * Request code for activities launched from a notification; onActivityResult refreshes only
     * for this code.
     */
    private final int REQUEST_CODE_ACTIVITY_LAUNCH = 2654;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays null and no category is chosen, so the views show the
        // no-notification state.
        if (getArguments() != null) {
            notificationCategoriesList = getArguments().getParcelableArrayList("notificationCategoriesList");
            position = getArguments().getInt("position");
        }
        context = getContext();
        pageNumber = 1;
        // When the list is non-empty, position must be a valid index into it, or get throws.
        if (notificationCategoriesList != null && notificationCategoriesList.size() > 0 && notificationCategoriesList.get(position) != null) {
            notificationCategory = notificationCategoriesList.get(position);
            className             = this.getClass().getName() + Constants
                    .getBundelId(getActivity()) + notificationCategory.notificationCategoryId;
            categoryId            = notificationCategory.notificationCategoryId;
            if (notificationCategory.notificationCategoryTypesList != null
                    && notificationCategory.notificationCategoryTypesList.size() > 0 && notificationCategory.notificationCategoryTypesList != null) {
                // The first type is the default. The loop replaces it with any type already
                // flagged as selected, and if several are flagged the last one wins. If none is
                // flagged, the first type is flagged so the list records it as the selected one.
                typeId = notificationCategory.notificationCategoryTypesList.get(0).notificationTypeId;
                notificationCategoryTypeName = notificationCategory.notificationCategoryTypesList.get(0)
                        .notificationTypeName;
				 for (NotificationTypes notificationTypes : notificationCategory.notificationCategoryTypesList) {
					 if (notificationTypes.isSelectedNotificationType) {
						 isFilterSelected = true;
						 typeId = notificationTypes.notificationTypeId;
						 notificationCategoryTypeName = notificationTypes.notificationTypeName;
					 }
				 }
				if (!isFilterSelected) {
					notificationCategory.notificationCategoryTypesList.get(0).isSelectedNotificationType = true;
				 }

            }
        }
        // The receiver wraps this fragment as its BroadcastInterface. It is registered for the
        // className action before onViewCreated sends the first request, and onDestroy unregisters
        // it.
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(getActivity(), receiver, new IntentFilter(className));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.v2_fragment_notification, container, false);
        initUIElements();
        // With types, the filter button, separator and drawer list appear and the selected type's
        // name goes in the header; the request sent from onViewCreated fills the list later. With
        // no category, or a category without types, the no-notification message shows at once.
        if (notificationCategory != null) {
            if (notificationCategory.notificationCategoryTypesList != null
                    && notificationCategory.notificationCategoryTypesList.size() > 0) {
                notificationTypeName.setText(notificationCategoryTypeName);
                typeFilter.setVisibility(View.VISIBLE);
                seperator.setVisibility(View.VISIBLE);
                notificationTypeFilterRecyclerAdapter = new NotificationTypeFilterRecyclerAdapter(getActivity());
                notificationTypeFilter.setAdapter(notificationTypeFilterRecyclerAdapter);
                notificationTypeFilterRecyclerAdapter.setOnItemClickListener(listItemClick);
                notificationTypeFilterRecyclerAdapter.setNotificationTypeList(notificationCategory.notificationCategoryTypesList);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataTextView.setText(context.getString(R.string.noNotificationAvailable));
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataTextView.setText(context.getString(R.string.noNotificationAvailable));
        }

        context = this.getContext();
        return view;
    }

    /**
     * Sets the notification swipe listener.
     *
     * @param notificationSwipeListener the notification swipe listener
     */
    public void setNotificationSwipeListener(NotificationSwipeListener notificationSwipeListener) {
        this.notificationSwipeListener = notificationSwipeListener;
    }

    /**
     * Handles a type picked in the drawer. Example with types A (count 3) and B (count 0) and
     * selectedFilterPosition at -1: picking A flags only A, sets typeId to A's id, resets
     * pageNumber to 1 and requests page 1 while the preloader runs. Picking B only shows a "No
     * <category> available" dialog. Picking A again just closes the drawer.
     */
    private NotificationTypeFilterRecyclerAdapter.ClickListener listItemClick = new NotificationTypeFilterRecyclerAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            if (Constants.isNetworkAvailable(context)) {
                noDataView.setVisibility(View.GONE);
                if (selectedFilterPosition != position &&
                        notificationCategoriesList != null && notificationCategoriesList.size() > 0 && notificationCategoriesList.get(NotificationFragment.this.position) != null) {
                    if (notificationCategory.notificationCategoryTypesList.get(position).notificationTypeCount > 0) {
                        selectedFilterPosition = position;
                        notificationCategory.notificationCategoryTypesList.get(position).isSelectedNotificationType = true;

                        // The list stays hidden until the new page arrives, when loadNotifications
                        // shows it again.
                        recyclerView.setVisibility(View.GONE);
                        String notificationTypeNameText =                         notificationCategory.notificationCategoryTypesList.get(position).notificationTypeName;
                        notificationTypeName.setText(notificationTypeNameText);


                        typeId =  notificationCategory.notificationCategoryTypesList.get(position).notificationTypeId;
                        // Every flag is cleared, including the one just set above, and the chosen
                        // type is then flagged again through the category list, so only it stays
                        // selected.
                        for (int i = 0; i < notificationCategory.notificationCategoryTypesList.size(); i++) {
                            notificationCategory.notificationCategoryTypesList.get(i).isSelectedNotificationType=false;
                        }
                        notificationCategoriesList.get(NotificationFragment.this.position).notificationCategoryTypesList.get(position).isSelectedNotificationType = true;

                        // Page 1 makes onBroadcastReceived start a new list instead of appending
                        // to the old type's items.
                        pageNumber = 1;
                        createAndSendNotificationRequest();
                        CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, "No " + notificationCategory.notificationCategoryName.toLowerCase() + " available", "Error", context.getString(R.string.ok), null, null, null);
                    }
                }
                // The drawer closes whether or not the pick changed anything.
                drawerLayout.closeDrawers();
            } else {
                Constants.showNoNetworkAvailableMessage(getActivity());
                drawerLayout.closeDrawers();
            }
        }
    };
    /**
     * Pull-to-refresh. Without network the spinner is stopped here, because no request is made
     * whose reply would stop it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener        = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Constants.isNetworkAvailable(context)) {
                dataRefresh(true);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * Looks up and wires every view from the inflated layout. It must run after view is set in
     * onCreateView and before any listener or request touches these fields.
     */
    private void initUIElements() {
        typeFilter = (ImageView) view.findViewById(R.id.typeFilter);
        typeFilter.setBackground(Drawables.getSelectedColorDrawable(getResources()
                .getColor(R.color.light_grey_color)));
        typeFilter.setOnClickListener(drawerOpenClickListener);
        seperator = view.findViewById(R.id.seperator);
        notificationTypeName         = (TextView) view.findViewById(R.id.notification_selected_type_name);
        notificationHeaderLayout     = (ConstraintLayout) view.findViewById(R.id.notification_type_header);
        recyclerView                 = (RecyclerView) view.findViewById(R.id.notifications);
        recyclerView.setHasFixedSize(true);
        // This plain layout manager is replaced below by CustomLayoutManager, which is the one
        // that drives paging.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawers();
        // Locked closed so the user cannot swipe the drawer open; the filter button still opens it
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        notificationTypeFilter       = (RecyclerView) view.findViewById(R.id.notificationTypeFilter);
        notificationTypeFilter.setHasFixedSize(true);
        notificationTypeFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectCategotyLayout = (RelativeLayout) view.findViewById(R.id.selectCategotyLayout);
        selectCategotyText = (TextView) view.findViewById(R.id.selectCategotyText);
        selectCategotyText.setText(getResources().getString(R.string.select_notification_category_text));
        typeFilterClose = (ImageView) view.findViewById(R.id.typeFilterClose);
        typeFilterClose.setOnClickListener(drawerCloseClickListener);
        swipeRefreshLayout           = (SwipeRefreshLayout) view.findViewById(R.id.notifications_container);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerLayoutManager     = new CustomLayoutManager(context, this);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        preLoaderImageView        = (ImageView) view.findViewById(R.id.preLoaderImageView);
        noDataView                = (ConstraintLayout) view.findViewById(R.id.noDataView);
        noDataTextView            = (TextView) view.findViewById(R.id.nodata_text_view);
        noDataTextView.setText(getResources().getString(R.string.noData));
        linearLayoutHead          = (LinearLayout) view.findViewById(R.id.linearLayoutHead);
        linearLayoutHead.setBackgroundColor(Drawables.getThemeColor(getActivity(), R.attr.secondary_color));
    }

    /**
     * The type drawer opens only with network, since every pick sends a request.
     */
    private View.OnClickListener drawerOpenClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    };
    private View.OnClickListener drawerCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.closeDrawers();
        }
    };

    /**
     * Writes this fragment's category back into the shared list at position and hands the whole
     * list to the swipe listener; no request is sent here. refreshFromUser is true for
     * pull-to-refresh and false after a launched notification returns.
     * setNotificationSwipeListener must have been called, and the list must be non-null, before
     * either path runs.
     */
    private void dataRefresh(Boolean refreshFromUser) {
        pageNumber = 1;
        notificationCategoriesList.set(position, notificationCategory);
        notificationSwipeListener.onSwipeRefresh(notificationCategoriesList, refreshFromUser);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sends the first page request once the views exist. With network and types, the header
        // and preloader appear first. With network and no types, the no-notification message
        // shows; without network, the tap-to-reload message. With network but no category, nothing
        // changes here.
        super.onViewCreated(view, savedInstanceState);

        if (Constants.isNetworkAvailable(getActivity())) {
            if (notificationCategory != null) {

                if (notificationCategory.notificationCategoryTypesList != null
                        && notificationCategory.notificationCategoryTypesList.size() > 0) {
                    notificationHeaderLayout.setVisibility(View.VISIBLE);
                    CoursePlayerConstants.startGifImage(preLoaderImageView, context);
                    createAndSendNotificationRequest();
                } else {
                    notificationHeaderLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    noDataTextView.setText(context.getString(R.string.noNotificationAvailable));
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create and send notification request.
     */
    private void createAndSendNotificationRequest() {
        // Without network, the no-network message replaces the list, nothing is sent and
        // isRequestInProgress keeps its value.
        if (!Constants.isNetworkAvailable(context)) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        // Raised before the call so scroll events cannot send a second page request;
        // onBroadcastReceived clears it.
        isRequestInProgress = true;
        User  activeUser         = User.getActiveUser(context);
        JSONObject requestJsonObj = new JSONObject();

        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            requestJsonObj.put("appCode", appCode);
            requestJsonObj.put("userId", activeUser.getLMSUserId(appCode));
            requestJsonObj.put("categoryId", categoryId);
            requestJsonObj.put("typeId", typeId);
            requestJsonObj.put("pageNumber", pageNumber);

            // itemsInPage is the same constant sendPaginationRequest divides by, so full pages
            // keep the count a multiple of it.
            requestJsonObj.put("itemsInPage", NotificationConstants.NOTIFICATION_ITEM_LENGTH);

            // onBroadcastReceived parses only replies whose parcelType is
            // "getNotificationCategories", the same name given here. className is the action the
            // receiver registered in onCreate listens on.
            CommonDataService commonDataService = new CommonDataService(context, className, "getNotificationCategories", null);
            commonDataService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_NOTIFICATION, requestJsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Close navbar drawer.
     */
    public void closeNavbarDrawer() {
        // Does nothing before onCreateView, while drawerLayout is still null, or when the drawer
        // is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }


    /**
     * Load notifications.
     */
    public void loadNotifications() {
        // Stops the preloader and the refresh spinner, then shows either the list or the no-data
        // view. The adapter is built once, and later calls give it the new list and call
        // notifyDataSetChanged. The layout manager is handed the list each time, because
        // onBroadcastReceived replaces notificationList on page 1.
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (notificationList != null && notificationList.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new NotificationRecyclerAdapter(getActivity());
                adapter.setNotificationListener(itemClickListener);
                adapter.setNotificationList(notificationList);
                recyclerView.setAdapter(adapter);
                recyclerLayoutManager.setList(notificationList);
            } else {
                adapter.setNotificationList(notificationList);
                adapter.notifyDataSetChanged();
                recyclerLayoutManager.setList(notificationList);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tapped notification through NotificationConstants.notificationAction with
     * REQUEST_CODE_ACTIVITY_LAUNCH, so the list refreshes in onActivityResult afterwards. A null
     * launch type, or a false return, shows the generic error dialog.
     */
    private NotificationRecyclerAdapter.ClickListener itemClickListener = new NotificationRecyclerAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View v) {

            if (Constants.isNetworkAvailable(context)) {
                Notification notification = notificationList.get(position);
                if (notification.notificationLaunchType != null) {
                    if (!NotificationConstants.notificationAction(notification, context, REQUEST_CODE_ACTIVITY_LAUNCH)) {
                        ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.error_message), context.getString(R.string.error_label), context.getString(R.string.ok), null, null, null);
                    }
                } else {

                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.error_message), context.getString(R.string.error_label), context.getString(R.string.ok), null, null, null);
                }
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so returning from a launched notification always triggers a
        // refresh; without network no refresh is made.
        if ((requestCode == REQUEST_CODE_ACTIVITY_LAUNCH) && Constants.isNetworkAvailable(context)) {

            dataRefresh(false);

        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        isRequestInProgress = false;
        // The reply names its kind in parcelType and holds its payload under that name; missing
        // values read as "".
        String type    = intent.getExtras().getString("parcelType", "");
        String payload = intent.getExtras().getString(type, "");
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        // Service and network errors are handled the same way. isRequestInProgress was
        // already cleared above, so a later scroll can request again.
        if (payload.equals("serviceError")) {
            handleRequestError();
        } else if (payload.equals("networkError")) {
            handleRequestError();
        } else
            switch (type) {
                // Replies of any other parcel type are ignored.
                case "getNotificationCategories":
                    try {
                        String response   = intent.getExtras().getString(type, "");
                        JSONObject object = new JSONObject();
                        if (response != null) {
                            object = new JSONObject(response);
                        }
                        // Example: a page 1 reply with 10 items creates a new list and adds all
                        // 10; a page 2 reply with none sets isLastPageReached and appends nothing,
                        // so no further page is requested. Any other status code shows the
                        // no-notification view. Parse errors are only printed, leaving the
                        // preloader stopped and the view as it was.
                        if (object.getString("statusCode")
                                .equals("S001")) {
                            JSONArray jsonArray = object.optJSONArray("response");
                            if (pageNumber == 1) {
                                notificationList = new ArrayList<Notification>();
                                isLastPageReached = false;
                            }
                            ArrayList<Notification> pageList = NotificationConstants.parseNotification(jsonArray);
                            if (pageList == null || pageList.isEmpty()) {
                                isLastPageReached = true;
                            }
                            updateNotificationList(pageList);
                            notificationListCount = notificationList.size();
                            loadNotifications();
                        } else {
                            showErrorMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
    }

    /**
     * Show error message.
     */
    public void showErrorMessage() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setText(context.getString(R.string.noNotificationAvailable));
        noDataView.setVisibility(View.VISIBLE);
    }

    private void handleRequestError() {
        // A failed later page steps pageNumber back and keeps the items already shown. Example:
        // page 3 fails, pageNumber returns to 2, and the next scroll at the bottom asks for page 3
        // again. A failed first page shows the no-notification view.
        if (pageNumber > 1) {
            pageNumber--;
            swipeRefreshLayout.setRefreshing(false);
        } else {
            showErrorMessage();
        }
    }

    /**
     * Update notification list.
     *
     * @param tempNotificationList the temp notification list
     */
    public void updateNotificationList(ArrayList<Notification> tempNotificationList) {
        // Appends in the order received; null or empty input leaves the list unchanged.
        // notificationList must already exist, which a successful page 1 ensures.
        if (tempNotificationList != null && tempNotificationList.size() > 0) {
            for (Notification notification : tempNotificationList) {
                notificationList.add(notification);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure to unregister is printed, not thrown.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPaginationRequest(int position) {
        // Without network it returns silently and leaves pageNumber unchanged.
        if (!Constants.isNetworkAvailable(getActivity())) {

            return;
        }
        // Full pages leave the count a multiple of the page size. Example with a page size of 10:
        // 20 items give 0, so page 3 is requested; 25 items give 5, meaning the last page was
        // short, so nothing is sent.
        int modulus = notificationListCount % NotificationConstants.NOTIFICATION_ITEM_LENGTH;
        if ((modulus == 0) && !isRequestInProgress && !isLastPageReached) {
            System.out.println("sendPaginationRequest");
            pageNumber++;
            createAndSendNotificationRequest();
        }
    }

    /**
     * Layout manager that asks the listener for the next page when the last item becomes visible.
     */
    public class CustomLayoutManager extends LinearLayoutManager {

        /**
         * Receives the next-page requests; the fragment passes itself here.
         */
        NotificationListener listener;
        /**
         * List whose size marks the last row. It stays null until setList is called, and until
         * then no next page is requested.
         */
        ArrayList            list;

        /**
         * Instantiates a new Custom layout manager.
         *
         * @param context  the context
         * @param listener the listener
         */
        public CustomLayoutManager(Context context, NotificationListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * Sets list.
         *
         * @param list the list
         */
        public void setList(ArrayList list) {
            this.list = list;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // After each vertical scroll step, if the last visible row is the last item of list,
            // the listener is asked for the next page. This fires on every step while the bottom
            // is visible, so sendPaginationRequest's checks keep it from sending repeats.
            int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
            int lastItem    = findLastVisibleItemPosition();
            if (list != null && (list.size() - 1) == lastItem) {
                listener.sendPaginationRequest(lastItem);
            }
            return scrollRange;
        }

    }
}
