/*
 * Stand-in for the BR class the data-binding compiler generates: the ids of the layout variables
 * (the variables of v2_fragment_program_points_details and v2_program_points_details_item).
 */
package com.android.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
    public static final int programObj = 1;
    public static final int showNoData = 2;
    public static final int showProgress = 3;
}
