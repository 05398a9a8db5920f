/*
 * Looks up the report list and the report connection URL through the inherited ReportListDAO
 * overloads that take a connection. Each public call opens its own default connection from
 * m_Generator, delegates, and closes the connection whatever the outcome. A failure stores its
 * message in ErrorMessage, is logged, and is rethrown to the caller.
 */
package com.gallarel.core;

import com.gallarel.core.dao.ReportListDAO;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportList extends ReportListDAO{

	/**
	 * *   Constructor
	 * *
	 * *	 @param  req			HTTP request
	 * *	 @param  res			HTTP response
	 */
	public ReportList(HttpServletRequest req, HttpServletResponse res) throws Exception{
		super(req, res);
	}
	
	
	/**
	 * *  Get Report List
	 * *
	 * *	 @return			Vector<String[]>
	 */
	public Vector<String[]> getReportList() throws Exception{
		Connection	connect	= null;

		try{
			// There is no null check here, so a null connection is passed on as is to the DAO
			// overload.
			connect	= m_Generator.getConnectionDefault();
			return getReportList(connect);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		}
		finally{	
			// Errors while closing are ignored, so they never hide the result or the original
			// exception.
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}
	}



	/** 
	 * *     Get Report Connect URL
	 * *
	 * *	 @return			(String)
	 */
	public String getReportUrl() throws Exception{
		Connection connect = null;

		try{
			connect	= m_Generator.getConnectionDefault();
			return getReportUrl(connect);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}
	}
}
