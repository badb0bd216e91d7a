/*
 * Loads an image URL with Picasso and shows it in an ImageView as a circular drawable. load builds
 * the request and hands it to a new target bound to the given view. Picasso calls onPrepareLoad
 * with the placeholder and onBitmapLoaded or onBitmapFailed with the result or the error drawable,
 * and each callback routes through setBitmap to round the bitmap.
 */
package com.excel.mlearn.features.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class RoundedImageBitmapTarget implements Target {

    private final Context context;
    private final ImageView view;

    public RoundedImageBitmapTarget(Context context, ImageView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // In load the error and placeholder drawables come from the same resource; both are
        // unwrapped to their bitmap so they get the same circular crop.
        setBitmap(((BitmapDrawable) errorDrawable).getBitmap());
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setBitmap(((BitmapDrawable) placeHolderDrawable).getBitmap());
    }

    public void setBitmap(Bitmap bitmap) {
        view.setImageDrawable(getRoundBitmap(context, bitmap));
    }

    /**
     * setCircular sets the corner radius to half the bitmap's shorter side, and setTargetDensity
     * scales it for the screen's density.
     */
    public RoundedBitmapDrawable getRoundBitmap(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        rbd.setCircular(true);
        rbd.setTargetDensity(context.getResources().getDisplayMetrics());

        return rbd;
    }

    /**
     * Works on its arguments rather than this instance's fields. resize(0, size) fixes the height
     * at size pixels and lets Picasso choose the width that keeps the aspect ratio.
     */
    public void load(final Context context, final ImageView imageView, final String url, int size,@DrawableRes int placeHolder) {
        // Only spaces are percent-encoded; other characters are passed on as given.
        String resultUrl = url.replaceAll(" ", "%20");
        RequestCreator requestCreator = Picasso.with(context)
                .load(resultUrl)
                .resize(0,size)
                .placeholder(placeHolder)
                .error(placeHolder);
        RoundedImageBitmapTarget target = new RoundedImageBitmapTarget(context, imageView);
        requestCreator.into(target);
        // Keeps a strong reference so Picasso's weakly held target is not collected.
        imageView.setTag(target);
    }
}
