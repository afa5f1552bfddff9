/*
 * Immutable holder for the output of one automatic capture: the BGR image and the face detected in
 * it. It is built only through of, since the constructor is private, and neither value is checked
 * for null.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.image.BgrRawImage;

/**
 * Contains all relevant output from an automatic capture attempt.
 */
public final class AutoCaptureResult
{
    private final BgrRawImage bgrRawImage;
    private final DetectedFace detectedFace;

    private AutoCaptureResult(
            final BgrRawImage bgrRawImage,
            final DetectedFace detectedFace
    )
    {
        this.bgrRawImage = bgrRawImage;
        this.detectedFace = detectedFace;
    }

    public static AutoCaptureResult of(
            final BgrRawImage info,
            final DetectedFace detectedFace
    )
    {
        return new AutoCaptureResult(info, detectedFace);
    }

    public final BgrRawImage getBgrRawImage() {
        return bgrRawImage;
    }

    public final DetectedFace getDetectedFace() {
        return detectedFace;
    }

    @Override
    public final String toString() {
        // The label printed here is FaceAutoCaptureResult rather than the class name, so searches
        // in logs should use that text.
        return "FaceAutoCaptureResult{\n" +
                "bgrRawImage=" + bgrRawImage + ",\n" +
                "detectedFace=" + detectedFace + ",\n" +
                '}';
    }
}
