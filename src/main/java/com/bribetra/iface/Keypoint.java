/*
 * Immutable keypoint built from engine output: x and y are packed into a new PointF, precision is
 * a boxed Float so that a missing value can be null, and id is a KeypointID constant rather than
 * its native number.
 */
package com.bribetra.iface;

import com.bribetra.commons.geom.PointF;
import com.bribetra.iface.enums.KeypointID;

/**
 * One face keypoint: where it is, how precise (null when the engine gives none), and which it is.
 */
public class Keypoint {

    private final PointF pos;

    private final Float precision;

    private final KeypointID id;

    public Keypoint(final float x, final float y, final Float precision, final KeypointID id) {
        this.pos = new PointF(x, y);
        this.precision = precision;
        this.id = id;
    }

    public PointF getPos() {
        return pos;
    }

    public Float getPrecision() {
        return precision;
    }

    public KeypointID getId() {
        return id;
    }
}
