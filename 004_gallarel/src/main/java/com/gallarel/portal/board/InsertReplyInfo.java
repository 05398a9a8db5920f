/*
 * Adds a reply under an existing board post, with optional attachments. execute first checks the
 * board's reply flag through useReplyByBoardCode. It then validates and uploads the files through
 * FileService, reads the parent's order values and derives the reply's order key with
 * getBoardOrder. Finally it submits the reply insert and the file-info inserts together in one
 * executeCRUD call. Any exception in execute becomes return code -99 with its message, and a
 * positive insert count becomes code 1.
 */
package com.gallarel.portal.board;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.FileService;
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

public class InsertReplyInfo {

	private CLoger logger = new CLoger();
	
	/**
	 * board_code, board_dt_no and board_parent_seq must be present; a missing or non-numeric
	 * number makes parseInt throw, and the catch below turns that into a -99 result.
	 */
	public ResultBean execute(RequestBean requestMap)throws Exception{
		ResultBean retBean = new ResultBean();
		try{	
			String boardCode = requestMap.getString("board_code");
			int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
			int board_parent_seq = Integer.parseInt(requestMap.getString("board_parent_seq"));
			int board_parent_depth = 0;
			// Parent depth is optional: an empty value falls back to "0" and any parse failure is
			// swallowed, so the reply then gets depth 1.
			try {
				board_parent_depth = Integer.parseInt(StringUtil.initStr(requestMap.getString("board_parent_depth"), "0"));
			} catch (Exception e) {
			}
			String board_title = requestMap.getString("board_title");
			String board_content = requestMap.getString("board_content");
			List<FileItem> fileItems = (List<FileItem>)requestMap.get("file_list");
			
			//댓글을 사용하지 않으면 에러반환
			boolean isUsdReply = useReplyByBoardCode(boardCode);
			// A board whose flag is not "Y" is rejected before any file is checked or written.
			if( !isUsdReply ){
				retBean.putRetCode(-99L);
				retBean.putRetMsg("["+boardCode+"] does not use reply");
				logger.error("[PORTAL] [InsertReplyInfo] ["+boardCode+"] does not use reply");
				return retBean;
			}
			
			//파일 사이즈 검사
			XMLMessageLoader mLoader = new XMLMessageLoader(requestMap.getSession());
			FileService fileService = new FileService();
			//파일 확장자 검사
			fileService.checkFileNameExtension(fileItems, mLoader);
			long uploadFileSize = fileService.getUploadFileSize(fileItems);
			fileService.checkFileSize(uploadFileSize , 0L, 0L, mLoader);
			HttpSession session = requestMap.getSession();
			String userCode = (String)session.getAttribute("USER_CODE");
			
			//파일업로드 처리
			String fileNo = "";
			List<DataBean> param02 = new ArrayList<DataBean>();
			if( uploadFileSize >=0 ){
				fileNo = fileService.generateFileNo();
				String uploadFolder = fileService.getBoardUploadDir(fileNo);
				List<FileBean> fileList = fileService.uploadFileList(fileItems, uploadFolder, fileNo);
				// Each uploaded file becomes one parameter row, in which the file number and the
				// user code each appear twice.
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

			
			//DB정보처리
			DataBean param = new DataBean();
			param.add(boardCode);
			param.add(boardDtNo);
			param.add(board_parent_seq);
			QueryHelper helper = new QueryHelper();
			// If the parent lookup returns no row, reading its order columns throws and nothing is
			// inserted.
			Map orderInfo = helper.executeSelectForSingle("/portal/board/selectBoard_orderInfo", param);
			
			String boardOrder_parent = (String)orderInfo.get("BOARD_ORDER_PARENT");
			String boardOrder = (String)orderInfo.get("BOARD_ORDER");
			boardOrder = getBoardOrder(boardOrder_parent,boardOrder);
			
			//Insert Reply
			DataBean param01 = new DataBean();
			param01.add(boardCode);
			param01.add(boardDtNo);
			param01.add(boardCode);
			param01.add(boardDtNo);
			param01.add(board_title);
			param01.add(board_content);
			param01.add(fileNo);
			param01.add(board_parent_seq);
			// Depth is one more than the parent's and is sent as a string, e.g. parent depth 2
			// gives "3".
			param01.add(Integer.toString(board_parent_depth+1));
			param01.add(userCode);
			param01.add(userCode);
			param01.add(boardOrder);

			QueryHelper queryHelper = new QueryHelper();
			// The reply row goes first and the file rows second, in a single call; a count of zero
			// or less leaves the return code unset.
			int retCnt = queryHelper.executeCRUD( new JobMap[]{
				new JobMap( "insert","/portal/board/insertReplyInfo",param01)
				,new JobMap( "insert","/portal/file/insertFileInfo",param02)
			});
			if( retCnt > 0 ){
				retBean.putRetCode(1L);
			}
		}
		catch(Exception e){
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());
			logger.error("[PORTAL] InsertReplyInfo.execute() : " + e.getMessage());
		}
		
		return retBean;		
	}
	
	/**
	 * Only the exact REPLY_FLAG value "Y" enables replies; a missing row or a null flag throws,
	 * and execute's catch reports that as -99.
	 */
	private boolean useReplyByBoardCode(String boardCode){
		DataBean param = new DataBean();
		param.add(boardCode);
		QueryHelper helper = new QueryHelper();
		Map<String,String> info = helper.executeSelectForSingle("/portal/board/selectBoardReplyFlag", param);
		String flag = info.get("REPLY_FLAG");
		if( flag.equals("Y") ) return true;
		return false;
	}

	
	/*****************************************************************************
	 * @desc : 글 순서 계산
	 *****************************************************************************/
    public String getBoardOrder(String parentBoardOrder, String boardOrder){

        // Appends one letter to the parent's key, with a parent value of "0" treated as empty. The
        // letter is one past the last character of boardOrder, or 'A' when boardOrder is null or
        // empty. For example, parent "A" with boardOrder "AB" gives "AC", and parent "0" with no
        // boardOrder gives "A". Because this is plain char arithmetic, 'Z' is followed by '['.
        char c = 'A';
        if("0".equals(parentBoardOrder)){
            parentBoardOrder="";
        }
        if(boardOrder != null && boardOrder.length() > 0){
            // DB 에서 구함
            c = boardOrder.charAt(boardOrder.length()-1);
            int next = c;
            c=(char)(next+1);
        }else{
            // 최초 답글
            c = 'A';
        }

        return parentBoardOrder+c;
    }
    
    /*****************************************************************************
	 * @desc : test main 
	 *****************************************************************************/
    
    public static void main(String[] args) {
    	// Prints the sample path with every ".." pair removed, which gives
    	// "iPortal///portal/Content.jsp".
    	String str = "iPortal/../../portal/Content.jsp";
    	str = str.replaceAll("[.][.]", "");
    	System.out.println("str : "+str);

    	
    }
}
