package com.gallarel.portal.comm.session;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.util.QueryUtil;

import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

/**
 * Writes login and logout records to MTX_LOGIN_LOG when that table exists, and to the agent log in
 * every case. Public methods catch their own exceptions and report failure only through the return
 * value.
 */
public class LoginLogService {
	
	/**
	 * 로그아웃 유형 정의
	 */
    private static String logout_type_201 	= "201"; // 세션 invalid
    private static String logout_type_202 	= "202"; // 로그아웃
    private static String logout_type_203 	= "203"; // 동일 계정 중복 로그인
    
    /**
     * <pre>
     * 1. MethodName : validLoginTable
     * 2. ClassName  : LoginLogService
     * 3. Comment    : MTX_LOGIN_LOG 테이블 존재 여부
     * </pre>
     *   @return boolean
     */
    public static boolean validLoginTable() {
    	CLoger log = new CLoger();
    	boolean ret = false;
    	try {
    		// QueryUtil.isValidTable(스키마명, 테이블명)
    		ret = QueryUtil.isValidTable("MTXRPTY", "MTX_LOGIN_LOG");
    	} catch(Exception e) {
    		log.error("LoginLogService.validLoginTable() - " + e.toString());
			ret = false;
    	}
    	return ret;
    }
    
    /**
     * <pre>
     * 1. MethodName : setLogLogin
     * 2. ClassName  : LoginLogService
     * 3. Comment    : 로그인 로그 정보 등록
     * </pre>
     *   @return String
     *   @method_description :
     *      MTX_LOGIN_LOG 테이블이 존재할 경우 
     *      	- 1) 로그인 정보 남기기(TB) 2) Agent 로그 남기기 (저장)
     *      MTX_LOGIN_LOG 테이블이 존재하지 않을 경우 
     *      	- 1) Agent 로그 남기기 (저장)
     */
    public static String setLogLogin(HttpSession session, String loginFlag) {
    	CLoger log = new CLoger();
    	String logno = "";
    	try {
    		if(session == null) {
    			log.error("LoginLogService.setLogLogin() - session is null");
    			return null;
    		}
    		
    		// 정상 로그인이 되지 않았을 때에는 TB(MTX_LOGIN_LOG) 저장을 수행하지 않는다.
        	if(session.getAttribute("USER_CODE") == null) {
        		log.error("LoginLogService.setLogLogin() - USER_CODE is null");
    			return null;
        	}
        	
            String sessionId 		= session.getId();
            String userCode 		= (String) session.getAttribute("USER_CODE");
            String user_ipaddr 		= (String) session.getAttribute("IP_ADDR"); // 사용자 IP
            
            if(validLoginTable()) {
            
        		log.debug("LoginLogService.setLogLogin() - Start");
        		
	        	// A flag that matches none of the three constants keeps type 900.
	        	String type = "900"; // 기본 타입
	            // 로그인 로그 타입
	            String _loginFlag = loginFlag.toLowerCase();
	
	            if(XPortal.LOGIN_FLAG_MAIN.equals(_loginFlag)) {
	                type = "101";
	            }
	            else if(XPortal.LOGIN_FLAG_ADM.equals(_loginFlag)) {
	                type = "102";
	            }
	            else if(XPortal.LOGIN_FLAG_SSO.equals(_loginFlag)) {
	                type = "103";
	            }
	            
	            log.debug("LoginLogService.setLogLogin()"
	            		+ " [type : " + type 
	            		+ " / sessionId : " + sessionId 
	            		+ " / userCode : " + userCode 
	            		+ " / user_ipaddr : " + user_ipaddr + "]");
	            
	            // 로그인 로그 인서트  
	    		DataBean param = new DataBean();
	    		param.add(sessionId);  	// Session ID
	    		param.add(userCode);   	// User Code
	    		param.add(user_ipaddr); // User IP
	    		param.add(type);     	// com_type
	    		param.add(""); 			// app_code
	    		param.add("");	 		// user_id
	    		param.add("");     		// last_activi_time
	      
	    		
	    		log.debug("LoginService.setLogLogin() - [STEP 01. Insert Login log] start ");
				
	        	int cnt = new QueryHelper().executeInsert("/portal/login/insertLoginLog", param);
	            log.debug("LoginLogService.setLogLogin() Insert (cnt:" + cnt + ")");
	            
	            // 로그인 로그 등록에 성공한 경우
	        	if(cnt > 0) {
	                DataBean param_select = new DataBean();
 		    	    param_select.add(sessionId); // session_id
 		    	    param_select.add(userCode); // user_code
 		    	    // Re-reads the latest row for this session and user to get its generated
 		    	    // LOG_NO. A null result throws into the outer catch, so no agent log is
 		    	    // written.
 		    	    Map<?, ?> info = new QueryHelper().executeSelectForSingle("/portal/login/selectLastLoginInfo", param_select);
	
					String loginEndType = (String) info.get("LOGIN_END_TYPE");
					if(StringUtil.isNull(loginEndType)) logno = (String) info.get("LOG_NO"); // 아직 종료되지 않은 로그라면 LOGNO 의 값을 추출
					
			    	log.debug("LoginLogService.setLogLogin() select (logno:" + logno + ")"); 
	            }
	        	log.debug("LoginService.setLogLogin() - [STEP 01. Insert Login log] end ");
            }
        	
    		// AgentLog Table insert
        	try {
        		log.debug("LoginService.setLogLogin() - [STEP 02. Insert Agent log] start ");
        		
        		InetAddress ip = InetAddress.getLocalHost();
    			
    			AgentLogerDAO m_Loger = new AgentLogerDAO();
    			m_Loger.setSessionID( session.getId() );
    			m_Loger.setService( XPortal.PORTAL.getModuleCode() );
    			m_Loger.setModule( XPortal.PORTAL.getModuleCode() );
    			m_Loger.setUID( userCode );
    			m_Loger.setIPAddr( user_ipaddr );
    			m_Loger.setServerIP( ip.getHostAddress() );
    			m_Loger.setLogType( "10" ); // login 10, logout 20 
    			m_Loger.setResult( "Success" );
    			m_Loger.setLogStartTime( System.currentTimeMillis() );
    			m_Loger.executeLog();
				
    			log.debug("LoginService.setLogLogin() - [STEP 02. Insert Agent log] end ");
        		
        	}catch(Exception ex) { // 예외는 로그만 남기고 넘어간다.
        		log.error("LoginService.setLogLogin() - [STEP 02. Insert Agent log] " + ex.toString());
        	}
        	
        	log.debug("LoginLogService.setLogLogin() - End");
            
    	} catch(Exception e) {
    		log.error("LoginLogService.setLogLogin() - " + e.toString());
    	}
    	
    	return logno;
    }
	
    /**
     * <pre>
     * 1. MethodName : setLogOutInfo
     * 2. ClassName  : LoginLogService
     * 3. Comment    : 로그 아웃 로그 정보 등록
     * </pre>
     *   @return int
     *   @method_variable :
     *   - endType : 로그아웃 타입.
     *            [세션 Invalid시 : 201][로그아웃 : 202][동일 계정 중복 로그인 인한 로그아웃 : 203]
     *   @method_description :
     *      종료되지 않은 마지막 로그인 로그에 종료 타입을 update
     */
    public static int setLogOutInfo(String endType, String sessionId, String userCode, String ipAddr) {
    	
    	CLoger log = new CLoger();
    	log.debug("LoginLogService.setLogOutInfo() - call()");
    	
    	int retcnt = 0;
    	
    	try {
    		if(!validLoginTable()) return 0;
    		
        	// A missing sessionId or userCode ends up in the catch below and returns 0.
        	if(StringUtil.isNull(sessionId)) throw new Exception("sessionId is null");
        	if(StringUtil.isNull(userCode)) throw new Exception("userCode is null");
        	// A missing IP is stored as "" rather than null.
        	if(StringUtil.isNull(ipAddr)) ipAddr = "";
        	
	    	DataBean param_select = new DataBean();
    	    param_select.add(sessionId); // session_id
    	    param_select.add(userCode); // user_code
    	    
    	    
    	    // 세션ID, 유저코드로 마지막 로그인 정보를 얻어온다.
	    	Map<?, ?> info = new QueryHelper().executeSelectForSingle("/portal/login/selectLastLoginInfo", param_select);
	    	if(info != null) {
	    		String logNo = (String) info.get("LOG_NO");
		    	String loginEndType = (String) info.get("LOGIN_END_TYPE");
		    	
		    	boolean isNull = false;
		    	if(loginEndType == null) isNull = true;
		    	// The end type counts as empty when it is null, blank once spaces are removed, or
		    	// contains "null" in any case (" NULL " qualifies). Otherwise the first end type
		    	// written wins and later calls change nothing.
		    	String strRet = loginEndType == null ? "" : loginEndType.replaceAll(" ", "");
		    	if(strRet.length() <= 0) isNull = true;
		    	if(strRet.toLowerCase().indexOf("null") > -1) isNull = true;
		    	
		    	// 이미 갱신되어 있으면 패스
		    	if(isNull) {
		    		
			    	DataBean param_update = new DataBean();
			    	
					// LOGIN_END_TYPE 세션 Invalid시 : 201
					//  			  로그아웃 : 202
					//				  동일 계정 중복 로그인 인한 로그아웃 : 203
			    	param_update.add(endType); // logout_type
			    	param_update.add(logNo); // log_no
			    	
			    	log.debug("LoginLogService.setLogOutInfo()"
			    			+ " - sessionId : " + sessionId
			    			+ " / usercode : " + userCode
			    			+ " / ipAddr : " + ipAddr);
			    	
					// 로그인 종료 정보 update
			    	retcnt = new QueryHelper().executeUpdate("/portal/login/updateLoginEndTimeByLogNo", param_update);
			    	
					// Agent Log => 로그아웃 로그를 남긴다.
		        	try {
		        		
		        		log.debug("LoginLogService.setLogOutInfo() - [STEP 02. Insert Agent log] start ");

		        		InetAddress ip = InetAddress.getLocalHost();
		    			
		    			AgentLogerDAO m_Loger = new AgentLogerDAO();
		    			m_Loger.setSessionID( sessionId );
		    			m_Loger.setService( XPortal.PORTAL.getModuleCode() );
		    			m_Loger.setModule( XPortal.PORTAL.getModuleCode() );
		    			m_Loger.setUID( userCode );
		    			m_Loger.setIPAddr( ipAddr );
		    			m_Loger.setServerIP( ip.getHostAddress() );
		    			m_Loger.setLogType( "20" ); // login 10, logout 20 
		    			m_Loger.setResult( "Success" );
		    			m_Loger.setLogStartTime( System.currentTimeMillis() );
		    			m_Loger.executeLog();
						
		    			log.debug("LoginLogService.setLogOutInfo() - [STEP 02. Insert Agent log] end ");
		        		
		        	}catch(Exception ex) { // 예외는 로그만 남기고 넘어간다.
		        		log.error("LoginLogService.setLogOutInfo() - [STEP 02. Insert Agent log] " + ex.toString());
		        	}
		    	} // end if
	    	}
	    	
    	} catch(Exception e) {
    		log.error("LoginLogService.setLogOutInfo() - " + e.toString());
    	}
    	
    	return retcnt;
    }
    
    
    
    /**
     * <pre>
     * 1. MethodName : setLogSessionInvalid
     * 2. ClassName  : LoginLogService
     * 3. Comment    : 세션 Invalid시
     * </pre>
     *   @return int
     */
    public static int setLogSessionInvalid(String sessionId, String userCode, String ipAddr) {
        
    	CLoger log = new CLoger();
    	log.debug("LoginLogService.setLogSessionInvalied() - call()");
    	
        return setLogOutInfo(logout_type_201, sessionId, userCode, ipAddr);
        
    }
    
    /**
     * <pre>
     * 1. MethodName : setLogLogOut
     * 2. ClassName  : LoginLogService
     * 3. Comment    : 로그아웃
     * </pre>
     *   @return int
     */
    public static int setLogLogOut(HttpSession session) {
    	
    	CLoger log = new CLoger();
    	
    	if(session == null) {
			log.error("LoginLogService.setLogLogin() - session is null");
			return 0;
		}
    	
    	// 정상 로그인이 되지 않았을 때에는 TB(MTX_LOGIN_LOG) 저장을 수행하지 않는다.
    	if(session.getAttribute("USER_CODE") == null) {
    		log.error("LoginLogService.setLogLogin() - USER_CODE is null");
			return 0;
    	}
    	
        String sessionId = session.getId();
        String userCode  = (String) session.getAttribute("USER_CODE");
        String ipAddr 	 = (String) session.getAttribute("IP_ADDR"); // 사용자 IP
        
        log.debug("LoginLogService.setLogLogOut() - sessionId : " + sessionId + " / usercode : " + userCode);
       
        return setLogOutInfo(logout_type_202, sessionId, userCode, ipAddr);

    }
    
    /**
     * <pre>
     * 1. MethodName : setLogSessionOverlap
     * 2. ClassName  : LoginLogService
     * 3. Comment    : 중복로그인
     * </pre>
     *   @return int
     */
    public static int setLogSessionOverlap(String sessionId, String userCode, String ipAddr) {
        
    	CLoger log = new CLoger();
    	log.debug("LoginLogService.setLogSessionOverlap() - sessionId : " + sessionId + " / usercode : " + userCode);
    	
        return setLogOutInfo(logout_type_203, sessionId, userCode, ipAddr);
    
    }
    
    
    /**
     * <pre>
     * 1. MethodName : chkSessionOverlap
     * 2. ClassName  : LoginLogService
     * 3. Comment    : User Session Overlap 체크
     * </pre>
     *   @return boolean
     *   @method_description :
     *     1) Cookie에서 LOGNO 추출
     *     2) TB Select
     *     3) LOGIN_END_TYPE 확인 => 동일 계정 중복 로그인인한 로그아웃(203)일 경우 true
     */
    public static boolean chkSessionOverlap(Cookie[] cookies) {
    	
    	CLoger loger = new CLoger();
    	
    	try {
    		
    		if(!validLoginTable()) return false;
    		
    		String log_no = "";
        	for(int i=0; i<cookies.length; i++) {
        		String key = cookies[i].getName();
        		if(key.equals(XPortal.COOKIE_KEY_LOG_NO)) {
        			log_no = cookies[i].getValue();
        			break;
        		}
        	}
        	
        	loger.debug("LoginLogService().chkSessionOverlap() log_no : " + log_no);
        	
        	if(log_no != null && log_no.length() > 0) {
        		
        		DataBean param = new DataBean();
        		param.add(log_no); // log_no
        		
        		Map<?, ?> info = new QueryHelper().executeSelectForSingle("/portal/login/selectLoginInfoByLogno", param);
        		
        		if(info != null) {
        			String loginEndType = (String) info.get("LOGIN_END_TYPE");
        			// logout_type_203 : 동일 계정 중복 로그인
        			if(logout_type_203.equals(loginEndType)) return true; 
        		}
        	}
        	
    	} catch(Exception e) {
    		loger.error("LoginLogService.chkSessionOverlap() - " + e.toString());
    	}
    	
    	return false;
    	
    }
    
    
}
