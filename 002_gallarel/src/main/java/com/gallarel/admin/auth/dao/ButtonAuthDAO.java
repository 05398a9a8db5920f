/*
 * Looks up which reports a user may reach and what authority level they hold, and saves
 * user-defined authority groups. getOrgTree turns the user's organisation and its ancestor chain
 * into a quoted, comma-separated list. getAuthButtonList, getAuthButtoninReport and authCheck
 * splice that list into SQL that combines grants made directly to the user (U0), to any
 * organisation in the chain (O0) and to groups the user belongs to (G0). setButtonAuthReg writes a
 * header row and its detail rows in one transaction. Every method stores a failure's message in
 * ErrorMessage, rethrows, and closes its statement in finally; the caller owns the connection.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

public class ButtonAuthDAO {
	
	/**
	 * Static, so one logger is shared by every instance of this class.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Holds the message of the most recent exception thrown by any method on this instance; a
	 * later success does not clear it.
	 */
	protected String ErrorMessage = null;
	
	/**
	 * Resolves the user's organisation code, then walks parent links to the root. For example, org
	 * A10 with parent A1, whose parent is A, whose parent is -1, gives the string 'A10','A1','A'.
	 * Throws when the user has no row joined to an existing organisation.
	 */
	protected String getOrgTree(Connection con, String uid) throws Exception
	{
		cloger.debug("ButtonAuthDAO.getOrgTree start! ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sSql = null;
		String ORGY = null;
		
		try
		{
			
			sSql = "SELECT MU.ORG_CODE FROM MTX_USER MU ";
			// The NOLOCK hint goes right after each table name, so it is appended after every FROM
			// or JOIN target, and only when the flag is on.
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += " INNER JOIN MTX_ORG MO ";
			
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"  ON MU.ORG_CODE = MO.ORG_CODE " +
				" WHERE MU.USER_CODE = ? ";
				
			pstmt = con.prepareStatement(sSql);
			pstmt.setString(1, uid);
			rs = pstmt.executeQuery();
			if(rs.next())
			{
				ORGY = rs.getString(1);
				// Closed here because pstmt is reassigned below, and the finally block only closes
				// the last statement held in the variable.
				rs.close();
				pstmt.close();
			}else{
				throw new Exception("User or org data invalid");
			}
			
			
			String TMP_ORG = ORGY;
			
			sSql = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += " WHERE ORG_CODE = ? ";
			// Prepared once and re-executed for each level with a new parameter value.
			pstmt = con.prepareStatement(sSql);
		
			// Quotes are added because the list is inserted into SQL text as an IN list, not bound
			// as a parameter.
			ORGY = "'"+ORGY+"'";
			
			// Walk up the parent chain until the root marker "-1" is reached
			while(true)
			{	
				
				pstmt.setString(1, TMP_ORG);
				// Re-executing the same statement closes its previous ResultSet under JDBC rules,
				// so each level's result replaces the last one.
				rs = pstmt.executeQuery();
				if(rs.next())
				{
					TMP_ORG = rs.getString(1);
				}
				// The root marker is tested before appending, so "-1" never appears in the
				// returned list.
				if ("-1".equals(TMP_ORG))
				{
					break;
				}
				// Ancestors are appended nearest first, after the user's own organisation.
				ORGY = ORGY+",'"+TMP_ORG+"'";					
			} 
			
			rs.close();
			pstmt.close();
			return ORGY;

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally{
			try { if(rs != null ) rs.close();
			rs = null;
			} catch(Exception ignored) {}
			
			try { if(pstmt != null ) pstmt.close();
			pstmt = null;
			} catch(Exception ignored) {}	
		}	
	}	
	
	
	/**
	 * Returns one map per MTX_REPORT row that is granted as an R0 object through any of the three
	 * subject paths. Because the union is only used inside IN, a report granted by several paths
	 * still appears once.
	 */
	protected Vector<Hashtable<String, String>> getAuthButtonList(Connection con, String uid) throws Exception
	{
		cloger.debug("ButtonAuthDAO.getButtonAuthList start! ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> rtnVec = null;
		Hashtable<String, String> rtnHash = null;
		String sSql = null;
		String ORGY = null;

		try
		{
			// Must run first, because its result becomes part of the SQL text built below.
			ORGY = getOrgTree(con, uid);
			rtnVec = new Vector<Hashtable<String, String>>();
			
			sSql = 				
				"SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE " +
				"  FROM MTX_REPORT  ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				" WHERE REPORT_CODE IN (" + 
				"    SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 	
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'U0' " + 
				"      AND AUTH_SUBJECT_CODE = ? " + 
				" UNION ALL " + 
				"  SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql +=		
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'O0' " + 
				"      AND AUTH_SUBJECT_CODE IN (" + ORGY + ") " + 
				" UNION ALL " + 
				"  SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";				
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'G0' " + 
				"      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ) " + 
				"  ) ";
			
			cloger.core("SQL = " + sSql);
			cloger.core("USER ID = " + uid);
			
			
			pstmt = con.prepareStatement(sSql);
			// Only two placeholders exist: the user code for the direct grant and for the group
			// membership lookup. The organisation list is already literal text.
			pstmt.setString(1, uid);
			pstmt.setString(2, uid);
			rs = pstmt.executeQuery();
			
			if(rs != null)
			{
				while(rs.next())
				{
					rtnHash = new Hashtable<String, String>();	                 
					// Concatenating "" turns a SQL NULL column into the string "null" rather than
					// a missing key, since Hashtable rejects null values.
					rtnHash.put("REPORT_CODE", rs.getString("REPORT_CODE") + "");
					rtnHash.put("REPORT_NAME", rs.getString("REPORT_NAME") + "");	
					rtnHash.put("FOLDEF_CODE", rs.getString("FOLDEF_CODE") + "");
					rtnHash.put("REPORT_SEQ", rs.getString("REPORT_SEQ")  + "");
					
					rtnHash.put("REPORT_DESC", rs.getString("REPORT_DESC")  + "");
					rtnHash.put("REPORT_SIZE", rs.getString("REPORT_SIZE")  + "");
					rtnHash.put("OWNER_CODE", rs.getString("OWNER_CODE")  + "");
					rtnHash.put("CREATE_DATE", rs.getString("CREATE_DATE")  + "");
					rtnHash.put("MODIFY_DATE", rs.getString("MODIFY_DATE")  + "");
					
					rtnVec.add(rtnHash);
				}	
			}else{
				rtnVec.setSize(0);
			}

			return rtnVec;
			
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally{
			try { if(rs != null ) rs.close();
			rs = null;
			} catch(Exception ignored) {}
			
			try { if(pstmt != null ) pstmt.close();
			pstmt = null;
			} catch(Exception ignored) {}	
		}
	}	
	
	/**
	 * Same grant resolution as getAuthButtonList, narrowed to reports whose FOLDER_CODE equals
	 * rptcd.
	 */
	protected Vector<Hashtable<String, String>> getAuthButtoninReport(Connection con, String uid, String rptcd) throws Exception
	{
		cloger.debug("ButtonAuthDAO.getAuthButtoninReport start! ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> rtnVec = null;
		Hashtable<String, String> rtnHash = null;
		String sSql = null;
		String ORGY = null;

		try
		{
			ORGY = getOrgTree(con, uid);
			rtnVec = new Vector<Hashtable<String, String>>();
			
			sSql = 				
				"SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE " +
				"  FROM MTX_REPORT ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				" WHERE REPORT_CODE IN (" + 
				"    SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 	
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'U0' " + 
				"      AND AUTH_SUBJECT_CODE = ? " + 
				" UNION ALL " + 
				"  SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql +=		
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'O0' " + 
				"      AND AUTH_SUBJECT_CODE IN (" + ORGY + ") " + 
				" UNION ALL " + 
				"  SELECT AUTH_OBJECT_CODE " + 
				"     FROM MTX_AUTHORITY ";				
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"    WHERE OBJECT_CODE = 'R0' " + 
				"      AND SUBJECT_CODE = 'G0' " + 
				"      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql +=	" WHERE USER_CODE = ? ) " +  
				"  ) " +
				 "  AND FOLDER_CODE = ? ";
				
			cloger.core("SQL = " + sSql);
			cloger.core("USER ID = " + uid);
			
			
			pstmt = con.prepareStatement(sSql);
			pstmt.setString(1, uid);
			pstmt.setString(2, uid);
			// The third placeholder is the trailing FOLDER_CODE filter, which applies to the outer
			// report query, not to the union.
			pstmt.setString(3, rptcd);
			rs = pstmt.executeQuery();
			
			if(rs != null)
			{
				while(rs.next())
				{
					rtnHash = new Hashtable<String, String>();	                 
					rtnHash.put("REPORT_CODE", rs.getString("REPORT_CODE") + "");
					rtnHash.put("REPORT_NAME", rs.getString("REPORT_NAME") + "");	
					rtnHash.put("FOLDEF_CODE", rs.getString("FOLDEF_CODE") + "");
					rtnHash.put("REPORT_SEQ", rs.getString("REPORT_SEQ")  + "");
					
					rtnHash.put("REPORT_DESC", rs.getString("REPORT_DESC")  + "");
					rtnHash.put("REPORT_SIZE", rs.getString("REPORT_SIZE")  + "");
					rtnHash.put("OWNER_CODE", rs.getString("OWNER_CODE")  + "");
					rtnHash.put("CREATE_DATE", rs.getString("CREATE_DATE")  + "");
					rtnHash.put("MODIFY_DATE", rs.getString("MODIFY_DATE")  + "");
					
					rtnVec.add(rtnHash);
				}	
			}else{
				rtnVec.setSize(0);
			}

			return rtnVec;
			
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally{
			try { if(rs != null ) rs.close();
			rs = null;
			} catch(Exception ignored) {}
			
			try { if(pstmt != null ) pstmt.close();
			pstmt = null;
			} catch(Exception ignored) {}	
		}
	}
	
	/**
	 * Returns the highest AUTHORITY_NO granted on rptFolder across the user, organisation and
	 * group paths. For example, a direct grant of 2, an organisation grant of 5 and no group grant
	 * give 2, 5 and NULL, so the outer MAX is 5.
	 */
	protected int authCheck(Connection con, String uid, String rptFolder) throws Exception
	{
		cloger.debug("ButtonAuthDAO.authCheck start! ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sSql = null;
		String ORGY = null;
		int AUTH_NO = 0;
		try
		{
			ORGY = getOrgTree(con, uid);
			
			
			// The direct-grant branch may return several rows while the others return one MAX row
			// each, which can be NULL when nothing matches. The outer MAX reduces all of these to
			// a single value.
			sSql = 				
				"SELECT MAX(TMP.AUTHORITY_NO) FROM ( " + 
				
				"  SELECT AUTHORITY_NO " + 
				"    FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"   WHERE AUTH_SUBJECT_CODE = ? " + 
				"     AND AUTH_OBJECT_CODE = ? " + 
				"     AND SUBJECT_CODE = 'U0' " + 
				"     AND OBJECT_CODE = 'R0' " + 
				" UNION ALL " + 
					
				"  SELECT MAX(AUTHORITY_NO) " + 
				"    FROM MTX_AUTHORITY ";
				
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"   WHERE AUTH_SUBJECT_CODE  IN (" + ORGY + ") " + 
				"     AND AUTH_OBJECT_CODE = ? " + 
				"     AND SUBJECT_CODE = 'O0' " + 
				"     AND OBJECT_CODE = 'R0' " + 
				" UNION ALL " + 
				
				"  SELECT MAX(AUTHORITY_NO)  " + 
				"    FROM MTX_AUTHORITY ";
		
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql += 
				"   WHERE AUTH_SUBJECT_CODE  IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql +=	" WHERE USER_CODE = ?) " + 
				"     AND AUTH_OBJECT_CODE = ? " + 
				"     AND SUBJECT_CODE = 'G0' " + 
				"     AND OBJECT_CODE = 'R0' " + 
				" ) TMP ";	
			cloger.core("SQL = " + sSql);
			cloger.core("USER ID = " + uid);
			cloger.core( "ORG Liset = " + ORGY);
												 
			
			pstmt = con.prepareStatement(sSql);
			// Binding order follows the placeholders: user and folder for U0, folder for O0 (whose
			// org list is inline), then user and folder for G0.
			pstmt.setString(1, uid);
			pstmt.setString(2, rptFolder);
			pstmt.setString(3, rptFolder);  
			pstmt.setString(4, uid);
			pstmt.setString(5, rptFolder);  
			rs = pstmt.executeQuery();
			
			if(rs.next())
			{
				// When every branch is NULL the outer MAX is NULL, and getInt maps SQL NULL to 0,
				// meaning no authority.
				AUTH_NO = rs.getInt(1);
			}else{
				AUTH_NO = 0;
			}
			
			if (Util.isEmpty(AUTH_NO+""))
			{
				AUTH_NO = 0;
			}
			
			rs.close();
			pstmt.close();
			
			return AUTH_NO;
			
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			throw e;
		} finally {
			try { if(rs != null ) rs.close(); rs = null;} catch(Exception ignored) {}
			try { if(pstmt != null ) pstmt.close(); pstmt = null;} catch(Exception ignored) {}
		}
	}
		
	/**
	 * Creates a new authority group for the user and its detail rows. ADATA holds entries
	 * separated by ';', each with the fields subject code|subject type|authority number. For
	 * example, "O1|O0|3;G2|G0|1;" produces two detail rows. Returns the update count reported
	 * after the batch runs.
	 */
	protected int setButtonAuthReg(Connection con, String uid, String NAME, String DESC, String ADATA)  throws Exception{
		cloger.debug("ButtonAuthDAO.setButtonAuthReg start! ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sSql = null;
		String[] args = null;
		String[] row;
		int code = 0;
		int cnt = 0;

		try
		{
			// Auto-commit is turned off so the header and all detail rows commit or roll back
			// together.
			if(con.getAutoCommit()) con.setAutoCommit(false);
		
			// One timestamp is shared by the header and every detail row.
			long currentTime = System.currentTimeMillis(); 
			Timestamp ts = new Timestamp( currentTime ); 
			
			
			// Computes the next group code per user. For a user with no groups, MAX is NULL, so
			// the sum is NULL and getInt yields 0 as the first code.
			sSql = "SELECT MAX(AUTH_GROUP_CODE)+1 AS \"CODE\" FROM  MTX_USER_AUTH_GROUP ";
			if(XMatrix.DBMS_NOLOCK) sSql += " WITH (NOLOCK) ";
			sSql +=" WHERE USER_CODE = ? ";

			cloger.core("SQL = " + sSql);
			cloger.core("PARAM = " + uid);
			
			pstmt = con.prepareStatement(sSql);
			pstmt.setString(1, uid);
			
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				code = rs.getInt(1);
			}
			
			rs.close();
			pstmt.close();
			
			sSql = "INSERT INTO  MTX_USER_AUTH_GROUP (USER_CODE, AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION, CREATE_DATE) VALUES " + 
					" (?,?,?,?,?) ";
			
			cloger.core("SQL = " + sSql);
			cloger.core("PARAM = " + uid + "," 
									+ code+ ","  
									+ NAME + "," 
									+ DESC + "," 
									+ ts);
			
			pstmt = con.prepareStatement(sSql);
			pstmt.setString(1, uid);
			pstmt.setInt(2, code);
			pstmt.setString(3, NAME);
			pstmt.setString(4, DESC);
			pstmt.setTimestamp(5, ts);
													
			pstmt.executeUpdate();
			pstmt.close();
			
			// A null ADATA throws here, after the header insert, so the catch block rolls the
			// header back.
			args = ADATA.split("\\;");
			
			sSql = "INSERT INTO MTX_USER_AUTH_GROUP_DETAIL"+
					" (USER_CODE, AUTH_GROUP_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, AUTHORITY_NO, CREATE_DATE)  "+
					" VALUES (?,?,?,?,?,?) ";
					
			cloger.core("SQL = " + sSql);
			pstmt = con.prepareStatement(sSql);
			
			for (int ii = 0; args.length > ii; ii++) {
				// Skips empty entries, such as the one after a trailing ';'.
				if (Util.isEmpty(args[ii])) continue;
				
				cloger.core("args["+ ii +"] = " + args[ii]);
				// Each entry needs three fields. Java's split drops trailing empty strings, so
				// "A|B|" yields only two, and reading row[2] then throws and triggers the
				// rollback.
				row = args[ii].split("\\|");
				cloger.core("PARAM = " + uid + ","
										+ code + "," 
										+ row[0] + "," 
										+ row[1] + "," 
										+ row[2] + ","
										+ ts);
				
				pstmt.setString(1, uid);
				pstmt.setInt(2, code);
				pstmt.setString(3, row[0]);
				pstmt.setString(4, row[1]);
				// A non-numeric authority number throws NumberFormatException, which also rolls
				// back the whole group.
				pstmt.setInt(5, Integer.parseInt(Util.ifnull(row[2],"0")));
				pstmt.setTimestamp(6, ts);
				pstmt.addBatch();
			}

			pstmt.executeBatch();
			cnt = pstmt.getUpdateCount();									
			pstmt.close();

			con.commit();
	
			cloger.debug( "setButtonAuthReg Ending ... ButtonAuth Detail count = " + cnt);
		
			return cnt;
	
		} catch (Exception e) {
			// Rolls back only when auto-commit is off, which holds once the method has switched it
			// off.
			try {if(con != null && !con.getAutoCommit()) con.rollback(); } catch(Exception ignored) {}

			ErrorMessage = e.getMessage();
			throw e;
		} finally {
			try { if(rs != null ) rs.close();} catch(Exception ignored) {}
			try { if(pstmt != null ) pstmt.close();} catch(Exception ignored) {}
			// Sets auto-commit back to true whenever it is off, whatever the connection's setting
			// was on entry.
			try { if(con != null && !con.getAutoCommit()) con.setAutoCommit(true); } catch(Exception ignored) {}
		}	
	}

}
