package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Copies organisation, group, group link and server rows from one connection to another. A row is
 * updated when its code already exists in the destination and inserted otherwise.
 */
public class TransferDAO {
	protected CLoger cloger = new CLoger();

	/**
	 * Only "S1" and "S2" limit the copy to the codes in m_SelectList; any other value copies every
	 * row. It must be non-null before any copy method runs, since equals is called on it.
	 */
	protected String m_SourScope = null;
	protected String m_SelectList = null;
	/**
	 * With the default "L", a non-empty m_SelectList filters getGroup and getServer by name.
	 */
	protected String m_SideFlag = "L";

	/**
	 * Upserts MTX_ORG rows keyed by ORG_CODE and commits them in one transaction on destdb. Any
	 * failure rolls back every row of this call.
	 */
	protected int copyOrg(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// Autocommit is turned off so the insert and update batches commit or roll back
			// together.
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Org
			query = "INSERT INTO MTX_ORG ";
			query += "(ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			cloger.debug("ORG : m_SelectList = " + m_SelectList);
			cloger.core("ORG: SQL(insert) = " + query);

			// -- Update Org
			query = "UPDATE MTX_ORG ";
			query += "SET ";
			query += "ORG_DEPTH=?,ORG_NAME=?,PARENT_ORG_CODE=?,ORG_DESC=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE ORG_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			cloger.core("SQL(update) = " + query);

			// -- Count Org
			query = "SELECT";
			query += "\tcount(ORG_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_ORG ";
			query += "WHERE";
			query += "\tORG_CODE = ? ";
			pstmts = destdb.prepareStatement(query);
			cloger.core("SQL(count) = " + query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_ORG ";
			// With no code list, codes stays empty and the bind loop below does nothing, so the
			// whole table is read.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tORG_CODE in ("+placeholders(codes.size())+")";
			}
			cloger.core("SQL(source) = " + query);
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String OrgCode = null;
			int OrgDepth = 0;
			String OrgName = null;
			String ParentOrgCode = null;
			String OrgDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			// JDBC parameters are 1-based, so code ii binds to placeholder ii+1. The count matches
			// because placeholders() was built from the same list.
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				OrgCode = result.getString("ORG_CODE");
				OrgDepth = result.getInt("ORG_DEPTH");
				OrgName = result.getString("ORG_NAME");
				ParentOrgCode = result.getString("PARENT_ORG_CODE");
				OrgDesc = result.getString("ORG_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// 조직코드가 기존 데이터에 존재하는지
				n = exist(1, OrgCode, null, null, null, pstmts);

				// The existence check sees only rows already in the destination, not rows queued
				// earlier in this loop. A code that repeats in the source is therefore queued for
				// insert more than once.
				if (n > 0) {
					// 존재하면 update
	                pstmtu.setInt(1, OrgDepth);
	                pstmtu.setString(2, OrgName);
	                pstmtu.setString(3, ParentOrgCode);
	                pstmtu.setString(4, OrgDesc);
	                pstmtu.setDate(5, CreateDate);
	                pstmtu.setDate(6, ModifyDate);
	                // The key is the last parameter because the UPDATE lists the SET columns
	                // before WHERE.
	                pstmtu.setString(7, OrgCode);
	                pstmtu.addBatch();
				} else {
					// 존재하지 않으면 insert
					pstmti.setString(1, OrgCode);
	                pstmti.setInt(2, OrgDepth);
	                pstmti.setString(3, OrgName);
	                pstmti.setString(4, ParentOrgCode);
	                pstmti.setString(5, OrgDesc);
	                pstmti.setDate(6, CreateDate);
	                pstmti.setDate(7, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();

	        // Nothing is written until here; every queued insert runs first, then every update.
	        pstmti.executeBatch();
	        pstmtu.executeBatch();
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	        cloger.debug("ORG COUNT = " + rtn);

			pstmti.close();
			pstmtu.close();

			destdb.commit();
			return rtn;
		} catch (Exception e) {
			destdb.rollback();
			throw e;
		} finally {
			// Autocommit is set back to true whatever it was on entry.
			if (destdb.getAutoCommit()==false) {
				destdb.setAutoCommit(true);
			}
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	protected Vector<String> getGroup(Connection connection) throws Exception {
		Vector<String> vc = new Vector<String>();

		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String sqlwhere = null;
		try {
            // -- Get Group List
			query = "SELECT GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_GROUP ";
			if (!Util.isEmpty(m_SelectList) && m_SideFlag.equals("L")) {
				// The bound value is wrapped in '%', so any group whose name contains m_SelectList
				// matches.
				query += "WHERE\tGROUP_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			} else {
				stmt = connection.prepareStatement(query);
			}
			result = stmt.executeQuery();
			while(result.next()) {
				// Each null column becomes the given default "" so the field count stays fixed.
				// Dates are read as strings, so their text is in the driver's format.
				sqlwhere = Util.getFilter(result.getString("GROUP_CODE"), "");
				sqlwhere += "<@t@>"
						+ Util.getFilter(result.getString("GROUP_NAME"), "")
				           + "<@t@>"
						+ Util.getFilter(result.getString("GROUP_FLAG"), "")
				           + "<@t@>"
				           + Util.getFilter(result.getString("ORG_CODE"), "")
				           + "<@t@>"
						+ Util.getFilter(result.getString("GROUP_DESC"), "")
						+ "<@t@>"
				           + Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>"
				           + Util.getFilter(result.getString("MODIFY_DATE"), "")
				           ;

				cloger.debug("Group List = " + sqlwhere);

				vc.add(sqlwhere);
			}
			result.close();
			stmt.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}

		return vc;
	}

	/**
	 * Upserts MTX_GROUP rows keyed by GROUP_CODE, then their links, under one commit on destdb.
	 */
	protected int copyGroup(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Group
			query = "INSERT INTO MTX_GROUP ";
			query += "(GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			cloger.debug("Group: SQL(insert) = " + query);

			// -- Update Group
			query = "UPDATE MTX_GROUP ";
			query += "SET GROUP_NAME=?,GROUP_FLAG=?,ORG_CODE=?,GROUP_DESC=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE GROUP_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			cloger.debug("Group: SQL(update) = " + query);

			// -- Count Group
			query = "SELECT";
			query += "\tcount(GROUP_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_GROUP ";
			query += "WHERE";
			query += "\tGROUP_CODE = ? ";
			pstmts = destdb.prepareStatement(query);
			cloger.debug("Group: SQL(count) = " + query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_GROUP ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tGROUP_CODE in ("+placeholders(codes.size())+")";
			}
			cloger.debug("Group: SQL(select) = " + query);
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String GroupCode = null;
			String GroupName = null;
			String GroupFlag = null;
			String OrgCode = null;
			String GroupDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				GroupCode = result.getString("GROUP_CODE");
				GroupName = result.getString("GROUP_NAME");
				GroupFlag = result.getString("GROUP_FLAG");
				OrgCode = result.getString("ORG_CODE");
				GroupDesc = result.getString("GROUP_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				n = exist(1, GroupCode, null, null, null, pstmts);
				if (n > 0) {
					// Update
	                pstmtu.setString(1, GroupName);
	                pstmtu.setString(2, GroupFlag);
	                pstmtu.setString(3, OrgCode);
	                pstmtu.setString(4, GroupDesc);
	                pstmtu.setDate(5, CreateDate);
	                pstmtu.setDate(6, ModifyDate);
	                pstmtu.setString(7, GroupCode);
	                pstmtu.addBatch();
				} else {
					// Insert
					pstmti.setString(1, GroupCode);
	                pstmti.setString(2, GroupName);
	                pstmti.setString(3, GroupFlag);
	                pstmti.setString(4, OrgCode);
	                pstmti.setString(5, GroupDesc);
	                pstmti.setDate(6, CreateDate);
	                pstmti.setDate(7, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();

	        pstmti.executeBatch();
	        pstmtu.executeBatch();
			// Runs after the group batches and before commit, so the links are written in the same
			// transaction. The commit or rollback in this method covers both tables.
			copyGroupLink(sourdb, destdb);
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			pstmti.close();
			pstmtu.close();

			destdb.commit();
			return rtn;
		} catch (Exception e) {
			cloger.error(e);
			destdb.rollback();
			throw e;
		} finally {
			if (destdb.getAutoCommit()==false) {
				destdb.setAutoCommit(true);
			}
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	/**
	 * Inserts MTX_GROUP_LINK rows whose USER_CODE and GROUP_CODE pair is missing from the
	 * destination; existing links are never changed. It neither commits nor rolls back, so its
	 * writes stay in the caller's transaction.
	 */
	protected int copyGroupLink(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// -- Insert Group Link
			query = "INSERT INTO MTX_GROUP_LINK ";
			query += "(USER_CODE,GROUP_CODE,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// -- Count Group Link
			query = "SELECT";
			query += "\tcount(*) CNT ";
			query += "FROM";
			query += "\tMTX_GROUP_LINK ";
			query += "WHERE";
			query += "\tUSER_CODE = ? ";
			query += "AND";
			query += "\tGROUP_CODE = ? ";
			pstmts = destdb.prepareStatement(query);

			// -- Get Group Link SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT USER_CODE,GROUP_CODE,CREATE_DATE,MODIFY_DATE FROM\tMTX_GROUP_LINK ";
			// The scope list is matched against GROUP_CODE, so the links copied are those of the
			// selected groups.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tGROUP_CODE in ("+placeholders(codes.size())+")";
			}

			String UserCode = null;
			String GroupCode = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				UserCode = result.getString("USER_CODE");
				GroupCode = result.getString("GROUP_CODE");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				n = exist(2, UserCode, GroupCode, null, null, pstmts);
				if (n == 0) {
					// 존재하지 않으면 insert
					pstmti.setString(1, UserCode);
					pstmti.setString(2, GroupCode);
					pstmti.setDate(3, CreateDate);
					pstmti.setDate(4, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();
			stmt.close();
	        pstmti.executeBatch();
	        rtn = pstmti.getUpdateCount();
			return rtn;
		} catch (Exception e) {
			cloger.error(e);
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	protected Vector<String> getServer(Connection connection) throws Exception {
		Vector<String> vc = new Vector<String>();

		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String sqlwhere = null;
		try {
            // -- Get Server List
			query = "SELECT SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_SERVER ";
			if (!Util.isEmpty(m_SelectList) && m_SideFlag.equals("L")) {
				query += "WHERE\tSERVER_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			} else {
				stmt = connection.prepareStatement(query);
			}
			result = stmt.executeQuery();
			while(result.next()) {
				sqlwhere = Util.getFilter(result.getString("SERVER_CODE"), "");
				sqlwhere += "<@t@>"
						+ Util.getFilter(result.getString("SERVER_NAME"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SERVER_IPADDR"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SERVER_DESC"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("MODIFY_DATE"), "")
						;

				cloger.debug("Server List = " + sqlwhere);

				vc.add(sqlwhere);
			}
			result.close();
			stmt.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}

		return vc;
	}

	/**
	 * Upserts MTX_SERVER rows keyed by SERVER_CODE. Autocommit is left as the caller set it, and
	 * no commit is issued here.
	 */
	protected int copyServer(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Server
			query = "INSERT INTO MTX_SERVER ";
			query += "(SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,";
			query += "CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// -- Update Server
			query = "UPDATE MTX_SERVER ";
			query += "SET SERVER_NAME=?,SERVER_IPADDR=?,SERVER_DESC=?,";
			query += "CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE SERVER_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// -- Count Server
			query = "SELECT";
			query += "\tcount(SERVER_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_SERVER ";
			query += "WHERE";
			query += "\tSERVER_CODE = ? ";
			pstmts = destdb.prepareStatement(query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_SERVER ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				// Here the list holds DBMS codes. A server is copied when an MTX_DBMS row with one
				// of those codes refers to it.
				query += "WHERE\tSERVER_CODE in (SELECT SERVER_CODE FROM MTX_DBMS ";
				query += "\t\tWHERE DBMS_CODE in ("+placeholders(codes.size())+"))";
			}
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String ServerCode = null;
			String ServerName = null;
			String ServerIpaddr = null;
			String ServerDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				ServerCode = result.getString("SERVER_CODE");
				ServerName = result.getString("SERVER_NAME");
				ServerIpaddr = result.getString("SERVER_IPADDR");
				ServerDesc = result.getString("SERVER_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// 서버코드가 기존 데이터에 존재하는지
				n = exist(1, ServerCode, null, null, null, pstmts);
				if (n > 0) {
					// Update
	                pstmtu.setString(1, ServerName);
	                pstmtu.setString(2, ServerIpaddr);
	                pstmtu.setString(3, ServerDesc);
	                pstmtu.setDate(4, CreateDate);
	                pstmtu.setDate(5, ModifyDate);
	                pstmtu.setString(6, ServerCode);
	                pstmtu.addBatch();
				} else {
					// Insert
					pstmti.setString(1, ServerCode);
	                pstmti.setString(2, ServerName);
	                pstmti.setString(3, ServerIpaddr);
	                pstmti.setString(4, ServerDesc);
	                pstmti.setDate(5, CreateDate);
	                pstmti.setDate(6, ModifyDate);
					pstmti.addBatch();
				}
			}
	        pstmti.executeBatch();
	        pstmtu.executeBatch();
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	        return rtn;
		} catch (Exception e) {
			cloger.error(e);
			destdb.rollback();
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	private static Vector<String> splitCodes(String list) {
		Vector<String> codes = new Vector<String>();
		String[] arrsplit = list.split("<@r@>");
		for (int ii=0; arrsplit.length>ii; ii++) {
			if (!Util.isEmpty(arrsplit[ii])) {
				codes.add(arrsplit[ii]);
			}
		}
		return codes;
	}

	/**
	 * Builds the bind list for an IN clause, for example 3 gives "?,?,?".
	 */
	private static String placeholders(int count) {
		// With no codes, "IN (null)" keeps the SQL valid and matches no rows, so an S1 or S2 scope
		// with an empty list copies nothing.
		if (count == 0) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("?");
		for (int ii=1; count>ii; ii++) {
			sb.append(",?");
		}
		return sb.toString();
	}
}
