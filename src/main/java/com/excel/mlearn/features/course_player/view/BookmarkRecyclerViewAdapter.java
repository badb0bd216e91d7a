/*
 * Adapter that shows a list of Bookmarks, one row each with the bookmark name and an icon tinted
 * with a theme colour. Each row's holder listens for taps and long presses and forwards them with
 * the adapter position to the BookmarkClickListener set by the owner. setBookmarkList only swaps
 * the reference, so the caller must notify the adapter for rows to redraw.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view_model.Bookmarks;

import java.util.List;

public class BookmarkRecyclerViewAdapter extends RecyclerView.Adapter<BookmarkRecyclerViewAdapter.MyViewHolder> {
    private List<Bookmarks> bookmarkList;
    private LayoutInflater inflator;

    private Context context;
    /**
     * Each adapter instance holds its own listener.
     */
    private BookmarkClickListener clickListener = null;
    public BookmarkRecyclerViewAdapter(Context context) {
        this.context = context;
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setBookmarkList(List<Bookmarks> bookmarkList) {
        this.bookmarkList = bookmarkList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return bookmarkList != null ? bookmarkList.size() : 0;
    }

    public void setOnItemClickListener(BookmarkClickListener bookmarkClickListener) {
        this.clickListener = bookmarkClickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the name is bound; the icon tint is set once when the holder is created.
        Bookmarks currentBookmark = bookmarkList.get(position);

        holder.nodeName.setText(currentBookmark.name);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflator.inflate(R.layout.v2_bookmark_list_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    /**
     * Adds nothing to BookmarkClickListener; it is only an alias name for the same callbacks.
     */
    public interface ClickListener extends BookmarkClickListener {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        ImageView imgView;
        public TextView nodeName;
        public TextView bookmarkIndicatorText;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            nodeName = (TextView) itemView
                    .findViewById(R.id.bookmark_title);
            imgView = (ImageView) itemView
                    .findViewById(R.id.bookmark_image);
            // SRC_IN replaces the icon's colours with the theme colour and keeps its shape.
            imgView.setColorFilter(context.getResources().getColor(
                    R.color.theme_ipru_primary), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {

                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row being
                // removed, so listeners may receive that value.
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(getAdapterPosition(), v);
            }
            // Returning true consumes the long press, so onClick does not also fire when the
            // finger is lifted.
            return true;
        }
    }

    public interface BookmarkClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int pos, View view);
    }
}
