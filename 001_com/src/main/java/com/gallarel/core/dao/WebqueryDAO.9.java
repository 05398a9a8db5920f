package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Runs typed, delimited row data as parameterized SQL against a caller-supplied connection. Each
 * method reports failure by returning -1 and setting ErrorMessage.
 */
public class WebqueryDAO {
protected static CLoger cloger = new CLoger();
	
	/** WebqueryDAO common implements fields*/
	//Crypt interlocking instances  
	protected Crypt 				m_Crypt = new Crypt();
	//Message instances
	protected Message 				m_Message = new Message();
	//폼 아이디
	protected String 				m_CID = null;
	
	//Error message
	protected String 				ErrorMessage = null;
	//SID implements field(int)
	protected int 					m_SIDX = 0;
	//Debug mode
	protected boolean 				m_IsDebugMode = false;
	/**
	 * When true, both methods turn autocommit off for the run and turn it back on in finally, so
	 * all rows are committed or rolled back together.
	 */
	protected boolean 				m_IsTransaction = true;

	/**
	 * Joins a file name to the report path and checks that it stays inside that folder.
	 */
	private static String reportFilePath(String name) throws IOException {
		String base = XMatrix.PATH_REPORTPATH+File.separator;
		String joined = base+name;
		String basePath = new File(base).getCanonicalPath();
		// The trailing separator makes the prefix test match whole folder names, so a base of rpt
		// does not accept a sibling folder named rptx.
		if(!basePath.endsWith(File.separator)) basePath = basePath+File.separator;
		String filePath = new File(joined).getCanonicalPath();
		// A null name is joined as the literal text "null", so getCanonicalPath does not throw;
		// this check rejects it instead. The caller gets the joined path, not the canonical one.
		if(name == null || !filePath.startsWith(basePath)) {
			throw new IOException("Invalid file name : "+name);
		}
		return joined;
	}

	/**
	 * Binds each row of typed column values to the query and runs them as one batch.
	 * @param sql 쿼리 문
	 * @param value row data, or for SID 28 the file name under the report path
	 * @param objCon Connection
	 * @return int (update건수), -1 on error
	 */
	protected int executeSQL027028(String sql, String value, Connection objCon) {
		
		ByteArrayOutputStream baos = null; 
		FileInputStream fis = null;
		PreparedStatement pstmt = null;
		StringReader sr = null;
		
		String temp = null, path= null, rows[] = null, cols[] = null, type[] = null, crud = null;
		byte[] bytes = null;
		int updatecount = 0, length = 0;
		String text = null;

		try {
			cloger.debug("executeSQL_026 SID = "+this.m_SIDX+", SQL = "+sql);
			
			//License read-only mode check
			crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);
			
			cloger.debug("TDM Mode = " +crud);
			// A read-only license blocks writes for every form except MTXRPTY. m_CID must be set
			// first, or this line throws and the method returns -1.
			if(XMatrix.getLicenseSuccess() && !m_CID.equals("MTXRPTY") && crud.equals("R")) {
				cloger.error(m_Message.getMessage("ERR02036"));
				throw new Exception(m_Message.getMessage("ERR02036"));
			}
			
			//Transaction Mode
			if(m_IsTransaction && objCon.getAutoCommit()) objCon.setAutoCommit(false);
			
			//SID 28: rows are read from a file under the report path
			if(this.m_SIDX==28) {
				//Path
				path = reportFilePath(value);
				
				cloger.debug("Path : " + path);
				
				baos = new ByteArrayOutputStream();
				
				//bin READ
				length = (int)cloger.sizeFile(path);
				// The whole file is loaded into memory, and its size is cast to int before the
				// buffer is allocated.
				fis = new FileInputStream(path);
				
				bytes = new byte[length];
				
				fis.read(bytes, 0, length);
				baos.write(bytes, 0, length);
				
				// Rows are separated by "<@r@>". baos.toString() decodes the bytes with the
				// platform default charset.
				rows = baos.toString().split("<@r@>");
				
				cloger.debug("Length = "+rows.length);
			}else rows = value.split("<@r@>");
			
		    // One statement is prepared and reused for every row in the batch.
		    pstmt = objCon.prepareStatement(sql);
		    pstmt.setFetchSize(1000);

		    for(int ii=0; rows.length>ii; ii++) {
		    	temp = rows[ii];
		    	cloger.debug("rows["+ii+"] = "+temp);
		    	// Columns are separated by "<@t@>". Column jj is bound to parameter jj+1, so the
		    	// column order must match the placeholders in sql.
		    	cols = rows[ii].split("<@t@>");
		    	
		    	if(cols!=null) {
		    		cloger.debug("Length = "+cols.length);
		    		
			    	for(int jj=0; cols.length>jj; jj++) {
			    		
			    		//column format "type:value"
			    		type = cols[jj].split(":", 2);
			    		
			    		// Type names are matched case-insensitively. A column with an unknown type
			    		// leaves its parameter unbound. A column with no ':' has no type[1], so it
			    		// throws and the whole run is rolled back.
			    		if("string".equals(type[0].toLowerCase()) || "varchar".equals(type[0].toLowerCase()) || "nvarchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.VARCHAR);
			    			else pstmt.setString(jj+1, type[1]);
			    			
			    		}else if("char".equals(type[0].toLowerCase()) || "nchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CHAR);
			    			else pstmt.setString(jj+1, type[1]);
		    			
			    		}else if("int".equals(type[0].toLowerCase()) || 
			    				 "bit".equals(type[0].toLowerCase()) ||
			    				 "integer".equals(type[0].toLowerCase()) ||
			    				 "smallint".equals(type[0].toLowerCase()) ||
			    				 "tinyint".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setInt(jj+1, Integer.parseInt(type[1]==null? "0" : type[1]));
		    			
			    		}else if("null".equals(type[0].toLowerCase())) {
			    			// For the null type, any value after the colon is ignored.
			    			pstmt.setNull(jj+1, Types.NULL);
			    			
			    		}else if("long".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setLong(jj+1, Long.valueOf(type[1]));
		    			
			    		}else if("float".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.FLOAT);
			    			else pstmt.setFloat(jj+1, Float.valueOf(type[1]));
		    			
			    		}else if("double".equals(type[0].toLowerCase()) || 
			    				 "real".equals(type[0].toLowerCase()) || 
			    				 "decimal".equals(type[0].toLowerCase()) ||
			    				 "numeric".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setDouble(jj+1, Double.valueOf(type[1]));
		    			
			    		}else if("clob".equals(type[0].toLowerCase()) || "nclob".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CLOB);
			    			else {
			    				text = type[1];
			    				// When DBMS_CLOBCUT is set, the text is cut to 32000 before
			    				// binding. The stream length passed below is taken after the cut.
			    				if( XMatrix.DBMS_CLOBCUT ) text = Util.getCutString( text, 32000 );
			    				sr = new StringReader(text);
			    				pstmt.setCharacterStream(jj+1, sr, text.length());
			    			}
			    			
			    		}else if("date".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.DATE);
			    			else pstmt.setDate(jj+1, Util.sqlDate(type[1]));
		    			
			    		}else if("timestamp".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIMESTAMP);
			    			else pstmt.setTimestamp(jj+1, Util.sqlTimestamp(type[1]));
		    			
			    		}else if("time".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIME);
			    			else pstmt.setTime(jj+1, Util.sqlTime(type[1]));
		    			
			    		}else if("boolean".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.BOOLEAN);
			    			else pstmt.setBoolean(jj+1, Boolean.valueOf(type[1]));
		    			
			    		}
			    	}
			    	
			    	// Every row goes into the single batch, even if it has fewer columns than the
			    	// query.
			    	pstmt.addBatch();
		    	}
		    }
		     	
		    // The batch runs first and the commit follows. Any failure before commit reaches the
		    // catch block, which rolls back every row.
		    pstmt.executeBatch();
		    updatecount = pstmt.getUpdateCount();
		    
		    objCon.commit();
		    
		    cloger.debug("Thread Ending ...: Rows Size = "+updatecount);
		    return updatecount;
		
		} catch(Exception error) {
			// The rollback itself may fail, and that failure is ignored so the original error is
			// still recorded.
			try {if(objCon!=null) objCon.rollback();} catch (Exception ignored) {}
			
			// The raw exception text is exposed only when DEBUG > 2 or debug mode is on; otherwise
			// ErrorMessage gets the generic ERR02027 message.
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			
			cloger.error("WebqueryDAO  executeSQL027028 Error : "+error.getMessage());
			cloger.error(error);
			return -1;
		} finally {
		    try {if(pstmt != null) pstmt.close();} catch (Exception ignored) {}
		    pstmt = null;
		    
		    try {if(sr != null) sr.close();} catch (Exception ignored) {}
		    
		    try {
			    // This runs after both success and failure, so the connection goes back with
			    // autocommit on.
			    if(m_IsTransaction && !objCon.getAutoCommit()) objCon.setAutoCommit(true);
				
			    // Only SID 28 deletes its input file. At DEBUG 3 and above the file is kept.
			    if(this.m_SIDX==28) if (XMatrix.DEBUG<3) cloger.deleteFile(path);
			    
				if(baos != null) baos.close();
				if(fis != null) fis.close();
				
				if(rows != null) rows = null;
				if(cols != null) cols = null;
				if(type != null) type = null;
				if(bytes != null) bytes = null;
				
				baos = null;
				fis = null;
			} catch (Exception ignored) {}
		}
	}
	
	/**
	 * WORK! BULK INSERT, UPDATE(RAWDATA, XML 파일등)<br>
	 * Runs the query once per row, binding that row's typed column values.
	 * @param sql 쿼리 문
	 * @param value row data, or for SID 28 and 38 the file name under the report path
	 * @param objCon Connection
	 * @return int (insert, update건수), -1 on error
	 */
	protected int executeSQL038(String sql, String value, Connection objCon) {

		ByteArrayOutputStream baos = null; 
		FileInputStream fis = null;
		PreparedStatement pstmt = null;
		StringReader sr = null;
		
		String temp = null, path= null, rows[] = null, cols[] = null, type[] = null;
		byte[] bytes = null;
		int updatecount = 0, length = 0;
		String text = null;
		int cnt = 0;
		String param = null;

		try {
			cloger.debug("executeSQL_038 SID = "+this.m_SIDX+", SQL = "+sql);
			
			//Transaction Mode
			if(m_IsTransaction && objCon.getAutoCommit()) objCon.setAutoCommit(false);
		    
			//SID 38 and 28: rows are read from a file under the report path
			if(this.m_SIDX==38 || this.m_SIDX==28) {
				//Path
				path = reportFilePath(value);
				
				cloger.debug("Path : " + path);
				
				baos = new ByteArrayOutputStream();
				
				//bin READ
				length = (int)cloger.sizeFile(path);
				fis = new FileInputStream(path);
				
				bytes = new byte[length];
				
				fis.read(bytes, 0, length);
				baos.write(bytes, 0, length);
				
				rows = baos.toString().split("<@r@>");
				
				cloger.debug("Length = "+rows.length);
			}else rows = value.split("<@r@>");
		
			for(int ii=0; rows.length>ii; ii++) {
		    	temp = rows[ii];
		    	cloger.debug("rows["+ii+"] = "+temp);
		    	cols = rows[ii].split("<@t@>");
		    	
		    	if(cols!=null) {
		    		cloger.debug("Length = "+cols.length);
		    		
		    	    // param is reset for each row, so the error log shows only the failing row's
		    	    // values.
		    	    param = null;
		    	    // Each row gets its own statement, prepared here and closed after it runs.
		    	    // Every row is sent as a separate executeUpdate.
		    	    pstmt = objCon.prepareStatement(sql);
		    	    
		    	    // cnt is incremented before the row runs. On failure it holds the 1-based
		    	    // number of the failing row; on success it equals the number of rows run.
		    	    cnt++;
		    	    
			    	for(int jj=0; cols.length>jj; jj++) {
			    		
			    		//column format "type:value"
			    		type = cols[jj].split(":", 2);
			    		
			    		if("string".equals(type[0].toLowerCase()) || "varchar".equals(type[0].toLowerCase()) || "nvarchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.VARCHAR);
			    			else pstmt.setString(jj+1, type[1]);
			    			
			    		}else if("char".equals(type[0].toLowerCase()) || "nchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CHAR);
			    			else pstmt.setString(jj+1, type[1]);
		    			
			    		}else if("int".equals(type[0].toLowerCase()) || 
			    				 "bit".equals(type[0].toLowerCase()) ||
			    				 "integer".equals(type[0].toLowerCase()) ||
			    				 "smallint".equals(type[0].toLowerCase()) ||
			    				 "tinyint".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setInt(jj+1, Integer.parseInt(type[1]==null? "0" : type[1]));
		    			
			    		}else if("null".equals(type[0].toLowerCase())) {
			    			pstmt.setNull(jj+1, Types.NULL);
			    			
			    		}else if("long".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setLong(jj+1, Long.valueOf(type[1]));
		    			
			    		}else if("float".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.FLOAT);
			    			else pstmt.setFloat(jj+1, Float.valueOf(type[1]));
		    			
			    		}else if("double".equals(type[0].toLowerCase()) || 
			    				 "real".equals(type[0].toLowerCase()) ||
			    				 "decimal".equals(type[0].toLowerCase()) ||
			    				 "numeric".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setDouble(jj+1, Double.valueOf(type[1]));
		    			
			    		}else if("clob".equals(type[0].toLowerCase()) || "nclob".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CLOB);
			    			else {
			    				text = type[1];
			    				if( XMatrix.DBMS_CLOBCUT ) text = Util.getCutString( text, 32000 );
			    				sr = new StringReader(text);
			    				pstmt.setCharacterStream(jj+1, sr, text.length());
			    			}
			    			
			    		}else if("date".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.DATE);
			    			else pstmt.setDate(jj+1, Util.sqlDate(type[1]));
		    			
			    		}else if("timestamp".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIMESTAMP);
			    			else pstmt.setTimestamp(jj+1, Util.sqlTimestamp(type[1]));
		    			
			    		}else if("time".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIME);
			    			else pstmt.setTime(jj+1, Util.sqlTime(type[1]));
		    			
			    		}else if("boolean".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.BOOLEAN);
			    			else pstmt.setBoolean(jj+1, Boolean.valueOf(type[1]));
		    			
			    		}

			    		//collected for the error log
			    		if(Util.isEmptys(param)) param = type[1];
			    		else param = param+","+type[1];
			    	}
			    	
			    	pstmt.executeUpdate();

				    pstmt.close();
		    	}
		    }
		    // The result is the number of rows executed, not the row counts reported by the
		    // driver.
		    updatecount = cnt;
		    // One commit covers every row, so a failure on row 3 also rolls back rows 1 and 2.
		    objCon.commit();

		    cloger.debug("Thread Ending ...: Rows Size = "+updatecount);
		    return updatecount;
		    		
		} catch(Exception error) {
			try {if(objCon!=null) objCon.rollback();} catch (Exception ignored) {}
			
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			
			cloger.error("WebqueryDAO  executeSQL038 Error : ["+cnt+"' th] query error \n Cause : "+error.getMessage()+" Query = "+sql+" \n param : "+param);
			cloger.error(error);
			return -1;
		} finally {
		    try {if(pstmt != null) pstmt.close();} catch (Exception ignored) {}
		    pstmt = null;
		    
		    try {if(sr != null) sr.close();} catch (Exception ignored) {}
		    
		    try {
			    if(m_IsTransaction && !objCon.getAutoCommit()) objCon.setAutoCommit(true);
				
				// SID 38 deletes its input file when DEBUG < 3. SID 28 also reads a file here, but
				// that file is kept.
				if(this.m_SIDX==38) if (XMatrix.DEBUG<3) cloger.deleteFile(path);
			    
				if(baos != null) baos.close();
				if(fis != null) fis.close();
				
				if(rows != null) rows = null;
				if(cols != null) cols = null;
				if(type != null) type = null;
				if(bytes != null) bytes = null;
				
				baos = null;
				fis = null;
			} catch (Exception ignored) {}
		}
	}
}
