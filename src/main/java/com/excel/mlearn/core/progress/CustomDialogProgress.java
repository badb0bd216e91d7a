/*
 * Shows a non-cancelable loading dialog with an animated image and a message line. The message
 * lives in a static field shared by every instance. Each constructor resets it to the loading
 * string, setMessage replaces it before onCreate copies it into the label, and updateMessage also
 * writes the label of a dialog that is already built. showDialogProgress starts the animation that
 * dismissDialogProgress later stops, so the two are used as a pair.
 */
package com.excel.mlearn.core.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.utilities.Drawables;

public class CustomDialogProgress extends Dialog {
    private static String message = "Loading";
   public  Context parentContext = null;
    AnimationDrawable preloadeAnimation;
    /**
     * Static, so it reflects the visibility of whichever instance changed it last: set in onStart,
     * cleared in onStop, on window detach and in dismissDialogProgress.
     */
    public static boolean displayed = false;
    private boolean isFullScreenModeRequired = true;
    private int outerLayoutTag = -1;
    int theme = 0;

    private TextView dialogTitle;
    private ImageView preloader;
    public static boolean isDisplayed() {
        return displayed;
    }

    public CustomDialogProgress(final Context context) {

        super(context, R.style.customDialogeProgress);
        message = context.getResources().getString(R.string.loading);
        parentContext = context;
    }

    public CustomDialogProgress(final Context context, boolean isFullScreenModeRequired) {

        super(context, R.style.customDialogeProgress);
        message = context.getResources().getString(R.string.loading);
        parentContext = context;
        this.isFullScreenModeRequired = isFullScreenModeRequired;
    }


    public void setMessage(String message1) {
        message = message1;
    }


    public void updateMessage(String message) {
        CustomDialogProgress.message = message;
        // Before onCreate the label is not cached, so it is looked up here; this needs the content
        // view to exist, which the manager ensures by calling this only while the dialog is
        // showing.
        if (dialogTitle == null) {

            dialogTitle = (TextView) findViewById(R.id.dialogBodyTitle);
        }
        dialogTitle.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!isFullScreenModeRequired) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        setContentView(R.layout.loading_dialog);
        preloader = (ImageView) findViewById(R.id.preLoaderImageView);

        preloader.setBackgroundResource(R.drawable.loader);

        dialogTitle = (TextView) findViewById(R.id.dialogBodyTitle);
        dialogTitle.setText(message);

        ConstraintLayout progressLayout = (ConstraintLayout) findViewById(R.id.dialogProgressLayout);
        progressLayout.setBackground(Drawables.getColoredBackgroundWithCorner(parentContext.getResources().getColor(R.color.white),5));

        setCancelable(false);
    }


    @Override
    protected void onStart() {
        super.onStart();

        displayed = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        displayed = false;
    }

    @Override
    protected void onStop() {

        super.onStop();

        displayed = false;
    }

    public void showDialogProgress() {
        if (!isShowing()) {
            show();
            // show() runs onCreate on first display, and onCreate sets the loader background, so
            // the background is read only after show(). It is tinted with the theme's
            // secondary_color before it starts.
            preloadeAnimation = (AnimationDrawable) preloader.getBackground();

            preloadeAnimation.setColorFilter( Drawables.getThemeColor(parentContext,R.attr.secondary_color), PorterDuff.Mode.SRC_IN);
            preloadeAnimation.start();
        }
       }

    public void dismissDialogProgress() {
        // The isShowing check also guards the animation field, which is assigned only once the
        // dialog has been shown.
        if (isShowing()) {
            preloadeAnimation.stop();
            dismiss();
        }
        displayed = false;
    }

}
