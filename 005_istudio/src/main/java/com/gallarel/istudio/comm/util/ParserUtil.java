/*
 * Joins each parameter's values with commas under the parameter's own name. Numeric values pass
 * through QueryGenerator's SQL injection filter, and all other values are appended unchanged.
 */
package com.gallarel.istudio.comm.util;

import com.gallarel.Data.QueryGenerator;
import com.gallarel.istudio.bean.DataParamBean;
import com.gallarel.istudio.bean.DataParamsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
* DataParamsBean을 Map으로 변환한다.
* 
*/
public class ParserUtil {
	public static Map<String, String> dataParamsToMap(DataParamsBean dataParams) {
		Map<String, String> params = new HashMap<String, String>();
		Iterator<String> keys = dataParams.iterator();
		String key = "";
		String result = "";
		ArrayList<String> paramValue = null;
		DataParamBean dataParam = null;
		StringBuffer value = new StringBuffer();
		QueryGenerator queryGenerator = new QueryGenerator(null);

		// Initialize SQL injection filters
		queryGenerator.InitSQLInjectionFilters(null);

		while (keys.hasNext()) {
			key = keys.next();
			dataParam = dataParams.get(key);
			paramValue = dataParam.getValue();

			// The buffer is shared across parameters, so without this reset each value would carry
			// the previous one's text.
			value.setLength(0);
		
			if ("Numeric".equals(dataParam.getDataType())) {
				for (int i = 0; i < paramValue.size(); i++) {
					if (i > 0) {
						value.append(",");
					}
					
					result = queryGenerator.getSQLInjectionFilterValue(paramValue.get(i));
					value.append(result);
				}
			} else {
				for (int i = 0; i < paramValue.size(); i++) {
					if (i > 0) {
						value.append(",");
					}
					value.append(paramValue.get(i));
				}
			}
			
			// Keys come from getName(), not the iterator key, so a repeated name keeps only the
			// later value; an empty value list maps to "".
			params.put(dataParam.getName(), value.toString());
		}

		return params;
	}
}
