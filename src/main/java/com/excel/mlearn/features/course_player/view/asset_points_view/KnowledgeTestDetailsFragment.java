/*
 * Fragment that inflates a points-details layout and registers a broadcast receiver on an action
 * made from its class name and the bundle id. setRetainInstance keeps the same instance across
 * configuration changes. onBroadcastReceived has an empty body, so broadcasts that arrive change
 * nothing on screen. The receiver is registered on the application context in onCreate and removed
 * from that same context in onDestroy.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.asset_point_details.KnowledgeTestPoints;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

public class KnowledgeTestDetailsFragment  extends Fragment implements BroadcastInterface {
    private View view;
    Context context;
    private KnowledgeTestPoints knowledgeTestDetailsPoint;
    private CommonBroadcastReceiver receiver;
    private User userInstance;
    private String className;
    private KnowledgeTestDetailsRecyclerViewAdaptor knowledgeTestAdapter;
    private RecyclerView recyclerView;
    private TextView noDataTextView;
    private LinearLayoutManager recyclerLayoutManager;

    private final String DOWNLOAD_KNOWLEDGE_TEST_DETAILS = "knowledge_test_details";

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment does not rerun onCreate and onDestroy across a configuration change,
        // so the receiver stays registered through rotation.
        setRetainInstance(true);
        context = getActivity();
        userInstance = User.getActiveUser(context);
        className = this.getClass().getName() + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        // Registering on the application context keeps the receiver independent of the activity.
        // onDestroy must unregister on that same context.
        Constants.registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter(className));

    }

    /**
     * Returns a new fragment with an empty arguments Bundle attached.
     */
    public static KnowledgeTestDetailsFragment getInstance(KnowledgeTestPoints knowledgeTestDetailsPoint) {
        KnowledgeTestDetailsFragment knowledgeTestDetailsFragmentNew = new KnowledgeTestDetailsFragment();
        Bundle extras = new Bundle();
        knowledgeTestDetailsFragmentNew.setArguments(extras);
        return knowledgeTestDetailsFragmentNew;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        context.getApplicationContext().unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onBroadcastReceived(Intent intent) {
    }

    /**
     * Needs onCreateView to have run first, since both views are null before then. It swaps the
     * list for a tap-to-reload message.
     */
    private void showNoNetworkMessage() {
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        recyclerView.setVisibility(View.GONE);
    }



    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_knowlewdgetestpointsdetails_fragment, container, false);
        // The views are looked up on each view creation, so after rotation the fields point at the
        // new view's widgets.
        recyclerView=(RecyclerView)view.findViewById(R.id.myPoints_knowledge_test);
        noDataTextView= view.findViewById(R.id.no_data_text_view);
        return view;
    }
}
