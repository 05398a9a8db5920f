package com.gallarel.outer.filter;

import com.nhncorp.lucy.security.xss.XssPreventer;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * XSS 방지용 Request Wrapper (XssFilter 가 *.jsp 요청을 감싼다).
 * 파라미터와 헤더 값의 HTML 특수문자( &amp; &lt; &gt; " ' )를 엔티티로 바꾼다.
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	public RequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		return filter(super.getParameter(name));
	}

	@Override
	public String[] getParameterValues(String name) {
		String[] values = super.getParameterValues(name);
		if (values == null) {
			return null;
		}
		String[] encoded = new String[values.length];
		for (int ii = 0; ii < values.length; ii++) {
			encoded[ii] = filter(values[ii]);
		}
		return encoded;
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		Map<String, String[]> params = super.getParameterMap();
		Map<String, String[]> encoded = new HashMap<String, String[]>();
		for (Map.Entry<String, String[]> entry : params.entrySet()) {
			String[] values = entry.getValue();
			String[] filtered = null;
			if (values != null) {
				filtered = new String[values.length];
				for (int ii = 0; ii < values.length; ii++) {
					filtered[ii] = filter(values[ii]);
				}
			}
			encoded.put(entry.getKey(), filtered);
		}
		return encoded;
	}

	@Override
	public String getHeader(String name) {
		return filter(super.getHeader(name));
	}

	/**
	 * 요청 값의 XSS 필터링 (null 은 null 그대로)
	 *
	 * @param value 요청 값
	 * @return 필터링된 값
	 */
	public static String filter(String value) {
		if (value == null) {
			return null;
		}
		return XssPreventer.escape(value);
	}
}
