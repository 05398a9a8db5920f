/*
 * Backs up and restores report configurations. For each report code, backupReport reads a fixed,
 * ordered list of MTX_ tables (13, or 17 when the SQL-server tables apply) and writes each
 * non-empty result as a .sql file into a per-report work directory. It packs the report's files
 * into report.jar, archives the whole directory under the cm folder with a name chosen by
 * WEB_CONFIGMGT, records history and may send the archive by FTP or SFTP. importReportHistory
 * reverses this from a history sequence. Most public methods open a default connection, delegate
 * to a CMExecuteDAO overload and close it in finally.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMExecuteDAO;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Calendar;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class CMExecute extends CMExecuteDAO{

	/**
	 * Static, so one instance is shared by every CMExecute. It is used only when WEB_DOUBLEARCH
	 * asks for a second copy over FTP or SFTP.
	 */
	static CMUtil m_Ftp = new CMUtil();
	/**
	 * Resolves message codes to text. Here it supplies the ERR02028 text thrown when a transfer
	 * fails.
	 */
	static Message m_Message = new Message();

	/**
	 * Returns the ErrorCode field held by the parent DAO. No method in this class assigns it.
	 */
	public int getErrorCode(){
		return this.ErrorCode;
	}

	/**
	 * Holds what the last call left behind: "complete" after a successful export or import, or the
	 * prefixed error text built in a catch block.
	 */
	public String getErrorMessage(){
		return this.ErrorMessage;
	}

	/**
	 * 보고서 configuration 실행
	 * @param value
	 * @param text
	 * @return
	 */
	public boolean exportCM( String value, String text)
		throws Exception
	{
		// Fixes the module type to "E". backupReport only records it in history, while "D" would
		// also trigger removal of the previous archive.
		String moduleType = "E";	// Export

		try{
			return backupReport( value, text, moduleType);
		}
		catch(Exception error){
			// Rethrows the exception unchanged, so callers see the original type and message.
			throw error;
		}
	}



	/**
	 * 보고서 configuration 실행
	 * @param value
	 * @param text
	 * @param moduleType
	 * @return
	 */
	public boolean exportCM( String value, String text, String moduleType)
		throws Exception
	{
		boolean rtn = true;

		try{
			// Same as the two-argument form, but the caller picks the module type, for example "D"
			// for an external backup that replaces the previous archive.
			rtn = backupReport( value, text, moduleType);

			return rtn;
		}
		catch(Exception error){
			throw error;
		}
	}


	/**
	 * 보고서 configuration 실행 및 다운로드
	 * @param param
	 * @param args
	 * @param filename
	 * @return
	 */
	public boolean exportCMDown( String param, String args, String filename)
		throws Exception
	{
		boolean rtn = true;

		try{
			// The boolean from exportCM is overwritten by downloadCM. A false export, such as no
			// matching report, does not stop the download; only an exception does.
			rtn = exportCM( param, args);

			rtn = downloadCM( param, args, filename);

			return rtn;
		}
		catch(Exception error){
			throw error;
		}
	}


	/**
	 * 보고서 JAR 파일 Backup
	 * @param value
	 * @param text
	 * @param moduleType
	 * @return
	 * @throws Exception
	 */
	private boolean backupReport(String value, String text, String moduleType)
		throws Exception
	{
		cloger.debug( "CMExecute.backupReport start!");
		// Used near the end of each report's pass, first to read the last history entry (module
		// "D" only) and then to record the new archive.
		CMHistory history = new CMHistory();
		ZipArchiveOutputStream output = null;
		ResultSetMetaData meta = null;
		Calendar cals = null;
		Connection connect = null;
		Statement stmt = null;
		ResultSet result = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String header = null;
		String path = null;
		String srcpath = null;
		String sqlpath = null;
		String jarpath = null;
		String[] args2 = null;
		File[] files = null;
		File file = null;
		String module = null;
		String query = null;
		String fileName = null;
		String reportName = null;
		String reportDesc = null;
		String[] tables = null;
		// Set together with the 17-table list. Cases 13-16 of the table switch check it before
		// building a query.
		boolean newSqlExecute = false;

		try{
			// An empty code list returns false before any connection is opened, so no files or
			// history are written.
			if( Util.isEmpty(value))
				return false;

			// Parses the first three characters of WEB_MAFRELEASE as a number. For example, a
			// release string starting "4.2" gives 4.2. Since 4.2 > 4.1, if SQL_EXEC is also
			// "SERVER", the four MTX_SQL* tables are exported as well.
			double ver = Double.parseDouble(XMatrix.WEB_MAFRELEASE.substring(0,3));

			if( ver > 4.1 && XMatrix.SQL_EXEC.equals("SERVER"))
			{
				newSqlExecute = true;
				// The position of each name matters. The switch below is keyed by the index ii,
				// not the table name, and the name at that index becomes the .sql file name.
				// Moving an entry pairs the wrong query with the wrong file.
				tables = new String[17];
				tables[0] = "MTX_REPORT";
				tables[1] = "MTX_FOLDER";
				tables[2] = "MTX_CATS_REPORT";
				tables[3] = "MTX_CATEGORY";
				tables[4] = "MTX_AUTHORITY";
				tables[5] = "MTX_PROPERTY";
				tables[6] = "MTX_META_D_FIELD";
				tables[7] = "MTX_META_D_LINK";
				tables[8] = "MTX_META_D_TABLE";
				tables[9] = "MTX_META_R_FIELD";
				tables[10] = "MTX_META_REPORT";
				tables[11] = "MTX_SERVER";
				tables[12] = "MTX_DBMS";
				tables[13] = "MTX_SQL";
				tables[14] = "MTX_SQL_COLUMN";
				tables[15] = "MTX_SQL_PARAM";
				tables[16] = "MTX_SQL_REPORT";
			}
			else
			{
				// With 13 entries, indices 13-16 are never visited, so no SQL-server tables are
				// exported.
				tables = new String[13];
				tables[0] = "MTX_REPORT";
				tables[1] = "MTX_FOLDER";
				tables[2] = "MTX_CATS_REPORT";
				tables[3] = "MTX_CATEGORY";
				tables[4] = "MTX_AUTHORITY";
				tables[5] = "MTX_PROPERTY";
				tables[6] = "MTX_META_D_FIELD";
				tables[7] = "MTX_META_D_LINK";
				tables[8] = "MTX_META_D_TABLE";
				tables[9] = "MTX_META_R_FIELD";
				tables[10] = "MTX_META_REPORT";
				tables[11] = "MTX_SERVER";
				tables[12] = "MTX_DBMS";
			}


			// Taken once per call. Every timestamped archive name in one batch is formatted from
			// the same instant.
			cals = Calendar.getInstance();

			// One connection serves every count, lookup and export query for all reports in the
			// batch. The finally block closes it.
			connect = m_Generator.getConnectionDefault();
			cloger.debug("Parram " + value);
			// 배치로 다중 실행 가능하도록 처리
			args2 = value.split("\\|");

			// tot counts reports that were fully exported. It decides the final true/false. rcnt
			// holds the row count for the current code.
			int tot = 0;
			int rcnt = 0;
			for( int jj = 0; args2.length > jj; jj++){
				// 보고서코드는 SQL 문자열에 직접 들어가므로 따옴표가 포함된 코드는 제외
				if(Util.isEmpty(args2[jj]) || args2[jj].indexOf('\'') >= 0)
					continue;

				rcnt = 0;
				// The quote check above keeps the code from breaking out of the literal in this
				// concatenated statement.
				query = "SELECT COUNT(1) FROM MTX_REPORT WHERE REPORT_CODE = '" + args2[jj] + "' ";

				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				// With no row, rcnt stays 0 and the code is skipped as nonexistent.
				if( result.next())
					rcnt = (int)result.getInt(1);
				result.close();
				stmt.close();

				// 존재여부 체크
				if( rcnt == 0)
					continue;

				// 현재 설정된 값을 백업 받기위한 초기화
				path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "tmp" + File.separator + args2[jj];
				// Each report gets its own work directory, PATH_REPORTPATH/cm/tmp/<code>. It holds
				// that report's table files and report.jar until archived.
				cloger.createDirs(path);

				// Cases 1 and 3 fill these, and case 4 reads them. That is why the folder and
				// category indices must stay ahead of the authority index. Both are reset for
				// every report.
				String folderCodes = "";
				String catsCodes = "";
				for( int ii = 0; tables.length > ii; ii++){

					switch(ii){
					// 보고서
					case 0:
						// Exports the report's own row. The code is known to exist from the count
						// check above.
						query = "SELECT"
							+ "\ta10.REPORT_CODE,a10.REPORT_NAME,a10.FOLDER_CODE,a10.REPORT_SEQ,a10.REPORT_PATH "
							+ "\t\t,a10.REPORT_SIZE,a10.MODULE_CODE,a10.REPORT_DESC,a10.ACCESS_CNT "
							+ "\t\t,a10.ACCESS_DATE,a10.EXPECT_TIME,a10.ATTRIBUTE1,a10.ATTRIBUTE2 "
							+ "\t\t,a10.OWNER_CODE,a10.MODIFY_CODE,a10.CREATE_DATE,a10.MODIFY_DATE  "
							+ " FROM\tMTX_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;

					// 폴더 (상위 폴더 포함)
					case 1:
						// First reads the report's folder, name, description and module. The
						// module gates cases 6-10, and the name and description feed archive
						// naming later.
						pstmt = null;
						rs = null;
						String folderCode = null;
						String squery = "SELECT\tFOLDER_CODE, REPORT_NAME, REPORT_DESC, MODULE_CODE "
							   + " FROM\tMTX_REPORT "
							   + " WHERE\tREPORT_CODE = ? ";

						cloger.debug( "SQL : " + query);
						cloger.debug( "PARAM : " + args2[jj]);
						pstmt = connect.prepareStatement(squery);
						pstmt.setString(1, args2[jj]);
						rs = pstmt.executeQuery();
						if(rs.next()){
							folderCode = rs.getString(1);
							reportName = rs.getString(2);
							reportDesc = rs.getString(3);
							module = rs.getString(4);
						}
						rs.close();
						pstmt.close();

						// The IN list starts with the report's own folder. Each ancestor is then
						// appended as "','" + code, so the final query reads IN ('F3','F2','F1').
						folderCodes = folderCode;
						String sql = "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";

						cloger.debug( "SQL : " + query);
						int fcnt = 0;
						// Walks up the parent chain. It stops when the parent is DEFAULT,
						// MYDOCUMENT or MYORG, which are not exported. Otherwise it stops after
						// the 11th lookup, when ++fcnt first exceeds 10; that cap also ends the
						// loop when a lookup returns no row.
						do{
							cloger.debug( "PARAM : " + folderCode);
							pstmt = connect.prepareStatement(sql);
							pstmt.setString(1, folderCode);
							rs = pstmt.executeQuery();
							if(rs.next()){
								folderCode = Util.ifnull(rs.getString(1));
								if( folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG"))
									break;
								else
									folderCodes += "','" + folderCode;
							}
							rs.close();
							pstmt.close();
							if( 10 < ++fcnt)
								break;
						}while(true);

						query = "SELECT"
							  + "\ta10.FOLDER_CODE,a10.FOLDER_NAME,a10.FOLDER_DEPTH,a10.PARENT_FOLDER_CODE "
							  + "\t\t,a10.FOLDER_SEQ,a10.FOLDER_PATH,a10.OWNER_CODE "
							  + "\t\t,a10.CREATE_DATE,a10.MODIFY_DATE  "
							  + " FROM\tMTX_FOLDER a10 "
							  + " WHERE a10.FOLDER_CODE in ('" + folderCodes + "') ";
						break;

					// 업무(카테고리)-보고서 맵핑
					case 2:
						// Exports every category mapping of the report. Case 3 re-reads the same
						// mappings to find which categories to export.
						query = "SELECT\t"
							+ " a10.CATS_CODE, a10.REPORT_CODE, a10.REPORT_SEQ "
							+ "      , a10.CREATE_DATE , a10.MODIFY_DATE  "
							+ " FROM\tMTX_CATS_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;

					// 업무(카테고리) (상위 카테고리 포함)
					case 3:
						pstmt = null;
						rs = null;
						String catsCode = null;
						// Category codes are first gathered into one "|"-joined string, for
						// example "C2|C5", and then split back into an array for the ancestor
						// walk.
						String tmp = "";
						String codes[] = null;

						squery = "SELECT\tCATS_CODE"
							   + " FROM\tMTX_CATS_REPORT "
							   + " WHERE\tREPORT_CODE = ? ";

						cloger.debug( "SQL : " + query);
						cloger.debug( "PARAM : " + args2[jj]);
						pstmt = connect.prepareStatement(squery);
						pstmt.setString(1, args2[jj]);
						rs = pstmt.executeQuery();
						int k = 0;
						while(rs.next()){
							if( k > 0)
								tmp += "|";
							tmp += rs.getString(1);
							k++;
						}
						rs.close();
						pstmt.close();

						if( k > 0){
							codes = tmp.split("\\|");

							sql = "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY WHERE CATS_CODE = ? ";

							cloger.debug( "SQL : " + query);

							// Each mapped category is followed by its ancestors up to DEFAULT,
							// with at most 11 lookups per category. For example, C2 with parent
							// C1, then C5, gives C2','C1','C5. A shared ancestor can appear twice,
							// which the IN list accepts.
							catsCodes = "";
							for( int kk = 0; kk < codes.length; kk++){
								catsCode = codes[kk];

								if( kk > 0)
									catsCodes += "','";
								catsCodes += catsCode;

								int ccnt = 0;
								do{
									cloger.debug( "PARAM : " + catsCodes);
									pstmt = connect.prepareStatement(sql);
									pstmt.setString(1, catsCode);
									rs = pstmt.executeQuery();
									if(rs.next()){
										catsCode = Util.ifnull(rs.getString(1));
										if( catsCode.equals("DEFAULT"))
											break;
										else
											catsCodes += "','" + catsCode;
									}
									rs.close();
									pstmt.close();
									if( 10 < ++ccnt)
										break;
								}while(true);
							}
							query = "SELECT"
								  + "\ta10.CATS_CODE, a10.CATS_NAME, a10.CATS_DEPTH, a10.PARENT_CATS_CODE "
								  + "\t\t,a10.CATS_SEQ, a10.OWNER_CODE "
								  + "\t\t,a10.CREATE_DATE,a10.MODIFY_DATE  "
								  + " FROM\tMTX_CATEGORY a10 "
								  + " WHERE a10.CATS_CODE in ('" + catsCodes + "') ";
						}
						break;

					// 권한 : 보고서, 폴더, 업무(카테고리)
					case 4:
						// Collects authority rows whose object is the report, any of its folders
						// or any of its categories. For example: IN ('R1','F2','F1','C2','C1').
						query = "SELECT"
							  + "\ta10.AUTH_SUBJECT_CODE,a10.AUTH_OBJECT_CODE,a10.SUBJECT_CODE,a10.OBJECT_CODE "
							  + "\t\t,a10.AUTHORITY_NO,a10.CREATE_DATE,a10.MODIFY_DATE  "
							  + " FROM\tMTX_AUTHORITY a10 "
							  + " WHERE\ta10.AUTH_OBJECT_CODE in ('" + args2[jj] + "','" + folderCodes + "','" + catsCodes + "')";

						break;

					// 보고서 속성
					case 5:
						// Exports the report's property rows. Their DBMS_CODE values also drive
						// the server and DBMS exports in cases 11 and 12.
						query = "SELECT"
							  + "\ta10.REPORT_CODE,a10.SHEET_CODE,a10.DBMS_CODE,a10.CONNECTION_CODE "
							  + "\t\t,a10.REPORT_ISACTIVE,a10.SHEET_NAME,SQL_TEXT,XML_TEXT,a10.SP_FLAG "
							  + "\t\t,a10.SP_NAME,a10.REPORT_PATH,a10.REPORT_SIZE,a10.REPORT_TEXT "
							  + "\t\t,a10.ATTRIBUTE1,a10.SQL_START_TIME,a10.SQL_END_TIME,a10.EXEC_TIME "
							  + "\t\t,a10.CREATE_DATE,a10.MODIFY_DATE  "
							  + " FROM\tMTX_PROPERTY a10 "
							  + " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;

					// SERVER
					case 11:
						// Reaches servers in two steps, from report properties to their DBMS
						// entries to those entries' servers. Only servers the report actually uses
						// are exported.
						query = "SELECT"
							+ "\ta10.SERVER_CODE, a10.SERVER_NAME, a10.SERVER_IPADDR, a10.SERVER_DESC "
							+ "     , a10.CREATE_DATE, a10.MODIFY_DATE  "
							+ " FROM\tMTX_SERVER a10 "
							+ " WHERE a10.SERVER_CODE in ( " +
							    "      SELECT SERVER_CODE " +
							    "        FROM MTX_DBMS " +
							    "       WHERE DBMS_CODE in ( " +
							    "             SELECT DBMS_CODE " +
							    "               FROM MTX_PROPERTY " +
							    "              WHERE REPORT_CODE in ('" + args2[jj] + "') " +
							    "             ) " +
							    "       ) ";
						break;
					// DBMS
					case 12:
						// Exports the DBMS definitions referenced by the report's properties, with
						// the full connection settings.
						query = "SELECT"
							+ "\ta10.DBMS_CODE, a10.DBMS_ALIAS_NAME, a10.SERVER_CODE, a10.PRODUCT_NO "
							+ "       , a10.DRIVER_NO, a10.PROVIDER_NO, a10.DBMS_SID, a10.DBMS_UID "
							+ "       , a10.DBMS_OID, a10.DBMS_PWD, a10.DBMS_PORT, a10.DBMS_URL "
							+ "       , a10.DBMS_MIN, a10.DBMS_MAX, a10.DBMS_ISCACHE, a10.DBMS_FAILOVER "
							+ "       , a10.DBMS_PER, a10.DBMS_NAME, a10.CLASS_NAME, a10.CHARSET_FLAG "
							+ "       , a10.CHARSET, a10.CLIENT_CHARSET, a10.DBMS_LANG_FALG, a10.DBMS_LANG_TEXT "
							+ "       , a10.DBMS_TERR_TEXT, a10.DBMS_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 "
							+ "       , a10.OWNER_CODE, a10.CREATE_DATE, a10.MODIFY_DATE  "
							+ " FROM\tMTX_DBMS a10 "
							+ " WHERE DBMS_CODE in ( "
							+ "      SELECT DBMS_CODE "
							+ "        FROM MTX_PROPERTY "
							+ "       WHERE REPORT_CODE in ('" + args2[jj] + "') "
							+ "      ) ";
						break;
					// 보고서상세-항목
					case 6:
						// The detail tables of cases 6-10 are exported only for module "M0". For
						// any other module, an empty query skips the table. The module value comes
						// from case 1, which always runs earlier.
						if( !module.equals("M0")) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.TABLE_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE "
							+ "     , a10.FIELD_NAME, a10.FIELD_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE "
							+ "     , a10.FIELD_POSITION, a10.KEY_POSITION, a10.DATA_TYPE, a10.DATATYPE_DESCRIPTION "
							+ "     , a10.FIELD_LENGTH, a10.FIELD_SCALE, a10.FIELD_PRECISION, a10.NULLABLE "
							+ "     , a10.CHECKED, a10.ORDER_BY, a10.FORMULA, a10.GROUP_FUNCTION  "
							+ " FROM\tMTX_META_D_FIELD a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					// 보고서상세-조인
					case 7:
						if( !module.equals("M0")) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.LINK_CODE, a10.PARENT_LINK_CODE, a10.LINK_NAME "
							+ "     , a10.LINK_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.FROM_TABLE_CODE "
							+ "     , a10.FROM_FIELD_CODE, a10.TO_TABLE_CODE, a10.TO_FIELD_CODE, a10.OPERATOR_TYPE "
							+ "     , a10.JOIN_TYPE  "
							+ " FROM\tMTX_META_D_LINK a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					// 보고서상세-테이블
					case 8:
						if( !module.equals("M0")) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.TABLE_CODE, a10.PARENT_TABLE_CODE, a10.TABLE_NAME "
							+ "     , a10.TABLE_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.OWNER_NAME "
							+ "     , a10.CRITERIA, a10.POS_LEFT, a10.POS_TOP, a10.POS_WIDTH "
							+ "     , a10.POS_HEIGHT, a10.COLLAPSED, a10.KEYFOLDER_COLLAPSED, a10.NORMALFOLDER_COLLAPSED "
							+ "     , a10.ALIAS_CUSTOM, a10.DISPLAY_ORDER  "
							+ " FROM\tMTX_META_D_TABLE a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					// 보고서상세-수식
					case 9:
						if( !module.equals("M0")) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE, a10.FIELD_NAME "
							+ "     , a10.DATA_TYPE, a10.FORMULA, a10.ROLLUP_TYPE, a10.FIELD_TYPE "
							+ "     , a10.CATEGORY, a10.FIELD_COMMENTS, a10.SUMMARY_TYPE, a10.GROUP_ORDER "
							+ "     , a10.AFTER_ROLLUP_TYPE, a10.PERIOD_ROLLUP_TYPE, a10.PERIOD_CONVERT_TYPE, a10.FIELD_SEQ  "
							+ " FROM\tMTX_META_R_FIELD a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					// 보고서 구성정보
					case 10:
						if( !module.equals("M0")) { query = ""; break; }
						query = "SELECT\t"
							+ " a10.REPORT_CODE , a10.REPORT_NAME , a10.DBMS_CODE , a10.REPORT_COMMENTS "
							+ "      , a10.CREATE_DATE , a10.MODIFY_DATE  "
							+ " FROM\tMTX_META_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					case 13:
						if( !newSqlExecute) { query = ""; break; }
						// Besides SQL rows owned by the report, this takes rows linked to it
						// through MTX_SQL_REPORT. The column, param and link cases use the same
						// pair of conditions.
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.SQL_ID, a10.SQL_NAME, a10.DBMS_CODE, a10.SQL_TEXT, a10.XML_TEXT "
							+ "     , a10.MODULE_TYPE, a10.ISENCRYPT, a10.EXECUTE_TYPE, a10.SQL_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 "
							+ "     , a10.OWNER_CODE, a10.MODIFY_CODE, a10.CREATE_DATE, a10.MODIFY_DATE  "
							+ " FROM\tMTX_SQL a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') "
							+ "    OR a10.SQL_ID IN ( SELECT SQL_ID FROM MTX_SQL_REPORT WHERE REPORT_CODE IN ('" + args2[jj] + "') ) ";
						break;
					case 14:
						if( !newSqlExecute) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.SQL_ID, a10.COLUMN_NAME, a10.DATA_TYPE, a10.COLUMN_DESC  "
							+ " FROM\tMTX_SQL_COLUMN a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') "
							+ "    OR a10.SQL_ID IN ( SELECT SQL_ID FROM MTX_SQL_REPORT WHERE REPORT_CODE IN ('" + args2[jj] + "') ) ";
						break;
					case 15:
						if( !newSqlExecute) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.SQL_ID, a10.PARAM_NAME, a10.DATA_TYPE, a10.APPLY_FLAG, a10.DEFAULT_VALUE, a10.PARAM_DESC  "
							+ " FROM\tMTX_SQL_PARAM a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') "
							+ "    OR a10.SQL_ID IN ( SELECT SQL_ID FROM MTX_SQL_REPORT WHERE REPORT_CODE IN ('" + args2[jj] + "') ) ";
						break;
					case 16:
						if( !newSqlExecute) { query = ""; break; }
						query = "SELECT"
							+ "\ta10.REPORT_CODE, a10.SQL_ID, a10.DATASOURCE_NAME, a10.OWNER_CODE, a10.CREATE_DATE  "
							+ " FROM\tMTX_SQL_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('" + args2[jj] + "') ";
						break;
					default:
						query = "";
						break;
					}
					cloger.core( "SQL: " + query);
					cloger.core( "PARAM: " + args2[jj]);

					// An empty query means the table does not apply to this report, so no file is
					// created for it.
					if(Util.isEmpty(query))
						continue;

				    stmt = connect.createStatement();
					result = stmt.executeQuery(query);
					meta = result.getMetaData();

					// 파일 헤더생성
					header = headerRepository( meta, tables[ii]);
					// The file is named after the table. The import side strips ".sql" from the
					// name to choose the restore method.
					sqlpath = path + File.separator + tables[ii] + ".sql";
					int cnt = dataRepository(header, sqlpath, meta, result);
					try{ if(meta != null) meta = null;}catch(Exception ignore){}
					try{ if(result != null) result.close();}catch(Exception ignore){}

					if( cnt == 0)	// row이 0인 경우는 생성하지 않고 삭제
						cloger.deleteFile(sqlpath);

					// config Data encrypt process
					if( XMatrix.WEB_CONFIGMGTCRYPT && cnt > 0 ) {
						String targetPath = sqlpath.replace(".sql", "_ENC.sql");
						m_Crypt.getEncryptFile(sqlpath, targetPath);
						cloger.deleteFile(sqlpath);
					}

					cloger.debug( tables[ii] + " data ok ");
				}

				// The first archive, report.jar, sits inside the work directory. It therefore ends
				// up inside the final archive together with the table files.
				jarpath = path + File.separator + "report.jar";
				srcpath = XMatrix.PATH_REPORTPATH + File.separator + m_Path;

				cloger.debug("SOURCE Path = " + srcpath + ", JAR PATH = " + jarpath);

				// 보고서 JAR 파일 백업
				file = new File(jarpath);
				output = new ZipArchiveOutputStream(file);
				// Entry names are written as UTF-8. The import side unpacks with the same "utf-8"
				// setting, so non-ASCII names come back intact.
				output.setEncoding("utf-8");
				backupReportFile(output, m_Folder, srcpath);

				try{ if(file != null) file = null;}catch(Exception ignore){}
				// The stream is closed before the work directory is archived, so report.jar is
				// complete when it is packed.
				try{ if(output != null) output.close(); output = null;}catch(Exception ignore){}
				// 보고서 JAR 파일 Backup 끝

				//---------------------------------------------------
				// Jar 파일 형상관리
				//---------------------------------------------------
				cloger.debug( ">>>>  Configuration Management  : " + XMatrix.WEB_CONFIGMGT + ", JAR file length :  " + XMatrix.WEB_CONFIGMGTLEN);
				String tmpPath = null;
				String tmpName = null;
				// Picks the archive name. Modes 1-3, 7 and the default append the formatted time,
				// so every run adds a new file. Modes 4-6 use only the key, so a later run
				// overwrites the earlier archive. WEB_CONFIGMGTLEN truncates the key when
				// positive: with 4, code "RPT001" becomes "RPT0_<time>.jar". With 0, no truncation
				// happens.
				switch(XMatrix.WEB_CONFIGMGT)
				{
					case   1:			// 보고서ID별로 연번부여
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && args2[jj].length() > XMatrix.WEB_CONFIGMGTLEN)
							tmpName = args2[jj].substring(0,XMatrix.WEB_CONFIGMGTLEN);
						else
							tmpName = args2[jj];
						tmpPath = tmpName + "_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						break;

					case   2:		// 보고서명별로 연번부여
						// Spaces become underscores before truncation. For example, "Sales Report"
						// becomes "Sales_Report", and with a length of 5 it becomes "Sales".
						reportName = reportName.replace(" ","_");

						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN)
							tmpName = reportName.substring(0,XMatrix.WEB_CONFIGMGTLEN);
						else
							tmpName = reportName;

						tmpPath = tmpName + "_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						break;

					case   3:		// 보고서Desc(보고서설명)별로 연번부여
						// Uses the description when present and falls back to the report name when
						// the description is empty.
						if( Util.isEmpty(reportDesc)) {
							reportName = reportName.replace(" ","_");

							if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN)
								tmpName = reportName.substring(0,XMatrix.WEB_CONFIGMGTLEN);
							else
								tmpName = reportName;

							tmpPath = tmpName + "_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						}
						else{
							reportDesc = reportDesc.replace(" ","_");

							if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN)
								tmpName = reportDesc.substring(0,XMatrix.WEB_CONFIGMGTLEN);
							else
								tmpName = reportDesc;

							tmpPath = tmpName + "_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						}
						break;

					case   4:		// 보고서ID별로 묶음
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && args2[jj].length() > XMatrix.WEB_CONFIGMGTLEN)
							tmpName = args2[jj].substring(0,XMatrix.WEB_CONFIGMGTLEN);
						else
							tmpName = args2[jj];
						tmpPath = tmpName + ".jar";
						break;

					case   5:		// 보고서명별로 묶음
						reportName = reportName.replace(" ","_");

						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN)
							tmpName = reportName.substring(0,XMatrix.WEB_CONFIGMGTLEN);
						else
							tmpName = reportName;

						tmpPath = tmpName + ".jar";
						break;

					case   6:		// 보고서Desc(보고서설명)별로 묶음
						if( Util.isEmpty(reportDesc)) {
							reportName = reportName.replace(" ","_");

							if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN)
								tmpName = reportName.substring(0,XMatrix.WEB_CONFIGMGTLEN);
							else
								tmpName = reportName;

							tmpPath = tmpName + ".jar";
						}
						else{
							reportDesc = reportDesc.replace(" ","_");

							if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN)
								tmpName = reportDesc.substring(0,XMatrix.WEB_CONFIGMGTLEN);
							else
								tmpName = reportDesc;

							tmpPath = tmpName + ".jar";
						}
						break;

					case   7:		// backup_ + 시간으로 파일명 생성
						tmpPath = "backup_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
						break;

					case   9:		// 파일을 교체
						// Reuses fileName, which holds the archive name chosen for the previous
						// report in this batch.
						tmpPath = fileName;	// 기존 파일명을 유지
						break;

					default:
						// Any other mode value behaves like mode 1: the code, truncated when
						// needed, plus the time.
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && args2[jj].length() > XMatrix.WEB_CONFIGMGTLEN)
							tmpName = args2[jj].substring(0,XMatrix.WEB_CONFIGMGTLEN);
						else
							tmpName = args2[jj];
						tmpPath = tmpName + "_" + sdformat.format(cals.getTimeInMillis()) + ".jar";
				}

				// The final archive lives directly in the cm folder. fileName keeps only the bare
				// name, which is stored in history and later resolved under cm again by
				// importReportHistory.
				jarpath = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + tmpPath;
				fileName = tmpPath;

				cloger.debug( "형상관리  JAR 파일명: " + jarpath);
				cloger.debug( "ROOT Path: " + path);
				// JAR 파일을 cm 폴더에 저장
				file = new File(jarpath);
				output = new ZipArchiveOutputStream(file);
				output.setEncoding("utf-8"); // 한글깨짐 방지,

				// The import side expects to find the table files and report.jar again after
				// unpacking this archive.
				backupReportData(output, path);

				try{ if(file != null) file = null;}catch(Exception ignore){}
				try{ if(output != null) output.close(); output = null;}catch(Exception ignore){}

				// 작업 디렉토리 삭제
				deletePath(path);


				//----------------------------------------------
				// 이력관리 등록
				//----------------------------------------------
				String workFlag = "w";
				String oldPath = null;
				String oldName = null;

				// 외부위치에 Backup일 경우는 이전이력에 대해서 자동으로 삭제함
				if( moduleType.equals("D") && XMatrix.WEB_FILEBACKUP == 1){

					String lastStatus = history.getLastHistory(args2[jj]);
					String tmp[] = lastStatus.split("\\|");

					if("D".equals(tmp[1])){
						path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + tmp[0];

						deleteFile(path);

						workFlag = "U";
						oldPath = "cm";
						oldName = tmp[0];
					}
				}

				// Stores the caller's text with the archive name, for example
				// "monthly|RPT0_<time>.jar". importReportHistory later reads the first field back
				// as the file name.
				history.setHistory(args2[jj], text + "|" + fileName, workFlag, moduleType);

				// 이중 보관 설정인 경우 ftp 로 파일 전송
				switch( XMatrix.WEB_DOUBLEARCH)
				{
					case   3:   // FTP
						cloger.debug("Target Path = " + jarpath);
						if( !m_Ftp.doFtp(jarpath, "", tmpPath))
						{
							if(XMatrix.DEBUG < 3)	cloger.deleteFile(jarpath);
							throw new Exception(m_Message.getMessage("ERR02028"));
						}
						break;

					case   4:	// sFTP
						cloger.debug("Target Path = " + jarpath);
						if( !m_Ftp.doSFtp(jarpath, "", tmpPath))
						{
							if(XMatrix.DEBUG < 3)	cloger.deleteFile(jarpath);
							throw new Exception(m_Message.getMessage("ERR02028"));
						}

						if(workFlag.equals("U")) {
							m_Ftp.doSFtpRM(oldPath, oldName);
						}
						break;
				}

				// Counted only after the archive, history and transfer steps all succeed for this
				// report.
				tot++;
			}
			// False when no code in the list matched an existing report, for example when every
			// entry was empty or contained a quote.
			if( tot == 0){
				cloger.debug( "Reports is not exists ");
				return false;
			}

			ErrorMessage = "complete";

			return true;
		}
		catch( Exception error){
			// A failure stops the rest of the batch. Reports finished earlier keep their archives
			// and history entries, and only the current report's work directory is removed.
			ErrorMessage = "Restore Error! \n " + error.getMessage();
			cloger.error(error);
			try{deletePath(path);} catch( Exception ig){}

			throw new Exception( ErrorMessage);
		}
		finally{
			// Releases whatever the last iteration left open, ending with the shared connection.
			try{ if(file != null) file = null;}catch(Exception ignore){}
			try{ if(files != null) files = null;}catch(Exception ignore){}
			try{ if(meta != null) meta = null;}catch(Exception ignore){}
			try{ if(rs != null) rs.close(); result = null;}catch(Exception ignore){}
			try{ if(pstmt != null) pstmt.close(); pstmt = null;}catch(Exception ignore){}
			try{ if(result != null) result.close(); result = null;}catch(Exception ignore){}
			try{ if(stmt != null) stmt.close(); stmt = null;}catch(Exception ignore){}
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}



	/**
	 * 보고서 configuration - 보고서 이력 삭제
	 * @param code
	 * @param param
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public String deleteReportHistory(String code, String param, String args)
		throws Exception
	{
		Connection connect = null;

		try{
			// Opens a connection only for the DAO overload and wraps any failure with a "History
			// Delete Error!" prefix, which is also stored in ErrorMessage.
			connect = m_Generator.getConnectionDefault();
			return deleteReportHistory(code, param, args, connect);
		}
		catch( Exception error){
			ErrorMessage = "History Delete Error! \n " + error.getMessage();
			cloger.error(error);

			throw new Exception( ErrorMessage);
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}


	/**
	 * 보고서 configuration - 복원
	 * @param code
	 * @param param
	 * @param args
	 * @param auth
	 * @return
	 * @throws Exception
	 */
	public String importReportHistory(String code, String param, String args, String auth)
		throws Exception
	{
		CMHistory history = new CMHistory();
		Connection connect = null;
		String rootdir = null;
		String path = null;
		String name = null;
		String tmp[] = null;
		File file = null;
		File files[] = null;
		String cmInfo = null;
		String fileName = null;
		String filePath = null;
		String workFolder = null;
		int seq = 0;

		try{
			cloger.debug( "importReportHistory: code = " + code
					+ ", param = " + param
					+ ", args: " + args );

			// Uses the same release and SQL_EXEC test as the export, so SQL-server tables are
			// replayed only when they would also have been exported.
			double ver = Double.parseDouble(XMatrix.WEB_MAFRELEASE.substring(0,3));

			// param is the history sequence number. A non-numeric value throws here and surfaces
			// as "Import Error!".
			seq = Integer.parseInt( param);
			cmInfo = history.getCmHistory(code, seq);
			// The history entry is "|"-separated, and its first field is the archive name. For
			// example, "RPT0_x.jar" gives the work folder "RPT0_x". A name without a dot makes
			// substring throw.
			tmp = cmInfo.split("\\|");
			fileName = tmp[0];
			workFolder = fileName.substring(0, fileName.lastIndexOf("."));
			filePath = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + fileName;

			rootdir = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "tmp" + File.separator + workFolder;
			cloger.createDirs(rootdir);

			connect = m_Generator.getConnectionDefault();

			// .jar 압축 해제
			restoreReportData("utf-8", rootdir, filePath);

			// report.jar 파일을 풀고 보고서 파일 복구
			path = rootdir + File.separator + "report.jar";
			cloger.debug( "restore report.jar file path: " + path);
			restoreReportFile("utf-8", XMatrix.PATH_REPORTPATH, path);



			cloger.debug( "restore: backup folder path: " + rootdir);
			file = new File( rootdir);
			files = file.listFiles();
			// Files are processed in directory-listing order, which File.listFiles does not
			// guarantee. report.jar matches no table name and is passed over.
			for(int ii = 0; files.length > ii; ii++){
				path = rootdir + File.separator + files[ii].getName();

				// 로우가 0인 경우
				if(files[ii].length() <= 0)
					continue;
				// Recovers the table name from the file name. For example, "MTX_DBMS.sql" gives
				// MTX_DBMS, which selects the matching restore method.
				name = files[ii].getName().replace(".sql","");

				cloger.debug( "Execute: NAME = " + name + ", Path = " + path);
				if(name.equals("MTX_FOLDER")){
					restoreFolder( path, connect);
				}
				else if(name.equals("MTX_PROPERTY")){
					restoreProperty( path, connect);
				}
				else if(name.equals("MTX_REPORT")){
					restoreReport( path, connect);
				}
				else if(name.equals("MTX_SERVER")){
					restoreServer( path, connect);
				}
				else if(name.equals("MTX_DBMS")){
					restoreDbms( path, connect);
				}
				else if(name.equals("MTX_META_D_FIELD")){
					restoreMetaDField( path, connect);
				}
				else if(name.equals("MTX_META_D_LINK")){
					restoreMetaDLink( path, connect);
				}
				else if(name.equals("MTX_META_D_TABLE")){
					restoreMetaDTable( path, connect);
				}
				else if(name.equals("MTX_META_R_FIELD")){
					restoreMetaRField( path, connect);
				}
				else if(name.equals("MTX_META_REPORT")){
					restoreMetaReport( path, connect);
				}
				else if(name.equals("MTX_CATS_REPORT")){
					restoreCatsReport( path, connect);
				}
				else if(name.equals("MTX_CATEGORY")){
					restoreCategory( path, connect);
				}

				if( ver > 4.1 && XMatrix.SQL_EXEC.equals("SERVER"))
				{
					if(name.equals("MTX_SQL")){
						restoreServerSql( path, connect);
					}
					else if(name.equals("MTX_SQL_COLUMN")){
						restoreServerSqlColumn( path, connect);
					}
					else if(name.equals("MTX_SQL_PARAM")){
						restoreServerSqlParam( path, connect);
					}
					else if(name.equals("MTX_SQL_REPORT")){
						restoreServerSqlReport( path, connect);
					}
				}

				// Authority rows are restored only when auth is "1". Otherwise permissions already
				// in the database stay as they are.
				if( auth.equals("1")){
					if(name.equals("MTX_AUTHORITY")){
						restoreAuthority( path, connect);
					}
				}

			}

			// Logged with module "I" and flag "w". For example, with args "note" and seq 3 the
			// text is "note|Ver.3  Apply".
			history.setHistory(code, args + "|" + "Ver." + seq + "  Apply" , "w", "I");	// "w" : 작업한 로그, "I" : Import

			ErrorMessage = "complete";

			return ErrorMessage;
		}
		catch( Exception error){
			ErrorMessage = "Import Error! \n " + error.getMessage();
			cloger.error(error);

			throw new Exception( ErrorMessage);
		}
		finally{
			// The unpacked work folder is removed whether the import succeeded or failed.
			try{ deletePath( rootdir);} catch(Exception ignore){}
			try{ if(file != null) file = null;}catch(Exception ignore){}
			try{ if(files != null) files = null;}catch(Exception ignore){}
			try{ if(connect != null) connect.close(); connect= null;}catch(Exception ignore){}
		}
	}


	/**
	 * 보고서 configuration 체크
	 * @param code
	 * @return
	 */
	public boolean CheckReport( String code)
	{
		Connection connect = null;

		try{
			// Returns false instead of throwing on any error and stores the message in
			// ErrorMessage. A caller cannot tell a failed check from a report that does not pass.
			connect = m_Generator.getConnectionDefault();

			return CheckReport( code, connect);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);

			return false;
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}


	/**
	 * 보고서 configuration 다운로드
	 * @param param
	 * @param args
	 * @param filename
	 * @return
	 */
	public boolean downloadCM( String param, String args, String filename)
		throws Exception
	{
		Connection connect = null;
		try{
			// Stores the message but rethrows the original exception, unlike the history methods,
			// which wrap it in a new one.
			connect = m_Generator.getConnectionDefault();

			return downloadCM( param, args, filename, connect);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}


	/**
	 * 폴더 및 사용자 Export 처리
	 * @throws Exception
	 */
	public boolean exportCM(String value, String text, String moduleType, String inheritFlag, String folderCode)
		throws Exception
	{
		Connection connect = null;
		String args = null;

		try{
			connect = m_Generator.getConnectionDefault();

			// getReportCodes turns the folder (and inheritFlag) into a code list that backupReport
			// splits on "|". backupReport opens its own second connection while this one stays
			// open.
			args = getReportCodes( connect, inheritFlag, folderCode);
			cloger.debug( args);
			return backupReport( args, text, moduleType);
		}
		catch(Exception error){
		ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}

	/**
	 * 보고서 configuration 실행 및 다운로드
	 * @param value
	 * @param text
	 * @param fileName
	 * @param inheritFlag
	 * @param folderCode
	 * @return
	 */
	public boolean exportCMDown( String value, String text, String fileName, String inheritFlag, String folderCode)
		throws Exception
	{
		Connection connect = null;
		String args = null;

		try{
			connect = m_Generator.getConnectionDefault();

			args = getReportCodes( connect, inheritFlag, folderCode);

			// Unlike the three-argument form, a false export stops here and skips the download.
			// Export uses module type "E".
			if( !exportCM( args, text))
				return false;

			return downloadCM( args, text, fileName);
		}
		catch(Exception error){
		ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}

	/**
	 * 보고서 백업 파일수 체크
	 * @param code
	 * @param args
	 */
	public void mgtBackupCnt( String code, String args)
		throws Exception
	{
		Connection connect = null;
		String param = null;
		String rtn = null;

		try{
			connect = m_Generator.getConnectionDefault();

			// getTargetSeq chooses which history sequence to remove. Both it and the delete share
			// one connection, which is closed in finally.
			param = getTargetSeq(code, connect);
			rtn = deleteReportHistory(code, param, args, connect);
			cloger.debug( "deleteReportHistory complete   Result : " + rtn );
		}
		catch( Exception error){
			ErrorMessage = "Configuration management Backup file control Error! \n " + error.getMessage();
			cloger.error(error);

			throw new Exception( ErrorMessage);
		}
		finally{
			try{ if(connect != null) connect.close(); connect = null;}catch(Exception ignore){}
		}
	}


}
