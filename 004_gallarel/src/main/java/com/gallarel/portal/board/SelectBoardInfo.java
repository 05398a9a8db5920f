/*
 * Reads one board post, its replies and its attachment list by board code, post number and
 * sequence taken from the request. The request overload of execute hands off to the string
 * overload, which fills in defaults before querying. The JSON methods wrap the two list methods.
 * checkCreateUser reuses execute to compare the post's CREATE_CODE with a given user code.
 */
package com.gallarel.portal.board;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.util.List;
import java.util.Map;

public class SelectBoardInfo {

	public Map execute(RequestBean requestMap)throws Exception{
		String boardCode = requestMap.getString("board_code");
		String boardDtNo = requestMap.getString("board_dt_no");
		String boardDtSeq = requestMap.getString("board_dt_seq");
		return execute(boardCode, boardDtNo, boardDtSeq);
	}
	
	public Map execute(String boardCode, String boardDtNo, String boardDtSeq)throws Exception{
		if( boardCode==null ) boardCode = "";
		// Empty or missing numbers become -1, so parseInt never sees null; a non-numeric value
		// still throws NumberFormatException.
		if( boardDtNo==null || boardDtNo.length()<=0 ) boardDtNo = "-1";
		if( boardDtSeq==null || boardDtSeq.length()<=0 ) boardDtSeq = "-1";
		
		int boardDtNo_int = Integer.parseInt( boardDtNo );
		int boardDtSeq_int = Integer.parseInt( boardDtSeq );
		
		DataBean param = new DataBean();
		param.add(boardCode);
		param.add(boardDtNo_int);
		param.add(boardDtSeq_int);
		QueryHelper helper = new QueryHelper();
		Map info = helper.executeSelectForSingle("/portal/board/selectBoardInfo", param);
		
		return info;
	}
	
	public List<Map> getReplyList(RequestBean requestMap){
		String boardCode = requestMap.getString("board_code");
		// Unlike execute, this method applies no defaults, so a missing board_dt_no throws.
		int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
		
		DataBean param = new DataBean();
		param.add(boardCode);
		param.add(boardDtNo);
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/board/selectBoardInfo_replyList", param);
		return list;
	}
	
	public String getJsonStr_replyList(RequestBean requestMap){
		return JsonUtil.parseToString( getReplyList(requestMap) );
	}

	public List<Map> getFileList(RequestBean requestMap){
		String boardCode = requestMap.getString("board_code");
		int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
		int boardDtSeq = Integer.parseInt(requestMap.getString("board_dt_seq"));		
		
		DataBean param = new DataBean();
		param.add(boardCode);
		param.add(boardDtNo);
		param.add(boardDtSeq);
		
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/board/selectBoardInfo_fileList", param);
		return list;
	}
	
	public String getJsonStr_FileList(RequestBean requestMap){
		return JsonUtil.parseToString( getFileList(requestMap) );
	}

	public boolean checkCreateUser(RequestBean requestMap, String userCode) throws Exception{
		String createCode = "";
		// When no post is found, createCode stays "", so the check fails for any non-empty
		// userCode; a null userCode throws.
		Map info =  execute(requestMap);
		if(info != null){
			createCode = (String)info.get("CREATE_CODE");
		}
		return userCode.equals(createCode);
	}

}
