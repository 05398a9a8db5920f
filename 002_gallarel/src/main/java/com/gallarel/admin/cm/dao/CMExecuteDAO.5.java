package com.gallarel.admin.cm.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class CMExecuteDAO {

	protected static CLoger cloger = new CLoger();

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


		// Returns the number of non-empty rows processed, inserts and updates together, not
		// database update counts. A row needs at least 18 fields, keyed by REPORT_CODE and
		// TABLE_CODE; fewer raise ArrayIndexOutOfBoundsException, which is logged and rethrown. No
		// commit or rollback is done here.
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

			// WITH (NOLOCK) is a SQL Server table hint, so it has to sit between the table name
			// and the WHERE clause.
			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? ";

			// read the file into a string
			file = new File(path);
			// The whole file is read into one array, so its length must fit in an int.
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];

			rlen = fis.read(arr, 0, len);
			if (rlen != len)
				fis.read(arr, rlen, len - rlen);

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// ByteArrayOutputStream.toString() decodes with the platform default charset, so
			// non-ASCII names and comments survive only if the file was written in that charset.
			rows = baos.toString().split("<@r@>");
			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				// Rows that Util.isEmpty rejects are skipped and not counted in the result.
				if (Util.isEmpty(rows[ii]))
					continue;
				// String.split drops trailing empty strings, so the "<@t@>|" sentinel keeps empty
				// last fields in their positions. Example: "A<@t@><@t@>" alone splits to ["A"],
				// but with the sentinel it gives ["A", "", "", "|"]. A row one field short
				// therefore binds "|" as its last column rather than failing.
				tmpStr = rows[ii] + "<@t@>" + "|";
				// strip the <@n@> line markers
				tmpStr = tmpStr.replace("<@n@>", "");

				cols = tmpStr.split("<@t@>");

				// A statement is prepared and closed for every row. Entries still queued in a
				// batch are not visible to this check, so a key repeated in one file before its
				// batch runs is found absent both times and queued for insert twice.
				pstmts = connection.prepareStatement(query);
				// The count query here has two key placeholders and 2 is passed; restoreMetaReport
				// passes 1 for its single placeholder.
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

					// The key columns bind last because the WHERE clause follows the 16 SET
					// columns, giving them indexes 17 and 18.
					pstmtu.setString(17, cols[0]); // REPORT_CODE
					pstmtu.setString(18, cols[1]); // TABLE_CODE

					pstmtu.addBatch();
					uCnt++;
					// Executes every 100 queued rows and resets the counter, so the flush after
					// the loop sends only the remainder. Example: 250 updates run as 100, 100,
					// then 50.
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

			// These closes run again in finally; closing an already closed JDBC Statement has no
			// effect.
			if (pstmti != null)
				pstmti.close();
			if (pstmtu != null)
				pstmtu.close();

			return tCnt;
		} catch (Exception error) {
			// Errors are logged and rethrown unchanged; batches executed before the failure are
			// not undone here.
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


		// Same file format and flow as restoreMetaDTable. A row needs at least 16 fields, keyed by
		// REPORT_CODE and FIELD_CODE; only GROUP_ORDER and FIELD_SEQ are bound as integers.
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
				// The count query has two key placeholders, matching the 2 passed here.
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
					// The key binds after the 14 SET columns, at indexes 15 and 16.
					pstmtu.setString(15, cols[0]); // "REPORT_CODE",
					pstmtu.setString(16, cols[1]); // "FIELD_CODE",

					pstmtu.addBatch();
					uCnt++;
					// Executes every 100 queued updates; the remainder goes out after the loop.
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
			// Logged and rethrown unchanged; executed batches stay applied.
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

			// One timestamp is taken before the loop, so every row of the file gets the same
			// MODIFY_DATE, and every new row the same CREATE_DATE.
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

			// REPORT_CODE alone is the key here, so the count query has one placeholder and exist
			// receives 1.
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
				// Logs each key before its lookup, so the last one logged identifies the row being
				// processed when a failure occurs.
				cloger.debug("REPORT_CODE: " + cols[0]);
				pstmts = connection.prepareStatement(query);
				count = this.exist(1, cols[0], null, null, null, pstmts);
				if (pstmts != null)
					pstmts.close();
				if (count > 0) {
					pstmtu.setString(1, cols[1]); // "REPORT_NAME",
					pstmtu.setString(2, cols[2]); // "DBMS_CODE",
					pstmtu.setString(3, cols[3]); // "REPORT_COMMENTS",
					// Updates keep CREATE_DATE from the file's fifth field and only refresh
					// MODIFY_DATE.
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

					// Inserts ignore the file's CREATE_DATE field and stamp both dates with the
					// current time.
					pstmti.setString(1, cols[0]); // "REPORT_CODE",
					pstmti.setString(2, cols[1]); // "REPORT_NAME",
					pstmti.setString(3, cols[2]); // "DBMS_CODE",
					pstmti.setString(4, cols[3]); // "REPORT_COMMENTS",
					pstmti.setTimestamp(5, times); // "CREATE_DATE",
					pstmti.setTimestamp(6, times); // "MODIFY_DATE"
					pstmti.addBatch();
					iCnt++;
					// Executes every 100 queued inserts; the remainder goes out after the loop.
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
			// Logged and rethrown unchanged; batches already executed are not undone here.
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


}
