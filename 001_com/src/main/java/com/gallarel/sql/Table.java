/*
 * Holds a table's key, name, alias, comment and language, plus a list of column names; getInstance
 * returns a new empty instance.
 */
package com.gallarel.sql;

import java.util.Vector;

public class Table {

	String tablekey = null;
	String tablename = null;
	String tablealias = null;
	String tablecomment = null;

	String lang = null;
	
	Vector columnname = new Vector();

	public static Table getInstance(){
		return new Table();
	}
	
}
