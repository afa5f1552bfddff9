package com.bribetra.dot.face.commons.liveness.magnifeye

import kotlin.math.abs

/**
 * Default evaluation of medium phase.
 *
 * This implementation is meant to detect and save the best image of the medium phase.
 *
 *
 * Rule by which best image is chosen:
 * The face is detected, its size is at least [Companion.MEDIUM_PHASE_FACE_MIN_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO_THRESHOLD]
 * and closer to [Companion.MEDIUM_PHASE_FACE_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO] than the size of the previous candidate.
 *
 * @param IMAGE source image type
 */
internal class DefaultMediumFaceEvaluator<IMAGE, DETECTION, RESULT>(
        private val magnifEyeLivenessContext: MagnifEyeLivenessContext<IMAGE, DETECTION, RESULT>
) : MediumFaceEvaluator<IMAGE> {
    /**
     * Holds the size of the saved medium image, and is only read once the context's
     * mediumFaceImage is non-null. The !! in shouldBeUpdated relies on both values being set
     * together in evaluate.
     */
    private var mediumFaceCandidateSizeToImageShorterSideRatio: Double? = null

    private fun shouldBeUpdated(validatorIdentifiers: List<String>, sizeToImageShorterSideRatio: Double): Boolean {
        // Frames flagged as having no face are never kept, whatever their size.
        if (validatorIdentifiers.contains(FACE_NOT_DETECTED_VALIDATOR_IDENTIFIER)) {
            return false
        }
        // Faces smaller than 0.78 of the shorter side are rejected, even when nothing better has
        // been saved.
        if (sizeToImageShorterSideRatio < MEDIUM_PHASE_FACE_MIN_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO_THRESHOLD) {
            return false
        }
        // The first face that passes the checks is kept without comparison.
        if (magnifEyeLivenessContext.mediumFaceImage == null) {
            return true
        }
        val previousFaceSizeDiff = abs(mediumFaceCandidateSizeToImageShorterSideRatio!! - MEDIUM_PHASE_FACE_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO)
        val newFaceSizeDiff = abs(sizeToImageShorterSideRatio - MEDIUM_PHASE_FACE_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO)
        // A candidate replaces the saved one only when it is strictly closer to 0.8. For example,
        // 0.81 (diff 0.01) replaces 0.79 (diff 0.01)? No, because the diffs are equal. But 0.805
        // replaces 0.79.
        if (newFaceSizeDiff < previousFaceSizeDiff) {
            return true
        }
        return false
    }

    /**
     * Updates the best image if provided face fulfills the rules (see class descriptions)
     *
     * @param image source image
     * @param validatorIdentifiers list of identifiers describing problems with given face.
     * @param sizeToImageShorterSideRatio relative face size.
     */
    override fun evaluate(image: IMAGE, validatorIdentifiers: List<String>, sizeToImageShorterSideRatio: Double) {
        if (shouldBeUpdated(validatorIdentifiers, sizeToImageShorterSideRatio)) {
            magnifEyeLivenessContext.mediumFaceImage = image
            mediumFaceCandidateSizeToImageShorterSideRatio = sizeToImageShorterSideRatio
        }
    }

    companion object {
        private const val FACE_NOT_DETECTED_VALIDATOR_IDENTIFIER = "FACE_NOT_DETECTED"

        private const val MEDIUM_PHASE_FACE_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO = 0.8
        private const val MEDIUM_PHASE_FACE_MIN_SIZE_TO_IMAGE_SHORTER_SIDE_RATIO_THRESHOLD = 0.78
    }
}
