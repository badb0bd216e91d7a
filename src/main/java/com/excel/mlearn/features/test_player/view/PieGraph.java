/*
 * A View that draws a donut chart. setData supplies the values, and onDraw turns each into an arc
 * whose angle matches its share of the total. The arcs are painted in three theme colours, and a
 * white circle inset by circleWidth then covers the middle. Nothing is drawn until setData has
 * been called. The data may hold at most three values, one per colour.
 */
package com.excel.mlearn.features.test_player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.features.utilities.Drawables;

public class PieGraph extends View {

    private float data[];
    private int colors[];
    private Paint piePaint = null;
    private RectF outerRectF = null;
    private RectF innerRectF = null;
    /**
     * Ring thickness in pixels, shared by all instances. The inner white circle is inset by this
     * much on every side.
     */
    private static int circleWidth = 50;


    /*
    =============================================================
                            PUBLIC METHODS
    =============================================================
     */

    public PieGraph(Context context, AttributeSet attrs) {
        super(context,attrs);
        piePaint = new Paint();
        piePaint.setAntiAlias(true);
        piePaint.setDither(true);
        piePaint.setStyle(Paint.Style.FILL);
        // The value at index i is drawn in colors[i].
        colors = new int[3];
        colors[0] = Drawables.getThemeColor(context,R.attr.secondary_color);
        colors[1] = Drawables.getThemeColor(context,R.attr.primary_color);
        colors[2] = Drawables.getThemeColor(context,R.attr.secondary_selected);
    }

    /*
    =============================================================
                            PRIVATE METHODS
    =============================================================
     */

    private float[] pieSegment(){
        // Each angle is the value's share of 360. For example, data {1, 1, 2} has total 4 and
        // gives angles 90, 90 and 180.
        float sizes[] = new float[data.length];
        float total = getTotal();
        for(int i=0; i<data.length; i++) {
            sizes[i] = (data[i]/total) * 360.0f;
        }
        return sizes;
    }

    private float getTotal(){
        float total = 0.0f;
        for(float d : data){
            total += d;
        }
        return total;
    }

    /*
    =============================================================
                        OVERRIDDEN METHODS
    =============================================================
     */

    @Override
    protected void onDraw(Canvas canvas){
        if(data != null)
        {
            int height = 0;
            // Uses the smaller side so the pie stays circular, anchored at the top-left corner.
            if(getHeight() > getWidth()) {
                height=getWidth();
            }
            else
            {
                height=getHeight();
            }

            // Both rectangles are built on the first draw and kept, so later size changes do not
            // resize the chart.
            if(outerRectF == null) {
                outerRectF = new RectF(0, 0, height, height);
            }

            float sizes[] = pieSegment();
            float total = 0.0f;
            // Arcs start at 0 degrees, the 3 o'clock position on Canvas, and sweep clockwise. Each
            // arc begins where the previous one ended.
            for(int i = 0; i < sizes.length; i++) {
                piePaint.setColor(colors[i]);
                canvas.drawArc (outerRectF, total, sizes[i], true,piePaint);
                total += sizes[i];
            }


            if(innerRectF == null) {


                innerRectF = new RectF(0 + circleWidth, 0 + circleWidth, height-circleWidth, height-circleWidth  );
            }
            // Painting a filled white circle over the centre turns the pie into a ring.
            piePaint.setColor(Color.WHITE);
            canvas. drawArc (innerRectF, 0, 360,true,piePaint);

        }
    }

    /*
    =============================================================
                        GETTERS & SETTERS
    =============================================================
     */

    public void setData(float data[]) {
        // Stores the array as given and does not call invalidate, so the chart changes only on the
        // next draw pass.
        this.data = data;
    }
}
