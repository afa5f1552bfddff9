/*
 * Texts object_tracking and liveness_dot reach the engine through toString; name() returns the
 * upper-case constant instead, which the engine does not read.
 */
package com.bribetra.iface.enums;

/**
 * Values of Parameter.TRACK_TRACKING_MODE.
 */
public enum TrackTrackingMode {

    OBJECT_TRACKING("object_tracking"),
    LIVENESS_DOT("liveness_dot");

    private final String value;

    TrackTrackingMode(final String value) {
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
