/*
 * Reports which viewer licenses are active and which product groups a user belongs to, for the
 * admin licence screens. getAuthLicenseList builds its rows purely from license strings held by
 * XMatrix, without touching the connection. The other two methods query MTX_GROUP_LINK through the
 * given connection, adding SQL Server-style NOLOCK hints when XMatrix.DBMS_NOLOCK is set. All
 * three methods record a failure's message in the shared ErrorMessage field before rethrowing, so
 * a caller can read it after catching.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ProductAuthDAO {
	
	protected static CLoger cloger = new CLoger();
	
	protected Generator m_Generator = new Generator();
	protected Crypt m_Crypt = new Crypt();
	
	//에러메시지 초기화
	protected String ErrorMessage = null;

	/**
	 * Viewer Product 인증 ( 프로덕트기반)
	 * @param connection
	 * @return Vector
	 * @throws Exception
	 * @category getAuthLicenseList   
	 */
	protected Vector<Hashtable<String, String>> getAuthLicenseList(Connection connection ) throws Exception {
		
		cloger.debug("LicenseAuthDAO.getLicenseAuthList start! ");
		Vector<Hashtable<String, String>> vector = null;
		Hashtable<String, String> hash = null;
		
		try {
			
			// The vector is created before any checks, so when no license flag is set the caller
			// gets an empty list rather than null.
			vector = new Vector<>();
			
			if(XMatrix.getLicV0()){
				hash = new Hashtable<>();
				String tmp = XMatrix.getLIC_V0();
				// Fields are separated by '!'; for example "p!q!10!e" splits into four parts,
				// giving USER_COUNT "10" and EXPIRE_DATE "e".
				String[] arg = tmp.split("\\!");
				hash.put("PRODUCT_CODE",  "7");
				hash.put("PRODUCT_NAME",  "MATRIX Viewer" );				
				// A string starting with TRIAL carries its expiry in the second field: "TRIAL!x"
				// gives USER_COUNT "TRIAL" and EXPIRE_DATE "x". If the string has fewer fields
				// than the branch reads, the array access throws and the whole list is lost
				// through the catch below.
				if(tmp.indexOf("TRIAL")==0){
					hash.put("USER_COUNT",  "TRIAL" );	
					hash.put("EXPIRE_DATE",  arg[1] );					
				}else{
					hash.put("USER_COUNT",  arg[2] );	
					hash.put("EXPIRE_DATE",  arg[3] );
				}
								
				vector.add(hash);
				hash = null;
			}
			
			if(XMatrix.getLicD0()){
				hash = new Hashtable<>();
				String tmp = XMatrix.getLIC_D0();
				String[] arg = tmp.split("\\!");
				hash.put("PRODUCT_CODE",  "7");
				hash.put("PRODUCT_NAME",  "MATRIX Viewer" );				
				if(tmp.indexOf("TRIAL")==0){
					hash.put("USER_COUNT",  "TRIAL" );	
					hash.put("EXPIRE_DATE",  arg[1] );					
				}else{
					hash.put("USER_COUNT",  arg[2] );	
					hash.put("EXPIRE_DATE",  arg[3] );
				}
							
				vector.add(hash);
				hash = null;
			}
			
			if(XMatrix.getLicM0()){
				hash = new Hashtable<>();
				String tmp = XMatrix.getLIC_M0();
				String[] arg = tmp.split("\\!");
				hash.put("PRODUCT_CODE",  "7");
				hash.put("PRODUCT_NAME",  "MATRIX Viewer" );				
				if(tmp.indexOf("TRIAL")==0){
					hash.put("USER_COUNT",  "TRIAL" );	
					hash.put("EXPIRE_DATE",  arg[1] );					
				}else{
					hash.put("USER_COUNT",  arg[2] );	
					hash.put("EXPIRE_DATE",  arg[3] );
				}
							
				vector.add(hash);
				hash = null;
			}

			
			// Each of the five flag blocks emits the same product code and name; only the source
			// string differs, so several active licenses produce several identical-looking rows.
			if(XMatrix.getLicMW()){
				hash = new Hashtable<>();
				String tmp = XMatrix.getLIC_MW();
				String[] arg = tmp.split("\\!");
				hash.put("PRODUCT_CODE",  "7");
				hash.put("PRODUCT_NAME",  "MATRIX Viewer" );				
				if(tmp.indexOf("TRIAL")==0){
					hash.put("USER_COUNT",  "TRIAL" );	
					hash.put("EXPIRE_DATE",  arg[1] );					
				}else{
					hash.put("USER_COUNT",  arg[2] );	
					hash.put("EXPIRE_DATE",  arg[3] );
				}
				
				vector.add(hash);
				hash = null;
			}		
			
			if(XMatrix.getLicWD()){
				hash = new Hashtable<>();
				String tmp = XMatrix.getLIC_WD();
				String[] arg = tmp.split("\\!");
				hash.put("PRODUCT_CODE",  "7");
				hash.put("PRODUCT_NAME",  "MATRIX Viewer" );				
				if(tmp.indexOf("TRIAL")==0){
					hash.put("USER_COUNT",  "TRIAL" );	
					hash.put("EXPIRE_DATE",  arg[1] );					
				}else{
					hash.put("USER_COUNT",  arg[2] );	
					hash.put("EXPIRE_DATE",  arg[3] );
				}
				
				vector.add(hash);
				hash = null;
			}
				
		} catch(Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		}
		return vector;
	}
	
	/**
	 * User의 인증된 Product 
	 * @param connection
	 * @param uid
	 * @return Vector
	 * @throws Exception
	 * @category getUserAuthLicenseList  
	 */
	protected Vector<Hashtable<String, String>> getUserAuthLicenseList(Connection connection, String uid) throws Exception {
		
		cloger.debug("LicenseAuthDAO.getUserAuthLicenseList start! ");
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		Vector<Hashtable<String, String>> vector = null;
		Hashtable<String, String> hash = null;
		
		String query = null;
		
		try {
			
			vector = new Vector<>();
			
			// Joins each of the user's group links to its group description, limited to the listed
			// group codes.
			query = "SELECT A.GROUP_CODE, B.GROUP_NAME, B.GROUP_DESC, A.CREATE_DATE "
					+ "  FROM MTX_GROUP_LINK A ";
					
			// The hint is inserted right after each table name, which is where that syntax
			// requires it; both table references get it.
			if (XMatrix.DBMS_NOLOCK) {
				query +=  " WITH (NOLOCK) ";
			}
			
			query += " INNER JOIN MTX_GROUP B ";
			
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			
			query += " ON A.GROUP_CODE = B.GROUP_CODE "
					+" WHERE A.USER_CODE = ? "
					+"  AND A.GROUP_CODE IN ('3','5','7','8','9','A') ";

			
			cloger.core("SQL = " + query);
			cloger.core("USER ID = " + uid);
			
			pstmt = connection.prepareStatement(query);
			// The user id is bound as a parameter rather than concatenated into the SQL.
			pstmt.setString(1, uid);
			
			result = pstmt.executeQuery();
			
			if (result != null){
				
				while(result.next()) {
					hash = new Hashtable<>();
					// String.valueOf on a null column value yields the text "null", so the caller
					// never sees Java null in these maps.
					hash.put("GROUP_CODE",  String.valueOf(result.getString("GROUP_CODE")) );
					hash.put("GROUP_NAME",  String.valueOf(result.getString("GROUP_NAME")) );
					hash.put("GROUP_DESC",  String.valueOf(result.getString("GROUP_DESC")) );
					hash.put("CREATE_DATE",  String.valueOf(result.getString("CREATE_DATE")) );
					vector.add(hash);
					hash = null;
				}
				
			}else{
				vector.setSize(0);
			}
			
		} catch(Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally {
			// Each close runs in its own try, so a failure closing the result set does not stop
			// the statement from being closed.
			try {
				if (result != null) {result.close();}
				result = null;
			} catch (Exception e_rs){}
			try {
				if (pstmt != null) {pstmt.close();}
				pstmt = null;
			} catch (Exception e_pstmt){}
		}
		
		return vector;
	}	
	
	/**
	 * Product별 사용제한 여부 (프로덕트기반)
	 * @param connection
	 * @param uid, licenseCode
	 * @return boolean
	 * @throws Exception
	 * @category authCheck   
	 */
	protected boolean authCheck(Connection connection, String uid, String licenseCode ) throws Exception {
		
		cloger.debug("LicenseAuthDAO.authCheck start! ");
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String query = null;
		boolean chk = false;
		
		try {
			
			// Counts links between the user and one group code; the caller gets only a yes/no
			// answer.
			query = "SELECT COUNT(*)"
					+ "  FROM MTX_GROUP_LINK ";
					
			if (XMatrix.DBMS_NOLOCK) {
				query +=  " WITH (NOLOCK) ";
			}
			
			query += " WHERE USER_CODE = ? AND GROUP_CODE = ? ";

			
			cloger.core("SQL = " + query);
			cloger.core("USER ID = " + uid);
			cloger.core("License Code = " + licenseCode);
			
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, uid);
			pstmt.setString(2, licenseCode);
			
			result = pstmt.executeQuery();
			
			// Access is granted only when the count is exactly 1; zero rows or duplicate links
			// (count 2 or more) both give false.
			if (result.next() && result.getInt(1) == 1) chk = true;
			// These early closes are repeated in the finally block, which also covers the path
			// where an exception skips them.
			result.close();
			pstmt.close();
		} catch(Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally {
			try {
				if (result != null) {result.close();}
				result = null;
			} catch (Exception e_rs){}
			try {
				if (pstmt != null) {pstmt.close();}
				pstmt = null;
			} catch (Exception e_pstmt){}
		}
		
		return chk;
	}
	
}
