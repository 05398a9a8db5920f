package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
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
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AuthQueryGeneratorDAO {

	protected HttpServletRequest	m_REQ			= null;
	protected HttpServletResponse	m_RES			= null;
	protected OutputStream			m_OUT			= null;
	protected Writer				m_Writer		= null;
	protected String				ErrorMessage	= null;

	protected int					m_RepVer		= 8;
	protected Generator				m_Generator		= new Generator();
	protected Crypt					m_Crypt			= new Crypt();
	protected Message				m_Message		= new Message();
	protected DatabaseInfo			m_DbmsInfo		= new DatabaseInfo();

	protected SimpleDateFormat		sdformat		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// Request
	protected String				m_UID			= null;
	protected String				m_SQL			= null;
	protected String				m_SQLPARAMS		= null;
	protected String[]				m_SQLPARAM		= null;
	protected String				m_RTNTYPE		= null;
	protected String				m_SID			= null;
	protected String				m_DML			= "0";
	protected String				m_Module		= null;

	protected String				m_Subject		= null;
	protected String				m_SJCode		= null;
	protected String				m_Object		= null;
	protected String				m_OJCode		= null;

	protected String				m_Contents		= null;
	protected String				m_Results		= null;
	protected String				m_ReturnResults	= null;

	protected String				v_Subject		= null;
	protected String				v_SJCode		= null;
	protected String				v_Object		= null;
	protected String				v_OJCode		= null;
	protected String				v_AuthNo		= null;
	protected String				v_AuthFlag		= null;

	protected String				m_SortKey		= null;
	protected HttpSession			m_HttpSession	= null;
	protected String				m_RESENC		= null;
	protected String				m_DEFAULT		= null;

	protected int			v_ProductNo		= 1;
	protected boolean		m_IsPostgresBased	= false;

	protected static CLoger			cloger			= new CLoger();


	public AuthQueryGeneratorDAO() {
		try {
			if(!m_DbmsInfo.getDatabaseInfo("MTXRPTY")) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}
			v_ProductNo = m_DbmsInfo.getProductNo();
		} catch(Exception error) {
			cloger.error("AuthQueryGeneratorDAO Construct error : "+ error.getMessage());
		}
	}

	public AuthQueryGeneratorDAO(HttpServletRequest req, HttpServletResponse res) {
		m_REQ = req;
		m_RES = res;
		Initialize();
	}

	private void Initialize() {
		try {
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			m_UID				= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");
			m_SQLPARAMS			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlparam")), "");
			m_RTNTYPE			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")), "1");
			m_SID				= Util.getParameterFilter(m_REQ.getParameter("SID"), "");
			m_DML				= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")), "0");
			m_Module			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")), "");
			m_Subject			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("subject")), "");
			m_SJCode			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sjcode")), "");
			m_Object			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")), "1");
			m_OJCode			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ojcode")), "");
			m_SortKey			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sortkey")), "");
			m_RESENC			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("resencrypt")), "0");
			m_DEFAULT			= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("default")), "");
			m_RepVer			= XMatrix.DBMS_VERSION;

			if(!Util.isEmpty(m_UID)) {
				m_UID			= m_Crypt.getDecrypt(m_UID);
			}
			if(Util.isEmpty(m_UID)) {
				m_HttpSession	= m_REQ.getSession(false);
				m_UID			= m_Crypt.getDecrypt((String)m_HttpSession.getAttribute("userID"));
			}

			if(!Util.isEmpty(m_SQLPARAMS)) {
				m_SQLPARAM = m_SQLPARAMS.split(";");
				String tmp1 = "";
				String tmp2 = "";
				int idx = 0;
				for (int ii=0; ii < m_SQLPARAM.length; ii++) {
					idx = m_SQLPARAM[ii].indexOf(":");
					if(idx == -1) {
						tmp1		= m_SQLPARAM[ii];
						tmp2		= "";
					} else {
						tmp1		= m_SQLPARAM[ii].substring(0, idx);
						tmp2		= m_SQLPARAM[ii].substring(idx+1);
					}
					if("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1)) {
						v_Object	= tmp1;
						v_OJCode	= tmp2;
						if("OA".equals(v_Object)) {
							v_Object = "";
						}
					} else if("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1) || "OU".equals(tmp1)) {
						v_Subject	= tmp1;
						v_SJCode	= tmp2;
						if("SA".equals(v_Subject)) {
							v_Subject = "";
						}
					} else if("A0".equals(tmp1)) {
						v_AuthNo = tmp2;
					} else if("A1".equals(tmp1)) {
						v_AuthFlag = tmp2;
					}
				}
			}

			if(!Util.isEmpty(m_SID) && m_SID.indexOf("$A") == 0) {
				m_SID = m_SID.replace("$A", "#A");
			}

			// response 객체에서 OutputStream 을 선언한다.
			m_OUT = m_RES.getOutputStream();

			if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
				m_Writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(m_OUT, "UTF-8"));
			} else {
				m_Writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(m_OUT));
			}

			if(!m_DbmsInfo.getDatabaseInfo("MTXRPTY")) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}

			v_ProductNo = m_DbmsInfo.getProductNo();
			m_IsPostgresBased = QueryUtil.isPostgreBasedDB(v_ProductNo);

			if(XMatrix.DEBUG > 2) {
				cloger.debug("UID : "			+ m_UID);
				cloger.debug("SID : "			+ m_SID);
				cloger.debug("SQL PARAM : "		+ m_SQLPARAMS);
				cloger.debug("Return Type : "	+ m_RTNTYPE);
				cloger.debug("DML flag : "		+ m_DML);
				cloger.debug("m_Subject : "		+ m_Subject);
				cloger.debug("m_SJCode : "		+ m_SJCode);
				cloger.debug("m_Object : "		+ m_Object);
				cloger.debug("m_OJCode : "		+ m_OJCode);
				cloger.debug("v_Subject : "		+ v_Subject);
				cloger.debug("v_SJCode : "		+ v_SJCode);
				cloger.debug("v_Object : "		+ v_Object);
				cloger.debug("v_OJCode : "		+ v_OJCode);
				cloger.debug("v_AuthNo : "		+ v_AuthNo);
				cloger.debug("v_AuthFlag : "	+ v_AuthFlag);
				cloger.debug("m_SortKey : "		+ m_SortKey);
			}
		} catch (java.io.UnsupportedEncodingException error) {
			cloger.error(error.getMessage());
		} catch (java.io.IOException error) {
			cloger.error(error.getMessage());
		} catch(Exception error) {
			cloger.error(error.getMessage());
		}
	}

	protected int returnJsonCounter (Connection conn, String sql) throws Exception{
		Statement stmt  = null;
		ResultSet result = null;
		String tsql = null;
		int cnt = 0;

		try {
			// strip the ORDER BY clause before wrapping the query in a count
			tsql = Util.replacePatternToOther(sql, "[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9\uac00-\ud7a3_,\"\\. ]{1,100}[^)]", "", false);

			tsql = new StringBuilder("SELECT COUNT(*) AS TCNT FROM ( ").append(tsql).append(" ) TMP_TOT ").toString();

			cloger.core("CountSQL : "+ tsql);
			stmt = conn.createStatement();
			result = stmt.executeQuery(tsql);
			if(result.next())
				cnt = result.getInt(1);

			result.close();
			stmt.close();

			return cnt;

		} catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnJsonCounter setting  Error");
			throw error;
		} finally {
			try{if(result != null)result.close();}catch(Exception err){}
			try{if(stmt != null)stmt.close();}catch(Exception err){}
		}
	}

	protected String getJsonBody( Connection conn, String sql) throws Exception{
		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		String  rtn	= null;

		boolean upper = false;
		boolean lower = false;

		try {
			stmt = conn.createStatement();
			result = stmt.executeQuery(sql);

			int     rownum	= 1;
			String	s		= null;
			StringBuffer sb = new StringBuffer();
			String columnseparator = ",";
			String rowseparator = "\n";

			resultMeta = result.getMetaData();
			int numberOfColumns = resultMeta.getColumnCount();

			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1) {
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1) {
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}
			String colHeader = "";

			while (result.next()){

				// rows of group flag P are skipped unless the license allows them
				if( m_SID.equals("#A12") && "P".equals(result.getString("GROUP_FLAG"))) {
					if(!chkLicense(result)) {
						continue;
					}
				}

				if(rownum == 1) {
					sb.append("{");
				} else {
					sb.append(columnseparator).append(rowseparator).append("{");
				}
				for(int col = 1; col <= resultMeta.getColumnCount(); col++){
					if(upper)
						colHeader = resultMeta.getColumnLabel(col).toUpperCase();
					else if(lower)
						colHeader = resultMeta.getColumnLabel(col).toLowerCase();
					else
						colHeader = resultMeta.getColumnLabel(col);

					switch (resultMeta.getColumnType(col)) {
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
						default:
							s = result.getString(col);
							if(Util.isEmptys(s)){
								s = "";
							} else {
								s = Util.escapeJson(s);
							}
							sb.append("\"").append(colHeader).append("\":").append("\"").append(s).append("\"");
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							if(result.getObject(col) == null) {
								sb.append("\"").append(colHeader).append("\": null");
							} else {
								sb.append("\"").append(colHeader).append("\":").append(result.getInt(col));
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(col) == null) {
								sb.append("\"").append(colHeader).append("\": null");
							} else {
								sb.append("\"").append(colHeader).append("\":").append(result.getString(col));
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							if(result.getObject(col) == null) {
								sb.append("\"").append(colHeader).append("\": null");
							} else if(resultMeta.getScale(col) > 0) {
								sb.append("\"").append(colHeader).append("\":").append(result.getDouble(col));
							} else {
								sb.append("\"").append(colHeader).append("\":").append(result.getString(col));
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							if (result.getObject(col) != null){
								sb.append("\"").append(colHeader).append("\":").append("\"").append(sdformat.format(result.getTimestamp(col))).append("\"");
							} else {
								sb.append("\"").append(colHeader).append("\":").append("\"\"");
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						// vendor-specific floating point types
						case 100:
						case 101:
							if(result.getObject(col) == null){
								sb.append("\"").append(colHeader).append("\": null");
							} else {
								sb.append("\"").append(colHeader).append("\":").append(result.getString(col));
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;
					}
				}
				sb.append("}");
				rownum ++;
			}

			if(result != null) result.close();
			if(stmt != null) stmt.close();

			rtn = sb.toString();
			sb.setLength(0);

			return rtn;

		} catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO returnJsonBody setting  Error");
			throw error;
		}finally{
			try{if(result != null)result.close();}catch(Exception err){}
			try{if(stmt != null)stmt.close();}catch(Exception err){}
		}
	}

	protected String getWebqueryBody( Connection conn, String sql) throws Exception{
		cloger.debug("AgentqueryGeneratorDAO.getWebqueryBody start");

		Statement stmt  = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;
		String  rtn	= null;

		boolean upper = false;
		boolean lower = false;

		try {
			stmt = conn.createStatement();
			result = stmt.executeQuery(sql);

			int     rownum	= 1;
			String	s		= null;
			StringBuffer sb = new StringBuffer();

			resultMeta = result.getMetaData();

			sb.setLength(0);

			// check Upper Case
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1) {
				cloger.debug("Column header UpperCase Apply");
				upper = true;
			}
			if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1) {
				cloger.debug("Column header LowerCase Apply");
				lower = true;
			}

			//메타정보, <@s@> row header종료
			for(int i=1; resultMeta.getColumnCount() >= i; i++){
				if(i > 1) sb.append("<@t@>");

				if(upper)
					sb.append(resultMeta.getColumnLabel(i).toUpperCase());
				else if(lower)
					sb.append(resultMeta.getColumnLabel(i).toLowerCase());
				else
					sb.append(resultMeta.getColumnLabel(i));
			}
			sb.append("<@s@>");

			while (result.next()){

				if(rownum > 1) sb.append("<@r@>");

				for(int column = 1; column <= resultMeta.getColumnCount(); column++){

					if(column > 1) sb.append("<@t@>");
					switch (resultMeta.getColumnType(column)) {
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
						default:
							s = result.getString(column);
							if(s == null) s = "";
							sb.append(s);
							break;
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							if(result.getObject(column) == null)
								sb.append(result.getString(column));
							else
								sb.append(result.getInt(column));
							break;
						case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(column) == null)
								sb.append(result.getString(column));
							else
								sb.append(result.getString(column));
							break;
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							if(result.getObject(column) == null)
								sb.append(result.getString(column));
							else if(resultMeta.getScale(column) > 0)
								sb.append(result.getDouble(column));
							else
								sb.append(result.getString(column));
							break;
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							if (result.getObject(column) != null){
								sb.append(sdformat.format(result.getTimestamp(column)));
							} else {
								sb.append("");
							}
							break;
						// vendor-specific floating point types
						case 100:
						case 101:
							if(result.getObject(column) == null)
								sb.append(result.getString(column));
							else
								sb.append(result.getDouble(column));
							break;
					}
				}
				rownum ++;
			}
			if(result != null) result.close();
			if(stmt != null) stmt.close();

			rtn = sb.toString();
			sb.setLength(0);

			return rtn;

		} catch(Exception error){
			cloger.error("AgentqueryGeneratorDAO getWebqueryBody setting  Error");
			throw error;
		}finally{
			try{if(result != null)result.close();}catch(Exception err){}
			try{if(stmt != null)stmt.close();}catch(Exception err){}
		}
	}
}
