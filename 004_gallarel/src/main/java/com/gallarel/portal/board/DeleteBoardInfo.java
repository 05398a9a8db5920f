/*
 * Deletes a board post together with the rows returned by selectBoardInfoAndChild, and removes
 * their attachment directories. NOTICE and FAQ posts require board-admin rights. On other boards
 * the caller must be an admin or the post's creator, as decided by
 * SelectBoardInfo.checkCreateUser. Post rows and file rows are removed in one executeCRUD call,
 * and only a positive count from it leads to deleting directories on disk. Failures, including
 * permission refusals, are returned as a -99 ResultBean instead of being thrown.
 */
package com.gallarel.portal.board;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.LoginService;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.JobMap;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/******************************************************************** 
 * 정보 삭제
 * --- user name space
 * board_code, board_dt_no, board_dt_seq, user_code 
 * --- req parameter name
 * board_code, board_dt_no, board_dt_seq
 * --- session value 
 * user_code
 * --- sql mapping
 * SELECT /portal/board/selectBoardInfoAndChild
 * DELETE /portal/board/deleteBoardInfo, /portal/file/deleteFileInfo
 ***********************************************************************/
public class DeleteBoardInfo {
   private CLoger logger = new CLoger();
   
   /* main method **/
   public ResultBean execute(RequestBean requestMap) throws Exception {
      ResultBean retBean = new ResultBean();
      
      try {
         // request parameter
         String boardCode = requestMap.getString("board_code");
         // A missing or non-numeric number makes parseInt throw, which the catch returns as -99.
         int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
         int boardDtSeq = Integer.parseInt(requestMap.getString("board_dt_seq"));
         
         // get session value
        HttpSession session = requestMap.getSession();
        // The refusal text is looked up through a loader built on the session.
        XMLMessageLoader mLoader = new XMLMessageLoader(session);
        
        // The session's USER_CODE is used only for the creator check below.
        String userCode = (String)session.getAttribute("USER_CODE");
        boolean isBoardAdmin = LoginService.isBoardAdmin(session);
         

        //check the permission.
        if("NOTICE".equals(boardCode) || "FAQ".equals(boardCode)) {
           if (!isBoardAdmin) {
              throw new Exception(mLoader.getMessage("alert.icanvas.msg.008"));
           }   
        }
        else {
           // user self check
           SelectBoardInfo serv = new SelectBoardInfo();
           // Admins skip the creator check entirely.
           if (!isBoardAdmin && !serv.checkCreateUser(requestMap, userCode)) {
              throw new Exception(mLoader.getMessage("alert.icanvas.msg.008"));
           }
        }
        
         // The select binds five values in this order: code and number, then code, number and
         // sequence again; e.g. FREE, 7, FREE, 7, 2.
         DataBean param = new DataBean();
         param.add(boardCode);
         param.add(boardDtNo);
         
         // boardCode, boardDtNo
         param.add(boardCode);
         param.add(boardDtNo);
         // boardDtSeq
         param.add(boardDtSeq);
         
         QueryHelper queryHelper = new QueryHelper();
         // 삭제 하려는 게시물과 답글의 파일 정보를 읽는다. 
         List<Map> boardList = queryHelper.executeSelect("/portal/board/selectBoardInfoAndChild", param);
         
         
         // 파일 테이블과 답글 삭제를 위한 파라메터 
         List<DataBean> params01 = new ArrayList<DataBean>();
         List<DataBean> params02 = new ArrayList<DataBean>();
         
         // 저장장소와 첨부파일에 대한 목록을 추출한다.
         for(int i=0;i<boardList.size();i++){
            // Each row yields one delete key (code, number, sequence) for the post table and one
            // FILE_NO for the file table; the row must carry BOARD_DT_NO and BOARD_DT_SEQ as
            // numeric Strings.
            Map info = (Map)boardList.get(i);
            
            // board info 
            DataBean p1 = new DataBean();
            p1.add(info.get("BOARD_CODE"));
            p1.add(Integer.parseInt((String)info.get("BOARD_DT_NO")));
            p1.add(Integer.parseInt((String)info.get("BOARD_DT_SEQ")));
            params01.add(p1);
                
            // file info 
            DataBean p2 = new DataBean();
            p2.add(info.get("FILE_NO"));
            params02.add(p2);
         }
         
         // Both delete jobs go to a single executeCRUD call, and retCnt is the count it returns.
         int retCnt =
         queryHelper.executeCRUD(
            new JobMap[]{
               new JobMap("delete", "/portal/board/deleteBoardInfo", params01),
               new JobMap("delete", "/portal/file/deleteFileInfo", params02)
            }
         );
         
         // When the count is zero, no return code is set and no directories are removed.
         if(retCnt > 0){
            /** delete real directory 실제 파일을 삭제한다. **/
            dropRealDirectory(boardList);
            retBean.putRetCode(1);
         }
         
      } catch (Exception e) {
         retBean.putRetCode(-99);
         retBean.putRetMsg(e.getMessage());
         logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
         
      }

      return retBean;
   } 
   
   
   
   
   /** dropRealDirectory 첨부파일의 저장 장소를 삭제한다.  */
   protected List<Map> dropRealDirectory(List<Map> delFileList) throws Exception
   {
      FileService service = new FileService();

      // Rows whose FILE_NO is null or empty are skipped; every other FILE_NO is mapped to its
      // board upload directory, which is then dropped, and the list is returned unchanged.
      for (int i=0; i<delFileList.size(); i++) {
         Map info = (Map)delFileList.get(i);
         String fileno = (String) info.get("FILE_NO");
         if (fileno != null && fileno.length() > 0) {
            String dir_path = service.getBoardUploadDir(fileno);
            service.dropDirectoryByFilePath(dir_path);   
         }
      }
      
      return delFileList;
   }
}
