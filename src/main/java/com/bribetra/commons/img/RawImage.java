/*
 * Base of the raw image types, where subclasses supply only the channel count.
 */
package com.bribetra.commons.img;

/**
 * Uncompressed image: interleaved pixel bytes, row after row, with no padding.
 */
public abstract class RawImage {

    public final int width;

    public final int height;

    /**
     * Byte c of pixel (x, y) sits at (y * width + x) * channels + c; for a BGR pixel at (2, 1) in
     * a 4-wide image, that is 18 + c.
     */
    public final byte[] pixelData;

    protected RawImage(final int width, final int height, final byte[] pixelData) {
        this.width = width;
        this.height = height;
        this.pixelData = pixelData;
    }

    public abstract int getChannelCount();
}
