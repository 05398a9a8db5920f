/*
 * Searches reports under a folder by keyword and returns raw rows from the database-specific tree
 * SQL. execute reads the folder and keyword from the request, turns HTML character references in
 * the keyword back into characters, and calls search with sort type 0. search refreshes the
 * session's department value before building and running the SQL.
 */
package com.gallarel.portal.content;

import com.gallarel.common.XMatrix;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.AuthUtil;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.query.BaseQuery;
import com.gallarel.query.QueryFactory;
import com.gallarel.services.MatrixUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectReportList {

    @SuppressWarnings("rawtypes")
    public List<Map> execute(RequestBean requestMap) throws Exception {

        String folderCode = RequestWrapper.filter(requestMap.getString("foldercode"));
        // The keyword defaults to empty, and the replacements run in order with &amp; first. So
        // "&amp;lt;" becomes "&lt;" and then "<".
        String keyword    = StringUtil.initStr(requestMap.getString("keyword"), "");
        keyword = keyword.replaceAll("&amp;"      , "&");
        keyword = keyword.replaceAll("&#40;"      , "(");
        keyword = keyword.replaceAll("&#41;"      , ")");
        keyword = keyword.replaceAll("&lt;"         , "<");
        keyword = keyword.replaceAll("&gt;"         , ">");
        keyword = keyword.replaceAll("&quot;"     , "\"");
        keyword = keyword.replaceAll("&apos;"     , "'");

        HttpSession session = (HttpSession) requestMap.getSession();
        String module = AuthUtil.getModuleCodes_viewer(session);

        return search(session, folderCode, module, keyword, 0);
    }

    @SuppressWarnings("rawtypes")
    public List<Map> search(HttpSession session, String folderCode, String module, String keyword, int sortType) throws Exception {
        String userCode = (String) session.getAttribute("USER_CODE");
        String langidx = (String) session.getAttribute("LANG_IDX");

        if (userCode == null) {
            throw new Exception("USER_CODE is null");
        }

        String deptInfo = session.getAttribute("DeptCode") + "";
        if (deptInfo != "null") {
            // Recomputes the department value from the user code and stores it back in the
            // session, so later reads of DeptCode see the new value.
            deptInfo = SetDeptInfo(userCode);
            session.setAttribute("DeptCode", deptInfo);
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);

        StringBuffer sql = null;
            // The keyword is passed to the tree SQL, unlike the menu methods, which send an empty
            // keyword.
            sql = query.getTreeSQL(folderCode, langidx, module, keyword, userCode, deptInfo, sortType);

        QueryHelper queryHelper = new QueryHelper();
        List<Map> list = queryHelper.executeQuery(sql.toString());

        return list;
    }

    /**
     * Delegates to MatrixUtil and turns any exception into an empty string, which search then
     * stores in the session.
     */
    public String SetDeptInfo(String userCode) {
        try {
            MatrixUtil util = new MatrixUtil();
            return util.SetDeptInfo(userCode);
        } catch (Exception e) {
            return "";
        }
    }

}
