/*
 * Builds a log configuration either from HTTP request parameters or from a string of
 * semicolon-separated key=value pairs. Both constructors fill the same fields with the same
 * defaults and the same debug-level clamping. setLogConfigExec then reads those fields, passes
 * them to XMatrix setters and, when scope is above zero, stores them as one pipe-joined MTX_OPTION
 * row under the code LOGSET. The request constructor also keeps the request and response, so
 * setLogFileExec can delete named files from the logs directory or send one back as a download, as
 * chosen by the mode and param values. getLogFileList and setRetainApplyExec scan that same
 * directory: the first describes each file, and the second removes files older than the retention
 * window.
 */
package com.gallarel.admin.system.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogConfigDAO {

    /**
     * Debug level. A value below 3 forces core and safer mode off, and a value of 0 also clears
     * backup and retention (see the clamping at the end of each constructor).
     */
    protected int     m_DebugMode     = 0;
    protected int     m_CoreMode      = 0;
    protected int     m_SaferMode     = 0;
    protected int     m_BackupMode    = 0;
    /**
     * The initial value is in bytes (3 MB), but both constructors overwrite it with a count of
     * megabytes, and setLogConfigExec multiplies it back by 1024*1024.
     */
    protected int     m_LogSize       = (3 * 1024 * 1024);
    protected int     m_LogRetain     = 0;
    /**
     * Retention unit letter. The letters setRetainApplyExec acts on are D, W, M and Y.
     */
    protected String  m_LogRetainUnit = "N";
    protected int     m_LogDivid      = 0;
    /**
     * A scope above zero makes setLogConfigExec also store the settings in MTX_OPTION. Zero, which
     * is also the value when the parameter is absent, only calls the XMatrix setters.
     */
    protected int     m_Scope         = 0;
    /**
     * Pipe-separated file names for delete mode, or a single file name for download mode, as read
     * by setLogFileExec.
     */
    protected String  m_Params        = "";
    protected String  m_Mode          = "";
    /**
     * Shared by all instances. m_Generator supplies the default database connection used by
     * setLogConfigExec.
     */
    protected static CLoger cloger = new CLoger();
    protected static Generator m_Generator = new Generator();
    protected static Crypt m_Crypt = new Crypt();

    /**
     * Holds the message of the last exception caught by one of the methods below, and stays null
     * until one occurs.
     */
    protected String   ErrorMessage = null;

    /**
     * Only the request constructor sets these. With the string constructor they stay null, so the
     * download branch of setLogFileExec needs an object built from a request.
     */
    protected HttpServletRequest  m_REQ = null;
    protected HttpServletResponse m_RES = null;

    /**
     * Response output stream, assigned only by the download branch of setLogFileExec.
     */
    protected OutputStream         m_OUT = null;

    /**
     * Reads each setting from its request parameter after RequestWrapper.filter and
     * Util.getParameterFilter. An empty value falls back to the matching XMatrix value; otherwise
     * the value is parsed with Integer.parseInt, so text that is not a number throws
     * NumberFormatException, which is logged and rethrown.
     */
    public LogConfigDAO(HttpServletRequest req, HttpServletResponse res) throws Exception {

        cloger.debug("LogConfigDAO.LogConfigDAO start!");

        try {
        	String  debugmode   = null;
        	String  coremode    = null;
        	String  safermode   = null;
        	String  backupmode  = null;
        	String  logsize     = null;
        	String  logretain   = null;
        	String  logretainunit = null;
        	String  logDivid    = null;
        	String  scope       = null;

            this.m_REQ  = req;
            this.m_RES  = res;

            //-----------------------------------------
            // Get parameters
            //-----------------------------------------
            debugmode    = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("dmod")),     "");
            coremode     = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("cmod")),     "");
            safermode    = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("smod")),     "");
            backupmode   = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("bkmod")),    "");
            logsize      = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("logsize")),  "");
            logretain     = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("retain")),    "");
            logretainunit = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("retainunit")),    "");
            logDivid      = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("divid")),     "");
            scope        = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("scop")),      "");

            //-----------------------------------------
            // User configuratin parameters
            //-----------------------------------------
            this.m_Params  = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("param")),      "");
            // param and mode are not used by setLogConfigExec; they only steer setLogFileExec.
            this.m_Mode  = Util.getParameterFilter(RequestWrapper.filter( req.getParameter("mode")),      "");

        	if (Util.isEmpty(debugmode)) {
        		this.m_DebugMode = XMatrix.DEBUG;
        	} else {
        		this.m_DebugMode =   Integer.parseInt(Util.ifnull(debugmode, "0"));
        	}
        	if (Util.isEmpty(coremode)) {
        		this.m_CoreMode = XMatrix.CORE;
        	} else {
        		this.m_CoreMode  =   Integer.parseInt(Util.ifnull(coremode, "0"));
        	}
        	if (Util.isEmpty(safermode)) {
        		this.m_SaferMode = XMatrix.SAFER;
        	} else {
        		this.m_SaferMode =   Integer.parseInt(Util.ifnull(safermode, "0"));
        	}
        	if (Util.isEmpty(backupmode)) {
        		this.m_BackupMode = XMatrix.LOGBACKUP;
        	} else {
        		this.m_BackupMode =   Integer.parseInt(Util.ifnull(backupmode, "0"));
        	}
        	if (Util.isEmpty(logsize)) {
        		// The XMatrix size is held in bytes and is converted to whole megabytes here. For
        		// example, 3145728 bytes becomes 3, and integer division drops any remainder.
        		this.m_LogSize = (XMatrix.DEBUG_SIZE / (1024 * 1024));
        	} else {
        		this.m_LogSize  =  Integer.parseInt(Util.ifnull(logsize, "3"));
        	}
        	if (Util.isEmpty(logretain)) {
        		this.m_LogRetain = XMatrix.LOGRETAIN;
        	} else {
        		this.m_LogRetain  =  Integer.parseInt(Util.ifnull(logretain, "0"));
        	}        	
        	if (Util.isEmpty(logretainunit)) {
        		this.m_LogRetainUnit = XMatrix.LOGRETAINUNIT;
        	} else {
        		this.m_LogRetainUnit  =  Util.ifnull(logretainunit, "N");
        	}        	
        	if (Util.isEmpty(logDivid)) {
        		this.m_LogDivid = XMatrix.LOGDIVID;
        	} else {
        		this.m_LogDivid  =  Integer.parseInt(Util.ifnull(logDivid, "0"));
        	}
        	if (Util.isEmpty(scope)) {
        		// Unlike the other settings, a missing scope does not fall back to XMatrix. It
        		// becomes 0, which skips the database write.
        		this.m_Scope = 0;
        	} else {
        		this.m_Scope   =  Integer.parseInt(Util.ifnull(scope,    "0"));
        	}
        	
        	// Clamps the dependent settings. For example, dmod=2, cmod=1, smod=1 ends with core
        	// and safer both 0, and dmod=0 also sets backup 0, retain 0 and unit "N", whatever was
        	// requested.
        	if (this.m_DebugMode < 3) {
        		this.m_CoreMode  = 0;
        		this.m_SaferMode = 0;
            	if (this.m_DebugMode == 0) {
            		this.m_BackupMode    = 0;
            		this.m_LogRetain     = 0;
            		this.m_LogRetainUnit = "N"; 
            	}        		
        	}

            //-----------------------------------------
            // Log
            //-----------------------------------------
            if( (XMatrix.DEBUG > 2) ) {
                // The dump is gated on the XMatrix debug level currently in effect, not on the
                // level just parsed.
                cloger.debug("Debug mode  =  "         + this.m_DebugMode);
                cloger.debug("Core mode   =  "         + this.m_CoreMode);
                cloger.debug("Safer mode  =  "         + this.m_SaferMode);
                cloger.debug("Log file backup mode  =  "   + this.m_BackupMode);
                cloger.debug("Log file Size  =  "     + this.m_LogSize);
                cloger.debug("Log flie retain period =  "    + this.m_LogRetain + this.m_LogRetainUnit);
                cloger.debug("Log file divide flag  =  "    + this.m_LogDivid);
                cloger.debug("Log configuratin scope  =  "     + this.m_Scope);
            }

        }
        catch(Exception error) {

            // Logs and rethrows, so the caller gets the parsing failure instead of a half-filled
            // object.
            cloger.error(error);
            throw error;

        }

    }

    /**
     * Parses the same settings from a string such as "dmod=3;logsize=5;retainunit=D", then applies
     * the same defaults and clamping as the request constructor. param and mode stay empty strings
     * here, so setLogFileExec does nothing useful for such an object. A null string throws inside
     * the try, and the error is logged and rethrown.
     */
    public LogConfigDAO( String params ) throws Exception{

        cloger.debug("LogConfigDAO.LogConfigDAO start!");

        String[]    arrParam   = null;

        String  debugmode   = null;
        String  coremode    = null;
        String  safermode   = null;
        String  backupmode  = null;
        String  logsize     = null;
        String  logretain   = null;
        String  logretainunit = null;
        String  logDivid    = null;
        String  scope       = null;

        try{

            //-----------------------------------------
            // 파라미터 분해
            //-----------------------------------------
            arrParam = params.split("\\;");
            // Keys match by prefix through indexOf == 0, and the value is everything after the
            // first '='. An entry without '=' yields the whole entry, because indexOf returns -1
            // and substring(0) keeps it all. A repeated key keeps its last value.
            for( int ii=0 ; arrParam.length > ii ; ii++ ){

            	// retainunit must be tested before retain, because "retainunit=D" also starts with
            	// "retain" and would otherwise set the retention period to "D".
            	if( arrParam[ii].indexOf("dmod")       == 0) debugmode         =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
            	else if( arrParam[ii].indexOf("cmod")       == 0) coremode          =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
            	else if( arrParam[ii].indexOf("smod")       == 0) safermode         =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
            	else if( arrParam[ii].indexOf("bkmod")      == 0) backupmode        =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
            	else if( arrParam[ii].indexOf("logsize")    == 0) logsize           =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);   
            	else if( arrParam[ii].indexOf("retainunit") == 0) logretainunit     =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);                        	
            	else if( arrParam[ii].indexOf("retain")     == 0) logretain         =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);        	
            	else if( arrParam[ii].indexOf("divid")      == 0) logDivid          =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
            	else if( arrParam[ii].indexOf("scop")       == 0) scope             =  arrParam[ii].substring( arrParam[ii].indexOf("=") + 1);
          
            }

        	if (Util.isEmpty(debugmode)) {
        		this.m_DebugMode = XMatrix.DEBUG;
        	} else {
        		this.m_DebugMode =   Integer.parseInt(Util.ifnull(debugmode, "0"));
        	}
        	if (Util.isEmpty(coremode)) {
        		this.m_CoreMode = XMatrix.CORE;
        	} else {
        		this.m_CoreMode  =   Integer.parseInt(Util.ifnull(coremode, "0"));
        	}
        	if (Util.isEmpty(safermode)) {
        		this.m_SaferMode = XMatrix.SAFER;
        	} else {
        		this.m_SaferMode =   Integer.parseInt(Util.ifnull(safermode, "0"));
        	}
        	if (Util.isEmpty(backupmode)) {
        		this.m_BackupMode = XMatrix.LOGBACKUP;
        	} else {
        		this.m_BackupMode =   Integer.parseInt(Util.ifnull(backupmode, "0"));
        	}
        	if (Util.isEmpty(logsize)) {
        		this.m_LogSize = (XMatrix.DEBUG_SIZE / (1024 * 1024));
        	} else {
        		this.m_LogSize  =  Integer.parseInt(Util.ifnull(logsize, "3"));
        	}
        	if (Util.isEmpty(logretain)) {
        		this.m_LogRetain = XMatrix.LOGRETAIN;
        	} else {
        		this.m_LogRetain  =  Integer.parseInt(Util.ifnull(logretain, "0"));
        	}        	
        	if (Util.isEmpty(logretainunit)) {
        		this.m_LogRetainUnit = XMatrix.LOGRETAINUNIT;
        	} else {
        		this.m_LogRetainUnit  =  Util.ifnull(logretainunit, "N");
        	}        	
        	if (Util.isEmpty(logDivid)) {
        		this.m_LogDivid = XMatrix.LOGDIVID;
        	} else {
        		this.m_LogDivid  =  Integer.parseInt(Util.ifnull(logDivid, "0"));
        	}
        	if (Util.isEmpty(scope)) {
        		this.m_Scope = 0;
        	} else {
        		this.m_Scope   =  Integer.parseInt(Util.ifnull(scope,    "0"));
        	}
        	
        	// This is the same clamping as in the request constructor, so both ways of building
        	// the object give equal fields for equal input.
        	if (this.m_DebugMode < 3) {
        		this.m_CoreMode  = 0;
        		this.m_SaferMode = 0;
            	if (this.m_DebugMode == 0) {
            		this.m_BackupMode    = 0;
            		this.m_LogRetain     = 0;
            		this.m_LogRetainUnit = "N"; 
            	}        		
        	}

            //-----------------------------------------
            // 테스트 로깅
            //-----------------------------------------
            if( (XMatrix.DEBUG > 2) ) {
                cloger.debug("Debug mode  =  "         + this.m_DebugMode);
                cloger.debug("Core mode   =  "         + this.m_CoreMode);
                cloger.debug("Safer mode  =  "         + this.m_SaferMode);
                cloger.debug("Log file backup mode  =  "   + this.m_BackupMode);
                cloger.debug("Log file Size  =  "     + this.m_LogSize);
                cloger.debug("Log flie retain period =  "    + this.m_LogRetain + this.m_LogRetainUnit);
                cloger.debug("Log file divide flag  =  "    + this.m_LogDivid);
                cloger.debug("Log configuratin scope  =  "     + this.m_Scope);
            }

        }
        catch(Exception error){

            cloger.error(error);
            throw error;

        }

    }

    /**
     * Passes the fields to XMatrix setters. When scope is above zero, it also upserts one
     * MTX_OPTION row with code LOGSET in a single manual-commit transaction: it counts existing
     * rows, then runs an UPDATE if any exist or an INSERT otherwise. An SQLException rolls back,
     * stores its message in ErrorMessage and returns false, and any other exception also returns
     * false.
     */
    public boolean setLogConfigExec(){

    	cloger.debug("LogConfigDAO.setLogConfig start!");

        Connection          connect = null;
        PreparedStatement   pstmt   = null;
        ResultSet           rs      = null;

        String  query = null;

        String  optvalue    = null;

        try {
        	
        	// The setters run before any database work, so a later database failure does not
        	// revert these calls.
        	XMatrix xmx = new XMatrix();

            //--------------------------------
            // XMatrix 서버관련 설정세팅
            //--------------------------------
        	xmx.setDEBUG(this.m_DebugMode);
        	xmx.setCORE(this.m_CoreMode);
        	xmx.setSAFER(this.m_SaferMode);
            xmx.setLogBackup(this.m_BackupMode);
            // Converts megabytes back to bytes, so 5 becomes 5242880. The arithmetic is int, so
            // sizes of 2048 or more overflow.
            xmx.setDebugSize(this.m_LogSize * 1024 * 1024);
            xmx.setLogRetain(this.m_LogRetain);
            xmx.setLogRetainUnit(this.m_LogRetainUnit);
            xmx.setLogDivid(this.m_LogDivid);
	                    
            //--------------------------------
            // DB Option 설정
            //--------------------------------
            if (this.m_Scope > 0) {
            	
            	cloger.debug("LogConfigDAO.setLogConfig Option table insert");

            	connect = m_Generator.getConnectionDefault();                
                // Autocommit is switched off so the write is committed explicitly below or rolled
                // back in the SQLException handler.
                if( connect.getAutoCommit() ) connect.setAutoCommit( false );

                // The layout follows OPTION_DESC: backup|divide|size|retain|unit|, then debug,
                // core and safer appended with no separators, because the concatenation is already
                // a String. For example, backup 1, divide 0, size 5, retain 7 D and modes 3, 1, 1
                // give "1|0|5|7|D|311".
                optvalue = this.m_BackupMode + "|" + this.m_LogDivid + "|" + this.m_LogSize + "|" 
                		 + this.m_LogRetain + "|" + this.m_LogRetainUnit + "|" 
                		 + this.m_DebugMode + this.m_CoreMode + this.m_SaferMode;
                                
                //--------------------------------
                // LOGSET 조회
                //--------------------------------            
                query =  "SELECT COUNT(*) FROM MTX_OPTION ";
                // The table hint is added only when the DBMS_NOLOCK flag is set.
                if( XMatrix.DBMS_NOLOCK ) query += " WITH (NOLOCK) ";
                query += " WHERE OPTION_CODE = 'LOGSET'";
                cloger.core("LogOption Select SQL : " + query);

                pstmt = connect.prepareStatement(query);
                rs = pstmt.executeQuery();

                int    cnt = 0; 
                // COUNT(*) returns one row. cnt stays 0 if there is no row, which selects the
                // INSERT path.
                if (rs.next()) cnt = rs.getInt(1);

                // The count statement is closed here because pstmt is reassigned below and the
                // finally block closes only the last statement it holds.
                rs.close();
                pstmt.close();
                                
            	//--------------------------------
                // Option 업데이트
                //--------------------------------
                if (cnt > 0) {
                	
                	// Option 업데이트
                	query = "UPDATE MTX_OPTION SET OPTION_VALUE = ? WHERE OPTION_CODE = 'LOGSET'";
                	
                	pstmt = connect.prepareStatement( query );    	                
                	pstmt.setString(1, optvalue);                  	            
                	
                } else { //--------------------------------
                // Option 신규 입력
                //--------------------------------
                	
                	
                	query =  "INSERT INTO MTX_OPTION (OPTION_CODE, OPTION_VALUE, OPTION_DESC) VALUES (?, ?, ?)";    
            	
                	pstmt = connect.prepareStatement( query );    	                
                	pstmt.setString(1, "LOGSET");        // OPTION_CODE
                	pstmt.setString(2, optvalue);        // OPTION_VALUE
                	pstmt.setString(3, "Log file backup option | divide flag | file size | retain period | retain unit | debug core safer");  // OPTION_DESC            	            	

                }
                
                cloger.core("LogOption dml SQL : " + query);
                cloger.core( "LogOption Param  OptionValue : " + optvalue);
                
                // Commits, then closes. The finally block closes again and ignores any error.
                if (pstmt != null) {
                	pstmt.executeUpdate();
                	pstmt.close();
                }
                
                if (connect != null) {
                	if( !connect.getAutoCommit() ) connect.commit();
                    try { connect.close(); } catch (Exception e2) { } 
                }

            }
            cloger.debug("LogConfigDAO.setLogConfig End");

        }
        catch( SQLException error ){

        	if( connect != null ) {
                // Rollback applies only while autocommit is off, as it is after the setAutoCommit
                // call above. Errors from rollback are swallowed so the original SQL error is
                // still reported.
                try{ if( !connect.getAutoCommit()) connect.rollback(); } catch(Exception exc){}
            }

            ErrorMessage = error.getMessage();
            cloger.error("LogConfigDAO.setLogConfig SQL Error \n Query : " + query);
            cloger.error(error);

            return false;

        }
        catch(Exception error){

            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;

        }
        finally{

            // Close resources
            try{ if( rs      != null ){ rs.close();    } rs      = null; }catch(Exception e1){}
            try{ if( pstmt   != null ){ pstmt.close(); } pstmt   = null; }catch(Exception e1){}
            try{ if( connect != null ){ connect.close(); } connect = null; }catch(Exception e1){}

        }

        // Reached when scope is 0 or the database write succeeded.
        return true;

    }

    protected Vector<String> getLogFileList( String param, String args)throws Exception{

    	cloger.debug("LogConfigDAO.getLogFileList start! ");

        File   file         = null;
        File[] subfiles     = null;
        File   subfile      = null;
        Vector<String> list = null;
        String temp         = null;
        int    cnt          = 0;

        try{

            list  = new Vector<String>();
                    
            file = new File(XMatrix.PATH_LOGERPATH + File.separator + "logs");

            // If the directory does not exist, listFiles returns null, and the loop's length check
            // throws into the catch block below.
            subfiles = file.listFiles();

            for( int ii=0 ; subfiles.length>ii ; ii++ ){
                subfile = subfiles[ii];
                if( subfile.isFile() ) {
                    temp = subfile.getName() + "<@t@>";

                    if( subfile.getName().indexOf("Error") > -1 ) {
                        temp += "Error log file<@t@>";
                    } else {
                        temp += "Debug log file<@t@>";
                    }

                    if( subfile.getName().indexOf("bak") > -1 ) {
                        temp += "backup file<@t@>";
                    } else {
                        temp += "log file<@t@>";
                    }

                    temp += subfile.length()/1024 + "<@t@>";

                    SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                    // The pattern ends in a space, so every date field ends with one.
                    temp += dtformat.format( Long.valueOf(subfile.lastModified()) );

                }
                list.add(temp);
                cnt++;
            }

            cloger.debug("LOG FILE  SET  = "   + temp);
            cloger.debug("LOG FILE  COUNT  = " + cnt);

        }
        catch( Exception error ){

            list.clear();
            ErrorMessage = error.getMessage();
            cloger.error("LogConfigDAO.getLogFileList Error : " + ErrorMessage);
            throw error;

        }
        finally{

            // Close resources
            try{ if( subfile != null ){ subfile = null; } } catch(Exception e1){}
            try{ if( file != null ){ file  = null;      } } catch(Exception e1){}

            // When the listing was null, this loop throws again, and the empty catch swallows it.
            try{ for( int ii=0 ; subfiles.length>ii ; ii++ ){ subfiles[ii] = null; } } catch(Exception e1){}
            try{ if( subfiles != null ){ subfiles = null; } } catch(Exception e1){}

        }

        return list;

    }

    /**
     * Acts on mode and param. "D" deletes each pipe-separated name from the logs directory through
     * cloger.deleteFile, and "L" streams one file to the response as an attachment. An empty mode
     * returns false, and any other mode falls through to return true without acting. An exception
     * stores its message and returns false.
     */
    public boolean setLogFileExec(){

    	cloger.debug("LogConfigDAO.setLogFileExec start! ");

        File   file = null;
        FileInputStream  input = null;

        String[]  arrvalue = null;
        String   logpath  = null;
        int      logsize  = 0;
        byte[]   readbyte = null;
        int      readbuf  = 0;
        int      readlen  = 0;

        try{

            cloger.debug("Mode : " + m_Mode + ", m_Params : " + m_Params);
            
            if( Util.isEmpty( m_Mode ) ) return false;

            if( "D".equals( m_Mode ) ){ // delete

                arrvalue = m_Params.split("\\|");
                logpath  = null;

                // For example, param "a.log|b.bak" deletes logs/a.log and then logs/b.bak, in that
                // order.
                for( int ii=0 ; arrvalue.length>ii ; ii++ ){
                    // keep only the file name so the path stays inside the logs directory
                    logpath = XMatrix.PATH_LOGERPATH + File.separator+ "logs"+ File.separator + new File(arrvalue[ii]).getName();
                    cloger.debug("Delete File Path : " + logpath);
                    cloger.deleteFile(logpath);
                }

                return true;

            } else if( "L".equals( m_Mode ) ){

                cloger.debug("Log file download");

                // set log file path (file name only, inside the logs directory)
                logpath = XMatrix.PATH_LOGERPATH + File.separator+ "logs"+ File.separator + new File(m_Params).getName();
                file    = new File(logpath);

                // Write web content
                m_RES.setContentType("application/text");
                m_RES.setHeader("Content-Length", String.valueOf(file.length()));
                m_RES.setHeader("Content-Disposition","attachment; filename="+ m_Params + ";");
                // Over https the response is marked private; otherwise caching is turned off.
                if( XMatrix.WEB_PROTOCOL.equals("https://") ){
                    m_RES.setHeader("Cache-control", "private");
                    m_RES.setHeader("Pragma", "private");
                }else{
                    m_RES.setHeader("Cache-Control", "no-cache");
                    m_RES.setHeader("Pragma", "No-cache");
                }
                m_RES.setHeader("Expires", "-1;");

                m_OUT = m_RES.getOutputStream();

                input   = new FileInputStream(file);
                // The whole file is read into one array sized to its length, cast to int, so the
                // file must fit in an int-sized array.
                logsize = (int)file.length();

                cloger.debug("Log file Length = " + logsize);

                readbyte = new byte[logsize];

                // Each read fills up to the buffer size and its bytes are written straight out,
                // while readlen totals them for the debug log.
                while( input.available() > 0 ){
                    readbuf = input.read(readbyte, 0, logsize);
                    if( readbuf > 0 ){
                        m_OUT.write(readbyte, 0, readbuf);
                        readlen = readlen + readbuf;
                    }
                }
                m_OUT.flush();

                cloger.debug("Total Read Length = " + readlen);

                return true;

            }

        }
        catch( Exception error){

            ErrorMessage = error.getMessage();
            cloger.error("LogConfigDAO.getLogFileList Error : " + ErrorMessage);
            return false;

        }
        finally{

            // Close resources finally
            try{
                // Only the input stream is closed. The response stream is flushed above but not
                // closed in this method.
                if( input != null ) input.close();
                if( readbyte != null ) readbyte = null;
                file  = null;
                input = null;
            }catch(Exception e1){}

        }

        return true;

    }

    /**
     * Deletes each regular file in the logs directory whose modification time is before now minus
     * XMatrix.LOGRETAIN units of XMatrix.LOGRETAINUNIT. It reads these XMatrix values, not this
     * object's fields. D means days, W weeks of 7 days, M months and Y years; for example, retain
     * 2 with unit W puts the cutoff 14 days back. With any other unit letter no offset is applied,
     * and the cutoff is the current moment.
     */
    protected void setRetainApplyExec()throws Exception{

    	cloger.debug("LogConfigDAO.setRetainApplySet start! ");

        File   basefile     = null;
        File[] subfiles     = null;
        File   subfile      = null;

        try {
        	
        	// Log file path
            basefile = new File(XMatrix.PATH_LOGERPATH + File.separator + "logs");

            subfiles = basefile.listFiles();

            for( int ii=0 ; subfiles.length>ii ; ii++ ){
            	
                subfile = subfiles[ii];
                
                // log file만 삭제 처리
                if( subfile.isFile() ) {            	            
	                                
	            	// The cutoff is computed afresh for each file, counting back from the current
	            	// time.
	            	int retainPeriod = XMatrix.LOGRETAIN;
	                String retainUnit = XMatrix.LOGRETAINUNIT;                
	                Calendar cal = Calendar.getInstance();
	                
	                if ("D".equals(retainUnit)) 
	                	cal.add(Calendar.DATE, -retainPeriod);
	                else if ("W".equals(retainUnit))
	                	cal.add(Calendar.DATE, -(retainPeriod * 7));
	                else if ("M".equals(retainUnit))
	                	cal.add(Calendar.MONTH, -retainPeriod);
	                else if ("Y".equals(retainUnit))
	                	cal.add(Calendar.YEAR, -retainPeriod);	                
	
	                // File.delete signals failure by returning false rather than by throwing.
	                if (subfile.lastModified() < cal.getTimeInMillis()) {
	                	subfile.delete();                	
	                	cloger.debug("Log file  " + subfile.getName() + " is deleted ");
	                }	           
                	
                }
            }
                	        	       
        } 
        catch( Exception error ){
        	
            // Logged and rethrown, so the caller sees the failure. Files already deleted earlier
            // in the loop stay deleted.
            ErrorMessage = error.getMessage();
            cloger.error("LogConfigDAO.getLogFileList Error : " + ErrorMessage);
            throw error;

        }
        finally{

            // Close resources
            try{ if( subfile   != null ){ subfile  = null; } } catch(Exception e1){}
            try{ if( basefile  != null ){ basefile = null; } } catch(Exception e1){}

            // When the directory listing was null, this loop throws again, and the error is
            // swallowed here.
            try{ for( int ii=0 ; subfiles.length>ii ; ii++ ){ subfiles[ii] = null; } } catch(Exception e1){}
            try{ if( subfiles != null ){ subfiles = null; } } catch(Exception e1){}

        }
    	
    }

}
