/*
 * Swaps width and height for quarter turns so that sizes match a rotated frame.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.image.ImageSize;

/**
 * Image sizes seen through a rotation.
 */
final class ImageSizes {

    private ImageSizes() {
    }

    /**
     * The size after turning by the given degrees: width and height swap for 90 and 270.
     */
    static ImageSize rotate(final int degrees, final ImageSize size) {
        // 1920×1080 turned by 90 gives 1080×1920; -90 % 180 is -90, so negative quarter turns swap
        // too.
        return degrees % 180 == 0 ? size : ImageSize.of(size.getHeight(), size.getWidth());
    }
}
