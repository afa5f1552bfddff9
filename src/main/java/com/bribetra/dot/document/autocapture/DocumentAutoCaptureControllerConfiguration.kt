package com.bribetra.dot.document.autocapture

import android.content.Context
import com.bribetra.dot.autocapture.ui.AutoCaptureDependencyChecker
import com.bribetra.dot.autocapture.ui.ValidationEvaluator
import com.bribetra.dot.core.geometry.RectangleDouble
import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator

/**
 * Class with the configuration for [DocumentAutoCaptureController][com.bribetra.dot.document.autocapture.DocumentAutoCaptureController].
 * @param context The context to use.
 * @param validators List of validators for the [DocumentAutoCaptureController][com.bribetra.dot.document.autocapture.DocumentAutoCaptureController].
 * @param minValidFramesInRowToStartCandidateSelection The minimum number of valid frames in a row to start the candidate selection.
 * @param candidateSelectionDurationMillis The candidate selection duration in milliseconds.
 * @param detectionNormalizedRectangle The normalized rectangle for the document detection.
 * @param imageParametersNormalizedRectangle The normalized rectangle for the image parameters analysis.
 * @param isMrzReadingEnabled Whether the MRZ reading is enabled.
 */
data class DocumentAutoCaptureControllerConfiguration(
        val context: Context,
        val validators: List<DocumentAutoCaptureDetectionValidator>,
        val minValidFramesInRowToStartCandidateSelection: Int,
        val candidateSelectionDurationMillis: Int,
        val detectionNormalizedRectangle: RectangleDouble?,
        val imageParametersNormalizedRectangle: RectangleDouble?,
        val isMrzReadingEnabled: Boolean
) {
    /**
     * Builder for the Configuration of [DocumentAutoCaptureController][com.bribetra.dot.document.autocapture.DocumentAutoCaptureController].
     * @param context The context to use.
     * @param validators List of the validators for the [DocumentAutoCaptureController][com.bribetra.dot.document.autocapture.DocumentAutoCaptureController].
     * @throws IllegalArgumentException If a validator has missing dependencies.
     */
    class Builder(
            private val context: Context,
            private val validators: List<DocumentAutoCaptureDetectionValidator>
    ) {
        /**
         * Defaults applied in build() to any setter left uncalled; they match the values stated in
         * the setter docs (2 frames, 1000 ms, MRZ reading off).
         */
        companion object {
            private const val DEFAULT_MIN_VALID_FRAMES_IN_ROW_TO_START_CANDIDATE_SELECTION = 2

            private const val DEFAULT_CANDIDATE_SELECTION_DURATION_MILLIS = 1000

            private const val DEFAULT_MRZ_READING_ENABLED = false
        }

        /**
         * Checks that every validator's dependencies are also present in the list; used once, from
         * init.
         */
        private val validatorDependenciesVerifier: ValidationEvaluator

        /**
         * Null means "not set", so build() can fall back to the defaults without a separate flag
         * per option.
         */
        private var minValidFramesInRowToStartCandidateSelection: Int? = null

        private var candidateSelectionDurationMillis: Int? = null

        /**
         * Stays null unless set; build() has no default for it and passes null through to the
         * configuration.
         */
        private var detectionNormalizedRectangle: RectangleDouble? = null

        private var imageParametersNormalizedRectangle: RectangleDouble? = null

        private var mrzReadingEnabled: Boolean? = null

        /**
         * The check runs here, not in build(), so a validator list with missing dependencies fails
         * as soon as the Builder is constructed, before any setter is called.
         */
        init {
            // Assigned before verifyValidatorDependencies() runs; swapping the two lines would
            // call validate on an uninitialized property.
            validatorDependenciesVerifier = AutoCaptureDependencyChecker()

            verifyValidatorDependencies()
        }

        /**
         * Builds the [DocumentAutoCaptureControllerConfiguration] object with the given data.
         */
        fun build(): DocumentAutoCaptureControllerConfiguration {
            // Each Elvis fallback fills only options never set: with no setter calls this yields 2
            // frames, 1000 ms and MRZ reading off, while both rectangles stay null.
            return DocumentAutoCaptureControllerConfiguration(
                    context = context,
                    validators = validators,
                    minValidFramesInRowToStartCandidateSelection = minValidFramesInRowToStartCandidateSelection
                            ?: DEFAULT_MIN_VALID_FRAMES_IN_ROW_TO_START_CANDIDATE_SELECTION,
                    candidateSelectionDurationMillis = candidateSelectionDurationMillis
                            ?: DEFAULT_CANDIDATE_SELECTION_DURATION_MILLIS,
                    detectionNormalizedRectangle = detectionNormalizedRectangle,
                    imageParametersNormalizedRectangle = imageParametersNormalizedRectangle,
                    isMrzReadingEnabled = mrzReadingEnabled ?: DEFAULT_MRZ_READING_ENABLED,
            )
        }

        /**
         * This sets the candidate selection duration in milliseconds.
         * @param candidateSelectionDurationMillis The candidate selection duration in milliseconds. Default is 1000 ms.
         * @return The [Builder] object with the given [candidateSelectionDurationMillis].
         */
        fun candidateSelectionDurationMillis(candidateSelectionDurationMillis: Int): Builder {
            // No range check here; zero or negative values pass unchanged into the configuration.
            this.candidateSelectionDurationMillis = candidateSelectionDurationMillis
            return this
        }

        /**
         * This sets the normalized rectangle for the document detection.
         * @param detectionNormalizedRectangle The normalized rectangle for the document detection.
         * @return The [Builder] object with the given [detectionNormalizedRectangle].
         */
        fun detectionNormalizedRectangle(detectionNormalizedRectangle: RectangleDouble): Builder {
            this.detectionNormalizedRectangle = detectionNormalizedRectangle
            return this
        }

        /**
         * This sets the normalized rectangle for the image parameters analysis.
         * @param imageParametersNormalizedRectangle The normalized rectangle for the image parameters analysis.
         * @return The [Builder] object with the given [imageParametersNormalizedRectangle].
         */
        fun imageParametersNormalizedRectangle(imageParametersNormalizedRectangle: RectangleDouble): Builder {
            this.imageParametersNormalizedRectangle = imageParametersNormalizedRectangle
            return this
        }

        /**
         * This sets the minimum number of valid frames in a row to start the candidate selection.
         * @param minValidFramesInRowToStartCandidateSelection  Minimum number of valid frames in a
         * row to start the candidate selection. Default number is 2 frames.
         * @return The [Builder] object with the given [minValidFramesInRowToStartCandidateSelection].
         */
        fun minValidFramesInRowToStartCandidateSelection(minValidFramesInRowToStartCandidateSelection: Int): Builder {
            // Taken as given with no range check, like the other setters; calling a setter again
            // overwrites the earlier value.
            this.minValidFramesInRowToStartCandidateSelection = minValidFramesInRowToStartCandidateSelection
            return this
        }

        /**
         * This sets whether MRZ reading is enabled.
         * Default is `false`.
         * @param mrzReadingEnabled A boolean variable indicating whether the MRZ reading is enabled.
         * @return The [Builder] object with the given [mrzReadingEnabled].
         */
        fun mrzReadingEnabled(mrzReadingEnabled: Boolean): Builder {
            this.mrzReadingEnabled = mrzReadingEnabled
            return this
        }

        /**
         * Throws IllegalArgumentException from the constructor; the message names the failing
         * validator and the identifiers it is missing.
         */
        private fun verifyValidatorDependencies() {
            val validationResult = validatorDependenciesVerifier.validate(validators)
            // A non-null failedValidatorIdentifier is the only failure signal checked; an empty
            // validator list passes as long as none is reported.
            if (validationResult.failedValidatorIdentifier != null) {
                throw IllegalArgumentException("Validator ${validationResult.failedValidatorIdentifier} has missing dependencies: ${validationResult.missingValidatorIdentifiers}.")
            }
        }
    }
}
