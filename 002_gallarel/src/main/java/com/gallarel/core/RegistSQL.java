/*
 * Registers a report's server SQL. parse reads the request XML into a report code, a user code and
 * a list of data sources. extractSQL then writes each source that has an SqlID to MTX_SQL,
 * MTX_SQL_PARAM and MTX_SQL_COLUMN in one transaction. m_ReportCode and m_UserCode are instance
 * state that parse sets and every write method reads, so calls on one instance overwrite each
 * other's values. An existing MTX_SQL row is updated and a new one is inserted; parameter and
 * column rows are deleted and then inserted again. Any failure rolls back all the sources.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 보고서의 서버 SQL 등록 (newSqlType R).
 * 요청 XML 의 ReportCode / UserCode 와, SqlText 를 가진 각 데이터소스 요소(RegistSqlDataSource)를
 * MTX_SQL, MTX_SQL_PARAM, MTX_SQL_COLUMN 에 저장한다. 같은 REPORT_CODE, SQL_ID 의 MTX_SQL 행은 갱신하고,
 * 파라미터와 컬럼은 새 목록으로 바꾼다.
 */
public class RegistSQL {

	private static CLoger cloger = new CLoger();
	/**
	 * Used only when XMatrix.SVR_SQL_CRYPT is on, to encrypt SQL_TEXT.
	 */
	private Crypt m_Crypt = new Crypt();
	/**
	 * Set by parse from the first non-empty ReportCode attribute. It is null when none exists, and
	 * extractSQL then throws.
	 */
	private String m_ReportCode = null;
	/**
	 * Written to MODIFY_CODE, and on insert also to OWNER_CODE. It is null when no UserCode
	 * attribute exists.
	 */
	private String m_UserCode = null;

	public RegistSQL() {
	}

	/**
	 * @return 등록한 보고서 코드
	 */
	public String getReportCode() {
		// Null until extractSQL has run parse.
		return m_ReportCode;
	}

	/**
	 * @param connect 저장소 접속
	 * @param sql     등록 요청 XML
	 * @param cid     요청의 접속코드 (데이터소스에 ConnectionCode 가 없을 때 사용)
	 * @param module  모듈 구분 (MODULE_TYPE)
	 */
	public void extractSQL(Connection connect, String sql, String cid, String module) throws Exception {
		cloger.debug("[New Execution] RegistSQL.extractSQL start");

		// parse also fills m_ReportCode and m_UserCode, so it must run before the check below.
		List<RegistSqlDataSource> sources = parse(sql);

		// Fails before any database work, so nothing is written for a request without a report
		// code.
		if (Util.isEmpty(m_ReportCode)) {
			throw new Exception("RegistSQL : ReportCode is empty");
		}

		// Remembers the caller's auto-commit mode so finally can restore it. If auto-commit was
		// already off, commit and rollback below still apply to the caller's open transaction.
		boolean autoCommit = connect.getAutoCommit();
		try {
			// With auto-commit off, every source commits or rolls back together.
			if (autoCommit) connect.setAutoCommit(false);

			// One timestamp for every row written in this call, so CREATE_DATE and MODIFY_DATE
			// match across sources.
			Timestamp times = new Timestamp(System.currentTimeMillis());
			for (RegistSqlDataSource ds : sources) {
				// A source without an SqlID writes nothing.
				if (Util.isEmpty(ds.m_SqlID)) continue;

				// The source's own DbmsCode wins and cid is the fallback. For example, an empty
				// DbmsCode with cid "DB1" stores "DB1".
				String dbmsCode = Util.isEmpty(ds.m_DbmsCode) ? cid : ds.m_DbmsCode;
				registSql(connect, ds, dbmsCode, module, times);
				registParams(connect, ds);
				registColumns(connect, ds);

				cloger.debug("RegistSQL  ReportCode : " + m_ReportCode + ", SqlID : " + ds.m_SqlID);
			}

			connect.commit();
		} catch (Exception error) {
			cloger.error("RegistSQL.extractSQL Error : " + error.getMessage());
			// A failed rollback is ignored so that the original error is the one rethrown.
			try { connect.rollback(); } catch (Exception e) {}
			throw error;
		} finally {
			// Auto-commit is turned back on only if it was on at entry.
			try { if (autoCommit) connect.setAutoCommit(true); } catch (Exception e) {}
		}

		cloger.debug("[New Execution] RegistSQL.extractSQL end  ReportCode : " + m_ReportCode + ", count : " + sources.size());
	}

	/**
	 * 요청 XML 을 읽어 보고서 코드, 사용자 코드와 데이터소스 목록을 만든다.
	 */
	private List<RegistSqlDataSource> parse(String xmlText) throws Exception {
		List<RegistSqlDataSource> sources = new ArrayList<RegistSqlDataSource>();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Turns off external general and parameter entities and external DTD loading for the
		// request XML.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// trim removes leading whitespace, which would otherwise put text before the XML
		// declaration; the string is parsed from its UTF-8 bytes.
		Document doc = db.parse(new ByteArrayInputStream(xmlText.trim().getBytes("utf-8")));
		doc.getDocumentElement().normalize();

		Element root = doc.getDocumentElement();
		// Searches depth-first from the root, so an attribute on the root wins over one on any
		// descendant.
		m_ReportCode = findAttribute(root, "ReportCode");
		m_UserCode = findAttribute(root, "UserCode");

		collect(root, sources);
		return sources;
	}

	/**
	 * SqlText 자식을 가진 요소를 데이터소스로 모은다.
	 */
	private void collect(Element element, List<RegistSqlDataSource> sources) throws Exception {
		NodeList children = element.getChildNodes();
		boolean isSource = false;

		for (int ii = 0; ii < children.getLength(); ii++) {
			if (children.item(ii).getNodeType() == Node.ELEMENT_NODE && "SqlText".equals(children.item(ii).getNodeName())) {
				isSource = true;
				break;
			}
		}

		// An element with a direct SqlText child becomes one source, and its descendants are not
		// searched further. Otherwise every child element is searched in document order; for
		// example, Report > DataSources > DS with an SqlText child yields one source, DS.
		if (isSource) {
			sources.add(new RegistSqlDataSource(element));
			return;
		}

		for (int ii = 0; ii < children.getLength(); ii++) {
			if (children.item(ii).getNodeType() == Node.ELEMENT_NODE) {
				collect((Element) children.item(ii), sources);
			}
		}
	}

	/**
	 * 요소 자신 또는 처음 만나는 하위 요소의 속성 값
	 */
	private String findAttribute(Element element, String name) {
		// Returns the element's own non-empty attribute, or else the first non-empty one found
		// depth-first among its descendants in document order. It returns null when there is none.
		if (!Util.isEmpty(element.getAttribute(name))) {
			return element.getAttribute(name);
		}
		NodeList children = element.getChildNodes();
		for (int ii = 0; ii < children.getLength(); ii++) {
			if (children.item(ii).getNodeType() == Node.ELEMENT_NODE) {
				String value = findAttribute((Element) children.item(ii), name);
				if (!Util.isEmpty(value)) return value;
			}
		}
		return null;
	}

	/**
	 * Counts MTX_SQL rows for REPORT_CODE and SQL_ID, then updates when the count is above zero
	 * and inserts one row otherwise.
	 */
	private void registSql(Connection connect, RegistSqlDataSource ds, String dbmsCode, String module, Timestamp times) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		int count = 0;

		// Null texts become "", which keeps setText from calling length() on null.
		String sqlText = Util.ifnull(ds.m_SQLText, "");
		String xmlText = Util.ifnull(ds.m_XMLText, "");
		String isEncrypt = "N";
		// When encryption is on, only SQL_TEXT is encrypted, and ISENCRYPT records "Y"; XML_TEXT
		// is stored as given.
		if (XMatrix.SVR_SQL_CRYPT) {
			sqlText = m_Crypt.getEncrypt(sqlText);
			isEncrypt = "Y";
		}

		try {
			String query = "SELECT COUNT(*) FROM MTX_SQL ";
			// With DBMS_NOLOCK, the existence check reads through the WITH (NOLOCK) table hint.
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ? ";

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, m_ReportCode);
			pstmt.setString(2, ds.m_SqlID);
			result = pstmt.executeQuery();
			if (result.next()) count = result.getInt(1);
			// Closed and set to null here so the variables can be reused and finally does not
			// close them a second time.
			result.close();
			result = null;
			pstmt.close();
			pstmt = null;

			// The pre-incremented idx keeps placeholder positions in column order: UPDATE binds 11
			// values and INSERT binds 13.
			int idx = 0;
			if (count > 0) {
				query = "UPDATE MTX_SQL SET SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ?, EXECUTE_TYPE = ? "
					  + "     , MODIFY_CODE = ?, MODIFY_DATE = ? "
					  + " WHERE REPORT_CODE = ? AND SQL_ID = ? ";
				cloger.core("SQL : " + query);

				pstmt = connect.prepareStatement(query);
				pstmt.setString(++idx, ds.m_SqlName);
				pstmt.setString(++idx, dbmsCode);
				setText(pstmt, ++idx, sqlText);
				setText(pstmt, ++idx, xmlText);
				pstmt.setString(++idx, module);
				pstmt.setString(++idx, isEncrypt);
				pstmt.setString(++idx, ds.m_SqlType);
				// On update, the user code goes only to MODIFY_CODE; OWNER_CODE and CREATE_DATE
				// keep their old values.
				pstmt.setString(++idx, m_UserCode);
				pstmt.setTimestamp(++idx, times);
				pstmt.setString(++idx, m_ReportCode);
				pstmt.setString(++idx, ds.m_SqlID);
			} else {
				query = "INSERT INTO MTX_SQL (REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT, EXECUTE_TYPE "
					  + "     , OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) "
					  + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
				cloger.core("SQL : " + query);

				pstmt = connect.prepareStatement(query);
				pstmt.setString(++idx, m_ReportCode);
				pstmt.setString(++idx, ds.m_SqlID);
				pstmt.setString(++idx, ds.m_SqlName);
				pstmt.setString(++idx, dbmsCode);
				setText(pstmt, ++idx, sqlText);
				setText(pstmt, ++idx, xmlText);
				pstmt.setString(++idx, module);
				pstmt.setString(++idx, isEncrypt);
				pstmt.setString(++idx, ds.m_SqlType);
				// The same user code fills OWNER_CODE and MODIFY_CODE; the next two lines fill
				// CREATE_DATE and MODIFY_DATE with the same time.
				pstmt.setString(++idx, m_UserCode);
				pstmt.setString(++idx, m_UserCode);
				pstmt.setTimestamp(++idx, times);
				pstmt.setTimestamp(++idx, times);
			}
			pstmt.executeUpdate();
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
		}
	}

	/**
	 * MTX_SQL_PARAM 을 데이터소스의 파라미터 목록(이름, 형식, 적용여부)으로 바꾼다.
	 */
	private void registParams(Connection connect, RegistSqlDataSource ds) throws Exception {
		PreparedStatement pstmt = null;

		try {
			// Deletes before the emptiness check, so an empty parameter list still clears the old
			// rows.
			delete(connect, "MTX_SQL_PARAM", ds.m_SqlID);

			if (Util.isEmpty(ds.m_Params)) return;

			String query = "INSERT INTO MTX_SQL_PARAM (REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE ) "
						 + " VALUES (?,?,?,?,?,?) ";
			cloger.core("SQL : " + query);
			pstmt = connect.prepareStatement(query);

			// Records are split on DEFS.MTX_RecDelimiterAscii and fields on
			// DEFS.MTX_ColDelimiterAscii; String.split reads both delimiters as regular
			// expressions.
			String[] rows = ds.m_Params.split(DEFS.MTX_RecDelimiterAscii);
			for (int ii = 0; ii < rows.length; ii++) {
				// The appended delimiter and space stop split from dropping trailing empty fields.
				// For example, "P1", delimiter, "S" becomes ["P1", "S", " "], so the apply flag is
				// blank and defaults to "1".
				String[] cols = (rows[ii] + DEFS.MTX_ColDelimiterAscii + " ").split(DEFS.MTX_ColDelimiterAscii);
				if (Util.isEmpty(cols[0])) continue;

				pstmt.setString(1, m_ReportCode);
				pstmt.setString(2, ds.m_SqlID);
				pstmt.setString(3, cols[0]);
				pstmt.setString(4, cols.length > 1 ? cols[1] : "");
				pstmt.setString(5, cols.length > 2 && !Util.isEmpty(cols[2].trim()) ? cols[2].trim() : "1");
				// DEFAULT_VALUE is always stored as an empty string.
				pstmt.setString(6, "");
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
		}
	}

	/**
	 * MTX_SQL_COLUMN 을 데이터소스의 컬럼 목록(이름, 형식, 설명)으로 바꾼다.
	 */
	private void registColumns(Connection connect, RegistSqlDataSource ds) throws Exception {
		PreparedStatement pstmt = null;

		try {
			delete(connect, "MTX_SQL_COLUMN", ds.m_SqlID);

			if (Util.isEmpty(ds.m_Columns)) return;

			String query = "INSERT INTO MTX_SQL_COLUMN (REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC ) "
						 + " VALUES (?,?,?,?,?) ";
			cloger.core("SQL : " + query);
			pstmt = connect.prepareStatement(query);

			String[] rows = ds.m_Columns.split(DEFS.MTX_RecDelimiterAscii);
			for (int ii = 0; ii < rows.length; ii++) {
				String[] cols = (rows[ii] + DEFS.MTX_ColDelimiterAscii + " ").split(DEFS.MTX_ColDelimiterAscii);
				if (Util.isEmpty(cols[0])) continue;

				// For example, "C1", delimiter, "VARCHAR", delimiter, "Name" gives cols ["C1",
				// "VARCHAR", "Name", " "] and desc "Name".
				String desc = cols.length > 2 ? cols[2].trim() : "";
				// The marker "<@n@>" in the description is stored as an empty description.
				if ("<@n@>".equals(desc)) desc = "";

				pstmt.setString(1, m_ReportCode);
				pstmt.setString(2, ds.m_SqlID);
				pstmt.setString(3, cols[0]);
				pstmt.setString(4, cols.length > 1 ? cols[1] : "");
				pstmt.setString(5, desc);
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
		}
	}

	private void delete(Connection connect, String table, String sqlId) throws Exception {
		PreparedStatement pstmt = null;
		try {
			// Removes every row of the given table for the current report and sqlId.
			pstmt = connect.prepareStatement("DELETE FROM " + table + " WHERE REPORT_CODE = ? AND SQL_ID = ? ");
			pstmt.setString(1, m_ReportCode);
			pstmt.setString(2, sqlId);
			pstmt.executeUpdate();
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
		}
	}

	/**
	 * 긴 문자열(SQL_TEXT, XML_TEXT) 바인딩. LONG_OBJECT_TYPE 이면 문자 스트림으로 넘긴다.
	 */
	private void setText(PreparedStatement pstmt, int idx, String text) throws Exception {
		// With LONG_OBJECT_TYPE, the text is bound as a character stream with its char length.
		// When DBMS_CLOBCUT is also on, it first goes through Util.getCutString with 32000.
		if (XMatrix.LONG_OBJECT_TYPE) {
			if (XMatrix.DBMS_CLOBCUT) {
				text = Util.getCutString(text, 32000);
			}
			pstmt.setCharacterStream(idx, new StringReader(text), text.length());
		} else {
			pstmt.setString(idx, text);
		}
	}
}
