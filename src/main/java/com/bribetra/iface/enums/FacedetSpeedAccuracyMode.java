/*
 * Two modes whose lower-case texts, fast and balanced, are what IFACE_SetParam receives, not the
 * upper-case constant names.
 */
package com.bribetra.iface.enums;

/**
 * Values of Parameter.FACEDET_SPEED_ACCURACY_MODE.
 */
public enum FacedetSpeedAccuracyMode {

    FAST("fast"),
    BALANCED("balanced");

    private final String value;

    FacedetSpeedAccuracyMode(final String value) {
        this.value = value;
    }

    /**
     * The name (or value) as the engine reads it.
     */
    @Override
    public String toString() {
        return value;
    }
}
