/*
 * Immutable two-dimensional displacement, built from its components or as the difference from an
 * origin point to a target point.
 */
package com.bribetra.dot.core.geometry;

public final class VectorDouble {

    private final double x;

    private final double y;

    private VectorDouble(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static VectorDouble of(double x, double y) {
        return new VectorDouble(x, y);
    }

    public static VectorDouble of(PointDouble origin, PointDouble point) {
        // Points from origin to point: from (1,1) to (4,5) gives (3,4).
        return VectorDouble.of(point.getX() - origin.getX(), point.getY() - origin.getY());
    }

    public double calculateMagnitude() {
        // hypot avoids overflow in the squared terms; (3,4) has magnitude 5.
        return Math.hypot(x, y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "VectorDouble{\n"
                + "x=" + x + ",\n"
                + "y=" + y + ",\n"
                + "}";
    }

}
