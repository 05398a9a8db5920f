/*
 * Loads SMTP mail settings from the matrix.mail resource bundle when constructed and exposes them
 * through getters, keeping the built-in defaults for any recognized key that is absent or has an
 * empty value. Each entry is cut at a "##" marker, stripped of double quotes and trimmed, then
 * matched against the CFG_ key names. getValue reads a single key from the same bundle on demand
 * with the same cleanup. Any exception during loading is printed to System.out and leaves the
 * fields as far as loading got.
 */
package com.gallarel.common;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class MailConfig {
	/**
	 * Bundle base name; ResourceBundle.getBundle treats the dots as package separators when it
	 * locates the properties file.
	 */
	private static final String MAIL_PROPERTIES 	= "matrix.mail";

	/**
	 * Keys are matched after lower-casing, so these constants must stay in lower case to be
	 * recognized.
	 */
	public static final String CFG_SMTP_HOST 		= "mail.smtp.host";
	public static final String CFG_SMTP_FROM 		= "mail.from";
	public static final String CFG_SMTP_AUTH 		= "mail.smtp.auth";
	public static final String CFG_SMTP_AUTH_USERID = "mail.smtp.auth.userid";
	public static final String CFG_SMTP_AUTH_USERPWD= "mail.smtp.auth.userpwd";
	public static final String CFG_SMTP_ATTACHFILE  = "mail.attachfile";
	public static final String CFG_SMTP_WEBMETHOD  	= "mail.smtp.webmethod";

	/**
	 * Defaults kept when the bundle has no usable value for the matching key.
	 */
	String 				   m_SmtpHost 		= "mail.sample-corp.example";
	String 				   m_SmtpFrom 		= "sender@sample-corp.example";
	String 				   m_SmtpAuthUserID	= "mailuser";
	String 				   m_SmtpAUthUserPWD= "<SMTP_PASSWORD>";
	boolean				   m_SmtpAuth 		= false;
	boolean				   m_SmtpAttachFile = true;
	boolean				   m_SmtpWebMethod 	= false;

	static CLoger 		   cloger 			= new CLoger();

	/**
	 * Shared by the constructor and getValue; it is loaded on first use and reused afterwards.
	 */
	ResourceBundle         m_Resource  		= null;
	Enumeration<?> 	       m_Enum      		= null;
	
	public boolean getSmtpWebMethod() {
		return m_SmtpWebMethod;
	}
	
	public boolean getSmtpAuth() {
		return m_SmtpAuth;
	}
	
	public boolean getSmtpAttachFile() {
		return m_SmtpAttachFile;
	}

	public String getSmtpHost() {
		 return m_SmtpHost;
	}

	public String getSmtpFrom() {
		 return m_SmtpFrom;
	}

	public String getSmtpAuthUserID() {
		 return m_SmtpAuthUserID;
	}

	public String getSmtpAUthUserPWD() {
		 return m_SmtpAUthUserPWD;
	}	

	public MailConfig() {
		String keys 	= null;
		String value 	= null;
		String temp 	= null;
		
		try {
			cloger.debug("MailConfig Starting ...");
			
			if ( m_Resource == null ) m_Resource = ResourceBundle.getBundle(MAIL_PROPERTIES);

			m_Enum = m_Resource.getKeys();
	
			while ( m_Enum.hasMoreElements() ) {
				temp = (String) m_Enum.nextElement();
				if ( temp == null || temp.length() <= 0 )  continue;
				
				// Keys containing "##" are treated as commented out and skipped.
				if ( temp.indexOf("##") >= 0 ) continue;

				keys = temp.trim().toLowerCase();
				if ( keys != null && keys.length() > 0 ) {

					temp = m_Resource.getString(keys);
					
					// "##" 이후는 주석으로 취급
					if ( temp.indexOf("##") >= 0 ) value = temp.substring(0,temp.indexOf("##")-1).replaceAll("\"", "").trim();
					else 						   value = temp.replaceAll("\"", "").trim();
					// Empty values are ignored, so a blank entry cannot clear a default.
					if ( value != null && value.length() > 0 ) {

						cloger.debug("Name = " + keys + ", Value = " + (keys.equals(CFG_SMTP_AUTH_USERPWD) ? "****" : value));

						// Boolean.valueOf yields true only for "true" in any letter case; any
						// other text, such as "yes", turns the flag off.
						if      ( keys.equals(CFG_SMTP_HOST			) ) m_SmtpHost 			= value;
						else if ( keys.equals(CFG_SMTP_FROM			) ) m_SmtpFrom 			= value;
						else if ( keys.equals(CFG_SMTP_AUTH			) ) m_SmtpAuth 			= Boolean.valueOf(value).booleanValue();
						else if ( keys.equals(CFG_SMTP_AUTH_USERID	) ) m_SmtpAuthUserID 	= value;
						else if ( keys.equals(CFG_SMTP_AUTH_USERPWD	) ) m_SmtpAUthUserPWD 	= value;
						else if ( keys.equals(CFG_SMTP_ATTACHFILE	) ) m_SmtpAttachFile    = Boolean.valueOf(value).booleanValue();
						else if ( keys.equals(CFG_SMTP_WEBMETHOD	) ) m_SmtpWebMethod		= Boolean.valueOf(value).booleanValue();
					}
				}
			}

			// Extra dump of the final values only when the debug level is above 2; the password is
			// never printed.
			if ( XMatrix.DEBUG > 2 ) {
				cloger.debug("CFG_SMTP_HOST = " + m_SmtpHost);			
				cloger.debug("CFG_SMTP_FROM = " + m_SmtpFrom);
				cloger.debug("CFG_SMTP_AUTH = " + m_SmtpAuth);
				cloger.debug("CFG_SMTP_AUTH_USERID = " + m_SmtpAuthUserID);
				cloger.debug("CFG_SMTP_AUTH_USERPWD = ****");
				cloger.debug("CFG_SMTP_ATTACHFILE = " + m_SmtpAttachFile);
				cloger.debug("CFG_SMTP_WEBMETHOD = " + m_SmtpWebMethod);
			}				
		}	
		catch ( Exception error ) {
			error.printStackTrace( System.out );
		}
    }
	
	/**
	 * Returns an empty string for an empty tag, for a key missing from the bundle (getString
	 * throws and the catch returns "") or for an empty value; otherwise returns the value cleaned
	 * as in the constructor, so "\"on\"" comes back as on.
	 */
	public String getValue(String tag) {
		String 				   value 			= null;
		String 				   temp 			= null;
		
		try {
			if ( tag == null || tag.length() <= 0 ) return "";
			if ( m_Resource == null ) m_Resource 	= ResourceBundle.getBundle(MAIL_PROPERTIES);
			
			temp = m_Resource.getString(tag);
			
			if ( temp != null && temp.length() > 0 ) {	
				if ( temp.indexOf("##") >= 0 ) value = temp.substring(0,temp.indexOf("##")-1).replaceAll("\"", "").trim();
				else 						   value = temp.replaceAll("\"", "").trim();
				cloger.debug(tag + " = " + (CFG_SMTP_AUTH_USERPWD.equals(tag) ? "****" : value) );
				return value;
			}
			else return "";
		}
		catch ( Exception error ) {
			error.printStackTrace( System.out );
			return "";
		}
	}	
}
