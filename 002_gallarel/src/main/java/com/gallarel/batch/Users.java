/*
 * Synchronises the M_US_GROUPS table with the enabled rows of MOIT_GROUPS over one default
 * connection from Generator. execute first inserts each enabled MOIT_GROUPS row whose GROUP_CD has
 * no enabled match in M_US_GROUPS.GROUP_NAME. It then rewrites DESCRIPTION and UPDATED_DATE of
 * every enabled M_US_GROUPS row that does match. Each step reports failure by returning false
 * after storing the exception text in ErrorMessage, which getErrorMessage hands to the caller.
 */
package com.gallarel.batch;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Users {
	protected static CLoger cloger = new CLoger();
	Generator	m_Generator = new Generator();
	/**
	 * Holds the message of the most recent exception from any step; it stays null until a step
	 * fails.
	 */
	String ErrorMessage = null;
	
	public boolean execute() {
		Connection	connect = null;

		try {
			connect		= m_Generator.getConnectionDefault();

			// Creation must run before modification: a failed insert skips the update. Rows
			// inserted here are enabled, so the update pass also matches them and sets their
			// UPDATED_DATE again.
			if (!executeGroupCreate(connect)) {
				return false;
			} else {
				if (!executeGroupModify(connect)) {
					return false;
				} else {
					return true;
				}
			}

		} catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		} finally {
			// Closes the connection after success and failure alike; close errors are swallowed so
			// they cannot change the returned result.
			try { 
				if (connect != null)
					connect.close();	
				connect = null;
			}	catch (Exception e4) { ; }
		}
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	private boolean executeGroupModify(Connection connection) {
		PreparedStatement pstmt = null;
		Statement	stmt = null;
		ResultSet	result = null;
	    String query = "SELECT  GROUP_CD, GROUP_NAME"
					 + "   FROM  MOIT_GROUPS "
					 ;

		if (XMatrix.DBMS_NOLOCK)
			query = query + " WITH (NOLOCK) ";

		query = query 
			  + " WHERE  ENABLED_FLAG = 'Y' "
			  + "   AND  GROUP_CD"
			  + "	IN (SELECT  GROUP_NAME "
			  + "						  FROM  M_US_GROUPS "
			  + "						 WHERE  ENABLED_FLAG = 'Y')";

		String qry = "UPDATE	M_US_GROUPS SET "
				   + "				  DESCRIPTION = ? "
				   + "				, UPDATED_DATE = sysdate WHERE	GROUP_NAME = ? AND			ENABLED_FLAG = 'Y'";

		try {
			stmt		= connection.createStatement();
			stmt.setFetchSize(100);

			pstmt		= connection.prepareStatement(qry);
			result		= stmt.executeQuery(query);

			int cnt = 0;
			
			// flush the update batch every 100 rows
			while (result.next()) {
				cnt++;
				
				// The column mapping mirrors executeGroupCreate: M_US_GROUPS.GROUP_NAME holds the
				// source GROUP_CD and DESCRIPTION holds the source GROUP_NAME.
				pstmt.setString(1, result.getString("GROUP_NAME"));
				pstmt.setString(2, result.getString("GROUP_CD"));
				pstmt.addBatch();
				
				// With 250 matching rows, batches of 100 run after rows 100 and 200, leaving cnt
				// at 50 for the final flush below.
				if( cnt == 100 ){
						cnt = 0;
						pstmt.executeBatch();
						pstmt.clearBatch();
				}
			}

			if( cnt > 0 )
				pstmt.executeBatch();

			result.close();
			pstmt.close();
			return true;
		} catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		} finally {
			try { 
				if (result != null)
					result.close();	
				result = null;
			}	catch (Exception e4) { ; }

			try { 
				if (stmt != null)
					stmt.close();	
				stmt = null;
			}	catch (Exception e4) { ; }
			try { 
				if (pstmt != null)
					pstmt.close();	
				pstmt = null;
			}	catch (Exception e4) { ; }
		}
	}

	private boolean executeGroupCreate(Connection connection) {
		Statement	stmt	= null;
	    String query = "INSERT INTO M_US_GROUPS "
			 + "	( GROUP_ID "
			 + "	, GROUP_NAME "
			 + "	, DESCRIPTION "
			 + "	, ENABLED_FLAG "
			 + "	, START_DATE "
			 + "	, END_DATE "
			 + "	, CREATED_BY "
			 + "	, CREATED_DATE "
			 + "	, UPDATED_BY "
			 + "	, UPDATED_DATE "
			 + " ) "
			 + "	 SELECT  MTX_SEQUENCE.nextval "
			 + "			, a10.GROUP_CD "
			 + "			, a10.GROUP_NAME "
			 + "			, 'Y' "
			 + "			, NULL "
			 + "			, NULL "
			 + "			, 0 "
			 + "			, sysdate "
			 + "			, 0 "
			 + "			, sysdate "
			 + "	   FROM  MOIT_GROUPS a10 "
			 + "	  WHERE  a10.ENABLED_FLAG = 'Y' "
			 + "	    AND  a10.GROUP_CD"
			 + "			 not IN (SELECT GROUP_NAME "
			 + "										FROM M_US_GROUPS "
			 + "									 WHERE ENABLED_FLAG = 'Y')";

		try {
			stmt		= connection.createStatement();
			// cnt is the number of rows inserted; zero means every enabled source group already
			// has an enabled M_US_GROUPS row.
			int cnt = stmt.executeUpdate(query);		
			cloger.debug("Create Group = " + cnt);
			stmt.close();		
		} catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		} finally {
			try { 
				if (stmt != null)
					stmt.close();	
				stmt = null;
			}	catch (Exception e4) { ; }
		}

		return true;
	}
}
