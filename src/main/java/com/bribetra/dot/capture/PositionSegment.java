/*
 * Pairs a target position with a duration in milliseconds. DrawablePositionView.animateTo moves to
 * the position's point and reports finished after that duration.
 */
package com.bribetra.dot.capture;

import androidx.annotation.NonNull;

public final class PositionSegment {

    @NonNull
    private PositionTarget position;

    private int duration;

    public PositionSegment(@NonNull PositionTarget position, int duration) {
        this.position = position;
        this.duration = duration;
    }

    public final int getDuration() {
        return this.duration;
    }

    @NonNull
    public final ScreenPoint getScreenPoint() {
        // The int casts truncate toward zero, so a point at (12.9, 7.2) becomes (12, 7).
        return new ScreenPoint((int) this.position.getPoint().x, (int) this.position.getPoint().y);
    }

    @NonNull
    public final PositionTarget getPosition() {
        return this.position;
    }

    @NonNull
    @Override
    public final String toString() {
        return "PositionSegment:{DotPosition:" + this.position.name() + ", duration: " + this.duration + " }";
    }
}
