/*
 * Returns a new empty vector whatever system and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.GroupDAO;

import java.util.Vector;

public class Group extends GroupDAO {

	public Vector<String> getGroup(String system, String key) {
		return new Vector<String>();
	}
}
