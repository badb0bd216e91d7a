/*
 * A ViewPager subclass with only the two-argument constructor that layout inflation calls;
 * RegistrationPager finds it by id.
 */
package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RegistrationViewPager extends ViewPager {
    public RegistrationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
