/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.exception;

public class GpkiApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public GpkiApiException(String message) {
		super(message);
	}

	public GpkiApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
