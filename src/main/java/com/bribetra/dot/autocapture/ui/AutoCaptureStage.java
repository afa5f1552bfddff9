/*
 * Lists two auto-capture stages; copyValues hands each caller a fresh array it may modify.
 */
package com.bribetra.dot.autocapture.ui;

public enum AutoCaptureStage {

    PRE_CANDIDATE_SELECTION,

    CANDIDATE_SELECTION;

    public static AutoCaptureStage[] copyValues() {
        return AutoCaptureStage.values().clone();
    }

}
