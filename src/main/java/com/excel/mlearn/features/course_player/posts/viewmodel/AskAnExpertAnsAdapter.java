/*
 * Binds answered questions to a RecyclerView, showing each question with its asker and the text,
 * author and time of its first reply. onBindViewHolder reads from the list currently held, which
 * the constructor or setAnsUserPostList supplies; filter rewrites that same list from defaultItems
 * and then notifies the view. Both the asked and the replied timestamps are split into separate
 * time, year and day-and-month texts by the same positional string parsing.
 */
package com.excel.mlearn.features.course_player.posts.viewmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists answered questions, each shown with its first reply. Filtering searches defaultItems, a
 * copy taken in the constructor and refreshed by setAnsUserPostList.
 */
public class AskAnExpertAnsAdapter extends RecyclerView.Adapter<AskAnExpertAnsAdapter.MyViewHolder>{

    /**
     * Held by reference, not copied: filter clears and refills it, so the list passed in by the
     * caller changes too.
     */
    List<UserPost> askAnExpertAnsUserPosts;
    Context context;
    protected List<UserPost> defaultItems;
    private Filter filter;

    public AskAnExpertAnsAdapter(List<UserPost> askAnExpertAnsUserPosts, Context context) {
        this.context=context;
        this.askAnExpertAnsUserPosts=askAnExpertAnsUserPosts;
        // defaultItems is a separate list, so clearing the displayed list in filter does not lose
        // the full set.
        defaultItems=new ArrayList<>();
        defaultItems.addAll(this.askAnExpertAnsUserPosts);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView postAnsQuestionTextView,askedDateText,repliedDateText,askedText;
        TextView postAnswerTextView,postRepliedby,postRepliedbyText,questionAskedBy;
        TextView postRepliedDate,askedDate;
        TextView askedYearTextView,askedTimeTextView,repliedYearTextView,repliedTimeTextView;
        View view;
        public MyViewHolder(View view) {
            super(view);
            this.view = view;
           postAnsQuestionTextView = view.findViewById(R.id.askAnExpertQuestionListItemTextView);
            askedDate=view.findViewById(R.id.AskedDate);
            questionAskedBy=view.findViewById(R.id.askedBy);
            postAnswerTextView = view.findViewById(R.id.askAnExpertAnswerListItemTextView);
            postRepliedby = view.findViewById(R.id.repliedBy);
            postRepliedbyText = view.findViewById(R.id.repliedbyText);
            postRepliedDate=view.findViewById(R.id.repliedDate);
            askedYearTextView=(TextView)this.view.findViewById(R.id.asked_year_text);
            askedTimeTextView=(TextView)this.view.findViewById(R.id.asked_time_text);
            repliedYearTextView=(TextView)this.view.findViewById(R.id.replied_year_text);
            repliedTimeTextView=(TextView)this.view.findViewById(R.id.replied_time_text);
        }
    }
    /**
     * Replaces the displayed list and refreshes the defaultItems copy, so a later filter call
     * rebuilds from the new data.
     */
    public void setAnsUserPostList(List<UserPost> userPostList)
    {
        askAnExpertAnsUserPosts=userPostList;
        defaultItems.clear();
        defaultItems.addAll(userPostList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return askAnExpertAnsUserPosts.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ask_an_expert_answered_listitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        UserPost userPost=askAnExpertAnsUserPosts.get(position);
        holder.postAnsQuestionTextView.setText(CoursePlayerConstants.stringHtml(userPost.postedText));
        holder.questionAskedBy.setText(userPost.postCreatedBy);

        // postCreatedDate is parsed by position: a day/month/year part, a time part and a third
        // part appended after the time. Fewer than three space-separated parts, or fewer than
        // three slash-separated date parts, throws an index error.
        String[] postCreatedDateArray = userPost.postCreatedDate.split(" ");
        String dateStr=postCreatedDateArray[1];
        // Drops the text from the last colon on, so a time of 9:41:05 shows as 9:41; a time with
        // no colon makes lastIndexOf return -1 and substring throw.
        String firstDate=dateStr.substring(0, dateStr.lastIndexOf(":"));
        holder.askedTimeTextView.setText(firstDate+" "+postCreatedDateArray[2]);

        String postCreatedtKeepDate = postCreatedDateArray[0];
        String[] postCreatedtKeepDateAraayWith = postCreatedtKeepDate.split("/");
        holder.askedYearTextView.setText(postCreatedtKeepDateAraayWith[2]);

        String postCreatedtKeepMont= postCreatedtKeepDateAraayWith[1];
        java.util.Calendar c = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        // Day is set to 1 before the month so that a current day such as 31 cannot roll the
        // lenient calendar into the next month when the target month is shorter.
        c.set(c.DAY_OF_MONTH,1);
        // Calendar months count from 0, so a month field of 3 becomes 2 and formats as the
        // locale's short name for March; a non-numeric field throws NumberFormatException.
        c.set(c.MONTH,Integer.parseInt(postCreatedtKeepMont)-1);
        String monthasMMM = month_date.format(c.getTime());

        holder.askedDate.setText(postCreatedtKeepDateAraayWith[0]+" "+monthasMMM);

        // The first entry of posts is treated as the answer; a question with no replies makes
        // get(0) throw.
        holder.postAnswerTextView.setText(CoursePlayerConstants.stringHtml(userPost.posts.get(0).postedText));
        holder.postRepliedby.setText(userPost.posts.get(0).postCreatedBy);

        // Same positional parsing as the question's date, applied to the first reply's timestamp.
        String[] postCreatedDateArray2 = userPost.posts.get(0).postCreatedDate.split(" ");
        String  repliedTimeStr=postCreatedDateArray2[1];
        String secondDate=repliedTimeStr.substring(0, repliedTimeStr.lastIndexOf(":"));
        holder.repliedTimeTextView.setText(secondDate+" "+postCreatedDateArray2[2]);

        String postCreatedtKeepDate2 = postCreatedDateArray2[0];
        String[] postCreatedtKeepDateAraayWith2 = postCreatedtKeepDate2.split("/");
        holder.repliedYearTextView.setText(postCreatedtKeepDateAraayWith2[2]);

        String postCreatedtKeepMont2= postCreatedtKeepDateAraayWith2[1];
        java.util.Calendar c2 = Calendar.getInstance();
        SimpleDateFormat month_date2 = new SimpleDateFormat("MMM");
        c2.set(c2.DAY_OF_MONTH,1);
        c2.set(c2.MONTH,Integer.parseInt(postCreatedtKeepMont2)-1);
        String monthasMMM2 = month_date2.format(c2.getTime());

        holder.postRepliedDate.setText(postCreatedtKeepDateAraayWith2[0]+" "+monthasMMM2);
    }
    /**
     * Matches only the question's postedText, lowercased in the default locale, as a substring;
     * reply text is not searched. An empty query restores every item in defaultItems, and a null
     * query throws.
     */
    public void filter(final String query) {
        if (query.isEmpty()) {
            askAnExpertAnsUserPosts.clear();
            askAnExpertAnsUserPosts.addAll(defaultItems);
        } else {
            final List<UserPost> matchingPosts = new ArrayList<>();

            final String filternewFilterString=query.toLowerCase();
            for (UserPost eledata : defaultItems) {
                if (eledata.postedText.toLowerCase().contains(filternewFilterString))
                {
                    matchingPosts.add(eledata);
                }
            }
            askAnExpertAnsUserPosts.clear();
            askAnExpertAnsUserPosts.addAll(matchingPosts);
        }
        notifyDataSetChanged();
    }
}
