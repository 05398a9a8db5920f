package com.gallarel.core;

import com.gallarel.common.Output;
import com.gallarel.core.dao.SplunkDAO;
import com.gallarel.util.Util;

/**
 * Splunk 조회 (DBMS 제품 53, 버전 5 이하). 작업은 SplunkDAO 가 수행한다.
 */
public class Splunk extends SplunkDAO {

	/**
	 * @param queryText  SPLUNK QUERY[^startDate[^endDate]]
	 * @param m_DbmsInfo 접속정보
	 * @param connecType 0: Map 접속, 1: ServiceArgs 접속
	 */
	public Splunk(String queryText, DatabaseInfo m_DbmsInfo, int connecType) throws Exception {
		super(queryText, m_DbmsInfo, connecType);
	}

	/**
	 * 검색 작업을 수행하고 결과(메타, 자료)를 Output 에 쓴다.
	 *
	 * @param m_Output 결과 출력
	 * @return "true" 성공, 그 외 오류메시지
	 */
	public String execute(Output m_Output) {
		cloger.debug("[Splunk] Splunk.execute Start");

		try {
			executeQuery(m_Output);
		} catch (Exception error) {
			cloger.error(error);
			if (Util.isEmpty(ErrorMessage)) {
				ErrorMessage = error.getMessage();
			}
		}

		if (Util.isEmpty(ErrorMessage)) {
			return "true";
		}
		return ErrorMessage;
	}
}
