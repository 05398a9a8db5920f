/*
 * Fetches the option rows of one user with a single-parameter named query; the request form takes
 * the user code from the session found in the request map.
 */
package com.gallarel.portal.content;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectUserOptionInfo {

    @SuppressWarnings("rawtypes")
    public List<Map> execute(RequestBean requestMap) {

        // The session comes from the request map key __portal__session rather than from
        // getSession.
        HttpSession session = (HttpSession) requestMap.get("__portal__session");
        String userCode = (String) session.getAttribute("USER_CODE");

        return execute(userCode);
    }

    @SuppressWarnings("rawtypes")
    public List<Map> execute(String userCode) {

        QueryHelper helper = new QueryHelper();

        DataBean param = new DataBean();
        param.add(userCode);

        List<Map> userOptionList = helper.executeSelect("/portal/content/selectUserOptionInfo", param);

        return userOptionList;
    }

}
