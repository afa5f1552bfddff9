/*
 * Rejects any face smaller than 12 pixels whatever the image size: 11 throws
 * IllegalArgumentException and 12 passes.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.image.ImageSize;

public final class MinFaceSizeValidator implements FaceSizeValidator2 {

    @Override
    public void validate(final int faceSize, @SuppressWarnings("unused") final ImageSize imageSize) {
        if (faceSize < 12) {
            throw new IllegalArgumentException("Min face size is 12 pixels, but was " + faceSize);
        }
    }

}
