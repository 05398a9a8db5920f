/*
 * Returns a new empty vector whatever system, category and key are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.FilesDAO;

import java.util.Vector;

public class Files extends FilesDAO {

	public Vector<String> getFiles(String system, String cate, String key) {
		return new Vector<String>();
	}
}
