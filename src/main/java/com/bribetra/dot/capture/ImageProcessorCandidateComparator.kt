package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.Detector

/**
 * Adapts isSharperThan to a two-argument function; true when the candidate is better.
 */
internal object ImageProcessorCandidateComparator : Function2<Detector.Result, Detector.Result, Boolean> {

    override fun invoke(
        imageProcessorResult: Detector.Result,
        imageProcessorResultCandidate: Detector.Result
    ): Boolean {
        return isSharperThan(imageProcessorResult, imageProcessorResultCandidate)
    }
}
