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

public class CMUploadDAO {
    protected static CLoger cloger = new CLoger();
    
    /**
     * This is set to a per-table message just before an exception is rethrown. Nothing here resets
     * it after a later successful run.
     */
    protected String ErrorMessage = null;

    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_COLUMN] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlColumn(String param, Connection conn) throws Exception {
    	
    	// Each row is expected as REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC, and
    	// the first three form the key. A row with fewer than five columns throws
    	// ArrayIndexOutOfBoundsException and aborts the whole file.
    	cloger.debug("CMUploadDAO.restoreServerSqlColumn start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
                
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_COLUMN", XMatrix.DBMS_DBKIND)) {
        		// Returning here leaves the file unread and logs no count.
        		return;
        	}
        	
        	query =	"INSERT INTO MTX_SQL_COLUMN ("
        		      + "REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_COLUMN SET "
        		      + "DATA_TYPE = ?, COLUMN_DESC = ? "
          		      + " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_COLUMN ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                // The hint must follow the table name and precede WHERE, so it is appended at this
                // point.
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	// The whole file is read into one buffer, so its length must fit in an int.
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	// bout.toString() decodes with the platform default charset, so the file must be
        	// written in that encoding.
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	// Pieces that Util.isEmpty rejects are skipped and not counted, such as the empty
            	// first piece when the file starts with "<@r@>".
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    // String.split drops trailing empty strings, which is why the "<@t@>|" suffix
                    // is added. Example: "R1<@t@>S1<@t@>C1<@t@>VARCHAR<@t@>" becomes
                    // ["R1","S1","C1","VARCHAR","","|"], so row[4] is "" rather than missing. Both
                    // patterns are regexes whose characters all match literally.
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    // The check sees only rows already in the table. A key repeated in the file
                    // while its insert still waits in the batch counts as absent again and is
                    // queued for a second insert.
                    count = exist(3, row[0], row[1], row[2], null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	stmt.setString(1, row[3]); stmt.setString(2, row[4]); 
                    	stmt.setString(3, row[0]); stmt.setString(4, row[1]); stmt.setString(5, row[2]); 
                    	stmt.addBatch();
                        // Updates and inserts go out in separate batches of 100, so the two kinds
                        // of statements can reach the database in a different order than their
                        // rows appear in the file.
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setString(5, row[4]); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    // This counts rows queued, not rows the database reports as changed.
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            // Closing here and again in finally is harmless, because closing an already closed
            // JDBC statement has no effect.
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlColumn table Error ";
            cloger.error(error);
            // The exception is rethrown so the caller sees the failure. Batches executed before
            // the error are not undone here.
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }    
    
    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_PARAM] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlParam(String param, Connection conn) throws Exception {
    	
    	// This uses the same layout as the column restore, keyed on REPORT_CODE, SQL_ID,
    	// PARAM_NAME. Rows need seven columns, and APPLY_FLAG (row[4]) is bound as an int.
    	cloger.debug("CMUploadDAO.restoreServerSqlParam start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
    
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_PARAM", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	query =	"INSERT INTO MTX_SQL_PARAM ("
        		 + "REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC"
        		 + " )"
          		 + "  VALUES (?,?,?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_PARAM SET "
        		 + "DATA_TYPE = ?, APPLY_FLAG = ?, DEFAULT_VALUE = ?, PARAM_DESC = ? "
        		 + " WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_PARAM ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    count = exist(3, row[0], row[1], row[2], null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	// Integer.parseInt throws NumberFormatException on an empty or non-numeric
                    	// APPLY_FLAG, which ends the whole restore through the catch below.
                    	stmt.setString(1, row[3]); stmt.setInt(2, Integer.parseInt(row[4])); stmt.setString(3, row[5]); stmt.setString(4, row[6]); 
                    	stmt.setString(5, row[0]); stmt.setString(6, row[1]); stmt.setString(7, row[2]); 
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); 
                    	pstmt.setInt(5, Integer.parseInt(row[4])); pstmt.setString(6, row[5]); pstmt.setString(7, row[6]); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlParam table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // [MTX_SQL_REPORT] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreServerSqlReport(String param, Connection conn) throws Exception {
    	
    	// Rows carry REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE with a two-column key.
    	// CREATE_DATE comes from the clock, not from the file.
    	cloger.debug("CMUploadDAO.restoreServerSqlReport start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
        
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_SQL_REPORT", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	// 현재 시각을 등록 시간으로 사용한다.
        	long currTime = System.currentTimeMillis();
            // One timestamp is taken per call, so every row written by this call gets the same
            // value.
            Timestamp tmValue = new Timestamp(currTime);

        	query =	"INSERT INTO MTX_SQL_REPORT ("
        		      + "REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, CREATE_DATE"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_SQL_REPORT SET "
        		      + "DATASOURCE_NAME = ?, OWNER_CODE = ?, CREATE_DATE = ? "
        		      + " WHERE REPORT_CODE = ? AND SQL_ID = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_SQL_REPORT ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    count = exist(2, row[0], row[1], null, null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	// An update also overwrites CREATE_DATE with the run time, so an existing
                    	// row loses its earlier creation date.
                    	stmt.setString(1, row[2]); stmt.setString(2, row[3]); stmt.setTimestamp(3, tmValue); stmt.setString(4, row[0]); stmt.setString(5, row[1]);
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setTimestamp(5, tmValue); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore SqlReport table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // [MTX_LANG_DICT] 테이블을 서버 파라미터 파일로 복원합니다.(관리테이블)
    //
    //-------------------------------------------------------------------------
    protected void restoreLangDict(String param, Connection conn) throws Exception {
    	
    	// Rows carry DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC and are keyed on the first two.
    	cloger.debug("CMUploadDAO.restoreLangDict start! ");

        PreparedStatement pstmt = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;
        
        String content[] = null;
        String row[] = null;
        String query = null;
        
        byte bData[] = null;
        
        File file = null;
        
        int size = 0;
        int read = 0;
        
        int count = 0; 
        int bCount = 0; 
        int qCount = 0;
        int rCount = 0;
        
        try {
        	// 대상 테이블이 존재하지 않으면 처리를 종료합니다.
        	if (!QueryUtil.isValidTable(conn, "MTX_LANG_DICT", XMatrix.DBMS_DBKIND)) {
        		return;
        	}
        	
        	// 현재 시각을 등록/수정 시간으로 사용한다.
        	long currTime = System.currentTimeMillis();
            Timestamp tmValue = new Timestamp(currTime);

        	query =	"INSERT INTO MTX_LANG_DICT ("
        		      + "DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC, CREATE_DATE"
        		      + " )"
          		      + "  VALUES (?,?,?,?,?) ";
        	pstmt = conn.prepareStatement(query); 
        	pstmt.setFetchSize(1000);

        	query =	"UPDATE MTX_LANG_DICT SET "
        		      + "DICT_COMMENT = ?, DICT_DESC = ?, MODIFY_DATE = ? "
        		      + " WHERE DICT_CODE = ? AND LANG_CODE = ? ";
        	stmt = conn.prepareStatement(query); 
        	stmt.setFetchSize(1000);

        	// 대상 데이터가 존재하는 지 확인한다.
        	query = "SELECT count(*) AS CNT  " + 
                    " FROM MTX_LANG_DICT ";
            
        	// SQL Server에서 사용할 수 있는 Lock을 해제한다.
        	if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";                
            }
            
        	query += " WHERE  DICT_CODE = ? AND LANG_CODE = ? ";
        	
        	// 처리할 파라미터 파일을 메모리에 로드한다.
        	file = new File(param);
        	size = (int)file.length();
        	in = new FileInputStream(file);
        	bData = new byte[size];
        	read = in.read(bData, 0, size);
        	if (read != size) {
        		in.read(bData, read, size-read);
        	}
        	bout = new ByteArrayOutputStream();
        	bout.write(bData, 0, size);
            
            
            // 파라미터 파일의 Row단위로 쿼리를 수행하여 Update/Insert를 결정한다.
        	String temp = null;
        	
        	// 전체 row를 대상으로 detail table에 데이터를 입력/수정한다.
            content = bout.toString().split("<@r@>");
            for(int arr_index=0;content.length>arr_index;arr_index++) {
            	if (!Util.isEmpty(content[arr_index])) {  
                	// 행 끝의 빈 컬럼도 분리되도록 구분자와 '|'를 덧붙인다.
                	temp = content[arr_index] + "<@t@>" + "|";
                    row = temp.replaceAll("<@n@>", "").split("<@t@>");
                    
                    // INSERT/UPDATE 대상 확인
                    stmt2 = conn.prepareStatement(query);
                    count = exist(2, row[0], row[1], null, null, stmt2);
                    if (stmt2 != null) { stmt2.close(); }
                    
                    // 기존 데이터가 존재하면 UPDATE하고, 없으면 INSERT를 수행한다.
                    if (count > 0) {
                    	// An update here sets MODIFY_DATE and leaves CREATE_DATE as it was, while
                    	// an insert sets only CREATE_DATE.
                    	stmt.setString(1, row[2]); stmt.setString(2, row[3]); stmt.setTimestamp(3, tmValue); stmt.setString(4, row[0]); stmt.setString(5, row[1]);
                    	stmt.addBatch();
                        if ((++bCount) >= 100){ stmt.executeBatch(); bCount = 0; }  
                    } else {
                    	pstmt.setString(1, row[0]); pstmt.setString(2, row[1]); pstmt.setString(3, row[2]); pstmt.setString(4, row[3]); pstmt.setTimestamp(5, tmValue); 
                    	
                    	pstmt.addBatch();
                        if ((++qCount) >= 100) { pstmt.executeBatch(); qCount = 0; }  
                    }
                    rCount++;
            	}
            } 
            
            // 남은 배치 데이터를 처리한다.
            if (qCount > 0){ pstmt.executeBatch(); }
            if (bCount > 0){ stmt.executeBatch(); }
            
            if (pstmt != null) { pstmt.close(); }
            if (stmt != null) { stmt.close(); }
            
            cloger.debug("Execute count = " + rCount);

        } catch (Exception error) {
            ErrorMessage = "Restore LangDictionary table Error ";
            cloger.error(error);
            throw error;
        } finally {
        	try { if(bData !=null) { bData = null; }}catch(Exception e){}
        	try { if(row != null) { row = null; }}catch(Exception e){}
            try { if(content != null) { content = null; }}catch(Exception e){}
            try { if(file != null) { file = null; }}catch(Exception e){}        	
        	try { if(in != null) { in.close(); in=null; }}catch(Exception e){}
            try { if(bout != null) { bout.close(); bout=null; }}catch(Exception e){}
        	try { if (stmt2!=null) { stmt2.close(); stmt2 = null; }}catch(Exception e){}
        	try { if (pstmt!=null) { pstmt.close(); pstmt = null; }}catch(Exception e){}
        	try { if (stmt!=null) { stmt.close(); stmt = null; }}catch(Exception e){}
        }
    }
}
