/*
 * Reads folders, the reports filed in them and the users granted rights on a folder, using JDBC
 * queries on MTX_FOLDER, MTX_REPORT, MTX_AUTHORITY and related tables. Several methods first call
 * QueryUtil.getData_CodeTreeRev to get a comma-separated list of folder or org codes. They split
 * that list and bind each code into an IN clause whose placeholders are generated from the same
 * array, so the SQL text and the bind loop always agree on the parameter count. Every query method
 * follows the same steps: build the SQL, prepare it, bind parameters, copy each row into a new
 * Hashtable or String pair appended to a Vector, and close resources in finally. On any exception
 * a method stores the message in ErrorMessage, logs it and returns an empty Vector instead of
 * throwing, so callers can only detect failure through that field.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every query method is protected and takes its Connection from the caller; none of them opens,
 * commits or closes that Connection, so its lifetime stays with the caller.
 */
public class PersonalizeDAO 
{
	/**
	 * One logger shared by all instances: debug gets user and folder codes, core gets the full SQL
	 * text, and error gets caught exceptions.
	 */
	protected static CLoger cloger = new CLoger();
	
	protected Generator m_JCO = new Generator();
	protected Crypt m_Crypt = new Crypt();
	
	/**
	 * Holds the message of the last exception caught by any query method on this instance. A
	 * successful call does not reset it, so a value from an earlier failed call can still be
	 * there.
	 */
	protected String ErrorMessage = null;

	/**
	 * Splits on commas with limit -1, so trailing empty items are kept and the array length is
	 * exactly the number of comma-separated items. For example, "F1,F2," gives three codes, the
	 * last one empty. String.valueOf turns null into the text "null", which becomes a single code.
	 * Items are not trimmed here, unlike in parseCodeList.
	 */
	private static String[] splitCodes(String codes)
	{
		return String.valueOf(codes).split(",", -1);
	}

	/**
	 * Turns a SQL-style literal list into bare values: it drops one pair of outer parentheses,
	 * trims each item, strips surrounding single quotes and turns doubled quotes back into single
	 * ones. For example, "('A', 'O''B')" gives ["A", "O'B"], and an unquoted item passes through
	 * trimmed.
	 */
	private static String[] parseCodeList(String list)
	{
		String body = String.valueOf(list).trim();
		if(body.startsWith("(") && body.endsWith(")"))
		{
			body = body.substring(1, body.length() - 1);
		}
		String[] codes = body.split(",", -1);
		for(int i = 0; i < codes.length; i++)
		{
			String code = codes[i].trim();
			// The length check stops a lone "'" from counting as both the opening and the closing
			// quote, which would ask substring for an inverted range.
			if(code.length() >= 2 && code.startsWith("'") && code.endsWith("'"))
			{
				code = code.substring(1, code.length() - 1).replace("''", "'");
			}
			codes[i] = code;
		}
		return codes;
	}

	/**
	 * Produces the comma-separated "?" list for an IN clause; a count of 3 gives "?, ?, ?" and a
	 * count of 0 gives an empty string. Every caller passes the length of an array from
	 * String.split, which is always at least 1.
	 */
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < count; i++)
		{
			if(i > 0) sb.append(", ");
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Fills consecutive 1-based parameter indexes starting at firstIndex. The caller must count
	 * any single parameters that come before the IN list in the SQL text; for example, firstIndex
	 * 3 with two codes sets parameters 3 and 4.
	 */
	private static void bindCodes(PreparedStatement statement, int firstIndex, String[] codes) throws SQLException
	{
		for(int i = 0; i < codes.length; i++)
		{
			statement.setString(firstIndex + i, codes[i]);
		}
	}

	/**
	 * Lists the reports in every folder code that the tree lookup returns for the key
	 * "MYDOCUMENT." + userId, together with each folder's name, depth and sequence. Rows are
	 * ordered by depth, then folder sequence, folder name and report sequence.
	 */
	protected Vector<Hashtable<String, String>> getReportInFolder(String userId, Connection connection)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();
	    
	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    String folderCodes = null;
	    
		try 
		{
			// The returned string sets how many codes go into the IN clause, so folderCodeList
			// below drives both the placeholder text and bindCodes.
			folderCodes = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT." + userId, "-1");
			String[] folderCodeList = splitCodes(folderCodes);
			
			SQL = "";
			SQL += "SELECT";
			SQL += "	v10.FOLDER_CODE ";
			SQL += "		, v10.PARENT_FOLDER_CODE ";
			SQL += "		, v10.FOLDER_NAME ";
			SQL += "		, a10.REPORT_CODE ";
			SQL += "		, a10.REPORT_NAME ";
			SQL += "		, a10.REPORT_DESC ";
			SQL += "		, a10.MODULE_CODE ";
			SQL += "		, a10.REPORT_SIZE ";
			SQL += "		, a10.REPORT_PATH ";
			SQL += "		, v10.DEPTH ";
			SQL += "		, v10.FOLDER_SEQ ";
			SQL += "		, a10.REPORT_SEQ ";
			SQL += "FROM	MTX_REPORT a10, ";
			SQL += "		(SELECT	b10.FOLDER_CODE ";
			SQL += "				, b10.PARENT_FOLDER_CODE ";
			SQL += "				, LEVEL DEPTH ";
			SQL += "				, b10.FOLDER_NAME ";
			SQL += "				, b10.FOLDER_SEQ ";
			SQL += "		FROM	MTX_FOLDER b10 ";
			// The placeholder count comes from the same array that is bound at statement
			// preparation, which keeps the number of "?" markers equal to the number of bound
			// values.
			SQL += "		WHERE FOLDER_CODE IN (" + placeholders(folderCodeList.length) + ") ) v10 ";
			SQL += "WHERE	a10.FOLDER_CODE = v10.FOLDER_CODE ";
			SQL += "ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, a10.REPORT_SEQ ";

			cloger.debug("getReportInFolder: User ID = " + userId);
			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    bindCodes(statement, 1, folderCodeList);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	// A new Hashtable is made for every row because the Vector stores references;
		    	// reusing one map would leave every entry showing the last row.
		    	buffer = new Hashtable<String, String>();
		    	
		    	// The "" + concatenation turns a null column into the text "null". Hashtable.put
		    	// would throw NullPointerException on a null value.
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("REPORT_CODE", "" + resultSet.getString("REPORT_CODE"));
		    	buffer.put("REPORT_NAME", "" + resultSet.getString("REPORT_NAME"));
		    	buffer.put("REPORT_DESC", "" + resultSet.getString("REPORT_DESC"));
		    	buffer.put("MODIFY_DATE", "" + resultSet.getString("MODULE_CODE"));
		    	buffer.put("REPORT_SIZE", "" + resultSet.getString("REPORT_SIZE"));
		    	buffer.put("REPORT_PATH", "" + resultSet.getString("REPORT_PATH"));
		    	buffer.put("MODULE_CODE", "" + resultSet.getString("MODULE_CODE"));
		    	buffer.put("DEPTH", "" + resultSet.getString("DEPTH"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));
		    	buffer.put("REPORT_SEQ", "" + resultSet.getString("REPORT_SEQ"));

		    	cloger.debug("FOLDER_CODE = " + resultSet.getString("FOLDER_CODE") + ", REPORT_NAME = " + resultSet.getString("REPORT_NAME"));			    	
		    	result.add(buffer);
		    }
		    
		    // The same objects are closed again in finally; calling close on an already closed
		    // JDBC object has no effect.
		    resultSet.close();
		    statement.close();
		}
	    catch(Exception ex)
	    {
	    	// Clearing drops any rows already collected, so a failure partway through returns an
	    	// empty list rather than a partial one.
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			// Each close has its own try block, so a failure closing the result set still lets the
			// statement close. Both exceptions are ignored.
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

	/**
	 * Lists only the reports that sit directly in folderCode, not in its subfolders, and whose
	 * MODULE_CODE is in moduleCode. moduleCode is a parenthesised, quoted list that parseCodeList
	 * unpacks into bind values. distinct removes repeated rows, and DEPTH is always 0.
	 */
	protected Vector<Hashtable<String, String>> getReportJustInFolder(String moduleCode, Connection connection, String userId, String folderCode)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;

	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();
	    
	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    
		try 
		{
			cloger.debug("getReportJustInFolder: User ID = " + userId);
			String[] moduleCodeList = parseCodeList(moduleCode);

			SQL = "";
			SQL += "SELECT	distinct v10.FOLDER_CODE  ";
			SQL += "		, v10.PARENT_FOLDER_CODE  ";
			SQL += "		, v10.FOLDER_NAME  ";
			SQL += "		, v20.REPORT_CODE  ";
			SQL += "		, v20.REPORT_NAME  ";
			SQL += "		, v20.REPORT_DESC ";
			SQL += "		, v20.MODULE_CODE  ";
			SQL += "		, v20.MODIFY_DATE  ";
			SQL += "		, v20.REPORT_SIZE  ";
			SQL += "		, v20.REPORT_PATH  ";
			SQL += "		, v10.DEPTH  ";
			SQL += "		, v10.FOLDER_SEQ  ";
			SQL += "		, v20.REPORT_SEQ ";
			// The inner query sets DEPTH to 1 for the single folder, and subtracting 1 here makes
			// every returned row report depth 0.
			SQL += "FROM	(SELECT	(vv20.DEPTH - 1) DEPTH  ";
			SQL += "				, vv20.FOLDER_NAME  ";
			SQL += "				, vv20.FOLDER_CODE  ";
			SQL += "				, vv20.PARENT_FOLDER_CODE  ";
			SQL += "				, vv20.MODIFY_DATE  ";
			SQL += "				, vv20.FOLDER_SEQ  ";
			SQL +="		FROM	(SELECT	1 DEPTH, z10.*  ";
			SQL +="				FROM	MTX_FOLDER z10  ";
			SQL +="				WHERE	z10.FOLDER_CODE = ?) vv20 ";
			SQL +=" 		) v10 ";
			SQL +=" 		inner join MTX_REPORT v20 ";
			SQL +="		on	(v10.FOLDER_CODE = v20.FOLDER_CODE AND v20.MODULE_CODE in (" + placeholders(moduleCodeList.length) + ")) ";
			SQL += "ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";

			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    // Parameter 1 is the folder code because its "?" comes before the module IN list in
		    // the SQL text; the module codes therefore start at index 2.
		    statement.setString(1, folderCode);
		    bindCodes(statement, 2, moduleCodeList);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	buffer = new Hashtable<String, String>();
		    	
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("REPORT_CODE", "" + resultSet.getString("REPORT_CODE"));
		    	buffer.put("REPORT_NAME", "" + resultSet.getString("REPORT_NAME"));
		    	buffer.put("REPORT_DESC", "" + resultSet.getString("REPORT_DESC"));
		    	buffer.put("MODIFY_DATE", "" + resultSet.getString("MODIFY_DATE"));
		    	buffer.put("REPORT_SIZE", "" + resultSet.getString("REPORT_SIZE"));
		    	buffer.put("REPORT_PATH", "" + resultSet.getString("REPORT_PATH"));
		    	buffer.put("MODULE_CODE", "" + resultSet.getString("MODULE_CODE"));
		    	buffer.put("DEPTH", "" + resultSet.getString("DEPTH"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));
		    	buffer.put("REPORT_SEQ", "" + resultSet.getString("REPORT_SEQ"));

		    	cloger.debug("FOLDER_CODE = " + resultSet.getString("FOLDER_CODE") + ", REPORT_NAME = " + resultSet.getString("REPORT_NAME"));			    	
		    	result.add(buffer);
		    }
		    
		    resultSet.close();
		    statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

	/**
	 * Returns folder rows for every code in the user's tree list, without reports. Each map has
	 * FOLDER_CODE, PARENT_FOLDER_CODE, FOLDER_NAME, DEPTH and FOLDER_SEQ, with DEPTH reduced by 1
	 * in the outer query.
	 */
	protected Vector<Hashtable<String, String>> getFolderInFolder(String userId, Connection connection)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
		
	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();

	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    String folderCodes = null;
	    
		try 
		{
			folderCodes = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT." + userId, "-1");
			String[] folderCodeList = splitCodes(folderCodes);
			
			cloger.debug("getFolderTree: User ID = " + userId);

			SQL = "";
			SQL += "SELECT	v10.FOLDER_CODE  ";
			SQL += "		, v10.PARENT_FOLDER_CODE  ";
			SQL += "		, v10.FOLDER_NAME  ";
			SQL += "		, v10.DEPTH  ";
			SQL += "		, v10.FOLDER_SEQ ";
			SQL += "FROM	(SELECT	(vv20.DEPTH - 1) DEPTH  ";
			SQL += "				, vv20.FOLDER_NAME  ";
			SQL += "				, vv20.FOLDER_CODE  ";
			SQL += "				, vv20.PARENT_FOLDER_CODE  ";
			SQL += "				, vv20.MODIFY_DATE  ";
			SQL += "				, vv20.FOLDER_SEQ  ";
			SQL +="		FROM	(SELECT	LEVEL DEPTH, z10.*  ";
			SQL +="				FROM	MTX_FOLDER z10  ";
			SQL +="				WHERE FOLDER_CODE IN (" + placeholders(folderCodeList.length) + ") ) vv20 ";
			SQL +=" 		) v10 ";
			SQL += "ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";

			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    bindCodes(statement, 1, folderCodeList);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	// A new map is made for every row for the same reason as in the report queries; ""
		    	// + again keeps null columns out of the Hashtable.
		    	buffer = new Hashtable<String, String>();
		    	
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("DEPTH", "" + resultSet.getString("DEPTH"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));

		    	result.add(buffer);
		    }
		    
		    if(resultSet != null) resultSet.close();
		    if(statement != null) statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}
	
	/**
	 * Uses the same folder set as the user-based getFolderInFolder, but keeps only rows whose
	 * inner DEPTH is 2. After the outer subtraction, each returned row therefore has DEPTH 1.
	 */
	protected Vector<Hashtable<String, String>> getTopFolder(Connection connection, String userId)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
		
	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();

	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    String folderCodes = null;
	    
		try 
		{
			folderCodes = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT." + userId, "-1");
			String[] folderCodeList = splitCodes(folderCodes);
			
			SQL = "";
			SQL += "SELECT	v10.FOLDER_CODE  ";
			SQL += "		, v10.PARENT_FOLDER_CODE  ";
			SQL += "		, v10.FOLDER_NAME  ";
			SQL += "		, v10.DEPTH  ";
			SQL += "		, v10.FOLDER_SEQ ";
			SQL += "FROM	(SELECT	(vv20.DEPTH - 1) DEPTH  ";
			SQL += "				, vv20.FOLDER_NAME  ";
			SQL += "				, vv20.FOLDER_CODE  ";
			SQL += "				, vv20.PARENT_FOLDER_CODE  ";
			SQL += "				, vv20.MODIFY_DATE  ";
			SQL += "				, vv20.FOLDER_SEQ  ";
			SQL +="		FROM	(SELECT	LEVEL DEPTH, z10.*  ";
			SQL +="				FROM	MTX_FOLDER z10  ";
			SQL +="				WHERE FOLDER_CODE IN (" + placeholders(folderCodeList.length) + ") ) vv20 ";
			// The filter tests the inner DEPTH before the outer query subtracts 1, so the value 2
			// here shows up as 1 in the results.
			SQL +=" 		WHERE	vv20.DEPTH = 2) v10 ";
			SQL += "ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";

			cloger.debug("getTopFolder: User ID = " + userId);
			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    bindCodes(statement, 1, folderCodeList);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	buffer = new Hashtable<String, String>();
		    	
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("DEPTH", "" + resultSet.getString("DEPTH"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));

		    	result.add(buffer);
		    }
		    
		    if(resultSet != null) resultSet.close();
		    if(statement != null) statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

	/**
	 * Starts the tree lookup at the given folderCode instead of the user's root; userId is used
	 * only for logging. The rows store the level under the key "LEVEL", not "DEPTH", and the value
	 * is not reduced by 1, so callers that switch between the overloads must read different keys.
	 */
	protected Vector<Hashtable<String, String>> getFolderInFolder(Connection connection, String userId, String folderCode)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
		
	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();

	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    String folderCodes = null;
	    
		try 
		{
			// The lookup key here is the folder code itself, not a "MYDOCUMENT." prefix, so this
			// overload can begin from any folder.
			folderCodes = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", folderCode, "-1");
			String[] folderCodeList = splitCodes(folderCodes);
			
			cloger.debug("getFolderInFolder: User ID = " + userId);

			SQL = "";
			SQL += "SELECT	a10.FOLDER_CODE ";
			SQL += " 		, a10.PARENT_FOLDER_CODE";
			SQL += " 		, LEVEL ";
			SQL += " 		, a10.FOLDER_NAME ";
			SQL += " 		, a10.FOLDER_SEQ ";
			SQL += "  FROM	MTX_FOLDER a10 ";
			SQL += " WHERE FOLDER_CODE IN (" + placeholders(folderCodeList.length) + ") ";
			SQL += " ORDER	BY LEVEL, a10.FOLDER_SEQ, a10.FOLDER_NAME ";

			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    bindCodes(statement, 1, folderCodeList);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	buffer = new Hashtable<String, String>();
		    	
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("LEVEL", "" + resultSet.getString("LEVEL"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));

		    	result.add(buffer);
		    }
		    
		    if(resultSet != null) resultSet.close();
		    if(statement != null) statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

	/**
	 * Returns the direct children of folderCode, meaning rows whose PARENT_FOLDER_CODE equals it,
	 * with no tree lookup. DEPTH is always 0, and userId is used only for logging.
	 */
	protected Vector<Hashtable<String, String>> getFolderJustInFolder(Connection connection, String userId, String folderCode)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
		
	    Vector<Hashtable<String, String>> result = new Vector<Hashtable<String, String>>();

	    Hashtable<String, String> buffer = null;

	    String SQL = null;
	    
		try 
		{
			cloger.debug("getFolderJustInFolder: User ID = " + userId);

			SQL = "";
			SQL += "SELECT	v10.FOLDER_CODE  ";
			SQL += "		, v10.PARENT_FOLDER_CODE  ";
			SQL += "		, v10.FOLDER_NAME  ";
			SQL += "		, v10.DEPTH  ";
			SQL += "		, v10.FOLDER_SEQ ";
			SQL += "FROM	(SELECT	(vv20.DEPTH - 1) DEPTH  ";
			SQL += "				, vv20.FOLDER_NAME  ";
			SQL += "				, vv20.FOLDER_CODE  ";
			SQL += "				, vv20.PARENT_FOLDER_CODE  ";
			SQL += "				, vv20.MODIFY_DATE  ";
			SQL += "				, vv20.FOLDER_SEQ  ";
			SQL +="		FROM	(SELECT	1  AS  DEPTH, z10.*  ";
			SQL +="				FROM	MTX_FOLDER z10  ";
			// There is a single bound parameter, the parent code, set at index 1 below.
			SQL +="				WHERE	z10.PARENT_FOLDER_CODE = ?) vv20 ";
			SQL +=" 		) v10 ";
			SQL += "ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";

			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    statement.setString(1, folderCode);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	buffer = new Hashtable<String, String>();
		    	
		    	buffer.put("FOLDER_CODE", "" + resultSet.getString("FOLDER_CODE"));
		    	buffer.put("PARENT_FOLDER_CODE", "" + resultSet.getString("PARENT_FOLDER_CODE"));
		    	buffer.put("FOLDER_NAME", "" + resultSet.getString("FOLDER_NAME"));
		    	buffer.put("DEPTH", "" + resultSet.getString("DEPTH"));
		    	buffer.put("FOLDER_SEQ", "" + resultSet.getString("FOLDER_SEQ"));

		    	result.add(buffer);
		    }
		    
		    resultSet.close();
		    statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

	/**
	 * Collects the users who hold a grant on one folder through three unioned branches: membership
	 * of a group listed in MTX_GROUP_LINK, a direct user grant, and belonging to an org from the
	 * org tree. It returns [USER_CODE, USER_NAME] pairs. union and distinct drop duplicates, so a
	 * user reached by several branches appears once.
	 */
	protected Vector<String[]> getAuthorityJustInFolder(Connection connection, String folderCode)
	{
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
		
	    Vector<String[]> result = new Vector<String[]>();

	    String[] buffer = null;
	    String SQL = null;
	    String orgs = null;
	    
		try 
		{
			// The org tree lookup is rooted at "DEFAULT". Only orgs in that list take part in the
			// org branch, and their codes fill the IN clause.
			orgs = QueryUtil.getData_CodeTreeRev(connection, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", "DEFAULT", "-1");
			String[] orgList = splitCodes(orgs);
			
			SQL = "";
			SQL += "select	distinct v10.USER_CODE  ";
			SQL += " 		, v10.USER_NAME ";
			SQL += "from	(select	a10.USER_CODE, a20.USER_NAME  ";
			SQL += " 		from	MTX_GROUP_LINK a10  ";
			SQL += " 				join MTX_USER a20  ";
			SQL += " 				on	(a10.USER_CODE = a20.USER_CODE)  ";
			SQL += " 		where	a10.GROUP_CODE	 in  ";
			SQL += " 				(select	AUTH_SUBJECT_CODE  ";
			SQL += " 				from	MTX_AUTHORITY  ";
			SQL += " 				where	AUTH_OBJECT_CODE = ? ";
			SQL += "  				and		OBJECT_CODE = 'F0' ";
			SQL += "  				and		SUBJECT_CODE = 'G0') ";
			SQL += "  		union ";
			SQL += "  		select	a10.USER_CODE, a10.USER_NAME ";
			SQL += "  		from	MTX_USER a10 ";
			SQL += "  		where	a10.USER_CODE	 in ";
			SQL += "  				(select	AUTH_SUBJECT_CODE ";
			SQL += "  				from	MTX_AUTHORITY ";
			SQL += "  				where	AUTH_OBJECT_CODE = ? ";
			SQL += "  				and		OBJECT_CODE = 'F0' ";
			SQL += "  				and		SUBJECT_CODE = 'U0') ";
			SQL += "  		union ";
			SQL += "  		select	a20.USER_CODE, a20.USER_NAME ";
			SQL += "  		from	MTX_ORG a10 ";
			SQL += "  				join MTX_USER a20 ";
			SQL += "  				on	(a10.ORG_CODE = a20.ORG_CODE AND a10.ORG_CODE in  ";
			SQL += "  				(select	AUTH_SUBJECT_CODE ";
			SQL += "  				from	MTX_AUTHORITY ";
			SQL += "  				where	AUTH_SUBJECT_CODE IN (" + placeholders(orgList.length) + ") ";
			SQL += "          		and    AUTH_OBJECT_CODE = ? ";
			SQL += "  				and		OBJECT_CODE = 'F0' ";
			SQL += "  				and		SUBJECT_CODE = 'O0') )";
			SQL += "       ) v10 ";
			// The outer filter leaves out rows whose USER_CODE is null, for example when the joins
			// produce no matching user code.
			SQL += "WHERE	v10.USER_CODE is not null ";

			cloger.debug("getAuthorityJustInFolder: folder code = " + folderCode);
			cloger.core("SQL = " + SQL);

		    statement = connection.prepareStatement(SQL);
		    // Parameters follow their order in the SQL text: the folder for the group branch, the
		    // folder for the user branch, then the org IN list from index 3, and finally the
		    // folder for the org branch at 3 + orgList.length. With two org codes, the orgs take
		    // indexes 3 and 4 and the last folder goes to 5.
		    statement.setString(1, folderCode);
		    statement.setString(2, folderCode);
		    bindCodes(statement, 3, orgList);
		    statement.setString(3 + orgList.length, folderCode);
		    resultSet = statement.executeQuery();

		    while (resultSet.next())
		    {
		    	// A new two-element array is made for every row because the Vector keeps
		    	// references. Unlike the Hashtable results, null column values are stored as they
		    	// are.
		    	buffer = new String[2];
		    	
		    	buffer[0] = resultSet.getString("USER_CODE");
		    	buffer[1] = resultSet.getString("USER_NAME");

		    	result.add(buffer);
		    }
		    
		    resultSet.close();
		    statement.close();
		}
	    catch(Exception ex)
	    {
	    	ErrorMessage = ex.getMessage();
			cloger.error(ex);
	    	
	    	// As in the other methods, a failure returns an empty Vector; the only trace left for
	    	// callers is ErrorMessage.
	    	result.clear();
	    }
		finally
		{
			try
			{
				if(resultSet != null) resultSet.close();
				resultSet = null;
			}
			catch(Exception ex) { }
			
			try
			{
				if(statement != null) statement.close();
				statement = null;
			}
			catch(Exception ex) { }
		}

		return result;
	}

}
