/*
 * Backs up a fixed list of repository tables into one delimited text file per table, zips report
 * directories, and restores both from those files. In a backup file, a header holds an INSERT
 * statement with one "?" per column, then "<@r@>", then one type word per column joined by
 * "<@t@>", then the marker "end-of-schema". Rows follow, with cells joined by "<@t@>", each row
 * ending in "<@r@>", and null cells written as "<@n@>". backupRepository builds the header with
 * headerRepository and writes it and the rows with dataRepository. restoreRepository reads each
 * file and hands its bytes to restoreRepositoryUpdate, which parses this layout back into batched
 * inserts.
 */
package com.gallarel.backup;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class Backup
{
	/**
	 * Static, so every Backup instance writes to the same logger.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator   m_JCO = new Generator();
	/**
	 * Pattern used by dataRepository to write non-null date and time cells as fixed 14-digit
	 * strings.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Set only by restoreRepositoryUpdate, which returns -1 on failure instead of throwing; this
	 * keeps the message of the last failure.
	 */
	protected String   ErrorMessage = null;

	/**
	 * 레파지토리 전체 백업 - 백업 파일을 생성한다.
	 * @param conn - Database Connect
	 * @throws Exception
	 */
	protected void backupRepository(Connection conn) throws Exception
	{
		// The full table set to be backed up, one file per table. The restore side does not use
		// this list: it restores whatever files it finds in the backup directory.
		String   tables[] = {
				// Repository Summary
				"MTX_AUTHORITY", "MTX_AUTHORITY_CODE", "MTX_CATEGORY", "MTX_CATS_REPORT", "MTX_DBMS", "MTX_DOUBLEARCH", 
				"MTX_DRIVER", "MTX_ENTITY", "MTX_ENTITYTYPE", "MTX_ENTITY_AUTH", "MTX_FOLDER", "MTX_FTP", "MTX_GROUP", 
				"MTX_GROUP_LINK", "MTX_IMAGE_FILE", "MTX_LANG", "MTX_LOGTYPE", "MTX_MAIL_ATTACHFILE", "MTX_META_ATTR", "MTX_META_AUTHORITY", 
				"MTX_META_AUTHTYPE", "MTX_META_D_FIELD", "MTX_META_D_LINK", "MTX_META_D_TABLE", "MTX_META_ENTITY", "MTX_META_OBJECT", "MTX_META_RELATION", 
				"MTX_META_REPORT", "MTX_META_ROWAUTH", "MTX_META_R_FIELD", "MTX_META_USE_REPORT", "MTX_MODULE_CODE", "MTX_OBJECT", "MTX_OPTION",
				"MTX_ORG", "MTX_PRODUCT", "MTX_PROPERTY", "MTX_PROVIDER", "MTX_REPORT", "MTX_SCHEDS", "MTX_SCHED_LINK", "MTX_SCHED_MAIL", 
				"MTX_SCHED_WORK", "MTX_SERVER", "MTX_SUBJECT", "MTX_USER", "MTX_USER_ROLE", "MTX_VARIABLE",
				"MTX_VARIABLE_TYPE"
		};
		ResultSetMetaData meta = null;
		Statement stmt = null;
		ResultSet result = null;
		
		String   tableDir = null;
		String   fmtHeader = null;
		File     saveName  = null;
		String   sql = null;
		
		try {
			// The backup directory is created before any table is read, so dataRepository can open
			// its output files directly inside it.
			tableDir = XMatrix.PATH_REPORTPATH + File.separator + "backup";
			cloger.createDirs(tableDir);
			
			cloger.debug("backupRepository: Path = " + tableDir);
			
			// A single Statement serves every table in turn; each ResultSet is closed before the
			// next query runs on it.
			stmt = conn.createStatement();
			
			for (int ii = 0; tables.length > ii; ii++) {
				sql = "SELECT * FROM "+ tables[ii] + " ";
				// When XMatrix.DBMS_NOLOCK is set, each SELECT gets a NOLOCK table hint.
				if (XMatrix.DBMS_NOLOCK) {
					sql = sql + " WITH (NOLOCK) ";
				}
				result = stmt.executeQuery(sql);
				cloger.debug("SQL: select * from " + tables[ii]);

				meta = result.getMetaData();
				// The header must come from the same ResultSet metadata as the rows, so that the
				// type words line up with the cells dataRepository writes.
				fmtHeader = headerRepository(meta, tables[ii]);
				cloger.debug("Header = " + fmtHeader);
				
				// The file is named exactly as the table, with no extension, because
				// restoreRepository takes the table name from the file name.
				tableDir = XMatrix.PATH_REPORTPATH + File.separator + "backup" +File.separator + tables[ii];
				cloger.debug("backupRepository: Table Path = " + tableDir);
				saveName = new File(tableDir);
				
				// Writes the header and all rows of this ResultSet and returns the number of rows
				// written.
				int cnt = dataRepository(fmtHeader, saveName, meta, result);
				cloger.debug(tables[ii] + "  Result Count : " + cnt);
				
				// Closing here releases the cursor before the shared Statement runs the next
				// query.
				result.close();
			}
			stmt.close();
		}
		catch (Exception   error) {
			cloger.error(error);
			throw error;
		}
		finally {
			try { 
				if (meta != null) 
					meta = null; 
			} catch (Exception e) {} 
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 백업파일 생성을 위한 데이터 조회
	 * @param fmtHeader - 백업 파일 생성을 위한 헤더 쿼리문
	 * @param saveName  - 백업 파일명
	 * @param meta - 백업 테이블 메타 정보
	 * @param result - 백업 테이블 데이터
	 * @return
	 * @throws Exception
	 */
	protected int dataRepository(String fmtHeader, File saveName,
								ResultSetMetaData meta, ResultSet result) throws Exception
	{
		FileOutputStream   out = null;
		StringBuffer   fmtBody = new StringBuffer();
		StringBuffer   tmpBody = null;
		java.sql.Clob clob = null;
		Reader reader = null;
		String   szValue = null;
		char     temp[] = null;  
		int      jj = 0;
		int      length = 0, cnt = 0;
		
		try {
			// The char buffer and StringBuffer are created only when XMatrix.DBMS_DBKIND is 7,
			// because only that branch of the CLOB case reads the value through a Reader.
			if (XMatrix.DBMS_DBKIND == 7){
				temp = new char[1000];
				tmpBody = new StringBuffer();
			}
			out = new FileOutputStream(saveName);
			// Writes the header and the "end-of-schema" marker without a separator;
			// restoreRepositoryUpdate splits on that marker to get the header and the data apart.
			out.write((fmtHeader + "end-of-schema").getBytes());
			for (jj = 0; result.next(); jj++)
			{
				// Builds one row as a string, with "<@t@>" between cells but none before the first
				// cell.
				szValue = "";
				for (int ii = 1; meta.getColumnCount() >= ii; ii++) {
					if(ii != 1) {
						szValue = szValue + "<@t@>";	
					}
					
					switch (meta.getColumnType(ii))
					{
						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.BIT:
						case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.BOOLEAN:
						case Types.OTHER:
							// Text-like types are copied as returned by getString, with no
							// escaping, and null becomes "<@n@>".
							szValue = szValue + ((result.getString(ii) == null) ? "<@n@>" : result.getString(ii));
							break;
							
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.NUMERIC:
						case Types.DECIMAL:
						case Types.INTEGER:
						case Types.SMALLINT:
							// The null test goes through getObject, because getString alone would
							// not tell SQL NULL apart for numeric columns.
							szValue = szValue + (result.getObject(ii) == null ? "<@n@>" : result.getString(ii));
							break;
							
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							if (result.getObject(ii) == null) 
								szValue = szValue + "<@n@>";
							else {
								// A column with a positive scale is written through getDouble, so
								// its text is Java's double formatting; a scale of zero or less
								// keeps the driver's string.
								if (meta.getScale(ii) > 0) szValue = szValue + result.getDouble(ii);
								else                       szValue = szValue + result.getString(ii);
							}
							break;
							
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							// A non-null value is formatted with sdformat, e.g. 2 p.m. on some day
							// gives "…140000" in yyyyMMddHHmmss form; a null cell gets the string
							// from cloger.getDate rather than the "<@n@>" marker.
							if (result.getObject(ii) != null) 
								szValue = szValue + sdformat.format(result.getTimestamp(ii));
							else
								szValue = szValue + cloger.getDate("YYYYMMDDHH24MISS");
							break;
														
						case Types.LONGNVARCHAR:
						case Types.LONGVARCHAR:
						case Types.CLOB:
						case Types.NCLOB:
							// When XMatrix.DBMS_DBKIND is 7, the CLOB is read through its
							// character stream in 1000-char chunks into tmpBody, and it is
							// appended unescaped. Otherwise getString is used and the row marker
							// "<@r@>" is written as "<@#@r@#@>", so the restore split does not see
							// it; restoreRepositoryUpdate turns "@#@" back into "@" to rebuild
							// "<@r@>".
							if(XMatrix.DBMS_DBKIND == 7) {
								try {
									tmpBody.setLength(0);
									clob = result.getClob(ii);
									reader = clob.getCharacterStream();
									if(reader != null) {
										// Reads until read returns 0 or -1; tmpBody was emptied
										// before this, so the value holds only this cell.
										while((length = reader.read(temp)) > 0) {
											tmpBody.append(temp, 0, length);
										}
										szValue = szValue + tmpBody.toString();
									}
									else 
										szValue = szValue + "<@n@>";
								}
								finally {
									if (reader != null) reader.close();
									if (clob != null) clob = null;
									reader = null;
								}
							}
							else 
								szValue = szValue + (result.getString(ii) == null ? "<@n@>" : result.getString(ii).replace("<@r@>", "<@#@r@#@>").replace("<@t@>", "<@#@t>@#@"));
							break;
							
						// vendor specific floating point types
						case 100:
						case 101:
							if (result.getObject(ii) == null) 
								szValue = szValue + "<@n@>";
							else
								szValue = szValue + result.getDouble(ii);
							break;
							
						// Any other JDBC type writes no data, only the null marker, even when the
						// column holds a value.
						default:
							szValue = szValue + "<@n@>";
							break;
					}					
				}
				
				// Every row, including the last, ends with the "<@r@>" terminator.
				fmtBody.append(szValue + "<@r@>");
				
				// Flushes the buffered rows to disk periodically to bound memory. Because jj
				// counts from 0, the first write happens at jj = 2000 and holds 2001 rows; later
				// writes hold 2000 rows each.
				if (jj > 0 && jj % 2000 == 0) 
				{
					out.write(fmtBody.toString().getBytes());
					fmtBody.setLength(0);
				}
				cnt++;
			}
			// Writes whatever remains after the last flush; with zero rows, the file holds only
			// the header and marker.
			if (fmtBody.length() > 0) {
				out.write(fmtBody.toString().getBytes());
				fmtBody.setLength(0);
			}
			cloger.debug("ResultSet Count = " + jj);
			// cnt and jj both advance once per row, so the returned count equals the logged one.
			return cnt;
		}
		catch (Exception   error) {
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception e) {}
			try {
				if (fmtBody != null)
					fmtBody = null;
			} catch (Exception e) {}
		}
	}
	
	
	/**
	 * 백업 파일 생성을 위한 칼럼 정보
	 * @param rsmd - 테이블 메타 정보
	 * @param tname - 테이블명
	 * @return
	 * @throws Exception
	 */
	protected String headerRepository(ResultSetMetaData rsmd, String tname) throws Exception
	{
		String   fmtHeader = null;
		String   fmtQuestion = null;
		String   fmtType = null;
		
		try {
			// Builds the INSERT text and the type list in one pass. For example, columns ID
			// INTEGER and NAME VARCHAR in table T give "insert into T (ID,NAME) values
			// (?,?)<@r@>int<@t@>string".
			fmtHeader = "insert into " + tname + " (";
			fmtQuestion = ") values (";
			fmtType = "";
			for (int i = 1; i <= rsmd.getColumnCount(); i++) 
			{
				if (i == 1) {
					fmtHeader += rsmd.getColumnLabel(i);
					fmtQuestion += "?";
				}
				else {
					fmtHeader += "," + rsmd.getColumnLabel(i);
					fmtQuestion += ",?";					
				}
				
				// Each type word must be one that restoreRepositoryUpdate recognizes. All numeric
				// kinds, including FLOAT, DOUBLE and codes 100 and 101, are labeled "int".
				switch (rsmd.getColumnType(i))
				{
				case Types.LONGNVARCHAR:
				case Types.LONGVARCHAR:
				case Types.CLOB:
				case Types.NCLOB:
					if (i == 1)  
						fmtType += "clob";
					else
						fmtType += "<@t@>" + "clob";
					break;
				case Types.NCHAR:
				case Types.CHAR:
					if (i == 1)  
						fmtType += "char";
					else
						fmtType += "<@t@>" + "char";
					break;
				case Types.NVARCHAR:
				case Types.ROWID:
				case Types.BIT:
				case Types.NULL:
				case Types.VARCHAR:
				case Types.BOOLEAN:
				case Types.OTHER:
					if (i == 1)  
						fmtType += "string";
					else
						fmtType += "<@t@>" + "string";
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
					if (i == 1)  
						fmtType += "int";
					else
						fmtType += "<@t@>" + "int";
					break;
				case 9:
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					if (i == 1)  
						fmtType += "timestamp";
					else
						fmtType += "<@t@>" + "timestamp";
					break;
				// Any unlisted type is labeled "blob"; dataRepository writes "<@n@>" for those
				// same unlisted types.
				default:
					if (i == 1)  
						fmtType += "blob";
					else
						fmtType += "<@t@>" + "blob";
				}	
			}
			// Only the SQL and the type list are joined by "<@r@>"; the caller appends
			// "end-of-schema".
			return (fmtHeader + fmtQuestion + ")" + "<@r@>" + fmtType);
		}
		catch (Exception   error) {
			cloger.error(error);
			throw error;
		}
	}
	
	/**
	 * 
	 * @param out - zip File Output Stream
	 * @param rootDir - 루트 디렉토리, 하위에 해당 사이트의 리포지토리 백업 파일 및 리포트 정의 파일
	 * @param saveDir - Root Dir의 하위 디렉토리
	 * @param typeDir - 백업 모드 선택
	 * @throws Exception
	 */
	protected void backupReport(ZipArchiveOutputStream out, String rootDir, String saveDir, String typeDir) throws Exception
	{		
		InputStream   in = null;
		String   cName = null;
		File     aDir  = null;
		File     aFile = null;
		File[]   aName = null;
		int      len = 0, aLeng = 0, bLeng = 0;
		byte[]   buf = null;
		try {
			cloger.debug("backupReport: root dir = " + rootDir + ", source path = " + saveDir + ", option = " + typeDir);

			// With typeDir "2", listing starts at the "backup" subdirectory of saveDir instead of
			// saveDir itself.
			if (typeDir.equals("2")) 
				aDir = new File(saveDir + File.separator + "backup");
			else 
				aDir = new File(saveDir);
			
			// listFiles returns null when the directory does not exist, and the loop below then
			// fails with an exception that is logged and rethrown.
			aName = aDir.listFiles();
			
			// 백업 Report Definition File를 zip 파일로 생성
			for (int jj = 0; aName.length > jj; jj++) 
			{
				aFile = aName[jj];
				// Entry names are paths relative to rootDir, made by cutting off rootDir and its
				// separator. For example, with rootDir "/r", the file "/r/a/b.txt" becomes
				// "a/b.txt". Directory entries get a trailing "/" so the zip marks them as
				// directories.
				if (aFile.isDirectory()) 
					cName = aFile.getAbsoluteFile().getPath().substring(rootDir.length() + 1) + "/";
				else 
					cName = aFile.getAbsoluteFile().getPath().substring(rootDir.length() + 1);
				
				// A directory gets its own entry as well as entries for its contents, so empty
				// directories are kept in the archive.
				ZipArchiveEntry zipEntry =  new ZipArchiveEntry( cName  );
				out.putArchiveEntry( zipEntry );

				if (! aFile.isDirectory()) 
				{					
					in = new FileInputStream(aFile);
					aLeng = (int) aFile.length();
					// The buffer is the file size capped at 512000 bytes. A 1,200,000-byte file is
					// copied in three reads, and a zero-length file gets a zero-length buffer, so
					// read returns 0 and the loop ends at once with an empty entry.
					bLeng = (aLeng > 512000) ? 512000 : aLeng;
					buf = new byte[bLeng];
					
					while ((len = in.read(buf)) > 0)
						out.write(buf, 0, len);
					
					out.closeArchiveEntry();					
					if (in != null) in.close();
					in = null;
				}
				else {
					out.closeArchiveEntry();
					// The directory entry is closed before recursing, because the stream can hold
					// only one open entry at a time; child entries keep the same rootDir, so their
					// names stay relative to the top.
					backupReport(out, rootDir, aFile.getAbsolutePath(), typeDir);
				}
			}

			try {
				if (aFile != null) aFile = null;
			} catch (Exception e) {}
			try {
				if (aDir != null) aDir = null;
			} catch (Exception e) {}			
			for (int ii = 0; aName.length > ii; ii++)
				aName[ii] = null;
		}
		catch (Exception   error)
		{
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (in != null) in.close();
				in = null;
			} catch (Exception e) {}
			try {
				if (aFile != null) aFile = null;
			} catch (Exception e) {}
			try {
				if (aDir != null) aDir = null;
			} catch (Exception e) {}
			try {
				if (aName != null) aName = null;
			} catch (Exception e) {}
		}
	}

	/**
	 * Repository 테이블의 데이터 백업 파일로 부터 Restore
	 * @param conn - DBMS Connection
	 * @throws Exception
	 */
	protected void restoreRepository(Connection conn) throws Exception 
	{

		/**********************************************************
		 * 1. 백업 디렉토리의 파일 목록을 읽는다(백업 파일명과 테이블명은 동일).
		 * 2. 백업 파일마다 해당 테이블의 모든 데이터를 삭제한다.
		 * 3. 백업 파일을 읽어서 테이블에 등록한다.
		 *    백업 파일에는 테이블 헤더라인과 데이터만 있다.
		 **********************************************************/

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		File     aFile[] = null;
		byte[] b = null;
		int tempLen = 0;
		int recSize = 0;
		String tableName = null;

		try {
			baos = new ByteArrayOutputStream();
			
			// Every file in the backup directory is treated as one table, whatever its name.
			aFile = new File(XMatrix.PATH_REPORTPATH + File.separator + "backup").listFiles();

			// 백업 파일명에 해당하는 테이블명을 조회하여 백업 파일의 데이터를 테이블에 등록한다.
			for (int ii = 0; aFile.length > ii; ii++) 
			{
				// The file name is used directly as the table name in restoreRepositoryUpdate's
				// DELETE statement.
				tableName = aFile[ii].getName();
				fis = new FileInputStream(aFile[ii]);
				recSize = (int)aFile[ii].length();
				b = new byte[recSize];
				tempLen = fis.read(b);
				baos.write(b,0,tempLen);
				
				if (recSize != tempLen) {
					tempLen = fis.read(b);
					baos.write(b,0,tempLen);					
				}
				
				// Failures here return -1 instead of throwing, so the loop goes on to the next
				// table file.
				restoreRepositoryUpdate(conn, baos, tableName);
				
				try {
					if (fis != null) fis.close();
					fis = null;
				} catch (Exception e) {}
				try {
					if (b != null) b = null;
				} catch (Exception e) {}
				// The shared buffer must be emptied between files, because restoreRepositoryUpdate
				// parses all of its contents as one table.
				if (baos.size() > 0)
					baos.reset();
			}
		}
		catch (Exception   error) {
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (fis != null) fis.close();
				fis = null;
			} catch (Exception e) {}
			try {
				if (baos != null) baos.close();
				baos = null;
			} catch (Exception e) {}
			try {
				if (aFile != null) aFile = null;
			} catch (Exception e) {}
			try {
				if (b != null) b = null;
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Restore Update
	 * @param conn - Database Connection
	 * @param bOut - byte array of data of Backup File
	 * @param tName - table name of backup file
	 * @return
	 * @throws Exception
	 */
	public int restoreRepositoryUpdate(Connection conn, ByteArrayOutputStream bOut, String tName) throws Exception
	{
		PreparedStatement pstmt = null;
		StringReader sr = null;
		ByteArrayInputStream bais = null;
		String heads[] = null;
		String param[] = null;
		String type[] = null;
		String rows []= null;
		String cols[] = null;
		int updateCount = 0;
		String trunc = null;
		
		try{
			cloger.debug("restoreRepositoryUpdate: Starting ... ");
			// Splits the file into the header (index 0) and the row data (index 1); a file with no
			// rows yields only index 0, or an empty index 1.
			param = bOut.toString().split("end-of-schema");
			cloger.debug("restoreRepositoryUpdate: SQL = " + param[0]);
			
			// Repository 테이블의 행 정보와 타입 정보를 분리한다.
			heads = param[0].split("<@r@>"); 
			// 각 컬럼의 타입정보를 배열에 담는다.
			type = heads[1].split("<@t@>"); 
			// When there is no row data, the method returns 1 before touching the table, so a
			// table whose backup file has no rows keeps its current rows.
			cloger.debug("Type Length = " + type.length);
			
			// 백업 파일에 데이터 존재시에만 처리
			if (param.length == 1 || Util.isEmpty(param[1]))
				return (1);
			
			// autocommit 확인
			if (conn.getAutoCommit()) conn.setAutoCommit(false);
			
			// 1. 테이블의 모든 데이터 삭제
			trunc = "DELETE FROM " + tName;
			// Auto-commit was switched off just above, so this DELETE and the batch insert below
			// are committed together or rolled back together.
			pstmt= conn.prepareStatement(trunc);
			pstmt.executeUpdate();
			pstmt.close();
			
			// 2. 백업 파일의 등록 레코드 분리
			rows = param[1].split("<@r@>");
			// The header's INSERT text is prepared once and reused for every row through addBatch.
			pstmt = conn.prepareStatement(heads[0]);

			// 3. pstmt 등록 값을 설정
			for (int jj = 0; rows.length > jj; jj++) 
			{
				cloger.debug("rows[" + jj +"] = " + rows[jj]);
				
				if (rows == null || Util.isEmpty(rows[jj])) 
					continue;
				
				// Cells are matched to type words by position; placeholder index kk+1 follows the
				// column order of the header.
				cols = rows[jj].split("<@t@>");
				if (cols == null) continue;
				
				cloger.debug("COLS Length = " + cols.length);
				// 3.1 pstmt 컬럼 타입에 따라 값을 설정한다.
				for (int kk = 0; type.length > kk; kk++) 
				{
					cloger.debug("Seq = " + kk + ", Type = " + type[kk] + ", Length = " + cols[kk].length()
							+ ", Null check = " + Util.isEmptynull(cols[kk]) + ", Value = " + cols[kk]);
					
					// Each type word picks the setter. Cells that Util.isEmptynull accepts are
					// bound as SQL NULL with a matching JDBC type, and other cells are parsed from
					// their text form.
					if ("string".equals(type[kk]) || "varchar".equals(type[kk]) || "nvarchar".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.VARCHAR);
						else
							pstmt.setString(kk + 1, cols[kk]); 
					}
					else if ("char".equals(type[kk]) || "nchar".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.CHAR);
						else
							pstmt.setString(kk + 1, cols[kk]); 
					}
					else if ("int".equals(type[kk]) || "bit".equals(type[kk]) || "integer".equals(type[kk]) || "smallint".equals(type[kk]) || "tinyint".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.INTEGER);
						else
							pstmt.setInt(kk + 1, Integer.parseInt(cols[kk])); 
					}
					else if ("null".equals(type[kk])) {
						pstmt.setNull(kk + 1, Types.NULL);
					}
					else if ("long".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.INTEGER);
						else
							pstmt.setLong(kk + 1, Long.valueOf(cols[kk]).longValue());
					} 
					else if ("float".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.FLOAT);
						else
							pstmt.setFloat(kk + 1, Float.valueOf(cols[kk]).floatValue());
					} 
					else if ("double".equals(type[kk]) || "real".equals(type[kk]) || "decimal".equals(type[kk]) || "numeric".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.INTEGER);
						else
							pstmt.setDouble(kk + 1, Double.valueOf(cols[kk]).doubleValue());
					}
					else if ("clob".equals(type[kk]) || "nclob".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.CLOB);
						else{
							// Undoes the "@#@" escape that dataRepository applies to CLOB text,
							// e.g. "<@#@r@#@>" becomes "<@r@>". When XMatrix.DBMS_CLOBCUT is set,
							// the text is then cut to 32000 by Util.getCutString.
							cols[kk] = cols[kk].replace("@#@", "@");
							if (XMatrix.DBMS_CLOBCUT) 
								cols[kk] = Util.getCutString(cols[kk], 32000); 
							sr = new StringReader(cols[kk]);
							pstmt.setCharacterStream(kk + 1, sr, cols[kk].length());
						}
					}
					else if ("date".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.DATE);
						else
							pstmt.setDate(kk + 1, Util.sqlDate(cols[kk]));
					}
					else if ("timestamp".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.TIMESTAMP);
						else
							pstmt.setTimestamp(kk + 1, Util.sqlTimestamp(cols[kk]));
					}
					else if ("time".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.TIME);
						else
							pstmt.setTime(kk + 1, Util.sqlTime(cols[kk]));
					}
					else if ("boolean".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.BOOLEAN);
						else
							pstmt.setBoolean(kk + 1, Boolean.valueOf(cols[kk]).booleanValue());
					}
					else if ("blob".equals(type[kk])) {
						if (Util.isEmptynull(cols[kk]))
							pstmt.setNull(kk + 1, Types.BLOB);
						else{
							// The bytes come from the cell text in the platform default charset,
							// while the length passed is the character count.
							bais = new ByteArrayInputStream(cols[kk].getBytes());
							pstmt.setBinaryStream(kk + 1, bais, cols[kk].length());
						}
					}
				}
				// pstmt Bulk Insert
				pstmt.addBatch();
			}
			// All rows go to the database in one batch; any failure goes to the catch block, which
			// rolls back the DELETE as well.
			pstmt.executeBatch();
			// The return value is whatever getUpdateCount reports after the batch, not a sum of
			// the per-row counts.
			updateCount = pstmt.getUpdateCount();
			pstmt.close();
			
			// Transaction Commit
			conn.commit();
			cloger.debug("restoreRepositoryUpdate Ending ...: Rows Size = " + updateCount);	
		}
		catch (Exception error){
			// Rolls back only if auto-commit is off, so nothing is undone on a connection that is
			// still committing each statement.
			try{
				if(conn !=null && !conn.getAutoCommit()){
					conn.rollback();
				}
			}
			catch (Exception e) {}
			// The error is recorded and -1 is returned instead of the exception being rethrown.
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return -1;
		}
		finally {
			try {
				if (sr != null) sr.close();
				sr = null;
			} catch (Exception e) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e) {}
			try {
				if (rows != null) rows = null;
				if (cols != null) cols = null;
				if (type != null) type = null;
			} catch (Exception e) {}
			try {
				// Always leaves the connection in auto-commit mode on the way out, whatever its
				// mode was on entry.
				if (conn != null && !conn.getAutoCommit())
					conn.setAutoCommit(true);
			} catch (Exception e) {}
		}
		return (updateCount);
	}


	/**
	 * zip 백업 파일로 부터 해당 사이트의 리포지토리 백업 파일과 리포트 결과 파일을 복원한다.
	 * @param charset : zip 파일 엔트리명의 문자셋
	 * @param decodeFile : 백업 파일의 경로 
	 * @param ftype 백업 모드 
	 * @throws Exception
	 */
	protected void restoreReport(String charset, String decodeFile,
								  String ftype) throws Exception 
	{
		ZipArchiveInputStream zipinputstream = null;
		ZipArchiveEntry zipentry = null; 		
		FileOutputStream   out = null;
		InputStream   in = null;
		String   tName = null;
		File     aFile = null;
		int      len = 0;
		byte[]   buf = null;
		
		try
		{
			/**
			 * 1. 백업 파일을 읽는다.
			 * 2. zipentry 별로 디렉토리는 생성하고 파일은 데이터를 기록한다.
			 */
			if (ftype.equals("2")) 
				aFile = new File(decodeFile + File.separator + "backup");
			else
				aFile = new File(decodeFile);
			
			in = new FileInputStream(aFile);
			// charset decodes the entry names; the final false turns off Unicode extra fields in
			// name decoding.
			zipinputstream = new ZipArchiveInputStream(in, charset, false);
			
			while( ( zipentry = zipinputstream.getNextZipEntry() ) != null ){
				tName = (zipentry).getName();
				// Every entry name is checked before any file is created, and the first bad name
				// stops the whole restore with an exception.
				if (! isRelativeEntry(tName))
					throw new Exception("Invalid zip entry name: " + tName);
				// Entries are written under XMatrix.PATH_REPORTPATH, mirroring the relative names
				// that backupReport produced.
				aFile = new File( XMatrix.PATH_REPORTPATH, tName );
				
				if (! zipentry.isDirectory()) {
					// createNewFile does not create parent directories, so the parent must already
					// exist, for example from an earlier directory entry.
					aFile.createNewFile();
					out = new FileOutputStream(aFile);
					buf = new byte[512000];

					// Copies until read returns -1; a read of 0 writes nothing and the loop goes
					// on.
					while ((len = zipinputstream.read(buf)) >= 0) {
						out.write(buf, 0, len);
					}
				}
				else{
					aFile.mkdirs();
				}

				try {
					if (out != null) out.close();
					out = null;
				} catch (Exception e) {} 
				try {
					if (buf != null) buf = null;
				} catch (Exception e) {} 
				try {
					if (aFile != null) aFile = null;
				} catch (Exception e) {} 		
			}			
		}
		catch (Exception   error)
		{
			cloger.error(error);
			throw error;
		}
		finally
		{
			try {
				if (zipinputstream != null) zipinputstream.close();
				zipinputstream = null;
			} catch (Exception e) {} 
			try {
				if (in != null) in.close();
				in = null;
			} catch (Exception e) {} 
			try {
				if (aFile != null) aFile = null;
			} catch (Exception e) {} 
		}
	}
	
	/**
	 * zip 엔트리명이 리포트 경로 하위의 상대 경로인지 확인한다.
	 * @param name - zip 엔트리명
	 * @return
	 */
	private static boolean isRelativeEntry(String name)
	{
		// normalize resolves "." and ".." first. For example, "a/../../x" becomes "../x" and is
		// rejected, while "a/./b" becomes "a/b" and is accepted; names with a root or an absolute
		// form are rejected too.
		Path p = Paths.get(name).normalize();
		return p.getRoot() == null && ! p.isAbsolute() && ! p.startsWith("..");
	}
	
	/**
	 * 테이블의 값을 삭제하기 위한 Key 값 등의 Where 절에 문자열의 ' 추가한다.
	 * @param query
	 * @return
	 */
	protected String addQuote(String query)
	{
		// Empty input gives the SQL empty string literal instead of null.
		if (Util.isEmpty(query)) 
			return "''";
		
		// Doubles each single quote as SQL requires, e.g. O'Neil becomes 'O''Neil'.
		if (query.indexOf("'") > -1) 
			query = query.replaceAll("'", "''");
		
		return ("'" + query + "'");
	}
	
	/**
	 * 값을 ' 로 감싸서 반환한다.
	 * @param query
	 * @return
	 */
	protected String addQuoteDate(String query)
	{
		// Unlike addQuote, this leaves embedded quotes as they are, and a null argument becomes
		// 'null'.
		return ("'" + query + "'");
	}
}
