/*
 * Runs SQL statements and queries on the XNQ_EXECUTE engine for a client request or a batch job,
 * and streams the results through the shared m_Output in one of two text forms. For a request,
 * Initialize reads and decrypts the parameters. executeQuery then always writes a column header
 * before the rows, because the header sets m_COLS or opens the XML element that the row writer
 * later closes. The header and row writers are getResultMeta/getResultData for the
 * <@t@>/<@r@>/<@n@> delimited form, and extractResultMeta/extractResultData for the XML rowset
 * form, chosen by m_MAF. executeUpdate and executeSQLBatch run their writes with auto-commit off,
 * commit at the end and roll back on error. SapQuery sends engine tables in the same
 * header-then-rows form.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Keys;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.core.MetaAuth;
import com.gallarel.core.Password;
import com.gallarel.util.Util;
import com.sap.mw.jco.JCO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import net.xntech.xncsa.XNC_TABLE;
import net.xntech.xnqpa.XNQ_EXECUTE;
import net.xntech.xntmg.XNM_TABLEMGR;

import oracle.jdbc.OracleCallableStatement;

public class SapDAO {

    /**
     * Source of every parameter read by Initialize; only the two request constructors set it, so
     * Initialize cannot run on instances built by the batch or query-text constructors.
     */
    protected HttpServletRequest m_REQ = null;

    protected HttpServletResponse m_RES = null;

    protected OutputStream m_OUT = null;

    protected JspWriter m_JSP = null;

    /**
     * One logger shared by all instances, since the field is static.
     */
    protected static CLoger cloger = new CLoger();

    /**
     * Pattern applied to every date, time and timestamp value in both the delimited and the XML
     * output.
     */
    protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected XNQ_EXECUTE m_XnqExecute = null;

    /**
     * Used only by executeUpdate when m_SID is "#050", to create items from the keys in m_OTHER
     * and to delete them again if creation fails.
     */
    protected Generator m_Generator = new Generator();

    protected Headers m_Header = new Headers();

    /**
     * Sink for every header, row block and error marker. A false return from write(String) is
     * treated by the delimited writers as the client having ended the request.
     */
    protected Output m_Output = new Output();

    protected Crypt m_Crypt = new Crypt();

    protected Zip m_Zip = new Zip();

    protected CharSet m_CharSet = new CharSet();

    protected Password m_Password = new Password();

    protected MetaDAO m_Meta = new MetaDAO();

    protected DatabaseInfo m_Database = new DatabaseInfo();

    protected MetaAuth m_MetaAuth = new MetaAuth();

    /**
     * Request parameter "SID", default "0". Its first character and numeric remainder give m_PSID
     * and m_SIDX, and the values "#021", "#023" and "#050" pick branches in executeUpdate.
     */
    protected String m_SID = null;

    /**
     * Lowercase "sid" parameter; it replaces m_SID only when SID is "0" and this one is neither
     * "0" nor empty.
     */
    protected String m_SIDS = null;

    protected String m_PSID = null;

    /**
     * Query text; Initialize decrypts and decodes it unless m_MAF is 0.
     */
    protected String m_SQL = null;

    /**
     * Upper-cased "Connection" parameter, overwritten with "MTXRPTY" when m_SID is taken from
     * m_SIDS.
     */
    protected String m_CID = null;

    protected String m_UID = null;

    protected String m_DBCHECK = null;

    protected String m_DML = null;

    /**
     * Row limit as text, parsed by executeQuery and SapQuery; 0 means every row is sent in the
     * delimited form.
     */
    protected String m_ROWS = null;

    protected String m_SCHEMA = null;

    protected String m_OWNER = null;

    protected String m_TABLE = null;

    protected String m_COLUMN = null;

    protected String m_OTHER = null;

    protected String m_CRYPT = null;

    protected String m_MODULE = null;

    protected String m_LOGTYPE = null;

    protected String m_CONTENTS = null;

    protected String m_SESSIONCODE = null;

    protected String m_ATTR1 = null;

    protected String m_ATTR2 = null;

    protected String m_ATTR3 = null;

    protected String m_ATTR4 = null;

    protected String m_ATTR5 = null;

    protected String m_ATTR6 = null;

    protected String m_ATTR7 = null;

    protected String m_ATTR8 = null;

    /**
     * Message of the last failure seen by the XML writers or by executeSQLBatch, which returns -1
     * instead of throwing.
     */
    protected String ErrorMessage = null;

    protected String m_IPADDR = null;

    /**
     * Column count written by getResultMeta, capped at 255, and used by getResultData as its
     * column loop bound; it must be set before rows are written.
     */
    protected int m_COLS = 0;

    protected int m_SQLCode = 0;

    protected int m_DBKind = 0;

    /**
     * Numeric form of m_SID: the digits after the first character, plus 2000 for prefix R or 1000
     * for prefix S.
     */
    protected int m_SIDX = 0;

    /**
     * Output form selector. executeQuery uses the delimited writers for 0 and 2 and the XML
     * writers for 3 and 4, and throws for any other value. The JSP constructor sets 0, which also
     * keeps Initialize from decrypting m_SQL.
     */
    protected int m_MAF = 2;

    /**
     * Replaced by the parsed value of XMatrix.WEB_MAFVER in Initialize.
     */
    protected int m_MafVer = 2;
    
    /* Batch */
    protected String m_PATH = null;

    protected String m_StartDate = null;

    protected String m_SchedCode = null;

    /**
     * Set to the current time in milliseconds when Initialize runs.
     */
    protected long m_LogTime = 0;

    /**
     * Filled from Keys.getKey() by the batch constructor.
     */
    protected String m_SchedKey = null;

    /**
     * Set only by the constructor taking a query text and destination name, together with
     * m_QUERYTEXT.
     */
    protected String m_DESTINATION = null;

    protected String m_QUERYTEXT = null;
    
    protected String i_infoprovider=null;
    protected String i_query=null;
    protected String i_view_id=null;
    protected String i_t_parameter=null;
    protected boolean i_subtotal=false;
    protected String i_section=null;
    protected String i_value=null;
    protected ArrayList<String> i_valueList=null;
    
    
    
    /* Batch */
    public SapDAO(String startdate, String schedcode, String sql, String path) {
        m_SchedCode = schedcode;
        m_StartDate = startdate;
        m_SQL = sql;
        m_PATH = path;
        m_SchedKey = Keys.getKey();
    }

    /**
     * Sets m_MAF to 0 before Initialize runs. Because Initialize checks m_MAF before decrypting,
     * the sqlText parameter is used as sent, and executeQuery writes the delimited form.
     */
    public SapDAO(JspWriter jsp, HttpServletRequest req, HttpServletResponse res) throws Exception {
        m_MAF = 0;
        m_JSP = jsp;
        m_REQ = req;
        m_RES = res;
        this.Initialize();
    }

    /**
     * Keeps the default m_MAF of 2, so Initialize decrypts and decodes sqlText and executeQuery
     * writes the delimited form.
     */
    public SapDAO(HttpServletRequest req, HttpServletResponse res) throws Exception {
        m_REQ = req;
        m_RES = res;
        this.Initialize();
    }
    
    /**
     * Only records the query text and destination name; no request is attached and Initialize is
     * not called.
     */
    public SapDAO(String queryText, String DESTINATION_NAME) throws Exception {
        m_QUERYTEXT = queryText;
        m_DESTINATION = DESTINATION_NAME;
        cloger.debug("SAP DAO  call ");
    }

    /**
     * Fills the fields from request parameters, with a default for each absent one. It then
     * derives m_SIDX and decrypts the encoded fields. Any failure, such as a non-numeric SID
     * suffix, is logged and rethrown, so the constructor that called it fails too.
     */
    public void Initialize() throws Exception {

        try {
            cloger.debug("Matrix Starting ...");
            m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"), "0");
            // Reads the lowercase "sid" parameter as a second source for the same value.
            m_SIDS = Util.getParameterFilter(m_REQ.getParameter("SID".toLowerCase()), "0");
            m_SQL = Util.getParameterFilter(m_REQ.getParameter("sqlText"), "");
            m_CID = Util.getParameterFilter(m_REQ.getParameter("Connection"), "0").toUpperCase();
            m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
            m_DBCHECK = Util.getParameterFilter(m_REQ.getParameter("ConnectDB"), "0");
            m_SCHEMA = Util.getParameterFilter(m_REQ.getParameter("SchemaType"), "");
            m_OWNER = Util.getParameterFilter(m_REQ.getParameter("Owner"), "");
            m_TABLE = Util.getParameterFilter(m_REQ.getParameter("TableName"), "");
            m_COLUMN = Util.getParameterFilter(m_REQ.getParameter("ColumnName"), "");
            m_CRYPT = Util.getParameterFilter(m_REQ.getParameter("encrypt"), "");

            m_ROWS = Util.getParameterFilter(m_REQ.getParameter("MaxRecord"), "0");
            m_DML = Util.getParameterFilter(m_REQ.getParameter("ExecuteDML"), "0");
            m_OTHER = Util.getParameterFilter(m_REQ.getParameter("Others"), "");

            m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"), "");
            m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"), "");
            m_CONTENTS = Util.getParameterFilter(m_REQ.getParameter("contents"), "");

            m_ATTR1 = Util.getParameterFilter(m_REQ.getParameter("attr1"), "");
            m_ATTR2 = Util.getParameterFilter(m_REQ.getParameter("attr2"), "");
            m_ATTR3 = Util.getParameterFilter(m_REQ.getParameter("attr3"), "");
            m_ATTR4 = Util.getParameterFilter(m_REQ.getParameter("attr4"), "");
            m_ATTR5 = Util.getParameterFilter(m_REQ.getParameter("attr5"), "");
            m_ATTR6 = Util.getParameterFilter(m_REQ.getParameter("attr6"), "");
            m_ATTR7 = Util.getParameterFilter(m_REQ.getParameter("attr7"), "");
            m_ATTR8 = Util.getParameterFilter(m_REQ.getParameter("attr8"), "");


            // Hands the request's "MATRIX" header to m_Header before any query runs.
            m_Header.setExtract(m_REQ.getHeader("MATRIX"));
            m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
            m_IPADDR = m_REQ.getRemoteAddr();
            m_LogTime = System.currentTimeMillis();
            cloger.debug("SID 1 : " + m_SID + ", SIDS = " + m_SIDS);

            // Falls back to the lowercase sid only when SID was absent or "0" and sid carries a
            // real value. That fallback also forces the connection id, so a request with sid=R5
            // and no SID ends with m_SID "R5" and m_CID "MTXRPTY".
            if (m_SID.equals("0") && (!m_SIDS.equals("0")) && (!Util.isEmpty(m_SIDS))) {
                cloger.debug("SID 2 : " + m_SID + ", SIDS = " + m_SIDS);
                m_SID = m_SIDS;
                m_CID = "MTXRPTY";
            }

            cloger.debug("SID 3 : " + m_SID + ", SIDS = " + m_SIDS);

            // Example: "R15" gives m_PSID "R" and m_SIDX 15 + 2000 = 2015, "S7" gives 1007, and
            // "#021" parses "021" to 21 with no offset. A one-character value such as the default
            // "0" gives 0, and a non-numeric remainder throws NumberFormatException.
            if (m_SID.length() > 1) {
                m_PSID = m_SID.substring(0, 1);
                m_SIDX = Integer.parseInt(m_SID.substring(1));
                if (m_PSID.equals("R"))
                    m_SIDX += 2000;
                else if (m_PSID.equals("S")) m_SIDX += 1000;
            } else
                m_SIDX = 0;

            cloger.debug("Query (Before) : " + m_SQL);

            if (!Util.isEmpty(m_UID)) m_UID = m_Crypt.getDecrypt(m_UID);

            // Decryption comes before charset decoding because decode works on the decrypted text.
            // It is skipped when m_MAF is 0, so JSP callers pass plain SQL.
            if ((!Util.isEmpty(m_SQL)) && (m_MAF != 0)) {
                m_SQL = m_Crypt.getDecrypt(m_SQL);
                m_SQL = m_CharSet.decode(m_SQL);
            }

            cloger.debug("OTHER = " + m_OTHER);
            // Unlike the SQL, the argument list and contents are decrypted and decoded whatever
            // m_MAF is.
            if (!Util.isEmpty(m_OTHER)) {
                m_OTHER = m_Crypt.getDecrypt(m_OTHER);
                m_OTHER = m_CharSet.decode(m_OTHER);
            }

            cloger.debug("Contents = " + m_CONTENTS);
            if (!Util.isEmpty(m_CONTENTS)) {
                m_CONTENTS = m_Crypt.getDecrypt(m_CONTENTS);
                m_CONTENTS = m_CharSet.decode(m_CONTENTS);
            }

            // Dumps every parsed field only when the debug level is above 2.
            if (XMatrix.DEBUG > 2) {
                cloger.debug("SIDS : " + m_SIDS);
                cloger.debug("Query : " + m_SQL);
                cloger.debug("Connection : " + m_CID);
                cloger.debug("ConnectDB : " + m_DBCHECK);
                cloger.debug("ExecuteDML : " + m_DML);
                cloger.debug("MaxRecord : " + m_ROWS);
                cloger.debug("SchemaType : " + m_SCHEMA);
                cloger.debug("Owner : " + m_OWNER);
                cloger.debug("Others : " + m_OTHER);
                cloger.debug("TableName : " + m_TABLE);
                cloger.debug("ColumnName : " + m_COLUMN);
                cloger.debug("Client : " + m_IPADDR);
                cloger.debug("SID : " + m_SID);
                cloger.debug("UID : " + m_UID);
                cloger.debug("Crypt : " + m_CRYPT);
                cloger.debug("MODULE : " + m_MODULE);
                cloger.debug("LOGTYPE : " + m_LOGTYPE);
                cloger.debug("CONTENTS : " + m_CONTENTS);
                cloger.debug("m_ATTR1 : " + m_ATTR1);
                cloger.debug("m_ATTR2 : " + m_ATTR2);
                cloger.debug("m_ATTR3 : " + m_ATTR3);
                cloger.debug("m_ATTR4 : " + m_ATTR4);
                cloger.debug("m_ATTR5 : " + m_ATTR5);
                cloger.debug("m_ATTR6 : " + m_ATTR6);
                cloger.debug("m_ATTR7 : " + m_ATTR7);
            }

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        }
     
    }

    /**
     * Runs m_SQL as a plain statement, fetching 1000 rows per round trip. It sends the header and
     * then the rows in the form chosen by m_MAF, with m_ROWS as the row limit.
     */
    public void executeQuery(Connection connection) throws SQLException, Exception {

        Statement stmt = null;
        ResultSet result = null;
        ResultSetMetaData resultmeta = null;
        int rows = 0;

        try {
            cloger.debug("Query Starting ...");
            m_SQLCode = 0;

            stmt = connection.createStatement();
            stmt.setFetchSize(1000); 
            result = stmt.executeQuery(m_SQL);
            resultmeta = result.getMetaData();
            switch (m_MAF) {
            case 0:
            case 2:
                // A non-numeric MaxRecord fails here with NumberFormatException, after the query
                // has already run; the finally block still closes the result and statement.
                rows = Integer.parseInt(m_ROWS);
                // The header must come first: getResultMeta sets m_COLS, which bounds the column
                // loop in getResultData.
                this.getResultMeta(resultmeta);
                this.getResultData(rows, result, resultmeta);
                break;
            case 3:
            case 4:
                rows = Integer.parseInt(m_ROWS);
                // extractResultMeta opens the XML document and extractResultData closes it, so the
                // two must run in this order.
                this.extractResultMeta(resultmeta);
                this.extractResultData(rows, result, resultmeta);
                break;
            default:
                throw new Exception("Server Is not existed ...");
            }

            cloger.debug("Query Ending ...");
        } catch (SQLException sqlerror) {
            cloger.error("SQL = " + m_SQL);
            cloger.error(sqlerror);
            throw sqlerror;
        } catch (Exception error) {
            cloger.error("SQL = " + m_SQL);
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (result != null) result.close();
                result = null;
            } catch (Exception ignore) {
            }

            try {
                if (stmt != null) stmt.close();
                stmt = null;
            } catch (Exception ignore) {
            }

            if (resultmeta != null) resultmeta = null;
        }

    }

    public void executeOption(Connection connection) throws SQLException, Exception {

        Statement stmt = null;
        ResultSet result = null;
        int ii = 0;
        StringBuffer buffer = new StringBuffer();
        try {
            cloger.debug("Option Starting ...");
            m_SQLCode = 0;

            stmt = connection.createStatement();
            result = stmt.executeQuery("SELECT OPTION_CODE,OPTION_VALUE FROM MTX_OPTION");
            while (result.next()) {
                // The first row gets no leading <@r@>. For example, rows (A, 1) and (B, 2) give
                // "A<@t@>1<@r@>B<@t@>2", and an empty table sends an empty string.
                if (ii == 0)
                    buffer.append(result.getString("OPTION_CODE") + "<@t@>" + result.getString("OPTION_VALUE"));
                else
                    buffer.append("<@r@>" + result.getString("OPTION_CODE") + "<@t@>" + result.getString("OPTION_VALUE"));
                ii++;
            }

            cloger.debug("Value = " + buffer.toString());
            // A false return from the output is taken to mean the client has ended the request,
            // and is raised as an exception with a fixed message.
            if (!m_Output.write(buffer.toString()))
                throw new Exception("Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.");

            cloger.debug("Option Ending ...");
        } catch (SQLException sqlerror) {
            cloger.error(sqlerror);
            throw sqlerror;
        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (result != null) result.close();
                result = null;
            } catch (Exception ignore) {
            }

            try {
                if (stmt != null) stmt.close();
                stmt = null;
            } catch (Exception ignore) {
            }
        }

    }

    /**
     * Calls the stored procedure in query, whose first parameter is an output cursor. The inputs
     * come from m_OTHER, and the cursor's rows are sent in the delimited form with no row limit,
     * whatever m_MAF is.
     */
    public void executeQuery(String query, Connection connection) throws SQLException, Exception {

        ResultSetMetaData resultmeta = null;
        CallableStatement cstmt = null;
        OracleCallableStatement ostmt = null;
        ResultSet result = null;
        String param[] = null;

        try {
            cloger.debug("Query Ending ...");

            // For example, m_OTHER "a<@t@>b" binds "a" to parameter 2 and "b" to parameter 3. An
            // empty m_OTHER still yields one empty string, bound to parameter 2.
            param = m_OTHER.split("<@t@>");
            cstmt = connection.prepareCall(query);
            // Parameter 1 is registered with type code -10 so that its value can be read back as a
            // result set through getCursor(1) after execution.
            cstmt.registerOutParameter(1, -10);
            for (int ii = 0; param.length > ii; ii++)
                if (param[ii] != null) cstmt.setString(ii + 2, param[ii]);
            cstmt.execute();

            // The cast needs the Oracle JDBC driver's statement class; any other driver's
            // statement raises ClassCastException, which is logged and rethrown.
            ostmt   = (OracleCallableStatement) cstmt;
            result  = ostmt.getCursor(1);
            resultmeta  = result.getMetaData();

            this.getResultMeta(resultmeta);
            this.getResultData(0, result, resultmeta);

            cloger.debug("Query Ending");
        } catch (SQLException sqlerror) {
            cloger.error("SQL = " + query);
            cloger.error(sqlerror);
            throw sqlerror;
        } catch (Exception error) {
            cloger.error("SQL = " + query);
            cloger.error(error);
            throw error;
        } finally {

            try {
                if (result != null) result.close();
                result = null;
            } catch (Exception ignore) {
            }

            try {
                if (cstmt != null) cstmt.close();
                cstmt = null;
            } catch (Exception ignore) {
            }

            try {
                if (ostmt != null) ostmt.close();
                ostmt = null;
            } catch (Exception ignore) {
            }

            if (param != null) param = null;
            if (resultmeta != null) resultmeta = null;
        }

    }

    protected void getResultData(int scopecount, ResultSet result, ResultSetMetaData resultMeta) throws SQLException,
            Exception {

        long rowcount = 0;
        String value = null;
        StringBuffer buffer = new StringBuffer(256000);
        StringBuffer column = new StringBuffer(51200);

        try {
            while (result.next()) {

                // The limit is checked before counting. With scopecount 3, the fourth next() sees
                // rowcount 3 and stops, so exactly 3 rows are sent, while 0 or a negative value
                // sends all rows.
                if ((scopecount > 0) && (rowcount >= scopecount)) break;

                rowcount++;
                column.setLength(0);
                // Column types not listed below are skipped with continue and add no field, just
                // as getResultMeta leaves them out of the header.
                for (int ii = 1; m_COLS >= ii; ii++) {
                    switch (resultMeta.getColumnType(ii)) {

                    case Types.BIT:
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.LONGVARCHAR:
                    case Types.NULL:
                    case Types.CHAR:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.VARCHAR:
                    case Types.BOOLEAN:
                    case Types.CLOB:
                        value = result.getString(ii);
                        break;

                    case 9:
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // A null date is caught through getObject before formatting, so it is
                        // written as <@n@> instead of reaching the formatter.
                        if (result.getObject(ii) == null) value = null;
                        else value = sdformat.format(result.getTimestamp(ii));
                        break;

                    default:
                        continue;
                    }

                    // Only column 1 is written without a leading separator. Null and empty strings
                    // both become <@n@>, so the client cannot tell them apart.
                    if (ii == 1) {
                        if (Util.isEmpty(value)) column.append("<@n@>");
                        else column.append(value);
                    } else {
                        if (Util.isEmpty(value)) column.append("<@t@><@n@>");
                        else column.append("<@t@>" + value);
                    }

                }

                buffer.append(column.toString() + "<@r@>");
                // Logs rows 1, 1001, 2001 and so on when the debug level is above 2.
                if (XMatrix.DEBUG > 2) {
                    if (XMatrix.DEBUG > 2) {
                        if ((rowcount % 1000) == 1)
                            cloger.debug("Row Count = " + rowcount + ", Value = " + column.toString());
                    }
                }

                // Sends the buffer in blocks so memory stays bounded on large results. A false
                // return ends the query with an exception, which propagates through executeQuery.
                if (buffer.length() >= XMatrix.MOVE_MAXSIZE) {
                    if (!m_Output.write(buffer.toString()))
                        throw new Exception("Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.");
                    buffer.setLength(0);
                }
            }

            // Sends the remainder that did not reach the block size. A result with no rows sends
            // nothing after the header.
            if (buffer.length() > 0) {
                if (!m_Output.write(buffer.toString()))
                    throw new Exception("Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.");
                buffer.setLength(0);
            }

            cloger.info("ResultSet Count : " + rowcount);

        } catch (SQLException sqlerror) {
            cloger.error(sqlerror);
            throw sqlerror;
        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {

            if (buffer != null) buffer = null;
            if (column != null) column = null;
        }

    }

    public void getResultMeta(ResultSetMetaData resultMeta) throws SQLException, Exception {

        String type = null;
        String width = null;
        String temp = null;
        String name = null;
        int colno = 0;
        long length = 0;
        int scale = 0;
        Hashtable<String, String> hash = new Hashtable<String, String>();

        StringBuffer buffer = new StringBuffer(51200);

        try {

            /* 컬럼 그룹 데이터 설정관련 헤더 */
            buffer.append("<@s@>");
            // Only the first 255 columns are described, and the same bound is stored in m_COLS so
            // that getResultData writes the same columns.
            m_COLS = (resultMeta.getColumnCount() >= 255 ? 255
                    : resultMeta.getColumnCount());
            for (int ii = 1; m_COLS >= ii; ii++) {
                width = "";
                type = "";

                // For a CLOB the driver's precision is not used; the length is set to
                // Integer.MAX_VALUE.
                if (resultMeta.getColumnType(ii) == Types.CLOB) {
                    cloger.debug("Name = " + resultMeta.getColumnLabel(ii) + ", Type = "
                            + resultMeta.getColumnType(ii) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii)
                            + ", Precision = " + ("" + Integer.MAX_VALUE) + ", Scale = " + resultMeta.getScale(ii)
                            + ", Currency = " + resultMeta.isCurrency(ii));
                    length = Integer.MAX_VALUE;
                } else {
                    cloger.debug("Name = " + resultMeta.getColumnLabel(ii) + ", Type = "
                            + resultMeta.getColumnType(ii) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii)
                            + ", Precision = " + resultMeta.getPrecision(ii) + ", Scale = " + resultMeta.getScale(ii)
                            + ", Currency = " + resultMeta.isCurrency(ii));
                    length = resultMeta.getPrecision(ii);
                }

                switch (resultMeta.getColumnType(ii)) {

                case Types.BIT:
                    type = "129"; // ColType.XMT_TYPE_BIT
                    length = 1;
                    break;
                case Types.TINYINT:
                    type = "16"; // ColType.XMT_TYPE_TINYINT
                    break;
                case Types.BIGINT:
                    type = "20"; // ColType.XMT_TYPE_BIGINT
                    break;
                case Types.LONGVARCHAR:
                    type = "201"; // ColType.XMT_TYPE_VARCHARLONG
                    length = resultMeta.getColumnDisplaySize(ii);
                    break;
                case Types.NULL:
                case Types.CHAR:
                case Types.VARCHAR:
                    type = "200"; // ColType.XMT_TYPE_VARCHAR
                    length = resultMeta.getColumnDisplaySize(ii);
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.REAL:
                    type = "5"; // ColType.XMT_TYPE_NUMERIC
                    length = resultMeta.getColumnDisplaySize(ii);
                    scale = resultMeta.getScale(ii);
                    // A negative scale becomes 5, and a length of 5 or less becomes 8. For
                    // example, a NUMERIC labelled AMT with display size 3 and scale -1 is sent as
                    // "AMT<@t@>5<@t@>8<@t@>8<@t@>5<@r@>", since the width pair repeats the length.
                    if (scale < 0) scale = 5;
                    if (length <= 5) length = 8;
                    width = length + "<@t@>" + scale;
                    break;
                case Types.INTEGER:
                    type = "3"; // ColType.XMT_TYPE_INT
                    break;
                case Types.SMALLINT:
                    type = "2"; // ColType.XMT_TYPE_SHORT
                    break;
                // FLOAT and DOUBLE keep the precision read above as their length, instead of the
                // display size used for NUMERIC.
                case Types.FLOAT:
                case Types.DOUBLE:
                    type = "5"; // ColType.XMT_TYPE_NUMERIC
                    scale = resultMeta.getScale(ii);
                    if (scale < 0) scale = 5;
                    if (length <= 5) length = 8;
                    width = length + "<@t@>" + scale;
                    break;

                case 9:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    type = "135"; // ColType.XMT_TYPE_DATETIME
                    length = resultMeta.getColumnDisplaySize(ii);
                    break;

                case Types.BOOLEAN:
                    type = "11";
                    break;

                case Types.CLOB:
                    type = "201"; // ColType.XMT_TYPE_VARCHARLONG
                    length = Integer.MAX_VALUE;
                    break;

                default:
                    continue;
                }

                /* Column Name 체크 */
                temp = resultMeta.getColumnLabel(ii);
                // A blank label is replaced by "col" plus the 1-based column position, for example
                // "col3".
                if (Util.isEmpty(temp))
                    name = "col" + ii;
                else
                    name = temp.trim();

                // Repeated names get the previous occurrence count appended. Labels ID, ID, ID
                // become ID, ID1 and ID2, because the map holds 1, then 2, then 3.
                temp = (String) hash.get(name);
                if (temp == null) hash.put(name, String.valueOf(1));
                else {
                    colno = Integer.parseInt(temp) + 1;
                    hash.put(name, String.valueOf(colno));

                    name += temp;
                }

                /* 헤더 정보 */
                buffer.append(name + "<@t@>" + type + "<@t@>" + (length == 0 ? 2 : length)
                        + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
            }

            buffer.append("end-of-schema");

            cloger.debug("buffer = " + buffer.toString());
            // If the client has gone, the header write fails and the query stops before any row is
            // read.
            if (!m_Output.write(buffer.toString()))
                throw new Exception("Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.");
            buffer.setLength(0);

        } catch (SQLException sqlerror) {
            cloger.error(sqlerror);
            throw sqlerror;
        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            if (buffer != null) buffer = null;
            if (hash != null) hash.clear();
            hash = null;
        }

    }

    /**
     * Runs writes with auto-commit off and returns an affected-row count. Any failure rolls back
     * and rethrows, and auto-commit is switched back on in the finally block. The branch is chosen
     * by m_SID: "#021" for a procedure, "#023" for a statement batch, and anything else for
     * prepared statements.
     */
    public int executeUpdate(String sql, Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        Statement stmt = null;
        CallableStatement cstmt = null;
        String param[] = null;
        int count = 0;
        int rtncount[] = null;
        String value = null;
        StringReader sr = null;
        byte[] buffer = null;
        String text = null;
        String query[] = null;

        try {
            cloger.debug("Update : Starting ...");

            cloger.debug("Update : Starting(Multiple SQL ) : " + sql);
            connection.setAutoCommit(false);
            // Procedure branch: parameter 1 is a VARCHAR output whose text is parsed as the
            // returned count. A non-numeric result throws NumberFormatException and rolls the
            // transaction back.
            if (m_SID.equals("#021")) {

                query = m_OTHER.split("<@t@>");
                cstmt = connection.prepareCall(sql);
                cstmt.registerOutParameter(1, Types.VARCHAR);

                for (int ii = 0; query.length > ii; ii++) {
                    // Empty or null arguments are not bound at all, so their parameter indexes
                    // stay unset.
                    if ((query[ii] != null) && (query[ii].length() > 0)) cstmt.setString(ii + 2, query[ii]);
                }

                cstmt.execute();
                value = cstmt.getString(1);
                cloger.debug("Stored Procedure : Result = " + value);
                count = Integer.parseInt(value);
            } else if (m_SID.equals("#023")) {

                // Batch branch: each non-empty record split on <@r@> is added as one statement,
                // and the returned update counts are summed into the result.
                query = sql.split("<@r@>");
                stmt = connection.createStatement();
                for (int ii = 0; query.length > ii; ii++) {

                    if ((query[ii] != null) && (query[ii].length() > 0)) stmt.addBatch(query[ii]);

                }

                rtncount = stmt.executeBatch();
                for (int ii = 0; rtncount.length > ii; ii++)
                    count += rtncount[ii];
                cloger.debug("Stored Procedure : Result = " + count);

            } else {

                // Default branch: each <@r@> record is split on <@t@>. The first field is the SQL,
                // and the rest are bound in order as character streams to parameters 1 and up.
                query = sql.split("<@r@>");
                cloger.debug("rowarray = " + query.length);

                for (int ii = 0; query.length > ii; ii++) {

                    param = query[ii].split("<@t@>");
                    cloger.debug("param[0] = " + param[0]);
                    // Records with blank SQL are skipped, so a trailing <@r@> in the input is
                    // harmless.
                    if ((param != null) && (param[0].trim().length() > 0)) {
                        // Only one prepared statement is open at a time; the last one is closed in
                        // the finally block.
                        if (pstmt != null) pstmt.close();
                        pstmt = connection.prepareStatement(param[0]);
                        for (int jj = 1; param.length > jj; jj++) {

                            /* CLOB 컬럼값 분석 */
                            cloger.debug("CLOB = " + param[jj]);
                            // An empty field between separators is bound as the text "MATRIX". For
                            // example, "UPDATE T SET A=?, B=?<@t@><@t@>y" binds "MATRIX" to
                            // parameter 1 and "y" to parameter 2. String.split drops trailing
                            // empty fields, so those are not bound at all.
                            if ((param[jj] != null) && (param[jj].length() > 0))
                                text = param[jj];
                            else
                                text = "MATRIX";
                            sr = new StringReader(text);

                            pstmt.setCharacterStream(jj, sr, text.length());
                        }
                        count += pstmt.executeUpdate();
                    }
                }

                // The generator runs only for SID "#050", and only after every update has
                // succeeded. On failure its items for m_OTHER are deleted and the exception
                // triggers the rollback, so the updates are not committed.
                if ((m_SID.equals("#050")) && (!m_Generator.create(m_OTHER, connection))) {
                    cloger.debug("Keys = " + m_OTHER);
                    cloger.debug("Connection Pool Error = " + m_Generator.getErrorMessage());
                    m_Generator.deleteItems(connection, m_OTHER);
                    throw new Exception(m_Generator.getErrorMessage());
                }
            }

            // The commit happens only after every statement in the chosen branch succeeds, so a
            // request either applies in full or not at all.
            connection.commit();
            cloger.debug("Update : Ending ...");

            return count;

        } catch (SQLException sqlerror) {
            cloger.error("SQL = " + sql);
            cloger.error(sqlerror);

            try {
                connection.rollback();
            } catch (Exception ignore) {
            }

            throw sqlerror;
        } catch (Exception error) {
            cloger.error("SQL = " + sql);
            cloger.error(error);

            try {
                connection.rollback();
            } catch (Exception ignore) {
            }

            throw error;
        } finally {

            /* 리소스 반환 */
            try {
                if (stmt != null) stmt.close();
                stmt = null;
            } catch (Exception ignore) {
            }

            try {
                if (pstmt != null) pstmt.close();
                pstmt = null;
            } catch (Exception ignore) {
            }

            try {
                if (cstmt != null) cstmt.close();
                cstmt = null;
            } catch (Exception ignore) {
            }

            try {
                // Auto-commit is restored here, so a pooled connection is returned in its usual
                // mode even after a rollback.
                if (!connection.getAutoCommit()) connection.setAutoCommit(true);
                if (param != null) param = null;
                if (buffer != null) buffer = null;
                if (query != null) query = null;
                if (sr != null) sr.close();
                sr = null;
            } catch (Exception ignore) {
            }

        }

    }

    /**
     * Creates an engine executor and answers the client with "0"; a failure while creating it is
     * logged and rethrown. The executor reference is cleared afterwards, so nothing is kept
     * between calls.
     */
    public void SapConnection() throws Exception {

        try {
            m_XnqExecute = new XNQ_EXECUTE();
            m_Output.write("0");
        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {

            if (m_XnqExecute != null) m_XnqExecute = null;
        }

    }

    /**
     * Runs m_SQL synchronously on the engine, looks up the result table by the returned handle,
     * and then sends the header followed by the rows. m_ROWS is parsed first, so a non-numeric
     * limit fails before the query runs.
     */
    protected void SapQuery() throws Exception {
        XNC_TABLE m_XncTable = null;
        long HID = 0;

        try {
            int rows = Integer.parseInt(m_ROWS);

            m_XnqExecute = new XNQ_EXECUTE();
            HID = m_XnqExecute.SyncExecute(m_SQL);
            m_XncTable = XNM_TABLEMGR.getXNTable(HID);

            this.getSapSchema(m_XncTable);
            this.getSapData(rows, m_XncTable);

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {

            if (m_XnqExecute != null) m_XnqExecute = null;
            if (m_XncTable != null) m_XncTable = null;
        }

    }

    private void getSapSchema(XNC_TABLE table) throws Exception {

        String type = null;
        int ii = 1;
        int length = 0;
        String width = null;
        JCO.Field field = null;
        String temp = null;
        StringBuffer buffer = new StringBuffer();
        try {

            ii = 1;
            JCO.FieldIterator iter = table.fields();
            while (iter.hasNextFields()) {
                field = iter.nextField();

                type = "";
                width = "";
                length = 0;
                switch (field.getType()) {
                case 0:
                case 6:
                    type = "200"; // ColType.XMT_TYPE_VARCHAR
                    length = field.getLength();
                    break;
                case 1:
                case 3:
                    type = "135"; // ColType.XMT_TYPE_DATETIME
                    length = field.getLength();
                    break;
                case 2:
                case 7:
                    type = "5"; // ColType.XMT_TYPE_NUMERIC
                    length = field.getLength();
                    width = length + "<@t@>" + field.getDecimals();
                    break;
                case 4:
                case 29:
                case 30:
                    type = "201"; // ColType.XMT_TYPE_VARCHARLONG
                    length = field.getLength();
                    break;
                case 8:
                    type = "16"; // ColType.XMT_TYPE_TINYINT
                    break;
                case 9:
                    type = "3"; // ColType.XMT_TYPE_INT
                    break;
                case 10:
                    type = "2"; // ColType.XMT_TYPE_SHORT
                    break;
                default:
                    // unsupported field types are left out of the schema
                    ii++;
                    continue;
                }

                temp = field.getName();
                if (temp != null) temp = temp.trim();
                // A missing or blank field name becomes "col" plus the field's 1-based position, a
                // count that includes skipped fields. A length of 0 is sent as 2.
                buffer.append((temp != null && temp.length() > 0 ? temp : "col" + ii) + "<@t@>" + type + "<@t@>" + (length == 0 ? 2 : length)
                        + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
                ii++;
            }

            buffer.append("end-of-schema");
            cloger.debug("SCHEMA = " + buffer.toString());
            m_Output.write(buffer.toString());
        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                buffer.setLength(0);
                if (buffer != null) buffer = null;
                if (field != null) field = null;
            } catch (Exception ignore) {
            }
        }
    }

    private void getSapData(int scopecount, XNC_TABLE table) throws Exception {
        JCO.Field field = null;
        int ii = 0;
        StringBuffer buffer = new StringBuffer();
        long rowcount = 0;
        String tmp = null;

        try {
            if (table.getNumRows() > 0) table.firstRow();
            while (table.nextRow()) {

                if ((scopecount > 0) && (rowcount >= scopecount)) break;

                ii = 0;
                JCO.FieldIterator iter = table.fields();
                while (iter.hasNextFields()) {
                    field = iter.nextField();

                    // The separator is written before every field except at position 0, and the
                    // position also advances for skipped field types.
                    if (ii != 0) buffer.append("<@t@>");
                    switch (field.getType()) {
                    case 0:
                    case 2:
                    case 6:
                    case 29:
                        // Appending an empty string turns the value into text before the empty
                        // check below.
                        tmp = table.getString(ii) + "";
                        break;
                    case 1:
                        tmp = table.getDate(ii).toString();
                        break;
                    case 3:
                        tmp = table.getTime(ii).toString();
                        break;
                    case 4:
                    case 30:
                        // The byte array is turned into text with the platform's default charset.
                        tmp = new String(table.getByteArray(ii));
                        break;
                    case 7:
                        tmp = String.valueOf(table.getDouble(ii));
                        break;
                    case 8:
                    case 9:
                    case 10:
                        tmp = String.valueOf(table.getInt(ii));
                        break;

                    default:
                        ii++;
                        continue;
                    }

                    // Null or empty values become the <@n@> marker, as in getResultData.
                    if ((tmp == null) || (tmp.length() <= 0)) tmp = "<@n@>";
                    buffer.append(tmp);
                    ii++;
                }

                buffer.append("<@r@>");
                // At debug levels above 2, rows 0, 1000, 2000 and so on are logged, because the
                // count is raised only after this check.
                if (XMatrix.DEBUG > 2) {
                    if ((rowcount % 1000) == 0)
                        cloger.debug("Count = " + rowcount + ", String = " + buffer.toString());
                }
                rowcount++;

                if ((buffer.length() < XMatrix.MOVE_MAXSIZE) && ((rowcount % 1000) != 0)) {
                    m_Output.write(buffer.toString());
                    buffer.setLength(0);
                } else {
                    m_Output.write(buffer.toString());
                    buffer.setLength(0);
                }
            }

            // Sends any text left over after the last row.
            if (buffer.length() > 0) {
                m_Output.write(buffer.toString());
            }

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                buffer.setLength(0);
                if (buffer != null) buffer = null;
                if (field != null) field = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Writes the XML rowset body: "<rs:data>", one self-closing z:row element per row, then
     * "</rs:data>" and "</xml>". The closing tag ends the document opened by extractResultMeta, so
     * this must run after it. Output goes to a file for m_MAF 4 or 6 and to the stream otherwise.
     */
    protected boolean extractResultData(int rows, ResultSet result, ResultSetMetaData resultmeta) throws SQLException, Exception {

        long rowcount = 0;
        String temp = null;
        StringBuffer buffer = new StringBuffer(256000);
        StringBuffer column = new StringBuffer(51200);

        try {

            buffer.append("<rs:data>\n");

            while (result.next()) {

                if ((rows > 0) && (rowcount > rows)) break;

                rowcount++;

                buffer.append("<z:row ");
                column.setLength(0);
                // Unlike the delimited path, every column is visited here with no 255-column cap.
                for (int ii = 1; ii <= resultmeta.getColumnCount(); ii++) {

                    switch (resultmeta.getColumnType(ii)) {

                    case Types.BIT:
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        temp = result.getString(ii);
                        break;

                    case Types.LONGVARCHAR:
                    case Types.NULL:
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.CLOB:
                        temp = result.getString(ii);
                        if (temp != null) {
                            // The ampersand is escaped first so that the entities added for the
                            // other characters are not escaped again. For example, a<b & 'c'
                            // becomes a&lt;b &#38; &#x27;c&#x27;.
                            if (temp.indexOf("&") >= 0) temp = temp.replaceAll("&", "&#38;");
                            if (temp.indexOf("'") >= 0) temp = temp.replaceAll("'", "&#x27;");
                            if (temp.indexOf(">") >= 0) temp = temp.replaceAll(">", "&gt;");
                            if (temp.indexOf("<") >= 0) temp = temp.replaceAll("<", "&lt;");
                            if (temp.indexOf("\"") >= 0) temp = temp.replaceAll("\"", "&#34;");
                        }
                        break;

                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // A null date is omitted instead of being formatted.
                        if (result.getObject(ii) == null) temp = null;
                        else temp = sdformat.format(result.getTimestamp(ii));
                        break;
                    default:
                        temp = null;
                        continue;
                    }

                    // Attributes are named c0, c1 and so on from the zero-based column index,
                    // matching the AttributeType names in the header. A null value leaves its
                    // attribute out of the row entirely.
                    if (temp != null) column.append("c" + (ii - 1) + "='" + temp + "' ");
                }

                // Logs rows 1, 101, 201 and so on through the logger's debug method, with no
                // debug-level check here.
                if ((rowcount % 100) == 1) cloger.debug("Count = " + rowcount + ", String = " + column.toString());
                if (column.length() > 0) buffer.append(column.toString());
                buffer.append("/>\n");

                // Flushes once the buffer exceeds XMatrix.MOVE_MAXSIZE so that large results do
                // not stay in memory, writing to file for m_MAF 4 or 6 and to the stream
                // otherwise.
                if (buffer.length() > XMatrix.MOVE_MAXSIZE) {
                    if (m_MAF == 4) m_Output.writeFile(true, buffer.toString());
                    else if (m_MAF == 6) m_Output.writeFile(true, buffer.toString());
                    else m_Output.write(true, buffer.toString());
                    buffer.setLength(0);
                }
            }

            buffer.append("</rs:data>\n");
            buffer.append("</xml>");

            if (m_MAF == 4) m_Output.writeFile(true, buffer.toString());
            else if (m_MAF == 6) m_Output.writeFile(true, buffer.toString());
            else m_Output.write(true, buffer.toString());


            buffer.setLength(0);

            cloger.info("ResultSet Count : " + rowcount);

            return true;

        } catch (SQLException sqlerror) {
            // A database error with code 28 is reported to the client as the bare <@k@> marker,
            // and any other as <@e@> followed by the message. The exception is then rethrown.
            if (sqlerror.getErrorCode() == 28)
                m_Output.write(false, "<@k@>");
            else
                m_Output.write(false, "<@e@>" + sqlerror.getMessage());

            cloger.error(sqlerror);
            ErrorMessage = sqlerror.getMessage();
            throw sqlerror;
        } catch (Exception error) {
            // A non-SQL failure is reported as <@e@> with its message and recorded in
            // ErrorMessage. The method then returns false instead of throwing, so executeQuery
            // does not see it.
            m_Output.write(false, "<@e@>" + error.getMessage());

            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        } finally {

            if (buffer != null) buffer = null;
            if (column != null) column = null;
        }

    }

    /**
     * Writes the XML prologue and schema: it opens the xml element, then adds one AttributeType
     * per supported column and closes the schema. The xml element is left open for
     * extractResultData, and columns of unlisted types are left out.
     */
    protected void extractResultMeta(ResultSetMetaData resultmeta) throws SQLException, Exception {

        String type = null;
        String type_modify = null;
        String temp = null;
        String name = null;
        int precision = 0;
        int colno = 0;
        int maxlength = 0;
        Hashtable<String, String> hash = new Hashtable<String, String>();

        StringBuffer buffer = new StringBuffer(51200);
        try {

            buffer.append("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882' \n");
            buffer.append("  xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\n");
            buffer.append("  xmlns:rs='urn:schemas-microsoft-com:rowset'\n");
            buffer.append("  xmlns:z='#RowsetSchema'>\n");
            buffer.append(" <s:Schema id='RowsetSchema'>\n");
            buffer.append(" <s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");

            for (int ii = 1; resultmeta.getColumnCount() >= ii; ii++) {

                cloger.debug("Name = " + resultmeta.getColumnLabel(ii) + ", Type = " + resultmeta.getColumnType(ii)
                        + ", ColumnDisplaySize = " + resultmeta.getColumnDisplaySize(ii) + ", Precision = "
                        + resultmeta.getPrecision(ii) + ", Scale = " + resultmeta.getScale(ii) + ", Currency = "
                        + resultmeta.isCurrency(ii));

                // Each column starts as "Unknown type", with the driver's type name as its data
                // type and the display size as its maximum length; the cases below override these.
                type = "Unknown type";
                type_modify = resultmeta.getColumnTypeName(ii);
                maxlength = resultmeta.getColumnDisplaySize(ii);

                switch (resultmeta.getColumnType(ii)) {

                case Types.BIT:
                case Types.TINYINT:
                    type = "TINYINT";
                    precision = resultmeta.getPrecision(ii);
                    break;
                case Types.BIGINT:
                    type = "BIGINT";
                    break;
                case Types.LONGVARCHAR:
                    type = "LONGVARCHAR";
                    precision = 0;
                    break;
                case Types.NULL:
                case Types.CHAR:
                    type = "CHAR";
                    precision = 0;
                    break;
                case Types.NUMERIC:
                    type = "VARNUMERIC";
                    type_modify = "NUMBER";
                    break;
                case Types.DECIMAL:
                    type = "DECIMAL";
                    break;
                case Types.INTEGER:
                    type = "INTEGER";
                    break;
                case Types.SMALLINT:
                case Types.REAL:
                    type = "SMALLINT";
                    break;
                case Types.FLOAT:
                    type = "FLOAT";
                    break;
                case Types.DOUBLE:
                    type = "DOUBLE";
                    break;
                case Types.VARCHAR:
                case Types.CLOB:
                    type = "STR";
                    type_modify = "STRING";
                    precision = 0;
                    break;

                // Date and time columns always declare precision 19 and maximum length 16,
                // whatever the driver reports.
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    type = "TIMESTAMP";
                    type_modify = "TIMESTAMP";
                    precision = 19;
                    maxlength = 16;
                    break;
                default:
                    continue;
                }

                /* Column Name 체크 */
                temp = resultmeta.getColumnLabel(ii);
                // Only a null label is replaced here; an empty label stays empty. Repeated names
                // are renamed as in getResultMeta, so ID, ID becomes ID, ID1.
                if (temp != null)
                    name = temp.trim();
                else
                    name = "col" + ii;

                temp = (String) hash.get(name);
                if (temp == null)
                    hash.put(name, String.valueOf(1));
                else {
                    colno = Integer.parseInt(temp) + 1;
                    hash.put(name, String.valueOf(colno));

                    name += temp;
                }

                // The rs:dbtype attribute is left out when XMatrix.WEB_XMLFORMAT is on and the
                // response charset is "utf-8"; otherwise it carries the type name chosen above.
                if (XMatrix.WEB_XMLFORMAT && XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) temp = "";
                else temp = "rs:dbtype='" + type + "'";
                // Apostrophes in the name are escaped because attribute values are quoted with
                // single quotes. For a first column labelled ID, the line begins "
                // <s:AttributeType name='c0' rs:name='ID' rs:number='1'".
                buffer.append(" <s:AttributeType name='c" + (ii - 1) + "' rs:name='" + name.replaceAll("'", "&#x27;")
                        + "' rs:number='" + ii + "' rs:write='" + resultmeta.isWritable(ii) + "'>" + "\n");
                buffer.append(" <s:datatype dt:type='" + type_modify + "' "
                        + temp + " dt:maxLength='" + maxlength + "' rs:precision='" + precision + "'"
                        + "/></s:AttributeType>" + "\n");

            }

            buffer.append(" <s:extends type='rs:rowbase'/>\n");
            buffer.append(" </s:ElementType>\n");
            buffer.append(" </s:Schema>\n");

            cloger.debug("Schema = " + buffer.toString());

            if (m_MAF == 4) m_Output.writeFile(false, buffer.toString());
            else if (m_MAF == 6) m_Output.writeFile(false, buffer.toString());
            else m_Output.write(false, buffer.toString());
        } catch (SQLException sqlerror) {
            // The error marker is sent on a best-effort basis, so a failing write cannot hide the
            // original error. Both error kinds are then rethrown, unlike extractResultData, which
            // returns false for non-SQL failures.
            try {
                if (sqlerror.getErrorCode() == 28) m_Output.write(false, "<@k@>");
                else m_Output.write(false, "<@e@>" + sqlerror.getMessage());
            } catch (Exception ignore) {
            }

            cloger.error(sqlerror);
            ErrorMessage = sqlerror.getMessage();
            throw sqlerror;
        } catch (Exception error) {
            try {
                m_Output.write(false, "<@e@>" + error.getMessage());
            } catch (Exception ignore) {
            }
            ErrorMessage = error.getMessage();

            cloger.error(error);
            throw error;
        } finally {

            if (buffer != null) buffer = null;
            if (hash != null) hash.clear();
            hash = null;
        }

    }

    public int executeSQLBatch(String parampath, Connection connection) {

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        Statement stmt = null;
        String path = null;

        String buffer[] = null;
        String filebuffer[] = null;
        byte[] bytes = null;
        int rvalue[] = null;
        int length = 0;
        int rows = 0;

        try {
            cloger.debug("Batch SQL(Multiple) Starting ...");
            cloger.debug("Batch SQL = " + parampath);
            connection.setAutoCommit(false);
            filebuffer = parampath.split("<@r@>");
            cloger.debug("File size = " + filebuffer.length);
            rows = 0;
            stmt = connection.createStatement();
            baos = new ByteArrayOutputStream();

            for (int ii = 0; filebuffer.length > ii; ii++) {

                path = XMatrix.PATH_REPORTPATH + File.separator + filebuffer[ii];
                cloger.debug("Path = " + path);
                // The file size is cast to int and used as the size of the read buffer.
                length = (int) cloger.sizeFile(path);

                fis = new FileInputStream(path);
                bytes = new byte[length];
                fis.read(bytes, 0, length);

                baos.write(bytes, 0, length);
                // The shared byte stream is reset after each file, so it holds only the current
                // file's text when it is decoded with the default charset and split.
                buffer = baos.toString().split("<@r@>");
                cloger.debug("Length = " + buffer.length);

                for (int jj = 0; buffer.length > jj; jj++) {

                    // Blank statements, such as the piece after a trailing <@r@>, are not added to
                    // the batch.
                    if ((buffer != null) && (buffer[jj] != null) && (buffer[jj].trim().length() > 0)) {
                        cloger.debug("SQL[" + jj + "] = " + buffer[jj]);
                        stmt.addBatch(buffer[jj]);
                    }

                }

                rvalue = stmt.executeBatch();
                for (int jj = 0; rvalue.length > jj; jj++)
                    rows += rvalue[jj];
                cloger.debug("Ending ...");
                // The batch is cleared so the next file's batch does not run these statements
                // again.
                stmt.clearBatch();
                baos.reset();

                if (fis != null) fis.close();
                if (bytes != null) bytes = null;
                if (buffer != null) buffer = null;

                fis = null;
                // At debug levels above 2, each file is deleted right after its batch runs.
                if (XMatrix.DEBUG > 2) cloger.deleteFile(path);

            }

            // The commit comes only after every file has run, so one failing file rolls back the
            // statements of the files before it.
            connection.commit();
            connection.setAutoCommit(true);
            cloger.debug("Batch SQL(Multiple) Ending ...: Rows Size = " + rows);
            return rows;
        } catch (Exception error) {
            cloger.error("Batch SQL(Multiple) Fail ...");

            try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (Exception ignore) {
            }
            ErrorMessage = error.getMessage();
            cloger.error(error);
            return (-1);

        } finally {

            /* 리소스 반환 */
            try {
                if (stmt != null) stmt.close();
                stmt = null;
            } catch (Exception ignore) {
            }

            try {

                // At debug levels below 3, the file at path, the last one opened, is deleted here
                // whether the run succeeded or not.
                if (XMatrix.DEBUG < 3) cloger.deleteFile(path);
                if (fis != null) fis.close();
                if (baos != null) baos.close();
                if (buffer != null) buffer = null;
                if (filebuffer != null) filebuffer = null;
                if (rvalue != null) rvalue = null;
                if (bytes != null) bytes = null;
                baos = null;
                fis = null;

            } catch (Exception ignore) {
            }

        }

    }
    /**
     * Writes connectProperties to a file named destinationName plus ".jcoDestination" in the
     * working directory, replacing any existing file, with a fixed comment line at the top. Any
     * I/O failure is wrapped in a RuntimeException.
     */
    static void createDestinationDataFile(String destinationName, Properties connectProperties) {
        String fname = destinationName +".jcoDestination";
        cloger.debug(" createDestinationDataFile  Fina neme : " + fname);
        File destCfg = new File(fname);
        try {
            FileOutputStream fos = new FileOutputStream(destCfg, false);
            connectProperties.store(fos, "for tests only !");
            fos.close();
        } catch (Exception e) {
            throw new RuntimeException("Unable to create the destination files", e);
        }
    }
}
