/*
 * Issues and checks single sign-on tokens over HTTP. A request without a token parameter gets a
 * new token, printed as the response body, once the caller's user code has been taken from an
 * encrypted parameter, a permitted remote address or the existing session. A request with a token
 * is passed to SSOService for verification, which forwards when servletTargetUrl is present and
 * redirects otherwise. An SSOTokenException from either path becomes an error response whose form
 * is chosen by SSOUtil.getErrorType.
 */
package com.gallarel.sso.service;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.sso.bean.SSOEnum;
import com.gallarel.sso.bean.SSOErrorType;
import com.gallarel.sso.bean.SSORequest;
import com.gallarel.sso.exception.SSOTokenException;
import com.gallarel.sso.sql.SSOUtil;
import com.gallarel.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOServlet extends HttpServlet {
	public static final String	version			= "SimpleSSO_V1.16";

	private static final long	serialVersionUID	= 1L;
	/**
	 * Compared by exact, case-sensitive equality in isVefiryUserAgent; a matching agent selects
	 * the encrypted-userId case in createToken.
	 */
	private static final String	verifyUserAgent		= "MatrixCore3.0 WinHTTP";

	private CLoger				cLoger				= new CLoger();
	/**
	 * Built with the same CLoger, so the service and this servlet log to one logger; a servlet
	 * instance normally serves concurrent requests, so both fields are shared between them.
	 */
	private SSOService			ssoService			= new SSOServiceImpl(cLoger);

	/**
	 * Servlet Main serivce
	 * 
	 * @param req
	 * @param res
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { // 서블릿 실행
		cLoger.info("[SSO] Servlet Start!");

		String tokenId = null;
		String servletTargetUrl = null;

		try {
			tokenId = req.getParameter("token");
			servletTargetUrl = req.getParameter("servletTargetUrl");

			// Only the presence of token decides the path, so an empty token string still goes to
			// verification, not creation.
			if (tokenId == null) { // 토큰이 없는 경우 토큰 생성
				createToken(req, res);
			} else {
				if (servletTargetUrl != null) { // servlet 모드 (forward)
					ssoService.verifyTokenForward(req, res, tokenId, servletTargetUrl);
				} else { // jsp 모드 (redirect)
					ssoService.verifyTokenRedirect(req, res, tokenId);
				}
			}
		} catch (SSOTokenException e) {
			// 토큰 생성 오류 등으로 오류 발생(잘못된 접속)
			cLoger.error("[SSO] SSOTokenException - Servlet Error");
			cLoger.error("[SSO] [" + e.getSsoEnum() + "] e: " + e);

			// The error type is read from configuration on each failure: REDIRECT sends the
			// browser to the error URL, FORWARD dispatches inside the server, and any other type
			// writes the SSOEnum's string form as the body.
			if (SSOUtil.getErrorType() == SSOErrorType.REDIRECT) {
				SSOEnum ssoEnum = e.getSsoEnum();

				// 오류 url을 받아서 이동시킨다. redirect
				String url = SSOUtil.getErrorUrl(ssoEnum.getCode(), ssoEnum.getMessage());
				cLoger.error("[SSO] SSOTokenException - Forward - [" + url + "]");
				res.sendRedirect(url);
			} else if (SSOUtil.getErrorType() == SSOErrorType.FORWARD) {
				SSOEnum ssoEnum = e.getSsoEnum();

				// 오류 url을 받아서 이동시킨다. forward
				String url = SSOUtil.getErrorUrl(ssoEnum.getCode(), ssoEnum.getMessage());
				cLoger.error("[SSO] SSOTokenException - Redirect - [" + url + "]");
				RequestDispatcher rd = req.getRequestDispatcher(url);
				rd.forward(req, res);
			} else {
				print(res, e.getSsoEnum().toString());
			}
			return;
		} catch (Exception e) {
			// 알수 없는 오류
			cLoger.error("[SSO] Exception - Servlet Error");
			cLoger.error("[SSO] " + e);
			// Unexpected failures answer with only the UNKNOWN_ERROR code, so the client receives
			// a code rather than exception details.
			print(res, SSOEnum.UNKNOWN_ERROR.getCode());
			return;
		} finally {
			cLoger.info("[SSO] Servlet End!");
		}
	}

	/**
	 * 토큰을 생성한다.
	 * 
	 * @param req
	 * @param res
	 */
	private void createToken(HttpServletRequest req, HttpServletResponse res) {
		HttpSession session = null;
		SSORequest ssoRequest = null;
		String userCode = null;
		String tokenId = null;
		String userAgent = null;
		String userId = null;
		String targetUrl = null;

		userAgent = req.getHeader("User-Agent");
		// Order matters here: the User-Agent check comes first, so a request with that agent is
		// never tested against the permitted addresses, and its userId must decrypt to a non-empty
		// value.
		if (isVefiryUserAgent(userAgent)) {// 지정된 User-Agent 로 호출된 경우 암호화된 userId 를 복호화
			cLoger.info("[SSO] Case 1");

			userId = req.getParameter("userId");

			userCode = new Crypt().getDecrypt(userId);
			if (Util.isEmpty(userCode)) {
				throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "userId - (SSOC001)");
			}
		} else if (ssoService.isVerifyAddress(req.getRemoteAddr())) {// 허용된 주소에서 호출된 경우
			cLoger.info("[SSO] Case 2");

			userCode = req.getParameter("userId");
			if (Util.isEmpty(userCode)) {
				throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "userId - (SSOC002)");
			}
		} else {
			cLoger.info("[SSO] Case 3");

			// getSession(false) does not create a session, so a caller without one fails with
			// SESSION_NULL instead of getting an empty session.
			session = req.getSession(false);
			if (session == null) {
				throw new SSOTokenException(SSOEnum.SESSION_NULL, "(SSOC003)");
			}
			userCode = (String) session.getAttribute("USER_CODE");
			if (Util.isEmpty(userCode)) {
				throw new SSOTokenException(SSOEnum.SESSION_NULL, "USER_CODE is Null(SSOC003)");
			}
		}

		// A missing targetUrl parameter is replaced by the literal text targetUrl, so the stored
		// target is never null.
		targetUrl = (null == req.getParameter("targetUrl") ? "targetUrl" : req.getParameter("targetUrl"));

		cLoger.info("[SSO] " + userCode + ", " + req.getRemoteAddr() + ", " + targetUrl);

		ssoRequest = new SSORequest();
		ssoRequest.setUserCode(userCode);
		ssoRequest.setRequestIp(req.getRemoteAddr());
		ssoRequest.setTargetUrl(targetUrl);

		// The service returns an SSORequest carrying the new token id, which is written as the
		// whole response body.
		ssoRequest = ssoService.requestToken(ssoRequest); // 토큰 생성
		tokenId = ssoRequest.getTokenId();

		print(res, tokenId);
	}

	/**
	 * user Agent 값을 비교하여 같은거면 true
	 * 
	 * @param userAgent
	 * @return
	 */
	private boolean isVefiryUserAgent(String userAgent) {
		return verifyUserAgent.equals(userAgent);
	}

	/**
	 * Front 에 메시지를 뿌린다.
	 * 
	 * @param res
	 * @param message
	 */
	private void print(HttpServletResponse res, String message) { // 화면으로 메시지 전송
		PrintWriter writer = null;
		try {
			cLoger.info("[SSO] return: " + message);
			// Content type and encoding are set before getWriter because the servlet API ignores a
			// character encoding set after the writer has been obtained.
			res.setContentType("text/html");
			res.setCharacterEncoding("UTF-8");
			writer = res.getWriter();
			writer.print(message);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			cLoger.error("[SSO] Servlet Error - print");
			cLoger.error("[SSO] " + e);
		} finally {
			if (writer != null)
				writer.close();
		}
	}

}
