/*
 * Nine issue kinds, listed alphabetically; the enum adds no fields or behavior.
 */
package com.bribetra.dot.autocapture.ui;

public enum DocumentAutoCaptureIssue {

    BRIGHTNESS_TOO_HIGH,
    BRIGHTNESS_TOO_LOW,
    DOCUMENT_DOES_NOT_FIT_PLACEHOLDER,
    DOCUMENT_NOT_DETECTED,
    DOCUMENT_OUT_OF_BOUNDS,
    HOTSPOTS_SCORE_TOO_HIGH,
    MRZ_NOT_VALID,
    SHARPNESS_TOO_LOW,
    SIZE_TOO_SMALL
}
