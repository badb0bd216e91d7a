package com.excel.mlearn.features.test_player.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Question pages fade out while they slide away and fade in while they slide in. Pages are not
 * moved, so a page never covers the one being answered.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
