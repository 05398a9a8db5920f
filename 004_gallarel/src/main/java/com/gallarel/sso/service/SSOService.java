package com.gallarel.sso.service;

import com.gallarel.sso.bean.SSORequest;
import com.gallarel.sso.exception.SSOTokenException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Issues single-use SSO tokens and consumes them. Every verify method deletes the token it reads,
 * expired or not. Failures surface as SSOTokenException carrying an SSOEnum, and isVerifyAddress
 * checks a caller address against the configured list.
 */
public interface SSOService {
	
	/**
	 * 토큰요청
	 * @param model
	 */
	public SSORequest requestToken(SSORequest model) throws SSOTokenException;
	
	/**
	 * 토큰시간 검증(결과만 받음)
	 * @param tokenId
	 */
	public SSORequest verifyToken(String tokenId) throws SSOTokenException;
	
	/**
	 * 토큰정보검증
	 * @param req
	 * @param res 
	 * @param tokenId
	 */
	public SSORequest verifyToken(HttpServletRequest req, HttpServletResponse res, String tokenId) throws SSOTokenException;
	
	/**
	 * 토큰정보검증 및 리다이렉트  
	 * @param req
	 * @param res 
	 * @param tokenId
	 */
	public void verifyTokenRedirect(HttpServletRequest req, HttpServletResponse res, String tokenId) throws SSOTokenException;
	
	/**
	 * 토큰정보검증(컨트롤러로 이동)
	 * @param req
	 * @param res 
	 * @param tokenId
	 * @param targetUrl
	 */
	public void verifyTokenForward(HttpServletRequest req, HttpServletResponse res, String tokenId, String targetUrl) throws SSOTokenException;
	
	/**
	 * 토큰 배치 만료일 경과 토큰 삭제
	 */
	public void expireToken();
	
	/**
	 * IP 검증
	 * @param address
	 */
	public Boolean isVerifyAddress(String address) throws SSOTokenException;
}
