/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;

/**
 * Parses the script in sqltext with JSqlParser into sqlstatements, one TCustomSqlStatement per
 * statement of the script. SQL Server and Sybase names may be quoted in square brackets.
 */
public class TGSqlParser {

	public String sqltext;

	public TStatementList sqlstatements = new TStatementList();

	private final EDbVendor dbvendor;
	private int errorCount = 0;
	private String errorMessage = "";

	public TGSqlParser(EDbVendor dbvendor) {
		this.dbvendor = dbvendor;
	}

	/** Returns 0 when the whole script parsed, else the number of errors. */
	public int parse() {
		sqlstatements = new TStatementList();
		errorCount = 0;
		errorMessage = "";

		final boolean brackets = dbvendor == EDbVendor.dbvmssql || dbvendor == EDbVendor.dbvsybase;
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Statements statements = CCJSqlParserUtil.parseStatements(sqltext, executor,
					parser -> parser.withSquareBracketQuotation(brackets));
			for (Statement statement : statements) {
				sqlstatements.add(new SqlWalker(dbvendor).walk(statement));
			}
		} catch (JSQLParserException error) {
			errorCount = 1;
			errorMessage = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
		} finally {
			executor.shutdownNow();
		}
		return errorCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public String getErrormessage() {
		return errorMessage;
	}
}
