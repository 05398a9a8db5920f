/*
 * Maps lower-case country codes to Java locales for Korea, Japan and China; every other code,
 * including in and mx, falls back to Locale.US.
 */
package com.gallarel.common;

import java.util.Locale;

public class NLS {
	public static String NLS_KR = "kr";
	public static String NLS_JP = "jp";
	public static String NLS_US = "us";
	public static String NLS_CH = "cn";
	public static String NLS_IN = "in";
	public static String NLS_MX = "mx";
	
	public Locale getNLS() {
		return getLocale(Locale.getDefault().getCountry().toLowerCase());
	}

	public Locale getLocale(String locale) {
		if      ( NLS_KR.equals(locale) ) {
			return Locale.KOREA;
		}
		else if ( NLS_JP.equals(locale) ) {
			return Locale.JAPAN;
		}
		else if ( NLS_CH.equals(locale) ) {
			return Locale.CHINA;
		}
		else {
			return Locale.US;
		}
	}
}
