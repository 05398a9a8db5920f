/*
 * Handles portal and admin logins. It reads the user id and password from the request, decodes
 * them with RSA or Base64, and checks them through Password. On success it fills the HTTP session
 * with user, department, role, language, license and log data, and returns a ResultBean that
 * execute writes as JSON. process serves the portal; process_mgt serves the admin console and adds
 * an optional IPv4 whitelist and admin language attributes. Both turn failure codes into localized
 * exceptions through checkResultFlag and may evict an earlier session of the same user through
 * SessionManager before binding the new one.
 */
package com.gallarel.portal.comm;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.Password;
import com.gallarel.portal.board.SelectBoardInfo;
import com.gallarel.portal.comm.base64.Base64;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.UserAuthorizationException;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.rsa.RsaEncryptor;
import com.gallarel.portal.comm.session.LoginLogService;
import com.gallarel.portal.comm.session.SessionManager;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.CommUtil;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.portal.content.SelectUserOptionInfo;
import com.gallarel.portal.option.OptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds no state besides the logger; query helpers, Password objects and message loaders are
 * created inside each method.
 */
public class LoginService extends CommService implements ServiceObject {

	private CLoger loger = new CLoger();
	
	/** Start of the portal and admin login (their pages are not in the tree): Portal.maf cname=comm.LoginService, scheck=false, actionKey process or process_mgt. */
	public void execute(HttpServletRequest req, HttpServletResponse res) {
		// Any actionKey other than process_mgt, including none, goes to the portal path.
		ResultBean retBean = "process_mgt".equals(req.getParameter("actionKey")) ? process_mgt(req, res) : process(req, res);
		try {
			// A failure while writing the JSON is only logged.
			ResponseUtil.printJsonByMap(res, retBean);
		} catch (Exception e) {
			loger.error("[PORTAL] LoginService.execute() : " + e.getMessage());
		}
	}
	
	/**
	 * Overload for callers without a response; checkUser then writes no log-number cookie.
	 */
	public ResultBean process(HttpServletRequest req) {
		return process(req, null);
	}
	
	/**
	 * Returns a ResultBean with "ret" set to the checkUser code and, on failure, "msg" set to the
	 * exception text. The finally block puts "ret" into the same bean even after the catch has
	 * returned it, so the caller sees both keys.
	 */
	public ResultBean process(HttpServletRequest req, HttpServletResponse res) {
		String header = "[PORTAL] LoginService.process()";
		loger.debug(header + " - Start");
		
		ResultBean retBean = new ResultBean();
		String userId = "";
		String ret = "";
		
		try {
			// Get Param
			RequestBean requestMap       = super.execute(req, false);
			userId                       = requestMap.getString("login_uid");
			String userPwd               = requestMap.getString("login_upw");
			String login_flag            = requestMap.getString("login_flag");
			
			// Falls back to the _uid and _upw parameters when login_uid or login_upw is missing or
			// empty.
			userId = (userId == null || userId.length() <= 0) ? requestMap.getString("_uid") : userId;
			userPwd = (userPwd == null || userPwd.length() <= 0) ? requestMap.getString("_upw") : userPwd;
			
			// An SSO flag sent to this form is replaced by the main flag, so checkUser still
			// checks the password on this path.
			if(login_flag != null && isSSOLoginMode(login_flag.toLowerCase())) {
				login_flag = XPortal.LOGIN_FLAG_MAIN;
			}
			
			XMLMessageLoader mLoader     = new XMLMessageLoader(req.getCookies());

			try {
				// A non-empty RSAExponent parameter means the credentials are RSA-encrypted;
				// otherwise both are read as Base64. Empty values are left as they are.
				if(!StringUtil.isNull(requestMap.getString("RSAExponent")) ) {
					if(!StringUtil.isNull(userId)){
						userId = RsaEncryptor.decryptRsa(userId);
					}
					if(!StringUtil.isNull(userPwd)){
						userPwd = RsaEncryptor.decryptRsa(userPwd);
					}
				} else {
					// DECODING USERID
					if(!StringUtil.isNull(userId)){
						byte[] userId_decode = Base64.toByte(userId);
						// Bytes become text in the platform default charset and are trimmed, so
						// leading or trailing spaces are dropped.
						userId = new String(userId_decode).trim();	
					}
					
					// DECODING PASSWORD
					if(!StringUtil.isNull(userPwd)){
						byte[] userPwd_decode = Base64.toByte(userPwd);
						userPwd = new String(userPwd_decode).trim();
					}
				}
			} catch(Exception e) {
				// Any decoding failure is rethrown with the header, so the outer catch reports it
				// in msg before any session work.
				throw new Exception(header + " - Decoding Error - " +e.toString());
			}

			// Check User
			ret = checkUser(req, res, userId, userPwd, login_flag);
			loger.debug(header + " - checkUser() ret : " + ret);
			// Throws for every failure code, so the lines below run only after a successful check.
			checkResultFlag(mLoader, ret);
			loger.debug(header + " checkUser [userId:" + userId + "] ret - " + ret);
			
			HttpSession session = req.getSession(true);
			// checkUser stored IP_ADDR from getIpAddress just before this.
			String ipAddr = (String) session.getAttribute("IP_ADDR");

			// Session binding runs only when OP_SYSCONF is Y and the flag is main or admin. A null
			// login_flag skips it, even though checkUser treats null as main, because this test
			// uses the raw value.
			if("Y".equals(PortalMap.getValue("OP_SYSCONF"))) {
				
				if(XPortal.LOGIN_FLAG_MAIN.equals(login_flag) || XPortal.LOGIN_FLAG_ADM.equals(login_flag)) { // 일반모드,관리자모드
					// 세션등록
					loger.debug(header + " Check Session binding [userId:" + userId + " / ipAddr:" + ipAddr + "]");
					SessionManager sessionManager = SessionManager.getInstance();
					boolean usingFlag = false;
					usingFlag = checkUseUser(userId, ipAddr);
					loger.debug("sessionManager.isUsing() UsingFlag - " + usingFlag);					
					// checkUseUser returns false on any error, and then removeSession is not
					// called.
					if (usingFlag) {
						sessionManager.removeSession(userId);
					}
					sessionManager.setSession(session, userId);
				}
			}
			
			loger.debug(header + " LoginService.process() - End");

		} catch (Exception e) {
			loger.error(header + " LoginService.process() - [uid:" + userId + "]" + e.getMessage());
			retBean.put("msg", e.getMessage());
			return retBean;
		} finally {
			retBean.put("ret", ret);
		}
		
		return retBean;
	}
	
	/**
	 * Admin-console variant of process. The language comes from mgt_lang instead of cookies, and
	 * an IP whitelist check runs before the password check. Success adds result_flag SUCCESS;
	 * failure adds proc_result FAIL next to msg.
	 */
	public ResultBean process_mgt(HttpServletRequest req, HttpServletResponse res) {
		String header = "[mgt] LoginService.process_mgt()";
		loger.debug(header + " - Start");
		
		ResultBean retBean = new ResultBean();
		String userId = "";
		String ret = "";
		
		try {
			// 파라미터
			RequestBean requestMap       = super.execute(req, false);
			userId                       = requestMap.getString("login_uid");
			String userPwd               = requestMap.getString("login_upw");
			String login_flag            = requestMap.getString("login_flag");
			String mgt_lang              = requestMap.getString("mgt_lang");
			if(login_flag != null && isSSOLoginMode(login_flag.toLowerCase())) {
				login_flag = XPortal.LOGIN_FLAG_MAIN;
			}
			XMLMessageLoader mLoader     = new XMLMessageLoader(mgt_lang);
	
			try {
				// DECODING  
				if(!StringUtil.isNull(requestMap.getString("RSAExponent")) ) {
					if(!StringUtil.isNull(userId)){
						userId = RsaEncryptor.decryptRsa(userId);
					}
					if(!StringUtil.isNull(userPwd)){
						userPwd = RsaEncryptor.decryptRsa(userPwd);
					}
				} else {
					// DECODING USERID
					if(userId != null && userId.length() > 0) {
						byte[] userId_decode = Base64.toByte(userId);
						userId = new String(userId_decode).trim();	
					}
					
					// DECODING PASSWORD
					if(userPwd != null && userPwd.length() > 0) {
						byte[] userPwd_decode = Base64.toByte(userPwd);
						userPwd = new String(userPwd_decode).trim();
					}
				}
			} catch(Exception e) {
				throw new Exception(header + " - Decoding Error - " +e.toString());
			}
		
			// The whitelist check runs only when ADM_AUTH_IP is non-empty. Its code goes through
			// checkResultFlag like the user check, and checkUser then overwrites ret.
			String authIP = XMatrix.getRepOption("ADM_AUTH_IP", "");
			if(!authIP.isEmpty()) {
				ret = checkIpAccept(req, res);
				loger.debug(header + " - checkIpAccept() ret : " + ret);
				checkResultFlag(mLoader, ret);
			}
			
			// 사용자 체크
			ret = checkUser(req, res, userId, userPwd, login_flag);
			loger.debug(header + " - checkUser() ret : " + ret);
			checkResultFlag(mLoader, ret);
			loger.debug(header + " checkUser [userId:" + userId + "] ret - " + ret);
	
			HttpSession session = req.getSession(true);
			// Set after checkUser, so mgt_lang replaces the LANG_CODE that checkUser took from the
			// user record or OP_LANGUAGE.
			session.setAttribute("LANG_CODE", mgt_lang);
			session.setAttribute("MGT_LANG_CODE", mgt_lang);
			session.setAttribute("MGT_LOG_MODE", "Y");
			String ipAddr = (String) session.getAttribute("IP_ADDR");
			
			// 중복 및 다중 로그인 체크 여부 
			if ("N".equals(XMatrix.getRepOption("ADM_OVERLAP_LOGIN"))) {
				// 세션 등록
				if(XPortal.LOGIN_FLAG_ADM.equals(login_flag)) {
					loger.debug(header + " iMgt Check Session binding [userId:" + userId + " / ipAddr:" + ipAddr + "]");
					SessionManager sessionManager = SessionManager.getInstance();
					boolean usingFlag = false;
					usingFlag = checkUseUser(userId, ipAddr);
					if (usingFlag) {
						sessionManager.removeSession(userId);
					}
					sessionManager.setSession(session, userId);
				}
			}
			
			retBean.put("result_flag", "SUCCESS");
			
			loger.debug(header + " - End");
	
		} catch (Exception e) {
			loger.error(header + " - [uid:" + userId + "]" + e.getMessage());
			retBean.put("msg", e.getMessage());
			retBean.put("proc_result", "FAIL"); 
			return retBean;
		} finally {
			retBean.put("ret", ret);
		}
		
		return retBean;
	}
	
	public String checkIpAccept(HttpServletRequest req, HttpServletResponse res) throws Exception {
		loger.debug("[PORTAL] call checkIpAccept(req, res)");
		String authIPs = XMatrix.getRepOption("ADM_AUTH_IP");
		// Entries are compared exactly as written, without trimming, so " 10.1.*.*" has first part
		// " 10" and never equals "10".
		String[] authIPList = authIPs.split(",");
		
		// The whole header value is compared. A header listing several addresses splits into more
		// than four parts and yields NOT_IPV4.
		String remoteIP = getRealIpAddr(req);
		loger.debug("[PORTAL]" + "[Client IP : " + remoteIP + "]" + "[ADMIN_LOGINIP : " + authIPs + "]");
		
		String ret = "";
		try {
			for (int ipIdx = 0; ipIdx < authIPList.length; ipIdx++) {
				String authIP = authIPList[ipIdx];
				// Reset for each entry, so a mismatch on one entry does not block a match on a
				// later one.
				ret = "";
				// ipv6 일경우 제외
				if(authIP.indexOf(".") != -1 && remoteIP.indexOf(".") != -1){
					String[] authIPClass = authIP.split("\\.");
					String[] remoteIpClass = remoteIP.split("\\.");
					
					loger.debug("[PORTAL][checkIpAccept][remoteIp: " + remoteIP + "][whiteIp: " + authIP + "]");
					
					if(authIPClass.length == 4 && remoteIpClass.length == 4){
						
						for (int i = 0; i < authIPClass.length; i++) {
							String authIpNum = authIPClass[i];
							
							// 화이트 리스트의 ip클래스가 와일드카드 '*'가 아닐때 클라이언트 ip와 비교해서 클라이언트 ip가 whiltelist ip 범위에 존재하지 않을시, PERM_DENIDE로 응답리턴
							if (!authIpNum.equals("*") && !authIpNum.equals(remoteIpClass[i])) {
								ret = "PERM_DENIDE";
								break;
							}
						}
						
						// 클라이언트 ip가 ip 화이트리스트 범위에 있으면 return "";
						if(ret.isEmpty()) {
							return ret;
						}
					}else{
						loger.info("[i-mgt] ip is not ipv4 format");
						ret = "NOT_IPV4";
					}
				}else{
					loger.info("[i-mgt] ip is not ipv4 format");
					ret = "NOT_IPV4";
				}
			}
		} catch(Exception e) {
			loger.error("LoginService.checkIpAccept() - " + e.toString());
			throw e;
		}
		return ret;
	}
	
	/**
	 * Keeps the first header value that is non-empty and not "unknown" in any case, falling back
	 * to the socket's remote address. Unlike getIpAddress, it also consults X-Real-IP and a
	 * REMOTE_ADDR header.
	 */
	private String getRealIpAddr(HttpServletRequest request) {
		String clientIp = null;
		
		String[] headersByXFF= {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP", "X-Real-IP", "REMOTE_ADDR"};
		
		for (int i = 0; i < headersByXFF.length; i++) {
			String header = headersByXFF[i];

			clientIp = request.getHeader(header);
			// 첫 번째 유효한 헤더 값을 사용
			if (clientIp != null && clientIp.length() > 0 && !"unknown".equalsIgnoreCase(clientIp)) {
				break;
			}
		}
			
		// Needed because after the loop clientIp holds the last header's value, which may be null
		// or "unknown".
		if (clientIp == null || clientIp.length() == 0 || "unknown".equalsIgnoreCase(clientIp)) {
			clientIp = request.getRemoteAddr();
		}
		
		return clientIp;
	}
	
	/**
	 * Turns a checkUser or checkIpAccept code into a thrown UserAuthorizationException with a
	 * loader message. Any other code, such as O or "", returns true. P and U share one message, so
	 * the reply does not reveal whether the user exists.
	 */
	public boolean checkResultFlag(XMLMessageLoader mLoader, String ret) throws UserAuthorizationException{
		// P : 패스워드 오류
		if(ret.equals("P")) {
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.001")); // 패스워드 오류입니다.
		// U : 유저없음
		} else if(ret.equals("U")) {
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.001")); // 패스워드 오류입니다.
		} else if(ret.equals("L")) {
			// The "\\n" in source joins the two messages with a backslash and an n as text, not a
			// line break.
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.007") + "\\n" + mLoader.getMessage("alert.login.msg.008")); // 로그인 정보 갱신에 실패하였습니다.
		}else if("NO_AUTHORITY".equals(ret)) {
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.004")); // 관리자만 접속이 가능합니다.
		}else if("PERM_DENIDE".equals(ret)) {
			// 접속가능한 아이피가 아닙니다.
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.103", "Connection with unacceptable IP."));
		}else if (ret.equals("NOT_IPV4")) {
			throw new UserAuthorizationException(mLoader.getMessage("alert.login.msg.104") + "\\n" + mLoader.getMessage("alert.login.msg.008"), "Access control ip is not ipv4 format. Please ask the administrator.");
		}
		
		return true;
	}
	
	/**
	 * Session-only entry point: with no request or response, IP_ADDR becomes "" and no cookie is
	 * written.
	 */
	public String checkUser(HttpSession session, String userId, String userPwd, String loginFlag) throws Exception {
		loger.debug("[PORTAL] call checkUser(session, userId, userPwd, loginFlag)");
		return checkUser(null, null, session, userId, userPwd, loginFlag);
	}
	
	public String checkUser(HttpServletRequest req, HttpServletResponse res, String userId, String userPwd, String loginFlag) throws Exception {
		loger.debug("[PORTAL] call checkUser(req, res, userId, userPwd, loginFlag)");
		// Creates the session if none exists, so a successful check has a session to write
		// attributes to.
		return checkUser(req, res, req.getSession(true), userId, userPwd, loginFlag);
	}
	
	/**
	 * Logs a user in by id alone. It passes a null password, which checkUser turns into "", with
	 * the flag "sso". checkResultFlag throws on failure codes; on success the Password code is
	 * returned.
	 */
	public String checkUserBySimpleSSO(HttpServletRequest req, HttpServletResponse res, String userId) throws UserAuthorizationException, Exception {
		loger.debug("[PORTAL] LoginService.checkUserBySimpleSSO(req, res, userId)");
		XMLMessageLoader mLoader     = new XMLMessageLoader(req.getCookies());
		
		String ret = checkUser(req, res, req.getSession(true), userId, null, "sso"); // simpleSSO 구현
		checkResultFlag(mLoader, ret);
		
		return ret;
	}
	
	/**
	 * Core login routine. P, U and L return before any session write, and NO_AUTHORITY returns
	 * after only the group query. Any exception invalidates the session and is rethrown. On
	 * success it returns the Password.execute result, with P changed to O in SSO mode.
	 */
	public String checkUser(HttpServletRequest req, HttpServletResponse res, HttpSession session, String userId, String userPwd, String loginFlag) throws UserAuthorizationException, Exception {
		String ret = "";
		
		try {
			if (userId == null) {
				userId = "";
			}
			
			if (userPwd == null) {
				userPwd = "";
			}
			
			if (loginFlag == null) {
				loginFlag = XPortal.LOGIN_FLAG_MAIN;
			}
			
			// All mode checks below use this lowercased value.
			loginFlag = loginFlag.toLowerCase();
			
			// 1. 패스워드 체크
			Password passwd = new Password();
			passwd.setUserParam(userId, userPwd, "", false); // 비밀번호 유효성 검증 사용하지 않음.
			
			boolean chkPwdFlag = true;
			// In SSO mode the password is not checked, and a P result is still mapped to O below.
			if(isSSOLoginMode(loginFlag)) {
				chkPwdFlag = false;
			}
			
			ret = passwd.execute(chkPwdFlag);
			loger.debug("LoginService.checkUser() - loginFlag: " + loginFlag + " / chkPwdFlag: " + chkPwdFlag);
			loger.debug("LoginService.checkUser() - passwd.execute(" + chkPwdFlag + ") ret: " + ret);
			
			if(ret == null) {// P(패스워드오류), U(유저없음), L(로그인정보갱신실패), O(성공)  
				throw new Exception("com.gallarel.core.Password.execute(true) - Return value is null ");
			}
			
			if(ret.equals("P") && isSSOLoginMode(loginFlag)) {
				ret = "O";
			}
			
			// Failure codes return before any query, so a failed attempt writes no attributes.
			if(ret.equals("P") || ret.equals("U") || ret.equals("L")){
				return ret;
			}
			
			// 2. 속성 가져오기
			QueryHelper helper = new QueryHelper();
			
			boolean isAdmin = false; 
			boolean isBoardAdm = false;
			String userName = "";
			String deptCode = "";
			String myGroups = "";
			String langCode = "";
			String langIdx = "";
			DataBean param_userId = new DataBean();
			param_userId.add(userId);
			// Returns one row per group membership. The user fields are overwritten on each row,
			// so the last row's name, org and language are kept. myGroups collects the codes as
			// text such as "1;PB;".
			List<Map> userInfo = helper.executeSelect("/portal/login/selectUserInfo", param_userId);
			
			for(int i=0; i<userInfo.size();i++) {
				userName = (String) userInfo.get(i).get("USER_NAME");
				deptCode = (String) userInfo.get(i).get("ORG_CODE");
				langCode = (String) userInfo.get(i).get("USER_OP_VALUE");
				
				String group_code = (String) userInfo.get(i).get("GROUP_CODE");
				myGroups += group_code + ";";
				
				if("1".equals(group_code)) { // 관리자 그룹 코드
					isAdmin = true;
				}
					
				if("PB".equals(group_code)) { // 게시판 관리자 그룹코드
					isBoardAdm = true;
				}
				
			}
			
			// 관리자로그인 권한체크
			if(isAdmLoginMode(loginFlag) && !isAdmin) {
				return "NO_AUTHORITY"; // 관리자만 접속이 가능합니다.
			}
			
			// 3. 세션정보 저장
			List<String> orgs = new ArrayList<String>();
			String tmpDept = deptCode;
			String deptInfo = "'" + deptCode + "'";
			String userDeptPath = "";
			
			Map<?,?> pOrgInfo;
			
			// Walks up the org tree with one query per level until no row is found or a code
			// repeats; the repeat check ends cycles, and a null parent is added once as "".
			// Example: D3 with parent D2, D2 with parent D1, and no row for D1 gives orgs [D2,
			// D1].
			while(true) {
				DataBean param = new DataBean();
				param.add(tmpDept);
				
				pOrgInfo = helper.executeSelectForSingle("/portal/login/selectParentOrgCode", param);
				if(pOrgInfo == null) {
					break;
				}
				
				tmpDept = (String) (pOrgInfo.get("PARENT_ORG_CODE") == null ? "" : pOrgInfo.get("PARENT_ORG_CODE"));
				
				if(orgs.contains(tmpDept))
					break;				
				orgs.add(tmpDept);
			}
			
			// Continuing the example, DeptCode becomes 'D3','D2','D1' and USER_DEPT_PATH becomes
			// |D2|D1, which leaves out the user's own org.
			for (int i = 0; i < orgs.size(); i++) {
				String k = orgs.get(i);
				deptInfo += ",'" + k + "'";
				userDeptPath += "|" + k;
			}
			
			// Falls back to the OP_LANGUAGE portal setting; getLangIdx needs a non-null code.
			if(langCode == null || langCode.length() <= 0) {
				langCode = PortalMap.getValue("OP_LANGUAGE");
			}
			
			langIdx = getLangIdx(langCode);
			
			// LOGIN_TIME uses yyyy.MM.dd HH:mm, while the LAST_LOGIN_TIME fallback uses yyyy-MM-dd
			// HH:mm.
			String today = new SimpleDateFormat ("yyyy.MM.dd HH:mm").format(new Date());

			// PORTAL_UID and userID hold the encrypted id from Password; USER_CODE holds the plain
			// id.
			String encUserId = passwd.getEncryptUID();
			
			session.setAttribute("LOGIN_TIME", today);
			session.setAttribute("PORTAL_UID", encUserId);
			session.setAttribute("userID", encUserId);
			session.setAttribute("DeptCode", deptInfo);
			session.setAttribute("USER_DEPT_PATH", userDeptPath);
			session.setAttribute("USER_NAME", userName);
			session.setAttribute("USER_CODE", userId);
			session.setAttribute("ORG_CODE", deptCode);
			session.setAttribute("USER_ROLE", myGroups);
			session.setAttribute("LANG_CODE", langCode);
			session.setAttribute("LANG_IDX", langIdx);
			session.setAttribute("IS_ADMIN", (isAdmin) ? "Y" : "N");
			// Y for admins as well as for members of the PB group.
			session.setAttribute("IS_BOARD_ADMIN", (!isAdmin && !isBoardAdm) ? "N" : "Y");
			
			String ipAddr = "";
			if(req != null){  
				ipAddr = getIpAddress(req);
			}
			session.setAttribute("IP_ADDR", ipAddr);
			
			// 사용자 최종로그인 
			try {
				// The last-login lookup runs only when the login table is valid. Any failure is
				// logged without stopping the login.
				if (LoginLogService.validLoginTable()) {
					DataBean param_select = new DataBean();
					param_select.add(userId);
					Map info = new QueryHelper().executeSelectForSingle("/portal/login/selectLastLoginInfoByUserCode", param_select);
					String lastLoginTime = "";
					if (info != null) {
						lastLoginTime = (String) info.get("LOGIN_TIME");
					}
					// When no earlier login is recorded, the current time is shown as the last
					// login.
					if(lastLoginTime == null || lastLoginTime.length() <= 0) {
						lastLoginTime = CommUtil.getNow("yyyy-MM-dd HH:mm");
					}
					session.setAttribute("LAST_LOGIN_TIME", lastLoginTime);
					loger.debug("[userCode:" + userId +"] LastLoginTime : " + lastLoginTime);
				}
			}catch(Exception ex){
				loger.error("LoginService.checkUser() - [STEP 03-01. Select - Last LoginTime] " + ex.toString());
			}

			// 사용자 옵션값
			List<Map> userOptionList = new SelectUserOptionInfo().execute(userId);
			for(int i = 0; i < userOptionList.size(); i++) {
				Map op = userOptionList.get(i);
				String op_code = (String) op.get("OP_CODE");
				String op_val = (String) op.get("USER_OP_VALUE");
				
				// Only these option codes reach the session. OP04_MAINVIEW_REPORT also stores its
				// report name under the code plus _NAME.
				if("OP03_RPT_SORT".equals(op_code) || "OP_LANGUAGE".equals(op_code) || "OP_USE_USERMAIN".equals(op_code)) {
					session.setAttribute(op_code, op_val);
				} else if("OP04_MAINVIEW_REPORT".equals(op_code)) {
					session.setAttribute(op_code, op_val);
					session.setAttribute(op_code + "_NAME", (String) op.get("REPORT_NAME"));
				}
			}
			
			// License Status Check
			checkMatrixLicense(session);
			
			// 로그인 Log
			String logno = "";
			// A failure here is only logged, and logno stays empty for LOG_NO and the cookie.
			try {
				loger.debug("LoginService.checkUser() - [STEP 03-02. Insert Login log] start ");
				logno = LoginLogService.setLogLogin(session, loginFlag);
				session.setAttribute("LOG_NO", logno);
				loger.debug("LoginService.checkUser() - [STEP 03-02. Insert Login log] end ");
			}catch(Exception ex){
				loger.error("LoginService.checkUser() - [STEP 03-02. Insert Login Log] " + ex.toString());
			}
			 
			// 로그인 정보 쿠키(로그 남기기)
			if (res != null) {
				loger.debug("LoginService.checkUser() - [STEP 05. addCookie - bimatrix_logno] LOG_NO : " + logno);
				Cookie cookie = new Cookie(XPortal.COOKIE_KEY_LOG_NO, logno);
				// The cookie lasts 86400 seconds (one day) and is sent for every path.
				cookie.setMaxAge(60*60*24);// 1일
				cookie.setPath("/");
				res.addCookie(cookie);
			}
			
		} catch(UserAuthorizationException e){
			loger.error("LoginService.checkUser() - " + e.toString());
			// Both catches drop the whole session, including attributes written before the
			// failure.
			session.invalidate(); // Session invalidation
			throw e;
		} catch (Exception e) {
			loger.error("LoginService.checkUser() - " + e.toString());
			session.invalidate(); // Session invalidation
			throw e;
		}

		return ret;
	}

	/**
	 * Checks whether userId already has a session, by id alone or by id plus IP when option
	 * OP_SYSCONF_CHK_IP is Y. If the option lookup fails, the id-only check is used; any other
	 * error yields false.
	 */
	public boolean checkUseUser(String userId, String ipAddr) {
		SessionManager sessionManager = SessionManager.getInstance();
		try {
			boolean chkIP = false;
			
			try {
				Map<?, ?> info = OptionService.getOptionInfo("OP_SYSCONF_CHK_IP");
				if(info != null) {
					String val = (String) info.get("OP_VALUE");
					if("Y".equals(val)) {
						chkIP = true;
					}
				}
			} catch(Exception ex) {
				loger.debug("Get Option[OP_SYSCONF_CHK_IP] - " + ex.getMessage());
			}
			
			if(!chkIP) {
				return sessionManager.isUsing(userId);
			} else {
				return sessionManager.isUsing(userId, ipAddr);
			}
			
		} catch (Exception e) {
			loger.error(e.toString());
		}
		return false;
	}

	/**
	 * Uses the same fallback as getRealIpAddr but with fewer headers. getHeader matches names
	 * case-insensitively, so X-FORWARDED-FOR reads the usual header. checkUser stores the result
	 * as IP_ADDR.
	 */
	public static String getIpAddress(HttpServletRequest req){
		String ipAddr = req.getHeader("X-FORWARDED-FOR");
		if (ipAddr == null || ipAddr.length() <= 0 || "unknown".equalsIgnoreCase(ipAddr)) {
			ipAddr = req.getHeader("Proxy-Client-IP");  
		} 
		if (ipAddr == null || ipAddr.length() <= 0 || "unknown".equalsIgnoreCase(ipAddr)) {
			ipAddr = req.getHeader("WL-Proxy-Client-IP"); 
		} 
		if (ipAddr == null || ipAddr.length() <= 0 || "unknown".equalsIgnoreCase(ipAddr)) {
			ipAddr = req.getHeader("HTTP_CLIENT_IP"); 
		} 
		if (ipAddr == null || ipAddr.length() <= 0 || "unknown".equalsIgnoreCase(ipAddr)) {
			ipAddr = req.getHeader("HTTP_X_FORWARDED_FOR"); 
		} 
		if (ipAddr == null || ipAddr.length() <= 0 || "unknown".equalsIgnoreCase(ipAddr)) {
			ipAddr = req.getRemoteAddr();
		}		

		return ipAddr;
	}
	
	/**
	 * Works out per-product license levels and stores them as string session attributes.
	 * Formatting and parsing yyyyMMdd cuts today to midnight, so a license ending today still
	 * counts. A failure is logged and leaves the attributes unset.
	 */
	public static void checkMatrixLicense(HttpSession session) {
		CLoger loger = new CLoger();
		int matrix_auth  = 0;
		int canvas_auth  = 0;
		int meta_auth    = 0;
		int studio_auth  = 0;
		int matrix_version = 0;
		int stream_auth = 0;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String now = sdf.format(new Date());
			Date today = sdf.parse(now);
			Date d = null;
			// For DBMS_VERSION above 7, each valid license adds bits. V0 and D0 both valid give
			// MATRIX_AUTH 3, and D0 alone gives 2. ST sets STREAM_AUTH to 3, and M0 sets META_AUTH
			// to 2.
			if(XMatrix.DBMS_VERSION > 7){
				matrix_version = 5;
				if(checkLicenseAuth(XMatrix.getLIC_V0(), today)) matrix_auth += 1;
				if(checkLicenseAuth(XMatrix.getLIC_D0(), today)) matrix_auth += 2;
				if(checkLicenseAuth(XMatrix.getLIC_MW(), today)) canvas_auth += 1;
				if(checkLicenseAuth(XMatrix.getLIC_WD(), today)) canvas_auth += 2;
				if(checkLicenseAuth(XMatrix.getLIC_M0(), today)) meta_auth += 2;
				if(checkLicenseAuth(XMatrix.getLIC_SV(), today)) studio_auth += 1;
				if(checkLicenseAuth(XMatrix.getLIC_SD(), today)) studio_auth += 2;
				if(checkLicenseAuth(XMatrix.getLIC_ST(), today)) stream_auth += 3;
			}else{
				// Older versions have a single date: the end date on license success, otherwise
				// the trial date. While that date is not past, matrix and canvas both get 3.
				matrix_version = 4;
				if(XMatrix.getLicenseSuccess()) {
					d = sdf.parse(XMatrix.getLIC_ENDDATE());	
				} else {
					d = sdf.parse(XMatrix.getLIC_TRIALDT());
				}
				if(d != null && today.compareTo(d) <= 0) {
					matrix_auth = 3;
					canvas_auth = 3;
				}
			}
			
			session.setAttribute("MATRIX_VER", Integer.toString(matrix_version));
			session.setAttribute("MATRIX_AUTH", Integer.toString(matrix_auth));
			session.setAttribute("CANVAS_AUTH", Integer.toString(canvas_auth));
			session.setAttribute("META_AUTH", Integer.toString(meta_auth));
			session.setAttribute("STUDIO_AUTH", Integer.toString(studio_auth));
			session.setAttribute("STREAM_AUTH", Integer.toString(stream_auth));
		} catch(Exception e) {
			loger.error("[PORTAL] LoginService.checkMatrixLicense() : " + e.getMessage());
		}
	} 
	
	/**
	 * Splits the license string on "!" and parses, as yyyyMMdd, the second field for TRIAL or the
	 * fourth for SUCCESS. Any other first field, or too few fields, returns null. Example:
	 * "SUCCESS!a!b!<yyyyMMdd>" parses the fourth field, while "SUCCESS!a!b" returns null.
	 */
	public static Date getLicenseDate(String licStr) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String[] licenseArr = licStr.split("!");
		Date d = null;
		
		if(licenseArr.length > 0){
			if("TRIAL".equals(licenseArr[0]) && licenseArr.length >= 2) {
				d = sdf.parse(licenseArr[1]);
			} else if("SUCCESS".equals(licenseArr[0]) && licenseArr.length >= 4){
				d = sdf.parse(licenseArr[3]);
			}
		}
		
		return d;
	}
	
	/**
	 * True when a date exists and today is on or before it. A malformed date throws
	 * ParseException, which makes checkMatrixLicense store nothing.
	 */
	public static boolean checkLicenseAuth(String authStr, Date today) throws ParseException{
		Date d = getLicenseDate(authStr);
		if(d != null && today.compareTo(d) <= 0) return true;
		return false;
	}
	
	/**
	 * Whole days left until the license date, rounded down, or -1 once today is past it; throws
	 * when no date can be read. Example with today at midnight: an expiry ten days later is
	 * 864,000,000 ms, which gives 10, and an expiry today gives 0.
	 */
	public static long getLicensePeriod(String licStr, Date today) throws Exception{
		Date d = getLicenseDate(licStr);
		if(d == null){
			throw new Exception("LoginService.getLicensePeriod() - date is null");
		}
		
		long diffDays = -1;
		if(today.compareTo(d) <= 0){
			long diff = d.getTime() - today.getTime();
			diffDays = diff / (24 * 60 * 60 * 1000);
		}
		return diffDays;
	}
	
	/**
	 * Sets both language attributes together so LANG_IDX matches LANG_CODE.
	 */
	public void setSessionLangInfo(HttpSession session, String langCode) {
		String langIdx = getLangIdx(langCode);
		session.setAttribute("LANG_CODE", langCode);
		session.setAttribute("LANG_IDX", langIdx);
	}
	
	/**
	 * Looks up the name column for the upper-cased code and strips COMMENTS from it, so COMMENTS2
	 * gives 2. Returns "" when no row is found or the column name is empty.
	 */
	public String getLangIdx(String langCode) {
		String langIdx = "";
		DataBean lang_param = new DataBean();
		lang_param.add(langCode.toUpperCase());
		Map<?, ?> langInfo = new QueryHelper().executeSelectForSingle("/portal/login/selectLangField", lang_param);
		if(langInfo != null) {
			String langField = (String) langInfo.get("LANG_NAME_COLUMN");
			if(langField.length() > 0) {
				langIdx = langField.replace("COMMENTS", "").trim(); // COMMENTS인지식별자를 공백으로바꾸고, trim를사용해 좌우공백을 없앤다
			}
		}
		return langIdx;
	}
	
	/**
	 * Asks Password to verify the password and returns its code, or "" on an exception. The
	 * session is not touched.
	 */
	public String checkUserPwd(String userId, String userPwd) {
		Password passwd = new Password();
		String ret = "";
		try {
			passwd.setUserParam(userId, userPwd, "", false);
			ret = passwd.execute(true);
		} catch (Exception ex) {
			loger.debug("[PORTAL] LoginService.checkUserPwd() Exception - " + ex.toString());
		}
		return ret;
	}
	
	public boolean isSSOLoginMode(String loginFlag) {
		return XPortal.LOGIN_FLAG_SSO.equals(loginFlag);
	}
	
	public boolean isAdmLoginMode(String loginFlag) {
		return XPortal.LOGIN_FLAG_ADM.equals(loginFlag);
	}
	
	/**
	 * True only when IS_ADMIN is the string Y, which checkUser sets; a missing attribute means not
	 * admin.
	 */
	public static boolean isAdmin(HttpSession session) {
		if(session.getAttribute("IS_ADMIN") != null)
		{
			if("Y".equals(session.getAttribute("IS_ADMIN")))
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean isBoardAdmin(HttpSession session){
		if(session.getAttribute("IS_BOARD_ADMIN") != null)
		{
			if("Y".equals(session.getAttribute("IS_BOARD_ADMIN")))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For the QNA board, a user whose USER_CODE equals the CREATE_CODE from SelectBoardInfo also
	 * counts as board admin; a failed lookup leaves that false. Other boards use the session flag
	 * only. board_code must be present, because equals is called on it.
	 */
	public static boolean isBoardAdmin(RequestBean requestMap){
		CLoger loger = new CLoger();
		HttpSession session = requestMap.getSession();
		String board_code = requestMap.getString("board_code");
		String user_code = (String) session.getAttribute("USER_CODE");
		
		if(board_code.equals("QNA")){
			boolean flag = false;
			try{
				SelectBoardInfo service = new SelectBoardInfo();
				Map info = service.execute(requestMap);
				if(user_code.equals(info.get("CREATE_CODE"))){
					flag = true;
				}
			}catch(Exception ex){
				loger.error("LoginService.isBoardAdmin(session,requestMap) - " + ex.getMessage());
			}
			return (flag || isBoardAdmin(session)) ? true : false;
		} else {
			return isBoardAdmin(session);
		}
	}
}
