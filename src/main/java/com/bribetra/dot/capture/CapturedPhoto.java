/*
 * Holds one captured frame's bytes with its scale layout, rotation and format. It derives
 * rotation-adjusted sizes and a downscale ratio from the source size.
 */
package com.bribetra.dot.capture;

import com.bribetra.commons.geom.Fraction;
import com.bribetra.dot.core.geometry.RectangleInt;
import com.bribetra.dot.image.ImageSize;

import java.io.Serializable;

public final class CapturedPhoto implements Serializable {
    private final byte[] bytes;
    private final ImageScaleLayout config;
    private final ImageFormat meta;
    private final int rotation;
    private final Fraction scaleFraction;

    public final ImageScaleLayout getScaledConfig() {
        ImageScaleLayout imageScaleLayout = this.config;
        ImageSize sourceSize = imageScaleLayout.sourceSize;
        // Only the source size is rotated; the target size, scale type, crop rect and scale are
        // copied unchanged into the new layout.
        ImageSize rotated = ImageSizes.rotate(this.rotation, sourceSize);
        return new ImageScaleLayout(rotated, imageScaleLayout.targetSize, imageScaleLayout.scaleType, imageScaleLayout.rect, imageScaleLayout.scale);
    }

    public CapturedPhoto(byte[] bArr, ImageScaleLayout imageScaleLayout, int i, ImageFormat captureMeta) {
        this.bytes = bArr;
        this.config = imageScaleLayout;
        this.rotation = i;
        this.meta = captureMeta;
        // Ratio of 1280 to the longer source side, e.g. 1920x1080 gives 1280/1920, about 0.667.
        this.scaleFraction = new Fraction(1280, Math.max(imageScaleLayout.sourceSize.getWidth(), this.config.sourceSize.getHeight()));
    }

    /**
     * Rotated size; getImageSize returns the unrotated source size.
     */
    public final ImageSize getSize() {
        return ImageSizes.rotate(this.rotation, this.config.sourceSize);
    }

    public final float getScale() {
        return this.config.scale;
    }

    public final ScaleType getCropMode() {
        return this.config.scaleType;
    }

    /**
     * Returns the stored array itself, so writes to it change this photo.
     */
    public final byte[] getBytes() {
        return this.bytes;
    }

    public final ImageFormat getMeta() {
        return this.meta;
    }

    public final ImageSize getImageSize() {
        return this.config.sourceSize;
    }

    public final RectangleInt getRegion() {
        return this.config.rect;
    }

    public final ImageScaleLayout getConfig() {
        return this.config;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final double getScaleFraction() {
        return this.scaleFraction.doubleValue();
    }
}
