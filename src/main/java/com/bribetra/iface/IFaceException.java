/*
 * Unchecked, so callers need not declare it; check turns any nonzero native status into one.
 */
package com.bribetra.iface;

import com.bribetra.iface.enums.IFaceExceptionCode;

/**
 * A failure reported by the face engine, with its code.
 */
public class IFaceException extends RuntimeException {

    private final IFaceExceptionCode code;

    public IFaceException(final IFaceExceptionCode code) {
        // NO_DATA gives "IFace error 6: NO_DATA"; an unknown status 42 maps to GENERIC and gives
        // "IFace error 1: GENERIC".
        super("IFace error " + code.getNativeValue() + ": " + code);
        this.code = code;
    }

    /**
     * Throws for every status but 0 (success).
     */
    public static void check(final int errorCode) throws IFaceException {
        if (errorCode != 0) {
            throw new IFaceException(IFaceExceptionCode.of(errorCode));
        }
    }

    public IFaceExceptionCode getCode() {
        return code;
    }
}
