/*
 * Backs up and restores report-management data. Export writes JDBC result sets into a tagged text
 * format and packs report files into zip archives. Restore unpacks those archives under a root
 * folder and reads the text files back to upsert rows into the MTX_* tables. In the format each
 * row ends with <@r@>, columns are separated by <@t@> and a null is written as <@n@>.
 * dataRepository writes this format, and each table restore reads it back the same way: it appends
 * a sentinel, drops the null marker and splits. Each table restore prepares an insert, usually an
 * update, and a count query, asks exist whether the key is present, and queues the row on the
 * matching statement. The CM methods manage MTX_CM_LIST entries: picking old sequence numbers,
 * flagging them deleted with their files, and packing the newest files into an upload jar.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import java.io.StringReader;
import com.gallarel.util.QueryUtil;
import com.gallarel.admin.cm.CMUpload;

/**
 * Methods are protected, so callers reach them from subclasses or from classes in this package. No
 * method here commits or rolls back, so transaction handling stays with whoever owns the
 * Connection.
 */
public class CMExecuteDAO {

	/**
	 * Shared by all instances. Most methods log their start through it, and it also supplies the
	 * getDate, deleteFile, copyFile and createDirs helpers used below.
	 */
	protected static CLoger     cloger 			= new CLoger();
	protected Crypt				m_Crypt			= new Crypt();
	protected Generator         m_Generator     = new Generator();
	/**
	 * Used by dataRepository: sdformat renders TIME and TIMESTAMP columns as 14 digits from year
	 * to second, and dtformat renders DATE columns as 8 digits.
	 */
	protected SimpleDateFormat	sdformat		= new SimpleDateFormat("yyyyMMddHHmmss");
	protected SimpleDateFormat	dtformat		= new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Failure details for the caller. deleteReportHistory, CheckReport and downloadCM also set
	 * ErrorCode to -1, while other methods set only ErrorMessage or neither. Nothing here resets
	 * them, so an old value stays until a later failure overwrites it.
	 */
	protected String 			ErrorMessage 	= null;
	protected int				ErrorCode		= 0;
	/**
	 * Filled by dataRepository while it exports to a path containing MTX_REPORT. They hold values
	 * from the last row read and persist across calls on the same instance.
	 */
	protected String			m_Folder		= null;
	protected String			m_Path			= null;
	protected String			m_Name			= null;
	protected String			m_Desc			= null;
	protected String			m_Code			= null;
	protected String 			m_JarPath       = null;
	
	/**
	 * Static helpers shared by every instance. m_Ftp and m_SFtp are the transfer calls made when
	 * WEB_DOUBLEARCH is 3 or 4, and m_Message turns codes such as ERR02028 into message text.
	 */
	static FtpMessage  	m_Ftp           = new FtpMessage();
	static CMUtil       m_SFtp          = new CMUtil();
	static Message		m_Message		= new Message();

	
	/**
	 * Copies one file into the archive as folder/name, preceded by a directory entry for folder.
	 * Returns false when path does not exist or when any step throws; the exception is logged, not
	 * rethrown. Returns true once the file entry is closed. The caller owns zo and must close it,
	 * since only the input stream is closed here.
	 */
	protected boolean backupReportFile(ZipArchiveOutputStream zo, String folder, String path) {

		cloger.debug("CMExecuteDAO.backupReportFile start! ");

		ZipArchiveEntry         ze      = null;
		InputStream             ip      = null;
		File                    f       = null;
		byte[]                  buf     = null;
		int total                       = 0;
		int read                        = 0;
		

		try {

			f = new File(path);
			
			// A missing source leaves the archive untouched, so a caller looping over several
			// files simply gets no entry for this one.
			if (!f.exists()) return false;

			// The directory entry is written on every call, so packing several files into the same
			// folder writes that directory name once per file.
			ze      = new ZipArchiveEntry(folder+File.separator);
			zo.putArchiveEntry(ze);
			zo.closeArchiveEntry();
			
			ze      = new ZipArchiveEntry(folder+File.separator+f.getName());
			zo.putArchiveEntry(ze);
			ip          = new FileInputStream(f);
			// The buffer is sized to the whole file, so a single read normally copies it. A
			// zero-length file gives an empty buffer, read returns 0 and the entry stays empty.
			total       = (int)f.length();
			cloger.debug("backupReportFile: total = "+total);
			buf         = new byte[total];

			// The loop stops when read returns 0 or -1. With a buffer as large as the file it
			// usually runs once, logging the byte count each time.
			while ((read = ip.read(buf)) > 0) {
				cloger.debug("backupReportFile: len = "+read);
				zo.write(buf, 0, read);
			}

			zo.closeArchiveEntry();
			
			return true;

		} catch(Exception e) {
			cloger.error(e);
			return false;

		} finally {

			// Only the input stream is closed here; nulling f has no effect outside this method.
			try { if (ip != null) ip.close(); ip = null; } catch(Exception ig){}
			try { if (f != null) f = null; } catch(Exception ig){}

		}

	}

	/**
	 * Adds every plain file directly inside path to the archive as a top-level entry named by its
	 * file name alone. Subdirectories are skipped, not descended into. Any failure is logged and
	 * swallowed, and the method returns normally. That includes a path that is not a directory:
	 * listFiles then returns null and files.length throws.
	 */
	protected void backupReportData(ZipArchiveOutputStream zo, String path) {

		cloger.debug("CMExecuteDAO.backupReportData start! ");


		InputStream             ip      = null;
		String                  tw      = null;
		File                    f       = null;
		File[]                  files   = null;
		File                    tgt     = null;

		byte[]                  buf     = null;
		int read                        = 0;
		int total                       = 0;

		try {

			f = new File(path);
			files = f.listFiles();

			for (int i = 0; files.length > i; i++) {

				tgt = files[i];

				if (!tgt.isDirectory()) {
					
					tw = tgt.getName();

					// Entry names carry no folder part, so extracting them writes every file
					// straight into the target root.
					ZipArchiveEntry ze = new ZipArchiveEntry(tw);
					zo.putArchiveEntry(ze);
					ip = new FileInputStream(tgt);
					total = (int)tgt.length();
					// Whole-file buffer, as in backupReportFile. The entry is closed and the
					// stream released before the next file is opened.
					buf = new byte[total];

					while ((read = ip.read(buf)) > 0) {
						zo.write(buf, 0, read);
					}
					
					zo.closeArchiveEntry();

					if (ip != null) ip.close(); ip = null;

				}
			}

			try { if (tgt != null) tgt = null; } catch(Exception ig){}
			try { if (f != null) f = null; } catch(Exception ig){}

			// Clearing the array slots only drops references; the files on disk are untouched.
			for (int i = 0; files.length > i; i++) {
				files[i] = null;
			}

		} catch(Exception e) {

			cloger.error(e);

		} finally {

			try { if (ip != null) ip.close(); ip = null; } catch(Exception ig){}
			try { if (tgt != null) tgt = null; } catch(Exception ig){}
			try { if (f != null) f = null; } catch(Exception ig){}
			try { if (files != null) files = null; } catch(Exception ig){}

		}

	}
	
	/**
	 * Walks path recursively and mirrors its tree into the archive, with entry names relative to
	 * root. For root /data/rep, the file /data/rep/F01/r.xml becomes F01/r.xml and the folder
	 * /data/rep/F01 becomes F01/ with a trailing separator. root must be the absolute path string
	 * without a trailing separator, because it is both compared with parent paths and cut off by
	 * length. Returns true when path exists and false otherwise; errors are logged and rethrown.
	 */
	protected boolean backupReport(ZipArchiveOutputStream zo, String root, String path) throws Exception {

		cloger.debug("CMExecuteDAO.backupReport start! ");

		InputStream 			ip 		= null;
		String					tw		= null;
		File                    f      	= null;
		File[]					files 	= null;
		File					tgt		= null;
		
		int read = 0;
		int total = 0;
		int len	= 0;
		byte[] buf = null;

		try {

			f = new File(path);
			
			if (f.exists()) {
				
				files = f.listFiles();

				for (int i = 0; files.length > i; i++) {
					
					tgt = files[i];

					// plain files lying directly in the root folder are skipped
					if (tgt.getParentFile().getAbsolutePath().equals(root)) {
						// Folders directly under root still pass this check, so the first level of
						// the archive holds only directories.
						if (!tgt.isDirectory()) continue;
					}

					if (tgt.isDirectory()) {
						// substring(root.length()+1) removes root and the separator after it. A
						// root given with a trailing separator would therefore cut one character
						// off every relative name.
						tw = tgt.getAbsoluteFile().getPath().substring(root.length()+1)+File.separator;
					} else {
						tw = tgt.getAbsoluteFile().getPath().substring(root.length()+1);
					}
					
					ZipArchiveEntry ze = new ZipArchiveEntry(tw);
					zo.putArchiveEntry(ze);

					if (!tgt.isDirectory()) {
						
						ip = new FileInputStream(tgt);
						total = (int)tgt.length();
						// Copies in chunks of at most 512000 bytes. A 1,000,000-byte file goes out
						// as 512000 then 488000 bytes, while a 300-byte file uses a 300-byte
						// buffer.
						read = (total > 512000 ? 512000 : total);
						buf = new byte[read];

						while ((len = ip.read(buf)) > 0) {
							zo.write(buf, 0, len);
						}
						
						zo.closeArchiveEntry();

						if (ip != null) ip.close();
						ip = null;

					} else {

						// Recursing with the same root keeps every nested entry relative to the
						// top folder. The parent-equals-root skip can only match at the first
						// level.
						this.backupReport(zo, root, tgt.getAbsolutePath());

					}

				}

				try { if (tgt != null) tgt = null; } catch(Exception ig){}
				try { if (f != null) f = null; } catch(Exception ig){}
				
				for (int i = 0; files.length > i; i++) {
					files[i] = null;
				}

				return true;

			} else {

				// Reached only when path does not exist, so this delete has nothing to remove, and
				// the method falls through to return false.
				f.delete();

			}

		} catch(Exception e) {

			cloger.error(e);
			throw e;
			
		} finally {

			try { if (ip != null) ip.close(); ip = null; } catch(Exception ig){}
			try { if (tgt != null) tgt = null; } catch(Exception ig){}
			try { if (f != null) f = null; } catch(Exception ig){}
			try { if (files != null) files = null; } catch(Exception ig){}

		}
		
		return false;

	}	


	protected int dataRepository(String header, String fullpath, ResultSetMetaData meta, ResultSet rs) throws Exception
	{
		
		cloger.debug("CMExecuteDAO.dataRepository start! ");

		FileOutputStream		fo          = null;
		StringBuffer 			sb 			= new StringBuffer();
		String					tmp			= null;
		int 					loop 		= 0;
		int						cnt			= 0;
		String 					buf			= null;
		
		try
		{
			// Opening the stream creates or truncates fullpath before any row is read.
			fo = new FileOutputStream(fullpath);

			while (rs.next()) {
				loop = 1;
				tmp = "";
				
				while(meta.getColumnCount() >= loop) {
					
					if (loop != 1) tmp += "<@t@>";

					// Only exports whose path contains MTX_REPORT update the m_ fields; column
					// names are not inspected for any other table.
					if (fullpath.indexOf("MTX_REPORT") >= 0) {

						if (meta.getColumnName(loop).toUpperCase().equals("FOLDER_CODE")) {

							// FOLDER_CODE is stored only while no folder is recorded, so the first
							// value survives later rows and later calls on the same instance.
							if (Util.isEmpty(this.m_Folder)) this.m_Folder = rs.getString(loop);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_PATH")) {

							// REPORT_PATH always replaces m_Folder with the folder part given by
							// Util.extractPath, after '/' is turned into the local separator. When
							// both columns are present, the folder derived from the path wins once
							// this column has been read.
							this.m_Path = rs.getString(loop);
							this.m_Path = this.m_Path.replace('/',File.separatorChar);
							this.m_Folder = Util.extractPath(this.m_Path);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_CODE")) {

							this.m_Code = rs.getString(loop);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_NAME")) {

							this.m_Name = rs.getString(loop);
							if (!Util.isEmpty(this.m_Name)) {

								// Spaces and slashes are removed, so 'Sales Q1/East' is stored as
								// 'SalesQ1East'; the description below gets the same treatment.
								this.m_Name = this.m_Name.replaceAll(" ", "");
								if (this.m_Name.indexOf("/") >= 0)   this.m_Name = this.m_Name.replaceAll("/", "");

							}

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_DESC")) {

							this.m_Desc = rs.getString(loop);
							if (!Util.isEmpty(this.m_Desc)) {
								
								this.m_Desc = this.m_Desc.replaceAll(" ", "");
								if (this.m_Desc.indexOf("/") >= 0)   this.m_Desc = this.m_Desc.replaceAll("/", "");
								
							}

						}

					}
					
					switch (meta.getColumnType(loop)) {
						
						case Types.LONGNVARCHAR:
						case Types.LONGVARCHAR:
						case Types.CLOB:
						case Types.NCLOB:
							
							buf = rs.getString(loop);
							// Embedded markers are rewritten, so a CLOB containing <@t@> is stored
							// as <@#@t@#@> and survives the split on <@t@> during restore.
							// restoreServerSql turns @#@ back into @ to recover the original text.
							tmp += (buf == null ? "<@n@>" : buf.replace("<@r@>", "<@#@r@#@>").replace("<@t@>", "<@#@t@#@>"));

							break;

						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.BIT:
						case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.BOOLEAN:
						case Types.OTHER:
						
							buf = rs.getString(loop);
							// Values of these types are written without marker escaping; only a
							// null becomes <@n@>.
							tmp += (buf == null ? "<@n@>" : buf);

							break;
						
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.NUMERIC:
						case Types.DECIMAL:
						case Types.INTEGER:
						case Types.SMALLINT:
							
							// Whether the value is null is tested through getObject, and a
							// non-null value is written in the driver's string form.
							tmp += (rs.getObject(loop) == null ? "<@n@>" : rs.getString(loop));
							
							break;

						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:

							if (rs.getObject(loop) == null) {
								tmp += "<@n@>";
								
							} else {
								// With a positive scale the value goes through getDouble and
								// Java's double formatting, so 2.5 is written as 2.5 and a large
								// value may appear in exponent form such as 1.0E10. With scale 0
								// the driver's string form is used.
								if (meta.getScale(loop) > 0) {
									tmp += rs.getDouble(loop);
									
								} else {
									tmp += rs.getString(loop);
								}
							
							}

							break;

						// 9 is the legacy ODBC date type code
						case 9:
						case Types.DATE:

							// A null DATE is not written as <@n@>. It becomes the value
							// cloger.getDate returns for YYYYMMDD, so a restored row gets a date
							// rather than an empty column.
							if (rs.getObject(loop) != null) {
								tmp += (dtformat.format(rs.getTimestamp(loop)));
							} else {
								tmp += cloger.getDate("YYYYMMDD");
							}

							break;

						case Types.TIME:
						case Types.TIMESTAMP:

							// Same rule for TIME and TIMESTAMP: a null becomes the value
							// cloger.getDate returns for the 14-digit pattern.
							if (rs.getObject(loop) != null) {
								tmp += (sdformat.format(rs.getTimestamp(loop)));
							} else {
								tmp += cloger.getDate("YYYYMMDDHH24MISS");
							}

							break;

						// vendor binary float / binary double types
						case 100:
						case 101:
							
							if (rs.getObject(loop) == null) {
								tmp += "<@n@>";
								
							} else {
								// These type codes always go through getDouble, whatever their
								// scale.
								tmp += rs.getDouble(loop);
							}

							break;

						default:
							
							// Any other type, binary columns included, is exported as the null
							// marker, so its content never reaches the file.
							tmp += "<@n@>";
							
							break;
			
					}

					loop++;

				}
				
				// Every row ends with <@r@>, the last one included. String.split drops the
				// trailing empty piece, so restore sees exactly one entry per row.
				sb.append(tmp+"<@r@>");
				
				// The check runs before cnt is incremented. The first write therefore happens as
				// row 2001 is appended (cnt is 2000), then after every further 2000 rows. Whatever
				// remains in sb is written after the loop.
				if (cnt > 0 && cnt%2000 == 0) {
					fo.write((sb.toString()).getBytes());
					sb.setLength(0);
				}
				
				cnt++;

			}
			
			// For a non-empty result the leftover rows are written here. For an empty one the file
			// is closed and deleted, and the close in finally then does nothing further.
			if (cnt > 0) {
				
				if (sb.length() > 0) {
					fo.write((sb.toString()).getBytes());
					sb.setLength(0);
					
				}

			} else {
				
				fo.flush();
				fo.close();
	
				cloger.deleteFile(fullpath);
				
			}

			cloger.debug("ResultSet Count = "+cnt);
			
			return cnt;

		} catch(Exception e) {
			cloger.error(e);
			throw e;

		} finally {
			try { if (fo != null) fo.close(); fo = null; } catch(Exception ig){}
			try { if (sb != null) sb = null; } catch(Exception ig){}
			
		}

	}
	
	/**
	 * Removes the plain files and subdirectories directly inside path, then path itself. Each
	 * subdirectory is handed to deleteFile, which deletes only that one path. File.delete returns
	 * false rather than throwing for a non-empty directory, so a subdirectory disappears only if
	 * it was already empty. If path is not a directory, listFiles returns null, and the resulting
	 * exception is printed and rethrown.
	 */
	protected void deletePath(String path) throws Exception
	{
		cloger.debug("CMExecuteDAO.deletePath start! ");

		File f = null;
		File[] files = null;
		
		try
		{
			
			f = new File(path);
			files = f.listFiles();
			
			for (int i = 0; files.length > i; i++) {

				if (files[i].isDirectory()) this.deleteFile(files[i].getAbsoluteFile().getPath());
				// The boolean result of delete is ignored, so a file that cannot be removed is
				// passed over without notice.
				files[i].delete();
				
			}
			
			f.delete();

		} catch(Exception e) {

			e.printStackTrace();
			throw e;
			
		}

	}

	/**
	 * Deletes a single file or empty folder if it exists. A missing path is not an error, and a
	 * failed delete is not reported.
	 */
	protected void deleteFile(String filepath) throws Exception
	{
		cloger.debug("CMExecuteDAO.deleteFile start! ");
		
		try
		{

			File f = null;
			
			f = new File(filepath);
			if (f.exists()) {
				f.delete();
			}

		} catch(Exception e) {

			e.printStackTrace();
			throw e;
			
		}

	}

	/**
	 * Turns a value into a quoted SQL literal by doubling single quotes: it's becomes 'it''s', and
	 * null or an empty string becomes ''.
	 */
	protected String addQuote(String tgt) {

		if (Util.isEmpty(tgt)) return "''";
		if (tgt.indexOf("'") > -1) tgt = tgt.replaceAll("'", "''");
		tgt = "'"+tgt+"'";
		
		return tgt;
		
	}

	/**
	 * Only wraps the value in quotes. Embedded quotes are not doubled, and a null argument yields
	 * 'null'.
	 */
	protected String addQuoteDate(String tgt) {

		return "'"+tgt+"'";
		
	}

	protected String headerRepository(ResultSetMetaData meta, String tablename) throws Exception
	{
		cloger.debug("CMExecuteDAO.headerRepository start! ");

		String header = null;
		String footer = null;
		String msg = null;
		int loop = 0;
		
		try
		{
			header = "insert into "+tablename+" (";
			footer = ") values (";
			msg = "";
			
			loop = 1;

			while(meta.getColumnCount() >= loop)
			{
				
				if (loop == 1) {
					header += meta.getColumnName(loop);
					footer += "?";
				} else {
					header += ","+meta.getColumnName(loop);
					footer += ",?";
				}
				
				// The tags group JDBC types more coarsely than dataRepository does. Every numeric
				// type, floating point included, becomes int, and CHAR and NCHAR get their own
				// char tag. Any type without a case becomes blob.
				switch (meta.getColumnType(loop))
				{
	
					case Types.LONGNVARCHAR:
					case Types.LONGVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
	
						if (loop == 1) {
							msg += "clob";
						} else {
							msg += "<@t@>clob";
						}
						
						break;

					case Types.NCHAR:
					case Types.CHAR:

						if (loop == 1) {
							msg += "char";
						} else {
							msg += "<@t@>char";
						}

						break;

					case Types.NVARCHAR:
					case Types.ROWID:
					case Types.BIT:
					case Types.NULL:
					case Types.VARCHAR:
					case Types.BOOLEAN:
					case Types.OTHER:
						
						if (loop == 1) {
							msg += "string";
						} else {
							msg += "<@t@>string";
						}
						
						break;
					case Types.TINYINT:
					case Types.BIGINT:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.INTEGER:
					case Types.SMALLINT:
					case Types.FLOAT:
					case Types.REAL:
					case Types.DOUBLE:
					case 100:
					case 101:
		
						if (loop == 1) {
							msg += "int";
						} else {
							msg += "<@t@>int";
						}
						
						break;
					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						
						if (loop == 1) {
							msg += "timestamp";
						} else {
							msg += "<@t@>timestamp";
						}
	
						break;
	
					default:
						
						if (loop == 1) {
							msg += "blob";
						} else {
							msg += "<@t@>blob";
						}
		
						break;
				}
	
				loop++;
	
			}
			
			// The type list follows the row marker, so a reader can split the header once on <@r@>
			// and then split the tags on <@t@>.
			header = header+footer+")";
			header += "<@r@>";
			header += msg;
			
			return header;

		} catch(Exception e) {

			cloger.error(e);
			throw e;
			
		}

	}

	/**
	 * Flags the CM entries of one report as deleted. For each SEQ in the '|'-separated seqs it
	 * looks up FILE_NAME and deletes that file under the cm folder of the report path. When
	 * WEB_DOUBLEARCH is 4 it also calls m_SFtp.doSFtpRM, then sets DEL_FLAG to 'Y' with modify
	 * time, user and IP. user must hold two '|'-separated values, as in u01|host01, or idx2[1]
	 * throws. Returns OK; a failure sets ErrorMessage and ErrorCode -1 and rethrows, leaving
	 * earlier SEQs already processed.
	 */
	protected String deleteReportHistory(String report, String seqs, String user, Connection connect) throws Exception
	{
		cloger.debug("CMExecuteDAO.deleteReportHistory start! ");

		PreparedStatement pstmt 		= null;
		ResultSet rs = null;
		String[]	tmp	= null;
		String		SQL		= null;
		String		target	= null;
		String		path	= null;
		String		name	= null;
		int			idx		= 0;
		int			loop	= 0;
		String[]	idx2	= null;
		Timestamp	nowTm	= null;

		try
		{
			
			// One timestamp for the whole call, so every row updated here gets the same
			// MODIFY_DATE.
			long c_DateTime = System.currentTimeMillis();
			nowTm = new Timestamp(c_DateTime);

			// split takes a regular expression, so the pipe is escaped. Empty pieces, such as the
			// middle one in 3||5, are skipped by the isEmpty check below.
			tmp			= seqs.split("\\|");
			idx2		= user.split("\\|");

			while(tmp.length > loop) {
				
				if (!Util.isEmpty(tmp[loop])) {

					path = XMatrix.PATH_REPORTPATH+File.separator+"cm";

					SQL = "SELECT FILE_NAME  FROM MTX_CM_LIST ";
					if (XMatrix.DBMS_NOLOCK) 
						SQL += " WITH (NOLOCK) ";
					SQL += " WHERE REPORT_CODE = ? AND SEQ = ? ";
					
					cloger.core("SQL = "+SQL);
					cloger.core("PARAM = "+report+","+tmp[loop]);

					pstmt = connect.prepareStatement(SQL);
					// idx is a running bind position. Resetting it to 0 after each statement lets
					// the next statement bind from 1 again.
					pstmt.setString(++idx, report);
					// SEQ is bound as an int through Util.getFilter with 0 as its second argument.
					pstmt.setInt(++idx, Util.getFilter(tmp[loop], 0));
					
					idx = 0;
					rs = pstmt.executeQuery();
					
					if (rs.next()) {
						name = rs.getString(1);
					}
					
					rs.close();
					pstmt.close();

					target = path+File.separator+name;
					cloger.debug("FILEPATH = "+target);
			
					// The local file is removed before the row is flagged. If the update then
					// fails, the file is already gone while the row still reads DEL_FLAG 'N'.
					deleteFile(target);
					
					if (XMatrix.WEB_DOUBLEARCH == 4) {

						cloger.debug("Target Path = "+path+" , File name = "+name);
						m_SFtp.doSFtpRM("cm", name);

					}		
					
					// The row is kept and only flagged. getTargetSeq and downloadCM select only
					// DEL_FLAG = 'N', so flagged entries drop out of both.
					SQL = "UPDATE  MTX_CM_LIST SET DEL_FLAG = 'Y', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE REPORT_CODE = ? AND SEQ = ? ";

					cloger.core("SQL = "+SQL);
					cloger.core("PARAM = "+report+","+tmp[loop]);

					pstmt = connect.prepareStatement(SQL);
					
					pstmt.setTimestamp(++idx, nowTm);
					pstmt.setString(++idx, idx2[0]);
					pstmt.setString(++idx, idx2[1]);
					pstmt.setString(++idx, report);
					pstmt.setInt(++idx, Util.getFilter(tmp[loop], 0));

					idx = 0;

					pstmt.executeUpdate();
					pstmt.close();
				
				}

				loop++;
			}

			return "OK";

		} catch(Exception e) {
			this.ErrorMessage 	= e.getMessage();
			this.ErrorCode 		= -1;
			cloger.error("CMExecuteDAO.deleteReportHistory Error : "+this.ErrorMessage);
			throw e;

		} finally {

			try { if (rs != null) rs.close(); rs = null; } catch(Exception ig){}
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception ig){}

		}
		
	}

	/**
	 * 압축 엔트리 이름으로 rootdir 하위의 대상 파일을 구한다.
	 * 
	 * @param rootdir
	 * @param name
	 * @return 대상 파일
	 * @throws IOException rootdir 밖을 가리키는 경우
	 */
	private static File entryFile(String rootdir, String name) throws IOException {
		// Resolves an archive entry name against rootdir and throws for any name whose canonical
		// path lands outside it, such as ../x.txt. The IOException aborts the restore that called
		// it.
		String basePath = new File(rootdir, "").getCanonicalPath();
		File target = new File(rootdir, name);
		String targetPath = target.getCanonicalPath();
		// The trailing separator in prefix keeps a sibling such as /data/root2 from passing as a
		// child of /data/root.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// The equality test admits an entry that resolves to rootdir itself.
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
		// Counts MTX_REPORT rows with this REPORT_CODE and returns true only when the count is
		// positive.
		cloger.debug("CMExecuteDAO.CheckReport start! ");
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		int cnt = 0;

		try {
			query = "SELECT COUNT(1) "
					+ " FROM MTX_REPORT ";

			// The WITH (NOLOCK) hint is inserted only when XMatrix.DBMS_NOLOCK is set, between the
			// table name and the WHERE clause.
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
			
			// A zero count returns false here; reaching the end of the method returns true.
			if ( cnt <= 0) return false;

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			ErrorCode = -1;
			cloger.error("CMExecuteDAO.CheckReport Error : " + ErrorMessage);
			
			// A query failure also answers false, so only ErrorCode -1 tells a database error
			// apart from a missing report.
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
		// Unpacks the whole archive at filePath under rootdir, decoding entry names with the
		// charset given in type. Directory entries are created with mkdirs, but file entries use
		// createNewFile, which needs the parent folder to exist already. Archives must therefore
		// list each directory before its files, as backupReport writes them. An existing file is
		// overwritten. Errors are logged and rethrown, and entries already extracted stay on disk.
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

			zis = new ZipArchiveInputStream(is,type,false);// unicode extra field 미사용.

			// getNextZipEntry returns null after the last entry. Each name passes through
			// entryFile, so a name pointing outside rootdir stops the restore at that entry.
			while ((zipEntry = zis.getNextZipEntry()) != null) {
				name = zipEntry.getName();

				files = entryFile(rootdir, name);
				
				if (!zipEntry.isDirectory()) {
					files.createNewFile();

					fos = new FileOutputStream(files); 

					arr = new byte[512000];
					
					// zis.read returns -1 at the end of the current entry, so this loop copies
					// exactly one entry in 512000-byte chunks.
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);	
					}

				} else {
					files.mkdirs();
				}
			
				// The output is closed per entry, so each file is complete before the next one is
				// opened.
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
		// Restores an archive that holds one folder entry followed by report files, the tmp/
		// layout that backupReportFile writes. The first entry is made a directory and remembered
		// as subPath. Each later entry is passed with path.bak to cloger.copyFile before being
		// overwritten. When WEB_DOUBLEARCH is 4, the last file extracted goes to m_Ftp.doSFtp, and
		// a failed call is only logged.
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
					// path and fileName keep the last entry's values after the loop. fileName
					// drops the folder prefix, so subPath tmp/ and entry tmp/R01.xml give R01.xml.
					path = rootdir + File.separator + name;
					fileName = name.replace( subPath, "");
					// The copy request comes before createNewFile and the stream truncate the
					// target, so the previous content can be kept under the .bak name.
					cloger.copyFile(path, path + ".bak");

					files.createNewFile();

					fos = new FileOutputStream(files);

					arr = new byte[512000];
				
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);	
					}
				} else {
					// The archive must start with its folder entry. Whatever the first entry is,
					// its name becomes a directory and also the prefix stripped from later names.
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
			
			// Only one call happens, for the last file. If the archive held nothing but the folder
			// entry, path and fileName are still null at this point.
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
		// Restores server script files. Both slash styles in entry names are turned into the local
		// separator, and each file is written under rootdir after its parent folder is created.
		// When WEB_DOUBLEARCH is 4, every file is passed to m_SFtp.doSFtp with the latest
		// directory entry name. Directory entries create their folders and set subPath. On error
		// ErrorMessage gets a fixed text and the exception is logged and rethrown.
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
				// After this replace only File.separator remains, so at most one of idx1 and idx2
				// can be found, depending on the platform separator.
				name = tname.replace("\\", File.separator).replace("/",File.separator);

				if (!zipEntry.isDirectory()) {
					files = entryFile(rootdir, name);
					
					int idx1 = name.lastIndexOf("\\");
					int idx2 = name.lastIndexOf("/");
					int idx3 = name.lastIndexOf(".");
					
					cloger.debug("NAME : " + name + ",  IDX1 : " + idx1 + ", IDX2 : " + idx2 + ",  IDX3 :" + idx3);
					
					// The folder is created only when the last separator sits past index 1.
					// RPT01/run.sh gives 5 and creates rootdir/RPT01, while a/run.sh gives 1 and
					// relies on the folder already existing. idx3 only feeds the log line.
					if (idx1 > 1 || idx2 > 1) {
						String reportcode = name.substring(0, Math.max(idx1,idx2));
						cloger.debug("REPORT_CODE  : " + reportcode);
						
						cloger.createDirs(rootdir + File.separator + reportcode);
					}
					
					path = rootdir + File.separator + name;					
					
					fileName	= name;
					
					// createNewFile returns false for an existing script, and the stream opened
					// next then overwrites it.
					files.createNewFile();

					fos = new FileOutputStream(files);

					arr = new byte[512000];
					
					while ((len = zis.read(arr)) >= 0) {
						fos.write(arr, 0, len);
					}
					
					if (XMatrix.WEB_DOUBLEARCH == 4) {
						// subPath is the name of the most recent directory entry, or null when no
						// directory entry has come before this file.
						if (!m_SFtp.doSFtp(path, subPath, fileName)) {
							cloger.error(m_Message.getMessage("ERR02028"));	
						}
					}								
				} else {
					files = entryFile(rootdir, name);
					files.mkdirs();
					
					// subPath carries over to every later file entry until the next directory
					// entry replaces it.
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
			// A fixed message replaces the exception text, so callers reading ErrorMessage see
			// only that a script restore failed.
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
				// fos is closed here as well, because an exception in the middle of an entry skips
				// the per-entry close above.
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
		// Upserts MTX_AUTHORITY from an exported file and returns the number of rows handled. The
		// key is the four codes in columns 0 to 3. An existing row gets AUTHORITY_NO from column
		// 4, CREATE_DATE from column 5 and MODIFY_DATE set to now. A new row gets AUTHORITY_NO and
		// now for both dates. Inserts and updates go to separate batches of 100, and any remainder
		// is flushed after the loop.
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
			// One timestamp serves every row of this restore.
			long time = System.currentTimeMillis(); 
			Timestamp times = new Timestamp(time);
			
			query = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) "
					+ " VALUES (?,?,?,?,?,?,?) ";
			
			pstmti =connection.prepareStatement(query);
			// setFetchSize only concerns result sets, so it has no bearing on these insert and
			// update batches.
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

			// The whole file is read into one array sized by its length. If the first read comes
			// up short, one more read is attempted for the remainder.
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

			// toString decodes with the platform default charset, which matches the getBytes used
			// by dataRepository on a platform with the same default.
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;

				// split drops trailing empty strings, and the sentinel keeps empty last columns.
				// Row A<@t@>B<@t@>, whose third column is empty, becomes A, B, empty, | instead of
				// only A and B. Removing <@n@> first turns nulls into empty strings.
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				cloger.debug("AUTH_SUBJECT_CODE: " + cols[0] + ", AUTH_OBJECT_CODE: "
						+ cols[1] + ", SUBJECT_CODE: " + cols[2] + ", OBJECT_CODE: " + cols[3]);

				// A fresh count statement is prepared for each row, because exist closes the one
				// it is given.
				pstmts = connection.prepareStatement(query);

				// exist returns 0 on any query error, so a failed lookup sends the row to the
				// insert batch. It also sees only rows already executed, so a new key that repeats
				// within one pending batch is queued for insert each time.
				count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);

				if (pstmts != null)	pstmts.close();
				
				if (count > 0) {
					pstmtu.setInt(1, Util.getFilter(cols[4], 0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[5]));
					pstmtu.setTimestamp(3, times);
					
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);
					pstmtu.setString(6, cols[2]);
					pstmtu.setString(7, cols[3]);
					
					pstmtu.addBatch();
					
					// ++uCnt counts queued updates, and at 100 the batch runs and the counter
					// restarts. A file with 250 updates runs batches of 100 and 100 here and 50
					// after the loop.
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
				
				// tCnt counts rows handled, not rows the database reports as changed.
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
	

	/**
	 * 폴더 복원.
	 * 
	 * @param path
	 * @param connection
	 * @return 처리 건수
	 * @throws Exception
	 */
	protected int restoreFolder(String path, Connection connection) throws Exception {
		// Upserts MTX_FOLDER keyed by FOLDER_CODE in column 0, reading, splitting and batching as
		// restoreAuthority does. Columns 1 to 6 hold name, depth, parent code, sequence, path and
		// owner, and depth and sequence go through Util.getFilter. An update takes CREATE_DATE
		// from column 7 and stamps MODIFY_DATE now. An insert stamps both dates now and ignores
		// column 7.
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

				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");

				cloger.debug("FOLDER_CODE: " + cols[0]);
				
				pstmts = connection.prepareStatement(query);

				// A key count of 1 makes exist bind only FOLDER_CODE, matching the single
				// placeholder in the count query.
				count = exist(1, cols[0], null, null, null, pstmts);

				if (pstmts != null)	pstmts.close();
				
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2], 0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4], 0));
					pstmtu.setString(5, cols[5]);
					pstmtu.setString(6, cols[6]);
					pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
					pstmtu.setTimestamp(8, times);
					
					// The key is bound last because it fills the WHERE placeholder after the eight
					// SET values.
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
			// Remaining inserts run before remaining updates, whatever order the rows had in the
			// file.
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
	
	// Restore files hold rows split by "<@r@>" and columns split by "<@t@>"; "<@n@>" marks a null value.
	protected int restoreProperty(String path, Connection con) throws Exception
	{
		// Upserts MTX_PROPERTY keyed by REPORT_CODE and SHEET_CODE and returns the number of rows
		// handled. Unlike the batched restores, each row's one-entry batch runs at once.
		// Parameters follow the column order through column 11; column 12 is never bound, and
		// ATTRIBUTE1 onward take columns 13 to 17.
		cloger.debug("CMExecuteDAO.restoreProperty start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		PreparedStatement	pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					iCnt = 0;
		int					uCnt = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		StringReader		sr1	 = null;
		StringReader		sr2	 = null;

		try {
			
			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_PROPERTY ("
					+ "REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT"
					+ "    , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_PROPERTY SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
					+ "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
					+ "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
					+ " WHERE  REPORT_CODE=?  "
					+ " AND  SHEET_CODE=? ";
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT\tcount(*) AS CNT   FROM MTX_PROPERTY ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ?  "
					+ "  AND SHEET_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("MTX_PROPERTY: " + cols[0]);

				pstmts = con.prepareStatement(query);
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				if(count > 0){
					pstmtu.setString(1,(cols[2]));
					pstmtu.setString(2,(cols[3]));
					pstmtu.setString(3,(cols[4]));
					pstmtu.setString(4,(cols[5]));
					// With LONG_OBJECT_TYPE set, SQL_TEXT and XML_TEXT are sent as character
					// streams of their string length. When DBMS_CLOBCUT is also set, they are
					// first cut by Util.getCutString with 32000. Otherwise they are bound as plain
					// strings.
					if(XMatrix.LONG_OBJECT_TYPE){
						if(XMatrix.DBMS_CLOBCUT){
							cols[6] = Util.getCutString(cols[6],32000);
							cols[7] = Util.getCutString(cols[7],32000);
						}
						sr1 = new StringReader(cols[6]);
						pstmtu.setCharacterStream(5, sr1, (cols[6]).length());
						sr2 = new StringReader(cols[7]);
						pstmtu.setCharacterStream(6, sr2, (cols[7]).length());
					}else{
						pstmtu.setString(5,(cols[6]));
						pstmtu.setString(6,(cols[7]));
					}

					pstmtu.setString(7,(cols[8]));
					pstmtu.setString(8,(cols[9]));
					pstmtu.setString(9,(cols[10]));
					pstmtu.setInt(10,Util.getFilter(cols[11],0));
					// Column 12 is passed over here; ATTRIBUTE1 comes from column 13.
					pstmtu.setString(11,(cols[13]));
					pstmtu.setTimestamp(12,Util.sqlTimestamp(cols[14]));
					pstmtu.setTimestamp(13,Util.sqlTimestamp(cols[15]));
					pstmtu.setInt(14,Util.getFilter(cols[16],0));
			
					// An update takes CREATE_DATE from column 17. The insert branch ignores that
					// column and uses now.
					pstmtu.setTimestamp(15,Util.sqlTimestamp(cols[17]));
					pstmtu.setTimestamp(16,times);

					pstmtu.setString(17,(cols[0]));
					pstmtu.setString(18,(cols[1]));
				
					pstmtu.addBatch();
					// The batch runs right after addBatch, so uCnt counts executed updates rather
					// than pending ones.
					pstmtu.executeBatch();

					uCnt++;

				} else {
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setString(4,(cols[3]));
					pstmti.setString(5,(cols[4]));
					pstmti.setString(6,(cols[5]));

					if(XMatrix.LONG_OBJECT_TYPE){
						if(XMatrix.DBMS_CLOBCUT){
							cols[6] = Util.getCutString(cols[6],32000);
							cols[7] = Util.getCutString(cols[7],32000);
						}
						sr1 = new StringReader(cols[6]);
						pstmti.setCharacterStream(7, sr1, (cols[6]).length());
						sr2 = new StringReader(cols[7]);
						pstmti.setCharacterStream(8, sr2, (cols[7]).length());
					}else{
						pstmti.setString(7,(cols[6]));
						pstmti.setString(8,(cols[7]));
					}

					pstmti.setString(9,(cols[8]));
					pstmti.setString(10,(cols[9]));
					pstmti.setString(11,(cols[10]));
					pstmti.setInt(12,Util.getFilter(cols[11],0));
					pstmti.setString(13,(cols[13]));
					pstmti.setTimestamp(14,Util.sqlTimestamp(cols[14]));
					pstmti.setTimestamp(15,Util.sqlTimestamp(cols[15]));
					pstmti.setInt(16,Util.getFilter(cols[16],0));
			
					pstmti.setTimestamp(17,times);
					pstmti.setTimestamp(18,times);
			
					pstmti.addBatch();
					pstmti.executeBatch();

					iCnt++;

				}

				tCnt++;
			}
			
			cloger.debug("Total execyte count : " + tCnt + ", Insert :" + iCnt + ", Update : " + uCnt );
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(sr1 != null) sr1.close(); }catch(Exception ignored){}
			try { if(sr2 != null) sr2.close(); }catch(Exception ignored){}
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
			try { if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ignored){}
		}
		return tCnt;
	}

	protected int restoreReport(String path, Connection con) throws Exception
	{
		// Upserts MTX_REPORT keyed by REPORT_CODE. Columns 1 to 14 map in order to the SET list
		// from REPORT_NAME to MODIFY_CODE. Sequence, size, access count and expected time go
		// through Util.getFilter, and ACCESS_DATE goes through Util.sqlTimestamp. Updates take
		// CREATE_DATE from column 15, while inserts set both dates to now; batches hold 100 rows.
		cloger.debug("CMExecuteDAO.restoreReport start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		PreparedStatement	pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					iCnt = 0;
		int					uCnt = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		try {

			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
					+ ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=? "
					+ ",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
					+ " WHERE REPORT_CODE=? ";
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT   FROM MTX_REPORT ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0]);

				pstmts = con.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				if(count > 0){
					pstmtu.setString(1,(cols[1]));
					pstmtu.setString(2,(cols[2]));
					pstmtu.setInt(3,Util.getFilter(cols[3],0));
					pstmtu.setString(4,(cols[4]));
					pstmtu.setInt(5,Util.getFilter(cols[5],0));
					pstmtu.setString(6,(cols[6]));
					pstmtu.setString(7,(cols[7]));
					pstmtu.setInt(8,Util.getFilter(cols[8],0));
					pstmtu.setTimestamp(9,Util.sqlTimestamp(cols[9]));
					pstmtu.setInt(10,Util.getFilter(cols[10],0));
					pstmtu.setString(11,(cols[11]));
					pstmtu.setString(12,(cols[12]));
					pstmtu.setString(13,(cols[13]));
					pstmtu.setString(14,(cols[14]));
					pstmtu.setTimestamp(15,Util.sqlTimestamp(cols[15]));
					pstmtu.setTimestamp(16,times);
					// REPORT_CODE is bound last to fill the WHERE placeholder after the sixteen
					// SET values.
					pstmtu.setString(17,(cols[0]));
				
					pstmtu.addBatch();
					if(++uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}

				} else {
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setInt(4,Util.getFilter(cols[3],0));
					pstmti.setString(5,(cols[4]));
					pstmti.setInt(6,Util.getFilter(cols[5],0));
					pstmti.setString(7,(cols[6]));
					pstmti.setString(8,(cols[7]));
					pstmti.setInt(9,Util.getFilter(cols[8],0));
					pstmti.setTimestamp(10,Util.sqlTimestamp(cols[9]));
					pstmti.setInt(11,Util.getFilter(cols[10],0));
					pstmti.setString(12,(cols[11]));
					pstmti.setString(13,(cols[12]));
					pstmti.setString(14,(cols[13]));
					pstmti.setString(15,(cols[14]));
					pstmti.setTimestamp(16,times);
					pstmti.setTimestamp(17,times);
			
					pstmti.addBatch();
					if(++iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}

				}
				
				tCnt++;
			}

			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
			try { if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ignored){}
		}
		return tCnt;
	}

	protected int restoreServer(String path, Connection con) throws Exception
	{
		// Adds MTX_SERVER rows whose SERVER_CODE is not stored yet; there is no update statement,
		// so existing servers keep their values. All new rows go into one batch run after the
		// loop, even when it is empty. The return value is what getUpdateCount reports after that
		// batch, not a count kept by the loop.
		cloger.debug("CMExecuteDAO.restoreServer start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		try {
			
			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT   FROM MTX_SERVER ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE SERVER_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("SERVER_CODE: " + cols[0]);

				pstmts = con.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				// Existing servers are left untouched; only new ones are inserted.
				if(count == 0){
					
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setString(4,(cols[3]));
					pstmti.setTimestamp(5,times);
					pstmti.setTimestamp(6,times);
				
					pstmti.addBatch();
					
				}
				
			}

			// A single executeBatch covers every queued server, so the rows are sent in one round
			// trip regardless of their number.
			pstmti.executeBatch();
			tCnt = pstmti.getUpdateCount();
			
			if(pstmti != null) pstmti.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
		}
		return tCnt;
	}

	// 복원(Database 접속 정보)
	protected int restoreDbms(String path, Connection conn) throws Exception {
		// Adds MTX_DBMS rows for DBMS_CODE values not stored yet; rows whose code already exists
		// are skipped, not updated. Columns 0 to 28 bind in order to parameters 1 to 29. Columns
		// 3, 4, 5, 10, 12 and 13 become ints through Util.getFilter, and both dates are set to
		// now. As in restoreServer, one batch runs after the loop and getUpdateCount gives the
		// result.
		int tCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		int len   = 0;
		int len2  = 0;
		int cnt   = 0;

		long   time  = 0; 
		String query = null;
		Timestamp times = null;
		cloger.debug("CMExecuteDAO.restoreDbms start! ");
		try{


//		SQL 목록
		// 기본정보 입력
			time  = System.currentTimeMillis();
			times = new Timestamp(time);

// ======== INSERT
query = "INSERT INTO MTX_DBMS "
+ "(DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO"
+ ", PROVIDER_NO, DBMS_SID, DBMS_UID , DBMS_OID, DBMS_PWD"
+ ", DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE"
+ ", DBMS_FAILOVER , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG"
+ ", CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT  "
+ ", DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE"
+ ", CREATE_DATE, MODIFY_DATE) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);

query = "SELECT count(*) AS CNT   FROM MTX_DBMS ";
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE DBMS_CODE = ? ";
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			// The second read fills the rest of the array once; len2 then holds only that second
			// count.
			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }

				tmpStr = rows[ii] + "<@t@>" + "|" ;

				cols = tmpStr.replace("<@n@>","").split("<@t@>");
				cloger.debug("DBMS_CODE: " + cols[0]);
				pstmt1 = conn.prepareStatement(query);
				cnt = exist(1, cols[0], null, null, null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 동일한 DBMS_CODE는 SKIP
				if ( cnt == 0 ) {

					// Parameter n takes column n-1 up to parameter 29, and the two timestamps
					// follow.
					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setInt(4,Util.getFilter(cols[3] ,0));
					pstmt2.setInt(5,Util.getFilter(cols[4] ,0));

					pstmt2.setInt(6,Util.getFilter(cols[5] ,0));
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setString(9,cols[8]);
					pstmt2.setString(10,cols[9]);

					pstmt2.setInt(11,Util.getFilter(cols[10] ,0));
					pstmt2.setString(12,cols[11]);
					pstmt2.setInt(13,Util.getFilter(cols[12] ,0));
					pstmt2.setInt(14,Util.getFilter(cols[13] ,0));
					pstmt2.setString(15,cols[14]);

					pstmt2.setString(16,cols[15]);
					pstmt2.setString(17,cols[16]);
					pstmt2.setString(18,cols[17]);
					pstmt2.setString(19,cols[18]);
					pstmt2.setString(20,cols[19]);

					pstmt2.setString(21,cols[20]);
					pstmt2.setString(22,cols[21]);
					pstmt2.setString(23,cols[22]);
					pstmt2.setString(24,cols[23]);
					pstmt2.setString(25,cols[24]);

					pstmt2.setString(26,cols[25]);
					pstmt2.setString(27,cols[26]);
					pstmt2.setString(28,cols[27]);
					pstmt2.setString(29,cols[28]);
					pstmt2.setTimestamp(30,times);

					pstmt2.setTimestamp(31,times);

					pstmt2.addBatch();
				}

			}
			// One batch holds every new DBMS row, and it runs even when nothing was queued.
			pstmt2.executeBatch();

			tCnt = pstmt2.getUpdateCount();

			if(pstmt2 != null ){ pstmt2.close();}
			return tCnt;

		}catch (Exception error) {
			cloger.error(error);
			throw error;
		}finally{
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

		}
	}
	// 복원(Database 접속 정보)

	// 복원(메타 데이터(보고서) 필드 설정)
	protected int restoreMetaDField(String path, Connection conn) throws Exception {
		// Upserts MTX_META_D_FIELD keyed by REPORT_CODE, TABLE_CODE and FIELD_CODE in columns 0 to
		// 2. Insert binds columns 0 to 19 in order. Update binds columns 3 to 19 as its SET values
		// and the three keys last. Columns 8, 9, 12, 13 and 14 become ints through Util.getFilter,
		// and the rest stay strings. Returns the number of rows handled.
		int tCnt          = 0;
		int iCnt          = 0;
		int uCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		int len   = 0;
		int len2  = 0;
		int cnt   = 0;

		String query = null;
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
		try{


//		SQL 목록
// ======== INSERT
query = "INSERT INTO MTX_META_D_FIELD "
+ "(REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME"
+ ", FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE , FIELD_POSITION, KEY_POSITION"
+ ", DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION"
+ ", NULLABLE , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);


// ======== UPDATE
query = "UPDATE MTX_META_D_FIELD SET "
+ "PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? "
+ " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?"
+ ", FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? "
+ " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? "
+ " WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? "
;
// ======== UPDATE
			pstmt3 = conn.prepareStatement(query);
			pstmt3.setFetchSize(1000);


query = "SELECT count(*) AS CNT   FROM MTX_META_D_FIELD ";
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }
				tmpStr = rows[ii] + "<@t@>" + "|" ;

				cols = tmpStr.replace("<@n@>","").split("<@t@>");

				pstmt1 = conn.prepareStatement(query);
				// Three key columns, so exist binds three parameters, matching the count query.
				cnt = exist(3, cols[0], cols[1], cols[2], null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 이미 있으면 UPDATE, 없으면 INSERT
				if ( cnt > 0 ) {
					// UPDATE
					pstmt3.setString(1,cols[3]);
					pstmt3.setString(2,cols[4]);
					pstmt3.setString(3,cols[5]);
					pstmt3.setString(4,cols[6]);
					pstmt3.setString(5,cols[7]);

					pstmt3.setInt(6,Util.getFilter(cols[8] ,0));
					pstmt3.setInt(7,Util.getFilter(cols[9] ,0));
					pstmt3.setString(8,cols[10]);
					pstmt3.setString(9,cols[11]);
					pstmt3.setInt(10,Util.getFilter(cols[12] ,0));

					pstmt3.setInt(11,Util.getFilter(cols[13] ,0));
					pstmt3.setInt(12,Util.getFilter(cols[14] ,0));
					pstmt3.setString(13,cols[15]);
					pstmt3.setString(14,cols[16]);
					pstmt3.setString(15,cols[17]);

					pstmt3.setString(16,cols[18]);
					pstmt3.setString(17,cols[19]);
					pstmt3.setString(18,cols[0]);
					pstmt3.setString(19,cols[1]);
					pstmt3.setString(20,cols[2]);

					pstmt3.addBatch();

					if(++uCnt >= 100){
						pstmt3.executeBatch();
						uCnt = 0;
					}

				}else {
					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setString(4,cols[3]);
					pstmt2.setString(5,cols[4]);

					pstmt2.setString(6,cols[5]);
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setInt(9,Util.getFilter(cols[8] ,0));
					pstmt2.setInt(10,Util.getFilter(cols[9] ,0));

					pstmt2.setString(11,cols[10]);
					pstmt2.setString(12,cols[11]);
					pstmt2.setInt(13,Util.getFilter(cols[12] ,0));
					pstmt2.setInt(14,Util.getFilter(cols[13] ,0));
					pstmt2.setInt(15,Util.getFilter(cols[14] ,0));

					pstmt2.setString(16,cols[15]);
					pstmt2.setString(17,cols[16]);
					pstmt2.setString(18,cols[17]);
					pstmt2.setString(19,cols[18]);
					pstmt2.setString(20,cols[19]);


					pstmt2.addBatch();

					if(++iCnt >= 100){
						pstmt2.executeBatch();
						iCnt = 0;
					}

				}
				tCnt++;
			}
			// Leftover inserts and updates are flushed only when their counters show pending
			// entries.
			if(iCnt > 0){	pstmt2.executeBatch(); }
			if(uCnt > 0){	pstmt3.executeBatch(); }



			if(pstmt2 != null ){ pstmt2.close();}
			if(pstmt3 != null ){ pstmt3.close();}
			return tCnt;

		}catch (Exception error) {
			cloger.error(error);
			throw error;
		}finally{
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

			try{
				if(pstmt3 != null ){ pstmt3.close();}
				pstmt3 = null;
			}catch(Exception e){}

		}
	}
	// 복원(메타 데이터(보고서) 필드 설정)

	// 복원(메타 데이터(보고서) 링크 설정)
	protected int restoreMetaDLink(String path, Connection conn) throws Exception {
		// Upserts MTX_META_D_LINK keyed by REPORT_CODE and LINK_CODE, binding every value as a
		// string. Update parameters 1 to 11 take columns 2 to 12 and the keys follow. Insert takes
		// columns 0 to 12 in order. Batches hold 100 rows and are flushed at the end; the method
		// returns the rows handled.
		int tCnt          = 0;
		int iCnt          = 0;
		int uCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;

		int len = 0;
		int len2 = 0;
		int cnt = 0;

		String query = null;
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
		try{


// ======== INSERT
query = "INSERT INTO MTX_META_D_LINK "
+ "(REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS"
+ ", PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE , FROM_FIELD_CODE, TO_TABLE_CODE"
+ ", TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);


// ======== UPDATE
query = "UPDATE MTX_META_D_LINK SET "
+ "PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?"
+ ", FROM_TABLE_CODE=? "
+ "  , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? "
+ " WHERE REPORT_CODE=? AND LINK_CODE = ? "
;
// ======== UPDATE
			pstmt3 = conn.prepareStatement(query);
			pstmt3.setFetchSize(1000);



query = "SELECT count(*) AS CNT   FROM MTX_META_D_LINK ";
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE REPORT_CODE = ? AND LINK_CODE = ? ";
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }
				tmpStr = rows[ii] + "<@t@>" + "|" ;

				cols = tmpStr.replace("<@n@>","").split("<@t@>");

				pstmt1 = conn.prepareStatement(query);
				// exist binds REPORT_CODE and LINK_CODE, the two placeholders of the count query.
				cnt = exist(2, cols[0], cols[1], null, null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 이미 있으면 UPDATE, 없으면 INSERT
				if ( cnt > 0 ) {
					// UPDATE
					pstmt3.setString(1,cols[2]);
					pstmt3.setString(2,cols[3]);
					pstmt3.setString(3,cols[4]);
					pstmt3.setString(4,cols[5]);
					pstmt3.setString(5,cols[6]);

					pstmt3.setString(6,cols[7]);
					pstmt3.setString(7,cols[8]);
					pstmt3.setString(8,cols[9]);
					pstmt3.setString(9,cols[10]);
					pstmt3.setString(10,cols[11]);

					pstmt3.setString(11,cols[12]);
					pstmt3.setString(12,cols[0]);
					pstmt3.setString(13,cols[1]);

					pstmt3.addBatch();

					if(++uCnt >= 100){
						pstmt3.executeBatch();
						uCnt = 0;
					}

				}else {
					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setString(4,cols[3]);
					pstmt2.setString(5,cols[4]);

					pstmt2.setString(6,cols[5]);
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setString(9,cols[8]);
					pstmt2.setString(10,cols[9]);

					pstmt2.setString(11,cols[10]);
					pstmt2.setString(12,cols[11]);
					pstmt2.setString(13,cols[12]);


					pstmt2.addBatch();

					if(++iCnt >= 100){
						pstmt2.executeBatch();
						iCnt = 0;
					}

				}
				tCnt++;
			}
			if(iCnt > 0){	pstmt2.executeBatch(); }
			if(uCnt > 0){	pstmt3.executeBatch(); }



			if(pstmt2 != null ){ pstmt2.close();}
			if(pstmt3 != null ){ pstmt3.close();}
			return tCnt;

		}catch (Exception error) {
			cloger.error(error);
			throw error;
		}finally{
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

			try{
				if(pstmt3 != null ){ pstmt3.close();}
				pstmt3 = null;
			}catch(Exception e){}

		}
	}

	/**
	 * 테이블 메타정보 복원
	 * 
	 * @param path
	 * @param connection
	 * @return int
	 * @exception Exception
	 */
	protected int restoreMetaDTable(String path, Connection connection)
			throws Exception {


		// Upserts MTX_META_D_TABLE keyed by REPORT_CODE and TABLE_CODE. The four position values
		// become ints and every other value is bound as a string. Update and insert differ only in
		// where the two key columns go. Returns the rows handled after flushing both batches.
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;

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
			query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
					+ " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED, ALIAS_CUSTOM, DISPLAY_ORDER) "
					+ " VALUES (" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_TABLE SET PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
					+ " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=? "
					+ " WHERE REPORT_CODE=? AND TABLE_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT  " + " FROM MTX_META_D_TABLE ";

			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? ";

			// read the file into a string
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];

			rlen = fis.read(arr, 0, len);
			if (rlen != len)
				fis.read(arr, rlen, len - rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				// strip the <@n@> line markers
				tmpStr = tmpStr.replace("<@n@>", "");

				// The null markers were removed just above, so a null column arrives as an empty
				// string rather than SQL NULL.
				cols = tmpStr.split("<@t@>");

				pstmts = connection.prepareStatement(query);
				// exist binds the two key columns and also closes pstmts; the close below repeats
				// it.
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null)
					pstmts.close();
				if (count > 0) {
					pstmtu.setString(1, cols[2]); // PARENT_TABLE_CODE
					pstmtu.setString(2, cols[3]); // TABLE_NAME
					pstmtu.setString(3, cols[4]); // TABLE_COMMENTS
					pstmtu.setString(4, cols[5]); // PHYSICAL_CODE
					pstmtu.setString(5, cols[6]); // META_TYPE
					pstmtu.setString(6, cols[7]); // OWNER_NAME
					pstmtu.setString(7, cols[8]); // CRITERIA
					pstmtu.setInt(8, Util.getFilter(cols[9], 0)); // POS_LEFT
					pstmtu.setInt(9, Util.getFilter(cols[10], 0)); // POS_TOP
					pstmtu.setInt(10, Util.getFilter(cols[11], 0)); // POS_WIDTH
					pstmtu.setInt(11, Util.getFilter(cols[12], 0)); // POS_HEIGHT
					pstmtu.setString(12, cols[13]); // COLLAPSED
					pstmtu.setString(13, cols[14]); // KEYFOLDER_COLLAPSED
					pstmtu.setString(14, cols[15]); // NORMALFOLDER_COLLAPSED
					pstmtu.setString(15, cols[16]); // ALIAS_CUSTOM
					pstmtu.setString(16, cols[17]); // DISPLAY_ORDER

					pstmtu.setString(17, cols[0]); // REPORT_CODE
					pstmtu.setString(18, cols[1]); // TABLE_CODE

					pstmtu.addBatch();
					uCnt++;
					if (uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {

					pstmti.setString(1, cols[0]); // REPORT_CODE
					pstmti.setString(2, cols[1]); // TABLE_CODE
					pstmti.setString(3, cols[2]); // PARENT_TABLE_CODE
					pstmti.setString(4, cols[3]); // TABLE_NAME
					pstmti.setString(5, cols[4]); // TABLE_COMMENTS
					pstmti.setString(6, cols[5]); // PHYSICAL_CODE
					pstmti.setString(7, cols[6]); // META_TYPE
					pstmti.setString(8, cols[7]); // OWNER_NAME
					pstmti.setString(9, cols[8]); // CRITERIA
					pstmti.setInt(10, Util.getFilter(cols[9], 0)); // POS_LEFT
					pstmti.setInt(11, Util.getFilter(cols[10], 0)); // POS_TOP
					pstmti.setInt(12, Util.getFilter(cols[11], 0)); // POS_WIDTH
					pstmti.setInt(13, Util.getFilter(cols[12], 0)); // POS_HEIGHT
					pstmti.setString(14, cols[13]); // COLLAPSED
					pstmti.setString(15, cols[14]); // KEYFOLDER_COLLAPSED
					pstmti.setString(16, cols[15]); // NORMALFOLDER_COLLAPSED
					pstmti.setString(17, cols[16]); // ALIAS_CUSTOM
					pstmti.setString(18, cols[17]); // DISPLAY_ORDER
					pstmti.addBatch();
					iCnt++;

					if (iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}

			// flush the remaining batches
			if (iCnt > 0)
				pstmti.executeBatch();
			if (uCnt > 0)
				pstmtu.executeBatch();

			if (pstmti != null)
				pstmti.close();
			if (pstmtu != null)
				pstmtu.close();

			return tCnt;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {

			try {
				if (arr != null)
					arr = null;
			} catch (Exception ignored) {
			}

			try {
				if (rows != null)
					rows = null;
			} catch (Exception ignored) {
			}

			try {
				if (cols != null)
					cols = null;
			} catch (Exception ignored) {
			}

			try {
				if (file != null)
					file = null;
			} catch (Exception ignored) {
			}

			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception ignored) {
			}

			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 필드 메타정보 복원
	 * 
	 * @param path
	 * @param connection
	 * @return int
	 * @exception Exception
	 */
	protected int restoreMetaRField(String path, Connection connection)
			throws Exception {


		// Upserts MTX_META_R_FIELD keyed by REPORT_CODE and FIELD_CODE, with the same read, split
		// and batch steps as restoreMetaDTable. GROUP_ORDER in column 11 and FIELD_SEQ in column
		// 15 become ints, and the other fourteen columns are strings.
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;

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
			query = "INSERT INTO MTX_META_R_FIELD (REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
					+ " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "
					+ " VALUES (" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_R_FIELD SET PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
					+ " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "
					+ " WHERE REPORT_CODE=? AND FIELD_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT  " + " FROM MTX_META_R_FIELD ";

			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += " WHERE REPORT_CODE = ? AND FIELD_CODE = ? ";

			// read the file into a string
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];

			rlen = fis.read(arr, 0, len);
			if (rlen != len)
				fis.read(arr, rlen, len - rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;

				tmpStr = rows[ii] + "<@t@>" + "|";
				// strip the <@n@> line markers
				tmpStr = tmpStr.replace("<@n@>", "");
				cols = tmpStr.split("<@t@>");

				pstmts = connection.prepareStatement(query);
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if (pstmts != null)
					pstmts.close();
				if (count > 0) {
					pstmtu.setString(1, cols[2]); // "PARENT_FIELD_CODE",
					pstmtu.setString(2, cols[3]); // "FIELD_NAME",
					pstmtu.setString(3, cols[4]); // "DATA_TYPE",
					pstmtu.setString(4, cols[5]); // "FORMULA",
					pstmtu.setString(5, cols[6]); // "ROLLUP_TYPE",
					pstmtu.setString(6, cols[7]); // "FIELD_TYPE",
					pstmtu.setString(7, cols[8]); // "CATEGORY",
					pstmtu.setString(8, cols[9]); // "FIELD_COMMENTS",
					pstmtu.setString(9, cols[10]); // "SUMMARY_TYPE",
					pstmtu.setInt(10, Util.getFilter(cols[11], 0)); // "GROUP_ORDER",
					pstmtu.setString(11, cols[12]); // "AFTER_ROLLUP_TYPE",
					pstmtu.setString(12, cols[13]); // "PERIOD_ROLLUP_TYPE",
					pstmtu.setString(13, cols[14]); // "PERIOD_CONVERT_TYPE",
					pstmtu.setInt(14, Util.getFilter(cols[15], 0)); // "FIELD_SEQ"
					pstmtu.setString(15, cols[0]); // "REPORT_CODE",
					pstmtu.setString(16, cols[1]); // "FIELD_CODE",

					pstmtu.addBatch();
					uCnt++;
					if (uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {

					pstmti.setString(1, cols[0]); // "REPORT_CODE",
					pstmti.setString(2, cols[1]); // "FIELD_CODE",
					pstmti.setString(3, cols[2]); // "PARENT_FIELD_CODE",
					pstmti.setString(4, cols[3]); // "FIELD_NAME",
					pstmti.setString(5, cols[4]); // "DATA_TYPE",
					pstmti.setString(6, cols[5]); // "FORMULA",
					pstmti.setString(7, cols[6]); // "ROLLUP_TYPE",
					pstmti.setString(8, cols[7]); // "FIELD_TYPE",
					pstmti.setString(9, cols[8]); // "CATEGORY",
					pstmti.setString(10, cols[9]); // "FIELD_COMMENTS",
					pstmti.setString(11, cols[10]); // "SUMMARY_TYPE",
					pstmti.setInt(12, Util.getFilter(cols[11], 0)); // "GROUP_ORDER",
					pstmti.setString(13, cols[12]); // "AFTER_ROLLUP_TYPE",
					pstmti.setString(14, cols[13]); // "PERIOD_ROLLUP_TYPE",
					pstmti.setString(15, cols[14]); // "PERIOD_CONVERT_TYPE",
					pstmti.setInt(16, Util.getFilter(cols[15], 0)); // "FIELD_SEQ"

					pstmti.addBatch();
					iCnt++;
					if (iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}

			// flush the remaining batches
			if (iCnt > 0)
				pstmti.executeBatch();
			if (uCnt > 0)
				pstmtu.executeBatch();

			if (pstmti != null)
				pstmti.close();
			if (pstmtu != null)
				pstmtu.close();

			return tCnt;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {

			try {
				if (arr != null)
					arr = null;
			} catch (Exception ignored) {
			}

			try {
				if (rows != null)
					rows = null;
			} catch (Exception ignored) {
			}

			try {
				if (cols != null)
					cols = null;
			} catch (Exception ignored) {
			}

			try {
				if (file != null)
					file = null;
			} catch (Exception ignored) {
			}

			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception ignored) {
			}

			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 리포트 메타정보 복원
	 * 
	 * @param path
	 * @param connection
	 * @return int
	 * @exception Exception
	 */
	protected int restoreMetaReport(String path, Connection connection)
			throws Exception {


		// Upserts MTX_META_REPORT keyed by REPORT_CODE. An update takes name, DBMS code and
		// comments from columns 1 to 3, CREATE_DATE from column 4 and MODIFY_DATE as now. An
		// insert ignores column 4 and uses now for both dates.
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String rows[] = null;
		String cols[] = null;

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

			query = "INSERT INTO MTX_META_REPORT (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) "
					+ " VALUES (" + "?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_REPORT SET REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
					+ " WHERE REPORT_CODE=? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT  " + " FROM MTX_META_REPORT ";

			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += " WHERE REPORT_CODE = ? ";

			// read the file into a string
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];

			rlen = fis.read(arr, 0, len);
			if (rlen != len)
				fis.read(arr, rlen, len - rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]))
					continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				// strip the <@n@> line markers
				tmpStr = tmpStr.replace("<@n@>", "");
				cols = tmpStr.split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null)
					pstmts.close();
				if (count > 0) {
					pstmtu.setString(1, cols[1]); // "REPORT_NAME",
					pstmtu.setString(2, cols[2]); // "DBMS_CODE",
					pstmtu.setString(3, cols[3]); // "REPORT_COMMENTS",
					pstmtu.setTimestamp(4, Util.sqlTimestamp(cols[4])); // "CREATE_DATE",
					pstmtu.setTimestamp(5, times); // "MODIFY_DATE"

					pstmtu.setString(6, cols[0]); // "REPORT_CODE",

					pstmtu.addBatch();
					uCnt++;
					if (uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
				} else {

					pstmti.setString(1, cols[0]); // "REPORT_CODE",
					pstmti.setString(2, cols[1]); // "REPORT_NAME",
					pstmti.setString(3, cols[2]); // "DBMS_CODE",
					pstmti.setString(4, cols[3]); // "REPORT_COMMENTS",
					pstmti.setTimestamp(5, times); // "CREATE_DATE",
					pstmti.setTimestamp(6, times); // "MODIFY_DATE"
					pstmti.addBatch();
					iCnt++;
					if (iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}

			// flush the remaining batches
			if (iCnt > 0)
				pstmti.executeBatch();
			if (uCnt > 0)
				pstmtu.executeBatch();

			if (pstmti != null)
				pstmti.close();
			if (pstmtu != null)
				pstmtu.close();

			return tCnt;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {

			try {
				if (arr != null)
					arr = null;
			} catch (Exception ignored) {
			}

			try {
				if (rows != null)
					rows = null;
			} catch (Exception ignored) {
			}

			try {
				if (cols != null)
					cols = null;
			} catch (Exception ignored) {
			}

			try {
				if (file != null)
					file = null;
			} catch (Exception ignored) {
			}

			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception ignored) {
			}

			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * restore category meta
	 * @param path exported data file
	 * @param connection database connection
	 * @return number of processed rows
	 * @throws Exception
	 */
	protected int restoreCategory(String path, Connection connection) throws Exception {

		// Upserts MTX_CATEGORY keyed by CATS_CODE. Depth and sequence become ints, updates take
		// CREATE_DATE from column 6, and inserts use now for both dates. After the loop both
		// batches run once more without checking their counters, which only sends whatever is
		// still pending.
		cloger.debug("CMLoadDAO.restoreCategory start! ");

		PreparedStatement pstmts =null;
		PreparedStatement pstmti =null;
		PreparedStatement pstmtu =null;
		ByteArrayOutputStream baos =null;
		FileInputStream fis =null;
		String[] rows = null;
		String[] cols = null;
		String query = null;
		byte[] arr=null;
		File file=null;
		int len=0;
		int rlen=0;
		int count=0;
		int iCnt=0;
		int uCnt=0;
		int tCnt=0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			query  = "INSERT INTO MTX_CATEGORY (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) ";
			query += " VALUES (?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query  = "UPDATE MTX_CATEGORY SET CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += " WHERE CATS_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query  = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_CATEGORY ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? ";

			file = new File(path);
			
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			// rows are separated by <@r@>, columns by <@t@>, <@n@> marks a null value
			rows = (baos.toString()).split("<@r@>");

			String tmpStr = null;
			
			for (int ii=0; rows.length>ii; ii++) {

				if(Util.isEmpty(rows[ii]))continue;

				// trailing marker keeps empty last columns from being dropped by split
				tmpStr = rows[ii]+"<@t@>"+"|";

				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				cloger.debug("CATS_CODE: "+cols[0]);

				pstmts = connection.prepareStatement(query);
				// One key column, so exist binds only CATS_CODE.
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null)pstmts.close();
				
				if (count > 0) {
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2],0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4],0));
					pstmtu.setString(5, cols[5]);
					pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));
					pstmtu.setTimestamp(7, times);
					pstmtu.setString(8, cols[0]);
					pstmtu.addBatch();
					uCnt++;

					if(uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
					
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2],0));
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4],0));
					pstmti.setString(6, cols[5]);
					pstmti.setTimestamp(7, times);
					pstmti.setTimestamp(8, times);
					pstmti.addBatch();
					iCnt++;

					if(iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			if (pstmti != null) pstmti.close();
			if (pstmtu != null) pstmtu.close();

			return tCnt;

		} catch(Exception error) { 
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) arr=null; } catch(Exception ie) { }
			try { if (rows != null) rows=null; } catch(Exception ie) { }
			try { if (cols != null) cols=null; } catch(Exception ie) { }
			try { if (file != null) file=null; } catch(Exception ie) { }
			try { if (fis != null){fis.close();} fis=null; } catch(Exception ie) { }
			try { if (baos != null){baos.close();} baos=null; } catch(Exception ie) { }
			try { if(pstmts!=null) pstmts.close(); pstmts=null; } catch(Exception ie) { }
			try { if(pstmti!=null) pstmti.close(); pstmti=null; } catch(Exception ie) { }
			try { if(pstmtu!=null) pstmtu.close(); pstmtu=null; } catch(Exception ie) { }
		}
	}

	/**
	 * restore category report meta
	 * @param path exported data file
	 * @param connection database connection
	 * @return number of processed rows
	 * @throws Exception
	 */
	protected int restoreCatsReport(String path, Connection connection) throws Exception {

		// Upserts MTX_CATS_REPORT keyed by CATS_CODE and REPORT_CODE. REPORT_SEQ in column 2
		// becomes an int, updates take CREATE_DATE from column 3, and inserts use now for both
		// dates.
		cloger.debug("CMLoadDAO.restoreCategory start! ");

		PreparedStatement pstmts =null;
		PreparedStatement pstmti =null;
		PreparedStatement pstmtu =null;
		ByteArrayOutputStream baos =null;
		FileInputStream fis =null;
		String[] rows = null;
		String[] cols = null;
		byte[] arr=null;
		File file=null;
		int len=0;
		int rlen=0; 
		String query = null;
		int count=0;
		int iCnt=0;
		int uCnt=0;
		int tCnt=0;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			query  = "INSERT INTO MTX_CATS_REPORT (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) ";
			query += " VALUES (?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query  = "UPDATE MTX_CATS_REPORT SET REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += " WHERE CATS_CODE = ? AND REPORT_CODE = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query  = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_CATS_REPORT ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ?  AND REPORT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = (baos.toString()).split("<@r@>");

			String tmpStr = null;

			for (int ii=0; rows.length>ii; ii++) {
				if(Util.isEmpty(rows[ii]))continue;

				tmpStr = rows[ii]+"<@t@>"+"|";

				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				cloger.debug("CATS_CODE: "+cols[0]+", REPORT_CODE : "+cols[1]);

				pstmts = connection.prepareStatement(query);
				// Two key columns, so exist binds CATS_CODE and REPORT_CODE.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null)pstmts.close();

				if (count > 0) {
					pstmtu.setInt(1, Util.getFilter(cols[2],0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));
					pstmtu.setTimestamp(3, times);
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);
					pstmtu.addBatch();
					uCnt++;

					if(uCnt >= 100) {
						pstmtu.executeBatch();
						uCnt = 0;
					}
					
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2],0));
					pstmti.setTimestamp(4, times);
					pstmti.setTimestamp(5, times);
					pstmti.addBatch();
					iCnt++;

					if(iCnt >= 100) {
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();

			if (pstmti != null) pstmti.close();
			if (pstmtu != null) pstmtu.close();

			return tCnt;

		} catch(Exception error) { 
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) arr=null; } catch(Exception ie) { }
			try { if (rows != null) rows=null; } catch(Exception ie) { }
			try { if (cols != null) cols=null; } catch(Exception ie) { }
			try { if (file != null) file=null; } catch(Exception ie) { }
			try { if (fis != null){fis.close();} fis=null; } catch(Exception ie) { }
			try { if (baos != null){baos.close();} baos=null; } catch(Exception ie) { }
			try { if(pstmts!=null) pstmts.close(); pstmts=null; } catch(Exception ie) { }
			try { if(pstmti!=null) pstmti.close(); pstmti=null; } catch(Exception ie) { }
			try { if(pstmtu!=null) pstmtu.close(); pstmtu=null; } catch(Exception ie) { }
		}
	}

	/**
	 * restore SQL code meta
	 * @param path exported data file
	 * @param connection database connection
	 * @throws Exception
	 */
	protected void restoreServerSql(String path, Connection connection) throws Exception {

		// Upserts MTX_SQL keyed by REPORT_CODE and SQL_ID and returns nothing. Each row runs its
		// one-entry batch at once. An update leaves CREATE_DATE as stored and stamps MODIFY_DATE
		// now.
		cloger.debug("CMExecuteDAO.restoreServerSql start! ");

		PreparedStatement pstmts=null;
		PreparedStatement pstmti=null;
		PreparedStatement pstmtu=null;
		ByteArrayOutputStream baos=null;
		FileInputStream fis=null;
		String[] rows = null;
		String[] cols = null;
		byte[] arr=null;
		File file=null;
		int len=0;
		int rlen=0;
		int count=0;
		int iCnt=0;
		int uCnt=0;
		int tCnt=0;
		StringReader sr1=null;
		StringReader sr2=null;

		String query = null;

		try {
			// When QueryUtil.isValidTable does not confirm MTX_SQL for this database kind, the
			// method returns without error and restores nothing.
			if (!QueryUtil.isValidTable(connection, "MTX_SQL", XMatrix.DBMS_DBKIND))	return;

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			query  = "INSERT INTO MTX_SQL (REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT, EXECUTE_TYPE, SQL_DESC ";
			query += "      , ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) ";
			query += " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query  = "UPDATE MTX_SQL SET SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ?, EXECUTE_TYPE = ? ";
			query += "   , SQL_DESC = ?, ATTRIBUTE1 = ?, ATTRIBUTE2 = ?, OWNER_CODE = ?, MODIFY_CODE = ?, MODIFY_DATE=? ";
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query  = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_SQL ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			file = new File(path);
			
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = (baos.toString()).split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length>ii; ii++) {

				if(Util.isEmpty(rows[ii]))continue;

				tmpStr = rows[ii]+"<@t@>"+"|";

				cols = tmpStr.replace("<@n@>", "").split("<@t@>");

				pstmts = connection.prepareStatement(query);
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null)pstmts.close();

				// Reverses the escaping dataRepository applies to long text, so <@#@t@#@> becomes
				// <@t@> and <@#@r@#@> becomes <@r@>. Every occurrence of @#@ is replaced, not only
				// those inside markers.
				cols[4] = cols[4].replace("@#@","@");
				cols[5] = cols[5].replace("@#@","@");

				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					// SQL text and XML text
					if(XMatrix.LONG_OBJECT_TYPE)
					{
						
						if (XMatrix.DBMS_CLOBCUT) {
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}
						// The reader length is the string's char count, taken after any cut to
						// 32000.
						sr1 = new StringReader(cols[4]);
						pstmtu.setCharacterStream(3, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmtu.setCharacterStream(4, sr2, cols[5].length());
					} else {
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
					pstmtu.setTimestamp(13, times);
					pstmtu.setString(14, cols[0]);
					pstmtu.setString(15, cols[1]);
					pstmtu.addBatch();
					pstmtu.executeBatch();
					uCnt++;
					
				} else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);
					// SQL text and XML text
					if(XMatrix.LONG_OBJECT_TYPE)
					{
						if (XMatrix.DBMS_CLOBCUT) {
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}
						sr1 = new StringReader(cols[4]);
						pstmti.setCharacterStream(5, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmti.setCharacterStream(6, sr2, cols[5].length());
					} else {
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

				// Readers are closed per row because the next row reassigns them; the finally
				// block only reaches the last pair.
				try { if (sr1 != null) sr1.close(); } catch(Exception ie) { }
				try { if (sr2 != null) sr2.close(); } catch(Exception ie) { }
				tCnt++;
			}
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+", Update : "+uCnt);
			
		} catch(Exception error) { 
			cloger.error(error);
			throw error;
		} finally {
			try { if (sr1 != null) sr1.close(); } catch(Exception ie) { }
			try { if (sr2 != null) sr2.close(); } catch(Exception ie) { }
			try { if (arr != null) arr=null; } catch(Exception ie) { }
			try { if (rows != null) rows=null; } catch(Exception ie) { }
			try { if (cols != null) cols=null; } catch(Exception ie) { }
			try { if (file != null) file=null; } catch(Exception ie) { }
			try { if (fis != null){fis.close();} fis=null; } catch(Exception ie) { }
			try { if (baos != null){baos.close();} baos=null; } catch(Exception ie) { }
			try { if(pstmts!=null) pstmts.close(); pstmts=null; } catch(Exception ie) { }
			try { if(pstmti!=null) pstmti.close(); pstmti=null; } catch(Exception ie) { }
			try { if(pstmtu!=null) pstmtu.close(); pstmtu=null; } catch(Exception ie) { }
		}
	}

	/*
	 * SQL 컬럼 데이터 등록
	 */
	protected void restoreServerSqlColumn(String path, Connection connection)
			throws Exception {
		// Upserts MTX_SQL_COLUMN keyed by REPORT_CODE, SQL_ID and COLUMN_NAME, updating only
		// DATA_TYPE and COLUMN_DESC; all five values are strings. The method does nothing when the
		// table is not confirmed. The row total is only logged, not returned.
		cloger.debug("CMUploadDAO.restoreServerSqlColumn start! ");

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

			// 1. 검사테이블 등록 여부
			if (QueryUtil.isValidTable(connection, "MTX_SQL_COLUMN",
					XMatrix.DBMS_DBKIND) == false) {
				return;
			}

			// 2. INSERT Statement 생성
			query = "INSERT INTO MTX_SQL_COLUMN (REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC ) "
					+ " VALUES (?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// 3. UPDATE Statement 생성
			query = "UPDATE MTX_SQL_COLUMN SET DATA_TYPE = ?, COLUMN_DESC = ?  WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 4. 중복 제거용 Statement 생성
			query = "SELECT count(*) AS CNT  "
					+ " FROM MTX_SQL_COLUMN ";
			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";

			// 5. Input 파일에서 데이터 READ
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				rlen += fis.read(arr, rlen, (len - rlen));
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// 6. 행 단위 구분
			rows = baos.toString().split("<@r@>");

			// 7. 컬럼 단위 구분
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// Empty rows fail this condition and add nothing to tCnt.
				if (Util.isEmpty(rows[ii]) == false) {

					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replace("<@n@>", "").split("<@t@>");

					// 8. 중복제거 Execute
					pstmts = connection.prepareStatement(query);
					// exist binds the three key columns to the three placeholders of the count
					// query.
					count = this.exist(3, cols[0], cols[1], cols[2], null,
							pstmts);
					if (pstmts != null) {
						pstmts.close();
					}

					if (count > 0) {
						// 9. 갱신
						pstmtu.setString(1, cols[3]);
						pstmtu.setString(2, cols[4]);
						pstmtu.setString(3, cols[0]);
						pstmtu.setString(4, cols[1]);
						pstmtu.setString(5, cols[2]);

						pstmtu.addBatch();
						if (++uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						// 10. 등록
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setString(5, cols[4]);

						pstmti.addBatch();
						if (++iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}

					++tCnt;
				}
			}

			// 11. 잔여 Batch Execute
			if (iCnt > 0) {
				pstmti.executeBatch();
			}
			if (uCnt > 0) {
				pstmtu.executeBatch();
			}

			// 12. 자원 해제
			if (pstmti != null) {
				pstmti.close();
			}
			if (pstmtu != null) {
				pstmtu.close();
			}

			cloger.debug("Execute count = " + tCnt);

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (arr != null)
					arr = null;
			} catch (Exception i_ex) {
			}
			try {
				if (rows != null)
					rows = null;
			} catch (Exception i_ex) {
			}
			try {
				if (cols != null)
					cols = null;
			} catch (Exception i_ex) {
			}
			try {
				if (file != null)
					file = null;
			} catch (Exception i_ex) {
			}
			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception i_ex) {
			}
			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception i_ex) {
			}
		}
	}

	/*
	 * SQL 파라미터 데이터 등록
	 */
	protected void restoreServerSqlParam(String path, Connection connection)
			throws Exception {
		// Upserts MTX_SQL_PARAM keyed by REPORT_CODE, SQL_ID and PARAM_NAME. It updates DATA_TYPE,
		// APPLY_FLAG, DEFAULT_VALUE and PARAM_DESC from columns 3 to 6, all as strings. Rows are
		// batched by 100, and nothing is done when the table is not confirmed.
		cloger.debug("CMUploadDAO.restoreServerSqlParam start! ");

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

			// 1. 검사테이블 등록 여부
			if (QueryUtil.isValidTable(connection, "MTX_SQL_PARAM",
					XMatrix.DBMS_DBKIND) == false) {
				return;
			}

			// 2. INSERT Statement 생성
			query = "INSERT INTO MTX_SQL_PARAM (REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC ) "
					+ " VALUES (?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// 3. UPDATE Statement 생성
			query = "UPDATE MTX_SQL_PARAM SET DATA_TYPE = ?, APPLY_FLAG = ?, DEFAULT_VALUE = ?, PARAM_DESC = ?  WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 4. 중복 제거용 Statement 생성
			query = "SELECT count(*) AS CNT  "
					+ " FROM MTX_SQL_PARAM ";
			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";

			// 5. Input 파일에서 데이터 READ
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				rlen += fis.read(arr, rlen, (len - rlen));
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// 6. 행 단위 구분
			rows = baos.toString().split("<@r@>");

			// 7. 컬럼 단위 구분
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]) == false) {

					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replace("<@n@>", "").split("<@t@>");

					// 8. 중복제거 Execute
					pstmts = connection.prepareStatement(query);
					// exist binds the three key columns to the three placeholders of the count
					// query.
					count = this.exist(3, cols[0], cols[1], cols[2], null,
							pstmts);
					if (pstmts != null) {
						pstmts.close();
					}

					if (count > 0) {
						// 9. 갱신
						pstmtu.setString(1, cols[3]);
						pstmtu.setString(2, cols[4]);
						pstmtu.setString(3, cols[5]);
						pstmtu.setString(4, cols[6]);
						pstmtu.setString(5, cols[0]);
						pstmtu.setString(6, cols[1]);
						pstmtu.setString(7, cols[2]);

						pstmtu.addBatch();
						if (++uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						// 10. 등록
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setString(5, cols[4]);
						pstmti.setString(6, cols[5]);
						pstmti.setString(7, cols[6]);

						pstmti.addBatch();
						if (++iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}

					++tCnt;
				}
			}

			// 11. 잔여 Batch Execute
			if (iCnt > 0) {
				pstmti.executeBatch();
			}
			if (uCnt > 0) {
				pstmtu.executeBatch();
			}

			// 12. 자원 해제
			if (pstmti != null) {
				pstmti.close();
			}
			if (pstmtu != null) {
				pstmtu.close();
			}

			cloger.debug("Execute count = " + tCnt);

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (arr != null)
					arr = null;
			} catch (Exception i_ex) {
			}
			try {
				if (rows != null)
					rows = null;
			} catch (Exception i_ex) {
			}
			try {
				if (cols != null)
					cols = null;
			} catch (Exception i_ex) {
			}
			try {
				if (file != null)
					file = null;
			} catch (Exception i_ex) {
			}
			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception i_ex) {
			}
			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception i_ex) {
			}
		}
	}

	/*
	 * SQL 리포트 데이터 등록
	 */
	protected void restoreServerSqlReport(String path, Connection connection)
			throws Exception {
		// Upserts MTX_SQL_REPORT keyed by REPORT_CODE and SQL_ID, with DATASOURCE_NAME and
		// OWNER_CODE from columns 2 and 3. Both branches set CREATE_DATE to the import time, so an
		// update overwrites the stored value. No MODIFY_DATE is written.
		cloger.debug("CMUploadDAO.restoreServerSqlReport start! ");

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
			// 1. 검사테이블 등록 여부
			if (QueryUtil.isValidTable(connection, "MTX_SQL_REPORT",
					XMatrix.DBMS_DBKIND) == false) {
				return;
			}

			// 2. INSERT(Import) 시간
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// 3. INSERT Statement 생성
			query = "INSERT INTO MTX_SQL_REPORT (REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, CREATE_DATE ) "
					+ " VALUES (?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// 4. UPDATE Statement 생성
			query = "UPDATE MTX_SQL_REPORT SET DATASOURCE_NAME = ?, OWNER_CODE = ?, CREATE_DATE = ?  WHERE REPORT_CODE = ? AND SQL_ID = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 5. 중복 제거용 Statement 생성
			query = "SELECT count(*) AS CNT  "
					+ " FROM MTX_SQL_REPORT ";
			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			// 6. Input 파일에서 데이터 READ
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				rlen += fis.read(arr, rlen, (len - rlen));
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// 7. 행 단위 구분
			rows = baos.toString().split("<@r@>");

			// 8. 컬럼 단위 구분
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]) == false) {
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replace("<@n@>", "").split("<@t@>");

					// 9. 중복제거 Execute
					pstmts = connection.prepareStatement(query);
					// exist binds REPORT_CODE and SQL_ID.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);

					if (pstmts != null) {
						pstmts.close();
					}

					if (count > 0) {
						// 10. 갱신
						pstmtu.setString(1, cols[2]);
						pstmtu.setString(2, cols[3]);
						pstmtu.setTimestamp(3, times);
						pstmtu.setString(4, cols[0]);
						pstmtu.setString(5, cols[1]);

						pstmtu.addBatch();
						if (++uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						// 11. 등록
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setTimestamp(5, times);

						pstmti.addBatch();
						if (++iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}

					++tCnt;
				}
			}

			// 12. 잔여 Batch Execute
			if (iCnt > 0) {
				pstmti.executeBatch();
			}
			if (uCnt > 0) {
				pstmtu.executeBatch();
			}

			// 13. 자원 해제
			if (pstmti != null) {
				pstmti.close();
			}
			if (pstmtu != null) {
				pstmtu.close();
			}

			cloger.debug("Execute count = " + tCnt);

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (arr != null)
					arr = null;
			} catch (Exception i_ex) {
			}
			try {
				if (rows != null)
					rows = null;
			} catch (Exception i_ex) {
			}
			try {
				if (cols != null)
					cols = null;
			} catch (Exception i_ex) {
			}
			try {
				if (file != null)
					file = null;
			} catch (Exception i_ex) {
			}
			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception i_ex) {
			}
			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception i_ex) {
			}
		}
	}

	/*
	 * 다국어 데이터 등록
	 */
	protected void restoreLangDict(String path, Connection connection)
			throws Exception {
		// Upserts MTX_LANG_DICT keyed by DICT_CODE and LANG_CODE, with comment and description
		// from columns 2 and 3. Inserts set CREATE_DATE and updates set MODIFY_DATE, each to the
		// import time.
		cloger.debug("CMUploadDAO.restoreLangDict start! ");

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
			// 1. 검사테이블 등록 여부
			if (QueryUtil.isValidTable(connection, "MTX_LANG_DICT",
					XMatrix.DBMS_DBKIND) == false) {
				return;
			}

			// 2. INSERT(Import) 시간
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// 3. INSERT Statement 생성
			query = "INSERT INTO MTX_LANG_DICT (DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC, CREATE_DATE ) "
					+ " VALUES (?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// 4. UPDATE Statement 생성
			query = "UPDATE MTX_LANG_DICT SET DICT_COMMENT = ?, DICT_DESC = ?, MODIFY_DATE = ?  WHERE DICT_CODE = ? AND LANG_CODE = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// 5. 중복 제거용 Statement 생성
			query = "SELECT count(*) AS CNT  "
					+ " FROM MTX_LANG_DICT ";
			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE  DICT_CODE = ? AND LANG_CODE = ? ";

			// 6. Input 파일에서 데이터 READ
			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				rlen += fis.read(arr, rlen, (len - rlen));
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// 7. 행 단위 구분
			rows = baos.toString().split("<@r@>");

			// 8. 컬럼 단위 구분
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii]) == false) {
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replace("<@n@>", "").split("<@t@>");

					// 9. 중복제거 Execute
					pstmts = connection.prepareStatement(query);
					// exist binds DICT_CODE and LANG_CODE.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);

					if (pstmts != null) {
						pstmts.close();
					}

					if (count > 0) {
						// 10. 갱신
						pstmtu.setString(1, cols[2]);
						pstmtu.setString(2, cols[3]);
						pstmtu.setTimestamp(3, times);
						pstmtu.setString(4, cols[0]);
						pstmtu.setString(5, cols[1]);

						pstmtu.addBatch();
						if (++uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						// 11. 등록
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setTimestamp(5, times);

						pstmti.addBatch();
						if (++iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}

					++tCnt;
				}
			}

			// 12. 잔여 Batch Execute
			if (iCnt > 0) {
				pstmti.executeBatch();
			}
			if (uCnt > 0) {
				pstmtu.executeBatch();
			}

			// 13. 자원 해제
			if (pstmti != null) {
				pstmti.close();
			}
			if (pstmtu != null) {
				pstmtu.close();
			}

			cloger.debug("Execute count = " + tCnt);

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (arr != null)
					arr = null;
			} catch (Exception i_ex) {
			}
			try {
				if (rows != null)
					rows = null;
			} catch (Exception i_ex) {
			}
			try {
				if (cols != null)
					cols = null;
			} catch (Exception i_ex) {
			}
			try {
				if (file != null)
					file = null;
			} catch (Exception i_ex) {
			}
			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (Exception i_ex) {
			}
			try {
				if (baos != null)
					baos.close();
				baos = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception i_ex) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception i_ex) {
			}
		}
	}
	
	/**
	 * 백업 파일의 내용을 MTX_LANG_DICT_LINK 에 복원한다. (있으면 UPDATE, 없으면 INSERT)
	 * 
	 * @param path 백업 파일 경로
	 * @param con
	 * @throws Exception
	 */
	
	protected void restoreLangDictLink(String path, Connection con) throws Exception {
		
		// Same steps as restoreLangDict, for MTX_LANG_DICT_LINK keyed by LINK_OBJECT_CODE and
		// DICT_CODE. OBJECT_CODE from column 2 is the only value an update changes, along with
		// MODIFY_DATE.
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
			
			if(!QueryUtil.isValidTable(con, "MTX_LANG_DICT_LINK", XMatrix.DBMS_DBKIND)) {
				return;
			}
			
			long time = System.currentTimeMillis();                                                                      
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
			
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			
			for(int ii=0; rows.length > ii; ii++) {
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";	
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				pstmts = con.prepareStatement(query);
				count = exist (2, cols[0], cols[1], null, null, pstmts);
				if(pstmts!=null) pstmts.close();
				
				if(count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setTimestamp(2, times);
					pstmtu.setString(3, cols[0]);
					pstmtu.setString(4, cols[1]);
					pstmtu.addBatch();
					uCnt ++;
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
		
		// Binds the first no codes as strings in order, runs the count query and returns its CNT
		// column. The query must therefore alias its count as CNT and have as many placeholders as
		// no. A no outside 1 to 4 binds nothing. Any error is logged and returns 0, which callers
		// treat as a missing key.
		cloger.debug ("CMExecuteDAO.exist start! " );
		
		ResultSet result = null;
		int rows = 0;
		
		try {
			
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
			// pstmt is closed here, so each caller prepares a fresh statement for its next lookup.
			// The restore loops do this, and their own later close has no further effect under
			// JDBC.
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
		
		// Packs the newest non-deleted CM file of each '|'-separated report code into one jar in
		// the cm/upload folder. When WEB_DOUBLEARCH is 3 or 4 it passes the jar to m_SFtp.doFtp or
		// doSFtp. It then registers the jar through CMUpload.setUploadList with usrinfo followed
		// by |ED. Returns true on success; a failure sets ErrorMessage and ErrorCode -1 and is
		// rethrown.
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
			
			// Spaces become underscores and .jar is appended, so Monthly Sales gives
			// Monthly_Sales.jar.
			filename = filename.replace(' ', '_') + ".jar";
			
			targetPath = rootPath + File.separator + "upload" + File.separator + filename;
			
			file = new File(targetPath);
			// The jar must land directly in the upload folder. A name containing ../ or a
			// subfolder is rejected before any file is created.
			if(!isInUploadDir(file, uploadPath)) {
				throw new Exception("Invalid file name : " + filename);
			}
			output =  new ZipArchiveOutputStream(file);
			// Entry names in the jar are written in UTF-8.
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
				
				// With ORDER BY SEQ DESC, the first row is the highest SEQ among the report's live
				// entries.
				if(result.next()) {
					srcPath = result.getString(1);
				}
				
				result.close();
				pstmt.close();
				
				filePath = rootPath + File.separator + srcPath;
				
				// Each file goes under tmp/ inside the jar. A missing file makes backupReportFile
				// return false and add nothing, and the loop continues with the next code.
				backupReportFile(output, "tmp", filePath);
			}
			
			try {if(file   != null) file = null;}    catch (Exception e) {}
			// The archive is closed before any transfer, so the jar is complete on disk.
			try {if(output != null) output.close(); output = null;}    catch (Exception e) {}
			
			if(XMatrix.WEB_DOUBLEARCH == 3) {
				
				cloger.debug("Target Path = " + targetPath);
				if(!m_SFtp.doFtp(targetPath, "upload", filename)) {
					// On a failed call, the local jar is removed only when XMatrix.DEBUG is below
					// 3, and the ERR02028 message is thrown.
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
			
			// Registration happens only after a successful call, or right away when WEB_DOUBLEARCH
			// is neither 3 nor 4.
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
		// Compares canonical forms, so .. segments and links are resolved first. upload/a.jar
		// passes, while upload/sub/a.jar and upload/../a.jar fail because their parent is not the
		// upload folder itself.
		File base = new File(uploadPath).getCanonicalFile();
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
		
		// Returns a folder's REPORT_CODE values joined by '|', such as R01|R07|R12. Returns null
		// when none exist or a query fails, with ErrorMessage holding the reason. With inheritFlag
		// 2 it also walks the folder tree level by level, up to 100 levels, through
		// PARENT_FOLDER_CODE IN lists. Folder codes are written into the SQL as literals with
		// single quotes doubled, not as bound parameters.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String reportCodes = "";
		String folderCodes = "";
		
		try {

			String[] sFolders;
			String tmpCode = null;
			
			cloger.debug("getReportCodes: ReportCode= " + folderCode);
			// String.valueOf turns a null folderCode into the text null, so the literal becomes
			// 'null'.
			tmpCode = "'" + String.valueOf(folderCode).replace("'", "''") + "'";
			folderCodes = tmpCode;
			
			int fCnt = 1;
			
			
			if("2".equals(inheritFlag)) {
				int jj = 0;
				
				// Each pass replaces tmpCode with the children of the previous level. The loop
				// ends at the first level without children, or after 100 levels.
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
						fCnt++;
						// Every thousandth folder, counting the start folder, appends a <@t@>
						// split mark to the list. For example, the mark goes in when the 999th
						// child brings fCnt to 1000.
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
			
			// From 1000 folders on, the list is split at those marks and each piece becomes its
			// own SELECT, joined with UNION ALL.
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
			
			// Finding no reports counts as an error: the ERR02044 text goes to ErrorMessage, and
			// the catch below turns it into a null result.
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
		
		// Lists a report's live SEQ values, newest first, and returns every one after the first
		// XMatrix.WEB_CONFIGMGTCNT, joined by '|'. This is the form deleteReportHistory takes.
		// With a limit of 3 and SEQs 9, 7, 6, 4, 2 it returns 4|2. With 3 rows or fewer it returns
		// an empty string, and a query error returns null.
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
				
				if(XMatrix.WEB_CONFIGMGTCNT < cnt) {
					
					// The separator is added only before the second and later values, so the
					// result never starts with '|'.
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
