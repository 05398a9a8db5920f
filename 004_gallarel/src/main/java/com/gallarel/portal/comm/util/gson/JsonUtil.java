package com.gallarel.portal.comm.util.gson;

import com.gallarel.portal.comm.bean.ResultBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON output of the portal and studio services, written with gson. Map entries whose value is
 * null are left out.
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * The object (a map, a list of maps, a bean ...) as JSON text.
	 */
	public static String parseToString(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * The map held by the ResultBean as a JSON object.
	 */
	public static String parseToStringByResultBean(ResultBean bean) {
		return gson.toJson(bean.getObject());
	}

	/**
	 * Groups rows by the value of keyColumn, keeping the order in which each value first appears:
	 * rows {K=1},{K=2},{K=1} give {"1":[row1,row3], "2":[row2]}. A missing value groups under "null".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map<String, List> parseToKeyMapList(List<Map> list, String keyColumn) {
		Map<String, List> retMap = new LinkedHashMap<String, List>();
		for (int i = 0; i < list.size(); i++) {
			Map info = list.get(i);
			String key = String.valueOf(info.get(keyColumn));
			List rows = retMap.get(key);
			if (rows == null) {
				rows = new ArrayList();
				retMap.put(key, rows);
			}
			rows.add(info);
		}
		return retMap;
	}
}
