/*
 * Binds unanswered questions to a RecyclerView, showing each question's text, who asked it and
 * when. onBindViewHolder compares each post's postedUserId with UserId to show a fixed string
 * instead of the asker's name for the learner's own posts, and splits the creation timestamp into
 * time, year and day-and-month texts. filter rebuilds the displayed list from defaultItems in
 * place and notifies the view.
 */
package com.excel.mlearn.features.course_player.posts.viewmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AskAnExpertUnAnsAdapter extends RecyclerView.Adapter<AskAnExpertUnAnsAdapter.MyViewHolder>
{
    /**
     * Held by reference; filter clears and refills it, which changes the caller's list as well.
     */
    List<UserPost> askAnExpertUnAnsUserPosts;
    Context context;
    // The LMS user id of the signed-in learner, set by AskAnExpertUnAnsweredFragment.
    public String UserId;
    protected List<UserPost> defaultItems;
    /**
     * defaultItems is copied here and is what filter searches. setUnAnsUserPostList refreshes
     * it.
     */
    public AskAnExpertUnAnsAdapter(List<UserPost> askAnExpertUnAnsUserPosts, Context context) {
        this.context=context;
        this.askAnExpertUnAnsUserPosts=askAnExpertUnAnsUserPosts;
        defaultItems=new ArrayList<>();
        defaultItems.addAll(this.askAnExpertUnAnsUserPosts);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView postUnAnsQuestionTextView,postAskby,postAskDate,AskedbyText;
        TextView askedTimeTextView;
        TextView askedYearTextView;
        View view;
        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            postUnAnsQuestionTextView = view.findViewById(R.id.askAnExpertUnAnsQuestionListItemTextView);
            postAskby = view.findViewById(R.id.AskedBy);
            postAskDate=view.findViewById(R.id.AskedDate);
            AskedbyText=view.findViewById(R.id.AskedByText);
            // The label does not vary per item, so it is set once when the holder is created,
            // using the adapter's context through the inner class.
            AskedbyText.setText(context.getResources().getString(R.string.askAnExpert_AskedBy));
            askedTimeTextView=(TextView)view.findViewById(R.id.un_ans_asked_time_text);
            askedYearTextView=(TextView)view.findViewById(R.id.un_ans_asked_year_text);
        }
    }
    public void setUnAnsUserPostList(List<UserPost> userPostList)
    {
        askAnExpertUnAnsUserPosts=userPostList;
        defaultItems.clear();
        defaultItems.addAll(userPostList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return askAnExpertUnAnsUserPosts.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ask_an_expert_unanswered_listitem, parent, false);

        return new AskAnExpertUnAnsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        UserPost userPost=askAnExpertUnAnsUserPosts.get(position);
        // UserId must be set before binding for own posts to be recognised; if it is null, equals
        // returns false and the creator's name is shown. A null postedUserId throws.
        if (userPost.postedUserId.equals(UserId))
        {
            holder.postAskby.setText(context.getResources().getString(R.string.posts_repliedby_you_text));

        }
        else
        {
            holder.postAskby.setText(userPost.postCreatedBy);
        }
        holder.postUnAnsQuestionTextView.setText(CoursePlayerConstants.stringHtml(userPost.postedText));
        // Expected shape is a day/month/year part, a time part and a trailing part, separated by
        // spaces; the time loses everything from its last colon, so 9:41:05 shows as 9:41.
        String[] postCreatedDateArray = userPost.postCreatedDate.split(" ");
        String dateStr=postCreatedDateArray[1];
        String firstDate=dateStr.substring(0, dateStr.lastIndexOf(":"));
        holder.askedTimeTextView.setText(firstDate+" "+postCreatedDateArray[2]);

        String postCreatedtKeepDate = postCreatedDateArray[0];
        String[] postCreatedtKeepDateAraayWith = postCreatedtKeepDate.split("/");
        holder.askedYearTextView.setText(postCreatedtKeepDateAraayWith[2]);
        String postCreatedtKeepMont= postCreatedtKeepDateAraayWith[1];
        java.util.Calendar c = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        // Setting day 1 first keeps a current day like 31 from rolling the calendar into the
        // following month once the month is changed.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Months are zero-based in Calendar, so a month field of 12 becomes 11, which formats as
        // the short name for December.
        c.set(c.MONTH,Integer.parseInt(postCreatedtKeepMont)-1);
        String monthasMMM = month_date.format(c.getTime());

        holder.postAskDate.setText(postCreatedtKeepDateAraayWith[0]+" "+monthasMMM);
    }
    /**
     * Searches only postedText, case-insensitively in the default locale; an empty query puts
     * every post from defaultItems back. A null query or a post with null postedText throws.
     */
    public void filter(final String query) {
        if (query.isEmpty()) {
            askAnExpertUnAnsUserPosts.clear();
            askAnExpertUnAnsUserPosts.addAll(defaultItems);
        } else {
            final List<UserPost> matchingPosts = new ArrayList<>();

            final String filternewFilterString=query.toLowerCase();
            for (UserPost eledata : defaultItems) {
                if (eledata.postedText.toLowerCase().contains(filternewFilterString))
                {
                    matchingPosts.add(eledata);
                }
            }
            askAnExpertUnAnsUserPosts.clear();
            askAnExpertUnAnsUserPosts.addAll(matchingPosts);
        }
        notifyDataSetChanged();
    }
}
