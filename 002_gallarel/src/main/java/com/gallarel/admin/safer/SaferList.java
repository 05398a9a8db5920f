/*
 * Loads lists of designated authority holders and of a user's authorities. Each call opens a
 * default connection from the inherited m_Generator and passes it to an inherited DAO query
 * method. XMatrix.DBMS_VERSION chooses between the newer auth-list queries and the older ones. Any
 * failure is recorded in ErrorCode and ErrorMessage before a new exception is thrown.
 */
package com.gallarel.admin.safer;

import com.gallarel.admin.safer.dao.SaferListDAO;
import com.gallarel.common.XMatrix;

import java.sql.Connection;
import java.util.Vector;

public class SaferList extends SaferListDAO {

	public SaferList(){
		super();
	}
	
	public int getErrorCode(){
		return ErrorCode;
	}
	
	public String getErrorMessage(){
		return ErrorMessage;
	}
	
	/**
	 * 지정 권한자를 조회한다.  
	 * @return Vector<String> 지정권한자  
	 * @throws java.lang.Exception
	 */
	public Vector<String> getSaferList() throws Exception {	
		// Delegates with a null condition, so what "no condition" means is decided by the DAO
		// query methods.
		return getSaferList(null);
	}	

	/**
	 * 특정조건에 의해 지정 권한자를 조회한다.  
	 * @param strWhere
	 * @return Vector<String> 지정권한자  
	 * @throws java.lang.Exception
	 */
	public Vector<String> getSaferList( String strWhere ) throws Exception {

		Connection connection = null;
		try {
    		connection = m_Generator.getConnectionDefault();
    		
            // Versions above 7 use the auth-list query, while 7 and below, for example exactly 7,
            // fall back to the old query.
            if( XMatrix.DBMS_VERSION > 7 ) {
    		    return getSaferAuthList( strWhere, connection );
            } else {
        		return getOldSaferList( strWhere, connection );
            }     		    		
		} catch(Exception error){
			ErrorMessage = "SaferList  getSaferList Error! \n " + error.getMessage();
			ErrorCode = -1;
			// The rethrown exception carries only the message text, and ErrorCode stays -1 for
			// later getErrorCode calls.
			throw new Exception(ErrorMessage);
		} finally {
			// Closing in finally releases the connection whether the branch returned or threw, and
			// close failures are ignored.
			try { if(connection != null) connection.close(); connection = null; }catch(Exception ex){}
		}
	}

	/**
	 *  유저가 가진 권한리스트를 조회 한다.
	 * @param strWhere
	 * @return Vector<String> 권한리스트  
	 * @throws java.lang.Exception
	 */
	public Vector<String> getSaferUserList( String strWhere )throws Exception {

		Connection connection = null;
		try {
    		connection = m_Generator.getConnectionDefault();
            if( XMatrix.DBMS_VERSION > 7 ) {
            	return getSaferUserAuthList( strWhere, connection );
            } else {
            	// On older DBMS versions the literal "V0" picks one query, and any other value,
            	// including null, picks the D variant.
            	if( "V0".equals( strWhere ) ) {
            		return getSaferUserList( strWhere, connection );
            	} else {
            		return getSaferUserListD( strWhere, connection );
            	}
            }
		} catch(Exception error){
			ErrorMessage = "SaferList  getSaferUserList Error! \n " + error.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try { if(connection != null) connection.close(); connection = null; }catch(Exception ex){}
		}
	}

}
