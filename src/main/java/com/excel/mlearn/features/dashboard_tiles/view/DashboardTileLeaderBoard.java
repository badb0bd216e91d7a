/*
 * Dashboard tile that shows the learner's leaderboard points and up to the two top-ranked names.
 * onCreate builds className from the class name and bundle id and registers a
 * CommonBroadcastReceiver filtered on that action, which passes broadcasts to onBroadcastReceived.
 * onDestroy unregisters it. onViewCreated binds the views and hides the spinner and name rows.
 * onResume calls refreshData, which shows the spinner and requests a leaderboard page built from
 * LeaderBoardConstants, passing className and GET_LEADER_BOARD_SUMMARY. A successful reply is
 * parsed and shown through bindDataToUI, and tapping the tile opens Dashboard on its leaderboard
 * tab.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.LeaderBoardConstants;
import com.excel.mlearn.features.course_player.entities.LeaderboardModelClass;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardTileLeaderBoard extends Fragment implements BroadcastInterface {
    private static String TAG = "DashboardTileLeaderBoardFragment";
    /**
     * Key passed with the leaderboard request and compared with the "parcelType" extra of incoming
     * broadcasts.
     */
    public static final String GET_LEADER_BOARD_SUMMARY = "getLeaderBoard";
    TextView firstLearnerNameText,secondLearnerNameText,firstText,secondText,leaderBoardTextView;
    private ProgressBar circularProgressionBar;
    TextView pointsText, pointsCountText;
    private BroadcastReceiver receiver;
    Context context;
    private ConstraintLayout layout4Holder;
    /**
     * Used as the only action in the receiver's IntentFilter. refreshData hands the same string to
     * getLeaderBoardData.
     */
    String className;
    LinearLayout user_layout1,user_layout2;
    private ConstraintLayout headerLayout;
    private ConstraintLayout progressLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_dashboard_tile_leaderboard,container,false);
    }

    public static DashboardTileLeaderBoard getNewInstance(){
        return new DashboardTileLeaderBoard();
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // className must be set before registering because the filter is built from it.
        className = DashboardTileLeaderBoard.this.getClass().getName() + "-" + Constants.getBundelId(context);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered. That
            // keeps super.onDestroy reachable.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout = view.findViewById(R.id.progressLayout);
        circularProgressionBar = view.findViewById(R.id.progressBar4_cyclic);
        layout4Holder = view.findViewById(R.id.layout4_holder);
        // The spinner stays hidden until refreshData finds a network connection.
        circularProgressionBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        TextView youAreText = (TextView)view.findViewById(R.id.your_earned_text);
        pointsCountText=(TextView) view.findViewById(R.id.points_count_text);
        // getView returns the view passed to this method, because onCreateView has already
        // returned it.
        pointsText=(TextView)getView().findViewById(R.id.points_text);
        user_layout1=(LinearLayout)getView().findViewById(R.id.user_layout1);
        user_layout2=(LinearLayout)getView().findViewById(R.id.user_layout2);
        firstText=(TextView)getView().findViewById(R.id.firstText);
        firstLearnerNameText=(TextView)view.findViewById(R.id.firstLearnerNameText);
        secondText=(TextView)getView().findViewById(R.id.secondText);
        secondLearnerNameText=(TextView)view.findViewById(R.id.secondLearnerNameText);
        leaderBoardTextView=(TextView)getView().findViewById(R.id.leaderboardTextview);
        headerLayout = (ConstraintLayout) getView().findViewById(R.id.layout4_bottom_layout);
        // INVISIBLE keeps the rows' space while no data is loaded. bindDataToUI later switches
        // each row to VISIBLE or GONE.
        user_layout1.setVisibility(View.INVISIBLE);
        user_layout2.setVisibility(View.INVISIBLE);
        ConstraintLayout mConstraintLayout = (ConstraintLayout)view.findViewById(R.id.leaderBoardConstraintLayout);
        mConstraintLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline, a message is shown instead of opening Dashboard.
                        if (!Constants.isNetworkAvailable(context)) {
                            Constants.showNoNetworkAvailableMessage(context);
                        } else {
                            Intent intent = new Intent(context, Dashboard.class);
                            // This extra tells Dashboard to open with the leaderboard tab
                            // selected.
                            intent.putExtra(Constants.SELECTED_DASHBOARD_TAB, Constants.DASHBOARD_TABS_SELECTION.LEADERBOARD);
                            startActivity(intent);
                        }
                    }
                }
        );
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tile reloads when the user comes back to it.
        refreshData();
    }

    public void  refreshData() {
        // Offline, nothing is requested and the spinner stays hidden. Values bound earlier stay on
        // screen.
        if (Constants.isNetworkAvailable(context)) {
            progressLayout.setVisibility(View.VISIBLE);
            circularProgressionBar.setVisibility(View.VISIBLE);
            // Every request parameter comes from LeaderBoardConstants and is converted to a string
            // before the call.
            String isRegional = LeaderBoardConstants.LEADER_BOARD_REGIONAL;
            String pageNumber = String.valueOf(LeaderBoardConstants.INITIAL_LEADER_BOARD_PAGE_NUMBER);
            String pageSize = String.valueOf(LeaderBoardConstants.INITIAL_DASHBORD_LEADER_BOARD_PAGE_SIZE);
            String startDate = String.valueOf(LeaderBoardConstants.LEADER_BOARD_STRAT_DATE);
            String endDate = String.valueOf(LeaderBoardConstants.LEADER_BOARD_END_DATE);
            String lmsUserID = String.valueOf(LeaderBoardConstants.LEADER_BOARD_LMS_USER_ID);
            LeaderBoardConstants.getLeaderBoardData(context, className,GET_LEADER_BOARD_SUMMARY,isRegional,pageNumber,pageSize, startDate, endDate, lmsUserID);
        }
    }

    /**
     * Fills the points count and the two name rows. lb is the current learner, and the list holds
     * other users in the order the parser returned them.
     */
    private void bindDataToUI(LeaderboardModelClass lb,List<LeaderboardModelClass> leaderBoardOtherUsersList) {
        String learnerPoints;

        // A missing, empty or literal "null" points value is shown as "0".
        if(lb.points==null || lb.points.equals("") || lb.points.equals("null") ){
            learnerPoints= "0";
        }else{
            learnerPoints=lb.points;
        }
        pointsCountText.setText(learnerPoints);

        // Rank labels come from list position, not from the data. With three users the first two
        // names get ranks 1 and 2. With one user only row one shows and row two is GONE. With
        // none, both rows are GONE.
        if(leaderBoardOtherUsersList.size()>1){
            firstText.setText(String.valueOf(1));
            firstLearnerNameText.setText(leaderBoardOtherUsersList.get(0).name);
            secondText.setText(String.valueOf(2));
            secondLearnerNameText.setText(leaderBoardOtherUsersList.get(1).name);
            user_layout1.setVisibility(View.VISIBLE);
            user_layout2.setVisibility(View.VISIBLE);
        }
        else if(leaderBoardOtherUsersList.size()>0){
            firstText.setText(String.valueOf(1));
            firstLearnerNameText.setText(leaderBoardOtherUsersList.get(0).name);
            user_layout1.setVisibility(View.VISIBLE);
            user_layout2.setVisibility(View.GONE);
        }else{
            user_layout1.setVisibility(View.GONE);
            user_layout2.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String parcelKey = intent.getExtras().getString("parcelType", "");
            String parcelData = "";
            try {
                parcelData = intent.getExtras().getString(parcelKey, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Error replies hide the spinner and return.
            if (parcelData.equals("serviceError") || parcelData.equals("networkError")) {
                circularProgressionBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                return;
            }
            switch (parcelKey) {
                case GET_LEADER_BOARD_SUMMARY:
                    try {
                        // Reads the same payload again, this time to parse it as JSON.
                        String parcelJsonString = intent.getExtras().getString(parcelKey, "");
                        JSONObject serviceJsonObject = new JSONObject(parcelJsonString);
                        // The holder is shown and the spinner hidden before the status check. A
                        // reply without "S001" therefore still clears the spinner but leaves
                        // earlier data in place.
                        layout4Holder.setVisibility(View.VISIBLE);
                        circularProgressionBar.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        // "S001" is taken as success. The response holds the learner under "my"
                        // and other users under LEADER_BOARD_OTHER_USERS.
                        if(serviceJsonObject.getString("statusCode").equals("S001")){
                            JSONObject response = serviceJsonObject.getJSONObject("response");
                            JSONArray jsonToParse = response.optJSONArray(LeaderBoardConstants.LEADER_BOARD_OTHER_USERS);
                            LeaderboardModelClass lb = LeaderBoardConstants.parseLeaderBoardUserContent(response.optJSONObject("my"));
                            List<LeaderboardModelClass> LeaderBoardOtherUsersList=LeaderBoardConstants.parseLeaderBoardContent(context,jsonToParse);
                            bindDataToUI(lb,LeaderBoardOtherUsersList);
                        } else {
                            Constants.printLine(TAG, "WebService Error");
                        }
                    } catch (Exception e) {
                        Constants.printLine(TAG, "WebService Exception");
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
