/*
 * Returns a new empty vector whatever system, category and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.FolderDAO;

import java.util.Vector;

public class Folder extends FolderDAO {

	public Vector<String> getFolder(String system, String cate, String key) {
		return new Vector<String>();
	}
}
