/*
 * Holds the four views of the program points screen, found by id in the root, and turns two
 * boolean variables into their visibility. setVariable only stores showProgress or showNoData, and
 * executeBindings later applies both, so a new value shows only once bindings run.
 */
package com.excel.mlearn.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.databinding.library.baseAdapters.BR;
import com.excel.mlearn.R;

/**
 * Binding of v2_fragment_program_points_details, as the data-binding compiler generates it:
 * showProgress shows the loader, showNoData (false) shows the no-data text.
 */
public class FragmentPointsDataBinding extends ViewDataBinding {
    public final TextView noDataTextView;
    public final ImageView preLoaderImageView;
    public final RecyclerView programPointsRecyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    private boolean mShowProgress;
    private boolean mShowNoData;

    public FragmentPointsDataBinding(View root) {
        super(root);
        noDataTextView = root.findViewById(R.id.no_data_text_view);
        preLoaderImageView = root.findViewById(R.id.preLoaderImageView);
        programPointsRecyclerView = root.findViewById(R.id.programPointsRecyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for the two known ids, so the caller knows the value was taken; a
        // non-Boolean value fails the cast and null fails on unboxing.
        switch (variableId) {
            case BR.showProgress:
                mShowProgress = (Boolean) variable;
                return true;
            case BR.showNoData:
                mShowNoData = (Boolean) variable;
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        preLoaderImageView.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
        // The text is visible when showNoData is false and gone when it is true; with both flags
        // at their default false, the loader is gone and the text visible.
        noDataTextView.setVisibility(mShowNoData ? View.GONE : View.VISIBLE);
    }
}
