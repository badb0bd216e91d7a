/*
 * Models a rectangle as a top-left point plus width and height, with the three other corners set
 * at y plus height and x plus width. It offers an inclusive point test and an overlap test based
 * on corners, both built on isInRange.
 */
package com.excel.mlearn.test_custom_views.tapanddrag;

public class CustomRectangle {
    public float width;
    public float height;
    public CustomPoint topLeft;

    public CustomRectangle(CustomPoint topLeft, float Width, float Height) {
        this.width = Width;
        this.height = Height;
        this.topLeft = topLeft;
        // The corners are computed once, here. Later writes to width, height or topLeft do not
        // move them.
        topRight = getTopRight();
        bottomLeft = getBottomLeft();
        bottomRight = getBottomRght();
    }

    public CustomPoint topRight;
    public CustomPoint bottomLeft;
    public CustomPoint bottomRight;

    public boolean containsPoint(CustomPoint p) {
        return isInRange(p.x, topLeft.x, width) &&
                isInRange(p.y, topLeft.y, height);
    }

    private CustomPoint getTopRight() {
        return new CustomPoint(topLeft.x + width, topLeft.y);
    }

    private CustomPoint getBottomLeft() {
        return new CustomPoint(topLeft.x, topLeft.y + height);
    }

    private CustomPoint getBottomRght() {
        return new CustomPoint(topLeft.x + width, topLeft.y + height);
    }

    /**
     * Returns true when any of r's four corners lies inside this rectangle.
     * dropTextInsideProspectView also calls it the other way round, because a larger r can enclose
     * this rectangle with none of r's corners inside it.
     */
    public boolean intersectsRectangle(CustomRectangle r) {
        return containsPoint(r.topLeft) ||
                containsPoint(r.topRight) ||
                containsPoint(r.bottomLeft) ||
                containsPoint(r.bottomRight);
    }

    /**
     * Inclusive at both ends. Start 2 with length 3 accepts values 2 through 5, so edges that only
     * touch count as inside.
     */
    public static boolean isInRange(float value, float rangeStart, float rangeLength) {
        return value >= rangeStart && value <= (rangeLength + rangeStart);
    }
}
