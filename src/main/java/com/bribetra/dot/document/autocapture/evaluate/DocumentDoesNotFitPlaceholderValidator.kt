/*
 * Checks whether the detected document corners match a placeholder rectangle. The factory wraps
 * the rectangle in a CornerPenaltyCalculator, and validate asks that calculator for a penalty on
 * each frame's corners and compares it with a maximum. The check declares no dependencies on other
 * checks.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval
import com.bribetra.dot.autocapture.ui.CornersMetric
import com.bribetra.dot.autocapture.ui.CornerPenaltyCalculator

/**
 * The result is valid when the detectedDocument corners fit the placeholder, i.e. their penalty is less than the threshold.
 * The result is invalid when the penalty is greater than or equal to the threshold.
 */
class DocumentDoesNotFitPlaceholderValidator private constructor(
  private val detectedCornersPenaltyCalculator: CornersMetric,
  private val maxPenaltyThreshold: Double,
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "DOCUMENT_DOES_NOT_FIT_PLACEHOLDER"

  override val dependencyIdentifiers: Set<String> = emptySet()

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
    val penalty = detectedCornersPenaltyCalculator.measure(documentAutoCaptureFrameParameters.documentDetectorResult.corners)
    // The comparison is strict: with the default 0.035, a penalty of 0.035 is invalid and 0.034 is
    // valid.
    return penalty < maxPenaltyThreshold
  }

  companion object {
    private const val DEFAULT_THRESHOLD_MAX_PENALTY: Double = 0.035

    @JvmStatic
    fun of(placeholderNormalizedRectangle: RectangleDouble): DocumentDoesNotFitPlaceholderValidator {
      // Delegates to the two-argument factory, so the default threshold goes through the same
      // interval check as a custom one.
      return of(placeholderNormalizedRectangle, DEFAULT_THRESHOLD_MAX_PENALTY)
    }

    @JvmStatic
    fun of(placeholderNormalizedRectangle: RectangleDouble, maxPenaltyThreshold: Double): DocumentDoesNotFitPlaceholderValidator {
      val maxPenaltyThresholdInterval = IntervalDouble.of(0.0, 1.0)
      // The threshold is checked against 0.0 to 1.0 before any calculator is built.
      requireInterval(maxPenaltyThreshold, maxPenaltyThresholdInterval)

      // The calculator is created once per validator and kept in a field, so the same instance
      // serves every frame this validator checks.
      val detectedCornersPenaltyCalculator = CornerPenaltyCalculator(placeholderNormalizedRectangle)

      return DocumentDoesNotFitPlaceholderValidator(
        detectedCornersPenaltyCalculator = detectedCornersPenaltyCalculator,
        maxPenaltyThreshold = maxPenaltyThreshold
      )
    }

  }
}
