/*
 * Wraps the database-list, report-list and copy operations of its DAO parent so that each one
 * opens its own connection from m_Generator, hands it to the overload that takes a Connection, and
 * closes it in a finally block. Failures are logged. The list methods then fall back to an empty
 * Vector, while copyDatabase returns false and keeps the exception text in ErrorMessage for
 * getErrorMessage to read.
 */
package com.gallarel.core;

import com.gallarel.core.dao.SyncDAO;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 ***************************************************************
	Object		: Client Sync.<br><br>
	01_Process	    : copyDatabase(String code, String source, String target) : boolean<br>
	02_Process	    : getDatabaseList : Vector<String><br>
	I/F
	input 		: <br>
	output		: <br>
 ***************************************************************
*/
public class Sync extends SyncDAO {
	
	/**
	 * The request and response are accepted but not stored, so no instance state is set up here.
	 */
	public Sync(HttpServletRequest p_REQ,HttpServletResponse p_RES) throws Exception {
	}

	public boolean execute() {
		return true;
	}

	/**
	 * Main Process Finish<br>
	 * @param isok(boolean)
	 */
	public void Finish(boolean isok,String message) {
		// Only logs the outcome, and any logging failure is swallowed, so Finish never throws.
		try {
			cloger.debug("Finish : ISOK = " + isok + ", message = " + message);
		}
		catch(Exception error) {}
	}
	
	public String getErrorMessage() {
		return ErrorMessage;
	}
	
	
	public Vector<String> getDatabaseList() {
		Connection		connect	= null;
		Vector<String>	vector = null;
		
		try {
			connect	= m_Generator.getConnectionDefault();
			// This calls the inherited overload that takes a Connection, not this method again,
			// because the argument types differ.
			vector = getDatabaseList(connect);
		}
		catch(Exception error) {
			cloger.error(error);
			// A failed lookup gives callers an empty list they can iterate without a null check.
			vector = new Vector<String>();
		}
		finally {
			// Closes the connection whether or not the query succeeded, and a close error is
			// ignored so it cannot replace the return value.
			try { if (connect != null)    connect.close(); connect = null;	}catch(Exception error) {};
		}
		return vector;
	}
	
	
	public Vector<String> getReportList() {
		Connection		connect	= null;
		Vector<String> vector = null;
		
		try {
			connect	= m_Generator.getConnectionDefault();
			vector = super.getReportList(connect);
		}
		catch(Exception error) {
			cloger.error(error);
			vector = new Vector<String>();
		}
		finally {
			try { if (connect != null)    connect.close(); connect = null;	}catch(Exception error) {};
		}
		return vector;
	}

	/**
	 * Copy Database(Default To Target)<br>
	 * @param code		:	Copy Code
	 * @param source	:	Source DB Key Value
	 * @param target	:	Target DB Key Value
	 * @return
	 */
	public boolean copyDatabase(String code, String source,String target) {
		Connection 	sourcedb 	= null;
		Connection 	targetdb 	= null;
		
		try {
			sourcedb 	= m_Generator.getConnectionDefault();
			// The source side is always the default repository connection, and the target is
			// looked up by its key.
			targetdb 	= m_Generator.getConnection(target);
			return copyDatabase(code, sourcedb,targetdb);
		}
		catch(Exception error) {
			// Stores the failure text for getErrorMessage, after which the method falls through to
			// return false.
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally {
			// Each connection is closed in its own try, so a failure closing the source still lets
			// the target close.
			try { if (sourcedb != null)    sourcedb.close(); sourcedb 	= null;	}catch(Exception error) {};
			try { if (targetdb != null)    targetdb.close(); targetdb 	= null;	}catch(Exception error) {};
		}
		return false;
	}
}
