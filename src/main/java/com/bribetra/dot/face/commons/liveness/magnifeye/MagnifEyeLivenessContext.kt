package com.bribetra.dot.face.commons.liveness.magnifeye

/**
 * Defines the context of magnifEye liveness process.
 *
 * <p>
 * Liveness process consists of multiple phases, they can be named as {@code Distant}, {@code Medium}, {@code CloseUp} phases.
 * Context can be in various states, each state  has its own implementation, this states represent phases mentioned above.
 * </p>
 */
interface MagnifEyeLivenessContext<IMAGE, DETECTION, RESULT> {

    /**
     * Distant state.
     */
    val distantState: MagnifEyeLivenessState<IMAGE, DETECTION, RESULT>

    /**
     * Middle state.
     */
    val middleState: MagnifEyeLivenessState<IMAGE, DETECTION, RESULT>

    /**
     * Close up state.
     */
    val closeUpState: MagnifEyeLivenessState<IMAGE, DETECTION, RESULT>

    /**
     * Finished state.
     */
    val finishedState: MagnifEyeLivenessState<IMAGE, DETECTION, RESULT>

    /**
     * Current state.
     */
    var state: MagnifEyeLivenessState<IMAGE, DETECTION, RESULT>

    /**
     * Image containing best face in distant state.
     */
    var distantFaceImage: IMAGE?

    /**
     * Image containing best face in medium state.
     */
    var mediumFaceImage: IMAGE?

    /**
     * Processes face image and transit between states.
     *
     * @param image source image
     * @param timestampMillis timestamp of image
     * @return processing result containing information about current state.
     */
    fun process(image: IMAGE, timestampMillis: Long): MagnifEyeLivenessController.ProcessingResult<DETECTION, RESULT>

    /**
     * Start of last phase.
     */
    fun startCloseUpPhase()
}
