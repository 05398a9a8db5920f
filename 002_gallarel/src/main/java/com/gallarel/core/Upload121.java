/*
 * Takes one multipart HTTP upload and either stores the uploaded file under the report path or
 * loads its lines into database tables. The constructor sets the response headers and opens the
 * output stream. It also reads query parameters as defaults, and form fields in the body can
 * override them during execute(). execute() writes each file part to a temporary file and then
 * takes one of three routes: a streamed single-table load straight from the part, a load from the
 * temporary file (single table, or a zip with one file per table), or placing the file at a target
 * path with optional backup, DRM handling and transfer. Finish() then writes a "<@s@>" or "<@e@>"
 * reply and closes the stream, so it belongs last.
 */
package com.gallarel.core;

import com.gallarel.admin.cm.CMExecute;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.outer.drm.DrmExecute;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.sql.Execute;
import com.gallarel.sql.execute.DataTable;
import com.gallarel.sql.execute.DbConnection;
import com.gallarel.sql.execute.QueryGenerator;
import com.gallarel.sql.execute.TransPacket;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Each instance holds the state of one request: the parsed fields set while reading the body drive
 * every later step, so an instance is not meant to serve a second request.
 */
public class Upload121
{
	/**
	 * Number of rows queued with AddBatch before executeBatch flushes them. The error handlers
	 * also use it to estimate which row failed.
	 */
	public final int CRUD_FETCHSIZE = 1000;

	/**
	 * These helpers are static, so every instance and every request shares the same objects,
	 * including the locale set on m_Message.
	 */
	static CLoger m_Loger = new CLoger();
	static Zip m_NZIP = new Zip();
	static Convert m_Convert = new Convert();
	static Message m_Message = new Message();
	static FtpMessage m_FTP = new FtpMessage();
	static CMUtil m_SFTP = new CMUtil();

	/**
	 * Decrypts the UID, module, logtype, clientip and attr1 to attr3 values, all of which arrive
	 * encrypted.
	 */
	protected Crypt m_Crypt = new Crypt();

	/**
	 * Used only for the configuration-management export when a file is stored with flag "1".
	 */
	CMExecute exec = new CMExecute();

	HttpServletRequest m_REQ = null;
	HttpServletResponse m_RES = null;
	OutputStream m_OUT = null;
	JspWriter m_JSP = null;
	/**
	 * Chooses the write target: 1 prints to m_JSP, 2 writes bytes to m_OUT. The constructor sets
	 * 2.
	 */
	int m_Output = 2;

	/**
	 * Flag "0" stores the file under its uploaded name; any other flag stores it under m_Newname.
	 * "1" also triggers backup and transfer, and "9" URL-decodes the new name and makes Finish
	 * write nothing.
	 */
	public static final String FLG_DEFAULT = "0";
	public static final String FLG_FILEMOVE = "1";

	/**
	 * Subfolder below XMatrix.PATH_REPORTPATH, taken from the "fpath" field; '/' is converted to
	 * the platform separator before use.
	 */
	String m_Folder = null;
	/**
	 * Requested stored name. It is checked against the upload filter and, with flag "0", replaced
	 * by the uploaded name.
	 */
	String m_Newname = null;
	String m_Name = null;
	/**
	 * Final location of the stored file. It is set only on the file-placement route and must
	 * resolve inside the report path.
	 */
	String m_TargetPath = null;
	String m_Flag = FLG_DEFAULT;
	/**
	 * Length in bytes of the temporary file written for the last accepted file part.
	 */
	long m_Size = 0;
	/**
	 * execute() keeps a message that a branch set before throwing. It falls back to a generic one
	 * only when this is still empty.
	 */
	String ErrorMessage = null;
	/**
	 * Summary of row counts from a table load; Finish appends it to the success reply when a CRUD
	 * flag was given.
	 */
	String ReturnMessage = null;

	String m_MODULE = null;
	String m_LOGTYPE = null;
	String m_CONTENTS = null;
	String m_UID = null;
	String m_LogTime = null;
	String m_IPADDR = null;
	String m_LogCode = null;
	/**
	 * Parsed from XMatrix.WEB_MAFVER in the constructor; a non-numeric setting makes construction
	 * throw.
	 */
	int m_MafVer = 2;

	//CRUD 
	int m_StartRow = 1;
	/**
	 * Optional encrypted attributes from the body; each is decrypted only when non-empty.
	 */
	String m_Attr1 = null;
	String m_Attr2 = null;
	String m_Attr3 = null; 
	/**
	 * Script text handed to Execute to describe the target tables and connection. Together with
	 * m_CrudFlag it switches execute() from storing files to loading data.
	 */
	String m_Contents = null;
	/**
	 * Charset used to read data lines. It starts as the request charset and is replaced only by a
	 * non-empty "charset" field.
	 */
	String m_CharSet = null;
	/**
	 * Load mode: T truncate and insert, D delete and insert, M merge, N insert only, E delete
	 * only, R per-row state. Any other value runs no statements but still commits.
	 */
	String m_CrudFlag = null;
	/**
	 * When true, errors report the raw exception text even if XMatrix.DEBUG is 2 or less.
	 */
	boolean m_IsDebugMode = false;

	String m_Separator = null;
	String m_SeparatorChr = null;

	/**
	 * True when the "transaction" field is "true" in any case. The uploaded file is then handled
	 * as a zip holding one data file per table.
	 */
	boolean m_MultiTable = false;

	/**
	 * Sets up the response and reads the query-string values that serve as defaults. Every one of
	 * them may be replaced by a form field of the same role in execute().
	 */
	public Upload121(HttpServletRequest p_Req, HttpServletResponse p_Res) throws Exception
	{
		m_REQ = p_Req;
		m_RES = p_Res;
		// Must come before the first getParameter call, because the servlet container decodes
		// parameters once and ignores a later encoding change.
		m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		m_RES.setContentType("text/plain; charset=utf-8");
		// Over https the cache headers are "private", so browsers may cache privately; otherwise
		// caching is switched off outright.
		if (XMatrix.WEB_PROTOCOL.equals("https://"))
		{
			m_RES.setHeader("Cache-control", "private");
			m_RES.setHeader("Pragma", "private");
		}
		else
		{
			m_RES.setHeader("Cache-Control", "no-cache");
			m_RES.setHeader("Pragma", "No-cache");
		}
		m_RES.setHeader("Expires", "-1;");

		// The single output stream for the reply; write() uses it and Finish closes it and sets it
		// to null.
		m_OUT = m_RES.getOutputStream();
		m_Output = 2;

		m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");
		m_MODULE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")), "");
		m_LOGTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype")), "");
		m_CONTENTS = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("contents")), "");
		m_IPADDR = m_REQ.getRemoteAddr();
		m_LogTime = m_Loger.getDate("YYYYMMDDHH24MISS");
		m_LogCode = Keys.getKey("W", m_UID);
		m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
		m_CharSet = XMatrix.WEB_REQUESTCHARSET;

		// A missing value becomes "FAIL", which Boolean.valueOf turns into false; only "true" in
		// any letter case enables debug mode.
		String isdebug = Util.getParameterFilter(m_REQ.getParameter("isDebugMode"), "FAIL");
		m_IsDebugMode = Boolean.valueOf(isdebug);

		m_Separator = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("separator")), "");
		m_SeparatorChr = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("separatorChr")), "");

		// Fallback chain: the request value, then XMatrix.DATA_SEPARATOR, then "C", which leads to
		// the pipe delimiter.
		if (Util.isEmpty(m_Separator))
		{
			m_Separator = XMatrix.DATA_SEPARATOR;
		}
		if (Util.isEmpty(m_Separator))
		{
			m_Separator = "C";
		}
		// A user-defined separator "U" with no character given falls back to
		// DEFS.MTX_ColDelimiterAscii, so later splits never use an empty delimiter.
		if ("U".equals(m_Separator) && Util.isEmpty(m_SeparatorChr))
		{
			m_SeparatorChr = DEFS.MTX_ColDelimiterAscii;
		}

		// The UID is decrypted only when present, and the shared message object's locale follows
		// that user.
		if (!Util.isEmpty(m_UID))
		{
			m_UID = m_Crypt.getDecrypt(m_UID);
			m_Message.setUserLocale(m_UID);
		}

		// startRow defaults to 1. A non-numeric value throws NumberFormatException out of the
		// constructor.
		m_StartRow = Integer.parseInt(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("startRow")), "1"));
	}

	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	/**
	 * Null until execute() reaches the file-placement route; the CRUD routes never set it.
	 */
	public String getFilePath()
	{
		return m_TargetPath;
	}

	public long getFileSize()
	{
		return m_Size;
	}

	/**
	 * With flag "0" this is the uploaded name, because execute() copies m_Name into m_Newname.
	 */
	public String getFileName()
	{
		return m_Newname;
	}

	/** Reads the multipart request into its items; the repository folder holds the large ones. */
	protected List<?> parseRequest(File rpt) throws Exception
	{
		// Parts up to 1024 * 1024 bytes (1 MiB) stay in memory; larger ones are spooled to files
		// in rpt.
		DiskFileItemFactory dff = new DiskFileItemFactory(1024 * 1024, rpt);
		FileCleaningTracker tracker = null;
		ServletFileUpload sfu = null;

		// Registers the servlet context's cleaning tracker, so spooled temporary files are removed
		// once their FileItem objects are garbage collected.
		tracker = FileCleanerCleanup.getFileCleaningTracker(m_REQ.getSession().getServletContext());
		dff.setFileCleaningTracker(tracker);
		m_Loger.debug("Upload Repository Path = " + dff.getRepository().getAbsoluteFile());

		sfu = new ServletFileUpload(dff);

		// Limits the whole request to 904 * 1024 * 1024 = 947,912,704 bytes; a larger body makes
		// parseRequest throw, and execute() reports that as an error.
		sfu.setSizeMax(904 * 1024 * 1024L);
		return sfu.parseRequest(m_REQ);
	}

	/**
	 * Returns true when the chosen route finishes and false after any exception, with ErrorMessage
	 * set. The streamed load returns as soon as it meets the first file part; every other route
	 * first reads all parts.
	 */
	public boolean execute()
	{
		DiskFileItemFactory dff = null;
		FileCleaningTracker tracker = null;
		ServletFileUpload sfu = null;
		List list = null;
		FileItem item = null;

		String sourcepath = null;
		File file = null;
		File rpt = null;
		String path = null;
		Iterator iterator = null;
		boolean exist = false;

		try
		{
			m_Loger.info("Upload121: Start");
			m_Loger.debug("Repository Path = " + XMatrix.PATH_REPOSITORYPATH);
			// The repository folder must exist before parsing, because DiskFileItemFactory spools
			// parts larger than 1 MiB into it.
			m_Loger.createDirs(XMatrix.PATH_REPOSITORYPATH);

			list = parseRequest(new File(XMatrix.PATH_REPOSITORYPATH));
			iterator = list.iterator();

			// Fields are applied in arrival order. A file part sees only the fields sent before
			// it, while the steps after this loop see all of them.
			while (iterator.hasNext())
			{
				item = (FileItem) iterator.next();

				if (item.isFormField())
				{
					if (item.getFieldName().equals("fpath"))
					{
						m_Folder = item.getString();
						m_Loger.debug("m_Folder = " + m_Folder);
					}
					else if (item.getFieldName().equals("newname"))
					{
						m_Newname = item.getString();
						m_Loger.debug("m_Newname = " + m_Newname);
					}
					else if (item.getFieldName().equals("file"))
					{
						m_Name = Util.extractFileName(item.getString());
						m_Loger.debug("m_Name = " + m_Name);
					}
					else if (item.getFieldName().equals("flag"))
					{
						m_Flag = item.getString();
						m_Loger.debug("m_Flag = " + m_Flag);
					}
					else if (item.getFieldName().equals("UID"))
					{
						// A UID in the body replaces the query-string one and is decrypted and
						// applied to the locale the same way.
						m_UID = item.getString();
						if (!Util.isEmpty(m_UID))
						{
							m_UID = m_Crypt.getDecrypt(m_UID);
							m_Message.setUserLocale(m_UID);
						}
						m_Loger.debug("m_UID = " + m_UID);
					}
					else if (item.getFieldName().equals("contents"))
					{
						m_Contents = item.getString();
						m_Loger.debug("m_Contents = " + m_Contents);
					}
					else if (item.getFieldName().equals("charset"))
					{
						// An empty charset field leaves the previous charset in place.
						if (!Util.isEmpty(item.getString()))
						{
							m_CharSet = item.getString();
						}
						m_Loger.debug("m_CharSet = " + m_CharSet);
					}
					else if (item.getFieldName().equals("crudflag"))
					{
						m_CrudFlag = item.getString();
						m_Loger.debug("m_CrudFlag = " + m_CrudFlag);
					}
					else if (item.getFieldName().equals("transaction"))
					{
						m_MultiTable = Boolean.valueOf(item.getString());
						m_Loger.debug("m_MultiTable = " + m_MultiTable);
					}
					else if (item.getFieldName().equals("separator"))
					{
						// The same fallback chain as in the constructor, except that an empty
						// separatorChr is not defaulted here.
						m_Separator = item.getString();
						if (Util.isEmpty(m_Separator))
						{
							m_Separator = XMatrix.DATA_SEPARATOR; 
						}
						if (Util.isEmpty(m_Separator))
						{
							m_Separator = "C";
						}
						m_Loger.debug("m_Separator = " + m_Separator);
					}
					else if (item.getFieldName().equals("separatorChr"))
					{
						m_SeparatorChr = item.getString();
						m_Loger.debug("m_SeparatorChr = " + m_SeparatorChr);
					}
					else if (item.getFieldName().equals("startRow"))
					{
						// Util.ifnull supplies "1" for a null value. A non-numeric value throws,
						// and the outer catch turns that into a failed upload.
						m_StartRow = Integer.parseInt(Util.ifnull(item.getString(), "1"));
						m_Loger.debug("m_StartRow = " + m_StartRow);
					}
					else if (item.getFieldName().equals("isDebugMode"))
					{
						m_IsDebugMode = Boolean.valueOf(item.getString());
						m_Loger.debug("m_IsDebugMode = " + m_IsDebugMode);
					}
					else if (item.getFieldName().equals("module"))
					{
						m_MODULE = item.getString();
						if (!Util.isEmpty(m_MODULE))
						{
							m_MODULE = m_Crypt.getDecrypt(m_MODULE);
						}
					}
					else if (item.getFieldName().equals("logtype"))
					{
						m_LOGTYPE = item.getString();
						if (!Util.isEmpty(m_LOGTYPE))
						{
							m_LOGTYPE = m_Crypt.getDecrypt(m_LOGTYPE);
						}
					}
					else if (item.getFieldName().equals("clientip"))
					{
						// The client address is decrypted when sent, otherwise the socket address
						// is used. It determines the temporary file name below.
						m_IPADDR = item.getString();
						if (!Util.isEmpty(m_IPADDR))
						{
							m_IPADDR = m_Crypt.getDecrypt(m_IPADDR);
						}
						else
						{
							m_IPADDR = m_REQ.getRemoteAddr();
						}
					}
					else if (item.getFieldName().equals("attr1"))
					{
						m_Attr1 = item.getString();
						if (!Util.isEmpty(m_Attr1))
						{
							m_Attr1 = m_Crypt.getDecrypt(m_Attr1);
						}
					}
					else if (item.getFieldName().equals("attr2"))
					{
						m_Attr2 = item.getString();
						if (!Util.isEmpty(m_Attr2))
						{
							m_Attr2 = m_Crypt.getDecrypt(m_Attr2);
						}
					}
					else if (item.getFieldName().equals("attr3"))
					{
						m_Attr3 = item.getString();
						if (!Util.isEmpty(m_Attr3))
						{
							m_Attr3 = m_Crypt.getDecrypt(m_Attr3);
						}
					}
				}
				else
				{
					m_Loger.debug("File handling");
					// Streamed route: when the script and CRUD flag are already known and the mode
					// is not multi-table, the part is loaded straight from its input stream. No
					// temporary file is written, and the method returns without looking at later
					// parts.
					if (!Util.isEmpty(m_Contents) && !Util.isEmpty(m_CrudFlag) && !m_MultiTable)
					{
						ReturnMessage = "";
						boolean result = true;
						result = executeCRUD(m_Contents, item);

						return result;
					}
					else
					{
						// Uses the name the client gave the part. An empty name, as sent for a
						// file input left blank, skips the part.
						m_Name = Util.extractFileName(item.getName());
						if (!"".equals(m_Name) && m_Name != null)
						{
							// Names shorter than 3 characters are replaced by the requested new
							// name; for example "a" becomes m_Newname.
							if (m_Name.length() < 3)
							{
								m_Name = m_Newname;
							}

							// The temporary path depends only on the client address key from
							// Keys.getKey, not on the file name, so every file part of one request
							// is written to the same path.
							sourcepath = XMatrix.PATH_REPORTPATH + File.separator + Keys.getKey(m_IPADDR);

							// A filter of "*" accepts every name. Otherwise the uploaded name must
							// match the extension list, and the requested new name is checked
							// after the file is written.
							if ("*".equals(XMatrix.UPLOAD_FILTER))
							{
								file = new File(sourcepath);
								item.write(file);
								m_Size = file.length();
								m_Loger.debug("File: Name = " + m_Name + ", Size = " + m_Size);
							}
							else if (filterName(m_Name))
							{
								file = new File(sourcepath);
								item.write(file);
								m_Size = file.length();
								m_Loger.debug("File: Name = " + m_Name + ", Size = " + m_Size);

								if (filterName(m_Newname))
								{
									m_Loger.debug("File: New Name = " + m_Newname);
								}
								else
								{
									ErrorMessage = m_Message.getMessage("ERR02037");
									throw new Exception(m_Message.getMessage("ERR02037"));
								}
							}
							else
							{
								ErrorMessage = "File '" + m_Name + "' is not Allowed!";
								throw new Exception("File '" + m_Name + "' is not Allowed!");
							}
						}
						else
						{
							m_Loger.debug("Not a File");
						}
					}
				}
			}

			// File-path routes: the data comes from the temporary file written above. A zip goes
			// to the multi-table loader, anything else to the single-table loader. sourcepath is
			// still null if no file part arrived.
			if (!Util.isEmpty(m_Contents) && !Util.isEmpty(m_CrudFlag))
			{
				ReturnMessage = "";
				boolean result = true;
				if (m_MultiTable)
				{
					result = executeMultiCRUD(m_Contents, sourcepath);
				}
				else
				{
					result = executeCRUD(m_Contents, sourcepath);
				}
				m_Contents = null;

				return result;
			}

			// An empty or missing flag is treated as "0".
			if (m_Flag == null || m_Flag.length() <= 0)
			{
				m_Flag = FLG_DEFAULT;
			}
			// With flag "9" the new name arrives URL-encoded; for example "a%20b.txt" becomes "a
			// b.txt".
			if ("9".equals(m_Flag))
			{
				m_Newname = URLDecoder.decode(m_Newname, XMatrix.WEB_REQUESTCHARSET);
			}

			// Needs an "fpath" field in the body; without one m_Folder is null, and the resulting
			// exception is reported as a failed upload.
			m_Folder = m_Folder.replace('/', File.separatorChar);

			m_Loger.debug("Flag = " + m_Flag + ", Folder = " + m_Folder);
			m_Loger.debug("Name = " + m_Name + ", New Name = " + m_Newname);

			// Flag "0" builds the target from the uploaded name and copies that name into
			// m_Newname; every other flag builds it from m_Newname.
			if (m_Flag.equals(FLG_DEFAULT))
			{
				if (m_Folder != null && m_Folder.length() > 0)
				{
					path = XMatrix.PATH_REPORTPATH + File.separator + m_Folder;
					m_TargetPath = XMatrix.PATH_REPORTPATH + File.separator + m_Folder + File.separator + m_Name;
				}
				else
				{
					path = XMatrix.PATH_REPORTPATH;
					m_TargetPath = XMatrix.PATH_REPORTPATH + File.separator + m_Name;
				}

				m_Newname = m_Name;
			}
			else 
			{
				if (m_Folder != null && m_Folder.length() > 0)
				{
					path = XMatrix.PATH_REPORTPATH + File.separator + m_Folder;
					m_TargetPath = XMatrix.PATH_REPORTPATH + File.separator + m_Folder + File.separator + m_Newname;
				}
				else
				{
					path = XMatrix.PATH_REPORTPATH;
					m_TargetPath = XMatrix.PATH_REPORTPATH + File.separator + m_Newname;
				}
			}

			// Canonical resolution removes ".." steps before comparing. For example a folder
			// "../x" lands outside the report path, so the temporary file is deleted and the
			// upload fails.
			if (!isInsideReportPath(m_TargetPath))
			{
				m_Loger.deleteFile(sourcepath);
				throw new Exception("Target path is not allowed.");
			}

			// createDirs reporting false aborts before anything is moved, which leaves the
			// temporary file in place.
			if (!m_Loger.createDirs(path))
			{
				throw new Exception("Directory is not create.");
			}

			// Backups are made only for flag "1" and only outside the "UPLOAD" folder.
			if ("1".equals(m_Flag) && !m_Folder.equals("UPLOAD"))
			{
				if (XMatrix.WEB_CONFIGMGTSELF)
				{
					if (XMatrix.WEB_FILEBACKUP > 0)
					{
						// The report code is the new name without its last extension; for example
						// "sales.mrd" gives "sales". A name with no dot, or whose only dot comes
						// first as in ".x", is used whole.
						int idx = m_Newname.lastIndexOf(".");
						String code = "";
						if (idx < 1)
						{
							code = m_Newname;
						}
						else
						{
							code = m_Newname.substring(0, m_Newname.lastIndexOf("."));
						}

						if (exec.CheckReport(code))
						{
							// The export record carries the user, the client address and a fixed
							// "Designer Upload" label separated by "|".
							String args = m_UID + "|" + m_IPADDR + "|" + "Designer Upload";
							exec.exportCM(code, args, "D");

							if (XMatrix.WEB_CONFIGMGTCNT > 0)
							{
								exec.mgtBackupCnt(code, args);
							}
						}
					}
				}
				else if (XMatrix.WEB_FILEBACKUP == 1)
				{
					// Backup mode 1 copies the existing target to "<target>.bak", so each upload
					// overwrites the same backup. Mode 2 appends m_LogTime instead, so each upload
					// keeps its own copy.
					if (m_Loger.existFile(m_TargetPath))
					{
						path = m_TargetPath + ".bak";
						m_Loger.copyFile(m_TargetPath, path);
					}
				}
				else if (XMatrix.WEB_FILEBACKUP == 2)
				{
					if (m_Loger.existFile(m_TargetPath))
					{
						path = m_TargetPath + "." + m_LogTime;
						m_Loger.copyFile(m_TargetPath, path);
					}
				}
			}

			m_Loger.debug("tmpsourcefile = " + sourcepath + ", Target Path = " + m_TargetPath + ", DRM Flag = [" + XMatrix.EXT_DRMFLAG + "]");

			// XMatrix.EXT_DRMFLAG picks how the temporary file reaches the target: "0" moves it,
			// "1" runs the DRM decrypt, and "4" runs the DRM encrypt with the new name. Any other
			// value deletes the temporary file and fails.
			if (XMatrix.EXT_DRMFLAG.equals("0"))
			{
				if (!m_Loger.moveFile(sourcepath, m_TargetPath))
				{
					m_Loger.deleteFile(sourcepath);
					throw new Exception("File is not move");
				}
			}
			else if (XMatrix.EXT_DRMFLAG.equals("1"))
			{
				DrmExecute drm = DrmExecute.getInstance();
				if (!drm.getDecrypt(sourcepath, m_TargetPath))
				{
					m_Loger.deleteFile(sourcepath);
					throw new Exception("DRM Module execute Fail");
				}
			}
			else if (XMatrix.EXT_DRMFLAG.equals("4"))
			{
				DrmExecute drm = DrmExecute.getInstance();
				if (!drm.getEncrypt(sourcepath, m_TargetPath, m_Newname))
				{
					m_Loger.deleteFile(sourcepath);
					throw new Exception("DRM Module execute Fail");
				}
			}
			else
			{
				m_Loger.deleteFile(sourcepath);
				throw new Exception("DRM Flag incorrect.");
			}

			// When XMatrix.WEB_DOUBLEARCH is 3 or 4 on a non-Windows host, the stored file gets
			// mode 0775 before transfer. chmod failures are printed and do not stop the upload.
			if (!exist && (XMatrix.WEB_DOUBLEARCH == 3 || XMatrix.WEB_DOUBLEARCH == 4))
			{
				Process proc = null;
				try
				{
					if (m_Loger.getosname().equals("WINDOWS")) {}
					else
					{
						// The array form passes the target path as one argument, so spaces in the
						// path are not split.
						proc = Runtime.getRuntime().exec(new String[] { "chmod", "0775", m_TargetPath });
						proc.waitFor();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (proc != null)
						{
							proc.destroy();
						}
						proc = null;
					}
					catch (Exception error)
					{
						error.printStackTrace();
					}
				}
			}

			// Flag "1" transfers through m_FTP, with doFtp2 for mode 3 and doSFtp for mode 4. Any
			// other mode returns true without a transfer.
			if ("1".equals(m_Flag))
			{
				if (XMatrix.WEB_DOUBLEARCH == 3)
				{
					m_Loger.debug("Folder = " + m_Folder + ", Target Path = " + m_TargetPath);

					// If the transfer fails, the local copy is deleted unless XMatrix.DEBUG is 3
					// or more, and the error ERR02028 is raised.
					if (!m_FTP.doFtp2(m_TargetPath, m_Folder, m_Newname))
					{
						if (XMatrix.DEBUG < 3)
						{
							m_Loger.deleteFile(m_TargetPath);
						}
						throw new Exception(m_Message.getMessage("ERR02028"));
					}

					return true;
				}
				else if (XMatrix.WEB_DOUBLEARCH == 4)
				{
					m_Loger.debug("Folder = " + m_Folder + ", Target Path = " + m_TargetPath);

					if (!m_FTP.doSFtp(m_TargetPath, m_Folder, m_Newname))
					{
						if (XMatrix.DEBUG < 3)
						{
							m_Loger.deleteFile(m_TargetPath);
						}
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				}

				return true;
			}
			else if ("9".equals(m_Flag))
			{
				// Flag "9" transfers through m_SFTP with doFtp or doSFtp and uses the same
				// delete-on-failure rule.
				if (XMatrix.WEB_DOUBLEARCH == 3)
				{
					m_Loger.debug("Folder = " + m_Folder + ", Target Path = " + m_TargetPath);

					if (!m_SFTP.doFtp(m_TargetPath, m_Folder, m_Newname))
					{
						if (XMatrix.DEBUG < 3)
						{
							m_Loger.deleteFile(m_TargetPath);
						}
						throw new Exception(m_Message.getMessage("ERR02028"));
					}

					return true;
				}
				else if (XMatrix.WEB_DOUBLEARCH == 4)
				{
					m_Loger.debug("Folder = " + m_Folder + ", Target Path = " + m_TargetPath);

					if (!m_SFTP.doSFtp(m_TargetPath, m_Folder, m_Newname))
					{
						if (XMatrix.DEBUG < 3)
						{
							m_Loger.deleteFile(m_TargetPath);
						}
						throw new Exception(m_Message.getMessage("ERR02028"));
					}
				}

				return true;
			}
			else
			{
				return true;
			}
		}
		catch (Exception error)
		{
			// A message set by an earlier branch is kept. Otherwise users see ERR02027 unless
			// XMatrix.DEBUG is above 2 or debug mode is on, in which case they see the exception
			// text.
			if (Util.isEmpty(ErrorMessage))
			{
				if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				{
					ErrorMessage = m_Message.getMessage("ERR02027");
				}
				else
				{
					ErrorMessage = error.getMessage();
				}
			}

			m_Loger.error("Upload execute Error  ");
			m_Loger.error(error);
			return false;
		}
		finally
		{
			if (dff != null)
			{
				dff = null;
			}
			if (tracker != null)
			{
				tracker = null;
			}
			if (sfu != null)
			{
				sfu = null;
			}
			if (file != null)
			{
				file = null;
			}
			if (rpt != null)
			{
				rpt = null;
			}
		}
	}

	public void Finish(boolean isok, String message)
	{
		try
		{
			if (!m_Flag.equals("9"))
			{
				if (isok)
				{
					if (!Util.isEmpty(m_CrudFlag))
					{
						write("<@s@>0" + ReturnMessage);
					}
					else
					{
						write("<@s@>0");
					}
				}
				else if (!isok)
				{
					write("<@e@>" + message);
				}
			}
		}
		catch (Exception ex)
		{

		}
		finally
		{
			try
			{
				if (m_OUT != null)
				{
					m_OUT.close();
				}
				m_OUT = null;
			}
			catch (Exception exception)
			{

			}
		}
	}

	protected boolean write(String value)
	{
		byte[] data = null;
		byte[] head = null;

		try
		{
			// A null or empty value counts as success and writes nothing.
			if (value == null || value.length() <= 0)
			{
				return true;
			}
			else
			{
				m_Loger.debug("Value = " + value);
			}

			// Any m_Output other than 1 or 2 writes nothing and still returns true.
			switch (m_Output)
			{

			case 1:
			{
				m_JSP.print(value);
				m_Loger.debug("Return Length = " + value.length() + ", Data = " + value);

				break;
			}

			case 2:
			{
				// getBytes() encodes with the JVM's default charset.
				m_OUT.write(value.getBytes());
				m_OUT.flush();
				m_Loger.debug("Return Length = " + value.length() + ", Data = " + value);

				break;
			}

			}
		}
		catch (Exception error)
		{
			ErrorMessage = error.getMessage();
			m_Loger.error(error);
			return false;
		}
		finally
		{

			if (data != null)
			{
				data = null;
			}
			if (head != null)
			{
				head = null;
			}
		}

		return true;
	}

	/**
	 * Returns true only when the canonical form of p_Path starts with the canonical report path
	 * plus a separator.
	 */
	private boolean isInsideReportPath(String p_Path) throws IOException
	{
		String base = new File(XMatrix.PATH_REPORTPATH + File.separator).getCanonicalPath();
		// The trailing separator stops a sibling directory from matching; for example
		// "/data/reports2/x" does not start with "/data/reports/".
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return new File(p_Path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns true when the lowercased name ends with any comma-separated entry of
	 * XMatrix.UPLOAD_FILTER. A null name throws at toLowerCase.
	 */
	private boolean filterName(String p_Name)
	{
		m_Loger.debug("filterName call!  name = " + p_Name);
		boolean isSufix = false;
		StringTokenizer st;
		String tkn = "";

		st = new StringTokenizer(XMatrix.UPLOAD_FILTER, ",");
		while (st.hasMoreTokens())
		{
			// Each entry is lowercased, stripped of spaces and anchored with "$". For example the
			// filter "txt, CSV" gives "txt$" and "csv$", and "Data.CSV" matches the second entry.
			tkn = st.nextToken().toLowerCase().replaceAll(" ", "") + "$";
			if (Util.isPatternInString(p_Name.toLowerCase(), tkn)) isSufix = true;
		}

		m_Loger.debug("filterName  result = " + isSufix);

		return isSufix;
	}

	/**
	 * Loads directly from an uploaded part. Returns the result of the reader-based overload, or
	 * false after logging if the part is missing, empty or cannot be opened.
	 */
	private boolean executeCRUD(String p_Script, FileItem p_FileItem)
	{
		m_Loger.debug("Upload121  executeCRUD  FileItem");
		InputStreamReader is = null;
		InputStreamReader isr = null;

		try
		{
			// A null or zero-length part raises ERR02019; the catch only logs it, so ErrorMessage
			// is not set here.
			if (p_FileItem == null || p_FileItem.getSize() == 0)
			{
				throw new Exception(m_Message.getMessage("ERR02019"));
			}

			is = new InputStreamReader(p_FileItem.getInputStream(), m_CharSet);

			// Delete-and-insert reads the data twice, so it opens a second, independent stream on
			// the same part.
			if ("D".equals(m_CrudFlag))
			{
				isr = new InputStreamReader(p_FileItem.getInputStream(), m_CharSet);
				return executeCRUD(p_Script, is, isr);
			}
			else
			{
				return executeCRUD(p_Script, is, null);
			}
		}
		catch (Exception error)
		{
			m_Loger.error(error);
		}
		finally
		{
			try
			{
				if (is != null) is.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (isr != null) isr.close();
			}
			catch (Exception exception)
			{
			}
		}

		return false;
	}

	/**
	 * Loads from the temporary file at p_FilePath and always deletes that file afterwards, whether
	 * the load succeeds or fails.
	 */
	private boolean executeCRUD(String p_Script, String p_FilePath)
	{
		m_Loger.debug("Upload121  executeCRUD  File path " + p_FilePath);

		// When the license check passed and the CRUD license value is "R", the load is refused
		// with ERR02036 before any file is opened.
		if (XMatrix.getLicenseSuccess())
		{
			if ("R".equals(XMatrix.getLIC_CRUD()))
			{
				ErrorMessage = m_Message.getMessage("ERR02036");
				return false;
			}
		}

		InputStreamReader is = null;
		InputStreamReader isr = null;
		FileInputStream fis = null;
		FileInputStream fisr = null;
		File file = null;
		try
		{
			file = new File(p_FilePath);
			fis = new FileInputStream(file);
			is = new InputStreamReader(fis, m_CharSet);
			// Mode "D" opens the file twice, because the delete pass and the insert pass each read
			// every line.
			if ("D".equals(m_CrudFlag))
			{
				fisr = new FileInputStream(file);
				isr = new InputStreamReader(fisr, m_CharSet);
				return executeCRUD(p_Script, is, isr);
			}
			else
			{
				return executeCRUD(p_Script, is, null);
			}
		}
		catch (Exception error)
		{
			m_Loger.error(error);
		}
		finally
		{
			try
			{
				if (fis != null) fis.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (fisr != null) fisr.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (is != null) is.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (isr != null) isr.close();
			}
			catch (Exception exception)
			{
			}

			file = null;
			m_Loger.deleteFile(p_FilePath);
		}

		return false;
	}

	/**
	 * Runs one load on the script's first table inside a single transaction. It commits only when
	 * the whole mode completes; on any exception it rolls back, estimates the failing row and
	 * returns false. p_IS3 is read only in mode "D".
	 */
	private boolean executeCRUD(String p_Script, InputStreamReader p_IS2, InputStreamReader p_IS3)
	{
		if (XMatrix.getLicenseSuccess())
		{
			if ("R".equals(XMatrix.getLIC_CRUD()))
			{
				ErrorMessage = m_Message.getMessage("ERR02036");
				return false;
			}
		}

		String connectionCode = null;
		DbConnection con = null;
		Execute biz = null;
		int total = 0;
		BufferedReader input = null;
		try
		{
			con = new DbConnection();
			con.setSeparator(m_Separator);
			con.setSeparatorChr(m_SeparatorChr);
			biz = new Execute(p_Script, m_CharSet);

			// Key-row prefixes are "K" or "UK" followed by the active column delimiter. In pipe
			// mode, for example, a line "K|A01" starts with "K|".
			String flagK = "K|";
			String flagUK = "UK|";
			if ("A".equals(m_Separator))
			{
				flagK = "K" + DEFS.MTX_ColDelimiterAscii;
				flagUK = "UK" + DEFS.MTX_ColDelimiterAscii;
			}
			else if ("S".equals(m_Separator))
			{
				flagK = "K<@t@>";
				flagUK = "UK<@t@>";
			}
			else if ("U".equals(m_Separator))
			{
				flagK = "K" + m_SeparatorChr;
				flagUK = "UK" + m_SeparatorChr;
			}
			else
			{
				flagK = "K|";
				flagUK = "UK|";
			}

			// The script determines the connection code, and biz.getConnection supplies the
			// connection that all statements run on.
			TransPacket tPacket = biz.getTransPacket();

			connectionCode = tPacket.ExecuteInfo.getConnectionCode();
			con = biz.getConnection(connectionCode);

			// Only the first DataTable is loaded here; extra tables in the script are used only by
			// the multi-table path.
			DataTable dtList = tPacket.DataSet.DataTables[0];
			con.BeginTrans();
			QueryGenerator queryGen = new QueryGenerator(tPacket, connectionCode);
			queryGen.setSeparator(m_Separator);
			queryGen.setSeparatorChr(m_SeparatorChr);

			// When the connection's m_Product is 51, the table name is wrapped in double quotes.
			// This changes dtList.Name itself, so the summaries show the quoted name.
			if (con.m_Product == 51)
			{
				dtList.Name = "\"" + dtList.Name + "\""; 
			}

			if ("T".equals(m_CrudFlag))
			{
				m_Loger.debug("Truncate & Insert  [" + dtList.Name + "]");
				// The table is emptied through the same connection that carries the transaction,
				// before any rows are queued.
				con.ExecuteDML("TRUNCATE TABLE " + dtList.Name);
				con.CreateBatch(queryGen, dtList);
				input = new BufferedReader(p_IS2);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				m_Loger.debug("Execute Patch Size : " + CRUD_FETCHSIZE);
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					// Only non-empty lines are counted. With m_StartRow 2, for example, the first
					// non-empty line is skipped as a header.
					if (++lineCnt < m_StartRow) continue;
					// The literal token "<@r@>" becomes a newline, so values containing line
					// breaks can travel in a line-based file.
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;

					con.AddBatch(queryGen, line, dtList, "C");

					// Flushes every 1000 queued rows; the remainder is flushed after the loop. For
					// example 2,500 rows go in batches of 1000, 1000 and 500.
					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						con.executeBatch("C");
						m_Loger.debug("Execute Count : " + total);
					}
				}

				if (cnt > 0)
				{
					con.executeBatch("C");
				}
				con.closeBatch();
				m_Loger.info("Total [" + total + "] rows Inserted ");
				ReturnMessage = " [" + total + "]rows truncate/insert ";
			}
			else if ("D".equals(m_CrudFlag))
			{
				// Two passes over the same data: the first queues deletes, and the second reads
				// from p_IS3 and queues inserts of the same rows.
				m_Loger.debug("Delete & Insert  [" + dtList.Name + "]");

				con.CreateBatch(queryGen, dtList);
				input = new BufferedReader(p_IS2);
				String line = null;
				int cnt = 0;
				int partCnt = 0;

				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							// A "K" row produces part-delete flag "1" and a "UK" row flag "2". The
							// statement built by setPartDelete runs at once, and its affected
							// count is added to total.
							String flag = "1";
							if (line.indexOf(flagUK) == 0) flag = "2";
							String ksql = queryGen.setPartDelete(line, dtList, flag);
							total += con.ExecuteDML(ksql);
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					con.AddBatch(queryGen, line, dtList, "D");

					if (cnt == CRUD_FETCHSIZE)
					{
						con.executeBatch("D");
						// total counts rows queued for deletion, not rows the database reports as
						// deleted.
						total += cnt;
						cnt = 0;
					}
				}

				if (cnt > 0)
				{
					con.executeBatch("D");
					total += cnt;
				}
				m_Loger.info("Total [" + total + "] rows Deleted ");
				ReturnMessage = " [" + total + "]rows deleted";

				input.close();
				total = 0;
				// The first reader has been closed, so the insert pass needs the independent
				// second reader, skipping the same start rows and key rows.
				input = new BufferedReader(p_IS3);
				line = null;
				cnt = 0;
				partCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					con.AddBatch(queryGen, line, dtList, "C");

					if (cnt == CRUD_FETCHSIZE)
					{
						con.executeBatch("C");
						total += cnt;
						cnt = 0;
					}
				}

				if (cnt > 0)
				{
					con.executeBatch("C");
					total += cnt;
				}

				m_Loger.info("Total [" + total + "] rows Inserted ");
				String s = ReturnMessage;
				// Joins both counts, for example " [3]rows deleted& [10]rows inserted ".
				ReturnMessage = s + "& [" + total + "]rows inserted ";

				con.closeBatch();
			}
			else if ("M".equals(m_CrudFlag))
			{
				m_Loger.debug("Merge Insert  [" + dtList.Name + "]");

				// The existence query is built once and reused for every data line.
				String sql = queryGen.getExistsQuery(dtList);
				m_Loger.debug("Key Exists SQL : " + sql);

				con.CreateBatch(queryGen, dtList);
				input = new BufferedReader(p_IS2);
				String line = null;
				int utot = 0;
				int ctot = 0;
				int result = 0;
				int partCnt = 0;
				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							String flag = "1";
							if (line.indexOf(flagUK) == 0) flag = "2";
							String ksql = queryGen.setPartDelete(line, dtList, flag);
							total += con.ExecuteDML(ksql);
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");
					// total counts processed data lines and is reported as the failing row in
					// merge mode.
					total++;

					// Each line is checked and written on its own: an existing key leads to an
					// update, otherwise an insert. Nothing is batched in this mode.
					if (con.executeExists(dtList, queryGen, sql, line))
					{
						con.AddMerge(queryGen, line, dtList, "U");
						result = con.executeMerge("U");
						utot += result;
					}
					else
					{
						con.AddMerge(queryGen, line, dtList, "C");
						result = con.executeMerge("C");
						ctot += result;
					}
				}
				con.closeMerge();
				m_Loger.info("Total  [" + utot + "] rows Updated,   [" + ctot + "] rows inserted ");
				ReturnMessage = " [" + utot + "]rows Updated, [" + ctot + "]rows inserted ";
				input.close();
			}
			else if ("N".equals(m_CrudFlag))
			{
				m_Loger.debug("Only Insert  [" + dtList.Name + "]");

				con.CreateBatch(queryGen, dtList);
				input = new BufferedReader(p_IS2);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					if (++lineCnt < m_StartRow) continue;
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;
					con.AddBatch(queryGen, line, dtList, "C");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						con.executeBatch("C");
					}
				}

				if (cnt > 0)
				{
					con.executeBatch("C");
				}

				con.closeBatch();
				m_Loger.info("Total [" + total + "] rows Inserted ");
				ReturnMessage = " [" + total + "]rows Inserted";
			}
			else if ("E".equals(m_CrudFlag))
			{
				m_Loger.debug("Delete Only  [" + dtList.Name + "]");
				con.CreateBatch(queryGen, dtList);
				input = new BufferedReader(p_IS2);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					if (++lineCnt < m_StartRow) continue;
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;
					con.AddBatch(queryGen, line, dtList, "D");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						con.executeBatch("D");
					}
				}
				if (cnt > 0)
				{
					con.executeBatch("D");
				}
				con.closeBatch();
				// ReturnMessage was set to "" before the load, so the result reads "[TABLE]Table
				// [n]rows [D]eleted".
				ReturnMessage = ReturnMessage + "[" + dtList.Name + "]Table   [" + total + "]rows [D]eleted  \n";
				m_Loger.info(ReturnMessage);
			}
			else if ("R".equals(m_CrudFlag))
			{
				// Each line carries its own action in the state column. Statements run one line at
				// a time through AddMerge and executeMerge.
				m_Loger.debug("Eache Row state  execute (Inser/Update/Delete)  [" + dtList.Name + "]");

				con.CreateBatch(queryGen, dtList);
				String sql = null;
				input = new BufferedReader(p_IS2);
				String line = null;
				String[] params = null;
				String state = null;
				int utot = 0;
				int ctot = 0;
				int dtot = 0;
				int result = 0;
				int partCnt = 0;

				// offset is computed from the index and state columns but is only written to the
				// log.
				int offset = 0;
				if (dtList.IndexColumn > 0)
				{
					offset++;
				}
				if (dtList.StateColumn > 0)
				{
					offset++;
				}

				m_Loger.debug("offset : " + offset);
				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							String flag = "1";
							if (line.indexOf(flagUK) == 0) flag = "2";
							String ksql = queryGen.setPartDelete(line, dtList, flag);
							total += con.ExecuteDML(ksql);
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");
					total++;

					// Appending "<@n@>" keeps trailing empty fields, which String.split would
					// otherwise drop. For example "a|b|" becomes ["a", "b", "<@n@>"] rather than
					// ["a", "b"].
					if ("A".equals(m_Separator))
					{
						params = (line + "<@n@>").split("\\" + DEFS.MTX_ColDelimiterAscii);
					}
					else if ("S".equals(m_Separator))
					{
						params = (line + "<@n@>").split("<@t@>");
					}
					else if ("U".equals(m_Separator))
					{
						// A multi-character delimiter is used as a regular expression as given. A
						// single character is escaped, so "." splits on literal dots.
						if (m_SeparatorChr.length() > 1)
						{
							params = (line + "<@n@>").split(m_SeparatorChr);
						}
						else
						{
							params = (line + "<@n@>").split("\\" + m_SeparatorChr);
						}
					}
					else
					{
						params = (line + "<@n@>").split("\\|");
					}

					// StateColumn is 1-based; for example StateColumn 1 reads params[0].
					if (dtList.StateColumn > 0)
					{
						state = params[dtList.StateColumn - 1].toUpperCase();
					}

					if (state.equals("N") || state.equals("C") || state.equals("I"))
					{
						con.AddMerge(queryGen, line, dtList, "C");
						result = con.executeMerge("C");
						ctot += result;
					}
					else if (state.equals("U"))
					{
						con.AddMerge(queryGen, line, dtList, "U");
						result = con.executeMerge("U");
						utot += result;
					}
					else if (state.equals("D"))
					{
						con.AddMerge(queryGen, line, dtList, "D");
						result = con.executeMerge("D");
						dtot += result;
					}
					else if (state.equals("M"))
					{
						sql = queryGen.getExistsQuery(dtList);

						if (con.executeExists(dtList, queryGen, sql, line))
						{
							con.AddMerge(queryGen, line, dtList, "U");
							result = con.executeMerge("U");
							utot += result;
						}
						else
						{
							con.AddMerge(queryGen, line, dtList, "C");
							result = con.executeMerge("C");
							ctot += result;
						}
					}
				}

				con.closeMerge();

				ReturnMessage = "Total [" + ctot + "]rows inserted, [" + utot + "]rows Updated, [" + dtot + "]rows deleted ";
				m_Loger.info(ReturnMessage);
				input.close();
			}

			// Commits every statement of this load together; reaching this point is the only way
			// the method returns true.
			con.CommitTrans();
		}
		catch (Exception error)
		{
			try
			{
				// Rollback failures are ignored so that the error can still be reported.
				con.RollBackTrans();
			}
			catch (Exception exception)
			{
			}

			int tcnt = 0;
			int ecnt = 0;
			String msg = error.getMessage();
			// A message containing "[[n]]" gives the failing position n within the batch, and the
			// marker is removed from the text that is shown.
			if (Util.isPatternInString(msg, "[\\[][\\[][0-9]{1,50}[\\]][\\]]"))
			{
				ecnt = Integer.parseInt(msg.substring(msg.indexOf("[[") + 2, msg.indexOf("]]")));
				msg = Util.replacePatternToOther(msg, "[\\[][\\[][0-9]{1,50}[\\]][\\]]", "", true);
			}
			// Merge mode reports total directly. Other modes use ecnt below 1000 rows, or total -
			// 1000 + ecnt. For example total 2500 and ecnt 37 give 1537; a zero result falls back
			// to total.
			if ("M".equals(m_CrudFlag))
			{
				tcnt = total;
			}
			else
			{
				if (total < CRUD_FETCHSIZE)
				{
					tcnt = ecnt;
				}
				else
				{
					tcnt = total - CRUD_FETCHSIZE + ecnt;
				}
				if (tcnt == 0)
				{
					tcnt = total;
				}
			}

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
			{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			else
			{
				ErrorMessage = "CRUD execute Error : [" + tcnt + "]th query " + msg;
			}
			m_Loger.error("CRUD execute Error : [" + tcnt + "]th query " + msg);
			m_Loger.error(error);
			return false;
		}
		finally
		{
			// Readers, the Execute object and the connection are closed whether the load succeeds
			// or fails.
			try
			{
				if (input != null) input.close();
			}
			catch (Exception exception)
			{
			}

			try
			{
				if (biz != null) biz.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (con != null) con.DisConnect();
				con = null;
			}
			catch (Exception exception)
			{
			}
		}

		return true;
	}

	/**
	 * Extracts the zip into a working folder, deletes the zip, and then loads each table of the
	 * script in order. Extraction errors are thrown, while load errors roll back every connection
	 * used and return false.
	 */
	private boolean executeMultiCRUD(String p_Script, String p_FilePath) throws Exception
	{
		m_Loger.debug("[MultiTable CRUD]  executeMultiCRUD  File path " + p_FilePath);
		if (XMatrix.getLicenseSuccess())
		{
			if ("R".equals(XMatrix.getLIC_CRUD()))
			{
				ErrorMessage = m_Message.getMessage("ERR02036");
				return false;
			}
		}

		// The working folder sits next to the zip and is named after it with "tmp" appended.
		String zipFileTmp = p_FilePath + "tmp";
		m_Loger.debug("[MultiTable CRUD]   Tmp folder : " + zipFileTmp);

		File tmp_dir = new File(zipFileTmp);
		if (!tmp_dir.exists())
		{
			tmp_dir.mkdirs();
		}
		m_Loger.debug("[MultiTable CRUD]   Tmp folder Create");

		InputStream in = null;
		FileOutputStream fos = null;

		int tCnt = 0;
		String fileNames = "";
		String[] names = null;
		try
		{
			ZipFile zipFile = new ZipFile(p_FilePath);
			Enumeration enu = zipFile.getEntries();
			byte[] buf = new byte[4096];
			String name = "";
			while (enu.hasMoreElements())
			{
				ZipEntry zip = (ZipEntry) enu.nextElement();

				name = zip.getName();

				// Entry names are joined with "<@t@>" and split again later, keeping zip order.
				// For example entries "a.txt" and "b.txt" give "a.txt<@t@>b.txt".
				if (tCnt > 0) fileNames = fileNames.concat("<@t@>");
				fileNames = fileNames.concat(name);
				m_Loger.debug("[MultiTable CRUD]   Zip file entry name : " + name);
				in = zipFile.getInputStream(zip);

				// entries must stay inside the temporary folder
				File target = new File(tmp_dir, name);
				// An entry whose canonical path leaves the working folder, such as "../x", fails
				// the whole extraction.
				if (!target.getCanonicalPath().startsWith(tmp_dir.getCanonicalPath() + File.separator))
				{
					throw new Exception("Invalid zip entry : " + name);
				}
				fos = new FileOutputStream(target);

				int read = -1;

				while (true)
				{
					read = in.read(buf);
					if (read < 0) break;
					fos.write(buf, 0, read);
				}

				in.close();
				fos.flush();
				fos.close();
				tCnt++;
			}
			zipFile.close();

			names = fileNames.split("<@t@>");
		}
		catch (Exception e)
		{
			// Every extraction problem is reported under one fixed message. Because it is set
			// before the throw, execute() keeps it.
			ErrorMessage = "[MultiTable CRUD] Zip file extract Error ";
			m_Loger.error(ErrorMessage + e);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e3)
				{

				}
			}
			if (fos != null)
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (Exception e3)
				{
				}
			}

			// The zip is deleted after extraction, successful or not.
			m_Loger.deleteFile(p_FilePath);
		}

		m_Loger.debug("[MultiTable CRUD]   Extract Complete  File Count : " + tCnt);

		String connectionCode = null;
		DbConnection con = null;
		Execute biz = null;

		DbConnection tcon1 = null;
		DbConnection tcon2 = null;
		DbConnection tcon3 = null;
		DbConnection tcon4 = null;
		DbConnection tcon5 = null;

		String tConnectionCode[] = null;
		String scon[] = new String[10];
		int conCnt = 0;
		try
		{
			biz = new Execute(p_Script, m_CharSet);

			TransPacket tPacket = biz.getTransPacket();
			// tCnt now holds the number of tables in the script. A table without its own FileName
			// takes the entry name at the same position.
			tCnt = tPacket.DataSet.DataTables.length;

			connectionCode = tPacket.ExecuteInfo.getConnectionCode();
			con = biz.getConnection(connectionCode);
			con.setSeparator(m_Separator);
			con.setSeparatorChr(m_SeparatorChr);
			con.BeginTrans();
			QueryGenerator queryGen = new QueryGenerator(tPacket, connectionCode);
			queryGen.setSeparator(m_Separator);
			queryGen.setSeparatorChr(m_SeparatorChr);

			tConnectionCode = new String[tCnt];
			String filePath = null;
			for (int ii = 0; ii < tCnt; ii++)
			{
				DataTable dtList = tPacket.DataSet.DataTables[ii];
				tConnectionCode[ii] = tPacket.DataSet.DataTables[ii].TConnection;
				m_Loger.debug("[MultiTable CRUD] " + dtList.Name + "  Connection code : " + tConnectionCode[ii]);

				if (Util.isEmpty(dtList.FileName))
				{
					filePath = zipFileTmp + File.separator + names[ii];
				}
				else
				{
					filePath = zipFileTmp + File.separator + dtList.FileName;
				}

				// A table whose TConnection is set and differs from the script's connection code
				// runs on an extra connection slot; all other tables run on the main connection.
				if (!Util.isEmpty(tConnectionCode[ii]) && !connectionCode.equals(tConnectionCode[ii]))
				{
					boolean exist = false;
					int tcon = -1;
					int seq = -1;

					// A new code takes the next slot number. A repeated code finds the slot whose
					// stored code contains it. For example codes X, Y, X give slots 1, 2, 1.
					for (int jj = 0; jj < ii; jj++)
					{
						if (tConnectionCode[ii].equals(tConnectionCode[jj]))
						{
							exist = true;
						}
					}

					if (exist)
					{
						for (int kk = 0; kk < conCnt; kk++)
						{
							if (scon[kk].indexOf(tConnectionCode[ii]) > -1)
							{
								seq = kk + 1;
							}
						}
					}
					else
					{
						conCnt++;
					}

					if (seq > -1)
					{
						tcon = seq;
					}
					else
					{
						tcon = conCnt;
					}

					// Only slots 1 to 5 exist. A table that would need a sixth distinct code
					// matches no case and is not loaded.
					switch (tcon) 
					{
					case 1:
						scon[0] = tConnectionCode[ii];
						// Each slot connection is opened on its first use, given the separators
						// and put into its own transaction.
						if (tcon1 == null)
						{
							tcon1 = biz.getConnection(tConnectionCode[ii]);
							tcon1.setSeparator(m_Separator);
							tcon1.setSeparatorChr(m_SeparatorChr);
							tcon1.BeginTrans();
						}
						executeMultiCRUD(tcon1, queryGen, dtList, filePath);
						break;
					case 2:
						scon[1] = tConnectionCode[ii];
						if (tcon2 == null)
						{
							tcon2 = biz.getConnection(tConnectionCode[ii]);
							tcon2.setSeparator(m_Separator);
							tcon2.setSeparatorChr(m_SeparatorChr);
							tcon2.BeginTrans();
						}
						executeMultiCRUD(tcon2, queryGen, dtList, filePath);
						break;
					case 3:
						scon[2] = tConnectionCode[ii];
						if (tcon3 == null)
						{
							tcon3 = biz.getConnection(tConnectionCode[ii]);
							tcon3.setSeparator(m_Separator);
							tcon3.setSeparatorChr(m_SeparatorChr);
							tcon3.BeginTrans();
						}
						executeMultiCRUD(tcon3, queryGen, dtList, filePath);
						break;
					case 4:
						scon[3] = tConnectionCode[ii];
						if (tcon4 == null)
						{
							tcon4 = biz.getConnection(tConnectionCode[ii]);
							tcon4.setSeparator(m_Separator);
							tcon4.setSeparatorChr(m_SeparatorChr);
							tcon4.BeginTrans();
						}
						executeMultiCRUD(tcon4, queryGen, dtList, filePath);
						break;
					case 5:
						scon[4] = tConnectionCode[ii];
						if (tcon5 == null)
						{
							tcon5 = biz.getConnection(tConnectionCode[ii]);
							tcon5.setSeparator(m_Separator);
							tcon5.setSeparatorChr(m_SeparatorChr);
							tcon5.BeginTrans();
						}
						executeMultiCRUD(tcon5, queryGen, dtList, filePath);
						break;
					}
				}
				else
				{
					executeMultiCRUD(con, queryGen, dtList, filePath);
				}
			}

			// The main connection commits first, then slots 1 to 5. An exception at any of these
			// steps goes to the catch, which rolls back the connections still held.
			con.CommitTrans();
			if (tcon1 != null) tcon1.CommitTrans();
			if (tcon2 != null) tcon2.CommitTrans();
			if (tcon3 != null) tcon3.CommitTrans();
			if (tcon4 != null) tcon4.CommitTrans();
			if (tcon5 != null) tcon5.CommitTrans();

			return true;
		}
		catch (Exception error)
		{
			ErrorMessage = " [MultiTable CRUD] Transaction Error " + error.getMessage();
			m_Loger.error(ErrorMessage);

			try
			{
				if (con != null)
				{
					con.RollBackTrans();
					con = null;
				}
			}
			catch (Exception exception)
			{
			}

			try
			{
				if (tcon1 != null)
				{
					tcon1.RollBackTrans();
					tcon1 = null;
				}
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (tcon2 != null)
				{
					tcon2.RollBackTrans();
					tcon2 = null;
				}
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (tcon3 != null)
				{
					tcon3.RollBackTrans();
					tcon3 = null;
				}
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (tcon4 != null)
				{
					tcon4.RollBackTrans();
					tcon4 = null;
				}
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (tcon5 != null)
				{
					tcon5.RollBackTrans();
					tcon5 = null;
				}
			}
			catch (Exception exception)
			{
			}

			// The reply summary becomes the error text, so a later success reply would not carry
			// partial counts.
			ReturnMessage = ErrorMessage;

			m_Loger.error(error);
			return false;
		}
		finally
		{
			if (biz != null)
			{
				try
				{
					biz.close();
				}
				catch (Exception exception)
				{
				}
			}

			if (con != null)
			{
				try
				{
					con.DisConnect();
					con = null;
				}
				catch (Exception exception)
				{
				}
			}
			if (tcon1 != null)
			{
				try
				{
					tcon1.DisConnect();
					tcon1 = null;
				}
				catch (Exception exception)
				{
				}
			}
			if (tcon2 != null)
			{
				try
				{
					tcon2.DisConnect();
					tcon2 = null;
				}
				catch (Exception exception)
				{
				}
			}
			if (tcon3 != null)
			{
				try
				{
					tcon3.DisConnect();
					tcon3 = null;
				}
				catch (Exception exception)
				{
				}
			}
			if (tcon4 != null)
			{
				try
				{
					tcon4.DisConnect();
					tcon4 = null;
				}
				catch (Exception exception)
				{
				}
			}
			if (tcon5 != null)
			{
				try
				{
					tcon5.DisConnect();
					tcon5 = null;
				}
				catch (Exception exception)
				{
				}
			}

			try
			{
				// deletePath empties the working folder; the two deletes that follow remove the
				// folder itself.
				deletePath(zipFileTmp);
				m_Loger.deleteFile(zipFileTmp);
			}
			catch (Exception e)
			{
			}
			try
			{
				tmp_dir.delete();
			}
			catch (Exception e)
			{

			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e3)
				{

				}
			}
			if (fos != null)
			{
				try
				{
					fos.flush();
					fos.close();
				}
				catch (Exception e3)
				{
				}
			}

			// The zip is deleted a second time; it was already removed after extraction.
			m_Loger.deleteFile(p_FilePath);
		}
	}

	/**
	 * Loads one table's data file over p_Con without committing, since the caller owns the
	 * transaction. On error it sets the messages and rethrows so the caller rolls back. The data
	 * file is deleted afterwards either way.
	 */
	private boolean executeMultiCRUD(DbConnection p_Con, QueryGenerator p_QueryGen, DataTable p_DataTable, String p_FilePath) throws Exception
	{
		m_Loger.debug("[MultiTable CRUD] executeMultiCRUD Start  Table : " + p_DataTable.Name + ",  File path : " + p_FilePath);

		File file = new File(p_FilePath);
		InputStreamReader is = null;
		InputStreamReader isr = null;

		String crudFlag = null;
		int total = 0;
		BufferedReader input = null;

		try
		{
			// The table's own Flag wins over the request's CRUD flag; for example a table with no
			// Flag in a request with "N" is loaded insert-only.
			crudFlag = Util.ifnull(p_DataTable.Flag, m_CrudFlag);

			// Tables of type QUERY or PROCEDURE run their TextContent on the connection and never
			// open a data file.
			if ("QUERY".equals(p_DataTable.TextType) || "PROCEDURE".equals(p_DataTable.TextType))
			{
				m_Loger.debug("SQL:" + p_DataTable.TextContent);

				p_Con.executeTransactionQuery(p_DataTable.TextType, p_DataTable.TextContent);
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table  [" + p_DataTable.TextType + "] Execute   \n";
				m_Loger.info(ReturnMessage);
				return true;
			}

			is = new InputStreamReader(new FileInputStream(file), m_CharSet);

			String flagK = "K|";
			String flagUK = "UK|";
			if ("A".equals(m_Separator))
			{
				flagK = "K" + DEFS.MTX_ColDelimiterAscii;
				flagUK = "UK" + DEFS.MTX_ColDelimiterAscii;
			}
			else if ("S".equals(m_Separator))
			{
				flagK = "K<@t@>";
				flagUK = "UK<@t@>";
			}
			else if ("U".equals(m_Separator))
			{
				flagK = "K" + m_SeparatorChr;
				flagUK = "UK" + m_SeparatorChr;
			}
			else
			{
				flagK = "K|";
				flagUK = "UK|";
			}

			// Quoting changes the DataTable's Name itself, so the summaries show the quoted name.
			if (p_Con.m_Product == 51)
			{
				p_DataTable.Name = "\"" + p_DataTable.Name + "\""; 
			}

			if ("T".equals(crudFlag))
			{
				m_Loger.debug("Truncate & Insert  [" + p_DataTable.Name + "]");
				p_Con.ExecuteDML("TRUNCATE TABLE " + p_DataTable.Name);
				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				input = new BufferedReader(is);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					if (++lineCnt < m_StartRow) continue;
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;

					p_Con.AddBatch(p_QueryGen, line, p_DataTable, "C");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						p_Con.executeBatch("C");
					}
				}

				if (cnt > 0)
				{
					p_Con.executeBatch("C");
				}
				p_Con.closeBatch();
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "] Table  [" + total + "]rows [T]runcate/insert  \n ";
				m_Loger.info(ReturnMessage);
			}
			else if ("D".equals(crudFlag))
			{
				m_Loger.debug("Delete & Insert [" + p_DataTable.Name + "]");
				isr = new InputStreamReader(new FileInputStream(file), m_CharSet);

				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				input = new BufferedReader(is);
				String line = null;
				int cnt = 0;
				int partCnt = 0;

				total = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					// As in the single-table load, start rows and key rows are recognised only
					// among the first five non-empty lines.
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else
						{
							m_Loger.debug("Param data : " + line);
							if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
							{
								String flag = "1";
								if (line.indexOf(flagUK) == 0) flag = "2";
								String ksql = p_QueryGen.setPartDelete(line, p_DataTable, flag);
								total += p_Con.ExecuteDML(ksql);
								continue;
							}
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					p_Con.AddBatch(p_QueryGen, line, p_DataTable, "D");

					if (cnt == CRUD_FETCHSIZE)
					{
						p_Con.executeBatch("D");
						total += cnt;
						cnt = 0;
					}
				}

				if (cnt > 0)
				{
					p_Con.executeBatch("D");
					total += cnt;
				}
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table   [" + total + "]rows [D]eleted  \n";
				m_Loger.info(ReturnMessage);

				input.close();
				total = 0;
				// The second pass reads the same file through the second reader opened at the
				// start of this mode.
				input = new BufferedReader(isr);
				line = null;
				cnt = 0;
				partCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;
					p_Con.AddBatch(p_QueryGen, line, p_DataTable, "C");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						p_Con.executeBatch("C");
					}
				}

				if (cnt > 0)
				{
					p_Con.executeBatch("C");
				}

				// Appends to the delete summary that was already added to ReturnMessage.
				ReturnMessage = ReturnMessage + "& [" + total + "]rows inserted ";
				m_Loger.info(ReturnMessage);

				p_Con.closeBatch();
			}
			else if ("M".equals(crudFlag))
			{
				m_Loger.debug("Merge Insert  [" + p_DataTable.Name + "]");
				String sql = p_QueryGen.getExistsQuery(p_DataTable);

				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				input = new BufferedReader(is);
				String line = null;
				int utot = 0;
				int ctot = 0;
				int result = 0;
				int partCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else
						{
							m_Loger.debug("Param data : " + line);
							if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
							{
								String flag = "1";
								if (line.indexOf(flagUK) == 0) flag = "2";
								String ksql = p_QueryGen.setPartDelete(line, p_DataTable, flag);
								total += p_Con.ExecuteDML(ksql);
								continue;
							}
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");
					total++;

					// Checks and writes each line on its own, updating existing keys and inserting
					// the rest.
					if (p_Con.executeExists(p_DataTable, p_QueryGen, sql, line))
					{
						p_Con.AddMerge(p_QueryGen, line, p_DataTable, "U");
						result = p_Con.executeMerge("U");
						utot += result;
					}
					else
					{
						p_Con.AddMerge(p_QueryGen, line, p_DataTable, "C");
						result = p_Con.executeMerge("C");
						ctot += result;
					}
				}
				p_Con.closeMerge();
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table   [" + utot + "]rows Updated, [" + ctot + "]rows [M]erge inserted  \n";
				m_Loger.info(ReturnMessage);
				input.close();
			}
			else if ("N".equals(crudFlag))
			{
				m_Loger.debug("Only Insert  [" + p_DataTable.Name + "]");
				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				input = new BufferedReader(is);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					// The "Param data" line is logged for every line up to the first data row,
					// because cnt stays 0 until then.
					if (cnt == 0)
					{
						m_Loger.debug("Param data : " + line);
					}

					if (++lineCnt < m_StartRow) continue;
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;
					p_Con.AddBatch(p_QueryGen, line, p_DataTable, "C");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						p_Con.executeBatch("C");
					}
				}

				if (cnt > 0)
				{
					p_Con.executeBatch("C");
				}

				p_Con.closeBatch();
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table  [" + total + "]rows [N]ew data Inserted   \n";
				m_Loger.info(ReturnMessage);
			}
			else if ("E".equals(crudFlag))
			{
				m_Loger.debug("Delete Only  [" + p_DataTable.Name + "]");
				isr = new InputStreamReader(new FileInputStream(file), m_CharSet);
				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				input = new BufferedReader(is);
				String line = null;
				int cnt = 0;
				int lineCnt = 0;
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					if (cnt == 0)
					{
						m_Loger.debug("Param data : " + line);
					}

					if (++lineCnt < m_StartRow) continue;
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");

					cnt++;
					total++;
					p_Con.AddBatch(p_QueryGen, line, p_DataTable, "D");

					if (cnt == CRUD_FETCHSIZE)
					{
						cnt = 0;
						p_Con.executeBatch("D");
					}
				}
				if (cnt > 0)
				{
					p_Con.executeBatch("D");
				}
				p_Con.closeBatch();
				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table   [" + total + "]rows [D]eleted  \n";
				m_Loger.info(ReturnMessage);
			}
			else if ("R".equals(crudFlag))
			{
				m_Loger.debug("Eache Row state  execute (Inser/Update/Delete)  [" + p_DataTable.Name + "]");

				p_Con.CreateBatch(p_QueryGen, p_DataTable);
				String sql = null;
				input = new BufferedReader(is);
				String line = null;
				String[] params = null;
				String state = null;
				int utot = 0;
				int ctot = 0;
				int dtot = 0;
				int result = 0;
				int partCnt = 0;

				int offset = 0;
				if (p_DataTable.IndexColumn > 0) offset++;
				if (p_DataTable.StateColumn > 0) offset++;

				m_Loger.debug("offset : " + offset);
				while ((line = input.readLine()) != null)
				{
					if (Util.isEmpty(line)) continue;

					partCnt++;
					if (partCnt < 6)
					{
						if (partCnt < m_StartRow)
						{
							continue;
						}
						else if (line.indexOf(flagK) == 0 || line.indexOf(flagUK) == 0)
						{
							String flag = "1";
							if (line.indexOf(flagUK) == 0) flag = "2";
							String ksql = p_QueryGen.setPartDelete(line, p_DataTable, flag);
							total += p_Con.ExecuteDML(ksql);
							continue;
						}
					}
					line = line.replaceAll("[\\<][\\@][r][\\@][\\>]", "\n");
					total++;

					// Splits as in the single-table load, appending "<@n@>" so that trailing empty
					// fields are kept.
					if ("A".equals(m_Separator))
					{
						params = (line + "<@n@>").split("\\" + DEFS.MTX_ColDelimiterAscii);
					}
					else if ("S".equals(m_Separator))
					{
						params = (line + "<@n@>").split("<@t@>");
					}
					else if ("U".equals(m_Separator))
					{
						if (m_SeparatorChr.length() > 1)
						{
							params = (line + "<@n@>").split(m_SeparatorChr);
						}
						else
						{
							params = (line + "<@n@>").split("\\" + m_SeparatorChr);
						}
					}
					else
					{
						params = (line + "<@n@>").split("\\|");
					}

					// The state column is 1-based and uppercased. Rows with an unknown state are
					// counted but not written.
					if (p_DataTable.StateColumn > 0)
					{
						state = params[p_DataTable.StateColumn - 1].toUpperCase();
					}

					if (state.equals("N") || state.equals("C") || state.equals("I"))
					{
						p_Con.AddMerge(p_QueryGen, line, p_DataTable, "C");
						result = p_Con.executeMerge("C");
						ctot += result;
					}
					else if (state.equals("U"))
					{
						p_Con.AddMerge(p_QueryGen, line, p_DataTable, "U");
						result = p_Con.executeMerge("U");
						utot += result;
					}
					else if (state.equals("D"))
					{
						p_Con.AddMerge(p_QueryGen, line, p_DataTable, "D");
						result = p_Con.executeMerge("D");
						dtot += result;
					}
					else if (state.equals("M"))
					{
						sql = p_QueryGen.getExistsQuery(p_DataTable);
						if (p_Con.executeExists(p_DataTable, p_QueryGen, sql, line))
						{
							p_Con.AddMerge(p_QueryGen, line, p_DataTable, "U");
							result = p_Con.executeMerge("U");
							utot += result;
						}
						else
						{
							p_Con.AddMerge(p_QueryGen, line, p_DataTable, "C");
							result = p_Con.executeMerge("C");
							ctot += result;
						}
					}
				}

				p_Con.closeMerge();

				ReturnMessage = ReturnMessage + "[" + p_DataTable.Name + "]Table   [" + ctot + "][R]ows inserted, [" + utot + "][R]ows Updated, [" + dtot + "][R]ows deleted ";
				m_Loger.info(ReturnMessage);
				input.close();
			}

			// The data file is removed once it has been loaded; the finally block repeats the
			// delete for the failure case.
			if (file.exists())
			{
				try
				{
					file.delete();
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception error)
		{
			// Estimates the failing row the same way as the single-table load, using the "[[n]]"
			// marker and the 1000-row batch size.
			int tcnt = 0;
			int ecnt = 0;
			String msg = error.getMessage();
			if (Util.isPatternInString(msg, "[\\[][\\[][0-9]{1,50}[\\]][\\]]"))
			{
				ecnt = Integer.parseInt(msg.substring(msg.indexOf("[[") + 2, msg.indexOf("]]")));
				msg = Util.replacePatternToOther(msg, "[\\[][\\[][0-9]{1,50}[\\]][\\]]", "", true);
			}
			if ("M".equals(m_CrudFlag))
			{
				tcnt = total;
			}
			else
			{
				if (total < CRUD_FETCHSIZE)
				{
					tcnt = ecnt;
				}
				else
				{
					tcnt = total - CRUD_FETCHSIZE + ecnt;
				}
				if (tcnt == 0)
				{
					tcnt = total;
				}
			}

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
			{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			else
			{
				ErrorMessage = "CRUD execute Error : [" + tcnt + "]th query " + msg;
			}
			m_Loger.error("CRUD execute Error : [" + tcnt + "]th query " + msg);
			m_Loger.error(error);

			ReturnMessage = ErrorMessage;

			// Rethrowing lets the caller roll back the main connection and every slot connection.
			throw error;
		}
		finally
		{
			try
			{
				if (is != null) is.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (isr != null) isr.close();
			}
			catch (Exception exception)
			{
			}
			try
			{
				if (input != null) input.close();
			}
			catch (Exception exception)
			{
			}
			if (file.exists())
			{
				try
				{
					file.delete();
				}
				catch (Exception e)
				{
				}
			}
		}

		return true;
	}

	/**
	 * Deletes the direct children of p_Path. Subdirectories are removed only if already empty,
	 * since File.delete fails on a non-empty directory.
	 */
	private void deletePath(String p_Path)
	{
		m_Loger.debug("Upload121.deletePath start! ");
		File file = null;
		File[] files = null;
		try
		{
			file = new File(p_Path);
			// listFiles returns null for a missing path or a plain file. The loop then throws, and
			// the catch records the error in ErrorMessage.
			files = file.listFiles();
			m_Loger.debug("deletePath path : " + p_Path);

			for (int ii = 0; files.length > ii; ii++)
			{
				m_Loger.debug("deleteFile Path : " + files[ii].getAbsoluteFile().getPath());

				if (files[ii].isDirectory())
				{
					deleteFile(files[ii].getAbsoluteFile().getPath());
				}
				files[ii].delete();
			}
		}
		catch (Exception error)
		{
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
			{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			else
			{
				ErrorMessage = error.getMessage();
			}
			m_Loger.error("Upload121 deletePath   Error ");
			m_Loger.error(error);
		}
	}

	/**
	 * Deletes a single file or an empty directory if it exists. File.delete reports failure by
	 * returning false, which is ignored here.
	 */
	private void deleteFile(String p_Path)
	{
		m_Loger.debug("Uplaad121.deleteFile start! ");
		try
		{
			File file = null;
			file = new File(p_Path);

			m_Loger.debug("deleteFile path : " + p_Path);

			if (file.exists()) file.delete();
		}
		catch (Exception error)
		{
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode)
			{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			else
			{
				ErrorMessage = error.getMessage();
			}
			m_Loger.error("Upload121 deleteFile   Error ");
			m_Loger.error(error);
		}
	}
}
