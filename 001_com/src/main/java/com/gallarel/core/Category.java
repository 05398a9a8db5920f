package com.gallarel.core;

import com.gallarel.core.dao.CategoryDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Business 모듈 계층하위에 분류를 조회하기 위한 Object
 */
public class Category extends CategoryDAO {

	/**
	 * Each public lookup opens its own default connection and closes it in finally. On any failure
	 * it returns null with the cause in ErrorMessage, and ErrorMessage is never cleared on
	 * success.
	 */
	public Category() {}

	/**
	 * <p>에러메세지를 가져온다.</p>
	 *
	 * @return <code>String</code> ErrorMessage
	 * */
	public String getErrorMessage( ) {
		return ErrorMessage;
	}

	/**
	 * <p>파일분류 최상위분류(D0,V0,C0,T0)에 해당하는 리포트목록을 Tree의 Folder에 표시</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getReportInTopCategory(boolean isencrypt, String userid, String catscode) {
		// The module argument is a ready-made SQL IN list, and the quotes and parentheses are part
		// of the string. getMatrixReportInCategory passes this same list.
		return getReportInCategory("('D0','V0','C0','T0')" ,isencrypt, userid, catscode);
	}


	/**
	 * <p>파일분류 최상위분류(D0,V0,C0,T0,M0,MV)에 해당하는 리포트목록을 Tree의 Folder에 표시</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getReportAllInCategory(boolean isencrypt, String userid, String catscode) {
		// This adds M0 and MV to the top-category list.
		return getReportInCategory("('D0','V0','C0','T0','M0','MV')" ,isencrypt, userid, catscode);
	}
	
	/**
	 * <p>파일분류 최상위분류(D0,V0,C0,T0)에 해당하는 리포트목록을 Tree의 Folder에 표시</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getMatrixReportInCategory(boolean isencrypt, String userid, String catscode) {
		return getReportInCategory("('D0','V0','C0','T0')" ,isencrypt, userid, catscode);
	}
		
	/**
	 * <p>파일분류 최상위분류(M0,MV,C0)에 해당하는 리포트목록을 Tree의 Folder에 표시</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getMetaReportInFolder(boolean isencrypt, String userid, String catscode) {
		// C0 appears here and also in the D0/V0/C0/T0 list, so C0 entries are matched by both the
		// matrix and the meta lists.
		return getReportInCategory("('M0','MV','C0')" ,isencrypt, userid, catscode);
	}	
	
	
	/**
	 * <p>특정 분류(최상위분류는 제외)에 해당하는 하위 리포트목록을 Tree의 folder에 Display</p>
	 *
	 * @param module
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	private Vector<Hashtable<String, String>> getReportInCategory(String module, boolean isencrypt, String userid, String catscode) {
		// When isencrypt is true, userid is decrypted with m_Crypt before use. A decryption
		// failure is handled like a database failure and yields null.
		Connection connect = null;
		String uid = null;
		try {
			if( isencrypt )
				uid = m_Crypt.getDecrypt(userid);
			else
				uid = userid; 
			connect = m_JCO.getConnectionDefault();
			return getReportInCategory(module, connect, uid, catscode);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				// This runs after the DAO result is returned, so the connection is closed on
				// success and on failure alike.
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * <p>패러미터로 넘어온 UID에 해당하는 최상위분류(사용자분류+그룹미분류)</p>
	 * @param isencrypt
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 분류 행렬
	 * */
	public Vector<Hashtable<String, String>> getTopCategory(boolean isencrypt, String userid) {
		Connection connect = null;
		String uid = null;
		try {
			if( isencrypt )
				uid = m_Crypt.getDecrypt(userid);
			else
				uid = userid; 
			connect = m_JCO.getConnectionDefault();
			return getTopCategory(connect, uid);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * This only delegates and returns exactly what getCategoryInCategory returns for the same
	 * arguments.
	 */
	public Vector<Hashtable<String, String>> getCategoryInTopCategory(boolean isencrypt, String userid,String catscode ) {
		return getCategoryInCategory(isencrypt, userid,catscode);
	}

	/**
	 * <p>Tree의 folder에 분류를 Display(상위분류 포함)</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 분류 행렬
	 * */
	public Vector<Hashtable<String, String>> getCategoryInCategory(boolean isencrypt, String userid,String catscode) {
		Connection connect = null;
		String uid = null;
		try {
			if( isencrypt )
				uid = m_Crypt.getDecrypt(userid);
			else
				uid = userid; 
			connect = m_JCO.getConnectionDefault();
			return getCategoryInCategory(connect, uid, catscode);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * <p>Tree의 folder에 분류를 Display(상위분류 미포함)</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 분류 행렬 
	 * */
	public Vector<Hashtable<String, String>> getCategoryJustInCategory(boolean isencrypt, String userid,String catscode) {
		Connection connect = null;
		String uid = null;
		try {
			if( isencrypt )
				uid = m_Crypt.getDecrypt(userid);
			else
				uid = userid; 
			connect = m_JCO.getConnectionDefault();
			return getCategoryJustInCategory(connect, uid, catscode);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * <p>파일분류중 그룹미분류인 최상위분류를 제외한 모든 리포트</p>
	 *
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getReportTree(String userid) {
		// userid is passed as given, and neither this method nor getCategoryTree has a decrypt
		// option.
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getReportTree(connect, userid);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * <p>모든 분류</p>
	 *
	 * @param userid
	 * @return <code>Vector<Hashtable <String,String>></code> 분류 행렬
	 * */
	public Vector<Hashtable<String, String>> getCategoryTree(String userid) {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getCategoryTree(connect, userid);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}
	
	/**
	 * <p>특정 분류에 해당하는 권한리스트(자신의 분류는 제외)</p>
	 *
	 * @param catscode
	 * @return <code>Vector<String[]></code> 권한 행렬
	 * */
	public Vector<String[]> getAuthorityJustInCategory(String catscode) {
		// No user filter applies here; only catscode reaches the DAO.
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getAuthorityJustInCategory(connect, catscode);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}
	
	/**
	 * <p>선택된 파일분류에 해당하는 최하위 리포트목록을 Tree의 folder에 Display</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getReportJustInCategory(boolean isencrypt, String userid, String catscode) {
		// This is the same list as in getMatrixReportJustInCategory, so both calls pass identical
		// arguments.
		return getReportJustInCategory("('D0','V0','C0','T0')",isencrypt, userid, catscode);
	}

	/**
	 * <p>선택된 파일분류에 해당하는 최하위 리포트목록을 Tree의 folder에 Display</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getReportAllJustInCategory(boolean isencrypt, String userid, String catscode) {
		// This adds M0 and MV to that list.
		return getReportJustInCategory("('D0','V0','C0','T0','M0','MV')",isencrypt, userid, catscode);
	}
	
	/**
	 * <p>선택된 파일분류에 해당하는 최하위 리포트목록을 Tree의 folder에 Display</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getMatrixReportJustInCategory(boolean isencrypt, String userid, String catscode) {
		return getReportJustInCategory("('D0','V0','C0','T0')",isencrypt, userid, catscode);
	}
	
	/**
	 * <p>선택된 파일분류에 해당하는 최하위 리포트목록을 Tree의 folder에 Display</p>
	 *
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	public Vector<Hashtable<String, String>> getMetaReportJustInCategory(boolean isencrypt, String userid, String catscode) {
		// These are the same three modules as in getMetaReportInFolder, but they go to the
		// just-in-category lookup.
		return getReportJustInCategory("('M0','MV','C0')",isencrypt, userid, catscode);
	}

	/**
	 * <p>Layout에 따른 목록</p>
	 * @param module
	 * @param isencrypt
	 * @param userid
	 * @param catscode
	 * @return <code>Vector<Hashtable <String,String>></code> 리포트 구조행렬
	 * */
	private Vector<Hashtable<String, String>> getReportJustInCategory(String module, boolean isencrypt, String userid, String catscode) {
		// Decryption, connection handling and the null-on-failure rule are the same as in the
		// private getReportInCategory.
		Connection connect = null;
		String uid = null;
		try {
			if( isencrypt )
				uid = m_Crypt.getDecrypt(userid);
			else
				uid = userid; 
			connect = m_JCO.getConnectionDefault();
			return getReportJustInCategory(module, connect, uid, catscode);
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			try {
				if( connect != null ) connect.close();
				connect = null;
			} catch (Exception e) {}
		}
		return null;
	}

}
