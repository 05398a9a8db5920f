/*
 * Runs SQL file generation on top of SQLSaveDAO: each save method borrows a default connection
 * from m_Generator, calls deleteFile and then saveSQL with its own mode code, and closes the
 * connection in finally. Outcomes go into the inherited ErrorMessage, read back with
 * getErrorMessage, and listReport delegates to its two-argument overload the same way.
 */
package com.gallarel.outer.ifs;

import com.gallarel.outer.ifs.dao.SQLSaveDAO;

import java.sql.Connection;
import java.util.Vector;

public class SQLSave extends SQLSaveDAO {
    /**
     * Holds a SUCCESS text after a save, or ERROR: plus the exception message after a failure;
     * listReport writes it only on failure, so after a successful listReport it still shows the
     * earlier outcome.
     */
    public String getErrorMessage() {
        return ErrorMessage;
    }
	/**
	 * Returns the inherited m_Path Vector itself rather than a copy, so edits by the caller change
	 * this object's list.
	 */
	public Vector<String> getSavePath() {
		return m_Path;
	}
    
    public Vector<String> listReport(String sqlID) { 
        Connection v_connect = null;
        try {
            v_connect = m_Generator.getConnectionDefault();
            // The finally block runs after this overload returns, so the connection stays open for
            // its whole run and is closed before the caller gets the list.
            return listReport(sqlID, v_connect);
        } catch (Exception e) {
            ErrorMessage = "ERROR: " + e.getMessage();
            cloger.error(e);
        } finally {
            try {
                if (v_connect != null) v_connect.close();
                v_connect = null;
            } catch (Exception e2) {}
        }
        // Reached only after an exception, so an empty list can mean failure; getErrorMessage then
        // starts with ERROR:.
        return new Vector<String>();
    }
	public boolean saveSQLCode(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 1; deleteFile runs first on the same connection, and if it throws, saveSQL is
            // skipped and false is returned.
            this.deleteFile(1, sqlID, v_connect);
			this.saveSQL(1, sqlID, v_connect);
			// Every save method uses this same success text, so it does not say which mode ran.
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			// Returning from catch still runs finally, so the connection is closed on failure too.
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		// True only when both DAO calls returned without throwing.
		return true;
	}	
	
	public boolean saveSQLName(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 2, otherwise the same delete-then-save sequence as saveSQLCode.
            this.deleteFile(2, sqlID, v_connect);
			this.saveSQL(2, sqlID, v_connect);
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}
	
	public boolean saveSQLDesc(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 3, passed to both deleteFile and saveSQL.
            this.deleteFile(3, sqlID, v_connect);
			this.saveSQL(3, sqlID, v_connect);
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}
	
	public boolean saveSQLDescName(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 4, passed to both deleteFile and saveSQL.
            this.deleteFile(4, sqlID, v_connect);
			this.saveSQL(4, sqlID, v_connect);
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}
	
	public boolean saveSQLNameDesc(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 5, passed to both deleteFile and saveSQL.
            this.deleteFile(5, sqlID, v_connect);
			this.saveSQL(5, sqlID, v_connect);
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}
	
	public boolean saveSQLDescAllSQL(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 6, the last of the consecutive codes 1 to 6.
            this.deleteFile(6, sqlID, v_connect);
			this.saveSQL(6, sqlID, v_connect);		
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}

	public boolean saveSQLYYYYMMDD(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 11; no method in this class passes codes 7 to 10.
            this.deleteFile(11, sqlID, v_connect);
			this.saveSQL(11, sqlID, v_connect);		
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}

	public boolean saveSQLYYYYMMDDHHMISS(String sqlID) {
		Connection v_connect = null;
		try {
            v_connect = m_Generator.getConnectionDefault();
            // Mode 12, with the same sequence and error handling as the other save methods.
            this.deleteFile(12, sqlID, v_connect);
			this.saveSQL(12, sqlID, v_connect);		
			ErrorMessage = "SUCCESS: SQL문 파일 생성을 했습니다.";
		} catch (Exception e) {
			ErrorMessage = "ERROR: " + e.getMessage();
			cloger.error(e);
			return false;
		} finally {
			try {
				if (v_connect != null) {
					v_connect.close();
				}
				v_connect = null;
			} catch (Exception e2) {}
		}
		return true;
	}
	
}
