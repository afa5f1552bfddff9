/*
 * Turns the engine's nonzero statuses 1 to 10 into constants for IFaceException; of never returns
 * null, so check always builds an exception with a code.
 */
package com.bribetra.iface.enums;

/**
 * Status codes of the engine's functions (0, success, is not one of them).
 */
public enum IFaceExceptionCode {

    GENERIC(1),
    PARAM_GENERIC(2),
    NOT_INITIALIZED(3),
    LICENSE_INVALID(4),
    NOT_SUPPORTED(5),
    NO_DATA(6),
    VERIFICATION_VERSION(7),
    VERIFICATION_INCOMPATIBLE(8),
    VERIFICATION_CORRUPTED(9),
    LIVENESS_DOT_POSITION_REDUNDANT_DEFINITION(10);

    private final int nativeValue;

    IFaceExceptionCode(final int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    /**
     * The constant with the given native value; GENERIC for a value no constant has.
     */
    public static IFaceExceptionCode of(final int nativeValue) {
        for (final IFaceExceptionCode code : values()) {
            if (code.nativeValue == nativeValue) {
                return code;
            }
        }
        // Any unknown status, such as 42 or -1, lands here, so the original number is not kept.
        return GENERIC;
    }
}
