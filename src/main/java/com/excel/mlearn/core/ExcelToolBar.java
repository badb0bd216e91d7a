package com.excel.mlearn.core;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;

/**
 * Wraps an inflated custom layout installed as the activity's support action bar. Its sections are
 * addressed by ToolBarSections for text, tags, padding, listeners and visibility.
 */
public class ExcelToolBar {

    /**
     * adding the toolBar values and layout
     */

    private AppCompatActivity activity;
    // The activity hosting this toolbar.

    private View toolBarView;
    private RelativeLayout toolbarLayout, toolbarRightSection, toolbarLeftSection, toolbarHeader;

    private ImageView leftImage, rightImage;

    private View leftBarDivider;

    private TextView leftText, rightText, headerText;


    /**
     * Keys used by getToolBarView and by the hide, remove and show calls. BOTTOMBAR has no case in
     * either switch, so it maps to null and changes no visibility.
     */
    public enum ToolBarSections {
        LEFTSECTION,
        RIGHTSECTION,
        HEADER,
        BOTHSECTION,
        RIGHTIMAGE,
        LEFTIMAGE,
        LEFTBAR,
        BOTTOMBAR,
        LEFTTEXT,
        RIGHTTEXT,
    }

    /**
     * toolBarId is a layout resource. Any of the looked-up ids it lacks leaves the matching field
     * null.
     */
    public ExcelToolBar(AppCompatActivity activity, Toolbar mToolbar, int toolBarId) {

        this.activity = activity;

        // Must run before setCustomStyleEnabled, because getSupportActionBar() returns this
        // toolbar's action bar only after it is set here.
        activity.setSupportActionBar(mToolbar); //   use the given toolbar as the action bar

        toolBarView = LayoutInflater.from(activity).inflate(toolBarId, null); //  adding the custom tool bar


        // Needs toolBarView already inflated, since that view is handed to setCustomView.
        setCustomStyleEnabled(); //  adding default style

        //  adding individual view as per the customize tool bar
        toolbarLayout = (RelativeLayout) toolBarView.findViewById(R.id.customToolbar);
        toolbarLeftSection = (RelativeLayout) toolBarView.findViewById(R.id.toolbarLeftSection);
        toolbarRightSection = (RelativeLayout) toolBarView.findViewById(R.id.toolbarRightSection);
        toolbarHeader = (RelativeLayout) toolBarView.findViewById(R.id.toolbarHeaderSection);

        leftBarDivider = (View) toolBarView.findViewById(R.id.leftBarDivider);

        headerText = (TextView) toolBarView.findViewById(R.id.headerText);
        leftText = (TextView) toolBarView.findViewById(R.id.leftText);
        rightText = (TextView) toolBarView.findViewById(R.id.rightText);
        leftImage = (ImageView) toolBarView.findViewById(R.id.leftImage1);
        rightImage = (ImageView) toolBarView.findViewById(R.id.rightImage2);


    }

    /**
     * Enables custom style
     */
    private void setCustomStyleEnabled() {
        // Full width and content height, so the custom view spans the whole bar.
        Toolbar.LayoutParams layout = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);

        activity.getSupportActionBar().setCustomView(toolBarView, layout);
        // Home icon and title are turned off and the custom view is turned on, so only the
        // inflated layout shows.
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    /**
     * Sets left text on the left button
     */
    public void setLeftButtonText(String text) {
        // A null text keeps the current text. The call also does nothing while leftText is unset.
        if (text != null) {
            if (leftText != null)
                leftText.setText(text);
        }
    }

    /**
     * Sets text on the right side of the toolbar
     **/
    public void setRightButtonText(String text) {
        if (text != null) {
            if (rightText != null) {
                rightText.setText(text);
            }
        }
    }

    /**
     * Sets text on the center of the toolbar
     **/
    public void setHeaderText(String text) {
        if (text != null) {
            if (headerText != null) {
                headerText.setText(text);
            }
        }
    }


    /**
     * Increase the Tools leftSection,rightSection,headerSection padding
     **/

    public void increasePadding(ToolBarSections values, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // A null section is ignored. Values add to the current padding rather than replacing it:
        // an existing left padding of 8 plus 4 gives 12, and a second identical call gives 16.
        // HEADER pads headerText, not the toolbarHeader container.
        if (values != null) {
            View sectionView = getToolBarView(values);
            if (sectionView == null)
                return;
            paddingLeft += sectionView.getPaddingLeft();
            paddingRight += sectionView.getPaddingRight();
            paddingTop += sectionView.getPaddingTop();
            paddingBottom += sectionView.getPaddingBottom();
            sectionView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Increase the Header padding
     **/
    public void increaseHeaderPadding( int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            // Same additive rule as increasePadding, applied only to headerText. Nothing happens
            // while headerText is null.
            if (headerText != null) {
                paddingLeft += headerText.getPaddingLeft();
                paddingRight += headerText.getPaddingRight();
                paddingTop += headerText.getPaddingTop();
                paddingBottom += headerText.getPaddingBottom();
                headerText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Sets tag on the text on the right side of the toolbar
     **/

    public void setRightButtonTextTag(String tag) {
        // Uses the same single tag slot on rightText as setToolbarTheme, so whichever call runs
        // last wins.
        if (tag != null) {
            rightText.setTag(tag);
        }
    }

    /**
     * Sets tag on the text on the left side of the toolbar
     **/

    public void setLeftButtonTextTag(String tag) {
        if (tag != null) {
            leftText.setTag(tag);
        }
    }


    /**
     * Sets tag on the text of header of the toolbar
     **/
    public void setHeaderButtonTextTag(String tag) {
        if (tag != null) {
            headerText.setTag(tag);
        }
    }

    /**
     * Sets listener for the left side of the toolbar
     **/

    public void setListenerForLeftButton(View.OnClickListener listener) {
        // The listener goes on the whole left section, so a tap anywhere in it fires. A null
        // listener clears it.
        toolbarLeftSection.setOnClickListener(listener);
    }

    /**
     * Sets listener for the right side of the toolbar
     **/

    public void setListenerForRightButton(View.OnClickListener listener) {
        toolbarRightSection.setOnClickListener(listener);
    }

    /**
     * Sets drawable on the left button
     * Takes resource id
     */
    public void setToolbarLeftDrawable(Integer resourceId) {
        // A null id hides the image with GONE, which frees its space. A non-null id makes it
        // visible again.
        if (resourceId != null) {

            leftImage.setImageResource(resourceId);
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets drawable on the right button
     * Takes resource id
     */
    public void setToolbarRightDrawable(Integer resourceId) {
        if (resourceId != null) {

            rightImage.setImageResource(resourceId);
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the required section
     */
    public void hide(ToolBarSections values) {
        // INVISIBLE keeps the section's space in the layout. remove uses GONE, which gives that
        // space up.
        setSectionVisibility(values, View.INVISIBLE);
    }

    /**
     * Removes the required section
     */
    public void remove(ToolBarSections values) {
        setSectionVisibility(values, View.GONE);
    }

    /**
     * Shows the required section
     */

    public void show(ToolBarSections values) {
        setSectionVisibility(values, View.VISIBLE);
    }

    /**
     * Returns the required view of toolbar
     */

    public View getToolBarView(ToolBarSections values) {

        // values must be non-null, because a switch on a null enum throws NullPointerException.
        switch (values) {

            case LEFTSECTION:

                return toolbarLeftSection;

            case RIGHTSECTION:

                return toolbarRightSection;

            case HEADER:

                // HEADER returns the header text here, while the visibility calls act on the
                // toolbarHeader container.
                return headerText;

            case BOTHSECTION:

                // BOTHSECTION returns only the left section here, although the visibility calls
                // apply to both sides.
                return toolbarLeftSection;

            case RIGHTIMAGE:

                return rightImage;

            case LEFTIMAGE:

                return leftImage;

            case LEFTBAR:

                return leftBarDivider;

            case LEFTTEXT:

                return leftText;

            case RIGHTTEXT:

                return rightText;



        }

        // Reached for BOTTOMBAR.
        return null;

    }


    /**
     * Sets the visibility of the toolbar section
     *
     * @param section One of the values written in the enumeration
     */

    private void setSectionVisibility(ToolBarSections section, int visibilityValue) {

        // Same non-null precondition as getToolBarView. visibilityValue is View.VISIBLE, INVISIBLE
        // or GONE.
        switch (section) {

            case LEFTSECTION:

                toolbarLeftSection.setVisibility(visibilityValue);
                break;

            case RIGHTSECTION:

                toolbarRightSection.setVisibility(visibilityValue);
                break;

            case HEADER:

                toolbarHeader.setVisibility(visibilityValue);
                break;

            // Both sides get the same value. The header and the divider are untouched.
            case BOTHSECTION:

                toolbarLeftSection.setVisibility(visibilityValue);
                toolbarRightSection.setVisibility(visibilityValue);
                break;

            case RIGHTIMAGE:

                rightImage.setVisibility(visibilityValue);
                break;

            case LEFTIMAGE:

                leftImage.setVisibility(visibilityValue);
                break;

            case LEFTBAR:

                leftBarDivider.setVisibility(visibilityValue);
                break;

            case LEFTTEXT:

                leftText.setVisibility(visibilityValue);
                break;

            case RIGHTTEXT:

                rightText.setVisibility(visibilityValue);
                break;



        }


    }


    /**
     * Sets the theme for the toolbar
     *
     * @param toolbarTheme Theme name for the actual toolbar
     */

    public void setToolbarTheme(String toolbarTheme, String leftBarTheme, String rightBarTheme, String leftTextTheme, String rightTextTheme) {

        // Set theme for the toolbar
        if (!(toolbarTheme == null || toolbarTheme.equals("")))
            toolbarLayout.setTag(toolbarTheme);

        // Set theme for the left section of the toolbar
        if (!(leftBarTheme == null || leftBarTheme.equals("")))
            toolbarLeftSection.setTag(leftBarTheme);

        // Set theme for the right section of the toolbar
        if (!(rightBarTheme == null || rightBarTheme.equals("")))
            toolbarRightSection.setTag(rightBarTheme);

        // Set theme for the left text of the toolbar
        if (!(leftTextTheme == null || leftTextTheme.equals("")))
            leftText.setTag(leftTextTheme);

        // Set theme for the right text of the toolbar
        if (!(rightTextTheme == null || rightTextTheme.equals("")))
            rightText.setTag(rightTextTheme);

    }

    /**
     * Only the inflated root's background changes. Child sections keep their own backgrounds.
     */
    public void setTransparentToolBar() {

        toolBarView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Gets the toolbar layout
     * Thus we have the root layout and its view can be reused
     */

    public View getCustomToolbar() {
        // Returns the view installed by setCustomStyleEnabled, unless another custom view was set
        // on the action bar later.
        return activity.getSupportActionBar().getCustomView();
    }

}
