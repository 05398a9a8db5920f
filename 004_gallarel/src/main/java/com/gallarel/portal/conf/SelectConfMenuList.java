/*
 * Builds and runs a tree query for a content folder, taking the folder code, module and language
 * index from the filtered request and the user and department codes from the session. The SQL text
 * comes from a BaseQuery chosen by the configured DBMS kind and is executed as a raw query.
 */
package com.gallarel.portal.conf;

import com.gallarel.common.XMatrix;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.query.BaseQuery;
import com.gallarel.query.QueryFactory;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**콘텐츠 메뉴 리스트 조회
 * 
 *
 */
public class SelectConfMenuList {

	public List<Map> execute(RequestBean requestMap) throws Exception {
		HttpSession session = requestMap.getSession();
		
		String folderCode = RequestWrapper.filter(requestMap.getString("foldercode"));
		
		String module = requestMap.getString("module") == null ? "" : RequestWrapper.filter(requestMap.getString("module"));
		
		String langidx = RequestWrapper.filter(requestMap.getString("langidx"));
		// After decoding, any value longer than one character is replaced by x, so ko becomes x
		// while a single character passes unchanged.
		langidx = URLDecoder.decode(langidx,"utf-8");
		if(langidx.length() > 1) {
			langidx = "x";
		}

		String userCode = (String) session.getAttribute("USER_CODE");
		String deptInfo = session.getAttribute("DeptCode") + "";
		
		if (userCode == null || userCode.length() <= 0) {
			throw new Exception("USER_CODE is null");
		}
		if (deptInfo == null || deptInfo.length() <= 0) {
			throw new Exception("deptInfo is null");
		}

		QueryFactory fac = new QueryFactory();
		BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);
		StringBuffer sql = query.getTreeSQL(folderCode, langidx, module, "", userCode, deptInfo, 0);
		
		QueryHelper queryHelper = new QueryHelper();
		List<Map> retList = queryHelper.executeQuery(sql.toString());

		return retList;
	}

}
