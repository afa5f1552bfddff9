/*
 * Immutable float point that can be rounded to an integer Point.
 */
package com.bribetra.commons.geom;

/**
 * Point with float coordinates.
 */
public class PointF {

    private final float x;

    private final float y;

    public PointF(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Rounds both coordinates to the nearest integer.
     */
    public Point toPoint() {
        // Math.round rounds halves up, so (1.5, -1.5) becomes (2, -1), and NaN becomes 0.
        return new Point(Math.round(x), Math.round(y));
    }

    @Override
    public String toString() {
        return "PointF(" + x + ", " + y + ")";
    }
}
