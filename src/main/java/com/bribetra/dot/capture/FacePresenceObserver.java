package com.bribetra.dot.capture;

/**
 * Marker for face presence observers.
 */
public interface FacePresenceObserver {
}
