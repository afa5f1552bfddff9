/*
 * Contract for a liveness state that processes timestamped images and can start the close-up
 * phase.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

interface MagnifEyeLivenessState<IMAGE, DETECTION, RESULT> {

    fun process(image: IMAGE, timestampMillis: Long): MagnifEyeLivenessController.ProcessingResult<DETECTION, RESULT>

    fun startCloseUpPhase()

}
