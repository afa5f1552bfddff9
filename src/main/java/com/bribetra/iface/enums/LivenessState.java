/*
 * Nine plain constants with no native number attached, unlike the id enums.
 */
package com.bribetra.iface.enums;

/**
 * Progress of a dot-following liveness check.
 */
public enum LivenessState {
    OK, INPROGRESS_NOT_ENOUGH, INPROGRESS_ENOUGH, FINISHED_ENOUGH, NO_FACE, LOST_FACE, FACE_TOO_CLOSE, FACE_TOO_FAR, LOW_QUALITY_FACE
}
