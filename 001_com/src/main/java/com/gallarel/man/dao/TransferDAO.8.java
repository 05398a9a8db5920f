package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Copies meta diagram model tables, fields and links from one database connection to another,
 * inserting new keys and updating existing ones. m_SourScope and m_SelectList must be set before
 * any copy method runs.
 */
public class TransferDAO {

	protected CLoger cloger = new CLoger();

	protected String m_SourScope = null;
	protected String m_SelectList = null;

	//  
	// 메타다이어그램 모델 테이블을 복사 시킨다.
	//
	protected int copyMetaDiagram(Connection sourdb, Connection destdb) throws Exception {

		// Upserts each selected MTX_META_D_TABLE row from sourdb into destdb, keyed by REPORT_CODE
		// and TABLE_CODE. Destination rows that are not in the source are left as they are.
		// Returns the sum of the update counts of the insert and update statements.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE,TABLE_CODE,PARENT_TABLE_CODE,TABLE_NAME ,TABLE_COMMENTS,PHYSICAL_CODE,META_TYPE,OWNER_NAME,CRITERIA,POS_LEFT,POS_TOP,POS_WIDTH "
					+ ",POS_HEIGHT,COLLAPSED,KEYFOLDER_COLLAPSED,NORMALFOLDER_COLLAPSED,DISPLAY_ORDER,ALIAS_CUSTOM) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			query = "UPDATE MTX_META_D_TABLE " + "SET PARENT_TABLE_CODE=?, TABLE_NAME=? ,TABLE_COMMENTS=?,PHYSICAL_CODE=?,META_TYPE=?,OWNER_NAME=?,CRITERIA=?,POS_LEFT=?,POS_TOP=?,POS_WIDTH=? "
					+ ",POS_HEIGHT=?,COLLAPSED=?,KEYFOLDER_COLLAPSED=?,NORMALFOLDER_COLLAPSED=?,DISPLAY_ORDER=?,ALIAS_CUSTOM=? " + "WHERE REPORT_CODE=? AND TABLE_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_TABLE " + "WHERE" + "\tREPORT_CODE=? AND TABLE_CODE=? ";
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,TABLE_CODE,PARENT_TABLE_CODE,TABLE_NAME "
					+ "\t\t,TABLE_COMMENTS,PHYSICAL_CODE,META_TYPE,OWNER_NAME,CRITERIA,POS_LEFT,POS_TOP,POS_WIDTH " + "\t\t,POS_HEIGHT,COLLAPSED,KEYFOLDER_COLLAPSED,NORMALFOLDER_COLLAPSED,DISPLAY_ORDER,ALIAS_CUSTOM " + "FROM"
					+ "\tMTX_META_D_TABLE ";

			// Only the scopes S1 and S2 limit the copy to the report codes in m_SelectList. Any
			// other scope copies every row of the table. m_SourScope must be non-null, and so must
			// m_SelectList for these two scopes.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {

				arr = m_SelectList.split("<@r@>");

				for (int ii = 0; arr.length > ii; ii++) {

					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							// Empty entries are skipped, and each single quote is doubled so that
							// each code stays one SQL string literal. For example,
							// "A<@r@><@r@>O'B" becomes 'A','O''B'.
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}

				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String TableCode = null;
			String ParentTableCode = null;
			String TableName = null;
			String TableComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			String OwnerName = null;
			String Criteria = null;
			int PosLeft = 0;
			int PosTop = 0;
			int PosWidth = 0;
			int PosHeight = 0;
			String Collapsed = null;
			String KeyfolderCollapsed = null;
			String NormalfolderCollapsed = null;
			String DisplayOrder = null;
			String AliasCustom = null;
			int rows = 0;
			int count = 0;

			// The source query runs as plain text because the scope filter is already written into
			// it. The destination statements are prepared once and reused for every row.
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				TableCode = result.getString("TABLE_CODE");
				ParentTableCode = result.getString("PARENT_TABLE_CODE");
				TableName = result.getString("TABLE_NAME");
				TableComments = result.getString("TABLE_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				OwnerName = result.getString("OWNER_NAME");
				Criteria = result.getString("CRITERIA");
				// getInt returns 0 for SQL NULL, so a missing position or size is written to the
				// destination as 0.
				PosLeft = result.getInt("POS_LEFT");
				PosTop = result.getInt("POS_TOP");
				PosWidth = result.getInt("POS_WIDTH");
				PosHeight = result.getInt("POS_HEIGHT");
				Collapsed = result.getString("COLLAPSED");
				KeyfolderCollapsed = result.getString("KEYFOLDER_COLLAPSED");
				NormalfolderCollapsed = result.getString("NORMALFOLDER_COLLAPSED");
				DisplayOrder = result.getString("DISPLAY_ORDER");
				AliasCustom = result.getString("ALIAS_CUSTOM");

				// This key check runs against destdb before any batch has run, so it sees the
				// destination as it was when this call began. Two source rows with the same key
				// would both be queued as inserts.
				rows = exist(2, ReportCode, TableCode, null, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					int ii = 0;
					// Parameters follow the SET list first and end with the key columns of the
					// WHERE clause. This order must match the query text above.
					pstmtu.setString(++ii, ParentTableCode);
					pstmtu.setString(++ii, TableName);
					pstmtu.setString(++ii, TableComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setString(++ii, OwnerName);
					pstmtu.setString(++ii, Criteria);
					pstmtu.setInt(++ii, PosLeft);
					pstmtu.setInt(++ii, PosTop);
					pstmtu.setInt(++ii, PosWidth);
					pstmtu.setInt(++ii, PosHeight);
					pstmtu.setString(++ii, Collapsed);
					pstmtu.setString(++ii, KeyfolderCollapsed);
					pstmtu.setString(++ii, NormalfolderCollapsed);
					pstmtu.setString(++ii, DisplayOrder);
					pstmtu.setString(++ii, AliasCustom);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, TableCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					int ii = 0;
					// Parameters follow the INSERT column list in the same order.
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, TableCode);
					pstmti.setString(++ii, ParentTableCode);
					pstmti.setString(++ii, TableName);
					pstmti.setString(++ii, TableComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setString(++ii, OwnerName);
					pstmti.setString(++ii, Criteria);
					pstmti.setInt(++ii, PosLeft);
					pstmti.setInt(++ii, PosTop);
					pstmti.setInt(++ii, PosWidth);
					pstmti.setInt(++ii, PosHeight);
					pstmti.setString(++ii, Collapsed);
					pstmti.setString(++ii, KeyfolderCollapsed);
					pstmti.setString(++ii, NormalfolderCollapsed);
					pstmti.setString(++ii, DisplayOrder);
					pstmti.setString(++ii, AliasCustom);
					pstmti.addBatch();
				}
			}
			// Nothing is written to destdb until these batches run, after the whole source result
			// has been read.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			// This method never commits, so the rollback discards everything on destdb since the
			// caller's last commit. Committing after a successful copy is left to the caller.
			destdb.rollback();
			throw error;
		} finally {
			// Each close has its own try, so one failure does not leave the other statements open.
			// Close errors are dropped so they do not replace an exception already on its way out.
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}

	//  
	// 메타다이어그램 모델 컬럼을 복사 시킨다.
	//
	protected int copyMetaField(Connection sourdb, Connection destdb) throws Exception {

		// Works like copyMetaDiagram but for MTX_META_D_FIELD, keyed by REPORT_CODE, TABLE_CODE
		// and FIELD_CODE.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			query = "INSERT INTO MTX_META_D_FIELD (REPORT_CODE,TABLE_CODE,FIELD_CODE,PARENT_FIELD_CODE "
					+ ",FIELD_NAME,FIELD_COMMENTS,PHYSICAL_CODE,META_TYPE,FIELD_POSITION,KEY_POSITION "
					+ ",DATA_TYPE,DATATYPE_DESCRIPTION,FIELD_LENGTH,FIELD_SCALE,FIELD_PRECISION,NULLABLE "
					+ ",CHECKED,ORDER_BY,GROUP_FUNCTION,FORMULA) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			query = "UPDATE MTX_META_D_FIELD " + "SET PARENT_FIELD_CODE=?,FIELD_NAME=?,FIELD_COMMENTS=? "
					+ ",PHYSICAL_CODE=?,META_TYPE=?,FIELD_POSITION=?,KEY_POSITION=?,DATA_TYPE=? "
					+ ",DATATYPE_DESCRIPTION=?,FIELD_LENGTH=?,FIELD_SCALE=?,FIELD_PRECISION=?,NULLABLE=? "
					+ ",CHECKED=?,ORDER_BY=?,GROUP_FUNCTION=?,FORMULA=? "
					+ "WHERE REPORT_CODE=? AND TABLE_CODE=? AND FIELD_CODE=? ";

			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_FIELD "
					+ "WHERE" + "\tREPORT_CODE=? AND TABLE_CODE=? AND FIELD_CODE=? ";
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,TABLE_CODE,FIELD_CODE,PARENT_FIELD_CODE " + ",FIELD_NAME,FIELD_COMMENTS,PHYSICAL_CODE,META_TYPE,FIELD_POSITION,KEY_POSITION "
					+ ",DATA_TYPE,DATATYPE_DESCRIPTION,FIELD_LENGTH,FIELD_SCALE,FIELD_PRECISION,NULLABLE "
					+ ",CHECKED,ORDER_BY,GROUP_FUNCTION,FORMULA " + "FROM MTX_META_D_FIELD ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++) {
					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String TableCode = null;
			String FieldCode = null;
			String ParentFieldCode = null;
			String FieldName = null;
			String FieldComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			int FieldPosition = 0;
			int KeyPosition = 0;
			String DataType = null;
			String DatatypeDescription = null;
			int FieldLength = 0;
			int FieldScale = 0;
			int FieldPrecision = 0;
			String Nullable = null;
			String Checked = null;
			String OrderBy = null;
			String GroupFunction = null;
			String Formula = null;
			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				TableCode = result.getString("TABLE_CODE");
				FieldCode = result.getString("FIELD_CODE");
				ParentFieldCode = result.getString("PARENT_FIELD_CODE");
				FieldName = result.getString("FIELD_NAME");
				FieldComments = result.getString("FIELD_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				FieldPosition = result.getInt("FIELD_POSITION");
				KeyPosition = result.getInt("KEY_POSITION");
				DataType = result.getString("DATA_TYPE");
				DatatypeDescription = result.getString("DATATYPE_DESCRIPTION");
				// A NULL length, scale or precision in the source arrives in the destination as 0,
				// because getInt maps NULL to 0.
				FieldLength = result.getInt("FIELD_LENGTH");
				FieldScale = result.getInt("FIELD_SCALE");
				FieldPrecision = result.getInt("FIELD_PRECISION");
				Nullable = result.getString("NULLABLE");
				Checked = result.getString("CHECKED");
				OrderBy = result.getString("ORDER_BY");
				GroupFunction = result.getString("GROUP_FUNCTION");
				Formula = result.getString("FORMULA");

				// The field key has three parts, so FIELD_CODE is passed along with the report and
				// table codes.
				rows = exist(3, ReportCode, TableCode, FieldCode, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					int ii = 0;
					pstmtu.setString(++ii, ParentFieldCode);
					pstmtu.setString(++ii, FieldName);
					pstmtu.setString(++ii, FieldComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setInt(++ii, FieldPosition);
					pstmtu.setInt(++ii, KeyPosition);
					pstmtu.setString(++ii, DataType);
					pstmtu.setString(++ii, DatatypeDescription);
					pstmtu.setInt(++ii, FieldLength);
					pstmtu.setInt(++ii, FieldScale);
					pstmtu.setInt(++ii, FieldPrecision);
					pstmtu.setString(++ii, Nullable);
					pstmtu.setString(++ii, Checked);
					pstmtu.setString(++ii, OrderBy);
					pstmtu.setString(++ii, GroupFunction);
					pstmtu.setString(++ii, Formula);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, TableCode);
					// FIELD_CODE is the last key column in the WHERE clause, after REPORT_CODE and
					// TABLE_CODE.
					pstmtu.setString(++ii, FieldCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					int ii = 0;
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, TableCode);
					pstmti.setString(++ii, FieldCode);
					pstmti.setString(++ii, ParentFieldCode);
					pstmti.setString(++ii, FieldName);
					pstmti.setString(++ii, FieldComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setInt(++ii, FieldPosition);
					pstmti.setInt(++ii, KeyPosition);
					pstmti.setString(++ii, DataType);
					pstmti.setString(++ii, DatatypeDescription);
					pstmti.setInt(++ii, FieldLength);
					pstmti.setInt(++ii, FieldScale);
					pstmti.setInt(++ii, FieldPrecision);
					pstmti.setString(++ii, Nullable);
					pstmti.setString(++ii, Checked);
					pstmti.setString(++ii, OrderBy);
					pstmti.setString(++ii, GroupFunction);
					pstmti.setString(++ii, Formula);
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}

	//  
	// 메타다이어그램 모델 링크를 복사 시킨다.
	//
	protected int copyMetaLink(Connection sourdb, Connection destdb) throws Exception {

		// Works like copyMetaDiagram but for MTX_META_D_LINK, keyed by REPORT_CODE and LINK_CODE.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			query = "INSERT INTO MTX_META_D_LINK (REPORT_CODE,LINK_CODE,PARENT_LINK_CODE,LINK_NAME,LINK_COMMENTS,PHYSICAL_CODE "
					+ ",META_TYPE,FROM_TABLE_CODE,FROM_FIELD_CODE,TO_TABLE_CODE,TO_FIELD_CODE,OPERATOR_TYPE,JOIN_TYPE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			query = "UPDATE MTX_META_D_LINK " + "SET PARENT_LINK_CODE=?,LINK_NAME=?,LINK_COMMENTS=?,PHYSICAL_CODE=? "
					+ ",META_TYPE=?,FROM_TABLE_CODE=?,FROM_FIELD_CODE=?,TO_TABLE_CODE=?,TO_FIELD_CODE=?,OPERATOR_TYPE=?,JOIN_TYPE=? "
					+ "WHERE REPORT_CODE=? AND LINK_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_LINK " + "WHERE"
					+ "\tREPORT_CODE=? AND LINK_CODE=? ";
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,LINK_CODE,PARENT_LINK_CODE,LINK_NAME,LINK_COMMENTS,PHYSICAL_CODE " + ",META_TYPE,FROM_TABLE_CODE,FROM_FIELD_CODE,TO_TABLE_CODE,TO_FIELD_CODE,OPERATOR_TYPE,JOIN_TYPE "
					+ "FROM MTX_META_D_LINK ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++) {
					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String LinkCode = null;
			String ParentLinkCode = null;
			String LinkName = null;
			String LinkComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			String FromTableCode = null;
			String FromFieldCode = null;
			String ToTableCode = null;
			String ToFieldCode = null;
			String OperatorType = null;
			String JoinType = null;
			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				LinkCode = result.getString("LINK_CODE");
				ParentLinkCode = result.getString("PARENT_LINK_CODE");
				LinkName = result.getString("LINK_NAME");
				LinkComments = result.getString("LINK_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				FromTableCode = result.getString("FROM_TABLE_CODE");
				FromFieldCode = result.getString("FROM_FIELD_CODE");
				ToTableCode = result.getString("TO_TABLE_CODE");
				ToFieldCode = result.getString("TO_FIELD_CODE");
				OperatorType = result.getString("OPERATOR_TYPE");
				JoinType = result.getString("JOIN_TYPE");

				// Links are matched on REPORT_CODE and LINK_CODE only. The table and field codes
				// they point to are copied as plain values.
				rows = exist(2, ReportCode, LinkCode, null, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					int ii = 0;
					pstmtu.setString(++ii, ParentLinkCode);
					pstmtu.setString(++ii, LinkName);
					pstmtu.setString(++ii, LinkComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setString(++ii, FromTableCode);
					pstmtu.setString(++ii, FromFieldCode);
					pstmtu.setString(++ii, ToTableCode);
					pstmtu.setString(++ii, ToFieldCode);
					pstmtu.setString(++ii, OperatorType);
					pstmtu.setString(++ii, JoinType);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, LinkCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					int ii = 0;
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, LinkCode);
					pstmti.setString(++ii, ParentLinkCode);
					pstmti.setString(++ii, LinkName);
					pstmti.setString(++ii, LinkComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setString(++ii, FromTableCode);
					pstmti.setString(++ii, FromFieldCode);
					pstmti.setString(++ii, ToTableCode);
					pstmti.setString(++ii, ToFieldCode);
					pstmti.setString(++ii, OperatorType);
					pstmti.setString(++ii, JoinType);
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}
}
