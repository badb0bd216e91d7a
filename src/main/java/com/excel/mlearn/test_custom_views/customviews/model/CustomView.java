/*
 * A plain holder pairing a view with its option, tag, text, display order, measured size and
 * margins.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.view.View;

public class CustomView {
    View view;
    String indexTag;
    String text;
    int order = 0;
    int originalLeftMargin;
    int originalTopMargin;
    int measuredWidth, measuredHeight;
    int originalOrder = 0;
    ExcelOption option;
    int updatedLeftmargin;
    int updatedRightmargin;
}
