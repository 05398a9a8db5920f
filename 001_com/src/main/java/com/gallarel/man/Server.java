/*
 * Returns a new empty vector whatever system and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.ServerDAO;

import java.util.Vector;

public class Server extends ServerDAO {

	public Vector<String> getServer(String system, String key) {
		return new Vector<String>();
	}
}
