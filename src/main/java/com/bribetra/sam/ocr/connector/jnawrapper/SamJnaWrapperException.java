package com.bribetra.sam.ocr.connector.jnawrapper;

/**
 * Exception used for all errors related to the library.
 */
public class SamJnaWrapperException extends RuntimeException {

	/**
	 * Null when the native code had no matching constant.
	 */
	private final Error error;

	public SamJnaWrapperException(String s, Error error) {
		super(s);
		this.error = error;
	}

	public Error getError() {
		return error;
	}
}
