/*
 * Serializable settings for simple face capture: a camera configuration and the minimum and
 * maximum face size ratios. The builder fills any unset value with a default, using the front
 * camera, FIT preview scaling and ratios of 0.1 and 0.3. The image analysis resolution is always
 * capped at 960x720 and cannot be changed through the builder. The fragment reads an instance from
 * its arguments and passes the ratios on to the analyzer.
 */
package com.bribetra.dot.face.simplecapture;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewScaleType;

import java.io.Serializable;
import java.util.Objects;

public final class FaceSimpleCaptureConfiguration implements Serializable {
  private final CameraConfiguration cameraConfiguration;
  /**
   * Fraction of the shorter frame side; the analyzer multiplies it out into a pixel size.
   */
  private final double minFaceSizeRatio;
  private final double maxFaceSizeRatio;

  public CameraConfiguration getCameraConfiguration() {
    return this.cameraConfiguration;
  }

  public double getMaxFaceSizeRatio() {
    return this.maxFaceSizeRatio;
  }

  public double getMinFaceSizeRatio() {
    return this.minFaceSizeRatio;
  }

  private FaceSimpleCaptureConfiguration(CameraConfiguration cameraConfiguration, double minFaceSizeRatio, double maxFaceSizeRatio) {
    this.cameraConfiguration = cameraConfiguration;
    this.minFaceSizeRatio = minFaceSizeRatio;
    this.maxFaceSizeRatio = maxFaceSizeRatio;
  }

  public static final class Builder {
    private CameraFacing cameraFacing;
    private CameraPreviewScaleType cameraPreviewScaleType;
    /**
     * Boxed so that null can mean "not set" and be replaced by the default in build.
     */
    private Double minFaceSizeRatio;
    private Double maxFaceSizeRatio;
    private static final CameraFacing DEFAULT_CAMERA_FACING = CameraFacing.FRONT;
    private static final CameraPreviewScaleType DEFAULT_CAMERA_PREVIEW_SCALE_TYPE;
    private static final double DEFAULT_MIN_FACE_SIZE_RATIO = 0.1D;
    private static final double DEFAULT_MAX_FACE_SIZE_RATIO = 0.3D;
    private static final CameraConfiguration.Resolution IMAGE_ANALYSIS_MAX_RESOLUTION;

    public Builder cameraFacing(CameraFacing cameraFacing) {
      Objects.requireNonNull(cameraFacing);
      this.cameraFacing = cameraFacing;
      return this;
    }

    public Builder cameraPreviewScaleType(CameraPreviewScaleType cameraPreviewScaleType) {
      Objects.requireNonNull(cameraPreviewScaleType);
      this.cameraPreviewScaleType = cameraPreviewScaleType;
      return this;
    }

    /**
     * The value is stored as given; no range is enforced here.
     */
    public Builder minFaceSizeRatio(double minFaceSizeRatio) {
      this.minFaceSizeRatio = minFaceSizeRatio;
      return this;
    }

    public Builder maxFaceSizeRatio(double maxFaceSizeRatio) {
      this.maxFaceSizeRatio = maxFaceSizeRatio;
      return this;
    }

    public FaceSimpleCaptureConfiguration build() {
      CameraFacing facing = this.cameraFacing;
      if (facing == null) {
        facing = DEFAULT_CAMERA_FACING;
      }

      CameraPreviewScaleType previewScaleType = this.cameraPreviewScaleType;
      if (previewScaleType == null) {
        previewScaleType = DEFAULT_CAMERA_PREVIEW_SCALE_TYPE;
      }

      // Only facing and preview scaling come from the builder; the resolution cap is always the
      // same.
      CameraConfiguration cameraConfiguration = new CameraConfiguration(facing, previewScaleType, IMAGE_ANALYSIS_MAX_RESOLUTION);
      double minRatio;
      Double ratio = this.minFaceSizeRatio;
      // A null means the ratio was never set, so the default of 0.1 applies.
      if (ratio != null) {
        minRatio = ratio.doubleValue();
      } else {
        minRatio = DEFAULT_MIN_FACE_SIZE_RATIO;
      }

      double maxRatio;
      ratio = this.maxFaceSizeRatio;
      // A null means the ratio was never set, so the default of 0.3 applies.
      if (ratio != null) {
        maxRatio = ratio.doubleValue();
      } else {
        maxRatio = DEFAULT_MAX_FACE_SIZE_RATIO;
      }

      return new FaceSimpleCaptureConfiguration(cameraConfiguration, minRatio, maxRatio);
    }

    static {
      // A 960x720 cap gives a shorter frame side of at most 720, so the default ratios give at
      // most 72 and 216 pixels.
      DEFAULT_CAMERA_PREVIEW_SCALE_TYPE = CameraPreviewScaleType.FIT;
      IMAGE_ANALYSIS_MAX_RESOLUTION = CameraConfiguration.Resolution.of(960, 720);
    }
  }
}
