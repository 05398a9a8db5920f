/*
 * Edits an existing board post. It checks that the session user may edit it, validates and uploads
 * any new attachments, then submits the post update, the removal of the chosen file rows and the
 * new file rows together in one executeCRUD call. Files on disk for the removed rows are deleted
 * only after that call reports a positive count. addAccessCount separately increments a post's
 * access count. Any exception in execute is returned as code -99 with its message.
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
import com.gallarel.portal.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class UpdateBoardInfo {

	private CLoger logger = new CLoger();
	
	public ResultBean execute(RequestBean requestMap)throws Exception{
		ResultBean retBean = new ResultBean();
		try{
			String boardCode = requestMap.getString("board_code");
			int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
			int boardDtSeq = Integer.parseInt(requestMap.getString("board_dt_seq"));
			String fileNo = requestMap.getString("file_no");
			String board_title = requestMap.getString("board_title");
			String board_content = requestMap.getString("board_content");
			int totalFileSize = Integer.parseInt(StringUtil.initStr(requestMap.getString("totalFileSize"), "0"));
			// delFileSeq holds comma-separated file sequences; a null value fails at length() and
			// ends in the -99 result.
			String delFilesSeq = requestMap.getString("delFileSeq");
			int delFileSize = Integer.parseInt(StringUtil.initStr(requestMap.getString("delFileSize"), "0"));
			List<FileItem> fileItems = (List<FileItem>)requestMap.get("file_list");
			Integer[] delFileSeqNumbers = new Integer[0];
			if( delFilesSeq.length() > 0 ){
				// Empty items leave null slots, e.g. "3,,5" gives [3, null, 5].
				String[] delFileSeqStrs = delFilesSeq.split(",");
				delFileSeqNumbers = new Integer[ delFileSeqStrs.length ];
				for( int i=0; i < delFileSeqStrs.length; i++){
					if( delFileSeqStrs[i] != null && delFileSeqStrs[i].length() > 0 ){
						delFileSeqNumbers[i] = Integer.parseInt( delFileSeqStrs[i] );
					}
				}
			}
			
			HttpSession session = requestMap.getSession();
			XMLMessageLoader mLoader = new XMLMessageLoader(session);
			String userCode = (String)session.getAttribute("USER_CODE");				
			boolean isBoardAdmin = LoginService.isBoardAdmin(session);
			// NOTICE and FAQ posts can be edited only by board admins; on other boards the post's
			// creator may also edit, checked through SelectBoardInfo with the request's keys.
			if( "NOTICE".equals(boardCode) || "FAQ".equals(boardCode) ){
				// NOTICE , FAQ 게시판은 관리자만 수정할 수 있다
				if( !isBoardAdmin ){
					throw new Exception( mLoader.getMessage("alert.icanvas.msg.008") );
				}
			}
			else{
				// 기타 게시판은 작성자이거나 관리자만 수정 할 수있다.
				SelectBoardInfo serv = new SelectBoardInfo();
				if( !isBoardAdmin && !serv.checkCreateUser(requestMap, userCode) )
					throw new Exception( mLoader.getMessage("alert.icanvas.msg.008") );
			}
			
			//파일 유효성 검사;
			List<FileBean> fileList = null;
			// With no file items, no upload or size check runs and fileList stays null, so no file
			// rows are inserted.
			if( fileItems != null ){
				//파일업로드 처리
				FileService fileService = new FileService();
				
				//파일 확장자 검사
				fileService.checkFileNameExtension(fileItems, mLoader);
				//파일 사이즈 검사
				long uploadFileSize = fileService.getUploadFileSize(fileItems);
				// Unlike a new reply, the size check also receives the post's current total and
				// the size of the files marked for deletion.
				fileService.checkFileSize(uploadFileSize, totalFileSize, delFileSize, mLoader);

				if( uploadFileSize >=0 ){
					// New uploads reuse the post's file number; a new number is generated when it
					// is empty or the literal string "null".
					if(StringUtil.isNull(fileNo) || "null".equals(fileNo) ){
						fileNo = fileService.generateFileNo();
					}
					String uploadFolder = fileService.getBoardUploadDir(fileNo);
					fileList = fileService.uploadFileList(fileItems, uploadFolder, fileNo);
				}
				
			}
			
			//DB정보처리
			DataBean param01 = new DataBean();
			param01.add(board_title);
			param01.add(board_content);
			param01.add(fileNo);
			param01.add(userCode);
			param01.add(boardCode);
			param01.add(boardDtNo);
			param01.add(boardDtSeq);
			
			
			//파일 정보 insert
			List<DataBean> param02 = new ArrayList<DataBean>();
			if( fileList != null ){
				for( int i=0; i < fileList.size(); i++){
					FileBean file = fileList.get(i);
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
			
			/* 삭제할 파일 실제 삭제 */
			List<Map> delFileList = null;		
			JobMap job_delFile = null;
			if( delFileSeqNumbers.length > 0 ){
				DataBean param03 = new DataBean();
				param03.add(fileNo);
				param03.add(delFileSeqNumbers);
				// The rows to delete are selected before the delete job runs, so their FILE_PATH
				// values are still available for removing the files from disk later. The delete
				// job is added only when at least one row matches.
				delFileList = new QueryHelper().executeSelect("/portal/file/selectInFileInfo", param03);			
				if( delFileList.size() > 0 )
					job_delFile = new JobMap( "delete","/portal/file/deleteInFileInfoBySeq",param03);				
			}
			
			//Update Board
			JobMap jobs[] = null;
			// Jobs run in the order update, then delete if present, then file insert.
			if( job_delFile == null ){
				jobs = new JobMap[]{
					new JobMap( "update","/portal/board/updateBoardInfo",param01)
					,new JobMap( "insert","/portal/file/insertFileInfo",param02)
				};
			}else{
				jobs = new JobMap[]{
					new JobMap( "update","/portal/board/updateBoardInfo",param01)
				,	job_delFile			
				,new JobMap( "insert","/portal/file/insertFileInfo",param02)
				};				
			}					
			
			QueryHelper queryHelper = new QueryHelper();				
			int retCnt = queryHelper.executeCRUD( jobs );
			if( retCnt > 0 ){
				// 실제 파일은 DB 처리 후 삭제
				dropRealFileList(delFileList);
				
				
				retBean.putRetCode(1L);
				// 게시글 정보를 리턴
				retBean.put("title", board_title);
				retBean.put("content", board_content);
			}
		}
		catch(Exception e){
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());
			logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
		}
		
		return retBean;		
	}
	
	/**
	 * Deletes each row's FILE_PATH from disk through FileService; a null list means nothing was
	 * selected for deletion.
	 */
	protected void dropRealFileList(List<Map> delFileList) throws Exception{
		if( delFileList == null )
			return;
		
		for( int i=0; i < delFileList.size(); i++ ){
			Map info = delFileList.get( i );
			String path = (String)info.get("FILE_PATH");
			new FileService().dropFileByFilePath(path);
		}
	}

	

	/**
	 * Increments one post's access count and returns the row count from executeUpdate; missing or
	 * non-numeric keys throw.
	 */
	public int addAccessCount(RequestBean requestMap){
		String boardCode = requestMap.getString("board_code");
		int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
		int boardDtSeq = Integer.parseInt(requestMap.getString("board_dt_seq"));
		
		DataBean param = new DataBean();
		param.add(boardCode);
		param.add(boardDtNo);
		param.add(boardDtSeq);
		
		return new QueryHelper().executeUpdate("/portal/board/updateBoardAccessCount", param);		
	}
	
}
