/*
 * name() gives FAST while toString gives fast; the engine reads the lower-case text, so setters
 * must use toString.
 */
package com.bribetra.iface.enums;

/**
 * Values of Parameter.FACETMPLEXT_SPEED_ACCURACY_MODE.
 */
public enum FaceTemplateExtractionSpeedAccuracyMode {

    FAST("fast");

    private final String value;

    FaceTemplateExtractionSpeedAccuracyMode(final String value) {
        this.value = value;
    }

    /**
     * The name (or value) as the engine reads it.
     */
    @Override
    public String toString() {
        return value;
    }
}
