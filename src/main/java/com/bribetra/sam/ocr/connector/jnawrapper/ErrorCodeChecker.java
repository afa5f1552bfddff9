package com.bribetra.sam.ocr.connector.jnawrapper;

/**
 * Utility class for checking {@code SAM} SDK result error codes.
 */
public final class ErrorCodeChecker {

	private ErrorCodeChecker() {
	}

	/**
	 * Utility method called for result validation. Throws exception when error code is not 0.
	 *
	 * @param resultCode result code
	 */
	public static void check(int resultCode) {
		// Zero is the only success value, so any other code, negative ones included, throws.
		if (resultCode != 0) {
			Error e = Error.valueOf(resultCode);

			String message;

			// Known codes produce a message like "SAM_ERROR_BAD_PARAMETER (Error code: 5)".
			if (e != null) {
				message = e.name() + " (" + "Error code: " + e.getCode() + ")";
			} else {
				message = "Unknown error code: " + resultCode;
			}

			// The exception's error is null for unknown codes, so the numeric code then appears
			// only in the message.
			throw new SamJnaWrapperException(message, e);
		}
	}
}
