/*
 * Reads report, category and database-connection definitions from the MTX_ metadata tables and
 * copies one connection definition between two databases. getReportList and getDatabaseList build
 * flat lists of strings joined by "<@t@>", and getReportList calls getCategoryPath for each row to
 * turn a folder code into a slash path. copyDatabase reads a single MTX_DBMS row from the source
 * connection and writes it into the target by update or insert. Every method takes its Connection
 * from the caller and closes only the statements and result sets it opens. Failures are logged and
 * turned into an empty value or false instead of being thrown.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class SyncDAO {
	/**
	 * Logger shared by every instance of this class; each catch block reports its exception here
	 * before returning a fallback value.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator     m_Generator = new Generator();

	/**
	 * Message of the last exception caught by copyDatabase; nothing in this class clears it, so it
	 * still holds an old message after a later success.
	 */
	protected String        ErrorMessage = null;

	/**
	 * Returns the category path for catscode, root first, such as "/Sales" for a category named
	 * Sales whose parent is the root row (parent code "-1"). Returns "" for a null code and for
	 * any failure, including a code that matches no row.
	 */
	protected String getCategoryPath(Connection connect, String catscode) {
		Vector<String>    cats_code   = new Vector<String>();
		PreparedStatement stmt        = null;
		ResultSet         result      = null;
		String            query       = null;

		String            categories  = null;
		
		try {
			// A null code returns before any statement is prepared, so the finally block has
			// nothing to close.
			if(catscode==null) return "";

			// Oracle hierarchical query: START WITH selects the given category and CONNECT BY
			// PRIOR follows PARENT_CATS_CODE upward, giving one row per ancestor.
			query = new StringBuilder()
              .append("SELECT\tCATS_CODE  \t\t, CATS_NAME  \t\t, PARENT_CATS_CODE ")
              .append("FROM\tMTX_CATEGORY ")
              .append("START\tWITH CATS_CODE=? ")
              .append("CONNECT BY PRIOR PARENT_CATS_CODE = CATS_CODE ")
              .toString();
		  stmt = connect.prepareStatement(query);
		  stmt.setString(1, catscode);
      result = stmt.executeQuery();
      while(result.next()) {
      	// The row whose parent is "-1" is the root and contributes "/" instead of its name. A null
      	// PARENT_CATS_CODE throws here, and the method then returns "".
      	if(result.getString("PARENT_CATS_CODE").equals("-1")) {
      		cats_code.add("/");
      	} else {
          cats_code.add(new StringBuilder().append(result.getString("CATS_NAME")).toString());
      	}
      }
			// rows come from the leaf up to the root, so join them in reverse
			if(cats_code.size()>0) {
				int index = cats_code.size() - 1;
				for(int i=(cats_code.size()-1); i>=0; i--) {
					// The first pass seeds categories with the last row, the root, because
					// appending to the initial null would put the text "null" in front.
					if(index == i) {
						categories = cats_code.get(i);
					} else {
						categories = new StringBuilder().append(categories).append(cats_code.get(i)).toString();
					}
				}
			}
			// With no rows, categories is still null, so this call throws and the catch returns
			// "". Any "//" produced by the joins collapses to a single "/".
			return categories.replaceAll("//", "/");
		} catch(Exception e) {
			cloger.error(e);
		  return "";
		} finally {
      // Closing quietly in finally releases the statement on every path, and a failure while
      // closing is ignored so it cannot replace the return value.
      try { if(result != null) result.close(); result = null; } catch (Exception ex) {}
      try { if(stmt != null) stmt.close(); stmt = null; } catch (Exception ex) {}
		}
	}

	protected Vector<String> getReportList(Connection connect) {
		Vector<String> report_list = new Vector<String>();
		Statement      stmt        = null;
		ResultSet      result      = null;
		String         query       = null;

		try {
			query = new StringBuilder()
              .append("SELECT\tREPORT_CODE \t\t, REPORT_NAME \t\t, FOLDER_CODE ") 
              .append("FROM\tMTX_REPORT ")
		          .toString();
		  stmt = connect.createStatement();
      result = stmt.executeQuery(query);

      // getCategoryPath runs its own prepared statement on the same connection while this result
      // set is still open, which adds one extra query per report.
      while(result.next()) {
      	report_list.add(new StringBuilder()
                          .append(result.getString("REPORT_CODE")).append("<@t@>")
                          .append(result.getString("REPORT_NAME")).append("<@t@>")
                          .append(getCategoryPath(connect, result.getString("FOLDER_CODE")))
                          .toString()
                      );
      }

      // These closes happen before the return. The finally block closes again, which JDBC treats
      // as a no-op on an object that is already closed.
      result.close();
      stmt.close();

		  return report_list;
		} catch(Exception e) {
			cloger.error(e);
			// Drops the rows collected before the failure, so a partial list is never returned.
			report_list.setSize(0);
		  return report_list;
		} finally {
      try { if(result != null) result.close(); result = null; } catch (Exception ex) {}
      try { if(stmt != null) stmt.close(); stmt = null; } catch (Exception ex) {}
		}
	}

	protected Vector<String> getDatabaseList(Connection connect) {
		Vector<String> dataset_list = new Vector<String>();
		Statement      stmt         = null;
		ResultSet      result       = null;
		String         query        = null;

    try {
    	query = new StringBuilder()
	                .append("SELECT\tDBMS_CODE \t\t, DBMS_ALIAS_NAME ")
	                .append("FROM\tMTX_DBMS ")
	                .toString();
      stmt   = connect.createStatement();
      result = stmt.executeQuery(query);

      while(result.next()) {
      	dataset_list.add(new StringBuilder()
                            .append(result.getString("DBMS_CODE")).append("<@t@>")
                            .append(result.getString("DBMS_ALIAS_NAME")).toString()
                      );
      }

      result.close();
      stmt.close();

		  return dataset_list;
		} catch(Exception e) {
			cloger.error(e);
			dataset_list.setSize(0);
		  return dataset_list;
		} finally {
			try { if(result != null) result.close(); result = null; } catch(Exception ex) {}
			try { if(stmt != null) stmt.close(); stmt = null; } catch(Exception ex) {}
		}
	}

	/**
	 * Copies the MTX_DBMS row whose DBMS_CODE equals code from source to target. Returns true when
	 * the statements run without error, including when source has no such row and nothing is
	 * written. Returns false and sets ErrorMessage on failure. Numeric columns are read with
	 * getInt, so an SQL NULL is written to the target as 0.
	 */
	protected boolean copyDatabase(String code, Connection source, Connection target) {
		PreparedStatement sourcestmt= null, targetstmt= null;
		ResultSet         result    = null;

		String            squery    = null;
		String            tquery    = null;
		String            cquery    = null;
		String            iquery    = null;

		// Number of rows in target that match code. It picks update or insert below and is later
		// reused for the affected-row count.
		int               counts    = 0;

		try {
			squery = new StringBuilder()
	              .append("SELECT\tDBMS_CODE  ")
	              .append("\t\t, DBMS_ALIAS_NAME  ")
	              .append("\t\t, SERVER_CODE  ")
	              .append("\t\t, PRODUCT_NO  ")
	              .append("\t\t, DRIVER_NO  ")
	              .append("\t\t, PROVIDER_NO  ")
	              .append("\t\t, DBMS_SID  ")
	              .append("\t\t, DBMS_UID  ")
	              .append("\t\t, DBMS_OID  ")
	              .append("\t\t, DBMS_PWD  ")
	              .append("\t\t, DBMS_PORT  ")
	              .append("\t\t, DBMS_URL  ")
	              .append("\t\t, DBMS_MIN  ")
	              .append("\t\t, DBMS_MAX  ")
	              .append("\t\t, DBMS_ISCACHE  ")
	              .append("\t\t, DBMS_FAILOVER  ")
	              .append("\t\t, DBMS_PER  ")
	              .append("\t\t, DBMS_NAME  ")
	              .append("\t\t, CLASS_NAME  ")
	              .append("\t\t, CHARSET_FLAG  ")
	              .append("\t\t, CHARSET  ")
	              .append("\t\t, DBMS_LANG_FALG  ")
	              .append("\t\t, DBMS_LANG_TEXT  ")
	              .append("\t\t, DBMS_TERR_TEXT  ")
	              .append("\t\t, DBMS_DESC  ")
	              .append("\t\t, ATTRIBUTE1  ")
	              .append("\t\t, ATTRIBUTE2  ")
	              .append("\t\t, OWNER_CODE  ")
	              .append("\t\t, CREATE_DATE  ")
	              .append("\t\t, MODIFY_DATE  ")
	              .append("FROM\tMTX_DBMS  ")
	              .append("WHERE\tDBMS_CODE = ? ")
	              .toString();

			// The update sets 28 columns plus the key in the WHERE clause, 29 parameters in all.
			// CREATE_DATE is left out, so an existing row keeps its creation date.
			tquery = new StringBuilder()
	              .append("UPDATE\tMTX_DBMS SET  ")
	              .append("\t\tDBMS_ALIAS_NAME = ?  ")
	              .append("\t\t, SERVER_CODE = ?  ")
	              .append("\t\t, PRODUCT_NO = ?  ")
	              .append("\t\t, DRIVER_NO = ?  ")
	              .append("\t\t, PROVIDER_NO = ?  ")
	              .append("\t\t, DBMS_SID = ?  ")
	              .append("\t\t, DBMS_UID = ?  ")
	              .append("\t\t, DBMS_OID = ?  ")
	              .append("\t\t, DBMS_PWD = ?  ")
	              .append("\t\t, DBMS_PORT = ?  ")
	              .append("\t\t, DBMS_URL = ?  ")
	              .append("\t\t, DBMS_MIN = ?  ")
	              .append("\t\t, DBMS_MAX = ?  ")
	              .append("\t\t, DBMS_ISCACHE= ?   ")
	              .append("\t\t, DBMS_FAILOVER = ?  ")
	              .append("\t\t, DBMS_PER = ?  ")
	              .append("\t\t, DBMS_NAME = ?  ")
	              .append("\t\t, CLASS_NAME = ?  ")
	              .append("\t\t, CHARSET_FLAG = ?  ")
	              .append("\t\t, CHARSET = ?  ")
	              .append("\t\t, DBMS_LANG_FALG = ?  ")
	              .append("\t\t, DBMS_LANG_TEXT = ?  ")
	              .append("\t\t, DBMS_TERR_TEXT = ?  ")
	              .append("\t\t, DBMS_DESC = ?  ")
	              .append("\t\t, ATTRIBUTE1 = ?  ")
	              .append("\t\t, ATTRIBUTE2 = ?  ")
	              .append("\t\t, OWNER_CODE = ?  ")
	              .append("\t\t, MODIFY_DATE = ?  ")
	              .append("WHERE\tDBMS_CODE = ? ")
	              .toString();

			cquery = new StringBuilder()
	              .append("SELECT COUNT(*) COUNTS FROM MTX_DBMS WHERE DBMS_CODE = ? ")
	              .toString();

			// The insert lists 30 columns and 30 placeholders in the same order as the select,
			// with DBMS_CODE first.
			iquery = new StringBuilder()
	              .append("INSERT\tINTO MTX_DBMS (DBMS_CODE  ")
	              .append("\t\t, DBMS_ALIAS_NAME  ")
	              .append("\t\t, SERVER_CODE  ")
	              .append("\t\t, PRODUCT_NO  ")
	              .append("\t\t, DRIVER_NO  ")
	              .append("\t\t, PROVIDER_NO  ")
	              .append("\t\t, DBMS_SID  ")
	              .append("\t\t, DBMS_UID  ")
	              .append("\t\t, DBMS_OID  ")
	              .append("\t\t, DBMS_PWD  ")
	              .append("\t\t, DBMS_PORT  ")
	              .append("\t\t, DBMS_URL  ")
	              .append("\t\t, DBMS_MIN  ")
	              .append("\t\t, DBMS_MAX  ")
	              .append("\t\t, DBMS_ISCACHE  ")
	              .append("\t\t, DBMS_FAILOVER  ")
	              .append("\t\t, DBMS_PER  ")
	              .append("\t\t, DBMS_NAME  ")
	              .append("\t\t, CLASS_NAME  ")
	              .append("\t\t, CHARSET_FLAG  ")
	              .append("\t\t, CHARSET  ")
	              .append("\t\t, DBMS_LANG_FALG  ")
	              .append("\t\t, DBMS_LANG_TEXT  ")
	              .append("\t\t, DBMS_TERR_TEXT  ")
	              .append("\t\t, DBMS_DESC  ")
	              .append("\t\t, ATTRIBUTE1  ")
	              .append("\t\t, ATTRIBUTE2  ")
	              .append("\t\t, OWNER_CODE  ")
	              .append("\t\t, CREATE_DATE  ")
	              .append("\t\t, MODIFY_DATE) VALUES ")
	              .append("\t\t( ? , ? , ? , ? , ?  ")
	              .append("\t\t, ? , ? , ? , ? , ?  ")
	              .append("\t\t, ? , ? , ? , ? , ?  ")
	              .append("\t\t, ? , ? , ? , ? , ?  ")
	              .append("\t\t, ? , ? , ? , ? , ?  ")
	              .append("\t\t, ? , ? , ? , ? , ?)")
	              .toString();

			// update when the target already has the row, insert otherwise
			targetstmt = target.prepareStatement(cquery);
			targetstmt.setString(1, code);
			result = targetstmt.executeQuery();
			if(result.next()) counts = result.getInt("COUNTS");
		  // The count query's result set and statement are closed here because both variables are
		  // reassigned just below.
		  try { if(result != null) result.close();} catch (Exception e) {}
		  try { if(targetstmt != null) targetstmt.close(); } catch (Exception e) {}

		  if(counts>0) {
		  	targetstmt = target.prepareStatement(tquery);
		  } else {
		  	targetstmt = target.prepareStatement(iquery);
		  }
		  sourcestmt = source.prepareStatement(squery);
		  sourcestmt.setString(1, code);
		  result = sourcestmt.executeQuery();
		  while(result.next()) {
		  	if(counts>0) {
	        // Update binding: parameter n is column n of the SET list, and DBMS_CODE goes last, at
	        // 29, into the WHERE clause.
	        targetstmt.setString(1, result.getString("DBMS_ALIAS_NAME"));
	        targetstmt.setString(2, result.getString("SERVER_CODE"));
	        targetstmt.setInt(3, result.getInt("PRODUCT_NO"));
	        targetstmt.setInt(4, result.getInt("DRIVER_NO"));
	        targetstmt.setInt(5, result.getInt("PROVIDER_NO"));
	        targetstmt.setString(6, result.getString("DBMS_SID"));
	        targetstmt.setString(7, result.getString("DBMS_UID"));
	        targetstmt.setString(8, result.getString("DBMS_OID"));
		      targetstmt.setString(9, result.getString("DBMS_PWD"));
		      targetstmt.setInt(10, result.getInt("DBMS_PORT"));
		      targetstmt.setString(11, result.getString("DBMS_URL"));
		      targetstmt.setInt(12, result.getInt("DBMS_MIN"));
		      targetstmt.setInt(13, result.getInt("DBMS_MAX"));
		      targetstmt.setString(14, result.getString("DBMS_ISCACHE"));
		      targetstmt.setString(15, result.getString("DBMS_FAILOVER"));
		      targetstmt.setString(16, result.getString("DBMS_PER"));
		      targetstmt.setString(17, result.getString("DBMS_NAME"));
		      targetstmt.setString(18, result.getString("CLASS_NAME"));
		      targetstmt.setString(19, result.getString("CHARSET_FLAG"));
		      targetstmt.setString(20, result.getString("CHARSET"));
		      targetstmt.setString(21, result.getString("DBMS_LANG_FALG"));
		      targetstmt.setString(22, result.getString("DBMS_LANG_TEXT"));
		      targetstmt.setString(23, result.getString("DBMS_TERR_TEXT"));
		      targetstmt.setString(24, result.getString("DBMS_DESC"));
		      targetstmt.setString(25, result.getString("ATTRIBUTE1"));
		      targetstmt.setString(26, result.getString("ATTRIBUTE2"));
		      targetstmt.setString(27, result.getString("OWNER_CODE"));
		      targetstmt.setDate(28, result.getDate("MODIFY_DATE"));
		      targetstmt.setString(29, result.getString("DBMS_CODE"));

		  	} else {
		      // Insert binding shifts every column one place right of the update binding because
		      // DBMS_CODE comes first; for example, DBMS_PWD is 9 in the update and 10 here.
		      targetstmt.setString(1, result.getString("DBMS_CODE"));
		      targetstmt.setString(2, result.getString("DBMS_ALIAS_NAME"));
		      targetstmt.setString(3, result.getString("SERVER_CODE"));
		      targetstmt.setInt(4, result.getInt("PRODUCT_NO"));
		      targetstmt.setInt(5, result.getInt("DRIVER_NO"));
		      targetstmt.setInt(6, result.getInt("PROVIDER_NO"));
		      targetstmt.setString(7, result.getString("DBMS_SID"));
		      targetstmt.setString(8, result.getString("DBMS_UID"));
		      targetstmt.setString(9, result.getString("DBMS_OID"));
		      targetstmt.setString(10, result.getString("DBMS_PWD"));
		      targetstmt.setInt(11, result.getInt("DBMS_PORT"));
		      targetstmt.setString(12, result.getString("DBMS_URL"));
		      targetstmt.setInt(13, result.getInt("DBMS_MIN"));
		      targetstmt.setInt(14, result.getInt("DBMS_MAX"));
		      targetstmt.setString(15, result.getString("DBMS_ISCACHE"));
		      targetstmt.setString(16, result.getString("DBMS_FAILOVER"));
		      targetstmt.setString(17, result.getString("DBMS_PER"));
		      targetstmt.setString(18, result.getString("DBMS_NAME"));
		      targetstmt.setString(19, result.getString("CLASS_NAME"));
		      targetstmt.setString(20, result.getString("CHARSET_FLAG"));
		      targetstmt.setString(21, result.getString("CHARSET"));
		      targetstmt.setString(22, result.getString("DBMS_LANG_FALG"));
		      targetstmt.setString(23, result.getString("DBMS_LANG_TEXT"));
		      targetstmt.setString(24, result.getString("DBMS_TERR_TEXT"));
		      targetstmt.setString(25, result.getString("DBMS_DESC"));
		      targetstmt.setString(26, result.getString("ATTRIBUTE1"));
		      targetstmt.setString(27, result.getString("ATTRIBUTE2"));
		      targetstmt.setString(28, result.getString("OWNER_CODE"));
		      targetstmt.setDate(29, result.getDate("CREATE_DATE"));
		      targetstmt.setDate(30, result.getDate("MODIFY_DATE"));
		  	}

        // counts now holds the number of rows written, which is also the value the branch above
        // reads if the source returns another row for this code.
        counts = targetstmt.executeUpdate();

        cloger.debug(new StringBuilder().append("COUNTS = ").append(counts).toString());
		  }

		  result.close();
		  sourcestmt.close();
		  targetstmt.close();
		  return true;
		} catch(Exception e) {
			// Keeps the driver's message for the caller, since only a boolean comes back.
			ErrorMessage = e.getMessage();
			cloger.error(e);
		  return false;
		} finally {
      try { if(result != null) result.close(); result = null; } catch (Exception ex) {}
      try { if(sourcestmt != null) sourcestmt.close(); sourcestmt = null; } catch (Exception ex) {}
      try { if(targetstmt != null) targetstmt.close(); targetstmt = null; } catch (Exception ex) {}
		}
	}
}
