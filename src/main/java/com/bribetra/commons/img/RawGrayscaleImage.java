/*
 * Single-channel RawImage, so each byte of pixelData is one pixel's grey level.
 */
package com.bribetra.commons.img;

/**
 * Raw image with 1 byte(s) a pixel: one grey.
 */
public class RawGrayscaleImage extends RawImage {

    public RawGrayscaleImage(final int width, final int height, final byte[] pixelData) {
        super(width, height, pixelData);
    }

    @Override
    public int getChannelCount() {
        return 1;
    }
}
