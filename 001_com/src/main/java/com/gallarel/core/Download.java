/*
 * Sends one file to the HTTP response, taken from the report store, the log folder or a database
 * blob, with the source chosen by m_Flag. execute() opens a connection where the flag needs one
 * and fills info with {path under PATH_REPORTPATH, code for setHeader, file name}. It may answer
 * an authority query instead of sending, then sets the content type and cache headers and streams
 * the file whole, zipped (flag 6), or as a slice bounded by m_LimitSize and m_OffSet. Blob (5) and
 * log (20) downloads write their data and return early. Finish() takes execute's result and
 * message: on failure it writes "<@e@>" plus the message, then deletes the served file for flag 10
 * and closes m_OUT.
 */
package com.gallarel.core;

import com.gallarel.admin.auth.ReportAuth;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.DownloadDAO;
import com.gallarel.outer.ConnectionTool;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Download extends DownloadDAO {
	/**
	 * Used only when XMatrix.WEB_OUTERTOOL is set, and then its result replaces the path to read.
	 */
	ConnectionTool  m_Tool = new ConnectionTool();

	public Download(HttpServletRequest req, HttpServletResponse res) throws Exception{
		super(req, res);
	}
	
	/**
	 * Holds the reason execute() returned false, which the caller can pass to Finish().
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Header를 Setting 한다.
	 * 
	 * @param zipcode
	 *            fileencrypt, resencrypt 항목에 설정할 값
	 * 
	 */
	private void setHeader(String zipcode) {
		String header = null;

		// With zipcode "0" the value is "<@meta&ver=" + DBMS_VERSION +
		// "&fileencrypt=0&resencrypt=0&@>", and it is sent under both the MATRIX and download
		// header names.
		header = "<@meta&ver=" + XMatrix.DBMS_VERSION + "&" + "fileencrypt" + "=" + zipcode + "&"
			+ "resencrypt" + "=" + zipcode + "&" + "@>";

		cloger.debug("Header = " + header);

		m_RES.setHeader("MATRIX", header);
		m_RES.setHeader("download", header);
	}
	
	/**
	 * Report Format File을 Download한다.
	 * 
	 * @return 성공 여부
	 */
	public boolean execute() {
		// Layout: info[0] is the path relative to PATH_REPORTPATH, info[1] goes to setHeader(),
		// and info[2] is the name used for the empty-name checks, the .mtw/.mtv type test and the
		// outer tool.
		String[]            info  = null;
		
		Connection          connect = null;
		
		String  	        path = null;
		String			    fname = null;
		
		FileInputStream     input = null;
		File                file = null;
		StringReader        sr = null;	
		
		byte []             buffer= null;
		byte []             bytes= null;
		
		int		            length = 0;
		int       	        totallength = 0;
		int       	        readlength = 0;
		int                 readsize   = 0;
		
		// Stays -1 unless a user id is given. Flags 0, 1, 2, 4 and 7 later require it to be at
		// least 1.
		int authNo = -1;

		try {
			cloger.debug("Download Start ... : resource no = " + m_ResourceNo + ", Flag : " + m_Flag);

			if (m_Flag != 9 && m_Flag != 5 && m_Flag != 10) {
				// 5는 Blob, 9와 10은 기본 Connection을 사용하지 않는다.
				// Connection을 가져온다
				connect = m_Generator.getConnectionDefault();
			}
			
			// Blob Dowanload
			if(m_Flag == 5) {
				// A blob is read through the connection chosen for its resource number, not the
				// default one.
				connect = m_Generator.getConnection(m_ResourceNo);
			}

			// 리포트 파일의 경로를 가져옴.
			if (m_Flag == 0) {
				info = this.getReportPath(m_ResourceNo, connect);
			}
			// BOM인 경우 
			else if(m_Flag == 1) {
				info = this.getReportPath(m_FolderNo, m_Subject, connect);
			}
			// Segment, Main Segment, Main Report 인 경우 
			else if(m_Flag == 2) {
				
				// Resource No 복호화 처리
				m_ResourceNo = m_Crypt.getDecrypt(m_ResourceNo);
				cloger.debug("m_ResourceNo = " + m_ResourceNo);
				
				// m_ResourceNo now holds the decrypted value, so the type, path and authority
				// checks further down see it in plain form.
				info = this.getReportPath(m_ResourceNo, connect);
			}
			// Download Flag 4 - report ,jpg,bmp 파일을 다운로드
			else if(m_Flag == 4) {
				// 번호 복호화 처리
				m_ResourceNo = m_Crypt.getDecrypt(m_ResourceNo);
				// All three values are decrypted before the lookup by folder and subject.
				m_FolderNo   = m_Crypt.getDecrypt(m_FolderNo);
				m_Subject    = m_Crypt.getDecrypt(m_Subject);
				
				cloger.debug("ResourceNo = " + m_ResourceNo + ", FolderName = " + m_FolderNo + ", Subject = " + m_Subject);

				info = this.getReportPath(m_FolderNo, m_Subject, connect);
			}
			// 리포트의 서브 리포트 다운로드
			else if (m_Flag == 7) {
				info = this.getDescReportPath(m_ResourceNo, connect);
			}
			// OMNI WORK OLAP EXECUTE SQL MDX
			else if (m_Flag == 6) { 		
				info = new String[3];
				// 번호 복호화 처리
				m_ResourceNo 	= m_Crypt.getDecrypt(m_ResourceNo);
				info[0] 		= m_ResourceNo;
				// The "4" becomes the fileencrypt/resencrypt value in setHeader().
				info[1] 		= String.valueOf(4);
				info[2] 		= "MATRIX";
			}		
			// DBWORK EXECUTE SQL아웃 리포트 다운로드
			else if (m_Flag == 8) { 		
				// Turns '/' into the platform separator so the path joins correctly with
				// PATH_REPORTPATH on any OS.
				m_ResourceNo = m_ResourceNo.replace('/', File.separatorChar);
				info = new String[3];
				info[0] 		= this.getOutReportPath(m_ResourceNo, XMatrix.WEB_DBEXECUTESQL, connect);
				info[1] 		= "0"; // 전송타입
				info[2] 		= "MATRIX"; // 파일명
			}
			// OPEN WORK EXECUTE SQL아웃 리포트 다운로드
			else if (m_Flag == 9) { 		
				m_ResourceNo = m_ResourceNo.replace('/', File.separatorChar);
				info         = new String[3];
				info[0]      = m_ResourceNo;
				info[1]      = "0"; // 전송타입
				info[2]      = "MATRIX"; // 파일명
			}
			// Blob 다운로드
			else if (m_Flag == 5) {

				// The decrypted contents are the key getBlob() uses to find the row.
				m_CONTENTS = m_Crypt.getDecrypt(m_CONTENTS);
				cloger.debug("ResourceNo = " + m_ResourceNo + ",  Contents = " + m_CONTENTS);
				
				// Blob 가져오기
				Blob blob = getBlob(m_CONTENTS, connect);
		    	InputStream in = blob.getBinaryStream();
		    	
		    	this.setHeader("0");
		    	
		        // The size serves both the empty check and the Content-Length header.
		        int blob_size = (int) blob.length();
		        cloger.debug("blob size = " + blob_size);
		        cloger.debug("EFS.MTX_UNITSIZE = 512000");
		        if (blob_size == 0) {
		        	ErrorMessage = "File is not exist.";
		    		cloger.error("ErrorMessage = " + ErrorMessage);
		    		return false;
		    	}

		        m_RES.setContentType("application/octet-stream");
		        m_RES.setHeader("Content-Transfer-Encoding", "binary;");
		        m_RES.setHeader("Expires", "-1;");
				m_RES.setHeader("Content-Disposition", "attachment; filename=" + "BLOB");
				m_RES.setHeader("Content-Length", String.valueOf(blob_size));
				// An https setup marks the response private, and any other setup forbids caching.
				// The same rule repeats for every response below.
				if(XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
			   }
			   else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma","No-cache");
			   }
		        m_OUT  = m_RES.getOutputStream();
		        
		        bytes   = new byte[blob_size];
		        length = blob_size > 512000 ? 512000 : blob_size;
	        	// Each pass reads up to bytes.length and writes only the count read, until the
	        	// stream reports -1.
	        	while( (length = in.read(bytes)) != -1){
	        		m_OUT.write(bytes, 0, length);
	        	}
		        
		        m_OUT.flush();
		        
		        return true;
			}
			// Log Download
			else if (m_Flag == 20) {
				
				cloger.debug("ResourceNo = " + m_ResourceNo);
				
				// 로그 파일명에 ../ 가 포함된 경우 오류 처리
				if (Util.isPatternInString(m_ResourceNo, "[.][.]/") || Util.isPatternInString(m_ResourceNo, "[.][.][\\\\]")) {
					// Log names containing "../" or "..\" are refused before they are joined with
					// the log folder.
					ErrorMessage = "FilePath can not be accessed." + "(" + m_ResourceNo + ")";
					cloger.error("ErrorMessage = " + ErrorMessage);
					return false;
				}
				
				// Example: a resource of "app.log" gives PATH_LOGERPATH/logs/app.log. A missing
				// file makes the next line throw, and the generic catch handles it.
				path = XMatrix.PATH_LOGERPATH + File.separator + "logs" + File.separator + m_ResourceNo;
				file = new File(path);
				input = new FileInputStream(file);
		    	
				int blob_size = (int) file.length();
		        
		        if (blob_size == 0) {
		        	ErrorMessage = "File is not exist.";
		    		cloger.error("ErrorMessage = " + ErrorMessage);
		    		return false;
		    	}

		        this.setHeader("0");
		        
		        m_RES.setContentType("application/text; charset=" + XMatrix.WEB_RESPONSECHARSET);
				if(XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
			   }
			   else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma","No-cache");
			   }
				m_RES.setHeader("Expires", "-1;");
				m_RES.setHeader("Content-Disposition", "attachment; filename=" + m_ResourceNo + ";");
				
		        m_OUT  = m_RES.getOutputStream();
		        
		        bytes   = new byte[blob_size];
		        length = blob_size > 512000 ? 512000 : blob_size;
		        while( (length = input.read(bytes)) != -1){
		        		m_OUT.write(bytes, 0, length);
		        }
		        m_OUT.flush();
		        
		        return true;
				
			} else if (m_Flag == 10) {
				// Built like flag 9. Finish() deletes this file after sending it.
				m_ResourceNo = m_ResourceNo.replace("/", File.separator);
				info = new String[3];
				info[0] = m_ResourceNo;
				info[1] = "0"; // 전송타입
				info[2] = "MATRIX"; // 파일명

			}

			// An unmatched flag leaves info null, so this line throws and the generic catch
			// reports the failure.
			cloger.debug("File Path = " + info[0] + ", Flag = " + info[1] + ", File Name = " + info[2]);
			
			int i=XMatrix.DBMS_VERSION;
			
			// With a user id, the result of authCheck is kept. Any exception or an empty file name
			// forces it to -1. When m_AuthCheck is "true", the body is only that number, and
			// execute() returns without sending the file.
			if (!Util.isEmpty(m_UID)) {				
				ReportAuth reportAuth = new ReportAuth();
				try{
					authNo = reportAuth.authCheck(m_UID, m_ResourceNo);						
				} catch (Exception ex) {
					authNo = -1;
				}
				if (Util.isEmpty(info[2])) {
					authNo = -1;
				}
				if (!Util.isEmpty(m_AuthCheck) && "true".equals(m_AuthCheck)) {
					m_OUT = m_RES.getOutputStream();
					// Example: authNo 3 writes the single byte "3", and -1 writes "-1".
					m_OUT.write(String.valueOf(authNo).getBytes(), 0, String.valueOf(authNo).length());
					return true;
				}				
			} else if (Util.isEmpty(m_UID) && !Util.isEmpty(m_AuthCheck)) {
				// An authority query without a user id is refused. ErrorMessage is set here, so
				// the catch block keeps this message.
				ErrorMessage = m_Message.getMessage("ERR05001");
				cloger.debug(ErrorMessage);
				throw new Exception(ErrorMessage);	
			}	
			
			// Blob이 아닌 경우 Content-Type을 지정한다.
			if (m_Flag != 5) {
				// A missing file name fails before any header or stream is set up.
				if (Util.isEmpty(info[2])) {
					ErrorMessage = m_Message.getMessage("ERR02044");
					cloger.debug(ErrorMessage);
					throw new Exception(ErrorMessage);
				}

				int typeFlag = 0;
				// The type comes from the extension found past position 0 of the resource number;
				// .mtw/.mtv is tested on info[2]. Example: "rpt/chart.PNG" lowercases to contain
				// ".png" at index > 0, so image/png is used.
				if(m_ResourceNo.toLowerCase().indexOf(".jpg")>0)  
					typeFlag = 1;
				else if(m_ResourceNo.toLowerCase().indexOf(".jpeg")>0)
					typeFlag = 1;
				else if(m_ResourceNo.toLowerCase().indexOf(".png")>0)
					typeFlag = 2;
				else if(m_ResourceNo.toLowerCase().indexOf(".xml")>0)
					typeFlag = 3;
				else if(info[2].indexOf(".mtw")>0 || info[2].indexOf(".mtv")>0)
					typeFlag = 4;
				else 
					typeFlag = 9;
				
				switch(typeFlag) {
					case 1: m_RES.setContentType("image/jpeg");
							break;
					case 2: m_RES.setContentType("image/png");
							break;
					// Types 3 (.xml) and 4 (.mtw/.mtv) both fall through to XML.
					case 3 :
					case 4 : m_RES.setContentType("application/xml");
							break;
					default:	
							m_RES.setContentType("application/octet-stream");
				            m_RES.setHeader("Content-Transfer-Encoding", "binary;");
				            break;
				}			            
			            
				if(XMatrix.WEB_PROTOCOL.equals("https://")) {
					m_RES.setHeader("Cache-control", "private");
					m_RES.setHeader("Pragma", "private");
			   }
			   else {
					m_RES.setHeader("Cache-Control", "no-cache");
					m_RES.setHeader("Pragma","No-cache");
			   }
				m_RES.setHeader("Expires", "-1;");
		
		        // The stream is opened here, so a later failure leaves m_OUT set and Finish()
		        // writes the error into this same response.
		        m_OUT  = m_RES.getOutputStream();	        
			}
			
			// 파일 시스템을 참조하지 못할 때 FALSE를 리턴한다.
			// 파일 경로에 ../ 가 포함된 경우 오류 처리 
			if (Util.isPatternInString(m_ResourceNo, "[.][.]/") || Util.isPatternInString(m_ResourceNo, "[.][.][\\\\]")) {
				ErrorMessage = "FilePath can not be accessed." + "(" + info[0] + ")";
				cloger.error("ErrorMessage = " + ErrorMessage);
				return false;
			}			
			
			// 경로가 없고 사용자 ID도 없으면 실패 처리
			if ( info[0]==null && m_UID.length()==0 ) {
				ErrorMessage = "File is not exist." + "(" + info[0] + ")";
				cloger.error("ErrorMessage = " + ErrorMessage);
				return false;
			}
			
			// Header를 SET한다.
			this.setHeader(info[1]);

			// Download Reort Path를 얻는다.
			path = XMatrix.PATH_REPORTPATH + File.separator + info[0];
			cloger.debug("Download File Path = " + path);

			if (XMatrix.WEB_OUTERTOOL) {
				// The outer tool receives the user, IP, resource, file name and computed path, and
				// its return value becomes the file to read.
				path = m_Tool.executeDownload(m_UID, m_IPADDR, "", m_ResourceNo, info[2], path);
				cloger.debug("Outer Tool Path = " + path);
			}

			// 보고서 접근권한 체크
			if ( m_UID.length()>0 && ( m_Flag == 0 || m_Flag == 1 || m_Flag == 2 || m_Flag == 4 || m_Flag == 7)) {
				cloger.debug(" Download Authority Check Start");
				
				if(authNo < 1){
					ErrorMessage = m_Message.getMessage("ERR05001");
					cloger.debug(ErrorMessage);
					throw new Exception(ErrorMessage);	
				}				
				
				cloger.debug(" Download Authority Check End");
			}
			
			file = new File(path);

			// 파일 시스템을 참조하지 못할 때 FALSE를 리턴한다.
			if (!file.exists()) {
				ErrorMessage = "File is not exist." + "(" + m_ResourceNo + ")";
				return false;
			}

			// The name defaults to the last part of the path, and m_NewName overrides it when
			// given.
			fname = Util.extractFileName(path);
			// 파일명칭 변경 처라는 사용자가 입력한 새로운 이름으로 변경후 적용한다.
			if (!Util.isEmpty(m_NewName)) {
				fname = m_NewName;
			}

			// 파일명칭을 변환하여 [한글,특수문자] 등 URL 특수문자에 대한 문제를 피한다.
			fname = URLEncoder.encode(fname, XMatrix.WEB_RESPONSECHARSET);

			readlength = 0;
			
			m_RES.setHeader("Content-Disposition", "attachment; filename=" + fname + ";");
	
			// 파일의 실제 Input Stream을 얻는다. 
			input = new FileInputStream(file);

			// 파일의 총 Size를 얻는다. 
			totallength = (int) file.length();

			if (XMatrix.DEBUG > 2) {
				cloger.debug("Content-Length = " + file.length());
				cloger.debug("Content-Disposition; attachment; filename=" + fname);
				cloger.debug("File Size = " + totallength + ", Download File Path = " + path);
			}
			
			// Flag 6인 경우 zip 압축하여 전송
			if (m_Flag == 6) {
				// Reads the whole file, with a second read to cover a short first read, then zips
				// it through m_Zip and writes only the compressed bytes.
				bytes   = new byte[totallength];
				readlength = input.read(bytes, 0, totallength);
				if (readlength != totallength) {
					input.read(bytes, readlength, totallength - readlength);
				}

		        buffer = m_Zip.getZip(bytes);

		        m_OUT.write(buffer, 0, buffer.length);
			}
			else {
				if (m_LimitSize > 0) {
					if (m_OffSet > 0) {
						// Example: limit 100, offset 950, total 1000 gives 100 - (1050 - 1000) =
						// 50 bytes, so the slice stops at the end of the file.
						if ((m_LimitSize + m_OffSet) > totallength) {
							length = m_LimitSize - ((m_LimitSize + m_OffSet) - totallength);
						} else {
							length = m_LimitSize;
						}
	
						bytes   = new byte[length];
	
						// SKIP OFFSET POINT
						input.skip(m_OffSet);
	
						// The loop stops when the stream reports nothing available, a read returns
						// 0 or less, or length bytes have been counted.
						while (input.available() > 0 && length > readlength) {
	
							readsize = input.read(bytes, 0, length);
	
							if (readsize > 0) {
								m_OUT.write(bytes, 0, readsize);
							} else {
								break;
							}
	
							readlength += readsize;
						}
					} else {
						// Without an offset, the slice is the first m_LimitSize bytes.
						length = m_LimitSize;
	
						cloger.debug("Length = " + length);
	
						bytes   = new byte[length];
	
						while (input.available() > 0 && length > readlength) {
	
							readsize = input.read(bytes, 0, length);
	
							if (readsize > 0) {
								m_OUT.write(bytes, 0, readsize);
							} else {
								break;
							}
	
							readlength += readsize;
						}
					}
				} else {
					// Example: a 1,200,000-byte file is sent in chunks of 512000, 512000 and
					// 176000, and the loop ends once available() reports 0.
					length = totallength > 512000 ? 512000 : totallength;
	
					cloger.debug("Length = " + length);
	
					bytes   = new byte[length];
	
					while (input.available() > 0) {
	
						readsize = input.read(bytes, 0, length);
	
						if (readsize > 0) {
							m_OUT.write(bytes, 0, readsize);
							readlength += readsize;
						}
					}
				}
			}

			m_OUT.flush();

			cloger.debug("Total Read Length = " + readlength);

		} catch (SQLException sqlerror) {
			// A message already set is kept. Otherwise the raw SQL message is shown when DEBUG >
			// 2, else ERR04010.
			if (Util.isEmpty(ErrorMessage)) {
				if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage)) {
					ErrorMessage = sqlerror.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR04010");
				}
			}

			cloger.error("Download execute SQL Error ");
			cloger.error(sqlerror);
			
			return false;
		} catch (Exception error) {
			// Same rule as above, with ERR02027 as the generic message.
			if (Util.isEmpty(ErrorMessage)) {
				if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage)) {
					ErrorMessage = error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR02027");
				}
			}

			cloger.error("Download execute Error ");
			cloger.error(error);
			
			return false;
		} finally {
			// Runs on every exit, early returns included, so the connection and file stream are
			// closed however execute() ends.
			try { if (connect != null) { connect.close(); } connect = null; } catch (Exception ignored) {}
			try { if (input != null) { input.close(); } } catch (Exception ignored) {}
			try { if (sr != null) { sr.close(); } } catch (Exception ignored) {}
			
			try {
				if(info   != null) info = null;	
				if(bytes  != null) bytes  = null;
				
				file      = null;
				input      = null;
				sr      = null;
			}
			catch(Exception e) {
				;
			}
		}
		
		return true;
	}

	/**
	 * Must follow execute() and receive its result. It closes m_OUT and flushes the response, so
	 * nothing more can be written afterwards.
	 */
	public void Finish(boolean isok, String message) {
		try {

			cloger.debug("ISOK = " + isok + ", Message = " + message);

			// isok가 false일 경우, 즉 파일을 제대로 download받지 못한 경우
			// m_OUT에 message를 콘트롤 문자열 '<@e@>'와 함께 써서 보낸다.
			
			if (!isok) {
				cloger.debug("m_OUT = " + m_OUT);
				
				// 에러시에도 OUTPUT를 생성하지 못할 때 에러 리턴
				if (m_OUT == null) {
					// If execute() failed before opening the stream, headers are set and the
					// stream opened here so the error text still reaches the client.
					if(XMatrix.WEB_PROTOCOL.equals("https://")) {
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-control", "private");
						m_RES.setHeader("Pragma", "private");
						m_RES.setHeader("Expires","-1;");
					}
					else {
						m_RES.setContentType("application/octet-stream");
						m_RES.setHeader("Cache-Control", "no-cache");
						m_RES.setHeader("Pragma","No-cache");
						m_RES.setHeader("Expires", "-1;");
					}
					
					m_OUT  = m_RES.getOutputStream();
				}
				
				 // The "<@e@>" prefix marks the body as an error message rather than file data.
				 m_OUT.write(("<@e@>" + message).getBytes());
			} 
			
			// Find Scroll 파일 다운로드 관련, 다운로드 후 파일을 삭제한다.
			// 경로에 ../ 가 포함된 경우 삭제하지 않는다.
			if(m_Flag == 10 && m_ResourceNo != null
					&& !Util.isPatternInString(m_ResourceNo, "[.][.]/") && !Util.isPatternInString(m_ResourceNo, "[.][.][\\\\]")) {
				File file = null;			
				// Uses the same path as execute() for flags 9 and 10, so the file just sent is the
				// one deleted.
				file = new File(XMatrix.PATH_REPORTPATH + File.separator + m_ResourceNo);
				
				if(file.exists()) {
					file.delete();
				}
			
				cloger.debug("File  [" + m_ResourceNo + "]  Downloaded and Deleted Completly ! ");
			}

			if (m_OUT != null) {
				m_OUT.close();
			}
			// Clearing m_OUT makes the close in the finally block apply only when an exception
			// skipped this one.
			m_OUT = null;

			if (m_RES != null) {
				// flushBuffer() commits the headers and any buffered body to the client.
				m_RES.flushBuffer();
			}
		} catch (Exception error) {
			cloger.error("Download Finish Error : " + error.getMessage());
		} finally {
			// Output Stream을 Close한다. 
			try {
				if (m_OUT != null) { m_OUT.close(); } m_OUT = null;
			} catch (Exception ignored) {;}
		}
	}
}
