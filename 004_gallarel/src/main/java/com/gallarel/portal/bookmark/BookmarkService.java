/*
 * Dispatches bookmark and bookmark-folder requests to one worker class per action, chosen by the
 * actionKey request parameter. Each worker reads its own parameters and the session's USER_CODE
 * from the shared RequestBean. The two actions ending in _jstree write their JSON list straight to
 * the response. The other actions fill a ResultBean, which the finally block writes once: as a
 * plain string for multipart requests and as JSON otherwise. A session failure maps to return code
 * -98 and any other exception to -99, with the exception message as retMsg.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BookmarkService extends CommService implements ServiceObject, ServiceMultipartObject {

	private CLoger loger = new CLoger();
	
	/**
	 * Each branch either writes the response itself and leaves resultBean null, or sets
	 * resultBean. An actionKey that matches no branch also leaves resultBean null, so the finally
	 * block writes nothing.
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response){
		ResultBean resultBean = null;
		
		// Starts false so that a failure inside super.execute, before the flag is read, still
		// produces a JSON error response.
		Boolean isMultiPart	= false;
		
		try{
			// The parsed RequestBean is handed to every worker below, and its multipart flag later
			// selects the response format.
			RequestBean requestMap = super.execute(request, true);
			
			isMultiPart = requestMap.getMultipartFlag();
			
			String actionKey = requestMap.getString("actionKey");
			String langCode = (String)requestMap.getSession().getAttribute("LANG_CODE");
			// Loader for the session's language, used only for the localized error text thrown by
			// the bookmark insert and delete branches.
			XMLMessageLoader mLoader = new XMLMessageLoader(langCode);
			
			if (actionKey.equals("selectBookmarkListByUser")) {				
				
				List<Map> list = new SelectBookmarkList().selectListByUserCode(requestMap);
				
				resultBean = new ResultBean();
				resultBean.putRetList(list);
			
			} else if(actionKey.equals("selectBookmarkListByFolder")) {
				
				List<Map> list = new SelectBookmarkList().selectListByFolderCode(requestMap);
				
				resultBean = new ResultBean();
				resultBean.putRetList(list);
			
			} else if(actionKey.equals("selectBookmarkListByFolder_jstree")) {
				
				List<Map> retList = new SelectBookmarkList().selectListByFolderCode_jstree(requestMap);
				ResponseUtil.printJsonByList(response, retList);
				
			} else if(actionKey.equals("InsertBookmarkInfo")) {
				
				// The bean is created before the insert, so if the insert throws, the catch block
				// reuses this same bean for the -99 code.
				resultBean = new ResultBean();
				
				int retCnt = new InsertBookmarkInfo().execute(requestMap);
				// Zero affected rows counts as failure: the message becomes retMsg with code -99
				// instead of success code 1.
				if (retCnt <= 0) throw new Exception(mLoader.getMessage("alert.err.change.pw006"));
				
				resultBean.putRetCode(1L);	
				
			} else if (actionKey.equals("DeleteBookmarkInfo")) {
				
				resultBean = new ResultBean();
				
				int retCnt = new DeleteBookmarkInfo().execute(requestMap);
				if (retCnt <= 0) throw new Exception(mLoader.getMessage("alert.err.change.pw006"));
				
				resultBean.putRetCode(1L);	
				
			} else if(actionKey.equals("selectBookmarkFolderTree_jstree")) {
				
				List<Map> retList = new SelectBookmarkFolderList().execute(requestMap);
				ResponseUtil.printJsonByList(response, retList);
				
			} else if (actionKey.equals("insertBookmarkFolder")) {
				// Folder insert and delete pass the raw row count through as retCode without a
				// failure check, so 0 rows gives retCode 0 rather than an error.
				int retCnt = new InsertBookmarkFolder().execute(requestMap);
				
				resultBean = new ResultBean();
				resultBean.putRetCode(retCnt);
				
			} else if (actionKey.equals("deleteBookmarkFolder")) {
				int retCnt = new DeleteBookmarkFolder().execute(requestMap);
				
				resultBean = new ResultBean();
				resultBean.putRetCode(retCnt);
				
			} else if (actionKey.equals("updateBookmarkFolderName")) {
				
				resultBean = new ResultBean();
				
				int retCnt = new UpdateBookmarkFolder().updateFolderName(requestMap);
				// Zero renamed rows becomes a -99 error with the message Update Fail.
				if (retCnt <= 0) throw new Exception("Update Fail");
				
				resultBean.putRetCode(1L);	
				
			} else if (actionKey.equals("updateBookmarkFolderSeq")) {
				
				int retCnt = new UpdateBookmarkFolder().updateFolderSeq(requestMap);
				
				resultBean = new ResultBean();
				resultBean.putRetCode(retCnt);
				
			} else if (actionKey.equals("migrationInfos")) {
				
				// The migration worker builds its own ResultBean carrying retCnt and delCnt.
				resultBean = new MigrationBookmarkInfos().execute(requestMap);
				
			}
			
		}catch(SessionInvalidException e){
			loger.error("[PORTAL] BookmarkService.execute() : " + e.getMessage());
			// A bean created before the failure is reused, so the error code and message are put
			// into it.
			if(resultBean==null) resultBean = new ResultBean();
			resultBean.putRetCode(-98L);
			resultBean.putRetMsg(e.getMessage());
			
		}catch(Exception e){
			loger.error("[PORTAL] BookmarkService.execute() : " + e.getMessage());
			if(resultBean==null) resultBean = new ResultBean();
			resultBean.putRetCode(-99L);	
			resultBean.putRetMsg(e.getMessage());
			
		}finally{
			// Errors while writing the response are only logged; nothing propagates out of
			// execute.
			try{
				if(resultBean!=null){
					if(isMultiPart) ResponseUtil.printStringByMap(response, resultBean);
					else ResponseUtil.printJsonByMap(response, resultBean);
				}	
			}catch(Exception e){
				loger.error("[PORTAL] BookmarkService.execute() : finally - " + e.getMessage());
			}
		}
	}
	
}
