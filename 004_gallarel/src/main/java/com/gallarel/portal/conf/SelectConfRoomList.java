/*
 * Returns every room row from selectConfRoomList, run without parameters, with the building
 * appended to each room name, so Hall and East become Hall (East).
 */
package com.gallarel.portal.conf;

import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

/**대회의실 리스트 조회
 * 
 *
 */
public class SelectConfRoomList {

	/** 대회의실 리스트 검색하기 
	 * @param requestMap
	 * @return
	 */
	public List<Map> searchConfRoomList(RequestBean requestMap) {
		List<Map> list = new QueryHelper().executeSelect("/cs/conf/selectConfRoomList", null);
		for (int i = 0; i < list.size(); i++) {
			Map info = list.get(i);

			String room_name = (String) info.get("ROOM_NAME");
			String room_billding = (String) info.get("ROOM_BILLDING");

			info.put("ROOM_NAME", room_name + " (" + room_billding + ")");
		}
		return list;
	}

}
