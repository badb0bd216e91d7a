/*
 * Displays a dashboard tile with the number of catalog programs and opens the Dashboard on its
 * catalog tab when tapped. Each onResume calls refreshData, which, when online and with no request
 * pending, shows a progress layout and posts a summary request. The reply arrives as a broadcast
 * on className, whose receiver is registered in onCreate. onBroadcastReceived hides the progress
 * layout, clears isLoading and, on a success status, stores totalCatalog and writes it to the
 * count text. refreshData uses views looked up in onViewCreated, which the fragment lifecycle runs
 * before onResume.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTileCatalog extends Fragment implements BroadcastInterface {

    private static String TAG = "DashboardTileCatalogFragment";
    private TextView programsCountTextView;
    private ConstraintLayout headerLayout;
    private TextView catalogTextView;
    private TextView programsText;
    private ConstraintLayout progressView;
    private ConstraintLayout layout4Holder;

    Context context;
    String className;
    private BroadcastReceiver receiver;
    public static final String GET_CATALOG_SUMMARY = "getCatalogSummary";
    /**
     * Last count received. It starts at 0, so the tile shows "0" until the first successful reply,
     * and because it lives on the fragment it survives view recreation.
     */
    private int totalCatalog;
    /**
     * Guards against overlapping summary requests. It is cleared when a broadcast arrives or no request is sent.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_dashboard_tile_catalog, container, false);
        return view;
    }

    /**
     * No arguments are set, because all of the tile's data comes from the network.
     */
    public static DashboardTileCatalog getNewInstance() {
        DashboardTileCatalog fragment = new DashboardTileCatalog();
        return fragment;
    }

    public void refreshData() {
        // Both conditions are checked before the flag is set, so an offline call leaves isLoading
        // false and shows no progress.
        if (!isLoading && Constants.isNetworkAvailable(getActivity())) {
            isLoading = true;
            createAndSendRecentCatalogSummaryRequest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Unlike the banner fragment, no per-item suffix is added, so the action is "<class
        // name>-<bundle id>". It is also the target given to CommonDataService when sending.
        className = this.getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout catalogView = view.findViewById(R.id.dashbboardTileCatalogConstraintLayout);
        progressView = view.findViewById(R.id.progressLayout);
        layout4Holder = view.findViewById(R.id.layout5_holder);
        programsCountTextView = (TextView) getView().findViewById(R.id.catalog_programs_count);
        programsText = (TextView) getView().findViewById(R.id.catalog_programs_text);
        catalogTextView = getView().findViewById(R.id.catalog_text_view);

        // One specific app code gets its own tile label; every other app code uses the generic
        // catalog text.
        if (ApplicationSettings.getInstance(getActivity()).applicationDetailsObj.appCode.equals("CORPORATE-IIFL"))
            catalogTextView.setText(getActivity().getText(R.string.iifl_catalog_dashboard_tile_text));
        else
            catalogTextView.setText(getActivity().getText(R.string.catalog_text));

        headerLayout = (ConstraintLayout) getView().findViewById(R.id.bottom_layout5);
        // Binds the stored count at once: "0" on first creation, or the last received count when
        // the view is rebuilt.
        bindData(totalCatalog+"");
        catalogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show the message; online taps open Dashboard with the catalog
                // tab preselected.
                if (Constants.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), Dashboard.class);
                    intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.CATALOG);
                    startActivity(intent);
                } else
                    Constants.showNoNetworkAvailableMessage(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the count when the user returns, while isLoading
        // stops quick successive resumes from stacking requests.
        refreshData();
    }

    /**
     * Progress is shown here and hidden in onBroadcastReceived, or here if no request is sent.
     */
    private void createAndSendRecentCatalogSummaryRequest() {
        progressView.setVisibility(View.VISIBLE);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userID", User.getActiveUser(getActivity().getApplicationContext()).getUserId());
            requestObject.put("userType", CoursePlayerConstants.getUserTypeCode(context));
            // With multi-organization support, the organization is sent as "0"; otherwise the
            // user's organization for the current app code is sent.
            if (ApplicationSettings.getInstance(context.getApplicationContext()).applicationFeaturesObj.isMultiOrganizationSupportRequired)
                requestObject.put("organizationId", "0");
            else
                requestObject.put("organizationId", User.getActiveUser(context.getApplicationContext()).getOraganizationId(ApplicationSettings.getInstance(context).applicationDetailsObj.appCode));

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The serialized request is wrapped under "jsonRequest" and passed to the service as extra
        // data, while requestObject itself is the POST body.
        JSONObject requestMeta = new JSONObject();
        try {
            requestMeta.put("jsonRequest", requestObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Connectivity is checked again here. When offline, this branch undoes the progress view
        // and loading flag that were set earlier, so the next resume can retry.
        if (Constants.isNetworkAvailable(getActivity())) {
            CommonDataService commonService = new CommonDataService(getActivity(), className, GET_CATALOG_SUMMARY, requestMeta);
            commonService.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_RECENT_CATALOGS, requestObject);
        } else {
            progressView.setVisibility(View.GONE);
            isLoading = false;
            Constants.showNoNetworkAvailableMessage(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        // The progress layout and flag are reset before any check, so every broadcast, including
        // error replies and a null intent, lets refreshData send again.
        progressView.setVisibility(View.GONE);
        isLoading = false;
        layout4Holder.setVisibility(View.VISIBLE);
        if (intent == null)
            return;
        try {
            String pType = intent.getExtras().getString("parcelType", "");
            String responseJs = "";
            try {
                responseJs = intent.getExtras().getString(pType, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Both sentinel replies end handling and leave the previous count on screen.
            if (responseJs.equals("serviceError"))
                return;

            if (responseJs.equals("networkError"))
                return;

            switch (pType) {
                case GET_CATALOG_SUMMARY:
                    try {
                        String response1 = intent.getExtras().getString(pType, "");

                        JSONObject response = new JSONObject(response1);
                        // For example, {"statusCode":"S001","response":{"totalCatalog":12}} sets
                        // totalCatalog to 12 and the text to "12"; any other status is only
                        // logged.
                        if (response.getString("statusCode").equals("S001")) {
                            JSONObject categoryDetails = response.getJSONObject("response");
                            totalCatalog = categoryDetails.getInt("totalCatalog");
                            bindData(totalCatalog+"");
                        } else {
                            Constants.printLine(TAG, "WebService Error");
                        }
                    } catch (Exception ex) {
                        Constants.printLine(TAG, "WebService Exception");
                        ex.printStackTrace();
                    }
            }
        } catch (Exception e) {
            // Failures outside the inner parse, such as missing extras, are printed, and the
            // shared application dialog is dismissed.
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
        }
    }

    /**
     * Takes the count already converted to text.
     */
    private void bindData(String programs) {
        programsCountTextView.setText(programs);
    }
}
