/*
 * Immutable integer point with accessors, a text form and the Euclidean distance to another point.
 */
package com.bribetra.commons.geom;

/**
 * Point with integer coordinates.
 */
public class Point {

    private final int x;

    private final int y;

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public double getDistanceTo(final Point other) {
        // Math.hypot of the coordinate differences, so (0, 0) to (3, 4) gives 5.0.
        return Math.hypot(x - other.x, y - other.y);
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
