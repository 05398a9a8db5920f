/*
 * Reads one request's parameters into fields and then keeps the MTX_REPORT, MTX_FOLDER and
 * MTX_AUTHORITY tables in step when report files and folders are registered, renamed, moved,
 * copied or deleted. The constructor runs Initialize, which decodes, decrypts and splits the
 * pipe-separated parameters and resolves the root, source and target paths under
 * XMatrix.PATH_REPORTPATH, rejecting any path that resolves outside that root. The protected SQL
 * methods then work on a Connection the caller supplies and take the parsed fields as their
 * defaults. None of them commits, rolls back or closes that connection, so the caller owns the
 * transaction and the order of calls. Each SQL method logs a failure, stores its message in
 * ErrorMessage and rethrows.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * One instance holds one request's parsed state in protected fields, so it is built per request
 * and used by subclasses or by callers in the same package. The logger and the message catalog are
 * static and shared by every instance.
 */
public class ShareUploadDAO {

    /**
     * Possible values of m_Flag. The field starts at FLG_DEFAULT, but Initialize replaces it with
     * whatever the filtered "flag" request parameter yields.
     */
    protected static final String FLG_DEFAULT = "0";

    protected static final String FLG_FILEMOVE = "1";

    protected static CLoger cloger = new CLoger();

    protected static Message m_Message = new Message();

    protected Crypt m_Crypt = new Crypt();

    protected HttpServletRequest m_REQ = null;

    protected HttpServletResponse m_RES = null;

    /**
     * Taken from the response in Initialize. Under the servlet rules, once getOutputStream has
     * been called, calling getWriter on the same response throws IllegalStateException, so output
     * for this request has to go through this stream.
     */
    protected OutputStream m_OUT = null;

    protected JspWriter m_JSP = null;

    protected int m_Output = 2;

    /**
     * Source path or paths relative to m_RootDir, joined by "|". Initialize turns "/" into the
     * platform separator and checks every part before m_SourcePath is built from it.
     */
    protected String m_SPath = null;

    protected String m_SName = null;

    /**
     * One or more source object codes joined by "|". The split form in m_SCodes drives the batch
     * deletes.
     */
    protected String m_SCode = null;

    /**
     * Source folder code. moveReport uses it as the folder whose reports move, setFolderInfo uses
     * it as the parent whose children give the next sequence and depth, and the copyAuthority
     * overloads fall back to it as the source code.
     */
    protected String m_SFCode = null;

    protected String m_SDesc = null;

    /**
     * Target path relative to m_RootDir. changeFolder rewrites this field with forward slashes, so
     * later readers on the same instance see the rewritten form.
     */
    protected String m_TPath = null;

    protected String m_TName = null;

    protected String m_TCode = null;

    /**
     * Target folder code. It is the new parent in moveFolder, the new FOLDER_CODE in moveReport
     * and changeFolder, and the authority target for "F0" copies.
     */
    protected String m_TFCode = null;

    protected String m_TDesc = null;

    protected String m_MDate = null;

    /**
     * Root folder selector. An empty value or "DEFAULT" uses the report path itself, "SHARE_ROOT"
     * uses that subfolder, and any other value becomes a checked and created subfolder of the
     * report path.
     */
    protected String m_RFCode = null;

    protected String m_PFCode = null;

    protected String m_FSize = null;

    protected String m_Flag = FLG_DEFAULT;

    /**
     * Absolute source and target locations: m_RootDir, a separator and the joined m_SPath or
     * m_TPath. They stay null when the matching parameter is empty.
     */
    protected String m_SourcePath = null;

    protected String m_TargetPath = null;

    /**
     * Size passed by the short setReportInfo overloads. It starts at 0 and no method in this class
     * assigns it.
     */
    protected long m_Size = 0;

    /**
     * Message of the last failure. Initialize stores either the raw exception text (in debug mode)
     * or the catalog text for "ERR02027", and each SQL method stores the raw text of its exception
     * before rethrowing.
     */
    protected String ErrorMessage = null;

    protected String m_MODULE = null;

    protected String m_LOGTYPE = null;

    protected String m_OBJECT = null;

    protected String m_UID = null;

    protected long m_LogTime = 0;

    protected String m_IPADDR = null;

    /**
     * Built by Keys.getKey from "W" and the UID as it arrives in the request, before Initialize
     * decrypts m_UID.
     */
    protected String m_LogCode = null;

    protected String m_Attr1 = null;

    protected String m_Attr2 = null;

    protected String m_Attr3 = null;

    protected String m_SERVERIP = null;

    protected String m_CharSet = null;

    /**
     * Set in Initialize from the split counts. m_IsMultiFolder becomes true when sfcode holds more
     * than one code. m_IsMultiFile becomes true when either scode or spath holds more than one
     * entry.
     */
    protected boolean m_Exists = false;

    protected boolean m_IsDebugMode = false;

    protected boolean m_IsMultiFolder = false;

    protected boolean m_IsMultiFile = false;

    /**
     * Each array comes from splitting its joined field on "|". Java's split of an empty string
     * gives a one-element array holding "", so these arrays are not null after Initialize. The
     * exception is m_SNames, which stays null when sname is empty.
     */
    protected String[] m_SPaths = null;

    protected String[] m_SCodes = null;

    protected String[] m_SNames = null;

    protected String[] m_SFCodes = null;

    protected String[] m_TPaths = null;

    protected String[] m_TCodes = null;

    protected String[] m_TNames = null;

    protected String[] m_TFCodes = null;

    protected String[] m_MDates = null;

    protected String[] m_PFCodes = null;

    protected String[] m_FSizes = null;

    /**
     * Absolute directory that every source and target path is resolved against. Initialize picks
     * it from m_RFCode.
     */
    protected String m_RootDir = null;

    /**
     * False when the DB kind code is in the list inside isTransactionDB, true otherwise. No method
     * in this class reads it.
     */
    protected boolean m_Tran = true;

    /**
     * True for DB kind codes 2, 21 and 23. Each SELECT then adds a WITH (NOLOCK) hint after its
     * FROM table. DELETE and UPDATE statements, and the IN subquery inside a DELETE, are built the
     * same way.
     */
    protected boolean m_Nolock = false;

    /**
     * Exceptions from Initialize propagate out of the constructor, so a request with a bad path, a
     * failed decryption or an unknown local host yields no instance.
     */
    public ShareUploadDAO(HttpServletRequest req, HttpServletResponse res)
        throws Exception {
        m_REQ = req;
        m_RES = res;
        this.Initialize();
    }

    /**
     * Must run before any SQL method, because every one of them reads the fields it sets. The
     * order inside matters too: parameters are read only after the request encoding is set, codes
     * are split before names are decrypted, and m_RootDir is resolved before the source and target
     * paths are checked against it.
     */
    protected void Initialize() throws Exception {
        cloger.debug("ShareUploadDAO Initialize ");
        try {
            // ----------------------------------------------------------
            // Get parameter
            // ----------------------------------------------------------
            m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
            m_OUT = m_RES.getOutputStream();
            m_Output = 2;

            // Every parameter goes through RequestWrapper.filter and then Util.getParameterFilter,
            // with "" as the fallback argument.
            m_SPath = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("spath")), "");
            m_SName = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sname")), "");
            m_SCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("scode")), "");
            m_SFCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sfcode")), "");
            
            m_TPath = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("tpath")), "");
            m_TName = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("tname")), "");
            m_TCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("tcode")), "");
            m_TFCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("tfcode")), "");
            m_Flag = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("flag")), "");

            m_SDesc = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sdesc")), "");
            m_TDesc = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("tdesc")), "");
            m_PFCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("pfcode")), "");
            m_FSize = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("fsize")), "");
            m_MDate = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("mdate")), "");
            m_RFCode = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rfcode")), "");
            
            m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");
            m_MODULE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")), "");
            m_LOGTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype")), "");
            m_IPADDR = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("clientip")), "");
            m_OBJECT = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")), "");
            // The log key is built here from the UID exactly as received, still encrypted; the
            // decryption below does not change m_LogCode.
            m_LogCode = Keys.getKey("W", m_UID);
            m_CharSet = XMatrix.WEB_REQUESTCHARSET;
            m_Attr1 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr1")), "");
            m_Attr2 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr2")), "");
            m_Attr3 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr3")), "");

            // Boolean.valueOf gives true only for "true" in any letter case. The fallback "FAIL"
            // and any other text give false.
            String isdebug = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("isDebugMode")), "FAIL");
            m_IsDebugMode = Boolean.valueOf(isdebug).booleanValue();

            // The "|" is escaped because split takes a regular expression, where a bare "|" means
            // alternation. For example, "F1|F2" gives two codes and sets m_IsMultiFolder, while a
            // single "F1" gives one code and leaves it false.
            m_SFCodes = m_SFCode.split("\\|");
            cloger.debug("Source Folder count : " + m_SFCodes.length);
            if(m_SFCodes.length > 1) {
                m_IsMultiFolder = true;
            }

            m_SCodes = m_SCode.split("\\|");
            cloger.debug("Source File count : " + m_SCodes.length);
            if(m_SCodes.length > 1) {
                m_IsMultiFile = true;
            }

            // A path count above one sets m_IsMultiFile, not m_IsMultiFolder, just as the code
            // count above does.
            m_SPaths = m_SPath.split("\\|");
            cloger.debug("Source Path count : " + m_SPaths.length);
            if(m_SPaths.length > 1) {
                m_IsMultiFile = true;
            }

            // Target, parent, size and date lists are split only so later code can index them;
            // unlike the source lists, their counts set no flag.
            m_TFCodes = m_TFCode.split("\\|");
            cloger.debug("Source Folder count : " + m_TFCodes.length);

            m_TCodes = m_TCode.split("\\|");
            cloger.debug("Source File count : " + m_TCodes.length);

            m_TPaths = m_TPath.split("\\|");
            cloger.debug("Source Path count : " + m_TPaths.length);

            m_PFCodes = m_PFCode.split("\\|");
            cloger.debug("Parent folder count : " + m_PFCodes.length);

            m_FSizes = m_FSize.split("\\|");
            cloger.debug("File size count : " + m_FSizes.length);

            m_MDates = m_MDate.split("\\|");
            cloger.debug("Modify date count : " + m_MDates.length);

            // The whole encrypted sname is decrypted first and only then split. The "|" separators
            // therefore sit inside the encrypted value, and m_SNames is filled only when sname was
            // given.
            if (!Util.isEmpty(m_SName)) {
                m_SName = m_Crypt.getDecrypt(m_SName);
                m_SNames = m_SName.split("\\|");
            }

            // The target name is decrypted as one value and is not split.
            if (!Util.isEmpty(m_TName)) {
                m_TName = m_Crypt.getDecrypt(m_TName);
            }

            if (!Util.isEmpty(m_UID)) {
                m_UID = m_Crypt.getDecrypt(m_UID);
            }

            if (!Util.isEmpty(m_MODULE)) {
                m_MODULE = m_Crypt.getDecrypt(m_MODULE);
            }

            if (!Util.isEmpty(m_LOGTYPE)) {
                m_LOGTYPE = m_Crypt.getDecrypt(m_LOGTYPE);
            }

            // An empty clientip falls back to the request's remote address, which is used as is. A
            // supplied value is expected to be encrypted and is decrypted.
            if (Util.isEmpty(m_IPADDR)) {
                m_IPADDR = m_REQ.getRemoteAddr();
            } else {
                m_IPADDR = m_Crypt.getDecrypt(m_IPADDR);
            }

            if (!Util.isEmpty(m_OBJECT)) {
                m_OBJECT = m_Crypt.getDecrypt(m_OBJECT);
            }

            if (!Util.isEmpty(m_Attr1)) {
                m_Attr1 = m_Crypt.getDecrypt(m_Attr1);
            }

            if (!Util.isEmpty(m_Attr2)) {
                m_Attr2 = m_Crypt.getDecrypt(m_Attr2);
            }

            if (!Util.isEmpty(m_Attr3)) {
                m_Attr3 = m_Crypt.getDecrypt(m_Attr3);
            }

            // Example: rfcode "teamA" gives PATH_REPORTPATH + separator + "teamA", and that
            // directory is created. An empty rfcode or "DEFAULT" gives PATH_REPORTPATH itself, and
            // no directory is created in those cases.
            if(Util.isEmpty(m_RFCode)){
                m_RootDir = XMatrix.PATH_REPORTPATH;
            }else if ("SHARE_ROOT".equals(m_RFCode)) {
                m_RootDir = XMatrix.PATH_REPORTPATH + File.separator + "SHARE_ROOT";
            }else if ("DEFAULT".equals(m_RFCode)) {
                m_RootDir = XMatrix.PATH_REPORTPATH;
            }else {
                // The check runs before the directory is created, so a code such as "../x" is
                // rejected with an IOException before anything is made on disk.
                checkInside(XMatrix.PATH_REPORTPATH, m_RFCode);
                m_RootDir = XMatrix.PATH_REPORTPATH + File.separator + m_RFCode;
                cloger.createDirs(m_RootDir);
            }

            // The separators are normalised before checkInside so that the canonical-path check
            // sees the same form as the file system. checkInside tests each "|" part on its own,
            // but m_SourcePath joins the whole string, pipes included, when several paths were
            // sent.
            if (!Util.isEmpty(m_SPath)) {
                m_SPath = m_SPath.replace("/", File.separator);
                checkInside(m_RootDir, m_SPath);
                m_SourcePath = m_RootDir + File.separator + m_SPath;
            }

            if (!Util.isEmpty(m_TPath)) {
                m_TPath = m_TPath.replace("/", File.separator);
                checkInside(m_RootDir, m_TPath);
                m_TargetPath = m_RootDir + File.separator + m_TPath;
            }

            // The kind codes checked here are the only ones for which the SELECT statements in
            // this class get the NOLOCK hint.
            if(XMatrix.DBMS_DBKIND == 2 || XMatrix.DBMS_DBKIND == 21 || XMatrix.DBMS_DBKIND == 23) {
                m_Nolock = true;
            }

            m_Tran = isTransactionDB(XMatrix.DBMS_DBKIND);
            
            if (XMatrix.DEBUG > 2) {
                cloger.debug("Source FolderPath : " + m_SPath);
                cloger.debug("Source File/Folder name : " + m_SName);
                cloger.debug("Source File/Folder code : " + m_SCode);
                cloger.debug("Source Folder code : " + m_SFCode);
                cloger.debug("Target FolderPath : " + m_TPath);
                cloger.debug("Target File/Folder name : " + m_TName);
                cloger.debug("Target File/Folder code : " + m_TCode);
                cloger.debug("Target Folder code : " + m_TFCode);
                cloger.debug("Parent Folder code : " + m_PFCode);
                cloger.debug("flag : " + m_Flag);
                cloger.debug("UID : " + m_UID);
            }

            // The local host address is recorded as the server IP. An UnknownHostException from
            // getLocalHost falls into the catch below like any other failure.
            InetAddress ip = InetAddress.getLocalHost();
            m_SERVERIP = ip.getHostAddress();
            m_LogTime = System.currentTimeMillis();
        } catch (Exception error) {
            if (XMatrix.DEBUG > 2 || m_IsDebugMode == true) {
                this.ErrorMessage = error.getMessage();
            } else {
                this.ErrorMessage = m_Message.getMessage("ERR02027");
            }

            cloger.error("Webquery Initialize   Error : " + error);

            throw error;
        }
    }

    /**
     * Registers the source object using the current time as its modify date.
     */
    protected void setReportInfo(Connection connect) throws Exception {
        long time = System.currentTimeMillis();
        setReportInfo(connect, m_SCode, m_SFCode, m_SName, m_SPath, m_Size, time);
    }

    protected void setReportInfo(Connection connect, long modifyDate) throws Exception {
        setReportInfo(connect, m_SCode, m_SFCode, m_SName, m_SPath, m_Size, modifyDate);
    }

    /**
     * The modify date is epoch milliseconds as text. Text that is not a number throws
     * NumberFormatException before any SQL runs.
     */
    protected void setReportInfo(Connection connect, String modifyDate) throws Exception {
        long mtime = Long.parseLong(modifyDate);
        setReportInfo(connect, m_SCode, m_SFCode, m_SName, m_SPath, m_Size, mtime);
    }

    protected void setReportInfo(Connection connect, String scode, String sfcode, String sname, String spath, long size, String modifyDate)
            throws Exception {

        long mtime = Long.parseLong(modifyDate);
        setReportInfo(connect, scode, sfcode, sname, spath, size, mtime);
    }

    /**
     * Inserts or updates one MTX_REPORT row keyed by scode. The row count for the code chooses
     * between INSERT and UPDATE, and the count of reports already in sfcode gives the new row's
     * sequence. dt becomes MODIFY_DATE, while CREATE_DATE is the time of this call.
     */
    protected void setReportInfo(Connection connect, String scode, String sfcode, String sname, String spath, long size, long dt)
            throws Exception {

        cloger.debug("ExecuteSQL.setReportInfo start ");
        
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String sql = null;
        int seq = 1;
        int cnt = 0;
        Timestamp ctimes = null;
        Timestamp mtimes = null;
        
        try{
            long time = System.currentTimeMillis();
            ctimes = new Timestamp(time);
            mtimes = new Timestamp(dt);
            // An existence check by report code. A count of 0 leads to the INSERT branch, and any
            // higher count leads to the UPDATE.
            sql = "SELECT COUNT(*)  FROM MTX_REPORT ";
            if(m_Nolock) {
                sql = sql + " WITH (NOLOCK) ";
            }
            sql = sql + " WHERE REPORT_CODE = ? ";
            cloger.core("SQL : " + sql);
            cloger.core("PARAM : " + scode );

            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, scode);
            result = pstmt.executeQuery();
            if(result.next()){
                cnt = result.getInt(1);
            }
            result.close();
            pstmt.close();
            
            // The number of reports already in the folder; the INSERT below stores it plus one as
            // REPORT_SEQ.
            sql = "SELECT COUNT(*)  FROM MTX_REPORT ";
            if(m_Nolock) {
                sql = sql + " WITH (NOLOCK) ";
            }
            sql = sql + " WHERE FOLDER_CODE = ? ";
            cloger.core("SQL : " + sql);
            cloger.core("PARAM : " + sfcode );
            
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, sfcode);
            result = pstmt.executeQuery();
            if(result.next()){
                seq = result.getInt(1);
            }
            result.close();
            pstmt.close();
            
            // Paths are stored with forward slashes whatever the server's separator is, so
            // "a\b.rpt" is stored as "a/b.rpt".
            spath = spath.replace("\\", "/");

            // The new row takes its module, description and owner from the request fields. The
            // same UID is written as both owner and modifier.
            if (cnt == 0) {
                sql = " INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_SEQ, REPORT_PATH, "
                    + "                      REPORT_SIZE, MODULE_CODE, REPORT_DESC, OWNER_CODE, CREATE_DATE, MODIFY_CODE, MODIFY_DATE ) "
                    + " VALUES  (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, scode);
                pstmt.setString(2, sname);
                pstmt.setString(3, sfcode);

                // Example: if folder F already holds 4 reports, the new row gets REPORT_SEQ 5.
                // With an empty folder it gets 1.
                pstmt.setInt(4, seq+1);
                pstmt.setString(5, spath);
                pstmt.setLong(6, size);
                pstmt.setString(7, m_MODULE);
                pstmt.setString(8, m_SDesc);
                pstmt.setString(9, m_UID);
                pstmt.setTimestamp(10, ctimes);
                pstmt.setString(11, m_UID);
                pstmt.setTimestamp(12, mtimes);
            } else {
                sql = "UPDATE MTX_REPORT SET REPORT_NAME = ? , REPORT_DESC = ?, REPORT_SIZE = ?, MODIFY_CODE = ?, MODIFY_DATE = ? WHERE REPORT_CODE = ?";
                
                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, sname);
                pstmt.setString(2, m_SDesc);
                pstmt.setLong(3, size);
                pstmt.setString(4, m_UID);
                pstmt.setTimestamp(5, mtimes);
                pstmt.setString(6, scode);
            }

            cloger.core("SQL : " + sql);
            pstmt.executeUpdate();
            cloger.debug("Result count : " + pstmt.getUpdateCount());
            
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("setSqlParam Error  SQL : " + sql + "\n" + error);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Inserts or updates one MTX_FOLDER row keyed by fcode. mdate, when present, is epoch
     * milliseconds used for both create and modify dates; otherwise the current time is used.
     */
    protected void setFolderInfo(Connection connect, String fcode, String fname, String pfcode, String mdate) 
        throws Exception {

        cloger.debug("ExecuteSQL.setFolderInfo start ");
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String sql = null;
        int seq = 1;
        int dept = 1;
        int cnt = 0;
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            // A non-numeric mdate throws NumberFormatException, which is wrapped and rethrown like
            // any SQL error.
            if(!Util.isEmpty(mdate)){
                times = new Timestamp(Long.parseLong(mdate));
            }
            
            sql = "SELECT COUNT(*)  FROM MTX_FOLDER ";

            if(m_Nolock) {
                sql = sql + " WITH (NOLOCK) ";
            }
            sql = sql + " WHERE FOLDER_CODE = ? ";
            cloger.core("SQL : " + sql);
            cloger.core("PARAM : " + fcode );
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, fcode);
            result = pstmt.executeQuery();
            if(result.next()){
                cnt = result.getInt(1);
            }
            result.close();
            pstmt.close();
            
            // The next sequence and depth come from the existing children of m_SFCode, not from
            // the pfcode argument. Example: children with FOLDER_SEQ up to 3 and FOLDER_DEPTH 2
            // give seq 4 and depth 3.
            sql = "SELECT MAX(FOLDER_SEQ)+1 SEQ, MAX(FOLDER_DEPTH)+1 DEPTH FROM MTX_FOLDER ";
            if(m_Nolock) {
                sql = sql + " WITH (NOLOCK) ";
            }
            sql = sql + " WHERE PARENT_FOLDER_CODE = ? ";
            cloger.core("SQL : " + sql);
            cloger.core("PARAM : " + m_SFCode);

            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, m_SFCode);
            result = pstmt.executeQuery();
            if(result.next()){
                seq = result.getInt(1);
                dept = result.getInt(2);
            }
            result.close();
            pstmt.close();
            
            // When the parent has no children, MAX returns SQL NULL, NULL+1 is NULL, and JDBC
            // getInt returns 0 for NULL. These two checks turn that 0 into 1.
            if(seq == 0){
                seq = 1;
            }
            
            if(dept == 0){
                dept = 1;
            }

            // A new folder with no name is named after its code.
            if(cnt == 0) {
                if (Util.isEmpty(fname)) {
                    fname = fcode;
                }
            
                sql = " INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, PARENT_FOLDER_CODE, FOLDER_SEQ, OWNER_CODE, CREATE_DATE, MODIFY_DATE )  "
                    + "         VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
    
                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, fcode);
                pstmt.setString(2, fname);
                pstmt.setInt(3, dept);
                pstmt.setString(4, pfcode);
                pstmt.setInt(5, seq);
                pstmt.setString(6, m_UID);
                pstmt.setTimestamp(7, times);
                pstmt.setTimestamp(8, times);
            } else {
                sql = "UPDATE MTX_FOLDER SET FOLDER_NAME = ?, PARENT_FOLDER_CODE = ?,   MODIFY_DATE = ? WHERE FOLDER_CODE = ?";
                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, fname);
                pstmt.setString(2, pfcode);
                pstmt.setTimestamp(3, times);
                pstmt.setString(4, fcode);
            }

            cloger.core("SQL : " + sql);
            pstmt.executeUpdate();
            cloger.debug("Result count : " + pstmt.getUpdateCount());
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("setSqlParam Error  SQL : " + sql + "\n" + error);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Grants the current user authority on the source report, with object type "R0".
     */
    protected void setAuthority(Connection connect) throws Exception {

        setAuthority(connect, m_SCode, "R0");
    }

    /**
     * Ensures one MTX_AUTHORITY row exists for the key (m_UID, scode, "U0", obj). A missing row is
     * inserted with authority 7 when obj is "F0" and 3 otherwise. An existing row only has its
     * MODIFY_DATE refreshed, so its AUTHORITY_NO is left as it was.
     */
    protected void setAuthority(Connection connect, String scode, String obj) throws Exception {

        cloger.debug("ExecuteSQL.setAuthority start ");
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String sql = null;
        int cnt = 0;
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            sql = "SELECT COUNT(*)  FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                sql = sql + " WITH (NOLOCK) ";
            }
            // These four columns together identify an authority row. The count, the update and the
            // insert below all use the same four values, in the same order.
            sql = sql + " WHERE AUTH_SUBJECT_CODE = ? " 
                    + "    AND AUTH_OBJECT_CODE = ? "
                    + "    AND SUBJECT_CODE = ? "
                    + "    AND OBJECT_CODE = ? ";

            cloger.core("SQL : " + sql);
            cloger.core("PARAM " + " auth_object : " + scode + ", "
                                 + " object : " + obj );
            
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, m_UID);
            pstmt.setString(2, scode);
            pstmt.setString(3, "U0");
            pstmt.setString(4, obj);
            result = pstmt.executeQuery();
            if(result.next()){
                cnt = result.getInt(1);
            }
            result.close();
            pstmt.close();
            
            if (cnt == 0) {
                int authNo = 3;
                if ("F0".equals(obj)) {
                    authNo = 7;
                }
                sql = " INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, "
                    + "                        OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE ) "
                    + " VALUES  (?, ?, ?, ?, ?, ?, ?) ";

                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, m_UID);
                pstmt.setString(2, scode);
                pstmt.setString(3, "U0");
                pstmt.setString(4, obj);
                pstmt.setInt(5, authNo);
                pstmt.setTimestamp(6, times);
                pstmt.setTimestamp(7, times);
            } else {
                sql = "UPDATE MTX_AUTHORITY SET MODIFY_DATE = ?   WHERE AUTH_SUBJECT_CODE = ? " 
                    + "\t  AND AUTH_OBJECT_CODE = ? "
                    + "     AND SUBJECT_CODE = ? " 
                    + "     AND OBJECT_CODE = ?";
                
                pstmt = connect.prepareStatement(sql);
                pstmt.setTimestamp(1, times);
                pstmt.setString(2, m_UID);
                pstmt.setString(3, scode);
                pstmt.setString(4, "U0");
                pstmt.setString(5, obj);
            }

            cloger.core("SQL : " + sql);
            pstmt.executeUpdate();

            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("setSqlParam Error  SQL : " + sql + "\n" + error);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Deletes the source report's authority rows and object row for the given object type.
     */
    protected void deleteAuthority(Connection connect, String obj) throws Exception {

        deleteAuthority(connect, obj, m_SCode);
    }

    /**
     * Removes the authority rows for scode and obj, then the object row itself: MTX_REPORT for
     * "R0" or MTX_FOLDER for "F0". The two deletes run in that order on the caller's connection.
     */
    protected void deleteAuthority(Connection connect, String obj, String scode) throws Exception {

        cloger.debug("[i-SHARE] File authority delete");
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;

        try {
            cloger.debug("[i-SHARE] FileCode : " + m_SPath + ",  Flag : " + obj);
            // When no source path came with the request, the stored REPORT_PATH is loaded into the
            // shared m_SPath field. Later calls on this instance therefore see that value, and no
            // row leaves m_SPath empty.
            if(Util.isEmpty(m_SPath)){
                query = "SELECT REPORT_PATH FROM MTX_REPORT ";
                if(m_Nolock) {
                    query = query + " WITH (NOLOCK) ";
                }
                query += " WHERE REPORT_CODE = ? ";
                pstmt = connect.prepareStatement(query);
                pstmt.setString(1, scode);
                result = pstmt.executeQuery();
                if(result.next()){
                    m_SPath = result.getString(1);
                }
                result.close();
                pstmt.close();
            }
            
            // Authority rows are removed first, keyed by object code and object type, for every
            // subject that holds them.
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE = ? "
                  + " AND OBJECT_CODE = ? ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, scode);
            pstmt.setString(2, obj);

            pstmt.executeUpdate();
            pstmt.close();

            if ("R0".equals(obj)) {
                query = "DELETE FROM MTX_REPORT WHERE REPORT_CODE = ? ";
            } else if ("F0".equals(obj)) {
                query = "DELETE FROM MTX_FOLDER  WHERE FOLDER_CODE = ? ";
            }
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, scode);

            pstmt.executeUpdate();
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.deleteAuthority Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Batch form of deleteAuthority's first step over every code in m_SCodes. It removes authority
     * rows only; deleteObjects removes the matching report or folder rows.
     */
    protected void deleteAuthoritys(Connection connect, String obj) throws Exception {

        cloger.debug("[i-SHARE] File authority delete multi");
        PreparedStatement pstmt = null;
        String query = null;

        try {
            cloger.debug("[i-SHARE] FileCode : " + m_SPath + ",  Flag : " + obj);
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE = ? "
                  + " AND OBJECT_CODE = ? ";
            pstmt = connect.prepareStatement(query);

            pstmt.setFetchSize(1000);
            for(int ii=0; ii<m_SCodes.length; ii++) {
                pstmt.setString(1, m_SCodes[ii]);
                pstmt.setString(2, obj);
                pstmt.addBatch();
            }
            // All codes go in one batch. With an empty scode the batch holds a single entry for
            // the code "".
            pstmt.executeBatch();
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.deleteAuthoritys Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Batch delete of every code in m_SCodes from MTX_REPORT ("R0") or MTX_FOLDER ("F0"). The
     * authority rows are left to deleteAuthoritys.
     */
    protected void deleteObjects(Connection connect, String obj) throws Exception {

        cloger.debug("[i-SHARE] File Objects delete multi");
        PreparedStatement pstmt = null;
        String query = null;

        try {
            if ("R0".equals(obj)) {
                query = "DELETE FROM MTX_REPORT WHERE REPORT_CODE = ? ";
            } else if ("F0".equals(obj)) {
                query = "DELETE FROM MTX_FOLDER  WHERE FOLDER_CODE = ? ";
            }
            pstmt = connect.prepareStatement(query);

            pstmt.setFetchSize(1000);
            for(int ii=0; ii<m_SCodes.length; ii++) {
                pstmt.setString(1, m_SCodes[ii]);
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.deleteObjects Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Clears one folder level: the folder's own "F0" authority rows, the "R0" authority rows of
     * reports filed directly in it, the folder row, and those report rows. Subfolders are not
     * reached; a caller can expand them with getSubFolderList and call this for each code.
     */
    protected void deleteAuthorityAll(Connection connect, String fcode) throws Exception {

        cloger.debug("[i-SHARE] All authority & folder/report  info  delete   in folder ");
        PreparedStatement pstmt = null;
        String query = null;

        try {
            cloger.debug("[i-SHARE] FolderCode : " + fcode);
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE = ? "
                  + " AND OBJECT_CODE = 'F0' ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, fcode);
            pstmt.executeUpdate();
            pstmt.close();

            // This delete finds its report codes through MTX_REPORT, so it has to run before the
            // reports are deleted below. Run after them, the subquery would match nothing and the
            // authority rows would remain.
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_OBJECT_CODE IN ( SELECT REPORT_CODE FROM MTX_REPORT ";
            if(m_Nolock) {
                query = query + " WITH (NOLOCK) ";
            }
            query = query + "  WHERE FOLDER_CODE = ? ) "
                  + " AND OBJECT_CODE = 'R0' ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, fcode);
            pstmt.executeUpdate();
            pstmt.close();

            // The folder row and the report rows go last, once nothing that refers to them through
            // authority rows is left.
            query = "DELETE FROM MTX_FOLDER  WHERE FOLDER_CODE = ? ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, fcode);
            pstmt.executeUpdate();
            pstmt.close();

            query = "DELETE FROM MTX_REPORT WHERE FOLDER_CODE = ? ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, fcode);
            pstmt.executeUpdate();
            pstmt.close();

        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.deleteAuthorityAll Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Copies the authority rows of the source code onto the target code.
     */
    protected void moveAuthority(Connection connect) throws Exception {

        moveAuthority(connect, m_SCode, m_TCode);
    }

    /**
     * Reads every authority row whose object code is scode and writes each one under tcode,
     * updating rows that already exist there and inserting the rest. The scode rows are not
     * deleted here.
     */
    protected void moveAuthority(Connection connect, String scode, String tcode) throws Exception {

        cloger.debug("[i-SHARE] File authority move");
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        PreparedStatement pstmtc = null;
        ResultSet result = null;
        ResultSet cresult = null;
        String squery = null;
        String uquery = null;
        String iquery = null;
        String cquery = null;
        String[] cols = null;

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            squery = "SELECT AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE AUTH_OBJECT_CODE = ? ";

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, scode);
            result = pstmts.executeQuery();

            // The rows are buffered in a list so this result set is closed before the per-row
            // count queries and the batches run on the same connection.
            List<List<String>> list = new ArrayList<>();
            while (result.next()){
                List<String> row = new ArrayList<>(5);
                row.add(result.getString(1));
                row.add(result.getString(2));
                row.add(result.getString(3));
                row.add(result.getString(4));
                row.add(result.getString(5));
                list.add(row);
            }
            result.close();
            pstmts.close();

            // The insert and update statements are prepared once and reused for every row. Rows
            // are only queued here, and both batches run after the loop.
            iquery = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE," 
                   + "AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)  VALUES (?,?,?,?,?,?,?) ";
            pstmti = connect.prepareStatement(iquery);
            pstmti.setFetchSize(1000);

            uquery = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?, MODIFY_DATE=?  WHERE AUTH_SUBJECT_CODE=? "
                   + "   AND AUTH_OBJECT_CODE=? "
                   + "   AND SUBJECT_CODE=? "
                   + "   AND OBJECT_CODE=? ";
            pstmtu = connect.prepareStatement(uquery);
            pstmtu.setFetchSize(1000);

            cquery = "SELECT\tcount(*) AS CNT   FROM\tMTX_AUTHORITY ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            cquery = cquery + " WHERE\tAUTH_SUBJECT_CODE = ? "
                   + "   AND\tAUTH_OBJECT_CODE = ? "
                   + "   AND\tSUBJECT_CODE = ? "
                   + "   AND\tOBJECT_CODE = ? ";

            int count = 0;
            cols = new String[5];
            for(int ii=0; ii<list.size(); ii++) {
                cols = new String[5];
                cols[0] = list.get(ii).get(0);
                cols[1] = list.get(ii).get(1);
                cols[2] = list.get(ii).get(2);
                cols[3] = list.get(ii).get(3);
                cols[4] = list.get(ii).get(4);

                cloger.debug( "AUTH_SUBJECT_CODE: " + cols[0]
                            + ", AUTH_OBJECT_CODE: " + cols[1]
                            + ", SUBJECT_CODE: " + cols[2]
                            + ", OBJECT_CODE: " + cols[3]
                            + ", AUTHORITY_NO: " + cols[4]
                            );

                    // A fresh count statement is prepared and closed for each row to test whether
                    // the target key already exists.
                    pstmtc = connect.prepareStatement(cquery);
                    pstmtc.setString(1, cols[0]);
                    pstmtc.setString(2, tcode);
                    pstmtc.setString(3, cols[2]);
                    pstmtc.setString(4, cols[3]);

                    cresult = pstmtc.executeQuery();
                    if(cresult.next()){
                        count = cresult.getInt(1);
                    }
                    cresult.close();
                    pstmtc.close();

                    // A matching target row has its AUTHORITY_NO replaced by the source value.
                    // Otherwise a new row is queued with the same subject, type and number under
                    // tcode.
                    if(count > 0){
                        pstmtu.setInt(1, Util.getFilter(cols[4], 0));
                        pstmtu.setTimestamp(2, times);
                        pstmtu.setString(3, cols[0]);
                        pstmtu.setString(4, tcode);
                        pstmtu.setString(5, cols[2]);
                        pstmtu.setString(6, cols[3]);
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, tcode);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);

                        pstmti.setInt(5, Util.getFilter(cols[4], 0));
                        pstmti.setTimestamp(6, times);
                        pstmti.setTimestamp(7, times);
                        pstmti.addBatch();
                    }

                cols = null;
            }
            // Inserts are sent before updates. Every queued update targets a row the count query
            // already found, so neither batch depends on the other.
            pstmti.executeBatch();
            pstmtu.executeBatch();
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            cloger.debug("Result : " + count);
            pstmti.close();
            pstmtu.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.moveAuthority Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (cresult != null) {
                try { cresult.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmti != null) {
                try { pstmti.close(); } catch (Exception ignore) { }
            }
            if (pstmtu != null) {
                try { pstmtu.close(); } catch (Exception ignore) { }
            }
            if (pstmtc != null) {
                try { pstmtc.close(); } catch (Exception ignore) { }
            }
        }
    }
    
    /**
     * Renames folder m_SCode to m_TName and stamps the current time. The folder keeps its code,
     * parent and position.
     */
    protected void renameFolder(Connection connect) throws Exception {

        cloger.debug("[i-SHARE] Folder Rename  folder name update ");
        PreparedStatement pstmt = null;
        String query = null;

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "UPDATE MTX_FOLDER SET FOLDER_NAME = ?, MODIFY_DATE = ? WHERE\tFOLDER_CODE = ?  ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, m_TName);
            pstmt.setTimestamp(2, times);
            pstmt.setString(3, m_SCode);

            pstmt.executeUpdate();
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.renameFolder Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Re-keys a folder by reading its depth, parent and sequence under m_SCode, deleting that row
     * and inserting a new one under m_TFCode with m_TName and the normalised m_TPath. Authority
     * rows are not touched here; the copyAuthority methods carry them over.
     */
    protected void changeFolder(Connection connect) throws Exception {

        cloger.debug("[i-SHARE] Folder Change   folder infomation modfy - Delete & Insert");
        PreparedStatement pstmti = null;
        PreparedStatement pstmtd = null;
        PreparedStatement pstmts = null;
        ResultSet result = null;
        String iquery = null;
        String dquery = null;
        String squery = null;

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            squery = "SELECT\tFOLDER_DEPTH, PARENT_FOLDER_CODE "
                   + " ,FOLDER_SEQ "
                   + " FROM MTX_FOLDER ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE\tFOLDER_CODE = ?  ";

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, m_SCode);
            result = pstmts.executeQuery();

            // When no row exists for m_SCode, all three entries stay null. The insert then gets
            // null for the parent, and Util.getFilter gets null together with its default argument
            // of 1.
            String[] cols = new String[3];
            if(result.next()){
                cols[0] = result.getString(1);
                cols[1] = result.getString(2);
                cols[2] = result.getString(3);
            }
            result.close();
            pstmts.close();

            // The old row is removed before the insert. If m_TFCode equals m_SCode, the insert
            // therefore does not clash with it.
            dquery = "DELETE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
            pstmtd = connect.prepareStatement(dquery);
            pstmtd.setString(1, m_SCode);
            pstmtd.executeUpdate();
            pstmtd.close();

            iquery = "INSERT INTO MTX_FOLDER (FOLDER_CODE, FOLDER_NAME, FOLDER_DEPTH, PARENT_FOLDER_CODE, "
                   + " FOLDER_SEQ, FOLDER_PATH, OWNER_CODE, CREATE_DATE, MODIFY_DATE) "
                   + " VALUES (?,?,?,?,?,?,?,?,?) ";
            pstmti = connect.prepareStatement(iquery);

            // The field itself is rewritten with forward slashes, so later calls on this instance
            // see the converted path.
            m_TPath = m_TPath.replace("\\", "/");

            pstmti.setString(1, m_TFCode);
            pstmti.setString(2, m_TName);
            pstmti.setInt(3, Util.getFilter(cols[0], 1));
            pstmti.setString(4, cols[1]);
            pstmti.setInt(5, Util.getFilter(cols[2], 1));
            pstmti.setString(6, m_TPath);

            pstmti.setString(7, m_UID);
            pstmti.setTimestamp(8, times);
            pstmti.setTimestamp(9, times);

            pstmti.executeUpdate();
            pstmti.close();

        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.changeFolder Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmti != null) {
                try { pstmti.close(); } catch (Exception ignore) { }
            }
            if (pstmtd != null) {
                try { pstmtd.close(); } catch (Exception ignore) { }
            }
        }
    }

    protected void moveFolder(Connection connect) throws Exception {

        moveFolder(connect, m_SCode, m_TFCode);
    }

    /**
     * Moves folder src under tpatent by rewriting only PARENT_FOLDER_CODE and MODIFY_DATE. Depth,
     * sequence and the paths of contained reports stay as stored.
     */
    protected void moveFolder(Connection connect, String src, String tpatent) throws Exception {

        cloger.debug("[i-SHARE] Folder Move.   parent foldercode update");
        PreparedStatement pstmt = null;
        String query = null;

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "UPDATE MTX_FOLDER SET PARENT_FOLDER_CODE = ? , MODIFY_DATE = ?  WHERE FOLDER_CODE = ? ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, tpatent);
            pstmt.setTimestamp(2, times);
            pstmt.setString(3, src);
            pstmt.executeUpdate();
            pstmt.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.moveFolder Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Moves every report filed in m_SFCode into m_TFCode. Each row gets the new folder code and a
     * path in which the source folder code has been replaced.
     */
    protected void moveReport(Connection connect) throws Exception {

        cloger.debug("[i-SHARE] Rename Folder   report path update");
        PreparedStatement pstmts = null;
        PreparedStatement pstmtu = null;
        ResultSet result = null;
        String squery = null;
        String uquery = null;

        try {
            squery = "SELECT REPORT_CODE, REPORT_PATH FROM MTX_REPORT ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE FOLDER_CODE = ? ";

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, m_SFCode);
            result = pstmts.executeQuery();

            uquery = "UPDATE MTX_REPORT SET FOLDER_CODE = ? , REPORT_PATH = ?  WHERE REPORT_CODE = ? ";
            pstmtu = connect.prepareStatement(uquery);
            pstmtu.setFetchSize(1000);

            int count = 0;
            String[] cols = new String[2];
            String tfcode = null;

            while(result.next()){
                cols[0] = result.getString(1);
                cols[1] = result.getString(2);
                // String.replace swaps every literal occurrence of the source code in the path.
                // Example: SFCode "A1", TFCode "B2" and path "A1\x.rpt" give "B2\x.rpt", which
                // then becomes "B2/x.rpt".
                tfcode = cols[1].replace(m_SFCode, m_TFCode);

                tfcode = tfcode.replace("\\", "/");

                cloger.debug("REPORT_CODE: " + cols[0] + ", Org path: " + cols[1] + ",  New path : " + tfcode);

                pstmtu.setString(1, m_TFCode);
                pstmtu.setString(2, tfcode);
                pstmtu.setString(3, cols[0]);
                pstmtu.addBatch();
            }
            // The updates are queued while the select result is still open and are sent together
            // once it is exhausted. No update runs before the loop ends.
            pstmtu.executeBatch();
            count = pstmtu.getUpdateCount();
            cloger.debug("Result : " + count);

            result.close();
            pstmtu.clearBatch();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.moveReport Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmtu != null) {
                try { pstmtu.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Renames or moves the source report to the target code, name, folder and path taken from the
     * request.
     */
    protected void renameReport(Connection connect) throws Exception {

        renameReport(connect, m_SCode, m_TCode,  m_TName, m_TFCode, m_TPath);
    
    }

    /**
     * Re-keys a report by reading the old row, deleting it and inserting a row under tcode. The
     * new row keeps the old sequence, size, module and owner, takes the new name, folder and path,
     * and records m_UID as modifier. REPORT_DESC is not in the insert column list.
     */
    protected void renameReport(Connection connect, String scode, String tcode,  String tname, String tfcode, String tpath) throws Exception {

        cloger.debug("[i-SHARE] File Rename  File infomation Delete & Insert");
        PreparedStatement pstmti = null;
        PreparedStatement pstmtd = null;
        PreparedStatement pstmts = null;
        ResultSet result = null;
        String iquery = null;
        String dquery = null;
        String squery = null;

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            squery = "SELECT\tREPORT_CODE, REPORT_SEQ, REPORT_PATH, REPORT_SIZE, MODULE_CODE, OWNER_CODE, MODIFY_CODE "
                   + "  FROM\tMTX_REPORT ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE\tREPORT_CODE = ?  ";

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, scode);
            result = pstmts.executeQuery();

            // The entries stay null when scode has no row. The insert then passes null module and
            // owner, and Util.getFilter gets null with its default argument of 1.
            String[] cols = new String[7];
            if(result.next()){
                cols[0] = result.getString(1);
                cols[1] = result.getString(2);
                cols[2] = result.getString(3);
                cols[3] = result.getString(4);
                cols[4] = result.getString(5);
                cols[5] = result.getString(6);
                cols[6] = result.getString(7);
            }
            result.close();
            pstmts.close();

            // The delete runs before the insert, so tcode may equal scode without a key clash.
            dquery = "DELETE FROM MTX_REPORT WHERE REPORT_CODE = ? ";
            pstmtd = connect.prepareStatement(dquery);
            pstmtd.setString(1, scode);
            pstmtd.executeUpdate();
            pstmtd.close();

            iquery = "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_SEQ, REPORT_PATH, " 
                   + "REPORT_SIZE, MODULE_CODE, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE) "
                   + " VALUES (?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connect.prepareStatement(iquery);

            tpath = tpath.replace("\\", "/");

            pstmti.setString(1, tcode);
            pstmti.setString(2, tname);
            pstmti.setString(3, tfcode);
            // The stored sequence and size are text here and are converted by Util.getFilter, with
            // 1 passed as the default argument.
            pstmti.setInt(4, Util.getFilter(cols[1], 1));
            pstmti.setString(5, tpath);

            pstmti.setInt(6, Util.getFilter(cols[3], 1));
            pstmti.setString(7, cols[4]);
            pstmti.setString(8, cols[5]);
            pstmti.setString(9, m_UID);
            pstmti.setTimestamp(10, times);
            pstmti.setTimestamp(11, times);

            pstmti.executeUpdate();
            pstmti.close();

        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.renameReport Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmti != null) {
                try { pstmti.close(); } catch (Exception ignore) { }
            }
            if (pstmtd != null) {
                try { pstmtd.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Copies authority rows of one object type from the source to the target code. For "F0" the
     * codes are m_SFCode to m_TFCode, and for "R0" they are m_SCode to m_TCode. Existing target
     * rows get the source AUTHORITY_NO, and the others are inserted.
     */
    protected void copyAuthority(Connection connect, String obj) throws Exception {

        cloger.debug("[i-SHARE] File Rename  authority copy");
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        PreparedStatement pstmtc = null;
        ResultSet result = null;
        ResultSet cresult = null;
        String squery = null;
        String uquery = null;
        String iquery = null;
        String cquery = null;
        String[] cols = null;
        String scd = null;
        String tcd = null;

        try {
            // For any other obj both codes stay null, and the select then binds null as the object
            // code.
            if("F0".equals(obj)){
                scd = m_SFCode;
                tcd = m_TFCode;
            } else if("R0".equals(obj)) {
                scd = m_SCode;
                tcd = m_TCode;
            }

            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            squery = "SELECT AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO "
                   + "FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE AUTH_OBJECT_CODE = ? AND OBJECT_CODE = ? ";

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, scd);
            pstmts.setString(2, obj);

            result = pstmts.executeQuery();
            List<List<String>> list = new ArrayList<>();
            while (result.next()){
                List<String> row = new ArrayList<>(5);
                row.add(result.getString(1));
                row.add(result.getString(2));
                row.add(result.getString(3));
                row.add(result.getString(4));
                row.add(result.getString(5));
                list.add(row);
            }
            result.close();
            pstmts.close();

            iquery = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE," 
                   + "AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)  VALUES (?,?,?,?,?,?,?) ";
            pstmti = connect.prepareStatement(iquery);
            pstmti.setFetchSize(1000);

            uquery = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?, MODIFY_DATE=?  WHERE AUTH_SUBJECT_CODE=? "
                   + "   AND AUTH_OBJECT_CODE=? "
                   + "   AND SUBJECT_CODE=? "
                   + "   AND OBJECT_CODE=? ";
            pstmtu = connect.prepareStatement(uquery);
            pstmtu.setFetchSize(1000);

            cquery = "SELECT COUNT(*) AS CNT FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                cquery = cquery + " WITH (NOLOCK) ";
            }
            cquery += " WHERE AUTH_SUBJECT_CODE = ? "
                   + "   AND AUTH_OBJECT_CODE = ? "
                   + "   AND SUBJECT_CODE = ? "
                   + "   AND OBJECT_CODE = ? ";

            int count = 0;
            for(int ii=0; ii<list.size(); ii++) {
                cols = new String[5];
                cols[0] = list.get(ii).get(0);
                cols[1] = list.get(ii).get(1);
                cols[2] = list.get(ii).get(2);
                cols[3] = list.get(ii).get(3);
                cols[4] = list.get(ii).get(4);

                cloger.debug( "AUTH_SUBJECT_CODE: " + cols[0]
                            + ", AUTH_OBJECT_CODE: " + tcd
                            + ", SUBJECT_CODE: " + cols[2]
                            + ", OBJECT_CODE: " + cols[3]
                            + ", AUTHORITY_NO: " + cols[4]
                            );

                pstmtc = connect.prepareStatement(cquery);
                pstmtc.setString(1, cols[0]);
                pstmtc.setString(2, tcd);
                pstmtc.setString(3, cols[2]);
                pstmtc.setString(4, cols[3]);

                cresult = pstmtc.executeQuery();
                if(cresult.next()){
                    count = cresult.getInt(1);
                }
                cresult.close();
                pstmtc.close();

                // The same upsert rule as moveAuthority, except that here the rows are filtered by
                // object type as well as by code.
                if(count > 0) {
                    pstmtu.setInt(1, Util.getFilter(cols[4], 0));
                    pstmtu.setTimestamp(2, times);
                    pstmtu.setString(3, cols[0]);
                    pstmtu.setString(4, tcd);
                    pstmtu.setString(5, cols[2]);
                    pstmtu.setString(6, cols[3]);
                    pstmtu.addBatch();
                } else {
                    pstmti.setString(1, cols[0]);
                    pstmti.setString(2, tcd);
                    pstmti.setString(3, cols[2]);
                    pstmti.setString(4, cols[3]);
                    pstmti.setInt(5, Util.getFilter(cols[4], 0));
                    pstmti.setTimestamp(6, times);
                    pstmti.setTimestamp(7, times);
                    pstmti.addBatch();
                }
                // The count is reset so one row's result cannot carry over to the next.
                count = 0;
                cols = null;
            }
            pstmti.executeBatch();
            pstmtu.executeBatch();
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            cloger.debug("Result : " + count);
            pstmti.close();
            pstmtu.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.copyAuthority Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmti != null) {
                try { pstmti.close(); } catch (Exception ignore) { }
            }
            if (pstmtu != null) {
                try { pstmtu.close(); } catch (Exception ignore) { }
            }
            if (pstmtc != null) {
                try { pstmtc.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Chooses the source and target codes for copying authority from one object type to another.
     * Only folder-to-report ("F0" to "R0") passes inherit as true, so only that case lowers the
     * authority numbers. Any other pair passes null codes, which the next overload replaces with
     * m_SFCode and m_TCode.
     */
    protected void copyAuthority(Connection connect, String parent, String child) throws Exception {
    
        if("F0".equals(parent) && "R0".equals(child)) {
            copyAuthority(connect, parent, child, m_SFCode, Util.ifnull(m_TCode,m_SCode), true);
        }else if("R0".equals(parent) && "F0".equals(child)) {
            copyAuthority(connect, parent, child, m_SCode, Util.ifnull(m_TFCode,m_SFCode), false);
        }else if("F0".equals(parent) && "F0".equals(child)) {
            copyAuthority(connect, parent, child, m_SFCode, m_TFCode, false);
        }else if("R0".equals(parent) && "R0".equals(child)) {
            copyAuthority(connect, parent, child, m_SCode, m_TCode, false);
        }else {
            copyAuthority(connect, parent, child, null, null, false);
        }
    }

    /**
     * Reads the rows for sCode with OBJECT_CODE parent and writes them for tCode with OBJECT_CODE
     * child. Each target key is updated when it already exists and inserted otherwise. Rows whose
     * resulting authority number is 0 are skipped.
     */
    protected void copyAuthority(Connection connect, String parent, String child
            , String sCode, String tCode, boolean inherit) throws Exception {

        cloger.debug("[i-SHARE] Rename Folder   Folder authority copy ");
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        PreparedStatement pstmtc = null;
        ResultSet result = null;
        ResultSet cresult = null;
        String squery = null;
        String uquery = null;
        String iquery = null;
        String cquery = null;
        String[] cols = null;

        try {
            // Empty codes fall back to the source folder and the target report code.
            if (Util.isEmpty(sCode)) {
                sCode = m_SFCode;
            }

            if (Util.isEmpty(tCode)) {
                tCode = m_TCode;
            }

            cloger.debug("[i-SHARE] Authority copy Source ["+ sCode + "] to  Target [" + tCode + "]");

            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            squery = "SELECT AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO "
                   + "FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE AUTH_OBJECT_CODE = ? AND OBJECT_CODE = ? ";

            cloger.core("SQL : " + squery);
            cloger.core("PARAM  "
                       + " AUTH_OBJECT_CODE :  " + sCode + ","
                       + " OBJECT_CODE" + parent
               );

            pstmts = connect.prepareStatement(squery);
            pstmts.setString(1, sCode);
            pstmts.setString(2, parent);

            result = pstmts.executeQuery();
            List<List<String>> list = new ArrayList<>();
            while (result.next()){
                List<String> row = new ArrayList<>(5);
                row.add(result.getString(1));
                row.add(result.getString(2));
                row.add(result.getString(3));
                row.add(result.getString(4));
                row.add(result.getString(5));
                list.add(row);
            }
            result.close();
            pstmts.close();

            iquery = "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE," 
                   + "AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)  VALUES (?,?,?,?,?,?,?) ";
            pstmti = connect.prepareStatement(iquery);
            pstmti.setFetchSize(1000);

            uquery = "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?, MODIFY_DATE=?  WHERE AUTH_SUBJECT_CODE=? "
                   + "   AND AUTH_OBJECT_CODE=? "
                   + "   AND SUBJECT_CODE=? "
                   + "   AND OBJECT_CODE=? ";
            pstmtu = connect.prepareStatement(uquery);
            pstmtu.setFetchSize(1000);

            cquery = "SELECT\tcount(*) AS CNT FROM MTX_AUTHORITY ";
            if(m_Nolock) {
                cquery = cquery + " WITH (NOLOCK) ";
            }
            cquery += " WHERE\tAUTH_SUBJECT_CODE = ? "
                   + "   AND\tAUTH_OBJECT_CODE = ? "
                   + "   AND\tSUBJECT_CODE = ? "
                   + "   AND\tOBJECT_CODE = ? ";

            int count = 0;
            for(int ii=0; ii<list.size(); ii++) {
                cols = new String[5];
                cols[0] = list.get(ii).get(0);
                cols[1] = list.get(ii).get(1);
                cols[2] = list.get(ii).get(2);
                cols[3] = list.get(ii).get(3);
                cols[4] = list.get(ii).get(4);

                // Example with inherit true: 7 becomes 3, 5 becomes 1, and 4 becomes 0, which the
                // check below then skips. Values of 3 or less are left unchanged.
                int authNo = Util.getFilter(cols[4], 0);

                // Inherited authority drops the 4 bit
                if (inherit && authNo > 3) {
                    authNo -= 4;
                }

                cloger.debug( "AUTH_SUBJECT_CODE:  " + cols[0]
                            + ", AUTH_OBJECT_CODE: " + tCode
                            + ", SUBJECT_CODE: " + cols[2]
                            + ", OBJECT_CODE: " + child
                            + ", AUTHORITY_NO: " + cols[4]
                    );

                // A zero authority is never written. A source row that holds 0, or one reduced to
                // 0, adds nothing to the target.
                if (authNo != 0) {
                    pstmtc = connect.prepareStatement(cquery);
                    pstmtc.setString(1, cols[0]);
                    pstmtc.setString(2, tCode);
                    pstmtc.setString(3, cols[2]);
                    pstmtc.setString(4, child);

                    cresult = pstmtc.executeQuery();
                    if(cresult.next()){
                        count = cresult.getInt(1);
                    }
                    cresult.close();
                    pstmtc.close();

                    if(count > 0) {
                        pstmtu.setInt(1, authNo);
                        pstmtu.setTimestamp(2, times);
                        pstmtu.setString(3, cols[0]);
                        pstmtu.setString(4, tCode);
                        pstmtu.setString(5, cols[2]);
                        pstmtu.setString(6, child);
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, tCode);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, child);
                        pstmti.setInt(5, authNo);
                        pstmti.setTimestamp(6, times);
                        pstmti.setTimestamp(7, times);
                        pstmti.addBatch();
                    }
                    cols = null;
                }
            }
            // Both batches run only after every source row has been checked. If no row qualifies,
            // both batches are empty.
            pstmti.executeBatch();
            pstmtu.executeBatch();
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            cloger.debug("Result : " + count);
            pstmti.close();
            pstmtu.close();
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.copyAuthority Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmts != null) {
                try { pstmts.close(); } catch (Exception ignore) { }
            }
            if (pstmti != null) {
                try { pstmti.close(); } catch (Exception ignore) { }
            }
            if (pstmtu != null) {
                try { pstmtu.close(); } catch (Exception ignore) { }
            }
            if (pstmtc != null) {
                try { pstmtc.close(); } catch (Exception ignore) { }
            }
        }
    }
    
    /**
     * Inserts or updates a shared report row from text values. mdate is epoch milliseconds used
     * for both dates when present, and fsize becomes REPORT_SIZE through Util.getFilter with a
     * default argument of 1. MODULE_CODE is fixed to "SH" on insert.
     */
    protected void setReportInfo(Connection connect, String rcode, String rname, String rfcode, String rpath, String fsize, String mdate) 
        throws Exception {

        cloger.debug("[i-SHARE] File infomation Insert");
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String iquery = null;
        String squery = null;
        int cnt = 0;
        int seq = 1;
        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            if(!Util.isEmpty(mdate)){
                times = new Timestamp(Long.parseLong(mdate));
            }
            squery = "SELECT\tCOUNT(*)   FROM\tMTX_REPORT ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE\tREPORT_CODE = ?  ";
            pstmt = connect.prepareStatement(squery);
            pstmt.setString(1, rcode);

            cloger.core("Count  SQL : " + squery);
            cloger.core("PARAM  report_code : " + rcode);

            result = pstmt.executeQuery();
            if(result.next()){
                cnt = result.getInt(1);
            }
            result.close();
            pstmt.close();

            // The new sequence is the largest REPORT_SEQ in rfcode plus one. For an empty folder,
            // MAX is SQL NULL, which getInt reads as 0, so the sequence is 1. Example: a largest
            // sequence of 6 gives 7.
            squery = "SELECT\tMAX(REPORT_SEQ) SEQ   FROM\tMTX_REPORT ";
            if(m_Nolock) {
                squery = squery + " WITH (NOLOCK) ";
            }
            squery = squery + " WHERE\tFOLDER_CODE = ?  ";
            pstmt = connect.prepareStatement(squery);
            pstmt.setString(1, rfcode);

            cloger.core("Sequence  SQL : " + squery);
            cloger.core("PARAM  rolder_code : " + rcode);

            result = pstmt.executeQuery();
            if(result.next()){
                seq = result.getInt(1) + 1;
            }
            result.close();
            pstmt.close();

            // The insert stores rpath with backslashes turned into forward slashes, and m_UID as
            // both owner and modifier.
            if (cnt == 0) {
                iquery = "INSERT INTO MTX_REPORT (REPORT_CODE, REPORT_NAME, FOLDER_CODE, REPORT_SEQ, REPORT_PATH, " 
                       + "REPORT_SIZE, MODULE_CODE, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE) "
                       + " VALUES (?,?,?,?,?,?,?,?,?,?,?) ";
                pstmt = connect.prepareStatement(iquery);

                rpath = rpath.replace("\\", "/");

                pstmt.setString(1, rcode);
                pstmt.setString(2, rname);
                pstmt.setString(3, rfcode);
                pstmt.setInt(4, seq);
                pstmt.setString(5, rpath);
                pstmt.setInt(6, Util.getFilter(fsize, 1));
                pstmt.setString(7, "SH");
                pstmt.setString(8, m_UID);
                pstmt.setString(9, m_UID);
                pstmt.setTimestamp(10, times);
                pstmt.setTimestamp(11, times);

                cloger.core("Insert file  SQL : " + iquery );
                cloger.core("PARAM  REPORT_CODE : " + rcode);
                cloger.core("PARAM  REPORT_NAME : " + rname);
                cloger.core("PARAM  FOLDER_CODE : " + rfcode);
                cloger.core("PARAM  REPORT_SEQ : " + seq);
                cloger.core("PARAM  REPORT_PATH : " + rpath);
                cloger.core("PARAM  REPORT_SIZE : " + fsize);
                cloger.core("PARAM  MODULE_CODE : "+ "SH ");
                cloger.core("PARAM  OWNER_CODE : " + m_UID );
                cloger.core("PARAM  MODIFY_CODE : " + m_UID );
                cloger.core("PARAM  CREATE_DATE : " + times );
                cloger.core("PARAM  MODIFY_DATE : " + times );

                pstmt.executeUpdate();
                pstmt.close();
            } else {
                iquery = "UPDATE MTX_REPORT SET REPORT_NAME = ? ,"
                       + "FOLDER_CODE = ?, "
                       + " REPORT_PATH = ?, REPORT_SIZE = ?,"
                       + " MODIFY_CODE = ?, MODIFY_DATE = ? "
                       + " WHERE REPORT_CODE = ?";

                pstmt = connect.prepareStatement(iquery);
                pstmt.setString(1, rname);
                pstmt.setString(2, rfcode);
                pstmt.setString(3, rpath);
                pstmt.setInt(4, Util.getFilter(fsize, 1));
                pstmt.setString(5, m_UID);
                pstmt.setTimestamp(6, times);
                pstmt.setString(7, rcode);
                
                pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (Exception error) {
            this.ErrorMessage = error.getMessage();
            cloger.error("ShareUploadDao.setReportInfo Error : " + this.ErrorMessage);
            throw new Exception(error);
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }
 
    /**
     * Returns folderCode followed by all its descendants' codes, joined by "|" and listed level by
     * level. Example: if R has children A and B and A has child C, the result is "R|A|B|C". At
     * most ten levels below folderCode are read.
     */
    protected String getSubFolderList(Connection connect, String folderCode) throws Exception {

        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String folderCodes = "";
        String tmpCode = "";

        try {
            int rcnt = 0;
            List<String> parents = new ArrayList<>();
            parents.add(folderCode);
            folderCodes = folderCode;

            // Each pass queries the children of every code found in the previous pass. The loop
            // ends after ten passes, or earlier when a pass finds no children.
            for(int fcnt = 0; fcnt<10; fcnt++) {

                query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
                if(m_Nolock) {
                    query = query + " WITH (NOLOCK) ";
                }
                // One placeholder per parent code of the current level
                StringBuilder marks = new StringBuilder();
                for (int pi = 0; pi < parents.size(); pi++) {
                    marks.append(pi == 0 ? "?" : ",?");
                }
                query += " WHERE PARENT_FOLDER_CODE IN ( " + marks + " ) ";

                pstmt = connect.prepareStatement(query);
                for (int pi = 0; pi < parents.size(); pi++) {
                    pstmt.setString(pi + 1, parents.get(pi));
                }
                result = pstmt.executeQuery();

                // The children found in this pass become the parents of the next one, and each is
                // appended to the result.
                parents = new ArrayList<>();
                while (result.next()) {
                    tmpCode = result.getString(1);

                    parents.add(tmpCode);

                    rcnt++;
                    folderCodes += "|" + tmpCode;
                }

                result.close();
                pstmt.close();

                // rcnt counts this pass's rows. Zero means the previous level had no children, so
                // nothing deeper can exist.
                if (rcnt == 0 || fcnt == 10) {
                    break;
                }

                rcnt = 0;
            }

            return folderCodes;
        } catch (Exception exception) {
            this.ErrorMessage = exception.getMessage();
            cloger.error("ShareUploadDao.getSubFolderList Error : " + this.ErrorMessage);
            throw exception;
        } finally {
            if (result != null) {
                try { result.close(); } catch (Exception ignore) { }
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) { }
            }
        }
    }

    /**
     * Throws IOException when any "|"-separated part of sub, appended to base, resolves outside
     * base. Canonical paths remove ".." and symbolic links before the comparison.
     */
    private static void checkInside(String base, String sub) throws IOException {
        String root = new File(base).getCanonicalPath();
        // The trailing separator stops a sibling sharing the prefix from passing. With root "/r",
        // the path "/rx/a" fails because it does not start with "/r/".
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        for (String part : sub.split("\\|")) {
            String path = new File(base + File.separator + part).getCanonicalPath();
            // The base itself is allowed. Example: base "/r" with sub "a|../b" accepts "/r/a", but
            // "/r/../b" resolves to "/b" and throws.
            if (!path.equals(root) && !path.startsWith(prefix)) {
                throw new IOException("Invalid path : " + part);
            }
        }
    }

    /**
     * Returns false only for the seven kind codes listed and true for every other code.
     */
    protected boolean isTransactionDB(int code) throws SQLException, Exception {
        try {
            if (code == 50 || code == 54 || code == 55 || code == 56 || code == 35 || code == 51 || code == 58) {
                return false;
            } 

            return true;
        } catch (Exception ignore) { }

        return true;
    }
}
