/*
 * Looks up localized message texts by code from a bundle chosen by a lower-case country code. The
 * code and the four bundles are static, so all instances share them, and each new Message resets
 * the code to the JVM default country for everyone. setLocale loads only the bundle for the chosen
 * code; getMessage reads from it and returns a fixed fallback text for an unknown code or any
 * lookup failure, including a bundle never loaded.
 */
package com.gallarel.common;

import java.util.Locale;
import java.util.ResourceBundle;

public class Message extends NLS {

	public static final String MESSAGE_NAME = "com.gallarel.common.base.Message";  

	static CLoger 		   cloger 		= new CLoger();
	
	static ResourceBundle  m_KR   		= null;  
	static ResourceBundle  m_JP   		= null;  
	static ResourceBundle  m_CH  		= null;  
	static ResourceBundle  m_US   		= null;
	static String          m_Country	= Message.NLS_KR;
	
	public Message() {
		m_Country = Locale.getDefault().getCountry().toLowerCase();
		setLocale(m_Country);
	}

	/**
	 * Codes other than the four known ones load nothing, so getMessage then returns the fallback.
	 */
	public void setLocale(String country) {
		try {
			m_Country = country;
			if      ( m_Country.equals(NLS_KR) ) m_KR = ResourceBundle.getBundle(MESSAGE_NAME, Locale.KOREA );
			else if ( m_Country.equals(NLS_JP) ) m_JP = ResourceBundle.getBundle(MESSAGE_NAME, Locale.JAPAN );
			else if ( m_Country.equals(NLS_CH) ) m_CH = ResourceBundle.getBundle(MESSAGE_NAME, Locale.CHINA );
			else if ( m_Country.equals(NLS_US) ) m_US = ResourceBundle.getBundle(MESSAGE_NAME, Locale.US );
		}
		catch(Exception error) {
			cloger.error(error);
		}
	}

	public String getMessage(String code) {
		String message	= null;

		try {
			cloger.debug("Country = " + m_Country + ", CODE = " + code);

			if      ( m_Country.equals(NLS_KR) ) message = m_KR.getString(code);
			else if ( m_Country.equals(NLS_JP) ) message = m_JP.getString(code);
			else if ( m_Country.equals(NLS_CH) ) message = m_CH.getString(code);
			else if ( m_Country.equals(NLS_US) ) message = m_US.getString(code);
			else message = "Unknown error. Please contact Matrix-System master.";
			return message;
		}
		catch(Exception error) {
			cloger.error(error);
			return "Unknown error. Please contact Matrix-System master.";
		}
	}

	/**
	 * @return the m_Country
	 */
	public static String getM_Country() {
		return m_Country;
	}

	/**
	 * @param m_Country the m_Country to set
	 */
	public static void setM_Country(String m_Country) {
		// Changes the code without loading its bundle; use setLocale when that bundle may not be
		// loaded yet.
		Message.m_Country = m_Country;
	}	
}
