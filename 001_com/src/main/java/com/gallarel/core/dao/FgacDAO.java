/*
 * Manages Oracle row-level security (DBMS_RLS) on one table for groups of users, and records the
 * setup in MTX_FGAC and MTX_FGAC_USER. The request constructor fills fields with the database
 * code, table, column, formula, groups, authority and policy, and most methods read those fields
 * rather than arguments. executeUpdate creates a login for each group member with grants and
 * synonyms, records each user and group, then compiles a predicate function and attaches it as a
 * SELECT policy; the delete methods undo these steps. It calls getPreExecuteSQL first and sets
 * m_RptyUser before createLoginID, because createProcedure, fgacUpdate and grantTableToLoginID
 * read those fields. Lookups return "<@t@>"-joined strings, and failures are kept in ErrorMessage.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Fgac;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FGAC DAO
 */
public class FgacDAO
{
	public static boolean FGAC_DEBUG = true;

	public static String CHR_SCHEMA = "SCHEMA";
	public static String CHR_PACKAGE = "PACKAGE";
	public static String CHR_BODY = "BODY";
	public static String CHR_GROUP = "GROUP";
	public static String CHR_POLICY = "POLICY";
	public static String CHR_AUTHORITY = "AUTHORITY";
	public static String CHR_DBMS = "DBMS";
	public static String CHR_SPNAME = "SPNAME";
	public static String CHR_FORMULA = "FORMULA";
	public static String CHR_OBJECT = "OBJECT";
	public static String CHR_ENTITY = "ENTITY";
	public static String CHR_ATTRIBUTE = "ATTRIBUTE";
	/**
	 * Suffix that turns a table name into its policy function name: table EMP gives function
	 * EMP_ACCESS. executeUpdate and the no-record branch of executeDeleteObject both build the
	 * name this way, so changing it changes which function they create and drop.
	 */
	public static String CHR_ADDEXT = "_ACCESS";

	/**
	 * Static, so all instances share it; SQL text and parameter values are written through it at
	 * core and debug level.
	 */
	protected static CLoger cloger = new CLoger();
	/**
	 * Source of every connection this class opens itself. The execute methods and getOID take the
	 * default connection and close it in their finally block, and grantTableToLoginID opens a
	 * second connection as the newly created login.
	 */
	protected Generator m_Generator = new Generator();

	/**
	 * Message of the most recent exception caught by a method that records it. The next such
	 * failure overwrites it and a success never clears it, so it only means something right after
	 * a call returns false or empty, or throws.
	 */
	protected String ErrorMessage = null;

	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;

	/**
	 * Raw group parameter, possibly a comma-separated list such as "A,B"; where the SQL has a
	 * single placeholder it is bound as one value.
	 */
	protected String m_Gpcode = null;
	/**
	 * The same groups, rewritten by the constructor as a quoted SQL list ('A','B') and spliced
	 * directly into IN (...) clauses; it stays null when the no-argument constructor is used.
	 */
	protected String m_Gpcodeadd = null;
	protected String m_Dbname = null;
	protected String m_Tablename = null;
	protected String m_Columnname = null;
	protected String m_Formula = null;
	protected String m_Authority = null;
	protected String m_Policy = null;
	/**
	 * Pre-execute PL/SQL text loaded by getPreExecuteSQL. It stays null until that method finds a
	 * row, and createProcedure concatenates it into the function body, where a null would appear
	 * as the text null.
	 */
	protected String m_PreExecute = null;

	/**
	 * Read from the flag parameter with 1 as the fallback. The flag that picks insert or delete in
	 * userUpdate and fgacUpdate is passed to them as an argument, not taken from this field.
	 */
	protected int m_Flag = 1;

	/**
	 * Login name of the default connection, set by executeUpdate. grantTableToLoginID uses it to
	 * qualify MTX_ORG and MTX_USER, so if that method runs before executeUpdate its grants name a
	 * null owner.
	 */
	protected String m_RptyUser = null;

	/**
	 * Constructor
	 */
	public FgacDAO()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	public FgacDAO(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		// The request and response are kept for the life of the object. Every field below is
		// derived from the request once, here, so later changes to its parameters are not seen.
		this.m_REQ = req;
		this.m_RES = res;

		// Each parameter goes through Util.getParameterFilter, with "" as the fallback value (1
		// for flag).
		m_Dbname = Util.getParameterFilter(m_REQ.getParameter("dbname"), "");
		m_Tablename = Util.getParameterFilter(m_REQ.getParameter("tablename"), "");
		m_Columnname = Util.getParameterFilter(m_REQ.getParameter("columnname"), "");
		m_Formula = Util.getParameterFilter(m_REQ.getParameter("formula"), "");
		m_Gpcode = Util.getParameterFilter(m_REQ.getParameter("gpcode"), "");
		m_Authority = Util.getParameterFilter(m_REQ.getParameter("authority"), "");
		m_Policy = Util.getParameterFilter(m_REQ.getParameter("policy"), "");
		m_Flag = Util.getParameterFilter(m_REQ.getParameter("flag"), 1);

		cloger.debug("Group Code = " + m_Gpcode);

		// Builds the quoted IN list: "A,B" splits into A and B and becomes 'A','B', and a single
		// code "A" becomes 'A'. escapeLiteral doubles any embedded quote, so A'X becomes 'A''X'.
		// String.split drops trailing empty pieces, so "A,B," gives the same two entries, and an
		// empty group parameter gives ''.
		if (m_Gpcode.indexOf(",") >= 0)
		{
			String[] temp = m_Gpcode.split(",");

			for (int ii = 0; temp.length > ii; ii++)
			{
				if (ii == 0)
				{
					m_Gpcodeadd = "'" + escapeLiteral(temp[ii]) + "'";
				}
				else
				{
					m_Gpcodeadd += "," + "'" + escapeLiteral(temp[ii]) + "'";
				}
			}
		}
		else
		{
			m_Gpcodeadd = "'" + escapeLiteral(m_Gpcode) + "'";
		}

		// The per-field dump runs only when the global XMatrix.DEBUG level is above 2; the group
		// code is always logged just above.
		if (XMatrix.DEBUG > 2)
		{
			cloger.debug("Flag = " + m_Flag);
			cloger.debug("DB Name = " + m_Dbname);
			cloger.debug("Table Name = " + m_Tablename);
			cloger.debug("Column Name = " + m_Columnname);
			cloger.debug("Group Code = " + m_Gpcode);
			cloger.debug("Group Code = " + m_Gpcodeadd);
			cloger.debug("Formula = " + m_Formula);
			cloger.debug("Authority = " + m_Authority);
			cloger.debug("Policy = " + m_Policy);
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 * 
	 * @param value
	 *            String value
	 * @return String escaped value
	 */
	private static String escapeLiteral(String value)
	{
		// Null passes through unchanged. Only the quote character is touched, so the result is
		// valid only when the caller wraps it in single quotes, as createPolicy, dropPolicy and
		// the constructor do.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Group 정보를 조회한다.
	 * 
	 * @param connection
	 *            Connection
	 * @return String Vector Group
	 */
	public Vector<String> getGroupList(Connection connection)
	{
		// The caller owns the connection; only the statement and result set are closed here.
		Statement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("GROUP_CODE ");

		query_db.append(", GROUP_NAME ");

		query_db.append("FROM	MTX_GROUP ");

		// Group codes 1 to 4 are left out, the same codes executeUpdate skips when it reads
		// members, so the list offers only groups that setup will act on.
		query_db.append("WHERE	GROUP_CODE not in ('1','2','3','4')");

		String query = query_db.toString();

		cloger.core("SQL = " + query);

		String value = null;
		Vector<String> vector = new Vector<String>();

		try
		{
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				// Each entry is "code<@t@>name": group G1 named Sales gives "G1<@t@>Sales".
				// Callers split on the same separator.
				value = result.getString("GROUP_CODE") + "<@t@>" + result.getString("GROUP_NAME");

				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			// A failure returns an empty vector, which looks the same as a query with no rows;
			// only ErrorMessage tells the two apart.
			vector.clear();

			return vector;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Database 정보를 조회한다.
	 * 
	 * @param connection
	 *            Connection
	 * @return String Vector Database Information
	 */
	public Vector<String> getDatabaseList(Connection connection)
	{
		Statement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.DBMS_CODE ");
		query_db.append(", a10.DBMS_SID ");
		query_db.append(", a10.DBMS_ALIAS_NAME ");

		query_db.append(", a20.SERVER_CODE ");
		query_db.append(", a20.SERVER_IPADDR ");
		query_db.append(", a20.SERVER_NAME ");

		// Inner join, so a database whose SERVER_CODE has no MTX_SERVER row is left out.
		query_db.append("FROM	MTX_DBMS a10 ");
		query_db.append("		inner join MTX_SERVER a20 ");
		query_db.append("		on	(a10.SERVER_CODE = a20.SERVER_CODE) ");

		// Codes starting with MTXRPTY are excluded. The CASE maps a null DBMS_PER to '0', so only
		// rows whose DBMS_PER is null or '0' are listed.
		query_db.append("WHERE	a10.DBMS_CODE not like 'MTXRPTY%' ");
		query_db.append("AND	case when a10.DBMS_PER is null then '0' ");
		query_db.append("	else a10.DBMS_PER end = '0' ");

		String query = query_db.toString();

		cloger.core("SQL = " + query);

		String value = null;
		Vector<String> vector = new Vector<String>();

		try
		{
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				// Fields are joined as code, alias, SID, server address, which differs from the
				// SELECT order; SERVER_CODE and SERVER_NAME are fetched but not put into the
				// entry.
				value = result.getString("DBMS_CODE") + "<@t@>" + result.getString("DBMS_ALIAS_NAME")
						+ "<@t@>" + result.getString("DBMS_SID") + "<@t@>"
						+ result.getString("SERVER_IPADDR");

				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			vector.clear();

			return vector;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Get User Information
	 * 
	 * @param connection
	 *            Connection
	 * @param loginid
	 *            String Compair Login ID
	 * @return int count
	 */
	public int isExistLoginID(Connection connection, String loginid)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		// Checks the Oracle account list (ALL_USERS), not the application's MTX_USER table.
		// createLoginID and dropLoginID use the count to decide whether to create or drop the
		// database user.
		query_db.append("SELECT count(a10.USERNAME) ROWCOUNT ");

		query_db.append("FROM	ALL_USERS a10 ");

		// upper(?) matches the way Oracle stores unquoted user names in upper case, so "user1"
		// finds USER1.
		query_db.append("WHERE	a10.USERNAME = upper(?) ");

		String query = query_db.toString();

		cloger.core("Login ID = " + loginid + ", SQL = " + query);

		int count = 0;

		try
		{
			cloger.debug("Login ID = " + loginid);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, loginid);

			result = stmt.executeQuery();

			if (result.next())
			{
				count = result.getInt("ROWCOUNT");
			}

			return count;
		}
		catch (Exception error)
		{
			cloger.debug(error);

			// A failure returns 0, the same answer as a missing account. It is logged only at
			// debug level and leaves ErrorMessage untouched.
			return 0;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Table 정보를 조회한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param owner
	 *            String Owner
	 * @param intext
	 *            String Search Condition(table name)
	 * @return String Vector Table List
	 */
	public Vector<String> getTableListInDatabase(Connection connection, String owner, String intext)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.OBJECT_NAME TABLE_NAME  ");
		query_db.append("		, a10.OWNER  ");
		query_db.append("		, a10.OBJECT_TYPE TABLE_TYPE  ");
		// nvl falls back to the object name, so an object without a comment still has a non-null
		// second field.
		query_db.append("		, nvl(a20.COMMENTS, a10.OBJECT_NAME) COMMENTS ");

		query_db.append("FROM	ALL_OBJECTS a10 ");
		query_db.append("		left outer join ALL_TAB_COMMENTS a20 ");
		query_db.append("		on	 (a10.OWNER = a20.OWNER ");
		query_db.append("		and	 a10.OBJECT_NAME = a20.TABLE_NAME) ");

		// The owner is upper-cased in SQL, so a lower-case schema name still matches.
		query_db.append("WHERE	a10.OWNER = upper(?) ");

		// The search text adds two placeholders. The binding block below must test the same
		// condition so that the number of bound values (1 or 3) matches the SQL.
		if (intext != null && intext.length() > 0)
		{
			// Prefix match on either the object name or its comment, both against the upper-cased
			// text: "emp" matches EMP_HIST, or any object whose comment starts with EMP.
			query_db.append("AND	(a10.OBJECT_NAME like upper(?) || '%' ");
			query_db.append("OR	a20.COMMENTS like upper(?) || '%') ");
		}

		// Tables, views and synonyms are all returned. grantTableToLoginID and
		// revokeTableFromLoginID pass null search text and act on every name in the list.
		query_db.append("AND	a10.OBJECT_TYPE in ('TABLE','VIEW','SYNONYM') ");

		query_db.append("ORDER	BY a10.OBJECT_NAME, a10.OBJECT_TYPE ");

		query = query_db.toString();

		cloger.core("Owner = " + owner + ", intext = " + intext);

		cloger.core("SQL = " + query);

		String value = null;
		Vector<String> vector = new Vector<String>();

		try
		{
			stmt = connection.prepareStatement(query);

			if (intext != null && intext.length() > 0)
			{
				stmt.setString(1, owner);
				stmt.setString(2, intext);
				stmt.setString(3, intext);
			}
			else
			{
				stmt.setString(1, owner);
			}

			result = stmt.executeQuery();

			while (result.next())
			{
				// Each entry is "name<@t@>comment"; callers take index 0 as the object name.
				value = result.getString("TABLE_NAME") + "<@t@>" + result.getString("COMMENTS");

				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			vector.clear();

			return vector;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Column 정보를 조회한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param owner
	 *            String Owner
	 * @param tablename
	 *            String Table Name
	 * @return String Vector Column List
	 */
	public Vector<String> getColumnListInTable(Connection connection, String owner, String tablename)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.TABLE_NAME ");
		query_db.append(" 		, a10.COLUMN_NAME ");
		query_db.append(" 		, a10.DATA_TYPE ");
		query_db.append(" 		, a10.COLUMN_ID ");
		query_db.append(" 		, a20.COMMENTS ");

		query_db.append("FROM	ALL_TAB_COLUMNS a10 ");
		query_db.append("		left outer join ALL_TAB_COMMENTS a20 ");
		query_db.append("		on	(a10.OWNER = a20.OWNER ");
		query_db.append("		and	a10.TABLE_NAME = a20.TABLE_NAME) ");

		// Both owner and table are upper-cased, so the lookup ignores the case of the inputs.
		query_db.append("WHERE	a10.OWNER = upper(?) ");
		query_db.append("AND	a10.TABLE_NAME = upper(?) ");

		// COLUMN_ID is the column's position in the table, so entries come in table definition
		// order.
		query_db.append("ORDER	BY a10.TABLE_NAME, a10.COLUMN_ID ");

		String query = query_db.toString();

		String value = null;
		Vector<String> vector = new Vector<String>();

		try
		{
			cloger.debug("Owner = " + owner + ", Table Name = " + tablename);

			cloger.core("SQL = " + query);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, owner);
			stmt.setString(2, tablename);

			result = stmt.executeQuery();

			while (result.next())
			{
				// Each entry is "table<@t@>column<@t@>type<@t@>comment"; a missing comment is
				// concatenated as the text null.
				value = result.getString("TABLE_NAME") + "<@t@>" + result.getString("COLUMN_NAME")
						+ "<@t@>" + result.getString("DATA_TYPE") + "<@t@>"
						+ result.getString("COMMENTS");

				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			vector.clear();

			return vector;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Compair Table Information
	 * 
	 * @param connection
	 *            Database Connection
	 * @param dbname
	 *            DB Name
	 * @param tablename
	 *            Table Name
	 * @return String Attribute Code
	 */
	public String getColumnListInserted(Connection connection, String dbname, String tablename)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.OBJECT_CODE ");
		query_db.append(" 		, a10.ATTRIBUTE_CODE ");

		query_db.append("FROM	MTX_FGAC a10 ");

		// Looks up by database and table across all groups; no group filter is applied.
		query_db.append("WHERE	a10.DBMS_CODE = ? ");
		query_db.append("AND	a10.OBJECT_CODE = ? ");

		String query = query_db.toString();

		String name = null;
		String attr = null;

		try
		{
			cloger.core("SQL = " + query);
			cloger.debug("Dtabase Name = " + dbname + ", Table Name = " + tablename);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, dbname);
			stmt.setString(2, tablename);

			result = stmt.executeQuery();

			// Each row overwrites the previous one, so with several group rows the last row read
			// wins, and without ORDER BY which row comes last is not fixed. No rows leaves attr
			// null.
			while (result.next())
			{
				// String.valueOf turns a SQL NULL into the text "null" rather than a Java null.
				name = String.valueOf(result.getString("OBJECT_CODE"));

				attr = String.valueOf(result.getString("ATTRIBUTE_CODE"));
			}

			cloger.debug("entity = " + name + ", attribute = " + attr);

			// Only the attribute code is returned; the object code is just logged. A failure
			// returns "" instead.
			return attr;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();

			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Return Initial Data
	 * 
	 * @param connection
	 *            Database Connection
	 * @return String Formula
	 */
	public String getInitData(Connection connection)
	{
		Statement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.FGAC_PRE_FORMULA ");

		query_db.append("FROM	MTX_FGAC_INIT a10 ");

		// Reads the same MTX_FGAC_INIT row as getPreExecuteSQL, but returns the text instead of
		// storing it in m_PreExecute.
		query_db.append("WHERE	a10.FGAC_INIT_CODE = 'FORMULA' ");

		String query = query_db.toString();

		String name = "";

		try
		{
			cloger.core("SQL = " + query);

			stmt = connection.createStatement();

			result = stmt.executeQuery(query);

			// The last matching row wins; no row and a failure both give "".
			while (result.next())
			{
				name = String.valueOf(result.getString("FGAC_PRE_FORMULA"));
			}

			return name;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();

			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Return Saved Data
	 * 
	 * @param connection
	 *            Database Connection
	 * @return String Formula
	 */
	public String getSavedData(Connection connection)
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.FGAC_FORMULA ");

		query_db.append(" FROM ");
		query_db.append("	MTX_FGAC a10 ");

		// Database and table come from the request fields, and the group list is spliced in from
		// m_Gpcodeadd, so this needs an object built by the request constructor.
		query_db.append("WHERE	a10.DBMS_CODE = ? ");
		query_db.append("AND	a10.GROUP_CODE in (");
		query_db.append(m_Gpcodeadd);
		query_db.append(") ");
		query_db.append("AND	a10.OBJECT_CODE = ? ");

		String query = query_db.toString();

		String name = "";

		try
		{
			cloger.core("SQL = " + query);

			pstmt = connection.prepareStatement(query);

			pstmt.setString(1, m_Dbname);
			pstmt.setString(2, m_Tablename);

			result = pstmt.executeQuery();

			// With several groups selected, the formula of the last row read is returned; no match
			// gives "".
			while (result.next())
			{
				name = String.valueOf(result.getString("FGAC_FORMULA"));
			}

			return name;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();

			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Object에 대한 Policy, Function 및 사용자를 제거한다.
	 * 
	 * @return boolean true/false
	 */
	public boolean executeDeleteObject()
	{
		// Tears down the policy for the request's database and table on its own default
		// connection, then drops the logins found by the trailing query. The drop helpers swallow
		// their own errors, so false comes only from a failed lookup, bookkeeping delete or user
		// query.
		PreparedStatement stmt = null;
		Connection connect = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("3 FLAG ");

		query_db.append("		, GROUP_CODE ");
		query_db.append("		, USER_CODE ");

		query_db.append("FROM	MTX_FGAC_USER ");

		query_db.append("WHERE	DBMS_CODE =	? ");
		query_db.append("AND	GROUP_CODE = ? ");
		query_db.append("AND	OBJECT_CODE = ?  ");

		// Selects users listed for this object who are not members of the bound group; these are
		// the logins to drop.
		query_db.append("AND	USER_CODE not in ");
		query_db.append("		(SELECT	USER_CODE ");
		query_db.append("		FROM	MTX_GROUP_LINK ");

		query_db.append("		WHERE	GROUP_CODE in (?) ) ");

		String query = query_db.toString();

		String functname = null;
		String sourLoginID = null;
		String policy = null;
		String value = null;
		String[] tinfo = null;

		String rptyLoginID = null;
		String destLoginID = null;

		try
		{
			cloger.core("SQL = " + query);

			connect = m_Generator.getConnectionDefault();

			// The connection's own user name is kept as rptyLoginID, the schema where
			// executeUpdate compiles the policy function.
			rptyLoginID = connect.getMetaData().getUserName();

			// Looks up the stored setup for the selected groups; null means no MTX_FGAC row was
			// found or the lookup failed.
			value = getFagcTableInfo(connect, m_Dbname, m_Gpcodeadd, m_Tablename);

			cloger.debug("Value = " + value);

			// Without a stored row, the names are rebuilt the way executeUpdate builds them: the
			// database's DBMS_UID as schema, the policy from the request, and the table name plus
			// _ACCESS as the function (EMP gives EMP_ACCESS).
			if (value == null)
			{
				sourLoginID = getUID(connect, m_Dbname);

				policy = m_Policy;

				functname = m_Tablename + CHR_ADDEXT;
			}
			else
			{
				// The indexes follow the field order of getFagcTableInfo: 2 is SOURCE_SCHEMA, 3 is
				// ITEM_POLICY and 5 is FUNCTION_NAME.
				tinfo = value.split("<@t@>");

				sourLoginID = tinfo[2];
				policy = tinfo[3];

				functname = tinfo[5];
			}

			cloger.debug("sourLoginID = " + sourLoginID + ", functname = " + functname + ", rptyLoginID = "
					+ rptyLoginID + ", destLoginID = " + destLoginID);

			// The policy is dropped before its function. Both helpers log and ignore errors, such
			// as an object that no longer exists.
			this.dropPolicy(connect, sourLoginID, m_Tablename, policy);

			this.dropProcedure(connect, functname);

			// Flag 5 deletes every MTX_FGAC_USER row for the database and table; the user and
			// group arguments are not read on that path.
			this.userUpdate(connect, 5, sourLoginID, m_Gpcodeadd);

			// Flag 5 deletes every MTX_FGAC row for the database and table. destLoginID is still
			// null here, and that path does not read it.
			this.fgacUpdate(connect, 5, functname, sourLoginID, rptyLoginID, destLoginID);

			stmt = connect.prepareStatement(query);

			// The raw m_Gpcode is bound, as one string, to both the GROUP_CODE equality and the IN
			// (?) placeholder.
			stmt.setString(1, m_Dbname);
			stmt.setString(2, m_Gpcode);
			stmt.setString(3, m_Tablename);
			stmt.setString(4, m_Gpcode);

			result = stmt.executeQuery();

			while (result.next())
			{
				// String.valueOf turns a NULL USER_CODE into "null" before dropLoginID checks
				// whether such an account exists.
				destLoginID = String.valueOf(result.getString("USER_CODE"));

				this.dropLoginID(connect, destLoginID);
			}

			return true;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			return false;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * FGAC 설정을 수행한다.
	 * 
	 * @return boolean true/false
	 */
	public boolean executeUpdate()
	{
		Statement stmt = null;
		Connection connect = null;
		ResultSet result = null;

		String query = null;
		String functname = null;
		String sourLoginID = null;
		String rptyLoginID = null;

		String usercode = null;
		String groupcode = null;

		// Reads the members of the selected groups, excluding the reserved group codes 1 to 4 as
		// getGroupList does. A user in two selected groups appears once for each group.
		query = "SELECT	USER_CODE,GROUP_CODE FROM MTX_GROUP_LINK WHERE GROUP_CODE not in ('1','2','3','4') AND GROUP_CODE in ("
				+ m_Gpcodeadd + ") ";

		try
		{
			connect = m_Generator.getConnectionDefault();

			stmt = connect.createStatement();

			// Must run first: it fills m_PreExecute, which fgacUpdate stores and createProcedure
			// compiles into the function body. If it throws, nothing has been created yet.
			getPreExecuteSQL(connect);

			// The DBMS_UID of the target database becomes the object schema of the policy and the
			// schema whose objects are granted to each new login.
			sourLoginID = getUID(connect, m_Dbname);

			functname = m_Tablename + CHR_ADDEXT;

			rptyLoginID = connect.getMetaData().getUserName();

			// Stored for grantTableToLoginID, which createLoginID calls in the loop below and
			// which qualifies MTX_ORG and MTX_USER with this schema.
			m_RptyUser = rptyLoginID;

			if (XMatrix.DEBUG > 2)
			{
				cloger.debug("Query = " + query);
				cloger.debug("functname = " + functname);
				cloger.debug("rptyLoginID = " + rptyLoginID);
				cloger.debug("Flag = " + m_Flag);
				cloger.debug("sourLoginID = " + sourLoginID);
			}

			result = stmt.executeQuery(query);

			while (result.next())
			{
				usercode = result.getString("USER_CODE");
				groupcode = result.getString("GROUP_CODE");

				cloger.debug("Group Code = " + groupcode + ", User Code = " + usercode);
				// The user code is passed as both login name and password. createLoginID skips
				// existing accounts, and grantTableToLoginID then logs in with that same value.
				this.createLoginID(connect, usercode, usercode, sourLoginID);

				// Flag 1 inserts the user link; if the insert throws, userUpdate retries it as an
				// update of the same key.
				this.userUpdate(connect, 1, usercode, groupcode);

				// Flag 1 inserts one MTX_FGAC row per group, so a group with several members
				// repeats the insert, and fgacUpdate retries each failed insert as an update of
				// that group's row.
				this.fgacUpdate(connect, 1, functname, sourLoginID, rptyLoginID, groupcode);
			}

			// The function and policy are created after the loop, even when no members were found;
			// createProcedure only logs the "MATRIX" argument.
			this.createProcedure(connect, "MATRIX", functname);

			// The object schema is the DBMS_UID schema and the function schema is the connection
			// user, where createProcedure has just compiled the function. createPolicy first drops
			// any policy of the same name.
			this.createPolicy(connect, sourLoginID, rptyLoginID, functname);

			return true;
		}
		catch (Exception error)
		{
			// A failure at any step returns false; steps already executed, such as created logins,
			// are not undone here.
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			return false;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * DBMS OID 정보를 구한다.
	 * 
	 * @param dbname
	 *            DBMS Code
	 * @return String OID
	 */
	public String getOID(String dbname)
	{
		PreparedStatement stmt = null;
		Connection connect = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");

		query_db.append("DBMS_OID ");

		query_db.append("FROM	MTX_DBMS ");

		query_db.append("WHERE	DBMS_CODE = ? ");

		String query = query_db.toString();

		String name = null;

		try
		{
			// Opens and closes its own default connection rather than taking one from the caller.
			connect = m_Generator.getConnectionDefault();

			stmt = connect.prepareStatement(query);

			stmt.setString(1, dbname);

			result = stmt.executeQuery();

			// The last row wins; no row returns null and a failure returns "".
			while (result.next())
			{
				name = String.valueOf(result.getString("DBMS_OID"));
			}
			return name;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 초기 패키지 명을 구한다.
	 * 
	 * @param connection
	 *            Connection
	 * @return String package name.
	 */
	public String getPackageName(Connection connection)
	{
		Statement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT	FGAC_PRE_FORMULA ");
		query_db.append("FROM	MTX_FGAC_INIT ");
		query_db.append("WHERE	FGAC_INIT_CODE = 'PKGNAME' ");

		String query = query_db.toString();

		String name = null;

		try
		{
			cloger.core("SQL = " + query);

			stmt = connection.createStatement();

			result = stmt.executeQuery(query);

			// Only the first PKGNAME row is read; no row returns null and a failure returns "".
			if (result.next())
			{
				name = String.valueOf(result.getString("FGAC_PRE_FORMULA"));
			}

			return name;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * UID 를 구한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param dbname
	 *            DBMS Code
	 * @return String UID
	 */
	public String getUID(Connection connection, String dbname)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT	DBMS_UID ");
		query_db.append("FROM	MTX_DBMS ");
		query_db.append("WHERE	DBMS_CODE = ? ");

		String query = query_db.toString();

		String name = null;

		try
		{
			cloger.core("SQL = " + query);

			cloger.debug("dbname = " + dbname);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, dbname);

			result = stmt.executeQuery();

			// The last matching row wins. No row gives null and a failure gives "", and callers
			// then use that value as a schema name.
			while (result.next())
			{
				name = String.valueOf(result.getString("DBMS_UID"));
			}

			return name;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			return "";
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Policy Function 을 생성한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param pkgname
	 *            String package name
	 * @param functname
	 *            String function name
	 * @exception Exception
	 */
	public void createProcedure(Connection connection, String pkgname, String functname) throws Exception
	{
		Statement stmt = null;

		// The generated function reads the session user into I_USER_ID, then runs m_PreExecute
		// spliced in verbatim, so that text must be PL/SQL that sets EXIST_KEY. When EXIST_KEY is
		// 0 the predicate is 1=1 and no row is filtered. Otherwise, including when EXIST_KEY stays
		// NULL (NULL = 0 is not true), the m_Formula text is returned as the WHERE predicate.
		// m_Formula sits unescaped inside a quoted literal, so any quote in it must already be
		// doubled.
		String query = "CREATE OR REPLACE FUNCTION "
				+ functname
				+ "(OBJ_SCHEMA VARCHAR2, OBJ_NAME VARCHAR2) "
				+ "RETURN VARCHAR2 "
				+ "IS "
				+ "	L_PREDICATE VARCHAR2(2000); "
				+ "	I_USER_ID   VARCHAR2(100); "
				+ "	EXIST_KEY   NUMBER; "
				+ "BEGIN "
				+ "	SELECT USER INTO I_USER_ID FROM DUAL; "
				+ "	"
				+ m_PreExecute
				+ "	if EXIST_KEY = 0 then "
				+ "		L_PREDICATE := '1=1'; "
				+ "		return L_PREDICATE; "
				+ "	end if; "
				+ "	L_PREDICATE := '"
				+ m_Formula
				+ "' ; "
				+ "	return L_PREDICATE; "
				+ "END "
				+ functname
				+ " ; ";

		try
		{
			cloger.core("SQL = " + query);

			// Verbose logging only; the SQL is also logged above at core level.
			if (XMatrix.DEBUG > 2)
			{
				cloger.debug("UserName = " + connection.getMetaData().getUserName());

				cloger.debug("Package Name = " + pkgname + ", Function Name = " + functname + ", Formula = "
						+ m_Formula);

				cloger.debug("SQL = " + query);
			}

			stmt = connection.createStatement();

			// CREATE OR REPLACE lets a rerun of executeUpdate overwrite an earlier function of the
			// same name. Errors are rethrown, so executeUpdate stops before adding the policy.
			stmt.execute(query);
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * delete process
	 * 
	 * @param connection
	 *            Connection
	 * @param functname
	 *            String function name
	 */
	public void dropProcedure(Connection connection, String functname)
	{
		Statement stmt = null;
		String query = null;

		try
		{
			stmt = connection.createStatement();

			// There is no existence check: a missing function makes DROP fail, and the catch logs
			// it and returns so the delete flows carry on.
			query = "DROP FUNCTION " + functname;

			cloger.debug("dropProcedure: SQL = " + query);

			stmt.execute(query);
		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.debug(error);

			return;
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * table 권한을 login ID로 부터 회수한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param dbcode
	 *            Database Code
	 * @param tablecode
	 *            Object Code
	 * @exception Exception
	 */
	public void revokeTableFromLoginID(Connection connection, String dbcode, String tablecode) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		// The scalar subquery maps the stored pre-formula back to its MTX_FGAC_INIT code; the
		// value is only logged.
		query_db.append("(SELECT FGAC_INIT_CODE FROM MTX_FGAC_INIT WHERE FGAC_PRE_FORMULA = a10.FGAC_PRE_FORMULA) FGAC_CODE ");
		query_db.append("		, a10.GROUP_CODE ");
		query_db.append("		, a10.DBMS_CODE ");
		query_db.append("		, a10.OBJECT_CODE ");
		query_db.append("		, a10.ATTRIBUTE_CODE ");

		query_db.append("		, a10.PACKAGE_NAME ");
		query_db.append("		, a10.BODY_NAME ");
		query_db.append("		, a10.SOURCE_SCHEMA ");
		query_db.append("		, a10.ITEM_POLICY ");
		query_db.append("		, a10.FUNCTION_NAME ");
		query_db.append("		, a10.AUTHORITY_CODE ");

		query_db.append("		, a10.FGAC_SCHEMA ");

		query_db.append("		, a20.USER_CODE ");

		query_db.append("FROM	MTX_FGAC a10 ");
		// Inner join, giving one row for each user registered under each group that has a setup
		// row for this table.
		query_db.append("		join MTX_FGAC_USER a20 ");
		query_db.append("		on	(a10.DBMS_CODE = a20.DBMS_CODE ");
		query_db.append("		AND a10.GROUP_CODE = a20.GROUP_CODE ");
		query_db.append("		AND	a10.OBJECT_CODE = a20.OBJECT_CODE) ");

		query_db.append("WHERE	a10.DBMS_CODE = ? ");
		query_db.append("AND	a10.OBJECT_CODE = ? ");

		String pquery = query_db.toString();
		Statement stmt = null;

		String query = null;
		String fgac = null;
		String group = null;
		String dbms = null;
		String entity = null;
		String attribute = null;

		String pkgname = null;
		String bodyname = null;
		String sourLoginID = null;
		String funname = null;
		String policy = null;
		String authority = null;
		String loginid = null;

		Vector<String> vector = null;
		String[] temp = null;

		try
		{
			cloger.core("SQL = " + pquery);

			// One plain statement is reused for every REVOKE in the loop; it is created before the
			// prepared query and closed in finally.
			stmt = connection.createStatement();

			pstmt = connection.prepareStatement(pquery);

			pstmt.setString(1, dbcode);
			pstmt.setString(2, tablecode);

			result = pstmt.executeQuery();

			while (result.next())
			{
				fgac = result.getString("FGAC_CODE");
				group = result.getString("GROUP_CODE");
				dbms = result.getString("DBMS_CODE");
				entity = result.getString("OBJECT_CODE");
				attribute = result.getString("ATTRIBUTE_CODE");

				pkgname = result.getString("PACKAGE_NAME");
				bodyname = result.getString("BODY_NAME");
				sourLoginID = result.getString("SOURCE_SCHEMA");
				funname = result.getString("FUNCTION_NAME");
				policy = result.getString("ITEM_POLICY");
				authority = result.getString("AUTHORITY_CODE");
				loginid = result.getString("USER_CODE");

				if (XMatrix.DEBUG > 2)
				{

					cloger.debug("FGAC CODE = " + fgac);
					cloger.debug("GROUP = " + group);
					cloger.debug("DBMS CODE = " + dbms);
					cloger.debug("ENTITY NAME = " + entity);
					cloger.debug("ATTRIBUTE NAME = " + attribute);

					cloger.debug("PACKAGE NAME = " + pkgname);
					cloger.debug("BODY NAME = " + bodyname);
					cloger.debug("SOURCE_SCHEMA = " + sourLoginID);
					cloger.debug("FUNCTION NAME = " + funname);
					cloger.debug("POLICY NAME = " + policy);
					cloger.debug("AUTHORITY CODE = " + authority);
				}

				// Lists every table, view and synonym of the source schema and revokes the stored
				// authority on each from the row's user: authority SELECT on SRC.EMP for user U1
				// gives REVOKE SELECT ON SRC.EMP FROM U1.
				vector = getTableListInDatabase(connection, sourLoginID, null);

				for (int ii = 0; vector.size() > ii; ii++)
				{
					temp = vector.get(ii).split("<@t@>");

					if (temp[0] != null && temp[0].length() > 0)
					{
						query = "REVOKE " + authority + " ON " + sourLoginID + "." + temp[0] + " FROM " + loginid;

						cloger.core("revokeTableFromLoginID: SQL = " + query);

						// Each REVOKE can fail without stopping the rest, for example when the
						// privilege was never granted; the error is logged only when
						// Fgac.FGAC_DEBUG is set.
						try
						{
							stmt.execute(query);
						}
						catch (Exception sqlerror)
						{
							if (Fgac.FGAC_DEBUG)
							{
								cloger.error(sqlerror);
							}
						}
					}
				}
			}
		}
		catch (Exception error)
		{
			// A failure of the lookup itself is recorded and rethrown.
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Get Designed Data
	 * 
	 * @param connection
	 *            Database Connection
	 * @param dbmscode
	 *            Database Code
	 * @param groupcode
	 *            Group Code
	 * @param objectcode
	 *            Object Code
	 * @return String FGAC information, null if not found
	 */
	protected String getFagcTableInfo(Connection connection, String dbmscode, String groupcode, String objectcode)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");

		query_db.append("FGAC_PRE_FORMULA ");
		query_db.append("		, ATTRIBUTE_CODE ");
		query_db.append("		, SOURCE_SCHEMA ");
		query_db.append("		, ITEM_POLICY ");
		query_db.append("		, FGAC_SCHEMA ");
		query_db.append("		, FUNCTION_NAME ");
		query_db.append("		, AUTHORITY_CODE ");

		query_db.append("FROM	MTX_FGAC ");

		query_db.append("WHERE	DBMS_CODE = ? ");
		query_db.append("AND	GROUP_CODE in (");
		// groupcode is spliced into the IN list as it is, so it must already be a quoted list like
		// m_Gpcodeadd.
		query_db.append(groupcode);
		query_db.append(") ");
		query_db.append("AND	OBJECT_CODE = ? ");

		String query = query_db.toString();
		String value = null;

		try
		{
			cloger.core("SQL = " + query);

			cloger.debug("DBMS CODE = " + dbmscode + ", Object Code = " + objectcode);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, dbmscode);
			stmt.setString(2, objectcode);

			result = stmt.executeQuery();

			// Only the first row is used. The seven fields are joined in a fixed order
			// (pre-formula, attribute, source schema, policy, function schema, function name,
			// authority) that executeDeleteObject indexes into, so reordering them breaks that
			// method. A NULL column becomes the text null.
			if (result.next())
			{
				value = result.getString("FGAC_PRE_FORMULA") + "<@t@>" + result.getString("ATTRIBUTE_CODE")
						+ "<@t@>" + result.getString("SOURCE_SCHEMA") + "<@t@>"
						+ result.getString("ITEM_POLICY") + "<@t@>" + result.getString("FGAC_SCHEMA")
						+ "<@t@>" + result.getString("FUNCTION_NAME") + "<@t@>"
						+ result.getString("AUTHORITY_CODE");

				cloger.debug("value = " + value);
			}
			else
			{
				value = null;
			}

			return value;
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			// A failure returns null, which callers cannot tell apart from a missing row.
			return null;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * isExist UserID<br>
	 * 
	 * @param connection
	 *            Connection
	 * @param usercode
	 *            User ID
	 * @return boolean true/false
	 */
	protected boolean isExistUserID(Connection connection, String usercode)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");

		// COUNT(*) always yields one row, so the count decides the result. It checks MTX_USER, not
		// database accounts.
		query_db.append("COUNT(*) ROWCOUNT ");

		query_db.append(" FROM ");
		query_db.append("	MTX_USER ");

		query_db.append("WHERE	USER_CODE = ? ");

		String query = query_db.toString();

		int count = 0;
		try
		{
			cloger.core("SQL = " + query);

			cloger.debug("USER CODE = " + usercode);

			stmt = connection.prepareStatement(query);

			stmt.setString(1, usercode);

			result = stmt.executeQuery();

			if (result.next())
			{
				count = result.getInt("ROWCOUNT");
				cloger.debug("Count = " + count);
			}
			else
			{
				return false;
			}

			if (count > 0)
			{
				return true;
			}
		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.debug(error);

			return false;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}

		// Reached when the count is 0.
		return false;
	}

	/**
	 * Pre Execute SQL 을 조회한다.
	 * 
	 * @param connection
	 *            Connection
	 * @exception Exception
	 */
	protected void getPreExecuteSQL(Connection connection) throws Exception
	{
		Statement stmt = null;
		ResultSet result = null;

		String query = "SELECT	FGAC_PRE_FORMULA FROM MTX_FGAC_INIT WHERE FGAC_INIT_CODE = 'FORMULA' ";

		try
		{
			cloger.core("SQL = " + query);

			stmt = connection.createStatement();

			result = stmt.executeQuery(query);

			// m_PreExecute changes only when a row exists; with no row it keeps its previous
			// value, which is null on a new object.
			if (result.next())
			{
				m_PreExecute = String.valueOf(result.getString("FGAC_PRE_FORMULA"));

				cloger.debug("Pre Execute SQL = " + m_PreExecute);
			}
		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.error(error);

			// Rethrown so that executeUpdate aborts before creating any login, function or policy.
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * delete loginid process
	 * 
	 * @param connection
	 *            Connection
	 * @param destLoginID
	 *            String Login ID
	 */
	public void dropLoginID(Connection connection, String destLoginID)
	{
		Statement stmt = null;
		String query;

		try
		{
			cloger.debug("dropLoginID: destLoginID = " + destLoginID);

			// The existence check avoids an error for logins that are already gone. Errors are
			// logged and not rethrown, so delete flows continue.
			if (isExistLoginID(connection, destLoginID) > 0)
			{
				stmt = connection.createStatement();

				// CASCADE also drops objects the login owns, such as the synonyms
				// grantTableToLoginID created in its schema.
				query = "DROP USER " + destLoginID + " CASCADE ";

				cloger.debug("dropLoginID: SQL = " + query);

				stmt.execute(query);
			}

		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.debug(error);
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 사용자 정보를 생성한다.
	 * 
	 * @param connection
	 *            Connection
	 * @param user
	 *            String Login ID
	 * @param password
	 *            String Password
	 * @param sourLoginID
	 *            String Source User ID
	 * @exception Exception
	 */
	public void createLoginID(Connection connection, String user, String password, String sourLoginID)
			throws Exception
	{
		Statement stmt = null;

		// The user name goes into the DDL unquoted, so Oracle stores it upper-cased, which is why
		// isExistLoginID compares against upper(?).
		String queryu = "CREATE USER " + user + " IDENTIFIED BY " + password;
		String queryg = "GRANT CONNECT, RESOURCE TO " + user;
		// CREATE SYNONYM is needed because grantTableToLoginID connects as the new user and
		// creates synonyms in its schema.
		String queryc = "GRANT CREATE SYNONYM TO " + user;

		try
		{
			// the password is masked in the log
			cloger.core("createLoginID: SQL(user) = CREATE USER " + user + " IDENTIFIED BY ******");
			cloger.core("createLoginID: SQL(grant) = " + queryg);
			cloger.core("createLoginID: SQL(synonym) = " + queryc);

			// An existing login is left as it is, with no new grants; only a newly created login
			// gets the grants and synonyms.
			if (isExistLoginID(connection, user) <= 0)
			{
				stmt = connection.createStatement();

				stmt.execute(queryu);
				stmt.execute(queryg);
				stmt.execute(queryc);

				// grantTableToLoginID grants on every object of the source schema, plus MTX_ORG
				// and MTX_USER, and needs the plain password to connect as the new login.
				this.grantTableToLoginID(connection, sourLoginID, user, "", password);
			}

		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();

			cloger.error(error);
			throw error;
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * login ID에 TABLE 권한을 부여한다.
	 * 
	 * @param connection
	 *            Database Connection
	 * @param sourLoginID
	 *            String Source User
	 * @param tableName
	 *            String Table Name
	 * @param destLoginID
	 *            String Created User ID
	 * @param passwd
	 *            String Password
	 * @exception Exception
	 */
	public void grantTableToLoginID(Connection connection, String sourLoginID, String destLoginID, String tableName,
			String passwd) throws Exception
	{
		DatabaseMetaData meta = null;
		Connection connect = null;
		Statement stmt = null;
		Statement stmtsyn = null;

		Vector<String> vector = null;
		String[] temp = null;
		String query = null;
		String querysyn = null;

		String url = null;

		String queryo1 = "GRANT " + m_Authority + " ON " + m_RptyUser + ".MTX_ORG TO " + destLoginID + " ";
		String queryo2 = "CREATE SYNONYM MTX_ORG FOR " + m_RptyUser + ".MTX_ORG ";
		String queryu1 = "GRANT " + m_Authority + " ON " + m_RptyUser + ".MTX_USER TO " + destLoginID + " ";
		String queryu2 = "CREATE SYNONYM MTX_USER FOR " + m_RptyUser + ".MTX_USER ";

		try
		{
			meta = connection.getMetaData();
			cloger.debug("URL = " + meta.getURL());

			url = meta.getURL();

			// Keeps the part of the JDBC URL after "@", so "jdbc:oracle:thin:@dbhost:1521:ORCL"
			// gives "dbhost:1521:ORCL" and the new login reaches the same database. A URL without
			// "@" gives indexOf -1, and the whole URL is kept.
			url = url.substring(url.indexOf("@") + 1);

			cloger.debug("URL = " + url);

			// A second connection, as the new login, so that synonyms created through it land in
			// that login's schema.
			connect = m_Generator.getConnectionUrl(1, 3, url, destLoginID, passwd);

			// GRANTs run on the caller's connection, whose user must be able to grant on the
			// source schema and the MTX tables; CREATE SYNONYM runs on the new login's connection.
			stmt = connection.createStatement();
			stmtsyn = connect.createStatement();

			cloger.debug("grantTableToLoginID: MTX_ORG = " + queryo1);
			cloger.debug("grantTableToLoginID: MTX_ORG = " + queryo2);
			cloger.debug("grantTableToLoginID: MTX_USER = " + queryu1);
			cloger.debug("grantTableToLoginID: MTX_USER = " + queryu2);

			// MTX_ORG and MTX_USER of m_RptyUser come first, each a grant followed by a synonym,
			// so the new login can query them unqualified.
			stmt.execute(queryo1);
			stmtsyn.execute(queryo2);

			stmt.execute(queryu1);
			stmtsyn.execute(queryu2);

			vector = getTableListInDatabase(connection, sourLoginID, null);

			for (int ii = 0; vector.size() > ii; ii++)
			{
				temp = vector.get(ii).split("<@t@>");

				if (temp[0] != null && temp[0].length() > 0)
				{
					// With m_Authority SELECT, source SRC and table EMP, this gives GRANT SELECT
					// ON SRC.EMP TO U1 and, run as U1, CREATE SYNONYM EMP FOR SRC.EMP.
					query = "GRANT " + m_Authority + " ON " + sourLoginID + "." + temp[0] + " TO " + destLoginID + " ";
					querysyn = "CREATE SYNONYM " + temp[0] + " FOR " + sourLoginID + "." + temp[0];

					cloger.debug("grantTableToLoginID: SQL = " + query);
					cloger.debug("grantTableToLoginID: SQL SYN = " + querysyn);

					// Any failed statement, for example a synonym name that already exists, throws
					// out of the loop and leaves the remaining objects ungranted.
					stmt.execute(query);
					stmtsyn.execute(querysyn);
				}
			}
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
		finally
		{
			try
			{
				if (stmtsyn != null)
					stmtsyn.close();
				stmtsyn = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}

			// Only the local reference is cleared; DatabaseMetaData has no close method.
			if (meta != null)
			{
				meta = null;
			}
		}
	}

	/**
	 * 정책을 운용한다.
	 * 
	 * @param connection
	 *            Database Connection
	 * @param targetschema
	 *            String Target Schema
	 * @param sourceschema
	 *            String Source Schema
	 * @param spname
	 *            String Procedure Name
	 * @exception Exception
	 */
	public void createPolicy(Connection connection, String targetschema, String sourceschema, String spname)
			throws Exception
	{
		Statement stmt = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("BEGIN ");
		// Every value sits inside a quoted PL/SQL literal and goes through escapeLiteral first.
		query_db.append("	DBMS_RLS.ADD_POLICY(OBJECT_SCHEMA => '" + escapeLiteral(targetschema) + "' , ");
		query_db.append("	OBJECT_NAME => '" + escapeLiteral(m_Tablename) + "' , ");
		query_db.append("	POLICY_NAME => '" + escapeLiteral(m_Policy) + "' , ");
		query_db.append("	FUNCTION_SCHEMA => '" + escapeLiteral(sourceschema) + "' , ");
		query_db.append("	POLICY_FUNCTION => '" + escapeLiteral(spname) + "' , ");
		// The policy applies to SELECT statements only; UPDATE_CHECK and ENABLE are set to TRUE.
		query_db.append("	STATEMENT_TYPES => 'SELECT', ");
		query_db.append("	UPDATE_CHECK => TRUE, ");
		query_db.append("	ENABLE => TRUE); ");
		query_db.append("END ;");

		String query = query_db.toString();

		try
		{
			cloger.debug("createPolicy : Target Schema = " + targetschema + ", Source Schema = " + sourceschema
					+ ", Entity = " + m_Tablename + ", policy = " + m_Policy + ". Procedure Name = " + spname);

			cloger.debug("SQL = " + query);

			// Dropping first lets setup be rerun, since ADD_POLICY fails when a policy of that
			// name already exists; dropPolicy ignores the error when there is none.
			this.dropPolicy(connection, targetschema, m_Tablename, m_Policy);

			stmt = connection.createStatement();

			stmt.execute(query);
		}
		catch (Exception error)
		{
			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Table에 대한 Policy를 제거한다.
	 * 
	 * @param connection
	 *            Database Connection
	 * @param sourschema
	 *            String Source Schema
	 * @param tablecode
	 *            String Table Code
	 * @param policy
	 *            String Policy
	 */
	public void dropPolicy(Connection connection, String sourschema, String tablecode, String policy)
	{
		Statement stmt = null;
		String query = null;

		try
		{
			stmt = connection.createStatement();

			// The positional arguments are object schema, object name and policy name.
			query = "BEGIN" + "	DBMS_RLS.DROP_POLICY('" + escapeLiteral(sourschema) + "' , '" + escapeLiteral(tablecode)
					+ "' , '" + escapeLiteral(policy) + "' ); END;";

			cloger.debug("dropPolicy: SQL = " + query);

			stmt.execute(query);
		}
		catch (Exception error)
		{
			// Errors, such as a policy that does not exist, are logged and swallowed so callers
			// continue.
			cloger.error(error.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * add
	 * 
	 * @param connection
	 *            Connection
	 * @param flag
	 *            Int 동작 Flag
	 * @param functname
	 *            String Function Name
	 * @param sourLgoinID
	 *            String Source Loing ID
	 * @param prtyLoginID
	 *            String Rpty Login ID
	 * @param gpcode
	 *            String Group Code
	 * @exception Exception
	 */
	public void fgacUpdate(Connection connection, int flag, String functname, String sourLgoinID, String prtyLoginID,
			String gpcode) throws Exception
	{
		PreparedStatement stmt = null;

		// The UPDATE sets the same columns as the INSERT but puts the key columns last, so its
		// bind positions differ from the insert's.
		StringBuilder queryu1 = new StringBuilder();

		queryu1.append("UPDATE ");
		queryu1.append("	MTX_FGAC SET ");

		queryu1.append("		FGAC_PRE_FORMULA = ? ");
		queryu1.append("		, ATTRIBUTE_CODE = ?");
		queryu1.append(", PACKAGE_NAME = ? ");

		queryu1.append("		, BODY_NAME = ?");
		queryu1.append(", SOURCE_SCHEMA = ?");
		queryu1.append(", ITEM_POLICY = ? ");

		queryu1.append("		, FGAC_SCHEMA = ?");
		queryu1.append(", FUNCTION_NAME = ?");
		queryu1.append(", AUTHORITY_CODE = ? ");

		queryu1.append("		, FGAC_FORMULA = ?");
		queryu1.append(", MODIFY_DATE = sysdate");
		queryu1.append(", ATTRIBUTE1 = ? ");

		queryu1.append("WHERE	DBMS_CODE = ? ");
		queryu1.append("AND	GROUP_CODE = ? ");
		queryu1.append("AND	OBJECT_CODE = ? ");

		String queryu = queryu1.toString();

		StringBuilder query_db = new StringBuilder();

		query_db.append("INSERT	INTO MTX_FGAC  ");
		query_db.append("		(DBMS_CODE, GROUP_CODE, OBJECT_CODE ");
		query_db.append("		, FGAC_PRE_FORMULA, ATTRIBUTE_CODE, PACKAGE_NAME ");
		query_db.append("		, BODY_NAME, SOURCE_SCHEMA, ITEM_POLICY ");
		query_db.append("		, FGAC_SCHEMA, FUNCTION_NAME, AUTHORITY_CODE ");
		query_db.append("		, FGAC_FORMULA, CREATE_DATE, MODIFY_DATE, ATTRIBUTE1) VALUES");

		query_db.append("	( ? , ? , ? ");
		query_db.append("		, ? , ? , ? ");
		query_db.append("		, ? , ? , ? ");

		query_db.append("		, ? , ? , ? ");
		query_db.append("		, ? , sysdate, sysdate, ?) ");

		String query = query_db.toString();

		StringBuilder queryd1 = new StringBuilder();
		// The delete ignores the group and removes the setup rows of every group for this database
		// and table.
		queryd1.append("DELETE");
		queryd1.append("	FROM MTX_FGAC ");
		queryd1.append("WHERE DBMS_CODE = ? ");
		queryd1.append("AND OBJECT_CODE = ? ");

		String queryd = queryd1.toString();

		try
		{
			cloger.core("Update SQL = " + queryu);
			cloger.core("INSERT SQL = " + query);
			cloger.core("Delete SQL = " + queryd);

			if (XMatrix.DEBUG > 2)
			{
				cloger.debug("flag = " + flag + ", function name = " + functname + ", sourLgoinID = " + sourLgoinID
						+ ", prtyLoginID = " + prtyLoginID);

				cloger.debug("GROUP CODE = " + gpcode);
				cloger.debug("DBMS CODE = " + m_Dbname);
				cloger.debug("ENTITY NAME = " + m_Tablename);
				cloger.debug("ATTRIBUTE NAME = " + m_Columnname);

				cloger.debug("Source Login ID = " + sourLgoinID);
				cloger.debug("Rpty Login ID = " + prtyLoginID);

				cloger.debug("Policy NAME = " + m_Policy);
				cloger.debug("FUNCTION NAME = " + functname);
				cloger.debug("Authority = " + m_Authority);
				cloger.debug("Formula = " + m_Formula);
			}

			// Flags 3 and 5 delete; any other value inserts.
			switch (flag)
			{
				case 3:
				case 5:

					stmt = connection.prepareStatement(queryd);

					stmt.setString(1, m_Dbname);
					stmt.setString(2, m_Tablename);

					stmt.executeUpdate();

					break;
				default:

					stmt = connection.prepareStatement(query);

					stmt.setString(1, m_Dbname);
					stmt.setString(2, gpcode);
					stmt.setString(3, m_Tablename);

					stmt.setString(4, m_PreExecute);
					stmt.setString(5, m_Columnname);
					// PACKAGE_NAME and BODY_NAME are always "MATRIX". FGAC_SCHEMA gets the
					// connection user, FGAC_PRE_FORMULA the loaded m_PreExecute, and ATTRIBUTE1
					// the quoted group list.
					stmt.setString(6, "MATRIX");

					stmt.setString(7, "MATRIX");
					stmt.setString(8, sourLgoinID);
					stmt.setString(9, m_Policy);

					stmt.setString(10, prtyLoginID);
					stmt.setString(11, functname);
					stmt.setString(12, m_Authority);

					stmt.setString(13, m_Formula);
					stmt.setString(14, m_Gpcodeadd);

					stmt.executeUpdate();
			}
		}
		catch (Exception error)
		{
			// Only flag 3 rethrows at once. Any other failure, including a failed flag 5 delete,
			// falls back to the UPDATE below, which writes the same values keyed by database,
			// group and table.
			if (flag == 3)
			{
				this.ErrorMessage = error.getMessage();
				cloger.error(error);
				throw error;
			}
			else
			{
				try
				{
					if (stmt != null)
						stmt.close();
					stmt = null;

					stmt = connection.prepareStatement(queryu);

					// Positions 1 to 11 take the data columns in the same order as insert
					// positions 4 to 14; positions 12 to 14 are the key.
					stmt.setString(1, m_PreExecute);
					stmt.setString(2, m_Columnname);
					stmt.setString(3, "MATRIX");

					stmt.setString(4, "MATRIX");
					stmt.setString(5, sourLgoinID);
					stmt.setString(6, m_Policy);

					stmt.setString(7, prtyLoginID);
					stmt.setString(8, functname);
					stmt.setString(9, m_Authority);

					stmt.setString(10, m_Formula);
					stmt.setString(11, m_Gpcodeadd);

					stmt.setString(12, m_Dbname);
					stmt.setString(13, gpcode);
					stmt.setString(14, m_Tablename);

					stmt.executeUpdate();
				}
				catch (Exception error1)
				{
					this.ErrorMessage = error1.getMessage();
					cloger.error(error1);

					// A failed fallback is recorded and rethrown to the caller.
					throw error1;
				}
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * update user Information
	 * 
	 * @param connection
	 *            Connection
	 * @param flag
	 *            Int 동작 flag
	 * @param uscode
	 *            User Code
	 * @param gpcode
	 *            String Group Code
	 * @exception Exception
	 */
	public void userUpdate(Connection connection, int flag, String uscode, String gpcode) throws Exception
	{
		PreparedStatement stmt = null;

		StringBuilder queryu1 = new StringBuilder();

		queryu1.append("UPDATE");
		queryu1.append("	MTX_FGAC_USER SET ");

		queryu1.append("USER_CODE = ? ");

		queryu1.append("WHERE	DBMS_CODE = ? ");
		queryu1.append("AND	GROUP_CODE = ? ");
		queryu1.append("AND	OBJECT_CODE = ? ");
		queryu1.append("AND	USER_CODE = ? ");

		String queryu = queryu1.toString();

		StringBuilder query_db = new StringBuilder();

		query_db.append("INSERT	INTO MTX_FGAC_USER ");
		query_db.append("(DBMS_CODE, GROUP_CODE, OBJECT_CODE, USER_CODE) VALUES");
		query_db.append("	( ? , ? , ? , ? ) ");

		String query = query_db.toString();

		StringBuilder queryd1 = new StringBuilder();

		queryd1.append("DELETE FROM MTX_FGAC_USER ");
		queryd1.append("WHERE DBMS_CODE = ? ");
		queryd1.append("AND GROUP_CODE = ? ");
		queryd1.append("AND OBJECT_CODE = ? ");
		queryd1.append("AND USER_CODE = ? ");

		String queryd = queryd1.toString();

		StringBuilder querya1 = new StringBuilder();

		// The wide delete used by flag 5: every user link for this database and table, across all
		// groups.
		querya1.append("DELETE FROM MTX_FGAC_USER ");
		querya1.append("WHERE DBMS_CODE = ? ");
		querya1.append("AND OBJECT_CODE = ? ");

		String querya = querya1.toString();

		try
		{
			cloger.core("SQL = " + query);
			cloger.core("Update SQL = " + queryu);
			cloger.core("Delete SQL = " + queryd);
			cloger.core("Delete SQL = " + querya);

			cloger.debug("userUpdate: flag = " + flag + ", DBMS_CODE = " + m_Dbname + ", GROUP_CODE = " + m_Gpcode
					+ ", OBJECT_CODE = " + m_Tablename + ", USER_CODE = " + uscode);

			switch (flag)
			{
				// Flag 5 uses only the database and table, flag 3 removes one user's link within
				// one group, and any other flag inserts the link.
				case 5:
					stmt = connection.prepareStatement(querya);

					stmt.setString(1, m_Dbname);// dbname
					stmt.setString(2, m_Tablename); // TableName
					break;
				case 3:
					stmt = connection.prepareStatement(queryd);

					stmt.setString(1, m_Dbname);// dbname
					stmt.setString(2, gpcode); // gpcode
					stmt.setString(3, m_Tablename); // TableName
					stmt.setString(4, uscode); // USER CODE
					break;
				default:

					stmt = connection.prepareStatement(query);

					stmt.setString(1, m_Dbname);// dbname
					stmt.setString(2, gpcode);// gpcode
					stmt.setString(3, m_Tablename); // TableName
					stmt.setString(4, uscode); // USER CODE
					break;
			}

			stmt.executeUpdate();
		}
		catch (Exception error)
		{
			// A failed delete rethrows; a failed insert falls back to the UPDATE below.
			if (flag == 3 || flag == 5)
			{
				this.ErrorMessage = error.getMessage();
				cloger.error(error);

				throw error;
			}
			else
			{
				try
				{
					if (stmt != null)
						stmt.close();
					stmt = null;

					// The update sets USER_CODE to the value it matches on, so an insert rejected
					// because the link already exists ends without error and without changing
					// data.
					stmt = connection.prepareStatement(queryu);

					stmt.setString(1, uscode);
					stmt.setString(2, m_Dbname);
					stmt.setString(3, gpcode);
					stmt.setString(4, m_Tablename);
					stmt.setString(5, uscode);

					stmt.executeUpdate();
				}
				catch (Exception error1)
				{
					this.ErrorMessage = error1.getMessage();
					cloger.error(error1);

					throw error1;
				}
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * delete object and user
	 * 
	 * @return boolean true/false
	 * @exception Exception
	 */
	public boolean executeDelete() throws Exception
	{
		Connection connect = null;
		PreparedStatement stmt = null;
		PreparedStatement stmtf = null;
		PreparedStatement stmtu = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.DBMS_CODE ");
		query_db.append("		, a10.GROUP_CODE ");
		query_db.append("		, a10.OBJECT_CODE ");
		query_db.append("		, a10.USER_CODE ");

		query_db.append("		, a20.FGAC_SCHEMA ");
		query_db.append("		, a20.SOURCE_SCHEMA ");
		query_db.append("		, a20.ITEM_POLICY ");

		query_db.append("FROM	MTX_FGAC_USER a10 ");
		query_db.append("		join MTX_FGAC a20 ");
		query_db.append("		on	(a10.DBMS_CODE = a20.DBMS_CODE ");
		query_db.append("		and	a10.GROUP_CODE = a20.GROUP_CODE ");
		query_db.append("		and	a10.OBJECT_CODE = a20.OBJECT_CODE) ");

		query_db.append("WHERE	a10.DBMS_CODE = ? ");
		// Only rows of the selected groups, spliced in from m_Gpcodeadd, for the request's
		// database and table.
		query_db.append("AND	a10.GROUP_CODE in (");
		query_db.append(m_Gpcodeadd);
		query_db.append(") ");

		query_db.append("AND	a10.OBJECT_CODE = ? ");

		String query = query_db.toString();

		String queryf = "DELETE	FROM MTX_FGAC WHERE DBMS_CODE = ? AND GROUP_CODE = ? AND OBJECT_CODE = ? ";
		String queryu = "DELETE	FROM MTX_FGAC_USER WHERE DBMS_CODE = ? AND GROUP_CODE = ? AND OBJECT_CODE = ? ";

		String dbcode = null;
		String gpcode = null;
		String uscode = null;
		String tbcode = null;
		String schema = null;
		String policy = null;
		String source = null;

		try
		{
			cloger.core("SQL = " + query);

			cloger.debug("executeDelete: DB = " + m_Dbname + ", Gpcode = " + m_Gpcodeadd + ", TableName = " + m_Tablename);

			connect = m_Generator.getConnectionDefault();

			// Both deletes are prepared once and rebound for each row of the query.
			stmtf = connect.prepareStatement(queryf);
			stmtu = connect.prepareStatement(queryu);

			stmt = connect.prepareStatement(query);
			stmt.setString(1, m_Dbname);
			stmt.setString(2, m_Tablename);

			result = stmt.executeQuery();
			while (result.next())
			{
				dbcode = result.getString("DBMS_CODE");
				gpcode = result.getString("GROUP_CODE");
				uscode = result.getString("USER_CODE");
				tbcode = result.getString("OBJECT_CODE");

				schema = result.getString("FGAC_SCHEMA");
				policy = result.getString("ITEM_POLICY");
				source = result.getString("SOURCE_SCHEMA");

				if (XMatrix.DEBUG > 2)
				{
					cloger.debug("executeDelete: DBMS CODE = " + dbcode);
					cloger.debug("executeDelete: GROUP CODE = " + gpcode);
					cloger.debug("executeDelete: USER CODE = " + uscode);

					cloger.debug("executeDelete: OBJECT CODE = " + tbcode);
					cloger.debug("executeDelete: TARGET SCHEMA = " + schema);
					cloger.debug("executeDelete: POLICY CODE = " + policy);
					cloger.debug("executeDelete: SOURCE SCHEMA = " + source);
				}

				// For each user row the policy and login are dropped first. Both helpers swallow
				// errors, so the bookkeeping rows are removed even when a drop failed.
				this.dropPolicy(connect, source, tbcode, policy);
				this.dropLoginID(connect, uscode);

				// MTX_FGAC_USER goes before MTX_FGAC. With several users in one group, the same
				// policy drop repeats and the same key is deleted again, and the later deletes
				// affect no rows.
				stmtu.setString(1, dbcode);
				stmtu.setString(2, gpcode);
				stmtu.setString(3, tbcode);
				stmtu.execute();

				stmtf.setString(1, dbcode);
				stmtf.setString(2, gpcode);
				stmtf.setString(3, tbcode);
				stmtf.execute();
			}

			return true;
		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.debug(error);

			// Failures are logged and rethrown rather than stored in ErrorMessage.
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmtf != null)
					stmtf.close();
				stmtf = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmtu != null)
					stmtu.close();
				stmtu = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Delete All
	 * 
	 * @return boolean true/false
	 * @exception Exception
	 */
	public boolean executeDeleteAll() throws Exception
	{
		Connection connect = null;
		Statement stmt = null;
		ResultSet result = null;

		StringBuilder query_db = new StringBuilder();

		query_db.append("SELECT ");
		query_db.append("a10.DBMS_CODE ");
		query_db.append("		, a10.GROUP_CODE ");
		query_db.append("		, a10.OBJECT_CODE ");
		query_db.append("		, a10.USER_CODE ");

		query_db.append("		, a20.FGAC_SCHEMA ");
		query_db.append("		, a20.SOURCE_SCHEMA ");
		query_db.append("		, a20.ITEM_POLICY ");

		query_db.append("FROM	MTX_FGAC_USER a10 ");
		query_db.append("		join MTX_FGAC a20 ");
		query_db.append("		on	(a10.DBMS_CODE = a20.DBMS_CODE ");
		query_db.append("		and	a10.GROUP_CODE = a20.GROUP_CODE ");
		query_db.append("		and	a10.OBJECT_CODE = a20.OBJECT_CODE) ");

		// There is no WHERE clause: every registered user of every setup is visited, regardless of
		// the request fields.
		String query = query_db.toString();

		String queryf = "DELETE	FROM MTX_FGAC ";
		String queryu = "DELETE	FROM MTX_FGAC_USER ";

		String dbcode = null;
		String gpcode = null;
		String uscode = null;
		String tbcode = null;
		String schema = null;
		String policy = null;
		String source = null;

		try
		{
			cloger.core("SQL = " + query);

			cloger.debug("executeDeleteAll: DB = " + m_Dbname + ", Gpcode = " + m_Gpcodeadd + ", TableName = " + m_Tablename);

			connect = m_Generator.getConnectionDefault();

			stmt = connect.createStatement();
			result = stmt.executeQuery(query);
			while (result.next())
			{
				dbcode = result.getString("DBMS_CODE");
				gpcode = result.getString("GROUP_CODE");
				uscode = result.getString("USER_CODE");
				tbcode = result.getString("OBJECT_CODE");

				schema = result.getString("FGAC_SCHEMA");
				policy = result.getString("ITEM_POLICY");
				source = result.getString("SOURCE_SCHEMA");

				if (XMatrix.DEBUG > 2)
				{
					cloger.debug("executeDeleteAll: DBMS CODE = " + dbcode);
					cloger.debug("executeDeleteAll: GROUP CODE = " + gpcode);
					cloger.debug("executeDeleteAll: USER CODE = " + uscode);

					cloger.debug("executeDeleteAll: OBJECT CODE = " + tbcode);
					cloger.debug("executeDeleteAll: TARGET SCHEMA = " + schema);
					cloger.debug("executeDeleteAll: POLICY CODE = " + policy);
					cloger.debug("executeDeleteAll: SOURCE SCHEMA = " + source);
				}

				// Policies and logins are dropped row by row, and their errors are swallowed.
				this.dropPolicy(connect, source, tbcode, policy);
				this.dropLoginID(connect, uscode);
			}

			// Both bookkeeping tables are emptied only after the loop, so nothing is deleted if
			// the query fails.
			stmt.execute(queryf);
			stmt.execute(queryu);

			return true;
		}
		catch (Exception error)
		{
			cloger.error(error.getMessage());
			cloger.debug(error);

			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				if (connect != null)
					connect.close();
				connect = null;
			}
			catch (Exception e)
			{
			}
		}
	}
}
