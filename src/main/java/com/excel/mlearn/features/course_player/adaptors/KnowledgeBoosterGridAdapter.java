/*
 * Shows knowledge booster items in a grid. Each cell has a title, an icon chosen from the document
 * type of the item's link, and, when app settings enable likes, a like count, like icon and
 * gold-coins label. setList supplies the whole list without notifying the adapter.
 * setKnowledgeBoosterItem replaces a single item and rebinds only that cell. Every cell's image,
 * share and like taps go to one ClickListener with an action code: 0 for the image, 1 for share, 2
 * for like. The listener has to be set before any tap, since the handlers call it without
 * checking.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.List;

public class KnowledgeBoosterGridAdapter extends RecyclerView.Adapter<KnowledgeBoosterGridAdapter.ViewHolder> {


    /**
     * This field can be set directly or through setOnItemClickListener; either way it stays null
     * until set.
     */
    public ClickListener clickListener;
    private List<KnowledgeBooster> knowledgeBoosterList;
    private Context context;


    public KnowledgeBoosterGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * No notify call happens here, so the caller must set the list before the adapter is attached
     * or call notifyDataSetChanged afterwards.
     */
    public void setList(List<KnowledgeBooster> knowledgeBoosterList) {
        this.knowledgeBoosterList = knowledgeBoosterList;
    }

    /**
     * The list must already be set, allow set(), and contain the position. Only that row is
     * redrawn.
     */
    public void setKnowledgeBoosterItem(KnowledgeBooster knowledgeBooster, int position) {
        this.knowledgeBoosterList.set(position, knowledgeBooster);
        notifyItemChanged(position);
    }

    @Override
    public KnowledgeBoosterGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.v2_knowledge_booster_grid_row, parent, false);
        return new KnowledgeBoosterGridAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(KnowledgeBoosterGridAdapter.ViewHolder holder, int position) {
        if (knowledgeBoosterList != null) {
            KnowledgeBooster knowledgeBooster = knowledgeBoosterList.get(position);
            System.out.println("-----ON Bind -------" + position + " / " + knowledgeBooster.name + " / " + knowledgeBooster.isLiked);
            String mLink = knowledgeBooster.link;
            holder.videoTitleTextView.setText(knowledgeBooster.name);
            // Branches are checked in order and the first matching document type wins. TEXT and
            // any unmatched type both get the default icon.
            if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.VIDEO) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_video));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.AUDIO) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_audio));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.WORD_DOC) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_word_doc));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.WORD_PPT) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_ppt_doc));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.WORD_EXCEL) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_excel_doc));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.PDF) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_pdf));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.HTML) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_html));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.IMAGE) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_image));
            } else if (Constants.getDocumentType(mLink) == Constants.DOC_TYPE.TEXT) {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
            } else {
                holder.resourceTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
            }

            // The like setting is read on every bind, so a changed setting shows up as rows are
            // rebound.
            if (ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.isKnowledgeBoosterLikeRequired) {
                holder.likeCountTextView.setText(String.valueOf(knowledgeBooster.likeCount));
                // Only 1 and 0 change the like icon. Any other value keeps the image this holder
                // last had, and because view types are per position, that image came from this
                // same position or from the layout.
                if (knowledgeBooster.isLiked == 1) {
                    holder.likeImageView.setImageResource(R.drawable.ic_v2_like);
                } else if (knowledgeBooster.isLiked == 0) {
                    holder.likeImageView.setImageResource(R.drawable.ic_v2_unlike);
                }
                holder.likeCountTextView.setVisibility(View.VISIBLE);
                holder.likeImageView.setVisibility(View.VISIBLE);
                // The gold-coins label is shown or hidden together with the like views, while
                // goldCoinsCountTextView is never changed here.
                holder.goldCoinsTextView.setVisibility(View.VISIBLE);
            } else {
                holder.likeCountTextView.setVisibility(View.GONE);
                holder.likeImageView.setVisibility(View.GONE);
                holder.goldCoinsTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return knowledgeBoosterList == null ? 0 : knowledgeBoosterList.size();
    }


    public void setOnItemClickListener(KnowledgeBoosterGridAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between positions, which keeps
        // state left by partial binds tied to its own row.
        return position;
    }


    /**
     * Interface to get the click inside the grid menu
     */
    public interface ClickListener {
        void onItemClick(int position, View v, int action);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView videoTitleTextView, goldCoinsTextView, goldCoinsCountTextView, likeCountTextView;
        public ImageView videoImage, resourceTypeImage, likeImageView, shareImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.videoTitleTextView = (TextView) itemView.findViewById(R.id.knowledge_booster_video_name);
            // ScrollingMovementMethod lets a long title scroll inside its TextView instead of
            // being cut off.
            videoTitleTextView.setMovementMethod(new ScrollingMovementMethod());
            goldCoinsTextView = itemView.findViewById(R.id.knowledge_booster_gold_coins_text);
            goldCoinsCountTextView = itemView.findViewById(R.id.knowledge_booster_gold_coins_count_text);
            likeCountTextView = itemView.findViewById(R.id.knowled_booster_like_count_text);

            likeImageView = itemView.findViewById(R.id.likeImg);
            // The three listener fields are instance initializers, which run after super() but
            // before the rest of this constructor, so they are already non-null when they are
            // registered here.
            likeImageView.setOnClickListener(likeClickListener);
            likeImageView.setVisibility(View.VISIBLE);

            this.videoImage = (ImageView) itemView.findViewById(R.id.image);
            this.resourceTypeImage = (ImageView) itemView.findViewById(R.id.resource_type_image);
            videoImage.setOnClickListener(playClickListener);
            videoImage.setVisibility(View.VISIBLE);

            this.shareImageView = (ImageView) itemView.findViewById(R.id.shareImageView);
            // The share button's background is a drawable built by the Drawables helper from the
            // light grey color resource.
            this.shareImageView.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.light_grey_color)));
            shareImageView.setOnClickListener(shareListener);
            shareImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            clickListener.onItemClick(pos, v, 0);
        }

        /**
         * The play image reports action 0, the share button 1 and the like icon 2, so the listener
         * must branch on that code rather than on the view.
         */
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                clickListener.onItemClick(pos, v, 0);
            }
        };

        View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other handlers, the position can be RecyclerView.NO_POSITION (-1)
                // while an update is pending, and it is passed on unchecked.
                int pos = getAdapterPosition();
                clickListener.onItemClick(pos, v, 2);
            }
        };

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                clickListener.onItemClick(pos, v, 1);
            }
        };
    }
}
