package com.bribetra.dot.capture;

/**
 * The source of the frames a {@link com.bribetra.dot.face.autocapture.FrameDetector} works on;
 * it holds no state of its own.
 */
public final class FrameSource {
}
