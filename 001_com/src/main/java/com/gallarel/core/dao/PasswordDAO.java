/*
 * Reads a user ID, current password and new password from a servlet request, keeps each one in
 * both a ciphered form and a plain form, and checks or updates that user's MTX_USER row over a
 * JDBC connection that the caller supplies. Which constructor is used fixes the output mode, and
 * each constructor runs initialize. checkPassword, executeUpdate, updateUserSEQ, setSEQ and
 * getUserRole all bind the plain user ID m_unUID, which initialize sets. checkUserSEQ and
 * updateUserSEQ keep a per-user number in USER_SEQ with a ciphered copy in ATTRIBUTE5, assign a
 * new number through getSEQ and setSEQ when needed, and compare it with the configured viewer
 * count. write sends a reply as plain text or as a length-prefixed zipped block.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * <pre>
 * PasswordDAO
 * </pre>
 * 
 *
 */
public class PasswordDAO {

	/** CLoger */
	protected static CLoger cloger = new CLoger();
	/** Generator */
	protected Generator		m_Generator	= new Generator();
	/** Zip */
	protected Zip			m_ZIP		= new Zip();
	/** Convert */
	protected Convert		m_Convert	= new Convert();
	/** Crypt */
	protected Crypt			m_Crypt		= new Crypt();
	/** Message */
	protected Message		m_Message	= new Message();
	/** HttpServletRequest */
	protected HttpServletRequest	m_REQ		= null;
	/** HttpServletResponse */
	protected HttpServletResponse	m_RES		= null;
	/** OutputStream */
	protected OutputStream			m_OUT		= null;
	/** JspWriter */
	protected JspWriter				m_JSP		= null;

	/** Error message */
	protected String	ErrorMessage	= null;
	/** 요청 값의 암호화 여부 Flag | 2 - 암호화된 값, 그 외 - 평문 */
	protected int		m_IsEncrypt		= 2;

	/** 사용자 ID | 암호화 처리가 되어 있는 경우임 */
	protected String	m_UID			= null;
	/** 사용자 현재 비밀번호 | 암호화 처리가 되어 있는 경우임 */
	protected String	m_CurrentPWD	= null;
	/** 사용자 바뀔 비밀번호 | 암호화 처리가 되어 있는 경우임 */
	protected String	m_NewPWD		= null;

	/** 복호화 되어 있는 사용자 ID */
	protected String	m_unUID			= null;
	/** 복호화 되어 있는 사용자 현재 비밀번호 */
	protected String	m_unCurrentPWD	= null;
	/** 복호화 되어 있는 사용자 바뀔 비밀번호 */
	protected String	m_unNewPWD		= null;

	/**
	 * 1 - send output to servlet client<br>
	 * 2 - send output to servlet client and Gzip
	 */
	protected int		m_Output		= 1;

	/**
	 * <pre>
	 * PasswordDAO
	 * </pre>
	 * 
	 */
	public PasswordDAO() {
	}

	/**
	 * <pre>
	 * PasswordDAO
	 * </pre>
	 * 
	 * @param out JspWriter
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws Exception
	 */
	public PasswordDAO(JspWriter out, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The JSP-writer constructor selects output mode 1, so write prints text through m_JSP and
		// initialize leaves m_OUT null.
		m_Output = 1;
		m_JSP = out;
		m_REQ = req;
		m_RES = res;
		initialize();
	}

	/**
	 * <pre>
	 * PasswordDAO
	 * </pre>
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws Exception
	 */
	public PasswordDAO(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Mode 2 makes initialize take the response's binary output stream, which write later
		// fills with zipped, length-prefixed bytes.
		m_Output = 2;
		m_REQ = req;
		m_RES = res;
		initialize();
	}

	/**
	 * <pre>
	 * initialize
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public void initialize() throws Exception {
		try {
			if(m_Output == 2) {
				// The stream is taken before any parameter is read, so a failure here stops
				// initialization before the user fields are set.
				m_OUT = m_RES.getOutputStream();
			}

			// Each request value passes through RequestWrapper.filter and then
			// Util.getParameterFilter, with 2 given as the default for iscrypt and "" for the
			// three text values.
			m_IsEncrypt = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("iscrypt")), 2);
			m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("uid")), "");
			m_CurrentPWD = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("pwd")), "");
			m_NewPWD = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("newpwd")), "");

			// The user ID is logged in full, while both passwords are only ever logged as four
			// asterisks.
			if(XMatrix.DEBUG > 2) {
				cloger.debug("UID : " + m_UID);
				cloger.debug("Current Password : ****");
				cloger.debug("New Password : ****");
			}

			// An iscrypt of 2 means the request carries ciphered values: these are decrypted into
			// the m_un fields, and the ciphered fields keep the request text.
			if(m_IsEncrypt == 2) {
				m_unUID = m_Crypt.getDecrypt(m_UID);

				// An empty pwd or newpwd is not decrypted, so its plain field stays null;
				// executeUpdate tests m_unNewPWD for null before using encrypt512.
				if(m_CurrentPWD != null && m_CurrentPWD.length() > 0) {
					m_unCurrentPWD = m_Crypt.getDecrypt(m_CurrentPWD);
				}

				if(m_NewPWD != null && m_NewPWD.length() > 0) {
					m_unNewPWD = m_Crypt.getDecrypt(m_NewPWD);
				}
			}
			else {
				// Any other iscrypt value means plain text. The plain value is copied to the m_un
				// field first and the ciphered field is then overwritten with its getEncrypt form,
				// so both forms are filled in either branch. The user ID is ciphered even when
				// empty, but the passwords are not.
				m_unUID = m_UID;
				m_UID = m_Crypt.getEncrypt(m_unUID);

				if(m_CurrentPWD != null && m_CurrentPWD.length() > 0) {
					m_unCurrentPWD = m_CurrentPWD;
					m_CurrentPWD = m_Crypt.getEncrypt(m_unCurrentPWD);
				}

				if(m_NewPWD != null && m_NewPWD.length() > 0) {
					m_unNewPWD = m_NewPWD;
					m_NewPWD = m_Crypt.getEncrypt(m_unNewPWD);
				}
			}

			if(XMatrix.DEBUG > 2) {
				cloger.debug("UID : " + m_unUID);
				cloger.debug("Current Password : ****");
				cloger.debug("New Password : ****");
			}
		}
		catch(Exception error) {
			// When DEBUG is above 2 the raw exception text is stored; otherwise a message looked
			// up by key is stored. Every method here follows the same pattern.
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO initialize  Error ");
			cloger.error(error);
			// The original exception is rethrown, so a constructor that calls initialize fails and
			// no object is returned.
			throw error;
		}
	}

	/**
	 * <pre>
	 * 비밀번호를 체크하는 Method
	 * </pre>
	 * 
	 * @param connection Connection
	 * @return java.lang.String
	 * @throws SQLException,Exception
	 */
	protected String checkPassword(java.sql.Connection connection) throws SQLException, Exception {
		ResultSet rs = null;
		PreparedStatement stmt= null;
		String sql = null;
		String passwd = null;
		String pwdorg = null;
		String rtn = null;

		try {
			cloger.debug("checkPassword: UID = " + m_unUID);
			// Only unlocked rows (LOCK_FLAG 'N') match, so a locked ID and an unknown ID both
			// produce "U".
			sql = "SELECT USER_PWD FROM   MTX_USER " +
			"WHERE\tLOCK_FLAG = 'N' " +
			"  AND\tUSER_CODE = ? ";
			cloger.core("SQL = " + sql);
			stmt = connection.prepareStatement(sql);
			// The plain ID is bound, never the ciphered m_UID.
			stmt.setString(1, this.m_unUID);
			rs = stmt.executeQuery();
			if(rs.next()) {
				pwdorg = rs.getString("USER_PWD");
				// The stored USER_PWD is compared with the current password, converted according
				// to XMatrix.PWD_ENCRYPT: "2" uses getEncrypt and "5" uses encrypt512. Any other
				// setting answers "P" without comparing. The results are "O" for a match, "P" for
				// a mismatch and "U" for no unlocked user.
				if("2".equals(XMatrix.PWD_ENCRYPT)) {
					passwd = this.m_Crypt.getEncrypt(this.m_unCurrentPWD);
					// A NULL USER_PWD makes this call throw; the generic catch then logs the error
					// and rethrows it.
					if(pwdorg.equals(passwd)) {
						rtn = "O"; // 성공
					}
					else {
						rtn = "P"; // Password 다름
					}
				}
				else if("5".equals(XMatrix.PWD_ENCRYPT)) {
					passwd = this.m_Crypt.encrypt512(this.m_unCurrentPWD);
					if(pwdorg.equals(passwd)) {
						rtn = "O"; // 성공
					}
					else {
						rtn = "P"; // Password 다름
					}
				}
				else {
					rtn = "P"; // Password 다름
				}
			}
			else {
				rtn = "U"; // 동일한 ID 없음
			}

			// These resources are closed on success and again in finally; under JDBC, closing an
			// already closed object has no effect.
			if(rs != null) {
				rs.close();
			}
			if(stmt != null) {
				stmt.close();
			}
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO checkPassword SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + sql);
			// SQL errors are rethrown unchanged after ErrorMessage is set, so the caller decides
			// whether to roll back.
			throw sqlerror;
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO checkPassword  Error : " + error.getMessage());
			throw error;
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch(Exception error) {
			}
			try {
				if(stmt != null) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
		return rtn;
	}

	/**
	 * <pre>
	 * 비밀번호를 수정하는 Method
	 * </pre>
	 * 
	 * @param connection java.sql.Connection
	 * @return java.lang.String
	 * @throws SQLException,Exception
	 */
	protected String executeUpdate(java.sql.Connection connection) throws SQLException, Exception {
		PreparedStatement stmt = null;
		String sql = null;
		int count = 0;

		try {
			this.cloger.debug("executeUpdate: UID = " + this.m_unUID + ", New PWD = ****");

			// This statement matches on USER_CODE alone, without the LOCK_FLAG filter that
			// checkPassword applies.
			sql = "UPDATE\tMTX_USER " +
			"SET    USER_PWD  = ? " +
			"WHERE\tUSER_CODE = ? ";
			cloger.core("SQL = " + sql);
			stmt = connection.prepareStatement(sql);
			// When PWD_ENCRYPT is "5" and a plain new password exists, its encrypt512 form is
			// stored. In every other case the statement stores whatever initialize left in
			// m_NewPWD, which is the getEncrypt form for a non-empty newpwd.
			if("5".equals(XMatrix.PWD_ENCRYPT) && this.m_unNewPWD != null) {
				stmt.setString(1, this.m_Crypt.encrypt512(this.m_unNewPWD));
			}
			else {
				stmt.setString(1, this.m_NewPWD);
			}
			stmt.setString(2, this.m_unUID);
			// The statement runs on the caller's connection; this method neither commits nor rolls
			// back.
			count = stmt.executeUpdate();
			if(stmt != null ) {
				stmt.close();
			}
			// Zero affected rows means no USER_CODE matched. The thrown Exception lands in the
			// generic catch below, which stores key ERR02027 unless DEBUG is above 2, and then
			// rethrows.
			if(count < 1) {
				this.cloger.debug(m_Message.getMessage("ERR02023"));
				throw new Exception(m_Message.getMessage("ERR02023"));
			}
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			this.cloger.error("PasswordDAO executeUpdate SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + sql);
			throw sqlerror;
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			this.cloger.error("PasswordDAO executeUpdate  Error : " + error.getMessage());
			throw error;
		}
		finally {
			try {
				if(stmt != null ) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
		// "O" is returned only after at least one row changed; every failure leaves by exception.
		return "O";
	}

	/**
	 * <pre>
	 * 동시사용자를 체크 위한 Version
	 * </pre>
	 * 
	 * @param connection Connection
	 * @return boolean
	 */
	protected boolean updateUserSEQ(Connection connection) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String currentseq = null;
		String currentvalue = null;
		int maxrow = 0;
		int currentseqno = 0;
		boolean chk = false;
		try {
			cloger.debug("getSEQ: UID = " + m_unUID);

			// The account "matrixadm" skips all sequence handling and counts as success.
			if(this.m_unUID.equals("matrixadm")) return true;

			// This query reads the stored number and its ciphered copy for an unlocked user; when
			// no row is found, chk stays false.
			sql = "SELECT\ta10.ATTRIBUTE5 " +
			"\t  , a10.USER_SEQ AS USERSEQ " +
			"FROM\tMTX_USER a10 " +
			"WHERE\tLOCK_FLAG = 'N' " +
			"  AND\tUSER_CODE = ? " ;
			cloger.core("SQL = " + sql);
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, m_unUID);
			rs = stmt.executeQuery();
			if(rs.next()) {
				// A NULL USER_SEQ becomes 0, which the branches below treat as unassigned.
				if(rs.getObject("USERSEQ") == null) {
					currentseqno = 0;
				}
				else {
					currentseqno = rs.getInt("USERSEQ");
				}
				currentseq = rs.getString("ATTRIBUTE5");

				cloger.debug("SEQ = " + currentseqno + ", SEQ Value = " + currentseq);

				// When both a positive number and a ciphered copy exist, the row is accepted only
				// if decrypting ATTRIBUTE5 gives the same digits. For example, USER_SEQ 7 with
				// ATTRIBUTE5 decrypting to "7" sets chk true. A mismatch leaves chk false and
				// writes nothing.
				if(currentseqno > 0 && (currentseq != null && currentseq.length() > 0) ) {
					currentvalue = this.m_Crypt.getDecrypt(currentseq);

					cloger.debug("SEQ = " + currentseqno + ", SEQ Value = " + currentvalue);

					if(currentvalue.equals(String.valueOf(currentseqno))) {
						chk = true;
					}
				}
				else {
					// Otherwise a number is assigned. A positive USER_SEQ is kept; if there is
					// none, getSEQ's maximum over unlocked users plus one is used, so a highest
					// value of 12 gives 13.
					if(currentseqno > 0) {
						maxrow = currentseqno;
					}
					else {
						maxrow = getSEQ(connection);
						maxrow +=1;
					}
					currentvalue = this.m_Crypt.getEncrypt(String.valueOf(maxrow));
					// setSEQ writes the number together with its getEncrypt copy, so the pair
					// passes the equality test on the next call.
					setSEQ(connection, maxrow, currentvalue);
					chk = true;
				}

			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO updateUserSEQ SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + sql);
			cloger.error(sqlerror);
			// Failures return false instead of throwing, with ErrorMessage set, so callers must
			// test the result.
			return false;
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO updateUserSEQ  Error : " + error.getMessage());
			cloger.error(error);
			return false;
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch(Exception error) {
			}
			try {
				if(stmt != null) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
		return chk;
	}

	/**
	 * <pre>
	 * 라이센스 동시접속 사용자수를 체크하여 저장하는 Method
	 * </pre>
	 * 
	 * @param connection Connection
	 * @param userid String
	 * @return boolean
	 * @throws Exception
	 */
	protected boolean checkUserSEQ(Connection connection, String userid) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String currentseq = null;
		String currentvalue = null;
		int currentseqno = 0;

		try {
			cloger.debug("checkUserSEQ: UID = " + userid);

			// Each early true return skips the check: an empty ID, "matrixadm",
			// getLicenseSuccess() returning false, WEB_UNLIMIT set, or a WEB_VIEWERCOUNT of 0.
			if(Util.isEmpty(userid)) {
				return true;
			}

			if(userid.equals("matrixadm")) return true;

			if(XMatrix.getLicenseSuccess() == false) {
				cloger.debug("checkUserSEQ: 개발용서버 또는 사용자 제한은 UnLimit 입니다.");
				return true;
			}

			if(XMatrix.WEB_UNLIMIT) {
				cloger.debug("checkUserSEQ: 개발용서버 또는 사용자 제한은 UnLimit 입니다.");
				return true;
			}
			if(XMatrix.WEB_VIEWERCOUNT == 0) {
				cloger.debug("checkUserSEQ: 개발용서버 또는 사용자 제한은 UnLimit 입니다.");
				return true;
			}

			// An ID with no MTX_USER row returns true at this point.
			sql = "SELECT\tCOUNT(1)  FROM MTX_USER WHERE USER_CODE = ? ";
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			if(rs.next()) {
				if(rs.getInt(1) == 0) {
					return true;
				}
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

			sql = "SELECT\tCOUNT(1)  FROM MTX_USER WHERE USER_CODE = ? AND LOCK_FLAG='Y' ";
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			if(rs.next()) {
				// A locked row throws with key ERR02042; the catch below rewraps it.
				if(rs.getInt(1) == 1) {
					throw new Exception(m_Message.getMessage("ERR02042"));
				}
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

			sql = "SELECT\ta10.ATTRIBUTE5 " +
			"\t\t, a10.USER_SEQ  AS USERSEQ " +
			"FROM\tMTX_USER a10 " +
			"WHERE\tUSER_CODE = ? " ;
			cloger.core("SQL = " + sql);

			currentseqno = 0;
			currentseq = null;
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, userid);
			rs = stmt.executeQuery();

			if(rs.next()) { // 사용자 있는 경우
				if(rs.getObject("USERSEQ") == null) {
					currentseqno = 0;
				}
				else {
					currentseqno = rs.getInt("USERSEQ");
				}
				currentseq = rs.getString("ATTRIBUTE5");

				// A missing ciphered copy or a zero number is repaired by updateUserSEQ. That
				// method binds the m_unUID field, not a parameter, so m_unUID and m_UID are set to
				// this ID first.
				if(currentseq == null || currentseqno == 0) {
					m_unUID = userid;
					m_UID = m_Crypt.getEncrypt(userid);
					return updateUserSEQ(connection);
				}

				// The copy is valid when its decryption equals the digits of USER_SEQ. A valid
				// number up to WEB_VIEWERCOUNT passes: a count of 10 accepts 10 and rejects 11
				// with key ERR02022. An invalid copy is rebuilt through updateUserSEQ.
				currentvalue = this.m_Crypt.getDecrypt(currentseq);

				cloger.debug("WEB_VIEWERCOUNT = " + XMatrix.WEB_VIEWERCOUNT + ", SEQ = " + currentseqno + ", SEQ Value = " + currentvalue);

				// User SEQ 데이터가 있는 경우
				if(currentvalue.equals(String.valueOf(currentseqno)) ) {
					// User SEQ 데이터가 정상이면서 허용된 User SEQ 인 경우
					if(XMatrix.WEB_VIEWERCOUNT >= currentseqno) {
						cloger.debug("User SEQ Check Success : User ID = " + userid);
						return true;
					}
					else {// User SEQ 데이터가 정상이면서 허용되지 않은 User SEQ 인 경우
						cloger.debug("User SEQ Check Fail : User ID = " + userid);
						throw new Exception(m_Message.getMessage("ERR02022"));
					}
				}
				else {// User SEQ 데이터가 비정상인 경우 재작성한다.
					m_unUID = userid;
					m_UID = m_Crypt.getEncrypt(userid);
					// updateUserSEQ's false result is returned as is, not thrown.
					return updateUserSEQ(connection);
				}
			}
			else { // 사용자가 없는 경우
				rs.close();
				stmt.close();
				cloger.debug("User SEQ Check Fail : User ID = " + userid);
				// When the row is missing at this stage, the method throws with key ERR02043.
				throw new Exception(m_Message.getMessage("ERR02043"));
			}
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO checkUserSEQ SQL Error  \n" + "  Query : " + sql);
			cloger.error(sqlerror);
			// Both catch blocks throw a new plain Exception that carries only the message, so the
			// original exception type and stack are not passed on. This includes the ERR02022 and
			// ERR02042 exceptions thrown inside the try.
			throw new Exception(sqlerror.getMessage());
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO checkUserSEQ Error ");
			cloger.error(error);
			throw new Exception(error.getMessage());
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch(Exception error) {
			}
			try {
				if(stmt != null ) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
	}

	/**
	 * <pre>
	 * 동시접속자의 데이터를 가져오기
	 * </pre>
	 * 
	 * @param connection Connection
	 * @return int
	 * @throws Exception
	 */
	protected int getSEQ(Connection connection) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		int maxrow = 0;

		try {
			cloger.debug("getSEQ: UID = " + m_unUID);

			// This query scans all unlocked users for the highest USER_SEQ. When there are none,
			// or only NULLs, the maximum is NULL, which getInt reads as 0, so the first number
			// assigned is 1.
			sql = "SELECT\tmax(USER_SEQ) USERSEQ " +
			"FROM\tMTX_USER " +
			"WHERE\tLOCK_FLAG = 'N' ";
			cloger.core("SQL = " + sql);

			maxrow = 0;
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if(rs.next()) {
				maxrow = rs.getInt("USERSEQ");
			}
			rs.close();
			stmt.close();

			cloger.debug("MAXROW = " + maxrow);
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO getSEQ SQL Error  \n" + "  Query : " + sql);
			cloger.error(sqlerror);

			throw new Exception(sqlerror.getMessage());
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO getSEQ Error ");
			cloger.error(error);
			// A failure other than SQL returns 0 instead of throwing, so updateUserSEQ would then
			// assign 1.
			return 0;
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch(Exception error) {
			}
			try {
				if(stmt != null ) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
		return maxrow;
	}

	/**
	 * <pre>
	 * 동시접속자의 데이터 저장
	 * </pre>
	 * 
	 * @param connection Connection
	 * @param row int
	 * @param encryptrow String
	 * @throws Exception
	 */
	protected void setSEQ(Connection connection, int row, String encryptrow) throws Exception {
		PreparedStatement stmt = null;
		String sql = null;

		try {
			cloger.debug("getSEQ: UID = " + m_unUID + ", Row = " + row + ", Encrypt Row = " + encryptrow);

			// Both columns are written in one statement, so USER_SEQ and its ciphered copy change
			// together. The affected row count is not read.
			sql = "UPDATE\tMTX_USER " +
			"SET USER_SEQ = ?, ATTRIBUTE5 = ? " +
			"WHERE\tUSER_CODE = ? ";
			cloger.core("UID = " + m_unUID + ", SQL = " + sql);

			stmt = connection.prepareStatement(sql);
			// row is stored as an integer and encryptrow as given; the caller must pass the
			// getEncrypt form of the same number for the later check to succeed.
			stmt.setInt(1, row);
			stmt.setString(2, encryptrow);
			stmt.setString(3, this.m_unUID);
			stmt.executeUpdate();
			stmt.close();
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO setSEQ SQL Error  \n" + "  Query : " + sql);
			cloger.error(sqlerror);

			throw new Exception(sqlerror.getMessage());
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO setSEQ Error ");
			cloger.error(error);

			throw new Exception(error.getMessage());
		}
		finally {
			try {
				if(stmt != null ) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
	}

	/**
	 * <pre>
	 * 응답데이터를 전송하는 Method |일반과 압축 전송 구분
	 * </pre>
	 * 
	 * @param value String
	 * @return boolean
	 */
	protected boolean write(String value) {
		byte[] data = null;
		byte[] head = null;

		try {
			// A null or empty value writes nothing and still returns true.
			if(value == null || value.length() <= 0) {
				return true;
			}

			cloger.debug("Value = " + value);

			// Mode 1 prints the text unchanged. Mode 2 zips it and sends the bytes that
			// m_Convert.getByte makes from the zipped length, followed by the zipped data, so a
			// reader can take the length before the payload. Any other m_Output value writes
			// nothing and returns true.
			switch(m_Output) {
			case 1:
				m_JSP.print(value);
				cloger.debug("Source Data Length = " + value.length() );
				break;
			case 2:
				data = m_ZIP.getZip(value);
				head = m_Convert.getByte(data.length);
				m_OUT.write(head);
				m_OUT.write(data);
				// The stream is flushed after each call, so each reply leaves as one
				// header-and-payload unit.
				m_OUT.flush();
				cloger.debug("Source Data Length = " + value.length() + ", Crypt Data Length = " + data.length);
				break;
			}
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO write Error ");
			cloger.error(error);
			// On error the method returns false after setting ErrorMessage.
			return false;
		}
		finally {
			if(data != null) {
				data = null;
			}
			if(head != null) {
				head = null;
			}
		}
		return true;
	}

	/*******************************************************************************
	 * <b>Description</b> : 사용자 롤 번호 조회
	 * <b>return</b> : java.lang.String
	 *******************************************************************************/
	protected String getUserRole(Connection connection, String uid){
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String rtn = null;

		try {
			// Only the user's group links with codes '1' or '2' count, and the smaller code wins.
			// The join to MTX_USER drops links that have no user row. The aggregate always returns
			// one row, which is NULL when nothing matches.
			sql = "SELECT MIN(G.GROUP_CODE) USER_ROLE_NO " +
			"    FROM MTX_GROUP_LINK G, MTX_USER U " +
			"   WHERE G.USER_CODE = ? " +
			"     AND G.USER_CODE = U.USER_CODE " +
			"     AND G.GROUP_CODE IN ('1', '2') ";
			cloger.core("SQL = " + sql);
			stmt = connection.prepareStatement(sql);
			// This binds m_unUID, not the uid argument.
			stmt.setString(1, this.m_unUID);
			rs = stmt.executeQuery();
			if(rs.next()) {
				rtn = rs.getString(1);
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			// An empty or NULL result becomes "0", so callers get "1", "2" or "0" on success and
			// null on any failure.
			if(Util.isEmpty(rtn))rtn = "0";
		}
		catch(SQLException sqlerror) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("PasswordDAO getUserRole SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + sql);
			cloger.error(sqlerror);
			return null;
		}
		catch(Exception error) {
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("PasswordDAO getUserRole  Error : " + error.getMessage());
			cloger.error(error);
			return null;
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}
				rs = null;
			}
			catch(Exception error) {
			}
			try {
				if(stmt != null) {
					stmt.close();
				}
				stmt = null;
			}
			catch(Exception error) {
			}
		}
		return rtn;
	}
}
