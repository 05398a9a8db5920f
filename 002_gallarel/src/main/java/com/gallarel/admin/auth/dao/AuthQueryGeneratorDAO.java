/*
 * Builds and runs SQL over the authority, group, user, organisation, folder, report, category,
 * connection and button tables, and formats the replies. The request constructor must run first:
 * it reads and decodes the request parameters, splits sqlparam into m_SQLPARAM and the v_ search
 * fields, opens the response stream and loads the database description. Most builders assemble a
 * statement in the shared m_SQL field and return it. The filter builders wrap an earlier query as
 * a derived table and narrow it. getReturnData and the getReturnResult methods then render rows or
 * status as JSON, delimited text or XML, chosen by m_RTNTYPE.
 */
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
import com.gallarel.common.Output;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.sql.Timestamp;
import java.util.regex.Pattern;

public class AuthQueryGeneratorDAO {

	/**
	 * m_REQ and m_RES are set only by the two-argument constructor. The no-argument constructor
	 * leaves them null, so any method that reads request parameters or writes to the response
	 * needs an instance built from a request and response.
	 */
	protected HttpServletRequest	m_REQ			= null;
	protected HttpServletResponse	m_RES			= null;
	protected OutputStream			m_OUT			= null;
	protected Writer				m_Writer		= null;
	/**
	 * Holds the message of the most recent failure recorded by the JDBC helpers and by
	 * checkUserReportButtonAuth. Nothing resets it, so a value can remain from an earlier call on
	 * the same instance.
	 */
	protected String				ErrorMessage	= null;

	/**
	 * Starts at 8 and is replaced by XMatrix.DBMS_VERSION when Initialize runs. The no-argument
	 * constructor keeps the 8.
	 */
	protected int					m_RepVer		= 8;
	protected Generator				m_Generator		= new Generator();
	protected Crypt					m_Crypt			= new Crypt();
	protected Message				m_Message		= new Message();
	/**
	 * Loaded by both constructors. Its description text switches column-header case, its charset
	 * settings turn on the re-decoding in getWebqueryBodyZip, and its product number picks quoting
	 * and column lengths in the builders.
	 */
	protected DatabaseInfo			m_DbmsInfo		= new DatabaseInfo();

	/**
	 * Every DATE, TIME, TIMESTAMP and type-9 column is written through this pattern after
	 * getTimestamp, so values carry seconds precision and any fractional seconds are dropped.
	 */
	protected SimpleDateFormat		sdformat		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// Request
	protected String				m_UID			= null;
	/**
	 * Shared result of the SQL builders. Each one overwrites it and returns it. A builder whose
	 * guard fails, such as an empty m_Object, returns whatever an earlier call left here, or null
	 * on a fresh instance.
	 */
	protected String				m_SQL			= null;
	/**
	 * Raw sqlparam value. Some builders use it whole, for example as one group code or as a comma
	 * list turned into a NOT IN list, while others work from the pieces in m_SQLPARAM. Several
	 * builders also add their default ORDER BY only when it is empty.
	 */
	protected String				m_SQLPARAMS		= null;
	/**
	 * Pieces of m_SQLPARAMS split on ';'. It stays null when sqlparam is empty, so every method
	 * that indexes it, such as getSQLUserProductList, getSQLProductInfoDetail or chkButtonAuth
	 * with an empty button code, needs a non-empty sqlparam.
	 */
	protected String[]				m_SQLPARAM		= null;
	/**
	 * Reply format read by getReturnData, getReturnResult and getReturnResultSimple. It is read
	 * with the default "1", the JSON envelope with success, message and items.
	 */
	protected String				m_RTNTYPE		= null;
	/**
	 * Service id. Unlike the other parameters it does not pass through RequestWrapper.filter.
	 * getJsonBody compares it with "#A12" and getReturnResult with "#A53", after Initialize has
	 * turned a leading "$A" into "#A".
	 */
	protected String				m_SID			= null;
	protected String				m_DML			= "0";
	protected String				m_Module		= null;

	/**
	 * Raw subject, subject code, object and object code parameters. m_Object is read with the
	 * default "1", and the tree filter for folders and reports treats "1" like an empty object
	 * when choosing which lookups to run.
	 */
	protected String				m_Subject		= null;
	protected String				m_SJCode		= null;
	protected String				m_Object		= null;
	protected String				m_OJCode		= null;

	/**
	 * m_Contents keeps the last reply built by getReturnData. m_Results keeps the last reply built
	 * by getReturnResult or getReturnResultSimple.
	 */
	protected String				m_Contents		= null;
	protected String				m_Results		= null;
	protected String				m_ReturnResults	= null;

	/**
	 * Search values parsed from the sqlparam prefixes in Initialize. They stay null when no entry
	 * carries a matching prefix. An "SA" or "OA" entry sets the type to "" but still stores its
	 * code.
	 */
	protected String				v_Subject		= null;
	protected String				v_SJCode		= null;
	protected String				v_Object		= null;
	protected String				v_OJCode		= null;
	protected String				v_AuthNo		= null;
	protected String				v_AuthFlag		= null;

	/**
	 * Comma list of ORDER BY items used by getSortQuery. When it is non-empty, several builders
	 * leave out their own default ORDER BY so that the two orderings do not conflict.
	 */
	protected String				m_SortKey		= null;
	/**
	 * Set only when no usable UID came with the request. The session is then the source of the
	 * user id.
	 */
	protected HttpSession			m_HttpSession	= null;
	/**
	 * Read with the default "0". With rtntype "2", the value "4" switches getReturnData to the
	 * streamed form written by getWebqueryBodyZip.
	 */
	protected String				m_RESENC		= null;
	protected String				m_DEFAULT		= null;

	/**
	 * Product number from m_DbmsInfo. It starts at 1 and keeps that value if loading fails.
	 * Products 14 and 15 make the filter builders reference CODE and NAME without quotes, and
	 * other numbers change column lengths in the streamed schema.
	 */
	protected int			v_ProductNo		= 1;
	/**
	 * Set only in Initialize from QueryUtil.isPostgreBasedDB. When true, constant columns are cast
	 * to TEXT and quoted aliases are referenced with quotes. The no-argument constructor leaves it
	 * false.
	 */
	protected boolean		m_IsPostgresBased	= false;

	/**
	 * One logger shared by every instance. Core-level entries carry the full generated SQL text.
	 */
	protected static CLoger			cloger			= new CLoger();


	/**
	 * Loads only the database description and product number. Request fields, m_SQLPARAM and
	 * m_IsPostgresBased keep their initial values. A failure is logged, not thrown, so
	 * construction succeeds either way.
	 */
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

	/**
	 * Keeps the request and response and parses everything in Initialize, so that every builder
	 * and writer afterwards sees filled request fields.
	 */
	public AuthQueryGeneratorDAO(HttpServletRequest req, HttpServletResponse res) {
		m_REQ = req;
		m_RES = res;
		Initialize();
	}

	/**
	 * Parses the request into fields in a fixed order: charset, parameters, UID, sqlparam, SID,
	 * then the output stream and the database description. Every exception is caught at the end
	 * and only logged, so the object keeps whichever fields were filled before the failure.
	 */
	private void Initialize() {
		try {
			// The request charset must be set before the first getParameter call, because the
			// servlet container decodes parameters once, on first access. Moving this line down
			// would decode them with the default charset.
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			// Each parameter except SID passes through RequestWrapper.filter and then
			// Util.getParameterFilter, which supplies the second argument as default, for example
			// "1" for rtntype and object and "0" for dml and resencrypt.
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

			// A UID sent with the request is decrypted first. The session is consulted only when
			// no usable value results, either because none was sent or because decryption gave
			// nothing.
			if(!Util.isEmpty(m_UID)) {
				m_UID			= m_Crypt.getDecrypt(m_UID);
			}
			if(Util.isEmpty(m_UID)) {
				// getSession(false) does not create a session. The stored userID attribute is
				// encrypted and goes through the same decryption as the parameter.
				m_HttpSession	= m_REQ.getSession(false);
				m_UID			= m_Crypt.getDecrypt((String)m_HttpSession.getAttribute("userID"));
			}

			// Each ';' entry is key:value. For example "U0:user1;F0:fold1;A1:true" sets v_Subject
			// U0 and v_SJCode user1, v_Object F0 and v_OJCode fold1, and v_AuthFlag "true".
			// Entries with other keys are left for the builders that read m_SQLPARAM directly.
			if(!Util.isEmpty(m_SQLPARAMS)) {
				m_SQLPARAM = m_SQLPARAMS.split(";");
				String tmp1 = "";
				String tmp2 = "";
				int idx = 0;
				for (int ii=0; ii < m_SQLPARAM.length; ii++) {
					// Only the first ':' splits key from value, so the value may itself contain
					// ':'. An entry without ':' becomes a key with an empty value.
					idx = m_SQLPARAM[ii].indexOf(":");
					if(idx == -1) {
						tmp1		= m_SQLPARAM[ii];
						tmp2		= "";
					} else {
						tmp1		= m_SQLPARAM[ii].substring(0, idx);
						tmp2		= m_SQLPARAM[ii].substring(idx+1);
					}
					// Object-type keys. A later entry of the same class replaces an earlier one,
					// because each match simply overwrites the two fields.
					if("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1)) {
						v_Object	= tmp1;
						v_OJCode	= tmp2;
						if("OA".equals(v_Object)) {
							v_Object = "";
						}
					} else if("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1) || "OU".equals(tmp1)) {
						// Subject-type keys, handled like the object keys. "SA" is stored as an
						// empty subject, which the resource list and tree builders treat as the
						// combined org-and-user case.
						v_Subject	= tmp1;
						v_SJCode	= tmp2;
						if("SA".equals(v_Subject)) {
							v_Subject = "";
						}
					} else if("A0".equals(tmp1)) {
						// A0 fills v_AuthNo and A1 fills v_AuthFlag. The builders compare
						// v_AuthFlag with "true" and "false" only; any other text adds no
						// authority filter.
						v_AuthNo = tmp2;
					} else if("A1".equals(tmp1)) {
						v_AuthFlag = tmp2;
					}
				}
			}

			// "$A12" becomes "#A12". String.replace changes every occurrence of "$A", not only the
			// leading one.
			if(!Util.isEmpty(m_SID) && m_SID.indexOf("$A") == 0) {
				m_SID = m_SID.replace("$A", "#A");
			}

			// response 객체에서 OutputStream 을 선언한다.
			m_OUT = m_RES.getOutputStream();

			// Only the exact value "utf-8" selects UTF-8. Any other configured charset uses the
			// platform default encoding of OutputStreamWriter.
			if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
				m_Writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(m_OUT, "UTF-8"));
			} else {
				m_Writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(m_OUT));
			}

			// A failed lookup jumps to the catch below. v_ProductNo then stays 1 and
			// m_IsPostgresBased stays false for every later builder.
			if(!m_DbmsInfo.getDatabaseInfo("MTXRPTY")) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}

			v_ProductNo = m_DbmsInfo.getProductNo();
			m_IsPostgresBased = QueryUtil.isPostgreBasedDB(v_ProductNo);

			// Logged only above debug level 2. The decrypted user id appears in this output.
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

	/**
	 * Counts the rows sql would return by wrapping it in SELECT COUNT(*). The Statement and
	 * ResultSet are closed on the normal path and again in finally, where errors are ignored.
	 */
	protected int returnJsonCounter (Connection conn, String sql) throws Exception{
		Statement stmt  = null;
		ResultSet result = null;
		String tsql = null;
		int cnt = 0;

		try {
			// strip the ORDER BY clause before wrapping the query in a count
			tsql = Util.replacePatternToOther(sql, "[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9\uac00-\ud7a3_,\"\\. ]{1,100}[^)]", "", false);

			// The ORDER BY clause has already been cut out above: SELECT * FROM T ORDER BY NAME
			// ASC becomes SELECT * FROM T. A derived table with ORDER BY is rejected by some
			// databases, and the TMP_TOT alias is required for a derived table.
			tsql = new StringBuilder("SELECT COUNT(*) AS TCNT FROM ( ").append(tsql).append(" ) TMP_TOT ").toString();

			cloger.core("CountSQL : "+ tsql);
			stmt = conn.createStatement();
			result = stmt.executeQuery(tsql);
			// An empty result leaves cnt at 0. Only the first row is read.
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

	/**
	 * Renders every row of sql as one JSON object and joins them with a comma and a newline. The
	 * caller adds the enclosing brackets. Keys come from column labels, and the value format is
	 * chosen per column type.
	 */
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

			// When the description holds both markers, both flags are set and uppercase wins
			// through the if/else order in the column loop.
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

				// rownum stays 1 until the first object is emitted, so a comma and newline are
				// added only between emitted objects, even when rows were skipped.
				if(rownum == 1) {
					sb.append("{");
				} else {
					sb.append(columnseparator).append(rowseparator).append("{");
				}
				// getColumnLabel returns the alias, so aliases such as CODE and NAME become the
				// JSON keys.
				for(int col = 1; col <= resultMeta.getColumnCount(); col++){
					if(upper)
						colHeader = resultMeta.getColumnLabel(col).toUpperCase();
					else if(lower)
						colHeader = resultMeta.getColumnLabel(col).toLowerCase();
					else
						colHeader = resultMeta.getColumnLabel(col);

					// String types and every type not listed in another case share this default
					// group: the value is escaped with Util.escapeJson and quoted, and values
					// Util.isEmptys reports as empty become "".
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

						// Integer types are written unquoted through getInt. getObject is checked
						// first because getInt returns 0 for SQL NULL, and JSON null must be
						// written instead.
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

						// NUMERIC and DECIMAL are written unquoted in the driver's string form, so
						// the digits and scale the database returns are kept without a double
						// conversion.
						case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(col) == null) {
								sb.append("\"").append(colHeader).append("\": null");
							} else {
								sb.append("\"").append(colHeader).append("\":").append(result.getString(col));
							}
							if(col != numberOfColumns) { sb.append(columnseparator); }
							break;

						// Floating types go through getDouble only when the column reports a
						// positive scale. Otherwise the driver's string form is written as it is.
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

						// Date and time values become quoted strings in the sdformat pattern. SQL
						// NULL is written as an empty string, not as JSON null.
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
				// The separator goes before every label but the first, so the header has no
				// leading or trailing <@t@>.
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
							// Text and unlisted types turn SQL NULL into an empty cell, so the
							// number of <@t@> separators per row stays the same.
							s = result.getString(column);
							if(s == null) s = "";
							sb.append(s);
							break;
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							// For integer types getObject tells SQL NULL apart from 0, which
							// getInt alone cannot do.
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
								// Dates use the shared sdformat pattern. A NULL date becomes an
								// empty cell.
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

			// Output is pointed at the response stream, so the schema and row chunks below go to
			// the client as they are written instead of being returned.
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
				// width and type are reset for every column, so one column's width is not carried
				// into the next. scale is not reset, but it is only read in branches that assign
				// it first.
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
						// Product number 8 gets a fixed text length of 4096. Every other product
						// sends the driver's display size for these types.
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
						// Binary types are always described with type 200. Only the length varies:
						// 1024 for products 7 and 92, and the display size for all others.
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
			// The whole schema, ending with end-of-schema, is written before the first row is
			// read. A failed write stops here with ERR02025, and no rows are sent.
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
			// One buffer of 50 KB initial capacity is reused for every row and cleared with
			// setLength(0). A row reaches sb only when it is complete, so chunk flushes never
			// split a row.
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
						// An exception while reading or converting one cell makes it null, which
						// the check below writes as <@n@>. The row continues with the next column.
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
				// The count query runs before any rows are read. total therefore reflects sql
				// itself, even when the rows come from rsql and esql instead.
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

			// The reply is also kept in m_Contents. In the streamed case the rows have already
			// been sent, so the kept value is "".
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
                // result is inserted unquoted, so "true" or "false" become JSON booleans. msg is
                // placed between the quotes as given.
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
            	// Type 7 writes an XML document with one AuthResult element. Its result and
            	// message are attributes, and for #A53 it holds Item children.
            	sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
                sb.append("<AuthResult ");
                sb.append(" result=\"" + result + "\" ");
                if( "false".equals(result)) {
                	// On failure the message attribute carries msg followed by one space. On
                	// success it is empty.
                	sb.append("message=\"" + msg + " \" >\n");
                } else {
                	sb.append("message=\"\" >\n");
                	// The #A53 pairs become Item elements with key and value attributes. Unlike
                	// the JSON form, the keys are not trimmed here.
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
                // Type 1 wraps result as {"result": ...} without quotes, so result must already be
                // a JSON value, such as true or 5.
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
            // CODE is the first column because chkLicense reads column 1 as the module. GROUP_FLAG
            // and USECNT are read by name in getJsonBody and chkLicense under service #A12.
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
    		// WHERE 1=1 lets every search condition below start with AND.
    		this.m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";
    		String[] intsearchs = null;
    		// Products 14 and 15 get unquoted column identifiers. All others get double-quoted
    		// ones.
    		boolean pgsql = (v_ProductNo == 14 || v_ProductNo == 15) ? true : false;
    		if(pgsql) {keyWord = "";}
    		// m_SQLPARAM is null when sqlparam was empty, so this method needs at least one search
    		// entry to reach the loop.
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
			// Returns the groups flagged P that are linked to the current user, one row per link.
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
  
  /**
   * 작업내용 : 사용자그룹 생성/수정시 사용자그룹 권한설정을 위한 메소드이다.
   * 구분 : 메소드
   */
  protected String getUserGroupAuthListSQL () throws Exception
  {
    try
    {
      // m_SQLPARAMS 에 쉼표로 나열된 그룹은 목록에서 제외함
      m_SQL = "SELECT A.GROUP_CODE, A.GROUP_NAME, COUNT(B.USER_CODE) AS USECNT, A.GROUP_FLAG" +
              "     FROM MTX_GROUP A ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += "   LEFT OUTER JOIN  MTX_GROUP_LINK B ";
      
      if (XMatrix.DBMS_NOLOCK) {
          m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += " ON (A.GROUP_CODE = B.GROUP_CODE) ";
      
      // The whole of m_SQLPARAMS is used here, not m_SQLPARAM. Its commas become quoted
      // separators, so "G1,G2" yields NOT IN ( 'G1','G2'). Spaces around the commas stay part of
      // the codes.
      if(!Util.isEmpty(m_SQLPARAMS)) {
        m_SQL += "  WHERE A.GROUP_CODE NOT IN ( '" + m_SQLPARAMS.replace(",", "','") + "') ";
      }
      
      // USECNT counts the linked users per group. The LEFT JOIN keeps groups with no users, where
      // COUNT ignores the NULL USER_CODE and gives 0.
      m_SQL += "  GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_FLAG ";
      
      // Only m_SortKey suppresses the default order here; search parameters do not.
      if(Util.isEmpty(m_SortKey))
      {
        m_SQL +=  " ORDER BY A.GROUP_CODE";
      }
      
      cloger.core("getSQLUserProductAuthList sql  : " + m_SQL);
      
      return m_SQL;
    }
    catch (Exception error)
    {
      throw error;
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 생성/수정시 사용자그룹 권한설정 및 사용자목록에서 사용자 그룹 권한설정을 위한 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLUserProductList (boolean bProductInfo) throws Exception
  {
    try
    {
      // The inner query lists every user. The LEFT JOIN is limited to links with group
      // m_SQLPARAM[0], so GROUP_CODE is that code for members and NULL for every other user.
      m_SQL = "SELECT TMP.USER_CODE, TMP.USER_NAME " +
              " FROM (" +
      		  "   SELECT A.USER_CODE, A.USER_NAME, B.GROUP_CODE" +
      		  "     FROM MTX_USER A ";
        
        if (XMatrix.DBMS_NOLOCK) {
          m_SQL += " WITH (NOLOCK) ";
        }
        
        m_SQL +=  " LEFT OUTER JOIN MTX_GROUP_LINK B ";
        
        if (XMatrix.DBMS_NOLOCK) {
            m_SQL += " WITH (NOLOCK) ";
        }
        
        m_SQL += " ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '" + m_SQLPARAM[0] + "')  ";
        
        // With one parameter every user is kept. A second parameter is placed inside NOT IN as
        // written, so it must already be SQL list text such as 'U1','U2'.
        if (m_SQLPARAM.length==1)
        {  
          m_SQL +=  " ) TMP " +                               
                    " WHERE 1 = 1";                           
        }                                                     
        else                                                  
        {                                                    
          m_SQL +=  "  WHERE A.USER_CODE NOT IN (" + m_SQLPARAM[1] + ")" +
                    "  ) TMP " +                               
                    " WHERE 1 = 1";                           
        }                                                     
        
        // 현재 검색된 사용자가 현재검색된 그룹에 대한 권한을 부여 받았는지의 여부로 거름
        if (!Util.isEmpty(v_AuthFlag) && bProductInfo) {
          // With bProductInfo true, v_AuthFlag "true" keeps only members and "false" keeps only
          // non-members, and any other flag adds nothing. With bProductInfo false, non-members are
          // kept whatever the flag says.
          if ("true".equals(v_AuthFlag))
          {
            m_SQL += "  AND TMP.GROUP_CODE = '" + m_SQLPARAM[0] + "'  ";
          }
          else if ("false".equals(v_AuthFlag))
          {
            m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
          }
        }
        else if (bProductInfo == false) {
          m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
        }
        
        cloger.core("UserProductList sql  : " + m_SQL);
        
        return m_SQL;
    }
    catch (Exception error)
    {
      throw error;
    }
  }

  /**
   * 작업내용 : 사용자와 사용자 그룹의 연결 여부 체크를 위한 SQL을 만드는 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLCheckUserProductAuth () throws Exception
  {
    try
    {
      // Counts the links between the current user and one group, taking the whole of m_SQLPARAMS
      // as the group code. checkUserProductAuth runs this statement.
      m_SQL = "SELECT COUNT(*) FROM MTX_GROUP_LINK ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += " WHERE USER_CODE = '" + m_UID + "' AND GROUP_CODE = '" + m_SQLPARAMS +   "' ";
      cloger.core ("getSQLProductUserChcek  sql  : "+m_SQL);
      return m_SQL;
    }
    catch(Exception error)
    {
      throw error;
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 권한 여부 체크를 위한 메소드이다.
   * 구분 : 메소드
   */
  protected boolean checkUserProductAuth (Connection conn, String m_SQL) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet         result= null;
    int cnt = 0;
    
    try
    {
      // The statement has no placeholders and runs as built. Any count other than 0 means the link
      // exists.
      pstmt = conn.prepareStatement(m_SQL);
      result= pstmt.executeQuery();

      if(result.next())
      {
        cnt = result.getInt(1);
      }

      result.close();

      pstmt.close();
      
      if(cnt != 0)
        return true;
      else
        return false;
    }
    catch(Exception error)
    {
      ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.checkUserProductAuth Error : " + ErrorMessage);
      throw error;
    }
    finally
    {
      if(result != null)  try {result.close();} catch(Exception ignored){}
      if(pstmt != null)   try {pstmt.close();} catch(Exception ignored){}
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 코드로 그룹 상세정보를 조회하는 SQL을 만드는 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLProductInfoDetail (int pcnt, int ucnt, int rcnt) throws Exception
  {
    try
    {
      // The three counts are computed by the caller and embedded as numeric literals. For example,
      // pcnt 10, ucnt 4 and rcnt 6 give 10 AS PERMIT_COUNT, 4 AS USE_COUNT and 6 AS REMAIN_COUNT
      // beside the group columns.
      m_SQL = "SELECT GROUP_CODE, GROUP_NAME, GROUP_DESC ";
      
      if(!Util.isEmpty( pcnt+"" ) )
      {
        m_SQL += ", " + pcnt + " AS PERMIT_COUNT ";
      }
      
      if (!Util.isEmpty( ucnt+"" ) )
      {
        m_SQL +=  ", " + ucnt + " AS USE_COUNT ";
      }
      
      if (!Util.isEmpty( rcnt+"" ) )
      {
        m_SQL +=  ", " + rcnt + " AS REMAIN_COUNT ";
      }
      
      m_SQL +=  ", GROUP_FLAG";

      m_SQL += "  FROM MTX_GROUP ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      // m_SQLPARAM[0] is the group code, so sqlparam must be non-empty here.
      m_SQL +=  " WHERE GROUP_CODE = '" + m_SQLPARAM[0] + "'  ";
      
      if(Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS))
      {
        m_SQL +=  " ORDER BY GROUP_CODE";
      }

      cloger.core("UserProductList sql  : " + m_SQL);
      return m_SQL;

    }
    catch(Exception error)
    {
      throw error;
    }
  }

	/*
	 * Builds the union of folder and report authorities granted to the user
	 * through its organizations, its groups and directly, keeping the highest
	 * authority per resource.
	 */
	protected String objectSQLUserResourceAuthList(Connection conn)  throws Exception {

		try {
	    	// getOrgs gives the user's org and its ancestors as a quoted list, and it throws when
	    	// the user row is missing. getGroupCodeFromUser gives the user's groups as a quoted
	    	// list, or '' when there are none.
	    	String orgs = getOrgs(conn, m_UID);
			String groups = getGroupCodeFromUser(conn, m_UID);
			// A null UID becomes the text "null". Quotes are doubled so the value stays inside its
			// SQL literal.
			String uid = String.valueOf(m_UID).replace("'", "''");

			m_SQL = "";

	        // PostgreSQL gets CODE and NAME double-quoted here and in GROUP BY; both spellings
	        // must be changed together.
	        if(m_IsPostgresBased) {			
				m_SQL += "SELECT T1.\"CODE\", T1.\"NAME\", MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE";
			} else {
				m_SQL += "SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE";	
			}
			
			// All six UNION ALL branches must list the same columns in the same order; a change to
			// one branch must be made in all of them.
			m_SQL += ", T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2" + " "
				  + " FROM (" + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				// In PostgreSQL the literal columns are cast to TEXT so every UNION ALL branch
				// gets the same column type.
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			// Folder rows fill REPORT_SIZE with 0 and the ATTRIBUTE columns with '' so that they
			// line up with the report branches.
			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2" + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			// orgs and groups are inserted as they are, so they must already be a comma-separated
			// list of quoted literals. An empty list gives IN (), which is not valid SQL.
			m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("
				  + orgs
				  + ") AND B.SUBJECT_CODE = 'O0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, "
				  + " ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ("
				  + groups + ") AND B.SUBJECT_CODE = 'G0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			// The user branch matches the single user id instead of a list.
			m_SQL += "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '"  + uid +  "' AND B.SUBJECT_CODE = 'U0')  "
				  + " UNION ALL "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
				
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("
				  + orgs
				  + ") AND B.SUBJECT_CODE = 'O0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ("
				  + groups
				  + ") AND B.SUBJECT_CODE = 'G0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}  

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			// The closing WHERE drops rows that found no grant, since a null AUTHORITY_NO is never
			// greater than 0.
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B "
				  + "     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + uid + "' AND B.SUBJECT_CODE = 'U0') "
				  + " ) T1 WHERE T1.AUTHORITY_NO > 0 ";
			
			// Only "R0" or "F0" narrows the result; any other value returns both folders and
			// reports.
			if ("R0".equals(m_Object) || "F0".equals(m_Object)) {
				m_SQL += " AND T1.OBJECT_CODE = '" + m_Object +  "' ";
			}

			// GROUP BY lists every non-aggregated column, so MAX keeps the highest grant per
			// resource. For example, an org grant of 2 and a user grant of 5 give 5.
			if(m_IsPostgresBased) {			
				m_SQL += " GROUP BY T1.\"CODE\", T1.\"NAME\", T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE ";
			} else {
				m_SQL += " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE ";
			}

			m_SQL += " , T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT,T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2  " ;			

			cloger.core("UserResourceAuthList sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/*
	 * Wraps the given query and adds the object filter and the "column:value1,value2"
	 * search parameters, each value matched with LIKE and OR-ed within its column.
	 */
	protected String getSQLUserResourceAuthListFilter(String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");
		try {
			int ii;
			

			// WHERE 1=1 lets every later condition start with AND.
			m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";
			
			if ("R0".equals(m_Object) || "F0".equals(m_Object)) {
				m_SQL += "  AND  TMP.OBJECT_CODE = '" + m_Object +  "' ";
			}

			 
			if(!Util.isEmpty(m_SQLPARAMS)) {
				// Each m_SQLPARAM entry is "column:values". An entry without ':' makes param[1]
				// throw ArrayIndexOutOfBoundsException, and text after a second ':' is ignored.
				for (ii = 0; ii < m_SQLPARAM.length; ii++) {
					String param[] = m_SQLPARAM[ii].split("\\:");

					// The column name goes into the SQL unquoted, so it must pass the identifier
					// check first.
					if (!isColumnName(param[0])) {
						throw new IllegalArgumentException("Invalid search column : " + param[0]);
					}

					m_SQL += "  AND  ( ";

					// the trailing "@" keeps empty values at the end of the list from being dropped by split
					String tmp[] = (param[1] + ",@").split("\\,");

					// The loop stops before the "@" sentinel. For example, "a,,b" splits to a,
					// empty, b, @ and gives three conditions.
					for (int jj = 0; jj < tmp.length - 1; jj++) {
						if (jj > 0)
							m_SQL += " OR ";

						if (Util.isEmpty(tmp[jj])) {
							m_SQL += " UPPER(" + param[0] + ") =  '' ";
							continue;
						}

						// An underscore is escaped with '@' so it matches literally, not as any
						// single character. This branch compares case-sensitively.
						if (Util.isPatternInString(tmp[jj], "[_]+")) {
							String tt = tmp[jj].replace("_", "@_").replace("'", "''");
							m_SQL += " " + param[0] + " like  '%" +  tt +  "%' ESCAPE '@' ";
						} else {
							// Both sides are upper-cased, so this match ignores case.
							m_SQL += " UPPER(" + param[0] + ") like  '%" + tmp[jj].toUpperCase().replace("'", "''") + "%' ";
						}
					}
					m_SQL += " ) ";
				}
			}

			cloger.core("ResourceAuthListFilter sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}

	}

	/*
	 * Accepts a plain or qualified column identifier, each part unquoted or double-quoted.
	 */
	private static boolean isColumnName(String name) {
		if (name == null) {
			return false;
		}
		// A part is either an unquoted name starting with a letter or '_', or a quoted name that
		// may hold spaces. At most one dot is allowed, so "T1.CODE" passes and "a.b.c" fails.
		String part = "(?:[A-Za-z_][A-Za-z0-9_$]*|\"[A-Za-z0-9_$ ]+\")";
		return name.trim().matches(part + "(?:\\." + part + ")?");
	}

	/**
	 * Builds the folder and report tree query with the highest authority granted to the
	 * user through its organizations, its groups, the default grants and the user itself.
	 */
	protected String getSQLUserResourceAuthTree(Connection conn) throws Exception {
		try {
			String orgs = getOrgs(conn, m_UID);
			// getGroups returns '' when the user has no groups. That keeps the G0 branches valid,
			// and they then match nothing.
			String groups = getGroups(conn, m_UID);
			// quotes are doubled so the id cannot leave its SQL literal
			String userUID = m_UID == null ? null : m_UID.replace("'", "''");

			// Column order is CODE, NAME, AUTHORITY_NO, OBJECT_CODE, PARENT_CODE and then the
			// descriptive columns. Code that reads this tree by position must follow that order.
			m_SQL = 
				"SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE,  T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2  FROM (  SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, '' AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
			
			// The first folder branch's FROM and ON text is gathered in fatSQLRestriction and
			// appended once. The remaining branches append to m_SQL directly.
			String fatSQLRestriction =
					"  FROM  MTX_FOLDER A ";
			if (XMatrix.DBMS_NOLOCK)
				fatSQLRestriction +=
					" WITH (NOLOCK) ";
				
			fatSQLRestriction +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				fatSQLRestriction +=
					" WITH (NOLOCK) ";
			fatSQLRestriction +=
					"     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') ";
			
			m_SQL += fatSQLRestriction;
		
			m_SQL += " UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('' AS TEXT) AS MODULE_CODE ";
			else
				m_SQL +=
					" '' AS MODULE_CODE ";
			m_SQL += 
					", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_FOLDER A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') ";
			
			m_SQL +=
					" UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('' AS TEXT) AS MODULE_CODE ";
			else
				m_SQL +=
					" '' AS MODULE_CODE ";
			m_SQL += 
					", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_FOLDER A ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
	
			m_SQL +=
					"     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + userUID + "' AND B.SUBJECT_CODE = 'U0')  ";
			
			m_SQL +=
					" UNION ALL ";
			
			m_SQL +=
					" SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2   ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0')  UNION ALL   SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') ";
			
			m_SQL +=
					" UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + userUID + "' AND B.SUBJECT_CODE = 'U0') ";
			
			// Rows without any grant carry a NULL AUTHORITY_NO and are dropped here, before MAX
			// picks the highest grant per resource.
			m_SQL += " ) T1 WHERE T1.AUTHORITY_NO > 0 ";
			
			if ("R0".equals(m_Object) || "F0".equals(m_Object))
				m_SQL += " AND T1.OBJECT_CODE = '" + m_Object + "' ";
			
			m_SQL +=
					"  GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE,  T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 ";
			// PostgreSQL keeps the quoted aliases "CODE" and "NAME" upper-case, so the outer query quotes them too.
			if (m_IsPostgresBased) m_SQL = m_SQL.replace("T1.CODE", "T1.\"CODE\"").replace("T1.NAME", "T1.\"NAME\"");
			cloger.core("UserResourceAuthTree sql  : " + m_SQL);

		} catch (Exception error) {
			throw error;
		}

		return m_SQL;
	}

  /**
   * Authorization Root Auth Tree Query
   *
   * @param connect   Database Connection Object.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeRoot(Connection connect) throws Exception {
    try {
      String orgs = this.getOrgs(connect, m_UID);
      String groups = this.getGroups(connect, m_UID);
      // Only the three folder branches are built, and the WHERE keeps only the DEFAULT folder.
      // There is no AUTHORITY_NO > 0 test, so the root row is returned even without a grant, with
      // MAX giving NULL.
      m_SQL =
      		 "SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
               + " FROM ( "
              + " SELECT A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
          	m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
              + "  FROM MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }

          	m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
       		  m_SQL += " WITH (NOLOCK) ";
          }
          	m_SQL +=  "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("+orgs+") AND B.SUBJECT_CODE = 'O0') "
			  + " UNION ALL  "
			  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
          	m_SQL +=   ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  "
              + "  FROM  MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
          m_SQL +=  "   LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ( " +groups  +  ") AND B.SUBJECT_CODE = 'G0') "
			  + " UNION ALL  "
			  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
              m_SQL +=  ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  "
              + "  FROM  MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL +=  "   LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL += "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + (m_UID == null ? null : m_UID.replace("'", "''")) +  "' AND B.SUBJECT_CODE = 'U0')  "
			  + " ) T1 "
			  + " WHERE T1.CODE = 'DEFAULT' "
              + " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
              ;
      // PostgreSQL keeps the quoted aliases "CODE" and "NAME" upper-case, so the outer query quotes them too.
      if (m_IsPostgresBased) m_SQL = m_SQL.replace("T1.CODE", "T1.\"CODE\"").replace("T1.NAME", "T1.\"NAME\"");
      cloger.core("UserResourceAuthTreeRoot sql  : " + m_SQL);
      return m_SQL;
    }catch (Exception error) {
      throw error;
    }
  }

  /**
   * Authorization Auth Tree Query without the root folder
   *
   * @param query     SQL of the auth tree.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeExcRoot(String query) throws Exception {
    String keyWrod = "\"" ;
    try {
      // With an empty m_Object nothing is built, and the previous m_SQL is returned unchanged.
      if(!Util.isEmpty(m_Object) ){
          // no quoted column name for these products
          if (v_ProductNo == 14 || v_ProductNo == 15) {
              keyWrod = "";
          }

        // The query is wrapped as TMP, and the DEFAULT root is removed. Products 14 and 15
        // reference CODE without quotes.
        m_SQL =  "SELECT TMP.* FROM ( "
        		 + query + " ) TMP " + "  WHERE TMP."+ keyWrod + "CODE"+ keyWrod +" NOT IN ('DEFAULT') ";
      }
      cloger.core("UserResourceAuthTreeExcRoot sql  : " + m_SQL);
      return m_SQL;
     } catch (Exception error) {
      throw error;
     }
  }

  /**
   * Authorization Root Auth Tree Filter Query
   *
   * @param connect   Database Connection Object.
   * @param sql       SQL of the auth tree.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeFilter(Connection connect, String sql) throws Exception {
	    cloger.debug("AuthQueryGenereatorDAO.getSQLUserResourceAuthTreeFilter start ");
	    Statement stmt = null;
		ResultSet result = null;
    String rquery = null;
    String fquery = null;
    String folders = "";
    String[] param = null;
    int cnt = 0;
    try {
      String folderCode = "";
      // Reports are looked up when m_Object is R0, empty or "1". Each matching report's
      // PARENT_CODE, column 5 of rquery, is expanded to its chain of folders by
      // getFolderCodeTreeRev, so the tree keeps the folders that lead to a match.
      if ("R0".equals(m_Object) || Util.isEmpty(m_Object)  || "1".equals(m_Object)) {
      rquery =  " SELECT TMP.\"CODE\", TMP.\"NAME\", TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.MODIFY_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2 "
                + " FROM ( " + sql + " ) TMP WHERE 1=1 "
                + "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'R0' ";
      if (!Util.isEmpty(m_SQLPARAMS)) {
        for (int ii=0; ii < m_SQLPARAM.length; ii++) {
          param = m_SQLPARAM[ii].split("\\:");
          rquery += "  AND  ( ";
          // Search entries are "column:value,value" as in getSQLUserResourceAuthListFilter. The
          // column name is inserted as given, and the ",@" sentinel keeps trailing empty values.
          String[] tmp = (param[1]+",@").split("\\,");
          for (int jj=0; jj < (tmp.length -1) ; jj++) {
            if (jj>0) rquery += " OR ";
            if(Util.isEmpty(tmp[jj])) {
              rquery += " UPPER("+ param[0] +") =  '' ";
            } else {
              if (Util.isPatternInString(tmp[jj], "[_]+")) {
            	String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                rquery += " " + param[0] +" like  '%"+ tt +"%' ESCAPE '@' ";
              } else {
                rquery += " UPPER("+ param[0] +") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
              }
            }
          }
          rquery += " ) ";
        }
      }
      cloger.core("Report  filter query : " + rquery);


		stmt = connect.createStatement();
		result = stmt.executeQuery(rquery);

      while (result.next()) {
        folderCode = result.getString(5);
        if (!Util.isEmpty(folderCode)) {
          // cnt is shared by the report and folder loops, so the comma between lists is still
          // placed correctly when folder chains are appended after report chains.
          if (cnt>0) folders += ",";
          folders += this.getFolderCodeTreeRev(connect, folderCode);
          cnt++;
        }
      }

      result.close(); result = null;
  	  stmt.close(); stmt = null;

      } // end of report

      // Folders are handled the same way. Each matching folder's parent starts a walk up to the
      // root.
      if ("F0".equals(m_Object) || Util.isEmpty(m_Object) || "1".equals(m_Object)) {
      fquery =  " SELECT TMP.\"CODE\", TMP.\"NAME\", TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2 "
                + " FROM ( " + sql + " ) TMP WHERE 1=1 "
                + "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'F0' ";
      if (!Util.isEmpty(m_SQLPARAMS)) {
        for (int ii=0; ii < m_SQLPARAM.length; ii++) {
          param = m_SQLPARAM[ii].split("\\:");
          fquery += "  AND  ( ";
          String[] tmp = (param[1]+",@").split("\\,");
          for (int jj=0; jj < (tmp.length -1) ; jj++) {
            if (jj>0) fquery += " OR ";
            if(Util.isEmpty(tmp[jj])) {
                fquery += " UPPER("+ param[0] +") =  '' ";
              } else {
                if (Util.isPatternInString(tmp[jj], "[_]+")) {
              	  String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                    fquery += " " + param[0] +" like  '%"+ tt + "%' ESCAPE '@' ";
                } else {
                    fquery += " UPPER("+ param[0] +") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
                }
              }
          }
          fquery += " ) ";
        }
      }
      cloger.core("Folder filter query : " + fquery);

		stmt = connect.createStatement();
		result = stmt.executeQuery(fquery);

      folderCode = "";
      while (result.next()) {
        folderCode = result.getString(5);
        if (!Util.isEmpty(folderCode)) {
          if (cnt>0) folders += ",";
          folders += this.getFolderCodeTreeRev(connect, folderCode);
          cnt++;
        }
      }

      result.close(); result = null;
  	  stmt.close(); stmt = null;
      } // end of folder
      // With no matches the list becomes '', which keeps the IN clause valid and selects no
      // ancestor folders.
      if (Util.isEmpty(folders)) {
        folders = "''";
      }

      // The result unions the ancestor folders with the matching folders when m_Object is F0 or
      // empty, and with the matching reports when it is R0 or empty. With m_Object "1", only the
      // ancestor folders are returned.
      m_SQL   = "SELECT TMP1.* FROM ( " + sql +") TMP1  "
                   + "  WHERE TMP1.CODE IN (" +folders +") AND  TMP1.OBJECT_CODE = 'F0' ";
      if ("F0".equals(m_Object) || Util.isEmpty(m_Object)) {
      m_SQL += " UNION SELECT TMP2.* FROM ( " + fquery +") TMP2 ";
      }
      if ("R0".equals(m_Object) || Util.isEmpty(m_Object)) {
      m_SQL += " UNION SELECT TMP3.* FROM ( " + rquery +") TMP3 ";
      }

      cloger.core("UserResourceAuthTreeFilter sql  : " + m_SQL);
      return m_SQL;
    } catch (Exception error) {
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (stmt != null) { stmt.close();} } catch (Exception ignored) {}
    }

  }

  /**
   * Folder Code Tree from the folder of a report
   *
   * @param reportCode report Code
   * @return String of folder codes
   */
  protected String getFolderCodeTreeRevFromReport(Connection connect, String reportCode) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String folderCode = "" ;
    try {
      // A report that does not exist leaves folderCode "", which is still passed on to
      // getFolderCodeTreeRev.
      query =  "SELECT FOLDER_CODE FROM MTX_REPORT ";
      if (XMatrix.DBMS_NOLOCK) {
    	  query += " WITH (NOLOCK) ";
      }
      query +=  " WHERE REPORT_CODE = ? ";
      cloger.core("FOLDER Code from report  SQL : " + query);
      pstmt = connect.prepareStatement(query);
      pstmt.setString(1, reportCode);
      result = pstmt.executeQuery();
      if (result.next())  folderCode = result.getString(1);
      if (result != null) { result.close(); result = null;}
	  if (pstmt != null) { pstmt.close(); pstmt = null;}
      return this.getFolderCodeTreeRev(connect, folderCode);
     } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (pstmt != null) { pstmt.close();} } catch (Exception ignored) {}
    }
  }

  /**
   * Folder Code Tree from child to parent
   *
   * @param folderCode folder Code
   * @return String of folder codes
   */
  protected String getFolderCodeTreeRev(Connection connect, String folderCode) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String folderCodes = "";
    String tmp = "";
    String tmpCode = "";
    try {
      int rcnt = 0;
      // The walk starts from the given code, and each pass fetches the parents of the codes found
      // in the previous pass. For F3, whose parent is F2, whose parent is DEFAULT with parent -1,
      // the result is 'F3','F2','DEFAULT','-1'.
      folderCodes =  folderCode;
      tmp = folderCode;

      for (int fcnt = 0; fcnt < 100; fcnt++) {  // walk up at most 100 levels
       query =  "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER ";
       if (XMatrix.DBMS_NOLOCK) {
     	  query += " WITH (NOLOCK) ";
       }
       // tmp already holds codes joined by "','", so wrapping it in quotes yields a valid IN list
       // for several codes.
       query +=  " WHERE FOLDER_CODE IN ( '" + tmp + "' ) ";
       pstmt = connect.prepareStatement(query);
       result = pstmt.executeQuery();
       tmp = "";
       while (result.next()) {
         tmpCode = result.getString(1);
         if (rcnt == 0) tmp = tmpCode;
         else tmp += ("','" + tmpCode);
         rcnt++;
         folderCodes +=  ("','" +tmpCode);
       }
       result.close(); result = null;
       pstmt.close(); pstmt = null;
       // The walk stops when a pass finds no parent or when the last parent read is -1, and at the
       // latest after 100 passes of the loop. The -1 itself is kept in the result.
       if (rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode)) {
         break;
       } else {
         rcnt = 0;
       }
     }  // end of for
      return new StringBuilder().append("'").append(folderCodes).append("'").toString();
     } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.getFolderCodeTreeRev Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (pstmt != null) { pstmt.close();} } catch (Exception ignored) {}
    }

  }


	// Collects the given folder code and all of its descendants (at most 100 levels) as a quoted, comma separated list
	protected String getFolderCodeTreeForw ( Connection connect, String folderCode ) throws Exception {
		
		PreparedStatement   pstmt       = null;
        ResultSet       	result      = null;
		
		String query = null;
		String folderCodes = "";
		List<String> tmp = new ArrayList<String>();
		String tmpCode = "";
		
		try {
			
			int rcnt = 0;
			folderCodes = folderCode;
			tmp.add(folderCode);
			
			// Each pass binds one placeholder per code of the current level and collects their
			// children as the next level. For F1 with children F2 and F3, where F2 has child F4,
			// the result is 'F1','F2','F3','F4'.
			for ( int fcnt = 0 ; fcnt < 100 ; fcnt ++ ) {
	        	
	        	query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				StringBuilder marks = new StringBuilder();
				for ( int i = 0 ; i < tmp.size() ; i++ ) {
					if ( i > 0 ) marks.append(",");
					marks.append("?");
				}
				query+=" WHERE PARENT_FOLDER_CODE IN ( "+marks.toString()+" ) ";
				
	            pstmt = connect.prepareStatement(query);
	            for ( int i = 0 ; i < tmp.size() ; i++ ) {
	            	pstmt.setString(i + 1, tmp.get(i));
	            }
	            result = pstmt.executeQuery();
	            
	            tmp = new ArrayList<String>();
	            while(result.next()) {
	            	
	            	tmpCode = result.getString(1);
	            	tmp.add(tmpCode);
	            	rcnt++;
	            	
	            	folderCodes += "','"+tmpCode;
	            }
	            
	            result.close();
	            pstmt.close();
	            
	            // The loop ends when a level has no children or the last child read is -1.
	            if ( rcnt == 0 || fcnt == 100 || "-1".equals( tmpCode ) ) break;
	            
	            rcnt = 0;
			}
			
			folderCodes = "'"+folderCodes+"'";
			
		} catch ( Exception error ) {
        	ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getFolderCodeTreeRev Error : " + ErrorMessage );
            throw error;
        } finally {
        	if (result != null) try { result.close(); } catch (Exception e) {}
            if (pstmt   != null) try { pstmt.close();  } catch (Exception e) {}
        } 
				
		return folderCodes;
	}
		
	
	protected String objectSQLCategoryAuthList(Connection conn) throws Exception {
		
        try {
            
        	String usrOrgs 		= getOrgTreeCodeFromUser( conn , m_UID );
        	String userGroups 	= getGroupCodeFromUser( conn , m_UID );
        	
            // AUTHORITY_NO here is a count of MTX_CATS_REPORT rows for the category, not a grant
            // level. With m_OJCode it counts only the links to that report, so the column shows
            // whether the report is already in the category.
            m_SQL = "SELECT CATS_CODE AS \"CODE\", CATS_NAME AS \"NAME\", " +
            		"(SELECT COUNT(1) FROM MTX_CATS_REPORT ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += " WHERE CATS_CODE = A.CATS_CODE ";
			if (!Util.isEmpty(m_OJCode)) {
				m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"'";
			}
			m_SQL +=  ") AS AUTHORITY_NO, ";
			if( m_IsPostgresBased ){
				m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
			}else{
				m_SQL +=  " 'C0' AS OBJECT_CODE "; 
			}
            m_SQL += "   FROM MTX_CATEGORY A ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            // Only categories on which the user, one of its orgs or one of its groups holds an
            // authority number above 1 are listed.
            m_SQL += "  WHERE A.CATS_CODE IN ( "+
            		 "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "+
            		 "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ('"+quoteLiteral(m_UID)+"') AND SUBJECT_CODE = 'U0' "+
            		 "         UNION ALL  "+
            		 "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "+
                     "         UNION ALL "+
                     "         SELECT * FROM MTX_AUTHORITY ";
            
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "         WHERE AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "+
                     "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 "+
                      " ) ";
			
            cloger.core("CategoryAuthList sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }	

	
	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String quoteLiteral( String value ) {
		return value == null ? null : value.replace("'", "''");
	}

	
	// Returns the user's group codes as a quoted, comma separated list
	private String getGroupCodeFromUser( Connection conn, String uid ) throws Exception {
        
        PreparedStatement   pstmt       = null;
        ResultSet           result      = null;
        String              query       = null;
        StringBuffer        groupCodes  = new StringBuffer();
        String 				tmpCode		="";
        
        try {
        
            query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
	        if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
	        query += " WHERE USER_CODE = ? ";
            // The ORDER BY is added only when neither a sort key nor search parameters were sent.
            if ( Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) )
	            query += " ORDER BY GROUP_CODE";
            
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, uid);
	        result = pstmt.executeQuery();
            
            int j = 0;
            // Codes are joined with "','" and wrapped in quotes, so G1 and G2 give 'G1','G2', and
            // no group gives ''.
            while( result.next() ) {
            	tmpCode = result.getString(1);
                if ( j == 0 ) groupCodes.append ( tmpCode );
                else groupCodes.append ( "','"+tmpCode );
                j++;
            }
            result.close();
            pstmt.close();
	        pstmt = null;
	        
	        return "'"+groupCodes.toString()+"'";
        } catch (Exception error) {
			ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getGroupCodeFromUser Error : " + ErrorMessage );
            
			throw error;
        } finally {
            if (result != null) try { result.close(); } catch (Exception e) {}
            if (pstmt  != null) try { pstmt.close();  } catch (Exception e) {}
            groupCodes = null;
        }
        
    }
	
	
	protected String getSQLCategoryAuthTreeRoot(Connection conn, String SQLParams) throws Exception {
		
        try {
            
        	// Builds the DEFAULT category row only. With an empty m_Object the previous m_SQL is
        	// returned.
        	if ( !Util.isEmpty(m_Object) ) {
	            
        		m_SQL = "SELECT A.CATS_CODE AS \"CODE\", A.CATS_NAME AS \"NAME\", "+
           		 "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B ";
        		if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
        		m_SQL += " WHERE B.CATS_CODE = A.CATS_CODE ";
				if (!Util.isEmpty(m_OJCode)) {
					m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"' ";
				}
				m_SQL +=  ") AS AUTHORITY_NO, ";
				if ( m_IsPostgresBased ) {
					m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
	    		} else {
	    			m_SQL +=  " 'C0' AS OBJECT_CODE "; 
	    		}
				m_SQL += "  FROM MTX_CATEGORY A ";
				if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
				m_SQL += " WHERE A.CATS_CODE = 'DEFAULT' ";
        	}
        	
        	cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }
	
	
	
	protected String getSQLCategoryAuthTreeExcRoot(Connection conn, String SQLParams) throws Exception {
		String keyWrod = "\"";
        try {
            
        	if ( !Util.isEmpty(m_Object) ) {
	            
        		// product types 14 and 15 use the column name without quotes
        		if ( v_ProductNo == 14 | v_ProductNo == 15 ) keyWrod = "";
        		
        		// SQLParams is the query to wrap, and the DEFAULT root category is removed. The
        		// single | in the product test evaluates both comparisons and gives the same
        		// result as ||.
        		m_SQL = "SELECT TMP.* FROM ( "+SQLParams+" ) TMP "+
                		 "  WHERE TMP."+keyWrod+"CODE"+keyWrod+" NOT IN ('DEFAULT') ";
        	}
        	
        	cloger.core("ResourceAuthTreeRoot sql  : " + m_SQL);
            
        } catch (Exception error) {
            throw error;
        }
        
        return m_SQL;
    }
	
		
	protected String getSQLCategoryAuthTree( Connection conn ) throws Exception {
		
        PreparedStatement	stmt  	= null;
        ResultSet           result  = null;
        String  			query 	= "";
        String 				cats	= "";
        
        try {
            
        	String usrOrgs = getOrgTreeCodeFromUser( conn , m_UID );
        	String userGroups = this.getGroupCodeFromUser( conn , m_UID );
        	
        	// Finds categories granted above 1 to the user, its orgs or its groups. The user id is
        	// bound to the single placeholder in IN (?).
        	query = "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "+
               		"         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' "+
               		 "         UNION ALL  "+
               		 "         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "+
               		 "         UNION ALL "+
               		 "         SELECT * FROM MTX_AUTHORITY ";
            if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "         WHERE AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "+
               		 "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 ";
            
        	stmt = conn.prepareStatement( query );
        	stmt.setString(1, m_UID);
            result = stmt.executeQuery();
            
            String catsCode = "";
            int cnt = 0;
            while( result.next() ) {
            	catsCode = result.getString(1);
            	if ( !Util.isEmpty(catsCode) ) {
            		// Each granted category adds its chain up to the root from getCateTreeCode, so
            		// the parents needed to reach it in the tree are listed too. A category that
            		// appears in several chains is matched once by IN.
            		if ( cnt > 0 || !Util.isEmpty(cats) ) cats += ",";
            		cats += getCateTreeCode( conn, catsCode );
                	cnt++;
            	}
            }
            result.close();
            stmt.close();
            
            // '' keeps the IN list valid when nothing was granted, and the query then returns no
            // rows.
            if ( Util.isEmpty(cats) ) cats = "''";
        	
            m_SQL = "SELECT A.CATS_CODE AS \"CODE\", A.CATS_NAME AS \"NAME\", "+
            		 "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += " WHERE B.CATS_CODE = A.CATS_CODE";
            if (!Util.isEmpty(m_OJCode)) {
					m_SQL += "      AND REPORT_CODE = '"+quoteLiteral(m_OJCode)+"'";
            }
            m_SQL +=  ") AS AUTHORITY_NO, ";
            
            if ( m_IsPostgresBased ) {
    				m_SQL +=  " CAST('C0' AS TEXT) AS OBJECT_CODE "; 
    		} else {
    				m_SQL +=  " 'C0' AS OBJECT_CODE "; 
    		}
            
           // PARENT_CODE lets the client rebuild the tree from the listed categories.
           m_SQL += ", A.PARENT_CATS_CODE AS PARENT_CODE "+
           		 "  FROM MTX_CATEGORY A ";
           if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
           m_SQL += " WHERE A.CATS_CODE IN ( "+cats+" ) ";
        	
            cloger.core("CategoryAuthTree sql  : " + m_SQL);

        } catch (Exception error) {
            throw error;
        } finally {
        	try { if ( result != null ) result.close(); } catch (Exception e) {}
        	try { if ( stmt   != null ) stmt.close();   } catch (Exception e) {}
        }
        
        return m_SQL;
    }
	
	protected String getSQLCategoryAuthTreeFilter(Connection connect, String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLCategoryAuthTreeFilter start ");
	
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;	
		String query = null;
		String cats = "";
		List<String> params = new ArrayList<String>();
		int cnt = 0;
		
		String keyWrod = "\"";
		
		// 제품 번호 14, 15 는 컬럼명을 따옴표로 감싸지 않는다.
        if( v_ProductNo == 14 | v_ProductNo == 15 ){
        	keyWrod = "";
        }
		
	    try {
		
			// 전체 리스트에서 CATS_CODE를 꺼내서 접근 가능 여부를 확인하기.
	    	query =    " SELECT TMP."+keyWrod+"CODE"+keyWrod+" FROM ( "
	   			    +       sql
	   			    + " ) TMP "
	   			    + " WHERE 1 = 1  ";
			
	    	//// 권한처리 결과 필터링  
	    	//// 권한 유무
			if("true".equals(v_AuthFlag)){
				query += "  AND TMP.AUTHORITY_NO > 0  ";
			} else if("false".equals(v_AuthFlag)){
				query += "  AND  TMP.AUTHORITY_NO = 0 ";
			};
			
			//// 카테고리명 필터링 
			// 01) 검색 대상 SJ_CODE가 전달 된 경우
			if(!Util.isEmpty(v_SJCode)){

				// The v_SJCode and v_OJCode groups both match against NAME. Each group is OR-ed
				// inside its parentheses and AND-ed with the other.
				query += "  AND  ( ";

				String [] tmp = (v_SJCode+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
								
				for(int ii=0; ii<(tmp.length-1); ii++){				
					if(ii>0){
						query += " OR ";						
					}		
					// tmp[ii]의 값이 빈 값인 경우
					if(Util.isEmpty(tmp[ii])){
						query += " UPPER(TMP." + keyWrod + "NAME" + keyWrod + ") =  '' ";								
					}else{
						// tmp[ii]의 값에 _가 포함된 경우
						if(Util.isPatternInString(tmp[ii],"[_]+")){
							String tt = tmp[ii].replace("_", "@_");
							query += " TMP." + keyWrod + "NAME" + keyWrod + " like ? ESCAPE '@' ";
							// LIKE patterns are bound, not inlined. params collects them in the
							// order their placeholders appear, which the binding loop below relies
							// on. For "sales,a_b" the bound values are %SALES% and %a@_b%.
							params.add("%" + tt + "%");
						}else{
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like ? ";
							params.add("%" + tmp[ii].toUpperCase() + "%");
						}
					}
				}
				query += " ) ";
			};
			// 02) 검색 대상 OJ_CODE가 전달 된 경우
			if(!Util.isEmpty(v_OJCode)){

				query += "  AND  ( ";
				String [] tmp = (v_OJCode+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
				for(int ii=0; ii<(tmp.length-1); ii++){
					if(ii>0){
						query += " OR ";						
					}
					// tmp[ii]의 값이 빈 값인 경우
					if(Util.isEmpty(tmp[ii])){
						query += " UPPER(TMP." + keyWrod + "NAME" + keyWrod + ") = '' ";								
					}else{
						// tmp[ii]의 값에 _가 포함된 경우
						if(Util.isPatternInString(tmp[ii],"[_]+")){
							String tt = tmp[ii].replace("_", "@_");
							query += " TMP." + keyWrod + "NAME" + keyWrod + " like ? ESCAPE '@' ";
							params.add("%" + tt + "%");
						}else{
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like ? ";
							params.add("%" + tmp[ii].toUpperCase() + "%");
						}
					}
				}
				query += " ) ";
			};

			
			cloger.core("Category filter query : " + query);
			// Values are bound from index 1 in the order they were added while the query was
			// built.
			pstmt = connect.prepareStatement(query);
			for(int pi=0; pi<params.size(); pi++){
				pstmt.setString(pi+1, params.get(pi));
			}
			result = pstmt.executeQuery();
			
			String catsCode = "";
			cnt = 0;
			while (result.next()) {
			
				catsCode = result.getString(1);
				
				if(!Util.isEmpty(catsCode)){

					if(cnt>0 || !Util.isEmpty(cats)){
						cats += ",";
					};
					
					// Every match adds its chain of ancestors, so the filtered tree stays
					// connected up to the root.
					cats = cats + getCateTreeCode(connect, catsCode);
					
					cnt++;

				};
			};

			result.close();
			pstmt.close();
			
			if(Util.isEmpty(cats)){
				cats = "''";
			};

		// 전체 SQL 최종 수정
		m_SQL = "SELECT TMP.* FROM ( "
				  + sql + ") TMP  "
				  + " WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+cats +")  ";
		
		cloger.core("CategoryAuthTreeFilter sql  : "+m_SQL);		

		return m_SQL;

	   } 
	    catch (Exception error) {
		throw error;
	   } 
		finally {
		try { if (result != null) result.close(); } catch(Exception ignored){}
		try { if (pstmt != null)  pstmt.close(); }  catch(Exception ignored){}
	   }	
	}
	
	protected String getCateTreeCode(Connection connect, String cateCode) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;	
		String query = null;
		String cateCodes = "";
		String tmp = "";
		String tmpCode = "";
	    
	    try{

	    	int rcnt = 0;
	    		    			    	
			// Same upward walk as getFolderCodeTreeRev, on MTX_CATEGORY. For C3 with parent C1,
			// whose parent is -1, the result is 'C3','C1','-1'. The walk stops on no parent or a
			// -1 parent, or after 100 passes.
			cateCodes = cateCode;
	    	tmp = cateCode;
	    	
	    	//전체 카테고리 목록을 받아오기 위한 루프 돌기
	    	for(int fcnt=0; fcnt<100; fcnt++){
	    			
				query =  "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY ";
				if(XMatrix.DBMS_NOLOCK){
					query += " WITH (NOLOCK) ";					
				};
				query += " WHERE CATS_CODE IN ( '"+tmp+"' ) ";

				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();			
			   		    	   			
		    	tmp = "";
				while (result.next()) {
					
					tmpCode = result.getString(1);

					if(rcnt==0){
						tmp = tmpCode;						
					}else{
						tmp = tmp + "','" + tmpCode;
					}
					
					rcnt++;				
					// 추가하기
					cateCodes = cateCodes  + "','"+tmpCode;
				};
				
				result.close();
				pstmt.close();
				pstmt = null;
		    			    	
				// tmp에 담긴 값들을 다시 sql 문장화 한다. 조회건이 있으면.. 똑같은 절차를 반복 처리한다. 
				if(rcnt==0){
					break;
				} else if(fcnt==100 ||("-1".equals(tmpCode))){
					break;
				} else{
					rcnt = 0;
				};
	    	}; // end for loop			
		
			return "'"+cateCodes+"'";

	    }
		catch (Exception error) {
	    	ErrorMessage = error.getMessage();
	  	    cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage); 
	    	throw error;
	    }
		finally {
		    if (result != null) try { result.close(); } catch(Exception ignored){}	   	    
		    if (pstmt != null)  try { pstmt.close(); }  catch(Exception ignored){}
	   	}				    		
	}
	
	protected String getSQLCategoryReportAuthDelete() throws Exception {
		
		String query = null;
		try{
			// The category code is the single placeholder, bound per entry by
			// returnExecuteCatsQuery. The report code is m_OJCode for every entry.
			query   = "DELETE FROM MTX_CATS_REPORT WHERE CATS_CODE = ? AND REPORT_CODE = '"+ m_OJCode+"'  ";
			cloger.core("Resource Auth Delete sql  : "+query);
			
		    return query;

		}catch (Exception error) {
			throw error;
		}		
	}
	
	protected int returnExecuteCatsQuery(Connection conn, String sql, String [] param) throws Exception{
		PreparedStatement pstmt = null;
		
		try {
		
		   String [] arg = null;
		   int ii = 0;
		   int cnt = 0;
		   pstmt = conn.prepareStatement(sql); 
		   for(ii=0; ii< param.length; ii++){
			   // Each entry is CATS_CODE|FLAG. Only D entries are batched, so "C1|D" and "C2|N"
			   // remove the link to C1 and leave C2 alone. The count returned is the number of D
			   // entries.
			   arg = param[ii].split("\\|");
			   if("D".equals(arg[1])){							// 할당 취소인 경우 (Delete Batch)
				   pstmt.setString(1, arg[0]);
		           pstmt.addBatch();
				   cnt++;				   
			   }  
		   }
		   
		   if(cnt>0){
	           pstmt.executeBatch(); 
		   }
		   
		   cloger.debug("Auth Execute count : "+cnt);
		   pstmt.close();
		   return cnt;
		   
		}
		catch (Exception error) {
	  	    ErrorMessage = error.getMessage();
	  	    cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
	  	    throw error;
		}
		finally {
	       if (pstmt != null) try { pstmt.close(); } catch (Exception ignored) { }
	    }
	}

	
	protected String getSQLCategoryReportAuthInsert() throws Exception {
		
		String query = null;
	
		try{
		
			// Placeholders are category, report, sequence, create date and modify date, in the
			// order returnExecuteBatchCateAuth binds them.
			query   = "INSERT INTO MTX_CATS_REPORT (CATS_CODE, REPORT_CODE, REPORT_SEQ, CREATE_DATE, MODIFY_DATE ) " +
				      " VALUES (?,?,?,?,?) " ;
			cloger.core("Resource Auth Insert sql  : "+query);
			
		    return query;

		}catch (Exception error) {
			throw error;
		}		
	}
	
	protected int returnExecuteBatchCateAuth(Connection conn, String sql, String [] param) throws Exception{
		
		PreparedStatement pstmt = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;		
		int seq = 0;
		
		long time = System.currentTimeMillis(); 
	    
		try {
			
		// One timestamp taken before the loop is used for both dates of every inserted row.
		Timestamp times = new Timestamp(time);

		// Report Seq 구하는 Query
      	query =  "SELECT MAX(REPORT_SEQ)+1 FROM MTX_CATS_REPORT ";
	    if(XMatrix.DBMS_NOLOCK){
	    	query += " WITH (NOLOCK) ";			
	    }
	    query += " WHERE CATS_CODE = ? ";			
		
		   String [] arg = null;
		   int ii = 0;
		   int cnt = 0;
		   pstmt = conn.prepareStatement(sql); 
		   for(ii=0; ii< param.length; ii++){
			   arg = param[ii].split("\\|");
			   // Only N entries are inserted. Each gets the next REPORT_SEQ of its category, which
			   // is 1 when the category has no reports yet, because MAX returns NULL.
			   if("N".equals(arg[1])){							// 할당인 경우

				   stmt = conn.prepareStatement(query);
				   stmt.setString(1, arg[0]);			// CATS_CODE
				   result = stmt.executeQuery();		// Query 실행
				   // An aggregate query always yields one row, so the empty if only moves the
				   // cursor onto it.
				   if(result.next()){};				
		      				    
				   if(result.getObject(1)==null){
					   seq = 1;
				   } else{
					   seq = result.getInt(1);	//Executed Report Seq
				   }
					   
				    pstmt.setString(1, arg[0]);			// CATS_CODE
				    pstmt.setString(2, m_OJCode);		// Report Code
				    pstmt.setInt(3, seq);				// Report Seq
				    pstmt.setTimestamp(4, times);		// Create_Date
				    pstmt.setTimestamp(5, times);		// Modify_Date
		            pstmt.addBatch();
				    cnt++;   
					result.close();
					stmt.close();
			  }  
		   }
		   
		   if(cnt>0){
	           pstmt.executeBatch(); 
		   }
		   
		   cloger.debug("Auth Execute count : "+cnt);
		   pstmt.close();
		   return cnt;
		   
		}
		catch (Exception error) {
			throw error;
		}
		finally {
			try { if (stmt != null)  stmt.close(); }  catch(Exception ignored){}		   	    
		    try { if (pstmt != null) pstmt.close(); } catch (Exception ignored) { }
	    }				
	}
	
	protected String getSQLConnectionAuthList(Connection conn) throws Exception {

		String query = null;

		try{
			
			String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			String userGroups = getGroupCodeFromUser(conn, m_UID);
			
			// With an empty m_Object nothing is built, and the previous m_SQL is returned.
			if(!Util.isEmpty(m_Object)){								
					
				// The inner query keeps each connection on which the user, its orgs or its groups
				// hold any grant, with MAX over the grant levels. The outer select does not list
				// AUTHORITY_NO, so the grant only decides whether a connection appears.
				query =         " SELECT A.DBMS_CODE, A.DBMS_ALIAS_NAME, "
				    + "A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID, MAX(B.AUTHORITY_NO) AS AUTHORITY_NO "
					+ " FROM MTX_DBMS A " ;
					if(XMatrix.DBMS_NOLOCK){
						query += " WITH (NOLOCK) ";			
					}		
					query +=	"  INNER JOIN "
					+ "  ( SELECT AUTH_OBJECT_CODE, AUTHORITY_NO FROM MTX_AUTHORITY " ;
					if(XMatrix.DBMS_NOLOCK){
						query += " WITH (NOLOCK) ";			
					}
					query +=	"     WHERE  (AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0')"
					+ "        OR  (AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0') "
					+ "        OR ( AUTH_SUBJECT_CODE = '" + this.m_UID + "' AND SUBJECT_CODE = 'U0') ) B "
					+ "  ON  A.DBMS_CODE = B.AUTH_OBJECT_CODE "
					+ "  GROUP BY A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID ";
					
				// Inner joins add the server, product and driver names. They drop any connection
				// whose row in one of those tables is missing.
				m_SQL =  " SELECT TMPA.DBMS_CODE, TMPA.DBMS_ALIAS_NAME, TMPA.SERVER_CODE, TMPA.PRODUCT_NO, TMPA.DBMS_SID, TMPA.OWNER_CODE, TMPA.CREATE_DATE"
				    + "     , TMPB.SERVER_NAME, TMPC.PRODUCT_NAME, TMPD.DRIVER_NAME "
				    + " FROM  " +
					"( " 
				    + query
				    + " ) TMPA "
					+ "      INNER JOIN MTX_SERVER TMPB ";	
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}		
					
					m_SQL += " ON TMPA.SERVER_CODE = TMPB.SERVER_CODE "
					+ "      INNER JOIN MTX_PRODUCT TMPC ";						
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}		
					m_SQL += " ON TMPA.PRODUCT_NO = TMPC.PRODUCT_NO "
					+ "      INNER JOIN MTX_DRIVER TMPD ";	
					if(XMatrix.DBMS_NOLOCK){
						m_SQL += " WITH (NOLOCK) ";			
					}
					m_SQL += " ON TMPA.DRIVER_NO = TMPD.DRIVER_NO ";	
			}	  
		
			cloger.core("ConnectionAuthList sql  : "+m_SQL);						
			
			return m_SQL;
			
			} 
			catch (Exception error) {
			throw error;
			} 			
	}
	
	
	
	/**
	 * Resource Report Auth 관리 대상 필터링 처리
	 * @param conn
	 * @param sql
	 * @return String
	 * @exception Exception
	 * */
	protected String getConnectionListFilterSQL(Connection conn, String sql) throws Exception{
		cloger.debug("AuthQueryGenereatorDAO.getSQLAllConnectionListFilter start ");

		String [] col = null;		
		
		try{

			m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";		
			
			if(!Util.isEmpty(m_SQLPARAMS)){
				for(int ii=0; ii<m_SQLPARAM.length; ii++){
					// Entries are "column:values". A second ':' throws, and an entry with no ':'
					// fails when col[1] is read.
					col = m_SQLPARAM[ii].split("\\:");
						if(col.length>2){
							throw new Exception("Invalid parameter ");
						}

						m_SQL += "  AND  ( ";
						String [] tmp = (col[1]+",@").split("\\,"); // 끝의 빈 값도 유지되도록 ,@ 를 붙여 split
						
						for(int jj=0; jj<(tmp.length-1); jj++){				
							if(jj>0){
								m_SQL += " OR ";						
							}		
							// tmp[jj]의 값이 빈 값인 경우
							if(Util.isEmpty(tmp[jj])){
								m_SQL += " UPPER(TMP." + col[0] + ") =  '' ";								
							}else{
								// tmp[jj]의 값에 _가 포함된 경우
								if(Util.isPatternInString(tmp[jj],"[_]+")){
									String tt = tmp[jj].replace("_", "@_");
									m_SQL += " TMP." + col[0] + " like  '%" + tt + "%' ESCAPE '@' ";
								}else{
									m_SQL += " UPPER(TMP."+col[0]+") like  '%" + tmp[jj].toUpperCase() + "%' ";
								}
							}
						}
						m_SQL += " ) ";
				};
			}
				
			cloger.core("ResourceAuthListFilter sql  : "+m_SQL);
			
			return m_SQL;
			
		} catch (Exception error) {
			throw error;
		} 
	}
	
	/**
	 * User Button Auth List Query Generator
	 * @param conn
	 * @return String
	 * @exception Exception
	 * */	
	protected String objectUserButtonAuthListSQL(Connection conn) throws Exception {
		
		String groupCode = null;
		
		try{			
			// m_SQLPARAM[0] names the code group of the buttons, or BUTTON when sqlparam is empty.
			// getButtonAuthListFilterSQL therefore starts its filters at index 1.
			if(!Util.isEmpty(m_SQLPARAMS)){
				groupCode = m_SQLPARAM[0];
			}else{
				groupCode = "BUTTON";
			};

			String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			String userGroups = getGroupCodeFromUser(conn, m_UID);
			
			// UNION merges the user, org and group settings and removes duplicate flag-and-button
			// pairs. The join keeps only buttons that are active in the chosen code group.
			m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME"
				  + " FROM ( "
				  + " SELECT APPLY_FLAG, BUTTON_CODE"
				  + " FROM MTX_AUTH_BUTTON ";				
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ('"+m_UID+"') AND SUBJECT_CODE = 'U0' "
				 + "  UNION  "
				 + " SELECT APPLY_FLAG, BUTTON_CODE"
				 + " FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' "
				 + "  UNION  "
				 + " SELECT APPLY_FLAG, BUTTON_CODE"
				 + " FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK){
					m_SQL += " WITH (NOLOCK) ";				
			};	
			m_SQL	+= "  WHERE APPLY_SCOPE = '"+m_OJCode+"' "
				 + "    AND AUTH_SUBJECT_CODE IN ("+userGroups+") AND SUBJECT_CODE = 'G0' "
				 + " ) TA"
				 + " JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '"+groupCode+"' AND USE_FLAG = 'Y' ) ";
			
			cloger.core("UserButtonAuthList sql (Report)  : "+m_SQL);			
			return m_SQL;
				
		} catch (Exception error) {
			throw error;
		} 
	}

    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String objectUserButtonAuthListSQL(Connection conn, String scope) throws Exception {

        String groupCode =null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
               groupCode = this.m_SQLPARAM[0];
            } else {
               groupCode = "BUTTON";
            }



            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);

            // Every MTX_COMM_CODE row is returned by the LEFT OUTER JOIN. The group and USE_FLAG
            // conditions sit in ON, so they only decide which rows receive an APPLY_FLAG; the
            // others show NULL.
            this.m_SQL  = "SELECT TA.CODE, TB.APPLY_FLAG FROM MTX_COMM_CODE TA LEFT OUTER JOIN ";
            this.m_SQL += "      ( SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "   WITH (NOLOCK) ";
            this.m_SQL += "         WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "          AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "     UNION  ";
            this.m_SQL += "      SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "   WITH (NOLOCK) ";
            this.m_SQL += "        WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "         AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "     UNION  ";
            this.m_SQL += "      SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "    WITH (NOLOCK) ";
            this.m_SQL += "        WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "         AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += "     ) TB  ON (TA.CODE = TB.BUTTON_CODE  AND TA.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND TA.USE_FLAG = 'Y' ) ";


            cloger.core("UserButtonAuthList Scope : " + scope + ",   SQL :  : " + this.m_SQL);


            return this.m_SQL;

        }catch(Exception error) {
            throw error;
        }
    }


    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String productUserButtonAuthListSQL(Connection conn  ) throws Exception {

        String groupCode = null;
        String pcode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);

            // The scope is the module code of report m_OJCode as returned by getProductCode, which
            // throws for an unknown report. Fixed codes such as S pass through unchanged.
            pcode = getProductCode(conn, this.m_OJCode);



            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND USE_FLAG = 'Y') ";



            cloger.core("UserButtonAuthList sql (Product) : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String systemUserButtonAuthListSQL(Connection conn ) throws Exception {

        String groupCode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);



            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            // Same three-part union as the product form, with the fixed system scope S.
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND USE_FLAG = 'Y') ";


            cloger.core("UserButtonAuthList sql (System)  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 사용자/조직/그룹별 버튼 권한 목록
     * 추출 SQL
     */
    protected String reportButtonAuthListSQL(Connection conn ) throws Exception
    {

        String groupCode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            // Lists every subject that has a setting for scope m_OJCode, together with its name.
            // The inner joins drop settings whose user, org or group row no longer exists. This
            // list is not limited to the current user.
            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME, TA.AUTH_SUBJECT_CODE, TA.SUBJECT_CODE, TA.SUBJECT_NAME FROM ( ";

            //유저인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.USER_NAME AS SUBJECT_NAME ";
            this.m_SQL += "    FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " INNER JOIN MTX_USER B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.USER_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";

            //조직인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.ORG_NAME AS SUBJECT_NAME ";
            this.m_SQL += "   FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " INNER JOIN MTX_ORG B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.ORG_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";

            //그룹인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.GROUP_NAME AS SUBJECT_NAME ";
            this.m_SQL += "  FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "INNER JOIN MTX_GROUP B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.GROUP_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) +"' AND USE_FLAG = 'Y' ) ";
            this.m_SQL += " ";



            cloger.core("UserButtonAuthList sql (Report)  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error) {
            throw error;
        }
    }


    protected String getButtonAuthListFilterSQL(String sql) throws Exception {

        cloger.debug("AuthQueryGenereatorDAO.getButtonAuthListFilterSQL start " );

        try {

            this.m_SQL = " SELECT TMP.* FROM ( ";
            this.m_SQL += sql;
            this.m_SQL += " ) TMP  WHERE 1 = 1  ";

            //필터 조건 SQL 생성
            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                // Index 0 holds the button code group, so filtering starts at 1.
                for (int ii = 1; ii < this.m_SQLPARAM.length; ii++) {

                    String[] col = this.m_SQLPARAM[ii].split("\\:");

                    if (col.length > 2) {
                        throw new Exception("Invalid parameter ");
                    }
                    // Column names must look like identifiers. SA is the special key that searches
                    // button code, code name, subject code and subject name at once.
                    if (!"SA".equals(col[0]) && !col[0].matches("[A-Za-z_][A-Za-z0-9_]*")) {
                        throw new Exception("Invalid parameter ");
                    }

                    this.m_SQL += "  AND  ( ";
                    String[] tmp = (col[1] + ",@").split("\\,");
                    for (int jj = 0; jj < tmp.length - 1; jj++)
                    {
                        if (jj > 0)
                            this.m_SQL += " OR ";

                        //버튼코드, 코드명, 사용자/조직/그룹코드, 사용자/조직/그룹명
                        if ("SA".equals(col[0])) {
                            if (Util.isEmpty(tmp[jj])) {
                                this.m_SQL += " TMP.BUTTON_CODE = '' ";
                            }
                            else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                                String tt = quoteLiteral(tmp[jj].replace("_", "@_"));
                                this.m_SQL += " UPPER(TMP.BUTTON_CODE) like  '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.CODE_NAME) like   '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_CODE) like   '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_NAME) like   '%"+ tt + "%' ESCAPE '@' ";
                            }
                            else {
                                // Without underscores, SA compares codes for equality after
                                // trimming and names with LIKE. B01 therefore matches the code B01
                                // exactly, and any name containing B01.
                                this.m_SQL += " UPPER(TMP.BUTTON_CODE) = '" + quoteLiteral(tmp[jj].toUpperCase().trim()) + "' ";
                                this.m_SQL += "OR  UPPER(TMP.CODE_NAME) like  '%" + quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_CODE) =  '" + quoteLiteral(tmp[jj].toUpperCase().trim()) + "' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_NAME) like  '%" + quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                            }
                        }
                        else {
                            if (Util.isEmpty(tmp[jj])) {
                                this.m_SQL += " UPPER(TMP."+ col[0] + ")  = '' ";
                            }
                            else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                                String tt = quoteLiteral(tmp[jj].replace("_", "@_"));
                                this.m_SQL += " TMP."+ col[0] + " like  '%"+ tt + "%' ESCAPE '@' ";
                            }
                            else {
                                this.m_SQL += " UPPER(TMP."+ col[0] + ") like  '%"+ quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                            }
                        }
                    }

                    this.m_SQL += " ) ";
                }
            }

            cloger.core( "ButtonAuthListFilterSQL  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 버튼권한 사용 체크 처리
     */
    protected boolean existsButtonAuth(Connection connect) throws Exception {

        PreparedStatement  pstmt =null;
        ResultSet          result = null;
        String             query = null;

        int cnt =  0;

        try {

            // A missing MTX_AUTH_BUTTON table counts as no button authority. Otherwise any row in
            // the table makes this true.
            if (!QueryUtil.isValidTable(connect, "MTX_AUTH_BUTTON", XMatrix.DBMS_DBKIND)) {
                return false;
            }

            query = "SELECT COUNT(*) FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                query += " WITH (NOLOCK) ";
            cloger.core("Button Auth use check SQL : " + query);

            pstmt  = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            if (result.next())
                cnt = result.getInt(1);
            if (result != null) result.close();
            if (pstmt != null) pstmt.close();

            if (cnt != 0) {
                return true;
            }
        }catch(Exception error)
        {
            this.ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.existsButtonAuth Error : " + this.ErrorMessage);
            throw error;
        }finally {

            if (result != null ) {
                try { result.close(); }catch(Exception ignored){}
            }
            if (pstmt != null) {
                try { pstmt.close(); }catch(Exception ignored){}
            }

        }
        return false;
    }

	protected String existsButtonAuth(Connection connect, String scope) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String rtn = null;
		try
		{
			if(!QueryUtil.isValidTable(connect, "MTX_AUTH_BUTTON", XMatrix.DBMS_DBKIND))
			{
				return "F";
			}
			
			// Rows are grouped by APPLY_FLAG and the first group's flag is returned. F is returned
			// when the table is missing or the scope has no rows.
			query = "SELECT APPLY_FLAG, COUNT(*) FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			
			query += "  WHERE APPLY_SCOPE = ? ";
			query += "  GROUP BY APPLY_FLAG ";  
			
			cloger.core("Button Auth use check SQL : "+query);
			cloger.core("Param : "+scope);
		
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, scope); 
			
			result = pstmt.executeQuery();
			if(result.next())
			{
				rtn = result.getString(1);
			}
			else
			{
				rtn = "F";
			}
		
			if(result !=null) result.close();
			if(pstmt !=null) pstmt.close();
			
			return rtn;
		} 
		catch(Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.existsButtonAuth Error : "+ErrorMessage);
			throw error;
		}
		finally
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}
	
	/**
	 * @param conn
	 * @param bcode
	 * @return
	 * @throws Exception
	 * 버튼권한 체크
	 */
	protected String checkUserReportButtonAuth(Connection conn, String bcode) throws Exception 
	{
		cloger.debug("AuthQueryGenereatorDAO.checkUserButtonAuth start ");
		String chk= null;
		String tmp= null;

		try 
		{
			if(Util.isEmpty(bcode)) bcode = m_SQLPARAM[1];
			
			// The report scope is checked first, with step 1. 1 maps to true and 2 to false. 3
			// means no setting, so system scope S is tried; if that also gives 3, the result is
			// "chk". E and F give false with ErrorMessage naming the missing object or button. Any
			// other code leaves the result null.
			tmp= chkButtonAuth(conn, m_OJCode, bcode, 1);   
			if("1".equals(tmp))      chk = "true";
			else if("2".equals(tmp)) chk = "false";
			else if("3".equals(tmp))
			{
				tmp= chkButtonAuth(conn, "S", bcode, 3);
				if("1".equals(tmp))       chk = "true";
				else if("2".equals(tmp))  chk = "false";
				else chk ="chk";
			}
			else if("E".equals(tmp))
			{
				ErrorMessage= m_OJCode+" is not exists";
				chk = "false";
			}
			else if("F".equals(tmp))
			{
				ErrorMessage= bcode+" is not exists";
				chk = "false";
			}
			
			return  chk;
		} 
		catch(Exception error) 
		{
			throw error;
		}
	}
	
	/**
	 * @param conn
	 * @param bcode
	 * @return
	 * @throws Exception
	 * 버튼권한 체크
	 */
	protected boolean chkButtonAuthCode(Connection conn, String bcode) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuthCode ");
		PreparedStatement 	pstmt 	= null;
		ResultSet 			result 	= null;
		String 				query	= null;
		boolean chk = false;
		int 	cnt =0;

		try 
		{
			// A button that is not registered at all also counts 0 rows and is reported usable.
			// Only a registration with USE_FLAG N blocks it. Errors are logged and give false.
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
	
			cloger.core("BUTTON USE  check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());

			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			if(cnt ==0) chk = true;  // 사용중지(USE_FLAG='N')로 등록되지 않은 버턴이면 사용 가능하게 한다.
			
			return chk;
		} 
		catch(Exception error) 
		{
			cloger.error("Error : "+error.getMessage());
			return false; // 에러 나도 
		}
		finally 
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}
	
	protected String chkButtonCodeList(Connection conn) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuthCode ");
		try 
		{
			m_SQL = "SELECT CODE, USE_FLAG FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				m_SQL += " WITH (NOLOCK) ";
			}
			m_SQL +=  " WHERE GROUP_CODE = 'BUTTON' ";
			cloger.core("BUTTON USE  check SQL : "+m_SQL);

			return m_SQL;
		} 
		catch(Exception error) 
		{
			throw error;
		}
	}
	
	protected String chkButtonAuthOld(Connection conn,	String module, String bcode, int step) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuth ORG  STEP : "+step);
		
		PreparedStatement 	pstmt 	= null;
		ResultSet 			result 	= null;
	
		String 				query=null;
		String tmp = null;
		String userGroups = null;
		String usrOrgs = null;
		String chk = null;
		boolean isGrp= false;
		boolean isUsr= false;
		boolean isOrg= false;
		int 	cnt =0;

		try 
		{
			// Unlike chkButtonAuth, this variant lets the first subject level that has any row for
			// the button decide: user rows first, then group rows, then org rows.
			if(Util.isEmpty(module))
			{
				return "3"; // No module
			}
			
			if(Util.isEmpty(bcode)) bcode = m_SQLPARAM[1];
			if(Util.isEmpty(bcode)) 
			{
				return "F";
			}
	
			// 등록되지 않은 버턴이면 종료 
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? ";
			cloger.core("BUTTON Exists check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());
			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			if(cnt ==0) return "F";   // Not Exists
			
			// 버턴 사용여부 체크
			cnt =0;
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
			cloger.core("BUTTON USE  check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());
			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			// Exactly one registration with USE_FLAG N returns 2 before any setting is read.
			if(cnt ==1) return "2";   // Not Use
		
			// Report 이면 반드시 있어야 한다.
			if(step==1)
			{
				if("R0".equals(m_Object))
				{
					query = "SELECT COUNT(*) FROM MTX_REPORT  ";
					if(XMatrix.DBMS_NOLOCK)
					{
						query += " WITH (NOLOCK) ";
					}
					query +=  " WHERE REPORT_CODE =  ? ";
	 				cloger.core("Report Exists check SQL : "+query);
	 		
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, m_OJCode.trim());
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					result.close();
					pstmt.close();
					if(cnt ==0) return "E";   // Report Not Exists
				}
			}
			else if(step==2)
			{
				// 모듈 구분값을 권한 적용 범위 코드로 변환한다.
				if("3".equals(module)) module="D0";  
				else if("5".equals(module)) module="M0";
			}
			else if(step==3)
			{
				module="S";  // for User Init
			}
	  
			cnt =0;
			tmp = null;
			usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);
			query="SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
			query +="   WHERE APPLY_SCOPE = ?  ";
			cloger.core("BUTTON AUTH APPLY SCOPE : "+module);
			cloger.core("BUTTON AUTH APPLY SQL : "+query);
			
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, module);
			result= pstmt.executeQuery();
			if(result.next()) tmp = result.getString(1);
			result.close();
			pstmt.close();
			cloger.debug("BUTTON AUTH APPLY FLAG : "+tmp);
			
			// W: a listed subject gives 1 and an unlisted one 2. B: a listed subject gives 2 and
			// an unlisted one 1. Any other flag: 2 either way.
			if(!Util.isEmpty(tmp))
			{
				// 1. User Check
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
				if(XMatrix.DBMS_NOLOCK)
				{
					query += " WITH (NOLOCK) ";
				}
				query += "  WHERE APPLY_SCOPE = ? ";
					query += "    AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					cloger.core("USER BUTTON AUTH SQL : "+query);
		
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, bcode);
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					result.close();
					pstmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : "+cnt);
					// The user level decides as soon as any U0 row exists for this button in the
					// scope, whether or not it names the current user.
					if(cnt >0) // User-level button auth registered
					{
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
					query += "  WHERE APPLY_SCOPE = ? ";
					query += "    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					cloger.core("BUTTON AUTH SQL : "+query);
					cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  USER : "+m_UID +", BUTTON_CODE : "+bcode);
				
				 	pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, m_UID);
					pstmt.setString(3, bcode);
					result= pstmt.executeQuery();
					isUsr = false;
					if(result.next() && result.getInt(1) >0) isUsr = true; // If count is  1 or more succ
					result.close();
					pstmt.close();
					if(isUsr)
					{
						if("W".equals(tmp)) chk = "1";
						else chk = "2";
					}
					else
					{
						if("B".equals(tmp)) chk = "1"; // Not listed: allowed only under B
						else chk = "2";
					}
					return chk;
				} 
				else
				{
					// 2. Group Check
					cnt =0;
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)
					{
						query += " WITH (NOLOCK) ";
					}
					query += "  WHERE APPLY_SCOPE = ? ";
					query+= "    AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : "+query);
					cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +", BUTTON_CODE : "+bcode);
					
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, bcode);
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					
					result.close();
					pstmt.close();
					cloger.debug("BUTTON AUTH GROUP APPLY COUNT : "+cnt);
					if(cnt >0) //Button Group Exists
					{
						query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
						query += "  WHERE APPLY_SCOPE = ? ";
						query += "    AND AUTH_SUBJECT_CODE IN (" +userGroups+") AND  SUBJECT_CODE = 'G0' AND BUTTON_CODE = ?   ";
						// Group Check
						cloger.core("BUTTON AUTH SQL GROUP COUNT SQL : "+query);
						cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  GROUP : "+userGroups +", BUTTON_CODE : "+bcode);
		
						pstmt = conn.prepareStatement(query);
						pstmt.setString(1, module);
						pstmt.setString(2, bcode);
						result= pstmt.executeQuery();
						isGrp= false;
						if(result.next() && result.getInt(1) >0) isGrp= true; // If count is  1 or more succ
						result.close();
						pstmt.close();
						
						if(isGrp) 
						{
							// Group listed
							if("W".equals(tmp)) chk = "1";
							else chk = "2";
						}
						else // Group not listed
						{
							if("B".equals(tmp)) chk = "1";
							else chk = "2";
						}
						return chk;
					}
					else // Group and User NoReg -> Org Check
					{
						// When neither users nor groups have rows for the button, orgs decide. If
						// orgs have none either, chk stays null and null is returned.
						cnt =0;
						query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
						query += "  WHERE APPLY_SCOPE = ? ";
						query += "    AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
						cloger.core("BUTTON AUTH SQL : "+query);
						cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +", BUTTON_CODE : "+bcode);
	
					 	pstmt = conn.prepareStatement(query);
						pstmt.setString(1, module);
						pstmt.setString(2, bcode);
						result= pstmt.executeQuery();
						if(result.next()) cnt = result.getInt(1);
						result.close();
						pstmt.close();
						if(cnt >0)
						{
							query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
							if(XMatrix.DBMS_NOLOCK)
							{
								query += " WITH (NOLOCK) ";
							}
							query += "  WHERE APPLY_SCOPE = ? ";
							query += "    AND AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
							// Org Check
							cloger.core("BUTTON AUTH SQL : "+query);
							cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  ORG-TREE : "+usrOrgs +", BUTTON_CODE : "+bcode);

							pstmt = conn.prepareStatement(query);
							pstmt.setString(1, module);
							pstmt.setString(2, bcode);
							result= pstmt.executeQuery();
							isOrg= false;
							if(result.next() && result.getInt(1) >0) isOrg= true; // If count is  1 or more succ
							result.close();
							pstmt.close();
							
							if(isOrg) 
							{
								// Org listed
								if("W".equals(tmp)) chk = "1";
								else chk = "2";
							}
							else
							{
								// Org not listed
								if("B".equals(tmp)) chk = "1";
								else chk = "2";
							}
							return chk;
						}
					}
				}
			} // End If Exists
			else 
			{
				chk ="3"; // No Setting
			}

			return chk;
		} 
		catch(Exception error) 
		{
			
			throw error;
		}
		finally 
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}

	/**
	 * request_Object 에 대한 버튼 권한을 가져온다. 
	 * return 값 : F   버튼에러
	 * 			1  버튼권한 없음
	 * 			2  버튼권한 있음 
	 * 			3  버튼권한 미적용 
	 * @param conn
	 * @param module
	 * @param bcode
	 * @param step
	 * @return String
	 * @throws Exception	 
	 */
	protected String chkButtonAuth(Connection conn,String module,String bcode,int step) throws Exception
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuth New STEP : " + step);
		
		PreparedStatement pstmt = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		String query = null;
		String chk = null;
		int cnt = 0;
		
		try
		{
			// An empty module means there is no scope to check, and it returns 3, the same code as
			// a scope without settings.
			if(Util.isEmpty(module))return "3";
			// The fallback reads m_SQLPARAM[1], so when bcode is empty, m_SQLPARAM needs at least
			// two entries.
			if(Util.isEmpty(bcode))bcode = m_SQLPARAM[1];
			if(Util.isEmpty(bcode))return "F";
			
			query = 	"SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? ";
			cloger.core("BUTTON Exists check SQL : " + query);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, bcode.trim());
			result = stmt.executeQuery();
			if(result.next())cnt = result.getInt(1);
			result.close();
			stmt.close();
			// A button code not registered in the BUTTON code group returns "F" before any
			// authority lookup.
			if(cnt == 0)return "F";		
			
			cnt = 0;		
			query = 	"SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
			cloger.core("BUTTON USE  check SQL : " + query);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, bcode.trim());
			result = stmt.executeQuery();
			if(result.next())cnt = result.getInt(1);
			result.close();
			stmt.close();
			// Exactly one row with USE_FLAG='N' for this button returns "2" before any scope or
			// subject rows are consulted. A count of two or more falls through to the scope
			// checks.
			if(cnt == 1)return "2";
			
			if(step == 1)
			{
				// Only step 1 with object type "R0" checks that m_OJCode is a known report. An
				// unknown report returns "E", a value outside the documented return codes.
				if("R0".equals(m_Object))
				{
					query = 	"SELECT COUNT(*) FROM MTX_REPORT  ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += " WHERE REPORT_CODE =  ? ";			
					cloger.core("Report Exists check SQL : " + query);
					stmt = conn.prepareStatement(query);
					stmt.setString(1, m_OJCode.trim());
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					if(cnt == 0)return "E";
				}
			}
			else if(step == 2)
			{
				// Step 2 maps module "3" to scope "D0" and "5" to "M0". Other values are used
				// unchanged as the APPLY_SCOPE.
				if("3".equals(module))module = "D0";
				else if("5".equals(module))module = "M0";
			}
			else if(step == 3)
			{
				module = "S";
			}
			
			cnt = 0;
			
			// Both subject lists are fetched before the scope flag is known, even when it turns
			// out to be empty.
			String usrOrgs = getOrgTreeCodeFromUser(conn,m_UID);			
			String userGroups =	getGroupCodeFromUser(conn, m_UID);

			query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON  " +
			"  WHERE APPLY_SCOPE = ?  ";
			
			cloger.core("BUTTON AUTH APPLY SCOPE : " + module );
			cloger.core("BUTTON AUTH APPLY SQL : " + query);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, module);
			result = stmt.executeQuery();
			String tmp = null;
			// Only the first DISTINCT APPLY_FLAG row is read. Any further flags for this scope are
			// ignored here, unlike checkObjectButtonAuth, which turns several flags into "F".
			if(result.next())tmp = result.getString(1);
			result.close();
			stmt.close();
			
			cloger.debug("BUTTON AUTH APPLY FLAG : " + tmp );
			
			if(!Util.isEmpty(tmp))
			{
				boolean uChk = false;
				boolean gChk = false;
				boolean oChk = false;
				
				// Under flag "W", a matching user, group or org row yields "1" and no match yields
				// "2". Under any other flag this is reversed: no match yields "1" and any match
				// yields "2".
				if("W".equals(tmp))
				{
					//사용자(USER)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
						
					cloger.core("USER BUTTON AUTH SQL : " + query);
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					// IN (?) with a single bound value matches exactly the current user id.
					stmt.setString(2, m_UID);
					stmt.setString(3, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)uChk = true;
					
					cnt = 0;		
					//그룹(GROUP)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					// userGroups is placed verbatim inside IN ( ), so the value from
					// getGroupCodeFromUser must already be SQL list text. Only module and bcode
					// are bound here.
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + userGroups + 
					") AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  GROUP : " + userGroups 
							+ ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();			
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH USER APPLY COUNT : " + cnt);
					if(cnt > 0)gChk = true;
					
					cnt = 0;
					//조직(ORG_TREE)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					// usrOrgs is spliced into IN ( ) as-is, in the same way as userGroups.
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
					
					cloger.core("BUTTON AUTH SQL : " + query);
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("ORG BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)oChk = true;
					
					// Example: flag W with only a row for one of the user's groups sets gChk and
					// gives 1. With no matching user, group or org row the result is 2.
					if(!uChk && !gChk && !oChk)chk = "2";//없음..적용거부
					else chk = "1";//있음.. 적용
				}
				else
				{
					//사용자(USER)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					
					cloger.core("USER BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  USER : " + m_UID + ", BUTTON_CODE : " + bcode  );
					
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, m_UID);
					stmt.setString(3, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)uChk = true;
					
					cnt = 0;
					//그룹(GROUP)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query +=  	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + userGroups +")" + 
					" AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  GROUP : " + userGroups + ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();			
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH USER APPLY COUNT : " + cnt);
					if(cnt > 0)gChk = true;
					
					cnt = 0;
					//조직(ORG_TREE)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += "  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
					
					cloger.core("BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  ORGS-TREE : " + usrOrgs + ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("ORG BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)oChk = true;
					
					if(!uChk && !gChk && !oChk)chk = "1";//없음.. 적용
					else chk = "2";//있음..적용거부
				}			
			}
			else //없음.. 적용 예외케이스..
			{
				// When no APPLY_FLAG row exists for the scope, button authority is not applied and
				// the result is "3".
				chk = "3";
			}
		} 
		catch (Exception error) 
		{
			throw error;
		}
		finally
		{
			try{if(result != null)result.close();}catch(Exception e){}
			try{if(stmt != null)stmt.close();}catch(Exception e){}
			try{if(pstmt != null)pstmt.close();}catch(Exception e){}
		}
		
		return chk;
	}

	/**
	 * 해당 오브젝트의 버튼권한적용여부를 가져온다. 
	 * @param conn
	 * @return String
	 * @throws Exception
	 */
	protected String checkObjectButtonAuth(Connection conn) throws Exception
	{
		// This delegates with m_OJCode. The two-argument form also falls back to m_OJCode when
		// given an empty object.
		return checkObjectButtonAuth(conn,m_OJCode);
	}
	
/**
 *인자로 주어지는 objectid 의 버튼권한적용여부를 가져오도록한다.
 * @param conn
 * @param object
 * @return String
 * @throws Exception
 */
	protected String checkObjectButtonAuth(Connection conn,String object) throws Exception
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		String query = null;
		String flag = null;
		
		int cnt = 0;
		
		try
		{ 
			if(Util.isEmpty(object))object = m_OJCode;		
			query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += "  WHERE APPLY_SCOPE = ? ";
		
			cloger.core("ButtonAuth Flag SQL (Report) : " + query);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, object);
			result = stmt.executeQuery();
			while(result.next())
			{
				flag = result.getString(1);
				cnt++;
			}
			
			cloger.core("ButtonAuth Flag (Report) : " + flag);
			
			result.close();
			stmt.close();
			
			// The lookup falls back from the object to its product code, then to scope 'S'. cnt is
			// reset only when a level is queried, so it counts the flags of the level that finally
			// answered. If no level has rows, null is returned.
			if(Util.isEmpty(flag))//해당 레포트 버튼권한 적용엔티티가 없는 경우 Product-code로 한번더 체크
			{
				cnt = 0;
				String product = getProductCode(conn,object);
			
				query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
				if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
				query += "  WHERE APPLY_SCOPE = ? ";
			
				cloger.core("ButtonAuth Flag SQL (Report) : " + query);
				
				stmt = conn.prepareStatement(query);
				stmt.setString(1, product);
				result = stmt.executeQuery();
				while(result.next())
				{
					flag = result.getString(1);
					cnt++;
				}
				
				cloger.core("ButtonAuth Flag (Product) : " + flag);
							
				result.close();
				stmt.close();
				
				if(Util.isEmpty(flag))//리턴필드가 없으면 시스템 마스터 값 가져오기
				{
					cnt = 0;
					query = "SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += "  WHERE APPLY_SCOPE = 'S' ";
					
					cloger.core("ButtonAuth Flag SQL (System) : " + query);
									
					stmt = conn.prepareStatement(query);
					result = stmt.executeQuery();
					while(result.next())
					{
						flag = result.getString(1);
						cnt++;
					}
					cloger.core("ButtonAuth Flag (System) : " + flag);
					result.close();
					stmt.close();					
				}
			}
			
			// More than one distinct APPLY_FLAG at the level that answered gives "F". Example: a
			// scope with rows flagged with two different values counts 2, so the result is "F"
			// whatever the last row read.
			if(cnt > 1)flag="F";//플래그 조합 에러..
		} 
		catch (Exception error) 
		{
			throw error;
		} 
		
		return flag;
	}

	/**
	 * 버튼권한 global 설정을 위한 DML.. 
	 * TABLE MTX_AUTH_BUTTON	 
	 * @return DML
	 * @throws Exception
	 */
	protected String setButtonFlagDmlSQL() throws Exception
	{
		String query = null;

		try
		{
			/*Apply_Scope : Object*/
			query = "UPDATE MTX_AUTH_BUTTON SET APPLY_FLAG = ? " +
			" WHERE APPLY_SCOPE = ? ";

			// The update changes the flag of every row in the scope at once, which keeps a single
			// distinct APPLY_FLAG per scope as checkObjectButtonAuth expects. The placeholders are
			// the new flag and the scope.
			cloger.core("UserButtonAuthList Insert SQL : " + query);
		} 
		catch (Exception error) 
		{
			throw error;
		}
		return query;	
	}

	/**
	 * 버튼권한 global flag 설정을 위한 excute 메소드.. 
	 * @param conn
	 * @param query
	 * @return int
	 * @throws Exception 
	 */
	protected int returnExecuteButtonFlagDmlSQL(Connection conn,String query) throws Exception
	{	
		PreparedStatement pstmt = null;
		
		try
		{	 
			pstmt = conn.prepareStatement(query);	
			// m_SQLPARAM[1] holds the new flag here, not a button code.
			pstmt.setString(1, m_SQLPARAM[1]);
			pstmt.setString(2, m_OJCode);
			// Returns the number of rows changed. A scope with no rows gives 0.
			int cnt = pstmt.executeUpdate();
			return cnt;	
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.getGroupCodeFromUser Error : " + ErrorMessage );			
			throw error;
		}	
		
		finally 
		{
			if (pstmt != null){try{pstmt.close();} catch(Exception e) {}}	
		}
	}
	
	
	/**
	 * 버튼권한 적용 DML
	 * TABLE MTX_AUTH_BUTTON	
	 * @param mode
	 * @return DML
	 * @throws Exception
	 */
	protected String getButtonAuthDmlSQL(String mode) throws Exception
	{
		String query = null;

		try
		{
			// Numeric and letter modes are aliases. Any other mode leaves query null.
			if("1".equals(mode) || "C".equals(mode))
			{
				query = "INSERT INTO MTX_AUTH_BUTTON " +
				"(APPLY_SCOPE, BUTTON_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, APPLY_FLAG, CREATE_CODE, CREATE_DATE ) " +
				"VALUES (?,?,?,?,?,?,?) ";
				cloger.core("UserButtonAuthList Insert SQL : " + query);	
			}
			else if("2".equals(mode) || "U".equals(mode))
			{
				// The update keys on scope, button, subject code and subject type, the same four
				// columns the delete uses.
				query = "UPDATE MTX_AUTH_BUTTON SET APPLY_FLAG = ?, CREATE_CODE = ?, CREATE_DATE = ? " +
				"  WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ";
				cloger.core("UserButtonAuthList Update SQL : " + query);	
			}
			else if("3".equals(mode) || "D".equals(mode))
			{		
				query = "DELETE FROM MTX_AUTH_BUTTON " +
				"   WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? " + 
				"AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ";
				cloger.core("UserButtonAuthList Delete SQL : " + query);
			}

			cloger.core("ButtonAuthDmlSQ : " + query);
		} 
		catch (Exception error) 
		{
			throw error;
		}
		return query;	
	}

	/**
	 * 버튼권한 DML 실행을 위한 excute 메소드.. 
	 * @param conn
	 * @param sql
	 * @param mode
	 * @return int
	 * @throws Exception 
	 */
	protected int returnExecuteButtonAuthQuery(Connection conn,String sql,String mode) throws Exception
	{		
		cloger.debug("AuthQueryGenereaotDAO.returnExecuteButtonAuthQuery call  mode : " + mode);		
		PreparedStatement pstmt = null;
		
		String[] sjParam = null;
		String[] args = null;
		String flag = null;
		String scope = null;
		String bcode = null;
		int cnt = 0;
		
		try
		{
			long time = System.currentTimeMillis();
			// One timestamp is taken so that every row in the batch gets the same CREATE_DATE.
			Timestamp times = new Timestamp(time);
			
			pstmt = conn.prepareStatement(sql);
			// m_SQLPARAM[0] is the APPLY_FLAG shared by every entry. Entries from index 1 on are
			// the rows to write, all with scope m_OJCode.
			flag = m_SQLPARAM[0];
			
			for(int ii = 1 ; ii < m_SQLPARAM.length ; ii++)
			{
				// BUTTON_CODE:AUTH_SUBJECT_CODE|SUBJECT_CODE
				sjParam = m_SQLPARAM[ii].split("\\:");
				scope = m_OJCode;
				bcode = sjParam[0];	
				
				// Each entry must be "BUTTON_CODE:AUTH_SUBJECT_CODE|SUBJECT_CODE". Example:
				// "B01:user1|U0" gives bcode B01, args[0] user1, args[1] U0. An entry lacking ':'
				// or '|' throws ArrayIndexOutOfBoundsException.
				args = sjParam[1].split("\\|");
				
				// mode must be the one used to build sql with getButtonAuthDmlSQL. Placeholder
				// positions differ per mode, and an unmatched mode binds nothing before addBatch.
				if("1".equals(mode) || "C".equals(mode))
				{
					pstmt.setString(1, scope);
					pstmt.setString(2, bcode);
					pstmt.setString(3, args[0]);
					pstmt.setString(4, args[1]);
					pstmt.setString(5, flag);
					pstmt.setString(6, m_UID);
					pstmt.setTimestamp(7, times);
				}
				else if("2".equals(mode) || "U".equals(mode))
				{
					pstmt.setString(1, flag);
					pstmt.setString(2, m_UID);
					pstmt.setTimestamp(3, times);
					pstmt.setString(4, scope);
					pstmt.setString(5, bcode);
					pstmt.setString(6, args[0]);
					pstmt.setString(7, args[1]);
				}
				else if("3".equals(mode) || "D".equals(mode))		
				{		
					pstmt.setString(1, scope);
					pstmt.setString(2, bcode);
					pstmt.setString(3, args[0]);
					pstmt.setString(4, args[1]);
				}
				
				pstmt.addBatch();
				cnt++;
			}
			
			// With no entries after index 0, the batch is empty and nothing is written.
			pstmt.executeBatch();	
			cloger.debug("Button Auth Execute count : " + cnt);
			
			pstmt.close();	
			// This returns the number of entries batched, not the row counts reported by
			// executeBatch. With only m_SQLPARAM[0] present it is 0.
			return cnt;	
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : " + ErrorMessage );			
			throw error;
		}	
		
		finally 
		{
			if (pstmt != null){try{pstmt.close();} catch(Exception e) {}}	
		}
	}

    /**
     * Codes S, 3, V0, MW, SV and ST are returned as they are, with no query. Any other code is
     * looked up as a REPORT_CODE, and its MODULE_CODE from the first row is returned. Throws if no
     * row is found or the module code is empty.
     */
    private String getProductCode(Connection connection, String m_SubjectCode)
        throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String m_SQL = null;
        try {
            if("S".equals(m_SubjectCode)) {
                return m_SubjectCode;
            }
            if("3".equals(m_SubjectCode) || "V0".equals(m_SubjectCode) || "MW".equals(m_SubjectCode) || "SV"
                .equals(m_SubjectCode) || "ST".equals(m_SubjectCode)) {
                return m_SubjectCode;
            }
            m_SQL = "SELECT MODULE_CODE FROM MTX_REPORT ";
            if(XMatrix.DBMS_NOLOCK)
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
            m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WHERE REPORT_CODE = ?  ").toString();
            cloger.core((new StringBuilder("SQL : ")).append(m_SQL).toString());
            statement = connection.prepareStatement(m_SQL);
            statement.setString(1, m_SubjectCode);
            resultSet = statement.executeQuery();
            String m_ProductCode = null;
            if(resultSet.next())
                m_ProductCode = resultSet.getString(1);
            // Closed early here and again in finally. A second JDBC close does nothing, and its
            // exceptions are ignored.
            resultSet.close();
            statement.close();
            cloger.debug((new StringBuilder("Product code : ")).append(m_ProductCode).toString());
            if(Util.isEmpty(m_ProductCode))
                throw new Exception("The Report Code is incorrect.");
            else
                return m_ProductCode;
        }
        catch(Exception ex) {
            throw ex;
        }
        finally {
            try {
                if(resultSet != null)
                    resultSet.close();
            }
            catch(Exception exception1) { }
            try {
                if(statement != null)
                    statement.close();
            }
            catch(Exception exception2) { }
        }
    }

    /**
     * Doubles single quotes so a value can sit inside a single-quoted SQL literal. Example: O'Neil
     * becomes O''Neil. A null result is appended by StringBuilder as the text "null".
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the subject list with each subject's authority row for object m_OJCode/m_Object. An
     * empty v_Subject unions orgs and users, "U0" gives users, and "O0" or "OU" give orgs. When
     * m_Object is empty or v_Subject is any other value, m_SQL is returned unchanged.
     */
    protected String objectSQLResourceAuthList(Connection connection)
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                // The database-specific concat yields NAME as USER_NAME(USER_CODE), e.g.
                // Admin(A01).
                String args[] = {
                    "A.USER_NAME", "'('", "A.USER_CODE", "')'"
                };
                String ojCode = escapeLiteral(m_OJCode);
                String objectCode = escapeLiteral(m_Object);
                if(Util.isEmpty(v_Subject)) {
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    // On PostgreSQL the literal is cast to TEXT so SUBJECT_CODE has one definite
                    // type in every UNION ALL branch.
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    // The NOLOCK hint must directly follow each table alias, so it is appended per
                    // table.
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    // The grant conditions stay in ON, so every org row survives with a NULL
                    // AUTHORITY_NO when no grant exists. Moving them to WHERE would drop those
                    // rows.
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                    // Both UNION ALL branches must keep the same column order and count: CODE,
                    // NAME, AUTHORITY_NO, SUBJECT_CODE.
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UNION ALL ").append(" SELECT A.USER_CODE AS \"CODE\",  ").append(QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args)).append("  AS \"NAME\", B.AUTHORITY_NO, ").toString();
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('U0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'U0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_USER A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '").append(objectCode).append("')  ").toString();
                }
                else
                if("U0".equals(v_Subject)) {
                    // The U0 form is the user half of the combined query, standing alone.
                    m_SQL = (new StringBuilder(" SELECT A.USER_CODE AS \"CODE\",  ")).append(QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args)).append("  AS \"NAME\", B.AUTHORITY_NO, ").toString();
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('U0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'U0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_USER A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '").append(objectCode).append("')  ").toString();
                }
                else
                if("O0".equals(v_Subject)) {
                    // O0 and OU build the same org rows. The filter maps OU back to O0.
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                }
                else
                if("OU".equals(v_Subject)) {
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                }
            }
            // Logged whether or not anything was built.
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    protected String getSQLResourceAuthListFilter(String m_SQLin)
        throws Exception {
        cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");
        String m_KeyWord = "\"";
        try {
            // The input query becomes derived table TMP, so every filter works on its columns
            // CODE, NAME, AUTHORITY_NO and SUBJECT_CODE. WHERE 1=1 lets each later condition start
            // with AND.
            m_SQL = (new StringBuilder(" SELECT TMP.* FROM ( ")).append(m_SQLin).append(" ) TMP WHERE 1=1 ").toString();
            // "true" keeps granted rows. "false" keeps rows with AUTHORITY_NO 0 or NULL, where
            // NULL comes from the LEFT OUTER JOIN finding no grant. Any other value adds no
            // filter.
            if("true".equals(v_AuthFlag))
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND TMP.AUTHORITY_NO > 0 ").toString();
            else
            if("false".equals(v_AuthFlag))
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL )  ").toString();
            // The "OU" query labels its rows 'O0', so the filter must test 'O0', not 'OU'.
            if(!Util.isEmpty(v_Subject))
                if("OU".equals(v_Subject))
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  TMP.SUBJECT_CODE = 'O0' ").toString();
                else
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  TMP.SUBJECT_CODE = '").append(escapeLiteral(v_Subject)).append("' ").toString();
            if(!Util.isEmpty(v_SJCode)) {
                // products 14 and 15 use unquoted column names
                if((v_ProductNo == 14) | (v_ProductNo == 15))
                    m_KeyWord = "";
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  ( ").toString();
                // the ",@" sentinel keeps trailing empty tokens in the split result
                String tokens[] = (new StringBuilder(String.valueOf(v_SJCode))).append(",@").toString().split("\\,");
                for(int i = 0; i < tokens.length - 1; i++) {
                    // The OR terms sit inside the parentheses opened before the loop, so they
                    // cannot widen the AND filters above.
                    if(i > 0)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" OR ").toString();
                    // An empty token between commas matches rows whose NAME is the empty string.
                    // It does not match all rows.
                    if(Util.isEmpty(tokens[i]))
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UPPER(TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(") = '' ").toString();
                    else
                    if(Util.isPatternInString(tokens[i], "[_]+")) {
                        // Quotes are doubled first, then each underscore gets the '@' escape so it
                        // matches literally. Example: AB_1 becomes AB@_1. This branch skips UPPER,
                        // so its case matching follows the column collation.
                        String tmpName = escapeLiteral(tokens[i]).replace("_", "@_");
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(" like  '%").append(tmpName).append("%' ESCAPE '@' ").toString();
                    }
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UPPER(TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(") like  '%").append(escapeLiteral(tokens[i].toUpperCase())).append("%' ").toString();
                }

                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ) ").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthListFilter sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    protected String getSQLGroupAuthList()
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                // Groups get a NULL AUTHORITY_NO when they have no grant on the object, because
                // the grant conditions sit in ON.
                m_SQL = "SELECT A.GROUP_CODE AS \"CODE\", A.GROUP_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                if(m_IsPostgresBased)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('G0' AS TEXT) AS SUBJECT_CODE ").toString();
                else
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'G0' AS SUBJECT_CODE ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_GROUP A ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(escapeLiteral(m_OJCode)).append("' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '").append(escapeLiteral(m_Object)).append("') ").toString();
                // The default ORDER BY by group code applies only when both m_SortKey and
                // m_SQLPARAMS are empty.
                if(Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS))
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ORDER BY A.GROUP_CODE").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * m_Object gates this query, but the group filter uses m_SJCode. Inner joins drop users with
     * no group link or no matching org.
     */
    protected String getSQLGroupMemberList()
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                // Lists the members of group m_SJCode with their org names, one row per user.
                m_SQL = "SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, A.ORG_CODE, C.ORG_NAME    FROM MTX_USER A ";
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  INNER JOIN MTX_GROUP_LINK B ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '").append(escapeLiteral(m_SJCode)).append("')  ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  INNER JOIN MTX_ORG C ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ON (A.ORG_CODE = C.ORG_CODE) ").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * <p>
     * 리소스 권한 트리 ROOT 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분 제외함 )
     * </p>
     * 
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTreeRoot() throws Exception
    {

        try {

            // OBJECT 코드가 있다면 ROOT를 리턴함
            if (!Util.isEmpty(this.m_Object)) {

                //조직코드, 조직이름, 권한번호, 주체코드
                this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                // On Postgres the constant is cast so SUBJECT_CODE gets an explicit text type
                // instead of an untyped literal.
                if (true == this.m_IsPostgresBased) {
                    this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE ";
                } else {
                    this.m_SQL += " 'O0' AS SUBJECT_CODE ";
                }
                this.m_SQL += "  FROM MTX_ORG A ";

                if (XMatrix.DBMS_NOLOCK == true) {
                    // This table hint must follow the table and its alias directly, before the
                    // JOIN keyword.
                    this.m_SQL += " WITH (NOLOCK) ";
                }

                this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                if (XMatrix.DBMS_NOLOCK == true) {
                    // 검색시 NOLOCK을 삽입함
                    this.m_SQL += " WITH (NOLOCK) ";
                }

                // The authority filters sit in the ON clause rather than in WHERE, so an org with
                // no matching authority row is still returned, with a null AUTHORITY_NO.
                this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";

                // 루트 노드정보 하나만 가져온다.
                this.m_SQL += "  WHERE A.ORG_CODE = 'DEFAULT' ";
            }

            // The full SQL, including the object codes, is logged on every call.
            cloger.core("ResourceAuthTreeRoot sql  : " + this.m_SQL);

            // If m_Object is empty nothing is built, so this returns whatever m_SQL already held
            // from an earlier call, or null on a fresh instance.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * <p>
     * 리소스 권한 트리 루트제외 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분 제외함 )
     * </p>
     * 
     * @param (String) query : 래핑할 쿼리문
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTreeExcRoot(String query) throws Exception
    {
        String keyWrod = "\"";
        try {

            // OBJECT 코드가 있다면 ROOT를 제외하고 리턴함
            if (!Util.isEmpty(this.m_Object)) {

                // 제품 코드 14, 15는 컬럼명을 따옴표로 감싸지 않는다.
                if ((this.v_ProductNo == 14) | (this.v_ProductNo == 15)) {

                    // The inner queries alias the column as "CODE" in double quotes. For product
                    // 14 and 15 the outer reference is unquoted, so it has to match how those
                    // queries name the column.
                    keyWrod = "";
                }

                // 쿼리를 래핑한다!!
                this.m_SQL = "SELECT TMP.* FROM ( ";
                // The query is inserted as given, without escaping. It must expose a CODE column,
                // and rows whose code is DEFAULT (the root org selected by
                // getSQLResourceAuthTreeRoot) are dropped.
                this.m_SQL += query;
                this.m_SQL += " ) TMP ";
                // 특정조건 문자열은 이부분으로 이동시킨다.
                this.m_SQL += "  WHERE TMP." + keyWrod + "CODE" + keyWrod + " NOT IN ('DEFAULT') ";
            }

            cloger.core("ResourceAuthTreeExcRoot sql  : " + this.m_SQL);

            // With an empty m_Object this returns the previous m_SQL unchanged.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * <p>
     * 리소스 권한 트리 순회 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분은 제외함 )
     * </p>
     * 
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTree() throws Exception
    {

        try {

            // OBJECT 코드가 있다면 트리 노드정보를 모두 가져온다.
            if (!Util.isEmpty(this.m_Object)) {

                // The '(' and ')' entries are SQL literals and the other two are columns, so NAME
                // reads like Admin(A1) for user name Admin and code A1.
                String[] args = new String[] {
                                              "USER_NAME",
                                              "'('",
                                              "USER_CODE",
                                              "')'" };

                //모두를 가져오게 생성한다. ( 쿼리문 생성은 맨먼저 디폴트로 조직트리를 가져온다. 조직 > 사용자 로 트리를 펼치게 된다 )
                if (Util.isEmpty(this.v_Subject)) {

                    //ALL : 사용자를 포함한 모든 조직 트리 : 디폴트로 조직권한트리를 먼저 생성함
                    //조직코드, 조직이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE, ";
                    } else {
                        this.m_SQL += " 'O0' AS SUBJECT_CODE, ";
                    }
                    // PARENT_CODE lets the client nest each org under its parent org.
                    this.m_SQL += " A.PARENT_ORG_CODE AS PARENT_CODE ";

                    this.m_SQL += "  FROM MTX_ORG A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";

                    // Both SELECTs must keep the same column count and order: CODE, NAME,
                    // AUTHORITY_NO, SUBJECT_CODE, PARENT_CODE.
                    this.m_SQL += " UNION ALL ";

                    //일반 사용자권한 트리 쿼리 생성
                    //사용자코드, 사용자이름, 권한번호, 주체코드
                    this.m_SQL += " SELECT A.USER_CODE AS \"CODE\", " + QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args) + " AS \"NAME\", B.AUTHORITY_NO, ";

                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('U0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'U0' AS SUBJECT_CODE ";
                    }
                    // A user's PARENT_CODE is its org code, which hangs users beneath their org in
                    // the tree.
                    this.m_SQL += ", A.ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_USER A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    // Same ON-clause rule as for orgs: users without an authority row still
                    // appear, with a null AUTHORITY_NO.
                    this.m_SQL += "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "')  ";
                    // 분기 : 사용자 권한 트리 & 조직 권한 트리
                } else if ("U0".equals(this.v_Subject)) {

                    //일반 사용자권한 트리 쿼리 생성
                    //사용자코드, 사용자이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.USER_CODE AS \"CODE\", " + QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args) + " AS \"NAME\", B.AUTHORITY_NO, ";

                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('U0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'U0' AS SUBJECT_CODE ";
                    }
                    this.m_SQL += ", A.ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_USER A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    this.m_SQL += "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "')  ";
                } else if ("O0".equals(this.v_Subject) || "OU".equals(this.v_Subject)) {
                    //조직권한트리를 생성함
                    //조직코드, 조직이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    // OU builds the same org-only tree as O0.
                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'O0' AS SUBJECT_CODE ";
                    }
                    this.m_SQL += ", A.PARENT_ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_ORG A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";
                }
            }

            cloger.core("ResourceAuthTree sql  : " + this.m_SQL);

            // A v_Subject other than empty, U0, O0 or OU builds nothing, and the previous m_SQL is
            // returned.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }
	
	protected String   getSQLResourceAuthTreeFilter_org(Connection connect, String sql) throws Exception 
	{

		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthTreeFilter start_org ");
		
		PreparedStatement pstmt  =  null;
		Statement         stmt   =  null;	
		ResultSet         result =  null;	
	    String      query        =  null;   
		String      userIds      =    ""; // User UID
		String      usrOrgs      =    ""; // User와 속한 조직의 Tree Code
		String      orgs         =    ""; // 조직의 Tree Code
		String      groups       =    ""; // 그룹

		int         ucnt         =     0;
		int         ocnt         =     0;
		int         gcnt         =     0;

		String      usrCode      =  null; // 사용자 아이디
		String      orgCode      =  null; // 조직 코드
		String      groupCode    =  null; // 그룹코드  
					
		String      keyWrod      =   "\""	;            

        try 
		{
            // 제품 14, 15 는 컬럼명을 따옴표로 감싸지 않음
            if( (v_ProductNo == 14) | (v_ProductNo == 15) )
            {
                keyWrod  =  "" ;
            }

			   // With no subject selected, one pass over sql gathers the users, orgs and groups
			   // that pass the authority and name filters.
			   if ( Util.isEmpty(v_Subject) ) 
			   {
				   //모두 선택
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP WHERE 1=1 ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0  ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) ";
                       }
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	query = query + " AND  ( ";
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                   				String tt = tmp[ii].replace("_", "@_");
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                         		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("UserOrg filter query search all : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         usrCode   = "";
	      	         ucnt      = 0;
	      	         ocnt      = 0;
	      	         gcnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "U0".equals(result.getString(2))  ) {
                    		 usrCode = result.getString(1);
                    		                     		 		 
       	                	if ( !Util.isEmpty(usrCode) ){
                    		     if ( ucnt > 0 ) {
                    		    	 userIds = userIds+",";
                    		    	 usrOrgs = usrOrgs+",";
                    		     }
                    		     // Each user adds its quoted id and, through
                    		     // getOrgTreeCodeFromUser, its org with up to ten ancestor orgs,
                    		     // so the user keeps its place in the tree.
                    		     userIds = userIds+"'"+toSqlLiteral(usrCode)+"'";                    		                    		         
                    		     usrOrgs = usrOrgs+getOrgTreeCodeFromUser(connect, usrCode);
                    		     ucnt++;
                    		}
                    	 } else if ( "O0".equals(result.getString(2))  ) {
                    		 orgCode = result.getString(1);
                    		 
                    		 if ( !Util.isEmpty(orgCode) ){
                    			if (ocnt > 0 ||  !Util.isEmpty(orgs)) {
              			      	   orgs = orgs+",";
              			         }
                    			
                   		        // Each matching org adds itself and its ancestors.
                   		        orgs = orgs+getOrgTreeCodeFromOrg(connect, orgCode);
                   		        ocnt++;
                   		     }

                    	 } else if ( "G0".equals(result.getString(2))  ) {
                    		 groupCode = result.getString(1);                    		
                    		 
             			     if (gcnt > 0 ||  !Util.isEmpty(groups)) {
             			    	 groups = groups+",";
             			     }
             			     
             			     groups = groups+"'"+toSqlLiteral(groupCode)+"'";
             			     gcnt++;                    		 
                    	 } 
					 }
					 
					 result.close();
					 stmt.close();
			   }
			   // User subject 경우
			   else if ( "U0".equals(v_Subject) )
			   {
				   // The U0 case collects users only. Orgs are added through each user's org
				   // chain.
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP WHERE 1=1 ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'U0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'U0' ";
                       }
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'U0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                   				String tt = tmp[ii].replace("_", "@_");
                   				query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("UserOrg filter query search user : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         usrCode   = "";
	      	         ucnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "U0".equals(result.getString(2))  ) {
                    		 usrCode = result.getString(1);
                    		                     		 		 
       	                	if ( !Util.isEmpty(usrCode) ){
                    		     if ( ucnt > 0 ) {
                    		    	 userIds = userIds+",";
                    		    	 usrOrgs = usrOrgs+",";
                    		     }
                    		     userIds = userIds+"'"+toSqlLiteral(usrCode)+"'";                    		                    		         
                    		     usrOrgs = usrOrgs+getOrgTreeCodeFromUser(connect, usrCode);
                    		     ucnt++;
                    		}
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }
			   // Org subject 경우
			   else if ( "O0".equals(v_Subject) )
			   {
				   // The O0 case collects matching orgs and their ancestors.
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+","+" TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP  WHERE 1 = 1  ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
                       }  
                     
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                     			String tt = tmp[ii].replace("_", "@_");
                     			query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("Org filter query search org : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	
 					
	      	         orgCode   = "";
	      	         ocnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "O0".equals(result.getString(2))  ) {                    		 
                    		 orgCode = result.getString(1);
                    		 
                    		 if ( !Util.isEmpty(orgCode) ){
                    			if (ocnt > 0 ||  !Util.isEmpty(orgs)) {
              			      	   orgs = orgs+",";
              			         }
                    			
                   		         orgs = orgs + getOrgTreeCodeFromOrg(connect, orgCode);
                   		         ocnt++;
                   		     }
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }
			   // Group subject 경우
			   else if ( "G0".equals(v_Subject) )
			   {
				   // The G0 case collects matching group codes only.
				   query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+","+" TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP  WHERE 1 = 1  ";
				   
			         // 권한있는 것만 가져옴
                     if ( "true".equals(v_AuthFlag) ) {
                    	 query = query + "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'G0' ";
                     }
                     // 권한없는 것만 가져옴
                     else if ( "false".equals(v_AuthFlag) ) {
                       	 query = query + "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'G0' ";
                       }  
                     
                     if ( !Util.isEmpty(v_Subject) ) { 
                    	 query = query + "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
                     }
                     
                     if ( !Util.isEmpty(v_SJCode) ) {  // Search Key 가 있으면
                       	query = query + "  AND TMP.SUBJECT_CODE = 'G0' AND  ( ";
                     
                     	String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
                     	for (int ii = 0; ii < (tmp.length - 1); ii++) {
                     		if (ii > 0 ) {
                     	    	query = query + " OR ";
                     	    }
                     		
                     		if (Util.isEmpty(tmp[ii]) ) {
                     			query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
                   			}else if (Util.isPatternInString(tmp[ii], "[_]+") ) {
                     			String tt = tmp[ii].replace("_", "@_");
                     			query = query + " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
                     		} else{
                        		query = query + " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
                     		}
                     	}
                     	query = query +  " ) ";
                     }
                     
                     cloger.core("Org filter query search group : " + query);
                     
                     stmt   = connect.createStatement();
 					 result = stmt.executeQuery(query);                	

	      	         gcnt      = 0;
	      	         
                     while(result.next()) 
					 {
                    	 if ( "G0".equals(result.getString(2))  ) {
                    		 groupCode = result.getString(1);
                    		 
             			     if (gcnt > 0 ||  !Util.isEmpty(groups)) {
             			    	 groups = groups+",";
             			     }
             			     
             			     groups = groups+"'"+toSqlLiteral(groupCode)+"'";
             			     gcnt++;
                    	 }
					 }
                     
                     result.close();
					 stmt.close();
			   }

			   // Empty lists become '' so the IN clauses stay valid. usrOrgs and orgs share one IN
			   // list, and both are non-empty by then. The final query unions the users, orgs and
			   // groups of sql by code, and UNION removes duplicate rows.
			   if ( Util.isEmpty(userIds) ) 
			   {
				   userIds = "''";
			   }

			   if ( Util.isEmpty(usrOrgs) ) 
			   {
				   usrOrgs = "''";
			   }

			   if ( Util.isEmpty(orgs) ) 
			   {
				   orgs = "''";
			   }

			   if ( Util.isEmpty(groups) ) 
			   {
				   groups = "''";
			   }
			   
			   // Query 문 조합
			     m_SQL = "SELECT TMP1.* FROM ( "+sql+") TMP1  "+ " WHERE TMP1.CODE IN ("+userIds+") AND  TMP1.SUBJECT_CODE = 'U0' "
																	+" UNION "
		 										                    +" SELECT TMP2.* FROM ( "+sql+") TMP2 "
		 										                    +" WHERE TMP2.CODE IN ("+usrOrgs+","+orgs+") AND  TMP2.SUBJECT_CODE = 'O0' "
		 										                    + " UNION "
		 										                    +" SELECT TMP3.* FROM ( "+sql+") TMP3 "
		 										                    +" WHERE TMP3.CODE IN (" + groups + ") AND  TMP3.SUBJECT_CODE = 'G0' "
		 										                    + " ";

			   cloger.core("ResourceAuthTreeFilter sql  : " + m_SQL );
			   
	        return m_SQL;
			         
	    } catch(Exception error) {
	      throw error;
	    }
	    finally
	    {
	 	   try{ if( result != null ) result.close(); } catch(Exception e){}
	 	   try{ if( pstmt  != null ) pstmt.close();  } catch(Exception e){}
	    }
	}

	private static String toSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 해당 메소드는 조직도, 사용자 선택 시 매개변수로 들어온 쿼리 결과에서 
	 * 선택된 조직, 사용자 정보가 필요한 리스트는 여기서 추가로 구분하여 보여줌
	 * 
	 * sql 쿼리 결과에 포함된 조, 사 코드/이름을 활용하여 이 쿼리의 구조를 변경함
	 * 
	 * 디버깅하여 해당 메소드에 들어오는 sql과 실행 결과가 이해되지 않더라도
	 * 테스트, 확인 방법과 화면에서 이루어진 기능 중 해당 메소드에서 참고할 수 있는 부분은 위와 같으니 꼭 참고.
	 * 
	 * + 가급적 수정하는 일이 없도록 하자. 
	 */
	protected String getSQLResourceAuthTreeFilter(Connection connect , String sql ) throws Exception 
	{
		// Overwrites m_SQL and returns it. The sql argument must expose CODE, NAME, AUTHORITY_NO
		// and SUBJECT_CODE. Where rows from MTX_ORG or MTX_USER are unioned in, its columns must
		// also line up by position with CODE, NAME, AUTHORITY_NO, SUBJECT_CODE, PARENT_CODE.
		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthTreeFilter start ");
		
		PreparedStatement pstmt=null;
		Statement stmt=null;
		ResultSet result=null;
		
		String  query=null;
		String orgs = "";
		
		String  orgCode=null;
		String  groupCode=null;
		String keyWrod = "\"";
		
		try
		{
			if( v_ProductNo == 14 | v_ProductNo == 15 ){
				keyWrod="";
			}
			
			// The 1=2 seed returns no rows but fixes the column list. Every later piece can then
			// start with UNION, and a search with no matches yields an empty result of the same
			// shape.
			m_SQL = "SELECT TMP.* FROM ( " +sql+ ") TMP WHERE 1=2";
			// With no subject chosen, users, organisations and groups are all collected.
			if(Util.isEmpty(v_Subject)) {
				// First pass: list CODE and SUBJECT_CODE of the rows of sql that pass the
				// authority and name filters.
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+ sql +" ) TMP WHERE 1=1 ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0  ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					// 따옴표는 SQL 문자열 리터럴용으로 이스케이프
					String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
					query += " AND  ( ";
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) {
							query += " OR ";
						}
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							// Underscore is a single-character LIKE wildcard, so it is escaped
							// with @ and ESCAPE '@' is declared. For example, "a_b" becomes
							// "a@_b".
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt=tmp[ii].replace("_","@_");
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						} 
					}
					query += " ) ";
				}
				
				cloger.core( "UserOrg filter query search all : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String ucode="",ocode="",gcode="";
				String tsql=null ;
				String tmpFlag=null;
				String tmpCd=null;
				int ucnt=0,ocnt=0,gcnt=0;
				int ucnt1=0;
				
				while(result.next()) 
				{
					// Column 1 is CODE and column 2 is SUBJECT_CODE, following the select list
					// built above.
					tmpFlag = result.getString(2);
					// Codes are escaped once here and reused in every IN list built below.
					tmpCd = escapeLiteral(result.getString(1));
					
					if("U0".equals(tmpFlag)) {
						
						if(ucnt>0) ucode +=",";
						ucode += "'" + tmpCd + "'";
						ucnt++;
						
						// Codes are flushed in batches of 1000, so no IN list grows past 1000
						// entries. Each full batch becomes its own UNION branch, and the list then
						// starts empty again.
						if(ucnt==1000)
						{
							if(ucnt1>0)
								tsql += " UNION ";
							
							tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
							
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
							ucode="";
							ucnt = 0;
							ucnt1++;
						}
						
					} else if("O0".equals(tmpFlag)) {
						
						if(ocnt>0 || !Util.isEmpty(ocode)){
							ocode+=",";
						}
						ocode += "'" + tmpCd + "'";
						ocnt++;
						if(ocnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ocode+") AND  TMP.SUBJECT_CODE = 'O0' ";
							ocode="";
							ocnt = 0;
						}
						
					} else if("G0".equals(tmpFlag)) {
						
						if(gcnt>0) gcode +=",";
						gcode += "'"+tmpCd+"'";
						gcnt++;
						if(gcnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+gcode+") AND  TMP.SUBJECT_CODE = 'G0' ";
							gcode="";
							gcnt = 0;
						}
					}
				}
				
				result.close();
				stmt.close();
				
				// The partial batch left after the loop is flushed the same way. tsql is set here
				// so the users' organisations can be fetched below.
				if(ucnt > 0) {
					if(ucnt1>0)
						tsql += " UNION ";
					
					tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
					ucode=null;
					ucnt = 0;
				}
				
				// Matched orgs are added first, then the chain of ancestors from
				// QueryUtil.getData_CodeTreeRev, so each org's path to the root is present.
				if(ocnt>0) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ocode+") AND  TMP.SUBJECT_CODE = 'O0' ";
					
					// The result is handled as a comma-separated code list. With codes A,B it
					// becomes A','B, and the quotes below turn that into IN ('A','B'). An empty
					// result falls back to 'DEFAULT', so the IN list is never empty.
					String orgTmp = QueryUtil.getData_CodeTreeRev( connect ,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE" ,  ocode , "-1" );
					
					if( Util.isEmpty( orgTmp )  )
					{
						orgTmp="DEFAULT";
					}
					else
					{
						orgTmp = escapeLiteral(orgTmp).replace(",","','") ;
					}
					
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ('"+orgTmp+"') AND  TMP.SUBJECT_CODE = 'O0' ";
					
					ocode=null;
					ocnt = 0;
				}
				
				if(gcnt>0) 
				{
					// Groups are matched by their exact codes.
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+gcode+") AND  TMP.SUBJECT_CODE = 'G0' ";
					gcode=null;
					gcnt = 0;
				}
				
				// tsql is non-null only if at least one user code was collected.
				if(!Util.isEmpty(tsql))
				{
					// The orgs of all collected users are added with their ancestors, so users can
					// be placed under their orgs. A branch is flushed after every 1000 orgs read.
					stmt = connect.createStatement();
					result = stmt.executeQuery(tsql);
					
					orgs="";
					while(result.next()) 
					{
						if(!Util.isEmpty(orgs)) orgs +=",";
						// The returned text is placed into IN (...) unchanged, so it must already
						// be a quoted, comma-separated list.
						orgs += getOrgTreeCodeFromOrg(connect, result.getString(1));
						
						ocnt++;
						if(ocnt==1000)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
							m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
							orgs=""; ocnt = 0;
						}
					}
			
					if(ocnt>0) {
						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
						m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
					
					result.close();	
					stmt.close();	
				}
			}//Subject가 유저일 때
			else if("U0".equals(v_Subject)) {
				
				// The U0 case collects users only, then adds their orgs with ancestors.
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+" , TMP.SUBJECT_CODE FROM ( "+ sql +" ) TMP WHERE 1=1 ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'U0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'U0' ";
				}
				
				if(!Util.isEmpty( v_Subject )) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'U0' AND  ( ";
					String[] tmp = (v_SJCode.replace("'", "''")+",@").split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) {
							query += " OR ";
						}
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								 String tt = tmp[ii].replace("_","@_");
								 query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								 query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				
				cloger.core( "UserOrg filter query search user : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String ucode="";
				String tsql=null ;
				String tmpCd=null;
				
				int ucnt=0,ocnt=0;
				int ucnt1=0;
				while(result.next()) 
				{
					tmpCd = escapeLiteral(result.getString(1));
					if(ucnt>0) ucode +=",";
					ucode += "'" + tmpCd + "'";
					ucnt++;
					
					if(ucnt==1000)
					{
						if(ucnt1>0)
							tsql += " UNION ";
						
						tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
						
						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
						m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
						ucode="";
						ucnt = 0;
						ucnt1++;
					}
				}
				
				result.close();
				stmt.close();
				
				if(ucnt > 0)  
				{
					if(ucnt1>0)
						tsql += " UNION ";
					
					tsql = " SELECT ORG_CODE FROM MTX_USER  WHERE USER_CODE IN ("+ucode+") GROUP BY ORG_CODE ";
					
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL += "         WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+ucode+") AND  TMP.SUBJECT_CODE = 'U0' ";
					
					ucode=null;
					ucnt = 0;
				}
				
				if(!Util.isEmpty(tsql))
				{
					// These organisation rows use the same five columns as the tree query, so they
					// can be unioned with it.
					String oSql = "SELECT O.ORG_CODE AS \"CODE\", O.ORG_NAME AS \"NAME\", A.AUTHORITY_NO, ";
					
					// On PostgreSQL the literal is cast to TEXT so the column has a definite type
					// in the UNION.
					if( m_IsPostgresBased ){
						oSql +=" CAST('O0' AS TEXT) AS SUBJECT_CODE, ";
					}		
					else{
						oSql +=" 'O0' AS SUBJECT_CODE, ";
					}	
					
					// Org rows are read from oSql, which builds them directly from MTX_ORG with
					// their authority on m_OJCode and m_Object.
					oSql += " O.PARENT_ORG_CODE  AS PARENT_CODE   FROM MTX_ORG O LEFT OUTER JOIN MTX_AUTHORITY A " +
							 " ON ( A.AUTH_SUBJECT_CODE = O.ORG_CODE AND A.SUBJECT_CODE = 'O0'    AND A.AUTH_OBJECT_CODE = '"+ escapeLiteral(m_OJCode)+"' " +
							 "   AND A.OBJECT_CODE = '"+escapeLiteral(m_Object)+"' ) " ;
					
					stmt = connect.createStatement();
					result = stmt.executeQuery(tsql);
					orgs="";
					
					String tmp="";
					int tCnt = 0;
					int rowCnt=0;
							
					while(result.next()) 
					{
						tmp = getOrgTreeCodeFromOrg(connect, result.getString(1));
						
						if(ocnt>0) orgs +=",";
						
						// From the second organisation on, the ,'DEFAULT','-1' pair is removed, so
						// it appears only once in the list.
						if( rowCnt>0 ) tmp = tmp.replace(",'DEFAULT','-1'","");
						// ocnt counts codes, not rows, because one organisation can add several. A
						// flush happens once the count passes 980. For example, 975 codes plus a
						// row of 10 gives 985 and triggers a flush.
						tCnt = tmp.split( "\\," ).length;
						
						orgs += tmp;
						ocnt += tCnt;

						if(ocnt>980)
						{
							m_SQL += " UNION  SELECT TMP.* FROM ( "+oSql+") TMP  ";
							m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
							orgs=""; ocnt = 0;
						}
						rowCnt++;
					}
					
					if(ocnt>0) {
						m_SQL += " UNION  SELECT TMP.* FROM ( "+oSql+") TMP  ";
						m_SQL +=  "        WHERE TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
					
					result.close();	
					stmt.close();	
				}	
				result.close();
				stmt.close();
			}//Subject가 조직일 때
			else if("O0".equals(v_Subject)) {
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
				}
				
				if(!Util.isEmpty(v_Subject)) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) 
							query += " OR ";
						
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "Org filter query search org : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				// With search terms, each matched organisation adds one branch holding its tree
				// codes. Without terms, every O0 row of sql is taken.
				if(!Util.isEmpty(v_SJCode)) {
					while(result.next()) 
					{

						m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
	
						orgCode = result.getString(1);
						
						orgs = getOrgTreeCodeFromOrg(connect, orgCode);
						
						m_SQL += "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					}
				}else {//그냥 all 누름
					m_SQL += " UNION ALL SELECT TMP.* FROM ( "+sql+") TMP  ";
					m_SQL +=  "        WHERE  TMP.SUBJECT_CODE = 'O0'  ";
				}
				result.close();
				stmt.close();
			}//Subject가 그룹일 때
			else if("G0".equals(v_Subject)) {
				
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'G0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'G0' ";
				}
				
				if(!Util.isEmpty(v_Subject)) {
					query += "  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'G0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) 
							query += " OR ";
						if( Util.isEmpty( tmp[ii] ) ){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "Org filter query search group : "+query );
				
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				while(result.next()) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					
					groupCode = escapeLiteral(result.getString(1));
					orgs = getOrgTreeCodeFromOrg(connect, orgCode);
						
					// Adds one branch per matched group, matched by exact code.
					m_SQL +=  "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" = '"+groupCode+"' AND  TMP.SUBJECT_CODE = 'G0'  ";
				}
				result.close();
				stmt.close();
			}//Subject가 조직+사용자일 때
			else if("OU".equals(v_Subject))
			{
				// OU matches orgs by name and adds each one with its ancestors. Each org's
				// descendants, from QueryUtil.getData_CodeTreeForw, feed the child-org and user
				// branches below.
				query = " SELECT TMP."+keyWrod+"CODE"+keyWrod+", TMP.SUBJECT_CODE FROM ( "+ sql + " ) TMP  WHERE 1 = 1  ";
				
				if("true".equals( v_AuthFlag ) ) {
					query += "  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
				}else if("false".equals( v_AuthFlag )) {
					query += "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
				}
				
				if(!Util.isEmpty(v_SJCode)) {
					query += "  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
					String[] tmp = ( v_SJCode.replace("'", "''") + ",@" ).split("\\,");
					
					for(int ii=0;ii<tmp.length-1;ii++) {
						if(ii>0) query += " OR ";
						if(Util.isEmpty( tmp[ii] )){
							query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") = '' ";
						}else{
							if( Util.isPatternInString( tmp[ii] , "[_]+") ) {
								String tt = tmp[ii].replace("_","@_");
								query += " TMP."+keyWrod+"NAME"+keyWrod+" like  '%"+tt+"%' ESCAPE '@' ";
							}
							else {
								query += " UPPER(TMP."+keyWrod+"NAME"+keyWrod+") like  '%"+tmp[ii].toUpperCase()+"%' ";
							}
						}
					}
					query += " ) ";
				}
				cloger.core( "[OU] Org filter query search org : "+query );
					
				stmt = connect.createStatement();
				result = stmt.executeQuery(query);
				
				String  subOrgs = "";
				String  subOrg = "";
				
				int cnt=0;
				while(result.next()) 
				{
					m_SQL += " UNION  SELECT TMP.* FROM ( "+sql+") TMP  ";
					orgCode = result.getString(1);
					orgs = getOrgTreeCodeFromOrg(connect, orgCode);
					m_SQL +=  "        WHERE  TMP."+keyWrod+"CODE"+keyWrod+" IN ("+orgs+") AND  TMP.SUBJECT_CODE = 'O0'  ";
					// The result is read as a comma-separated list of codes and turned into a
					// quoted list for the IN clauses below.
					subOrg = QueryUtil.getData_CodeTreeForw( connect ,"MTX_ORG","ORG_CODE","PARENT_ORG_CODE" ,  orgCode , "," );
					
					if( cnt > 0 ) subOrgs +=",";
					
					if( !Util.isEmpty( subOrg ) ){
						subOrgs += "'" + escapeLiteral(subOrg).replace(","  , "','"  ) +"'";
					}
					cnt++;
				}
						
				// The '' value keeps the IN lists below syntactically valid when nothing was
				// found.
				if( Util.isEmpty( subOrgs ) ) subOrgs= "''";
				
				result.close();	
				stmt.close();	
				
				// Adds the child organisations whose parent is in subOrgs, and below that, the
				// users belonging to those organisations. Each row carries its authority on
				// m_OJCode and m_Object.
				m_SQL += "UNION ALL   ";
				m_SQL += "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME  AS \"NAME\", B.AUTHORITY_NO, ";
					
					
				if( m_IsPostgresBased ){
					m_SQL +=" CAST('O0' AS TEXT) AS SUBJECT_CODE ";
				}		
				else{
					m_SQL +=" 'O0' AS SUBJECT_CODE ";
				}
			
				m_SQL += ", A.PARENT_ORG_CODE AS PARENT_CODE   FROM MTX_ORG A ";
				// WITH (NOLOCK) is a SQL Server table hint and is added only when
				// XMatrix.DBMS_NOLOCK is set.
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				
				m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				
				m_SQL +=  "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '"+escapeLiteral(m_OJCode)+"'" +
								    " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '"+escapeLiteral(m_Object)+"')  ";
				m_SQL +=  " WHERE A.PARENT_ORG_CODE IN  ("+subOrgs+")  ";
					
				
				
				m_SQL += "UNION ALL   ";
				m_SQL += "SELECT A.USER_CODE AS \"CODE\", A.USER_NAME  AS \"NAME\", B.AUTHORITY_NO, ";
					
				if( m_IsPostgresBased ){
							m_SQL +=" CAST('U0' AS TEXT) AS SUBJECT_CODE ";
				}		
				else{
							m_SQL +=" 'U0' AS SUBJECT_CODE ";
				}
				
				m_SQL += ", A.ORG_CODE AS PARENT_CODE   FROM MTX_USER A ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) ";	}
				m_SQL +=  "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '"+escapeLiteral(m_OJCode)+"' " + 
											  "AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '"+escapeLiteral(m_Object)+"')  ";
				m_SQL +=  " WHERE  A.ORG_CODE IN (SELECT ORG_CODE FROM MTX_ORG ";
				if( XMatrix.DBMS_NOLOCK){ m_SQL +=" WITH (NOLOCK) "; }
				
				m_SQL +=" WHERE ORG_CODE IN  ("+subOrgs+") ) ";
			}
			cloger.core( "ResourceAuthTreeFilter sql  : "+m_SQL );
			return m_SQL;
		}
		catch(Exception error)
		{
			throw error;
		}
		finally
		{
			try{if(result!=null) result.close();}    catch(Exception e2) {}
			try{if(pstmt!=null ) pstmt.close();}     catch(Exception e2) {}
		}
	}     
    
    
    protected String getOrgTreeCodeFromUser(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        StringBuffer orgCode = new StringBuffer();
        
        try {

		        // Reads the user's org and hands it to getOrgTreeCodeFromOrg. A missing user
		        // throws "User data Check!".
		        sql = "SELECT ORG_CODE FROM MTX_USER ";
		        
		        if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
		       
		        sql += " WHERE USER_CODE = ? ";
		        
		        cloger.core("ORGCode from uid  SQL : "+sql);
			       		       
		        pstmt = connect.prepareStatement(sql);
		        pstmt.setString(1, uid);
	    		    
		        rs = pstmt.executeQuery();

		        if (rs.next()){

		        	orgCode.append(rs.getString(1));

		        }else {		        	
		        	throw new Exception("User data Check!");
		        }
		    		    
		    	if (rs != null) rs.close();
		        if (pstmt != null) pstmt.close();
		        
		        return getOrgTreeCodeFromOrg(connect,orgCode.toString());	        
		
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
        	orgCode = null;
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    
    protected String getOrgTreeCodeFromOrg(Connection connect, String orgCode) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        StringBuffer orgCodes = new StringBuffer();
        StringBuffer tmp = new StringBuffer();
        String tmpCode = "";
        
        try {
                int rcnt=0;
                // Same upward walk as getFolderCodeTreeRev, on MTX_ORG, but limited to 10 passes.
                // O3 under O2 under DEFAULT with parent -1 gives 'O3','O2','DEFAULT','-1'.
                orgCodes.append(orgCode);
                tmp.append(orgCode);
                
                // walk up the parent organisation chain, at most 10 levels
                for (int fcnt=0;fcnt<10;fcnt++) {
                	
                        sql = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                        
      		          if (XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) ";  
                        
                        sql += " WHERE ORG_CODE IN ( '"+tmp.toString()+"' ) ";
                        
                        pstmt = connect.prepareStatement(sql);
                        rs = pstmt.executeQuery();
                        
                        tmp.setLength(0);
                        
                        while (rs.next()){
                                tmpCode =rs.getString(1);
                                if (rcnt == 0) {
                                        tmp.append(tmpCode);
                                } else {
                                        tmp.append("','").append(tmpCode);
                                }
                                rcnt++;                                
                                
                                orgCodes.append("','").append(tmpCode);
                                
                        }
                        
                        rs.close();
                        pstmt.close();
                        
                        if(rcnt ==0 || fcnt == 10 || "-1".equals(tmpCode) ) break;
                        rcnt = 0;
                }
                return "'" + orgCodes.toString() + "'";
		
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
        	orgCodes = null;
        	tmp = null;

            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    protected String getOrgs(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        String orgCodes = "";
        String tmp = "";
        String tmpCode = "";
        
        try {

        	// Like getOrgTreeCodeFromUser, but it walks up to 100 levels. Codes are first joined
        	// with | and the bars become "','" at the end, so O3 and O2 give 'O3','O2'.
        	sql = "SELECT ORG_CODE FROM MTX_USER ";
            
            if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
            
            sql += " WHERE USER_CODE = ? ";
           
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, uid); 		    
            rs = pstmt.executeQuery();

            if (rs.next()){

            	tmp = rs.getString(1);

            }else {		        	
            	throw new Exception("User data Check!");
            }
            
            rs.close();
            pstmt.close();
		    
            int rcnt=0;
            orgCodes = tmp;
            
            for (int fcnt=0;fcnt<100;fcnt++) {
            	
                    sql = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                    
            		if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
                    
                    sql += " WHERE ORG_CODE IN ( '"+tmp+"' ) ";
                    
                    pstmt = connect.prepareStatement(sql);
                    rs = pstmt.executeQuery();
                    
                    tmp = "";
                    
                    while (rs.next()){
                            tmpCode =rs.getString(1);
                            if (rcnt == 0) {
                                    tmp = tmpCode;
                            } else {
                                    tmp += "','" + tmpCode;
                            }
                            rcnt++;                                
                            orgCodes += "|" + tmpCode;                            
                    }
                    
                    rs.close();
                    pstmt.close();
                    
                    if(rcnt ==0 || fcnt == 100 || "-1".equals(tmpCode) ) break;
                    rcnt = 0;
            }
            
            return "'" + orgCodes.replace("|", "','") + "'";
            
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    protected String getGroups(Connection connect, String uid) throws Exception {
    	
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        String sql = null;
        String groupCodes = "";
        String tmpCode = "";
        
        try {

        	sql = "SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  " ;       
            
            if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) ";
            
            sql += " WHERE   USER_CODE = ?  ";
           
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, uid); 		    
            rs = pstmt.executeQuery();

            int rcnt=0;
            
            // Empty codes are skipped. G1 and G2 give 'G1','G2', and no groups give ''.
            while (rs.next()){
            	tmpCode = rs.getString(1);
            	
            	if (Util.isEmpty(tmpCode)) continue;
            	
            	if (rcnt == 0) {
            		groupCodes = "'" + tmpCode + "'";
            	}else{
            		groupCodes += ",'" + tmpCode + "'";
            	}
            	
            	rcnt++;
            }
            
            rs.close();
            pstmt.close();
            
            if (Util.isEmpty(groupCodes))groupCodes = "''";
            
            return groupCodes;
            
        } catch (Exception e) {
            ErrorMessage = e.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw e;            
        } finally {
            if (rs != null) {try {rs.close();} catch (Exception ignored) {}}
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    protected String objectSQLResourceInfo(Connection conn) throws Exception {
        try{
                // Builds a one-row description of object m_OJCode for R0, F0 or C0. Any other type
                // leaves m_SQL as it was. The LEFT JOIN keeps the object when its owner is no
                // longer a user, with OWNER NULL.
                if (!Util.isEmpty(m_Object)) {
                        if ("R0".equals(m_Object)){
                                m_SQL = "SELECT REPORT_NAME AS \"NAME\", 'Report' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, A.MODULE_CODE AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_REPORT A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "   LEFT OUTER JOIN MTX_USER B ";
                                
                                if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.REPORT_CODE = '"+m_OJCode+"'  ";
                        }else if("F0".equals(m_Object)){
                                m_SQL = "SELECT FOLDER_NAME AS \"NAME\", 'Folder' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, '' AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_FOLDER A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "   LEFT OUTER JOIN MTX_USER B ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.FOLDER_CODE = '"+m_OJCode+"'  ";
                        }else if ("C0".equals(m_Object)){
                                m_SQL = "SELECT CATS_NAME AS \"NAME\", 'Category' AS  \"TYPE\",  B.USER_NAME AS OWNER, A.CREATE_DATE AS CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT, '' AS \"MODULE\" ";
                                m_SQL += "   FROM MTX_CATEGORY A ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += "  LEFT OUTER JOIN MTX_USER B ";
                                
                                if ( XMatrix.DBMS_NOLOCK ) m_SQL += " WITH (NOLOCK) ";
                                
                                m_SQL += " ON (A.OWNER_CODE = B.USER_CODE) "
                                                    +" WHERE A.CATS_CODE = '"+m_OJCode+"'  ";
                            }
                }
                cloger.core("Resource Info sql  : "+m_SQL);
                return m_SQL;
        }catch(Exception ex){
                throw ex;
        }      
    }
    
    
    protected String getSQLResourceAuthDelete()throws Exception{
        String strReturn=null;
        try{
	        // The placeholders are subject code and subject type, bound per entry by
	        // returnExecuteObjectAuthQuery. Object code and type come from the request.
	        strReturn ="DELETE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = ? AND AUTH_OBJECT_CODE = '"+ m_OJCode + "'" 
	            			+ " AND SUBJECT_CODE = ?  AND OBJECT_CODE = '"+m_Object + "' ";
	        cloger.core("Resource Auth Delete sql  : "+strReturn);
	        return strReturn;
        }catch(Exception ex){
            throw ex;
        }
    }
    
    
    protected int returnExecuteObjectAuthQuery(Connection conn, String query, String[] sqlParam)throws Exception{
        
        PreparedStatement pstmt=null;
        
        try{
            pstmt = conn.prepareStatement(query);
            String[] arg = null;
            int cnt = 0;
            // Each entry is SUBJECT|TYPE, for example U1|U0. The value returned is getUpdateCount
            // after the batch, not the number of entries.
            for (int ii=0;ii<sqlParam.length;ii++){
                arg = sqlParam[ii].split("\\|");
                pstmt.setString(1,arg[0]);
                pstmt.setString(2,arg[1]);
                pstmt.addBatch();                        
            }
            pstmt.executeBatch();
            cnt = pstmt.getUpdateCount();            
            cloger.debug("Auth Execute count : "+cnt);   
            pstmt.close();
            return cnt;
        }catch(Exception ex){
            ErrorMessage = ex.getMessage();
            cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : "+ErrorMessage);
            throw ex;            
        } finally {
            if (pstmt != null) {try {pstmt.close();} catch (Exception ignored) {}}
        }
    }
    
    
    
    protected String getSQLResourceAuthInsert()throws Exception{
        String strReturn=null;
        try{
	        // Placeholder order matches returnExecuteBatchAuth: subject, object, subject type,
	        // object type, authority number, then create and modify dates.
	        strReturn ="INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, "
	                            + "CREATE_DATE, MODIFY_DATE ) "
	                            + " VALUES (?, ?, ?, ?, ?, ?, ?) ";
	        cloger.core("Resource Auth Insert sql  : "+strReturn);
	        return strReturn;
        }catch(Exception ex){
            throw ex;
        }
    }
    
    protected String[] getAuthParams()throws Exception{
        String[] args = null;
        
        try{
            if (Util.isEmpty(m_SQLPARAMS)) throw new Exception("Parameter is null");
            // Entries are separated by ^^, so U1|U0|3^^O1|O0|5 gives two entries. An empty
            // parameter throws.
            args = m_SQLPARAMS.split("\\^\\^");	            
            return args;
        }catch(Exception ex){
            throw ex;
        }
        
    }
    

    protected int returnExecuteBatchAuth(Connection conn, String query, String[] sqlParam)throws Exception{
            int cnt = 0; 
            PreparedStatement pstmt=null;
            long time = System.currentTimeMillis();
            try{
                    Timestamp times = new Timestamp(time);
                    pstmt = conn.prepareStatement(query);
                    String[] arg = null;
                    for (int ii=0;ii<sqlParam.length;ii++){
                        // Each entry is SUBJECT|TYPE|AUTHORITY_NO, such as U1|U0|3. A non-numeric
                        // third part throws NumberFormatException before executeBatch, so nothing
                        // is written.
                        arg = sqlParam[ii].split("\\|");
                        pstmt.setString(1,arg[0]);
                        pstmt.setString(2,m_OJCode);
                        pstmt.setString(3,arg[1]);
                        pstmt.setString(4,m_Object);
                        pstmt.setInt(5,Integer.parseInt(arg[2]));
                        pstmt.setTimestamp(6,times);
                        pstmt.setTimestamp(7, times);
                        pstmt.addBatch();
                        cnt++;
                    }
                    pstmt.executeBatch();
                    cloger.debug("Auth Execute count : "+cnt);
                    pstmt.close();
                    return cnt;
            }catch( Exception e){
                throw e;
            }finally{ 
                try{
                    if( pstmt   != null ) { pstmt.close(); pstmt=null; }
                }catch( Exception ignore ){}
            }
    }
    
    
    protected String objectSQLGroupAuthList(Connection conn) throws Exception {
        try{
	        // Lists every group with its grant on the object. Groups without a grant get a NULL
	        // AUTHORITY_NO through the LEFT JOIN.
	        if (!Util.isEmpty(m_Object)) {
	        	m_SQL = " SELECT A.GROUP_CODE AS \"CODE\", A.GROUP_NAME AS \"NAME\", B.AUTHORITY_NO, " ;
	            
	            if (m_IsPostgresBased){
	            	m_SQL += " CAST('G0' AS TEXT) AS SUBJECT_CODE " ;
	            }else{
	            	m_SQL += " 'G0' AS SUBJECT_CODE " ;
	            }            
	            
	            m_SQL += "  FROM MTX_GROUP A " ;
	           
	            if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) " ;
	            
	            m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B " ;
	          
	            if (XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) " ;
	            
	
	            m_SQL += "   ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + m_OJCode 
	                                + "' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '"+m_Object+"')  " ;
	            
	            if (Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) ) m_SQL += " ORDER BY A.GROUP_CODE" ;            	               
	        }
	        
	        cloger.core("GroupAuthList sql  : "+m_SQL);
	        return m_SQL;
        }catch(Exception ex){
            throw ex;
        }
    }

  // ORDER BY 절의 한 항목 (컬럼명, 별칭, 정렬방향)
  private static final Pattern SORT_KEY_PATTERN = Pattern.compile("[a-zA-Z0-9가-힣_\"\\. ]{1,100}");


  // 값을 SQL 문자열 리터럴 안에 넣을 수 있도록 작은따옴표를 이중화
  private static String escapeSqlLiteral(String value) {
    // null passes through as null. Single quotes are doubled for embedding in a '...' literal:
    // AB'C becomes AB''C.
    return value == null ? null : value.replace("'", "''");
  }

  // MetaAuth 정보 조회 SQL
  protected String getSQLMetaAuthInfo(Connection conn) throws Exception {
    // getOrgTreeCodeFromUser throws when the user row is missing, so no SQL is built for an
    // unknown user.
    try {
      // 사용자의 조직 트리 조회
      String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);

      // Authorities come from three sources, merged with UNION ALL: groups the user belongs to
      // (G0), the user directly (U0) and the user's organizations (O0). The inner GROUP BY
      // collapses rows reached by more than one source, and the outer GROUP BY collapses
      // duplicates left after the join.
      m_SQL = " SELECT T2.AUTH_OBJECT_CODE,         T2.OBJECT_CODE,        T1.AUTH_PRIORITY,         T1.AUTH_GROUP_CODE,        T1.AUTH_COMMENTS,        T2.AUTHORITY_NO   FROM MTX_META_ROWAUTH T1  ";
            // The NOLOCK hint must follow the table name directly, before any JOIN, ON or WHERE,
            // so each table gets its own conditional append.
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            // MTX_META_AUTHORITY Inline View
            m_SQL += "      INNER JOIN          ( SELECT AUTH_OBJECT_CODE,                    ROWAUTH_CODE,                   OBJECT_CODE,                    AUTHORITY_NO               FROM  ( SELECT *                         FROM   MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                      WHERE  SUBJECT_CODE = 'G0'                          AND AUTH_SUBJECT_CODE IN                             ( SELECT A.GROUP_CODE                                  FROM   MTX_GROUP A  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                               INNER JOIN MTX_GROUP_LINK B  ";

            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                                  ON A.GROUP_CODE = B.GROUP_CODE                                   AND B.USER_CODE = '" + escapeSqlLiteral(m_UID) + "' )  ";

            // GROUP에 의한 권한 부분 끝...

            // 사용자  부분
            m_SQL += "                     UNION ALL  "
                      + "                      SELECT *  "
                      + "                        FROM  MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                       WHERE  SUBJECT_CODE = 'U0'                           AND AUTH_SUBJECT_CODE = '" + escapeSqlLiteral(m_UID) + "' ";

            // Org 에 의한 권한 설정 부분
            m_SQL += "                     UNION ALL  "
                      + "                      SELECT *  "
                      + "                        FROM   MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            // usrOrgs is placed into the IN list verbatim, so it must already be a comma-separated
            // list of quoted literals.
            m_SQL += "                       WHERE  SUBJECT_CODE = 'O0'                           AND AUTH_SUBJECT_CODE IN (" +usrOrgs+") "
                      + "                    ) AUTH "
                      + "             GROUP BY AUTH_OBJECT_CODE,  "
                      + "                      ROWAUTH_CODE, "
                      + "                      OBJECT_CODE, "
                      + "                      AUTHORITY_NO "
                      + "           ) T2  "
                      + "             ON T1.ROWAUTH_CODE = T2.ROWAUTH_CODE  "
                      + " GROUP BY T2.AUTH_OBJECT_CODE, "
                      + "          T2.OBJECT_CODE,  "
                      + "          T1.AUTH_PRIORITY,  "
                      + "          T1.AUTH_GROUP_CODE, "
                      + "          T1.AUTH_COMMENTS, "
                      + "          T2.AUTHORITY_NO ";

      cloger.core("getSQLMetaAuthInfo sql  : " + m_SQL);

      return m_SQL;

    } catch (Exception error) {
      throw(error);
    }

  }

/*******************
   MetaPathInfo Quary
*****************/  
  protected String getSQLMetaPathInfo(Connection conn) throws Exception {
    String query = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String fCode = null;
    String fPath = null;
    try {
      // The report code is bound here, while the final SQL embeds it with its quotes doubled.
      query = "SELECT FOLDER_CODE, REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = ? ";
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, m_OJCode);

      result = pstmt.executeQuery();  
      if (result.next()) {
        fCode = result.getString(1);
      }

      // A missing report row and a report with an empty folder code both end in ERR02044.
      if (Util.isEmpty(fCode) ) {
          ErrorMessage = m_Message.getMessage("ERR02044");
          throw new Exception(ErrorMessage);
      }
      // The folder names from the folder up through its parents are joined with "/"; the query
      // below adds a leading and trailing slash.
      fPath = QueryUtil.getData_NamePath(conn,"MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",  fCode, "DEFAULT", "FOLDER_NAME","/");
      // The path is built here, so only the report's dates are read from MTX_REPORT.
      m_SQL = "SELECT '/" +  escapeSqlLiteral(fPath) +  "/' AS FOLDER_PATH, CREATE_DATE, MODIFY_DATE  FROM MTX_REPORT WHERE REPORT_CODE = '" + escapeSqlLiteral(m_OJCode) + "' ";
      cloger.core("getSQLMetaPathInfo sql  : " + m_SQL);

      return m_SQL;
  
    } catch (Exception error) {
      throw(error);
    }
  }

  /**
   * Product별로 라이센스 체크
   */
  private boolean chkLicense(ResultSet result) throws Exception {

    String module = null;
    int  useCnt = 0 ;

    try {
      // Column 1 is the group code from getSQLProductAuthList, which is compared with the module
      // names below.
      module = result.getString(1);
      useCnt = result.getInt("USECNT");

    return chkLicense(module, useCnt);
  
    } catch (Exception error) {
      throw error;
    }
  }

  /**
   * License info is split on "!"; arg[0] is the status and arg[2] the permitted count. TRIAL uses
   * a fixed limit of 25 for V0, MW, SH, SD and SV, and 10 for D0, WD, M0 and ST. Any other status,
   * a disabled license or an unknown module gives false.
   */
  private boolean chkLicense(String module, int useCnt) throws Exception {

      cloger.debug("Check License - Product Group Valid,  module : "+ module + ",  Count : " + useCnt);
  
      boolean chk = false;
      int permitCnt = 0;

    try {
      String info = null;
      String[] arg = null;

      // i-MATRIX Viewer
      if ("V0".equals(module)) { 
        if( XMatrix.getLicV0() ) {
          info = XMatrix.getLIC_V0();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {  // TRIAL 인 경우는 25
              // The test is strict, so true means room for one more user: with a limit of 25, 24
              // in use passes and 25 fails.
              if( useCnt < 25) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              // Example: with arg[2] = 50, 49 in use returns true and 50 returns false.
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 

      } else return chk; 
    } else if ("D0".equals(module) || "3".equals(module)) { 
        // D0 also accepts "3" and M0 accepts "5", the module values that chkButtonAuth maps to D0
        // and M0.
        if( XMatrix.getLicD0() ) {
          info = XMatrix.getLIC_D0();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {  // TRIAL 인 경우는 10
              if( useCnt < 10) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 

      } else return chk; 
    } else if ("MW".equals(module)) { 
        if( XMatrix.getLicMW() ) {
          info = XMatrix.getLIC_MW();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {
              if( useCnt < 25) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 
    
      } else return chk; 
      } else if ("WD".equals(module)) { 
          if( XMatrix.getLicWD() ) {
            info = XMatrix.getLIC_WD();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 

      } else if ("M0".equals(module) || "5".equals(module)) { 
          if( XMatrix.getLicM0() ) {
            info = XMatrix.getLIC_M0();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("ST".equals(module)) { 
          if( XMatrix.getLicST() ) {
            info = XMatrix.getLIC_ST();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SH".equals(module)) { 
          if( XMatrix.getLicSH() ) {
            info = XMatrix.getLIC_SH();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) { 
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SD".equals(module)) { 
          if( XMatrix.getLicSD() ) {
            info = XMatrix.getLIC_SD();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SV".equals(module)) { 
          if( XMatrix.getLicSV() ) {
            info = XMatrix.getLIC_SV();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else return chk;
  
        // Reached when a TRIAL or SUCCESS count is at or above its limit. chk is still false.
        return chk;

    } catch (Exception error) {
      throw(error);
    }

  }


  // 모듈 사용유무 체크
  protected boolean chkProcuctModule(Connection conn, String module) throws Exception {

    Statement stmt = null;
    ResultSet result = null;
    String tmp = null;

    try {
      m_SQL = " SELECT GROUP_FLAG FROM MTX_GROUP ";
      if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
      m_SQL += " WHERE GROUP_CODE = '" + escapeSqlLiteral(module) + "' "; 
      cloger.core("GroupAuthList sql  : " + m_SQL);
  
      stmt = conn.createStatement();
      result = stmt.executeQuery(m_SQL);
      if (result.next()) {
        tmp = result.getString(1);
      }
      cloger.debug("Group flag : " + tmp);
      // These early closes are repeated in finally; closing an already closed JDBC object has no
      // effect.
      result.close();
      stmt.close();
  
      // A module counts as in use only when GROUP_FLAG is exactly "P"; a missing group row leaves
      // tmp null and gives false.
      if(!"P".equals(tmp) ) return false;

    } catch (Exception error) {
      throw(error);

    } finally {
      try { if (result != null) result.close();  } catch (Exception ex) {}
      try { if (stmt != null) stmt.close();  } catch (Exception ex) {}
    }
    
    return true;

  }


  // 사용자 라이센스
  protected int chkUserLicenseCnt(Connection conn, String module, String flag) throws Exception {

    cloger.debug("Check License - Product Group Valid,  module : "+ module + ",  flag : " + flag);
    
    int useCnt = 0;
    Statement stmt = null;
    ResultSet result = null;
    
    String query = null;
    int permitCnt = 0;


    try {
      // Counts the users linked to the group named module.
      query = "SELECT COUNT(*) AS USECNT FROM MTX_GROUP_LINK ";
      if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
      query += " WHERE GROUP_CODE = '" + escapeSqlLiteral(module) + "' ";
  
      stmt = conn.createStatement();
      result = stmt.executeQuery(query);
      if (result.next()) {
        useCnt = result.getInt(1);
      }
      result.close();
      stmt.close();
  
      cloger.debug("Use Count : " + useCnt);
      

      String info = null;
      String[] arg = null;
  
      // i-MATRIX Viewer
      if ("V0".equals(module)) { 
        // The trial limits here are 25 for V0, MW, ST, SH, SD and SV, and 10 for D0, WD and M0.
        if( XMatrix.getLicV0() ) {
            info = XMatrix.getLIC_V0();
            cloger.safer("i-MATRIX Viewer License info : " + info);
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                permitCnt = 25;     
            } else if("SUCCESS".equals(arg[0]) ) {
                // Example: SUCCESS with arg[2] 50 and 48 users gives 50 for P, 48 for U and 2 for
                // R.
                permitCnt =  Integer.parseInt(arg[2]);
            }
        }
      } else if ("D0".equals(module) || "3".equals(module)) {  // i-MATRIX Designer
          if( XMatrix.getLicD0() ) {
              info = XMatrix.getLIC_D0();
              cloger.safer("i-MATRIX Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("MW".equals(module)) {    // i-CANVAS Viewer
          if( XMatrix.getLicMW() ) {
              info = XMatrix.getLIC_MW();
              cloger.safer("i-CANVAS Viewer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
        }

      } else if ("WD".equals(module)) {      // i-CANVAS Designer
          if( XMatrix.getLicWD() ) {
              info = XMatrix.getLIC_WD();
              cloger.safer("i-CANVAS Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
            }
          }
      } else if ("M0".equals(module) || "5".equals(module)) {   // i-META Designer
          if( XMatrix.getLicM0() ) {
              info = XMatrix.getLIC_M0();
              cloger.safer("i-META Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("ST".equals(module)) {     // i-STREAM
        if( XMatrix.getLicST() ) {
            info = XMatrix.getLIC_ST();
            cloger.safer("i-STREAM License info : " + info);
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                permitCnt = 25;
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
            }
          }
      } else if ("SH".equals(module)) {    // i-SHARE
          if( XMatrix.getLicSH() ) {
              info = XMatrix.getLIC_SH();
              cloger.safer("i-SHARE License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("SD".equals(module)) {    // i-CANVAS+ Desinger
          if( XMatrix.getLicSD() ) {
              info = XMatrix.getLIC_SD();
              cloger.safer("i-CANVAS+ Desinger License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("SV".equals(module)) {    // i-CANVAS+ Viewer
          if( XMatrix.getLicSV() ) {
              info = XMatrix.getLIC_SV();
              cloger.safer("i-CANVAS+ Viewer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      }
      
      // permitCnt stays 0 when the license is off or the module is unknown, so "R" then returns
      // -useCnt. "R" is negative whenever use exceeds the limit, and an unknown flag returns 0.
      if ("P".equals(flag)) {   // 허가 수
        return permitCnt;   
      } else if ("R".equals(flag)) {  // 잔여 수
        return permitCnt - useCnt;
      } else if ("U".equals(flag)) {  // 사용 수
        return useCnt;
      } else return 0;
      
    } catch (Exception error) {
      throw(error);
    }  finally {
      try { if (result != null) result.close();  } catch (Exception ex) {}
      try { if (stmt != null) stmt.close();  } catch (Exception ex) {}
    }

  }


  protected String getSortQuery(String sql) throws Exception {
    cloger.debug("AuthQueryGenereatorDAO.getSortQuery start ");
    String query = null;
    String[] tmp = null;
    StringBuffer sb = null;
    int cnt = 0 ;
    try {

      // Appending ",@" guarantees a final element the loop never reads, so every real key sits
      // before it, including after a trailing comma. Example: "NAME ASC,,ID" splits to ["NAME
      // ASC", "", "ID", "@"]; the empty piece is skipped and the clause becomes "NAME ASC, ID".
      tmp =  (m_SortKey + ",@").split("\\,");
      // Wrapping the query as TT lets sort keys name output columns or aliases of the inner query.
      query = "SELECT TT.* FROM (" + sql + ") TT  ORDER BY ";
      sb = new StringBuffer();
      for(int ii = 0 ; ii < tmp.length - 1 ; ii++ ) {
        if(!Util.isEmpty(tmp[ii])) {
          // Each key may hold only letters, digits, Hangul, underscore, double quote, dot and
          // space, 1 to 100 characters. Anything else, such as a quote or parenthesis, aborts the
          // whole sort with an exception rather than being dropped.
          if(!SORT_KEY_PATTERN.matcher(tmp[ii]).matches()) {
            throw new Exception("Invalid sort key : " + tmp[ii]);
          }
          if(cnt > 0) sb.append(", ");
          sb.append(tmp[ii]);
          cnt++;
        }
      }

      query += sb.toString();
      cloger.core("Sorted  sql  : " + query);
      sb = null;

      return query ;

    } catch (Exception error) {
      throw(error);
    }

  }

  protected int checkCountExec(Connection conn, String sql) throws Exception {
    Statement stmt = null;
    ResultSet result = null;

    int cnt = 0;
    String tsql = null;

    // The same ORDER BY pattern as in returnJsonCounter is removed before counting.
    try {
      // ORDER BY 절을 제거한 뒤 건수 조회
      tsql = Util.replacePatternToOther(sql, "[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9가-힣_,\"\\. ]{1,100}[^)]", "", false);
      
            // Counting the wrapped query gives the number of rows the original statement would
            // return.
            tsql = " SELECT COUNT(*) FROM (" + tsql + ") TMP  ";
            cloger.core("checkCountExec sql  : " + tsql);
            stmt = conn.createStatement();
            result = stmt.executeQuery(tsql);
            if (result.next()) {
                cnt = result.getInt(1);
            }
      cloger.debug("Check Count : " + cnt);
      result.close();
      stmt.close();

      return cnt;

    } catch (Exception error) {
      throw(error);
    }  finally {
      try { if (result != null ) result.close(); } catch (Exception ex) {}
      try { if (stmt != null ) stmt.close(); } catch (Exception ex) {}
    }

  }

  protected String getCommonListFilterSQL(String sql) throws Exception {

    // Passes 0 as the second argument of the two-argument form.
    return getCommonListFilterSQL(sql,0) ;

  } 

	/**
	 * รวมเงื่อนไข Param ทำฟิลเตอร์
	 *
	 * @param sql base query to wrap
	 * @param init index of the first "column:value1,value2" entry in m_SQLPARAM to apply
	 * @return the wrapped query with one OR-group per parameter
	 * @throws Exception if a parameter holds more than one ':'
	 */
	protected String getCommonListFilterSQL(String sql,int init) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getCommonListFilterSQL start ");
		try {

			// FILTERSQL exposes the inner query's columns, and "1=1" lets every group start with
			// AND.
			m_SQL = new StringBuilder(" SELECT FILTERSQL.* FROM ( ")
					.append(sql).append(" ) FILTERSQL WHERE 1=1 ")
					.toString();
			if(!Util.isEmpty(m_SQLPARAMS)){
                // Entries before init are skipped.
                for(int ii=init;ii<m_SQLPARAM.length;ii++){
                    String[] col = m_SQLPARAM [ii].split("\\:");
                    if(col.length >2)throw new Exception("Invalid parameter ");
                    // The column name goes into the SQL unquoted, so only identifier-shaped names
                    // pass.
                    if(!isColumnName(col[0]))throw new Exception("Invalid parameter ");
                    m_SQL += "  AND  ( ";

                    // the ",@" sentinel keeps trailing empty values from being dropped by split
                    String[] tmp = (col[1]+",@").split("\\,");
                    // The last token is always the ",@" sentinel and is skipped, so "NAME:a,"
                    // gives "a", "", "@" and two conditions.
                    for(int jj=0;jj<tmp.length-1;jj++){
                        if(jj>0){
                            m_SQL += " OR ";
                        }
                        if (Util.isEmpty(tmp[jj])) {
                            // An empty value compares the column itself with '', without UPPER.
                            m_SQL += "  FILTERSQL." + col[0] + " =  '' ";
                        } else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                            // Underscore is a LIKE wildcard, so each one is prefixed with '@', the
                            // declared escape, to match literally.
                            String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                            m_SQL += " FILTERSQL." + col[0] + " like  '%" + tt + "%' ESCAPE '@' ";
                        } else {
                            m_SQL += "FILTERSQL." + col[0] + "  like  '%" + tmp[jj]
                                    .toUpperCase().replace("'", "''") + "%' ";
                        }
                    }
                    m_SQL += " ) ";
                }
			}
			cloger.core("CommonListFilter sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}

	}
}
