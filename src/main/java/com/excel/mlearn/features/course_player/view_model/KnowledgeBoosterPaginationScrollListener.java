/*
 * Acts as the RecyclerView grid layout manager. After each scroll step, it checks whether the last
 * visible adapter position is the final index of the list given to setList, and if so passes that
 * position to the KnowledgeBoosterListener. Until setList is called the check is skipped, so no
 * request is sent. The callback runs on every scroll step that leaves the last item visible, not
 * once per arrival.
 */
package com.excel.mlearn.features.course_player.view_model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.excel.mlearn.core.Constants;

import java.util.List;

/**
 * This class for to find the last position of the items which is visible on the
 * Recycler view
 */
public class KnowledgeBoosterPaginationScrollListener extends GridLayoutManager {
    KnowledgeBoosterListener listener;
    Context context;
    List<KnowledgeBooster> list;

    /**
     * Constructor
     *
     * @param context
     */
    public KnowledgeBoosterPaginationScrollListener(Context context, KnowledgeBoosterListener listener) {
        // Two-span grid with the default vertical orientation, so scrolling goes through
        // scrollVerticallyBy.
        super(context, 2);
        this.listener = listener;
        this.context = context;
    }

    public KnowledgeBoosterPaginationScrollListener(Context context, KnowledgeBoosterListener listener, int spanCount) {
        // Horizontal grid with the given span count and no reverse layout, so scrolling goes
        // through scrollHorizontallyBy.
        super(context, spanCount, GridLayoutManager.HORIZONTAL, false);
        this.listener = listener;
        this.context = context;
    }

    public void setList(List<KnowledgeBooster> list) {
        this.list = list;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Find the Last position
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The superclass scroll runs first so that the visible range reflects the new offset; the
        // distance it consumed is returned unchanged.
        int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
        int lastPosition = findLastVisibleItemPosition();
        Constants.printLine("" + lastPosition, "scrollVerticallyBy last element reached");
        if (list != null) {
            // Example: with 10 items the request fires only when position 9 is the last visible
            // one.
            if (list.size() - 1 == lastPosition) {
                listener.sendScrollRequest(lastPosition);
            }
        }
        return scrollRange;
    }

    //Find the Last position for horizontal scroller bar
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same end-of-list check as the vertical case, applied after the horizontal scroll has
        // moved the children.
        int scrollRange = super.scrollHorizontallyBy(dx, recycler, state);
        int lastPosition = findLastVisibleItemPosition();

        if (list != null) {
            Constants.printLine("" + lastPosition, "scrollHorizontallyBy last element reached nullll");
            if (list.size() - 1 == lastPosition) {
                Constants.printLine("" + lastPosition, "scrollHorizontallyBy last element reached");
                listener.sendScrollRequest(lastPosition);
            }
        }


        return scrollRange;
    }
}
