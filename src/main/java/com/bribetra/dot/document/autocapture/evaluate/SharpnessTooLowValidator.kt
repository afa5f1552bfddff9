/*
 * Passes a frame when its image sharpness reaches a threshold in 0.0 to 1.0, 0.65 by default, and
 * lists DOCUMENT_OUT_OF_BOUNDS as its dependency.
 */
package com.bribetra.dot.document.autocapture.evaluate

import com.bribetra.dot.core.validation.IntervalDouble
import com.bribetra.dot.core.validation.requireInterval

class SharpnessTooLowValidator private constructor(private val threshold: Double) : DocumentAutoCaptureDetectionValidator {
    override val identifier = "SHARPNESS_TOO_LOW"
    override val dependencyIdentifiers = setOf("DOCUMENT_OUT_OF_BOUNDS")

    /**
     * The comparison is inclusive, so with the default 0.65 a sharpness of 0.65 passes and 0.64
     * fails.
     */
    override fun validate(documentAutoCaptureFrameParameters: DocumentAutoCaptureFrameParameters):
            Boolean = documentAutoCaptureFrameParameters.imageParameters.sharpness >= threshold

    companion object {

        @JvmStatic
        fun of(): SharpnessTooLowValidator = SharpnessTooLowValidator(DEFAULT_THRESHOLD)

        @JvmStatic
        fun of(threshold: Double): SharpnessTooLowValidator {

            validateThreshold(
                threshold
            )

            return SharpnessTooLowValidator(threshold)
        }

        /**
         *  Document image blur intolerance. The higher the value, the stricter the validation.
         **/
        const val DEFAULT_THRESHOLD = 0.65

        internal fun validateThreshold(
            threshold: Double
        ) {
            requireInterval(threshold, IntervalDouble.of(0.0, 1.0))
        }

    }
}
