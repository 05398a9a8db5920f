/*
 * Runs a background loop that, about once a minute, reads every row of MTX_SCHEDS and starts one
 * SchedulerThreadDAO thread per schedule code, stamped with the current yyyyMMddHHmmss time. After
 * each pass it counts today's MTX_SCHED_WORK rows whose SUCCESS_FLAG is "1". When any exist, it
 * waits five minutes and starts a thread for each of those rows with the row's report, sheet,
 * procedure and DBMS values. Each query method opens its own connection from the Generator and
 * closes it in finally. The calendar helpers use the calendar field that run refreshes on each
 * pass.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.XSched;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.dao.SchedulerThreadDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Meant to be started as a thread; run loops until the thread is interrupted or an exception
 * escapes from the loop body, and either case is logged before the thread ends.
 */
public class Scheduler extends Thread{

	static CLoger cloger = new CLoger ();
	Generator generator  = new Generator ();
	
	/**
	 * Message of the most recent exception caught by execute, executeRetry or checkRetry; a later
	 * successful call does not clear it.
	 */
	String ErrorMessage   = null;
	/**
	 * Timestamp handed to the most recently started worker thread; execute resets it to null, so
	 * it stays null after a pass over an empty MTX_SCHEDS.
	 */
	String m_CurrentDate  = null;
	
	/**
	 * Shared by run and all the date helpers and null until run's first pass, so calling a helper
	 * earlier throws NullPointerException.
	 */
	Calendar  calendar  = null;
	XMatrix m_Matrix = null;
	
	
	public void run(){
		// Target period of one pass in milliseconds; the retry wait is five of these.
		long TM_TERM   = 60*1000;
		long endtime   = 0;
		long starttime = 0;
		long retrytime = 0;
		
		try{
			m_Matrix = new XMatrix ();
			
			while(true){
				
				cloger.info ("Scheduler Starting ...") ;
				calendar =  Calendar.getInstance ();
				
				m_Matrix.setSchedulerDate (calendar);
				cloger.info ("Start Date : " + cloger.getDate (null, null) + ", PATH_SCHEDULERPATH = " + m_Matrix.PATH_SCHEDULERPATH) ;
				
				// Taken from the calendar read at the top of the pass, so the setup and logging
				// count toward the one-minute period.
				starttime = calendar.getTimeInMillis ();
				execute ();
				
				// The retry pass runs inside the same iteration, so a pass with retries lasts more
				// than five minutes.
				if (checkRetry () > 0){
					Thread.sleep (5* TM_TERM);
					cloger.debug ("Scheduler : checkRetry Start ...") ;
					executeRetry ();
				}
				
				calendar =  Calendar.getInstance ();
				endtime = calendar.getTimeInMillis ();
				// Example: if execute took 12 000 ms, retrytime = 60 000 - 12 000 = 48 000, and
				// the next pass starts one minute after this one started.
				retrytime = TM_TERM - (endtime - starttime);
				cloger.info ("Scheduler : Thread.sleep Time ... = " + retrytime) ;
				// After a retry pass the elapsed time exceeds 60 000 ms and retrytime is negative,
				// so the loop falls back to a full minute's sleep.
				Thread.sleep (retrytime > 0 ? retrytime : TM_TERM);
				
				cloger.debug ("Scheduler : End ...") ;
			}
		}catch(InterruptedException irerror){
			irerror.printStackTrace(System.out);
			cloger.error ("EXIT = " + irerror.getMessage ());
		}catch(Exception error){
			error.printStackTrace(System.out);
			cloger.error ("ERROR = " + error.getMessage ());
		}
	}
	
	/**
	 * Starts one worker per schedule row and returns true, or false if the query fails; run
	 * ignores the result. The cycle columns are only logged here.
	 */
	public boolean execute (){
		
    	Connection 			connect = null;		
    	PreparedStatement		stmt    = null;
    	ResultSet                result  = null;
        
        String				query    	 = null;

        String               schedcode   = null;
        String               schedname   = null;
        
        String                startdate   = null;
        String                startpoint  = null;
        String                lcycle      = null;
        String                scycle      = null;
        String                dcycle      = null;
        
        String                currentdate  = null;
        
		try{
			
			query  = "SELECT"
		  	   + "	a10.SCHED_CODE " 
		  	   + "		, a10.SCHED_NAME " 
		  	   + "		, a10.SCHED_START_DATE " 
		  	   + "		, a10.SCHED_START_POINT " 
		  	   + "		, a10.SCHED_LCYCLE " 
		  	   + "		, a10.SCHED_SCYCLE " 
		  	   + "		, a10.SCHED_DCYCLE " 
		  	   + "FROM	MTX_SCHEDS a10 ";

			if (m_Matrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			// Cleared before the query so a pass that finds no rows leaves no timestamp from an
			// earlier pass.
			m_CurrentDate = null;
			
			connect = generator.getConnectionDefault ();
			
			stmt = connect.prepareStatement (query);

			result   = stmt.executeQuery();
			
			// The started threads run independently and execute does not wait for them; the
			// connection is closed in finally while they may still be running.
			while (result.next ()){
				
				schedcode = result.getString ("SCHED_CODE");
				schedname = result.getString ("SCHED_NAME");
				startdate = result.getString ("SCHED_START_DATE");
				startpoint = result.getString ("SCHED_START_POINT");
				
				lcycle = result.getString ("SCHED_LCYCLE");
				scycle = result.getString ("SCHED_SCYCLE");
				dcycle = result.getString ("SCHED_DCYCLE");
				
				// The timestamp is taken per row, so rows in one pass can get different seconds if
				// the loop crosses a second boundary.
				long  time  = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
				
				java.sql.Date date = new java.sql.Date(time);
				currentdate = formatter.format (date);
				
				if (m_Matrix.DEBUG > 2){
					cloger.debug ("SCHED_CODE = " + schedcode);
					cloger.debug ("SCHED_NAME = " + schedname);
					cloger.debug ("SCHED_START_DATE = " + startdate);
					cloger.debug ("SCHED_START_POINT = " + startpoint);
					
					cloger.debug ("SCHED_LCYCLE = " + lcycle);
					cloger.debug ("SCHED_SCYCLE = " + scycle);
					cloger.debug ("SCHED_DCYCLE = " + dcycle);
				}
				
				m_CurrentDate = currentdate;
				
				SchedulerThreadDAO sched = new SchedulerThreadDAO ();
				
				sched.set (schedcode, currentdate);
				sched.start ();
			}
			// Closed here and again in finally; JDBC treats closing an already closed ResultSet or
			// Statement as a no-op.
			if (result != null)
				result.close ();
			
			if (stmt != null)
				stmt.close ();
			
			return true;
		}catch (Exception error){
			cloger.error (error);
			ErrorMessage = error.getMessage ();
			return false;
		}finally{
			try{
				if (result != null)
					result.close ();	
				result = null;
			}catch (Exception ignored){}

			try{
				if (stmt != null)
					stmt.close ();
				stmt = null;
			}catch (Exception ignored){}

			try{ 
				if (connect != null)
					connect.close ();
				connect = null;
			}catch (Exception ignored){}
		}		
	}
	
	/**
	 * Starts a worker for each work row executed today with SUCCESS_FLAG "1", passing its report,
	 * sheet, stored-procedure and DBMS details along with the schedule code. Returns false on any
	 * exception.
	 */
	public boolean executeRetry (){
		
    	Connection 			connect = null;		
    	PreparedStatement		stmt    = null;
    	ResultSet                result  = null;
        
        String				query   = null;

        String               schedcode   = null;
        String               reportcode  = null;
        String               sheetcode   = null;
        String               isspflag    = null;
        String               spname      = null;
        String               schedpath   = null;
        String               dbmscode    = null;
        
        String               currentdate  = null;
        
		try{
			
            /***********************************/
			/** List of retry to be executed. **/
			/***********************************/
			
			query  = "SELECT"
		  	   + "	a10.SCHED_CODE " 
		  	   + "		, a10.REPORT_CODE " 
		  	   + "		, a10.SHEET_CODE " 
		  	   + "		, a10.ISSP_FLAG " 
		  	   + "		, a10.SP_NAME " 
		  	   + "		, a10.SUCCESS_FLAG " 
		  	   + "		, a10.EXECUTE_DATE " 
		  	   + "		, a10.SCHED_PATH " 
		  	   + "		, a10.CREATE_DATE " 
		  	   + "		, a10.MODIFY_DATE " 
		  	   + "		, a20.DBMS_CODE " 
		  	   + "FROM	MTX_SCHED_WORK a10 ";

			if (m_Matrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += "		inner join MTX_PROPERTY a20 ";

			if (m_Matrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			// The inner join drops work rows whose report has no MTX_PROPERTY row; DBMS_CODE comes
			// from that property row.
			query += "		on	(a10.REPORT_CODE = a20.REPORT_CODE) "
				+ "WHERE	a10.SUCCESS_FLAG = ? "
				+ "AND	a10.EXECUTE_DATE like ? ";
				
			long  time  = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
			java.sql.Date date = new java.sql.Date(time);
			
			// all work entries executed today
			String dt = formatter.format(date) + "%";
				
			connect = generator.getConnectionDefault ();
			
			stmt = connect.prepareStatement (query);
			// Both parameters are bound as strings; dt is today's yyyyMMdd followed by %, so LIKE
			// matches any EXECUTE_DATE that begins with today's date.
			stmt.setString (1, "1");
			stmt.setString (2, dt);
			
			result   = stmt.executeQuery();
			
			while (result.next ()){
				
				schedcode = result.getString ("SCHED_CODE");
				reportcode = result.getString ("REPORT_CODE");
				sheetcode = result.getString ("SHEET_CODE");
				isspflag = result.getString ("ISSP_FLAG");
				spname = result.getString ("SP_NAME");
				dbmscode = result.getString ("DBMS_CODE");
				schedpath = result.getString ("SCHED_PATH");
				// The worker gets the row's stored EXECUTE_DATE rather than the current time,
				// unlike execute.
				currentdate = result.getString ("EXECUTE_DATE");
				
				if (m_Matrix.DEBUG > 2){
					cloger.debug ("SCHED_CODE = " + schedcode + ", REPORT_CODE = " + reportcode);
					cloger.debug ("SHEET_CODE = " + sheetcode + ", ISSP_FLAG = " + isspflag);
					cloger.debug ("SP_NAME = " + spname + ", DBMS_CODE = " + dbmscode);
					cloger.debug ("SCHED_PATH = " + schedpath);
					cloger.debug ("Scheduler SCHED_CODE = " + schedcode);
				}
				
				m_CurrentDate = currentdate;
				
				SchedulerThreadDAO sched = new SchedulerThreadDAO ();
				
				sched.set (schedcode, currentdate);
				sched.set (isspflag, reportcode, sheetcode, spname, dbmscode, dbmscode);
				sched.start ();
			}
			
			if (result != null) 
				result.close ();
			
			if (stmt != null)
				stmt.close ();
			
			return true;
		}catch (Exception error){
			cloger.error (error);
			ErrorMessage = error.getMessage ();
			return false;
		}finally{
			try{   
				if (result != null)
					result.close ();	
				result = null;
			}catch (Exception ignored){}

			try{
				if (stmt != null)
					stmt.close ();
				stmt = null;
			}catch (Exception ignored){}

			try{ 
				if (connect != null)
					connect.close ();
				connect = null;
			}catch (Exception ignored){}
		}		
	}
	
	/**
	 * Returns how many work rows executed today have SUCCESS_FLAG "1". Returns 0 when the query
	 * throws, which makes run skip the retry pass.
	 */
	public int checkRetry (){

    	PreparedStatement   stmt    = null;
		Connection 			connect = null;		
    	ResultSet			result  = null;

        String				query   = null;
        
        int count = 0;
        
		try {
			/*******************************************/
			/** number of retry to need being execute **/
			/*******************************************/
			long  time  = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
	            java.sql.Date date = new java.sql.Date(time);

	            String dt = formatter.format(date) + "%";
				
			query  = "SELECT COUNT(*) AS CNT "
			 	+ "  FROM MTX_SCHED_WORK a10 ";
				
			if (m_Matrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

             	query += " WHERE a10.SUCCESS_FLAG = ? "
				+ "   AND a10.EXECUTE_DATE like ? ";
				
			connect = generator.getConnectionDefault ();
			
			stmt = connect.prepareStatement (query);
			stmt.setString (1, "1");
			stmt.setString (2, dt);
			
			result   = stmt.executeQuery();
			
			// COUNT(*) yields a single row, so the loop body runs once.
			while (result.next ()){
				count = result.getInt ("CNT");
				cloger.debug ("COUNT = " + count);
			}
			result.close ();
			stmt.close ();
			
			return count;
		}catch (Exception error){
			cloger.error (error);
			ErrorMessage = error.getMessage ();
			return 0;
		}finally{
			try{
				if (result != null)
					result.close ();	
				result = null;
			}catch (Exception ignored){}

			try{
				if (stmt != null)
					stmt.close ();
				stmt = null;
			}catch (Exception ignored){}

			try{ 
				if (connect != null)
					connect.close ();
				connect = null;
			}catch (Exception ignored){}
		}
	}
	
	/**
	 * Moves the shared calendar to the given instant and returns Calendar.DAY_OF_WEEK, from 1 for
	 * Sunday to 7 for Saturday.
	 */
	public int getWeekthDate (java.sql.Date date ){
		calendar.setTimeInMillis( date.getTime() );
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public int getMonthsDate (java.sql.Date date ){
		calendar.setTimeInMillis( date.getTime() );
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns the week of the year under the default locale's week rules, not a day value.
	 */
	public int getYearDate (java.sql.Date date ){
		calendar.setTimeInMillis( date.getTime() );
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	
	/**
	 * Shifts DAY_OF_WEEK to a zero-based index: Sunday (1) reads XSched.WEEKS[0] and Saturday (7)
	 * reads XSched.WEEKS[6].
	 */
	public String getWeekDate (java.sql.Date date ){
		calendar.setTimeInMillis( date.getTime() );
		return XSched.WEEKS[ getWeekthDate(date) -1 ];
	}
	
	/**
	 * Calendar.MONTH is zero-based, so a January date reads XSched.MONTHS[0].
	 */
	public String getMonthDate(java.sql.Date date ){
		calendar.setTimeInMillis( date.getTime() );
		return XSched.MONTHS[ calendar.get (Calendar.MONTH) ];
	}

	public String getErrorMessage ( ) {
		return ErrorMessage;
	}
	
	/**
	 * Needs a string of at least 12 characters laid out as yyyyMMddHHmm; a shorter one throws
	 * StringIndexOutOfBoundsException and a non-digit field throws NumberFormatException.
	 */
	public int getDifferenceMinuteDate (String date){
		Calendar current = Calendar.getInstance();
		Calendar gaptime = Calendar.getInstance();
		
		String year  = date.substring (0, 4);
		String month = date.substring (4, 6);
		String day   = date.substring (6, 8);
		String hour   = date.substring (8, 10);
		String minute = date.substring (10, 12);
	
		// Calendar.set leaves the millisecond field as it was, so the parsed instant carries the
		// shared calendar's leftover milliseconds.
		calendar.set (Integer.parseInt (year), Integer.parseInt (month), Integer.parseInt (day), Integer.parseInt (hour), Integer.parseInt (minute), 0);
	
	    // The millisecond difference is read as an instant after the epoch in the default time
	    // zone.
	    gaptime.setTimeInMillis (current.getTimeInMillis () - calendar.getTimeInMillis());
	    
	    // Only the minute field is returned, so the result is 0 to 59; a 90-minute gap (5 400 000
	    // ms) gives 30 in a zone whose offset is whole hours.
	    return gaptime.get (Calendar.MINUTE);
	}
}
