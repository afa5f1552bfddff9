/*
 * Describes a face detector by the Result it produces: the image that was analyzed, the frame
 * parameters built from it, and the names of the checks that frame failed.
 */
package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.capture.AutoCaptureFrameParameters;
import com.bribetra.dot.image.BgrRawImage;

import java.util.ArrayList;
import java.util.List;

public interface Detector {

    /**
     * Immutable holder of one detection; the image is the one actually analyzed, which may be a
     * crop of the input frame.
     */
    final class Result {

        private final BgrRawImage image;

        private final AutoCaptureFrameParameters frameParameters;

        /**
         * Names of the failed checks; the list given to Result.of is stored and returned as given.
         */
        private final List<String> validatorIdentifiers;

        /**
         * Only way to build a Result, since the constructor is private.
         */
        public static Result of(final BgrRawImage bgrRawImage, final AutoCaptureFrameParameters frameParameters, final ArrayList rejectedValidators) {
            return new Result(bgrRawImage, frameParameters, rejectedValidators);
        }

        private Result(final BgrRawImage bgrRawImage, final AutoCaptureFrameParameters frameParameters, final ArrayList validatorIdentifiers) {
            this.image = bgrRawImage;
            this.frameParameters = frameParameters;
            this.validatorIdentifiers = validatorIdentifiers;
        }

        public BgrRawImage getImage() {
            return image;
        }

        public AutoCaptureFrameParameters getFrameParameters() {
            return frameParameters;
        }

        public List<String> getValidatorIdentifiers() {
            return validatorIdentifiers;
        }

        @Override
        public String toString() {
            return "Result{\n" +
                    "detectionBgrRawImage=" + image + ",\n" +
                    "frameParameters=" + frameParameters + ",\n" +
                    "validatorIdentifiers=" + validatorIdentifiers + ",\n" +
                    "}";
        }
    }
}
