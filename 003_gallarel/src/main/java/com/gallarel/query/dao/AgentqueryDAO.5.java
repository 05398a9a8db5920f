package com.gallarel.query.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Statement helpers that work from caller-set fields (m_OUT, m_UID, m_OTHER, isAscii,
 * clientCharSet). Each method rethrows its failure after putting a user-facing text in
 * ErrorMessage.
 */
public class AgentqueryDAO {

	protected OutputStream m_OUT = null;
	protected String ErrorMessage = null;
	protected Crypt m_Crypt = new Crypt();

	protected Message m_Message = new Message();
	protected String m_UID = null;

	protected String[] m_SQL = null;
	protected String m_OTHER = null;

	protected static CLoger cloger = new CLoger();

	protected boolean m_IsDebugMode = false;
	protected boolean isAscii = false;
	protected String clientCharSet = null;



	/**
	 * Runs one SQL statement per parameter row. params holds rows separated by "^" and values
	 * separated by "|". Rows are only bound and run when params is non-empty and the SQL has
	 * placeholders.
	 */
	protected void executeDML(Connection connection, int no, String sql, String params) throws SQLException, Exception 
	{

		PreparedStatement pstmt = null;

		StringReader sr = null;

		String[] sqlparams = null;
		String[] sqlparam = null;
		String[] paramTypes = null;

		int paramCnt = 0;
		int rows = 0;
		String paramlog = null;


		try {
			cloger.debug("AgentqueryDAO.executeDML Starting ...:" + params);
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// Only SQL with a typed marker (":S", ":N", ":L", ":T", optionally followed by L, R or
			// F) or a "?" gets parameters. Each "?" counts as ":S" when types are collected, so
			// plain placeholders are bound as strings.
			if (Util.isPatternInString(sql, "[\\:][S|N|L|T]") || Util.isPatternInString(sql, "[\\?]")) {
				String typeText = "";

				// 기타 DB PreparedStatement에서 사용가능한 조건값 추가
				// data type은 S만 사용한다.
				typeText = Util.replacePatternToOther(sql, "[\\?]", ":S", false);

				typeText = Util.getPatternFromSrc(typeText, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
				paramTypes = typeText.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				// Typed markers become "?" so the SQL can be prepared. For example, "WHERE A=:N
				// AND B LIKE :LF" becomes "WHERE A=? AND B LIKE ?", bound as an int and as
				// "%value%".
				sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?", true);
			}

			cloger.core("SQL : " + sql);
			cloger.core("SQL Parameter Count  : " + (paramCnt-1));



			pstmt = connection.prepareStatement(sql);

			cloger.debug(">>>params:" + params);
			if (Util.isEmptynull(params) || paramCnt <= 1) 
			{

			} 
			else 
			{
				sqlparams = params.split("\\^");

				for (int rowIdx = 0; rowIdx < sqlparams.length; rowIdx++) {
					rows++;
					// A leading "|" means the first value is empty, so it is marked too and every
					// field is non-empty.
					if (sqlparams[rowIdx].indexOf("|") == 0) { // 값이 없는 경우 splite에서 누락
																// 처리를 위해
						sqlparams[rowIdx] = "<@n@>" + sqlparams[rowIdx];
					}
					// Every field after a "|" gets the "<@n@>" marker so that String.split keeps
					// empty trailing fields, which it would otherwise drop. The marker is stripped
					// again before binding. Example: "a||" splits to one field, but
					// "a|<@n@>|<@n@>" splits to three, which become "a", "" and "".
					sqlparams[rowIdx] = sqlparams[rowIdx].replace("|", "|<@n@>");

					sqlparam = sqlparams[rowIdx].split("\\|");

					cloger.core("Param : " + sqlparams[rowIdx].replace("<@n@>", ""));
					paramlog = sqlparams[rowIdx].replace("<@n@>", "");

					// Placeholder n takes its type from paramTypes[n] and its value from field
					// n-1, so paramTypes[0] is never bound. Fields beyond the placeholder count
					// are ignored.
					for (int paramIdx = 1; paramIdx < paramCnt; paramIdx++) {
						String tmp = "";

						// A row with fewer fields than placeholders fails the call with ERR04011.
						// Earlier rows have already been executed by then.
						if (sqlparam.length < paramIdx) {
							cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
							throw new Exception(m_Message.getMessage("ERR04011"));
						}

						tmp = sqlparam[paramIdx - 1];
						tmp = tmp.replace("<@n@>", "");

						if (isAscii) {
							// The value is encoded with the client charset and the bytes are read
							// back as ISO-8859-1, so each byte of the client encoding is carried
							// as one char.
							tmp = new String(tmp.getBytes(clientCharSet), "ISO8859_1");
						}

						if ("S".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, tmp);

						} 
						else if ("LL".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, "%" + tmp);
						} 
						else if ("LR".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, tmp + "%");
						} 
						else if ("LF".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, "%" + tmp + "%");
						} 
						else if ("L".equals(paramTypes[paramIdx])) {
							// L behaves like LR: the value gets a trailing "%".
							pstmt.setString(paramIdx, tmp + "%");
						}
						else if ("T".equals(paramTypes[paramIdx])) {
							// T ignores the supplied value and binds the time taken at method
							// start, so every row gets the same timestamp.
							pstmt.setTimestamp(paramIdx, times);
						} 
						else if ("N".equals(paramTypes[paramIdx])) {
							// An empty N value binds SQL NULL. A non-integer or out-of-int-range
							// value throws NumberFormatException and ends in ERR02027.
							if (Util.isEmptynull(tmp)) {
								pstmt.setNull(paramIdx, Types.INTEGER);
							} else {
								pstmt.setInt(paramIdx, Integer.parseInt(tmp));
							}
						}
						else if ("SL".equals(paramTypes[paramIdx])) {

							// With DBMS_CLOBCUT on, SL text is cut with a limit of 32000 before it
							// is streamed.
							if (XMatrix.DBMS_CLOBCUT) {
								tmp = Util.getCutString(tmp, 32000);
							}

							sr = new StringReader(tmp);
							pstmt.setCharacterStream(paramIdx, sr, tmp.length());
						}
					}
					// Each row is added and executed as its own batch, so rows run one by one and
					// rows names the failing row in the error text.
					pstmt.addBatch();
					pstmt.executeBatch();

					try {
						// sr only holds the reader of the last SL field in the row.
						if (sr != null) {
							sr.close();
						}
					} catch (Exception e) {
					}
				}
			}

			cloger.debug("Result cnt : " + rows);
			cloger.debug("Query Ending ...");

		} catch (SQLException sqlerror) {
			// With DEBUG at 2 or below and debug mode off, callers only see a generic text in
			// ErrorMessage. The SQL and parameter values go only to the log.
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = "[" + no + "' th] sql, [" + rows + "' th] parameter error \n sql : " + sql
						+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML SQL Error  ");
			cloger.error("[" + no + "' th] sql, [" + rows + "' th] parameter error \n sql : " + sql
					+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage());
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML  Error : " + error.getMessage());
			throw error;

		} finally {

			try {
				if (sr != null)
					sr.close();
				sr = null;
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
	 * Calls a procedure whose first placeholder is an integer OUT value and writes that value as
	 * decimal text to m_OUT. Parameters use the same format as executeDML.
	 */
	protected void executeCall(Connection connection, int no, String sql, String params) throws SQLException, Exception 
	{

		CallableStatement cstmt = null;

		StringReader sr = null;

		String[] sqlparams = null;
		String[] sqlparam = null;
		String[] paramTypes = null;

		int paramCnt = 0;
		int idx = 0;
		String paramlog = null;

		Writer writer = null;

		try {
			cloger.debug("AgentqueryDAO.executeCALL Starting ...");
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			if (Util.isPatternInString(sql, "[\\:][S|N|L|T]") || Util.isPatternInString(sql, "[\\?]")) {
				String typeText = "";

				// 기타 DB PreparedStatement에서 사용가능한 조건값 추가
				// data type은 S만 사용한다.
				typeText = Util.replacePatternToOther(sql, "[\\?]", ":S", false);

				typeText = Util.getPatternFromSrc(typeText, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
				paramTypes = typeText.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?", true);
			}

			cloger.core("SQL : " + sql);
			cloger.core("SQL Parameter Count  : " + (paramCnt-1));

			cstmt = connection.prepareCall(sql);
			// Parameter 1 is the integer OUT result, so every input is bound one position later,
			// at paramIdx + 1.
			cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

			if (Util.isEmptynull(params) || paramCnt <= 1) {

			}
			else {
				sqlparams = params.split("\\^");

				for (int rowIdx = 0; rowIdx < sqlparams.length; rowIdx++) {

					if (sqlparams[rowIdx].indexOf("|") == 0) { // 값이 없는 경우 splite에서 누락
																// 처리를 위해
						sqlparams[rowIdx] = "<@n@>" + sqlparams[rowIdx];
					}
					sqlparams[rowIdx] = sqlparams[rowIdx].replace("|", "|<@n@>");

					sqlparam = sqlparams[rowIdx].split("\\|");

					cloger.core("Param : " + sqlparams[rowIdx].replace("<@n@>", ""));
					paramlog = sqlparams[rowIdx].replace("<@n@>", "");

					for (int paramIdx = 1; paramIdx <= paramCnt; paramIdx++) {
						// idx records the parameter being bound so the error text can name it.
						idx = paramIdx;
						String tmp = "";

						if (sqlparam.length < paramIdx) {
							cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
							throw new Exception(m_Message.getMessage("ERR04011"));
						}


						tmp = sqlparam[paramIdx - 1];
						tmp = tmp.replace("<@n@>", "");

						if (isAscii) {
							tmp = new String(tmp.getBytes(clientCharSet), "ISO8859_1");
						}

						if ("S".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx + 1, tmp);
						} 
						else if ("LL".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, "%" + tmp);
						} 
						else if ("LR".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, tmp + "%");
						} 
						else if ("LF".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, "%" + tmp + "%");
						} 
						else if ("L".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, tmp + "%");
						} 
						else if ("T".equals(paramTypes[paramIdx])) {
							cstmt.setTimestamp( paramIdx+1, times);
						} 
						else if ("N".equals(paramTypes[paramIdx])) {
							if (Util.isEmptynull(tmp)) {
								cstmt.setNull(paramIdx+1, java.sql.Types.INTEGER);
							} else {
								cstmt.setInt(paramIdx+1, Integer.parseInt(tmp));
							}
						} 
						else if ("SL".equals(paramTypes[paramIdx])) {

							if (XMatrix.DBMS_CLOBCUT) {
								tmp = Util.getCutString(tmp, 32000);
							}

							sr = new StringReader(tmp);
							cstmt.setCharacterStream(paramIdx + 1, sr, tmp.length());
						}
					}

				}
			}

		
			cstmt.execute();
			int rslt = cstmt.getInt(1);
			
			// The match is case-sensitive: only "utf-8" writes a BOM and encodes as UTF-8. Any
			// other value, including "UTF-8", uses the platform default charset.
			if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) 
			{

				// The UTF-8 byte order mark is written raw before the writer exists, so it
				// precedes the result.
				byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
				m_OUT.write(bom);

				writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));

			} 
			else 
			{
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			}
			
			
			cloger.debug("Result : " + rslt);			
			cloger.debug("Query Ending ...");
		
			if (rslt == 1 ) 
			{
				writer.append(rslt+"");
			} 
			else 
			{
				writer.append(rslt+"");
			}
	
			writer.flush();
			// Closing the writer also closes m_OUT, so nothing more can be written to that stream
			// afterwards.
			writer.close();
		

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = "[" + no + "' th] sql, [" + idx + "' th] parameter error \n sql : " + sql
						+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML SQL Error : " + ErrorMessage);
			cloger.error("query : " + m_SQL);
			cloger.error(sqlerror);

			cloger.error("[" + no + "' th] sql, [" + idx + "' th] parameter error \n sql : " + sql
					+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage());

			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("AgentqueryDAO executeDML  Error : " + error.getMessage());
			throw error;

		} finally {

			try {
				if (sr != null)
					sr.close();
				sr = null;
			} catch (Exception e) {
			}

			try {
				if (cstmt != null)
					cstmt.close();
				cstmt = null;
			} catch (Exception e) {
			}

			try {
				if (writer != null)
					writer.close();
				writer = null;
			} catch (Exception e) {
			}

		}
	}
	

	/**
	 * Makes sure user m_OTHER has a "MYDOCUMENT.<m_OTHER>" folder owned by m_UID and an authority
	 * row for it, then sets the user's role from group membership. Existing folder and authority
	 * rows are left as they are.
	 */
	public void setPersonalize(Connection connection) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;

		String queryi = null; // INSERT Query //
		// Folder //
		String querya = null; // INSERT Query //
		// Authority //
		String querys = null; // SELECT Query //

		// queryl holds the query last prepared, so the SQL error log can show it.
		String queryl = null;
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			querys = "SELECT COUNT(*) FROM MTX_FOLDER ";
			// WITH (NOLOCK) is a SQL Server table hint and is appended only when DBMS_NOLOCK is
			// set.
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE FOLDER_CODE = ? ";

			// The new folder sits at depth 1 under the MYDOCUMENT parent with sequence 0, and its
			// path is "MYDOCUMENT/MYDOCUMENT.<m_OTHER>".
			queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE," + "	FOLDER_NAME , FOLDER_DEPTH,"
					+ "PARENT_FOLDER_CODE , FOLDER_SEQ," + "	FOLDER_PATH , OWNER_CODE,"
					+ "	CREATE_DATE , MODIFY_DATE) VALUES (" + "?, ?, 1, 'MYDOCUMENT' , 0," + " ?, ?," + " ?, ?)";

			// Grants AUTHORITY_NO 7 with subject code U0 and object code F0, the same codes the
			// existence check looks for.
			querya = "INSERT" + "	 INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE," + " AUTH_OBJECT_CODE , SUBJECT_CODE,"
					+ " OBJECT_CODE , AUTHORITY_NO," + " CREATE_DATE , MODIFY_DATE) VALUES (" + "?, ?, 'U0', 'F0', 7,"
					+ " ?, ?) ";

			cloger.core("setPersonalize Check = " + querys);
			cloger.core("setPersonalize Folder = " + queryi);
			cloger.core("setPersonalize Authority = " + querya);

			// Trimmed before use so surrounding spaces do not end up in folder codes or WHERE
			// keys.
			if (m_OTHER != null) m_OTHER = m_OTHER.trim();
			if (m_UID != null) m_UID = m_UID.trim();

			// workspace folder update

			// check folder record.
			queryl = querys;
			int cnt = 0;

			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, "MYDOCUMENT." + m_OTHER);
			result = pstmt.executeQuery();
			if (result.next()) {
				if (result.getInt(1) > 0) {
					cloger.debug("My Document folder is exists");
					cnt = 1;
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// create user my document folder if not exists
			if (0 == cnt) {
				// user my document insert
				queryl = queryi;
				pstmt = connection.prepareStatement(queryi);
				pstmt.setString(1, "MYDOCUMENT." + m_OTHER);
				pstmt.setString(2, "My Documnet (" + m_OTHER + ")");
				pstmt.setString(3, "MYDOCUMENT/MYDOCUMENT." + m_OTHER);
				pstmt.setString(4, m_UID);
				pstmt.setTimestamp(5, times);
				pstmt.setTimestamp(6, times);
				pstmt.executeUpdate();
				try {
					if (pstmt != null)
						pstmt.close();
				} catch (Exception e) {
				}
			}

			// workspace folder authority update

			// check folder authority record.
			querys = "SELECT COUNT(*) FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=?"
					+ " AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			queryl = querys;
			cnt = 0;

			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);
			pstmt.setString(2, "MYDOCUMENT." + m_OTHER);
			pstmt.setString(3, "U0");
			pstmt.setString(4, "F0");
			result = pstmt.executeQuery();

			if (result.next()) {
				if (result.getInt(1) > 0) {
					cloger.debug("My Document Authority is exists");
					cnt = 1;
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// create user authotity if not exists
			if (0 == cnt) {
				queryl = querya;
				pstmt = connection.prepareStatement(querya);
				pstmt.setString(1, m_OTHER);
				pstmt.setString(2, "MYDOCUMENT." + m_OTHER);
				pstmt.setTimestamp(3, times);
				pstmt.setTimestamp(4, times);
				pstmt.executeUpdate();
			}

			// update user role
			querys = "SELECT MIN(GROUP_CODE) AS \"ROLE\", COUNT(GROUP_CODE) AS CNT " + " FROM MTX_GROUP_LINK ";
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE USER_CODE=? AND GROUP_CODE IN ('1', '2') ";
			queryl = querys;
			cnt = 0;
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);

			int role = 0;
			result = pstmt.executeQuery();
			if (result.next()) {
				if (result.getInt(2) > 0) {
					cloger.debug("Admin / Team manager  role ");
					role = Integer.parseInt(result.getString(1));
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			queryi = "UPDATE MTX_USER SET USER_ROLE_NO = ? ";
			queryi += " WHERE USER_CODE = ? ";

			queryl = queryi;
			pstmt = connection.prepareStatement(queryi);
			// A user in neither group gets USER_ROLE_NO set to NULL, which clears any earlier
			// role.
			if (role == 0) {
				pstmt.setNull(1, Types.INTEGER);
			} else {
				pstmt.setInt(1, role);
			}
			pstmt.setString(2, m_OTHER);
			pstmt.executeUpdate();

			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  SQL Error : " + sqlerror.getMessage() + "\n  Query : "
					+ queryl);
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  Error : " + error.getMessage());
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
	 * Reads the stored password of user m_OTHER, decrypts it with getDecrypt and stores it again
	 * as encrypt512 of the plaintext. Nothing is written when the user has no row, decryption
	 * fails, or the plaintext is empty or longer than 50 characters.
	 */
	public void setUserPwdModify(Connection connection) throws SQLException, Exception 
	{

		PreparedStatement pstmt = null;

		ResultSet result = null;

		String querys = null;
		String queryu = null;

		String queryl = null;

		String newPwd = null;
		String oldPwd = null;



		try {

			querys = "SELECT USER_PWD FROM MTX_USER ";

			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";

			querys += " WHERE USER_CODE = ? ";
			queryu = "UPDATE MTX_USER SET USER_PWD = ? WHERE USER_CODE = ?";

			cloger.core("setUserPwdModify Check SQL = " + querys);
			cloger.core("setUserPwdModify Update SQL = " + queryu);
	
			if (m_OTHER != null) m_OTHER = m_OTHER.trim();
			if (m_UID != null) m_UID = m_UID.trim();

			// read current user password
			queryl = querys;
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);
			result = pstmt.executeQuery();
			if (result.next()) {
				try {
					// A decryption failure is swallowed and leaves oldPwd null, which skips the
					// update.
					oldPwd = m_Crypt.getDecrypt(result.getString(1));
				} catch (Exception e) {
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// modify password and update
			if (Util.isEmpty(oldPwd)) {
				
			} else if (oldPwd.length() > 50) {
				
			} else {
				newPwd = m_Crypt.encrypt512(oldPwd);
				queryl = queryu;
				pstmt = connection.prepareStatement(queryu);
				pstmt.setString(1, newPwd);
				pstmt.setString(2, m_OTHER);
				pstmt.executeUpdate();

				try {
					if (pstmt != null)
						pstmt.close();
					pstmt = null;
				} catch (Exception e) {
				}
			}

		
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO setUserPwdModify  SQL Error : " + sqlerror.getMessage() + "\n  Query : "
					+ queryl);
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  Error : " + error.getMessage());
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
}
