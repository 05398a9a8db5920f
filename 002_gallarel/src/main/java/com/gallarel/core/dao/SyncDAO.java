/*
 * Reads report, category and database connection metadata from the MTX_ tables over JDBC, and
 * copies one MTX_DBMS row from one connection to another. getReportList builds one delimited
 * string per report and calls getCategoryPath on the same connection to turn each report's folder
 * code into a path string. copyDatabase counts the code in the target, then fills either an UPDATE
 * or an INSERT from the source row. Each query appends WITH (NOLOCK) only when XMatrix.DBMS_NOLOCK
 * is set. Failures are logged through the shared cloger and become empty results or false, never
 * thrown exceptions.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class SyncDAO {

	/**
	 * common log manager
	 */
	protected static CLoger cloger = new CLoger();


	/** jCo Generator instance */
	protected Generator m_Generator = new Generator();


	/**
     * Error Message
     */
    protected String ErrorMessage = null;



	/**
     * 트리구조에 따른 카테고리 KEY코드로 전체 경로(Path) 형식을 취득한다.
     * @param catscode 카테고리코드
     * @return String 경로
     */
    protected String getCategoryPath(Connection txn, String catscode){
    	// v collects one path segment per row, and rt stays null unless at least one row is read.
    	Vector<String> v = new Vector<String>();
    	Statement s = null;
    	ResultSet r = null;
    	String sql = null;
    	String rt = null;

		String codes = null;
		try {

			// The returned codes are handled as a comma-separated list: the next line quotes each
			// one for the IN clause, so A1,B2 becomes 'A1','B2'.
			codes = QueryUtil.getData_CodeTreeForw(txn, "MTX_CATEGORY", "CATS_CODE", "PARENT_CATS_CODE", catscode, "-1", XMatrix.DBMS_DBKIND);
			if(!Util.isEmpty(codes)) codes = "'" + codes.replace(",", "','").trim() + "'";

	    	// A null catscode gives an empty path, and the category query is never built for it.
	    	if(catscode == null)	return "";

	    	sql = 	"SELECT"					+
	    			"\tCATS_CODE  " 	+ "\t\t, CATS_NAME  " 	+ "\t\t, PARENT_CATS_CODE  "	+ " FROM MTX_CATEGORY "				;

	        // The hint goes between the table name and WHERE, which is where SQL Server puts table
	        // hints.
	        if(XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) "																					;
			sql += 	" WHERE CATS_CODE IN ("	+ codes + ")"		;

	        // A plain Statement runs the concatenated text, so the quoted codes are part of the
	        // SQL string rather than bound parameters.
	        s = txn.createStatement();
	        r = s.executeQuery(sql);

	        while(r.next()){
	        	// A row whose parent is -1 is the root and adds "/" instead of its name, so the
	        	// joined path starts with a slash.
	        	if(r.getString("PARENT_CATS_CODE").equals("-1"))
	        		v.add("/");
	        	else
	        		v.add(r.getString("CATS_NAME"));
	        }

	        // rows come from leaf to root, so join them in reverse order
	        if(v.size()>0){
	        	int lst = v.size()-1;
	        	// Walks from the last element to the first. The first one visited (index lst)
	        	// seeds rt, and each later one is appended with no separator; for example, v =
	        	// [Leaf, Mid, /] gives /MidLeaf.
	        	for(int i=v.size()-1;i>=0;i--){
	        		if(lst == i)
	        			rt = v.get(i);
	        		else
	        			rt += v.get(i);
	        	}
	        }
	        // Collapses each doubled slash in the joined text. If no row matched, rt is still null
	        // here, and the exception that follows is logged and ends in the empty string returned
	        // below.
	        return rt.replaceAll("//", "/");
	    }
	    catch (Exception e) {
	    	cloger.error(e);
	    }
	    finally {
	    	// These closes in finally release the result set and statement on both the success
	    	// path and the failure path.
	    	try { if (r != null)		{ r.close(); r = null; } } catch (Exception ignored) {}
			try { if (s != null)		{ s.close(); s = null; } } catch (Exception ignored) {}
	    }
		return "";
    }



    /**
     * 리포트 기본 정보
     */
    protected Vector<String> getReportList(Connection txn){
    	// Each entry has the form REPORT_CODE<@t@>REPORT_NAME<@t@>category path.
    	Vector<String> rt = new Vector<String>();
    	Statement s = null;
    	ResultSet r = null;
    	String sql = null;

		try {

	    	sql = 	"SELECT"					+
	    			"\tREPORT_CODE " 	+ "\t\t, REPORT_NAME " 	+ "\t\t, FOLDER_CODE "	+ " FROM MTX_REPORT "				;

			if(XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) "																					;

	        s = txn.createStatement();
	        r = s.executeQuery(sql);


	        // For each report, getCategoryPath runs its own statement on the same connection while
	        // this result set is still open. Its failures give an empty path rather than stopping
	        // this loop.
	        while(r.next()){
	        	rt.add(r.getString("REPORT_CODE") + "<@t@>"
	        		 + r.getString("REPORT_NAME") + "<@t@>"
	        		 + this.getCategoryPath(txn, r.getString("FOLDER_CODE"))
	        			);
	        }
	        // finally closes these again, and closing an already closed JDBC result set or
	        // statement has no effect.
	        r.close();
	        s.close();
	    }
	    catch (Exception e){
	    	cloger.error(e);
	    	// Drops rows added before the failure, so the caller gets either the full list or an
	    	// empty one.
	    	rt.setSize(0);
	    }
	    finally {
	    	try { if (r != null)		{ r.close(); r = null; } } catch (Exception ignored) {}
			try { if (s != null)		{ s.close(); s = null; } } catch (Exception ignored) {}
	    }
		return rt;
    }


    /**
     * DB연결 기본 정보
     */
    protected Vector<String> getDatabaseList(Connection txn){
    	Vector<String> rt = new Vector<String>();
    	Statement s = null;
    	ResultSet r = null;
    	String sql = null;

		try {

	    	sql = 	"SELECT"					+
	    			"\tDBMS_CODE " 	+ "\t\t, DBMS_ALIAS_NAME  "	+ " FROM MTX_DBMS "				;

			if(XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) "																					;

	        s = txn.createStatement();
	        r = s.executeQuery(sql);


	        // Each entry has the form DBMS_CODE<@t@>DBMS_ALIAS_NAME. The order is whatever the
	        // database returns, because the query has no ORDER BY.
	        while(r.next()){
	        	rt.add(r.getString("DBMS_CODE") + "<@t@>"
	        		 + r.getString("DBMS_ALIAS_NAME")
	        			);
	        }
	        r.close();
	        s.close();
	    }
	    catch (Exception e){
	    	cloger.error(e);
	    	// As in getReportList, a failure part way through returns an empty list rather than a
	    	// partial one.
	    	rt.setSize(0);
	    }
	    finally {
	    	try { if (r != null)		{ r.close(); r = null; } } catch (Exception ignored) {}
			try { if (s != null)		{ s.close(); s = null; } } catch (Exception ignored) {}
	    }
		return rt;
    }



    //dbms 동기화.
    protected boolean copyDatabase(String dbmsCode, Connection source, Connection store){
    	PreparedStatement s = null,ds =  null;
    	ResultSet r = null;
    	String sql = null;
    	String usql = null,csql = null,isql = null;
    	// rt first holds the target's count of rows with dbmsCode, which decides between UPDATE
    	// and INSERT. It is then overwritten by each executeUpdate row count.
    	int rt = 0;

		try {

			sql = "SELECT\tDBMS_CODE  " 	+
					"\t\t, DBMS_ALIAS_NAME  " 	+
					"\t\t, SERVER_CODE  " 	+
					"\t\t, PRODUCT_NO  " 	+
					"\t\t, DRIVER_NO  " 	+
					"\t\t, PROVIDER_NO  " 	+
					"\t\t, DBMS_SID  " 	+
					"\t\t, DBMS_UID  " 	+
					"\t\t, DBMS_OID  " 	+
					"\t\t, DBMS_PWD  " 	+
					"\t\t, DBMS_PORT  " 	+
					"\t\t, DBMS_URL  " 	+
					"\t\t, DBMS_MIN  " 	+
					"\t\t, DBMS_MAX  " 	+
					"\t\t, DBMS_ISCACHE  " 	+
					"\t\t, DBMS_FAILOVER  " 	+
					"\t\t, DBMS_PER  " 	+
					"\t\t, DBMS_NAME  " 	+
					"\t\t, CLASS_NAME  " 	+
					"\t\t, CHARSET_FLAG  " 	+
					"\t\t, CHARSET  " 	+
					"\t\t, CLIENT_CHARSET  " 	+
					"\t\t, DBMS_LANG_FALG  " 	+
					"\t\t, DBMS_LANG_TEXT  " 	+
					"\t\t, DBMS_TERR_TEXT  " 	+
					"\t\t, DBMS_DESC  " 	+
					"\t\t, ATTRIBUTE1  " 	+
					"\t\t, ATTRIBUTE2  " 	+
					"\t\t, OWNER_CODE  " 	+
					"\t\t, CREATE_DATE  " 	+
					"\t\t, MODIFY_DATE  " 	+
				"FROM\tMTX_DBMS ";

	        if(XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) "																					;
	        // The source read and the target count both filter on the same dbmsCode value, bound
	        // as parameter 1.
	        sql += " WHERE\tDBMS_CODE = ? ";
	        
	        // The UPDATE sets 29 columns and binds DBMS_CODE last, as parameter 30. CREATE_DATE is
	        // not in the list, so an existing target row keeps its own creation date.
	        usql = "UPDATE\tMTX_DBMS SET  " 
				+ "\t\t DBMS_ALIAS_NAME = ?  "
				+ "\t\t, SERVER_CODE = ?  " 
				+ "\t\t, PRODUCT_NO = ?  " 
				+ "\t\t, DRIVER_NO = ?  " 
				+ "\t\t, PROVIDER_NO = ?  "
				+ "\t\t, DBMS_SID = ?  " 
				+ "\t\t, DBMS_UID = ?  " 
				+ "\t\t, DBMS_OID = ?  " 
				+ "\t\t, DBMS_PWD = ?  " 
				+ "\t\t, DBMS_PORT = ?  "
				+ "\t\t, DBMS_URL = ?  " 
				+ "\t\t, DBMS_MIN = ?  " 
				+ "\t\t, DBMS_MAX = ?  " 
				+ "\t\t, DBMS_ISCACHE= ?   " 
				+ "\t\t, DBMS_FAILOVER = ?  "
				+ "\t\t, DBMS_PER = ?  " 
				+ "\t\t, DBMS_NAME = ?  " 
				+ "\t\t, CLASS_NAME = ?  " 
				+ "\t\t, CHARSET_FLAG = ?  "
				+ "\t\t, CHARSET = ?  " 
				+ "\t\t, CLIENT_CHARSET = ?  " 
				+ "\t\t, DBMS_LANG_FALG = ?  " 
				+ "\t\t, DBMS_LANG_TEXT = ?  "
				+ "\t\t, DBMS_TERR_TEXT = ?  " 
				+ "\t\t, DBMS_DESC = ?  " 
				+ "\t\t, ATTRIBUTE1 = ?  " 
				+ "\t\t, ATTRIBUTE2 = ?  "
				+ "\t\t, OWNER_CODE = ?  " 
				+ "\t\t, MODIFY_DATE = ?  "
				+ "WHERE\tDBMS_CODE = ? ";
	        
	        csql = "SELECT COUNT(*) COUNTS FROM MTX_DBMS ";
	        
	        if(XMatrix.DBMS_NOLOCK) csql += " WITH (NOLOCK) "																					;
	        
	        csql += "  WHERE DBMS_CODE = ? ";
	        
	        // The INSERT lists 31 columns starting with DBMS_CODE, matching the 31 placeholders.
	        // Up to OWNER_CODE, each column's insert index is one higher than its update index;
	        // MODIFY_DATE is 31 here against 29 in the update.
	        isql = "INSERT\tINTO MTX_DBMS (" 
				+ "DBMS_CODE  " 
				+ "\t\t, DBMS_ALIAS_NAME  "
				+ "\t\t, SERVER_CODE  " 
 				+ "\t\t, PRODUCT_NO  " 
 				+ "\t\t, DRIVER_NO  " 
 				+ "\t\t, PROVIDER_NO  " 
 				+ "\t\t, DBMS_SID  " 
 				+ "\t\t, DBMS_UID  " 
 				+ "\t\t, DBMS_OID  " 
 				+ "\t\t, DBMS_PWD  " 
				+ "\t\t, DBMS_PORT  "
				+ "\t\t, DBMS_URL  " 
				+ "\t\t, DBMS_MIN  "
				+ "\t\t, DBMS_MAX  " 
				+ "\t\t, DBMS_ISCACHE  " 
				+ "\t\t, DBMS_FAILOVER  " 
				+ "\t\t, DBMS_PER  " 
				+ "\t\t, DBMS_NAME  " 
				+ "\t\t, CLASS_NAME  "
				+ "\t\t, CHARSET_FLAG  "
				+ "\t\t, CHARSET  " 
				+ "\t\t, CLIENT_CHARSET  " 
				+ "\t\t, DBMS_LANG_FALG  " 
				+ "\t\t, DBMS_LANG_TEXT  "
				+ "\t\t, DBMS_TERR_TEXT  " 
				+ "\t\t, DBMS_DESC  " 
				+ "\t\t, ATTRIBUTE1  " 
				+ "\t\t, ATTRIBUTE2  " 
				+ "\t\t, OWNER_CODE  " 
				+ "\t\t, CREATE_DATE  " 
				+ "\t\t, MODIFY_DATE)"
				+ " VALUES " 
				+ "\t\t( ? , ? , ? , ? , ? " 
				+ " \t\t, ? , ? , ? , ? , ? " 
			    + " \t\t, ? , ? , ? , ? , ? " 
			    + " \t\t, ? , ? , ? , ? , ? "
			    + " \t\t, ? , ? , ? , ? , ? " 
			    + " \t\t, ? , ? , ? , ? , ?" 
			    + "\t\t, ? )"
			    ;
			// The existence check runs on the target connection, store, not on source.
			ds = store.prepareStatement(csql);
			ds.setString(1, dbmsCode);
	        
	        r = ds.executeQuery();
	        
	        if(r.next())	{
	        	rt = r.getInt("COUNTS");
	        }
	        
	        // ds is closed here so the same variable can hold the write statement prepared next.
	        try{if(r!=null) r.close();}catch(Exception ignored){}
	        try{if(ds!=null) ds.close();}catch(Exception ignored){}
	        
	        // update when the code already exists in the target, otherwise insert
	        if(rt > 0) {
	        	ds =  store.prepareStatement(usql);
	        } else {
		        ds =  store.prepareStatement(isql);
	        }
	        
	        s =  source.prepareStatement(sql);
			s.setString(1, dbmsCode);
	        
	        r = s.executeQuery();
	        
	        // If source has no row for dbmsCode, the loop body never runs, nothing is written, and
	        // the method still returns true.
	        while(r.next()){
	        	if(rt > 0) {
		        	ds.setString(1, r.getString("DBMS_ALIAS_NAME"));
		        	ds.setString(2, r.getString("SERVER_CODE"));
		        	ds.setInt(3, r.getInt("PRODUCT_NO"));
		        	ds.setInt(4, r.getInt("DRIVER_NO"));
		        	ds.setInt(5, r.getInt("PROVIDER_NO"));
		        	ds.setString(6, r.getString("DBMS_SID"));
		        	ds.setString(7, r.getString("DBMS_UID"));
		        	ds.setString(8, r.getString("DBMS_OID"));
		        	ds.setString(9, r.getString("DBMS_PWD"));
		        	ds.setInt(10, r.getInt("DBMS_PORT"));
		        	ds.setString(11, r.getString("DBMS_URL"));
		        	ds.setInt(12, r.getInt("DBMS_MIN"));
		        	ds.setInt(13, r.getInt("DBMS_MAX"));
		        	ds.setString(14, r.getString("DBMS_ISCACHE"));
		        	ds.setString(15, r.getString("DBMS_FAILOVER"));
		        	ds.setString(16, r.getString("DBMS_PER"));
		        	ds.setString(17, r.getString("DBMS_NAME"));
		        	ds.setString(18, r.getString("CLASS_NAME"));
		        	ds.setString(19, r.getString("CHARSET_FLAG"));
		        	ds.setString(20, r.getString("CHARSET"));
		        	ds.setString(21, r.getString("CLIENT_CHARSET"));
		        	ds.setString(22, r.getString("DBMS_LANG_FALG"));
		        	ds.setString(23, r.getString("DBMS_LANG_TEXT"));
		        	ds.setString(24, r.getString("DBMS_TERR_TEXT"));
		        	ds.setString(25, r.getString("DBMS_DESC"));
		        	ds.setString(26, r.getString("ATTRIBUTE1"));
		        	ds.setString(27, r.getString("ATTRIBUTE2"));
		        	ds.setString(28, r.getString("OWNER_CODE"));
		        	ds.setDate(29, r.getDate("MODIFY_DATE"));
		        	
		        	// DBMS_CODE fills the WHERE placeholder, so only the row with the same code in
		        	// the target is updated.
		        	ds.setString(30, r.getString("DBMS_CODE"));
		        } else {
		        	ds.setString(1, r.getString("DBMS_CODE"));
		        	ds.setString(2, r.getString("DBMS_ALIAS_NAME"));
		        	ds.setString(3, r.getString("SERVER_CODE"));
		        	ds.setInt(4, r.getInt("PRODUCT_NO"));
		        	ds.setInt(5, r.getInt("DRIVER_NO"));
		        	ds.setInt(6, r.getInt("PROVIDER_NO"));
		        	ds.setString(7, r.getString("DBMS_SID"));
		        	ds.setString(8, r.getString("DBMS_UID"));
		        	ds.setString(9, r.getString("DBMS_OID"));
		        	ds.setString(10, r.getString("DBMS_PWD"));
		        	ds.setInt(11, r.getInt("DBMS_PORT"));
		        	ds.setString(12, r.getString("DBMS_URL"));
		        	ds.setInt(13, r.getInt("DBMS_MIN"));
		        	ds.setInt(14, r.getInt("DBMS_MAX"));
		        	ds.setString(15, r.getString("DBMS_ISCACHE"));
		        	ds.setString(16, r.getString("DBMS_FAILOVER"));
		        	ds.setString(17, r.getString("DBMS_PER"));
		        	ds.setString(18, r.getString("DBMS_NAME"));
		        	ds.setString(19, r.getString("CLASS_NAME"));
		        	ds.setString(20, r.getString("CHARSET_FLAG"));
		        	ds.setString(21, r.getString("CHARSET"));
		        	ds.setString(22, r.getString("CLIENT_CHARSET"));
		        	ds.setString(23, r.getString("DBMS_LANG_FALG"));
		        	ds.setString(24, r.getString("DBMS_LANG_TEXT"));
		        	ds.setString(25, r.getString("DBMS_TERR_TEXT"));
		        	ds.setString(26, r.getString("DBMS_DESC"));
		        	ds.setString(27, r.getString("ATTRIBUTE1"));
		        	ds.setString(28, r.getString("ATTRIBUTE2"));
		        	ds.setString(29, r.getString("OWNER_CODE"));
		        	// The source CREATE_DATE is copied only when the row is newly inserted.
		        	ds.setDate(30, r.getDate("CREATE_DATE"));
		        	ds.setDate(31, r.getDate("MODIFY_DATE"));
		        }
	        	
	        	// Runs the prepared write once per source row with the values just bound. The
	        	// returned row count is only logged.
	        	rt = ds.executeUpdate();
	        	cloger.debug("COUNTS = " + rt);
	        }   
	        r.close();
	        s.close();
	        ds.close();
	        
	        return true;
	    }
	    catch (Exception e) {
	    	// The exception message is kept in ErrorMessage so it can be read after a false
	    	// return.
	    	this.ErrorMessage = e.getMessage();
	    	cloger.error(e);
	    	return false;
	    }
	    finally {
	    	// These closes cover the case where an exception interrupted the explicit closes
	    	// above.
	    	try { if (r != null)		{ r.close(); r = null; } } catch (Exception ignored) {}
			try { if (s != null)		{ s.close(); s = null; } } catch (Exception ignored) {}
			try { if (ds != null)		{ ds.close(); ds = null; } } catch (Exception ignored) {}
	    }
    }

}
