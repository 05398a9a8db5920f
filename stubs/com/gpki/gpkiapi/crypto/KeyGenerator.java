/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.crypto;

import com.gpki.gpkiapi.exception.GpkiApiException;

import java.security.SecureRandom;

/** Makes a random key and initial vector for an algorithm. */
public class KeyGenerator {

	private final String algorithm;
	private final SecureRandom random = new SecureRandom();

	private KeyGenerator(String algorithm) {
		this.algorithm = algorithm;
	}

	public static KeyGenerator getInstance(String algorithm) throws GpkiApiException {
		Algorithms.toJdk(algorithm);
		return new KeyGenerator(algorithm);
	}

	public SecretKey generateKey() {
		byte[] key = new byte[Algorithms.KEY_LENGTH];
		byte[] iv = new byte[Algorithms.IV_LENGTH];
		random.nextBytes(key);
		random.nextBytes(iv);
		return new SecretKey(algorithm, key, iv);
	}
}
