/*
 * Lists discussion forum posts in a RecyclerView and opens a reply screen when a post is tapped.
 * Each bound row stores its post as the item view's tag, and the click handler reads it back to
 * build a DiscussionForumReply fragment with the learner id and app code given to the constructor.
 * Posts can be appended later through updateDataSet, which keeps the filter snapshot in step, and
 * filter rewrites the displayed list from that snapshot.
 */
package com.excel.mlearn.features.course_player.posts.viewmodel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumHome;
import com.excel.mlearn.features.course_player.posts.view.DiscussionForumReply;
import com.excel.mlearn.features.course_player.posts.view.PostsManipulation;

import java.util.ArrayList;
import java.util.List;

public class DiscussionForumAdapter extends RecyclerView.Adapter<DiscussionForumAdapter.MyViewHolder> {

    /**
     * Held by reference: updateDataSet and filter both modify this list in place, which also
     * changes the list the caller passed in.
     */
    List<UserPost> discForumUserPosts;
    Context context;
    // implementing the feature of filter
    protected List<UserPost> defaultItems;
    String LMSUserId;
    private String appCode;

    /**
     * defaultItems is copied here for filter. updateDataSet adds later posts to it.
     */
    public DiscussionForumAdapter(List<UserPost> discForumUserPosts, Context context,String _LMSUserId, String appCodeStr) {
        this.context = context;
        this.discForumUserPosts = discForumUserPosts;
        LMSUserId=_LMSUserId;
        // appCode and LMSUserId are only passed on to DiscussionForumReply when a post is opened.
        appCode = appCodeStr;

        defaultItems = new ArrayList<>();
        defaultItems.addAll(discForumUserPosts);
    }


    ArrayList<String> dataSet;
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserPost userPost = discForumUserPosts.get(position);
        // Html.fromHtml turns the stored markup into plain text, which is trimmed of surrounding
        // whitespace before display.
        holder.postTextView.setText( Html.fromHtml(userPost.postedText).toString().trim());
        holder.postedDate.setText(userPost.postCreatedDate);
        holder.postedBy.setText(userPost.postCreatedBy);
        // The tag lets the listener read the post bound to the row at click time, since holders
        // are recycled and rebound to other posts.
        holder.itemView.setTag(userPost);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPost userPost = (UserPost)view.getTag();
                // The context must be an AppCompatActivity, or this cast throws when a post is
                // tapped.
                FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                FragmentTransaction discusionForumTransaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentById(R.id.discussionForumHomeFrameLayout);
                // Clicks only act while DiscussionForumHome is the fragment in the frame;
                // otherwise nothing happens.
                if(fragment instanceof DiscussionForumHome) {

                    if(Constants.isNetworkAvailable(context)){

                        // The home fragment is hidden rather than replaced, and the transaction
                        // goes on the back stack, so pressing back removes the reply fragment and
                        // shows the home list again.
                        discusionForumTransaction.hide((DiscussionForumHome) fragment);
                        discusionForumTransaction.add(
                                R.id.discussionForumHomeFrameLayout,
                                new DiscussionForumReply(context, userPost,LMSUserId,appCode));
                        discusionForumTransaction.addToBackStack(DiscussionForumHome.class.getName());
                        discusionForumTransaction.commit();
                    }else{
                        Constants.showNoNetworkAvailableMessage(context);
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discussionforum_listitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return discForumUserPosts.size();
    }

    /**
     * Appends to the displayed list, then calls PostsManipulation.recurseSort on the whole list.
     * Posts added here are also added to defaultItems, so a later filter call keeps them.
     */
    public void updateDataSet(List<UserPost> userPosts){
        // Each post is appended as given, with no check against posts already held, so a post
        // passed twice is listed twice.
        for(UserPost up : userPosts){
            discForumUserPosts.add(up);
            defaultItems.add(up);
        }
        PostsManipulation.recurseSort(discForumUserPosts);
        // Sorting the snapshot too keeps filter results in the same order as the full list,
        // because filter walks defaultItems.
        PostsManipulation.recurseSort(defaultItems);
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView postTextView,postedDate,postedBy;
        View view;
        TextView createdByText,createdDateText;
        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            postTextView = (TextView)view.findViewById(R.id.discusionForumListItemTextView);
            postedDate = (TextView)view.findViewById(R.id.createdDate);
            postedBy = (TextView)view.findViewById(R.id.createdBy);

            createdByText=(TextView)view.findViewById(R.id.createdByText);
            // The label texts are fixed, so they are set once per holder rather than on each bind.
            createdByText.setText(context.getResources().getString(R.string.posts_details_potstedby_text_forPost));
            createdDateText=(TextView)view.findViewById(R.id.createdDateText);
            createdDateText.setText(context.getResources().getString(R.string.posts_details_potstedDate_text_forPost));
        }
    }
    /**
     * An empty query restores all loaded posts. Otherwise it keeps posts whose postedText
     * contains the query, ignoring case. The list given to the constructor is cleared and refilled
     * in place.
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
            discForumUserPosts.clear();
            discForumUserPosts.addAll(matchingPosts);
        }
        notifyDataSetChanged();
    }
}
