package com.bribetra.sam.ocr.connector.jnawrapper;

import java.util.Arrays;

/**
 * Error codes.
 */
public enum Error {
	/**
	 * Unknown internal error.
	 */
	SAM_INTERNAL_ERROR(0x01),
	/**
	 * Insufficient memory for requested operation.
	 */
	SAM_ERROR_MEMORY(2),

	/**
	 * File access error.
	 */
	SAM_ERROR_FILE_IO(3),

	/**
	 * Invalid data.
	 */
	SAM_ERROR_INVALID_DATA(4),

	/**
	 * Bad parameter.
	 */
	SAM_ERROR_BAD_PARAMETER(5),

	/**
	 * Library is not initialized.
	 */
	SAM_ERROR_NOT_INITIALIZED(10),

	/**
	 * Image dimensions do not fulfill requirements.
	 */
	SAM_ERROR_UNSUPPORTED_IMAGE_DIMENSIONS(11),

	/**
	 * Template has not been finalized yet.
	 */
	SAM_ERROR_TEMPLATE_NOT_FINALIZED(12),

	/**
	 * The requested data is missing.
	 */
	SAM_ERROR_MISSING_DATA(13);

	/**
	 * Native status code this constant maps to; the constants use 1 through 5 and 10 through 13,
	 * so 6 to 9 have no constant.
	 */
	private final int code;

	private Error(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Returns null when no constant has this code, for example 7, and callers must handle that;
	 * when two constants share a code, the first declared wins.
	 */
	public static Error valueOf(int code) {
		return Arrays.asList(values()).stream().filter((e) -> e.code == code).findFirst().orElse(null);
	}
}
