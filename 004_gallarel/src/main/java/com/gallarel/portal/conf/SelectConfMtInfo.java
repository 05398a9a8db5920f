/*
 * Returns the single basic-information row of the conference named by the confCode request value,
 * using one positional parameter.
 */
package com.gallarel.portal.conf;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.Map;

/** 회의 기본정보 조회하기
 *
 *
 */
public class SelectConfMtInfo {

	public Map execute(RequestBean requestMap){
		String confCode = requestMap.getString("confCode");		// CONF CODE
		DataBean param = new DataBean();
		param.add(confCode);
		return (Map) new QueryHelper().executeSelectForSingle("/cs/conf/selectConfMtInfo", param);
	}
}
