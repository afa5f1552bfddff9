package com.bribetra.sam.ocr.connector.image;

/**
 * The image size.
 */
public final class ImageSize {

    private final int width;
    private final int height;

    /**
     * Only positivity is checked; there is no upper bound, so width * height * 4 computed
     * elsewhere can be very large.
     */
    private ImageSize(int width, int height) {
        if (width <= 0) {
            throw new IllegalArgumentException("'width' must not be <= 0");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("'height' must not be <= 0");
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Factory method.
     *
     * @param width  the width
     * @param height the height
     * @return image size
     */
    public static ImageSize of(int width, int height) {
        return new ImageSize(width, height);
    }
}
