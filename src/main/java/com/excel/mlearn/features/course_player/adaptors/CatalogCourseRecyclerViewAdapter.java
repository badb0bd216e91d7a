/*
 * Binds catalog course cells, each with a course logo and name, from a list set through
 * setCatalogElementList. Logos load through Picasso, with relative paths made absolute against
 * CoursePlayerConstants.LMS_VD_URL. A missing logo shows a secondary-tinted placeholder instead.
 * Taps are reported to the ClickListener with the row's adapter position.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatalogCourseRecyclerViewAdapter extends RecyclerView.Adapter<CatalogCourseRecyclerViewAdapter.ViewHolder>
{
    private List<CatalogElement> catalogElementList;
    private Context context;
    private ClickListener clickListener;
    public CatalogCourseRecyclerViewAdapter( Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_catalog_course_view_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        CatalogElement element = catalogElementList.get(position);
        ImageLoader.getInstance();

        // The tinted placeholder serves as Picasso's loading image and its error image. Each cell
        // therefore shows it until a logo arrives, and keeps it if the load fails.
        Drawable placeholder = context.getResources().getDrawable(R.drawable.ic__placeholder_gen);
        placeholder = Drawables.getSecondaryTintAppliedDrawable(context,placeholder);

        // Empty paths and the literal text "null" both count as no logo. The pending Picasso load
        // for this recycled view is cancelled first, so an earlier row's image cannot land on top
        // of the placeholder.
        if(element.node.logoPath.isEmpty() || element.node.logoPath.equals("null"))
        {
            Picasso.with(context).cancelRequest(holder.courseImageView);
            holder.courseImageView.setImageDrawable(placeholder);
        }
        else
        {
            if(!element.node.logoPath.contains("http://") && !element.node.logoPath.contains("https://"))
            {
                // Writes the absolute URL back into the node. Later binds of the same element skip
                // the prefixing because the path then contains the scheme.
                element.node.logoPath = CoursePlayerConstants.LMS_VD_URL + element.node.logoPath;
            }
            // Encodes spaces only, so "logos/my course.png" becomes "logos/my%20course.png"; other
            // characters pass through as they are.
            String imagePath =  element.node.logoPath.replaceAll(" ", "%20");
            Picasso.with(context)
                    .load(imagePath)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(holder.courseImageView);
        }
        holder.courseNameText.setText(element.node.name);
    }

    @Override
    public int getItemCount() {
        if(catalogElementList == null)
        {
            return 0;
        }
        return catalogElementList.size();
    }

    /**
     * Stores the reference only; the caller must notify the adapter to refresh.
     */
    public void setCatalogElementList(List<CatalogElement> catalogElementList) {
        this.catalogElementList = catalogElementList;
    }

    public void setOnItemClickListener(ClickListener clickListener)
    {

        this.clickListener = clickListener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView courseImageView;
        TextView courseNameText;
        public ViewHolder(View itemView) {
            super(itemView);
            // Taps on the whole cell go to onClick below, which needs clickListener to be set
            // first.
            itemView.setOnClickListener(this);
            courseImageView = (ImageView)itemView.findViewById(R.id.course1_image);
            courseNameText = (TextView)itemView.findViewById(R.id.course1_text);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            clickListener.onItemClick(position,view);
        }
    }
    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
