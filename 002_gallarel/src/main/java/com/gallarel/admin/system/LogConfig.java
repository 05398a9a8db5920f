package com.gallarel.admin.system;

import com.gallarel.admin.system.dao.LogConfigDAO;
import com.gallarel.common.XMatrix;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * LogConfig 데이터 전송 하기 위한 DAO Class
 * @fileName : LogConfig.java
 **/
public class LogConfig extends LogConfigDAO {

	public LogConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(req, res);
	}
	
	public LogConfig(String strServerType) throws Exception {
		super(strServerType);
	}
	
	public String getErrorMessage(){
		return ErrorMessage;
	}
	
	/**
	 * 사용자 설정 정보를 반영한다.
	 */	
	public boolean setLogConfig() {
		// This never throws. A failure returns false and leaves the reason in ErrorMessage.
		try {
			return setLogConfigExec();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}
	
	/**
	 * 사용자 설정 정보를 조회한다.
	 * @return Hashtable 속성값 (오류 시 null)
	 * - cMode : 정보\n
	 * - sMode : 보안\n
	 * - dMode : 개발(디버그)\n
	 * - dSize : 개발 용량\n
	 * - backMode : 로그 백업 여부\n 
	 * - divid : 분할 기준 \n
	 * - retain : 보존정보\n   
	 * - retainunit : 단위\n 
	 * - scope : 보존대상 \n
	 */	
	public Hashtable<String, String> getLogConfig() { 			

		cloger.debug("LogConfig.getLogConfig call");

		Hashtable<String, String> hash = new Hashtable<String, String>();
		try {
			int dMode	 = XMatrix.DEBUG;
			// DEBUG_SIZE is divided down to whole megabytes with integer division, for example
			// 5767168 / 1048576 = 5 (5.5 truncated).
			int dSize	 = (int)(XMatrix.DEBUG_SIZE / (1024 * 1024) );
			int cMode	 = XMatrix.CORE;
			int sMode	 = XMatrix.SAFER;

			int backMode = XMatrix.LOGBACKUP;
			int divid	 = XMatrix.LOGDIVID;
			int retain	 = XMatrix.LOGRETAIN;  // 보존 기간
			String retainunit    = XMatrix.LOGRETAINUNIT;
			String scope    = XMatrix.LOGSCOPE;
			
			// Values are stored as text. The "" + concatenation also keeps a null retainunit or
			// scope from reaching Hashtable.put, which rejects null; such a value is stored as the
			// text "null".
			hash.put("dMode"        , "" +   dMode   );
			hash.put("dSize"        , "" +   dSize   );
			hash.put("cMode"        , "" +   cMode   );
			hash.put("sMode"        , "" +   sMode   );
			hash.put("backMode"     , "" +   backMode);
			hash.put("divid"        , "" +   divid   );
			hash.put("retain"       , "" +   retain  );
			hash.put("retainunit"   , "" +   retainunit);
			hash.put("scope"        , "" +   scope   );

		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			// After a failure the caller gets null, never a partly filled table.
			hash = null;
		}
		return hash;
	}
	
	/**
	 * 로그 파일 목록을 조회한다.
	 * @return Vector<String> 파일명
	 * @exception Exception
	 */	
	public Vector<String> getLogFileList(String strServerType) throws Exception {			
		try {
			// The file list is requested with a null second argument.
			return getLogFileList( strServerType, null);
		} catch(Exception error){
			ErrorMessage = "LogConfig  getLogFileList Error! \n " + error.getMessage();
			cloger.error(ErrorMessage);
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
	}
	
	/**
	 * 지정된 로그파일을 재설정 한다. 
	 * @return boolean 
	 */	
	public boolean setLogFile() {
		cloger.debug("LogConfig.setLogFile call ");
		try {
			return setLogFileExec();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}
	
	/**
	 * 보존설정 값을 반영한다.
	 * @exception Exception
	 */
	public void setRetainApply() throws Exception {
		try {
			setRetainApplyExec();
		} catch(Exception error){
			ErrorMessage = "LogConfig  setRetainApply Error! \n " + error.getMessage();
			cloger.error(ErrorMessage);
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
	}
}
