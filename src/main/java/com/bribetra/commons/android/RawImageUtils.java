/*
 * Turns an Android Bitmap into a three-channel RawBGRImage by reading its packed ARGB pixels and
 * splitting each one into blue, green and red bytes.
 */
package com.bribetra.commons.android;

import android.graphics.Bitmap;

import com.bribetra.commons.img.RawBGRImage;

/**
 * Conversions between Android bitmaps and raw images.
 */
public final class RawImageUtils {

    private RawImageUtils() {
    }

    /**
     * Copies the bitmap's pixels into a BGR image, dropping alpha.
     */
    public static RawBGRImage toRawBGRImage(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final byte[] data = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            // Each byte cast keeps the low eight bits after its shift, so 0xFF112233 gives blue
            // 0x33, green 0x22 and red 0x11, and the alpha byte is lost.
            data[3 * i] = (byte) pixels[i];
            data[3 * i + 1] = (byte) (pixels[i] >> 8);
            data[3 * i + 2] = (byte) (pixels[i] >> 16);
        }
        return new RawBGRImage(width, height, data);
    }
}
