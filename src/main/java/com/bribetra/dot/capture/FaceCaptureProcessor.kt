/*
 * Decides, frame by frame, when to auto-capture a face and which frame to keep. Each frame goes
 * through the detector. A run of minCandidateFrames consecutive frames with no validator
 * identifiers starts candidate selection, and once minCaptureDuration has passed since that
 * frame's timestamp the processor captures. Meanwhile it keeps the best passing frame according to
 * the injected comparator. After capture, every further process call throws until reset clears the
 * counters and the detector.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FrameDetector
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.face.autocapture.Detector
import com.bribetra.dot.image.BgrRawImage

internal class FaceCaptureProcessor(
    private val minCandidateFrames: Int,
    private val minCaptureDuration: Int,
    imageProcessor: FrameDetector,
    isBetterThenCurrentBestCandidate: (Detector.Result, Detector.Result) -> Boolean
) : AutoCaptureProcessor {
    private val imageProcessor: Detector
    private val isBetterCandidate: (Detector.Result, Detector.Result) -> Boolean
    private var frameCount = 0

    private var lastTimestamp: Long? = null
    private var consecutiveEmptyFrames = 0
    /**
     * Frame number and timestamp at which candidate selection began; both stay set until reset.
     */
    private var candidateFrame: Int? = null
    private var candidateTimestamp: Long? = null
    private var captureFrame: Int? = null
    private var bestCandidate: Detector.Result? = null

    init {
        this.imageProcessor = imageProcessor
        this.isBetterCandidate = isBetterThenCurrentBestCandidate
    }

    override fun process(bgrRawImage: BgrRawImage, timestamp: Long): AutoCaptureProcessor.ProcessingResult {
        if (captureFrame != null) {
            throw IllegalStateException("The face auto capture process is already finished.")
        }

        val imageProcessorResult = (imageProcessor as FrameDetector).detect(bgrRawImage, timestamp)

        frameCount++
        lastTimestamp = timestamp

        if (imageProcessorResult.validatorIdentifiers.isEmpty()) {
            consecutiveEmptyFrames++
        } else {
            consecutiveEmptyFrames = 0
        }

        // Example: with minCandidateFrames 3, frames 1 to 3 pass, so candidateFrame becomes 3. A
        // failing frame after that resets the run count but not the candidate start.
        if (candidateFrame == null && consecutiveEmptyFrames == minCandidateFrames) {
            candidateFrame = frameCount
            candidateTimestamp = lastTimestamp
        }

        // Time elapsed since candidate selection started, null before it starts
        val duration = candidateTimestamp?.let {
            lastTimestamp!! - candidateTimestamp!!
        }

        // Example: a candidate start at 1000 ms with minCaptureDuration 500 captures on the first
        // frame stamped 1500 ms or later. A duration of 0 or less captures on the candidate frame
        // itself.
        if (captureFrame == null && duration != null && duration >= minCaptureDuration) {
            captureFrame = frameCount
        }

        if (imageProcessorResult.validatorIdentifiers.isEmpty()) {
            if (bestCandidate != null) {
                if (isBetterCandidate(imageProcessorResult, bestCandidate!!)) {
                    bestCandidate = imageProcessorResult
                }
            } else {
                bestCandidate = imageProcessorResult
            }
        } else if (candidateFrame == null) {
            bestCandidate = null
        }

        val detection = FaceAutoCaptureDetection.of(imageProcessorResult)

        var result: AutoCaptureResult? = null
        if (captureFrame != null) {
            result = AutoCaptureResult.of(
                bestCandidate!!.image,
                bestCandidate!!.frameParameters.detectedFace
            )
        }

        val events = mutableSetOf<AutoCaptureProcessor.ProcessingResult.ProcessingEvent>()
        // True only on the frame where selection started, so CANDIDATE_SELECTION_STARTED is
        // reported once.
        if (candidateFrame == frameCount) {
            events.add(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CANDIDATE_SELECTION_STARTED)
        }
        if (captureFrame != null) {
            events.add(AutoCaptureProcessor.ProcessingResult.ProcessingEvent.CAPTURED)
        }

        return AutoCaptureProcessor.ProcessingResult(detection, result, events)
    }

    fun reset() {
        (imageProcessor as FrameDetector).reset()
        frameCount = 0
        lastTimestamp = null
        consecutiveEmptyFrames = 0
        candidateFrame = null
        candidateTimestamp = null
        captureFrame = null
        bestCandidate = null
    }
}
