/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.crypto;

/** A symmetric key with its initial vector. */
public class SecretKey {

	private final String algorithm;
	private final byte[] key;
	private final byte[] iv;

	public SecretKey(String algorithm, byte[] key, byte[] iv) {
		this.algorithm = algorithm;
		this.key = key.clone();
		this.iv = iv.clone();
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public byte[] getKey() {
		return key.clone();
	}

	public byte[] getIv() {
		return iv.clone();
	}
}
