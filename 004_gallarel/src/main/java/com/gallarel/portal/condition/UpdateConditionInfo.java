/*
 * Marks one search-condition option as the default for a report and the session user. It validates
 * the three inputs, runs the clear-default statement for that report and user, and then runs the
 * statement that writes Y for the chosen option code, with both going through the same
 * QueryHelper.
 */
package com.gallarel.portal.condition;

import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import javax.servlet.http.HttpSession;

/** UX 보고서 조회조건 등록/수정/삭제
 * 
 *
 */
public class UpdateConditionInfo {

	/** 조회조건 설정값 기본값(디폴트) 설정 변경
	 * @param requestMap
	 * @return
	 * @throws Exception 
	 */
	public boolean setDefaultInfo(RequestBean requestMap) throws Exception {
		String reportCode = RequestWrapper.filter(requestMap.getString("reportCode"));		// 조회조건을 조회하고자 하는 보고서코드
		String optionCode = RequestWrapper.filter(requestMap.getString("optionCode"));	// 파라메터ID (조회조건설정코드)
		
		HttpSession session = requestMap.getSession();
		String userCode = (String) session.getAttribute("USER_CODE");						// 사용자코드
		
		if (StringUtil.isNull(reportCode)) {
			throw new Exception("reportCode is null");
		}
		if (StringUtil.isNull(userCode)) {
			throw new Exception("userCode is null");
		}
		if (StringUtil.isNull(optionCode)) {
			throw new Exception("optionCode is null");
		}
		
		DataBean param02 = new DataBean();
		param02.add(reportCode);	//param
		param02.add(userCode);		//param
		param02.add("F");
		// This runs first so that the Y write for the chosen option is the last change made for
		// this report and user.
		QueryHelper helper = new QueryHelper();
		helper.executeUpdate("/portal/condition/updateCondition_clearDefault", param02);
		
		
		DataBean param01 = new DataBean();
		param01.add("Y");			//default
		param01.add(reportCode);	//param
		param01.add(userCode);		//param
		param01.add(optionCode);
		param01.add("F");
		int retCnt = helper.executeUpdate("/portal/condition/updateConditionDefaultInfo", param01);
		// True only when the second statement reports at least one row; the count from the first
		// statement is ignored.
		return retCnt > 0;
	}
	
	
}
