/*
 * Lists a month's conferences, either for the session user or for one room, and groups them by
 * start day. Both entry points build a year-month LIKE pattern, run their query, reformat the date
 * and time columns of each row in place, and then group the rows by the CONF_START_DAY value that
 * the reformatting adds.
 */
package com.gallarel.portal.conf;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/** 회의 리스트 조회
 * 
 *
 */
public class SelectConfMtList {

	/** Key값별로 검색하기
	 * @param requestMap
	 * @return
	 */
	public Map<String, List> executeByKey(RequestBean requestMap) {
		String strYear = requestMap.getString("year");			// 현재 년도값
		String strMonth = requestMap.getString("month");		// 현재 월값
		// A one-digit month gets a leading zero, so month 3 becomes 03 and the pattern is the year
		// followed by 03%.
		if (strMonth.length() <= 1) {
			strMonth = "0" + strMonth;
		}
		
		HttpSession session = requestMap.getSession();
		String userCode = (String) session.getAttribute("USER_CODE");

		DataBean param = new DataBean();
		param.add(strYear + strMonth + "%");
		// The user code fills two positional parameters of the query.
		param.add(userCode);
		param.add(userCode);

		List<Map> list = new QueryHelper().executeSelect("/cs/conf/selectConfMtList_001", param);
		modifyConfMtDate(list);
		Map<String, List> map = JsonUtil.parseToKeyMapList(list, "CONF_START_DAY");
		return map;
	}

	/** 회의실별로 검색하기
	 * @param requestMap
	 * @return
	 * */
	public Map<String, List> executeByRoomCode(RequestBean requestMap) {
		String strYear = requestMap.getString("year");			// 현재 년도값
		String strMonth = requestMap.getString("month");		// 현재 월값
		String roomCode = requestMap.getString("room_code");	// 회의실코드
		if (strMonth.length() <= 1) {
			strMonth = "0" + strMonth;
		}

		DataBean param = new DataBean();
		param.add(strYear + strMonth + "%");
		param.add(roomCode);

		List<Map> list = new QueryHelper().executeSelect("/cs/conf/selectConfMtList_byRoomCode", param);
		// Must run before grouping, because CONF_START_DAY exists only after this step.
		modifyConfMtDate(list);
		Map<String, List> map = JsonUtil.parseToKeyMapList(list, "CONF_START_DAY");
		return map;
	}

	/** 날자변환
	 * @param list
	 */
	private void modifyConfMtDate(List<Map> list) {
		for (int i = 0; i < list.size(); i++) {
			Map info = (Map) list.get(i);

			String start_ymd = (String) info.get("CONF_START_YMD");
			String start_time = (String) info.get("CONF_START_TIME");
			String s_date = "";
			String s_day = "";
			String s_time = "";
			try {
				if (start_ymd != null) {
					// An 8-character value 12345678 gives the date 1234-56-78 and the day 78, and
					// a time of 0930 gives 09:30.
					s_date = start_ymd.substring(0, 4) + "-" + start_ymd.substring(4, 6) + "-" + start_ymd.substring(6);
					s_day = start_ymd.substring(6);
				}
				if (start_time != null) {
					s_time = start_time.substring(0, 2) + ":" + start_time.substring(2);
				}
			} catch (Exception ee) {
			}
			info.put("CONF_START_DATE", s_date);
			info.put("CONF_START_DAY", s_day);
			// CONF_START_TIME and CONF_END_TIME are replaced by their formatted values rather than
			// added beside them.
			info.put("CONF_START_TIME", s_time);

			String end_ymd = (String) info.get("CONF_END_YMD");
			String end_time = (String) info.get("CONF_END_TIME");
			String e_date = "";
			String e_time = "";
			try {
				if (end_ymd != null) {
					e_date = end_ymd.substring(0, 4) + "-" + end_ymd.substring(4, 6) + "-" + end_ymd.substring(6);
				}
				if (end_time != null) {
					e_time = end_time.substring(0, 2) + ":" + end_time.substring(2);
				}
			} catch (Exception ee) {
			}
			info.put("CONF_END_DATE", e_date);
			info.put("CONF_END_TIME", e_time);
		}
	}

}
