package com.excel.mlearn.features.utilities;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages within one width of centre shrink to at least 0.85 scale and fade to at least 0.5
 * alpha. Pages further out are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) {
            // Page is way off-screen to the left
            view.setAlpha(0);
        } else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Example: position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) × 0.5 ≈
            // 0.67. For a 1000×400 page, horzMargin is 50 and vertMargin is 20, so the
            // translation is -50 + 10 = -40.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // The shift is mirrored by side, so the shrunken page stays pulled toward the
            // centre page from either direction.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            // Page is way off-screen to the right
            view.setAlpha(0);
        }
    }
}
