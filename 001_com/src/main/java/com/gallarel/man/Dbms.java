/*
 * Returns a new empty vector whatever system and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.DbmsDAO;

import java.util.Vector;

public class Dbms extends DbmsDAO {

	public Vector<String> getDbms(String system, String key) {
		return new Vector<String>();
	}
}
