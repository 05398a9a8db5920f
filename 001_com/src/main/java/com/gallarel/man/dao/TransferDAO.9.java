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
 * Copies report metadata and schedules from a source connection into a destination one. Keys
 * already in the destination are updated and new keys are inserted. The fields hold the side and
 * the scope of the copy.
 */
public class TransferDAO
{
	protected CLoger cloger = new CLoger();

	/**
	 * With the default side "L", getMetaEffect and getScheduler filter by m_SelectList whenever it
	 * is non-empty.
	 */
	protected String m_SideFlag = "L";

	/**
	 * Copy scope; S1 and S2 restrict the copy to the codes in m_SelectList
	 */
	protected String m_SourScope = null, m_SelectList = null;

	// Inserts or updates report fields in the destination database
	protected int copyMetaRelateField(Connection sourdb, Connection destdb)
			throws Exception
	{
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			query = 
				"INSERT INTO MTX_META_R_FIELD "
					+ "(REPORT_CODE,FIELD_CODE,PARENT_FIELD_CODE,FIELD_NAME,DATA_TYPE,FORMULA "
					+ ",ROLLUP_TYPE,FIELD_TYPE,CATEGORY,FIELD_COMMENTS,SUMMARY_TYPE,GROUP_ORDER"
					+ ",AFTER_ROLLUP_TYPE,PERIOD_ROLLUP_TYPE) VALUES "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = 
				"UPDATE MTX_META_R_FIELD SET "
					+ "PARENT_FIELD_CODE=?,FIELD_NAME=?,DATA_TYPE=?,FORMULA=?,ROLLUP_TYPE=?,FIELD_TYPE=? "
					+ ",CATEGORY=?,FIELD_COMMENTS=?,SUMMARY_TYPE=?,GROUP_ORDER=?,AFTER_ROLLUP_TYPE=?,PERIOD_ROLLUP_TYPE=? "
					+ "WHERE REPORT_CODE=? AND FIELD_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT "
					+ "FROM\tMTX_META_R_FIELD "
					+ "WHERE\tREPORT_CODE=? AND FIELD_CODE=? ";
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT REPORT_CODE,FIELD_CODE,PARENT_FIELD_CODE,FIELD_NAME,DATA_TYPE,FORMULA,ROLLUP_TYPE " 
					+ ",FIELD_TYPE,CATEGORY,FIELD_COMMENTS,SUMMARY_TYPE,GROUP_ORDER,AFTER_ROLLUP_TYPE,PERIOD_ROLLUP_TYPE "
					+ "FROM MTX_META_R_FIELD ";
			// m_SourScope must be set before any copy method runs, since equals is called on it.
			// With S1 or S2, m_SelectList must also be set.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2"))
			{
				// S1 and S2 narrow the copy to the codes in m_SelectList, separated by "<@r@>".
				// Blank entries are skipped and single quotes are doubled, so "R1<@r@><@r@>O'K"
				// becomes 'R1','O''K'. If no entry is left, value stays null and the clause reads
				// in (null), which matches no rows.
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				query += "WHERE\tREPORT_CODE in ("
					+ value + ")";
			}

			String ReportCode = null;
			String FieldCode = null;
			String ParentFieldCode = null;
			String FieldName = null;
			String DataType = null;
			String Formula = null;
			String RollupType = null;
			String FieldType = null;
			String Category = null;
			String FieldComments = null;
			String SummaryType = null;
			int GroupOrder = 0;
			String AfterRollupType = null;
			String PeriodRollupType = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				ReportCode = result.getString("REPORT_CODE");
				FieldCode = result.getString("FIELD_CODE");
				ParentFieldCode = result.getString("PARENT_FIELD_CODE");
				FieldName = result.getString("FIELD_NAME");
				DataType = result.getString("DATA_TYPE");
				Formula = result.getString("FORMULA");
				RollupType = result.getString("ROLLUP_TYPE");
				FieldType = result.getString("FIELD_TYPE");
				Category = result.getString("CATEGORY");
				FieldComments = result.getString("FIELD_COMMENTS");
				SummaryType = result.getString("SUMMARY_TYPE");
				GroupOrder = result.getInt("GROUP_ORDER");
				AfterRollupType = result.getString("AFTER_ROLLUP_TYPE");
				PeriodRollupType = result.getString("PERIOD_ROLLUP_TYPE");

				// The existence check runs against the destination before any batch is sent. A key
				// that appears twice in the source result is therefore queued for insert twice.
				rows = exist(2, ReportCode, FieldCode, null, null, pstmts);
				if (rows > 0)
				{
					pstmtu.setString(1, ParentFieldCode);
					pstmtu.setString(2, FieldName);
					pstmtu.setString(3, DataType);
					pstmtu.setString(4, Formula);
					pstmtu.setString(5, RollupType);
					pstmtu.setString(6, FieldType);
					pstmtu.setString(7, Category);
					pstmtu.setString(8, FieldComments);
					pstmtu.setString(9, SummaryType);
					pstmtu.setInt(10, GroupOrder);
					pstmtu.setString(11, AfterRollupType);
					pstmtu.setString(12, PeriodRollupType);
					pstmtu.setString(13, ReportCode);
					pstmtu.setString(14, FieldCode);
					pstmtu.addBatch();
				}
				else
				{
					pstmti.setString(1, ReportCode);
					pstmti.setString(2, FieldCode);
					pstmti.setString(3, ParentFieldCode);
					pstmti.setString(4, FieldName);
					pstmti.setString(5, DataType);
					pstmti.setString(6, Formula);
					pstmti.setString(7, RollupType);
					pstmti.setString(8, FieldType);
					pstmti.setString(9, Category);
					pstmti.setString(10, FieldComments);
					pstmti.setString(11, SummaryType);
					pstmti.setInt(12, GroupOrder);
					pstmti.setString(13, AfterRollupType);
					pstmti.setString(14, PeriodRollupType);
					pstmti.addBatch();
				}
			}

			// Inserts are sent before updates. The two batches never share a key from one source
			// row, since each row went to exactly one of them.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			// This method neither disables auto-commit nor commits, so the rollback covers only
			// work the caller left uncommitted.
			destdb.rollback();
			throw error;
		}
		finally
		{
			// Each close sits in its own try, so one failing close still lets the others run. The
			// result set is closed before the statements.
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	protected Vector<String> getMetaEffect(Connection connection)
			throws Exception
	{
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;

		try
		{
			query = 
				"SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_DESC,CREATE_DATE,MODIFY_DATE "
					+ "FROM\tMTX_REPORT " + "WHERE\tMODULE_CODE in ('MV','MM','MW') ";

			if (!Util.isEmpty(m_SelectList)
				&& m_SideFlag.equals("L"))
			{
				// The select list is bound as a parameter and matched as a substring of
				// META_REPORT_CODE.
				query += "AND\tMETA_REPORT_CODE like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			}
			else
				stmt = connection.prepareStatement(query);

			result = stmt.executeQuery();

			while (result.next())
			{
				// Each report becomes six fields joined by "<@t@>", with Util.getFilter given an
				// empty default. A row R1, Sales, F1 with a null description turns into
				// "R1<@t@>Sales<@t@>F1<@t@><@t@>" followed by the two dates.
				value = 
					Util.getFilter(result.getString("REPORT_CODE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("REPORT_NAME"), "") + "<@t@>"
						+ Util.getFilter(result.getString("FOLDER_CODE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("REPORT_DESC"), "") + "<@t@>"
						+ Util.getFilter(result.getString("CREATE_DATE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("MODIFY_DATE"), "");
				cloger.debug("Category List = " + value);
				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			// Errors are rethrown without logging or rollback, since this method only reads.
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	// Inserts or updates meta report usages in the destination database
	protected int copyMetaEffect(Connection sourdb, Connection destdb)
			throws Exception
	{
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			query = 
				"INSERT INTO MTX_META_USE_REPORT "
					+ "(META_REPORT_CODE,REPORT_CODE,MODULE_CODE,SHEET_NAME,CONTROL_NAME) VALUES "
					+ "(?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = 
				"UPDATE MTX_META_USE_REPORT SET "
					+ "SHEET_NAME=?,CONTROL_NAME=? "
					+ "WHERE\tMETA_REPORT_CODE=? AND REPORT_CODE=? AND MODULE_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT "
					+ "FROM\tMTX_META_USE_REPORT "
					+ "WHERE\tMETA_REPORT_CODE=? AND REPORT_CODE=? AND MODULE_CODE=? ";
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT META_REPORT_CODE,REPORT_CODE,MODULE_CODE,SHEET_NAME,CONTROL_NAME "
					+ "FROM\tMTX_META_USE_REPORT ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2"))
			{
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				// Usages are narrowed by REPORT_CODE, not by META_REPORT_CODE.
				query += "WHERE\tREPORT_CODE in ("
					+ value + ")";
			}

			String MetaReportCode = null;
			String ReportCode = null;
			String ModuleCode = null;
			String SheetName = null;
			String ControlName = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				MetaReportCode = result.getString("META_REPORT_CODE");
				ReportCode = result.getString("REPORT_CODE");
				ModuleCode = result.getString("MODULE_CODE");
				SheetName = result.getString("SHEET_NAME");
				ControlName = result.getString("CONTROL_NAME");

				// A usage is keyed by META_REPORT_CODE, REPORT_CODE and MODULE_CODE together. An
				// update changes only SHEET_NAME and CONTROL_NAME.
				rows = exist(3, MetaReportCode, ReportCode, ModuleCode, null, pstmts);
				if (rows > 0)
				{
					pstmtu.setString(1, SheetName);
					pstmtu.setString(2, ControlName);
					pstmtu.setString(3, MetaReportCode);
					pstmtu.setString(4, ReportCode);
					pstmtu.setString(5, ModuleCode);
					pstmtu.addBatch();
				}
				else
				{
					pstmti.setString(1, MetaReportCode);
					pstmti.setString(2, ReportCode);
					pstmti.setString(3, ModuleCode);
					pstmti.setString(4, SheetName);
					pstmti.setString(5, ControlName);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	protected Vector<String> getScheduler(Connection connection) throws Exception
	{
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;

		try
		{
			query = 
				"SELECT\tSCHED_CODE \t\t" + ", SCHED_NAME \t\t" + ", SCHED_START_DATE \t\t"
					+ ", SCHED_START_POINT \t\t" + ", SCHED_LCYCLE \t\t" + ", SCHED_SCYCLE \t\t"
					+ ", SCHED_DCYCLE \t\t" + ", CREATE_DATE \t\t" + ", MODIFY_DATE "
					+ "FROM\tMTX_SCHEDS ";

			// The SQL is logged before the optional WHERE clause is appended, so the log never
			// shows the name filter.
			cloger.debug("SQL = " + query);

			if (!Util.isEmpty(m_SelectList)
				&& m_SideFlag.equals("L"))
			{
				// The filter matches m_SelectList as a substring of SCHED_NAME.
				query += "WHERE\tSCHED_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			}
			else
				stmt = connection.prepareStatement(query);
			result = stmt.executeQuery();

			while (result.next())
			{
				// Each schedule becomes nine fields joined by "<@t@>", in the order of the select
				// list.
				value = 
					Util.getFilter(result.getString("SCHED_CODE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("SCHED_NAME"), "") + "<@t@>"
						+ Util.getFilter(result.getString("SCHED_START_DATE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SCHED_START_POINT"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_LCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_SCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_DCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("MODIFY_DATE"), "");
				cloger.debug("User List = " + value);
				vector.add(value);
			}

			return vector;
		}
		catch (Exception error)
		{
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	// Copies schedules with their links, works and variables in one transaction
	protected int copyScheduler(Connection sourdb, Connection destdb)
			throws Exception
	{
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			// Auto-commit is switched off so the schedules and the three dependent copies below
			// all land at the single commit, or none of them do.
			if (destdb.getAutoCommit())
				destdb.setAutoCommit(false);

			query = 
				"INSERT INTO MTX_SCHEDS "
					+ "(SCHED_CODE,SCHED_NAME,SCHED_START_DATE,SCHED_START_POINT,SCHED_LCYCLE,SCHED_SCYCLE,SCHED_DCYCLE,CREATE_DATE,MODIFY_DATE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			query = 
				"UPDATE MTX_SCHEDS SET "
					+ "SCHED_NAME=?,SCHED_START_DATE=?,SCHED_START_POINT=?,SCHED_LCYCLE=?,SCHED_SCYCLE=? "
					+ ",SCHED_DCYCLE=?,CREATE_DATE=?,MODIFY_DATE=? " + "WHERE SCHED_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT " + "FROM\tMTX_SCHEDS " + "WHERE\tSCHED_CODE = ? ";
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT SCHED_CODE,SCHED_NAME,SCHED_START_DATE,SCHED_START_POINT,SCHED_LCYCLE,SCHED_SCYCLE,SCHED_DCYCLE,CREATE_DATE,MODIFY_DATE "
					+ "FROM MTX_SCHEDS ";
			if (m_SourScope.equals("S1")
				|| m_SourScope.equals("S2"))
			{
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				// Here the select list holds schedule codes, and a schedule is keyed by SCHED_CODE
				// alone.
				query += "WHERE\tSCHED_CODE in ("
					+ value + ")";
			}

			String SchedCode = null;
			String SchedName = null;
			String SchedStartDate = null;
			String SchedStartPoint = null;
			String SchedLcycle = null;
			String SchedScycle = null;
			String SchedDcycle = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				SchedCode = result.getString("SCHED_CODE");
				SchedName = result.getString("SCHED_NAME");
				SchedStartDate = result.getString("SCHED_START_DATE");
				SchedStartPoint = result.getString("SCHED_START_POINT");
				SchedLcycle = result.getString("SCHED_LCYCLE");
				SchedScycle = result.getString("SCHED_SCYCLE");
				SchedDcycle = result.getString("SCHED_DCYCLE");
				// The two dates are read and written as java.sql.Date, while the schedule start
				// date stays a string.
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				rows = exist(1, SchedCode, null, null, null, pstmts);
				if (rows > 0)
				{
					pstmtu.setString(1, SchedName);
					pstmtu.setString(2, SchedStartDate);
					pstmtu.setString(3, SchedStartPoint);
					pstmtu.setString(4, SchedLcycle);
					pstmtu.setString(5, SchedScycle);
					pstmtu.setString(6, SchedDcycle);
					pstmtu.setDate(7, CreateDate);
					pstmtu.setDate(8, ModifyDate);
					pstmtu.setString(9, SchedCode);
					pstmtu.addBatch();
				}
				else
				{
					pstmti.setString(1, SchedCode);
					pstmti.setString(2, SchedName);
					pstmti.setString(3, SchedStartDate);
					pstmti.setString(4, SchedStartPoint);
					pstmti.setString(5, SchedLcycle);
					pstmti.setString(6, SchedScycle);
					pstmti.setString(7, SchedDcycle);
					pstmti.setDate(8, CreateDate);
					pstmti.setDate(9, ModifyDate);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			// Links, works and variables are copied inside the same open transaction, so a failure
			// in any of them also rolls back the schedule rows. Their row counts are not added to
			// the returned count.
			copySchedulerLink(sourdb, destdb);
			copySchedulerWork(sourdb, destdb);
			copyVariable(sourdb, destdb);

			destdb.commit();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		}
		finally
		{
			// Auto-commit is turned on here whatever it was on entry, so a caller that came in
			// with it off gets it back on.
			if (!destdb.getAutoCommit())
				destdb.setAutoCommit(true);

			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}
}
