/*
 * Reads the session user's bookmarks: either all of them, filtered by viewable modules, or those
 * in one folder. Folder listings can also be reshaped into jsTree nodes. selectListByFolderCode
 * gathers the folder, module, user and department codes, picks a query variant by the portal
 * language option, and substitutes language-dependent column names into the SQL.
 * selectListByFolderCode_jstree reuses it after copying searchCode into folderCode.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.ReplaceBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.AuthUtil;
import com.gallarel.portal.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectBookmarkList {
	
	public List<Map> selectListByUserCode(RequestBean requestMap){
		HttpSession session = requestMap.getSession();
		String userCode	= (String)session.getAttribute("USER_CODE");

		// Module codes come back as one comma-separated string and are split into an array
		// parameter.
		String moduleCode = AuthUtil.getModuleCodes_viewer(session);	
		
		DataBean param = new DataBean();
		param.add(userCode);
		param.add(moduleCode.split(","));
		
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/bookmark/selectBookmarkListByUser", param);
		return list;
	}
	
	public List<Map> selectListByFolderCode(RequestBean requestMap) throws Exception{
		String bookmarkFolderCode = requestMap.getString("folderCode");
		HttpSession session = requestMap.getSession();
		String userCode	= (String)session.getAttribute("USER_CODE");
		String dept_code = (String)session.getAttribute("DeptCode");
		String langidx = (String)session.getAttribute("LANG_IDX");
			
		// DeptCode is stored as a quoted list. Dropping the first and last characters and
		// splitting on ',' yields bare codes, e.g. 'D1','D2' becomes D1 and D2.
		dept_code = dept_code.substring(1, dept_code.length()-1);
		String [] deptCodeList = dept_code.split("','");
			
		String moduleCode = AuthUtil.getModuleCodes_viewer(session);
		
		String path = "";
		if("LSD".equals(XPortal.LEFT_LANG_OPTION)) {
			path = "/portal/bookmark/selectBookmarkList_lgd";
		} else {
			path = "/portal/bookmark/selectBookmarkList";
		}
		
		// Folder code and user code each appear twice in this positional parameter list, so the
		// order here must match the query.
		DataBean param = new DataBean();
		param.add(bookmarkFolderCode);
		param.add(bookmarkFolderCode);
		param.add(moduleCode.split(","));
		param.add(userCode);
		param.add(userCode);
		param.add(deptCodeList);
		
		List<ReplaceBean> rep_list = new ArrayList<ReplaceBean>();
		
		ReplaceBean rep1 = new ReplaceBean();
		rep1.setFromStr("\\$\\{LANG_COLUMN_01\\}");
		
		ReplaceBean rep2 = new ReplaceBean();
		rep2.setFromStr("\\$\\{LANG_COLUMN_02\\}");
		
		// With a language index, both placeholders become the same B.COMMENTS column with that
		// suffix, e.g. index 2 gives B.COMMENTS2. With an empty index, the folder name and report
		// name columns are used instead.
		if(langidx.length() > 0) {
			rep1.setToStr("B.COMMENTS" + langidx);
			rep2.setToStr("B.COMMENTS" + langidx);
		} else {
			rep1.setToStr("A.FOLDER_NAME");
			rep2.setToStr("R.REPORT_NAME");
		}
		
		rep_list.add(rep1);
		rep_list.add(rep2);
		
		return new QueryHelper().executeSelect(path, param, rep_list);
	}
	
	public List<Map> selectListByFolderCode_jstree(RequestBean requestMap) throws Exception{
		String folderCode = requestMap.getString("searchCode");
		// Copies searchCode into folderCode so the shared folder query reads it, overwriting any
		// folderCode already in the request.
		requestMap.put("folderCode", folderCode);
		
		List<Map> list = selectListByFolderCode(requestMap);
		for(int i = 0; i < list.size(); i++) {
			Map<String, Object> info = list.get(i);
			info.put("nodeType", "Bookmark");
			
			Map<String, Object> data = new HashMap<String, Object>();
			
			String code = (String)info.get("CODE");
			// NAME2 takes precedence over NAME when it is present.
			String nm = StringUtil.isNull((String)info.get("NAME2")) ? (String)info.get("NAME") : (String)info.get("NAME2");			
			String type = (String)info.get("TYPE");
			
			// Folder rows (FL) and type T rows are marked as having children so they can expand.
			// Every other row is a bookmark leaf whose id gets the BOOKMARK_ prefix.
			if ("FL".equals(type) || "T".equals(type)) {
				data.put("children", true);
			} else {
				code = "BOOKMARK_" + code;
			}
	
			data.put("id", code);
			data.put("text", nm);
			data.put("type", type);
			data.put("data", info);
			
			list.set(i, data);
		}	
		
		return list;
	}
}
