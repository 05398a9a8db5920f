/*
 * Appends timestamped debug lines and stack traces to a file. The path and the debug flag are
 * static, so setting them on any instance affects all of them. Nothing is written until
 * setDebug(true) is called and a non-empty path is set.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ALoger {
	static Calendar cals = null;
	static SimpleDateFormat gformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss] ");
	static String PATH_DEBUG = null;
	static boolean ISDEBUG = false;
	
	///////////////////////////////////////////////////////////////////////////////
	// PUBLIC
	///////////////////////////////////////////////////////////////////////////////
	
	public void setPath(String path) {
		PATH_DEBUG = path;
	}

	public void setDebug(boolean check) {
		ISDEBUG = check;
	}
	
	public void safer(String message) {
		if (ISDEBUG) {
			println(message);
		}
	}
	
	public void safer(Throwable e) {
		if (ISDEBUG) {
			println(e);
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	///////////////////////////////////////////////////////////////////////////////
	
	private void println(String msg) {
		PrintWriter pw = null;
		
		if (Util.isEmpty(PATH_DEBUG)) {
			return;
		}
		
		try {
			// The file is opened in append mode and closed on every call, so earlier lines are
			// kept; if opening or writing fails, the message goes to standard output instead.
			pw = new PrintWriter(new FileOutputStream(PATH_DEBUG, true));
			pw.println(formatLog() + msg);
			pw.flush();
		} catch (Exception e) {
			System.out.println(msg);
		} finally {
			try { if (pw != null) { pw.close(); pw = null; } } catch (Exception ignore) { }
		}
	}
	
	private void println(Throwable e) {
		PrintWriter pw = null;
		
		if (Util.isEmpty(PATH_DEBUG)) {
			return;
		}
		
		try {
			pw = new PrintWriter(new FileOutputStream(PATH_DEBUG, true));
			pw.print(formatLog());
				e.printStackTrace(pw);
			pw.flush();
		} catch (Exception error) {
			System.out.println(e);
		} finally {
			try { if (pw != null) { pw.close(); pw = null; } } catch (Exception ignore) { }
		}
	}	
	
	/**
	 * Builds the line prefix from the current time; the pattern ends in "] ", so the message
	 * follows the timestamp directly.
	 */
	protected static String formatLog() {
		cals = Calendar.getInstance();
		return gformat.format(cals.getTime());
	}
	
}
