package com.gallarel.env;
import com.gallarel.common.XMatrix;

/**
 *
 * Matrix Server 환경 설정을 위한 클래스
 *
 *
 */
public class MatrixDAO
{
    /**
     * Every setting here is held as a String, including ports, pool sizes, counts and flags.
     * Readers must parse them, and each value is only the default kept until it is overwritten.
     */
    protected String m_Default = "0"; // Default Connection

    protected String m_DbVersion = "0"; // Repository version

    /**
     * String.valueOf(0) yields "0", the same text as the literals in the neighbouring fields.
     * Compare it as a String, not as an int.
     */
    protected String m_DbKind = String.valueOf(0); // Repository DBMS 종류

    /**
     * String.valueOf(3) stores the text "3".
     */
    protected String m_DbDriverType = String.valueOf(3); // Repository JDBC 종류

    protected String m_DbPort = "0"; // Repository 포트

    /**
     * Both pool bounds default to "0" and are kept as text; nothing in this class compares the
     * minimum with the maximum.
     */
    protected String m_DbMin = "0"; // Repository Connection 최소 Pool

    protected String m_DbMax = "0"; // Repository Connection 최대 Pool

    /**
     * Switches in this class use two spellings: some, like this one, use "0"/"1", and others, like
     * m_JDBCPoolUse, use "true"/"false". Compare each field against the spelling its own default
     * uses.
     */
    protected String m_DbFailOver = "0"; // Repository Failover 사용여부

    protected String m_DbUserID = "MATRIX"; // Repository DB 접속 User Id

    /**
     * displayLogs never prints this value, only a fixed mask. Keep it out of any new log line as
     * well.
     */
    protected String m_DbPassword = "MATRIX"; // Repository DB 접속 User password

    protected String m_DbName = "MATRIX"; // Repository DB 이름 or SID

    /**
     * The default is the loopback address, as is m_DnsName, so a repository on another host needs
     * this value overwritten.
     */
    protected String m_DbIpAddress = "127.0.0.1"; // Repository DB 접속 IP주소

    protected String m_DbCharset = "utf-8";// Repository 문자셋(문자집합)

    protected String m_DbClientCharset = "utf-8"; // Repository Client의 문자셋(문자집합)

    protected String m_DbUrl = ""; // Repository JDBC URL

    protected String m_DbFailOverUrl = ""; // Repository Failover JDBC URL

    protected String m_DbLangUse = "0"; // Repository LANG 환경설정 여부

    protected String m_DbLang = ""; // Repository LANG 문자셋

    protected String m_DbTerr = ""; // Repository 언어

    protected String m_JDBCPoolName = "MTXRPTY"; // Repository JDBCPool

    /**
     * This flag is spelled "true"/"false", unlike m_DbFailOver and the other "0"/"1" switches.
     */
    protected String m_AccountCrypt = "false";

    protected String m_ENCDbUserID = ""; // Encrypt Repository DB 접속 User Id

    /**
     * As with m_DbPassword, displayLogs prints only a mask for this value.
     */
    protected String m_ENCDbPassword = ""; // Encrypt Repository DB 접속 User password

    protected String m_ENCDbName = ""; // Encrypt Repository DB 이름 or SID

    protected String m_ENCDbIpAddress = ""; // Encrypt Repository DB 접속 IP주소
    
    protected String m_ENCDbPort = "0"; // Encrypt Repository PORT

    protected String m_ENCDbUrl = ""; // Encrypt Repository Url
    
    protected String m_DbUseSM = "0"; // Repository SM 설정

    /**
     * This flag is spelled "true"/"false", unlike the "0"/"1" switches such as m_DbFailOver.
     */
    protected String m_JDBCPoolUse = "true"; // Connection Pool Use

    protected String m_HeavyQuery = "0"; // Heavy Query

    protected String m_MafVer = "3"; // MAF 버전

    protected String m_ClobCut = "false"; // clob Text 자르기 여부

    /**
     * String.valueOf(0) yields "0", matching the other "0"/"1" switches such as m_Hippo.
     */
    protected String m_WebSession = String.valueOf(0); // Session 사용여부

    protected String m_Hippo = "0"; // HiPPO 사용여부

    protected String m_FileBackup = "1"; // 파일 백업 여부

    protected String m_ReportEncrypt = "4"; // Report Data Encrypt 여부

    protected String m_ResponseEncrypt = "4"; // Response Encrypt 여부

    protected String m_RequestEncrypt = "4"; // Request Encrypt 여부

    protected String m_ResponseCharset = "utf-8";// Response String의 Charset 여부

    protected String m_RequestCharset = "utf-8"; // Request String의 Charset 여부

    protected String m_ReportMeta = "0"; // Report 수행 시 Meta 여부

    protected String m_MetaAuth = "0"; // Meta 권한 체크 사용 여부

    protected String m_DefaultContext = "true";
    // Context 저장 경로를 환경변수 또는 Default 경로를 사용하도록 함

    protected String m_Modify2UTF8 = "false"; // XML을 UTF-8로 변환함

    protected String m_MyDocument = "false"; // My Document Use Flag

    protected String m_MyOrg = "false"; // My Org Use Flag

    protected String m_OuterTool = "false"; // OuterTool

    protected String m_SaveToFile = "false"; // SaveToFile

    protected String m_CustomUse = "false"; // Custom

    protected String m_OnlyLogin = "false"; // Only Login

    protected String m_Hostid = "false"; // HostID

    protected String m_HostidPath = "/usr/sbin/hostid"; // Hostid Path

    protected String m_Lang = "JAVA"; // Server Language

    /**
     * The version follows "#version=" as four comma-separated numbers inside the same string, so a
     * new version means editing this text.
     */
    protected String m_InstallerName = "MTXInstaller.CAB#version=1,0,0,30"; // Installer Name

    /**
     * As with m_InstallerName, the version is the four comma-separated numbers after "#version="
     * in this string.
     */
    protected String m_ViewerName = "MatrixViewer.CAB#version=2,10,0,410"; // Viewer Name

    protected String m_WebImageUrl = ""; // Web Image Url

    protected String m_WebPageUrl = ""; // Web PageUrl

    protected String m_CheckAuth = ""; // CheckAuth

    protected String m_CmdProperty = "false"; // CmdProperty

    protected String m_CmdPropertyPath = ""; // CmdProperty Path

    /**
     * String.valueOf(512000) gives "512000", which is 500 × 1024; no unit is stated in this class.
     */
    protected String m_CmdMoveMaxsize = String.valueOf(512000); // Cmd Move 최대 크기

    protected String m_CmdAutoCommit = "true"; // CmdAutoCommit

    protected String m_ConfigMgt = "0"; // Repository config Management 존재 여부

    protected String m_ReportSQLSave = "1"; // 리포트 생성시 SQL 저장 여부

    protected String m_ConfigMgtSelf = "false"; // Matrix 자체 config Management 사용 여부

    /**
     * The count is the text "3" and must be parsed before use as a number.
     */
    protected String m_ConfigMgtCnt = "3"; // Matrix 자체 config Management counting 

    protected String m_ConfigMgtCrypt = "false"; // Matrix 자체 config Management Cypher 사용 여부

    protected String m_ConfigMgtOuter = "false"; // Outer config Management 사용 여부
    
    protected String m_DoubleArch = "0"; // Double Architecture 여부
    
    protected String m_DnsName = "127.0.0.1"; // DNS 정보
    
    protected String m_FileExt = "xls"; // File 확장자
    
    protected String m_AuthorityUrl = "0"; // Authority Url
    
    protected String m_ConnectPriv = ""; // 권한 체크 여부 설정
    
    protected String m_NameRule = "{I};"; // Naming Rule
    
    protected String m_SchemaType = ""; // Schema Type
    
    protected String m_CategoryUrl = "0"; // Category Url

    protected String m_LogerPath = ""; // logerPath
    
    protected String m_UploadUrl = ""; // uploadurl
    
    protected String m_DownloadUrl = ""; // downloadurl
    
    protected String m_WebqueryUrl = ""; // webqueryurl
    
    protected String m_SaferUrl = ""; // saferurl
    
    protected String m_XmlqueryUrl = ""; // xmlqueryurl
    
    protected String m_ExportUrl = ""; // exporturl
    
    protected String m_ReportPath = ""; // reportPath
    
    protected String m_SourcePath = ""; // sourcePath
    
    protected String m_TargetPath = ""; // targetPath
    
    protected String m_ContextPath = ""; // contextpath
    
    protected String m_SaferPath = ""; // saferpath
    
    protected String m_MetacubeUrl = ""; // metacube url

    protected String m_SOlapUrl = ""; // Solap url

    protected String m_SOlapManager = ""; // Solap Manager url
            
    protected String m_MobileUrl = ""; // mobile url

    protected String m_VisualUrl = ""; // visual url
    
    protected String m_AuthGroup = ""; // authgroup

    /**
     * The version is kept as the text "1.0", so compare it as a String rather than as a number.
     */
    protected String m_FileUploadVer = "1.0"; // File Upload Version
    
    protected String m_UseOption = "true"; // 옵션 테이블을 이용할지 여부
    
    protected String m_UnLimit = "false"; // 라이센스 unlimit 여부
    
    protected String m_IsSafer = "true"; // Safer 여부
    
    protected String m_NotSafer = "false"; // 비 라이센스인 경우 데이터 전송여부
    
    protected String m_Suffix = "3"; // Suffix
    
    protected String m_Scheduler = "false"; // Scheduler 플래그 
    
    protected String m_SessionTime = "0"; // Session Time
    
    protected String m_DbAlias = ""; // DBMS ALIAS
    
    protected String m_DbAlias1 = ""; // DBMS ALIAS
    
    protected String m_DbAlias2 = ""; // DBMS ALIAS
    
    protected String m_DbAlias3 = ""; // DBMS ALIAS
    
    protected String m_DbAlias4 = ""; // DBMS ALIAS
    
    protected String m_DbAlias5 = ""; // DBMS ALIAS
    
    protected String m_DbExceuteSql = ""; // DBMS Execute SQL
    
    protected String m_DbExceuteSql1 = ""; // DBMS Execute SQL
   
    /**
     * XMatrix.DEBUG가 2보다 클 경우 환경 설정 값을 로그에 출력
     */
    protected void displayLogs()
    {
        // Logging happens only when XMatrix.DEBUG is 3 or more; at 2 or below this method does
        // nothing. It reads the fields when it is called, so calling it before the settings are
        // overwritten prints the defaults declared above.
        if (XMatrix.DEBUG > 2)
        {
            // The Starting and Ending lines bracket the dump, so one full set of values can be
            // picked out of the log. Keep any new setting between them.
            cloger.debug("Starting : initialize .. ");
            cloger.debug("Default Connection = " + m_Default);
            cloger.debug("Matrix Repository \ubc84\uc804 = " + m_DbVersion);
            cloger.debug("DBMS Kind = " + m_DbKind);
            cloger.debug("DriverType = " + m_DbDriverType);
            cloger.debug("Port = " + m_DbPort);
            cloger.debug("Min = " + m_DbMin);
            cloger.debug("Max = " + m_DbMax);
            cloger.debug("Fail Over \uc5ec\ubd80 = " + m_DbFailOver);
            // The user IDs are written in clear text, but both passwords are replaced by a fixed
            // mask. The mask line therefore looks the same whatever the password holds.
            cloger.debug("User ID = " + m_DbUserID);
            // 비밀번호는 로그에 남기지 않음
            cloger.debug("User Password = ****");
            cloger.debug("DB Name = " + m_DbName);
            cloger.debug("IP Address = " + m_DbIpAddress);
            cloger.debug("Charset = " + m_DbCharset);
            cloger.debug("ClientCharset = " + m_DbClientCharset);
            cloger.debug("Url = " + m_DbUrl);
            cloger.debug("FailOver Url = " + m_DbFailOverUrl);
            cloger.debug("DBMS Lang Use = " + m_DbLangUse);
            cloger.debug("DBMS Lang = " + m_DbLang);
            cloger.debug("DBMS Terr = " + m_DbTerr);
            cloger.debug("JDBC Pool Name" + m_JDBCPoolName);
            cloger.debug("DBMS Use SM = " + m_DbUseSM);
            cloger.debug("JDBC Connection Pool USE = " + m_JDBCPoolUse);
            cloger.debug("Properties Account crypt " + m_AccountCrypt);
            cloger.debug("Encrypt Repository User ID = " + m_ENCDbUserID);
            // This uses the same masking as the repository password, so m_ENCDbPassword is never
            // passed to the logger here.
            cloger.debug("Encrypt Repository User Password = ****");
            cloger.debug("Encrypt Repository DB Name = " + m_ENCDbName);
            cloger.debug("Encrypt Repository IP Address = " + m_ENCDbIpAddress);
            cloger.debug("Encrypt Repository Port = " + m_ENCDbPort);
            cloger.debug("Encrypt Repository Url = " + m_ENCDbUrl);
            cloger.debug("Heavy Query = " + m_HeavyQuery);
            cloger.debug("MafVer = " + m_MafVer);
            // m_NotSafer is logged again further down as "Not Safer", so it appears twice in each
            // dump.
            cloger.debug("\ube44 \ub77c\uc774\uc13c\uc2a4\uc778 \uacbd\uc6b0 \ub370\uc774\ud130 \uc804\uc1a1\uc5ec\ubd80 = " + m_NotSafer);
            cloger.debug("Web Session = " + m_WebSession);
            cloger.debug("Hippo = " + m_Hippo);
            cloger.debug("File Backup = " + m_FileBackup);
            cloger.debug("Report Encrypt = " + m_ReportEncrypt);
            cloger.debug("Response Encrypt = " + m_ResponseEncrypt);
            cloger.debug("Request Encrypt = " + m_RequestEncrypt);
            cloger.debug("Response Charset = " + m_ResponseCharset);
            cloger.debug("Request Charset = " + m_RequestCharset);
            cloger.debug("Report Meta = " + m_ReportMeta);
            cloger.debug("Meta Auth = " + m_MetaAuth);            
            cloger.debug("Default Context = " + m_DefaultContext);
            cloger.debug("Modify2UTF8 = " + m_Modify2UTF8);
            
            cloger.debug("My Document Use Flag = " + m_MyDocument);
            cloger.debug("My Org Use Flag = " + m_MyOrg);
            cloger.debug("OuterTool = " + m_OuterTool);
            cloger.debug("SaveToFile = " + m_SaveToFile);
            cloger.debug("Custom Use = " + m_CustomUse);
            cloger.debug("Only Login = " + m_OnlyLogin);
            cloger.debug("Hostid = " + m_Hostid);
            cloger.debug("Hostid Path = " + m_HostidPath);

            cloger.debug("Lang = " + m_Lang);
            
            cloger.debug("InstallerName = " + m_InstallerName);
            cloger.debug("ViewerName = " + m_ViewerName);
            
            cloger.debug("Web Image Url = " + m_WebImageUrl);
            cloger.debug("Web Page Url = " + m_WebPageUrl);
            
            cloger.debug("Double Arch = " + m_DoubleArch);
            cloger.debug("DNS Name = " + m_DnsName);
            
            cloger.debug("File Ext = " + m_FileExt);
            
            cloger.debug("Authority Url = " + m_AuthorityUrl);
            
            cloger.debug("Connect Rriv = " + m_ConnectPriv);
            
            cloger.debug("name Rule = " + m_NameRule);
            
            cloger.debug("Schema Type = " + m_SchemaType);
            
            cloger.debug("Category Url = " + m_CategoryUrl);

            cloger.debug("Log Path = " + m_LogerPath);
            
            cloger.debug("Upload Url = " + m_UploadUrl);
            
            cloger.debug("Download Url = " + m_DownloadUrl);
            
            cloger.debug("Webquery Url = " + m_WebqueryUrl);
            
            cloger.debug("Safer Url = " + m_SaferUrl);
            
            cloger.debug("Xmlquery Url = " + m_XmlqueryUrl);
            
            cloger.debug("Export Url = " + m_ExportUrl);
            
            cloger.debug("Report Path = " + m_ReportPath);
            
            cloger.debug("Source Path = " + m_SourcePath);
            
            cloger.debug("Target Path = " + m_TargetPath);
            
            cloger.debug("Context Path = " + m_ContextPath);
            
            cloger.debug("Safer Path = " + m_SaferPath);
            
            cloger.debug("File Upload Version = " + m_FileUploadVer);
            
            cloger.debug("UnLimit = " + m_UnLimit);
            
            cloger.debug("Is Safer = " + m_IsSafer);
            
            cloger.debug("Not Safer = " + m_NotSafer);
            
            cloger.debug("Suffix = " + m_Suffix);
            
            cloger.debug("Scheduler = " + m_Scheduler);
            
            cloger.debug("Session Time = " + m_SessionTime);

            cloger.debug("Dbms Alias = " + m_DbAlias);
            cloger.debug("Dbms Alias1 = " + m_DbAlias1);
            cloger.debug("Dbms Alias2 = " + m_DbAlias2);
            cloger.debug("Dbms Alias3 = " + m_DbAlias3);
            cloger.debug("Dbms Alias4 = " + m_DbAlias4);
            cloger.debug("Dbms Alias5 = " + m_DbAlias5);
            cloger.debug("Dbms Execute SQL = " + m_DbExceuteSql);
            cloger.debug("Dbms Execute SQL1 = " + m_DbExceuteSql1);
            cloger.debug("Dbms Execute SQL2 = " + m_DbExceuteSql2);
            cloger.debug("Dbms Execute SQL3 = " + m_DbExceuteSql3);
            cloger.debug("Dbms Execute SQL4 = " + m_DbExceuteSql4);
            cloger.debug("Dbms Execute SQL5 = " + m_DbExceuteSql5);
            
            cloger.debug("UploadFilter\t = " + m_UploadFilter);
            cloger.debug("m_CmdPropertyUse\t = " + m_CmdProperty);
            cloger.debug("m_CmdPropertyPath\t = " + m_CmdPropertyPath);
            cloger.debug("m_CmdMoveMaxsize\t = " + m_CmdMoveMaxsize);
            cloger.debug("m_CmdAutocommit = " + m_CmdAutoCommit);
            
            cloger.debug("m_ClobCut = " + m_ClobCut);
            
            cloger.debug("Config Management = " + m_ConfigMgt);
            
            cloger.debug("Report SQL Save = " + m_ReportSQLSave);
            
            cloger.debug("Self Config Management = " + m_ConfigMgtSelf);
            
            cloger.debug("Self Config Management count = " + m_ConfigMgtCnt);
            
            cloger.debug("Self Config Crypt = " + m_ConfigMgtCrypt);
            
            cloger.debug("Outer Config Management = " + m_ConfigMgtOuter);
            
            cloger.debug("Option Table use = " + m_UseOption);
            
            cloger.debug("m_Mode = " + m_Mode);
            
            cloger.debug("checkauth = " + m_CheckAuth);
            
            cloger.debug("Ext DB Security = " + m_UseDbSecurity);
            
            cloger.debug("Repository Options" + m_RepOptions);
            
            cloger.debug("Metacube Url = " + m_MetacubeUrl);

            cloger.debug("SOlap Url = " + m_SOlapUrl);
            
            cloger.debug("SOlap Manager Url = " + m_SOlapManager);
            
            cloger.debug("Mobile Url = " + m_MobileUrl);
            
            cloger.debug("Visual Url = " + m_VisualUrl);
            
            cloger.debug("authgroup = " + m_AuthGroup);
            
            cloger.debug("Ext DRM flag = " + m_DrmFlag);
            
            cloger.debug("WEB Protocol = " + m_Protocol);
            
            cloger.debug("Masking  = " + m_UseMasking);
            
            cloger.debug("Log Backup flag  = " + m_LogBackup);
            
            cloger.debug("Log File Division flag  = " + m_LogDivid);
            
            cloger.debug("Log Size  = " + m_LogSize);
            
            cloger.debug("Log Retail period  = " + m_LogRetain);
            
            cloger.debug("Log Retail unit  = " + m_LogRetainUnit);
            
            cloger.debug("Server Sql Crypt = " + m_ServerSqlCrypt);
            
            cloger.debug("Result Data Limit = " + m_ResultDataLimit);
            
            cloger.debug("Data Separator = " + m_Separator);
            
            cloger.debug("SQL Execute  = " + m_SqlExec);
            
            cloger.debug("User password Crypt  = " + m_PwdEncrypt);
            
            cloger.debug("Ending : initialize .. ");
        }
    }

}
