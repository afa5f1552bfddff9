/*
 * Native ids 1 to 5 fill the keypointIds arrays of IFaceLib's keypoint calls; the enum offers no
 * lookup from id back to constant.
 */
package com.bribetra.iface.enums;

/**
 * Face keypoints, by native id.
 */
public enum KeypointID {

    FACE_LEFT_EYE(1),
    FACE_RIGHT_EYE(2),
    FACE_NOSE_TIP(3),
    FACE_MOUTH_LEFT_CORNER(4),
    FACE_MOUTH_RIGHT_CORNER(5);

    private final int nativeValue;

    KeypointID(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
