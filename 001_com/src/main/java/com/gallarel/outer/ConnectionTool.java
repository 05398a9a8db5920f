package com.gallarel.outer;

import com.gallarel.common.CLoger;

/**
 * <pre>
 * << Matrix Framework Module >>
 *  - Upload / Download Wrapper Component
 * </pre>
 * 
 */
public class ConnectionTool {
	
	static CLoger	cloger 		= new CLoger();
	
	String    ErrorMessage	= null;
	String    m_Message		= null;
	

	public ConnectionTool()	{
	}
	
	public String getErrorMessage()	{
		return ErrorMessage;
	}	
	
	//File Upload
	public String executeUpload(String userid, String filecode, String path)	throws Exception {
		return null;
	}
	
	//File Download
	public String executeDownload(String userid	, String ip, String username, String filecode, String title, String path)	throws Exception {
		return null;
	}	

}
