/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser;

/** SQL dialects. */
public enum EDbVendor {
	dbvansi, dbvoracle, dbvmssql, dbvdb2, dbvteradata, dbvsybase, dbvmysql, dbvnetezza, dbvpostgresql, dbvgreenplum,
	dbvinformix, dbvhive
}
