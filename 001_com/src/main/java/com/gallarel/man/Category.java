/*
 * Runs the inherited category query over a default connection and always closes it afterwards. Any
 * failure is logged and returns an empty vector instead of throwing.
 */
package com.gallarel.man;

import com.gallarel.man.dao.CategoryDAO;

import java.sql.Connection;
import java.util.Vector;

public class Category extends CategoryDAO {

	public Vector<String> getCategory(String dbms, String schema, String ownvisib ) {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getCategory(dbms, schema, ownvisib, connect);
		}
		catch (Exception error) {
			cloger.error(error);
			return new Vector<String>();
		}
		finally {
			try {
				if( connect != null ) connect.close(); connect = null;
			} catch( Exception e ){}			
		}
	}
}
