/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser.nodes;

import java.util.ArrayList;
import java.util.List;

public class TTableList {

	private final List<TTable> items = new ArrayList<TTable>();

	public int size() {
		return items.size();
	}

	public TTable getTable(int index) {
		return items.get(index);
	}

	public void addTable(TTable table) {
		items.add(table);
	}
}
