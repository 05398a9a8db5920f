package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUpload;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * DAO behind the CM (configuration management) screens: restores dictionary links from a backup
 * file, packs report CM files into a jar, and lists report codes and old CM sequence numbers.
 * Errors are logged and also kept in ErrorMessage/ErrorCode.
 */
public class CMExecuteDAO {
	
	protected static CLoger cloger = new CLoger();
	
	protected String ErrorMessage = null;
	protected int ErrorCode = 0;
	
	static CMUtil m_SFtp = new CMUtil();
	static Message m_Message = new Message();
	
	/**
	 * 백업 파일의 내용을 MTX_LANG_DICT_LINK 에 복원한다. (있으면 UPDATE, 없으면 INSERT)
	 * 
	 * @param path 백업 파일 경로
	 * @param con
	 * @throws Exception
	 */
	
	protected void restoreLangDictLink(String path, Connection con) throws Exception {
		
		cloger.debug ("CMUploadDAO.restoreLangDictLink start! ");
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols  = null;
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
			
			// A missing MTX_LANG_DICT_LINK table is not an error; the restore silently does
			// nothing.
			if(!QueryUtil.isValidTable(con, "MTX_LANG_DICT_LINK", XMatrix.DBMS_DBKIND)) {
				return;
			}
			
			long time = System.currentTimeMillis();                                                                      
			// Every row of one restore gets this same timestamp as CREATE_DATE or MODIFY_DATE.
			Timestamp times = new Timestamp(time);  
			
			query = "INSERT INTO MTX_LANG_DICT_LINK " 
					+ "(LINK_OBJECT_CODE, DICT_CODE, OBJECT_CODE, CREATE_DATE ) "
					+ " VALUES (?,?,?,?) ";
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_LANG_DICT_LINK "
					+ "SET OBJECT_CODE = ?, MODIFY_DATE = ? "
					+ " WHERE LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
			
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT "
					+ "  FROM MTX_LANG_DICT_LINK ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE "
					+ " LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
			
			// The whole backup file is read into memory, so its size must fit in an int and in the
			// heap.
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			
			rlen = fis.read(arr, 0, len);
			
			if(rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			// Rows are separated by "<@r@>"; baos.toString() decodes with the platform default
			// charset.
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			
			for(int ii=0; rows.length > ii; ii++) {
				if(Util.isEmpty(rows[ii])) continue;
				// The appended "<@t@>|" keeps trailing empty columns, which String.split would
				// otherwise drop. For example, "A<@t@>B<@t@>" becomes ["A","B","","|"], so cols[2]
				// is "" instead of out of range.
				tmpStr = rows[ii] + "<@t@>" + "|";	
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				// A new statement is prepared for every row because exist() closes the statement
				// it is given.
				pstmts = con.prepareStatement(query);
				// exist() returns 0 on any error, so a failed lookup leads to an INSERT rather
				// than an UPDATE.
				count = exist (2, cols[0], cols[1], null, null, pstmts);
				if(pstmts!=null) pstmts.close();
				
				if(count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setTimestamp(2, times);
					pstmtu.setString(3, cols[0]);
					pstmtu.setString(4, cols[1]);
					pstmtu.addBatch();
					uCnt ++;
					// Batches are sent every 100 rows to limit memory use. Rows left over are sent
					// after the loop.
					if(uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setTimestamp(4, times);
					pstmti.addBatch();
					iCnt ++;
					if(iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt ++;
			}
			
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti!=null) pstmti.close();
			if(pstmtu!=null) pstmtu.close();
			
			cloger.debug ("Execute count = " + tCnt);
			
		} catch (Exception error) {
			cloger.error (error );
			throw error;
		} finally {
			try { if(arr != null) arr = null; } catch (Exception e) {}
			try { if(rows != null) rows = null; } catch (Exception e) {}
			try { if(cols != null) cols = null; } catch (Exception e) {}
			try { if(file != null) file = null; } catch (Exception e) {}
		 	try { if(fis != null) fis.close(); fis = null; } catch (Exception e) {}
		 	try { if(baos != null) baos.close();  baos = null;} catch (Exception e) {}
		 	try { if(pstmts != null) pstmts.close(); pstmts = null; } catch (Exception e) {}
		 	try { if(pstmti != null) pstmti.close(); pstmti = null; } catch (Exception e) {}
		 	try { if(pstmtu != null) pstmtu.close(); pstmtu = null; } catch (Exception e) {}
		}
	}
	
	/**
	 * 주어진 코드 개수(no)만큼 파라미터를 채워 CNT 값을 조회한다. 오류 시 0 을 반환한다.
	 * 
	 * @param no 바인딩할 파라미터 개수
	 * @param code1
	 * @param code2
	 * @param code3
	 * @param code4
	 * @param pstmt
	 * @return CNT 값
	 */
	private int exist(int no, String code1, String code2 
			,String code3, String code4, PreparedStatement pstmt) {
		
		cloger.debug ("CMExecuteDAO.exist start! " );
		
		ResultSet result = null;
		int rows = 0;
		
		try {
			
			// Only the first "no" parameters are bound; a value outside 1..4 binds none. The query
			// must have exactly that many placeholders.
			switch (no) {
				case 1 : 
					pstmt.setString(1, code1);
					break;
				case 2 : 
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					break;
				case 3 : 
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					break;
				case 4 : 
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					pstmt.setString(4, code4);
					break;
			}

			result = pstmt.executeQuery();
			
			if(result.next()) {
				rows = result.getInt("CNT");
			}
			if(result != null) result.close();
			// The caller's statement is closed here on success, so it cannot be reused after this
			// call.
			if(pstmt    != null) pstmt.close();
			
			return rows;
			
		} catch (Exception error) {
			cloger.error (error );
			return 0;
		} finally {
			try { if(result  != null) result.close();  result = null;} catch (Exception e) {}
		}
				
	} 
	
	/**
	 * 선택한 Report 들의 최신 CM 파일을 jar 로 묶어 업로드 목록에 등록한다.
	 * 
	 * @param param '|' 로 구분된 Report 코드
	 * @param usrinfo
	 * @param filename
	 * @param con
	 * @return
	 * @throws Exception
	 */
	protected boolean downloadCM(String param, String usrinfo, String filename,  Connection con) throws Exception {
		
		cloger.debug("CMExecuteDAO.downloadCM start! ");
		
		CMUpload upload = new CMUpload();
		ZipArchiveOutputStream output = null;
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String[] args = null;
		String query = null;
		String rootPath = null;
		String filePath = null;
		String targetPath = null;
		String srcPath = null;
		String uploadPath = null;
		
		File file = null;
		File[] files = null;
		
		try {
			
			args = param.split("\\|");
			
			rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.createDirs(rootPath);
			
			uploadPath = rootPath + File.separator + "upload";
			cloger.createDirs(uploadPath);
			
			// Spaces become underscores and ".jar" is always appended, so the caller passes the
			// name without an extension.
			filename = filename.replace(' ', '_') + ".jar";
			
			targetPath = rootPath + File.separator + "upload" + File.separator + filename;
			
			file = new File(targetPath);
			// This rejects any name that resolves outside the upload folder, for example one
			// containing ".." or a path separator.
			if(!isInUploadDir(file, uploadPath)) {
				throw new Exception("Invalid file name : " + filename);
			}
			output =  new ZipArchiveOutputStream(file);
			output.setEncoding("utf-8");
			
			for(int ii=0; args.length > ii; ii++)  {
				if(Util.isEmpty(args[ii]))  continue;
				
				query = " SELECT FILE_NAME "
						 + "  FROM MTX_CM_LIST ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += "  WHERE "
						 + " REPORT_CODE = ? "
						 + "    AND DEL_FLAG = 'N' "
						 + "  ORDER BY SEQ DESC ";
				cloger.core ("SQL = " + query );
				cloger.core ("PARAM = " + args[ii]);
				
				pstmt = con.prepareStatement(query);
				pstmt.setString(1, args[ii]);
				result = pstmt.executeQuery();
				
				if(result.next()) {
					srcPath = result.getString(1);
				}
				
				result.close();
				pstmt.close();
				
				filePath = rootPath + File.separator + srcPath;
				
				// Every file is stored in the archive under the "tmp" entry prefix.
				backupReportFile(output, "tmp", filePath);
			}
			
			try {if(file   != null) file = null;}    catch (Exception e) {}
			// The archive must be closed before the transfer so the jar on disk is complete.
			try {if(output != null) output.close(); output = null;}    catch (Exception e) {}
			
			// Mode 3 sends the jar by FTP and mode 4 by SFTP; any other value keeps the jar only
			// locally. A failed transfer deletes the local jar unless DEBUG is 3 or higher.
			if(XMatrix.WEB_DOUBLEARCH == 3) {
				
				cloger.debug("Target Path = " + targetPath);
				if(!m_SFtp.doFtp(targetPath, "upload", filename)) {
					if(XMatrix.DEBUG < 3) cloger.deleteFile(targetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
					
			}
			else if(XMatrix.WEB_DOUBLEARCH == 4) {
				cloger.debug("Target Path = " + targetPath);
				if(!m_SFtp.doSFtp(targetPath, "upload", filename)) {
					if(XMatrix.DEBUG < 3) cloger.deleteFile(targetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
					
			}
			
			// The jar is registered with the "ED" suffix appended to the user info.
			upload.setUploadList(filename, usrinfo + "|" + "ED", con);
			
			return true;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			cloger.error ("CMExecuteDAO.downloadCM Error : " + ErrorMessage);
			throw error;
		} finally {
			try{if(file  != null) file = null;}    catch (Exception e) {}
			try{if(files != null) files = null;}   catch (Exception e) {}
			try{if(result  != null) result.close(); result = null;}    catch (Exception e) {}
			try{if(pstmt != null) pstmt.close(); pstmt = null;}    catch (Exception e) {}
		}
	}
	
	/**
	 * 파일이 업로드 폴더 바로 아래에 위치하는지 확인한다.
	 * 
	 * @param target
	 * @param uploadPath
	 * @return 업로드 폴더 바로 아래이면 true
	 * @throws java.io.IOException
	 */
	private static boolean isInUploadDir(File target, String uploadPath) throws java.io.IOException {
		File base = new File(uploadPath).getCanonicalFile();
		// Canonical paths resolve ".." and symbolic links before comparing. Only the direct parent
		// is checked, so files in subfolders are also rejected.
		File parent = target.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(base);
	}
	
	/**
	 * 폴더(inheritFlag 가 "2" 이면 하위 폴더 포함)에 속한 Report 코드를 '|' 로 연결하여 반환한다.
	 * 
	 * @param con
	 * @param inheritFlag
	 * @param folderCode
	 * @return Report 코드 목록, 오류 또는 결과가 없으면 null
	 */
	protected String getReportCodes(Connection con, String inheritFlag, String folderCode) {
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String reportCodes = "";
		String folderCodes = "";
		
		try {

			String[] sFolders;
			String tmpCode = null;
			
			cloger.debug("getReportCodes: ReportCode= " + folderCode);
			// Folder codes are written into the SQL as literals, so each single quote is doubled.
			tmpCode = "'" + String.valueOf(folderCode).replace("'", "''") + "'";
			folderCodes = tmpCode;
			
			int fCnt = 1;
			
			
			if("2".equals(inheritFlag)) {
				int jj = 0;
				
				// Walks the folder tree one level per pass, at most 100 levels. Each pass uses the
				// previous level's children as the next parent list and stops at a level with no
				// children.
				for(int ii=100; ii > 0; ii--) {
					
					query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
					if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE PARENT_FOLDER_CODE IN (" + tmpCode + ") ";
					pstmt = con.prepareStatement(query);
					cloger.core("SQL = " + query);
					
					result = pstmt.executeQuery();
					tmpCode = "";
					jj = 0;
					
					while(result.next()) {
						if(jj == 0) {
							tmpCode = "'" + String.valueOf(result.getString("FOLDER_CODE")).replace("'", "''") + "'";	
						} else {
							tmpCode += ",'" + String.valueOf(result.getString("FOLDER_CODE")).replace("'", "''") + "'";	
						}	
						jj ++;
						// fCnt counts the starting folder plus every descendant. Every 1000th code
						// adds a "<@t@>" marker, which later splits the codes into separate IN
						// lists.
						fCnt++;
						if(fCnt%1000 == 0) tmpCode+="<@t@>";
					}
					
					result.close();
					pstmt.close();
					
					if(jj == 0) break;
					folderCodes += "," + tmpCode;
				}
				
			} 
			
			/**
			 * 총 Report Folder 1000개 이상인 경우를 대비함. 
			 */
			cloger.debug("Folder Count : " + fCnt);
			
			// Large lists are queried as several IN clauses joined by UNION ALL, keeping each list
			// short for databases that limit IN list length.
			if(fCnt >= 1000) {
				
				sFolders = folderCodes.split("<@t@>");
					
				query = "SELECT REPORT_CODE FROM MTX_REPORT ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += " WHERE FOLDER_CODE IN (" + sFolders[0] + ")  ";
				
				for(int kk=1; kk<sFolders.length ; kk++) {
					query += " UNION ALL SELECT REPORT_CODE FROM MTX_REPORT ";
					if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE FOLDER_CODE IN (" + sFolders[kk] + ")  ";
				}
				
				
			} else {
				query = "SELECT REPORT_CODE FROM MTX_REPORT ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += " WHERE FOLDER_CODE IN (" + folderCodes + ")  ";
				
			}
			
			
			pstmt = con.prepareStatement(query);
			cloger.core("SQL = " + query );
			cloger.core("Param = " + folderCode);
			
			result = pstmt.executeQuery();
			
			int cnt = 0;
			
			while(result.next()) {
				
				if(cnt == 0) {
					reportCodes = result.getString(1);
				} else {
					reportCodes += "|" + result.getString(1);
				}
				cnt ++;
			}
			
			result.close();
			pstmt.close();
			
			cloger.debug("Report Count : " + cnt);
			
			// Having no reports is treated as an error, so the caller gets null and reads
			// ErrorMessage.
			if(cnt == 0) {
				ErrorMessage = m_Message.getMessage("ERR02044");
				throw new Exception(ErrorMessage);
			}
			
			return reportCodes;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error ("CMExecuteDAO.getReportCodes Error : " + ErrorMessage);
			return null;
		} finally {
			try { if(result != null) result.close(); result = null; } catch (Exception e) {}
			try { if(pstmt != null) pstmt.close(); pstmt = null; } catch (Exception e) {}
		}
	}
	
	/**
	 * Report 의 CM 목록 중 최신 WEB_CONFIGMGTCNT 개를 제외한 나머지 SEQ 를 '|' 로 연결하여 반환한다.
	 * 
	 * @param code
	 * @param con
	 * @return SEQ 목록, 오류 시 null
	 * @throws Exception
	 */
	protected String getTargetSeq(String code, Connection con) throws Exception {
		
		cloger.debug("CMExecuteDAO.getTargetSeq start");
		
		String seqs = "";
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String query = null;
		int cnt = 0;
		
		try {
			
			query = "SELECT SEQ "
					  + "  FROM MTX_CM_LIST ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE "
					  + "REPORT_CODE = ? "
					  + "  AND DEL_FLAG =  'N' "
					  + "ORDER BY SEQ DESC ";
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, code);
			cloger.core ("SQL = " + query );
			cloger.core ("Param = " + code);
			
			result = pstmt.executeQuery();
			
			while(result.next()) {
				
				cnt ++;
				
				// Rows come newest first, and the newest WEB_CONFIGMGTCNT are kept. With a limit
				// of 3 and SEQs 7,6,5,4,3, the result is "4|3". If there are no more rows than the
				// limit, the result is an empty string.
				if(XMatrix.WEB_CONFIGMGTCNT < cnt) {
					
					if(!Util.isEmpty(seqs)) seqs += "|";
					
					seqs += result.getInt(1);
				}
			}
			
			result.close();
			pstmt.close();
			
			return seqs;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error ("CMExecuteDAO.getTargetSeq Error : " + ErrorMessage);
			return null;
		} finally {
			try { if(result != null) result.close(); result = null; } catch (Exception e) {}
			try { if(pstmt != null) pstmt.close(); pstmt = null; } catch (Exception e) {}
		}
	}
	
}
