/*
 * A ViewPager whose touch paging can be switched on and off at run time with setPagingEnabled;
 * paging starts enabled.
 */
package com.excel.mlearn.features.custom_layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages then change only from code.
 */
public class SwipeDissabledViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public SwipeDissabledViewPager(Context context) {
        super(context);
    }

    public SwipeDissabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled the super call is skipped, so the pager neither claims nor handles drags
        // and its children still get the touches; setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
