/*
 * Three-channel RawImage, so each pixel spans three consecutive bytes of pixelData in the order
 * named above.
 */
package com.bribetra.commons.img;

/**
 * Raw image with 3 byte(s) a pixel: blue, green, red.
 */
public class RawBGRImage extends RawImage {

    public RawBGRImage(final int width, final int height, final byte[] pixelData) {
        super(width, height, pixelData);
    }

    @Override
    public int getChannelCount() {
        return 3;
    }
}
