/*
 * Copies enabled accounts from the source table m_users into mtx_user for a servlet request, using
 * select aliases to rename columns to the target names. The constructor reads the workflag,
 * dbsource, dbtarget and param request parameters into fields. getUsers lists enabled accounts as
 * maps. executeUser and executeGroup run the same select and first try a batch of updates; if
 * anything on that path throws, they rerun the selected rows as a batch of inserts on the same
 * connection. Both execute methods turn off auto-commit on the caller's connection and turn it
 * back on in their finally blocks.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Migration15DAO
{
	protected HttpServletRequest	m_REQ					= null;
	protected HttpServletResponse	m_RES					= null;

	/**
	 * Static, so every instance logs caught exceptions through the same logger.
	 */
	protected static CLoger			cloger					= new CLoger();

	/**
	 * Each migrated account's user_pwd is built by encrypting its user code with this object.
	 */
	protected Crypt					m_Crypt					= new Crypt();

	/**
	 * The constructor overwrites this with the workflag request parameter, passing U as the
	 * fallback.
	 */
	protected String				m_Workflag				= "U";
	/**
	 * The constructor does not read this from the request, so it stays A.
	 */
	protected String				m_Option				= "A";

	protected String				m_DbmsSource			= "";
	protected String				m_DbmsTarget			= "";
	protected String				m_Param					= "";

	/**
	 * Bound as the only parameter of the IN (?) clause in both execute methods, so the whole
	 * string is compared as one user name; the constructor leaves it empty.
	 */
	protected String				m_Keys					= "";

	public Migration15DAO(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		m_REQ				= req;
		m_RES				= res;

		// 파라미터
		m_Workflag			= Util.getParameterFilter(m_REQ.getParameter("workflag"), "U");
		m_DbmsSource		= Util.getParameterFilter(m_REQ.getParameter("dbsource"), "");
		m_DbmsTarget		= Util.getParameterFilter(m_REQ.getParameter("dbtarget"), "");
		m_Param				= Util.getParameterFilter(m_REQ.getParameter("param"), "");
	}

	/**
	 * Returns one map per enabled m_users row, with keys USERCODE, USERNAME, USERROLE and
	 * CREATEDATE; the password and date-range columns are selected but not copied. On any
	 * exception the partial vector is cleared, so an empty list can mean either no matches or a
	 * failure. A NULL in any of the four columns makes Hashtable.put throw, and that also ends in
	 * an empty list.
	 */
	public Vector<Hashtable<String, String>> getUsers(Connection connection)
	{
		PreparedStatement						stmt		= null;
		ResultSet								result		= null;
		Hashtable<String, String>				hash		= null;
		Vector<Hashtable<String, String>>		vector		= new Vector<Hashtable<String, String>>();

		String									query		= "";
		query += "select	";
		// The aliases map source columns to target names: source user_name becomes user_code, and
		// description becomes user_name.
		query += "user_name user_code ";
		query += "		, description user_name ";
		query += "		, type user_role_no ";
		query += "		, password user_pwd ";
		query += "		, start_date ";
		query += "		, end_date ";
		query += "		, creation_date create_date ";
		query += "		, last_update_date modify_date ";
		query += "from	m_users ";
		query += "where	enabled_flag = 'Y' ";

		String			user_code		= null;
		String			user_name		= null;
		String			user_role_no	= null;
		String			create_date		= null;

		try {
			stmt	= connection.prepareStatement(query);
			result	= stmt.executeQuery();

			while (result.next()) {
				hash						= new Hashtable<String, String>();

				user_code					= result.getString("user_code");
				user_name					= result.getString("user_name");
				user_role_no				= result.getString("user_role_no");
				create_date					= result.getString("create_date");

				hash.put("USERCODE", user_code);
				hash.put("USERNAME", user_name);
				hash.put("USERROLE", user_role_no);
				hash.put("CREATEDATE", create_date);

				vector.add(hash);
			}

			return vector;
		} catch (Exception error) {
			cloger.error(error);
			vector.clear();
			return vector;
		} finally {
			try {
				if (stmt != null) stmt.close();
				if (result != null) result.close();
				stmt	= null;
				result	= null;
			} catch (Exception errors) {}
		}
	}

	/**
	 * Returns a new empty vector without using the connection.
	 */
	public Vector<String> getDbms(Connection connection)
	{
		Vector<String>	vector		= new Vector<String>();

		return vector;
	}

	/**
	 * Returns a new empty vector without using the connection.
	 */
	public Vector<String> getReports(Connection connection)
	{
		Vector<String>	vector		= new Vector<String>();

		return vector;
	}

	// 사용자
	protected void executeUser(Connection connection) throws Exception
	{	
		PreparedStatement	stmt		= null;
		PreparedStatement	pstmt		= null;
		ResultSet			result		= null;

		// 사용자 등록 및 수정
		String	squery		= "";
		squery += "select	";
		squery += "user_name user_code ";
		squery += "		, description user_name ";
		squery += "		, type user_role_no ";
		squery += "		, password user_pwd ";
		squery += "		, start_date ";
		squery += "		, end_date ";
		squery += "		, creation_date create_date ";
		squery += "		, last_update_date modify_date ";
		squery += "from	m_users ";
		squery += "where	enabled_flag = 'Y' ";
		// The single placeholder receives m_Keys whole, so only a user_name equal to that exact
		// string is selected.
		squery += "and	user_name in (?) ";

		String	uquery		= "";
		uquery += "update	mtx_user ";
		uquery += "set ";
		uquery += "		user_name = ?, user_pwd = ?, user_role_no = ? ";
		uquery += "		, org_code = ?, pwd_failcnt = 0, lock_flag = 'N' ";
		// Every updated row gets pwd_failcnt 0, lock_flag N, user_seq 0 and the same fixed
		// attribute5 literal, whatever values it held before.
		uquery += "		, start_date = ?, end_date = ?, attribute5 = 'T7QEXT1dLEJKNuk8Q+NaNA==' ";
		uquery += "		, user_seq = 0, create_date = ?, modify_date = ? ";
		uquery += "where	user_code = ? ";

		String	iquery		= "";
		iquery += "insert into mtx_user ";
		iquery += "		(user_code, user_name, user_pwd ";
		iquery += "		, user_role_no, org_code, pwd_failcnt ";
		iquery += "		, lock_flag, start_date, end_date, attribute5 ";
		iquery += "		, user_seq, create_date, modify_date) ";
		// user_code is the first parameter here but the last in uquery, so the insert loop binds
		// in a different order from the update loop.
		iquery += "values	(?, ?, ?, ?, ?, 0 ";
		iquery += "		, 'N', ?, ?, 'T7QEXT1dLEJKNuk8Q+NaNA==' ";
		iquery += "		, 0, ?, ?) ";

		String		user_code		= null;
		String		user_name		= null;
		int			user_role_no	= 0;
		Date		start_date		= null;
		Date		end_date		= null;
		Date		create_date		= null;
		Date		modify_date		= null;

		try {
			// 트랜잭션 시작
			connection.setAutoCommit(false);

			// 쿼리 준비
			pstmt		= connection.prepareStatement(uquery);	// 수정
			pstmt.setFetchSize(1000);

			stmt		= connection.prepareStatement(squery);	// 조회
			stmt.setString(1, m_Keys);
			result		= stmt.executeQuery();

			while (result.next()) {
				// 변수
				user_code		= result.getString("user_code");
				user_name		= result.getString("user_name");
				// getInt returns 0 for a NULL type column, so such an account is written with role
				// 0.
				user_role_no	= result.getInt("user_role_no");
				start_date		= result.getDate("start_date");
				end_date		= result.getDate("end_date");
				create_date		= result.getDate("create_date");
				modify_date		= result.getDate("modify_date");

				pstmt.setString(1, user_name);
				// The password is the encrypted user code, not the source column selected as
				// user_pwd.
				pstmt.setString(2, m_Crypt.getEncrypt(user_code));
				pstmt.setInt(3, user_role_no);
				// org_code is always written as DEFAULT.
				pstmt.setString(4, "DEFAULT");
				pstmt.setDate(5, start_date);
				pstmt.setDate(6, end_date);
				pstmt.setDate(7, create_date);
				pstmt.setDate(8, modify_date);
				// This is the WHERE key. An account missing from mtx_user updates zero rows
				// without an error, so the insert fallback runs only when the select, the binding
				// or the batch throws.
				pstmt.setString(9, user_code);

				pstmt.addBatch();
			}

			// All queued updates are sent to the database in one call.
			pstmt.executeBatch();

			// 커밋
			connection.commit();
			connection.setAutoCommit(true);
		} catch (Exception error) {
			// The fallback stays in the same transaction: it swaps the update statement for the
			// insert statement and rereads the selected rows from the start.
			try {
				if (pstmt != null) pstmt.close();

				pstmt = connection.prepareStatement(iquery);
				pstmt.setFetchSize(1000);

				// If the failure came before the select ran, result is still null and this throws.
				// That lands in the inner catch, which rethrows the original error.
				result.beforeFirst();
				while (result.next()) {
					// 변수
					user_code		= result.getString("user_code");
					user_name		= result.getString("user_name");
					user_role_no	= result.getInt("user_role_no");
					start_date		= result.getDate("start_date");
					end_date		= result.getDate("end_date");
					create_date		= result.getDate("create_date");
					modify_date		= result.getDate("modify_date");

					// This binding order follows the iquery column list, starting with user_code.
					pstmt.setString(1, user_code);
					pstmt.setString(2, user_name);
					pstmt.setString(3, m_Crypt.getEncrypt(user_code));
					pstmt.setInt(4, user_role_no);
					pstmt.setString(5, "DEFAULT");
					pstmt.setDate(6, start_date);
					pstmt.setDate(7, end_date);
					pstmt.setDate(8, create_date);
					pstmt.setDate(9, modify_date);

					pstmt.addBatch();
				}

				pstmt.executeBatch();

				connection.commit();
			} catch (Exception errors) {
				try {
					// Rolls back only while a manual transaction is still open.
					if (connection != null && !connection.getAutoCommit()) connection.rollback();
				} catch (Exception errord) {}
		
				cloger.error(errors);

				// The caller receives the first exception, from the update path; the fallback's
				// own failure is only logged.
				throw error;
			}
		}
		finally {
			try {
				// Each close is guarded separately, so one failing close does not skip the others.
				if (result != null) result.close();
			} catch (Exception error) {}

			try {
				if (stmt != null) stmt.close();
			} catch (Exception error) {}

			try {
				if (pstmt != null) pstmt.close();
			} catch (Exception error) {}

			try {
				// Hands the caller's connection back with auto-commit on, as it was assumed to be
				// on entry.
				if (connection != null && !connection.getAutoCommit()) connection.setAutoCommit(true);
			} catch (Exception error) {}
		}
	}

	// 사용자 권한
	protected void executeUserAuthority(Connection connection) throws Exception
	{
	}

	// 사용자 그룹
	protected void executeGroup(Connection connection) throws Exception
	{
		// Runs the same select, update and insert statements as executeUser against m_users and
		// mtx_user, again keyed by m_Keys.
		PreparedStatement	stmt		= null;
		PreparedStatement	pstmt		= null;
		ResultSet			result		= null;

		// 사용자 등록 및 수정
		String	squery		= "";
		squery += "select	";
		squery += "user_name user_code ";
		squery += "		, description user_name ";
		squery += "		, type user_role_no ";
		squery += "		, password user_pwd ";
		squery += "		, start_date ";
		squery += "		, end_date ";
		squery += "		, creation_date create_date ";
		squery += "		, last_update_date modify_date ";
		squery += "from	m_users ";
		squery += "where	enabled_flag = 'Y' ";
		squery += "and	user_name in (?) ";

		String	uquery		= "";
		uquery += "update	mtx_user ";
		uquery += "set ";
		uquery += "		user_name = ?, user_pwd = ?, user_role_no = ? ";
		uquery += "		, org_code = ?, pwd_failcnt = 0, lock_flag = 'N' ";
		uquery += "		, start_date = ?, end_date = ?, attribute5 = 'T7QEXT1dLEJKNuk8Q+NaNA==' ";
		uquery += "		, user_seq = 0, create_date = ?, modify_date = ? ";
		uquery += "where	user_code = ? ";

		String	iquery		= "";
		iquery += "insert into mtx_user ";
		iquery += "		(user_code, user_name, user_pwd ";
		iquery += "		, user_role_no, org_code, pwd_failcnt ";
		iquery += "		, lock_flag, start_date, end_date, attribute5 ";
		iquery += "		, user_seq, create_date, modify_date) ";
		iquery += "values	(?, ?, ?, ?, ?, 0 ";
		iquery += "		, 'N', ?, ?, 'T7QEXT1dLEJKNuk8Q+NaNA==' ";
		iquery += "		, 0, ?, ?) ";

		String		user_code		= null;
		String		user_name		= null;
		int			user_role_no	= 0;
		Date		start_date		= null;
		Date		end_date		= null;
		Date		create_date		= null;
		Date		modify_date		= null;

		try {
			// 트랜잭션 시작
			connection.setAutoCommit(false);

			// 쿼리 준비
			pstmt		= connection.prepareStatement(uquery);	// 수정
			stmt		= connection.prepareStatement(squery);	// 조회

			pstmt.setFetchSize(1000);

			stmt.setString(1, m_Keys);
			result		= stmt.executeQuery();
			while (result.next()) {
				// 변수
				user_code		= result.getString("user_code");
				user_name		= result.getString("user_name");
				user_role_no	= result.getInt("user_role_no");
				start_date		= result.getDate("start_date");
				end_date		= result.getDate("end_date");
				create_date		= result.getDate("create_date");
				modify_date		= result.getDate("modify_date");

				pstmt.setString(1, user_name);
				pstmt.setString(2, m_Crypt.getEncrypt(user_code));
				pstmt.setInt(3, user_role_no);
				pstmt.setString(4, "DEFAULT");
				pstmt.setDate(5, start_date);
				pstmt.setDate(6, end_date);
				pstmt.setDate(7, create_date);
				pstmt.setDate(8, modify_date);
				pstmt.setString(9, user_code);

				pstmt.addBatch();
			}

			// On this path no commit call is made; the next step turns auto-commit back on, which
			// under JDBC commits the open transaction.
			pstmt.executeBatch();

			// 커밋
			connection.setAutoCommit(true);
		} catch (Exception error) {
			try {
				if (pstmt != null) pstmt.close();

				pstmt = connection.prepareStatement(iquery);
				pstmt.setFetchSize(1000);

				result.beforeFirst();
				while (result.next()) {
					// 변수
					user_code		= result.getString("user_code");
					user_name		= result.getString("user_name");
					user_role_no	= result.getInt("user_role_no");
					start_date		= result.getDate("start_date");
					end_date		= result.getDate("end_date");
					create_date		= result.getDate("create_date");
					modify_date		= result.getDate("modify_date");

					pstmt.setString(1, user_code);
					pstmt.setString(2, user_name);
					pstmt.setString(3, m_Crypt.getEncrypt(user_code));
					pstmt.setInt(4, user_role_no);
					pstmt.setString(5, "DEFAULT");
					pstmt.setDate(6, start_date);
					pstmt.setDate(7, end_date);
					pstmt.setDate(8, create_date);
					pstmt.setDate(9, modify_date);


					pstmt.addBatch();
				}

				pstmt.executeBatch();

				connection.commit();
			} catch (Exception errors) {
				try {
					if (connection != null && !connection.getAutoCommit()) connection.rollback();
				} catch (Exception errord) {}
		
				cloger.error(errors);

				// Only the fallback failure is logged; the original update-path exception is what
				// propagates.
				throw error;
			}
		}
		finally {
			try {
				if (result != null) result.close();
			} catch (Exception error) {}

			try {
				if (stmt != null) stmt.close();
			} catch (Exception error) {}

			try {
				if (pstmt != null) pstmt.close();
			} catch (Exception error) {}

			try {
				// Restores auto-commit for the caller if either path left a transaction open.
				if (connection != null && !connection.getAutoCommit()) connection.setAutoCommit(true);
			} catch (Exception error) {}
		}
	}
}
