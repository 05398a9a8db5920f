/*
 * Wraps UserDAO lookups and updates with a default connection that is opened per call and closed
 * afterwards. Failures are logged and become an empty string, an empty vector or 0. Paging turns
 * the page number and rows-per-page fields into a 1-based inclusive row range.
 */
package com.gallarel.man;

import com.gallarel.man.dao.UserDAO;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class User extends UserDAO {
	public User(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}

	public String getUser() {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getUser(m_UserCode, connect);
		}
		catch (Exception error) {
			cloger.error(error);
			return "";
		}
		finally {
			try {
				if( connect != null ) connect.close(); connect = null;
			} catch( Exception e ){}			
		}
	}
	
	public Vector<String> getUserAll() {
		// Requests rows 1 to 99999999 with the current subject, search name and order, so any
		// result up to that many rows comes back in one vector.
		return getUserPageable(1, 99999999, m_Subject, m_SearchName, m_Orders);
	}
	
	public Vector<String> getUserPageable() {
		int startno = 0;
		int endno = 0;
		// Example: page 3 with 10 rows gives start 21 and end 30; page 0 gives start -9 and end 0.
		startno = (m_PageNo - 1) * m_PageRows + 1;
		endno = m_PageNo * m_PageRows;
		return getUserPageable(startno, endno, m_Subject, m_SearchName, m_Orders);
	}
	
	public Vector<String> getUserPageable(int startno, int endno, String subject, String searchname, String orders) {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getUserPageable(startno, endno, subject, searchname, orders,connect);
		}
		catch (Exception error) {
			cloger.error(error);
			return new Vector<String>();
		}
		finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch( Exception e ){}			
		}
	}

	public int doUserAdd(){	
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return UserAdd( connect );
		}
		catch (Exception error) {
			cloger.error(error);
			return 0;
		}
		finally {
			try {
				if( connect != null ) connect.close(); connect = null;
			} catch( Exception e ){}			
		}		
	}
	
	/**
	 * Passes mode unchanged to UserMod along with the current user code. A return of 0 also
	 * signals a failure here.
	 */
	public int doUserMod(int mode){	
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return UserMod(mode,m_UserCode, connect);
		}
		catch (Exception error) {
			cloger.error(error);
			return 0;
		}
		finally {
			try {
				if( connect != null ) connect.close(); connect = null;
			} catch( Exception e ){}			
		}		
	}
}
