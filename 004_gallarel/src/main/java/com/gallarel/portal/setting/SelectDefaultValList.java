/*
 * Reads the opGroupCode request value, binds it as the only parameter of the named query
 * selectDefaultValByGroup, and returns the rows as maps; SettingService calls it for the
 * getDefaultValByGroupCode action.
 */
package com.gallarel.portal.setting;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class SelectDefaultValList {
	
	public List<Map> execute(RequestBean requestMap) {
		
		String opGroupCode = requestMap.getString("opGroupCode");
		
		DataBean param = new DataBean();
		param.add(opGroupCode);
		
		List<Map> list = new QueryHelper().executeSelect("/portal/setting/selectDefaultValByGroup", param);
		
		return list;
	}
	
}
