/*
 * Manages uploaded backup archives: records them in MTX_CM_UPLOAD, lists, counts, soft-deletes and
 * flags them, and imports an archive back into the report tables and folders. importUploadReport
 * drives an import. It copies the upload into the cm folder, unzips it into a work folder, and
 * restores report.jar and an optional server_script.jar. It then hands each table dump to the
 * restore method named after it. Each restore method splits dump rows on <@r@> and columns on
 * <@t@>, asks exist whether the key is present, and queues an UPDATE or INSERT. m_UserID and
 * m_UserIP, set by the first caller, are reused for version backups.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;
import com.gallarel.admin.cm.CMExecute;
import com.gallarel.admin.cm.CMHistory;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import com.gallarel.util.QueryUtil;

/**
 * Instance fields carry per-caller state (user ID and IP, last error text and code), while the
 * logger, the FTP/SFTP helper and the message lookup are static and shared by every instance.
 */
public class CMUploadDAO {
	/**
	 * One static logger for all instances; besides logging, the methods below also hand folder
	 * creation, file copy, file delete and file move requests to it.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator  m_Generator = new Generator();
	
	/**
	 * Written in the catch blocks so the caller can read a text for the last failure after the
	 * exception has been rethrown.
	 */
	protected String ErrorMessage = null;
	/**
	 * Set to -1 only by importUploadReport, deleteUploadReport and uploadReportStatusChg when they
	 * fail; the other methods leave it untouched.
	 */
	protected int    ErrorCode = 0;
	
	/**
	 * Used by importUploadReport to turn each extracted *_ENC.sql dump into a plain .sql file
	 * before it is restored.
	 */
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Filled only while empty, from the caller's user info in setUploadList, importUploadReport or
	 * uploadReportStatusChg, and never cleared, so a reused instance keeps the first caller's ID;
	 * restoreReportFile puts it into the argument string for the version backup.
	 */
	protected String m_UserID = null;
	/**
	 * Same rule as m_UserID: set once from the caller's user info and later joined into the
	 * version-backup argument string in restoreReportFile.
	 */
	protected String m_UserIP = null;

	static FtpMessage m_Ftp = new FtpMessage();         //FTP
	/**
	 * Called when XMatrix.WEB_DOUBLEARCH is 3 (doFtp) or 4 (doSFtp, doSFtpRM) to send copies of
	 * written files to, or remove them from, a second location; a false return means the transfer
	 * failed.
	 */
	static CMUtil m_SFtp = new CMUtil();             	//SFTP
	/**
	 * Resolves message keys such as ERR02028 into the text used for exceptions and error logs.
	 */
	static Message m_Message = new Message();   		//Message

	/**
	 * Returns "chkDUP" when at least one live row (DEL_FLAG 'N') already carries this file name
	 * and "chkOK" otherwise; setUploadList uses the answer to choose between UPDATE and INSERT. It
	 * runs on the caller's connection and closes only its own statement and result set.
	 */
	protected String chkUploadFile(String fileName, Connection connect) throws Exception { 
		cloger.debug("CMUploadDAO.chkUploadFile start! ");
		String value = null;
		PreparedStatement pstmt = null;
		ResultSet rs  = null;
		String strBuf = null;
		int    seq = 0;
		try {
			strBuf  = "SELECT COUNT(1) " + " FROM MTX_CM_UPLOAD ";

			// WITH (NOLOCK) is a SQL Server table hint; like every other query in this class it is
			// appended only when the DBMS_NOLOCK setting is on, so the same text also runs on
			// other databases.
			if (XMatrix.DBMS_NOLOCK) {
				strBuf += " WITH (NOLOCK) ";
			}

			// Soft-deleted rows (DEL_FLAG 'Y') are ignored, so a name that was deleted before
			// counts as new and gets a fresh row.
			strBuf += " WHERE DEL_FLAG = 'N' AND FILE_NAME = ? ";
			pstmt = connect.prepareStatement(strBuf);
			pstmt.setString(1, fileName);
			cloger.debug("fileName = "+fileName);
			cloger.core("SQL = "+strBuf);
			rs = pstmt.executeQuery();  
			// COUNT(1) yields exactly one row, so seq ends up as the number of live rows with this
			// name; any value above zero counts as a duplicate.
			if (rs.next()) seq = rs.getInt(1);

			if(seq > 0)
				value = "chkDUP";// 중복된 파일명이면 update
			else
				value = "chkOK";// 중복된 파일명이 아니면 insert

			// Closed here on the normal path and again in finally; closing an already closed JDBC
			// object has no effect, and any exception there is swallowed.
			rs.close();
			pstmt.close();			
			return value;
		}
		catch(Exception e) {
			ErrorMessage = "Upload file check Error : "+e.getMessage();
			cloger.error("CMUploadDAO.chkUploadFile Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (rs != null) rs.close(); rs = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 현황 설정
	 * 
	 * @param fileName uploaded file name
	 * @param param    "userID|userIP|desc|moduleType"
	 * @param connect  database connection
	 * @return int sequence number
	 */
	protected int setUploadList(String fileName, String param, Connection connect) throws Exception { 
		// Splits param into user ID, IP, description and module type (fields 0 to 3), computes the
		// next SEQ as MAX(SEQ)+1, and then either inserts a new row or rewrites the live row that
		// already has this file name. Example: stored SEQs 1 to 7 give seq 8. The computed seq is
		// returned to the caller.
		cloger.debug("CMUploadDAO.setUploadList start! ");
		PreparedStatement pstmt = null;
		ResultSet rs  = null;
		String strBuf = null;		
		String[] str  = null;
		String userID = null;
		String userIP = null;
		String desc   = null;
		int    seq    = 1;
		String chk    = null;
		try {
            long time = System.currentTimeMillis(); 
            Timestamp times = new Timestamp(time);
			
			// The pipe must be escaped because split takes a regex; param needs four fields, since
			// str[3] is read for MODULE_TYPE later, and fewer fields throw
			// ArrayIndexOutOfBoundsException, which the catch block logs and rethrows.
			str = param.split("\\|");
			userID = str[0];
			userIP = str[1];
			desc   = str[2];
			
			// Remembered only when nothing is stored yet, so the first caller of this instance
			// decides the values later used by restoreReportFile.
			if (Util.isEmpty(m_UserID)) m_UserID = userID;
			if (Util.isEmpty(m_UserIP)) m_UserIP = userIP;
			
			// The next SEQ is read before the duplicate check so the same value is ready whichever
			// branch runs; no other statement on this connection changes MTX_CM_UPLOAD between the
			// two reads.
			strBuf  = "SELECT MAX(SEQ)+1 " + " FROM MTX_CM_UPLOAD ";
			if (XMatrix.DBMS_NOLOCK) {			
				strBuf += " WITH (NOLOCK) ";
			}
			pstmt = connect.prepareStatement(strBuf);
			rs = pstmt.executeQuery();
			// The aggregate always returns one row, so this overwrites the starting value 1 with
			// MAX(SEQ)+1 as read by getInt.
			if (rs.next()) seq = rs.getInt(1);
			
			rs.close();
			pstmt.close();

			// Decides INSERT versus UPDATE by looking for a live row with the same FILE_NAME.
			chk = chkUploadFile(fileName, connect);

			if("chkOK".equals(chk)){//보고서 파일명으로 중복되는게 없으면 insert를 이용해서 새로운 데이터를 넣어준다.
				// All eight columns are set, and the new row starts live with DEL_FLAG 'N' and the
				// module type from the fourth field of param.
				strBuf = " INSERT INTO MTX_CM_UPLOAD"
					+" (REPORT_DESC, SEQ, CREATE_DATE, OWNER_CODE, USER_IP, FILE_NAME, DEL_FLAG, MODULE_TYPE)"
					+" VALUES (?,?,?,?,?,?,?,?)";
				pstmt = connect.prepareStatement(strBuf);

				pstmt.setString(1, desc);
				pstmt.setInt(2, seq);
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, userID);
				pstmt.setString(5, userIP);
				pstmt.setString(6, fileName);
				pstmt.setString(7, "N");
				pstmt.setString(8, str[3]);
			} else {//보고서 파일명으로 중복되는게 있으면 update를 이용해서 기존 데이터를 수정해준다.
				// The UPDATE matches only the live row with this name and stamps CREATE_DATE and
				// MODIFY_DATE with the same timestamp, recording the caller as both owner and
				// modifier; SEQ is not in the SET list, so the row keeps the SEQ it already had.
				strBuf   = " UPDATE MTX_CM_UPLOAD "
					+" SET     REPORT_DESC = ? "
					+ "\t, CREATE_DATE = ? "
					+ "\t, OWNER_CODE = ? "
					+ "\t, USER_IP = ? "
					+ "\t, MODIFY_DATE = ? "
					+ "\t, MODIFY_USER = ? "
					+ "\t, MODIFY_IP = ? "
					+ "\t, DEL_FLAG = ? "
					+ "\t, MODULE_TYPE = ? "
					+" WHERE DEL_FLAG = 'N' "
					+"   AND FILE_NAME = ?";
			
				pstmt = connect.prepareStatement(strBuf);

				pstmt.setString(1, desc);
				pstmt.setTimestamp(2, times);
				pstmt.setString(3, userID);
				pstmt.setString(4, userIP);
				pstmt.setTimestamp(5, times);
				pstmt.setString(6, userID); 
				pstmt.setString(7, userIP);
				// DEL_FLAG is set to 'N', the value the WHERE clause already requires, so the row
				// stays live.
				pstmt.setString(8, "N");
				pstmt.setString(9, str[3]);
				pstmt.setString(10, fileName);
			}
			
			// Parameter values are logged only when XMatrix.DEBUG is above 2; the SQL text below
			// is logged at every level.
			if (XMatrix.DEBUG > 2) {
				cloger.debug("desc = "+desc);
				cloger.debug("seq = "+seq);
				cloger.debug("date = "+times);	
				cloger.debug("userID = "+userID);
				cloger.debug("userIP = "+userIP);
				cloger.debug(" fileName = "+fileName);	
				cloger.debug("DEL_FLAG = N");	
				cloger.debug("MODULE_TYPE = "+str[3]);	
			}
			cloger.core("SQL = "+strBuf);
			// A single INSERT or UPDATE runs here; whether it is committed depends on how the
			// caller's connection handles commits.
			pstmt.executeUpdate();
			pstmt.close();
			return seq;
		}
		catch(Exception e) {
			ErrorMessage = "Upload list set Error : "+e.getMessage();
			cloger.error("CMUploadDAO.setUploadList Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (rs != null) rs.close(); rs = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 현황 조회 
	 * 
	 * @param param      value written to the log
	 * @param value      "page|pageSize" for paging
	 * @param connection database connection
	 * @return Vector of "no|seq|createDate|owner|fileName|desc|moduleName"
	 */
	protected Vector<String> getUploadList(String param, String value, Connection connection) throws Exception {
		// Returns one string per live upload whose MODULE_TYPE is U, I, UI or ED, newest SEQ
		// first, in the form no|seq|date|owner|file|desc|module. Owner and module names come from
		// LEFT OUTER JOINs, so a missing user or module gives a null column, which is passed
		// through Util.ifnull before joining.
		cloger.debug("CMUploadDAO.getUploadList start! ");
		PreparedStatement pstmt = null;
		ResultSet resultset = null;
		Vector<String> vec		= null;
		String SQL = null;		
		String desc = null;
		String seq	= null;
		String report_name = null;
		String owner = null;
		String create_date = null;
		String type = null;
		String temp = null;
		String[] args = null;
		int begin = 0;
		int size  = 0;
		int start = 0;
		int end   = 0;

		boolean paging = false;

		try {
			// Paging is used only when value has at least two '|' fields; a value without '|'
			// returns every row.
			args = value.split("\\|");
			cloger.core("SQL = " + SQL);
			if (args.length > 1) {
				cloger.core("args = " + args[0] +","+args[1]);
				paging = true;
				begin = Integer.parseInt(args[0]);
				size  = Integer.parseInt(args[1]);
				// Converts the 1-based page number and size into 1-based row positions. Example:
				// "3|10" gives start (3-1)*10+1 = 21 and end 3*10 = 30.
				start = (begin-1) * size + 1;
				end   = (begin * size);
			}

			vec = new Vector<String>();
			
			SQL = "SELECT A.SEQ "
					+"     , A.CREATE_DATE "
					+"     , B.USER_NAME "
					+"     , A.USER_IP "
					+"     , A.FILE_NAME "
					+"     , A.REPORT_DESC "
					+"     , C.MODULE_NAME "
					+"  FROM MTX_CM_UPLOAD A ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			SQL += "  LEFT OUTER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			SQL += "\t ON A.OWNER_CODE = B.USER_CODE "
					+"  LEFT OUTER JOIN MTX_CM_MODULE C ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			// Only rows with module types U, I, UI and ED are listed; 'UI' is what
			// importUploadReport and uploadReportStatusChg write, so imported uploads stay
			// visible.
			SQL += "\t ON A.MODULE_TYPE = C.MODULE_TYPE "
					+"  WHERE  DEL_FLAG = 'N' "
					+"    AND  A.MODULE_TYPE IN ('U','I','UI','ED') "
					+"  ORDER BY A.SEQ DESC ";

			cloger.core("SQL = " + SQL);
			cloger.core("PARAM" + param);
			cloger.core("args = " + start +","+end);
			pstmt = connection.prepareStatement(SQL);
			resultset = pstmt.executeQuery();

			// Paging is done in Java: each row is fetched and counted, rows before start are
			// skipped with continue, and the loop breaks at the first row past end, so rows after
			// the page are never read.
			int cnt = 0;
			while(resultset.next()){
				cnt++;
				if (paging) { 
					if (start > cnt) continue;   
					if (cnt > end) break; 
				}
				seq = Util.ifnull(resultset.getString("SEQ"));
				create_date = Util.ifnull(resultset.getString("CREATE_DATE"));
				owner = Util.ifnull(resultset.getString("USER_NAME"));
				report_name = Util.ifnull(resultset.getString("FILE_NAME"));
				desc = Util.ifnull(resultset.getString("REPORT_DESC"));
				type = Util.ifnull(resultset.getString("MODULE_NAME"));
				// The leading cnt is the row's position in the whole ordered list, not within the
				// page; with "3|10" the first string returned starts with 21.
				temp = cnt + "|" +seq + "|" + create_date + "|" + owner + "|" + report_name + "|" + desc + "|" + type;
				vec.add(temp);
			}
			resultset.close();
			pstmt.close();

			cloger.debug("Result Count = "+cnt);
			return vec;
		}
		catch(Exception e) {
			// Any partial result is emptied before the exception is rethrown, so the caller never
			// gets a half-filled list.
			if (vec != null) vec.clear();
			ErrorMessage = "Upload list search Error : "+e.getMessage();
			cloger.error("CMUploadDAO.getUploadList Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (resultset != null) resultset.close(); resultset = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 카운트 조회
	 * 
	 * @param param      value written to the log
	 * @param connection database connection
	 * @return int
	 */
	protected int getUploadCnt(String param, Connection connection) throws Exception {
		// Counts every live row (DEL_FLAG 'N') with no MODULE_TYPE filter, unlike getUploadList,
		// so the count can exceed the listed rows when other module types exist; param is only
		// written to the log.
		cloger.debug("CMUploadDAO.getUploadCnt start! ");		
		PreparedStatement pstmt = null;
		ResultSet resultset = null;

		String SQL = null;
		int cm_cnt = 0;

		try{
			SQL = "SELECT COUNT(1) AS CM_CNT "
					+ "  FROM   MTX_CM_UPLOAD ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
		    SQL += " WHERE DEL_FLAG = 'N' ";
		    cloger.core("SQL = " + SQL);
		    cloger.core("PARAM = " + param);
		    pstmt = connection.prepareStatement(SQL);
		    resultset = pstmt.executeQuery();

		    // COUNT always yields one row; the alias CM_CNT is read by name.
		    if(resultset.next()) cm_cnt = resultset.getInt("CM_CNT");
		    
		    resultset.close();
		    pstmt.close();
		}catch (Exception e) {
			ErrorMessage = "Upload list count Error : "+e.getMessage();
			cloger.error("CMUploadDAO.getUploadCnt Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (resultset != null) resultset.close(); resultset = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}		
		return cm_cnt;
	}

	/**
     * Method : 메타정보 백업파일 IMPORT
	 * @param param cm_seq 목록 ("|" 구분)
	 * @param auth "1" 이면 권한 자료도 복원
	 * @param usrinfo usrid+"|"+usrip
	 * @param connect Database Connection
	 * @return String "complete"
	 * @throws Exception Exception
	 */
	protected String importUploadReport(String param, String auth, String usrinfo, Connection connect) throws Exception {
		// For each non-empty SEQ in param, in order: read FILE_NAME, set MODULE_TYPE 'UI' with
		// modify time, user and IP from usrinfo, copy the archive from cm/upload to cm, unpack it
		// into cm/tmp/<name without extension>, restore report files and table dumps, delete the
		// work folder, and write a history entry. All SEQs share the caller's connection, and the
		// first exception stops the loop after earlier SEQs were already processed.
		cloger.debug("CMUploadDAO.importUploadReport start! ");
		CMHistory history = new CMHistory();
		PreparedStatement pstmt	= null;
		ResultSet result 		= null;

		String[] args = null;
		String query = null;
		String fileName = null;
		String path = null;
		String rootPath = null;
		String uploadPath = null;
		String filePath = null;
		String targetPath = null;
		String tmpdir = null;
		String reportPath = null;
		String[] usrs = null;

		File file = null;
		File[] files = null;
		String name = null;
		String code = null;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// Both strings are split on a literal '|'; usrinfo must hold the user ID at index 0
			// and the IP at index 1.
			args = param.split("\\|");

			usrs = usrinfo.split("\\|");

			// rootPath is PATH_REPORTPATH/cm and uploadPath is PATH_REPORTPATH/cm/upload, where
			// uploaded archives are read from; both folders are requested before the loop.
			rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.createDirs(rootPath);
			uploadPath = rootPath + File.separator + "upload";
			cloger.createDirs(uploadPath);

			for(int ii=0;args.length>ii;ii++) {
				// Empty entries are skipped; for "12||15" only 12 and 15 are processed, and split
				// already drops trailing empty strings such as the one after "12|15|".
				if(Util.isEmpty(args[ii])) {
					continue;
				}
				if(Util.isEmpty(m_UserID)) {
					m_UserID = usrs[0];
				}
				if(Util.isEmpty(m_UserIP)) {
					m_UserIP = usrs[1];
				}

				query = "SELECT FILE_NAME "
					  + " FROM MTX_CM_UPLOAD ";
				if(XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				query += " WHERE  SEQ = ? ";
				cloger.core("SQL = " + query);
				cloger.core("PARAM = " + args[ii]);

				pstmt = connect.prepareStatement(query);
				// The SEQ text is turned into an int through Util.getFilter with 0 as the fallback
				// value.
				pstmt.setInt(1, Util.getFilter(args[ii],0));
				result = pstmt.executeQuery();
				if (result.next()) {
					fileName = result.getString(1);
				}
				cloger.debug("Result (fileName) : " + fileName);
				result.close();
				pstmt.close();

				filePath = uploadPath + File.separator + fileName;

				// The upload row is marked 'UI' before any file is unpacked, using the modify user
				// and IP from usrinfo rather than the remembered m_UserID and m_UserIP.
				query = "UPDATE  MTX_CM_UPLOAD SET MODULE_TYPE = 'UI', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ? "
					  + " WHERE  SEQ = ? ";
				cloger.core("SQL = " + query);
				cloger.core("PARAM = " + args[ii]);

				pstmt = connect.prepareStatement(query);
				pstmt.setTimestamp(1, times);
				pstmt.setString(2, usrs[0]);
				pstmt.setString(3, usrs[1]);
				pstmt.setInt(4, Util.getFilter(args[ii],0));
				pstmt.executeUpdate();
				cloger.debug("Result (Update count) : " + pstmt.getUpdateCount());
				pstmt.close();

				// The archive is copied to the cm root under the same name, so cm/upload keeps its
				// own copy, and the transfer and unzip below work on the copy.
				targetPath = rootPath + File.separator + fileName;
				cloger.debug("FILEPATH = "+filePath);
				cloger.debug("TARGETPATH = "+targetPath);

				cloger.copyFile(filePath, targetPath);
				// Mode 3 sends the copy with doFtp and mode 4 with doSFtp; on a false return the
				// local copy is deleted and the import stops with the ERR02028 message. Any other
				// mode does no transfer.
				if(XMatrix.WEB_DOUBLEARCH == 3) {
					cloger.debug("Target Path = "+targetPath);
					if(!m_SFtp.doFtp(targetPath, "", fileName)){
						cloger.deleteFile(targetPath);
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				} else if(XMatrix.WEB_DOUBLEARCH == 4) {
					cloger.debug("Target Path = "+targetPath);
					if(!m_SFtp.doSFtp(targetPath, "", fileName)){
						cloger.deleteFile(targetPath);
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				}

				// The work folder name is the file name up to its last dot; "backup_01.zip" gives
				// "backup_01", and a name without a dot is used whole.
				int exeIdx = fileName.lastIndexOf(".");
				if(exeIdx==-1) exeIdx = fileName.length();
				String workFolder = fileName.substring(0, exeIdx);
				cloger.debug("CM temp work folder : " + workFolder);

				tmpdir = rootPath + File.separator + "tmp" + File.separator + workFolder;
				// The tmp parent is requested before the work folder itself, so the nested path
				// exists before anything is unpacked into it.
				cloger.createDirs(rootPath + File.separator + "tmp");
				cloger.createDirs(tmpdir);

				// Unpacks the whole archive into the work folder with UTF-8 entry names; the steps
				// below look there for report.jar, server_script.jar and the table dump files.
				restoreReportData("utf-8", tmpdir, targetPath);

				reportPath = tmpdir + File.separator + "report.jar";
				// report.jar is unpacked straight into PATH_REPORTPATH, and restoreReportFile
				// saves a version and a .bak copy of each report before it overwrites it.
				restoreReportFile("utf-8", XMatrix.PATH_REPORTPATH, reportPath);

				String serverScriptPath = tmpdir + File.separator + "server_script.jar";
				file = new File(serverScriptPath);
				// server_script.jar is optional; when present it is unpacked into
				// PATH_REPORTPATH/SERVER_SCRIPT.
				if (file.exists()) {
					restoreServerScriptFile("utf-8", XMatrix.PATH_REPORTPATH+File.separator+"SERVER_SCRIPT", serverScriptPath);
				}
				file = null;

				cloger.debug("restore: backup folder path: " + tmpdir);

				file = new File(tmpdir);
				// The listing also contains the two jar files and any folders; their names match
				// no table below, so they reach no restore method.
				files = file.listFiles();

				for (int jj = 0; files.length > jj; jj++) {
					path = tmpdir + File.separator + files[jj].getName();
					// Zero-length files are skipped, so an empty dump restores nothing and a table
					// of that name is left untouched.
					if (files[jj].length() > 0) {
						// 암호화된 SQL 파일은 복호화 후 원본 삭제
						if (files[jj].getName().indexOf("_ENC.sql") > 0) {
							// Example: MTX_REPORT_ENC.sql is decrypted to MTX_REPORT.sql, the
							// encrypted file is deleted, and the name used for dispatch becomes
							// MTX_REPORT.
							String decPath = path.replaceAll("_ENC", "");
							m_Crypt.getDecryptFile(path, decPath);
							cloger.deleteFile(path);
							name = files[jj].getName().replaceAll("_ENC.sql", "");
							path = decPath;
						}
						else {
							// A plain dump such as MTX_FOLDER.sql is dispatched as MTX_FOLDER.
							name = files[jj].getName().replaceAll(".sql", "");
						}

						// Each file goes to the restore method of the table it is named after; the
						// order follows File.listFiles, which guarantees no order, so the restores
						// run in whatever order the listing gives.
						if (name.equals("MTX_FOLDER"))
						{
							restoreFolder(path, connect);
						}
						else if (name.equals("MTX_PROPERTY"))
						{
							restoreProperty(path, connect);
						}
						else if (name.equals("MTX_REPORT"))
						{
							// Only this restore returns a value: the REPORT_CODE of the last row
							// in the dump, which is later written to history. code is declared
							// outside the loop, so it keeps its value across SEQs until another
							// MTX_REPORT dump replaces it.
							code = restoreReport(path, connect);
						}
						else if (name.equals("MTX_SERVER"))
						{
							restoreServer(path, connect);
						}
						else if (name.equals("MTX_DBMS"))
						{
							restoreDbms(path, connect);
						}
						else if(name.equals("MTX_META_D_FIELD"))
						{
							restoreMetaDField(path, connect);
						}
						else if(name.equals("MTX_META_D_LINK"))
						{
							restoreMetaDLink(path, connect);
						}
						else if(name.equals("MTX_META_D_TABLE"))
						{
							restoreMetaDTable(path, connect);
						}
						else if(name.equals("MTX_META_R_FIELD"))
						{
							restoreMetaRField(path, connect);
						}
						else if(name.equals("MTX_META_REPORT"))
						{
							restoreMetaReport(path, connect);
						}
						else if(name.equals("MTX_CATS_REPORT"))
						{
							restoreCatsReport(path, connect);
						}
						else if(name.equals("MTX_CATEGORY"))
						{
							restoreCategory(path, connect);
						}
						else if(name.equals("MTX_SQL"))
						{
							restoreServerSql(path, connect);
						}
						else if(name.equals("MTX_SQL_COLUMN"))
						{
							restoreServerSqlColumn(path, connect);
						}
						else if(name.equals("MTX_SQL_PARAM"))
						{
							restoreServerSqlParam(path, connect);
						}
						else if(name.equals("MTX_SQL_REPORT"))
						{
							restoreServerSqlReport(path, connect);
						}
						else if(name.equals("MTX_LANG_DICT"))
						{
							restoreLangDict(path, connect);
						}
						else if(name.equals("MTX_LANG_DICT_LINK"))
						{
							restoreLangDictLink(path, connect);
						}

						// auth is compared with equals, so it must not be null even when no
						// MTX_AUTHORITY dump is present.
						if (auth.equals("1"))
						{
							// auth 가 "1" 일 때만 권한자료 복원
							if(name.equals("MTX_AUTHORITY"))
							{
								restoreAuthority(path, connect);
							}
						}
					}
				}

				// The work folder is removed as soon as this SEQ is done, so the next SEQ starts
				// from its own empty folder.
				deletePath(tmpdir);

				// The history entry receives the report code, usrinfo joined with the file name,
				// and the flags "w" and "UI".
				history.setHistory(code, usrinfo+"|"+fileName, "w", "UI");
			}

			return "complete";
		} catch(Exception error) {
			ErrorMessage = "Report import Error : "+error.getMessage();
			ErrorCode = -1;
			cloger.error("CMUploadDAO.importUploadReport Error : " + ErrorMessage);
			throw error;
		} finally {
			// Also removes the current work folder when a step fails; if no work folder was set
			// yet, the cleanup itself fails and that exception is swallowed here.
			try{deletePath(tmpdir);} catch(Exception err){}
			try{if (result != null) {result.close();} result = null;} catch(Exception err){}
			try{if (pstmt != null) {pstmt.close();} pstmt = null;} catch(Exception err){}
		}
	}

	/**
	 * Method : 메타정보 백업파일 DELETE
	 * @param param cm_seq 목록 ("|" 구분)
	 * @param usrinfo usrid+"|"+usrip
	 * @param connect Database Connection
	 * @return String "complete"
	 * @throws Exception Exception
	 */
	protected String deleteUploadReport(String param, String usrinfo, Connection connect) throws Exception {
		// Soft-deletes each listed SEQ: sets DEL_FLAG 'Y' with modify time, user and IP, which
		// hides the row from chkUploadFile, getUploadList and getUploadCnt, then deletes the
		// archive in cm/upload. In mode 4 the remote copy is removed with doSFtpRM as well. The
		// copy in the cm root and any work folders are not touched.
		cloger.debug("CMUploadDAO.deleteUploadReport start! ");
		PreparedStatement pstmt	= null;
		ResultSet result		= null;

		String[] args			= null;
		String query			= null;
		String fileName			= null;
		String path 			= null;
		String filePath			= null;
		String[] usrs			= null;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			args = param.split("\\|");

			usrs = usrinfo.split("\\|");

			for(int ii=0;args.length>ii;ii++) {
				// Empty SEQ entries are skipped, as in importUploadReport.
				if(Util.isEmpty(args[ii])) {
					continue;
				}

				path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "upload";

				query = "SELECT FILE_NAME "
					  + " FROM MTX_CM_UPLOAD ";
				if(XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				query += " WHERE  SEQ = ? ";

				pstmt = connect.prepareStatement(query);
				pstmt.setInt(1, Util.getFilter(args[ii],0));
				result = pstmt.executeQuery();
				if (result.next()) {
					fileName = result.getString(1);
				}
				result.close();
				pstmt.close();

				// The file path is built from the name read above, before the row is flagged.
				filePath = path + File.separator + fileName;

				// The row is only flagged and never removed, so its SEQ stays taken and
				// setUploadList keeps numbering above it.
				query = "UPDATE  MTX_CM_UPLOAD SET DEL_FLAG = 'Y', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ? "
					  + " WHERE  SEQ = ? ";
				cloger.core("SQL = " + query);
				cloger.core("PARAM = " + args[ii]);

				pstmt = connect.prepareStatement(query);
				pstmt.setTimestamp(1, times);
				pstmt.setString(2, usrs[0]);
				pstmt.setString(3, usrs[1]);
				pstmt.setInt(4, Util.getFilter(args[ii],0));
				pstmt.executeUpdate();
				pstmt.close();

				// deleteFile does nothing when the file is already missing, so deleting a row
				// whose archive is gone still succeeds.
				deleteFile(filePath);
				// Only mode 4 removes the remote copy, using the relative folder cm/upload and the
				// file name.
				if(XMatrix.WEB_DOUBLEARCH == 4) {
					cloger.debug("Target Path = " + path + " , File name = " + fileName);
					m_SFtp.doSFtpRM("cm"+File.separator+"upload",fileName);
				}

			}

			return "complete";
		} catch(Exception error) {
			ErrorMessage = "Upload report delete Error : "+error.getMessage();
			ErrorCode = -1;
			cloger.error("CMUploadDAO.deleteUploadReport Error : " + ErrorMessage);
			throw error;
		} finally {
			try{if (result != null) {result.close();} result = null;} catch(Exception err){}
			try{if (pstmt != null) {pstmt.close();} pstmt = null;} catch(Exception err){}
		}
	}

	/**
	 * Method : PATH 하위폴더 및 파일 삭제
	 * @param path Path
	 * @throws Exception Exception
	 */
	protected void deletePath(String path) throws Exception {
		// Deletes the folder's contents depth-first, emptying each subfolder before removing it,
		// and then removes the folder itself. File.delete reports failure through its return
		// value, which is ignored, so entries that cannot be removed stay behind without an error.
		// When path is missing or is not a folder, listFiles returns null and the method ends in
		// an exception that is printed and rethrown.
		cloger.debug("CMUploadDAO.deletePath start! ");
		File file 		= null;
		File[] files 	= null;

		try {
			file = new File(path);
			files = file.listFiles();

			for (int ii = 0; files.length > ii; ii++) {
				if (files[ii].isDirectory()) {
					// Recursion empties the subfolder first, because File.delete removes a folder
					// only when it is empty.
					deletePath(files[ii].getAbsoluteFile().getPath());
				}
				files[ii].delete();
			}

			file.delete();
		} catch(Exception error) {
			error.printStackTrace();
			throw error;
		}
	}

	/**
	 * Method : FILE 삭제
	 * @param path Path
	 * @throws Exception Exception
	 */
	protected void deleteFile(String path) throws Exception {
		// Removes a single file when it exists; a missing path is not an error, and the boolean
		// result of delete is not checked.
		cloger.debug("CMUploadDAO.deleteFile start! ");

		try {
			File file = null;
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

		} catch(Exception error) {
			error.printStackTrace();
			throw error;
		}
	}

	/**
	 * Method : 압축 항목 이름을 rootdir 하위의 파일로 변환
	 * @param rootdir 압축해제 위치
	 * @param name 압축 항목 이름
	 * @return File 대상 파일
	 * @throws IOException rootdir 밖을 가리키는 경우
	 */
	private static File resolveEntry(String rootdir, String name) throws IOException {
		// Both paths are made canonical, which removes "." and ".." and resolves links.
		// Path.startsWith compares whole name components, so "../x", or an entry that resolves
		// into a sibling folder such as "/data/tmp2" next to root "/data/tmp", throws IOException
		// instead of writing outside rootdir.
		File base = new File(rootdir, "").getCanonicalFile();
		File target = new File(rootdir, name);
		if (!target.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid archive entry : " + name);
		}
		// The File built from rootdir and the raw name is returned, not its canonical form; the
		// check above guarantees it points inside rootdir.
		return target;
	}

	/**
	 * Method : 보고서 운영프로그램 백업모듈을 이용하여 백업된 파일의 restore를 위한 압축해제 함수
	 * @param charset 파일이름에 대한 인코딩정보
	 * @param rootdir 압축해제 시켜야할 파일의 최종 위치
	 * @param sourcepath 보고서 백업 파일
	 * @throws Exception Exception
	 */
	protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
		// Unpacks every entry of sourcepath under rootdir, decoding entry names with charset.
		// Directory entries become folders, and file entries are copied in 512000-byte chunks.
		// Parent folders are not created for file entries, so createNewFile throws when a file's
		// folder has not appeared earlier as a directory entry.
		cloger.debug("CMUploadDAO.restoreReportData start! ");
		ZipArchiveInputStream input	 = null;
		ZipArchiveEntry entry		 = null;
		FileOutputStream fos 		 = null;
		InputStream is				 = null;

		String name = null;
		File file = null;
		File files = null;
		int len = 0;
		byte[] array = null;

		try{
			file = new File(sourcepath);

			is = new FileInputStream(file);

			// The third argument turns off the use of Unicode extra fields, so entry names are
			// decoded only with the given charset.
			input = new ZipArchiveInputStream(is, charset, false);

			while((entry = input.getNextZipEntry()) != null)
			{
				name = entry.getName();
				// Each entry is checked before anything is written; one entry pointing outside
				// rootdir aborts the whole restore.
				files = resolveEntry(rootdir, name);

				if(!entry.isDirectory())
				{
					files.createNewFile();
					fos = new FileOutputStream(files);

					array = new byte[512000];

					// On ZipArchiveInputStream, read returns -1 at the end of the current entry,
					// not the whole archive, so this loop copies exactly one entry.
					while((len=input.read(array)) >= 0)
					{
						fos.write(array, 0, len);
					}
				}
				else
				{
					files.mkdirs();
				}
				// The stream is closed after every entry so each file is complete before the next
				// entry is read; the other two lines only drop references.
				try{if(fos != null) {fos.close();} fos = null;}catch(Exception err){}
				try{if(array != null) {array = null;}}catch(Exception err){}
				try{if(files != null) {files = null;}}catch(Exception err){}
			}
		}catch(Exception error){
			ErrorMessage = "Report file Restore Error";
			cloger.error(error);
			throw error;
		} finally {
			try{if(input != null) {input.close();} input = null;}catch(Exception err){}
			try{if(is != null) {is.close();} is = null;}catch(Exception err){}
			try{if(file != null) {file = null;}}catch(Exception err){}
			try{if(fos != null) {fos.close();} fos = null;}catch(Exception err){}
			try{if(array != null) {array = null;}}catch(Exception err){}
			try{if(files != null) {files = null;}}catch(Exception err){}
		}
	}

	/**
	 * Method : 보고서 Import 시에 각 보고서별로 압축해제 함수
	 * @param charset 파일이름에 대한 인코딩정보
	 * @param rootdir 압축해제 시켜야할 파일의 최종 위치
	 * @param sourcepath 보고서 백업 파일
	 * @throws Exception Exception
	 */
	protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
		// Unpacks report.jar into rootdir and keeps a version of each report before overwriting
		// it. The first entry is always treated as a folder and remembered as subPath, and each
		// later directory entry replaces subPath. For each later file entry, the method derives
		// the report code, asks CMExecute.exportCM to save the current version, copies the
		// existing file to a .bak file, and then writes the new content.
		cloger.debug("CMUploadDAO.restoreReportFile start! ");
		ZipArchiveInputStream input	 = null;
		ZipArchiveEntry entry		 = null;
		FileOutputStream fos 		 = null;
		InputStream is				 = null;

		String tname = null;
		String name = null;
		String path = null;
		File file = null;
		File files = null;
		int len = 0;
		byte[] array = null;
		String subPath = null;
		String fileName = null;
		
		try{
			file = new File(sourcepath);

			is = new FileInputStream(file);

			input = new ZipArchiveInputStream(is, charset, false);
			int cnt = 0;
			while((entry = input.getNextZipEntry()) != null)
			{

				tname = entry.getName();

				// Both separator styles are mapped to File.separator, so names written on either
				// platform resolve the same way in resolveEntry and in the report-code step.
				name = tname.replace("\\", File.separator).replace("/", File.separator);
				cloger.debug("Report Restore Name : " + name);

				files = resolveEntry(rootdir, name);
				// The first entry (cnt 0) is handled as a folder whatever its type, which sets
				// subPath before any file is written.
				if (cnt != 0)
				{
					if(!entry.isDirectory())
					{
						// After the mapping above only File.separator remains, so one of idx1 and
						// idx2 is -1 and Math.max picks the other. The code is the last name
						// segment without its extension. Example on Unix, "rpt/ABC123.xml": idx2
						// 3, idx3 10, code "ABC123".
						int idx1 = name.lastIndexOf("\\");
						int idx2 = name.lastIndexOf("/");
						int idx3 = name.lastIndexOf(".");
						cloger.debug("NAME : "+name+",  IDX1 : "+idx1+", IDX2 : "+idx2+",  IDX3 :"+idx3);
						// A name without a dot uses everything after the last separator as the
						// code.
						if(idx3==-1) idx3 = name.length();
						String reportcode = name.substring(Math.max(idx1, idx2)+1, Math.min(idx3, name.length()));
						cloger.debug("REPORT_CODE  : "+reportcode);
						// 덮어쓰기 전에 기존 보고서의 버전 파일 생성
						String args = m_UserID+"|"+m_UserIP+"|"+"Report backup old version before import";
						// A false result is only logged and the overwrite goes ahead; per the log
						// text, that covers reports that do not exist yet as well as failed
						// version files.
						CMExecute exec = new CMExecute();
						if(!exec.exportCM(reportcode, args)) {
							cloger.debug("It's new report or fail to create version file");
						} else {
							cloger.debug("Create version file complete ");
						}
						// path is the on-disk location of this entry under rootdir, used for the
						// .bak copy and for the remote push.
						path = rootdir + File.separator + name;
						// fileName is name with each occurrence of subPath removed; together with
						// subPath it is passed to doSFtp. Example: subPath "rpt" and name
						// "rpt/ABC123.xml" give "/ABC123.xml".
						fileName = name.replace(subPath, "");

						// The current file is copied to path + ".bak" before createNewFile and the
						// output stream overwrite it.
						cloger.copyFile(path, path+".bak");

						files.createNewFile();
						fos = new FileOutputStream(files);

						array = new byte[512000];

						while((len=input.read(array)) >= 0)
						{
							fos.write(array, 0, len);
						}
						// In mode 4 a failed push is only logged; unlike the archive transfer in
						// importUploadReport, it does not stop the restore.
						if(XMatrix.WEB_DOUBLEARCH == 4) {
							if(!m_SFtp.doSFtp(path, subPath, fileName)){
								cloger.error(m_Message.getMessage("ERR02028"));
							}
						}
					}
					else
					{
						files.mkdirs();
						// Later file entries use the most recent directory entry as their folder,
						// which relies on the archive listing each folder before its files.
						subPath = name;
					}
				}
				else
				{
					files.mkdirs();
					subPath = name;
				}
				cnt++;
				try{if(fos != null) {fos.close();} fos = null;}catch(Exception err){}
				try{if(array != null) {array = null;}}catch(Exception err){}
				try{if(files != null) {files = null;}}catch(Exception err){}
			}
		}catch(Exception error){
			ErrorMessage = "Report file Restore Error ";
			cloger.error(error);
			throw error;
		} finally {
			try{if(input != null) {input.close();} input = null;}catch(Exception err){}
			try{if(is != null) {is.close();} is = null;}catch(Exception err){}
			try{if(file != null) {file = null;}}catch(Exception err){}
			try{if(fos != null) {fos.close();} fos = null;}catch(Exception err){}
			try{if(array != null) {array = null;}}catch(Exception err){}
			try{if(files != null) {files = null;}}catch(Exception err){}
		}
	}

	/**
	 * Same containment rule as resolveEntry, done with strings: the canonical target must equal
	 * the canonical root or start with the root plus a separator. That separator keeps
	 * "/data/root2/x" from passing for root "/data/root". The un-canonicalised target is returned.
	 */
	private static File resolveInRoot(String p_rootDir, String name) throws IOException {
		String root = new File(p_rootDir, ".").getCanonicalPath();
		File target = new File(p_rootDir, name);
		String targetPath = target.getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		if( !targetPath.equals(root) && !targetPath.startsWith(prefix) ) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return target;
	}

//====================================================================================================
	protected void restoreServerScriptFile(String p_Charset,String p_rootDir,String p_sourcePath) throws Exception{
		// Unpacks server_script.jar into p_rootDir, which importUploadReport sets to
		// PATH_REPORTPATH/SERVER_SCRIPT. For a file entry inside a folder, the folder part is
		// checked and created first, so files can be written even when the archive has no
		// directory entry for their folder. Directory entries create the folder and set subPath.
		// In mode 4 each written file is pushed with doSFtp.
		cloger.debug("CMUploadDAO.restoreServerScriptFile start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tName = null;
		String name = null;
		String path = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] arr = null;

    String subPath = null;
    String fileName = null;

		try	{

			cloger.debug("restoreReportFile: sourcepath = " + p_sourcePath);
			cloger.debug("restoreReportFile: rootdir = " + p_rootDir);

			file = new File(p_sourcePath);
			is = new FileInputStream(file);

			//압출풀기
			input = new ZipArchiveInputStream(is,p_Charset,false);

			while( (entry=input.getNextZipEntry()) != null )	{
        tName = entry.getName();
        cloger.debug("ROOTDIR = "+p_rootDir+", NAME = "+tName);
        // Separators are mapped to File.separator before any index is taken, so only one of idx1
        // and idx2 below can be found.
        name = tName.replace("\\", File.separator).replace("/", File.separator);

				if( !entry.isDirectory() )	{
          int idx1 = name.lastIndexOf("\\");
          int idx2 = name.lastIndexOf("/");
          int idx3 = name.lastIndexOf(".");

          cloger.debug("NAME : "+name+",  IDX1 : "+idx1+", IDX2 : "+idx2+",  IDX3 :"+idx3);

          // A folder part is pre-created only when the last separator is beyond index 1. Example:
          // "R01/run.js" has it at 3, so folder "R01" is checked and created; a top-level
          // "run.js", or a one-character folder such as "a/x.js", is written without that step.
          if( idx1 > 1 || idx2 > 1)	{
            String reportcode = name.substring(0, Math.max(idx1,idx2));
            cloger.debug("REPORT_CODE  : "+reportcode);
            // Called only for its check: a folder part outside the root throws IOException before
            // any folder is created.
            resolveInRoot(p_rootDir, reportcode);
            cloger.createDirs(p_rootDir+File.separator+reportcode);
          }

          // The file itself is checked separately, because the entry name, not just its folder,
          // decides where the bytes go.
          files = resolveInRoot(p_rootDir, name);
          path = p_rootDir+File.separator+name;

          fileName = name;

					//파일의 이름을 참고로 새파일 만들기
					files.createNewFile();
					fos = new FileOutputStream(files);

					arr = new byte[512000];
					while ( (len = input.read(arr)) >= 0) {
						fos.write(arr, 0, len);
					}

          // subPath is null until a directory entry has been seen, and the push then gets null as
          // its folder; a failed push is only logged.
          if (XMatrix.WEB_DOUBLEARCH==4 && !m_SFtp.doSFtp(path,subPath,fileName)) {
            cloger.error(m_Message.getMessage("ERR02028"));
          }

        }else{
					files = resolveInRoot(p_rootDir, name);
					//디렉토리 생성
					files.mkdirs();

          // Remembered so later file entries are pushed into the most recent folder.
          subPath = name;

        }
				
				try {if( fos != null ) {fos.close(); } fos = null; } catch(Exception ee) {}
				try {if( arr != null ) {arr = null; } } catch(Exception ee) {}
				try {if( files != null ){ files = null; } } catch(Exception ee) {}

			}

		}catch(Exception e)	{
			ErrorMessage = "Server Script file Restore Error ";
			cloger.error(e);
			throw e;
		}finally{
			
			try {if( input != null ) {input.close(); } input = null; } catch(Exception ee) {}
			try {if( is != null ) {is.close(); } is = null; } catch(Exception ee) {}
			try {if( file != null ) { file = null; } } catch(Exception ee) {}

			try {if( fos != null ) {fos.close(); } fos = null; } catch(Exception ee) {}
			try {if( arr != null ) {arr = null; } } catch(Exception ee) {}
			try {if( files != null ){ files = null; } } catch(Exception ee) {}
		}
	}

//=====================================FOLDER===========================================
	protected int restoreFolder(String p_file,Connection m_Conn) throws Exception{
		// Restores MTX_FOLDER from one dump file and returns the number of non-empty rows
		// processed. Each row is looked up by FOLDER_CODE (column 0): existing folders are updated
		// and new ones inserted. Both kinds are batched, each batch flushed at 100 statements and
		// once more after the loop.
		cloger.debug("CMUploadDAO.restoreFolder start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;
		String query = null;
		byte[] arr = null;
		File file = null;

		int len,rlen = 0;
		int count = 0;

		int iCnt = 0, uCnt = 0, tCnt = 0;

		try{
			long    check_nowTime  = System.currentTimeMillis();
			Timestamp check_last   = new Timestamp(check_nowTime);

			//===========================================
			query  = "INSERT INTO MTX_FOLDER ("
			       + "FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE"
			       + ")  VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti = m_Conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			//===========================================
			query  = "UPDATE MTX_FOLDER SET FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?,FOLDER_PATH=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
			       + " WHERE FOLDER_CODE = ? ";
			pstmtu = m_Conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			//===========================================
			query  = "SELECT count(*) AS CNT "
			       + "  FROM MTX_FOLDER ";
			if( XMatrix.DBMS_NOLOCK ) query += " WITH (NOLOCK) ";
			query += " WHERE FOLDER_CODE = ? ";

			
			file = new File(p_file);
			// The whole dump is read into one array; the int cast limits it to files under 2 GB. A
			// single extra read picks up bytes the first read did not deliver.
			len  = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if( rlen != len ) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();  // 내부배열을 사용, 자동의 byte[]가 커지기 때문에 용량리스크가 없다
			baos.write(arr, 0, len);


			// ByteArrayOutputStream.toString decodes with the platform default charset, so dumps
			// must use that charset; rows are separated by <@r@>.
			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for( int ii=0; rows.length>ii ; ii++) {
				if( !Util.isEmpty(rows[ii]) ) {
					// The appended "<@t@>|" keeps trailing empty columns, which split would
					// otherwise drop. Example: "F1<@t@>Top<@t@>" becomes "F1<@t@>Top<@t@><@t@>|"
					// and splits into ["F1","Top","","|"].
					tmpStr = rows[ii] + "<@t@>" +"|";
					// <@n@> markers are stripped from the whole row before it is split into
					// columns.
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = m_Conn.prepareStatement(query);
					// make exist
					count = exist(1,cols[0],null,null,null,pstmts);
					if( pstmts != null) pstmts.close();
					
					if( count > 0 ) {
						/*
							FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE
							0           1           2            3                  4          5           6          7           8
						*/
						pstmtu.setString(1, cols[1]);
						pstmtu.setInt(2, Util.getFilter(cols[2],0));
						pstmtu.setString(3, cols[3]);
						pstmtu.setInt(4, Util.getFilter(cols[4],0));
						pstmtu.setString(5, cols[5]);
						pstmtu.setString(6, cols[6]);
            // An update keeps the dump's CREATE_DATE (column 7) and stamps MODIFY_DATE with this
            // run's time; an insert uses the run time for both dates and does not read columns 7
            // and 8.
            pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
        		pstmtu.setTimestamp(8, check_last);
						pstmtu.setString(9, cols[0]);

						pstmtu.addBatch();
						uCnt++;
						// Flushed every 100 queued updates; example: 250 updates run as 100, 100,
						// and the last 50 after the loop.
						if( uCnt >= 100 ) {
							pstmtu.executeBatch();
							uCnt = 0;
						}

					}else {
						/*
							FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE
							0           1           2            3                  4          5           6          7           8
						*/
						
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setInt(3, Util.getFilter(cols[2],0));
						pstmti.setString(4, cols[3]);
						pstmti.setInt(5, Util.getFilter(cols[4],0));
						pstmti.setString(6, cols[5]);
						pstmti.setString(7, cols[6]);
            pstmti.setTimestamp(8, check_last);
        		pstmti.setTimestamp(9, check_last);

						pstmti.addBatch();
						iCnt++;
						if( iCnt >= 100 ) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt++;
				}
			}
			// Sends whatever is still queued below 100; without these two calls the last partial
			// batches would be dropped when the statements are closed.
			if( iCnt > 0 ) pstmti.executeBatch();
			if( uCnt > 0 ) pstmtu.executeBatch();

			if( pstmti != null ) pstmti.close();
			if( pstmtu != null ) pstmtu.close();

			return tCnt;
		}catch (Exception error){
			ErrorMessage = "Restore Forder table Error ";
			cloger.error(error);
			throw error;
		}finally{
			try {if( arr != null ) { arr = null; }} catch(Exception ee) {}
				
			try {if( rows != null ) { rows = null; }} catch(Exception ee) {}
			try {if( cols != null ) { cols = null; }} catch(Exception ee) {}
			try {if( file != null ) { file = null; }} catch(Exception ee) {}
			try {if( fis != null ) {fis.close(); } fis = null; } catch(Exception ee) {}
			try {if( baos != null ) {baos.close(); } baos = null; } catch(Exception ee) {}

			try {if( pstmts != null ) {pstmts.close(); } pstmts = null; } catch(Exception ee) {}
			try {if( pstmti != null ) {pstmti.close(); } pstmti = null; } catch(Exception ee) {}
			try {if( pstmtu != null ) {pstmtu.close(); } pstmtu = null; } catch(Exception ee) {}
		}
	}
	//=====================================PROPERTY===========================================
	protected int restoreProperty(String p_file,Connection m_Conn) throws Exception{
		// Restores MTX_PROPERTY rows keyed by REPORT_CODE and SHEET_CODE (columns 0 and 1) and
		// returns the number of rows processed. SQL_TEXT and XML_TEXT (columns 6 and 7) have "@#@"
		// turned back into "@". They are bound as strings, or as character streams when
		// LONG_OBJECT_TYPE is set. Unlike most restores here, every row's statement is executed
		// right after addBatch.
		cloger.debug("CMUploadDAO.restoreProperty start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;
		String query = null;
		byte[] arr = null;
		File file = null;

		int len,rlen = 0;
		int count = 0;
		int iCnt = 0, uCnt = 0, tCnt = 0;
		StringReader sr1 = null;
		StringReader sr2 = null;

		try{
			long    check_nowTime  = System.currentTimeMillis();
			Timestamp check_last   = new Timestamp(check_nowTime);

			//===========================================
			query  = "INSERT INTO MTX_PROPERTY ("
			       + "REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT "
			       + "   , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE"
			       + ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = m_Conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			//===========================================
			query  = "UPDATE MTX_PROPERTY SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
			       + "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
			       + "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
			       + " WHERE REPORT_CODE=? "
			       + "   AND SHEET_CODE=? ";
			pstmtu = m_Conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			//===========================================
			query  = "SELECT count(*)  AS CNT "
			       + "  FROM MTX_PROPERTY ";
			if( XMatrix.DBMS_NOLOCK ) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? "
			       + "   AND SHEET_CODE = ? ";

			
			file = new File(p_file);
			len  = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if( rlen != len ) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();  // 내부배열을 사용, 자동의 byte[]가 커지기 때문에 용량리스크가 없다
			baos.write(arr, 0, len);


			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for( int ii=0; rows.length>ii ; ii++) {
				if( !Util.isEmpty(rows[ii]) ) {
					tmpStr = rows[ii] + "<@t@>" +"|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = m_Conn.prepareStatement(query);
					// make exist
					count = exist(2,cols[0],cols[1],null,null,pstmts);
					if( pstmts != null) pstmts.close();
					
					// Runs before either branch, so both update and insert receive the restored
					// "@" characters.
					cols[6] = cols[6].replace("@#@", "@");
					cols[7] = cols[7].replace("@#@", "@");

					if( count > 0 ) {
						pstmtu.setString(1, cols[2]);
						pstmtu.setString(2, cols[3]);
						pstmtu.setString(3, cols[4]);
						pstmtu.setString(4, cols[5]);

						if( XMatrix.LONG_OBJECT_TYPE ) {
							// With DBMS_CLOBCUT set, both texts are first passed through
							// Util.getCutString with 32000 before being bound.
							if( XMatrix.DBMS_CLOBCUT ) {
              			cols[6] = Util.getCutString(cols[6],32000);
						      cols[7] = Util.getCutString(cols[7],32000);
                	}
							sr1 = new StringReader(cols[6]);
							// The length given to setCharacterStream is taken from the string
							// actually bound, so it matches the reader's content after any cut.
							pstmtu.setCharacterStream(5, sr1, cols[6].length());
							sr2 = new StringReader(cols[7]);
							pstmtu.setCharacterStream(6, sr2, cols[7].length());

						}else{
							pstmtu.setString(5, cols[6]);
							pstmtu.setString(6, cols[7]);
						}

						pstmtu.setString(7, cols[8]);
						pstmtu.setString(8, cols[9]);
						pstmtu.setString(9, cols[10]);
            pstmtu.setInt(10, Util.getFilter(cols[11],0));
						pstmtu.setString(11,  cols[13]);
						// SQL_START_TIME, SQL_END_TIME and CREATE_DATE come from dump columns 14,
						// 15 and 17 as timestamps, while MODIFY_DATE is this run's time.
						pstmtu.setTimestamp(12, Util.sqlTimestamp(cols[14]));

						pstmtu.setTimestamp(13, Util.sqlTimestamp(cols[15]));
						pstmtu.setInt(14, Util.getFilter(cols[16],0));

						pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[17]));
						
						pstmtu.setTimestamp(16, check_last);
						pstmtu.setString(17, cols[0]);
						pstmtu.setString(18, cols[1]);

						pstmtu.addBatch();
						// Executed at once, so each row reaches the database while its
						// StringReaders are still open.
						pstmtu.executeBatch();

						uCnt++;

					}else {
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setString(5, cols[4]);
						pstmti.setString(6, cols[5]);

						if( XMatrix.LONG_OBJECT_TYPE ) {
							if( XMatrix.DBMS_CLOBCUT ) {
              			cols[6] = Util.getCutString(cols[6],32000);
						      cols[7] = Util.getCutString(cols[7],32000);
                	}

							sr1 = new StringReader(cols[6]);
							pstmti.setCharacterStream(7, sr1, cols[6].length());

							sr2 = new StringReader(cols[7]);
							pstmti.setCharacterStream(8, sr2, cols[7].length());

						}else{
							pstmti.setString(7, cols[6]);
							pstmti.setString(8, cols[7]);
						}

						pstmti.setString(9, cols[8]);
						pstmti.setString(10, cols[9]);
						pstmti.setString(11, cols[10]);
            pstmti.setInt(12, Util.getFilter(cols[11],0));
						pstmti.setString(13, cols[13]);
						pstmti.setTimestamp(14, Util.sqlTimestamp(cols[14]));
						pstmti.setTimestamp(15, Util.sqlTimestamp(cols[15]));
						pstmti.setInt(16, Util.getFilter(cols[16],0));
						// An insert stamps CREATE_DATE and MODIFY_DATE with the run time, whatever
						// dates the dump holds.
						pstmti.setTimestamp(17, check_last);
        		pstmti.setTimestamp(18, check_last);
						pstmti.addBatch();
						pstmti.executeBatch();
						iCnt++;
					}

					// The readers are closed after the statement has run, at the end of each row.
					try {if( sr1 != null ) { sr1.close(); }} catch(Exception ee) {}
					try {if( sr1 != null ) { sr2.close(); }} catch(Exception ee) {}
					
					tCnt++;
				}
			}
			// The counts are logged before return; tCnt is also the return value.
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+", Update : "+uCnt);

			if( pstmti != null ) pstmti.close();
			if( pstmtu != null ) pstmtu.close();

			return tCnt;
		}catch (Exception error){
			ErrorMessage = "Restore Property table Error ";
			cloger.error(error);
			throw error;
		}finally{
			try {if( sr1 != null ) { sr1.close(); } sr1 = null; } catch(Exception ee) {}
			try {if( sr2 != null ) { sr2.close(); } sr2 = null; } catch(Exception ee) {}

			try {if( arr != null ) { arr = null; }} catch(Exception ee) {}
			try {if( rows != null ) { rows = null; }} catch(Exception ee) {}
			try {if( cols != null ) { cols = null; }} catch(Exception ee) {}
			try {if( file != null ) { file = null; }} catch(Exception ee) {}
			try {if( fis != null ) {fis.close(); } fis = null; } catch(Exception ee) {}
			try {if( baos != null ) {baos.close(); } baos = null; } catch(Exception ee) {}

			try {if( pstmts != null ) {pstmts.close(); } pstmts = null; } catch(Exception ee) {}
			try {if( pstmti != null ) {pstmti.close(); } pstmti = null; } catch(Exception ee) {}
			try {if( pstmtu != null ) {pstmtu.close(); } pstmtu = null; } catch(Exception ee) {}
		}
	}

	/*
	 * ---------------------------------------------------------------------
	 * File Restore
	 * --------------------------------------------------------------------
	 */
	protected String restoreReport(String path, Connection connection) throws Exception
	{
		// Restores MTX_REPORT keyed by REPORT_CODE and returns the code of the last non-empty row,
		// or null when there is none; importUploadReport writes that code to history. Updates keep
		// the dump's CREATE_DATE (column 15) and set MODIFY_DATE to the run time, while inserts
		// use the run time for both. Columns 3, 5, 8 and 10 go through Util.getFilter with default
		// 0, and column 9 becomes a timestamp.
		cloger.debug("CMUploadDAO.restoreReport start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		PreparedStatement	pstmtu  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		String          code    = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int             rlen	= 0;
		int             count   = 0;
		int             iCnt    = 0;
		int             uCnt    = 0;
		int             tCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query = ""
						+ "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC"
						+ " ,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE)  VALUES";
						query =  query + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (update)
			query = ""
						+ "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=?"
						+ " ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? ";
						query =  query + " WHERE REPORT_CODE=? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize( 1000 );

			// prepared statement (count)
			query = ""
						+ "SELECT count(*) AS CNT  ";
						query = query + " FROM MTX_REPORT ";
						if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
						query = query + " WHERE REPORT_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis		= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					// Overwritten on every row, so after the loop it holds the code of the last
					// row in the dump.
					code = cols[0];
					pstmt  = connection.prepareStatement(query);

					// exist binds REPORT_CODE alone to the count query.
					count  = exist(1, cols[0], null, null, null, pstmt);
					if(pstmt != null) pstmt.close();

					if(count > 0)
					{
						pstmtu.setString(  1, cols[1]);
						pstmtu.setString(  2, cols[2]);
						pstmtu.setInt(	   3, Util.getFilter(cols[3], 0) );
						pstmtu.setString(  4, cols[4]);
						pstmtu.setInt(	   5, Util.getFilter(cols[5], 0) );
						pstmtu.setString(  6, cols[6]);
						pstmtu.setString(  7, cols[7]);
						pstmtu.setInt(	   8, Util.getFilter(cols[8], 0) );
						pstmtu.setTimestamp( 9, Util.sqlTimestamp(cols[9])  );
						pstmtu.setInt(	   10, Util.getFilter(cols[10], 0) );
						pstmtu.setString(  11, cols[11]);
						pstmtu.setString(  12, cols[12]);
						pstmtu.setString(  13, cols[13]);
						pstmtu.setString(  14, cols[14]);
						pstmtu.setTimestamp( 15, Util.sqlTimestamp(cols[15]));
						pstmtu.setTimestamp( 16, times );
						pstmtu.setString(  17, cols[0]);
						pstmtu.addBatch();
						uCnt = uCnt + 1;
						// Same flush rule as the other restores: every 100 queued statements, then
						// the remainder after the loop.
						if(uCnt >= 100) {pstmtu.executeBatch(); uCnt=0;}
					}
					else
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setInt(	   4, Util.getFilter(cols[3], 0) );
						pstmti.setString(  5, cols[4]);
						pstmti.setInt(	   6, Util.getFilter(cols[5], 0) );
						pstmti.setString(  7, cols[6]);
						pstmti.setString(  8, cols[7]);
						pstmti.setInt(	   9, Util.getFilter(cols[8], 0) );
						pstmti.setTimestamp( 10, Util.sqlTimestamp(cols[9])  );
						pstmti.setInt(	   11, Util.getFilter(cols[10], 0) );
						pstmti.setString(  12, cols[11]);
						pstmti.setString(  13, cols[12]);
						pstmti.setString(  14, cols[13]);
						pstmti.setString(  15, cols[14]);
						pstmti.setTimestamp( 16, times );
						pstmti.setTimestamp( 17, times );
						pstmti.addBatch();
						iCnt = iCnt + 1;
						if(iCnt >= 100) {pstmti.executeBatch(); iCnt=0;}
					}
					tCnt++;
				}
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();
			cloger.debug("Total execute count:"+tCnt);
		}
		catch(Exception error)
		{
			 ErrorMessage = "Restore " +"Report"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null) file = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; 	}catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) { pstmt.close(); } pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null){ pstmti.close(); } pstmti=null; 	}catch(Exception ex){}
			try{ if (pstmtu != null){ pstmtu.close(); } pstmtu=null; 	}catch(Exception ex){}
		}
		return code;
	}

	protected int restoreAuthority(String path, Connection connection) throws Exception
	{
		// Restores MTX_AUTHORITY rows keyed by four codes (columns 0 to 3), with AUTHORITY_NO in
		// column 4, and returns the number of rows processed. importUploadReport calls it only
		// when auth is "1".
		cloger.debug("CMUploadDAO.restoreAuthority start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		PreparedStatement	pstmtu  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int				rlen	= 0;
		int             count   = 0;
		int             tCnt    = 0;
		int             iCnt    = 0;
		int             uCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query =  "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)  VALUES";
					 query =  query + " (?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (update)
			query =  "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
					 query =  query + " WHERE AUTH_SUBJECT_CODE=? ";
					 query =  query + "   AND AUTH_OBJECT_CODE=? ";
					 query =  query + "   AND SUBJECT_CODE=? ";
					 query =  query + "   AND OBJECT_CODE=? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize( 1000 );

			// prepared statement (count)
			query =  "SELECT count(*) AS CNT  ";
					 query = query + " FROM MTX_AUTHORITY ";
					 if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
					 query = query + " WHERE AUTH_SUBJECT_CODE = ? ";
					 query = query + "   AND AUTH_OBJECT_CODE = ? ";
					 query = query + "   AND SUBJECT_CODE = ? ";
					 query = query + "   AND OBJECT_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis		= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					pstmt  = connection.prepareStatement(query);

					// exist binds all four key codes, in the order of the WHERE clause of the
					// count query.
					count  = exist(4, cols[0], cols[1], cols[2], cols[3], pstmt);
					if(pstmt != null) pstmt.close();

					if(count > 0)
					{
						pstmtu.setInt(	   1, Util.getFilter(cols[4], 0) );
						// An update keeps the dump's CREATE_DATE (column 5) and stamps MODIFY_DATE
						// with the run time; an insert stamps both with the run time.
						pstmtu.setTimestamp( 2, Util.sqlTimestamp(cols[5])  );
						pstmtu.setTimestamp( 3, times  );
						pstmtu.setString(  4, cols[0]);
						pstmtu.setString(  5, cols[1]);
						pstmtu.setString(  6, cols[2]);
						pstmtu.setString(  7, cols[3]);
						pstmtu.addBatch();
						uCnt = uCnt + 1;
						if(uCnt >= 100) {pstmtu.executeBatch(); uCnt=0;}
					}
					else
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setString(  4, cols[3]);
						pstmti.setInt(	   5, Util.getFilter(cols[4], 0) );
						pstmti.setTimestamp( 6, times  );
						pstmti.setTimestamp( 7, times  );
						pstmti.addBatch();
						iCnt = iCnt + 1;
						if(iCnt >= 100) {pstmti.executeBatch(); iCnt=0;}
					}
					tCnt++;
				}
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();
		}
		catch(Exception error)
		{
			 ErrorMessage = "Restore " +"Authorrity"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null)  file    = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; 	}catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) { pstmt.close(); } pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null){ pstmti.close(); } pstmti=null; 	}catch(Exception ex){}
			try{ if (pstmtu != null){ pstmtu.close(); } pstmtu=null; 	}catch(Exception ex){}
		}
		return tCnt;
	}

	protected int restoreServer(String path, Connection connection) throws Exception
	{
		// Insert-only restore of MTX_SERVER: a row whose SERVER_CODE already exists is left as it
		// is and not counted. All inserts go into one batch run after the loop, and the return
		// value is the number of rows inserted.
		cloger.debug("CMExecuteDAO.restoreServer start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int				rlen	= 0;
		int             count   = 0;
		int             iCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query =  "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) ";
					 query =  query + " VALUES (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (count)
			query =  "SELECT count(*) AS CNT  ";
					 query = query + " FROM MTX_SERVER ";
					 if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
					 query = query + " WHERE SERVER_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis			= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					pstmt  = connection.prepareStatement(query);

					count  = exist(1, cols[0], null, null, null, pstmt);
					if(pstmt != null) pstmt.close();

					// Existing servers are never updated, so an import cannot change the name,
					// address or description of a server already defined here.
					if(count == 0)
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setString(  4, cols[3]);
						pstmti.setTimestamp( 5, times);
						pstmti.setTimestamp( 6, times );
						pstmti.addBatch();
						iCnt = iCnt + 1;
					}
				}
			}
			// Only one flush happens, so every new row of the dump is queued in a single batch.
			if(iCnt > 0) pstmti.executeBatch();
			if(pstmti != null) pstmti.close();
		}
		catch(Exception error)
		{
			 ErrorMessage = "Restore " +  "Server"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null)  file    = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; }catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) {pstmt.close();} pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null) {pstmti.close();} pstmti=null; }catch(Exception ex){}
		}
		return iCnt;
	}
	
	// 업로드 테이블 처리 
	protected   int restoreDbms(String path, Connection connection) throws Exception {
			
		// Insert-only restore of MTX_DBMS, same rule as restoreServer. The dump's columns 0 to 28
		// map in order to the first 29 parameters, and both dates are the run time. Columns 3, 4,
		// 5, 10, 12 and 13 go through Util.getFilter with default 0. Returns the number of rows
		// inserted.
		cloger.debug("CMExecuteDAO.restoreDbms start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;
		String query = null;
		byte[] arr = null;
		File file = null;
		
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		
		try {
			
		    long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query  = "INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID" +
					 " , DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER" +
					 " , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT " +
					 " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE) " +
				     " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_DBMS ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE DBMS_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				if(!Util.isEmpty(rows[ii])) {
					
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>"); 
					
					pstmts = connection.prepareStatement(query);
					// One key column, DBMS_CODE; an existing connection definition is never
					// overwritten.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();

					if (count == 0) {
						
						pstmti.setString( 1, cols[0] );
						pstmti.setString( 2, cols[1] );
						pstmti.setString( 3, cols[2] );
						pstmti.setInt(    4, Util.getFilter(cols[3], 0) );
						pstmti.setInt(    5, Util.getFilter(cols[4], 0) );
						pstmti.setInt(    6, Util.getFilter(cols[5], 0) );
						pstmti.setString( 7, cols[6] );
						pstmti.setString( 8, cols[7] );
						pstmti.setString( 9, cols[8] );
						pstmti.setString(10, cols[9] );
						pstmti.setInt(   11, Util.getFilter(cols[10], 0) );
						pstmti.setString( 12, cols[11] );
						pstmti.setInt(   13, Util.getFilter(cols[12], 0) );
						pstmti.setInt(   14, Util.getFilter(cols[13], 0) );
						pstmti.setString(15, cols[14] );
						pstmti.setString(16, cols[15] );
						pstmti.setString(17, cols[16] );
						pstmti.setString(18, cols[17] );
						pstmti.setString(19, cols[18] );
						pstmti.setString(20, cols[19] );
						pstmti.setString(21, cols[20] );
						pstmti.setString(22, cols[21] );
						pstmti.setString(23, cols[22] );
						pstmti.setString(24, cols[23] );
						pstmti.setString(25, cols[24] );
						pstmti.setString(26, cols[25] );
						pstmti.setString(27, cols[26] );
						pstmti.setString(28, cols[27] );
						pstmti.setString(29, cols[28] );
						pstmti.setTimestamp(30, times);
						pstmti.setTimestamp(31, times);
						pstmti.addBatch();
						
						iCnt++;
					}
				}
			}
			
			// All inserts are sent in one batch after the loop, with no intermediate flush.
			if(iCnt > 0) pstmti.executeBatch();
			if(pstmti != null) pstmti.close();
			
			return iCnt;
			
		} catch (Exception error) {
			ErrorMessage  = "Restore DBMS table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
		}
		
	}

	// 업로드 컬럼 처리 
	protected   int restoreMetaDField(String path, Connection connection) throws Exception {
		
		// Restores MTX_META_D_FIELD rows keyed by REPORT_CODE, TABLE_CODE and FIELD_CODE (columns
		// 0 to 2) and returns the number of rows processed. Twenty dump columns map to the insert
		// in order, while an update rewrites columns 3 to 19. Columns 8, 9, 12, 13 and 14 go
		// through Util.getFilter with default 0.
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;
		String query = null;
		byte[] arr = null;
		File file = null;
		
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;

		try {
		    query  = "INSERT INTO MTX_META_D_FIELD (REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE" +
				     " , FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE" +
					 " , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) " +
					 " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query  = "UPDATE MTX_META_D_FIELD SET PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? " +
				     " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? " +
					 " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? " +
					 " WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_META_D_FIELD ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				if(!Util.isEmpty(rows[ii])) {
					
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = connection.prepareStatement(query);
					// exist binds three codes, matching the three placeholders of the count query.
					count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
					if(pstmts != null) pstmts.close();

					if (count > 0) {
						
						pstmtu.setString( 1, cols[3] );
						pstmtu.setString( 2, cols[4] );
						pstmtu.setString( 3, cols[5] );
						pstmtu.setString( 4, cols[6] );
						pstmtu.setString( 5, cols[7] );
						pstmtu.setInt(  6, Util.getFilter(cols[8], 0) );
						pstmtu.setInt(  7, Util.getFilter(cols[9], 0) );
						pstmtu.setString( 8, cols[10] );
						pstmtu.setString(  9, cols[11]);
						pstmtu.setInt(	10, Util.getFilter(cols[12], 0) );
						pstmtu.setInt(  11, Util.getFilter(cols[13], 0) );
						pstmtu.setInt(  12, Util.getFilter(cols[14], 0) );
						pstmtu.setString( 13, cols[15] );
						pstmtu.setString( 14, cols[16] );
						pstmtu.setString( 15, cols[17] );
						pstmtu.setString( 16, cols[18] );
						pstmtu.setString( 17, cols[19] );
						// The key columns come last in the update because they fill the WHERE
						// placeholders 18 to 20.
						pstmtu.setString( 18, cols[0] );
						pstmtu.setString( 19, cols[1] );
						pstmtu.setString( 20, cols[2] );
						pstmtu.addBatch();
						
						uCnt++;
						if(uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
						
					} else {
						
						pstmti.setString(1, cols[0] );
						pstmti.setString(2, cols[1] );
						pstmti.setString(3, cols[2] );
						pstmti.setString(4, cols[3] );
						pstmti.setString(5, cols[4] );
						pstmti.setString(6, cols[5] );
						pstmti.setString(7, cols[6] );
						pstmti.setString(8, cols[7] );
						pstmti.setInt(9, Util.getFilter(cols[8], 0) );
						pstmti.setInt(10, Util.getFilter(cols[9], 0) );
						pstmti.setString(11, cols[10] );
						pstmti.setString(12, cols[11]);
						pstmti.setInt(13, Util.getFilter(cols[12], 0) );
						pstmti.setInt(14, Util.getFilter(cols[13], 0) );
						pstmti.setInt(15, Util.getFilter(cols[14], 0) );
						pstmti.setString(16, cols[15] );
						pstmti.setString(17, cols[16] );
						pstmti.setString(18, cols[17] );
						pstmti.setString(19, cols[18] );
						pstmti.setString(20, cols[19] );
						pstmti.addBatch();
						
						iCnt++;
						if(iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					
					tCnt++;
				}
			}
			
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

			return tCnt;
			
		} catch (Exception error) {
			ErrorMessage  = "Restore MetaDField table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
			try { 	if(pstmtu != null) 	pstmtu.close();
					pstmtu = null; 							} catch(Exception ignored) { }
		}
		
	}
	
	// 업로드 링크 처리 
	protected   int restoreMetaDLink(String path, Connection connection) throws Exception {
		
		// Restores MTX_META_D_LINK rows keyed by REPORT_CODE and LINK_CODE (columns 0 and 1) and
		// returns the number of rows processed. All 13 columns are bound as strings: an insert
		// takes them in order, and an update rewrites columns 2 to 12.
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;
		String query = null;
		byte[] arr = null;
		File file = null;
		
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;

		try {
				query  = "INSERT INTO MTX_META_D_LINK (REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE" +   
						 " , FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) " +
						 " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query  = "UPDATE MTX_META_D_LINK SET PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=?  " +
				     " , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? " +
					 " WHERE REPORT_CODE=? AND LINK_CODE = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_META_D_LINK ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? AND LINK_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				if(!Util.isEmpty(rows[ii])) {
					
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = connection.prepareStatement(query);
					// exist binds the two key codes, so a link code repeated in different reports
					// is kept apart.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();

					if (count > 0) {
						
						pstmtu.setString( 1, cols[2] );
						pstmtu.setString( 2, cols[3] );
						pstmtu.setString( 3, cols[4] );
						pstmtu.setString( 4, cols[5] );
						pstmtu.setString( 5, cols[6] );
						pstmtu.setString( 6, cols[7] );
						pstmtu.setString( 7, cols[8] );
						pstmtu.setString( 8, cols[9] );
						pstmtu.setString( 9, cols[10] );
						pstmtu.setString( 10, cols[11] );
						pstmtu.setString( 11, cols[12] );

						// Placeholders 12 and 13 are the WHERE keys, filled from columns 0 and 1.
						pstmtu.setString( 12, cols[0] );
						pstmtu.setString( 13, cols[1] );
						pstmtu.addBatch();
						
						uCnt++;
						if(uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
						
					} else {
						
						pstmti.setString(1,  cols[0] );
						pstmti.setString(2,  cols[1] );
						pstmti.setString(3,  cols[2] );
						pstmti.setString(4,  cols[3] );
						pstmti.setString(5,  cols[4] );
						pstmti.setString(6,  cols[5] );
						pstmti.setString(7,  cols[6] );
						pstmti.setString(8,  cols[7] );
						pstmti.setString(9,  cols[8] );
						pstmti.setString(10, cols[9] );
						pstmti.setString(11, cols[10] );
						pstmti.setString(12, cols[11] );
						pstmti.setString(13, cols[12] );
						pstmti.addBatch();
						
						iCnt++;
						if(iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					
					tCnt++;
				}
			}
			
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

			return tCnt;
			
		} catch (Exception error) {
			ErrorMessage  = "Restore MetaDLink table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
			try { 	if(pstmtu != null) 	pstmtu.close();
					pstmtu = null; 							} catch(Exception ignored) { }
		}
		
	}

	/**
	 * 복원 (테이블_메타 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaDTable (String path, Connection conn) throws Exception {
		// Restores MTX_META_D_TABLE rows keyed by REPORT_CODE and TABLE_CODE (columns 0 and 1) and
		// returns the number of rows processed. The insert takes 18 columns in order, and the
		// update rewrites the 16 that follow the key. Both kinds are batched in groups of 100.
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
				+ " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED, ALIAS_CUSTOM, DISPLAY_ORDER) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_TABLE SET PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
				+ " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=? "
				+ " WHERE REPORT_CODE=? AND TABLE_CODE = ? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_D_TABLE ";
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? ";

			file = new File(path);
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					tmpStr = rows[ii] + "<@t@>" + "|";

					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = conn.prepareStatement(query);
					// exist binds REPORT_CODE and TABLE_CODE; the statement is closed and its
					// reference dropped right after.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

					if (count > 0) {
						pstmtu.setString(1,  cols[2]);
						pstmtu.setString(2,  cols[3]);
						pstmtu.setString(3,  cols[4]);
						pstmtu.setString(4,  cols[5]);
						pstmtu.setString(5,  cols[6]);
						pstmtu.setString(6,  cols[7]);
						pstmtu.setString(7,  cols[8]);
						pstmtu.setString(8,  cols[9]);
						pstmtu.setString(9,  cols[10]);
						pstmtu.setInt   (10, Util.getFilter(cols[11], 0));
						pstmtu.setInt   (11, Util.getFilter(cols[12], 0));
						pstmtu.setInt   (12, Util.getFilter(cols[13], 0));
						pstmtu.setInt   (13, Util.getFilter(cols[14], 0));
						pstmtu.setString(14, cols[15]);
						pstmtu.setString(15, cols[16]);
						pstmtu.setString(16, cols[17]);
						pstmtu.setString(17, cols[0]);
						pstmtu.setString(18, cols[1]);
						pstmtu.addBatch();

						uCnt += 1;
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						pstmti.setString(1,  cols[0]);
						pstmti.setString(2,  cols[1]);
						pstmti.setString(3,  cols[2]);
						pstmti.setString(4,  cols[3]);
						pstmti.setString(5,  cols[4]);
						pstmti.setString(6,  cols[5]);
						pstmti.setString(7,  cols[6]);
						pstmti.setString(8,  cols[7]);
						pstmti.setString(9,  cols[8]);
						pstmti.setInt   (10, Util.getFilter(cols[9], 0));
						pstmti.setInt   (11, Util.getFilter(cols[10], 0));
						pstmti.setInt   (12, Util.getFilter(cols[11], 0));
						pstmti.setInt   (13, Util.getFilter(cols[12], 0));
						pstmti.setString(14, cols[13]);
						pstmti.setString(15, cols[14]);
						pstmti.setString(16, cols[15]);
						pstmti.setString(17, cols[16]);
						pstmti.setString(18, cols[17]);
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			return tCnt;
		} catch(Exception error) {
			this.ErrorMessage = "Restore MetaDTable table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

	/**
	 * 복원 (필드_메타 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaRField (String path, Connection conn) throws Exception {
		// Restores MTX_META_R_FIELD rows keyed by REPORT_CODE and FIELD_CODE (columns 0 and 1) and
		// returns the number of rows processed. Columns 11 (GROUP_ORDER) and 15 (FIELD_SEQ) go
		// through Util.getFilter with default 0 in both branches, and everything else is bound as
		// a string.
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_R_FIELD (REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
				+ " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_R_FIELD SET PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
				+ " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "
				+ " WHERE REPORT_CODE=? AND FIELD_CODE = ? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_R_FIELD ";
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? AND FIELD_CODE = ? ";

			file = new File(path);
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					tmpStr = rows[ii] + "<@t@>" + "|";

					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = conn.prepareStatement(query);
					// exist binds the two key codes to the count query.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

					if (count > 0) {
						pstmtu.setString(1,  cols[2]);
						pstmtu.setString(2,  cols[3]);
						pstmtu.setString(3,  cols[4]);
						pstmtu.setString(4,  cols[5]);
						pstmtu.setString(5,  cols[6]);
						pstmtu.setString(6,  cols[7]);
						pstmtu.setString(7,  cols[8]);
						pstmtu.setString(8,  cols[9]);
						pstmtu.setString(9,  cols[10]);
						pstmtu.setInt   (10, Util.getFilter(cols[11], 0));
						pstmtu.setString(11, cols[12]);
						pstmtu.setString(12, cols[13]);
						pstmtu.setString(13, cols[14]);
						pstmtu.setInt   (14, Util.getFilter(cols[15], 0));
						pstmtu.setString(15, cols[0]);
						pstmtu.setString(16, cols[1]);
						pstmtu.addBatch();

						uCnt += 1;
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						pstmti.setString(1,  cols[0]);
						pstmti.setString(2,  cols[1]);
						pstmti.setString(3,  cols[2]);
						pstmti.setString(4,  cols[3]);
						pstmti.setString(5,  cols[4]);
						pstmti.setString(6,  cols[5]);
						pstmti.setString(7,  cols[6]);
						pstmti.setString(8,  cols[7]);
						pstmti.setString(9,  cols[8]);
						pstmti.setString(10, cols[9]);
						pstmti.setString(11, cols[10]);
						pstmti.setInt   (12, Util.getFilter(cols[11], 0));
						pstmti.setString(13, cols[12]);
						pstmti.setString(14, cols[13]);
						pstmti.setString(15, cols[14]);
						pstmti.setInt   (16, Util.getFilter(cols[15], 0));
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			return tCnt;
		} catch(Exception error) {
			this.ErrorMessage = "Restore MetaRField table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

	/**
	 * 복원 (레포트 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaReport (String path, Connection conn) throws Exception {
		// Restores MTX_META_REPORT rows keyed by REPORT_CODE and returns the number of rows
		// processed. Unlike most restores here, both branches take CREATE_DATE and MODIFY_DATE
		// from the dump (columns 4 and 5), not from the run time.
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_REPORT (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) "
				+ " VALUES (?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_REPORT SET REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
				+ " WHERE REPORT_CODE=? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_REPORT ";
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					tmpStr = rows[ii] + "<@t@>" + "|";

					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = conn.prepareStatement(query);
					count = this.exist(1, cols[0], null, null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

					if (count > 0) {
						pstmtu.setString(1,  cols[1]);
						pstmtu.setString(2,  cols[2]);
						pstmtu.setString(3,  cols[3]);
						// Both dates are converted from dump text with Util.sqlTimestamp, so the
						// stored modify date is the one recorded in the backup.
						pstmtu.setTimestamp(4,  Util.sqlTimestamp(cols[4]));
						pstmtu.setTimestamp(5,  Util.sqlTimestamp(cols[5]));
						pstmtu.setString(6,  cols[0]);
						pstmtu.addBatch();

						uCnt += 1;
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						pstmti.setString(1,  cols[0]);
						pstmti.setString(2,  cols[1]);
						pstmti.setString(3,  cols[2]);
						pstmti.setString(4,  cols[3]);
						pstmti.setTimestamp(5,  Util.sqlTimestamp(cols[4]));
						pstmti.setTimestamp(6,  Util.sqlTimestamp(cols[5]));
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			return tCnt;
		} catch(Exception error) {
			this.ErrorMessage = "Restore MetaReport table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

	protected int restoreCategory(String path, Connection con)
			throws Exception {
		// Restores MTX_CATEGORY rows keyed by CATS_CODE and returns the number of rows processed.
		// Columns 2 (depth) and 4 (sequence) go through Util.getFilter with default 0. Updates
		// keep the dump's CREATE_DATE from column 6, while inserts stamp both dates with the run
		// time.
		cloger.debug("CMLoadDAO.restoreCategory start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
		    
			query = "INSERT INTO MTX_CATEGORY (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
					+" VALUES (?,?,?,?,?,?,?,?) ";
			
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATEGORY SET  " 
					+"CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
					+" WHERE CATS_CODE = ? ";
			
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_CATEGORY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				// the trailing "|" keeps empty last columns from being dropped by split
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				cols = tmpStr.split("<@t@>");

				pstmts = con.prepareStatement(query);
				// exist binds CATS_CODE alone to the count query.
				count = this.exist(1, cols[0], null, null, null, pstmts);
				
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2], 0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4], 0));
					pstmtu.setString(5, cols[5]);
					// CREATE_DATE comes from the dump and MODIFY_DATE from this run.
					pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));
					pstmtu.setTimestamp(7, times);
					pstmtu.setString(8, cols[0]);

					pstmtu.addBatch();
					uCnt++;
					if(uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}
					
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setString(6, cols[5]);
					pstmti.setTimestamp(7, times);
					pstmti.setTimestamp(8, times);

					pstmti.addBatch();
					iCnt++;
					if(iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}
					
				}
				tCnt++;
			}
			if(iCnt > 0){
				pstmti.executeBatch();
			}
			if(uCnt > 0){
				pstmtu.executeBatch();
			}
			if (pstmti != null){
				pstmti.close();
			}
			if (pstmtu != null){
				pstmtu.close();
			}
		}
		catch (Exception error) {
			ErrorMessage="Restore Catagory table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception e) {}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception e) {}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception e) {}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception e) {}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception e) {}
			try {
				if (baos != null){
					baos.close();
				}
				baos = null;
			} catch (Exception e) {}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception e) {}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception e) {}
		}
		return tCnt;
	}

	protected int restoreCatsReport(String path, Connection con)
			throws Exception {
		// Restores MTX_CATS_REPORT, the pairs of CATS_CODE and REPORT_CODE, and returns the number
		// of rows processed. REPORT_SEQ (column 2) goes through Util.getFilter with default 0.
		// Updates keep the dump's CREATE_DATE from column 3, while inserts stamp both dates with
		// the run time.
		cloger.debug("CMLoadDAO.restoreCategory start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
		    
			query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
					+" VALUES (?,?,?,?,?) ";
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATS_REPORT SET  " 
					+"REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
					+" WHERE CATS_CODE = ? AND REPORT_CODE = ? ";
			pstmtu = con.prepareStatement(query);
			
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_CATS_REPORT ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? "
					+" AND REPORT_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				// The same trailing "<@t@>|" trick as in restoreCategory, so an empty last column
				// still yields an element.
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				cols = tmpStr.split("<@t@>");

				pstmts = con.prepareStatement(query);
				// exist binds both codes, so one report can belong to several categories and each
				// pair is matched on its own.
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setInt(1, Util.getFilter(cols[2], 0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));
					pstmtu.setTimestamp(3, times);
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);

					pstmtu.addBatch();
					uCnt++;
					if(uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setTimestamp(4, times);
					pstmti.setTimestamp(5, times);

					pstmti.addBatch();
					iCnt++;
					if(iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}
			if(iCnt > 0){
				pstmti.executeBatch();
			}
			if(uCnt > 0){
				pstmtu.executeBatch();
			}
			if (pstmti != null){
				pstmti.close();
			}
			if (pstmtu != null){
				pstmtu.close();
			}
		}
		catch (Exception error) {
			ErrorMessage="Restore CatsReport table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception e) {}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception e) {}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception e) {}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception e) {}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception e) {}
			try {
				if (baos != null){
					baos.close();
				}
				baos = null;
			} catch (Exception e) {}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception e) {}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception e) {}
		}
		return tCnt;
	}

	
	protected void restoreServerSql(String path, Connection con)
			throws Exception {
		// Restores MTX_SQL rows keyed by REPORT_CODE and SQL_ID and returns nothing. It ends at
		// once when QueryUtil.isValidTable reports that MTX_SQL is not usable. SQL_TEXT and
		// XML_TEXT (columns 4 and 5) get "@#@" turned back into "@" and are bound as strings or as
		// character streams, as in restoreProperty. Each row's statement is executed immediately.
		cloger.debug("CMUploadDAO.restoreServerSql start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;
		StringReader sr1 = null;
		StringReader sr2 = null;

		try {
			// Leaving early without an error lets an archive with MTX_SQL dumps be imported into a
			// schema that lacks the table.
			if(!QueryUtil.isValidTable(con, "MTX_SQL", XMatrix.DBMS_DBKIND)){
				return;
			}
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query = " INSERT INTO MTX_SQL (REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT, EXECUTE_TYPE, SQL_DESC " 
					+"       , ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) " 
					+" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = " UPDATE MTX_SQL SET SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ?, EXECUTE_TYPE = ? " 
					+"    , SQL_DESC = ?, ATTRIBUTE1 = ?, ATTRIBUTE2 = ?, OWNER_CODE = ?, MODIFY_CODE = ?, MODIFY_DATE=? " 
					+" WHERE REPORT_CODE = ? AND SQL_ID = ? ";
			
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_SQL ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				cols = tmpStr.split("<@t@>");
				

				pstmts = con.prepareStatement(query);
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null){
					pstmts.close();
				}

				// Done after the existence check and before either branch, so both branches bind
				// the restored text.
				cols[4] = cols[4].replace("@#@", "@");
				cols[5] = cols[5].replace("@#@", "@");
				
				if (count > 0) {
					
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);

					if(XMatrix.LONG_OBJECT_TYPE){

						if(XMatrix.DBMS_CLOBCUT){
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}
						sr1 = new StringReader(cols[4]);
						pstmtu.setCharacterStream(3, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmtu.setCharacterStream(4, sr2, cols[5].length());

					}
					else {
						pstmtu.setString(3, cols[4]);
						pstmtu.setString(4, cols[5]);
					}
					pstmtu.setString(5, cols[6]);
					pstmtu.setString(6, cols[7]);
					pstmtu.setString(7, cols[8]);
					pstmtu.setString(8, cols[9]);
					pstmtu.setString(9, cols[10]);
					pstmtu.setString(10, cols[11]);
					pstmtu.setString(11, cols[12]);
					pstmtu.setString(12, cols[13]);
					// The update sets only MODIFY_DATE to the run time and leaves CREATE_DATE as
					// stored; an insert stamps both.
					pstmtu.setTimestamp(13, times);
					pstmtu.setString(14, cols[0]);
					pstmtu.setString(15, cols[1]);
					
					pstmtu.addBatch();
					// Executed per row so the StringReaders can be closed right after, at the end
					// of the row.
					pstmtu.executeBatch();
					uCnt++;
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);

					if(XMatrix.LONG_OBJECT_TYPE){
						
						if(XMatrix.DBMS_CLOBCUT){
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}

						sr1 = new StringReader(cols[4]);
						pstmti.setCharacterStream(5, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmti.setCharacterStream(6, sr2, cols[5].length());

					}
					else {
						pstmti.setString(5, cols[4]);
						pstmti.setString(6, cols[5]);
					}
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setString(9, cols[8]);
					pstmti.setString(10, cols[9]);
					pstmti.setString(11, cols[10]);
					pstmti.setString(12, cols[11]);
					pstmti.setString(13, cols[12]);
					pstmti.setString(14, cols[13]);
					pstmti.setTimestamp(15, times);
					pstmti.setTimestamp(16, times);

					pstmti.addBatch();
					pstmti.executeBatch();
					iCnt++;
				}
				try {
					if(sr1 != null) sr1.close();
				} catch (Exception e) {}
				try {
					if(sr2 != null) sr2.close();
				} catch (Exception e) {}
				tCnt++;
			}


			// The statements are closed on the normal path; the finally block closes them again,
			// which has no effect.
			pstmti.close();
			pstmtu.close();
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+",  Update : "+uCnt);

		}
		
		catch (Exception error) {
			ErrorMessage="Restore ServerSql table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try { if(sr1 != null) sr1.close(); } catch (Exception e) {}
			try { if(sr2 != null) sr2.close(); } catch (Exception e) {}
			try { if(arr != null) arr = null; } catch (Exception e) {}
			try { if(rows != null) rows = null; } catch (Exception e) {}
			try { if(cols != null) cols = null; } catch (Exception e) {}
			try { if(file != null) file = null; } catch (Exception e) {}
			try { if(fis != null) fis.close();
				  fis = null; } catch (Exception e) {}
			try { if(baos != null) baos.close();
				  baos = null; } catch (Exception e) {}
			try { if(pstmts != null) pstmts.close();
				  pstmts = null; } catch (Exception e) {}
			try { if(pstmti != null) pstmti.close();
				  pstmti = null; } catch (Exception e) {}
			try { if(pstmtu != null)pstmtu.close();
				  pstmtu = null; } catch (Exception e) {}
		}

	}

    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_COLUMN] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlColumn(String param, Connection conn) throws Exception {
    	
    	// Restores MTX_SQL_COLUMN rows keyed by REPORT_CODE, SQL_ID and COLUMN_NAME and returns
    	// nothing; it ends early when the table is not usable. An update changes only DATA_TYPE
    	// and COLUMN_DESC (columns 3 and 4). Inserts and updates are flushed every 100 statements
    	// and once after the loop.
    	cloger.debug("CMUploadDAO.restoreServerSqlColumn start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
                
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_COLUMN", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	query =	"INSERT INTO MTX_SQL_COLUMN ("
        		      + "REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_COLUMN SET "
        		      + "DATA_TYPE = ?, COLUMN_DESC = ? "
          		      + " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_COLUMN ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    // exist binds the three key columns, matching the count query's three
                    // placeholders.
                    count = exist(3, row[0], row[1], row[2], null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	stmt.setString(1, row[3]); stmt.setString(2, row[4]); 
                    	stmt.setString(3, row[0]); stmt.setString(4, row[1]); stmt.setString(5, row[2]); 
                    	stmt.addBatch();
                        // The counter is incremented before the test, so the 100th queued update
                        // triggers the flush and the counter starts again from 0.
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setString(5, row[4]); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlColumn table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }    
    
    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_PARAM] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlParam(String param, Connection conn) throws Exception {
    	
    	// Restores MTX_SQL_PARAM rows keyed by REPORT_CODE, SQL_ID and PARAM_NAME and returns
    	// nothing; it ends early when the table is not usable. An update changes DATA_TYPE,
    	// APPLY_FLAG, DEFAULT_VALUE and PARAM_DESC (columns 3 to 6).
    	cloger.debug("CMUploadDAO.restoreServerSqlParam start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
    
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_PARAM", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	query =	"INSERT INTO MTX_SQL_PARAM ("
        		 + "REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC"
        		 + " )"
          		 + "  VALUES (?,?,?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_PARAM SET "
        		 + "DATA_TYPE = ?, APPLY_FLAG = ?, DEFAULT_VALUE = ?, PARAM_DESC = ? "
        		 + " WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_PARAM ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    count = exist(3, row[0], row[1], row[2], null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	// APPLY_FLAG (column 4) is converted with Integer.parseInt rather than
                    	// Util.getFilter, so an empty or non-numeric value throws
                    	// NumberFormatException and stops the whole restore.
                    	stmt.setString(1, row[3]); stmt.setInt(2, Integer.parseInt(row[4])); stmt.setString(3, row[5]); stmt.setString(4, row[6]); 
                    	stmt.setString(5, row[0]); stmt.setString(6, row[1]); stmt.setString(7, row[2]); 
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); 
                    	// Same direct parseInt as in the update branch, so new rows need a numeric
                    	// column 4 too.
                    	pstmt.setInt(5, Integer.parseInt(row[4])); pstmt.setString(6, row[5]); pstmt.setString(7, row[6]); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlParam table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_REPORT] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlReport(String param, Connection conn) throws Exception {
    	
    	// Restores MTX_SQL_REPORT rows keyed by REPORT_CODE and SQL_ID and returns nothing; it
    	// ends early when the table is not usable. DATASOURCE_NAME and OWNER_CODE come from
    	// columns 2 and 3. CREATE_DATE is the run time in both branches, so an update replaces the
    	// stored creation date.
    	cloger.debug("CMUploadDAO.restoreServerSqlReport start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
        
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_REPORT", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	// 현재 시각을 등록 시간으로 사용한다.
        	long currTime = System.currentTimeMillis();
            Timestamp tmValue = new Timestamp(currTime);

        	query =	"INSERT INTO MTX_SQL_REPORT ("
        		      + "REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, CREATE_DATE"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_REPORT SET "
        		      + "DATASOURCE_NAME = ?, OWNER_CODE = ?, CREATE_DATE = ? "
        		      + " WHERE REPORT_CODE = ? AND SQL_ID = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_REPORT ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    // exist binds the two key columns.
                    count = exist(2, row[0], row[1], null, null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	stmt.setString(1, row[2]); stmt.setString(2, row[3]); stmt.setTimestamp(3, tmValue); stmt.setString(4, row[0]); stmt.setString(5, row[1]);
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setTimestamp(5, tmValue); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlReport table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // [MTX_LANG_DICT] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreLangDict(String param, Connection conn) throws Exception {
    	
    	// Restores MTX_LANG_DICT rows keyed by DICT_CODE and LANG_CODE and returns nothing; it
    	// ends early when the table is not usable. DICT_COMMENT and DICT_DESC come from columns 2
    	// and 3. Inserts set only CREATE_DATE and updates only MODIFY_DATE, both to the run time.
    	cloger.debug("CMUploadDAO.restoreLangDict start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
        
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_LANG_DICT", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	// 현재 시각을 등록/수정 시간으로 사용한다.
        	long currTime = System.currentTimeMillis();
            Timestamp tmValue = new Timestamp(currTime);

        	query =	"INSERT INTO MTX_LANG_DICT ("
        		      + "DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC, CREATE_DATE"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_LANG_DICT SET "
        		      + "DICT_COMMENT = ?, DICT_DESC = ?, MODIFY_DATE = ? "
        		      + " WHERE DICT_CODE = ? AND LANG_CODE = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_LANG_DICT ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE  DICT_CODE = ? AND LANG_CODE = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    // exist binds DICT_CODE and LANG_CODE, so each language's entry for a code is
                    // matched on its own.
                    count = exist(2, row[0], row[1], null, null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	stmt.setString(1, row[2]); stmt.setString(2, row[3]); stmt.setTimestamp(3, tmValue); stmt.setString(4, row[0]); stmt.setString(5, row[1]);
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setTimestamp(5, tmValue); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore LangDictionary table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
  
  /**
   * <pre> restoreLangDictLink </pre>
   * @param path String
   * @param connection Connection
   * @throws Exception
   */
  protected void restoreLangDictLink(String path, Connection connection) throws Exception {

    // Restores MTX_LANG_DICT_LINK rows keyed by LINK_OBJECT_CODE and DICT_CODE and returns
    // nothing; it ends early when the table is not usable. OBJECT_CODE (column 2) is the only
    // value written: inserts stamp CREATE_DATE, updates MODIFY_DATE.
    cloger.debug("CMUploadDAO.restoreLangDictLink start! ");
    PreparedStatement pstms = null;
    PreparedStatement pstmi = null;
    PreparedStatement pstmu = null;
    ByteArrayOutputStream baos = null;
    FileInputStream fis = null;

    String[] the_rows = null;
    String[] the_cols = null;
    String query = null;
    String thePatt = "<@n@>";
    String newPatt = "";
    byte[] the_buf = null;
    File the_file = null;

    int the_length = 0;
    int the_count = 0;
    int iCnt = 0, uCnt = 0, tCnt = 0;
    int icnt = 0;

    try {
      if (!QueryUtil.isValidTable(connection, "MTX_LANG_DICT_LINK", XMatrix.DBMS_DBKIND)) {
        return;
      }

      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);

      query = "INSERT INTO MTX_LANG_DICT_LINK"
          + " (LINK_OBJECT_CODE, DICT_CODE, OBJECT_CODE, CREATE_DATE ) "
          + " VALUES (?,?,?,?) ";
      pstmi = connection.prepareStatement(query);
      pstmi.setFetchSize(1000);
      query = "UPDATE MTX_LANG_DICT_LINK"
          + " SET OBJECT_CODE = ?, MODIFY_DATE = ? "
          + " WHERE LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
      pstmu = connection.prepareStatement(query);
      pstmu.setFetchSize(1000);

      query = "SELECT count(*) AS CNT "
          + "  FROM MTX_LANG_DICT_LINK ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
      
      the_file = new File(path);
      the_length = (int) the_file.length();
      fis = new FileInputStream(the_file);
      the_buf = new byte[the_length];
      icnt = fis.read(the_buf, 0, the_length);
      if (icnt != the_length) {
        fis.read(the_buf, icnt, (the_length - icnt));
      }
      baos = new ByteArrayOutputStream();
      baos.write(the_buf, 0, the_length);
      the_rows = baos.toString().split("<@r@>");
      String tmpStr = null;
      
      for (int ii = 0; the_rows.length > ii; ii++) {
        if (!Util.isEmpty(the_rows[ii])) {
          tmpStr = the_rows[ii] + "<@t@>" + "|";
          // thePatt and newPatt hold the same <@n@> marker and empty replacement the other
          // restores write inline.
          the_cols = tmpStr.replaceAll(thePatt, newPatt).split("<@t@>");
          pstms = connection.prepareStatement(query);
          the_count = this.exist(2, the_cols[0], the_cols[1], null, null, pstms);
          
          if (pstms != null) {
            pstms.close();
          }
          
          if (the_count > 0) {
            pstmu.setString(1, the_cols[2]);
            pstmu.setTimestamp(2, times);
            pstmu.setString(3, the_cols[0]);
            pstmu.setString(4, the_cols[1]);
            pstmu.addBatch();
            // Pre-increment, so the 100th queued update triggers the flush.
            if (++uCnt >= 100) {
              pstmu.executeBatch();
              uCnt = 0;
            }
          } else {
            pstmi.setString(1, the_cols[0]);
            pstmi.setString(2, the_cols[1]);
            pstmi.setString(3, the_cols[2]);
            pstmi.setTimestamp(4, times);
            pstmi.addBatch();
            if (++iCnt >= 100) {
              pstmi.executeBatch();
              iCnt = 0;
            }
          }
          tCnt++;
        }
      } // for 

      if (iCnt > 0) {
        pstmi.executeBatch();
      }
      if (uCnt > 0) {
        pstmu.executeBatch();
      }

      if (pstmi != null) {
        pstmi.close();
      }
      if (pstmu != null) {
        pstmu.close();
      }

      cloger.debug("Execute count = " + tCnt);
    } catch (Exception error) {
      this.ErrorMessage = "Restore LangDictionaryLink table Error ";
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (the_buf != null) {
          the_buf = null;
        }
      } catch (Exception e) {}
      try {
        if (the_rows != null) {
          the_rows = null;
        }
      } catch (Exception e) {}
      try {
        if (the_cols != null) {
          the_cols = null;
        }
      } catch (Exception e) {}
      try {
        if (the_file != null) {
          the_file = null;
        }
      } catch (Exception e) {}
      try {
        if (fis != null) {
          fis.close();
        }
        fis = null;
      } catch (Exception e) {}
      try {
        if (baos != null) {
          baos.close();
        }
        baos = null;
      } catch (Exception e) {}
      try {
        if (pstms != null) {
          pstms.close();
        }
        pstms = null;
      } catch (Exception e) {}
      try {
        if (pstmi != null) {
          pstmi.close();
        }
        pstmi = null;
      } catch (Exception e) {}
      try {
        if (pstmu != null) {
          pstmu.close();
        }
        pstmu = null;
      } catch (Exception e) {}
    }
  } 
    
  /**
   * <pre> exist </pre>
   * @param no int
   * @param code1 String
   * @param code2 String
   * @param code3 String
   * @param code4 String
   * @param pstmt PreparedStatement
   * @return int
   * @throws Exception
   */
  private int exist(int no, String code1, String code2, String code3, String code4,
      PreparedStatement pstmt) throws Exception {

    // Binds the first no codes to the caller's count query, runs it and returns its CNT column, or
    // 0 when no row comes back. A no outside 1 to 4 binds nothing. The caller prepares and closes
    // the statement; only the result set is closed here.
    ResultSet result = null;
    int rows = 0;
    
    try {
      // no gives the number of codes bound to the query
      switch (no) {
        case 1:
          pstmt.setString(1, code1);
          break;
        case 2:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          break;
        case 3:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          break;
        case 4:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          pstmt.setString(4, code4);
          break;
      }
      
      // Every count query above aliases its count as CNT, which this line reads by name.
      result = pstmt.executeQuery();
      if (result.next()) {
        rows = result.getInt("CNT");
      }
      result.close();
    } catch (Exception e) {
      cloger.error(e);
      throw e;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
    }

    return rows;
  }
  
  /**
   * <pre> checkMultiFileYN </pre>
   * @param param String
   * @param connect Connection
   * @return boolean
   * @throws Exception
   */
  public boolean checkMultiFileYN(String param, Connection connect) throws Exception {
    // Reads FILE_NAME for the first SEQ in param, opens that archive in cm/upload and scans every
    // entry without extracting anything. Returns true when any entry is a directory or is named
    // tmp with a trailing separator or none, and false for an archive of plain top-level files.
    // The same rule picks folder entries in extractMultiFile.
    cloger.debug("CMUploadDAO.checkMultiFileYN start! ");

    PreparedStatement pstmt = null;
    ResultSet result = null;
    boolean checkMulti = false;

    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry = null;
    InputStream is = null;

    String query = null;
    String name = null;
    String fileName = null;
    String[] args = null;
    String rootPath = null;
    String sourcepath = null;

    File file = null;
    File files = null;

    try {

      args = param.split("\\|");

      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  SEQ = ? ";

      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);

      pstmt = connect.prepareStatement(query);
      // Only the first field of param is used; later fields are ignored.
      pstmt.setInt(1, Util.getFilter(args[0], 0));

      result = pstmt.executeQuery();

      if (result.next()) {
        fileName = result.getString(1);
      }

      result.close();
      pstmt.close();

      rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;

      file = new File(sourcepath);
      is = new FileInputStream(file);
      input = new ZipArchiveInputStream(is, "utf-8", false);

      while ((entry = input.getNextZipEntry()) != null) {
        name = entry.getName();
        // The loop does not stop at the first match, so the archive is always read to its end
        // before the result is returned.
        if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
          checkMulti = true;
        }
      }

    } catch (Exception error) {
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        input = null;
      } catch (Exception e) {}
      try {
        if (is != null) {
          is.close();
        }
        is = null;
      } catch (Exception e) {}
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
      try {
        if (files != null) {
          files = null;
        }
      } catch (Exception e) {}
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }

    return checkMulti;
  }
  
  /**
   * <pre> extractMultiFile </pre>
   * @param param String
   * @param auth String
   * @param usrinfo String
   * @param connect Connection
   * @return String
   * @throws Exception
   */
  public String extractMultiFile(String param, String auth, String usrinfo,
      Connection connect) throws Exception {

    // Unpacks the upload archive of the first SEQ into the cm folder. Each file found under a tmp/
    // prefix is moved up into cm itself, and the method returns their names, each followed by '|'.
    // Example: entries "tmp/" and "tmp/a.zip" create cm/tmp, write cm/tmp/a.zip, move it to
    // cm/a.zip, and return "a.zip|".
    cloger.debug("CMUploadDAO.extractMultiFile start! ");

    PreparedStatement pstmt = null;
    ResultSet result = null;

    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry = null;
    FileOutputStream fos = null;
    InputStream is = null;

    String query = null;
    String name = null;
    String fileName = null;
    String[] args = null;
    String rootPath = null;
    String sourcepath = null;
    String tmpPath = null;

    File file = null;
    File files = null;

    int len = 0;
    byte[] array = null;

    String names = "";

    try {

      args = param.split("\\|");

      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  SEQ = ? ";

      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);

      pstmt = connect.prepareStatement(query);
      pstmt.setInt(1, Util.getFilter(args[0], 0));

      result = pstmt.executeQuery();

      if (result.next()) {
        fileName = result.getString(1);
      }

      result.close();
      pstmt.close();

      rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;
      tmpPath =  rootPath + File.separator + "tmp";
      file = new File(sourcepath);
      is = new FileInputStream(file);
      input = new ZipArchiveInputStream(is, "utf-8", false);

      while ((entry = input.getNextZipEntry()) != null) {
        name = entry.getName();
        cloger.debug("NAME = " + name);
        files = new File(rootPath, name);
        // Each entry is checked against the cm folder before any folder or file is created for it.
        if (!isInsideFolder(new File(rootPath), files)) {
          throw new IOException("Invalid entry name in archive : " + name);
        }
        if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
          files.mkdirs();
        } else {
          // tmpPath is reused as the path of the file just written, which is the source of the
          // move below.
          tmpPath = rootPath + File.separator + name;
          files.createNewFile();
          fos = new FileOutputStream(files);
          array = new byte[512000];
          while ((len = input.read(array)) >= 0) {
            fos.write(array, 0, len);
          }
          // Both separator styles of the tmp prefix are removed to build the destination name; a
          // second check keeps that destination inside cm as well.
          name = name.replace("tmp\\", "").replace("tmp/", "");
          if (!isInsideFolder(new File(rootPath), new File(rootPath + File.separator + name))) {
            throw new IOException("Invalid entry name in archive : " + name);
          }

          // The output stream is closed before the move so the file is complete and released when
          // it is moved.
          try {
            if (fos != null) {
              fos.close();
            }
            fos = null;
          } catch (Exception e) {}

          try {
            if (array != null) {
              array = null;
            }
          } catch (Exception e) {}

          cloger.moveFile(tmpPath, rootPath + File.separator + name);
          // Names are appended in archive order, each with a trailing '|', so the caller can split
          // the result; an archive with no file entries returns "".
          names += name + "|";
        } // end else

        try {
          if (files != null) {
            files = null;
          }
        } catch (Exception e) {}
      } // end while

    } catch (Exception error) {
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        input = null;
      } catch (Exception e) {}
      try {
        if (is != null) {
          is.close();
        }
        is = null;
      } catch (Exception e) {}
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
      try {
        if (fos != null) {
          fos.close();
        }
        fos = null;
      } catch (Exception e) {}
      try {
        if (array != null) {
          array = null;
        }
      } catch (Exception e) {}
      try {
        if (files != null) {
          files = null;
        }
      } catch (Exception e) {}
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }

    return names;
  }
  
  /**
   * Compares canonical paths: target is inside when it equals base or starts with base plus a
   * separator. The separator prevents "/data/cm2/x" from passing for base "/data/cm".
   */
  private static boolean isInsideFolder(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.equals(basePath) || targetPath.startsWith(prefix);
  }
  
  /**
   * <pre> uploadReportStatusChg </pre>
   * @param param String
   * @param auth String
   * @param usrinfo String
   * @param connect Connection
   * @return String
   * @throws Exception
   */
  protected String uploadReportStatusChg(String param, String auth, String usrinfo,
      Connection connect) throws Exception {
    // Sets MODULE_TYPE 'UI' with modify time, user and IP for each non-empty SEQ in param, the
    // same row update importUploadReport makes, but without touching any files or restoring any
    // tables. Returns "complete" when every update ran.
    cloger.debug("CMUploadDAO.uploadReportStatusChg start! ");

    PreparedStatement pstmt = null;

    String[] args = null;
    String query = null;
    String[] usrs = null;

    try {
      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);

      args = param.split("\\|");
      usrs = usrinfo.split("\\|");
 
      for (int ii = 0; args.length > ii; ii++) {
        if (!Util.isEmpty(args[ii])) {
          
          // Like the other entry points, remembers the caller's ID and IP only when none are
          // stored yet.
          if (Util.isEmpty(m_UserID)) {
            m_UserID = usrs[0];
          }
          if (Util.isEmpty(m_UserIP)) {
            m_UserIP = usrs[1];
          }
          
          query = "UPDATE  MTX_CM_UPLOAD"
            + " SET MODULE_TYPE = 'UI', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ? "
            + " WHERE  SEQ = ? ";
          // One statement is prepared and closed per SEQ; empty entries such as the middle one in
          // "3||4" are skipped.
          pstmt = connect.prepareStatement(query);
          pstmt.setTimestamp(1, times);
          pstmt.setString(2, usrs[0]);
          pstmt.setString(3, usrs[1]);
          pstmt.setInt(4, Util.getFilter(args[ii], 0));
          pstmt.executeUpdate();
          if (pstmt != null) {
            pstmt.close();
          }
        }
      } // end for

      return "complete";
    } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      this.ErrorCode = -1;
      cloger.error("CMUploadDAO.uploadReportStatus Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }
  }
  
  /**
   * <pre> chkExistFile </pre>
   * @param fileName String
   * @return String
   * @throws Exception
   */
  protected String chkExistFile(String fileName) throws Exception {
    // Returns "OK" when a file with this name exists in PATH_REPORTPATH/cm/upload and ""
    // otherwise; the database is not consulted.
    cloger.debug("CMUploadDAO.chkExistFile start! ");

    String value = "";
    File file = null;
    String path = null;

    try {

      // fileName is joined to the upload folder as given, with no check like the archive-entry
      // checks above.
      path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "upload" + File.separator + fileName;

      file = new File(path);

      if (file.exists()) {
        value = "OK";
      }
    } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.chkExistFile Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
    }

    return value;
  }

}
