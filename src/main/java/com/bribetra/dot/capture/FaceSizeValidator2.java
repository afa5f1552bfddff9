package com.bribetra.dot.capture;

import com.bribetra.dot.image.ImageSize;

/**
 * Validates face size against image size before detection.
 */
public interface FaceSizeValidator2 {

    /**
     * Validate if the image size is sufficient for face with specified size.
     *
     * @param faceSize  size of the face
     * @param imageSize size of the image
     */
    void validate(final int faceSize, final ImageSize imageSize);

}
