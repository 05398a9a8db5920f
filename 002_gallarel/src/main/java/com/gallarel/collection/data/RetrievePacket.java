package com.gallarel.collection.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 한 번의 요청에 담긴 조회(RetrieveSet) 목록
 */
public class RetrievePacket {

	protected Map<String, RetrieveSet> sets = new LinkedHashMap<String, RetrieveSet>();

	/**
	 * @return 조회 이름 (넣은 순서)
	 */
	public Set<String> iteratorSet() {
		return sets.keySet();
	}

	public RetrieveSet getSet(String name) {
		return sets.get(name);
	}
}
