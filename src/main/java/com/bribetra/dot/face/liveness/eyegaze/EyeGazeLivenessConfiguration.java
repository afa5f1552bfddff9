/*
 * Immutable, serializable settings for the eye-gaze liveness screen, made through the nested
 * Builder. The builder keeps each optional value as a boxed field that stays null until set, and
 * build fills every null with its default. The camera is always the front lens with fit scaling
 * and a capped analysis resolution, and the caller's segment list is passed through. The fragment
 * reads the face-size ratios and transition type and derives the analyzer's thresholds from the
 * whole configuration.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import com.bribetra.dot.camera.CameraConfiguration;
import com.bribetra.dot.camera.CameraFacing;
import com.bribetra.dot.camera.CameraPreviewScaleType;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Partial configuration is required by EyeGazeLivenessFragment. Use Builder to create instance.
 */
public final class EyeGazeLivenessConfiguration implements Serializable {

  /**
   * MOVE maps to FaceGuideView and FADE to FaceAnimationView; adding a constant needs a
   * matching case in the fragment, which otherwise throws.
   */
  public enum TransitionType {
    MOVE,
    FADE
  }

  /**
   * Upper bound on analysis frame size; every built configuration uses it, since the builder has
   * no setter for the camera.
   */
  private static final CameraConfiguration.Resolution IMAGE_ANALYSIS_MAX_RESOLUTION = CameraConfiguration.Resolution
      .of(960, 720);

  private final CameraConfiguration cameraConfiguration;

  private final double minFaceSizeRatio;

  private final double maxFaceSizeRatio;

  private final double proximityTolerance;

  /**
   * Holds the very list given to the Builder, so changes the caller makes to it afterwards show
   * through getSegments.
   */
  private final List<Segment> segments;

  private final int minValidSegmentCount;

  private final TransitionType transitionType;

  private EyeGazeLivenessConfiguration(
      final CameraConfiguration cameraConfiguration,
      final double minFaceSizeRatio,
      final double maxFaceSizeRatio,
      final double proximityTolerance,
      final List<Segment> segments,
      final int minValidSegmentCount,
      final TransitionType transitionType) {
    this.cameraConfiguration = cameraConfiguration;
    this.minFaceSizeRatio = minFaceSizeRatio;
    this.maxFaceSizeRatio = maxFaceSizeRatio;
    this.proximityTolerance = proximityTolerance;
    this.segments = segments;
    this.minValidSegmentCount = minValidSegmentCount;
    this.transitionType = transitionType;
  }

  public CameraConfiguration getCameraConfiguration() {
    return cameraConfiguration;
  }

  public double getMaxFaceSizeRatio() {
    return maxFaceSizeRatio;
  }

  public double getMinFaceSizeRatio() {
    return minFaceSizeRatio;
  }

  public int getMinValidSegmentCount() {
    return minValidSegmentCount;
  }

  public double getProximityTolerance() {
    return proximityTolerance;
  }

  public List<Segment> getSegments() {
    return segments;
  }

  public TransitionType getTransitionType() {
    return transitionType;
  }

  public static final class Builder {

    private static final double DEFAULT_MIN_FACE_SIZE_RATIO = 0.1;

    private static final double DEFAULT_MAX_FACE_SIZE_RATIO = 0.3;

    private static final double DEFAULT_PROXIMITY_TOLERANCE = 0.5;

    private static final int DEFAULT_MIN_VALID_SEGMENT_COUNT = 4;

    private static final TransitionType DEFAULT_TRANSITION_TYPE = TransitionType.MOVE;

    /**
     * Boxed so that null can mean not set; build substitutes the matching DEFAULT constant for
     * each null.
     */
    private Double minFaceSizeRatio;

    private Double maxFaceSizeRatio;

    private Integer minValidSegmentCount;

    private Double proximityTolerance;

    private final List<Segment> segments;

    private TransitionType transitionType;

    /**
     * The segment list is the only required value; a null list fails here with
     * NullPointerException rather than at build.
     */
    public Builder(final List<Segment> segments) {
      this.segments = Objects.requireNonNull(segments);
    }

    public EyeGazeLivenessConfiguration build() {
      final CameraConfiguration cameraConfiguration = new CameraConfiguration(
          CameraFacing.FRONT,
          CameraPreviewScaleType.FIT,
          IMAGE_ANALYSIS_MAX_RESOLUTION);

      // Example: a builder with only maxFaceSizeRatio(0.4) set yields ratios 0.1 and 0.4,
      // tolerance 0.5, four valid segments and MOVE.
      return new EyeGazeLivenessConfiguration(
          cameraConfiguration,
          minFaceSizeRatio != null ? minFaceSizeRatio : DEFAULT_MIN_FACE_SIZE_RATIO,
          maxFaceSizeRatio != null ? maxFaceSizeRatio : DEFAULT_MAX_FACE_SIZE_RATIO,
          proximityTolerance != null ? proximityTolerance : DEFAULT_PROXIMITY_TOLERANCE,
          segments,
          minValidSegmentCount != null ? minValidSegmentCount : DEFAULT_MIN_VALID_SEGMENT_COUNT,
          transitionType != null ? transitionType : DEFAULT_TRANSITION_TYPE);
    }

    public Builder maxFaceSizeRatio(final double maxFaceSizeRatio) {
      this.maxFaceSizeRatio = maxFaceSizeRatio;
      return this;
    }

    public Builder minFaceSizeRatio(final double minFaceSizeRatio) {
      this.minFaceSizeRatio = minFaceSizeRatio;
      return this;
    }

    /**
     * Once a numeric setter is called, its value cannot be returned to the default, since no
     * setter accepts null.
     */
    public Builder minValidSegmentCount(final int minValidSegmentCount) {
      this.minValidSegmentCount = minValidSegmentCount;
      return this;
    }

    public Builder proximityTolerance(final double proximityTolerance) {
      this.proximityTolerance = proximityTolerance;
      return this;
    }

    /**
     * Unlike the numeric setters this rejects null at once, so the default applies only when this
     * is never called.
     */
    public Builder transitionType(final TransitionType transitionType) {
      this.transitionType = Objects.requireNonNull(transitionType);
      return this;
    }
  }
}
