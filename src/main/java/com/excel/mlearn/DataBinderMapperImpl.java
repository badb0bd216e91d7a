package com.excel.mlearn;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.excel.mlearn.databinding.FragmentPointsDataBinding;
import com.excel.mlearn.databinding.V2ProgramPointsDetailsItemBinding;

/**
 * Maps each data-binding layout to its binding class, as the data-binding compiler generates it.
 */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(View view, int layoutId) {
        switch (layoutId) {
            case R.layout.v2_fragment_program_points_details:
                return new FragmentPointsDataBinding(view);
            case R.layout.v2_program_points_details_item:
                return new V2ProgramPointsDetailsItemBinding(view);
        }
        return null;
    }
}
