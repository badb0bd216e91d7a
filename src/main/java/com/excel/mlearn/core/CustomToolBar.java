/*
 * Makes a toolbar the activity's support action bar and shows the given inflated layout in it as
 * the custom view, hiding the default home icon and title. Callers address parts of the bar
 * through ToolBarSections, each mapped to a fixed view id. Each call looks its view up again, so
 * the layout must contain headerText, leftImage1, leftImage2 and rightImage0 to rightImage2.
 */
package com.excel.mlearn.core;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;

/**
 * Installs a custom layout (R.layout.custom_toolbar) as the activity's action bar: two image
 * buttons on the left, a title, three image buttons on the right.
 */
public class CustomToolBar {

    public enum ToolBarSections {
        LEFT_SECTION_1,
        LEFT_SECTION_2,
        TITLE,
        RIGHT_SECTION_0,
        RIGHT_SECTION_1,
        RIGHT_SECTION_2
    }

    private final View toolBarView;
    private final TextView headerText;

    public CustomToolBar(AppCompatActivity activity, Toolbar toolbar, int layoutId) {
        // Must come first, because getSupportActionBar only returns the toolbar's action bar after
        // setSupportActionBar.
        activity.setSupportActionBar(toolbar);
        // Inflated with no parent, so the layout params are passed in the next call instead.
        toolBarView = LayoutInflater.from(activity).inflate(layoutId, null);
        activity.getSupportActionBar().setCustomView(toolBarView,
                new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Kept in a field because setHeaderText and the TITLE section both use it.
        headerText = (TextView) toolBarView.findViewById(R.id.headerText);
    }

    private View getView(ToolBarSections section) {
        switch (section) {
            case LEFT_SECTION_1:
                return toolBarView.findViewById(R.id.leftImage1);
            case LEFT_SECTION_2:
                return toolBarView.findViewById(R.id.leftImage2);
            case TITLE:
                return headerText;
            case RIGHT_SECTION_0:
                return toolBarView.findViewById(R.id.rightImage0);
            case RIGHT_SECTION_1:
                return toolBarView.findViewById(R.id.rightImage1);
            default:
                // RIGHT_SECTION_2 is the only section left for default.
                return toolBarView.findViewById(R.id.rightImage2);
        }
    }

    public void show(ToolBarSections section) {
        getView(section).setVisibility(View.VISIBLE);
    }

    public void remove(ToolBarSections section) {
        getView(section).setVisibility(View.GONE);
    }

    /**
     * Image of an image section; ignored for TITLE.
     */
    public void setImage(ToolBarSections section, int drawableId) {
        View view = getView(section);
        // TITLE maps to a TextView, which fails this check, so the call changes nothing.
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(drawableId);
    }

    public void setClickListeners(ToolBarSections section, View.OnClickListener listener) {
        getView(section).setOnClickListener(listener);
    }

    public void setAnimation(ToolBarSections section, Animation animation) {
        // Starts the animation at once instead of only attaching it.
        getView(section).startAnimation(animation);
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }
}
