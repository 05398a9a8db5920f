/*
 * Serves a JSON search of reports by comma-separated meta keywords, scoped by the session's user,
 * department codes and language index. execute picks one of two handlers by actionKey; the
 * handlers share their flow and differ only in the SQL paths they run. Each handler calls
 * searchKeyword once to map report codes to matched keywords and hit counts, then runs a second
 * query over those report codes. groupbyReport groups the resulting rows per report, flags the
 * keywords that matched a search term and sorts both keywords and reports. Session failures become
 * return code -98, other failures -99, and the result map is written to the response in every
 * case.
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

public class SearchReport extends CommService implements ServiceObject {
	/** Start of the meta search (its page is not in the tree): Portal.maf cname=gmatrix.SearchReport, actionKey searchMetaReport or searchUseMetaReport. */
	public void execute(HttpServletRequest request, HttpServletResponse response) {
		// Any other actionKey, including a missing one, runs searchMetaReport.
		if ("searchUseMetaReport".equals(request.getParameter("actionKey"))) searchUseMetaReport(request, response);
		else searchMetaReport(request, response);
	}


	public void searchMetaReport(HttpServletRequest request, HttpServletResponse response) {
		ResultBean retMap = new ResultBean();
		CLoger loger = new CLoger();
		try {
			// super.execute can throw SessionInvalidException, which the first catch maps to
			// return code -98.
			RequestBean requestMap = super.execute(request, true);
			String metaKey = requestMap.getString("metaKey");

			// Session Info
			HttpSession session = request.getSession();
			String userCode = (String)session.getAttribute("USER_CODE");
			String deptCodes = (String)session.getAttribute("DeptCode");
			String langIdx = (String)session.getAttribute("LANG_IDX");;
			   
			int maxListCnt = 0;
			// A missing or non-numeric maxListCnt makes parseInt throw, so the value stays 0;
			// otherwise it is decremented, so "10" becomes 9.
			try {
				maxListCnt = Integer.parseInt(request.getParameter("maxListCnt"));
				maxListCnt--;
			} catch (Exception e) {}
				
			 // validation, sufficiency parameter
			if (userCode == null || userCode.length() <=0 ) throw new Exception("USER_CODE is null");
			if (deptCodes == null || deptCodes.length() <=0 ) throw new Exception("DeptCode is null");
			if (metaKey == null || metaKey.length() <=0 ) throw new Exception("Keyword is null");
		    
			String[] depts = new String[] {""};
			if (deptCodes.length() > 0) {
				// Single quotes are stripped before splitting, so a session value of 'D1','D2'
				// becomes {"D1","D2"}.
				depts = deptCodes.replace("'", "").split(",");
			}
			// "sales, cost" splits into {"sales"," cost"}; searchKeyword trims each term and skips
			// blank ones.
			String[] mKey = metaKey.split(",");
			Map<String, ReportBean> reportKeywordMap = this.searchKeyword(
					"/gmatrix/report/selectReportList", mKey, userCode, depts, langIdx);
			String reports = "";
			// Report codes are joined in HashMap iteration order; with no matches reports stays ""
			// and its split yields one empty string.
			for (String reportCode:reportKeywordMap.keySet()) {
				if (reports.length() > 0) reports += ",";
				reports += reportCode;
			}
			
			// Twelve language bindings come before the report-code array, and their count and
			// order must match the positional placeholders of the selectMetaReport query.
			DataBean param = new DataBean();
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(reports.split(","));			
			List<Map> list = new QueryHelper().executeSelect("/gmatrix/report/selectMetaReport", param);
			
			// The same reportKeywordMap is passed on so groupbyReport can copy hit counts and flag
			// matched keywords.
			List<ReportBean> result = groupbyReport(list, reportKeywordMap, maxListCnt);
			retMap.put("reportInfos", result);
			
		} catch (SessionInvalidException sie) {
			loger.error("[PORTAL] SearchReport.searchMetaReport() : " + sie.getMessage());
			retMap.putRetCode(-98L);
			retMap.putRetMsg(sie.getMessage());
		} catch (Exception e) {
			loger.error("[PORTAL] SearchReport.searchMetaReport() : " + e.getMessage());
			retMap.putRetCode(-99L);
			retMap.putRetMsg(e.getMessage());
		} finally {
			try {
				// This runs whether the search succeeded or failed, and any exception from writing
				// the response is swallowed.
				ResponseUtil.printJsonByMap(response,retMap);
			} catch (Exception e){}
		}
	}
	
	/**
	 * Follows the flow of searchMetaReport, but runs the selectUseMetaReportList and
	 * selectUseMetaReport queries.
	 */
	public void searchUseMetaReport(HttpServletRequest request, HttpServletResponse response) {
		ResultBean retMap = new ResultBean();
		CLoger loger = new CLoger();
		try {
			
			RequestBean requestMap = super.execute(request,true);
			String metaKey = requestMap.getString("metaKey");

			// Session Info
			HttpSession session = request.getSession();
			String userCode = (String)session.getAttribute("USER_CODE");
			String deptCodes = (String)session.getAttribute("DeptCode");
			String langIdx = (String)session.getAttribute("LANG_IDX");
			   
			int maxListCnt = 0;
			try {
				maxListCnt = Integer.parseInt(request.getParameter("maxListCnt"));
				maxListCnt--;
			} catch (Exception e) {}
				
			 // validation, sufficiency parameter
			if (userCode == null || userCode.length() <=0 ) throw new Exception("USER_CODE is null");
			if (deptCodes == null || deptCodes.length() <=0 ) throw new Exception("DeptCode is null");
			if (metaKey == null || metaKey.length() <=0 ) throw new Exception("Keyword is null");
		    
			String[] depts = new String[] {""};
			if (deptCodes.length() > 0) {
				depts = deptCodes.replace("'", "").split(",");
			}
			String[] mKey = metaKey.split(",");
			Map<String, ReportBean> reportKeywordMap = this.searchKeyword(
					"/gmatrix/report/selectUseMetaReportList", mKey, userCode, depts, langIdx);
			String reports = "";
			for (String reportCode:reportKeywordMap.keySet()) {
				if (reports.length() > 0) reports += ",";
				reports += reportCode;
			}
			
			DataBean param = new DataBean();
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			// As in searchMetaReport, twelve language values come first, then the report-code
			// array.
			param.add(reports.split(","));
			List<Map> list = new QueryHelper().executeSelect("/gmatrix/report/selectUseMetaReport", param);
			
			List<ReportBean> result = groupbyReport(list, reportKeywordMap, maxListCnt);
			retMap.put("reportInfos", result);
			
		} catch (SessionInvalidException sie) {
			loger.error("[PORTAL] SearchReport.searchUseMetaReport() : " + sie.getMessage());
			retMap.putRetCode(-98L);
			retMap.putRetMsg(sie.getMessage());
		} catch (Exception e) {
			loger.error("[PORTAL] SearchReport.searchUseMetaReport() : " + e.getMessage());
			retMap.putRetCode(-99L);
			retMap.putRetMsg(e.getMessage());
		} finally {
			try {
				ResponseUtil.printJsonByMap(response,retMap);
			} catch (Exception e){}
		}
	}


	/**
	 * Builds one ReportBean per REPORT_CODE; the first row of a report supplies its name,
	 * description, module and field values, and every row adds one KeywordBean.
	 */
	public List<ReportBean> groupbyReport(
			List<Map> list, Map<String, ReportBean> reportKeywordMap, int maxListCnt) { 
		Map<String, ReportBean> ret = new HashMap<String, ReportBean>();
		for (int p=0; p < list.size(); p++) {
			Map info = list.get(p);
			String reportCode = (String)info.get("REPORT_CODE");
			String keyword = (String)info.get("KEYWORD");
			// A row with a null or empty KEYWORD takes FIELD_COMMENTS as its keyword text.
			if (keyword == null || keyword.length()<=0) 
				keyword = (String)info.get("FIELD_COMMENTS");
			
			ReportBean reportbean = null;
			List<KeywordBean> keywordList = null;
			if (ret.containsKey(reportCode)) {
				reportbean = (ReportBean)ret.get(reportCode);
				keywordList = reportbean.getKeywords();
				KeywordBean keywordBean = new KeywordBean();
				keywordBean.setKeyword(keyword);
				// sortKey 0 marks a keyword that contains a collected search term and 1 marks the
				// rest, so matched keywords sort first.
				if (hasKeyword(reportKeywordMap, reportCode, keyword))
					keywordBean.setSortKey(0);
				else
					keywordBean.setSortKey(1);

				keywordList.add(keywordBean);
			} else {
				reportbean = new ReportBean();
				reportbean.setReportCode(reportCode);
				reportbean.setReportName((String)info.get("REPORT_NAME"));
				reportbean.setReportDesc((String)info.get("REPORT_DESC"));
				reportbean.setModuleCode((String)info.get("MODULE_CODE"));
				reportbean.setFieldCode((String)info.get("FIELD_CODE"));
				reportbean.setFieldName((String)info.get("FIELD_NAME"));
				// The order key is the hit count from searchKeyword; for example, it is 2 when two
				// rows matched this report.
				reportbean.setOrderKey(reportKeywordMap.get(reportCode).getOrderKey());
				keywordList = new ArrayList<KeywordBean>();
				KeywordBean keywordBean = new KeywordBean();
				keywordBean.setKeyword(keyword);
				if (hasKeyword(reportKeywordMap, reportCode, keyword))
					keywordBean.setSortKey(0);
				else
					keywordBean.setSortKey(1);

				keywordList.add(keywordBean);
				reportbean.setKeywords(keywordList);
				
				ret.put(reportCode, reportbean);
			}
		}
		
		List<ReportBean> retList = new ArrayList<ReportBean>();
		for (String key : ret.keySet()) {
			ReportBean rb = ret.get(key);
			// Keywords within each report are reordered by sortKey before the reports themselves
			// are sorted.
			Collections.sort(rb.getKeywords(), new SortKeywordComparator());
			retList.add(rb);
		}

		// The order of the reports comes from ReportBeanComparator.
		Collections.sort(retList, new ReportBeanComparator());
		
		return retList;
	}
	
	/**
	 * Returns true when the row keyword contains any collected keyword for that report as a
	 * substring; for example, "total sales amount" matches "sales". A report code absent from the
	 * map yields false.
	 */
	public boolean hasKeyword(
			Map<String, ReportBean> reportKeywordMap, String reportCode, String keyword) { 
		boolean ret = false;
		if (reportKeywordMap.containsKey(reportCode)) {
			ReportBean reportbean = reportKeywordMap.get(reportCode);
			for (String k : reportbean.getKeywordSet()) {
				if (keyword.indexOf(k)>=0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Runs sqlPath once for each non-blank trimmed term and merges all the rows. Each row adds its
	 * KEYWORD to the report's keyword set and raises orderKey by one, so a report hit by three
	 * rows gets orderKey 3.
	 */
	public Map<String, ReportBean> searchKeyword(
			String sqlPath, String[] mKey, String userCode, String[] depts, String langIdx) { 
		List<Map> selectList = new ArrayList<Map>();
		QueryHelper helper = new QueryHelper();
		for (int i=0;i < mKey.length; i++) {
			String origiKey = mKey[i];
			origiKey = origiKey.trim();
			if (origiKey.length()<=0) continue;
			
			// The term is bound both as typed and wrapped in %, so "sales" is also bound as
			// "%sales%".
			String key = "%"+origiKey+"%";
			DataBean param = new DataBean();
			param.add(origiKey);
			param.add(userCode);
			param.add(userCode);
			// The department array is bound as a single parameter, in fourth position.
			param.add(depts);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(langIdx);
			param.add(key);
			List<Map> list = helper.executeSelect(sqlPath, param);
			selectList.addAll(list);
		}
		// make report keyword info
		Map<String, ReportBean> reportKeywordMap = new HashMap<String, ReportBean>();
		for (int p=0; p <selectList.size(); p++) {
			Map info = selectList.get(p);
			String reportCode = (String)info.get("REPORT_CODE");
			String keyword = (String)info.get("KEYWORD");
			ReportBean reportbean = null;
			
			if (reportKeywordMap.containsKey(reportCode)) {
				reportbean = reportKeywordMap.get(reportCode);
				reportbean.getKeywordSet().add(keyword);
				// orderKey grows once per row, even when the same keyword comes back again.
				reportbean.setOrderKey(reportbean.getOrderKey()+1); 
				reportKeywordMap.put(reportCode, reportbean);
			} else {
				reportbean = new ReportBean();
				reportbean.setReportCode(reportCode);
				reportbean.setOrderKey(1);
				reportbean.getKeywordSet().add(keyword);
				reportKeywordMap.put(reportCode, reportbean);
			}
		}
		
		return reportKeywordMap;
	}
	
}
