/*
 * Answers client requests sent through a servlet or JSP. execute sets the response headers and
 * picks an output target from m_MAF. It then rejects an expired trial licence and handles the
 * m_SIDX commands that reply without a query. Next it resolves the connection code, including tags
 * read from the DBMS description, routes some product numbers to adapter classes, and runs a file,
 * update or query step from WebqueryDAO. Replies go through m_Output as '<@s@>' success or '<@e@>'
 * error text, with failure detail left in ErrorMessage. execute leaves m_OUT open and the m_PATH
 * file in place; Finish writes any error text, deletes the file and closes the stream.
 */
package com.gallarel.core;

import com.gallarel.common.FileToHash;
import com.gallarel.common.Keys;
import com.gallarel.common.Output;
import com.gallarel.common.XLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.WebqueryDAO;
import com.gallarel.core.dao.thread.Hippopotamus;
import com.gallarel.meta.MetaDataMaker;
import com.gallarel.outer.connector.SplunkConnector;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Run the database accessing work to the jsp file. : execute the SQL query.
 * 
 */
public class Webquery extends WebqueryDAO {

    /**
     * Used in the shown code only by the user-abort branch, and only when the EXECUTELOG report
     * option is "Y".
     */
    protected XLoger xloger = new XLoger();              // query execute log (option EXECUTELOG)
    /**
     * Set to true only when EXT_USEDBSECURITY is on and the DBMS description holds the tag.
     * Nothing here sets it back to false, so once set it stays true for this instance.
     */
    protected boolean m_UseDBSecurityTable = false;      // DBMS_DESC tag [[USE_DBSECURITY]]
    /**
     * False until execute gets past connection resolution; it is then recomputed on every call
     * from the DBMS product number through QueryUtil.
     */
    protected boolean m_IsPostgresBased = false;

    /**
     * STEP 1 : Webquery 생성자
     * 
     * @param startdate
     * @param schedcode
     * @param sql
     * @param path
     * @throws Exception
     */
    public Webquery(String startdate, String schedcode, String sql, String path) throws Exception {
        // All request state is set up by WebqueryDAO; this class adds only its three field
        // initializers.
        super(startdate, schedcode, sql, path);
    }

    /**
     * STEP 1 : Webquery 생성자
     * 
     * @param out
     * @param req
     * @param res
     * @throws Exception
     */
    public Webquery(JspWriter out, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The JspWriter form is the one that gives a target for m_MAF 0, where execute sends
        // output to m_JSP instead of the response stream.
        super(out, req, res);
    }

    /**
     * STEP 1 : Webquery 생성자
     * 
     * @param req
     * @param res
     * @throws Exception
     */
    public Webquery(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Same as the other constructors except that no JSP writer is handed to the superclass.
        super(req, res);
    }

    /**
     * STEP X : getErrorMessage method
     * 
     * @return String ErrorMessage
     */
    public String getErrorMessage() {
        // Filled by execute on failure paths. It holds either a message from m_Message or, in
        // debug mode or at DEBUG above 2, the raw exception text.
        return ErrorMessage;
    }

    /**
     * Calls finalize, ignoring errors
     * 
     * @throws Throwable Finalize
     */
    public void Finalize() throws Throwable {
        // Exceptions from finalize are caught and dropped, but a Throwable that is not an
        // Exception still propagates, as the throws clause allows.
        try {
            cloger.debug("Webquery Finalize");
            this.finalize();
        } catch (Exception error) {
        }
    }

    /**
     * STEP X : Connection code check method
     * 
     * @return String m_CID
     */
    public String getCID() {
        // execute may overwrite m_CID: case 3, a RECONNECT tag and the FAILOVER_BALANCE switch all
        // reassign it. After a call this can differ from the code the request sent.
        return m_CID;
    }

    /**
     * STEP X : Output instance method
     * 
     * @return Output instance
     */
    public Output getOutput() {
        // Gives callers the writer that execute pointed at the JSP, the response stream or a file.
        return m_Output;
    }

    /**
     * STEP 2 : Database query execution method
     * 
     * @param p_MAF
     * @return boolean 처리 성공 상태
     */
    public boolean execute(int p_MAF) {
        // -------------------------------------------------------------------------------
        // Variable definition
        // -------------------------------------------------------------------------------
        Connection v_conn = null;
        // v_metaConn is the repository connection, used when m_CID is MTXRPTY; v_conn is the
        // target database connection. Both are closed after a normal run and again in finally, and
        // closing an already closed JDBC connection does nothing.
        Connection v_metaConn = null;
        String v_result = null;
        // Holds counts from the update and file steps. A value of zero or more is sent after
        // '<@s@>0', and a negative value from a file step means the error branch is taken.
        int v_count = 0;

        try {

            // Logs heap use before the work starts; the matching "after" line is written only on
            // the normal path.
            JVMMemoryInfo("Before : ");

            cloger.debug("Webquery.execute Starting: MAF = " + p_MAF);

            // Later steps read the field, not the parameter, so the schema override below takes
            // effect for the whole call.
            m_MAF = p_MAF;

            // When m_SCHEMA is "1" or "2", m_MAF is forced to 3 whatever the caller passed. Such
            // requests therefore always get the binary headers, write to the client stream and
            // take the first response-encrypt branch.
            if (!Util.isEmpty(m_SCHEMA) && (m_SCHEMA.equals("1") || m_SCHEMA.equals("2"))) {
                m_MAF = 3;
            }

            // Header output as an array of HTTP and then the variable data are stored
            if (m_MAF != 0) {
                // Skipped for m_MAF 0, where output goes to the JSP writer and these binary
                // download headers would not apply.
                m_RES.setContentType("application/octet-stream; charset=" + XMatrix.WEB_RESPONSECHARSET);

                // Over https the response may be cached privately; over plain http caching is
                // switched off at both client and proxy.
                if (XMatrix.WEB_PROTOCOL.equals("https://")) {
                    m_RES.setHeader("Cache-control", "private");
                    m_RES.setHeader("Pragma", "private");
                } else {
                    m_RES.setHeader("Cache-Control", "no-cache"); // Prevents caching at the proxy server
                    m_RES.setHeader("Pragma", "No-cache");
                }

                m_RES.setHeader("Content-Transfer-Encoding", "binary;");
                m_RES.setHeader("Expires", "-1;");
            }

            // Collection output data in the header
            m_Headers.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
            m_Headers.setResponseCharset(XMatrix.WEB_RESPONSECHARSET);
            m_Headers.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
            m_Headers.setMafVersion(XMatrix.WEB_MAFVER);
            m_Headers.setLang(XMatrix.DBMS_LANG);
            // The request-encrypt value is fixed at 2 and does not come from configuration.
            m_Headers.setRequestEncrypt(String.valueOf(2));
            m_Headers.setFileEncrypt(String.valueOf(XMatrix.WEB_REPORTENCRYPT));
            m_Headers.setDBKind(String.valueOf(XMatrix.DBMS_DBKIND));
            m_Headers.setDnsName(XMatrix.WEB_DNSNAME);
            m_Headers.setReportMeta(String.valueOf(XMatrix.WEB_REPORTMETA));
            m_Headers.setConnectPriv(XMatrix.WEB_CONNECTPRIV);
            m_Headers.setNameRule(XMatrix.WEB_NAMERULE);
            m_Headers.setHeavyQuery(XMatrix.DBMS_HEAVYQUERY);
            m_Headers.setUpUrl(XMatrix.PATH_UPLOADURL);
            m_Headers.setDownUrl(XMatrix.PATH_DOWNLOADURL);
            m_Headers.setDoubleArch(String.valueOf(XMatrix.WEB_DOUBLEARCH));
            m_Headers.setCategoryUrl(XMatrix.WEB_CATEGORYURL);
            m_Headers.setAuthorityUrl(XMatrix.WEB_AUTHORITYURL);
            m_Headers.setFileExt(XMatrix.WEB_FILEEXT);
            m_Headers.setSchemaType(XMatrix.WEB_SCHEMATYPE);
            m_Headers.setWebImageUrl(XMatrix.WEB_IMAGEURL);
            m_Headers.setWebPageUrl(XMatrix.WEB_PAGEURL);
            m_Headers.setMyDocument(XMatrix.WEB_MYDOCUMENT);
            m_Headers.setMyOrg(XMatrix.WEB_MYORG);
            m_Headers.setRepOptions(XMatrix.REP_OPTIONS);

            // UNIX Scheduler
            if (XMatrix.WEB_SCHEDULER) {

                // A fresh Calendar holds the current time in milliseconds for comparison with the
                // last recorded scheduler time.
                Calendar cals = Calendar.getInstance();

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("MTX_SCHEDULEDATE : 1800000");
                    cloger.debug("CURRENT_DATE : " + cals.getTimeInMillis());
                    cloger.debug("XMatrix.SCHEDULER_DATE : " + XMatrix.SCHEDULER_DATE.getTimeInMillis());
                }

                // start the scheduler when more than 30 minutes have passed
                if (cals.getTimeInMillis() - XMatrix.SCHEDULER_DATE.getTimeInMillis() > 1800000L) {

                    cloger.info("UNIX Scheduler Starting ...");

                    Scheduler sched = new Scheduler();
                    sched.start();
                    cloger.info("UNIX Scheduler Ending ... : " + sched);

                }
            }

            // Response encrypt is 4 for updates or connection checks and 68 otherwise in the first
            // branch. Example: m_MAF 3 with m_DML "1" gives 4, and m_MAF 3 with m_DML "0" and
            // m_DBCHECK "0" gives 68.
            if (m_MAF == 3 || m_MAF == 4 || m_SIDX == 43) {

                if (m_DML.equals("1") || m_DBCHECK.equals("1")) {
                    m_Headers.setResponseEncrypt(String.valueOf(4));
                } else {
                    m_Headers.setResponseEncrypt(String.valueOf(68));
                }

            } else {

                // For the remaining MAF values only distribution code 42 gives 68; every other
                // command gets 4.
                if (m_SIDX == 43 || m_SIDX == 42) {
                    m_Headers.setResponseEncrypt(String.valueOf(68));
                } else {
                    m_Headers.setResponseEncrypt(String.valueOf(4));
                }

            }

            // First send of the collected header. Error branches later call setResult and set
            // "MATRIX" again so the client sees the result flag.
            m_RES.setHeader("MATRIX", m_Headers.getHeader());

            // Detects the output path
            switch (m_MAF) {
                // m_MAF 0 writes into the JSP page's writer, so no response output stream is
                // opened.
                case 0:
                    m_Output.setOutput(m_JSP); // Output String : m_JSP
                    break;
                case 4:
                    // Output goes both to a temp file named from Keys.getKey() under PATH_FILEPATH
                    // and to the response stream. The file is sent to the client after the query
                    // and deleted by Finish unless DEBUG is 3 or more.
                    m_PATH = XMatrix.PATH_FILEPATH + File.separator + Keys.getKey() + ".txt";
                    m_OUT = m_RES.getOutputStream();
                    cloger.debug("m_OUT = " + m_OUT);
                    m_Output.setOutput(m_PATH, m_OUT);
                    cloger.debug("XmlFile Path = " + m_PATH);
                    break;
                default:
                    // Every other m_MAF value, including the forced 3 and the scheduler's 6 set
                    // elsewhere, writes straight to the client's output stream.
                    m_OUT = m_RES.getOutputStream();
                    cloger.debug("m_OUT = " + m_OUT);
                    m_Output.setOutput(m_OUT); // Client Output
                    break;
            }

            cloger.debug("m_Output = " + m_Output);
            cloger.debug("m_CID = " + m_CID);

            // Under the Trial License Date
            if (!XMatrix.getLicenseSuccess()) {
                Calendar cals = Calendar.getInstance();
                // Both dates are turned into ints by Integer.parseInt. A value that is not numeric
                // throws, which ends in the generic error handler with ERR02027.
                int v_currTime = Integer.parseInt(dtformat.format(cals.getTime()));
                int v_trialTime = 0;

                // When no trial date is set, v_trialTime stays 0, so any current value is greater
                // and the request is rejected as expired.
                if (!Util.isEmpty(XMatrix.getLIC_TRIALDT())) {
                    v_trialTime = Integer.parseInt(XMatrix.getLIC_TRIALDT());
                }

                cloger.debug("Current Date Time : " + v_currTime);
                cloger.debug("Trial   Date Time : " + v_trialTime);

                if (v_currTime > v_trialTime) {
                    // The [ERR03012] prefix marks this message. The generic catch sees that
                    // ErrorMessage is already set, strips the prefix and keeps the text instead of
                    // replacing it with ERR02027.
                    ErrorMessage = "[ERR03012]" + m_Message.getMessage("ERR03012"); // Trial period expired
                    throw new Exception(m_Message.getMessage("ERR03012")); // Trial period expired
                }
            }

            // Cases that return true answer here without opening a target connection. Cases 3 and
            // 14 only adjust state and then fall through to normal query processing.
            switch (m_SIDX) {

                case 2: // The session creation
                    m_Output.write("<@s@>0"); // Session Create success
                    cloger.debug("Header 전송: <@s@>0");
                    return true;
                case 3: // Option query
                    // The client's SQL is replaced by the option table query and the code is
                    // forced to MTXRPTY, so the option step near the end runs executeOption on the
                    // repository connection.
                    m_SQL = "SELECT OPTION_CODE, OPTION_VALUE FROM MTX_OPTION";
                    m_CID = "MTXRPTY"; // connection code
                    break;
                case 5:
                    // m_MetaAuth decides the reply. On failure the header is flagged Error and its
                    // own message follows '<@e@>1'.
                    if (m_MetaAuth.execute(m_ATTR3)) {
                        m_Output.write("<@s@>0");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + m_MetaAuth.getErrorMessage());
                    }
                    return true;
                case 6: // Authority Interlocking
                    // Same reply pattern as case 5, but m_MetaAuth gets the connection code, three
                    // attributes and the user code.
                    if (m_MetaAuth.executeAll(m_CID, m_ATTR3, m_ATTR4, m_ATTR5, m_UID)) {
                        m_Output.write("<@s@>0");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + m_MetaAuth.getErrorMessage());
                    }
                    return true;
                case 9: { // User abort of the connection
                    Connection v_abortConn = null;
                    cloger.info("User Abort the connection.   Hashcode = " + m_HASHCODE);
                    try {
                        cloger.debug("m_SessionID(SID_Z009) kill 1 = " + m_HttpSession.getId());
                        // A database-side session is closed only for product number 32 when one is
                        // recorded; other sessions are only invalidated.
                        if (m_SessionObject.getProductNo() == 32 && m_SessionObject.getDbsession() != null) {
                            v_abortConn = m_Generator.getConnection(m_CID);
                            setDbSessionClose(v_abortConn, m_SessionObject.getDbsession());
                        }
                        // Invalidation comes after any database session close, so the recorded
                        // dbsession is read before the object is cleared.
                        m_SessionObject.invalidate();
                        cloger.debug("m_SessionName(SID_Z009) kill 3 = Session End completed");
                        if (XMatrix.USE_MONITORING) {
                            XMatrix.removeConnectionInfo(m_HASHCODE);
                            XMatrix.removeStatementInfo(m_HASHCODE);
                        }
                    } catch (Exception error) {
                        // The failure is logged and flagged in the header, but control still
                        // reaches the '<@s@>0' write after finally, so the client gets a success
                        // marker either way.
                        ErrorMessage = "DBMS Cancel Error " + error.getMessage();
                        cloger.error(ErrorMessage);
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                    } finally {
                        try {
                            if (v_abortConn != null) {
                                // The abort connection is opened only for the product-32 case, so
                                // it may be null here; close errors are ignored.
                                v_abortConn.close();
                            }
                            v_abortConn = null;
                        } catch (Exception error) {
                        }
                        // The session attribute keyed by m_HASHCODE is removed whether or not the
                        // cancel succeeded.
                        m_HttpSession.removeAttribute(m_HASHCODE);
                        if ("Y".equals(XMatrix.getRepOption("EXECUTELOG"))) {
                            xloger.logger("[QUERY CANCEL] QueryID:" + m_HASHCODE + ", ReportCode:" + m_ATTR1 + ", UserCode:" + m_UID);
                        }
                    }
                    m_Output.write("<@s@>0");
                    return true;
                }
                case 14:
                    // Removes the session entry keyed by m_HASHCODE; unlike the other command
                    // cases, processing then continues to the query.
                    m_HttpSession.removeAttribute(m_HASHCODE);
                    break;
                case 24: // Write the SQL to a file under the report path
                    // Makes sure the sqlloader folder exists under the report path. The file
                    // itself is written at the path built from m_ATTR3, which may lie elsewhere
                    // under the report path.
                    m_PATH = XMatrix.PATH_REPORTPATH + File.separator + "sqlloader";
                    cloger.debug("Path 1 = " + m_PATH);
                    cloger.createDirs(m_PATH);
                    // Client paths use '/'; converting to the platform separator lets
                    // getReportFilePath compare canonical paths correctly on Windows as well.
                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);
                    m_PATH = getReportFilePath(m_ATTR3);
                    cloger.debug("Path 2 = " + m_PATH);
                    // A negative count is taken as failure and the error text comes from
                    // ErrorMessage. Finish skips deleting m_PATH for code 24, so this file is
                    // kept.
                    v_count = m_Output.writeFile(m_PATH, m_SQL);
                    if (v_count >= 0) {
                        m_Output.write("<@s@>0" + String.valueOf(v_count));
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + ErrorMessage);
                    }
                    return true;
                case 80: // User sequence

                    if (m_userSeq.execute("v+y8bCsdzxPeWgEIi0W+NyLrDCmf51ErbQe3VCj9gO8unc0XZ37yciRULxTLqf8l")) {
                        m_Output.write("<@s@>0");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + m_userSeq.getErrorMessage());
                    }
                    return true;
                case 81: // DA Regist
                    // v_metaConn is always null at this point in the call; the finally block
                    // closes the connection opened here after the return.
                    if (v_metaConn == null) {
                        v_metaConn = m_Generator.getConnectionDefault();
                    }
                    cloger.debug("Webquery : MATRIX Repository Connection Pointer = " + v_metaConn);
                    if (v_metaConn == null) {
                        throw new Exception(m_Generator.getErrorMessage());
                    }
                    v_result = regDesignerKey(v_metaConn, "1");
                    cloger.debug("<@s@>" + v_result);

                    // "Y" and "X" map to the two error messages ERR02040 and ERR02041; any other
                    // value counts as success.
                    if ("Y".equals(v_result)) {
                        m_Output.write("<@e@>" + m_Message.getMessage("ERR02040"));
                    } else if ("X".equals(v_result)) {
                        m_Output.write("<@e@>" + m_Message.getMessage("ERR02041"));
                    } else {
                        m_Output.write("<@s@>0");
                    }
                    return true;
                case 82: // Standalone Regist
                    if (v_metaConn == null) {
                        v_metaConn = m_Generator.getConnectionDefault();
                    }
                    cloger.debug("Webquery : MATRIX Repository Connection Pointer = " + v_metaConn);
                    if (v_metaConn == null) {
                        throw new Exception(m_Generator.getErrorMessage());
                    }
                    v_result = regDesignerKey(v_metaConn, "2");
                    cloger.debug("<@s@>" + v_result);
                    // Unlike case 81, "Y" still gets a '<@s@>' marker but with a fixed message;
                    // any other result is sent back as is.
                    if ("Y".equals(v_result)) {
                        m_Output.write("<@s@>등록된 KEY는 사용이 제한되었습니다 !");
                    } else {
                        m_Output.write("<@s@>" + v_result);
                    }
                    return true;
                case 83: // Report-Server Date Query
                    Calendar cals = Calendar.getInstance();
                    // Calendar.MONTH starts at zero, hence the +1. %04d and %02d pad the fields,
                    // so month index 0 prints as 01.
                    v_result = String.format("%04d-%02d-%02d", cals.get(Calendar.YEAR), cals.get(Calendar.MONTH) + 1, cals.get(Calendar.DATE));
                    cloger.debug("<@s@>" + v_result);
                    m_Output.write("<@s@>" + v_result);
                    return true;
                case 100:
                    // Whatever invokeClass returns is sent after the success marker; failures
                    // inside it reach the outer catch blocks.
                    v_result = invokeClass();
                    cloger.debug("<@s@>" + v_result);
                    m_Output.write("<@s@>" + v_result);
                    return true;
                default:
                    /* nothing */
            }

            // New sql type Processing

            cloger.debug("[New Execution] New Sql Type  : " + m_NewSqlType);

            // m_NewSqlType "R" registers the SQL and always returns here, so no target connection
            // is opened. "E" rewrites m_SQL and then carries on with the normal connection and
            // query steps.
            if ("R".equals(m_NewSqlType)) { // REGIST (R:Regist, E:Extract)

                if (v_metaConn == null) {
                    v_metaConn = m_Generator.getConnectionDefault();
                }

                cloger.debug("[New Execution] Regist query start");

                RegistSQL registSql = new RegistSQL();

                try {

                    registSql.extractSQL(v_metaConn, m_SQL, m_CID, m_MODULE);
                    // The repository connection is closed inside the try on success; on failure
                    // the finally block still closes it.
                    v_metaConn.close();

                } catch (Exception error) {
                    // Debug mode exposes the raw exception text; otherwise the client gets the
                    // generic ERR02027 message.
                    if (m_IsDebugMode || XMatrix.DEBUG > 2) {
                        ErrorMessage = error.getMessage();
                    } else {
                        ErrorMessage = m_Message.getMessage("ERR02027");
                    }
                    return false;
                }
                cloger.debug("[New Execution] Regist query end  ");

                // Metadata codes are built for the registered report only when
                // REPORT_CATALOG_VERSION is "1"; the default "0" skips it.
                if (XMatrix.getRepOption("REPORT_CATALOG_VERSION", "0").equals("1")) {
                    cloger.debug("Report Catalog service start.. meta data parsing ");
                    MetaDataMaker metaDataMaker = MetaDataMaker.getInstance();
                    metaDataMaker.makeCodes(registSql.getReportCode());
                }

                return true;

            } else if ("E".equals(m_NewSqlType)) { // 추출

                if (v_metaConn == null) {
                    v_metaConn = m_Generator.getConnectionDefault();
                }

                cloger.debug("[New Execution] Extract query start");

                boolean m_ConMeta = false;

                ExtractSQL extractSql = new ExtractSQL();

                try {
                    // m_SQL is replaced by the extracted text and paging parameters are saved in
                    // m_Paging for the later query step.
                    m_SQL = extractSql.extractSQL(v_metaConn, m_SQL, m_REQ);

                    m_Paging = extractSql.getPageParam();

                    m_ConMeta = extractSql.getConnectMeta();

                    // Connect meta data Service
                    if (m_ConMeta) {

                        // The extracted SQL becomes the body of a POST to this URL, and the remote
                        // reply is copied byte for byte to the client as text/xml.
                        String v_remoteURL = XMatrix.PATH_METACUBEURL;

                        cloger.debug("[New Execution]Service Forwarding to Remote Domain   URL : " + v_remoteURL);

                        // forward the request to the remote service
                        InputStream is = null;
                        java.io.OutputStream output = null;
                        java.io.OutputStreamWriter wr = null;

                        if (v_remoteURL.toLowerCase().indexOf("https://") >= 0) {

                            URL url = new URL(v_remoteURL);
                            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                            cloger.debug("Remote server SSL connected");

                            urlConnection.setRequestMethod("POST");
                            urlConnection.setDoOutput(true);

                            urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
                            urlConnection.setRequestProperty("Content-Type", "text/xml;charset=" + XMatrix.WEB_REQUESTCHARSET);

                            // Write data to the stream
                            wr = new java.io.OutputStreamWriter(urlConnection.getOutputStream());
                            wr.write(m_SQL);
                            wr.flush();

                            is = urlConnection.getInputStream();

                            m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
                            m_RES.setContentType("text/xml");

                            output = m_RES.getOutputStream();
                            // The copy buffer is 1024 * 100 = 102,400 bytes. The loop stops when
                            // read returns -1 at end of stream, or 0.
                            byte[] buf = new byte[1024 * 100];
                            int v_readcount = 0;

                            try {
                                while ((v_readcount = is.read(buf)) > 0) {
                                    output.write(buf, 0, v_readcount);
                                }
                            } catch (Exception e) {
                                // Copy errors are only logged; finally closes the response stream
                                // and the remote input stream on every outcome.
                                cloger.error(e);
                            } finally {
                                try {
                                    output.close();
                                } catch (IOException ie) {
                                }
                                try {
                                    is.close();
                                } catch (IOException ie) {
                                }
                            }

                        } else {

                            URL url = new URL(v_remoteURL);
                            // The plain HTTP branch also switches off caches and sets input and
                            // output explicitly before writing the body.
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                            cloger.debug("Remote server connected");

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
                            urlConnection.setRequestProperty("Content-Type", "text/xml;charset=" + XMatrix.WEB_REQUESTCHARSET);

                            urlConnection.setUseCaches(false);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            // Write data to the stream
                            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                            // DataOutputStream.writeBytes writes only the low eight bits of each
                            // char of m_SQL.
                            dos.writeBytes(m_SQL);
                            dos.flush();
                            dos.close();

                            is = urlConnection.getInputStream();

                            if (is == null) {
                                throw new Exception("Servlet call error, Check Address ");
                            }

                            m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
                            m_RES.setContentType("text/xml");

                            output = m_RES.getOutputStream();
                            byte[] buf = new byte[1024 * 100];
                            int v_readcount = 0;

                            try {
                                while ((v_readcount = is.read(buf)) > 0) {
                                    output.write(buf, 0, v_readcount);
                                }
                            } catch (Exception e) {
                                // As in the https branch, read and write errors are logged and
                                // both streams are closed in finally.
                                cloger.error(e);
                            } finally {
                                try {
                                    output.close();
                                } catch (IOException ie) {
                                }
                                try {
                                    is.close();
                                } catch (IOException ie) {
                                }
                            }

                        }

                    }

                    // 프로시저의 경우 call 키워드가 붙어나오기 때문에 처리해 줌.
                    if (extractSql.getSqlType().equals("Procedure") && m_SQL.toLowerCase().indexOf("call") > -1) {
                        // An extracted procedure containing "call" in any case is rerouted to
                        // command 12, so the read path later runs executeQuery with this SQL. The
                        // "{@#110@}" token and line breaks are removed first.
                        m_SID = "#012";
                        m_SIDX = 12;
                        m_SQL = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "", true);
                        m_SQL = Util.deleteCRLF(m_SQL);
                    }

                } catch (Exception error) {
                    // Failures in extraction or forwarding return false with either the raw text
                    // or ERR02027, and finally releases the repository connection.
                    if (m_IsDebugMode || XMatrix.DEBUG > 2) {
                        ErrorMessage = error.getMessage();
                    } else {
                        ErrorMessage = m_Message.getMessage("ERR02027");
                    }
                    return false;
                }
                cloger.debug("[New Execution] Extract query end  ");

            } // 추출

            // DBMS connection and session creation
            cloger.debug("Webquery  : Connection Before");

            if (m_MAF == 1) {
                // m_MAF 1 takes connection details from m_Ctmconfig and skips connection-code
                // resolution, tag handling and the product adapters.
                m_Custom = m_Ctmconfig.getDatabaseInfo(m_CID);

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("SID = " + m_Custom.getSID());
                    cloger.debug("IPADDR = " + m_Custom.getIPAddr());
                    cloger.debug("DB NAME = " + m_Custom.getDBName());
                    cloger.debug("Driver Type = " + m_Custom.getSID());
                    cloger.debug("DB Type = " + m_Custom.getDBType());
                    cloger.debug("UID = " + m_Custom.getUID());
                    cloger.debug("PWD = ********");
                    cloger.debug("PORT = " + m_Custom.getPort());
                    cloger.debug("CHARSET = " + m_Custom.getCharset());
                    cloger.debug("Clinet CHARSET = " + m_Custom.getClientCharset());
                }

                if (v_conn == null) {
                    v_conn = m_Generator.getConnection(m_Custom);
                }

            } else { // Connection code

                // The code "0" is treated as empty. The [MSG_EMPTY] marker makes Finish suppress
                // the error text sent to the client.
                if ("0".equals(m_CID)) {
                    ErrorMessage = "[MSG_EMPTY]Connection code is empty";
                    return false;
                }

                // Loads the DBMS record for m_CID into m_DbmsInfo; the description, failover and
                // product fields read below all come from this load.
                if (!m_DbmsInfo.getDatabaseInfoMap(m_CID)) {
                    throw new Exception(m_DbmsInfo.getErrorMessage());
                }

                // Check approval module installed
                if (XMatrix.SVR_USEMASKING && !Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
                    // With an approval module the masking tag is ignored and a RECONNECT tag may
                    // swap the connection code; without one, the USE_MASKING tag turns masking on.
                    if (checkApproval()) {
                        cloger.debug("[Approval] Yes ");
                        // Re-assignment of connection code
                        String v_tempDesc = m_DbmsInfo.getDbmsDesc();

                        if (m_DbmsInfo.getDbmsDesc().indexOf("[[RECONNECT:") > -1) {

                            cloger.debug("Old Connection Code : " + m_CID);

                            // The code must be 1 to 50 upper-case letters or digits. The
                            // replaceAll calls strip a '|[[RECONNECT:' prefix and every ']]', so a
                            // match '|[[RECONNECT:ORA2]]' becomes 'ORA2'.
                            m_CID = Util.getPatternFromSrc(v_tempDesc, "[\\[][\\[][R][E][C][O][N][N][E][C][T][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
                                    .replaceAll("[\\|][\\[][\\[][R][E][C][O][N][N][E][C][T][:]", "")
                                    .replaceAll("[\\]][\\]]", "")
                                    .trim();

                            cloger.debug("New Connection Code : " + m_CID);

                            // Re-query
                            if (!m_DbmsInfo.getDatabaseInfoMap(m_CID)) {
                                throw new Exception(m_DbmsInfo.getErrorMessage());
                            }

                            cloger.debug("New Connection description : " + m_DbmsInfo.getDbmsDesc());
                        }
                        m_UseMaskingTable = false;
                    } else {
                        cloger.debug("[Approval] No ");
                        if (m_DbmsInfo.getDbmsDesc().indexOf("[[USE_MASKING]]") > -1) {
                            // Used masking tool Tag Check Point [[USE_MASKING]]
                            m_UseMaskingTable = true;
                        }
                    }
                }

                // Check access control module
                if (XMatrix.EXT_USEDBSECURITY && !Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {
                    if (m_DbmsInfo.getDbmsDesc().indexOf("[[USE_DBSECURITY]]") > -1) {
                        // Used access control module TAG [[USE_DBSECURITY]]
                        m_UseDBSecurityTable = true;
                    }
                }
                // Connection _FAILOVER of using database balancing [[FAILOVER_BALANCE:MSDB]]
                if ("1".equals(m_DbmsInfo.getDbmsFailover()) && !Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {

                    String v_tempDesc = m_DbmsInfo.getDbmsDesc();

                    if (m_DbmsInfo.getDbmsDesc().indexOf("[[FAILOVER_BALANCE:") > -1) {
                        // 의존 DBMS 시작
                        cloger.debug("Old Connection Code : " + m_CID);

                        String v_balanceCode = "";

                        // The stored flag toggles on each request that runs this block. With "1"
                        // the request switches m_CID to the balance code and the flag is set to
                        // "0"; with anything else the request stays on m_CID and the flag is set
                        // to "1".
                        if ("1".equals(m_DbmsInfo.getFailoverFlag())) {
                            v_balanceCode = Util.getPatternFromSrc(v_tempDesc, "[\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
                                    .replaceAll("[\\|][\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:]", "")
                                    .replaceAll("[\\]][\\]]", "")
                                    .trim();

                            m_DbmsInfo.setDatabaseInfoMap(m_CID, "FAILOVER_FLAG", "0");
                            m_DbmsInfo.setDatabaseInfoMap(m_CID, "CLASSNAME2", v_balanceCode);

                            // 새로운 balancing code
                            DatabaseInfo tmpDb = new DatabaseInfo();
                            // The balance code's own record is loaded and pointed back at the
                            // original code through CLASSNAME2, so each side names the other.
                            tmpDb.getDatabaseInfo(v_balanceCode);
                            tmpDb.setDatabaseInfoMap(v_balanceCode, "CLASSNAME2", m_CID);

                            m_CID = v_balanceCode;

                            cloger.debug("New Connection Code : " + m_CID);

                        } else {

                            v_balanceCode = Util.getPatternFromSrc(v_tempDesc, "[\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
                                    .replaceAll("[\\|][\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:]", "")
                                    .replaceAll("[\\]][\\]]", "")
                                    .trim();

                            m_DbmsInfo.setDatabaseInfoMap(m_CID, "FAILOVER_FLAG", "1");
                            m_DbmsInfo.setDatabaseInfoMap(m_CID, "CLASSNAME2", v_balanceCode);
                        }

                        // 의존 DBMS 끝 [[FAILOVER_BALANCE:oracle2]]
                    } else if (m_DbmsInfo.getDbmsDesc().indexOf("[[FAILOVER:") > -1) {
                        // 의존 DBMS 시작
                        cloger.debug("Old Connection Code : " + m_CID);

                        // Unlike FAILOVER_BALANCE, a FAILOVER tag never changes m_CID. It only
                        // records the alternate code and raises the failover flag.
                        String v_failoverCode = Util.getPatternFromSrc(v_tempDesc, "[\\[][\\[][F][A][I][L][O][V][E][R][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
                                .replaceAll("[\\|][\\[][\\[][F][A][I][L][O][V][E][R][:]", "")
                                .replaceAll("[\\]][\\]]", "")
                                .trim();

                        cloger.debug("New Connection Code : " + v_failoverCode);

                        m_DbmsInfo.setFailoverFlag("1");
                        m_DbmsInfo.setDatabaseInfoMap(m_CID, "CLASSNAME2", v_failoverCode);

                        // 의존 DBMS 끝
                    }

                }

                cloger.debug("STEP 1 : getDatabaseInfo");

                // The repository code uses the generator's default failover connection; its
                // failure message is thrown when no connection comes back.
                if (m_CID.equals("MTXRPTY")) {
                    if (v_metaConn == null) {
                        v_metaConn = m_Generator.getConnectionDefaultFailover();
                    }
                    cloger.debug("Webquery : MATRIX Repository Connection Pointer = " + v_metaConn);
                    if (v_metaConn == null) {
                        throw new Exception(m_Generator.getErrorMessage());
                    }
                } else {

                    // Error
                    if ("0".equals(m_CID)) {
                        ErrorMessage = "[MSG_EMPTY]Connection code is empty";
                        return false;
                    }

                    // Reloads the record because m_CID may have changed above; the
                    // FAILOVER_BALANCE check that follows reads the new code's description.
                    if (!m_DbmsInfo.getDatabaseInfoMap(m_CID)) {
                        throw new Exception(m_DbmsInfo.getErrorMessage());
                    }

                    // 의존 DBMS 체크
                    if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())) {

                        String v_tempDesc = m_DbmsInfo.getDbmsDesc();

                        if (m_DbmsInfo.getDbmsDesc().indexOf("[[FAILOVER_BALANCE:") > -1) {
                            // 의존 DBMS 시작

                            String v_balanceCode = Util.getPatternFromSrc(v_tempDesc, "[\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:][A-Z0-9]{1,50}[\\]][\\]]", "|")
                                    .replaceAll("[\\|][\\[][\\[][F][A][I][L][O][V][E][R][_][B][A][L][A][N][C][E][:]", "")
                                    .replaceAll("[\\]][\\]]", "")
                                    .trim();

                            m_DbmsInfo.setFailoverFlag("1");
                            m_DbmsInfo.setDatabaseInfoMap(m_CID, "CLASSNAME2", v_balanceCode);

                            // 의존 DBMS 끝 [[FAILOVER_BALANCE:oracle2]]
                        }

                    }

                }

                // m_SCHEMA "2" on a non-repository code sends the SQL as a GET query string to the
                // DBMS URL and streams the reply. It always returns true, because URL and read
                // errors are only printed.
                if (!m_CID.equals("MTXRPTY") && m_SCHEMA.equals("2")) {

                    cloger.debug("Webquery.execute SAP BW connect  url = " + m_DbmsInfo.getDbmsURL());
                    cloger.debug("Webquery.execute SAP BW connect  m_SCHEMA = " + m_SCHEMA);
                    cloger.debug("Webquery.execute SAP BW connect  m_SQL = " + m_SQL);

                    StringBuffer sbOutputData = new StringBuffer(1024 * 250); // 250KB
                    String v_domain = m_DbmsInfo.getDbmsURL();

                    String v_data = m_SQL;

                    // Post 방식으로 보낸 데이터를 다시 GET 방식으로 변환하여 보내준다.
                    v_data = URLEncoder.encode(v_data, XMatrix.WEB_REQUESTCHARSET).replaceAll("%3D", "=");

                    v_domain += v_data;

                    cloger.debug("Webquery.execute SAP BW connect  domain = " + v_domain);

                    InputStream io = null;

                    try {
                        URL url = new URL(v_domain);
                        URLConnection cn = url.openConnection();
                        io = cn.getInputStream();

                        int v_readint = 0;
                        cloger.debug("읽어 오기 시작 ");
                        while ((v_readint = io.read()) != -1) {
                            // Each byte read becomes one char of value 0 to 255; nothing decodes
                            // multibyte characters together.
                            sbOutputData.append(String.valueOf((char) v_readint));

                            // Once the buffer grows past MOVE_MAXSIZE chars it is written and
                            // emptied, so memory stays near that size however large the reply is.
                            if (sbOutputData.length() > XMatrix.MOVE_MAXSIZE) {
                                cloger.debug(" MOVE_MAXSIZE Over " + sbOutputData.length());
                                m_Output.write(true, sbOutputData.toString());
                                sbOutputData.setLength(0); // 메모리 초기화
                            }
                        }

                        // Writes whatever is left below the threshold after the stream ends.
                        if (sbOutputData.length() > 0) {
                            cloger.debug(" Last   " + sbOutputData.length());
                            cloger.debug("data : " + sbOutputData.toString());
                            m_Output.write(true, sbOutputData.toString());
                            sbOutputData.setLength(0); // 메모리 초기화
                        }

                        // 메모리 제거
                        if (sbOutputData != null) {
                            sbOutputData = null;
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {

                        try {
                            if (io != null) {
                                io.close();
                            }
                        } catch (Exception e) {}

                        // 메모리 제거
                        if (sbOutputData != null) {
                            sbOutputData = null;
                        }
                    }

                    return true;

                }

                // SAP BW
                if (m_DbmsInfo.getProductNo() == 12) {

                    cloger.debug("SAP BW Connection  dbms_code : " + m_CID);
                    cloger.debug("Webquery.execute SAP BW connect  url = " + m_DbmsInfo.getDbmsURL());
                    cloger.debug("Webquery.execute SAP BW connect  Destination = " + m_DbmsInfo.getDbmsName());
                    cloger.debug("Webquery.execute SAP BW connect  m_SQL = " + m_SQL);

                    // The Sap class runs m_SQL against the destination named in the DBMS record.
                    // An empty or null result returns false without setting ErrorMessage.
                    Sap sap = new Sap(m_SQL, m_DbmsInfo.getDbmsName());
                    String[][] v_results = sap.RRW3GetQueryViewData();

                    if (v_results == null || v_results.length == 0) {
                        cloger.debug("RRW3GetQueryViewData Result null");
                        return false;
                    }

                    // SQL starting with "V^" at position 0 selects the getSapMeta variant with the
                    // extra true flag; the data step is the same for both.
                    if (m_SQL.indexOf("V^") == 0) {
                        getSapMeta(v_results, true);
                    } else {
                        getSapMeta(v_results);
                    }

                    getSapData(v_results);

                    return true;

                } else if (m_DbmsInfo.getProductNo() == 53) {

                    cloger.debug("Splunk Connection  dbms_code : " + m_CID);
                    // An empty version counts as 0. Versions above 5 use SplunkConnector and the
                    // rest use the Splunk class; example: "6" selects SplunkConnector.
                    int v_version = Util.isEmpty(m_DbmsInfo.getDbmsVersion()) ? 0 : Integer.parseInt(m_DbmsInfo.getDbmsVersion());

                    if (v_version > 5) {
                        SplunkConnector splunk = null;

                        try {
                            splunk = new SplunkConnector();
                        } catch (Exception error) {
                            cloger.debug(error);
                            ErrorMessage = error.getMessage();
                            return false;
                        }

                        // The connector writes to m_Output itself; its boolean result is only
                        // logged, so the method returns true either way.
                        boolean resultData = splunk.execute(m_Output, m_CID, m_SQL);
                        cloger.debug("[SPLUNK] resultData : " + resultData);

                    } else {
                        Splunk splunk = null;

                        try {
                            splunk = new Splunk(m_SQL, m_DbmsInfo, 0);
                        } catch (Exception error) {
                            ErrorMessage = error.getMessage();
                            return false;
                        }

                        String resultData = splunk.execute(m_Output);

                        cloger.debug("[SPLUNK] resultData : " + resultData);

                    }

                    return true;

                } else if (m_DbmsInfo.getProductNo() > 100) {

                    if (m_DbmsInfo.getProductNo() == 101) {

                        // Standard Adapter

                        cloger.debug("MATRIX Standard Interface Data Connection.  dbms_code : " + m_CID);

                        SplunkConnector splunk = null;

                        try {
                            splunk = new SplunkConnector();
                        } catch (Exception error) {
                            cloger.debug(error);
                            ErrorMessage = error.getMessage();
                            return false;
                        }

                        boolean resultData = splunk.execute(m_Output, m_CID, m_SQL);
                        cloger.debug("[SPLUNK] resultData : " + resultData);

                        return true;
                    }

                }

                // m_DBMSInfo get connection
                cloger.debug("STEP 2 : getConnection  m_CID = " + m_CID);

                // Get a connection
                if (!m_CID.equals("MTXRPTY")) {

                    String v_connCode = null;

                    // 업무조회 DBMS 코드를 따로 관리하는 파라미터(#1000)
                    if (m_SIDX == 1000) { // 업무조회
                        // Command 1000 connects with the DBMS code stored in the record rather
                        // than m_CID.
                        v_connCode = m_DbmsInfo.getDbmsCode();
                    } else { // 조회
                        v_connCode = m_CID;
                    }

                    if (v_conn == null) {

                        try {

                            // -------------------------------------------------------------------------------
                            // Pattern : Auto reconnection
                            // -------------------------------------------------------------------------------

                            if ("1".equals(m_DbmsInfo.getAutoReconnect())) {
                                // Auto-reconnect passes "1" as a third argument; both forms return
                                // null or throw when no connection is made.
                                v_conn = m_Generator.getConnection(v_connCode, m_UID, "1");
                            } else {
                                v_conn = m_Generator.getConnection(v_connCode, m_UID);
                            }

                            // A null connection is retried once on the failover code, but only
                            // when failover is "1" and the failover code is neither empty nor the
                            // literal string "null".
                            if (v_conn == null && "1".equals(m_DbmsInfo.getDbmsFailover()) && !Util.isEmpty(m_DbmsInfo.getFailoverDbms()) && !"null".equals(m_DbmsInfo.getFailoverDbms())) {
                                // Failover instance change connection
                                cloger.debug("Fail over connection   new target db  : " + m_DbmsInfo.getFailoverDbms());
                                v_conn = m_Generator.getConnection(m_DbmsInfo.getFailoverDbms(), m_UID);
                            }

                        } catch (Exception conn_error) {
                            // -------------------------------------------------------------------------------
                            // Pattern : Failover connection
                            // -------------------------------------------------------------------------------
                            cloger.error("Target db connection Error : " + conn_error.getMessage());

                            // An exception gets the same failover retry. Without a usable failover
                            // code the original exception is rethrown to the outer handlers.
                            if ("1".equals(m_DbmsInfo.getDbmsFailover()) && !Util.isEmpty(m_DbmsInfo.getFailoverDbms()) && !"null".equals(m_DbmsInfo.getFailoverDbms())) {

                                cloger.error("[FailOver]Connection   new target db  : " + m_DbmsInfo.getFailoverDbms());

                                if ("1".equals(m_DbmsInfo.getAutoReconnect())) {
                                    v_conn = m_Generator.getConnection(m_DbmsInfo.getFailoverDbms(), m_UID, "1"); // Failover instance change connection
                                } else {
                                    // Failover instance change connection
                                    v_conn = m_Generator.getConnection(m_DbmsInfo.getFailoverDbms(), m_UID);
                                }

                            } else {
                                throw conn_error; // error occurs
                            }

                        }
                    }
                    cloger.debug("Webquery : TARGET Connection Pointer = " + v_conn);
                    // Whatever path was taken, a missing target connection ends the request with
                    // the generator's error text.
                    if (v_conn == null) {
                        throw new Exception(m_Generator.getErrorMessage());
                    }

                }

            }

            // Both flags are derived from the product number held by m_DbmsInfo at this point.
            m_IsTransaction = QueryUtil.isTransactionDB(m_DbmsInfo.getProductNo());
            m_IsPostgresBased = QueryUtil.isPostgreBasedDB(m_DbmsInfo.getProductNo());

            cloger.debug("STEP 3 : getConnection");
            cloger.debug("Webquery : Before connection check");

            // A connection check stops here: reaching this line means a connection was obtained,
            // so success is written without running any SQL.
            if (m_DBCHECK.equals("1")) { // Database connection check
                if (m_CID.equals("MTXRPTY")) {
                    cloger.debug("Database Connection Check = " + v_metaConn);
                } else {
                    cloger.debug("Database Connection Check = " + v_conn);
                }
                m_Output.write("<@s@>0");
                return true;
            }

            // File upload and download process
            switch (m_SIDX) {
                case 27: // reportSQLUpload027(::) : the report script upload
                case 28: // sheetSQLUpload028(;;) : the sheet script upload

                    // m_ATTR3 is converted to the platform separator before the file helpers use
                    // it as a report file name.
                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible

                        // In "dev" mode scripts go through executeSQL038 instead of
                        // executeSQL027028; all other modes use executeSQL027028.
                        if (XMatrix.MODE.equals("dev")) {
                            v_count = executeSQL038(m_SQL, m_ATTR3, v_metaConn);
                        } else {
                            v_count = executeSQL027028(m_SQL, m_ATTR3, v_metaConn);
                        }

                    } else {
                        if (XMatrix.MODE.equals("dev")) {
                            v_count = executeSQL038(m_SQL, m_ATTR3, v_conn);
                        } else {
                            v_count = executeSQL027028(m_SQL, m_ATTR3, v_conn);
                        }
                    }

                    // Zero or more is sent as '<@s@>0' plus the count; a negative count sends
                    // '<@e@>1' with ErrorMessage.
                    if (v_count >= 0) {
                        m_Output.write("<@s@>0" + String.valueOf(v_count) + "");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + ErrorMessage);
                    }

                    return true;

                case 29: // reportSQLChanges029(@@) : the report database to change
                case 30: // sheetSQLChanges030(##) : the sheet database to change

                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        // Codes 29 and 30 use executeSQL029030 in every mode, on the repository or
                        // the target connection depending on m_CID.
                        v_count = executeSQL029030(m_SQL, m_ATTR3, v_metaConn);
                    } else {
                        v_count = executeSQL029030(m_SQL, m_ATTR3, v_conn);
                    }

                    if (v_count >= 0) {
                        m_Output.write("<@s@>0" + String.valueOf(v_count) + "");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + ErrorMessage);
                    }

                    return true;

                case 38:

                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        v_count = executeSQL038(m_SQL, m_ATTR3, v_metaConn);
                    } else {
                        v_count = executeSQL038(m_SQL, m_ATTR3, v_conn);
                    }

                    if (v_count >= 0) {
                        m_Output.write("<@s@>0" + String.valueOf(v_count) + "");
                    } else {
                        m_Headers.setResult("Error");
                        m_RES.setHeader("MATRIX", m_Headers.getHeader());
                        m_Output.write("<@e@>1" + ErrorMessage);
                    }

                    return true;

                case 60: // heavyQuery lock
                    // Empty module and log type get defaults for the heavy-query lock ("V0",
                    // "220"), and processing continues to the heavy-query step.
                    if (m_MODULE.equals("")) {
                        m_MODULE = "V0";
                    }
                    if (m_LOGTYPE.equals("")) {
                        m_LOGTYPE = "220";
                    }
                    break;

                case 61: // heavyQuery session kill
                    // Same defaults as lock, except that the session-kill log type is "230".
                    if (m_MODULE.equals("")) {
                        m_MODULE = "V0";
                    }
                    if (m_LOGTYPE.equals("")) {
                        m_LOGTYPE = "230";
                    }
                    break;

                case 230:
                    // Codes 230, 231, 235 and 236 return success with no body; the headers are
                    // already set and finally still releases the connections.
                    return true;

                case 231:
                    return true;

                case 235:
                    return true;

                case 236:
                    return true;

                default:
                    /* nothing */
            }

            // Distribution Process
            if (m_SIDX > 0) {
                switch (m_SIDX) {
                    case 42:
                        // Distribution codes hand m_SQL to the send helpers and return their
                        // result directly, so no query step runs.
                        return sendDataFromFile(m_SQL);
                    case 43:
                        return sendDataFromDatabase(m_SQL);
                    default:
                }
            }

            // Get metadata extracts
            if (m_SIDX > 0) {
                switch (m_SIDX) {
                    case 401:
                        if (v_metaConn == null) {
                            v_metaConn = m_Generator.getConnectionDefaultFailover();
                        }
                        // The orgs parameter is decrypted only when present. The folder listing
                        // SQL built from it replaces m_SQL and runs as an ordinary read query
                        // below.
                        String v_orgs = Util.getParameterFilter(m_REQ.getParameter("orgs"), "");
                        if (!Util.isEmpty(v_orgs)) {
                            v_orgs = m_Crypt.getDecrypt(v_orgs);
                        }
                        String v_folder = Util.getParameterFilter(m_REQ.getParameter("folder"), "");
                        cloger.debug("Org codes : " + v_orgs + ",  Folder_code : " + v_folder);
                        m_SQL = getSQLAllObjectInFolder(v_metaConn, m_UID, v_orgs, v_folder);
                        break;

                    default:
                        /* nothing */
                }
            }

            cloger.debug("STEP 4 : getConnection");
            cloger.debug("Webquery : Before Updated");

            // Long queries
            if (XMatrix.DBMS_HEAVYQUERY.equals("1")) {
                // This block runs only when DBMS_HEAVYQUERY is "1"; otherwise codes 60 and 61 go
                // on to the normal update or query path.
                switch (m_SIDX) {
                    case 60: // #060 lockSession 1: the heavy query lock
                        m_SQL = this.getQueryHeavyQuery(60, 0, 0);
                        // The lock SQL is forced onto the read path by setting m_DML to "0", even
                        // if the request marked it as an update.
                        m_DML = String.valueOf(0); // m_DML = 1 ? Update Query
                        break;
                    case 61: // #061 lockSession 2: the session code
                        if (m_CID.equals("MTXRPTY")) {
                            // Session kill replies straight away with a success or error marker
                            // and skips the query step.
                            if (executeSessionKillHeavyQuery(m_SQL, v_metaConn)) {
                                m_Output.write("<@s@>0");
                            } else {
                                m_Headers.setResult("Error");
                                m_RES.setHeader("MATRIX", m_Headers.getHeader());
                                m_Output.write("<@e@>1" + ErrorMessage);
                            }
                            return true;
                        } else {
                            if (executeSessionKillHeavyQuery(m_SQL, v_conn)) {
                                m_Output.write("<@s@>0");
                            } else {
                                m_Headers.setResult("Error");
                                m_RES.setHeader("MATRIX", m_Headers.getHeader());
                                m_Output.write("<@e@>1" + ErrorMessage);
                            }
                            return true;
                        }

                    case 62: // #062 lockSession 3: the locked sql query
                        return true;

                    case 63: // #063 lockSession 4: the unlocked query
                        return true;

                    default:
                        cloger.debug("Webquery : DBMS_HEAVYQUERY = " + m_Headers.getBasetime());
                        if (m_CID.equals("MTXRPTY")) {
                            // For every other command the header base time is applied to the
                            // session that is about to run the query.
                            setSessionHeavyQuery(v_metaConn, m_Headers.getBasetime());
                        } else {
                            setSessionHeavyQuery(v_conn, m_Headers.getBasetime());
                        }
                        break;
                }
            }

            // -------------------------------------------------------------------------------
            // Enhanced forced KILL features
            // -------------------------------------------------------------------------------
            m_Hippo = new Hippopotamus(); // Hippopotamus thread
            // Started just before the query and stopped with set(false) in the finally block,
            // whatever the outcome.
            m_Hippo.execute();

            // -------------------------------------------------------------------------------
            // Database query execution
            // -------------------------------------------------------------------------------
            cloger.debug("STEP 5 : getConnection");

            // Query is updated
            if (m_DML.equals("1") && (!XMatrix.WEB_CUSTOMUSE)) {
                // Database Update
                if (m_SIDX == 22) { // executeSQLBatchZIP, excute the batch SQL
                    if (m_CID.equals("MTXRPTY")) {
                        // Command 22 runs a batch without arguments and every update branch ends
                        // by writing '<@s@>0' with v_count. A negative count from the file helpers
                        // is still sent as a success here.
                        v_count = executeSQLBatchZIP(v_metaConn); // executeUpdate
                    } else {
                        v_count = executeSQLBatchZIP(v_conn); // executeUpdate
                    }
                } // #025
                else if (m_SIDX == 25) {

                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);
                    // The report file path is built and checked under the report path before any
                    // file-based update reads it.
                    m_PATH = getReportFilePath(m_ATTR3);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        if (XMatrix.MODE.equals("dev")) {
                            // In "dev" mode command 25 runs through executeSQL035 as well.
                            v_count = executeSQL035(m_PATH, v_metaConn);
                        } else {
                            v_count = executeSQL025(m_PATH, v_metaConn);
                        }
                    } else {
                        if (XMatrix.MODE.equals("dev")) {
                            v_count = executeSQL035(m_PATH, v_conn);
                        } else {
                            v_count = executeSQL025(m_PATH, v_conn);
                        }
                    }

                } // #035 Read file
                else if (m_SIDX == 35) {

                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);
                    m_PATH = getReportFilePath(m_ATTR3);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible

                        v_count = executeSQL035(m_PATH, v_metaConn);

                    } else {

                        v_count = executeSQL035(m_PATH, v_conn);

                    }

                } // #026 File read and Database Update
                else if (m_SIDX == 26) {

                    m_ATTR3 = m_ATTR3.replace('/', File.separatorChar);
                    m_PATH = getReportFilePath(m_ATTR3);
                    cloger.debug("Path(#026) = " + m_PATH);

                    if (m_CID.equals("MTXRPTY")) { // Update is possible

                        // Command 26 reads the file at m_PATH and applies it with
                        // executeSQL026CLOB on the chosen connection.
                        v_count = executeSQL026CLOB(m_PATH, v_metaConn);

                    } else {

                        v_count = executeSQL026CLOB(m_PATH, v_conn);

                    }
                } else {
                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        // Plain updates send m_SQL to executeUpdate; the count it returns becomes
                        // the reply.
                        v_count = executeUpdate(m_SQL, v_metaConn);
                    } else {
                        v_count = executeUpdate(m_SQL, v_conn);
                    }

                }

                cloger.debug("UPDATE = " + v_count);

                m_Output.write("<@s@>0" + String.valueOf(v_count) + "");

            } else {

                cloger.debug("STEP 6 : getConnection");

                cloger.debug("STEP 7 : getConnection");

                // #012.2  Option Information(Option Query Execute)
                if (m_SIDX == 3) {

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        executeOption(v_metaConn);
                    } else {
                        executeOption(v_conn);
                    }

                } // #012.1 Procedure Execute
                else if (m_SIDX == 12) {

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        executeQuery(m_SQL, v_metaConn);
                    } else {
                        executeQuery(m_SQL, v_conn);
                    }

                } // #013 Immediate execution after the upload
                else if (m_SIDX == 13) {

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        v_count = executeSQLBatchZIP(m_OTHER, v_metaConn);
                    } else {
                        v_count = executeSQLBatchZIP(m_OTHER, v_conn);
                    }

                    // A batch count of zero or less counts as failure and throws with
                    // ErrorMessage, so the follow-up query never runs.
                    if (v_count <= 0) {
                        cloger.debug("ErrorMessage = " + ErrorMessage);
                        throw new Exception(ErrorMessage);
                    }

                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        executeQuery(v_metaConn);
                    } else {
                        executeQuery(v_conn);
                    }

                } // #070 MD5 file check information
                else if (m_SID.equals("#070")) {

                    FileToHash hash = new FileToHash(m_ATTR1);
                    String v_hash = hash.getHashCode();
                    cloger.debug("hashCode = " + v_hash);
                    m_Output.write(v_hash);

                } else {
                    if (m_CID.equals("MTXRPTY")) { // Update is possible
                        executeQuery(v_metaConn);
                    } else {
                        executeQuery(v_conn);
                    }
                }

            }

            cloger.debug("STEP 8 : getConnection");

            // with a file
            if (m_MAF == 4) {
                // m_MAF 4 sent results to both the file and the client stream; the file at m_PATH
                // is now sent on to the client.
                sendDataFromFile(m_PATH);
            }

            try {
                if (v_conn != null) {
                    // Normal-path close; finally repeats it, which is harmless because closing a
                    // closed JDBC connection does nothing.
                    v_conn.close();
                }
            } catch (Exception error) {
            }

            try {
                if (v_metaConn != null) {
                    v_metaConn.close();
                }
            } catch (Exception error) {
            }

            JVMMemoryInfo("after");

        } catch (SQLException sqlerror) {  // Query conversion error
            // An ErrorMessage already set by a helper is kept. Otherwise debug mode gives the
            // driver text, and otherwise ERR04010, with '<@e@>' appended when the driver text
            // contains that marker.
            if (Util.isEmpty(ErrorMessage)) {
                if (m_IsDebugMode || XMatrix.DEBUG > 2) {
                    ErrorMessage = sqlerror.getMessage();
                } else {
                    if (sqlerror.getMessage().indexOf("<@e@>") > -1) {
                        ErrorMessage = m_Message.getMessage("ERR04010") + "<@e@>";
                    } else {
                        ErrorMessage = m_Message.getMessage("ERR04010");
                    }

                }
            }
            m_Headers.setResult("SQLError");
            m_RES.setHeader("MATRIX", m_Headers.getHeader());
            try {
                // Driver error code 28 adds a '<@k@>' marker to the output; a failure while
                // writing it is ignored.
                if (sqlerror.getErrorCode() == 28) {
                    m_Output.write("<@k@>"); // This is session end
                }
            } catch (Exception error) {
            }
            cloger.error("Webquery execute SQL Error  ");
            cloger.error(sqlerror);
            return false;
        } catch (Exception error) {
            if (Util.isEmpty(ErrorMessage)) {
                if (m_IsDebugMode || XMatrix.DEBUG > 2) {
                    ErrorMessage = error.getMessage();
                } else {
                    ErrorMessage = m_Message.getMessage("ERR02027");
                }
            } else {
                // The trial-expiry message keeps its text but loses the [ERR03012] prefix.
                // Example: "[ERR03012]expired" becomes "expired".
                if (ErrorMessage.indexOf("[ERR03012]") > -1) {
                    ErrorMessage = ErrorMessage.replace("[ERR03012]", "");
                }
            }
            m_Headers.setResult("Error");
            m_RES.setHeader("MATRIX", m_Headers.getHeader());
            cloger.error("Webquery execute Error  ");
            cloger.error(error);
            return false;
        } finally {
            cloger.debug("Webquery.execute Ending: MAF = " + p_MAF);
            try {
                if (m_Hippo != null) {
                    // Stopping the thread comes first so it ends even when closing the connections
                    // fails.
                    m_Hippo.set(false);
                } // Hippopotamus thread
            } catch (Exception error) {
            }
            try {
                if (v_conn != null) {
                    v_conn.close();
                }
                v_conn = null;
            } catch (Exception error) {
            }
            try {
                if (v_metaConn != null) {
                    v_metaConn.close();
                }
                v_metaConn = null;
            } catch (Exception error) {
            }

            // Requests other than the option query (3) and updates (m_DML "1") also release the
            // session object and the session entry. Each step has its own try, so one failure does
            // not skip the other.
            if (m_SIDX != 3 && !m_DML.equals("1")) {
                try {
                    m_SessionObject.invalidateSuccess(v_conn.toString());
                } catch (Exception error) {
                }
                try {
                    m_HttpSession.removeAttribute(m_HASHCODE);
                } catch (Exception error) {
                }
            }

            // Monitoring entries for m_HASHCODE are removed on every exit, including the early
            // returns from the command switches.
            if (XMatrix.USE_MONITORING) { // session monitoring
                XMatrix.removeConnectionInfo(m_HASHCODE);
                XMatrix.removeStatementInfo(m_HASHCODE);
            }
        }

        return true;
    }

    /**
     * STEP 2 : Scheduler query run method
     * 
     * @param p_SchedCode
     * @param p_RptCode
     * @param p_SheCode
     * @param p_dbmsCode
     * @param conn
     * @return boolean 처리 성공 상태
     */
    public boolean executeScheduler(String p_SchedCode, String p_RptCode, String p_SheCode, String p_dbmsCode, Connection conn) {
        // -------------------------------------------------------------------------------
        // Variable definition
        // -------------------------------------------------------------------------------
        Connection v_metaConn = null;
        // The conn parameter is used only for the three log calls; the scheduled query runs on its
        // own connection opened from p_dbmsCode.
        Statement stmt = null;
        ResultSet result = null;
        ResultSetMetaData resultmeta = null;

        String v_endDate = null;

        try {
            cloger.debug("SQL = " + this.m_SQL);
            cloger.debug("Path = " + this.m_PATH);

            // m_MAF 6 marks a scheduler run; output goes only to the file at m_PATH and no
            // response headers are written.
            m_MAF = 6;

            m_Output.setOutput(this.m_PATH);

            // Start log ( p_schedResult : S )
            this.executeSchedulerLog("S", p_SchedCode, p_RptCode, p_SheCode, this.m_StartDate, "-", this.m_SQL, conn);

            // DBMS information of the connection (the result header reads its DBMS_DESC)
            m_DbmsInfo.getDatabaseInfoMap(p_dbmsCode);

            // Create a connection to the db.
            v_metaConn = m_Generator.getConnection(p_dbmsCode);

            // Statement
            stmt = v_metaConn.createStatement();

            // Executes a schedule query.
            result = stmt.executeQuery(this.m_SQL);

            // Use schedule Basic information used to create the meta information.
            resultmeta = result.getMetaData();

            // the number of columns and name information, data type information, digit information of
            // contents
            this.getResultMeta(resultmeta);

            // Use schedule data creation.
            this.getResultData(0, result, resultmeta);

            // successful completion log ( p_schedResult : O )
            v_endDate = cloger.getDate("YYYYMMDDHH24MISS");
            // The success result is the log call's result, so a failed "O" log makes the method
            // return false after the data was written.
            return this.executeSchedulerLog("O", p_SchedCode, p_RptCode, p_SheCode, v_endDate, "1", this.m_SQL, conn);

        } catch (Exception error) {
            cloger.error("SQL = " + this.m_SQL);
            cloger.error(error);
            // The exception text goes into the "F" log row. v_endDate is set only on success, so
            // it is still null when the failure came earlier.
            ErrorMessage = error.getMessage();
            // Failure completion log ( p_schedResult : F )
            this.executeSchedulerLog("F", p_SchedCode, p_RptCode, p_SheCode, v_endDate, "0", ErrorMessage, conn);
            return false;
        } finally {

            try {
                if (result != null) {
                    // Result set, statement and connection close in that order, each in its own
                    // try so a failure cannot stop the next close.
                    result.close();
                }
                result = null;
            } catch (Exception error) {
            }

            try {
                if (stmt != null) {
                    stmt.close();
                }
                stmt = null;
            } catch (Exception error) {
            }

            try {
                if (v_metaConn != null) {
                    v_metaConn.close();
                }
                v_metaConn = null;
            } catch (Exception error) {
            }

            try {
                if (resultmeta != null) {
                    resultmeta = null;
                }
            } catch (Exception error) {
            }
        }
    }

    /**
     * STEP X : Finish method
     * 
     * @param isOk
     * @param p_message
     */
    public void Finish(boolean isOk, String p_message) {
        try {
            cloger.debug("Finish : ISOK = " + isOk + ", message = " + p_message);

            // Error text is written only on failure and only when it lacks the [MSG_EMPTY] marker
            // set by the empty-connection-code checks in execute.
            if (!isOk) {
                cloger.error("m_OUT = " + m_OUT);
                cloger.error("m_Output = " + m_Output);
                // Error message output.
                if (p_message.indexOf("[MSG_EMPTY]") < 0) {
                    m_Output.write("<@e@>" + p_message);
                }
            }

            // The temp file is kept when DEBUG is 3 or more and for command 24, whose file at
            // m_PATH is the intended result.
            if (XMatrix.DEBUG < 3 && m_PATH != null && m_SIDX != 24) {
                cloger.deleteFile(m_PATH); // When finished with the session temporary documents deleted.
            }
        } catch (Exception error) {
            cloger.error("Webquery Finish Error : " + error.getMessage());
        } finally {
            try {
                // The client stream is closed in finally even when writing the error or deleting
                // the file failed.
                if (m_OUT != null) {
                    m_OUT.close();
                }
                m_OUT = null;
            } catch (Exception error) {
            }

        }
    }

    /**
     * STEP X : JVMMemoryInfo method getting JVM memory size return value
     * 
     * @param str
     */
    private void JVMMemoryInfo(String str) {
        Runtime r = null;
        long total = 0;
        long free = 0;

        try {

            r = Runtime.getRuntime();

            // memory values converted from bytes to MB

            total = r.totalMemory() / 1024 / 1024;
            // Integer division truncates each value to whole MB before used is computed. Example:
            // a total of 268,435,456 bytes and free of 104,857,600 bytes log 256, 100 and 156 MB.
            free = r.freeMemory() / 1024 / 1024;

            cloger.info(str + "JVM : totalMemory = " + total + " MB, freeMemory = " + free + " MB, usedMemory = " + (total - free) + " MB");

        } catch (Exception error) {
            cloger.error("SysInfo = " + error);
        } finally {

            if (r != null) {
                r = null;
            }
        }

    }

    /**
     * Builds a file path under the report path and checks that it stays inside it.
     * 
     * @param p_name relative file name
     * @return String file path
     * @throws IOException when the path leaves the report path
     */
    private String getReportFilePath(String p_name) throws IOException {
        // The returned string is the joined path, not the canonical one; the canonical forms are
        // used only for the containment check.
        String v_path = XMatrix.PATH_REPORTPATH + File.separator + p_name;
        File v_base = new File(XMatrix.PATH_REPORTPATH + File.separator).getCanonicalFile();
        File v_file = new File(v_path).getCanonicalFile();
        // Path.startsWith compares whole name elements. Example: with report path /rep, "../etc/x"
        // resolves to /etc/x and throws, and a sibling folder /rep2 does not count as inside /rep.
        if (!v_file.toPath().startsWith(v_base.toPath())) {
            throw new IOException("Invalid file path : " + p_name);
        }
        return v_path;
    }

    public boolean isDispatch() {
        // Returns the inherited isDispatch flag; nothing in this class assigns it.
        return isDispatch;
    }

}
