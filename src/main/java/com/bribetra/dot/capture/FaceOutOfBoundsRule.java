/*
 * Rule that passes only when a detected face's square box keeps a margin from every image edge.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.geometry.PointDouble;

public final class FaceOutOfBoundsRule implements FaceQualityRule {

    private FaceOutOfBoundsRule() {
    }

    /**
     * Both limits are exclusive, so 0.05 and 0.95 themselves fail.
     */
    private boolean isWithinBounds(double value) {
        if (value <= 0.05) {
            return false;
        }
        if (value >= 0.95) {
            return false;
        }
        return true;
    }

    public static FaceOutOfBoundsRule create() {
        return new FaceOutOfBoundsRule();
    }

    @Override
    public String getName() {
        return AutoCaptureFailureReason.FACE_OUT_OF_BOUNDS.name();
    }

    @Override
    public boolean matches(AutoCaptureFrameParameters parameters) {
        if (null == parameters.getDetectionPosition()) {
            return false;
        }
        PointDouble c = parameters.getDetectionPosition().getCenter();
        // The box is a square around the center whose side equals the size ratio; center (0.5,
        // 0.5) with ratio 0.8 gives edges at 0.1 and 0.9 and passes, while ratio 0.9 puts the left
        // edge at 0.05 and fails.
        double halfSize = parameters.getDetectionPosition().getSizeToImageShorterSideRatio() / 2;
        double left = c.getX() - halfSize;
        double top = c.getY() - halfSize;
        double right = c.getX() + halfSize;
        double bottom = c.getY() + halfSize;
        if (!isWithinBounds(left)) {
            return false;
        }
        if (!isWithinBounds(top)) {
            return false;
        }
        if (!isWithinBounds(right)) {
            return false;
        }
        if (!isWithinBounds(bottom)) {
            return false;
        }
        return true;
    }

}
