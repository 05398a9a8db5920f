/*
 * Applies configuration-management jar archives to a report repository. The constructor loads the
 * matrix.cmload bundle into fields through setValue and fills in defaults. It then resolves the
 * source folder and the archive name, querying MTX_REPORT over its own connection when the folder
 * rule is T. Callers inspect or stage an archive with the check and extract methods, then apply it
 * through importReport, restoreImg or deleteReport on a connection they own. Import unpacks the
 * archive, restores report.jar, and upserts each table dump through a per-table restore method
 * that calls exist. m_Cmload and m_RealPath are static and shared across instances.
 */
package com.gallarel.outer.cm.dao;

import com.gallarel.admin.cm.CMHistory;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * 
 * CM 적용기 class
 * 
 * <pre>
 * com.gallarel.outer.cm.dao
 *    |_ CMImportByShellDAO.java
 * </pre>
 *  
 */

public class CMImportByShellDAO {

	static FtpMessage m_Ftp = new FtpMessage();

	/**
	 * Transfers files to a second server. doFtp or doSFtp sends the copied CM archive when
	 * XMatrix.WEB_DOUBLEARCH is 3 or 4, and doSFtpFolder sends restored image folders when it is
	 * 4.
	 */
	static CMUtil m_SFtp = new CMUtil();

	/**
	 * Supplies the text for coded errors such as ERR02044 and ERR02028.
	 */
	static Message m_Message = new Message();

	/**
	 * Holds the last error text. Each failing method overwrites it with its own fixed message
	 * before rethrowing, so the underlying cause reaches only the log. Initialize sets it to an
	 * empty string on success.
	 */
	protected String ErrorMessage = null;

	/**
	 * Static logger shared by all instances. Besides logging, it does the file work here:
	 * createDirs, copyFile, moveFile and deleteFile.
	 */
	protected static CLoger cloger = new CLoger();

	/**
	 * Opens the repository connection that Initialize uses for the folder rule T lookup.
	 */
	protected Generator m_Generator = new Generator();

	/**
	 * Archive file name. It is trimmed by the constructors, replaced by the looked-up name under
	 * rule T, and given a .jar ending by Initialize when that is missing.
	 */
	protected String m_Object = null;
	/**
	 * Load type. It defaults to 300. The value 301 makes the extract methods strip an underscore
	 * followed by 14 digits from file names.
	 */
	protected int m_SID = 0;
	/**
	 * Client address. It is written into the import history parameter and the MTX_CM_BACKUP row.
	 */
	protected String m_IPADDR = null;
	/**
	 * Base folder that every cmFilePath argument is resolved against. It is final only at the end
	 * of Initialize.
	 */
	protected String m_SrcPath = null;
	/**
	 * Root for report files, CM history copies, image folders and the backup folder read by
	 * restoreRepositoryImg.
	 */
	protected String m_ReportPath = null;
	/**
	 * Folder that report.jar content is unpacked into. It defaults to the report path.
	 */
	protected String m_TargetPath = null;
	/**
	 * Work folder for unpacking archives. It defaults to the tmp folder under m_SrcPath.
	 */
	protected String m_TempPath = null;
	protected String m_CmPath = null;
	/**
	 * True recreates each report's folder path under m_TargetPath; false writes report files flat
	 * into it.
	 */
	protected boolean m_WithFolder = true;
	/**
	 * Gates the MTX_AUTHORITY restore in importReport.
	 */
	protected boolean m_Auth = false;
	/**
	 * Gates the MTX_SERVER and MTX_DBMS restores in importReport.
	 */
	protected boolean m_Dbms = false;
	/**
	 * Enables the history copy and MTX_CM_LIST record in importReport, and the repository reload
	 * and backup record in restoreImg.
	 */
	protected boolean m_History = false;
	protected String m_URL = null;
	protected String m_CharSet = null;
	/**
	 * When set, Initialize redirects the global log folder and log file to this path.
	 */
	protected String m_LogPath = null;
	/**
	 * Either dev or prod; Initialize maps it to a global debug level.
	 */
	protected String m_LogMode = null;
	/**
	 * Full path of the resolved archive: m_SrcPath joined with m_Object.
	 */
	protected String m_DstrbFilePath = null;

	// CM_LOAD, CM_EXPORT
	protected String m_ExpPath = null;
	/**
	 * Name rule: 1, 2 or 3 picks REPORT_CODE, REPORT_NAME or REPORT_DESC as the archive name under
	 * folder rule T.
	 */
	protected int m_ExpNameRule = 0;
	/**
	 * Folder rule. D reads archives from m_ExpPath, and T looks up the name and folder in the
	 * database.
	 */
	protected String m_ExpFolderRule = null;
	/**
	 * Number of leading characters of the looked-up name used as the folder key under rule T.
	 */
	protected int m_ExpFolderName = 0;
	/**
	 * Folder lookup schema written as table|key column|folder column.
	 */
	protected String m_ExtFolderSchema = null;
	protected String m_ExpFolderPath = null;
	/**
	 * Static bundle. Every constructor call reloads it, so the last instance created decides its
	 * contents.
	 */
	protected static ResourceBundle m_Cmload = null;

	protected String m_Module = null;
	protected int m_DBKind = 0;
	protected String m_DBUserid = null;
	protected String m_DBPassword = null;
	/**
	 * True means the repository URL, user and password in the bundle are stored encrypted and must
	 * be decrypted before connecting.
	 */
	protected Boolean m_DBCrypt = false;
	protected String m_DBUrl = null;
	/**
	 * Static bundle location. Initialize turns it into a dotted prefix in place, and all instances
	 * see the converted value.
	 */
	protected static String m_RealPath = null;

	/**
	 * Decrypts table dumps whose names end in _ENC.sql during importReport.
	 */
	protected Crypt m_Crypt = new Crypt();

	protected String rtnMessage = "";

	/**
	 * 
	 * <pre>
	 * CMImportByShellDAO 생성자
	 * 
	 * </pre>
	 * 
	 * @param object - CM파일명
	 * @param ipAddr - client IP주소
	 * @throws Exception
	 */
	public CMImportByShellDAO(String object, String ipAddr) throws Exception {
		// Stores the trimmed archive name and the client address, then runs Initialize. A null
		// name stays null and makes Initialize fail where it searches the name for .jar. Any
		// failure is rethrown as a new plain Exception carrying only the message, so callers lose
		// the underlying exception type and stack trace.
		super();
		try {
			if (object != null) {
				object = object.trim();
			}
			m_Object = object;
			m_IPADDR = ipAddr;

			this.Initialize();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			throw new Exception(ErrorMessage);
		}
	}

	/**
	 * Same flow as the two-argument constructor, but it also stores the module name and the bundle
	 * location. m_RealPath is static, so the value stored here is what Initialize reads and
	 * converts into a bundle prefix, and other instances see it too.
	 */
	public CMImportByShellDAO(String object, String ipAddr, String strModule, String strRealPath) throws Exception {
		super();
		try {
			if (object != null) {
				object = object.trim();
			}
			m_Object = object;
			m_IPADDR = ipAddr;
			m_Module = strModule;
			m_RealPath = strRealPath;

			this.Initialize();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			throw new Exception(ErrorMessage);
		}
	}

	/**
	 * 전역 변수 설정 메소드
	 */
	private void Initialize() throws Exception {
		// Builds the configuration in a fixed order: bundle properties through setValue, then
		// defaults for anything still unset, then global logging settings, then the source folder
		// and archive name per the folder rule, and last the derived paths. Later steps read
		// earlier results; for example, under rule D m_SrcPath takes m_ExpPath, which may have
		// defaulted to XMatrix.PATH_REPORTPATH. Any failure is logged and rethrown with only its
		// message. The finally block closes the connection, statement and result set opened for
		// rule T.
		Enumeration<String> enums = null;
		String keys = null;
		String value = null;
		String temp = null;
		Connection connect = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = null;
		String tmpCode = null;
		String fileName = null;

		try {
			// Turns a slash path into a dotted bundle prefix. WEB-INF/conf becomes WEB-INF.conf.,
			// so the bundle name becomes WEB-INF.conf.matrix.cmload. An empty or null location
			// loads matrix.cmload from the class path root.
			if (!Util.isEmpty(m_RealPath)) {
				m_RealPath = m_RealPath.replace("/", ".") + ".";
			} else {
				m_RealPath = "";
			}

			// A missing properties file makes getBundle throw MissingResourceException, which
			// aborts construction through the catch below.
			m_Cmload = ResourceBundle.getBundle(m_RealPath + "matrix.cmload");

			enums = m_Cmload.getKeys();
			while (enums.hasMoreElements()) {
				temp = enums.nextElement();

				// 속성값에 ##시작하는값 제외
				if (Util.isEmpty(temp) || temp.indexOf("##") >= 0) {
					continue;
				}

				// The key is lowercased both for matching in setValue and for reading its value
				// from the bundle.
				keys = temp.trim().toLowerCase();

				if (Util.isEmpty(keys)) {
					continue;
				} else {
					// atri1 &atri2에 ## 주석처리 ex) cmexport.fldrule = T ## 추가사용
					temp = m_Cmload.getString(keys);
					// Drops any ## note and removes all double quotes. A raw value of "T" ## extra
					// becomes T. A value that is empty after this is skipped, so its field keeps
					// the default assigned further down.
					if (temp.indexOf("##") >= 0) {
						value = temp.substring(0, temp.indexOf("##")).replaceAll("\"", "").trim();
					} else {
						value = temp.replaceAll("\"", "").trim();
					}

					if (Util.isEmpty(value)) {
						continue;
					}

					// setValue ignores unknown keys. A non-numeric value for a numeric key throws
					// NumberFormatException and aborts Initialize.
					this.setValue(keys, value);
				}
			}

			// Defaults run only after every property has been applied, so configured values win.
			// Zero counts as unset, so a configured SID of 0 also becomes 300.
			if (m_SID == 0) {
				m_SID = 300;
			}

			// The global report path wins when set. Otherwise the report path is the configured
			// target path, which is still null here if cmload.targetpath was not given.
			if (Util.isEmptynull(XMatrix.PATH_REPORTPATH)) {
				m_ReportPath = m_TargetPath;
			} else {
				m_ReportPath = XMatrix.PATH_REPORTPATH;
			}

			// Default source is <report path>/cm/upload/src. The rule D and T branches below may
			// replace it.
			if (m_SrcPath == null) {
				m_SrcPath = m_ReportPath + File.separator + "cm" + File.separator + "upload" + File.separator + "src";
			}
			// Without a configured target, report files are restored directly under the report
			// path.
			if (m_TargetPath == null) {
				m_TargetPath = m_ReportPath;
			}
			// String.replace changes every occurrence, so a download URL ending in /Download ends
			// in /Agent afterwards.
			if (Util.isEmpty(m_URL)) {
				m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download", "Agent");
			}
			if (m_CharSet == null) {
				m_CharSet = "UTF-8";
			}

			// Name rule 0 falls back to the global XMatrix.WEB_CONFIGMGT.
			if (m_ExpNameRule == 0) {
				m_ExpNameRule = XMatrix.WEB_CONFIGMGT;
			}

			if (Util.isEmptynull(m_ExpPath)) {
				m_ExpPath = XMatrix.PATH_REPORTPATH;
			}

			// The folder rule defaults to D, so only an explicit T triggers the database lookup
			// below.
			if (Util.isEmptynull(m_ExpFolderRule)) {
				m_ExpFolderRule = "D";
			}

			// Default folder key length of 3 characters for rule T.
			if (m_ExpFolderName == 0) {
				m_ExpFolderName = 3;
			}

			// With the default schema, the folder is FOLDER_CODE read from MTX_REPORT and keyed by
			// REPORT_CODE.
			if (Util.isEmptynull(m_ExtFolderSchema)) {
				if (Util.isEmpty(m_ExpFolderRule)) {
					throw new Exception("Folder information table define!");
				} else {
					m_ExtFolderSchema = "MTX_REPORT|REPORT_CODE|FOLDER_CODE";
				}
			}

			// A configured log path changes the global logger settings for the whole process, not
			// only this instance. The folder is created through cloger.createDirs.
			if (!Util.isEmptynull(m_LogPath)) {
				XMatrix.PATH_LOGERPATH = m_LogPath;
				cloger.createDirs(m_LogPath);
				XMatrix.PATH_LOGERNAMEPATH = m_LogPath + File.separator + "Matrix.log";
			}

			// dev sets debug level 3, which also turns on the configuration dump at the end of
			// this method. prod sets 2 and any other value sets 0. This is a global setting as
			// well.
			if (!Util.isEmptynull(m_LogMode)) {
				if ("dev".equals(m_LogMode)) {
					XMatrix.DEBUG = 3;
				} else if ("prod".equals(m_LogMode)) {
					XMatrix.DEBUG = 2;
				} else {
					XMatrix.DEBUG = 0;
				}
			}

			// Search key for the rule T lookup is the archive name without .jar, so R001.jar gives
			// R001. When .jar appears after the first character, every occurrence is removed.
			tmpCode = null;
			if (m_Object.indexOf(".jar") > 0) {
				tmpCode = m_Object.replace(".jar", "");
			} else {
				tmpCode = m_Object;
			}

			// Rule D reads archives straight from the export path. Rules other than D and T leave
			// m_SrcPath as already set.
			if (m_ExpFolderRule.equals("D")) {
				m_SrcPath = m_ExpPath;

			} else if (m_ExpFolderRule.equals("T")) {
				cloger.debug("CMImportByShellDAO 270  m_DBCrypt : " + m_DBCrypt);

				// Decrypts the bundle's repository URL, user and password only when
				// cmload.mtxrpty.crypt is true.
				if (m_DBCrypt) {
					Crypt crypt = new Crypt();
					m_DBUrl = crypt.getDecrypt(m_DBUrl);
					m_DBUserid = crypt.getDecrypt(m_DBUserid);
					m_DBPassword = crypt.getDecrypt(m_DBPassword);
				}

				// This connection is built from the bundle's own settings. It is separate from the
				// connections callers pass to the import methods and is closed in the finally
				// block.
				connect = m_Generator.getConnectionUrl(m_DBKind, 4, m_DBUrl, m_DBUserid, m_DBPassword);

				// The key is matched against code, name or description at once, and only the first
				// returned row is used. A key that equals one report's name and another's code can
				// therefore pick either report.
				query = "SELECT	" + "	a10.REPORT_CODE, a10.REPORT_NAME, a10.REPORT_DESC " + " " + "  FROM	" + "	MTX_REPORT a10 "
						+ " " + " WHERE a10.REPORT_CODE  = ? " + "    OR a10.REPORT_NAME  = ? " + "    OR a10.REPORT_DESC  = ? ";

				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, tmpCode);
				pstmt.setString(2, tmpCode);
				pstmt.setString(3, tmpCode);

				rs = pstmt.executeQuery();

				cloger.debug("CMImportByShellDAO  sql : " + query);
				cloger.debug("CMImportByShellDAO  param  : " + tmpCode);

				// A name rule other than 1, 2 or 3 leaves fileName null, and the substring further
				// down then fails. No matching row aborts construction with the not-exists
				// message.
				if (rs.next()) {
					if (m_ExpNameRule == 1) {
						fileName = rs.getString(1);
					} else if (m_ExpNameRule == 2) {
						fileName = rs.getString(2);
					} else if (m_ExpNameRule == 3) {
						fileName = rs.getString(3);
					}
				} else {
					cloger.debug(" CMImportByShel  Report is not exists ");
					throw new Exception("File name check.  Report is not exists");
				}
				// Closed here so the same variables can carry the folder query.
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;

				if (m_ExpFolderRule.equals("T")) {
					if (Util.isEmpty(m_ExtFolderSchema)) {
						throw new Exception("Foder path infomation  Table schema undefined");
					} else {
						// The folder key is the first m_ExpFolderName characters of the looked-up
						// name; with the default 3, ABC0001 gives ABC. A shorter name throws
						// StringIndexOutOfBoundsException.
						String fldTmp = fileName.substring(0, m_ExpFolderName);
						cloger.debug("fldTmp " + fldTmp);

						// With the default schema the query is SELECT FOLDER_CODE FROM MTX_REPORT
						// WHERE REPORT_CODE = ?. Table and column names come from the
						// configuration text, and only the key is bound.
						String[] args = m_ExtFolderSchema.split("\\|");

						query = "SELECT	" + args[2] + " " + "  FROM	" + args[0] + " WHERE " + args[1] + " = ? ";

						cloger.core("Folder Name info  SQL : " + query);

						pstmt = connect.prepareStatement(query);
						pstmt.setString(1, fldTmp);
						rs = pstmt.executeQuery();

						cloger.debug("Folder fule Schema  sql  : " + query);
						cloger.debug("param : " + fldTmp);

						// With no matching row, m_SrcPath keeps its earlier value, normally the
						// default upload folder.
						if (rs.next()) {
							m_SrcPath = m_ExpPath + File.separator + rs.getString(1);
						}
						rs.close();
						rs = null;
						pstmt.close();
						pstmt = null;

						cloger.createDirs(m_ExpFolderPath);
						cloger.debug("m_ExpFolderPath " + m_ExpFolderPath);
					}
				} else if (Util.isEmpty(m_ExpFolderRule) && !Util.isEmpty(m_ExpPath)) {
					m_SrcPath = m_ExpPath;
				} else if (Util.isEmpty(m_SrcPath)) {
					m_SrcPath = m_ReportPath + File.separator + "cm" + File.separator + "upload" + File.separator + "src";
				}

				// Under rule T, the looked-up column value plus .jar replaces the name given to
				// the constructor.
				fileName = fileName + ".jar";
				m_Object = fileName;

				cloger.debug("SrcPath : " + m_SrcPath);
				cloger.debug("FileName : " + m_Object);
			}

			// Makes sure the stored name carries .jar, so R001 becomes R001.jar. A name that
			// already contains .jar after its first character is kept as is.
			if (m_Object.indexOf(".jar") < 1) {
				m_Object = m_Object + ".jar";
			}
			m_DstrbFilePath = m_SrcPath + File.separator + m_Object;

			// The work folder defaults under the final source folder, so it has to be derived
			// after the rule branches.
			if (m_TempPath == null) {
				m_TempPath = m_SrcPath + File.separator + "tmp";
			}

			// The configuration dump is written only at debug level 3, for example with log mode
			// dev.
			if (XMatrix.DEBUG > 2) {
				cloger.debug("Starting  initialize .. ");
				cloger.debug("Configuration Load type = " + m_SID);
				cloger.debug("Report Path = " + m_ReportPath);
				cloger.debug("Source file Path = " + m_SrcPath);
				cloger.debug("Target Path = " + m_TargetPath);
				cloger.debug("Distribution file  Path = " + m_DstrbFilePath);
				cloger.debug("Folder path contain = " + m_WithFolder);
				cloger.debug("Authority Information = " + m_Auth);
				cloger.debug("DB Connection Information = " + m_Dbms);
				cloger.debug("Configuration Management history = " + m_History);
				cloger.debug("URL Connection = " + m_URL);
				cloger.debug("URL CharacterSet Encofing = " + m_CharSet);
				cloger.debug("Export default path = " + m_ExpPath);
				cloger.debug("Export namming rule = " + m_ExpNameRule);
				cloger.debug("Export folder path = " + m_ExpFolderRule);
				cloger.debug("Export folder name = " + m_ExpFolderName);
				cloger.debug("Export Schema table,column  = " + m_ExtFolderSchema);
				cloger.debug("CM Import module    = " + m_Module);
				cloger.debug("CM Import log path    = " + XMatrix.PATH_LOGERPATH);
			}

			// An empty string marks a successful initialization.
			ErrorMessage = "";

		} catch (Exception error) {
			cloger.debug("Configuration manager file ImportByShellDAO Initialize Error   " + error.getMessage());
			ErrorMessage = error.getMessage();
			throw new Exception(ErrorMessage);
		} finally {
			// Each close has its own try, so a failure on one resource does not skip the others.
			// Close errors are swallowed.
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
			try {
				if (connect != null) {
					connect.close();
				}
				connect = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 전역변수 값 설정 메소드
	 * 
	 * 
	 * @param key   - 전역변수
	 * @param value - 설정값
	 */
	protected void setValue(String key, String value) {
		// Maps each lowercase bundle key to one field and ignores keys not listed. Numeric keys
		// use Integer.parseInt, so a value such as 3a throws NumberFormatException. Boolean keys
		// use Boolean.valueOf, so only true in any letter case gives true, and values such as yes
		// or 1 give false.
		if ("cmload.sid".equals(key)) {
			m_SID = Integer.parseInt(value);
		} else if ("cmload.srcpath".equals(key)) {
			m_SrcPath = value;
		} else if ("cmload.targetpath".equals(key)) {
			m_TargetPath = value;
		} else if ("cmload.folder".equals(key)) {
			m_WithFolder = Boolean.valueOf(Util.ifnull(value, "true"));
		} else if ("cmload.auth".equals(key)) {
			m_Auth = Boolean.valueOf(Util.ifnull(value, "false"));
		} else if ("cmload.dbms".equals(key)) {
			m_Dbms = Boolean.valueOf(Util.ifnull(value, "false"));
		} else if ("cmload.history".equals(key)) {
			m_History = Boolean.valueOf(Util.ifnull(value, "false"));
		} else if ("cmload.url".equals(key)) {
			m_URL = value;
		} else if ("cmload.charset".equals(key)) {
			m_CharSet = value;
		} else if ("cmload.logpath".equals(key)) {
			m_LogPath = value;
		} else if ("cmload.logmode".equals(key)) {
			m_LogMode = value;
		} else if ("cmexport.path".equals(key)) {
			m_ExpPath = value;
		} else if ("cmexport.namerule".equals(key)) {
			m_ExpNameRule = Integer.parseInt(value);
		} else if ("cmexport.fldrule".equals(key)) {
			m_ExpFolderRule = value;
		} else if ("cmexport.fldname".equals(key)) {
			m_ExpFolderName = Integer.parseInt(value);
		} else if ("cmexport.fldschema".equals(key)) {
			m_ExtFolderSchema = value;
		} else if ("cmload.mtxrpty.crypt".equals(key)) {
			// The cmload.mtxrpty keys describe the repository database used only by the rule T
			// lookup in Initialize.
			m_DBCrypt = Boolean.valueOf(Util.ifnull(value, "true"));
		} else if ("cmload.mtxrpty.dbkind".equals(key)) {
			m_DBKind = Integer.parseInt(value);
		} else if ("cmload.mtxrpty.url".equals(key)) {
			m_DBUrl = value;
		} else if ("cmload.mtxrpty.userid".equals(key)) {
			m_DBUserid = value;
		} else if ("cmload.mtxrpty.password".equals(key)) {
			m_DBPassword = value;
		}
	}

	/**
	 * 
	 * <pre>
	 * CM Load 파일에 image 폴더 포함 여부 확인 로직
	 * </pre>
	 * 
	 * @param cmFilePath - CM파일 주소
	 * @return boolean - 확인 결과
	 * @throws Exception
	 */
	public boolean checkImageFileYN(String cmFilePath) throws Exception {
		// Reports whether the archive at m_SrcPath/cmFilePath holds a directory entry named
		// WEB_IMAGES, and stops at the first match. Entry names are decoded as UTF-8 and nothing
		// is written to disk. A missing file throws. Every failure is logged and rethrown with its
		// own message, unlike the other check and extract methods, which throw a fixed text.
		cloger.debug("CMImportByShellDAO.checkImageFileYN start! ");
		boolean checkImage = false;

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		InputStream is = null;
		String name = null;
		String sourcepath = null;
		File file = null;

		try {
			cloger.debug("cmFilePath :  " + cmFilePath);

			// Backslashes and slashes both become the platform separator, so sub/a.jar and
			// sub\a.jar name the same file under m_SrcPath.
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			cloger.debug("sourcepath : " + sourcepath);

			file = new File(sourcepath);

			if (!file.exists()) {
				throw new Exception("File not found");
			}

			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, "utf-8", false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();

				// Only these three spellings count, and the archive must also mark the entry as a
				// directory.
				if (entry.isDirectory() && (name.equals("WEB_IMAGES/") || name.equals("WEB_IMAGES\\") || name.equals("WEB_IMAGES"))) {
					checkImage = true;
					break;
				}
			}
		} catch (Exception error) {
			ErrorMessage = "CMFile image folder check  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			cloger.debug(ErrorMessage + error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
		}

		return checkImage;
	}

	/**
	 * 
	 * <pre>
	 * ::cmdistribute_multi::분기를위한 tmp폴더 포함확인 로직
	 * </pre>
	 * 
	 * @param cmFilePath - CM파일 주소
	 * @return boolean - 확인 결과
	 * @throws Exception
	 */
	public boolean checkMultiFileYN(String cmFilePath) throws Exception {
		// Returns true when the archive holds any directory entry or an entry named tmp, tmp/ or
		// tmp\. Unlike checkImageFileYN it scans every entry and does not test for the file first,
		// so a missing file shows up as the fixed multi-file error. The cause is only logged.
		cloger.debug("CMLoadDAO.checkMultiFileYN start! ");
		boolean checkMulti = false;

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		InputStream is = null;
		String name = null;
		String sourcepath = null;
		File file = null;

		try {
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			cloger.debug("sourcepath : " + sourcepath);

			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, "utf-8", false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();

				// Any directory entry sets the flag, whatever its name.
				if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
					checkMulti = true;
				}
			}

			cloger.debug("checkMulti,  MultiFile ? : " + checkMulti);
		} catch (Exception error) {
			ErrorMessage = "CMFile multi file  check  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
		}

		return checkMulti;
	}

	/**
	 * 
	 * <pre>
	 * ::cmdistribute_multi::다중파일 압축해제후 tmp폴더 생성/복사/삭제 로직
	 * </pre>
	 * 
	 * @param cmFilePath - CM파일 주소
	 * @return String - 압축해제된 파일명 목록('|' 구분)
	 * @throws Exception
	 */
	public String extractMultiFile(String cmFilePath) throws Exception {
		// Unpacks every entry of m_SrcPath/cmFilePath into m_SrcPath itself, keeping entry paths,
		// and returns the written file names joined by |. Each target goes through
		// resolveEntryFile before anything is written, and a rejected entry aborts with the fixed
		// extract message; files written before it stay on disk. Example with SID 301: entries
		// tmp/, tmp/A_12345678901234.jar and tmp/B.jar create tmp, write both files, rename the
		// first to tmp/A.jar and return A.jar|B.jar.
		cloger.debug("ExtractMultiFile,  cmFilePath to tmp path ");
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		String sourcepath = null;
		String tmpFile = null;

		File file = null;
		File files = null;

		int len = 0;
		byte array[] = null;
		String names = "";

		try {
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;

			file = new File(sourcepath);
			is = new FileInputStream(file);

			input = new ZipArchiveInputStream(is, "utf-8", false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				files = resolveEntryFile(m_SrcPath, name);

				// Directory entries, and entries named tmp, only create folders.
				if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
					files.mkdirs();
				} else {
					// createNewFile leaves an existing file alone, and the FileOutputStream then
					// truncates it. Extracting twice into the same folder therefore overwrites
					// earlier copies.
					files.createNewFile();

					fos = new FileOutputStream(files);
					array = new byte[512000];
					// read returns data of the current entry only, and -1 ends the copy at that
					// entry's end.
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}

					// [_][0-9]{14} : 파일명 뒤의 _yyyyMMddHHmmss 제거
					if (m_SID == 301) {
						tmpFile = Util.replacePatternToOther(name, "[_][0-9]{14}", "", true).trim();
					} else {
						tmpFile = name.trim();
					}

					try {
						if (fos != null) {
							fos.close();
						}
						fos = null;
					} catch (Exception ignored) {
					}

					try {
						if (array != null) {
							array = null;
						}
					} catch (Exception ignored) {
					}

					cloger.debug("sourcepath ::: " + m_SrcPath + File.separator + name);
					cloger.debug("targetpath ::: " + m_SrcPath + File.separator + tmpFile);

					// Under SID 301 the file is moved to its suffix-free name. resolveEntryFile is
					// called here only to reject a new name that would leave m_SrcPath; its result
					// is not kept.
					if (m_SID == 301) {
						resolveEntryFile(m_SrcPath, tmpFile);
						cloger.moveFile(m_SrcPath + File.separator + name, m_SrcPath + File.separator + tmpFile);
					}

					// The returned names drop the tmp folder prefix, so callers get bare names
					// such as A.jar.
					tmpFile = tmpFile.replace("tmp\\", "").replace("tmp/", "");
					if (names.length() > 1) {
						names = names + "|";
					}
					names = names + tmpFile;
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}

		} catch (Exception e) {
			ErrorMessage = "CMFile  multi file  extract Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ignored) {
			}
			try {
				if (array != null) {
					array = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
		}

		return names;
	}

	/**
	 * 
	 * <pre>
	 * ::cmdistribute_multi::단일파일 tmp폴더 생성/복사 로직
	 * </pre>
	 * 
	 * @param cmFilePath - CM파일 주소
	 * @return String - tmp 폴더에 복사된 파일명
	 * @throws Exception
	 */
	public String extractSingleFile(String cmFilePath) throws Exception {
		// Copies one archive from m_SrcPath/cmFilePath into m_SrcPath/tmp, creating that folder
		// first, and returns the name used for the copy. That name is the last path segment, with
		// the underscore-and-14-digits suffix removed under SID 301. So sub\RPT_12345678901234.jar
		// is copied as tmp/RPT.jar and RPT.jar is returned. Any failure is logged and rethrown
		// with the fixed single-file message.
		cloger.debug("ExtractSingleFile,  cmFilePath to tmp path ");
		String tmpPath = null;
		String tmpFile = null;
		String fileName = null;

		try {
			// Slashes are unified only to find the last segment. The copy source uses the
			// platform-separator form built next.
			String tmp = cmFilePath.replaceAll("\\\\", "/");
			fileName = tmp.substring(tmp.lastIndexOf("/") + 1, tmp.length());

			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);

			tmpPath = m_SrcPath + File.separator + "tmp";
			cloger.createDirs(tmpPath);

			// [_][0-9]{14} : 파일명 뒤의 _yyyyMMddHHmmss 제거
			if (m_SID == 301) {
				tmpFile = Util.replacePatternToOther(fileName, "[_][0-9]{14}", "", true).trim();
			} else {
				tmpFile = fileName.trim();
			}

			cloger.copyFile(m_SrcPath + File.separator + cmFilePath, tmpPath + File.separator + tmpFile);

		} catch (Exception e) {
			ErrorMessage = "CMFile  single file  extract Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		}

		return tmpFile;
	}

	/**
	 * 
	 * <pre>
	 * tmp 폴더의 CM파일을 압축해제 후 report.jar 보고서 파일 복원
	 * </pre>
	 * 
	 * @param cmfileName - CM파일명
	 * @return boolean - 처리 결과
	 * @throws Exception
	 */
	protected boolean importReport(String cmfileName) throws Exception {
		// Restores only the report files of an archive already staged in m_TempPath, with no
		// database work. It unpacks m_TempPath/cmfileName into a work folder named after the file
		// without its extension. It then unpacks the nested report.jar into m_TargetPath, keeping
		// or dropping folders per m_WithFolder. Returns true on success. Any failure, including a
		// missing report.jar, is rethrown with the fixed import message, and the work folder is
		// deleted in the finally block.
		cloger.debug("ImportReport start! fileName : " + cmfileName);
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte array[] = null;

		String rootPath = null;
		String filePath = null;
		String tmpdir = null;

		String reportPath = null;
		String fileCode = null;
		String workFolder;

		try {
			rootPath = m_TempPath;

			cloger.debug("Root Path : " + rootPath);

			filePath = rootPath + File.separator + cmfileName;

			cloger.debug("filePath Path : " + filePath);

			// R001.jar gives the work folder m_TempPath/R001. A name without a dot makes
			// lastIndexOf return -1 and substring throw.
			fileCode = cmfileName.substring(0, cmfileName.lastIndexOf("."));
			workFolder = fileCode;

			tmpdir = m_TempPath + File.separator + workFolder;

			cloger.createDirs(tmpdir);

			cloger.debug("restoreReportFile: rootPath = " + tmpdir + ", sourcepath = " + filePath);
			file = new File(filePath);
			is = new FileInputStream(file);

			input = new ZipArchiveInputStream(is, "utf-8", false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				// Rejects an entry whose canonical path leaves the work folder before any folder
				// or file is created for it.
				files = resolveEntryFile(tmpdir, name);

				if (entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();

					fos = new FileOutputStream(files);
					array = new byte[512000];
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}

				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ignored) {
				}

				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ignored) {
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}

			reportPath = tmpdir + File.separator + "report.jar";
			cloger.debug("restore report.jar file path: " + reportPath);

			if (m_WithFolder) {
				restoreReportFile("utf-8", m_TargetPath, reportPath);
				return true;
			} else {
				restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
				return true;
			}

		} catch (Exception e) {
			ErrorMessage = "CMFile  import report Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				// deletePath removes the work folder's files and empty subfolders. File.delete
				// does not recurse, so a subfolder that still has content stays, and with it the
				// work folder.
				deletePath(tmpdir);
			} catch (Exception ignored) {
			}
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ignored) {
			}
			try {
				if (array != null) {
					array = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Report
	 * @param cmFilePath IMPORT CM파일 주소
	 * @param connect DB Connection
	 * </pre>
	 * 
	 * @return String - 결과 메세지
	 * @throws Exception
	 */
	protected String importReport(String cmFilePath, Connection connect) throws Exception {
		// Full import of one staged archive, in this order: an optional history copy to <report
		// path>/cm with FTP or SFTP upload, unpacking into a work folder, restoring report.jar,
		// decrypting and applying each table dump, and the MTX_CM_LIST history record. The archive
		// is read from m_SrcPath/tmp, where the extract methods place it. Returns OK, or the
		// ERR02044 text when cmFilePath has no file name. Failures are logged and rethrown with
		// fixed messages. This method issues no commit or rollback itself.
		cloger.debug("ImportReport start! ");

		CMHistory history = new CMHistory();

		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		String path = null;
		String rootPath = null;
		String filePath = null;
		String targetPath = null;
		String tmpdir = null;

		String reportPath = null;

		File file = null;
		File files[] = null;

		String name = null;
		String code = null;
		String cmFileName = null;

		try {
			String tmp = cmFilePath.replaceAll("\\\\", "/");
			// C:\cm\R001.jar and cm/R001.jar both give R001.jar. A path ending in a separator
			// gives an empty name, which returns ERR02044.
			cmFileName = tmp.substring(tmp.lastIndexOf("/") + 1, tmp.length());

			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);

			if (Util.isEmpty(cmFileName)) {
				return m_Message.getMessage("ERR02044");
			}

			cloger.debug("File name  = " + cmFileName);

			// The source always sits under the tmp staging folder of m_SrcPath, keeping any
			// subfolders from cmFilePath.
			filePath = m_SrcPath + File.separator + "tmp" + File.separator + cmFilePath;

			cloger.debug("Source File Path  = " + filePath);

			// History mode keeps a copy of every imported archive under <report path>/cm. This
			// copy is the file renamed further down when MTX_CM_LIST already lists the name.
			if (m_History) {
				rootPath = m_ReportPath + File.separator + "cm";
				cloger.debug("PATH = " + rootPath);

				targetPath = rootPath + File.separator + cmFileName;

				cloger.debug("CM Source FILEPATH = " + filePath);
				cloger.debug("CM TARGETPATH = " + targetPath);

				cloger.copyFile(filePath, targetPath);
				// Architecture 3 pushes the copy over FTP and 4 over SFTP. On failure the local
				// copy is deleted and the import stops with ERR02028 before any data is touched.
				// Other values skip the transfer.
				if (XMatrix.WEB_DOUBLEARCH == 3) {
					cloger.debug("Target Path = " + targetPath);
					if (!m_SFtp.doFtp(targetPath, "", cmFileName)) {
						cloger.deleteFile(targetPath);

						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				} else if (XMatrix.WEB_DOUBLEARCH == 4) {
					cloger.debug("Target Path = " + targetPath);
					if (!m_SFtp.doSFtp(targetPath, "", cmFileName)) {
						cloger.deleteFile(targetPath);

						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				}
			}
			// The work folder drops the extension and the underscore-and-14-digits suffix, so
			// R001_12345678901234.jar and R001.jar both use m_TempPath/R001.
			String fileCode = cmFileName.substring(0, cmFileName.lastIndexOf("."));
			fileCode = Util.replacePatternToOther(fileCode, "[_][0-9]{14}", "", true).trim();

			String workFolder = fileCode;

			tmpdir = m_TempPath + File.separator + workFolder;

			cloger.createDirs(tmpdir);

			// import logic
			restoreReportData("utf-8", tmpdir, filePath);

			// report.jar must sit at the root of the unpacked archive. If it is missing, the
			// restore below fails before any table is written.
			reportPath = tmpdir + File.separator + "report.jar";
			cloger.debug("restore report.jar file path: " + reportPath);

			// true recreates the report's folder path under m_TargetPath; false writes the files
			// directly into it.
			if (m_WithFolder) {
				restoreReportFile("utf-8", m_TargetPath, reportPath);
			} else {
				restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
			}

			cloger.debug("restore: backup folder path: " + tmpdir);

			file = new File(tmpdir);
			// Every top-level entry of the work folder is a candidate dump. File.listFiles
			// guarantees no order, so tables are applied in whatever order the platform returns.
			files = file.listFiles();
			for (int jj = 0; files.length > jj; jj++) {
				path = tmpdir + File.separator + files[jj].getName();
				cloger.debug("Restore Table: " + path);
				cloger.debug("Restore File Length : " + files[jj].length());

				// Empty dump files are skipped entirely.
				if (files[jj].length() > 0) {
					// MTX_REPORT_ENC.sql is decrypted into MTX_REPORT.sql, the encrypted file is
					// deleted, and the table name becomes MTX_REPORT. A plain MTX_REPORT.sql maps
					// directly to that name.
					if (files[jj].getName().indexOf("_ENC.sql") > 0) {
						String decPath = path.replaceAll("_ENC", "");
						m_Crypt.getDecryptFile(path, decPath);
						cloger.debug("Decrypt Path : " + decPath);

						cloger.deleteFile(path);

						name = files[jj].getName().replaceAll("_ENC.sql", "");
						path = decPath;
					} else {
						name = files[jj].getName().replaceAll(".sql", "");
					}
					cloger.debug("NAME = " + name + ", Path = " + path);
					cloger.debug("Execute: NAME = " + name + ", Path = " + path);
					// The table name picks the restore method, and names without a branch, such as
					// report.jar, are ignored. Server and DBMS dumps apply only with cmload.dbms
					// true, and authority dumps only with cmload.auth true.
					if (name.equals("MTX_FOLDER")) {
						this.restoreFolder(path, connect);
					} else if (name.equals("MTX_PROPERTY")) {
						this.restoreProperty(path, connect);
					} else if (name.equals("MTX_REPORT")) {
						// Keeps the last report code from the MTX_REPORT dump. Without that dump
						// it stays null, and the history query below binds null.
						code = this.restoreReport(path, connect);
					} else if (name.equals("MTX_META_D_FIELD")) {
						this.restoreMetaDField(path, connect);
					} else if (name.equals("MTX_META_D_LINK")) {
						this.restoreMetaDLink(path, connect);
					} else if (name.equals("MTX_META_D_TABLE")) {
						this.restoreMetaDTable(path, connect);
					} else if (name.equals("MTX_META_R_FIELD")) {
						this.restoreMetaRField(path, connect);
					} else if (name.equals("MTX_META_REPORT")) {
						this.restoreMetaReport(path, connect);
					} else if (name.equals("MTX_CATS_REPORT")) {
						this.restoreCatsReport(path, connect);
					} else if (name.equals("MTX_CATEGORY")) {
						this.restoreCategory(path, connect);
					} else if (name.equals("MTX_SERVER") && m_Dbms) {
						this.restoreServer(path, connect);
					} else if (name.equals("MTX_DBMS") && m_Dbms) {
						this.restoreDbms(path, connect);
					} else if (name.equals("MTX_AUTHORITY") && m_Auth) {
						this.restoreAuthority(path, connect);
					}
				}
			}

			// CM Import 이력 남기기
			if (m_History) {

				// Counts earlier history rows with the same report code and archive name, to
				// detect a re-import.
				query = "SELECT COUNT(*)" + " " + " FROM MTX_CM_LIST " + " WHERE REPORT_CODE = ? " + " AND FILE_NAME = ? " + "  ";
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, code);
				pstmt.setString(2, cmFileName);

				result = pstmt.executeQuery();

				int cnt = 0;
				if (result.next()) {
					cnt = result.getInt(1);
				}
				result.close();

				// On a re-import, the history copy is renamed with a yyyyMMddHHmmss suffix before
				// .jar, and the recorded name follows. R001.jar becomes R001_ followed by 14
				// digits and .jar, so the file and the record stay distinct.
				if (cnt != 0) {
					// Import 시 동일한 파일이 있을 경우 import된 파일이름 변경
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					String tmpPath = targetPath.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
					cloger.moveFile(targetPath, tmpPath);
					cmFileName = cmFileName.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
				}
				// Pipe-separated history parameter: owner System, client address, a fixed
				// description and the archive name. It is passed to CMHistory.setHistory with the
				// codes w and XI.
				String param = "System|" + m_IPADDR + "|" + "[External system]Configuration Management load file" + "|" + cmFileName;

				history.setHistory(code, param, "w", "XI");
			}

		} catch (SQLException error) {
			// SQL failures and other failures get different fixed messages. The cause appears only
			// in the log.
			ErrorMessage = "CMFile  import report  query  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} catch (Exception e) {
			ErrorMessage = "CMFile  import report  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				// tmpdir is still null when the failure came before it was set. new File(null)
				// then throws inside deletePath, and that exception is swallowed here.
				deletePath(tmpdir);
			} catch (Exception ignored) {
			}
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}

		return "OK";
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Repository Data
	 * @param rootdir 압축해제 대상 경로
	 * @param sourcepath 압축해제를 하려는 파일 경로
	 * </pre>
	 * 
	 * @throws Exception
	 */
	protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
		// Unpacks every entry of the archive at sourcepath into rootdir, keeping entry paths and
		// decoding names with charset. Each target is checked with resolveEntryFile first, and a
		// rejected entry aborts with the fixed repository-data message while files already written
		// stay. Existing files of the same name are overwritten.
		cloger.debug("RestoreReportData start! ");
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;

		File file = null;
		File files = null;

		int len = 0;
		byte array[] = null;

		try {
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, charset, false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				files = resolveEntryFile(rootdir, name);
				if (entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					// A new 512000-byte buffer is allocated for each file entry. The copy runs
					// until the entry's data returns -1.
					array = new byte[512000];
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}

				// The output file is closed after every entry, so at most one file handle is open
				// at a time.
				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ignored) {
				}

				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ignored) {
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			ErrorMessage = "CMFile  repository data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ignored) {
			}
			try {
				if (array != null) {
					array = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Report File
	 * @param rootdir 압축해제 대상 경로
	 * @param sourcepath 압축해제를 하려는 파일 경로
	 * </pre>
	 * 
	 * @throws Exception
	 */
	protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
		// Unpacks an archive into rootdir, keeping its folder layout. The first entry is always
		// created as a folder, even if it is a file entry, so an archive whose first entry is a
		// file gets an empty folder of that name instead of the file. Later directory entries
		// create folders, and file entries are written at their converted path.
		cloger.debug("RestoreReportFile start! ");
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tname = null;
		String name = null;

		File file = null;
		File files = null;
		int len = 0;
		byte array[] = null;

		try {
			cloger.debug("restoreReportFile: sourcepath = " + sourcepath);
			cloger.debug("restoreReportFile: rootdir = " + rootdir);

			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, charset, false);
			int cnt = 0;
			while ((entry = input.getNextZipEntry()) != null) {
				tname = entry.getName();
				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + tname);
				// Both separators become the platform separator before resolving, so entries
				// written on another OS land in the same folders.
				name = tname.replace("\\", File.separator).replace("/", File.separator);

				files = resolveEntryFile(rootdir, name);

				if (cnt == 0 || entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				cnt = cnt + 1;

				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ignored) {
				}

				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ignored) {
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			ErrorMessage = "CMFile  report  restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ignored) {
			}
			try {
				if (array != null) {
					array = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Report File Without Folder
	 * </pre>
	 * 
	 * @param rootdir    - 압축해제 대상 경로
	 * @param sourcepath - 압축해제를 하려는 파일 경로
	 * @throws Exception
	 */
	protected void restoreReportFileWithoutFolder(String charset, String rootdir, String sourcepath) throws Exception {
		// Writes every file entry directly into rootdir without its folder part. The first entry
		// and every directory entry only record subPath, and each later file name has every
		// occurrence of subPath removed. Entries R/ then R/a.mtx give subPath R plus separator,
		// and the file is written as rootdir/a.mtx. A file name not containing the current subPath
		// keeps its relative path, and its folder must already exist for createNewFile to succeed.
		cloger.debug("RestoreReportFileWithoutFolder start! ");
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tname = null;
		String name = null;

		File file = null;
		File files = null;

		int len = 0;
		byte array[] = null;

		String subPath = null;
		String fileName = null;

		try {
			cloger.debug("restoreReportFile: sourcepath = " + sourcepath);
			cloger.debug("restoreReportFile: rootdir = " + rootdir);

			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, charset, false);
			int cnt = 0;
			while ((entry = input.getNextZipEntry()) != null) {
				tname = entry.getName();

				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + tname);
				name = tname.replace("\\", File.separator).replace("/", File.separator);

				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + name);
				// 폴더 항목은 경로만 기억하고, 파일은 그 경로를 뗀 파일명으로 rootdir에 생성
				if (cnt == 0 || entry.isDirectory()) {
					subPath = name;

				} else {
					fileName = name.replace(subPath, "");
					files = resolveEntryFile(rootdir, fileName);
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				cnt = cnt + 1;

				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ignored) {
				}

				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ignored) {
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			ErrorMessage = "CMFile  report  restore(without folder)  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ignored) {
			}
			try {
				if (array != null) {
					array = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Folder
	 * @param path 입력된 파일 경로
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @return int - 실행결과
	 * @throws Exception
	 */
	protected int restoreFolder(String path, Connection connection) throws Exception {
		// Upserts folder rows from a dump file into MTX_FOLDER. For each row, exist counts the
		// rows with that FOLDER_CODE; existing codes join the update batch and new ones the insert
		// batch. Updates keep the dumped CREATE_DATE, while inserts stamp both dates with the run
		// time. All inserts run before all updates, on the caller's connection without commit.
		// Returns the sum of both statements' getUpdateCount values. Failures are rethrown with
		// the fixed folder message.
		cloger.debug("RestoreFolder start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			// One timestamp serves the whole file, so every row of this run gets the same
			// MODIFY_DATE.
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_FOLDER" + " (FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE" + ",FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE)"
					+ " VALUES " + " (?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			query = "UPDATE MTX_FOLDER SET FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?" + ",FOLDER_PATH=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE FOLDER_CODE = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 폴더코드 중복 체크
			query = "SELECT" + "	count(*) CNT" + " FROM" + "	MTX_FOLDER" + " WHERE" + "	FOLDER_CODE = ?" + " ";

			file = new File(path);
			// The whole dump is read into memory: up to len bytes in one read, and if that read is
			// short, one more read into the rest of the array. The size is cast to int.
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// Dump format: rows end with <@r@>, columns are separated by <@t@>, and <@n@> markers
			// are removed before splitting. Bytes are decoded with the platform default charset.
			// String.split drops trailing empty fields, so a row whose last columns are empty
			// yields a shorter array, and reading past its end aborts the whole file.
			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				// Empty pieces between row markers are skipped.
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("FOLDER_CODE: " + cols[0]);
				// A fresh count statement is prepared and closed for every row, so each row costs
				// one extra query.
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				// Field order in the dump: 0 code, 1 name, 2 depth, 3 parent code, 4 sequence, 5
				// path, 6 owner, 7 create date. Depth and sequence go through Util.getFilter with
				// default 0.
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2], 0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4], 0));
					pstmtu.setString(5, cols[5]);
					pstmtu.setString(6, cols[6]);
					pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
					pstmtu.setTimestamp(8, times);
					pstmtu.setString(9, cols[0]);
					pstmtu.addBatch();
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
				}
			}

			// Existence is checked against the database before either batch runs. A code that
			// appears twice in one dump and is absent from the table is therefore queued for
			// insert both times.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception e) {

			ErrorMessage = "CMFile  folder data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);

		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Property
	 * @param path 입력된 파일 경로
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @return int - 실행결과
	 * @throws Exception
	 */
	protected int restoreProperty(String path, Connection connection) throws Exception {
		// Upserts sheet rows into MTX_PROPERTY keyed by REPORT_CODE and SHEET_CODE, with exist
		// choosing update or insert. Fields 0 to 11 follow the insert column list. ATTRIBUTE1 is
		// read from field 13 and the two SQL times and EXEC_TIME from fields 14 to 16, so field 12
		// of the dump is not stored. Inserts stamp both dates with the run time; updates take
		// CREATE_DATE from field 17. Failures are rethrown with the fixed property message.
		cloger.debug("RestoreProperty start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_PROPERTY" + " (REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT "
					+ "   , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE)" + " VALUES "
					+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_PROPERTY" + " SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
					+ "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
					+ "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? " + " WHERE" + "	REPORT_CODE=? " + "  AND" + "	SHEET_CODE=?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 속성코드 중복 체크
			query = "SELECT\tcount(*) CNT FROM\tMTX_PROPERTY WHERE\tREPORT_CODE = ? AND\tSHEET_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			// Same whole-file read and row format as restoreFolder.
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("MTX_PROPERTY: " + cols[0]);
				pstmts = connection.prepareStatement(query);

				// Existence is checked on the report and sheet codes in fields 0 and 1.
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}

				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					pstmtu.setString(3, cols[4]);
					pstmtu.setString(4, cols[5]);
					pstmtu.setString(5, cols[6]);
					pstmtu.setString(6, cols[7]);
					pstmtu.setString(7, cols[8]);
					pstmtu.setString(8, cols[9]);
					pstmtu.setString(9, cols[10]);
					// REPORT_SIZE and EXEC_TIME go through Util.getFilter with default 0. SQL_TEXT
					// and XML_TEXT are bound as plain strings.
					pstmtu.setInt(10, Util.getFilter(cols[11], 0));
					pstmtu.setString(11, cols[13]);
					pstmtu.setTimestamp(12, Util.sqlTimestamp(cols[14]));
					pstmtu.setTimestamp(13, Util.sqlTimestamp(cols[15]));
					pstmtu.setInt(14, Util.getFilter(cols[16], 0));
					pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[17]));
					pstmtu.setTimestamp(16, times);
					pstmtu.setString(17, cols[0]);
					pstmtu.setString(18, cols[1]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setString(5, cols[4]);
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setString(9, cols[8]);
					pstmti.setString(10, cols[9]);
					pstmti.setString(11, cols[10]);
					pstmti.setInt(12, Util.getFilter(cols[11], 0));
					pstmti.setString(13, cols[13]);
					pstmti.setTimestamp(14, Util.sqlTimestamp(cols[14]));
					pstmti.setTimestamp(15, Util.sqlTimestamp(cols[15]));
					pstmti.setInt(16, Util.getFilter(cols[16], 0));
					pstmti.setTimestamp(17, times);
					pstmti.setTimestamp(18, times);

					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception e) {

			ErrorMessage = "CMFile  property data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Report Table
	 * @param path 입력된 파일 경로
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @return String - 마지막으로 처리한 보고서 코드
	 * @throws Exception
	 */
	protected String restoreReport(String path, Connection connection) throws Exception {
		// Upserts report rows into MTX_REPORT keyed by REPORT_CODE. Unlike the other restore
		// methods it returns the REPORT_CODE of the last non-empty row, which importReport uses
		// for the history record; an empty dump returns null. Inserts stamp both dates with the
		// run time, and updates take CREATE_DATE from field 15 and stamp MODIFY_DATE.
		cloger.debug("RestoreReport start! ");
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		String query = null;
		String code = null;

		byte[] arr = null;
		File file = null;
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_REPORT" + " (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ" + ",REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC " + " ,ACCESS_CNT"
					+ ",ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE)" + " VALUES " + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_REPORT" + " SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?" + ",MODULE_CODE=?,REPORT_DESC=? " + " ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?"
					+ ",ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=?" + " WHERE" + "	REPORT_CODE=?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 리포트코드 중복 체크
			query = "SELECT	" + "	count(*) CNT" + " FROM	" + "	MTX_REPORT" + " WHERE	" + "	REPORT_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				// Overwritten on every row, so only the final row's code is returned.
				code = cols[0];
				cloger.debug("REPORT_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setString(2, cols[2]);
					// Integer columns are REPORT_SEQ field 3, REPORT_SIZE field 5, ACCESS_CNT
					// field 8 and EXPECT_TIME field 10. ACCESS_DATE in field 9 goes through
					// Util.sqlTimestamp.
					pstmtu.setInt(3, Util.getFilter(cols[3], 0));
					pstmtu.setString(4, cols[4]);
					pstmtu.setInt(5, Util.getFilter(cols[5], 0));
					pstmtu.setString(6, cols[6]);
					pstmtu.setString(7, cols[7]);
					pstmtu.setInt(8, Util.getFilter(cols[8], 0));
					pstmtu.setTimestamp(9, Util.sqlTimestamp(cols[9]));
					pstmtu.setInt(10, Util.getFilter(cols[10], 0));
					pstmtu.setString(11, cols[11]);
					pstmtu.setString(12, cols[12]);
					pstmtu.setString(13, cols[13]);
					pstmtu.setString(14, cols[14]);
					pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[15]));
					pstmtu.setTimestamp(16, times);
					pstmtu.setString(17, cols[0]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setInt(4, Util.getFilter(cols[3], 0));
					pstmti.setString(5, cols[4]);
					pstmti.setInt(6, Util.getFilter(cols[5], 0));
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setInt(9, Util.getFilter(cols[8], 0));
					pstmti.setTimestamp(10, Util.sqlTimestamp(cols[9]));
					pstmti.setInt(11, Util.getFilter(cols[10], 0));
					pstmti.setString(12, cols[11]);
					pstmti.setString(13, cols[12]);
					pstmti.setString(14, cols[13]);
					pstmti.setString(15, cols[14]);
					pstmti.setTimestamp(16, times);
					pstmti.setTimestamp(17, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			// The combined count is computed, but the method returns the code.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return code;

		} catch (Exception e) {

			ErrorMessage = "CMFile  report data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);

		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts permission rows into MTX_AUTHORITY keyed by the four code columns in fields 0 to 3,
	 * with AUTHORITY_NO from field 4. importReport calls it only when cmload.auth is true. Updates
	 * take CREATE_DATE from field 5 and stamp MODIFY_DATE; inserts stamp both dates with the run
	 * time.
	 */
	protected int restoreAuthority(String path, Connection connection) throws Exception {
		cloger.debug("Restore Authority start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_AUTHORITY" + " (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE" + ",AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)" + " VALUES "
					+ " (?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=?" + " WHERE" + "	AUTH_SUBJECT_CODE=?" + " AND" + "	AUTH_OBJECT_CODE=?" + " AND" + "	SUBJECT_CODE=?"
					+ " AND" + "	OBJECT_CODE=?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 권한 존재 여부 체크
			query = "SELECT " + "	count(*) CNT" + " FROM" + "	MTX_AUTHORITY" + " WHERE" + "	AUTH_SUBJECT_CODE = ?" + " AND" + "	AUTH_OBJECT_CODE = ?" + " AND" + "	SUBJECT_CODE = ?"
					+ " AND" + "	OBJECT_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");

				pstmts = connection.prepareStatement(query);
				// A row counts as existing only when all four subject and object codes match.
				count = this.exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setInt(1, Util.getFilter(cols[4], 0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[5]));
					pstmtu.setTimestamp(3, times);
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);
					pstmtu.setString(6, cols[2]);
					pstmtu.setString(7, cols[3]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setTimestamp(6, times);
					pstmti.setTimestamp(7, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  authority data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Adds server rows to MTX_SERVER only when their SERVER_CODE is absent and never updates
	 * existing servers, so local server settings are kept through an import. Called only with
	 * cmload.dbms true. Returns the insert statement's update count.
	 */
	protected int restoreServer(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreServer start! ");
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		String query = null;

		byte[] arr = null;
		File file = null;
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_SERVER" + " (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE)" + " VALUES " + " (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// 서버코드 중복 체크
			query = "SELECT" + "	count(*) CNT" + " FROM" + "	MTX_SERVER" + " WHERE" + "	SERVER_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("SERVER_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				// Rows already present are skipped without any statement.
				if (count == 0) {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setTimestamp(5, times);
					pstmti.setTimestamp(6, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();

			count = pstmti.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  server data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Adds connection definitions to MTX_DBMS only when DBMS_CODE is absent and leaves existing
	 * ones untouched. Called only with cmload.dbms true. The dump's 29 fields map in order to the
	 * first 29 insert columns, and both dates are stamped with the run time.
	 */
	protected int restoreDbms(String path, Connection connection) throws Exception {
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_DBMS" + " (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID "
					+ " , DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER " + " , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET"
					+ ", CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT " + " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE)" + " VALUES "
					+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "SELECT" + "	count(*) CNT" + " FROM" + "	MTX_DBMS" + " WHERE" + "	DBMS_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("DBMS_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count == 0) {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					// PRODUCT_NO, DRIVER_NO and PROVIDER_NO, plus DBMS_PORT, DBMS_MIN and DBMS_MAX
					// in fields 10, 12 and 13, go through Util.getFilter with default 0.
					pstmti.setInt(4, Util.getFilter(cols[3], 0));
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setInt(6, Util.getFilter(cols[5], 0));
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					// The password field is stored exactly as it appears in the dump.
					pstmti.setString(9, cols[8]);
					pstmti.setString(10, cols[9]);
					pstmti.setInt(11, Util.getFilter(cols[10], 0));
					pstmti.setString(12, cols[11]);
					pstmti.setInt(13, Util.getFilter(cols[12], 0));
					pstmti.setInt(14, Util.getFilter(cols[13], 0));
					pstmti.setString(15, cols[14]);
					pstmti.setString(16, cols[15]);
					pstmti.setString(17, cols[16]);
					pstmti.setString(18, cols[17]);
					pstmti.setString(19, cols[18]);
					pstmti.setString(20, cols[19]);
					pstmti.setString(21, cols[20]);
					pstmti.setString(22, cols[21]);
					pstmti.setString(23, cols[22]);
					pstmti.setString(24, cols[23]);
					pstmti.setString(25, cols[24]);
					pstmti.setString(26, cols[25]);
					pstmti.setString(27, cols[26]);
					pstmti.setString(28, cols[27]);
					pstmti.setString(29, cols[28]);
					pstmti.setTimestamp(30, times);
					pstmti.setTimestamp(31, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();

			count = pstmti.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  dbms data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts field metadata into MTX_META_D_FIELD keyed by report, table and field code in fields
	 * 0 to 2, using the three-key form of exist. It has no date columns, so rows are written as
	 * dumped. Fields 8, 9, 12, 13 and 14 are converted to integers through Util.getFilter.
	 */
	protected int restoreMetaDField(String path, Connection connection) throws Exception {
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

		try {
			query = "INSERT INTO MTX_META_D_FIELD" + " (REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE "
					+ " , FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE " + " , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION)"
					+ " VALUES " + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_FIELD" + " SET PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? "
					+ "  , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? "
					+ "  , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=?" + " WHERE REPORT_CODE=?" + " AND TABLE_CODE = ?" + " AND  FIELD_CODE = ?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT" + " FROM	MTX_META_D_FIELD" + " WHERE	REPORT_CODE = ?" + " AND TABLE_CODE = ?" + " AND  FIELD_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0] + ", TABLE_CODE: " + cols[1] + " , FIELD_CODE: " + cols[2]);
				pstmts = connection.prepareStatement(query);

				count = this.exist(3, cols[0], cols[1], cols[2], null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					// The update binds non-key fields 3 to 19 first and the three keys last,
					// following the SET list and then the WHERE clause.
					pstmtu.setString(1, cols[3]);
					pstmtu.setString(2, cols[4]);
					pstmtu.setString(3, cols[5]);
					pstmtu.setString(4, cols[6]);
					pstmtu.setString(5, cols[7]);
					pstmtu.setInt(6, Util.getFilter(cols[8], 0));
					pstmtu.setInt(7, Util.getFilter(cols[9], 0));
					pstmtu.setString(8, cols[10]);
					pstmtu.setString(9, cols[11]);
					pstmtu.setInt(10, Util.getFilter(cols[12], 0));
					pstmtu.setInt(11, Util.getFilter(cols[13], 0));
					pstmtu.setInt(12, Util.getFilter(cols[14], 0));
					pstmtu.setString(13, cols[15]);
					pstmtu.setString(14, cols[16]);
					pstmtu.setString(15, cols[17]);
					pstmtu.setString(16, cols[18]);
					pstmtu.setString(17, cols[19]);
					pstmtu.setString(18, cols[0]);
					pstmtu.setString(19, cols[1]);
					pstmtu.setString(20, cols[2]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setString(5, cols[4]);
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setInt(9, Util.getFilter(cols[8], 0));
					pstmti.setInt(10, Util.getFilter(cols[9], 0));
					pstmti.setString(11, cols[10]);
					pstmti.setString(12, cols[11]);
					pstmti.setInt(13, Util.getFilter(cols[12], 0));
					pstmti.setInt(14, Util.getFilter(cols[13], 0));
					pstmti.setInt(15, Util.getFilter(cols[14], 0));
					pstmti.setString(16, cols[15]);
					pstmti.setString(17, cols[16]);
					pstmti.setString(18, cols[17]);
					pstmti.setString(19, cols[18]);
					pstmti.setString(20, cols[19]);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  metaDfield data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts join definitions into MTX_META_D_LINK keyed by report and link code. All thirteen
	 * fields are bound as strings, with keys first on insert and last on update.
	 */
	protected int restoreMetaDLink(String path, Connection connection) throws Exception {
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

		try {
			query = "INSERT INTO MTX_META_D_LINK" + " (REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE "
					+ " , FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE)" + " VALUES " + " (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_LINK" + " SET PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=? "
					+ "  , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=?" + " WHERE REPORT_CODE=?" + " AND LINK_CODE = ?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT" + " FROM	MTX_META_D_LINK" + " WHERE	REPORT_CODE = ?" + " AND LINK_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0] + ", LINK_CODE" + cols[1]);
				pstmts = connection.prepareStatement(query);

				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					pstmtu.setString(3, cols[4]);
					pstmtu.setString(4, cols[5]);
					pstmtu.setString(5, cols[6]);
					pstmtu.setString(6, cols[7]);
					pstmtu.setString(7, cols[8]);
					pstmtu.setString(8, cols[9]);
					pstmtu.setString(9, cols[10]);
					pstmtu.setString(10, cols[11]);
					pstmtu.setString(11, cols[12]);
					pstmtu.setString(12, cols[0]);
					pstmtu.setString(13, cols[1]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setString(5, cols[4]);
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setString(9, cols[8]);
					pstmti.setString(10, cols[9]);
					pstmti.setString(11, cols[10]);
					pstmti.setString(12, cols[11]);
					pstmti.setString(13, cols[12]);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  metaDlink data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts table metadata into MTX_META_D_TABLE keyed by report and table code in fields 0 and
	 * 1. Position and size columns are bound as integers through Util.getFilter, and the rest as
	 * strings.
	 */
	protected int restoreMetaDTable(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");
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

		try {
			query = "INSERT INTO MTX_META_D_TABLE" + " (REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
					+ " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED " + " , ALIAS_CUSTOM, DISPLAY_ORDER)" + " VALUES "
					+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_TABLE" + " SET PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
					+ "  , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=? "
					+ "  , ALIAS_CUSTOM=?, DISPLAY_ORDER=?" + " WHERE REPORT_CODE=?" + " AND TABLE_CODE = ?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT" + "	count(*) CNT" + " FROM" + "	MTX_META_D_TABLE" + " WHERE" + "	REPORT_CODE = ?" + " AND TABLE_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0] + ", TABLE_NAME: " + cols[1]);
				pstmts = connection.prepareStatement(query);

				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}

				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					pstmtu.setString(3, cols[4]);
					pstmtu.setString(4, cols[5]);
					pstmtu.setString(5, cols[6]);
					pstmtu.setString(6, cols[7]);
					pstmtu.setString(7, cols[8]);
					pstmtu.setString(8, cols[9]);
					pstmtu.setString(9, cols[10]);
					pstmtu.setInt(10, Util.getFilter(cols[11], 0));
					pstmtu.setInt(11, Util.getFilter(cols[12], 0));
					pstmtu.setInt(12, Util.getFilter(cols[13], 0));
					pstmtu.setInt(13, Util.getFilter(cols[14], 0));
					pstmtu.setString(14, cols[15]);
					pstmtu.setString(15, cols[16]);
					pstmtu.setString(16, cols[17]);
					pstmtu.setString(17, cols[0]);
					pstmtu.setString(18, cols[1]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setString(5, cols[4]);
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setString(9, cols[8]);
					pstmti.setInt(10, Util.getFilter(cols[9], 0));
					pstmti.setInt(11, Util.getFilter(cols[10], 0));
					pstmti.setInt(12, Util.getFilter(cols[11], 0));
					pstmti.setInt(13, Util.getFilter(cols[12], 0));
					pstmti.setString(14, cols[13]);
					pstmti.setString(15, cols[14]);
					pstmti.setString(16, cols[15]);
					pstmti.setString(17, cols[16]);
					pstmti.setString(18, cols[17]);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  metaDtable data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts report field metadata into MTX_META_R_FIELD keyed by report and field code.
	 * GROUP_ORDER in field 11 and FIELD_SEQ in field 15 are integers and the rest are strings,
	 * with keys bound first on insert and last on update.
	 */
	protected int restoreMetaRField(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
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

		try {
			query = "INSERT INTO MTX_META_R_FIELD" + " (REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE " + " "
					+ ", CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ)" + " VALUES "
					+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_R_FIELD" + " SET PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
					+ "  , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=?"
					+ " WHERE REPORT_CODE=?" + " AND FIELD_CODE = ?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT" + " FROM	MTX_META_R_FIELD" + " WHERE	REPORT_CODE = ?" + " AND FIELD_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);

				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					pstmtu.setString(3, cols[4]);
					pstmtu.setString(4, cols[5]);
					pstmtu.setString(5, cols[6]);
					pstmtu.setString(6, cols[7]);
					pstmtu.setString(7, cols[8]);
					pstmtu.setString(8, cols[9]);
					pstmtu.setString(9, cols[10]);
					pstmtu.setInt(10, Util.getFilter(cols[11], 0));
					pstmtu.setString(11, cols[12]);
					pstmtu.setString(12, cols[13]);
					pstmtu.setString(13, cols[14]);
					pstmtu.setInt(14, Util.getFilter(cols[15], 0));
					pstmtu.setString(15, cols[0]);
					pstmtu.setString(16, cols[1]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setString(5, cols[4]);
					pstmti.setString(6, cols[5]);
					pstmti.setString(7, cols[6]);
					pstmti.setString(8, cols[7]);
					pstmti.setString(9, cols[8]);
					pstmti.setString(10, cols[9]);
					pstmti.setString(11, cols[10]);
					pstmti.setInt(12, Util.getFilter(cols[11], 0));
					pstmti.setString(13, cols[12]);
					pstmti.setString(14, cols[13]);
					pstmti.setString(15, cols[14]);
					pstmti.setInt(16, Util.getFilter(cols[15], 0));
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  metaRfield data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Upserts rows into MTX_META_REPORT keyed by REPORT_CODE. Updates copy name, DBMS code and
	 * comments from fields 1 to 3, take CREATE_DATE from field 4 and stamp MODIFY_DATE. Inserts
	 * stamp both dates with the run time.
	 */
	protected int restoreMetaReport(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_META_REPORT" + " (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS "
					+ " , CREATE_DATE , MODIFY_DATE)" + " VALUES " + " (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_REPORT" + " SET REPORT_NAME=? " + " , DBMS_CODE=? " + " , REPORT_COMMENTS=? "
					+ " , CREATE_DATE=? , MODIFY_DATE=?" + " WHERE REPORT_CODE=?" + " ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT" + " FROM	MTX_META_REPORT" + " WHERE	REPORT_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}
				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);

				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) {
					pstmts.close();
				}

				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setString(2, cols[2]);
					pstmtu.setString(3, cols[3]);
					pstmtu.setTimestamp(4, Util.sqlTimestamp(cols[4]));
					pstmtu.setTimestamp(5, times);
					pstmtu.setString(6, cols[0]);

					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					pstmti.setTimestamp(5, times);
					pstmti.setTimestamp(6, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		} catch (Exception e) {

			ErrorMessage = "CMFile  metaReport data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Category
	 * @param path 입력된 파일 경로
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @return int - 실행결과
	 * @throws Exception
	 */
	protected int restoreCategory(String path, Connection connection) throws Exception {
		// Upserts category rows into MTX_CATEGORY keyed by CATS_CODE, with depth in field 2 and
		// sequence in field 4 as integers. Updates keep the dumped CREATE_DATE from field 6;
		// inserts stamp both dates with the run time.
		cloger.debug("RestoreCategory start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_CATEGORY" + " (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE" + ",CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE)" + " VALUES " + " (?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATEGORY SET CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?" + ",OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE CATS_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 카테고리 코드 중복 체크
			query = "SELECT	count(*) CNT" + " FROM	MTX_CATEGORY" + " WHERE	CATS_CODE = ?" + " ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}

				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("CATS_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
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
					pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));
					pstmtu.setTimestamp(7, times);
					pstmtu.setString(8, cols[0]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setString(6, cols[5]);
					pstmti.setTimestamp(7, times);
					pstmti.setTimestamp(8, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception e) {

			ErrorMessage = "CMFile  category data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);

		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process CATS_REPORT
	 * @param path 입력된 파일 경로
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @return int - 실행결과
	 * @throws Exception
	 */
	protected int restoreCatsReport(String path, Connection connection) throws Exception {
		// Upserts category-to-report links in MTX_CATS_REPORT keyed by category and report code.
		// It carries only REPORT_SEQ from field 2 plus dates, and updates take CREATE_DATE from
		// field 3.
		cloger.debug("RestoreCategory start! ");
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
		long time = 0;
		Timestamp times = null;

		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			time = System.currentTimeMillis();
			times = new Timestamp(time);

			query = "INSERT INTO MTX_CATS_REPORT" + " (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE)" + " VALUES " + " (?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATS_REPORT SET REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? WHERE CATS_CODE = ? AND REPORT_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT" + " FROM	MTX_CATS_REPORT" + " WHERE	CATS_CODE = ? " + " AND REPORT_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len - rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			for (int i = 0; rows.length > i; i++) {
				if (Util.isEmpty(rows[i])) {
					continue;
				}

				cols = rows[i].replaceAll("<@n@>", "").split("<@t@>");
				cloger.debug("CATS_CODE: " + cols[0] + ", REPORT_CODE : " + cols[1]);
				pstmts = connection.prepareStatement(query);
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
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setTimestamp(4, times);
					pstmti.setTimestamp(5, times);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception e) {

			ErrorMessage = "CMFile  catsReport data restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);

		} finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Images
	 * @param connect DB Connection
	 * @param cmFilePath SourceFile Path
	 * </pre>
	 * 
	 * @return String - 결과 메세지
	 * @throws Exception
	 */
	protected String restoreImg(Connection connect, String cmFilePath) throws SQLException, Exception {
		// Imports the image part of an archive. It copies m_SrcPath/cmFilePath into m_TempPath and
		// unpacks all of it under m_ReportPath through restoreImages. With cmload.history true, it
		// also reloads repository tables from the files unpacked into <report path>/backup and
		// records a backup row with a copy under <report path>/cm/backup. Returns OK; failures are
		// rethrown with fixed messages.
		cloger.debug("RestoreImg start! ");
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		String fileName = null;
		String sourcepath = null;
		String filePath = null;
		String tmpPath = null;
		String cmFileName = null;

		try {
			String tmp = cmFilePath.replaceAll("\\\\", "/");
			cmFileName = tmp.substring(tmp.lastIndexOf("/") + 1, tmp.length());

			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			sourcepath = m_SrcPath + File.separator + cmFilePath;
			// The staging copy keeps only the file name, so archives with the same name in
			// different subfolders share one staging file.
			filePath = m_TempPath + File.separator + cmFileName;

			cloger.createDirs(m_TempPath);

			cloger.debug("Sourcepath : " + sourcepath + ", TargetPatn : " + filePath);

			cloger.copyFile(sourcepath, filePath);

			// WEB_IMAGES folder restore
			this.restoreImages("utf-8", filePath);

			if (m_History) {
				// restoreRepositoryUpdate commits each table it reloads, so those reloads stay
				// even if the backup bookkeeping below fails.
				this.restoreRepositoryImg(connect);

				query = "SELECT COUNT(*) " + " FROM MTX_CM_BACKUP WHERE FILE_NAME = ? " + " ";
				pstmt = connect.prepareStatement(query);
				// The duplicate check uses m_Object, the name resolved in Initialize, while the
				// stored name comes from cmFilePath.
				pstmt.setString(1, m_Object);

				result = pstmt.executeQuery();

				int cnt = 0;
				if (result.next()) {
					cnt = result.getInt(1);
				}
				result.close();
				pstmt.close();

				// An existing backup with this name makes the copy and the record carry a
				// yyyyMMddHHmmss suffix before .jar. IMG.jar becomes IMG_ followed by 14 digits
				// and .jar.
				if (cnt != 0) {
					// Import 시 동일한 파일이 있을 경우 import된 파일이름 변경
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					tmpPath = m_ReportPath + File.separator + "cm" + File.separator + "backup" + File.separator + cmFileName.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
					fileName = cmFileName.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
				} else {
					tmpPath = m_ReportPath + File.separator + "cm" + File.separator + "backup" + File.separator + cmFileName;
					fileName = cmFileName;
				}

				cloger.copyFile(sourcepath, tmpPath);

				// On an empty table MAX(SEQ) is NULL and getInt returns 0, so the sequence starts
				// at 1.
				query = "SELECT MAX(SEQ)+1 " + " FROM MTX_CM_BACKUP " + " ";

				cloger.core("SQL = " + query);

				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();

				int seq = 0;
				if (result.next()) {
					seq = result.getInt(1);
				}
				if (seq == 0) {
					seq = 1;
				}
				result.close();
				pstmt.close();

				// The backup row holds a fixed description, the run time, owner System, the stored
				// file name, the client address, delete flag N and module type IM.
				query = " INSERT INTO MTX_CM_BACKUP " + " (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE ) " + " VALUES " + " (?,?,?,?,?,?,?,?)";

				pstmt = connect.prepareStatement(query);
				pstmt.setInt(1, seq);
				pstmt.setString(2, "[External system]Configuration Management import images");
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, "System");
				pstmt.setString(5, fileName);
				pstmt.setString(6, m_IPADDR);
				pstmt.setString(7, "N");
				pstmt.setString(8, "IM");

				cloger.core("SQL = " + query);
				pstmt.executeUpdate();
			}
		} catch (SQLException error) {
			ErrorMessage = "CMFile  image  data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} catch (Exception e) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				// restoreRepositoryImg already deletes m_ReportPath/backup. This removes the
				// target path's backup folder, which is the same folder when the target path has
				// its default.
				deletePath(m_TargetPath + File.separator + "backup");
			} catch (Exception ignored) {
			}
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}
		return "OK";
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Image Folder
	 * @param sourcepath - Path
	 * </pre>
	 * 
	 * @throws Exception
	 */
	protected void restoreImages(String charset, String sourcepath) throws Exception {
		// Unpacks every entry of the archive at sourcepath under m_ReportPath, keeping entry
		// paths, and collects directory entry names joined by | in entry order. With
		// XMatrix.WEB_DOUBLEARCH 4 the folders are then pushed by SFTP; a failed transfer is only
		// logged, whereas importReport aborts on a failed archive transfer. Entries that resolve
		// outside m_ReportPath abort with the image-folder message.
		cloger.debug("RestoreImg start! ");
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;

		File file = null;
		File files = null;

		int len = 0;
		byte array[] = null;

		String folders = null;

		try {
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, charset, false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				files = resolveEntryFile(m_ReportPath, name);

				if (entry.isDirectory()) {
					files.mkdirs();

					// Directory entries WEB_IMAGES/ and WEB_IMAGES/a/ give
					// WEB_IMAGES/|WEB_IMAGES/a/. With no directory entries the list stays null.
					if ((folders != null) && !"".equals(folders)) {
						folders = folders + "|" + name;
					} else {
						folders = "" + name;
					}
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}

				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ignored) {
				}

				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ignored) {
				}

				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ignored) {
				}
			}

			if (XMatrix.WEB_DOUBLEARCH == 4) {
				cloger.debug("Target Path = " + m_ReportPath); // 경로
				if (!m_SFtp.doSFtpFolder(m_ReportPath, folders)) {
					cloger.error(m_Message.getMessage("ERR02028"));
				}
			}
		} catch (Exception e) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ignored) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process backup 폴더의 Repository 파일 복원
	 * @param connection 커넥션
	 * </pre>
	 * 
	 * @throws Exception
	 */
	protected void restoreRepositoryImg(Connection connection) throws Exception {
		// Reloads whole repository tables from the files in <report path>/backup. Each file name
		// is used as the table name, and the file content, read into one buffer, goes to
		// restoreRepositoryUpdate, which empties the table and refills it. The backup folder is
		// deleted in the finally block. A missing folder makes listFiles return null and the loop
		// throw, which is rethrown with the image-folder message.
		cloger.debug("RestoreRepositoryImg start! ");
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		File files[] = null;
		byte[] bytes = null;

		int readlen = 0;
		int total = 0;
		String tname = null;
		String path = null;

		try {
			path = m_ReportPath + File.separator + "backup";
			baos = new ByteArrayOutputStream();
			files = new File(path).listFiles();
			for (int i = 0; files.length > i; i++) {
				tname = files[i].getName();

				fis = new FileInputStream(files[i]);
				// Reads up to the file length, and if the first read comes back short, reads once
				// more and appends that as well.
				total = (int) files[i].length();
				bytes = new byte[total];
				readlen = fis.read(bytes);
				baos.write(bytes, 0, readlen);
				if (total != readlen) {
					readlen = fis.read(bytes);
					baos.write(bytes, 0, readlen);
				}

				// File names are used unchanged as table names, so a file MTX_REPORT gives DELETE
				// FROM MTX_REPORT. Any extension becomes part of the name.
				this.restoreRepositoryUpdate(connection, baos, tname);

				try {
					if (fis != null) {
						fis.close();
					}
					fis = null;
				} catch (Exception ignored) {
				}
				try {
					if (bytes != null) {
						bytes = null;
					}
				} catch (Exception ignored) {
				}

				// The buffer is shared across files, so it is cleared after each table.
				if (baos.size() > 0) {
					baos.reset();
				}
			}
		} catch (Exception e) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + e.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				deletePath(path);
			} catch (Exception ignored) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ignored) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ignored) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ignored) {
			}
			try {
				if (bytes != null) {
					bytes = null;
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process Repository File 테이블 데이터 교체
	 * @param connection 커넥션
	 * @param baos ByteArrayOutputStream
	 * @param tname TABLE NAME
	 * </pre>
	 * 
	 * @return int - 적용결과
	 * @throws Exception
	 */
	public int restoreRepositoryUpdate(Connection connection, ByteArrayOutputStream baos, String tname) throws Exception {
		// Empties table tname and refills it from one dump in a single transaction. The part
		// before end-of-schema holds the insert SQL and a type list; the part after it holds the
		// rows. Each value is bound by the type name at its position, and empty values bind SQL
		// NULL. All rows go in one batch. Commits on success; on failure rolls back and rethrows
		// with the fixed repository message. Returns the batch update count, or 1 when there is no
		// data part.
		cloger.debug("CMBackupDAO.restoreRepositoryUpdate start! ");
		PreparedStatement pstmt = null;
		StringReader sr = null;
		ByteArrayInputStream bais = null;

		String[] heads = null;
		String[] param = null;
		String[] type = null;
		String[] rows = null;
		String[] cols = null;

		int updatecount = 0;

		String trunc = null;
		try {
			cloger.debug("restoreRepositoryUpdate: Starting ... table name : " + tname);

			// A schema part INSERT INTO T (A,B) VALUES (?,?)<@r@>string<@t@>int gives the insert
			// statement and the types string and int. A data part x<@t@>1<@r@>y<@t@>2 gives two
			// rows bound as (x, 1) and (y, 2).
			param = baos.toString().trim().split("end-of-schema");
			cloger.debug("restoreRepositoryUpdate: SQL = " + param[0]);
			heads = param[0].trim().split("<@r@>");
			type = heads[1].trim().split("<@t@>");
			cloger.debug("Type Length = " + type.length);

			// A dump with a schema but no rows returns before the DELETE, so the table keeps its
			// current content.
			if ((param.length == 1) || Util.isEmpty(param[1])) {
				return 1;
			}

			// Auto-commit goes off before the DELETE, so the clearing and the reload commit or
			// roll back together.
			if (connection.getAutoCommit()) {
				connection.setAutoCommit(false);
			}

			// Removes every row of the table, not only rows belonging to the imported report.
			trunc = "DELETE FROM " + tname;
			pstmt = connection.prepareStatement(trunc);
			pstmt.executeUpdate();
			pstmt.close();

			pstmt = null;

			// Rows are split on <@r@> without the <@n@> cleanup that the per-table restores apply.
			rows = param[1].split("<@r@>");
			pstmt = connection.prepareStatement(heads[0]);
			for (int i = 0; rows.length > i; i++) {
				cloger.debug("rows[" + i + "] = " + rows[i]);
				// 값이 없을경우 Skip
				if ((rows == null) || Util.isEmpty(rows[i])) {
					continue;
				}

				cols = rows[i].split("<@t@>");
				if (cols != null) {
					cloger.debug("COLS Length = " + cols.length);
					// Binding goes by position: column j uses type[j]. A row with more fields than
					// the type list throws ArrayIndexOutOfBoundsException and rolls back the
					// table. A type name not listed below binds nothing at its position.
					for (int j = 0; cols.length > j; j++) {
						cloger.debug("Seq = " + j + ", Type = " + type[j] + ", Length = " + cols[j].length() + ", Null check = " + Util.isEmptynull(cols[j]) + ", Value = " + cols[j]);
						// STRING
						if ("string".equals(type[j]) || "varchar".equals(type[j]) || "nvarchar".equals(type[j])) {
							// Util.isEmptynull decides which texts are bound as NULL.
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.VARCHAR);
							} else {
								pstmt.setString(j + 1, cols[j]);
							}
						} else if ("char".equals(type[j]) || "nchar".equals(type[j])) {
							// CHAR
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.CHAR);
							} else {
								pstmt.setString(j + 1, cols[j]);
							}
						} else if ("int".equals(type[j]) || "bit".equals(type[j]) || "integer".equals(type[j]) || "smallint".equals(type[j]) || "tinyint".equals(type[j])) {
							// INT
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.INTEGER);
							} else {
								// parseInt on a value such as 1.0 throws NumberFormatException,
								// which rolls back the table.
								pstmt.setInt(j + 1, Integer.parseInt(cols[j]));
							}
						} else if ("null".equals(type[j])) {
							pstmt.setNull(j + 1, Types.NULL);
						} else if ("long".equals(type[j])) {
							// LONG
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.INTEGER);
							} else {
								pstmt.setLong(j + 1, Long.valueOf(cols[j]));
							}
						} else if ("float".equals(type[j])) {
							// FLOAT
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.FLOAT);
							} else {
								pstmt.setFloat(j + 1, Float.valueOf(cols[j]));
							}
						} else if ("double".equals(type[j]) || "real".equals(type[j]) || "decimal".equals(type[j]) || "numeric".equals(type[j])) {
							// DOUBLE
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.INTEGER);
							} else {
								pstmt.setDouble(j + 1, Double.valueOf(cols[j]));
							}
						} else if ("clob".equals(type[j]) || "nclob".equals(type[j])) {
							// CLOB
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.CLOB);
							} else {
								// With XMatrix.DBMS_CLOBCUT on, CLOB text first goes through
								// Util.getCutString with limit 32000 before streaming.
								if (XMatrix.DBMS_CLOBCUT) {
									cols[j] = Util.getCutString(cols[j], 32000);
								}
								sr = new StringReader(cols[j]);
								pstmt.setCharacterStream(j + 1, sr, cols[j].length());
							}
						} else if ("date".equals(type[j])) {
							// DATE
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.DATE);
							} else {
								pstmt.setDate(j + 1, Util.sqlDate(cols[j]));
							}
						} else if ("timestamp".equals(type[j])) {
							// TIMESTAMP
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.TIMESTAMP);
							} else {
								pstmt.setTimestamp(j + 1, Util.sqlTimestamp(cols[j]));
							}
						} else if ("time".equals(type[j])) {
							// TIME
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.TIME);
							} else {
								pstmt.setTime(j + 1, Util.sqlTime(cols[j]));
							}
						} else if ("boolean".equals(type[j])) {
							// BOOLEAN
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.BOOLEAN);
							} else {
								pstmt.setBoolean(j + 1, Boolean.valueOf(cols[j]));
							}
						} else if ("blob".equals(type[j])) {
							// BLOB
							if (Util.isEmptynull(cols[j])) {
								pstmt.setNull(j + 1, Types.BLOB);
							} else {
								// BLOB values are the bytes of the column text in the platform
								// default charset.
								bais = new ByteArrayInputStream(cols[j].getBytes());
								pstmt.setBinaryStream(j + 1, bais, cols[j].length());
							}
						}
					}
					pstmt.addBatch();
				}
			}

			pstmt.executeBatch();

			updatecount = pstmt.getUpdateCount();

			// The connection is shared with the caller, so this commit also commits any earlier
			// uncommitted work on it.
			connection.commit();

			cloger.debug("restoreRepositoryUpdate Ending ...: Rows Size = " + updatecount);

			return updatecount;

		} catch (Exception error) {
			// Rollback errors are ignored so the first failure is what gets reported.
			try {
				connection.rollback();
			} catch (Exception ignored1) {
			}

			ErrorMessage = "CMFile  repository update  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (sr != null) {
					sr.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
			try {
				if (rows != null) {
					rows = null;
				}
				if (cols != null) {
					cols = null;
				}
				if (type != null) {
					type = null;
				}

				// Auto-commit is switched on whenever it is off at this point, including when the
				// caller had it off before the call.
				if (!connection.getAutoCommit()) {
					connection.setAutoCommit(true);
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * Delete Process Report
	 * @param cmFileName CM 파일명
	 * @param connect Connection
	 * </pre>
	 * 
	 * @return String - 결과 메세지
	 * @throws Exception
	 */
	protected String deleteReport(String cmFileName, Connection connect) throws Exception {
		// Removes one report. It derives a file code from cmFileName and maps it to a REPORT_CODE
		// using XMatrix.WEB_CONFIGMGT and WEB_CONFIGMGTLEN. It then reads the report's file path,
		// deletes the report's repository rows, deletes the matching CM archives in <report
		// path>/cm, and last the report file. Rows go before files, on the caller's connection
		// without commit. Returns OK; failures are rethrown with the fixed delete messages.
		cloger.debug("deleteReport start! ");

		PreparedStatement pstmt = null;
		String cmPath = null;
		String filePath = null;
		String tmpdir = null;

		File file = null;
		File files[] = null;

		String name = null;
		String cmFileCode = null;
		String cmReportCode = null;
		String reportPath = null;

		try {
			cloger.debug("File name  = " + cmFileName);

			// cm/RPT_12345678901234.jar becomes cm/RPT.jar and then the file code RPT. Only
			// forward slashes count as folder separators here, and a name without a dot throws.
			name = Util.replacePatternToOther(cmFileName, "[_][0-9]{14}", "", true).trim();

			cmFileCode = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));

			cloger.debug("cmFileCode : " + cmFileCode);

			// WEB_CONFIGMGT(1:코드, 2:이름, 3:설명) 기준으로 보고서 코드 조회
			if (XMatrix.WEB_CONFIGMGT == 1) {
				// Length 0 means an exact match, where rule 1 takes the file code itself as the
				// report code without a query. Any other length uses the prefix search. A
				// WEB_CONFIGMGT value outside 1 to 3 leaves the code null.
				if (XMatrix.WEB_CONFIGMGTLEN == 0) {
					cmReportCode = cmFileCode;
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			} else if (XMatrix.WEB_CONFIGMGT == 2) {
				if (XMatrix.WEB_CONFIGMGTLEN == 0) {
					cmReportCode = this.getReportCode(cmFileCode, connect);
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			} else if (XMatrix.WEB_CONFIGMGT == 3) {
				if (XMatrix.WEB_CONFIGMGTLEN == 0) {
					cmReportCode = this.getReportCode(cmFileCode, connect);
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			}

			cloger.debug("cmReportCode : " + cmReportCode);

			// m_ReportPath가 포함된 전체 경로
			reportPath = this.getReportPath(cmReportCode, connect);

			cloger.debug("reportPath : " + reportPath);

			cloger.debug("Step 1. 해당 보고서 코드 정보로 Repository Data 삭제  ReportCode : " + cmReportCode);
			// Repository rows are removed first, so a later failure while deleting files leaves
			// files without their table entries.
			this.deleteRepositoryData(cmReportCode, connect);

			cmPath = m_ReportPath + File.separator + "cm";
			cloger.debug("Step 2.  해당 코드를 가진 형상파일 삭제 path: " + cmPath);

			file = new File(cmPath);
			files = file.listFiles();

			String tmpFile = "";
			// A missing cm folder makes listFiles return null and this loop throw after the rows
			// are already deleted.
			for (int i = 0; files.length > i; i++) {
				if (files[i].isFile()) {
					filePath = files[i].getAbsoluteFile().getPath();
					// Each file is compared after removing the timestamp suffix and extension, so
					// R001.jar and R001_ followed by 14 digits and .jar both match the code R001.
					tmpFile = Util.replacePatternToOther(filePath, "[_][0-9]{14}", "", true).trim();
					// 형상파일 삭제
					if (cmFileCode.equals(tmpFile.substring(tmpFile.lastIndexOf(File.separatorChar) + 1, tmpFile.lastIndexOf(".")))) {
						cloger.deleteFile(filePath);
					}
				}
			}

			cloger.debug("Step 3. 해당 보고서 코드를 가진 보고서 파일 삭제 path: " + cmPath);

			cloger.debug("reportPath : " + reportPath);

			// Deletes the single report file whose path getReportPath built under m_ReportPath.
			cloger.deleteFile(reportPath);

		} catch (SQLException error) {
			ErrorMessage = "CMFile  delete report  query  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} catch (Exception error) {
			ErrorMessage = "CMFile  delete report  Error   ";
			cloger.error(ErrorMessage + error.getMessage());

			throw new Exception(ErrorMessage);
		} finally {
			try {
				deletePath(tmpdir);
			} catch (Exception ignored) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}

		return "OK";
	}

	/**
	 * 
	 * <pre>
	 * CM 파일 코드(이름/설명)로 보고서 코드 조회
	 * @param cmFileCode CM 파일 코드
	 * @param connect Connection
	 * </pre>
	 * 
	 * @return String - 보고서 코드
	 * @throws Exception
	 */
	private String getReportCode(String cmFileCode, Connection connect) throws Exception {
		// Looks up REPORT_CODE by exact REPORT_NAME when WEB_CONFIGMGT is 2, or by exact
		// REPORT_DESC when it is 3. The query groups by the matched column, so it returns at most
		// one row whose CNT is the number of reports sharing that value. A count above one throws,
		// and no match returns null.
		String code = null;
		String sql = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int cnt = 0;
		String desc = null;

		try {
			if (XMatrix.WEB_CONFIGMGT == 2) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT " + " FROM MTX_REPORT WHERE REPORT_NAME = ? GROUP BY REPORT_NAME " + " ";
				desc = "Name";
			} else if (XMatrix.WEB_CONFIGMGT == 3) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT " + " FROM MTX_REPORT WHERE REPORT_DESC = ? GROUP BY REPORT_DESC " + " ";
				desc = "Descriotion";
			}

			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, cmFileCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				code = rs.getString(1);
				cnt = rs.getInt(2);
			}

			if (cnt > 1) {
				throw new Exception("동일한 " + desc + "을 가진 보고서가 복수 개 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");
			}

		} catch (Exception error) {
			cloger.error("getReportCode Error : " + error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ignored) {
			}
		}

		return code;
	}

	/**
	 * Prefix form of getReportCode: it binds cmFileCode followed by %, so R00 matches R001 and
	 * R002. WEB_CONFIGMGT 1 and 2 both search REPORT_NAME, and 3 searches REPORT_DESC. Results are
	 * grouped by the full column value and only the first group is read. The duplicate error
	 * therefore fires only when that group holds more than one report.
	 */
	private String getReportCodeLen(String cmFileCode, Connection connect) throws Exception {
		String code = null;
		String sql = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int cnt = 0;
		String desc = null;

		try {
			if (XMatrix.WEB_CONFIGMGT == 1) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT " + " FROM MTX_REPORT WHERE REPORT_NAME LIKE ? GROUP BY REPORT_NAME " + " ";
				desc = "Code";
			}
			if (XMatrix.WEB_CONFIGMGT == 2) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT " + " FROM MTX_REPORT WHERE REPORT_NAME LIKE ? GROUP BY REPORT_NAME " + " ";
				desc = "Name";
			} else if (XMatrix.WEB_CONFIGMGT == 3) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT " + " FROM MTX_REPORT WHERE REPORT_DESC LIKE ? GROUP BY REPORT_DESC " + " ";
				desc = "Descriotion";
			}

			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, cmFileCode + "%");
			rs = pstmt.executeQuery();
			if (rs.next()) {
				code = rs.getString(1);
				cnt = rs.getInt(2);
			}

			if (cnt > 1) {
				throw new Exception("동일한 " + desc + "을 가진 보고서가 복수 개 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");
			}

		} catch (Exception error) {
			cloger.error("getReportCode Error : " + error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ignored) {
			}
		}

		return code;
	}

	/**
	 * Builds the report file path as m_ReportPath plus the stored REPORT_PATH with slashes
	 * converted, so fld/R001.mtx becomes <report path>/fld/R001.mtx. With no matching row the null
	 * path makes replace throw, and this is rethrown as a new Exception.
	 */
	private String getReportPath(String cmFileCode, Connection connect) throws Exception {
		String code = null;
		String sql = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			sql = "SELECT REPORT_PATH " + " FROM MTX_REPORT WHERE REPORT_CODE = ? " + " ";

			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, cmFileCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				code = rs.getString(1);
			}
			code = m_ReportPath + File.separator + code.replace("/", File.separator);

		} catch (Exception error) {
			cloger.error("getReportCode Error : " + error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ignored) {
			}
		}

		return code;
	}

	/**
	 * 
	 * <pre>
	 * CM Table 정보로 Repository Data 정보 삭제 Process
	 * @param cmReportCode CM Table 정보
	 * @param connect Connection
	 * </pre>
	 * 
	 * @return void
	 * @throws Exception
	 */
	private void deleteRepositoryData(String cmReportCode, Connection connect) throws SQLException, Exception {
		// Deletes the report's rows from ten tables in the listed order. Every table is matched on
		// REPORT_CODE except MTX_AUTHORITY, where the report is the AUTH_OBJECT_CODE. MTX_FOLDER,
		// MTX_CATEGORY, MTX_SERVER and MTX_DBMS are not touched. An SQLException stops at the
		// failing table, leaves earlier deletes to the caller's transaction, and is rethrown with
		// a fixed message.
		cloger.debug("deleteRepositoryData call ! : " + cmReportCode);
		String sql = null;
		PreparedStatement pstmt = null;
		int cnt = 0;

		String[][] schemas = null;

		try {
			schemas = new String[][] { { "MTX_PROPERTY", "REPORT_CODE" }, { "MTX_REPORT", "REPORT_CODE" },
					{ "MTX_META_D_FIELD", "REPORT_CODE" }, { "MTX_META_D_LINK", "REPORT_CODE" }, { "MTX_META_D_TABLE", "REPORT_CODE" },
					{ "MTX_META_R_FIELD", "REPORT_CODE" }, { "MTX_META_REPORT", "REPORT_CODE" }, { "MTX_AUTHORITY", "AUTH_OBJECT_CODE" }, { "MTX_CATS_REPORT", "REPORT_CODE" },
					{ "MTX_CM_LIST", "REPORT_CODE" } };

			for (int i = 0; i < schemas.length; i++) {
				sql = "DELETE FROM " + schemas[i][0] + " WHERE " + schemas[i][1] + " = ? " + " ";

				cloger.core("Delete Repository data SQL : " + sql);

				// SQL Execute
				pstmt = connect.prepareStatement(sql);

				pstmt.setString(1, cmReportCode);
				cnt = pstmt.executeUpdate();

				cloger.debug(schemas[i][0] + " Delete count : " + cnt);
			}
		} catch (SQLException error) {
			cloger.error("getReportCode Error : " + error.getMessage());
			throw new Exception("보고서 Table data 삭제 중 오류발생 ");
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * IMPORT Process 중복테이블 확인
	 * @param no
	 * @param code1 CODE Field
	 * @param code2 CODE Field
	 * @param code3 CODE Field
	 * @param code4 CODE Field
	 * @param pstmt PreparedStatement
	 * </pre>
	 * 
	 * @return int - 중복테이블 개수
	 * @throws Exception
	 */
	private int exist(int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt) throws Exception {
		// Binds the first no key values to the caller's count query and returns its CNT column. no
		// ranges from 1 to 4 and must equal the query's placeholder count; any other value binds
		// nothing. The caller owns and closes the statement, and only the result set is closed
		// here. Errors are logged and rethrown unchanged.
		cloger.debug("Exist start! ");
		ResultSet result = null;
		int rows = 0;
		try {
			cloger.debug("NO = " + no + ", code1 = |" + code1 + "|, code2 = |" + code2 + "|, code3 = |" + code3 + "|, code4 = |" + code4 + "|");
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
			default:
				break;
			}
			result = pstmt.executeQuery();
			if (result.next()) {
				rows = result.getInt("CNT");
			}
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}
		}
		return rows;
	}

	/**
	 * Maps an archive entry name onto baseDir and rejects it when the canonical target is neither
	 * baseDir nor inside it. With baseDir /data/src, a/b.jar gives /data/src/a/b.jar and ../x
	 * gives /data/x, which is rejected. ../src2/x is also rejected, because the prefix must be
	 * /data/src followed by the separator. The returned File is the non-canonical form.
	 */
	private File resolveEntryFile(String baseDir, String name) throws Exception {
		File target = new File(baseDir, name);
		String basePath = new File(baseDir, ".").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new Exception("Entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * 
	 * <pre>
	 * Path 및 파일 삭제
	 * @param path String
	 * </pre>
	 * 
	 * @return void
	 * @throws Exception
	 */
	protected void deletePath(String path) throws Exception {
		// Deletes the direct children of path and then path itself. Subfolders go to deleteFile,
		// which removes them only when already empty because File.delete does not recurse, so
		// nested content keeps both in place. A path that is not a folder makes listFiles return
		// null and the loop throw, which is printed and rethrown.
		cloger.debug("DeletePath start! ");
		File file = null;
		File files[] = null;

		try {
			file = new File(path);
			files = file.listFiles();

			cloger.debug("deletePath path : " + path);

			for (int i = 0; files.length > i; i++) {
				cloger.debug("deleteFile Path : " + files[i].getAbsoluteFile().getPath());
				if (files[i].isDirectory()) {
					deleteFile(files[i].getAbsoluteFile().getPath());
				}
				files[i].delete();
			}

			// delete path
			file.delete();
		} catch (Exception error) {
			error.printStackTrace();
			throw error;
		}
	}

	/**
	 * 
	 * <pre>
	 * 파일 삭제
	 * @param path String
	 * </pre>
	 * 
	 * @return void
	 * @throws Exception
	 */
	protected void deleteFile(String path) throws Exception {
		// Deletes one file or empty folder when it exists. A file that File.delete cannot remove
		// stays in place without any exception.
		cloger.debug("DeleteFile start! ");
		try {
			File file = null;

			file = new File(path);
			cloger.debug("deleteFile path : " + path);

			if (file.exists()) {
				file.delete();
			}
		} catch (Exception error) {
			error.printStackTrace();
			throw error;
		}
	}
}
