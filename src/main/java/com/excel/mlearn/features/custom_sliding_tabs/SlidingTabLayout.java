/*
 * A HorizontalScrollView with only the two standard view constructors, so it can be built from
 * code or inflated from XML; it adds no behaviour.
 */
package com.excel.mlearn.features.custom_sliding_tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling tab strip (DiscussionForumActivity only declares one).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
