/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser;

import java.util.ArrayList;
import java.util.List;

public class TStatementList {

	private final List<TCustomSqlStatement> items = new ArrayList<TCustomSqlStatement>();

	public int size() {
		return items.size();
	}

	public TCustomSqlStatement get(int index) {
		return items.get(index);
	}

	void add(TCustomSqlStatement statement) {
		items.add(statement);
	}
}
