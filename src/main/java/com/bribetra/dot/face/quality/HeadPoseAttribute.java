/*
 * Immutable wrapper for one angle, made only through of(). Unlike FaceAttribute, it has no
 * precondition flag, and no range is enforced on the angle.
 */
package com.bribetra.dot.face.quality;

import androidx.annotation.NonNull;

/**
 * One head rotation angle, in degrees.
 */
public final class HeadPoseAttribute {

    private final float angle;

    private HeadPoseAttribute(final float angle) {
        this.angle = angle;
    }

    @NonNull
    public static HeadPoseAttribute of(final float angle) {
        return new HeadPoseAttribute(angle);
    }

    public float getAngle() {
        return angle;
    }

    @NonNull
    @Override
    public String toString() {
        return "HeadPoseAttribute{angle=" + angle + "}";
    }
}
