/*
 * Routes conference requests by the actionKey request value to the select, update and delete
 * helpers and writes the outcome to the response. super.execute parses the request, with true
 * passed in, and reports whether it was multipart. Each branch fills a ResultBean, except
 * searchConfMenuList, which writes its JSON list straight to the response. The finally block
 * serializes any ResultBean, as a string map for multipart requests and as JSON otherwise, so
 * error codes set in the catch blocks are sent as well.
 */
package com.gallarel.portal.conf;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.calendar.CalendarManager;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 회의관리 서비스
 * 
 *
 */
public class ConfService extends CommService implements ServiceObject, ServiceMultipartObject {

	private CLoger loger = new CLoger();

	public void execute(HttpServletRequest request, HttpServletResponse response) {
		ResultBean resultBean = null;
		// Declared outside the try so that the finally block can still choose the output format
		// after an exception.
		Boolean isMultiPart = false;

		try {
			// 요청 데이터 처리
			RequestBean requestMap = super.execute(request, true);
			isMultiPart = requestMap.getMultipartFlag();
			String actionKey = requestMap.getString("actionKey");

			// An actionKey that matches no branch leaves resultBean null, so nothing is written.
			if (actionKey.equals("selectConfList_calendar")) {
				// Returns the month grid together with that month's conferences for the session
				// user, grouped by start day, under calendar and conf_mapList.
				resultBean = new ResultBean();

				// 달력정보 준비
				String[][] arr = new CalendarManager().getCalendarArray(requestMap);
				resultBean.put("calendar", arr);

				// 회의 정보 준비
				Map conf_mapList = new SelectConfMtList().executeByKey(requestMap);
				resultBean.put("conf_mapList", conf_mapList);

			} else if (actionKey.equals("selectConfIdxList")) {
				List<Map> list = new SelectConfIdxList().execute(requestMap);
				resultBean = new ResultBean();
				resultBean.put("idx_list", list);

			} else if (actionKey.equals("updateConfFileList")) {
				resultBean = new UpdateConfFileList().execute(requestMap);
				
			} else if (actionKey.equals("selectConfMtInfo")) {
				Map info = new SelectConfMtInfo().execute(requestMap);
				resultBean = new ResultBean();
				resultBean.put("info", info);
				
			} else if (actionKey.equals("updateConfMtInfo_mnts")) {
				resultBean = new UpdateConfMtInfo().execute_mnts(requestMap);
				
			} else if (actionKey.equals("deleteConfFiles")) {
				resultBean = new DeleteConfFileList().execute_byConfCode(requestMap);
				
			} else if (actionKey.equals("deleteConfFiles_byIdx")) {
				resultBean = new DeleteConfFileList().execute_byConfIdx(requestMap);
				
			} else if (actionKey.equals("searchConfRoomList")) {
				List<Map> roomList = new SelectConfRoomList().searchConfRoomList(requestMap);
				resultBean = new ResultBean();
				resultBean.put("roomList", roomList);
				
			} else if (actionKey.equals("selectRoomList_calendar")) {
				// Same shape as the calendar branch, but the conferences are filtered by the
				// requested room code instead of by user.
				resultBean = new ResultBean();

				// 달력정보 준비
				String[][] arr = new CalendarManager().getCalendarArray(requestMap);
				resultBean.put("calendar", arr);

				// 회의 정보 준비
				Map conf_mapList = new SelectConfMtList().executeByRoomCode(requestMap);
				resultBean.put("conf_mapList", conf_mapList);
				
			} else if (actionKey.equals("searchConfMenuList")) {
				List<Map> list = new SelectConfMenuList().execute(requestMap);
				// Writes directly and leaves resultBean null, so the finally block adds no second
				// output.
				ResponseUtil.printJsonByList(response, list);
			}
		} catch (SessionInvalidException e) {
			loger.error("[PORTAL] ContentService.execute() : " + e.getMessage());
			if (resultBean == null)
				resultBean = new ResultBean();

			// -98 marks an invalid session, kept separate from the -99 used for every other
			// exception.
			resultBean.putRetCode(-98L);
			resultBean.putRetMsg(e.getMessage());
		} catch (Exception e) {
			loger.error("[PORTAL] ContentService.execute() : " + e.getMessage());
			if (resultBean == null)
				resultBean = new ResultBean();

			resultBean.putRetCode(-99L);
			resultBean.putRetMsg(e.getMessage());
		} finally {
			// Failures while writing are only logged and do not propagate out of execute.
			try {
				if (resultBean != null) {
					if (isMultiPart) {
						ResponseUtil.printStringByMap(response, resultBean);
					} else {
						ResponseUtil.printJsonByMap(response, resultBean);
					}
				}
			} catch (Exception e) {
				loger.error("[PORTAL] ContentService.execute() : finally - " + e.getMessage());
			}
		}
	}
}
