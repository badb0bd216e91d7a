package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * This Class extends the base class of NetworkImageView.
 * The NetworkImageView has been extended to change the image size at runtime based on the display screen.
 */

public class ImageViewVolley extends NetworkImageView {
    public boolean isMeasured = true;

    public ImageViewVolley(Context context) {
        super(context);
    }

    public ImageViewVolley(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewVolley(Context context, AttributeSet attrs) {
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
     * Sizes the view to a quarter of the available width, keeping the drawable's aspect ratio.
     * Without a drawable the view takes no space.
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            if (d == null) {
                setMeasuredDimension(0, 0);
            } else {

                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                int width = widthSize / 4;
                int height = (width * d.getIntrinsicHeight()) / d.getIntrinsicWidth(); // width/4
                setMeasuredDimension(width, height);

            }

        } catch (Exception e) {

            isMeasured = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
