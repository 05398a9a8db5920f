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

public class CMExecuteDAO {

	protected static CLoger     cloger 			= new CLoger();
	protected Crypt				m_Crypt			= new Crypt();
	protected Generator         m_Generator     = new Generator();
	/**
	 * Both formatters belong to the instance, and SimpleDateFormat is not thread-safe, so one
	 * instance should not serve concurrent calls.
	 */
	protected SimpleDateFormat	sdformat		= new SimpleDateFormat("yyyyMMddHHmmss");
	protected SimpleDateFormat	dtformat		= new SimpleDateFormat("yyyyMMdd");
	
	protected String 			ErrorMessage 	= null;
	protected int				ErrorCode		= 0;
	protected String			m_Folder		= null;
	protected String			m_Path			= null;
	protected String			m_Name			= null;
	protected String			m_Desc			= null;
	protected String			m_Code			= null;
	protected String 			m_JarPath       = null;
	
	/**
	 * These helpers are static and shared by every instance.
	 */
	static FtpMessage  	m_Ftp           = new FtpMessage();
	static CMUtil       m_SFtp          = new CMUtil();
	static Message		m_Message		= new Message();

	
	/**
	 * Adds a directory entry for folder and then the file inside it. Returns false when path does
	 * not exist or copying fails.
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
			
			if (!f.exists()) return false;

			ze      = new ZipArchiveEntry(folder+File.separator);
			zo.putArchiveEntry(ze);
			zo.closeArchiveEntry();
			
			ze      = new ZipArchiveEntry(folder+File.separator+f.getName());
			zo.putArchiveEntry(ze);
			ip          = new FileInputStream(f);
			total       = (int)f.length();
			cloger.debug("backupReportFile: total = "+total);
			// The buffer holds the whole file, and the length is cast to int.
			buf         = new byte[total];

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

			try { if (ip != null) ip.close(); ip = null; } catch(Exception ig){}
			try { if (f != null) f = null; } catch(Exception ig){}

		}

	}

	/**
	 * Zips only the plain files directly under path, named by file name alone. Subfolders are
	 * ignored. Errors are logged, not thrown.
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

					ZipArchiveEntry ze = new ZipArchiveEntry(tw);
					zo.putArchiveEntry(ze);
					ip = new FileInputStream(tgt);
					total = (int)tgt.length();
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
	 * Zips everything below path, recursively, with names relative to root. Returns false when
	 * path does not exist. Errors are rethrown.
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
						if (!tgt.isDirectory()) continue;
					}

					if (tgt.isDirectory()) {
						// The substring assumes root is the absolute path with no trailing
						// separator. For root "/data/rep" and file "/data/rep/a/b.rpt" the entry
						// is "a/b.rpt". Directory entries get a trailing separator so archivers
						// treat them as folders.
						tw = tgt.getAbsoluteFile().getPath().substring(root.length()+1)+File.separator;
					} else {
						tw = tgt.getAbsoluteFile().getPath().substring(root.length()+1);
					}
					
					ZipArchiveEntry ze = new ZipArchiveEntry(tw);
					zo.putArchiveEntry(ze);

					if (!tgt.isDirectory()) {
						
						ip = new FileInputStream(tgt);
						total = (int)tgt.length();
						// The copy buffer is capped at 512000 bytes. A 2 MB file is copied in four
						// chunks, and an empty file gets a zero-length buffer and no writes.
						read = (total > 512000 ? 512000 : total);
						buf = new byte[read];

						while ((len = ip.read(buf)) > 0) {
							zo.write(buf, 0, len);
						}
						
						zo.closeArchiveEntry();

						if (ip != null) ip.close();
						ip = null;

					} else {

						// Recursion passes the same root, so nested entries keep paths relative to
						// the top folder.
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
			fo = new FileOutputStream(fullpath);

			while (rs.next()) {
				loop = 1;
				tmp = "";
				
				while(meta.getColumnCount() >= loop) {
					
					if (loop != 1) tmp += "<@t@>";

					// Report metadata is captured into instance fields only for MTX_REPORT files.
					// REPORT_PATH overwrites m_Folder, while FOLDER_CODE fills it only if it is
					// still empty, so the path wins whichever column comes first.
					if (fullpath.indexOf("MTX_REPORT") >= 0) {

						if (meta.getColumnName(loop).toUpperCase().equals("FOLDER_CODE")) {

							if (Util.isEmpty(this.m_Folder)) this.m_Folder = rs.getString(loop);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_PATH")) {

							this.m_Path = rs.getString(loop);
							this.m_Path = this.m_Path.replace('/',File.separatorChar);
							this.m_Folder = Util.extractPath(this.m_Path);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_CODE")) {

							this.m_Code = rs.getString(loop);

						} else if (meta.getColumnName(loop).toUpperCase().equals("REPORT_NAME")) {

							this.m_Name = rs.getString(loop);
							if (!Util.isEmpty(this.m_Name)) {

								// Spaces and slashes are stripped, so "Sales / Q1" becomes
								// "SalesQ1", which is usable as a file name.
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
							// Long text may contain the row and column markers, so they are
							// escaped first. Otherwise a value holding "<@t@>" would split into
							// two columns on reading.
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
							tmp += (buf == null ? "<@n@>" : buf);

							break;
						
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.NUMERIC:
						case Types.DECIMAL:
						case Types.INTEGER:
						case Types.SMALLINT:
							
							tmp += (rs.getObject(loop) == null ? "<@n@>" : rs.getString(loop));
							
							break;

						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:

							if (rs.getObject(loop) == null) {
								tmp += "<@n@>";
								
							} else {
								// Values with a positive scale go through getDouble, which uses
								// Java double formatting. Other values keep the driver's string
								// form.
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

							if (rs.getObject(loop) != null) {
								tmp += (dtformat.format(rs.getTimestamp(loop)));
							} else {
								// A null date is written as today's date rather than "<@n@>", so
								// nulls in date columns are not kept.
								tmp += cloger.getDate("YYYYMMDD");
							}

							break;

						case Types.TIME:
						case Types.TIMESTAMP:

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
								tmp += rs.getDouble(loop);
							}

							break;

						// Column types not listed here are written as null, so their data is not
						// exported.
						default:
							
							tmp += "<@n@>";
							
							break;
			
					}

					loop++;

				}
				
				sb.append(tmp+"<@r@>");
				
				// The check runs before cnt is incremented, so the first flush happens after 2001
				// rows are buffered and later ones every 2000 rows. Anything left over is written
				// after the loop.
				if (cnt > 0 && cnt%2000 == 0) {
					// getBytes uses the platform default charset, so the reader must decode with
					// the same one.
					fo.write((sb.toString()).getBytes());
					sb.setLength(0);
				}
				
				cnt++;

			}
			
			if (cnt > 0) {
				
				if (sb.length() > 0) {
					fo.write((sb.toString()).getBytes());
					sb.setLength(0);
					
				}

			} else {
				
				// When the query returns no rows, the file is closed and removed, and 0 is
				// returned, so callers can treat 0 as "no file".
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
	 * Deletes the direct children of path, and then path itself.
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
				files[i].delete();
				
			}
			
			f.delete();

		} catch(Exception e) {

			e.printStackTrace();
			throw e;
			
		}

	}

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
	 * Doubles embedded quotes for a SQL literal: O'Neil becomes 'O''Neil'. Null or empty input
	 * gives ''.
	 */
	protected String addQuote(String tgt) {

		if (Util.isEmpty(tgt)) return "''";
		if (tgt.indexOf("'") > -1) tgt = tgt.replaceAll("'", "''");
		tgt = "'"+tgt+"'";
		
		return tgt;
		
	}

	protected String addQuoteDate(String tgt) {

		// No quote doubling is done here, so the value must not contain a single quote.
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
				
				// The type groups here must stay aligned with dataRepository, since a reader pairs
				// each tag with the value in the same position. Float types are tagged "int" as
				// well.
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
			
			// The result looks like "insert into T (A,B) values (?,?)<@r@>string<@t@>int": the
			// statement, then the row marker, then one type tag per column.
			header = header+footer+")";
			header += "<@r@>";
			header += msg;
			
			return header;

		} catch(Exception e) {

			cloger.error(e);
			throw e;
			
		}

	}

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
			
			long c_DateTime = System.currentTimeMillis();
			nowTm = new Timestamp(c_DateTime);

			// seqs is a "|"-separated list of SEQ values, and empty items are skipped. user must
			// hold at least two "|"-separated parts, the user id followed by the IP.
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
					pstmt.setString(++idx, report);
					pstmt.setInt(++idx, Util.getFilter(tmp[loop], 0));
					
					// The bind index is reset after each statement, because the next statement
					// numbers its parameters from 1 again.
					idx = 0;
					rs = pstmt.executeQuery();
					
					if (rs.next()) {
						name = rs.getString(1);
					}
					
					rs.close();
					pstmt.close();

					target = path+File.separator+name;
					cloger.debug("FILEPATH = "+target);
			
					deleteFile(target);
					
					// In mode 4, the file is also removed from the SFTP copy of the "cm" folder.
					if (XMatrix.WEB_DOUBLEARCH == 4) {

						cloger.debug("Target Path = "+path+" , File name = "+name);
						m_SFtp.doSFtpRM("cm", name);

					}		
					
					// Rows are soft-deleted with DEL_FLAG = 'Y'. All rows in one call share the
					// same MODIFY_DATE.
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
			// The message is kept in ErrorMessage, and ErrorCode is set to -1 before rethrowing.
			this.ErrorMessage 	= e.getMessage();
			this.ErrorCode 		= -1;
			cloger.error("CMExecuteDAO.deleteReportHistory Error : "+this.ErrorMessage);
			throw e;

		} finally {

			try { if (rs != null) rs.close(); rs = null; } catch(Exception ig){}
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception ig){}

		}
		
	}
	
}
