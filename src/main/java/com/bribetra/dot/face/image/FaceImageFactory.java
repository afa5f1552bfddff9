/*
 * Builds a FaceImage from a BGR image and two face-size ratios. It requires the detection module
 * to be active, validates the ratios, and converts them to pixels against the image's shorter
 * side. The detection face-size validator then checks the minimum, and its failure is rethrown as
 * a ratio error.
 */
package com.bribetra.dot.face.image;

import com.bribetra.dot.capture.DetectionValidatorFactory;
import com.bribetra.dot.capture.ModuleCategoryChecks;
import com.bribetra.dot.capture.Size2;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.ImageSize;

public final class FaceImageFactory {

  public static FaceImage create(
      final BgrRawImage bgrRawImage,
      final double minFaceSizeRatio,
      final double maxFaceSizeRatio) {
    ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION);

    if (bgrRawImage == null) {
      throw new IllegalArgumentException("'bgrRawImage' must not be null");
    }

    // With the two checks below this enforces 0.0 <= min < max <= 1.0; Double.compare ranks NaN
    // above every number, so NaN in either ratio is rejected too.
    if (Double.compare(minFaceSizeRatio, 0.0) < 0) {
      throw new IllegalArgumentException("'minFaceSizeRatio' must not be < 0.0");
    }

    if (Double.compare(minFaceSizeRatio, maxFaceSizeRatio) >= 0) {
      throw new IllegalArgumentException("'minFaceSizeRatio' must not be >= 'maxFaceSizeRatio'");
    }

    if (Double.compare(maxFaceSizeRatio, 1.0) > 0) {
      throw new IllegalArgumentException("'maxFaceSizeRatio' must not be > 1.0");
    }

    // Example: a 640x480 image with ratios 0.1 and 0.3 gives 48 and 144 pixels, both taken from
    // the shorter side 480.
    final double minFaceSizeWillBeRatioOfThis = Math.min(bgrRawImage.getSize().getWidth(), bgrRawImage.getSize().getHeight());

    final int minFaceSizePixels =
        (int) Math.round(minFaceSizeWillBeRatioOfThis * minFaceSizeRatio);
    final int maxFaceSizePixels =
        (int) Math.round(minFaceSizeWillBeRatioOfThis * maxFaceSizeRatio);

    // The minimum travels as width and the maximum as height, which is how both are read back
    // below.
    final Size2 minFaceSize = Size2.of(minFaceSizePixels, maxFaceSizePixels);

    validateMinFaceSizeSafely(minFaceSize.getWidth(), bgrRawImage.getSize());

    return FaceImage.of(bgrRawImage, minFaceSize.getWidth(), minFaceSize.getHeight());
  }

  private FaceImageFactory() {
  }

  private static void validateMinFaceSize(final int minFaceSizePixels, final ImageSize imageSize) {
    DetectionValidatorFactory
        .createFaceSizeValidator()
        .validate(minFaceSizePixels, imageSize);
  }

  /**
   * Only the minimum is validated; the rethrown exception names the ratio and keeps the
   * validator's exception as its cause.
   */
  private static void validateMinFaceSizeSafely(final int minFaceSizePixels, final ImageSize imageSize) {
    try {
      validateMinFaceSize(minFaceSizePixels, imageSize);
    } catch (IllegalArgumentException ex) {
      throw new IllegalArgumentException("'minFaceSizeRatio' is too low.", ex);
    }
  }
}
