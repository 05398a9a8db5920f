/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.crypto;

import com.gpki.gpkiapi.exception.GpkiApiException;

/** Maps the GPKI algorithm names onto JDK ones. */
final class Algorithms {

	static final int KEY_LENGTH = 16;
	static final int IV_LENGTH = 16;

	private Algorithms() {
	}

	/** "NEAT" gives the key algorithm, "NEAT/CBC/PKCS5" the cipher transformation. */
	static String toJdk(String name) throws GpkiApiException {
		if ("NEAT".equals(name))
			return "AES";
		if ("NEAT/CBC/PKCS5".equals(name))
			return "AES/CBC/PKCS5Padding";
		throw new GpkiApiException("Unsupported algorithm: " + name);
	}
}
