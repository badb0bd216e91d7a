/*
 * Measures and places its visible children in rows. Each child is measured against the panel's
 * spec minus padding and its own margins, then added to the current row until its margin-inclusive
 * width would pass the space inside the padding, where a new row starts. onMeasure and onLayout
 * apply the same wrap rule, so the rows that are placed match the rows that were measured. Gone
 * children take no space. The panel asks for the widest row and the sum of the row heights, plus
 * padding, fitted to the parent's spec by resolveSize.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to the next line when a row is full, like words
 * in a paragraph. Honours its own padding and the children's margins.
 */
public class UniversalWrapPanel extends ViewGroup {

    public UniversalWrapPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // With an unspecified width everything goes on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

        // rowWidth and rowHeight track the current row; usedWidth keeps the widest finished row
        // and totalHeight the sum of the finished rows' heights.
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams m = margins(child);
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + m.leftMargin + m.rightMargin, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV + m.topMargin + m.bottomMargin, child.getLayoutParams().height));
            int childWidth = child.getMeasuredWidth() + m.leftMargin + m.rightMargin;
            int childHeight = child.getMeasuredHeight() + m.topMargin + m.bottomMargin;
            // The rowWidth > 0 test lets a child wider than a whole row start an empty row on its
            // own instead of wrapping again and again. Example: with 300 px inside the padding and
            // children 120, 120 and 100 wide, the third gives 340 > 300, so row one closes at 240
            // and row two starts at 100.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row never meets the wrap test, so it is added here; with no visible children
        // both values stay 0 and only the padding is requested.
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;

        setMeasuredDimension(resolveSize(usedWidth + paddingH, widthMeasureSpec),
                resolveSize(totalHeight + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge for wrapping comes from the width actually assigned, not from the measure
        // spec.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams m = margins(child);
            int childWidth = child.getMeasuredWidth() + m.leftMargin + m.rightMargin;
            int childHeight = child.getMeasuredHeight() + m.topMargin + m.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Margins offset the child inside its slot, while x and rowHeight advance by the
            // margin-inclusive size.
            int left = x + m.leftMargin;
            int top = y + m.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children come with RelativeLayout, LinearLayout or plain ViewGroup params; margins are read
     * only where the params carry them.
     */
    private static MarginLayoutParams margins(View child) {
        LayoutParams lp = child.getLayoutParams();
        // Params without margins share NO_MARGINS, whose margins are all 0; this code only reads
        // it.
        return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : NO_MARGINS;
    }

    private static final MarginLayoutParams NO_MARGINS = new MarginLayoutParams(0, 0);
}
