package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

public class MatrixDAO
{	
	/**
	 * Each instance gets its own formatter because SimpleDateFormat keeps mutable state and is not
	 * safe for concurrent use. Sharing it as a static would need synchronization. The pattern
	 * yields eight digits: year, then month, then day.
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
	
	//local properties
	//로컬 프로퍼티 변수들
	public static final String CFG_DEFAULT					= "matrix.default";
	/**
	 * Keys under "matrix.mtxrpty." group the repository connection settings. CFG_DEFAULT just
	 * above sits outside that prefix.
	 */
	public static final String CFG_VERSION					= "matrix.mtxrpty.version";
	public static final String CFG_DBKIND					= "matrix.mtxrpty.dbkind";
	public static final String CFG_DRIVERTYPE				= "matrix.mtxrpty.drivertype";
	public static final String CFG_PORT						= "matrix.mtxrpty.port";
	public static final String CFG_MIN						= "matrix.mtxrpty.min";
	public static final String CFG_MAX						= "matrix.mtxrpty.max";
	public static final String CFG_FAILOVER					= "matrix.mtxrpty.failover";
	public static final String CFG_USERID					= "matrix.mtxrpty.userid";
	public static final String CFG_PASSWORD					= "matrix.mtxrpty.password";
	public static final String CFG_DBNAME					= "matrix.mtxrpty.dbname";
	public static final String CFG_IPADDRESS				= "matrix.mtxrpty.ipaddress";
	public static final String CFG_OWNERID					= "matrix.mtxrpty.ownerid";
	public static final String CFG_CHARSET					= "matrix.mtxrpty.charset";
	public static final String CFG_CLIENTCHARSET			= "matrix.mtxrpty.clientcharset";
	public static final String CFG_URL						= "matrix.mtxrpty.url";
	
	public static final String CFG_FAILOVERURL				= "matrix.mtxrpty.failoverurl";
	public static final String CFG_DBLANGUSE				= "matrix.mtxrpty.dblanguse"; //Global Mode 사용 상태
	public static final String CFG_DBLANG					= "matrix.mtxrpty.dblang"; //Global Mode 설정값(언어)
	public static final String CFG_DBTERR					= "matrix.mtxrpty.dbterr"; //Global Mode 설정값(지역)  	
	
	public static final String CFG_JDBCPOOLNAME				= "matrix.mtxrpty.jdbcpoolname"; 
	public static final String CFG_ACCOUNTCRYPT				= "matrix.mtxrpty.accountcrypt"; //계정관련 설정값들 암호화 상태    	
    
    //	암호화된 접속보안 계정정보
	public static final String CFG_ENCUSERID				= "matrix.mtxrpty.enc.userid";
	public static final String CFG_ENCPASSWORD				= "matrix.mtxrpty.enc.password";
	public static final String CFG_ENCDBNAME				= "matrix.mtxrpty.enc.dbname";
	public static final String CFG_ENCIPADDRESS				= "matrix.mtxrpty.enc.ipaddress";
	public static final String CFG_ENCPORT					= "matrix.mtxrpty.enc.port";
	public static final String CFG_ENCURL					= "matrix.mtxrpty.enc.url";
		
	public static final String CFG_DRIVERVERSION			= "matrix.mtxrpty.driverversion";
	public static final String CFG_DBUSESM					= "matrix.usesm"; 
	public static final String CFG_JDBCPOOLUSE				= "matrix.pooluse";  	
	public static final String CFG_HEAVYQUERY				= "matrix.heavyquery";
	public static final String CFG_MAFVER					= "matrix.mafver";
	public static final String CFG_CLOBCUT					= "matrix.clobcut";		
	public static final String CFG_WEBSESSION				= "matrix.websession";
	public static final String CFG_HIPPO					= "matrix.hippo";
	public static final String CFG_FILEBACKUP				= "matrix.filebackup";
	public static final String CFG_REPORTENCRYPT			= "matrix.reportencrypt";
	public static final String CFG_RESPONSEENCRYPT			= "matrix.responseencrypt";
	public static final String CFG_REQUESTENCRYPT			= "matrix.requestencrypt";		
	public static final String CFG_RESPONSECHARSET			= "matrix.responsecharset";
	public static final String CFG_REQUESTCHARSET			= "matrix.requestcharset";
	public static final String CFG_REPORTMETA				= "matrix.reportmeta";
	public static final String CFG_METAUTH					= "matrix.metaauth";
	public static final String CFG_DEFAULTCONTEXT			= "matrix.defaultcontext";
	public static final String CFG_MODIFY2UTF8				= "matrix.modify2utf8";
	  	
	public static final String CFG_MYDOCUMENT				= "matrix.mydocument";
	public static final String CFG_MYORG					= "matrix.myorg";
	public static final String CFG_OUTERTOOL				= "matrix.outertool";
	public static final String CFG_SAVETOFILE				= "matrix.savetofile";
	public static final String CFG_CUSTOMUSE				= "matrix.customuse";
	public static final String CFG_ONLYLOGIN				= "matrix.onlylogin";
  	
  	/**
  	 * The hostid keys sit under "matrix.cmd.", beside the cmd property keys, rather than directly
  	 * under "matrix.".
  	 */
  	public static final String CFG_HOSTID					= "matrix.cmd.hostid";
  	public static final String CFG_HOSTIDPATH				= "matrix.cmd.hostidpath";
	public static final String CFG_LANG						= "matrix.lang";
	public static final String CFG_INSTALLERNAME			= "matrix.installername";
	public static final String CFG_VIEWERNAME				= "matrix.viewername";
	public static final String CFG_WEBIMAGEURL				= "matrix.webimageurl";
	public static final String CFG_WEBPAGEURL				= "matrix.webpageurl";
	public static final String CFG_CHECKAUTH				= "matrix.checkauth"; 
	public static final String CFG_CMDPROPERTY				= "matrix.cmd.property";
	public static final String CFG_CMDPROPERTYPATH			= "matrix.cmd.propertypath";
	public static final String CFG_CMDMOVEMAXSIZE			= "matrix.cmd.movemaxsize";
	public static final String CFG_CMDAUTOCOMMIT			= "matrix.cmd.autocommit";
	  
  	public static final String CFG_DOUBLEARCH				= "matrix.doublearch";
  	public static final String CFG_DNSNAME					= "matrix.dnsname";
	public static final String CFG_FILEEXT					= "matrix.fileext";  	
  	public static final String CFG_AUTHORITYURL				= "matrix.authorityurl";
  	public static final String CFG_CONNECTPRIV				= "matrix.connectpriv";
  	public static final String CFG_NAMERULE					= "matrix.namerule";
  	public static final String CFG_SCHEMATYPE				= "matrix.schematype"; //업무 패키지 환경 구분 항목(국산화, 국제화...) 사용자가 임의로 정의 가능 , 공백이면 사용하지 않음 , i18n_en={영어쿼리}:i18n_ko={한국어쿼리}
  	public static final String CFG_CATEGORYURL				= "matrix.categoryurl";
  	public static final String CFG_LOGERPATH				= "matrix.logerpath";  	
  	public static final String CFG_UPLOADURL				= "matrix.uploadurl";
  	public static final String CFG_DOWNLOADURL				= "matrix.downloadurl";
	public static final String CFG_WEBQUERYURL				= "matrix.webqueryurl";
	public static final String CFG_SAFERURL					= "matrix.saferurl";
	public static final String CFG_XMLQUERYURL				= "matrix.xmlqueryurl";
	public static final String CFG_EXPORTURL				= "matrix.exporturl";
	public static final String CFG_REPORTPATH				= "matrix.reportpath";
	public static final String CFG_SOURCEPATH				= "matrix.sourcepath";
	public static final String CFG_TARGETPATH				= "matrix.targetpath";
	public static final String CFG_CONTEXTPATH				= "matrix.contextpath";
	public static final String CFG_SAFERPATH				= "matrix.saferpath";
	public static final String CFG_METACUBEURL				= "matrix.metacubeurl";
	public static final String CFG_SOLAPURL					= "matrix.solapurl";
	public static final String CFG_SOLAPMANAGER				= "matrix.solapmanager";
	public static final String CFG_MOBILEURL				= "matrix.mobileurl";
	public static final String CFG_VISUALURL				= "matrix.visualurl";
	public static final String CFG_AUTHGROUP				= "matrix.authgroup";
	public static final String CFG_OLAPURL					= "matrix.olapurl";
	public static final String CFG_IBIGURL					= "matrix.ibigurl";	
	public static final String CFG_WEBROOT					= "matrix.webroot";
	/**
	 * Uses a "matrix.jar." prefix, unlike the other upload-related keys.
	 */
	public static final String CFG_FILEUPLOADVER			= "matrix.jar.fileuploadver";
	public static final String CFG_USEOPTION				= "matrix.useoption";
	public static final String CFG_UNLIMIT					= "matrix.unlimit";
	public static final String CFG_UNLIMITX					= "matrix.unlimitx";
	public static final String CFG_ISSAFER					= "matrix.issafer";
	public static final String CFG_NOTSAFER					= "matrix.notsafer";
	public static final String CFG_SUFFIX					= "matrix.suffix";  	
	public static final String CFG_SCHEDULER				= "matrix.scheduler";
	public static final String CFG_SESSIONTIMEOUT			= "matrix.sessiontimeout";
	public static final String CFG_SESSIONTIME				= "matrix.sessiontime";
	public static final String CFG_CONFIGMGT				= "matrix.configmgt";
	/**
	 * The key names differ from the constant names: CFG_CONFIGMGTSELF reads "matrix.selfcm",
	 * CFG_CONFIGMGTCNT reads "matrix.selfcmcnt" and CFG_CONFIGMGTOUTER reads "matrix.outercm".
	 */
	public static final String CFG_CONFIGMGTSELF			= "matrix.selfcm";
	public static final String CFG_CONFIGMGTCNT				= "matrix.selfcmcnt";
	public static final String CFG_CONFIGMGTCRYPT			= "matrix.selfcmcrypt";
	public static final String CFG_CONFIGMGTOUTER			= "matrix.outercm";
	/**
	 * The key spells "columheader" without an 'n'. An entry spelled "columnheader" will not match
	 * it.
	 */
	public static final String CFG_HEADERUPPER				= "matrix.columheader.upper";
	public static final String CFG_REPORTSQLSAVE			= "matrix.reportsqlsave";	//보고서정보중 SQL정보 저장 여부
	
	public static final String CFG_DBALIAS		  			= "matrix.dbalias"; //데이터베이스 별칭
	public static final String CFG_DBALIAS1		  			= "matrix.dbalias1"; //데이터베이스 별칭
	public static final String CFG_DBALIAS2		  			= "matrix.dbalias2"; //데이터베이스 별칭
	public static final String CFG_DBALIAS3		  			= "matrix.dbalias3"; //데이터베이스 별칭
	public static final String CFG_DBALIAS4		  			= "matrix.dbalias4"; //데이터베이스 별칭
	public static final String CFG_DBALIAS5		  			= "matrix.dbalias5"; //데이터베이스 별칭
	public static final String CFG_DBEXECUTESQL				= "matrix.dbexecutesql";
	public static final String CFG_DBEXECUTESQL1			= "matrix.dbexecutesql1";
	public static final String CFG_DBEXECUTESQL2			= "matrix.dbexecutesql2";
	public static final String CFG_DBEXECUTESQL3			= "matrix.dbexecutesql3";
	public static final String CFG_DBEXECUTESQL4			= "matrix.dbexecutesql4";
	public static final String CFG_DBEXECUTESQL5			= "matrix.dbexecutesql5";
	public static final String CFG_UPLOADFILTER				= "matrix.uploadfilter";
	public static final String CFG_MODE						= "matrix.mode"; //동작모드
	public static final String CFG_EXTDBSECURITY		  	= "matrix.ext.usedbsecurity";
	public static final String CFG_EXTDBSECURITYFLAG		= "matrix.ext.dbsecurityflag";
	public static final String CFG_EXTDRMFLAG				= "matrix.ext.drmflag";
	public static final String CFG_PROTOCOL					= "matrix.protocol";	//프로토콜 	
	public static final String CFG_MASKING					= "matrix.usemasking";  	
	public static final String CFG_LOGPERIOD				= "matrix.logperiod";
	public static final String CFG_LOGBACKUP			  	= "matrix.logbackup";
	public static final String CFG_LOGDIVID					= "matrix.logdivid";
	public static final String CFG_LOGSIZE				  	= "matrix.logsize";
	public static final String CFG_LOGSET				  	= "matrix.logset";	//상세로그 설정 내용
	public static final String CFG_SERVERSQLCRYPT			= "matrix.serversqlcrypt";	//Server SQL 문장 보안 적용
	public static final String CFG_RESULTDATALIMIT			= "matrix.resultdatalimit";	//쿼리수행결과 DATA값 -1일 경우 1회 요청 SQL의 모든 데이타 반환, 0 보다 큰경우 해당 값만큼만 반환함
	public static final String CFG_DATASEPARATOR			= "matrix.separator";		//쿼리 수행결과 클라이언트로부터 수신한 MODE값이 PIPE가 아닌경우 SEPERATOR 값에 따라 반환 포맷 변경
	public static final String CFG_SQLEXEC					= "matrix.sqlexec";			//해당 IP에서만 SQL문장 실행 가능 , ALL이면 모든 IP에서 사용 가능
	public static final String CFG_PWDENCRYPT				= "matrix.pwdencrypt";		//SQL문장에서 사용되는 암호화될 Data 영역 처리 섹션
	public static final String CFG_QUERYLOG					= "matrix.querylog";		//작성쿼리 로깅 기능(쿼리 저장)
	  	
  	public static final String CFG_WORKTEMP					= "matrix.worktemporary";
	public static final String CFG_DELETEPATH				= "matrix.deletepath";	
	  	  	
  	/**
  	 * This is the only key outside the "matrix." namespace.
  	 */
  	public static final String CFG_UPPERCASE				= "options.uppercase";
  	public static final String CFG_USEMONITORING			= "matrix.usemonitoring";
  	/**
  	 * Every setting, numeric or boolean, is held as a String such as "0", "8" or "false", so
  	 * readers must parse it. These literals are the values in effect until something overwrites
  	 * them.
  	 */
  	protected String m_Default		= "0";
  	protected String m_DbVersion	= "8";
  	/**
  	 * String.valueOf(0) yields "0" and String.valueOf(3) below yields "3", the same as writing the
  	 * literals.
  	 */
  	protected String m_DbKind		= String.valueOf(0);
  	protected String m_DbDriverType = String.valueOf(3);
  	protected String m_DbDriverVersion = "";
  	protected String m_DbPort		= "0";
  	protected String m_DbMin		= "0";
  	protected String m_DbMax		= "0";
  	protected String m_DbFailOver	= "0";
  	protected String m_DbUserID		= "MATRIX";
  	protected String m_DbPassword	= "MATRIX";
  	protected String m_DbName		= "MATRIX";
  	protected String m_DbIpAddress	= "127.0.0.1";
  	protected String m_DbOwnerID	= "MATRIX";
  	protected String m_DbCharset	= "utf-8";
  	protected String m_DbClientCharset = "utf-8";
  	protected String m_DbUrl		= "";
  	protected String m_DbFailOverUrl= "";
  	protected String m_DbLangUse = "0";
  	protected String m_DbLang = "";
  	protected String m_DbTerr = "";
  	
  	protected String m_JDBCPoolName = "MTXRPTY";
  	protected String m_AccountCrypt = "false";
  	
  	protected String m_ENCDbUserID = "";
  	protected String m_ENCDbPassword = "";
	protected String m_ENCDbName = "";
	protected String m_ENCDbIpAddress = "";
	/**
	 * The encrypted port defaults to "0", matching m_DbPort, while the other m_ENC fields default
	 * to "".
	 */
	protected String m_ENCDbPort = "0";
	protected String m_ENCDbUrl = "";

  	protected String m_DBNolock = "false";
  	protected String m_DbUseSM = "0"; //"0":사용하지 않음  "1":SSRS연동   
  	protected String m_JDBCPoolUse = "true";
  	protected String m_HeavyQuery = "0";
  	protected String m_MafVer = "4";
  	protected String m_MafRelease = ""; //메이저버전에 대한 마이너 릴리즈 버전
  	protected String m_ClobCut = "false";
  	protected String m_WebSession = String.valueOf(0);
  	protected String m_Hippo = "0";
  	protected String m_FileBackup = "1"; //CM 파일저장시 기존파일 삭제하고 새로저장여부
  	protected String m_ReportEncrypt = "4"; //Report 암호화 사용 레벨, 이 값이 4 미만인경우 사용
  	protected String m_ResponseEncrypt = "4"; //Response 암호화 사용 레벨, 이 값이 3보다 작은 경우 사용, 클라이언트의 값이 이 값보다 작은 경우 해당 값을 사용해서 암호화 대상 문자열 암호화
  	protected String m_RequestEncrypt = "4"; //Request 암호화 사용 레벨, 이 값이 3보다 작은 경우 사용, 클라이언트의 값이 이 값보다 작은 경우 해당 값을 사용해서 암호화 대상 문자열 복호화
  	protected String m_ResponseCharset = "utf-8"; //응답함수 변환 캐릭터셋 , 서비스 모드시 필요한 옵션으로 설정값없을시 UTF-8로 강제 변경
  	protected String m_RequestCharset = "utf-8"; //요청함수 변환 캐릭터셋 , 서비스 모드시 필요한 옵션으로 설정값없을시 UTF-8로 강제 변경
  	
  	protected String m_ReportMeta = "0";
  	protected String m_MetaAuth = "0"; 
  	protected String m_DefaultContext = "true";
  	protected String m_Modify2UTF8 = "false";
  	protected String m_MyDocument = "false"; 
  	protected String m_MyOrg = "false"; //소속기관 사용 설정값
  	protected String m_OuterTool = "false";
  	protected String m_SaveToFile = "false";
  	protected String m_CustomUse = "false";
  	protected String m_OnlyLogin = "false";
	/**
	 * Holds "false" as a flag, while m_HostidPath carries a path default that applies even when
	 * the flag is off.
	 */
	protected String m_Hostid = "false";
  	protected String m_HostidPath = "/usr/sbin/hostid";
  	protected String m_Lang = "JAVA";  	  	
  	/**
  	 * The text after '#' is part of the stored value. The whole string, version suffix included,
  	 * is replaced as one unit.
  	 */
  	protected String m_InstallerName = "MTXInstaller.CAB#version=1,0,0,51";
  	protected String m_ViewerName = "MatrixViewer.CAB#version=2,10,0,410";
  	protected String m_WebImageUrl = "";
  	protected String m_WebPageUrl = "";  	
  	protected String m_CheckAuth = "";
  	protected String m_CmdProperty = "false";
  	protected String m_CmdPropertyPath = "";
  	/**
  	 * String.valueOf(512000) yields the string "512000", not a number.
  	 */
  	protected String m_CmdMoveMaxsize = String.valueOf(512000);
  	protected String m_CmdAutoCommit = "true";  	
  	protected String m_ConfigMgt = "0";
  	protected String m_ReportSQLSave = "1";
  	protected String m_ConfigMgtSelf = "false";
  	protected String m_ConfigMgtCnt = "3";
  	protected String m_ConfigMgtCrypt = "false";
  	protected String m_ConfigMgtOuter = "false";
  	protected String m_DoubleArch = "0";
  	protected String m_DnsName = "127.0.0.1";
  	protected String m_FileExt = "xls";  	
  	protected String m_AuthorityUrl = "0";
  	protected String m_ConnectPriv = "";
  	protected String m_NameRule = "{I};";
  	protected String m_SchemaType = ""; 
  	protected String m_CategoryUrl = "0";
  	protected String m_LogerPath = "";  	
  	protected String m_UploadUrl = "";
  	protected String m_DownloadUrl = "";
	protected String m_WebqueryUrl = "";
	protected String m_SaferUrl = "";
	protected String m_XmlqueryUrl = "";
	protected String m_ExportUrl = "";
	protected String m_ReportPath = "";
	protected String m_SourcePath = "";
	protected String m_TargetPath = "";
	protected String m_ContextPath = "";
	protected String m_SaferPath = "";
	/**
	 * m_RealCtxPath and m_RealCtxPathExt have no CFG_ key. They are filled only by the
	 * two-argument constructor.
	 */
	protected String m_RealCtxPath = "";
	protected String m_RealCtxPathExt = "";
	protected String m_MetacubeUrl = "";
	protected String m_SOlapUrl = "";
	protected String m_SOlapManager = "";
	protected String m_MobileUrl = "";
	protected String m_VisualUrl = "";
	protected String m_AuthGroup = "";
	protected String m_OlapUrl = "";
	protected String m_IBigUrl = "";	
	protected String m_WebRoot = "";
	protected String m_WorkTemp = "";
	protected String m_DeletePath = "";
  	protected String m_FileUploadVer = "1.0";
  	protected String m_UseOption = "true";
  	protected String m_UnLimit = "false";
  	protected String m_IsSafer = "true";
  	protected String m_NotSafer = "false"; //안전영역 적용 비대상 컨텍스트 추가
  	protected String m_Suffix = "3";
  	protected String m_Scheduler = "false";
  	protected String m_Key = "";
  	protected String m_HID = "";
  	protected String m_CpuCore = "";
  	protected String m_CtxPath = "";
  	protected String m_Viewer = "";
  	protected String m_Designer = "";
  	protected String m_TDM = "";
  	protected String m_CRUD = "";
  	protected String m_StartDate = "";
  	protected String m_EndDate = "";
  	protected String m_Version = "";
  	protected String m_License = "";
  	
  	/**
  	 * m_Success is a boolean, while the per-group success flags and m_LicSuccess below are
  	 * strings. They cannot be compared or assigned to each other directly.
  	 */
  	protected boolean m_Success = false;
  	/**
  	 * Each two-character group repeats the same base set: Key, HID, CpuCore, CtxPath, DnsName,
  	 * StartDate and EndDate. Groups with a Viewer field also carry OldDns. Groups with a Designer
  	 * field carry Version instead. Only V0 and MW add CRUD. A new group should follow the same
  	 * shape.
  	 */
  	protected String m_V0Success = "";
  	protected String m_D0Success = "";
  	protected String m_MVSuccess = "";
  	protected String m_M0Success = "";
  	protected String m_MWSuccess = "";
  	protected String m_WDSuccess = "";
  	protected String m_S0Success = "";
  	protected String m_B0Success = "";
  	protected String m_V0Key = "";
  	protected String m_V0HID = "";
  	protected String m_V0CpuCore = "";
  	protected String m_V0CtxPath = "";
  	protected String m_V0DnsName = "";
  	protected String m_V0Viewer = "";
  	protected String m_V0CRUD = "";
  	protected String m_V0StartDate = "";
  	protected String m_V0EndDate = "";
  	protected String m_V0OldDns = "";
  	protected String m_D0Key = "";
  	protected String m_D0HID = "";
  	protected String m_D0CpuCore = "";
  	protected String m_D0CtxPath = "";
  	protected String m_D0DnsName = "";
  	protected String m_D0Designer = "";
  	protected String m_D0StartDate = "";
  	protected String m_D0EndDate = "";
  	protected String m_D0Version = "";  	
  	protected String m_MVKey = "";
  	protected String m_MVHID = "";
  	protected String m_MVCpuCore = "";
  	protected String m_MVCtxPath = "";
  	protected String m_MVDnsName = "";
  	protected String m_MVViewer = "";
  	protected String m_MVStartDate = "";
  	protected String m_MVEndDate = "";
  	protected String m_MVOldDns = "";
  	protected String m_M0Key = "";
  	protected String m_M0HID = "";
  	protected String m_M0CpuCore = "";
  	protected String m_M0CtxPath = "";
  	protected String m_M0DnsName = "";
  	protected String m_M0Designer = "";
  	protected String m_M0StartDate = "";
  	protected String m_M0EndDate = "";
  	protected String m_M0Version = "";  	
  	protected String m_MWKey = "";
  	protected String m_MWHID = "";
  	protected String m_MWCpuCore = "";
  	protected String m_MWCtxPath = "";
  	protected String m_MWDnsName = "";
  	protected String m_MWViewer = "";
  	protected String m_MWCRUD = "";
  	protected String m_MWStartDate = "";
  	protected String m_MWEndDate = "";
  	protected String m_MWOldDns = "";
  	protected String m_WDKey = "";
  	protected String m_WDHID = "";
  	protected String m_WDCpuCore = "";
  	protected String m_WDCtxPath = "";
  	protected String m_WDDnsName = "";
  	protected String m_WDDesigner = "";  	
  	protected String m_WDStartDate = "";
  	protected String m_WDEndDate = "";
  	protected String m_WDVersion = ""; 
  	protected String m_S0Key = "";
  	protected String m_S0HID = "";
  	protected String m_S0CpuCore = "";
  	protected String m_S0CtxPath = "";
  	protected String m_S0DnsName = "";
  	protected String m_S0Viewer = "";
  	protected String m_S0StartDate = "";
  	protected String m_S0EndDate = "";
  	protected String m_S0OldDns = "";
  	protected String m_B0Key = "";
  	protected String m_B0HID = "";
  	protected String m_B0CpuCore = "";
  	protected String m_B0CtxPath = "";
  	protected String m_B0DnsName = "";
  	protected String m_B0Viewer = "";
  	protected String m_B0StartDate = "";
  	protected String m_B0EndDate = "";
  	protected String m_B0OldDns = "";  	
  	/**
  	 * The "Lic" and "LIc" prefixes are mixed, with Key, CRUD, Version and Success using "Lic" and
  	 * the rest using "LIc". A rename or search has to cover both spellings.
  	 */
  	protected String m_LicKey = "";
  	/**
  	 * The license fields have no CFG_ keys, and m_TrialExpireDate and m_SaferExpireDate below
  	 * start empty as well.
  	 */
  	protected String m_LIcHID = ""; //라이센스 HID값
  	protected String m_LIcCpuCore = "";
  	protected String m_LIcCtxPath = "";
  	protected String m_LIcDnsName = "";
  	protected String m_LIcUserCnt = ""; //라이센스 사용자수	
  	protected String m_LicCRUD = "";
  	protected String m_LIcStartDate = "";//라이센스 시작일자
  	protected String m_LIcEndDate = ""; //라이센스 종료일자
  	protected String m_LIcOldDns = "";
  	protected String m_LicVersion = ""; 
  	protected String m_LicSuccess = "";
  	
  	protected String m_TrialExpireDate = ""; //테스트 라이센스 만료일자
  	protected String m_SaferExpireDate = ""; //안전영역 라이센스 만료일자
  	
  	/**
  	 * Plain ints with no matching CFG_ key. They are separate from the XMatrix values set in the
  	 * constructor.
  	 */
  	protected int m_Debug = 2;
  	protected int m_Safer = 0;
  	protected int m_Core = 0;
  	protected String m_SessionTime = "0";
  	protected String m_SessionTimeOut = "0";  	
  	
  	protected String m_DbAlias = ""; //각종 데이터베이스 별칭
  	protected String m_DbAlias1 = ""; //각종 데이터베이스 별칭1
  	protected String m_DbAlias2 = ""; //각종 데이터베이스 별칭2
  	protected String m_DbAlias3 = ""; //각종 데이터베이스 별칭3
  	protected String m_DbAlias4 = ""; //각종 데이터베이스 별칭4
  	protected String m_DbAlias5 = ""; //각종 데이터베이스 별칭5
  	/**
  	 * The field names are spelled "Exceute" while the matching keys at CFG_DBEXECUTESQL..5 say
  	 * "execute". Search by both spellings when tracing one setting. Alias and SQL slots pair by
  	 * suffix, from none through 5.
  	 */
  	protected String m_DbExceuteSql = "";
  	protected String m_DbExceuteSql1 = "";
  	protected String m_DbExceuteSql2 = "";
  	protected String m_DbExceuteSql3 = "";
  	protected String m_DbExceuteSql4 = "";
  	protected String m_DbExceuteSql5 = "";
  	
	protected String m_UploadFilter = "*";
	protected String m_Mode = ""; //환경설정 사용모드
	
  	protected String m_UseDbSecurity = "false";
  	protected String m_DbSecurityFlag = "";
  	protected String m_DrmFlag = "0";
  	  	
  	/**
  	 * The default already includes the "://" separator, so a host can be appended directly. A
  	 * replacement value must keep that separator.
  	 */
  	protected String m_Protocol = "http://"; 
  	protected String m_UseMasking = "false";
  	  	
  	/**
  	 * m_LogBackup, m_LogDivid and m_LogSize are ints, while their CFG_LOG keys are read as
  	 * strings. Any value taken from configuration must be converted to int before it is stored.
  	 */
  	protected int m_LogBackup = 0;
  	protected int m_LogDivid = 0;
  	/**
  	 * 3145728 is 3 × 1024 × 1024. Unlike most settings here, the log fields are ints and need no
  	 * parsing.
  	 */
  	protected int m_LogSize = 3145728;
  	protected int m_LogRetain = 0; //로그서버에 감사로그 보관주기
  	protected String m_LogRetainUnit = "N"; //보관주기각각의 단위(N: Minute, D: Day, M: Month, Y: Year)
  	protected String m_LogSet = ""; //상세로그 설정 내용
  	
  	protected String m_ServerSqlCrypt = "false";
  	protected String m_ResultDataLimit = "-1";
  	protected String m_Separator = "";
  	protected String m_SqlExec = "";
  	protected String m_PwdEncrypt = "2"; //패스워드 암호화 여부 기본적으로 패스워드 관련된 값은 암호화 시킨다.
  	protected String m_QueryLog = "false";
  	protected String m_HeaderUpper = "false";

	/**
	 * These statics are shared by every instance in the class loader. The bundles, logger and
	 * XMatrix start null, and only m_Message is created here.
	 */
	protected static Message m_Message = new Message();			
	protected static ResourceBundle m_Matrix = null;
	protected static ResourceBundle m_Defaults = null;
	protected static ResourceBundle m_Custom = null;		
	protected static CLoger cloger = null; 
	protected static XMatrix xmatrix = null;
	/**
	 * m_Generator and m_Crypt start null. They must be assigned before any use or a
	 * NullPointerException follows.
	 */
	protected Generator m_Generator = null;
	/**
	 * Starts null rather than "", unlike the String settings, so callers must check for null
	 * before using it.
	 */
	protected String ErrorMessage = null;
	protected Crypt m_Crypt = null;
	protected String m_RepOptions = ""; //통계표용 사용자 정의 옵션 정보 설정 
	
  	//사용자 접속로그 공통화 적용 여부
  	protected String m_UseMonitoring = "false";  	
 
  	/**
  	 * Touches no state. The static XMatrix and resource bundles stay whatever an earlier
  	 * constructor or other code left them, possibly null, and m_RealCtxPath stays "".
  	 */
  	public MatrixDAO()
  	{
  	}
  	
  	/**
  	 * Sets the shared static XMatrix, so every MatrixDAO built this way replaces the reference
  	 * that all other instances and subclasses see. The setDEBUG, setSAFER and setCORE calls go to
  	 * that shared object and leave this instance's m_Debug, m_Safer and m_Core fields unchanged.
  	 */
  	public MatrixDAO(XMatrix xmtx, String ctxpath)
  	{
  		m_RealCtxPath = ctxpath;
  		// When Util.isEmpty reports the path as empty, m_RealCtxPathExt keeps its "" default.
  		// m_RealCtxPath itself is still overwritten with the argument.
  		if(!Util.isEmpty(m_RealCtxPath)){
			// The regex ":" matches a literal colon, and every occurrence is removed before
			// lowercasing. For example, "C:\App" becomes "c\app" and "Web:Ctx:1" becomes
			// "webctx1".
			m_RealCtxPathExt = m_RealCtxPath.replaceAll(":", "").toLowerCase();
		}
  		
  		// The static field is assigned before the setters run. A null xmtx therefore nulls the
  		// shared reference for everyone and then throws a NullPointerException on the next line.
  		xmatrix = xmtx;	
  		xmatrix.setDEBUG(3);
  		xmatrix.setSAFER(4);
  		xmatrix.setCORE(5);
  	}	
}
