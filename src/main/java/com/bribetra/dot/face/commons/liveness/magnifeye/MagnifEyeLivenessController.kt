package com.bribetra.dot.face.commons.liveness.magnifeye

/**
 * MagnifEye liveness detection controller.
 *
 * <p>
 * Throughout the MagnifEye liveness process, client needs to continuously send the process method the images with detected face.
 * </p>
 *
 * @param IMAGE image type
 * @param DETECTION face data type
 * @param RESULT result type
 */
interface MagnifEyeLivenessController<IMAGE, DETECTION, RESULT> {
    /**
     * Returned for every processed frame. Result is null until the process produces one, and
     * events holds only what this frame triggered.
     */
    data class ProcessingResult<DETECTION, RESULT>(
            /**
             * Detection value.
             */
            val detection: DETECTION,

            /**
             * phase related to the progress of liveness detection.
             */
            val phase: Phase,

            /**
             * Result value, null when not available.
             */
            val result: RESULT? = null,

            /**
             * Event related to processing
             */
            val events: Set<Event> = emptySet()

    ) {
        /**
         * Events that can be produced during processing
         */
        enum class Event {

            /**
             * Fired when valid distant image is captured.
             */
            DISTANT_FACE_CAPTURED,

            /**
             * Fired when valid close up image is captured.
             */
            CLOSE_UP_FACE_CAPTURED
        }
    }

    /**
     * Processes passed {@code image} including face detection.
     *
     * During the process the internal state transition is done.
     *
     * @param image    source image
     * @param timestampMillis timestamp of image
     */
    fun process(image: IMAGE, timestampMillis: Long): ProcessingResult<DETECTION, RESULT>

    /**
     * Enable transition to the close up phase.
     *
     * @throws IllegalStateException if the process is already finished.
     */
    fun startCloseUpPhase()
}
