/*
 * Reads the folder and report names from the request when constructed, then looks up report
 * download URLs with caller-supplied JDBC connections. getReportList lists every report with its
 * folder and builds each URL from the DOWNURL option. getReportUrl uses the stored names as bind
 * values to find one report's URL through the authority table. Both methods store any error text
 * in ErrorMessage, return an empty or null result instead of throwing, and close their own
 * statement and result set but not the connection.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportListDAO
{
	/**
	*	로거
	*/
	protected static CLoger					cloger							= new CLoger();
	
	
	/**
	*	JCO 접속용 오브젝트
	*/
	protected Generator						m_Generator						= new Generator();
	
	
	/**
	*	에러메지시
	*/
	protected String						ErrorMessage					= null;
	
	
	/**
	 * Set only by the constructor; getReportUrl binds them as the folder-name and report-name
	 * parameters.
	 */
	protected String						m_FolderName					= null;
	protected String						m_ReportName					= null;
	
	
	
	/**
	*	생성자 
	*	@param	req							입력값
	*	@param	res							출력값
	*/
	public ReportListDAO(HttpServletRequest req, HttpServletResponse res) 
		throws Exception
	{
		try {
			m_FolderName = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("foldername")), "");
			m_ReportName = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("reportname")), "");
			
			cloger.debug("Webquery Starting ...");
			cloger.debug("Folder Name = " + m_FolderName);
			cloger.debug("Report Name = " + m_ReportName);
		}
		catch (Exception error) {
			ErrorMessage = error.getMessage();
			// Records the message, then rethrows it wrapped, so construction fails on any
			// filtering error.
			throw new Exception(error);
		}
	}
	
	
	/**
	 * Each entry is a five-element array: report code, report name, folder name, folder path, and
	 * download URL. On any failure it returns an empty vector and leaves the message in
	 * ErrorMessage.
	 */
	public Vector<String[]> getReportList( Connection connect )
	{
		Statement                		stmt							= null;
		ResultSet                       result                     		= null;
		
		String							query							= null;
	
		query = "SELECT\ta10.REPORT_CODE \t\t, a10.REPORT_NAME  \t\t, a20.FOLDER_NAME  \t\t, a20.FOLDER_PATH  \t\t, (SELECT OPTION_VALUE FROM MTX_OPTION ";
		// When XMatrix.DBMS_NOLOCK is set, a WITH (NOLOCK) hint follows each table; the scalar
		// subquery repeats the single DOWNURL value on every row.
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += "  WHERE OPTION_CODE = 'DOWNURL') AS OPTION_VALUE\t\t, a10.REPORT_PATH ";
		query += "   FROM  MTX_REPORT\ta10 ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += "  INNER JOIN  MTX_FOLDER\ta20 ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += "\t ON\t (a10.FOLDER_CODE = a20.FOLDER_CODE) ";
		
		cloger.core( "SQL = " + query );
		
		Vector<String[]>				vector							= new Vector<String[]>();
		// One buffer is reused for all rows, so each row is added as a clone; adding it directly
		// would make every entry the last row.
		String[]						value							= new String[5];
		
		try {
			stmt = connect.createStatement();
			result = stmt.executeQuery(query);
			
			String		tmp		= null;
			String		rpath	= null;
			
			while (result.next()) {
				value[0] = result.getString("REPORT_CODE");
				value[1] = result.getString("REPORT_NAME");
				value[2] = result.getString("FOLDER_NAME");
				value[3] = result.getString("FOLDER_PATH");
				// A null option value makes indexOf throw, which ends in the catch with an empty
				// list. indexOf must be above zero, so a value starting with ".jsp" takes the path
				// branch.
				tmp      = result.getString("OPTION_VALUE");
				
				// a .maf/.jsp download URL takes the report code as a parameter instead of a path
				if( tmp.indexOf(".maf")>0 || tmp.indexOf(".jsp")>0 ){
					// Example: option "x/get.maf" and code "R7" give "x/get.maf?resourceno=R7";
					// option "files" with REPORT_PATH "a/b.xls" gives "files/a/b.xls".
					rpath = tmp+"?resourceno="+value[0];
				}else{
					rpath = tmp+"/"+result.getString("REPORT_PATH");
				}
				value[4] = rpath;
				
				cloger.debug( "Code = " + value[0]  + ", REPORT_NAME = " + value[1] );
				vector.add( value.clone() );		
			}
			
			result.close();
			stmt.close();
			
			return vector;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			// Drops rows gathered before the failure, so callers never see a partial list.
			vector.setSize(0);
			return vector;
		}
		finally {
			// Runs after the explicit closes too; closing an already closed JDBC object has no
			// effect.
			try {
				if (null != result)		result.close();
				result = null;
			} catch(Exception ignored){}
			try {
				if (null != stmt)		stmt.close();
				stmt = null;
			} catch(Exception ignored){}
		}
	}
	

	
	/**
	 * Returns DOWNURL + "/" + REPORT_PATH for the first matching row, without the .maf/.jsp form,
	 * or null when nothing matches or an error occurs.
	 */
	public String getReportUrl( Connection connect )
	{
		PreparedStatement                stmt							= null;
		ResultSet                        result                     	= null;
		
		String							query							= null;
		
		cloger.debug("Folder Name = " + m_FolderName + ", Report Name = " + m_ReportName);
	
	
		query = "SELECT ";
		query += "(SELECT OPTION_VALUE FROM MTX_OPTION ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += " WHERE OPTION_CODE = 'DOWNURL') AS OPTION_VALUE ";
		query += "      , a30.REPORT_PATH ";
		query += "  FROM  MTX_AUTHORITY a10 ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += "\t INNER JOIN MTX_FOLDER\ta20 ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		// The authority row's AUTH_OBJECT_CODE must equal both the folder code and the report code
		// for a row to match.
		query += "\t    ON (a10.AUTH_OBJECT_CODE = a20.FOLDER_CODE ";
		query += "\t\t\tAND  a20.FOLDER_NAME = ? ) ";
		query += "\t INNER JOIN  MTX_REPORT\ta30 ";
		if (XMatrix.DBMS_NOLOCK)	query += " WITH (NOLOCK) ";
		query += "\t    ON (a10.AUTH_OBJECT_CODE = a30.REPORT_CODE ";
		query += "\t\t\t AND a30.REPORT_NAME = ? ) ";
		query += " WHERE\ta10.OBJECT_CODE = 'F0' ";
		
		String					value	= null;

		try {
			cloger.core( "SQL = " + query );
			
			stmt = connect.prepareStatement(query);
			// Binding order follows the placeholders: folder name first, then report name.
			stmt.setString(1, m_FolderName);
			stmt.setString(2, m_ReportName);
			
			result = stmt.executeQuery();
			
			while(result.next())
			{
				value = result.getString("OPTION_VALUE") + "/" + result.getString("REPORT_PATH");
				// Only the first row is used.
				break;
			}
			result.close();
			stmt.close();
			
			cloger.debug( "URL = " + value );
			
			return value;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return null;
		}
		finally {
			try {
				if (null != result)		result.close();
				result = null;
			} catch(Exception ignored){}
			try {
				if (null != stmt)		stmt.close();
				stmt = null;
			} catch(Exception ignored){}
		}
	}
	
}
