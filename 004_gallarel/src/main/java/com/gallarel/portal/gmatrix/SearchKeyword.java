/*
 * Answers the meta-report keyword search with JSON. execute picks one of two searches by
 * actionKey; both follow the same steps and differ only in the query they run. Each reads metaKey
 * plus the session user, department list and language index, and keeps only the last
 * comma-separated term. It queries with that term, then folds the rows into KeywordBeans, one per
 * KEYWORD with a row count, sorted by KeywordBeanComparator. Errors turn into negative return
 * codes, and the finally block always writes the result, with or without a keyword list.
 */
package com.gallarel.portal.gmatrix;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SearchKeyword extends CommService implements ServiceObject
{
    /** Start of the meta search (its page is not in the tree): Portal.maf cname=gmatrix.SearchKeyword, actionKey searchMetaReport or searchUseMetaReport. */
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        // Any other actionKey, including none, runs searchMetaReport.
        if ("searchUseMetaReport".equals(request.getParameter("actionKey"))) searchUseMetaReport(request, response);
        else searchMetaReport(request, response);
    }

    public void searchMetaReport(HttpServletRequest request, HttpServletResponse response)
    {
        ResultBean retMap = new ResultBean();
        CLoger loger = new CLoger();

        try
        {
            // Session failures surface as SessionInvalidException and are answered with code -98;
            // every other exception gets -99.
            RequestBean requestMap = super.execute(request, true);
            String metaKey = requestMap.getString("metaKey");

            HttpSession session = request.getSession();
            String userCode = (String)session.getAttribute("USER_CODE");
            String deptCodes = (String)session.getAttribute("DeptCode");
            String langIdx = (String)session.getAttribute("LANG_IDX");

            // The user code and department list are both required because they are bound into the
            // query that limits results to what the user may see.
            if(userCode == null || userCode.length() <= 0)
            {
                throw new Exception("USER_CODE is null");
            }

            if(deptCodes == null || deptCodes.length() <= 0)
            {
                throw new Exception("DeptCode is null");
            }

            // An empty metaKey, or one whose last term is blank, returns JSON without keywordList.
            if(metaKey != null && metaKey.length() > 0)
            {
                String[] depts = {""};
                if(deptCodes.length() > 0)
                {
                    // Dept codes arrive as a quoted comma list, e.g. 'D1','D2' becomes the array
                    // D1, D2, which is bound as a single parameter.
                    deptCodes = deptCodes.replace("'", ""); // DeptCode에 포함된 따옴표 제거
                    depts = deptCodes.split(",");
                }

                QueryHelper helper = new QueryHelper();

                // Only the last term is searched: "sales, cost" yields "cost" after trim.
                String[] mKey = metaKey.split(",");
                String origiKey = mKey[mKey.length-1].trim();

                if(origiKey.length() > 0)
                {
                    // The term is bound both exactly and as a LIKE pattern, e.g. "cost" and
                    // "%cost%".
                    String key = "%" + origiKey + "%";
                    List selectList = new ArrayList();

                    DataBean param = new DataBean();
                    // Seventeen values in placeholder order: exact term, six language indexes,
                    // user twice, dept array, six more language indexes, then the LIKE pattern.
                    param.add(origiKey);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(userCode);
                    param.add(userCode);
                    param.add(depts);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(key);

                    List<Map> list = helper.executeSelect("/gmatrix/keyword/selectMetaKeyword", param);
                    selectList.addAll(list);

                    // Collapses duplicate KEYWORD rows into counts before they are returned.
                    List<KeywordBean> keywordList = this.groupbyKeyword(list);

                    retMap.put("keywordList", keywordList);
                }
            }
        }
        catch(SessionInvalidException se)
        {
            loger.error("[PORTAL] SearchKeyword.searchMetaReport() : " + se.getMessage());
            retMap.putRetCode(-98L);
            retMap.putRetMsg(se.getMessage());
        }
        catch(Exception ex)
        {
            loger.error("[PORTAL] SearchKeyword.searchMetaReport() : " + ex.getMessage());
            retMap.putRetCode(-99L);
            retMap.putRetMsg(ex.getMessage());
        }
        finally
        {
            try
            {
                // Runs on success and failure alike; an error while writing the response is
                // ignored.
                ResponseUtil.printJsonByMap(response, retMap);
            }
            catch(Exception ex2){}
        }
    }

    /**
     * Same steps and parameter layout as searchMetaReport; only the query differs.
     */
    public void searchUseMetaReport(HttpServletRequest request, HttpServletResponse response)
    {
        ResultBean retMap = new ResultBean();
        CLoger loger = new CLoger();

        try
        {
            RequestBean requestMap = super.execute(request, true);
            String metaKey = requestMap.getString("metaKey");

            HttpSession session = request.getSession();
            String userCode = (String)session.getAttribute("USER_CODE");
            String deptCodes = (String)session.getAttribute("DeptCode");
            String langIdx = (String)session.getAttribute("LANG_IDX");

            if(userCode == null || userCode.length() <= 0)
            {
                throw new Exception("USER_CODE is null");
            }

            if(deptCodes == null || deptCodes.length() <= 0)
            {
                throw new Exception("DeptCode is null");
            }

            if(metaKey != null && metaKey.length() > 0)
            {
                String[] depts = {""};
                if(deptCodes.length() > 0)
                {
                    deptCodes = deptCodes.replace("'", ""); // DeptCode에 포함된 따옴표 제거
                    depts = deptCodes.split(",");
                }

                QueryHelper helper = new QueryHelper();

                String[] mKey = metaKey.split(",");
                String origiKey = mKey[mKey.length-1].trim();

                if(origiKey.length() > 0)
                {
                    String key = "%" + origiKey + "%";
                    List selectList = new ArrayList();

                    DataBean param = new DataBean();
                    param.add(origiKey);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(userCode);
                    param.add(userCode);
                    param.add(depts);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(langIdx);
                    param.add(key);

                    // Uses the same seventeen parameters in the same order as selectMetaKeyword,
                    // so both queries must keep matching placeholders.
                    List<Map> list = helper.executeSelect("/gmatrix/keyword/selectUseMetaReportKeyword", param);
                    selectList.addAll(list);

                    List<KeywordBean> keywordList = this.groupbyKeyword(list);
                    retMap.put("keywordList", keywordList);
                }
            }
        }
        catch(SessionInvalidException se)
        {
            loger.error("[PORTAL] SearchKeyword.searchUseMetaReport() : " + se.getMessage());
            retMap.putRetCode(-98L);
            retMap.putRetMsg(se.getMessage());
        }
        catch(Exception ex)
        {
            loger.error("[PORTAL] SearchKeyword.searchUseMetaReport() : " + ex.getMessage());
            retMap.putRetCode(-99L);
            retMap.putRetMsg(ex.getMessage());
        }
        finally
        {
            try
            {
                ResponseUtil.printJsonByMap(response, retMap);
            }
            catch(Exception ex2){}
        }
    }

    /**
     * Merges rows per REPORT_CODE; each new distinct ORIGINAL_KEYWORD is appended after ", " and
     * raises orderKey by one, so a report matched by three different terms ends with orderKey 3
     * and ranks first under ReportBeanComparator.
     */
    private Map<String, ReportBean> groupbyReport(List<Map> list)
    {
        Map<String, ReportBean> rptList = new HashMap<String, ReportBean>();

        for(int r=0; r<list.size(); r++)
        {
            Map info = (Map) list.get(r);
            String report_code = (String) info.get("REPORT_CODE");
            String keyword = (String) info.get("KEYWORD");
            String oritxt = (String) info.get("ORIGINAL_KEYWORD");

            if(rptList.containsKey(report_code))
            {
                ReportBean t = rptList.get(report_code);
                boolean equalsFlag = false;

                // Splitting on ", " matches how terms are joined below, so a term containing ", "
                // would not be recognised as already present.
                String[] orikeys = t.getOriginalKeyword().split(", ");
                for(int k01=0; k01<orikeys.length; k01++)
                {
                    if(oritxt.equals(orikeys[k01]))
                    {
                        equalsFlag = true;
                        break;
                    }
                }

                if(!equalsFlag)
                {
                    t.setOriginalKeyword(t.getOriginalKeyword() + ", " + oritxt);
                    t.setOrderKey(t.getOrderKey()+1); // 높은 순위를 부여함
                    rptList.put(report_code, t);
                }
            }
            else
            {
                ReportBean k = new ReportBean();
                k.setReportCode(report_code);
                k.setKeyword(keyword);
                k.setOriginalKeyword(oritxt);
                k.setOrderKey(1);
                rptList.put(report_code, k);
            }
        }
        return rptList;
    }

    /**
     * Counts rows per KEYWORD with a linear search over the beans built so far. Example: rows A,
     * B, A give A with count 2 and B with count 1, in first-seen order before sorting.
     */
    private List<KeywordBean> groupbyKeyword(List<Map> rptList)
    {
        List<KeywordBean> keywordList = new ArrayList<KeywordBean>();

        for(int o=0; o<rptList.size(); o++)
        {
            Map r = (Map)rptList.get(o);
            boolean flag = false;

            for(int i=0; i<keywordList.size(); i++)
            {
                KeywordBean temp = (KeywordBean)keywordList.get(i);
                String k = temp.getKeyword();
                if(k.equals(r.get("KEYWORD")))
                {
                    temp.setCount(temp.getCount()+1);
                    flag = true;
                    break;
                }
            }

            if(!flag)
            {
                KeywordBean k = new KeywordBean();
                k.setKeyword((String)r.get("KEYWORD"));
                k.setCount(1);
                keywordList.add(k);
            }
        }

        // The final order comes from KeywordBeanComparator, not from the query's row order.
        Collections.sort(keywordList, new KeywordBeanComparator());

        return keywordList;
    }
}
