package com.bribetra.dot.camera.preview;

import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.image.ImageSize;

/**
 * Describes the source image of the preview together with its visible and detection areas.
 */
public abstract class Preview {

    private final ImageSize sourceImageSize;

    /**
     * Normalized coordinates are fractions of the source image, from 0 to 1, for the part shown in
     * the view.
     */
    private final RectangleDouble visibleNormalizedRectangle;

    /**
     * Also normalized against the source image; it may differ from the visible area.
     */
    private final RectangleDouble detectionNormalizedRectangle;

    protected Preview(ImageSize sourceImageSize, RectangleDouble visibleNormalizedRectangle, RectangleDouble detectionNormalizedRectangle) {
        this.sourceImageSize = sourceImageSize;
        this.visibleNormalizedRectangle = visibleNormalizedRectangle;
        this.detectionNormalizedRectangle = detectionNormalizedRectangle;
    }

    /**
     * Get the rectangle that should be used for detection.
     */
    public RectangleDouble getDetectionNormalizedRectangle() {
        return detectionNormalizedRectangle;
    }

    /**
     * Get the size of the image used for producing the visible preview.
     */
    public ImageSize getSourceImageSize() {
        return sourceImageSize;
    }

    public RectangleDouble getVisibleNormalizedRectangle() {
        return visibleNormalizedRectangle;
    }
}
