/*
 * Reads the DNSNAME value from MTX_OPTION and builds from it a URL to servlet/Webquery.maf, with
 * the context name as a path segment when one is left. The result is a vector holding at most one
 * table, under key MAFURL, or an empty vector.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigInfoDAO {

	/**
	 * 用来输出错误信息
	 * */
	protected static CLoger cloger = new CLoger();
	
	protected Generator m_Generator = new Generator();
	
	
	protected Vector<Hashtable<String,String>> getConfigInfo(String contextname,Connection con){
		
		Vector<Hashtable<String,String>> vt = new Vector<Hashtable<String,String>>();
		
		Hashtable<String,String> hs = null;
		
		String sql = "SELECT\tOPTION_VALUE "+
					  "FROM\tMTX_OPTION "+
					  "WHERE\tOPTION_CODE = ? ";
		PreparedStatement sm = null;
		ResultSet rs = null;
		
		String tmpname = null;
		
		try {
			sm = con.prepareStatement(sql);
			sm.setString(1,"DNSNAME");
			rs = sm.executeQuery();
			// Only the first matching row is used; with no row the vector stays empty.
			if(rs.next()){
				hs = new Hashtable<String,String>();
				tmpname = contextname.replaceAll("/", "");
				if(tmpname != null && tmpname.length() > 0){
					hs.put("MAFURL", 
							new StringBuilder()
							.append("http://")
							.append(rs.getString("OPTION_VALUE"))
							.append("/")
							.append(tmpname)
							.append("/")
							.append("servlet/Webquery.maf")
							.toString()
							);
				}else{
					// A context name of only slashes, such as "/", puts the servlet path directly
					// under the host.
					hs.put("MAFURL",
							new StringBuilder()
							.append("http://")
							.append(rs.getString("OPTION_VALUE"))
							.append("/")
							.append("servlet/Webquery.maf")
							.toString()
					);
				}
				cloger.core(new StringBuilder().append("OPTION_VALUE = ").append(hs.get("MAFURL")).toString());
				vt.add(hs);
			}
		
			rs.close();
			sm.close();
		}catch(Exception e){
			cloger.error(e);
			// Callers get an empty vector on any failure, never a partly built result.
			vt.clear();
		}finally{
			
			// Repeats the closes for the case where the try block failed before reaching them.
			try{if(rs != null) rs.close(); rs = null;}catch(Exception e){} 
			try{if(sm != null) sm.close(); sm = null;}catch(Exception e){}
		}
		
		return vt;
	}
}
