/*
 * Imports a configuration-management package, which is a zip archive, into this server. It reads
 * path and option settings from a cmload resource bundle, settles which archive file to load,
 * unpacks it, writes the report files under the target path and merges the table dumps it carries
 * into the repository tables. The constructor runs Initialize, which fills the shared path fields
 * that every later method reads (m_SrcPath, m_TempPath, m_TargetPath, m_ReportPath, m_Object) and
 * reports failure only through ErrorMessage. importUploadReport with a Connection reads the
 * package from m_SrcPath/tmp, where extractSingleFile copies its file, and sends each .sql dump to
 * the restore method for its table. The dump restores share one text format: rows are split on
 * "<@r@>" and columns on "<@t@>" after "<@n@>" is removed, and exist counts each row's key to
 * choose between update and insert, while image packages go through restoreImg, restoreImages and
 * restoreRepositoryImg.
 */
package com.gallarel.admin.dao;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Holds one import job's settings in instance fields, so an instance serves one archive name and
 * one client address, and its methods rely on the paths the constructor has resolved. Most methods
 * set ErrorMessage before rethrowing, so a caller that catches the exception can also show that
 * text.
 */
public class CMLoadDAO {

	//--------------------------------------------------------
	// DECLARATION - Local Variable
	//--------------------------------------------------------

	protected String                ErrorMessage = null;		// ERROR Message
	/**
	 * Shared by every instance; besides logging it supplies the file helpers this class uses,
	 * createDirs, copyFile, moveFile and deleteFile.
	 */
	static protected CLoger         cloger = new CLoger();
	/**
	 * Supplies the default repository connection that Initialize opens for the "T" folder-rule
	 * lookup; Initialize closes that connection itself in its finally block.
	 */
	protected Generator             m_Generator = new Generator();

	/**
	 * Trimmed in the constructor; after a successful Initialize it contains ".jar" somewhere after
	 * its first character, and the archive methods resolve the file as m_SrcPath joined with this
	 * name.
	 */
	protected String					m_Object = null;				// Report code or Import Object file Name
	/**
	 * Read from cmload.sid and set to 300 when the bundle gives none; the value 301 makes the
	 * extract methods remove an underscore plus 14 digits from file names.
	 */
	protected int					m_SID = 0;						// Load type
	protected String				m_IPADDR = null;				// Client IP ADDRESS
	/**
	 * Comes from cmload.srcpath or is built under the report path; the folder rules in Initialize
	 * can replace it, and the archive is read from and extracted into this folder.
	 */
	protected String				m_SrcPath = null;				// Source path
	/**
	 * Takes XMatrix.PATH_REPORTPATH, or the configured target path when that setting is empty;
	 * images, the cm history copies and the backup dumps all live beneath it.
	 */
	protected String				m_ReportPath = null;			// Report path
	/**
	 * Root into which the contents of report.jar are unpacked; defaults to the report path when
	 * cmload.targetpath is not set.
	 */
	protected String				m_TargetPath = null;			// Target Path
	/**
	 * Working folder for unpacking packages; the default m_SrcPath/tmp is built after the folder
	 * rules have run, so it follows the final source path.
	 */
	protected String                m_TempPath = null;				// Temp Path
	protected String                m_CmPath = null;				// Cm path
	/**
	 * Chooses between restoreReportFile, which keeps the archive's folder layout, and
	 * restoreReportFileWithoutFolder, which cuts the leading folder from each file name.
	 */
	protected boolean				m_WithFolder = true;			// Folder Contain Yes/No
	/**
	 * When false, importUploadReport passes over MTX_AUTHORITY dumps in a package.
	 */
	protected boolean				m_Auth = false;                 // Authority configuration management yesNo.
	/**
	 * Gates both the MTX_SERVER and the MTX_DBMS dumps; when false, importUploadReport ignores
	 * those files.
	 */
	protected boolean				m_Dbms = false;				    // Server,DBMS configuration management yesNo.
	/**
	 * Turns on the cm copy, the FTP/SFTP transfer, the renaming of duplicates and the history or
	 * backup rows in importUploadReport and restoreImg.
	 */
	protected boolean				m_History = false;              // Configuration management history
	/**
	 * When cmload.url is empty, Initialize derives it from XMatrix.PATH_DOWNLOADURL by replacing
	 * "Download" with "Agent".
	 */
	protected String				m_URL = null;					// Agent URL
	protected String                m_CharSet = null;               // Character Set
	protected String                m_CMFlag = null;                // Configuration Management Flag
	protected String                m_LogPath = null;               // Log File Path
	protected String                m_LogMode = null;               // Log Mode
	/**
	 * Set by Initialize to m_SrcPath joined with the final m_Object, so it reflects the outcome of
	 * the folder rule.
	 */
	protected String                m_DstrbFilePath = null;		    // Distribution File Path

	/**
	 * Used here only to turn "_ENC.sql" dumps into plain files before they are parsed.
	 */
	protected Crypt					m_Crypt = new Crypt();
	static FtpMessage 				m_Ftp = new FtpMessage();           // FTP object
	/**
	 * Static helper shared by all instances; importUploadReport picks doFtp or doSFtp from
	 * XMatrix.WEB_DOUBLEARCH, and restoreImages calls doSFtpFolder.
	 */
	static CMUtil 					m_SFtp = new CMUtil();              // FTP/SFTP object
	protected Message				m_Message = new Message();

	// Support Folder Loading
	protected String                m_ExpPath = null;					// Report Path(Export path default )
	/**
	 * Picks which MTX_REPORT column supplies the archive name under folder rule "T": 1 takes
	 * REPORT_CODE, 2 takes REPORT_NAME and 3 takes REPORT_DESC; 0 means XMatrix.WEB_CONFIGMGT
	 * decides.
	 */
	protected int					m_ExpNameRule = 0;					// Report Name Setting	(1: Code, 2: Name, 3: Desc)
	/**
	 * "T" starts the database lookups in Initialize that derive both the archive name and its
	 * folder; an empty setting becomes "D".
	 */
	protected String				m_ExpFolderRule = null;				// Report Folder Setting (D: Default, T: Table)
	/**
	 * Number of leading characters of the resolved file name used as the key for the folder
	 * lookup; zero means the default of 3.
	 */
	protected int					m_ExpFolderName = 0;				// Folder Name Setting Length management
	/**
	 * Pipe-separated triple of table, key column and result column used to build the folder query;
	 * it defaults to MTX_REPORT|REPORT_CODE|FOLDER_CODE.
	 */
	protected String                m_ExtFolderSchema = null;			// Transform Table, column
	protected String				m_ExpFolderPath = null;             // Report Folder Root Path
	protected ResourceBundle        m_Cmload = null;					// cmload resource bundle
	/**
	 * Given as a slash path to the constructor; Initialize turns it into a dotted bundle-name
	 * prefix that ends in a dot, or into an empty string.
	 */
	protected String                m_RealPath = null;                  // Server real  Path
	protected String                m_ReportInfoPath = null;            // Report information save path

	//--------------------------------------------------------
	// DECLARATION - CONSTRUCTOR
	//--------------------------------------------------------

	public CMLoadDAO(String object, String ipaddr) {
		// Trimming comes first because Initialize searches the name for ".jar" and may query the
		// database with it; a null object makes Initialize fail and leaves the reason in
		// ErrorMessage, since the constructor itself does not throw.
		if(object!= null) object = object.trim();
		this.m_Object = object;
		this.m_IPADDR = ipaddr;
		Initialize();
	}
	/**
	 * Works like the two-argument form but resolves the resource bundle relative to realPath; for
	 * example, "conf/site" loads the bundle "conf.site.matrix.cmload".
	 */
	public CMLoadDAO(String object, String ipaddr, String realPath) {
		if(object!= null) object = object.trim();
		this.m_Object = object;
		this.m_IPADDR = ipaddr;
		this.m_RealPath = realPath;
		Initialize();
	}

	//--------------------------------------------------------
	// DEFINITION - Local Method's
	//--------------------------------------------------------
	/* INITIALIZE */

	private void Initialize() {
		// Resolves all paths in a fixed order. Bundle settings come first, then the defaults that
		// depend on them (report path before source path, source path before temp path), and then
		// the optional "T" database lookup, which can rename m_Object and move m_SrcPath.
		// Exceptions are not propagated: on failure ErrorMessage is set and the remaining fields
		// keep whatever values were reached, so a caller checks ErrorMessage for an empty string.
		Enumeration<String> enums = null;
		String keys = null;
		String value = null;
		String temp = null;
		Connection connect = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			// Turns the web path into a bundle prefix: "conf/site" becomes "conf.site.", and an
			// empty path gives no prefix at all.
			if (!Util.isEmpty(m_RealPath)) {
				m_RealPath = m_RealPath.replace("/", ".")+".";
			}else{
				m_RealPath = "";
			}
			// A missing bundle raises MissingResourceException, which the catch at the end of this
			// method handles.
			m_Cmload = ResourceBundle.getBundle(m_RealPath+"matrix.cmload");
			enums = m_Cmload.getKeys();
			while(enums.hasMoreElements()) {
				temp = (String)enums.nextElement();
				if( Util.isEmpty(temp)) continue;
				// Keys that contain "##" count as comment lines and never reach setValue.
				if(temp.indexOf("##")>= 0) continue;				//Drop comment line
				// Keys are trimmed and lower-cased before the lookup, and setValue compares them
				// against lower-case names.
				keys = temp.trim().toLowerCase();
				if( Util.isEmpty(keys)) continue;
				temp = m_Cmload.getString(keys);
				// Removes a trailing "##" comment and the quotes. With '"/data/src" ## x', "##"
				// sits at index 12, substring(0, 11) gives '"/data/src"', and removing the quotes
				// leaves /data/src; the character just before "##" is dropped as well.
				if(temp.indexOf("##")>= 0)	{	
					value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"","").trim();
				} else {
					value = temp.replaceAll("\"","").trim();
				}
				// Empty values are skipped so that the defaults applied after the loop still take
				// effect.
				if( Util.isEmpty(value))  continue;
				setValue(keys, value);
			}
			// Configuration Management load Type Check 
			if (m_SID == 0) m_SID = 300;
			// Report Path Setting 
			if(Util.isEmptynull(XMatrix.PATH_REPORTPATH)) {
				// Uses the configured target path when the global report path is empty; the
				// source-path and target-path defaults that follow are derived from whichever
				// value is chosen here.
				m_ReportPath = m_TargetPath;
			}else{
				m_ReportPath = XMatrix.PATH_REPORTPATH;
			}
			// Source Path Setting
			if(m_SrcPath == null) m_SrcPath = m_ReportPath +File.separator +"cm" +File.separator+"upload" +File.separator +"src";
			// Target Path setting
			if(m_TargetPath == null) m_TargetPath = m_ReportPath;
			//URL ADDRESS
			if( Util.isEmpty(m_URL)) m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download", "Agent");
			// character Set Encofing
			if(m_CharSet == null) m_CharSet = "UTF-8";

			// A zero name rule means the bundle gave none, so the web setting
			// XMatrix.WEB_CONFIGMGT supplies it.
			if(m_ExpNameRule == 0) m_ExpNameRule = XMatrix.WEB_CONFIGMGT;
			if(Util.isEmptynull(m_ExpPath)) m_ExpPath = XMatrix.PATH_REPORTPATH;
			if(Util.isEmptynull(m_ExpFolderRule)) m_ExpFolderRule = "D";
			// With the default length of 3, folder keys are three-character prefixes of the file
			// name.
			if(m_ExpFolderName == 0) m_ExpFolderName = 3;
			// Without a configured schema, the report table supplies the folder code through
			// MTX_REPORT|REPORT_CODE|FOLDER_CODE.
			if(Util.isEmptynull(m_ExtFolderSchema)) {
				if (Util.isEmpty(m_ExpFolderRule)) {
					throw new Exception("Folder information table define!");
				}
				m_ExtFolderSchema = "MTX_REPORT|REPORT_CODE|FOLDER_CODE";
			}
			String tmpCode = null;
			// The lookups use the bare code, so "RPT01.jar" is searched for as "RPT01".
			if (m_Object.indexOf(".jar") > 0) {
				// strip .jar extension
				tmpCode = m_Object.replace(".jar", "");
			} else {
				tmpCode = m_Object;
			}
			String fileName = null;
			// Under rule "T" the archive name is resolved through the database. The first query
			// finds the report row whose code, name or description equals the bare code; the
			// second finds the folder row keyed by a prefix of the chosen name.
			if (m_ExpFolderRule.equals("T")){
				query = "SELECT"
						+ "\ta10.REPORT_CODE, a10.REPORT_NAME, a10.REPORT_DESC "
						+ "  FROM"
						+ "\tMTX_REPORT a10 ";
				if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query +=  " WHERE"
						+ " a10.REPORT_CODE  = ? "
						+ "    OR a10.REPORT_NAME  = ? "
						+ "    OR a10.REPORT_DESC  = ? ";

				// This connection is opened only in the "T" branch, and the finally block closes
				// it on both success and failure.
				connect = m_Generator.getConnectionDefault();
				pstmt   = connect.prepareStatement(query);
				pstmt.setString(1, tmpCode);
				pstmt.setString(2, tmpCode);
				pstmt.setString(3, tmpCode);
				rs = pstmt.executeQuery();

				// Only the first matching row is used; if no row matches, or the name rule is
				// outside 1 to 3, fileName stays null.
				if(rs.next()) {
					if (m_ExpNameRule == 1) {
						fileName = rs.getString(1);
					} else if (m_ExpNameRule == 2){
						fileName = rs.getString(2);
					} else if (m_ExpNameRule == 3){
						fileName = rs.getString(3);
					}
				}
				// initialize
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;

				if(m_ExpFolderRule.equals("D")) {
					m_SrcPath = m_ExpPath;
				} else if(m_ExpFolderRule.equals("T")) {
					if(Util.isEmpty(m_ExtFolderSchema)) {
						throw new Exception("Foder path infomation  Table schema undefined");
					}
					// The folder key is the first m_ExpFolderName characters of the name; with the
					// default 3, the file name "RPT0012" gives "RPT".
					String fldTmp = fileName.substring(0, m_ExpFolderName);
                    cloger.debug("fldTmp " + fldTmp);
					// args[0] is the table, args[1] the key column and args[2] the selected
					// column; with the default schema the query reads SELECT FOLDER_CODE FROM
					// MTX_REPORT WHERE REPORT_CODE = ?, with the table and column names placed in
					// the SQL text rather than bound.
					String[] args = m_ExtFolderSchema.split("\\|");
					query = "SELECT"
							+ "\t"+ args[2]
							+ "   FROM"
							+ "\t"+ args[0]+"";
					if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE " + args[1] + " = ? ";
					cloger.core("Folder Name info  SQL : "+ query);
					pstmt   = connect.prepareStatement(query);
					pstmt.setString(1, fldTmp);
					rs = pstmt.executeQuery();
					if(rs.next()) {
						// When a folder row is found, the source folder becomes the export path
						// joined with that value; otherwise m_SrcPath keeps its earlier value.
						m_SrcPath = m_ExpPath +File.separator +rs.getString(1);
					}
					//Initialized
					rs.close();
					rs = null;
					pstmt.close();
					pstmt = null;

                    cloger.createDirs(m_ExpFolderPath);
                    cloger.debug("m_ExpFolderPath " + m_ExpFolderPath);
				} else if (Util.isEmpty(m_ExpFolderRule) && !Util.isEmpty(m_ExpPath)) {
					m_SrcPath = m_ExpPath;
				}	else if (Util.isEmpty(m_SrcPath)) {
					m_SrcPath = m_ReportPath +File.separator +"cm" +File.separator+"upload" +File.separator +"src";
				}
				// The looked-up name replaces m_Object, so later methods read the archive under
				// its report-derived name with ".jar" added.
				fileName = fileName + ".jar";
				m_Object = fileName;
			}
			// A name without ".jar" after its first character gets the extension: "RPT01" becomes
			// "RPT01.jar", while "RPT01.jar" is kept as it is.
			if (m_Object.indexOf(".jar") < 1) {
				fileName = m_Object + ".jar";
				m_Object = fileName;
			}
			// Built only after m_SrcPath and m_Object are final, so the distribution path points
			// at the file the other methods will open.
			m_DstrbFilePath = m_SrcPath + File.separator + m_Object;

			// Temp Path Setting
			if(m_TempPath == null) m_TempPath = m_SrcPath +File.separator +"tmp";


			// Settings are logged only when the debug level is above 2.
			if(XMatrix.DEBUG > 2) {
				cloger.debug("Starting  initialize .. ");
				cloger.debug("Configuration Load type = " + m_SID);
				cloger.debug("Report Path = " + m_ReportPath);
				cloger.debug("Source file Path = "+ m_SrcPath);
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
			}

			// An empty ErrorMessage marks a successful initialization; the catch replaces it with
			// the exception text or the ERR02027 message.
			ErrorMessage = "";

		} catch (Exception error) {
			// The detailed exception text is exposed only when XMatrix.DEBUG exceeds 2; otherwise
			// the generic ERR02027 message is stored. The same pattern recurs in the methods
			// below.
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("Configuration manager file Import,  CMLoadDAO Initialize Error ");
			cloger.error(error);
		} finally {
			try { if(rs != null) rs.close(); } catch(Exception ignored) {} rs = null;
			try { if(pstmt != null) pstmt.close(); } catch(Exception ignored) {} pstmt = null;
			// Closing here covers both the success path and an exception raised in the middle of a
			// lookup.
			try { if(connect != null) connect.close(); } catch(Exception ignored) {} connect = null;
		}
	}

	/**
	 * Maps one lower-cased bundle key to its field and ignores keys it does not know. A
	 * non-numeric cmload.sid throws NumberFormatException, which Initialize reports through
	 * ErrorMessage.
	 */
	protected void setValue(String keys, String value) {
		if      ("cmload.sid".equals(keys)) {
			m_SID = Integer.parseInt(value);
		} else if ("cmload.srcpath".equals(keys)) {
			m_SrcPath = value;
		} else if ("cmload.targetpath".equals(keys)) {
			m_TargetPath = value;
		} else if ("cmload.folder".equals(keys)) {
			// Boolean.valueOf yields true only for "true" in any letter case, so values such as
			// "yes" or "1" turn the option off.
			m_WithFolder = Boolean.valueOf(Util.ifnull(value, "true")).booleanValue();
		} else if ("cmload.auth".equals(keys)) {
			m_Auth = Boolean.valueOf(Util.ifnull(value, "false")).booleanValue();
		} else if ("cmload.dbms".equals(keys)) {
			m_Dbms = Boolean.valueOf(Util.ifnull(value, "false")).booleanValue();
		} else if ("cmload.history".equals(keys)) {
			m_History = Boolean.valueOf(Util.ifnull(value, "false")).booleanValue();
		} else if ("cmload.url".equals(keys)) {
			m_URL = value;
		} else if ("cmload.charset".equals(keys)) {
			m_CharSet = value;
		} else if ("cmload.logpath".equals(keys)) {
			m_LogPath = value;
		} else if ("cmload.logmode".equals(keys)) {
			m_LogMode = value;
		}else if ("cmexport.reportinfopath".equals(keys)) {
			m_ReportInfoPath = value;
		}
	}

	/**
	 * Opens the archive named by m_Object in m_SrcPath and returns true as soon as it meets a
	 * top-level directory entry named WEB_IMAGES. It returns false when there is none; a missing
	 * file or a read error sets ErrorMessage and rethrows.
	 */
	public boolean checkImageFileYN() throws Exception{
		cloger.debug("CMLoadDAO.checkImageFileYN start! ");

		boolean checkImage = false;
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		InputStream is = null;
		String name = null;
		String fileName = null;
		String sourcepath = null;
		File file = null;

		try {
			fileName = m_Object;
			sourcepath = m_SrcPath + File.separator + fileName;
			cloger.debug("sourcepath : "+ sourcepath);
            file = new File(sourcepath);
            // The explicit existence check turns a missing archive into the message "File not
            // found" instead of the stream's own exception.
            if(!file.exists()) throw new Exception("File not found");
			is = new FileInputStream(file);
			// Entry names are decoded as UTF-8; the false argument tells the zip reader not to use
			// the Unicode extra fields.
			input = new ZipArchiveInputStream(is, "utf-8", false);

			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				if (entry.isDirectory() ) {
					// Only a top-level WEB_IMAGES directory counts, written with a slash, a
					// backslash or no separator; a nested "x/WEB_IMAGES/" does not match.
					if(name.equals("WEB_IMAGES/") || name.equals("WEB_IMAGES\\") || 
							name.equals("WEB_IMAGES")) {
						checkImage = true;
						break;
					}
				}
			}
			
			return checkImage;

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO checkImageFileYN  Error ");
			// The exception is rethrown after ErrorMessage is set, so callers get both the
			// exception and the message text.
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
		}

	}

	/**
	 * Returns true if the archive holds any directory entry or an entry named tmp in any separator
	 * form. Unlike checkImageFileYN it reads the archive to its end and has no explicit existence
	 * check, so a missing file fails inside FileInputStream.
	 */
	public boolean checkMultiFileYN() throws Exception{
		cloger.debug("CMLoadDAO.checkMultiFileYN start! ");

		boolean checkMulti = false;
		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		InputStream is = null;
		String name = null;
		String fileName = null;
		String sourcepath = null;
		File file = null;
		
		try {
			fileName = m_Object;
			sourcepath = m_SrcPath + File.separator + fileName;
			cloger.debug("sourcepath : "+ sourcepath);
			file = new File(sourcepath);
			
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, "utf-8", false);
			
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				// A tmp entry counts even when the archive does not flag it as a directory.
				if (entry.isDirectory() || name.equals("tmp\\") || 
						name.equals("tmp/") || name.equals("tmp")) {
					checkMulti = true;
				}
			}
			
			return checkMulti;
			
		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO checkMultiFileYN  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
		}
		
	}

	/**
	 * Unpacks every entry of the archive into m_SrcPath and returns the extracted file names
	 * joined with "|", with any tmp folder prefix removed. Directory entries are created. File
	 * entries are written and, for load type 301, then renamed to drop the underscore-and-14-digit
	 * suffix.
	 */
	public String extractMultiFile() throws Exception{

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		String fileName = null;
		String sourcepath = null;
		String tmpFile = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;
		String names = "";

		try {
			fileName = m_Object;
			sourcepath = m_SrcPath + File.separator +  fileName;
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, "utf-8", false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				// entryFile rejects any entry whose resolved path falls outside m_SrcPath, and
				// that exception ends the whole extraction.
				files = entryFile(m_SrcPath, name);
				// An entry named tmp is created as a folder even when the archive does not flag it
				// as a directory.
				if (entry.isDirectory() || name.equals("tmp\\") || 
						name.equals("tmp/") || name.equals("tmp")) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					// A new buffer of 512000 bytes (500 KB) is allocated for each file entry; the
					// copy loop ends when read returns -1.
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
					if (m_SID == 301){
						// The regex [_][0-9]{14} matches an underscore followed by 14 digits, the
						// same width as the yyyyMMddHHmmss stamp this class adds to duplicates,
						// and it is replaced by an empty string.
						tmpFile = Util.replacePatternToOther(name, "[_][0-9]{14}","", true).trim();
					} else {
						tmpFile = name.trim();
					}
					// initialized
					try{ if(fos != null) fos.close();                }catch(Exception ignored) {} fos = null;
					try{ if(array != null) array = null;             }catch(Exception ignored) {}
					// File Rename
					cloger.debug("sourcepath ::: " + m_SrcPath + File.separator + name);
					cloger.debug("targetpath ::: " + m_SrcPath + File.separator + tmpFile);
					// The entry is first written under its stored name and then moved to the
					// shortened name; the entryFile call checks that the shortened name still
					// resolves inside m_SrcPath, and its returned File is not used.
					if ( m_SID == 301) {
						entryFile(m_SrcPath, tmpFile);
						cloger.moveFile(m_SrcPath + File.separator + name, m_SrcPath + File.separator + tmpFile);
					}
					// Only the tmp prefix is removed from the reported name, so "tmp/RPT01.jar" is
					// returned as "RPT01.jar" while the file itself stays in the tmp folder.
					tmpFile = tmpFile.replace("tmp\\", "").replace("tmp/", "");
					// A separator is added once the list already holds more than one character, so
					// "A.jar" and then "B.jar" give "A.jar|B.jar"; directory entries add nothing.
					if (names.length() > 1) names = names + "|";
					names = names + tmpFile;
				}
				try{ if(files != null) files = null;             }catch(Exception ignored) {}
			}
			return names;

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO extractMultiFile  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
			try{ if(fos != null) fos.close();                }catch(Exception ignored) {} fos = null;
			try{ if(array != null) array = null;             }catch(Exception ignored) {}
			try{ if(files != null) files = null;             }catch(Exception ignored) {}
		}
	}

	/**
	 * Prepares one uploaded file for import by copying it from m_SrcPath into m_SrcPath/tmp,
	 * creating that folder when needed, and returns the name it has there. Failures set
	 * ErrorMessage and are rethrown.
	 */
	public String extractSingleFile(String srcFile) throws Exception{

		String tmpPath = null;
		String tmpFile = null;

		try {
			//copy & rename tmp Foder
			tmpPath = m_SrcPath +File.separator +"tmp";
			cloger.createDirs(tmpPath);
			// Type 301 runs the name through the [_][0-9]{14} pattern with an empty replacement
			// before copying; other types keep the name, only trimmed.
			if ( m_SID == 301) {
				tmpFile = Util.replacePatternToOther(srcFile, "[_][0-9]{14}","", true).trim();
			} else {
				tmpFile = srcFile.trim();
			}
			// The copy lands where importUploadReport(String, Connection) reads its package,
			// m_SrcPath/tmp/<name>.
			cloger.copyFile(m_SrcPath + File.separator + srcFile, tmpPath+File.separator + tmpFile);

			return tmpFile;

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO extractSingleFile  Error ");
			throw error;
		} 
	}

	/**
	 * Imports a package without touching the database. It unzips m_TempPath/<cmfileName> into a
	 * work folder named after the file without its extension, then unpacks the report.jar found
	 * there into m_TargetPath. The work folder is deleted in the finally block whether or not the
	 * restore succeeds.
	 */
	protected boolean importUploadReport(String cmfileName) throws Exception{
		cloger.debug("CMLoadDAO.importUploadReport start! fileName : " + cmfileName);

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;
		String rootPath = null;
		String filePath = null;
		String tmpdir = null;
		String reportPath = null;
		String fileCode = null;

		try {
			rootPath = m_TempPath;
			cloger.debug("Root Path : " + rootPath);
			filePath = rootPath + File.separator + cmfileName;
			cloger.debug("filePath Path : " + filePath);
			// Keeps everything before the last dot, so "RPT01.jar" gives the work folder "RPT01";
			// unlike the other overload, no stamp is removed.
			fileCode = cmfileName.substring(0, cmfileName.lastIndexOf("."));
			String workFolder = fileCode;
			tmpdir = m_TempPath + File.separator + workFolder;
			cloger.createDirs(tmpdir);

			cloger.debug("restoreReportFile: rootPath = " + tmpdir
					+ ", sourcepath = " + filePath);
			file = new File(filePath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, "utf-8", false);

			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				// entryFile keeps every entry inside the work folder.
				files = entryFile(tmpdir, name);
				if (entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
				}
				// initialize
				try{ if(fos != null) fos.close();            }catch(Exception ignored) {} fos = null;
				try{ if(array != null) array = null;         }catch(Exception ignored) {}
				try{ if(files != null) files = null;         }catch(Exception ignored) {}
			}
			//Full path report.jar
			reportPath = tmpdir+File.separator+"report.jar";
			cloger.debug("restore report.jar file path: "+reportPath);
			// report.jar has to sit at the root of the package; without it, opening the file fails
			// and the exception propagates.
			if (m_WithFolder){
				restoreReportFile("utf-8", m_TargetPath, reportPath);
			}else{
				restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
			}
			return true;

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO importUploadReport  Error ");
			throw error;
		} finally {
			// Cleanup errors are swallowed so they cannot replace the original exception or a true
			// result.
			try{ deletePath(tmpdir);                    }catch(Exception ignored) {}
			try{ if(input != null) input.close();       }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();             }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;          }catch(Exception ignored) {}
			try{ if(fos != null) fos.close();           }catch(Exception ignored) {} fos = null;
			try{ if(array != null) array = null;        }catch(Exception ignored) {}
			try{ if(files != null) files = null;        }catch(Exception ignored) {}
		}
	}

	/**
	 * Runs a full import of one package on the caller's connection. It reads
	 * m_SrcPath/tmp/<cmFileName>, can archive a copy under <report path>/cm and send it by FTP or
	 * SFTP, unpacks the package into a work folder, restores report.jar and then restores each
	 * .sql dump there into its table. With history on it also records the import, renaming the
	 * archived copy when the same report and file were loaded before. It returns false only for an
	 * empty file name.
	 */
	protected boolean importUploadReport(String cmFileName, Connection connect) throws Exception{

		cloger.debug("CMLoadDAO.importUploadReport start! ");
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
		File[] files = null;
		String name = null;
		String code =null;

		try {
			// The do/while(false) block lets the empty-name check leave with break and reach
			// return false.
			do{
				if (Util.isEmpty(cmFileName)) break;
				cloger.debug("File name  = " + cmFileName);
				//copy CM folder
				filePath = m_SrcPath +File.separator +"tmp"+File.separator+cmFileName;
				// With history on, the package is copied to <report path>/cm first, so the
				// archived copy exists before any table is changed.
				if(m_History){
					rootPath =  m_ReportPath + File.separator + "cm";
					cloger.debug("PATH = "+ rootPath);
					targetPath = rootPath + File.separator + cmFileName;
					cloger.debug("FILEPATH = " + filePath);
					cloger.debug("TARGETPATH = " + targetPath);
					cloger.copyFile(filePath, targetPath);
					//CM File User Option all user data ftp 
					if (XMatrix.WEB_DOUBLEARCH == 3) {
						cloger.debug("Target Path = " + targetPath);
						// A failed FTP transfer (WEB_DOUBLEARCH 3) deletes the local copy and
						// aborts with ERR02028 before any restore; mode 4 does the same over SFTP,
						// and other modes send nothing.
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

				String fileCode = cmFileName.substring(0, cmFileName.lastIndexOf("."));
				// The work folder name has the [_][0-9]{14} pattern removed, so stamped and
				// unstamped uploads of the same report share one work folder name.
				fileCode = Util.replacePatternToOther(fileCode, "[_][0-9]{14}","", true).trim();
				String workFolder = fileCode;
				tmpdir = m_TempPath + File.separator + workFolder;
				cloger.createDirs(tmpdir);

				// The whole package is unpacked first; both the report.jar used next and the .sql
				// dumps in the loop below come from this folder.
				restoreReportData("utf-8", tmpdir, filePath);

				// Restore Repository Table Data
				// Full path report.jar
				reportPath = tmpdir+File.separator+"report.jar";
				// Report files are written under the target path before any table is touched.
				cloger.debug("restore report.jar file path: "+reportPath);
				//Report File restore
				if (m_WithFolder){
					restoreReportFile("utf-8", m_TargetPath, reportPath);
				} else {
					restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
				}

				cloger.debug("restore: backup folder path: " + tmpdir);
				file = new File(tmpdir);
				// File.listFiles gives no defined order, so tables are restored in the order the
				// file system reports; report.jar and other unmatched names fall through the
				// dispatch.
				files = file.listFiles();
				for (int jj = 0 ; files.length > jj; jj++) {
					path = tmpdir + File.separator + files[jj].getName();
					cloger.debug("Restore Table: " + path);
					cloger.debug("Restore File Length : " + files[jj].length());
					// Zero-length dumps are skipped, so an empty table file changes nothing.
					if (files[jj].length() > 0) {
						// Encrypted dumps are decrypted to the same path without "_ENC" and the
						// encrypted file is deleted, so "MTX_REPORT_ENC.sql" is processed as
						// MTX_REPORT from MTX_REPORT.sql.
						if (files[jj].getName().indexOf("_ENC.sql") > 0) {
							String decPath = path.replaceAll("_ENC", "");
							m_Crypt.getDecryptFile(path, decPath);
							cloger.debug("Decrypt Path : "+ decPath);
							cloger.deleteFile(path);
							name = files[jj].getName().replaceAll("_ENC.sql", "");	
							path = decPath;
						} else {
							// Plain dumps take the table name from the file name, so
							// "MTX_FOLDER.sql" gives MTX_FOLDER.
							name = files[jj].getName().replaceAll(".sql", "");		
						}
						cloger.debug("NAME = " + name + ", Path = " + path);
						cloger.debug("Execute: NAME = " + name +", Path = " + path);
						// The table name selects the restore method, each of which receives the
						// same caller's connection.
						if (name.equals("MTX_FOLDER")) {
							restoreFolder(path, connect);
						} else if (name.equals("MTX_PROPERTY")) {
							restoreProperty(path, connect);
						} else if (name.equals("MTX_REPORT")) {
							// Only the MTX_REPORT dump yields the report code used in the history
							// lookup below; without that dump, code stays null.
							code = restoreReport(path, connect);
						} else if (name.equals("MTX_META_D_FIELD")) {
							restoreMetaDField(path, connect);
						} else	if (name.equals("MTX_META_D_LINK")) {
							restoreMetaDLink(path, connect);
						} else if (name.equals("MTX_META_D_TABLE")) {
							restoreMetaDTable(path, connect);
						} else if (name.equals("MTX_META_R_FIELD")) {
							restoreMetaRField(path, connect);
						} else if (name.equals("MTX_META_REPORT")) {
							restoreMetaReport(path, connect);
						} else if (name.equals("MTX_CATS_REPORT")) {
							restoreCatsReport(path, connect);
						} else if (name.equals("MTX_CATEGORY")) {
							restoreCategory(path, connect);
						} else if (name.equals("MTX_SERVER") && m_Dbms) {
							restoreServer(path, connect);
						} else if (name.equals("MTX_DBMS") && m_Dbms) {
							restoreDbms(path, connect);
						} else if (name.equals("MTX_AUTHORITY") && m_Auth) {
							restoreAuthority(path, connect);
						}
					}

				}
				// The duplicate check matches both the report code and the package file name in
				// MTX_CM_LIST.
				if (m_History) {
					query = "SELECT COUNT(*)  FROM MTX_CM_LIST ";
					if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE REPORT_CODE = ? AND FILE_NAME = ?  ";
					pstmt = connect.prepareStatement(query);
					pstmt.setString(1, code);
					pstmt.setString(2, cmFileName);
					result = pstmt.executeQuery();

					int cnt = 0;
					// A query that returns no row leaves the count at 0, which is treated as a
					// first load.
					if (result.next()) cnt =  result.getInt(1);

					result.close();
					pstmt.close();
					// On a first load the archived copy and the recorded file name stay as they
					// are.
					if (cnt == 0) {
						// upload configuration management 
					} else {
						//Duplication configuration management	
						Date date = new Date();
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
						// A repeat load renames the archived copy by inserting "_" plus a
						// yyyyMMddHHmmss stamp before ".jar", for example RPT01.jar to
						// RPT01_<stamp>.jar.
						String tmpPath = targetPath.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
						// targetPath move
						cloger.moveFile(targetPath, tmpPath);
						// The recorded file name gets the same stamp from the same Date, so the
						// history entry names the renamed copy.
						cmFileName = cmFileName.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
					}
					//Configuration management mapping
					String param = "System" +"|"+ m_IPADDR+"|"+ 
							"[External system]"+ "Configuration Management load file"+
							"|"+ cmFileName;
					// Writes the history entry as a pipe-joined string such as "System|<client
					// ip>|[External system]Configuration Management load file|RPT01.jar", with the
					// flags "w" and "XI".
					history.setHistory(code, param, "w", "XI");
				}
				// Reached after all dumps and the optional history step have finished without an
				// exception.
				return true;

			} while(false);
			return false;

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO importUploadReport  Error ");
			throw error;
		} finally {
			// Removal of the work folder is attempted on every exit, and its errors are ignored.
			try{ deletePath(tmpdir);                    }catch(Exception ignored) {}
			try{ if(pstmt != null) pstmt.close();       }catch(Exception ignored) {} pstmt = null;
		}
	}

	/**
	 * Plain unzip of sourcepath into rootdir, decoding entry names with the given charset.
	 * Directory entries are created and file entries written, and entryFile checks each path.
	 */
	protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("CMUploadDAO.restoreReportData start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;

		try {
			file = new File(sourcepath);
			is = new FileInputStream(file);
			// The charset argument governs how entry names are decoded; the caller passes "utf-8".
			input = new ZipArchiveInputStream(is, charset, false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				files = entryFile(rootdir, name);
				if (entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
				}
				// initialize
				try{ if(fos != null) fos.close();            }catch(Exception ignored) {} fos = null;
				try{ if(array != null) array = null;         }catch(Exception ignored) {}
				try{ if(files != null) files = null;         }catch(Exception ignored) {}
			}			

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreReportData  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
			try{ if(fos != null) fos.close();                }catch(Exception ignored) {} fos = null;
			try{ if(array != null) array = null;             }catch(Exception ignored) {}
			try{ if(files != null) files = null;             }catch(Exception ignored) {}
		}
	}

	/**
	 * Unzips report.jar into rootdir and keeps its folder layout after converting both slash kinds
	 * to the platform separator.
	 */
	protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("CMLoadDAO.restoreReportFile start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tname = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;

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
				// Entry names may use either separator, so "RPT01\a.xml" and "RPT01/a.xml" both
				// land in rootdir/RPT01/a.xml.
				name = tname.replace("\\", File.separator).replace("/", File.separator);
				cloger.debug("ROOTDIR = " + rootdir + ", NAME = " + name);
				files = entryFile(rootdir, name);
				// The first entry is created as a directory whether or not it is flagged as one,
				// so a file stored first would become an empty folder instead of being written.
				if (cnt == 0 || entry.isDirectory()) {
					files.mkdirs();
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
				}
				cnt++;
				// initialize
				try{ if(fos != null) fos.close();            }catch(Exception ignored) {} fos = null;
				try{ if(array != null) array = null;         }catch(Exception ignored) {}
				try{ if(files != null) files = null;         }catch(Exception ignored) {}
			}			

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreReportFile  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
			try{ if(fos != null) fos.close();                }catch(Exception ignored) {} fos = null;
			try{ if(array != null) array = null;             }catch(Exception ignored) {}
			try{ if(files != null) files = null;             }catch(Exception ignored) {}
		}
	}

	/**
	 * Unzips report.jar into rootdir without its leading folder. The name of the first entry, or
	 * of the latest directory entry, is removed from each following file name before writing.
	 */
	protected void restoreReportFileWithoutFolder(String charset, String rootdir, String sourcepath) throws Exception {
		cloger.debug("CMLoadDAO.restoreReportFileWithoutFolder start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tname = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;
		String subPath= null;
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
				// The first entry and each directory entry only set the prefix to remove; no
				// folder is created for them.
				if (cnt == 0 || entry.isDirectory()) {
					subPath = name;
				} else {
					// With subPath "RPT01/" the entry "RPT01/a.xml" becomes "a.xml" and is written
					// directly in rootdir.
					fileName= name.replace(subPath, "");
					files = entryFile(rootdir, fileName);
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
				}
				cnt++;
				// initialize
				try{ if(fos != null) fos.close();            }catch(Exception ignored) {} fos = null;
				try{ if(array != null) array = null;         }catch(Exception ignored) {}
				try{ if(files != null) files = null;         }catch(Exception ignored) {}
			}			

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreReportFileWithoutFolder  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
			try{ if(fos != null) fos.close();                }catch(Exception ignored) {} fos = null;
			try{ if(array != null) array = null;             }catch(Exception ignored) {}
			try{ if(files != null) files = null;             }catch(Exception ignored) {}
		}
	}

	/**
	 * Upserts MTX_FOLDER rows from a dump file. Each row's FOLDER_CODE is counted through exist;
	 * existing codes go to an update batch and new ones to an insert batch, and the insert batch
	 * runs before the update batch. It returns the sum of the two statements' getUpdateCount
	 * values.
	 */
	protected int restoreFolder(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMUploadDAO.restoreFolder start! ");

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
			// One timestamp serves the whole file, so every row inserted or updated in this call
			// gets the same MODIFY_DATE.
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			query = "INSERT INTO MTX_FOLDER ("
					+ "FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE"
					+ ") VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			query = "UPDATE MTX_FOLDER SET "
					+ "FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?,FOLDER_PATH=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE FOLDER_CODE = ? ";
			pstmtu = connection.prepareStatement(query);
			// The count query is kept as text and prepared once per row below; the NOLOCK hint is
			// added only when XMatrix.DBMS_NOLOCK is set.
			query =	"SELECT\tcount(*) CNT FROM\tMTX_FOLDER ";
			if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE\tFOLDER_CODE = ? ";

			file = new File(path);
			// The whole file is read into memory, and because its size is cast to int the dump has
			// to stay under 2 GB.
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			// A short first read is followed by exactly one more read for the rest.
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			// The bytes are decoded with the platform default charset, and "<@r@>" separates the
			// rows.
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				// Empty segments, such as one after a trailing row separator, are skipped.
				if (Util.isEmpty(rows[ii])) continue;
				// The "<@n@>" markers are deleted and the rest is split on "<@t@>", so
				// "F01<@t@>Sales<@t@>1" gives cols[0]=F01, cols[1]=Sales and cols[2]=1.
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("FOLDER_CODE: " + cols[0]);
				// A new count statement is prepared for each row and closed right after exist,
				// which binds its parameters.
				pstmts = connection.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				// An existing folder is updated by FOLDER_CODE; cols[7] keeps the dump's
				// CREATE_DATE while MODIFY_DATE becomes the import time.
				if (count > 0) {
					pstmtu.setString(1,  cols[1]);
					// Depth and sequence are bound as integers through Util.getFilter with 0 as
					// its second argument.
					pstmtu.setInt(2,     Util.getFilter(cols[2], 0));
					pstmtu.setString(3,  cols[3]);
					pstmtu.setInt(4,     Util.getFilter(cols[4], 0));
					pstmtu.setString(5,  cols[5]);
					pstmtu.setString(6,  cols[6]);
					pstmtu.setTimestamp(7,  Util.sqlTimestamp(cols[7]));
					pstmtu.setTimestamp(8,  times);
					pstmtu.setString(9, cols[0]);
					pstmtu.addBatch();
				} else {
					// A new folder gets the import time for both CREATE_DATE and MODIFY_DATE, so
					// cols[7] is not used here.
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setInt(3,     Util.getFilter(cols[2], 0));
					pstmti.setString(4,  cols[3]);
					pstmti.setInt(5,     Util.getFilter(cols[4], 0));
					pstmti.setString(6,  cols[5]);
					pstmti.setString(7,  cols[6]);
					pstmti.setTimestamp(8,  times);
					pstmti.setTimestamp(9,  times);
					pstmti.addBatch();
				}
			}
			// The batches run only after the whole file has been parsed, so a parse error in any
			// row writes nothing from this file.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreFolder  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ query);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreFolder  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_PROPERTY rows keyed by REPORT_CODE and SHEET_CODE (cols[0] and cols[1]) with the
	 * same parse, count and batch steps as restoreFolder. queryl tracks which statement is in use,
	 * so an SQL error log names that query.
	 */
	protected int restoreProperty(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMUploadDAO.restoreProperty start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String querys = null;
		String queryi = null;
		String queryu = null;
		String queryl = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_PROPERTY ("
					+ "REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT"
					+ "    , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME"
					+ ", CREATE_DATE, MODIFY_DATE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_PROPERTY SET "
					+ "DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=?"
					+ "   , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=?"
					+ "   , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
					+ " WHERE  REPORT_CODE=?"
					+ "   AND  SHEET_CODE=? ";
			pstmtu = connection.prepareStatement(queryu);

			// Two placeholders here, matching exist's mode 2, which binds cols[0] and cols[1].
			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_PROPERTY ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? "
					+ "   AND\tSHEET_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("MTX_PROPERTY: " + cols[0]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Mode 2 binds report code and sheet code in that order, matching the WHERE clause
				// of the count query.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) pstmts.close();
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
					pstmtu.setInt(10,    Util.getFilter(cols[11], 0));
					// Dump column 12 is not bound; ATTRIBUTE1 takes column 13 and the timing
					// columns follow from column 14.
					pstmtu.setString(11,  cols[13]);
					pstmtu.setTimestamp(12,  Util.sqlTimestamp(cols[14]));
					pstmtu.setTimestamp(13,  Util.sqlTimestamp(cols[15]));
					pstmtu.setInt(14,       Util.getFilter(cols[16], 0));
					// On update, CREATE_DATE comes from dump column 17 and MODIFY_DATE is the
					// import time.
					pstmtu.setTimestamp(15,  Util.sqlTimestamp(cols[17]));
					pstmtu.setTimestamp(16,  times);
					pstmtu.setString(17, cols[0]);
					pstmtu.setString(18, cols[1]);
					pstmtu.addBatch();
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
					pstmti.setString(10,  cols[9]);
					pstmti.setString(11,  cols[10]);
					pstmti.setInt(12,    Util.getFilter(cols[11], 0));
					pstmti.setString(13,  cols[13]);
					pstmti.setTimestamp(14,  Util.sqlTimestamp(cols[14]));
					pstmti.setTimestamp(15,  Util.sqlTimestamp(cols[15]));
					pstmti.setInt(16,       Util.getFilter(cols[16], 0));
					// On insert both dates are the import time, so dump column 17 is ignored.
					pstmti.setTimestamp(17,  times);
					pstmti.setTimestamp(18,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			// Reached only when both batches finished; a failure in either goes to the SQL catch
			// with queryl naming the batch that ran.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreProperty  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreProperty  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_REPORT rows keyed by REPORT_CODE and returns the code of the last non-empty row,
	 * which importUploadReport uses for its history records, or null when the dump has no rows.
	 */
	protected String restoreReport(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMUploadDAO.restoreReport start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;
		String code = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_REPORT ("
					+ "REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
					+ ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE"
					+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=?"
					+ " ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=?"
					+ " WHERE REPORT_CODE=? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_REPORT ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				// Overwritten on every row, so when there are several rows only the last code is
				// returned.
				code = cols[0];
				cloger.debug("REPORT_CODE: " + cols[0]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					pstmtu.setString(1,  cols[1]);
					pstmtu.setString(2,  cols[2]);
					pstmtu.setInt(3,     Util.getFilter(cols[3], 0));
					pstmtu.setString(4,  cols[4]);
					pstmtu.setInt(5,     Util.getFilter(cols[5], 0));
					pstmtu.setString(6,  cols[6]);
					pstmtu.setString(7,  cols[7]);
					pstmtu.setInt(8,     Util.getFilter(cols[8], 0));
					pstmtu.setTimestamp(9,  Util.sqlTimestamp(cols[9]));
					pstmtu.setInt(10,     Util.getFilter(cols[10], 0));
					pstmtu.setString(11,  cols[11]);
					pstmtu.setString(12,  cols[12]);
					pstmtu.setString(13,  cols[13]);
					pstmtu.setString(14,  cols[14]);
					// An update keeps the dump's CREATE_DATE from column 15 and stamps MODIFY_DATE
					// with the import time; an insert uses the import time for both.
					pstmtu.setTimestamp(15,  Util.sqlTimestamp(cols[15]));
					pstmtu.setTimestamp(16,   times);
					pstmtu.setString(17,  cols[0]);
					pstmtu.addBatch();
				} else {
					cloger.debug("INSERT: count = "  + count);
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setString(3,  cols[2]);
					pstmti.setInt(4,     Util.getFilter(cols[3], 0));
					pstmti.setString(5,  cols[4]);
					pstmti.setInt(6,     Util.getFilter(cols[5], 0));
					pstmti.setString(7,  cols[6]);
					pstmti.setString(8,  cols[7]);
					pstmti.setInt(9,     Util.getFilter(cols[8], 0));
					pstmti.setTimestamp(10,  Util.sqlTimestamp(cols[9]));
					pstmti.setInt(11,     Util.getFilter(cols[10], 0));
					pstmti.setString(12,  cols[11]);
					pstmti.setString(13,  cols[12]);
					pstmti.setString(14,  cols[13]);
					pstmti.setString(15,  cols[14]);
					pstmti.setTimestamp(16,  times);
					pstmti.setTimestamp(17,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			// Returns the report code rather than the row count computed above.
			return code;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreReport  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreReport  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_AUTHORITY rows whose key is all four of AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE,
	 * SUBJECT_CODE and OBJECT_CODE; importUploadReport calls it only when m_Auth is set. An update
	 * changes only AUTHORITY_NO and the two date columns.
	 */
	protected int restoreAuthority(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMUploadDAO.restoreAuthority start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_AUTHORITY ("
					+ "AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE"
					+ ") VALUES (?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=?"
					+ " WHERE AUTH_SUBJECT_CODE=?"
					+ " AND AUTH_OBJECT_CODE=?"
					+ " AND SUBJECT_CODE=?"
					+ " AND OBJECT_CODE=? ";
			pstmtu = connection.prepareStatement(queryu);

			// The four placeholders line up with exist's mode 4.
			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tAUTH_SUBJECT_CODE = ? "
					+ "   AND\tAUTH_OBJECT_CODE = ? "
					+ "   AND\tSUBJECT_CODE = ? "
					+ "   AND\tOBJECT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("AUTH_SUBJECT_CODE: " + cols[0]
						+ ", AUTH_OBJECT_CODE: " + cols[1]
								+ ", SUBJECT_CODE: " + cols[2]
										+ ", OBJECT_CODE: " + cols[3]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// exist binds all four key columns in dump order, matching the four placeholders
				// of the count query.
				count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					// The update binds AUTHORITY_NO from column 4, the import time to CREATE_DATE
					// and dump column 6 to MODIFY_DATE, with the four keys in its WHERE clause.
					pstmtu.setInt(1,     Util.getFilter(cols[4], 0));
					pstmtu.setTimestamp(2,   times);
					pstmtu.setTimestamp(3,  Util.sqlTimestamp(cols[6]));
					pstmtu.setString(4,  cols[0]);
					pstmtu.setString(5,  cols[1]);
					pstmtu.setString(6,  cols[2]);
					pstmtu.setString(7,  cols[3]);
					pstmtu.addBatch();
				} else {
					// The insert binds the four keys, AUTHORITY_NO from column 4 and the import
					// time for both dates; dump columns 5 and 6 are not read here.
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setString(3,  cols[2]);
					pstmti.setString(4,  cols[3]);
					pstmti.setInt(5,     Util.getFilter(cols[4], 0));
					pstmti.setTimestamp(6,   times);
					pstmti.setTimestamp(7,   times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu ;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreAuthority  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreAuthority  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Inserts MTX_SERVER rows whose SERVER_CODE is not yet present. Existing servers are left
	 * untouched, so this restore never changes a server row that is already there.
	 */
	protected int restoreServer(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreServer start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			// Insert only; this method prepares no update statement.
			queryi = "INSERT INTO MTX_SERVER ("
					+ "SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) "
					+ " VALUES (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_SERVER ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tSERVER_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("SERVER_CODE: " + cols[0]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				// Only missing codes are added to the batch.
				if (count == 0) {
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setString(3,  cols[2]);
					pstmti.setString(4,  cols[3]);
					pstmti.setTimestamp(5,  times);
					pstmti.setTimestamp(6,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			// Returns the insert statement's getUpdateCount after the batch.
			count = pstmti.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreServer  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreServer  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
		}
	}

	/**
	 * Inserts MTX_DBMS connection definitions for DBMS codes not yet present and leaves existing
	 * definitions as they are. The 29 dump columns fill the first 29 placeholders, and the import
	 * time fills CREATE_DATE and MODIFY_DATE.
	 */
	protected int restoreDbms(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreDbms start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			// 31 placeholders: 29 from the dump plus the two dates bound at the end.
			queryi = "INSERT INTO MTX_DBMS ("
					+ "DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID "
					+ ", DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER "
					+ ", DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT "
					+ " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE"
					+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_DBMS ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tDBMS_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("DBMS_CODE: " + cols[0]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				// Only missing codes are added to the batch, so existing connection settings are
				// kept.
				if (count == 0) {
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setString(3,  cols[2]);
					// PRODUCT_NO, DRIVER_NO and PROVIDER_NO, as well as DBMS_PORT, DBMS_MIN and
					// DBMS_MAX below, are bound as integers through Util.getFilter; the rest are
					// bound as strings.
					pstmti.setInt(4,     Util.getFilter(cols[3], 0));
					pstmti.setInt(5,     Util.getFilter(cols[4], 0));
					pstmti.setInt(6,     Util.getFilter(cols[5], 0));
					pstmti.setString(7,  cols[6]);
					pstmti.setString(8,  cols[7]);
					pstmti.setString(9,  cols[8]);
					pstmti.setString(10,  cols[9]);
					pstmti.setInt(11,      Util.getFilter(cols[10], 0));
					pstmti.setString(12,  cols[11]);
					pstmti.setInt(13,    Util.getFilter(cols[12], 0));
					pstmti.setInt(14,    Util.getFilter(cols[13], 0));
					pstmti.setString(15,  cols[14]);
					pstmti.setString(16,  cols[15]);
					pstmti.setString(17,  cols[16]);
					pstmti.setString(18,  cols[17]);
					pstmti.setString(19,  cols[18]);
					pstmti.setString(20,  cols[19]);
					pstmti.setString(21,  cols[20]);
					pstmti.setString(22,  cols[21]);
					pstmti.setString(23,  cols[22]);
					pstmti.setString(24,  cols[23]);
					pstmti.setString(25,  cols[24]);
					pstmti.setString(26,  cols[25]);
					pstmti.setString(27,  cols[26]);
					pstmti.setString(28,  cols[27]);
					pstmti.setString(29,  cols[28]);
					pstmti.setTimestamp(30,  times);
					pstmti.setTimestamp(31,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			count = pstmti.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreDbms  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreDbms  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
		}
	}

	/**
	 * Upserts MTX_META_D_FIELD rows keyed by REPORT_CODE, TABLE_CODE and FIELD_CODE (dump columns
	 * 0 to 2); this table has no date columns, so no timestamp is taken.
	 */
	protected int restoreMetaDField(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			// 20 columns map one to one onto dump columns 0 to 19 on insert.
			queryi = "INSERT INTO MTX_META_D_FIELD ("
					+ "REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE "
					+ ", FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE "
					+ ", CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION"
					+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_META_D_FIELD SET "
					+ "PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?"
					+ "  , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=?"
					+ "  , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=?"
					+ "  WHERE REPORT_CODE=?"
					+ " AND TABLE_CODE = ?"
					+ " AND  FIELD_CODE = ? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_META_D_FIELD ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Three-part key check: exist's mode 3 binds the first three dump columns.
				count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					pstmtu.setString(1,  cols[3]);
					pstmtu.setString(2,  cols[4]);
					pstmtu.setString(3,  cols[5]);
					pstmtu.setString(4,  cols[6]);
					pstmtu.setString(5,  cols[7]);
					// Position, key position, length, scale and precision are bound as integers
					// through Util.getFilter.
					pstmtu.setInt(6,      Util.getFilter(cols[8], 0));
					pstmtu.setInt(7,     Util.getFilter(cols[9], 0));
					pstmtu.setString(8,  cols[10]);
					pstmtu.setString(9,  cols[11]);
					pstmtu.setInt(10,     Util.getFilter(cols[12], 0));
					pstmtu.setInt(11,     Util.getFilter(cols[13], 0));
					pstmtu.setInt(12,     Util.getFilter(cols[14], 0));
					pstmtu.setString(13,  cols[15]);
					pstmtu.setString(14,  cols[16]);
					pstmtu.setString(15,  cols[17]);
					pstmtu.setString(16,  cols[18]);
					pstmtu.setString(17,  cols[19]);
					// The key columns are bound last, after the 17 SET values taken from dump
					// columns 3 to 19.
					pstmtu.setString(18,  cols[0]);
					pstmtu.setString(19,  cols[1]);
					pstmtu.setString(20,  cols[2]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,   cols[0]);
					pstmti.setString(2,   cols[1]);
					pstmti.setString(3,   cols[2]);
					pstmti.setString(4,   cols[3]);
					pstmti.setString(5,   cols[4]);
					pstmti.setString(6,   cols[5]);
					pstmti.setString(7,  cols[6]);
					pstmti.setString(8,  cols[7]);
					pstmti.setInt(9,     Util.getFilter(cols[8], 0));
					pstmti.setInt(10,     Util.getFilter(cols[9], 0));
					pstmti.setString(11,  cols[10]);
					pstmti.setString(12,  cols[11]);
					pstmti.setInt(13,     Util.getFilter(cols[12], 0));
					pstmti.setInt(14,     Util.getFilter(cols[13], 0));
					pstmti.setInt(15,    Util.getFilter(cols[14], 0));
					pstmti.setString(16,  cols[15]);
					pstmti.setString(17,  cols[16]);
					pstmti.setString(18,  cols[17]);
					pstmti.setString(19,  cols[18]);
					pstmti.setString(20,  cols[19]);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreMetaDField  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreMetaDField  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_META_D_LINK rows keyed by REPORT_CODE and LINK_CODE; all 13 columns are bound as
	 * strings, with no date handling.
	 */
	protected int restoreMetaDLink(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			queryi = "INSERT INTO MTX_META_D_LINK ("
					+ "REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE "
					+ ", FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE"
					+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_META_D_LINK SET "
					+ "PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=?"
					+ "   , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=?"
					+ "  WHERE REPORT_CODE=?"
					+ " AND LINK_CODE = ? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_META_D_LINK ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? AND LINK_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Mode 2 binds REPORT_CODE and LINK_CODE from the first two dump columns.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) pstmts.close();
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
					pstmtu.setString(10,  cols[11]);
					pstmtu.setString(11,  cols[12]);
					// The keys fill the last two placeholders of the update, after the 11 SET
					// values from dump columns 2 to 12.
					pstmtu.setString(12,  cols[0]);
					pstmtu.setString(13,  cols[1]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,   cols[0]);
					pstmti.setString(2,   cols[1]);
					pstmti.setString(3,   cols[2]);
					pstmti.setString(4,   cols[3]);
					pstmti.setString(5,   cols[4]);
					pstmti.setString(6,   cols[5]);
					pstmti.setString(7,  cols[6]);
					pstmti.setString(8,  cols[7]);
					pstmti.setString(9,  cols[8]);
					pstmti.setString(10,  cols[9]);
					pstmti.setString(11,   cols[10]);
					pstmti.setString(12,   cols[11]);
					pstmti.setString(13,   cols[12]);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreMetaDLink  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreMetaDLink  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_META_D_TABLE rows keyed by REPORT_CODE and TABLE_CODE; several layout columns
	 * are bound as integers through Util.getFilter, and the others as strings.
	 */
	protected int restoreMetaDTable(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			queryi = "INSERT INTO MTX_META_D_TABLE ("
					+ "REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
					+ " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED"
					+ ", ALIAS_CUSTOM, DISPLAY_ORDER"
					+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_META_D_TABLE SET "
					+ "PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=?"
					+ "  , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?"
					+ ", NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=?"
					+ "  WHERE REPORT_CODE=?"
					+ " AND TABLE_CODE = ? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_META_D_TABLE ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Mode 2 binds REPORT_CODE and TABLE_CODE from the first two dump columns.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) pstmts.close();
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
					pstmtu.setInt(10,     Util.getFilter(cols[11], 0));
					pstmtu.setInt(11,     Util.getFilter(cols[12], 0));
					pstmtu.setInt(12,      Util.getFilter(cols[13], 0));
					pstmtu.setInt(13,     Util.getFilter(cols[14], 0));
					pstmtu.setString(14,  cols[15]);
					pstmtu.setString(15,  cols[16]);
					pstmtu.setString(16,  cols[17]);
					// The keys are bound last, after the 16 SET values from dump columns 2 to 17.
					pstmtu.setString(17,  cols[0]);
					pstmtu.setString(18,  cols[1]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,   cols[0]);
					pstmti.setString(2,   cols[1]);
					pstmti.setString(3,   cols[2]);
					pstmti.setString(4,   cols[3]);
					pstmti.setString(5,   cols[4]);
					pstmti.setString(6,   cols[5]);
					pstmti.setString(7,   cols[6]);
					pstmti.setString(8,   cols[7]);
					pstmti.setString(9,   cols[8]);
					pstmti.setInt(10,      Util.getFilter(cols[9], 0));
					pstmti.setInt(11,     Util.getFilter(cols[10], 0));
					pstmti.setInt(12,      Util.getFilter(cols[11], 0));
					pstmti.setInt(13,     Util.getFilter(cols[12], 0));
					pstmti.setString(14,  cols[13]);
					pstmti.setString(15,  cols[14]);
					pstmti.setString(16,  cols[15]);
					pstmti.setString(17,  cols[16]);
					pstmti.setString(18,  cols[17]);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreMetaDTable  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreMetaDTable  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_META_R_FIELD rows keyed by REPORT_CODE and FIELD_CODE; GROUP_ORDER (column 11)
	 * and FIELD_SEQ (column 15) are the integer columns.
	 */
	protected int restoreMetaRField(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			queryi = "INSERT INTO MTX_META_R_FIELD ("
					+ "REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
					+ " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE"
					+ ", FIELD_SEQ"
					+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_META_R_FIELD SET "
					+ "PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=?"
					+ "  , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?"
					+ ", PERIOD_CONVERT_TYPE=?, FIELD_SEQ=?"
					+ "  WHERE REPORT_CODE=?"
					+ " AND FIELD_CODE = ? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_META_R_FIELD ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? AND FIELD_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Mode 2 binds REPORT_CODE and FIELD_CODE from the first two dump columns.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) pstmts.close();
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
					pstmtu.setInt(10,     Util.getFilter(cols[11], 0));
					pstmtu.setString(11,  cols[12]);
					pstmtu.setString(12,  cols[13]);
					pstmtu.setString(13,  cols[14]);
					pstmtu.setInt(14,     Util.getFilter(cols[15], 0));
					// The two key values fill the WHERE placeholders after the 14 SET values.
					pstmtu.setString(15,  cols[0]);
					pstmtu.setString(16,  cols[1]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,   cols[0]);
					pstmti.setString(2,   cols[1]);
					pstmti.setString(3,   cols[2]);
					pstmti.setString(4,   cols[3]);
					pstmti.setString(5,   cols[4]);
					pstmti.setString(6,   cols[5]);
					pstmti.setString(7,   cols[6]);
					pstmti.setString(8,   cols[7]);
					pstmti.setString(9,   cols[8]);
					pstmti.setString(10,  cols[9]);
					pstmti.setString(11,   cols[10]);
					pstmti.setInt(12,      Util.getFilter(cols[11], 0));
					pstmti.setString(13,  cols[12]);
					pstmti.setString(14,  cols[13]);
					pstmti.setString(15,  cols[14]);
					pstmti.setInt(16,     Util.getFilter(cols[15], 0));
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreMetaRField  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreMetaRField  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_META_REPORT rows keyed by REPORT_CODE. An update takes CREATE_DATE from dump
	 * column 4 and MODIFY_DATE from the import time; an insert uses the import time for both.
	 */
	protected int restoreMetaReport(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;

		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_META_REPORT ("
					+ "REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE"
					+ ")  VALUES (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_META_REPORT SET "
					+ "REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
					+ " WHERE REPORT_CODE=? ";
			pstmtu = connection.prepareStatement(queryu);

			querys = "SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_META_REPORT ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tREPORT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Single-key check: mode 1 binds only REPORT_CODE.
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					pstmtu.setString(1,  cols[1]);
					pstmtu.setString(2,  cols[2]);
					pstmtu.setString(3,  cols[3]);
					// Dump column 4 is parsed by Util.sqlTimestamp; on insert that column is not
					// read.
					pstmtu.setTimestamp(4,  Util.sqlTimestamp(cols[4]));
					pstmtu.setTimestamp(5,  times);
					pstmtu.setString(6,  cols[0]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,   cols[0]);
					pstmti.setString(2,   cols[1]);
					pstmti.setString(3,   cols[2]);
					pstmti.setString(4,   cols[3]);
					pstmti.setTimestamp(5,  times);
					pstmti.setTimestamp(6,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreMetaReport  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreMetaReport  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_CATEGORY rows keyed by CATS_CODE, binding depth and sequence as integers; an
	 * update takes CREATE_DATE from dump column 6 and the import time for MODIFY_DATE.
	 */
	protected int restoreCategory(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMLoadDAO.restoreCategory start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_CATEGORY ("
					+ "CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE"
					+ ")  VALUES (?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			// The update has eight placeholders: seven SET values and CATS_CODE last.
			queryu = "UPDATE MTX_CATEGORY SET "
					+ "CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=?"
					+ "  WHERE CATS_CODE = ? ";
			pstmtu = connection.prepareStatement(queryu);
			querys =	"SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_CATS ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tCATS_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("CATS_CODE: " + cols[0]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// One-part key: exist binds CATS_CODE only.
				count = exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					pstmtu.setString(1,  cols[1]);
					pstmtu.setInt(2,     Util.getFilter(cols[2], 0));
					pstmtu.setString(3,  cols[3]);
					pstmtu.setInt(4,     Util.getFilter(cols[4], 0));
					pstmtu.setString(5,  cols[5]);
					pstmtu.setTimestamp(6,  Util.sqlTimestamp(cols[6]));
					pstmtu.setTimestamp(7,  times);
					pstmtu.setString(8,  cols[0]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setInt(3,     Util.getFilter(cols[2], 0));
					pstmti.setString(4,  cols[3]);
					pstmti.setInt(5,     Util.getFilter(cols[4], 0));
					pstmti.setString(6,  cols[5]);
					pstmti.setTimestamp(7,  times);
					pstmti.setTimestamp(8,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreCategory  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreCategory  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Upserts MTX_CATS_REPORT rows, binding the first two dump columns to the count query's two
	 * placeholders; an insert stores CATS_CODE, REPORT_CODE and REPORT_SEQ with the import time
	 * for both dates.
	 */
	protected int restoreCatsReport(String path, Connection connection) throws SQLException, Exception {
		cloger.debug("CMLoadDAO.restoreCategory start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null;
		String[] cols = null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			queryi = "INSERT INTO MTX_CATS_REPORT ("
					+ "CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE"
					+ ")  VALUES (?,?,?,?,?) ";
			pstmti = connection.prepareStatement(queryi);
			queryu = "UPDATE MTX_CATS_REPORT SET "
					+ "REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=?"
					+ "  WHERE CATS_CODE = ? AND REPORT_SEQ = ? ";
			pstmtu = connection.prepareStatement(queryu);
			querys =	"SELECT\tcount(*) CNT"
					+ "   FROM\tMTX_CATS_REPORT ";
			if (XMatrix.DBMS_NOLOCK) querys += " WITH (NOLOCK) ";
			querys += " WHERE\tCATS_CODE = ? "
					+ " AND REPORT_SEQ = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, (len-rlen));
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			for (int ii = 0; rows.length > ii; ii++){
				if (Util.isEmpty(rows[ii])) continue;
				cols = rows[ii].replaceAll("<@n@>","").split("<@t@>");
				cloger.debug("CATS_CODE: " + cols[0] + ", REPORT_CODE : " + cols[1]);
				queryl = querys;
				pstmts = connection.prepareStatement(querys);
				// Mode 2 binds dump columns 0 and 1 in order to the two placeholders of the count
				// query.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null) pstmts.close();
				if (count > 0) {
					// The update sets REPORT_SEQ from column 2 and CREATE_DATE from column 3, and
					// its WHERE clause uses the same two dump columns as the count.
					pstmtu.setInt(1,     Util.getFilter(cols[2], 0));
					pstmtu.setTimestamp(2,  Util.sqlTimestamp(cols[3]));
					pstmtu.setTimestamp(3,  times);
					pstmtu.setString(4,  cols[0]);
					pstmtu.setString(5,  cols[1]);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,  cols[0]);
					pstmti.setString(2,  cols[1]);
					pstmti.setInt(3,     Util.getFilter(cols[2], 0));
					pstmti.setTimestamp(4,  times);
					pstmti.setTimestamp(5,  times);
					pstmti.addBatch();
				}
			}
			queryl = queryi;
			pstmti.executeBatch();
			queryl = queryu;
			pstmtu.executeBatch();
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			return count;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreCatsReport  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreCatsReport  Error ");
			throw error;
		} finally {
			try{ if(arr != null) arr = null;            	}catch(Exception ignored) {}
			try{ if(rows != null) rows = null;          	}catch(Exception ignored) {}
			try{ if(cols != null) cols = null;          	}catch(Exception ignored) {}
			try{ if(file != null) file = null;          	}catch(Exception ignored) {}
			try{ if(fis != null) fis.close();           	}catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();         	}catch(Exception ignored) {} baos = null;
			try{ if(pstmts != null) pstmts.close();     	}catch(Exception ignored) {} pstmts = null;
			try{ if(pstmti != null) pstmti.close();     	}catch(Exception ignored) {} pstmti = null;
			try{ if(pstmtu != null) pstmtu.close();     	}catch(Exception ignored) {} pstmtu = null;
		}
	}

	/**
	 * Imports an image package. It copies m_Object from m_SrcPath into m_TempPath and unpacks that
	 * copy into the report path. With history on it then loads the repository dumps from <report
	 * path>/backup, moves the upload to <report path>/cm/backup and records it in MTX_CM_BACKUP.
	 * The finally block deletes the source archive and the backup folder even when the import
	 * fails.
	 */
	protected boolean restoreImg(Connection connect) throws SQLException, Exception {
		cloger.debug("CMLoadDAO.restoreImg start! ");

		PreparedStatement pstmt = null;
		ResultSet  result = null;
		String query = null;
		String queryl = null;
		String fileName = null;
		String sourcepath = null;
		String filePath = null;
		String tmpPath = null;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			sourcepath = m_SrcPath + File.separator + m_Object;
			// The unpack works on a copy in m_TempPath, so the original stays in m_SrcPath until
			// the history step moves it or the finally block deletes it.
			filePath = m_TempPath +File.separator +m_Object;
			//Web imags full path copy Target Path 
			cloger.createDirs(m_TempPath);
			cloger.debug("Sourcepath : " + sourcepath 
					+ ", TargetPatn : " + filePath);
			cloger.copyFile(sourcepath, filePath);
			// Images are written under m_ReportPath before any database work, so a later SQL
			// failure does not remove them.
			restoreImages("utf-8", filePath);

			// Real Work start!!
			if(m_History) {
				//user download table data upload 
				restoreRepositoryImg(connect);
				// The duplicate check matches the file name only, unlike the report import, which
				// also matches the report code.
				query = "SELECT COUNT(*)  FROM MTX_CM_BACKUP ";
				if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += " WHERE FILE_NAME = ?  ";
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, m_Object);
				queryl = query;
				result = pstmt.executeQuery();

				int cnt = 0;
				// With no result row the count stays 0, which counts as a first upload.
				if (result.next()) cnt =  result.getInt(1);
				result.close();
				pstmt.close();
				// A first upload keeps its name in cm/backup; a repeat gets "_" plus a
				// yyyyMMddHHmmss stamp before ".jar", and the stored FILE_NAME matches the moved
				// file.
				if (cnt == 0) {
					//web Image local folder copy
					tmpPath = m_ReportPath + File.separator + "cm"
							+ File.separator + "backup" + File.separator + m_Object;
					fileName = m_Object;
				} else {
					//user download entry duplication 
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
					tmpPath = m_ReportPath + File.separator + "cm" + File.separator
							+ "backup" + File.separator +
							m_Object.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
					fileName = m_Object.replaceAll(".jar", "_" + formatter.format(date) + ".jar");
				}
				// The upload is moved, not copied, so the deleteFile call in the finally block
				// finds nothing at sourcepath on this path.
				cloger.moveFile(sourcepath, tmpPath);
				// The next SEQ is MAX(SEQ)+1; on an empty table MAX is NULL, getInt returns 0, and
				// the check below turns that into 1.
				query = "SELECT MAX(SEQ)+1  FROM MTX_CM_BACKUP  ";
				if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				cloger.core("SQL = " + query);
				queryl = query;
				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();
				int seq = 0;
				if (result.next()) {
					seq = result.getInt(1);
				}
				if (seq == 0) seq = 1;
				result.close();
				pstmt.close();

				// One backup row per imported image package, stamped with the import time and the
				// client address.
				query =	" INSERT INTO MTX_CM_BACKUP"
						+ " (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE )"
						+ " VALUES (?,?,?,?,?,?,?,?)";
				pstmt = connect.prepareStatement(query);
				pstmt.setInt(1, seq);
				pstmt.setString(2, "[External system]Configuration Management import images");
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, "System");
				pstmt.setString(5, fileName);
				pstmt.setString(6, m_IPADDR);
				// Fixed values: owner "System", DEL_FLAG "N" and MODULE_TYPE "IM", together with a
				// fixed description text.
				pstmt.setString(7, "N");				//delete flag
				pstmt.setString(8, "IM");
				cloger.core("SQL = " + query);
				queryl = query;
				pstmt.executeUpdate();
				if(pstmt != null) pstmt.close();
			}
			return true;
		} catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreImg  SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreImg  Error ");
			throw error;
		} finally {
			// Cleanup runs on every exit: the uploaded archive is removed and so is <target
			// path>/backup, and errors here are swallowed.
			try{ deleteFile(sourcepath); deletePath(m_TargetPath + File.separator + "backup");	}catch(Exception ignored) {}
			try{ if(result != null) result.close();						}catch(Exception ignored) {} result = null;
			try{ if(pstmt != null) pstmt.close();						}catch(Exception ignored) {} pstmt = null;
		}
	}

	/**
	 * Unzips the image package into m_ReportPath and collects the directory entry names into a
	 * "|"-joined list. With WEB_DOUBLEARCH 4 that list goes to the SFTP helper, which creates the
	 * same folders remotely.
	 */
	protected void restoreImages(String charset, String sourcepath) throws Exception {
		cloger.debug("CMLoadDAO.restoreImg start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String name = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] array = null;
		String folders = null;

		try {
			file = new File(sourcepath);
			is = new FileInputStream(file);
			input = new ZipArchiveInputStream(is, charset, false);
			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				// Entries resolve against m_ReportPath, and entryFile rejects names that would
				// leave it.
				files = entryFile(m_ReportPath, name);
				if (entry.isDirectory()) {
					files.mkdirs();
					// Builds lists such as "WEB_IMAGES/|WEB_IMAGES/a/"; the first name starts the
					// list without a leading separator.
					if(folders != null && !("".equals(folders))) {
						folders = folders + "|" + name;
					} else {
						folders = "" + name;
					}
				} else {
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[512000];
					while((len = input.read(array)) >= 0) fos.write(array, 0, len);
				}
				// initialize
				try{ if(fos != null) fos.close();            }catch(Exception ignored) {} fos = null;
				try{ if(array != null) array = null;         }catch(Exception ignored) {}
				try{ if(files != null) files = null;         }catch(Exception ignored) {}
			}			
			if (XMatrix.WEB_DOUBLEARCH == 4) {
				// Web Image load SFtp Server Folder create 
				cloger.debug("Target Path = " + m_ReportPath);
				if (!m_SFtp.doSFtpFolder(m_ReportPath, folders)) {
					// An SFTP folder failure is only logged; the method still returns normally.
					cloger.error(m_Message.getMessage("ERR02028"));
				}
			}

		} catch (Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreImages  Error ");
			throw error;
		} finally {
			try{ if(input != null) input.close();            }catch(Exception ignored) {} input = null;
			try{ if(is != null) is.close();                  }catch(Exception ignored) {} is = null;
			try{ if(file != null) file = null;               }catch(Exception ignored) {}
		}
	}

	/**
	 * Loads each file found in <report path>/backup into memory and hands it to
	 * restoreRepositoryUpdate with the file name as the table name. One buffer is reused and reset
	 * between files, and the finally block deletes the backup folder.
	 */
	protected void restoreRepositoryImg(Connection connection) throws Exception{

		cloger.debug("CMLoadDAO.restoreRepositoryImg start! ");
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		File[] files = null;
		byte[] bytes = null;
		int readlen = 0;
		int total = 0;
		String tname = null;
		String path = null;

		try{
			path = m_ReportPath +File.separator+"backup";
			baos = new ByteArrayOutputStream();
			// The files come from the image archive unpacked into the report path just before this
			// call.
			files = new File(path).listFiles();
			for (int ii = 0; files.length > ii; ii++) {
				// The file name is used unchanged as the table name, so a dump has to be named
				// exactly after its table.
				tname = files[ii].getName();
				fis = new FileInputStream(files[ii]);
				total = (int)files[ii].length();
				bytes = new byte[total];
				// Reads up to the file's length; if that first read is short, one more read is
				// appended.
				readlen = fis.read(bytes);
				baos.write(bytes, 0, readlen);
				if (total != readlen){
					readlen = fis.read(bytes);
					baos.write(bytes, 0, readlen);
				}
				// restoreRepositoryUpdate commits each file separately, so a failure on a later
				// file leaves the earlier tables already replaced.
				restoreRepositoryUpdate(connection, baos, tname);

				try{ if(fis != null) fis.close();                }catch(Exception ignored) {} fis = null;
				try{ if(bytes != null) bytes = null;             }catch(Exception ignored) {}
				// Clearing the buffer keeps one file's text from leaking into the next table.
				if( baos.size() > 0) baos.reset();
			}
		} catch(Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreRepositoryImg  Error ");
			throw error;
		} finally {
			// The backup folder is deleted even after a failure.
			try{ deletePath(path);                               }catch(Exception ignored) {}
			try{ if(fis != null) fis.close();                    }catch(Exception ignored) {} fis = null;
			try{ if(baos != null) baos.close();                  }catch(Exception ignored) {} baos = null;
			try{ if(files != null) files = null;                 }catch(Exception ignored) {}
			try{ if(bytes != null) bytes = null;                 }catch(Exception ignored) {}
		}
	}

	public int restoreRepositoryUpdate(Connection connection, ByteArrayOutputStream baos, String tname) throws Exception {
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
		String trunc=null;
		String queryl = null;
		try {
			cloger.debug("restoreRepositoryUpdate: Starting ... table name : " + tname);
			// param[0] is the schema part and param[1], if present, the row data.
			param = baos.toString().trim().split("end-of-schema");
			cloger.debug("restoreRepositoryUpdate: SQL = "+ param[0]);
			// heads[0] is the INSERT statement and heads[1] the type list.
			heads = param[0].trim().split("<@r@>");
			// Type names are positional: type[jj] describes the jj-th placeholder of the INSERT.
			type = heads[1].trim().split("<@t@>");
			cloger.debug("Type Length = " + type.length);
			// no value rows
			if (param.length == 1 || Util.isEmpty(param[1])) return 1;
			// before repository data clear
			if(connection.getAutoCommit()) connection.setAutoCommit(false);
			// Autocommit was switched off just before this, so the DELETE of every existing row
			// commits or rolls back together with the inserts.
			trunc = "DELETE FROM " + tname;
			queryl = trunc;
			pstmt = connection.prepareStatement(trunc);
			pstmt.executeUpdate();
			pstmt.close();  pstmt = null;
			//INSERT VALUE
			rows = param[1].split("<@r@>");
			// heads[0] is prepared as given, so its placeholder count has to match the columns in
			// each row.
			queryl = heads[0];
			pstmt = connection.prepareStatement(heads[0]);
			for (int ii = 0; rows.length > ii; ii++){
				cloger.debug("rows[" + ii + "] = " + rows[ii]);
				// Blank rows, such as one after a trailing separator, are skipped.
				if (rows==null||Util.isEmpty(rows[ii])) continue;
				// With the types "varchar<@t@>int", the row "abc<@t@>5" binds setString(1, "abc")
				// and setInt(2, 5).
				cols = rows[ii].split("<@t@>");
				if (cols == null) continue;
				cloger.debug("COLS Length = " + cols.length);
				for (int jj = 0; cols.length > jj; jj++){
					cloger.debug("Seq = " + jj + ", Type = " + type[jj] 
							+ ", Length = " + cols[jj].length() + ", Null check = " + Util.isEmptynull(cols[jj])
							+ ", Value = " + cols[jj]);
					// Type names are matched case-sensitively in lower case; a type not listed
					// here leaves its placeholder unbound.
					if("string".equals(type[jj])||"varchar".equals(type[jj])
							||"nvarchar".equals(type[jj])) {
						// Values that Util.isEmptynull treats as empty are bound as SQL NULL with
						// the type given for that column.
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.VARCHAR);
						}else{
							pstmt.setString(jj+1, cols[jj]);
						}
					}else if("char".equals(type[jj])||"nchar".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.CHAR);
						}else{
							pstmt.setString(jj+1, cols[jj]);
						}
					}else if("int".equals(type[jj])||"bit".equals(type[jj])
							||"integer".equals(type[jj])||"smallint".equals(type[jj])
							||"tinyint".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.INTEGER);
						}else{
							// Non-numeric text here throws NumberFormatException, which rolls back
							// the DELETE and every row inserted so far for this table.
							pstmt.setInt(jj+1, Integer.parseInt(cols[jj]));
						}
					}else if("null".equals(type[jj])) {
						// Columns typed "null" are bound as NULL whatever the dump holds.
						pstmt.setNull(jj+1, java.sql.Types.NULL);
					}else if("long".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.INTEGER);
						}else{
							pstmt.setLong(jj+1, Long.valueOf(cols[jj]).longValue());
						}
					}else if("float".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.FLOAT);
						}else{
							pstmt.setFloat(jj+1, Float.valueOf(cols[jj]).floatValue());
						}
					}else if("double".equals(type[jj])||"real".equals(type[jj])
							||"decimal".equals(type[jj])||"numeric".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.INTEGER);
						}else{
							pstmt.setDouble(jj+1, Double.valueOf(cols[jj]).doubleValue());
						}
					}else if("clob".equals(type[jj])||"nclob".equals(type[jj])) {
						if (Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.CLOB);
						}else {
							// With XMatrix.DBMS_CLOBCUT set, CLOB text is cut through
							// Util.getCutString with a limit of 32000 before binding.
							if(XMatrix.DBMS_CLOBCUT)
								cols[jj] = Util.getCutString(cols[jj], 32000);
							// The reader is closed after the row executes, since the driver may
							// read it only then.
							sr = new StringReader(cols[jj]);
							pstmt.setCharacterStream(jj+1, sr, cols[jj].length());
						}
					}else if("date".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.DATE);
						}else{
							pstmt.setDate(jj+1, Util.sqlDate(cols[jj]));
						}
					}else if("timestamp".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.TIMESTAMP);
						}else{
							pstmt.setTimestamp(jj+1, Util.sqlTimestamp(cols[jj]));
						}
					}else if("time".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.TIME);
						}else{
							pstmt.setTime(jj+1, Util.sqlTime(cols[jj]));
						}
					}else if("boolean".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.BOOLEAN);
						}else{
							pstmt.setBoolean(jj+1, Boolean.valueOf(cols[jj]).booleanValue());
						}
					}else if("blob".equals(type[jj])) {
						if(Util.isEmptynull(cols[jj])) {
							pstmt.setNull(jj+1, java.sql.Types.BLOB);
						}else{
							// BLOB text is turned back into bytes with the platform default
							// charset, and the length passed is the character count.
							bais = new ByteArrayInputStream(cols[jj].getBytes());
							pstmt.setBinaryStream(jj+1, bais, cols[jj].length());
						}
					}
				}
				// Each row is added and executed as its own one-row batch, so a failing row stops
				// the loop there and the rollback below undoes the DELETE and the earlier rows.
				pstmt.addBatch();
				pstmt.executeBatch();
				try{if(sr!=null) sr.close();}catch(Exception ignored){}
				// Counts rows sent to the database, not the update counts reported by the driver.
				updatecount++;
			}
			connection.commit();
			cloger.debug("restoreRepositoryUpdate Ending ...: Rows Size = "+ updatecount);
			return updatecount;
		} catch(SQLException sqlerror) {
			// Rolls back only when autocommit is off, which is the case once the DELETE step has
			// been reached.
			try { if(connection != null && !connection.getAutoCommit()) connection.rollback(); }catch(Exception ignored) {}
			if(XMatrix.DEBUG > 2)  ErrorMessage = sqlerror.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR04010");
			cloger.error("CMLoadDAO restoreRepositoryUpdate SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : "+ queryl);
			throw sqlerror;
		} catch(Exception error)    {
			try { if(connection != null && !connection.getAutoCommit()) connection.rollback(); }catch(Exception ignored) {}
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO restoreRepositoryUpdate  Error ");
			throw error;
		} finally {
			try{ if(sr != null) sr.close();                }catch(Exception ignored) {}
			try{ if(pstmt != null) pstmt.close();          }catch(Exception ignored) {} pstmt = null;
			try { if(rows != null) rows = null; 
			if(cols != null) cols = null;
			if(type != null) type = null;
			}catch(Exception ignored) {}
			// Turns autocommit on for the caller's connection whenever it is off here, even if it
			// was already off before this call.
			try { if(connection != null && !connection.getAutoCommit()) connection.setAutoCommit(true); }catch(Exception ignored) {}
		}
	}

	/* EXIST ROW CHECKER */
	private int exist(int no,
			String code1,
			String code2, 
			String code3, 
			String code4, 
			PreparedStatement pstmt)
					throws Exception {	
		// Binds 1 to 4 key values to pstmt according to no and returns the CNT column of the first
		// result row, or 0 when no row comes back. The caller prepares and closes pstmt; only the
		// ResultSet is closed here.
		cloger.debug("CMLoadDAO.exist start! ");

		ResultSet result = null;
		int rows = 0;

		try {
			cloger.debug("NO = "+no+", code1 = |"+code1+"|, code2 = |"+code2+"|, code3 = |"+ code3+"|, code4 = |"+ code4+"|");
			// no has to equal the number of placeholders in the count query; the restore methods
			// pass 1, 2, 3 or 4 to match their key columns.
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
			// Any other no binds nothing, leaving the statement's placeholders unset.
			default :
				break;
			}
			result = pstmt.executeQuery();
			// Reads by column label, so each count query in this class aliases its count as CNT.
			if (result.next()) rows = result.getInt("CNT");
			return rows;
		} catch(Exception error) {
			if(XMatrix.DEBUG > 2)  ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("CMLoadDAO Repository Table Data exist Error ");
			throw error;
		} finally {
			try{ if(result != null) result.close(); }catch(Exception ignored) {} result = null;
		}
	}

	/* ARCHIVE ENTRY PATH INSIDE BASE FOLDER */
	private static File entryFile(String baseDir, String name) throws Exception {
		// Resolves an archive entry name against baseDir and rejects it if the canonical result is
		// neither baseDir itself nor inside it; with base /data/src, the entry "../x.jar" resolves
		// to /data/x.jar and throws. The returned File is the target as given, not the canonical
		// form.
		File target = new File(baseDir, name);
		// Resolving "baseDir/." canonically normalizes the base in the same way as the target,
		// including symbolic links.
		String basePath = new File(baseDir, ".").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is added before the prefix test so that /data/srcX/a does not count as
		// being inside /data/src.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new Exception("Archive entry outside target folder: " + name);
		}
		return target;
	}

	/**
	 * Deletes the entries directly inside path and then path itself; each subdirectory is passed
	 * to deleteFile before its own delete call. The return values of File.delete are not checked.
	 */
	protected void deletePath(String path) throws Exception {
		cloger.debug("CMLoadDAO.deletePath start! ");

		File file = null;
		File[] files = null;
		try{
			file = new File(path);
			// A missing path makes listFiles return null and the loop then throws; the callers in
			// this class wrap deletePath in a try that ignores this.
			files = file.listFiles();
			cloger.debug("deletePath path : " + path);
			for(int ii = 0; files.length > ii; ii++) {
				cloger.debug("deleteFile Path : " + files[ii].getAbsoluteFile().getPath());
				if(files[ii].isDirectory())
					deleteFile(files[ii].getAbsoluteFile().getPath());
				files[ii].delete();
			}
			file.delete();
		} catch(Exception error) {
			cloger.error("CMLoadDAO deletePath  Error ");
			throw error;
		}
	}

	/**
	 * Deletes a single file or an empty directory when it exists; a missing path is not an error.
	 */
	protected void deleteFile(String path) throws Exception {
		cloger.debug("CMLoadDAO.deleteFile start! ");

		try {
			File file = null;
			file = new File(path);
			cloger.debug("deleteFile path : " + path);
			if(file.exists())
				file.delete();
		} catch(Exception error) {
			cloger.error("CMLoadDAO deleteFile  Error ");
			throw error;
		}
	}
}
