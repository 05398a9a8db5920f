/*
 * Static helpers that read SSO settings through XMatrix.getRepOption and build the error URL;
 * SSOUtil keeps no copy of the settings, so each call reads the option again.
 */
package com.gallarel.sso.sql;

import com.gallarel.common.XMatrix;
import com.gallarel.sso.bean.SSOErrorType;
import com.gallarel.sso.bean.SSOOption;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * MTX_OPTION 테이블에서 SSO 옵션을 추출한다. SSO에서 사용하는 URL을 가져온다.
 */
public class SSOUtil {
	/**
	 * authAddress을 가져온다.
	 * 
	 * @return authAddress
	 */
	public static String getAuthAddress() {
		return XMatrix.getRepOption(SSOOption.SSO_AUTH_IP.getCode(), "");
	}

	/**
	 * errorType을 가져온다.
	 * 
	 * @return errorType
	 */
	public static SSOErrorType getErrorType() {
		String errorType = XMatrix.getRepOption(SSOOption.SSO_ERROR_TYPE.getCode(),
				SSOErrorType.ERROR_CODE.getCode());
		return SSOErrorType.getSSOErrorType(errorType);
	}

	/**
	 * errorUrl을 가져온다.
	 * 
	 * @return errorUrl
	 */
	public static String getErrorUrl(String errorCode, String errorMessage) {
		String parameter = "";
		// Both values are URL-encoded and joined as a query string; for example, code E1 and
		// message bad token give error_code=E1&error_message=bad+token.
		parameter += "error_code=" + urlEncode(errorCode);
		parameter += "&error_message=" + urlEncode(errorMessage);
		// The default URL is the web root name, the platform file separator and error.jsp.
		return XMatrix.getRepOption(SSOOption.SSO_ERROR_URL.getCode(),XMatrix.WEB_ROOTNAME + File.separator + "error.jsp") + "?" + parameter;
	}

	/**
	 * 파라미터를 인코딩한다.
	 * 
	 * @param str
	 * @return
	 */
	public static String urlEncode(String str) {
		String endodeStr = str;
		try {
			endodeStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return endodeStr;
	}
}
