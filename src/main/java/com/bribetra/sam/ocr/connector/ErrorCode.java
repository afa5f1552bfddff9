/*
 * Error categories exposed to callers; SamException maps each native wrapper error onto one of
 * them.
 */
package com.bribetra.sam.ocr.connector;

public enum ErrorCode {
    INTERNAL_ERROR,
    MEMORY,
    FILE_IO,
    INVALID_DATA,
    BAD_PARAMETER,
    NOT_INITIALIZED,
    UNSUPPORTED_IMAGE_DIMENSIONS,
    TEMPLATE_NOT_FINALIZED
}
