package com.gallarel.portal.comm;

import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.util.RequestUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 모듈 서비스.
 */
public abstract class CommService {

    /**
     * Holds the request map built by the most recent execute call on this instance.
     */
    public RequestBean	requestMap;

    /**
     * Multipart entry (ServiceMultipartObject) of the services that also implement ServiceObject:
     * ServiceServlet has already parsed the body into rBean, so that map is kept for
     * execute(request, ...) and the service's execute(request, response) runs as for other requests.
     */
    public void execute(RequestBean rBean, HttpServletResponse response) {
        this.requestMap = rBean;
        ((ServiceObject) this).execute(rBean.getRequest(), response);
    }

    /**
     * 세션과 세션정보 처리를 수행
     *
     * @param request HttpServletRequest
     * @param chkSession 세션 확인 여부
     * @return RequestBean
     * @throws Exception Session, Connection
     */
    public RequestBean execute(HttpServletRequest request, boolean chkSession) throws Exception {
        // Defaults to applying the string filter while the request map is built.
        return execute(request, chkSession, true);
    }

    public RequestBean execute(HttpServletRequest request, boolean chkSession, boolean useStrFilter)
            throws Exception {
        if (this.requestMap == null) {
            this.requestMap = RequestUtil.getRequestMap(request, useStrFilter);
        }

        String method = this.requestMap.getMethod();
        // Upper-casing makes the check case-insensitive; any method other than POST is rejected
        // before the session is looked at.
        method = method.toUpperCase();

        // GET 방식의 요청 차단
        if (!"POST".equals(method)) {
            throw new Exception("[i-Portal] Request method 'GET' not supported");
        }

        // 세션 처리
        if (chkSession) {
            HttpSession session = this.requestMap.getSession();
            String user_id = (String) session.getAttribute("PORTAL_UID");
            // A missing PORTAL_UID and an empty one both mean no logged-in user.
            if ((user_id == null) || (user_id.length() <= 0)) {
                throw new SessionInvalidException("Session Invalidation");
            }
        }

        return this.requestMap;
    }
}
