/*
 * Saves repository settings from a settings-form request into the MTX_SERVER, MTX_DBMS and
 * MTX_OPTION tables. The request constructor reads and checks the form parameters into instance
 * fields, and derives the pool name, log path, source path and JDBC URL. The write methods then
 * run against a Connection the caller passes in. setConfig writes the server row, then the
 * repository DBMS row, then the DBKIND option; each row write picks UPDATE or INSERT from a
 * COUNT(*) probe run through existConfig. setOption upserts URL and flag options in two JDBC
 * batches, filling blank URLs from the protocol and a host name, and no method here issues a
 * commit or rollback.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.Url;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Safer;
import com.gallarel.env.Matrix;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: Matrix Configuration Data Access Object class</p>
 */
public class ConfigDAO {
    /**
     * Defaults used when the no-argument constructor is chosen; the request constructor overwrites
     * m_Name, m_Uid and m_Pwd from the form and sets m_Classname from the XMatrix failover
     * setting.
     */
    protected  String m_Name     = "Matrix Repository";
    protected  String m_Classname= "MTXRPTY";
    protected  String m_Uid      = "MATRIX";
    /**
     * Holds the plain form password; the MTX_DBMS write encrypts XMatrix.DBMS_PWD instead and
     * never reads this field.
     */
    protected  String m_Pwd      = null;

    /**
     * Path fields are derived in the request constructor from XMatrix.PATH_CONTEXTPATH; they are
     * never read from the request.
     */
    protected  String m_SourcePath=null;
    protected  String m_LogPath   =null;
    protected  String m_LIbPath   =null; 
    protected  String m_TargetPath=null; 
    /**
     * JDBC URL built by Url.getUrl from the kind, driver, address, port, SID, database name and
     * charsets; it is logged but not written to any table here.
     */
    protected  String m_Url      =null;
    protected  String m_SID      = null;
    protected  String m_RealPath  = null;
    protected  String m_ContentsPath  = null;

    protected  String m_Owner   = null;
    protected  String m_IPAddress = null;
    protected  String m_DBName    = null;

    protected  String m_Charset   = null;
    protected  String m_ClientCharset   = null;

    /**
     * Set to "0" when XMatrix.DBMS_JDBCPOOLUSE is true and to "1" otherwise, whatever the form
     * sent for "per".
     */
    protected  String m_Per     = "0";
    protected  String m_ReportMeta = "0";

    /**
     * Numeric form values; a missing or unparsable parameter falls back to 0 through
     * Util.getParameterFilter's integer overload.
     */
    protected  int    m_DriverType = 0;
    protected  int    m_DBKind    = 1;
    protected  int    m_Min       = 0;
    protected  int    m_Port      = 0;
    protected  int    m_Max       = 0;
    protected  int    m_IsCache   = 0;
    protected  int    m_FailOver  = 0;
    protected  int    m_Provider  = 0;

    /**
     * Set on every failure path just before the exception is rethrown. When XMatrix.DEBUG is above
     * 2 it holds the raw exception text; otherwise it holds a message looked up by code (ERR02027
     * or ERR04010) from m_Message.
     */
    protected  String ErrorMessage = null;

    /**
     * Option values written by setOption. Blank URL fields are replaced there with defaults built
     * from m_Protocol and m_DnsName or m_ServerName, so these fields can change while setOption
     * runs.
     */
    protected String m_DownUrl  = null;
    protected String m_UpUrl    = null;
    protected String m_ReportPath = null;
    protected String m_DnsName  = null;
    protected String m_WebRoot  = null;

    protected String m_Version    = null;
    protected String m_Contents   = null;
    protected String m_HeavyQuery = null;
    protected String m_FileEncrypt = null;
    protected String m_DoubleArch  = null;
    protected String m_FileExt     = null;
    protected String m_SchemaType  = null;
    protected String m_AuthorityUrl = null;
    protected String m_CategoryUrl = null;
    protected String m_NameRule = null;
    protected String m_ConnectPriv = null;
    protected String m_MetacubeUrl = null;
    protected String m_SOlapUrl = null;
    protected String m_SOlapManager = null;
    protected String m_MobileUrl = null;
    protected String m_VisualUrl = null;
    protected String m_WebqueryUrl = null;
    protected String m_SaferUrl = null;
    protected String m_XmlqueryUrl = null;
    protected String m_ExportUrl = null;
    protected String m_OlapUrl    = null;
    protected String m_IBigUrl    = null;

    /**
     * Static, so one logger, generator and crypt instance is shared by every ConfigDAO in the JVM.
     */
    protected static CLoger     cloger  = new CLoger();
    protected static Generator  m_Generator = new Generator();
    protected static Crypt      m_Crypt = new Crypt();

    // Message Attribute
    protected Message  m_Message  = new Message();
    /**
     * Public per-instance XMatrix object; the code here reads only XMatrix's static settings and
     * never this instance.
     */
    public XMatrix    m_XMatrix  = new XMatrix();

    protected static Matrix m_Matrix = null;
    protected String m_WebImageUrl = null;
    protected String m_WebPageUrl = null;
    /**
     * Must be "y" or "n" in any case after the request constructor, which throws otherwise; the
     * default is "Y".
     */
    protected String m_CheckAuth = null;
    /**
     * Taken from the host name of the incoming request, not from the form; setOption uses it as
     * the host in the defaults for the metacube, SOlap, visual, OLAP and iBIG URLs.
     */
    protected String m_ServerName = null;
    /**
     * Must parse as an int after the request constructor; the default is "0".
     */
    protected String m_AuthGroup = null;
    protected String m_Protocol = null;

    /**
     * ConfigDAO construector
     */
    public ConfigDAO() {

    }
    /**
     * ConfigDAO construector
     * @param request
     * @param response
     * @throws Exception
     */
    public ConfigDAO(HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        // Every form value goes through RequestWrapper.filter and then Util.getParameterFilter,
        // whose second argument is the fallback value. Any exception from reading, URL building or
        // the checks at the end is caught below, logged and rethrown, so a half-filled object is
        // never returned to the caller.
        try{

        	// The context path must be read first, because the source, target and log paths below
        	// are built from it.
        	m_ContentsPath =  XMatrix.PATH_CONTEXTPATH;

            // 환경 설정 화면으로 부터 Matrix Repository를 참조하기 위한 정보
            m_Name               = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("aliasname")), "");
            // Product and driver numbers are read before m_Url is built, since Url.getUrl takes
            // both as its first two arguments.
            m_DBKind             = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("product")), 0);
            m_DriverType         = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("driver")), 0);
            m_Uid                = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("userid")), "");
            m_Pwd                = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("password")), "");
            m_Owner              = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("owner")), "");
            m_Min                = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("min")), 0);
            // A non-numeric "max" gives 0 rather than an exception, like the other int fields;
            // only authgroup and version are strictly checked at the end.
            m_Max                = Util.getParameterFilter( RequestWrapper.filter(( request.getParameter("max"))), 0);
            m_IsCache            = Util.getParameterFilter( RequestWrapper.filter(( request.getParameter("cache"))), 0);
            m_FailOver           = Util.getParameterFilter( RequestWrapper.filter(( request.getParameter("failover"))), 0);
            m_Provider           = Util.getParameterFilter( RequestWrapper.filter(( request.getParameter("provider"))), 0);
            m_Port               = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("port")), 0);
            m_SID                = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("sid")), "");
            m_IPAddress          = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("ipaddr")), "");
            m_DBName             = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("dbname")), "");
            // This value is read here but replaced at the end of the constructor from
            // XMatrix.DBMS_JDBCPOOLUSE, so the form's "per" never survives.
            m_Per                = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("per")), "0");
            m_Charset            = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("charset")), "");
            m_ClientCharset      = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("clientcharset")), "");

            // SOURCE PATH, TARGET PATH 설정
            m_SourcePath = m_ContentsPath + File.separator + "WEB-INF" +File.separator+ "classes"+File.separator + "matrix" + File.separator + "pools"; 
            // The target path is the classes folder itself, and the source path is the
            // "matrix/pools" folder under it, joined with File.separator so the separator matches
            // the host platform.
            m_TargetPath = m_ContentsPath + File.separator + "WEB-INF" +File.separator+ "classes";
            
            // 로그 경로를 지정함
            m_LogPath = m_ContentsPath + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "matrix" + File.separator + "Matrix.log";

            m_DownUrl = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("downurl")), "");
            m_UpUrl = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("upurl")), "");
            m_ReportPath = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("reportpath")), "");
            m_DnsName = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("dnsname")), "");
            // Defaults to "6" when absent; the value must still parse as an int at the end or the
            // constructor throws.
            m_Version = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("version")), "6");
            m_HeavyQuery = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("heavyquery")), "");
            m_FileEncrypt = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("reportencrypt")), "");
            m_DoubleArch = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("doublearch")), "");
            m_FileExt = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("fileext")), "");
            m_SchemaType = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("schematype")), "");
            m_ReportMeta = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("reportmeta")), "0");

            // Built only after every value it reads has been set. Moving this line above the port,
            // SID, address, database name or charset reads would build the URL from nulls or
            // zeros.
            m_Url =  Url.getUrl(m_DBKind, m_DriverType, m_IPAddress, m_Port, m_SID, m_DBName, m_Charset, m_ClientCharset);

            m_AuthorityUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("authorityurl")), "");
            m_CategoryUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("categoryurl")), "");
            m_NameRule = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("namerule")), "");
            m_ConnectPriv = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("connectpriv")), "");
            m_WebImageUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("webimageurl")), "");
            m_WebPageUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("webpageurl")), "");
            // Default "Y" is accepted by the y/n check at the end because that check lowercases
            // the value first.
            m_CheckAuth = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("checkauth")), "Y");
            m_MetacubeUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("metacubeurl")), "");
            m_SOlapUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("solapurl")), "");
            m_SOlapManager = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("solapmanager")), "");
            m_MobileUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("mobileurl")), "");
            m_VisualUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("visualurl")), "");
            m_WebqueryUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("webqueryurl")), "");
            m_SaferUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("saferurl")), "");
            m_XmlqueryUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("xmlqueryurl")), "");
            m_ExportUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("exporturl")), "");
            // This is the only value not taken from a form parameter; it comes from the host name
            // of the request.
            m_ServerName = request.getServerName();
            m_AuthGroup = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("authgroup")), "0");
            m_Protocol = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("protocol")), "");
            m_OlapUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("olapurl")), "");
            m_IBigUrl = Util.getParameterFilter( RequestWrapper.filter( request.getParameter("ibigurl")), "");
                      
            m_WebRoot = Util.getParameterFilter(RequestWrapper.filter(request.getParameter("webroot")), "");

            // With XMatrix.DBMS_FAILOVER at 0 the pool name is plain "MTXRPTY". Any other value
            // appends XMatrix.DBMS_DEFAULT, so a default of 2 gives "MTXRPTY2". The MTX_DBMS
            // existence probe later counts rows by this name.
            m_Classname = XMatrix.DBMS_FAILOVER == 0 ?  "MTXRPTY" : "MTXRPTY"+XMatrix.DBMS_DEFAULT;
            // Overrides the form's "per": a pooled setup stores "0" and a non-pooled one stores
            // "1".
            m_Per = XMatrix.DBMS_JDBCPOOLUSE ? "0" : "1";
            // Logs every setting read so far; the password line prints only asterisks, so the
            // secret never reaches the log.
            cloger.info("IP Address = " + m_IPAddress );
            cloger.info("Port = " + m_Port );
            cloger.info("SID = " + m_SID );
            cloger.info("DB Name = " + m_Name );

            cloger.info("PATH_CONTENTS = " + m_ContentsPath );

            cloger.info("PATH_LOGPATH = " + m_LogPath );
            cloger.info("PATH_SOURCE = " + m_SourcePath );

            cloger.info("DBMS_KIND = " + m_DBKind );
            cloger.info("DBMS_DRIVERTYPE = " + m_DriverType );
            cloger.info("DBMS_UID = " + m_Uid );
            // Kept as a fixed mask so the password is never written to the log, even at high debug
            // levels.
            cloger.info("DBMS_PWD = ****" );
            cloger.info("DBMS_POOLNAME = " + m_Classname );
            cloger.info("DBMS_MIN = " + m_Min );
            cloger.info("DBMS_MAX = " + m_Max );
            cloger.info("DBMS_CACHEENABLE = " + m_IsCache );
            cloger.info("DBMS_FAILOVER = " + m_FailOver );
            cloger.info("DBMS_URL = " + m_Url );
            cloger.info("WEBQUERY URL = " + m_WebqueryUrl );
            cloger.info("SAFER URL = " + m_SaferUrl );
            cloger.info("XMLQUERY URL = " + m_XmlqueryUrl );
            cloger.info("DOWN URL = " + m_DownUrl );
            cloger.info("UP URL = " + m_UpUrl );
            cloger.info("REPORT PATH = " + m_ReportPath );
            cloger.info("BNS NAME = " + m_DnsName );
            cloger.info("VERSION = " + m_Version );
            cloger.info("HEAVY QUERY = " + m_HeavyQuery );
            cloger.info("REPORT ENCRYPT = " + m_FileEncrypt );
            cloger.info("DOUBLE ARCH = " + m_DoubleArch );
            cloger.info("PER = " + m_Per );
            cloger.info("REPORT META = " + m_ReportMeta );
            cloger.info("SCHEMATYPE = " + m_SchemaType );
            cloger.info("AUTHORITYURL = " + m_AuthorityUrl );
            cloger.info("CATEGORYURL = " + m_CategoryUrl );
            cloger.info("NAMERULE = " + m_NameRule );
            cloger.info("CONNECTPRIV = " + m_ConnectPriv );
            cloger.info("Charset = " + m_Charset );
            cloger.info("Client Charset = " + m_ClientCharset );
            cloger.info("WEB IMAGE URL = " + m_WebImageUrl );
            cloger.info("WEB PAGE URL = " + m_WebPageUrl );
            cloger.info("METACUBE URL = " + m_MetacubeUrl );
            cloger.info("SOLAP URL = " + m_SOlapUrl );
            cloger.info("SOLAP MANAGER URL = " + m_SOlapManager );            
            cloger.info("EXPORT URL = " + m_ExportUrl );
            cloger.info("MOBILE URL = " + m_MobileUrl );
            cloger.info("VISUAL URL = " + m_VisualUrl );
            cloger.info("CHECK_AUTH = " + m_CheckAuth );
            cloger.info("AUTHGROUP = " + m_AuthGroup );
            cloger.info("PROTOCOL = " + m_Protocol );
            cloger.info("OLAP URL = " + m_OlapUrl );
            cloger.info("IBIG URL = " + m_IBigUrl );
            cloger.info("WEB ROOTNAME = " + m_WebRoot );
            // 숫자 형식 검증 (형식이 틀리면 NumberFormatException)
            int iGroup = Integer.parseInt(m_AuthGroup);
            // Both parses exist only to throw NumberFormatException on bad input. For example,
            // authgroup "a1" fails at the first parse, and version "6.1" fails at the second. The
            // parsed numbers are discarded apart from a debug print.
            iGroup = Integer.parseInt(m_Version);
            cloger.debug(""+iGroup);
            // Both sides are lowercased, so "Y", "y", "N" and "n" pass. Any other value, including
            // an empty string, throws and lands in the catch below.
            if ( !(m_CheckAuth.toLowerCase().equals("y")) && !(m_CheckAuth.toLowerCase().equals("n")) ) throw new Exception("System error");
        }
        catch (Exception error)
        {
            // The raw message is kept only when XMatrix.DEBUG is above 2; otherwise a fixed
            // message code is looked up so internal text stays out of ErrorMessage.
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");

            cloger.error("ConfigDAO Construec  Error : "+ErrorMessage);
            // The original exception is rethrown unchanged, so callers see its real type after
            // ErrorMessage has been set.
            throw error;
        }
    }

    /**
     * Configuration Information Setting( MTX_OPTION table update )
     * @param connection SQL Query 에 필요한  Connection Object
     * @throws java.sql.SQLException
     * @throws Exception
     */
    public void setConfig(Connection connection)
    throws SQLException,Exception
    {
        // Single-row option update keyed by OPTION_CODE; if no row with that code exists,
        // executeUpdate changes nothing and no error is raised.
        String query= "UPDATE"                                          +
        "\tMTX_OPTION "         +
        "SET "                             +
        "\t\t\tOPTION_VALUE = ? "           +
        "WHERE"                         +
        "\tOPTION_CODE = ? ";

        PreparedStatement stmt = null;

        try {

            // Order matters: the server row is written first, then the DBMS row whose SERVER_CODE
            // holds the same pool name, then the DBKIND option. A failure in either earlier step
            // throws before the option update is prepared.
            cloger.info("setConfig : Starting ..."  );
            //============================================================
            //   Matrix Repository Server 에 대한 정보를 MTX_SERVER 테이블에 INSERT
            //============================================================
            setConfigMatrixRepositoryServer(connection);
            //============================================================
            //   Matrix Repository 에 대한 정보를 MTX_DBMS 테이블에 INSERT
            //============================================================
            setConfigMatrixRepository(connection);
            // Only the DBKIND option is written here, taken from XMatrix.DBMS_DBKIND, not from the
            // form's product number in m_DBKind.
            stmt = connection.prepareStatement(query);
            stmt.setString(1, String.valueOf(XMatrix.DBMS_DBKIND));
            // Option codes are stored upper-case, so "dbkind" becomes "DBKIND" before it is bound.
            stmt.setString(2, "dbkind".toUpperCase());
            stmt.executeUpdate();


            cloger.info("setConfig : Ended ... " );

        }
        catch ( SQLException sqlerror )
        {
            // SQL failures from the two nested calls arrive here after those calls have already
            // logged them and set ErrorMessage; this block logs again and overwrites ErrorMessage
            // with its own choice.
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  sqlerror.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR04010");

            cloger.error ("ConfigDAO setConfig  SQL Error : "+ sqlerror.getMessage() +"\n  Query : " + query );

            // Earlier statements from the nested calls are not undone here; whether they persist
            // depends on the connection's commit mode, which this class never changes.
            throw sqlerror;
        }
        catch ( Exception error )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");

            cloger.error ("ConfigDAO setConfig  Error ");


            throw error;
        }
        finally
        {
            try
            {
                // Runs on every exit path, so the DBKIND statement is closed after both success
                // and failure; errors from close are swallowed so they cannot hide the original
                // exception.
                if( stmt != null)
                    stmt.close();

                stmt = null;
            }
            catch ( Exception ignored ){}
        }

    }
    /**
     * Matrix Repository 에 대한 정보를 MTX_DBMS 테이블에 INSERT
     * @param connection SQL Query 에 필요한  Connection Object
     * @throws java.sql.SQLException
     * @throws Exception
     */
    public void setConfigMatrixRepository(Connection connection)
    throws SQLException,Exception
    {
        // queryl always holds the last SQL text chosen, so the SQL error log below shows the
        // statement that was running when the failure happened.
        PreparedStatement stmt = null;
        String queryl = null;

        String queryi= null;

        String queryu= null;
        String querys= null;

        try {
            // One timestamp serves both dates on insert, so a new row gets identical CREATE_DATE
            // and MODIFY_DATE values.
            long currentDate = System.currentTimeMillis();
            Timestamp d = new Timestamp(currentDate);

            // 23 columns and 23 placeholders, bound in column order below. If a column is added or
            // moved here, the setX indexes in the insert branch must shift to match.
            queryi= "INSERT"                                +
            "\tINTO\t MTX_DBMS "                  +
            "(DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE  "    +
            ", PRODUCT_NO, DRIVER_NO, PROVIDER_NO  "        +
            ", DBMS_SID, DBMS_UID, DBMS_OID  "        +
            ", DBMS_PWD, DBMS_PORT, DBMS_URL  "             +
            ", DBMS_MIN, DBMS_MAX, DBMS_ISCACHE  "          +
            ", DBMS_NAME, CLASS_NAME, OWNER_CODE  "         +
            ", CREATE_DATE, MODIFY_DATE, DBMS_PER "         +
            ", DBMS_DESC  " +
            ", ATTRIBUTE1) VALUES   ("                            +
            " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?  "                       +
            ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? "                       +
            ", ?" +
            ") ";

            // 21 placeholders: 20 SET values followed by the DBMS_CODE key. SET order here differs
            // from the insert column order, so the update branch uses its own index map.
            queryu= "UPDATE"                                                +
            "\tMTX_DBMS SET "                    +
            " DBMS_ALIAS_NAME = ?, SERVER_CODE = ?, PRODUCT_NO = ? " +
            " , DRIVER_NO = ?, PROVIDER_NO = ?, DBMS_SID = ? "       +
            " , DBMS_UID = ?, DBMS_OID = ?, DBMS_PWD = ? "           +
            " , DBMS_PORT = ?, DBMS_URL = ?, DBMS_MIN = ? "          +
            " , DBMS_MAX = ?, DBMS_ISCACHE = ?, DBMS_NAME = ? "      +
            " , DBMS_PER = ?, CLASS_NAME = ?, ATTRIBUTE1 = ? "       +
            " , MODIFY_DATE = ? " +
            " , DBMS_DESC = ? " +
            "WHERE\tDBMS_CODE = ? ";

            // The probe counts rows by m_Classname, but the update below is keyed by
            // XMatrix.DBMS_JDBCPOOLNAME. The two must name the same row for the updated row to be
            // the one that was counted.
            querys = "SELECT\tCOUNT(*) AS CHECKS FROM MTX_DBMS ";

            // The table hint has to sit after the table name and before WHERE, which is why it is
            // appended before the WHERE clause is added.
            if (XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys += " WHERE DBMS_CODE = '"+m_Classname+"'";

            int fNum = 0;
            String m_EncryptPwd = null;
            cloger.debug("setConfigMatrixRepository : Starting ... " );
            // The stored password is the encrypted form of the static XMatrix.DBMS_PWD, not the
            // form password held in m_Pwd.
            m_EncryptPwd = m_Crypt.getEncrypt(XMatrix.DBMS_PWD);

            queryl = querys;
            cloger.core ( "SELECT SQL = " + querys );
            // Returns the COUNT(*) value: 0 leads to the INSERT branch, and any positive count
            // leads to the UPDATE branch.
            fNum = existConfig(querys, connection);
            // The description is always read from the row whose code is literally 'MTXRPTY', even
            // when m_Classname has a failover suffix, so a suffixed pool inherits the base row's
            // description.
            String repoDBdesc = QueryUtil.getStringValue(connection, "MTX_DBMS", "DBMS_DESC", "DBMS_CODE = 'MTXRPTY'");

            // Marks the description so that column headers are upper-cased. Empty: it becomes the
            // marker plus a trailing space. Non-empty without the marker: the marker is appended
            // on a new line. Already marked: left as is, so repeated saves never add a second
            // marker.
            if ( m_Classname.contains("MTXRPTY") && XMatrix.COLUMHEADER_UPPER ) {

                if ( Util.isEmpty(repoDBdesc) ) {
                    repoDBdesc = "[[COLUMNHEADER_UPPERCASE]] ";
                } else {

                    int columnUpper = repoDBdesc.indexOf( "[[COLUMNHEADER_UPPERCASE]]" );
                    if ( columnUpper == -1 ) {
                        repoDBdesc += "\n[[COLUMNHEADER_UPPERCASE]] ";
                    }
                }

            }
            if (fNum > 0 ){
                queryl = queryu;
                cloger.core ( "UPDATE SQL = " + queryu );
                stmt = connection.prepareStatement(queryu);
                // Binding map for the update: 1 alias, 2 server code, 3 product, 4 driver, 5
                // provider fixed at 1, 6 SID, 7 uid, 8 oid, 9 encrypted password, 10 port, 11 URL,
                // 12 min, 13 max, 14 cache "0", 15 name, 16 per "0", 17 class name, 18 ATTRIBUTE1,
                // 19 modify date, 20 description, 21 key.
                stmt.setString(1,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(2,  XMatrix.DBMS_JDBCPOOLNAME );
                stmt.setInt(3,     XMatrix.DBMS_DBKIND);
                stmt.setInt(4,     XMatrix.DBMS_DRIVERTYPE);
                stmt.setInt(5,     1);

                // DBMS_SID receives the database name, and index 15 stores the same value into
                // DBMS_NAME.
                stmt.setString(6, XMatrix.DBMS_DBNAME);
                stmt.setString(7, XMatrix.DBMS_UID);

                stmt.setString(8,  XMatrix.DBMS_OID);
                stmt.setString(9,  m_EncryptPwd);
                stmt.setInt(10,    XMatrix.DBMS_PORT);
                stmt.setString(11, XMatrix.DBMS_URL);

                stmt.setInt(12,    XMatrix.DBMS_MIN);
                stmt.setInt(13,    XMatrix.DBMS_MAX);
                stmt.setString(14, "0");
                stmt.setString(15, XMatrix.DBMS_DBNAME);
                stmt.setString(16, "0");
                stmt.setString(17, XMatrix.DBMS_JDBCPOOLNAME);

                // ATTRIBUTE1 records whether the JDBC pool is in use: "1" when
                // XMatrix.DBMS_JDBCPOOLUSE is true, otherwise "0".
                stmt.setString(18, XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0");

                // Only MODIFY_DATE is refreshed on update; CREATE_DATE keeps the value from the
                // original insert.
                stmt.setTimestamp(19, d);
                stmt.setString(20, repoDBdesc );
                // WHERE key: the pool name, not m_Classname.
                stmt.setString(21, XMatrix.DBMS_JDBCPOOLNAME);
            } else {

                // The insert branch fills the pool name into DBMS_CODE, the alias, SERVER_CODE,
                // CLASS_NAME and OWNER_CODE. This ties the new row to the MTX_SERVER row written
                // earlier under the same code.
                queryl = queryi;

                cloger.core ( "INSERT SQL = " + queryi );
                stmt = connection.prepareStatement(queryi);
                stmt.setString(1,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(2,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(3,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setInt(4,     XMatrix.DBMS_DBKIND);
                stmt.setInt(5,     XMatrix.DBMS_DRIVERTYPE);
                stmt.setInt(6,     1);

                stmt.setString(7, XMatrix.DBMS_DBNAME);
                stmt.setString(8, XMatrix.DBMS_UID);

                stmt.setString(9, XMatrix.DBMS_OID);
                stmt.setString(10, m_EncryptPwd);
                stmt.setInt(11,    XMatrix.DBMS_PORT);
                stmt.setString(12, XMatrix.DBMS_URL);

                stmt.setInt(13,    XMatrix.DBMS_MIN);
                stmt.setInt(14,    XMatrix.DBMS_MAX);
                // DBMS_ISCACHE is written as "0" whatever the form's cache value in m_IsCache was.
                stmt.setString(15, String.valueOf(0));
                stmt.setString(16, XMatrix.DBMS_DBNAME);
                stmt.setString(17, XMatrix.DBMS_JDBCPOOLNAME);

                stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME );  // Owner Code

                // Indexes 19 and 20 are CREATE_DATE and MODIFY_DATE, both the same instant; 21 is
                // DBMS_PER, fixed at "0".
                stmt.setTimestamp(19, d);
                stmt.setTimestamp(20,  d);
                stmt.setString(21, "0");
                stmt.setString(22, repoDBdesc );
                // Index 23 is ATTRIBUTE1, the pool-use flag, matching index 18 of the update
                // branch.
                stmt.setString(23, XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0");
            }

            if( stmt != null )
            {
                // The statement is closed here and again in finally. The second close is a no-op
                // on an already-closed JDBC statement, and its errors are ignored anyway.
                stmt.executeUpdate();
                stmt.close();
            }


            cloger.debug("setConfigMatrixRepository : Ended ... " );

        }
        catch ( SQLException sqlerror )
        {
            // Logs queryl, so the message shows whichever of the probe, insert or update was last
            // chosen before the failure.
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  sqlerror.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR04010");

            cloger.error ("ConfigDAO setConfigMatrixRepository  SQL Error : "+ sqlerror.getMessage() +"\n  Query : " + queryl );

            throw sqlerror;
        }
        catch ( Exception error )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");

            cloger.error ("ConfigDAO  setConfigMatrixRepository  Error ");


            throw error;
        }
        finally
        {
            try
            {
                if( stmt != null)
                    stmt.close();

                stmt = null;
            }
            catch ( Exception ignored ){}
        }

    }

    /**
     * Matrix Repository Server 에 대한 정보를 MTX_SERVER 테이블에 INSERT
     * @param connection SQL Query 에 필요한  Connection Object
     * @throws java.sql.SQLException
     * @throws Exception
     */
    public void setConfigMatrixRepositoryServer(Connection connection)
    throws SQLException,Exception
    {
        // Follows the same probe-then-upsert pattern as the MTX_DBMS write, keyed by SERVER_CODE
        // equal to XMatrix.DBMS_JDBCPOOLNAME.
        PreparedStatement stmt = null;

        String queryl = null;

        String queryi= null;

        String queryu= null;
        String querys= null;

        try {
            long currentDate = System.currentTimeMillis();
            Timestamp d = new Timestamp(currentDate);

            // Six columns and six placeholders; the code, name and description all receive the
            // pool name, and both dates receive the same timestamp.
            queryi= "INSERT\t"                    +
            "INTO MTX_SERVER " +
            "\t\t(SERVER_CODE "      +
            "\t\t, SERVER_NAME "        +
            "\t\t, SERVER_IPADDR "   +
            "\t\t, SERVER_DESC "     +
            "\t\t, CREATE_DATE "     +
            "\t\t, MODIFY_DATE) VALUES " +
            " \t\t( ?"               +
            ", ?"               +
            ", ?"               +
            ", ?"               +
            ", ?"               +
            ", ?) ";

            // Four SET values followed by the SERVER_CODE key; SERVER_CODE itself is never changed
            // by this update.
            queryu= "UPDATE\t"                    +
            "MTX_SERVER SET "       +
            "\t\tSERVER_NAME = ? " +
            "\t\t, SERVER_IPADDR = ? "  +
            "\t\t, SERVER_DESC = ? "    +
            "\t\t, MODIFY_DATE = ? "    +
            " WHERE\tSERVER_CODE = ? ";


            querys = "SELECT\tCOUNT(*) AS CHECKS FROM MTX_SERVER ";

            if (XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            // The pool name is joined into the SQL text as a quoted literal, unlike the insert and
            // update, which bind their values as parameters.
            querys += " WHERE SERVER_CODE = '"+XMatrix.DBMS_JDBCPOOLNAME+"' ";

            int fNum = 0;

            queryl = querys;
            cloger.core ( "SQL = " + querys );

            fNum = existConfig(querys, connection);

            // Probe details go to the debug log only when XMatrix.DEBUG is above 2, the same
            // threshold that exposes raw error messages.
            if ( XMatrix.DEBUG > 2 )
            {
                cloger.debug ( "DBKIND = " + 	XMatrix.DBMS_DBKIND);
                cloger.debug ( "m_Classname = " + 	XMatrix.DBMS_JDBCPOOLNAME);
                cloger.debug ( "m_IPAddress = " +        XMatrix.DBMS_IPADDRESS);
                cloger.debug ( "ROWS = " + fNum );
            }

            // A count of 0 inserts a new server row; 1 or more updates it. With duplicate codes
            // the UPDATE changes every matching row.
            if (fNum > 0 )
            {
                queryl = queryu;
                cloger.core ( "UPDATE SQL = " + queryu );
                stmt = connection.prepareStatement(queryu);
                stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(2, XMatrix.DBMS_IPADDRESS);
                stmt.setString(3, XMatrix.DBMS_JDBCPOOLNAME );
                stmt.setTimestamp(4, d);
                // Index 5 is the WHERE key, so the row updated is the same one the probe counted
                // by the same pool name.
                stmt.setString(5, XMatrix.DBMS_JDBCPOOLNAME );
            }
            else {

                queryl = queryi;
                cloger.core ( "INSERT SQL = " + queryi );
                stmt = connection.prepareStatement(queryi);

                stmt.setString(1,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(2,  XMatrix.DBMS_JDBCPOOLNAME);
                stmt.setString(3,  XMatrix.DBMS_IPADDRESS);

                stmt.setString(4,  XMatrix.DBMS_JDBCPOOLNAME);

                stmt.setTimestamp(5,  d);
                // Both dates get the same timestamp, so a new server row starts with equal
                // CREATE_DATE and MODIFY_DATE.
                stmt.setTimestamp(6,  d);
            }
            // Unlike the DBMS write, there is no null check here, because both branches always
            // assign stmt before this point.
            stmt.executeUpdate();
            stmt.close();

        }
        catch ( SQLException sqlerror )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  sqlerror.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR04010");

            // Shows the query held in queryl, which by now is the insert or update when the probe
            // itself succeeded.
            cloger.error ("ConfigDAO setConfigMatrixRepositoryServer  SQL Error : "+ sqlerror.getMessage() +"\n  Query : " + queryl );

            throw sqlerror;
        }
        catch ( Exception error )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");

            cloger.error ("ConfigDAO  setConfigMatrixRepositoryServer  Error ");


            throw error;
        }
        finally
        {
            try
            {
                if( stmt != null)
                    stmt.close();

                stmt = null;
            }
            catch ( Exception ignored ){}
        }

    }
    /**
     * 조건에 해당하는 레코드가 있는지 체크함
     * @param query
     * @param connection SQL Query 에 필요한  Connection Object
     * @throws java.sql.SQLException
     * @throws Exception
     */
    public int existConfig(String query, Connection connection)
    throws Exception
    {
        // Runs the query text as-is through a plain Statement, so callers must build a complete
        // SQL string with any values already embedded.
        Statement stmt = null;
        ResultSet result = null;

        int fCnt = 0;

        try {
            cloger.core ( "Query = " + query );
            stmt = connection.createStatement();
            // Reads column 1 of the first row only. For a COUNT(*) query that is the count; an
            // empty result leaves the return value at 0, and any rows after the first are ignored.
            result = stmt.executeQuery(query);

            if (result.next()) {
                fCnt = result.getInt(1);
            }

            // Resources are closed here on success and again in finally; the second close has no
            // effect, and errors from it are swallowed.
            result.close();
            stmt.close();
        }
        catch (Exception error)
        {
            // Sets ErrorMessage and logs the failing query before rethrowing, so callers such as
            // setConfigMatrixRepository may log the same failure a second time.
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");
            cloger.error ("ConfigDAO existConfig  SQL Error : "+ error.getMessage() +"\n  Query : " + query );
            throw error;

        }
        finally {
            try
            {
                if( result != null)
                    result.close();

                result = null;
            }
            catch ( Exception ignored ){}

            try
            {
                if( stmt != null)
                    stmt.close();
                stmt = null;
            }
            catch ( Exception ignored ){}
        }

        // Returns 0 both for an empty result and for a count of zero, so callers cannot tell those
        // two cases apart.
        return  fCnt ;
    }
    /**
     *
     * @param connection  :  Connection Object
     * @throws SQLException
     * @throws Exception
     */
    public void setOption(Connection connection)
    throws SQLException,Exception
    {
        // Writes the URL and flag options from the form fields into MTX_OPTION. Existing codes are
        // queued on the update batch and missing codes on the insert batch, and the batches run
        // only after every probe has finished. It expects the fields set by the request
        // constructor.
        cloger.debug("ConfigDAO.setOption ");
        PreparedStatement upstmt = null;
        PreparedStatement ipstmt = null;
        PreparedStatement spstmt = null;
        ResultSet rs = null;
        // iCnt counts the rows queued on the insert batch; that batch is executed only when iCnt
        // is above 0.
        int iCnt = 0;
        int cnt = 0;

        String queryl = null;
        // Shared update statement; each setString pair followed by addBatch queues one (value,
        // code) update, so the same prepared SQL serves every option.
        String query= "UPDATE"                          +
        "\tMTX_OPTION "         +
        "SET "                             +
        "\t\tOPTION_VALUE = ? "           +
        "WHERE\tOPTION_CODE = ? ";

        // Per-code existence probe, re-prepared for each option code. The NOLOCK hint has to come
        // before the WHERE clause appended on the next line.
        String squery = "SELECT COUNT(*) FROM MTX_OPTION ";
        if (XMatrix.DBMS_NOLOCK){
            squery += " WITH (NOLOCK) ";
        }
        squery += " WHERE OPTION_CODE = ? ";
        // The insert supplies code, value and a fixed English description; rows are inserted only
        // for codes the probe did not find and only when the value is non-empty.
        String iquery= "INSERT INTO MTX_OPTION "                +
        "(OPTION_CODE, OPTION_VALUE, OPTION_DESC) "     +
        "VALUES (?,?,?)";

        try {
            cloger.debug("execute : Starting ... " );
            // Nothing is written without a DNS name. With the no-argument constructor m_DnsName
            // stays null, so the method returns here before any statement is prepared and without
            // calling Safer.
            if ( m_DnsName == null || m_DnsName.equals("") )
            {
                return;
            }

            upstmt = connection.prepareStatement(query);
            ipstmt = connection.prepareStatement(iquery);

            iCnt = 0;
            if (Util.isEmptynull( m_Protocol ))
            {
                m_Protocol = "http://";
            }
            // A blank download URL becomes the protocol, then m_DnsName, then
            // "/servlet/Download.maf". The same rule builds the upload URL with
            // "/servlet/Upload.maf".
            if (m_DownUrl.equals(""))
            {
                m_DownUrl = m_Protocol + m_DnsName + "/servlet/Download.maf";
            }
            upstmt.setString(1, m_DownUrl);
            upstmt.setString(2, "downurl".toUpperCase());
            // DOWNURL and UPURL are queued as updates without a probe, so if either row is missing
            // the update matches nothing and no row is created.
            upstmt.addBatch();

            if (m_UpUrl.equals(""))
            {
                m_UpUrl = m_Protocol + m_DnsName + "/servlet/Upload.maf";
            }
            upstmt.setString(1, m_UpUrl);
            upstmt.setString(2, "upurl".toUpperCase());
            upstmt.addBatch();

            // From here each optional code follows one pattern. Probe the count; if the row
            // exists, queue an update, using a default built from protocol and host when the value
            // is blank. If it is missing, queue an insert only when the form gave a non-empty
            // value.
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "webqueryurl".toUpperCase());
            // queryl is set only once, for the first probe; later probes leave it unchanged until
            // the batches run, so the error log names this query for any probe failure.
            queryl = squery;
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }

            // Example: with a WEBQUERYURL row present and an empty form value, the row is updated
            // to m_Protocol plus m_DnsName plus "/servlet/Webquery.maf". With no row and an empty
            // value, nothing is queued for this code.
            if (cnt > 0 )
            {
                if (m_WebqueryUrl.equals(""))
                {
                    m_WebqueryUrl = m_Protocol + m_DnsName + "/servlet/Webquery.maf";
                }
                upstmt.setString(1, m_WebqueryUrl);
                upstmt.setString(2, "webqueryurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_WebqueryUrl.equals(""))
                {
                    ipstmt.setString(1, "webqueryurl".toUpperCase() );
                    ipstmt.setString(2, m_WebqueryUrl );
                    ipstmt.setString(3, "Webquery url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            // Each probe's result set and statement are closed before spstmt is reused for the
            // next code, so only one probe is open at a time.
            rs.close();
            spstmt.close();

            // cnt must be reset before each probe, because a probe that returns no rows would
            // otherwise reuse the previous code's count.
            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "xmlqueryurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }

            // Same rule for XMLQUERYURL, with "/servlet/Xmlquery.maf" as the default path after
            // the DNS name.
            if (cnt > 0 )
            {
                if (m_XmlqueryUrl.equals(""))
                {
                    m_XmlqueryUrl = m_Protocol + m_DnsName + "/servlet/Xmlquery.maf";
                }
                upstmt.setString(1, m_XmlqueryUrl);
                upstmt.setString(2, "xmlqueryurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_XmlqueryUrl.equals(""))
                {
                    ipstmt.setString(1, "xmlqueryurl".toUpperCase() );
                    ipstmt.setString(2, m_XmlqueryUrl );
                    ipstmt.setString(3, "Xmlquery url" );
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "exporturl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }

            // Same rule for EXPORTURL, with "/servlet/Export.maf" as the default path.
            if (cnt > 0 )
            {
                if (m_ExportUrl.equals(""))
                {
                    m_ExportUrl = m_Protocol + m_DnsName + "/servlet/Export.maf";
                }
                upstmt.setString(1, m_ExportUrl);
                upstmt.setString(2, "exporturl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_ExportUrl.equals(""))
                {
                    ipstmt.setString(1, "exporturl".toUpperCase() );
                    ipstmt.setString(2, m_ExportUrl );
                    ipstmt.setString(3, "Export url" );
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "saferurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // Same rule for SAFERURL, with "/servlet/Safer.maf" as the default path.
            if (cnt > 0 )
            {
                if (m_SaferUrl.equals(""))
                {
                    m_SaferUrl = m_Protocol + m_DnsName + "/servlet/Safer.maf";
                }
                upstmt.setString(1, m_SaferUrl);
                upstmt.setString(2, "saferurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_SaferUrl.equals(""))
                {
                    ipstmt.setString(1, "saferurl".toUpperCase() );
                    ipstmt.setString(2, m_SaferUrl );
                    ipstmt.setString(3, "Safer url" );
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;

            // These updates are queued without a probe, so blank values overwrite existing rows
            // and missing codes are skipped silently. Counting DOWNURL and UPURL, at least 17
            // updates are always queued.
            upstmt.setString(1, m_ReportPath);
            upstmt.setString(2, "reportpath".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_DnsName);
            upstmt.setString(2, "dnsname".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_Version);
            upstmt.setString(2, "version".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_FileExt);
            upstmt.setString(2, "fileext".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_HeavyQuery);
            upstmt.setString(2, "heavyquery".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_SchemaType);
            upstmt.setString(2, "schematype".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_FileEncrypt);
            upstmt.setString(2, "fileencrypt");
            upstmt.addBatch();
            upstmt.setString(1, m_DoubleArch);
            upstmt.setString(2, "doublearch".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_AuthorityUrl);
            upstmt.setString(2, "authorityurl".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_ConnectPriv);
            upstmt.setString(2, "connectpriv".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_NameRule);
            upstmt.setString(2, "namerule".toUpperCase());
            upstmt.addBatch();
            // A blank category URL defaults to m_Protocol plus m_DnsName plus
            // "/matrixAuth/fileCateAuthDistribute.jsp" before it is queued; it is updated without
            // a probe.
            if (m_CategoryUrl.equals(""))
            {
                m_CategoryUrl = m_Protocol + m_DnsName + "/matrixAuth/fileCateAuthDistribute.jsp";
            }
            upstmt.setString(1, m_CategoryUrl);
            upstmt.setString(2, "categoryurl".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_ReportMeta);
            upstmt.setString(2, "reportmeta".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_WebImageUrl);
            upstmt.setString(2, "webimageurl".toUpperCase());
            upstmt.addBatch();
            upstmt.setString(1, m_WebPageUrl);
            upstmt.setString(2, "webpageurl".toUpperCase());
            upstmt.addBatch();

            // CHECK_AUTH is probed with its literal upper-case code. The constructor has already
            // limited the value to y or n, so the blank-value branches below are not reached after
            // that check.
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "CHECK_AUTH");
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            if (cnt > 0 )
            {
                if (m_CheckAuth.equals(""))
                {
                    m_CheckAuth = "y";
                }
                upstmt.setString(1, m_CheckAuth);
                upstmt.setString(2, "CHECK_AUTH");
                upstmt.addBatch();
            }
            else {
                if (!m_CheckAuth.equals(""))
                {
                    ipstmt.setString(1, "CHECK_AUTH" );
                    ipstmt.setString(2, m_CheckAuth );
                    ipstmt.setString(3, "iCanvas Authority use" );
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "metacubeurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // The metacube default uses m_ServerName, the request's host, with port 9000, instead
            // of m_DnsName, so the stored URL follows whichever host name the settings page was
            // opened with.
            if (cnt > 0 )
            {
                if (m_MetacubeUrl.equals(""))
                {
                    m_MetacubeUrl = m_Protocol + m_ServerName + ":9000/services/metacube/metacube.svc";
                }
                upstmt.setString(1, m_MetacubeUrl);
                upstmt.setString(2, "metacubeurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_MetacubeUrl.equals(""))
                {
                    ipstmt.setString(1, "metacubeurl".toUpperCase() );
                    ipstmt.setString(2, m_MetacubeUrl );
                    ipstmt.setString(3, "i-META Server url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "solapurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // The SOlap default is the request host with ":8000/solap/servlet/solap.maf".
            if (cnt > 0 )
            {
                if (m_SOlapUrl.equals(""))
                {
                    m_SOlapUrl = m_Protocol + m_ServerName + ":8000/solap/servlet/solap.maf";
                }
                upstmt.setString(1, m_SOlapUrl);
                upstmt.setString(2, "solapurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_SOlapUrl.equals(""))
                {
                    ipstmt.setString(1, "solapurl".toUpperCase() );
                    ipstmt.setString(2, m_SOlapUrl );
                    ipstmt.setString(3, "SOlap url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();
            
            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "solapmanager".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // The SOlap manager default is the request host with ":9999/manager".
            if (cnt > 0 )
            {
                if (m_SOlapManager.equals(""))
                {
                    m_SOlapManager = m_Protocol + m_ServerName + ":9999/manager";
                }
                upstmt.setString(1, m_SOlapManager);
                upstmt.setString(2, "solapmanager".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_SOlapManager.equals(""))
                {
                    ipstmt.setString(1, "solapmanager".toUpperCase() );
                    ipstmt.setString(2, m_SOlapManager );
                    ipstmt.setString(3, "SOlap Manager url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();            
            
            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "mobileurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // The mobile default uses m_DnsName, not the server name: m_Protocol plus m_DnsName
            // plus "/Mobile/index.html".
            if (cnt > 0 )
            {
                if (m_MobileUrl.equals(""))
                {
                    m_MobileUrl = m_Protocol + m_DnsName + "/Mobile/index.html";
                }
                upstmt.setString(1, m_MobileUrl);
                upstmt.setString(2, "mobileurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_MobileUrl.equals(""))
                {
                    ipstmt.setString(1, "mobileurl".toUpperCase() );
                    ipstmt.setString(2, m_MobileUrl );
                    ipstmt.setString(3, "Mobile url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "visualurl".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // The visual default is the request host with ":8000/services/r.svc".
            if (cnt > 0 )
            {
                if (m_VisualUrl.equals(""))
                {
                    m_VisualUrl = m_Protocol + m_ServerName + ":8000/services/r.svc";
                }
                upstmt.setString(1, m_VisualUrl);
                upstmt.setString(2, "visualurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_VisualUrl.equals(""))
                {
                    ipstmt.setString(1, "visualurl".toUpperCase() );
                    ipstmt.setString(2, m_VisualUrl );
                    ipstmt.setString(3, "Visual url");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            // Clearing the references here does not change behaviour; the next probe reassigns
            // both.
            rs = null;
            spstmt = null;

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            // This option is stored under the code OLAP_DAEMON even though the form parameter is
            // "olapurl"; its default is the request host with ":9009/olap".
            spstmt.setString(1, "OLAP_DAEMON");
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            if (cnt > 0 )
            {
                if (m_OlapUrl.equals(""))
                {
                    m_OlapUrl = m_Protocol + m_ServerName + ":9009/olap";
                }
                upstmt.setString(1, m_OlapUrl);
                upstmt.setString(2, "OLAP_DAEMON");
                upstmt.addBatch();
            }
            else {
                if (!m_OlapUrl.equals(""))
                {
                    ipstmt.setString(1, "OLAP_DAEMON" );
                    ipstmt.setString(2, m_OlapUrl );
                    ipstmt.setString(3, "OLAP SERVER URL");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "IBIGURL".toUpperCase());
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // Stored under IBIGURL; the default is the request host with
            // ":9200/services/ibig.svc".
            if (cnt > 0 )
            {
                if (m_IBigUrl.equals(""))
                {
                    m_IBigUrl = m_Protocol + m_ServerName + ":9200/services/ibig.svc";
                }
                upstmt.setString(1, m_IBigUrl);
                upstmt.setString(2, "ibigurl".toUpperCase());
                upstmt.addBatch();
            }
            else {
                if (!m_IBigUrl.equals(""))
                {
                    ipstmt.setString(1, "IBIGURL" );
                    ipstmt.setString(2, m_IBigUrl );
                    ipstmt.setString(3, "iBIG SERVER URL");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            // The web root has no default: an empty value skips both the probe and any write,
            // leaving any existing WEBROOT row untouched.
            cnt = 0;
            if (!m_WebRoot.equals(""))
            {
                spstmt = connection.prepareStatement(squery);
                spstmt.setString(1, "webroot".toUpperCase());
                rs = spstmt.executeQuery();
                if(rs.next()) {
                    cnt = rs.getInt(1);
                }

                if (cnt > 0 )
                {
                    upstmt.setString(1, m_WebRoot);
                    upstmt.setString(2, "webroot".toUpperCase());
                    upstmt.addBatch();
                }
                else {
                    if (!m_WebRoot.equals(""))
                    {
                        ipstmt.setString(1, "WEBROOT" );
                        ipstmt.setString(2, m_WebRoot );
                        ipstmt.setString(3, "Web Rootname");
                        ipstmt.addBatch();
                        iCnt ++;
                    }
                }
                rs.close();
                spstmt.close();
                cnt = 0;
            }

            // cnt is 0 here on both paths, whether the web-root block ran and reset it or was
            // skipped.
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "AUTHGROUP");
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            // An existing AUTHGROUP row receives the value already checked as an int by the
            // constructor; the "0" fallback covers only an empty string.
            if (cnt > 0 )
            {
                if (m_AuthGroup.equals(""))
                {
                    m_AuthGroup = "0";
                }
                upstmt.setString(1, m_AuthGroup);
                upstmt.setString(2, "AUTHGROUP");
                upstmt.addBatch();
            }
            else {
                if (!m_AuthGroup.equals(""))
                {
                    ipstmt.setString(1, "AUTHGROUP" );
                    ipstmt.setString(2, m_AuthGroup );
                    ipstmt.setString(3, "User Authority group count");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            cnt = 0;
            spstmt = connection.prepareStatement(squery);
            spstmt.setString(1, "PROTOCOL");
            rs = spstmt.executeQuery();
            if(rs.next()) {
                cnt = rs.getInt(1);
            }
            if (cnt > 0 )
            {
                if (m_Protocol.equals(""))
                {
                    m_Protocol = "http://";
                }
                upstmt.setString(1, m_Protocol);
                upstmt.setString(2, "PROTOCOL");
                upstmt.addBatch();
            }
            else {
                if (!m_Protocol.equals(""))
                {
                    ipstmt.setString(1, "PROTOCOL" );
                    ipstmt.setString(2, m_Protocol );
                    ipstmt.setString(3, "Web Protocol  http or https");
                    ipstmt.addBatch();
                    iCnt ++;
                }
            }
            rs.close();
            spstmt.close();

            // Updates run before inserts. A failure in the update batch stops the method, so no
            // queued insert is executed.
            queryl = query;
            upstmt.executeBatch();
            // Skipping an empty insert batch avoids executing a batch with no queued rows.
            if (iCnt > 0 )
            {
                queryl = iquery;
                ipstmt.executeBatch();
            }
            // Runs only after both batches succeed; the early return for a blank DNS name and any
            // exception both skip it.
            Safer safer = new Safer(XMatrix.PATH_CONTEXTPATH);
            safer.setkey();
        }
        catch ( SQLException sqlerror )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  sqlerror.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR04010");

            // queryl names the update or insert batch when a batch fails, and the first probe
            // query when a probe fails.
            cloger.error ("ConfigDAO setOption  SQL Error : "+ sqlerror.getMessage() +"\n  Query : " + queryl );

            throw sqlerror;
        }
        catch ( Exception error )
        {
            if ( XMatrix.DEBUG > 2 )
                ErrorMessage =  error.getMessage();
            else
                ErrorMessage =  m_Message.getMessage("ERR02027");

            cloger.error ("ConfigDAO setOption   Error : "+ error.getMessage() );

            throw error;
        }
        finally
        {
            // Each resource is closed in its own try, so a failure closing one still lets the
            // others be closed and cannot replace the exception being thrown.
            try
            {
                if( rs != null)
                    rs.close();

                rs = null;
            }
            catch ( Exception ignored ){}

            try
            {
                if( upstmt != null)
                    upstmt.close();

                upstmt = null;
            }
            catch ( Exception ignored ){}
            try
            {
                if( ipstmt != null)
                    ipstmt.close();

                ipstmt = null;
            }
            catch ( Exception ignored ){}
            try
            {
                if( spstmt != null)
                    spstmt.close();

                spstmt = null;
            }
            catch ( Exception ignored ){}

        }
    }
}
