/*
 * Supplies bookmark folder nodes shaped for a jsTree view, plus the child-folder lookup used when
 * deleting folders. The placeholder code [BOOKMARK] yields one synthetic root node for the session
 * user, labelled with the localized favorites message and marked as having children. Any other
 * code returns that folder's direct subfolders, converted to the same node form.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectBookmarkFolderList {

	/**
	 * One helper is shared by every query this instance runs.
	 */
	QueryHelper helper = new QueryHelper();
	
	public List<Map> execute(RequestBean requestMap) {		
		String folderCode = requestMap.getString("folderCode");
		HttpSession session	= requestMap.getSession();
		XMLMessageLoader mLoader = new XMLMessageLoader(session);
		String userCode = (String)session.getAttribute("USER_CODE");
		
		List<Map> retList = null;
		
		if ("[BOOKMARK]".equals(folderCode)) {
			// The root folder code is derived from the user: user U1 gets BOOKMARK.U1, the same
			// code the migration uses for its root folder.
			folderCode = "BOOKMARK." + userCode;
			
			retList = new ArrayList<Map>();
			Map<String, Object> rootMap = new HashMap<String, Object>();
			rootMap.put("FOLDER_CODE", folderCode);
			rootMap.put("FOLDER_NAME", mLoader.getMessage("content.favorite"));
			rootMap.put("FOLDER_DEPTH", 0);
			rootMap.put("PARENT_FOLDER_CODE", "-1");
			rootMap.put("FOLDER_SEQ", 0);
			rootMap.put("OWNER_CODE", userCode);
			
			rootMap = convertJstreeFormat(rootMap);
			// rootFlag and children are set after conversion, so they sit on the node itself, not
			// inside its data map.
			rootMap.put("rootFlag", "Y");
			rootMap.put("children", true);
			retList.add(rootMap);
		} else {	
			retList = searchFolderList(folderCode);
			
			// Rows are replaced in place, so callers receive node maps whose data entry holds the
			// original row.
			for(int i = 0; i < retList.size(); i++) {
				Map<String, Object> data = convertJstreeFormat(retList.get(i));
				retList.set(i, data);
			}			
		}
		
		return retList;
	}
	
	/**
	 * Returns the direct children of the given folder code; the only parameter is the folder code,
	 * with no user code.
	 */
	public List<Map> searchFolderList(String folderCode) {
		DataBean param = new DataBean();
		param.add(folderCode);
		
		List<Map> retList = helper.executeSelect("/portal/bookmark/selectBookmarkFolder", param);
		
		return retList;
	}
	
	/**
	 * Returns 0 when the query yields no row or REPORT_CNT is missing, null or not numeric.
	 */
	public int searchReportCnt(String userCode, String folderCode) {
		DataBean param = new DataBean();
		param.add(userCode);
		param.add(folderCode);
		
		Map info = helper.executeSelectForSingle("/portal/bookmark/selectReportCntByFolder", param);
		int reportCnt = 0;
		try {
			reportCnt = Integer.parseInt((String)info.get("REPORT_CNT"));
		} catch (Exception e) {
			// ignore
		}
		
		return reportCnt;
	}
	
	/**
	 * Builds a node with id, text, type FL and the source row under data. Children is true only
	 * when CHILDREN_CNT parses to a positive number.
	 */
	private Map<String, Object> convertJstreeFormat(Map<String, Object> info) {
		Map<String, Object> data = new HashMap<String, Object>();
		
		String code = (String)info.get("FOLDER_CODE");
		String nm = (String)info.get("FOLDER_NAME");		
		int childrenCnt = 0;
		
		try {
			childrenCnt = Integer.parseInt((String)info.get("CHILDREN_CNT"));
		} catch (Exception e) {
			// ignore
		}
		
		data.put("id", code);
		data.put("text", nm);
		data.put("type", "FL");
		data.put("data", info);
		if (childrenCnt > 0) {
			data.put("children", true);
		} else {
			data.put("children", false);
		}
		
		return data;
	}
	
	private Map<String, Object> getState() {
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("opened", true);
		
		return state;
	}
	
}
