/*
 * Reads the folderCode request value, binds it as the only parameter of the named query
 * selectFolderList, and returns the rows as maps; SettingService calls it for the selectFolderList
 * action.
 */
package com.gallarel.portal.setting;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class SelectFolderList {
	
	public List<Map> execute(RequestBean requestMap) {
		
		String folderCode = requestMap.getString("folderCode");
		
		DataBean param = new DataBean();
		param.add(folderCode);
		
		List<Map> list = new QueryHelper().executeSelect("/portal/setting/selectFolderList", param);
		
		return list;
	}
	
}
