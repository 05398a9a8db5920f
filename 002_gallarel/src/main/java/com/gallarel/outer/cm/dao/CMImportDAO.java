/*
 * Imports configuration-management jar archives into the report repository: it unpacks archives,
 * writes report files to disk and upserts repository tables from delimited data files inside them.
 * The constructors load the matrix.cmload bundle through Initialize and setValue, which settle the
 * shared path fields (source, temp, target, report) that every later method reads. importReport
 * with a connection expects the archive under the source tmp folder, where extractSingleFile
 * copies it, and dispatches each unpacked data file to the restore method for its table.
 * restoreImg handles image archives and table backups, and deleteReport removes a report's rows
 * and files. Failures are logged, kept in ErrorMessage and rethrown as an Exception with a short
 * preset text.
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
 * Holds per-import state in instance fields, so each instance serves one archive, while the static
 * bundle, logger, message lookup and transfer helper are shared by every instance in the process.
 */
public class CMImportDAO {

	/**
	 * Text of the most recent failure; each catch block overwrites it before rethrowing, and
	 * Initialize stores it instead of throwing, so a failed construction shows up only here.
	 */
	protected String               ErrorMessage = null;
	/**
	 * Shared by all instances; besides logging it carries out the directory creation, copies,
	 * moves and file deletions used throughout this class.
	 */
	protected static CLoger        cloger       = new CLoger();
	/**
	 * Supplies the default connection that Initialize opens only under the T folder rule; that
	 * connection is closed in Initialize's finally block.
	 */
	protected Generator            m_Generator  = new Generator();
	
	/**
	 * Archive name to import; trimmed by the constructors, given a .jar suffix by Initialize, and
	 * under the T folder rule replaced by the name looked up in MTX_REPORT.
	 */
	protected String  m_Object      = null;

	/**
	 * Load type read from cmload.sid; 0 becomes 300, and 301 makes the extract methods strip an
	 * underscore followed by 14 digits from entry names.
	 */
	protected int     m_SID         = 0;
	/**
	 * Client address written into the history parameter and the MTX_CM_BACKUP row.
	 */
	protected String  m_IPADDR      = null;

	/**
	 * Folder that holds the archives; checkImageFileYN, the extract methods and restoreImg resolve
	 * archive paths against it, and importReport reads from its tmp subfolder.
	 */
	protected String  m_SrcPath     = null;
	/**
	 * Report root taken from XMatrix.PATH_REPORTPATH, or the target path when that is empty; the
	 * cm history copies, the backup folder and extracted images live under it.
	 */
	protected String  m_ReportPath  = null;
	/**
	 * Folder receiving the report files from report.jar; it falls back to the report path when
	 * cmload.targetpath is not set.
	 */
	protected String  m_TargetPath  = null;
	/**
	 * Work area for per-import folders; defaults to the source path plus tmp, the same folder
	 * extractSingleFile copies into.
	 */
	protected String  m_TempPath    = null;
	protected String  m_CmPath      = null;
	/**
	 * When true, report.jar entries keep their folder layout; when false,
	 * restoreReportFileWithoutFolder writes files flat into the target folder.
	 */
	protected boolean m_WithFolder  = true;
	/**
	 * m_Auth and m_Dbms gate optional restores in importReport: the MTX_AUTHORITY file is applied
	 * only with m_Auth, the MTX_SERVER and MTX_DBMS files only with m_Dbms.
	 */
	protected boolean m_Auth        = false;
	protected boolean m_Dbms        = false;
	/**
	 * When true, importReport keeps a copy under report/cm and writes a history entry, and
	 * restoreImg restores table backups and records an MTX_CM_BACKUP row.
	 */
	protected boolean m_History     = false;
	/**
	 * Defaults to XMatrix.PATH_DOWNLOADURL with Download replaced by Agent.
	 */
	protected String  m_URL         = null;
	/**
	 * Defaults to UTF-8 when cmload.charset is absent.
	 */
	protected String  m_CharSet     = null;
	/**
	 * Full path of the archive: source path, separator, then the object name after its .jar suffix
	 * is settled.
	 */
	protected String  m_DstrbFilePath     = null;

	/**
	 * Decrypts data files whose names contain _ENC.sql into plain files before they are restored.
	 */
	protected Crypt   m_Crypt       = new Crypt();
	static FtpMessage m_Ftp         = new FtpMessage();
	/**
	 * Performs the FTP and SFTP transfers chosen by XMatrix.WEB_DOUBLEARCH values 3 and 4, and the
	 * folder transfer in restoreImages.
	 */
	static CMUtil 	 m_SFtp        = new CMUtil();
	/**
	 * Looks up the message text returned or thrown for codes such as ERR02044 and ERR02028.
	 */
	static Message    m_Message     = new Message();

	protected String  rtnMessage    = "";

	/**
	 * Export root; defaults to XMatrix.PATH_REPORTPATH and becomes the source path under the D
	 * rule when no source path is configured.
	 */
	protected String  m_ExpPath       = null;
	/**
	 * Which MTX_REPORT column names the archive under the T rule: 1 code, 2 name, 3 description; 0
	 * inherits XMatrix.WEB_CONFIGMGT.
	 */
	protected int     m_ExpNameRule   = 0;
	/**
	 * Folder rule: D (the default) reads from the export root, T looks the folder up in the
	 * database.
	 */
	protected String  m_ExpFolderRule = null;
	/**
	 * Count of leading characters of the file name used as the folder lookup key under the T rule;
	 * defaults to 3.
	 */
	protected int     m_ExpFolderName = 0;
	/**
	 * Pipe-separated table, key column and result column for the folder lookup; defaults to
	 * MTX_REPORT, REPORT_CODE and FOLDER_CODE.
	 */
	protected String  m_ExtFolderSchema = null;
	protected String  m_ExpFolderPath   = null;
	/**
	 * Resource path prefix from the three-argument constructor; Initialize rewrites it into
	 * bundle-name form and then keeps that form.
	 */
	protected String  m_RealPath    = null;
	protected String  m_ReportInfoPath  = null;
	/**
	 * Entry name of the last report entry handled by the restoreReportFile methods, with platform
	 * separators.
	 */
	protected String  m_ReportFullPath  = null;

	/**
	 * Static, so each new instance reloads the bundle and replaces the one seen by every other
	 * instance.
	 */
	protected static ResourceBundle m_Cmload    = null;
	
	/**
	 * @param String objectName
	 * @param String ipAddr
	 */
	public CMImportDAO(String objectName, String ipAddr) {
		// A null name passes through untrimmed; Initialize then throws at its .jar check and
		// records the message in ErrorMessage.
		if(objectName != null) {
			objectName = objectName.trim();
		}
		m_Object = objectName;
		m_IPADDR = ipAddr;
		// Initialize runs last because it reads m_Object and may replace it with the looked-up
		// name.
		Initialize();
	}

	/**
	 * @param String objectName
	 * @param String ipAddr
	 * @param String realPath 
	 */
	public CMImportDAO(String objectName, String ipAddr, String realPath) {
		if(objectName != null) {
			objectName = objectName.trim();
		}
		m_Object = objectName;
		m_IPADDR = ipAddr;
		// Must be set before Initialize, which turns it into the bundle prefix.
		m_RealPath = realPath;
		Initialize();
	}
	
	/**
	 * Loads the cmload configuration and resolves the source, target and temp paths.
	 * Errors are logged and kept in ErrorMessage.
	 */
	private void Initialize() {

		// Steps run in order: read the bundle, apply defaults, resolve the source folder by folder
		// rule, then derive the archive path and temp folder; any exception stops the remaining
		// steps and leaves later fields at their prior values.
		cloger.debug("CMImportDAO.initialize ");
		
		Enumeration<String> enums   = null;
		String             keys     = null;			//Key
		String             value    = null;			//Value
		String             temp     = null;			//Temporary resources Format has a value of "Value ## COMMENT".
		
		Connection           connect  = null;
		PreparedStatement    pstmt    = null;
		ResultSet            rs        = null;
		String  query         = null;

		try {

			// Configuration file load
			if(!Util.isEmpty(m_RealPath)) {
				// Turns a folder path into a bundle prefix: conf/app becomes conf.app., so the
				// bundle loaded is conf.app.matrix.cmload; with no prefix it is plain
				// matrix.cmload.
				m_RealPath = m_RealPath.replace("/", ".")+".";
			} else {
				m_RealPath = "";
			}
			// getBundle throws MissingResourceException when no such bundle exists; the catch
			// below records it and every path field stays null.
			m_Cmload = ResourceBundle.getBundle(m_RealPath+"matrix.cmload");		
			
			enums = m_Cmload.getKeys();
			while (enums.hasMoreElements()) {
				temp = enums.nextElement();
				// Keys containing ## are treated as commented out and skipped.
				if(Util.isEmpty(temp) || temp.indexOf("##") >= 0) {
					continue;
				}
				// Keys are trimmed and lowercased so setValue can match them against its lowercase
				// names; the same lowercased key is then used for the lookup.
				keys = temp.trim().toLowerCase();
				if(Util.isEmpty(keys)) continue;

				temp = m_Cmload.getString(keys);

				// Values take the form value ## comment: the text up to one character before ## is
				// kept, quotes are removed and the result trimmed, so "/data" ## src yields /data.
				if(temp.indexOf("##") >= 0) {
					value = temp.substring(0, (temp.indexOf("##") - 1)).replaceAll("\"", "").trim();
				} else {
					value = temp.replaceAll("\"", "").trim();
				}

				// Empty values are skipped, so the defaults applied below take effect for them.
				if(Util.isEmpty(value)) continue;

				//Setting value
				setValue(keys, value);
			}
	
			// 300 is the load type used when cmload.sid is absent or 0.
			if(m_SID == 0) {
				m_SID = 300;
			}
			
			// A configured XMatrix report path wins over the target path; when both are absent
			// both fields stay null and later paths contain the text null.
			if(Util.isEmptynull(XMatrix.PATH_REPORTPATH)) {
				m_ReportPath = m_TargetPath;
			} else {
				m_ReportPath = XMatrix.PATH_REPORTPATH;
			}
			
			// The target path falls back to the report path, so report files land under the report
			// root when cmload.targetpath is absent.
			if(m_TargetPath == null) {
				m_TargetPath = m_ReportPath;
			}

			if(Util.isEmpty(m_URL)) {
				m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download","Agent");
			}
			
			if(m_CharSet == null) {
				m_CharSet = "UTF-8";
			}
			
			// A name rule of 0 inherits XMatrix.WEB_CONFIGMGT, so the export and delete sides use
			// the same column choice unless cmexport.namerule overrides it.
			if(m_ExpNameRule == 0) m_ExpNameRule = XMatrix.WEB_CONFIGMGT;

			if(Util.isEmptynull(m_ExpPath)) {
				m_ExpPath = XMatrix.PATH_REPORTPATH;
			}
			if(Util.isEmptynull(m_ExpFolderRule)) {
				m_ExpFolderRule = "D";
			}
			if(m_ExpFolderName == 0) {
				m_ExpFolderName = 3;
			}
			if(Util.isEmptynull(m_ExtFolderSchema)) {
				if(Util.isEmpty(m_ExpFolderRule)) {
					throw new Exception("Folder information table define!");
				}
				m_ExtFolderSchema   = "MTX_REPORT|REPORT_CODE|FOLDER_CODE";
			}
			
			String    tmpCode    = null;
			// tmpCode is the archive name without .jar and is matched against code, name and
			// description alike; a null object name throws here and the catch records it.
			if(this.m_Object.indexOf(".jar") > 0) {
				tmpCode = this.m_Object.replace(".jar", "");
			} else {
				tmpCode = this.m_Object;
			}
			String    fileName   = null;
			// Rule D with no configured source path reads archives from the export root; a
			// configured source path is kept unchanged.
			if(m_ExpFolderRule.equals("D") && Util.isEmpty(m_SrcPath)) {
				m_SrcPath       = m_ExpPath;
			} else if (m_ExpFolderRule.equals("T")) {
				// The same name is tried against code, name and description, and m_ExpNameRule
				// picks which of the three returned columns becomes the file name.
				query = 
					"SELECT\t" +
					"a10.REPORT_CODE, a10.REPORT_NAME, a10.REPORT_DESC " +
					"  FROM	MTX_REPORT a10 " +
					" WHERE a10.REPORT_CODE  = ? " +
					"    OR a10.REPORT_NAME  = ? " +
					"    OR a10.REPORT_DESC  = ? ";
					
				// This connection serves both lookups below and is closed in the finally block.
				connect = m_Generator.getConnectionDefault();
				pstmt   = connect.prepareStatement(query);
				pstmt.setString(1, tmpCode);
				pstmt.setString(2, tmpCode);
				pstmt.setString(3, tmpCode);
				rs = pstmt.executeQuery();
				
				// Only the first matching row is read; with no match, or a name rule outside 1 to
				// 3, the file name falls back to tmpCode.
				if(rs.next()) {
					if(m_ExpNameRule == 1) {
						fileName   = rs.getString(1);
					} else if(m_ExpNameRule == 2) {
						fileName   = rs.getString(2);
					} else if(m_ExpNameRule == 3) {
						fileName   = rs.getString(3);
					}
				}
				
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
				
				if(Util.isEmpty(fileName)) fileName = tmpCode;
				
				String[] args;
				
				//Report folder path or name information confirm 
				//Extract configuration manage folder code and names
				if(Util.isEmpty(m_ExtFolderSchema)) {
					throw new Exception("Folder path infomation Table schema undefined");
				} else {
					// The first m_ExpFolderName characters form the folder key: with the default
					// 3, ABC123 gives ABC. A shorter name throws StringIndexOutOfBoundsException,
					// which the outer catch records.
					String fldTmp =  fileName.substring(0, m_ExpFolderName);
					cloger.debug("fldTmp "+fldTmp);
					// The schema parts are placed into the SQL text: index 0 is the table, 1 the
					// key column, 2 the selected column, giving SELECT FOLDER_CODE FROM MTX_REPORT
					// WHERE REPORT_CODE = ? with the default schema.
					args = m_ExtFolderSchema.split("\\|");
					query =	
						"SELECT	" + args[2] + " " +
						"  FROM	" + args[0] + 
						" WHERE " + args[1] + " = ? ";
					cloger.core("Folder Name info  SQL : "+query);

					//Get folder names
					try {
		
						pstmt   = connect.prepareStatement(query);
						pstmt.setString(1, fldTmp);
						rs = pstmt.executeQuery();
						
						// The found folder is appended to the configured source path, or to the
						// export root when none is configured; with no row the source path becomes
						// the export root.
						if(rs.next()) {
							if(Util.isEmpty(m_SrcPath)) {
								m_SrcPath =  m_ExpPath + File.separator + rs.getString(1);
							} else {
								m_SrcPath = m_SrcPath + File.separator + rs.getString(1);
							}
						} else {
							if(Util.isEmpty(m_SrcPath)) {
								m_SrcPath =  m_ExpPath;
							}								 
						}
			
						rs.close();
						rs = null;
						pstmt.close();
						pstmt = null;						

					} catch (Exception e) {
						// A failed folder query is logged and noted in ErrorMessage but does not
						// stop Initialize, so the source path keeps whatever value it had.
						cloger.info("Import Error   Folder path infomation Table not found");
						ErrorMessage = "Folder path infomation Table not found";
					}
				}

				//Create folders
				cloger.createDirs(m_ExpFolderPath);
				
				//File name setting
				cloger.debug("m_ExpFolderPath "+m_ExpFolderPath);
				// The looked-up name replaces m_Object, so the archive path built below uses it
				// instead of the name passed to the constructor.
				fileName = fileName + ".jar";
				m_Object = fileName; 
			} else if (Util.isEmpty(m_ExpFolderRule) && !Util.isEmpty(m_ExpPath)) {
				m_SrcPath = m_ExpPath;				
			} else if (Util.isEmpty(m_SrcPath)) {
				m_SrcPath = m_ReportPath + File.separator +"cm"+ File.separator +"upload"+ File.separator +"src";
			}
			
			// An index below 1 appends .jar: R001 becomes R001.jar while R001.jar stays, and a
			// name beginning with .jar also receives the suffix.
			if (m_Object.indexOf(".jar") < 1) {
				m_Object = m_Object+".jar";
			}
			
			m_DstrbFilePath = m_SrcPath+File.separator+m_Object;
			
			// The default temp folder is the same source tmp folder used by extractSingleFile and
			// importReport.
			if(m_TempPath == null) {
				m_TempPath = m_SrcPath + File.separator + "tmp";
			}
			
			// The settings dump is written only when XMatrix.DEBUG is above 2.
			if(XMatrix.DEBUG > 2) {
				cloger.debug("Starting  initialize .. ");
				cloger.debug("Configuration Load type = "+m_SID);
				cloger.debug("Report Path = "+m_ReportPath);
				cloger.debug("Source file Path = "+m_SrcPath);
				cloger.debug("Target Path = "+m_TargetPath);
				cloger.debug("Distribution file  Path = "+m_DstrbFilePath);
				cloger.debug("Folder path contain = "+m_WithFolder);
				cloger.debug("Authority Information = "+m_Auth);
				cloger.debug("DB Connection Information = "+m_Dbms);
				cloger.debug("Configuration Management history = "+m_History);
				cloger.debug("URL Connection = "+m_URL);
				cloger.debug("URL CharacterSet Encofing = "+m_CharSet);
				cloger.debug("Export default path = "+m_ExpPath);
				cloger.debug("Export namming rule = "+m_ExpNameRule);
				cloger.debug("Export folder path = "+m_ExpFolderRule);
				cloger.debug("Export folder name = "+m_ExpFolderName);
				cloger.debug("Export Schema table,column  = "+m_ExtFolderSchema);
				cloger.debug("Report file information path  = "+m_ReportInfoPath);
			}		
		} catch(Exception e) {
			cloger.debug("Configuration manager file ImportDAO Initialize Error   "+e.getMessage());
			ErrorMessage = e.getMessage();
			cloger.error(e);
		} finally {
			// Closing in finally releases the folder-lookup connection even when a query fails
			// partway.
			try {if (rs != null) rs.close();    }catch(Exception ex){rs=null;}
			try {if (pstmt != null) pstmt.close();    }catch(Exception ex){pstmt=null;}
			try {if (connect != null) connect.close();    }catch(Exception ex){connect=null;}
		}
	}
	
	/**
	 * @param String key
	 * @param String value
	 */
	protected void setValue(String keys, String value) {
		// Keys arrive trimmed and lowercased from Initialize; keys not listed here are ignored.
		if("cmload.sid".equals(keys)) {
			// The numeric keys go through Integer.parseInt, so a non-numeric sid, namerule or
			// fldname throws NumberFormatException, which ends the bundle loop and is recorded by
			// Initialize.
			m_SID = Integer.parseInt(value);
		} else if("cmload.srcpath".equals(keys)) {
			m_SrcPath = value;
		} else if("cmload.targetpath".equals(keys)) {
			m_TargetPath = value;
		} else if("cmload.folder".equals(keys)) {
			// Boolean.valueOf yields true only for the text true in any letter case, so any other
			// value turns the flag off, including the folder flag whose default is true.
			m_WithFolder = Boolean.valueOf(Util.ifnull(value,"true"));
		} else if("cmload.auth".equals(keys)) {
			m_Auth = Boolean.valueOf(Util.ifnull(value,"false"));
		} else if("cmload.dbms".equals(keys)) {
			m_Dbms = Boolean.valueOf(Util.ifnull(value,"false"));
		} else if("cmload.history".equals(keys)) {
			m_History = Boolean.valueOf(Util.ifnull(value,"false"));
		} else if("cmload.url".equals(keys)) {
			m_URL = value;
		} else if("cmload.charset".equals(keys)) {
			m_CharSet = value;
		} else if("cmload.reportinfopath".equals(keys)) {
			m_ReportInfoPath = value;
		} else if("cmexport.path".equals(keys)) {
			m_ExpPath = value;
		} else if("cmexport.namerule".equals(keys)) {
			m_ExpNameRule = Integer.parseInt(value);
		} else if("cmexport.fldrule".equals(keys)) {
			m_ExpFolderRule = value;
		} else if("cmexport.fldname".equals(keys)) {
			m_ExpFolderName = Integer.parseInt(value);
		} else if("cmexport.fldschema".equals(keys)) {
			m_ExtFolderSchema = value;
		}
	}

	/**
	 * @param String cmFilePath
	 * @exception  Exception 
	 * checkImageFileYN
	 */
	public boolean checkImageFileYN(String cmFilePath) throws Exception {
		// Scans the archive only; nothing is extracted, and the result depends on directory
		// entries alone.
		cloger.debug("CMLoadDAO.checkImageFileYN start! ");
		boolean checkImage = false;
		ZipArchiveInputStream input     = null;
		ZipArchiveEntry       entry     = null;
		InputStream           is        = null;
		String                name      = null;		
		String                sourcepath= null;
		File                  file      = null;
	
		try {
			//Starting the image file  search and inspection 
			//Caution) export jar file has jar content check 			
			cloger.debug("cmFilePath :  "+cmFilePath);
			// Both slash styles are turned into the platform separator before the path is joined
			// to the source folder, so dir\a.jar and dir/a.jar name the same file.
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			cloger.debug("[CMIMPORT] jar file Source path : "+sourcepath);
			
			file = new File(sourcepath);
			// An absent archive fails before any stream is opened, with a dedicated message.
			if (!file.exists()){
				throw new Exception("Source File not found");
			}
			is = new FileInputStream(file);
			// Entries are read in sequence with UTF-8 names; the third argument turns off the use
			// of Unicode extra fields for names.
			input = new ZipArchiveInputStream(is,"utf-8", false);
						
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();
				// Only a directory entry named WEB_IMAGES at the archive root counts, in either
				// slash form or bare; the loop stops at the first one.
				if(entry.isDirectory() && (name.equals("WEB_IMAGES/") || name.equals("WEB_IMAGES\\") || name.equals("WEB_IMAGES"))) {
					checkImage = true;
					break;
				}
			}
			// False when the archive has no such directory entry.
			return checkImage;	
		} catch(Exception error) {
			ErrorMessage = "[CMIMPORT] CMFile image folder check  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			cloger.debug(ErrorMessage + error.getMessage());
			// The underlying message is passed on, whereas the sibling methods rethrow only their
			// preset text.
			throw new Exception(error.getMessage());
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
		}
	}

	/**
	 *  checkMultiFileYN
	 */
	public boolean checkMultiFileYN(String cmFilePath) throws Exception {
		// Unlike checkImageFileYN there is no existence check; an absent archive makes
		// FileInputStream throw, reported as the multi file error.
		cloger.debug("CMLoadDAO.checkMultiFileYN start! ");
		boolean checkMulti = false;
		ZipArchiveInputStream input     = null;
		ZipArchiveEntry       entry     = null;
		InputStream           is        = null;
		String                name      = null;		
		String                sourcepath= null;
		File                  file      = null;
	
		try {
			//A directory entry (e.g. tmp) in the jar marks a multi file archive
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			cloger.debug("sourcepath : "+sourcepath);
			
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,"utf-8", false);
						
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();
				// The flag is set by any directory entry, or by an entry named exactly tmp, tmp/
				// or tmp\; reading continues after a match, so the whole archive is scanned.
				if((entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp"))) {
					checkMulti = true;
				}
			}
			cloger.debug("checkMulti,  MultiFile ? : "+checkMulti);
			// False only when the archive holds plain file entries and none is named tmp.
			return checkMulti;
		} catch(Exception error) {
			ErrorMessage = "CMFile multi file  check  Error   ";
			cloger.error(ErrorMessage + error.getMessage());
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null) file = null;} catch (Exception ex) {}
		}
	}
	

	/**
	 *  extract Multi file
	 */
	public String extractMultiFile(String cmFilePath) throws Exception {
		cloger.debug("ExtractMultiFile,  cmFilePath to tmp path ");
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                name        = null;		
		String                sourcepath  = null;
		String                tmpFile     = null;
		File                  file        = null;
		File                  files       = null;
		
		int		                 len         = 0;
		byte[]                array       = null;
		String                names       = "";
		try {

			// Extracts straight into the source folder, so entries laid out under tmp/ land in the
			// same tmp folder that importReport reads from.
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,"utf-8", false);
						
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();
				// resolveEntry places each entry under the source folder and throws for names that
				// resolve outside it, such as ../x, which aborts the whole extract.
				files = resolveEntry(m_SrcPath, name);

				// Directory entries are created; an entry named tmp is handled as a directory too,
				// so no file of that name is written.
				if((entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp"))) {
					files.mkdirs();
				} else {
					// createNewFile leaves an existing file in place, and the stream opened next
					// truncates it, so a repeated extract overwrites earlier content.
					files.createNewFile();
					fos   = new FileOutputStream(files);
					// A 512000-byte buffer per file entry; read returns -1 at the end of the
					// current entry, which ends the copy loop.
					array = new byte[512000];

					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
					
					//Updating the managed name of the repository
					if(this.m_SID == 301) {
						tmpFile = Util.replacePatternToOther(name, "[_][0-9]{14}", "", true).trim();
					} else {
						tmpFile = name.trim();
					}
					
					// The file stream is closed before the move below so the file is no longer
					// held open.
					try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
					try {if (array != null) array = null;} catch (Exception ex) {}
					
					cloger.debug("sourcepath ::: "+m_SrcPath+File.separator+name);
					cloger.debug("targetpath ::: "+m_SrcPath+File.separator+tmpFile);

					if(this.m_SID == 301) {
						// The stripped name is checked against the source folder before the move;
						// only the check matters, its result is not kept.
						resolveEntry(m_SrcPath, tmpFile);
						cloger.moveFile(m_SrcPath+File.separator+name, m_SrcPath+File.separator+tmpFile);
					}
					
					// The returned names drop the tmp folder prefix, so tmp/R001.sql is reported
					// as R001.sql.
					tmpFile = tmpFile.replace("tmp\\", "").replace("tmp/", "");
					// A pipe is inserted once names holds more than one character: a.sql then
					// b.sql gives a.sql|b.sql.
					if(names.length() > 1) {
						names += "|";
					}
					names += tmpFile;					
				}
				try {if (files != null)  files = null;} catch (Exception ex) {}
			}
			// An empty string when the archive holds only directories.
			return names;
		} catch(Exception error) {
			ErrorMessage = "CMFile  multi file  extract Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
			try {if (array != null) array = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
		}
	}

	/**
	 *  extract Single file
	 */
	public String extractSingleFile(String cmFilePath) throws Exception {
		cloger.debug("ExtractSingleFile,  cmFilePath to tmp path ");
		String                fileName    = null;
		String                tmpPath     = null;
		String                tmpFile     = null;
		
		try {
			String tmp = cmFilePath;
			tmp = tmp.replaceAll("\\\\", "/");
			// The file name is the part after the last slash of either style: dir\sub\R001.jar
			// gives R001.jar.
			fileName = tmp.substring(tmp.lastIndexOf("/")+1,tmp.length());
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			
			// The copy goes to the source tmp folder, the place importReport with a connection
			// reads archives from.
			tmpPath = m_SrcPath + File.separator + "tmp";
			cloger.createDirs(tmpPath);

			//Updating the managed name of the repository
			if(this.m_SID == 301) {
				// Load type 301 drops the stamp, so R001_12345678901234.jar is copied as R001.jar.
				tmpFile = Util.replacePatternToOther(fileName, "[_][0-9]{14}", "", true).trim();
			} else {
				tmpFile = fileName.trim();
			}
			
			cloger.copyFile(m_SrcPath + File.separator + cmFilePath, tmpPath + File.separator + tmpFile);
			// Returns the name the copy received, which may differ from the input file name by the
			// stripped stamp.
			return tmpFile;
		} catch(Exception error) {
			ErrorMessage = "CMFile  single file  extract Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			// Any failure, including a failed copy, is reported only by the preset single file
			// text.
			throw new Exception(ErrorMessage);
		}
	}
	
	/**
	 * @param String cmfileName    Configuration Management jar file name
	 * @exception  Exception     File search, I / O Exception error
	 * importReport
	 */
	protected boolean importReport(String cmfileName) throws Exception {
		cloger.debug("ImportReport start! fileName : "+cmfileName);
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                name        = null;		
		File                  file        = null;
		File                  files       = null;
		int		                 len         = 0;
		byte[]                array       = null;
		String                rootPath    = null;
		String                filePath    = null;
		String                tmpdir      = null;
		String                reportPath  = null;
		String                fileCode    = null;
		
		try {
			
			// Reads the archive from the temp folder and unpacks it into a work folder named after
			// the file without its extension, for example m_TempPath/R001 for R001.jar.
			rootPath = this.m_TempPath;
			cloger.debug("Root Path : "+rootPath);
			filePath = rootPath + File.separator + cmfileName;
			cloger.debug("filePath Path : "+filePath);
			// With no dot in the name lastIndexOf gives -1 and substring throws, reported as the
			// import error.
			fileCode = cmfileName.substring(0, cmfileName.lastIndexOf("."));
			
			String workFolder  = fileCode;
			tmpdir = this.m_TempPath + File.separator + workFolder;
			cloger.createDirs(tmpdir);
			cloger.debug("restoreReportFile: rootPath = "+tmpdir+", sourcepath = "+filePath);
			
			file = new File(filePath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,"utf-8", false);
			
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();

				// Each entry is checked by resolveEntry against the work folder, so the unpacked
				// tree stays inside it.
				files = resolveEntry(tmpdir, name);				
				if(entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					
					fos   = new FileOutputStream(files);
					array = new byte[512000];

					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				
				try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
				try {if (array != null) array = null;} catch (Exception ex) {}
				try {if (files != null) files = null;} catch (Exception ex) {}
			}
			
			//Getting Report.jar file path
			reportPath = tmpdir + File.separator +"report.jar";
			// report.jar must sit at the top of the work folder; if the archive has none, the
			// restore below throws and the import fails.
			cloger.debug("restore report.jar file path: "+reportPath);
			
			//Repository report data restored 
			if(this.m_WithFolder) {
				//Folder path included in the output content
				restoreReportFile("utf-8", this.m_TargetPath, reportPath);
			} else {
				//Report files without folder path
				restoreReportFileWithoutFolder("utf-8", this.m_TargetPath, reportPath);
			}
			
			// True only after both unpacking and report restore finish; every failure surfaces as
			// the preset import error.
			return true;			
		} catch(Exception error) {
			ErrorMessage = "CMFile  import report Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
			
		} finally {
			// The work folder is removed even on failure; errors from deletePath, including a null
			// tmpdir when the failure came before it was set, are ignored.
			try { deletePath(tmpdir);}catch(Exception ex) {}
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
			try {if (array != null) array = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
		}
	}	
	
	/**
	 * @param String cmFilePath CM jar file path
	 * @param Connection connect          DB Connector
	 * @exception Exception               File Search, DB quereor, I/O Exception
	 * @return
	 * importReport
	 */
	protected String importReport(String cmFilePath, Connection connect) throws Exception {
		cloger.debug("ImportReport start! ");
		// Used only at the end, when history is on, to record the load against the report code.
		CMHistory             history     = new CMHistory();
		
		PreparedStatement     pstmt       = null;
		ResultSet             result      = null;
		
		String                query       = null;
		String                path        = null;
		String                rootPath    = null;
		String                filePath    = null;
		String                targetPath  = null;
		String                tmpdir      = null;
		String                reportPath  = null;

		File                  file        = null;
		File[]                files       = null;		
		String                name        = null;
		String                code        = null;
		
		String                cmFileName  = null;
		
		try {
			
			String tmp = cmFilePath;
			tmp = tmp.replaceAll("\\\\", "/");
			
			// The file name is the part after the last slash of either style; the full relative
			// path is still used to locate the archive.
			cmFileName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			
			// A path ending in a slash gives an empty name, and the ERR02044 message text is
			// returned instead of an exception.
			if(Util.isEmpty(cmFileName)) {
				return m_Message.getMessage("ERR02044");
			}
			
			cloger.debug("File name  = "+cmFileName);
			
			// The archive is read from the source tmp folder, where extractSingleFile places it.
			filePath = m_SrcPath + File.separator + "tmp" + File.separator + cmFilePath;
			cloger.debug("Source File Path  = "+filePath);
			
			if(m_History) {
				//History copy goes to PATH (Report Path) / cm
				rootPath = m_ReportPath + File.separator+"cm";
				cloger.debug("PATH = "+rootPath);
				
				// With history on, the archive is first copied to report/cm under its own name;
				// any timestamped rename happens at the end, once the report code is known.
				targetPath = rootPath+File.separator+ cmFileName;
				cloger.debug("CM Source FILEPATH = "+filePath);
				cloger.debug("CM TARGETPATH = "+targetPath);

				//Create folder and file copying
				cloger.copyFile(filePath, targetPath);			
				
				//Configuration Manager continuous (FTP) transmission
				if(XMatrix.WEB_DOUBLEARCH == 3) {
					//FTP
					cloger.debug("Target Path = "+targetPath);
					// A failed transfer deletes the history copy and aborts the import before any
					// repository data or report file is touched.
					if(!m_SFtp.doFtp(targetPath, "", cmFileName)) {
						cloger.deleteFile(targetPath);
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				} else if(XMatrix.WEB_DOUBLEARCH == 4) {
					//SFTP
					cloger.debug("Target Path = "+targetPath);
					if(!m_SFtp.doSFtp(targetPath, "", cmFileName)) {
						cloger.deleteFile(targetPath);
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				}
			}
			
			// The work folder name drops extension and stamp: R001_12345678901234.jar gives R001.
			String fileCode = cmFileName.substring(0, cmFileName.lastIndexOf("."));
			fileCode = Util.replacePatternToOther(fileCode, "[_][0-9]{14}", "", true).trim();
			
			String workFolder  = fileCode;
			tmpdir = this.m_TempPath + File.separator + workFolder;
			cloger.createDirs(tmpdir);
			
			//Backup file Repository data (Excluding Report data)
			restoreReportData("utf-8", tmpdir, filePath);
			
			//Getting Report.jar file path
			reportPath = tmpdir + File.separator +"report.jar";
			// restoreReportData has already unpacked the whole archive, so report.jar and the
			// table files now sit side by side in the work folder.
			cloger.debug("restore report.jar file path: "+reportPath);
			
			//Repository report data restored 
			if(this.m_WithFolder) {
				//Folder path included in the output content
				restoreReportFile("utf-8", this.m_TargetPath, reportPath);
			} else {
				//Report files without folder path
				restoreReportFileWithoutFolder("utf-8", this.m_TargetPath, reportPath);
			}

			cloger.debug("restore: backup folder path: "+tmpdir);
			// Every entry left in the work folder is considered; listFiles gives no set order, so
			// tables are restored in directory order and entries whose name matches no table, such
			// as report.jar, are skipped.
			file  = new File(tmpdir);
			files = file.listFiles();
			
			//Repository Data Restored
			for(int jj = 0; files.length > jj; jj++) {
				path = tmpdir + File.separator + files[jj].getName();
				cloger.debug("Restore Table: "+path);
				cloger.debug("Restore File Length : "+files[jj].length());

				// Empty files are skipped, so an empty table export leaves that table's rows
				// untouched.
				if(files[jj].length() > 0) {
					//Decryption process when the file is encrypted
					if(files[jj].getName().indexOf("_ENC.sql") > 0) {
						// An encrypted R_ENC.sql is decrypted to R.sql, the encrypted file
						// deleted, and the table name taken without the _ENC.sql suffix.
						String decPath = path.replaceAll("_ENC", "");
						m_Crypt.getDecryptFile(path, decPath);
						cloger.debug("Decrypt Path : "+decPath);
						cloger.deleteFile(path);
						name = files[jj].getName().replaceAll("_ENC.sql", "");
						path = decPath;
					} else {
						// Plain files name their table directly: MTX_FOLDER.sql maps to
						// MTX_FOLDER.
						name = files[jj].getName().replaceAll(".sql", "");
					}
	
					//Repository Data Restored
					cloger.debug("NAME = "+name+", Path = "+path);
	
					cloger.debug("Execute: NAME = "+name+", Path = "+path);
					// Each table name maps to one restore method on the caller's connection; code
					// keeps the report code returned for the MTX_REPORT file and stays null when
					// that file is absent or empty.
					if(name.equals("MTX_FOLDER")) {
						//Folder Information
						restoreFolder(path, connect);
					} else if(name.equals("MTX_PROPERTY")) {
						//Report Property Information
						restoreProperty(path, connect);
					} else if(name.equals("MTX_REPORT")) {
						//Report Information
						code = restoreReport(path, connect);
					} else if(name.equals("MTX_META_D_FIELD")) {
						//Dimension table column information for report
						restoreMetaDField(path, connect);
					} else if(name.equals("MTX_META_D_LINK")) {
						//The link information between Meta Dimension Table
						restoreMetaDLink(path, connect);
					} else if(name.equals("MTX_META_D_TABLE")) {
						//Report Dimension table information that sets
						restoreMetaDTable(path, connect);
					} else if(name.equals("MTX_META_R_FIELD")) {
						//Report For index
						restoreMetaRField(path, connect);
					} else if(name.equals("MTX_META_REPORT")) {
						//Report information for the Report Configuration
						restoreMetaReport(path, connect);
					} else if(name.equals("MTX_CATS_REPORT")) {
						//Configuration (category) - Report Manager of the mapping information
						restoreCatsReport(path, connect);
					} else if(name.equals("MTX_CATEGORY")) {
						//Category
						restoreCategory(path, connect);
					} else if(name.equals("MTX_SERVER") && this.m_Dbms) {
						//Restoring Table Information Server
						restoreServer(path, connect);
					} else if(name.equals("MTX_DBMS") && this.m_Dbms) {
						//Restoring Table DBMS information
						restoreDbms(path, connect);
					} else if(name.equals("MTX_AUTHORITY") && this.m_Auth) {
						//Restoring Table authority information
						restoreAuthority(path, connect);
					}
				} 
			}
		
			if(m_History) {
				//Checks for an entry with exactly the same file name
				query = "SELECT COUNT(*) "+
						" FROM MTX_CM_LIST"+
						" WHERE REPORT_CODE = ? AND FILE_NAME = ?  ";
				
				// The count is keyed on the report code from MTX_REPORT and the archive name as
				// loaded.
				pstmt  =  connect.prepareStatement(query);
				pstmt.setString(1, code);
				pstmt.setString(2, cmFileName);
				result = pstmt.executeQuery();
				int cnt = 0;
				if(result.next()) {
					cnt = result.getInt(1);
				}
				
				result.close();
				
				// An existing list entry with this code and name moves the history copy to a
				// stamped name, R001.jar becoming R001_ plus 14 digits plus .jar, and the history
				// row records the stamped name.
				if(cnt != 0) {
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss" );
					// The yyyyMMddHHmmss format gives exactly 14 digits, the same form the
					// timestamp pattern elsewhere in this class strips again.
					String tmpPath = targetPath.replaceAll(".jar", "_"+formatter.format(date)+".jar");
					cloger.moveFile(targetPath, tmpPath);
					cmFileName = cmFileName.replaceAll(".jar", "_"+formatter.format(date)+".jar");
				}
			
				// The history parameter joins user, client address, description and file name with
				// pipes.
				String param = "System"+"|"+m_IPADDR+"|"+"[External system]Configuration Management load file"+"|"+cmFileName;
				history.setHistory(code, param, "w", "XI");
			}
			// OK on success; each failure sets ErrorMessage and is rethrown with a preset text,
			// SQL errors with the query variant.
			return "OK";			
		} catch(SQLException error) {
			ErrorMessage = "CMFile  import report  query  Error   ";
			cloger.error(ErrorMessage + error.getMessage());  
			throw new Exception(ErrorMessage);
		} catch(Exception error) {
			ErrorMessage = "CMFile  import report  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			// The work folder is deleted on every path out of this method; errors while deleting
			// are ignored.
			try { deletePath(tmpdir); }catch(Exception ex) {}
			try {if (result != null) result.close(); }catch(Exception ex) {}
			try {if (pstmt != null) {pstmt.close();    pstmt = null;}}catch(Exception ex){}
		}
	}	
	
	/**
	 * @param String     charset      Character Set
	 * @param String     rootdir 	     Restore path
	 * @param String     sourcepath   Source file paths
	 * @exception Exception           Handling and Write I / O Exception
	 * restoreReportData
	 */
	protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("RestoreReportData start! ");
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                name        = null;		
		File                  file        = null;
		File                  files       = null;
		int		                 len         = 0;
		byte[]                array       = null;
		
		try {
			// Unpacks the whole data archive into rootdir, including report.jar and the table
			// files importReport then reads; entries that resolve outside rootdir abort the
			// restore.
			file = new File(sourcepath);
			is = new FileInputStream(file);
			// The charset given is used for entry names, and importReport always passes utf-8.
			input = new ZipArchiveInputStream(is,charset, false);
			
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();
				
				files = resolveEntry(rootdir, name);				
				// Directories are created as they appear; file entries rely on their parent folder
				// having been created by an earlier directory entry.
				if(entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					
					fos   = new FileOutputStream(files);
					array = new byte[512000];

					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				
				try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
				try {if (array != null) array = null;} catch (Exception ex) {}
				try {if (files != null) files = null;} catch (Exception ex) {}
			}
		} catch(Exception error) {
			ErrorMessage = "CMFile  repository data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
			try {if (array != null) array = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String charset           Character Set
	 * @param String rootdir 	       Restore path
	 * @param String sourcepath        Source file paths
	 * @exception Exception            Process and Write I / O Exception
	 * restoreReportFile
	 */
	protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("RestoreReportFile start! ");
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                tname       = null;
		String                name        = null;		
		File                  file        = null;
		File                  files       = null;
		int		                 len         = 0;
		byte[]                array       = null;
		
		try {
			cloger.debug("restoreReportFile: sourcepath = "+sourcepath);
			cloger.debug("restoreReportFile: rootdir = "+rootdir);
			// Writes every entry of report.jar under rootdir, normally the target folder, keeping
			// the folder layout.
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,charset,false);

			// cnt counts entries so the first one can be handled apart from the rest.
			int cnt = 0; 
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				tname = entry.getName();
				cloger.debug("ROOTDIR = "+rootdir+", NAME = "+tname);
				// Entry names get platform separators before resolveEntry, so a/b.mrd and a\b.mrd
				// land in the same place.
				name = tname.replace("\\", File.separator).replace("/", File.separator);
				files = resolveEntry(rootdir, name);				
				// The first entry is created as a folder whatever its type; only later
				// non-directory entries are written as files.
				if(cnt == 0 || entry.isDirectory()) {
					files.mkdirs();
				} else {
					cloger.debug("ReportPath : "+name);
					// Overwritten for each file, so it ends as the name of the last file written.
					m_ReportFullPath = name;
					files.createNewFile();
					fos   = new FileOutputStream(files);
					array = new byte[512000];
	
					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				// Counting after the branch keeps the first-entry test true only on the first
				// pass.
				cnt++;
				
				try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
				try {if (array != null) array = null;} catch (Exception ex) {}
				try {if (files != null) files = null;} catch (Exception ex) {}
			}
		} catch(Exception error) {
			ErrorMessage = "CMFile  report  restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
			try {if (array != null) array = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     charset      Character Set
	 * @param String     rootdir 	  Restore path
	 * @param String     sourcepath   Source file paths
	 * @exception Exception           Processng and Write I / O Exception
	 * restoreReportFileWithoutFolder
	 */
	protected void restoreReportFileWithoutFolder(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("RestoreReportFileWithoutFolder start! ");
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                tname       = null;
		String                name        = null;		
		File                  file        = null;
		File                  files       = null;
		int		                 len         = 0;
		byte[]                array       = null;
	
		String                subPath     = null;
		String                fileName    = null;
		
		try {
			cloger.debug("restoreReportFile: sourcepath = "+sourcepath);
			cloger.debug("restoreReportFile: rootdir = "+rootdir);
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,charset,false);

			// cnt marks the first entry, whose name, like every directory's, becomes the prefix
			// cut from later files.
			int cnt = 0; 
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				tname = entry.getName();
				cloger.debug("ROOTDIR = "+rootdir+", NAME = "+tname);
				name = tname.replace("\\", File.separator).replace("/", File.separator);
				// Set for every entry, so it ends as the last entry's name, folder or file.
				m_ReportFullPath = name;
				cloger.debug("ROOTDIR = "+rootdir+", NAME = "+name);
				
				// With entries rpt/ then rpt/a.mrd, the prefix rpt/ is cut and a.mrd is written
				// straight into rootdir; no directories are created here.
				if(cnt == 0 || entry.isDirectory()) {
					subPath = name;
				} else {
					// replace removes every occurrence of the prefix, not only the leading one; a
					// file outside the current prefix keeps its path, and createNewFile then needs
					// its parent folder to exist already.
					fileName = name.replace(subPath,"");
					files = resolveEntry(rootdir, fileName);		
					files.createNewFile();
					fos   = new FileOutputStream(files);
					array = new byte[512000];
	
					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				cnt++;
			
				try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
				try {if (array != null) array = null;} catch (Exception ex) {}
				try {if (files != null) files = null;} catch (Exception ex) {}
			}
		} catch(Exception error) {
			ErrorMessage = "CMFile  report  restore(without folder)  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
			try {if (array != null) array = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     Path to take charge of the path
	 * @param Connection Connection to the DB object	 
	 * @return int               Length update data as a processing result 
	 * @exception Exception  File, DB process, I / O Exception error
	 * restoreFolder
	 */
	protected int restoreFolder(String path, Connection connection) throws Exception {
		cloger.debug("RestoreFolder start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			// One timestamp serves every row of this restore: new rows get it as CREATE_DATE and
			// MODIFY_DATE, updated rows as MODIFY_DATE only.
			Timestamp times = new Timestamp(time);
			
			// The insert and update statements are prepared once and filled per row; rows are sent
			// only when the batches run after the loop.
			query = 
				"INSERT INTO MTX_FOLDER " +
				"(FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH," +
				 "OWNER_CODE,CREATE_DATE,MODIFY_DATE) " +
				 "VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_FOLDER " +
				"SET FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?,FOLDER_PATH=?," +
				 "OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE FOLDER_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// The count query text is kept in query and prepared fresh for each row in the loop,
			// then closed once exist has read it.
			query = 
				"SELECT	count(*) CNT " +
				"FROM	MTX_FOLDER " +
				"WHERE	FOLDER_CODE = ? ";
		
			file = new File(path);
			// The whole file is read into memory; the int cast limits it to files under 2 GB, and
			// a short first read gets one retry for the rest.
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			// Rows split on <@r@>, <@n@> markers are removed and columns split on <@t@>, so
			// a<@t@>b gives a and b; the bytes are decoded with the platform default charset.
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				// Empty rows, such as one after a trailing row separator, are skipped.
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					cloger.debug("FOLDER_CODE: "+cols[0]);
					
					pstmts = connection.prepareStatement(query);
					// exist binds FOLDER_CODE and returns CNT; it sees only rows already in the
					// table, not rows queued earlier in this batch.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					// Existing folders are updated, keeping the exported CREATE_DATE; new ones are
					// inserted with the current time in both date columns.
					if(count > 0) {
						pstmtu.setString( 1, cols[1]);   // FOLDER_NAME
						pstmtu.setInt   ( 2, Util.getFilter(cols[2],0));    	// FOLDER_DEPTH 
						pstmtu.setString( 3, cols[3]);   // PARENT_FOLDER_CODE 
						pstmtu.setInt   ( 4, Util.getFilter(cols[4],0));    	// FOLDER_SEQ 
						pstmtu.setString( 5, cols[5]);   // FOLDER_PATH 
						pstmtu.setString( 6, cols[6]);   // OWNER_CODE 
						pstmtu.setTimestamp( 7, Util.sqlTimestamp(cols[7]));// CREATE_DATE
						pstmtu.setTimestamp( 8, times);  // MODIFY_DATE 
						
						pstmtu.setString( 9, cols[0]);                    // FOLDER_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // FOLDER_CODE
						pstmti.setString( 2, cols[1]);   // FOLDER_NAME
						pstmti.setInt   ( 3, Util.getFilter(cols[2],0));    	// FOLDER_DEPTH 
						pstmti.setString( 4, cols[3]);   // PARENT_FOLDER_CODE 
						pstmti.setInt   ( 5, Util.getFilter(cols[4],0));    	// FOLDER_SEQ 
						pstmti.setString( 6, cols[5]);   // FOLDER_PATH 
						pstmti.setString( 7, cols[6]);   // OWNER_CODE 
						pstmti.setTimestamp( 8, times);  // CREATE_DATE 
						pstmti.setTimestamp( 9, times);  // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			// Inserts run before updates; nothing is committed here, so the caller's connection
			// settings decide when changes persist.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// The result adds the getUpdateCount values of both statements after their batches
			// ran.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  folder data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param path         Path to take charge of the path
	 * @param connection   Connection to the DB object
	 * @return int         Length update data as a processing result 
	 * @exception Exception   File, DB process, I / O Exception error
	 * restoreProperty
	 */
	protected int restoreProperty(String path, Connection connection) throws Exception {
		cloger.debug("RestoreProperty start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			// New property rows take this time for both dates; updated rows keep the exported
			// CREATE_DATE from the file.
			Timestamp times = new Timestamp(time);
			
			query = 
				"INSERT INTO MTX_PROPERTY "+
				"(REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT " +
				 ", SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE) "+
				 "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_PROPERTY "+
				"SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? " +
				"  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "+
				"  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "+
				"WHERE  REPORT_CODE=? "+
				"  AND  SHEET_CODE=? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			// Properties are keyed by report and sheet, so exist binds both codes.
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_PROPERTY "+
				"WHERE	REPORT_CODE = ? "+
				"AND	SHEET_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("MTX_PROPERTY: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// exist with 2 binds REPORT_CODE then SHEET_CODE in the order the count query
					// expects.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();
					
					// Existing sheets have every non-key column overwritten from the file; the key
					// columns go last in the update.
					if(count > 0) {
						pstmtu.setString( 1, cols[2]);   // DBMS_CODE
						pstmtu.setString( 2, cols[3]);   // CONNECTION_CODE 
						pstmtu.setString( 3, cols[4]);   // REPORT_ISACTIVE
						pstmtu.setString( 4, cols[5]);   // SHEET_NAME 
						pstmtu.setString( 5, cols[6]);   // SQL_TEXT 
						pstmtu.setString( 6, cols[7]);   // XML_TEXT 
						pstmtu.setString( 7, cols[8]);   // SP_FLAG 
						pstmtu.setString( 8, cols[9]);   // SP_NAME 
						pstmtu.setString( 9, cols[10]);  // REPORT_PATH 
						pstmtu.setInt   ( 10, Util.getFilter(cols[11],0));  // REPORT_SIZE 
						pstmtu.setString( 11, cols[13]); // ATTRIBUTE1 
						
						pstmtu.setTimestamp( 12, Util.sqlTimestamp(cols[14]));// SQL_START_TIME
						pstmtu.setTimestamp( 13, Util.sqlTimestamp(cols[15]));// SQL_END_TIME
						
						pstmtu.setInt   ( 14, Util.getFilter(cols[16],0));  // EXEC_TIME 
						
						// The exported CREATE_DATE is kept for existing sheets, while MODIFY_DATE
						// is always the restore time.
						pstmtu.setTimestamp( 15, Util.sqlTimestamp(cols[17]));// CREATE_DATE
						pstmtu.setTimestamp( 16, times); // MODIFY_DATE 
						
						pstmtu.setString( 17, cols[0]);  // REPORT_CODE 
						pstmtu.setString( 18, cols[1]);  // SHEET_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // SHEET_CODE
						pstmti.setString( 3, cols[2]);   // DBMS_CODE
						pstmti.setString( 4, cols[3]);   // CONNECTION_CODE 
						pstmti.setString( 5, cols[4]);   // REPORT_ISACTIVE
						pstmti.setString( 6, cols[5]);   // SHEET_NAME 
						pstmti.setString( 7, cols[6]);   // SQL_TEXT 
						pstmti.setString( 8, cols[7]);   // XML_TEXT 
						pstmti.setString( 9, cols[8]);   // SP_FLAG 
						pstmti.setString( 10, cols[9]);  // SP_NAME 
						pstmti.setString( 11, cols[10]); // REPORT_PATH 
						pstmti.setInt   ( 12, Util.getFilter(cols[11],0));    	// REPORT_SIZE 
						pstmti.setString( 13, cols[13]); // ATTRIBUTE1 
						pstmti.setTimestamp( 14, Util.sqlTimestamp(cols[14]));// SQL_START_TIME 
						pstmti.setTimestamp( 15, Util.sqlTimestamp(cols[15]));// SQL_END_TIME
						
						pstmti.setInt   ( 16, Util.getFilter(cols[16],0));    	// EXEC_TIME 					
						
						pstmti.setTimestamp( 17, times);    // CREATE_DATE 
						pstmti.setTimestamp( 18, times);    // MODIFY_DATE 
						
						pstmti.addBatch();
					}
				}
			}
			
			// As with the other tables, nothing is committed here; the caller's connection decides
			// when the batch persists.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// The returned count is not used by importReport, which ignores this result.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  property data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return String    Last restored report code
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreReport
	 */
	protected String restoreReport(String path, Connection connection) throws Exception {
		cloger.debug("RestoreReport start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		String            code        = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query = 
				"INSERT INTO MTX_REPORT " +
				"(REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE," +
				 "MODULE_CODE,REPORT_DESC ,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1," +
				 "ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) " +
				 "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_REPORT " +
				"SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?," +
				 "REPORT_DESC=? ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?," +
				 "OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? " +
				 "WHERE REPORT_CODE=? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT " +
				"FROM	MTX_REPORT " +
				"WHERE	REPORT_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					// code is overwritten for each non-empty row, so the method returns the first
					// column of the last row: rows R001 then R002 give R002.
					code = cols[0];
					
					cloger.debug("REPORT_CODE: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// Reports are keyed by REPORT_CODE alone, so exist binds just that one value.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					if(count > 0) {
						pstmtu.setString( 1, cols[1]);   // REPORT_NAME
						pstmtu.setString( 2, cols[2]);   // FOLDER_CODE 
						pstmtu.setInt   ( 3, Util.getFilter(cols[3],0));    	// REPORT_SEQ 
						pstmtu.setString( 4, cols[4]);   // REPORT_PATH 
						pstmtu.setInt   ( 5, Util.getFilter(cols[5],0));    	// REPORT_SIZE 
						pstmtu.setString( 6, cols[6]);   // MODULE_CODE 
						pstmtu.setString( 7, cols[7]);   // REPORT_DESC 
						pstmtu.setInt   ( 8, Util.getFilter(cols[8],0));    	// ACCESS_CNT 
						pstmtu.setTimestamp( 9, Util.sqlTimestamp(cols[9]));    // ACCESS_DATE
						pstmtu.setInt   ( 10, Util.getFilter(cols[10],0));    	// EXPECT_TIME 
						pstmtu.setString( 11, cols[11]); // ATTRIBUTE1 
						pstmtu.setString( 12, cols[12]); // ATTRIBUTE2 
						pstmtu.setString( 13, cols[13]); // OWNER_CODE 
						pstmtu.setString( 14, cols[14]); // MODIFY_CODE 						
						// Existing reports keep the exported CREATE_DATE; only MODIFY_DATE is set
						// to the restore time.
						pstmtu.setTimestamp( 15, Util.sqlTimestamp(cols[15]));// CREATE_DATE
						pstmtu.setTimestamp( 16, times); // MODIFY_DATE 
						
						pstmtu.setString( 17, cols[0]);
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // REPORT_NAME
						pstmti.setString( 3, cols[2]);   // FOLDER_CODE 
						pstmti.setInt   ( 4, Util.getFilter(cols[3],0));    	// REPORT_SEQ 
						pstmti.setString( 5, cols[4]);   // REPORT_PATH 
						pstmti.setInt   ( 6, Util.getFilter(cols[5],0));    	// REPORT_SIZE 
						pstmti.setString( 7, cols[6]);   // MODULE_CODE 
						pstmti.setString( 8, cols[7]);   // REPORT_DESC 
						pstmti.setInt   ( 9, Util.getFilter(cols[8],0));    // ACCESS_CNT 
						pstmti.setTimestamp( 10, Util.sqlTimestamp(cols[9])); // ACCESS_DATE 
						pstmti.setInt   ( 11, Util.getFilter(cols[10],0));  // EXPECT_TIME 
						pstmti.setString( 12, cols[11]); // ATTRIBUTE1 
						pstmti.setString( 13, cols[12]); // ATTRIBUTE2 
						pstmti.setString( 14, cols[13]); // OWNER_CODE 
						pstmti.setString( 15, cols[14]); // MODIFY_CODE 
						
						// Newly inserted reports take the restore time for both dates instead of
						// the exported dates.
						pstmti.setTimestamp( 16, times); // CREATE_DATE 
						pstmti.setTimestamp( 17, times); // MODIFY_DATE 
						
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			// Returns the last report code, which importReport uses for the history lookup; null
			// when every row is empty.
			return code;
		} catch(Exception error) {
			ErrorMessage = "CMFile  report data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreAuthority
	 */
	protected int restoreAuthority(String path, Connection connection) throws Exception {
		cloger.debug("Restore Authority start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query = 
				"INSERT INTO MTX_AUTHORITY " +
				"(AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) " +
				 "VALUES (?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_AUTHORITY " +
				"SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? " +
				 "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			// Authority rows have a four-part key, so this count query binds four values.
			query = 
				"SELECT	count(*) CNT " +
				"FROM	MTX_AUTHORITY " +
				"WHERE	AUTH_SUBJECT_CODE = ? " +
				"AND	AUTH_OBJECT_CODE = ? " +
				"AND	SUBJECT_CODE = ? " +
				"AND	OBJECT_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					pstmts = connection.prepareStatement(query);
					// exist with 4 binds the subject and object key pairs in order.
					count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);
					if(pstmts != null) pstmts.close();
					// Existing entries change only AUTHORITY_NO and the dates; the four key
					// columns go last in the update.
					if(count > 0) {
						pstmtu.setInt( 1, Util.getFilter(cols[4],0));    	// AUTHORITY_NO 
						// The exported CREATE_DATE is kept for existing entries.
						pstmtu.setTimestamp( 2, Util.sqlTimestamp(cols[5]));// CREATE_DATE 
						pstmtu.setTimestamp( 3, times);  // MODIFY_DATE 
						
						pstmtu.setString( 4, cols[0]); // AUTH_SUBJECT_CODE 
						pstmtu.setString( 5, cols[1]); // AUTH_OBJECT_CODE 
						pstmtu.setString( 6, cols[2]); // SUBJECT_CODE 
						pstmtu.setString( 7, cols[3]); // OBJECT_CODE 
						
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // AUTH_SUBJECT_CODE
						pstmti.setString( 2, cols[1]);   // AUTH_OBJECT_CODE
						pstmti.setString( 3, cols[2]);   // SUBJECT_CODE 
						pstmti.setString( 4, cols[3]);   // OBJECT_CODE 
						pstmti.setInt   ( 5, Util.getFilter(cols[4],0));    	// AUTHORITY_NO 
						pstmti.setTimestamp( 6, times);  // CREATE_DATE                          
						pstmti.setTimestamp( 7, times);  // MODIFY_DATE 
						
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  authority data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreServer
	 */
	protected int restoreServer(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreServer start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// Servers are insert-only: no update statement is prepared, so existing servers keep
			// their current values.
			query = 
				"INSERT INTO MTX_SERVER "+
				"(SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) "+
				 "VALUES (?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_SERVER "+
				"WHERE	SERVER_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("SERVER_CODE: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// Only SERVER_CODE is checked, so an exported server whose code already exists
					// is skipped.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					// Rows for servers already present are dropped without change.
					if(count == 0) {
						pstmti.setString( 1, cols[0]);   // SERVER_CODE
						pstmti.setString( 2, cols[1]);   // SERVER_NAME 
						pstmti.setString( 3, cols[2]);   // SERVER_IPADDR
						pstmti.setString( 4, cols[3]);   // SERVER_DESC 
						pstmti.setTimestamp( 5, times);  // CREATE_DATE
						pstmti.setTimestamp( 6, times);  // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			// Counts only the inserts, since there is no update batch.
			count = pstmti.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  server data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result 
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreDbms
	 */
	protected int restoreDbms(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreDbms start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// DBMS entries are insert-only with 31 parameters; an existing DBMS_CODE keeps its
			// current settings.
			query = 
				"INSERT INTO MTX_DBMS "+
				"(DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID " +
				", DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER " +
				", DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT " +
				" , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_DBMS "+
				"WHERE	DBMS_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("DBMS_CODE: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// Only DBMS_CODE is checked before the row is queued for insert.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					// The connection settings are copied as exported, with numeric columns going
					// through Util.getFilter with 0 as its second argument.
					if(count == 0) {
						pstmti.setString( 1, cols[0]);   // DBMS_CODE
						pstmti.setString( 2, cols[1]);   // DBMS_ALIAS_NAME 
						pstmti.setString( 3, cols[2]);   // SERVER_CODE
						pstmti.setInt   ( 4, Util.getFilter(cols[3],0));    	// PRODUCT_NO 
						pstmti.setInt   ( 5, Util.getFilter(cols[4],0));    	// DRIVER_NO 
						pstmti.setInt   ( 6, Util.getFilter(cols[5],0));    	// PROVIDER_NO
						pstmti.setString( 7, cols[6]);   // DBMS_SID
						pstmti.setString( 8, cols[7]);   // DBMS_UID
						pstmti.setString( 9, cols[8]);  // DBMS_OID
						pstmti.setString( 10, cols[9]);  // DBMS_PWD
						pstmti.setInt   ( 11, Util.getFilter(cols[10],0));    	// DBMS_PORT
						pstmti.setString(12, cols[11]);  // DBMS_URL
						pstmti.setInt   (13, Util.getFilter(cols[12],0));    	// DBMS_MIN 
						pstmti.setInt   (14, Util.getFilter(cols[13],0));    	// DBMS_MAX
						pstmti.setString(15, cols[14]);  // DBMS_ISCACHE
						pstmti.setString(16, cols[15]);  // DBMS_FAILOVER
						pstmti.setString(17, cols[16]);  // DBMS_PER 
						pstmti.setString(18, cols[17]);  // DBMS_NAME
						pstmti.setString(19, cols[18]);  // CLASS_NAME 
						pstmti.setString(20, cols[19]);  // CHARSET_FLAG                          
						pstmti.setString(21, cols[20]);  // CHARSET                         
						pstmti.setString(22, cols[21]);  // CLIENT_CHARSET 
						pstmti.setString(23, cols[22]);  // DBMS_LANG_FALG  
						pstmti.setString(24, cols[23]);  // DBMS_LANG_TEXT 
						pstmti.setString(25, cols[24]); // DBMS_TERR_TEXT                         
						pstmti.setString(26, cols[25]); // DBMS_DESC 
						pstmti.setString(27, cols[26]); // ATTRIBUTE1 
						pstmti.setString(28, cols[27]); // ATTRIBUTE2 
						pstmti.setString(29, cols[28]); // OWNER_CODE
						 
						pstmti.setTimestamp(30, times);  // CREATE_DATE
						pstmti.setTimestamp(31, times);  // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			// Counts only the inserts, since existing entries are never updated here.
			count = pstmti.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  dbms data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Length update data as a processing result 
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreMetaDField
	 */
	protected int restoreMetaDField(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			// Field rows carry no timestamps, so no restore time is taken in this method.
			query = 
				"INSERT INTO MTX_META_D_FIELD " +
				"(REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE " +
				", FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE " +
				", CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_META_D_FIELD "+
				"SET PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? " +
				 " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? " +
				 " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? "+
				 "WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_META_D_FIELD "+
				"WHERE	REPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("REPORT_CODE: "+cols[0]+", TABLE_CODE: "+cols[1] +" , FIELD_CODE: "+cols[2]);
					pstmts = connection.prepareStatement(query);
					// Fields are keyed by report, table and field code, so exist binds three
					// values.
					count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
					if(pstmts != null) pstmts.close();
					
					// Existing fields have every non-key column overwritten; the three key columns
					// go last in the update.
					if(count > 0) {
						pstmtu.setString( 1, cols[3]);   // PARENT_FIELD_CODE
						pstmtu.setString( 2, cols[4]);   // FIELD_NAME 
						pstmtu.setString( 3, cols[5]);   // FIELD_COMMENTS
						pstmtu.setString( 4, cols[6]);   // PHYSICAL_CODE 
						pstmtu.setString( 5, cols[7]);   // META_TYPE
						pstmtu.setInt   ( 6, Util.getFilter(cols[8],0));    	// FIELD_POSITION 
						pstmtu.setInt   ( 7, Util.getFilter(cols[9],0));    	// KEY_POSITION 
						pstmtu.setString( 8, cols[10]);  // DATA_TYPE
						pstmtu.setString( 9, cols[11]);   // DATATYPE_DESCRIPTION
						pstmtu.setInt   ( 10, Util.getFilter(cols[12],0));    	// FIELD_LENGTH 
						pstmtu.setInt   ( 11, Util.getFilter(cols[13],0));    	// FIELD_SCALE 
						pstmtu.setInt   ( 12, Util.getFilter(cols[14],0));    	// FIELD_PRECISION 
						pstmtu.setString( 13, cols[15]);   // NULLABLE
						pstmtu.setString( 14, cols[16]);   // CHECKED
						pstmtu.setString( 15, cols[17]);   // ORDER_BY
						pstmtu.setString( 16, cols[18]);   // FORMULA
						pstmtu.setString( 17, cols[19]);  // GROUP_FUNCTION

						pstmtu.setString( 18, cols[0]);                    // REPORT_CODE
						pstmtu.setString( 19, cols[1]);                    // TABLE_CODE  
						pstmtu.setString( 20, cols[2]);                    // FIELD_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // TABLE_CODE
						pstmti.setString( 3, cols[2]);   // FIELD_CODE
						pstmti.setString( 4, cols[3]);   // PARENT_FIELD_CODE 
						pstmti.setString( 5, cols[4]);   // FIELD_NAME
						pstmti.setString( 6, cols[5]);   // FIELD_COMMENTS 
						pstmti.setString( 7, cols[6]);   // PHYSICAL_CODE
						pstmti.setString( 8, cols[7]);   // META_TYPE 
						pstmti.setInt   ( 9, Util.getFilter(cols[8],0));    	// FIELD_POSITION 
						pstmti.setInt   ( 10, Util.getFilter(cols[9],0));    	// KEY_POSITION 
						pstmti.setString( 11, cols[10]);  // DATA_TYPE
						pstmti.setString( 12, cols[11]);   // DATATYPE_DESCRIPTION
						pstmti.setInt   ( 13, Util.getFilter(cols[12],0));    	// FIELD_LENGTH 
						pstmti.setInt   ( 14, Util.getFilter(cols[13],0));    	// FIELD_SCALE 
						pstmti.setInt   ( 15, Util.getFilter(cols[14],0));    	// FIELD_PRECISION 
						pstmti.setString( 16, cols[15]);   // NULLABLE
						pstmti.setString( 17, cols[16]);   	// CHECKED
						pstmti.setString( 18, cols[17]);   // ORDER_BY
						pstmti.setString( 19, cols[18]);   // FORMULA
						pstmti.setString( 20, cols[19]);  // GROUP_FUNCTION

						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  metaDfield data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result 
	 * @exception Exception   File, DB process, I / O Exception error handling
	 * restoreMetaDLink
	 */
	protected int restoreMetaDLink(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			// Link rows carry no timestamps; the key is report code plus link code.
			query = 
				"INSERT INTO MTX_META_D_LINK "+
				"(REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE " +
				", FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_META_D_LINK "+
				"SET PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=? " +
				 " , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? "+
				 "WHERE REPORT_CODE=? AND LINK_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_META_D_LINK "+
				"WHERE	REPORT_CODE = ? AND LINK_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("REPORT_CODE: "+cols[0]+", LINK_CODE"+cols[1]);
					pstmts = connection.prepareStatement(query);
					// exist with 2 binds REPORT_CODE then LINK_CODE.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();
					
					if(count > 0) {
						pstmtu.setString( 1, cols[2]);   // PARENT_LINK_CODE
						pstmtu.setString( 2, cols[3]);   // LINK_NAME 
						pstmtu.setString( 3, cols[4]);   // LINK_COMMENTS
						pstmtu.setString( 4, cols[5]);   // PHYSICAL_CODE 
						pstmtu.setString( 5, cols[6]);   // META_TYPE
						pstmtu.setString( 6, cols[7]);   // FROM_TABLE_CODE 
						pstmtu.setString( 7, cols[8]);   // FROM_FIELD_CODE
						pstmtu.setString( 8, cols[9]);  // TO_TABLE_CODE
						pstmtu.setString( 9, cols[10]);   // TO_FIELD_CODE
						pstmtu.setString( 10, cols[11]);   // OPERATOR_TYPE
						pstmtu.setString( 11, cols[12]);  // JOIN_TYPE
						
						pstmtu.setString( 12, cols[0]);  // REPORT_CODE
						pstmtu.setString( 13, cols[1]);  // LINK_CODE  
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // LINK_CODE
						pstmti.setString( 3, cols[2]);   // PARENT_LINK_CODE
						pstmti.setString( 4, cols[3]);   // LINK_NAME 
						pstmti.setString( 5, cols[4]);   // LINK_COMMENTS
						pstmti.setString( 6, cols[5]);   // PHYSICAL_CODE 
						pstmti.setString( 7, cols[6]);   // META_TYPE
						pstmti.setString( 8, cols[7]);   // FROM_TABLE_CODE 
						pstmti.setString( 9, cols[8]);   // FROM_FIELD_CODE
						pstmti.setString( 10, cols[9]);  // TO_TABLE_CODE
						pstmti.setString( 11, cols[10]);   // TO_FIELD_CODE
						pstmti.setString( 12, cols[11]);   // OPERATOR_TYPE
						pstmti.setString( 13, cols[12]);  // JOIN_TYPE

						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  metaDlink data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int         Update data length as a processing result 
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreMetaDTable
	 */
	protected int restoreMetaDTable(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			// Table rows carry no timestamps; the key is report code plus table code.
			query = 
				"INSERT INTO MTX_META_D_TABLE "+
				"(REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME " +
				 " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED, ALIAS_CUSTOM, DISPLAY_ORDER) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_META_D_TABLE "+
				"SET PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? " +
				 " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=? "+
				 "WHERE REPORT_CODE=? AND TABLE_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_META_D_TABLE "+
				"WHERE	REPORT_CODE = ? AND TABLE_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("REPORT_CODE: "+cols[0]+", TABLE_NAME: "+cols[1]);
					pstmts = connection.prepareStatement(query);
					// exist with 2 binds REPORT_CODE then TABLE_CODE.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();
					
					if(count > 0) {
						pstmtu.setString( 1, cols[2]);   // PARENT_TABLE_CODE
						pstmtu.setString( 2, cols[3]);   // TABLE_NAME 
						pstmtu.setString( 3, cols[4]);   // TABLE_COMMENTS
						pstmtu.setString( 4, cols[5]);   // PHYSICAL_CODE 
						pstmtu.setString( 5, cols[6]);   // META_TYPE
						pstmtu.setString( 6, cols[7]);   // OWNER_NAME
						pstmtu.setString( 7, cols[8]);   // CRITERIA
						pstmtu.setString( 8, cols[9]);  // POS_LEFT
						pstmtu.setString( 9, cols[10]);   // POS_TOP
						pstmtu.setInt   ( 10, Util.getFilter(cols[11],0));    	// POS_WIDTH 
						pstmtu.setInt   ( 11, Util.getFilter(cols[12],0));    	// POS_HEIGHT 
						pstmtu.setInt   ( 12, Util.getFilter(cols[13],0));    	// COLLAPSED 
						pstmtu.setInt   ( 13, Util.getFilter(cols[14],0));    	// KEYFOLDER_COLLAPSED
						pstmtu.setString( 14, cols[15]);  // NORMALFOLDER_COLLAPSED
						pstmtu.setString( 15, cols[16]);   // ALIAS_CUSTOM
						pstmtu.setString( 16, cols[17]);  // DISPLAY_ORDER

						pstmtu.setString( 17, cols[0]);  // REPORT_CODE
						pstmtu.setString( 18, cols[1]);  // TABLE_CODE  
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // TABLE_CODE
						pstmti.setString( 3, cols[2]);   // PARENT_TABLE_CODE
						pstmti.setString( 4, cols[3]);   // TABLE_NAME 
						pstmti.setString( 5, cols[4]);   // TABLE_COMMENTS
						pstmti.setString( 6, cols[5]);   // PHYSICAL_CODE 
						pstmti.setString( 7, cols[6]);   // META_TYPE
						pstmti.setString( 8, cols[7]);   // OWNER_NAME 
						pstmti.setString( 9, cols[8]);   // CRITERIA
						pstmti.setInt   ( 10, Util.getFilter(cols[9],0));    	// POS_LEFT 
						pstmti.setInt   ( 11, Util.getFilter(cols[10],0));  // POS_TOP 
						pstmti.setInt   ( 12, Util.getFilter(cols[11],0));  // POS_WIDTH 
						pstmti.setInt   ( 13, Util.getFilter(cols[12],0));  // POS_HEIGHT
						pstmti.setString( 14, cols[13]);  // COLLAPSED
						pstmti.setString( 15, cols[14]);   // KEYFOLDER_COLLAPSED
						pstmti.setString( 16, cols[15]);  // NORMALFOLDER_COLLAPSED
						pstmti.setString( 17, cols[16]);   // ALIAS_CUSTOM
						pstmti.setString( 18, cols[17]);  // DISPLAY_ORDER

						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  metaDtable data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result 
	 * @exception Exception   File, DB process, I / O Exception error handling
	 * restoreMetaRField
	 */
	protected int restoreMetaRField(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			// Report field rows carry no timestamps; the key is report code plus field code.
			query = 
				"INSERT INTO MTX_META_R_FIELD "+
				"(REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE " +
				 " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_META_R_FIELD "+
				"SET PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? " +
				 " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "+
				 "WHERE REPORT_CODE=? AND FIELD_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_META_R_FIELD "+
				"WHERE	REPORT_CODE = ? AND FIELD_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				
					cloger.debug("REPORT_CODE: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// exist with 2 binds REPORT_CODE then FIELD_CODE.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();
					
					if(count > 0) {
						pstmtu.setString( 1, cols[2]);   // PARENT_FIELD_CODE
						pstmtu.setString( 2, cols[3]);   // FIELD_NAME 
						pstmtu.setString( 3, cols[4]);   // DATA_TYPE
						pstmtu.setString( 4, cols[5]);   // FORMULA 
						pstmtu.setString( 5, cols[6]);   // ROLLUP_TYPE
						pstmtu.setString( 6, cols[7]);   // FIELD_TYPE
						pstmtu.setString( 7, cols[8]);   // CATEGORY
						pstmtu.setString( 8, cols[9]);  // FIELD_COMMENTS
						pstmtu.setString( 9, cols[10]);   // SUMMARY_TYPE
						pstmtu.setInt   ( 10, Util.getFilter(cols[11],0));    	// GROUP_ORDER 
						pstmtu.setString( 11, cols[12]); // AFTER_ROLLUP_TYPE 
						pstmtu.setString( 12, cols[13]); // PERIOD_ROLLUP_TYPE 
						pstmtu.setString( 13, cols[14]); // PERIOD_CONVERT_TYPE 
						pstmtu.setInt   ( 14, Util.getFilter(cols[15],0));    	// FIELD_SEQ 

						pstmtu.setString( 15, cols[0]);                    // REPORT_CODE
						pstmtu.setString( 16, cols[1]);                    // FIELD_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // FIELD_CODE
						pstmti.setString( 3, cols[2]);   // PARENT_FIELD_CODE 
						pstmti.setString( 4, cols[3]);   // FIELD_NAME
						pstmti.setString( 5, cols[4]);   // DATA_TYPE 
						pstmti.setString( 6, cols[5]);   // FORMULA
						pstmti.setString( 7, cols[6]);   // ROLLUP_TYPE 
						pstmti.setString( 8, cols[7]);   // FIELD_TYPE 
						pstmti.setString( 9, cols[8]);   // CATEGORY
						
						pstmti.setString( 10, cols[9]);  // FIELD_COMMENTS
						pstmti.setString( 11, cols[10]);   // SUMMARY_TYPE 
						pstmti.setInt   ( 12, Util.getFilter(cols[11],0));    	// GROUP_ORDER 
						pstmti.setString( 13, cols[12]); // AFTER_ROLLUP_TYPE 
						pstmti.setString( 14, cols[13]); // PERIOD_ROLLUP_TYPE 
						pstmti.setString( 15, cols[14]); // PERIOD_CONVERT_TYPE 
						pstmti.setInt   ( 16, Util.getFilter(cols[15],0));    	// FIELD_SEQ 
						
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  metaRfield data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result 
	 * @exception Exception   File, DB process, I / O Exception error handling
	 * restoreMetaReport
	 */
	protected int restoreMetaReport(String path, Connection connection) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// Report meta rows are keyed by REPORT_CODE alone and carry creation and modification
			// dates.
			query = 
				"INSERT INTO MTX_META_REPORT "+
				"(REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) "+
				"VALUES (?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_META_REPORT "+
				"SET REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "+
				 "WHERE REPORT_CODE=? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT "+
				"FROM	MTX_META_REPORT "+
				"WHERE	REPORT_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("REPORT_CODE: "+cols[0]);
					pstmts = connection.prepareStatement(query);
					// exist with 1 binds only REPORT_CODE.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					
					if(count > 0) {
						pstmtu.setString( 1, cols[1]);   // REPORT_NAME 
						pstmtu.setString( 2, cols[2]);   // DBMS_CODE 
						pstmtu.setString( 3, cols[3]);   // REPORT_COMMENTS 
						// The exported CREATE_DATE is kept for existing rows, while MODIFY_DATE
						// takes the restore time.
						pstmtu.setTimestamp( 4, Util.sqlTimestamp(cols[4]));    // CREATE_DATE
						pstmtu.setTimestamp( 5, times); // MODIFY_DATE
						
						pstmtu.setString( 6, cols[0]);  // REPORT_CODE
						
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // REPORT_CODE
						pstmti.setString( 2, cols[1]);   // REPORT_NAME 
						pstmti.setString( 3, cols[2]);   // DBMS_CODE
						pstmti.setString( 4, cols[3]);   // REPORT_COMMENTS 
						pstmti.setTimestamp( 5, times); // CREATE_DATE
						pstmti.setTimestamp( 6, times); // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  metaReport data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String    Path to take charge of the path
	 * @param Connection Connection to the DB object
	 * @return int       Length update data as a processing result 
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreCategory
	 */
	protected int restoreCategory(String path, Connection connection) throws Exception {
		cloger.debug("RestoreCategory start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// Category rows are keyed by CATS_CODE and carry creation and modification dates.
			query = 
				"INSERT INTO MTX_CATEGORY " +
				"(CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) " +
				 "VALUES (?,?,?,?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_CATEGORY " +
				"SET CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?," +
				 "CREATE_DATE=?,MODIFY_DATE=? " +
				 "WHERE CATS_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT " +
				"FROM	MTX_CATS " +
				"WHERE	CATS_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					cloger.debug("CATS_CODE: "+cols[0]);
					
					pstmts = connection.prepareStatement(query);
					// exist with 1 binds CATS_CODE into the count query above.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();
					if(count > 0) {
						pstmtu.setString( 1, cols[1]);   // CATS_NAME
						pstmtu.setInt   ( 2, Util.getFilter(cols[2],0));    	// CATS_DEPTH
						pstmtu.setString( 3, cols[3]);   // PARENT_CATS_CODE 
						pstmtu.setInt   ( 4, Util.getFilter(cols[4],0));    	// CATS_SEQ 
						pstmtu.setString( 5, cols[5]);   // OWNER_CODE 
						// The exported CREATE_DATE is kept for existing categories.
						pstmtu.setTimestamp( 6, Util.sqlTimestamp(cols[6]));// CREATE_DATE
						pstmtu.setTimestamp( 7, times);  // MODIFY_DATE 
						
						pstmtu.setString( 8, cols[0]);                    // CATS_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // CATS_CODE
						pstmti.setString( 2, cols[1]);   // CATS_NAME
						pstmti.setInt   ( 3, Util.getFilter(cols[2],0));      // CATS_DEPTH 
						pstmti.setString( 4, cols[3]);   // PARENT_CATS_CODE 
						pstmti.setInt   ( 5, Util.getFilter(cols[4],0));    	// CATS_SEQ 
						pstmti.setString( 6, cols[5]);   // OWNER_CODE 
						pstmti.setTimestamp( 7, times);  // CREATE_DATE 
						pstmti.setTimestamp( 8, times);  // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  category data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}

	/**
	 * @param String     Path to take charge of the path
	 * @param Connection DB Connector
	 * @return int       Update data length as a processing result 
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreCatsReport
	 */
	protected int restoreCatsReport(String path, Connection connection) throws Exception {
		cloger.debug("RestoreCategory start! ");
		PreparedStatement pstmts      = null;
		PreparedStatement pstmti      = null;
		PreparedStatement pstmtu      = null;
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		
		String[]          rows        = null;
		String[]          cols        = null;
		String            query       = null;
		
		byte[]            arr         = null;
		File              file        = null;
		
		int               len         = 0;
		int               rlen        = 0;
		int               count       = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// Mappings are keyed by category and report code together.
			query = 
				"INSERT INTO MTX_CATS_REPORT " +
				"(CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) " +
				 "VALUES (?,?,?,?,?) ";
			pstmti  =  connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = 
				"UPDATE MTX_CATS_REPORT " +
				"SET REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? " +
				 "WHERE CATS_CODE = ? AND REPORT_CODE = ? ";
			pstmtu  =  connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
	
			query = 
				"SELECT	count(*) CNT " +
				"FROM	MTX_CATS_REPORT " +
				"WHERE	CATS_CODE = ? " +
				" AND REPORT_CODE = ? ";
		
			file = new File(path);
			len = (int)file.length();
			fis  = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			
			rows = baos.toString().split("<@r@>");
			for(int ii = 0; rows.length > ii; ii++) {
				if(!Util.isEmpty(rows[ii])) {
					cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
					
					cloger.debug("CATS_CODE: "+cols[0]+", REPORT_CODE : "+cols[1]);
					pstmts = connection.prepareStatement(query);
					// exist with 2 binds CATS_CODE then REPORT_CODE.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();
					if(count > 0) {
						pstmtu.setInt   ( 1, Util.getFilter(cols[2],0));      // REPORT_SEQ 
						// Existing mappings change only REPORT_SEQ and dates, keeping the exported
						// CREATE_DATE.
						pstmtu.setTimestamp( 2, Util.sqlTimestamp(cols[3]));// CREATE_DATE 
						pstmtu.setTimestamp( 3, times);  // MODIFY_DATE 
						
						pstmtu.setString( 4, cols[0]);                    // CATS_CODE 
						pstmtu.setString( 5, cols[1]); 						// REPORT_CODE 
						pstmtu.addBatch();
					} else {
						pstmti.setString( 1, cols[0]);   // CATS_CODE
						pstmti.setString( 2, cols[1]);   // REPORT_CODE 
						pstmti.setInt   ( 3, Util.getFilter(cols[2],0));      // REPORT_SEQ 
						pstmti.setTimestamp( 4, times);  // CREATE_DATE 
						pstmti.setTimestamp( 5, times);  // MODIFY_DATE 
						pstmti.addBatch();
					}
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();			
			return count;
		} catch(Exception error) {
			ErrorMessage = "CMFile  catsReport data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (arr != null) arr = null;} catch (Exception ex) {}
			try {if (rows != null) rows = null;} catch (Exception ex) {}
			try {if (cols != null) cols = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (pstmts != null) pstmts.close(); pstmts = null;} catch (Exception ex) {}
			try {if (pstmti != null) pstmti.close(); pstmti = null;} catch (Exception ex) {}
			try {if (pstmtu != null) pstmtu.close(); pstmtu = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param  Connection Connection to the DB object
	 * @param  String     Path to take charge of the path
	 * @return String     "OK" when done
	 * @exception Exception File, DB process, I / O Exception error handling
	 * restoreImg
	 */
	protected String restoreImg(Connection connect, String cmFilePath) throws SQLException, Exception {
		cloger.debug("RestoreImg start! ");
		PreparedStatement  pstmt       = null;
		ResultSet          result      = null;
		
		String  query        = null;
		String  fileName     = null;
		
		String  sourcepath   = null;
		String  filePath     = null;
		String  tmpPath      = null;
		String  cmFileName   = null;

		try {
			String tmp = cmFilePath;
			tmp = tmp.replaceAll("\\\\", "/");
			// The file name is the part after the last slash of either style, used for the temp
			// copy and the backup name.
			cmFileName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());
			cmFilePath = cmFilePath.replaceAll("\\\\", File.separator).replace("/", File.separator);
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			// The image archive is copied from the source folder into the temp folder before
			// extraction, so the archive in the source folder stays in place.
			sourcepath = m_SrcPath + File.separator + cmFilePath;
			filePath = m_TempPath + File.separator + cmFileName;
			cloger.createDirs(m_TempPath);
			
			cloger.debug("Sourcepath : "+sourcepath+", TargetPatn : "+filePath);
			cloger.copyFile(sourcepath, filePath);
			
			//Extracting the photo folder
			restoreImages("utf-8", filePath);
			
			if(m_History) {
				//Restore Table Repository Image file data
				restoreRepositoryImg(connect);
				
				// 1. Obtaining a CM file name, if the same file name
				query = 
					"SELECT COUNT(*) "+
					" FROM MTX_CM_BACKUP"+
					" WHERE FILE_NAME = ?  ";
				pstmt  =  connect.prepareStatement(query);
				// The backup name check uses m_Object, the archive name settled at construction,
				// while the stored name below comes from cmFilePath.
				pstmt.setString(1, m_Object);
				result = pstmt.executeQuery();
				int cnt = 0;
				if(result.next()) {
					cnt = result.getInt(1);
				}
				
				result.close();
				pstmt.close();
				
				// 2. Changing the file name
				if(cnt != 0) {
					// An existing backup of the same name gets a stamped copy: R001.jar becomes
					// R001_ plus 14 digits plus .jar under report/cm/backup.
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss" );
					
					tmpPath = m_ReportPath+File.separator+"cm"+File.separator+"backup"+File.separator + cmFileName.replaceAll(".jar", "_"+formatter.format(date)+".jar");
					fileName = cmFileName.replaceAll(".jar", "_"+formatter.format(date)+".jar");
				} else {
					tmpPath = m_ReportPath+File.separator+"cm"+File.separator+"backup"+File.separator + cmFileName;
					fileName = cmFileName;
				}

				//Copying Configuration Management Backup(Image)
				cloger.copyFile(sourcepath, tmpPath);
				
				//3. Next sequence value
				query = 
					"SELECT MAX(SEQ)+1 "+
					" FROM MTX_CM_BACKUP  ";
				cloger.core("SQL = "+query);
				pstmt  =  connect.prepareStatement(query);
				result = pstmt.executeQuery();

				int seq = 0;
				if(result.next()) {
					seq = result.getInt(1);
				}
				// MAX over an empty table is NULL, which getInt reads as 0, so the first backup
				// gets sequence 1.
				if(seq == 0) seq = 1;
				result.close();
				pstmt.close();

				//4. Adding the (MTX_CM_BACKUP) Configuration Management Backup Table
				query = " INSERT INTO MTX_CM_BACKUP (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE ) VALUES (?,?,?,?,?,?,?,?)";
				// The backup row records the system owner, the client address, the N delete flag
				// and the IM module type, with the restore time as its date.
				pstmt = connect.prepareStatement(query);
				pstmt.setInt(1, seq);
				pstmt.setString(2, "[External system]"+"Configuration Management import images");
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, "System");
				pstmt.setString(5, fileName);
				pstmt.setString(6, m_IPADDR);
				pstmt.setString(7, "N");
				pstmt.setString(8, "IM");	
				cloger.core("SQL = "+query);
				pstmt.executeUpdate();
			}
		} catch(SQLException error) {
			ErrorMessage = "CMFile  image  data restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());  
			throw new Exception(ErrorMessage);
		} catch(Exception error) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			// The backup folder under the target path is removed even on failure; it is the same
			// folder restoreRepositoryImg clears when the target path defaults to the report path.
			try { deletePath(m_TargetPath+File.separator+"backup");}catch(Exception ex){}
			try {if (result != null) result.close(); result = null;} catch (Exception ex) {}
			try {if (pstmt != null) pstmt.close();    pstmt = null;}catch(Exception ex){}
		}
		// OK once extraction and, with history on, the backup bookkeeping have finished.
		return "OK";
	}

	/**
	 * @param String     charset        Character Set
	 * @param String     sourcepath     Absolute path of the image jar file to extract under the report path
	 * @exception Exception  File, I / O Exception error handling
	 * restoreImages
	 */
	protected void restoreImages(String charset, String sourcepath) throws Exception {
		cloger.debug("RestoreImg start! ");
		ZipArchiveInputStream input       = null;
		ZipArchiveEntry       entry       = null;
		FileOutputStream      fos         = null;
		InputStream           is          = null;
		String                name        = null;		
		File                  file        = null;
		File                  files       = null;
		int		                 len         = 0;
		byte[]                array       = null;
		
		String                folders  = null;
		
		try {
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is,charset, false);
			
			while((entry =(ZipArchiveEntry)input.getNextZipEntry()) != null) {
				name = entry.getName();
				// Entries are extracted under the report root itself, so a WEB_IMAGES/ entry fills
				// report/WEB_IMAGES; resolveEntry throws for names that leave the root.
				files = resolveEntry(m_ReportPath, name);				
				if(entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					
					fos   = new FileOutputStream(files);
					array = new byte[512000];

					while((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}
				}
				
				// Collects the directory names ("|" separated) for the SFTP transfer
				if(entry.isDirectory()) {
					// Directory names are joined with pipes: WEB_IMAGES/ then WEB_IMAGES/a/ give
					// WEB_IMAGES/|WEB_IMAGES/a/; folders stays null when the archive has none.
					if(folders != null && !"".equals(folders)) {
						folders = folders + "|" + name;
					} else {
						folders = name + "";
					}
				}
				
				try {if (fos != null) fos.close(); fos = null;} catch (Exception ex) {}
				try {if (array != null) array = null;} catch (Exception ex) {}
				try {if (files != null) files = null;} catch (Exception ex) {}
			}
			
			//SFTP Transmission
			if(XMatrix.WEB_DOUBLEARCH == 4) {
				// Only value 4 sends the folders; value 3, used for FTP in importReport, sends
				// nothing here.
				cloger.debug("Target Path = "+m_ReportPath);
				// If it is a folder pass the folder List
				if(!m_SFtp.doSFtpFolder(m_ReportPath, folders)) {
					// A failed SFTP transfer is only logged; the extracted images stay and the
					// method returns normally.
					cloger.error(m_Message.getMessage("ERR02028"));
				}
			}
		} catch(Exception error) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try {if (input != null) input.close(); input = null;} catch (Exception ex) {}
			try {if (is != null) is.close();       is = null;} catch (Exception ex) {}
			try {if (file != null)  file = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param Connection Connection to the DB object
	 * @exception Exception    File, DB process, I / O Exception error handling
	 * restoreRepositoryImg
	 */
	protected void restoreRepositoryImg(Connection connection) throws Exception {
		cloger.debug("RestoreRepositoryImg start! ");
		ByteArrayOutputStream baos    = null;
		FileInputStream       fis     = null;
		File[]                files   = null;
		
		byte[]                bytes   = null;
		int                   readlen = 0;
		int                   total   = 0;
		String                tname   = null;
		
		String                path    = null;
		
		try {
			// Reads table backups from report/backup, where restoreImages puts a backup folder
			// from the image archive; each file name is taken as the table name.
			path = m_ReportPath+File.separator+"backup";
			baos = new ByteArrayOutputStream();
			// listFiles returns null when the folder is absent, and the loop then throws, reported
			// as the image folder error.
			files = new File(path).listFiles();
			
			for(int ii = 0; files.length > ii; ii++) {
				tname = files[ii].getName();
				fis  = new FileInputStream(files[ii]);
				
				// Each file is read whole; a short first read gets one more read into the same
				// buffer, which is appended after the first part.
				total = (int)files[ii].length();
				bytes = new byte[total];
				readlen = fis.read(bytes);
				
				baos.write(bytes, 0, readlen);
				
				if(total != readlen) {
					readlen = fis.read(bytes);
					baos.write(bytes, 0, readlen);
				}
				
				// The shared buffer holds one file at a time; it is reset after each call so table
				// contents do not mix.
				restoreRepositoryUpdate(connection, baos, tname);
			
				try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
				try {if (bytes != null) bytes = null;} catch (Exception ex) {}
				if(baos.size() > 0) baos.reset();
			}
		} catch(Exception error) {
			ErrorMessage = "CMFile  image folder  restore  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			// The backup folder is deleted even when a table fails, so a retry needs the image
			// archive extracted again.
			try {deletePath(path);}catch(Exception ex){}
			try {if (fis != null) fis.close(); fis = null;} catch (Exception ex) {}
			try {if (baos != null) baos.close(); baos = null;} catch (Exception ex) {}
			try {if (files != null) files = null;} catch (Exception ex) {}
			try {if (bytes != null) bytes = null;} catch (Exception ex) {}
		}
	}
	
	/**
	 * @param Connection          Connection to the DB object
	 * @param baos                Backup content of the table (schema, types and rows)
	 * @param tname               Table name
	 * @return int                Length update data as a processing result 
	 * @exception Exception       File, DB process, I / O Exception error handling
	 */
	public int restoreRepositoryUpdate(Connection connection, ByteArrayOutputStream baos, String tname)throws Exception {
		cloger.debug("CMBackupDAO.restoreRepositoryUpdate start! ");
		PreparedStatement pstmt      = null;
		StringReader      sr         = null;
		ByteArrayInputStream bais    = null;
		
		String[]          heads      = null;
		String[]          param      = null;
		String[]          type       = null;
		String[]          rows       = null;
		String[]          cols       = null;
		
		int               updatecount= 0;
		
		String            trunc      = null;
		
		try {
			cloger.debug("restoreRepositoryUpdate: Starting ... table name : "+tname);
			
			// The text splits once on end-of-schema: before it, <@r@> separates the insert
			// statement from the <@t@>-separated type list; after it come rows, so INSERT INTO T
			// VALUES (?,?)<@r@>string<@t@>int end-of-schema a<@t@>1 restores one row.
			param = baos.toString().trim().split("end-of-schema");
			cloger.debug("restoreRepositoryUpdate: SQL = "+param[0]);
			
			// heads[0] is the insert statement and heads[1] the type list; a schema without a
			// <@r@> makes heads[1] throw.
			heads = param[0].trim().split("<@r@>");
			type = heads[1].trim().split("<@t@>");
			cloger.debug("Type Length = "+type.length);
			
			// A schema with no rows returns 1 without touching the table, so an empty backup never
			// clears existing data.
			if(param.length == 1 || Util.isEmpty(param[1])) return 1;
			
			// Autocommit is switched off so the delete and all inserts commit together or roll
			// back together; finally switches it back on.
			if(connection.getAutoCommit()) connection.setAutoCommit(false);
			// The table name comes from the backup file name, and every row of that table is
			// deleted before the rows are inserted again.
			trunc = "DELETE FROM "+tname;
			pstmt = connection.prepareStatement(trunc);
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			
			rows = param[1].split("<@r@>");
			
			// heads[0] is used as the insert SQL exactly as it appears in the file.
			pstmt = connection.prepareStatement(heads[0]);
			
			for(int ii = 0; rows.length > ii; ii++) {
				cloger.debug("rows["+ii+"] = "+rows[ii]);
				if(rows == null || Util.isEmpty(rows[ii])) continue;
	
				// String.split drops trailing empty strings, so a row ending in empty columns
				// binds fewer parameters than the type list names.
				cols = rows[ii].split("<@t@>");
				
				if(cols != null) {
					cloger.debug("COLS Length = "+cols.length);
					
					// Parameters are bound by position: column jj goes to parameter jj+1, typed by
					// the same position in the type list; a type name not handled below leaves its
					// parameter unbound.
					for(int jj=0; cols.length > jj; jj++) {
						cloger.debug("Seq = "+jj+", Type = "+type[jj]+", Length = "+cols[jj].length()+", Null check = "+Util.isEmptynull(cols[jj])+", Value = "+cols[jj]);
		
						// Empty text columns are bound as SQL NULL rather than as an empty string.
						if("string".equals(type[jj]) || "varchar".equals(type[jj]) || "nvarchar".equals(type[jj])) {
							//If the value is empty, it should be empty without a space
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.VARCHAR);
							} else {
								pstmt.setString(jj+1, cols[jj]);
							}
						} else if("char".equals(type[jj]) || "nchar".equals(type[jj])) {
							//If the value is empty, it should be empty without a space
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.CHAR);
							} else {
								pstmt.setString(jj+1, cols[jj]);
							}
						} else if("int".equals(type[jj]) || "bit".equals(type[jj]) || "integer".equals(type[jj]) || "smallint".equals(type[jj]) || "tinyint".equals(type[jj]) ) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.INTEGER);
							} else {
								pstmt.setInt(jj+1, Integer.parseInt(cols[jj]));
							}
						} else if("null".equals(type[jj])) {
							// A column typed null is bound as SQL NULL whatever its value.
							pstmt.setNull(jj+1, Types.NULL);
						} else if("long".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.INTEGER);
							} else {
								pstmt.setLong(jj+1, Long.valueOf(cols[jj]));
							}
						} else if("float".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.FLOAT);
							} else {
								pstmt.setFloat(jj+1, Float.valueOf(cols[jj]));
							}
						} else if("double".equals(type[jj]) || "real".equals(type[jj]) || "decimal".equals(type[jj]) || "numeric".equals(type[jj]) ) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.INTEGER);
							} else {
								pstmt.setDouble(jj+1, Double.valueOf(cols[jj]));
							}
						} else if("clob".equals(type[jj]) || "nclob".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.CLOB);
							} else {
								// With XMatrix.DBMS_CLOBCUT set, CLOB text is first passed through
								// Util.getCutString with a limit of 32000.
								if(XMatrix.DBMS_CLOBCUT) cols[jj] = Util.getCutString(cols[jj], 32000);
								sr = new StringReader(cols[jj]);
								pstmt.setCharacterStream(jj+1, sr, cols[jj].length() );
							}
						} else if("date".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.DATE);
							} else {
								pstmt.setDate(jj+1, Util.sqlDate(cols[jj]));
							}
						} else if("timestamp".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.TIMESTAMP);
							} else {
								pstmt.setTimestamp(jj+1, Util.sqlTimestamp(cols[jj]));
							}
						} else if("time".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.TIME);
							} else {
								pstmt.setTime(jj+1, Util.sqlTime(cols[jj]));
							}
						} else if("boolean".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.BOOLEAN);
							} else {
								pstmt.setBoolean(jj+1, Boolean.valueOf(cols[jj]));
							}
						} else if("blob".equals(type[jj])) {
							if(Util.isEmptynull(cols[jj])) {
								pstmt.setNull(jj+1, Types.BLOB);
							} else {
								// BLOB values are the string's bytes in the platform default
								// charset, streamed with the string's character count as length.
								bais = new ByteArrayInputStream(cols[jj].getBytes());
								pstmt.setBinaryStream(jj+1, bais, cols[jj].length() );
							}
						}
					}
					pstmt.addBatch();
				}
			}
			// All rows go in one batch after the delete, inside the same transaction.
			pstmt.executeBatch();
			updatecount = pstmt.getUpdateCount();

			// The delete and inserts become visible together here.
			connection.commit();
			cloger.debug("restoreRepositoryUpdate Ending ...: Rows Size = "+updatecount);
			return updatecount;
		} catch(Exception error) {
			// On any failure the delete is rolled back as well, so the table keeps its earlier
			// rows.
			try {connection.rollback();}catch(Exception ex) {}
			ErrorMessage = "CMFile  repository update  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try { if(sr != null) sr.close();}catch(Exception ex) {}
			try { if(bais != null) bais.close();}catch(Exception ex) {}
			try { if(pstmt != null) {pstmt.close(); pstmt = null;}}catch(Exception ex) {}
			try {
				if(rows != null)    rows = null;
				if(cols != null)    cols = null;
				if(type != null)    type = null;
				// Restores autocommit for the caller's connection whether the update succeeded or
				// not.
				if(!connection.getAutoCommit()) connection.setAutoCommit(true);
			}catch(Exception ex) {}
		}
	}
	
	/**
	 * @param String cmFileName     jar file name
	 * @param Connection connect  DB Connector
	 * @exception Exception       File  Search, DB quereor, I/O Exception
	 * @return
	 * deleteReport
	 */
	protected String deleteReport(String cmFileName, Connection connect) throws Exception {
		cloger.debug("deleteReport start! ");
		PreparedStatement     pstmt       = null;
		
		String                cmPath      = null;
		String                filePath    = null;
		String                tmpdir      = null;
		File                  file        = null;
		File[]                files       = null;		
		String                name        = null;
		String                cmFileCode  = null;
		String                cmReportCode= null;
		String                reportPath  = null;
		
		try {
			cloger.debug("File name  = "+cmFileName);
			
			// The stamp is stripped before the code is taken: dir/R001_12345678901234.jar becomes
			// dir/R001.jar.
			name = Util.replacePatternToOther(cmFileName, "[_][0-9]{14}", "", true).trim();
			// The code is the text between the last slash and the last dot, so dir/R001.jar gives
			// R001.
			cmFileCode= name.substring(name.lastIndexOf("/")+1, name.lastIndexOf("."));
			cloger.debug("cmFileCode : "+cmFileCode);
			
			// WEB_CONFIGMGT picks how the code maps to a report: 1 uses it as the report code, 2
			// matches names, 3 descriptions; a non-zero WEB_CONFIGMGTLEN switches each mode to a
			// prefix match through getReportCodeLen, and other modes leave the code null.
			if(XMatrix.WEB_CONFIGMGT == 1){
				if(XMatrix.WEB_CONFIGMGTLEN == 0) {
					cmReportCode = cmFileCode;
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			} else if(XMatrix.WEB_CONFIGMGT == 2) {
				if(XMatrix.WEB_CONFIGMGTLEN == 0) {
					cmReportCode = this.getReportCode(cmFileCode, connect);
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			} else if(XMatrix.WEB_CONFIGMGT == 3) {
				if(XMatrix.WEB_CONFIGMGTLEN == 0) {					
					cmReportCode = this.getReportCode(cmFileCode, connect);
				} else {
					cmReportCode = this.getReportCodeLen(cmFileCode, connect);
				}
			}
			cloger.debug("cmReportCode : "+cmReportCode);
			// The report path is read before the deletes, because deleteRepositoryData removes the
			// MTX_REPORT row that holds it.
			reportPath = this.getReportPath(cmReportCode, connect);
			cloger.debug("reportPath : "+reportPath);
			
			//Step 1.해당 보고서  Information Report Code About Delete Repository Data
			cloger.debug("Step 1. 해당 보고서 코드 정보로 Repository Data 삭제  ReportCode : "+cmReportCode);
			// Repository rows go first; a failure here stops the method before any file is
			// deleted.
			deleteRepositoryData(cmReportCode, connect);
			
			//Step 2.해당 코드를 가진 형상파일 삭제
			cmPath = m_ReportPath+File.separator+"cm";
			cloger.debug("Step 2.  해당 코드를 가진 형상파일 삭제 path: "+cmPath);

			String tmpFile = "";
			// Scans report/cm, where importReport keeps its history copies; listFiles returns null
			// when the folder is absent and the loop then throws.
			file = new File(cmPath);
			files = file.listFiles();
			
			for(int ii=0; files.length > ii; ii++ ) {
				if(files[ii].isFile()) {
					filePath = files[ii].getAbsoluteFile().getPath();
					
					// Stamps are stripped from stored names before comparing, so R001.jar and
					// R001_12345678901234.jar are both deleted for code R001.
					tmpFile = Util.replacePatternToOther(filePath, "[_][0-9]{14}", "", true).trim();
	
					// Only the base name between the last separator and the last dot is compared,
					// so R0010.jar does not match R001.
					if(cmFileCode.equals(tmpFile.substring((tmpFile.lastIndexOf(File.separatorChar)+1), tmpFile.lastIndexOf(".")) )) {
						cloger.deleteFile(filePath);
					}
				}
			}
	
			//Step 3.해당 코드를 가진 보고서 파일 삭제
			cloger.debug("Step 3. 해당 보고서 코드를 가진 보고서 파일 삭제 path: "+cmPath);
			cloger.debug("reportPath : "+reportPath);
	
			// The report file itself is deleted last, from the path read before the repository
			// rows were removed.
			cloger.deleteFile(reportPath);
			
			return "OK";
		} catch(SQLException error) {
			ErrorMessage = "CMFile  delete report  query  Error   ";
			cloger.error(ErrorMessage + error.getMessage());
			throw new Exception(ErrorMessage);
		} catch(Exception error) {
			ErrorMessage = "CMFile  delete report  Error   ";
			cloger.error(ErrorMessage + error.getMessage());    
			throw new Exception(ErrorMessage);
		} finally {
			try { deletePath(tmpdir); }catch(Exception ex) {}
			try {if (pstmt != null) pstmt.close();    pstmt = null;}catch(Exception ex){}
		}
	}
	
	/**
	 * @param cmFileCode
	 * @param connect
	 * @return
	 * @throws Exception
	 * getReportCode
	 */
	private String getReportCode(String cmFileCode, Connection connect) throws Exception {
		String         code  = null;
		String         sql   = null;
		PreparedStatement    pstmt = null;
		ResultSet            rs    = null;
		
		int cnt = 0;
		String desc = null;
		try {
			// Grouping by the matched column returns the highest code and the count of reports
			// sharing that exact name or description.
			if(XMatrix.WEB_CONFIGMGT == 2) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT FROM MTX_REPORT WHERE REPORT_NAME = ? GROUP BY REPORT_NAME ";	
				desc = "Name";
			} else if(XMatrix.WEB_CONFIGMGT == 3) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT FROM MTX_REPORT WHERE REPORT_DESC = ? GROUP BY REPORT_DESC ";
				desc = "Descriotion";
			}
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, cmFileCode);
			rs = pstmt.executeQuery();
			if(rs.next()) {
				code = rs.getString(1);
				cnt = rs.getInt(2);
			}
			// More than one matching report throws instead of picking one, so nothing is deleted.
			if(cnt > 1) {
				throw new Exception("동일한 "+desc+"을 가진 보고서가 복수 개 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");
			}
		} catch(Exception error) {
			cloger.error("getReportCode Error : "+error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try{if(rs != null) rs.close();} catch(Exception ex) {}
			try{if(pstmt != null) pstmt.close();} catch(Exception ex) {}
		}
		// Null when no report matches.
		return code;
	}
	
	/**
	 * getReportCodeLen
	 * @param cmFileCode
	 * @param connect
	 * @return code
	 * @throws Exception
	 */
	private String getReportCodeLen(String cmFileCode, Connection connect) throws Exception {
		String         code  = null;
		String         sql   = null;
		PreparedStatement    pstmt = null;
		ResultSet            rs    = null;
		
		int cnt =0;
		String desc = null;
		try {
			// Mode 1 matches on REPORT_NAME here, the same column as mode 2.
			if(XMatrix.WEB_CONFIGMGT == 1) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT FROM MTX_REPORT WHERE REPORT_NAME LIKE ? GROUP BY REPORT_NAME ";
				desc = "Code";
			} if(XMatrix.WEB_CONFIGMGT == 2) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT FROM MTX_REPORT WHERE REPORT_NAME LIKE ? GROUP BY REPORT_NAME ";
				desc = "Name";
			} else if(XMatrix.WEB_CONFIGMGT == 3) {
				sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(1) CNT FROM MTX_REPORT WHERE REPORT_DESC LIKE ? GROUP BY REPORT_DESC ";
				desc = "Descriotion";
			}
			pstmt = connect.prepareStatement(sql);
			// The code is used as a prefix: R00 becomes R00% and matches any value starting with
			// R00.
			pstmt.setString(1,cmFileCode+"%");
			rs = pstmt.executeQuery();
			// Only the first group read counts, so cnt is the number of reports sharing that one
			// value, not the number of prefix matches.
			if(rs.next()) {
				code = rs.getString(1);
				cnt = rs.getInt(2);
			}
			// Several reports sharing the first matched value throw instead of picking one.
			if(cnt > 1) {
				throw new Exception("동일한 "+desc+"을 가진 보고서가 복수 개 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");
			}
		} catch(Exception error) {
			cloger.error("getReportCode Error : "+error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try{if(rs != null) rs.close();} catch(Exception ex) {}
			try{if(pstmt != null) pstmt.close();} catch(Exception ex) {}
		}
		return code;
	}
	
	/**
	 * getReportPath
	 * @param cmFileCode
	 * @param connect
	 * @return code  ReportPath (prefixed with the report root path)
	 * @throws Exception
	 */
	private String getReportPath(String cmFileCode, Connection connect) throws Exception {
		String         code  = null;
		String         sql   = null;
		PreparedStatement    pstmt = null;
		ResultSet            rs    = null;
		
		try {
			// Looks up the stored relative path of the report by code.
			sql = "SELECT REPORT_PATH FROM MTX_REPORT WHERE REPORT_CODE = ? ";
			pstmt = connect.prepareStatement(sql);
			pstmt.setString(1, cmFileCode);
			rs = pstmt.executeQuery();
			if(rs.next()) {
				code = rs.getString(1);
			}
			// The stored path is joined to the report root with platform separators: rpt/a.mrd
			// becomes the report root plus rpt and a.mrd; with no row, code is null and this line
			// throws.
			code = m_ReportPath + File.separator + code.replace("/", File.separator);
		} catch(Exception error) {
			cloger.error("getReportCode Error : "+error.getMessage());
			throw new Exception(error.getMessage());
		} finally {
			try{if(rs != null) rs.close();} catch(Exception ex) {}
			try{if(pstmt != null) pstmt.close();} catch(Exception ex) {}
		}
		return code;
	}

	/**
	 * deleteRepositoryData
	 * @param cmReportCode
	 * @param connect
	 * @throws SQLException
	 * @throws Exception
	 */
	private void deleteRepositoryData(String cmReportCode, Connection connect) throws SQLException, Exception {
		cloger.debug("deleteRepositoryData call ! : "+cmReportCode);
		String         sql   = null;
		PreparedStatement    pstmt = null;
		int              cnt   = 0;
		String[][]       schemas= null;
		try {
			// Ten tables, each cleared by one DELETE keyed on the report code; MTX_AUTHORITY is
			// keyed by AUTH_OBJECT_CODE instead.
			schemas = new String[][] { 
				{"MTX_PROPERTY", "REPORT_CODE"},  {"MTX_REPORT", "REPORT_CODE"},      {"MTX_META_D_FIELD", "REPORT_CODE"}, 
				{"MTX_META_D_LINK", "REPORT_CODE"}, {"MTX_META_D_TABLE", "REPORT_CODE"}, {"MTX_META_R_FIELD", "REPORT_CODE"}, 
				{"MTX_META_REPORT", "REPORT_CODE"}, {"MTX_AUTHORITY", "AUTH_OBJECT_CODE"},{"MTX_CATS_REPORT", "REPORT_CODE"},
				{"MTX_CM_LIST","REPORT_CODE"}
			};
			
			// Deletes run in array order on the caller's connection with no commit here.
			for(int ii = 0; ii < schemas.length; ii++) {
				sql = "DELETE FROM "+schemas[ii][0]+" WHERE "+schemas[ii][1]+" = ? ";
				
				cloger.core("Delete Repository data SQL : " + sql );				
				pstmt  = connect.prepareStatement(sql);
				pstmt.setString(1, cmReportCode );
				cnt = pstmt.executeUpdate();
				
				cloger.debug(schemas[ii][0]+" Delete count : "+cnt );				
			}
		} catch(SQLException error) {
			// Only SQLException is caught here and turned into a preset message; other exceptions
			// pass through unchanged.
			cloger.error("getReportCode Error : "+error.getMessage());
			throw new Exception("보고서 Table data 삭제 중 오류발생 ");
		} finally{
			try{if(pstmt != null) pstmt.close();} catch(Exception ex) {}
		}
	}

	/**
	 * @param no    number of key values to bind (1 - 4)
	 * @param code1
	 * @param code2
	 * @param code3
	 * @param code4
	 * @param pstmt Prepared_state association object
	 * @return integer  value of the CNT column
	 * Exist
	 */
	private int exist(int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt) throws Exception {
		cloger.debug("Exist start! ");
		ResultSet result = null;
		
		int rows = 0;
		try {
			cloger.debug("NO = "+no+", code1 = |"+code1+"|, code2 = |"+code2+"|, code3 = |"+code3+"|, code4 = |"+code4+"|");
			// no selects how many of code1 to code4 are bound, in order; any other value binds
			// nothing. The statement stays open and its caller closes it.
			switch(no) {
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
			result = pstmt.executeQuery();
			if(result.next()) {
				// Reads the CNT alias that every count query in this class defines; 0 when no row
				// comes back.
				rows = result.getInt("CNT");
			}
			return rows;
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {if (result != null) result.close(); result = null; } catch (Exception ex) {}
		}
	}
	
	/**
	 * @param String base   Folder the archive entry is extracted into
	 * @param String name   Archive entry name
	 * @return File         Target file of the entry inside the base folder
	 * @exception Exception Entry resolves outside of the base folder
	 * resolveEntry
	 */
	private File resolveEntry(String base, String name) throws Exception {
		File target = new File(base, name);
		String basePath = new File(base, ".").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// A separator is added before the prefix test so a sibling such as /data/tmp2 is not taken
		// as inside /data/tmp; the base itself is allowed for entries like ./.
		if(!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new Exception("Archive entry is outside of the target folder : " + name);
		}
		return target;
	}
	
	/**
	 *  @param String path    The path to be deleted (including subfolder)
	 * @exception Exception
	 * deletePath
	 */
	protected void deletePath(String path) throws Exception {
		cloger.debug("DeletePath start! ");
		File file      = null;
		File[] files   = null;
		try {
			// A null path makes the File constructor throw; callers wrap this call in try and
			// ignore the error.
			file = new File(path);
			files = file.listFiles();
			
			cloger.debug("deletePath path : "+ path);
			// listFiles returns null when the path is not a directory, so the loop throws for an
			// absent folder.
			for(int ii=0; files.length > ii; ii++ ) {
				cloger.debug("deleteFile Path : "+ files[ii].getAbsoluteFile().getPath());
				// Subdirectories are passed to deleteFile and then delete is called on every entry
				// before the folder itself.
				if(files[ii].isDirectory()) {
					deleteFile(files[ii].getAbsoluteFile().getPath());
				} 
				files[ii].delete();
			}
			// The folder itself is removed last, after its entries.
			file.delete();
		} catch(Exception error) {
			error.printStackTrace();
			throw error;
		}
	}
	
	/**
	 * @param String path      Path of the files to be deleted
	 * @exception Exception
	 * deleteFile
	 */
	protected void deleteFile(String path) throws Exception {
		cloger.debug("DeleteFile start! ");
		try {
			File file = null;
			file = new File(path);
			cloger.debug("deleteFile path : "+path);
			// An absent path is ignored; the boolean result of delete is not checked.
			if(file.exists()) file.delete();
		} catch(Exception error) {
			error.printStackTrace();
			throw error;
		}
	}
}
