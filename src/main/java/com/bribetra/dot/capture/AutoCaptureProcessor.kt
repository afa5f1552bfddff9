/*
 * Defines how one BGR frame and its start time become a face detection, an optional capture result
 * and the set of events raised for that frame.
 */
package com.bribetra.dot.capture

import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection
import com.bribetra.dot.image.BgrRawImage

internal interface AutoCaptureProcessor {

    fun process(bgrRawImage: BgrRawImage, startTimeNanos: Long): ProcessingResult

    data class ProcessingResult(
        val detection: FaceAutoCaptureDetection,
        val result: AutoCaptureResult?,
        val events: Set<ProcessingEvent>
    ) {

        enum class ProcessingEvent {
            CANDIDATE_SELECTION_STARTED,
            CAPTURED
        }
    }
}
