/*
 * Runs the report sheets of one schedule, or retries a single sheet, on its own thread. In normal
 * mode, set(schedcode, currentdate) is called, then the thread is started, and run calls execute.
 * execute reads every sheet linked to the schedule with ISACTIVE_FLAG '1' and sends each one to
 * executeSP or executeSQL. In retry mode, the six-argument set supplies one sheet and run opens
 * the default connection itself. executeSP writes MTX_SCHED_LOG rows. executeSQL builds the
 * sheet's SQL through extractSQL and extractVariable, runs it through Webquery into a text file,
 * and records the outcome in MTX_SCHED_WORK through executeEnd. Failures are logged, and the
 * latest message is kept for getErrorMessage.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Webquery;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.regex.Matcher;

public class SchedulerThreadDAO  extends Thread {
	static CLoger cloger = new CLoger();
	
	DecimalFormat df                        = new DecimalFormat("##00");
	Generator generator                     = new Generator();	
	
		/**
		 * Overwritten by each caught failure, so after run it holds only the most recent message,
		 * or null if nothing failed.
		 */
		String ErrorMessage                     = null;

		String m_SchedCode                      = null;
		String m_Procedure                      = null;
		String m_Classname                      = null;
		String m_ProcedureName                  = null;
	    String m_CurrentDate                    = null;
	    String m_ReportCode                     = null;
	    String m_SheetCode						= null;

		String m_SPName                         = null; 
		String m_DbmsCode                       = null;
		String m_Isspflag                       = null;

	    /**
	     * Selects the branch in run and the form of the UPDATE in executeEnd; each set overload
	     * assigns it.
	     */
	    boolean isretry = false;

		public SchedulerThreadDAO() {
			ErrorMessage = null;
		}
		
		/**
		 * Normal mode: the schedule code selects the sheets to run, and currentdate becomes the
		 * log start date and the EXECUTE_DATE written by executeEnd.
		 */
		public void set(String schedcode, String currentdate) {
			m_SchedCode   = schedcode;
			m_CurrentDate = currentdate;
			
			isretry = false;
		}
		/**
		 * Retry mode: describes one sheet directly; m_SchedCode and m_CurrentDate keep whatever an
		 * earlier two-argument set stored, or null, and executeSQL, executeLog and executeEnd
		 * still read them.
		 */
		public void set(String isflag, String reportcode, String sheetcode, String spname
				, String dbmscode, String classname) {
			m_Isspflag    = isflag;
			m_SheetCode   = sheetcode;
			m_ReportCode  = reportcode;
						
			m_SPName      = spname;
			m_Classname   = classname;
			m_DbmsCode    = dbmscode;
		
			isretry = true;
		}
		
		public void run() {
			try {
				if ( !isretry ) {
					execute();
				} else {
					Connection connect = null;
					
					try {
						connect = generator.getConnectionDefault();
										
						// Unlike execute, an empty flag is not defaulted here, so any value other
						// than "1" takes the SQL path.
						if ( m_Isspflag.equals("1") ){
							executeSP(connect, m_ReportCode, m_SheetCode, m_SPName, m_DbmsCode);
						} else {
							executeSQL(connect, m_ReportCode, m_SheetCode, m_DbmsCode);
						}
					} catch (Exception error) {
						ErrorMessage = error.getMessage();
						cloger.error(error);
					} finally {
						try { if ( connect != null ) connect.close(); } catch ( Exception ex ) {} finally {
						    connect = null;
						}
					}
				}
			} catch ( Exception error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
			}
	  	}
		
		/**
		 * A single connection serves the schedule query and is passed on to executeSP and
		 * executeSQL for their logging and metadata queries, so it stays open until every row has
		 * been handled.
		 */
		private void execute() {
			Connection        connect = null;
			ResultSet           result= null;
			PreparedStatement     stmt= null;

			String sheetcode   = null;
			String isspflag    = null;
			String spname      = null;
			String dbmscode    = null;
			String reportcode  = null;
			String query       = null;			
			
			try {
				query = "SELECT"
				      + "\ta10.SCHED_CODE "
				      + "\t\t, a10.SCHED_NAME "
				      + "\t\t, a10.SCHED_START_DATE "
				      + "\t\t, a10.SCHED_START_POINT "
				      + "\t\t, a10.SCHED_LCYCLE "
				      + "\t\t, a10.SCHED_SCYCLE "
				      + "\t\t, a10.SCHED_DCYCLE "
				      + "\t\t, a40.SHEET_CODE "
				      + "\t\t, a40.SP_FLAG AS ISSP_FLAG "
				      + "\t\t, a40.DBMS_CODE "
				      + "\t\t, a40.SP_NAME "
				      + "\t\t, a40.REPORT_CODE "
				      + "  FROM MTX_SCHEDS a10 ";
					  // The NOLOCK hint follows each table alias only when XMatrix.DBMS_NOLOCK is
					  // set, and the same pattern appears in the other queries.
					  if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					  
				query += "\tINNER JOIN  MTX_SCHED_LINK\ta30 ";
					  if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					  
				query += "\t\tON\t(a10.SCHED_CODE = a30.SCHED_CODE "
				      +  "\t\tAND\ta30.ISACTIVE_FLAG = '1') "
				      +  "\t\tINNER JOIN\tMTX_PROPERTY\ta40 "
				      +  "\t\ton\t(a30.REPORT_CODE = a40.REPORT_CODE) "
				      +  " WHERE a10.SCHED_CODE = ? ";

cloger.debug("SchedCode = " + m_SchedCode  );
cloger.core("SQL = " + query);
				
				connect = generator.getConnectionDefault();
				
				stmt    = connect.prepareStatement(query);
				stmt.setString(1, m_SchedCode);
				
				result  = stmt.executeQuery();
				
				while ( result.next() ) {
					sheetcode  = result.getString("SHEET_CODE");
					
					isspflag   = result.getString("ISSP_FLAG");
					// An empty or null SP_FLAG is treated as "0", so that sheet runs as SQL.
					if (Util.isEmpty(isspflag)) {
						isspflag   = "0";
					}

					spname     = result.getString("SP_NAME");
					dbmscode   = result.getString("DBMS_CODE");
					reportcode = result.getString("REPORT_CODE");
										
					if ( isspflag.equals("1") ){
						executeSP(connect, reportcode, sheetcode, spname, dbmscode);
					} else {
						executeSQL(connect, reportcode, sheetcode, dbmscode);	
					}
				}
			} catch ( Exception error ) {
				cloger.error(error);
				ErrorMessage = error.getMessage();
			} finally {
				try { if ( result != null ) result.close(); } catch ( Exception ex ) {} finally {
					result  = null;
				}
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {} finally {
					stmt  = null;
				}
				try { if ( connect != null ) connect.close(); } catch ( Exception ex ) {} finally {
					connect = null;
				}
			}
		}
		
		/**
		 * The last parameter receives a DBMS code from both callers and selects the connection the
		 * procedure runs on, which is separate from the connection used for logging.
		 */
		private void executeSP(Connection connection, String reportcode, String sheetcode, String spname, String classname) {
			Connection         connect = null;
			CallableStatement     stmt = null;
			
			String storestmt = null;
						
			try {
				// spname is placed into the call escape as it stands, e.g. "P_SALES" gives "{call
				// P_SALES}", so any arguments must already be part of the stored name.
				storestmt = "{call " + spname + "}";
				
				// Logs three states: "-" before the call, "1" after stmt.execute returns, and "0"
				// with the error message if anything in the try fails.
				executeLog( connection
						, reportcode
						, sheetcode
						, "-"
						, storestmt);

				connect = generator.getConnection(classname);
				stmt    = connect.prepareCall(storestmt);
				stmt.execute();

				executeLog( connection
						, reportcode
						, sheetcode
						, "1"
						, "{call " + spname + "}" );

				if ( stmt != null ) stmt.close();
			} catch ( Exception error ) {
					cloger.error(error);
					ErrorMessage = error.getMessage();
					
					executeLog( connection
							, reportcode
							, sheetcode
							, "0"
							, ErrorMessage );					
			} finally {
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {
				} finally {
					stmt  = null;
				}
				try { if ( connect != null ) connect.close(); } catch ( Exception ex ) {
				} finally {
					connect = null;
				}
			}
		}
		
		/**
		 * The result file is named from the report and sheet codes under the scheduler path, e.g.
		 * report R01 and sheet S02 give PATH_SCHEDULERPATH/R01.S02.txt.
		 */
		private void executeSQL(Connection connection, String reportcode, String sheetcode, String dbmscode) {
			Webquery webquery   = null;

			String path        = null;
			String sql         = null;

			try {
				path = XMatrix.PATH_SCHEDULERPATH + File.separator + reportcode + "." + sheetcode + ".txt";
				// 기존의 파일을 모두 삭제
				cloger.deleteFile(path);	 				

cloger.debug("Path = " + path);					
				
				sql = extractSQL(connection, m_SchedCode, reportcode, sheetcode);
				
				if ( XMatrix.DEBUG > 2 ) {
					cloger.debug("CurrentDate = " + m_CurrentDate + ", SCHED CODE = " + m_SchedCode);
					cloger.debug("Path = " + path + ", DBMS CODE = " + dbmscode);
					cloger.debug("SHEET CODE = " + sheetcode + ", REPORT CODE = " + reportcode);
					cloger.debug("SQL = " + sql);
				}
				
				webquery = new Webquery(m_CurrentDate, m_SchedCode, sql, path);
										
				// A true result from executeScheduler writes status "0", and a false result writes
				// "1"; an exception also writes "1" through the catch below.
				if ( webquery.executeScheduler(m_SchedCode, reportcode, sheetcode, dbmscode, connection) == true ){
					executeEnd( connection, m_SchedCode, reportcode, sheetcode, "0", path, m_CurrentDate);
				} else {
					executeEnd( connection, m_SchedCode, reportcode, sheetcode, "1", path, m_CurrentDate);
				}					
			} catch ( Exception error ) {
				executeEnd( connection, m_SchedCode, reportcode, sheetcode, "1", path, m_CurrentDate);
				cloger.error(error);
				ErrorMessage = error.getMessage();
			} finally {
				if ( webquery != null ) webquery  = null;
			}
		}
		
		/**
		 * Returns the SQL_TEXT of the last matching row after variable substitution, or null when
		 * no row matches. If the query fails, it returns whatever was read before the failure.
		 */
		private String extractSQL(Connection connection, String schedcode, String reportcode, String sheetcode) {
			ResultSet           result = null;
			PreparedStatement     stmt = null;

			String query            = "SELECT"
									+ "\ta10.SQL_TEXT "
									+ "  FROM"
									+ "\tMTX_PROPERTY a10 ";
									 if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
								
			query += " WHERE"
				  + "\ta10.REPORT_CODE = ? AND"
				  + "\ta10.SHEET_CODE = ? ";
			
			String sql 			= null;
					
			try {
				cloger.core("SQL = " + query);

				stmt = connection.prepareStatement(query);
				stmt.setString(1, reportcode);
				stmt.setString(2, sheetcode);
				
				result = stmt.executeQuery();
				while ( result.next() ) {					
					sql = result.getString("SQL_TEXT");
					if ( sql != null ) {
						// An empty text skips the variable lookup and is returned unchanged.
						if (sql.length()>0) sql = extractVariable(connection, sql, schedcode, reportcode, sheetcode);
					} 	
				}
				
				return sql;
			} catch ( Exception error ) {
				cloger.error(error);
				ErrorMessage = error.getMessage();
			} finally {
				try { if ( result != null ) result.close(); } catch ( Exception ex ) {} finally {
				    result = null;
				}
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {} finally {
				    stmt = null;
				}
			}
			
			return sql;
		}		
		
		/**
		 * Replaces each variable name of the sheet in the SQL text with its formula. Names are
		 * used as regular-expression patterns by replaceAll.
		 */
		private String extractVariable(Connection connection, String SQL, String schedcode, String reportcode, String sheetcode) {
			ResultSet           result = null;
			PreparedStatement     stmt = null;

			String query          = null;
 		    String varname        = null;
		    String varformula     = null;
			int  varno            = 0;
				
			try {
				query = "SELECT"
				      + "\ta10.VARIABLE_NAME "
				      + "\t\t, a10.VARIABLE_FORMULA "
				      + "\t\t, a10.VARIABLE_NO "
				      + "  FROM  MTX_VARIABLE a10 ";
					  if (XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				
				query += " WHERE a10.REPORT_CODE = ?   "
				      +  " AND a10.SHEET_CODE = ? "
				      +  " ORDER BY a10.VARIABLE_NAME DESC ";
				
cloger.core("SQL = " + query);

				stmt = connection.prepareStatement(query);
				stmt.setString(1, reportcode);
				stmt.setString(2, sheetcode);

				result = stmt.executeQuery();

				while ( result.next() ) {					
					varname  = result.getString("VARIABLE_NAME");
				    varformula = result.getString("VARIABLE_FORMULA");
				    varno = result.getInt("VARIABLE_NO");

				    // variable type 2 is substituted as a quoted string literal
				    if (varno == 2) {
				    	// Type 2 values become a quoted literal with embedded quotes doubled, e.g.
				    	// O'Brien becomes 'O''Brien'; quoteReplacement stops $ and \ from being
				    	// read as group references.
				    	String literal = "'" + (varformula == null ? "" : varformula.replace("'", "''")) + "'";
				    	SQL = SQL.replaceAll(varname, Matcher.quoteReplacement(literal));
				    } else {
				    	// Other types are inserted as raw SQL, and $ or \ in the formula keep
				    	// their replaceAll meaning.
				    	SQL = SQL.replaceAll(varname, varformula);				    	
				    }
				}				
				
				return SQL;
			} catch ( Exception error ) {
				cloger.error(error);
				ErrorMessage = error.getMessage();
			} finally {
				try { if ( result != null ) result.close(); } catch ( Exception ex ) {} finally {
				    result = null;
				}
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {} finally {
				    stmt = null;
				}
			}

			return SQL;
		}
		
		public String getErrorMessage() {
			return ErrorMessage;
		}	
	    
		/**
		 * 스케쥴 시작 결과를 등록한다.
		 * */
		public void executeLog(Connection connection, String reportcode, String sheetcode, String status, String desc) {
			PreparedStatement stmt    = null;
			String query = null;
			
			String enddate = null; 
			
			try {
				// The end date is the current time from cloger. The start date column takes
				// m_CurrentDate, so every row for one run shares the same start value.
				enddate = cloger.getDate("YYYYMMDDHH24MISS");
				           
				cloger.debug("executeLog : Starting ...");
				
				query = " INSERT"
					  + "\tINTO MTX_SCHED_LOG "
					  + "\t\t\t(SCHED_CODE "
					  + "\t\t\t, REPORT_CODE "
					  + "\t\t\t, SHEET_CODE "
					  + "\t\t\t, SCHED_START_DATE "
					  + "\t\t\t, SCHED_END_DATE "
					  + "\t\t\t, SCHED_STATUS "
					  + "\t\t\t, SCHED_DESC) "
					  + " VALUES\t\t( ?, ?, ?, ?, ?, ?, ? ) ";

cloger.core("SQL = " + query );				
				
				stmt = connection.prepareStatement(query);
				// The schedule code comes from the field rather than a parameter, unlike
				// executeEnd, which receives it as an argument.
				stmt.setString(1, m_SchedCode);
				stmt.setString(2, reportcode);
				stmt.setString(3, sheetcode);
				stmt.setString(4, m_CurrentDate);
				stmt.setString(5, enddate);
				stmt.setString(6, status);
				stmt.setString(7, desc);
				stmt.executeUpdate();
				stmt.close();
			} catch ( Exception error ) {
				ErrorMessage = error.getMessage();
				cloger.error(ErrorMessage);
				cloger.debug("executeLog : Ending ...");
			} finally {
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {} finally {
					stmt = null;
				}
			}
		}
		
		public void executeEnd(Connection connection, String schedcode, String reportcode, String sheetcode, String status, String path, String executedate) {
			PreparedStatement stmt    = null;
			String query = null;
			
			try {
				cloger.debug("executeEnd : Starting ...");

				// In retry mode the row is found by its EXECUTE_DATE as well, and that date is
				// left unchanged. In normal mode EXECUTE_DATE is overwritten for every row
				// matching the schedule, report and sheet.
				if (isretry) {
					query = "UPDATE\tMTX_SCHED_WORK SET "
						  + "\tSUCCESS_FLAG = ? "
						  + "\t, SCHED_PATH = ? "
						  + "\t, MODIFY_DATE = " + QueryUtil.getFunction_Sysdate( XMatrix.DBMS_DBKIND)
						  + " WHERE\tSCHED_CODE = ? "
						  + " AND\tREPORT_CODE = ? "
						  + " AND\tSHEET_CODE = ? "
						  + " AND\tEXECUTE_DATE = ? ";
					
cloger.core("SQL = " + query );							
					
					stmt = connection.prepareStatement(query);
					stmt.setString(1, status);
					stmt.setString(2, path);
					stmt.setString(3, schedcode);
					stmt.setString(4, reportcode);
					stmt.setString(5, sheetcode);
					stmt.setString(6, executedate);

					stmt.executeUpdate();					
				} else {
					query = "UPDATE\tMTX_SCHED_WORK SET "
						  + "\tSUCCESS_FLAG = ? "
						  + "\t, SCHED_PATH = ? "
						  + "\t, EXECUTE_DATE = ? "
						  + "\t, MODIFY_DATE = " + QueryUtil.getFunction_Sysdate( XMatrix.DBMS_DBKIND)
						  + " WHERE\tSCHED_CODE = ? "
						  + " AND\tREPORT_CODE = ? "
						  + " AND\tSHEET_CODE = ? ";
					
cloger.core("SQL = " + query );
					
					stmt = connection.prepareStatement(query);
					stmt.setString(1, status);
					stmt.setString(2, path);
					stmt.setString(3, executedate);
					stmt.setString(4, schedcode);
					stmt.setString(5, reportcode);
					stmt.setString(6, sheetcode);
					
					stmt.executeUpdate();					
				}
				if ( stmt != null ) stmt.close();
			} catch ( Exception error ) {
				ErrorMessage = error.getMessage();
				cloger.error(ErrorMessage);
			} finally {
				cloger.debug("executeLog : Ending ...");
				try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {} finally {
					stmt = null;
				}
			}
		}
}
