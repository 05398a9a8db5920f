/*
 * Reads per-database connection settings from the matrix.custom resource bundle, which is loaded
 * once when the class initializes. getDatabaseInfo rewrites each matrix.db.* key template for the
 * requested database name, strips quotes from every value and fills a fresh XCustom. Lookups run
 * in a fixed order, and the first missing key stops the fill.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.util.ResourceBundle;

// Configuration 정보 처리
public class CtmConfig {

	public static final String CTM_PROPERTIES = "matrix.custom"; 
	public static final String CFG_DBTYPE = "matrix.db.dbtype";
	public static final String CFG_SID = "matrix.db.sid";
	public static final String CFG_IPADDR = "matrix.db.ipaddr";
	public static final String CFG_UID = "matrix.db.uid";
	public static final String CFG_PWD = "matrix.db.pwd";
	public static final String CFG_DBNAME = "matrix.db.dbname";
	public static final String CFG_PORT = "matrix.db.port";
	public static final String CFG_POOLUSE = "matrix.db.pooluse";
	public static final String CFG_POOLNAME = "matrix.db.poolname";
	public static final String CFG_CHARSET = "matrix.db.charset";
	public static final String CFG_CLIENTCHARSET = "matrix.db.clientcharset";

	public static final String TAG_TAGS = ".db.";
	public static final String TAG_DBTYPE = "dbtype";
	public static final String TAG_SID = "sid";
	public static final String TAG_IPADDR = "ipaddr";
	public static final String TAG_UID = "uid";
	public static final String TAG_PWD = "pwd";
	public static final String TAG_DBNAME = "dbname";
	public static final String TAG_PORT = "port";
	public static final String TAG_POOLUSE = "pooluse";
	public static final String TAG_POOLNAME = "poolname";
	public static final String TAG_CHARSET = "charset";
	public static final String TAG_CLIENTCHARSET = "clientcharest";

	static CLoger cloger = new CLoger();


	/**
	 * Holds the object built by the most recent getDatabaseInfo call; each call replaces it.
	 */
	XCustom m_Custom = null;
	String m_Path = null;
	
	/**
	 * Stays null if the bundle cannot be loaded. getDatabaseInfo then fails on its first lookup
	 * and returns an XCustom with nothing set.
	 */
	protected static ResourceBundle m_Customer = null;
	static 
	{
		try
		{
			m_Customer = ResourceBundle.getBundle(CTM_PROPERTIES);
		}
		catch(Exception error)
		{
			error.printStackTrace(System.out);
		}
	}
	
	public XCustom getDatabaseInfo(String db)
	{
		String value = null;
		String tags = null;
		
		try {
			m_Custom = new XCustom();
			// Replaces TAG_TAGS in each key; for example, db "erp" turns matrix.db.dbtype into
			// matrix.erp.dbtype. replaceAll reads TAG_TAGS as a regex and tags as a replacement
			// string, so '$' or '\' inside db take on special meaning.
			tags = "." + db + ".";
			value = m_Customer.getString(CtmConfig.CFG_DBTYPE.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setDBType(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_SID.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setSID(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_IPADDR.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setIPAddr(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_UID.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setUID(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_PWD.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setPWD(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_DBNAME.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setDBName(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_PORT.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setPort(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_POOLUSE.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setPoolUse(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_POOLNAME.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setPoolName(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_CHARSET.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setCharset(ParameterFilter(value));
			
			value = m_Customer.getString(CtmConfig.CFG_CLIENTCHARSET.replaceAll(CtmConfig.TAG_TAGS, tags));
			m_Custom.setClientCharset(ParameterFilter(value));
			
			return m_Custom;
		} catch (Exception e) {
			// A missing key throws MissingResourceException. It is logged, and the partly filled
			// XCustom is still returned, keeping the values set before that key.
			cloger.error(e);
		}

		return m_Custom;
	}

	private String ParameterFilter(String value)
	{
		if (Util.isEmpty(value))
		{
			return "";
		}
		// Removes every double and single quote anywhere in the value, so 'orcl' and "orcl" both
		// become orcl.
		return value.replaceAll("\"", "").replaceAll("'", "");
	}
}
