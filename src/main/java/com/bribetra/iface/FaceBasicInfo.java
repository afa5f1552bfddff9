/*
 * Immutable record of where a face sits and how it is turned. The first five constructor arguments
 * line up with the five float outputs of IFaceLib.IFACE_GetFaceBasicInfo; the midpoint pair is
 * packed into a new PointF, while the eye points are kept as the very objects passed in. Pitch,
 * roll and yaw are stored unchanged.
 */
package com.bribetra.iface;

import com.bribetra.commons.geom.PointF;

/**
 * Position and pose of a face: the midpoint between the eyes, both eyes, and the head angles in
 * degrees.
 */
public class FaceBasicInfo {

    private final PointF midpoint;

    private final float pitch;

    private final float roll;

    private final float yaw;

    private final PointF leftEye;

    private final PointF rightEye;

    public FaceBasicInfo(final float midpointX, final float midpointY, final float pitch, final float roll, final float yaw,
                         final PointF leftEye, final PointF rightEye) {
        this.midpoint = new PointF(midpointX, midpointY);
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
        this.leftEye = leftEye;
        this.rightEye = rightEye;
    }

    public PointF getMidpoint() {
        return midpoint;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    public PointF getLeftEye() {
        return leftEye;
    }

    public PointF getRightEye() {
        return rightEye;
    }
}
