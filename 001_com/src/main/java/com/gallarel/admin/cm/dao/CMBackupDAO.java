/*
 * Backs up and restores the application's MTX_ repository tables and report files, and keeps the
 * MTX_CM_BACKUP history that lists those backups. On backup, each table is read with SELECT * and
 * written to a text file named after it under the report path's backup folder: headerRepository
 * builds the insert template and column types, and dataRepository writes the marker-delimited
 * rows. backupReport and backupImages then add report folders to a zip stream the caller supplies.
 * On restore, restoreReport or restoreImages unpack an archive from cm/backup into the report
 * path, and restoreRepository or restoreRepositoryImg feed each table file to
 * restoreRepositoryUpdate, which empties the table, batch-inserts the rows and leaves the files to
 * be deleted. The remaining methods page, count, record, check, soft-delete and remove history
 * rows and files, and several of them store the last failure in ErrorMessage and ErrorCode before
 * rethrowing.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class CMBackupDAO {
	/**
	 * Logger and helper shared by most methods here; besides logging, its createDirs makes the
	 * backup folders and its getDate supplies the text written for null date columns.
	 */
	protected CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	/**
	 * Formats non-null date and time columns in dataRepository as 14 digits, year through second.
	 * The restore side passes this text to Util.sqlTimestamp, so changing the pattern changes what
	 * that call receives.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Holds the message of the last exception caught by the methods that record it. Those methods
	 * still rethrow, so this is only a side record for callers that inspect it afterwards.
	 */
	protected String ErrorMessage = null;
	/**
	 * Set to -1 on failure by setBackupHistory, deleteBackupFile, restore and restoreImg; nothing
	 * in this class resets it to 0.
	 */
	protected int ErrorCode = 0;
	/**
	 * Static, so every instance uses the same object. It is used only when XMatrix.WEB_DOUBLEARCH
	 * is 4: to remove a deleted backup remotely and to pass the names of restored folders on.
	 */
	static CMUtil m_Ftp = new CMUtil();
	/**
	 * Static message lookup, used here only to log message ERR02028 when doSFtpFolder returns
	 * false.
	 */
	static Message m_Message = new Message();

	/**
	 * Dumps a fixed list of repository tables, each to its own file named after the table in
	 * PATH_REPORTPATH/backup. The list depends on whether DBMS_VERSION is above 7 and on whether
	 * SQL_EXEC is "SERVER"; the SERVER lists add MTX_SQL, MTX_SQL_COLUMN, MTX_SQL_PARAM and
	 * MTX_SQL_REPORT. Tables that isValidTable rejects are skipped without a message.
	 * dataRepository opens each file without append, so an existing file of the same name is
	 * overwritten.
	 */
	protected void backupRepository(Connection connection)
			throws Exception {

		cloger.debug("CMBackupDAO.backupRepositoryOrg start! ");

		ResultSetMetaData meta = null;

		Statement stmt = null;
		ResultSet result = null;

		String rootdir = null;	
		String filePath = null;
		String header = null;
		File file = null;
		String sql = null;

		String[] tables = null;

		try {	
			
			// The folder is created before any file is opened, because the FileOutputStream in
			// dataRepository throws if the parent folder does not exist.
			rootdir = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
					.append(File.separator).append("backup").toString();
			cloger.createDirs(rootdir);
			cloger.debug(new StringBuilder().append(
					"backupRepository: Path = ").append(rootdir).toString());

			// For versions above 7 the non-server list has 62 entries.
			if (XMatrix.DBMS_VERSION > 7) {

				// The SERVER list is identical in both version branches: 66 entries, the last four
				// being the MTX_SQL tables.
				if (XMatrix.SQL_EXEC.equals("SERVER")) {
					tables = new String[66];
						tables[0] = "MTX_AGENT_CODE";
						tables[1] = "MTX_AGENT_CODE";
						tables[2] = "MTX_AGENT_SQL";
						tables[3] = "MTX_AUTHORITY";
						tables[4] = "MTX_AUTHORITY_CODE";
						tables[5] = "MTX_CATEGORY";
						tables[6] = "MTX_CATS_REPORT";
						tables[7] = "MTX_CM_MODULE";
						tables[8] = "MTX_DATASOURCE";
						tables[9] = "MTX_DATASOURCE_PARAM";
						tables[10] = "MTX_DBMS";
						tables[11] = "MTX_DRIVER";
						tables[12] = "MTX_ENTITY";
						tables[13] = "MTX_ENTITYTYPE";
						tables[14] = "MTX_ENTITY_AUTH";
						tables[15] = "MTX_FOLDER";
						tables[16] = "MTX_GROUP";
						tables[17] = "MTX_GROUP_LINK";
						tables[18] = "MTX_IMAGE_FILE";
						tables[19] = "MTX_LANG";
						tables[20] = "MTX_LOGTYPE";
						tables[21] = "MTX_MAIL";
						tables[22] = "MTX_MAIL_ATTACHFILE";
						tables[23] = "MTX_META_ATTR";
						tables[24] = "MTX_META_AUTHORITY";
						tables[25] = "MTX_META_AUTHTYPE";
						tables[26] = "MTX_META_D_FIELD";
						tables[27] = "MTX_META_D_LINK";
						tables[28] = "MTX_META_D_TABLE";
						tables[29] = "MTX_META_DICTIONARY";
						tables[30] = "MTX_META_ENTITY";
						tables[31] = "MTX_META_OBJECT";
						tables[32] = "MTX_META_RELATION";
						tables[33] = "MTX_META_REPORT";
						tables[34] = "MTX_META_ROWAUTH";
						tables[35] = "MTX_META_R_FIELD";
						tables[36] = "MTX_META_USE_REPORT";
						tables[37] = "MTX_MFOLDER";
						tables[38] = "MTX_MOBILE_REPORT";
						tables[39] = "MTX_MODULE_CODE";
						tables[40] = "MTX_OBJECT";
						tables[41] = "MTX_OPTION";
						tables[42] = "MTX_ORG";
						tables[43] = "MTX_PRODUCT";
						tables[44] = "MTX_PROPERTY";
						tables[45] = "MTX_PROVIDER";
						tables[46] = "MTX_REPORT";
						tables[47] = "MTX_SCHEDS";
						tables[48] = "MTX_SCHED_LINK";
						tables[49] = "MTX_SCHED_MAIL";
						tables[50] = "MTX_SCHEDS_DS";
						tables[51] = "MTX_SCHED_WORK";
						tables[52] = "MTX_SERVER";
						tables[53] = "MTX_SQL_META";
						tables[54] = "MTX_SUBJECT";
						tables[55] = "MTX_USER";
						tables[56] = "MTX_USER_AUTH_GROUP";
						tables[57] = "MTX_USER_AUTH_GROUP_DETAIL";
						tables[58] = "MTX_USER_MAIL";
						tables[59] = "MTX_USER_ROLE";
						tables[60] = "MTX_VARIABLE";
						tables[61] = "MTX_VARIABLE_TYPE";

						tables[62] = "MTX_SQL";
						tables[63] = "MTX_SQL_COLUMN";
						tables[64] = "MTX_SQL_PARAM";
						tables[65] = "MTX_SQL_REPORT";
					
				} else {
					tables = new String[62];
						tables[0] = "MTX_AGENT_CODE";
						tables[1] = "MTX_AGENT_CODE";
						tables[2] = "MTX_AGENT_SQL";
						tables[3] = "MTX_AUTHORITY";
						tables[4] = "MTX_AUTHORITY_CODE";
						tables[5] = "MTX_CATEGORY";
						tables[6] = "MTX_CATS_REPORT";
						tables[7] = "MTX_CM_MODULE";
						tables[8] = "MTX_DATASOURCE";
						tables[9] = "MTX_DATASOURCE_PARAM";
						tables[10] = "MTX_DBMS";
						tables[11] = "MTX_DRIVER";
						tables[12] = "MTX_ENTITY";
						tables[13] = "MTX_ENTITYTYPE";
						tables[14] = "MTX_ENTITY_AUTH";
						tables[15] = "MTX_FOLDER";
						tables[16] = "MTX_GROUP";
						tables[17] = "MTX_GROUP_LINK";
						tables[18] = "MTX_IMAGE_FILE";
						tables[19] = "MTX_LANG";
						tables[20] = "MTX_LOGTYPE";
						tables[21] = "MTX_MAIL";
						tables[22] = "MTX_MAIL_ATTACHFILE";
						tables[23] = "MTX_META_ATTR";
						tables[24] = "MTX_META_AUTHORITY";
						tables[25] = "MTX_META_AUTHTYPE";
						tables[26] = "MTX_META_D_FIELD";
						tables[27] = "MTX_META_D_LINK";
						tables[28] = "MTX_META_D_TABLE";
						tables[29] = "MTX_META_DICTIONARY";
						tables[30] = "MTX_META_ENTITY";
						tables[31] = "MTX_META_OBJECT";
						tables[32] = "MTX_META_RELATION";
						tables[33] = "MTX_META_REPORT";
						tables[34] = "MTX_META_ROWAUTH";
						tables[35] = "MTX_META_R_FIELD";
						tables[36] = "MTX_META_USE_REPORT";
						tables[37] = "MTX_MFOLDER";
						tables[38] = "MTX_MOBILE_REPORT";
						tables[39] = "MTX_MODULE_CODE";
						tables[40] = "MTX_OBJECT";
						tables[41] = "MTX_OPTION";
						tables[42] = "MTX_ORG";
						tables[43] = "MTX_PRODUCT";
						tables[44] = "MTX_PROPERTY";
						tables[45] = "MTX_PROVIDER";
						tables[46] = "MTX_REPORT";
						tables[47] = "MTX_SCHEDS";
						tables[48] = "MTX_SCHED_LINK";
						tables[49] = "MTX_SCHED_MAIL";
						tables[50] = "MTX_SCHEDS_DS";
						tables[51] = "MTX_SCHED_WORK";
						tables[52] = "MTX_SERVER";
						tables[53] = "MTX_SQL_META";
						tables[54] = "MTX_SUBJECT";
						tables[55] = "MTX_USER";
						tables[56] = "MTX_USER_AUTH_GROUP";
						tables[57] = "MTX_USER_AUTH_GROUP_DETAIL";
						tables[58] = "MTX_USER_MAIL";
						tables[59] = "MTX_USER_ROLE";
						tables[60] = "MTX_VARIABLE";
						tables[61] = "MTX_VARIABLE_TYPE";
				}

				// Each table gets a fresh Statement and ResultSet, closed at the end of its
				// iteration. The finally block only has to close the last pair when an exception
				// leaves the loop early.
				for (int ii = 0; tables.length > ii; ii++) {
					
					// Only tables whose catalog count is exactly one are dumped. A list entry that
					// is absent from this database costs one catalog query and produces no file.
					if(isValidTable(connection, tables[ii]))
					{

					// Retrieve Meta Information
						sql = new StringBuilder().append("SELECT * FROM ")
								.append(tables[ii]).toString();
					stmt = connection.createStatement();
					result = stmt.executeQuery(sql);

						cloger.core(new StringBuilder().append("SQL: ").append(
							sql).toString());

					meta = result.getMetaData();
						// The header is built from the same ResultSetMetaData that dataRepository
						// uses for the rows, so the column order in the insert template matches
						// the order in which values are written.
						header = headerRepository(meta, tables[ii]);

						// File Creation...
						filePath = new StringBuilder().append(rootdir).append(
								File.separator).append(tables[ii]).toString();
					file = new File(filePath);

					// Write Repository Data
					int cnt = dataRepository(header, file, meta, result);
						cloger.debug(new StringBuilder().append(tables[ii])
								.append("  Result Count : ").append(cnt)
								.toString());

					if (result != null) {
						result.close();
					}
					if (stmt != null) {
						stmt.close();
					}
				}
			}

			} else{

				if (XMatrix.SQL_EXEC.equals("SERVER")) {
					tables = new String[66];

					// SERVER
						tables[0] = "MTX_AGENT_CODE";
						tables[1] = "MTX_AGENT_CODE";
						tables[2] = "MTX_AGENT_SQL";
						tables[3] = "MTX_AUTHORITY";
						tables[4] = "MTX_AUTHORITY_CODE";
						tables[5] = "MTX_CATEGORY";
						tables[6] = "MTX_CATS_REPORT";
						tables[7] = "MTX_CM_MODULE";
						tables[8] = "MTX_DATASOURCE";
						tables[9] = "MTX_DATASOURCE_PARAM";
						tables[10] = "MTX_DBMS";
						tables[11] = "MTX_DRIVER";
						tables[12] = "MTX_ENTITY";
						tables[13] = "MTX_ENTITYTYPE";
						tables[14] = "MTX_ENTITY_AUTH";
						tables[15] = "MTX_FOLDER";
						tables[16] = "MTX_GROUP";
						tables[17] = "MTX_GROUP_LINK";
						tables[18] = "MTX_IMAGE_FILE";
						tables[19] = "MTX_LANG";
						tables[20] = "MTX_LOGTYPE";
						tables[21] = "MTX_MAIL";
						tables[22] = "MTX_MAIL_ATTACHFILE";
						tables[23] = "MTX_META_ATTR";
						tables[24] = "MTX_META_AUTHORITY";
						tables[25] = "MTX_META_AUTHTYPE";
						tables[26] = "MTX_META_D_FIELD";
						tables[27] = "MTX_META_D_LINK";
						tables[28] = "MTX_META_D_TABLE";
						tables[29] = "MTX_META_DICTIONARY";
						tables[30] = "MTX_META_ENTITY";
						tables[31] = "MTX_META_OBJECT";
						tables[32] = "MTX_META_RELATION";
						tables[33] = "MTX_META_REPORT";
						tables[34] = "MTX_META_ROWAUTH";
						tables[35] = "MTX_META_R_FIELD";
						tables[36] = "MTX_META_USE_REPORT";
						tables[37] = "MTX_MFOLDER";
						tables[38] = "MTX_MOBILE_REPORT";
						tables[39] = "MTX_MODULE_CODE";
						tables[40] = "MTX_OBJECT";
						tables[41] = "MTX_OPTION";
						tables[42] = "MTX_ORG";
						tables[43] = "MTX_PRODUCT";
						tables[44] = "MTX_PROPERTY";
						tables[45] = "MTX_PROVIDER";
						tables[46] = "MTX_REPORT";
						tables[47] = "MTX_SCHEDS";
						tables[48] = "MTX_SCHED_LINK";
						tables[49] = "MTX_SCHED_MAIL";
						tables[50] = "MTX_SCHEDS_DS";
						tables[51] = "MTX_SCHED_WORK";
						tables[52] = "MTX_SERVER";
						tables[53] = "MTX_SQL_META";
						tables[54] = "MTX_SUBJECT";
						tables[55] = "MTX_USER";
						tables[56] = "MTX_USER_AUTH_GROUP";
						tables[57] = "MTX_USER_AUTH_GROUP_DETAIL";
						tables[58] = "MTX_USER_MAIL";
						tables[59] = "MTX_USER_ROLE";
						tables[60] = "MTX_VARIABLE";
						tables[61] = "MTX_VARIABLE_TYPE";

						tables[62] = "MTX_SQL";
						tables[63] = "MTX_SQL_COLUMN";
						tables[64] = "MTX_SQL_PARAM";
						tables[65] = "MTX_SQL_REPORT";
					
				} else {
					// For version 7 or below without SERVER the list has 55 entries. Compared with
					// the newer list it lacks the agent, CM module, user-auth-group and user-mail
					// tables.
					tables = new String[55];

						tables[0] = "MTX_AUTHORITY";
						tables[1] = "MTX_AUTHORITY_CODE";
						tables[2] = "MTX_CATEGORY";
						tables[3] = "MTX_CATS_REPORT";
						tables[4] = "MTX_DATASOURCE";
						tables[5] = "MTX_DATASOURCE_PARAM";
						tables[6] = "MTX_DBMS";
						tables[7] = "MTX_DRIVER";
						tables[8] = "MTX_ENTITY";
						tables[9] = "MTX_ENTITYTYPE";
						tables[10] = "MTX_ENTITY_AUTH";
						tables[11] = "MTX_FOLDER";
						tables[12] = "MTX_GROUP";
						tables[13] = "MTX_GROUP_LINK";
						tables[14] = "MTX_IMAGE_FILE";
						tables[15] = "MTX_LANG";
						tables[16] = "MTX_LOGTYPE";
						tables[17] = "MTX_MAIL";
						tables[18] = "MTX_MAIL_ATTACHFILE";
						tables[19] = "MTX_META_ATTR";
						tables[20] = "MTX_META_AUTHORITY";
						tables[21] = "MTX_META_AUTHTYPE";
						tables[22] = "MTX_META_D_FIELD";
						tables[23] = "MTX_META_D_LINK";
						tables[24] = "MTX_META_D_TABLE";
						tables[25] = "MTX_META_DICTIONARY";
						tables[26] = "MTX_META_ENTITY";
						tables[27] = "MTX_META_OBJECT";
						tables[28] = "MTX_META_RELATION";
						tables[29] = "MTX_META_REPORT";
						tables[30] = "MTX_META_ROWAUTH";
						tables[31] = "MTX_META_R_FIELD";
						tables[32] = "MTX_META_USE_REPORT";
						tables[33] = "MTX_MFOLDER";
						tables[34] = "MTX_MOBILE_REPORT";
						tables[35] = "MTX_MODULE_CODE";
						tables[36] = "MTX_OBJECT";
						tables[37] = "MTX_OPTION";
						tables[38] = "MTX_ORG";
						tables[39] = "MTX_PRODUCT";
						tables[40] = "MTX_PROPERTY";
						tables[41] = "MTX_PROVIDER";
						tables[42] = "MTX_REPORT";
						tables[43] = "MTX_SCHEDS";
						tables[44] = "MTX_SCHED_LINK";
						tables[45] = "MTX_SCHED_MAIL";
						tables[46] = "MTX_SCHEDS_DS";
						tables[47] = "MTX_SCHED_WORK";
						tables[48] = "MTX_SERVER";
						tables[49] = "MTX_SQL_META";
						tables[50] = "MTX_SUBJECT";
						tables[51] = "MTX_USER";
						tables[52] = "MTX_USER_ROLE";
						tables[53] = "MTX_VARIABLE";
						tables[54] = "MTX_VARIABLE_TYPE";
				}

				// Same per-table loop as the one above; only the logged text differs.
				for (int ii = 0; tables.length > ii; ii++) {
					
					if(isValidTable(connection, tables[ii]))
					{

					// Retrieve Meta Information
						sql = new StringBuilder().append("SELECT * FROM ")
								.append(tables[ii]).toString();
					stmt = connection.createStatement();
					result = stmt.executeQuery(sql);

						cloger.core(new StringBuilder().append("SQL: ").append(
							sql).toString());

					meta = result.getMetaData();
						header = headerRepository(meta, tables[ii]);

						// File Creation...
						filePath = new StringBuilder().append(rootdir).append(
								File.separator).append(tables[ii]).toString();
					file = new File(filePath);

					// Write Repository Data
					int cnt = dataRepository(header, file, meta, result);
						cloger.debug(new StringBuilder().append("Count : ")
							.append(cnt).toString());

					if (result != null) {
						result.close();
					}
					if (stmt != null) {
						stmt.close();
					}
				}

			}
			}

		} catch (Exception error) {
			// The error is logged and rethrown. Files already written for earlier tables stay on
			// disk.
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (meta != null) {
					meta = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Check Valid checkTable
	 * 
	 * @param connection
	 *            Connection
	 * @return boolean
	 * @throws Exception
	 */
	private boolean isValidTable(Connection connection, String tname)
			throws Exception{

		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		int cnt = 0;
		try {
			// The catalog query depends on XMatrix.DBMS_DBKIND. Every variant counts catalog rows
			// matching either the name as given or its lower-case form, so a table stored in
			// either case is found.
			switch (XMatrix.DBMS_DBKIND) {
			case 1:
			case 11:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("USER_TABLES")
						.append("  WHERE TABLE_NAME = '").append(tname.trim())
						.append("'").append(" OR TABLE_NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			case 2:
			case 21:
			case 23:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("SYSOBJECTS").append("  WHERE NAME = '")
						.append(tname.trim()).append("' ")
						.append(" OR NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			case 4:
			case 42:
			case 43:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("sysibm.systables").append("  WHERE NAME = '")
						.append(tname.trim()).append("' ")
						.append(" OR NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			case 8:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("db_class.TABLES")
						.append("  WHERE class_name = '")
						.append(tname).append("' ")
						.append(" OR class_name = '")
						.append(tname.toLowerCase().trim()).append("'  ")
						.toString();
				break;
			case 9:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("SYSTABLE").append("  WHERE TABLE_NAME = '")
						.append(tname.trim()).append("' ")
						.append(" OR TABLE_NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			case 14:
			case 15:
				// This variant also joins MTX_DBMS and keeps only catalog rows whose schema equals
				// the DBMS_SID of the row with DBMS_CODE 'MTXRPTY', so same-named tables in other
				// schemas are not counted.
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("INFORMATION_SCHEMA.TABLES A INNER JOIN MTX_DBMS B ON (A.TABLE_SCHEMA = B.DBMS_SID AND B.DBMS_CODE = 'MTXRPTY' ) ")
						.append("  WHERE A.TABLE_NAME = '").append(tname.trim())
						.append("' ").append(" OR A.TABLE_NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			case 31:
			case 34:
			case 40:
				query = new StringBuilder()
						.append("SELECT  COUNT(*)  FROM ")
						.append("INFORMATION_SCHEMA.TABLES")
						.append("  WHERE TABLE_NAME = '").append(tname.trim())
						.append("' ").append(" OR TABLE_NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();

				break;
			case 91:
				query = new StringBuilder()
						.append("  SELECT  COUNT(*) FROM ")
						.append(" SYSOBJECTS").append("  WHERE NAME = '")
						.append(tname.trim()).append("' ")
						.append(" OR NAME = '")
						.append(tname.toLowerCase().trim()).append("' ")
						.toString();
				break;
			}

			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			if (result.next()) {
				cnt = result.getInt(1);
					}
			
			// Exactly one match is required. A count of 1 reaches the final return true; 0 returns
			// false, and so does 2, as when both the upper-case and lower-case names exist.
			if (cnt != 1)	{
				return false;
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
			} catch (Exception ee) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ee) {
			}
		}
		return true;
	}

	/**
	 * Works like backupRepository but finds the tables instead of using a fixed list. It reads
	 * USER_TABLES for names matching LIKE 'MTX_%', excluding MTX_LOG, then dumps each one to
	 * PATH_REPORTPATH/backup the same way. USER_TABLES is queried directly, with no switch on
	 * DBMS_DBKIND and no isValidTable check.
	 */
	protected void backupRepository2(Connection connection) throws Exception {

		cloger.debug("CMBackupDAO.backupRepository start! ");

		String[] table = null;
		ResultSetMetaData meta = null;

		Statement stmt = null;
		ResultSet result = null;

		String rootdir = null;
		String filePath = null;
		String header = null;
		File file = null;
		String sql = null;

		try {
			/** Retrieve Repository Table Name **/
			sql = "SELECT  TABLE_NAME \tFROM   USER_TABLES  WHERE   TABLE_NAME LIKE 'MTX_%'     AND  TABLE_NAME NOT IN ('MTX_LOG') ";
			cloger.core(new StringBuilder().append("SQL = ").append(sql)
					.toString());
			stmt = connection.createStatement();
			result = stmt.executeQuery(sql);

			int cnt = 0;
			table = new String[100];
			while (result.next()) {
				table[cnt] = result.getString("TABLE_NAME");
				cnt++;
			}

			// The name query is closed before the per-table loop because the loop reuses the stmt
			// and result variables for each table.
			result.close();
			result = null;
			stmt.close();
			stmt = null;

			rootdir = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
					.append(File.separator).append("backup").toString();
			cloger.createDirs(rootdir);

			for (int ii = 0; table.length > ii; ii++) {
				// Array slots after the last name read stay null and are skipped here.
				if (table[ii] == null || "".equals(table[ii])) {
					continue;
				}
				// Retrieve Meta Information
				sql = new StringBuilder().append("SELECT * FROM ")
						.append(table[ii]).toString();
				stmt = connection.createStatement();
				result = stmt.executeQuery(sql);

				cloger.core(new StringBuilder().append("SQL: ").append(sql)
						.toString());

				meta = result.getMetaData();
				header = headerRepository(meta, table[ii]);

				// File Creation...
				filePath = new StringBuilder().append(rootdir).append(
						File.separator).append(table[ii]).toString();
				file = new File(filePath);

				// Write Repository Data
				int tot = dataRepository(header, file, meta, result);
				cloger.debug(new StringBuilder().append(table[ii])
						.append("  Result Count : ").append(tot).toString());

				if (result != null) {
					result.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (meta != null) {
					meta = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ee) {
			}
		}
	}

	protected int dataRepository(String header, File file,
			ResultSetMetaData meta, ResultSet result) throws Exception {

		cloger.debug("CMBackupDAO.dataRepository start! ");

		FileOutputStream fos = null;
		StringBuffer buffer = new StringBuffer();

		StringBuffer sb = null;

		Clob clob = null;
		Reader reader = null;

		String value = null;
		char[] temp = null;

		int jj = 0;
		int length = 0;
		int cnt = 0;

		try {

			// Only when DBMS_DBKIND is 7 are CLOB-like columns read as character streams through a
			// reused 1000-char buffer; the other kinds read them with getString.
			if (XMatrix.DBMS_DBKIND == 7) {
				temp = new char[1000];
				sb = new StringBuffer();
			}

			fos = new FileOutputStream(file);
			// getBytes() uses the platform default charset for the header and the rows alike. The
			// restore side turns the bytes back into text with ByteArrayOutputStream.toString(),
			// which also uses the default charset.
			fos.write(new StringBuilder().append(header).append("end-of-schema")
					.toString().getBytes());

			jj = 0;
			while (result.next()) {
				value = "";
				// Columns are numbered from 1, as JDBC requires, and getColumnCount is read again
				// on each pass.
				for (int ii = 1; meta.getColumnCount() >= ii; ii++) {
					if (ii != 1) {
						value = new StringBuilder().append(value)
								.append("<@t@>").toString();
					}

					// The cases are java.sql.Types codes. The groups differ from those in
					// headerRepository: for example, CHAR and VARCHAR are written the same way
					// here but declared as char and string in the header.
					switch (meta.getColumnType(ii)) {
					case -16: // LONGNVARCHAR
					case -1: // LONGVARCHAR
					case 2005: // CLOB
					case 2011: // NCLOB
						if (XMatrix.DBMS_DBKIND == 7)
						{
							try {
								// sb is cleared for each column because the same buffer serves
								// every CLOB in the table.
								sb.setLength(0);
								clob = result.getClob(ii);
								reader = clob.getCharacterStream();
								if (reader != null) {

									while ((length = reader.read(temp)) > 0) {
										sb.append(temp, 0, length);
									}
									String clobValue = sb.toString();
									// Record and field markers inside the text are escaped so they
									// cannot split the record on restore. Example: a<@r@>b becomes
									// a<@#@r@#@>b, and restoreRepositoryUpdate replaces each @#@
									// with @ to get a<@r@>b back. A null reader is written as
									// <@n@>, like a null getString in the other branch.
									clobValue = clobValue.replace("<@r@>",
											"<@#@r@#@>");
									clobValue = clobValue.replace("<@t@>",
											"<@#@t@#@>");
									value = new StringBuilder().append(value)
											.append(clobValue).toString();
								} else {
									value = new StringBuilder().append(value)
											.append("<@n@>").toString();
								}
							} finally {
								if (reader != null) {
									reader.close();
								}
								if (clob != null) {
									clob = null;
								}
								reader = null;
							}
						} else {
							value = new StringBuilder()
									.append(value)
									.append(
											result.getString(ii) == null ? "<@n@>"
													: result
															.getString(ii)
															.replace("<@r@>",
																	"<@#@r@#@>")
															.replace("<@t@>",
																	"<@#@t@#@>"))
									.toString();
						}
						break;
					case -15: // NCHAR
					case -9: // NVARCHAR
					case -8: // ROWID
					case -7: // BIT
					case 0:
					case 1: // CHAR
					case 12: // VARCHAR
					case 16: // BOOLEAN
					// Character, bit, boolean and OTHER columns are written as their getString
					// text unchanged, with <@n@> for null.
					case 1111: // OTHER
						value = new StringBuilder().append(value).append(
								result.getString(ii) == null ? "<@n@>" : result
										.getString(ii)).toString();
						break;
					case -6: // TINYINT
					case -5: // BIGINT
					case 2: // NUMERIC
					case 3:
					case 4: // INTEGER
					case 5: // SMALLINT
						// Null is tested with getObject, and the value is written as getString
						// text, so integer and NUMERIC columns keep the driver's own text form.
						value = new StringBuilder().append(value).append(
								result.getObject(ii) == null ? "<@n@>" : result
										.getString(ii)).toString();
						break;
					case 6:
					case 7:
					case 8: // DOUBLE
						if (result.getObject(ii) == null) {
							value = new StringBuilder().append(value)
									.append("<@n@>").toString();
							break;
						}
						// For the floating codes, a positive scale writes the Java double text (a
						// value of 12.5 gives 12.5); a scale of 0 or less writes the driver's
						// getString text.
						if (meta.getScale(ii) > 0) {
							value = new StringBuilder().append(value).append(
									result.getDouble(ii)).toString();
							break;
						}
						value = new StringBuilder().append(value)
								.append(result.getString(ii)).toString();
						break;
					case 9:
					case 91:
					case 92:
					case 93:
						// Non-null date and time values are formatted with sdformat. A null value
						// is not written as <@n@>; it is written as the text cloger.getDate
						// returns for the pattern YYYYMMDDHH24MISS.
						if (result.getObject(ii) != null) {
							value = new StringBuilder().append(value)
									.append(
											sdformat.format(result
													.getTimestamp(ii)))
									.toString();
							break;
						} else {
							value = new StringBuilder().append(value).append(
									cloger.getDate("YYYYMMDDHH24MISS"))
									.toString();
						}
						break;
					case 100:
					case 101:
						if (result.getObject(ii) == null) {
							value = new StringBuilder().append(value)
									.append("<@n@>").toString();
							break;
						}
						value = new StringBuilder().append(value)
								.append(result.getDouble(ii)).toString();
						break;
					// Any other type code, the binary types among them, is written as the null
					// marker, so that column's data is not carried into the file.
					default:
						value = new StringBuilder().append(value).append(
								"<@n@>").toString();
						break;
					}
				}

				buffer.append(new StringBuilder().append(value).append("<@r@>")
						.toString());

				// The buffer is written to disk every 2000 rows to limit memory use. Because jj
				// counts from 0, the first write follows the 2001st row and the next the 4001st;
				// the final partial buffer is written after the loop.
				if (jj > 0 && jj % 2000 == 0) {
					fos.write(buffer.toString().getBytes());
					buffer.setLength(0);
				}

				cnt++;
				jj++;
			}

			if (buffer.length() > 0) {
				fos.write(buffer.toString().getBytes());
				buffer.setLength(0);
			}
			cloger.debug(new StringBuilder().append("ResultSet Count = ")
					.append(jj).toString());

			// cnt and jj advance together, so the returned count equals the one logged just above.
			return cnt;

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			// The file is closed in finally on both success and failure; if an exception is
			// rethrown, a partly written file is left in place.
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null;
			} catch (Exception ee) {
			}
			try {
				if (buffer != null) {
					buffer = null;
				}
			} catch (Exception ee) {
			}
		}
	}

	protected String headerRepository(ResultSetMetaData meta, String tablename)
			throws Exception {

		cloger.debug("CMBackupDAO.headerRepository start! ");

		String header = null;
		String value = null;
		String type = null;

		try {
			header = new StringBuilder().append("INSERT INTO ")
					.append(tablename).append(" (").toString();

			value = ") VALUES (";
			type = "";

			for (int ii = 1; meta.getColumnCount() >= ii; ii++) {
				if (ii == 1) {
					header = new StringBuilder().append(header).append(
							meta.getColumnLabel(ii)).toString();
					value = new StringBuilder().append(value).append("?")
							.toString();
				} else {
					header = new StringBuilder().append(header).append(",")
							.append(meta.getColumnLabel(ii)).toString();
					value = new StringBuilder().append(value).append(",?")
							.toString();
				}
				switch (meta.getColumnType(ii)) {
				case -16: // LONGNVARCHAR
				case -1: // LONGVARCHAR
				case 2005: // CLOB
				case 2011: // NCLOB
					if (ii == 1) {
						type = new StringBuilder().append(type).append("clob")
								.toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>clob").toString();
					break;
				case -15: // NCHAR
				case 1:// CHAR
					if (ii == 1) {
						type = new StringBuilder().append(type).append("char")
								.toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>char").toString();
					break;
				case -9: // NVARCHAR
				case -8: // ROWID
				case -7: // BIT
				case 0:
				case 12: // VARCHAR
				case 16: // BOOLEAN
				case 1111: // OTHER
					if (ii == 1) {
						type = new StringBuilder().append(type).append(
								"string").toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>string").toString();
					break;
				// All listed integer, decimal and floating codes share the type word int.
				case -6: // TINYINT
				case -5: // BIGINT
				case 2: // NUMERIC
				case 3:
				case 4: // INTEGER
				case 5: // SMALLINT
				case 6:
				case 7:
				case 8: // DOUBLE
					if (ii == 1) {
						type = new StringBuilder().append(type).append("int")
								.toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>int").toString();
					break;
				case 9:
				case 91:
				case 92:
				case 93:
					if (ii == 1) {
						type = new StringBuilder().append(type).append(
								"timestamp").toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>timestamp").toString();
					break;
				// Any unlisted code, the binary types among them, is declared blob. dataRepository
				// writes <@n@> for these columns, so after restore strips the marker their value
				// field is empty.
				default:
					if (ii == 1) {
						type = new StringBuilder().append(type).append("blob")
								.toString();
					} else
						type = new StringBuilder().append(type).append(
								"<@t@>blob").toString();
					break;
				}
			}

			return new StringBuilder().append(header).append(value).append(")")
					.append("<@r@>").append(type).toString();

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		}
	}

	/**
	 * Adds the report tree under sourcepath to output recursively, naming each entry by its path
	 * relative to rootdir, so sourcepath must lie inside rootdir. The option value is passed
	 * unchanged into the recursive calls. The caller owns output: this method opens and closes
	 * entries but never finishes or closes the stream.
	 */
	protected void backupReport(ZipArchiveOutputStream output, String rootdir,
			String sourcepath, String option) throws Exception {

		cloger.debug("CMBackupDAO.backupReport start! ");

		InputStream is = null;

		String subpath = null;
		File file = null;
		File[] files = null;
		File subfile = null;

		int len = 0;
		int total = 0;
		int readlen = 0;

		byte[] arr = null;

		try {

			// With option 2 the listing starts in sourcepath's backup subfolder instead of
			// sourcepath itself. Entry names are still measured from rootdir, so they begin with
			// that subfolder's relative path.
			if (option.equals("2")) {
				file = new File(new StringBuilder().append(sourcepath).append(
						File.separator).append("backup").toString());
			} else {
				file = new File(sourcepath);
			}

			files = file.listFiles();

			for (int ii = 0; files.length > ii; ii++) {
				subfile = files[ii];

				if (subfile.isDirectory()) {

					// Only folders whose name contains FLD or MYDOCUMENT, or equals one of the
					// listed names, are descended into; all other folders are left out of the
					// archive.
					if (!(subfile.getName().indexOf("FLD") > -1
							|| subfile.getName().indexOf("MYDOCUMENT") > -1
							|| subfile.getName().equals("WEB_IMAGES")
							|| subfile.getName().equals("backup")
							|| subfile.getName().equals("icanvasskin")
							|| subfile.getName().equals("Localization") 
							|| subfile.getName().equals("SYSTEM_TEMPLATE")
							|| subfile.getName().equals("iPortal") )) {
						continue;
					}

					// Example: with rootdir /r and folder /r/A_FLD the entry name is A_FLD/. The
					// trailing slash is what makes ZipArchiveEntry treat it as a directory entry.
					subpath = new StringBuilder().append(
							subfile.getAbsoluteFile().getPath().substring(
									rootdir.length() + 1)).append("/")
							.toString();

				} else {
					// Files are kept only if the name contains a dot or MTX_. This admits ordinary
					// files with extensions as well as the extension-less table dumps written by
					// dataRepository.
					if (!(subfile.getName().indexOf(".") >=0 || subfile.getName()
							.indexOf("MTX_") >= 0)) {
						continue;
					}

					subpath = subfile.getAbsoluteFile().getPath().substring(
							rootdir.length() + 1);
				}

				// Create ZipArchiveEntry
				ZipArchiveEntry entry = new ZipArchiveEntry(subpath);

				// Create Header
				output.putArchiveEntry(entry);

				// The directory entry is written and closed before recursing, so each folder
				// appears in the archive ahead of its contents. restoreReport relies on this order
				// to create a folder before writing files into it.
				if (!subfile.isDirectory()) {

					try {
						is = new FileInputStream(subfile);
					} catch (Exception e) {
						// A file that cannot be opened still gets an empty, properly closed entry,
						// which keeps the archive well formed; the loop then goes on with the next
						// file.
						output.closeArchiveEntry();
						cloger.error(new StringBuilder().append(
								"File  [").append(subfile).append(
								"]  Read Error : ").append(e.getMessage())
								.toString());
						continue;
					}

					// The copy buffer is the file size capped at 500 KB. A 1,200,000-byte file
					// gets a 512,000-byte buffer and three reads. An empty file gets a zero-length
					// buffer, so read returns 0 at once and the entry stays empty.
					total = (int) subfile.length();
					readlen = total > 500 * 1024 ? 500 * 1024 : total;
					arr = new byte[readlen];

					while ((len = is.read(arr)) > 0) {
						output.write(arr, 0, len);
					}

					output.closeArchiveEntry();

					if (is != null) {
						is.close();
					}
					is = null;
				} else {
					output.closeArchiveEntry();
					backupReport(output, rootdir, subfile.getAbsolutePath(),
							option);
				}
			}

			// Initialization...
			try {
				if (subfile != null) {
					subfile = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
			for (int ii = 0; files.length > ii; ii++) {
				files[ii] = null;
			}

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ee) {
			}
			try {
				if (subfile != null) {
					subfile = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Records a backup file in MTX_CM_BACKUP. If an undeleted row already has this FILE_NAME, that
	 * row's description, date, owner and IP are overwritten. Otherwise a new row is inserted with
	 * DEL_FLAG N and MODULE_TYPE type, so one file name keeps a single active entry. The method
	 * returns "complete" and rethrows any failure.
	 */
	protected String setBackupHistory(String fileName, String param,
			String type, Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.setBackupHistory start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String[] arr = null;

		String userID = null;
		String userIP = null;
		String desc = null;

		String query = null;

		int seq = 1;
		int cnt = 0;

		try {

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// param must hold at least three |-separated parts: user ID, user IP and description.
			// The description passes through Util.ifnull with an empty default.
			arr = param.split("\\|");
			userID = arr[0];
			userIP = arr[1];
			desc = Util.ifnull(arr[2], "");

			// The next SEQ is MAX(SEQ)+1; for example, a largest SEQ of 41 gives 42. On an empty
			// table MAX is NULL, getInt returns 0, and the check below turns that into 1.
			query = "SELECT MAX(SEQ)+1  FROM MTX_CM_BACKUP  ";
			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			pstmt = connect.prepareStatement(query);
			result = pstmt.executeQuery();

			if (result.next()) {
				seq = result.getInt(1);
					}

			if (seq == 0) {
				seq = 1;
			}

			result.close();
			pstmt.close();

			query = "SELECT SEQ  FROM MTX_CM_BACKUP WHERE DEL_FLAG = 'N' AND FILE_NAME = ?  ";
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, fileName);
			result = pstmt.executeQuery();

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			cloger.core(new StringBuilder().append("PARAM = ").append(fileName)
					.toString());

			// cnt holds the SEQ of the matching active row, not a count; it becomes the WHERE key
			// of the UPDATE below.
			if (result.next()) {
				cnt = result.getInt(1);
			}

			result.close();
			pstmt.close();

			if (cnt > 0) {
				query = " UPDATE MTX_CM_BACKUP "
						+ " SET "
						+ "        BACKUP_DESC = ?       , CREATE_DATE = ?"
						+ "       , OWNER_CODE = ?       , USER_IP = ? "
						+ " WHERE SEQ = ? ";
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, desc);
				pstmt.setTimestamp(2, times);
				pstmt.setString(3, userID);
				pstmt.setString(4, userIP);
				pstmt.setInt(5, cnt);
			} else {
				query = " INSERT INTO MTX_CM_BACKUP (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE ) VALUES (?,?,?,?,?,?,?,?)";
				pstmt = connect.prepareStatement(query);
				pstmt.setInt(1, seq);
				pstmt.setString(2, desc);
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, userID);
				pstmt.setString(5, fileName);
				pstmt.setString(6, userIP);
				pstmt.setString(7, "N");
				pstmt.setString(8, type);
			}

			// The per-field debug lines are written only when XMatrix.DEBUG is above 2.
			if (XMatrix.DEBUG > 2) {
				cloger.debug(new StringBuilder().append("seq = ").append(seq)
						.toString());
				cloger.debug(new StringBuilder().append("date = ").append(times)
						.toString());
				cloger.debug(new StringBuilder().append("reason = ").append(
						desc).toString());
				cloger.debug(new StringBuilder().append("userID = ").append(
						userID).toString());
				cloger.debug(new StringBuilder().append("userIP = ").append(
						userIP).toString());
				cloger.debug(new StringBuilder().append(" fileName = ").append(
						fileName).toString());
				cloger.debug(new StringBuilder()
						.append("MODULE_TYPE = ").append(type).toString());
			}

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());

			pstmt.executeUpdate();

			pstmt.close();

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			cloger.error(new StringBuilder().append(
					"CMBackupDAO setBackupHistory Error : ").append(
					ErrorMessage).toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return "complete";
	}

	/**
	 * Returns one page of active backups whose module type is B, U, I, R or BU. Each row is a
	 * string RN|SEQ|CREATE_DATE|OWNER|FILE_NAME|BACKUP_DESC|TYPE, with every null replaced through
	 * Util.ifnull. pageParam is page|size; param is only logged.
	 */
	protected Vector<String> getBackupList(String param, String pageParam,
			Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.getBackupList start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		Vector<String> vector = null;

		String query = null;

		String row = null;
		String desc = null;
		String seq = null;

		String backup_name = null;
		String owner = null;
		String create_date = null;
		String type = null;

		String temp = null;

		String[] args = null;

		int cnt;

		try {
			args = pageParam.split("\\|");

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());

			cloger
					.core(new StringBuilder().append("args = ")
							.append(args[0]).append(",").append(args[1])
							.toString());

			// Page numbers start at 1. Example: pageParam 3|10 gives start 21 and end 30, and RN
			// BETWEEN matches both ends. A size of 0 or less leaves out the range clause and
			// returns every row.
			int begin = Integer.parseInt(args[0]);
			int size = Integer.parseInt(args[1]);

			int start = (begin - 1) * size + 1;
			int end = (begin) * size;

			cnt = 0;

			vector = new Vector<String>();

			// How rows are numbered depends on XMatrix.DBMS_DBKIND. Every variant names the number
			// RN, so the loop below reads it the same way.
			switch (XMatrix.DBMS_DBKIND) {
			case 1:
			case 4:
			case 8:
			case 42:
			case 43:
				// ROWNUM is assigned one level above the ORDER BY, so the numbers follow the
				// sorted order. The filter sits one level further out because a BETWEEN on ROWNUM
				// in the same level matches no row beyond the first.
				query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.* FROM (   SELECT       SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')   ORDER BY CREATE_DATE DESC   ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 2:
				// This variant numbers the rows into the temporary table #Temp with IDENTITY,
				// selects the page from it and drops it, all in one statement string sent through
				// a single prepareStatement.
				query = "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.*  INTO #Temp  FROM (   SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')   ) TMP   SELECT * FROM  #Temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				query += "  DROP TABLE #Temp ";
				break;
			case 9:
				// Here the owner and module names come from inner joins, so a backup whose owner
				// or module type has no matching MTX_USER or MTX_CM_MODULE row is left out. The
				// subquery variants instead return a NULL name for such a backup.
				query = "SELECT NUMBER(*) AS RN, TMP.*  INTO #temp FROM ( SELECT     A.SEQ     , A.CREATE_DATE    , B.USER_NAME AS OWNER    , A.USER_IP     , A.FILE_NAME     , A.BACKUP_DESC      , C.MODULE_NAME AS TYPE    FROM   MTX_CM_BACKUP A     JOIN MTX_USER B ON  A.OWNER_CODE = B.USER_CODE      JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE    WHERE DEL_FLAG = 'N'       AND A.MODULE_TYPE IN ('B','U','I','R','BU')     ORDER BY A.CREATE_DATE DESC   ) TMP   SELECT * FROM #temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
				}
				query += " DROP TABLE #temp ";
				break;
			case 11:
				query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.* FROM (   SELECT       SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')   ORDER BY CREATE_DATE DESC   ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 14:
			case 15:
				// @RN is a session variable, set to 0 by the joined derived table R and
				// incremented once per row in the order given by the inner ORDER BY.
				query = "SELECT  TMP.* FROM ( SELECT @RN:=@RN+1 AS RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')   ORDER BY CREATE_DATE DESC  ) AA ) TMP , (SELECT @RN:=0) AS R ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 21:
			case 23:
				// ROW_NUMBER() OVER (ORDER BY CREATE_DATE DESC) provides both the numbering and
				// the newest-first order.
				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY CREATE_DATE DESC) RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')  ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 31:
			case 34:
				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY CREATE_DATE DESC) AS RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) AS TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('B','U','I','R','BU')  ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 91:
				query = "SELECT RN = identity(8)     , A.SEQ     , A.CREATE_DATE     , B.USER_NAME AS OWNER     , A.USER_IP     , A.FILE_NAME     , A.BACKUP_DESC     , C.MODULE_NAME AS TYPE   into #temp      FROM   MTX_CM_BACKUP A     JOIN MTX_USER B ON  A.OWNER_CODE = B.USER_CODE      JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE    WHERE DEL_FLAG = 'N'       AND A.MODULE_TYPE IN ('B','U','I','R','BU')     ORDER BY A.CREATE_DATE DESC      SELECT * FROM #temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			}

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			cloger.core(new StringBuilder().append("PARAM").append(param)
					.toString());
			cloger.core(new StringBuilder().append("args = ").append(start)
					.append(",").append(end).toString());

			pstmt = connect.prepareStatement(query);
			// Parameters are bound only when the range clause was appended, which keeps the number
			// of placeholders and bindings in step.
			if (size > 0) {
				pstmt.setInt(1, start);
				pstmt.setInt(2, end);
			}

			result = pstmt.executeQuery();

			cnt = 0;

			while (result.next()) {

				row = Util.ifnull(result.getString("RN"));
				seq = Util.ifnull(result.getString("SEQ"));
				create_date = Util.ifnull(result.getString("CREATE_DATE"));
				owner = Util.ifnull(result.getString("OWNER"));
				backup_name = Util.ifnull(result.getString("FILE_NAME"));
				desc = Util.ifnull(result.getString("BACKUP_DESC"));
				type = Util.ifnull(result.getString("TYPE"));

				temp = new StringBuilder().append(row).append("|").append(seq)
						.append("|").append(create_date).append("|").append(
								owner).append("|").append(backup_name).append(
								"|").append(desc).append("|").append(type)
						.toString();

				vector.add(temp);

				cnt++;
			}

			cloger.debug(new StringBuilder().append("Result Count = ").append(
					cnt).toString());

			result.close();
			pstmt.close();

		} catch (Exception error) {
			// On failure the partial list is cleared before the error is rethrown, so no caller
			// receives half a page.
			vector.clear();
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.getBackupList Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return vector;
	}

	/**
	 * Counts active backups of the same module types as getBackupList, giving the total for its
	 * paging; value is only logged.
	 */
	protected int getBackupCnt(String value, Connection connect)
			throws Exception {

		cloger.debug("CMBackupDAO.getBackupCnt start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String query = null;
		int cm_cnt = 0;

		try {

			query = "SELECT COUNT(1) AS CM_CNT   FROM   MTX_CM_BACKUP   WHERE DEL_FLAG = 'N'    AND MODULE_TYPE IN ('B','U','I','R','BU') ";

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			cloger.core(new StringBuilder().append("PARAM = ").append(value)
					.toString());

			pstmt = connect.prepareStatement(query);
			result = pstmt.executeQuery();

			if (result.next()) {
				cm_cnt = result.getInt("CM_CNT");
			}

			result.close();
			pstmt.close();

			return cm_cnt;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.getBackupCnt Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Deletes each backup whose SEQ appears in param. For each one it removes the file from
	 * PATH_REPORTPATH/cm/backup, also removes the remote copy when WEB_DOUBLEARCH is 4, and then
	 * marks the row DEL_FLAG Y with the modify date, user and IP. The row is kept, and the list
	 * and count queries stop showing it because they filter on DEL_FLAG N.
	 */
	protected String deleteBackupFile(String param, String usrinfo,
			Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.deleteBackupFile start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String[] args = null;
		String query = null;
		String fileName = null;

		String path = null;
		String filePath = null;
		String[] usrs = null;

		try {

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			args = param.split("\\|");
			// usrinfo is user|ip; its two parts fill MODIFY_USER and MODIFY_IP.
			usrs = usrinfo.split("\\|");

			for (int ii = 0; args.length > ii; ii++) {
				// Empty entries, such as those from a leading or doubled |, are skipped.
				if (!Util.isEmpty(args[ii])) {

					path = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
							.append(File.separator).append("cm").append(
									File.separator).append("backup").toString();

					query = "SELECT FILE_NAME  FROM MTX_CM_BACKUP WHERE  SEQ = ? ";

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							args[ii]).toString());

					pstmt = connect.prepareStatement(query);
					// Util.getFilter converts the SEQ text to an int, with 0 passed as its second
					// argument.
					pstmt.setInt(1, Util.getFilter(args[ii], 0));
					result = pstmt.executeQuery();

					if (result.next()) {
						fileName = result.getString(1);
					}

					result.close();
					pstmt.close();

					filePath = new StringBuilder().append(path).append(
							File.separator).append(fileName).toString();

					///////////////////////
					//파일 Delete
					//////////////////////
					deleteFile(filePath);
					// The local delete is attempted for every SEQ, and deleteFile does nothing
					// when the file is already gone. The remote removal runs only when
					// WEB_DOUBLEARCH is 4.
					if (XMatrix.WEB_DOUBLEARCH == 4) // FTP
					{
						m_Ftp.doSFtpRM(new StringBuilder().append("cm").append(
								File.separator).append("backup").toString(),
								fileName);
					}

					//////////////////////
					// Delete Flag Update
					/////////////////////
					query = "UPDATE  MTX_CM_BACKUP SET DEL_FLAG = 'Y', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? ";

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							times).append(",").append(usrs[0]).append(",")
							.append(usrs[1]).append(",").append(args[ii])
							.toString());

					pstmt = connect.prepareStatement(query);
					pstmt.setTimestamp(1, times);
					pstmt.setString(2, usrs[0]);
					pstmt.setString(3, usrs[1]);
					pstmt.setInt(4, Util.getFilter(args[ii], 0));
					pstmt.executeUpdate();

					if (pstmt != null) {
						pstmt.close();
					}
				}
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.deleteBackupFile Error : ").append(
					ErrorMessage).toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return "complete";
	}

 /**
  * Does the same dump as backupRepository for MTX_IMAGE_FILE alone, written to
  * PATH_REPORTPATH/backup/MTX_IMAGE_FILE. There is no isValidTable check, so if the table is
  * missing the SELECT fails and the exception is rethrown.
  */
 protected void backupRepositoryImg(Connection connection) throws Exception {

		cloger.debug("CMBackupDAO.backupRepositoryImg start! ");

		String[] table = {"MTX_IMAGE_FILE"};
		ResultSetMetaData meta = null;

		Statement stmt = null;
		ResultSet result = null;

		String rootdir = null;
		String filePath = null;
		String header = null;
		File file = null;
		String sql = null;

		try {

			rootdir = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
					.append(File.separator).append("backup").toString();
			cloger.createDirs(rootdir);

			for (int ii = 0; table.length > ii; ii++) {
				// Retrieve Meta Information
				sql = new StringBuilder().append("SELECT * FROM ")
						.append(table[ii]).toString();
				stmt = connection.createStatement();
				result = stmt.executeQuery(sql);

				cloger.core(new StringBuilder().append("SQL: ").append(sql)
						.toString());

				meta = result.getMetaData();
				header = headerRepository(meta, table[ii]);

				// File Creation...
				filePath = new StringBuilder().append(rootdir).append(
						File.separator).append(table[ii]).toString();
				file = new File(filePath);

				// Write Repository Data
				int cnt = dataRepository(header, file, meta, result);
				cloger.debug(new StringBuilder().append(table[ii])
						.append("  Result Count : ").append(cnt).toString());

				if (result != null) {
					result.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (meta != null) {
					meta = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Image counterpart of getBackupList: the same paging and row format, restricted to module
	 * types BM, RM, UM and IM.
	 */
	protected Vector<String> getBackupImgList(String param, String pageParam,
			Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.getBackupImgList start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		Vector<String> vector = null;

		String query = null;

		String row = null;
		String desc = null;
		String seq = null;

		String backup_name = null;
		String owner = null;
		String create_date = null;
		String type = null;

		String temp = null;

		String[] args = null;

		int cnt;

		try {
			args = pageParam.split("\\|");

			int begin = Integer.parseInt(args[0]);
			int size = Integer.parseInt(args[1]);

			int start = (begin - 1) * size + 1;
			int end = (begin) * size;

			cnt = 0;

			vector = new Vector<String>();

			switch (XMatrix.DBMS_DBKIND) {
			case 1:
			case 4:
			case 8:
			case 42:
			case 43:
				query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.* FROM (   SELECT       SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')   ORDER BY CREATE_DATE DESC   ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 2:
				query = "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.*  INTO #Temp  FROM (   SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')   ) TMP   SELECT * FROM  #Temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				query += "  DROP TABLE #Temp ";
				break;
			case 9:
				query = "SELECT NUMBER(*) AS RN, TMP.*  INTO #temp FROM ( SELECT     A.SEQ     , A.CREATE_DATE    , B.USER_NAME AS OWNER    , A.USER_IP     , A.FILE_NAME     , A.BACKUP_DESC      , C.MODULE_NAME AS TYPE    FROM   MTX_CM_BACKUP A     JOIN MTX_USER B ON  A.OWNER_CODE = B.USER_CODE      JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE    WHERE DEL_FLAG = 'N'      AND A.MODULE_TYPE IN ('BM','RM','UM','IM')    ORDER BY A.CREATE_DATE DESC   ) TMP   SELECT * FROM #temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
				}
				query += " DROP TABLE #temp ";
				break;
			case 11:
				query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.* FROM (   SELECT       SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')   ORDER BY CREATE_DATE DESC   ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 14:
			case 15:
				query = "SELECT  TMP.* FROM ( SELECT @RN:=@RN+1 AS RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')   ORDER BY CREATE_DATE DESC  ) AA ) TMP , (SELECT @RN:=0) AS R ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 21:
			case 23:
				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY CREATE_DATE DESC) RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')  ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 31:
			case 34:
				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY CREATE_DATE DESC) AS RN, AA.* FROM (  SELECT        SEQ     , CREATE_DATE     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER     , USER_IP     , FILE_NAME     , BACKUP_DESC     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) AS TYPE    FROM   MTX_CM_BACKUP A   WHERE DEL_FLAG = 'N'     AND MODULE_TYPE IN ('BM','RM','UM','IM')  ) AA ) TMP ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			case 91:
				query = " SELECT RN = identity(8)    , A.SEQ     , A.CREATE_DATE     , B.USER_NAME AS OWNER     , A.USER_IP     , A.FILE_NAME     , A.BACKUP_DESC     , C.MODULE_NAME AS TYPE     INTO #temp    FROM   MTX_CM_BACKUP A     JOIN MTX_USER B ON  A.OWNER_CODE = B.USER_CODE      JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE    WHERE DEL_FLAG = 'N'      AND A.MODULE_TYPE IN ('BM','RM','UM','IM')    ORDER BY A.CREATE_DATE DESC      SELECT * FROM #temp ";
				if (size > 0) {
					query += " WHERE RN BETWEEN ? AND ? ";
					}
				break;
			}

			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			cloger.core(new StringBuilder().append("PARAM").append(param)
					.toString());
			cloger.core(new StringBuilder().append("args = ").append(start)
					.append(",").append(end).toString());

			pstmt = connect.prepareStatement(query);
			if (size > 0) {
				pstmt.setInt(1, start);
				pstmt.setInt(2, end);
			}

			result = pstmt.executeQuery();

			cnt = 0;

			while (result.next()) {

				row = Util.ifnull(result.getString("RN"));
				seq = Util.ifnull(result.getString("SEQ"));
				create_date = Util.ifnull(result.getString("CREATE_DATE"));
				// Rows with no owner name, which the subquery variants return for an unknown
				// OWNER_CODE, are shown as Ext. system.
				owner = Util.ifnull(result.getString("OWNER"),"Ext. system");
				backup_name = Util.ifnull(result.getString("FILE_NAME"));
				desc = Util.ifnull(result.getString("BACKUP_DESC"));
				type = Util.ifnull(result.getString("TYPE"));

				temp = new StringBuilder().append(row).append("|").append(seq)
						.append("|").append(create_date).append("|").append(
								owner).append("|").append(backup_name).append(
								"|").append(desc).append("|").append(type)
						.toString();

				vector.add(temp);

				cnt++;
			}

			cloger.debug(new StringBuilder().append("Result Count = ").append(
					cnt).toString());

			result.close();
			pstmt.close();

		} catch (Exception error) {
			vector.clear();
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.getBackupImgList Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return vector;
	}

/**
 * Counts active image backups (BM, RM, UM, IM), giving the total for getBackupImgList paging;
 * value is only logged.
 */
protected int getBackupImgCnt(String value, Connection connect)
	throws Exception {
	cloger.debug("CMBackupDAO.getBackupCnt start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	String query = null;
	int cm_cnt = 0;

	try{
		query = "SELECT COUNT(1) AS CM_CNT   FROM   MTX_CM_BACKUP   WHERE DEL_FLAG = 'N'    AND MODULE_TYPE IN ('BM','RM','UM','IM') ";
		cloger.core(new StringBuilder().append("SQL = ").append(query)
				.toString());
		cloger.core(new StringBuilder().append("PARAM = ").append(value)
				.toString());
		pstmt = connect.prepareStatement(query);
		result = pstmt.executeQuery();
		if (result.next()) {
			cm_cnt = result.getInt("CM_CNT");
		}
		result.close();
		pstmt.close();
		return cm_cnt;
	} catch (Exception error) {
		ErrorMessage = error.getMessage();
		cloger.error(new StringBuilder().append(
		"CMBackupDAO.ggetBackupImgCnt Error : ").append(ErrorMessage)
		.toString());
		throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
		}
		try {
			if (pstmt != null) {
		pstmt.close();
			}
				pstmt = null;
			} catch (Exception ee) {
		}
	}
}


	/**
	 * Returns chkDUP when an active MTX_CM_BACKUP row already has this FILE_NAME and chkOK
	 * otherwise. Rows marked DEL_FLAG Y do not block reuse of the name.
	 */
	protected String chkUploadFile(String fileName, Connection connect)
			throws Exception {

		cloger.debug("CMBackupDAO.chkUploadFile start! ");

		String value = null;

		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		int seq = 0;
		try {
			query = "SELECT COUNT(1)  FROM MTX_CM_BACKUP WHERE DEL_FLAG = 'N' AND FILE_NAME = ? ";

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, fileName);
			cloger.core(new StringBuilder().append("SQL = ").append(query)
					.toString());
			result = pstmt.executeQuery();

			if (result.next()) {
				seq = result.getInt(1);
			}

			if (seq > 0) {
				value = "chkDUP";
			} else {
				value = "chkOK";
			}

			result.close();
			pstmt.close();

			return value;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.chkUploadFile Error : ").append(ErrorMessage)
					.toString());
			throw error;

		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Records an uploaded archive through setBackupHistory with module type BU, which
	 * getBackupList includes. params uses the same userID|userIP|description layout.
	 */
	protected String setUploadList(String fileName, String params,
			Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.setUploadList start! ");

		String type = "BU";

		try {
			return setBackupHistory(fileName, params, type, connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.setUploadLisst Error : ").append(ErrorMessage)
					.toString());
			throw error;
		}
	}

	protected String restore(String param, String auth, String usrinfo,
			Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.restore start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String[] args = null;
		String query = null;
		String fileName = null;

		String rootPath = null; 
		String filePath = null;
		String[] usrs = null;

		try {
			
			// With auto-commit off, the DELETEs and inserts made in restoreRepositoryUpdate belong
			// to the single transaction committed below.
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			args = param.split("\\|");
			usrs = usrinfo.split("\\|");

			// get backup Path
			rootPath = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
					.append(File.separator).append("cm").append(
							File.separator).append("backup").toString();
			cloger.createDirs(rootPath);
			cloger.debug(new StringBuilder().append(
					"PATH BackupPath = ").append(
					rootPath).toString());

			// Each SEQ goes through the same steps. The loop stops at the first failure, and the
			// rollback below also undoes the database work of every earlier SEQ.
			for (int ii = 0; args.length > ii; ii++) {
				if (!Util.isEmpty(args[ii])) {
					// 파일이름 가져오기
					query = "SELECT FILE_NAME  FROM MTX_CM_BACKUP WHERE  SEQ = ? ";

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							args[ii]).toString());

					pstmt = connect.prepareStatement(query);
					pstmt.setInt(1, Util.getFilter(args[ii], 0));
					result = pstmt.executeQuery();

					if (result.next()) {
						fileName = result.getString(1);
					}

					result.close();
					pstmt.close();

					// Backup File Path
					filePath = new StringBuilder().append(rootPath).append(
							File.separator).append(fileName).toString();

					////////////////////////
					// Restore Table
					/////////////////////////
					restoreRepository(auth, connect);
					/////////////////////////
					// Restore Report Path 
					/////////////////////////
					restoreReport("utf-8", filePath);

					//////////////////////
					// Restore Flag Update
					/////////////////////
					query = "UPDATE  MTX_CM_BACKUP SET MODULE_TYPE = 'I', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? ";

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							args[ii]).toString());

					pstmt = connect.prepareStatement(query);
					pstmt.setTimestamp(1, times);
					pstmt.setString(2, usrs[0]);
					pstmt.setString(3, usrs[1]);
					pstmt.setInt(4, Util.getFilter(args[ii], 0));
					pstmt.executeUpdate();

					pstmt.close();
				}
			}

			// The commit is made once, after all SEQs are processed.
			connect.commit();

		} catch (Exception error) {
			// Errors from the rollback are ignored so that the original exception is the one
			// rethrown.
			try {
				connect.rollback();
			} catch (Exception ee) {
			}
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.restore Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return "complete";
	}

	/**
	 * Unpacks the zip at sourcepath into XMatrix.PATH_REPORTPATH. Entries that resolve outside the
	 * report path are logged and skipped. Directory entries are created and their names collected;
	 * file entries are created or overwritten with the entry data. When WEB_DOUBLEARCH is 4 the
	 * |-joined folder list is passed to doSFtpFolder, and a false result is only logged.
	 */
	protected void restoreReport(String charset, String sourcepath)
			throws Exception {

		cloger.debug("CMBackupDAO.restoreReport start! ");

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

			// The false argument turns off the zip Unicode extra fields, so entry names are
			// decoded with charset alone; restore passes utf-8.
			input = new ZipArchiveInputStream(is, charset, false);

			while ((entry = input.getNextZipEntry()) != null) {
				name = entry.getName();
				files = new File(XMatrix.PATH_REPORTPATH, name);
				// isInsideDir compares canonical paths, so a name such as ../x, which would land
				// in the report path's parent, fails the check and is skipped.
				if (!isInsideDir(new File(XMatrix.PATH_REPORTPATH, ""), files)) {
					cloger.error(new StringBuilder().append(
							"Entry outside report path skipped : ").append(name)
							.toString());
					files = null;
					continue;
				}

				if (!entry.isDirectory()) {
					// The parent folder must already exist for createNewFile. Archives made by
					// backupReport list each folder before its files, and the directory branch
					// below creates it. An existing file is truncated by the FileOutputStream.
					files.createNewFile();
					fos = new FileOutputStream(files);
					array = new byte[500 * 1024]; // 500K

					// read returns -1 at the end of the current entry, so each pass copies exactly
					// one entry.
					while ((len = input.read(array)) >= 0) {
						fos.write(array, 0, len);
					}

				} else {
					files.mkdirs();
					// Example: entries A_FLD/ and then A_FLD/sub/ give the folder list
					// A_FLD/|A_FLD/sub/.
					if (folders != null && !"".equals(folders)) {
						folders += "|" + name;
					} else {
						folders = new StringBuilder().append(name).toString();
					}
				}

				// The output file is closed after every entry so that open handles do not pile up
				// over a large archive.
				try {
					if (fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception ee) {
				}
				try {
					if (array != null) {
						array = null;
					}
				} catch (Exception ee) {
				}
				try {
					if (files != null) {
						files = null;
					}
				} catch (Exception ee) {
				}
			}

			if (XMatrix.WEB_DOUBLEARCH == 4) {
				// folder info
				if (!m_Ftp.doSFtpFolder(XMatrix.PATH_REPORTPATH, folders)) {
					cloger.error(m_Message.getMessage("ERR02028"));
				}
			}

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception ee) {
			}
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ee) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Loads every table file in PATH_REPORTPATH/backup through restoreRepositoryUpdate, using the
	 * file name as the table name. param is auth|dbc: an auth of 0 skips MTX_AUTHORITY, and a dbc
	 * of 0 skips MTX_DBMS and MTX_SERVER. MTX_OPTION, MTX_FTP and MTX_DOUBLEARCH are always
	 * skipped. The folder's contents are deleted in finally whether or not loading succeeded,
	 * skipped files included.
	 */
	protected void restoreRepository(String param, Connection connection)
			throws Exception {

		cloger.debug("CMBackupDAO.restoreRepository start! ");

		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		File[] files = null;
		byte[] bytes = null;

		int readlen = 0;
		int total = 0;
		String tname = null;

		String[] tmp = null;

		String auth = null;
		String dbc = null;

		String path = null;

		try {
			tmp = param.split("\\|");
			auth = tmp[0];
			dbc = tmp[1];

			path = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(
					File.separator).append("backup").toString();
			baos = new ByteArrayOutputStream();
			files = new File(path).listFiles();

			for (int ii = 0; files.length > ii; ii++) {

				tname = files[ii].getName();

				if (tname.equals("MTX_OPTION")
						|| tname.equals("MTX_FTP")
						|| tname.equals("MTX_DOUBLEARCH")
						|| (auth.equals("0") && tname
								.equals("MTX_AUTHORITY"))
						|| (dbc.equals("0") && (tname.equals("MTX_DBMS") || tname
								.equals("MTX_SERVER")))) {
					continue;
				}

				fis = new FileInputStream(files[ii]);
				// The file is read into one array sized to its length and copied into baos, which
				// restoreRepositoryUpdate turns back into text. baos is reset after each table so
				// that two files are never mixed.
				total = (int) files[ii].length();
				bytes = new byte[total];

				readlen = fis.read(bytes);

				baos.write(bytes, 0, readlen);

				if (total != readlen) {
					readlen = fis.read(bytes);
					baos.write(bytes, 0, readlen);
				}

				restoreRepositoryUpdate(connection, baos, tname);

				// Initialization...
				try {
					if (fis != null) {
						fis.close();
					}
					fis = null;
				} catch (Exception ee) {
				}
				try {
					if (bytes != null) {
						bytes = null;
					}
				} catch (Exception ee) {
				}
				if (baos.size() > 0) {
					baos.reset();
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			// deletePath also runs after a failure, so the same extracted files are no longer
			// there for a second attempt.
			try {
				deletePath(path);
			} catch (Exception ee) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ee) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
				baos = null;
			} catch (Exception ee) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (bytes != null) {
					bytes = null;
				}
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Parses one table file held in baos and replaces the table's rows with its data. The text
	 * before end-of-schema supplies the INSERT template and the type words. If no data follows,
	 * the table is left untouched and 1 is returned; otherwise every row is deleted, each record
	 * is bound by its type words and batched, and the number of records added is returned.
	 */
	public int restoreRepositoryUpdate(Connection connection,
			ByteArrayOutputStream baos, String tname) throws Exception {

		cloger.debug("CMBackupDAO.restoreRepositoryUpdate start! ");

		PreparedStatement pstmt = null;
		StringReader sr = null;
		ByteArrayInputStream bais = null;

		String heads[] = null;
		String param[] = null;
		String type[] = null;
		String[] rows = null;
		String[] cols = null;

		int updatecount = 0;

		String trunc = null;
		try {

			cloger.debug(new StringBuilder().append(
					"restoreRepositoryUpdate: Starting ... table name : ")
					.append(tname).toString());

			// split yields the schema part at index 0 and the data at index 1. A table dumped with
			// no rows ends in end-of-schema; split drops the trailing empty string, so param has
			// length 1 and the table is not emptied.
			param = baos.toString().trim().split("end-of-schema");

			cloger.debug(new StringBuilder().append(
					"restoreRepositoryUpdate: SQL = ").append(param[0])
					.toString());
			// heads[0] is the INSERT text and heads[1] the type words; for example, int<@t@>string
			// gives type {int, string}.
			heads = param[0].trim().split("<@r@>");
			type = heads[1].trim().split("<@t@>");
			cloger.debug(new StringBuilder().append("Type Length = ").append(
					type.length).toString());

			if (param.length != 1 && !Util.isEmpty(param[1])) {
				// The table is emptied with DELETE. On a connection with auto-commit off, as
				// restore sets it up, that removal is committed or rolled back together with the
				// inserts.
				trunc = new StringBuilder().append("DELETE FROM ").append(tname)
						.toString();
				pstmt = connection.prepareStatement(trunc);
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = null;

				rows = param[1].split("<@r@>");

				// Generate Preparedstatement...
				pstmt = connection.prepareStatement(heads[0]);
				pstmt.setFetchSize(1000);
				boolean existsLob = false;
				String tmpStr = null;
				for (int ii = 0; rows.length > ii; ii++) {
					cloger.debug(new StringBuilder().append("rows[").append(ii)
							.append("] = ").append(rows[ii]).toString());
					if (rows == null || Util.isEmpty(rows[ii])) {
						continue;
					}
					
					// A <@t@> and a | are appended before splitting because String.split drops
					// trailing empty strings. The | keeps trailing empty columns in place, and the
					// loop below stops one short of it. Example: 5<@t@><@n@> becomes 5<@t@><@t@>|
					// once <@n@> is removed, splits into 5, an empty string and |, and binds 5 and
					// the empty second column. Null and empty text therefore end up the same here.
					tmpStr = new StringBuilder().append(rows[ii]).append(
							"<@t@>").append("|").toString();
					cols = (tmpStr).replaceAll("<@n@>", "").split(
							"<@t@>");

					if (cols != null) {
						cloger.debug(new StringBuilder().append(
								"COLS Length = ").append(cols.length).toString());

						for (int jj = 0; (cols.length - 1) > jj; jj++) {

							// type[jj] chooses the setter. The list also accepts words such as
							// varchar, long, double and date that headerRepository does not
							// produce, and a word matching none of them leaves that parameter
							// unbound.
							if ("string".equals(type[jj])
									|| "varchar".equals(type[jj])
									|| "nvarchar".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt
											.setNull(jj + 1,
													java.sql.Types.VARCHAR);
								} else {
									pstmt.setString(jj + 1, cols[jj]);
								}
							} else if ("char".equals(type[jj])
									|| "nchar".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.CHAR);
								} else {
									pstmt.setString(jj + 1, cols[jj]);
								}
							} else if ("int".equals(type[jj])
									|| "bit".equals(type[jj])
									|| "integer".equals(type[jj])
									|| "smallint".equals(type[jj])
									|| "tinyint".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt
											.setNull(jj + 1,
													java.sql.Types.INTEGER);
								} else {
									pstmt.setInt(jj + 1, Integer
											.parseInt(cols[jj]));
								}
							} else if ("null".equals(type[jj])) {
								pstmt.setNull(jj + 1, java.sql.Types.NULL);
							} else if ("long".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.INTEGER);
								} else {
									pstmt.setLong(jj + 1, Long.valueOf(cols[jj]));
								}								

							} else if ("float".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.FLOAT);
								} else {
									pstmt.setFloat(jj + 1, Float.valueOf(cols[jj]));
								}								

							} else if ("double".equals(type[jj])
									|| "real".equals(type[jj])
									|| "decimal".equals(type[jj])
									|| "numeric".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.INTEGER);
								} else {
									pstmt.setDouble(jj + 1, Double.valueOf(cols[jj]));
								}								
							} else if ("clob".equals(type[jj])
									|| "nclob".equals(type[jj])) {
								existsLob = true;
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.CLOB);
								} else {
									// Undoes the escaping done in dataRepository: <@#@r@#@>
									// becomes <@r@> and <@#@t@#@> becomes <@t@>.
									cols[jj] = cols[jj].replace("@#@", "@");
									// When XMatrix.DBMS_CLOBCUT is set, the text is passed to
									// Util.getCutString with 32000 before binding.
									if (XMatrix.DBMS_CLOBCUT) {
										cols[jj] = Util.getCutString(cols[jj],
												32000);
									}
									sr = new StringReader(cols[jj]);
									pstmt.setCharacterStream(jj + 1, sr, cols[jj]
											.length());
								}
							} else if ("date".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.DATE);
								} else {
									pstmt.setDate(jj + 1, Util.sqlDate(cols[jj]));
								}
							} else if ("timestamp".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.TIMESTAMP);
								} else {
									pstmt.setTimestamp(jj + 1, Util.sqlTimestamp(cols[jj]));
								}
							} else if ("time".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.TIME);
								} else {
									pstmt.setTime(jj + 1, Util.sqlTime(cols[jj]));
								}
							} else if ("boolean".equals(type[jj])) {
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.BOOLEAN);
								} else {
									pstmt.setBoolean(jj + 1, Boolean.valueOf(cols[jj]));
								}
							} else if ("blob".equals(type[jj])) {
								existsLob = true;
								if (Util.isEmptynull(cols[jj])) {
									pstmt.setNull(jj + 1, java.sql.Types.BLOB);
								} else {
									// BLOB text is bound as its default-charset bytes, with the
									// string's character length given as the stream length.
									bais = new ByteArrayInputStream(cols[jj].getBytes());
									pstmt.setBinaryStream(jj + 1, bais, cols[jj].length());
								}
							}
						}

						pstmt.addBatch();
						// A row that contains a LOB is executed at once, so its reader or byte
						// stream is consumed before the closes below; rows without LOBs accumulate
						// in the batch. Example: for rows text, clob, text, the first two run
						// together at the clob row and the last runs at the final executeBatch.
						if (existsLob) {
							pstmt.executeBatch();
							existsLob = false;
						}
						
						try {
							if (sr != null) {
								sr.close();
							}
						} catch (Exception ee) {
						}
						try {
							if (bais != null) {
								bais.close();
							}
						} catch (Exception ee) {
						}
						updatecount++;
					}
				}
				// If the last row had a LOB, the batch was already executed; otherwise the pending
				// rows run here.
				if (!existsLob) {
					pstmt.executeBatch();
				}

				cloger.debug(new StringBuilder().append("restoreRepositoryUpdate Ending ...: ").append(tname)
						.append("  Rows Size = ").append(updatecount)
						.toString());
				return updatecount;
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.setUploadLisst Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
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

			} catch (Exception ee) {
			}
		}

		return 1;
	}

	/**
	 * Image variant of backupReport. At this level it keeps only the backup and WEB_IMAGES folders
	 * and files whose name contains a dot, and names entries relative to rootdir in the same way.
	 * Each kept folder is passed to backupReport, so deeper levels follow backupReport's filters.
	 * Unlike backupReport, a file that cannot be opened here aborts the whole call.
	 */
	protected void backupImages(ZipArchiveOutputStream output, String rootdir,
			String sourcepath, String option) throws Exception {

		cloger.debug("CMBackupDAO.backupImages start! ");

		InputStream is = null;

		String subpath = null;
		File file = null;
		File[] files = null;
		File subfile = null;

		int len = 0;
		int total = 0;
		int readlen = 0;

		byte[] arr = null;

		try {
			cloger.debug(new StringBuilder().append("backupReport: root dir = ")
					.append(rootdir).append(", source path = ").append(
							sourcepath).append(", option = ").append(option)
					.toString());

			if (option.equals("2")) {
				file = new File(new StringBuilder().append(sourcepath).append(
						File.separator).append("backup").toString());
			} else {
				file = new File(sourcepath);
			}

			files = file.listFiles();

			for (int ii = 0; files.length > ii; ii++) {
				subfile = files[ii];

				if (subfile.isDirectory()) {

					if (!((subfile.getName().equals("backup")) || (subfile
							.getName().equals("WEB_IMAGES")))) {
						continue;
					}
					subpath = new StringBuilder().append(
							subfile.getAbsoluteFile().getPath().substring(
									rootdir.length() + 1)).append("/")
							.toString();

				} else {
					if (subfile.getName().indexOf(".") < 0) {
						continue;
					}
					subpath = subfile.getAbsoluteFile().getPath().substring(
							rootdir.length() + 1);
				}

				// Create ZipArchiveEntry
				ZipArchiveEntry entry = new ZipArchiveEntry(subpath);

				// Create Header
				output.putArchiveEntry(entry);

				if (!subfile.isDirectory()) {
					is = new FileInputStream(subfile);
					total = (int) subfile.length();
					readlen = total > 500 * 1024 ? 500 * 1024 : total;
					arr = new byte[readlen];

					while ((len = is.read(arr)) > 0) {
						output.write(arr, 0, len);
					}

					output.closeArchiveEntry();

					if (is != null) {
						is.close();
					}
					is = null;
				} else {
					output.closeArchiveEntry();
					backupReport(output, rootdir, subfile.getAbsolutePath(),
							option);
				}
			}

			// Initialization...
			try {
				if (subfile != null) {
					subfile = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
			for (int ii = 0; files.length > ii; ii++) {
				files[ii] = null;
			}

		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (Exception ee) {
			}
			try {
				if (subfile != null) {
					subfile = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
			try {
				if (files != null) {
					files = null;
				}
			} catch (Exception ee) {
			}
		}
	}

/**
 * Image counterpart of restore. For each SEQ it unpacks the archive first with restoreImages and
 * then loads PATH_REPORTPATH/backup through restoreRepositoryImg, so the table files taken from
 * the archive are in place when they are read; it then sets MODULE_TYPE to IM. It neither changes
 * auto-commit nor calls commit or rollback, so the database changes follow the connection's own
 * mode.
 */
protected String restoreImg(String param,  String usrinfo,
		Connection connect) throws Exception {

		cloger.debug("CMBackupDAO.restoreImg start! ");

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String[] args = null;
		String query = null;
		String fileName = null;

		String rootPath = null; 
		String filePath = null;
		String[] usrs = null;
		
		
		try {
			
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			args = param.split("\\|");
			usrs = usrinfo.split("\\|");

			// get backup Path
			rootPath = new StringBuilder().append(XMatrix.PATH_REPORTPATH)
					.append(File.separator).append("cm").append(
							File.separator).append("backup").toString();
			cloger.createDirs(rootPath);
			cloger.debug(new StringBuilder().append(
					"PATH BackupPath = ").append(
					rootPath).toString());
			
			for (int ii = 0; args.length > ii; ii++) {

				if (!Util.isEmpty(args[ii])) {
				
					cloger.debug(new StringBuilder().append("ARGS[").append(ii).append("] = ").append(
							args[ii]).toString());
					
					// 파일이름 가져오기
					query = "SELECT FILE_NAME  FROM MTX_CM_BACKUP WHERE  SEQ = ? ";
					

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							args[ii]).toString());


					pstmt = connect.prepareStatement(query);
					pstmt.setInt(1, Util.getFilter(args[ii], 0));
					result = pstmt.executeQuery();

					if (result.next()) {
						fileName = result.getString(1);
					}

					result.close();
					pstmt.close();

					// Backup File Path
					filePath = new StringBuilder().append(rootPath).append(
							File.separator).append(fileName).toString();
					/////////////////////////
					// Restore Report Path 
					/////////////////////////
					restoreImages("utf-8", filePath);
					
					////////////////////////
					// Restore Table
					/////////////////////////
					restoreRepositoryImg(connect);
					
					
										
					//////////////////////
					// Restore Flag Update
					/////////////////////
					query = "UPDATE  MTX_CM_BACKUP SET MODULE_TYPE = 'IM', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? ";

					cloger.core(new StringBuilder().append("SQL = ").append(
							query).toString());
					cloger.core(new StringBuilder().append("PARAM = ").append(
							args[ii]).toString());

					pstmt = connect.prepareStatement(query);
					pstmt.setTimestamp(1, times);
					pstmt.setString(2, usrs[0]);
					pstmt.setString(3, usrs[1]);
					pstmt.setInt(4, Util.getFilter(args[ii], 0));
					pstmt.executeUpdate();

					pstmt.close();
				}
			}

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.restoreImg Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ee) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ee) {
			}
		}

		return "complete";
	}
	
/**
 * Performs the same extraction as restoreReport, including the isInsideDir check, the folder list
 * and the doSFtpFolder call when WEB_DOUBLEARCH is 4; it also logs the target path before that
 * call.
 */
protected void restoreImages(String charset, String sourcepath)
  	throws Exception {
  	
  	cloger.debug("CMBackupDAO.restoreImg start! ");
  	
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

  			files = new File(XMatrix.PATH_REPORTPATH, name);
  			if (!isInsideDir(new File(XMatrix.PATH_REPORTPATH, ""), files)) {
  				cloger.error(new StringBuilder().append(
  						"Entry outside report path skipped : ").append(name)
  						.toString());
  				files = null;
  				continue;
  			}
  			
  			if (!entry.isDirectory()) {
  				files.createNewFile();
  				fos = new FileOutputStream(files);
  				array = new byte[500 * 1024]; // 500K
  				
  				while ((len = input.read(array)) >= 0) {
  					fos.write(array, 0, len);
  				}
  				
  			} else {
  				files.mkdirs();
  		  		if (folders != null && !"".equals(folders)) {
  		  			folders += "|" + name;
  		  		} else {
  		  			folders = new StringBuilder().append(name).toString();
  		  		}
  		   }
  			
  			try {
  				if (fos != null) {
  					fos.close();
  				}
  				fos = null;
  			} catch (Exception ee) {
  			}
  			try {
  				if (array != null) {
  					array = null;
  				}
  			} catch (Exception ee) {
  			}
  			try {
  				if (files != null) {
  					files = null;
  				}
  			} catch (Exception ee) {
  			}
  		}

  		if (XMatrix.WEB_DOUBLEARCH == 4) {
  			// folder info
  			cloger.debug(new StringBuilder().append("Target Path = ").append(XMatrix.PATH_REPORTPATH).toString());
  			if (!m_Ftp.doSFtpFolder(XMatrix.PATH_REPORTPATH, folders)) {
  				cloger.error(m_Message.getMessage( "ERR02028"));
  			}
  		}
  	
  	} catch (Exception error) {
  		cloger.error(error);
  		throw error;
  	} finally {
  		try {
  			if (input != null) {
  				input.close();
  			}
  			input = null;
  		} catch (Exception ee) {
  		}
  		try {
  			if (is != null) {
  				is.close();
  			}
  			is = null;
  		} catch (Exception ee) {
  		}
  		try {
  			if (file != null) {
  				file = null;
  			}
  		} catch (Exception ee) {
  		}
  	}
}

/**
 * Loads every file in PATH_REPORTPATH/backup through restoreRepositoryUpdate, as restoreRepository
 * does but with no skip list, so every table file the archive placed there is restored. The
 * folder's contents are then deleted in finally.
 */
protected void restoreRepositoryImg(Connection connection)
	throws Exception {
	
	cloger.debug("CMBackupDAO.restoreRepositoryImg start! ");
	
	ByteArrayOutputStream baos = null;
	FileInputStream fis = null;
	File[] files = null;
	byte[] bytes = null;
	
	int readlen = 0;
	int total = 0;
	String tname = null;
	
	String path = null;
	
	try {
		
		path = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(
		File.separator).append("backup").toString();
		baos = new ByteArrayOutputStream();
		files = new File(path).listFiles();
		
		for (int ii = 0; files.length > ii; ii++) {
			
			tname = files[ii].getName();

			fis = new FileInputStream(files[ii]);
			total = (int) files[ii].length();
			bytes = new byte[total];
			
			readlen = fis.read(bytes);
			
			baos.write(bytes, 0, readlen);
			
			if (total != readlen) {
				readlen = fis.read(bytes);
				baos.write(bytes, 0, readlen);
			}
			
			restoreRepositoryUpdate(connection, baos, tname);
			
			// Initialization...
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception ee) {
			}
			try {
				if (bytes != null) {
					bytes = null;
				}
			} catch (Exception ee) {
			}
			if (baos.size() > 0) {
				baos.reset();
			}
		}
	} catch (Exception error) {
		cloger.error(error);
		throw error;
	} finally {
		try {
			deletePath(path);
		} catch (Exception ee) {
		} 
		try {
			if (fis != null) {
				fis.close();
			}
			fis = null;
		} catch (Exception ee) {
		}
		try {
			if (baos != null) {
				baos.close();
			}
			baos = null;
		} catch (Exception ee) {
		}
		try {
			if (files != null) {
				files = null;
			}
		} catch (Exception ee) {
		}
		try {
			if (bytes != null) {
				bytes = null;
			}
		} catch (Exception ee) {
		}
	}
} 
	
	/**
	 * Records an uploaded image archive through setBackupHistory with the caller's module type.
	 * getBackupImgList shows it only if that type is BM, RM, UM or IM.
	 */
	protected String setUploadImgList(String fileName, String params, 
			String type, Connection connect)
			throws Exception {

		cloger.debug("CMBackupDAO.setUploadImgList start! ");


		try {
			return setBackupHistory(fileName, params, type, connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.setUploadImgList Error : ").append(ErrorMessage)
					.toString());
			throw error;
		}
	}
	
	
/**
	 * ********* PROCESS FILE DELETE**********	 
*/
	
	protected void deletePath(String path) throws Exception {
		cloger.debug("CMBackupDAO.deletePath start! ");
		File file = null;
		File[] files = null;

		// Deletes the entries of the folder at path but not the folder itself. File.delete removes
		// a folder only when it is empty, so a subfolder that still has contents stays.
		try {
			file = new File(path);
			files = file.listFiles();
			cloger.debug(new StringBuilder().append("deletePath path : ")
					.append(path).toString());

			for (int ii = 0; files.length > ii; ii++) {
				cloger.debug(new StringBuilder().append("deleteFile Path : ")
						.append(files[ii].getAbsoluteFile().getPath())
						.toString());

				if (files[ii].isDirectory()) {
					deleteFile(files[ii].getAbsoluteFile().getPath());
				}

				files[ii].delete();
			}
		} catch (Exception error) {
			error.printStackTrace();
			throw error;
		}
	}

	/**
	 * Removes one file, or an empty folder, if it exists. The false return of File.delete is
	 * ignored, so a failed delete is not reported.
	 */
	protected void deleteFile(String path) throws Exception {
		cloger.debug("CMBackupDAO.deleteFile start! ");
		try {
			File file = null;

			file = new File(path);

			cloger.debug(new StringBuilder().append("deleteFile path : ")
					.append(path).toString());

			if (file.exists()) {
				file.delete();
			}
		} catch (Exception error) {
			error.printStackTrace();
			throw error;
		}
	}
	
	/**
	 * Returns true when target resolves to base itself or to something below it. Both paths are
	 * canonicalised, which resolves .. and symbolic links. The prefix gets a trailing separator so
	 * that a sibling such as /data/rpt2 does not pass as inside /data/rpt.
	 */
	private boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Returns OK when fileName exists in PATH_REPORTPATH/cm/backup and an empty string otherwise.
	 * Only the file's existence is checked; the MTX_CM_BACKUP row is not consulted.
	 */
	protected String chkExistFile(String fileName) throws Exception {

		cloger.debug("CMUploadDAO.chkExistFile start! ");
		
		String value = "";
		File file = null;
		String path = null;

		try {
			cloger.debug(new StringBuilder().append("fileName = ")
					.append(fileName).toString());

			path = new StringBuilder().append(XMatrix.PATH_REPORTPATH).append(
					File.separator).append("cm").append(File.separator).append(
					"backup").append(File.separator).append(fileName)
					.toString();

			cloger.debug(new StringBuilder().append("PATH : ").append(path)
					.toString());

			file = new File(path);

			if (file.exists()) {
				value = "OK";
			}

			cloger.debug(new StringBuilder().append(
					"chkExistFile value : ").append(value).toString());

			return value;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(new StringBuilder().append(
					"CMBackupDAO.chkExistFiile Error : ").append(ErrorMessage)
					.toString());
			throw error;
		} finally {
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception ee) {
			}
		}
	}
}
