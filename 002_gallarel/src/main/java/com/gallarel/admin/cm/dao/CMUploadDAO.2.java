package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMExecute;
import com.gallarel.admin.cm.CMHistory;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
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

/**
 * Restores, and soft-deletes, uploaded configuration backups listed in MTX_CM_UPLOAD. Files go
 * under XMatrix.PATH_REPORTPATH/cm, and table data is written through the given connection.
 */
public class CMUploadDAO {
	/**
	 * Core Logger
	 */
	protected static CLoger cloger = new CLoger();

	/**
	 * Error message
	 */
	protected String ErrorMessage = null;

	/**
	 * Error code
	 */
	protected int ErrorCode = 0;

	/**
	 * Crypt Class - 암호 & 복호 클래스
	 */
	protected Crypt m_Crypt 	= new Crypt();

	/**
	 * User ID
	 */
	protected String m_UserID 	= null;

	/**
	 * Client IP
	 */
	protected String m_UserIP 	= null;

	/**
	 * SFTP/FTP Class
	 */
	static CMUtil m_SFtp 		= new CMUtil();

	/**
	 * Message Class
	 */
	static Message m_Message 	= new Message();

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

			args = param.split("\\|");

			usrs = usrinfo.split("\\|");

			rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.createDirs(rootPath);
			uploadPath = rootPath + File.separator + "upload";
			cloger.createDirs(uploadPath);

			for(int ii=0;args.length>ii;ii++) {
				if(Util.isEmpty(args[ii])) {
					continue;
				}
				// These are filled only once, from the first usrinfo. restoreReportFile later uses
				// them for the version-file note. usrinfo must hold at least "id|ip".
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
				pstmt.setInt(1, Util.getFilter(args[ii],0));
				result = pstmt.executeQuery();
				if (result.next()) {
					fileName = result.getString(1);
				}
				cloger.debug("Result (fileName) : " + fileName);
				result.close();
				pstmt.close();

				filePath = uploadPath + File.separator + fileName;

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

				targetPath = rootPath + File.separator + fileName;
				cloger.debug("FILEPATH = "+filePath);
				cloger.debug("TARGETPATH = "+targetPath);

				// The upload is copied to the cm root. In modes 3 (FTP) and 4 (SFTP) it is also
				// sent to the remote server. If sending fails, the local copy is removed and the
				// whole import stops.
				cloger.copyFile(filePath, targetPath);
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

				// The work folder is the file name without its last extension, e.g.
				// "backup_01.zip" gives "backup_01". A name without a dot is used as it is.
				int exeIdx = fileName.lastIndexOf(".");
				if(exeIdx==-1) exeIdx = fileName.length();
				String workFolder = fileName.substring(0, exeIdx);
				cloger.debug("CM temp work folder : " + workFolder);

				tmpdir = rootPath + File.separator + "tmp" + File.separator + workFolder;
				cloger.createDirs(rootPath + File.separator + "tmp");
				cloger.createDirs(tmpdir);

				// The backup must be extracted first, because report.jar and server_script.jar
				// come from inside it.
				restoreReportData("utf-8", tmpdir, targetPath);

				reportPath = tmpdir + File.separator + "report.jar";
				restoreReportFile("utf-8", XMatrix.PATH_REPORTPATH, reportPath);

				String serverScriptPath = tmpdir + File.separator + "server_script.jar";
				file = new File(serverScriptPath);
				// server_script.jar is optional and is restored only when the backup contains it.
				if (file.exists()) {
					restoreServerScriptFile("utf-8", XMatrix.PATH_REPORTPATH+File.separator+"SERVER_SCRIPT", serverScriptPath);
				}
				file = null;

				cloger.debug("restore: backup folder path: " + tmpdir);

				file = new File(tmpdir);
				files = file.listFiles();

				for (int jj = 0; files.length > jj; jj++) {
					path = tmpdir + File.separator + files[jj].getName();
					// Empty files are skipped. Files are handled in the order listFiles returns
					// them, and File does not guarantee that order.
					if (files[jj].length() > 0) {
						// 암호화된 SQL 파일은 복호화 후 원본 삭제
						if (files[jj].getName().indexOf("_ENC.sql") > 0) {
							String decPath = path.replaceAll("_ENC", "");
							m_Crypt.getDecryptFile(path, decPath);
							cloger.deleteFile(path);
							name = files[jj].getName().replaceAll("_ENC.sql", "");
							path = decPath;
						}
						else {
							name = files[jj].getName().replaceAll(".sql", "");
						}

						// The base file name chooses the table to restore. Names that match
						// nothing are ignored.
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
							// The code kept here from the MTX_REPORT restore is what the history
							// record at the end of this upload stores.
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

						// auth must not be null. Authority data is restored only when it equals
						// "1".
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

				// Each upload's work folder is removed once its tables are restored.
				deletePath(tmpdir);

				history.setHistory(code, usrinfo+"|"+fileName, "w", "UI");
			}

			return "complete";
		} catch(Exception error) {
			// The error is kept in ErrorMessage and ErrorCode and then thrown again to the caller.
			ErrorMessage = "Report import Error : "+error.getMessage();
			ErrorCode = -1;
			cloger.error("CMUploadDAO.importUploadReport Error : " + ErrorMessage);
			throw error;
		} finally {
			// This removes the last work folder if an error stopped the loop. Cleanup errors are
			// swallowed so that the original exception is the one thrown.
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

				filePath = path + File.separator + fileName;

				// This is a soft delete: the row stays and only DEL_FLAG is set to 'Y'.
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

				deleteFile(filePath);
				// In SFTP mode (4) the remote copy under cm/upload is removed as well.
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
		cloger.debug("CMUploadDAO.deletePath start! ");
		File file 		= null;
		File[] files 	= null;

		try {
			file = new File(path);
			files = file.listFiles();

			// Children are deleted first because File.delete fails on a folder that is not empty.
			// path must be an existing folder, since listFiles returns null otherwise.
			for (int ii = 0; files.length > ii; ii++) {
				if (files[ii].isDirectory()) {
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
		cloger.debug("CMUploadDAO.deleteFile start! ");

		try {
			File file = null;
			file = new File(path);

			// A file that does not exist is skipped. The result of delete is not checked.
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
		// Both paths are made canonical, so ".." parts and symbolic links are resolved before the
		// prefix check. An entry such as "../x" or an absolute path that ends up outside rootdir
		// is rejected with an IOException. The non-canonical target is returned.
		File base = new File(rootdir, "").getCanonicalFile();
		File target = new File(rootdir, name);
		if (!target.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid archive entry : " + name);
		}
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

			input = new ZipArchiveInputStream(is, charset, false);

			// Entries are written in archive order. createNewFile does not create parent folders,
			// so a folder entry must come before the files inside it.
			while((entry = input.getNextZipEntry()) != null)
			{
				name = entry.getName();
				files = resolveEntry(rootdir, name);

				if(!entry.isDirectory())
				{
					files.createNewFile();
					fos = new FileOutputStream(files);

					array = new byte[512000];

					while((len=input.read(array)) >= 0)
					{
						fos.write(array, 0, len);
					}
				}
				else
				{
					files.mkdirs();
				}
				// The stream is closed for each entry so that the next entry opens its own file.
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

				name = tname.replace("\\", File.separator).replace("/", File.separator);
				cloger.debug("Report Restore Name : " + name);

				files = resolveEntry(rootdir, name);
				// The first entry is always taken as the base folder and sets subPath, so subPath
				// is never null when a file entry is written. Any later directory entry replaces
				// subPath.
				if (cnt != 0)
				{
					if(!entry.isDirectory())
					{
						int idx1 = name.lastIndexOf("\\");
						int idx2 = name.lastIndexOf("/");
						int idx3 = name.lastIndexOf(".");
						cloger.debug("NAME : "+name+",  IDX1 : "+idx1+", IDX2 : "+idx2+",  IDX3 :"+idx3);
						if(idx3==-1) idx3 = name.length();
						// Separators were already turned into File.separator, so only one of idx1
						// and idx2 can be found. With "/" as the separator, "RPT/A001.mrd" gives
						// idx2=3 and idx3=8, so the code is "A001". A name without a dot runs to
						// its end.
						String reportcode = name.substring(Math.max(idx1, idx2)+1, Math.min(idx3, name.length()));
						cloger.debug("REPORT_CODE  : "+reportcode);
						// 덮어쓰기 전에 기존 보고서의 버전 파일 생성
						String args = m_UserID+"|"+m_UserIP+"|"+"Report backup old version before import";
						CMExecute exec = new CMExecute();
						if(!exec.exportCM(reportcode, args)) {
							cloger.debug("It's new report or fail to create version file");
						} else {
							cloger.debug("Create version file complete ");
						}
						path = rootdir + File.separator + name;
						// This gives the file name relative to the base folder, for the SFTP copy.
						// For example, "RPT/A001.mrd" with subPath "RPT/" gives "A001.mrd".
						fileName = name.replace(subPath, "");

						// The existing file is copied to ".bak" before it is overwritten.
						cloger.copyFile(path, path+".bak");

						files.createNewFile();
						fos = new FileOutputStream(files);

						array = new byte[512000];

						// The read returns -1 at the end of the current entry, so only that
						// entry's bytes are written.
						while((len=input.read(array)) >= 0)
						{
							fos.write(array, 0, len);
						}
						// An SFTP failure here is only logged and does not stop the restore.
						if(XMatrix.WEB_DOUBLEARCH == 4) {
							if(!m_SFtp.doSFtp(path, subPath, fileName)){
								cloger.error(m_Message.getMessage("ERR02028"));
							}
						}
					}
					else
					{
						files.mkdirs();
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
}
