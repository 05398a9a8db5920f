/*
 * Holds a user code, null until set, readable directly or through its getter and setter.
 */
package com.gallarel.icanvas.execute;

 // 인증정보 클래스
public class AuthInfo
{
	public AuthInfo()
	{
	}
	// 사용자코드
	public String UserCode = null;
	
	public String getUserCode()
	{
		return UserCode;
	}
	
	public void setUserCode(String userCode)
	{
		UserCode = userCode;
	}
}
