package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.Detector

/**
 * Adapts isLargerDetection to a two-argument function; true when the candidate is better.
 */
internal object ImageProcessorResultComparator : Function2<Detector.Result, Detector.Result, Boolean> {

    override fun invoke(
        imageProcessorResult: Detector.Result,
        imageProcessorResultCandidate: Detector.Result
    ): Boolean {
        return isLargerDetection(imageProcessorResult, imageProcessorResultCandidate)
    }
}
