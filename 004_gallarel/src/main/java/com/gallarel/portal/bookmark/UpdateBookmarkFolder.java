/*
 * Renames a bookmark folder, or swaps the display order of two folders.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.JobMap;
import com.gallarel.portal.comm.sql.QueryHelper;

public class UpdateBookmarkFolder {
	/**
	 * Returns the number of rows renamed. The update is keyed by folder code alone, with no user
	 * code.
	 */
	public int updateFolderName(RequestBean requestMap) {
		int retCnt = 0;
		
		String folderCode		= requestMap.getString("folderCode");
		String changeName		= requestMap.getString("changeName");
		
		QueryHelper helper = new QueryHelper();
		
		DataBean param = new DataBean();
		param.add(changeName);
		param.add(folderCode);
		retCnt = helper.executeUpdate("/portal/bookmark/updateBookmarkFolderName", param);
		
		return retCnt;
	}
	
	public int updateFolderSeq(RequestBean requestMap) {
		int retCnt = 0;
		
		String currFolderCode		= requestMap.getString("currFolderCode");
		String currFolderSeq		= requestMap.getString("currFolderSeq");
		String targetFolderCode		= requestMap.getString("targetFolderCode");
		String targetFolderSeq		= requestMap.getString("targetFolderSeq");
		
		QueryHelper helper = new QueryHelper();
		
		// The swap gives the current folder the target's sequence and the target folder the
		// current one's. For example, A at 2 and B at 5 end with A at 5 and B at 2. Both updates
		// are passed as two jobs in a single executeCRUD call.
		DataBean param01 = new DataBean();
		param01.add(targetFolderSeq);
		param01.add(currFolderCode);
		
		DataBean param02 = new DataBean();
		param02.add(currFolderSeq);
		param02.add(targetFolderCode);
		
		retCnt = helper.executeCRUD(new JobMap[]{new JobMap("update", "/portal/bookmark/updateBookmarkFolderSeq", param01),
									new JobMap("update", "/portal/bookmark/updateBookmarkFolderSeq", param02)});
		return retCnt;
	}
}
