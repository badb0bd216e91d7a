/*
 * Draws a ProgressBar with a text label on top, placed 10 pixels from the right edge and centred
 * vertically. The text starts as "0/100", and setText and setTextColor trigger a redraw. The
 * one-argument constructor uses white text, and the XML constructors use black.
 */
package com.excel.mlearn.features.custom_layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private String text;
    private Paint textPaint;

    public TextProgressBar(Context context) {
        super(context);
        text = "0/100";
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "0/100";
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text = "0/100";
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = getWidth() - bounds.right - 10;
        // This centres the text's measured bounds on half the height. For example, with a height
        // of 40 and a bounds centre of -7 above the baseline, y is 27.
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * This redraws with the new text on the next draw pass.
     */
    public synchronized void setText(String text) {
        this.text = text;
        drawableStateChanged();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        drawableStateChanged();
        invalidate();
    }

}
