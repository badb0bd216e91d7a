/*
 * Lists offline course resources in a RecyclerView, narrows them by a case-insensitive search on
 * asset name, and opens the SCORM player when a row is tapped. Two lists are kept: the full list
 * that the filter reads from, and the filtered list that every row position and index refers to. A
 * tap first checks the course dates, then runs an async "getSiblingResource" database query and
 * registers a broadcast receiver for its reply. onDataBaseBroadcastReceived then turns the
 * siblings into player input and passes the launch Intent to the Listener. The host must set both
 * the Listener and the NoDataListener, because deletes, launches and search results are all sent
 * to them.
 */
package com.excel.mlearn.features.offline_manager.offline_views;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.database.entity.DatabaseAsyncOperation;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastInterface;
import com.excel.mlearn.features.database.entity.DatabaseBroadcastReceiver;
import com.excel.mlearn.features.database.entity.DatabaseOfflineResourceEntity;
import com.excel.mlearn.features.database.entity.DatabaseOperationsEntity;
import com.excel.mlearn.features.database.entity.OfflineResourceEntity;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.scorm_player.view.ScoPlayer;
import com.excel.mlearn.features.scorm_player.view.ScoPlayerInput;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

public class OfflineRecyclerAdapter extends RecyclerView.Adapter<OfflineRecyclerAdapter.ViewHolder> implements Filterable, DatabaseBroadcastInterface {
    /**
     * Full, unfiltered list. performFiltering always searches this one, so earlier searches never
     * narrow later ones.
     */
    private List<OfflineResourceEntity> offlineResourceList;
    private Context context;
    /**
     * List the rows are drawn from. It starts as the same reference as the full list and is
     * replaced by each filter result or by updateResourceList.
     */
    private List<OfflineResourceEntity> filteredOfflineResourceList;
    /**
     * Told after each filter run whether the result is empty.
     */
    private NoDataListener noDataListener;
    /**
     * Each adapter instance holds its own listener, set by setOnItemDeleteListener.
     */
    private Listener listener;
    /**
     * Receiver for the reply to the current sibling query. A new one is created for each tap.
     */
    private DatabaseBroadcastReceiver databaseBroadcastReceiver;
    /**
     * Broadcast action that the query reply is sent on. It is set in
     * registerBroadcastReceiverForDownloadDatabase and also passed to DatabaseAsyncOperation as
     * the reply target.
     */
    private String className;

    /**
     * Each row has a foreground layout over a background layout. The touch helper moves only the
     * foreground, so the background shows under a swipe.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private TextView resourceName;
        private TextView programName;
        public ConstraintLayout layout;
        private ImageView imageView;
        private Drawable background;
        public RelativeLayout viewBackground;
        public ConstraintLayout viewForeground;
        /**
         * Index into the filtered list, set on each bind so a click opens the row as it is now
         * drawn.
         */
        private int position;
        public ConstraintLayout completedStatusLayout;
        private ImageView completedStatusImageView;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.offlineListItem);
            imageView = view.findViewById(R.id.backGroundImage);
            background = context.getResources().getDrawable(R.drawable.offline_resource);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
            resourceName = view.findViewById(R.id.resourceNameTextView);
            programName = view.findViewById(R.id.programNameTextView);
            completedStatusLayout = view.findViewById(R.id.completedStatusLayout);
            completedStatusImageView = view.findViewById(R.id.completedStatusImageView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                OfflineResourceEntity offlineResourceEntity = filteredOfflineResourceList.get(position);
                if (offlineResourceEntity != null) {
                    int endDateRefSerVer = CoursePlayerConstants.compareDateTime(offlineResourceEntity.startDate, offlineResourceEntity.endDate, offlineResourceEntity.appCode);
                    // For example, a result of -1 shows the dialog text followed by startDate, and
                    // the row does not open.
                    if (endDateRefSerVer == -1) {
                        String messageStrEndDate = context.getResources().getString(R.string.courseEndDateReachedReadCourseFromText);
                        messageStrEndDate = messageStrEndDate + offlineResourceEntity.startDate;
                        ProfileConstants.myLearnDialogWithMessage(context, messageStrEndDate, context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        return;
                    } else if (endDateRefSerVer == 1) {
                        String messageStrEndDate = context.getResources().getString(R.string.courseEndDateReached);
                        ProfileConstants.myLearnDialogWithMessage(context, messageStrEndDate, context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        return;
                    } else {
                        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                        boolean isStudiyingAfterDueDateEnabled = ApplicationSettings.getInstance(context).courseFeaturesObj.isStudiyingAfterDueDateEnabled;
                        boolean courseEndDateReached;
                        if (!isStudiyingAfterDueDateEnabled) {

                            courseEndDateReached = CoursePlayerConstants.compareDate(offlineResourceEntity.startDate, offlineResourceEntity.endDate, appCode) == 1;
                            if (courseEndDateReached) {
                                String messageStrEndDate = context.getString(R.string.courseEndDateReached);
                                ProfileConstants.myLearnDialogWithMessage(context, messageStrEndDate, context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                                return;
                            }
                        }
                    }


                    // Only rows with a non-empty asset path start a query. Other rows do nothing
                    // when tapped.
                    if (offlineResourceEntity.assetPath != null && !offlineResourceEntity.assetPath.isEmpty()) {
                        // The sibling lookup is keyed by user, hierarchy id and parent, so it
                        // returns the resources that share this parent.
                        List<DatabaseOfflineResourceEntity> parameters = new ArrayList<>();
                        DatabaseOfflineResourceEntity offlineParameters = new DatabaseOfflineResourceEntity();
                        offlineParameters.lmsUserId = offlineResourceEntity.lmsUserId;
                        offlineParameters.onlineHiearchyId = offlineResourceEntity.onlineHiearchyId;
                        offlineParameters.parentId = offlineResourceEntity.parentId;
                        parameters.add(offlineParameters);
                        DatabaseOperationsEntity operationsEntity = new DatabaseOperationsEntity();
                        operationsEntity.offlineResourceEntity = parameters;
                        // The reply handler treats the sibling whose id equals this string as the
                        // one to open.
                        String callBackObj = offlineResourceEntity.enrollmentId + "";
                        // Must run before the next line, because it sets the className that the
                        // async operation replies to. It also drops any receiver left from an
                        // earlier tap.
                        registerBroadcastReceiverForDownloadDatabase();
                        new DatabaseAsyncOperation(context, operationsEntity, className, "getSiblingResource", callBackObj).execute();
                    }
                }
            } catch (Exception e) {
                // Any failure here is only logged, so the tap does nothing visible.
                e.printStackTrace();
            }


        }


        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    public OfflineRecyclerAdapter(Context context, List<OfflineResourceEntity> offlineResourceList) {
        this.context = context;
        this.offlineResourceList = offlineResourceList;
        // Both fields share one list until a filter or update replaces the filtered one.
        this.filteredOfflineResourceList = offlineResourceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.offline_resource_listing, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Binds from the filtered list, so position i matches what getItemCount reported.
        OfflineResourceEntity offlineResourceEntity = filteredOfflineResourceList.get(i);
        viewHolder.resourceName.setText(offlineResourceEntity.assetName);
        viewHolder.programName.setText(offlineResourceEntity.secondLevelName);
        viewHolder.position = i;
        viewHolder.imageView.setImageResource(offlineResourceEntity.backgroundImage);
        // backgroundColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise parseColor throws.
        viewHolder.viewForeground.setBackgroundColor(Color.parseColor(offlineResourceEntity.backgroundColor));
        // Both branches set the visibility, because recycled holders would otherwise keep the
        // badge from a previous row.
        if (offlineResourceEntity.isComplete) {
            viewHolder.completedStatusLayout.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_v2_completed);
            viewHolder.completedStatusImageView.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, drawable, R.color.white));
        } else {
            viewHolder.completedStatusLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return filteredOfflineResourceList != null ? filteredOfflineResourceList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();
                List<OfflineResourceEntity> resultList;
                // An empty query returns the full list itself, not a copy.
                if (searchString.isEmpty()) {
                    resultList = offlineResourceList;
                } else {
                    ArrayList<OfflineResourceEntity> tempFilteredList = new ArrayList<>();
                    for (OfflineResourceEntity resourceEntity : offlineResourceList) {
                        // Rows with a null name never match. For example, "intro" matches
                        // "Introduction to Java", because both sides are lower-cased.
                        if (resourceEntity.assetName != null &&
                                resourceEntity.assetName.toLowerCase().contains(searchString.toLowerCase())) {
                            tempFilteredList.add(resourceEntity);
                        }
                    }
                    resultList = tempFilteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list, reports whether it is empty, then redraws every
                // row.
                filteredOfflineResourceList = (ArrayList<OfflineResourceEntity>) filterResults.values;
                boolean noData = filteredOfflineResourceList.size() > 0 ? false : true;
                noDataListener.onSearchListener(noData);
                notifyDataSetChanged();
            }
        };
    }

    public void setOnSearchListener(NoDataListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    public interface NoDataListener {
        void onSearchListener(boolean noDataAvailable);
    }

    /**
     * Does not change either list. The listener does the delete, using the position it is given.
     */
    public void removeItem(int position) {
        listener.onItemDelete(position);
    }

    public void restoreItem(OfflineResourceEntity offlineResourceEntity, int position) {
        // Rebinds every row from the lists as they stand.
        notifyDataSetChanged();
    }

    /**
     * Both lists are set to the same new reference, so any active search is cleared until the next
     * filter run.
     */
    public void updateResourceList(List<OfflineResourceEntity> updatedeList) {

        this.filteredOfflineResourceList = updatedeList;
        offlineResourceList = updatedeList;
        notifyDataSetChanged();
    }

    @Override
    public void onDataBaseBroadcastReceived(Intent intent) {
        // Unregisters first, so each query is answered once. An operation type that is missing
        // becomes "" and falls to default.
        unRegisterBroadcastReceiverForDownloadDatabase();
        switch (intent.getExtras().getString("operationType", "")) {
            case "getSiblingResource":
                try {
                    int selectedIndex = -1;
                    ArrayList<OfflineResourceEntity> offlineResourceEntities = intent.getExtras().getParcelableArrayList("result");
                    String callBackObj = intent.getExtras().getString("call_back_obj");
                    // An empty result opens nothing.
                    if (offlineResourceEntities.size() > 0) {

                        ArrayList<CourseElement> list = new ArrayList<>();
                        ScoPlayerInput scoPlayerInput = new ScoPlayerInput();
                        // Every sibling becomes a CourseElement, in the order the query returned
                        // them. Only the sibling whose id equals callBackObj fills in
                        // scoPlayerInput. For example, if the second of three matches,
                        // selectedIndex is 1. If none match, it stays -1.
                        for (int i = 0; i < offlineResourceEntities.size(); i++) {
                            CourseElement element = new CourseElement();
                            Node node = new Node();
                            node.applicationCode = offlineResourceEntities.get(i).appCode;
                            node.LMSuserID = offlineResourceEntities.get(i).lmsUserId;
                            node.id = offlineResourceEntities.get(i).id;
                            node.parentId = offlineResourceEntities.get(i).parentId;
                            node.csAssetId = offlineResourceEntities.get(i).CSAssetId;
                            node.courseAssetId = offlineResourceEntities.get(i).courseAssetId;
                            node.assetLink = offlineResourceEntities.get(i).assetPath;
                            node.packagePath = offlineResourceEntities.get(i).packagePath;
                            node.name = offlineResourceEntities.get(i).assetName;
                            node.sessionCourseId = offlineResourceEntities.get(i).sessionCourseId;
                            node.packageID = offlineResourceEntities.get(i).packageId;
                            node.isDownloaded = offlineResourceEntities.get(i).isDownloaded;
                            node.courseUserId = offlineResourceEntities.get(i).courseUserId;
                            node.isComplete = offlineResourceEntities.get(i).isComplete;
                            element.node = node;
                            list.add(element);
                            if (callBackObj.equals(offlineResourceEntities.get(i).id)) {
                                scoPlayerInput.assetPath = offlineResourceEntities.get(i).assetPath;
                                scoPlayerInput.packagePath = offlineResourceEntities.get(i).packagePath;
                                scoPlayerInput.isDownloaded = offlineResourceEntities.get(i).isDownloaded;
                                scoPlayerInput.downloadMappingId = offlineResourceEntities.get(i).downloadMappingId;
                                scoPlayerInput.appCode = offlineResourceEntities.get(i).appCode;
                                scoPlayerInput.courseAssetId = offlineResourceEntities.get(i).courseAssetId;
                                scoPlayerInput.CSAssetID = offlineResourceEntities.get(i).CSAssetId;
                                scoPlayerInput.userId = offlineResourceEntities.get(i).lmsUserId;
                                scoPlayerInput.onlineHiearchyId = offlineResourceEntities.get(i).onlineHiearchyId;
                                // The product and course ids are both derived from the sibling's
                                // hierarchy id.
                                scoPlayerInput.productID = CoursePlayerConstants.getProgramId(offlineResourceEntities.get(i).onlineHiearchyId);
                                scoPlayerInput.courseId = CoursePlayerConstants.getCurrentNodeId(offlineResourceEntities.get(i).onlineHiearchyId);
                                scoPlayerInput.batchID = offlineResourceEntities.get(i).batchId;
                                scoPlayerInput.packageId = offlineResourceEntities.get(i).packageId;
                                scoPlayerInput.sessionCourseId = offlineResourceEntities.get(i).sessionCourseId;
                                scoPlayerInput.courseUserId = offlineResourceEntities.get(i).courseUserId;
                                selectedIndex = i;


                            }
                        }
                        Intent scoPlayerIntent = new Intent(context, ScoPlayer.class);
                        scoPlayerInput.selectedIndex = selectedIndex;
                        scoPlayerInput.courseElementList = list;
                        scoPlayerIntent.putExtra("input", scoPlayerInput);
                        // The host decides how to start the player activity from this Intent.
                        listener.onResourceLaunch(scoPlayerIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * The action name is this class name, then "GetSiblingResources", then the bundle id. The
     * IntentFilter and DatabaseAsyncOperation both use it, which routes the reply back here.
     */
    private void registerBroadcastReceiverForDownloadDatabase() {
        unRegisterBroadcastReceiverForDownloadDatabase();
        databaseBroadcastReceiver = new DatabaseBroadcastReceiver(this);
        className = this.getClass().getName() + "GetSiblingResources" + Constants.getBundelId(context);
        Constants.registerAppReceiver(context, databaseBroadcastReceiver, new IntentFilter(className));
    }

    private void unRegisterBroadcastReceiverForDownloadDatabase() {
        // Errors from unregistering, such as a receiver that is no longer registered, are only
        // logged.
        try {
            if (databaseBroadcastReceiver != null) {
                context.unregisterReceiver(databaseBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index refers to the filtered list, which matches the adapter positions that swipes
     * report.
     */
    public OfflineResourceEntity getOfflineResourceEntityForIndex(int index) {
        return filteredOfflineResourceList.get(index);
    }

    /**
     * Callbacks the host supplies. onItemDelete gets a filtered-list position, and
     * onResourceLaunch gets a ready ScoPlayer Intent.
     */
    public interface Listener {
        public void onItemDelete(int position);

        public void onResourceLaunch(Intent intent);
    }

    public void setOnItemDeleteListener(Listener Listener) {
        this.listener = Listener;
    }

}
