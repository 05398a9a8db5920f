package com.gallarel.collection.writer;

import com.gallarel.collection.data.ResultColumn;
import com.gallarel.collection.data.ResultRow;
import com.gallarel.collection.data.RetrieveSet;

import java.util.List;

/**
 * 조회결과 출력의 기반. 커넥터는 begin, (beginColumns, writeColumns, endColums, beginRows, writeRows,
 * endRows | writeTotalCount | writeError) * 조회 수, end 순으로 호출한다.
 */
public abstract class BaseWriter {

	public abstract void begin();

	public abstract void end();

	/**
	 * @param setIdx 0 부터 시작하는 조회 순번
	 * @param set    조회 정의
	 */
	public abstract void beginColumns(int setIdx, RetrieveSet set);

	public abstract void writeColumns(List<ResultColumn> columns);

	public abstract void endColums();

	public abstract void beginRows();

	public abstract void writeRows(List<ResultRow> rows);

	public abstract void endRows();

	public abstract void writeTotalCount(String count);

	public abstract void writeError(Exception error);
}
