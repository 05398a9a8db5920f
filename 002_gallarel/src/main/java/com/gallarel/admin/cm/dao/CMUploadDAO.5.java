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

/**
 * Restores MTX_DBMS, MTX_META_D_FIELD and MTX_META_D_LINK rows from delimited upload files, using
 * the caller's connection.
 */
public class CMUploadDAO {
	
	protected static CLoger cloger = new CLoger();
	
	/**
	 * Set to a table-specific text when a restore fails.
	 */
	protected String ErrorMessage = null;
	
	// 업로드 테이블 처리 
	protected   int restoreDbms(String path, Connection connection) throws Exception {
			
		cloger.debug("CMExecuteDAO.restoreDbms start! ");
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;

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
		
		try {
			
		    // One timestamp is taken before the loop, so every inserted row gets the same
		    // CREATE_DATE and MODIFY_DATE.
		    long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			query  = "INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID" +
					 " , DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER" +
					 " , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT " +
					 " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE) " +
				     " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// From here on query holds the count SQL. The loop prepares it again for every row, so
			// it must not be reassigned before the loop.
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_DBMS ";
			// When the flag is set, the table hint is placed between the table name and WHERE.
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE DBMS_CODE = ? ";
			
			// The whole file is read into one array sized by its length. Rows are separated by
			// "<@r@>", fields by "<@t@>", and "<@n@>" is removed from each row before the split.
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				// Rows for which Util.isEmpty is true are skipped and not counted.
				if(!Util.isEmpty(rows[ii])) {
					
					// Appending a separator and a final "|" keeps trailing empty fields, since
					// String.split drops trailing empty strings. For example, "A<@t@><@t@>" alone
					// splits to ["A"], but "A<@t@><@t@><@t@>|" splits to ["A", "", "", "|"]. A row
					// therefore needs at least 29 fields here, and cols has one more element than
					// the row has fields.
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>"); 
					
					pstmts = connection.prepareStatement(query);
					// The leading number equals the placeholder count of the count query: one key,
					// DBMS_CODE.
					count = exist(1, cols[0], null, null, null, pstmts);
					if(pstmts != null) pstmts.close();

					// Rows whose DBMS_CODE already exists are skipped, not updated. Only new rows
					// are counted in iCnt.
					if (count == 0) {
						
						pstmti.setString( 1, cols[0] );
						pstmti.setString( 2, cols[1] );
						pstmti.setString( 3, cols[2] );
						pstmti.setInt(    4, Util.getFilter(cols[3], 0) );
						pstmti.setInt(    5, Util.getFilter(cols[4], 0) );
						pstmti.setInt(    6, Util.getFilter(cols[5], 0) );
						pstmti.setString( 7, cols[6] );
						pstmti.setString( 8, cols[7] );
						pstmti.setString( 9, cols[8] );
						pstmti.setString(10, cols[9] );
						pstmti.setInt(   11, Util.getFilter(cols[10], 0) );
						pstmti.setString( 12, cols[11] );
						pstmti.setInt(   13, Util.getFilter(cols[12], 0) );
						pstmti.setInt(   14, Util.getFilter(cols[13], 0) );
						pstmti.setString(15, cols[14] );
						pstmti.setString(16, cols[15] );
						pstmti.setString(17, cols[16] );
						pstmti.setString(18, cols[17] );
						pstmti.setString(19, cols[18] );
						pstmti.setString(20, cols[19] );
						pstmti.setString(21, cols[20] );
						pstmti.setString(22, cols[21] );
						pstmti.setString(23, cols[22] );
						pstmti.setString(24, cols[23] );
						pstmti.setString(25, cols[24] );
						pstmti.setString(26, cols[25] );
						pstmti.setString(27, cols[26] );
						pstmti.setString(28, cols[27] );
						pstmti.setString(29, cols[28] );
						pstmti.setTimestamp(30, times);
						pstmti.setTimestamp(31, times);
						pstmti.addBatch();
						
						iCnt++;
					}
				}
			}
			
			// Every insert stays in one batch, run once after the loop. If an exception is thrown
			// first, the batch is never run.
			if(iCnt > 0) pstmti.executeBatch();
			if(pstmti != null) pstmti.close();
			
			return iCnt;
			
		} catch (Exception error) {
			// Sets the table-specific message, logs the error and rethrows it, so batches still
			// pending are not run.
			ErrorMessage  = "Restore DBMS table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
		}
		
	}

	// 업로드 컬럼 처리 
	protected   int restoreMetaDField(String path, Connection connection) throws Exception {
		
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
		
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
		    query  = "INSERT INTO MTX_META_D_FIELD (REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE" +
				     " , FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE" +
					 " , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) " +
					 " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query  = "UPDATE MTX_META_D_FIELD SET PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? " +
				     " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? " +
					 " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? " +
					 " WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			// query now holds the count SQL that the loop prepares for each row; it must stay
			// last.
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_META_D_FIELD ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				if(!Util.isEmpty(rows[ii])) {
					
					// Same trailing "|" as in restoreDbms so empty last fields survive the split.
					// A row needs at least 20 fields, cols[0] to cols[19].
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = connection.prepareStatement(query);
					// Three keys are passed, matching the three placeholders of the count query.
					count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
					if(pstmts != null) pstmts.close();

					if (count > 0) {
						
						// SET values come first (cols[3] to cols[19] map to parameters 1 to 17).
						// The keys cols[0] to cols[2] go last, in the order of the WHERE clause.
						pstmtu.setString( 1, cols[3] );
						pstmtu.setString( 2, cols[4] );
						pstmtu.setString( 3, cols[5] );
						pstmtu.setString( 4, cols[6] );
						pstmtu.setString( 5, cols[7] );
						pstmtu.setInt(  6, Util.getFilter(cols[8], 0) );
						pstmtu.setInt(  7, Util.getFilter(cols[9], 0) );
						pstmtu.setString( 8, cols[10] );
						pstmtu.setString(  9, cols[11]);
						pstmtu.setInt(	10, Util.getFilter(cols[12], 0) );
						pstmtu.setInt(  11, Util.getFilter(cols[13], 0) );
						pstmtu.setInt(  12, Util.getFilter(cols[14], 0) );
						pstmtu.setString( 13, cols[15] );
						pstmtu.setString( 14, cols[16] );
						pstmtu.setString( 15, cols[17] );
						pstmtu.setString( 16, cols[18] );
						pstmtu.setString( 17, cols[19] );
						pstmtu.setString( 18, cols[0] );
						pstmtu.setString( 19, cols[1] );
						pstmtu.setString( 20, cols[2] );
						pstmtu.addBatch();
						
						uCnt++;
						// The update batch is flushed every 100 rows and the counter restarts.
						// uCnt only holds the rows still pending, not a total.
						if(uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
						
					} else {
						
						pstmti.setString(1, cols[0] );
						pstmti.setString(2, cols[1] );
						pstmti.setString(3, cols[2] );
						pstmti.setString(4, cols[3] );
						pstmti.setString(5, cols[4] );
						pstmti.setString(6, cols[5] );
						pstmti.setString(7, cols[6] );
						pstmti.setString(8, cols[7] );
						pstmti.setInt(9, Util.getFilter(cols[8], 0) );
						pstmti.setInt(10, Util.getFilter(cols[9], 0) );
						pstmti.setString(11, cols[10] );
						pstmti.setString(12, cols[11]);
						pstmti.setInt(13, Util.getFilter(cols[12], 0) );
						pstmti.setInt(14, Util.getFilter(cols[13], 0) );
						pstmti.setInt(15, Util.getFilter(cols[14], 0) );
						pstmti.setString(16, cols[15] );
						pstmti.setString(17, cols[16] );
						pstmti.setString(18, cols[17] );
						pstmti.setString(19, cols[18] );
						pstmti.setString(20, cols[19] );
						pstmti.addBatch();
						
						iCnt++;
						// The insert batch is flushed every 100 rows. After a flush iCnt restarts
						// at 0, so it cannot serve as the return value.
						if(iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					
					tCnt++;
				}
			}
			
			// Rows left over after the last full group of 100 are sent here, inserts before
			// updates.
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

			// tCnt counts every non-empty row, inserted or updated.
			return tCnt;
			
		} catch (Exception error) {
			ErrorMessage  = "Restore MetaDField table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
			try { 	if(pstmtu != null) 	pstmtu.close();
					pstmtu = null; 							} catch(Exception ignored) { }
		}
		
	}
	
	// 업로드 링크 처리 
	protected   int restoreMetaDLink(String path, Connection connection) throws Exception {
		
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
		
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
				query  = "INSERT INTO MTX_META_D_LINK (REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE" +   
						 " , FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) " +
						 " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query  = "UPDATE MTX_META_D_LINK SET PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=?  " +
				     " , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? " +
					 " WHERE REPORT_CODE=? AND LINK_CODE = ? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			// query now holds the count SQL that the loop prepares for each row; it must stay
			// last.
			query = "SELECT count(*) AS CNT  ";
			query += " FROM MTX_META_D_LINK ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? AND LINK_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);  
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len) {
				fis.read(arr, rlen, (len-rlen));
			}
			
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++ ) {
				
				if(!Util.isEmpty(rows[ii])) {
					
					// Same trailing "|" as in restoreDbms so empty last fields survive the split.
					// A row needs at least 13 fields, cols[0] to cols[12].
					tmpStr = rows[ii] + "<@t@>" + "|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = connection.prepareStatement(query);
					// Two keys are passed, matching the two placeholders of the count query.
					count = exist(2, cols[0], cols[1], null, null, pstmts);
					if(pstmts != null) pstmts.close();

					if (count > 0) {
						
						// SET values are cols[2] to cols[12]. The keys REPORT_CODE and LINK_CODE
						// follow as parameters 12 and 13.
						pstmtu.setString( 1, cols[2] );
						pstmtu.setString( 2, cols[3] );
						pstmtu.setString( 3, cols[4] );
						pstmtu.setString( 4, cols[5] );
						pstmtu.setString( 5, cols[6] );
						pstmtu.setString( 6, cols[7] );
						pstmtu.setString( 7, cols[8] );
						pstmtu.setString( 8, cols[9] );
						pstmtu.setString( 9, cols[10] );
						pstmtu.setString( 10, cols[11] );
						pstmtu.setString( 11, cols[12] );

						pstmtu.setString( 12, cols[0] );
						pstmtu.setString( 13, cols[1] );
						pstmtu.addBatch();
						
						uCnt++;
						if(uCnt >= 100) {
							pstmtu.executeBatch();
							uCnt = 0;
						}
						
					} else {
						
						pstmti.setString(1,  cols[0] );
						pstmti.setString(2,  cols[1] );
						pstmti.setString(3,  cols[2] );
						pstmti.setString(4,  cols[3] );
						pstmti.setString(5,  cols[4] );
						pstmti.setString(6,  cols[5] );
						pstmti.setString(7,  cols[6] );
						pstmti.setString(8,  cols[7] );
						pstmti.setString(9,  cols[8] );
						pstmti.setString(10, cols[9] );
						pstmti.setString(11, cols[10] );
						pstmti.setString(12, cols[11] );
						pstmti.setString(13, cols[12] );
						pstmti.addBatch();
						
						iCnt++;
						if(iCnt >= 100) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					
					tCnt++;
				}
			}
			
			// Rows left over after the last full group of 100 are sent here, inserts before
			// updates.
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

			// tCnt counts every non-empty row, inserted or updated.
			return tCnt;
			
		} catch (Exception error) {
			ErrorMessage  = "Restore MetaDLink table Error ";
			cloger.error(error);
			throw error;
		} finally {
			try {	if (arr != null) 	arr 		= null; } catch(Exception ignored) { }
			try {	if (rows != null) 	rows 		= null; } catch(Exception ignored) { }
			try {	if (cols != null) 	cols 		= null; } catch(Exception ignored) { }
			try {	if (file != null) 	file 		= null; } catch(Exception ignored) { }
			
			try { 	if(fis != null) 	fis.close();
					fis = null; 							} catch(Exception ignored) { }
			try { 	if(baos != null) 	baos.close();
					baos = null; 							} catch(Exception ignored) { }
			try { 	if(pstmts != null) 	pstmts.close();
					pstmts = null; 							} catch(Exception ignored) { }
			try { 	if(pstmti != null) 	pstmti.close();
					pstmti = null; 							} catch(Exception ignored) { }
			try { 	if(pstmtu != null) 	pstmtu.close();
					pstmtu = null; 							} catch(Exception ignored) { }
		}
		
	}
	
}
