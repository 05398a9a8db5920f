/*
 * Holds the settings of one request/response header as string and boolean fields, turns them into
 * a single '&'-separated key=value string wrapped in "<@meta&" and "@>", and reads the basetime
 * value back from such a string. Callers fill the fields through the setters and then call
 * getHeader, which passes eight of the values through the shared Crypt instance before writing
 * them. setExtract is the reverse path but updates only HDR_BASETIME, so every other field keeps
 * whatever a setter or its default gave it. The logger and the Crypt instance are static and
 * shared by all Headers objects, while the header fields belong to each instance.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.util.Calendar;

public class Headers
{
	protected static CLoger cloger = new CLoger();
	/**
	 * One Crypt instance serves every Headers object; getHeader calls getEncrypt on it for the
	 * URL-like, naming and DNS fields.
	 */
	protected static Crypt m_Crypt = new Crypt();

	String       ErrorMessage      = null;
	String       HDR_VERSION       = null;
	/**
	 * Read only by getMafVersion, which parses it with Integer.parseInt, so it must hold a decimal
	 * integer; getHeader writes a fixed mafver value rather than this field.
	 */
	String       HDR_MAFVERSION    = "4";
	String       HDR_REQCHARSET    = "utf-8";
	String       HDR_RESCHARSET    = "utf-8";
	String       HDR_LANG          = "JAVA";
	String       HDR_LOCALE        = "1042";
	String       HDR_DBKIND        = String.valueOf(1);
	/**
	 * The three encryption fields are parsed by getRequestEncrypt, getResponseEncrypt and
	 * getFileEncrypt, so a setter given a non-numeric string makes those getters throw
	 * NumberFormatException.
	 */
	String       HDR_REQENCRYPT    = String.valueOf(2);
	String       HDR_RESENCRYPT    = String.valueOf(4);
	String       HDR_FILEENCRYPT   = String.valueOf(4);
	/**
	 * Starts empty and is the only field setExtract changes; getHeader sends it unencrypted as
	 * basetime.
	 */
	String       HDR_BASETIME      = "";
	String       HDR_FLAG          = "";
	String       HDR_CHARSET       = "utf-8";
	String       HDR_FNAME         = "";
	String       HDR_SCHEMATYPE    = String.valueOf(0);
	String       HDR_FILEEXT       = "mtx";
	String       HDR_AUTHORITYURL  = String.valueOf(0);
	String       HDR_CATEGORYURL   = String.valueOf(0);
	String       HDR_DOUBLEARCH    = String.valueOf(0);
	/**
	 * Fields that start null, such as this one and HDR_VERSION, appear in the header as the text
	 * null, because string concatenation turns a null reference into "null".
	 */
	String       HDR_DOWNURL       = null;
	String       HDR_UPURL         = null;
	String       HDR_HEAVYQUERY    = String.valueOf(0);
	String       HDR_NAMERULE      = "{I};";
	String       HDR_CONNECTPRIV   = String.valueOf(0);
	String       HDR_REPORTMETA    = String.valueOf(1);
	String       HDR_DNSNAME       = "127.0.0.1";
	boolean      HDR_MYDOCUMENT    = false;
	boolean      HDR_MYORG         = false;
	String       HDR_WEBIMAGEURL   = null;
	String       HDR_WEBPAGEURL    = null;
	/**
	 * Booleans are written into the header as true or false by concatenation.
	 */
	boolean      HDR_CLOSECONNECTION = true;
	String       HDR_RESULT        = String.valueOf(0);
	String       HDR_OPTIONS       = "";
	/**
	 * Holds the last Calendar created by getCurrentTime; no other method reads it.
	 */
	Calendar     cals              = null;

	public Headers()
	{
		super();
	}

	public String getHeader()
	{
		// Each local stays null when its field is null, so the header then carries the text null
		// for that key instead of an encrypted value, for example downurl=null with the default
		// HDR_DOWNURL.
		String authorityurl = null;
		String categoryurl  = null;
		String downurl      = null;
		String upurl        = null;
		String namenrule    = null;
		String dnsname      = null;
		String webimageurl  = null; 
		String webpageurl   = null;
		
		//URL 등 일부 헤더 값들은 암호화하여 싣는다.
		
		if (HDR_AUTHORITYURL != null) authorityurl = m_Crypt.getEncrypt(HDR_AUTHORITYURL).trim();
		if (HDR_CATEGORYURL  != null) categoryurl  = m_Crypt.getEncrypt(HDR_CATEGORYURL).trim();
		if (HDR_DOWNURL      != null) downurl      = m_Crypt.getEncrypt(HDR_DOWNURL).trim();
		if (HDR_UPURL        != null) upurl        = m_Crypt.getEncrypt(HDR_UPURL).trim();
		if (HDR_NAMERULE     != null) namenrule    = m_Crypt.getEncrypt(HDR_NAMERULE).trim();
		if (HDR_DNSNAME      != null) dnsname      = m_Crypt.getEncrypt(HDR_DNSNAME).trim();
		if (HDR_WEBIMAGEURL  != null) webimageurl  = m_Crypt.getEncrypt(HDR_WEBIMAGEURL).trim();
		if (HDR_WEBPAGEURL   != null) webpageurl   = m_Crypt.getEncrypt(HDR_WEBPAGEURL).trim(); 
		// Keys are emitted in a fixed order with every pair followed by '&', so the result always
		// ends with "&@>". encrypt repeats the file encryption value and charset repeats the
		// response charset; HDR_CHARSET, HDR_FLAG and HDR_FNAME are not written. closeConnection
		// is lowercased to closeconnection.
		String header = "<@meta&mafver=51845&ver=" + HDR_VERSION + "&" +
				"reqcharset"  + "=" + HDR_REQCHARSET+ "&" +
				"rescharset"  + "=" + HDR_RESCHARSET + "&" +
				"lang"        + "=" + HDR_LANG + "&" +
				"locale"      + "=" + HDR_LOCALE + "&" +
				"dbkind"      + "=" + HDR_DBKIND + "&" +
				"resencrypt"  + "=" + HDR_RESENCRYPT + "&" +
				"fileencrypt" + "=" + HDR_FILEENCRYPT + "&" +
				"reqencrypt"  + "=" + HDR_REQENCRYPT + "&" +
				"encrypt"     + "=" + HDR_FILEENCRYPT + "&" + 
				"charset" + "=" + HDR_RESCHARSET + "&" + 
				"SCHEMATYPE".toLowerCase()    + "=" + HDR_SCHEMATYPE + "&" +
				"DNSNAME".toLowerCase()       + "=" + dnsname + "&" +
				"FILEEXT".toLowerCase()       + "=" + HDR_FILEEXT   + "&" +
				"AUTHORITYURL".toLowerCase()  + "=" + authorityurl + "&" +
				"CATEGORYURL".toLowerCase()   + "=" + categoryurl + "&" +
				"DOUBLEARCH".toLowerCase()    + "=" + HDR_DOUBLEARCH  + "&" +
				"DOWNURL".toLowerCase()       + "=" + downurl + "&" +
				"UPURL".toLowerCase()         + "=" + upurl   + "&" +
				"HEAVYQUERY".toLowerCase()    + "=" + HDR_HEAVYQUERY + "&" +
				"NAMERULE".toLowerCase()      + "=" + namenrule + "&" +
				"CONNECTPRIV".toLowerCase()   + "=" + HDR_CONNECTPRIV + "&" +
				"REPORTMETA".toLowerCase()    + "=" + HDR_REPORTMETA      + "&" +
				"basetime".toLowerCase()      + "=" + HDR_BASETIME        + "&" +
				"WEBIMAGEURL".toLowerCase()   + "=" + webimageurl + "&" +
				"WEBPAGEURL".toLowerCase()    + "=" + webpageurl  + "&" +
				"MYDOCUMENT".toLowerCase()    + "=" + HDR_MYDOCUMENT + "&" +
				"MYORG".toLowerCase()         + "=" + HDR_MYORG + "&" +
				"closeConnection".toLowerCase() + "=" + HDR_CLOSECONNECTION + "&" +
				"result".toLowerCase()        + "=" + HDR_RESULT      + "&"  + 
				"options".toLowerCase()       + "=" +  HDR_OPTIONS      + "&"  + 
				
				"@>";
		return header;
	}
	
	/**
	 * header 문자열에서 basetime 값을 추출한다.
	 * 
	 * @param header '&'로 구분된 key=value 형식의 Header 문자열
	 */
	public void setExtract(String header)
	{
		String[] buffer = null;
		String[] head   = null;

		try {
			
			cloger.debug("Header = " + header);
			if (header == null) return ;
			// On a string built by getHeader, the first token is "<@meta" and the last is "@>";
			// neither contains '=', so neither can match basetime.
			buffer = header.split("&");
			
			for(int i = 0; buffer.length > i; i++) {
				// Only the text between the first and second '=' is kept, so "basetime=a=b" yields
				// a. "basetime=" splits to one element because split drops trailing empty strings,
				// and the length check below then sets the value to empty.
				head = buffer[i].split("=");
				if (head != null && (Util.isEmpty(head[0]) == false)) {
					// The key is compared exactly, untrimmed and case-sensitive, so " basetime=x"
					// or "BASETIME=x" is ignored; every other key is skipped without changing any
					// field.
					if (head[0].equals("basetime".toLowerCase())) {
						if (1 >= head.length) {
							HDR_BASETIME = "";
						}
						else if (Util.isEmpty(head[1]) == true) {
							HDR_BASETIME = "";
						} else {
							HDR_BASETIME = head[1].trim();
						}
						// The loop keeps scanning, so when basetime appears twice the last
						// occurrence wins.
						continue;
					}
				}
			}
			// The field dump is logged only when XMatrix.DEBUG is above 2.
			if (XMatrix.DEBUG > 2) {
				cloger.debug("HDR_VERSION = "    + HDR_VERSION);
				cloger.debug("HDR_LANG = "    + HDR_LANG);
				cloger.debug("HDR_DBKIND = "    + HDR_DBKIND);
				cloger.debug("HDR_RESENCRYPT = "    + HDR_RESENCRYPT);
				cloger.debug("HDR_REQENCRYPT = "    + HDR_REQENCRYPT);
				cloger.debug("HDR_FILEENCRYPT = "    + HDR_FILEENCRYPT);
				cloger.debug("HDR_BASETIME = "    + HDR_BASETIME);
				cloger.debug("HDR_LOCALE = "    + HDR_LOCALE);
				cloger.debug("HDR_FLAG = "    + HDR_FLAG);
				cloger.debug("HDR_FNAME = "    + HDR_FNAME);
				cloger.debug("HDR_CHARSET = "    + HDR_CHARSET);
				cloger.debug("HDR_MYDOCUMENT = "    + HDR_MYDOCUMENT);
				cloger.debug("HDR_MYORG = "    + HDR_MYORG);
			}
		} catch (Exception error) {
			// Exceptions are logged and swallowed, so a caller cannot tell a failed parse from a
			// header that simply has no basetime key.
			cloger.error(error);
		}
	}

	public String getFlag()
	{
		return HDR_FLAG;
	}

	public String getCharset()
	{
		return HDR_CHARSET;
	}

	public String getFname()
	{
		return HDR_FNAME;
	}

	public long getCurrentTime()
	{
		// Each call replaces cals with a fresh Calendar, so the returned milliseconds since the
		// epoch reflect the moment of this call.
		cals = Calendar.getInstance();
		return cals.getTimeInMillis();
	}

	public String getDnsName()
	{
		return HDR_DNSNAME;
	}

	/**
	 * Stored as given; getHeader encrypts it, and a null makes the header carry dnsname=null.
	 */
	public void setDnsName(String dns)
	{
		this.HDR_DNSNAME = dns;
	}

	public String getReportMeta()
	{
		return HDR_REPORTMETA;
	}
	
	public void setReportMeta(String meta)
	{
		HDR_REPORTMETA = meta;
	}

	public String getConnectPriv()
	{
		return HDR_CONNECTPRIV;
	}

	public void setConnectPriv(String priv)
	{
		HDR_CONNECTPRIV = priv;
	}

	public String getNameRule()
	{
		return HDR_NAMERULE;
	}

	public void setNameRule(String rule)
	{
		HDR_NAMERULE = rule;
	}

	public String getHeavyQuery()
	{
		return HDR_HEAVYQUERY;
	}

	public void setHeavyQuery(String sql)
	{
		HDR_HEAVYQUERY = sql;
	}

	public String getUpUrl()
	{
		return HDR_UPURL;
	}

	public void setUpUrl(String url)
	{
		HDR_UPURL = url;
	}

	public String getDownUrl()
	{
		return HDR_DOWNURL;
	}

	public void setDownUrl(String url)
	{
		HDR_DOWNURL = url;
	}

	public String getDoualbleArch()
	{
		return HDR_DOUBLEARCH;
	}

	public void setDoubleArch(String arch)
	{
		HDR_DOUBLEARCH = arch;
	}

	public String getCategoryUrl()
	{
		return HDR_CATEGORYURL;
	}

	public void setCategoryUrl(String url)
	{
		HDR_CATEGORYURL = url;
	}

	public String getAuthorityUrl()
	{
		return HDR_AUTHORITYURL;
	}

	public void setAuthorityUrl(String url)
	{
		HDR_AUTHORITYURL = url;
	}

	public String getFileExt()
	{
		return HDR_FILEEXT;
	}

	public void setFileExt(String ext)
	{
		HDR_FILEEXT = ext;
	}

	public boolean getMyDocument()
	{
		return HDR_MYDOCUMENT;
	}

	public void setMyDocument(boolean mydocument)
	{
		HDR_MYDOCUMENT = mydocument;
	}

	public boolean getMyOrg()
	{
		return HDR_MYORG;
	}

	public void setMyOrg(boolean myorg)
	{
		HDR_MYORG = myorg;
	}

	public String getSchemaType()
	{
		return HDR_SCHEMATYPE;
	}

	public void setSchemaType(String type)
	{
		HDR_SCHEMATYPE = type;
	}

	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	public String getVersion()
	{
		return HDR_VERSION;
	}

	public int getMafVersion()
	{
		// Throws NumberFormatException if setMafVersion stored a non-numeric or null string; with
		// the default "4" it returns 4.
		return Integer.parseInt(HDR_MAFVERSION);
	}

	public String getLang()
	{
		return HDR_LANG;
	}

	public int getResponseEncrypt()
	{
		return Integer.parseInt(HDR_RESENCRYPT);
	}

	public int getRequestEncrypt()
	{
		return Integer.parseInt(HDR_REQENCRYPT);
	}

	public int getFileEncrypt()
	{
		return Integer.parseInt(HDR_FILEENCRYPT);
	}

	public String getBasetime()
	{
		return HDR_BASETIME;
	}

	/**
	 * Overwrites whatever setExtract parsed, and a later setExtract that finds basetime overwrites
	 * this in turn.
	 */
	public void setBasetime(String value)
	{
		HDR_BASETIME = value;
	}

	public void setVersion(String version)
	{
		HDR_VERSION = version;
	}

	public void setLang(String lang)
	{
		HDR_LANG = lang;
	}

	public void setResponseEncrypt(String datacrypt)
	{
		HDR_RESENCRYPT = datacrypt;
	}

	public void setRequestEncrypt(String sqlcrypt)
	{
		HDR_REQENCRYPT = sqlcrypt;
	}

	public void setFileEncrypt(String reportcrypt)
	{
		HDR_FILEENCRYPT = reportcrypt;
	}

	public void setDBKind(String dbkind)
	{
		HDR_DBKIND = dbkind;
	}

	public void setResponseCharset(String charset)
	{
		HDR_RESCHARSET = charset;
	}

	public void setRequestCharset(String charset)
	{
		HDR_REQCHARSET = charset;
	}

	public void setMafVersion(String mafver)
	{
		HDR_MAFVERSION = mafver;
	}

	public void setLocale(String locale)
	{
		HDR_LOCALE = locale;
	}

	public String getWebImageUrl()
	{
		return HDR_WEBIMAGEURL;
	}

	public void setWebImageUrl(String url)
	{
		HDR_WEBIMAGEURL = url;
	}

	public String getWebPageUrl()
	{
		return HDR_WEBPAGEURL;
	}

	public void setWebPageUrl(String url)
	{
		HDR_WEBPAGEURL = url;
	}
	public void setResult(String message)
	{
		HDR_RESULT = message;
	}
	/**
	 * Stored as given and written unencrypted as the options value.
	 */
	public void setRepOptions(String optioncrypt)
	{
		HDR_OPTIONS = optioncrypt ;
	}
}
