package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies scheduler link, scheduler work and authority rows from a source database to a
 * destination database, updating rows that already exist there and inserting the others.
 */
public class TransferDAO {

	protected CLoger cloger = new CLoger();
	/**
	 * Logged with every source query. copyAuthority also uses it to pick the OBJECT_CODE filter
	 * (R1, D1 or C1).
	 */
	protected String m_DoFlag = null;
	/**
	 * Must be set before a copy runs. S1 or S2 restricts the copy to the codes in m_SelectList.
	 */
	protected String m_SourScope = null;
	protected String m_SelectList = null;

	/**
	 * Upserts MTX_SCHED_LINK rows keyed by REPORT_CODE and SCHED_CODE. It returns the sum of the
	 * two statements' update counts.
	 */
	private int copySchedulerLink(Connection sourdb, Connection destdb) throws Exception {
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			query = "INSERT INTO MTX_SCHED_LINK ";
			query += "(REPORT_CODE,SCHED_CODE,ISACTIVE_FLAG,REPORT_DEPT_PATH,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_SCHED_LINK ";
			query += "SET ISACTIVE_FLAG=?,REPORT_DEPT_PATH=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE REPORT_CODE=? AND SCHED_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_SCHED_LINK ";
			query += "WHERE\tREPORT_CODE = ? AND ";
			query += "\tSCHED_CODE = ? ";
			
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT REPORT_CODE,SCHED_CODE,ISACTIVE_FLAG,REPORT_DEPT_PATH,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_SCHED_LINK ";
			List<String> params = new ArrayList<String>();
			
			// Only scopes S1 and S2 narrow the copy to the select list. Any other scope copies
			// every row of the table. A null scope throws NullPointerException before any row is
			// read.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				// Codes are separated by "<@r@>", and empty pieces are skipped. For example,
				// "A<@r@><@r@>B" splits to ["A","","B"], which gives placeholders "?,?" and params
				// [A,B].
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				query += "WHERE\tSCHED_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String ReportCode = null;
			String SchedCode = null;
			String IsactiveFlag = null;
			String ReportDeptPath = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			// Aliased so that the finally block also closes the source query statement.
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				ReportCode = result.getString("REPORT_CODE");
				SchedCode = result.getString("SCHED_CODE");
				IsactiveFlag = result.getString("ISACTIVE_FLAG");
				ReportDeptPath = result.getString("REPORT_DEPT_PATH");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// The destination is checked before any batch runs. Two source rows with the same
				// key are therefore both queued for insert.
				rows = exist(2,ReportCode,SchedCode,null,null,pstmts);
				
				if (rows > 0) {
					cloger.debug("UPDATE: rows = "+rows+", ReportCode = "+ReportCode+", SchedCode = "+SchedCode);
					// Non-key columns are bound first, then REPORT_CODE and SCHED_CODE, following
					// the order of the UPDATE text.
					pstmtu.setString(1,IsactiveFlag);
					pstmtu.setString(2,ReportDeptPath);
					pstmtu.setDate(3,CreateDate);
					pstmtu.setDate(4,ModifyDate);
					pstmtu.setString(5,ReportCode);
					pstmtu.setString(6,SchedCode);
					pstmtu.addBatch();
				} else {
					cloger.debug("INSERT: rows = "+rows+", ReportCode = "+ReportCode+", SchedCode = "+SchedCode);
					pstmti.setString(1,ReportCode);
					pstmti.setString(2,SchedCode);
					pstmti.setString(3,IsactiveFlag);
					pstmti.setString(4,ReportDeptPath);
					pstmti.setDate(5,CreateDate);
					pstmti.setDate(6,ModifyDate);
					pstmti.addBatch();
				}
			}
			
			// Both batches run only after the whole source result has been read. A failure in
			// either batch reaches the catch block below.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
			
		} catch (Exception error) {
			cloger.error(error);
			// This method never commits. It only rolls back the destination, so committing stays
			// with the caller.
			destdb.rollback();
			throw error;
		} finally {
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}
	
	/**
	 * Same flow as copySchedulerLink for MTX_SCHED_WORK, keyed by SCHED_CODE, REPORT_CODE and
	 * SHEET_CODE.
	 */
	private int copySchedulerWork(Connection sourdb, Connection destdb) throws Exception {
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			query = "INSERT INTO MTX_SCHED_WORK ";
			query += "(SCHED_CODE,REPORT_CODE,SHEET_CODE,ISSP_FLAG,SP_NAME,SUCCESS_FLAG,SCHED_PATH,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_SCHED_WORK ";
			query += "SET ISSP_FLAG=?,SP_NAME=?,SUCCESS_FLAG=?,SCHED_PATH=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE SCHED_CODE=? AND REPORT_CODE=? AND SHEET_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_SCHED_WORK ";
			query += "WHERE\tSCHED_CODE = ? AND ";
			query += "\tREPORT_CODE = ? AND ";
			query += "\tSHEET_CODE = ? ";
			
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT SCHED_CODE,REPORT_CODE,SHEET_CODE,ISSP_FLAG,SP_NAME,SUCCESS_FLAG,SCHED_PATH,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_SCHED_WORK ";
			List<String> params = new ArrayList<String>();
			
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				query += "WHERE\tSCHED_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String SchedCode = null;
			String ReportCode = null;
			String SheetCode = null;
			String IsspFlag = null;
			String SpName = null;
			String SuccessFlag = null;
			String SchedPath = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				SchedCode = result.getString("SCHED_CODE");
				ReportCode = result.getString("REPORT_CODE");
				SheetCode = result.getString("SHEET_CODE");
				IsspFlag = result.getString("ISSP_FLAG");
				SpName = result.getString("SP_NAME");
				SuccessFlag = result.getString("SUCCESS_FLAG");
				SchedPath = result.getString("SCHED_PATH");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// The key order here must match the WHERE order of the count query: SCHED_CODE,
				// REPORT_CODE, SHEET_CODE.
				rows = exist(3,SchedCode,ReportCode,SheetCode,null,pstmts);

				if (rows > 0) {
					pstmtu.setString(1,IsspFlag);
					pstmtu.setString(2,SpName);
					pstmtu.setString(3,SuccessFlag);
					pstmtu.setString(4,SchedPath);
					pstmtu.setDate(5,CreateDate);
					pstmtu.setDate(6,ModifyDate);
					pstmtu.setString(7,SchedCode);
					pstmtu.setString(8,ReportCode);
					pstmtu.setString(9,SheetCode);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,SchedCode);
					pstmti.setString(2,ReportCode);
					pstmti.setString(3,SheetCode);
					pstmti.setString(4,IsspFlag);
					pstmti.setString(5,SpName);
					pstmti.setString(6,SuccessFlag);
					pstmti.setString(7,SchedPath);
					pstmti.setDate(8,CreateDate);
					pstmti.setDate(9,ModifyDate);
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
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}
	
	/**
	 * Upserts MTX_AUTHORITY rows keyed by all four code columns. Which rows are copied depends on
	 * m_DoFlag.
	 */
	private int copyAuthority(Connection sourdb, Connection destdb) throws Exception {
		
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			query = "INSERT INTO MTX_AUTHORITY ";
			query += "(AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_AUTHORITY ";
			query += "SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_AUTHORITY ";
			query += "WHERE\tAUTH_SUBJECT_CODE = ? AND ";
			query += "\tAUTH_OBJECT_CODE = ? AND ";
			query += "\tSUBJECT_CODE = ? AND ";
			query += "\tOBJECT_CODE = ? ";
			
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_AUTHORITY ";					
			
			// Each flag fixes the OBJECT_CODE filter. Any other flag returns 1 without reading the
			// source. The finally block still closes the three prepared statements.
			if (m_DoFlag.equals("R1")) query += "WHERE OBJECT_CODE in (\'R0\',\'F0\') ";
			else if (m_DoFlag.equals("D1")) query += "WHERE OBJECT_CODE = \'D0\' ";
			else if (m_DoFlag.equals("C1")) query += "WHERE OBJECT_CODE = \'C0\' ";
			else return 1;
			List<String> params = new ArrayList<String>();
			
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				// Uses AND because a WHERE clause is already present. Here the select list narrows
				// AUTH_OBJECT_CODE, not SCHED_CODE.
				if (m_DoFlag.equals("R1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				else if (m_DoFlag.equals("D1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				else if (m_DoFlag.equals("C1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String AuthSubjectCode = null;
			String AuthObjectCode = null;
			String SubjectCode = null;
			String ObjectCode = null;
			int AuthorityNo = 0;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				AuthSubjectCode = result.getString("AUTH_SUBJECT_CODE");
				AuthObjectCode = result.getString("AUTH_OBJECT_CODE");
				SubjectCode = result.getString("SUBJECT_CODE");
				ObjectCode = result.getString("OBJECT_CODE");
				// A SQL NULL in AUTHORITY_NO reads as 0, and 0 is then written to the destination.
				AuthorityNo = result.getInt("AUTHORITY_NO");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");
				
				// Arguments follow the count query's WHERE order: AUTH_SUBJECT_CODE,
				// AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE.
				rows = exist(4,AuthSubjectCode,AuthObjectCode,SubjectCode,ObjectCode,pstmts);

				if (rows > 0) {
					pstmtu.setInt(1,AuthorityNo);
					pstmtu.setDate(2,CreateDate);
					pstmtu.setDate(3,ModifyDate);
					pstmtu.setString(4,AuthSubjectCode);
					pstmtu.setString(5,AuthObjectCode);
					pstmtu.setString(6,SubjectCode);
					pstmtu.setString(7,ObjectCode);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,AuthSubjectCode);
					pstmti.setString(2,AuthObjectCode);
					pstmti.setString(3,SubjectCode);
					pstmti.setString(4,ObjectCode);
					pstmti.setInt(5,AuthorityNo);					
					pstmti.setDate(6,CreateDate);
					pstmti.setDate(7,ModifyDate);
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
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}

	/**
	 * Runs a prepared count query and returns its CNT column. The statement is reused for every
	 * row, and each call overwrites its parameters. The caller keeps ownership of pstmt; only the
	 * ResultSet is closed here.
	 */
	private int exist(int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt) {

		ResultSet result = null;
		int rows = 0;

		try {
			
			cloger.debug("NO = "+no+", code1 = |"+code1+"|, code2 = |"+code2+"|, code3 = |"+code3+"|, code4 = |"+code4+"|");
			
			// The value of no is the number of key parameters to bind, from 1 to 4. Any other
			// value binds nothing.
			switch (no) {
				case 1:
					pstmt.setString(1, code1);
					break;
				case 2:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					break;
				case 3:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					break;
				case 4:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					pstmt.setString(4, code4);
					break;
			}
			
			result = pstmt.executeQuery();

			// No result row leaves rows at 0.
			if (result.next()) {
				rows = result.getInt("CNT");
			}

			return rows;
			
		} catch (Exception error) {
			// Any error is logged and reported as 0 rows, so the caller treats the key as absent
			// and queues an insert.
			cloger.error(error);
			return 0;
		} finally {
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
		}
	}
}
