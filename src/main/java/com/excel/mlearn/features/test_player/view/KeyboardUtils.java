package com.excel.mlearn.features.test_player.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes. The keyboard is taken as open while the
 * visible part of the window is more than 100dp shorter than the content root.
 */
public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private static final float KEYBOARD_MIN_HEIGHT_DP = 100;

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null || listener == null) {
            return;
        }
        final float minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEYBOARD_MIN_HEIGHT_DP,
                rootView.getResources().getDisplayMetrics());
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int hidden = rootView.getRootView().getHeight() - visible.height();
                boolean isVisible = hidden > minHeight;
                // Only a change is reported.
                if (lastVisible == null || lastVisible != isVisible) {
                    lastVisible = isVisible;
                    listener.onToggleSoftKeyboard(isVisible);
                }
            }
        });
    }
}
