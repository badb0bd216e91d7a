/*
 * Runs one local-database operation off the main thread as an AsyncTask and reports its result as
 * an Android broadcast. The caller picks the operation through the parcelName string, and passes
 * the inputs in a DatabaseOperationsEntity that the background step also fills with its query
 * results. doInBackground reads or writes offline resources, asset summaries and download
 * summaries through four DAOs, then returns that same entity. onPostExecute turns the entity into
 * extras on an Intent whose action is intentFilterName and sends it with context.sendBroadcast.
 * Because AsyncTask runs each instance only once, the per-instance collections start empty for
 * every operation.
 */
package com.excel.mlearn.features.database.entity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.database.DatabaseManager;
import com.excel.mlearn.features.database.data_access_objects.AssetSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.DownloadSummaryDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceAssetSummaryJoinDAO;
import com.excel.mlearn.features.database.data_access_objects.OfflineResourceDAO;
import com.excel.mlearn.features.offline_manager.entities.FilterCourseEntity;
import com.excel.mlearn.features.offline_manager.entities.FilterProgramEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static com.excel.mlearn.features.utilities.CoursePlayerConstants.CP_DOWNLOAD_STATUS.DOWNLOADED;
import static com.excel.mlearn.features.utilities.CoursePlayerConstants.CP_DOWNLOAD_STATUS.NOT_DOWNLOADED;

public class DatabaseAsyncOperation extends AsyncTask<DatabaseOperationsEntity, Void, DatabaseOperationsEntity> {

    /**
     * Operation keys passed as parcelName. Both doInBackground and onPostExecute switch on them,
     * and the chosen key is echoed in the broadcast under OPERATION_TYPE.
     */
    public static final String FETCH_SUMMARY_FROM_DB = "fetchSummaryData";
    public static final String FETCH_FROM_DB = "fetchOfflineData";
    public static final String FETCH_FILTER_DATA_FROM_DB = "fetchFilterData";
    public static final String CHECK_IF_RESOURCE_EXISTS = "checkdataExists";
    public static final String INSERT_OFFLINE_METADATA = "insertOfflineMetaData";
    public static final String GET_SIBLING_RESOURCE = "getSiblingResource";
    public static final String CHECK_IF_PACKAGE_EXISTS = "checkIfPackageExists";
    public static final String GET_OFFLINE_RESOURCES_METADATA_EXISTS_STATUS = "get_offline_resources_metadata_exists_status";
    public static final String UPDATE_FILE_SIZE_COUNT_ASSET_SUMMARY = "update_file_size_count_asset_summary";
    public static final String UPDATE_DOWNLOAD_STATUS = "update_download_status_summary";
    public static final String DELETE_OFFLINE_DOWNLOAD_DETAILS = "delete_offline_download_details";
    public static final String DELETE_DOWNLOAD_STATUS_SUMMARY = "delete_download_status_summary";
    public static final String GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS = "get_offline_package_download_status";
    public static final String GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS_FOR_DOWNLOAD_CLICK = "get_offline_package_download_status_for_download_click";
    public static final String UPDATE_DOWNLOAD_PROGRESS = "update_download_progress";
    public static final String INSERT_DOWNLOAD_STATUS_SUMMARY = "insert_download_status_summary";
    public static final String UPDATE_DOWNLOAD_FILE_SIZE = "update_download_file_size";
    public static final String GET_RECENT_ACTIVITY_SIBLING_RESOURCE = "getRecentActivitySiblingResource";
    public static final String GET_CS_ASSET_ID = "getCsAssetId";
    public static final String GET_RESOURCES_OF_COURSE = "getResourceOfCourse";
    public static final String UPDATE_QUICK_LAUNCH_RESOURCES_BOOKMARK_STATUS = "update_quick_launch_resources_bookmark_status";
    /**
     * Extra names for the operation key and the caller's callback string. Every broadcast carries
     * both.
     */
    public static final String OPERATION_TYPE = "operationType";
    public static final String CALL_BACK_OBJ = "call_back_obj";
    /**
     * Scratch holder for join rows in the fetch cases; the value handed back to the caller is the
     * copy stored on the operations entity.
     */
    List<OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin> offlineResourcesAssestSumaryList;
    private Context context;
    private String intentFilterName;
    private String parcelName;
    private DatabaseOperationsEntity databaseOperationsEntity;
    /**
     * Filled only in onPostExecute for FETCH_FILTER_DATA_FROM_DB, then sent as the "result" list.
     */
    private ArrayList<OfflineResourceEntity> filteredList = new ArrayList<>();
    private OfflineResourceDAO offlineResourceDAO = null;
    private AssetSummaryDAO assetSummaryDAO = null;
    private DownloadSummaryDAO downloadSummaryDAO = null;
    /**
     * Groups FETCH_SUMMARY_FROM_DB rows by firstLevelId into one program entry per id, each
     * holding its course entries.
     */
    private HashMap<String, FilterProgramEntity> filterHashMap = new HashMap<>();
    private OfflineResourceAssetSummaryJoinDAO offlineResourceAssetSummaryJoinDAO = null;
    /**
     * Raw text echoed back under CALL_BACK_OBJ. UPDATE_DOWNLOAD_STATUS also tries to parse it as
     * JSON.
     */
    private String callBackString = "";
    private List<DatabaseOfflineResourceEntity> offlineList;

    /**
     * Variant without a callback string: callBackString stays null, and onPostExecute then sends
     * an empty string in its place. parcelName must be non-null, because switching on a null
     * String throws NullPointerException.
     */
    public DatabaseAsyncOperation(Context context,
                                  DatabaseOperationsEntity databaseOperationsEntity,
                                  String intentFilterName, String parcelName) {

        // All four DAOs come from the database returned by DatabaseManager.getInstance(context),
        // so every case works against the same database.
        offlineResourceDAO = DatabaseManager.getInstance(context).getDatabase().offlineResourceDAO();
        offlineResourceAssetSummaryJoinDAO = DatabaseManager.getInstance(context).getDatabase().offlineResourceAssetSummaryJoinDAO();
        assetSummaryDAO = DatabaseManager.getInstance(context).getDatabase().assetSummaryDAO();
        downloadSummaryDAO = DatabaseManager.getInstance(context).getDatabase().downloadSummaryDAO();
        this.context = context;
        this.databaseOperationsEntity = databaseOperationsEntity;
        this.intentFilterName = intentFilterName;
        this.parcelName = parcelName;
        this.callBackString = null;

    }

    /**
     * Same setup as the other constructor, but it keeps callBackString. UPDATE_DOWNLOAD_STATUS
     * needs it, and callers get it back in the broadcast.
     */
    public DatabaseAsyncOperation(Context context,
                                  DatabaseOperationsEntity databaseOperationsEntity,
                                  String intentFilterName, String parcelName, String callBackString) {

        offlineResourceDAO = DatabaseManager.getInstance(context).getDatabase().offlineResourceDAO();
        offlineResourceAssetSummaryJoinDAO = DatabaseManager.getInstance(context).getDatabase().offlineResourceAssetSummaryJoinDAO();
        assetSummaryDAO = DatabaseManager.getInstance(context).getDatabase().assetSummaryDAO();
        downloadSummaryDAO = DatabaseManager.getInstance(context).getDatabase().downloadSummaryDAO();
        this.context = context;
        this.databaseOperationsEntity = databaseOperationsEntity;
        this.intentFilterName = intentFilterName;
        this.parcelName = parcelName;
        this.callBackString = callBackString;

    }

    /**
     * Runs on the AsyncTask worker thread. The work reads the entity given to the constructor, not
     * the arguments passed to execute, and it returns that same entity after each case has written
     * its results into fields such as offlineResourcesAssestSumaryList, assetSummaryEntity,
     * offlineResourceEntity or downloadSummaryEntity.
     */
    @Override
    protected DatabaseOperationsEntity doInBackground(DatabaseOperationsEntity... entitys) {
        switch (parcelName) {
            // Loads every downloaded resource joined with its asset summary for the user, plus the
            // downloaded summaries. onPostExecute uses those summaries only to decide whether to
            // show the filter.
            case FETCH_FROM_DB:
                offlineResourcesAssestSumaryList = new ArrayList<>();
                offlineResourcesAssestSumaryList = offlineResourceAssetSummaryJoinDAO.getAllResources(databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                databaseOperationsEntity.offlineResourcesAssestSumaryList = offlineResourcesAssestSumaryList;
                databaseOperationsEntity.assetSummaryEntity = assetSummaryDAO.getAllSummaryDetails(databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                break;

            // offlineResourceEntity holds the selected courses here. The join rows for each
            // course's onlineHiearchyId are appended in course order into one combined list. For
            // example, courses A and B returning 2 and 3 rows give 5 rows: A's first, then B's.
            case FETCH_FILTER_DATA_FROM_DB:
                offlineResourcesAssestSumaryList = new ArrayList<>();
                databaseOperationsEntity.offlineResourcesAssestSumaryList = new ArrayList<>();
                List<DatabaseOfflineResourceEntity> courseList = databaseOperationsEntity.offlineResourceEntity;
                for (int j = 0; j < courseList.size(); j++) {
                    offlineResourcesAssestSumaryList = offlineResourceAssetSummaryJoinDAO.getFilterResources(courseList.get(j).onlineHiearchyId, databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                    for (OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin resourcesJoin : offlineResourcesAssestSumaryList) {
                        databaseOperationsEntity.offlineResourcesAssestSumaryList.add(resourcesJoin);
                    }
                }
                databaseOperationsEntity.assetSummaryEntity = assetSummaryDAO.getAllSummaryDetails(databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                break;

            // For each resource, inserts it when no row matches its id, parentId, onlineHiearchyId
            // and lmsUserId. Otherwise it only refreshes the completion status, keyed by CSAssetId
            // and courseAssetId. Asset summaries are inserted only when none exists for the user
            // and hierarchy id, and existing ones are left untouched.
            case INSERT_OFFLINE_METADATA:
                try {
                    for (int i = 0; i < databaseOperationsEntity.offlineResourceEntity.size(); i++) {
                        if (offlineResourceDAO.getResource(databaseOperationsEntity.offlineResourceEntity.get(i).id, databaseOperationsEntity.offlineResourceEntity.get(i).parentId, databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId, databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId).size() == 0) {
                            offlineResourceDAO.insertOfflineResource(databaseOperationsEntity.offlineResourceEntity.get(i));
                        } else {
                            offlineResourceDAO.updateCompletionStatus(databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, databaseOperationsEntity.offlineResourceEntity.get(i).CSAssetId, databaseOperationsEntity.offlineResourceEntity.get(i).courseAssetId);
                        }
                    }
                    for (int i = 0; i < databaseOperationsEntity.assetSummaryEntity.size(); i++) {
                        if (assetSummaryDAO.getAssetSummaryById(databaseOperationsEntity.assetSummaryEntity.get(i).lmsUserId, databaseOperationsEntity.assetSummaryEntity.get(i).onlineHiearchyId).size() == 0) {
                            assetSummaryDAO.insertAssetSummary(databaseOperationsEntity.assetSummaryEntity.get(i));
                        }
                    }

                    databaseOperationsEntity.status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseOperationsEntity.status = false;
                }
                break;

            case FETCH_SUMMARY_FROM_DB:
                databaseOperationsEntity.assetSummaryEntity = assetSummaryDAO.getAllSummaryDetails(databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                break;

            // Reuses offlineResourceEntity as output. onPostExecute reports ExistStatus true only
            // when this list is non-null and non-empty.
            case GET_OFFLINE_RESOURCES_METADATA_EXISTS_STATUS:
                databaseOperationsEntity.offlineResourceEntity = offlineResourceDAO.getOfflineResourcesMetadataCount(databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                break;

            // Requires at least one entry in offlineResourceEntity. Only the first entry's user
            // and id are checked, and the matching join rows become the result.
            case CHECK_IF_RESOURCE_EXISTS:
                String id;
                List<OfflineResourceAssetSummaryJoinDAO.offlineResourcesJoin> offlineResourcesAssestSummary = new ArrayList<>();
                id = databaseOperationsEntity.offlineResourceEntity.get(0).id;
                offlineResourcesAssestSummary = offlineResourceAssetSummaryJoinDAO.checkIfResourceExists(databaseOperationsEntity.offlineResourceEntity.get(0).lmsUserId, databaseOperationsEntity.offlineResourceEntity.get(0).id);
                databaseOperationsEntity.offlineResourcesAssestSumaryList = offlineResourcesAssestSummary;
                break;

            // Looks up rows of row type "Resource" under the hierarchy id for the user. Any row
            // found means the package exists.
            case CHECK_IF_PACKAGE_EXISTS:
                String onlineHId;
                onlineHId = databaseOperationsEntity.onlineHiearchyId;
                String lmsUserId = databaseOperationsEntity.lmsUserId;
                databaseOperationsEntity.offlineResourceEntity = offlineResourceDAO.getOfflineResourcesUsingRowType(onlineHId, lmsUserId, "Resource");
                break;

            // Uses the first entry's user, hierarchy id and parent id to load the downloaded
            // resources that share that parent. The list replaces offlineResourceEntity.
            case GET_SIBLING_RESOURCE:
                List<DatabaseOfflineResourceEntity> siblingList = new ArrayList<>();
                String userId = databaseOperationsEntity.offlineResourceEntity.get(0).lmsUserId;
                String courseId = databaseOperationsEntity.offlineResourceEntity.get(0).onlineHiearchyId;
                String parentId = databaseOperationsEntity.offlineResourceEntity.get(0).parentId;
                siblingList = offlineResourceDAO.getSiblingResource(courseId, userId, parentId, DOWNLOADED.getValue());
                databaseOperationsEntity.offlineResourceEntity = siblingList;
                break;

            // Two steps: the parent id is first resolved from the first entry's resource id, then
            // every resource under that parent is loaded. The first entry's own parentId is not
            // used here.
            case GET_RECENT_ACTIVITY_SIBLING_RESOURCE:
                List<DatabaseOfflineResourceEntity> recentActivitySiblingList = new ArrayList<>();
                String lmsuserId = databaseOperationsEntity.offlineResourceEntity.get(0).lmsUserId;
                String programId = databaseOperationsEntity.offlineResourceEntity.get(0).onlineHiearchyId;
                String resourceId = databaseOperationsEntity.offlineResourceEntity.get(0).id;
                String parentID = offlineResourceDAO.getRecentActivityParentId(programId, lmsuserId, resourceId);
                recentActivitySiblingList = offlineResourceDAO.getRecentActivitySiblingResource(programId, lmsuserId, parentID);
                databaseOperationsEntity.offlineResourceEntity = recentActivitySiblingList;
                break;

            // Upserts one download summary per input entity, updating the status when a row
            // already exists for the hierarchy id and user, and inserting otherwise. The loop
            // walks the original list even though the field is reassigned inside it, so after the
            // loop the field holds the last lookup result.
            case INSERT_DOWNLOAD_STATUS_SUMMARY:
                for (DatabaseDownloadSummaryEntity downloadSummaryEntity : databaseOperationsEntity.downloadSummaryEntity) {
                    databaseOperationsEntity.downloadSummaryEntity = downloadSummaryDAO.getOfflineStatusForId(downloadSummaryEntity.onlineHiearchyId, downloadSummaryEntity.userid);
                    if (databaseOperationsEntity.downloadSummaryEntity.size() > 0) {
                        // The DAO takes the status as a string, so the int is concatenated with
                        // "".
                        downloadSummaryDAO.updateDownloadStatus(downloadSummaryEntity.downloadStatus + "", downloadSummaryEntity.onlineHiearchyId, downloadSummaryEntity.userid);
                    } else {
                        downloadSummaryDAO.insertDownloadSummary(downloadSummaryEntity);
                    }
                }
                break;

            case GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS:
                databaseOperationsEntity.downloadSummaryEntity = downloadSummaryDAO.getOfflineStatusForId(databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                break;

            // Same query as GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS. Only the key differs, which lets
            // the receiver tell the triggering action apart.
            case GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS_FOR_DOWNLOAD_CLICK:
                databaseOperationsEntity.downloadSummaryEntity = downloadSummaryDAO.getOfflineStatusForId(databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                break;

            case UPDATE_DOWNLOAD_STATUS:
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(callBackString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For every package path and every download summary j, marks matching offline
                // resources with the entity's downloadStatus and path, and copies summary j's
                // status into the download summary table. It then recounts downloaded resources
                // for asset summary j. assetSummaryEntity must have at least as many entries as
                // downloadSummaryEntity, because both are indexed by j; any exception is printed
                // and stops the remaining updates.
                try {
                    for (int i = 0; i < databaseOperationsEntity.packagePaths.size(); i++) {
                        String pacakagePath = databaseOperationsEntity.packagePaths.get(i);
                        for (int j = 0; j < databaseOperationsEntity.downloadSummaryEntity.size(); j++) {
                            offlineResourceDAO.updateOfflineResourceDownloadedStatus(databaseOperationsEntity.lmsUserId, databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.downloadStatus, pacakagePath, databaseOperationsEntity.downloadSummaryEntity.get(j).onlineHiearchyId);
                            downloadSummaryDAO.updateDownloadStatus(databaseOperationsEntity.downloadSummaryEntity.get(j).downloadStatus + "", databaseOperationsEntity.downloadSummaryEntity.get(j).onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                            List<DatabaseOfflineResourceEntity> resources = offlineResourceDAO.getResourcesCount(databaseOperationsEntity.assetSummaryEntity.get(j).onlineHiearchyId, databaseOperationsEntity.lmsUserId, DOWNLOADED.getValue());
                            assetSummaryDAO.updateResourcesCount(databaseOperationsEntity.assetSummaryEntity.get(j).onlineHiearchyId, databaseOperationsEntity.lmsUserId, resources.size());
                            // The asset summary follows the recount. For example, 3 downloaded
                            // resources store count 3 and DOWNLOADED, while 0 stores count 0 and
                            // NOT_DOWNLOADED.
                            if (resources.size() > 0) {
                                assetSummaryDAO.updateDownloadedStatus(databaseOperationsEntity.lmsUserId, databaseOperationsEntity.assetSummaryEntity.get(j).onlineHiearchyId, DOWNLOADED.getValue());
                            } else {
                                assetSummaryDAO.updateDownloadedStatus(databaseOperationsEntity.lmsUserId, databaseOperationsEntity.assetSummaryEntity.get(j).onlineHiearchyId, NOT_DOWNLOADED.getValue());
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_FILE_SIZE_COUNT_ASSET_SUMMARY:
                break;

            case DELETE_DOWNLOAD_STATUS_SUMMARY:
                downloadSummaryDAO.deleteDownloadSummaryEntity(databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                break;

            // For each resource, clears the downloaded flag on every row that shares its
            // downloadedMappingId and deletes the download summary keyed by that mapping id. It
            // then recounts the downloaded resources left in its hierarchy.
            case DELETE_OFFLINE_DOWNLOAD_DETAILS:
                for (int i = 0; i < databaseOperationsEntity.offlineResourceEntity.size(); i++) {
                    offlineResourceDAO.updateDownloadedStatusUsingMappingId(databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, NOT_DOWNLOADED.getValue(), databaseOperationsEntity.offlineResourceEntity.get(i).downloadedMappingId);
                    downloadSummaryDAO.deleteDownloadSummaryEntity(databaseOperationsEntity.offlineResourceEntity.get(i).downloadedMappingId, databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId);
                    List<DatabaseOfflineResourceEntity> resources = offlineResourceDAO.getResourcesCount(databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId, databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, DOWNLOADED.getValue());
                    // The count is stored in both branches. Only when it drops to 0 is the asset
                    // summary also flagged NOT_DOWNLOADED, so a summary with 2 resources left
                    // stays as it was apart from its count.
                    if (resources.size() > 0) {
                        assetSummaryDAO.updateResourcesCount(databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId, databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, resources.size());
                    } else {
                        assetSummaryDAO.updateResourcesCount(databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId, databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, resources.size());
                        assetSummaryDAO.updateDownloadedStatus(databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId, databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId, NOT_DOWNLOADED.getValue());
                    }
                }
                break;

            // Every input entity writes its own progress, but always to the row for the operations
            // entity's hierarchy id and user. With several entries, the last one's progress is
            // what remains.
            case UPDATE_DOWNLOAD_PROGRESS:
                for (DatabaseDownloadSummaryEntity downloadSummaryEntity : databaseOperationsEntity.downloadSummaryEntity) {
                    downloadSummaryDAO.updateDownloadProgress(downloadSummaryEntity.progress, databaseOperationsEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                }
                break;

            // Unlike progress, the file size is keyed by each summary entity's own hierarchy id,
            // but still by the operations entity's user.
            case UPDATE_DOWNLOAD_FILE_SIZE:

                for (DatabaseDownloadSummaryEntity downloadSummaryEntity : databaseOperationsEntity.downloadSummaryEntity) {
                    downloadSummaryDAO.updateFileSize(downloadSummaryEntity.fileSize, downloadSummaryEntity.onlineHiearchyId, databaseOperationsEntity.lmsUserId);
                }

                break;

            // Enriches the course player's nodes in place. Nodes that are null or have no stored
            // match keep their current values, and the same scoPlayerInput object is broadcast
            // afterwards.
            case GET_CS_ASSET_ID:
                for (int i = 0; i < databaseOperationsEntity.scoPlayerInput.courseElementList.size(); i++) {
                    Node node = databaseOperationsEntity.scoPlayerInput.courseElementList.get(i).node;
                    if (node != null) {
                        NodeElementIDEntity nodeElementIDEntity = offlineResourceDAO.getCsAssetId(node.LMSuserID, node.id);
                        if (nodeElementIDEntity != null) {
                            node.csAssetId = nodeElementIDEntity.CSAssetId;
                            node.packagePath = nodeElementIDEntity.packagePath;
                            node.sessionCourseId = nodeElementIDEntity.sessionCourseId;
                            node.packageID = nodeElementIDEntity.packageId;
                            node.isDownloaded = nodeElementIDEntity.isDownloaded;
                            node.courseUserId = nodeElementIDEntity.courseUserId;
                        }
                    }
                }
                break;

            // Takes user and hierarchy id from the first entry and replaces the list with every
            // stored resource of that course.
            case GET_RESOURCES_OF_COURSE:
                String lms_user_id = databaseOperationsEntity.offlineResourceEntity.get(0).lmsUserId;
                String onlineHid = databaseOperationsEntity.offlineResourceEntity.get(0).onlineHiearchyId;
                databaseOperationsEntity.offlineResourceEntity = offlineResourceDAO.getAllResourceForCourse(onlineHid, lms_user_id);
                break;

            // A null list makes this a no-op. Otherwise all bookmark flags are reset once, using
            // only the first entry's user and hierarchy id, and each resource that already has a
            // stored row then gets its new isBookmarked value. Resources with no stored row are
            // skipped without being inserted.
            case UPDATE_QUICK_LAUNCH_RESOURCES_BOOKMARK_STATUS:
                offlineList = databaseOperationsEntity.offlineResourceEntity;
                if (offlineList != null) {
                    for (int i = 0; i < offlineList.size(); i++) {
                        String lms = databaseOperationsEntity.offlineResourceEntity.get(i).lmsUserId;
                        String onlineHid_ = databaseOperationsEntity.offlineResourceEntity.get(i).onlineHiearchyId;
                        // Clear existing bookmarks once before applying the new statuses
                        if (i == 0) {
                            offlineResourceDAO.resetAllOfflineResourceBookmarkStatus(lms, onlineHid_);
                        }
                        String quickLaunchResourceId = databaseOperationsEntity.offlineResourceEntity.get(i).id;
                        int bookmarkStatus = databaseOperationsEntity.offlineResourceEntity.get(i).isBookmarked;
                        NodeElementIDEntity storedResource = offlineResourceDAO.getOfflineResourceById(lms, quickLaunchResourceId);
                        if (storedResource != null) {
                            offlineResourceDAO.updateOfflineResourceBookmarkStatus(lms, quickLaunchResourceId, bookmarkStatus);
                        }
                    }
                }
                break;
        }
        return databaseOperationsEntity;
    }


    @Override
    protected void onPostExecute(DatabaseOperationsEntity databaseOperationsEntitys) {
        super.onPostExecute(databaseOperationsEntitys);
        Intent intent = new Intent(intentFilterName);
        intent.putExtra(OPERATION_TYPE, parcelName);

        // Receivers always get a string under CALL_BACK_OBJ, never null: an empty string stands in
        // when no callback was supplied.
        if (callBackString != null) {
            intent.putExtra(CALL_BACK_OBJ, callBackString);
        } else {
            intent.putExtra(CALL_BACK_OBJ, "");
        }

        switch (parcelName) {
            // FilterDisplay is true when at least one downloaded asset summary exists, even if the
            // resource list itself is empty.
            case FETCH_FROM_DB:
                intent.putParcelableArrayListExtra("result", OfflineResourceEntity.getOfflineResourceEntityObj(databaseOperationsEntitys.offlineResourcesAssestSumaryList));
                if (databaseOperationsEntitys.assetSummaryEntity.size() > 0) {
                    intent.putExtra("FilterDisplay", true);
                } else {
                    intent.putExtra("FilterDisplay", false);
                }
                break;

            // Each combined join row is converted individually through the filtered-entity factory
            // before being sent as a parcelable list.
            case FETCH_FILTER_DATA_FROM_DB:
                for (int i = 0; i < databaseOperationsEntitys.offlineResourcesAssestSumaryList.size(); i++) {
                    OfflineResourceEntity offlineResourceEntity = OfflineResourceEntity.getOfflineFilteredResourceEntityObj(databaseOperationsEntitys.offlineResourcesAssestSumaryList.get(i));
                    filteredList.add(offlineResourceEntity);
                }
                intent.putParcelableArrayListExtra("result", filteredList);
                if (databaseOperationsEntitys.assetSummaryEntity.size() > 0) {
                    intent.putExtra("FilterDisplay", true);
                } else {
                    intent.putExtra("FilterDisplay", false);
                }
                break;

            // Builds a program-to-courses map. For example, rows (P1, C1), (P1, C2) and (P2, C3)
            // yield two entries: P1 with courses [C1, C2] and P2 with [C3]. A program's name, user
            // and onlineHiearchyId come from the first row seen for it, and every course starts
            // unchecked.
            case FETCH_SUMMARY_FROM_DB:
                for (int i = 0; i < databaseOperationsEntitys.assetSummaryEntity.size(); i++) {
                    FilterCourseEntity filterCourseEntity = new FilterCourseEntity();
                    filterCourseEntity.courseId = databaseOperationsEntitys.assetSummaryEntity.get(i).secondLevelId;
                    filterCourseEntity.courseName = databaseOperationsEntitys.assetSummaryEntity.get(i).secondLevelName;
                    filterCourseEntity.isChecked = false;
                    filterCourseEntity.onlineHiearchyId = databaseOperationsEntitys.assetSummaryEntity.get(i).onlineHiearchyId;
                    filterCourseEntity.LMSuserID = databaseOperationsEntitys.assetSummaryEntity.get(i).lmsUserId;
                    filterCourseEntity.resourceCount = databaseOperationsEntitys.assetSummaryEntity.get(i).resourceCount;
                    if (filterHashMap.containsKey(databaseOperationsEntitys.assetSummaryEntity.get(i).firstLevelId)) {
                        filterHashMap.get(databaseOperationsEntitys.assetSummaryEntity.get(i).firstLevelId).courseList.add(filterCourseEntity);
                    } else {
                        FilterProgramEntity filterProgramEntity = new FilterProgramEntity();
                        filterProgramEntity.programId = databaseOperationsEntitys.assetSummaryEntity.get(i).firstLevelId;
                        filterProgramEntity.programName = databaseOperationsEntitys.assetSummaryEntity.get(i).firstLevelName;
                        filterProgramEntity.LMSuserID = databaseOperationsEntitys.assetSummaryEntity.get(i).lmsUserId;
                        filterProgramEntity.onlineHiearchyId = databaseOperationsEntitys.assetSummaryEntity.get(i).onlineHiearchyId;
                        ArrayList<FilterCourseEntity> list = new ArrayList<>();
                        list.add(filterCourseEntity);
                        filterProgramEntity.courseList = list;
                        filterHashMap.put(databaseOperationsEntitys.assetSummaryEntity.get(i).firstLevelId, filterProgramEntity);
                    }
                }
                // Sent as a Serializable extra, because HashMap has no parcelable overload.
                intent.putExtra("result", filterHashMap);
                break;

            case INSERT_OFFLINE_METADATA:
                intent.putExtra("result", databaseOperationsEntitys.status);
                break;

            // Also echoes position from the request, which the code sends back unchanged alongside
            // the match flag.
            case CHECK_IF_RESOURCE_EXISTS:
                if (databaseOperationsEntitys.offlineResourcesAssestSumaryList.size() > 0) {
                    intent.putExtra("dataExistsStatus", true);
                } else {
                    intent.putExtra("dataExistsStatus", false);
                }
                intent.putExtra("position", databaseOperationsEntitys.position);
                intent.putParcelableArrayListExtra("result", OfflineResourceEntity.getOfflineResourceEntityObj(databaseOperationsEntitys.offlineResourcesAssestSumaryList));
                break;

            case GET_OFFLINE_RESOURCES_METADATA_EXISTS_STATUS:
                if (databaseOperationsEntitys.offlineResourceEntity != null && databaseOperationsEntitys.offlineResourceEntity.size() > 0) {
                    intent.putExtra("ExistStatus", true);
                } else {
                    intent.putExtra("ExistStatus", false);
                }
                break;

            case CHECK_IF_PACKAGE_EXISTS:
                if (databaseOperationsEntitys.offlineResourceEntity != null && databaseOperationsEntitys.offlineResourceEntity.size() > 0) {
                    intent.putExtra("PackageExists", true);
                } else {
                    intent.putExtra("PackageExists", false);
                }
                break;

            case GET_SIBLING_RESOURCE:
            case GET_RECENT_ACTIVITY_SIBLING_RESOURCE:
                intent.putParcelableArrayListExtra("result", OfflineResourceEntity.getOfflineResourceObj(databaseOperationsEntitys.offlineResourceEntity));
                break;

            case INSERT_DOWNLOAD_STATUS_SUMMARY:
                break;

            // Only the first download summary row is reported. With no row, the status is
            // NOT_DOWNLOADED, progress is 0 and fileSize is an empty string.
            case GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS:
            case GET_OFFLINE_PACKAGE_DOWNLOAD_STATUS_FOR_DOWNLOAD_CLICK:
                int status = 0;
                int progress = 0;
                String fileSize = "";
                if (databaseOperationsEntitys.downloadSummaryEntity.size() > 0) {
                    DatabaseDownloadSummaryEntity databaseDownloadSummaryEntity = databaseOperationsEntitys.downloadSummaryEntity.get(0);
                    status = databaseDownloadSummaryEntity.downloadStatus;
                    fileSize = databaseDownloadSummaryEntity.fileSize;
                    progress = databaseDownloadSummaryEntity.progress;
                } else {
                    status = NOT_DOWNLOADED.getValue();
                }
                intent.putExtra("downloadStatus", status);
                intent.putExtra("fileSize", fileSize);
                intent.putExtra("progress", progress);
                break;

            // Write-only operations add no result extras. Their broadcast carries only the
            // operation key and the callback string.
            case UPDATE_DOWNLOAD_STATUS:
                break;

            case DELETE_OFFLINE_DOWNLOAD_DETAILS:
                break;

            case DELETE_DOWNLOAD_STATUS_SUMMARY:
                break;

            case UPDATE_DOWNLOAD_PROGRESS:
                break;

            case UPDATE_DOWNLOAD_FILE_SIZE:
                break;

            case UPDATE_QUICK_LAUNCH_RESOURCES_BOOKMARK_STATUS:
                break;

            case GET_CS_ASSET_ID:
                intent.putExtra("result", databaseOperationsEntitys.scoPlayerInput);
                break;

            // Reads the field rather than the parameter. Both refer to the same entity, since
            // doInBackground returns the field.
            case GET_RESOURCES_OF_COURSE:
                intent.putParcelableArrayListExtra("result", OfflineResourceEntity.getOfflineResourceObj(databaseOperationsEntity.offlineResourceEntity));
                break;
        }

        // The broadcast is sent for every operation, including failed inserts, where the result
        // extra is false.
        context.sendBroadcast(intent);
    }
}
