package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Layout manager that asks the listener for the next page when the last item becomes visible
 * (the same paging as NotificationFragment.CustomLayoutManager, for LeaderBoardListener hosts).
 */
public class CustomLayoutManager extends LinearLayoutManager {

    LeaderBoardListener listener;
    List                list;

    public CustomLayoutManager(Context context, LeaderBoardListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
        int lastItem    = findLastVisibleItemPosition();
        // Fires on every scroll step while the last row is on screen; the host filters repeats.
        if (list != null && (list.size() - 1) == lastItem) {
            listener.sendLeaderBoardRequest(lastItem);
        }
        return scrollRange;
    }
}
