/*
 * Liveness phases, declared in order from distant through middle to close-up candidate selection.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

enum class Phase {

    DISTANT_PRE_CANDIDATE_SELECTION,

    DISTANT_CANDIDATE_SELECTION,

    MIDDLE,

    CLOSE_UP_PRE_CANDIDATE_SELECTION,

    CLOSE_UP_CANDIDATE_SELECTION;

}
