/*
 * Wraps the FTP data-access layer for a servlet request. The inherited constructor loads the
 * posted settings, setFtpConfig stores them through a fresh default connection, and getFtpConfig
 * reads the stored two-slot configuration back into a string table for the page. Each public
 * method closes its own connection and reports failure through ErrorMessage instead of throwing.
 */
package com.gallarel.admin.system;

import com.gallarel.admin.system.dao.FtpConfigDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FTP configuration.
 */
public class FtpConfig extends FtpConfigDAO {
	public FtpConfig(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		super(request, response);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean setFtpConfig() {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			// The inherited method has already rolled back its transaction when it throws, so
			// returning false here leaves the table as it was.
			setFtpConfig(connect);
		} catch (SQLException sqlerror) {
			ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			return false;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
		return true;
	}

	public Hashtable<String, String> getFtpConfig() {
		Hashtable<String, String> hash = new Hashtable<String, String>();
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			getFtpConfig(connect);
			
			cloger.debug("getFtpConfig : Starting ... ");
			// The inherited call overwrites only the slots it found rows for. A slot with no
			// stored row still holds the value parsed from the request, and a null field would
			// appear as the text "null".
			hash.put("ADDR1", m_Addr1+"");
			hash.put("ADDR2", m_Addr2 + "");
			hash.put("UID1", m_Userid1 + "");
			hash.put("UID2", m_Userid2 + "");
			hash.put("PORT1", m_Port1 + "");
			hash.put("PORT2", m_Port2 + "");
			// Password entries hold the stored encrypted text as read; nothing here decrypts them.
			hash.put("PWD1", m_Pwd1 + "");
			hash.put("PWD2", m_Pwd2 + "");
			hash.put("PATH1", m_Path1 + "");
			hash.put("PATH2", m_Path2 + "");
			hash.put("ATTR1", m_Attr1 + "");
			hash.put("ATTR2", m_Attr2 + "");
			
			
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			// On any failure the caller gets an empty table, never null, with the reason in
			// ErrorMessage.
			hash.clear();
			return hash;
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
		return hash;
	}
}
