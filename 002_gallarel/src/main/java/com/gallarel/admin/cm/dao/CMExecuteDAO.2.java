package com.gallarel.admin.cm.dao;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class CMExecuteDAO {

	protected static CLoger cloger = new CLoger();
	/**
	 * Error 메세지
	 */
	protected String ErrorMessage = null;
	
	/**
	 * Error Code
	 */
	protected int ErrorCode = 0;

	static FtpMessage m_Ftp = new FtpMessage();

	static CMUtil m_SFtp = new CMUtil();

	static Message m_Message = new Message();

	/**
	 * 압축 엔트리 이름으로 rootdir 하위의 대상 파일을 구한다.
	 * 
	 * @param rootdir
	 * @param name
	 * @return 대상 파일
	 * @throws IOException rootdir 밖을 가리키는 경우
	 */
	private static File entryFile(String rootdir, String name) throws IOException {
		// Canonical paths resolve "..", "." and symbolic links, so the comparison is made on the
		// real locations.
		String basePath = new File(rootdir, "").getCanonicalPath();
		File target = new File(rootdir, name);
		String targetPath = target.getCanonicalPath();
		// The separator suffix stops a sibling with a shared prefix from passing. With base
		// "/data/rep", "/data/rep2/x" fails the check, "/data/rep/x" passes, and an entry such as
		// "../x" resolves to "/data/x" and is rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// A path equal to the base is accepted, so an entry naming rootdir itself yields rootdir.
		// Any rejection throws and aborts the whole restore.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Invalid zip entry: " + name);
		}
		return target;
	}
	
	/**
	 * 보고서 존재 여부 체크.
	 * 
	 * @param code
	 * @param connect
	 * @return 보고서가 있으면 true
	 */
	protected boolean CheckReport(String code, Connection connect) {
		cloger.debug("CMExecuteDAO.CheckReport start! ");
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		int cnt = 0;

		try {
			query = "SELECT COUNT(1) "
					+ " FROM MTX_REPORT ";

			// The hint must follow the table name and come before WHERE, so the query is built in
			// this order.
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ?  ";

			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + code);

			pstmt = connect.prepareStatement(query);

			pstmt.setString(1, code);

			result = pstmt.executeQuery();

			if (result.next()) {
				cnt = result.getInt(1);
			}

			result.close();
			
			pstmt.close();
			
			// A count of zero means the report is missing; an exception also returns false but
			// sets ErrorCode to -1, and that is the only way to tell the two apart.
			if ( cnt <= 0) return false;

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			ErrorCode = -1;
			cloger.error("CMExecuteDAO.CheckReport Error : " + ErrorMessage);
			
			return false;
		} finally {
			try {
				if (result != null)	result.close();
				result = null;
			} catch (Exception e) {}
			try {
				if (pstmt != null)	pstmt.close();
				pstmt = null;
			} catch (Exception e) {}
		}

		return true;
	}
	
	
	/**
	 * 보고서 데이터 복원.
	 * 
	 * @param type 압축 파일 캐릭터셋
	 * @param rootdir
	 * @param filePath
	 * @throws Exception
	 */
	protected void restoreReportData(String type, String rootdir, String filePath)	throws Exception {
		cloger.debug("CMExecuteDAO.restoreReportData start! ");

		ZipArchiveInputStream zis = null;
		ZipArchiveEntry zipEntry = null;
		FileOutputStream fos = null;
		InputStream is = null;

		String name = null;

		File file = null;
		File files = null;

		int len = 0;

		byte arr[] = null;
		
		try {
			file = new File(filePath);

			is = new FileInputStream(file);

			// Entry names are decoded only with the charset given in type, because Unicode extra
			// fields are ignored.
			zis = new ZipArchiveInputStream(is,type,false);// unicode extra field 미사용.

			while ((zipEntry = zis.getNextZipEntry()) != null) {
				name = zipEntry.getName();

				files = entryFile(rootdir, name);
				
				if (!zipEntry.isDirectory()) {
					// The parent directory must already exist, so a directory entry has to precede
					// the files under it in the archive.
					files.createNewFile();

					fos = new FileOutputStream(files); 

					arr = new byte[512000];
					
					// read returns -1 at the end of the current entry, so each loop copies exactly
					// one entry.
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);	
					}

				} else {
					files.mkdirs();
				}
			
				try {
					// fos is closed per entry so that each output file is released before the next
					// entry is opened.
					if( fos != null ) {
						fos.close();
					}
					fos = null;
				} catch (Exception e) {}
				try {
					if( arr != null )	arr = null;
				} catch (Exception e) {}
				try {
					if( files != null ) files = null;
				} catch (Exception e) {}
			}

		} catch (Exception e) {
			cloger.error(e);
			throw e;
		} finally {
			try {
				if (zis != null) zis.close();
				zis = null;
			} catch (Exception e) {}
			try {
				if (is != null) is.close();
			    is = null;
			} catch (Exception e) {}
			try {
				if (file != null)	file = null;
			} catch (Exception e) {}
		}
	}

	
	/**
	 * 보고서 파일 복원.
	 * 
	 * @param type 압축 파일 캐릭터셋
	 * @param rootdir
	 * @param filePath
	 * @throws Exception
	 */
	protected void restoreReportFile(String type, String rootdir,
			String filePath) throws Exception {
		cloger.debug("CMExecuteDAO.restoreReportFile start! ");

		ZipArchiveInputStream zis = null;
		ZipArchiveEntry zipEntry = null;
		FileOutputStream fos = null;
		InputStream is = null;

		String name = null;

		String path = null;

		File file = null;
		File files = null;

		int len = 0;

		byte arr[] = null;

		try {
			file = new File(filePath);

			is = new FileInputStream(file);
			// unicode extra field 미사용.
			zis = new ZipArchiveInputStream(is, type, false);
			
			int cnt = 0;
			
			String subPath = null;
			
			String fileName = null;
			
			while ((zipEntry = zis.getNextZipEntry()) != null) {
				
				name = zipEntry.getName();

				files = entryFile(rootdir, name);
				
				// 첫 엔트리는 폴더, 이후 엔트리는 파일로 처리
				if (cnt != 0) {
					path = rootdir + File.separator + name;
					fileName = name.replace( subPath, "");
					// The existing file is copied to "<path>.bak" before createNewFile and the
					// stream overwrite it.
					cloger.copyFile(path, path + ".bak");

					files.createNewFile();

					fos = new FileOutputStream(files);

					arr = new byte[512000];
				
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);	
					}
				} else {
					files.mkdirs();
					subPath = name;
				}
				 
				cnt++;
				
				try {
					if( fos != null ) {
						fos.close();
					}
					fos = null;
				} catch (Exception e) {}
				try {
					if( arr != null )	arr = null;
				} catch (Exception e) {}
				try {
					if( files != null ) files = null;
				} catch (Exception e) {}
			}
			
			// path and fileName hold the last file entry written, so at most one SFTP transfer
			// runs per archive. A transfer failure is only logged and does not fail the restore.
			if (XMatrix.WEB_DOUBLEARCH == 4) {
				cloger.debug("Source Path = " + path + ", Folder = " + subPath + ", Report = " + fileName);
				 
				if (!m_Ftp.doSFtp(path, subPath, fileName)) {
					cloger.error(m_Message.getMessage("ERR02028"));	
				}
			}			
			
		} catch (Exception e) {
			cloger.error(e);
			throw e;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				zis = null;
			} catch (Exception e) {}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception e) {}
			try {
				if (file != null)	file = null;
			} catch (Exception e) {}
		}
	}

	
	/**
	 * 서버 실행 스크립트 파일 복원.
	 * 
	 * @param type 압축 파일 캐릭터셋
	 * @param rootdir
	 * @param filePath
	 * @throws Exception
	 */
	protected void restoreServerScriptFile(String type, String rootdir,
			String filePath) throws Exception {
		cloger.debug("CMUploadDAO.restoreServerScriptFile start! ");

		ZipArchiveInputStream zis = null;
		ZipArchiveEntry zipEntry = null;
		FileOutputStream fos = null;
		InputStream is = null;

		String tname = null;
		String name = null;

		String path = null;

		File file = null;
		File files = null;

		int len = 0;

		byte arr[] = null;
		
		String subPath = null;
		
		String fileName = null;

		try {
			cloger.debug("restoreReportFile: sourcepath = " + filePath);
			cloger.debug("restoreReportFile: rootdir = " + rootdir);

			file = new File(filePath);
			is = new FileInputStream(file);
			// unicode extra field 미사용.
			zis = new ZipArchiveInputStream(is, type, false);
			while ((zipEntry = zis.getNextZipEntry()) != null) {
				tname = zipEntry.getName();
				
				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + tname);
				// Both separator styles are mapped to the platform separator before resolving.
				// Because of this, only one of idx1/idx2 can be non-negative on a given platform.
				name = tname.replace("\\", File.separator).replace("/",File.separator);

				if (!zipEntry.isDirectory()) {
					files = entryFile(rootdir, name);
					
					int idx1 = name.lastIndexOf("\\");
					int idx2 = name.lastIndexOf("/");
					int idx3 = name.lastIndexOf(".");
					
					cloger.debug("NAME : " + name + ",  IDX1 : " + idx1 + ", IDX2 : " + idx2 + ",  IDX3 :" + idx3);
					
					// A parent directory is created only when the last separator is at index 2 or
					// later. For example, "R01/run.sh" (index 3) creates rootdir/R01, while
					// "a/run.sh" (index 1) does not.
					if (idx1 > 1 || idx2 > 1) {
						String reportcode = name.substring(0, Math.max(idx1,idx2));
						cloger.debug("REPORT_CODE  : " + reportcode);
						
						cloger.createDirs(rootdir + File.separator + reportcode);
					}
					
					path = rootdir + File.separator + name;					
					
					fileName	= name;
					
					files.createNewFile();

					fos = new FileOutputStream(files);

					arr = new byte[512000];
					
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);
					}
					
					// Here the transfer runs once per file entry. subPath is the most recent
					// directory entry seen, or null if none came before this file.
					if (XMatrix.WEB_DOUBLEARCH == 4) {
						if (!m_SFtp.doSFtp(path, subPath, fileName)) {
							cloger.error(m_Message.getMessage("ERR02028"));	
						}
					}								
				} else {
					files = entryFile(rootdir, name);
					files.mkdirs();
					
					subPath = name; 
				}
				
				try {
					if( fos != null ) {
						fos.close();
					}
					fos = null;
				} catch (Exception e) {}
				try {
					if( arr != null )	arr = null;
				} catch (Exception e) {}
				try {
					if( files != null ) files = null;
				} catch (Exception e) {}
			}
			
			
		} catch (Exception e) {
			// Only this method sets ErrorMessage before rethrowing.
			ErrorMessage = "Server Script file Restore Error ";
			
			cloger.error(e);
			
			throw e;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				zis = null;
			} catch (Exception e) {}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception e) {}
			try {
				if (file != null)	file = null;
			} catch (Exception e) {}
			try {
				if (fos != null)	fos.close();
				fos = null;
			} catch (Exception e) {}
			try {
				if (arr != null)	arr = null;
			} catch (Exception e) {}
			try {
				if (files != null)	files = null;
			} catch (Exception e) {}
		}
	}

	
	/**
	 * 권한 복원.
	 * 
	 * @param path
	 * @param connection
	 * @return 처리 건수
	 * @throws Exception
	 */
	protected int restoreAuthority(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreAuthority start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;		
		PreparedStatement pstmtu = null;
		
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;

		String query = null;

		byte arr[] = null;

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
			
			query = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) "
					+ " VALUES (?,?,?,?,?,?,?) ";
			
			pstmti =connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? "
				+ " WHERE AUTH_SUBJECT_CODE=? "
				+ "   AND AUTH_OBJECT_CODE=? "
				+ "   AND SUBJECT_CODE=? "
				+ "   AND OBJECT_CODE=? ";
			
			pstmtu =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT\tcount(*) AS CNT "
					+ "  FROM\tMTX_AUTHORITY ";

			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE\tAUTH_SUBJECT_CODE = ? " + "   AND\tAUTH_OBJECT_CODE = ? "
					+ "   AND\tSUBJECT_CODE = ? " + "   AND\tOBJECT_CODE = ? ";
			
			file = new File(path);

			// The whole file is loaded into memory as one byte array sized from its length.
			len = (int) file.length();

			fis = new FileInputStream(file);

			arr = new byte[len];

			rlen = fis.read(arr, 0, len); // 파일을 읽어서, 바이트 배열에 담고....

			// rlen이 전체파일 길이가 되지 않는 경우가 있다.
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}

			baos = new ByteArrayOutputStream();

			baos.write(arr, 0, len);

			// The bytes are decoded with the platform default charset.
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;

				// String.split drops trailing empty strings, so the "<@t@>|" sentinel keeps empty
				// trailing columns addressable. For example, "A<@t@>B<@t@>" alone splits to
				// ["A","B"], while "A<@t@>B<@t@><@t@>|" splits to ["A","B","","|"], so cols[2] is
				// "".
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				cloger.debug("AUTH_SUBJECT_CODE: " + cols[0] + ", AUTH_OBJECT_CODE: "
						+ cols[1] + ", SUBJECT_CODE: " + cols[2] + ", OBJECT_CODE: " + cols[3]);

				// The lookup statement is prepared and closed once per row; only the insert and
				// update statements are reused across rows.
				pstmts = connection.prepareStatement(query);

				// A positive count selects the update batch; otherwise the row is inserted. The
				// four code columns form the lookup key.
				count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);

				if (pstmts != null)	pstmts.close();
				
				if (count > 0) {
					// An update takes CREATE_DATE from the file (cols[5]), while an insert stamps
					// both dates with the restore time.
					pstmtu.setInt(1, Util.getFilter(cols[4], 0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[5]));
					pstmtu.setTimestamp(3, times);
					
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);
					pstmtu.setString(6, cols[2]);
					pstmtu.setString(7, cols[3]);
					
					pstmtu.addBatch();
					
					// Batches flush every 100 rows; remainders are flushed after the loop, so both
					// counters must be checked there.
					if (++uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setTimestamp(6, times);
					pstmti.setTimestamp(7, times);
					pstmti.addBatch();
					
					if (++iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				
				// tCnt counts every non-empty row, whether it was inserted or updated.
				tCnt++;
			}
			
			// These flush the rows left over after the last full batch of 100.
			if (iCnt > 0) pstmti.executeBatch();
			if (uCnt > 0) pstmtu.executeBatch();
			
			if (pstmti != null) pstmti.close();
			if (pstmtu != null) pstmtu.close();
		} catch (Exception e) {
			cloger.error(e);
			
			throw e;
		} finally {
			try {
				if(arr != null )	arr= null;
			} catch (Exception e) {}
			try {
				if(rows != null )	rows= null;
			} catch (Exception e) {}
			try {
				if(cols != null )	cols= null;
			} catch (Exception e) {}
			try {
				if(file != null )	file= null;
			} catch (Exception e) {}
			try {
				if(fis != null )	fis.close();
				fis= null;
			} catch (Exception e) {}
			try {
				if(baos != null )	baos.close();
				baos= null;
			} catch (Exception e) {}
			try {
				if(pstmts != null )	pstmts.close();
				pstmts = null;
			} catch (Exception e) {}
			try {
				if(pstmti != null )	pstmti.close();
				pstmti = null;
			} catch (Exception e) {}
			try {
				if(pstmtu != null )	pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {}
		}
		
		return tCnt;
	}
	

	/**
	 * 폴더 복원.
	 * 
	 * @param path
	 * @param connection
	 * @return 처리 건수
	 * @throws Exception
	 */
	protected int restoreFolder(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreFolder start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;


		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;

		String query = null;

		byte arr[] = null;

		File file = null;

		int len = 0;

		int rlen = 0;

		int count = 0;
		
		int uCnt = 0;
		
		int iCnt = 0;
		
		int tCnt = 0;
		
		try {
			long time = System.currentTimeMillis(); 
			Timestamp times = new Timestamp(time);
			
			query = "INSERT INTO MTX_FOLDER (FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
					+ " VALUES (?,?,?,?,?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_FOLDER SET FOLDER_NAME=?"
					+ ",FOLDER_DEPTH=?"
					+ ",PARENT_FOLDER_CODE=?"
					+ ",FOLDER_SEQ=?"
					+ ",FOLDER_PATH=?"
					+ ",OWNER_CODE=?"
					+ ",CREATE_DATE=?"
					+ ",MODIFY_DATE=? "
					+ " WHERE FOLDER_CODE = ? ";
			
			pstmtu =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT\tcount(*) AS CNT "
					+ "  FROM MTX_FOLDER ";

			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE FOLDER_CODE = ? ";
			
			file = new File(path);

			len = (int) file.length();

			fis = new FileInputStream(file);

			arr = new byte[len];

			rlen = fis.read(arr, 0, len); // 파일을 읽어서, 바이트 배열에 담고....

			// rlen이 전체파일 길이가 되지 않는 경우가 있다.
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}

			baos = new ByteArrayOutputStream();

			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;

				// The same sentinel as in restoreAuthority keeps trailing empty columns, so
				// cols[0]..cols[7] exist when a row carries all eight separators.
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");

				cloger.debug("FOLDER_CODE: " + cols[0]);
				
				pstmts = connection.prepareStatement(query);

				count = exist(1, cols[0], null, null, null, pstmts);

				if (pstmts != null)	pstmts.close();
				
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2], 0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4], 0));
					pstmtu.setString(5, cols[5]);
					pstmtu.setString(6, cols[6]);
					// An update keeps CREATE_DATE from the file (cols[7]), while an insert uses
					// the restore time for both dates.
					pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
					pstmtu.setTimestamp(8, times);
					
					pstmtu.setString(9, cols[0]);
					
					pstmtu.addBatch();
					
					if (++uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setTimestamp(8, times);
					pstmti.setTimestamp(9, times);
					
					pstmti.addBatch();
					
					if (++iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				
				tCnt++;
			}
			
			if (iCnt > 0) pstmti.executeBatch();
			if (uCnt > 0) pstmtu.executeBatch();
			
			if (pstmti != null) pstmti.close();
			if (pstmtu != null) pstmtu.close();
		} catch (Exception e) {
			cloger.error(e);
			
			throw e;
		} finally {
			try {
				if(arr != null )	arr= null;
			} catch (Exception e) {}
			try {
				if(rows != null )	rows= null;
			} catch (Exception e) {}
			try {
				if(cols != null )	cols= null;
			} catch (Exception e) {}
			try {
				if(file != null )	file= null;
			} catch (Exception e) {}
			try {
				if(fis != null )	fis.close();
				fis= null;
			} catch (Exception e) {}
			try {
				if(baos != null )	baos.close();
				baos= null;
			} catch (Exception e) {}
			try {
				if(pstmts != null )	pstmts.close();
				pstmts = null;
			} catch (Exception e) {}
			try {
				if(pstmti != null )	pstmti.close();
				pstmti = null;
			} catch (Exception e) {}
			try {
				if(pstmtu != null )	pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {}
		}
		
		return tCnt;
	}
}
