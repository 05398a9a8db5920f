/*
 * Looks up localized message text from the resource bundle family named by MESSAGE_NAME, caching
 * one bundle per supported language. The chosen language lives in the static m_Country, shared by
 * every instance: the constructor sets it from the JVM default locale's country code, setLocale
 * sets it directly, and setUserLocale derives it from a user's stored language option or the
 * system default. getMessage reads from the bundle matching m_Country, so a language must be
 * selected and its bundle loaded before messages are read.
 */
package com.gallarel.common;

import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.ResourceBundle;

public class Message extends NLS
{
	public static final String MESSAGE_NAME = "com.gallarel.common.base.Message";
	static CLoger cloger = new CLoger();

	/**
	 * Bundles are loaded by setLocale or setUserLocale; each stays null until its language has
	 * been chosen once.
	 */
	static ResourceBundle m_KR = null;
	static ResourceBundle m_JP = null;
	static ResourceBundle m_CH = null;
	static ResourceBundle m_US = null;

	static String m_Country    = Message.NLS_KR;

	/**
	 * Every new instance overwrites the shared m_Country with the default locale's country code in
	 * lower case, which affects all other instances; if that code matches no NLS constant, no
	 * bundle is loaded.
	 */
	public Message() {
		m_Country =
			java.util.Locale.getDefault().getCountry().toLowerCase();
			setLocale(m_Country);
	}

	/**
	 * 사용자 옵션(없으면 시스템 기본 옵션)의 언어에 따라 메시지를 셋팅하도록 한다.
	 * 
	 * @param uid	사용자ID
	 */
	public void setUserLocale(String uid)
	{
		Connection 		conn = null;
		PreparedStatement stmt = null;
		ResultSet 		rs 	   = null;
		String 			sql	   = null;
		String 			lang   = null;

		try {
			Generator m_Generator = new Generator();
			conn = m_Generator.getConnectionDefault();
			// The lookup runs only when MTX_PORTAL_USER_OPTION exists; otherwise m_Country keeps
			// its current value.
			if (QueryUtil.isValidTable(conn, "MTX_PORTAL_USER_OPTION", XMatrix.DBMS_DBKIND) == true) {
				
				sql =
					"SELECT USER_OP_VALUE " +
					"  FROM MTX_PORTAL_USER_OPTION " +
					" WHERE USER_CODE = ?  " +
					"  AND OP_CODE = 'OP_LANGUAGE' ";

				cloger.debug("User language SQL : " + sql);
		
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, uid);
				rs = stmt.executeQuery();
				if (rs.next() == true) {
					lang = rs.getString(1);
				}
				sql = null;
				rs.close();
				stmt.close();
				
				// The system-wide option is consulted only when the user has no row or an empty
				// value.
				if (Util.isEmpty(lang) == true) {
					sql = "SELECT OP_VALUE FROM MTX_PORTAL_OPTION WHERE OP_CODE = 'OP_LANGUAGE' ";
					cloger.debug("Default System language SQL : " + sql);

					stmt = conn.prepareStatement(sql);
					rs = stmt.executeQuery();
					if (rs.next() == true) {
						lang = rs.getString(1);
					}
					rs.close();
					stmt.close();
				}
			
				// Codes other than ko, jp, ch and en, including null when neither table has a
				// value, fall back to English.
				if ("ko".equals(lang)) {
					m_Country = NLS_KR;
					m_KR = ResourceBundle.getBundle(MESSAGE_NAME, Locale.KOREA);
				} else if ("jp".equals(lang)) {
					m_Country = NLS_JP;
					m_JP = ResourceBundle.getBundle(MESSAGE_NAME, Locale.JAPAN);
				} else if ("ch".equals(lang)) {
					m_Country = NLS_CH;
					m_CH = ResourceBundle.getBundle(MESSAGE_NAME, Locale.CHINA);
				} else if ("en".equals(lang)) {
					m_Country = NLS_US;
					m_US = ResourceBundle.getBundle(MESSAGE_NAME, Locale.US);
				}else {
					m_Country = NLS_US;
					m_US = ResourceBundle.getBundle(MESSAGE_NAME, Locale.US);
				}
			}
			
		} catch (Exception error) {
			cloger.error(error);

		} finally {
			// Each close is wrapped separately so one failing close does not skip the others, and
			// the connection is released on every path.
			try {if (rs != null) rs.close();} catch (Exception error) {}
			try {if (stmt != null) stmt.close();} catch (Exception error) {}
			try {if (conn != null) conn.close();} catch (Exception error) {}
		}
	}

	public void setLocale(String country)
	{
		try {

			m_Country = country;
			if (m_Country.equals(NLS_KR)) {
				m_KR = ResourceBundle.getBundle(MESSAGE_NAME, Locale.KOREA);
			} else if (m_Country.equals(NLS_JP))  {
				m_JP = ResourceBundle.getBundle(MESSAGE_NAME, Locale.JAPAN);
			} else if (m_Country.equals(NLS_CH))  {
				m_CH = ResourceBundle.getBundle(MESSAGE_NAME, Locale.CHINA);
			} else if (m_Country.equals(NLS_US))  {
				m_US = ResourceBundle.getBundle(MESSAGE_NAME, Locale.US);
			}
		} catch (Exception error) {
			cloger.error(error);
		}
	}

	/**
	 * If m_Country names a language whose bundle was never loaded, the null bundle throws, and a
	 * key missing from a bundle throws MissingResourceException; both are caught and the fixed
	 * fallback text is returned, as for an unrecognized country.
	 */
	public String getMessage(String code)
	{
		String message = null;
		try {
			cloger.debug("Country = " + m_Country + ", CODE = " + code);
			if (m_Country.equals(NLS_KR)) {
				message = m_KR.getString(code);

			} else if (m_Country.equals(NLS_US)) {
				message = m_US.getString(code);

			} else if (m_Country.equals(NLS_JP)) {
				message = m_JP.getString(code);

			}else if (m_Country.equals(NLS_CH)) {
				message = m_CH.getString(code);

			} else {
				message = "Unknown error. Please contact Matrix-System master.";
			}
		} catch (Exception error) {
			cloger.error(error);
			message = "Unknown error. Please contact Matrix-System master.";
		}
		return message;
	}

	public static String getM_Country()
	{
		return m_Country;
	}

	/**
	 * Changes the selected language without loading a bundle, so getMessage returns the fallback
	 * text unless setLocale or setUserLocale loaded that bundle earlier.
	 */
	public static void setM_Country(String country)
	{
		m_Country = country;
	}
}
