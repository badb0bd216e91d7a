/*
 * Parameter bundle for one findAndApplyStyleOrData walk: the action to apply plus the listeners,
 * style, mode or dragged view that action needs.
 */
package com.excel.mlearn.test_custom_views.tapanddrag;

import android.view.View;
import android.widget.TextView;

public class QuestionViewHolder {
    public View.OnTouchListener touchListener;
    public View.OnClickListener clickListener;
    public TypeOfMove type;
    public TextView viewBeingDragged;
    public int styleResourceID;
    public QustionTypes qustionType;
}
