/*
 * Tests whether a configured database answers a validity query. check looks up the DBMS entry and
 * opens a connection through Generator. It then runs the product-specific SQL from QueryUtil and
 * returns true only when the first column of the first row is above zero. Every exception is
 * logged and turned into false rather than thrown.
 */
package com.gallarel.sql;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * DB연결확인
 */

public class ConnectionCheck {

	static CLoger cloger = new CLoger();
	
	protected Generator m_Generator = new Generator();
	
	
	public boolean check(String dbmsno) throws Exception {
		Connection conn = null;
		Statement stmt = null;
		ResultSet result_set = null;
		String sql = null;
		int cnt = 0;
		int productno = 0;
		try {
			HashMap map = XMatrix.DBMS_DBMap;
			String values = (String) map.get(dbmsno);
			// Map values are pipe-separated and the third field is the product number, so "a|b|3"
			// gives productno 3; a missing entry or a shorter value throws and ends in false.
			String[] args = values.split("\\|");
			productno = Integer.parseInt(args[2]);
			conn = m_Generator.getConnection(dbmsno);
			
			sql = QueryUtil.getSQL_ValidCheck(productno);
			stmt = conn.createStatement();
			result_set = stmt.executeQuery(sql);
			if (result_set.next()) {
				cnt =  result_set.getInt(1);
			}
			
			if (result_set != null) {
				result_set.close();
			}
			
			if (stmt != null) {
				stmt.close();
			}
			
			if (conn != null) {
				conn.close();
			}
			if (cnt <= 0) {
				return false;
			}
		} catch (Exception error) {
			cloger.error("Connection Check Error \n" + error);
			return false;
		} finally {
			// The finally block closes everything again and ignores errors, so resources opened
			// before an exception are still released.
			try
			{
				if(result_set!=null)result_set.close();
				result_set = null;
			}
			catch(Exception ignored){}

			try
			{
				if(stmt!=null) stmt.close();
				stmt=null;
			}
			catch(Exception ignored){}

			try
			{
				if(conn!=null) conn.close();
				conn = null;
			}
			catch(Exception ignored){}
		}
		return true;
	}
		
}
