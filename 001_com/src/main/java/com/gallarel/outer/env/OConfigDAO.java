/*
 * Reads the matrix.outer resource bundle and turns its entries into typed protected fields, which
 * keep their defaults when a key is absent. getMatrix walks every key, normalizes the key and
 * value, and routes each pair through setValue. The per-tag getters instead look up one key on
 * demand, building each DB key by putting a caller's tag in place of the db segment. The XMatrix
 * and OMatrix references are static, so all instances share the objects given to the most recent
 * two-argument constructor. The shared logger is created in getMatrix, and the getters log through
 * it.
 */
package com.gallarel.outer.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.util.Util;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * <pre>
 * com.gallarel.outer.env
 *    |_ OConfigDAO.java
 *       - Outer Local 정보 중 matrix/outer.properties 의 정보를 처리한다.
 *       - 설정된 값을 가져온다.
 * </pre>
 */
public class OConfigDAO{

	/**
	 * getMatrix lowercases keys before setValue compares them with these constants, so the
	 * constants must stay lowercase to match.
	 */
	public static final String CFG_LOCALNO		= "outer.local.no";
	public static final String CFG_MATRIX		= "outer.local.matrix";
	public static final String CFG_DNSNAME		= "outer.local.dnsname";
	public static final String CFG_REPORTPATH	= "outer.local.reportpath";
	public static final String CFG_OUTERFOLDER	= "outer.local.outerfolder";
	public static final String CFG_REPORTDEL	= "outer.local.reportdel";
	public static final String CFG_LOGERPATH	= "outer.local.logerpath";
	public static final String CFG_TRACEPATH	= "outer.local.tracepath";

	public static final String CFG_REMOTECOUNT	= "outer.remote.count";
	public static final String CFG_FILEUPLOADVER= "outer.jar.fileuploadver";
	public static final String CFG_CRYPTNO		= "outer.cert.cryptno";
	public static final String CFG_CRYPTPATH	= "outer.cert.path";
	public static final String CFG_CRYPTFILENAME= "outer.cert.filename";
	
	/**
	 * No branch in setValue reads these keys; their values are available only through getValue.
	 */
	public static final String CFG_REMOTEDOWNLOAD = "outer.remote.download.url";
	public static final String CFG_REMOTEUPLOAD	= "outer.remote.upload.url";
	public static final String CFG_REMOTEEXTRACTPAGE	= "outer.remote.extractpage.url";
	public static final String CFG_REMOTEEXECUTEPAGE	= "outer.remote.executepage.url";

	/**
	 * The DB keys are templates: each getter replaces the db segment with the caller's tag. For
	 * example, the tag "main" turns outer.local.db.url into outer.local.main.url.
	 */
	public static final String CFG_DBKIND		= "outer.local.db.dbkind";
	public static final String CFG_DBDRIVERTYE	= "outer.local.db.drivetype";
	public static final String CFG_DBURL		= "outer.local.db.url";
	public static final String CFG_DBUID		= "outer.local.db.uid"; // user ID
	public static final String CFG_DBPWD		= "outer.local.db.pwd"; // password
	
	/**
	 * These defaults stay in effect for any key that is missing from the bundle or whose value is
	 * empty after cleaning.
	 */
	protected int m_LocalNo = 0;
	protected int m_RemoteCount = 0;
	protected int m_CryptNo = 128;
	protected boolean m_ReportDel = true;
	/**
	 * When false, OConfig.setOConfig also copies the settings into the XMatrix.
	 */
	protected boolean m_IsMatrix = true;
	protected String m_CryptPath = "";
	protected String m_CryptFileName = "";
	protected String m_DnsName = "";
	protected String m_ReportPath = "";
	protected String m_LogerPath = "";
	protected String m_TracePath = "";
	protected String m_FileUploadVer = "1.0";
	protected String m_OuterFolder = "outer";

	protected static Message m_Message = new Message();
	/**
	 * getMatrix clears this cache in its finally block, so each single-key getter reloads the
	 * bundle the first time it runs after that.
	 */
	protected static ResourceBundle m_OMatrix = null;
	protected static CLoger cloger = null;
	
	/**
	 * These are static and shared by every instance; the two-argument constructor overwrites them.
	 */
	public static XMatrix xmatrix = null;
	public static OMatrix omatrix = null;
	
	/**
	 * OConfig.getConnection creates this anew on each call.
	 */
	protected Generator m_Generator = null;

	protected String ErrorMessage = null;
	protected Crypt m_Crypt = null;

	public OConfigDAO(){

	}

	public OConfigDAO(OMatrix omtx, XMatrix xmtx){
		xmatrix = xmtx;
		omatrix = omtx;
	}

	/**
	 * outer.properties 의 데이터를 읽어서 key, value 값을 지정한다.
	 */
	protected void getMatrix() throws Exception{
		Enumeration<String> enums = null;
		String keys = null,
			   value = null,
			   temp = null;
		try{
			m_OMatrix = ResourceBundle.getBundle("matrix.outer");
			enums = m_OMatrix.getKeys();
			while (enums.hasMoreElements()) {
				temp = enums.nextElement();
				// A key that is empty or contains ## is treated as commented out and skipped.
				if(Util.isEmpty(temp) || temp.indexOf("##") >= 0) continue;
				// The trimmed, lowercased key is used both for the bundle lookup below and for
				// matching in setValue.
				keys = temp.trim().toLowerCase();
				if(Util.isEmpty(keys)) continue;
				temp = m_OMatrix.getString(keys);
				// "##" 이후는 주석으로 취급한다.
				if(temp.indexOf("##") >= 0){
					// Text from ## onward is a trailing comment. The cut ends one character before
					// ##, then quotes are removed and the rest is trimmed. For example, "C:/logs"
					// ## dir has ## at index 10, so substring(0, 9) gives "C:/logs" in quotes,
					// which ends as C:/logs.
					value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
				}else{
					value = temp.replaceAll("\"", "").trim();
				}
				
				// An empty value is skipped, so the field keeps its default.
				if(Util.isEmpty(value)) continue;
				setValue(keys, value);
			}
			// The logger is created only after the loop and before displayLogs, which writes
			// through it.
			cloger = new CLoger();
			
			displayLogs();
		}catch(Exception error){
			// The error goes to standard output rather than the logger, which may not exist yet,
			// and is then rethrown to the caller.
			error.printStackTrace(System.out);
			throw error;
		}finally{
			if(enums != null) enums = null;
			if(m_OMatrix != null) m_OMatrix = null;
		}
	}
	
	protected void displayLogs(){
		// Logs only when XMatrix.DEBUG is above 2.
		if(XMatrix.DEBUG > 2){
			cloger.debug("Starting : initialize .. ");
			cloger.debug("Local No = "+ m_LocalNo);
			cloger.debug("Dns Name = "+ m_DnsName);
			cloger.debug("Is Matrix = "+ m_IsMatrix);
			cloger.debug("Report Path = "+ m_ReportPath);
			cloger.debug("Report Del = "+ m_ReportDel);
			cloger.debug("Loger Path = "+ m_LogerPath);
			cloger.debug("Trace Path = "+ m_TracePath);
			cloger.debug("Remote Count = "+ m_RemoteCount);
			cloger.debug("Crypt No = "+ m_CryptNo);
			cloger.debug("Crypt Path = "+ m_CryptPath);
			cloger.debug("Crypt File Name = "+ m_CryptFileName);
			cloger.debug("file upload ver = "+ m_FileUploadVer);
			cloger.debug("Outer Folder = "+ m_OuterFolder);
			
			cloger.debug("Ending : initialize .. ");
		}
	}

	/**
	 * key 에 해당하는 설정값을 지정한다.
	 */
	protected void setValue(String keys, String value){
		// Keys without a branch are ignored. Numeric keys go through Integer.parseInt, so a
		// non-numeric value throws and stops the getMatrix loop. Boolean keys use Boolean.valueOf,
		// which gives false for anything other than "true" in any letter case.
		if(CFG_LOCALNO.equals(keys)){
			m_LocalNo = Integer.parseInt(value);
		}else if(CFG_DNSNAME.equals(keys)){
			m_DnsName = value;
		}else if(CFG_REPORTPATH.equals(keys)){
			m_ReportPath = value;
		}else if(CFG_REPORTDEL.equals(keys)){
			m_ReportDel = Boolean.valueOf(value);
		}else if(CFG_LOGERPATH.equals(keys)){
			m_LogerPath = value;
		}else if(CFG_TRACEPATH.equals(keys)){
			m_TracePath = value;
		}else if(CFG_FILEUPLOADVER.equals(keys)){
			m_FileUploadVer = value;
		} else if(CFG_REMOTECOUNT.equals(keys)){
			m_RemoteCount = Integer.parseInt(value);
		}else if(CFG_CRYPTNO.equals(keys)){
			m_CryptNo = Integer.parseInt(value);
		}else if(CFG_CRYPTPATH.equals(keys)){
			m_CryptPath = value;
		}else if(CFG_CRYPTFILENAME.equals(keys)){
			m_CryptFileName = value;
		}else if(CFG_MATRIX.equals(keys)){
			m_IsMatrix = Boolean.valueOf(value);
		}else if(CFG_OUTERFOLDER.equals(keys)){
			m_OuterFolder = value;
		}
	}
	
	/**
	 * Looks up one key exactly as given, with no lowercasing, and reloads the bundle if getMatrix
	 * cleared it. The ## comment and quotes are stripped as in getMatrix. A missing key makes
	 * getString throw, which is printed and turned into "", so callers get "" for both missing and
	 * empty keys.
	 */
	public String getValue(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0) return "";
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			
			cloger.debug(tag+" = "+ value);
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}

	public String getDBUrl(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0) return "";
			// For example, the tag "main" gives outer.local.main.url; the tag becomes part of the
			// lookup key.
			tag = CFG_DBURL.replaceAll(".db.", "."+ tag +".");
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			cloger.debug(tag+" = "+ value);
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}

	public String getDBUid(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0) return "";
			// Builds outer.local.<tag>.uid the same way as getDBUrl.
			tag = CFG_DBUID.replaceAll(".db.", "."+ tag +".");
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			cloger.debug(tag+" = "+ value);
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}

	public String getDBPwd(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0)  return "";
			// Builds outer.local.<tag>.pwd the same way as getDBUrl.
			tag = CFG_DBPWD.replaceAll(".db.", "."+ tag +".");
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			// 비밀번호는 로그에 남기지 않는다.
			cloger.debug(tag+" = ****");
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}
	
	public String getDBKind(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0)  return "";
			// Builds outer.local.<tag>.dbkind; only the first db segment is replaced, so the
			// dbkind suffix stays. OConfig.getConnection parses the result as an integer.
			tag = CFG_DBKIND.replaceAll(".db.", "."+ tag +".");
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			cloger.debug(tag+" = "+ value);
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}
	
	public String getDBDriverType(String tag){
		String value = null;
		String temp = null;
		
		try{
			if(tag == null || tag.length() <= 0)  return "";
			// Builds outer.local.<tag>.drivetype; OConfig.getConnection parses the result as an
			// integer.
			tag = CFG_DBDRIVERTYE.replaceAll(".db.", "."+ tag +".");
			if(m_OMatrix == null)
				m_OMatrix = ResourceBundle.getBundle("matrix.outer");
				
			temp = m_OMatrix.getString(tag);
			if(temp == null || temp.length() <= 0) return "";
			if(temp.indexOf("##") >= 0)
				value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
			else
				value = temp.replaceAll("\"", "").trim();
			cloger.debug(tag+" = "+ value);
			
			return value;
		}catch(Exception error){
			error.printStackTrace(System.out);
		}
		return "";
	}
	
}
