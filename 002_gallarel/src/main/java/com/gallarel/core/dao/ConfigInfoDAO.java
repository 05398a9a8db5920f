/*
 * Builds the Webquery.maf servlet URL for a web context from the DNSNAME option stored in
 * MTX_OPTION. getConfigInfo reads that option on the caller's connection and leaves the connection
 * open. It returns a vector holding one table under the key MAFURL, or an empty vector when the
 * row is missing or any step fails.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigInfoDAO
{
	protected static CLoger	cloger		= new CLoger();
	protected Generator m_Generator = new Generator();
	
	protected Vector<Hashtable<String, String>>  getConfigInfo(String contextname, Connection connection)
	{
		Vector<Hashtable<String, String>> vt = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> ht = null;
		String sql = "SELECT\tOPTION_VALUE "
			   		+"FROM\tMTX_OPTION ";
		// When XMatrix.DBMS_NOLOCK is set, the table hint is placed right after the table name and
		// before WHERE.
		if (XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) ";
		sql += "WHERE\tOPTION_CODE = ? "; 
		
		PreparedStatement stmt = null;
		ResultSet result = null; 
		String dns	= null;
		try
		{
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, "DNSNAME");
			result = stmt.executeQuery();
			if (result.next())
			{
				ht = new Hashtable<String, String>();
				dns = contextname.replaceAll("/","");
				if (dns != null && dns.length() > 0)
				{
					ht.put("MAFURL", "http://"+result.getString("OPTION_VALUE")+"/"+dns+"/"
												       +"servlet/Webquery.maf");
				}
				else 		ht.put("MAFURL", "http://"+result.getString("OPTION_VALUE")+"/"
								   +"servlet/Webquery.maf");
				cloger.core("OPTION_VALUE = "+ht.get("MAFURL"));
				vt.add(ht);
			}
			result.close();
			stmt.close();
			return vt;
		}
		catch(Exception e)
		{
			cloger.error(e);
			vt.clear();
			return vt;
		}
		finally
		{
			try
			{
				if (result != null) result.close();
				result = null;
			}
			catch (Exception ee) {}
			try
			{
				if (stmt != null) stmt.close();
				stmt = null;
			}
			catch (Exception ee) {}
		}
	}
}
