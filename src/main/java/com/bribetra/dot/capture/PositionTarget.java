/*
 * The four view corners as normalized points, where 0 is the left or top edge and 1 is the right
 * or bottom edge.
 */
package com.bribetra.dot.capture;

import android.graphics.PointF;

/**
 * Target positions
 */
public enum PositionTarget
{
    TOP_LEFT(0f, 0f),
    TOP_RIGHT(1f, 0f),
    BOTTOM_LEFT(0f, 1f),
    BOTTOM_RIGHT(1f, 1f);

    private PointF point;

    PositionTarget(final float x, final float y) {
        this.point = new PointF(x, y);
    }

    public final PointF getPoint() {
        return point;
    }
}
