/*
 * Rejects frames where the detector's confidence falls below a minimum. The factories use either
 * the default minimum or a caller-supplied one, which is checked against the 0.0 to 1.0 interval.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

/**
 * The result is valid when the detectedDocument confidence is greater than or equal the threshold.
 * The result is invalid when the detectedDocument confidence is less than the threshold.
 */
class DocumentNotDetectedValidator private constructor(
  private val minConfidenceThreshold: Double
) : DocumentAutoCaptureDetectionValidator {

  override val identifier: String = "DOCUMENT_NOT_DETECTED"

  /**
   * There are no dependencies, because this check reads only the detector's confidence.
   */
  override val dependencyIdentifiers: Set<String> = emptySet()

  override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters): Boolean {
    // Equality passes: with the default 0.90, confidence 0.90 is valid and 0.89 is invalid.
    return documentAutoCaptureFrameParameters.documentDetectorResult.confidence >= minConfidenceThreshold
  }

  companion object {
    const val DEFAULT_THRESHOLD_MIN_CONFIDENCE = 0.90

    @JvmStatic
    fun of(): DocumentNotDetectedValidator {
      // The default constant bypasses validateMinConfidenceThreshold.
      val minConfidenceThreshold = DEFAULT_THRESHOLD_MIN_CONFIDENCE

      return DocumentNotDetectedValidator(minConfidenceThreshold = minConfidenceThreshold)
    }

    @JvmStatic
    fun of(minConfidenceThreshold: Double): DocumentNotDetectedValidator {
      validateMinConfidenceThreshold(minConfidenceThreshold = minConfidenceThreshold)

      return DocumentNotDetectedValidator(minConfidenceThreshold = minConfidenceThreshold)
    }

    /**
     * Because this is internal, it is visible anywhere in the module as well as to the factory
     * above.
     */
    internal fun validateMinConfidenceThreshold(minConfidenceThreshold: Double) {
      requireInterval(minConfidenceThreshold, IntervalDouble.of(0.0, 1.0))
    }
  }
}
