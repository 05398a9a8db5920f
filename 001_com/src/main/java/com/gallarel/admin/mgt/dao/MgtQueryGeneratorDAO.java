/*
 * Builds and runs the SQL behind an administration screen for users, groups, organisations,
 * folders, reports, categories, servers, data sources and common codes. The two-argument
 * constructor reads the request parameters once into instance fields. It decrypts UID and sorts
 * the ";"-separated sqlparam tokens into the v_ filter fields. Builder methods splice those fields
 * into statement text, assign it to m_SQL and return it, while the execute methods bind
 * "|"-separated argument strings to prepared statements. getReturnData runs a finished query and
 * renders it in the rtntype format, which getReturnResult and getReturnResultSimple also use for
 * status values. Permission and tree queries first expand a user, organisation, folder or category
 * into a quoted list of related codes by walking parent or child links one level per query.
 */
package com.gallarel.admin.mgt.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Every field except cloger belongs to the instance, so two requests need two instances to keep
 * their parameters and their m_SQL apart. Most builders both assign m_SQL and return it, and a
 * builder whose guard fails returns whatever m_SQL held before.
 */
public class MgtQueryGeneratorDAO {
	
	/**
	 * Request and response given to the two-argument constructor. With the no-argument constructor
	 * both stay null, Initialize never runs, and every parameter field keeps its declared default.
	 */
	protected HttpServletRequest 		m_REQ 			= null;
	protected HttpServletResponse 	    m_RES 			= null;
	/**
	 * Output stream taken from the response in Initialize. m_Writer buffers it, using UTF-8 only
	 * when XMatrix.WEB_RESPONSECHARSET equals exactly "utf-8" and the platform default charset
	 * otherwise.
	 */
	protected OutputStream              m_OUT           = null;
    protected Writer                    m_Writer        = null;

    /**
     * Message of the last exception seen by the lookup and execute helpers, set just before they
     * log and rethrow. A later successful call does not clear it.
     */
    protected String					ErrorMessage    = null;

    /**
     * Replaced by XMatrix.DBMS_VERSION in Initialize, so the initial 8 remains only when no
     * request was supplied.
     */
    protected int						m_RepVer		= 8;
    protected Generator                 m_Generator     = new Generator();

    protected Crypt                     m_Crypt         = new Crypt();
    protected Message 					m_Message 		= new Message();
    
    /**
     * Pattern used by both renderers for DATE, TIME and TIMESTAMP columns. SimpleDateFormat holds
     * mutable state, so this instance's formatter must not be used from several threads at the
     * same time.
     */
    protected SimpleDateFormat          sdformat        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * m_CID comes from the "Connection" parameter and is the DBMS_CODE key for the table and
     * column list lookups. m_UID is the decrypted user code that the permission queries match
     * against.
     */
    protected String					m_CID 			= null;
    protected String					m_UID 			= null;
    /**
     * Text of the statement built by the most recent builder call; each builder overwrites it.
     */
    protected String					m_SQL 			= null;
    
    /**
     * Raw "sqlparam" value and its ";"-separated tokens. m_SQLPARAM stays null when the parameter
     * is empty, so any builder that indexes it needs sqlparam to be present.
     */
    protected String					m_SQLPARAMS 	= null;
    protected String[]					m_SQLPARAM 		= null;
    
    /**
     * Output format used by getReturnData and the result wrappers: "1" is JSON with a total, "2"
     * is the delimited grid and "5" is a bare JSON array. "6" and any other value yield an empty
     * string. Initialize defaults it to "1".
     */
    protected String					m_RTNTYPE 		= null;
    
    /**
     * The value "#A10" makes getJsonBody drop rows that fail the license check; a leading "$M" is
     * rewritten to "#M" in Initialize.
     */
    protected String					m_SID 			= null;
    
    protected String					m_DML 			= "0";
    
    protected String					m_Module 		= null;
    
    /**
     * m_SJCode is used as the group code by getSQLGroupMemberList.
     */
    protected String					m_Subject 		= null;
    protected String					m_SJCode 		= null;
    
    /**
     * m_Object defaults to "1" in Initialize, so builders guarded by a non-empty m_Object still
     * build SQL when the parameter is absent. m_OJCode is the object code spliced into many WHERE
     * and ON clauses.
     */
    protected String					m_Object 		= null;
    protected String					m_OJCode 		= null;
    
    /**
     * Last body produced by getReturnData.
     */
    protected String					m_Contents 		= null;
    
    /**
     * Last wrapper produced by getReturnResult or getReturnResultSimple.
     */
    protected String					m_Results 		= null;
    
    protected String					m_ReturnResults	= null;
    
    /**
     * Filled from sqlparam tokens keyed U0, O0, G0 or SA. For SA, v_Subject becomes empty while
     * v_SJCode keeps the token's value. getSQLCategoryTreeFilter uses v_SJCode as a name filter.
     */
    protected String					v_Subject 		= null;
    protected String					v_SJCode 		= null;
    
    
    /**
     * Filled from tokens keyed F0, R0, C0, D0, B0 or OA. OA empties v_Object, and the resource
     * filters treat an empty v_Object as folders and reports, so both kinds are searched. v_OJCode
     * still supplies the name terms.
     */
    protected String					v_Object 		= null;
    protected String					v_OJCode 		= null;
    
    /**
     * v_AuthNo comes from an A0 token and v_AuthFlag from an A1 token. The filters compare
     * v_AuthFlag with the exact strings "true" and "false" and ignore any other value.
     */
    protected String					v_AuthNo 		= null;
    protected String					v_AuthFlag 		= null;
    
    /**
     * When true, the ancestor-walk and lookup queries put the WITH (NOLOCK) table hint after the
     * table name.
     */
    protected boolean					m_Nolock	    = false;
    
    protected String 					m_SortKey 		= null;
    
    /**
     * Static, so one logger is shared by every instance.
     */
    protected static CLoger 		    cloger 			= new CLoger();
	
	/**
	 * Leaves every request-derived field at its declared default. With m_RTNTYPE null,
	 * getReturnData, getReturnResult and getReturnResultSimple all return an empty string, because
	 * no format branch matches.
	 */
	public MgtQueryGeneratorDAO() {
		
	}
	
	/**
	 * Stores the request and response and parses every parameter at once through Initialize; the
	 * builders depend on the fields this fills.
	 */
	public MgtQueryGeneratorDAO(HttpServletRequest request, HttpServletResponse response) {
		m_REQ = request;
		m_RES = response;
		
		Initialize();
	}
	
	/**
	 * Parses request parameters into fields and opens the response stream. Only
	 * UnsupportedEncodingException and IOException are caught and logged. After one of them,
	 * fields assigned before the failing step keep their values, and later ones such as m_Writer
	 * stay null. Any other exception propagates to the constructor's caller.
	 */
	private void Initialize() {
		try {
			// Has to run before the first getParameter call, because the servlet container decodes
			// parameters with the encoding in force when they are first read.
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		    
		    // Each value passes through RequestWrapper.filter and then Util.getParameterFilter,
		    // with the default as the second argument. The defaults are "1" for rtntype and
		    // object, "0" for dml, and "" for the rest.
		    m_UID 		    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");
		    m_SQLPARAMS     = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlparam")), "");
		    m_RTNTYPE 		= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")), "1");
		    	
			// SID is handed to getParameterFilter directly, without the RequestWrapper.filter step
			// the other parameters go through.
			m_SID 			= Util.getParameterFilter(m_REQ.getParameter("SID"), "");
			m_DML 		    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")), "0");
			
			m_Module		= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")), "");
			
		    m_Subject 	    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("subject")), "");
		    m_SJCode 	    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sjcode")), "");
		    
		    m_Object 	    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")), "1");
		    m_OJCode 	    = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ojcode")), "");
		    
			m_CID 			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")), "");
		    
			m_RepVer 		= XMatrix.DBMS_VERSION;
			
			// UID arrives in encrypted form. It is decrypted only when non-empty, so a missing UID
			// stays as the empty default.
			if (!Util.isEmpty(m_UID)) m_UID = m_Crypt.getDecrypt(m_UID);
			    
	        // Sorts each "KEY:value" token into the v_ fields. For example,
	        // "R0:sales,cost;A1:true" splits into two tokens. The first sets v_Object to "R0" and
	        // v_OJCode to "sales,cost", and the second sets v_AuthFlag to "true". A later token of
	        // the same family overwrites an earlier one. Unrecognised keys are ignored here but
	        // stay in m_SQLPARAM for getCommonListFilterSQL.
	        if(!Util.isEmpty(m_SQLPARAMS)) {
	        	m_SQLPARAM = m_SQLPARAMS.split(";");
	        	
	        	String tmp1 = "";
	        	String tmp2 = "";
	        	
	        	int idx = 0;
		        for(int ii = 0; ii < m_SQLPARAM.length; ii++) {
		        	// Only the first colon splits, so "A1:x:y" yields key "A1" and value "x:y". A
		        	// token with no colon becomes a key with an empty value.
		        	idx = m_SQLPARAM[ii].indexOf(":");
		        	
		        	if(idx == -1) {
		        		tmp1 = m_SQLPARAM[ii];
		        		tmp2 = "";
 		        	} else {
			        	tmp1 = m_SQLPARAM[ii].substring(0, idx);
			        	tmp2 = m_SQLPARAM[ii].substring(idx+1);
 		        	}
		        	
		        	// Keys are compared case-sensitively, so "r0" is not recognised as a report
		        	// key.
		        	if("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1)) {
		        		v_Object  = tmp1;
 		        		v_OJCode  = tmp2;
 		        		
 		        		if("OA".equals(v_Object)) v_Object  = "";
		        	} else if ("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1)) {
			        	v_Subject = tmp1;
			        	v_SJCode  = tmp2;
			        	
			        	if("SA".equals(v_Subject)) v_Subject  = "";
		        	} else if ("A0".equals(tmp1)) {
		        		v_AuthNo 		= tmp2;
		        		
		        	} else if ("A1".equals(tmp1)) {
		        		v_AuthFlag 		= tmp2;
		        		
		        	}
		        }
	        }
	        
	        // The NOLOCK hint is turned on only for these three DBMS_DBKIND values.
	        if(XMatrix.DBMS_DBKIND == 2 || XMatrix.DBMS_DBKIND == 21 
						|| XMatrix.DBMS_DBKIND == 23) m_Nolock = true;
 			
			// Runs only when SID starts with "$M", but String.replace then rewrites every
			// occurrence, so "$M1$M" becomes "#M1#M".
			if(!Util.isEmpty(m_SID) && m_SID.indexOf("$M") == 0) m_SID = m_SID.replace("$M", "#M");
			
            // Once getOutputStream has been called, the servlet API rejects getWriter on the same
            // response, so all output for this request must go through m_OUT or m_Writer.
            m_OUT = m_RES.getOutputStream();
            
            // The comparison is exact and case-sensitive, so a configured "UTF-8" takes the
            // default-charset branch.
            if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
                m_Writer  = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
            }else{
                m_Writer  = new BufferedWriter(new OutputStreamWriter(m_OUT));
            }
		    
		    // Trace of every parsed value, written only when XMatrix.DEBUG is above 2.
		    if(XMatrix.DEBUG > 2) {
		    	cloger.debug("UID : " + m_UID);
		    	cloger.debug("SID : " + m_SID);
		    	cloger.debug("SQL PARAM : " + m_SQLPARAMS);
			    cloger.debug("Return Type : " + m_RTNTYPE);
			    cloger.debug("DML flag : " + m_DML);
			    
		    	cloger.debug("m_Subject : " + m_Subject);
		    	cloger.debug("m_SJCode : " + m_SJCode);
		    	cloger.debug("m_Object : " + m_Object);
		    	cloger.debug("m_OJCode : " + m_OJCode);
		    	
		    	cloger.debug("v_Subject : " + v_Subject);
		    	cloger.debug("v_SJCode : " + v_SJCode);
		    	cloger.debug("v_Object : " + v_Object);
		    	cloger.debug("v_OJCode : " + v_OJCode);
		    	cloger.debug("v_AuthNo : " + v_AuthNo);
		    	cloger.debug("v_AuthFlag : " + v_AuthFlag);
		    }
	    } catch (UnsupportedEncodingException error) {
	    	cloger.error(error);
        } catch (IOException error) {
        	cloger.error(error);
        }
	}
	
	/**
	 * Counts the rows of sql by wrapping it as a derived table aliased TMP, so sql must be valid
	 * in that position. Returns 0 when the count query yields no row. The result and statement are
	 * closed in the try and again in finally; a second JDBC close does nothing.
	 */
	protected int returnJsonCounter(final Connection conn, final String sql) throws Exception {
		Statement stmt      = null;
		ResultSet result    = null;
		
		String tsql  		= null;
		int cnt				= 0;
		
		try {
			// For example, "SELECT A FROM T" becomes "SELECT COUNT(*) FROM ( SELECT A FROM T ) TMP
			// ".
			tsql = "SELECT COUNT(*) FROM ( " + sql + " ) TMP ";
			
		    cloger.core("CountSQL : " + tsql);
		    
            stmt = conn.createStatement();
            
            result = stmt.executeQuery(tsql);
            
            if(result.next()) {
            	cnt = result.getInt(1);
            }
            
            if(result != null) result.close();
            if(stmt != null) stmt.close();
            
            return cnt;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO returnJsonCounter setting  Error");
            throw error;
		} finally {
            try { if(result != null) result.close(); } catch (Exception ignored) {}
            try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Renders each row of sql as a JSON object keyed by column label. Objects are joined by a
	 * comma and CRLF, without surrounding brackets, which getReturnData adds. Each column's JDBC
	 * type decides whether its value is quoted, bare, null or a formatted date. Returns an empty
	 * string when no row is emitted.
	 */
	protected String getJsonBody(final Connection conn, final String sql) throws Exception {
		Statement stmt      	= null;
		ResultSet result    	= null;
        ResultSetMetaData resultMeta = null;
        
        String rtn				= null;
		
		try {
            stmt = conn.createStatement();
            
            result = stmt.executeQuery(sql);
            
            // rownum counts emitted rows, not fetched ones, because a row skipped by the license
            // check never reaches the increment. The first emitted row therefore never gets a
            // leading separator.
            int rownum 		= 1;

            String s 		= null;
            
            StringBuffer sb = new StringBuffer();
            
            String columnseparator 	= ",";
            String rowseparator 	= "\r\n";
            
            resultMeta 	= result.getMetaData();
            
            int numberOfColumns = resultMeta.getColumnCount();
            
			while(result.next()) {
				
				if(m_SID.equals("#A10")) { // skip product groups not covered by the license
					// m_SID must be non-null at this point. chkLicense reads column 1 as the
					// module code and the USECNT column as its member count, so any query served
					// under "#A10" must supply both, as getSQLProductAuthList does.
					if(!chkLicense(result)) {
						continue;
					}
				}
				
				// Two rows with columns A and B render as {"A":"x","B":1},\r\n{"A":"y","B":2}.
				if(rownum == 1) {
					sb.append("{");
				}else{
					sb.append(columnseparator).append(rowseparator).append("{");
				}
				
				// A comma follows each value except the one in column numberOfColumns, so every
				// case branch must append exactly one key and value.
				for(int col=1; col<=resultMeta.getColumnCount(); col++) {
					switch(resultMeta.getColumnType(col)) {
						case Types.LONGNVARCHAR:
						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.LONGVARCHAR:
	                    case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
	                    case Types.BOOLEAN:
	                    case Types.CLOB:
	                    case Types.NCLOB:
	                    		// Text-like types: SQL NULL or empty text (as judged by
	                    		// Util.isEmptys) becomes "", and line breaks become spaces.
	                    		// escapeXml then turns quote characters into entities, so a value
	                    		// cannot end the JSON string early. For example, Say "hi" followed
	                    		// by a newline and ok becomes Say &quot;hi&quot; ok.
	                    		s = result.getString(col);
								
								if(Util.isEmptys(s)) {
									s = "";
								}else{
									// The platform line separator is replaced first, and the regex
									// then catches any remaining CRLF or LF.
									s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
									
									s = StringEscapeUtils.escapeXml(s);
								}
								
								
		                		sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append("\"" + s + "\"");
		                        
		                        if(col != numberOfColumns) sb.append(columnseparator);
	                                
	                            break;
	                    case Types.BIT:
	                    case Types.TINYINT:
	                    case Types.BIGINT:
	                    case Types.INTEGER:
	                    case Types.SMALLINT:
	                    		// getObject is checked first because getInt returns 0 for SQL
	                    		// NULL, which would hide the null. NULL is written as a bare JSON
	                    		// null.
	                    		if(result.getObject(col) == null) {
		                			sb.append("\"" + resultMeta.getColumnLabel(col) + "\": null");
	                            }else{
	                            	sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append(result.getInt(col));
	                            }
	                            
	                            if(col != numberOfColumns) sb.append(columnseparator);
	                                
	                            break;
	                    // Exact numerics are written bare from getString, which keeps the driver's
	                    // textual form instead of passing the value through a double.
	                    case Types.NUMERIC:
	                    case Types.DECIMAL:
	                    		if(result.getObject(col) == null) {
		                			sb.append("\"" + resultMeta.getColumnLabel(col) + "\": null");
	                            }else{
	                            	sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append(result.getString(col));
	                            }
	                            
	                            if(col != numberOfColumns) sb.append(columnseparator);
	                            
	                            break;
					
	                    case Types.FLOAT:
	                    case Types.REAL:
	                	case Types.DOUBLE:
	                    	if(result.getObject(col) == null) {
	                			sb.append("\"" + resultMeta.getColumnLabel(col) + "\": null");
                            }else{
                            	// With a positive scale the value goes through getDouble. With
                            	// scale 0, the text from getString is written unchanged.
                            	if(resultMeta.getScale(col) > 0) {
    		        				sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append(result.getDouble(col));
    		        			} else {
    		        				sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append(result.getString(col));
    		        			}
                            }
                            
                            if(col != numberOfColumns) sb.append(columnseparator);
	                            
	                        break;
	                    // Date-like columns are formatted with sdformat as yyyy-MM-dd HH:mm:ss and
	                    // quoted. Unlike numeric columns, NULL becomes an empty string rather than
	                    // null.
	                    case 9:
	                    case Types.DATE:
	                    case Types.TIME:
	                    case Types.TIMESTAMP:
	                    
	                       	if(result.getObject(col) != null) {
	                       		sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append("\"" + sdformat.format(result.getTimestamp(col)) + "\"");
	                       	} else {
	                       		sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append("\"\"");
	                       	}
	                            
	                        if(col != numberOfColumns) sb.append(columnseparator);
                                
                            break;
	                    case 100:	// vendor-specific binary float / double
	                    case 101:
	                    	// These two codes are written bare from getString, or as null for SQL
	                    	// NULL.
	                    	if(result.getObject(col) == null) {
	                			sb.append("\"" + resultMeta.getColumnLabel(col) + "\": null");
                            }else{
                            	sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append(result.getString(col));
                            }
                            
                            if(col != numberOfColumns) sb.append(columnseparator);
                                
                            break;
	                    // Any other type, such as a binary or array column, is read with getString
	                    // and treated like text.
	                    default:
							s = result.getString(col);
							
							if(Util.isEmptys(s)) {
								s = "";
							}else{
								s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
				    			
				    			s = StringEscapeUtils.escapeXml(s);
							}
							
		                	sb.append("\"" + resultMeta.getColumnLabel(col) + "\":").append("\"" + s + "\"");
		                        
		                    if(col != numberOfColumns) sb.append(columnseparator);
                                    
		                    break;
					}
				}
				// Closes this row's object; rownum advances only for rows that reached this point.
				sb.append("}");
				rownum++;
			}
			
            if(result != null) result.close();
            if(stmt != null) stmt.close();
			
            rtn = sb.toString();
            
            // Clearing the buffer after toString leaves rtn intact, because rtn is an independent
            // String.
            sb.setLength(0);
            
            return rtn;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO returnJsonBody setting  Error");
            throw error;
		} finally {
            try { if(result != null) result.close(); } catch (Exception ignored) {}
            try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
	}
	
	protected String getWebqueryBody(final Connection conn, final String sql) throws Exception {
		cloger.debug("MgtQueryGeneratorDAO.getWebqueryBody start");
		Statement stmt      	= null;
		ResultSet result    	= null;
        ResultSetMetaData resultMeta = null;
        
        String rtn				= null;
		
		try {
            stmt = conn.createStatement();
            
            result = stmt.executeQuery(sql);
            
            int rownum 		= 1;

            String s 		= null;
            
            StringBuffer sb = new StringBuffer();
            
            resultMeta 	= result.getMetaData();
            
            sb.setLength(0);
            
            for(int ii = 1; resultMeta.getColumnCount() >= ii; ii++) {
    			if(ii > 1) sb.append("<@t@>");
    			
    			sb.append(resultMeta.getColumnLabel(ii));
    		}
    		sb.append("<@s@>");
            
			while(result.next()) {
				// The row separator goes before every row after the first, which keeps it off the
				// end.
				if (rownum > 1) sb.append("<@r@>");
				
				for(int col=1; col<=resultMeta.getColumnCount(); col++) {
					if (col > 1) sb.append("<@t@>");
					
					switch(resultMeta.getColumnType(col)) {
						case Types.LONGNVARCHAR:
						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.LONGVARCHAR:
	                    case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
	                    case Types.BOOLEAN:
	                    case Types.CLOB:
	                    case Types.NCLOB:
	                    		s = result.getString(col);
								
								// Text is XML-escaped only when non-empty, and NULL becomes "".
								// Line breaks are kept, unlike in the JSON renderer.
								if(!Util.isEmptys(s)) s = StringEscapeUtils.escapeXml(s);
								
								if(s == null) s = "";
								
		                		sb.append(s);
	                                
	                            break;
	                    case Types.BIT:
	                    case Types.TINYINT:
	                    case Types.BIGINT:
	                    case Types.INTEGER:
	                    case Types.SMALLINT:
	                    		// For SQL NULL, getString returns null, and StringBuffer.append
	                    		// writes the four characters null. NULL integers therefore appear
	                    		// as the text null in the grid.
	                    		if(result.getObject(col) == null) {
		                			sb.append(result.getString(col));
	                            }else{
	                            	sb.append(result.getInt(col));
	                            }
	                                
	                            break;
	                    case Types.NUMERIC:
	                    case Types.DECIMAL:
	                    		// Both branches append getString, so exact numerics keep the
	                    		// driver's text and NULL shows as null.
	                    		if(result.getObject(col) == null) {
		                			sb.append(result.getString(col));
	                            }else{
	                            	sb.append(result.getString(col));
	                            }
	                            
	                            break;
					
	                    case Types.FLOAT:
	                    case Types.REAL:
	                	case Types.DOUBLE:
	                    	if(result.getObject(col) == null) {
	                			sb.append(result.getString(col));
                            }else{
                            	if(resultMeta.getScale(col) > 0) {
    		        				sb.append(result.getDouble(col));
    		        			} else {
    		        				sb.append(result.getString(col));
    		        			}
                            }
                            
	                        break;
	                    case 9:
	                    case Types.DATE:
	                    case Types.TIME:
	                    case Types.TIMESTAMP:
	                    
	                       	// Dates use sdformat; NULL gives an empty cell.
	                       	if(result.getObject(col) != null) {
	                       		sb.append(sdformat.format(result.getTimestamp(col)));
	                       	} else {
	                       		sb.append("");
	                       	}
                                
                            break;
	                    	
	                    case 100:	// vendor-specific binary float / double
	                    case 101:
	                    	// Unlike the JSON renderer, these two codes go through getDouble when
	                    	// non-null.
	                    	if(result.getObject(col) == null) {
	                			sb.append(result.getString(col));
                            }else{
                            	sb.append(result.getDouble(col));
                            }
	                        break;
	                    // Other types are appended raw, without escaping; NULL appears as null.
	                    default:
							sb.append(result.getString(col));
							
		                    break;
					}
				}
				rownum++;
			}

            if(result != null) result.close();
            if(stmt != null) stmt.close();
			
            rtn = sb.toString();
            
            sb.setLength(0);
            
            return rtn;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO getWebqueryBody setting  Error");
            throw error;
		} finally {
            try { if(result != null) result.close(); } catch (Exception ignored) {}
            try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Builds the response body for sql in the m_RTNTYPE format and keeps it in m_Contents. Format
	 * "1" yields {"total":N, "rows":[...]}, where N counts every row of sql, including rows the
	 * #A10 license check later leaves out of the body. Format "2" returns the grid and "5" the
	 * JSON array without a total. "6" or any other value gives an empty string.
	 */
	public String getReturnData(Connection conn, final String sql, final String rsql, final String esql) throws Exception {
		int cnt 				= 0;
		
		StringBuffer sb 		= null;
		
		try {
			sb = new StringBuffer();
			
			if ("1".equals(m_RTNTYPE)) {
				sb.append("{");
				// The count query runs separately from the body query, so in format 1 sql is
				// executed twice.
				cnt = returnJsonCounter(conn, sql);
				sb.append(" \"total\":" + cnt + ", \"rows\":");
				sb.append("[");
				// When rsql and esql are both non-empty, the rows come from them instead of sql.
				// rsql's body is included only when the count of sql is above 0, and a comma
				// follows it only when that count is above 1. esql's body is always appended.
				if(!Util.isEmpty(rsql) && !Util.isEmpty(esql)) {
					if(cnt > 0) sb.append(getJsonBody(conn, rsql));
					if(cnt > 1) sb.append(",");
					sb.append(getJsonBody(conn, esql));
				} else {
					sb.append(getJsonBody(conn, sql));
				}
				sb.append("]");
				sb.append("}");
			} else if ("2".equals(m_RTNTYPE)) {
				
				sb.append(getWebqueryBody(conn, sql));
				
			} else if ("5".equals(m_RTNTYPE)) {
				
				sb.append("[");
				sb.append(getJsonBody(conn, sql));
				sb.append("]");
				
			} else if ("6".equals(m_RTNTYPE)) {
				
			} 
			
			m_Contents = sb.toString();
			
			sb.setLength(0);
			
			return m_Contents;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO returnData  Error");
            throw error;
		}
	}
	
	/**
	 * Wraps a status in the m_RTNTYPE format and stores it in m_Results. In format 1, result is
	 * inserted unquoted, so the caller passes a JSON literal: result "true" with msg " done "
	 * gives {"result": true, "msg":"done"}. Formats 2 and 5 return result alone; other formats
	 * return an empty string.
	 */
	public String getReturnResult(final String result, final String msg) throws Exception {
		
		try {
			StringBuffer sb = new StringBuffer();
			
			if ("1".equals(m_RTNTYPE)) {
				sb.append("{\"result\": ");
				sb.append(result + ", \"msg\":");
				
				// An empty msg becomes "", so the msg key is always present.
				if(Util.isEmpty(msg)) {
					sb.append("\"\"");
				} else {
					sb.append("\"" + msg.trim() + "\"");
				}
				
				sb.append("}");
				
			} else if ("2".equals(m_RTNTYPE)) {
				
				sb.append(result);
				
			} else if ("5".equals(m_RTNTYPE)) {
				
				sb.append(result);
				
			} else if ("6".equals(m_RTNTYPE)) {
				
			} 
			
			m_Results = sb.toString();
			
			sb.setLength(0);
			
			return m_Results;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO returnData  Error");
            throw error;
		}
	}
	
	/**
	 * Works like getReturnResult without the message; format 1 turns "3" into {"result": 3}.
	 */
	public String getReturnResultSimple(final String result) throws Exception {
		
		try {
			StringBuffer sb = new StringBuffer();
			
			if ("1".equals(m_RTNTYPE)) {
				sb.append("{\"result\": " + result + "}");
			} else if ("2".equals(m_RTNTYPE)) {
				sb.append(result);
			} else if ("5".equals(m_RTNTYPE)) {
				sb.append(result);
			} else if ("6".equals(m_RTNTYPE)) {
				
			} 
			
			m_Results = sb.toString();
			
			sb.setLength(0);
			
			return m_Results;
		} catch (Exception error) {
			cloger.error("MgtQueryGeneratorDAO returnData  Error");
            throw error;
		}
	}
	
	/**
	 * Lists every group with its member count. The LEFT OUTER JOIN keeps groups with no links, and
	 * COUNT over B.USER_CODE counts only matched rows, so such groups get USECNT 0. CODE comes
	 * first and USECNT is named, which is what chkLicense reads when m_SID is "#A10". Rows are
	 * ordered by GROUP_FLAG descending, then by code.
	 */
	protected String getSQLProductAuthList() throws Exception {
		
		try {
			m_SQL = "SELECT A.GROUP_CODE AS CODE, A.GROUP_NAME AS CNAME, A.GROUP_DESC AS GROUP_DESC, A.CREATE_DATE AS CREATE_DATE  " + 
					" , A.MODIFY_DATE AS MODIFY_DATE , A.GROUP_FLAG, COUNT(B.USER_CODE) AS USECNT " +

                    "  FROM MTX_GROUP A LEFT OUTER JOIN MTX_GROUP_LINK B ON (A.GROUP_CODE = B.GROUP_CODE) " +
                    " GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_DESC, A.CREATE_DATE,A.MODIFY_DATE,A.GROUP_FLAG  " +
                    " ORDER BY A.GROUP_FLAG DESC , A.GROUP_CODE  ";
                        
            cloger.core("ProductAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Groups with GROUP_FLAG 'P' that the current user m_UID is linked to.
	 */
	protected String getSQLUserProductAuthList() throws Exception {
		
		try {
			m_SQL = "SELECT A.GROUP_CODE, B.GROUP_NAME, B.GROUP_FLAG  " +
					"  FROM MTX_GROUP_LINK A " +
					"       INNER JOIN  MTX_GROUP B ON (A.GROUP_CODE = B.GROUP_CODE AND B.GROUP_FLAG = 'P' ) " +
					"  WHERE A.USER_CODE = '" + m_UID + "' ";
                        
            cloger.core("UserProductAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Lists users relative to the group in m_SQLPARAM[0], so sqlparam must be present. The group
	 * code is part of the join condition: a linked user gets that GROUP_CODE, an unlinked one gets
	 * NULL. When a second element exists, it is placed unchanged inside NOT IN, so it must already
	 * be a SQL list such as 'u1','u2'.
	 */
	protected String getSQLUserProductList(boolean flag) throws Exception {
		try {
			this.m_SQL =  
				"SELECT TMP.USER_CODE, TMP.USER_NAME " +
				" FROM ( " +
				"  SELECT A.USER_CODE, A.USER_NAME, B.GROUP_CODE " +
                "    FROM MTX_USER A LEFT OUTER JOIN MTX_GROUP_LINK B ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '" + sqlLiteral(m_SQLPARAM[0]) + "') " + 
                		" ";
			if(m_SQLPARAM.length == 1) {
				m_SQL += " ) TMP  WHERE 1 = 1";
			} else {
				m_SQL += "  WHERE A.USER_CODE NOT IN (" + m_SQLPARAM[1]  + ")  " + 
                		") TMP  WHERE 1 = 1";
			}
			
			// Membership filter. With flag true, v_AuthFlag "true" keeps only members, "false"
			// keeps only non-members, and any other or empty value keeps everyone. With flag
			// false, only non-members are kept, whatever v_AuthFlag holds.
			if(!Util.isEmpty(v_AuthFlag) && flag) {
				if("true".equals(v_AuthFlag)) {
					m_SQL += "  AND TMP.GROUP_CODE = '" + sqlLiteral(m_SQLPARAM[0]) + "'  " ;
				} else if("false".equals(v_AuthFlag)) {
					m_SQL += "  AND TMP.GROUP_CODE IS NULL  " ;
				}
			} else if(!flag) {
				m_SQL += "  AND TMP.GROUP_CODE IS NULL  " ;
			}
            
            cloger.core("UserProductList sql  : " + m_SQL);
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Returns group m_SQLPARAM[0] with the three counts added as literal columns. For pcnt 25,
	 * ucnt 3 and rcnt 22 the select list gains , 25 AS PERMIT_COUNT , 3 AS USE_COUNT , 22 AS
	 * REMAIN_COUNT.
	 */
	protected String getSQLProductInfoDetail(int pcnt, int ucnt, int rcnt) throws Exception {
		try {
			this.m_SQL =  
				"SELECT GROUP_CODE, GROUP_NAME, GROUP_DESC, GROUP_FLAG ";
			if(!Util.isEmpty(pcnt + "")) m_SQL += ", " + pcnt + " AS PERMIT_COUNT ";
			if(!Util.isEmpty(ucnt + "")) m_SQL += ", " + ucnt + " AS USE_COUNT ";
			if(!Util.isEmpty(rcnt + "")) m_SQL += ", " + rcnt + " AS REMAIN_COUNT ";
			m_SQL += " FROM MTX_GROUP ";
			m_SQL += " WHERE GROUP_CODE = '" + sqlLiteral(m_SQLPARAM[0]) + "'  ";
			
            cloger.core("UserProductList sql  : " + m_SQL);
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Lists the folders and reports the current user may access. Six UNION ALL branches join each
	 * folder and each report to authority rows granted to the user's organisation chain (O0),
	 * groups (G0) and the user directly (U0). The outer query drops rows whose AUTHCODE is NULL or
	 * not above 0 and keeps MAX(AUTHCODE) per object. A folder granted 2 through a group and 4
	 * directly thus yields one row with AUTHCODE 4.
	 */
	protected String objectSQLUserResourceAuthList(Connection conn) throws Exception {
		try {
			// getOrgs throws when m_UID has no MTX_USER row. getGroupCodeFromUser returns '' when
			// the user has no groups, which keeps the IN clause valid while matching no group.
			String orgs 	= getOrgs(conn, m_UID);
			String groups   = getGroupCodeFromUser(conn, m_UID);
			
			m_SQL =
					"SELECT T1. ID, T1.NAME, MAX(T1.AUTHCODE) AS AUTHCODE, T1.OBJECTCODE, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT " +
					"FROM (" +

					" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +
		            "   FROM  MTX_FOLDER A " +
		            "   LEFT OUTER JOIN MTX_AUTHORITY B " +
		            "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') " +  // Department
		            " UNION ALL  " +
					" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " + 
                    "   FROM  MTX_FOLDER A " +
                    "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                    "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') " + // Group
                    " UNION ALL  " +
					" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +
                    "   FROM  MTX_FOLDER A " +
                    "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                    "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + m_UID + "' AND B.SUBJECT_CODE = 'U0')  " +
                    " UNION ALL " +

					" SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT  " +
                    "   FROM  MTX_REPORT A " +
                    "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                    "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') " +
                    " UNION ALL  " +
					" SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT " +
                    "   FROM  MTX_REPORT A " +
                    "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                    "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') " +
                    " UNION ALL  " +
					" SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT " + 
                    "   FROM  MTX_REPORT A " +
                    "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                    "     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + m_UID + "' AND B.SUBJECT_CODE = 'U0') " +

					" ) T1 WHERE T1.AUTHCODE > 0 " +
					" GROUP BY T1. ID, T1.NAME, T1.OBJECTCODE, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT ";
			
			cloger.core("UserResourceAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Narrows a resource list to the object kind in v_Object and to names containing any
	 * comma-separated term of v_OJCode, compared in upper case. For v_OJCode "sales,cost" the
	 * added clause is UPPER(TMP.NAME) like '%SALES%' OR UPPER(TMP.NAME) like '%COST%', in
	 * parentheses and ANDed with the rest. An empty v_Object keeps every kind.
	 */
	protected String getSQLUserResourceAuthListFilter(String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");
		
		try {
			this.m_SQL = " SELECT TMP.* FROM ( " +
					sql +
					" ) TMP WHERE 1=1 ";
			
			if(!Util.isEmpty(v_Object)) this.m_SQL += "  AND  TMP.OBJECTCODE = '" + v_Object + "' ";
			if(!Util.isEmpty(v_OJCode)) {
				this.m_SQL += "  AND  ( ";
				String[] tmp = v_OJCode.split("\\,");
				for(int ii = 0; ii < tmp.length; ii++) {
					if(ii > 0) this.m_SQL += " OR ";
					this.m_SQL += " UPPER(TMP.NAME) like  '%" + sqlLiteral(tmp[ii].toUpperCase()) + "%' ";
				}
				this.m_SQL += " ) ";
			}
			
			cloger.core("ResourceAuthListFilter sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Like objectSQLUserResourceAuthList, but adds PARENTID (a folder's parent folder, a report's
	 * folder) so a tree can be built. Group grants come from a subquery on MTX_GROUP_LINK instead
	 * of a precomputed list. The third folder branch matches the literal subject code 'matrix'
	 * rather than m_UID. The report organisation branch matches the literal codes 'DEFAULT' and
	 * '-1', so orgs feeds only the first folder branch.
	 */
	protected String getSQLUserResourceAuthTree(Connection conn) throws Exception {
		try {
			String orgs 	= getOrgs(conn, m_UID);
			
			m_SQL =
				"SELECT T1. ID, T1.NAME, MAX(T1.AUTHCODE) AS AUTHCODE, T1.OBJECTCODE, T1.PARENTID, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT " + 
				" FROM ( " +

				" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, A.PARENT_FOLDER_CODE AS PARENTID, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +
		        "   FROM  MTX_FOLDER A " +
		        "   LEFT OUTER JOIN MTX_AUTHORITY B " +
		        "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') " +  // Department
		        " UNION ALL  " +
				" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, A.PARENT_FOLDER_CODE AS PARENTID, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +  
	            "   FROM  MTX_FOLDER A " +
	            "   LEFT OUTER JOIN MTX_AUTHORITY B " +
	            "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '" + m_UID + "') AND B.SUBJECT_CODE = 'G0') " + // Group
	            " UNION ALL  " +
				" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, A.PARENT_FOLDER_CODE AS PARENTID, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +  
                "   FROM  MTX_FOLDER A " +
                "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = 'matrix' AND B.SUBJECT_CODE = 'U0')  " +
                " UNION ALL " +

				" SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.FOLDER_CODE AS PARENTID, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT  " +
                "   FROM  MTX_REPORT A " +
                "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ('DEFAULT', '-1') AND B.SUBJECT_CODE = 'O0') " +
                " UNION ALL  " +
				" SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.FOLDER_CODE AS PARENTID, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT  " +
                "   FROM  MTX_REPORT A " +
                "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '" + m_UID + "') AND B.SUBJECT_CODE = 'G0') " +
                " UNION ALL  " +
                " SELECT   A.REPORT_CODE AS ID, A.REPORT_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'R0' AS OBJECTCODE, A.FOLDER_CODE AS PARENTID, A.MODULE_CODE AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.REPORT_DESC AS DESCRIPT  " +
                "   FROM  MTX_REPORT A " +
                "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                "     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + m_UID + "' AND B.SUBJECT_CODE = 'U0') " +

				" ) T1 WHERE T1.AUTHCODE > 0 " +
				"  GROUP BY T1. ID, T1.NAME, T1.OBJECTCODE, T1.PARENTID, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT ";
			
			cloger.core("UserResourceAuthTree sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Returns the 'DEFAULT' folder with the highest grant the user holds on it through
	 * organisation, group or direct authority. There is no AUTHCODE > 0 condition here, so the
	 * root row appears even without any grant, with a NULL AUTHCODE.
	 */
	protected String getSQLUserResourceAuthTreeRoot(Connection conn) throws Exception {
		try {
			String orgs 	= getOrgs(conn, m_UID);
			
			m_SQL =
				"SELECT T1. ID, T1.NAME, MAX(T1.AUTHCODE) AS AUTHCODE, T1.OBJECTCODE, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT " +
				" FROM ( " +

				" SELECT A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT" + 
		        "   FROM MTX_FOLDER A " +
		        "     LEFT OUTER JOIN MTX_AUTHORITY B " +
		        "      ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') " +  // Department
		        " UNION ALL  " +
				" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +  
	            "   FROM  MTX_FOLDER A " +
	            "   LEFT OUTER JOIN MTX_AUTHORITY B " +
	            "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '" + m_UID + "') AND B.SUBJECT_CODE = 'G0') " + // Group
	            " UNION ALL  " +
				" SELECT   A.FOLDER_CODE AS ID, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE,  'F0' AS OBJECTCODE, '' AS MODULECODE, A.OWNER_CODE AS OWNERID, A.CREATE_DATE AS CREATEDATE, A.FOLDER_DESC AS DESCRIPT  " +
                "   FROM  MTX_FOLDER A " +
                "   LEFT OUTER JOIN MTX_AUTHORITY B " +
                "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + m_UID + "' AND B.SUBJECT_CODE = 'U0')  " +
				" ) T1  WHERE T1.ID = 'DEFAULT' " +
				" GROUP BY T1. ID, T1.NAME, T1.OBJECTCODE, T1.MODULECODE, T1.OWNERID, T1.CREATEDATE, T1.DESCRIPT ";
				
			cloger.core("UserResourceAuthTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Wraps query to exclude the 'DEFAULT' row. When m_Object is empty, nothing is built and
	 * whatever m_SQL held from the previous builder is returned.
	 */
	protected String getSQLUserResourceAuthTreeExcRoot(String query) throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = 
					"SELECT TMP.* FROM ( " +
					query +
					" ) TMP " + 
					"  WHERE TMP.ID NOT IN ('DEFAULT') ";
			}
			
			cloger.core("UserResourceAuthTreeExcRoot sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Filters a resource tree while keeping the path to each match. It runs the report and/or
	 * folder filter queries against sql and expands the PARENTID of every match into that folder
	 * plus all its ancestors. It then returns the tree folders in that set, combined by UNION with
	 * the matching folders and reports. UNION also removes rows that are both an ancestor and a
	 * match.
	 */
	protected String getSQLUserResourceAuthTreeFilter(Connection connect, String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLUserResourceAuthTreeFilter start ");
		
		Statement stmt      = null;
        ResultSet result 	= null;
        
        String rquery 		= null;
        String fquery 		= null;
        
        String folders 		= "";
        int cnt 			= 0;
        
        try {
        	String folderCode = "";
        	
        	// An empty v_Object runs both the report pass and the folder pass.
        	if ("R0".equals(v_Object) || Util.isEmpty(v_Object)) {
        		rquery = 
					" SELECT TMP.ID, TMP.NAME, TMP.AUTHCODE,  TMP.OBJECTCODE, TMP.PARENTID, TMP.MODULECODE, TMP.OWNERID, TMP.CREATEDATE, TMP.DESCRIPT " +
					" FROM ( " +
						sql +
					" ) TMP WHERE 1=1 ";
						
					rquery += "  AND TMP.AUTHCODE > 0 AND TMP.OBJECTCODE =  'R0' ";
					
					if(!Util.isEmpty(v_OJCode)) {
						rquery += "  AND  ( ";
						String[] tmp = v_OJCode.split("\\,");
						for(int ii = 0; ii < tmp.length; ii++) {
							if(ii > 0) rquery += " OR ";
							rquery += " UPPER(TMP.NAME) like  '%" + sqlLiteral(tmp[ii].toUpperCase()) + "%' ";
						}
						rquery += " ) ";
					}
					
				cloger.core("Report  filter query : " + rquery);
				
				stmt = connect.createStatement();
		        result = stmt.executeQuery(rquery);

		        while (result.next()) {
		        	// Column 5 of the filter query is PARENTID, which for a report is its folder.
		        	folderCode = result.getString(5);
		        	
		        	if(!Util.isEmpty(folderCode)) {
		        		// cnt is shared by both passes, so a comma correctly separates
		        		// report-derived codes from folder-derived ones.
		        		if(cnt > 0) folders += ",";
		        		
		        		folders += getFolderCodeTreeRev(connect, folderCode);
		        		
		        		cnt++;
		        	}
		        }
		        
		        result.close();
		 		stmt.close();
        	}
			
			if ("F0".equals(v_Object) || Util.isEmpty(v_Object)) {
				fquery = 
					" SELECT TMP.ID, TMP.NAME, TMP.AUTHCODE,  TMP.OBJECTCODE, TMP.PARENTID, TMP.MODULECODE, TMP.OWNERID, TMP.CREATEDATE, TMP.DESCRIPT " +
					" FROM ( " +
						sql +
					" ) TMP WHERE 1=1 ";
						
					fquery += "  AND TMP.AUTHCODE > 0 AND TMP.OBJECTCODE =  'F0' ";
					
					if(!Util.isEmpty(v_OJCode)) {
						fquery += " AND  ( ";
						String[] tmp = v_OJCode.split("\\,");
						for(int ii = 0; ii < tmp.length; ii++) {
							if(ii > 0) fquery += " OR ";
							fquery += " UPPER(TMP.NAME) like  '%" + sqlLiteral(tmp[ii].toUpperCase()) + "%' ";
						}
						fquery += " ) ";
					}
					
				cloger.core("Folder filter query : " + fquery);
				
				stmt = connect.createStatement();
		        result = stmt.executeQuery(fquery);
		        
		        
		        folderCode = "";
		        
		        while (result.next()) {
		        	// For folders, column 5 is the parent folder, so a matching folder contributes
		        	// its ancestors here; the folder itself comes in through the fquery union.
		        	folderCode = result.getString(5);
		        	
		        	if(!Util.isEmpty(folderCode)) {
		        		if(cnt > 0) folders += ",";
		        		
		        		folders += getFolderCodeTreeRev(connect, folderCode);
		        		
		        		cnt++;
		        	}
		        }
		        
		        result.close();
		 		stmt.close();
			}
			
			// With no matches the list becomes '', so the IN clause stays valid and selects no
			// folder.
			if(Util.isEmpty(folders)) folders = "''";
			
			// Ancestor folders are taken from the unfiltered tree sql, so folders whose own names
			// do not match still appear as path nodes.
			this.m_SQL = "SELECT TMP1.* FROM ( " + sql + ") TMP1  " + 
				"  WHERE TMP1.ID IN (" + folders + ") AND  TMP1.OBJECTCODE = 'F0' ";
	        
        	// fquery and rquery stay null when their pass did not run, and the same conditions
        	// guard their unions, so null is never spliced in.
        	if ("F0".equals(v_Object) || Util.isEmpty(v_Object)) {
				m_SQL += " UNION SELECT TMP2.* FROM ( " + fquery + ") TMP2 ";
			}
				
			if ("R0".equals(v_Object) || Util.isEmpty(v_Object)) {
				m_SQL += " UNION SELECT TMP3.* FROM ( " + rquery + ") TMP3 ";
			}
			
			cloger.core("UserResourceAuthTreeFilter sql  : " + m_SQL);
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		} finally {
        	try { if(result != null) result.close(); } catch (Exception ignored) {}
			try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Finds the folder holding reportCode with a bound parameter, then returns that folder and all
	 * its ancestors as built by getFolderCodeTreeRev. When the report is missing, the folder code
	 * stays empty and the walk starts from an empty code.
	 */
	protected String getFolderCodeTreeRevFromReport(Connection connect, String reportCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String folderCode 		= "";
		
		try {
			query = "SELECT FOLDER_CODE FROM MTX_REPORT ";
			if(m_Nolock)query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? ";
			
			cloger.core("FOLDER Code from report  SQL : " + query);
			
			pstmt	= connect.prepareStatement(query);
			pstmt.setString(1, reportCode);
		    result 	= pstmt.executeQuery();
		    
		    if(result.next()) {
		    	folderCode = result.getString(1);
		    }
		    if(result != null) result.close();
			if(pstmt != null) pstmt.close();
		    
			return getFolderCodeTreeRev(connect, folderCode);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Walks up MTX_FOLDER one level per query and returns folderCode plus every ancestor as a
	 * quoted, comma-separated SQL list. For example, if F2's parent is F1 and F1's parent is -1,
	 * the first pass adds F1 and the second adds -1 and stops, giving 'F2','F1','-1'.
	 */
	protected String getFolderCodeTreeRev(Connection connect, String folderCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String folderCodes		= "";
		String tmp				= "";
		String tmpCode			= "";
		
		try {
			int rcnt 			= 0;
			
			folderCodes = folderCode;
			tmp 		= folderCode;
			
			// Bounds the walk to 100 levels, which also ends it if parent links form a cycle.
			for(int jj = 0; jj < 100; jj++) {
				query = "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER ";
				if(m_Nolock)query += " WITH (NOLOCK) ";
				// tmp holds the current level joined by ',', so the surrounding quotes turn it
				// into a list of literals.
				query += " WHERE FOLDER_CODE IN ( '" + tmp + "' ) ";
				
				pstmt	= connect.prepareStatement(query);
			    result 	= pstmt.executeQuery();
			    
			    // Cleared before reading, so a level with no rows leaves tmp empty and rcnt at 0.
			    tmp = "";
			    
				while(result.next()) {
					tmpCode = result.getString(1);
					
					if(rcnt == 0) tmp = tmpCode;
					else tmp += "','" + tmpCode;
					
					rcnt++;
					
					folderCodes += "','" + tmpCode;
				}
				
				if(result != null) result.close();
				if(pstmt != null) pstmt.close();
				
				// Stops when a level returns no parent rows or when the last parent read is "-1";
				// otherwise rcnt is reset for the next level.
				if (rcnt == 0 || jj == 100 || "-1".equals(tmpCode)) break;
				else rcnt = 0;
			}
			
			return "'" + folderCodes + "'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getFolderCodeTreeRev Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Walks down MTX_FOLDER one level per query and returns folderCode plus every descendant as a
	 * quoted list. For example, F1 with children F2 and F3, where F2 has child F4, gives
	 * 'F1','F2','F3','F4' after three queries, the last returning no rows.
	 */
	protected String getFolderCodeTreeForw(Connection connect, String folderCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String folderCodes		= "";
		String tmp				= "";
		String tmpCode			= "";
		
		try {
			int rcnt 			= 0;
			
			folderCodes = folderCode;
			tmp 		= folderCode;
			
			for(int jj = 0; jj < 100; jj++) {
				query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if(m_Nolock)query += " WITH (NOLOCK) ";
				query += " WHERE PARENT_FOLDER_CODE IN ( '" + tmp + "' ) ";
				
				pstmt	= connect.prepareStatement(query);
			    result 	= pstmt.executeQuery();
			    
			    tmp = "";
			    
				while(result.next()) {
					tmpCode = result.getString(1);
					
					if(rcnt == 0) tmp = tmpCode;
					else tmp += "','" + tmpCode;
					
					rcnt++;
					
					folderCodes += "','" + tmpCode;
				}
				
				if(result != null) result.close();
				if(pstmt != null) pstmt.close();
				
				// Same stopping rule as the upward walk: no rows at this level, or the last child
				// read is "-1".
				if (rcnt == 0 || jj == 100 || "-1".equals(tmpCode)) break;
				else rcnt = 0;
			}
			
			return "'" + folderCodes + "'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getFolderCodeTreeRev Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Lists categories with AUTHCODE set to their number of MTX_CATS_REPORT links. When m_OJCode
	 * is set, only links to that report are counted, so a non-zero AUTHCODE means the report is in
	 * the category.
	 */
	protected String getSQLCategoryList() throws Exception {
		
		try {
			this.m_SQL = 
				"SELECT CATS_CODE AS ID, CATS_NAME AS NAME, (SELECT COUNT(*) FROM MTX_CATS_REPORT WHERE CATS_CODE = A.CATS_CODE ";
				if(!Util.isEmpty(m_OJCode)) {
					this.m_SQL += "      AND REPORT_CODE = '" + m_OJCode + "'";
				}
				
				this.m_SQL += ") AS AUTHCODE, 'C0' AS OBJECTCODE " +

					"    FROM MTX_CATEGORY A  ";

            cloger.core("CategoryAuthList sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}

	/**
	 * Returns the user's group codes as a quoted SQL list, e.g. 'G1','G2', or '' when the user
	 * belongs to no group.
	 */
	private String getGroupCodeFromUser(Connection conn, String uid) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String groupCodes		= "";
		String tmpCode			= "";
		
		try {
			
			query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ";
			
			pstmt	= conn.prepareStatement(query);
			pstmt.setString(1, uid);
		    result 	= pstmt.executeQuery();
		    
			int cnt 	= 0;
			
			while(result.next()) {
				tmpCode = result.getString(1);
				
				if(cnt == 0) groupCodes = tmpCode;
				else groupCodes += "','" + tmpCode;
				
				cnt++;
			}
			
			if(result != null) result.close();
			if(pstmt != null) pstmt.close();
			
			// Set to null after the explicit close, so finally does not close it a second time.
			pstmt = null;
			
			return "'" + groupCodes + "'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getGroupCodeFromUser Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		    
		}
	}
	
	/**
	 * Builds the 'DEFAULT' category row with the same link-count AUTHCODE as getSQLCategoryList.
	 * When m_Object is empty, m_SQL is returned unchanged.
	 */
	protected String getSQLCategoryTreeRoot(Connection conn, String query) throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = "SELECT A.CATS_CODE AS ID, A.CATS_NAME AS NAME, " +
						"     (SELECT COUNT(*) FROM MTX_CATS_REPORT B WHERE B.CATS_CODE = A.CATS_CODE ";
						if(!Util.isEmpty(m_OJCode)) {
							m_SQL += "      AND REPORT_CODE = '" + m_OJCode + "'";
						}
						
						m_SQL += ") AS AUTHCODE, " +
						"     'C0' AS OBJECTCODE " +
						"  FROM MTX_CATEGORY A " +
						" WHERE A.CATS_CODE = 'DEFAULT' ";
			}
			
			cloger.core("ResourceTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Wraps query to exclude 'DEFAULT'; with an empty m_Object, m_SQL is returned unchanged.
	 */
	protected String getSQLCategoryTreeExcRoot(Connection conn, String query) throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = 
					"SELECT TMP.* FROM ( " +
					query +
					" ) TMP " + 
					"  WHERE TMP.ID NOT IN ('DEFAULT') ";
			}
			cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Builds the category tree the user can see. It gathers categories on which the user, the
	 * user's organisation chain or the user's groups hold an authority above 1, and expands each
	 * to itself plus its ancestors with getCateTreeCode. It then selects those categories with
	 * PARENTID and the same link-count AUTHCODE. AUTHORITY_NO must be strictly above 1, so a grant
	 * of 1 does not make a category visible.
	 */
	protected String getSQLCategoryTree(Connection conn) throws Exception {
		Statement stmt      = null;
        ResultSet result 	= null;
        
        String query		= "";
        String cats       	= "";
        
		try {
			// getOrgTreeCodeFromUser throws when the user is missing, which aborts the whole
			// build.
			String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			String userGroups = getGroupCodeFromUser(conn, m_UID);
			
            
            // Authority rows for the user directly (U0), for each organisation in the chain (O0)
            // and for each group (G0) are combined, then limited to category objects.
            query = "     SELECT DISTINCT AUTH_OBJECT_CODE FROM (" + 
            		"          SELECT * FROM MTX_AUTHORITY" + 
            		"          WHERE AUTH_SUBJECT_CODE IN ('" + m_UID + "') AND SUBJECT_CODE = 'U0' " +
            		"         UNION ALL  " +
            		"         SELECT * FROM MTX_AUTHORITY " +
            		"         WHERE AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' " +
            		"         UNION ALL " +
            		"         SELECT * FROM MTX_AUTHORITY " + 
            		"         WHERE AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' " + 
            		"     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 ";
            
            stmt = conn.createStatement();
            result = stmt.executeQuery(query);
            
            String catsCode		= "";
            int cnt          = 0;
            
            while(result.next()){
                catsCode = result.getString(1);
                
                if(!Util.isEmpty(catsCode)) {
                	// A comma goes before every expansion after the first; each expansion is a
                	// non-empty quoted list, so the result stays a valid list.
                	if(cnt > 0 || !Util.isEmpty(cats)) cats += ",";
    			
                	cats += getCateTreeCode(conn, catsCode);
    			
                	cnt++;
                }
            }
            
            result.close();
    		stmt.close();
    		
    		// No visible category gives IN ( '' ), which returns no rows.
    		if(Util.isEmpty(cats)) cats = "''";

			this.m_SQL = 
				"SELECT A.CATS_CODE AS ID, A.CATS_NAME AS NAME, " +
				"     (SELECT COUNT(*) FROM MTX_CATS_REPORT B WHERE B.CATS_CODE = A.CATS_CODE";
				if(!Util.isEmpty(m_OJCode)) {
					this.m_SQL += "      AND REPORT_CODE = '" + m_OJCode + "'";
				}
				this.m_SQL += ") AS AUTHCODE, " +
					"     'C0' AS OBJECTCODE, A.PARENT_CATS_CODE AS PARENTID " +
					"  FROM MTX_CATEGORY A " +
					" WHERE A.CATS_CODE IN ( " + cats + " ) ";
			
			cloger.core("CategoryAuthTree sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
			try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Filters a category tree and keeps each match's ancestors. v_AuthFlag "true" keeps categories
	 * linked to the report (AUTHCODE > 0), "false" keeps unlinked ones, and other values keep all.
	 * Name terms from v_SJCode and from v_OJCode each add an OR group, and the two groups are
	 * ANDed. Matching IDs are expanded with getCateTreeCode, and the tree rows in that set are
	 * returned.
	 */
	protected String getSQLCategoryTreeFilter(Connection connect, String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLCategoryAuthTreeFilter start ");
		
		PreparedStatement pstmt = null;
		Statement stmt      	= null;
        ResultSet result 		= null;
        
        String query 			= null;
        String cats 			= "";
        
        int cnt 				= 0;
        
        try {
        	query = " SELECT TMP.ID FROM ( " +
				sql +
				" ) TMP  WHERE 1 = 1  ";
			if("true".equals(v_AuthFlag)) {
				query += "  AND TMP.AUTHCODE > 0  ";	
			} else if("false".equals(v_AuthFlag)) {
				query += "  AND  TMP.AUTHCODE = 0 "; 	
			}
	    	
			if(!Util.isEmpty(v_SJCode)) {
				query += "  AND  ( ";
				String[] tmp = v_SJCode.split("\\,");
				for(int ii = 0; ii < tmp.length; ii++) {
					if(ii > 0) query += " OR ";
					query += " UPPER(TMP.NAME) like  '%" + sqlLiteral(tmp[ii].toUpperCase()) + "%' ";
				}
				query += " ) ";
			}
	    	
			if(!Util.isEmpty(v_OJCode)) {
				query += "  AND  ( ";
				String[] tmp = v_OJCode.split("\\,");
				for(int ii = 0; ii < tmp.length; ii++) {
					if(ii > 0) query += " OR ";
					query += " UPPER(TMP.NAME) like  '%" + sqlLiteral(tmp[ii].toUpperCase()) + "%' ";
				}
				query += " ) ";
			}
			
			cloger.core("Category filter query : " + query);
			
			stmt = connect.createStatement();
	        result = stmt.executeQuery(query);
	        
	        String catsCode		= "";
	        cnt = 0;
	        
	        while(result.next()){
	            catsCode = result.getString(1);
	            
	            if(!Util.isEmpty(catsCode)) {
	            	if(cnt > 0 || !Util.isEmpty(cats)) cats += ",";
		    			
	            	cats += getCateTreeCode(connect, catsCode);
		    			
	            	cnt++;
	            }
	        }
	        
	        result.close();
	 		stmt.close();
	 		
	 		if(Util.isEmpty(cats)) cats = "''";
	 		
	 		// Rows are taken from the unfiltered sql, so ancestor categories appear even when
	 		// their names do not match.
	 		m_SQL = "SELECT TMP.* FROM ( " + sql + ") TMP  " + 
					" WHERE TMP.ID IN (" + cats + ")  ";
	 		
	 		cloger.core("CategoryAuthTreeFilter sql  : " + m_SQL);
			return m_SQL;
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
			try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
		}
	}
	
	/**
	 * Walks up MTX_CATEGORY one level per query and returns cateCode plus its ancestors as a
	 * quoted list, with the same 100-level bound and "-1" stop as getFolderCodeTreeRev. For
	 * example, C3 whose parent is C1, whose parent is -1, gives 'C3','C1','-1'.
	 */
	protected String getCateTreeCode(Connection connect, String cateCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String cateCodes		= "";
		String tmp				= "";
		String tmpCode			= "";
		
		try {
			int rcnt 			= 0;
			
			cateCodes 			= cateCode;
			tmp 				= cateCode;
			
			for(int jj = 0; jj < 100; jj++) {
				query = "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY ";
				if(m_Nolock)query += " WITH (NOLOCK) ";
				query += " WHERE CATS_CODE IN ( '" + tmp + "' ) ";
				
				pstmt	= connect.prepareStatement(query);
			    result 	= pstmt.executeQuery();
			    
			    tmp = "";
			    
				while(result.next()) {
					tmpCode = result.getString(1);
					
					if(rcnt == 0) tmp = tmpCode;
					else tmp += "','" + tmpCode;
					
					rcnt++;
					
					cateCodes += "','" + tmpCode;
				}
				
				if(result != null) result.close();
				if(pstmt != null) pstmt.close();
				
				// Nulled after closing so finally skips it; the next pass prepares a new
				// statement.
				pstmt = null;
				
				if (rcnt == 0 || jj == 100 || "-1".equals(tmpCode)) break;
				else rcnt = 0;
			}
			return "'" + cateCodes + "'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Removes one category-report link. CATS_CODE is bound per row by returnExecuteCatsQuery,
	 * while the report code m_OJCode is fixed in the text.
	 */
	protected String getSQLCategoryReportAuthDelete() throws Exception {
        String query 			= null;
        try {
            query = "DELETE FROM MTX_CATS_REPORT WHERE CATS_CODE = ? AND REPORT_CODE = '" + m_OJCode + "'  ";

            cloger.core("Resource Auth Delete sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Runs sql once for each param entry of the form code|flag whose flag is exactly "D", binding
	 * the code as the only parameter. It returns how many entries were queued, not driver update
	 * counts. For example, ["C1|D", "C2|N"] deletes for C1 only and returns 1. An entry without
	 * "|" fails with ArrayIndexOutOfBoundsException. With no "D" entries nothing executes and 0 is
	 * returned.
	 */
	protected int returnExecuteCatsQuery(final Connection conn, final String sql, String[] param) throws Exception {
		PreparedStatement 	pstmt = null;
		
		try {
            pstmt = conn.prepareStatement(sql);
            
            String[] arg = null;
            int cnt 	 = 0;
            
            for(int ii = 0; ii < param.length; ii++) {
            	arg = param[ii].split("\\|");
            	
            	if("D".equals(arg[1])) {
            		pstmt.setString(1, arg[0]);
            		pstmt.addBatch();
            		
            		cnt++;
            	}
            }
            
            if(cnt > 0) pstmt.executeBatch();
                       
            cloger.debug("Auth Execute count : " +  cnt);
            pstmt.close();
            return cnt;
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
        } finally {
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Adds a report to a category at the next sequence number. MAX over a category with no rows is
	 * NULL and NULL+1 stays NULL, so the first report of an empty category gets a NULL REPORT_SEQ.
	 */
	protected String getSQLCategoryReportAuthInsert() throws Exception {
        String query 			= null;
        try {
            query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE, REPORT_CODE, REPORT_SEQ, CREATE_DATE, MODIFY_DATE ) " + 
            			" VALUES (?, ?, (SELECT MAX(REPORT_SEQ)+1 FROM MTX_CATS_REPORT WHERE CATS_CODE = ? ), ?, ?) ";

            cloger.core("Resource Auth Insert sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Counterpart of returnExecuteCatsQuery for entries flagged "N". The category code is bound
	 * both as CATS_CODE and in the sequence subquery, and the report is m_OJCode. One timestamp
	 * taken on entry serves as both dates of every row. Returns the number of queued rows.
	 */
	protected int returnExecuteBatchCateAuth(final Connection conn, final String sql, String[] param) throws Exception {
		PreparedStatement pstmt = null;
		long time				= System.currentTimeMillis();

        try {
        	Timestamp times 	= new Timestamp(time);
        	
            pstmt = conn.prepareStatement(sql);
            
            String[] arg = null;
            int cnt 	 = 0;
            
            for(int ii = 0; ii < param.length; ii++) {
            	arg = param[ii].split("\\|");
            	
            	if("N".equals(arg[1])) {
            		pstmt.setString(1, arg[0]);
            		pstmt.setString(2, m_OJCode);
            		pstmt.setString(3, arg[0]);
            		pstmt.setTimestamp(4, times);
            		pstmt.setTimestamp(5, times);
            		
            		pstmt.addBatch();
            		
            		cnt++;
            	}
            }
            
            if(cnt > 0) pstmt.executeBatch();
                       
            cloger.debug("Auth Execute count : " +  cnt);
            pstmt.close();
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Lists all servers; when m_Object is empty, m_SQL is returned unchanged.
	 */
	protected String getAllServerListSQL() throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = " SELECT SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE"+  
  				  		"   FROM MTX_SERVER ";
			}
			
			cloger.core("getSQLAllServerList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Counts servers with the given code, so the caller can test for an existing code.
	 */
	protected String getServerCheckSQL(String code) throws Exception {
        String query 			= null;
        try {
        	query = "SELECT COUNT(*) FROM  MTX_SERVER " +
   				 " WHERE SERVER_CODE = '" + code + "' ";
        	
        	cloger.core("getServerCheckSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	protected String getServerDeleteSQL() throws Exception {
        String query 			= null;
        try {
        	query = "DELETE FROM  MTX_SERVER WHERE SERVER_CODE = ? ";
        	
        	cloger.core("getServerDeleteSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Deletes the server whose code is the first "|" field of args, so "S1|Main" deletes S1.
	 * Returns the row count from executeUpdate.
	 */
	protected int serverDeleteExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt = null;
		String[] param = null;
		
		int cnt 		= 0;

        try {
        	param = args.split("\\|");
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, param[0]);
           
            cnt = pstmt.executeUpdate();
            
            cloger.core("serverDeleteExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	protected String getServerModifySQL() throws Exception {
        String query 			= null;
        try {
        	query = "UPDATE MTX_SERVER" +
    				" SET  SERVER_NAME = ?," +
    				" SERVER_IPADDR = ?," +
    				" SERVER_DESC = ?," +
    				" MODIFY_DATE = ? " + 
       				" WHERE SERVER_CODE = ? ";

            cloger.core("getServerModifySQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args is code|name|ip|desc. Fields 1 to 3 fill the SET list, field 0 the WHERE, and
	 * MODIFY_DATE gets the current time. Fewer than four fields raise
	 * ArrayIndexOutOfBoundsException before anything runs.
	 */
	protected int serverModifyExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	param 					= args.split("\\|");
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[1]);
            pstmt.setString(2, param[2]);
            pstmt.setString(3, param[3]);
            pstmt.setTimestamp(4, times);
            pstmt.setString(5, param[0]);
           
            cnt 					= pstmt.executeUpdate();
            
            cloger.core("serverModifyExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	protected String getServerInsertSQL() throws Exception {
        String query 			= null;
        try {
        	query = "INSERT INTO MTX_SERVER" +
						" ( SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE )" +
 					" VALUES" +
 						" (?,?,?,?,?,?) ";
            
            cloger.core("getServerInsertSQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args is code|name|ip|desc in column order; CREATE_DATE and MODIFY_DATE receive the same
	 * current timestamp.
	 */
	protected int serverInsertExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	
        	// String.split drops trailing empty fields, so "S1|Main|host|" with an empty
        	// description yields only three fields and param[3] throws.
        	param 					= args.split("\\|");
        	
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[0]);
            pstmt.setString(2, param[1]);
            pstmt.setString(3, param[2]);
            pstmt.setString(4, param[3]);
            pstmt.setTimestamp(5, times);
            pstmt.setTimestamp(6, times);
           
            cnt = pstmt.executeUpdate();
            
            cloger.core("codeGroupmodifyExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Lists data sources with their server, product and driver names. The INNER JOINs leave out
	 * any MTX_DBMS row lacking a match in one of those tables.
	 */
	protected String getConnectionListSQL() throws Exception {
		
		try {
			m_SQL = " SELECT A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.OWNER_CODE, A.CREATE_DATE" +
					"     , B.SERVER_NAME, C.PRODUCT_NAME, D.DRIVER_NAME, A.DBMS_SID AS SID" +
					"  FROM MTX_DBMS A" +
					"       INNER JOIN MTX_SERVER B ON A.SERVER_CODE = B.SERVER_CODE" +
					"       INNER JOIN MTX_PRODUCT C ON A.PRODUCT_NO = C.PRODUCT_NO" +
					"       INNER JOIN MTX_DRIVER D ON A.DRIVER_NO = D.DRIVER_NO ";

            cloger.core("ConnectionAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Full detail for data source m_OJCode; with m_OJCode empty, m_SQL is returned unchanged.
	 */
	protected String getConnectionDetailSQL() throws Exception {
		
		try {
			
			if(!Util.isEmpty(m_OJCode)) {
				m_SQL = " SELECT A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.PROVIDER_NO, A.DBMS_SID, "+
						"      A.DBMS_UID, A.DBMS_OID, A.DBMS_PWD, A.DBMS_PORT, A.DBMS_URL, A.DBMS_MIN, A.DBMS_MAX, A.DBMS_ISCACHE, "+
						"      A.DBMS_FAILOVER, A.DBMS_PER, A.DBMS_NAME, A.CHARSET_FLAG, A.CHARSET, A.CLIENT_CHARSET, "+ 
						"      A.DBMS_LANG_FALG, A.DBMS_LANG_TEXT, A.DBMS_DESC, A.ATTRIBUTE1,  A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE"+ 
						"     , B.SERVER_NAME, C.PRODUCT_NAME, D.DRIVER_NAME, A.DBMS_SID AS SID"+
						"  FROM MTX_DBMS A"+
						"       INNER JOIN MTX_SERVER B ON A.SERVER_CODE = B.SERVER_CODE"+
						"       INNER JOIN MTX_PRODUCT C ON A.PRODUCT_NO = C.PRODUCT_NO"+
						"       INNER JOIN MTX_DRIVER D ON A.DRIVER_NO = D.DRIVER_NO " +
						" WHERE A.DBMS_CODE = '" + m_OJCode + "' ";
			}
			cloger.core("ConnectionDetail sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Counts data sources with code, but only when sqlparam was supplied; otherwise it returns
	 * null.
	 */
	protected String getConnectionCheckSQL(String code) throws Exception {
        String query 			= null;
        try {
        	if(!Util.isEmpty(m_SQLPARAMS)) {
        		query = " SELECT COUNT(*) FROM MTX_DBMS" +
        				" WHERE DBMS_CODE = '" + code + "' ";
        	}
			cloger.core("ConnectionDetail sql  : " + query);
			
			return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	protected String getConnectionDeleteSQL() throws Exception {
        String query 			= null;
        try {
        	query = "DELETE FROM  MTX_DBMS WHERE DBMS_CODE = ? ";
        	
        	cloger.core("getConnectionDeleteSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Deletes the data source named by the first "|" field of args, then its MTX_AUTHPROTY rows,
	 * then its generated .java and .class files. Both deletes use conn, so whether they commit
	 * together depends on the connection's auto-commit setting, which the caller controls. Returns
	 * the MTX_DBMS row count only.
	 */
	protected int connectionDeleteExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt = null;
		String[] param = null;
		
		int cnt 		= 0;

        try {
        	param = args.split("\\|");
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, param[0]);
           
            cnt = pstmt.executeUpdate();
            
            cloger.core("serverDeleteExecute cnt  : " + cnt);
            
            deleteDBAuth(conn, param[0]);
            deleteDBPoolClass(param[0]);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Removes the MTX_AUTHPROTY rows whose object code is the deleted data source.
	 */
	private void deleteDBAuth(final Connection conn, String dcode) throws Exception {
		PreparedStatement pstmt = null;
		String query 			= null;
        int cnt 				= 0;
        try {
            query 	= "DELETE FROM MTX_AUTHPROTY WHERE AUTH_OBJECT_CODE = ? ";
            
            pstmt 	= conn.prepareStatement(query);

            pstmt.setString(1, dcode);

            cnt 	= pstmt.executeUpdate();

            cloger.core("Delete Datasource authority cnt  : " + cnt);
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Removes the .class and .java files named after the data source code under
	 * XMatrix.PATH_SOURCEPATH. Every exception is swallowed and the result of File.delete is not
	 * checked, so this step never fails the delete.
	 */
	private void deleteDBPoolClass(String dcode) throws Exception {
		File file 		= null;
		String path 	= null;
		try {
			path 	= XMatrix.PATH_SOURCEPATH + File.separator + dcode + ".class";
			file 	= new File(path);
			
			if(file.exists()) file.delete();

			path 	= XMatrix.PATH_SOURCEPATH + File.separator + dcode + ".java";
			file 	= new File(path);
			
			if(file.exists()) file.delete();
		} catch (Exception ignored) {}
	}
	
	/**
	 * Update for data source m_OJCode with 26 placeholders in SET order, from DBMS_ALIAS_NAME at 1
	 * to MODIFY_DATE at 26. The key is fixed in the text, so the caller binds only the SET values.
	 * With m_OJCode empty, m_SQL is returned unchanged.
	 */
	protected String getConnectionModifySQL() throws Exception {
		
		try {
			if(!Util.isEmpty(m_OJCode)) {
				m_SQL = " UPDATE  MTX_DBMS" +
						"  SET DBMS_ALIAS_NAME = ?, SERVER_CODE = ?, PRODUCT_NO = ?, DRIVER_NO = ?, PROVIDER_NO = ?, DBMS_SID = ?, "+
						"      DBMS_UID = ?, DBMS_OID = ?, DBMS_PWD = ?, DBMS_PORT = ?, DBMS_URL = ?, DBMS_MIN = ?, DBMS_MAX = ?, DBMS_ISCACHE = ?, "+
						"      DBMS_FAILOVER = ?, DBMS_PER = ?, DBMS_NAME = ?, CHARSET_FLAG = ?, CHARSET = ?, CLIENT_CHARSET = ?, "+ 
						"      DBMS_LANG_FALG = ?, DBMS_LANG_TEXT = ?, DBMS_DESC = ?, ATTRIBUTE1 = ?,  OWNER_CODE = ?, MODIFY_DATE = ? " +
						" WHERE DBMS_CODE = '" + m_OJCode + "' ";
			}
			cloger.core("ConnectionDetail sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Looks up the product number and DBMS_OID of data source m_CID, asks MgtSchemaQueryDAO for
	 * that product's table catalogue query, and wraps it ordered by TABLE_NAME. If m_CID is
	 * unknown, product 0 and a null owner are passed on.
	 */
	protected String getSQLTableList(Connection conn) throws Exception {
		PreparedStatement stmt  = null;
		ResultSet result 		= null;
		
        String query 			= null;
        
        String tquery			= null;
        int dbType				= 0;
        String owner			= null;
		
		try {
			query = "SELECT PRODUCT_NO, DBMS_OID " +
					" FROM MTX_DBMS WHERE DBMS_CODE = ? ";
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, m_CID);
 			result = stmt.executeQuery();
 			
 			if(result.next()) {
 		    	dbType = result.getInt(1);
 		    	owner = result.getString(2);
 		    }
 			
			MgtSchemaQueryDAO schema = new MgtSchemaQueryDAO();
            tquery = schema.getTableListQuery(dbType, owner);
            
            
			if(!Util.isEmpty(m_Object)) {
				
				m_SQL = " SELECT TMP.OWNER, TMP.TABLE_NAME, TMP.TABLE_DESC, TMP.TABLE_TYPE" + 
						"  FROM (  " + tquery + "  " +
						" ) TMP  "+
						" ORDER BY TMP.TABLE_NAME ";
			}
			
			cloger.core("Table List sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
	        try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
		}
	}
	
	/**
	 * Same flow as getSQLTableList, for the columns of table m_OJCode, except that the owner comes
	 * from DBMS_UID rather than DBMS_OID.
	 */
	protected String getSQLColumnList(Connection conn) throws Exception {
		PreparedStatement stmt  = null;
		ResultSet result 		= null;
		
        String query 			= null;
        
        String tquery			= null;
        int dbType				= 0;
        String owner			= null;
		
		try {
			query = "SELECT PRODUCT_NO, DBMS_UID " +
					" FROM MTX_DBMS WHERE DBMS_CODE = ? ";
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, m_CID);
 			result = stmt.executeQuery();
 			
 			if(result.next()) {
 		    	dbType = result.getInt(1);
 		    	owner = result.getString(2);
 		    }
 			
			MgtSchemaQueryDAO schema = new MgtSchemaQueryDAO();
            tquery = schema.getColumnListQuery(dbType, owner, m_OJCode);
            
			if(!Util.isEmpty(m_Object)) {
				m_SQL = " SELECT TMP.OWNER, TMP.TABLE_NAME, TMP.COLUMN_NAME, TMP.COLUMN_ID, TMP.COLUMN_DESC, TMP.DATA_TYPE" +
						"     , TMP.DATA_LENGTH, TMP.DATA_TYPE_DESC, TMP.DATA_PRECISION, TMP.DATA_SCALE, TMP.NULLABLE" + 
						"  FROM (  " + tquery + "  " +
						" ) TMP  ";
			}
			
			cloger.core("Table List sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
	        try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
		}
	}
	
	/**
	 * Lists common code groups, or only group m_OJCode when it is set.
	 */
	protected String getCodeGroupListSQL() throws Exception {
		
		try {
			this.m_SQL = "SELECT GROUP_CODE, GROUP_NAME, GROUP_DESC, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE " +
					"  FROM  MTX_COMM_CODE_GROUP ";
			if(!Util.isEmpty(m_OJCode)) {
				this.m_SQL += "WHERE GROUP_CODE = '" + m_OJCode + "' ";
			}
            
            cloger.core("getCodeGroupList sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	protected String getCodeGroupCheckSQL(String code) throws Exception {
        String query 			= null;
        try {
        	query = "SELECT COUNT(*) FROM  MTX_COMM_CODE_GROUP " +
        			" WHERE GROUP_CODE = '" + code + "' ";

            cloger.core("getCodeGroupCheckSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Update with seven placeholders. CREATE_DATE is among the SET columns, so a modify stamps it
	 * with the current time.
	 */
	protected String getCodeGroupModifySQL() throws Exception {
        String query 			= null;
        try {
        	query = "UPDATE MTX_COMM_CODE_GROUP" +
    				" SET  GROUP_NAME = ?," +
    				" GROUP_DESC = ?," +
    				" APPLY_SCOPE = ?," +
    				" USE_FLAG = ?," +
    				" CREATE_CODE = ?," + 
    				" CREATE_DATE = ? " +
       				" WHERE GROUP_CODE = ? ";

            cloger.core("getCodeGroupModifySQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	protected String getCodeGroupDeleteSQL(String code) throws Exception {
        String query 			= null;
        try {
        	query = "DELETE FROM  MTX_COMM_CODE_GROUP " +
        				" WHERE GROUP_CODE = '" + code + "' ";

            cloger.core("getCodeGroupDeleteSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args is group|name|desc|scope|use|creator. Field 0 goes to the WHERE, fields 1 to 5 to the
	 * SET list, and the current timestamp to CREATE_DATE.
	 */
	protected int codeGroupModifyExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	param 					= args.split("\\|");
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[1]);
            pstmt.setString(2, param[2]);
            pstmt.setString(3, param[3]);
            pstmt.setString(4, param[4]);
            pstmt.setString(5, param[5]);
            pstmt.setTimestamp(6, times);
            pstmt.setString(7, param[0]);
           
            cnt 					= pstmt.executeUpdate();
            
            cloger.core("codeGroupModifyExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	protected String getCodeGroupInsertSQL() throws Exception {
        String query 			= null;
        try {
        	query = "INSERT INTO MTX_COMM_CODE_GROUP" +
					" ( GROUP_CODE, GROUP_NAME, GROUP_DESC, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE ) " +
 					" VALUES" +
 						" (?,?,?,?,?,?,?) ";

            cloger.core("getCodeGroupInsertSQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args supplies the six text columns in table order, e.g. "G1|Name|Desc|ALL|Y|admin", and
	 * CREATE_DATE is the current time.
	 */
	protected int codeGroupInsertExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	
        	param 					= args.split("\\|");
        	
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[0]);
            pstmt.setString(2, param[1]);
            pstmt.setString(3, param[2]);
            pstmt.setString(4, param[3]);
            pstmt.setString(5, param[4]);
            pstmt.setString(6, param[5]);
            pstmt.setTimestamp(7, times);
           
            cnt = pstmt.executeUpdate();
            
            cloger.core("codeGroupInsertExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Lists codes, limited to group m_OJCode when it is set.
	 */
	protected String getCodeListSQL() throws Exception {
		
		try {
			this.m_SQL = "SELECT CODE, GROUP_CODE, CODE_NAME, CODE_DESC, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE " +
					"  FROM  MTX_COMM_CODE ";
			if(!Util.isEmpty(m_OJCode)) {
				this.m_SQL += "WHERE GROUP_CODE = '" + m_OJCode + "' ";
			}
            
            cloger.core("getCodeList sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Counts a code within group m_OJCode only, so the same code may exist in other groups.
	 */
	protected String getCodeCheckSQL(String code) throws Exception {
        String query 			= null;
        try {
        	query = "SELECT COUNT(*) FROM  MTX_COMM_CODE " +
        			" WHERE CODE = '" + code + "' AND GROUP_CODE =  '" + m_OJCode + "'  ";

            cloger.core("getCodeCheckSQL : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Update keyed by CODE alone, so every group holding that code is changed.
	 */
	protected String getCodeModifySQL() throws Exception {
        String query 			= null;
        try {
        	query = "UPDATE MTX_COMM_CODE" +
    				" SET  GROUP_CODE = ?," +
    				" CODE_NAME = ?," +
    				" CODE_DESC = ?," +
    				" APPLY_SCOPE = ?," +
    				" USE_FLAG = ?," +
    				" CREATE_CODE = ?," + 
    				" CREATE_DATE = ? " +
       				" WHERE CODE = ? ";

            cloger.core("getCodeModifySQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args starts with code|group|name|desc|scope|use. Field 0 goes to the WHERE, and fields 1 to
	 * 4 to GROUP_CODE, CODE_NAME, CODE_DESC and APPLY_SCOPE. Field 5 is bound to both USE_FLAG and
	 * CREATE_CODE, and the current time goes to CREATE_DATE.
	 */
	protected int codeModifyExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	param 					= args.split("\\|");
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[1]);
            pstmt.setString(2, param[2]);
            pstmt.setString(3, param[3]);
            pstmt.setString(4, param[4]);
            pstmt.setString(5, param[5]);
            pstmt.setString(6, param[5]);
            pstmt.setTimestamp(7, times);
            pstmt.setString(8, param[0]);
           
            cnt 					= pstmt.executeUpdate();
            
            cloger.core("codeModifyExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	protected String getCodeInsertSQL() throws Exception {
        String query 			= null;
        try {
        	query = "INSERT INTO MTX_COMM_CODE" +
					" ( CODE, GROUP_CODE, CODE_NAME, CODE_DESC, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE ) " +
 					" VALUES" +
 						" (?,?,?,?,?,?,?,?) ";

            cloger.core("getCodeInsertSQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * args supplies code, group, name, desc, scope, use and creator as fields 0 to 6, and
	 * CREATE_DATE is the current time.
	 */
	protected int codeInsertExecute(final Connection conn, final String query,final String args) throws Exception {
		PreparedStatement pstmt 	= null;
		String[] param 				= null;
		
		int cnt 					= 0;

        try {
        	long time				= System.currentTimeMillis();
        	Timestamp times 		= new Timestamp(time);
        	
        	param 					= args.split("\\|");
        	
            pstmt 					= conn.prepareStatement(query);
            
            pstmt.setString(1, param[0]);
            pstmt.setString(2, param[1]);
            pstmt.setString(3, param[2]);
            pstmt.setString(4, param[3]);
            pstmt.setString(5, param[4]);
            pstmt.setString(6, param[5]);
            pstmt.setString(7, param[6]);
            pstmt.setTimestamp(8, times);
           
            cnt = pstmt.executeUpdate();
            
            cloger.core("codeMInsertExecute cnt  : " + cnt);
            
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}
	
	/**
	 * Deletes one code within one group.
	 */
	protected String getCodeDeleteSQL(String code, String group) throws Exception {
        String query 			= null;
        try {
        	query = "DELETE FROM MTX_COMM_CODE  " +
        				" WHERE CODE = '" + code + "' AND GROUP_CODE = '" + group + "' ";

            cloger.core("getCodeDeleteSQL sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }
	
	/**
	 * Builds a two-level tree in one result: groups are roots with PARENT '', and codes carry
	 * their group as PARENT. For example, group G1 with codes A and B yields rows (G1, ''), (A,
	 * G1) and (B, G1). With m_OJCode set, both halves are limited to that group.
	 */
	protected String getCodeTreeSQL() throws Exception {
		
		try {
			this.m_SQL = " SELECT GROUP_CODE AS CODE, '' AS PARENT, GROUP_NAME AS NAME, GROUP_DESC AS DESCRIPT, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE " +
					"  FROM  MTX_COMM_CODE_GROUP ";
			if(!Util.isEmpty(m_OJCode)) {
				this.m_SQL += "WHERE GROUP_CODE = '" + m_OJCode + "' ";
			}
			this.m_SQL += "UNION ALL ";
			this.m_SQL += " SELECT CODE, GROUP_CODE AS PARENT, CODE_NAME AS NAME, CODE_DESC AS DESCRIPT, APPLY_SCOPE, USE_FLAG, CREATE_CODE, CREATE_DATE " +
					"  FROM  MTX_COMM_CODE ";
			if(!Util.isEmpty(m_OJCode)) {
				this.m_SQL += "WHERE GROUP_CODE = '" + m_OJCode + "' ";
			}
            
            cloger.core("getCodeGroupList sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Lists the common codes of group 'BUTTON'.
	 */
	protected String getButtonListSQL() throws Exception {
		
		try {
			m_SQL = "SELECT CODE_GROUP, GROUP_NAME, CODE, CODE_NAME, CODE_DESC, APPLY_SCOPE, USE_FLAG " +
					"  FROM  MTX_COMMON_CODE " +
                    " WHERE  CODE_GROUP = 'BUTTON' ";

            cloger.core("UserButtonAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Lists every group with its authority on object m_OJCode of kind m_Object. The LEFT OUTER
	 * JOIN keeps groups without a grant, with a NULL AUTHCODE. An empty m_Object leaves m_SQL
	 * unchanged.
	 */
	protected String getSQLGroupAuthList() throws Exception {
		
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = 
					"SELECT A.GROUP_CODE AS ID, A.GROUP_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'G0' AS SUBJECTCODE, A.GROUP_FLAG " +
					"   FROM MTX_GROUP A " +
					"     LEFT OUTER JOIN MTX_AUTHORITY B " +
					"     ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode + "' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '" + m_Object + "') ";
			}
			
			cloger.core("ResourceAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Lists members of group m_SJCode with their organisation name. The INNER JOIN to MTX_ORG
	 * leaves out users whose ORG_CODE has no match.
	 */
	protected String getSQLGroupMemberList() throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL = 
						"SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, A.ORG_CODE, C.ORG_NAME " + 
						"   FROM MTX_USER A " +
						"   INNER JOIN MTX_GROUP_LINK B ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '" + m_SJCode + "') " +
						" " + 
						"  INNER JOIN MTX_ORG C ON (A.ORG_CODE = C.ORG_CODE) ";
			}
			
			cloger.core("ResourceAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Returns the 'DEFAULT' organisation with its authority on object m_OJCode of kind m_Object,
	 * or NULL when it has none.
	 */
	protected String getSQLResourceAuthTreeRoot() throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL =
						"SELECT A.ORG_CODE AS ID, A.ORG_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'O0' AS SUBJECTCODE " + 
						"  FROM MTX_ORG A " +
						"     LEFT OUTER JOIN MTX_AUTHORITY B " +
						"     ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode + "' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + m_Object + "') " +
						"  WHERE A.ORG_CODE = 'DEFAULT' ";
			}
			
			cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Returns organisations and users with their authority on the object in one list. Users carry
	 * their ORG_CODE as PARENTID, so they attach as leaves under their organisation. Rows without
	 * a grant keep a NULL AUTHCODE.
	 */
	protected String getSQLResourceAuthTree() throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				m_SQL =
						"SELECT A.ORG_CODE AS ID, A.ORG_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'O0' AS SUBJECTCODE, A.PARENT_ORG_CODE AS PARENTID " +
						"  FROM MTX_ORG A " +
						"     LEFT OUTER JOIN MTX_AUTHORITY B " +
						"     ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode + "' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + m_Object + "') " +
						" UNION ALL " +
						" SELECT A.USER_CODE AS ID, A.USER_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'U0' AS SUBJECTCODE, A.ORG_CODE AS PARENTID " +
						"  FROM MTX_USER A  " +
						"    LEFT OUTER JOIN MTX_AUTHORITY B  " +
						"    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode + "' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" + m_Object + "')  ";
			}
			
			cloger.core("ResourceAuthTree sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Reads the user's ORG_CODE and returns that organisation with its ancestors. A user with no
	 * MTX_USER row raises "User data Check!", which is logged and rethrown.
	 */
	protected String getOrgTreeCodeFromUser(Connection connect, String uid) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String orgCode 			= "";
		
		try {
			query = "SELECT ORG_CODE FROM MTX_USER ";
			if(m_Nolock)query += " WITH (NOLOCK) ";
			query += " WHERE USER_CODE = ? ";
			
			cloger.core("ORGCode from uid  SQL : " + query);
			
			pstmt	= connect.prepareStatement(query);
			pstmt.setString(1, uid);
		    result 	= pstmt.executeQuery();
		    
		    if(result.next()) {
		    	orgCode = result.getString(1);
		    }else{
		    	throw new Exception("User data Check!");
		    }
		    
		    if(result != null) result.close();
			if(pstmt != null) pstmt.close();
		    
			return getOrgTreeCodeFromOrg(connect, orgCode);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Walks up MTX_ORG and returns orgCode plus every ancestor as a quoted list. Codes are
	 * gathered joined by "|", and the bars become ',' at the end. For example, O3 whose parent is
	 * O2, whose parent is -1, collects O3|O2|-1 and returns 'O3','O2','-1'. The walk stops on an
	 * empty level, on a last parent of "-1", or after 100 levels.
	 */
	protected String getOrgTreeCodeFromOrg(Connection connect, String orgCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String orgCodes			= "";
		String tmp				= "";
		String tmpCode			= "";
		
		try {
			int rcnt 			= 0;
			
			orgCodes = orgCode;
			tmp 		= orgCode;
			
			for(int jj = 0; jj < 100; jj++) {
				query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
				if(m_Nolock)query += " WITH (NOLOCK) ";
				query += " WHERE ORG_CODE IN ( '" + tmp + "' ) ";
				
				pstmt	= connect.prepareStatement(query);
			    result 	= pstmt.executeQuery();
			    
			    tmp = "";
			    
				while(result.next()) {
					tmpCode = result.getString(1);
					
					if(rcnt == 0) tmp = tmpCode;
					else tmp += "','" + tmpCode;
					
					rcnt++;
					
					orgCodes += "|" + tmpCode;
				}
				
				if(result != null) result.close();
				if(pstmt != null) pstmt.close();
				
				if (rcnt == 0 || jj == 100 || "-1".equals(tmpCode)) break;
				else rcnt = 0;
			}
			return "'" + orgCodes.replace("|", "','") + "'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Combines the user lookup of getOrgTreeCodeFromUser and the organisation walk of
	 * getOrgTreeCodeFromOrg, and returns the same quoted list. Throws "User data Check!" when the
	 * user is missing.
	 */
	protected String getOrgs(Connection connect, String uid) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query 			= null;
		String orgCodes			= "";
		String tmp				= "";
		String tmpCode			= "";
		
		try {
			query = "SELECT ORG_CODE FROM MTX_USER ";
			if(m_Nolock)query += " WITH (NOLOCK) ";
			query += " WHERE USER_CODE = ? ";

		    pstmt = connect.prepareStatement(query);
		    pstmt.setString(1, uid);

		    result = pstmt.executeQuery();

		    if(result.next()) {
		    	tmp = result.getString(1);
		    	
		    	int rcnt = 0;
				
				orgCodes = tmp;
				
				for(int fcnt = 0; fcnt < 100; fcnt++) {
					query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
					if(m_Nolock)query += " WITH (NOLOCK) ";
					query += " WHERE ORG_CODE IN ( '" + tmp + "' ) ";
					
					pstmt	= connect.prepareStatement(query);
				    result 	= pstmt.executeQuery();
				    
				    tmp = "";
				    
					while(result.next()) {
						tmpCode = result.getString(1);
						
						if(rcnt == 0) tmp = tmpCode;
						else tmp += "','" + tmpCode;
						
						rcnt++;
						
						orgCodes += "|" + tmpCode;
					}
					
					if(result != null) result.close();
					if(pstmt != null) pstmt.close();
					
					if (rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode)) break;
					else rcnt = 0;
				}
				
				return "'" + orgCodes.replace("|", "','") + "'";
		    }else{
		    	throw new Exception("User data Check!");
		    }
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
            throw error;
		} finally {
		    if (result != null) { try { result.close(); } catch (Exception ignored) {} }
		    if (pstmt != null) { try { pstmt.close(); } catch (Exception ignored) {} }
		}
	}
	
	/**
	 * Returns the name, type label, owner name and dates of the report, folder or category
	 * m_OJCode, chosen by m_Object "R0", "F0" or "C0". The LEFT OUTER JOIN leaves OWNER NULL when
	 * the owner is not in MTX_USER. Any other m_Object returns m_SQL unchanged.
	 */
	protected String objectSQLResourceInfo(Connection conn) throws Exception {
		try {
			if(!Util.isEmpty(m_Object) && "R0".equals(m_Object)) {
				m_SQL = 
						"SELECT REPORT_NAME AS NAME, 'Report' AS  TYPE, " + 
						" B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " + 
						"   FROM MTX_REPORT A " +
						"   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) " +
						" WHERE A.REPORT_CODE = '" + m_OJCode + "'  ";
			} else if(!Util.isEmpty(m_Object) && "F0".equals(m_Object)) {
				m_SQL = 
						"SELECT FOLDER_NAME AS NAME, 'Folder' AS  TYPE, " + 
						" B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " + 
						"   FROM MTX_FOLDER A " +
						"   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) " +
						" WHERE A.FOLDER_CODE = '" + m_OJCode + "'  ";
			} else if(!Util.isEmpty(m_Object) && "C0".equals(m_Object)) {
				m_SQL = 
						"SELECT CATS_NAME AS NAME, 'Category' AS  TYPE, " + 
						" B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " + 
						"   FROM MTX_CATEGORY A " +
						"   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) " +
						" WHERE A.CATS_CODE = '" + m_OJCode + "'  ";
			}
			
			cloger.core("Resource Info sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Deletes one authority. Subject code and subject kind are bound per row, while object code
	 * m_OJCode and kind m_Object are fixed in the text.
	 */
	protected String getSQLResourceAuthDelete() throws Exception {
        String query 			= null;
        try {
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = ? AND AUTH_OBJECT_CODE = '" + m_OJCode + "' AND SUBJECT_CODE = ?  AND OBJECT_CODE = '" + m_Object + "' ";

            cloger.core("Resource Auth Delete sql  : " + query);

            return query;
        } catch (Exception error) {
            throw error;
        }
    }


	/**
	 * Runs a query and returns column 1 of the last row read for mode 1, or the number of rows for
	 * any other mode. For example, SELECT COUNT(*) with 7 matches returns 7 in mode 1 and 1
	 * otherwise; a query with no rows gives 0 either way.
	 */
	protected int returnExecuteCountQuery(final Connection conn, final String sql, final int mode) throws Exception {
		Statement stmt      = null;
        ResultSet result 	= null;
        
        int cnt				= 0;
        int rowCnt			= 0;
        
		try {
		    stmt = conn.createStatement();
		    
		    // The query runs twice. Executing again on the same Statement closes the first
		    // ResultSet, so only the second execution is read.
		    stmt.executeQuery(sql);
		    result = stmt.executeQuery(sql);
		    
		    while(result.next()){
		        cnt = result.getInt(1);
		        rowCnt++;
		    }
		    result.close();
		    stmt.close();
		    
		    if (mode == 1) {
		    	return cnt;
		    }
			
			return rowCnt;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.returnExecuteQuery Error : " + ErrorMessage);
			throw error;
		} finally {
			if (stmt != null) { try { stmt.close(); } catch (Exception ignored) {} }
		}
	}


	/**
	 * Executes sql with no bound parameters, so the text must be complete, and returns the
	 * statement's update count.
	 */
	protected int returnExecuteUpdate(final Connection conn, final String sql) throws Exception {
		PreparedStatement pstmt = null;
		
		try {
            pstmt = conn.prepareStatement(sql);
            pstmt.executeQuery();
            
            int cnt = pstmt.getUpdateCount();
            cloger.debug("Execute count : " + pstmt.getUpdateCount());
            
            pstmt.close();
            return cnt;
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.returnExecuteQuery Error : " + ErrorMessage);
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}


	/**
	 * Queues one execution per param entry, binding the first two "|" fields as parameters 1 and
	 * 2, and sends them all as one batch; every entry needs at least two fields. Returns the
	 * statement's update count after the batch.
	 */
	protected int returnExecuteBatch(final Connection conn, final String sql, String[] param) throws Exception {
		PreparedStatement pstmt = null;
		
		try {
            pstmt = conn.prepareStatement(sql);
            
            String[] arg = null;
            
            for(int ii = 0; ii < param.length; ii++) {
            	arg = param[ii].split("\\|");
            	pstmt.setString(1, arg[0]);
            	pstmt.setString(2, arg[1]);
            	
            	pstmt.addBatch();
            }
            
            pstmt.executeBatch();
                       
            int cnt = pstmt.getUpdateCount();
            cloger.debug("Auth Execute count : " + pstmt.getUpdateCount());
            pstmt.close();
            return cnt;
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.returnExecuteBatch Error : " + ErrorMessage);
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}

	/**
	 * Splits sqlparam on the two-character separator ^^; the carets are escaped because split
	 * takes a regex. For example, "U1|U0|4^^G1|G0|2" gives "U1|U0|4" and "G1|G0|2". Throws
	 * "Parameter is null" when sqlparam is empty. Initialize separately splits the same value on
	 * ";" into m_SQLPARAM.
	 */
	protected String[] getAuthParams() throws Exception {
		String[] args = null;
		
		try {
			if(Util.isEmpty(m_SQLPARAMS)) {
				throw new Exception("Parameter is null");
			}
			
			args = m_SQLPARAMS.split("\\^\\^");
			
			return args;
		} catch (Exception error) {
			throw error;
		}
	}


	/**
	 * Entries are subject|kind|authorityNo. Each binds subject code, m_OJCode, subject kind,
	 * m_Object, the number, and the same current timestamp twice, so sql needs seven placeholders
	 * in that order. "U1|U0|4" becomes ('U1', m_OJCode, 'U0', m_Object, 4, now, now). A
	 * non-numeric third field throws NumberFormatException before the batch executes, so no row
	 * from the call is sent.
	 */
	protected int returnExecuteBatchAuth(final Connection conn, final String sql, String[] param) throws Exception {
		PreparedStatement pstmt = null;
		long time				= System.currentTimeMillis();

        try {
        	Timestamp times 	= new Timestamp(time);
        	
            pstmt = conn.prepareStatement(sql);
            
            String[] arg = null;
            
            for(int ii = 0; ii < param.length; ii++) {
            	arg = param[ii].split("\\|");
            	
            	pstmt.setString(1, arg[0]);
            	pstmt.setString(2, m_OJCode);
            	pstmt.setString(3, arg[1]);
            	pstmt.setString(4, m_Object);
            	pstmt.setInt(5, Integer.parseInt(arg[2]));
            	
            	pstmt.setTimestamp(6, times);
            	pstmt.setTimestamp(7, times);
            	
            	pstmt.addBatch();
            }
            
            pstmt.executeBatch();
                       
            int cnt = pstmt.getUpdateCount();
            cloger.debug("Auth Execute count : " +  cnt);
            pstmt.close();
            return cnt;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) {}
        }
	}

	/**
	 * Produces the same statement as getSQLGroupAuthList: each group with its authority on object
	 * m_OJCode of kind m_Object, or NULL when it has none.
	 */
	protected String objectSQLGroupAuthList(Connection conn) throws Exception {
		try {
			if(!Util.isEmpty(m_Object)) {
				
				m_SQL = 
					" SELECT A.GROUP_CODE AS ID, A.GROUP_NAME AS NAME, B.AUTHORITY_NO AS AUTHCODE, 'G0' AS SUBJECTCODE, A.GROUP_FLAG" +
					"   FROM MTX_GROUP A " +
					"     LEFT OUTER JOIN MTX_AUTHORITY B " +
					"     ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode + "' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '" + m_Object + "') " +
					" ";
			}
			
			cloger.core("GroupAuthList sql  : " + m_SQL);
			
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Reads the module code from column 1 and the member count from the USECNT column of the
	 * current row, then applies the license rule.
	 */
	private boolean chkLicense(ResultSet result) throws Exception {
		String module 			= null;
		int useCnt 				= 0;
		try {
			module = result.getString(1);
			useCnt = result.getInt("USECNT");
			
			return chkLicense(module, useCnt);
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Decides whether a product group with useCnt members is allowed. The module's license flag
	 * must be on, and its license string is split on "!". Status "TRIAL" allows fewer than 25
	 * members for V0, MW, SH, SD and SV, and fewer than 10 for D0, WD and ST. Status "SUCCESS"
	 * takes the limit from the third field, so a limit of 50 allows 49 members and rejects 50. Any
	 * other module, a disabled license or another status returns false.
	 */
	private boolean chkLicense(String module, int useCnt) throws Exception {
		cloger.debug("Check License - Product Group Valid,  module : " + module + ",  Count : " + useCnt);
		
		int permitCnt 		= 0;
		try {
			
			String info 	= null;
			String[] arg 	= null;
			
			if ("V0".equals(module)) {
				if (XMatrix.getLicV0()) {
					info = XMatrix.getLIC_V0();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 25) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("D0".equals(module)) {
				if (XMatrix.getLicD0()) {
					info = XMatrix.getLIC_D0();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 10) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("MW".equals(module)) {
				if (XMatrix.getLicMW()) {
					info = XMatrix.getLIC_MW();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 25) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("WD".equals(module)) {
				if (XMatrix.getLicWD()) {
					info = XMatrix.getLIC_WD();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 10) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("ST".equals(module)) {
				if (XMatrix.getLicST()) {
					info = XMatrix.getLIC_ST();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 10) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("SH".equals(module)) {
				if (XMatrix.getLicSH()) {
					info = XMatrix.getLIC_SH();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 25) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("SD".equals(module)) {
				if (XMatrix.getLicSD()) {
					info = XMatrix.getLIC_SD();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 25) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			} else if ("SV".equals(module)) {
				if (XMatrix.getLicSV()) {
					info = XMatrix.getLIC_SV();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	if(useCnt < 25) {
			        		return true;
			        	}
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        		if(useCnt < permitCnt) {
			        		return true;
			        	}
		        	}
				}
			}
			
			return false;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Returns true only when group module exists with GROUP_FLAG "P"; a missing group leaves tmp
	 * null and gives false. It also overwrites m_SQL with its lookup text.
	 */
	protected boolean chkProcuctModule(Connection conn, String module) throws Exception {
		PreparedStatement stmt 	= null;
		ResultSet result 	= null;
		
		String tmp 			= null;
		try {
			m_SQL = " SELECT GROUP_FLAG FROM MTX_GROUP WHERE GROUP_CODE = ? ";
			
			cloger.core("GroupAuthList sql  : " + m_SQL);
			
			stmt = conn.prepareStatement(m_SQL);
			stmt.setString(1, module);
 			result = stmt.executeQuery();
 			
 			if(result.next()) {
 		    	tmp = result.getString(1);
 		    }
 			cloger.debug("Group flag : " + tmp);
			result.close();
			stmt.close();
			
			if(!"P".equals(tmp)) {
				return false;
			}
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
	        try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
		}
		
		return true;
	}
	
	/**
	 * Counts the members of group module and derives its license limit with the same rules as
	 * chkLicense. flag "P" returns the limit, "R" the remainder, "U" the member count, and
	 * anything else 0. For example, a D0 trial with 4 members gives 10, 6 and 4. Without an
	 * enabled license the limit is 0, so "R" turns negative, e.g. -3 for 3 members.
	 */
	protected int chkUserLicenseCnt(Connection conn, String module, String flag) throws Exception {
		
		cloger.debug("Check License - Product Group Valid,  module : " + module);
		
		int useCnt 			= 0;
		
		PreparedStatement stmt = null;
		ResultSet result 	= null;
		
		String query 		= null;
		
		int permitCnt 		= 0;
		try {
			query = "SELECT COUNT(*) AS USECNT FROM MTX_GROUP_LINK WHERE GROUP_CODE = ? ";
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, module);
 			result = stmt.executeQuery();
 			
 			if(result.next()) {
 		    	useCnt = result.getInt(1);
 		    }
			result.close();
			stmt.close();
			
			cloger.debug("Use Count : " + useCnt);
			
			String info 	= null;
			String[] arg 	= null;
			
			if ("V0".equals(module)) {
				if (XMatrix.getLicV0()) {
					info = XMatrix.getLIC_V0();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("D0".equals(module)) {
				if (XMatrix.getLicD0()) {
					info = XMatrix.getLIC_D0();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 10;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("MW".equals(module)) {
				if (XMatrix.getLicMW()) {
					info = XMatrix.getLIC_MW();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("WD".equals(module)) {
				if (XMatrix.getLicWD()) {
					info = XMatrix.getLIC_WD();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 10;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("ST".equals(module)) {
				if (XMatrix.getLicST()) {
					info = XMatrix.getLIC_ST();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("SH".equals(module)) {
				if (XMatrix.getLicSH()) {
					info = XMatrix.getLIC_SH();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("SD".equals(module)) {
				if (XMatrix.getLicSD()) {
					info = XMatrix.getLIC_SD();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			} else if ("SV".equals(module)) {
				if (XMatrix.getLicSV()) {
					info = XMatrix.getLIC_SV();
					
					arg = info.split("!");
		        	if ("TRIAL".equals(arg[0])) {
			        	permitCnt = 25;
		        	} else if ("SUCCESS".equals(arg[0])) {
		        		permitCnt = Integer.parseInt(arg[2]);
		        	}
				}
			}
			
			if("P".equals(flag)) {
				return permitCnt;
			} else if("R".equals(flag)) {
				return permitCnt - useCnt;
			} else if("U".equals(flag)) {
				return useCnt;
			} else {
				return 0;
			}
		} catch (Exception error) {
			throw error;
		} finally {
			try { if(result != null) result.close(); } catch (Exception ignored) {}
	        try { if(stmt != null) stmt.close(); } catch (Exception ignored) {}
		}
	}

	/**
	 * Adds one AND group per sqlparam token of the form COLUMN:v1,v2, comparing each value with
	 * LIKE after upper-casing it. "NAME:ab,cd" adds AND ( FILTERSQL.NAME like '%AB%' OR
	 * FILTERSQL.NAME like '%CD%' ). The column itself is not upper-cased, so matching follows the
	 * stored case and the database collation.
	 */
	protected String getCommonListFilterSQL(String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getCommonListFilterSQL start ");
		
		try {
			this.m_SQL = " SELECT FILTERSQL.* FROM ( " +
					sql +
					" ) FILTERSQL WHERE 1=1 ";
			
			if(!Util.isEmpty(m_SQLPARAMS)) {
				String[] col = null;
				
				for(int ii = 0; ii < m_SQLPARAM.length; ii++) {
					col = m_SQLPARAM[ii].split("\\:");
					
					// A token with more than one colon, or a column name using characters other
					// than letters, digits, _, $ and #, is rejected before the SQL is built. A
					// token with no colon passes this check and then fails on col[1] with
					// ArrayIndexOutOfBoundsException.
					if(col.length > 2 || !col[0].matches("[A-Za-z0-9_$#]+")) {
						throw new Exception("Invalid parameter ");
					}
					
					this.m_SQL += "  AND  ( ";
					String[] tmp = col[1].split("\\,");
					for(int jj = 0; jj < tmp.length; jj++) {
						if(jj > 0) this.m_SQL += " OR ";
						this.m_SQL += " FILTERSQL." + col[0] + " like  '%" + sqlLiteral(tmp[jj].toUpperCase()) + "%' ";
					}
					this.m_SQL += " ) ";
				}
			}
			
			cloger.core("CommonListFilter sql  : " + this.m_SQL);
			
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a '...' literal, e.g. O'Brien becomes
	 * O''Brien. null passes through as null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
