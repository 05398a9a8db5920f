/*
 * Reads one user's record and organisation path from the MTX_USER and MTX_ORG tables. getUserInfo
 * returns a single row as a string map, with the organisation name taken from a left outer join.
 * getUserOrgPath first finds the user's org code, then walks the org table upward with one query
 * per level to build a display path. Both methods use the caller's connection, log their SQL
 * through cloger.core, and close only the statements and result sets they open. getUserInfo turns
 * any failure into an empty map, so its callers cannot tell a failure from an unknown user.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class UserInfoDAO {
	/**
	 * Logger shared by all instances; both methods send their SQL text, and getUserOrgPath also
	 * its parameters, to its core level.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator     m_Generator = new Generator();
	protected Crypt         m_Crypt = new Crypt();
	
	/**
	 * Set only by getUserOrgPath when it fails, and never cleared.
	 */
	protected String        ErrorMessage = null;

	/**
	 * Returns the first MTX_USER row whose USER_CODE equals user_code, keyed by column name, or an
	 * empty table when no row matches or the query fails. Every value passes through
	 * StringBuilder.append, so a NULL text column is stored as the string "null" and a NULL number
	 * as "0", which also keeps nulls out of the Hashtable, since it rejects them. The query
	 * formats dates as yyyy-mm-dd.
	 */
	protected Hashtable<String, String> getUserInfo(String user_code, Connection connect) {
		Hashtable<String, String> userinfo = new Hashtable<String, String>();
		String                    query    = new StringBuilder()
                                                .append("SELECT\ta10.USER_CODE ")
                                                .append("\t\t, a10.USER_NAME ")
                                                .append("\t\t, a10.USER_PWD ")
                                                .append("\t\t, a10.USER_ROLE_NO ")
                                                .append("\t\t, a10.ORG_CODE ")
                                                .append("\t\t, a20.ORG_NAME ")
                                                .append("\t\t, a10.PWD_FAILCNT ")
                                                .append("\t\t, a10.LOCK_FLAG ")
                                                .append("\t\t, a10.USER_DESC ")
                                                .append("\t\t, to_char(a10.START_DATE, 'yyyy-mm-dd')\tSTART_DATE ")
                                                .append("\t\t, to_char(a10.END_DATE, 'yyyy-mm-dd')\tEND_DATE ")
                                                .append("\t\t, a10.ATTRIBUTE1 ")
                                                .append("\t\t, a10.ATTRIBUTE2 ")
                                                .append("\t\t, a10.ATTRIBUTE3 ")
                                                .append("\t\t, a10.ATTRIBUTE4 ")
                                                .append("\t\t, a10.ATTRIBUTE5 ")
                                                .append("\t\t, a10.USER_SEQ ")
                                                .append("\t\t, to_char(a10.CREATE_DATE, 'yyyy-mm-dd')\tCREATE_DATE ")
                                                .append("\t\t, to_char(a10.MODIFY_DATE, 'yyyy-mm-dd')\tMODIFY_DATE ")
				                                        .append("FROM\tMTX_USER a10 ")
				                                        .append(  "\t\tleft outer join\tMTX_ORG a20 ")
				                                        .append(  "\t\ton\t(a10.ORG_CODE = a20.ORG_CODE) ")
				                                        .append("WHERE\tUSER_CODE = ? ")
				                                        .toString();
		PreparedStatement         stmt     = null;
		ResultSet                 result   = null;

    try {
  		cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
  		stmt = connect.prepareStatement(query);
  		stmt.setString(1, user_code);
  		result = stmt.executeQuery();

  		// Only the first row is read. The left outer join keeps the user even when ORG_CODE has no
  		// match in MTX_ORG, and ORG_NAME then becomes "null".
  		if(result.next()) {
	      userinfo.put("USER_CODE", new StringBuilder().append(result.getString("USER_CODE")).toString());
	      userinfo.put("USER_NAME", new StringBuilder().append(result.getString("USER_NAME")).toString());
	      userinfo.put("USER_PWD", new StringBuilder().append(result.getString("USER_PWD")).toString());
	      userinfo.put("USER_ROLE_NO", new StringBuilder().append(result.getInt("USER_ROLE_NO")).toString());
	      userinfo.put("ORG_CODE", new StringBuilder().append(result.getString("ORG_CODE")).toString());
	      userinfo.put("ORG_NAME", new StringBuilder().append(result.getString("ORG_NAME")).toString());
	      userinfo.put("PWD_FAILCNT", new StringBuilder().append(result.getInt("PWD_FAILCNT")).toString());
	      userinfo.put("LOCK_FLAG", new StringBuilder().append(result.getString("LOCK_FLAG")).toString());
	      userinfo.put("USER_DESC", new StringBuilder().append(result.getString("USER_DESC")).toString());
	      userinfo.put("START_DATE", new StringBuilder().append(result.getString("START_DATE")).toString());
	      userinfo.put("END_DATE", new StringBuilder().append(result.getString("END_DATE")).toString());
	      userinfo.put("ATTRIBUTE1", new StringBuilder().append(result.getString("ATTRIBUTE1")).toString());
	      userinfo.put("ATTRIBUTE2", new StringBuilder().append(result.getString("ATTRIBUTE2")).toString());
	      userinfo.put("ATTRIBUTE3", new StringBuilder().append(result.getString("ATTRIBUTE3")).toString());
	      userinfo.put("ATTRIBUTE4", new StringBuilder().append(result.getString("ATTRIBUTE4")).toString());
	      userinfo.put("ATTRIBUTE5", new StringBuilder().append(result.getString("ATTRIBUTE5")).toString());
	      userinfo.put("USER_SEQ", new StringBuilder().append(result.getInt("USER_SEQ")).toString());
	      userinfo.put("CREATE_DATE", new StringBuilder().append(result.getString("CREATE_DATE")).toString());
	      userinfo.put("MODIFY_DATE", new StringBuilder().append(result.getString("MODIFY_DATE")).toString());

	      if(XMatrix.DEBUG>2) {
	        cloger.debug(new StringBuilder().append("USER_NAME = ").append(userinfo.get("USER_NAME")).toString());
	        cloger.debug(new StringBuilder().append("ORG_CODE = ").append(userinfo.get("ORG_CODE")).toString());
	        cloger.debug(new StringBuilder().append("ORG_NAME = ").append(userinfo.get("ORG_NAME")).toString());
	      }
      }

  		result.close();
  		stmt.close();

  		return userinfo;
    } catch(Exception e) {
  	  cloger.error(e);
  	  // Clears any values put before the failure, so a half-filled map is never returned.
  	  userinfo.clear();
  	  return userinfo;
    } finally {
      try { if(result != null) result.close(); result = null; } catch (Exception ex) {}
      try { if(stmt != null) stmt.close(); stmt = null; } catch (Exception ex) {}
    }
  }

  /**
   * Builds the path from the top organisation down to the user's own. For example, org C under B
   * under root A (whose parent is "-1") gives "A &GT; B &GT; C". Returns "" for an unknown user.
   * Errors are logged, stored in ErrorMessage and rethrown.
   */
  protected String getUserOrgPath(String userid, Connection connect) throws Exception {
  	cloger.debug("UserInfoDAO.getUserOrgPath start! ");

  	PreparedStatement psmt    = null, psmt1   = null;
    ResultSet         result  = null, result1 = null;

    String         query      = null;
    String         org_name   = null;
    String         org_code   = null;
    String         org_path   = "";

    try {
      query  = "SELECT ORG_CODE FROM MTX_USER WHERE USER_CODE = ?";

      cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
      cloger.core(new StringBuilder().append("PARAM = ").append(userid).toString());

      psmt   = connect.prepareStatement(query);
      psmt.setString(1, userid);
      result = psmt.executeQuery();

      if(result.next()) {
      	org_code = Util.ifnull(result.getString("ORG_CODE"));

  		  query = new StringBuilder()
                    .append("SELECT ORG_NAME, PARENT_ORG_CODE FROM MTX_ORG WHERE ORG_CODE = ? ")
                    .toString();
  		  // walk up the organisation tree, at most 10 levels
  		  for(int j=10; j>0; j--) {
  			  // A new statement is prepared per level. Closing it at the end of each pass keeps
  			  // only one open at a time. If the walk does not reach "-1" within 10 levels, the
  			  // path is returned with a leading " &GT; ".
  			  psmt1 = connect.prepareStatement(query);
  			  psmt1.setString(1, org_code);
          cloger.core(new StringBuilder().append("SQL = ").append(query).toString());
          cloger.core(new StringBuilder().append("Param = ").append(org_code).toString());
  			  result1 = psmt1.executeQuery();
	    	  // If no MTX_ORG row matches org_code, nothing is added and org_code stays the same,
	    	  // so the next pass repeats the same lookup.
	    	  if(result1.next()) {
		      	org_name  = Util.ifnull(result1.getString("ORG_NAME"));
		      	org_code  = Util.ifnull(result1.getString("PARENT_ORG_CODE"));
		      	// Each name is prepended, and the separator is added only while a parent remains.
		      	// For C under B under A, the text grows as "C", " &GT; C", "B &GT; C", " &GT; B
		      	// &GT; C", then "A &GT; B &GT; C" once A's parent is "-1".
		      	org_path  = new StringBuilder().append(org_name).append(org_path).toString();

		      	if(org_code.equals("-1")) { 
		      		// Setting j to -1 and breaking both end the loop. The break skips the closes
		      		// below, leaving this pass's statement and result set for the finally block to
		      		// close.
		      		j = -1;
		      		break; 
		      	} else { 
		      		org_path = new StringBuilder().append(" &GT; ").append(org_path).toString(); 
		      	}
	    	  }

          // Setting both to null lets the finally block tell a statement left open by the break
          // from one already closed here.
          result1.close(); result1 = null;
          psmt1.close(); psmt1 = null;
  		  }
      }
      return org_path;
    } catch(Exception e) {
      cloger.error(e);
      ErrorMessage = e.getMessage();
      throw e;
    } finally {
      // Each resource is closed in its own try, so one failing close does not stop the others or
      // hide the original exception.
      try { if(result != null) result.close(); result = null; } catch (Exception ex) {}
      try { if(result1 != null) result1.close(); result1 = null; } catch (Exception ex) {}
      try { if(psmt != null) psmt.close(); psmt = null; } catch (Exception ex) {}
      try { if(psmt1 != null) psmt1.close(); psmt1 = null; } catch (Exception ex) {}
    }
  }
}
