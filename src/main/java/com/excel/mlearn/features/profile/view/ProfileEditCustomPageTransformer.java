package com.excel.mlearn.features.profile.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the profile-edit pager (also used by the test report pager): the page
 * fades while it slides out and fades in while it slides in. It looks up no child views, so it
 * fits any page.
 */
public class ProfileEditCustomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (view == null) {
            return;
        }
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else {
            view.setAlpha(1f - Math.abs(position));
        }
    }
}
