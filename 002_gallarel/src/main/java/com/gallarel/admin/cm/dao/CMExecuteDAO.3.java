package com.gallarel.admin.cm.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

/**
 * Restores MTX tables from delimited export files, one file per table, matching rows by their key
 * columns.
 */
public class CMExecuteDAO {

	protected static CLoger cloger = new CLoger();
	
	// Restore files hold rows split by "<@r@>" and columns split by "<@t@>"; "<@n@>" marks a null value.
	protected int restoreProperty(String path, Connection con) throws Exception
	{
		cloger.debug("CMExecuteDAO.restoreProperty start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		PreparedStatement	pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					iCnt = 0;
		int					uCnt = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		StringReader		sr1	 = null;
		StringReader		sr2	 = null;

		try {
			
			// One timestamp is shared by every row of this run.
			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_PROPERTY ("
					+ "REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT"
					+ "    , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_PROPERTY SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
					+ "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
					+ "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
					+ " WHERE  REPORT_CODE=?  "
					+ " AND  SHEET_CODE=? ";
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT\tcount(*) AS CNT   FROM MTX_PROPERTY ";
			// The NOLOCK hint must sit between the table name and WHERE, so it is appended before
			// the key filter.
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ?  "
					+ "  AND SHEET_CODE = ? ";
			
			file = new File(path);
			// The file length is cast to int, so the whole file must fit in one array under 2 GB.
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			// Only one extra read follows a short first read. An empty file gives rows = [""],
			// which line 85 skips.
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			// Bytes are decoded with the platform default charset, so the export and the restore
			// must run under the same encoding.
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				// The "<@t@>|" tail keeps trailing empty columns, which String.split would
				// otherwise drop. For example, "A<@t@>B<@t@>" alone yields only ["A","B"], but
				// with the tail it yields ["A","B","","|"], so cols[7] stays addressable when
				// SQL_TEXT onward is blank. The final "|" is never bound.
				tmpStr = rows[ii] + "<@t@>" + "|";
				// Null markers become empty strings before splitting, so a null column is bound as
				// "" rather than SQL NULL.
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("MTX_PROPERTY: " + cols[0]);

				// A fresh count statement is prepared and closed for every row. The finally block
				// closes only the last one if an exception interrupts the loop.
				pstmts = con.prepareStatement(query);
				// The result picks the path: above zero updates by REPORT_CODE and SHEET_CODE,
				// otherwise the row is inserted.
				count = exist(2, cols[0], cols[1], null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				if(count > 0){
					pstmtu.setString(1,(cols[2]));
					pstmtu.setString(2,(cols[3]));
					pstmtu.setString(3,(cols[4]));
					pstmtu.setString(4,(cols[5]));
					if(XMatrix.LONG_OBJECT_TYPE){
						if(XMatrix.DBMS_CLOBCUT){
							cols[6] = Util.getCutString(cols[6],32000);
							cols[7] = Util.getCutString(cols[7],32000);
						}
						// The reader length is taken after any cut, so the declared length matches
						// the text actually streamed.
						sr1 = new StringReader(cols[6]);
						pstmtu.setCharacterStream(5, sr1, (cols[6]).length());
						sr2 = new StringReader(cols[7]);
						pstmtu.setCharacterStream(6, sr2, (cols[7]).length());
					}else{
						pstmtu.setString(5,(cols[6]));
						pstmtu.setString(6,(cols[7]));
					}

					pstmtu.setString(7,(cols[8]));
					pstmtu.setString(8,(cols[9]));
					pstmtu.setString(9,(cols[10]));
					pstmtu.setInt(10,Util.getFilter(cols[11],0));
					// Row column 12 is never bound; ATTRIBUTE1 comes from column 13.
					pstmtu.setString(11,(cols[13]));
					pstmtu.setTimestamp(12,Util.sqlTimestamp(cols[14]));
					pstmtu.setTimestamp(13,Util.sqlTimestamp(cols[15]));
					pstmtu.setInt(14,Util.getFilter(cols[16],0));
			
					// An update keeps CREATE_DATE from the file, while an insert stamps both dates
					// with the run time.
					pstmtu.setTimestamp(15,Util.sqlTimestamp(cols[17]));
					pstmtu.setTimestamp(16,times);

					pstmtu.setString(17,(cols[0]));
					pstmtu.setString(18,(cols[1]));
				
					pstmtu.addBatch();
					// Each property row runs as its own one-row batch, so the row is written
					// before the next row's existence check.
					pstmtu.executeBatch();

					uCnt++;

				} else {
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setString(4,(cols[3]));
					pstmti.setString(5,(cols[4]));
					pstmti.setString(6,(cols[5]));

					if(XMatrix.LONG_OBJECT_TYPE){
						if(XMatrix.DBMS_CLOBCUT){
							cols[6] = Util.getCutString(cols[6],32000);
							cols[7] = Util.getCutString(cols[7],32000);
						}
						sr1 = new StringReader(cols[6]);
						pstmti.setCharacterStream(7, sr1, (cols[6]).length());
						sr2 = new StringReader(cols[7]);
						pstmti.setCharacterStream(8, sr2, (cols[7]).length());
					}else{
						pstmti.setString(7,(cols[6]));
						pstmti.setString(8,(cols[7]));
					}

					pstmti.setString(9,(cols[8]));
					pstmti.setString(10,(cols[9]));
					pstmti.setString(11,(cols[10]));
					pstmti.setInt(12,Util.getFilter(cols[11],0));
					pstmti.setString(13,(cols[13]));
					pstmti.setTimestamp(14,Util.sqlTimestamp(cols[14]));
					pstmti.setTimestamp(15,Util.sqlTimestamp(cols[15]));
					pstmti.setInt(16,Util.getFilter(cols[16],0));
			
					pstmti.setTimestamp(17,times);
					pstmti.setTimestamp(18,times);
			
					pstmti.addBatch();
					pstmti.executeBatch();

					iCnt++;

				}

				tCnt++;
			}
			
			cloger.debug("Total execyte count : " + tCnt + ", Insert :" + iCnt + ", Update : " + uCnt );
			
			// These are closed again in finally. Closing an already closed JDBC statement has no
			// effect.
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(sr1 != null) sr1.close(); }catch(Exception ignored){}
			try { if(sr2 != null) sr2.close(); }catch(Exception ignored){}
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
			try { if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ignored){}
		}
		return tCnt;
	}

	/**
	 * Upserts MTX_REPORT rows keyed by REPORT_CODE and returns the count of non-empty rows read.
	 * Inserts and updates go out in batches of up to 100.
	 */
	protected int restoreReport(String path, Connection con) throws Exception
	{
		cloger.debug("CMExecuteDAO.restoreReport start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		PreparedStatement	pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					iCnt = 0;
		int					uCnt = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		try {

			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
					+ ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=? "
					+ ",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
					+ " WHERE REPORT_CODE=? ";
			pstmtu = con.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT count(*) AS CNT   FROM MTX_REPORT ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("REPORT_CODE: " + cols[0]);

				pstmts = con.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				if(count > 0){
					pstmtu.setString(1,(cols[1]));
					pstmtu.setString(2,(cols[2]));
					pstmtu.setInt(3,Util.getFilter(cols[3],0));
					pstmtu.setString(4,(cols[4]));
					pstmtu.setInt(5,Util.getFilter(cols[5],0));
					pstmtu.setString(6,(cols[6]));
					pstmtu.setString(7,(cols[7]));
					pstmtu.setInt(8,Util.getFilter(cols[8],0));
					pstmtu.setTimestamp(9,Util.sqlTimestamp(cols[9]));
					pstmtu.setInt(10,Util.getFilter(cols[10],0));
					pstmtu.setString(11,(cols[11]));
					pstmtu.setString(12,(cols[12]));
					pstmtu.setString(13,(cols[13]));
					pstmtu.setString(14,(cols[14]));
					pstmtu.setTimestamp(15,Util.sqlTimestamp(cols[15]));
					pstmtu.setTimestamp(16,times);
					pstmtu.setString(17,(cols[0]));
				
					pstmtu.addBatch();
					// uCnt counts only pending rows and is reset after each flush of 100. The
					// total is tCnt.
					if(++uCnt >= 100){
						pstmtu.executeBatch();
						uCnt = 0;
					}

				} else {
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setInt(4,Util.getFilter(cols[3],0));
					pstmti.setString(5,(cols[4]));
					pstmti.setInt(6,Util.getFilter(cols[5],0));
					pstmti.setString(7,(cols[6]));
					pstmti.setString(8,(cols[7]));
					pstmti.setInt(9,Util.getFilter(cols[8],0));
					pstmti.setTimestamp(10,Util.sqlTimestamp(cols[9]));
					pstmti.setInt(11,Util.getFilter(cols[10],0));
					pstmti.setString(12,(cols[11]));
					pstmti.setString(13,(cols[12]));
					pstmti.setString(14,(cols[13]));
					pstmti.setString(15,(cols[14]));
					pstmti.setTimestamp(16,times);
					pstmti.setTimestamp(17,times);
			
					pstmti.addBatch();
					if(++iCnt >= 100){
						pstmti.executeBatch();
						iCnt = 0;
					}

				}
				
				tCnt++;
			}

			// This flushes the last partial batches, for example 250 new rows run as 100, 100,
			// then 50 here.
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
			try { if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ignored){}
		}
		return tCnt;
	}

	/**
	 * Inserts only MTX_SERVER rows whose SERVER_CODE is absent. The return value comes from the
	 * statement's update count, not from a per-row tally.
	 */
	protected int restoreServer(String path, Connection con) throws Exception
	{
		cloger.debug("CMExecuteDAO.restoreServer start! ");

		PreparedStatement	pstmts = null;
		PreparedStatement	pstmti = null;
		ByteArrayOutputStream baos = null;
		FileInputStream		fis = null;
		String[]			rows = null;
		String[]			cols = null;
		String				query = null;
		byte[]				arr = null;
		File				file = null;
		long				time;
		int					len = 0;
		int					rlen = 0;
		int					count = 0;
		int					tCnt = 0;
		Timestamp			times;
		
		try {
			
			time = System.currentTimeMillis();
			times = new Timestamp(time);
			
			query = "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE)"
					+ "  VALUES (?,?,?,?,?,?) ";
			pstmti = con.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "SELECT count(*) AS CNT   FROM MTX_SERVER ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE SERVER_CODE = ? ";
			
			file = new File(path);
			len = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if(rlen != len){
				fis.read(arr, rlen, (len- rlen));
			}
			baos = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");
			
			String tmpStr = null;
			for(int ii=0; rows.length > ii; ii++){
				if(Util.isEmpty(rows[ii])) continue;
				tmpStr = rows[ii] + "<@t@>" + "|";
				cols = tmpStr.replace("<@n@>", "").split("<@t@>");
				cloger.debug("SERVER_CODE: " + cols[0]);

				pstmts = con.prepareStatement(query);
				count = exist(1, cols[0], null, null, null, pstmts);
				if(pstmts != null) pstmts.close();
				
				// Existing servers are left untouched; only new ones are inserted.
				if(count == 0){
					
					pstmti.setString(1,(cols[0]));
					pstmti.setString(2,(cols[1]));
					pstmti.setString(3,(cols[2]));
					pstmti.setString(4,(cols[3]));
					pstmti.setTimestamp(5,times);
					pstmti.setTimestamp(6,times);
				
					pstmti.addBatch();
					
				}
				
			}

			// The batch runs even when no row was added.
			pstmti.executeBatch();
			tCnt = pstmti.getUpdateCount();
			
			if(pstmti != null) pstmti.close();

		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if(arr != null) arr = null; }catch(Exception ignored){}
			try { if(rows != null) rows = null; }catch(Exception ignored){}
			try { if(cols != null) cols = null; }catch(Exception ignored){}
			try { if(file != null) file = null; }catch(Exception ignored){}
			try { if(fis != null) fis.close(); fis = null;}catch(Exception ignored){}
			try { if(baos != null) baos.close(); baos = null;}catch(Exception ignored){}

			try { if(pstmts != null) pstmts.close(); pstmts = null; }catch(Exception ignored){}
			try { if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ignored){}
		}
		return tCnt;
	}
}
