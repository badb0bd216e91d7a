/*
 * Shows one knowledge-booster resource as a dashboard tile. The resource is placed in the fragment
 * arguments by getNewInstance and read back in onCreateView, which binds the views through
 * initUIElements, fills them through setData and attaches the click listener. A tap needs a
 * network connection. When the application settings require view tracking, the tap first sends a
 * view-count request tagged with className and SEND_KNOWLEDGE_BOOSTER_COUNT, then opens the
 * resource's download URL. Broadcast replies come to onBroadcastReceived, which matches only the
 * count key and logs anything else.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.web_service.BroadcastInterface;

/**
 * The lint check on fragment constructors is suppressed. Instances are meant to come from
 * getNewInstance, so the resource travels in the arguments Bundle, which the framework keeps when
 * it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class DashboardTileKnowledgeBoosterFragment extends Fragment implements BroadcastInterface {
    private static String TAG = "DashboardTileKnowledgeBoosterFragment";
    private Context context;
    /**
     * Key sent with the view-count request and compared with the "parcelType" extra in
     * onBroadcastReceived.
     */
    public static final String SEND_KNOWLEDGE_BOOSTER_COUNT = "DashboardSendKnowledgeBoosterCount";
    private String className;
    private TextView descriptionTextView;
    private TextView resourceNameTextView;
    private TextView titleTextView;
    private ImageView resourceImageView;
    private View view;
    private BroadcastReceiver receiver;
    private String title;
    private KnowledgeBooster knowledgeBooster;

    /**
     * Stores the booster under the key "KnowledgeBooster". onCreateView reads the same key, so the
     * two must change together.
     */
    public static DashboardTileKnowledgeBoosterFragment getNewInstance(KnowledgeBooster knowledgeBooster){
        DashboardTileKnowledgeBoosterFragment dashboardTileKnowledgeBoosterFragment = new DashboardTileKnowledgeBoosterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KnowledgeBooster",knowledgeBooster);
        dashboardTileKnowledgeBoosterFragment.setArguments(bundle);
        return dashboardTileKnowledgeBoosterFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_knowledge_booster_tile_fragment, container, false);
        context = getActivity();
        // The class name joined to the bundle id by a dash, passed with the view-count request.
        className = DashboardTileKnowledgeBoosterFragment.this.getClass().getName()+"-"+Constants.getBundelId(context);
        if (getArguments() != null) {
            knowledgeBooster = getArguments().getParcelable("KnowledgeBooster");
        }
        // initUIElements must run before setData because setData writes into the views it looks
        // up. Without arguments the tile keeps its layout defaults.
        initUIElements();
        if(knowledgeBooster != null){
            setData();
        }
        view.setOnClickListener(clickItem);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered, so the call is wrapped
        // to keep teardown from crashing.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(){
        titleTextView.setText(knowledgeBooster.name);
        titleTextView.setText(knowledgeBooster.name);
        String file = knowledgeBooster.link;
        // The icon follows the document type that Constants derives from the link. TEXT and any
        // type not listed here both get the default icon.
        if (Constants.getDocumentType(file) == Constants.DOC_TYPE.VIDEO) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_video));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.AUDIO) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_audio));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.WORD_DOC) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_word_doc));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.WORD_PPT) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_ppt_doc));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.WORD_EXCEL) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_excel_doc));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.PDF) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_pdf));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.HTML) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_html));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.IMAGE) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_image));
        } else if (Constants.getDocumentType(file) == Constants.DOC_TYPE.TEXT) {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_default));
        }  else {
            resourceImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_default));
        }
        // The extension goes into resourceNameTextView, which initUIElements hides, so it only
        // shows if that view is made visible elsewhere.
        String extension = Constants.getDocumentExtension(file);
        resourceNameTextView.setText(extension);
    }

    /**
     * Handles a tap anywhere on the tile root set in onCreateView.
     */
    View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Offline, a message is shown and nothing opens or is counted.
            if (!Constants.isNetworkAvailable(getActivity())) {
                Constants.showNoNetworkAvailableMessage(getActivity());
            } else if (ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.isViewsTrackRequired) {
                if (!Constants.isNetworkAvailable(context)) {
                    Constants.showNoNetworkAvailableMessage(getActivity());
                    return;
                }else{
                    Constants.createAndSendKnowledgeBoosterViewCountRequest(knowledgeBooster, context, className, SEND_KNOWLEDGE_BOOSTER_COUNT);
                }
                // The URL is the repository download path plus the link, with each space replaced
                // by %20. For example, the link "my file.pdf" becomes the path followed by
                // "my%20file.pdf". Other characters are not encoded.
                Constants.launchKnowledgeBooster((Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + knowledgeBooster.link).replaceAll(" ","%20"), getActivity());
            } else {
                Constants.launchKnowledgeBooster((Constants.KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH + knowledgeBooster.link).replaceAll(" ","%20"), getActivity());
            }
        }
    };


    private void initUIElements() {
        titleTextView = view.findViewById(R.id.knowledge_booster_tile_fragment_title);
        descriptionTextView = view.findViewById(R.id.knowledge_booster_tile_fragment_description);
        // The description and resource name rows start hidden. The title and icon are the visible
        // parts of the tile.
        descriptionTextView.setVisibility(View.GONE);
        resourceNameTextView = view.findViewById(R.id.knowledge_booster_tile_fragment_resource_name);
        resourceNameTextView.setVisibility(View.GONE);
        resourceImageView = view.findViewById(R.id.knowledge_booster_tile_fragment_resource_icon);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // The "parcelType" extra names the key under which the reply payload string is stored.
            String parcelKey = intent.getExtras().getString("parcelType", "");
            String parcelData = "";
            try {
                parcelData = intent.getExtras().getString(parcelKey, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A count reply is accepted without further handling. Any other key is only logged.
            switch (parcelKey) {
                case SEND_KNOWLEDGE_BOOSTER_COUNT:
                    break;
                default:
                    Constants.printLine(TAG, "no case statement matched");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
