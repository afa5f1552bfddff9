package com.bribetra.dot.face.commons.liveness.magnifeye

/**
 * MagnifEye liveness detection controller.
 *
 * <p>
 * Delegates all processing to its [MagnifEyeLivenessContext].
 * Throughout the MagnifEye liveness process, client needs to continuously send the process method the images with detected face.
 * </p>
 */
class DefaultMagnifEyeLivenessController<IMAGE, DETECTION, RESULT> internal constructor(
        val magnifEyeLivenessContext: MagnifEyeLivenessContext<IMAGE, DETECTION, RESULT>
) : MagnifEyeLivenessController<IMAGE, DETECTION, RESULT> {
    /**
     * Delegates to the context, which forwards the call to its current state.
     */
    override fun process(
            image: IMAGE,
            timestampMillis: Long
    ): MagnifEyeLivenessController.ProcessingResult<DETECTION, RESULT> =
            magnifEyeLivenessContext.process(image, timestampMillis)

    /**
     * Once the context reaches its finished state, this call throws IllegalStateException.
     */
    override fun startCloseUpPhase() {
        magnifEyeLivenessContext.startCloseUpPhase()
    }

}
