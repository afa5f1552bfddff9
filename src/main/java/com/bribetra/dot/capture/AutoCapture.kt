/*
 * Builds the face auto-capture processor from a QualityRuleSet and supplies the comparator it uses
 * to rank candidate frames. createController passes the ratio limits, region and rules to
 * DetectorFactory, then hands that detector, the frame and duration thresholds, and isSharperThan
 * to FaceCaptureProcessor.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.Detector
import com.bribetra.dot.face.autocapture.DetectorFactory
import com.bribetra.dot.face.quality.FaceQualityQuery

/**
 * Builds a sharpness-only quality query for each result and compares the two scores. Because the
 * comparison is a strict greater-than, a tie returns false, so FaceCaptureProcessor keeps its
 * current best. Both results must carry a detected face with a sharpness score, or a !! throws.
 */
internal fun isSharperThan(first: Detector.Result, second: Detector.Result) =
    first.frameParameters.detectedFace!!
        .evaluateFaceQuality(FaceQualityQuery.Builder()
            .startImageQuality()
            .checkSharpness()
            .end()
            .build()).imageQuality!!.sharpness!!.score >
        second.frameParameters.detectedFace!!
            .evaluateFaceQuality(FaceQualityQuery.Builder()
                .startImageQuality()
                .checkSharpness()
                .end()
                .build()).imageQuality!!.sharpness!!.score

internal fun createController(configuration: QualityRuleSet): FaceCaptureProcessor {
    val imageProcessor = DetectorFactory.create(
        configuration.minRatio,
        configuration.maxRatio,
        configuration.region,
        configuration.rules
    )

    return FaceCaptureProcessor(
        minCandidateFrames = configuration.minFrames,
        minCaptureDuration = configuration.durationMillis,
        imageProcessor = imageProcessor,
        isBetterThenCurrentBestCandidate = ::isSharperThan
    )
}
