/*
 * Shows a dashboard tile with a horizontal list of recent uploads and an upload button that opens
 * the content-creation screen when a settings flag allows it. Every resume posts a request for
 * four recent documents through CommonDataService, tagged with GET_RECENT_UPLOADS. The reply
 * arrives later as a broadcast on this fragment's className action. onBroadcastReceived then
 * parses the list and either installs a new adapter or switches the tile to its no-data state. The
 * receiver is registered in onCreate and removed in onDestroy, so it listens for the whole life of
 * the fragment.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.CreateContentConstants;
import com.excel.mlearn.features.course_player.view.CustomContentCreateActivity;
import com.excel.mlearn.features.course_player.view_model.CreateContent;
import com.excel.mlearn.features.dashboard_tiles.adaptors.CreateContentRecyclerViewAdapter;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileCreateContent extends Fragment implements BroadcastInterface {

    /**
     * Parcel type given to CommonDataService and matched in the switch in onBroadcastReceived;
     * both sides must use this same string or the reply falls to the default branch.
     */
    public static final String GET_RECENT_UPLOADS = "getRecentUploads";
    private static String TAG = "CreateContent";
    private Context context;
    private BroadcastReceiver receiver;
    private String className;
    private RecyclerView horizontalRecyclerView;
    /**
     * Replaced on each successful reply; the item click listener looks items up by adapter
     * position, so this must be the same list the current adapter was built from.
     */
    List<CreateContent> createContentList;
    private TextView noDataTextView;
    private TextView recentUploadsTextView;
    ConstraintLayout headerLayout;
    ConstraintLayout container;
    ConstraintLayout progressView;
    private ProgressBar circularProgressionBar;
    private ImageView shareImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_dashboard_tile_createcontent,container,false);
    }

    /**
     * Returns a bare instance with no arguments; all setup happens in the lifecycle callbacks.
     */
    public static DashboardTileCreateContent getNewInstance(){
        DashboardTileCreateContent dashboardTileCreateContent = new DashboardTileCreateContent();
        return dashboardTileCreateContent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // The action string combines the class name with Constants.getBundelId, and the same value
        // is passed to CommonDataService as the reply target, so replies match the filter
        // registered below.
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registered in onCreate, before any request can be sent from onResume, so no reply
        // arrives while nothing is listening.
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circularProgressionBar = (ProgressBar) view.findViewById(R.id.progressBar7_cyclic);
        progressView = (ConstraintLayout) view.findViewById(R.id.progressLayout);
        container = (ConstraintLayout) view.findViewById(R.id.container);
        // The spinner starts hidden; the request method shows it and onBroadcastReceived or the
        // offline branch hides it again.
        circularProgressionBar.setVisibility(View.GONE);

        recentUploadsTextView = (TextView)getView().findViewById(R.id.recent_uploads_text_view);
        // The header stays invisible until showData confirms that at least one item was parsed.
        recentUploadsTextView.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) getView().findViewById(R.id.createContentTextview);
        shareImage = (ImageView) getView().findViewById(R.id.dashboard_share);
        shareImage.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        // The upload button is shown and clickable only when this settings flag is set; otherwise
        // its listener is cleared as well as being hidden.
        if(ApplicationSettings.getInstance(context).dashboardFeaturesObj.isKnowledgeBoosterCreateContentEnabled){
            shareImage.setVisibility(View.VISIBLE);
            shareImage.setOnClickListener(shareClickListener);
        } else {
            shareImage.setVisibility(View.GONE);
            shareImage.setOnClickListener(null);
        }

        noDataTextView = (TextView)getView().findViewById(R.id.nodata_text_view);
        noDataTextView.setVisibility(View.INVISIBLE);

        headerLayout = (ConstraintLayout)getView().findViewById(R.id.bottom_layout1);
        horizontalRecyclerView  = (RecyclerView) view.findViewById(R.id.dashboard_horizontal_recycler_view);
        // Items scroll sideways in normal, not reversed, order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon tint is reapplied on every resume, just before the list is reloaded.
        shareImage.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_v2_upload), R.color.darkGray));
        // Reloading on every resume means returning from the create screen fetches the list again.
        refreshData();
    }

    @Override
    public void onDestroy() {
        try {
            // A failure here, such as the receiver not being registered with this context, is only
            // logged, so super.onDestroy still runs.
            context.unregisterReceiver(receiver);
        } catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void refreshData() {
        // Offline, this quietly does nothing; no message is shown and the previous list stays on
        // screen.
        if (Constants.isNetworkAvailable(context)) {
            createAndSendCreateContentRequest();
        }
    }

    public void createAndSendCreateContentRequest(){

        // The progress views are hidden again either by the offline branch below or at the start
        // of onBroadcastReceived.
        progressView.setVisibility(View.VISIBLE);
        circularProgressionBar.setVisibility(View.VISIBLE);

        // Request fields: appCode, userID, userType, docCount
        try {
            JSONObject jsonObject = new JSONObject();
            String appCode = ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode;
            jsonObject.put("appCode", appCode);
            // The user id sent is the active user's LMS id for this appCode, read from the
            // application context.
            jsonObject.put("userID", User.getActiveUser(context.getApplicationContext()).getLMSUserId(appCode));
            jsonObject.put("userType", User.getActiveUser(context.getApplicationContext()).getUserType());
            // The document count is sent as the string "4", not as a number.
            jsonObject.put("docCount","4");

            // The wrapper holds the inner request serialised as a string under jsonRequest and
            // goes to CommonDataService, while the inner object itself is the POST body given to
            // volleyFetchData.
            JSONObject parameter = new JSONObject();
            try {
                parameter.put("jsonRequest", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The network is checked again just before sending; if offline, this undoes the
            // spinner and shows the standard no-network message.
            if (!Constants.isNetworkAvailable(getActivity())) {
                progressView.setVisibility(View.GONE);
                circularProgressionBar.setVisibility(View.GONE);
                Constants.showNoNetworkAvailableMessage(getActivity());
                return;
            }

            CommonDataService service = new CommonDataService(getActivity(), className, GET_RECENT_UPLOADS, parameter);
            // The call returns before the reply comes back; the result is delivered later as a
            // broadcast carrying GET_RECENT_UPLOADS as its parcel type.
            service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_GET_RECENT_UPLOADS,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens CustomContentCreateActivity only when online; otherwise it shows the no-network
     * message.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(getActivity())) {
                Intent createContentIntent = new Intent(getActivity(),CustomContentCreateActivity.class);
                startActivity(createContentIntent);
            } else {
                Constants.showNoNetworkAvailableMessage(getActivity());
            }
        }
    };


    private CreateContentRecyclerViewAdapter.ClickListener createContentListClick = new CreateContentRecyclerViewAdapter.ClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (!Constants.isNetworkAvailable(getActivity())) {
                Constants.showNoNetworkAvailableMessage(getActivity());
                return;
            }
            // The position comes from the adapter, which was built from createContentList, so both
            // index the same items.
            CreateContent itemObj = createContentList.get(position);

            // The link is appended to the download path, and only spaces are then encoded; for
            // example, a link of "my file.pdf" ends the URL with "my%20file.pdf".
            String url = Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + itemObj.link;
            url = url.replaceAll(" ", "%20");

            Constants.launchKnowledgeBooster(url, context);
        }
    };

    private void showNoData() {
        container.setVisibility(View.GONE);
        recentUploadsTextView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        container.setVisibility(View.VISIBLE);
        recentUploadsTextView.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // The progress views are hidden first, whatever the outcome, including for a null intent.
        progressView.setVisibility(View.GONE);
        circularProgressionBar.setVisibility(View.GONE);
        if(intent == null) {
            return;
        }

        try {
            // parcelType names which request replied, and the payload is stored under that same
            // key, so the next read gets either an error marker or the JSON body.
            String parcelType = intent.getExtras().getString("parcelType", "");

            String errorVal = "";
            try {
                errorVal = intent.getExtras().getString(parcelType, "");
            } catch (Exception ex){
                ex.printStackTrace();
            }
            //आवाहन समस्या किंवा तात्पुरती काळाची अनुपलब्धता आपणास अनुभवत आहेत.
            if(errorVal.equals("serviceError")) {
                showNoData();
                return;
            }
            if(errorVal.equals("networkError")) {
                showNoData();
                return;
            }

            switch (parcelType) {
                case GET_RECENT_UPLOADS: try {
                    String jsonData = intent.getExtras().getString(parcelType, "");
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String statusCode = jsonObject.getString("statusCode");
                    // Only statusCode S001 counts as success; any other code shows the empty
                    // state.
                    if (statusCode.equals("S001")) {
                        JSONObject response = jsonObject.getJSONObject("response");
                        if (response != null) {
                            if (response != null) {
                                // The array is read under the key name held in
                                // CreateContentConstants; a missing key throws and is caught
                                // below.
                                JSONArray jsonArray = response.getJSONArray(CreateContentConstants.CP_CREATE_CONTENT_JSON_ARRAY_NAME);
                                if (jsonArray != null) {
                                    createContentList = new ArrayList<CreateContent>();
                                    createContentList = CreateContentConstants.parseCreateContent(jsonArray);
                                    // An empty parsed list shows the empty state rather than an
                                    // empty row.
                                    if(createContentList.size()>0) {
                                        showData();

                                        // A new adapter is built on each successful reply, and the
                                        // click listener is attached after setAdapter.
                                        CreateContentRecyclerViewAdapter adapter = new CreateContentRecyclerViewAdapter(getActivity(), createContentList);
                                        horizontalRecyclerView.setAdapter(adapter);
                                        adapter.setOnItemClickListener(createContentListClick);
                                    } else {
                                        showNoData();
                                    }
                                } else {
                                    showNoData();
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showNoData();
                }
                break;
                default:
                    // An unknown parcel type is logged and also shows the empty state.
                    Constants.printLine(TAG, "no case statement matched");
                    showNoData();
                    break;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            showNoData();
        }
    }

}
