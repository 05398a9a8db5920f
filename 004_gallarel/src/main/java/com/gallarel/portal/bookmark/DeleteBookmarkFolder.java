/*
 * Deletes a bookmark folder together with all its descendant folders and the bookmarks inside
 * them, for the session user. execute stores a QueryHelper and a folder-list service in the public
 * fields. It then walks the subtree depth-first through deleteChildrenFolders and removes the
 * requested folder last. deleteChildrenFolders uses those fields, so it works only after execute
 * has set them.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class DeleteBookmarkFolder {

	public QueryHelper helper = null;
	public SelectBookmarkFolderList selectService = null;
	
	public DeleteBookmarkFolder() {
		
	}
	
	public int execute(RequestBean requestMap) {
		int retCnt = 0;
		
		String folderCode		= requestMap.getString("folderCode");
		String userCode			= (String)requestMap.getSession().getAttribute("USER_CODE");
		
		helper 			= new QueryHelper();
		selectService	= new SelectBookmarkFolderList();
		
		String [] folder = { folderCode };
		
		// Descendants are removed before the folder itself and its bookmarks.
		retCnt += deleteChildrenFolders(folderCode, userCode);
		
		DataBean param01 = new DataBean();
		param01.add(folder);
		param01.add(userCode);		
		retCnt += helper.executeDelete("/portal/bookmark/deleteBookmarkFolder", param01);
		
		DataBean param02 = new DataBean();
		param02.add(userCode);
		param02.add(folder);		
		retCnt += helper.executeDelete("/portal/bookmark/deleteBookmarkListByFolder", param02);
		
		return retCnt;
	}
	
	public int deleteChildrenFolders(String parentFolderCode, String userCode) {
		int retCnt = 0;
		
		List<Map> childrenList = selectService.searchFolderList(parentFolderCode);
		// Collects every direct child code into one array, so a single call to each delete query
		// covers the whole level. An empty level still runs both deletes, with an empty array.
		String [] folder = new String[childrenList.size()];		
		for(int i = 0; i < childrenList.size(); i++) {
			Map info = childrenList.get(i);
			
			String folderCode = (String)info.get("FOLDER_CODE");
			int childrenCnt = 0;
			try {
				// A missing or non-numeric CHILDREN_CNT is treated as 0, so that child is not
				// descended into.
				childrenCnt = Integer.parseInt((String)info.get("CHILDREN_CNT"));
			} catch (Exception e) {
				// ignore
			}
			
			folder[i] = folderCode;
			if (childrenCnt > 0) {
				// Recursion runs before this level's deletes, so the deepest folders go first. For
				// example, with A containing B and B containing C, C is deleted, then B, then A in
				// execute.
				deleteChildrenFolders(folderCode, userCode);
			}
		}
		
		DataBean param01 = new DataBean();
		param01.add(folder);
		param01.add(userCode);		
		retCnt += helper.executeDelete("/portal/bookmark/deleteBookmarkFolder", param01);
		
		DataBean param02 = new DataBean();
		param02.add(userCode);
		param02.add(folder);		
		retCnt += helper.executeDelete("/portal/bookmark/deleteBookmarkListByFolder", param02);
		
		return retCnt;
	}
	
}
