/*
 * Reads FTP connection settings from MTX_FTP for every host except those named in a
 * comma-separated list. getFtpInfo uses splitAddressList to turn the list into one bound
 * placeholder per address and runs the query on the caller's connection, which it leaves open. It
 * returns one table per row with the keys IPADDR, PORT, PWD, UID and PATH. On error it stores the
 * message in ErrorMessage and returns an empty vector.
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

public class LocalHostDAO
{
	/**
	 * Standard FTP and SFTP port numbers.
	 */
	public static final int FTP_DEFAULT  = 21;
	public static final int SFTP_DEFAULT = 22;
	
	protected static CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	protected String ErrorMessage = null;
	

	public Vector<Hashtable<String, String>>  getFtpInfo(String address, Connection connection)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		Hashtable<String, String> ht = null;
		Vector<Hashtable<String, String>> vt = new Vector<Hashtable<String, String>>();
		
		String sql = null;
		try
		{
			cloger.debug("Local Host = "+address);
			sql =  "SELECT\tFTP_IPADDR "
				+ "\t\t, FTP_USERID "
				+ "\t\t, FTP_PORT "
				+ "\t\t, FTP_USERPWD "
				+ "\t\t, FTP_PATH "
				+ "\t\t, ATTRIBUTE1 "
				+ "  FROM MTX_FTP ";
			if (XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) ";
			Vector<String> addrs = splitAddressList(address);
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < addrs.size(); i++)
			{
				if (i > 0) marks.append(", ");
				marks.append("?");
			}
			// For three addresses this produces "not in (?, ?, ?)", and the loop below binds them
			// in the same order, starting at index 1.
			sql += " WHERE FTP_IPADDR not in ("+marks+") ";

			cloger.core("Addr = "+address+", SQL = "+sql);
			stmt = connection.prepareStatement(sql);
			for (int i = 0; i < addrs.size(); i++)
			{
				stmt.setString(i + 1, addrs.get(i));
			}

			result = stmt.executeQuery();
			
			while(result.next())
			{
				ht = new Hashtable<String, String>();
				// Concatenating with "" stores a null column as the text "null" rather than a null
				// value, which a Hashtable would reject.
				ht.put("IPADDR",	""+ result.getString("FTP_IPADDR"));
				ht.put("PORT",		""+ result.getString("FTP_PORT"));
				ht.put("PWD",		""+ result.getString("FTP_USERPWD"));
				ht.put("UID",		""+ result.getString("FTP_USERID"));
				ht.put("PATH",		""+ result.getString("FTP_PATH"));
				
				if (XMatrix.DEBUG > 2)
				{
					cloger.debug("IPADDR = "+ht.get("IPADDR"));
					cloger.debug("PORT = "+ht.get("PORT"));
					cloger.debug("PWD = ****");
					cloger.debug("UID = "+ht.get("UID"));
					cloger.debug("PATH = "+ht.get("PATH"));
				}
				vt.add(ht);
			}
			result.close();
			stmt.close();
			return vt;
		}
		catch(Exception e)
		{
			ErrorMessage = e.getMessage();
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
	
	private static Vector<String> splitAddressList(String address)
	{
		Vector<String> list = new Vector<String>();
		if (address == null) return list;
		for (String item : address.split(","))
		{
			String value = item.trim();
			if (value.length() == 0) continue;
			// Quoted items are unwrapped and doubled quotes unescaped, so "'h1', 'o''x' ,," yields
			// h1 and o'x, and the blank items are skipped.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
				value = value.substring(1, value.length() - 1).replace("''", "'");
			list.add(value);
		}
		return list;
	}
	
}
