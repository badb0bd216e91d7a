/*
 * Binds each Survey to a list_item_survey row that shows its name, its schedule start and end
 * dates rewritten as day/month/year, and a take-survey button in the theme colour. When the
 * network is available, tapping the button starts TestPlayer. It passes a TestRequest of launch
 * type SURVEY and the row's surveyScheduleUserID. The adapter keeps the list it was given by
 * reference and reads it by adapter position at click time.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.Survey;
import com.excel.mlearn.features.test_player.model.TEST_LAUNCHTYPE;
import com.excel.mlearn.features.test_player.model.TestRequest;
import com.excel.mlearn.features.test_player.view.TestPlayer;
import com.excel.mlearn.features.utilities.Drawables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.ViewHolder> {

    /**
     * The same list instance SurveyActivity passed in. It is read in onBindViewHolder and in the
     * button's click handler.
     */
    ArrayList<Survey> surveyList;
    Context mContext;

    public SurveyAdapter(Context mContext, ArrayList<Survey> surveyList) {
        this.mContext = mContext;
        this.surveyList = surveyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_survey, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //get the survey of the specified position
        Survey survey = surveyList.get(position);
        holder.surveyNameTextView.setText(survey.surveyName);
        // Dates are trimmed before conversion, so leading or trailing spaces cannot break the
        // parse or the split on spaces. The ": " prefix is prepended to each date.
        holder.startDateTextView.setText(": " + changeDateFormate(survey.scheduleStartDateTime.trim()));
        holder.endDateTextView.setText(": " + changeDateFormate(survey.scheduleEndDateTime.trim()));
        // The theme's primary colour attribute is resolved on every bind, so the button follows
        // the current theme.
        holder.takeSurveyButton.setBackgroundColor(Drawables.getThemeColor(mContext, R.attr.primary_color));
        holder.takeSurveyButton.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    /**
     * First tries the full pattern month/day/year hour:minute:second AM-PM and outputs dd/MM/yyyy,
     * keeping only the date. If that parse fails, it tries M/d/yyyy on the text before the first
     * space, which also accepts single-digit month and day. If that also fails, it returns that
     * leading text unchanged. A new SimpleDateFormat is created on each call.
     */
    private String changeDateFormate(String date) {

        String convertedDate = "";
        Date d = new Date();
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        try {
            convertedDate = dateFormat.format(serverDateFormat.parse(date));

        } catch (ParseException exception) {
            exception.printStackTrace();
            serverDateFormat = new SimpleDateFormat("M/d/yyyy");
            try {
                String[] mydate = date.split(" ");
                if (mydate.length > 0)
                    return dateFormat.format(serverDateFormat.parse(date.split(" ")[0]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached only when both parse attempts have failed; the first space-separated token
            // is returned as is.
            if (date.split(" ").length > 0) {
                convertedDate = date.split(" ")[0];
            } else {
                convertedDate = date;
            }
        }
        return convertedDate;
    }


    @Override
    public int getItemCount() {
        return surveyList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        Button takeSurveyButton;
        TextView surveyNameTextView, startDateTextView, endDateTextView;


        ViewHolder(View itemView) {
            super(itemView);

            takeSurveyButton = itemView.findViewById(R.id.takeSurveyButton);
            surveyNameTextView = itemView.findViewById(R.id.surveyNameTextView);
            startDateTextView = itemView.findViewById(R.id.startDateTextView);
            endDateTextView = itemView.findViewById(R.id.endDateTextView);

            takeSurveyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //getAdapterPosition() retrives the postion for selected items;

                    if (Constants.isNetworkAvailable(mContext)) {

                        TestRequest testRequest = new TestRequest();
                        testRequest.appCode = ApplicationSettings.getInstance(mContext).applicationDetailsObj.appCode;
                        testRequest.isProgramFeedBack = false;
                        testRequest.testLaunchType = TEST_LAUNCHTYPE.SURVEY;

                        Intent intent = new Intent(mContext, TestPlayer.class);
                        intent.putExtra("testrequest", testRequest);
                        // The position is read when the click happens, not when the holder is
                        // bound. A recycled holder therefore launches the survey of the row it
                        // currently shows.
                        intent.putExtra("SurveyScheduleUserID", surveyList.get(getAdapterPosition()).surveyScheduleUserID);
                        mContext.startActivity(intent);
                    } else {
                        Constants.showNoNetworkAvailableMessage(mContext);
                    }
                }
            });
        }
    }
}
