/*
 * Lists knowledge booster resources in a RecyclerView, each row showing the item's name and an
 * icon picked from the document type of its link. The list is handed in through setList and read
 * by getItemCount and onBindViewHolder; a null list shows zero rows. Row taps go to a
 * KnowledgeBoosterGridAdapter.ClickListener set through setOnItemClickListener, with type 0.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;

import java.util.List;

public class AdvanceSearchKnowledgeBoosterAdapter extends RecyclerView.Adapter<AdvanceSearchKnowledgeBoosterAdapter.ViewHolder>
{
    private List<KnowledgeBooster> knowledgeBoosterList;
    private Context context;
    /**
     * Uses KnowledgeBoosterGridAdapter's listener type, not the one declared below. It must be set
     * before a row is tapped, because the click handlers call it without a null check.
     */
    public KnowledgeBoosterGridAdapter.ClickListener clickListener;

    public AdvanceSearchKnowledgeBoosterAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Stores the reference only; the caller must notify the adapter for the RecyclerView to redraw
     * with the new list.
     */
    public void setList(List<KnowledgeBooster> knowledgeBoosterList)
    {
        this.knowledgeBoosterList = knowledgeBoosterList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.advance_search_list_child, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount is 0 for a null list, so this check only matters if a bind happens after
        // the list is cleared.
        if (knowledgeBoosterList != null) {
            KnowledgeBooster knowledgeBooster = knowledgeBoosterList.get(position);
            String link = knowledgeBooster.link;
            holder.TitleTextView.setText(knowledgeBooster.name);
            // Tests the link's document type branch by branch. TEXT and any unmatched type both
            // fall back to ic_v2_default.
            if (Constants.getDocumentType(link) == Constants.DOC_TYPE.VIDEO) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_video));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.AUDIO) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_audio));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.WORD_DOC) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_word_doc));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.WORD_PPT) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_ppt_doc));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.WORD_EXCEL) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_excel_doc));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.PDF) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_pdf));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.HTML) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_html));
            } else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.IMAGE) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_image));
            }
            else if (Constants.getDocumentType(link) == Constants.DOC_TYPE.TEXT) {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
            }
            else {
                holder.resourceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
            }
        }
    }

    @Override
    public int getItemCount() {
        return knowledgeBoosterList == null ? 0 : knowledgeBoosterList.size();
    }

    public void setOnItemClickListener(KnowledgeBoosterGridAdapter.ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView TitleTextView;
        public ImageView resourceImage;
        public ViewHolder(View itemView) {
            super(itemView);
            TitleTextView = (TextView)itemView.findViewById(R.id.resource_name);
            resourceImage = (ImageView) itemView.findViewById(R.id.resource_Image);
            // Passes the row's adapter position, the tapped view and type 0 to clickListener.
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and that value is forwarded unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                   clickListener.onItemClick(position,view,0);
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            clickListener.onItemClick(position,this.itemView,0);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v,int type);
    }

    /**
     * Returns the position as the view type, so every row has its own type and a recycled holder
     * is reused only for the same position. onCreateViewHolder ignores the type and inflates the
     * same layout for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
