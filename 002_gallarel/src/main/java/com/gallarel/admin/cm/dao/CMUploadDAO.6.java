package com.gallarel.admin.cm.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Restores report metadata from delimited export files into the MTX_META_* tables. Each row is
 * updated if its key exists and inserted otherwise. All writes go through the caller's connection.
 */
public class CMUploadDAO
{
	protected static CLoger cloger = new CLoger();

	/**
	 * Holds a table-specific message, set only when a restore fails.
	 */
	protected String ErrorMessage = null;

	/**
	 * 복원 (테이블_메타 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaDTable (String path, Connection conn) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
				+ " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED, ALIAS_CUSTOM, DISPLAY_ORDER) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_D_TABLE SET PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
				+ " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=? "
				+ " WHERE REPORT_CODE=? AND TABLE_CODE = ? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_D_TABLE ";
			// The NOLOCK hint must follow the table name and come before WHERE, so the appends
			// must stay in this order.
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? ";

			file = new File(path);
			// The file length is cast to int, and the whole file is held in memory as one byte
			// array.
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			// The bytes are decoded with the platform default charset, so the file must have been
			// written in that charset. Rows are separated by "<@r@>".
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					// The sentinel field "|" keeps trailing empty columns, because String.split
					// drops trailing empty strings. For example, "A<@t@><@t@>" alone splits to
					// ["A"], but "A<@t@><@t@><@t@>|" splits to ["A", "", "", "|"]. So cols always
					// has one more element than the row has fields, and the last element is never
					// read.
					tmpStr = rows[ii] + "<@t@>" + "|";

					// "<@n@>" markers are removed from the whole row before splitting. The pattern
					// has no regex metacharacters, so replaceAll matches it literally.
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					// A new count statement is prepared for each row and closed right after use,
					// so at most one is open at a time.
					pstmts = conn.prepareStatement(query);
					// The existence check sees only rows already executed on this connection.
					// Inserts still waiting in the current batch of up to 100 are not counted yet.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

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
						// The integer columns fall back to 0 through Util.getFilter.
						pstmtu.setInt   (10, Util.getFilter(cols[11], 0));
						pstmtu.setInt   (11, Util.getFilter(cols[12], 0));
						pstmtu.setInt   (12, Util.getFilter(cols[13], 0));
						pstmtu.setInt   (13, Util.getFilter(cols[14], 0));
						pstmtu.setString(14, cols[15]);
						pstmtu.setString(15, cols[16]);
						pstmtu.setString(16, cols[17]);
						pstmtu.setString(17, cols[0]);
						pstmtu.setString(18, cols[1]);
						pstmtu.addBatch();

						uCnt += 1;
						// Batches are flushed every 100 rows, so at most 100 updates are pending
						// at any time.
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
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
						pstmti.setInt   (10, Util.getFilter(cols[9], 0));
						pstmti.setInt   (11, Util.getFilter(cols[10], 0));
						pstmti.setInt   (12, Util.getFilter(cols[11], 0));
						pstmti.setInt   (13, Util.getFilter(cols[12], 0));
						pstmti.setString(14, cols[13]);
						pstmti.setString(15, cols[14]);
						pstmti.setString(16, cols[15]);
						pstmti.setString(17, cols[16]);
						pstmti.setString(18, cols[17]);
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			// These calls flush what is left after the last full batch of 100. The counters are
			// zero when nothing remains.
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			// The return value counts every non-empty row, whether it was inserted or updated.
			// Rows that Util.isEmpty rejects are skipped and not counted.
			return tCnt;
		} catch(Exception error) {
			// The message is set before rethrowing so the caller can tell which table failed. Rows
			// from batches already executed stay applied, because this method never commits, rolls
			// back or closes the connection.
			this.ErrorMessage = "Restore MetaDTable table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

	/**
	 * 복원 (필드_메타 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaRField (String path, Connection conn) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_R_FIELD (REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
				+ " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_R_FIELD SET PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
				+ " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "
				+ " WHERE REPORT_CODE=? AND FIELD_CODE = ? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_R_FIELD ";
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? AND FIELD_CODE = ? ";

			file = new File(path);
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					// The appended "|" keeps trailing empty fields through split, so cols[15]
					// exists even when FIELD_SEQ is blank.
					tmpStr = rows[ii] + "<@t@>" + "|";

					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = conn.prepareStatement(query);
					// The existence check is keyed on REPORT_CODE (cols[0]) and FIELD_CODE
					// (cols[1]). Rows still waiting in the insert batch are not seen by it.
					count = this.exist(2, cols[0], cols[1], null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

					if (count > 0) {
						// The update lists the SET columns first and the key last. So SET
						// parameter n takes cols[n+1], and the WHERE clause takes cols[0] and
						// cols[1].
						pstmtu.setString(1,  cols[2]);
						pstmtu.setString(2,  cols[3]);
						pstmtu.setString(3,  cols[4]);
						pstmtu.setString(4,  cols[5]);
						pstmtu.setString(5,  cols[6]);
						pstmtu.setString(6,  cols[7]);
						pstmtu.setString(7,  cols[8]);
						pstmtu.setString(8,  cols[9]);
						pstmtu.setString(9,  cols[10]);
						pstmtu.setInt   (10, Util.getFilter(cols[11], 0));
						pstmtu.setString(11, cols[12]);
						pstmtu.setString(12, cols[13]);
						pstmtu.setString(13, cols[14]);
						pstmtu.setInt   (14, Util.getFilter(cols[15], 0));
						pstmtu.setString(15, cols[0]);
						pstmtu.setString(16, cols[1]);
						pstmtu.addBatch();

						uCnt += 1;
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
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
						pstmti.setString(10, cols[9]);
						pstmti.setString(11, cols[10]);
						pstmti.setInt   (12, Util.getFilter(cols[11], 0));
						pstmti.setString(13, cols[12]);
						pstmti.setString(14, cols[13]);
						pstmti.setString(15, cols[14]);
						pstmti.setInt   (16, Util.getFilter(cols[15], 0));
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			return tCnt;
		} catch(Exception error) {
			this.ErrorMessage = "Restore MetaRField table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

	/**
	 * 복원 (레포트 테이블)
	 * @param String path
	 * @param Connection conn
	 * @return int RTN
	 * @throws Exception
	 */
	protected int restoreMetaReport (String path, Connection conn) throws Exception {
		cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

		PreparedStatement pstmti = null, pstmtu = null, pstmts = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;
		String[] rows = null, cols = null;
		String query = null;
		byte arr[] = null ;
		File file = null;
		int len=0, rlen=0, count=0, iCnt=0, uCnt=0, tCnt=0;

		try {
			query = "INSERT INTO MTX_META_REPORT (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) "
				+ " VALUES (?,?,?,?,?,?) ";
			pstmti = conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_META_REPORT SET REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
				+ " WHERE REPORT_CODE=? ";
			pstmtu = conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += "  FROM MTX_META_REPORT ";
			if(XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? ";

			file = new File(path);
			len = (int)file.length();

			fis = new FileInputStream(file); 
			arr = new byte[len] ;
			rlen = fis.read(arr, 0, len) ;
			if (rlen != len) {
				fis.read(arr, rlen, len-rlen);
			}

			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);

			rows = baos.toString().split("<@r@>");

			String tmpStr = null;
			for (int ii=0; rows.length > ii; ii++) {

				if (!Util.isEmpty(rows[ii])) {

					// The appended "|" keeps trailing empty fields through split, so cols[5]
					// exists even when MODIFY_DATE is blank.
					tmpStr = rows[ii] + "<@t@>" + "|";

					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = conn.prepareStatement(query);
					// The existence check is keyed on REPORT_CODE alone (cols[0]).
					count = this.exist(1, cols[0], null, null, null, pstmts);
					if (pstmts != null) { pstmts.close(); pstmts = null; }

					if (count > 0) {
						// SET parameter n takes cols[n], and the WHERE key REPORT_CODE takes
						// cols[0] as the last parameter.
						pstmtu.setString(1,  cols[1]);
						pstmtu.setString(2,  cols[2]);
						pstmtu.setString(3,  cols[3]);
						// CREATE_DATE and MODIFY_DATE are parsed from text by Util.sqlTimestamp.
						pstmtu.setTimestamp(4,  Util.sqlTimestamp(cols[4]));
						pstmtu.setTimestamp(5,  Util.sqlTimestamp(cols[5]));
						pstmtu.setString(6,  cols[0]);
						pstmtu.addBatch();

						uCnt += 1;
						if (uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
					} else {
						pstmti.setString(1,  cols[0]);
						pstmti.setString(2,  cols[1]);
						pstmti.setString(3,  cols[2]);
						pstmti.setString(4,  cols[3]);
						pstmti.setTimestamp(5,  Util.sqlTimestamp(cols[4]));
						pstmti.setTimestamp(6,  Util.sqlTimestamp(cols[5]));
						pstmti.addBatch();

						iCnt += 1;
						if (iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt += 1;
				}
			}
			if (iCnt > 0) { pstmti.executeBatch();}
			if (uCnt > 0) { pstmtu.executeBatch();}
			if (pstmti != null) { pstmti.close(); pstmti = null; }
			if (pstmtu != null) { pstmtu.close(); pstmtu = null; }

			return tCnt;
		} catch(Exception error) {
			this.ErrorMessage = "Restore MetaReport table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try { if (arr != null) { arr = null; } } catch(Exception ex2) {}
			try { if (rows != null) { rows = null; } } catch(Exception ex2) {}
			try { if (cols != null) { cols = null; } } catch(Exception ex2) {}
			try { if (file != null) { file = null; } } catch(Exception ex2) {}
			try { if (fis != null) { fis.close();fis=null; } } catch(Exception ex2) { }
			try { if (baos != null) { baos.close();baos=null; } } catch(Exception ex2) { }
			try { if (pstmts != null) { pstmts.close(); pstmts = null; } } catch (Exception ex) { }
			try { if (pstmti != null) { pstmti.close(); pstmti = null; } } catch (Exception ex) { }
			try { if (pstmtu != null) { pstmtu.close(); pstmtu = null; } } catch (Exception ex) { }
		}
	}

}
