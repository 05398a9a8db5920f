/*
 * Turns a query's results or its column metadata into response text, either as JSON or as a
 * delimited format that uses the markers <@s@>, <@t@> and <@r@>, with the format chosen by public
 * fields the caller sets beforehand. getReturnResponse is the entry point for query responses: for
 * m_RTNTYPE "1" it wraps the column count from returnJsonCountMetaObject and the per-column
 * objects from getJsonBodyMetaObject in a JSON envelope, and for "2" it hands off to
 * getWebqueryMetaObject. The delimited builders either return their text (m_RESENC 0) or write it
 * in chunks to the response stream (m_RESENC 4). m_RES and m_CID must be set before any builder
 * runs, and m_OJCode before the metadata builders. getReturnResult and getReturnResultSimple
 * format status replies into m_Results.
 */
package com.gallarel.admin.mgt.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

/** 
 * Response Data Out 
 */ 
public class MgtResponseOut
{	
	public HttpServletRequest m_REQ = null;
	/**
	 * Response whose output stream the delimited and metadata builders open; it must be set before
	 * they are called or the first dereference fails.
	 */
	public HttpServletResponse m_RES = null;
	/**
	 * Reassigned each time a builder opens the response stream, and then handed to m_Output.
	 */
	public OutputStream m_OUT = null;
	public Writer  m_Writer = null;
	public String ErrorMessage  = null;
	public int m_RepVer = 8;
	
	/**
	 * Writer around m_OUT; a false return from write is turned into an exception carrying the
	 * message for key ERR02025.
	 */
	protected Output m_Output = new Output();
	protected Generator m_Generator = new Generator();
	protected Crypt m_Crypt = new Crypt();
	protected Message m_Message = new Message();
	/**
	 * Reloaded through getDatabaseInfo(m_CID) in each builder; its description markers control
	 * header case, and its product number controls label trimming, the owner value and NULLABLE.
	 */
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	/**
	 * Formats every date, time and timestamp cell as year-month-day followed by 24-hour time to
	 * the second; each instance has its own formatter.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so one logger is shared by every instance.
	 */
	protected static CLoger cloger = new CLoger();
	
	/**
	 * Key passed to m_DbmsInfo.getDatabaseInfo; a lookup failure aborts the builder with the
	 * lookup's error message.
	 */
	public String	m_CID = null;
	/**
	 * Compared with "#M53" in getReturnResult, which then adds key/value items built from param
	 * and msg.
	 */
	public String	m_SID = null;
	/**
	 * Output selector: "1" JSON and "2" delimited text everywhere; getReturnResult also knows "5"
	 * (raw message), "6" (empty) and "7" (XML).
	 */
	public String	m_RTNTYPE = null;
	/**
	 * Holds the last JSON built by getReturnResponse, which also returns it unchanged for types
	 * other than "1" and "2".
	 */
	public String m_Contents = null;	
	public String m_Results = null;	
	public String m_SJCode = null;
	/**
	 * Object name written into OWNER/TABLE_NAME rows and stripped as a "name." prefix from column
	 * labels for some products.
	 */
	public String m_OJCode = null;
	public int v_MinRow = 0;
	public int v_MaxRow = 0;
	/**
	 * Enables the row window in getJsonBody and getWebqueryMetaData; v_MinRow and v_MaxRow are
	 * compared against the count of rows already written.
	 */
	public boolean v_Paging = false;
	/**
	 * 0 means delimited builders return their text; 4 means they stream it to m_Output and return
	 * null; other values write no schema terminator.
	 */
	public int	m_RESENC = 0;
	
	/** 
	 *  ORDER BY 구문을 제거한 SQL 로 전체 건수를 조회하여 반환.
	 */
	protected int returnJsonCounter(Connection conn, String sql) throws Exception
	{
		Statement stmt  = null;
		ResultSet result = null;
		String tsql = null;
		int cnt = 0;
		
		try
		{
			// Removes a case-insensitive ORDER BY clause so that the statement can sit inside the
			// COUNT(*) derived table; for example "SELECT id FROM t ORDER BY id" becomes "SELECT
			// COUNT(*) FROM ( SELECT id FROM t  ) TEMP ".
			tsql = Util.replacePatternToOther(sql, "[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9가-힣_,\"\\. ]{1,100}[^)]","",false);
			tsql = "SELECT COUNT(*) FROM ( "+tsql+" ) TEMP ";
			cloger.core("CountSQL : "+tsql);
			
			stmt = conn.createStatement(); 
			result = stmt.executeQuery(tsql);
			// An empty result leaves the count at 0.
			if(result.next())
			{
				cnt = result.getInt(1);
			}
			// Closed here on success; the finally block closes them again and ignores any error
			// from the second close.
			result.close();
			stmt.close();

			return cnt;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut returnJsonCounter"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try {  if (result != null) result.close();  } catch(Exception e) { } 
			try {  if (stmt != null) stmt.close();  } catch(Exception e) { }
		}
	}
	
	/** 
	 * JSON 형식으로 구성된 결과 데이터 Return 정보를 받아 처리.
	 */
	protected String getJsonBody(Connection conn, String sql) throws Exception
	{
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		
		String rtn = null;
		boolean upper = false;
		boolean lower = false;
		try
		{
			stmt = conn.createStatement(); 
			result = stmt.executeQuery(sql);

			int rownum = 1;
			String s = null;

			StringBuffer sb = new StringBuffer();
			
			String columnseparator = ",";
			String rowseparator = "\n";	
			
			resultMeta = result.getMetaData();
			int numberOfColumns = resultMeta.getColumnCount();
			
			// The database info is loaded after the query has run, so a lookup failure still
			// leaves the statement to be closed by the finally block.
			if(!m_DbmsInfo.getDatabaseInfo(m_CID))
				throw new Exception(m_DbmsInfo.getErrorMessage());
			
			// Both markers may be present; then the upper-case branch wins, because of the if/else
			// order where each label is read.
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)
			{
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}
			
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1)
			{
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}
			
			String colHeader = "";
			
			// With paging on, a row is skipped while v_MinRow is at least rownum, and the loop
			// ends once rownum reaches v_MaxRow; rownum advances only after a row has been
			// written.
			while(result.next())
			{
				//페이징 처리가 되었을경우의 후처리 결과집합건너뜀
				if(v_Paging)
				{
					//시작위치 미만
					if(v_MinRow >= rownum)
					{
						continue;
					}
					//종료위치 초과
					else if(rownum >= v_MaxRow)
					{
						break;
					}
				}

				// Objects are joined with a comma and a newline and have no surrounding brackets;
				// getReturnResponse-style callers add the enclosing [ ].
				if(rownum == 1){sb.append("{");}
				else
				{
					sb.append(columnseparator).append(rowseparator).append("{");
				}
				
				// Each column becomes "label":value, followed by a comma unless it is the last
				// column.
				for (int col =1; col <= resultMeta.getColumnCount(); col++) 
				{
					if(upper)	colHeader = resultMeta.getColumnLabel(col).toUpperCase();
					else if(lower) colHeader = resultMeta.getColumnLabel(col).toLowerCase();
					else colHeader = resultMeta.getColumnLabel(col);
					
					// Branches on the JDBC type code of the column, so the JSON type of a value
					// depends on the driver's metadata and not on the value itself.
					switch (resultMeta.getColumnType(col))
					{
						case 1:  //"CHAR";
						case 12: //"VARCHAR";
						case 16:  //"BOOLEAN";
						case -15: //"NCHAR";
						case -9: //"NVARCHAR";
						case -16:  //"LONGNVARCHAR";
						case -8: //"ROWID";
						case -1: //"LONGVARCHAR";
						case 2005: //"CLOB";
						case 2011:  //"NCLOB";
						case 0: //"NULL";
							// For text-like types, a value that Util.isEmptys treats as empty
							// becomes an empty quoted string; anything else is escaped with
							// Util.escapeJson and quoted.
							s = result.getString(col);
							if(Util.isEmptys(s))
							{
								s = "";
							}else
							{
								s = Util.escapeJson(s);
							}
							sb.append(("\"" + colHeader + "\":")).append(("\"" + s + "\""));
							if (col != numberOfColumns)
							{
								sb.append(columnseparator);
							}
							break;
						case 5: //"SMALLINT";
						case 4: //"INTEGER";
						case -5:  //"BIGINT";
						case -6:  //"TINYINT";
						case -7:  //"BIT";
							// getObject is checked first because getInt returns 0 for SQL NULL,
							// which would hide the null; a NULL cell is written as JSON null.
							if(result.getObject(col) == null)
							{
								sb.append(("\"" + colHeader + "\": null"));
							}
							else
							{
								sb.append(("\"" + colHeader + "\":")).append(result.getInt(col));
							}
							if (col != numberOfColumns) {sb.append(columnseparator);}
							break;	
						case 2: //"NUMERIC";
						case 3: //"DECIMAL";
							if(result.getObject(col) == null)
							{
								sb.append(("\"" + colHeader + "\": null"));
							}
							else
							{
								// NUMERIC/DECIMAL values are written unquoted in the driver's
								// string form, so every digit the driver renders is kept.
								sb.append(("\"" + colHeader + "\":")).append(result.getString(col));
							}							
							if (col != numberOfColumns) {sb.append(columnseparator);}
							break;
						case 6: //"FLOAT";
						case 7: //"REAL";
						case 8: //"DOUBLE";
							if(result.getObject(col) == null)
							{
								sb.append(("\"" + colHeader + "\": null"));
							}
							else
								if (resultMeta.getScale(col) > 0) 
								{
					              	sb.append(("\"" + colHeader + "\":")).append(result.getDouble(col));
								} 
								else 
								{
					              	sb.append(("\"" + colHeader + "\":")).append(result.getString(col));
								}
							if (col != numberOfColumns) {sb.append(columnseparator);}
							break;		
						case 100: //"BINARY_FLOAT";
						case 101: //"BINARY_DOUBLE";
							if(result.getObject(col) == null)
							{
								sb.append(("\"" + colHeader + "\": null"));
							}
							else
							{
								// BINARY_FLOAT/BINARY_DOUBLE values are written unquoted in string
								// form, with null for SQL NULL.
								sb.append(("\"" + colHeader + "\":")).append(result.getString(col));
							}							
							if (col != numberOfColumns) {sb.append(columnseparator);}
							break;						
						case 91: //"DATE";
						case 92: //"TIME";
						case 93: //"TIMESTAMP";
						case 9: //"TIMESTAMPTZ";
							// Dates are formatted with sdformat and quoted; a NULL date becomes an
							// empty string "" rather than null.
							if(result.getObject(col) != null)
							{
								sb.append(("\"" + colHeader + "\":")).append("\"" +sdformat.format(result.getTimestamp(col)) + "\"");
							}
							else
							{
								sb.append(("\"" + colHeader + "\":")).append("\"\"");
							}
							if (col != numberOfColumns) {sb.append(columnseparator);}
							break;
						// Unlisted types are handled the same way as text: escaped and quoted.
						default: //"VARCHAR";
							s = result.getString(col);
							if(Util.isEmptys(s))
							{
								s = "";
							}else
							{
								s = Util.escapeJson(s);
							}
							sb.append(("\"" + colHeader + "\":")).append(("\"" + s + "\""));
							if (col != numberOfColumns)
							{
								sb.append(columnseparator);
							}
							break;		
					}
				}
				sb.append("}");
				rownum++;
			}
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			// An empty result set, or a window that skips every row, returns "".
			rtn = sb.toString();
			sb.setLength(0);
			return rtn;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut returnJsonBody"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try {  if (result != null) result.close();  } catch(Exception e) { } 
			try {  if (stmt != null) stmt.close();  } catch(Exception e) { }
		}	
	}

	/** 
	 * Webquery 형태로 구성된 결과 데이터 Return 정보를 받아 처리.
	 */
	protected String getWebqueryMetaData(Connection conn, String sql) throws Exception
	{
		cloger.debug("MgtResponseOut.getWebqueryBody start");
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		boolean upper = false;
		boolean lower = false;
		String rtn = null;
		
		try
		{
			// The response stream is opened even when m_RESENC is 0 and nothing is written to it.
			m_OUT = m_RES.getOutputStream();
			m_Output.setOutput(m_OUT);
			
			stmt = conn.createStatement(); 
			result = stmt.executeQuery(sql);

			int rownum = 1;
			String s = null;

			StringBuffer sb = new StringBuffer();
			resultMeta = result.getMetaData();
			
			sb.setLength(0);
			
			// The output starts with <@s@>, followed by the column labels joined by <@t@>.
			sb.append("<@s@>");
			
			if(!m_DbmsInfo.getDatabaseInfo(m_CID))
				throw new Exception(m_DbmsInfo.getErrorMessage());
			
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)
			{
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}
			
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1)
			{
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}
			
		    for( int i = 1; resultMeta.getColumnCount() >= i; i++)
		    {
		    	if( i > 1 ) sb.append("<@t@>");
		    	if(upper) sb.append(resultMeta.getColumnLabel(i).toUpperCase());
		    	else if(lower) sb.append(resultMeta.getColumnLabel(i).toLowerCase());
		    	else sb.append(resultMeta.getColumnLabel(i));
		    	
		    	cloger.debug("ColumnName = "+resultMeta.getColumnName(i)+", Logical Name = "+resultMeta.getColumnLabel(i)+", Type = "+resultMeta.getColumnType(i)+", ColumnDisplaySize = "+resultMeta.getColumnDisplaySize(i)+", Precision = "+resultMeta.getPrecision(i)+", Scale = "+resultMeta.getScale(i)+", Currency = "+resultMeta.isCurrency(i));
		    }
		
			
			// With 4, the header ends with "end-of-schema" and is written at once; with 0, it ends
			// with a second <@s@> and stays in the buffer; any other value adds neither.
			if(m_RESENC == 4)
			{
				sb.append("end-of-schema");
				if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
				sb.setLength(0);
			}
			else if(m_RESENC == 0)
			{
				sb.append("<@s@>");
			}
			
			while(result.next())
			{
				//페이징 처리가 되었을경우의 후처리 결과집합건너뜀
				if(v_Paging)
				{
					//시작위치 미만
					if(v_MinRow >= rownum)
					{
						continue;
					}
					//종료위치 초과
					else if(rownum >= v_MaxRow)
					{
						break;
					}
				}
				// Rows are separated by <@r@> and cells by <@t@>, so neither marker comes before
				// the first row or the first cell.
				if( rownum > 1 ) sb.append("<@r@>");
				
				for (int col =1; col <= resultMeta.getColumnCount(); col++) 
				{
					if( col > 1 ) sb.append("<@t@>");
					
					switch (resultMeta.getColumnType(col))
					{
						case 1:  //"CHAR";
						case 12: //"VARCHAR";
						case 16:  //"BOOLEAN";
						case -15: //"NCHAR";
						case -9: //"NVARCHAR";
						case -16:  //"LONGNVARCHAR";
						case -8: //"ROWID";
						case -1: //"LONGVARCHAR";
						case 2005: //"CLOB";
						case 2011:  //"NCLOB";
						case 0: //"NULL";
							// Text that is not empty is XML-escaped; a null becomes an empty cell.
							s = result.getString(col);
							if(!Util.isEmptys(s)) 
							{
								s = StringEscapeUtils.escapeXml(s);
							}
							if (s == null) s = "";
							sb.append(s);
							break;
						case 5: //"SMALLINT";
						case 4: //"INTEGER";
						case -5:  //"BIGINT";
						case -6:  //"TINYINT";
						case -7:  //"BIT";
							// For SQL NULL, getString returns null, which StringBuffer.append
							// writes as the four letters null.
							if(result.getObject(col) == null)
							{
								sb.append(result.getString(col));
							}
							else
							{
								sb.append(result.getInt(col));
							}						
							break;	
						case 2: //"NUMERIC";
						case 3: //"DECIMAL";
							if(result.getObject(col) == null)
							{
								// Both branches append the string form, so NUMERIC/DECIMAL always
								// appear as the driver renders them.
								sb.append(result.getString(col));
							}
							else
							{
								sb.append(result.getString(col));
							}							
							break;
						case 6: //"FLOAT";
						case 7: //"REAL";
						case 8: //"DOUBLE";
							if(result.getObject(col) == null)
							{
								sb.append(result.getString(col));
							}
							else
							{
								if (resultMeta.getScale(col) > 0) 
								{
					              	sb.append(result.getDouble(col));
								} 
								else 
								{
					              	sb.append(result.getString(col));
								}
							}
							break;		
						case 100: //"BINARY_FLOAT";
						case 101: //"BINARY_DOUBLE";
							if(result.getObject(col) == null)
							{
								sb.append(result.getString(col));
							}
							else
							{
								sb.append(result.getDouble(col));
							}							
						
							break;						
						case 91: //"DATE";
						case 92: //"TIME";
						case 93: //"TIMESTAMP";
						case 9: //"TIMESTAMPTZ";
							if(result.getObject(col) != null)
							{
								// A NULL date gives an empty cell; other dates use the sdformat
								// pattern.
								sb.append(sdformat.format(result.getTimestamp(col)));
							}
							else
							{
								sb.append("");
							}
							break;		
						default: //"VARCHAR";
							// Unlisted types are appended raw, without the XML escaping used for
							// text types.
							sb.append(result.getString(col));
							break;		
					}
				}
				rownum++;
				
				// While streaming, the buffer is flushed after a whole row once it reaches
				// XMatrix.MOVE_MAXSIZE characters, which keeps memory bounded; because the next
				// row begins with <@r@>, the chunks join back into the same text.
				if(m_RESENC == 4 && sb.length() >= XMatrix.MOVE_MAXSIZE)
				{
					if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
					sb.setLength(0);
				}
			}
			// Writes whatever remains after the last full-size flush.
			if(m_RESENC == 4 && sb.length() > 0)
			{
				if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
				sb.setLength(0);
			}
			
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			// Only mode 0 returns the built text; mode 4 has already streamed it and returns null.
			if(m_RESENC == 0)
			{
				rtn = sb.toString();
				sb.setLength(0);
			}
			return rtn;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut getWebqueryBody"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try { if (result != null) result.close();  } catch(Exception e) { } 
			try { if (stmt != null) stmt.close();  } catch(Exception e) { }
		}
	}

	/**
	 * 조회 결과의 컬럼 수를 반환.
	 */
	protected int returnJsonCountMetaObject(Connection conn, String sql) throws Exception
	{
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		int cnt = 0;
		
		try
		{
		
			stmt = conn.createStatement();
			result = stmt.executeQuery(sql);
			resultMeta = result.getMetaData();
			// Returns the number of columns, not rows; getReturnResponse uses it as "total", and
			// the query is executed again just to read its metadata.
			cnt = resultMeta.getColumnCount();
			result.close();
			stmt.close();
			return cnt;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtQueryGeneratorDAO returnJsonCountMetaObject"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try {  if (result != null) result.close();  } catch(Exception e) { } 
			try {  if (stmt != null) stmt.close();  } catch(Exception e) { }
		}
	}		
	
	/**
	 * Schma Object 에 대해 meta데이터만 JSON 형식으로 Output 처리함.
	 */
	protected String getJsonBodyMetaObject(Connection conn, String sql) throws Exception
	{
		cloger.debug("MgtResponseOut.getJsonBodyMetaObject start");
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		
		String rtn = null;
		int v_ProductNo = 0;
		try
		{
			// The stream is opened here although this method only returns text.
			m_OUT = m_RES.getOutputStream();
			m_Output.setOutput(m_OUT);
			
			cloger.core("JsonBodyMetaObject SQL : "+sql);
			
			stmt = conn.createStatement(); 
			result = stmt.executeQuery(sql);

			StringBuffer sb = new StringBuffer();
			resultMeta = result.getMetaData();
			sb.setLength(0);
			
			if(!m_DbmsInfo.getDatabaseInfo(m_CID))
				throw new Exception(m_DbmsInfo.getErrorMessage());
			
			// The product number decides below whether "m_OJCode." is stripped from labels.
			v_ProductNo = m_DbmsInfo.getProductNo();
			
			String columnseparator = ",";
			String rowseparator = "\n";	
			
			cloger.debug("Schema Object column count : "+resultMeta.getColumnCount());
		    // Builds one JSON object per result column, not per row; the rows themselves are never
		    // read.
		    for( int i = 1; resultMeta.getColumnCount() >= i; i++)
		    {
		    	if(i == 1){sb.append("{");}
		    	else
				{
					sb.append(columnseparator).append(rowseparator).append("{");
				}

		    	sb.append("OWNER:");
		    	// OWNER comes from getDbmsOID, TABLE_NAME from m_OJCode, and POSITION is the
		    	// 1-based column index.
		    	sb.append(("\"" + m_DbmsInfo.getDbmsOID() + "\""));
				sb.append(columnseparator);
				sb.append("\"TABLE_NAME\":");
				sb.append(("\"" + m_OJCode + "\""));
				sb.append(columnseparator);
				sb.append("\"POSITION\":");
		    	sb.append(i);	
		    	sb.append(columnseparator);
		    	sb.append("\"COLUMN_NAME\":");
		    	// For the listed product numbers, the "m_OJCode." prefix is removed; with m_OJCode
		    	// "EMP", the label "EMP.NAME" becomes "NAME". COLUMN_NAME and COLUMN_DESC both
		    	// receive the label.
		    	if(v_ProductNo == 57 || v_ProductNo == 50 || v_ProductNo == 56 || v_ProductNo == 55 || v_ProductNo == 54|| v_ProductNo == 58)
				{
		    		sb.append(("\"" + resultMeta.getColumnLabel(i).replace(m_OJCode+".", "") + "\""));
				}
		    	else{sb.append(("\"" + resultMeta.getColumnLabel(i) + "\""));}
		    	
				sb.append(columnseparator);
		    	sb.append("\"COLUMN_DESC\":");
		    	if(v_ProductNo == 57 || v_ProductNo == 50 || v_ProductNo == 56 || v_ProductNo == 55 || v_ProductNo == 54|| v_ProductNo == 58)
				{
		    		sb.append(("\"" + resultMeta.getColumnLabel(i).replace(m_OJCode+".", "") + "\""));
				}
		    	else{sb.append(("\"" + resultMeta.getColumnLabel(i) + "\""));}
				sb.append(columnseparator);
				sb.append("\"DATA_TYPE_DESC\":");
				// DATA_TYPE_DESC is the type name plus a suffix from the switch, and its closing
				// quote is added after the switch; a VARCHAR with display size 50 gives
				// "VARCHAR(50)".
				sb.append(("\"" +resultMeta.getColumnTypeName(i)));
		    	
		    	cloger.debug("Schema Object column Label : "+resultMeta.getColumnLabel(i)+", ColumnType : "+resultMeta.getColumnType(i)+", ColumnTypeName : "+resultMeta.getColumnTypeName(i));

			    switch(resultMeta.getColumnType(i))
	        	{
		        	case -16 : //"LONGNVARCHAR";
		        	case -15 : //"NCHAR";
		        	case -9 : //"NVARCHAR";
		        	case -8 : //"ROWID";
		        	case -3 : //"VARBINARY";
		        	case -2 : //"BINARY";
		        	case -1 : //"LONGVARCHAR";
		        	case 0 : //"NULL";
		        	case 1 : //"CHAR";
		        	case 12 : //"VARCHAR";
		        	case 16 : //"BOOLEAN";
		        	case 2004 : //"BLOB";
		        	case 2005 : //"CLOB";
		        	case 2011 : //"NCLOB";
		        	case 2104 :
		        	case 2106 :
		        	case 2110 :
		    				// Character, binary, LOB and the three unnamed codes use the display
		    				// size as their suffix.
		    				sb.append(("(") + resultMeta.getColumnDisplaySize(i) + ")");
		    				break;
		    		case -7 : //"BIT";
		            case -6 : //"TINYINT";
		            case -5 : //"BIGINT";
		    		case 4 : //"INTEGER";
		    		case 5 : //"SMALLINT";
		    		case 2 : //"NUMERIC";
		    		case 3 : //"DECIMAL";
		    				sb.append(("(") + resultMeta.getColumnDisplaySize(i) + ")");		    				
		    				break;	
		    		case 6 : //"FLOAT";
		            case 7 : //"REAL";
		            case 8 : //"DOUBLE";
		            case 100 : //"BINARY_FLOAT";
		            case 101 : //"BINARY_DOUBLE";
		    				// Floating types use "(precision,scale)"; a DOUBLE with precision 15
		    				// and scale 2 gives "DOUBLE(15,2)".
		    				sb.append(("(") + resultMeta.getPrecision(i) + "," + resultMeta.getScale(i) + ")");	
		    				break;
		    		case 9 : //"TIMESTAMPTZ";
		    		case 91 : //"DATE";
		    		case 92 : //"TIME";
		    		case 93 : //"TIMESTAMP";
		    				// Date/time and unlisted types get no suffix.
		    				sb.append("");
		    				break;
	        		default :
	        				sb.append("");
	            			break;
	       		}
			    
			    sb.append("\"");
			    sb.append(columnseparator);
			    sb.append("\"DATA_TYPE\":");
			    sb.append(("\"" +resultMeta.getColumnTypeName(i)) + "\"");
				sb.append(columnseparator);
		    	
				cloger.debug("Schema Object  getColumnDisplaySize : "+resultMeta.getColumnDisplaySize(i));
				sb.append("\"DATA_LENGTH\":");
				sb.append(resultMeta.getColumnDisplaySize(i));	
				sb.append(columnseparator);
				cloger.debug("Schema Object  getPrecision : "+resultMeta.getPrecision(i));
				sb.append("\"DATA_PRECISION\":");
				sb.append(resultMeta.getPrecision(i));
				sb.append(columnseparator);
				cloger.debug("Schema Object  getScale : "+resultMeta.getScale(i));
				sb.append("\"DATA_SCALE\":");
				sb.append(resultMeta.getScale(i));
				sb.append(columnseparator);
				sb.append("\"NULLABLE\":");
				
				// Product 57 always reports 1; every other product reports
				// ResultSetMetaData.isNullable, where 0 means no nulls, 1 nullable and 2 unknown.
				if(m_DbmsInfo.getProductNo() == 57)
				{
					sb.append("1");
				}else
				{
					sb.append(resultMeta.isNullable(i));
				}
				sb.append(columnseparator);
				sb.append("\"DATA_TYPE_CODE\":");
				// The code from QueryUtil.getDataTypeCode for the JDBC type is written as a quoted
				// string.
				sb.append(("\"" +QueryUtil.getDataTypeCode(resultMeta.getColumnType(i))) + "\"");
				
				sb.append("}");
		    }
			
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			rtn = sb.toString();
			sb.setLength(0);
			return rtn;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut getJsonBodyMetaObject"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try {  if (result != null) result.close();  } catch(Exception e) { } 
			try { if (stmt != null) stmt.close();  } catch(Exception e) { }
		}	
	}

	/** 
	 * Webquery 형태로 구성된 결과 데이터 Return 정보를 받아 처리.
	 */
	protected String getWebqueryMetaObject(Connection conn, String sql) throws Exception
	{
		cloger.debug("MgtResponseOut.getWebqueryMetaObject start");
		
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		
		String rtn = null;
		int v_ProductNo = 0;
		try
		{
			m_OUT = m_RES.getOutputStream();
			m_Output.setOutput(m_OUT);
			
			cloger.core("WebqueryMetaObject SQL : "+sql);
			
			stmt = conn.createStatement(); 
			result = stmt.executeQuery(sql);

			StringBuffer sb = new StringBuffer();
			resultMeta = result.getMetaData();
			sb.setLength(0);
			
			if(!m_DbmsInfo.getDatabaseInfo(m_CID))
				throw new Exception(m_DbmsInfo.getErrorMessage());
			
			v_ProductNo = m_DbmsInfo.getProductNo();
			
			//직렬화구간에 진입 
			if(m_RESENC == 4){
				// In streaming mode, a fixed schema block is sent first: each of the 11 output
				// fields has its name and numeric attributes joined by <@t@>, the entries are
				// separated by <@r@>, and the block ends with end-of-schema. Its order must match
				// the cells written per column below.
				sb.append("<@s@>");
	        	sb.append("OWNER").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("30").append("<@r@>");
        
	        	sb.append("TABLE_NAME").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("30").append("<@r@>");
        
	        	sb.append("POSITION").append("<@t@>");
	        	sb.append("5").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("0").append("<@r@>");
	        
	        	sb.append("COLUMN_NAME").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("30").append("<@r@>");
	
	        	sb.append("COLUMN_DESC").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("4000").append("<@r@>");
	        	 
	        	sb.append("DATA_TYPE_DESC").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("189").append("<@r@>");
        
	        	sb.append("DATA_TYPE").append("<@t@>");
	        	sb.append("200").append("<@t@>");
	        	sb.append("106").append("<@r@>");
        
	        	sb.append("DATA_LENGTH").append("<@t@>");
	        	sb.append("5").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("5").append("<@r@>");
        
	        	sb.append("DATA_PRECISION").append("<@t@>");
	        	sb.append("5").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("5").append("<@r@>");
        
	        	sb.append("DATA_SCALE").append("<@t@>");
	        	sb.append("5").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("5").append("<@r@>");
        
	        	sb.append("NULLABLE").append("<@t@>");
	        	sb.append("5").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("39").append("<@t@>");
	        	sb.append("0").append("<@r@>");
				cloger.debug("Schema Object column header : "+sb.toString());
				
				sb.append("end-of-schema");
				if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
				sb.setLength(0);
			}
			else if(m_RESENC == 0){
				// In mode 0, the header names each end with <@t@>, including the last one, and
				// <@s@> closes the header; the text stays buffered for the return value.
				sb.append("OWNER").append("<@t@>");
				sb.append("TABLE_NAME").append("<@t@>");
				sb.append("POSITION").append("<@t@>");
				sb.append("COLUMN_NAME").append("<@t@>");
				sb.append("COLUMN_DESC").append("<@t@>");
				sb.append("DATA_TYPE_DESC").append("<@t@>");
				sb.append("DATA_TYPE").append("<@t@>");
				sb.append("DATA_LENGTH").append("<@t@>");
				sb.append("DATA_PRECISION").append("<@t@>");
				sb.append("DATA_SCALE").append("<@t@>");
				sb.append("NULLABLE").append("<@t@>");
				sb.append("<@s@>");
				cloger.debug("Schema Object column header : "+sb.toString());
			}

			cloger.debug("Schema Object column count : "+resultMeta.getColumnCount());
			
			String owner = null;
			// Products 14 and 15 take the owner from getDbmsSID; all others take it from
			// getDbmsOID.
			if(m_DbmsInfo.getProductNo() == 14 || m_DbmsInfo.getProductNo() == 15 )
			{
				owner = m_DbmsInfo.getDbmsSID();
			}else
			{
				owner = m_DbmsInfo.getDbmsOID();
			}
					
		    // Each result column becomes one row of 11 cells ending with <@r@>; the table's data
		    // rows are not read.
		    for( int i = 1; resultMeta.getColumnCount() >= i; i++)
		    {
		    	sb.append(owner);
		    	sb.append("<@t@>");
		    	sb.append(m_OJCode);
		    	sb.append("<@t@>");
		    	sb.append(i);	
				sb.append("<@t@>");
		    	if(v_ProductNo == 57 || v_ProductNo == 50 || v_ProductNo == 56 || v_ProductNo == 55 || v_ProductNo == 54|| v_ProductNo == 58)
				{
		    		sb.append(resultMeta.getColumnLabel(i).replace(m_OJCode+".", ""));
				}
		    	else{sb.append(resultMeta.getColumnLabel(i));}
		    	
				sb.append("<@t@>");
		    	if(v_ProductNo == 57 || v_ProductNo == 50 || v_ProductNo == 56 || v_ProductNo == 55 || v_ProductNo == 54|| v_ProductNo == 58)
				{
		    		sb.append(resultMeta.getColumnLabel(i).replace(m_OJCode+".", ""));	
				}
		    	else{sb.append(resultMeta.getColumnLabel(i));}
		    	
				sb.append("<@t@>");
				sb.append(resultMeta.getColumnTypeName(i));
		    	
		    	cloger.debug("Schema Object column Label : "+resultMeta.getColumnLabel(i)+", ColumnType : "+resultMeta.getColumnType(i)+", ColumnTypeName : "+resultMeta.getColumnTypeName(i));
		    	
			    // Unlike the JSON variant, binary, BLOB and the three unnamed codes fall to the
			    // default case here and get no size suffix.
			    switch(resultMeta.getColumnType(i))
	        	{
		        	case -16 : //"LONGNVARCHAR";
		        	case -15 : //"NCHAR";
		        	case -9 : //"NVARCHAR";
		        	case -8 : //"ROWID";
		        	case -1 : //"LONGVARCHAR";
		        	case 0 : //"NULL";
		        	case 1 : //"CHAR";
		        	case 12 : //"VARCHAR";
		        	case 16 : //"BOOLEAN";
		        	case 2005 : //"CLOB";
		        	case 2011 : //"NCLOB";
		    				sb.append("(").append(resultMeta.getColumnDisplaySize(i)).append(")");
		    				
		    				break;
		    		case -7 : //"BIT";
		            case -6 : //"TINYINT";
		            case -5 : //"BIGINT";
		    		case 4 : //"INTEGER";
		    		case 5 : //"SMALLINT";
		    		case 2 : //"NUMERIC";
		    		case 3 : //"DECIMAL";
		    				sb.append(("(") + resultMeta.getColumnDisplaySize(i) + ")");			    				
		    				break;	
		    		case 6 : //"FLOAT";
		            case 7 : //"REAL";
		            case 8 : //"DOUBLE";
		            case 100 : //"BINARY_FLOAT";
		            case 101 : //"BINARY_DOUBLE";
		    				sb.append(("(") + resultMeta.getPrecision(i) + "," + resultMeta.getScale(i) + ")");	
		    				break;
	        		default :
	        			sb.append("");
	            			break;
	       		}	
			    sb.append("<@t@>");
			    cloger.debug("Schema Object column Type : "+resultMeta.getColumnType(i));
			    sb.append(resultMeta.getColumnTypeName(i));		
			    sb.append("<@t@>");
			    cloger.debug("Schema Object  getColumnDisplaySize : "+resultMeta.getColumnDisplaySize(i));
			    sb.append(resultMeta.getColumnDisplaySize(i));		
				sb.append("<@t@>");
				cloger.debug("Schema Object  getPrecision : "+resultMeta.getPrecision(i));
				sb.append(resultMeta.getPrecision(i));
				sb.append("<@t@>");
				cloger.debug("Schema Object  getScale : "+resultMeta.getScale(i));
				sb.append(resultMeta.getScale(i));
				sb.append("<@t@>");
				if(m_DbmsInfo.getProductNo() == 57)
				{
					sb.append("1");
				}else
				{
					sb.append(resultMeta.isNullable(i));
				}
				sb.append("<@r@>");
				
				// Same chunked flush as the data builder, done after each complete column row.
				if(m_RESENC == 4 && sb.length() >= XMatrix.MOVE_MAXSIZE)
				{
					cloger.debug("Schema Object column List : "+sb.toString());
					if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
					sb.setLength(0);
				}
		    }
			if(m_RESENC == 4 && sb.length() > 0)
			{
				cloger.debug("Schema Object column List : "+sb.toString());
				if(!m_Output.write(sb.toString())) throw new Exception(m_Message.getMessage("ERR02025"));
				sb.setLength(0);
			}
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			// Only mode 0 returns text; mode 4 returns null after streaming.
			if(m_RESENC == 0)
			{
				rtn = sb.toString();
				sb.setLength(0);
			}
			return rtn;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut getWebqueryMetaObject"+" setting  Error");  
			throw error; 
		}
		finally 
		{ 
			try { if (result != null) result.close();  } catch(Exception e) { } 
			try { if (stmt != null) stmt.close();  } catch(Exception e) { }
		}
	}	

	/**
	 * SQL 조회 결과 Json return
	 * @param conn
	 * @param sql
	 * @return
	 */
	public String getReturnResponse(Connection conn, String sql) throws Exception
	{
		StringBuffer sb = null;
		int cnt = 0;

		try
		{
			//1:json , 2:webquery
			if("1".equals(m_RTNTYPE) )
			{
				sb = new StringBuffer();
				
				sb.append("{\"success\":true");
				sb.append(", ");
				sb.append("\"message\":\"\"");
				sb.append(", ");
				sb.append("\"items\":{");
				
				cnt = returnJsonCountMetaObject(conn, sql);
				sb.append(" \"total\":"+cnt+", \"rows\":");
				sb.append("[");
				
				sb.append(getJsonBodyMetaObject(conn, sql));
				sb.append("]");
				sb.append("}");
				sb.append("}");
				m_Contents = sb.toString();
				sb.setLength(0);
			}
			else if("2".equals(m_RTNTYPE))
			{
				//MetaOnly 자료는 별도로 처리
				return getWebqueryMetaObject(conn, sql);
			}
			// For types other than "1", this returns whatever m_Contents already held, which is
			// null if no JSON was ever built.
			return m_Contents;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut getReturnResponse"+"  Error");  
			throw error; 
		}
	}
	
	/**
	 * 인증 결과 반환
	 * @param result
	 * @param msg
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public String getReturnResult(String result, String msg, String param) throws Exception
	{
		
		try
		{		
			StringBuffer sb = new StringBuffer();
			
			if("1".equals(m_RTNTYPE))
			{
				// result is inserted unquoted, so it has to be text such as "true" or "false" to
				// form a JSON boolean; msg is placed between quotes as given.
				sb.append("{\"success\":");
				sb.append(result);
				sb.append(", \"message\":\""+msg+"\"");
				sb.append(", ");
				sb.append("\"items\":{");

				if("true".equals(result))
				{
					// For #M53 on success, param and msg are parallel comma lists: with param "a,
					// b" and msg "1,2", items becomes "a":1,"b":2. Keys are trimmed and values are
					// inserted raw, and a msg with fewer parts than param throws
					// ArrayIndexOutOfBoundsException.
					if("#M53".equals(m_SID))
					{
						String[] args = param.split(",");
						String[] args2 = msg.split(",");
						for(int i=0; i < args.length; i++)
						{
							if(i > 0){sb.append(",");}
							sb.append("\"").append(args[i].trim()).append("\":").append(args2[i]);
						}
					}
				}
				sb.append("}");
				sb.append("}");
			}
			else if("2".equals(m_RTNTYPE))
			{
				// Delimited replies turn every comma of msg into a <@t@> cell separator.
				sb.append(msg.replace(",","<@t@>"));
			}
			else if("5".equals(m_RTNTYPE))
			{
				// Type "5" returns msg unchanged, and "6" returns an empty string.
				sb.append(msg);
			}
			else if("6".equals(m_RTNTYPE)) {}
			else if("7".equals(m_RTNTYPE))
			{
				// Type "7" builds an AuthResult XML element; on "false", the message attribute
				// holds msg followed by a space, otherwise it is empty and #M53 adds one Item per
				// param entry, with keys not trimmed here.
				sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
				sb.append("<AuthResult ");
				sb.append(" result=\""+result+"\"  ");
				if("false".equals(result))
				{
					sb.append("message=\""+msg+" \" >\n");
				}
				else
				{
					sb.append("message=\"\" >\n");
					
					if("#M53".equals(m_SID))
					{
						String[] args = param.split(",");
						String[] args2 = msg.split(",");
						for(int i=0; i < args.length; i++)
						{
		                    sb.append("<Item key=\""+args[i]+"\" value=\""+args2[i]+"\" />\n");

						}
					}
				}
				sb.append("</AuthResult>\n");
			}
			// Unknown return types leave the buffer empty, so m_Results becomes "".
			m_Results = sb.toString();
			sb.setLength(0);
			return m_Results;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut returnData"+"  Error");  
			throw error; 
		}
	}
	
	/**
	 * 단순 결과값을 반환 형식에 맞게 구성하여 반환
	 */
	public String getReturnResultSimple(String result) throws Exception
	{
		
		try
		{		
			StringBuffer sb = new StringBuffer();
			
			if("1".equals(m_RTNTYPE))
			{
				// The value is inserted unquoted, so "3" yields {"result": 3}; types "2" and "5"
				// return the value as is, and all others return "".
				sb.append("{\"result\": "+result+"}");
			}
			else if("2".equals(m_RTNTYPE))
			{
				sb.append(result);
			}
			else if("5".equals(m_RTNTYPE))
			{
				sb.append(result);
			}
			else if("6".equals(m_RTNTYPE))
			{
			}
			m_Results = sb.toString();
			sb.setLength(0);
			
			return m_Results;
		}
		catch (Exception error) 
		{ 
			cloger.error("MgtResponseOut returnData"+"  Error");  
			throw error; 
		}
	}
	
}
