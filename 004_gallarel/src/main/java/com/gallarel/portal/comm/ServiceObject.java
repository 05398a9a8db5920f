package com.gallarel.portal.comm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 모든 서비스가 구현해야 하는 공통 인터페이스.
 */
public interface ServiceObject {

    /**
     * 클라이언트 요청을 처리하여 결과를 HttpServletResponse에 작성.
     * @param request 클라이언트의 요청
     * @param response 응답 작성을 위한 HttpServletResponse
     */
    public void execute(HttpServletRequest request, HttpServletResponse response);
}
