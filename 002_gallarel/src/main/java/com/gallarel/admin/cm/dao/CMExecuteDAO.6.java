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

/**
 * Execute DAO
 *
 */
public class CMExecuteDAO {
	/**
	 * CLoger
	 */
	protected static CLoger cloger = new CLoger();
	
	/**
	 * restore category meta
	 * @param path exported data file
	 * @param connection database connection
	 * @return number of processed rows
	 * @throws Exception
	 */
	protected int restoreCategory(String path, Connection connection) throws Exception {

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
			// One timestamp is taken per call, so every row written in the same call shares it.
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

			// The hint is only added when DBMS_NOLOCK is set, and it must sit between the table
			// name and WHERE.
			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE CATS_CODE = ? ";

			file = new File(path);
			
			// The whole file is read into memory, with its length narrowed to int.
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

				// The null marker is removed before splitting, so a null column arrives as an
				// empty string. For example, "A<@t@><@n@>" plus the tail becomes "A<@t@><@t@>|",
				// which splits to ["A", "", "|"], and the final "|" entry is never bound.
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				
				cloger.debug("CATS_CODE: "+cols[0]);

				// The loop prepares whatever is left in query, which is the count query because it
				// is assigned last. Reordering the three query assignments would change which
				// statement is checked here. Each row gets a fresh statement, closed right after
				// exist returns.
				pstmts = connection.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null)pstmts.close();
				
				// A matching CATS_CODE is updated, keeping CREATE_DATE from column 6 and setting
				// MODIFY_DATE to now. Otherwise the row is inserted with both dates set to now,
				// and column 6 is not used.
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

					// Pending rows are sent in groups of 100. Leftovers are sent after the loop.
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
			// This sends the rows still queued after the last full group of 100.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			if (pstmti != null) pstmti.close();
			if (pstmtu != null) pstmtu.close();

			// The count covers every non-empty row, inserted or updated alike.
			return tCnt;

		} catch(Exception error) { 
			// The error is logged and rethrown. The finally block then closes the stream and
			// statements, ignoring any close errors.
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
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null)pstmts.close();

				// Rows are matched on CATS_CODE and REPORT_CODE. An update keeps CREATE_DATE from
				// column 3, while an insert sets both dates to now and ignores column 3.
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
			// The last partial group is only sent when something is still queued.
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
			// The method returns without reading the file when the MTX_SQL table check fails, so
			// nothing is written.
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

				// Every "@#@" in the SQL and XML text is turned back into "@", so "a@#@b" becomes
				// "a@b". This runs after the existence check, because that check uses only columns
				// 0 and 1.
				cols[4] = cols[4].replace("@#@","@");
				cols[5] = cols[5].replace("@#@","@");

				if (count > 0) {
					pstmtu.setString(1, cols[2]);
					pstmtu.setString(2, cols[3]);
					// SQL text and XML text
					if(XMatrix.LONG_OBJECT_TYPE)
					{
						
						// The cut runs before the stream length is read from the string, so the
						// declared length matches what the reader holds.
						if (XMatrix.DBMS_CLOBCUT) {
							cols[4] = Util.getCutString(cols[4], 32000);
							cols[5] = Util.getCutString(cols[5], 32000);
						}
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
					// An update only changes MODIFY_DATE. CREATE_DATE stays as it is in the table.
					pstmtu.setTimestamp(13, times);
					pstmtu.setString(14, cols[0]);
					pstmtu.setString(15, cols[1]);
					pstmtu.addBatch();
					// Each row's batch runs at once, so the StringReaders bound to it can be
					// closed before the next row rebinds them. Grouping rows here would leave the
					// closed readers still attached to pending rows.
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

				try { if (sr1 != null) sr1.close(); } catch(Exception ie) { }
				try { if (sr2 != null) sr2.close(); } catch(Exception ie) { }
				tCnt++;
			}
			// In this method iCnt and uCnt are never reset, so they are the totals for the whole
			// file.
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+", Update : "+uCnt);
			
		} catch(Exception error) { 
			cloger.error(error);
			throw error;
		} finally {
			// This closes the readers again in case an exception skipped the per-row close.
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
}
