/*
 * Loads the navigation list under the portal-configured root folder OP02_NAVIROOT for the session
 * user, by running a named query with positional parameters.
 */
package com.gallarel.portal.content;

import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class SelectNaviListByRoot {
    
    /**
     * @param requestMap
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List<Map> execute(RequestBean requestMap) throws Exception {

        String rootFolderCode = PortalMap.getValue("OP02_NAVIROOT");

        String user_code = (String) requestMap.getSession().getAttribute("USER_CODE");
        String dept_code = (String) requestMap.getSession().getAttribute("DeptCode");
        // DeptCode holds quoted codes joined by commas, such as 'A','B'. Cutting the first and
        // last character gives A','B, and splitting on ',' yields [A, B]; a single 'A' becomes
        // [A].
        dept_code = dept_code.substring(1, dept_code.length() - 1); // 앞뒤 ' 제거
        String[] deptCodeList = dept_code.split("','");    // ',' 단위로 분리
       
        DataBean param = new DataBean();
        // The named query expects its parameters in this order: root folder, user code twice, then
        // the department code array.
        param.add(rootFolderCode);
        param.add(user_code);
        param.add(user_code);
        param.add(deptCodeList);

        QueryHelper helper = new QueryHelper();
        List<Map> list = helper.executeSelect("/portal/content/selectNaviListByRoot", param);

        return list;
    }
}
