/*
 * Reads the user-management request parameters once, in the constructor, into protected fields.
 * Its other methods read and write the MTX_USER table through a JDBC Connection that the caller
 * supplies. Lookups join each user to MTX_ORG and flatten each row into one string of 19 values
 * separated by "<@t@>", and the paged list can also filter by name prefix and sort. Insert and
 * update take their values from the fields the constructor filled, so the instance must be built
 * from the request it serves before those calls. Each query method closes its own statement and
 * result set but leaves commit and closing of the connection to the caller.
 */
package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserDAO {
	/**
	 * Static, so one logger and one Crypt instance are shared by every UserDAO.
	 */
	protected static CLoger							cloger						= new CLoger();
	protected static Generator							m_JCO						= new Generator();
	protected static Crypt								m_Crypt						= new Crypt();

	// 클라이언트의 요청/응답 객체 선언
	protected HttpServletRequest						m_REQ						= null;
	protected HttpServletResponse						m_RES						= null;

	// HTTP 파라미터 및 HTTP 변수 선언
	protected String												m_Option						= null;
	protected String												m_Callback						= null;
	/**
	 * Set to 1 or higher by the constructor unless parameter parsing throws.
	 */
	protected int														m_PageNo							= 0;
	/**
	 * Rows per page, falling back to 30 when the request sends 0.
	 */
	protected int														m_PageRows						= 30;
	protected String												m_Subject						= null;
	protected String												m_SearchName					= null;
	protected String												m_Orders							= null;

	protected String												m_UserCode						= null;
	protected String												m_UserName						= null;
	protected String												m_Password						= null;
	protected String												m_OrgCode						= null;
	protected String												m_OrgName						= null;
	protected String												m_CertifyCode					= null;
	protected String												m_CertifyPwd					= null;
	protected String												m_UserDesc						= null;
	protected String												m_InvalidUser					= null;
	protected String												m_GroupList						= null;

	/**
	 * Every field is filled from the request here, and later methods read these fields instead of
	 * the request. Each value passes through Util.getParameterFilter with an empty-string default.
	 */
	public UserDAO(HttpServletRequest req, HttpServletResponse res) {
		String			pageno				= null;
		String			pagerows				= null;

		try {
			// 클라이언트의 요청, 응담 객체를 멤버변수로 저장
			m_REQ						= req;
			m_RES						= res;

			// HTML 폼 글자 여과
			pageno						= Util.getParameterFilter(m_REQ.getParameter("pageno"),				"");
			pagerows					= Util.getParameterFilter(m_REQ.getParameter("pagerows"),			"");
			m_Option					= Util.getParameterFilter(m_REQ.getParameter("option"),					"");
			m_Callback					= Util.getParameterFilter(m_REQ.getParameter("callback"),				"");
			m_Subject					= Util.getParameterFilter(m_REQ.getParameter("subject"),				"");
			m_SearchName				= Util.getParameterFilter(m_REQ.getParameter("searchname"),				"");
			m_Orders					= Util.getParameterFilter(m_REQ.getParameter("orders"),					"");

			m_UserCode					= Util.getParameterFilter(m_REQ.getParameter("USERCODE"),				"");
			m_UserName					= Util.getParameterFilter(m_REQ.getParameter("USERNAME"),				"");
			m_Password					= Util.getParameterFilter(m_REQ.getParameter("PASSWORD"),				"");
			m_OrgCode					= Util.getParameterFilter(m_REQ.getParameter("ORGCODE"),				"");
			m_OrgName					= Util.getParameterFilter(m_REQ.getParameter("ORGNAME"),				"");
			m_CertifyCode				= Util.getParameterFilter(m_REQ.getParameter("PUSERCODE"),				"");
			m_CertifyPwd				= Util.getParameterFilter(m_REQ.getParameter("PUSERPWD"),				"");

			m_UserDesc					= Util.getParameterFilter(m_REQ.getParameter("DESC"),					"");
			m_InvalidUser				= Util.getParameterFilter(m_REQ.getParameter("invalidUser"),			"");
			m_GroupList					= Util.getParameterFilter(m_REQ.getParameter("grouplists"),				"");

			// 파라미터 값의 null 및 부적합 처리
			m_PageNo					= pageno == null ? 1 : Integer.parseInt(pageno);
			m_PageRows					= pagerows == null ? 30 : Integer.parseInt(pagerows);
			// Zero counts as unset, so pageno=0 becomes page 1 and pagerows=0 becomes 30 rows.
			if (m_PageNo == 0) m_PageNo = 1;
			if (m_PageRows == 0) m_PageRows = 30;

			// 디버깅
			if (XMatrix.DEBUG > 2) {
				cloger.debug("USERCODE = " + m_UserCode);
				cloger.debug("USERNAME = " + m_UserName);
				cloger.debug("PASSWORD = ****");
				cloger.debug("ORGCODE = " + m_OrgCode);
				cloger.debug("ORGNAME = " + m_OrgName);
				cloger.debug("PUSERCODE = " + m_CertifyCode);
				cloger.debug("PUSERPWD = ****");

				cloger.debug("DESC = " + m_UserDesc);
				cloger.debug("invalidUser = " + m_InvalidUser);
				cloger.debug("grouplists = " + m_GroupList);
			}
		} catch(Exception error) {
			// A failure here is only logged. Fields not yet assigned keep their declared initial
			// values, and the object is still returned to the caller.
			cloger.error(error);
		}
	}

	/**
	 * Returns the flattened record for one user code, or null when no row matches. Database errors
	 * are logged and rethrown, so callers see the original exception.
	 */
	protected String getUser(String usercode, Connection connection) throws Exception {
		// DB 관련
		PreparedStatement			pstmt					= null;
		ResultSet							result					= null;
		String										query					= null;
		String										value					= null;

		try {
			// An inner join on ORG_CODE means a user whose organisation has no MTX_ORG row is not
			// found. Dates come back as yyyy-mm-dd text.
			query	= "SELECT	a10.USER_CODE,a10.USER_NAME,a10.USER_PWD,a10.USER_ROLE_NO "
						+ "		, a10.ORG_CODE,a10.PWD_FAILCNT,a10.LOCK_FLAG,a10.USER_DESC "
						+ "		, to_char(a10.START_DATE, 'yyyy-mm-dd') START_DATE "
						+ "		, to_char(a10.END_DATE, 'yyyy-mm-dd') END_DATE "
						+ "		, a10.ATTRIBUTE1,a10.ATTRIBUTE2,a10.ATTRIBUTE3,a10.ATTRIBUTE4 "
						+ "		, a10.ATTRIBUTE5,a10.USER_SEQ "
						+ "		, to_char(a10.CREATE_DATE, 'yyyy-mm-dd') CREATE_DATE "
						+ "		, to_char(a10.MODIFY_DATE, 'yyyy-mm-dd') MODIFY_DATE "
						+ "		, a20.ORG_DEPTH,a20.ORG_NAME "
						+ "FROM	MTX_USER a10, MTX_ORG a20 "
						+ "WHERE	a10.ORG_CODE = a20.ORG_CODE "
						+ "AND	a10.USER_CODE = ? ";
			cloger.core("getUser: Query = " + query);

			// 유저 정보 조회
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, usercode);
			result = pstmt.executeQuery();
			// Only the first matching row is read.
			if (result.next()) {
				/* 응답 스트링 바인딩 */
				value = result.getString("USER_CODE") + "<@t@>" + result.getString("USER_NAME") 
							+ "<@t@>" + result.getString("USER_PWD") + "<@t@>" + result.getString("USER_ROLE_NO") 
							+ "<@t@>" + result.getString("ORG_CODE") + "<@t@>" + result.getString("ORG_NAME") 
							+ "<@t@>" + result.getString("PWD_FAILCNT") + "<@t@>" + result.getString("LOCK_FLAG") 
							+ "<@t@>" + result.getString("START_DATE") + "<@t@>" + result.getString("END_DATE") 
							+ "<@t@>" + result.getString("ATTRIBUTE1") + "<@t@>" + result.getString("ATTRIBUTE2") 
							+ "<@t@>" + result.getString("ATTRIBUTE3") + "<@t@>" + result.getString("ATTRIBUTE4") 
							+ "<@t@>" + result.getString("ATTRIBUTE5") + "<@t@>" + result.getString("USER_SEQ") 
							+ "<@t@>" + result.getString("USER_DESC") + "<@t@>" + result.getString("CREATE_DATE") 
							+ "<@t@>" + result.getString("MODIFY_DATE");

				cloger.debug("Value = " + value);
			}
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			// The result set is closed before its statement, and close errors are ignored so they
			// cannot hide the main exception.
			try		{if (result != null) result.close();} catch(Exception e) {}
			result = null;
			try		{if (pstmt != null) pstmt.close();} catch(Exception e) {}
			pstmt = null;
		}
		return value;
	}

	/**
	 * Builds one paged query and returns the matching rows as flattened strings in the same
	 * 19-field layout as getUser. It returns an empty Vector when nothing matches.
	 */
	protected Vector<String> getUserPageable(int startno, int endno, String subject, String name, String orders, Connection connection) throws Exception {
		// DB 관련
		PreparedStatement			pstmt					= null;
		ResultSet							result					= null;
		String										query					= null;

		Vector<String>					vector					= new Vector<String>();

		try {
			query	= "SELECT	v10.USER_CODE,		v10.USER_NAME,	v10.USER_PWD "
						+ "		, v10.USER_ROLE_NO, v10.ORG_CODE,	v10.PWD_FAILCNT "
						+ "		, v10.LOCK_FLAG,	v10.USER_DESC,	v10.START_DATE "
						+ "		, v10.END_DATE,		v10.ATTRIBUTE1,	v10.ATTRIBUTE2 "
						+ "		, v10.ATTRIBUTE3,	v10.ATTRIBUTE4,	v10.ATTRIBUTE5 "
						+ "		, v10.USER_SEQ,		v10.CREATE_DATE,v10.MODIFY_DATE "
						+ "		, v10.ORG_DEPTH,	v10.ORG_NAME "
						+ "FROM	(SELECT	 a10.USER_CODE,a10.USER_NAME,a10.USER_PWD,a10.USER_ROLE_NO "
						+ "				, a10.ORG_CODE,a10.PWD_FAILCNT,a10.LOCK_FLAG,a10.USER_DESC "
						+ "				, to_char(a10.START_DATE, 'yyyy-mm-dd') START_DATE "
						+ "				, to_char(a10.END_DATE, 'yyyy-mm-dd') END_DATE "
						+ "				, a10.ATTRIBUTE1,a10.ATTRIBUTE2,a10.ATTRIBUTE3,a10.ATTRIBUTE4 "
						+ "				, a10.ATTRIBUTE5,a10.USER_SEQ "
						+ "				, to_char(a10.CREATE_DATE, 'yyyy-mm-dd') CREATE_DATE "
						+ "				, to_char(a10.MODIFY_DATE, 'yyyy-mm-dd') MODIFY_DATE "
						+ "				, a20.ORG_DEPTH,a20.ORG_NAME "
						+ "		FROM	MTX_USER a10, MTX_ORG a20 "
						+ "		WHERE	a10.ORG_CODE = a20.ORG_CODE ";
			// Subject codes choose the filter: U0 filters by user name, O0 by organisation name
			// and G0 by group membership. Each is a prefix match, so name "ab" matches "abc" but
			// not "cab".
			if ("U0".equals(subject)) {
				query = query + "AND	a10.USER_NAME like ? || '%' ";
			} else if ("O0".equals(subject)) {
				query = query + "AND	a20.ORG_NAME like ? || '%' ";
			} else if ("G0".equals(subject)) {
				query = query + "AND	a10.USER_CODE in "
						+ " 		(SELECT	a10.USER_CODE "
						+ "		FROM	MTX_GROUP_LINK a10, MTX_GROUP a20 "
						+ "		WHERE	a10.GROUP_CODE = a20.GROUP_CODE "
						+ "		AND		a20.GROUP_NAME like ? || '%') ";
			}
			// 정렬 조건은 SQL에 직접 붙으므로 컬럼명, 구분자, 공백만 허용
			if (Util.isEmpty(orders) == false && orders.matches("[\\w.,\\s]+")) {
				query = query + "ORDER	BY " + orders + " ";
			} else {
				query = query + "ORDER	BY a20.ORG_DEPTH,a20.ORG_NAME,a10.USER_NAME ";
			}
			// The outer query keeps rows whose position lies between startno and endno inclusive,
			// so startno 31 and endno 60 gives the second page of 30.
			query = query + ") v10 "
					+ "WHERE	v10.RWOS1 between ? AND ? ";
			cloger.core("getUser: Query = " + query);

			// 유저 정보 조회
			pstmt = connection.prepareStatement(query);
			// The placeholder count depends on subject: two page bounds when it is empty,
			// otherwise the name first and then the bounds.
			if (Util.isEmpty(subject) == true) {
				pstmt.setInt(1, startno);
				pstmt.setInt(2, endno);
			} else {
				pstmt.setString(1, name);
				pstmt.setInt(2, startno);
				pstmt.setInt(3, endno);
			}
			result = pstmt.executeQuery();
			// Rows are appended in the order the query returns them.
			while (result.next()) {
				String				value				= null;

				/* 응답 스트링 바인딩 */
				value = result.getString("USER_CODE") + "<@t@>" + result.getString("USER_NAME") 
							+ "<@t@>" + result.getString("USER_PWD") + "<@t@>" + result.getString("USER_ROLE_NO") 
							+ "<@t@>" + result.getString("ORG_CODE") + "<@t@>" + result.getString("ORG_NAME") 
							+ "<@t@>" + result.getString("PWD_FAILCNT") + "<@t@>" + result.getString("LOCK_FLAG") 
							+ "<@t@>" + result.getString("START_DATE") + "<@t@>" + result.getString("END_DATE") 
							+ "<@t@>" + result.getString("ATTRIBUTE1") + "<@t@>" + result.getString("ATTRIBUTE2") 
							+ "<@t@>" + result.getString("ATTRIBUTE3") + "<@t@>" + result.getString("ATTRIBUTE4") 
							+ "<@t@>" + result.getString("ATTRIBUTE5") + "<@t@>" + result.getString("USER_SEQ") 
							+ "<@t@>" + result.getString("USER_DESC") + "<@t@>" + result.getString("CREATE_DATE") 
							+ "<@t@>" + result.getString("MODIFY_DATE");

				cloger.debug("Value = " + value);
				vector.add(value);
			}
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try		{if (result != null) result.close();} catch(Exception e) {}
			result = null;
			try		{if (pstmt != null) pstmt.close();} catch(Exception e) {}
			pstmt = null;
		}
		return vector;
	}

	/**
	 * Inserts one user built from the constructor's fields and returns the executeUpdate row
	 * count. Errors are logged and rethrown.
	 */
	protected int UserAdd(Connection connection) throws Exception {
		// DB 관련
		PreparedStatement			pstmt					= null;
		String										query					= null;

		// 내부 변수
		String										cryptseq				= null;
		int												userseq					= 0;

		try {
			// Role is blank, fail count 0, lock flag 'N', start date now and end date fixed.
			// ATTRIBUTE1/2 hold the certify code and password, and ATTRIBUTE5 holds the encrypted
			// sequence.
			query = "INSERT INTO MTX_USER("
						+ "USER_CODE,USER_NAME,USER_PWD,USER_ROLE_NO "
						+ "		,ORG_CODE,PWD_FAILCNT,LOCK_FLAG,USER_DESC "
						+ "		,START_DATE,END_DATE,ATTRIBUTE1,ATTRIBUTE2 "
						+ "		,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,USER_SEQ "
						+ "		,CREATE_DATE,MODIFY_DATE) "
						+ "VALUES ( "
						+ "		?,?,?,'',?,0,'N',?,sysdate,to_date('20551231','yyyymmdd'),?,? "
						+ "		,'','',?,?,sysdate,sysdate) ";
			cloger.core("setUser = " + query);

			// 암호화 + seq 처리
			userseq = getUserSEQ(connection);
			cryptseq = m_Crypt.getEncrypt(String.valueOf(userseq));
			cloger.core("setUser: userseq = " + userseq + ", cryptseq = " + cryptseq);

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, m_UserCode);
			pstmt.setString(2, m_UserName);
			pstmt.setString(3, m_Password);

			pstmt.setString(4, m_OrgCode);
			pstmt.setString(5, m_UserDesc);

			pstmt.setString(6, m_CertifyCode);
			pstmt.setString(7, m_CertifyPwd);

			// Placeholder 8 is ATTRIBUTE5 and receives the encrypted text, and 9 is USER_SEQ and
			// receives the plain number. For example, seq 42 is stored as 42 plus its Crypt form.
			pstmt.setString(8, cryptseq);
			pstmt.setInt(9, userseq);

			return pstmt.executeUpdate();
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			/* 자원 반납 및 해제 */
			try		{if (pstmt != null) pstmt.close();} catch(Exception e) {}
			pstmt = null;
		}
	}

	/**
	 * Deletes or updates one user depending on mode and returns the affected row count, 0 when no
	 * USER_CODE matches.
	 */
	protected int UserMod(int mode, String usercode, Connection connection) throws Exception {
		// DB 관련
		PreparedStatement			pstmt					= null;
		String										query					= null;

		try {
			/* 구분 값에 따른 분기 처리: 자료 삭제의 경우는 DB delete */
			if (3 == mode) {
				query = "DELETE FROM MTX_USER WHERE USER_CODE = ? ";
			} else {
				query = "UPDATE	MTX_USER SET "
						+ "		USER_NAME = ?,	USER_PWD = ? "
						+ "		, ORG_CODE = ?, USER_DESC = ? "
						+ "		, ATTRIBUTE1 = ?, ATTRIBUTE2 = ? "
						+ "		, MODIFY_DATE = sysdate "
						+ "WHERE	USER_CODE = ? ";
			}
			cloger.core("setUser = " + query);

			pstmt = connection.prepareStatement(query);
			if (3 == mode) {
				pstmt.setString(1, usercode);
			} else {
				pstmt.setString(1, m_UserName);
				pstmt.setString(2, m_Password);

				pstmt.setString(3, m_OrgCode);
				pstmt.setString(4, m_UserDesc);

				// The certify code and password overwrite ATTRIBUTE1 and ATTRIBUTE2, the same
				// columns UserAdd fills with them.
				pstmt.setString(5, m_CertifyCode);
				pstmt.setString(6, m_CertifyPwd);

				// The update's WHERE uses the USERCODE request field; the usercode argument is
				// bound only in the delete branch.
				pstmt.setString(7, m_UserCode);
			}

			return pstmt.executeUpdate();
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			/* 자원 반납 및 해제 */
			try		{if (pstmt != null) pstmt.close();} catch(Exception e) {}
			pstmt = null;
		}
	}

	/**
	 * Returns the next user sequence as the current maximum plus one.
	 */
	protected int getUserSEQ(Connection connection) {
		// DB 관련
		Statement						stmt					= null;
		ResultSet							result					= null;
		String										query					= null;

		// 반환 값
		int												value					= 0;

		try {
			// On an empty table MAX is NULL, the sum is NULL and getInt yields 0.
			query = "SELECT MAX(a10.USER_SEQ) + 1 USER_SEQ FROM MTX_USER a10 ";

			stmt = connection.createStatement();
			result = stmt.executeQuery(query);
			if (result.next()) {
				value = result.getInt("USER_SEQ");
			}
		} catch(Exception error) {
			cloger.error(error);
			// Any query failure is logged and swallowed, and 1 is returned instead of throwing.
			value = 1;
		} finally {
			/* 자원 반납 및 해제 */
			try		{if (result != null) result.close();} catch(Exception e) {}
			result = null;
			try		{if (stmt != null) stmt.close();} catch(Exception e) {}
			stmt = null;
		}

		return value;
	}
}
