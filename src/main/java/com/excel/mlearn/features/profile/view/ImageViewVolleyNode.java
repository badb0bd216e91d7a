/*
 * A NetworkImageView whose measuring ignores the parent's constraints. It takes no space until a
 * drawable is present, then takes a fixed size. Every other override just passes the call to the
 * superclass.
 */
package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class ImageViewVolleyNode extends NetworkImageView {
    /**
     * Starts true and is set false only when onMeasure falls back to the superclass after an
     * exception.
     */
    public boolean isMeasured = true;

    public ImageViewVolleyNode(Context context) {
        super(context);
    }

    public ImageViewVolleyNode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewVolleyNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setDefaultImageResId(int defaultImage) {
        super.setDefaultImageResId(defaultImage);
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        super.setErrorImageResId(errorImage);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader);
    }

    /**
     * Gives the view a fixed size once a drawable is set; without one it takes no space.
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            if (d == null) {
                setMeasuredDimension(0, 0);
            } else {
                // These are raw pixel values given to setMeasuredDimension, not scaled for screen
                // density, so the view looks physically smaller on denser screens.
                int width = 65;
                int height = 55;

                setMeasuredDimension(width, height);

            }

        } catch (Exception e) {

            // On any exception the superclass's normal measurement is used instead.
            isMeasured = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
