/*
 * Keeps one shared progress dialog in a static field, so any screen can show, retitle and hide the
 * same loading indicator. The show overloads create the dialog lazily from a non-null context and
 * store the message. They then call show(context), which displays the dialog only if it is not
 * already visible. dismiss hides the dialog and clears the field, so the next show builds a new
 * one bound to the caller's context. Every entry point except reinitDialog synchronizes on the
 * class.
 */
package com.excel.mlearn.core.progress;

import android.content.Context;

public class ApplicationDialogManager {

    public static CustomDialogProgress customDialogProgress = null;

    public static void reinitDialog() {
        dismiss();
        customDialogProgress = null;
    }

    public synchronized static void show(final Context context, String message) {
        if (context == null) return;
        if (customDialogProgress == null)
            customDialogProgress = new CustomDialogProgress(context);

        // If the dialog is already showing, this changes only the stored text; the visible label
        // changes through updateMessage.
        customDialogProgress.setMessage(message);
        show(context);

    }

    public synchronized static void show(final Context context, String message, boolean isFullScreenModeRequired) {
        if (context == null) return;
        // The full-screen flag is used only here, at creation; an existing dialog keeps the
        // setting it was built with.
        if (customDialogProgress == null)
            customDialogProgress = new CustomDialogProgress(context, isFullScreenModeRequired);

        customDialogProgress.setMessage(message);
        show(context);

    }

    public static synchronized boolean isShowing() {
        if (customDialogProgress == null) return false;
        return customDialogProgress.isShowing();
    }

    public synchronized static void updateMessage(String message) {
        if (customDialogProgress == null) return;
        if (!customDialogProgress.isShowing()) return;
        customDialogProgress.updateMessage(message);
    }


    public synchronized static void show(final Context context) {
        if (customDialogProgress != null) {
            if (customDialogProgress.isShowing()) return;
            customDialogProgress.showDialogProgress();
        } else if (context != null) {
            customDialogProgress = new CustomDialogProgress(context);
            customDialogProgress.showDialogProgress();
        }
    }

    public synchronized static void dismiss() {
        try {
            if (customDialogProgress != null) {
                if (customDialogProgress.isShowing())

                    customDialogProgress.dismissDialogProgress();
                customDialogProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
