/*
 * Holds the program's settings as String fields preset with defaults, and setValue copies one
 * key/value pair at a time into the field its key names. Keys are matched exactly against fixed
 * "matrix." strings in a single if/else chain, so at most one branch runs per call and unknown
 * keys are dropped without error; a key built from m_RealCtxPathExt is tried only after every
 * fixed key has failed. After every call, a non-empty m_LogSet is split into log sizing values and
 * three static XMatrix flags. Every field holds raw text, so code that reads them has to parse
 * numbers and "true"/"false" flags itself.
 */
package com.gallarel.env;

import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

/**
 * Each field keeps its default until setValue is called with its key; a later call with the same
 * key replaces the earlier value, so the last value fed in is what stays.
 */
public class MatrixDAO
{
    /**
     * Set by the "matrix.default" key; like every field here it is stored exactly as given, with
     * no trimming or range check.
     */
    protected String      m_Default            = "0";              // file mode
    
    /* mtxrpty */
    protected String      m_DbVersion          = "0";              // DB Version
    /**
     * String.valueOf(0) and String.valueOf(3) yield "0" and "3", so these defaults are text just
     * like the literal ones around them.
     */
    protected String      m_DbKind             = String.valueOf(0);// DB종류
    protected String      m_DbDriverType       = String.valueOf(3);// JDBC Driver Type
    protected String      m_DbPort             = "0";              // Port
    protected String      m_DbMin              = "0";              // Min Pool Connection
    protected String      m_DbMax              = "0";              // Max Pool Connection
    protected String      m_DbFailOver         = "0";
    /**
     * Account, database name, IP and owner start from the built-in values shown and are replaced
     * by the matching "matrix.mtxrpty.*" keys; the m_ENC* fields below are filled from separate
     * "matrix.mtxrpty.enc.*" keys, and setValue never copies values between the two sets.
     */
    protected String      m_DbUserID           = "MATRIX";         // 사용자명
    protected String      m_DbPassword         = "MATRIX";         // 암호
    protected String      m_DbName             = "MATRIX";         // DB명
    protected String      m_DbIpAddress        = "127.0.0.1";      // IP
    protected String      m_DbOwnerID          = "MATRIX";         // Owner명
    protected String      m_DbCharset          = "utf-8";          // DB Charset
    protected String      m_DbClientCharset    = "utf-8";          // Client Charset
    protected String      m_DbUrl              = "";               // JDBC URL
    protected String      m_DbFailOverUrl      = "";               // JDBC URL
    protected String      m_DbLangUse          = "0";
    protected String      m_DbLang             = "";
    protected String      m_DbTerr             = "";
    protected String      m_JDBCPoolName       = "MTXRPTY";          // POOL 명
    /**
     * Set by "matrix.mtxrpty.accountcrypt"; setValue stores it but does not consult it when
     * choosing between the plain and m_ENC* account fields.
     */
    protected String	  m_AccountCrypt	   = "false";
    protected String	  m_ENCDbUserID	   	   = "";
    protected String	  m_ENCDbPassword	   = "";
    protected String	  m_ENCDbName		   = "";
    protected String	  m_ENCDbIpAddress	   = "";
    protected String	  m_ENCDbPort	   	   = "0";
    protected String	  m_ENCDbUrl		   = "";
    /**
     * Set by "matrix.usesm", a key without the "mtxrpty" segment even though the field sits among
     * the database settings.
     */
    protected String	  m_DbUseSM			   = "0"; 			// SM 사용 유무
    /**
     * Set by "matrix.pooluse", which, like "matrix.usesm", has no "mtxrpty" segment in its key.
     */
    protected String	  m_JDBCPoolUse		   = "true";		// Pool 사용 유무 
    
    protected String      m_HeavyQuery         = "0";              // Normal 0, Heavy 1
    protected String      m_MafVer             = "3";              // File Version
    protected String      m_ClobCut            = "false";          // true - Clob을 JDBC이용해으로 읽음
    protected String      m_WebSession         = String.valueOf(0);// 0 - HttpSession 사용안함
    protected String      m_Hippo              = "0";              // 0 - Hippo
    protected String      m_FileBackup         = "1";
    protected String      m_ReportEncrypt      = "4";              // none
    protected String      m_ResponseEncrypt    = "4";              // none
    protected String      m_RequestEncrypt     = "4";              // none
    protected String      m_ResponseCharset    = "utf-8";          // Response Charset
    protected String      m_RequestCharset     = "utf-8";          // Request Charset
    protected String      m_ReportMeta         = "0";
    protected String      m_MetaAuth           = "0";              // 0 - 권한관리자만 Meta 가능
    protected String      m_DefaultContext     = "true";           // true - Data: Context 기본
    protected String      m_Modify2UTF8        = "false";          // Win -> UTF8로 접근
    protected String      m_MyDocument         = "false";          // 내문서 사용유무
    protected String      m_MyOrg              = "false";          // 나의조직 사용유무
    protected String      m_OuterTool          = "false";          // 외부도구 실행시(OUTER) 한글깨짐해결 true - .log, .txt 명령어추가 false - -c는그대로
    protected String      m_SaveToFile         = "false";          // MetaCube에서 사용
    protected String      m_CustomUse          = "false";          // Toolbar Custom 사용유무
    protected String      m_OnlyLogin          = "false";          // true - 중복로그인 허용안함
    
    protected String      m_Hostid             = "false";          
    protected String      m_HostidPath         = "/usr/sbin/hostid";// Hostid path
    protected String      m_Lang               = "JAVA";           // Script 언어
    protected String      m_InstallerName      = "MTXInstaller.CAB#version=1,0,0,30"; // CAB 배포파일명
    protected String      m_ViewerName         = "MatrixViewer.CAB#version=2,10,0,410";// CAB Viewer
    protected String      m_WebImageUrl        = "";               // 1차 Image URL
    protected String      m_WebPageUrl         = "";               // 1차 Page URL     
    protected String      m_CheckAuth          = "";
    protected String      m_CmdProperty        = "false";
    /**
     * No fixed key sets this field; only the multi-context branch at the end of setValue assigns
     * it, so it stays "" unless m_RealCtxPathExt is non-empty.
     */
    protected String      m_CmdPropertyPath    = "";               // cmdproperty path (ctx폴더명)
    /**
     * The size is held as the text "512000", so readers must parse it before comparing it with a
     * data length.
     */
    protected String      m_CmdMoveMaxsize     = String.valueOf(512000); // Client -> Server 대용량 데이터 이관
    protected String      m_CmdAutoCommit      = "true";           // command Transacation 1-Shot Commit
  
    /* 사용자 */
    protected String      m_ConfigMgt          = "0";              // 0 - 사용자 정보 테이블설정
    protected String      m_ReportSQLSave      = "1";                   
	protected String   	  m_ConfigMgtSelf	   = "false";          // true - 타시스템과 연계함
	protected String   	  m_ConfigMgtCnt	   = "3";              // 로그인 시도회수
    protected String   	  m_ConfigMgtCrypt     = "false";          // true - 암호화해서 전송함
    protected String   	  m_ConfigMgtOuter     = "false";          // true - 완전 타시스템과 연계함
    
    protected String      m_DoubleArch         = "0";              // 1 시스템 Arch 2개 설정 가능
    
    protected String      m_DnsName            = "127.0.0.1";      // Dns주소
    protected String      m_FileExt            = "xls";            // Javascript/ Flash File ext
    protected String      m_AuthorityUrl       = "0";              // 0/ 1
    protected String      m_ConnectPriv        = "";               
    
    protected String      m_NameRule           = "{I};";           // 사용되는 js, swf 명 규칙
    protected String      m_SchemaType         = "";               // Xml Schema 생성가능
    protected String      m_CategoryUrl        = "0";              // 0/ 1
    
    protected String      m_LogerPath          = "";               // metacube logging 경로
    protected String      m_UploadUrl          = "";               // metacube upload 경로
    protected String      m_DownloadUrl        = "";               // metacube download 경로
    protected String      m_WebqueryUrl        = "";               // metacube webquery 경로
    protected String      m_SaferUrl           = "";               // metacube safer 경로
    protected String      m_XmlqueryUrl        = "";               // metacube xmlquery 경로
    protected String      m_ExportUrl          = "";               // metacube export 경로
    protected String      m_ReportPath         = "";               // report 저장 경로
    protected String      m_SourcePath         = "";               // Repeat Java Source코드
    protected String      m_TargetPath         = "";               // Repeat ClassPath
    protected String      m_ContextPath        = "";               // context 저장 경로
    protected String      m_SaferPath          = "";               // SAFER 저장 경로
    /**
     * setValue reads this suffix but never assigns it. It must already hold the context name
     * before keys are fed in, or "matrix.<suffix>.propertypath" is never recognised and
     * m_CmdPropertyPath keeps its empty default.
     */
    protected String      m_RealCtxPathExt     = "";               // multi context 사용시 (cmdproperty_추가명)
    protected String      m_MetacubeUrl        = "";               // metacube url
    protected String      m_SOlapUrl           = "";               // solap url
    protected String      m_SOlapManager       = "";               // solap manager url
    protected String      m_MobileUrl          = "";               // mobile url
    protected String      m_VisualUrl          = "";               // visual url
    
    protected String      m_AuthGroup          = "";               // metacube 등록시 필수 그룹명
    protected String      m_FileUploadVer      = "1.0";
    protected String      m_UseOption          = "true";           // true - Documate 사용허용
    protected String      m_UnLimit            = "false";          // true (Report 수정 및 등록제한)
    protected String      m_IsSafer            = "true";           // 암호화된 SAFER
    protected String      m_NotSafer           = "false";          // 암호화되지 않는 SAFER    
    /**
     * Set by "matrix.suffix" and kept as the text "3" by default.
     */
    protected String      m_Suffix             = "3";              // Javascript/ Flash FileName yyyymmdd.

    protected String      m_Scheduler          = "false";

    protected String      m_SessionTime        = "0";              // login Check Time
    protected String      m_SessionTimeOut     = "0";              // Timer
    
    /**
     * Filled by the keys "matrix.dbalias" through "matrix.dbalias4", one field per key; the
     * aliases start empty.
     */
    protected String      m_DbAlias            = "";
    protected String      m_DbAlias1           = "";
    protected String      m_DbAlias2           = "";
    protected String      m_DbAlias3           = "";
    protected String      m_DbAlias4           = "";
    
    /**
     * Takes one configuration entry per call. The value is stored with no validation, so a null
     * value is stored as null. A key that matches no branch leaves every field unchanged, apart
     * from the log re-parse at the end.
     */
    protected void setValue(String keys, String value){
		// Only the multi-context branch uses this, to hold the key it expects for the current
		// context.
		String comp = null;
    	// Each test puts the literal first, so a null key makes every equals call return false
    	// instead of throwing. Such a key then reaches the keys.indexOf call in the last branch,
    	// which throws NullPointerException.
    	if( "matrix.default".equals(keys)){
    		m_Default = value;
	    }
	   	else if( "matrix.mtxrpty.version".equals(keys)){
	   		m_DbVersion = value;
	    }
	    else if( "matrix.mtxrpty.dbkind".equals(keys)){
	    	m_DbKind = value;
	    }
	    else if( "matrix.mtxrpty.drivertype".equals(keys)){
	    	m_DbDriverType = value;
	    }
	    else if( "matrix.mtxrpty.port".equals(keys)){
	    	m_DbPort = value;
	    }
	    else if( "matrix.mtxrpty.min".equals(keys)){
	    	m_DbMin = value;
	    }
	    else if( "matrix.mtxrpty.max".equals(keys)){
	    	m_DbMax = value;
	    }
	    else if( "matrix.mtxrpty.failover".equals(keys)){
	    	m_DbFailOver = value;
	    }
	    else if( "matrix.mtxrpty.userid".equals(keys)){
	    	m_DbUserID = value;
	    }
	    else if( "matrix.mtxrpty.password".equals(keys)){
	    	m_DbPassword = value;
	    }
	    else if( "matrix.mtxrpty.dbname".equals(keys)){
	    	m_DbName = value;
	    }
	    else if( "matrix.mtxrpty.ipaddress".equals(keys)){
	    	m_DbIpAddress = value;
	    }
	    else if( "matrix.mtxrpty.ownerid".equals(keys)){
	    	m_DbOwnerID = value;
	    }
	    else if( "matrix.mtxrpty.charset".equals(keys)){
	    	m_DbCharset = value;
	    }
	    else if( "matrix.mtxrpty.clientcharset".equals(keys)){
	    	m_DbClientCharset = value;
	    }
	    else if( "matrix.mtxrpty.url".equals(keys)){
	    	m_DbUrl = value;
	    }
	    else if( "matrix.mtxrpty.failoverurl".equals(keys)){
	    	m_DbFailOverUrl = value;
	    }
	    else if( "matrix.mtxrpty.dblanguse".equals(keys)){
	    	m_DbLangUse = value;
	    }
	    else if( "matrix.mtxrpty.dblang".equals(keys)){
	    	m_DbLang = value;
	    }
	    else if( "matrix.mtxrpty.dbterr".equals(keys)){
	    	m_DbTerr = value;
	    }
	    else if( "matrix.mtxrpty.jdbcpoolname".equals(keys)){
	    	m_JDBCPoolName = value;
	    }
	    else if( "matrix.usesm".equals(keys)){
	    	m_DbUseSM = value;
	    }
	    else if( "matrix.pooluse".equals(keys)){
	    	m_JDBCPoolUse = value;
	    }
	    else if( "matrix.mtxrpty.accountcrypt".equals(keys)){
	    	m_AccountCrypt = value;
	    }
	    else if( "matrix.mtxrpty.enc.userid".equals(keys)){
	    	m_ENCDbUserID = value;
	    }
	    else if( "matrix.mtxrpty.enc.password".equals(keys)){
	    	m_ENCDbPassword = value;
	    }
	    else if( "matrix.mtxrpty.enc.dbname".equals(keys)){
	    	m_ENCDbName = value;
	    }
	    else if( "matrix.mtxrpty.enc.ipaddress".equals(keys)){
	    	m_ENCDbIpAddress = value;
	    }
	    else if( "matrix.mtxrpty.enc.port".equals(keys)){
	    	m_ENCDbPort = value;
	    }
	    else if( "matrix.mtxrpty.enc.url".equals(keys)){
	    	m_ENCDbUrl = value;
	    }
	    else if( "matrix.heavyquery".equals(keys)){
	    	m_HeavyQuery = value;
	    }
	    else if( "matrix.mafver".equals(keys)){
	    	m_MafVer = value;
	    }
	    else if( "matrix.websession".equals(keys)){
	    	m_WebSession = value;
	    }
	    else if( "matrix.hippo".equals(keys)){
	    	m_Hippo = value;
	    }
	    else if( "matrix.filebackup".equals(keys)){
	    	m_FileBackup = value;
	    }
	    else if( "matrix.reportencrypt".equals(keys)){
	    	m_ReportEncrypt = value;
	    }
	    else if( "matrix.responseencrypt".equals(keys)){
	    	m_ResponseEncrypt = value;
	    }
	    else if( "matrix.requestencrypt".equals(keys)){
	    	m_RequestEncrypt = value;
	    }
	    else if( "matrix.responsecharset".equals(keys)){
	    	m_ResponseCharset = value;
	    }
	    else if( "matrix.requestcharset".equals(keys)){
	    	m_RequestCharset = value;
	    }
	    else if( "matrix.reportmeta".equals(keys)){
	    	m_ReportMeta = value;
	    }
	    else if( "matrix.metaauth".equals(keys)){
	    	m_MetaAuth = value;
	    }
	    else if( "matrix.defaultcontext".equals(keys)){
	    	m_DefaultContext = value;
	    }
	    else if( "matrix.modify2utf8".equals(keys)){
	    	m_Modify2UTF8 = value;
	    }
	    else if( "matrix.mydocument".equals(keys)){
	    	m_MyDocument = value;
	    }
	    else if( "matrix.myorg".equals(keys)){
	    	m_MyOrg = value;
	    }
	    else if( "matrix.outertool".equals(keys)){
	    	m_OuterTool = value;
	    }
	    else if( "matrix.savetofile".equals(keys)){
	    	m_SaveToFile = value;
	    }
	    else if( "matrix.customuse".equals(keys)){
	    	m_CustomUse = value;
	    }
	    else if( "matrix.onlylogin".equals(keys)){
	    	m_OnlyLogin = value;
	    }
	    
	    else if( "matrix.cmd.hostid".equals(keys)){
	    	m_Hostid = value;
	    }
	    else if( "matrix.cmd.hostidpath".equals(keys)){
	    	m_HostidPath = value;
	    }
	    else if( "matrix.lang".equals(keys)){
	    	m_Lang = value;
	    }
	    else if( "matrix.installername".equals(keys)){
	    	m_InstallerName = value;
	    }
	    else if( "matrix.viewername".equals(keys)){
	    	m_ViewerName = value;
	    }
	    else if( "matrix.dnsname".equals(keys)){
	    	m_DnsName = value;
	    }
	    else if( "matrix.webqueryurl".equals(keys)){
	    	m_WebqueryUrl = value;
	    }
	    else if( "matrix.saferurl".equals(keys)){
	    	m_SaferUrl = value;
	    }
	    else if( "matrix.xmlqueryurl".equals(keys)){
	    	m_XmlqueryUrl = value;
	    }
	    else if( "matrix.exporturl".equals(keys)){
	    	m_ExportUrl = value;
	    }
	    else if( "matrix.webimageurl".equals(keys)){
	    	m_WebImageUrl = value;
	    }
	    else if( "matrix.webpageurl".equals(keys)){
	    	m_WebPageUrl = value;
	    }
	    
	    else if( "matrix.authorityurl".equals(keys)){
	    	m_AuthorityUrl = value;
	    }
	    else if( "matrix.categoryurl".equals(keys)){
	    	m_CategoryUrl = value;
	    }
	    else if( "matrix.uploadurl".equals(keys)){
	    	m_UploadUrl = value;
	    }
	    else if( "matrix.downloadurl".equals(keys)){
	    	m_DownloadUrl = value;
	    }
	    else if( "matrix.metacubeurl".equals(keys)){
	    	m_MetacubeUrl = value;
	    }
	    else if( "matrix.solapurl".equals(keys)){
	    	m_SOlapUrl = value;
	    }
	    else if( "matrix.solapmanager".equals(keys)){
	    	m_SOlapManager = value;
	    }
	    else if( "matrix.mobileurl".equals(keys)){
	    	m_MobileUrl = value;
	    }
	    else if( "matrix.visualurl".equals(keys)){
	    	m_VisualUrl = value;
	    }
	    
	    else if( "matrix.doublearch".equals(keys)){
	    	m_DoubleArch = value;
	    }
	    
	    else if( "matrix.fileext".equals(keys)){
	    	m_FileExt = value;
	    }
	    else if( "matrix.connectpriv".equals(keys)){
	    	m_ConnectPriv = value;
	    }
	    else if( "matrix.namerule".equals(keys)){
	    	m_NameRule = value;
	    }
	    else if( "matrix.schematype".equals(keys)){
	    	m_SchemaType = value;
	    }
	    else if( "matrix.logerpath".equals(keys)){
	    	m_LogerPath = value;
	    }
	    else if( "matrix.reportpath".equals(keys)){
	    	m_ReportPath = value;
		}
		else if( "matrix.sourcepath".equals(keys)){
	    	m_SourcePath = value;
		}
		else if( "matrix.targetpath".equals(keys)){
	    	m_TargetPath = value;
	    }
	    else if( "matrix.contextpath".equals(keys)){
	    	m_ContextPath = value;
	    }
	    else if( "matrix.saferpath".equals(keys)){
	    	m_SaferPath = value;
	    }
  	    /* 파일 Version */
	    else if( "matrix.jar.fileuploadver".equals(keys)){
	    	m_FileUploadVer = value;
	    }
	    else if( "matrix.unlimit".equals(keys)){
	    	m_UnLimit = value;
	    }
	    else if( "matrix.unlimitx".equals(keys)){
	    	m_UnLimit = value;
	    }
	    else if( "matrix.issafer".equals(keys)){
	    	m_IsSafer = value;
	    }
	    else if( "matrix.notsafer".equals(keys)){
	    	m_NotSafer = value;
	    }  
	    else if( "matrix.suffix".equals(keys)){
	    	m_Suffix = value;
	    }  
	    else if( "matrix.scheduler".equals(keys)){
	    	m_Scheduler = value;
	    }  
	    
	    else if( "matrix.dbalias".equals(keys)){
	    	m_DbAlias = value;
	    }
	    else if( "matrix.dbalias1".equals(keys)){
	    	m_DbAlias1 = value;
	    }
	    else if( "matrix.dbalias2".equals(keys)){
	    	m_DbAlias2 = value;
	    }
	    else if( "matrix.dbalias3".equals(keys)){
	    	m_DbAlias3 = value;
	    }
	    else if( "matrix.dbalias4".equals(keys)){
	    	m_DbAlias4 = value;
	    }
	    else if( "matrix.dbalias5".equals(keys)){
	    	m_DbAlias5 = value;
	    }
	    
	    else if( "matrix.dbexecutesql".equals(keys)){
	    	m_DbExceuteSql = value;
	    }
	    else if( "matrix.dbexecutesql1".equals(keys)){
	    	m_DbExceuteSql1 = value;
	    }
	    else if( "matrix.dbexecutesql2".equals(keys)){
	    	m_DbExceuteSql2 = value;
	    }
	    else if( "matrix.dbexecutesql3".equals(keys)){
	    	m_DbExceuteSql3 = value;
	    }
	    else if( "matrix.dbexecutesql4".equals(keys)){
	    	m_DbExceuteSql4 = value;
	    }
	    else if( "matrix.dbexecutesql5".equals(keys)){
	    	m_DbExceuteSql5 = value;
	    }	 
	    else if( "matrix.uploadfilter".equals(keys)){
	    	m_UploadFilter = value;
	    }	    
	    
	    else if( "matrix.cmd.property".equals(keys)){
	    	m_CmdProperty = value;
	    }
	    else if( "matrix.sessiontime".equals(keys)){
	    	m_SessionTime = value;
	    }
	    else if( "matrix.sessiontimeout".equals(keys)){
	    	m_SessionTimeOut = value;
	    }
	    else if( "matrix.cmd.movemaxsize".equals(keys)){
	    	m_CmdMoveMaxsize = value;
	    }
	    else if( "matrix.cmd.autocommit".equals(keys)){
	    	m_CmdAutoCommit = value;
	    }
	    else if( "matrix.clobcut" .equals(keys)){
	    	m_ClobCut = value;
	    }
	    else if( "matrix.configmgt".equals(keys)){
	    	m_ConfigMgt = value;
	    }
	    else if( "matrix.reportsqlsave".equals(keys)){
	    	m_ReportSQLSave = value;
	    }
	    else if( "matrix.selfcm".equals(keys)){
	    	m_ConfigMgtSelf = value;
	    }	   
	    else if( "matrix.selfcmcnt".equals(keys)){
	    	m_ConfigMgtCnt = value;
	    }
	    else if( "matrix.outercm".equals(keys)){
	    	m_ConfigMgtOuter = value;
	    }
	    else if( "matrix.selfcmcrypt".equals(keys)){
	    	m_ConfigMgtCrypt = value;
	    }	    
	    else if("matrix.useoption".equals(keys)){
	    	m_UseOption = value;
	    }   
	    
	    else if( "matrix.mode".equals(keys)){
	    	m_Mode = value;
	    }
	    else if( "matrix.checkauth".equals(keys)){
	    	m_CheckAuth = value;
	    }	    
	    else if( "matrix.authgroup".equals(keys)){
	    	m_AuthGroup = value;
	    }
	    
	    else if( "matrix.ext.usedbsecurity".equals(keys)){
	    	m_UseDbSecurity = value;
	    }
	    else if( "matrix.ext.drmflag".equals(keys)){
	    	m_DrmFlag = value;
	    }
	    else if( "matrix.protocol".equals(keys)){
	    	m_Protocol = value;
	    }
	    else if( "matrix.usemasking".equals(keys)){
	    	m_UseMasking = value;
	    }
	    else if( "matrix.logset".equals(keys)){
	    	m_LogSet = value;
	    }
	    else if( "matrix.usemonitoring".equals(keys)){
	    	m_UseMonitoring = value;
	    }
	    else if( "matrix.serversqlcrypt".equals(keys)){
	    	m_ServerSqlCrypt = value;
	    }
	    else if( "matrix.resultdatalimit".equals(keys)){
	    	m_ResultDataLimit = value;
	    }
	    else if( "matrix.separator".equals(keys)){
	    	m_Separator = value;
	    }
	    else if( "matrix.sqlexec".equals(keys)){
	    	m_SqlExec = value;
	    }
	    else if( "matrix.pwdencrypt".equals(keys)){
	    	m_PwdEncrypt = value;
	    }
	    // MultiContext를 위한 동적처리
	    else if( keys.indexOf(m_RealCtxPathExt) >= 0 && !Util.isEmpty(m_RealCtxPathExt)){
	    	comp = "matrix." + m_RealCtxPathExt + ".propertypath" ;
	    	// Containing the suffix is not enough to set the field. With m_RealCtxPathExt "ctx2",
	    	// the key "matrix.ctx2.propertypath" sets m_CmdPropertyPath, while "matrix.ctx2.other"
	    	// passes the indexOf test, fails this check and is ignored.
	    	if( comp.equals(keys)){
	    		m_CmdPropertyPath = value;
	    	}
	    }
	    
	    // This runs after whichever branch handled the key, not just after "matrix.logset". If
	    // parsing throws, the key's value has already been stored, and as long as m_LogSet holds
	    // the same text, every later call throws again after storing its own value.
	    if( !Util.isEmpty(m_LogSet)){
	    	// String.split takes a regular expression, so the pipe is escaped to split on the
	    	// literal "|". Fewer than six parts makes a later args index throw
	    	// ArrayIndexOutOfBoundsException, and a non-numeric numeric part makes
	    	// Integer.parseInt throw NumberFormatException.
	    	String[] args = m_LogSet.split("\\|");
            // The parts are read by position. With m_LogSet "3|2|10|7|D|100", m_LogBackup becomes
            // 3, m_LogDivid 2, m_LogSize 10485760, m_LogRetain 7, m_LogRetainUnit "D" and the mode
            // string "100".
            m_LogBackup = Integer.parseInt(args[0]);
            m_LogDivid = Integer.parseInt(args[1]);
            
	    	// Megabytes are turned into bytes in int arithmetic: 10 gives 10 * 1024 * 1024 =
	    	// 10485760. Any value of 2048 or more exceeds Integer.MAX_VALUE after multiplication
	    	// and wraps, because no long is used.
	    	m_LogSize = Integer.parseInt(args[2]) * 1024 * 1024;
	    	m_LogRetain = Integer.parseInt(args[3]);
	    	// The retention unit is copied as raw text, with no check of its length or content.
	    	m_LogRetainUnit = args[4];

	    	// The sixth part is read as three single-digit flags by position. A mode shorter than
	    	// three characters makes substring throw StringIndexOutOfBoundsException, and a
	    	// non-digit character makes parseInt throw.
	    	String mode = args[5];
	    	// These assignments change static XMatrix fields, so the last setValue call that
	    	// parses m_LogSet sets the flags for all code that reads XMatrix. With mode "100",
	    	// DEBUG is 1, CORE is 0 and SAFER is 0.
	    	XMatrix.DEBUG = Integer.parseInt(mode.substring(0,1));
	    	XMatrix.CORE = Integer.parseInt(mode.substring(1,2));
	    	XMatrix.SAFER = Integer.parseInt(mode.substring(2,3));
	    }
	}
}
