/*
 * Unchecked exception that converts a native wrapper failure into a public ErrorCode. The
 * constructor reads the wrapper's Error value and maps it one to one through a switch. An Error
 * with no matching case raises IllegalStateException while the exception is being built, so that
 * exception is thrown instead of this one.
 */
package com.bribetra.sam.ocr.connector;

import com.bribetra.sam.ocr.connector.jnawrapper.SamJnaWrapperException;

public class SamException extends RuntimeException {
    private final ErrorCode errorCode;

    /**
     * Only the mapped code is kept; the exception has no message or cause set here.
     */
    public SamException(SamJnaWrapperException samJnaWrapperException) {
        this.errorCode = map(samJnaWrapperException.getError());
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    private ErrorCode map(com.bribetra.sam.ocr.connector.jnawrapper.Error error) {
        switch (error) {
            case SAM_INTERNAL_ERROR:
                return ErrorCode.INTERNAL_ERROR;
            case SAM_ERROR_MEMORY:
                return ErrorCode.MEMORY;
            case SAM_ERROR_FILE_IO:
                return ErrorCode.FILE_IO;
            case SAM_ERROR_INVALID_DATA:
                return ErrorCode.INVALID_DATA;
            case SAM_ERROR_BAD_PARAMETER:
                return ErrorCode.BAD_PARAMETER;
            case SAM_ERROR_NOT_INITIALIZED:
                return ErrorCode.NOT_INITIALIZED;
            case SAM_ERROR_UNSUPPORTED_IMAGE_DIMENSIONS:
                return ErrorCode.UNSUPPORTED_IMAGE_DIMENSIONS;
            case SAM_ERROR_TEMPLATE_NOT_FINALIZED:
                return ErrorCode.TEMPLATE_NOT_FINALIZED;
            // Reached for any Error constant added without a case above; each new constant needs
            // its own case and ErrorCode entry.
            default:
                throw new IllegalStateException("Unknown error: " + error.name());
        }
    }
}
