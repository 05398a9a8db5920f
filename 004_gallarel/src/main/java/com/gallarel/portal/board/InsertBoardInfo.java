/*
 * Creates a board post and stores and records any attached files. execute_notice and execute_qna
 * only confirm that board_code is NOTICE or QNA, then run execute. execute refuses NOTICE and FAQ
 * posts from non-admins and validates the extension and total size of the uploaded FileItems. It
 * then writes the files under a directory derived from a newly generated file number. Finally it
 * inserts the post row and one row per stored file in a single executeCRUD call, and returns
 * failures as a -99 ResultBean.
 */
package com.gallarel.portal.board;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.LoginService;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.FileBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.JobMap;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

/******************************************************************** 
 * 정보 등록
 * --- user name space
 * board_code, board_dt_no, board_dt_seq, board_division, 
 * board_title, board_content, file_no, upper_div_code, create_user
 * --- req parameter name
 * board_code, board_title, board_content
 * --- session value 
 * user_code 
 * --- sql mapping 
 * INSERT /portal/board/insertBoardInfo, /portal/file/insertFileInfo
 * ***********************************************************************/
public class InsertBoardInfo {
   private CLoger logger = new CLoger();
   
   /* notice class - [공지사항] 등록을 위한 메소드 */
   public ResultBean execute_notice(RequestBean requestMap) throws Exception {
      String boardCode = requestMap.getString("board_code");
      if(!"NOTICE".equals(boardCode)){
         // This throw happens outside execute's catch, so it reaches the caller; BoardService
         // reports it as -99.
         throw new Exception("Error BOARD_CODE(NOTICE) - "+ boardCode);
      }
      return execute(requestMap);
   }
   
   /* qna class - [QNA] 등록을 위한 메소드 */
   public ResultBean execute_qna(RequestBean requestMap) throws Exception {
      String boardCode = requestMap.getString("board_code");
      if(!"QNA".equals(boardCode)){
         throw new Exception("Error BOARD_CODE(QNA) - "+ boardCode);
      }
      return execute(requestMap);
   }

   
   /**  main class **/
   public ResultBean execute(RequestBean requestMap) throws Exception {
      ResultBean retBean = new ResultBean();
      
     try {
        // request parameter
        String boardCode = requestMap.getString("board_code");
        String board_title = requestMap.getString("board_title");
        String board_content = requestMap.getString("board_content");
        // Null when the request carries no file_list, in which case the whole upload block is
        // skipped.
        List<FileItem> fileItems 	= (List<FileItem>)requestMap.get("file_list");
      
        // get session value
        HttpSession session = requestMap.getSession();
        XMLMessageLoader mLoader = new XMLMessageLoader(session);
        String userCode = (String)session.getAttribute("USER_CODE");
               
        // Stays empty when there are no files, and that empty value is still bound into the post
        // row.
        String fileNo = "";
      
        // check boardCode (NOTICE, FAQ)
        if("NOTICE".equals(boardCode) || "FAQ".equals(boardCode)) {
           // Only NOTICE and FAQ are checked here; other board codes have no permission check in
           // this method.
           boolean isBoardAdmin = LoginService.isBoardAdmin(session);
           if(!isBoardAdmin){
              throw new Exception(mLoader.getMessage("alert.icanvas.msg.008"));
           }
        }
      
         List<FileBean> fileList = null;
         if (fileItems != null) {
            FileService fileService = new FileService();
            /** 업로드 가능 확장자 조회  **/
            fileService.checkFileNameExtension(fileItems, mLoader);
            /** 업로드 가능 용량 조회  **/
            long uploadFileSize = fileService.getUploadFileSize(fileItems);
            // Both checks run before anything is written, so a rejected extension or size throws
            // into the catch with no files stored.
            fileService.checkFileSize(uploadFileSize, 0, 0, mLoader);
            /** upload file **/
            if ( uploadFileSize >= 0) { // 게시판 첨부 파일 control				
                  /** generate File No **/
                  fileNo = fileService.generateFileNo();
                  // The directory is derived from the new file number through the same
                  // getBoardUploadDir mapping that DeleteBoardInfo uses to remove it.
                  String uploadFolder = fileService.getBoardUploadDir(fileNo);
                  fileList = fileService.uploadFileList(fileItems, uploadFolder, fileNo);
            }
         }
            
         // The post insert binds seven values in this order: board code twice, title, content,
         // file number, then user code twice.
         DataBean param01 = new DataBean();
         param01.add(boardCode);
         param01.add(boardCode);
         param01.add(board_title);
         param01.add(board_content);
         param01.add(fileNo);
         param01.add(userCode);
         param01.add(userCode);
         
         // 첨부파일 목록 
         List<DataBean> param02 = new ArrayList<DataBean>();
         if (fileList != null) {
             for(int i=0; i<fileList.size(); i++) {
               FileBean file = (FileBean)fileList.get(i);
               // Each file row binds nine values: file number twice, original name, stored name,
               // path, extension, size, then user code twice.
               DataBean p = new DataBean();
               p.add(file.getFileNo());
               p.add(file.getFileNo());
               p.add(file.getFileOrgName());
               p.add(file.getFileName());
               p.add(file.getFilePath());
               p.add(file.getFileExt());
               p.add(file.getFileSize());
               p.add(userCode);
               p.add(userCode);
               param02.add(p);
             }
         } 
         
         // executeCRUD
         QueryHelper queryHelper = new QueryHelper();
         // The post row and file rows are inserted in one executeCRUD call; param02 is an empty
         // list when no files were uploaded.
         int retCnt =
         queryHelper.executeCRUD(
            new JobMap[]{
               new JobMap("insert", "/portal/board/insertBoardInfo", param01),
               new JobMap("insert", "/portal/file/insertFileInfo", param02)
            }
         );
         
         // A zero count leaves the bean without a return code.
         if(retCnt > 0){
            retBean.putRetCode(1);
         }
         
      } catch (Exception e) {
         retBean.putRetCode(-99);
         retBean.putRetMsg(e.getMessage());
         logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
         
      }

      return retBean;
   }
   
}
