package com.gallarel.Data;

import com.gallarel.common.CLoger;

/**
 * Static log front of the data engine, written through CLoger (so the XMatrix.DEBUG level
 * applies). Levels of WriteLog(int, ...): 0 debug, 1 info, 2 and above error.
 */
public final class LogManager {

	private static CLoger cloger = new CLoger();

	private LogManager() {
	}

	public static void WriteLog(String message) {
		cloger.info(message);
	}

	public static void WriteLog(String prefix, String message) {
		cloger.info(prefix + " " + message);
	}

	public static void WriteLog(int level, String prefix, String message) {
		if (level >= 2) {
			cloger.error(prefix + " " + message);
		} else if (level == 1) {
			cloger.info(prefix + " " + message);
		} else {
			cloger.debug(prefix + " " + message);
		}
	}

	/**
	 * Writes the message of the error, then its trace.
	 */
	public static void WriteLog(String prefix, Throwable error) {
		cloger.error(prefix + " " + error.toString());
		cloger.error(error);
	}

	public static void Debug(String prefix, String message) {
		cloger.debug(prefix + " " + message);
	}
}
