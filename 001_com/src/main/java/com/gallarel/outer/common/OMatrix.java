package com.gallarel.outer.common;

import com.gallarel.util.Util;

/**
 * <pre>
 * 각종 설정정보를 담고있는 클래스.
 * </pre>
 */
public class OMatrix {

	// 로컬 ID
	public static int LOCAL_NO				= 0;

	// 원격지 DBMS 컷션 
	public static int REMOTE_COUNT		= 0;
	
	// Web Export 보고서 사용후 자동삭제 사용 여부.
	public static boolean WEB_REPORTDEL	= false;
	// Web DNS name
	public static String WEB_DNSNAME		= "192.168.0.31:8080";
	// Web Export File Upload Version
	public static String WEB_FILEUPLOADVER	= "1.0";
	// Web Report Path
	public static String PATH_REPORTPATH	= "/HOME/tomcat/report";
	// Web Log Path
	public static String PATH_LOGERPATH		= "/HOME/tomcat/report/logs";
	// Web Log Name
	public static String PATH_LOGERNAMEPATH	= "/HOME/tomcat/report/logs/Loger.log";
	// Web Trace Name
	public static String PATH_TRACEPATH	= "/HOME/tomcat/report/logs/Transfer.log";
	// Web 보고서 Upload Temp Folder
	public static String PATH_FOLDERPATH	= "outer";
	
	// Crypt 번호
	public static int CRYPT_NO	= 128;
	
	// 암복호화 KEY 파일 패쓰
	public static String CRYPT_FILEPATH	= "";
	
	// 암복호화 KEY 파일 
	public static String CRYPT_FILENAME	= "";
	
	/**
	 * <pre>
	 * Crypt 파일명 저장
	 * </pre>
	 * 
	 * @param filename
	 */
	public void setCryptFileName(String filename) {

		if(Util.isEmpty(filename)) return;
		
		if (!CRYPT_FILENAME.equals(filename)) {
			CRYPT_FILENAME	= filename;
	  }
	}	/* END-OF-METHOD */
	
	/**
	 * <pre>
	 * Crypt 파일 경로 저장
	 * </pre>
	 * 
	 * @param filepath
	 */
	public void setCryptPath(String filepath) {

		if(Util.isEmpty(filepath)) return;
		
		if (!CRYPT_FILEPATH.equals(filepath)) {
			CRYPT_FILEPATH	= filepath;
	  }
	}	/* END-OF-METHOD */
	
	/**
	 * <pre>
	 * 목표 서버측 설정 정보. 사용후 웹보고서 자동삭제 유무.
	 * </pre>
	 * 
	 * @param web_reportdel
	 */
	public void setReportDel(boolean web_reportdel) {
		
		if (WEB_REPORTDEL != web_reportdel) {
			WEB_REPORTDEL	= web_reportdel;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 목표 서버측 설정 정보. 사용후 웹보고서 자동삭제 유무.
	 * </pre>
	 * 
	 * @param web_reportdel
	 */
	public void setReportDel(String web_reportdel) {
		
		if(Util.isEmpty(web_reportdel)) return;
		
		setReportDel(Boolean.valueOf(web_reportdel).booleanValue());
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 원격지 컷션의 DMBS 컷션수.
	 * </pre>
	 * 
	 * @param remote_count
	 */
	public void setRemoteCount(int remote_count) {
		
		if (REMOTE_COUNT != remote_count) {
			REMOTE_COUNT	= remote_count;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 원격지 컷션의 DMBS 컷션수.
	 * </pre>
	 * 
	 * @param remote_count
	 */
	public void setRemoteCount(String remote_count) {
		
		if(Util.isEmpty(remote_count)) return;
		
		setRemoteCount(Integer.parseInt(remote_count));
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Crypt 번호 저장
	 * </pre>
	 * 
	 * @param no
	 */
	public void setCryptNo(int no) {

		if (CRYPT_NO != no) {
			CRYPT_NO	= no;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Crypt 번호 저장
	 * </pre>
	 * 
	 * @param no
	 */
	public void setCryptNo(String no) {

		if(Util.isEmpty(no)) return;
		setCryptNo(Integer.parseInt(no));
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 로컬정보에 대한 번호 저장
	 * </pre>
	 * 
	 * @param no
	 */
	public void setLocalNo(int no) {

		if (LOCAL_NO != no) {
			LOCAL_NO	= no;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 로컬정보에 대한 번호 저장
	 * </pre>
	 * 
	 * @param no
	 */
	public void setLocalNo(String no) {

		if(Util.isEmpty(no)) return;
		
		setLocalNo(Integer.parseInt(no));
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * 서버(WEB or WAS) DNS name 저장.
	 * </pre>
	 * 
	 * @param dnsname
	 */
	public void setDnsName(String dnsname) {

		if(Util.isEmpty(dnsname))	return;
		
		if (!WEB_DNSNAME.equals(dnsname)) {
			WEB_DNSNAME	= dnsname;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Report Path 저장
	 * </pre>
	 * 
	 * @param reportpath
	 */
	public void setReportPath(String reportpath) {

		if(Util.isEmpty(reportpath))	return;
		
		if (!PATH_REPORTPATH.equals(reportpath)) {
			PATH_REPORTPATH	= reportpath;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Loger Path 저장
	 * </pre>
	 * 
	 * @param logerpath
	 */
	public void setLogerPath(String logerpath) {

		if(Util.isEmpty(logerpath))	return;
		
		if (!PATH_LOGERPATH.equals(logerpath)) {
			PATH_LOGERPATH	= logerpath;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Loger Name Path 저장
	 * </pre>
	 * 
	 * @param logernamepath
	 */
	public void setLogerNamePath(String logernamepath) {

		if(Util.isEmpty(logernamepath))	return;
		
		if (!PATH_LOGERNAMEPATH.equals(logernamepath)) {
			PATH_LOGERNAMEPATH	= logernamepath;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Trace Path 저장
	 * </pre>
	 * 
	 * @param tracepath
	 */
	public void setTracePath(String tracepath) {

		if(Util.isEmpty(tracepath))	return;
		
		if (!PATH_TRACEPATH.equals(tracepath)) {
			PATH_TRACEPATH	= tracepath;
	  }
	}	/* END-OF-METHOD */
	
	
	
	/**
	 * <pre>
	 * File Upload Version 저장
	 * </pre>
	 * 
	 * @param fileupload_ver
	 */
	public void setFileUploadVer(String fileupload_ver) {

		if(Util.isEmpty(fileupload_ver)) return;
		
		if (!WEB_FILEUPLOADVER.equals(fileupload_ver)) {
			WEB_FILEUPLOADVER	= fileupload_ver;
	  }
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Temp Folder 저장
	 * </pre>
	 * 
	 * @param datafolder
	 */
	public void setFolderPath(String datafolder) {

		if(Util.isEmpty(datafolder)) return;
		
		if (!PATH_FOLDERPATH.equals(datafolder)) {
			PATH_FOLDERPATH	= datafolder;
	  }
	}	/* END-OF-METHOD */
}
