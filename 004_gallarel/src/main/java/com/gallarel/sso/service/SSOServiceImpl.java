/*
 * Issues and consumes SSO tokens stored through SSODao. requestToken validates the caller's model,
 * attaches a generated token id and inserts it. Every verify method goes through verifyTokenImpl,
 * which reads and deletes the token row in one transaction and records whether the token was
 * within its expiry time; the caller then throws EXPIRE_TOKEN if it was not. The request-based
 * variants also log the user into the portal through checkUser, then return, redirect to the
 * stored target URL, or forward to a URL the caller gives. isVerifyAddress matches a caller
 * address against a configured semicolon-separated list.
 */
package com.gallarel.sso.service;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.portal.comm.LoginService;
import com.gallarel.sso.bean.SSOEnum;
import com.gallarel.sso.bean.SSORequest;
import com.gallarel.sso.exception.SSOTokenException;
import com.gallarel.sso.sql.SSODao;
import com.gallarel.sso.sql.SSODaoImpl;
import com.gallarel.sso.sql.SSOUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOServiceImpl implements SSOService {
	private SSODao ssoDao = null;

	private CLoger cLoger = null;

	/**
	 * checkUser counts only this exact LoginService result as a successful login.
	 */
	private static final String LOGIN_SUCCES_CODE = "O";

	/**
	 * Both constructors hand the DAO the same logger the service uses.
	 */
	public SSOServiceImpl() {
		this.cLoger = new CLoger();
		this.ssoDao = new SSODaoImpl(this.cLoger);
	}

	public SSOServiceImpl(CLoger cLoger) {
		this.cLoger = cLoger;
		this.ssoDao = new SSODaoImpl(this.cLoger);
	}

	@Override
	public SSORequest requestToken(SSORequest model) throws SSOTokenException {
		// Required fields are checked in the order userCode, requestIp, targetUrl, and only the
		// first missing one is reported.
		if (model.getUserCode() == null) {
			cLoger.error("[SSO] NullPointerException(\"model.getUserCode() is NULL\")");
			throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "model.getUserCode() is NULL");
		} else if (model.getRequestIp() == null) {
			cLoger.error("[SSO] NullPointerException(\"model.getRequestIp() is NULL\")");
			throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "model.getRequestIp() is NULL");
		} else if (model.getTargetUrl() == null) {
			cLoger.error("[SSO] NullPointerException(\"model.getTargetUrl() is NULL\")");
			throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "model.getTargetUrl() is NULL");
		} else {
			// The token id is set on the caller's own model before insertion, so the returned
			// object is that same model, now carrying its id.
			model.setTokenId(createToken());

			Boolean resultBln = this.ssoDao.insertToken(model);

			// A false insert result becomes REQUEST_TOKEN, and no model is returned in that case.
			if (!resultBln) {
				cLoger.error("RuntimeException(this.getClass() + \": requestToken\")");
				throw new SSOTokenException(SSOEnum.REQUEST_TOKEN);
			}

			return model;
		}
	}

	@Override
	public SSORequest verifyToken(String tokenId) throws SSOTokenException {
		// Checks only existence and expiry, with no login; the token row is already deleted even
		// when this throws EXPIRE_TOKEN.
		SSORequest ssoRequest = verifyTokenImpl(tokenId);

		if (!(ssoRequest.getExpireResult())) {
			cLoger.error("[SSO] token expire: " + tokenId + ": " + SSOEnum.EXPIRE_TOKEN);
			throw new SSOTokenException(SSOEnum.EXPIRE_TOKEN);
		}

		return ssoRequest;
	}

	@Override
	public SSORequest verifyToken(HttpServletRequest req, HttpServletResponse res, String tokenId)
			throws SSOTokenException {
		SSORequest ssoRequest = verifyTokenImpl(tokenId);

		if (!(ssoRequest.getExpireResult())) {
			cLoger.error("[SSO] token expire: " + tokenId);
			throw new SSOTokenException(SSOEnum.EXPIRE_TOKEN);
		}

		// The user is logged in only after the expiry check passes; a non-success login result
		// becomes LOGIN_FAIL.
		Boolean resultBln = checkUser(req, res, ssoRequest.getUserCode());

		if (resultBln) {
			cLoger.info("[SSO] return: com.gallarel.sso.service.SSOService.verifyToken: " + ssoRequest.getUserCode());
			return ssoRequest;
		} else {
			cLoger.error("[SSO] Result: com.gallarel.sso.service.SSOService.verifyToken: " + SSOEnum.LOGIN_FAIL + "("
					+ ssoRequest.getUserCode() + ")");
			throw new SSOTokenException(SSOEnum.LOGIN_FAIL);
		}
	}

	@Override
	public void verifyTokenRedirect(HttpServletRequest req, HttpServletResponse res, String tokenId)
			throws SSOTokenException {
		SSORequest ssoRequest = verifyTokenImpl(tokenId);

		if (!(ssoRequest.getExpireResult())) {
			cLoger.error("[SSO] " + SSOEnum.EXPIRE_TOKEN + ": " + tokenId);
			throw new SSOTokenException(SSOEnum.EXPIRE_TOKEN);
		}

		Boolean resultBln = checkUser(req, res, ssoRequest.getUserCode());

		if (resultBln) {
			try {
				cLoger.info("[SSO] sendRedirect: com.gallarel.sso.service.SSOService.verifyTokenRedirect: "
						+ ssoRequest.getUserCode() + ", " + ssoRequest.getTargetUrl());
				// Redirects to the target URL stored with the token when it was requested; an
				// IOException is wrapped as UNKNOWN_ERROR.
				res.sendRedirect(ssoRequest.getTargetUrl());
			} catch (IOException e) {
				cLoger.error("[SSO] com.gallarel.sso.service.SSOService.verifyTokenRedirect: " + SSOEnum.UNKNOWN_ERROR
						+ "(" + ssoRequest.getTargetUrl() + ")");

				throw new SSOTokenException(SSOEnum.UNKNOWN_ERROR,
						"com.gallarel.sso.service.SSOServiceImpl.verifyTokenRedirect", e);
			}
		} else {
			cLoger.error("[SSO] Result: com.gallarel.sso.service.SSOService.verifyTokenRedirect: " + SSOEnum.LOGIN_FAIL
					+ "(" + ssoRequest.getUserCode() + ")");
			throw new SSOTokenException(SSOEnum.LOGIN_FAIL);
		}
	}

	@Override
	public void verifyTokenForward(HttpServletRequest req, HttpServletResponse res, String tokenId, String targetUrl)
			throws SSOTokenException {
		SSORequest ssoRequest = verifyTokenImpl(tokenId);

		if (!(ssoRequest.getExpireResult())) {
			cLoger.error("[SSO] " + SSOEnum.EXPIRE_TOKEN + ": " + tokenId);
			throw new SSOTokenException(SSOEnum.EXPIRE_TOKEN);
		}

		Boolean resultBln = checkUser(req, res, ssoRequest.getUserCode());

		if (resultBln) {
			try {
				cLoger.info(
						"[SSO] sendRedirect: com.gallarel.sso.service.SSOService.verifyTokenForward [userCode: "
								+ ssoRequest.getUserCode() + "]");
				cLoger.info("[SSO] sendRedirect Url : " + targetUrl);
				// Unlike verifyTokenRedirect, this dispatches on the server side to the caller's
				// targetUrl rather than the stored one, and any failure from the forward becomes
				// UNKNOWN_ERROR.
				RequestDispatcher rd = req.getRequestDispatcher(targetUrl);
				rd.forward(req, res);
			} catch (IOException e) {
				cLoger.error("[SSO] com.gallarel.sso.service.SSOService.verifyTokenForward: " + SSOEnum.UNKNOWN_ERROR
						+ "(" + ssoRequest.getTargetUrl() + ")");
				throw new SSOTokenException(SSOEnum.UNKNOWN_ERROR,
						"com.gallarel.sso.service.SSOServiceImpl.verifyTokenForward", e);
			} catch (Exception ee) {
				cLoger.error(
						"[SSO] com.gallarel.sso.service.SSOService.verifyTokenForward: " + SSOEnum.UNKNOWN_ERROR);
				throw new SSOTokenException(SSOEnum.UNKNOWN_ERROR,
						"com.gallarel.sso.service.SSOServiceImpl.verifyTokenForward", ee);
			}
		} else {
			cLoger.error(
					"[SSO] Result: com.gallarel.sso.service.SSOService.verifyTokenForward: " + SSOEnum.LOGIN_FAIL + "("
							+ ssoRequest.getUserCode() + ")");
			throw new SSOTokenException(SSOEnum.LOGIN_FAIL);
		}
	}

	@Override
	public void expireToken() {
		// Bulk removal of expired rows is left entirely to the DAO.
		this.ssoDao.deleteByExpireDate();
	}

	@Override
	public Boolean isVerifyAddress(String address) throws SSOTokenException {
		Boolean resultBln = false;
		String SPLIT_KEY = ";";
		cLoger.info("[SSO] requestAddress: " + address);
		if (address == null) {
			cLoger.error("[SSO] NullPointerException(\"address is NULL\")");
			throw new SSOTokenException(SSOEnum.REQUIRED_PARAMETER, "address is NULL");
		} else {
			// Entries are compared by exact string equality with no trimming: with the list "A;B",
			// address "B" passes but " B" does not. An address not in the list returns false
			// rather than throwing.
			String authAddressAll = SSOUtil.getAuthAddress();
			String[] authAddresses = authAddressAll.split(SPLIT_KEY);
			cLoger.info("[SSO] authAddressAll: " + authAddressAll);
			for(String authAddress : authAddresses) {
				if(authAddress.equals(address)) {
					cLoger.info("[SSO] authAddress: " + authAddress);
					resultBln = true;
					break;
				}
			}
		}
		return resultBln;
	}

	private SSORequest verifyTokenImpl(String tokenId) throws SSOTokenException {
		Connection conn = null;
		SSORequest ssoRequest = null;
		try {
			conn = new Generator().getConnectionDefault();
			// With auto-commit off, the read, the deletion and the commit below form one
			// transaction, and an unexpected failure rolls it back.
			conn.setAutoCommit(false);
			ssoRequest = this.ssoDao.getSelectByTokenId(conn, tokenId);

			// A result without a token id is treated as an unknown token and reported as
			// EMPTY_TOKEN, with the requested id as detail.
			if (ssoRequest.getTokenId() == null) {
				cLoger.error("[SSO] " + SSOEnum.EMPTY_TOKEN);
				throw new SSOTokenException(SSOEnum.EMPTY_TOKEN, tokenId);
			}

			Boolean resultBln = isVerifyToken(ssoRequest);

			ssoRequest.setExpireResult(resultBln);
			cLoger.info("[SSO] expireResult: " + ssoRequest.getExpireResult());
			// The row is deleted whatever the expiry result, before the commit, so an expired
			// result is reported but does not keep the token.
			this.ssoDao.deleteToken(conn, tokenId);

			conn.commit();
		} catch (SSOTokenException e) {
			throw e;
		} catch (Exception e) {
			try {
				if (conn != null)
					conn.rollback();
			} catch (Exception ex) {
				cLoger.error(ex);
			}
			throw new SSOTokenException(SSOEnum.UNKNOWN_ERROR,
					"com.gallarel.sso.service.SSOServiceImpl.verifyTokenImpl", e);
		} finally {
			// The connection is closed on every exit from the try, and close failures are only
			// logged.
			try {
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
				cLoger.error(ex);
			}
		}

		return ssoRequest;
	}

	private Boolean checkUser(HttpServletRequest req, HttpServletResponse res, String userCode)
			throws SSOTokenException {
		Boolean resultBln = false;

		try {
			// LoginService returns a status string. Anything other than the success code is logged
			// with the user code and yields false, and an unexpected exception becomes LOGIN_NULL.
			String resultStr = new LoginService().checkUser(req, res, userCode, null, "sso");

			if (LOGIN_SUCCES_CODE.equals(resultStr)) {
				resultBln = true;
			} else {
				cLoger.error("[SSO] portal-checkUser: [" + resultStr + "], [" + userCode + "]");
			}
		} catch (SSOTokenException e) {
			throw e;
		} catch (Exception e) {
			throw new SSOTokenException(SSOEnum.LOGIN_NULL, "com.gallarel.sso.service.SSOServiceImpl.checkUser", e);
		}

		return resultBln;
	}

	/**
	 * 토큰 타임 검증
	 * @param ssoRequest
	 */
	private Boolean isVerifyToken(SSORequest ssoRequest) {
		Boolean resultBln;
		Long nowL = 0L;
		Long expireL = 0L;

		// Returns false for a missing token id, a case verifyTokenImpl has already rejected before
		// calling here.
		if (ssoRequest.getTokenId() == null) {
			return false;
		}

		nowL = new Date().getTime();
		expireL = ssoRequest.getExpireDate();

		// The expiry value is compared against the current time in milliseconds, and the boundary
		// counts as valid: with an expiry of 5000, a check at 5000 passes and one at 5001 fails.
		resultBln = (nowL <= expireL);

		cLoger.info("[SSO] isVerifyToken: " + resultBln);

		return resultBln;
	}

	/**
	 * 토큰 생성
	 */
	private String createToken() {
		String rtnToken = "";
		String prependStr = "SSO-";// Token 앞에 입력될 문자열
		// Keeps a dash plus the first eight digits of the current millisecond time, e.g.
		// 1234567890123 gives "-12345678".
		String appendStr = ("-" + new Date().getTime()).substring(0, 9);

		// Every dash is removed, including the UUID's four, and the result is upper-cased. That
		// gives "SSO" plus 32 hex characters plus 8 digits, 43 characters in all.
		rtnToken = (prependStr + UUID.randomUUID() + appendStr).replace("-", "").toUpperCase();

		return rtnToken;
	}
}
