/*
 * Computes two centred rectangles for a camera preview, both normalized to the upright image: a
 * placeholder that is square in pixels and a smaller crop inside it. The upright size and the
 * visible part of the image come from PreviewCalculator helpers. The placeholder width is limited
 * to the visible width and, when the visible pixel area is not taller than wide, is divided by
 * that area's aspect ratio. The crop keeps WIDTH_FACTOR of that width, and ASPECT_CORRECTION sets
 * its height. All results are returned in one PreviewState.
 */
package com.bribetra.dot.autocapture.ui;

import androidx.camera.view.PreviewView;

import com.bribetra.dot.camera.preview.PreviewCalculator;
import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.image.ImageRotation;
import com.bribetra.dot.image.ImageSize;

public final class CenterCropPreviewCalculator extends PreviewCalculator {

    private static final double WIDTH_FACTOR = 0.85f;
    private static final double ASPECT_CORRECTION = 1.5864f;

    CenterCropPreviewCalculator() {
    }

    /**
     * Throws IllegalArgumentException for a null visible size, rotation or scale type. Example
     * with an upright 1080x1920 image that is fully visible: the placeholder spans x 0 to 1 and y
     * 0.21875 to 0.78125. The crop spans x 0.075 to 0.925, with height 918/1.5864/1920 ≈ 0.301, so
     * y runs from about 0.349 to 0.651.
     */
    public PreviewState calculateCropRectangles(final ImageSize imageSize, final ImageSize visibleImageSize, final ImageRotation sourceImageRotation, final PreviewView.ScaleType scaleType) {
        if (visibleImageSize == null) {
            throw new IllegalArgumentException("'visibleImageSize' must not be null");
        }
        if (sourceImageRotation == null) {
            throw new IllegalArgumentException("'sourceImageRotation' must not be null");
        }
        if (scaleType == null) {
            throw new IllegalArgumentException("'scaleType' must not be null");
        }

        final ImageSize imageSizeInUprightPosition = calculateImageSizeInUprightPosition(imageSize, sourceImageRotation);
        final RectangleDouble visibleNormalizedRectangle = calculateVisibleNormalizedRectangle(imageSizeInUprightPosition, visibleImageSize, scaleType);

        /*
         *  Step 1 - clip rectangles as parts cropped out by PreviewView won't be visible
         */

        double x1Clipped = Math.min(visibleNormalizedRectangle.calculateWidth(), (double) 1);
        // Fractions above 1 are capped, so these pixel sizes never exceed the upright image.
        double imageWidthClipped = imageSizeInUprightPosition.getWidth() * x1Clipped;

        double y1Clipped = Math.min(visibleNormalizedRectangle.calculateHeight(), 1.0d);
        double imageHeightClipped = imageSizeInUprightPosition.getHeight() * y1Clipped;

        /*
         *  Step 2 - correct aspect ratio of the clipped width
         */

        final double aspectRatio = ImageSize.of((int) Math.round(imageWidthClipped), (int) Math.round(imageHeightClipped)).calculateWidthToHeightRatio();

        // The ratio uses sizes rounded to whole pixels. Example: a fully visible 1920x1080 upright
        // image gives a ratio of about 1.778, so x1Clipped becomes 0.5625 and the placeholder
        // below spans the full height.
        if (!(aspectRatio < 1.0d)) {
            // screen in landscape mode
            x1Clipped = x1Clipped / aspectRatio;
        }

        final double widthNormalizedClipped = x1Clipped;

        final double x0Placeholder = (1.0f - widthNormalizedClipped) / 2f;
        final double x1Placeholder = x0Placeholder + widthNormalizedClipped;

        // Converts the placeholder width to pixels and normalizes by pixel height, so the
        // placeholder is as tall as it is wide in pixels.
        final double heightNormalizedPlaceholder = imageSizeInUprightPosition.getWidth() * widthNormalizedClipped / imageSizeInUprightPosition.getHeight();
        final double y0Placeholder = (1.0f - heightNormalizedPlaceholder) / 2f;
        final double y1Placeholder = y0Placeholder + heightNormalizedPlaceholder;

        final RectangleDouble placeholderRectangle = RectangleDouble.of(x0Placeholder, y0Placeholder, x1Placeholder, y1Placeholder);

        final double widthNormalizedCrop = placeholderRectangle.calculateWidth() * WIDTH_FACTOR;

        final double x0 = (1.0f - widthNormalizedCrop) / 2f;
        final double x1 = x0 + widthNormalizedCrop;

        // Turns the crop width into pixels, divides by ASPECT_CORRECTION to get the pixel height,
        // then normalizes by the image height.
        final double heightNormalizedCrop = (widthNormalizedCrop * imageSizeInUprightPosition.getWidth()) / ASPECT_CORRECTION / imageSizeInUprightPosition.getHeight();
        final double y0Crop = (1.0f - heightNormalizedCrop) / 2f;
        final double y1Crop = y0Crop + heightNormalizedCrop;

        final RectangleDouble cropRectangle = RectangleDouble.of(x0, y0Crop, x1, y1Crop);

        return PreviewState.create(imageSizeInUprightPosition, visibleNormalizedRectangle, placeholderRectangle, cropRectangle);
    }
}
