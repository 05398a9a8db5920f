/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser.nodes;

/** A name as written in the statement (quotes kept): schema, object and column parts. */
public class TObjectName {

	private final String schema;
	private final String object;
	private final String column;

	public TObjectName(String schema, String object, String column) {
		this.schema = schema;
		this.object = object;
		this.column = column;
	}

	/** The schema part, or null when the name has none. */
	public String getSchemaString() {
		return schema;
	}

	public String getObjectString() {
		return object;
	}

	public String getColumnNameOnly() {
		return column;
	}
}
