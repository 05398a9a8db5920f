/*
 * Runs select queries on the default connection and writes results to a PrintWriter as JSON. One
 * path takes SQL text, given directly or read from a query XML file and filled from a DataBean,
 * binds parameters, loads rows into the held DataSet and streams that set. The language list path
 * puts a search condition into a template query and writes capped rows as hand-built JSON with the
 * language columns. Both log the original and bound SQL and close their JDBC resources in finally.
 */
package com.gallarel.istudio.comm.sql;

import com.gallarel.Data.DataSet;
import com.gallarel.Data.DataTable;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.exception.iStudioSQLException;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.LoggablePreparedStatement;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The writer and data set given to the constructor are shared by every method; query reading, SQL
 * generation and binding come from QueryHelper.
 */
public class PortalQueryHelper extends QueryHelper {

	private StudioLogger loger = new StudioLogger();

	private PrintWriter writer = null;
	private DataSet dataSet = null;


	public PortalQueryHelper(PrintWriter _writer, DataSet _dataSet) {
		writer = _writer;
		dataSet = _dataSet;
	}

	/**
	 * 설 명 : 전달된 SQL문을 실행하고 결과를 json 형식으로 출력한다.  
	 * 
	 * 기 능 : public void excute_select_dataset(String sql,	DataBean data)
	 * 
	 * 
	 * @throws iStudioSQLException 
	 */
	public void excute_select_dataset(String sql,	DataBean data)  throws  iStudioSQLException, Exception{

		Connection 	conn	= null;
		PreparedStatement 	pstmt	= null;
		ResultSet	rs		= null;

		String debugSql = "";

		try {
			// Empty or null SQL is rejected before any connection is opened.
			if( sql == null || sql.length() <=0) throw new iStudioException("sql is null");

			conn = new Generator().getConnectionDefault();
			pstmt = new LoggablePreparedStatement(conn, sql);

			loger.debug("Execute Query(Original) : " +sql);

			if (data != null) setParameter(pstmt, data);

			// The statement text with bound values is kept only for logging, so the catch blocks
			// can show the exact query that failed.
			debugSql = ((LoggablePreparedStatement)pstmt).getQueryString();
			loger.debug("Execute Query(Parsing) : " +debugSql);
			
			rs = pstmt.executeQuery();
				
			//Query문에 의접근 결과를 dataSet에 가져오기 위하여 CreateTable을 이용
			DataTable dataTable = dataSet.CreateTable("001", rs);

			// Tags the new table with a fixed connection code before the data set is streamed as
			// JSON.
			dataTable.setConnectionCode("MTXRPTY");
			
			// 웹브라우져에서 출력을 위해 json 형식의 데이타로 변환
			dataSet.WriteStreamJson(writer);

		} catch (SQLException e) {
			loger.error("PortalQueryHelper.executeQuery() : "+e.getMessage() );
			loger.error("PortalQueryHelper.() : " + debugSql);
			// With XMatrix.DEBUG equal to 3 the driver's SQLException reaches the caller;
			// otherwise it becomes an iStudioSQLException with a generic message, and the driver
			// text is only logged.
			if (XMatrix.DEBUG == 3) {
				throw e;
			} else {
				throw new iStudioSQLException("Query error occurred.");
			}
		} catch (Exception e) {
			loger.error("PortalQueryHelper.executeQuery() : "+e.getMessage() );
			loger.error("PortalQueryHelper.executeQuery() : " + debugSql);
			throw e;
		} finally {
			try { if(rs != null) rs.close(); } catch (SQLException e) {}
			try { if(pstmt != null) pstmt.close() ; } catch (SQLException e) {}
			try {
				if (conn != null && !conn.isClosed()) conn.close();
				else if(conn != null) conn.close();

			} catch (SQLException e) {}
			rs = null;
			pstmt = null;
			conn = null;
		}
	}

	/**
	 * 설 명 : queryid를 기반으로 하여 Query문을 실행한다.
	 * 
	 * 기 능 : private void excute_select_dataset(String tag, String path, DataBean data)
	 * 
	 * 
	 * @throws Exception 
	 */
	private void excute_select_dataset(String tag, String path, DataBean data)
			 throws Exception{
		String sql = "";
		try {		
			// The tag picks the statement kind in the query XML file; the same DataBean goes to
			// generateSql and then binds parameters.
			sql = readQueryXmlFile(tag, path);
			if( sql == null || sql.length() <=0) throw new iStudioException("sql is null");
			sql = generateSql(sql, data);
			excute_select_dataset(sql, data);

		} catch (Exception e) {	
			loger.error("QueryHelper.excute_select() : "+e.getMessage() );
			loger.error("QueryHelper.excute_select() : " + sql);
			throw e;
		}
	}



	/**
	 * 설 명 : select문
	 * 
	 * 기 능 :
	 * 
	 * @param path
	 * @param data
	 * @throws Exception
	 */
	public void executeSelect_resultDatSet(String path, DataBean data) throws Exception {
		// Always reads the query under the select tag.
		excute_select_dataset("select", path, data);
	}
	
	
	/**
	 * 설 명 : iStudio 언어셋 목록을 구성함
	 * @param searchField
	 * @param searchValue
	 * @param maxcnt
	 * @throws SQLException
	 */
	public void searchLanguageList(String searchField, String searchValue, int maxcnt) 
		throws SQLException, Exception {
		
		// This local logger hides the field of the same name within the method.
		StudioLogger loger = new StudioLogger();
		
		Connection 	conn	= null;
		PreparedStatement 	pstmt	= null;
		ResultSet	rs		= null;
		String debugSql = "";
		
		try {
			QueryHelper helper = new QueryHelper();
			// The language rows supply the column names searched when searchField is "1" and are
			// written whole as the JSON columns array.
			List<Map> langList = helper.executeSelect("/prod/language/selectLangCodeList", null);
			
			String[] modules = {
					"MA",
					"SD"
			};
		
			// The module codes are the only parameter, used both to generate the list query and to
			// bind the statement.
			DataBean param = new DataBean();
			param.add(modules);
		
			String sql = helper.readQueryXmlFile("select", "/prod/language/selectLangList");
			sql = helper.generateSql(sql, param);
			
			if( sql == null || sql.length() <=0) throw new Exception("sql is null");

			// A regular expression for the literal placeholder ${CONDITION_001}; quoteReplacement
			// keeps any $ or backslash in the condition from being read as a group reference.
			String replace_str = "\\$\\{CONDITION_001\\}";
			String cond_str = "";
			
			//검색조건 설정
			if(searchField.length() > 0 && searchValue.length() > 0) {
				// SQL 문자열 리터럴 안에 들어가므로 작은따옴표를 이스케이프
				String likeValue = searchValue.replace("'", "''");
				// "0" searches the object code; "1" ORs a LIKE over each language column, so two
				// languages give AND ( A LIKE '%x%' OR B LIKE '%x%' ); any other field, or an
				// empty field or value, leaves the placeholder empty.
				if(searchField.equals("0")) { //Object Code
					cond_str = cond_str + "AND DICTIONARY_OBJECT_CODE LIKE '%"+likeValue+"%'";
				} else if(searchField.equals("1")) { //Langauge
					cond_str = cond_str + "AND ( ";
					for(int i=0; i<langList.size(); i++) {
						if(i>0) cond_str = cond_str + " OR ";
						
						Map info = langList.get(i);
						String col = (String)info.get("LANG_NAME_COLUMN");
						
						cond_str = cond_str + col+" LIKE '%"+likeValue+"%'"+"\n";
					}
					cond_str = cond_str + " )";					
				}
			}
			//치환
			sql = sql.replaceAll(replace_str, Matcher.quoteReplacement(cond_str));
			
			conn		= new Generator().getConnectionDefault();
			pstmt		= new LoggablePreparedStatement(conn, sql);
			loger.debug("Execute Query(Original) : " +sql);

			if (helper != null) helper.setParameter(pstmt, param);
			debugSql = ((LoggablePreparedStatement)pstmt).getQueryString();
			loger.debug("Execute Query(Parsing) : " +debugSql);
			rs = pstmt.executeQuery();
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCnt = rsmd.getColumnCount();
			
			// cnt is counted before the check, so at most maxcnt - 1 rows are written: with maxcnt
			// 3, rows one and two print and the third read stops the loop.
			int cnt=0;
			writer.print("{\"retCode\":\"0\",");
			writer.print("\"retList\":[");
			while (rs.next()) {
				cnt++;
				if(cnt>=maxcnt) break;
				
				if(cnt>1) writer.print(",");
				writer.print("{");
				
				for (int i = 1; i <= colCnt; i++) {
					
					String colName = rsmd.getColumnName(i);
					int type = rsmd.getColumnType(i);
					String colVal = helper.getValue(rs, colName,type);
					
					colVal = StringUtil.replaceJsLen(colVal);
					
					colName = colName.toUpperCase();
					
					// Only columns whose upper-cased names start with DICTIONARY_OBJECT_CODE or
					// COMMENTS go into each row object.
					if(colName.indexOf("DICTIONARY_OBJECT_CODE")==0 || colName.indexOf("COMMENTS")==0) {
						if(i>1) writer.print(",");
						writer.print("\""+colName+"\":\""+colVal+"\"");
					}
				}
				
				writer.print("}");
				
			}
			writer.print("],");
			
			// The retList array is closed before the language list is appended as columns and the
			// outer object is closed.
			String jsonColumns = JsonUtil.parseToString(langList);
			writer.print("\"columns\":"+jsonColumns);
			writer.print("}");
			
		} catch (SQLException e) {
			loger.error("SelectLanguageList.execute() : "+e.getMessage() );
			loger.error("SelectLanguageList.execute() : " + debugSql);
			if (XMatrix.DEBUG == 3) {
				throw e;
			} else {
				throw new iStudioSQLException("Query error occurred.");
			}
		} catch (Exception e) {	
			loger.error("SelectLanguageList.execute() : "+e.getMessage() );
			loger.error("SelectLanguageList.execute() : " + debugSql);
			throw e;
		} finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {}

			rs = null;
			pstmt = null;
			conn = null;
		}
	}
	
		

}
