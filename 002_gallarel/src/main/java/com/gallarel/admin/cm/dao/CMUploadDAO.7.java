package com.gallarel.admin.cm.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class CMUploadDAO {
	protected static CLoger cloger = new CLoger();
	protected String ErrorMessage = null;

	/**
	 * Upserts MTX_CATEGORY rows from a delimited export file and returns the number of non-empty
	 * rows handled. Nothing is committed or rolled back here; the caller owns the connection and
	 * its transaction.
	 */
	protected int restoreCategory(String path, Connection con)
			throws Exception {
		cloger.debug("CMLoadDAO.restoreCategory start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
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
		    
			query = "INSERT INTO MTX_CATEGORY (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
					+" VALUES (?,?,?,?,?,?,?,?) ";
			
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATEGORY SET  " 
					+"CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
					+" WHERE CATS_CODE = ? ";
			
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_CATEGORY ";
			// WITH (NOLOCK) is a SQL Server table hint, added only when XMatrix.DBMS_NOLOCK is
			// set.
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			// Only one extra read is attempted. The file length is cast to int, so the file must
			// be smaller than 2 GB to fit this buffer.
			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			// The bytes are decoded with the platform default charset. Adjacent "<@r@>" markers
			// yield empty pieces, which the loop skips.
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				// the trailing "|" keeps empty last columns from being dropped by split
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				// Example: "A<@t@>Name<@t@>" becomes "A<@t@>Name<@t@><@t@>|" and splits to ["A",
				// "Name", "", "|"], so the last element is always the "|" marker. A row with fewer
				// fields than the highest index read throws ArrayIndexOutOfBoundsException and
				// aborts the whole restore.
				cols = tmpStr.split("<@t@>");

				// A fresh statement is created per row and closed right after the lookup. The
				// finally block closes it again if the lookup throws.
				pstmts = con.prepareStatement(query);
				// The lookup sees only rows already executed. A row still waiting in a batch is
				// not found, so a key repeated within one unflushed batch of 100 is queued as a
				// second insert.
				count = this.exist(1, cols[0], null, null, null, pstmts);
				
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					// Updates take CREATE_DATE from column 6 of the file. Inserts below ignore
					// that column and stamp both dates with this run's time.
					pstmtu.setString(1, cols[1]);
					pstmtu.setInt(2, Util.getFilter(cols[2], 0));
					pstmtu.setString(3, cols[3]);
					pstmtu.setInt(4, Util.getFilter(cols[4], 0));
					pstmtu.setString(5, cols[5]);
					pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));
					pstmtu.setTimestamp(7, times);
					pstmtu.setString(8, cols[0]);

					pstmtu.addBatch();
					uCnt++;
					// Insert and update batches flush separately every 100 rows. Whatever remains
					// is flushed after the loop, inserts before updates.
					if(uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}
					
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setString(4, cols[3]);
					pstmti.setInt(5, Util.getFilter(cols[4], 0));
					pstmti.setString(6, cols[5]);
					pstmti.setTimestamp(7, times);
					pstmti.setTimestamp(8, times);

					pstmti.addBatch();
					iCnt++;
					if(iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}
					
				}
				tCnt++;
			}
			if(iCnt > 0){
				pstmti.executeBatch();
			}
			if(uCnt > 0){
				pstmtu.executeBatch();
			}
			// Closing here and again in finally is harmless, because closing an already closed
			// JDBC statement has no effect.
			if (pstmti != null){
				pstmti.close();
			}
			if (pstmtu != null){
				pstmtu.close();
			}
		}
		catch (Exception error) {
			// ErrorMessage is set before rethrowing so the caller can report which table failed.
			ErrorMessage="Restore Catagory table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception e) {}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception e) {}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception e) {}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception e) {}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception e) {}
			try {
				if (baos != null){
					baos.close();
				}
				baos = null;
			} catch (Exception e) {}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception e) {}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception e) {}
		}
		return tCnt;
	}

	/**
	 * Same file format and flow as restoreCategory, keyed on CATS_CODE plus REPORT_CODE. Returns
	 * the number of non-empty rows handled.
	 */
	protected int restoreCatsReport(String path, Connection con)
			throws Exception {
		cloger.debug("CMLoadDAO.restoreCategory start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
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
		    
			query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
					+" VALUES (?,?,?,?,?) ";
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = "UPDATE MTX_CATS_REPORT SET  " 
					+"REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
					+" WHERE CATS_CODE = ? AND REPORT_CODE = ? ";
			pstmtu = con.prepareStatement(query);
			
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_CATS_REPORT ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? "
					+" AND REPORT_CODE = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				cols = tmpStr.split("<@t@>");

				pstmts = con.prepareStatement(query);
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				
				if (pstmts != null) {
					pstmts.close();
				}
				if (count > 0) {
					pstmtu.setInt(1, Util.getFilter(cols[2], 0));
					pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));
					pstmtu.setTimestamp(3, times);
					pstmtu.setString(4, cols[0]);
					pstmtu.setString(5, cols[1]);

					pstmtu.addBatch();
					uCnt++;
					if(uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setInt(3, Util.getFilter(cols[2], 0));
					pstmti.setTimestamp(4, times);
					pstmti.setTimestamp(5, times);

					pstmti.addBatch();
					iCnt++;
					if(iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}
				}
				tCnt++;
			}
			if(iCnt > 0){
				pstmti.executeBatch();
			}
			if(uCnt > 0){
				pstmtu.executeBatch();
			}
			if (pstmti != null){
				pstmti.close();
			}
			if (pstmtu != null){
				pstmtu.close();
			}
		}
		catch (Exception error) {
			ErrorMessage="Restore CatsReport table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try {
				if (arr != null) {
					arr = null;
				}
			} catch (Exception e) {}
			try {
				if (rows != null) {
					rows = null;
				}
			} catch (Exception e) {}
			try {
				if (cols != null) {
					cols = null;
				}
			} catch (Exception e) {}
			try {
				if (file != null) {
					file = null;
				}
			} catch (Exception e) {}
			try {
				if (fis != null) {
					fis.close();
				}
				fis = null;
			} catch (Exception e) {}
			try {
				if (baos != null){
					baos.close();
				}
				baos = null;
			} catch (Exception e) {}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception e) {}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception e) {}
		}
		return tCnt;
	}

	
	/**
	 * Upserts MTX_SQL rows keyed on REPORT_CODE plus SQL_ID, and each row needs 14 fields. When
	 * QueryUtil.isValidTable returns false, the file is not read and nothing changes.
	 */
	protected void restoreServerSql(String path, Connection con)
			throws Exception {
		cloger.debug("CMUploadDAO.restoreServerSql start! ");
		String query;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[] rows = null;
		String[] cols = null;
		byte[] arr = null;
		File file = null;
		int len = 0;
		int rlen = 0;
		int count = 0;
		int iCnt = 0;
		int uCnt = 0;
		int tCnt = 0;
		StringReader sr1 = null;
		StringReader sr2 = null;

		try {
			if(!QueryUtil.isValidTable(con, "MTX_SQL", XMatrix.DBMS_DBKIND)){
				return;
			}
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query = " INSERT INTO MTX_SQL (REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT, EXECUTE_TYPE, SQL_DESC " 
					+"       , ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) " 
					+" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// The update leaves CREATE_DATE untouched; only MODIFY_DATE gets this run's time.
			query = " UPDATE MTX_SQL SET SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ?, EXECUTE_TYPE = ? " 
					+"    , SQL_DESC = ?, ATTRIBUTE1 = ?, ATTRIBUTE2 = ?, OWNER_CODE = ?, MODIFY_CODE = ?, MODIFY_DATE=? " 
					+" WHERE REPORT_CODE = ? AND SQL_ID = ? ";
			
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT ";
			query += " FROM MTX_SQL ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			file = new File(path);
			len = (int) file.length();
			fis = new FileInputStream(file);

			arr = new byte[len];
			rlen = fis.read(arr, 0, len);

			if (rlen != len) {
				fis.read(arr, rlen, (len - rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for (int ii = 0; rows.length > ii; ii++) {
				if (Util.isEmpty(rows[ii])) {
					continue;
				}
				tmpStr = rows[ii] + "<@t@>|";
				tmpStr = tmpStr.replaceAll("<@n@>", "");
				cols = tmpStr.split("<@t@>");
				

				pstmts = con.prepareStatement(query);
				count = this.exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null){
					pstmts.close();
				}

				// The "@#@" to "@" replacement runs before cutting and binding, so the 32000 limit
				// and the stream length apply to the replaced text.
				cols[4] = cols[4].replace("@#@", "@");
				cols[5] = cols[5].replace("@#@", "@");
				
				if (count > 0) {
					
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);

					if(XMatrix.LONG_OBJECT_TYPE){

						if(XMatrix.DBMS_CLOBCUT){
							// Cutting happens before the reader is built, so the length passed to
							// setCharacterStream matches the text actually streamed.
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}
						sr1 = new StringReader(cols[4]);
						pstmtu.setCharacterStream(3, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmtu.setCharacterStream(4, sr2, cols[5].length());

					}
					else {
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
					// Each row is executed at once rather than batched, so its readers are
					// consumed before they are closed below. A key repeated later in the file then
					// finds this row and becomes an update.
					pstmtu.executeBatch();
					uCnt++;
				}
				else {
					pstmti.setString(1, cols[0]);
					pstmti.setString(2, cols[1]);
					pstmti.setString(3, cols[2]);
					pstmti.setString(4, cols[3]);

					if(XMatrix.LONG_OBJECT_TYPE){
						
						if(XMatrix.DBMS_CLOBCUT){
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}

						sr1 = new StringReader(cols[4]);
						pstmti.setCharacterStream(5, sr1, cols[4].length());
						sr2 = new StringReader(cols[5]);
						pstmti.setCharacterStream(6, sr2, cols[5].length());

					}
					else {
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
				try {
					if(sr1 != null) sr1.close();
				} catch (Exception e) {}
				try {
					if(sr2 != null) sr2.close();
				} catch (Exception e) {}
				tCnt++;
			}


			pstmti.close();
			pstmtu.close();
			// Here iCnt and uCnt are running totals, unlike the pending-batch counters in the
			// other restore methods.
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+",  Update : "+uCnt);

		}
		
		catch (Exception error) {
			ErrorMessage="Restore ServerSql table Error ";
			cloger.error(error);
			throw error;
		}
		finally {
			try { if(sr1 != null) sr1.close(); } catch (Exception e) {}
			try { if(sr2 != null) sr2.close(); } catch (Exception e) {}
			try { if(arr != null) arr = null; } catch (Exception e) {}
			try { if(rows != null) rows = null; } catch (Exception e) {}
			try { if(cols != null) cols = null; } catch (Exception e) {}
			try { if(file != null) file = null; } catch (Exception e) {}
			try { if(fis != null) fis.close();
				  fis = null; } catch (Exception e) {}
			try { if(baos != null) baos.close();
				  baos = null; } catch (Exception e) {}
			try { if(pstmts != null) pstmts.close();
				  pstmts = null; } catch (Exception e) {}
			try { if(pstmti != null) pstmti.close();
				  pstmti = null; } catch (Exception e) {}
			try { if(pstmtu != null)pstmtu.close();
				  pstmtu = null; } catch (Exception e) {}
		}

	}

}
