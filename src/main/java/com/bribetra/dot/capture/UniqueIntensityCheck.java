/*
 * Face quality rule that passes when the face's unique-intensity-levels attribute value reaches a
 * fixed threshold. When it fails, CheckSet reports it under the UNIQUE_INTENSITY_LEVELS_TOO_LOW
 * name.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.iface.enums.FaceAttributeId;

/**
 * Quality check against the UniqueIntensityLevels attribute.
 */
public final class UniqueIntensityCheck implements FaceQualityRule {

    private UniqueIntensityCheck() {}

    public static UniqueIntensityCheck create() {
        return new UniqueIntensityCheck();
    }

    @Override
    public final String getName()
    {
        return AutoCaptureFailureReason.UNIQUE_INTENSITY_LEVELS_TOO_LOW.name();
    }

    @Override
    public final boolean matches(final AutoCaptureFrameParameters params)
    {
        final DetectedFace detectedFace = params.getDetectedFace();

        // A frame without a detected face fails this rule rather than being skipped.
        if (detectedFace == null) {
            return false; // no match
        }

        // The bound is inclusive: 0.525 passes and 0.524 fails.
        final double minimumQuality = 0.525;
        final double uniqueIntensityQuality = params.getDetectedFace().getFaceData().getAttributeValue(FaceAttributeId.UNIQUE_INTENSITY_LEVELS);

        return uniqueIntensityQuality >= minimumQuality;
    }
}
