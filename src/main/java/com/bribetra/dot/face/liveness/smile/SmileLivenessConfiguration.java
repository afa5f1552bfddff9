/*
 * Serializable settings for the smile liveness screen: the camera setup, the face size ratio
 * bounds, the expression thresholds and whether the detection layer is drawn. An instance is built
 * only through Builder, which replaces options left unset with defaults. SmileLivenessFragment
 * reads it from its arguments under its CONFIGURATION key and uses it to build its analyzer and
 * views.
 */
package com.bribetra.dot.face.liveness.smile;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewScaleType;

import java.io.Serializable;
import java.util.Objects;

public final class SmileLivenessConfiguration implements Serializable {

    /**
     * Built in Builder.build from the chosen facing and preview scale type, with the resolution
     * fixed at 960x720.
     */
    private final CameraConfiguration cameraConfiguration;
    /**
     * Always holds the default smile and neutral thresholds, because the Builder has no setter for
     * them.
     */
    private final SmileLivenessThresholds qualityAttributeThresholds;
    /**
     * 0.1 when the Builder never set it. SmileLivenessFragment hands it to its analyzer through
     * SmileLivenessParameters.
     */
    private final double minFaceSizeRatio;
    /**
     * 0.3 when the Builder never set it.
     */
    private final double maxFaceSizeRatio;
    /**
     * When true, SmileLivenessFragment adds a DetectionView over the preview. Defaults to false.
     */
    private final boolean detectionLayerVisible;

    public CameraConfiguration getCameraConfiguration() {
        return this.cameraConfiguration;
    }

    public final double getMaxFaceSizeRatio() {
        return this.maxFaceSizeRatio;
    }

    public final double getMinFaceSizeRatio() {
        return this.minFaceSizeRatio;
    }

    public final SmileLivenessThresholds getQualityAttributeThresholds() {
        return this.qualityAttributeThresholds;
    }

    public final boolean isDetectionLayerVisible() {
        return this.detectionLayerVisible;
    }

    /**
     * Called only from Builder.build. The ratios are stored as given.
     */
    private SmileLivenessConfiguration(CameraConfiguration cameraConfiguration, double minFaceSizeRatio, double maxFaceSizeRatio, SmileLivenessThresholds qualityAttributeThresholds, boolean detectionLayerVisible) {
        this.cameraConfiguration = cameraConfiguration;
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.qualityAttributeThresholds = qualityAttributeThresholds;
        this.detectionLayerVisible = detectionLayerVisible;
    }

    /**
     * Options stay null until a setter is called, so build can tell unset values apart and put
     * defaults in their place.
     */
    public static final class Builder {

        private CameraFacing facing;

        private static final CameraConfiguration.Resolution DEFAULT_RESOLUTION = CameraConfiguration.Resolution.of(960, 720);
        private static final CameraFacing DEFAULT_FACING = CameraFacing.FRONT;
        private static final CameraPreviewScaleType DEFAULT_PREVIEW_SCALE_TYPE = CameraPreviewScaleType.FIT;

        public final SmileLivenessConfiguration build() {
            CameraFacing cameraFacing = this.facing;
            if (cameraFacing == null) {
                cameraFacing = DEFAULT_FACING;
            }
            // Facing defaults to FRONT and the scale type to FIT. The resolution always comes from
            // DEFAULT_RESOLUTION.
            CameraConfiguration cameraConfig = new CameraConfiguration(cameraFacing, this.previewScaleType == null ? DEFAULT_PREVIEW_SCALE_TYPE : this.previewScaleType, DEFAULT_RESOLUTION);
            // For example, an unset minFaceSizeRatio becomes 0.1, while an explicit
            // minFaceSizeRatio(0.2) stays 0.2. The threshold objects are created fresh for every
            // build.
            SmileLivenessConfiguration configuration = new SmileLivenessConfiguration(cameraConfig,
                    (this.minFaceSizeRatio != null ? this.minFaceSizeRatio : 0.1),
                    this.maxFaceSizeRatio != null ? this.maxFaceSizeRatio : 0.3,
                    SmileLivenessThresholds.of(SmileLivenessThresholds.SmileThreshold.create(), SmileLivenessThresholds.NeutralThreshold.create()),
                    this.detectionLayerVisible != null ? this.detectionLayerVisible : false);
            return configuration;
        }

        public final SmileLivenessConfiguration.Builder cameraFacing(CameraFacing cameraFacing) {
            // A null argument throws NullPointerException here, instead of quietly falling back to
            // the default in build.
            Objects.requireNonNull(cameraFacing);
            this.facing = cameraFacing;
            return this;
        }

        private CameraPreviewScaleType previewScaleType;

        public final SmileLivenessConfiguration.Builder cameraPreviewScaleType(CameraPreviewScaleType cameraPreviewScaleType) {
            Objects.requireNonNull(cameraPreviewScaleType);
            this.previewScaleType = cameraPreviewScaleType;
            return this;
        }

        private Double minFaceSizeRatio;

        public final SmileLivenessConfiguration.Builder minFaceSizeRatio(double minFaceSizeRatio) {
            this.minFaceSizeRatio = minFaceSizeRatio;
            return this;
        }

        private Double maxFaceSizeRatio;

        public final Builder maxFaceSizeRatio(double maxFaceSizeRatio) {
            this.maxFaceSizeRatio = maxFaceSizeRatio;
            return this;
        }

        private Boolean detectionLayerVisible;

        public final Builder detectionLayerVisible(boolean detectionLayerVisible) {
            this.detectionLayerVisible = detectionLayerVisible;
            return this;
        }


    }
}
