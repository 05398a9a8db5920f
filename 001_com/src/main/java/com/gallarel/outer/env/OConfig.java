/*
 * Loads the outer.properties settings into the fields inherited from OConfigDAO and copies them
 * into the shared OMatrix, and also into the shared XMatrix when the matrix flag is false. It also
 * opens a database connection for a tag by reading that tag's URL, driver type, database kind,
 * user and password and passing them to Generator.
 */
package com.gallarel.outer.env;

import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.common.OMatrix;

import java.io.File;
import java.sql.Connection;

/**
 * <pre>
 * com.gallarel.outer.env
 *    |_ OConfig.java
 *       - Outer Local 정보 중 matrix/outer.properties 의 정보를 가져와서 초기 설정한다.
 * </pre>
 */
public class OConfig extends OConfigDAO{

	public OConfig(){
	}

	public OConfig(OMatrix omtx, XMatrix xmtx){
		super(omtx, xmtx);
		// getMatrix must run before setOConfig, because setOConfig copies the fields that
		// getMatrix fills. An exception from either call is swallowed, leaving default values in
		// place or a copy that was only partly done.
		try{
			getMatrix();
			setOConfig();
		}catch(Exception e){
		}
	}

	/**
	 * 읽어온 설정값을 omatrix 에 설정하고, matrix 미사용 시 xmatrix 에도 설정한다.
	 */
	private void setOConfig(){
		omatrix.setLocalNo(m_LocalNo);
		omatrix.setDnsName(m_DnsName);
		
		omatrix.setReportPath(m_ReportPath);
		omatrix.setReportDel(m_ReportDel);
		omatrix.setLogerPath(m_LogerPath);
		// Each log file path is the configured directory, a separator and a fixed file name. For
		// example, "logs" becomes "logs/Loger.log" on a system whose separator is '/'.
		omatrix.setLogerNamePath(m_LogerPath+File.separator+"Loger.log");
		omatrix.setTracePath(m_TracePath+File.separator+"Trace.log");
		
		omatrix.setRemoteCount(m_RemoteCount);
		omatrix.setFileUploadVer(m_FileUploadVer);
		omatrix.setCryptNo(m_CryptNo);
		omatrix.setCryptPath(m_CryptPath);
		omatrix.setCryptFileName(m_CryptFileName);
		omatrix.setFolderPath(m_OuterFolder);

		// With the matrix flag false, only the DNS name, logger paths, report path and upload
		// version are mirrored into XMatrix.
		if(m_IsMatrix == false ){
			xmatrix.setDnsName(m_DnsName);
			xmatrix.setLogerPath(m_LogerPath);
			xmatrix.setLogerNamePath(m_LogerPath+File.separator+"Loger.log");
			xmatrix.setReportPath(m_ReportPath);
			
			xmatrix.setFileUploadVer(m_FileUploadVer);
		}
	}
	
	public Connection getConnection(String tag){
		int drvtype = 0;
		int dbkind = 0;
		String url = null;
		String uid = null;
		String pwd = null;
		try{
			
			url = getDBUrl(tag);
			// The driver type and database kind must be numeric. A missing key makes the getter
			// return an empty value, which Integer.parseInt rejects, so the method logs the error
			// and returns null.
			drvtype = Integer.parseInt(getDBDriverType(tag));
			dbkind = Integer.parseInt(getDBKind(tag));
			uid = getDBUid(tag);
			pwd = getDBPwd(tag);
			
			m_Generator = new Generator();
			return m_Generator.getConnectionUrl(dbkind, drvtype, url, uid, pwd);
		}catch(Exception error){
			cloger.error(error);
		}
		return null;
	}

}
