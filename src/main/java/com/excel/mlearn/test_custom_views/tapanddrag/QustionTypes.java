/*
 * Selects how choices reach blanks: by tapping, by dragging, or both.
 */
package com.excel.mlearn.test_custom_views.tapanddrag;

public enum QustionTypes {
    DRAG_AND_TAP,
    DRAG_AND_DROP,
    TAP_AND_TAP
}
