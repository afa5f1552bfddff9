/*
 * Holds a four-bytes-per-pixel image whose constructor, reached through of, enforces positive
 * sizes and a byte count that matches them. This keeps converters that copy width * height * 4
 * bytes to or from native memory within the array.
 */
package com.bribetra.sam.ocr.connector.dto;

/**
 * The raw image.
 * <p>
 * The byte array length must be equal <code>width * height * 4</code>.
 * </p>
 */
public class RawImage {

    private final int width;
    private final int height;
    private final byte[] bytes;

    private RawImage(int width, int height, byte[] bytes) {
        if (width <= 0) {
            throw new IllegalArgumentException("'width' must not be <= 0");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("'height' must not be <= 0");
        }
        if (bytes == null) {
            throw new IllegalArgumentException("'bytes' must not be null");
        }
        // For a 640 by 480 image the array must hold exactly 640 * 480 * 4 = 1,228,800 bytes; one
        // byte more or less is rejected.
        if (bytes.length != width * height * 4) {
            throw new IllegalArgumentException("'bytes.length' must equals 'width * height * 4'");
        }
        this.width = width;
        this.height = height;
        this.bytes = bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return "RawImage{" +
                "width=" + width +
                ", height=" + height +
                ", bytes.length=" + bytes.length +
                '}';
    }

    public static RawImage of(int width, int height, byte[] bytes) {
        return new RawImage(width, height, bytes);
    }
}
