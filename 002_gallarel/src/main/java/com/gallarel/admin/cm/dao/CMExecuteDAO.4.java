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

	// 복원(Database 접속 정보)
	protected int restoreDbms(String path, Connection conn) throws Exception {
		// Restores MTX_DBMS rows from a file of "<@r@>"-separated rows with "<@t@>"-separated
		// columns. Existing DBMS_CODEs are skipped and never updated. Nothing here commits or
		// rolls back, so the caller's connection decides.
		int tCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		int len   = 0;
		int len2  = 0;
		int cnt   = 0;

		long   time  = 0; 
		String query = null;
		Timestamp times = null;
		cloger.debug("CMExecuteDAO.restoreDbms start! ");
		try{


//		SQL 목록
		// 기본정보 입력
			time  = System.currentTimeMillis();
			// One timestamp is taken before the loop and used as both CREATE_DATE and MODIFY_DATE
			// of every inserted row.
			times = new Timestamp(time);

// ======== INSERT
query = "INSERT INTO MTX_DBMS "
+ "(DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO"
+ ", PROVIDER_NO, DBMS_SID, DBMS_UID , DBMS_OID, DBMS_PWD"
+ ", DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE"
+ ", DBMS_FAILOVER , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG"
+ ", CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT  "
+ ", DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE"
+ ", CREATE_DATE, MODIFY_DATE) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);

query = "SELECT count(*) AS CNT   FROM MTX_DBMS ";
// The NOLOCK hint must come after the table name and before WHERE.
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE DBMS_CODE = ? ";
			file = new File(path);
			// The whole file is read into one array sized by the int cast of its length.
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			// If the first read returns fewer bytes, one more read continues from where it
			// stopped.
			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			// toString() decodes the bytes with the platform default charset.
			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }

				// The trailing "<@t@>|" keeps empty last columns, because split drops trailing
				// empty strings. For example, "A<@t@><@t@>" splits to ["A"], but
				// "A<@t@><@t@><@t@>|" splits to ["A","",""," |"].
				tmpStr = rows[ii] + "<@t@>" + "|" ;

				// "<@n@>" markers are removed before splitting. Each row must yield at least 29
				// columns (cols[0]..cols[28]), or an ArrayIndexOutOfBoundsException aborts the
				// whole restore.
				cols = tmpStr.replace("<@n@>","").split("<@t@>");
				cloger.debug("DBMS_CODE: " + cols[0]);
				// A new count statement is prepared and closed for every row.
				pstmt1 = conn.prepareStatement(query);
				cnt = exist(1, cols[0], null, null, null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 동일한 DBMS_CODE는 SKIP
				if ( cnt == 0 ) {

					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setInt(4,Util.getFilter(cols[3] ,0));
					pstmt2.setInt(5,Util.getFilter(cols[4] ,0));

					pstmt2.setInt(6,Util.getFilter(cols[5] ,0));
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setString(9,cols[8]);
					pstmt2.setString(10,cols[9]);

					pstmt2.setInt(11,Util.getFilter(cols[10] ,0));
					pstmt2.setString(12,cols[11]);
					pstmt2.setInt(13,Util.getFilter(cols[12] ,0));
					pstmt2.setInt(14,Util.getFilter(cols[13] ,0));
					pstmt2.setString(15,cols[14]);

					pstmt2.setString(16,cols[15]);
					pstmt2.setString(17,cols[16]);
					pstmt2.setString(18,cols[17]);
					pstmt2.setString(19,cols[18]);
					pstmt2.setString(20,cols[19]);

					pstmt2.setString(21,cols[20]);
					pstmt2.setString(22,cols[21]);
					pstmt2.setString(23,cols[22]);
					pstmt2.setString(24,cols[23]);
					pstmt2.setString(25,cols[24]);

					pstmt2.setString(26,cols[25]);
					pstmt2.setString(27,cols[26]);
					pstmt2.setString(28,cols[27]);
					pstmt2.setString(29,cols[28]);
					pstmt2.setTimestamp(30,times);

					pstmt2.setTimestamp(31,times);

					pstmt2.addBatch();
				}

			}
			// The batch runs only here, so an earlier row of the same file is not yet in the table
			// when a later row with the same DBMS_CODE is checked. Both rows are then inserted.
			pstmt2.executeBatch();

			tCnt = pstmt2.getUpdateCount();

			if(pstmt2 != null ){ pstmt2.close();}
			return tCnt;

		}catch (Exception error) {
			cloger.error(error);
			throw error;
		}finally{
			// Each cleanup step has its own try, so a failing close does not stop the later ones.
			// Closing pstmt1 again has no effect, since JDBC ignores close on a closed statement.
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

		}
	}
	// 복원(Database 접속 정보)

	// 복원(메타 데이터(보고서) 필드 설정)
	protected int restoreMetaDField(String path, Connection conn) throws Exception {
		// Same file format as restoreDbms, but existing rows are updated instead of skipped. tCnt
		// counts the non-empty rows handled, inserts and updates alike, not rows changed in the
		// table.
		int tCnt          = 0;
		int iCnt          = 0;
		int uCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		int len   = 0;
		int len2  = 0;
		int cnt   = 0;

		String query = null;
		cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
		try{


//		SQL 목록
// ======== INSERT
query = "INSERT INTO MTX_META_D_FIELD "
+ "(REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME"
+ ", FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE , FIELD_POSITION, KEY_POSITION"
+ ", DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION"
+ ", NULLABLE , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?,?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);


// ======== UPDATE
query = "UPDATE MTX_META_D_FIELD SET "
+ "PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? "
+ " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?"
+ ", FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? "
+ " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? "
+ " WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? "
;
// ======== UPDATE
			pstmt3 = conn.prepareStatement(query);
			pstmt3.setFetchSize(1000);


query = "SELECT count(*) AS CNT   FROM MTX_META_D_FIELD ";
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE REPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }
				tmpStr = rows[ii] + "<@t@>" + "|" ;

				// Each row needs at least 20 columns. cols[0..2] are the key REPORT_CODE,
				// TABLE_CODE, FIELD_CODE.
				cols = tmpStr.replace("<@n@>","").split("<@t@>");

				pstmt1 = conn.prepareStatement(query);
				// The check only sees rows from batches already executed. A key repeated within
				// the last unflushed 100 rows is inserted again.
				cnt = exist(3, cols[0], cols[1], cols[2], null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 이미 있으면 UPDATE, 없으면 INSERT
				if ( cnt > 0 ) {
					// UPDATE
					pstmt3.setString(1,cols[3]);
					pstmt3.setString(2,cols[4]);
					pstmt3.setString(3,cols[5]);
					pstmt3.setString(4,cols[6]);
					pstmt3.setString(5,cols[7]);

					pstmt3.setInt(6,Util.getFilter(cols[8] ,0));
					pstmt3.setInt(7,Util.getFilter(cols[9] ,0));
					pstmt3.setString(8,cols[10]);
					pstmt3.setString(9,cols[11]);
					pstmt3.setInt(10,Util.getFilter(cols[12] ,0));

					pstmt3.setInt(11,Util.getFilter(cols[13] ,0));
					pstmt3.setInt(12,Util.getFilter(cols[14] ,0));
					pstmt3.setString(13,cols[15]);
					pstmt3.setString(14,cols[16]);
					pstmt3.setString(15,cols[17]);

					pstmt3.setString(16,cols[18]);
					pstmt3.setString(17,cols[19]);
					pstmt3.setString(18,cols[0]);
					pstmt3.setString(19,cols[1]);
					pstmt3.setString(20,cols[2]);

					pstmt3.addBatch();

					// Batches are flushed every 100 rows. Each counter is reset so the remainder
					// is flushed after the loop.
					if(++uCnt >= 100){
						pstmt3.executeBatch();
						uCnt = 0;
					}

				}else {
					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setString(4,cols[3]);
					pstmt2.setString(5,cols[4]);

					pstmt2.setString(6,cols[5]);
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setInt(9,Util.getFilter(cols[8] ,0));
					pstmt2.setInt(10,Util.getFilter(cols[9] ,0));

					pstmt2.setString(11,cols[10]);
					pstmt2.setString(12,cols[11]);
					pstmt2.setInt(13,Util.getFilter(cols[12] ,0));
					pstmt2.setInt(14,Util.getFilter(cols[13] ,0));
					pstmt2.setInt(15,Util.getFilter(cols[14] ,0));

					pstmt2.setString(16,cols[15]);
					pstmt2.setString(17,cols[16]);
					pstmt2.setString(18,cols[17]);
					pstmt2.setString(19,cols[18]);
					pstmt2.setString(20,cols[19]);


					pstmt2.addBatch();

					if(++iCnt >= 100){
						pstmt2.executeBatch();
						iCnt = 0;
					}

				}
				tCnt++;
			}
			// Leftover inserts run before leftover updates. An update that refers to a row
			// inserted in the same file only works if that insert was already flushed.
			if(iCnt > 0){	pstmt2.executeBatch(); }
			if(uCnt > 0){	pstmt3.executeBatch(); }



			if(pstmt2 != null ){ pstmt2.close();}
			if(pstmt3 != null ){ pstmt3.close();}
			return tCnt;

		}catch (Exception error) {
			cloger.error(error);
			throw error;
		}finally{
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

			try{
				if(pstmt3 != null ){ pstmt3.close();}
				pstmt3 = null;
			}catch(Exception e){}

		}
	}
	// 복원(메타 데이터(보고서) 필드 설정)

	// 복원(메타 데이터(보고서) 링크 설정)
	protected int restoreMetaDLink(String path, Connection conn) throws Exception {
		// Same flow as restoreMetaDField for MTX_META_D_LINK, keyed on REPORT_CODE and LINK_CODE.
		int tCnt          = 0;
		int iCnt          = 0;
		int uCnt          = 0;
		byte[] arr        = null;
		File file         = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null; 
		String[] cols = null;
		String[] rows = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;

		int len = 0;
		int len2 = 0;
		int cnt = 0;

		String query = null;
		cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
		try{


// ======== INSERT
query = "INSERT INTO MTX_META_D_LINK "
+ "(REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS"
+ ", PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE , FROM_FIELD_CODE, TO_TABLE_CODE"
+ ", TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) " 
+ " VALUES (?,?,?,?,?"
+ ",?,?,?,?,?"
+ ",?,?,?) "
;
// ======== INSERT
			pstmt2 = conn.prepareStatement(query);
			pstmt2.setFetchSize(1000);


// ======== UPDATE
query = "UPDATE MTX_META_D_LINK SET "
+ "PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?"
+ ", FROM_TABLE_CODE=? "
+ "  , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? "
+ " WHERE REPORT_CODE=? AND LINK_CODE = ? "
;
// ======== UPDATE
			pstmt3 = conn.prepareStatement(query);
			pstmt3.setFetchSize(1000);



query = "SELECT count(*) AS CNT   FROM MTX_META_D_LINK ";
if(XMatrix.DBMS_NOLOCK){
query += " WITH (NOLOCK) ";
}
query += " WHERE REPORT_CODE = ? AND LINK_CODE = ? ";
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			len2 = fis.read(arr, 0, len);

			if(len != len2){
				len2  = fis.read(arr, len2, len-len2);
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr,0,len);

			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for (int ii = 0; rows.length > ii; ii++) {
				// rows[ii] 없으면 SKIP
				if(Util.isEmpty(rows[ii])){ continue; }
				tmpStr = rows[ii] + "<@t@>" + "|" ;

				// Each row needs at least 13 columns. cols[0] and cols[1] form the key.
				cols = tmpStr.replace("<@n@>","").split("<@t@>");

				pstmt1 = conn.prepareStatement(query);
				cnt = exist(2, cols[0], cols[1], null, null, pstmt1);
				if(pstmt1 != null ){ pstmt1.close();}
				// 이미 있으면 UPDATE, 없으면 INSERT
				if ( cnt > 0 ) {
					// UPDATE
					pstmt3.setString(1,cols[2]);
					pstmt3.setString(2,cols[3]);
					pstmt3.setString(3,cols[4]);
					pstmt3.setString(4,cols[5]);
					pstmt3.setString(5,cols[6]);

					pstmt3.setString(6,cols[7]);
					pstmt3.setString(7,cols[8]);
					pstmt3.setString(8,cols[9]);
					pstmt3.setString(9,cols[10]);
					pstmt3.setString(10,cols[11]);

					pstmt3.setString(11,cols[12]);
					pstmt3.setString(12,cols[0]);
					pstmt3.setString(13,cols[1]);

					pstmt3.addBatch();

					if(++uCnt >= 100){
						pstmt3.executeBatch();
						uCnt = 0;
					}

				}else {
					pstmt2.setString(1,cols[0]);
					pstmt2.setString(2,cols[1]);
					pstmt2.setString(3,cols[2]);
					pstmt2.setString(4,cols[3]);
					pstmt2.setString(5,cols[4]);

					pstmt2.setString(6,cols[5]);
					pstmt2.setString(7,cols[6]);
					pstmt2.setString(8,cols[7]);
					pstmt2.setString(9,cols[8]);
					pstmt2.setString(10,cols[9]);

					pstmt2.setString(11,cols[10]);
					pstmt2.setString(12,cols[11]);
					pstmt2.setString(13,cols[12]);


					pstmt2.addBatch();

					if(++iCnt >= 100){
						pstmt2.executeBatch();
						iCnt = 0;
					}

				}
				tCnt++;
			}
			if(iCnt > 0){	pstmt2.executeBatch(); }
			if(uCnt > 0){	pstmt3.executeBatch(); }



			if(pstmt2 != null ){ pstmt2.close();}
			if(pstmt3 != null ){ pstmt3.close();}
			return tCnt;

		}catch (Exception error) {
			// The error is logged and rethrown. Rows from batches already executed stay applied
			// unless the caller rolls back.
			cloger.error(error);
			throw error;
		}finally{
			try{if(arr != null ){ arr = null;}}catch(Exception e){}
			try{if(rows != null ){ rows = null;}}catch(Exception e){}
			try{if(cols != null ){ cols = null;}}catch(Exception e){}

			try{if(file != null ){ file = null;}}catch(Exception e){}
			try{
				if(fis != null ){ fis.close();}
				fis = null;
			}catch(Exception e){}

			try{
				if(baos != null ){ baos.close();}
				baos = null;
			}catch(Exception e){}

			try{
				if(pstmt1 != null ){ pstmt1.close();}
				pstmt1 = null;
			}catch(Exception e){}
			try{
				if(pstmt2 != null ){ pstmt2.close();}
				pstmt2 = null;
			}catch(Exception e){}

			try{
				if(pstmt3 != null ){ pstmt3.close();}
				pstmt3 = null;
			}catch(Exception e){}

		}
	}
	// 복원(메타 데이터(보고서) 링크 설정)
}
