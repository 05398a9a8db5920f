/*
 * Wraps LogManager, prefixing every message with a fixed bracketed tag. When a key or class is
 * given, its name follows in its own brackets; for key k1, the tag is followed by "[k1]".
 */
package com.gallarel.istudio.comm;

import com.gallarel.Data.LogManager;

/**
 * 로거 클래스
 *
 */
public final class StudioLogger {

	/**
	 * info goes to WriteLog and debug goes to Debug. error with a String message adds the leading
	 * argument 2, while error with a Throwable passes the exception without it.
	 */
	public void info(String msg) {
		LogManager.WriteLog("[i-CANVAS 6] " + msg);
	}

	public void info(String key, String msg) {
		LogManager.WriteLog("[i-CANVAS 6][" + key + "]", msg);
	}

	public void debug(String msg) {
		LogManager.Debug("[i-CANVAS 6]", msg);
	}

	public void debug(String key, String msg) {
		LogManager.Debug("[i-CANVAS 6][" + key + "]", msg);
	}

	public void error(String msg) {
		LogManager.WriteLog(2, "[i-CANVAS 6]", msg);
	}

	public void error(Throwable ex) {
		LogManager.WriteLog("[i-CANVAS 6]", ex);
	}

	public void error(String key, String msg) {
		LogManager.WriteLog(2, "[i-CANVAS 6][" + key + "]", msg);
	}

	public void error(Class<?> c, String msg) {
		LogManager.WriteLog(2, "[i-CANVAS 6][" + c.getName() + "]", msg);
	}

	public void error(Class<?> c, Throwable ex) {
		LogManager.WriteLog("[i-CANVAS 6][" + c.getName() + "]", ex);
	}

	public void error(String key, Class<?> c, Throwable ex) {
		LogManager.WriteLog("[i-CANVAS 6][" + key + "][" + c.getName() + "]", ex);
	}

	public void error(String key, Class<?> c, String msg) {
		LogManager.WriteLog(2, "[i-CANVAS 6][" + key + "][" + c.getName() + "]", msg);
	}
}
