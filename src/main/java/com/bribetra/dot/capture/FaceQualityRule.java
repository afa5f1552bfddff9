package com.bribetra.dot.capture;

/**
 * A frame check with a name used for failure reporting.
 */
public interface FaceQualityRule {

    String getName();

    boolean matches(AutoCaptureFrameParameters parameters);

}
