/*
 * Backs up and restores report configuration one report code at a time. A backup exports a fixed
 * list of metadata tables into per-table .sql files in the if/backup folder under
 * XMatrix.PATH_REPORTPATH, packs report files into abc.jar and images into image.jar there, then
 * packs that folder into one jar whose name is chosen by XMatrix.WEB_CONFIGMGT. A restore unpacks
 * such a jar into if/backup, unpacks abc.jar and image.jar over the report root, and hands each
 * non-empty table file to a restore method chosen by table name. if/backup is shared scratch space
 * that each code's pass empties first, so passes run strictly one after another. Failures show up
 * as a false or empty return plus the ErrorMessage and ErrorCode fields, and getJarpath exposes
 * the jar name from the last backup pass.
 */
package com.gallarel.outer.ifs;

import com.gallarel.common.XMatrix;
import com.gallarel.outer.ifs.dao.ReportInfoSaveDAO;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * outer interface
 * 형상관리 내용 처리 
 * 
 * @see			ifs용
 */
public class ReportInfoSave extends ReportInfoSaveDAO {

	/**
	 * Returns only the file name, with no folder, of the last jar written by backupConfig, which
	 * sets m_JarPath once per processed code; the file itself sits in the if folder under
	 * XMatrix.PATH_REPORTPATH.
	 */
	public String getJarpath() {
		return m_JarPath;
	}
	
	/**
	 * 에러코드를 RETURN 한다.
	 * @return 에러코드 리턴 
	 */
	public int getErrorCode() {
		// backupConfig and restoreConfig set this to -1 on failure, and nothing in this file
		// resets it on success, so a later successful call leaves an earlier -1 in place.
		return ErrorCode;
	}
	
	/**
	 * 장애로그 메세지를 리턴한다.
	 * @return 장애로그 메시지
	 */
	public String getErrorMessage() {
		// Holds the last outcome text: SUCCESS or ERROR-prefixed text from backupConfig and
		// restoreConfig, or the raw exception message from listReport and listReportOld.
		return ErrorMessage;
	}
	
	/**
	 * <pre>
	 * 정보설명 : report 별로 관련된 정보를 가져온다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param value : 레포트 코드 또는 설명 또는 명칭 또는 * 
	 * @return : 레포트 코드와 설명 또는 명칭을 가져온다.
	 */
	public Vector<String> listReport(String value) {
		Connection connect = null;
		try {
			// Opens a default connection just for this lookup; the finally block closes it whether
			// the delegate returns or throws.
			connect = m_Generator.getConnectionDefault();
			
			// Delegates to the overload that takes a connection; backupConfig and restoreConfig
			// call that overload directly with their own connection and pass % to list every
			// report.
			return listReport(value, connect);
		} catch (Exception error) {
			// On failure only the message is recorded and ErrorCode is left unchanged, so an empty
			// Vector can mean either no matches or an error.
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {if (connect != null) connect.close(); connect = null;} catch (Exception ignored) {}
		}
		return new Vector<String> ();
	}
	
	/**
	 * <pre>
	 * 정보설명 : report 별로 관련된 정보를 가져온다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param value : 레포트 코드 또는 설명 또는 명칭 또는 * 
	 * @return : 레포트 코드와 설명 또는 명칭을 가져온다.
	 */
	public Vector listReportOld(String value) {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			
			// Same connection handling as listReport, delegating to the raw-typed listReportOld
			// overload.
			return listReportOld(value, connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {if (connect != null) connect.close(); connect = null;} catch (Exception ignored) {}
		}
		return new Vector();
	}
	
	/**
	 * <pre>
	 * 정보설명 : 전체 설정 파일의 백업을 실행한다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param option : 구분
	 * @param scope : 구분
	 * @param value : 코드
	 * @return : 백업 true, false
	 */
	public boolean backupConfigName(String option, String scope, String value) {

		// Code 2 makes backupConfig pass value through getReportCode first, so value here is
		// resolved by that lookup rather than used directly as report codes.
		return backupConfig(option, scope, value, 2);
	}
	
	/**
	 * <pre>
	 * 정보설명 : 전체 설정 파일의 백업을 실행한다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param option : 구분
	 * @param scope : 구분
	 * @param value : 코드
	 * @return : 백업 true, false
	 */
	public boolean backupConfigDesc(String option, String scope, String value) {

		// Code 3 also routes value through getReportCode, with 3 passed on as its mode argument.
		return backupConfig(option, scope, value, 3);
	}	
	
	/**
	 * <pre>
	 * 정보설명 : 전체 설정 파일의 백업을 실행한다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param option : 구분
	 * @param scope : 구분
	 * @param value : 코드
	 * @return : 백업 true, false
	 */
	public boolean backupConfig(String option, String scope, String value) {

		// Code 0 skips the getReportCode step, so value must already hold report codes joined by
		// <@t@>, or contain all.
		return backupConfig(option, scope, value, 0);
	}
	
	/**
	 * <pre>
	 * 정보설명 : 전체 설정 파일의 백업을 실행한다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param option : 구분
	 * @param scope : 구분
	 * @param value : 코드
	 * @return : 백업 true, false
	 */
	private boolean backupConfig(String option, String scope, String value, int optcode) {
		// Each report code goes through the same steps: empty if/backup, write one .sql file per
		// table through headerRepository and dataRepository, zip report files into abc.jar and
		// images into image.jar, zip the whole of if/backup into the named jar under if, and
		// optionally save SQL through SQLSave. Each pass overwrites the previous pass's scratch
		// files, so only the final jars under if survive.
		ZipArchiveOutputStream output = null;
		FileOutputStream fos          = null;
		ResultSetMetaData meta        = null;
		Vector<String> vector         = null;
		Calendar cals                 = null;
		Connection connect            = null;
		Statement stmt                = null;
		ResultSet result              = null;
		SQLSave sqlsave               = null;
		
		String header           = null;
		String path             = null;
		String sqlpath          = null;
		String jarpath          = null;
		String temp             = null;
		String[] arr            = null;
		String[] tmp            = null;
		File[] files            = null;
		File file               = null;
		String query            = null;
		// The first nine entries, MTX_AUTHORITY through MTX_GROUP_LINKAUTH, get a query only when
		// scope is 2; the remaining twelve are exported for any scope.
		String[] table          = {
			"MTX_AUTHORITY", "MTX_USER", "MTX_USERAUTH", "MTX_ORG", "MTX_ORGAUTH", "MTX_GROUP"
			, "MTX_GROUP_LINK", "MTX_GROUPAUTH", "MTX_GROUP_LINKAUTH", "MTX_CATEGORY", "MTX_CATEGORYPATH"
			, "MTX_CATEGORYAUTH", "MTX_CATS_REPORT", "MTX_FOLDER", "MTX_PROPERTY", "MTX_REPORT", "MTX_DBMS"
			, "MTX_SERVER", "MTX_IMAGE_FILE", "MTX_FOLDERPATH", "MTX_FOLDERAUTH" };

		try {
			// The time is read once, so modes 11 and 12 give every code in this call the same
			// timestamped file name.
			cals = Calendar.getInstance();
			sqlsave = new SQLSave();
			// One connection and one Statement serve the code lookup, the report listing and every
			// export query of this call; the finally block closes both.
			connect = m_Generator.getConnectionDefault();
			stmt = connect.createStatement();
				
			// Only codes 2 and 3 resolve value through getReportCode; code 0 and any other value
			// leave value unchanged.
			switch (optcode) {
			case 2:
				value = getReportCode(optcode, value, connect); break;
			case 3:
				value = getReportCode(optcode, value, connect); break;
			}		
			// This is a substring test, so any value that contains all expands to every report
			// returned by listReport with the % pattern, and the first <@t@> field of each entry
			// is kept as its code.
			if (value.indexOf("all") >= 0) {
				vector = listReport("%", connect);
				// The array is sized to the full list, but empty entries are skipped without
				// advancing jj, so slots past the last filled one keep their null default.
				arr = new String[vector.size()];
				for (int ii = 0, jj = 0; vector.size() > ii; ii++) {
					temp = vector.get(ii);
					if (! Util.isEmpty(temp)) {
						tmp = temp.split("<@t@>");
						arr[jj++] = tmp[0];
					}
				}
			} else {
				// For example, a<@t@>b becomes the two codes a and b, and each is backed up in its
				// own pass.
				arr = value.split("<@t@>");
			}
			cloger.debug("XMatrix.WEB_CONFIGMGT = " + XMatrix.WEB_CONFIGMGT);
			// Scratch folder if/backup under the report root; path is recomputed before each use
			// because the same variable is reused for other targets.
			path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
			cloger.debug("backup Folder = " + path);
			// createDirs ensures the folder exists before the first listFiles below, which returns
			// null for a missing directory.
			cloger.createDirs(path);
			for (int jj = 0; arr.length > jj; jj++) {
				if (! Util.isEmpty(arr[jj])) {
					// SQL 문자열 리터럴에 넣기 위해 작은따옴표를 이스케이프한다.
					String code = arr[jj].replace("'", "''");
					cloger.debug("ARR[" + jj + "] = " + arr[jj]);
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					cloger.debug("PATH = " + path);
					file = new File(path);
					// Empties if/backup so files from a previous code or call cannot end up in
					// this code's jar; subfolders are emptied by deleteFile first because
					// File.delete cannot remove a non-empty directory.
					files = file.listFiles();
					for (int ii = 0; files.length > ii; ii++) {
						cloger.debug("Source Path Delete : " + files[ii].getAbsoluteFile().getPath());
						if (files[ii].isDirectory()) {
							deleteFile(files[ii].getAbsoluteFile().getPath());
							files[ii].delete();
						} else {
							files[ii].delete();
						}
					}
					try {if (file != null) file = null;} catch (Exception ignored) {}
					try {if (files != null) files = null;} catch (Exception ignored) {}
					
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					cloger.debug("PATH = " + path);
					cloger.createDirs(path);
					
					// Builds at most one query per table; a table whose query stays empty is
					// skipped, so no .sql file is written for it.
					for (int ii = 0; table.length > ii; ii++) {
						query = "";
						// Scope 2 adds the user, organisation, group and authority tables; for any
						// other scope those nine tables keep the empty query.
						if (scope.equals("2")) {
							if (table[ii].equals("MTX_AUTHORITY")) {
								query = "SELECT	a10.AUTH_SUBJECT_CODE,a10.AUTH_OBJECT_CODE,a10.SUBJECT_CODE,a10.OBJECT_CODE " +
										"		,a10.AUTHORITY_NO,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_AUTHORITY a10 ";
								// The all tests below compare arr[jj] with exactly all, while the
								// expansion above tested value for the substring, so after
								// expansion they take the filtered form unless a listed code is
								// literally all.
								if (! arr[jj].equals("all")) {
									// Keeps authority rows whose AUTH_OBJECT_CODE is this report
									// code.
									query += "WHERE	a10.AUTH_OBJECT_CODE in ('" + code + "')";
								}
							} else if (table[ii].equals("MTX_USER")) {
								query = "SELECT	a10.USER_CODE,a10.USER_NAME,a10.USER_PWD,a10.USER_ROLE_NO,a10.ORG_CODE " +
										"		,a10.PWD_FAILCNT,a10.LOCK_FLAG,a10.USER_DESC,a10.START_DATE " +
										"		,a10.END_DATE,a10.ATTRIBUTE1,a10.ATTRIBUTE2,a10.ATTRIBUTE3 " +
										"		,a10.ATTRIBUTE4,a10.ATTRIBUTE5,a10.USER_SEQ " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_USER a10 ";
								if (! arr[jj].equals("all")) {
									// Users granted directly on the report: MTX_AUTHORITY rows for
									// this code with SUBJECT_CODE U0 and OBJECT_CODE R0.
									query += "WHERE a10.USER_CODE in (SELECT AUTH_SUBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE in ('" + code + "') " +
											 "AND SUBJECT_CODE = 'U0' AND OBJECT_CODE = 'R0') ";
								}
							} else if (table[ii].equals("MTX_USERAUTH")) {
								// MTX_USERAUTH reads MTX_USER again with a folder-based filter, so
								// its file can repeat users already in MTX_USER.sql.
								query = "SELECT	a10.USER_CODE,a10.USER_NAME,a10.USER_PWD,a10.USER_ROLE_NO,a10.ORG_CODE " +
										"		,a10.PWD_FAILCNT,a10.LOCK_FLAG,a10.USER_DESC,a10.START_DATE " +
										"		,a10.END_DATE,a10.ATTRIBUTE1,a10.ATTRIBUTE2,a10.ATTRIBUTE3 " +
										"		,a10.ATTRIBUTE4,a10.ATTRIBUTE5,a10.USER_SEQ " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_USER a10 ";
								// Unlike MTX_USER, the all case still filters here. START WITH
								// plus CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE climbs
								// from the start folder to its ancestors, and the
								// PARENT_FOLDER_CODE <> '-1' condition is applied after the walk,
								// dropping rows whose parent is -1 without stopping the climb.
								if (arr[jj].equals("all")) {
									query += "WHERE a10.USER_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in 'DEFAULT' " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								} else {
									// Users holding F0 or C0 authority rows on any folder on the
									// path from this report's folder up through its ancestors.
									query += "WHERE	a10.USER_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								}
							} else if (table[ii].equals("MTX_ORG")) {
								// Same direct-grant pattern as MTX_USER, with SUBJECT_CODE O0.
								query = "SELECT	a10.ORG_CODE,a10.ORG_DEPTH,a10.ORG_NAME,a10.PARENT_ORG_CODE,a10.ORG_DESC " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_ORG a10 ";
								if (! arr[jj].equals("all")) {
									query += "WHERE a10.ORG_CODE in (SELECT AUTH_SUBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE in ('" + code + "') " +
											 "AND SUBJECT_CODE = 'O0' AND OBJECT_CODE = 'R0') ";
								}
							} else if (table[ii].equals("MTX_ORGAUTH")) {
								// Folder-path variant of MTX_ORG, built exactly like MTX_USERAUTH
								// but selecting ORG_CODE.
								query = "SELECT	a10.ORG_CODE,a10.ORG_DEPTH,a10.ORG_NAME,a10.PARENT_ORG_CODE,a10.ORG_DESC " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_ORG a10 ";
								if (arr[jj].equals("all")) {
									query += "WHERE a10.ORG_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in 'DEFAULT' " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								} else {
									query += "WHERE	a10.ORG_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								}
							} else if (table[ii].equals("MTX_GROUP")) {
								// Direct-grant pattern with SUBJECT_CODE G0.
								query = "SELECT	a10.GROUP_CODE,a10.GROUP_NAME,a10.GROUP_FLAG,a10.ORG_CODE,a10.GROUP_DESC " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_GROUP a10 ";
								if (! arr[jj].equals("all")) {
									query += "WHERE a10.GROUP_CODE in (SELECT AUTH_SUBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE in ('" + code + "') " +
											 "AND SUBJECT_CODE = 'G0' AND OBJECT_CODE = 'R0') ";
								}
							} else if (table[ii].equals("MTX_GROUP_LINK")) {
								// Membership rows for the same groups that MTX_GROUP selects.
								query = "SELECT	a10.USER_CODE,a10.GROUP_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_GROUP_LINK a10 ";
								if (! arr[jj].equals("all")) {
									query += "WHERE a10.GROUP_CODE in (SELECT AUTH_SUBJECT_CODE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE in ('" + code + "') " +
											 "AND SUBJECT_CODE = 'G0' AND OBJECT_CODE = 'R0') ";
								}
							} else if (table[ii].equals("MTX_GROUPAUTH")) {
								// Folder-path variant for groups, built like MTX_USERAUTH.
								query = "SELECT	a10.GROUP_CODE,a10.GROUP_NAME,a10.GROUP_FLAG,a10.ORG_CODE,a10.GROUP_DESC " +
										"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_GROUP a10 ";
								if (arr[jj].equals("all")) {
									query += "WHERE a10.GROUP_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in 'DEFAULT' " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								} else {
									query += "WHERE	a10.GROUP_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								}
							} else if (table[ii].equals("MTX_GROUP_LINKAUTH")) {
								// Membership rows for the groups that MTX_GROUPAUTH selects.
								query = "SELECT	a10.USER_CODE,a10.GROUP_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"FROM	MTX_GROUP_LINK a10 ";
								if (arr[jj].equals("all")) {
									query += "WHERE a10.GROUP_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in 'DEFAULT' " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								} else {
									query += "WHERE	a10.GROUP_CODE in (SELECT	v10.AUTH_SUBJECT_CODE " +
											 "FROM	" +
											 "(SELECT	* " +
											 " 		FROM    MTX_AUTHORITY " +
											 "		WHERE   OBJECT_CODE in ('F0','C0')) v10, " +
											 "		(SELECT * " +
											 "		FROM    MTX_FOLDER " +
											 "       WHERE   PARENT_FOLDER_CODE <> '-1' " +
											 "		START   WITH FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
											 "		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
											 "WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE) ";
								}
							}
						}
						// This is a separate if chain rather than an else of the scope test, so
						// these tables are exported for every scope; its table names never overlap
						// the chain above, so no query set there is overwritten.
						if (table[ii].equals("MTX_CATEGORY")) {
							query = "SELECT	a10.CATS_CODE,a10.CATS_NAME,a10.CATS_DEPTH,a10.PARENT_CATS_CODE,a10.CATS_SEQ " +
									"		,a10.OWNER_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_CATEGORY a10 ";
							if (! arr[jj].equals("all")) {
								// Categories linked directly to the report; MTX_CATEGORYPATH adds
								// their ancestors.
								query += "WHERE a10.CATS_CODE in (SELECT CATS_CODE FROM MTX_CATS_REPORT WHERE REPORT_CODE in ('" + code + "')) ";
							}
						} else if (table[ii].equals("MTX_CATS_REPORT")) {
							query = "SELECT	a10.CATS_CODE,a10.REPORT_CODE,a10.REPORT_SEQ,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_CATS_REPORT a10 ";
							if (! arr[jj].equals("all")) {
								query += "WHERE a10.REPORT_CODE in ('" + code + "') ";
							}
						} else if (table[ii].equals("MTX_FOLDER")) {
							query = "SELECT	a10.FOLDER_CODE,a10.FOLDER_NAME,a10.FOLDER_DEPTH,a10.PARENT_FOLDER_CODE " +
									"		,a10.FOLDER_SEQ,a10.FOLDER_PATH,a10.OWNER_CODE " +
									"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_FOLDER a10 ";
							if (! arr[jj].equals("all")) {
								// Only the report's own folder; MTX_FOLDERPATH adds the ancestor
								// chain.
								query += "WHERE a10.FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) ";
							}
						} else if (table[ii].equals("MTX_PROPERTY")) {
							query = "SELECT	a10.REPORT_CODE,a10.SHEET_CODE,a10.DBMS_CODE,a10.CONNECTION_CODE " +
									"		,a10.REPORT_ISACTIVE,a10.SHEET_NAME,SQL_TEXT,XML_TEXT,a10.SP_FLAG " +
									"		,a10.SP_NAME,a10.REPORT_PATH,a10.REPORT_SIZE,a10.REPORT_TEXT " +
									"		,a10.ATTRIBUTE1,a10.SQL_START_TIME,a10.SQL_END_TIME,a10.EXEC_TIME " +
									"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_PROPERTY a10 ";
							if (! arr[jj].equals("all")) {
								query += "WHERE a10.REPORT_CODE in ('" + code + "') ";
							}
						} else if (table[ii].equals("MTX_REPORT")) {
							query = "SELECT	a10.REPORT_CODE,a10.REPORT_NAME,a10.FOLDER_CODE,a10.REPORT_SEQ,a10.REPORT_PATH " +
									"		,a10.REPORT_SIZE,a10.MODULE_CODE,a10.REPORT_DESC,a10.ACCESS_CNT " +
									"		,a10.ACCESS_DATE,a10.EXPECT_TIME,a10.ATTRIBUTE1,a10.ATTRIBUTE2 " +
									"		,a10.OWNER_CODE,a10.MODIFY_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_REPORT a10 ";
							if (! arr[jj].equals("all")) {
								query += "WHERE a10.REPORT_CODE in ('" + code + "') ";
							}
						} else if (table[ii].equals("MTX_DBMS")) {
							query = "SELECT	a10.DBMS_CODE,a10.DBMS_ALIAS_NAME,a10.SERVER_CODE,a10.PRODUCT_NO,a10.DRIVER_NO " +
									"		,a10.PROVIDER_NO,a10.DBMS_SID,a10.DBMS_UID,a10.DBMS_OID,a10.DBMS_PWD,a10.DBMS_PORT " +
									"		,a10.DBMS_URL,a10.DBMS_MIN,a10.DBMS_MAX,a10.DBMS_ISCACHE,a10.DBMS_FAILOVER,a10.DBMS_PER " +
									"		,a10.DBMS_NAME,a10.CLASS_NAME,a10.CHARSET_FLAG,a10.CHARSET,a10.CLIENT_CHARSET " +
									"		,a10.DBMS_LANG_FALG,a10.DBMS_LANG_TEXT,a10.DBMS_TERR_TEXT,a10.DBMS_DESC " +
									"		,a10.ATTRIBUTE1,a10.ATTRIBUTE2,a10.OWNER_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_DBMS a10 ";
							if (! arr[jj].equals("all")) {
								// Connections used by any sheet of the report, found through its
								// MTX_PROPERTY rows.
								query += "WHERE a10.DBMS_CODE in (SELECT DBMS_CODE FROM MTX_PROPERTY WHERE REPORT_CODE in ('" + code + "')) ";
							}
						} else if (table[ii].equals("MTX_SERVER")) {
							query = "SELECT	a10.SERVER_CODE,a10.SERVER_NAME,a10.SERVER_IPADDR,a10.SERVER_DESC " +
									"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_SERVER a10 ";
							if (! arr[jj].equals("all")) {
								// Servers reached by joining the report's MTX_PROPERTY rows to
								// MTX_DBMS.
								query += "WHERE a10.SERVER_CODE in (SELECT b10.SERVER_CODE FROM MTX_DBMS b10, MTX_PROPERTY b20 " +
										 "WHERE b10.DBMS_CODE = b20.DBMS_CODE AND b20.REPORT_CODE in ('" + code + "')) ";
							}
						} else if (table[ii].equals("MTX_FOLDERPATH")) {
							// distinct removes repeats when several start folders share ancestors.
							query = "SELECT	distinct a10.FOLDER_CODE,a10.FOLDER_NAME,a10.FOLDER_DEPTH " +
									"		,a10.PARENT_FOLDER_CODE,a10.FOLDER_SEQ,a10.FOLDER_PATH,a10.OWNER_CODE " +
									"		,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_FOLDER a10 ";
							if (! arr[jj].equals("all")) {
								// Climbs from the report's folder; if folder C has parent B and B
								// has parent -1, the walk reaches C and B and the filter then
								// drops B.
								query +=   "WHERE a10.PARENT_FOLDER_CODE <> '-1' START WITH a10.FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
										   "CONNECT By PRIOR a10.PARENT_FOLDER_CODE = a10.FOLDER_CODE ";
							}
						} else if (table[ii].equals("MTX_FOLDERAUTH")) {
							// Folder grants, OBJECT_CODE F0, on the report's folder and its
							// ancestors.
							if (! arr[jj].equals("all")) {
								query = "SELECT	distinct v10.AUTH_SUBJECT_CODE,v10.AUTH_OBJECT_CODE,v10.SUBJECT_CODE,v10.OBJECT_CODE " +
										"		,v10.AUTHORITY_NO,v10.CREATE_DATE,v10.MODIFY_DATE " +
										"FROM	" +
										"(SELECT	* " +
										" 		FROM    MTX_AUTHORITY " +
										"		WHERE   OBJECT_CODE = 'F0') v10, " +
										"		(SELECT * " +
										"		FROM    MTX_FOLDER " +
										"       WHERE   PARENT_FOLDER_CODE <> '-1' " +
										"		START   WITH FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
										"		CONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v20 " +
										"WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE ";
							} else {
								// For all, the walk instead goes downward from DEFAULT (PRIOR
								// FOLDER_CODE = PARENT_FOLDER_CODE) and collects grants on every
								// folder below it.
								query = "SELECT	distinct v10.AUTH_SUBJECT_CODE,v10.AUTH_OBJECT_CODE,v10.SUBJECT_CODE,v10.OBJECT_CODE " +
										"		,v10.AUTHORITY_NO,v10.CREATE_DATE,v10.MODIFY_DATE " +
										"FROM	" +
										"(SELECT	* " +
										" 		FROM    MTX_AUTHORITY " +
										"		WHERE   OBJECT_CODE = 'F0') v10, " +
										"		(SELECT * " +
										"		FROM    MTX_FOLDER " +
										"       WHERE   PARENT_FOLDER_CODE <> '-1' " +
										"		START   WITH FOLDER_CODE = 'DEFAULT' " +
										"		CONNECT BY PRIOR FOLDER_CODE = PARENT_FOLDER_CODE) v20 " +
										"WHERE	v10.AUTH_OBJECT_CODE = v20.FOLDER_CODE ";
							}
						} else if (table[ii].equals("MTX_CATEGORYPATH")) {
							query = "SELECT	distinct a10.CATS_CODE,a10.CATS_NAME,a10.CATS_DEPTH,a10.PARENT_CATS_CODE " +
									"		,a10.CATS_SEQ,a10.OWNER_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
									"FROM	MTX_CATEGORY a10 ";
							if (! arr[jj].equals("all")) {
								// Same upward walk as MTX_FOLDERPATH, over PARENT_CATS_CODE.
								query +=   "WHERE	a10.PARENT_CATS_CODE <> '-1' START	WITH a10.CATS_CODE in (SELECT CATS_CODE FROM MTX_CATS_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
										   "CONNECT By PRIOR a10.PARENT_CATS_CODE = a10.CATS_CODE ";
							}
						} else if (table[ii].equals("MTX_CATEGORYAUTH")) {
							if (! arr[jj].equals("all")) {
								// Category grants, OBJECT_CODE C0, on the report's categories and
								// their ancestors; the all case below walks downward from DEFAULT
								// instead.
								query = "SELECT	distinct v10.AUTH_SUBJECT_CODE,v10.AUTH_OBJECT_CODE,v10.SUBJECT_CODE,v10.OBJECT_CODE " +
										"		,v10.AUTHORITY_NO,v10.CREATE_DATE,v10.MODIFY_DATE " +
										"FROM   " +
										"(SELECT    * " +
										" 		FROM    MTX_AUTHORITY " +
										"		WHERE   OBJECT_CODE = 'C0') v10, " +
										"		(SELECT a10.CATS_CODE,a10.CATS_NAME,a10.CATS_DEPTH,a10.PARENT_CATS_CODE,a10.CATS_SEQ " +
										"		        ,a10.OWNER_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"		FROM    MTX_CATEGORY a10 " +
										"		WHERE    a10.PARENT_CATS_CODE <> '-1' " +
										"		START    WITH a10.CATS_CODE in (SELECT CATS_CODE FROM MTX_CATS_REPORT WHERE REPORT_CODE in ('" + code + "')) " +
										"		CONNECT By PRIOR a10.PARENT_CATS_CODE = a10.CATS_CODE) v20 " +
										"WHERE	v10.AUTH_OBJECT_CODE = v20.CATS_CODE ";
							} else {
								query = "SELECT	distinct v10.AUTH_SUBJECT_CODE,v10.AUTH_OBJECT_CODE,v10.SUBJECT_CODE,v10.OBJECT_CODE " +
										"		,v10.AUTHORITY_NO,v10.CREATE_DATE,v10.MODIFY_DATE " +
										"FROM   " +
										"(SELECT    * " +
										" 		FROM    MTX_AUTHORITY " +
										"		WHERE   OBJECT_CODE = 'C0') v10, " +
										"		(SELECT a10.CATS_CODE,a10.CATS_NAME,a10.CATS_DEPTH,a10.PARENT_CATS_CODE,a10.CATS_SEQ " +
										"		        ,a10.OWNER_CODE,a10.CREATE_DATE,a10.MODIFY_DATE " +
										"		FROM    MTX_CATEGORY a10 " +
										"		WHERE   a10.PARENT_CATS_CODE <> '-1' " +
										"		START   WITH a10.CATS_CODE = 'DEFAULT' " +
										"		CONNECT By PRIOR a10.CATS_CODE = a10.PARENT_CATS_CODE) v20 " +
										"WHERE	v10.AUTH_OBJECT_CODE = v20.CATS_CODE ";
							}
						} else if (table[ii].equals("MTX_IMAGE_FILE")) {
							// There is no report filter here, so every image row is exported for
							// every code and scope.
							query = "SELECT	IMAGE_CODE,IMAGE_NAME,FOLDER_CODE,SAVE_NAME,DEL_FLAG,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE " +
									"FROM	MTX_IMAGE_FILE ";
						}
						cloger.debug("SQL: " + query);
						// headerRepository builds the header from the column metadata and table
						// name, and dataRepository writes it with the rows to
						// if/backup/<TABLE>.sql, e.g. MTX_REPORT.sql, returning a row count that
						// is only logged.
						if (! Util.isEmpty(query)) {
							result = stmt.executeQuery(query);
							meta = result.getMetaData();
							header = headerRepository(meta, table[ii]);
							cloger.debug("Header = " + header);
							path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + table[ii] + ".sql";
							cloger.debug("TABLE PATH = " + path);
							int cnt = dataRepository(header, path, meta, result);
							cloger.debug(table[ii] + "  Result Count : " + cnt);
							try {if (meta != null) meta = null;} catch (Exception ignored) {}
							// Closed per table, before the next executeQuery on the same
							// Statement.
							try {if (result != null) result.close(); result = null;} catch (Exception ignored) {}
						}
					}
					// abc.jar packs m_Path under the report root, with m_Folder passed to
					// backupReportFile; it is written inside if/backup so the final jar below
					// picks it up.
					path = XMatrix.PATH_REPORTPATH + File.separator + m_Path;
					jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + "abc.jar";
					cloger.debug("SOURCE Path = " + path + ", JAR PATH = " + jarpath);
					file = new File(jarpath);
					output = new ZipArchiveOutputStream(file);
					output.setEncoding("utf-8");
					backupReportFile(output, m_Folder, path);
					try {if (file != null) file = null;} catch (Exception ignored) {}
					// Closing writes the zip's central directory, so abc.jar is complete before
					// if/backup is packed.
					try {if (output != null) output.close(); output = null;} catch (Exception ignored) {}
					
					// Image File Zip Compress
					path = XMatrix.PATH_REPORTPATH + File.separator + "WEB_IMAGES";
					// image.jar packs the WEB_IMAGES folder with the report root passed as base;
					// it is rebuilt for every code although its input does not depend on the code.
					jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + "image.jar";
					cloger.debug("SOURCE Path = " + path + ", JAR PATH = " + jarpath);
					file = new File(jarpath);
					output = new ZipArchiveOutputStream(file);
					output.setEncoding("utf-8");
					backupReport(output, XMatrix.PATH_REPORTPATH, path);
					try {if (file != null) file = null;} catch (Exception ignored) {}
					try {if (output != null) output.close(); output = null;} catch (Exception ignored) {}
					
					// Backup Data Zip Compress 
					path = XMatrix.PATH_REPORTPATH + File.separator + "if";
					// Chooses the final jar's name, and m_JarPath gets the same name without the
					// folder. For example, mode 4 with m_Name Sales and m_Desc Monthly gives
					// Sales( Monthly).jar, mode 5 gives Monthly( Sales).jar, and modes 2, 3 and 6
					// fall back to m_Code when the preferred field is empty.
					switch (XMatrix.WEB_CONFIGMGT) {
					case 2:
						if (Util.isEmpty(m_Name)) {
							jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".jar";
							m_JarPath = m_Code + ".jar";
						} else {
							jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Name + ".jar";
							m_JarPath = m_Name + ".jar";
						}
						break;
					case 3:
					case 6:
						if (Util.isEmpty(m_Desc)) {
							jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".jar";
							m_JarPath = m_Code + ".jar";
						} else {
							jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Desc + ".jar";
							m_JarPath = m_Desc + ".jar";
						}
						break;
					case 4:
						jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Name + "( " + m_Desc + ")" + ".jar";
						m_JarPath = m_Name + "( " + m_Desc + ")" + ".jar"; break;
					case 5:
						jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Desc + "( " + m_Name + ")" + ".jar";
						m_JarPath = m_Desc + "( " + m_Name + ")" + ".jar"; break;
					case 11:
						// Mode 11 keeps only the first eight characters of sdformat's text for the
						// captured time, mode 12 the full text; both put bak in front.
						jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "bak" + sdformat.format(cals.getTimeInMillis()).substring(0, 8) + ".jar";
						m_JarPath = "bak" + sdformat.format(cals.getTimeInMillis()).substring(0, 8) + ".jar"; break;
					case 12:
						jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "bak" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						m_JarPath = "bak" + sdformat.format(cals.getTimeInMillis()) + ".jar"; break;
					default:
						jarpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".jar";
						m_JarPath = m_Code + ".jar"; break;
					}
					// WEB_REPORTSQLSAVE 0 turns the SQL side output off; any other mode names
					// sqlpath by the same rules as the jar, with a .sql suffix.
					if (XMatrix.WEB_REPORTSQLSAVE != 0) {
						switch (XMatrix.WEB_REPORTSQLSAVE) {
						case 2:
							if (Util.isEmpty(m_Name)) {
								sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".sql";
							} else {
								sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Name + ".sql";
							}
							break;
						case 3:
						case 6:
							if (Util.isEmpty(m_Desc)) {
								sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".sql";
							} else {
								sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Desc + ".sql";
							}
							break;
						case 4:
							sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Name + "( " + m_Desc + ")" + ".sql"; break;
						case 5:
							sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Desc + "( " + m_Name + ")" + ".sql"; break;
						case 11:
							sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "bak" + sdformat.format(cals.getTimeInMillis()).substring(0, 8) + ".sql"; break;
						case 12:
							sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "bak" + sdformat.format(cals.getTimeInMillis()) + ".sql"; break;
						default:
							sqlpath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + m_Code + ".sql"; break;
						}						
					}
					cloger.debug("outer interface 형상관리  JAR 파일명: " + jarpath);
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					cloger.debug("ROOT Path: " + path);
					// Packs all of if/backup, the table files plus abc.jar and image.jar, into the
					// jar under if; both inner jars were closed above, so they go in complete.
					file = new File(jarpath);
					output = new ZipArchiveOutputStream(file);
					output.setEncoding("utf-8");
					backupReportData(output, path);
					try {if (file != null) file = null;} catch (Exception ignored) {}
					try {if (output != null) output.close(); output = null;} catch (Exception ignored) {}
					if (XMatrix.WEB_REPORTSQLSAVE != 0) {
						// Creates or overwrites the file at sqlpath with one fixed query line
						// before the SQLSave call below.
						fos = new FileOutputStream(sqlpath);
						fos.write("SELECT 1 AS SEQ FROM DUAL".getBytes());
						try {if (fos != null) fos.close(); fos = null;} catch (Exception ignored) {}
						// Same mode codes as the sqlpath switch; each calls the SQLSave method for
						// that naming scheme with the current report code.
						switch (XMatrix.WEB_REPORTSQLSAVE) {
						case 2:
							sqlsave.saveSQLName(arr[jj]); break;
						case 3:
						case 6:
							sqlsave.saveSQLDesc(arr[jj]); break;
						case 4:
							sqlsave.saveSQLNameDesc(arr[jj]); break;
						case 5:
							sqlsave.saveSQLDescName(arr[jj]); break;
						case 11:
							sqlsave.saveSQLYYYYMMDD(arr[jj]); break;
						case 12:
							sqlsave.saveSQLYYYYMMDDHHMISS(arr[jj]); break;
						default:
							sqlsave.saveSQLCode(arr[jj]); break;
						}						
					}
				}
			}
			// Reached only after every code has finished; an exception in any pass ends the whole
			// call and leaves the jars of earlier codes in place.
			ErrorMessage = "SUCCESS: 요청사항을 완료 했습니다.";
			return true;
		} catch (Exception error) {
			// The message gets an ERROR prefix and ErrorCode becomes -1; the false return below is
			// the caller's main signal.
			ErrorMessage = "ERROR: " + error.getMessage();
			ErrorCode = -1;
			cloger.error(error);
		} finally {
			// Releases the JDBC objects; output and fos are closed inline after each use rather
			// than here.
			try {if (file != null) file = null;} catch (Exception ignored) {}
			try {if (files != null) files = null;} catch (Exception ignored) {}
			try {if (meta != null) meta = null;} catch (Exception ignored) {}
			try {if (result != null) result.close(); result = null;} catch (Exception ignored) {}
			try {if (stmt != null) stmt.close(); stmt = null;} catch (Exception ignored) {}
			try {if (connect != null) connect.close(); connect = null;} catch (Exception ignored) {}
		}
		return false;
	}
	
	/**
	 * <pre>
	 * 정보설명 : 전체 설정 파일의 복원을 실행한다. 
	 * 처리내용 : DAO list 메소드 호출 
	 * </pre>
	 * @param option : 구분
	 * @param scope : 구분
	 * @param value : 코드
	 * @return : 복원 true, false
	 */
	public boolean restoreConfig(String option, String scope, String value) {
		// For each code: empty if/backup, locate the jar, unpack it into if/backup, unpack abc.jar
		// and image.jar from there over the report root, then restore each non-empty table file.
		// Options 3 or 4 with scope 1 apply report-side tables, 3 or 4 with scope 2 apply all
		// tables, and any other option applies only MTX_REPORT.
		Vector<String> vector = null;
		Connection connect = null;
		String rootdir = null;
		String path = null;
		String name = null;
		String[] arr = null;
		String[] tmp = null;
		String temp = null;
		String dpath = null;
		File file = null;
		File[] files = null;
		try {
			cloger.debug("restoreConfig: restore option = " + option + ", scope = " + scope + ", value: " + value);
			path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
			cloger.createDirs(path);
		
			connect = m_Generator.getConnectionDefault();
			// Same code expansion as backupConfig, including the substring test on all.
			if (value.indexOf("all") >= 0) {
				vector = listReport("%", connect);
				arr = new String[vector.size()];
				for (int ii = 0, jj = 0; vector.size() > ii; ii++) {
					temp = vector.get(ii);
					if (! Util.isEmpty(temp)) {
						tmp = temp.split("<@t@>");
						arr[jj++] = tmp[0];
					}
				}
			} else {
				arr = value.split("<@t@>");
			}
			for (int jj = 0; arr.length > jj; jj++) {
				if (! Util.isEmpty(arr[jj])) {
					// Clears what a previous code or backup left, relying on the folder created
					// above, since listFiles returns null for a missing folder.
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					file = new File(path);
					files = file.listFiles();
					for (int ii = 0; files.length > ii; ii++) {
						cloger.debug("restoreConfig: Delete Path : " + files[ii].getAbsoluteFile().getPath());
						if (files[ii].isDirectory()) {
							deleteFile(files[ii].getAbsoluteFile().getPath());
							files[ii].delete();
						} else {
							files[ii].delete();
						}
					}
					try {if (file != null) file = null;} catch (Exception ignored) {}
					try {if (files != null) files = null;} catch (Exception ignored) {}
					cloger.debug("restore: Report Code = " + arr[jj]);
					
					// getReportFileName supplies the jar name for the code; with option 4 it is
					// replaced by the code itself, treated as a file name.
					name = getReportFileName(arr[jj], connect);
					cloger.debug("option = " + option + ", restore name: " + name);
					if (option.equals("4")) {
						// For example, x gives x.jar, x.jar stays as it is, and x.jar.old gives
						// x.jar.old.jar because the text from the last .jar on is not exactly
						// .jar.
						if (arr[jj].lastIndexOf(".jar") >= 0) {
							if (! arr[jj].substring(arr[jj].lastIndexOf(".jar")).equals(".jar")) {
								name = arr[jj] + ".jar";
							} else {
								name = arr[jj];
							}
						} else {
							name = arr[jj] + ".jar";
						}
					}
					cloger.debug("option = " + option + ", restore name: " + name);
					// With option 4, a code that isRoot accepts is used as the jar path as it
					// stands, without the suffix added above; other names are looked up in the if
					// folder.
					if (option.equals("4") && isRoot(arr[jj])) {
						path = arr[jj];
					} else {
						path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + name;
					}
					rootdir = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					cloger.debug("restore path: " + path + ", rootdir = " + rootdir);
					// Unpacks the chosen jar into if/backup, bringing back the table files and the
					// two inner jars that backupConfig wrote.
					restoreReportData("utf-8", rootdir, path);
					// Kept so the MTX_REPORT-only branch can delete the source jar afterwards.
					dpath = path;
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + "abc.jar";
					cloger.debug("restore abc.jar file path: " + path);
					// Report files from abc.jar are unpacked with the report root as target.
					restoreReportFile("utf-8", XMatrix.PATH_REPORTPATH, path);
		
					// Image File
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + "image.jar";
					cloger.debug("restore abc.jar file path: " + path);
					// image.jar is unpacked with the same report root as target.
					restoreReportFile("utf-8", XMatrix.PATH_REPORTPATH, path);
			
					path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup";
					cloger.debug("restore: backup folder path: " + path);
					file = new File(path);
					// File.listFiles gives no fixed order, so tables are restored in file-system
					// order rather than in export order.
					files = file.listFiles();
					for (int ii = 0; files.length > ii; ii++) {
						path = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + "backup" + File.separator + files[ii].getName();
						cloger.debug("Restore Table: " + path);
					    cloger.debug("Restore File Length : " + files[ii].length());
					    // Zero-length files are skipped; abc.jar and image.jar are visited too,
					    // but their names match no table, so nothing is done with them.
					    if (files[ii].length() > 0) {
							// replaceAll treats .sql as a regex whose dot matches any character
							// and removes every match, e.g. MTX_REPORT.sql becomes MTX_REPORT.
							name = files[ii].getName().replaceAll(".sql", "");
							cloger.debug("NAME = " + name + ", Path = " + path);
							// Scope 1 applies only report-side tables, so user, organisation and
							// group files in the jar are ignored; the PATH and AUTH files reuse
							// the restore method of their base table.
							if ((option.equals("3") && scope.equals("1")) || (option.equals("4") && scope.equals("1"))) {
								cloger.debug("Execute: NAME = " + name + ", Path = " + path);
								if (name.equals("MTX_CATEGORY")) { 
									restoreCategory(path, connect);
								} else if (name.equals("MTX_CATS_REPORT")) {
									restoreCatsReport(path, connect);
								} else if (name.equals("MTX_FOLDER")) {
									restoreFolder(path, connect);
								} else if (name.equals("MTX_PROPERTY")) {
									restoreProperty(path, connect);
								} else if (name.equals("MTX_REPORT")) {
									restoreReport(path, connect);
								} else if (name.equals("MTX_DBMS")) {
									restoreDbms(path, connect);
								} else if (name.equals("MTX_SERVER")) {
									restoreServer(path, connect);
								} else if (name.equals("MTX_FOLDERPATH")) {
									restoreFolder(path, connect);
								} else if (name.equals("MTX_FOLDERAUTH")) {
									restoreAuthority(path, connect);
								} else if (name.equals("MTX_CATEGORYPATH")) {
									restoreCategory(path, connect);
								} else if (name.equals("MTX_CATEGORYAUTH")) {
									restoreAuthority(path, connect);
								}
							} else if ((option.equals("3") && scope.equals("2")) || (option.equals("4") && scope.equals("2"))) {
								cloger.debug("Execute: NAME = " + name + ", Path = " + path);
								if (name.equals("MTX_AUTHORITY")) {
									restoreAuthority(path, connect);
								} else if (name.equals("MTX_USER")) {
									restoreUser(path, connect);
								} else if (name.equals("MTX_USERAUTH")) {
									restoreUser(path, connect);
								} else if (name.equals("MTX_ORG")) {
									restoreOrg(path, connect);
								} else if (name.equals("MTX_ORGAUTH")) {
									restoreOrg(path, connect);
								} else if (name.equals("MTX_GROUP")) {
									restoreGroup(path, connect);
								} else if (name.equals("MTX_GROUPAUTH")) {
									restoreGroup(path, connect);
								} else if (name.equals("MTX_GROUP_LINK")) {
									restoreGroupLink(path, connect);
								} else if (name.equals("MTX_GROUP_LINKAUTH")) {
									restoreGroupLink(path, connect);
								} else if (name.equals("MTX_CATEGORY")) {
									restoreCategory(path, connect);
								} else if (name.equals("MTX_CATS_REPORT")) {
									restoreCatsReport(path, connect);
								} else if (name.equals("MTX_FOLDER")) {
									restoreFolder(path, connect);
								} else if (name.equals("MTX_PROPERTY")) {
									restoreProperty(path, connect);
								} else if (name.equals("MTX_REPORT")) {
									restoreReport(path, connect);
								} else if (name.equals("MTX_DBMS")) {
									restoreDbms(path, connect);
								} else if (name.equals("MTX_SERVER")) {
									restoreServer(path, connect);
								} else if (name.equals("MTX_FOLDERPATH")) {
									restoreFolder(path, connect);
								} else if (name.equals("MTX_FOLDERAUTH")) {
									restoreAuthority(path, connect);
								} else if (name.equals("MTX_CATEGORYPATH")) {
									restoreCategory(path, connect);
								} else if (name.equals("MTX_CATEGORYAUTH")) {
									restoreAuthority(path, connect);
								}
							} else if (name.equals("MTX_REPORT")) {
								cloger.debug("Execute: NAME = " + name + ", Path = " + path);
								restoreReport(path, connect);
								cloger.deleteFile(dpath);
							}
					    }
					}
				}
			}		
			// As in backupConfig, success needs every code to finish, and one failure stops the
			// remaining codes.
			ErrorMessage = "SUCCESS: 요청사항을 완료 했습니다.";
			return true;
		} catch (Exception error) {
			ErrorMessage = "ERROR: " + error.getMessage();
			ErrorCode = -1;
			cloger.error(error);
		} finally {
			try {if (file != null) file = null;} catch (Exception ignored) {}
			try {if (files != null) files = null;} catch (Exception ignored) {}
			// Every restore call in the loop ran on this one connection, which is closed here.
			try {if (connect != null) connect.close(); connect = null;} catch (Exception ignored) {}
		}
		return false;
	}
	
	/**
	 * <pre>
	 * 정보설명 : 지정한 폴더의 하위 파일과 폴더를 삭제한다.
	 * 처리내용 : 하위 폴더는 재귀적으로 비운 뒤 삭제한다.
	 * </pre>
	 * @param path : 폴더 경로
	 */
	public void deleteFile(String path) {
		// Empties path recursively but leaves path itself; callers that want the folder gone
		// delete it afterwards.
		File file = null;
		File[] files = null;
		
		file = new File(path);
		// path must name an existing directory, since for anything else listFiles returns null and
		// the loop throws NullPointerException.
		files = file.listFiles();
		for (int ii = 0; files.length > ii; ii++) {
			cloger.debug("deleteFile Path : " + files[ii].getAbsoluteFile().getPath());
			if (files[ii].isDirectory()) {
				// Children are emptied before their own delete because File.delete fails on a
				// non-empty directory; the result of delete is not checked.
				deleteFile(files[ii].getAbsoluteFile().getPath());
			}
			files[ii].delete();
		}
	}
	
	/**
	 * <pre>
	 * 정보설명 : RPT 파일의 ROOT 폴더를 체크한다.
	 * 처리내용 : RPT 파일의 ROOT 폴더를 체크한다.
	 * </pre>
	 * @param path : 레포트 경로
	 * @return : true or false
	 */
	public boolean isRoot(String path) {
		
		// A path counts as absolute when it starts with / or contains : anywhere, so /data/x.jar
		// and C:\bak\x.jar count and x.jar does not; an empty path counts as not absolute.
		if (Util.isEmpty(path)) return false;
		
		if (path.substring(0, 1).equals("/")) return true;
		if (path.indexOf(":") >= 0) return true;
		
		return false;
	}

}
