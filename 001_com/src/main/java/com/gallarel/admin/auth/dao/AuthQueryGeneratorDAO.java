/*
 * Turns one HTTP request into query parameters and renders JDBC query results back as text. The
 * request constructor reads and filters the parameters, splits the sqlparam list into subject,
 * object and auth values, and opens a buffered writer on the response. getReturnData then runs
 * caller-supplied SQL over a caller-supplied connection and builds a JSON object with a total and
 * rows, a bare JSON array, or a delimited text table, chosen by rtntype. getReturnResult and
 * getReturnResultSimple wrap a status value in the same formats. The formatters read m_RTNTYPE,
 * and the JSON body also reads m_SID, so the request constructor must run before them.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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
 * Each instance holds the parsed state of one request and response, so an instance is meant for a
 * single request rather than being shared.
 */
public class AuthQueryGeneratorDAO {
	protected HttpServletRequest		m_REQ						= null;
	protected HttpServletResponse		m_RES						= null;

	protected OutputStream				m_OUT						= null;
	protected Writer					m_Writer					= null;

	protected String					ErrorMessage				= null;
	
	/**
	 * Starts at 8 but is replaced by XMatrix.DBMS_VERSION once the request constructor runs.
	 */
	protected int						m_RepVer					= 8;
	
	protected Generator					m_Generator					= new Generator();
	protected Crypt						m_Crypt						= new Crypt();
	protected Message					m_Message					= new Message();
	
	/**
	 * Used by both body builders to print date and time columns, for example 2024-01-05 09:30:00
	 * style text with a 24-hour clock.
	 */
	protected SimpleDateFormat			sdformat					= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected String					m_UID						= null;

	protected String					m_SQL						= null;
	protected String					m_SQLPARAMS					= null;
	/**
	 * Holds the raw pieces of sqlparam split on ';', each in KEY:VALUE form; the parsed values
	 * land in the v_ fields below.
	 */
	protected String[]					m_SQLPARAM					= null;
	protected String					m_RTNTYPE					= null;
	protected String					m_SID						= null;	
	protected String					m_DML						= "0";
	
	protected String					m_Module					= null;	
	protected String					m_Subject					= null;
	protected String					m_SJCode					= null;
	protected String					m_Object					= null;
	protected String					m_OJCode					= null;
	
	/**
	 * Keep the last built output so a subclass can read it again after getReturnData or
	 * getReturnResult returns.
	 */
	protected String					m_Contents					= null;
	protected String					m_Results					= null;
	protected String					m_ReturnResults				= null;
		
	/**
	 * Filled only from sqlparam entries; they stay null when no matching key appears.
	 */
	protected String					v_Subject					= null;
	protected String					v_SJCode					= null;
	protected String					v_Object					= null;
	protected String					v_OJCode					= null;
	
	protected String					v_AuthNo					= null;
	protected String					v_AuthFlag					= null;
	
	/**
	 * Set when the configured database kind is one of the three values tested in Initialize.
	 */
	protected boolean					m_Nolock					= false;
	protected String					m_SortKey					= null;
		
	protected static CLoger				cloger						= new CLoger();
	/**
	 * Constrauctor
	 */
	public AuthQueryGeneratorDAO(){
		
	}
	/**
	 * Constructor
	 * @param pReq
	 * @param pRes
	 */
	public AuthQueryGeneratorDAO(HttpServletRequest pReq, HttpServletResponse pRes){
		// With this constructor every request parameter is read at once, so m_SID, m_RTNTYPE and
		// the writer are ready before any formatting method is called. The no-argument constructor
		// leaves them null.
		m_REQ = pReq;
		m_RES = pRes;
		
		Initialize();
	}
	/**
	 * Intialize member Field
	 */
	private void Initialize(){
		try{
			// The request encoding has to be set before the first getParameter call, or the
			// servlet container has already decoded the parameters with its default charset.
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
			
			// Every parameter except SID passes through RequestWrapper.filter, and
			// getParameterFilter supplies the default shown when the value is missing. For
			// example, rtntype defaults to "1" (JSON) and object defaults to "1".
			m_UID		= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")),"");				
			m_SQLPARAMS	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlparam")),"");
			m_RTNTYPE	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")),"1");
			m_SID		= Util.getParameterFilter(m_REQ.getParameter("SID"),"");
			m_DML		= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")),"0");
			m_Module	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")),"");
			m_Subject	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("subject")),"");
			m_SJCode	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sjcode")),"");
			m_Object	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")),"1");
			m_OJCode	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ojcode")),"");
			
			m_SortKey  	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sortkey")),"");
			
			m_RepVer	= XMatrix.DBMS_VERSION;			
			
			if(!Util.isEmpty(m_UID)){
				// UID arrives encrypted and is decrypted only when present. An empty UID stays as
				// the empty default.
				m_UID		= m_Crypt.getDecrypt(m_UID);
			}
			
			if(!Util.isEmpty(m_SQLPARAMS)){
				// Example: "U0:abc;F0:x;A0:3" gives v_Subject U0, v_SJCode abc, v_Object F0,
				// v_OJCode x and v_AuthNo 3. A later entry with the same kind of key overwrites an
				// earlier one.
				m_SQLPARAM	= m_SQLPARAMS.split(";");
				
				String tmp1 = "";
				String tmp2 = "";
				
				int idx = 0;
				for(int ii=0;ii<m_SQLPARAM.length;ii++){
					idx = m_SQLPARAM[ii].indexOf(":");
					
					// An entry without a colon keeps its whole text as the key and an empty value.
					// For example, "A1" sets v_AuthFlag to "".
					if(idx==-1){
						tmp1 = m_SQLPARAM[ii];
						tmp2 = "";
					}else{
						tmp1 = m_SQLPARAM[ii].substring(0,idx);
						tmp2 = m_SQLPARAM[ii].substring(idx+1);
					}
					
					if("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1)){
						v_Object = tmp1;
						v_OJCode = tmp2;
						
						if("OA".equals(v_Object)){
							// OA and SA select every object or subject, so the kind is cleared to
							// "" while its code value is still kept.
							v_Object = "";
						}
						
					}else if("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1)){
						v_Subject = tmp1;
						v_SJCode  = tmp2;
						
						if("SA".equals(v_Subject)){
							v_Subject = "";
						}
									
					}else if("A0".equals(tmp1)){					
						v_AuthNo = tmp2;
					}else if("A1".equals(tmp1)){					
						v_AuthFlag = tmp2;
					}
					
				}
			}
			
			if(XMatrix.DBMS_DBKIND==2 			||
			   XMatrix.DBMS_DBKIND==21 ||
			   XMatrix.DBMS_DBKIND==23 ){
				m_Nolock = true;
			}
			
			if(!Util.isEmpty(m_SID)){
				// Only a SID that starts with $A is rewritten. String.replace changes every $A in
				// it, so $A12 becomes #A12, the form getJsonBody compares against.
				if(m_SID.indexOf("$A")==0){					
					m_SID = m_SID.replace("$A","#A");
				}
			}
			
			// Once getOutputStream has been taken, a later getWriter call on the same response
			// fails, so all output must go through m_OUT or m_Writer.
			m_OUT = m_RES.getOutputStream();
			// The test is a case-sensitive equals, so any other spelling of the charset falls
			// through to the platform default encoding.
			if(	XMatrix.WEB_RESPONSECHARSET.equals("utf-8")){				
				m_Writer   = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
			}else{				
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT));				
			}
								
			if(XMatrix.DEBUG>2){
				cloger.debug("UID : "				+m_UID);
				cloger.debug("SID : "				+m_SID);				
				cloger.debug("SQL PARAM : "			+m_SQLPARAMS);				
				cloger.debug("Return Type : "		+m_RTNTYPE);
				cloger.debug("DML flag : "			+m_DML);
				
				cloger.debug("m_Subject : "			+m_Subject);
				cloger.debug("m_SJCode : "			+m_SJCode);
				cloger.debug("m_Object : "			+m_Object);
				cloger.debug("m_OJCode : "			+m_OJCode);
				
				cloger.debug("v_Subject : "			+v_Subject);
				cloger.debug("v_SJCode : "			+v_SJCode);
				cloger.debug("v_Object : "			+v_Object);
				cloger.debug("v_OJCode : "			+v_OJCode);
				cloger.debug("v_AuthNo : "			+v_AuthNo);
				cloger.debug("v_AuthFlag : "		+v_AuthFlag);
				
				cloger.debug("m_SortKey : "			+m_SortKey);
				
			}	
		}catch(UnsupportedEncodingException error){
			// Failures are only logged, so the fields set after the failing step keep their
			// initial values and m_Writer may stay null.
			cloger.error(error);
		}catch(IOException error){
			cloger.error(error);
		}
	
	}
		
	/**
	 * JSON DATA COUNTER
	 * @param conn
	 * @param psql
	 * @return
	 * @throws Exception
	 */
	protected int returnJsonCounter(Connection conn, String psql) throws Exception{
		Statement  stmt 	= null; 
		ResultSet  result 	= null;		
		
		String	   tsql 	= null;		
		int		   cnt		= 0;
		
		
		try{
			// Wraps the caller's query as a derived table so any SELECT can be counted without
			// changing it. The count is 0 when no row comes back.
			tsql = "SELECT COUNT(*) FROM ( "+psql+" ) TMP ";
			cloger.core("CountSQL : "+tsql);
			
			stmt = conn.createStatement();
			result = stmt.executeQuery(tsql);
			
			if(result.next()){
				cnt = result.getInt(1);
			}
			
			result.close();
			stmt.close();		
			
			return cnt;	
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnJsonCounter setting  Error");			
			throw error;
		}finally{
			// These closes also run after the explicit closes above. A second close on a JDBC
			// object has no effect, and errors here are ignored so they cannot hide the original
			// exception.
			try{ if(result != null) result.close(); }catch(Exception e){}		
			try{ if(stmt != null) stmt.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * JSON DATA BODY
	 * @param conn
	 * @param pSQL
	 * @return
	 */
	protected String getJsonBody(Connection conn, String pSQL) throws Exception{
		Statement				stmt		 	= null;
		ResultSet				result 			= null;
		ResultSetMetaData		resultMeta     	= null;
		String					rtn				= null;

		try{		
			
			/*
			 *  Define Variable 
			 */
			stmt		= conn.createStatement();
			result		= stmt.executeQuery(pSQL);
			int rownum  = 1;
			String s    = null;
			
			StringBuffer sb 			= new StringBuffer();
			String columnseparator 		= ",";
			String rowseparator 		= "\r\n";
			
			resultMeta					= result.getMetaData();
			
			int numberOfColumns 		= resultMeta.getColumnCount();

			while(result.next()){
				
				// For SID #A12, rows whose GROUP_FLAG is P are dropped when chkLicense rejects
				// them. The continue comes before rownum++, so a skipped row never counts as the
				// first row and the row commas stay correct. This needs m_SID to be non-null.
				if(m_SID.equals("#A12")){
					if("P".equals(result.getString("GROUP_FLAG"))) {
						if(!chkLicense(result)){
							continue;
						}
					}
				}
				
				// Records are joined as {..}, then ",\r\n{..}", so no separator comes before the
				// first record or after the last.
				if (rownum == 1) {
					sb.append("{");
				}else{
					sb.append(columnseparator).append(rowseparator).append("{");	
				}
				
				for (int col = 1; col <= resultMeta.getColumnCount(); col++) {
					switch (resultMeta.getColumnType(col)){
					// These cases are the java.sql.Types character, ROWID, NULL, BOOLEAN and CLOB
					// codes, all written as quoted strings. A null or empty value becomes "".
					case -16:
					case -15:
					case -9:
					case -8:
					case -1:
					case  0:
					case  1:
					case  12:
					case  16:
					case  2005:
					case  2011:
						s = result.getString(col);
						if(Util.isEmptys(s)){
							s = "";
						}else{
							// Line breaks become spaces so each record stays on one line.
							// escapeXml then turns a double quote into &quot;, so data cannot
							// close the JSON string early.
							s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
							s = StringEscapeUtils.escapeXml(s);
						}
						
						sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append("\""+s+"\"");
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
		
					// The BIT, TINYINT, BIGINT, INTEGER and SMALLINT codes are written unquoted
					// through getInt, and SQL NULL is written as the JSON literal null.
					case -7:
					case -6:
					case -5:
					case  4:
					case  5:
						
						if(result.getObject(col)==null){
							sb.append("\""+resultMeta.getColumnLabel(col)+"\": null");
						}else{
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append(result.getInt(col));
						}
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
						
					// NUMERIC and DECIMAL are written unquoted as the driver's string form, so a
					// value such as 12.50 keeps its scale.
					case  2:
					case  3:						
						if(result.getObject(col)==null){
							sb.append("\""+resultMeta.getColumnLabel(col)+"\": null");	
						}else{
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append(result.getString(col));
						}						
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
					
					// FLOAT, REAL and DOUBLE with a positive column scale go through getDouble.
					// Otherwise the driver's string form is used, still unquoted.
					case  6:
					case  7:
					case  8:	
																		
						if(result.getObject(col)==null){
							sb.append("\""+resultMeta.getColumnLabel(col)+"\": null");
						}else if(resultMeta.getScale(col)>0){							
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append(result.getDouble(col));	
						}else {							
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append(result.getString(col));	
						}
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
					
					// Date and time values go through sdformat. A NULL becomes an empty string
					// rather than null, unlike the numeric cases.
					case  9:
					case  91:
					case  92:
					case  93:						
						if(result.getObject(col)!=null){
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
						}else{
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append("\"\"");
						}												
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;																
					
					case  100: 
					case  101:
						if(result.getObject(col)==null){
							sb.append("\""+resultMeta.getColumnLabel(col)+"\": null");
						}else{
							sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append(result.getString(col));
						}
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
						
					// Any other type code is treated like the character cases: line breaks become
					// spaces, the text is XML-escaped, and the value is quoted.
					default:
						s = result.getString(col);
						if(Util.isEmptys(s)){
							s = "";
						}else{
							s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
							s = StringEscapeUtils.escapeXml(s);
						}
						
						sb.append("\""+resultMeta.getColumnLabel(col)+"\":").append("\""+s+"\"");
						
						if (col!=numberOfColumns) sb.append(columnseparator);						
						break;
					}
				}			
				sb.append("}");			
				rownum++;
			}		
			
			if(result!=null) result.close();			
			if(stmt!=null)	 stmt.close();
			
			rtn = sb.toString();
			sb.setLength(0);
			
			return rtn;
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnJsonBody setting  Error");			
			throw error;
		}finally{
			try{ if(result != null) result.close(); }catch(Exception e){}		
			try{ if(stmt != null) stmt.close(); }catch(Exception e){}
		}
	}
	/**
	 * WEB QUERY DATA BODY
	 * @param conn
	 * @param pSQL
	 * @return
	 */
	protected String getWebqueryBody(Connection conn, String pSQL) throws Exception{
		cloger.debug("AgentqueryGeneratorDAO.getWebqueryBody start");
		Statement				stmt		 	= null;
		ResultSet				result 			= null;
		ResultSetMetaData		resultMeta     	= null;
		String					rtn				= null;		
		
		try{		
			
			/*
			 *  Define Variable 
			 */
			stmt		= conn.createStatement();
			result		= stmt.executeQuery(pSQL);
			int rownum  = 1;
			String s    = null;
			
			StringBuffer sb 			= new StringBuffer();
		
			
			resultMeta		= result.getMetaData();
			
			sb.setLength(0);
			
			// The first segment lists the column labels joined by <@t@>, and <@s@> ends it. Two
			// columns CODE and CNAME with rows (a,x) and (b,y) give
			// CODE<@t@>CNAME<@s@>a<@t@>x<@r@>b<@t@>y.
			for(int ii=1; resultMeta.getColumnCount()>=ii; ++ii)
			{
				if(ii>1)
					sb.append("<@t@>");

				sb.append(resultMeta.getColumnLabel(ii));
			}
			
			sb.append("<@s@>");
			
			while(result.next()){				
				if(rownum>1)
					sb.append("<@r@>");
			
				for (int col = 1; col <= resultMeta.getColumnCount(); col++) {
					if(col>1)					
						sb.append("<@t@>");

					switch (resultMeta.getColumnType(col)){
					case -16:
					case -15:
					case -9:
					case -8:
					case -1:
					case  0:
					case  1:
					case  12:
					case  16:
					case  2005:
					case  2011:
						
						// Unlike the JSON body, line breaks are kept here, because the <@..@>
						// markers rather than newlines separate rows and cells.
						s = result.getString(col);
						if(!Util.isEmptys(s)){							
							s = StringEscapeUtils.escapeXml(s);
						}
						
						if(s==null){
							s = "";
						}
						
						sb.append(s);
						break;
						
					case -7:
					case -6:
					case -5:
					case  4:
					case  5:
						// For a SQL NULL, getString returns null, and StringBuffer.append writes
						// that as the four letters null instead of an empty cell.
						if(result.getObject(col)==null){
							sb.append(result.getString(col));
						}else{
							sb.append(result.getInt(col));
						}
						break;
						
					case  2:
					case  3:						
						if(result.getObject(col)==null){
							sb.append(result.getString(col));	
						}else{
							sb.append(result.getString(col));
						}						
						break;
					
					case  6:
					case  7:
					case  8:	
																		
						if(result.getObject(col)==null){
							sb.append(result.getString(col));
						}else if(resultMeta.getScale(col)>0){							
							sb.append(result.getDouble(col));
						}else {
							sb.append(result.getString(col));
						}						
						break;
					
					case  9:
					case  91:
					case  92:
					case  93:						
						// A NULL date appends nothing, so the cell is empty between its <@t@>
						// markers.
						if(result.getObject(col)!=null){
							sb.append(sdformat.format(result.getTimestamp(col)));
						}else{
							sb.append("");
						}						
						break;																
					
					case  100: 
					case  101:
						if(result.getObject(col)==null){
							sb.append(result.getString(col));
						}else{
							sb.append(result.getDouble(col));
						}
						break;
						
					default:
						sb.append(result.getString(col));
						break;
					}
				}			
								
				rownum++;
			}		
			
			if(result!=null) result.close();			
			if(stmt!=null)	 stmt.close();
			
			rtn = sb.toString();
			sb.setLength(0);
			
			return rtn;
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO getWebqueryBody setting  Error");			
			throw error;
		}finally{
			try{ if(result != null) result.close(); }catch(Exception e){}		
			try{ if(stmt != null) stmt.close(); }catch(Exception e){}
		}
	}
		
	/**
	 * Return JSON DATA
	 * @return
	 * @throws Exception
	 */	
	public String getReturnData(Connection conn, String psql, String rsql, String esql) throws Exception{		 
		int 			 cnt		= 0;
												
		try{		
			
			StringBuffer sb 		= new StringBuffer();	
			
			// Type 1 gives {"total":n, "rows":[...]}, where n is always the count of psql. When
			// both rsql and esql are given, rows come from rsql and then esql. For example, n=3
			// gives the rsql body, a comma, then the esql body. With n=0 only the esql body
			// appears.
			if("1".equals(m_RTNTYPE)){
				sb.append("{");						
				cnt = returnJsonCounter(conn, psql);
				sb.append(" \"total\":").append(cnt).append(", \"rows\":");					
				sb.append("[");	
				
				if (Util.isEmpty(rsql) || Util.isEmpty(esql)) {					
					sb.append(getJsonBody(conn, psql));
				} else {
					if (cnt>0) sb.append(getJsonBody(conn, rsql));
					if (cnt>1) sb.append(",");
					sb.append(getJsonBody(conn, esql));										
				}
				
				sb.append("]");					
				sb.append("}");	
				
			}else if("2".equals(m_RTNTYPE)){
				// Type 2 gives the delimited text table, and type 5 gives a bare JSON array with
				// no total. Any other type leaves m_Contents empty.
				sb.append(getWebqueryBody(conn, psql));
			}else if("5".equals(m_RTNTYPE)){
				
				sb.append("[");					
				sb.append(getJsonBody(conn, psql));					
				sb.append("]");					
				
			}else{
				
			}
				
			m_Contents = sb.toString();						
			sb.setLength(0);
			
			return m_Contents;
			
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnData  Error");			
			throw error;
		}
	}
	
	
	public String getReturnResult(String result, String msg) throws Exception{		 
		try{					
			StringBuffer sb 		= new StringBuffer();	
			
			if("1".equals(m_RTNTYPE)){
				// result is inserted without quotes, so the caller must pass a valid JSON value
				// such as true, 0 or a quoted string. A null or empty msg becomes "".
				sb.append("{\"result\": ");
				sb.append(result).append(", \"msg\":");								
				if (Util.isEmpty(msg)) {
					sb.append("\"\"");
				} else {
					sb.append("\"").append(msg.trim()).append("\"");	//실패 메시지 code값 반환 - msg 유무에 따라 멀티 언어처리 따로해야함	
				}
				sb.append("}");	
			}else if("2".equals(m_RTNTYPE)){
				// Types 2 and 5 return result as plain text without msg. Any other rtntype returns
				// an empty string.
				sb.append(result);
			}else if("5".equals(m_RTNTYPE)){
				sb.append(result);					
			}else{
				
			}
				
			m_Results = sb.toString();						
			sb.setLength(0);
			
			return m_Results;
			
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnData  Error");			
			throw error;
		}
	}
	
	public String getReturnResultSimple(String result) throws Exception{		 
		try{					
			StringBuffer sb 		= new StringBuffer();	
			
			if("1".equals(m_RTNTYPE)){
				// The same as getReturnResult without the msg field. For example, result 1 gives
				// {"result": 1} for type 1, and just 1 for types 2 and 5.
				sb.append("{\"result\": "); sb.append(result); sb.append("}");	
			}else if("2".equals(m_RTNTYPE)){
				sb.append(result);
			}else if("5".equals(m_RTNTYPE)){
				sb.append(result);					
			}else{
				
			}
			
			m_Results = sb.toString();						
			sb.setLength(0);
			
			return m_Results;
			
		}catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnData  Error");			
			throw error;
		}
	}
	
	protected String getSQLProductAuthList() throws Exception {

		try {
			
			// Lists every group with the number of its linked users. The LEFT OUTER JOIN keeps
			// groups with no links, and COUNT(B.USER_CODE) gives 0 for them. GROUP_FLAG is
			// selected so getJsonBody can filter rows for SID #A12.
			m_SQL = "SELECT A.GROUP_CODE AS CODE, A.GROUP_NAME AS CNAME, A.GROUP_DESC, A.CREATE_DATE" +
					"    , A.MODIFY_DATE   , A.GROUP_FLAG, COUNT(B.USER_CODE) AS USECNT" +
					"   FROM MTX_GROUP A LEFT OUTER JOIN MTX_GROUP_LINK B ON (A.GROUP_CODE = B.GROUP_CODE) " +
					" GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_DESC, A.CREATE_DATE," +
					"A.MODIFY_DATE,A.GROUP_FLAG" +
					"   ORDER BY A.GROUP_FLAG DESC , A.GROUP_CODE  " ;
			
				cloger.core("ProductAuthList sql  : " + m_SQL);
	
			// The query is also kept in m_SQL, so it replaces whatever query an earlier call
			// stored there.
			return m_SQL;
	
		} catch (Exception error) {
			throw error;
		}
	}
	
}
