package com.gallarel.services;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * User helpers shared by the portal services.
 */
public class MatrixUtil {

	/**
	 * The user's department chain in the form LoginService.checkUser stores as session DeptCode:
	 * the user's ORG_CODE and then each parent in turn, quoted and comma-separated, e.g.
	 * 'D1','D0','-1'. The walk stops at a code without a MTX_ORG row or at a code already listed.
	 */
	public String SetDeptInfo(String userCode) throws Exception {
		QueryHelper helper = new QueryHelper();

		DataBean param_userId = new DataBean();
		param_userId.add(userCode);
		List<Map> userInfo = helper.executeSelect("/portal/login/selectUserInfo", param_userId);
		if (userInfo == null || userInfo.size() <= 0) {
			throw new Exception("MatrixUtil.SetDeptInfo() - user not found [" + userCode + "]");
		}
		String deptCode = (String) userInfo.get(0).get("ORG_CODE");

		List<String> orgs = new ArrayList<String>();
		String tmpDept = deptCode;
		String deptInfo = "'" + deptCode + "'";

		while (true) {
			DataBean param = new DataBean();
			param.add(tmpDept);

			Map<?, ?> pOrgInfo = helper.executeSelectForSingle("/portal/login/selectParentOrgCode", param);
			if (pOrgInfo == null) {
				break;
			}

			tmpDept = (String) (pOrgInfo.get("PARENT_ORG_CODE") == null ? "" : pOrgInfo.get("PARENT_ORG_CODE"));

			if (orgs.contains(tmpDept))
				break;
			orgs.add(tmpDept);
		}

		for (int i = 0; i < orgs.size(); i++) {
			deptInfo += ",'" + orgs.get(i) + "'";
		}
		return deptInfo;
	}
}
