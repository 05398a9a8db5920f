/*
 * Syncs enabled groups from MOIT_GROUPS into M_US_GROUPS over one shared connection. execute first
 * inserts the groups that are missing, then refreshes the descriptions of groups already present,
 * and stops at the first step that fails. Failures are logged and their message is kept for
 * getErrorMessage, and each step reports success as a boolean.
 */
package com.gallarel.batch;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Users  {
	protected static CLoger cloger = new CLoger();
	Generator m_Generator = new Generator();
	
	
	/**
	 * Holds the message of the latest exception caught by any step; it stays null until a step
	 * fails.
	 */
	String ErrorMessage = null;

	
	
	public boolean execute() {
		Connection jco = null;
		boolean result = false;
		
		try {
			jco = m_Generator.getConnectionDefault();
			
			result = executeGroupCreate(jco);
			if (!result) {
				return (false);
			}
			
			result = executeGroupModify(jco);
			if (!result) {
				return (false);
			}

			return (true);
		} catch (Exception e) {
				cloger.error(e);
				ErrorMessage = e.getMessage();
	    } finally {
	       	try { if (jco != null) { jco.close(); } jco = null; } catch (Exception ignore) { }
	    }
		return (false);
	}
	
	public String getErrorMessage() { 
		return (ErrorMessage);
	}
	
	
	
	
	
	/**
	 * For each enabled source group whose code matches an enabled target GROUP_NAME, sets the
	 * target DESCRIPTION to the source GROUP_NAME, so target names hold source codes and target
	 * descriptions hold source names.
	 */
	private boolean executeGroupModify(Connection jco) {
		final String qry = 
				  "UPDATE	M_US_GROUPS SET "
				+ "		  DESCRIPTION = ? "
				+ "		, UPDATED_DATE = sysdate "
				+ "WHERE	GROUP_NAME = ? "
				+ "AND			ENABLED_FLAG = 'Y'";
		Statement stmt = null;
		String query = null;
		ResultSet result = null;
		int cnt = 0;
		PreparedStatement pstmt = null;
		
		query = "SELECT	GROUP_CD "
				+ " 				, GROUP_NAME "
				+ "FROM		MOIT_GROUPS "
				+ "WHERE	ENABLED_FLAG = 'Y' "
				+ "AND			GROUP_CD	in	("
				+ "								SELECT	GROUP_NAME "
				+ "								FROM		M_US_GROUPS "
				+ "								WHERE		ENABLED_FLAG = 'Y')";
		try {
			stmt = jco.createStatement();
				stmt.setFetchSize(100);
				
			pstmt = jco.prepareStatement(qry);
			result = stmt.executeQuery(query);
			// Updates are sent in batches of 100: with 250 matching rows, batches run at the 100th
			// and 200th rows, and the remaining 50 are sent after the loop.
			for (cnt = 0; result.next();) {
				++cnt;
				pstmt.setString(1, result.getString("GROUP_NAME"));
				pstmt.setString(2, result.getString("GROUP_CD"));
				pstmt.addBatch();

				if (cnt == 100) {
					cnt = 0;
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
			}
			if (cnt > 0) {
				pstmt.executeBatch();
			}
			result.close();
			pstmt.close();	
				
			return true;
		} catch (Exception e) {
				cloger.error(e);
				ErrorMessage = e.getMessage();
				return false;
		} finally {
			try { if (result != null) { result.close(); } result = null; } catch (Exception ignore) { }
			try { if (stmt != null) { stmt.close(); } stmt = null; } catch (Exception ignore) { }
			try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignore) { }
		}
	}
	
	/**
	 * Copies each enabled source group whose code is not yet an enabled target GROUP_NAME in one
	 * INSERT ... SELECT. Ids come from MTX_SEQUENCE, start and end dates stay null, and user 0
	 * with the database time is recorded as creator and updater.
	 */
	private boolean executeGroupCreate(Connection jco) {
		Statement stmt = null;
		String query = "INSERT	INTO	M_US_GROUPS "
				+ "				(GROUP_ID "
				+ "				, GROUP_NAME "
				+ "				, DESCRIPTION "
				+ "				, ENABLED_FLAG "
				+ "				, START_DATE "
				+ "				, END_DATE "
				+ "				, CREATED_BY "
				+ "				, CREATED_DATE "
				+ "				, UPDATED_BY "
				+ "				, UPDATED_DATE) "
				+ "				SELECT	MTX_SEQUENCE.nextval "
				+ "								, a10.GROUP_CD "
				+ "								, a10.GROUP_NAME "
				+ "								, 'Y' "
				+ "								, NULL "
				+ "								, NULL "
				+ "								, 0 "
				+ "								, sysdate "
				+ "								, 0 "
				+ "								, sysdate "
				+ "					FROM	MOIT_GROUPS a10 "
				+ "					WHERE	a10.ENABLED_FLAG = 'Y' "
				+ "					AND		a10.GROUP_CD not in	( "
				+ "														SELECT	GROUP_NAME "
				+ "														FROM	M_US_GROUPS "
				+ "														WHERE	ENABLED_FLAG = 'Y')";
		try {
			stmt = jco.createStatement();
			int cnt = stmt.executeUpdate(query);
				cloger.debug("Create Group = " + cnt);
			stmt.close();
		} catch (Exception e) {
				cloger.error(e);
				ErrorMessage = e.getMessage();
				return false;
		} finally {
			try { if (stmt != null) { stmt.close(); } stmt = null; } catch (Exception ignore) { }
		}
		return true;
	}
	
}
