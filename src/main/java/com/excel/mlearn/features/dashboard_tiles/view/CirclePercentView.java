/*
 * Draws a ring whose stroke is a tenth of the largest square that fits inside the padding, centred
 * in the view. The stored percent drives the arc's sweep; setPercent moves it through a one-second
 * animator that redraws on each frame, while setPercentWithoutAnimation stops any animation and
 * jumps. Colours come from setColor or setJetKingColor and take effect on the next draw.
 */
package com.excel.mlearn.features.dashboard_tiles.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a background ring with an arc of the progress colour over it, from 12 o'clock
 * clockwise, for a percentage from 0 to 100. setPercent animates to the new value,
 * setPercentWithoutAnimation sets it at once. The Jetking dashboard also fills the centre.
 */
public class CirclePercentView extends View {

    private static final int ANIMATION_DURATION = 1000;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Set only by setJetKingColor and never cleared, so once on, the centre stays filled for the
     * view's life.
     */
    private boolean fillCenter;
    private float percent;
    private ValueAnimator animator;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the progress and background ring colours; roundCap gives the progress arc rounded ends.
     */
    public void setColor(int progressColor, int backgroundColor, boolean roundCap) {
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /**
     * As setColor, and fills the inside of the ring with the colour resource centerColorRes.
     */
    public void setJetKingColor(int progressColor, int backgroundColor, boolean roundCap, int centerColorRes) {
        setColor(progressColor, backgroundColor, roundCap);
        centerPaint.setColor(getResources().getColor(centerColorRes));
        fillCenter = true;
        invalidate();
    }

    public void setPercent(double newPercent) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current, possibly mid-animation, percent; cancelling the old animator
        // first keeps two animators from writing percent in turn.
        animator = ValueAnimator.ofFloat(percent, clamp(newPercent));
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setPercentWithoutAnimation(double newPercent) {
        if (animator != null) {
            animator.cancel();
        }
        percent = clamp(newPercent);
        invalidate();
    }

    /**
     * Keeps values inside 0 to 100: 130 becomes 100, -5 becomes 0.
     */
    private static float clamp(double value) {
        return (float) Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view not yet laid out, or with padding that uses all of it, draws nothing.
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        progressPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeWidth(stroke);
        // The stroke is centred on the rectangle's edge, so it is inset by half a stroke to keep
        // the whole ring inside the square. Width 200, height 100, no padding: size 100, stroke
        // 10, rect from (55, 5) to (145, 95).
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);
        if (fillCenter) {
            // Radius is the ring's inner edge: for size 100 and stroke 10 it is 45 - 5 = 40.
            canvas.drawCircle(arcRect.centerX(), arcRect.centerY(), (size - stroke) / 2f - stroke / 2f, centerPaint);
        }
        canvas.drawOval(arcRect, backgroundPaint);
        // -90 degrees starts at 12 o'clock and positive sweep runs clockwise; 25 percent sweeps 90
        // degrees.
        canvas.drawArc(arcRect, -90, 360 * percent / 100f, false, progressPaint);
    }
}
