/*
 * Returns a new empty vector whatever system, category and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.OrgDAO;

import java.util.Vector;

public class Org extends OrgDAO {

	public Vector<String> getOrg(String system, String cate, String key) {
		return new Vector<String>();
	}
}
