/*
 * Reads one report's details through a named query, either directly by report code or through a
 * permission-aware query using the session user and departments. In the second case the report
 * name is replaced with its localized text from the meta dictionary when one is found.
 */
package com.gallarel.portal.content;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectReportInfo {

    @SuppressWarnings("rawtypes")
    public Map executeByCode(String reportCode) {

        DataBean param = new DataBean();
        param.add(reportCode);

        QueryHelper helper = new QueryHelper();
        Map reportInfo = helper.executeSelectForSingle("/portal/content/selectReportInfo", param);
        
        return reportInfo;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Map executeByCode(HttpSession session, String reportCode) {
        String user_code = (String) session.getAttribute("USER_CODE");

        String dept_code = (String) session.getAttribute("DeptCode");
        String langIdx = (String) session.getAttribute("LANG_IDX");
        
        // Uses the same quoted, comma-joined DeptCode format as the navigation list, so 'A','B'
        // becomes [A, B].
        dept_code = dept_code.substring(1, dept_code.length() - 1); // 앞뒤 ' 제거
        String[] deptCodeList = dept_code.split("','");    // ',' 단위로 분리

        DataBean param = new DataBean();
        
        // Parameter order must match the named query: user code twice, the department array, then
        // the report code.
        param.add(user_code);
        param.add(user_code);
        param.add(deptCodeList);
        
        param.add(reportCode);

        QueryHelper helper = new QueryHelper();
        Map info = helper.executeSelectForSingle("/portal/content/selectReportAuthInfo", param);
        
        // 리포트명 다국어 처리
        if(info != null) {
            // The localized name is looked up by the code in the returned row. The original
            // REPORT_NAME stays unless the lookup gives a value StringUtil.isNull does not reject.
            String report_code      = (String) info.get("REPORT_CODE");
            String report_name_lang = getLangComment(report_code, langIdx);
            if(!StringUtil.isNull(report_name_lang)) {
                info.put("REPORT_NAME", report_name_lang);
            }
        }

        return info;
    }
    
    /**
     * 다국어 리소스 처리 - 공통
     * @param reportCode
     * @param langIdx
     * @return COMMENTS{LANG}
     */
    public String getLangComment(String reportCode, String langIdx) {

        // If StringUtil.isNull rejects either argument, the method returns null without querying.
        if (StringUtil.isNull(reportCode)) return null; // Keyword
        if (StringUtil.isNull(langIdx))    return null; // Language
        
        Map <String, String> lang_info = null;
        String comment = "";
        
        try {
        
            DataBean param = new DataBean();
            param.add(reportCode);

            QueryHelper helper = new QueryHelper();
            lang_info = (Map<String, String>) helper.executeSelectForSingle("/portal/content/selectMetaDictionary", param);

            // The column is chosen by appending the language index, so langIdx "2" reads
            // COMMENTS2. Any exception here is swallowed and the empty string set above is
            // returned.
            comment = lang_info.get("COMMENTS" + langIdx);
            
        } catch (Exception e) {}
        
        return comment;
    }

}
