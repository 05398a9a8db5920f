/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.crypto;

import com.gpki.gpkiapi.exception.GpkiApiException;

import java.security.GeneralSecurityException;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** A block cipher; init mode 1 encrypts, 2 decrypts. */
public class Cipher {

	private final javax.crypto.Cipher cipher;

	private Cipher(javax.crypto.Cipher cipher) {
		this.cipher = cipher;
	}

	public static Cipher getInstance(String transformation) throws GpkiApiException {
		try {
			return new Cipher(javax.crypto.Cipher.getInstance(Algorithms.toJdk(transformation)));
		} catch (GeneralSecurityException error) {
			throw new GpkiApiException(error.getMessage(), error);
		}
	}

	public void init(int mode, SecretKey key) throws GpkiApiException {
		if (mode != javax.crypto.Cipher.ENCRYPT_MODE && mode != javax.crypto.Cipher.DECRYPT_MODE)
			throw new GpkiApiException("Unsupported cipher mode: " + mode);
		try {
			cipher.init(mode, new SecretKeySpec(key.getKey(), Algorithms.toJdk(key.getAlgorithm())),
					new IvParameterSpec(key.getIv()));
		} catch (GeneralSecurityException error) {
			throw new GpkiApiException(error.getMessage(), error);
		}
	}

	public byte[] doFinal(byte[] data) throws GpkiApiException {
		try {
			return cipher.doFinal(data);
		} catch (GeneralSecurityException error) {
			throw new GpkiApiException(error.getMessage(), error);
		}
	}
}
