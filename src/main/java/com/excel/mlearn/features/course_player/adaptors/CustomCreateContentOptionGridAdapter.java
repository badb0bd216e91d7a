/*
 * Shows a dialog's option grid, where each row takes its title from itemsList and its icon from
 * its position: 0 camera, 1 document, 2 audio, 3 video. A tap passes the row's adapter position to
 * the registered ClickListener and then dismisses the Dialog given to the constructor.
 * setClickListener has to be called before the first tap, because onClick calls the listener
 * without checking it.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;

import java.util.ArrayList;

/**
 * Adapter for pop up grid.
 */
public class CustomCreateContentOptionGridAdapter extends RecyclerView.Adapter<CustomCreateContentOptionGridAdapter.ViewHolder> {

    Context context;
    ArrayList<String> itemsList;
    ClickListener clickListener;
    Dialog alert;

    public CustomCreateContentOptionGridAdapter(Context context, ArrayList<String> itemsList, Dialog alert) {
        this.context = context;
        this.itemsList = itemsList;
        this.alert = alert;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The icon depends only on the position, not on the title text, so itemsList must be in
        // camera, document, audio, video order. Rows past index 3 keep the icon from the row
        // layout.
        if (position == 0) {
            holder.imgView.setImageResource(R.drawable.ic_v2_select_camera);
        } else if (position == 3) {
            holder.imgView.setImageResource(R.drawable.ic_v2_select_video);
        } else if (position == 1) {
            holder.imgView.setImageResource(R.drawable.ic_v2_select_doc);
        } else if (position == 2) {
            holder.imgView.setImageResource(R.drawable.ic_v2_select_audio);
        }

        // Titles are read by index, so there is one row per string and duplicate strings simply
        // give duplicate rows.
        holder.create_content_pop_up_row_title.setText(itemsList.get(position));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).
                inflate(R.layout.create_content_pop_up_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position and never shows another row's icon.
        return position;
    }

    /**
     * Interface to get the click inside the grid menu
     */
    public interface ClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgView;
        TextView create_content_pop_up_row_title;

        public ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.create_content_pop_up_row_image);
            create_content_pop_up_row_title = itemView.findViewById(R.id.create_content_pop_up_row_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a change is pending,
            // and that value is passed to the listener as it is.
            int pos = getAdapterPosition();
            clickListener.onItemClick(pos);
            // The listener runs before the dismiss, so it still sees the dialog open.
            alert.dismiss();
        }
    }
}
