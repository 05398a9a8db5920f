package com.gallarel.admin.cm.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

/**
 * Restores exported rows into the MTX_* tables. Each method reads one delimited file and inserts
 * rows with new keys or updates rows with existing keys, batching both. None of these methods
 * commit or roll back, so the caller owns the transaction on the connection.
 */
public class CMExecuteDAO {

	/**
	 * One logger is shared by every instance of this class.
	 */
	protected static CLoger cloger = new CLoger();

	/*
	 * SQL 컬럼 데이터 등록
	 */
	protected void restoreServerSqlColumn(String path, Connection connection)
			throws Exception {
		// Reads the file at path as rows split by "<@r@>" and fields split by "<@t@>". Fields come
		// in the order REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC, and the first
		// three form the key.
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
				// When the table is absent, the call ends quietly: the file is never opened and
				// nothing is written.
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
				// The hint must sit right after the table name and before WHERE, so it is appended
				// before the key condition.
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";

			// 5. Input 파일에서 데이터 READ
			file = new File(path);
			// The whole file is held in one array sized from its length.
			len = (int) file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) {
				rlen += fis.read(arr, rlen, (len - rlen));
			}

			// baos.toString() decodes with the platform default charset, so the file has to be
			// written in that encoding.
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// 6. 행 단위 구분
			rows = baos.toString().split("<@r@>");

			// 7. 컬럼 단위 구분
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// Pieces that Util.isEmpty rejects are skipped and are not counted in tCnt.
				if (Util.isEmpty(rows[ii]) == false) {

					// Appending "<@t@>|" keeps trailing empty fields, which String.split would
					// otherwise drop. For example, "A<@t@>B<@t@>" becomes ["A","B","","|"], and
					// the "|" slot is never read. "<@n@>" markers are removed from the whole row
					// before splitting. A row with fewer fields than the binds below read throws
					// ArrayIndexOutOfBoundsException, which the catch logs and rethrows.
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replace("<@n@>", "").split("<@t@>");

					// 8. 중복제거 Execute
					pstmts = connection.prepareStatement(query);
					// A fresh statement is prepared and closed for every row. The key fields
					// passed here follow the WHERE order of the count query.
					count = this.exist(3, cols[0], cols[1], cols[2], null,
							pstmts);
					if (pstmts != null) {
						pstmts.close();
					}

					// A row that already exists for the key goes to the update batch, otherwise to
					// the insert batch. Update parameters follow the statement text: SET values
					// first, then the key fields in WHERE order.
					if (count > 0) {
						// 9. 갱신
						pstmtu.setString(1, cols[3]);
						pstmtu.setString(2, cols[4]);
						pstmtu.setString(3, cols[0]);
						pstmtu.setString(4, cols[1]);
						pstmtu.setString(5, cols[2]);

						pstmtu.addBatch();
						// Each batch is executed every 100 rows and its counter reset. Whatever is
						// left over is executed after the loop.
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

					// Counts every non-empty row, whether it was inserted or updated.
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
				// Closed here on success. The finally block closes them again on every path and
				// swallows anything close throws.
				pstmti.close();
			}
			if (pstmtu != null) {
				pstmtu.close();
			}

			cloger.debug("Execute count = " + tCnt);

		} catch (Exception error) {
			// Errors are logged and rethrown unchanged. Batches already executed are not undone
			// here.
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
				// pstmts is still open here only if an exception came between preparing and
				// closing it inside the loop.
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
		// Same file format and batching as restoreServerSqlColumn. Fields come in the order
		// REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC, and
		// the first three form the key.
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
		// Same file format and batching as restoreServerSqlColumn. Fields come in the order
		// REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, and only the first two form the key.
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
			// One timestamp, taken before any row is read, is shared by every row. All rows
			// inserted or updated in one call therefore carry the same CREATE_DATE, and updates
			// overwrite the stored one.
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
					// Only two key fields here, matching the two placeholders of the count query.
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
		// Same file format and batching as restoreServerSqlColumn. Fields come in the order
		// DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC, and the first two form the key.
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
			// New rows receive this time as CREATE_DATE. Existing rows receive it as MODIFY_DATE
			// and keep their CREATE_DATE.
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

}
