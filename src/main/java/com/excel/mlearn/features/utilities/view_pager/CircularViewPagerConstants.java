/*
 * Holds the delay constant shared by the circular view pager code.
 */
package com.excel.mlearn.features.utilities.view_pager;

public class CircularViewPagerConstants {
    public static final int SCROLL_TIME_DELAY = 1000;
}
