/*
 * Immutable holder of the smile liveness settings: preview image size and scale type, the face
 * size ratio range, and the neutral and smile values, filled through the nested Builder and read
 * back through getters.
 */
package com.bribetra.dot.face.liveness.smile;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;

import com.bribetra.dot.image.ImageSize;

import java.util.Objects;

public final class SmileLivenessParameters {

    private final ImageSize imageSize;

    private final PreviewView.ScaleType scaleType;

    private final double minFaceSizeRatio;

    private final double maxFaceSizeRatio;

    private final double neutralValue;

    private final double smileValue;

    /**
     * Only the Builder creates instances; every field is final and has no setter.
     */
    private SmileLivenessParameters(final ImageSize imageSize,
                                    final PreviewView.ScaleType scaleType,
                                    final double minFaceSizeRatio,
                                    final double maxFaceSizeRatio,
                                    final double neutralValue,
                                    final double smileValue) {
        this.imageSize = imageSize;
        this.scaleType = scaleType;
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.neutralValue = neutralValue;
        this.smileValue = smileValue;
    }

    public double getMaxFaceSizeRatio() {
        return maxFaceSizeRatio;
    }

    public double getMinFaceSizeRatio() {
        return minFaceSizeRatio;
    }

    public double getNeutralValue() {
        return neutralValue;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public PreviewView.ScaleType getScaleType() {
        return scaleType;
    }

    public double getSmileValue() {
        return smileValue;
    }

    /**
     * Collects the settings in nullable fields; build passes them to the private constructor,
     * unboxing the four Double fields, so build throws NullPointerException if a face size ratio,
     * the neutral value or the smile value was never set.
     */
    public static final class Builder {
        private ImageSize imageSize;

        private PreviewView.ScaleType scaleType;

        private Double minFaceSizeRatio;

        private Double maxFaceSizeRatio;

        private Double neutralValue;

        private Double smileValue;

        public Builder() {
        }

        /**
         * @param mediumFaceSizeRatio the minimal required size of the face
         * @return builder pattern
         * @see #setMaxFaceSizeRatio(double)
         */
        public Builder setMinFaceSizeRatio(final double mediumFaceSizeRatio) {
            this.minFaceSizeRatio = mediumFaceSizeRatio;
            return this;
        }

        public Builder setMaxFaceSizeRatio(final double maxFaceSizeRatio) {
            this.maxFaceSizeRatio = maxFaceSizeRatio;
            return this;
        }

        /**
         * Null is rejected at once with NullPointerException, here and in setImageSize, rather
         * than at build time.
         */
        public Builder setScaleType(@NonNull final PreviewView.ScaleType scaleType) {
            Objects.requireNonNull(scaleType);
            this.scaleType = scaleType;
            return this;
        }

        public Builder setImageSize(@NonNull final ImageSize imageSize) {
            Objects.requireNonNull(imageSize);
            this.imageSize = imageSize;
            return this;
        }

        public Builder setNeutralValue(final double value) {
            this.neutralValue = value;
            return this;
        }

        public Builder setSmileValue(final double value) {
            this.smileValue = value;
            return this;
        }

        @NonNull
        public SmileLivenessParameters build() {
            // imageSize and scaleType are not checked here, so they stay null if their setters
            // were never called.
            return new SmileLivenessParameters(imageSize, scaleType, minFaceSizeRatio, maxFaceSizeRatio, neutralValue, smileValue);
        }
    }
}
