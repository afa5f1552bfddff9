/*
 * Per-frame state machine that turns camera frames into auto-capture progress. Each process call
 * evaluates the frame and counts consecutive frames with no failed validators. When that count
 * first reaches requiredStableFrames, it records the stable frame and timestamp, which moves the
 * stage to CANDIDATE_SELECTION. Once finishMillis have passed since that timestamp, the run
 * finishes and returns the sharpest passing frame, and later calls throw.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.autocapture.DocumentAutoCaptureController
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureDetection
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureResult
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

class DocumentAutoCaptureProcessor(
    private val requiredStableFrames: Int,
    private val finishMillis: Int,
    private val frameAnalyzer: FrameParametersProvider
) : DocumentAutoCaptureController {
    private var frameCount: Int = 0
    private var lastTimestamp: Long? = null
    private var blankFrameCount: Int = 0
    private var stableFrameNumber: Int? = null
    private var stableTimestamp: Long? = null
    private var finishedFrameNumber: Int? = null
    private var documentType: TravelDocumentType? = null
    private var bestFrame: DocumentAutoCaptureFrameEvaluator.FrameEvaluationResult? = null

    override fun process(
        bgraRawImage: BgraRawImage, timestamp: Long
    ): DocumentAutoCaptureController.ProcessingResult {

        // Finishing is terminal: instead of restarting, process throws IllegalStateException.
        check (finishedFrameNumber == null) { "The document auto capture process is already finished." }

        val frameResult = frameAnalyzer.evaluate(
            bgraRawImage = bgraRawImage,
            type = documentType
        )

        ++frameCount
        lastTimestamp = timestamp

        // One failing frame sets the run of passing frames back to zero.
        if (frameResult.validatorIdentifiers.isEmpty()) {
            blankFrameCount++
        } else {
            blankFrameCount = 0
        }

        // Equality fires once, on the frame where the run reaches the threshold; with
        // requiredStableFrames 3, passing frames at 0, 33 and 66 ms make frame 3 stable at 66 ms.
        if (stableFrameNumber == null && blankFrameCount == requiredStableFrames) {
            stableFrameNumber = frameCount
            stableTimestamp = lastTimestamp
        }

        val stableDuration: Long? = stableTimestamp?.let { lastTimestamp!! - it }

        // Continuing that example with finishMillis 1000, the first frame at 1066 ms or later
        // finishes the run, whatever its own validation.
        if (finishedFrameNumber == null && stableDuration != null && stableDuration >= finishMillis) {
            finishedFrameNumber = frameCount
        }

        // A recognised type is remembered and passed to later evaluations; a null type keeps the
        // previous one.
        frameResult.frameParameters.travelDocumentType?.let { documentType = it }

        // update best frame
        if (frameResult.validatorIdentifiers.isEmpty()) {
            val currentBest = bestFrame
            if (currentBest == null ||
                frameResult.frameParameters.imageParameters.sharpness >
                currentBest.frameParameters.imageParameters.sharpness) {

                bestFrame = frameResult
            }
        } else {
            // Failing frames clear the best candidate only before stability, so once that stage is
            // reached the kept frame survives later failures.
            if (stableFrameNumber == null) {
                bestFrame = null
            }
        }

        val detection = DocumentAutoCaptureDetection(frameResult)

        val phase = if (stableFrameNumber != null) AutoCaptureStage.CANDIDATE_SELECTION else AutoCaptureStage.PRE_CANDIDATE_SELECTION

        val result: DocumentAutoCaptureResult? = if (finishedFrameNumber != null) DocumentAutoCaptureResult(bestFrame!!) else null

        return DocumentAutoCaptureController.ProcessingResult(detection, phase, result)
    }
}
