/*
 * Runs board actions named by the actionKey parameter by delegating each one to its own action
 * class, then writes back the resulting ResultBean. Before dispatch, the request is parsed through
 * CommService and every String parameter is rewritten by StringUtil.strFilter. board_content is
 * also passed through the Lucy XssFilter when OP05_BOARD_VERSION is 105. A SessionInvalidException
 * yields -98 and any other exception -99. The result is written as a string map for multipart
 * requests and as JSON otherwise.
 */
package com.gallarel.portal.board;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.StringUtil;
import com.nhncorp.lucy.security.xss.XssFilter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/******************************************************************** 
 * row data select service
 * 1. 목록 조회 
 * 	1.1 selectBoardList
 * 	1.2 selectBoardPagingList
 * 2. 상세 정보 조회 
 * 	2.1 selectBoardInfo_addAccessCount
 * 3. 정보 등록 
 * 	3.1 insertBoardInfo, insertNoticeInfo, insertQnaInfo
 * 	3.2 InsertReplyInfo
 * 4. 정보 수정 
 * 	4.1 updateBoardInfo
 * 5. 정보 삭제
 * 	5.1 deleteBoardInfo
 * 6. 팝업 정보 
 * 	6.1 selectBoardPopupList
 * 	6.2 updateBoardPopupInfo
 * 
 ***********************************************************************/
public class BoardService extends CommService implements ServiceObject, ServiceMultipartObject {
   private CLoger loger = new CLoger();

   public void execute(HttpServletRequest request, HttpServletResponse response) {
      ResultBean resultBean = null;
      
      // Declared outside the try so the finally block can choose the output format; it stays false
      // if parsing fails, so those errors are written as JSON.
      Boolean isMultiPart = false;
      try {
         // The parsed parameters live in this bean, and every branch below reads from it.
         RequestBean requestMap = super.execute(request, true, false);
         
         // The filter is obtained per request from the lucy-xss-superset.xml configuration.
         XssFilter filter = XssFilter.getInstance("lucy-xss-superset.xml");
         
         // Only existing keys are put back, so the key set itself does not change while it is
         // being iterated.
         Iterator<?> it = requestMap.keySet().iterator();
         while(it.hasNext()){
        	 String key = (String)it.next();
        	 Object val = requestMap.get(key);
        	 // Non-String values, such as uploaded file lists, are left as they are.
        	 if(val != null && val instanceof String){
        		 if("board_content".equals(key)
        				 && "105".equals(PortalMap.getValue("OP05_BOARD_VERSION"))){
        			 val = filter.doFilter((String)val);
        		 }
        		 val = StringUtil.strFilter((String)val);
        		 requestMap.put(key, val);
        	 }
         }
         isMultiPart = requestMap.getMultipartFlag();
         
         String actionKey = requestMap.getString("actionKey");
         
         // An actionKey that matches no branch leaves resultBean null, and the finally block then
         // writes no response.
         if(actionKey.equals("selectBoardList")){
            resultBean = new SelectBoardList().execute_getList(requestMap);
         }
         else if(actionKey.equals("selectBoardPagingList")){
            resultBean = new SelectBoardList().execute_getPagingList(requestMap);
         }
         else if(actionKey.equals("selectBoardInfo_addAccessCount")){
            // The access count is raised before the detail is read; the detail, its replies and
            // its files are combined into one bean.
            new UpdateBoardInfo().addAccessCount(requestMap);

            // selectBoardInfo Service 호출 
            SelectBoardInfo service = new SelectBoardInfo();
            
            // get notice info
            Map info = service.execute(requestMap);
            // get reply list
            List<Map> replyList = service.getReplyList(requestMap);
            // get upload file info 
            List<Map> fileList = service.getFileList(requestMap);
            
            // put the return value 
            resultBean = new ResultBean();
            resultBean.put("info", info);                // board info
            resultBean.put("reply_list", replyList);     // reply list
            resultBean.put("file_list", fileList);       // file list
         }
         else if(actionKey.equals("updateBoardInfo")){
            resultBean = new UpdateBoardInfo().execute(requestMap);
         }
         else if(actionKey.equals("insertBoardInfo")){
            resultBean = new InsertBoardInfo().execute(requestMap);
         }
         else if(actionKey.equals("insertNoticeInfo")){
            resultBean = new InsertBoardInfo().execute_notice(requestMap);
         }
         else if(actionKey.equals("insertQnaInfo")){
            resultBean = new InsertBoardInfo().execute_qna(requestMap);
         }
         else if(actionKey.equals("deleteBoardInfo")){
            resultBean = new DeleteBoardInfo().execute(requestMap);
         }
         else if(actionKey.equals("InsertReplyInfo")){
            resultBean = new InsertReplyInfo().execute(requestMap);
         }
         else if(actionKey.equals("selectBoardPopupList")) {
            resultBean = new SelectBoardPopupList().execute(requestMap);
         }
         else if(actionKey.equals("updateBoardPopupInfo")) {
            resultBean = new UpdateBoardPopupInfo().execute(requestMap);
         }
        
      }
      catch (SessionInvalidException ie) {
         loger.error("[PORTAL] BoardService.execute() : " + ie.getMessage());
         // Reuses a bean already built, otherwise creates one, so an error code is always
         // available to write.
         if (resultBean == null) {
            resultBean = new ResultBean();
         }
         resultBean.putRetCode(-98);
         resultBean.putRetMsg(ie.getMessage());
         
      } catch (Exception e) {
         loger.error("[PORTAL] BoardService.execute() : " + e.getMessage());
         if (resultBean == null) {
            resultBean = new ResultBean();
         }
         resultBean.putRetCode(-99);
         resultBean.putRetMsg(e.getMessage());
      } finally {
         // Nothing is written when resultBean is null; failures while writing are only logged.
         try {
            if (resultBean != null) {
               if (isMultiPart) {
                  ResponseUtil.printStringByMap(response, resultBean);  
               } else {
                  ResponseUtil.printJsonByMap(response, resultBean);  
               }
            }
         } catch (Exception e) {
            loger.error("[PORTAL] BoardService.execute() : finally - " + e.getMessage());
            
         }
      }
   }
   
   /**
    * Standalone demo that runs the same filter configuration on a sample string and prints the
    * input and the output.
    */
   public static void main(String[] args){
	   XssFilter filter = XssFilter.getInstance("lucy-xss-superset.xml");
	   String dirty="<img src=\"<img src=1\\ onerror=alert(1234)>\" onerror=\"alert('XSS')\"><script>alert('xss');</script>";
	   String clean=filter.doFilter(dirty);
	   System.out.println("(1) : "+dirty);
	   System.out.println("(2) : "+clean);
   }
   
}
