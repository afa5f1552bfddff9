package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewScaleType;
import com.bribetra.dot.face.autocapture.quality.MatchingQualityProvider;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

/**
 * Configuration for face auto capture.
 * The best way how to configure the auto capture is to create and use
 * {@link FaceAutoCaptureConfiguration.Builder} class.
 */
public final class FaceAutoCaptureConfiguration implements Serializable {

    /**
     * All fields are final and set only through the private constructor, so a configuration never
     * changes after build().
     */
    private final CameraConfiguration cameraConfiguration;
    private final double minFaceSizeRatio;
    private final double maxFaceSizeRatio;
    private final boolean checkAnimationEnabled;
    /**
     * Stored by reference exactly as handed to the Builder. The set is not copied here or in
     * build().
     */
    private final Set<QualityAttribute> qualityAttributes;

    /**
     * Private: instances come only from Builder.build(), which fills every unset option with its
     * default first.
     */
    private FaceAutoCaptureConfiguration(CameraConfiguration cameraConfiguration, double minFaceSizeRatio, double maxFaceSizeRatio, boolean checkAnimationEnabled, Set<QualityAttribute> qualityAttributes) {
        this.cameraConfiguration = cameraConfiguration;
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.checkAnimationEnabled = checkAnimationEnabled;
        this.qualityAttributes = qualityAttributes;
    }

    /**
     * Gets camera configuration.
     *
     * @return camera configuration.
     */
    public CameraConfiguration getCameraConfiguration() {
        return cameraConfiguration;
    }

    /**
     * Gets maximum face size ratio.
     *
     * @return maximum face size ratio.
     */
    public double getMaxFaceSizeRatio() {
        return maxFaceSizeRatio;
    }

    /**
     * Gets minimum face size ratio.
     *
     * @return minimum face size ratio.
     */
    public double getMinFaceSizeRatio() {
        return minFaceSizeRatio;
    }

    /**
     * Gets set of enabled quality attributes.
     *
     * @return enabled quality attributes.
     */
    public Set<QualityAttribute> getQualityAttributes() {
        return qualityAttributes;
    }

    /**
     * Gets information about enabled/disabled check animation.
     *
     * @return true when check animation is enabled.
     */
    public boolean isCheckAnimationEnabled() {
        return checkAnimationEnabled;
    }

    /**
     * Auto capture configuration builder.
     */
    public static final class Builder {

        /**
         * Defaults are applied in build() only for options whose setter was never called.
         */
        private static final boolean DEFAULT_CHECK_ANIMATION_ENABLED = false;
        private static final double DEFAULT_MAX_FACE_SIZE_RATIO = 0.3;
        private static final double DEFAULT_MIN_FACE_SIZE_RATIO = 0.1;

        /**
         * The Builder has no setter for this, so every configuration analyses frames at 960x720 at
         * most.
         */
        private static final CameraConfiguration.Resolution IMAGE_ANALYSIS_MAX_RESOLUTION = CameraConfiguration.Resolution.of(960, 720);
        private static final CameraFacing DEFAULT_CAMERA_FACING = CameraFacing.FRONT;
        private static final CameraPreviewScaleType DEFAULT_CAMERA_PREVIEW_SCALE_TYPE = CameraPreviewScaleType.FIT;
        /**
         * Computed once when the Builder class is initialised. Every configuration built without
         * explicit attributes shares this same set instance.
         */
        private static final Set<QualityAttribute> DEFAULT_QUALITY_ATTRIBUTES = new MatchingQualityProvider().getQualityAttributes();


        private CameraFacing cameraFacing;
        private CameraPreviewScaleType cameraPreviewScaleType;
        /**
         * Boxed types let null mean "not set". A primitive could not tell an unset flag from an
         * explicit false, or an unset ratio from 0.0.
         */
        private Boolean checkAnimationEnabled;
        private Double maxFaceSizeRatio;
        private Double minFaceSizeRatio;
        private Set<QualityAttribute> qualityAttributes;

        /**
         * Creates {@link FaceAutoCaptureConfiguration} instance from {@link Builder}
         *
         * @return {@link FaceAutoCaptureConfiguration} instance
         */
        public FaceAutoCaptureConfiguration build() {
            // The camera configuration is assembled at build time, so facing and scale type fall
            // back to their defaults only if still null here.
            final CameraConfiguration cameraConfiguration = new CameraConfiguration(
                    cameraFacing == null ? DEFAULT_CAMERA_FACING : cameraFacing,
                    cameraPreviewScaleType == null ? DEFAULT_CAMERA_PREVIEW_SCALE_TYPE : cameraPreviewScaleType,
                    IMAGE_ANALYSIS_MAX_RESOLUTION
            );

            // build() leaves the Builder's fields untouched. Calling it again returns a new
            // configuration from the current values.
            return new FaceAutoCaptureConfiguration(
                    cameraConfiguration,
                    minFaceSizeRatio != null ? minFaceSizeRatio : DEFAULT_MIN_FACE_SIZE_RATIO,
                    maxFaceSizeRatio != null ? maxFaceSizeRatio : DEFAULT_MAX_FACE_SIZE_RATIO,
                    checkAnimationEnabled != null ? checkAnimationEnabled : DEFAULT_CHECK_ANIMATION_ENABLED,
                    qualityAttributes == null ? DEFAULT_QUALITY_ATTRIBUTES : qualityAttributes
            );
        }

        /**
         * Defines which camera should be used for scanning - front or back.
         *
         * @param cameraFacing camera facing, cannot be null. use {@code CameraFacing.FRONT} as default
         * @return {@link Builder} instance
         */
        public Builder cameraFacing(CameraFacing cameraFacing) {
            // A null is rejected immediately with NullPointerException. To get the front-camera
            // default, don't call this setter at all.
            this.cameraFacing = Objects.requireNonNull(cameraFacing);
            return this;
        }

        /**
         * Defines how the preview is scaled in available space.
         *
         * @param cameraPreviewScaleType camera preview scale type, cannot be null.
         *                               use {@code CameraPreviewScaleType.FIT} as default
         * @return {@link Builder} instance
         */
        public Builder cameraPreviewScaleType(CameraPreviewScaleType cameraPreviewScaleType) {
            // As with cameraFacing, a null throws here. Leave the setter uncalled to get FIT.
            this.cameraPreviewScaleType = Objects.requireNonNull(cameraPreviewScaleType);
            return this;
        }

        /**
         * Enables the check animation shown after the face is captured.
         *
         * @param checkAnimationEnabled check animation enabled/disabled.
         *                              use {@code false} as default (disabled)
         * @return {@link Builder} instance
         */
        public Builder checkAnimationEnabled(boolean checkAnimationEnabled) {
            this.checkAnimationEnabled = checkAnimationEnabled;
            return this;
        }

        /**
         * Defines the maximum expected scanned face size ratio.
         *
         * @param maxFaceSizeRatio maximum face ratio, use {@code 0.3} as default
         * @return {@link Builder} instance
         */
        public Builder maxFaceSizeRatio(double maxFaceSizeRatio) {
            // Stored as given. No range or ordering check against the minimum happens here or in
            // build().
            this.maxFaceSizeRatio = maxFaceSizeRatio;
            return this;
        }

        /**
         * Defines the minimum expected scanned face size ratio.
         *
         * @param minFaceSizeRatio minimum face ratio, use {@code 0.1} as default
         * @return {@link Builder} instance
         */
        public Builder minFaceSizeRatio(double minFaceSizeRatio) {
            // Stored as given. No range or ordering check against the maximum happens here or in
            // build().
            this.minFaceSizeRatio = minFaceSizeRatio;
            return this;
        }

        /**
         * Defines quality attributes that should be checked.
         *
         * @param qualityAttributes set of quality attributes, cannot be null.
         *                          use {@link MatchingQualityProvider#getQualityAttributes()} as default
         * @return {@link Builder} instance
         */
        public Builder qualityAttributes(Set<QualityAttribute> qualityAttributes) {
            // A null throws NullPointerException. An empty set is accepted and passed through as
            // is.
            this.qualityAttributes = Objects.requireNonNull(qualityAttributes);
            return this;
        }
    }

}
