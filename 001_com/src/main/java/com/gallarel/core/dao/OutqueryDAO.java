/*
 * Runs the SQL text taken from the request's cmd parameter and streams the result to the response
 * as script text. It writes a MatrixDataTable header of column labels, then the rows as arrays of
 * quoted strings. The constructor calls Initialize, which reads the request parameters and opens
 * the output stream. executeQuery then calls getResultMeta before getResultData, because
 * getResultMeta sets m_COLS, which the data loop uses as its column count. For example, columns ID
 * and NAME with one row 7, "abc" produce <@s@>{new
 * MatrixDataTable([["ID",""],["NAME",""]],[["7","abc"]])}.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OutqueryDAO {

    protected HttpServletRequest    m_REQ   = null; 
    protected HttpServletResponse   m_RES   = null;
    /**
     * The response output stream, opened once in Initialize; both writer methods append to it in
     * call order.
     */
    protected OutputStream          m_OUT   = null;

    protected static CLoger cloger    = new CLoger();

    /**
     * Pattern used for every date, time and timestamp value; each instance has its own formatter.
     */
    protected SimpleDateFormat sdformat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected Generator             m_Generator = new Generator();
    
    protected String    ErrorMessage    = null;
    protected String    m_CMD           = null;
    protected String    m_CID           = null;

    /**
     * m_ROWS caps the rows written, with 0 meaning no cap. m_COLS is the column count set by
     * getResultMeta.
     */
    protected int       m_ROWS          = 0;
    protected int       m_COLS          = 0;

    public OutqueryDAO(HttpServletRequest req, HttpServletResponse res) throws Exception {
        m_REQ = req;
        m_RES = res;
        
        Initialize();
    }

    /**
     * Must run before executeQuery, because it opens m_OUT and reads m_CMD. Any failure is logged
     * and rethrown, so the constructor fails too.
     */
    public void Initialize() throws Exception {
        try {
            cloger.debug("Matrix Starting ...");

            m_OUT  = m_RES.getOutputStream();
            m_CMD  = Util.getParameterFilter(m_REQ.getParameter("cmd"), "");
            m_ROWS = Util.getParameterFilter(m_REQ.getParameter("rows"), 0);
            // The Connection parameter is upper-cased, and "0" is used when the filter gives its
            // fallback.
            m_CID  = Util.getParameterFilter(m_REQ.getParameter("Connection"), "0").toUpperCase();
            
            if(XMatrix.DEBUG > 2) {
                cloger.debug("CMD : " + m_CMD);
                cloger.debug("ROWS : " + m_ROWS);
                cloger.debug("CID : " + m_CID);
            }
        } catch(Exception error) {
            cloger.error(error);
            throw error;
        } 
    }
    
    /**
     * Executes m_CMD as given with a plain statement. SQL errors are logged together with the
     * statement text and rethrown unchanged. The statement and result set are closed in all cases.
     */
    public void executeQuery(Connection conn) throws SQLException, Exception {
        Statement stmt = null;
        ResultSet rs = null;

        ResultSetMetaData   resultmeta = null;
        
        try {
            cloger.debug("Query Starting ...");

            stmt = conn.createStatement();
            rs = stmt.executeQuery(m_CMD);
            
            resultmeta = rs.getMetaData();


            // The header must be written first, because getResultData reads m_COLS to know how
            // many columns to emit.
            getResultMeta(resultmeta);
            getResultData(m_ROWS, rs, resultmeta);
            
            cloger.debug("Query Ending ...");
        }catch(SQLException esql) {            
            cloger.error("SQL = " + m_CMD);
            cloger.debug("Query Ending Fail"); 
            cloger.error(esql);
            throw esql; 
        }catch(Exception error) {
            cloger.error("SQL = " + m_CMD);
            cloger.error(error);
            throw error; 
        } finally {
            try { if(rs != null) rs.close(); rs = null; } catch (Exception ignored) {}
            try { if(stmt != null) stmt.close(); stmt = null; } catch (Exception ignored) {}
            if( resultmeta != null )    resultmeta = null;
        }
    }

    /**
     * Writes rows as ,[[...],[...]] followed by the closing ])}. Each value is in double quotes,
     * and rows are separated by commas.
     */
    protected void getResultData(int scopecount, ResultSet rs, ResultSetMetaData resultMeta) throws SQLException, Exception {
        long rscount = 0;
        String  temp = null;
        StringBuffer  sb = new StringBuffer(256000);

        try {
            // The leading comma separates the row array from the header array written by
            // getResultMeta.
            sb.append(",[");
            while (rs.next()) {
                // The cap is checked after rs.next(). With scopecount 2, the third next() succeeds
                // but the loop breaks, so exactly two rows are written.
                if( ( (scopecount  > 0) && (rscount >= scopecount) ) ) {
                    break;
                }

                // The first row has no comma before it, which keeps the array valid: [a],[b]
                // rather than ,[a],[b].
                if ( rscount == 0 ) { sb.append("["); } else { sb.append(",["); }
                
                rscount++;

                // Columns are numbered from 1 to match JDBC indexing.
                for( int ii=1; ii<=m_COLS; ii++ ) {
                    if ( ii==1 ) { sb.append("\""); } else { sb.append(",\""); }
                    switch(resultMeta.getColumnType(ii)) {
                    // CHAR AND INTEGER TYPE
                    case Types.LONGNVARCHAR:
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                    case Types.ROWID:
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
                    case Types.VARCHAR:
                    case Types.BOOLEAN:
                    case Types.OTHER:
                    case Types.CLOB:
                    case Types.NCLOB:
                        // StringBuffer.append of a null String appends "null", so a SQL NULL in
                        // these columns is emitted as "null" in quotes.
                        temp = rs.getString(ii);
                        sb.append(temp);
                        break;

                    // FLOAT TYPE
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        temp = rs.getString(ii);
                        sb.append(temp);
                        
                        if( rs.getObject(ii)==null ) {
                            sb.append("");
                        } else {    
                            if( resultMeta.getScale(ii) > 0 ) {
                                sb.append(rs.getDouble(ii));
                            } else {
                                sb.append(rs.getString(ii));
                            }
                        }
                        break;

                    // DATE TYPE
                    case 9:
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        // A NULL date becomes an empty quoted string; other values are read as a
                        // timestamp and formatted with sdformat.
                        if( rs.getObject(ii)==null ) {
                            temp = "";
                        } else {
                            temp = sdformat.format(rs.getTimestamp(ii));
                        }
                        sb.append(temp);
                        break;

                    // VENDOR-SPECIFIC FLOATING POINT TYPE
                    case 100:
                    case 101:
                        temp = rs.getString(ii);
                        sb.append(temp);
                        
                        if( rs.getObject(ii)==null ) {
                            sb.append("");
                        } else {
                            sb.append(rs.getDouble(ii));
                        }
                        break;

                    // OTHERS: the closing quote is not written
                    default:
                        continue;
                    }
                    sb.append("\"");
                }
                sb.append("]");
                
                // Once the buffer reaches XMatrix.MOVE_MAXSIZE it is flushed and emptied, so
                // memory stays bounded on large results. Row boundaries are kept because the check
                // runs only after a full row.
                if(sb.length() >= XMatrix.MOVE_MAXSIZE) {
                    m_OUT.write(sb.toString().getBytes());
                    sb.setLength(0);
                }
            }
          // Closes the row array and the MatrixDataTable call. This is written even when no rows
          // are returned, giving ,[])}.
          sb.append("])}");
          if(sb.length()>0) m_OUT.write(sb.toString().getBytes());
          cloger.debug("ResultSet Count : " + rscount);
        }catch(SQLException esql) { 
            cloger.error(esql);
            throw esql;
        }catch(Exception error) { 
            cloger.error(error);
            throw error;
        } finally {
            if( sb!=null )      sb  = null;
            
        }
    }
    
    public void getResultMeta(ResultSetMetaData rm) throws SQLException, Exception {
        ResultSetMetaData RSMETA    = rm;

        String colname = null;
        String temp = null;
        StringBuffer  sb = new StringBuffer(51200);
        
        try {
            sb.append("<@s@>");
            
            m_COLS = RSMETA.getColumnCount();
            sb.append("{new MatrixDataTable([");

            for( int jj=1; jj<=m_COLS; jj++ ) {
                temp = RSMETA.getColumnLabel(jj);
                // A blank label is replaced by col plus the column number, so the third unnamed
                // column becomes col3.
                if(Util.isEmptyType(temp)) {
                    colname = "col" + jj;
                }else {
                    colname = temp.trim();
                }
                switch(RSMETA.getColumnType(jj)) {
                    // CHAR TYPE
                    case Types.LONGNVARCHAR:
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                    case Types.ROWID:
                    case Types.BIT:
                    case Types.LONGVARCHAR:
                    case Types.NULL:
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.BOOLEAN:
                    case Types.OTHER:
                    case Types.CLOB:
                    case Types.NCLOB:
                        if( jj==1 ) {
                            sb.append("[\"" + colname + "\",\"\"]");
                        } else {
                            sb.append(",[\"" + colname + "\",\"\"]");
                        }
                        break;

                    // NUMBER TYPE
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case 100:
                    case 101:
                        if( jj==1 ) {
                            sb.append("[\"" + colname + "\",\"\"]");
                        } else {
                            sb.append(",[\"" + colname + "\",\"\"]");
                        }
                        break;

                    // DATE TYPE
                    case 9:
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        if( jj==1 ) {
                            sb.append("[\"" + colname + "\",\"\"]");
                        } else {
                            sb.append(",[\"" + colname + "\",\"\"]");
                        }
                        break;

                    // OTHERS
                    default:
                        break;
                }
            }
            sb.append("]");

            // Written in one piece before any row data; getBytes uses the platform default
            // charset.
            m_OUT.write(sb.toString().getBytes());
        }catch(SQLException esql) { 
            cloger.error(esql);
            throw esql;
        }catch(Exception error) { 
            cloger.error(error);
            throw error;
        } finally {
            if( sb!=null)   sb  = null;
        }
    }
}
