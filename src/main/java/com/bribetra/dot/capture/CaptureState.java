/*
 * Package-private enum of capture stages, declared in order from IDLE to DONE.
 */
package com.bribetra.dot.capture;

enum CaptureState {
    IDLE,
    STARTED,
    WAITING_FACE,
    FACE_QA,
    READY_FOR_LIVENESS,
    LIVENESS_CHECK_RUNNING,
    DONE
}
