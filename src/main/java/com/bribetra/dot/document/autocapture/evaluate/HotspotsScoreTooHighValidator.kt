package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

/**
 * The result is valid when the hotspots score is less or equal to the threshold.
 * The result is invalid when the hotspots score is more than the threshold.
 */
class HotspotsScoreTooHighValidator private constructor(
  private val threshold: Double
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "HOTSPOTS_SCORE_TOO_HIGH"

  /**
   * Evaluated only after DOCUMENT_OUT_OF_BOUNDS, referenced by its identifier string.
   */
  override val dependencyIdentifiers: Set<String> = setOf("DOCUMENT_OUT_OF_BOUNDS")

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
    // Inclusive bound: a score equal to the threshold passes. The default of 0.008 tolerates very
    // little hotspot area.
    return documentAutoCaptureFrameParameters.imageParameters.hotspotsScore <= threshold
  }

  companion object {
    const val DEFAULT_THRESHOLD = 0.008

    @JvmStatic
    fun of(): HotspotsScoreTooHighValidator {
      val threshold = DEFAULT_THRESHOLD

      return HotspotsScoreTooHighValidator(
        threshold = threshold
      )
    }

    /**
     * The threshold must lie in [0.0, 1.0]. With 0.0, only frames with a score of zero pass.
     */
    @JvmStatic
    fun of(threshold: Double): HotspotsScoreTooHighValidator {
      validateThreshold(threshold = threshold)

      return HotspotsScoreTooHighValidator(
        threshold = threshold
      )
    }

    internal fun validateThreshold(threshold: Double) {
      requireInterval(threshold, IntervalDouble.of(0.0, 1.0))
    }
  }
}
