/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi;

import com.gpki.gpkiapi.exception.GpkiApiException;

import java.io.File;

public final class GpkiApi {

	private GpkiApi() {
	}

	/** Takes the library's working folder, which must exist. */
	public static void init(String path) throws GpkiApiException {
		if (path == null || !new File(path).isDirectory())
			throw new GpkiApiException("GPKI working folder not found: " + path);
	}
}
