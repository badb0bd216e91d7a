package com.excel.mlearn.test_custom_views.tapanddrag;

/**
 * A point on the screen, used for the corners of a CustomRectangle.
 */
public class CustomPoint {
    public float x;
    public float y;

    public CustomPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
