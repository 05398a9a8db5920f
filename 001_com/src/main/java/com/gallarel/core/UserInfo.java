package com.gallarel.core;

import com.gallarel.core.dao.UserInfoDAO;

import java.sql.Connection;
import java.util.Hashtable;

/**
 ***************************************************************
	Takes User Information.<br><br>
	01_Process	: getUserInfo(int crypt, String code)<br>
	I/F 
	input 		: 
	output		: 
 ***************************************************************
*/
public class UserInfo extends UserInfoDAO {
	
	/**
	 * Get User Information<br>
	 * Generator 이용
	 * @param int crypt		: User Code Crypt Type(2 Two Way Crypt, otherwise Not Crypt)
	 * @param String code	: User Code
	 * @return Hashtable<String, String>
	 */
	public Hashtable<String, String> getUserInfo(int crypt, String usercode) {
		Connection 		connect = null;
		String			userid	= null;

		try {
			cloger.debug("Crypt = " + crypt + ", User Code = " + usercode);
			switch(crypt) {
				//Crypt
				case 2:
					userid = m_Crypt.getDecrypt(usercode);
					break;
				//Not Crypt
				default : userid = usercode;  
					break;
			}
			cloger.debug("User ID = " + userid);
			connect = m_Generator.getConnectionDefault();
			return super.getUserInfo(userid, connect);
		}
		catch(Exception error) {
			cloger.error(error);
			return null;
		}
		finally {
			try { if(connect != null) connect.close(); connect = null;}  catch(Exception error) {}
		}
	}
	

	/**
	 * Get User Information<br>
	 * Connection 외부 사용
	 * @param int crypt			: User Code Crypt Type(2 Two Way Crypt, otherwise Not Crypt)
	 * @param String usercode	: User Code
	 * @param Connection
	 * @return Hashtable
	 */
	public Hashtable<String, String> getUserInfo(int crypt, String usercode, Connection connection) {
		String			userid	= null;

		try {
			cloger.debug("Crypt = " + crypt + ", User Code = " + usercode);
			switch(crypt) {
				//Crypt
				case 2:
					userid = m_Crypt.getDecrypt(usercode);
					break;
				//Not Crypt
				default : userid = usercode;  
					break;
			}
			cloger.debug("User ID = " + userid);
			return super.getUserInfo(userid, connection);
		}
		catch(Exception error) {
			cloger.error(error);
			return null;
		}
	}


	/**
	 * Get User Organization Path
	 * @param boolean crypt
	 * @param String usercode
	 * @return String(Organization Path)
	 */	
	public String getUserOrgPath(boolean crypt, String usercode) {
		Connection 		connect = null;
		String			userid	= null;

		try {
			cloger.debug("Crypt = " + crypt + ", User Code = " + usercode);
				if(crypt == true)	userid = m_Crypt.getDecrypt(usercode);			//Crypt
				else				userid = usercode;								//No Crypt 
			cloger.debug("User ID = " + userid);
			connect = m_Generator.getConnectionDefault();
			return getUserOrgPath(userid, connect);
		}
		catch(Exception error) {
			cloger.error(error);
			return null;
		}
		finally {
			try { if(connect != null) connect.close(); connect = null;}  catch(Exception error) {}
		}
	}
	
	
	/**
	 * Get User Organization Path
	 */
	@Override
	protected String getUserOrgPath(String userid, Connection connect) throws Exception {
		try {
			return super.getUserOrgPath(userid, connect);
		}
		catch(Exception error) {
			cloger.error(error);
			throw error;
		}
	}
}
