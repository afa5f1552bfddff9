/*
 * Immutable pairing of a center point and a radius, created through the static factory; the values
 * are stored without checks.
 */
package com.bribetra.dot.core.geometry;

public final class CircleFloat {

    private final PointFloat center;

    private final float radius;

    private CircleFloat(PointFloat center, float radius) {
        this.center = center;
        this.radius = radius;
    }

    public static CircleFloat of(PointFloat center, float radius) {
        return new CircleFloat(center, radius);
    }

    public PointFloat getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        // Multi-line text with one field per line, including the nested center's own text.
        return "CircleFloat{\n"
                + "center=" + center + ",\n"
                + "radius=" + radius + ",\n"
                + "}";
    }

}
