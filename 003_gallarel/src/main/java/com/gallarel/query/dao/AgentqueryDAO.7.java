package com.gallarel.query.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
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

/**
 * Data access for report authority, schedule variables and the user's organisation folder. Every
 * method works on the caller's Connection and leaves transaction control to it.
 */
public class AgentqueryDAO {

	/**
	 * Holds the message of the last failure; each method sets it before rethrowing.
	 */
	protected String ErrorMessage 		= null;
	protected Message m_Message = new Message();
	protected String 	m_UID 			= null;
	protected String  	m_OTHER 		= null;
	protected static CLoger cloger 		= new CLoger();
	protected String m_ATTR3 			= null;
	protected boolean m_IsDebugMode 	= false;

	/**
	 * Grants report authority ('R0') to the subject pair for each report in the folder tree under
	 * atobjcode, merging with existing rows. It uses the caller's connection and neither commits
	 * nor rolls back.
	 */
	private void setAuthorityReportSynch(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		PreparedStatement istmt	= null;
		PreparedStatement ustmt	= null;
		ResultSet rs 		= null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;
		String codes  = null;

		try {
			long time = System.currentTimeMillis();
			// One timestamp is shared by every row this call inserts or updates.
			Timestamp times = new Timestamp(time);

			/*보고서 권한 부여*/
			queryi = "INSERT\tINTO\tMTX_AUTHORITY " +
						"\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
						"\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
						"\t\tVALUES (?, ?, ?, 'R0', ?, ?, ?) ";


			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? , MODIFY_DATE = ? " +
						" WHERE AUTH_SUBJECT_CODE = ? " +
						"   AND AUTH_OBJECT_CODE = ? " +
						"   AND SUBJECT_CODE = ? " +
						"   AND OBJECT_CODE = 'R0' ";

			codes = QueryUtil.getData_CodeTreeForw(conn,"MTX_FOLDER","FOLDER_CODE", "PARENT_FOLDER_CODE",  atobjcode, "-1");
			// String.valueOf turns a null result into the single code "null". The limit of -1
			// keeps trailing empty entries, so "F1,F2," gives three codes, the last one empty. One
			// placeholder is built per entry.
			String[] folderCodes = String.valueOf(codes).split(",", -1);
			StringBuilder inParams = new StringBuilder();
			for (int i = 0; i < folderCodes.length; i++) {
				if (i > 0) {
					inParams.append(", ");
				}
				inParams.append("?");
			}
			querys = "SELECT\tv10.FOLDER_CODE " +
		                 "\t\t, v10.REPORT_CODE " +
		                 "\t\t, v20.AUTH_SUBJECT_CODE " +
		                 "\t\t, v20.AUTH_OBJECT_CODE " +
		                 "\t\t, v20.SUBJECT_CODE " +
		                 "\t\t, v20.OBJECT_CODE " +
		                 "\t\t, case\twhen\tv20.AUTHORITY_NO is null then 0 " +
		                 "\t\t\t\telse\tv20.AUTHORITY_NO\tend\tAUTH " +
		                 "\t\t, case\twhen\tv20.AUTHORITY_NO is null then 1 " +
		                 "\t\t\t\telse\t2\tend\tISMODE " +
		                 "  FROM (SELECT\tt10.FOLDER_CODE " +
		                 "\t\t\t\t, t20.REPORT_CODE " +
		                 "\t\tFROM\t(SELECT\tFOLDER_CODE " +
		                 "\t\t\t\tFROM\tMTX_FOLDER " ;

		                 // The NOLOCK hint is added after a table name only when
		                 // XMatrix.DBMS_NOLOCK is set.
		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

			querys +=  "\t\t\t\tWHERE FOLDER_CODE IN (" + inParams + ") ) t10, " +
		                 "\t\t\t\t(SELECT\tREPORT_CODE " +
		                 "\t\t\t\t\t\t, FOLDER_CODE " +
		                 "\t\t\t\tFROM\tMTX_REPORT  " ;

		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

			querys += ") t20 " +
		                 "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 " +
		                 "\t\tleft outer join\tMTX_AUTHORITY v20 " ;
		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

		    querys += "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE " +
		                 "\t\tand\tv20.AUTH_SUBJECT_CODE = ? " +
		                 "\t\tand\tv20.SUBJECT_CODE = ?  " +
		                 "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";

			cloger.core("setAuthorityReport: Query = " + querys);

			int ismode = 0;
			int auth = 0;
			int newauth = 0;
			String reportcode = null;
			boolean inscheck = false;
			boolean modcheck = false;

			istmt = conn.prepareStatement(queryi);
			ustmt = conn.prepareStatement(queryu);
			pstmt = conn.prepareStatement(querys);
			int paramIdx = 1;
			// Bind order must follow the SQL text: every folder code for the IN list first, then
			// the two join parameters.
			for (String folderCode : folderCodes) {
				pstmt.setString(paramIdx++, folderCode);
			}
			pstmt.setString(paramIdx++, atsbjcode);
			pstmt.setString(paramIdx, sbjcode);


			queryl = querys;
			rs = pstmt.executeQuery();
			while(rs.next()) {
				ismode = rs.getInt("ISMODE");
				auth = rs.getInt("AUTH");
				reportcode = rs.getString("REPORT_CODE");
				cloger.debug("report_code = " + reportcode + ", auth = " + auth + ", ismode = " + ismode);

				// Existing and requested bits are merged, and the full value 7 is capped at 3. For
				// example, authno 4 with a stored 3 gives 7, which is saved as 3, while 1 with 2
				// gives 3.
				newauth = authno | auth;
				if (newauth == 7) {
					newauth = 3;
				}
				// ISMODE is 2 when a matching authority row exists. It is 1 when the outer join
				// found none; AUTH then reads as 0 and a row is inserted.
				if (ismode == 2) {
					ustmt.setInt(1, newauth);
					ustmt.setTimestamp(2, times);
					ustmt.setString(3, atsbjcode);
					ustmt.setString(4, reportcode);
					ustmt.setString(5, sbjcode);
					ustmt.addBatch();

					// These flags keep an empty batch from being executed.
					if (!modcheck) {
						modcheck = true;
					}
				}
				else {
					istmt.setString(1, atsbjcode);
					istmt.setString(2, reportcode);
					istmt.setString(3, sbjcode);
					istmt.setInt(4, newauth);
					istmt.setTimestamp(5, times);
					istmt.setTimestamp(6, times);
					istmt.addBatch();

					if (!inscheck) {
						inscheck = true;
					}
				}
			}

			// Updates run before inserts. queryl tracks the running statement so that the SQL
			// error log names it.
			if (modcheck) {
				queryl = queryu;
				ustmt.executeBatch();
			}
			if (inscheck) {
				queryl = queryi;
				istmt.executeBatch();
			}
		}catch(SQLException sqlerror){
            // Unless XMatrix.DEBUG is above 2 or debug mode is on, ErrorMessage gets a coded
            // message instead of the driver text. The exception is rethrown either way.
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setAuthorityReportSynch  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setAuthorityReportSynch  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
        	try{if(istmt != null) istmt.close(); istmt = null;}catch(Exception e){}
			try{if(ustmt != null) ustmt.close(); ustmt = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		    if(querys != null) querys = null;
		    if(queryi != null) queryi = null;
		    if(queryu != null) queryu = null;
		}
	}

    /**
     * Rebuilds the variable list of every report sheet linked to the schedule code held in
     * m_OTHER. This result set stays open while each sheet is processed on the same connection.
     */
    protected void setScheduleValiable(Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String query = null;

		try {
			cloger.debug("setScheduleValiable: Others = " + m_OTHER);

			query = "SELECT A.REPORT_CODE, SHEET_CODE, SQL_TEXT "
					+ "  FROM MTX_SCHED_LINK A ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " INNER JOIN MTX_PROPERTY B ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " ON A.REPORT_CODE = B.REPORT_CODE "
					+ "  WHERE  A.SCHED_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			String schecode = m_OTHER;
			String reportcode = "";
			String sheetcode = "";
			String sqltext = "";

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, m_OTHER);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				reportcode = rs.getString("REPORT_CODE");
				sheetcode = rs.getString("SHEET_CODE");
				// The trailing space lets a variable at the very end of the SQL text still match,
				// since the pattern needs a closing character. A null SQL_TEXT becomes the text
				// "null ".
				sqltext = rs.getString("SQL_TEXT") + " ";

				setMtxVariableUpdate(schecode, reportcode, sheetcode, sqltext, conn);
			}
		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setScheduleValiable  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + query);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setScheduleValiable  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		}
	}

	/**
	 * Replaces the stored variables of one report sheet with those found in its SQL text, after
	 * comments and some quoted literals are stripped.
	 */
	private void setMtxVariableUpdate(String schecode, String reportcode, String sheetcode, String sqltext, Connection conn)  throws Exception {
		PreparedStatement pstmt	= null;
		PreparedStatement pstmtd	= null;
		ResultSet rs 		= null;

		String query = null;
		String queryd = null;
		String queryl = null;

		try {
			query = "SELECT REPORT_CODE, VARIABLE_NAME, SHEET_CODE , CASE WHEN VARIABLE_NO IS NULL THEN 1 WHEN VARIABLE_NO = '' THEN 1 ELSE VARIABLE_NO END VARIABLE_NO , VARIABLE_FORMULA "
						+ "  FROM MTX_VARIABLE ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? " +
					"   AND SHEET_CODE = ? ";

			queryd = "DELETE FROM MTX_VARIABLE " +
					" WHERE REPORT_CODE = ? " +
					"   AND SHEET_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);

			Map<String, String> dataMap = new HashMap<String, String>();

			 List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();


			// Existing rows are read before the delete so that a variable still present keeps its
			// VARIABLE_NO and VARIABLE_FORMULA. Doing the delete first would reset every variable
			// to number 1 with an empty formula.
			queryl = query;
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, reportcode);
			pstmt.setString(2, sheetcode);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				dataMap = new HashMap<String, String>();
				dataMap.put("REPORT_CODE", rs.getString("REPORT_CODE"));
				dataMap.put("VARIABLE_NAME", rs.getString("VARIABLE_NAME"));
				dataMap.put("SHEET_CODE", rs.getString("SHEET_CODE"));
				dataMap.put("VARIABLE_NO", rs.getString("VARIABLE_NO"));
				dataMap.put("VARIABLE_FORMULA", rs.getString("VARIABLE_FORMULA"));

				dataList.add(dataMap);
			}
			try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}


			cloger.core("valiable Delete Query = " + queryd);
			queryl = queryd;
			pstmtd = conn.prepareStatement(queryd);
			pstmtd.setString(1, reportcode);
			pstmtd.setString(2, sheetcode);
			pstmtd.addBatch();
			pstmtd.executeBatch();

			pstmtd.close();

			Map<String, String> queryMap = new HashMap<String, String>();

			cloger.core("sqltext  = " + sqltext);
			String var = "";
			//주석 제거
			var = Util.replacePatternToOther(sqltext, "[/][*][^+].*[*][/]", "", true);
			var = Util.replacePatternToOther(var, "--.*", "", false);
			// A quoted literal such as 'A:B', with one character other than % before the colon, is
			// removed so its colon is not read as a variable; '%:NAME%' is kept.
			var = Util.replacePatternToOther(var, "['][^%][:].*[']", "", false);
			var = Util.replacePatternToOther(var, "[\"].* [:].*[\"]", "", false);
			var = Util.replacePatternToOther(var, "[\r\n$]", " ", false);


			cloger.core("주석제거 var  = " + var);

			// Commas become spaces because a name only matches when a quote, space, CR, LF, % or $
			// follows it, and that closing character is part of the match. A name is 1 to 100
			// letters, digits, Hangul or underscores after a colon, and the matches are joined
			// with "|".
			var = Util.getPatternFromSrc(var.replace(',',' '),  "[:][a-zA-Z0-9가-힣_]{1,100}[' \r\n%$]", "|");
			cloger.core("valiable  = " + var);
			StringTokenizer st = new StringTokenizer(var, "|");

			while(st.hasMoreTokens()){
				// The leading colon stays in the stored name; only the closing space, quote or
				// percent is stripped, so '%:DEPT%' yields ":DEPT".
				String variable = st.nextToken().replaceAll(" ","").replaceAll("'","").replaceAll("%","");

				queryMap.put("REPORT_CODE", reportcode);
				queryMap.put("SHEET_CODE", sheetcode);
				queryMap.put("VARIABLE_NAME", variable);
				queryMap.put("VARIABLE_NO", "1");
				queryMap.put("VARIABLE_FORMULA", "");

				// Without a match by name, the variable gets number 1 and an empty formula.
				for (int i=0; i<dataList.size(); i++) {
					dataMap = dataList.get(i);
					if (variable.equals(dataMap.get("VARIABLE_NAME"))) {
						queryMap.put("VARIABLE_NO", dataMap.get("VARIABLE_NO"));
						queryMap.put("VARIABLE_FORMULA", dataMap.get("VARIABLE_FORMULA"));
						break;
					}
					else {
						queryMap.put("VARIABLE_NO", "1");
					}

				}

				insertVariable(queryMap, conn);
			}

		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setMtxVariableUpdate  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setMtxVariableUpdate  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
			try{if(pstmtd != null)pstmtd.close(); pstmtd = null;}catch(Exception e){}
		    if(query != null) query = null;
		    if(queryd != null) queryd = null;
		}
	}

	/**
	 * Keeps one row per report, sheet and variable name. An existing row is deleted before the
	 * insert, so a name found twice in the SQL text ends with one row.
	 */
	private void insertVariable(Map<String, String> dataMap, Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String querys = null;
		String queryd = null;
		String queryi = null;
		String queryl = null;

		int cnt = 0;

		try {
			querys = "SELECT COUNT(*) FROM MTX_VARIABLE ";

			if(XMatrix.DBMS_NOLOCK){
				querys += " WITH (NOLOCK) ";
			}

			querys += " WHERE REPORT_CODE = ? AND SHEET_CODE = ? AND VARIABLE_NAME = ?";
			queryd = "DELETE FROM MTX_VARIABLE WHERE REPORT_CODE = ? AND SHEET_CODE = ? AND VARIABLE_NAME = ?";
			queryi = "INSERT INTO MTX_VARIABLE " +
					 " (REPORT_CODE, VARIABLE_NAME, SHEET_CODE, VARIABLE_NO, VARIABLE_FORMULA) " +
					 " VALUES (?,?,?,?,?) ";


			cloger.core("Select Variable : Query = " + querys);
			pstmt = conn.prepareStatement(querys);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("SHEET_CODE"));
			pstmt.setString(3, dataMap.get("VARIABLE_NAME"));

			queryl = querys;
			rs = pstmt.executeQuery();
			if(rs.next()){
				cnt = rs.getInt(1);
			}
			rs.close();


			if(cnt > 0){
				pstmt.close();
				pstmt = null;

				cloger.core("Delete Variable : Query = " + queryd);

				pstmt = conn.prepareStatement(queryd);
				pstmt.setString(1, dataMap.get("REPORT_CODE"));
				pstmt.setString(2, dataMap.get("SHEET_CODE"));
				pstmt.setString(3, dataMap.get("VARIABLE_NAME"));

				queryl = queryd;
				pstmt.executeUpdate();
			}

			pstmt.close();
			pstmt = null;

			cloger.core("Insert Variable : Query = " + queryi);

			queryl = queryi;
			pstmt = conn.prepareStatement(queryi);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("VARIABLE_NAME"));
			pstmt.setString(3, dataMap.get("SHEET_CODE"));
			// A VARIABLE_NO that is not an integer throws NumberFormatException, which is reported
			// with the general error message.
			pstmt.setInt(4, Integer.parseInt(dataMap.get("VARIABLE_NO")));
			pstmt.setString(5, dataMap.get("VARIABLE_FORMULA"));
			pstmt.addBatch();
			pstmt.executeBatch();
		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO insertVariable  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO insertVariable  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		    if(queryi != null) queryi = null;
		}
	}

	/**
	 * Creates the "MYORG.<org>" folder under 'MYORG' for the current user and grants the
	 * organisation authority 7 on it. The existence check covers only the folder; when the folder
	 * exists, nothing is inserted, the authority row included.
	 */
	protected void setMyOrg(Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String queryi = null;
		String querya = null;
		String querys = null;

		String queryl = null;
		String orgCode = null;

		try {
			long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

			querys = "SELECT COUNT(*) CNT FROM MTX_FOLDER ";

			if(XMatrix.DBMS_NOLOCK){
				querys += " WITH (NOLOCK) ";
			}

			querys += " WHERE FOLDER_CODE = ? ";

			queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE,\tFOLDER_NAME " +
						", FOLDER_DEPTH,PARENT_FOLDER_CODE " +
						", FOLDER_SEQ,\tFOLDER_PATH " +
						", OWNER_CODE,\tCREATE_DATE " +
						", MODIFY_DATE)" +
						" VALUES " +
						"( ?, 'My Org', 1, 'MYORG'" +
						" , 0, ?, ?, ?, ?)";
			querya = "INSERT\t INTO MTX_AUTHORITY " +
						"(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE " +
						", SUBJECT_CODE, OBJECT_CODE " +
						", AUTHORITY_NO, CREATE_DATE " +
						", MODIFY_DATE) " +
						"VALUES "+
						"(?, ? " +
						", 'O0', 'F0'" +
						", 7, ?, ?) ";

			// m_ATTR3 needs at least two characters, and a shorter or null value throws before any
			// query runs. For example, "AB1234" gives org code "1234" and folder "MYORG.1234".
			cloger.core("setMyOrg Check = " + querys);
			cloger.core("setMyOrg Folder = " + queryi);
			cloger.core("setMyOrg Authority = " + querya);

			// m_ATTR3 앞 2글자를 제외한 조직 코드
			orgCode = m_ATTR3.substring(2);
			cloger.core("setMyOrg user_code = " + m_OTHER);
			cloger.core("setMyOrg org_code = " + orgCode);

			queryl = querys;
			pstmt = conn.prepareStatement(querys);
			pstmt.setString(1, "MYORG." + orgCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				if (rs.getInt("CNT") > 0) {
					cloger.debug("기 등록된 내부서 정보임");
					return ;
				}
			}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
			// Folder insert

			queryl = queryi;
			pstmt = conn.prepareStatement(queryi);
			pstmt.setString(1, "MYORG." + orgCode);
			pstmt.setString(2, "MYORG/MYORG." + orgCode);
			pstmt.setString(3, m_UID);
			pstmt.setTimestamp(4, times);
			pstmt.setTimestamp(5, times);
			pstmt.executeUpdate();
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}

			// Authority Insert
			queryl = querya;
			pstmt = conn.prepareStatement(querya);
			pstmt.setString(1, orgCode);
			pstmt.setString(2, "MYORG." + orgCode);
			pstmt.setTimestamp(3, times);
			pstmt.setTimestamp(4, times);
			pstmt.executeUpdate();

		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setMyOrg  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setMyOrg  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		}
	}

}
