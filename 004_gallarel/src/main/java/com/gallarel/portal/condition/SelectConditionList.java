/*
 * Loads the saved search-condition options of one report for the logged-in user and adds a
 * combined OPTION_VALUE to each row. The report code comes from the filtered request and the user
 * code from the session, and both must be present before the positional query runs.
 */
package com.gallarel.portal.condition;

import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/** UX 보고서의 조회조건 설정 정보 조회
 * 
 *
 */
public class SelectConditionList {

	/**
	 * UX 보고서 조회조건 설정 정보 리스트 조회  
	 * <br>일반사용자에 따라 다름
	 * 
	 * @param requestMap
	 * @return
	 * @throws Exception 
	 */
	public List<Map> getList(RequestBean requestMap) throws Exception {
		String reportCode = RequestWrapper.filter(requestMap.getString("reportCode"));		// 조회조건을 조회하고자 하는 보고서코드
		
		HttpSession session = requestMap.getSession();
		String userCode = (String) session.getAttribute("USER_CODE");						// 사용자코드
		
		if (StringUtil.isNull(reportCode)) {
			throw new Exception("reportCode is null");
		}
		if (StringUtil.isNull(userCode)) {
			throw new Exception("userCode is null");
		}
		
		// Parameters are positional, so the order report code, user code, then the literal F must
		// match the placeholders of selectReportUserOption.
		DataBean param = new DataBean();
		param.add(reportCode);		// UX 보고서 코드
		param.add(userCode);		// 일반사용자코드
		param.add("F");
		
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/condition/selectReportUserOption", param);
		
		for (int i = 0; i < list.size(); i++) {
			Map info = (Map) list.get(i);
			String v1 = (String) info.get("OPTION_VALUE1");
			String v2 = (String) info.get("OPTION_VALUE2");
			String v3 = (String) info.get("OPTION_VALUE3");
			String v4 = (String) info.get("OPTION_VALUE4");
			String v5 = (String) info.get("OPTION_VALUE5");
			
			// Each row is changed in place: for example, parts A, B and C followed by two empty
			// strings give ABC.
			info.put("OPTION_VALUE", v1+v2+v3+v4+v5);
		}

		return list;
	}
	
	

	
}
