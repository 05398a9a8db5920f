/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser.nodes;

/**
 * A table named in a statement. A base table is a stored table or view; a reference to a common
 * table expression is not.
 */
public class TTable {

	private final TObjectName tableName;
	private final boolean baseTable;
	private final TObjectNameList references = new TObjectNameList();

	public TTable(String schema, String name, boolean baseTable) {
		this.tableName = new TObjectName(schema, name, null);
		this.baseTable = baseTable;
	}

	public boolean isBaseTable() {
		return baseTable;
	}

	/** The table name as written, without its schema. */
	public String getFullName() {
		return tableName.getObjectString();
	}

	public TObjectName getTableName() {
		return tableName;
	}

	/** Every column reference linked to this table, in the order met. */
	public TObjectNameList getObjectNameReferences() {
		return references;
	}

	public void addColumn(String column) {
		references.addObjectName(new TObjectName(tableName.getSchemaString(), tableName.getObjectString(), column));
	}
}
