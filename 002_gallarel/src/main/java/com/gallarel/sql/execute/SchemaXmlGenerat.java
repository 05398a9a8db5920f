package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.sql.SynchTableCreate;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;

/**
 * DataSync에서 공용으로 사용하기 위한 SchemaXml을 generate하는 클래스
 */
public class SchemaXmlGenerat {

    /**
     * 클래스 내에서 사용하는 에러메시지 변수
     */
    protected String ErrorMessage = null;

    /**
     * 클래스 내에서 사용하는 cloger
     */
    protected static CLoger cloger = new CLoger();

    /**
     * <pre>
     * 대상 테이블의 전송을 위한 SCHEMA XML 생성 처리를 수행하는 메서드
     * 테이블이 없는 경우 테이블을 생성하는 작업과 SCHEMA XML을 리턴한다.
     * </pre>
     *
     * @param ResultSetMetaData resultMeta 원본데이터의 ResultSetMetaData 객체
     * @param String targetDbms       대상 DBMS커넥션 코드
     * @param String tname            테이블명
     * @param boolean opt             MAPPING 정보의 생성일시/처리일시 값 여부 / true 이면 MATRIX 테이블 생성
     * @param String col              생성일시/처리일시 값을 위한 생성, 테이블 컬럼명
     * @return String 스키마 xml 리턴
     * @throws Exception
     */
    public String getSchemaXml(ResultSetMetaData resultMeta, String targetDbms, String tname, boolean opt, String col) throws Exception {

        // Makes sure both tname and TEMP_tname exist on the target, creating any that are missing
        // from the source metadata. It then returns schema XML that names the TEMP_ table.
        cloger.debug("getSchemaXml Call");

        Connection connect = null;
        String rtn = null;
        try {
            com.gallarel.common.jco.Generator m_Generator = new com.gallarel.common.jco.Generator();
            // The connection is opened before the info lookup, and the finally block closes it on
            // every path.
            connect = m_Generator.getConnection(targetDbms);  //	데이터베이스 DBMS Connection을 생성하여 리턴한다.

            DatabaseInfo m_DbmsInfo = new DatabaseInfo(); //	DBMS 접속 정보 구현

            if (!m_DbmsInfo.getDatabaseInfoMap(targetDbms)) {

                //	DBMS접속정보가져오기 실패
                throw new Exception(m_DbmsInfo.getErrorMessage());
            }

            int pcode = m_DbmsInfo.getProductNo();

            // Code 51 creates through the static synchronized SynchTableCreate.createTable, so its
            // creates run one at a time across the JVM. Other codes use the unsynchronized
            // instance method below, which gives the extra column the type QueryUtil maps for
            // TIMESTAMP instead of DATE.
            if (pcode == 51) { // 제품코드 51은 SynchTableCreate로 테이블 생성
                if (!com.gallarel.util.QueryUtil.isValidTable(connect, tname, pcode)) {
                    if (!SynchTableCreate.createTable(connect, pcode, resultMeta, targetDbms, tname, opt, col)) {
                        throw new Exception("[" + tname + "] Table create error");
                    }
                }

                // The prefix is added before createTable quotes the name, so for 51 the result is
                // "TEMP_name" as one identifier.
                if (!com.gallarel.util.QueryUtil.isValidTable(connect, "TEMP_" + tname, pcode)) {
                    if (!SynchTableCreate.createTable(connect, pcode, resultMeta, targetDbms, "TEMP_" + tname, opt, col)) {
                        throw new Exception("[TEMP_" + tname + "] Table create error");
                    }
                }
            } else { // 그 외 DBMS
                if (!QueryUtil.isValidTable(connect, tname, m_DbmsInfo.getProductNo())) { // 테이블 여부 Check 테이블 생성 여부
                    if (!createTable(connect, pcode, resultMeta, targetDbms, tname, opt, col)) {
                        throw new Exception("[" + tname + "] Table create error");
                    }
                }

                if (!QueryUtil.isValidTable(connect, "TEMP_" + tname, m_DbmsInfo.getProductNo())) { // 테이블 여부 Check 테이블 생성 여부
                    if (!createTable(connect, pcode, resultMeta, targetDbms, "TEMP_" + tname, opt, col)) {
                        throw new Exception("[TEMP_" + tname + "] Table create error");
                    }
                }
            }

            // The XML describes the TEMP_ table, not tname itself.
            rtn = createSchemaXml(resultMeta, targetDbms, "TEMP_" + tname, opt, col);
        } catch (Exception error) {
            cloger.debug("Error : " + error);
            throw error;
        } finally {
            try {
                // If getConnection failed, connect is null. The NullPointerException from this
                // call is swallowed, so the original error is the one that propagates.
                connect.close();
            } catch (Exception e) {
            }
        }
        return rtn;
    }

    /**
     * <pre>
     * 대상데이터의 SCHEMA XML 생성 처리를 수행하는 메서드
     * Table create가 아닌 XML만 생성하는 경우에 호출된다.
     * </pre>
     *
     * @param ResultSetMetaData resultMeta 원본데이터의 ResultSetMetaData 객체
     * @param String targetDbms 연결대상 리소스명
     * @param String tname            테이블명
     * @param boolean opt             MAPPING 정보의 생성일시/처리일시 값 여부 / true 이면 MATRIX 테이블 생성
     * @param String col              생성일시/처리일시 값을 위한 생성, 테이블 컬럼명
     * @return String 스키마 xml 리턴
     * @throws Exception
     */
    public String createSchemaXml(ResultSetMetaData resultMeta, String m_TargetDbms, String tname, boolean opt, String col) throws Exception {

        cloger.debug("createSchemaXml Call");

        // The connection info is looked up again here, independently of getSchemaXml, so this
        // method also works when called on its own.
        DatabaseInfo m_DbmsInfo = new DatabaseInfo(); //	DBMS 접속 정보 구현

        if (!m_DbmsInfo.getDatabaseInfoMap(m_TargetDbms)) {

            //	DBMS접속정보가져오기 실패
            throw new Exception(m_DbmsInfo.getErrorMessage());
        }

        int pcode = m_DbmsInfo.getProductNo();

        StringBuffer sb = new StringBuffer();

        try {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
            sb.append("<TransPacket> \n");
            // These values are fixed and do not come from any parameter.
            sb.append(" <AuthInfo UserCode=\"matrixadm\" /> \n");
            sb.append(" <ExecuteInfo ConnectionCode=\"" + m_TargetDbms + "\" ExecuteType=\"N\"/> \n");
            sb.append(" <DataSet Name=\"\" Caption=\"\"> \n");
            sb.append("  <DataTables> \n");
            sb.append("   <DataTable Name=" + "\"" + tname.toUpperCase() + "\"" + " Caption=" + "\"" + tname.toUpperCase() + "\"" + " TargetTable=" + "\"" + tname.toUpperCase() + "\"" + "> \n");
            sb.append("    <Columns> \n");

            /**  
             meta정보를 기준으로 xml 스키마정보 생성 
             **/
            for (int c = 0; c < resultMeta.getColumnCount(); c++) {
                sb.append("    <Column Name=");
                sb.append("\"" + resultMeta.getColumnLabel(c + 1).toUpperCase() + "\" ");
                sb.append(" Caption=");
                sb.append("\"" + resultMeta.getColumnLabel(c + 1).toUpperCase() + "\" ");
                sb.append(" Constraint=\"N\" ");
                sb.append(" DataType=");
                // These DataType codes are meant to describe the columns createTable builds.
                // Character-like types map to C and numeric types to N. Date and time map to S, or
                // to C for 51, whose date columns are created as sized character columns. BOOLEAN
                // and NULL map to C here, while createTable gives them length 2.
                switch (resultMeta.getColumnType(c + 1)) {
                    case java.sql.Types.LONGNVARCHAR:
                    case java.sql.Types.NCHAR:
                    case java.sql.Types.NVARCHAR:
                    case java.sql.Types.ROWID:
                    case java.sql.Types.LONGVARCHAR:
                    case java.sql.Types.NULL:
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.BOOLEAN:
                    case java.sql.Types.CLOB:
                    case java.sql.Types.NCLOB:
                        sb.append("\"C\"");
                        break;
                    case java.sql.Types.BIT:
                    case java.sql.Types.TINYINT:
                    case java.sql.Types.BIGINT:
                    case java.sql.Types.INTEGER:
                    case java.sql.Types.SMALLINT:
                        sb.append("\"N\"");
                        break;
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.REAL:
                    case java.sql.Types.DOUBLE:
                    case 100:
                    case 101:
                        sb.append("\"N\"");
                        break;
                    case 9:
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:
                        if (pcode == 51) {
                            sb.append("\"C\"");
                        } else {
                            sb.append("\"S\"");
                        }
                        break;
                    case java.sql.Types.OTHER:
                    default:
                        sb.append("\"C\"");
                }
                sb.append(" /> \n");
            }
            // The extra column is marked T, or C for 51 to match the VARCHAR(20) created there.
            if (opt) {
                /**
                 * 일자 컬럼 추가
                 */
                sb.append("    <Column Name= \"" + col.toUpperCase() + "\" ");
                sb.append(" Caption= \"" + col.toUpperCase() + "\" ");
                sb.append(" Constraint=\"N\" ");
                if (pcode == 51) {
                    sb.append(" DataType=\"C\" ");
                } else {
                    sb.append(" DataType=\"T\" ");
                }
                sb.append(" /> \n");
            }

            sb.append("    </Columns> \n");
            // DataTable reads a FILE row source as IndexColumn 0 and StateColumn 0, and builds no
            // Row objects from this element.
            sb.append("    <Rows RowIndexCol=\"0\" RowStateCol=\"0\" TextType=\"FILE\" /> \n");
            sb.append("   </DataTable> \n");
            sb.append("  </DataTables> \n");
            sb.append(" </DataSet> \n");
            sb.append("</TransPacket> \n");
            cloger.debug("XML for CRUD : \n" + sb.toString());

            return sb.toString();
        } catch (Exception e) {
            cloger.debug("Error : " + e);
            throw e;
        }
    }

    /**
     * <pre>
     * 원본의 resultMeta를 활용하여 테이블을 생성하는 메서드
     * 테이블 생성 쿼리를 생성하는 작업과 쿼리 실행 작업을 수행한다.
     * </pre>
     *
     * @param Connection connect 연결대상 DBMS 접속
     * @param int pcode DB Product Code
     * @param ResultSetMetaData resultMeta 원본 데이터의 resultMeta 객체
     * @param String targetDbms 대상 DBMS커넥션 코드
     * @param String tname 테이블명
     * @param boolean opt MAPPING 정보의 생성일시/처리일시 값 여부 / true 이면 MATRIX 테이블 생성
     * @param String col 생성일시/처리일시 값을 위한 생성, 테이블 컬럼명
     * @return boolean 테이블 생성 성공 여부
     * @throws Exception
     */
    public boolean createTable(Connection connect, int pcode, ResultSetMetaData resultMeta, String targetDbms, String tname, boolean opt, String col) throws Exception {

        cloger.debug("Create table  Call tname : " + tname);

        PreparedStatement pstmt = null;
        StringBuffer sql = new StringBuffer();
        String query = null;
        try {

            int length = 0;

            if (pcode == 51) {
                tname = "\"" + tname + "\"";
            }
            sql.append("CREATE TABLE " + tname + "  (  \n");

            String colName = "";
            for (int m = 0; m < resultMeta.getColumnCount(); m++) {
                if (m > 0) {
                    sql.append(", \n");
                }
                colName = resultMeta.getColumnLabel(m + 1).toUpperCase();
                colName = "\"" + colName + "\"";
                sql.append(" " + colName + " ");
                switch (resultMeta.getColumnType(m + 1)) {
                    case java.sql.Types.LONGNVARCHAR:
                    case java.sql.Types.NCHAR:
                    case java.sql.Types.NVARCHAR:
                    case java.sql.Types.ROWID:
                    case java.sql.Types.LONGVARCHAR:
                    case java.sql.Types.VARCHAR:
                        length = resultMeta.getColumnDisplaySize(m + 1);
                        length = length * 3; // UTF-8기준 한글이 3BYTE
                        // VARCHAR handling differs from SynchTableCreate. After tripling, values
                        // below -1 or above 4000 become 4000, and 0 becomes 255. For example,
                        // display size 0 gives 255, -1 gives -3 and then 4000, and 2000 gives 6000
                        // and then 4000.
                        if (length < -1 || length > 4000) {
                            length = 4000;
                        }
                        if (length == 0) {
                            length = 255;
                        }
                        break;
                    case java.sql.Types.BIT:
                    case java.sql.Types.TINYINT:
                    case java.sql.Types.BIGINT:
                    case java.sql.Types.INTEGER:
                    case java.sql.Types.SMALLINT:
                        length = 0;
                        break;
                    case java.sql.Types.NULL:
                    case java.sql.Types.BOOLEAN:
                        length = 2;
                        break;
                    case java.sql.Types.CHAR:
                        length = resultMeta.getPrecision(m + 1);
                        if (length == 0) {
                            length = resultMeta.getColumnDisplaySize(m + 1);
                        }
                        length = length * 3; // UTF-8기준 한글이 3BYTE
                        if (length <= 0 || length > 4000) {
                            length = 255;
                        }
                        break;
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.REAL:
                    case java.sql.Types.DOUBLE:
                    case 100:
                    case 101:
                        length = 0;
                        break;
                    case 9:
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:
                        length = 0;
                        if (pcode == 51) {
                            length = 30;
                        }
                        break;
                    case java.sql.Types.CLOB:
                    case java.sql.Types.NCLOB:
                        length = 0;
                        break;
                    case java.sql.Types.OTHER:
                    default:
                        length = resultMeta.getColumnDisplaySize(m + 1);
                        if (length < -1 || length > 100000) {
                            length = 30;
                        }
                }
                sql.append(" " + QueryUtil.getDataTypeName(pcode, resultMeta.getColumnType(m + 1)) + "");
                if (length > 0) {
                    sql.append("(" + length + ")");
                }
            }

            if (opt) {
                // MATRIX 생성 테이블 여부
                if (pcode == 51) {
                    sql.append(",\n \"" + col + "\"  VARCHAR(20) ");
                } else {
                    // This column is unquoted and takes the type QueryUtil maps for TIMESTAMP. The
                    // 51 branch instead quotes it as VARCHAR(20).
                    sql.append(",\n " + col + " " + QueryUtil.getDataTypeName(pcode, java.sql.Types.TIMESTAMP));
                }
            }

            sql.append(")");

            query = sql.toString();
            sql.setLength(0);
            cloger.debug("Create Table SQL : \n" + query);

            pstmt = connect.prepareStatement(query);
            pstmt.executeUpdate();
            pstmt.close();

        } catch (Exception error) {
            // The message is kept in ErrorMessage for later reads before it is thrown.
            ErrorMessage = "Table [" + tname + "] create error. " + error.getMessage();
            cloger.error(ErrorMessage + ".  SQL : \n" + query);
            cloger.error(error);
            throw new Exception(ErrorMessage);
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception error) {
                }
            }

        }

        // Failures throw instead of returning false, so the callers' false branches are never
        // reached from here.
        return true;
    }
}
