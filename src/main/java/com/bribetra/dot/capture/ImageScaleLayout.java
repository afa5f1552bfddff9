/*
 * Computes where a camera image lands inside a view for center-crop or center-inside display,
 * after the image size is rotated for the device orientation. Each layout holds the source and
 * view sizes, the scale type, the scale factor and a rectangle. The public constructor also lets
 * callers build a layout directly. Equality and hashing cover the source size, scale type,
 * rectangle edges and scale, but not the target size.
 */
package com.bribetra.dot.capture;

import android.view.ViewGroup;

import com.bribetra.dot.core.geometry.RectangleInt;
import com.bribetra.dot.image.ImageSize;

public final class ImageScaleLayout {

    public final ImageSize sourceSize;
    public final ImageSize targetSize;
    public final ScaleType scaleType;
    public final RectangleInt rect;
    public final float scale;

    /**
     * Dispatches on the scale type. Any value other than the two supported ones raises
     * IllegalArgumentException.
     */
    public static ImageScaleLayout layout(ViewGroup targetView, ScaleType scaleType, ImageSize sourceImageSize, int deviceOrientation) {

        switch (scaleType) {
            case CENTER_CROP:
                return cropLayout(targetView, sourceImageSize, deviceOrientation);

            case CENTER_INSIDE:
                return insideLayout(targetView, sourceImageSize, deviceOrientation);

            default:
                throw new IllegalArgumentException("Invalid scale type: " + scaleType);
        }
    }

    /**
     * Scales by the larger of the width and height ratios so the image covers the view, then
     * returns the visible window in scaled-image coordinates. Example: a rotated size of 480x640
     * in a 1080x1920 view gives factors 2.25 and 3.0. Scale 3.0 gives 1440x1920, and the 360 px of
     * horizontal overflow centres the window at left 180, giving (180, 0)-(1260, 1920).
     */
    private static ImageScaleLayout cropLayout(ViewGroup targetView, ImageSize sourceImageSize, int deviceOrientation) {
        final ImageSize rotatedImageSize = ImageSizes.rotate(deviceOrientation, sourceImageSize);
        final float widthScaleFactor = (float) targetView.getMeasuredWidth() / rotatedImageSize.getWidth();
        final float heightScaleFactor = (float) targetView.getMeasuredHeight() / rotatedImageSize.getHeight();
        final float scaleFactor = Math.max(widthScaleFactor, heightScaleFactor);
        final int destWidth = (int) (rotatedImageSize.getWidth() * scaleFactor);
        final int destHeight = (int) (rotatedImageSize.getHeight() * scaleFactor);
        final int xOverflow = Math.max(0, destWidth - targetView.getMeasuredWidth());
        final int yOverflow = Math.max(0, destHeight - targetView.getMeasuredHeight());
        // The intermediate layout puts the scaled image at negative offsets, half the overflow on
        // each side. Only its left, top and scale are read afterwards.
        final ImageScaleLayout rotatedLayout = new ImageScaleLayout(rotatedImageSize, ImageSize.of(targetView.getWidth(), targetView.getHeight()), ScaleType.CENTER_CROP, RectangleInt.of(-xOverflow / 2, -yOverflow / 2, (destWidth - xOverflow / 2), (destHeight - yOverflow / 2)), scaleFactor);
        final int finalXOverflow = rotatedLayout.rect.getLeft() * -1;
        final int finalYOverflow = rotatedLayout.rect.getTop() * -1;
        // Turns the offsets back into positive values and spans one view size from there. The view
        // size comes from getWidth/getHeight, not from the measured size.
        final RectangleInt rect = RectangleInt.of(finalXOverflow, finalYOverflow, rotatedLayout.rect.getLeft() * -1 + targetView.getWidth(), rotatedLayout.rect.getTop() * -1 + targetView.getHeight());
        // The result carries the unrotated source size, while the rect and the scale stay in
        // rotated space.
        return new ImageScaleLayout(sourceImageSize, ImageSize.of(targetView.getWidth(), targetView.getHeight()), ScaleType.CENTER_CROP, rect, rotatedLayout.scale);
    }

    /**
     * Scales by the smaller ratio so the whole image fits, centred, with bars in the spare space.
     * Example: 480x640 in a 1080x1920 view gives scale 2.25 and a 1080x1440 image. That leaves 480
     * px of spare height, so the rect is (0, 240)-(1080, 1680).
     */
    private static ImageScaleLayout insideLayout(ViewGroup targetView, ImageSize sourceImageSize, int deviceOrientation) {
        final ImageSize rotatedImageSize = ImageSizes.rotate(deviceOrientation, sourceImageSize);
        final float widthScaleFactor = (float) targetView.getMeasuredWidth() / (float) rotatedImageSize.getWidth();
        final float heightScaleFactor = (float) targetView.getMeasuredHeight() / (float) rotatedImageSize.getHeight();
        final float scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
        final int destWidth = (int) (rotatedImageSize.getWidth() * scaleFactor);
        final int destHeight = (int) (rotatedImageSize.getHeight() * scaleFactor);
        final int xOverflow = Math.max(0, targetView.getMeasuredWidth() - destWidth);
        final int yOverflow = Math.max(0, targetView.getMeasuredHeight() - destHeight);
        final ImageScaleLayout rotatedLayout = new ImageScaleLayout(rotatedImageSize, ImageSize.of(targetView.getWidth(), targetView.getHeight()), ScaleType.CENTER_INSIDE, RectangleInt.of(xOverflow / 2, yOverflow / 2, (xOverflow / 2 + destWidth), (yOverflow / 2 + destHeight)), Float.valueOf(scaleFactor));
        return new ImageScaleLayout(sourceImageSize, ImageSize.of(targetView.getWidth(), targetView.getHeight()), ScaleType.CENTER_INSIDE, rotatedLayout.rect, rotatedLayout.scale);
    }

    /**
     * The scale is unboxed from Float, so a null scale throws NullPointerException.
     */
    public ImageScaleLayout(ImageSize sourceSize, ImageSize targetSize, ScaleType scaleType, RectangleInt rect, Float scale) {
        this.sourceSize = sourceSize;
        this.targetSize = targetSize;
        this.scaleType = scaleType;
        this.rect = rect;
        this.scale = scale;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ImageScaleLayout.class == o.getClass()) {
            ImageScaleLayout that = (ImageScaleLayout) o;
            // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself, unlike
            // ==.
            if (Float.compare(that.scale, this.scale) != 0) {
                return false;
            } else if (!this.sourceSize.equals(that.sourceSize)) {
                return false;
            } else if (this.scaleType != that.scaleType) {
                return false;
            } else if (this.rect.getLeft() != that.rect.getLeft()) {
                return false;
            } else if (this.rect.getRight() != that.rect.getRight()) {
                return false;
            } else if (this.rect.getBottom() != that.rect.getBottom()) {
                return false;
            } else {
                return this.rect.getTop() == that.rect.getTop();
            }

        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = this.sourceSize.hashCode();
        result = 31 * result + this.scaleType.hashCode();
        result = 31 * result + this.rect.getLeft();
        result = 31 * result + this.rect.getRight();
        result = 31 * result + this.rect.getTop();
        result = 31 * result + this.rect.getBottom();
        // A zero scale adds 0; any other scale adds its raw float bits. The hash mixes the same
        // fields that equals compares.
        int result1 = 31 * result + (this.scale != 0.0F ? Float.floatToIntBits(this.scale) : 0);
        return result1;
    }
}
