/*
 * Fills a RecyclerView with CourseElement rows, using one row layout for two kinds of entry. A
 * node with an empty asset link is shown as a plain, non-clickable heading. Any other node is
 * shown as a clickable item with a completion icon and separator lines. The row whose node orderId
 * equals the initial selection is highlighted. Taps are passed, with the adapter position, to the
 * ClickListener set through setOnItemClickListener.
 */
package com.excel.mlearn.features.scorm_player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view_model.CourseElement;

import java.util.List;

public class ScoPlayerRightSectionRecyclerAdapter
        extends RecyclerView.Adapter<ScoPlayerRightSectionRecyclerAdapter.ViewHolder> {
    private List<CourseElement> courseElementList;
    private ClickListener clickListener;
    private Context context;
    /**
     * Compared with each node's orderId, not with the row's position in the list.
     */
    private int initialSelectedPosition;

    public ScoPlayerRightSectionRecyclerAdapter(Context context, List<CourseElement> courseElementList, int initialSelectedPosition){
        this.context=context;
        this.courseElementList=courseElementList;
        this.initialSelectedPosition=initialSelectedPosition;
    }

    /**
     * Only swaps the list reference; the adapter sends no change notification itself, so the
     * visible rows stay as they are until a notify call is made.
     */
    public void updateList(List<CourseElement> courseElementList) {
        this.courseElementList=courseElementList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView nodeName;
        public ConstraintLayout rowLayout;
        public ConstraintLayout resourcRowLayout;
        public View separatorLineTop;
        public View separatorLineBottom;
        public View separatorLineHorizontal;
        public ImageView completedIcon;
        public View view;

        public ViewHolder(View view) {
            super(view);
            this.view=view;
            this.title = (TextView) view.findViewById(R.id.name);
            this.nodeName = (TextView) view.findViewById(R.id.node_name);
            this.rowLayout =(ConstraintLayout) view.findViewById(R.id.row_container);
            this.resourcRowLayout=(ConstraintLayout) view.findViewById(R.id.resource_row_container);
            this.separatorLineTop=view.findViewById(R.id.separatorLineTop);
            this.separatorLineBottom=view.findViewById(R.id.separatorLineBottom);
            this.separatorLineHorizontal=view.findViewById(R.id.separatorLineHorizontal);
            this.completedIcon=(ImageView) view.findViewById(R.id.completed_status_icon);
            // Every new holder tints its own copy of the verify icon white before setting it on
            // the completed icon.
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_verify);
            icon.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            this.completedIcon.setImageDrawable(icon);
            resourcRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current place in the list.
                    // setOnItemClickListener has to be called before any row is tapped, because
                    // clickListener is used here without a check.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position, view);
                }
            });
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scoplayer_right_section_list_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
            CourseElement model=courseElementList.get(position);
            // Only item rows can be highlighted; a heading never is, even if its orderId matches.
            if(initialSelectedPosition==model.node.orderId && !model.node.assetLink.isEmpty()) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#FF848586"));
                holder.resourcRowLayout.setBackgroundColor(Color.parseColor("#FF848586"));
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // Holders are recycled, so the normal colours must be set again here, or a row
                // reused from the highlighted one would keep its highlight.
                holder.rowLayout.setBackgroundColor(Color.parseColor("#20292e"));
                holder.resourcRowLayout.setBackgroundColor(Color.parseColor("#20292e"));
                holder.title.setTextColor(Color.rgb(162, 162, 162));
                holder.separatorLineTop.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.separatorLineBottom.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.separatorLineHorizontal.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The row is tagged with the node's orderId, not with its adapter position.
            holder.resourcRowLayout.setTag(model.node.orderId);
            // All three separators are first made visible, because a recycled holder may still
            // have them hidden from an earlier row.
            holder.separatorLineTop.setVisibility(View.VISIBLE);
            holder.separatorLineBottom.setVisibility(View.VISIBLE);
            holder.separatorLineHorizontal.setVisibility(View.VISIBLE);
            // A heading shows only nodeName and hides the item layout. setClickable(false) stops
            // the row from handling taps.
            if(model.node.assetLink.isEmpty()) {
                holder.nodeName.setText(model.node.name);
                holder.nodeName.setTextColor(Color.rgb(162,162,162));
                holder.nodeName.setVisibility(View.VISIBLE);
                holder.rowLayout.setVisibility(View.GONE);
                holder.resourcRowLayout.setClickable(false);
                holder.separatorLineTop.setVisibility(View.INVISIBLE);
                holder.separatorLineBottom.setVisibility(View.INVISIBLE);
                holder.separatorLineHorizontal.setVisibility(View.INVISIBLE);
                holder.completedIcon.setVisibility(View.INVISIBLE);

            } else {
                holder.title.setText(model.node.name);
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.nodeName.setVisibility(View.GONE);
                holder.resourcRowLayout.setClickable(true);
                if(model.node.isComplete) {
                    holder.completedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.completedIcon.setVisibility(View.INVISIBLE);
                }
                // The bottom separator is hidden on the last row and above a heading. For example,
                // with rows [item, heading, item], row 0 hides its line because row 1 is a
                // heading, and row 2 hides its line because it is last.
                if (position == courseElementList.size() - 1) {
                    holder.separatorLineBottom.setVisibility(View.INVISIBLE);
                } else {
                    holder.separatorLineBottom.setVisibility(View.VISIBLE);
                    if(courseElementList.get(position+1)!=null && courseElementList.get(position+1).node.assetLink.isEmpty()){
                        holder.separatorLineBottom.setVisibility(View.INVISIBLE);
                    }
                }
            }

    }


    @Override
    public int getItemCount() {
        // Throws if no list was given, since the list is used here without a null check.
        return courseElementList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(ScoPlayerRightSectionRecyclerAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
