/*
 * Binds course entities to rows that show the name, the resource count and a checkbox reflecting
 * isChecked. A toggle does not change the entity itself: the adapter hands the entity at that
 * position to the registered listener. The listener may change isChecked and pass a list to
 * updateCourseList, which swaps the list and redraws every row.
 */
package com.excel.mlearn.features.offline_manager.offline_views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.offline_manager.entities.FilterCourseEntity;

import java.util.ArrayList;

/**
 * Lists courses with a count and a checkbox; toggles are forwarded to the adapter's
 * CheckBoxChangeListener.
 */
public class OfflineCourseFilterListRecyclerAdapter extends RecyclerView.Adapter<OfflineCourseFilterListRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored as given, so any changes the caller makes to this list appear at the next bind.
     */
    ArrayList<FilterCourseEntity> courseEntityList;
    /**
     * Held per adapter instance. It must be set before any
     * checkbox is toggled.
     */
    private CheckBoxChangeListener checkBoxChangeListener;

    public OfflineCourseFilterListRecyclerAdapter(Context context, ArrayList<FilterCourseEntity> courseEntityList) {
        this.context = context;
        this.courseEntityList = courseEntityList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_course_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FilterCourseEntity databaseEntity = courseEntityList.get(position);
        holder.courseName.setText(databaseEntity.courseName);
        // Appending "" turns the int into a String; setText given a plain int would treat it as a
        // string resource id.
        holder.courseCount.setText(databaseEntity.resourceCount+"");
        // Clearing first stops setChecked below from firing the listener a recycled holder still
        // carries from the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);//needed
        // Sets both states explicitly, because a recycled checkbox keeps whatever state its
        // previous row left.
        if(databaseEntity.isChecked == true){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener captures the bound position and reports the entity at that index of
                // the current list when the box is toggled.
                checkBoxChangeListener.onItemCheckBoxChangeListener(courseEntityList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return courseEntityList.size();
    }

    public void setOnCheckChangeListener(CheckBoxChangeListener checkBoxChangeListener) {
        this.checkBoxChangeListener = checkBoxChangeListener;
    }

    //UpdateCheckBoxList
    public void updateCourseList(ArrayList<FilterCourseEntity> courseEntityList){
        this.courseEntityList = courseEntityList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView courseName,courseCount;
        private CheckBox checkBox;
        public ConstraintLayout layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.course_layout);
            courseName=itemView.findViewById(R.id.course_name);
            // Placeholder text shown until onBindViewHolder fills in the real values.
            courseName.setText("");
            courseCount=itemView.findViewById(R.id.course_count);
            courseCount.setText("0");
            checkBox=itemView.findViewById(R.id.check_box);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    //Interface CheckBox
    public interface CheckBoxChangeListener{
        /**
         * Receives the entity whose checkbox changed, not the new checked state, which the caller
         * reads or sets itself.
         */
        void onItemCheckBoxChangeListener(FilterCourseEntity filterEntity);
    }
}
