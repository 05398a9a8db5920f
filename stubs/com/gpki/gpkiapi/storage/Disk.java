/*
 * Replacement for the GPKI crypto API (com.gpki.gpkiapi), which no public registry serves.
 * Only what com.gallarel.outer.common.base.GpkiCrypto calls, for both ends of the outer file
 * exchange. The block cipher "NEAT" (128-bit key and IV) is carried out by the JDK as AES, so a
 * file encrypted here decrypts here, not with the government library.
 */
package com.gpki.gpkiapi.storage;

import com.gpki.gpkiapi.exception.GpkiApiException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Disk {

	private Disk() {
	}

	/** Reads a whole file. */
	public static byte[] read(String path) throws GpkiApiException {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException error) {
			throw new GpkiApiException("Cannot read " + path + ": " + error.getMessage(), error);
		}
	}
}
