/*
 * Checks a frame's image brightness against a lower threshold, mirroring the too-high check:
 * validate passes at or above the threshold, and the factories supply either the default or a
 * checked custom threshold.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

/**
 * The result is valid when detectedDocument brightness is bigger or equal threshold.
 * The result is invalid when detectedDocument brightness is less than threshold.
 */
class BrightnessTooLowValidator private constructor(
  private val threshold: Double
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "BRIGHTNESS_TOO_LOW"

  override val dependencyIdentifiers: Set<String> = setOf("DOCUMENT_OUT_OF_BOUNDS")

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
    // With the default 0.25, brightness 0.25 is valid and 0.24 is invalid.
    return documentAutoCaptureFrameParameters.imageParameters.brightness >= threshold
  }

  companion object {
    const val DEFAULT_THRESHOLD = 0.25

    @JvmStatic
    fun of(): BrightnessTooLowValidator {
      val threshold = DEFAULT_THRESHOLD

      return BrightnessTooLowValidator(
        threshold = threshold
      )
    }

    @JvmStatic
    fun of(threshold: Double): BrightnessTooLowValidator {
      // Only this overload checks the threshold against the 0.0 to 1.0 interval, because the
      // no-argument factory uses the default directly.
      validateThreshold(threshold = threshold)

      return BrightnessTooLowValidator(
        threshold = threshold
      )
    }

    internal fun validateThreshold(threshold: Double) {
      requireInterval(threshold, IntervalDouble.of(0.0, 1.0))
    }
  }
}
