package com.gallarel.collection.connection;

import com.gallarel.collection.data.RetrievePacket;
import com.gallarel.collection.data.UpdatePacket;
import com.gallarel.collection.writer.BaseWriter;

import javax.servlet.http.HttpSession;

/**
 * 데이터 소스 커넥터의 기반 (조회, 변경, 종료)
 */
public abstract class BaseConnector {

	/**
	 * 조회 요청의 각 조회를 수행하고 결과를 dataWriter 로 쓴다.
	 *
	 * @return 성공여부
	 */
	public abstract boolean execute(BaseWriter dataWriter, RetrievePacket sets, HttpSession session);

	/**
	 * 변경 요청을 수행한다.
	 *
	 * @return 처리 건수
	 */
	public abstract int executeUpdate(BaseWriter dataWriter, UpdatePacket packet, HttpSession session);

	public abstract void close();
}
