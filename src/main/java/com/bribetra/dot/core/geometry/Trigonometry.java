/*
 * Places a point at a given distance from a center along a direction, where the direction is given
 * either as a vector or as a second point.
 */
package com.bribetra.dot.core.geometry;

public final class Trigonometry {

    public static PointDouble createPoint(PointDouble center, PointDouble pointOnCircle, double distanceFromCenter) {
        return createPoint(center, VectorDouble.of(center, pointOnCircle), distanceFromCenter);
    }

    public static PointDouble createPoint(PointDouble center, VectorDouble vector, double distanceFromCenter) {
        // Rescales the vector to the requested length; vector (3,4) with distance 10 gives factor
        // 2 and offset (6,8). A zero-length vector yields NaN coordinates.
        double scaleFactor = distanceFromCenter / vector.calculateMagnitude();

        VectorDouble scaledVector = VectorDouble.of(vector.getX() * scaleFactor, vector.getY() * scaleFactor);

        return center.createPoint(scaledVector);
    }

    private Trigonometry() {
    }

}
