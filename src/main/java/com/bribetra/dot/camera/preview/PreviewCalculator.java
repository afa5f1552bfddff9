package com.bribetra.dot.camera.preview;

import androidx.camera.view.PreviewView;

import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.image.ImageRotation;
import com.bribetra.dot.image.ImageSize;

/**
 * Calculates the details of the preview area for {@link androidx.camera.view.PreviewView}.
 */
public abstract class PreviewCalculator {

    /**
     * Calculate the visible normalized rectangle when horizontal edges differ.
     *
     * @param sourceImageSize source image size
     * @param viewRatio       width to height ratio
     * @return visible area normalized rectangle
     */
    private RectangleDouble calculateVisibleNormalizedRectangleWhenHorizontalEdgesDiffer(ImageSize sourceImageSize, double viewRatio) {
        // Fraction of the source height that stays visible; e.g. a 4:3 image 1200x900 in a 16:9
        // view: (1200 / 1.778) / 900 = 0.75.
        double visibleRatioWidthChange = (sourceImageSize.getWidth() / viewRatio) / sourceImageSize.getHeight();
        // With 0.75 visible, 0.125 is cropped at the top and the bottom, giving a rectangle from
        // 0.125 to 0.875.
        double cropMarginWidth = (1 - visibleRatioWidthChange) / 2; // margin split equally on both sides
        // The argument order puts the crop on the second and fourth coordinates, opposite to the
        // vertical case; keep the two methods consistent with RectangleDouble.of.
        return RectangleDouble.of(
                0,
                cropMarginWidth,
                1,
                cropMarginWidth + visibleRatioWidthChange
        );
    }

    /**
     * Calculate the visible normalized rectangle when vertical edges differ.
     *
     * @param sourceImageSize source image size
     * @param viewRatio       width to height ratio
     * @return visible area normalized rectangle
     */
    private RectangleDouble calculateVisibleNormalizedRectangleWhenVerticalEdgesDiffer(ImageSize sourceImageSize, double viewRatio) {
        // Fraction of the source width that stays visible; e.g. 1200x900 in a 1:1 view: (900 * 1)
        // / 1200 = 0.75.
        double visibleRatioHeightChange = (sourceImageSize.getHeight() * viewRatio) / sourceImageSize.getWidth();
        // For FIT_CENTER the fraction exceeds 1, so the margin is negative and the rectangle
        // reaches past the image, covering the letterbox bars.
        double cropMarginHeight = (1 - visibleRatioHeightChange) / 2; // margin split equally on both sides
        return RectangleDouble.of(
                cropMarginHeight,
                0,
                cropMarginHeight + visibleRatioHeightChange,
                1
        );
    }

    /**
     * Determines whether the horizontal edges differ; otherwise the vertical edges are treated as differing.
     *
     * @param sourceImageSize source image size
     * @param viewSize        of the preview view
     * @param scaleType       of the preview view
     * @return whether horizontal edges differ
     */
    private boolean doHorizontalEdgesDiffer(ImageSize sourceImageSize, ImageSize viewSize, PreviewView.ScaleType scaleType) {
        boolean horizontalEdgesDiffer;

        double imageRatio = sourceImageSize.calculateWidthToHeightRatio();
        double viewRatio = viewSize.calculateWidthToHeightRatio();

        // Compares width to height ratios, so the source size must already be in the orientation
        // the view displays.
        boolean viewWiderOrHigher = viewRatio > imageRatio;

        // FILL_CENTER crops the axis where the view is relatively shorter, FIT_CENTER pads the
        // other one; scale types other than these two always fall to the vertical case.
        horizontalEdgesDiffer = (viewWiderOrHigher && scaleType == PreviewView.ScaleType.FILL_CENTER)
                || (!viewWiderOrHigher && scaleType == PreviewView.ScaleType.FIT_CENTER);

        return horizontalEdgesDiffer;
    }

    protected ImageSize calculateImageSizeInUprightPosition(ImageSize sourceImageSize, ImageRotation sourceImageRotation) {
        // Only quarter turns swap the sides; no rotation and 180 keep the size.
        switch (sourceImageRotation) {
            case CLOCKWISE_90:
            case CLOCKWISE_270:
                return ImageSize.of(sourceImageSize.getHeight(), sourceImageSize.getWidth());
        }
        return sourceImageSize;
    }

    /**
     * Calculates the rectangle that is visible within the preview for provided source image size and preview view size and its scale type.
     *
     * @param sourceImageSize source image size
     * @param viewSize        of the preview view
     * @param scaleType       of the preview view
     * @return visible area normalized rectangle
     */
    protected RectangleDouble calculateVisibleNormalizedRectangle(ImageSize sourceImageSize, ImageSize viewSize, PreviewView.ScaleType scaleType) {
        // Both branches get the view ratio, and neither is guarded against a zero height.
        double viewWidthToHeightRatio = viewSize.calculateWidthToHeightRatio();
        boolean shouldCalculateHorizontalEdges = doHorizontalEdgesDiffer(sourceImageSize, viewSize, scaleType);

        RectangleDouble visibleNormalizedRectangle;

        if (shouldCalculateHorizontalEdges) {
            visibleNormalizedRectangle = calculateVisibleNormalizedRectangleWhenHorizontalEdgesDiffer(sourceImageSize, viewWidthToHeightRatio);
        } else {
            visibleNormalizedRectangle = calculateVisibleNormalizedRectangleWhenVerticalEdgesDiffer(sourceImageSize, viewWidthToHeightRatio);
        }

        return visibleNormalizedRectangle;
    }
}
