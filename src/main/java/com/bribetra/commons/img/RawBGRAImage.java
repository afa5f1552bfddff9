/*
 * Four-channel RawImage, so each pixel spans four consecutive bytes of pixelData in the order
 * named above.
 */
package com.bribetra.commons.img;

/**
 * Raw image with 4 byte(s) a pixel: blue, green, red, alpha.
 */
public class RawBGRAImage extends RawImage {

    public RawBGRAImage(final int width, final int height, final byte[] pixelData) {
        super(width, height, pixelData);
    }

    @Override
    public int getChannelCount() {
        return 4;
    }
}
