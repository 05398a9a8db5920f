/*
 * Carries a user code through a public field with a getter and setter.
 */
package com.gallarel.sql.execute;

public class AuthInfo {

	public String UserCode = null ;
	
	public String getUserCode() {
		return UserCode;
	}
	
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}
	
}
