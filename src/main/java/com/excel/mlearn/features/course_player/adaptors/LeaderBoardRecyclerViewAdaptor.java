/*
 * Fills a leaderboard list in which each row shows a user's name, points followed by a localized
 * suffix, rank, and a round profile picture. The list arrives through setDataList after
 * construction, and the adapter reports zero items until then. Pictures load through Picasso into
 * a RoundedImageBitmapTarget that is stored as the image view's tag. When a recycled row is bound
 * to a user without a picture, that tag lets it cancel the earlier load.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.excel.mlearn.R;
import com.excel.mlearn.core.CircularNetworkImageView;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.entities.LeaderboardModelClass;
import com.excel.mlearn.features.utilities.RoundedImageBitmapTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class LeaderBoardRecyclerViewAdaptor extends RecyclerView.Adapter<LeaderBoardRecyclerViewAdaptor.MyViewHolder> {

    ArrayList<LeaderboardModelClass> leaderBoardList;
    Context context;
    private ImageLoader mImageLoader;

    public LeaderBoardRecyclerViewAdaptor(Context context) {
        this.context = context;

    }

    /**
     * The list is kept by reference, and no change is signalled to the RecyclerView here.
     */
    public void setDataList(ArrayList<LeaderboardModelClass> leaderBoardList) {
        this.leaderBoardList = leaderBoardList;
    }

    @Override
    public int getItemCount() {
        return leaderBoardList != null ? leaderBoardList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A null entry leaves the holder's views exactly as its previous bind left them.
        if (leaderBoardList.get(position) != null) {
            LeaderboardModelClass lmc = leaderBoardList.get(position);
            holder.leaderBoardUserNameTextView.setText(lmc.name);

            double mPoints;
            try {
                mPoints = Double.parseDouble(lmc.points);
            } catch (NumberFormatException | NullPointerException e) {
                mPoints = 0;
            }

            // The raw points string is shown as it is, so "120" becomes "120 " followed by the
            // points_text string, and a null value prints "null".
            holder.leaderBoardPointsTextView.setText(lmc.points + " " + context.getResources().getString(R.string.points_text));
            holder.leaderBoardPositionTextView.setText(String.valueOf(lmc.position));
            String path = lmc.imageURL;

            // With no URL, any pending load tied to this holder's previous target is cancelled.
            // This stops a late bitmap for an earlier user from replacing the placeholder.
            if (path == null ||  path.length() == 0) {
                Object previousTarget = holder.leaderboardImageView.getTag();
                if (previousTarget instanceof RoundedImageBitmapTarget) {
                    Picasso.with(context).cancelRequest((RoundedImageBitmapTarget) previousTarget);
                }
                holder.leaderboardImageView.setImageResource(R.drawable.ic_user_pic);
            } else {
                int placeHolderDrawable = R.drawable.ic_user_pic;
                // getDimension returns pixels as a float, which is truncated here so the picture
                // is resized to a square of that many pixels.
                final int dimSize = (int)(context.getResources().getDimension(R.dimen.DP_60));

                // Any path containing "http" anywhere is taken as absolute. Every other path is
                // prefixed with the download base path.
                if (!path.contains("http")) {
                    path = Constants.ISARAS_IMAGE_DOWNLOAD_PATH + path;
                }
                // Only spaces are percent-encoded, so "my pic.png" becomes "my%20pic.png" and
                // other characters pass through unchanged.
                path = path.replaceAll(" ", "%20");

                RequestCreator request = Picasso.with(context).load(path).resize(dimSize, dimSize)
                        .placeholder(placeHolderDrawable)
                        .error(placeHolderDrawable);

                // Each bind creates a new target, and the tag set below is what the empty-URL
                // branch later finds and cancels.
                RoundedImageBitmapTarget roundedImageBitmapTarget = new RoundedImageBitmapTarget(context, holder.leaderboardImageView);

                request.into(roundedImageBitmapTarget);
                holder.leaderboardImageView.setTag(roundedImageBitmapTarget); // keep a strong reference so the target is not garbage collected
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_leaderboard_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the four row views once per holder so binds reuse them without searching again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView leaderBoardUserNameTextView;
        public TextView leaderBoardPointsTextView;
        public TextView leaderBoardPositionTextView;
        public CircularNetworkImageView leaderboardImageView;
        public MyViewHolder(View itemView) {
            super(itemView);

            leaderBoardUserNameTextView = (TextView) itemView.findViewById(R.id.leaderBoardUserNameTextView);
            leaderBoardPointsTextView = (TextView) itemView.findViewById(R.id.leaderBoardUserPointsTextView);
            leaderBoardPositionTextView = (TextView) itemView.findViewById(R.id.leaderBoardUserPositionTextView);
            leaderboardImageView = (CircularNetworkImageView) itemView.findViewById(R.id.leaderBoardUserImageView);
        }
    }

}
