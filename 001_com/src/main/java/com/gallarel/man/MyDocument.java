/*
 * Returns a new empty vector whatever user, category, key and date are passed.
 */
package com.gallarel.man;

import com.gallarel.man.dao.MyDocumentDAO;

import java.util.Vector;

public class MyDocument extends MyDocumentDAO {

	public Vector<String> getMyDocument(String userid,String cate, String key, String sdate) {
		return new Vector<String>();
	}
}
