/*
 * Reads configuration from the database over a connection the caller supplies. getOption loads
 * every MTX_OPTION row into a map from code to value, and getProductInfo packs the enabled
 * MTX_PRODUCT rows into one delimited string. When XMatrix.DBMS_NOLOCK is set, both queries add a
 * WITH (NOLOCK) table hint. Errors are logged through the shared static logger and returned as an
 * empty map or null instead of being thrown.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

public class OptionDAO
{
	protected static CLoger	cloger		= new CLoger();

	protected Generator		m_Generator		= new Generator();

	protected Hashtable<String, String> getOption(Connection connection)
	{
		Hashtable<String, String>	hash		= null;

		// 쿼리
		String	query	= "";
		query += "SELECT	" ;
		query += "OPTION_CODE  " ;
		query += "	  , OPTION_VALUE   " ;
		query += "FROM MTX_OPTION " ;
		if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) " ;

		Statement	stmt		= null;
		ResultSet	result		= null;

		String		key			= null;
		String		value		= null;

		try {
			stmt	= connection.createStatement();

			result	= stmt.executeQuery(query);

			hash	= new Hashtable<String, String>();
			while (result.next()) {
				// String.valueOf turns a NULL column into the text "null", so Hashtable never
				// receives a null; a later row with a duplicate code overwrites the earlier one.
				key				= new StringBuilder(String.valueOf(result.getString("OPTION_CODE"))).toString();
				value			= new StringBuilder(String.valueOf(result.getString("OPTION_VALUE"))).toString();

				hash.put(key, value);
			}

			result.close();
			stmt.close();

			return hash;

		} catch (Exception error) {
			cloger.error(error);
			// If the failure came before the map was created, a new empty map is returned instead
			// of null.
			if (hash == null) hash = new Hashtable<String, String>();
			hash.clear();
			return hash;
		} finally {
			try {
				if (result != null) result.close();
				result	= null;
			} catch (Exception errors) {}

			try {
				if (stmt != null) stmt.close();
				stmt	= null;
			} catch (Exception errors) {}
		}
	}

	protected String getProductInfo(Connection connection)
	{
		Statement	stmt		= null;
		ResultSet	result		= null;

		String		buffs		= null;

		String		query		= "SELECT PRODUCT_NO, PRODUCT_NAME FROM MTX_PRODUCT ";
		if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
		query += " WHERE ENABLED_FLAG = 'Y' ORDER BY PRODUCT_NO ";

		try {
			stmt	= connection.createStatement();

			result	= stmt.executeQuery(query);

			// Rows are joined as code<@t@>name, separated by <@r@>; for example, rows (1, A) and
			// (2, B) give "1<@t@>A<@r@>2<@t@>B".
			for (int ii = 0; result.next(); ii++)
			{
				if (ii == 0) {
					buffs	= new StringBuilder(String.valueOf(result.getString("PRODUCT_NO")))
							  .append("<@t@>").append(result.getString("PRODUCT_NAME")).toString();
				} else {
					buffs	= new StringBuilder(buffs).append("<@r@>").append(result.getString("PRODUCT_NO"))
							  .append("<@t@>").append(result.getString("PRODUCT_NAME")).toString();
				}
			}

			result.close();
			stmt.close();

			// Still null when no enabled product rows exist.
			return buffs;
		} catch (Exception error) {
			cloger.error(error);
			buffs	= null;
			return buffs;
		} finally {
			try {
				if (result != null) result.close();
				result	= null;
			} catch (Exception errors) {}

			try {
				if (stmt != null) stmt.close();
				stmt	= null;
			} catch (Exception errors) {}
		}
	}
}
