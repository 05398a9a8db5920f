/*
 * Serves an export request over the servlet response: execute picks a content type from the
 * requested file name's extension, sends a MATRIX header built from XMatrix settings, and then
 * takes one of two paths. Service index 9 ends the session and deletes the user's export files;
 * any other request resolves the target database, may rewrite the SQL through ExtractSQL and
 * stream a remote XML reply, applies approval and masking rules, runs executeQuery and writes the
 * export path. Results and errors go to m_Output as text prefixed with "<@s@>" or "<@e@>". Finish
 * reports a failure, opening the response stream itself if execute never did, and always closes
 * it.
 */
package com.gallarel.core;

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

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request fields read here, such as m_FileName, m_SIDX, m_CID, m_UID and m_SQL, belong to
 * ExportDAO, which the constructor builds from the request and response; execute reads them and,
 * in the SQL and reconnect steps, overwrites some of them.
 */
public class Export extends ExportDAO implements Serializable
{
	private static final long serialVersionUID = 4L;
	
	public Export (HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		super(req, res);
	}
	
	public String getErrorMessage()
	{
		return this.ErrorMessage;
	}
	
	/**
	 * Returns true only when target's canonical path lies strictly below base's. The trailing
	 * separator stops a sibling such as /r/EXPORT/u1x from matching base /r/EXPORT/u1, and the
	 * length check rejects base itself.
	 */
	private boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
	}
	
	/**
	 * Calls Object.finalize on this instance directly and swallows any Exception it throws; other
	 * Throwables still propagate through the throws clause.
	 */
	public void Finalize() throws Throwable
	{
		try {
			this.cloger.debug("Export Finalize");
			this.finalize();
		}
		catch (Exception ex) {
		}    	
	}	
	
	/**
	 * Returns true on success and after the index 9 teardown, and false when ExtractSQL fails or
	 * any exception is caught. In the catch path, ErrorMessage is kept if already set. Otherwise
	 * it becomes the ERR02027 message text when XMatrix.DEBUG is at most 2 and debug mode is off,
	 * or the exception message when not.
	 */
	public boolean execute(int mafno)
	{
		Connection connect = null;
		Connection mtxconnect = null;
		Statement stmt = null;

		try
		{
			this.cloger.debug("Export.execute" + " Starting ");	
			this.m_MAF = mafno;
			// A zero mafno skips only the content-type and cache headers; the MATRIX header and
			// all later steps still run.
			if (this.m_MAF != 0)
			{			
				int typeFlag = 0;
			
				// The first matching test wins and the extension may appear anywhere after the
				// first character, so a name such as a.xls.txt is typed as Excel (1), while a name
				// with none of the four extensions falls to 9.
				if (this.m_FileName.toLowerCase().indexOf(".xls") > 0)
					typeFlag = 1;
				else if (this.m_FileName.toLowerCase().indexOf(".xlsx") > 0)
					typeFlag = 1;
				else if (this.m_FileName.toLowerCase().indexOf(".csv") > 0)
					typeFlag = 2;				
				else if (this.m_FileName.toLowerCase().indexOf(".pdf") > 0)
					typeFlag = 3;				
				else
					typeFlag = 9;				

	  	   		switch(typeFlag)
	  	   		{
	  	   		case 1 :	//EXCEL
	  	   			this.m_RES.setContentType("application/vnd.ms-excel");
	  	   			break;
	  	   		case 2 :
	  	   			this.m_RES.setContentType("text/plain; charset=" + XMatrix.WEB_RESPONSECHARSET);
	  	   			break;
	  	   		case 3 :
	  	   			this.m_RES.setContentType("application/pdf");
	  	   			break;
	  	   		default :			
	  	   			this.m_RES.setContentType("application/octet-stream; charset=" + XMatrix.WEB_RESPONSECHARSET);
	  	   			this.m_RES.setHeader("Content-Transfer-Encoding", "binary;");
	    			break;
	  	   		}
	  	   			
		        // Over HTTPS the response is marked private instead of no-cache; both branches
		        // then send the same Expires value.
		        if (XMatrix.WEB_PROTOCOL.equals("https://")){
					this.m_RES.setHeader("Cache-control", "private");
					this.m_RES.setHeader("Pragma", "private");
				}
				else{
					this.m_RES.setHeader("Cache-Control", "no-cache");
					this.m_RES.setHeader("Pragma", "No-cache");
				}
				this.m_RES.setHeader("Expires", "-1;");					
			}			
			
			//--------------------------------------------------------------
			// Response Header Setting
			//--------------------------------------------------------------
			this.m_Headers.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
			this.m_Headers.setResponseCharset(XMatrix.WEB_RESPONSECHARSET);
			this.m_Headers.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
			this.m_Headers.setMafVersion(XMatrix.WEB_MAFVER);
			this.m_Headers.setLang(XMatrix.DBMS_LANG);
			this.m_Headers.setRequestEncrypt(String.valueOf(2));	
			this.m_Headers.setFileEncrypt(String.valueOf(XMatrix.WEB_REPORTENCRYPT));
			this.m_Headers.setDBKind(String.valueOf(XMatrix.DBMS_DBKIND));
			this.m_Headers.setDnsName(XMatrix.WEB_DNSNAME);
			this.m_Headers.setReportMeta(String.valueOf(XMatrix.WEB_REPORTMETA));
			this.m_Headers.setConnectPriv(XMatrix.WEB_CONNECTPRIV);
			this.m_Headers.setNameRule(XMatrix.WEB_NAMERULE);
			this.m_Headers.setHeavyQuery(XMatrix.DBMS_HEAVYQUERY);
			this.m_Headers.setUpUrl(XMatrix.PATH_UPLOADURL);
			this.m_Headers.setDownUrl(XMatrix.PATH_DOWNLOADURL);
			this.m_Headers.setDoubleArch(String.valueOf(XMatrix.WEB_DOUBLEARCH));
			this.m_Headers.setCategoryUrl(XMatrix.WEB_CATEGORYURL);
			this.m_Headers.setAuthorityUrl(XMatrix.WEB_AUTHORITYURL); 
			this.m_Headers.setFileExt(XMatrix.WEB_FILEEXT);
			this.m_Headers.setSchemaType(XMatrix.WEB_SCHEMATYPE); 
			this.m_Headers.setWebImageUrl(XMatrix.WEB_IMAGEURL);
			this.m_Headers.setWebPageUrl(XMatrix.WEB_PAGEURL);
			this.m_Headers.setMyDocument(XMatrix.WEB_MYDOCUMENT);
			this.m_Headers.setMyDocument(XMatrix.WEB_MYORG);
			this.m_Headers.setRepOptions(XMatrix.REP_OPTIONS);
			this.m_Headers.setResponseEncrypt(String.valueOf(4));
			
			// All headers, including MATRIX, must be set before getOutputStream and the first
			// write, because headers set after the response is committed are ignored. The error
			// paths re-send MATRIX with the result set to Error, which only reaches the client if
			// nothing has been flushed yet.
			this.m_RES.setHeader("MATRIX", this.m_Headers.getHeader());			
			this.m_OUT = this.m_RES.getOutputStream();
			this.cloger.debug("m_OUT = " + m_OUT);
			// m_Output wraps the servlet stream, so every later m_Output.write goes straight to
			// the client.
			this.m_Output.setOutput(this.m_OUT);
			
			switch (this.m_SIDX)
			{
			// Index 9 is a teardown that never touches a database. If the session steps throw, the
			// error is written and "<@s@>0" is still written after it.
			case 9 :
				String tmpPath = null;
				String expPath = null;
				try
				{
					this.cloger.debug("Export(SID_Z009)" + " kill ");	
					//세션 종료
					this.m_SessionObject.invalidate();	
					this.m_HttpSession.removeAttribute(this.m_HASHCODE );

					// Both paths sit under PATH_REPORTPATH/EXPORT/<m_UID>; for example, UID u1 and
					// file r.xls give .../EXPORT/u1/r.xls and .../EXPORT/u1/tmp.
					expPath = XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + this.m_UID + File.separator + this.m_FileName;
					tmpPath = XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + this.m_UID + File.separator + "tmp";
					
					//tmp directory에 파일 삭제
					try{
						// Each delete swallows its own failure, so a missing tmp folder does not
						// stop the export file's deletion.
						this.deletePath(tmpPath);
					}catch(Exception ex){}
										
					//Export 파일 삭제
					try{
						File expBase = new File(XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + this.m_UID);
						// m_FileName comes from the request, so the file is deleted only if its
						// resolved path stays inside the user's folder; a name like ../other/x.xls
						// resolves outside it and is skipped.
						if (this.isInsideFolder(expBase, new File(expPath)))
							this.deletePath(expPath);
					}catch(Exception ex){}
					this.cloger.debug("Export(SID_Z009)" + " kill "  + " : Delete Export File");
				}
				catch (Exception ex) {
					this.cloger.error(ex);
					m_Headers.setResult("Error");
					this.m_RES.setHeader("MATRIX", this.m_Headers.getHeader());
					this.m_Output.write("<@e@>1" + ex.getMessage());					
				}

				this.m_Output.write("<@s@>" + "0");
				return true;
			}
			
			//-----------------------------------------------------------------------------
			// Database Target's Info
			//-----------------------------------------------------------------------------
			mtxconnect = this.m_Generator.getConnectionDefault();
		
			// Loads the connection record for m_CID over the default connection; its description
			// and DBMS code drive the masking and connection choices below.
			if(!this.m_DbmsInfo.getDatabaseInfo(this.m_CID, mtxconnect))
				throw new Exception(this.m_DbmsInfo.getErrorMessage());
			
			//New Sql Type
			if ("E".equals(this.m_NewSqlType)) {

				// For new SQL type E, ExtractSQL rewrites m_SQL and supplies paging. Any failure
				// in this block returns false with ErrorMessage set, before the outer catch, so no
				// "<@e@>" text or Error header is written for it.
				this.cloger.debug("[New Execution] Extract query start");

				boolean m_ConMeta = false;
				ExtractSQL extractSql = new ExtractSQL();
				try {
					this.m_SQL = extractSql.extractSQL(mtxconnect, this.m_SQL, this.m_REQ);
					this.m_Paging 	= extractSql.getPageParam();
					m_ConMeta = extractSql.getConnectMeta();
					
					// When ExtractSQL flags a meta connection, m_SQL is POSTed as text/xml to
					// PATH_METACUBEURL and the remote reply is copied to the response in
					// 102400-byte chunks. The response stream is closed afterwards, yet execution
					// continues to the procedure check and executeQuery.
					if (m_ConMeta)
					{
						String target = XMatrix.PATH_METACUBEURL;
				    	this.cloger.debug("[New Execution]Service Forwarding to Remote Domain   URL : " + target);
						
				    	OutputStreamWriter	wr 			= null;
						InputStream 		servletin 	= null;				

						// The HTTPS choice is a substring test on the lower-cased URL. Both
						// branches send the same POST and copy the reply; the plain branch also
						// disables caching and closes its request stream.
						if (target.toLowerCase().indexOf("https://") >= 0)
						{
						    URL url = new URL(target);
						    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
						    this.cloger.debug("Remote server SSL connected");
						    urlConnection.setRequestMethod("POST");
						    urlConnection.setDoOutput(true);
						    urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
						    urlConnection.setRequestProperty("Content-Type", "text/xml;" + "charset=" + XMatrix.WEB_REQUESTCHARSET);
						    
							wr 		= new OutputStreamWriter(urlConnection.getOutputStream());
							wr.write(this.m_SQL);
							wr.flush();

							servletin = urlConnection.getInputStream();
							
							//------------------------------------------------------------------------------------------
							// Result XML Reading and Delivery
							//------------------------------------------------------------------------------------------
							this.m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
							this.m_RES.setContentType("text/xml");

							OutputStream out = this.m_RES.getOutputStream();
							byte[] bytes = new byte[102400];
							int n = 0;
							
							try {
								// read returns -1 at end of stream, and the loop also stops on a
								// zero-byte read. Copy errors are logged, not rethrown, and both
								// streams are then closed.
								while ((n = servletin.read(bytes)) > 0) {
									out.write(bytes, 0, n);
								}
							}
							catch (Exception ex) {
								cloger.error(ex);
							}
							finally {
								try {
									out.close();
								}
								catch (IOException ex) {
								}
							
								try {
									servletin.close();
								}
								catch (IOException ex) {
								}
							}
						}
						else
						{
							URL url = new URL(target);
					    	HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
					    	this.cloger.debug("Remote server connected");

							urlConnection.setRequestMethod("POST");
							urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
							urlConnection.setRequestProperty("Content-Type", "text/xml;" + "charset=" + XMatrix.WEB_REQUESTCHARSET);
							urlConnection.setUseCaches(false);
							urlConnection.setDoInput(true);
							urlConnection.setDoOutput(true);       

							//전송 방식이 POST인 경우에는 반드시 요청 파라미터를 Output Stream에 출력을 해야 한다.
							DataOutputStream dos = null;      
							dos = new DataOutputStream(urlConnection.getOutputStream());         
							dos.writeBytes(this.m_SQL);               
							dos.flush();         
							dos.close();         

							servletin = urlConnection.getInputStream();	            		
							
							if(servletin == null)         
								throw new Exception("Servlet call error, Check Address ");   
					                 
							this.m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
							this.m_RES.setContentType("text/xml");

							OutputStream out = this.m_RES.getOutputStream();

							byte[] bytes = new byte[102400];
							int n = 0;

							try {
								while ((n = servletin.read(bytes)) > 0) {
									out.write(bytes, 0, n);
								}
							}
							catch (Exception ex) {
								cloger.error(ex);
							}
							finally {
								try {
									out.close();
								}
								catch (IOException ex) {
								}
								
								try {
									servletin.close();
								}
								catch (IOException ex) {
								}
							}
						}	
					}

					// A Procedure whose SQL contains "call" is rerouted to service #012 (index
					// 12). The {@#110@} marker is removed and the SQL is passed through
					// Util.deleteCRLF before execution.
					if(extractSql.getSqlType().equals("Procedure") && this.m_SQL.toLowerCase().indexOf("call")>-1){
						this.m_SID = "#012";
						this.m_SIDX = 12;
						this.m_SQL = Util.replacePatternToOther(this.m_SQL, "\\{@#110@\\}", "", true);
						this.m_SQL = Util.deleteCRLF(this.m_SQL);
					}
					
				} catch (Exception e) {
					this.ErrorMessage = e.getMessage();
					return false;
				}
				
				this.cloger.debug("[New Execution] Extract query end  ");
			}
			// Masking rules apply only when SVR_USEMASKING is on and the connection has a
			// description. An approved request turns masking off and may switch connections
			// through a [[RECONNECT:CODE]] tag. An unapproved request turns masking on only if the
			// description contains [[USE_MASKING]].
			if (XMatrix.SVR_USEMASKING && !Util.isEmpty(this.m_DbmsInfo.getDbmsDesc())) {

				boolean bo = this.checkApproval();
				if (bo) {
					this.cloger.debug("Approval Yes ");
					String desc = this.m_DbmsInfo.getDbmsDesc();

					if (this.m_DbmsInfo.getDbmsDesc().indexOf("[[RECONNECT:") > -1) {
						this.cloger.debug("Old Connection Code : " + this.m_CID);
						// The regex matches "[[RECONNECT:" followed by 1 to 50 uppercase letters
						// or digits and "]]". The replacements strip the "|" separator with that
						// prefix and the closing brackets, so a tag [[RECONNECT:DB02]] yields
						// DB02, whose record is then reloaded.
						this.m_CID = Util.getPatternFromSrc(desc, "[\\[][\\[][R][E][C][O][N][N][E][C][T][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
								.replaceAll("[\\|][\\[][\\[][R][E][C][O][N][N][E][C][T][:]", "").replaceAll("[\\]][\\]]", "").trim();
						this.cloger.debug("New Connection Code : " + this.m_CID);

						if (!this.m_DbmsInfo.getDatabaseInfoMap(this.m_CID))
							throw new Exception(this.m_DbmsInfo.getErrorMessage());
					}
					this.m_UseMaskingTable = false;
				}
				else {
					this.cloger.debug("Approval No ");
					if (this.m_DbmsInfo.getDbmsDesc().indexOf("[[USE_MASKING]]") > -1) {
						this.m_UseMaskingTable = true;					
					}
				}
			}		
			if (this.m_CID.equals("MTXRPTY"))					// Default Database
				connect = this.m_Generator.getConnectionDefault();
			else
			{
				// For index 1000 the connection is opened from the record's DBMS code instead of
				// m_CID; both are looked up under the user's m_UID.
				if(this.m_SIDX == 1000) 
					connect = this.m_Generator.getConnection(this.m_DbmsInfo.getDbmsCode(), this.m_UID);
				else
					connect = this.m_Generator.getConnection(this.m_CID, this.m_UID);
				
				this.cloger.debug("Webquery : TARGET Connection Pointer = "  + connect);
				
				if (connect == null)
					throw new Exception(this.m_Generator.getErrorMessage());
			}

			// MTXRPTY queries run on the connection that loaded the record; every other code runs
			// on the target connection checked for null above.
			if (this.m_CID.equals("MTXRPTY"))
				this.executeQuery(mtxconnect);										
			else
				this.executeQuery(connect);
			
			// Backslashes become slashes, so C:\r\a.xls is sent as "<@s@>0<@s@>C:/r/a.xls".
			this.m_ExportPath = this.m_ExportPath.replaceAll("\\\\","/");
			this.m_Output.write("<@s@>" + "0" + "<@s@>" + this.m_ExportPath);				

		}
		catch (Exception ex) {
			if (Util.isEmpty(this.ErrorMessage))
			{
				if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
					this.ErrorMessage = this.m_Message.getMessage("ERR02027");
				else	
					this.ErrorMessage = ex.getMessage();
			}

			this.cloger.error("Export execute Error");
			this.cloger.error(ex);
			m_Headers.setResult("Error");
			this.m_RES.setHeader("MATRIX", this.m_Headers.getHeader());

			try {								
				// Writing the error body can itself fail, for example after the remote copy has
				// closed the stream, so that failure is swallowed before false is returned.
				this.m_Output.write("<@e@>" + ex.getMessage());
			}
			catch (Exception ex1) {
			}
			
			this.m_Loger.setAttr2("Export Error" + ex.getMessage());
			return false;
		}
		finally {
			
			// Runs on every return, including the index 9 and ExtractSQL returns; each connection
			// is closed in its own try, so one failed close does not skip the other.
			this.cloger.debug("Export.execute" + " Ending ");
			try { if (stmt != null) stmt.close(); stmt = null;	} 	catch (Exception ex) {}
			try { if (connect != null) connect.close(); connect = null; } catch (Exception ex) {}		
			try { if (mtxconnect != null) mtxconnect.close(); mtxconnect = null; } catch (Exception ex) {}
			
			// Session Object 정리
			try {this.m_SessionObject.invalidateSuccess(connect.toString()); }  catch (Exception ex) {}
			try {this.m_HttpSession.removeAttribute(this.m_HASHCODE);}  catch (Exception ex) {}
			if (this.m_SessionObject == null)
				this.m_SessionObject.invalidate();
		}	
		return true;
	}
		
	/**
	 * Does nothing visible when isok is true apart from closing the stream. When isok is false and
	 * execute never opened the stream, it sets octet-stream and cache headers itself before
	 * opening it. The message is encoded with the platform default charset. The stream is closed
	 * in every case, so Finish must be the last call on the response.
	 */
	public void Finish(boolean isok, String message)
	{
		try {
			this.cloger.debug("ISOK = " + isok + ", Message = " + message);
			
			if (!isok)
			{
				this.cloger.debug("m_OUT = " + m_OUT);
				if (this.m_OUT == null)
				{
			        if (XMatrix.WEB_PROTOCOL.equals("https://")){
						this.m_RES.setContentType("application/octet-stream");
						this.m_RES.setHeader("Cache-control", "private");
						this.m_RES.setHeader("Pragma", "private");
						this.m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						this.m_RES.setHeader("Expires", "-1;");	
					}
					else{
						this.m_RES.setContentType("application/octet-stream");
						this.m_RES.setHeader("Cache-Control", "no-cache");
						this.m_RES.setHeader("Pragma", "No-cache");
						this.m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						this.m_RES.setHeader("Expires", "-1;");
					}
					
					this.m_OUT = this.m_RES.getOutputStream();
				}				
				
				this.m_OUT.write(("<@e@>" + message).getBytes());
			}
		}
		catch (Exception ex) {
			this.cloger.error("Export Finish " + " Error : " + ex.getMessage());
		}
		finally {
			try { if (this.m_OUT != null) this.m_OUT.close(); this.m_OUT = null; } catch (Exception ex) {}	
		}
	}
}
