/*
 * Manages the stored SQL statements kept in MTX_AGENT_SQL and runs SQL taken from an HTTP request,
 * streaming the outcome back to the client. The constructor copies request parameters into
 * protected fields and seeds the repository logger. Each execute method then reads those fields,
 * runs one JDBC statement on a connection the caller supplies, and writes its reply to m_OUT.
 * getQueryString fetches and decrypts a stored statement by module code, product number and SQL
 * id. executeQuery and executeAdminQuery run m_SQL with pipe-separated bind values and optional
 * paging, emitting either a JSON-style array or <@t@>/<@r@> delimited text, while the three DML
 * methods insert, update or delete a row and reply with a single <@mr@> message. Callers set m_OUT
 * and v_ProductNo before an execute method, and failures leave a client-facing text in
 * ErrorMessage before being rethrown.
 */
package com.gallarel.admin.dao;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

public class AgentAdminDAO {

	/**
	 * Request and response given to the constructor; Initialize reads every parameter from m_REQ
	 * and passes its session id to the logger.
	 */
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;
	/**
	 * Raw stream that every execute method writes to. The constructor does not assign it, so it
	 * must be set before any execute method runs. Each execute method that reaches its writer
	 * closes m_OUT by closing that writer, so one instance can send only one reply.
	 */
	protected OutputStream m_OUT = null;
	/**
	 * Last error text for the client: the raw exception message when XMatrix.DEBUG is above 2,
	 * otherwise a message looked up by code (ERR02027 for general failures, ERR04010 for SQL
	 * failures).
	 */
	protected String ErrorMessage = null;

	protected Headers m_Headers = new Headers();

	/**
	 * Defaults that Initialize overwrites from XMatrix.WEB_MAFVER and XMatrix.DBMS_VERSION.
	 */
	protected int m_MafVer = 4;
	protected int m_RepVer = 8;

	protected AgentLogerDAO m_Loger = new AgentLogerDAO();
	protected Generator m_Generator = new Generator();

	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected Crypt m_Crypt = new Crypt();

	protected Message m_Message = new Message();

	/**
	 * Pattern for every date, time and timestamp value the query methods write: year-month-day,
	 * then 24-hour time to the second.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected String m_AGENT = null;
	protected String m_CID = null;
	protected String m_LOGTYPE = null;
	protected long m_LogTime = 0;
	protected String m_IPADDR = null;
	protected String m_SERVERIP = null;
	protected String m_MODULE = null;
	protected String m_UID = null;
	protected String m_SQLID = null;
	/**
	 * SQL text from the sqlText parameter. executeQuery and executeAdminQuery rewrite it in place
	 * to use ? markers, and the DML methods may replace it with its encrypted form, so later calls
	 * on the same instance see the changed text.
	 */
	protected String m_SQL = null;
	protected String m_SQLDESC = null;
	/**
	 * Bind values separated by |, consumed in order for the markers found in m_SQL.
	 */
	protected String m_SQLPARAM = null;

	/**
	 * Paging request written as pageNo|pageSize; empty means every row is returned.
	 */
	protected String m_PAGING = null;
	protected String m_OBJECT = null;

	protected String m_BODY = null;
	protected String m_RTNTYPE = null;
	protected String m_SID = null;
	/**
	 * When "Y", the DML methods encrypt m_SQL before storing it and store this flag in
	 * SQL_ENCRYPT.
	 */
	protected String m_Cryptflag = null;

	/**
	 * Static, so one logger is shared by all instances.
	 */
	protected static CLoger cloger = new CLoger();

	protected int m_MAF = 2;

	protected String m_ATTR1 = null;
	protected String m_ATTR2 = null;
	protected String m_ATTR3 = null;

	/**
	 * Set in Initialize from the DBMS kind; when true, the insert and update methods bind SQL_TEXT
	 * as a character stream instead of a plain string.
	 */
	protected boolean isLobType = true;

	/**
	 * Product number used as part of the MTX_AGENT_SQL key and to choose statement options in the
	 * query methods. It starts at 0 and is not taken from the request here.
	 */
	protected int v_ProductNo = 0;

	/**
	 * Captures request and response and parses the request at once. Exceptions raised while
	 * parsing are caught inside Initialize, so construction completes even when parsing fails;
	 * problems show only in ErrorMessage and the log.
	 */
	public AgentAdminDAO(HttpServletRequest req, HttpServletResponse res) {
		m_REQ = req;
		m_RES = res;
		Initialize();
	}

	private void Initialize() {

		try {
			// The request encoding must be set before any getParameter call, because the servlet
			// container applies it only to parameters not yet parsed; reading a parameter first
			// would decode every value with the container default.
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			// Each parameter passes through Util.getParameterFilter with a fallback for when it is
			// absent; Connection falls back to MTXRPTY and module to A0.
			m_AGENT = Util.getParameterFilter(m_REQ.getParameter("agentcd"), "");
			m_LogTime = System.currentTimeMillis();
			m_IPADDR = m_REQ.getRemoteAddr();

			m_SQL = Util.getParameterFilter(m_REQ.getParameter("sqlText"), "");
			m_CID = Util.getParameterFilter(m_REQ.getParameter("Connection"), "MTXRPTY");
			m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
			m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"), "A0");
			m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"), "");
			m_OBJECT = Util.getParameterFilter(m_REQ.getParameter("object"), "");
			m_SQLID = Util.getParameterFilter(m_REQ.getParameter("sqlid"), "");
			m_SQLDESC = Util.getParameterFilter(m_REQ.getParameter("sqldesc"), "");
			m_SQLPARAM = Util.getParameterFilter(m_REQ.getParameter("sqlparam"), "");
			m_PAGING = Util.getParameterFilter(m_REQ.getParameter("pageparam"), "");
			m_RTNTYPE = Util.getParameterFilter(m_REQ.getParameter("rtntype"), "");
			m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"), "");
			m_Cryptflag = Util.getParameterFilter(m_REQ.getParameter("crypt"), "");

			m_ATTR1 = Util.getParameterFilter(m_REQ.getParameter("attr1"), "");
			m_ATTR2 = Util.getParameterFilter(m_REQ.getParameter("attr2"), "");
			m_ATTR3 = Util.getParameterFilter(m_REQ.getParameter("attr3"), "");

			// The server's own address is recorded for the log. A failed local host lookup jumps
			// to the UnknownHostException handler and skips every step after this one, including
			// the logger setup.
			InetAddress ip = InetAddress.getLocalHost();
			m_SERVERIP = ip.getHostAddress();

			// Covers a module value that the filter returned as null or empty, so later key
			// lookups use A0 rather than an empty module code.
			if (Util.isEmptynull(m_MODULE)) {
				m_MODULE = "A0";
			}

			// A non-numeric WEB_MAFVER throws NumberFormatException, which the general handler
			// catches, leaving the logger fields below unset.
			m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);

			m_RepVer = XMatrix.DBMS_VERSION; // 저장소 version

			// Hands the session id and the parsed request fields to the logger, with m_LogTime,
			// taken at construction, as the start time.
			m_Loger.setSessionID(m_REQ.getSession().getId()); // save session
																// id

			// -----------------Repository Logging Input-----------//
			m_Loger.setService(m_AGENT);
			m_Loger.setModule(m_MODULE);
			m_Loger.setLogType(m_LOGTYPE);
			m_Loger.setObject(m_OBJECT);
			m_Loger.setUID(m_UID);
			m_Loger.setIPAddr(m_IPADDR);
			m_Loger.setServerIP(m_SERVERIP);
			m_Loger.setLogStartTime(m_LogTime);

			// Attribute values longer than 256 characters are cut to their first 250 plus "...": a
			// 300-character value becomes 253 characters, while a 256-character value is kept
			// whole. Empty values leave the logger attribute untouched.
			if (!Util.isEmpty(m_ATTR1)) {
				if (m_ATTR1.length() > 256) {
					m_ATTR1 = m_ATTR1.substring(0, 250) + "...";
				}
				m_Loger.setAttr1(m_ATTR1);
			}

			// Same length rule for attr2.
			if (!Util.isEmpty(m_ATTR2)) {
				if (m_ATTR2.length() > 256) {
					m_ATTR2 = m_ATTR2.substring(0, 250) + "...";
				}
				m_Loger.setAttr2(m_ATTR2);
			}

			if (!Util.isEmpty(m_ATTR2)) {
				if (m_ATTR2.length() > 256) {
					m_ATTR2 = m_ATTR2.substring(0, 250) + "...";
				}
				m_Loger.setAttr2(m_ATTR2);
			}

			// Decides from the configured DBMS kind whether the DML methods bind SQL text as a LOB
			// stream.
			isLobType = QueryUtil.isLobColumnSupportDB(XMatrix.DBMS_DBKIND);

			// Above debug level 2 every parsed field is written to the debug log.
			if (XMatrix.DEBUG > 2) {
				cloger.debug("m_SESSIONID : " + m_REQ.getSession().getId());
				cloger.debug("m_AGENT : " + m_AGENT);
				cloger.debug("Query : " + m_SQL);
				cloger.debug("Connection : " + m_CID);
				cloger.debug("Client IP : " + m_IPADDR);
				cloger.debug("Server IP : " + m_SERVERIP);
				cloger.debug("UID : " + m_UID);
				cloger.debug("MODULE : " + m_MODULE);
				cloger.debug("LOGTYPE : " + m_LOGTYPE);
				cloger.debug("BODY : " + m_BODY);
				cloger.debug("SQL ID : " + m_SQLID);
				cloger.debug("SQL DESC : " + m_SQLDESC);
				cloger.debug("SQL PARAM : " + m_SQLPARAM);
				cloger.debug("Page PARAM : " + m_PAGING);
				cloger.debug("Return Type : " + m_RTNTYPE);
				cloger.debug("LongOBject  : " + isLobType);
			}
		} catch (UnsupportedEncodingException error) {
			// All three handlers differ only in log text: they store a client message and log the
			// exception without rethrowing it.
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO Initialize Error : UnsupportedEncodingException");
			cloger.error(error);
		} catch (UnknownHostException error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentqueryDAO Initialize Error : UnknownHostException ");
			cloger.error(error);
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentqueryDAO Initialize Error  ");
			cloger.error(error);
		}
	}

	/**
	 * Looks up the stored statement for m_MODULE, v_ProductNo and m_SQLID and returns its text,
	 * decrypting it when SQL_ENCRYPT is "Y". It does not assign m_SQL; callers use the return
	 * value. Only the first matching row is read.
	 */
	protected String getQueryString(Connection connection) throws SQLException, Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;
		String sql = null;
		String value = null;
		String crypt = null;

		try {

			sql = "SELECT SQL_TEXT, SQL_ENCRYPT FROM MTX_AGENT_SQL ";
			// Adds the SQL Server table hint WITH (NOLOCK) when the repository is configured for
			// it, so the read does not wait on locks held by writers.
			if (XMatrix.DBMS_NOLOCK) {
				sql += " WITH (NOLOCK) ";
			}

			sql += " WHERE MODULE_CODE = ? AND PRODUCT_NO = ? AND SQL_ID = ?";

			pstmt = connection.prepareStatement(sql);

			pstmt.setString(1, m_MODULE);
			pstmt.setInt(2, v_ProductNo);
			pstmt.setString(3, m_SQLID);

			result = pstmt.executeQuery();
			// Closing early is harmless because the finally block closes again, and JDBC defines a
			// second close as a no-op.
			if (result.next()) {
				value = result.getString(1);
				crypt = result.getString(2);
				result.close();
				pstmt.close();
			} else {
				// A missing row is an error. Because this exception is thrown inside the try, the
				// generic handler below catches it, replaces ErrorMessage (ERR02027 unless
				// debugging) and rethrows it.
				throw new Exception(m_Message.getMessage("ERR04012"));
			}

			// Any other SQL_ENCRYPT value, null included, returns the stored text unchanged.
			if ("Y".equals(crypt)) {
				value = m_Crypt.getDecrypt(value);
			}

		} catch (SQLException sqlerror) {
			// SQL failures log m_SQL, the request's SQL text, rather than the lookup query.
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO getQueryString SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO getQueryString Error : " + error.getMessage());
			throw error;
		} finally {
			// Each close has its own try so a failure closing the result set still lets the
			// statement close.
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}

		}
		return value;
	}

	/**
	 * Runs m_SQL with bind values from m_SQLPARAM and streams every column of the result, or one
	 * page of it, to m_OUT in the format chosen by m_RTNTYPE. Statement options depend on
	 * v_ProductNo, column labels may be forced to upper or lower case by the DBMS description, and
	 * each value is formatted according to its JDBC column type. Errors set ErrorMessage and are
	 * rethrown; the finally block closes the writer and with it m_OUT.
	 */
	protected void executeQuery(Connection connection) throws SQLException, Exception {

		ResultSetMetaData resultmeta = null;
		PreparedStatement pstmt = null;

		ResultSet result = null;
		Writer writer = null;

		String columnseparator = null;
		String rowseparator = null;

		String[] sqlparams = null;
		String[] pageparam = null;
		long rowcount = 0;
		int pageSize = 0;
		int pageNo = 0;
		int minRow = 0;
		int maxRow = 0;

		boolean paging = false;

		String[] paramTypes = null;
		int paramCnt = 0;

		String s = null;

		try {

			cloger.debug("AgentAdminDAO.executeQuery Starting ...");

			// collect the parameter markers (:S, :N, :L[L|R|F] or ?) and replace them with ?
			if (Util.isPatternInString(m_SQL, "[\\:][S|N|L]") || Util.isPatternInString(m_SQL, "[\\?]")) {
				// The ? markers become :S only in the scratch copy var, so they are collected as
				// string parameters; the markers found in var are gathered with | as separator and
				// split into paramTypes.
				String var = "";
				var = Util.replacePatternToOther(m_SQL, "[\\?]", ":S", false);
				var = Util.getPatternFromSrc(var, "[\\:][S|N|L][L|R|F]{0,1}", "|");

				paramTypes = var.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					// Strips the colon so each entry is a bare type code such as S, N, L, LL, LR
					// or LF.
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				// This rewrites the field itself; a second run on the same instance would find
				// only ? markers and treat each one as S.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\:][S|N|L][L|R|F]{0,1}", "?", true);

			}
			cloger.core("SQL : " + m_SQL);
			cloger.core("SQL Parameter Count  : " + paramCnt);

			// Product numbers 42, 4 and 43 get a scroll-insensitive read-only statement; all
			// others use the driver default, which is forward-only.
			if (v_ProductNo == 42 || v_ProductNo == 4 || v_ProductNo == 43) {
				pstmt = connection.prepareStatement(m_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				pstmt = connection.prepareStatement(m_SQL);
			}

			// Outside the listed product numbers, the fetch size comes from the FETCH_SIZE
			// repository option: "500" gives 500, while a missing option becomes "0" and falls
			// back to 1000. A value that is not a number throws NumberFormatException and ends the
			// call through the generic handler.
			if (v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52 && v_ProductNo != 54 && v_ProductNo != 55
					&& v_ProductNo != 56 && v_ProductNo != 91 && v_ProductNo != 58) {
				int fetchSize = Integer.parseInt(Util.ifnull(XMatrix.getRepOption("FETCH_SIZE"), "0"));
				if (fetchSize > 0) {
					cloger.debug("ResultSet Fetch size : " + fetchSize);
					pstmt.setFetchSize(fetchSize);
				} else {
					pstmt.setFetchSize(1000);
				}

			}

			// XMatrix.SESSION_TIME is used as the query timeout in seconds when positive, again
			// skipping a list of product numbers; 91 appears only in the fetch-size list.
			if (XMatrix.SESSION_TIME > 0 && v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52
					&& v_ProductNo != 54 && v_ProductNo != 55 && v_ProductNo != 56 && v_ProductNo != 58) {
				pstmt.setQueryTimeout(XMatrix.SESSION_TIME);
			}

			// Binding runs only with a non-empty parameter string and more than one paramTypes
			// entry. Position ii takes sqlparams[ii - 1] with its type from paramTypes[ii], for ii
			// from 1 to paramCnt - 1: with three entries, positions 1 and 2 receive the first two
			// values. Surplus values are ignored.
			if (!Util.isEmptynull(m_SQLPARAM) && (paramCnt > 1)) {
				sqlparams = m_SQLPARAM.split("\\|");

				for (int ii = 1; ii < paramCnt; ii++) {
					String tmp = "";

					// Too few values is an error: with two positions to bind and the string "a",
					// ii = 2 finds length 1 and throws ERR04011. Because split drops trailing
					// empty strings, "a|" also counts as one value.
					if (sqlparams.length < (ii)) {
						cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
						throw new Exception(m_Message.getMessage("ERR04011"));
					}

					tmp = sqlparams[ii - 1];

					if ("S".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp);

					} else if ("LL".equals(paramTypes[ii])) {
						pstmt.setString(ii, "%" + tmp);

					} else if ("LR".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp + "%");

					} else if ("LF".equals(paramTypes[ii])) {
						pstmt.setString(ii, "%" + tmp + "%");

					} else if ("L".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp + "%");

					} else if ("N".equals(paramTypes[ii])) {
						if (Util.isEmptynull(tmp)) {
							pstmt.setNull(ii, Types.INTEGER);
						} else {
							pstmt.setInt(ii, Integer.parseInt(tmp));
						}
					}

				}
			}

			result = pstmt.executeQuery();

			// A metadata failure is reported with ERR02036 instead of the driver's message.
			try {
				resultmeta = result.getMetaData();
			} catch (Exception error) {
				throw new Exception(m_Message.getMessage("ERR02036"));
			}

			int numberOfColumns = resultmeta.getColumnCount();
			cloger.debug("AgentAdminDAO colums count : " + numberOfColumns);

			// Paging reads page number and size from pageNo|pageSize. Rows counted at or below
			// minRow are skipped and the loop stops once rowcount reaches maxRow: for 3|20, minRow
			// is 40 and maxRow is 61, so rows 41 to 60 are written. A value without | throws
			// ArrayIndexOutOfBoundsException at the second log line.
			if (!Util.isEmptynull(m_PAGING)) {

				pageparam = m_PAGING.split("\\|");

				cloger.debug("pageParam[0] " + pageparam[0]);
				cloger.debug("pageParam[1] " + pageparam[1]);

				pageNo = Integer.parseInt(pageparam[0]);
				pageSize = Integer.parseInt(pageparam[1]);
				paging = true;
				minRow = (pageNo - 1) * pageSize;
				maxRow = (pageNo * pageSize) + 1;
			}

			// rownum counts rows actually written, starting at 1, and drives separators and
			// flushing; rowcount counts every fetched row, skipped ones included, for paging.
			int rownum = 1;

			columnseparator = ",";
			cloger.debug("Columnseparator : " + columnseparator);

			rowseparator = "\r\n";
			cloger.debug("Rowseparator : " + rowseparator);

			// Only an exact lower-case "utf-8" setting writes the three-byte UTF-8 byte order mark
			// straight to m_OUT ahead of the writer; any other setting encodes with the platform
			// default charset.
			if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
				// UTF-8 byte order mark
				byte[] bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
				m_OUT.write(bom);
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
			} else {
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			}

			// The DBMS description may contain [[COLUMNHEADER_UPPERCASE]] or
			// [[COLUMNHEADER_LOWERCASE]] to force the case of column labels; if both appear, upper
			// case wins because it is tested first.
			boolean upper = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
				if ((m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)) {
					upper = true;
				}
			}

			boolean lower = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
				if ((m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1)) {
					lower = true;
				}
			}

			// Output collects in sb and is handed to the writer every 10000 written rows, so
			// memory holds at most one block of rows at a time.
			StringBuffer sb = new StringBuffer();
			// Format 1 writes a bracketed list of {"label":value} objects, separated by a comma
			// and CRLF.
			if ("1".equals(m_RTNTYPE)) {
				sb.setLength(0);
				sb.append("[");

				while (result.next()) {
					rowcount++;

					if (paging) {
						if (minRow >= rowcount) {
							continue;
						} else if (rowcount >= maxRow) {
							break;
						}
					}

					if (rownum == 1)
						sb.append("{");
					else
						sb.append(columnseparator).append(rowseparator).append("{");

					for (int col = 1; col <= resultmeta.getColumnCount(); col++) {
						// Character types, ROWID, BOOLEAN and LOBs are quoted and XML-escaped; a
						// null value in this group adds nothing for the column, not even its
						// label.
						switch (resultmeta.getColumnType(col)) {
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
						case Types.NCLOB: {
							if (result.getObject(col) == null) {
								sb.append("");
							} else {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("\""
											+ StringEscapeUtils.escapeXml(result.getString(col)) + "\"");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("\""
											+ StringEscapeUtils.escapeXml(result.getString(col)) + "\"");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("\""
											+ StringEscapeUtils.escapeXml(result.getString(col)) + "\"");
								}

							}

							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}

						// Integer types and OTHER are read with getInt and written unquoted; for a
						// null, only the label and colon are written.
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
						case Types.OTHER: {
							if (result.getObject(col) == null) {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("");
								}

							} else {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":")
											.append(result.getInt(col));
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":")
											.append(result.getInt(col));
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":")
											.append(result.getInt(col));
								}

							}
							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}

						// NUMERIC and DECIMAL are written unquoted from getString, keeping the
						// driver's digits, such as 12.50, as they are.
						case Types.NUMERIC:
						case Types.DECIMAL: {
							if (result.getObject(col) == null) {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("");
								}

							} else {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":")
											.append(result.getString(col));
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":")
											.append(result.getString(col));
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":")
											.append(result.getString(col));
								}

							}
							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}
						// Floating types with a positive scale go through getDouble, so 2.50
						// prints as 2.5 and a whole 3 as 3.0; with a scale of 0 or less the
						// driver's string is used.
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE: {
							if (result.getObject(col) == null) {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("");
								}
							} else {
								if (upper) {
									if (resultmeta.getScale(col) > 0) {
										sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":")
												.append(result.getDouble(col));
									} else {
										sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":")
												.append(result.getString(col));
									}
								} else if (lower) {
									if (resultmeta.getScale(col) > 0) {
										sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":")
												.append(result.getDouble(col));
									} else {
										sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":")
												.append(result.getString(col));
									}
								} else {
									if (resultmeta.getScale(col) > 0) {
										sb.append("\"" + resultmeta.getColumnLabel(col) + "\":")
												.append(result.getDouble(col));
									} else {
										sb.append("\"" + resultmeta.getColumnLabel(col) + "\":")
												.append(result.getString(col));
									}
								}

							}
							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}

						// Type code 9 is grouped with the date and time types; all are read as
						// timestamps and formatted with sdformat, and a null becomes an empty
						// quoted string.
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP: {

							if (result.getObject(col) != null) {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("\""
											+ sdformat.format(result.getTimestamp(col)) + "\"");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("\""
											+ sdformat.format(result.getTimestamp(col)) + "\"");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("\""
											+ sdformat.format(result.getTimestamp(col)) + "\"");
								}
							} else {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("\"\"");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("\"\"");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("\"\"");
								}

							}

							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}
						// Codes 100 and 101 are written unquoted through getDouble.
						case 100:
						case 101: {
							if (result.getObject(col) == null) {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("");
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("");
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("");
								}

							} else {
								if (upper) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":")
											.append(result.getDouble(col));
								} else if (lower) {
									sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":")
											.append(result.getDouble(col));
								} else {
									sb.append("\"" + resultmeta.getColumnLabel(col) + "\":")
											.append(result.getDouble(col));
								}

							}
							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}
						// Any other type is quoted from getString without escaping; a null prints
						// as null inside the quotes.
						default: {

							if (upper) {
								sb.append("\"" + resultmeta.getColumnLabel(col).toUpperCase() + "\":").append("\""
										+ result.getString(col) + "\"");
							} else if (lower) {
								sb.append("\"" + resultmeta.getColumnLabel(col).toLowerCase() + "\":").append("\""
										+ result.getString(col) + "\"");
							} else {
								sb.append("\"" + resultmeta.getColumnLabel(col) + "\":").append("\""
										+ result.getString(col) + "\"");
							}

							if (col != numberOfColumns) {
								sb.append(columnseparator);
							}
							break;
						}
						}

					}
					// At every 10000th written row the buffer is passed to the writer and cleared.
					sb.append("}");
					if (rownum % 10000 == 0) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
					rownum++;
				}

				// The closing bracket and any rows still buffered are written here.
				sb.append("]");
				if (!Util.isEmpty(this.toString())) {
					writer.append(sb.toString());
					sb.setLength(0);
				}
			} else if ("2".equals(m_RTNTYPE)) {
				sb.setLength(0);
				for (int ii = 1; resultmeta.getColumnCount() >= ii; ii++) {
					if (ii > 1) {
						sb.append("<@t@>");
					}
					if (upper) {
						sb.append(resultmeta.getColumnLabel(ii).toUpperCase());
					} else if (lower) {
						sb.append(resultmeta.getColumnLabel(ii).toLowerCase());
					} else {
						sb.append(resultmeta.getColumnLabel(ii));
					}
				}
				sb.append("<@s@>");

				while (result.next()) {

					rowcount++;

					if (paging) {
						if (minRow >= rowcount) {
							continue;
						} else if (rowcount >= maxRow) {
							break;
						}
					}
					if (rownum > 1) {
						sb.append("<@r@>");
					}

					for (int col = 1; col <= resultmeta.getColumnCount(); col++) {
						if (col > 1) {
							sb.append("<@t@>");
						}

						switch (resultmeta.getColumnType(col)) {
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
						case Types.NCLOB: {

							// Character values are XML-escaped when not empty; a null becomes a
							// single space so the column still holds text.
							s = result.getString(col);
							if (!Util.isEmptys(s)) {
								s = StringEscapeUtils.escapeXml(s);
							}
							if (s == null) {
								s = " ";
							}
							sb.append(s);

							break;
						}
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
						case Types.OTHER: {

							// The remaining types follow format 1's rules without labels or
							// quotes; nulls leave nothing between the separators.
							if (result.getObject(col) == null) {
								sb.append("");
							} else {
								sb.append(result.getInt(col));
							}
							break;
						}

						case Types.NUMERIC:
						case Types.DECIMAL: {

							if (result.getObject(col) == null) {
								sb.append("");
							} else {
								sb.append(result.getString(col));
							}
							break;
						}
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE: {

							if (result.getObject(col) == null) {
								sb.append("");
							} else {
								if (resultmeta.getScale(col) > 0) {
									sb.append(result.getDouble(col));
								} else {
									sb.append(result.getString(col));
								}
							}

							break;
						}

						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP: {

							if (result.getObject(col) != null) {
								sb.append(sdformat.format(result.getTimestamp(col)));
							} else {
								sb.append("");
							}

							break;
						}

						case 100:
						case 101: {

							if (result.getObject(col) == null) {
								sb.append("");
							} else {
								sb.append(result.getDouble(col));
							}
							break;
						}
						default: {

							// Here a null is written as the text null.
							sb.append(result.getString(col));
							break;
						}
						}
					}
					if (rownum % 10000 == 0) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
					rownum++;
				}

				if (!Util.isEmpty(this.toString())) {
					writer.append(sb.toString());
					sb.setLength(0);
				}
			}

			// Closing the writer also closes m_OUT.
			writer.flush();
			writer.close();
			cloger.debug("Query Ending ...");
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO executeQuery SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO executeQuery Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception ignored) {
			}

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}

			if (resultmeta != null) {
				resultmeta = null;
			}

		}

	}

	/**
	 * Works like executeQuery but expects m_SQL to select rows shaped like MTX_AGENT_SQL: it reads
	 * fixed columns by name and decrypts SQL_TEXT for rows marked Y. A result missing any of
	 * MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_DESC, SQL_TEXT, SQL_ENCRYPT, SQL_ATTR1, SQL_ATTR2,
	 * CREATE_DATE or MODIFY_DATE fails with SQLException on the first row.
	 */
	protected void executeAdminQuery(Connection connection) throws SQLException, Exception {

		ResultSetMetaData resultmeta = null;
		PreparedStatement pstmt = null;

		ResultSet result = null;
		Writer writer = null;

		String columnseparator = null;
		String rowseparator = null;

		String[] sqlparams = null;
		String[] pageparam = null;
		long rowcount = 0;
		int pageSize = 0;
		int pageNo = 0;
		int minRow = 0;
		int maxRow = 0;

		boolean paging = false;

		String[] paramTypes = null;
		int paramCnt = 0;

		try {
			cloger.debug("AgentAdminDAO.executeAdminQuery Starting ...");

			// collect the parameter markers (:S, :N, :L[L|R|F] or ?) and replace them with ?
			if (Util.isPatternInString(m_SQL, "[\\:][S|N|L]") || Util.isPatternInString(m_SQL, "[\\?]")) {
				// Marker parsing, statement options, binding and paging follow executeQuery step
				// for step.
				String var = "";
				var = Util.replacePatternToOther(m_SQL, "[\\?]", ":S", false);
				var = Util.getPatternFromSrc(var, "[\\:][S|N|L][L|R|F]{0,1}", "|");

				paramTypes = var.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\:][S|N|L][L|R|F]{0,1}", "?", true);

			}
			cloger.core("SQL : " + m_SQL);
			cloger.core("SQL Parameter Count  : " + paramCnt);

			if (v_ProductNo == 42 || v_ProductNo == 4 || v_ProductNo == 43) {
				pstmt = connection.prepareStatement(m_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				pstmt = connection.prepareStatement(m_SQL);
			}

			if (v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52 && v_ProductNo != 54 && v_ProductNo != 55
					&& v_ProductNo != 56 && v_ProductNo != 91 && v_ProductNo != 58) {
				int fetchSize = Integer.parseInt(Util.ifnull(XMatrix.getRepOption("FETCH_SIZE"), "0"));
				if (fetchSize > 0) {
					cloger.debug("ResultSet Fetch size : " + fetchSize);
					pstmt.setFetchSize(fetchSize);
				} else {
					pstmt.setFetchSize(1000);
				}

			}

			if (XMatrix.SESSION_TIME > 0 && v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52
					&& v_ProductNo != 54 && v_ProductNo != 55 && v_ProductNo != 56 && v_ProductNo != 58) {
				pstmt.setQueryTimeout(XMatrix.SESSION_TIME);
			}

			// As in executeQuery, position ii binds sqlparams[ii - 1] with the type in
			// paramTypes[ii].
			if (!Util.isEmptynull(m_SQLPARAM) && (paramCnt > 1)) {
				sqlparams = m_SQLPARAM.split("\\|");

				for (int ii = 1; ii < paramCnt; ii++) {
					String tmp = "";

					if (sqlparams.length < (ii)) {
						cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
						throw new Exception(m_Message.getMessage("ERR04011"));
					}

					tmp = sqlparams[ii - 1];

					if ("S".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp);

					} else if ("LL".equals(paramTypes[ii])) {
						pstmt.setString(ii, "%" + tmp);

					} else if ("LR".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp + "%");

					} else if ("LF".equals(paramTypes[ii])) {
						pstmt.setString(ii, "%" + tmp + "%");

					} else if ("L".equals(paramTypes[ii])) {
						pstmt.setString(ii, tmp + "%");

					} else if ("N".equals(paramTypes[ii])) {
						if (Util.isEmptynull(tmp)) {
							pstmt.setNull(ii, Types.INTEGER);
						} else {
							pstmt.setInt(ii, Integer.parseInt(tmp));
						}
					}

				}
			}

			result = pstmt.executeQuery();

			try {
				resultmeta = result.getMetaData();
			} catch (Exception error) {
				throw new Exception(m_Message.getMessage("ERR02036"));
			}

			int numberOfColumns = resultmeta.getColumnCount();
			cloger.debug("AgentAdminDAO colums count : " + numberOfColumns);

			// Same pageNo|pageSize rule: for 1|50, rows 1 to 50 are written and row 51 stops the
			// loop.
			if (!Util.isEmptynull(m_PAGING)) {

				pageparam = m_PAGING.split("\\|");

				cloger.debug("pageParam[0] " + pageparam[0]);
				cloger.debug("pageParam[1] " + pageparam[1]);

				pageNo = Integer.parseInt(pageparam[0]);
				pageSize = Integer.parseInt(pageparam[1]);
				paging = true;
				minRow = (pageNo - 1) * pageSize;
				maxRow = (pageNo * pageSize) + 1;
			}

			int rownum = 1;

			columnseparator = ",";
			cloger.debug("Columnseparator : " + columnseparator);

			rowseparator = "\r\n";
			cloger.debug("Rowseparator : " + rowseparator);

			// Same byte order mark rule as executeQuery.
			if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
				// UTF-8 byte order mark
				byte[] bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
				m_OUT.write(bom);
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
			} else {
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			}

			// Per-row holders for the stored text and its encryption flag.
			String sqltext = "";
			String crypt = "";

			boolean upper = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
				if ((m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)) {
					upper = true;
				}
			}

			boolean lower = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
				if ((m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1)) {
					lower = true;
				}
			}

			StringBuffer sb = new StringBuffer();
			if ("1".equals(m_RTNTYPE)) {
				sb.setLength(0);
				sb.append("[");

				while (result.next()) {
					rowcount++;

					if (paging) {
						if (minRow >= rowcount) {
							continue;
						} else if (rowcount >= maxRow) {
							break;
						}
					}

					if (rownum == 1)
						sb.append("{");
					else
						sb.append(columnseparator).append(rowseparator).append("{");

					// The stored text is decrypted when SQL_ENCRYPT is Y; in this format every
					// text value is written unescaped between quotes.
					sqltext = result.getString("SQL_TEXT");
					crypt = result.getString("SQL_ENCRYPT");
					if ("Y".equals(crypt)) {
						sqltext = m_Crypt.getDecrypt(sqltext);
					}

					sb.append("\"MODULE_CODE\":").append("\"" + result.getString("MODULE_CODE") + "\"").append(columnseparator);
					// PRODUCT_NO is read with getInt, so a null prints as 0.
					sb.append("\"PRODUCT+NO\":").append(String.valueOf(result.getInt("PRODUCT_NO"))).append(columnseparator);
					sb.append("\"SQL_ID\":").append("\"" + result.getString("SQL_ID") + "\"").append(columnseparator);
					sb.append("\"SQL_DESC\":").append("\"" + result.getString("SQL_DESC") + "\"").append(columnseparator);
					sb.append("\"SQL_TEXT\":").append("\"" + sqltext + "\"").append(columnseparator);
					sb.append("\"SQL_ENCRYPT\":").append("\"" + crypt + "\"").append(columnseparator);
					sb.append("\"SQL_ATTR1\":").append("\"" + result.getString("SQL_ATTR1") + "\"").append(columnseparator);
					sb.append("\"SQL_ATTR2\":").append("\"" + result.getString("SQL_ATTR2") + "\"").append(columnseparator);
					// Null dates become an empty quoted string; set dates are formatted with
					// sdformat.
					if (result.getObject("CREATE_DATE") == null) {
						sb.append("\"CREATE_DATE\":").append("\"\"").append(columnseparator);
					} else {
						sb.append("\"CREATE_DATE\":").append("\"" + Util.ifnull(sdformat.format(result.getTimestamp("CREATE_DATE")), "") + "\"").append(columnseparator);
					}

					if (result.getObject("MODIFY_DATE") == null) {
						sb.append("\"MODIFY_DATE\":").append("\"\"").append(columnseparator);
					} else {
						sb.append("\"MODIFY_DATE\":").append("\"" + Util.ifnull(sdformat.format(result.getTimestamp("MODIFY_DATE")), "") + "\"").append(columnseparator);
					}

					sb.append("}");
					// Flushed in blocks of 10000 written rows, as in executeQuery.
					if (rownum % 10000 == 0) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
					rownum++;
				}

				sb.append("]");
				if (!Util.isEmpty(this.toString())) {
					writer.append(sb.toString());
					sb.setLength(0);
				}
			} else if ("2".equals(m_RTNTYPE)) {
				// The format 2 header comes from the result's column labels, while row values
				// follow the fixed column order below, each followed by <@t@>.
				sb.setLength(0);

				for (int ii = 1; resultmeta.getColumnCount() >= ii; ii++) {
					if (ii > 1) {
						sb.append("<@t@>");
					}
					if (upper) {
						sb.append(resultmeta.getColumnLabel(ii).toUpperCase());
					} else if (lower) {
						sb.append(resultmeta.getColumnLabel(ii).toLowerCase());
					} else {
						sb.append(resultmeta.getColumnLabel(ii));
					}
				}
				sb.append("<@s@>");

				while (result.next()) {

					rowcount++;

					if (paging) {
						if (minRow >= rowcount) {
							continue;
						} else if (rowcount >= maxRow) {
							break;
						}
					}

					if (rownum > 1) {
						sb.append("<@r@>");
					}

					sqltext = result.getString("SQL_TEXT");
					crypt = result.getString("SQL_ENCRYPT");
					// Here decryption is also skipped when the stored text is empty or null.
					if ("Y".equals(crypt)) {
						if (!Util.isEmptynull(sqltext)) {
							sqltext = m_Crypt.getDecrypt(sqltext);
						}
					}

					sb.append(result.getString("MODULE_CODE")).append("<@t@>");
					sb.append(String.valueOf(result.getInt("PRODUCT_NO"))).append("<@t@>");
					sb.append(result.getString("SQL_ID")).append("<@t@>");
					sb.append(result.getString("SQL_DESC")).append("<@t@>");
					sb.append(sqltext).append("<@t@>");
					sb.append(crypt).append("<@t@>");
					sb.append(result.getString("SQL_ATTR1")).append("<@t@>");
					sb.append(result.getString("SQL_ATTR2")).append("<@t@>");

					if (result.getObject("CREATE_DATE") == null) {
						sb.append("").append("<@t@>");
					} else {
						sb.append(Util.ifnull(sdformat.format(result.getTimestamp("CREATE_DATE")), "")).append("<@t@>");
					}

					if (result.getObject("MODIFY_DATE") == null) {
						sb.append("").append("<@t@>");
					} else {
						sb.append(Util.ifnull(sdformat.format(result.getTimestamp("MODIFY_DATE")), "")).append("<@t@>");
					}

					if (rownum % 10000 == 0) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
					rownum++;
				}
				// The result and statement are closed before the final write; the finally block
				// closes them again, which JDBC treats as a no-op.
				result.close();
				pstmt.close();

				if (!Util.isEmpty(this.toString())) {
					writer.append(sb.toString());
					sb.setLength(0);
				}
			}

			writer.flush();
			writer.close();
			cloger.debug("Query Ending ...");
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO executeAdminQuery SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO executeAdminQuery Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception ignored) {
			}

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}

			if (resultmeta != null) {
				resultmeta = null;
			}

		}

	}

	protected void executeAdminDMLC(Connection connection) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		Writer writer = null;

		String query = null;

		StringReader sr = null;

		int cnt = 0;

		try {

			cloger.debug("AgentAdminDAO.executeAdminDML Insert Starting ...");

			long time = System.currentTimeMillis();

			Timestamp times = new Timestamp(time);

			// An empty or null SQL text is rejected with ERR04012 before any statement is
			// prepared.
			if (Util.isEmptynull(m_SQL)) {
				throw new Exception(m_Message.getMessage("ERR04012"));
			}

			// With crypt = Y the ciphertext is what gets stored, and SQL_ENCRYPT receives Y so
			// that getQueryString and executeAdminQuery decrypt it on read.
			if ("Y".equals(m_Cryptflag)) {
				m_SQL = m_Crypt.getEncrypt(m_SQL);
			}

			// The reader is built from m_SQL as it stands at this point, after encryption.
			sr = new StringReader(m_SQL);

			// The insert leaves MODIFY_DATE, SQL_ATTR1 and SQL_ATTR2 unset.
			query = "INSERT INTO MTX_AGENT_SQL (MODULE_CODE, PRODUCT_NO, SQL_ID, SQL_DESC, SQL_TEXT, SQL_ENCRYPT, CREATE_DATE) "
					+ " VALUES (?,?,?,?,?,?,?)";

			pstmt = connection.prepareStatement(query);

			pstmt.setString(1, m_MODULE);
			pstmt.setInt(2, v_ProductNo);
			pstmt.setString(3, m_SQLID);
			pstmt.setString(4, m_SQLDESC);

			// LOB databases take the text as a character stream whose length is m_SQL's length
			// after the optional cut to 32000 characters; other databases take a plain string.
			if (isLobType) {
				if (XMatrix.DBMS_CLOBCUT) {
					m_SQL = Util.getCutString(m_SQL, 32000);
				}
				pstmt.setCharacterStream(5, sr, m_SQL.length());
			} else {
				pstmt.setString(5, m_SQL);
			}

			// The flag is stored as given; readers decrypt only when it equals Y.
			pstmt.setString(6, m_Cryptflag);

			pstmt.setTimestamp(7, times);

			cloger.core("SQL : " + m_SQL);

			cnt = pstmt.executeUpdate();

			if (pstmt != null) {
				pstmt.close();
			}

			// This reply uses the platform default charset and no byte order mark, unlike the
			// query methods.
			writer = new BufferedWriter(new OutputStreamWriter(m_OUT));

			// Zero affected rows is reported as ERR04013 in the reply rather than as an exception.
			if (cnt > 0) {
				writer.append(
						"<@mr@>" + m_Message.getMessage("MSG00000"));
			} else {
				writer.append("<@mr@>" + m_Message.getMessage("ERR04013"));
			}
			writer.flush();
			writer.close();
			cloger.debug("Query Ending ...");
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO executeAdminDMLC  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO executeAdminDMLC  Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (sr != null) {
					sr.close();
				}
				sr = null;
			} catch (Exception ignored) {
			}

			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Updates SQL_DESC, SQL_TEXT, SQL_ENCRYPT and MODIFY_DATE of the row keyed by m_MODULE,
	 * v_ProductNo and m_SQLID, then replies like the insert method; a key with no row gives
	 * ERR04013.
	 */
	protected void executeAdminDMLU(Connection connection) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		Writer writer = null;

		String query = null;

		StringReader sr = null;

		int cnt = 0;

		try {

			cloger.debug("AgentAdminDAO.executeAdminDML Update Starting ...");

			long time = System.currentTimeMillis();

			Timestamp times = new Timestamp(time);

			// Same encrypt-then-store rule as the insert.
			if ("Y".equals(m_Cryptflag)) {
				m_SQL = m_Crypt.getEncrypt(m_SQL);
			}

			sr = new StringReader(m_SQL);

			query = "UPDATE MTX_AGENT_SQL "
					+ "SET SQL_DESC = ? , SQL_TEXT = ? , SQL_ENCRYPT = ? , MODIFY_DATE = ? "
					+ "WHERE MODULE_CODE = ? AND PRODUCT_NO = ? AND SQL_ID = ? ";

			pstmt = connection.prepareStatement(query);

			pstmt.setString(1, m_SQLDESC);

			// Bind order follows the SET list, then the three key columns in positions 5 to 7.
			if (isLobType) {
				if (XMatrix.DBMS_CLOBCUT) {
					m_SQL = Util.getCutString(m_SQL, 32000);
				}
				pstmt.setCharacterStream(2, sr, m_SQL.length());
			} else {
				pstmt.setString(2, m_SQL);
			}

			pstmt.setString(3, m_Cryptflag);

			pstmt.setTimestamp(4, times);

			pstmt.setString(5, m_MODULE);
			pstmt.setInt(6, v_ProductNo);
			pstmt.setString(7, m_SQLID);

			cloger.core("SQL : " + m_SQL);

			cnt = pstmt.executeUpdate();

			if (pstmt != null) {
				pstmt.close();
			}

			writer = new BufferedWriter(new OutputStreamWriter(m_OUT));

			if (cnt > 0) {
				writer.append("<@mr@>" + m_Message.getMessage("MSG00000"));
			} else {
				writer.append("<@mr@>" + m_Message.getMessage("ERR04013"));
			}
			writer.flush();
			writer.close();
			cloger.debug("Query Ending ...");
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO executeAdminDMLU  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO executeAdminDMLU  Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (sr != null) {
					sr.close();
				}
				sr = null;
			} catch (Exception ignored) {
			}

			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Deletes the row keyed by m_MODULE, v_ProductNo and m_SQLID and replies with MSG00000, or
	 * with ERR04013 when no row matched.
	 */
	protected void executeAdminDMLD(Connection connection) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		Writer writer = null;

		String query = null;

		int cnt = 0;

		try {

			cloger.debug("AgentAdminDAO.executeAdminDML Delete Starting ...");

			if ("Y".equals(m_Cryptflag)) {
				m_SQL = m_Crypt.getEncrypt(m_SQL);
			}

			// The key matches the one used by getQueryString and the update, so a deleted
			// statement can no longer be looked up.
			query = "DELETE FROM MTX_AGENT_SQL WHERE MODULE_CODE = ? AND  PRODUCT_NO = ? AND SQL_ID = ? ";

			pstmt = connection.prepareStatement(query);

			pstmt.setString(1, m_MODULE);
			pstmt.setInt(2, v_ProductNo);
			pstmt.setString(3, m_SQLID);

			cloger.core("SQL : " + m_SQL);

			cnt = pstmt.executeUpdate();

			if (pstmt != null) {
				pstmt.close();
			}

			writer = new BufferedWriter(new OutputStreamWriter(m_OUT));

			if (cnt > 0) {
				writer.append("<@mr@>" + m_Message.getMessage("MSG00000"));
			} else {
				writer.append("<@mr@>" + m_Message.getMessage("ERR04013"));
			}
			// Closing the writer closes m_OUT as well.
			writer.flush();
			writer.close();
			cloger.debug("Query Ending ...");
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentAdminDAO executeAdminDMLD  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentAdminDAO executeAdminDMLD  Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception ignored) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ignored) {
			}
		}

	}

}
