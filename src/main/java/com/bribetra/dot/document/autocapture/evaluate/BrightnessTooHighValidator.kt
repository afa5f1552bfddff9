/*
 * Checks a frame's image brightness against an upper threshold: validate passes when brightness is
 * at or below it, and the companion factories build instances with either the default or a
 * caller-supplied threshold.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

/**
 * The result is valid when detectedDocument brightness is less or equal threshold.
 * The result is invalid when detectedDocument brightness is bigger than threshold.
 */
class BrightnessTooHighValidator private constructor(
  private val threshold: Double
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "BRIGHTNESS_TOO_HIGH"

  /**
   * Holds the identifier of DocumentOutOfBoundsValidator, which links this check to that one.
   */
  override val dependencyIdentifiers: Set<String> = setOf("DOCUMENT_OUT_OF_BOUNDS")

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
    // Equality passes: with the default 0.90, brightness 0.90 is valid and 0.91 is invalid.
    return documentAutoCaptureFrameParameters.imageParameters.brightness <= threshold
  }

  companion object {
    const val DEFAULT_THRESHOLD = 0.90

    @JvmStatic
    fun of(): BrightnessTooHighValidator {
      val threshold = DEFAULT_THRESHOLD

      return BrightnessTooHighValidator(threshold = threshold)
    }

    @JvmStatic
    fun of(threshold: Double): BrightnessTooHighValidator {
      validateThreshold(threshold = threshold)

      return BrightnessTooHighValidator(threshold = threshold)
    }

    internal fun validateThreshold(threshold: Double) {
      requireInterval(threshold, IntervalDouble.of(0.0, 1.0))
    }
  }
}
