/*
 * Sets or clears a post's popup settings. A popup_type of "N" deletes the popup row. Any other
 * value updates the order number, start value and end value, and if that update affects no row, a
 * new popup row is inserted with flag "Y". Errors return code -99 with the message; otherwise the
 * code is 1 whatever row counts the queries report. main prints the current date moved one month
 * ahead in yyyyMMdd form.
 */
package com.gallarel.portal.board;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class UpdateBoardPopupInfo {

	private CLoger logger = new CLoger();
	
	public ResultBean execute(RequestBean requestMap)throws Exception{
		ResultBean retBean = new ResultBean();
		try{
			String boardCode = requestMap.getString("board_code");
			int boardDtNo = Integer.parseInt(requestMap.getString("board_dt_no"));
			int boardDtSeq = Integer.parseInt(requestMap.getString("board_dt_seq"));
			String popup_type = requestMap.getString("popup_type");
			
			int order_num = 0;
			String start_ymd =  requestMap.getString("start_ymd");
			String end_ymd = requestMap.getString("end_ymd");
	
			
			
			// order_num is parsed before the branch, so a missing or non-numeric value fails even
			// a delete request.
			order_num = Integer.parseInt(requestMap.getString("order_num"));
			
			HttpSession session = requestMap.getSession();
			String userCode = (String)session.getAttribute("USER_CODE");		
			new XMLMessageLoader(requestMap.getSession());
			QueryHelper queryHelper = new QueryHelper();
			int ret = 0;

			if( "N".equals( popup_type ) ){
				// 직접 삭제 처리
				DataBean param = new DataBean();
				param.add(boardCode);
				param.add(boardDtNo);
				param.add(boardDtSeq);
				ret = queryHelper.executeDelete("/portal/board/deleteBoardPopupInfo",param);
			}else{
				// 팝업 정보 update
				DataBean param = new DataBean();
				param.add(order_num);
				param.add(start_ymd);
				param.add(end_ymd);
				param.add(boardCode);
				param.add(boardDtNo);
				param.add(boardDtSeq);
				ret = queryHelper.executeUpdate( "/portal/board/updateBoardPopupInfo",param);
				// An update count of zero or less is taken to mean the post has no popup row yet,
				// so the insert below creates one.
				if( ret <= 0 ){
					Map info = queryHelper.executeSelectForSingle("/portal/board/selectBoardPopupCnt", null);
					Integer.parseInt((String)info.get("CNT"));	
					
					// 팝업 정보 insert
					DataBean param02 = new DataBean();
					param02.add(boardCode);
					param02.add(boardDtNo);
					param02.add(boardDtSeq);
					param02.add("Y");		
					param02.add(order_num);
					param02.add(start_ymd);
					param02.add(end_ymd);	
					param02.add(userCode);
					param02.add(userCode);
					ret = queryHelper.executeInsert("/portal/board/insertBoardPopupInfo",param02);
				}
			}			

			retBean.putRetCode(1L);
		}
		catch(Exception e){
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());
			logger.error("[PORTAL] UpdateBoardPopupInfo.execute() : " + e.getMessage());
			
		}
		
		return retBean;		
	}
	
	
	
	
	
	public static void main(String args[])
	
	{
		Date today = new Date(); // 현재 날짜/시간 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // 포맷팅 정의
		sdf.format(today);

		Calendar cal = Calendar.getInstance(); // Calendar 인스턴스 얻기
		cal.setTime(today); // 현재 날짜/시간 등으로 초기화
		// Calendar.add moves the month forward and carries into the next year when needed.
		cal.add(Calendar.MONTH, +1); // 한 달 뒤
		System.out.println(sdf.format(cal.getTime()));	
		}	

}
