/*
 * Rejects a face size, in pixels, that is below 3 or below one hundred-twentieth of the image's
 * longer side; otherwise it returns normally.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.image.ImageSize;

public final class FaceSizeValidator implements FaceSizeValidator2 {

    @Override
    public final void validate(int faceSize, ImageSize imageSize) {
        if (faceSize < 3) {
            throw new IllegalArgumentException("Min face size is 3 pixels, but was " + faceSize);
        } else if ((double)faceSize < (double) (10 * Math.max(imageSize.getWidth(), imageSize.getHeight())) / 1200.0D) {
            throw new IllegalArgumentException("Min face size is 3 pixels, but was " + faceSize);
        }
    }

}
