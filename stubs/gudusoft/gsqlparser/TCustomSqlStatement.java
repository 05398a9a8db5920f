/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser;

import gudusoft.gsqlparser.nodes.TTableList;

/**
 * One statement or one query block (a sub-query is a nested statement): the tables named in its
 * own FROM/INTO/UPDATE/DELETE clause, each with the columns that reference it.
 */
public class TCustomSqlStatement {

	public final TTableList tables = new TTableList();

	public final EDbVendor dbvendor;

	private final TStatementList statements = new TStatementList();

	TCustomSqlStatement(EDbVendor dbvendor) {
		this.dbvendor = dbvendor;
	}

	/** The nested statements (sub-queries, common table expressions, set operation members). */
	public TStatementList getStatements() {
		return statements;
	}
}
