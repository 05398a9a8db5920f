package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WebqueryDAO {
	protected static CLoger cloger = new CLoger();

	protected Message m_Message = new Message();
	protected String m_SID = null;
	protected String m_SQL = null;
	protected String m_CID = null;
	protected String m_UID = null;
	protected String m_OTHER = null;
	protected String m_ATTR1 = null;
	protected String m_ATTR2 = null;
	protected String m_ATTR3 = null;
	protected String m_ATTR4 = null;
	protected String m_ATTR5 = null;
	protected String m_ATTR6 = null;

	protected String ErrorMessage = null;
	protected String m_IPADDR = null;

	protected int m_SIDX    = 0;
	protected boolean m_IsDebugMode = false;

	/**
	 * Updates the MTX_VARIABLE rows of every report sheet linked to the
	 * schedule given in m_OTHER.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setScheduleValiable(Connection connection) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		String schecode = null;
		String reportcode = null;
		String sheetcode = null;
		String sqltext = null;

		try {

			cloger.debug("setScheduleValiable: Others = " + m_OTHER);

			query = 
				"SELECT A.REPORT_CODE, SHEET_CODE, SQL_TEXT "
			+	"  FROM MTX_SCHED_LINK A, MTX_PROPERTY B "
			+	" WHERE A.REPORT_CODE = B.REPORT_CODE "
			+	"   AND SCHED_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			schecode = m_OTHER;
			reportcode = "";
			sheetcode = "";
			sqltext = "";

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, m_OTHER);
			result = pstmt.executeQuery();
			while (result.next()) {
				reportcode = result.getString("REPORT_CODE");
				sheetcode = result.getString("SHEET_CODE");
				sqltext = result.getString("SQL_TEXT") + " ";

				setMtxVariableUpdate(schecode, reportcode, sheetcode, sqltext, connection);

			}

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  setScheduleValiable  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + query);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setScheduleValiable Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the MTX_VARIABLE rows of a report sheet from the bind variables
	 * found in its SQL text, keeping the stored number and formula of known
	 * variables.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setMtxVariableUpdate(String schecode, String reportcode, String sheetcode,
			String sqltext, Connection connection) throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement pstmtd = null;
		ResultSet result = null;
		String query = null;
		String queryd = null;
		String queryl = null;

		try {

			query = 
				"SELECT REPORT_CODE, VARIABLE_NAME, SHEET_CODE"
			+	" , CASE WHEN VARIABLE_NO IS NULL THEN 1 WHEN VARIABLE_NO = '' THEN 1 ELSE VARIABLE_NO END VARIABLE_NO"
			+	" , VARIABLE_FORMULA "
			+	"  FROM MTX_VARIABLE "
			+	" WHERE REPORT_CODE = ? "
			+	"   AND SHEET_CODE = ? ";

			queryd = 
				"DELETE FROM MTX_VARIABLE "
			+	" WHERE REPORT_CODE = ? "
			+	"   AND SHEET_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			Map<String, String> dataMap = new HashMap<String, String>();
			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, reportcode);
			pstmt.setString(2, sheetcode);
			queryl = query;

			result = pstmt.executeQuery();
			while (result.next()) {
				dataMap = new HashMap<String, String>();
				dataMap.put("REPORT_CODE", result.getString("REPORT_CODE"));
				dataMap.put("VARIABLE_NAME", result.getString("VARIABLE_NAME"));
				dataMap.put("SHEET_CODE", result.getString("SHEET_CODE"));
				dataMap.put("VARIABLE_NO", result.getString("VARIABLE_NO"));
				dataMap.put("VARIABLE_FORMULA", result.getString("VARIABLE_FORMULA"));
				dataList.add(dataMap);
			}

			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}

			cloger.core("valiable Delete Query = " + queryd);
			pstmtd = connection.prepareStatement(queryd);
			pstmtd.setString(1, reportcode);
			pstmtd.setString(2, sheetcode);
			pstmtd.addBatch();
			queryl = queryd;

			pstmtd.executeBatch();
			pstmtd.close();

			Map<String, String> queryMap = new HashMap<String, String>();

			cloger.core("sqltext  = " + sqltext);

			String var = "";

			var = Util.replacePatternToOther(sqltext, "[/][*][^+].*[*][/]", "", true);
			var = Util.replacePatternToOther(var, "--.*", "", false);
			var = Util.replacePatternToOther(var, "['][^%][:].*[']", "", false);
			var = Util.replacePatternToOther(var, "[\"].* [:].*[\"]", "", false);
			var = Util.replacePatternToOther(var, "[\r\n$]", " ", false);
			cloger.core("주석제거 var  = " + var);

			var = var.replace(',', ' ');

			var = Util.getPatternFromSrc(var, "[:][a-zA-Z0-9가-힣_]{1,100}[' \r\n%$]", "|");
			cloger.core("valiable  = " + var);

			StringTokenizer st = new StringTokenizer(var, "|");
			String variable = "";
			int i = 0;
			while (st.hasMoreTokens()) {
				variable = st.nextToken();

				variable = variable.replaceAll(" ", "");
				variable = variable.replaceAll("'", "");
				variable = variable.replaceAll("%", "");

				queryMap.put("REPORT_CODE", reportcode);
				queryMap.put("SHEET_CODE", sheetcode);
				queryMap.put("VARIABLE_NAME", variable);
				queryMap.put("VARIABLE_NO", "1");
				queryMap.put("VARIABLE_FORMULA", "");

				for (i = 0; i < dataList.size(); i++) {
					dataMap = dataList.get(i);
					if (variable.equals(dataMap.get("VARIABLE_NAME"))) {
						queryMap.put("VARIABLE_NO", dataMap.get("VARIABLE_NO"));
						queryMap.put("VARIABLE_FORMULA", dataMap.get("VARIABLE_FORMULA"));
						break;
					} else {
						queryMap.put("VARIABLE_NO", "1");
					}
				}

				insertVariable(queryMap, connection);
			}

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  setMtxVariableUpdate  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setMtxVariableUpdate Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtd != null)
					pstmtd.close();
				pstmtd = null;
			} catch (Exception e) {
			}
			if (query != null)
				query = null;
			if (queryd != null)
				queryd = null;
		}
	}

	/**
	 * Replaces the MTX_VARIABLE row of one variable of a report sheet.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void insertVariable(Map<String, String> dataMap, Connection connection) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String querys = null;
		String queryd = null;
		String queryi = null;
		String queryl = null;

		int cnt = 0;

		try {

			querys = 
				"SELECT COUNT(*) FROM MTX_VARIABLE "
			+	"WHERE REPORT_CODE = ? "
			+	"AND SHEET_CODE = ? "
			+	"AND VARIABLE_NAME = ?";

			queryd = 
				"DELETE FROM MTX_VARIABLE "
			+	"WHERE REPORT_CODE = ? "
			+	"AND SHEET_CODE = ? "
			+	"AND VARIABLE_NAME = ?";

			queryi = 
				"INSERT INTO MTX_VARIABLE ("
			+	"REPORT_CODE, VARIABLE_NAME, SHEET_CODE, VARIABLE_NO, VARIABLE_FORMULA"
			+	") VALUES (?,?,?,?,?) ";

			cloger.core("Select Variable : Query = " + querys);
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("SHEET_CODE"));
			pstmt.setString(3, dataMap.get("VARIABLE_NAME"));
			queryl = querys;

			result = pstmt.executeQuery();

			if (result.next()) {
				cnt = result.getInt(1);
			}

			result.close();

			if (cnt > 0) {
				pstmt.close();
				pstmt = null;
				cloger.core("Delete Variable : Query = " + queryd);
				pstmt = connection.prepareStatement(queryd);
				pstmt.setString(1, dataMap.get("REPORT_CODE"));
				pstmt.setString(2, dataMap.get("SHEET_CODE"));
				pstmt.setString(3, dataMap.get("VARIABLE_NAME"));
				queryl = queryd;
				pstmt.executeUpdate();
			}

			pstmt.close();
			pstmt = null;

			cloger.core("Insert Variable : Query = " + queryi);
			pstmt = connection.prepareStatement(queryi);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("VARIABLE_NAME"));
			pstmt.setString(3, dataMap.get("SHEET_CODE"));
			pstmt.setInt(4, Integer.parseInt(dataMap.get("VARIABLE_NO")));
			pstmt.setString(5, dataMap.get("VARIABLE_FORMULA"));
			pstmt.addBatch();
			queryl = queryi;

			pstmt.executeBatch();

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  insertVariable  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  insertVariable Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
			if (queryi != null)
				queryi = null;
		}

	}

	/**
	 * Invokes the method named by m_ATTR2 of the class named by m_ATTR1 with
	 * the connection id and the four parameters.
	 * 
	 * @return Value returned by the invoked method.
	 * @throws Exception Thrown when an error occurs.
	 */
	protected String invokeClass() throws Exception {
		Class<?> clasz = null;
		Method method = null;
		Object[] object = null;
		Class[] args = null;
		String value = null;

		try {
			if (XMatrix.DEBUG > 2) {
				cloger.debug("invokeClass: SID = " + m_SID);
				cloger.debug("invokeClass: Connection = " + m_CID);
				cloger.debug("invokeClass: Class Name = " + m_ATTR1);
				cloger.debug("invokeClass: Method Name = " + m_ATTR2);
				cloger.debug("invokeClass: Parameter 1 = " + m_ATTR3);
				cloger.debug("invokeClass: Parameter 2 = " + m_ATTR4);
				cloger.debug("invokeClass: Parameter 3 = " + m_ATTR5);
				cloger.debug("invokeClass: Parameter 4 = " + m_ATTR6);
			}
			args = new Class[5];
			args[0] = String.class;
			args[1] = String.class;
			args[2] = String.class;
			args[3] = String.class;
			args[4] = String.class;
			object = new Object[5];
			object[0] = m_CID;
			object[1] = m_ATTR3;
			object[2] = m_ATTR4;
			object[3] = m_ATTR5;
			object[4] = m_ATTR6;
			clasz = Class.forName(m_ATTR1);
			method = clasz.getMethod(m_ATTR2, args);
			value = (String) method.invoke(clasz.newInstance(), object);
			return value;
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  invokeClass Error : " + error.getMessage());
			throw error;
		} finally {
			if (clasz != null)
				clasz = null;
			if (method != null)
				method = null;
			if (object != null)
				object = null;
		}
	}

	/**
	 * Registers an administrative log according to execution type.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setLog(Connection connection) throws Exception {
		String module = null;
		String logType = null;
		String objType = null;
		String obj = null;

		try {
			cloger.debug("setLog ()  start ");

			if (m_SID.equals("#050")){
				
				module = "A1";
				logType = "100";
				objType = "D0";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SID.equals("#051") && XMatrix.WEB_MYDOCUMENT) {

				module = "A1";
				logType = "100";
				objType = "U0";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 52) {

				module = "A1";
				logType = "130";
				objType = "F0";
				obj = m_OTHER;

				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 53) {

				module = "A1";
				logType = "100";
				objType = "TM";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 54) {

				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 55) {

				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 56) {

				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];

				setAdminLog(connection, module, logType, objType, obj);

			}

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setLog Error : " + error.getMessage());
			throw error;

		}
	}

	/**
	 * Registers an administrative log.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setAdminLog(Connection connection, String module, String logType, String objType, String obj)
			throws Exception {

		PreparedStatement pstmt = null;
		String query = null;
		StringReader sr = null;
		String sql = null;

		try {

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			sql = m_SQL.replaceAll("<@r@>", "\n");

			if (XMatrix.DBMS_CLOBCUT) {
				sql = Util.getCutString(sql, 32000);
			}

			sr = new StringReader(sql);

			cloger.debug("sql length = " + sql.length());

			query =
				"INSERT INTO MTX_LOG ( "
			+	"MODULE_NAME, LOGTYPE_CODE, USER_CODE, "
			+	"USER_IPADDR, LOG_TIME, LOG_ATTRIBUTE1, "
			+	"LOG_ATTRIBUTE2, LOG_ATTRIBUTE3 "
			+	") VALUES "
			+	"(?, ?, ?, ?, ?, ?, ?, ?) ";

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, module);
			pstmt.setString(2, logType);
			pstmt.setString(3, m_UID);
			pstmt.setString(4, m_IPADDR);
			pstmt.setTimestamp(5, times);
			pstmt.setString(6, obj);
			pstmt.setString(7, objType);
			pstmt.setCharacterStream(8, sr, sql.length());
			pstmt.executeUpdate();

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setAdminLog Error : " + error.getMessage() + " \n Query : " + query);
			throw error;
		} finally {
			try {
				if (sr != null)
					sr.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
		}
	}
}
