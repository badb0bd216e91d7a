/*
 * A ProgressBar that draws a text label, "0/100" by default, over the bar, right-aligned with a 10
 * px margin and centered vertically; the code-only constructor paints it white, the XML
 * constructors black.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar{
    private String text="0/100";
    private Paint textPaint = new Paint();

    public TextProgressBar(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text,0,text.length(),bounds);
        // For example, a width of 300 with text bounds ending at 40 starts the text at x 250.
        int x=getWidth()-bounds.right-10;
        Log.e("aaaaaaa",""+x);
        // Bounds are measured from the baseline, so their centerY is negative; height 40 with
        // bounds from -12 to 0 puts the baseline at y 26, centering the glyphs.
        int y=(getHeight()/2)-bounds.centerY();
        canvas.drawText(text,x,y,textPaint);
    }

    public synchronized void setText(String text){
        this.text=text;
        drawableStateChanged();
        // invalidate schedules onDraw to repaint with the new text.
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        drawableStateChanged();
        invalidate();
    }
}
