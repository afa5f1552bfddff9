/*
 * Holds one image as its pixel bytes plus width, height and a pixel format. The private
 * constructor is reached only through the static of factory and rejects non-positive sizes and a
 * null format or byte array, so every instance carries usable values. The byte array is stored and
 * returned by reference, so whoever built it and every reader share the same array.
 */
package com.bribetra.sam.ocr.connector.dto;

/**
 * The image.
 */
public class Image {

    private final int width;
    private final int height;
    private final Format format;
    private final byte[] bytes;

    /**
     * Format enum.
     */
    public enum Format {

        NV21(1),
        ;

        private final int id;

        Format(int rotationId) {
            this.id = rotationId;
        }

        public int getId() {
            return id;
        }
    }

    private Image(int width, int height, Format format, byte[] bytes) {
        if (width <= 0) {
            throw new IllegalArgumentException("'width' must not be <= 0");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("'height' must not be <= 0");
        }
        if (format == null) {
            throw new IllegalArgumentException("'format' must not be null");
        }
        if (bytes == null) {
            throw new IllegalArgumentException("'bytes' must not be null");
        }
        this.width = width;
        this.height = height;
        this.format = format;
        this.bytes = bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Format getFormat() {
        return format;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        // Prints the array length instead of its contents, so a large frame logs as, say,
        // bytes.length=460800 rather than dumping its bytes.
        return "Image{" +
                "width=" + width +
                ", height=" + height +
                ", format=" + format +
                ", bytes.length=" + bytes.length +
                '}';
    }

    /**
     * Factory method.
     *
     * @param width  width
     * @param height height
     * @param format format
     * @param bytes  image bytes
     * @return image
     */
    public static Image of(int width, int height, Format format, byte[] bytes) {
        return new Image(width, height, format, bytes);
    }
}
