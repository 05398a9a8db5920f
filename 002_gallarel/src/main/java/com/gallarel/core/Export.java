/*
 * Runs one export request on top of ExportDAO. setInitialize splits an ampersand-separated list of
 * key:value pairs into fields through setAttribute, decrypts the SQL and template, resolves the
 * session object and registers the hashcode in XMatrix.LongtermJob. execute then either handles
 * the SID index 9 cleanup request, or resolves the connection metadata, optionally runs ExtractSQL
 * (which may forward the request to a remote URL), applies masking and security flags, opens the
 * target connection and calls executeQuery. Results reach the response through m_Output as text
 * prefixed with <@s@> or <@e@>. Finish and the finally block close streams, connections and the
 * session object, and setInitialize must run before execute.
 */
package com.gallarel.core;

import com.gallarel.common.Keys;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.ExportDAO;
import com.gallarel.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Export Core Class.<br>
 * <br>
 */
public class Export extends ExportDAO implements Serializable {

	private static final long serialVersionUID = 4L;
	
	/**
	 * Passes the servlet request and response to ExportDAO; execute with a nonzero mafno and
	 * Finish write to m_RES.
	 */
	public Export(HttpServletRequest req, HttpServletResponse res) throws Exception{
		super(req, res);
	}

	/**
	 * No-argument form that passes nothing to the superclass; getExportPath runs execute(0), which
	 * skips the response header and stream setup.
	 */
	public Export() {
		
	}

	/**
	 * Stores the session first so the string overload can look up m_HASHCODE in it; without a
	 * session the string overload builds a fresh SessionObject.
	 */
	public void setInitialize(HttpSession session, String params) {
		
		m_HttpSession = session;
		setInitialize(params);
	}

	/**
	 * For "fname:a.csv&SID:#009" it calls setAttribute("fname","a.csv") then
	 * setAttribute("SID","#009"). Any exception is logged by the catch at the end, and the
	 * remaining steps are skipped; this includes a pair without a colon (args[1] out of range) or
	 * a nonnumeric SID.
	 */
	public void setInitialize(String params){

		try{				

			String[] param = (String[])params.split("\\&");
			cloger.debug("Param Count : "+param.length);
			String[] args  = null;

			// Each pair is split at colons and only args[0] and args[1] are used, so a value that
			// itself contains a colon keeps only its text up to that colon.
			for (int i = 0; i < param.length; i++)	{
				args = param[i].split("\\:");
				setAttribute(args[0], args[1]);
			}
			
			cloger.debug("Export Method Initialize Starting ");
			
			m_StartCals        = Calendar.getInstance(); 
			//--------------------------------------------------------------------------
			//User Parameter
			//--------------------------------------------------------------------------
			m_MafVer  = Integer.parseInt(XMatrix.WEB_MAFVER);
			m_LogTime = cloger.getDate("YYYYMMDDHH24MISS");
			m_ROWS = "0";
			
			// Covers a SID set without an index. "#009" gives substring "009" and m_SIDX 9, the
			// cleanup case in execute.
			if(m_SID != null && m_SID.length() > 1 && m_SIDX == 0){				
				m_SIDX = Integer.parseInt(m_SID.substring(1));
			}
			
			//--------------------------------------------------------------------------
			//SQL Decrypt 
			//--------------------------------------------------------------------------
			if(!Util.isEmpty(m_SQL)){
				// The SQL arrives encrypted; it is decrypted to bytes and decoded with the
				// response charset before any pattern check.
				m_SQL = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQL));
				
				// When the decrypted SQL carries the marker pattern and the SID is not "#009", the
				// marker and line breaks are removed and the request switches to SID "#012", index
				// 12, overriding the SID parsed above.
				if(Util.isPatternInString(m_SQL, "\\{@#110@\\}") && !"#009".equals(m_SID)){
					m_SQL = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "", true);
					m_SQL = Util.deleteCRLF(m_SQL);
					m_SID  = "#012";
					m_SIDX = 12;
				}
			}
			
			// Template Decrypt
			if(!Util.isEmpty(m_Template))
				m_Template = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_Template));
			
			m_LOGTYPE = "310";
			// Builds a per-request unique file name from the requested name through Keys.
			m_UniqFileName = new Keys().getKey("P", m_FileName);
			v_ExportPath  = "EXPORT";
			
			// The WORK_TEMP option, when set, replaces the default "EXPORT" folder; execute builds
			// per-user paths as report path / this folder / UID.
			String tmp = (String)XMatrix.getOptionMap().get("WORK_TEMP");
			if(!Util.isEmpty(tmp)){
				v_ExportPath  = tmp;
			}
			// Reuses the SessionObject stored under the hashcode only for an existing session; a
			// new or absent session, or a missing attribute, gets a fresh object tagged with the
			// UID.
			if((m_HttpSession != null) && !m_HttpSession.isNew()){
				m_SessionObject = (SessionObject)m_HttpSession.getAttribute(m_HASHCODE);
				if(m_SessionObject == null){
					m_SessionObject = new SessionObject();
					m_SessionObject.setUID(m_UID);
				}
			}else{
				m_SessionObject = new SessionObject();
				m_SessionObject.setUID(m_UID);
			}
			
			// Registers the hashcode as a running long-term job; the cleanup case in execute and
			// Finish remove it again.
			XMatrix.LongtermJob.add(m_HASHCODE);
			
			if(XMatrix.DEBUG > 2){
				cloger.debug("[Export Param Initial] ");
				cloger.debug("Query : "+m_SQL);
				cloger.debug("Connection : "+m_CID);
				cloger.debug("Client : "+m_IPADDR);
				cloger.debug("SID : "+m_SID);
				cloger.debug("UID : "+m_UID);
				cloger.debug("MODULE : "+m_MODULE);
				cloger.debug("EXPORT FILE NAME : "+m_FileName);
				cloger.debug("XML Template : "+m_Template);
				cloger.debug("Sm_UniqFileName "+ m_UniqFileName);
			}
		}catch(Exception error){
			cloger.error(error);
		}
	}		

	/**
	 * Maps one key to its field and ignores unknown keys. Keys compare case-sensitively, so "uid"
	 * would not match "UID".
	 */
	public void setAttribute(String keys, String value){
		
		cloger.debug("Export.setAttribute  Key : "+keys+",  Value : "+value );
		
		if("UID".equals(keys)){
			
			// Only a nonempty UID is decrypted; an empty one leaves m_UID as it was.
			if(!Util.isEmpty(value))
				m_UID = m_Crypt.getDecrypt(value);
		} else if ("Connection".equals(keys)) {
			m_CID = value;
		} else if ("sqlText".equals(keys)) {
			m_SQL = value;
		} else if ("hashcode".equals(keys)) {
			m_HASHCODE = value;
		} else if ("fname".equals(keys)) {
			m_FileName = value;
		} else if ("template".equals(keys)) {
			m_Template = value;
		} else if ("attr1".equals(keys)) {
			m_ATTR1 = value;
		} else if ("attr2".equals(keys)) {
			m_ATTR2 = value;
		} else if ("attr3".equals(keys)) {
			m_ATTR3 = value;
		} else if ("userip".equals(keys)) {
			m_IPADDR = value;
		} else if ("module".equals(keys)) {
			m_MODULE = value;
		} else if ("SID".equals(keys)) {
			m_SID = value;
			// SID "#012" yields index 12; a one-character SID leaves m_SIDX unchanged, and a
			// nonnumeric rest throws NumberFormatException to the caller.
			if(m_SID.length() > 1){				
				m_SIDX = Integer.parseInt(m_SID.substring(1));
			}
		} else if ("RowDelimiter".equals(keys)) {
			m_RowDelimiter =  value;
		} else if ("ColDelimiter".equals(keys)) {
			m_ColDelimiter =  value;
		} else if ("TextEncoding".equals(keys)) {
			m_TextEncoding =  value;
		} else if ("isDdbugMode".equals(keys)) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text,
			// including null, gives false.
			m_IsDebugMode =  Boolean.valueOf(value);
		}
	}	
	
	/**
	 * Runs execute with mafno 0, so no response headers are set and no success text is written;
	 * the caller gets the export path or the literal "Export fail".
	 */
	public String getExportPath(){
		if(execute(0))
			return m_ExportPath;
		else
			return "Export fail";
	}
	
	/**
	 * Holds the last error set by execute: either the exception text or a message looked up by
	 * code.
	 */
	public String getErrorMessage(){
		return ErrorMessage;
	}

	/**
	 * Calls the inherited finalize() directly and swallows any Exception it throws.
	 */
	public void Finalize() throws Throwable{
		
		try {
			cloger.debug("Export Finalize");
			finalize();
		}catch (Exception e) {
	        //  Do Nothing
	    }
	}
	
	/**
	 * Returns true after a completed export or cleanup, and false when extraction or any later
	 * step fails. mafno 0 leaves the response headers and stream alone. Any other value sets
	 * content type and caching headers, fills the MATRIX header and binds m_Output to the response
	 * stream before the work starts.
	 */
	public boolean execute(int mafno){

		Connection  connect    = null;
		Connection  mtxconnect = null;
		Statement   stmt       = null;	
		
		int typeFlag = 0;
		
		try {
			cloger.debug("Export.execute Starting " + mafno);
			
			m_MAF = mafno;
			
			if(m_MAF != 0){

				// Picks the content type from an extension found after position 0. "report.xlsx"
				// already matches ".xls" and gets type 1, while a name with ".csv" at index 0
				// falls to 9.
				if(m_FileName.toLowerCase().indexOf(".xls") > 0)
					typeFlag = 1;
				else if(m_FileName.toLowerCase().indexOf(".xlsx") > 0)
					typeFlag = 1;
				else if(m_FileName.toLowerCase().indexOf(".csv") > 0)
					typeFlag = 2;
				else if(m_FileName.toLowerCase().indexOf(".pdf") > 0)
					typeFlag = 3;
				else
					typeFlag = 9;
				
				switch (typeFlag){
					
					case 1 :{
						m_RES.setContentType("application/vnd.ms-excel");
						break;
					}
					case 2 :{
						m_RES.setContentType("text/plain; charset="+XMatrix.WEB_RESPONSECHARSET);
						break;
					}
					case 3 :{
						m_RES.setContentType("application/pdf");
						break;
					}
					default :{
						m_RES.setContentType("application/octet-stream; charset="+XMatrix.WEB_RESPONSECHARSET);
						m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						break;
					}
				}
				
				// Over HTTPS the response is marked private instead of no-cache.
				if(XMatrix.WEB_PROTOCOL.equals("https://")){
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
				}else{
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma", "No-cache");
				}
				
				m_RES.setHeader("Expires", "-1;");

				m_Headers.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
				m_Headers.setResponseCharset(XMatrix.WEB_RESPONSECHARSET); 
				m_Headers.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
				m_Headers.setMafVersion(XMatrix.WEB_MAFVER);
				m_Headers.setLang(XMatrix.DBMS_LANG);
				m_Headers.setRequestEncrypt(String.valueOf(2));
				m_Headers.setFileEncrypt(String.valueOf(XMatrix.WEB_REPORTENCRYPT));
				m_Headers.setDBKind(String.valueOf(XMatrix.DBMS_DBKIND));
				m_Headers.setDnsName(XMatrix.WEB_DNSNAME);
				m_Headers.setReportMeta(String.valueOf(XMatrix.WEB_REPORTMETA));
				m_Headers.setConnectPriv(XMatrix.WEB_CONNECTPRIV);
				m_Headers.setNameRule(XMatrix.WEB_NAMERULE);
				m_Headers.setHeavyQuery(XMatrix.DBMS_HEAVYQUERY);
				m_Headers.setUpUrl(XMatrix.PATH_UPLOADURL);
				m_Headers.setDownUrl(XMatrix.PATH_DOWNLOADURL);
				m_Headers.setDoubleArch(String.valueOf(XMatrix.WEB_DOUBLEARCH));
				m_Headers.setCategoryUrl(XMatrix.WEB_CATEGORYURL);
				m_Headers.setAuthorityUrl(XMatrix.WEB_AUTHORITYURL);
				m_Headers.setFileExt(XMatrix.WEB_FILEEXT);
				m_Headers.setSchemaType(XMatrix.WEB_SCHEMATYPE);
				m_Headers.setWebImageUrl(XMatrix.WEB_IMAGEURL);
				m_Headers.setWebPageUrl(XMatrix.WEB_PAGEURL);
				m_Headers.setMyDocument(XMatrix.WEB_MYDOCUMENT);
				m_Headers.setMyDocument(XMatrix.WEB_MYORG);
				m_Headers.setRepOptions(XMatrix.REP_OPTIONS);
				m_Headers.setResponseEncrypt(String.valueOf(4));
				
				// Serializes all settings collected into m_Headers; the error paths set this
				// header again with result Error.
				m_RES.setHeader("MATRIX", m_Headers.getHeader());
				
				m_OUT = m_RES.getOutputStream();
				
				cloger.debug("m_OUT = "+m_OUT);

				m_Output.setOutput(m_OUT);
			}			
			
			// SID index 9 is a cleanup request. It invalidates the session object, drops the
			// session attribute, deletes this hashcode's export folder and removes the long-term
			// job. It then replies "<@s@>0" without opening any database, even after an error text
			// was written.
			switch(m_SIDX){
				case 9:
					try	{

						cloger.debug("Export(SID_Z009) kill ");
						
						m_SessionObject.invalidate();
						m_HttpSession.removeAttribute(m_HASHCODE);
						// The folder is only deleted when isWithin confirms it lies strictly below
						// the user's export folder.
						String userPath = XMatrix.PATH_REPORTPATH+File.separator+v_ExportPath+File.separator+m_UID;
						String expPath = userPath+File.separator+m_HASHCODE;
						try{
							if(isWithin(userPath, expPath))
								Util.deleteAllPath(expPath);
						}catch(Exception e){}
						
						cloger.debug("Export(SID_Z009) kill  : Delete Export File");
					} catch (Exception error) {
						cloger.error(error);
						m_Headers.setResult("Error");
						m_RES.setHeader("MATRIX", m_Headers.getHeader());
						m_Output.write("<@e@>1" + error.getMessage());
					}
		
					try{
						XMatrix.LongtermJob.remove(m_HASHCODE);
					}catch(Exception e){}
					
					m_Output.write("<@s@>0");
				  return true;
			}

			// The default connection is used to read the metadata for m_CID; a failed lookup
			// becomes an exception handled by the outer catch.
			mtxconnect = m_Generator.getConnectionDefault();
						
			if(!m_DbmsInfo.getDatabaseInfo(m_CID, mtxconnect))
				throw (new Exception(m_DbmsInfo.getErrorMessage()));
			
			// For new-style SQL, ExtractSQL rewrites m_SQL and yields paging parameters and a
			// remote-forwarding flag. Any failure here returns false directly, skipping the outer
			// catch's header and folder cleanup but still running finally.
			if("E".equals(m_NewSqlType)){
				
				cloger.debug("[New Execution] Extract query start");
				
				boolean m_ConMeta = false;
				
				ExtractSQL extractSql = new ExtractSQL();
				
				try {
					
					m_SQL = extractSql.extractSQL(mtxconnect, m_SQL, m_REQ);
					
					m_Paging = extractSql.getPageParam();
					
					m_ConMeta = extractSql.getConnectMeta();
					
					// When forwarding is requested, the rewritten SQL is posted as text/xml to
					// PATH_METACUBEURL and the remote reply is copied to the response in
					// 102400-byte chunks; processing then continues below.
					if(m_ConMeta){
						
						String target = XMatrix.PATH_METACUBEURL;
						
						cloger.debug("[New Execution]Service Forwarding to Remote Domain   URL : "+target);
						
						java.net.URL url = null;
						DataOutputStream      dos = null;
				        OutputStreamWriter    wr = null;
						InputStream           is = null;
						
						// HTTPS and plain HTTP use separate connection classes; only the HTTP
						// branch disables caches and checks for a null input stream.
						if(target.toLowerCase().indexOf("https://") >= 0){

				            url                = new URL(target);
				            HttpsURLConnection urlConnection  = (HttpsURLConnection)url.openConnection();
							
				            cloger.debug("Remote server SSL connected");
							
					        urlConnection.setRequestMethod("POST");
					        urlConnection.setDoOutput(true);
							urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
							urlConnection.setRequestProperty("Content-Type", "text/xml;charset="+XMatrix.WEB_REQUESTCHARSET);
							
							wr = new OutputStreamWriter(urlConnection.getOutputStream());						    
							wr.write(m_SQL);
							wr.flush();

							is  = urlConnection.getInputStream();
							
							m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
							m_RES.setContentType("text/xml");
								
							OutputStream output = m_RES.getOutputStream();
							byte[] buffer = new byte[102400];
							try {
								int length = 0;
								// read returns -1 at end of stream; a zero-length read also ends
								// the copy because the loop needs a positive count.
								while((length = is.read(buffer)) > 0) {
									output.write(buffer, 0, length);
								}
							} catch(Exception e) {
								cloger.error (e);
							} finally {
								// Both streams are closed even when the copy fails; close errors
								// are ignored.
								try {output.close();} catch (IOException e) {}
								try {is.close();} catch (IOException e) {}
							}
						}else{
							url = new URL(target);
				            HttpURLConnection urlConnection  = (HttpURLConnection)url.openConnection();
							
				            cloger.debug("Remote server connected");
							
					        urlConnection.setRequestMethod("POST");
							urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
							urlConnection.setRequestProperty("Content-Type", "text/xml;charset="+XMatrix.WEB_REQUESTCHARSET);
							
							urlConnection.setUseCaches(false);
							urlConnection.setDoInput(true);
							urlConnection.setDoOutput(true);
							dos = new DataOutputStream(urlConnection.getOutputStream());						    
						    dos.writeBytes(m_SQL);
						    dos.flush();
						    dos.close();
					
						    is = urlConnection.getInputStream();
					
							if(is == null){
								throw (new Exception("Servlet call error, Check Address "));
							}
							
							m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
							m_RES.setContentType("text/xml");
					
							OutputStream output = m_RES.getOutputStream();
							byte[] buffer = new byte[102400];
							try {
								int length = 0;
								while((length = is.read(buffer)) > 0) {
									output.write(buffer, 0, length);
								}
							} catch(Exception e) {
								cloger.error (e);
							} finally {
								try {output.close();} catch (IOException e) {}
								try {is.close();} catch (IOException e) {}
							}
						}
					}
					
					// A procedure whose SQL contains "call" in any letter case switches to SID
					// "#012", index 12, with the marker and line breaks stripped, as in
					// setInitialize.
					if(extractSql.getSqlType().equals("Procedure")){
						
						if(m_SQL.toLowerCase().indexOf("call") > -1){
		
							m_SID  = "#012";			
							m_SIDX = 12;
							m_SQL  = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "" , true);
							m_SQL  = Util.deleteCRLF(m_SQL);							
						}
					}					
					
				} catch (Exception error){
					ErrorMessage = error.getMessage();
					return false;
				}
				
				cloger.debug("[New Execution] Extract query end  ");
			}
			
			// With masking enabled and a connection description present, an approved user may be
			// moved to another connection named in a RECONNECT tag. An unapproved user gets
			// masking tables when the description carries USE_MASKING.
			if(XMatrix.SVR_USEMASKING && !Util.isEmpty(m_DbmsInfo.getDbmsDesc())){
				
				if (checkApproval()){
					cloger.debug("Approval Yes ");
					
					String desc = m_DbmsInfo.getDbmsDesc();
					
					if(m_DbmsInfo.getDbmsDesc().indexOf("[[RECONNECT:")> -1){

						cloger.debug("Old Connection Code : "+m_CID);
						
						// The two replacements below remove a leading "|[[RECONNECT:" and the
						// closing "]]", so an extracted "|[[RECONNECT:ABC1]]" leaves m_CID "ABC1".
						m_CID = Util.getPatternFromSrc(desc, "[\\[][\\[][R][E][C][O][N][N][E][C][T][:][A-Z0-9]{1,50}[\\]][\\]]", "|");
						m_CID = m_CID.replaceAll("[\\|][\\[][\\[][R][E][C][O][N][N][E][C][T][:]", "");
						m_CID = m_CID.replaceAll("[\\]][\\]]", "").trim();
						
						cloger.debug("New Connection Code : "+m_CID);
						
						// The new code must resolve through getDatabaseInfoMap, or the export
						// fails with that lookup's message.
						if(!m_DbmsInfo.getDatabaseInfoMap(m_CID))
							throw (new Exception(m_DbmsInfo.getErrorMessage()));
					}
					
					m_UseMaskingTable = false;
				} else {
					cloger.debug("Approval No ");
					if(m_DbmsInfo.getDbmsDesc().indexOf("[[USE_MASKING]]") > -1){
						m_UseMaskingTable = true;
					}
				}
			}
			
			// The USE_DBSECURITY tag turns on both the security table flag and m_UseSec.
			if(XMatrix.EXT_USEDBSECURITY && !Util.isEmpty(m_DbmsInfo.getDbmsDesc())){
				
				if(m_DbmsInfo.getDbmsDesc().indexOf("[[USE_DBSECURITY]]") > -1){
					m_UseDBSecurityTable = true;
					m_UseSec = true;
				}
			}			
			
			// Connection code MTXRPTY takes the default connection, and its query below runs on
			// mtxconnect.
			if(m_CID.equals("MTXRPTY")){
				connect    = m_Generator.getConnectionDefault();
			}else{

				// SID index 1000 connects by the DBMS code read from the metadata rather than by
				// m_CID.
				if(m_SIDX == 1000){
					connect = m_Generator.getConnection(m_DbmsInfo.getDbmsCode(), m_UID);
				}else{
					connect = m_Generator.getConnection(m_CID, m_UID);
				}
				
				cloger.debug("Webquery : TARGET Connection Pointer = " +connect);
				if(connect == null){
					throw (new Exception(m_Generator.getErrorMessage()));
				}
			}

			if(m_CID.equals("MTXRPTY")){
				executeQuery(mtxconnect);
			}else{
				executeQuery(connect);
			}
			
			// Backslashes become forward slashes so the path returned to the client uses one
			// separator.
			m_ExportPath = m_ExportPath.replaceAll("\\\\", "/");
			
			cloger.debug("ExportPath : "+m_ExportPath);
			
			// Only runs with a nonzero mafno write the success text "<@s@>0<@s@>" followed by the
			// path.
			if(m_MAF != 0)
				m_Output.write("<@s@>0<@s@>"+m_ExportPath);
			
		} catch (Exception error) {
			// An ErrorMessage set earlier is kept; otherwise debug mode exposes the exception text
			// and normal mode uses the message for ERR02027.
			if(Util.isEmpty(ErrorMessage)){
				if (XMatrix.DEBUG > 2 || m_IsDebugMode)	{
					ErrorMessage = error.getMessage();
				}else{
					ErrorMessage = m_Message.getMessage("ERR02027");	
				}
			}
			
			cloger.error("Export execute Error");
			cloger.error(error);
			
			m_Headers.setResult("Error");
			m_RES.setHeader("MATRIX", m_Headers.getHeader());
			
			try{
				m_Output.write("<@e@>" + ErrorMessage);
			}catch(Exception e){}

			// Removes this request's partial export folder under the user's folder, guarded by
			// isWithin; deletion errors are ignored.
			String expPath = XMatrix.PATH_REPORTPATH+File.separator+v_ExportPath+File.separator+m_UID;

			try{
				if(isWithin(expPath, expPath+File.separator+m_HASHCODE))
					Util.deleteAllPath(expPath+File.separator+m_HASHCODE);
			}catch(Exception e){}
			
			return false;
		
		} finally{
			
			cloger.debug("Export.execute Ending ");
			
			// Each close sits in its own try so one failure does not stop the others.
			try{ if(stmt != null) stmt.close(); stmt = null;} catch(Exception e) {}
			try{ if(connect != null) connect.close(); connect = null;} catch (Exception e) {}
			try{ if(mtxconnect != null) mtxconnect.close(); mtxconnect = null;} catch (Exception e) {}
			
			// After every run, success or failure, the session object is invalidated and its
			// session attribute dropped; errors from the first two steps are ignored.
			if(m_SessionObject != null){
				try{m_SessionObject.invalidateSuccess(connect.toString());}catch(Exception e){}
				try{m_HttpSession.removeAttribute(m_HASHCODE);}catch(Exception e){}
				m_SessionObject.invalidate();
			}
			
            // Deletes the shared temporary path after every run; failures are ignored.
            try{Util.deleteTmpPath();}catch(Exception e){}
		}
		return true;
	}	
			 
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. Base
	 * /r/EXPORT/u with path /r/EXPORT/u/h1 gives prefix /r/EXPORT/u/ and true. An empty hashcode
	 * resolves to the base itself and fails the length test, and a path leaving the base fails the
	 * prefix test.
	 */
	private static boolean isWithin(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}

	public void Finish(boolean isok, String message) {	
		
		try {			
			
			cloger.debug("ISOK = "+ isok + ", Message = "+ message);
			
			if(isok == false){
				cloger.debug("m_OUT = "+m_OUT);
				if(m_OUT == null){
					if(XMatrix.WEB_PROTOCOL.equals("https://")){
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-control", "private");
						m_RES.setHeader("Pragma", "private");
						m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						m_RES.setHeader("Expires", "-1;");					
					}else{
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-Control", "no-cache");
						m_RES.setHeader("Pragma", "No-cache");
						m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						m_RES.setHeader("Expires", "-1;");
					}
					m_OUT = m_RES.getOutputStream();
				}
				
				// getBytes without a charset uses the platform default encoding.
				m_OUT.write( new StringBuilder("<@e@>").append(message).toString().getBytes());
			}

		} catch (Exception error) {
			cloger.error("Export Finish  Error : "+ error.getMessage());
		}finally{
			try{if(m_OUT != null) m_OUT.close(); m_OUT =  null;} catch (Exception e) {}
			String expPath = XMatrix.PATH_REPORTPATH+File.separator+v_ExportPath+File.separator+m_UID;
			try{XMatrix.LongtermJob.remove(m_HASHCODE);}catch(Exception e){}
		}		
	}	
}
