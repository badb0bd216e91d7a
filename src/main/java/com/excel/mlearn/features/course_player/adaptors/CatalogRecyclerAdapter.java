/*
 * Binds catalog rows showing a course's title, HTML description, enrolled, completed and gold-coin
 * counts, and its logo. The holder constructor does the per-row setup that does not depend on
 * data: it tints the completed-count badge, shows or hides the gold-coin views from an application
 * feature flag, and shows a tinted placeholder. onBindViewHolder then fills the text and starts
 * the Picasso logo load, or cancels it when there is no logo. Taps reach the ClickListener with
 * the adapter position.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatalogRecyclerAdapter extends RecyclerView.Adapter<CatalogRecyclerAdapter.ViewHolder>
{
    private List<CatalogElement> catalogElementList;
    private Context context;
    int lastPosition = -1;

    private ClickListener clickListener;

    public CatalogRecyclerAdapter(Context context)
    {
        this.context  = context;
    }
    public void setCatalogElementList(List<CatalogElement> catalogElementList) {
        this.catalogElementList = catalogElementList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_catalog_recycler_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        CatalogElement element = catalogElementList.get(position);

        holder.catalogTitle.setText(element.node.name);

        // Html.fromHtml with a mode flag exists from API 24 (N), and older devices use the
        // single-argument form. Both parse the description after CoursePlayerConstants.stringHtml
        // has processed it.
        Spanned descriptionSpanned;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            descriptionSpanned =  Html.fromHtml(CoursePlayerConstants.stringHtml(element.node.description),Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            descriptionSpanned =  Html.fromHtml(CoursePlayerConstants.stringHtml(element.node.description));
        }
        holder.catalogDescription.setText(descriptionSpanned);

        // Enrolled and gold-coin counts are shown as plain numbers, so 1200 appears as "1200". The
        // completed count instead goes through Constants.getCountStringFormat.
        String count = element.node.enrolledUserCount+"";
        holder.usersEnrolledCountText.setText(count);
        String goldenCoinsCount = element.node.goldCoins + "";
        holder.goldCoinsCountText.setText(goldenCoinsCount);
        String usersCompletedCount = Constants.getCountStringFormat(element.node.userCompletedCount);
        holder.usersCompletedCountText.setText(usersCompletedCount);

        // A null path and an empty path both lead to the tinted placeholder; only a non-empty path
        // triggers a download.
        if(element.node.logoPath != null)
        {
            if(element.node.logoPath.length() > 0)
            {
                if(!element.node.logoPath.contains("http://") && !element.node.logoPath.contains("https://"))
                {
                    // Writes the absolute URL back into the node, so a second bind finds the
                    // scheme and does not prefix it again.
                    element.node.logoPath = CoursePlayerConstants.LMS_VD_URL + element.node.logoPath;
                }
                // Spaces become "%20", so "img/a b.png" becomes "img/a%20b.png".
                String imagePath =  element.node.logoPath.replaceAll(" ", "%20");
                // The loading placeholder here is the untinted ic__placeholder, unlike the tinted
                // one used when there is no logo.
                Picasso.with(context).load(imagePath)
                        .placeholder(this.context.getResources().getDrawable(R.drawable.ic__placeholder))
                        .into(holder.catalogImageView);
            }
            else
            {
                // Cancels any load still pending for this recycled view, so it cannot replace the
                // placeholder afterwards.
                Picasso.with(context).cancelRequest(holder.catalogImageView);
                Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder);
                placeholder = Drawables.getSecondaryTintAppliedDrawable(context, placeholder);
                holder.catalogImageView.setImageDrawable(placeholder);
            }
        }
        else
        {
            Picasso.with(context).cancelRequest(holder.catalogImageView);
            Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder);
            placeholder = Drawables.getSecondaryTintAppliedDrawable(context, placeholder);
            holder.catalogImageView.setImageDrawable(placeholder);
        }
    }

    @Override
    public int getItemCount() {

        if(catalogElementList == null)
        {
            return 0;
        }
        return catalogElementList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView catalogTitle;
        public TextView catalogDescription;
        public ImageView catalogImageView;
        View view;
        public TextView usersEnrolledCountText,usersEnrolledText;
        public TextView usersCompletedCountText,userCompletedText;
        public TextView goldCoinsCountText,goldText;
        public ViewHolder(View view)
        {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            catalogTitle = (TextView) view.findViewById(R.id.catalog_row_title);
            catalogDescription = (TextView) view.findViewById(R.id.catalog_row_content);
            usersEnrolledCountText = (TextView) view.findViewById(R.id.catalog_row_enrolled_count);
            usersEnrolledText = (TextView)view.findViewById(R.id.users_enrolled_text);

            usersCompletedCountText = (TextView)view.findViewById(R.id.user_completed_count);
            // The cast requires the badge's background in the layout to be a GradientDrawable. Its
            // fill is set to the theme's secondary_color.
            GradientDrawable bgShape = (GradientDrawable) usersCompletedCountText.getBackground();
            bgShape.setColor(Drawables.getThemeColor(context,R.attr.secondary_color));
            userCompletedText = (TextView)view.findViewById(R.id.user_completed_text);
            goldCoinsCountText = (TextView)view.findViewById(R.id.gold_coins_count);
            goldText = (TextView)view.findViewById(R.id.gold_coins_text);

            // The flag is read once per holder, at creation. Rows are not re-checked on bind, so a
            // holder keeps the visibility it was created with.
            if(!ApplicationSettings.getInstance(context).applicationFeaturesObj.isShowPointsMyActiviriesEnabled)
            {
                goldCoinsCountText.setVisibility(View.GONE);
                goldText.setVisibility(View.GONE);
            }
            else
            {
                goldCoinsCountText.setVisibility(View.VISIBLE);
                goldText.setVisibility(View.VISIBLE);
            }
            catalogImageView = (ImageView) view.findViewById(R.id.catalog_row_image);
            // Gives new rows a placeholder before their first bind.
            Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder);
            placeholder = Drawables.getSecondaryTintAppliedDrawable(context,placeholder);
            catalogImageView.setImageDrawable(placeholder);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            // clickListener must be set before a row is tapped, since it is called without a null
            // check.
            clickListener.onItemClick(position,view);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
