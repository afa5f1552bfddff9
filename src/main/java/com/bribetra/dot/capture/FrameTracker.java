package com.bribetra.dot.capture;

/**
 * The frame tracking part of a {@link com.bribetra.dot.face.autocapture.FrameDetector}; the
 * tracking itself is done by its {@link NativeFaceTracker}, so this holds no state of its own.
 */
public final class FrameTracker {
}
