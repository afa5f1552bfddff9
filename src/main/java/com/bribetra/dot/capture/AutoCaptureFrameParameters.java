/*
 * Immutable pairing of a detected face with its detection position, built only through the static
 * of factory because the constructor is private. CheckSet passes one instance to every rule in its
 * list, and rules such as UniqueIntensityCheck read the face from it to judge the frame.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.commons.autocapture.DetectionPosition;
import com.bribetra.dot.face.detection.DetectedFace;

/**
 * Contains all information necessary to evaluate the auto-capture quality of a frame.
 */
public final class AutoCaptureFrameParameters
{
    private final DetectedFace detectedFace;
    private final DetectionPosition detectionPosition;

    /**
     * Accepts the concrete DetectedFaceImpl but exposes it only as the DetectedFace interface, so
     * rules cannot reach implementation details. No argument is checked, so getDetectedFace may
     * return null; UniqueIntensityCheck treats that as a failed check.
     */
    private AutoCaptureFrameParameters(
            final DetectedFaceImpl detectedFace,
            final DetectionPosition detectionPosition
    )
    {
        this.detectedFace = detectedFace;
        this.detectionPosition = detectionPosition;
    }

    public static AutoCaptureFrameParameters of(
            final DetectedFaceImpl detectedFace,
            final DetectionPosition detectionPosition
    ) {
        return new AutoCaptureFrameParameters(detectedFace, detectionPosition);
    }

    public final DetectedFace getDetectedFace() {
        return detectedFace;
    }

    public final DetectionPosition getDetectionPosition() {
        return detectionPosition;
    }

    @Override
    public final String toString() {
        return "FaceAutoCaptureFrameParameters{\n" +
                "detectedFace=" + detectedFace + ",\n" +
                "detectionPosition=" + detectionPosition + ",\n" +
                '}';
    }
}
