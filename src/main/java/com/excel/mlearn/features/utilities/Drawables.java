/*
 * Builds colored drawables and color lists for views from theme attributes or raw color ints. Most
 * methods resolve an attribute through the context's theme into a color int. The result is then
 * wrapped in a ColorDrawable inside a StateListDrawable for press feedback, or in a
 * GradientDrawable for rounded or gradient backgrounds. getThemeColor is the shared lookup used by
 * the checkbox and tint helpers, while the other methods repeat the same resolveAttribute step
 * inline. Nothing is kept between calls: the tint helpers change and return the drawable passed
 * in, and the others build new objects.
 */
package com.excel.mlearn.features.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.excel.mlearn.R;

public class Drawables {

    /**
     * Bottom-to-top gradient with stops primary, dark, dark at 0, 0.5 and 1, so the bottom edge
     * shows primary_color, blends into primary_color_dark by the midpoint and stays dark up to the
     * top.
     */
    public static GradientDrawable getProfileScreenBackgroundDrawable(Context context){
        final Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();

        // The same TypedValue is reused for both lookups and each resolveAttribute call overwrites
        // data, so colorFrom must be read before the second lookup.
        theme.resolveAttribute(R.attr.primary_color_dark, typedValue, true);
        int colorFrom = typedValue.data;

        theme.resolveAttribute(R.attr.primary_color, typedValue, true);
        int colorTo = typedValue.data;

        int[] colors = {colorTo, colorFrom, colorFrom};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gd;
    }

    /**
     * Shows the attrTo color while pressed and the attrFrom color otherwise.
     */
    public static StateListDrawable getThemeSelector(Context context, int attrFrom, int attrTo) {

        StateListDrawable res = new StateListDrawable();

        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(attrFrom, typedValue, true);
        int colorFrom = typedValue.data;

        typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrTo, typedValue, true);
        int colorTo = typedValue.data;

        // A StateListDrawable picks the first entry whose state set matches, and the empty set
        // matches every state, so the pressed entry must be added first or it would never be
        // shown.
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorTo));
        res.addState(new int[]{}, new ColorDrawable(colorFrom));
        return res;
    }

    /**
     * Same as getThemeSelector, but the pressed color is a raw color int rather than a theme
     * attribute.
     */
    public static StateListDrawable getDefaultThemeBackgroundWithSelector(Context context, int attrFrom, int pressedColor) {

        StateListDrawable res = new StateListDrawable();

        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(attrFrom, typedValue, true);
        int colorFrom = typedValue.data;

        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        res.addState(new int[]{}, new ColorDrawable(colorFrom));
        return res;
    }

    public static StateListDrawable getSelectedAttributeColorDrawable(Context context, int attrFrom) {

        StateListDrawable res = new StateListDrawable();

        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(attrFrom, typedValue, true);
        int colorFrom = typedValue.data;

        // Only the pressed state has an entry, so when the view is not pressed no entry matches
        // and nothing is drawn.
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorFrom));
        return res;
    }

    public static StateListDrawable getSelectedColorDrawable(int colorFrom) {

        StateListDrawable res = new StateListDrawable();

        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorFrom));
        return res;
    }

    /**
     * Raw-color version of getThemeSelector: colorTo while pressed, colorFrom otherwise.
     */
    public static StateListDrawable getColorDrawableSelector(int colorFrom, int colorTo) {

        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorTo));
        res.addState(new int[]{}, new ColorDrawable(colorFrom));
        return res;

    }

    /**
     * resolveRefs is true, so an attribute that points at a color resource is followed through to
     * the color value itself, which data then holds.
     */
    public static int getThemeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();

        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    // Unchecked state is always white; the second argument is not used.
    public static ColorStateList getCheckBoxColorStateList(Context context, int uncheckColorAttr, int checkColorAttr) {
        // The negated -state_checked matches unchecked views, and the state sets pair by index
        // with the colors; the first matching set wins.
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.WHITE,
                        getThemeColor(context, checkColorAttr)
                }
        );
    }

    public static Drawable getSecondaryTintAppliedDrawable(Context context, Drawable drawable) {
        // SRC_IN keeps the drawable's alpha and replaces its colors with the theme color, so an
        // icon becomes a solid silhouette; the same object passed in is returned.
        drawable.setColorFilter(getThemeColor(context, R.attr.secondary_color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable getPrimaryTintAppliedDrawable(Context context, Drawable drawable) {
        drawable.setColorFilter(getThemeColor(context, R.attr.primary_color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static GradientDrawable getToolbarBackgroundDrawable(Context context) {
        final Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(R.attr.primary_color, typedValue, true);
        int colorFrom = typedValue.data;

        theme.resolveAttribute(R.attr.primary_color, typedValue, true);
        int colorTo = typedValue.data;

        // All three stops are one color, so the gradient renders as a solid fill and only the
        // corner shape matters.
        int[] colors = {colorTo, colorTo, colorTo};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, in
        // pixels: here the top two corners round by 3 and the bottom two stay square.
        gd.setCornerRadii(new float[]{
                3, 3, 3, 3,
                0, 0, 0, 0
        });
        return gd;
    }

    public static GradientDrawable getTestReportButtonBackground(Context context, int attr){
        final Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(attr, typedValue, true);
        int colorTo = typedValue.data;

        int[] colors = {colorTo, colorTo, colorTo};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Eight equal values round all four corners by 7 pixels.
        gd.setCornerRadii(new float[]{7, 7, 7, 7, 7, 7, 7, 7});
        return gd;
    }

    /**
     * cornerSize is used directly as a pixel radius on every corner; no dp conversion happens
     * here.
     */
    public static GradientDrawable getThemeBackgroundWithCorner(Context context, int attr, int cornerSize){
        final Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(attr, typedValue, true);
        int colorTo = typedValue.data;

        int[] colors = {colorTo, colorTo, colorTo};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize});
        return gd;
    }

    /**
     * The constructor's TOP_BOTTOM orientation and LINEAR type are replaced by gradientType and
     * orientation, which are applied last and so take effect; with one color in every stop the
     * orientation changes nothing visible.
     */
    public static GradientDrawable getThemeBackgroundWithCornerAndOrientation(
            Context context,
            int attr,
            int cornerSize,
            int gradientType,
            GradientDrawable.Orientation orientation) {

        final Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(attr, typedValue, true);
        int colorTo = typedValue.data;

        int[] colors = {colorTo, colorTo, colorTo};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize});
        gd.setGradientType(gradientType);
        gd.setOrientation(orientation);
        return gd;
    }

    /**
     * Raw-color counterpart of getThemeBackgroundWithCornerAndOrientation, skipping the theme
     * lookup.
     */
    public static GradientDrawable getColoredBackgroundWithCornerAndOrientation(
            int color,
            int cornerSize,
            int gradientType,
            GradientDrawable.Orientation orientation) {

        int[] colors = {color, color, color};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize});
        gd.setGradientType(gradientType);
        gd.setOrientation(orientation);

        return gd;
    }

    /**
     * Solid rounded rectangle from a raw color, the same result as getThemeBackgroundWithCorner
     * without the theme lookup.
     */
    public static GradientDrawable getColoredBackgroundWithCorner(
            int color,
            int cornerSize) {

        int[] colors = {color, color, color};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize, cornerSize});

        return gd;
    }
}
