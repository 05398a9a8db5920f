/*
 * Chooses a database-specific BaseQuery subclass from an integer database-type code; main only
 * prints a sample tree SQL built by the base class.
 */
package com.gallarel.query;

import com.gallarel.common.CLoger;

public class QueryFactory {

	private int DBTYPE;

	public QueryFactory() {
	}
	
	public BaseQuery getBaseQuery(int DB_TYPE){
		
		CLoger loger = new CLoger();
		
		loger.debug("QueryFactory.getBaseQuery("+DB_TYPE+")");
		
		// The code is also stored in DBTYPE and overwritten on each call.
		this.DBTYPE = DB_TYPE;
		BaseQuery rs = null;

		// Codes 2, 21 and 23 all give MsSQLQuery; any code not listed here, 0 included, falls back
		// to the generic BaseQuery.
		if (DBTYPE == 14) {
			rs = new MySQLQuery();
		} else if (DBTYPE == 2  || DBTYPE == 21  || DBTYPE == 23) {
			rs = new MsSQLQuery();
		} else if (DBTYPE == 4) {
			rs = new DB2Query();
		} else if (DBTYPE == 31) {
			rs = new PostgreSQLQuery();
		} else if (DBTYPE == 91) {
			rs = new SybaseASEQuery();
		} else if (DBTYPE == 7) {
			rs = new TeradataQuery();
		} else {
			rs = new BaseQuery();
		}

		return rs;
	}
	
	public static void main(String[] args) {
		BaseQuery b = new BaseQuery();
		
		StringBuffer sql = b.getTreeSQL("DEFAULT", "1", "P0,MW,SD", "", "matrix", "'DEFAULT','-1'", 0);
		System.out.println(sql);
	}

}
