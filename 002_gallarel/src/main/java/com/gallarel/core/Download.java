/*
 * Serves one downloadable item as an HTTP response: a report file under the report path, a
 * database blob, or a log file, chosen by m_Flag. execute() blocks some paths and sources,
 * resolves the source path through the inherited DownloadDAO queries, and optionally checks the
 * user's rights. It then sets the content type, cache and custom headers and streams the bytes,
 * either whole, in chunks, or as a byte range. The caller then runs Finish(), which writes an
 * error marker on failure, deletes the temporary file for flag 10, and closes the output. Both
 * methods share m_OUT, ErrorMessage and m_ResourceNo, which execute() may overwrite with a
 * decrypted or path-adjusted value.
 */
package com.gallarel.core;

import com.gallarel.admin.auth.ReportAuth;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.DownloadDAO;
import com.gallarel.outer.ConnectionTool;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Request and response state (m_REQ, m_RES, m_OUT, m_Flag and the other m_ fields) is not declared
 * here and comes from the superclass chain.
 */
public class Download extends DownloadDAO {

	/**
	 * Only used when XMatrix.WEB_OUTERTOOL is true, to replace the resolved file path.
	 */
	ConnectionTool m_Tool = new ConnectionTool();
	
	public Download(HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(req,res);
	}

    /**
     * get error message
     * @return String
     */
	public String getErrorMessage() {
		// Holds the reason for the last failure. execute() or Finish() sets it, and callers read
		// it after execute() returns false.
		return ErrorMessage;
	}

    /**
     * 헤더 값 설정
     * @param zipcode String
     */
	private void setHeader(String zipcode) {
		
		// With zipcode "0" the value is "<@meta&ver=V&fileencrypt=0&resencrypt=0&@>", where V is
		// XMatrix.DBMS_VERSION.
		String header = null;
		// 헤더 설정 부분 Start
		header  = "<@meta&ver=" + XMatrix.DBMS_VERSION + "&" 
				+ "fileencrypt=" + zipcode + "&" 
				+ "resencrypt=" + zipcode + "&" 
				+ "@>";
		cloger.debug("Header = " + header);
		
		// The same string goes into two headers. It must be set before body bytes commit the
		// response, or the container ignores it.
		m_RES.setHeader("MATRIX", header);
		m_RES.setHeader("download", header);
		
		// 헤더 설정 부분 End
	}

    /**
     * 파일을 다운로드 한다.
     * @return boolean
     */
	public boolean execute() {

		// info[0] is the path relative to PATH_REPORTPATH, info[1] is the code passed to
		// setHeader, and info[2] is a name that must be non-empty before streaming.
		String[] info = null;
		
		Connection connect = null;
		String path = null;
		String fname = null;

		FileInputStream input = null;
		File file = null;
		StringReader sr = null;
		byte[] buffer = null;
		byte[] bytes = null;
		
		int length = 0;
		int totallength = 0;
		int readlength = 0;
		int readsize = 0;		
		// Stays -1 unless authCheck runs. Later, any value below 1 rejects flags 0, 1, 2, 4 and 7
		// when a user id is present.
		int authNo = -1;
		String isAdmin = null;
		
		try {
			cloger.debug("Download Start ... : resource no = " + m_ResourceNo + ", Flag : " + m_Flag);
			
			// Rejects any resource number containing "../" or "..\" before any path is built. The
			// regex "[.][.][\\\\]" matches a literal backslash.
			if (Util.isPatternInString(m_ResourceNo, "[.][.]/") || Util.isPatternInString(m_ResourceNo, "[.][.][\\\\]")) {
				ErrorMessage = "Access denied.";
				cloger.error("ErrorMessage = " + ErrorMessage);
				return false;
			}
			
			// admin수행여부를 체크하는 부분 
			// admin, logmanage, addResourceForce, 중 파라미터에 jar 가 포함된 것만 인증을 거치도록 한다.
			if (XMatrix.DBMS_VERSION > 7) {
				// getSession(false) never creates a session. A missing session counts as
				// non-admin.
				HttpSession session = m_REQ.getSession(false);
				if (m_Flag == 9 || m_Flag == 10 || m_Flag == 20) {
					if (session != null) {
						isAdmin = Util.ifnull((String)session.getAttribute("IS_ADMIN"),"N");
					} else {
						isAdmin = "N";
					}
					// Example: flag 9 with m_NewName "Tool.JAR" contains ".jar" after lowercasing,
					// so it is gated, while "a.txt" passes without checks. Flag 10 is gated only
					// for exactly "ServerLog.zip", and flag 20 always is.
					if ( "N".equals(isAdmin) &&
						     (  (m_Flag == 9 && m_NewName.toLowerCase().indexOf(".jar") > -1) ||
						    	(m_Flag == 10 && "ServerLog.zip".equals(m_NewName)) ||
						    	(m_Flag == 20)
						     )  ) {
						    	
						
						boolean isAuth = false;
						// 알려진 Agent의 User-Agent로 접근한 경우 허용
						String agent = m_REQ.getHeader("User-Agent");
						
						// Agents are matched by exact string equality. Any other value, including
						// a missing header, falls through to the IP check.
						if ("MTXINS~1".equals(agent)) isAuth = true;
						
						if ("MatrixCore3.0 WinHTTP".equals(agent)) isAuth = true;
						
						if ("Matrix Core Agent v2.1".equals(agent)) isAuth = true;
						
						if ("MetaCore-Server".equals(agent)) isAuth = true;
						
						
						// SSO_AUTH_IP에 등록된 IP에서 접근한 경우 허용
						if (!isAuth) {
							String options = XMatrix.getRepOption("SSO_AUTH_IP");
							String remoteSvr = m_REQ.getRemoteAddr();
							// SSO_AUTH_IP is a semicolon-separated list, and the client address
							// must equal one entry exactly.
							String[] remoteServers = options.split("\\;");
							for (int ii = 0; ii < remoteServers.length; ii++) {
								if (remoteSvr.equals(remoteServers[ii])) {
									isAuth = true;
								}
							}
						}
						
						if (!isAuth) {
							ErrorMessage = "Access denied.  Check Admin Permision or SSO_AUTH_IP";
							cloger.info("[Download MAF] Alert Message = " + ErrorMessage);
							return false;
						}
					}
				}
			}
			
			// Connection 구하는 부분 Start 
			if (m_Flag == 9 || m_Flag == 5 || m_Flag == 10) {
				// Make Only Connection Null
			} else {
				// Flags 5, 9 and 10 skip the default connection. Flag 5 instead gets one chosen by
				// its resource number just below.
				connect = m_Generator.getConnectionDefault();
			}
		
			if (m_Flag == 5) {
				connect = m_Generator.getConnection(m_ResourceNo);
			}
			// Connection 구하는 부분 End
			
			// 리소스 정보를 가져오는 부분 Start 
			/* 자원번호 , 자원명, 폴더 번호, 주제번호로 분기하여 fullpath를 구한다. */
         
			if (m_Flag == 0) {
				// Flag 0 looks up by resource number, and flag 1 by folder number plus subject.
				info = getReportPath(m_ResourceNo,connect);
			} else if (m_Flag == 1) {
				info = getReportPath(m_FolderNo, m_Subject,connect);
			} else if (m_Flag == 2) {

				// The decrypted value replaces m_ResourceNo, so the later rights check,
				// content-type tests and count update all see the plain value.
				m_ResourceNo = m_Crypt.getDecrypt(m_ResourceNo);
				cloger.debug("m_ResourceNo = " + m_ResourceNo);
				info = getReportPath(m_ResourceNo,connect);
			} else if (m_Flag == 4) {

				m_ResourceNo = m_Crypt.getDecrypt(m_ResourceNo);
				m_FolderNo = m_Crypt.getDecrypt(m_FolderNo);
				m_Subject = m_Crypt.getDecrypt(m_Subject);

				cloger.debug("ResourceNo = " + m_ResourceNo + ", FolderName = " + m_FolderNo + ", Subject = " + m_Subject);
				info = getReportPath(m_FolderNo, m_Subject,connect);
			} else if (m_Flag == 7) {
				// Flag 7 uses a separate lookup, getDescReportPath.
				info = getDescReportPath(m_ResourceNo,connect);
			} else if (m_Flag == 6) {
				// Flag 6 uses the decrypted value directly as the path. Its header code is "4",
				// and its body is later passed through m_Zip.getZip.
				info = new String[3];
				m_ResourceNo = m_Crypt.getDecrypt(m_ResourceNo);
				info[0] = m_ResourceNo;
				info[1] = String.valueOf(4); 
				info[2] = "MATRIX";
			} else if (m_Flag == 8) {
				// Flag 8 converts '/' to the platform separator before looking up the path with
				// WEB_DBEXECUTESQL.
				m_ResourceNo = m_ResourceNo.replace('/', File.separatorChar);
				info = new String[3];
				info[0] = getOutReportPath(m_ResourceNo,XMatrix.WEB_DBEXECUTESQL,connect); 
				info[1] = "0"; 
				info[2] = "MATRIX";
			} else if (m_Flag == 9) {
				m_ResourceNo = m_ResourceNo.replace('/', File.separatorChar);
				info = new String[3];
				// Flag 9 uses the resource number itself as the path under the report path.
				info[0] = m_ResourceNo;
				info[1] = "0"; 
				info[2] = "MATRIX";
			} else if (m_Flag == 5) {
				// Flag 5 streams a blob selected by the decrypted m_CONTENTS and returns. It never
				// touches info, the rights logic or the count update.
				m_CONTENTS = m_Crypt.getDecrypt(m_CONTENTS);
				cloger.debug("ResourceNo = " + m_ResourceNo + ",  Contents = " + m_CONTENTS);
				
				//콘텐츠리소스번호를 이용하여 콘텐츠 데이터를 읽어온다.
				Blob blob = getBlob(m_CONTENTS,connect);
				InputStream in = blob.getBinaryStream();
				
				//스크립트의 Setheader()는 http 헤더를 직접 조작함.
				setHeader("0");	
				
				// The blob length is cast to int. A zero length fails after setHeader("0") has
				// already been applied.
				int size = (int) blob.length();
				cloger.debug("blob size = " + size);

				cloger.debug("EFS.MTX_UNITSIZE = 512000");

				
				//checking the blob size
				if(size==0) { 
					ErrorMessage = "File is not exist.";
					cloger.error("ErrorMessage = " + ErrorMessage);
					return false;
				}
				
				//responoe setting...                                  
				m_RES.setContentType("application/octet-stream");
				m_RES.setHeader("Content-Transfer-Encoding", "binary;");
				m_RES.setHeader("Expires", "-1;");
				m_RES.setHeader("Content-Disposition", "attachment; filename=BLOB");
				m_RES.setHeader("Content-Length", String.valueOf(size));
				if (XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
				} else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma", "No-cache");	
				}

				//response outputstream
				m_OUT = m_RES.getOutputStream();

				// The buffer holds the whole blob. The loop writes whatever each read returns
				// until end of stream, so short reads are handled.
				bytes = new byte[size];
				length = (size > 512000) ? 512000 : size; 

				//blob -> response outputstream
				while((length = in.read(bytes)) != -1) {
					m_OUT.write(bytes, 0, length);
				}
				m_OUT.flush();
				
				return true;
			
			} else if (m_Flag == 10) {
				
				// Flag 10 resolves under the report path like flag 9. Finish() deletes this file
				// afterwards.
				m_ResourceNo = m_ResourceNo.replace("/", File.separator);
				info = new String[3];
				info[0] = m_ResourceNo;
				info[1] = "0"; 
				info[2] = "MATRIX";
				
			} else if (m_Flag == 20) {
				cloger.debug("ResourceNo = " + m_ResourceNo);
				// Log files come from PATH_LOGERPATH/logs, not the report path. For example,
				// "a.log" maps to <logger path>/logs/a.log.
				path = XMatrix.PATH_LOGERPATH + File.separator + "logs" + File.separator + m_ResourceNo; 
				file = new File(path);
				// A missing file makes this constructor throw FileNotFoundException, which the
				// IOException handler turns into a false result. The size check below covers empty
				// files.
				input = new FileInputStream(file);
				int size = (int) file.length();

				// 파일이 존재하지 않는 경우 처리
				if(size==0) { 
					ErrorMessage = "File is not exist.";
					cloger.error("ErrorMessage = " + ErrorMessage);
					return false;
				}
				
				setHeader("0");	
				m_RES.setContentType("application/text; charset=" + XMatrix.WEB_RESPONSECHARSET);
				
				if (XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
				} else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma", "No-cache");	
				}				
				m_RES.setHeader("Expires", "-1;");
				
				// 파일이름 출력하기 (파일명에 한글이 있으면 여기를 audit모드로 고쳐야 한다)
				m_RES.setHeader("Content-Disposition", "attachment; filename=" + m_ResourceNo + ";");
				m_OUT = m_RES.getOutputStream();

				bytes = new byte[size];
				length = (size > 512000) ? 512000 : size; 
	            while((length = input.read(bytes)) != -1) {
					m_OUT.write(bytes, 0, length);

	            }            
	            m_OUT.flush();

				// Like flag 5, this returns before the rights and count logic.
				return true;

			}
			// 리소스 정보를 가져오는 부분 End

			cloger.debug("File Path = " + info[0] + ", Flag = " + info[1] +", File Name = " + info[2]);

			//다운로드 인증로직 Start .............................................................................................
			if (!Util.isEmpty(m_UID)) {
				// Runs only when a user id is given. Any exception from authCheck, or an empty
				// info[2], leaves authNo at -1.
				ReportAuth reportAuth = new ReportAuth();
				try {
					authNo = reportAuth.authCheck(m_UID, m_ResourceNo);
				} catch (Exception e) {
					authNo = -1;
				}
				
				if (Util.isEmpty(info[2])) {
					authNo = -1;
				}
				
				if (!Util.isEmpty(m_AuthCheck) && "true".equals(m_AuthCheck)) {					
					// When m_AuthCheck is "true", the body is just the rights number as text, for
					// example "-1", and no file is sent.
					m_OUT = m_RES.getOutputStream();
					m_OUT.write(String.valueOf(authNo).getBytes(),0,String.valueOf(authNo).length());					
					return true;
				}
				
			} else if (Util.isEmpty(m_UID) && !Util.isEmpty(m_AuthCheck)) {					
				// Asking for an auth check without a user id is treated as a rights error.
				ErrorMessage = m_Message.getMessage("ERR05001");
				cloger.debug(ErrorMessage);
				throw new Exception(ErrorMessage);
			}
			//다운로드 인증로직  End .............................................................................................

			if (m_Flag != 5) {

				if (Util.isEmpty(info[2])) {
					ErrorMessage = m_Message.getMessage("ERR02044");
					cloger.debug(ErrorMessage);
					throw new Exception(ErrorMessage);
				}

				int typeFlag = 0;
				// The content type comes from the extension found in m_ResourceNo, tested in this
				// order. For example, "img/a.PNG" lowercases to contain ".png" at index 5, giving
				// typeFlag 2 and image/png. A match at index 0 is not counted.
				if(m_ResourceNo.toLowerCase().indexOf(".jpg") > 0) {
					typeFlag = 1;
				} else if(m_ResourceNo.toLowerCase().indexOf(".jpeg") > 0) {
					typeFlag = 1;
				} else if(m_ResourceNo.toLowerCase().indexOf(".png") > 0) {
					typeFlag = 2;
				} else if(m_ResourceNo.toLowerCase().indexOf(".xml") > 0) {
					// m_ResourceNo carries no extension for these types, so info[2] is tested
					// instead.
					typeFlag = 3;
				} else if(info[2].indexOf(".mtw") > 0 || info[2].indexOf(".mtv") > 0) {
					//m_ResourceNo에 확장자를 줄 수 없으므로, info[2]값을 사용하도록 함
					typeFlag = 4;
				} else {
					//임의의 번호로 셋팅
					typeFlag = 9;
				}

				switch(typeFlag) {
					case 1:
						m_RES.setContentType("image/jpeg");
						break;
					case 2:
						m_RES.setContentType("image/png");
						break;
					case 3:
					case 4:
						m_RES.setContentType("application/xml");
						break;
					default:
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Content-Transfer-Encoding", "binary;");
						break;
					}

				if (XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
				} else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma", "No-cache");		
				}				
				m_RES.setHeader("Expires", "-1;");
				
				// The stream is taken before the remaining checks. A later false return leaves
				// m_OUT set, so Finish() writes its error marker on this stream without resetting
				// headers.
				m_OUT = m_RES.getOutputStream();
			}

			if ((info[0] == null) && (m_UID.length() == 0)) {
				ErrorMessage = "File is not exist.";
				cloger.error("ErrorMessage = " + ErrorMessage);
				return false;		
			}

			// The header code comes from the lookup, for example "4" for flag 6.
			setHeader(info[1]);	

			// The path is always relative to PATH_REPORTPATH, for example <report path>/rpt/a.mtw
			// for info[0] "rpt/a.mtw".
			path = XMatrix.PATH_REPORTPATH + File.separator + info[0];
			cloger.debug("Download File Path = " + path);

			if (XMatrix.WEB_OUTERTOOL) {
				// The outer tool's return value fully replaces the path used below.
				path = m_Tool.executeDownload(m_UID, m_IPADDR, "", m_ResourceNo, info[2], path);
				cloger.debug("Outer Tool Path = " + path);
			}

			//다운로드 권한로직 Start .............................................................................................
			if (m_UID.length() > 0 && (m_Flag == 0 || m_Flag == 1 || m_Flag == 2 || m_Flag == 4 || m_Flag == 7)) {     
				// start authorization check
				cloger.debug(" Download Authority Check Start");
				// Only flags 0, 1, 2, 4 and 7 enforce the rights result. Other flags with a user
				// id skip this check.
				if (authNo < 1) {
					ErrorMessage = m_Message.getMessage("ERR05001");
					cloger.debug(ErrorMessage);
					throw new Exception(ErrorMessage); 
				}			
				cloger.debug(" Download Authority Check End");
			} 
			//다운로드 권한로직 End .............................................................................................


			// Report Download
			file = new File(path);

			// Both a missing path and a directory end here with false.
			if(!(file.exists() && file.isFile())) {
				ErrorMessage = "File is not exist.";
				return false;
			}

			// 파일 경로에서 파일이름을 가져온다.
			fname = Util.extractFileName(path);
			if (!Util.isEmpty(m_NewName)) {
				fname = m_NewName;
			}
			// URLEncoder uses form encoding, so "my report.mtw" becomes "my+report.mtw".
			fname = URLEncoder.encode(fname, XMatrix.WEB_RESPONSECHARSET);
			readlength = 0;

			// 파일이름 출력하기 (파일명에 한글이 있으면 여기를 audit모드로 고쳐야 한다)
			m_RES.setHeader("Content-Disposition", "attachment; filename=" + fname + ";");

			input = new FileInputStream(file);
			totallength = (int) file.length();
	        
			if(XMatrix.DEBUG > 2) {
				cloger.debug("Content-Length = " + file.length());
				cloger.debug("Content-Disposition; attachment; filename=" + fname);
				cloger.debug("File Size = " + totallength + ", Download File Path = " + path);
			}
		      
			// REPOZONE KEY UNIT DOWNLOAD
			if (m_Flag != 6) {
				
				// A positive m_LimitSize sends a byte range instead of the whole file.
				if(m_LimitSize > 0) {
					if(m_OffSet > 0) {
						// limit size보다 offset과의 합이 더 크면
						if(m_LimitSize + m_OffSet > totallength) {
							// 마지막 남은 byte수
							length = m_LimitSize - (m_LimitSize + m_OffSet - totallength);
						} else {
							// 레퍼런스 리밋보다 전체 사이즈가 더 크면
							length = m_LimitSize;
						}
						bytes = new byte[length];

						input.skip(m_OffSet);

						// The loop stops when available() reports 0, when readlength reaches
						// length, or when a read returns 0 or less.
						while (input.available() > 0 && length > readlength) {
							readsize = input.read(bytes, 0, length);

							if (readsize <= 0)
								break;

							m_OUT.write(bytes, 0, readsize);
							readlength += readsize;
						}
					} else {
						// Without an offset, the range is the first m_LimitSize bytes.
						length = m_LimitSize;
						cloger.debug("Length = " + length);
						bytes = new byte[length];

						while (input.available() > 0 && length > readlength) {
							readsize = input.read(bytes, 0, length);

							if (readsize <= 0)
								break;

							m_OUT.write(bytes, 0, readsize);
							readlength += readsize;
						}
					}
				} else {

					// The whole file is sent in chunks of at most 512000 bytes. For example, a
					// 1,200,000-byte file uses a 512000-byte buffer.
					length = (totallength > 512000) ? 512000 : totallength;					
					cloger.debug("Length = " + length);

					bytes = new byte[length];

					// input.available()이 0이 되거나 전체 타임아웃(5분)을 넘으면 전송을 마친다.
					try {
						// Each chunk gets a 10-second budget, and the whole loop gets 300000 ms.
						// The loop exits at that deadline even if bytes remain.
						long timeoutMillis = 10000; 
						long maxTimeMillis = System.currentTimeMillis() + 300000; 
						while (input.available() > 0 && System.currentTimeMillis() <= maxTimeMillis) {
							
							readsize = readInputStreamWithTimeout(input, bytes, timeoutMillis);

							if (readsize <= 0)
								break;

							m_OUT.write(bytes, 0, readsize);
							readlength += readsize;
						}
						
					} catch (IOException ioerror) {
						// Rethrown with the localized message, so the outer IOException handler
						// logs it and returns false.
						throw new IOException(m_Message.getMessage("ERR04017"));
					}
				}

			} else {				
				// Flag 6 reads the whole file into one array and tries a second read if the first
				// comes up short. It then writes the output of m_Zip.getZip.
				bytes = new byte[totallength];
				readlength = input.read(bytes, 0, totallength);
				
				if( readlength != totallength ){
					input.read(bytes, readlength, totallength - readlength);
				}

				buffer = m_Zip.getZip(bytes);
				m_OUT.write(buffer,0,buffer.length);
			}
			
			m_OUT.flush();
			
			cloger.debug("Total Read Length = " + readlength);

			//post processing
			//change or add count +1
			if (m_Flag < 8) {
				// Only flags below 8 that reach this point update the count. Flag 5 has already
				// returned.
				setReportCount(m_ResourceNo, connect);
			}
		} catch (IOException ioerror) {
			// An ErrorMessage set earlier is kept. Otherwise, DEBUG above 2 exposes the exception
			// text, and any other level uses a localized message.
			if (Util.isEmpty(ErrorMessage)) {
				if((XMatrix.DEBUG > 2) && (Util.isEmpty(ErrorMessage))) {
					ErrorMessage = ioerror.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR04017");
				}
			}
			
			cloger.error("Download execute Network File Access Error " + ErrorMessage);

			cloger.error(ioerror);
			return false;
		} catch (SQLException sqlerror) {

			if (Util.isEmpty(ErrorMessage)) {
				if((XMatrix.DEBUG > 2) && (Util.isEmpty(ErrorMessage))) {
					ErrorMessage = sqlerror.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR04010");
				}
			}
			
			cloger.error("Download execute SQL Error ");
			cloger.error(sqlerror);
			return false;
		} catch (Exception error) {
			if (Util.isEmpty(ErrorMessage)) {
				if((XMatrix.DEBUG > 2) && (Util.isEmpty(ErrorMessage))) {
					ErrorMessage = error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR02027");
				}
			}
			
			cloger.error("Download execute Error ");
			cloger.error(error);
			return false;
		} finally {		
			// Each close has its own try, so a failing connection close does not prevent the
			// stream close.
			try {
				if(connect != null) connect.close();				
				connect = null;
			} catch (Exception e) {
			}
			try {
				if(input != null) input.close();
			} catch (Exception e) {
			}
			try {
				if(sr != null) {
					sr.close();
				}
			} catch (Exception e) {
			}    
			try {
				if(info != null) info = null;				
				if(bytes != null) bytes = null;				
				file = null;
				input = null;
				sr = null;
			} catch (Exception e) {
			}
		}
		// Reached only after the body has been written and flushed.
		return true;
	}

    /**
     * 타임아웃 시간 안에서 읽을 수 있는 만큼 input stream을 읽는다.
     * @param is
     * @param b
     * @param timeoutMillis
     * @return 읽은 byte 수
     * @throws IOException
     */
    private int readInputStreamWithTimeout(InputStream is, byte[] b, long timeoutMillis) throws IOException {
        // Reads until the buffer is full, the deadline passes, or a read returns 0 or less, and
        // returns the bytes stored. Example: with a 512000-byte buffer and 1000 bytes available,
        // it reads 1000. The next read asks for 0 bytes, returns 0 and ends the loop, so the
        // method returns 1000.
        int bufferOffset = 0;
        long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;

        // The deadline was just computed, so this fires only for a negative timeoutMillis.
        if (System.currentTimeMillis() > maxTimeMillis) {
            throw new IOException(m_Message.getMessage("ERR04017"));
        }

        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length) {
            // Capping the request at available() keeps read from waiting for data that is not yet
            // there.
            int readLength = java.lang.Math.min(is.available(), b.length - bufferOffset);

            // can alternatively use bufferedReader, guarded by isReady() and tryLock()
            int readResult = is.read(b, bufferOffset, readLength);

            if (readResult <= 0) break;
            if (readResult == -1) break;

            bufferOffset += readResult;
        }
        return bufferOffset;
    }    

    /**
     * 파일 다운로드 최종 처리
     * @param isok boolean
     * @param message String
     */
	public void Finish(boolean isok, String message) {    
		// On failure, the body is "<@e@>" followed by the message. If no stream was opened yet,
		// octet-stream and cache headers are set first.
		try {
			cloger.debug("ISOK = " + isok + ", Message = " + message);
			
			if (!isok) {
				cloger.debug("m_OUT = " + m_OUT);
				if (m_OUT == null) {
					if (XMatrix.WEB_PROTOCOL.equals("https://")) {
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-control", "private");
						m_RES.setHeader("Pragma", "private");
						m_RES.setHeader("Expires", "-1;");
					} else {
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-Control", "no-cache");
						m_RES.setHeader("Pragma", "No-cache");	
						m_RES.setHeader("Expires", "-1;");
					}					
					m_OUT = m_RES.getOutputStream();
				}
				m_OUT.write(("<@e@>" + message).getBytes());      				
			}
			
			if (m_Flag == 10) {
				
				// The file is deleted whether or not the download succeeded, but only if the path
				// passes the same "../" and "..\" test as execute().
				if (!Util.isPatternInString(m_ResourceNo, "[.][.]/") && !Util.isPatternInString(m_ResourceNo, "[.][.][\\\\]")) {
					
					File file = null;
					file = new File(XMatrix.PATH_REPORTPATH + File.separator + m_ResourceNo);
					
					if (file.exists()) {
						file.delete();
					}
					cloger.debug("File  [" + m_ResourceNo + "]  Downloaded and Deleted Completly ! ");
				} else {
					ErrorMessage = "Access denied. ";
					cloger.error("ErrorMessage = !!!! " + ErrorMessage);					
				}

			}
			
			// After closing, flushBuffer pushes any buffered response data. The finally block
			// closes again in case an earlier step threw before the close.
			if (m_OUT != null) {
				m_OUT.close();				
			}
			m_OUT = null;
			if (m_RES != null) {
				m_RES.flushBuffer();
			}				
        } catch(Exception error) {
           cloger.error("Download Finish Error : " + error.getMessage());
        } finally {
			try {
				if (m_OUT != null) {
					m_OUT.close();				
				}
				m_OUT = null;				
			} catch(Exception error) {			
			}
        }
   }
}
