/*
 * Immutable snapshot of liveness processing for a UI, generic over detection and result types.
 * Every property defaults to null, false or an empty set, so an empty instance is valid.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

data class MagnifEyeLivenessProcessingUiState<DETECTION, RESULT>(

    val detection: DETECTION? = null,

    val phase: Phase? = null,

    val isInAfterCloseUpStartDelay: Boolean = false,

    val result: RESULT? = null,

    val events: Set<Event> = emptySet()

) {

    /**
     * Computed once at construction from phase. It is true only for the two candidate-selection
     * phases and false when phase is null.
     */
    val isInCandidateSelection: Boolean = (phase == Phase.DISTANT_CANDIDATE_SELECTION) || (phase == Phase.CLOSE_UP_CANDIDATE_SELECTION)

    enum class Event {

        READY,

        STOPPED,

        DISTANT_FACE_CAPTURED,

        CLOSE_UP_PHASE_START_REQUESTED,

        CLOSE_UP_FACE_CAPTURED;

        companion object {

            /**
             * The when has no else branch, so a new controller event stops compilation until it is
             * mapped here.
             */
            fun of(magnifEyeLivenessControllerEvent: MagnifEyeLivenessController.ProcessingResult.Event): Event {
                return when (magnifEyeLivenessControllerEvent) {
                    MagnifEyeLivenessController.ProcessingResult.Event.DISTANT_FACE_CAPTURED -> DISTANT_FACE_CAPTURED
                    MagnifEyeLivenessController.ProcessingResult.Event.CLOSE_UP_FACE_CAPTURED -> CLOSE_UP_FACE_CAPTURED
                }
            }

        }

    }

}
