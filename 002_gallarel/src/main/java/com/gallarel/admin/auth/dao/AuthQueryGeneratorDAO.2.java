package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import javax.servlet.http.HttpServletResponse;

// Builds query responses in the requested return format and composes the SQL
// for product and user authorization lookups.
public class AuthQueryGeneratorDAO {

	protected HttpServletResponse m_RES = null;
	protected OutputStream m_OUT = null;
	protected Message m_Message = new Message();

	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected String m_UID = null;
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;
	protected String[] m_SQLPARAM = null;
	protected String m_RTNTYPE = null;
	protected String m_SID = null;
	protected String m_Contents = null;
	protected String m_Results = null;
	protected String m_SortKey = null;
	protected String m_RESENC = null;

	/**
	 * Product type flag.
	 */
	protected int v_ProductNo = 1;

	protected boolean m_IsPostgresBased = false;

	protected static CLoger cloger = new CLoger();

	/**
	 * Streams the result of sql straight to the response output stream: first a schema header,
	 * then the rows, both as delimited text. Returns "" because nothing is kept for the caller.
	 * The result set and statement are always closed, and errors while closing are ignored.
	 */
	protected String getWebqueryBodyZip(Connection conn, String sql) throws Exception {
		cloger.debug("AgentqueryGeneratorDAO.getWebqueryBodyZip start");

		Statement stmt = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		boolean upper = false, lower = false;
		String value = null;
		String type = null;
		String width = null;
		long length = 0L;
		int scale = 0;
		boolean isAscii = false;
		String clientCharSet = null;
		int rowcount = 0;

		try {

			Output m_Output = new Output();
			m_OUT = m_RES.getOutputStream();
			cloger.debug("m_OUT = " + m_OUT);
			m_Output.setOutput(m_OUT);

			stmt = conn.createStatement();
			result = stmt.executeQuery(sql);
			StringBuffer sb = new StringBuffer();

			resultMeta = result.getMetaData();
			sb.setLength(0);

			// If the DBMS description holds both markers, uppercase wins, because of the
			// if/else-if order below.
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1) {
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1) {
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}

			// Header layout: "<@s@>", then for each column label<@t@>type<@t@>length, an optional
			// <@t@>width, and "<@r@>", ending with "end-of-schema". For example, a NUMERIC column
			// "AMT" with display size 4 and scale -1 becomes "AMT<@t@>5<@t@>8<@t@>8<@t@>5<@r@>".
			sb.append("<@s@>");
			for (int ii = 1; resultMeta.getColumnCount() >= ii; ii++) {
				width = "";
				type = "";

				if (upper) {
					sb.append(resultMeta.getColumnLabel(ii).toUpperCase());
				} else if (lower) {
					sb.append(resultMeta.getColumnLabel(ii).toLowerCase());
				} else {
					sb.append(resultMeta.getColumnLabel(ii));
				}

				// Most types keep this precision as their length. The FLOAT/REAL/DOUBLE branch and
				// codes 2104/2106/2110 do not replace it.
				if (resultMeta.getColumnType(ii) == Types.CLOB) {
					length = (long) Integer.MAX_VALUE;
				} else {
					length = (long) resultMeta.getPrecision(ii);
				}

				switch (resultMeta.getColumnType(ii)) {
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB: {
						type = "201";
						length = Integer.MAX_VALUE;
						break;
					}
					case Types.NCHAR:
					case Types.NVARCHAR:
					case Types.NULL:
					case Types.CHAR:
					case Types.VARCHAR: {
						type = "200";
						if (v_ProductNo == 8) {
							length = 4096;
						} else {
							length = resultMeta.getColumnDisplaySize(ii);
						}
						break;
					}
					case Types.ROWID: {
						type = "200";
						length = 50L;
						break;
					}
					case Types.BIT: {
						type = "129";
						length = 1L;
						break;
					}
					case Types.TINYINT: {
						type = "16";
						break;
					}
					case Types.BIGINT: {
						type = "20";
						break;
					}
					case Types.VARBINARY:
					case Types.BINARY: {
						if ((v_ProductNo == 7) || (v_ProductNo == 92)) {
							type = "200";
							length = 1024L;
						} else if (v_ProductNo == 14) {
							type = "200";
							length = resultMeta.getColumnDisplaySize(ii);
						} else {
							type = "200";
							length = resultMeta.getColumnDisplaySize(ii);
						}
						break;
					}
					case Types.LONGVARCHAR: {
						type = "201";
						length = resultMeta.getColumnDisplaySize(ii);
						break;
					}
					case Types.NUMERIC:
					case Types.DECIMAL: {
						type = "5";
						length = resultMeta.getColumnDisplaySize(ii);
						scale = resultMeta.getScale(ii);
						if (scale < 0) {
							scale = 5;
						}
						// Display sizes of 5 or less are widened to 8 and a negative scale becomes
						// 5. The adjusted pair is also sent as the width.
						if (length <= 5) {
							length = 8L;
						}
						width = length + "<@t@>" + scale;
						break;
					}
					case Types.INTEGER: {
						type = "3";
						break;
					}
					case Types.SMALLINT: {
						type = "2";
						break;
					}
					case Types.FLOAT:
					case Types.REAL:
					case Types.DOUBLE: {
						type = "5";
						scale = resultMeta.getScale(ii);
						if (scale < 0) {
							scale = 5;
						}
						if (length <= 5) {
							length = 8L;
						}
						width = length + "<@t@>" + scale;
						break;
					}
					// 9 is a driver-specific date/time type code
					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP: {
						type = "135";
						length = resultMeta.getColumnDisplaySize(ii);
						break;
					}
					case Types.BOOLEAN: {
						type = "11";
						break;
					}
					// driver-specific floating point type codes
					case 100:
					case 101: {
						type = "5";
						scale = resultMeta.getScale(ii);
						// Unlike the other numeric branches, a zero scale is also replaced here,
						// by 10, and short lengths are widened to 10.
						if (scale <= 0) {
							scale = 10;
						}
						if (length <= 5) {
							length = 10L;
						}
						width = length + "<@t@>" + scale;
						break;
					}
					case Types.OTHER: {
						// For Postgres-based sources, OTHER columns are described as text with no
						// width. Elsewhere they are described as numeric.
						if (m_IsPostgresBased) {
							type = "200";
							length = resultMeta.getColumnDisplaySize(ii);
							break;
						}
						type = "5";
						length = resultMeta.getColumnDisplaySize(ii);
						scale = resultMeta.getScale(ii);
						if (scale < 0) {
							scale = 5;
						}
						if (length <= 5) {
							length = 8L;
						}
						width = length + "<@t@>" + scale;
						break;
					}
					case Types.BLOB: {
						type = "200";
						length = resultMeta.getColumnDisplaySize(ii);
						break;
					}
					// driver-specific type codes, sent with their precision
					case 2104:
					case 2106:
					case 2110: {
						type = "200";
						break;
					}
					default: {
						type = "200";
						length = resultMeta.getColumnDisplaySize(ii);
						break;
					}
				}

				sb.append("<@t@>");
				sb.append(type);
				sb.append("<@t@>");
				// A zero length is sent as 2.
				sb.append((length == 0 ? 2 : length));
				if (width.length() > 0) {
					sb.append("<@t@>");
					sb.append(width);
				} else {
					sb.append("");
				}
				sb.append("<@r@>");
			}
			sb.append("end-of-schema");
			cloger.debug("buffer = " + sb.toString());
			if (!m_Output.write(sb.toString())) {
				throw new Exception(m_Message.getMessage("ERR02025"));
			}
			sb.setLength(0);

			// The condition groups as (flag "1" and US7ASCII) or WE8ISO8859P1. So WE8ISO8859P1
			// turns on re-decoding whatever the flag is. The client charset defaults to EUC_KR.
			if (("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())) || "WE8ISO8859P1".equals(m_DbmsInfo.getCharset())) {
				isAscii = true;
				clientCharSet = m_DbmsInfo.getClientCharset();
				if (Util.isEmpty(clientCharSet)) {
					clientCharSet = "EUC_KR";
				}
			}
			StringBuffer column = new StringBuffer(1024 * 50);
			while (result.next()) {
				++rowcount;
				column.setLength(0);

				for (int ii = 1; resultMeta.getColumnCount() >= ii; ii++) {
					try {
						switch (resultMeta.getColumnType(ii)) {
							case Types.LONGNVARCHAR:
							case Types.NCHAR:
							case Types.NVARCHAR:
							case Types.ROWID:
							case Types.LONGVARCHAR:
							case Types.NULL:
							case Types.CHAR:
							case Types.VARCHAR:
							case Types.BOOLEAN:
							case Types.OTHER:
							case Types.CLOB:
							case Types.NCLOB: {
								value = result.getString(ii);
								// The string's ISO8859_1 bytes are decoded again in the client
								// charset. A NULL column throws here, and the catch below turns it
								// into the null marker.
								if (isAscii) {
									value = new String(value.getBytes("ISO8859_1"), clientCharSet);
								}
								break;
							}
							case Types.BIT:
							case Types.TINYINT:
							case Types.BIGINT:
							case Types.INTEGER:
							case Types.SMALLINT: {
								// getObject is checked first so that SQL NULL is sent as the null
								// marker rather than as a driver default such as 0.
								if (result.getObject(ii) == null) {
									value = "";
								} else {
									value = result.getString(ii);
								}
								break;
							}
							case Types.VARBINARY:
							case Types.BINARY: {
								value = result.getString(ii);
								break;
							}
							case Types.NUMERIC:
							case Types.DECIMAL: {
								if (result.getObject(ii) == null) {
									value = "";
								} else {
									value = result.getString(ii);
								}
								break;
							}
							case Types.FLOAT:
							case Types.REAL:
							case Types.DOUBLE: {
								if (result.getObject(ii) == null) {
									value = "";
								} else if (resultMeta.getScale(ii) > 0) {
									value = result.getDouble(ii) + "";
								} else {
									value = result.getString(ii);
								}
								break;
							}
							case 9:
							case Types.DATE:
							case Types.TIME:
							case Types.TIMESTAMP: {
								if (result.getObject(ii) == null) {
									value = "";
								} else {
									value = sdformat.format(result.getTimestamp(ii));
								}
								break;
							}
							case 100:
							case 101: {
								if (result.getObject(ii) == null) {
									value = "";
								} else {
									value = result.getDouble(ii) + "";
								}
								break;
							}
							case 2104:
							case 2106:
							case 2110: {
								value = result.getString(ii);
								break;
							}
							default: {
								value = result.getString(ii);
								break;
							}
						}
					} catch (Exception error) {
						value = null;
					}

					if (ii > 1) {
						column.append("<@t@>");
					}

					// Values for which Util.isEmptys holds are sent as "<@n@>". Cells are
					// separated by <@t@> and rows end with <@r@>.
					if (Util.isEmptys(value)) {
						column.append("<@n@>");
					} else {
						column.append(value);
					}
				}
				sb.append(column.toString());
				sb.append("<@r@>");

				// Output is flushed in chunks once the buffer reaches XMatrix.MOVE_MAXSIZE.
				// Whatever is left is written after the loop. A failed write aborts the stream
				// with ERR02025.
				if (sb.length() >= XMatrix.MOVE_MAXSIZE) {
					if (!m_Output.write(sb.toString())) {
						throw new Exception(m_Message.getMessage("ERR02025"));
					}
					sb.setLength(0);
				}

				// Only the first three rows are logged.
				if (rowcount < 4) {
					cloger.debug("[" + rowcount + "] th Data : " + column.toString());
				}
			}

			if (sb.length() > 0) {
				if (!m_Output.write(sb.toString())) {
					throw new Exception(m_Message.getMessage("ERR02025"));
				}
				sb.setLength(0);
			}
			cloger.info("ResultSet Count : " + rowcount);
			return ("");

		} catch (Exception error) {
			cloger.error("AgentqueryGeneratorDAO getWebqueryBodyZip setting  Error");
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Builds the reply for m_RTNTYPE: "1" is a JSON envelope with total and rows, "2" is the
	 * delimited format, and "5" is a bare JSON array. Any other type returns "".
	 */
	public String getReturnData(Connection conn, String sql, String rsql, String esql) throws Exception {
		int cnt = 0;
		try {
			StringBuffer sb = new StringBuffer();
			if ("1".equals(m_RTNTYPE)) {
				sb.append("{\"success\":true");
				sb.append(", ");
				sb.append("\"message\":\"\"");
				sb.append(", ");
				sb.append("\"items\":{");
				cnt =  returnJsonCounter(conn, sql);
				sb.append(" \"total\":").append(cnt).append(", \"rows\":");
				sb.append("[");

				// When rsql and esql are both given, the rsql rows come before the esql rows. The
				// rsql rows are added only when the count is above 0, and the separating comma
				// only when it is above 1.
				if( Util.isEmpty(rsql) || Util.isEmpty(esql) ) 
				{
					sb.append(getJsonBody(conn,sql));
				} 	
				else
				{
					if( cnt > 0 ) 
					{
						sb.append(getJsonBody(conn,rsql));
					}
					if( cnt > 1 ) 
					{
						sb.append(",");
					}
					sb.append(getJsonBody(conn,esql));
				}

				sb.append("]");
				sb.append("}}");
			} 
			else if ("2".equals(m_RTNTYPE)) 
			{
				// With m_RESENC "4", the rows are streamed to the response and this method gets
				// back "".
				if("4".equals(m_RESENC))
				{
					sb.append(getWebqueryBodyZip(conn,sql));
				}
				else
				{
					sb.append(getWebqueryBody(conn,sql));
				}
			} 

			else if ("5".equals(m_RTNTYPE)) {
				sb.append("[");
				sb.append(getJsonBody(conn,sql));			
				sb.append("]");
			}

			m_Contents = sb.toString();
			sb.setLength(0);
			return (m_Contents);
		} catch (Exception error) {
			cloger.error("AgentqueryGeneratorDAO returnData  Error");
			throw error;
		}
	}
	
	/**
	 * Wraps result and msg in the reply format chosen by m_RTNTYPE. Type "6" and unknown types
	 * give "".
	 */
	public String getReturnResult(String result, String msg)
			throws Exception {
		cloger.debug("AuthQueryGeneratorDAO.getReturnResult  Result : "+ result + ", Message : " + msg);
        try {
            StringBuffer sb = new StringBuffer();
            if ("1".equals(m_RTNTYPE)) {
                sb.append("{\"success\":");
                sb.append(result);
                sb.append(", \"message\":\"" + msg + "\"");
                sb.append(", ");
                sb.append("\"items\":{");
                if ("true".equals(result)) {
                	// For #A53, the comma list in m_SQLPARAM[1] gives the keys, and msg gives the
                	// values at the same positions. msg needs at least as many entries as there
                	// are keys, or indexing throws. Values "true" and "false" are emitted unquoted
                	// as JSON booleans.
                	if("#A53".equals(m_SID)) {
                		String[] parameter = m_SQLPARAM[1].split(",");
                		String[] value = msg.split(",");
                		for (int ii = 0; ii < parameter.length; ++ii) {
                            if (ii > 0) {
                                sb.append(",");
                            }
                            if("true".equals(value[ii]) || "false".equals(value[ii])) {
                            	sb.append("\"").append(parameter[ii].trim()).append("\":").append(value[ii]);
                            } else {
                            	sb.append("\"").append(parameter[ii].trim()).append("\":").append("\""+value[ii]+"\"");
                            }
                        }
                	}
                }
                sb.append("}}");
            } 
            else if ("2".equals(m_RTNTYPE)) 
            {
                // Commas in msg become field separators of the delimited format.
                sb.append(msg.replace(",", "<@t@>"));
            } 
            else if ("5".equals(m_RTNTYPE)) 
            {
                sb.append(msg);
            }
            else if ("6".equals(m_RTNTYPE)) 
            {
            }
            else if ("7".equals(m_RTNTYPE)) 
            {
            	sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
                sb.append("<AuthResult ");
                sb.append(" result=\"" + result + "\" ");
                if( "false".equals(result)) {
                	sb.append("message=\"" + msg + " \" >\n");
                } else {
                	sb.append("message=\"\" >\n");
                	if("#A53".equals(m_SID)) {
                		String[] parameter = m_SQLPARAM[1].split(",");
                		String[] value = msg.split(",");
                		for (int ii = 0; ii < parameter.length; ++ii) {
                			sb.append("<Item key=\"").append(parameter[ii]).append("\" value=\"").append(value[ii]).append("\" />\n");
                		}
                	}
                }

                //result 가 false 면 메시지만 true 이면 사용자 권한 리스트
                sb.append("</AuthResult>\n");  
            }
			m_Results = sb.toString();
			sb.setLength(0);
			return m_Results;
		} catch (Exception error) {
			cloger.error("AgentqueryGeneratorDAO returnData  Error");
			throw error;
		}
	}

	/**
	 * Returns "" for any m_RTNTYPE other than "1", "2" or "5".
	 */
	public String getReturnResultSimple(String result)
			throws Exception {
        try {
            StringBuffer sb = new StringBuffer();
            if ("1".equals(m_RTNTYPE)) {
                sb.append("{\"result\": "+result+"}");
            } 
            else if ("2".equals(m_RTNTYPE)) 
            {
            	sb.append(result);
            } 
            else if ("5".equals(m_RTNTYPE)) {
            	sb.append(result);
            }
			m_Results = sb.toString();
			sb.setLength(0);
			return m_Results;
		} catch (Exception error) {
			cloger.error("AgentqueryGeneratorDAO returnData  Error");
			throw error;
		}
	}

	/**
	 * The LEFT JOIN with COUNT(B.USER_CODE) gives groups with no linked users a USECNT of 0
	 * instead of dropping them. Every non-aggregated column must stay in the GROUP BY.
	 */
	protected String getSQLProductAuthList() throws Exception {
        try {
            this.m_SQL  = "SELECT A.GROUP_CODE AS \"CODE\", A.GROUP_NAME AS CNAME, A.GROUP_DESC"
                        + ", A.CREATE_DATE    , A.MODIFY_DATE   , A.GROUP_FLAG, COUNT(B.USER_CODE) AS USECNT "
                        + "  FROM MTX_GROUP A ";
            // The NOLOCK hint has to follow each table name, so it is added separately after both
            // tables.
            if (XMatrix.DBMS_NOLOCK) {
                this.m_SQL = this.m_SQL  + " WITH (NOLOCK) ";
            }
            this.m_SQL = this.m_SQL 
                + " LEFT OUTER JOIN MTX_GROUP_LINK B ";
            if (XMatrix.DBMS_NOLOCK) {
                this.m_SQL = this.m_SQL  + " WITH (NOLOCK) ";
            }
            this.m_SQL = this.m_SQL  
                + " ON (A.GROUP_CODE = B.GROUP_CODE) "
                + " GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_DESC, A.CREATE_DATE,A.MODIFY_DATE,A.GROUP_FLAG  "
                ;
            cloger.core("ProductAuthList sql  : " + this.m_SQL);
            return m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

	/**
	 * Wraps sql and adds one case-insensitive LIKE filter per m_SQLPARAM entry of the form
	 * "column:text". For example, "CNAME:adm" becomes UPPER( TMP."CNAME") LIKE '%ADM%'. An entry
	 * with no ':' throws. Text after a second ':' is dropped.
	 */
	protected String getSQLProductAuthListFilter(String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLProductAuthListFilter start ");
    	String keyWord = "\"";
    	try {
    		this.m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";
    		String[] intsearchs = null;
    		// Products 14 and 15 get unquoted column identifiers. All others get double-quoted
    		// ones.
    		boolean pgsql = (v_ProductNo == 14 || v_ProductNo == 15) ? true : false;
    		if(pgsql) {keyWord = "";}
    		for(int ii = 0 ; ii < m_SQLPARAM.length; ii++ ) 
    		{
    			intsearchs = m_SQLPARAM[ii].split("\\:");
    			// quotes are doubled so the search text stays inside the literal
    			String search = intsearchs[1].toUpperCase().replace("'", "''");
    			String columnName = checkColumnName(intsearchs[0]);
    			this.m_SQL = this.m_SQL 
    				+ "  AND  UPPER( TMP."+keyWord+columnName+keyWord+") LIKE '%"+search+"%'  ";
    		}
    		// Rows are sorted by GROUP_FLAG descending, then by the aliased CODE column.
    		this.m_SQL = this.m_SQL + " ORDER BY TMP.GROUP_FLAG DESC , TMP."+ keyWord + "CODE"+ keyWord + "  ";  
    		cloger.core("ProductAuthListFilter sql  : " + this.m_SQL);
    		return m_SQL;
    	} catch (Exception error) {
    		throw error;
    	}
    }
	
	/**
	 * Accepts only letters, digits and '_'. Character.isLetterOrDigit also admits non-ASCII
	 * letters. Empty or null names throw IllegalArgumentException.
	 */
	private static String checkColumnName(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Invalid column name");
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				throw new IllegalArgumentException("Invalid column name");
			}
		}
		return name;
	}

	protected String getSQLUserProductAuthList() throws Exception {
		try {
			// quotes are doubled so the user code stays inside the literal
			String userCode = m_UID == null ? null : m_UID.replace("'", "''");
			this.m_SQL  = "SELECT A.GROUP_CODE, B.GROUP_NAME, B.GROUP_FLAG"
						+"   FROM MTX_GROUP_LINK A ";
			if (XMatrix.DBMS_NOLOCK) {
				this.m_SQL = this.m_SQL  + " WITH (NOLOCK) ";
			}
			this.m_SQL = this.m_SQL  
						+"       INNER JOIN  MTX_GROUP B ";
			if (XMatrix.DBMS_NOLOCK) {
				this.m_SQL = this.m_SQL  + " WITH (NOLOCK) ";
			}
			// Only groups flagged 'P' are returned.
			this.m_SQL = this.m_SQL  
						+" ON (A.GROUP_CODE = B.GROUP_CODE AND B.GROUP_FLAG = 'P' ) "
						+ "  WHERE A.USER_CODE = '"+userCode+"' ";

			// The default ORDER BY is added only when neither a sort key nor search params are
			// set.
			if (Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS)) {
				this.m_SQL = this.m_SQL + " ORDER BY B.GROUP_CODE";
			}
			cloger.core("getSQLUserProductAuthList sql  : " + this.m_SQL);
			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
}
