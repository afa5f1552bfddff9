/*
 * Rejects frames where any detected corner lies too close to an image edge. validate tests the
 * four corners in turn with isValidCorner, which requires each coordinate to lie between the
 * margin threshold and one minus that threshold. Both brightness checks list this check's
 * identifier as a dependency.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.geometry.PointDouble
import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

/**
 * The result is valid when all detectedDocument points are no less than threshold and no greater than (1 - threshold).
 * The result is invalid when at least one detectedDocument point is out of these bounds.
 */
class DocumentOutOfBoundsValidator private constructor(
  private val minCornerDistanceToImageShorterSideRatioThreshold: Double
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "DOCUMENT_OUT_OF_BOUNDS"

  override val dependencyIdentifiers: Set<String> = emptySet()

  private fun isValidCorner(corner: PointDouble): Boolean {
    // Each coordinate must lie within threshold and 1 - threshold: with the default 0.03, x = 0.02
    // and x = 0.975 both fail, while x = 0.5 passes.
    if (corner.x < minCornerDistanceToImageShorterSideRatioThreshold) return false
    // A threshold above 0.5 makes this range empty, so every corner fails.
    if (corner.x > 1 - minCornerDistanceToImageShorterSideRatioThreshold) return false
    if (corner.y < minCornerDistanceToImageShorterSideRatioThreshold) return false
    if (corner.y > 1 - minCornerDistanceToImageShorterSideRatioThreshold) return false
    return true
  }

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {

    val detectedDocumentCorners = documentAutoCaptureFrameParameters.documentDetectorResult.corners

    // Corners are checked in the order topLeft, topRight, bottomRight, bottomLeft, and validate
    // returns false at the first corner that fails.
    if (!isValidCorner(detectedDocumentCorners.topLeft)) return false
    if (!isValidCorner(detectedDocumentCorners.topRight)) return false
    if (!isValidCorner(detectedDocumentCorners.bottomRight)) return false
    if (!isValidCorner(detectedDocumentCorners.bottomLeft)) return false

    return true
  }

  companion object {
    private const val DEFAULT_THRESHOLD_MIN_CORNER_DISTANCE_TO_IMAGE_SHORTER_SIDE_RATIO = 0.03

    @JvmStatic
    fun of(): DocumentOutOfBoundsValidator {
      val minCornerDistanceToImageShorterSideRatioThreshold = DEFAULT_THRESHOLD_MIN_CORNER_DISTANCE_TO_IMAGE_SHORTER_SIDE_RATIO

      return DocumentOutOfBoundsValidator(minCornerDistanceToImageShorterSideRatioThreshold = minCornerDistanceToImageShorterSideRatioThreshold)
    }

    @JvmStatic
    fun of(minCornerDistanceToImageShorterSideRatioThreshold: Double): DocumentOutOfBoundsValidator {
      // Custom margins are checked against 0.0 to 1.0, while the default path skips this check.
      requireInterval(minCornerDistanceToImageShorterSideRatioThreshold, IntervalDouble.of(0.0, 1.0) )

      return DocumentOutOfBoundsValidator(minCornerDistanceToImageShorterSideRatioThreshold = minCornerDistanceToImageShorterSideRatioThreshold)
    }
  }
}
