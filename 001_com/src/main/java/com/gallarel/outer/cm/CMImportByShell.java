/*
 * Imports or deletes configuration-management files, choosing a path by whether the file is an
 * image folder archive and by the numeric m_SID inherited from CMImportByShellDAO. importCMAgent
 * takes m_Object as the path and hands it to importCMFile, which sends image files to
 * restoreImgRepository and other files to one of the importCMFile methods; deleteCMFile likewise
 * routes to deleteCMFileAll. Each path checks whether the file holds several entries, gets their
 * names as a pipe-separated list or a single name, and processes them in order, appending
 * per-entry results to the shared rtnMessage field. Errors are copied into the inherited
 * ErrorMessage field before being rethrown, and m_TempPath is removed after each import or delete.
 * main instead sends agentcd and object as query parameters to m_URL and prints the reply.
 */
package com.gallarel.outer.cm;

import com.gallarel.outer.cm.dao.CMImportByShellDAO;
import com.gallarel.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class CMImportByShell extends CMImportByShellDAO {
    
    public CMImportByShell( String param , String ipAddr ) throws Exception {
        super(param, ipAddr);
    }
    
    
    public CMImportByShell( String param, String ipAddr , String module , String realPath ) throws Exception {
        super(param, ipAddr, module, realPath);
    }

    /**
     * Uses m_Object as the file path. A result that Util.isEmpty flags counts as failure; since
     * importCMFile returns "OK" on every non-image path that completes, only the image restore can
     * produce such a result. Any failure is rethrown as a plain Exception whose message carries a
     * "1  " prefix, so callers keep the original text but not the original exception type.
     */
    public void importCMAgent() throws Exception {
        cloger.debug( "CMImport ImportCMAgent Call !");
        try {            
            String tmp = importCMFile( m_Object );
            if( Util.isEmpty(tmp) ) {
                throw new Exception("형상관리 파일을 MATRIX 서버에 적재하는 중 오류가 발생했습니다.");
            }
        } catch ( Exception error ) {
            ErrorMessage = "1  " + error.getMessage();
            cloger.debug(new StringBuilder("Error : ").append(ErrorMessage).toString());
            if ( ErrorMessage == null ) {
                ErrorMessage = "배포파일 명  또는 배포파일 경로를 확인하십시오";
            }
            throw new Exception( ErrorMessage );
        }
    }
    /**
     * Chooses by file kind first and then by m_SID: an image archive goes to restoreImgRepository
     * and its result is returned as is; otherwise 300, 301 and 302 select the all, report and
     * repository imports.
     */
    public String importCMFile( String cmFilePath ) throws Exception {
        cloger.debug( new StringBuilder("importCMFile file path : ").append( cmFilePath ).toString() );
        String ret             = "";
        boolean isImg = false;
        try {
            isImg = checkImageFileYN( cmFilePath );
            if ( isImg ) {
                cloger.debug("Image Folder Import ");
                ret = restoreImgRepository( cmFilePath );
            } else {
                if ( m_SID == 300) {
                    cloger.debug("Agent.execute m_SID : [300] ");
                    ret = importCMFileAll( cmFilePath );
                } else if (m_SID == 301) {
                    cloger.debug("Agent.execute m_SID : [301] ");
                    ret = importCMFileReport( cmFilePath );
                } else if (m_SID == 302) {
                    cloger.debug("Agent.execute m_SID : [302] ");
                    ret = importCMFileRepository( cmFilePath );
                } 
                // The branch result is overwritten here, so a non-image file yields "OK" whenever
                // no exception is thrown, including when m_SID is none of 300, 301 or 302 and
                // nothing was imported.
                ret = "OK";
            }
            
        } catch ( Exception error ) {
            ErrorMessage = "CMFile import Error " + error.getMessage();
            cloger.error(ErrorMessage);
            throw new Exception( ErrorMessage );
        } finally {
            try {
                // Runs after success and failure alike so extracted files do not pile up; a
                // failure to delete is swallowed so it cannot replace the import result or error.
                deletePath(m_TempPath);
            } catch ( Exception error ) {
                
            }
        }
        return ret;
    }    
    
    /**
     * Only m_SID 300 deletes anything; 301 and 302 just log and still return "OK". Unlike
     * importCMFile, failures are not thrown but returned as the JSON text built by
     * getErrorMessage, so callers must inspect the returned string.
     */
    public String deleteCMFile( String cmFilePath ) {
        cloger.debug( new StringBuilder("deleteCMFile file path : ").append( cmFilePath ).toString() );
        String ret             = "";
        
        try {            
            if ( m_SID == 300) {
                cloger.debug("Agent.execute m_SID : [300] ");
                ret = deleteCMFileAll( cmFilePath );
            } else if (m_SID == 301) {
                cloger.debug("Agent.execute m_SID : [301] ");
            } else if (m_SID == 302) {
                cloger.debug("Agent.execute m_SID : [302] ");
            } 
            ret = "OK";
            
        } catch ( Exception error ) {
            ErrorMessage = "CMFile delete Error";
            cloger.error(ErrorMessage+error.getMessage());
            return getErrorMessage(cmFilePath, ErrorMessage);
        } finally {
            try {
                deletePath(m_TempPath);
            } catch ( Exception error ) {                
            }
        }
        return ret;
    }
    
    /**
     * Opens its own connection from the m_DB settings and passes it to every importReport call, so
     * all entries of one file share it; finally closes it whether or not an entry fails. Unlike
     * deleteCMFileAll, this method sets no auto-commit mode and calls neither commit nor rollback.
     */
    public String importCMFileAll( String cmFilePath ) throws Exception {
        cloger.debug( "importCMFileAll start ");
        String ret                                     = "";
        java.sql.Connection connect = null;
        boolean checkMulti     = false;
        try {
            connect = m_Generator.getConnectionUrl( m_DBKind,  4,  m_DBUrl, m_DBUserid, m_DBPassword);            
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                // The pipe is a regex metacharacter and must be escaped; for example "A.rpt|B.rpt"
                // splits into "A.rpt" and "B.rpt", each imported in that order.
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {                    
                    // rtnMessage is a field that is appended to and never reset here, so results
                    // from every entry, and from earlier calls on the same instance, accumulate.
                    rtnMessage += importReport( s[i], connect );
                }                                
                ret = "OK";
            } else {                
                String name   = extractSingleFile( cmFilePath );
                cloger.debug(new StringBuilder("CMLoad.importCMFileReport name : ").append( name ).toString());
                rtnMessage += importReport( name , connect );
                ret = "OK";
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.debug( new StringBuilder("CMFile all import  Error : ").append(ErrorMessage).toString() );
            throw new Exception(ErrorMessage);
        } finally {
            try {
                if (connect != null) { connect.close(); }
                connect = null;
            } catch (Exception ignored) { }
        }
        return ret;
    }
    
    /**
     * Uses the single-argument importReport, so no connection is opened or closed by this method.
     */
    public String importCMFileReport( String cmFilePath ) throws Exception {
        cloger.debug("CMLoad.importCMFileReport call");
        String ret             = "";
        boolean checkMulti = false;
        boolean rtn              = false;
        try {           
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {  
                    cloger.debug(new StringBuilder("CMLoad.importCMFileReport name : ").append( s[i] ).toString());                  
                    rtn = importReport( s[i] );    
                    // A false result ends the loop early and still reports "OK", so names after
                    // the first failing one are skipped without an error.
                    if ( !rtn ) { return "OK"; }
                }                                
                ret = "OK";
            } else {                
                String name   = extractSingleFile( cmFilePath );
                cloger.debug(new StringBuilder("CMLoad.importCMFileReport name : ").append( name ).toString());
                // In the single-file case the boolean result is not checked, so "OK" is returned
                // either way.
                rtn = importReport( name );
                ret = "OK";
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.debug( new StringBuilder("CMFile report import  Error : ").append(ErrorMessage).toString() );
            throw new Exception(ErrorMessage);
        } 
        return ret;
    }
    
    /**
     * Only the multi-file case sets "OK"; a path that is not multi-file returns an empty string.
     */
    public String importCMFileRepository( String cmFilePath ) throws Exception {
        String ret                                     = "";
        java.sql.Connection connect = null;
        boolean checkMulti     = false;
        try {            
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {                    
                
                }                                
                ret = "OK";
            }
            
        } catch (Exception error) {
        	ErrorMessage = error.getMessage();
        	cloger.error(new StringBuilder("CMFile repository import  Error : ").append(ErrorMessage).toString());
        	throw new Exception(ErrorMessage);
        } finally {
            try {
                if (connect != null) { connect.close(); }
                connect = null;
            } catch (Exception ignored) { }
        }
        return ret;
    }
    

    /**
     * Runs all deletions of one file as a single transaction on its own connection, so the entries
     * are removed together or not at all.
     */
    public String deleteCMFileAll( String cmFilePath ) throws Exception {
        cloger.debug( "deleteCMFileAll start ");
        String ret                                     = "";
        java.sql.Connection connect = null;
        boolean checkMulti     = false;
        try {
            connect = m_Generator.getConnectionUrl( m_DBKind,  4,  m_DBUrl, m_DBUserid, m_DBPassword);
            // With auto-commit off, the commit below makes every deleteReport call permanent at
            // once, and the rollback in the catch undoes all entries if any one of them fails.
            if(connect.getAutoCommit()) connect.setAutoCommit(false);
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {                    
                    rtnMessage += deleteReport( s[i], connect );
                }                                
                ret = "OK";
            } else {                
                String name   = extractSingleFile( cmFilePath );
                cloger.debug(new StringBuilder("CMLoad.deleteCMFileAll name : ").append( name ).toString());
                rtnMessage += deleteReport( name , connect );
                ret = "OK";
            }
            connect.commit();
        } catch (Exception error) {
            if (connect != null) connect.rollback();
            cloger.debug("CMLoad.deleteCMFileAll rollback  ");
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder("CMFile all import  Error : ").append( ErrorMessage ).toString() );
            throw new Exception( ErrorMessage );
        } finally {
            // Restores the auto-commit mode changed above before the connection is closed.
            if(connect != null && !connect.getAutoCommit()) connect.setAutoCommit(true); 
            try {
                if (connect != null) { connect.close(); }
                connect = null;
            } catch (Exception ignored) { }
        }
        return ret;
    }
    
    /**
     * Follows the same steps as importCMFileReport: entries go one by one to the single-argument
     * importReport, a false result in the multi-file case stops the loop and returns "OK", and the
     * single-file result is not checked.
     */
    public String deleteCMFileReport( String cmFilePath ) throws Exception {
        cloger.debug("CMLoad.importCMFileReport call");
        String ret             = "";
        boolean checkMulti = false;
        boolean rtn              = false;
        try {           
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {  
                    cloger.debug(new StringBuilder("CMLoad.importCMFileReport name : ").append( s[i] ).toString());                  
                    rtn = importReport( s[i] );    
                    if ( !rtn ) { return "OK"; }
                }                                
                ret = "OK";
            } else {                
                String name   = extractSingleFile( cmFilePath );
                cloger.debug(new StringBuilder("CMLoad.importCMFileReport name : ").append( name ).toString());
                rtn = importReport( name );
                ret = "OK";
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder("CMFile report import  Error : ").append( ErrorMessage ).toString() );
            throw new Exception( ErrorMessage );
        } 
        return ret;
    }
    
    /**
     * Only the multi-file case sets "OK"; a path that is not multi-file returns an empty string.
     */
    public String deleteCMFileRepository( String cmFilePath ) throws Exception {
        String ret                                     = "";
        java.sql.Connection connect = null;
        boolean checkMulti     = false;
        try {           
            // check multi
            checkMulti = checkMultiFileYN( cmFilePath );
            if ( checkMulti ) {
                String name    = extractMultiFile( cmFilePath );
                String[] s       = name.split("\\|");
                for (int i = 0 ; i < s.length ; i++) {                    
                
                }                                
                ret = "OK";
            }           
            
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder("CMFile repository import  Error : ").append(ErrorMessage).toString());
            throw new Exception(ErrorMessage);
        } finally {
            try {
                if (connect != null) { connect.close(); }
                connect = null;
            } catch (Exception ignored) { }
        }
        return ret;
    }
    
    /**
     * Uses the generator's default connection rather than the m_DB settings and returns
     * restoreImg's result unchanged; that result is what importCMAgent tests for emptiness.
     */
    public String restoreImgRepository( String imgFilePath ) throws Exception {
        java.sql.Connection connect = null;
        try {
            connect = m_Generator.getConnectionDefault();
            return restoreImg( connect, imgFilePath );
        } catch(Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error(new StringBuilder("CMFile image folder import  Error : ").append(ErrorMessage).toString());
            throw new Exception(ErrorMessage);
        } finally {
            try {
                // Runs after the return value is computed, so the connection is closed on success
                // as well as on failure.
                if (connect != null) { connect.close(); }
                connect = null;
            } catch (Exception ignored) { }
        } 
    }
    
    public static void main( String args[] ) {
        String fileName                         = null;
        String ipAddr                         = null;
        InputStream is                 = null;
        try {
            // Stops before args[0] is read, which would otherwise throw on an empty argument list.
            if (args.length == 0) {
                System.out.println("Input Filename!");
                System.exit(-1);
            }
            fileName = args[0];
            ipAddr     = "0.0.0.0";
            CMImportByShell cmload = new CMImportByShell( fileName, ipAddr );
                
            String agentcd    = "CM";
            String object     = cmload.m_Object;
                        
            // Construct data
            String data = String.format("agentcd=%s&object=%s", 
                                        URLEncoder.encode(agentcd,     cmload.m_CharSet),
                                        URLEncoder.encode(object,     cmload.m_CharSet));
            
            // Send data
            URL url                             = new URL(cmload.m_URL+"?"+data);
            // setDoOutput(true) marks the connection for output, but nothing is written to its
            // body; the parameters travel only in the query string.
            URLConnection conn   = url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", cmload.m_CharSet);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset="+cmload.m_CharSet);
            // setRequestProperty replaces an earlier value for the same key, so the Content-Type
            // sent is text/plain rather than the form type set just above.
            conn.setRequestProperty("Content-Type", "text/plain"); 
            is               = conn.getInputStream();
            byte[] b     = new byte[1024];
            int c          = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is copied to standard output unchanged.
            while ((c = is.read(b)) > 0) {
                System.out.write(b, 0, c);
            }
        } catch (Exception error) {
            // A failure is only printed, so main still returns normally and the caller sees the
            // problem only in the "Fail : " text.
            System.out.println(new StringBuilder("Fail : ").append(error.getMessage()).toString());
        } finally {
            try { if (is != null) is.close(); } catch (IOException ignored) { }
        }       
    }
    
    /**
     * Builds a one-line JSON error using the file's base name as resourceId. For example
     * "C:\cm\RPT001.zip" becomes "C:/cm/RPT001.zip", the text between the last slash and last dot
     * is "RPT001", and the result is {"resourceId":"RPT001","errReason":"CMFile delete Error"}.
     */
    public String getErrorMessage( String cmFilePath, String msg ) {
        try {
            String rtn            = "";
            cmFilePath            = cmFilePath.replaceAll("\\\\", "/");
            String fileName     = cmFilePath.substring( cmFilePath.lastIndexOf("/") + 1, cmFilePath.lastIndexOf(".") );
            rtn = new StringBuilder("{\"resourceId\":\"").append(fileName).append("\",\"errReason\":\"").append(msg).append("\"}").toString();
            return rtn;   
        } catch (Exception error) {
            // Reached when the path has no dot after its last slash, since substring then gets an
            // end index below its start and throws; the whole path is used as resourceId instead.
            ErrorMessage = new StringBuilder("{\"resourceId\":\"").append(cmFilePath).append("\",\"errReason\":\"").append(msg).append("\"}").toString();
            cloger.error(ErrorMessage+error.getMessage());
            return ErrorMessage;
        }
    }
}
