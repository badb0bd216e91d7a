/*
 * Shows course elements as rows with a title, an HTML description that collapses to three lines
 * with a more/less toggle, a gold coin count, an optional progress bar and a logo loaded through
 * Picasso. Binding reads each element's node and hands work that needs measured sizes to one-shot
 * view tree listeners. A global layout listener decides whether the toggle icon is needed, and a
 * pre-draw listener sizes the progress bar. Expanded and ellipsized state lives on the
 * ProgramCellViewHolder, and expandOrCollapseLayout applies it to the description. Taps on a row,
 * its title or its description reach the adapter's ClickListener with the adapter position.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.course_player.view_model.Node;
import com.excel.mlearn.features.custom_layouts.CustomProgressBar;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProgramListingRecyclerAdapter extends RecyclerView.Adapter<ProgramListingRecyclerAdapter.ProgramCellViewHolder> {
    /**
     * Required at construction. getItemCount reads its size directly, so it cannot be null.
     */
    private List<CourseElement> courseElementArray;
    private ClickListener clickListener;

    private Context context;

    /**
     * Set to the position of each bind.
     */
    int lastPosition = -1;
    public ProgramListingRecyclerAdapter(Context context, List<CourseElement> courseElementArray) {
        this.courseElementArray = courseElementArray;
        this.context = context;
    }

    @Override
    public ProgramCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_cell_program_list_item, parent, false);
        return new ProgramCellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProgramCellViewHolder holder, int position) {
        // A null node leaves the row's views as they were bound for an earlier position.
        Node node = courseElementArray.get(position).node;
        if(node != null){

            holder.labelText.setText(CoursePlayerConstants.stringHtml(node.name));


            Spanned spdhtml;
            // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spdhtml = Html.fromHtml(CoursePlayerConstants.stringHtml(node.description),Html.FROM_HTML_MODE_LEGACY);
            } else {
                spdhtml = Html.fromHtml(CoursePlayerConstants.stringHtml(node.description));
            }
            holder.descriptionText.setText(spdhtml);

            // The TextView has no Layout until it has been laid out, so the check waits for the
            // next global layout. It removes itself on the first call, so it runs once per bind.
            holder.descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    holder.descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = holder.descriptionText.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // When collapsed, a truncated last line has an ellipsis count above 0.
                            // When expanded, any text over 2 lines keeps the icon so the user can
                            // collapse it. For example, collapsed text ending in an ellipsis shows
                            // the icon, while expanded text of 2 lines hides it.
                            if (layout.getEllipsisCount(lines - 1) > 0 || (lines > 2 && holder.isExpanded)) {
                                holder.moreIcon.setVisibility(View.VISIBLE);
                                holder.view.requestLayout();
                                holder.isEllipsed = true;
                            }else {
                                holder.moreIcon.setVisibility(View.GONE);
                                holder.isEllipsed = false;
                            }
                        }
                    }
                }
            });

            holder.goldCoinsCountText.setText( "" +node.goldCoins);

            // isEllipsed still holds the result of this holder's last layout check, possibly for
            // another item. This is a provisional state that the listener above corrects.
            if(holder.isEllipsed){
                holder.moreIcon.setVisibility(View.VISIBLE);
            }else{
                holder.moreIcon.setVisibility(View.GONE);
            }

            // Applies the holder's current isExpanded, which carries over when the holder is
            // recycled.
            expandOrCollapseLayout(holder);
            // A fresh listener on each bind replaces the previous one and captures this holder.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The expanded flag belongs to the holder, not the item, so it stays with the
                    // holder when it is recycled.
                    holder.isExpanded = !holder.isExpanded;
                    expandOrCollapseLayout(holder);
                }
            };
            holder.moreIcon.setOnClickListener(onClickListener);

            // Read as a value from 0 to 100.
            double progressPercent = node.nodeCompletionPercentage;

            if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isProgressBarRequired) {
                // Clears the previous item's progress before the new width is known.
                holder.progressBar.resetProgressBar();
                // The bar's width is known only after measuring, so it is filled just before the
                // first draw. For example, a 400 px bar at 25 percent gets a 100 px fill and the
                // label 25. Returning false cancels that draw pass so the updated bar is drawn on
                // the next one.
                holder.progressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        holder.progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        int width = holder.progressBar.getMeasuredWidth();

                        holder.progressBar.setProgressWidth(width * progressPercent/100,(width),""+(int)progressPercent);
                        return false;
                    }
                });
                // Shows the tinted placeholder, which the logo block below may replace.
                Drawable placeholderIcon = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
                holder.program_image.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, placeholderIcon));
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if(node.logoPath != null && node.logoPath.length() > 0) {

                // Relative paths get LMS_VD_URL prepended, and the result is written back to
                // node.logoPath. A later bind of the same node then sees an absolute URL and does
                // not prefix it again.
                if (!(node.logoPath.contains("http://") || node.logoPath.contains("https://"))) {
                    node.logoPath = CoursePlayerConstants.LMS_VD_URL + node.logoPath;
                }
                // Only spaces are encoded, so a b.png becomes a%20b.png; other characters pass
                // through unchanged.
                String url = node.logoPath.replaceAll(" ", "%20");
                Drawable placeholderIcon = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
                Picasso.with(context)
                        .load(url)
                        .placeholder(Drawables.getSecondaryTintAppliedDrawable(context, placeholderIcon))
                        .into(holder.program_image);
            } else {
                // Cancels a load still pending from an earlier item on this recycled holder, so it
                // cannot replace the placeholder.
                Picasso.with(context).cancelRequest(holder.program_image);
                Drawable placeholderIcon = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
                holder.program_image.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, placeholderIcon));
            }
        }
        else{
            if (node != null && node.logoPath.length() > 0) {

                if (!(node.logoPath.contains("http://") || node.logoPath.contains("https://"))) {
                    node.logoPath = CoursePlayerConstants.LMS_VD_URL + node.logoPath;
                }
                String url = node.logoPath.replaceAll(" ", "%20");
                Drawable placeholderIcon = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
                Picasso.with(context)
                        .load(url)
                        .placeholder(Drawables.getSecondaryTintAppliedDrawable(context, placeholderIcon))
                        .into(holder.program_image);
            }
        }

        lastPosition = position;
    }

    /**
     * Collapsed shows three lines ending in an ellipsis plus the read-more icon. Expanded raises
     * the limit to 10000 lines with no ellipsis and shows the read-less icon. Both icons are
     * tinted gray.
     */
    public void expandOrCollapseLayout(ProgramCellViewHolder holder){
        Drawable moreIcon = context.getResources().getDrawable(R.drawable.ic_readmore);
        Drawable lessIcon = context.getResources().getDrawable(R.drawable.ic_readless);

        if(holder.isExpanded){
            holder.descriptionText.setEllipsize(null);
            holder.descriptionText.setMaxLines(10000);
            holder.moreIcon.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, lessIcon, R.color.gray));
        }else {
            holder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
            holder.descriptionText.setMaxLines(3);
            holder.moreIcon.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, moreIcon, R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        return courseElementArray.size();
    }

    /**
     * Holds one row's views plus two flags that stay with the holder when it is reused for other
     * positions.
     */
    public class ProgramCellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView program_image;
        public TextView labelText, descriptionText;
        public TextView goldText;
        public TextView goldCoinsCountText;

        public ImageView moreIcon;
        View view;

        public ImageView statusImageView;
        public CustomProgressBar progressBar;
  /**
   * Set by the layout check in onBindViewHolder; true means the toggle icon should show.
   */
  public boolean isEllipsed = false;
        /**
         * Flipped by the more icon. Every new holder starts collapsed.
         */
        public boolean isExpanded = false;

        public ProgramCellViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // The row, title and description all route to onClick. The more icon gets its own
            // listener during binding.
            itemView.setOnClickListener(this);
            labelText = (TextView) itemView.findViewById(R.id.label);
            labelText.setOnClickListener(this);

            descriptionText = (TextView) itemView.findViewById(R.id.categories_row_description);
            descriptionText.setOnClickListener(this);

            goldCoinsCountText = (TextView) itemView.findViewById(R.id.gold_coins_count);

            goldText = (TextView) itemView.findViewById(R.id.gold_coins_text);
            goldText.setText(context.getResources().getString(R.string.gold_coins_text));

            // Read once when the holder is created. If the setting is off, the coin label and
            // count stay hidden, because binding only sets the count text.
            if(!ApplicationSettings.getInstance(context).applicationFeaturesObj.isShowPointsMyActiviriesEnabled){
                goldText.setVisibility(View.GONE);
                goldCoinsCountText.setVisibility(View.GONE);
            }

            moreIcon = (ImageView) itemView.findViewById(R.id.more_icon);

            statusImageView = (ImageView) itemView.findViewById(R.id.imageDateTime);

            progressBar = (CustomProgressBar) itemView.findViewById(R.id.program_progressbar);
            program_image = (ImageView) itemView.findViewById(R.id.program_image);
            Drawable placeholderIcon = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
            program_image.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, placeholderIcon));

        }

        @Override
        public void onClick(View v) {
            // The position may be NO_POSITION (-1) during pending updates and is passed on as is.
            // clickListener must be set before the first tap.
            int position = getAdapterPosition();
            clickListener.onItemClick(position, v);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
