/*
 * Displays a horizontal list of CreateContent items as rows, each with a name and a document-type
 * icon, and reports taps back to a listener. onCreateViewHolder inflates a row, and the ViewHolder
 * looks up its two views and registers itself for clicks. onBindViewHolder fills those views from
 * the item at the bound position. A tap goes from ViewHolder.onClick to the ClickListener passed
 * to setOnItemClickListener, so that listener must be set before any row is clicked.
 */
package com.excel.mlearn.features.dashboard_tiles.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.view_model.CreateContent;

import java.util.List;

public class CreateContentRecyclerViewAdapter extends RecyclerView.Adapter<CreateContentRecyclerViewAdapter.ViewHolder>{

    /**
     * Stored by reference from the constructor; getItemCount and onBindViewHolder both read it, so
     * changes to the list need a matching notify call on the adapter.
     */
    private List<CreateContent> horizontalList;
    public CreateContentRecyclerViewAdapter.ClickListener clickListener;
    Context context;

    public CreateContentRecyclerViewAdapter(Context context,List<CreateContent> horizontalList) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public CreateContentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_horizontal_recycler_view_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        final CreateContent createContent = horizontalList.get(position);

        holder.textView.setText(createContent.name);
        String url = createContent.link;
        // The icon depends on the type Constants.getDocumentType derives from the item's link.
        // Each branch calls it again with the same url, and the first matching type wins.
        if (Constants.getDocumentType(url) == Constants.DOC_TYPE.VIDEO) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_video));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.AUDIO) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_audio));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.WORD_DOC) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_word_doc));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.WORD_PPT) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_ppt_doc));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.WORD_EXCEL) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_excel_doc));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.PDF) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_pdf));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.HTML) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_html));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.IMAGE) {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_image));
        } else if (Constants.getDocumentType(url) == Constants.DOC_TYPE.TEXT) {
            // TEXT gets the same default icon as the final else, which covers every type not
            // listed here.
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
        } else {
            holder.recentUploadedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
        }
    }

    public void setOnItemClickListener(ClickListener clickListener){
        this.clickListener=clickListener;
    }

    public interface ClickListener{
        void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount(){
        return horizontalList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView textView;
        public ImageView recentUploadedImage;

        public ViewHolder(View view){
            super(view);

            textView=(TextView)view.findViewById(R.id.horizontal_text);
            recentUploadedImage=(ImageView)view.findViewById(R.id.horizontal_image_view);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, which can differ
            // from the position bound earlier if items moved; the listener receives it unchanged.
            int pos=getAdapterPosition();

            clickListener.onItemClick(pos,v);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a recycled holder is only
        // reused for the same position. onCreateViewHolder ignores the type and inflates the same
        // layout each time.
        return position;
    }

}
