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
 * Lists, and copies between two connections, rows of MTX_DBMS and MTX_CATEGORY. The scope and
 * selection fields below steer which rows are read.
 */
public class TransferDAO {

	protected CLoger	cloger 			= new CLoger();

	/**
	 * Compared with "S1"/"S2" in copyDbms to decide whether the copy is limited to the codes in
	 * m_SelectList.
	 */
	protected String	m_SourScope		= null;						/** Source: Scope  	**/
	protected String	m_SelectList	= null;						/** Source: List  	**/
	protected String	m_AuthScope		= null;						/** Auth: Scope  	**/
	/**
	 * Only "L" lets getDbms and getCategory filter by m_SelectList. Any other value lists every
	 * row.
	 */
	protected String	m_SideFlag		= "L";
	/**
	 *
	 * Get Database List
	 *
	 * @param	connection		: DB Pool Connection
	 * @return	List
	 * @exception Exception
	 */
	protected Vector<String> getDbms(Connection connection) throws Exception {

		Vector<String>		vDbmsList	= new Vector<String>();
		PreparedStatement	pstmt		= null;
		ResultSet			rs			= null;
		String				sql     	= null;
		String				svalue		= null;

		try {
			sql = "SELECT\tDBMS_CODE\t\t,DBMS_ALIAS_NAME,SERVER_CODE \t\t,PRODUCT_NO\t\t,DRIVER_NO\t\t,PROVIDER_NO "
					+ "\t\t,DBMS_SID\t\t,DBMS_UID\t\t,DBMS_OID "
					+ "\t\t,DBMS_PWD\t\t,DBMS_PORT\t\t,DBMS_URL " + "\t\t,DBMS_MIN\t\t,DBMS_MAX\t\t,DBMS_ISCACHE "
					+ "\t\t,DBMS_FAILOVER\t,DBMS_PER\t\t,DBMS_NAME "
					+ "\t\t,CLASS_NAME\t\t,CHARSET_FLAG\t,CHARSET "
					+ "\t\t,CLIENT_CHARSET\t,DBMS_LANG_FALG\t,DBMS_LANG_TEXT "
					+ "\t\t,DBMS_TERR_TEXT\t,DBMS_DESC\t\t,ATTRIBUTE1 "
					+ "\t\t,ATTRIBUTE2\t\t,OWNER_CODE\t\t,CREATE_DATE "
					+ "\t\t,MODIFY_DATE " + "FROM\tMTX_DBMS ";

			// The name filter applies only when the selection is non-empty and the side flag is
			// "L". Otherwise all MTX_DBMS rows are returned.
			if ( (! Util.isEmpty(m_SelectList)) && m_SideFlag.equals("L")) {
				// The fragment is bound as a parameter and wrapped in % on both sides, so "PRD"
				// matches any alias containing PRD.
				sql += "WHERE\tDBMS_ALIAS_NAME like '%' || ? || '%' ";

				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1, m_SelectList);
			} else {
				pstmt = connection.prepareStatement(sql);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row becomes eight fields joined by "<@t@>" in this fixed order: code,
				// alias, server, SID, UID, name, created, modified. Readers split by position, so
				// the order must not change.
				svalue = Util.getFilter(rs.getString("DBMS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_ALIAS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("SERVER_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_SID"), "")
					+ "<@t@>"
					+ Util.getFilter( rs.getString("DBMS_UID"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter( rs.getString("CREATE_DATE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("MODIFY_DATE"), "");

				cloger.debug("Dbms List = " + svalue);
				vDbmsList.add(svalue);
			}

			return vDbmsList;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ie) {
			}
		}
	}

	/**
	 *
	 * Copy Database
	 *
	 * @param	sourdb			: Source DB Pool
	 * @param	destdb			: Dest   DB Pool
	 * @return	int
	 * @exception Exception
	 */
	protected int copyDbms(Connection sourdb, Connection destdb) throws Exception {

		PreparedStatement pstmts 	= null;
		PreparedStatement pstmti 	= null;
		PreparedStatement pstmtu 	= null;
		Statement 		stmt 		= null;
		ResultSet 		rs 			= null;
		String 			sql     	= null;
		String 			sworkval	= null;
		String[] 		sworklist	= null;

		int 		hdap			= 0;
		int 		i				= 0;

		String 		DbmsCode 		= null;
		String 		DbmsAliasName	= null;
		String 		ServerCode 		= null;
		int 		ProductNo 		= 0;
		int 		DriverNo 		= 0;
		int 		ProviderNo 		= 0;
		String 		DbmsSid 		= null;
		String 		DbmsUid 		= null;
		String 		DbmsOid 		= null;
		String 		DbmsPwd 		= null;
		int 		DbmsPort 		= 0;
		String 		DbmsUrl 		= null;
		int 		DbmsMin 		= 0;
		int 		DbmsMax 		= 0;
		String 		DbmsIscache 	= null;
		String 		DbmsFailover 	= null;
		String 		DbmsPer 		= null;
		String 		DbmsName 		= null;
		String 		ClassName 		= null;
		String 		CharsetFlag 	= null;
		String 		Charset 		= null;
		String 		ClientCharset 	= null;
		String 		DbmsLangFalg 	= null;
		String 		DbmsLangText 	= null;
		String 		DbmsTerrText 	= null;
		String 		DbmsDesc 		= null;
		String 		Attribute1 		= null;
		String 		Attribute2 		= null;
		String 		OwnerCode 		= null;
		Date 		CreateDate 		= null;
		Date 		ModifyDate 		= null;

		try {

			// Auto-commit is switched off so that inserts, updates and the nested copies on destdb
			// commit or roll back together.
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// *******************************************************************************************
			// 1. Query = Insert
			// *******************************************************************************************
			sql = "INSERT INTO MTX_DBMS (DBMS_CODE,DBMS_ALIAS_NAME,SERVER_CODE,PRODUCT_NO,DRIVER_NO,PROVIDER_NO,DBMS_SID, "
					+ "DBMS_UID,DBMS_OID,DBMS_PWD,DBMS_PORT,DBMS_URL,DBMS_MIN,DBMS_MAX,DBMS_ISCACHE,DBMS_FAILOVER,DBMS_PER, "
					+ "DBMS_NAME,CLASS_NAME,CHARSET_FLAG,CHARSET,CLIENT_CHARSET,DBMS_LANG_FALG,DBMS_LANG_TEXT,DBMS_TERR_TEXT, "
					+ "DBMS_DESC,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = destdb.prepareStatement(sql);
			pstmti.setFetchSize(1000);
			cloger.debug("DBMS: SQL(insert) = " + sql);

			// *******************************************************************************************
			// 2. Query = Update
			// *******************************************************************************************
			sql = "UPDATE MTX_DBMS SET DBMS_ALIAS_NAME=?,SERVER_CODE=?,PRODUCT_NO=?,DRIVER_NO=?,PROVIDER_NO=?,DBMS_SID=?, "
					+ "DBMS_UID=?,DBMS_OID=?,DBMS_PWD=?,DBMS_PORT=?,DBMS_URL=?,DBMS_MIN=?,DBMS_MAX=?,DBMS_ISCACHE=?,DBMS_FAILOVER=?,DBMS_PER=?, "
					+ "DBMS_NAME=?,CLASS_NAME=?,CHARSET_FLAG=?,CHARSET=?,CLIENT_CHARSET=?,DBMS_LANG_FALG=?,DBMS_LANG_TEXT=?,DBMS_TERR_TEXT=?, "
					+ "DBMS_DESC=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? " + "WHERE DBMS_CODE=? ";

			pstmtu = destdb.prepareStatement(sql);
			pstmtu.setFetchSize(1000);
			cloger.debug("DBMS: SQL(update) = " + sql);

			// *******************************************************************************************
			// 3. Query = Select (Count)
			// *******************************************************************************************
			sql = "SELECT\tcount(DBMS_CODE) CNT "
					+ "FROM\tMTX_DBMS "
					+ "WHERE\tDBMS_CODE = ? ";

			// The count query is prepared once and reused for every source row through exist().
			pstmts = destdb.prepareStatement(sql);
			cloger.debug("DBMS: SQL(count) = " + sql);

			// *******************************************************************************************
			// 4. Query = Select
			// *******************************************************************************************
			sql = "SELECT\tDBMS_CODE\t\t,DBMS_ALIAS_NAME,SERVER_CODE \t\t,PRODUCT_NO\t\t,DRIVER_NO\t\t,PROVIDER_NO "
					+ "\t\t,DBMS_SID\t\t,DBMS_UID\t\t,DBMS_OID "
					+ "\t\t,DBMS_PWD\t\t,DBMS_PORT\t\t,DBMS_URL " + "\t\t,DBMS_MIN\t\t,DBMS_MAX\t\t,DBMS_ISCACHE "
					+ "\t\t,DBMS_FAILOVER\t,DBMS_PER\t\t,DBMS_NAME "
					+ "\t\t,CLASS_NAME\t\t,CHARSET_FLAG\t,CHARSET "
					+ "\t\t,CLIENT_CHARSET\t,DBMS_LANG_FALG\t,DBMS_LANG_TEXT "
					+ "\t\t,DBMS_TERR_TEXT\t,DBMS_DESC\t\t,ATTRIBUTE1 "
					+ "\t\t,ATTRIBUTE2\t\t,OWNER_CODE\t\t,CREATE_DATE "
					+ "\t\t,MODIFY_DATE " + "FROM\tMTX_DBMS ";

			// *****************************************************************************
			// Source Scope : restrict to the selected codes
			// *****************************************************************************
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				// m_SelectList is split on "<@r@>" into DBMS codes here, while the list methods
				// treat the same field as one name fragment for LIKE. Empty pieces are skipped, so
				// "A<@r@><@r@>O'K" gives the clause in ('A','O''K').
				sworklist = m_SelectList.split("<@r@>");
				for (i = 0; sworklist.length > i; i++) {
					if (Util.isEmpty(sworklist[i])) {
						continue;
					}

					// quotes are doubled so a code cannot break out of its literal
					if (Util.isEmpty(sworkval)) {
						sworkval = String.format("'%s'", sworklist[i].replace("'", "''"));
					} else {
						sworkval = String.format("%s,'%s'", sworkval, sworklist[i].replace("'", "''"));
					}
				}

				// Only scopes "S1" and "S2" add this WHERE. Any other scope copies every MTX_DBMS
				// row in the source.
				sql += "WHERE\tDBMS_CODE in (" + sworkval + ")";
			}

			cloger.debug("DBMS: SQL(select) = " + sql);
			// *****************************************************************************
			// *****************************************************************************
			// *	Data Insert & Update & Save Start
			// *****************************************************************************
			// *****************************************************************************

			stmt = sourdb.createStatement();
			// The select runs on the source connection. The three prepared statements above all
			// belong to the destination connection.
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbmsCode 		= rs.getString("DBMS_CODE");
				DbmsAliasName 	= rs.getString("DBMS_ALIAS_NAME");
				ServerCode 		= rs.getString("SERVER_CODE");
				ProductNo 		= rs.getInt("PRODUCT_NO");
				DriverNo 		= rs.getInt("DRIVER_NO");
				ProviderNo 		= rs.getInt("PROVIDER_NO");
				DbmsSid 		= rs.getString("DBMS_SID");
				DbmsUid 		= rs.getString("DBMS_UID");
				DbmsOid 		= rs.getString("DBMS_OID");
				DbmsPwd 		= rs.getString("DBMS_PWD");
				DbmsPort 		= rs.getInt("DBMS_PORT");
				DbmsUrl 		= rs.getString("DBMS_URL");
				DbmsMin 		= rs.getInt("DBMS_MIN");
				DbmsMax 		= rs.getInt("DBMS_MAX");
				DbmsIscache 	= rs.getString("DBMS_ISCACHE");
				DbmsFailover 	= rs.getString("DBMS_FAILOVER");
				DbmsPer 		= rs.getString("DBMS_PER");
				DbmsName 		= rs.getString("DBMS_NAME");
				ClassName 		= rs.getString("CLASS_NAME");
				CharsetFlag 	= rs.getString("CHARSET_FLAG");
				Charset 		= rs.getString("CHARSET");
				ClientCharset 	= rs.getString("CLIENT_CHARSET");
				DbmsLangFalg 	= rs.getString("DBMS_LANG_FALG");
				DbmsLangText 	= rs.getString("DBMS_LANG_TEXT");
				DbmsTerrText 	= rs.getString("DBMS_TERR_TEXT");
				DbmsDesc 		= rs.getString("DBMS_DESC");
				Attribute1 		= rs.getString("ATTRIBUTE1");
				Attribute2 		= rs.getString("ATTRIBUTE2");
				OwnerCode 		= rs.getString("OWNER_CODE");
				CreateDate 		= rs.getDate("CREATE_DATE");
				ModifyDate 		= rs.getDate("MODIFY_DATE");

				cloger.debug("DBMS:dbms code = " + DbmsCode);

				// i is reused here as the count of rows in the destination with this DBMS_CODE. A
				// positive count takes the update path and anything else takes the insert path.
				i = exist(1, DbmsCode, null, null, null, pstmts);

				if (i > 0) {
					cloger.debug("DBMS:dbms code(update) = " + DbmsCode);

					pstmtu.setString(1, DbmsAliasName);
					pstmtu.setString(2, ServerCode);
					pstmtu.setInt(3, ProductNo);
					pstmtu.setInt(4, DriverNo);
					pstmtu.setInt(5, ProviderNo);
					pstmtu.setString(6, DbmsSid);
					pstmtu.setString(7, DbmsUid);
					pstmtu.setString(8, DbmsOid);
					pstmtu.setString(9, DbmsPwd);
					pstmtu.setInt(10, DbmsPort);
					pstmtu.setString(11, DbmsUrl);
					pstmtu.setInt(12, DbmsMin);
					pstmtu.setInt(13, DbmsMax);
					pstmtu.setString(14, DbmsIscache);
					pstmtu.setString(15, DbmsFailover);
					pstmtu.setString(16, DbmsPer);
					pstmtu.setString(17, DbmsName);
					pstmtu.setString(18, ClassName);
					pstmtu.setString(19, CharsetFlag);
					pstmtu.setString(20, Charset);
					pstmtu.setString(21, ClientCharset);
					pstmtu.setString(22, DbmsLangFalg);
					pstmtu.setString(23, DbmsLangText);
					pstmtu.setString(24, DbmsTerrText);
					pstmtu.setString(25, DbmsDesc);
					pstmtu.setString(26, Attribute1);
					pstmtu.setString(27, Attribute2);
					pstmtu.setString(28, OwnerCode);
					pstmtu.setDate(29, CreateDate);
					pstmtu.setDate(30, ModifyDate);

					// The code is the last parameter because UPDATE binds it in WHERE DBMS_CODE=?.
					// The insert binds it first instead, so the two parameter lists are offset by
					// one.
					pstmtu.setString(31, DbmsCode);
					pstmtu.addBatch();
				} else {
					cloger.debug("DBMS:dbms code(insert) = " + DbmsCode);

					pstmti.setString(1, DbmsCode);
					pstmti.setString(2, DbmsAliasName);
					pstmti.setString(3, ServerCode);
					pstmti.setInt(4, ProductNo);
					pstmti.setInt(5, DriverNo);
					pstmti.setInt(6, ProviderNo);
					pstmti.setString(7, DbmsSid);
					pstmti.setString(8, DbmsUid);
					pstmti.setString(9, DbmsOid);
					pstmti.setString(10, DbmsPwd);
					pstmti.setInt(11, DbmsPort);
					pstmti.setString(12, DbmsUrl);
					pstmti.setInt(13, DbmsMin);
					pstmti.setInt(14, DbmsMax);
					pstmti.setString(15, DbmsIscache);
					pstmti.setString(16, DbmsFailover);
					pstmti.setString(17, DbmsPer);
					pstmti.setString(18, DbmsName);
					pstmti.setString(19, ClassName);
					pstmti.setString(20, CharsetFlag);
					pstmti.setString(21, Charset);
					pstmti.setString(22, ClientCharset);
					pstmti.setString(23, DbmsLangFalg);
					pstmti.setString(24, DbmsLangText);
					pstmti.setString(25, DbmsTerrText);
					pstmti.setString(26, DbmsDesc);
					pstmti.setString(27, Attribute1);
					pstmti.setString(28, Attribute2);
					pstmti.setString(29, OwnerCode);
					pstmti.setDate(30, CreateDate);
					pstmti.setDate(31, ModifyDate);

					pstmti.addBatch();
				}
			}

			// The DBMS batches are sent only after the server copy and the optional authority
			// copy. All writes through destdb then fall under the single commit below or the
			// rollback in the catch.
			copyServer(sourdb, destdb);
			// *****************************************************************************
			// *	Server Save End
			// *****************************************************************************
			if (m_AuthScope.equals("1")) {
				// Authority rows are copied only when m_AuthScope is exactly "1".
				copyAuthority(sourdb, destdb);
			}
			// *****************************************************************************
			// *	authority Save End
			// *****************************************************************************
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// The returned figure is the sum of the two statements' getUpdateCount values after
			// their batches run.
			hdap += pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			destdb.commit();

			return hdap;
		} catch (Exception e) {
			cloger.error(e);
			// This undoes every uncommitted write made through destdb in this call, including
			// those from copyServer and copyAuthority.
			destdb.rollback();
			throw e;
		} finally {
			// Auto-commit is left on after every call, whatever its state was on entry.
			if (!destdb.getAutoCommit()) {
				destdb.setAutoCommit(true);
			}
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ie) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ie) {
			}
		}
	}

	/**
	 *
	 * Get Category List
	 *
	 * @param	connection		: DB Pool Connection
	 * @return	List
	 * @exception Exception
	 */
	protected Vector<String> getCategory(Connection connection) throws Exception {

		Vector<String>		vDbmsList	= new Vector<String>();
		PreparedStatement	pstmt		= null;
		ResultSet			rs			= null;
		String				sql     	= null;
		String				svalue		= null;

		try {
			sql = "SELECT\tCATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE "
					+ "FROM MTX_CATEGORY ";

			// The filter uses the same rule as getDbms, but it matches on CATS_NAME.
			if ( (! Util.isEmpty(m_SelectList)) && m_SideFlag.equals("L")) {
				sql += "WHERE\tCATS_NAME like '%' || ? || '%' ";

				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1, m_SelectList);
			} else {
				pstmt = connection.prepareStatement(sql);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The eight category fields are joined by "<@t@>" in this fixed order: code, name,
				// depth, parent, seq, owner, created, modified.
				svalue = Util.getFilter(rs.getString("CATS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_DEPTH"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("PARENT_CATS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_SEQ"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("OWNER_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CREATE_DATE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("MODIFY_DATE"), "");

				cloger.debug("Category List = " + svalue);
				vDbmsList.add(svalue);
			}

			return vDbmsList;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ie) {
			}
		}
	}

}
