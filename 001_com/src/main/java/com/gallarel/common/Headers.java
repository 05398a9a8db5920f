/*
 * Holds per-request protocol header settings with defaults and serialises them in getHeader into
 * one "<@meta&key=value&...&@>" string. Authority, category, down and up URLs, the name rule, DNS
 * name and web URLs pass through a static Crypt shared by all instances before they are written,
 * while the other values are written as plain text. setExtract parses a header string but takes
 * only basetime from it. The setters only replace fields, so they must run before getHeader for
 * their values to appear in its output.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.util.Calendar;

public class Headers {

	protected static CLoger cloger = new CLoger();
	protected static Crypt m_Crypt = new Crypt();

	String    ErrorMessage = null;
	String 	  HDR_VERSION      = null;
	/**
	 * getMafVersion parses this with Integer.parseInt, so setMafVersion must store integer text or
	 * that getter throws NumberFormatException.
	 */
	String    HDR_MAFVERSION   = "1";
	String    HDR_REQCHARSET   = "utf-8";
	String    HDR_RESCHARSET   = "utf-8";
	String    HDR_LANG         = "JAVA";         //JAVA, DOTNET...
	String 	  HDR_LOCALE       = "1042";
	String    HDR_DBKIND       = String.valueOf(1);
	/**
	 * Like the maf version, the three encrypt fields are parsed to int by their getters and must
	 * hold integer text.
	 */
	String    HDR_REQENCRYPT   = String.valueOf(2);
	String    HDR_RESENCRYPT   = String.valueOf(4);
	/**
	 * getHeader writes this value twice, under both fileencrypt and encrypt.
	 */
	String    HDR_FILEENCRYPT  = String.valueOf(4);
	/**
	 * Stays empty until setExtract finds a basetime entry or setBasetime is called.
	 */
	String    HDR_BASETIME     = "";
	
	/**
	 * Flag, charset and file name are read only by their getters and the debug log; getHeader does
	 * not write them, and its charset key carries HDR_RESCHARSET instead.
	 */
	String 	  HDR_FLAG = "";
	String 	  HDR_CHARSET = "utf-8"; 
	String 	  HDR_FNAME = "";
	
	String 	  HDR_SCHEMATYPE = String.valueOf(0);
	String 	  HDR_FILEEXT = "mtx";
	String 	  HDR_AUTHORITYURL = String.valueOf(0);
	String 	  HDR_CATEGORYURL = String.valueOf(0);
	String	  HDR_DOUBLEARCH = String.valueOf(0);
	/**
	 * With these null defaults the header carries the literal text null, because getHeader leaves
	 * the local null and StringBuffer.append writes a null String as "null", e.g. "downurl=null".
	 * A null HDR_VERSION gives "ver=null" the same way.
	 */
	String 	  HDR_DOWNURL = null;
	String 	  HDR_UPURL = null;
	String 	  HDR_HEAVYQUERY = String.valueOf(0);
	String 	  HDR_NAMERULE = "{I};";
	String 	  HDR_CONNECTPRIV = String.valueOf(0);
	String 	  HDR_REPORTMETA = String.valueOf(1);
	String 	  HDR_DNSNAME = "127.0.0.1";
	/**
	 * Booleans are written as true or false.
	 */
	boolean   HDR_MYDOCUMENT = false;
	boolean    HDR_MYORG = false;

	//web report
	String HDR_WEBIMAGEURL = null;
	String HDR_WEBPAGEURL = null;
	
	//Auto CloseConenction
	boolean HDR_CLOSECONNECTION = true;
	
	// AutoCase Pass, Fail
	String	  HDR_RESULT = String.valueOf(0);
	
	// options
	String HDR_OPTIONS = "";

	// 시간 
	Calendar cals = null;

	
	// define headers ----------------------------------------------------------------------
	public String getHeader(){
		
		// Each local stays null when its field is null; only non-null fields go through
		// encryption.
		String authorityurl = null;
		String categoryurl = null;
		String downurl = null;
		String upurl = null;
		String namenrule = null;
		String dnsname = null;
		String webimageurl = null;
		String webpageurl = null;
		
		// trim removes leading and trailing whitespace from the encrypted text before it is
		// embedded in the header.
		if(HDR_AUTHORITYURL != null)
			authorityurl = m_Crypt.getEncrypt(HDR_AUTHORITYURL).trim();
		if(HDR_CATEGORYURL != null)
			categoryurl = m_Crypt.getEncrypt(HDR_CATEGORYURL).trim();
		if(HDR_DOWNURL != null)
			downurl = m_Crypt.getEncrypt(HDR_DOWNURL).trim();
		if(HDR_UPURL != null)
			upurl = m_Crypt.getEncrypt(HDR_UPURL).trim();
		if(HDR_NAMERULE != null)
			namenrule = m_Crypt.getEncrypt(HDR_NAMERULE).trim();
		if(HDR_DNSNAME != null)
			dnsname = m_Crypt.getEncrypt(HDR_DNSNAME).trim();
		if(HDR_WEBIMAGEURL != null)
			webimageurl = m_Crypt.getEncrypt(HDR_WEBIMAGEURL).trim();
		if(HDR_WEBPAGEURL != null)
			webpageurl = m_Crypt.getEncrypt(HDR_WEBPAGEURL).trim();
				
		// Every pair is followed by "&", so the string ends in "options=...&@>". The opening
		// "<@meta" and closing "@>" are the segments that setExtract sees as having no basetime
		// key.
		StringBuffer buffer = new StringBuffer()
			.append("<@meta&")
			.append("mafver").append("=").append(HDR_MAFVERSION).append("&")
			.append("ver").append("=").append(HDR_VERSION).append("&")
			.append("reqcharset").append("=").append(HDR_REQCHARSET).append("&")
			.append("rescharset").append("=").append(HDR_RESCHARSET).append("&")
			.append("lang").append("=").append(HDR_LANG).append("&")
			.append("locale").append("=").append(HDR_LOCALE).append("&")
			.append("dbkind").append("=").append(HDR_DBKIND).append("&")
			.append("resencrypt").append("=").append(HDR_RESENCRYPT).append("&")
			.append("fileencrypt").append("=").append(HDR_FILEENCRYPT).append("&")
			.append("reqencrypt").append("=").append(HDR_REQENCRYPT).append("&")
			.append("encrypt").append("=").append(HDR_FILEENCRYPT).append("&")
			.append("charset").append("=").append(HDR_RESCHARSET).append("&")
			.append("SCHEMATYPE".toLowerCase()).append("=").append(HDR_SCHEMATYPE).append("&")
			.append("DNSNAME".toLowerCase()).append("=").append(dnsname).append("&")
			.append("FILEEXT".toLowerCase()).append("=").append(HDR_FILEEXT).append("&")
			.append("AUTHORITYURL".toLowerCase()).append("=").append(authorityurl).append("&")
			.append("CATEGORYURL".toLowerCase()).append("=").append(categoryurl).append("&")
			.append("DOUBLEARCH".toLowerCase()).append("=").append(HDR_DOUBLEARCH).append("&")
			.append("DOWNURL".toLowerCase()).append("=").append(downurl).append("&")
			.append("UPURL".toLowerCase()).append("=").append(upurl).append("&")
			.append("HEAVYQUERY".toLowerCase()).append("=").append(HDR_HEAVYQUERY).append("&")
			.append("NAMERULE".toLowerCase()).append("=").append(namenrule).append("&")
			.append("CONNECTPRIV".toLowerCase()).append("=").append(HDR_CONNECTPRIV).append("&")
			.append("REPORTMETA".toLowerCase()).append("=").append(HDR_REPORTMETA).append("&")
			.append("basetime".toLowerCase()).append("=").append(HDR_BASETIME).append("&")
			.append("WEBIMAGEURL".toLowerCase()).append("=").append(webimageurl).append("&")
			.append("WEBPAGEURL".toLowerCase()).append("=").append(webpageurl).append("&")
			.append("MYDOCUMENT".toLowerCase()).append("=").append(HDR_MYDOCUMENT).append("&")
			.append("MYORG".toLowerCase()).append("=").append(HDR_MYORG).append("&")
			.append("closeConnection".toLowerCase()).append("=").append(HDR_CLOSECONNECTION).append("&")
			.append("result".toLowerCase()).append("=").append(HDR_RESULT).append("&")
			.append("options".toLowerCase()).append("=").append(HDR_OPTIONS).append("&")
			.append("@>");
	 
		return buffer.toString();
	}
	
	// Extract header values (only basetime is read) -----------------------------------------
	public void setExtract(String header){
		String[] buffer = null;
		String[] head = null;
		
		try{
			cloger.debug("Header = " + header);
			
			// A null header returns without touching HDR_BASETIME.
			if (header == null) return;
			
			// Parsing "<@meta&basetime=20&@>" gives segments "<@meta", "basetime=20" and "@>", and
			// only the middle one matches.
			buffer = header.split("&");

			for(int ii =0; ii < buffer.length; ii ++ ){

				// A segment with no "=" splits to one element and cannot match. Because split
				// drops trailing empty strings, "basetime=" splits to one element and sets
				// basetime to empty, while "basetime=a=b" keeps only "a".
				head = buffer[ii].split("=");
				if (head == null || Util.isEmpty(head[0])) continue;

				if (head[0].equals("basetime".toLowerCase())){ 
					 if ( 1 >= head.length) {
						 HDR_BASETIME = "";					 		
					 }else if ( Util.isEmpty(head[1]) ){
						 HDR_BASETIME = ""; 
					 }else {
						 HDR_BASETIME = head[1].trim();
				 	}
				}
			}	
			
			// The field dump is logged only when the debug level is above 2.
			if (XMatrix.DEBUG > 2){
				cloger.debug("HDR_VERSION = " + HDR_VERSION);
				cloger.debug("HDR_LANG = " + HDR_LANG);
				cloger.debug("HDR_DBKIND = " + HDR_DBKIND);
				cloger.debug("HDR_RESENCRYPT = " + HDR_RESENCRYPT);
				cloger.debug("HDR_REQENCRYPT = " + HDR_REQENCRYPT);				
				cloger.debug("HDR_FILEENCRYPT = " + HDR_FILEENCRYPT);	
				cloger.debug("HDR_BASETIME = " + HDR_BASETIME);
				cloger.debug("HDR_LOCALE = " + HDR_LOCALE);
				cloger.debug("HDR_FLAG = " + HDR_FLAG);
				cloger.debug("HDR_FNAME = " + HDR_FNAME);
				cloger.debug("HDR_CHARSET = " + HDR_CHARSET);
				cloger.debug("HDR_MYDOCUMENT = " + HDR_MYDOCUMENT);
				cloger.debug("HDR_MYORG = " + HDR_MYORG);
				
			}		
			
		}catch(Exception error){
			// Errors are logged, not rethrown, so any basetime already assigned stays in place.
			cloger.error(error);
		}
	}

	/**************************************************************************
	 ** set, get 함수들..
	 **************************************************************************/
	public String getFlag(){
		return HDR_FLAG;
	}
	
	public String getCharset(){
		return HDR_CHARSET; 
	}
	
	public String getFname(){
		return HDR_FNAME;
	}
	
	/**
	 * A new Calendar is taken on each call, so the result is the current time in epoch
	 * milliseconds, not a stored value.
	 */
	public long getCurrentTime(){
		this.cals = Calendar.getInstance();
		return this.cals.getTimeInMillis();
	}
	
	public String getDnsName(){
		return this.HDR_DNSNAME;
	}
	
	public void setDnsName(String dns){
		HDR_DNSNAME = dns;
	}
	
	public String getReportMeta(){
		return this.HDR_REPORTMETA;
	}
	
	public void setReportMeta(String meta){
		HDR_REPORTMETA = meta;
	}
	
	public String getConnectPriv(){
		return this.HDR_CONNECTPRIV;
	}
	
	public void setConnectPriv(String priv){
		this.HDR_CONNECTPRIV = priv;
	}
	
	public String  getNameRule(){
		return this.HDR_NAMERULE;
	}
	
	public void setNameRule(String rule){
		this.HDR_NAMERULE = rule;
	}
		
	public String getHeavyQuery(){
		return this.HDR_HEAVYQUERY;
	}
	
	public void setHeavyQuery(String sql){
		this.HDR_HEAVYQUERY = sql;
	}
	
	public String getUpUrl(){
		return this.HDR_UPURL;
	}
	
	public void setUpUrl(String url){
		this.HDR_UPURL = url;
	}
	
	public String getDownUrl(){
		return this.HDR_DOWNURL;
	}
	
	public void setDownUrl(String url){
		HDR_DOWNURL = url;
	}
	
	public String getDoualbleArch(){
		return this.HDR_DOUBLEARCH;
	}
	
	public void setDoubleArch(String arch){
		this.HDR_DOUBLEARCH = arch;
	}
	
	public String getCategoryUrl(){
		return this.HDR_CATEGORYURL;
	}
	
	public void setCategoryUrl(String url){
		this.HDR_CATEGORYURL = url;
	}	
	
	public String getAuthorityUrl(){
		return this.HDR_AUTHORITYURL;
	}
	
	public void setAuthorityUrl(String url){
		this.HDR_AUTHORITYURL = url;
	}
	
	public String getFileExt(){
		return this.HDR_FILEEXT;
	}
	
	public void setFileExt(String ext){
		this.HDR_FILEEXT = ext;
	}
	
	public boolean getMyDocument(){
		return HDR_MYDOCUMENT;
	}
	
	public void setMyDocument(boolean mydocument){
		HDR_MYDOCUMENT = mydocument;
	}
	
	public boolean getMyOrg(){
		return HDR_MYORG;
	}
	
	public void setMyOrg(boolean myorg){
		HDR_MYORG = myorg;
	}
	
	public String 	getSchemaType(){
		return this.HDR_SCHEMATYPE;
	}
	
	public void setSchemaType(String type){
		this.HDR_SCHEMATYPE = type; 
	}
	 
	public String 	getErrorMessage(){
		return this.ErrorMessage;
	}
	
	public String 	getVersion(){
		return this.HDR_VERSION;
	}
	/**
	 * Throws NumberFormatException if the stored text is not an integer.
	 */
	public int     	getMafVersion(){
		return Integer.parseInt(this.HDR_MAFVERSION);
	}
	public String 	getLang(){
		return this.HDR_LANG;
	}
	/**
	 * Parses the string set through setResponseEncrypt, so that setter must receive integer text.
	 */
	public int      getResponseEncrypt(){
		return Integer.parseInt(this.HDR_RESENCRYPT);
	}
	public int      getRequestEncrypt(){
		return Integer.parseInt(this.HDR_REQENCRYPT);
	}
	public int      getFileEncrypt(){
		return Integer.parseInt(this.HDR_FILEENCRYPT);
	}
	/**
	 * Returns the value taken by setExtract or setBasetime, or empty by default.
	 */
	public String 	getBasetime(){
		return this.HDR_BASETIME;
	}	
	public void 	setBasetime(String value){
		HDR_BASETIME = value;
	}
	public void 	setVersion(String version){
		HDR_VERSION = version;
	}	
	public void 	setLang(String lang){
		HDR_LANG = lang;
	}	
	public void 	setResponseEncrypt(String datacrypt){
		HDR_RESENCRYPT = datacrypt;
	}
	public void 	setRequestEncrypt(String sqlcrypt){
		HDR_REQENCRYPT=  sqlcrypt;
	}
	public void 	setFileEncrypt(String reportcrypt){
		HDR_FILEENCRYPT = reportcrypt;
	}	
	public void 	setDBKind(String dbkind){
		HDR_DBKIND = dbkind;
	}	
	public void 	setResponseCharset(String charset){
		HDR_RESCHARSET = charset;
	}	
	public void 	setRequestCharset(String charset){
		HDR_REQCHARSET = charset;
	}	
	public void 	setMafVersion(String mafver){
		HDR_MAFVERSION = mafver;
	}	
	public void 	setLocale(String locale){
		HDR_LOCALE = locale;
	}
	
	public String 	getWebImageUrl(){
		return this.HDR_WEBIMAGEURL;
	}
	
	public void 	setWebImageUrl(String url){
		this.HDR_WEBIMAGEURL = url;
	}
	
	public String 	getWebPageUrl(){
		return this.HDR_WEBPAGEURL;
	}
	
	public void 	setWebPageUrl(String url){
		this.HDR_WEBPAGEURL = url;
	}	
	
	/**
	 * The message is written unencrypted into the result entry of getHeader.
	 */
	public void		setResult(String message){
		HDR_RESULT = message;
	}
	
	/**
	 * getHeader writes this value as given, without passing it through Crypt.
	 */
	public void 	setRepOptions(String optioncrypt){
		HDR_OPTIONS = optioncrypt;
	}	
}
