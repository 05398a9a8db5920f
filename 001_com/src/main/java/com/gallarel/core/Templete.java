package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 ***************************************************************
	Takes
	Object		: Templete<br>
	01_Process	: Excute Query Result Table Data<br>
	I/F<br>
	input 		: <br>
	output		: <br>
 ***************************************************************
*/
public class Templete {
	
	static CLoger   cloger = new CLoger();
	Generator		m_Gen	= new Generator();
	
	/**
	 * 단일 Query(Connection.Default)<br>
	 * 결과는 반드시 하나여야 한다. (쿼리문 주의)
	 * @param String	:	query
	 * @return String   :   Query 결과.
	 */
	public String executeQuery(String query) {
		Connection		connect 	= null;
		Statement		stmt 		= null;
		ResultSet 		result		= null;
		String          value       = null;

		try {
			connect	= m_Gen.getConnectionDefault();
			stmt	= connect.createStatement();
			result	= stmt.executeQuery(query);

			if(result.next()) {
				value 	= getResultSet(result.getMetaData().getColumnCount(), result);
			}

			result.close();
			stmt.close();
			connect.close();
			return (value == null)?"":value;
		}
		catch(Exception error) {
			cloger.error(error);
			return "";
		}
		finally {
			try { if(result  != null ) result.close();  	result	= null;		}catch(Exception eig) {};
			try { if(stmt    != null ) stmt.close();    	stmt	= null;		}catch(Exception eig) {};
			try { if(connect != null ) connect.close(); 	connect	= null;		}catch(Exception eig) {};
		}
	}
	
	
	
	
	/**
	 * 단일 Query<br>
	 *
	 * @param String	:	keys
	 * @param String	:	query
	 * @return Vector<Hashtable<String, String>>
	 */
	public Vector<Hashtable<String, String>> executeQuery(String keys, String query) {
		Connection	connect 	= null;
		
		try {
			connect	= m_Gen.getConnection(keys);
			return executeQuery(connect, query);
		}
		catch(Exception error) {
			cloger.error(error);
			return new Vector<Hashtable<String, String>>();
		}
		finally {
			try { if(connect != null) {	connect.close(); }		connect	= null;		}catch(Exception eig) {};
		}
	}
	
	
	/**
	 * 단일 Query<br>
	 * 1. 동일한 Connection 에서 동작문 Query
	 *
	 * @param Connection connection
	 * @param String	:	query
	 * @return Vector<Hashtable<String, String>>
	 */
	public Vector<Hashtable<String, String>> executeQuery(Connection connection, String query) {
		Statement		stmt 			= null;
		Vector<Hashtable<String, String>> vector			= new Vector<Hashtable<String, String>>();
		Hashtable<String, String>         hash				= null;
		ResultSet 		result			= null;
		ResultSetMetaData meta				= null;;
		try {
			stmt	= connection.createStatement();
			result	= stmt.executeQuery(query);
			meta 	= result.getMetaData();
			
			while(result.next()) {
				hash 	= getResultSet(meta, result);
				vector.add(hash);
			}
			return vector;
		}
		catch(Exception error) {
			cloger.error(error);
			if(!vector.isEmpty()) {
				vector.clear();
			}
			return vector;
		}
		finally {
			try { if(result  != null ) result.close();  	result	= null;		}catch(Exception eig) {};
			try { if(stmt    != null ) stmt.close();    	stmt	= null;		}catch(Exception eig) {};
			try { if(meta    != null ) meta = null;   	}catch(Exception eig) {};
		}
	}	


	/**
	 * Result Set to Hashtable
	 * @param ResultSetMetaData
	 * @return	Hashtable<String, String>
	 * @throws Exception
	 */
	private Hashtable<String, String> getResultSet(ResultSetMetaData meta, ResultSet result) throws Exception {
		String	 		value 	= null;
		String			name 	= null;
		Hashtable<String, String>	hash	= null;
		try {
			hash	= new Hashtable<String, String>();
			for(int ii=1; meta.getColumnCount() >= ii; ii++) {
				name	= meta.getColumnLabel(ii);
				value 	= result.getString(ii); 
				hash.put(name.toUpperCase(), value);
			}
			return hash;
		}
		catch(Exception error) {
			throw error;
		}
	}
	
	
	/**
	 * Result Set to String
	 * 단일 Array 의  String 값 ("<@t@>" 구분)
	 * @param int
	 * @return String
	 * @throws Exception
	 */
	private String getResultSet(int count, ResultSet result) throws Exception {
		String	 		value 	= null;
		try {
			for(int ii=1; count >= ii; ii++) {
				if(ii == 1) {
					value 	= result.getString(ii);
				}
				else {
					value += "<@t@>" + result.getString(ii);
				}
			}
			return value;
		}
		catch(Exception error) {
			throw error;
		}
	}
}
