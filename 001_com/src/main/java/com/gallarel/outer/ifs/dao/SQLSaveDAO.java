/*
 * Exports the SQL text stored for each report sheet into .sql files under the report path's "if"
 * folder, lists reports that match a pattern, and deletes exported files again. listReport runs
 * one query and turns each row into a nine-field string joined by "<@t@>". saveSQL and deleteFile
 * both take either "<@t@>"-joined report codes or a value containing "all". They run the same
 * MTX_PROPERTY/MTX_REPORT join and build file names from the report name, description or code.
 * saveSQL records the paths it writes in m_Path, which it resets at the start of each call. The
 * caller owns the Connection; statements and result sets are closed here in finally blocks.
 */
package com.gallarel.outer.ifs.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Methods are protected and take the connection as a parameter, so callers supply and close it
 * themselves.
 */
public class SQLSaveDAO { // SQL 파일 저장을 위한 DAO 클래스

	public static final int OPT_NOTUSE = 0; // not use option
	public static final int OPT_CODE = 1; // 코드로 저장 option
	public static final int OPT_NAME = 2; // 이름으로 저장 option
	public static final int OPT_DESC = 3; // 설명으로 저장 option
	public static final int OPT_NAMEDESC = 4; // 이름(설명)으로 저장 option
	public static final int OPT_DESCNAME = 5; // 설명(이름)으로 저장 option
	
	public static final int OPT_DESCALLSQL = 6; // 설명으로 저장 option (설명이 없으면 코드 사용)
	/**
	 * Options 7 to 12 have no case of their own in saveSQL's switch, so like OPT_CODE and
	 * OPT_NOTUSE they fall to the default and name files by report code.
	 */
	public static final int OPT_NAMEALLSQL = 7;
	public static final int OPT_CODEALLSQL = 8;
	public static final int OPT_NAMEDESCALLSQL = 9;
	public static final int OPT_DESCNAMEALLSQL = 10;
	public static final int OPT_YYYYMMDD = 11;
	public static final int OPT_YYYYMMDDHHMISS = 12;
	
	protected CLoger		cloger			= new CLoger();
	protected Generator		m_Generator		= new Generator();
	/**
	 * Filled by saveSQL in row order; when several sheets of one report write to the same file,
	 * that path appears once per sheet.
	 */
	protected Vector<String>		m_Path = null;	// 저장 path 값
	protected String ErrorMessage			= null;		// error message

	/**
	 * strVal is used as a LIKE pattern against both report name and description, so the caller
	 * must add any % wildcards. Rows come back ordered by folder name, then report name.
	 */
	protected Vector<String> listReport(String strVal, Connection strConn) throws Exception { // SQL 리스트 가져오기 
		PreparedStatement pstmt = null ;
		ResultSet resultSet = null ;
		Vector<String> result = null;
		String strSql = null;
		String strRpCode = null;
		String strRpName = null;
		String strRpDesc = null;
		String strCrtDt = null;
		String strModDt = null;
		String strFolderCode = null;
		String strFolderName = null;
		String strUserCode = null;
		String strUserName = null;
		String strToken = null;
		
		try {
			result = new Vector<String>();
			
			strSql = "SELECT\ta10.REPORT_CODE  \t\t, a10.REPORT_NAME \t\t, a10.REPORT_DESC \t\t, to_char(a10.CREATE_DATE,'yyyy-mm-dd') CREATE_DATE \t\t, to_char(a10.MODIFY_DATE,'yyyy-mm-dd') MODIFY_DATE \t\t, a10.FOLDER_CODE \t\t, a20.FOLDER_NAME \t\t, a10.OWNER_CODE \t\t, a30.USER_NAME FROM\tMTX_REPORT a10 \t\tinner join MTX_FOLDER a20 \t\ton\t(a10.FOLDER_CODE = a20.FOLDER_CODE) \t\tinner join MTX_USER a30 \t\ton\t(a10.OWNER_CODE = a30.USER_CODE) WHERE\ta10.REPORT_NAME like ? OR a10.REPORT_DESC like ? ORDER\tBY a20.FOLDER_NAME,a10.REPORT_NAME ";
			cloger.debug("Value = " + strVal);
			cloger.core("SQL = " + strSql);
			
			pstmt = strConn.prepareStatement(strSql);
			
			// The same value is bound to both placeholders, so a report matches if either its name
			// or its description fits the pattern.
			pstmt.setString(1,strVal);
			pstmt.setString(2,strVal);
			
			resultSet = pstmt.executeQuery();
			int cnt = 0;
			int nRow = 0;
			while(resultSet.next()) {
				strRpCode = Util.ifnull(resultSet.getString("REPORT_CODE"));
				strRpName = Util.ifnull(resultSet.getString("REPORT_NAME"));
				strRpDesc = Util.ifnull(resultSet.getString("REPORT_DESC"));
				strCrtDt = Util.ifnull(resultSet.getString("CREATE_DATE"));
				strModDt = Util.ifnull(resultSet.getString("MODIFY_DATE"));
				strFolderCode = Util.ifnull(resultSet.getString("FOLDER_CODE"));
				strFolderName = Util.ifnull(resultSet.getString("FOLDER_NAME"));
				strUserCode = Util.ifnull(resultSet.getString("OWNER_CODE"));
				strUserName = Util.ifnull(resultSet.getString("USER_NAME"));
				
				// Field order is code, name, description, create date, modify date, folder code,
				// folder name, owner code, owner name; readers must split on "<@t@>" in this
				// order.
				strToken = strRpCode + "<@t@>" + strRpName + "<@t@>" + strRpDesc + "<@t@>" + strCrtDt + "<@t@>" + strModDt + "<@t@>" + strFolderCode + "<@t@>" + strFolderName + "<@t@>" + strUserCode + "<@t@>" + strUserName;
				
				result.add(strToken);
				// cnt holds the index of the last row, not the row count: three rows log "Count =
				// 2", and both zero rows and one row log 0.
				cnt = nRow; // 마지막 행의 index
				nRow++;
			}
			
			cloger.debug("Count = " + cnt);
		} catch (Exception e) {
			// The partial list is emptied, but the exception is rethrown, so callers never receive
			// it.
			result.clear();
			cloger.error(e);
			throw e;
		} finally {
			try { if (resultSet != null) resultSet.close();resultSet = null; } catch (Exception e) {}
			try { if (pstmt != null) pstmt.close();pstmt = null; } catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * nOpt picks the file-name rule and strVal picks the reports; each qualifying sheet row writes
	 * one block of SQL text to disk.
	 */
	protected void saveSQL(int nOpt, String strVal, Connection strConn) throws Exception { // SQL 저장하기
		PreparedStatement		pstmt		= null;
		FileOutputStream 		fos			= null;
		StringBuffer 			at 			= null;
		ResultSet 				resultSet 	= null ;
		Reader 					reader 		= null;
		String 					strSql 		= null;
		String 					strPath		= null;
		String 					strName 	= null;
		String 					strSheet 	= null;
		String 					strDesc 	= null;
		String 					strRpCode 	= null;
		String[]				strRpCodes	= null;
		Vector<String>			codeParams	= new Vector<String>();
		char[] 					cbuf 		= null;  
		File 					file 		= null;
		boolean 				chk			= false;
		boolean 				bPath 		= true;
		int len 		= 0;
		
		try {
			// Resetting here means m_Path only ever describes the most recent call.
			if ( m_Path == null ) {
				m_Path = new Vector<String>();
			} else {
				m_Path.clear();
			}
			at = new StringBuffer();
			cloger.debug("Option = " + nOpt + ", Value = " + strVal);
			// The target folder must exist before any FileOutputStream is opened on a path inside
			// it.
			cloger.createDirs(XMatrix.PATH_REPORTPATH + File.separator +"if");  // XMatrix.PATH_REPORTPATH 리포트 경로
			strSql = "SELECT\ta10.REPORT_CODE,a20.REPORT_NAME,a20.REPORT_DESC \t\t,a10.SHEET_CODE,a10.SHEET_NAME,a10.SQL_TEXT FROM\tMTX_PROPERTY a10 \t\tinner join MTX_REPORT a20 \t\ton\t(a10.REPORT_CODE = a20.REPORT_CODE) ";
			// Any strVal containing the substring "all" skips the WHERE clause and exports every
			// sheet of every report.
			if ( strVal.indexOf("all") < 0) {
				strRpCodes = strVal.split("<@t@>");
				for(int ix = 0 ; strRpCodes.length > ix ; ix++) {
					if ( !Util.isEmpty(strRpCodes[ix]) ) {
						// strDesc is borrowed here to build the placeholder list. For
						// "R1<@t@><@t@>R2" the empty middle token is skipped, giving "?,?" and
						// codeParams [R1, R2].
						if ( Util.isEmpty(strDesc) ) {
							strDesc = "?";
						} else {
							strDesc = String.format("%s,?",strDesc);
						}
						codeParams.add(strRpCodes[ix]);
					}
				}
				strSql += "WHERE\ta10.REPORT_CODE in (" + strDesc + ") ";
			}
			cloger.core("SQL: " + strSql);
			bPath = true;
			
			pstmt = strConn.prepareStatement(strSql);
			// Parameters are bound in the same order the placeholders were added, one per
			// non-empty code.
			for(int ix = 0 ; codeParams.size() > ix ; ix++) {
				pstmt.setString(ix + 1, codeParams.get(ix));
			}
			// The 20K buffer is reused for every row; the text read into it is collected in at.
			cbuf = new char[20 * 1024];
			resultSet = pstmt.executeQuery();
			int cnt = 0;
			int nRow = 0;
			while(resultSet.next()) {
				strRpCode = resultSet.getString("REPORT_CODE");
				strName = resultSet.getString("REPORT_NAME");
				strSheet = resultSet.getString("SHEET_NAME");
				strDesc = resultSet.getString("REPORT_DESC");
				
				if ( !Util.isEmpty(strName) ) {
					// Spaces, forward slashes and backslashes are stripped so the value can serve
					// as a single file name. For example, "Sales / Q1" becomes "SalesQ1".
					strName = strName.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				if ( !Util.isEmpty(strSheet) ) {
					strSheet = strSheet.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				if ( !Util.isEmpty(strDesc) ) {
					strDesc = strDesc.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				// Rows with an empty name or sheet write nothing, but nRow still advances for
				// them.
				if ( !Util.isEmpty(strName) && !Util.isEmpty(strSheet) ) {
					switch(nOpt) {
					case OPT_NAME :
						strPath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strName + ".sql"; // Path
						break;
					case OPT_DESC :
						strPath = XMatrix.PATH_REPORTPATH +  File.separator + "if" + File.separator + strDesc + ".sql"; // Path
						break;
					case OPT_NAMEDESC :
						// This form puts a space after the opening parenthesis. With name "Sales"
						// and description "Monthly", the file is "Sales( Monthly).sql".
						strPath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strName + "( " + strDesc + ")" + ".sql"; // Path
						break;
					case OPT_DESCNAME :
						strPath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strDesc + "( " + strName + ")" + ".sql"; // Path
						break;
					case OPT_DESCALLSQL :
						// Only this option falls back to the report code when the description is
						// empty, so a report without a description still gets a usable file name.
						if ( Util.isEmpty(strDesc) ) {
							cloger.debug("Report Empty Desc = " + strDesc + ", Code = " + strRpCode);
							strDesc = strRpCode;
						}
						strPath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strDesc + ".sql"; // Path
						break;
					default : 
						strPath = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strRpCode + ".sql"; // Path
						break;
					}
					// The path is recorded before the file is opened, so a path can be in m_Path
					// even if writing to it then fails.
					m_Path.add(strPath);
					cloger.debug("PATH : " + strPath);
					
					file = new File(strPath); // 파일 존재 여부 확인
					chk = file.exists();

					// bPath is reset on every call, so only the first file opened in a call starts
					// empty. Any later row whose path already exists is appended to, which lets
					// several sheets of one report share a single file.
					if (chk) {
						if (bPath){
							bPath = false;
							fos = new FileOutputStream(strPath);
						} else {
							fos = new FileOutputStream(strPath, true);
						}
					} else {
						bPath = false;
						fos = new FileOutputStream(strPath);
					}
					 
					// SQL_TEXT is read as a character stream, so long text columns are copied in
					// buffer-sized chunks rather than fetched as one string.
					reader = resultSet.getCharacterStream("SQL_TEXT"); // char 형식으로 받아오기
					
					while ( (len = reader.read(cbuf)) != -1 ){
						at.append(cbuf, 0, len);
					}
					
					// The "-- name" header is only written when the file did not exist before this
					// row, so appended sheets and overwritten files get no header.
					if ( !chk && XMatrix.WEB_REPORTSQLSUBJECT ) fos.write(new String("-- " + (strName == null ? "undefined" : strName) + "\n").getBytes());
					// The configured separator goes after the SQL text, and two newlines follow it
					// to space blocks apart.
					if (! Util.isEmpty(XMatrix.WEB_REPORTSQLSEPR) ) at.append(XMatrix.WEB_REPORTSQLSEPR); 
					
					// getBytes uses the platform default charset, so the file encoding depends on
					// the JVM running this.
					fos.write(at.toString().getBytes());  
					fos.write("\n\n".getBytes());
					fos.flush();
					
					// Clearing the buffer stops one row's SQL from being written again with the
					// next row.
					at.setLength(0); 
					try { if (file != null) file=null; } catch (Exception e) {}
					// Each row opens its own stream, so it is closed here before the next row may
					// reopen the same path in append mode.
					try { if (fos != null)  fos.close(); fos=null; } catch (Exception e) {}
					try { if (reader != null) reader.close(); reader=null; } catch (Exception e) {}
					
					cnt = nRow; // 마지막으로 저장한 행의 index
				}
				nRow++;
			}
			cloger.debug("Count = " + cnt);
		} catch (Exception e) {
			cloger.error(e);
			throw e;
		} finally {
			// These closes only matter when an exception left a stream or reader open partway
			// through a row.
			try { if (cbuf != null) cbuf=null; } catch (Exception e) {}
			try { if (at != null) at=null; } catch (Exception e) {}
			try { if (reader != null) reader.close(); reader=null; } catch (Exception e) {}
			try { if (fos != null)  fos.close(); fos=null; } catch (Exception e) {}
			try { if (resultSet != null) resultSet.close(); resultSet=null; } catch (Exception e) {}
			try { if (pstmt != null) pstmt.close(); pstmt=null;} catch (Exception e) {}	          
		}
		
	}
	
	/**
	 * nOpt is only logged. Each qualifying row removes every candidate name this method builds,
	 * whichever option was used when the file was saved.
	 */
	protected void deleteFile(int nOpt, String strVal, Connection strConn) throws Exception { // SQL 파일 삭제하기
		PreparedStatement		pstmt		= null;
		ResultSet 				resultSet 	= null ;
		String 					strSql 		= null;
		String 					strPath1	= null;
		String 					strPath2	= null;
		String 					strPath3	= null;
		String 					strPath4	= null;
		String 					strPath5	= null;
		String 					strPath6	= null;
		String 					strName 	= null;
		String 					strSheet 	= null;
		String 					strDesc 	= null;
		String 					strRpCode 	= null;
		String[]				strRpCodes	= null;
		Vector<String>			codeParams	= new Vector<String>();
		char[] 					cbuf 		= null;  
		
		try {
			cloger.debug("Option = " + nOpt + ", Value = " + strVal);
			cloger.createDirs(XMatrix.PATH_REPORTPATH + File.separator +"if");  // XMatrix.PATH_REPORTPATH 리포트 경로
			strSql = "SELECT\ta10.REPORT_CODE,a20.REPORT_NAME,a20.REPORT_DESC \t\t,a10.SHEET_CODE,a10.SHEET_NAME,a10.SQL_TEXT FROM\tMTX_PROPERTY a10 \t\tinner join MTX_REPORT a20 \t\ton\t(a10.REPORT_CODE = a20.REPORT_CODE) ";
			// Report selection works exactly as in saveSQL, including the "all" substring rule and
			// skipping empty codes.
			if ( strVal.indexOf("all") < 0) {
				strRpCodes = strVal.split("<@t@>");
				for(int ix = 0 ; strRpCodes.length > ix ; ix++) {
					if ( !Util.isEmpty(strRpCodes[ix]) ) {
						if ( Util.isEmpty(strDesc) ) {
							strDesc = "?";
						} else {
							strDesc = String.format("%s,?",strDesc);
						}
						codeParams.add(strRpCodes[ix]);
					}
				}
				strSql += "WHERE\ta10.REPORT_CODE in (" + strDesc + ") ";							
			}
			cloger.core("SQL: " + strSql);
			
			pstmt = strConn.prepareStatement(strSql);
			for(int ix = 0 ; codeParams.size() > ix ; ix++) {
				pstmt.setString(ix + 1, codeParams.get(ix));
			}
			cbuf = new char[20 * 1024];
			resultSet = pstmt.executeQuery();
			int cnt = 0;
			int nRow = 0;
			while(resultSet.next()) {
				strRpCode = resultSet.getString("REPORT_CODE");
				strName = resultSet.getString("REPORT_NAME");
				strSheet = resultSet.getString("SHEET_NAME");
				strDesc = resultSet.getString("REPORT_DESC");
				
				if ( !Util.isEmpty(strName) ) {
					strName = strName.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				if ( !Util.isEmpty(strSheet) ) {
					strSheet = strSheet.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				if ( !Util.isEmpty(strDesc) ) {
					strDesc = strDesc.replaceAll(" ","").replaceAll("/","").replaceAll("\\\\","");
				}
				
				// The same name and sheet check as saveSQL decides which rows count.
				if ( !Util.isEmpty(strName) && !Util.isEmpty(strSheet) ) {
					strPath1 = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strName + ".sql"; // Path
					// strPath2 and strPath4 use the description before the code fallback, so an
					// empty description gives names built from that empty value.
					strPath2 =  XMatrix.PATH_REPORTPATH +  File.separator + "if" + File.separator + strDesc + ".sql"; // Path
					strPath3 = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strName + "(" + strDesc + ")" + ".sql"; // Path
					strPath4 = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strDesc + "(" + strName + ")" + ".sql"; // Path
					if ( Util.isEmpty(strDesc) ) {
						cloger.debug("Report Empty Desc = " + strDesc + ", Code = " + strRpCode);
						strDesc = strRpCode;
					}
					// strPath5 is built after the fallback, matching the OPT_DESCALLSQL name; it
					// equals strPath6 when the description was empty.
					strPath5 = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strDesc + ".sql"; // Path
					strPath6 = XMatrix.PATH_REPORTPATH + File.separator + "if" + File.separator + strRpCode + ".sql"; // Path
					
					// Each candidate is handed to cloger.deleteFile, including names that were
					// never written for this report.
					cloger.deleteFile(strPath1);
					cloger.deleteFile(strPath2);
					cloger.deleteFile(strPath3);
					cloger.deleteFile(strPath4);
					cloger.deleteFile(strPath5);
					cloger.deleteFile(strPath6);
					
					cnt = nRow; // 마지막으로 삭제한 행의 index
				}
				nRow++;
			}
			// As in the other methods, this logs the index of the last matching row rather than a
			// count.
			cloger.debug("Count = " + cnt);
		} catch (Exception e) {
			cloger.error(e);
			throw e;
		} finally {
			try { if (cbuf != null) cbuf=null; } catch (Exception e) {}
			try { if (resultSet != null) resultSet.close(); resultSet=null; } catch (Exception e) {}
			try { if (pstmt != null) pstmt.close(); pstmt=null;} catch (Exception e) {}	          
		}
		
	}
}
