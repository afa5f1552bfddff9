/*
 * One value so far; toString gives full_frontal while name() gives FULL_FRONTAL, so pass toString
 * to IFACE_SetParam.
 */
package com.bribetra.iface.enums;

/**
 * Values of Parameter.FACE_CROP_METHOD.
 */
public enum FaceCropMethodValue {

    FULL_FRONTAL("full_frontal");

    private final String value;

    FaceCropMethodValue(final String value) {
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
