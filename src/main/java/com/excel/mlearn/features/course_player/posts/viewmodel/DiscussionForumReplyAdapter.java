/*
 * Binds the replies of one discussion post to a RecyclerView, showing each reply's text, date and
 * author. The displayed list comes from the constructor or updateDataSet, while defaultItems keeps
 * every reply seen so far for filter to search. Row bindings also store values and label strings
 * as view tags alongside the visible text.
 */
package com.excel.mlearn.features.course_player.posts.viewmodel;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists replies to one discussion post.
 */
public class DiscussionForumReplyAdapter extends RecyclerView.Adapter<DiscussionForumReplyAdapter.MyViewHolder> {


    /**
     * Held by reference; filter clears and refills whichever list updateDataSet or the constructor
     * last supplied, so the caller's list changes too.
     */
    List<UserPost> discForumUserPosts;
    Context context;
    String userId;
    ArrayList<String> dataSet;
    protected List<UserPost> defaultItems;

    /**
     * Replaces the list reference and adds its replies missing from the defaultItems snapshot,
     * such as a new reply, so a later filter finds them too. Replies that a filter hid from the
     * list stay in the snapshot.
     */
    public void updateDataSet(List<UserPost> userPosts){
        discForumUserPosts = userPosts;
        for (UserPost userPost : userPosts) {
            // contains goes by UserPost equality, so a reply already in the snapshot is not added
            // a second time; the check walks the whole snapshot for each reply.
            if (!defaultItems.contains(userPost)) {
                defaultItems.add(userPost);
            }
        }
        notifyDataSetChanged();
    }

    public DiscussionForumReplyAdapter(List<UserPost> discForumUserPosts, Context context,String _userId) {
        // The starting list is copied into defaultItems, so later changes to the displayed list
        // leave the snapshot intact.
        this.context = context;
        this.discForumUserPosts = discForumUserPosts;
        this.userId = _userId;
        defaultItems=new ArrayList<>();
        defaultItems.addAll(this.discForumUserPosts);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView postTextView,postedDate,postedBy,postedDateText,postedByText;
        RelativeLayout discussionForumListItemInnerRelyout;
        View view;
        View seperatorView;
        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            postTextView = (TextView)view.findViewById(R.id.discusionForumListItemTextView);
            seperatorView = (View)view.findViewById(R.id.replySeparatorView);
            postedDate = (TextView)view.findViewById(R.id.createdDate);
            postedBy = (TextView)view.findViewById(R.id.createdBy);
            discussionForumListItemInnerRelyout = (RelativeLayout)view.findViewById(R.id.discussionForumReplyListItemInnerRelyout);

            postedDateText=(TextView)view.findViewById(R.id.createdDateText);
            postedByText=(TextView)view.findViewById(R.id.createdByText);
        }
    }



    @Override
    public int getItemCount() {
        return discForumUserPosts.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserPost userPost = discForumUserPosts.get(position);
        // The result of stringHtml is used both for the tag and for the displayed text.
        String postTextStr = CoursePlayerConstants.stringHtml(userPost.postedText);
        // Values also go into tags keyed by R.id.textValue, and label strings under
        // R.id.textAndThemeStyles.
        holder.postTextView.setTag(R.id.textValue,postTextStr);
        holder.postTextView.setText(postTextStr);
        // Only the last reply hides its separator; the visible case is set explicitly because a
        // recycled holder may previously have been the last row.
        if (position == discForumUserPosts.size() - 1){
            holder.seperatorView.setVisibility(View.GONE);
        }else{
            holder.seperatorView.setVisibility(View.VISIBLE);
        }
        holder.postedDate.setTag(R.id.textAndThemeStyles,context.getResources().getString(R.string.ask_an_expert_askedBy_text));
        holder.postedDate.setTag(R.id.textValue,userPost.postCreatedDate);
        // The created date is displayed exactly as stored, with no reformatting.
        holder.postedDate.setText(userPost.postCreatedDate);

        holder.postedBy.setTag(R.id.textValue,userPost.postCreatedBy);

        // The context must be an AppCompatActivity for this cast to succeed.
        holder.postedDateText.setTag(R.id.textValue,((AppCompatActivity)context).getResources().getString(R.string.askAnExpert_RepliedDate));
        holder.postedDateText.setText(R.string.askAnExpert_RepliedDate);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.discussionForumListItemInnerRelyout.getLayoutParams();
        holder.postedBy.setTag(R.id.textAndThemeStyles,context.getResources().getString(R.string.ask_an_expert_askedBy_text));
        holder.postedBy.setTag(R.id.textValue,userPost.postCreatedBy);
        holder.postedBy.setText(userPost.postCreatedBy);
        holder.discussionForumListItemInnerRelyout.setLayoutParams(layoutParams);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discussionforum_reply_listitem, parent, false);

        return new MyViewHolder(itemView);
    }
    /**
     * An empty query shows every reply in defaultItems, including ones the current list no longer
     * holds; otherwise replies whose postedText contains the query, ignoring case, are kept in
     * snapshot order.
     */
    public void filter(final String query) {
        if (query.isEmpty()) {
            discForumUserPosts.clear();
            discForumUserPosts.addAll(defaultItems);
        } else {
            final List<UserPost> matchingPosts = new ArrayList<>();

            final String filternewFilterString=query.toLowerCase();
            for (UserPost eledata : defaultItems) {
                if (eledata.postedText.toLowerCase().contains(filternewFilterString))
                {
                    matchingPosts.add(eledata);
                }
            }
            // The held list is cleared and refilled in place, so a list that cannot be modified
            // makes this call throw.
            discForumUserPosts.clear();
            discForumUserPosts.addAll(matchingPosts);
        }
        notifyDataSetChanged();
    }
}
