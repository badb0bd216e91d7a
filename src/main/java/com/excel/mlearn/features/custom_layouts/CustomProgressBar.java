/*
 * Draws a horizontal score bar from an inflated layout, with a filled bar view and a percentage
 * label placed over a secondary track view. The constructor finds the child views and then themes
 * them through setTheme, so the layout must supply a GradientDrawable background on the outer
 * layout and a LayerDrawable on the filled bar. Callers pass a score to setProgressWidth, which
 * sizes the bar in pixels, places and colours the label, and then runs a grow animation followed
 * by a label fade-in. resetProgressBar puts the bar back to zero width.
 */
package com.excel.mlearn.features.custom_layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.utilities.Drawables;

public class CustomProgressBar extends ConstraintLayout {
    Context context;
    /**
     * These views are found once in the constructor and are reused by every later sizing,
     * animation and theming call.
     */
    public View secondaryView, primaryView, layout_2;
    TextView progressTextView;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_progress_bar, this, true);
        progressTextView = (TextView) this.findViewById(R.id.marksView);
        layout_2 = (ConstraintLayout) this.findViewById(R.id.layout);
        secondaryView = this.findViewById(R.id.secondaryProgress);
        primaryView = this.findViewById(R.id.primaryProgressBar);


        // This runs last, because it needs layout_2 and primaryView to be found already.
        setTheme();
    }


    /**
     * This undoes what setProgressWidth sets on the bar: it drops the right-to-parent constraint
     * and sets the width to 0.
     */
    public void resetProgressBar() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) primaryView.getLayoutParams();
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        params.width = 0;
        primaryView.setLayoutParams(params);
    }

    /**
     * The score is used directly as the bar width in pixels, so a caller must scale it to the
     * track width first. The percentage string is shown with a "%" added.
     */
    public void setProgressWidth(double score, double total, String percentage) {
        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) primaryView.getLayoutParams();

        // A full score pins the bar's right edge to the parent instead of using a pixel width.
        if (score == total) progressParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        else {
            progressParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            progressParams.width = (int) score;
        }
        primaryView.setLayoutParams(progressParams);
        ConstraintLayout.LayoutParams textViewParams = (ConstraintLayout.LayoutParams) progressTextView.getLayoutParams();
        // Past half the total, the label sits inside the filled bar in white, left-aligned to the
        // track. Otherwise it sits right-aligned in the theme colour. For example, a score of 30
        // out of 100 is not above 50, so the label goes on the right.
        if (score > (total / 2)) {
            textViewParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            textViewParams.leftToLeft = R.id.secondaryProgress;
            textViewParams.setMargins(10, 0, 0, 0);
            progressTextView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            textViewParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            textViewParams.rightToRight = R.id.secondaryProgress;
            textViewParams.setMargins(0, 0, 10, 0);
            progressTextView.setTextColor(getResources().getColor(R.color.theme_ipru_primary));
        }
        progressTextView.setLayoutParams(textViewParams);
        progressTextView.setText(percentage + "%");
        // A zero score skips the animation, so no fade-in is run for the label.
        if (score != 0)
            animateView(primaryView, progressTextView);

    }

    /**
     * This scales the view horizontally from 0 to full width over 1000 ms. When the scale ends, it
     * starts the label fade.
     */
    public void animateView(View view, View textView) {
        Animation anim;
        anim = new ScaleAnimation(0f, 1f, 1f, 1f);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textViewAnimation(textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(1000);
        view.startAnimation(anim);

    }

    /**
     * This fades the given view in over 100 ms, and then makes the label visible.
     */
    private void textViewAnimation(final View view) {
        Animation anim;
        anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(100);

        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressTextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * This gives the outer layout a 1-pixel stroke in the theme's primary colour, and tints the
     * bar's current layer with the same colour.
     */
    public void setTheme() {
        int strokeWidth = 1;
        GradientDrawable gradientDrawable = (GradientDrawable) layout_2.getBackground();
        gradientDrawable.setStroke(strokeWidth, Drawables.getThemeColor(context, R.attr.primary_color));
        LayerDrawable progress = (LayerDrawable) primaryView.getBackground().getCurrent();
        progress.setColorFilter(
                Drawables.getThemeColor(context, R.attr.primary_color),
                PorterDuff.Mode.SRC_OVER);
    }

}
