/*
 * Terminal liveness state. Any further call to process or startCloseUpPhase throws
 * IllegalStateException, so callers must stop sending frames once the process has reached this
 * state.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

/**
 * State when close up phase is finished.
 */
internal class FinishedState<IMAGE, DETECTION, RESULT> : MagnifEyeLivenessState<IMAGE, DETECTION, RESULT> {
    override fun process(
            image: IMAGE,
            timestampMillis: Long
    ): MagnifEyeLivenessController.ProcessingResult<DETECTION, RESULT> {
        throw IllegalStateException("The process is already finished.")
    }

    override fun startCloseUpPhase() {
        throw IllegalStateException("The process is already finished.")
    }
}
