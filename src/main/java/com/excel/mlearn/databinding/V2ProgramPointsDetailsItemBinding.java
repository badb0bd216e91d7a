/*
 * Binds one program row: setVariable keeps the ProgramPoints passed as programObj, and
 * executeBindings copies its name and totalPoints string into the two text views.
 */
package com.excel.mlearn.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.android.databinding.library.baseAdapters.BR;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;

/**
 * Binding of v2_program_points_details_item, as the data-binding compiler generates it: the
 * programObj name and total points.
 */
public class V2ProgramPointsDetailsItemBinding extends ViewDataBinding {
    public final TextView programNameTextView;
    public final TextView programPointsTextView;
    private ProgramPoints mProgramObj;

    public V2ProgramPointsDetailsItemBinding(View root) {
        super(root);
        programNameTextView = root.findViewById(R.id.programNameTextView);
        programPointsTextView = root.findViewById(R.id.programPointsTextView);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false and leaves the held object as it was.
        if (variableId == BR.programObj) {
            mProgramObj = (ProgramPoints) variable;
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A null programObj clears both texts instead of throwing.
        programNameTextView.setText(mProgramObj != null ? mProgramObj.name : null);
        programPointsTextView.setText(mProgramObj != null ? mProgramObj.totalPoints : null);
    }
}
