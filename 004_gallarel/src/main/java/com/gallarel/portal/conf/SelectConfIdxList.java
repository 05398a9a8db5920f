/*
 * Returns the file rows of one conference, taken from the conf_code request value, for the session
 * user; the user code is bound to the first two positional parameters and the conference code to
 * the third.
 */
package com.gallarel.portal.conf;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/** CONF 부속정보 조회 (file List)
 * 
 *
 */
public class SelectConfIdxList {

	public List<Map> execute(RequestBean requestMap){
		String conf_code = requestMap.getString("conf_code");		// CONF CODE
		
		HttpSession session = requestMap.getSession();
		
		String userCode = (String) session.getAttribute("USER_CODE");

		DataBean param = new DataBean();
		param.add(userCode);
		param.add(userCode);				// param
		param.add(conf_code);				// conf code
		
		QueryHelper queryHelper = new QueryHelper();
		return queryHelper.executeSelect("/cs/conf/selectConfIdxFileList", param);

	}
	
	
}
