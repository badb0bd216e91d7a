package com.excel.mlearn.features.course_player.view_model;

/**
 * Listener notified when the last item of the list has been scrolled into view
 */
public interface KnowledgeBoosterListener {
    /**
     * When called from KnowledgeBoosterPaginationScrollListener, lastPosition is the list size
     * minus one.
     */
    public void sendScrollRequest(int lastPosition);
}
