/*
 * Reads the parameters of one download request and runs the JDBC lookups used to serve it. The
 * lookups resolve a report's stored path and name from MTX_REPORT by code, by description, or by
 * folder and report name. Others fetch a single path or BLOB through a caller-supplied query,
 * compute a user's highest authority on a report and bump its access counter. The constructor runs
 * first: it filters and parses the parameters, decrypts the UID and sets the message locale. Every
 * lookup borrows the caller's Connection and closes only its own statements and result sets;
 * failures record text in the shared ErrorMessage field.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadDAO {

	/**
	 * Codes for the kind of download requested; the constructor stores the requested code in
	 * m_Flag, passing 0 (FLAG_RESNO) as the default to Util.getParameterFilter.
	 */
	public final static int FLAG_RESNO = 0;	
	public final static int FLAG_FLDNM = 1;	
	public final static int FLAG_RESNOSEED = 2;
	public final static int FLAG_FLDNMSEED = 4;
	public final static int FLAG_BLOB = 5;	
	public final static int FLAG_DOCZIP = 6;
	public final static int FLAG_REPORTDESC = 7;		
	public final static int FLAG_OUTDOCS = 8;
	public final static int FLAG_OUTIMGS = 9;		
	public final static int FLAG_DOWNLDEL = 10;	
	public final static int FLAG_LOGFILE = 20;
	
	/**
	 * One logger shared by every instance, since it is static.
	 */
	protected static CLoger cloger = new CLoger();
	
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;	
	protected Generator m_Generator = new Generator();
	protected OutputStream m_OUT = null;	
	
	protected Crypt	m_Crypt = new Crypt();
	protected Headers m_Header = new Headers();
	
	protected Zip m_Zip = new Zip();
	protected Message m_Message = new Message();
	/**
	 * Overwritten by each catch block below, so it holds the text of the most recent failure: the
	 * raw exception text when XMatrix.DEBUG exceeds 2, otherwise a localized message looked up by
	 * key.
	 */
	protected String ErrorMessage = null;
			
	protected int m_Flag = 0;		
	protected String m_ResourceNo = null;
	protected String m_FolderNo = null;
	protected String m_Subject = null;	
	protected String m_MODULE = null;
	protected String m_LOGTYPE = null;
	protected String m_CONTENTS =  null;
	protected String m_UID = null;
	protected long m_LogTime = 0;
	protected String m_IPADDR = null;
	protected String m_LogCode = null;
	/**
	 * The 2 is only an initial value; the constructor replaces it with the parsed
	 * XMatrix.WEB_MAFVER.
	 */
	protected int m_MafVer = 2;
	protected String m_NewName = null;	
	protected String m_AuthCheck = null;	
	/**
	 * -1 marks a limit or offset that was not given, because "-1" is the default string parsed for
	 * both.
	 */
	protected int m_LimitSize = -1;
	protected int m_OffSet = -1;	
	
	/**
	 * Each parameter passes through RequestWrapper.filter and then Util.getParameterFilter with
	 * its default. Any exception sets ErrorMessage and is rethrown, so a caller never receives a
	 * half-initialized object. One example is a NumberFormatException from limit=abc.
	 */
	public DownloadDAO (HttpServletRequest req, HttpServletResponse res) throws Exception {
        try {        	
            cloger.debug("Download Starting  ...");
			
            m_REQ = req;
			m_RES = res;
			m_Flag     = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("flag")), 0);
			m_ResourceNo = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("resourceno")), "0"); // Report	
			m_FolderNo = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("folderno")), ""); // Report
			m_Subject = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("subject")),"");
			m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")),"");	
			
			m_MODULE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")),"");
			m_LOGTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype")),"");	
			m_CONTENTS =  Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("contents")),"");;
						
			// The remote address and construction time are captured once per request, for logging.
			m_IPADDR = m_REQ.getRemoteAddr();	
			m_LogTime = System.currentTimeMillis();			
					
			m_NewName = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("newname")),"");				
			m_AuthCheck = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("authcheck")),"");	
			String limitTmp = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("limit")),"-1");		
			// Integer.parseInt throws on a non-numeric value and the catch below handles it; an
			// absent parameter falls back to "-1" and parses cleanly.
			m_LimitSize = Integer.parseInt(limitTmp);
			String offsetTmp = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("offset")),"-1");		
			m_OffSet = Integer.parseInt(offsetTmp);			
			// The UID arrives encrypted. It is decrypted, and the message locale set from it, only
			// when the parameter is non-empty.
			if (!Util.isEmpty(m_UID)) {
				m_UID = m_Crypt.getDecrypt(m_UID);      
				m_Message.setUserLocale(m_UID);// user locale for localized messages
			}
				
			// This parse also throws, and so aborts construction, if XMatrix.WEB_MAFVER is not
			// numeric.
			m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
			
			if (XMatrix.DEBUG > 2) {
				cloger.debug("Flag : " + m_Flag);
				cloger.debug("Resource No : " + m_ResourceNo);
				cloger.debug("Folder No : " + m_FolderNo);
				cloger.debug("Subject  : " + m_Subject);
				cloger.debug("Header : " + m_REQ.getHeader("download"));
				cloger.debug("Limit : " + m_LimitSize);
				cloger.debug("Offset : " + m_OffSet);				
			}
       } catch(Exception error){ 
       		// ErrorMessage is chosen before the failure is logged, and the same exception object
       		// is then rethrown unchanged.
       		if (XMatrix.DEBUG > 2) {
            	ErrorMessage = error.getMessage();
        	} else {
        		ErrorMessage = m_Message.getMessage("ERR02027");
        	}
           	cloger.error("DownloadDAO Construct  Error " + error.getMessage());
           	throw error;
       }
    }
    
    
    // load report PATH, stored into MTX_REPORT table.
	public String[] getReportPath(String resourceno, Connection connection) throws SQLException,Exception{

		 // The result holds {path, compression flag, report name}. When no row matches, all three
		 // entries stay null rather than an exception being thrown.
		 PreparedStatement stmt = null;
		 ResultSet result = null;
		 String[] info = new String[3];
		 String query = null;
	 	 
	     try{

			query = "SELECT	REPORT_PATH "
					+"		, REPORT_NAME  "
					+" FROM MTX_REPORT ";	
					
			// With DBMS_NOLOCK set, the WITH (NOLOCK) table hint is placed right after the table
			// name, before the WHERE clause.
			if (XMatrix.DBMS_NOLOCK) {
				query = query + " WITH (NOLOCK) ";				
			}   			
					
			query = query + " WHERE REPORT_CODE = ? ";
					
            cloger.core("Report Path SQL = " + query);
            cloger.debug("resourceno : " + resourceno);
			stmt = connection.prepareStatement(query);
			
			stmt.setString(1, resourceno);
			result = stmt.executeQuery();
			String tmp = null;
			String flag = null;
			// Only the first matching row is read.
			if(result.next()){				              
				tmp = result.getString("REPORT_PATH");	
				info[0] = tmp;
                // The flag becomes "4" when any compressed extension appears after position 0. For
                // example "/rpt/a.mtz" gives "4" and "/rpt/a.mtx" gives "0". The match can fall
                // anywhere in the path, so "/rpt/a.mtz.bak" also gives "4".
                if (tmp.indexOf(".mtz")>0     || tmp.indexOf(".mtwz")>0 || tmp.indexOf(".mtcz")>0 ||
                    tmp.indexOf(".mtqz")>0    || tmp.indexOf(".mtmz")>0 || tmp.indexOf(".tmpz")>0 || tmp.indexOf(".xmlz")>0) {
                       flag = "4"; // compressed report file
                } else {
                       flag = "0";
                }				
			    info[1] = flag;
			    info[2] = result.getString("REPORT_NAME");
			}			
			// The finally block repeats these closes and ignores any exception from them.
			result.close();			
			stmt.close();
			
			if (XMatrix.DEBUG > 2) {				
				cloger.debug("Path = " + info[0]);
				cloger.debug("Flag = " + info[1]);
				cloger.debug("Name = " + info[2]);
			}			
			return info;
			
		} catch(SQLException sqlerror){ 
			// SQL failures use message key ERR04010; all other failures use ERR02027.
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage() + "\n Reportcode : " + resourceno;
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
			cloger.error("DownloadDAO getReportPath  SQL Error : " + sqlerror.getMessage() + "\n " + " Query : " + query + "\n Reportcode : " + resourceno);
			throw sqlerror;
		} catch(Exception error){
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage() + "\n Reportcode : " + resourceno;
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}			
			cloger.error("DownloadDAO getReportPath  Error \n Reportcode : " + resourceno);
			throw error;
 			
		} finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		}		
	}
    
    // load report PATH by folder name and report name
	public String[] getReportPath(String foldername, String reportname, Connection connection) throws SQLException,Exception{

		 // Returns the same three-entry array as the lookup by report code, with nulls when
		 // nothing matches.
		 PreparedStatement stmt = null;
		 ResultSet result = null;
		 String query = null;
		 String[] info = new String[3];
		 cloger.debug("Folder Name = " + foldername + ", Report Name = " + reportname);
	 	 
	     try{

			// Both joins compare a10.AUTH_OBJECT_CODE, so a row qualifies only where that single
			// code equals both the named report's REPORT_CODE and the named folder's FOLDER_CODE.
			query = 
					"SELECT	 a20.REPORT_PATH "
					+"		,a20.REPORT_NAME  " 
					+" FROM  MTX_AUTHORITY a10 ";
					
					if (XMatrix.DBMS_NOLOCK) {
						query = query + " WITH (NOLOCK) ";				
					}   	
					query = query + 
					" INNER JOIN MTX_REPORT a20 ";
					// The NOLOCK hint is added separately after each of the three table
					// references, keeping the hint beside its table.
					if (XMatrix.DBMS_NOLOCK) {
						query = query + " WITH (NOLOCK) ";				
					}						
					query = query + "    ON (a10.AUTH_OBJECT_CODE = a20.REPORT_CODE "
					+"        AND	a20.REPORT_NAME = ? ) "
					+"  INNER JOIN MTX_FOLDER a30 ";   

					if (XMatrix.DBMS_NOLOCK) {
						query = query + " WITH (NOLOCK) ";				
					}  	
					
					query = query + "     ON (a10.AUTH_OBJECT_CODE = a30.FOLDER_CODE "
					+"         AND a30.FOLDER_NAME = ? ) "
					+" WHERE a10.OBJECT_CODE IN ('R0','F0') ";
					
					
            cloger.core("SQL = " + query);
			stmt = connection.prepareStatement(query);
			
			// Binding follows placeholder order: the report name fills the first ?, inside the
			// MTX_REPORT join, and the folder name fills the second.
			stmt.setString(1, reportname);
			stmt.setString(2, foldername);			
			result = stmt.executeQuery();
			String tmp = null;
			String flag = null;
			// Only the first matching row is read, in whatever order the database returns.
			if(result.next()){				              
				tmp = result.getString("REPORT_PATH");	
				info[0] = tmp;
	                if (tmp.indexOf(".mtz")>0     || tmp.indexOf(".mtwz")>0 || tmp.indexOf(".mtcz")>0 ||
	                    tmp.indexOf(".mtqz")>0    || tmp.indexOf(".mtmz")>0 || tmp.indexOf(".tmpz")>0 || tmp.indexOf(".xmlz")>0) {
	                       flag = "4"; // compressed report file
	                    } else  {
	                         flag = "0";
	                    }				
				info[1] = flag;
				info[2] = result.getString("REPORT_NAME");	      
			}			
			result.close();			
			stmt.close();
			
			if (XMatrix.DEBUG > 2) {					
				cloger.debug("Path = " + info[0]);
				cloger.debug("Flag = " + info[1]);
				cloger.debug("Name = " + info[2]);
			}
			
			return info;
			
		} catch(SQLException sqlerror){ 
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage() + "\n Reportname : " + reportname;
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
			cloger.error("DownloadDAO getReportPath  SQL Error : " + sqlerror.getMessage() + "\n " + " Query : " + query + "\n Reportname : " + reportname);
			throw sqlerror;
		} catch(Exception error){
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage() + "\n Reportname : " + reportname;
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}			
			cloger.error("DownloadDAO getReportPath  SQL Error : " + error.getMessage() + "\n Reportname : " + reportname);
			throw error;
 			
		} finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		}		
	}    
    // get the path of being transfered file
	public String getOutReportPath(String keys, String sql) {
		return this.getOutReportPath(keys, sql, null);
	}
	
	/**
	 * The caller's SQL must contain exactly one ? placeholder, which is bound to keys. The first
	 * column of the first row is returned, or null when no row matches. Unlike the report path
	 * lookups, failures are logged and turned into a null return instead of being rethrown.
	 */
	public String getOutReportPath(String keys, String sql, Connection connection) {
		 PreparedStatement stmt = null;
		 ResultSet result = null;
		 String value = null;
		 cloger.core("keys = " + keys + ", SQL = " + sql);
		 try{
			stmt = connection.prepareStatement(sql);
			
			stmt.setString(1, keys);
			result = stmt.executeQuery();
			if(result.next()){				              
				value = result.getString(1);
			}			
			result.close();			
			stmt.close();
			cloger.debug("PHYSICAL_PATH = " + value);
			return value;
			
		 } catch(Exception error){
			 if (XMatrix.DEBUG > 2) {
			 	ErrorMessage = error.getMessage() + "\n Reportcode : " + keys + ", SQL : " + sql;					
			 } else {
			 	ErrorMessage = m_Message.getMessage("ERR02027");
			 }
			 cloger.error("Download getOutReportPath  Error \n Reportcode : " + keys + ", SQL : " + sql);
			 cloger.error(error);
			 return null;
		 } finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		}		 
	}
   
    // load report PATH by report description, stored into MTX_REPORT table.
	public String[] getDescReportPath(String resourceno, Connection connection) throws SQLException,Exception{

		 // Same shape as the lookup by report code, but resourceno is matched against REPORT_DESC.
		 // The result is again {path, flag, name}, all null when nothing matches.
		 PreparedStatement stmt = null;
		 ResultSet result = null;
		 String[] info = new String[3];
		 String query = null;
		 
	     try{

			query = "SELECT	REPORT_PATH "
					+"	  , REPORT_NAME  "
					+" FROM MTX_REPORT ";
				
			if (XMatrix.DBMS_NOLOCK) {
				query = query + " WITH (NOLOCK) ";				
			} 				
			query = query +" WHERE REPORT_DESC = ? ";
					
            cloger.core("Report Path SQL = " + query);
			stmt = connection.prepareStatement(query);
			
			stmt.setString(1, resourceno);
			result = stmt.executeQuery();
			
			String tmp = null;
			String flag = null;
			// If several reports share a description, only the first row returned by the database
			// is used.
			if(result.next()){				              
				tmp = result.getString("REPORT_PATH");	
				info[0] = tmp;
                if (tmp.indexOf(".mtz")>0     || tmp.indexOf(".mtwz")>0 || tmp.indexOf(".mtcz")>0 ||
                    tmp.indexOf(".mtqz")>0    || tmp.indexOf(".mtmz")>0 || tmp.indexOf(".tmpz")>0 || tmp.indexOf(".xmlz")>0) {
                       flag = "4"; // compressed report file
                } else {
                       flag = "0";
                }				
			    info[1] = flag;
			    info[2] = result.getString("REPORT_NAME");
			}			
			result.close();			
			stmt.close();
			
			if (XMatrix.DEBUG > 2) {				
				cloger.debug("Path = " + info[0]);
				cloger.debug("Flag = " + info[1]);
				cloger.debug("Name = " + info[2]);
			}
			
			return info;
			
		} catch(SQLException sqlerror){ 
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = sqlerror.getMessage() + "\n Reportcode : " + resourceno;
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");	
			}
					
			cloger.error("DownloadDAO getDescReportPath  SQL Error : " + sqlerror.getMessage() + "\n " + " Query : " + query + "\n Reportcode : " + resourceno);
			throw sqlerror;
		} catch(Exception error){
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage() + "\n Reportcode : " + resourceno;
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}			
			cloger.error("DownloadDAO getDescReportPath  Error : " + error.getMessage() + "\n Reportcode : " + resourceno);
			throw error;
 			
		} finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		}		
			
	}
	
	// Get BLOB Info.
	public Blob getBlob(String m_CONTENTS, Connection connection) throws SQLException,Exception{
		 // The parameter m_CONTENTS shadows the field of the same name. Its text is executed as
		 // the query with no parameters bound, and the first column of the first row is returned
		 // as a Blob, or null when no row comes back.
		 PreparedStatement stmt = null;
		 ResultSet result = null;
	      
		 try{
		 
			cloger.core("Blob SQL = " + m_CONTENTS);
			
			stmt = connection.prepareStatement(m_CONTENTS);			
			result = stmt.executeQuery();
			
			Blob blob = null;
			if(result.next()){				              
				blob = result.getBlob(1);         
			}			
			result.close();			
			stmt.close();
			
			return blob;
			
		 } catch(SQLException sqlerror){ 
		 	if (XMatrix.DEBUG > 2) {
		 		ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
		 	cloger.error("DownloadDAO getBlob  SQL Error : " + sqlerror.getMessage() + "\n " + " Query : " + m_CONTENTS);
			throw sqlerror;
		 } catch(Exception error){
		 	// Both branches here use key ERR04010, unlike the other methods, which use ERR02027
		 	// for non-SQL failures.
		 	if (XMatrix.DEBUG > 2) {
		 		ErrorMessage = error.getMessage();
		 	} else {
		 		ErrorMessage = m_Message.getMessage("ERR04010");
		 	}		 	
		 	cloger.error("DownloadDAO getBlob  Error : " + error.getMessage() + "\n " + " Query : " + m_CONTENTS);
		 	throw error;
 			
		 } finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		 }
	}
   
   //report authorization check
   public String getReportAuth(String resourceno, String uid, Connection conn){
             
        cloger.debug("getReportAuth start  UserID = " + uid + ", " + "repoort code = " + resourceno);
        String rtn = null;		
   		// Only the decrypted form is passed to the organization and group lookups.
   		String userid = m_Crypt.getDecrypt(uid);
        Statement stmt = null;
        ResultSet result = null;
        String query = null;
		String orgs = null;
		String org = null;
		String groups = null;
		
	    try{			
			// user's org
			org = QueryUtil.getData_OrgFromUser(conn, userid);
			// Parent Org  Tree Structure
			orgs = QueryUtil.getData_CodeTreeRev(conn, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", org,"-1");
			
			// The organization and group lists come back comma-separated. Quotes are doubled
			// first, then each comma becomes "','". For example "A,B" becomes A','B, which the
			// surrounding quotes in the query turn into 'A','B'.
			if (!Util.isEmpty(orgs)) orgs = escapeSql(orgs).replace(",", "','");
			groups = QueryUtil.getData_GroupFromUser(conn, userid);
			if (!Util.isEmpty(groups)) groups = escapeSql(groups).replace(",", "','");
		
			cloger.debug("getReportAuth: UserID = " + userid + ", " + "repoort code = " + resourceno);
			// MAX over every matching subject picks the highest authority number among the user,
			// its organizations and its groups. Without GROUP BY the aggregate always yields one
			// row, holding NULL when no authority row matches.
			query =   " SELECT MAX(AUTHORITY_NO) AS AUTHORITY_NO "  
					+ " FROM MTX_AUTHORITY ";
					
			if (XMatrix.DBMS_NOLOCK) {
				query = query + " WITH (NOLOCK) ";				
			}   	
			query = query 
					+ " WHERE AUTH_SUBJECT_CODE IN ( '" + escapeSql(uid) + "','" + orgs + "','" + groups + "') " 
					+ "   AND AUTH_OBJECT_CODE = '" + escapeSql(resourceno) + "' ";												
			cloger.core("SQL = " + query);
			stmt = conn.createStatement();
			result = stmt.executeQuery(query);
			      
			if(result.next()) {
				// A NULL maximum means no authority row matched, which is reported with result
				// code 1 and authority 0 in the four-field "<@t@>"-separated form.
				if (result.getString(1) == null)  {
					rtn = "1<@t@>Report is not exists <@t@>" + " <@t@>"  + 0;
				} else {
					rtn = "0<@t@>" + " <@t@>"  + result.getString(1) + "<@t@>" + result.getInt(2);
				}
			}
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			return rtn;
					
		} catch(Exception error){
			// Failures are not thrown; the same four-field form is returned with code 1 and the
			// exception text.
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage() + " \n Reportcode : " + resourceno;
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
			cloger.error("DownloadDAO getReportAuth  Error : " + error.getMessage() + "\n " + " Query : " + query + " \n Reportcode : " + resourceno);
			// This assignment replaces the message chosen just above with the raw exception text,
			// whatever the DEBUG level.
			ErrorMessage = error.getMessage();	  
			cloger.error(error);
			return  ("1<@t@>"+ ErrorMessage + "<@t@>"  + " " + "<@t@>" + 0 );
			
		} finally {
			try {
				if (result != null)	result.close();
				result = null;	
			} catch (Exception e){}	
			try {
				if (stmt != null) stmt.close();
				stmt = null;
			} catch (Exception e){}	
		}
	}
   
    
    //Header setting : builds the StreamInfo XML from the "<@t@>"-separated authority info
	public String setAuthHeader(String authInfo){
		// Splits authInfo on "<@t@>" and maps field 0 to the result code, 1 to errormessage, 3 to
		// AuthorityNo and 2 to LastUpdateDate. For example "1<@t@>Report is not exists <@t@>
		// <@t@>0" gives code="1", AuthorityNo="0" and LastUpdateDate=" ".
		String rtn = null;		
		String[] arg = new String[4];
		
		try{
			// String.split drops trailing empty fields, so input with fewer than four usable
			// fields makes the array access below throw. A null authInfo also throws. Either way
			// the catch returns null.
			arg = authInfo.split("<@t@>"); 
			
			// 500 characters is only the initial capacity; the buffer grows if the values are
			// longer.
			StringBuffer sb = new StringBuffer(500);
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> ");
			sb.append("<StreamInfo> ");
			sb.append("  <Result code=\"" + arg[0] + "\" errormessage=\"" + arg[1] + "\"/> "); 
			sb.append("  <Attribute key=\"AuthorityNo\" value=\"" + arg[3] + "\"/> ");
			sb.append("  <Attribute key=\"LastUpdateDate\" value=\"" + arg[2] + "\"/> ");
			sb.append("</StreamInfo>");
			
			rtn = sb.toString();
			
		} catch(Exception error){		
			if (XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("DownloadDAO setAuthHeader  Error ");
			cloger.error(error);
			return null;
		}
		return rtn;		
	}
	
	//write the report access count
	public void setReportCount(String resourceno, Connection conn){

		// Adds one to ACCESS_CNT, counting a NULL as 0 through the DBMS-specific NVL expression,
		// and stamps ACCESS_DATE with the database's current time.
		cloger.debug("setReportCount start  repoort code = " + resourceno);       
   		PreparedStatement pstmt = null;	
        String query = null;

        try{
		
			query = " UPDATE MTX_REPORT SET ACCESS_CNT = "
					+ QueryUtil.getFunction_Nvl(XMatrix.DBMS_DBKIND,"ACCESS_CNT",0)
					+" + 1,  "
					+"  ACCESS_DATE = " + QueryUtil.getFunction_Sysdate(XMatrix.DBMS_DBKIND)				
					+" "     
					+" WHERE REPORT_CODE = ? ";
		
			cloger.core("SQL = " + query);			
			cloger.core("PARAM = " + resourceno);
				
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1,resourceno);						
			// An unknown report code updates zero rows without error. No commit is issued here, so
			// whether the change persists depends on the connection's auto-commit setting or on
			// the caller.
			pstmt.executeUpdate(); 	  		            
    	}catch(Exception error){	
    		cloger.error("DownloadDAO setReportCount  Error : " + error.getMessage() + "\n " + " Query : " + query + " \n Reportcode : " + resourceno);
       	} finally {
       		try {	
				if (pstmt != null)  pstmt.close();
				pstmt = null;
			} catch (Exception e){}  			            
    	}
	}
	
	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Brien becomes O''Brien, and returns null unchanged.
		return value == null ? null : value.replace("'", "''");
	}
    
}
