/*
 * Loads the server's runtime configuration into protected string fields and writes parts of it
 * back to the repository database and to shared XMatrix state. Values come from a defaults bundle,
 * the matrix and custom bundles, an optional external properties file and the MTX_OPTION table.
 * setValue maps known keys to fields, so when several sources give the same key, the last call
 * wins. The repository loaders upsert MTX_DBMS and MTX_SERVER, then read options, a trial expiry
 * date and install rows inside one transaction that they commit or roll back. License loaders
 * decrypt license strings, check them, record the status in MTX_LICENSE and set per-module flags
 * on the shared XMatrix instance.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import com.gallarel.util.QueryUtil;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import com.gallarel.outer.account.RepositoryAccountCrypt;
import java.sql.SQLException;
import java.util.Vector;
import com.gallarel.common.Url;
import java.util.Enumeration;
import com.gallarel.core.Safer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.TimeUnit;
import java.net.InetAddress;
import java.util.PropertyResourceBundle;

/**
 * Holds one field per configuration key plus working fields for the license checks. Subclasses
 * reach this state through the protected members. The static members (bundles, logger, message
 * catalog and the XMatrix instance) are shared by every instance loaded by the same class loader.
 */
public class MatrixDAO
{	
	/**
	 * Formats dates as yyyyMMdd for the trial and safer expiry values and for the integer date
	 * comparison in setAgentValid. A SimpleDateFormat keeps mutable state, so this instance should
	 * be used from one thread at a time.
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
	
	//local properties
	//로컬 프로퍼티 변수들
	public static final String CFG_DEFAULT					= "matrix.default";
	/**
	 * Property keys understood by setValue. setValue compares keys against string literals with
	 * the same text, not against these constants, so changing a constant's value here does not
	 * change which key setValue accepts. Keys read from the matrix bundle, the custom bundle and
	 * the external file are lowercased first, which is why every name here is lowercase.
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
	/**
	 * Encoded forms of the repository account settings. When matrix.mtxrpty.accountcrypt is
	 * "true", getMatrix and getCommandProperty decode the address, port, name and URL through
	 * RepositoryAccountCrypt. The user id and password are instead decoded from XMatrix values in
	 * getEncRepository.
	 */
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
	public static final String CFG_FILEUPLOADVER			= "matrix.jar.fileuploadver";
	public static final String CFG_USEOPTION				= "matrix.useoption";
	public static final String CFG_UNLIMIT					= "matrix.unlimit";
	/**
	 * Both this key and matrix.unlimit write m_UnLimit in setValue, so whichever of the two is
	 * applied later decides its value.
	 */
	public static final String CFG_UNLIMITX					= "matrix.unlimitx";
	public static final String CFG_ISSAFER					= "matrix.issafer";
	public static final String CFG_NOTSAFER					= "matrix.notsafer";
	public static final String CFG_SUFFIX					= "matrix.suffix";  	
	public static final String CFG_SCHEDULER				= "matrix.scheduler";
	public static final String CFG_SESSIONTIMEOUT			= "matrix.sessiontimeout";
	public static final String CFG_SESSIONTIME				= "matrix.sessiontime";
	public static final String CFG_CONFIGMGT				= "matrix.configmgt";
	public static final String CFG_CONFIGMGTSELF			= "matrix.selfcm";
	public static final String CFG_CONFIGMGTCNT				= "matrix.selfcmcnt";
	public static final String CFG_CONFIGMGTCRYPT			= "matrix.selfcmcrypt";
	public static final String CFG_CONFIGMGTOUTER			= "matrix.outercm";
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
	/**
	 * setValue has no branch for the log period, backup, division or size keys. m_LogBackup,
	 * m_LogDivid, m_LogSize and m_LogRetain are filled only by splitting the matrix.logset value.
	 */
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
  	 * Uses the options. prefix rather than matrix. The option queries map the UPPERCASE code to
  	 * it, and setOptionsValue records it as uppercase::value. setValue has no named branch for it.
  	 */
  	public static final String CFG_UPPERCASE				= "options.uppercase";
  	public static final String CFG_USEMONITORING			= "matrix.usemonitoring";
  	/**
  	 * These defaults apply until a loader calls setValue with the matching key. Numeric settings
  	 * are also kept as strings, so code that needs a number parses them where it is used, as
  	 * getMatrix does with m_DbKind.
  	 */
  	protected String m_Default		= "0";
  	protected String m_DbVersion	= "8";
  	/**
  	 * Parsed with Integer.parseInt in getMatrix and getCommandProperty. A non-numeric kind throws
  	 * there, and kinds 2, 21 and 23 switch m_DBNolock to "true".
  	 */
  	protected String m_DbKind		= String.valueOf(0);
  	/**
  	 * Compared with "3" and "4" in getMatrix and getCommandProperty. "3" rebuilds m_DbUrl from
  	 * address, port and name through Url.getUrl. "4" replaces m_DbUrl with the decoded m_ENCDbUrl
  	 * when account encryption is on.
  	 */
  	protected String m_DbDriverType = String.valueOf(3);
  	/**
  	 * When empty, Url.getUrl is called without a driver-version argument. Any non-empty value
  	 * selects the overload that takes the version as a ninth argument.
  	 */
  	protected String m_DbDriverVersion = "";
  	protected String m_DbPort		= "0";
  	protected String m_DbMin		= "0";
  	protected String m_DbMax		= "0";
  	protected String m_DbFailOver	= "0";
  	protected String m_DbUserID		= "MATRIX";
  	/**
  	 * getEncRepository replaces the user id and password with the decoded XMatrix values when
  	 * account encryption is on. displayLogs prints a mask in place of the password.
  	 */
  	protected String m_DbPassword	= "MATRIX";
  	protected String m_DbName		= "MATRIX";
  	protected String m_DbIpAddress	= "127.0.0.1";
  	protected String m_DbOwnerID	= "MATRIX";
  	protected String m_DbCharset	= "utf-8";
  	protected String m_DbClientCharset = "utf-8";
  	/**
  	 * Keeps the value set by matrix.mtxrpty.url unless driver type "3" or "4" rebuilds or decodes
  	 * it during getMatrix or getCommandProperty.
  	 */
  	protected String m_DbUrl		= "";
  	protected String m_DbFailOverUrl= "";
  	protected String m_DbLangUse = "0";
  	protected String m_DbLang = "";
  	protected String m_DbTerr = "";
  	
  	protected String m_JDBCPoolName = "MTXRPTY";
  	/**
  	 * Checked with "true".equals, so only the exact lowercase text "true" turns on decoding of the
  	 * encoded account fields.
  	 */
  	protected String m_AccountCrypt = "false";
  	
  	protected String m_ENCDbUserID = "";
  	protected String m_ENCDbPassword = "";
	protected String m_ENCDbName = "";
	protected String m_ENCDbIpAddress = "";
	/**
	 * Starts at "0" rather than empty because getMatrix and getCommandProperty treat "0" as "no
	 * encoded port". The other encoded fields are tested for emptiness instead.
	 */
	protected String m_ENCDbPort = "0";
	protected String m_ENCDbUrl = "";

  	/**
  	 * No key sets this field. getMatrix and getCommandProperty set it to "true" for database kinds
  	 * 2, 21 and 23, and displayLogs reports it.
  	 */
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
	protected String m_Hostid = "false";
  	protected String m_HostidPath = "/usr/sbin/hostid";
  	protected String m_Lang = "JAVA";  	  	
  	protected String m_InstallerName = "MTXInstaller.CAB#version=1,0,0,51";
  	protected String m_ViewerName = "MatrixViewer.CAB#version=2,10,0,410";
  	protected String m_WebImageUrl = "";
  	protected String m_WebPageUrl = "";  	
  	protected String m_CheckAuth = "";
  	protected String m_CmdProperty = "false";
  	protected String m_CmdPropertyPath = "";
  	/**
  	 * Written through String.valueOf so it has the same string type as the other settings;
  	 * setValue replaces it from matrix.cmd.movemaxsize.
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
  	/**
  	 * setConfigInstall parses a port from this value: the text after the first colon, up to the
  	 * first slash if there is one, otherwise to the end. With no colon at index 1 or later, the
  	 * port stays "8080".
  	 */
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
	 * Context path given to the two-argument constructor. getCommandProperty uses its parent
	 * directory to locate matrix.properties when no explicit path is set.
	 */
	protected String m_RealCtxPath = "";
	/**
	 * Lowercased context path with colons removed. setValue uses it to recognise a
	 * context-specific propertypath key, and it stays empty when the constructor got an empty
	 * path.
	 */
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
  	/**
  	 * Filled by getLicense from the '!'-separated decrypted license file. setAgentValid also
  	 * overwrites several of these fields for the V0 and D0 modules.
  	 */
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
  	/**
  	 * Raw license text read by getLicense. setAgentValid replaces it with a freshly encrypted
  	 * string rebuilt from the V0 fields.
  	 */
  	protected String m_License = "";
  	
  	protected boolean m_Success = false;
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
  	 * Working license fields that setAgentValid overwrites row by row, so after getAgentValidChk
  	 * they hold whatever the last processed module left. A module code that setAgentValid does not
  	 * list keeps the previous row's values in them.
  	 */
  	protected String m_LicKey = "";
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
  	/**
  	 * Status string from the license check, tested for "TRIAL" and "SUCCESS". setAgentValid sets
  	 * it to "FAIL" when the decoded key differs from the module code.
  	 */
  	protected String m_LicSuccess = "";
  	
  	protected String m_TrialExpireDate = ""; //테스트 라이센스 만료일자
  	protected String m_SaferExpireDate = ""; //안전영역 라이센스 만료일자
  	
  	protected int m_Debug = 2;
  	protected int m_Safer = 0;
  	protected int m_Core = 0;
  	/**
  	 * matrix.sessiontime fills this field, and the SESSIONTIMEOUT option code maps to the same
  	 * key. The separate key matrix.sessiontimeout fills m_SessionTimeOut.
  	 */
  	protected String m_SessionTime = "0";
  	protected String m_SessionTimeOut = "0";  	
  	
  	protected String m_DbAlias = ""; //각종 데이터베이스 별칭
  	protected String m_DbAlias1 = ""; //각종 데이터베이스 별칭1
  	protected String m_DbAlias2 = ""; //각종 데이터베이스 별칭2
  	protected String m_DbAlias3 = ""; //각종 데이터베이스 별칭3
  	protected String m_DbAlias4 = ""; //각종 데이터베이스 별칭4
  	protected String m_DbAlias5 = ""; //각종 데이터베이스 별칭5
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
  	  	
  	protected String m_Protocol = "http://"; 
  	protected String m_UseMasking = "false";
  	  	
  	protected int m_LogBackup = 0;
  	protected int m_LogDivid = 0;
  	/**
  	 * Size in bytes. The default 3145728 equals 3 * 1024 * 1024, the same unit the logset branch
  	 * produces by multiplying its megabyte figure by 1024 * 1024.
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
	 * Static message catalog shared by all instances. getLicense uses it for the missing or empty
	 * license file message.
	 */
	protected static Message m_Message = new Message();			
	/**
	 * These bundles exist only while getMatrix or getDefault runs. Both loaders set their bundle
	 * fields back to null in finally, so they cannot be read afterwards.
	 */
	protected static ResourceBundle m_Matrix = null;
	protected static ResourceBundle m_Defaults = null;
	protected static ResourceBundle m_Custom = null;		
	/**
	 * Every method below logs through this static logger, so it has to be non-null before any of
	 * them runs.
	 */
	protected static CLoger cloger = null; 
	/**
	 * Static and assigned by the two-argument constructor. The most recently constructed instance
	 * therefore decides which XMatrix object all instances update with license flags and property
	 * paths.
	 */
	protected static XMatrix xmatrix = null;
	/**
	 * Supplies repository connections and the generated MTXRPTY class. The repository loaders,
	 * getAgentValidChk, getDbmsInfo and getAgentLogNo dereference it without a null check.
	 */
	protected Generator m_Generator = null;
	/**
	 * Holds the message of the last exception caught by getDbmsInfo or getAgentLogNo. getDbmsInfo
	 * reports failures only this way and through the log.
	 */
	protected String ErrorMessage = null;
	/**
	 * Encrypts and decrypts trial dates, safer keys, license codes and the stored repository
	 * password, so it has to be set before any loader that uses it.
	 */
	protected Crypt m_Crypt = null;
	protected String m_RepOptions = ""; //통계표용 사용자 정의 옵션 정보 설정 
	
  	//사용자 접속로그 공통화 적용 여부
  	protected String m_UseMonitoring = "false";  	
 
  	/**
  	 * Leaves m_RealCtxPath empty, so setValue's context-specific branch never matches, and does
  	 * not touch the static xmatrix.
  	 */
  	public MatrixDAO()
  	{
  	}
  	
  	/**
  	 * Records the context path and makes xmtx the shared XMatrix instance for every MatrixDAO,
  	 * then applies fixed debug, safer and core levels to it.
  	 */
  	public MatrixDAO(XMatrix xmtx, String ctxpath)
  	{
  		m_RealCtxPath = ctxpath;
  		if(!Util.isEmpty(m_RealCtxPath)){
			// For a path such as "/Report" the extension becomes "/report". Removing colons and
			// lowercasing keeps it comparable with the lowercased keys that the bundle loaders
			// pass to setValue.
			m_RealCtxPathExt = m_RealCtxPath.replaceAll(":", "").toLowerCase();
		}
  		
  		xmatrix = xmtx;	
  		// Fixed starting levels. setValue's matrix.logset branch later assigns XMatrix.DEBUG, CORE
  		// and SAFER from the log settings.
  		xmatrix.setDEBUG(3);
  		xmatrix.setSAFER(4);
  		xmatrix.setCORE(5);
  	}

	// METADATA의 META 테이블 관련 정보 설정
	protected void getRepository() throws Exception {
		// Reads the repository configuration in one transaction. It upserts the MTX_DBMS and
		// MTX_SERVER rows, maps each MTX_OPTION row to a property key and applies it, and stores
		// the trial expiry date and install rows. It then commits, sets the safer expiry and
		// publishes the option map. Any failure rolls back, is logged and is rethrown, and the
		// finally block closes whatever is still open.
		Connection connect = null;
		String query = null;
		Statement stmt = null;
		ResultSet result = null;

		File file = null;
		String path = null;
		try {
			// Returns before any database work when m_CustomUse is "true" in any letter case,
			// because Boolean.valueOf also accepts "TRUE" or "True".
			if (Boolean.valueOf( m_CustomUse ).booleanValue()) return;			
			// Path of the generated MTXRPTY class under the source path. Whether it exists decides
			// if m_Generator.create runs first.
			path = new StringBuilder(String.valueOf(XMatrix.PATH_SOURCEPATH)).append(File.separator).append("MTXRPTY").append(".class").toString();
			
			cloger.debug("getRepository  Repository Path = " + path );
			// For driver type 5, no class is generated here and the connection is requested
			// directly.
			if( XMatrix.DBMS_DRIVERTYPE	!= 5 ) {
				// user define file valid check
				if(!cloger.exists( path ))
					m_Generator.create( XMatrix.DBMS_DBKIND		, XMatrix.DBMS_DRIVERTYPE	, XMatrix.DBMS_MIN			
						, XMatrix.DBMS_MAX		, XMatrix.DBMS_URL			, XMatrix.DBMS_UID	, XMatrix.DBMS_PWD
						, "MTXRPTY", XMatrix.DBMS_JDBCPOOLUSE?"1":"0" );  // Metadata 확인
			} // end if 
			
			connect = m_Generator.getConnectionDefault();
			// Autocommit 및 transaction 정보 설정
			if( connect.getAutoCommit() ) {
				connect.setAutoCommit( false );
			} // end if 
			 
			// Writes the DBMS row first, then the server row. Both use the pool name as
			// SERVER_CODE, which is the column getDbmsInfo joins on.
			setConfigDBMS(connect);		// DBMS 접속 정보설정 
			setConfigServer(connect);	// 서버 정보설정 
		
			// WEB_MAFVER is compared as a string, so "2" and also "10" sort before "3" and trigger
			// the CONTEXTPATH option update. "3" and "4" skip it.
			if(XMatrix.WEB_MAFVER.compareTo("3") < 0)
				setConfigOption(connect);	// 옵션 정보 설정 	
			
			m_Generator.updateItems(connect,"MTXRPTY", XMatrix.DBMS_URL, "MTXRPTY");
			
			String repoDBdesc = "";
			// Runs only when the pool name contains MTXRPTY and uppercase headers are enabled. The
			// marker is searched for first, so it is added to DBMS_DESC at most once. An empty
			// description becomes the marker followed by a space; "main db" becomes "main db", a
			// newline, then the marker.
			if(XMatrix.DBMS_JDBCPOOLNAME.contains("MTXRPTY")){
				if( XMatrix.COLUMHEADER_UPPER) {
					repoDBdesc = QueryUtil.getStringValue(connect, "MTX_DBMS", "DBMS_DESC", "DBMS_CODE = 'MTXRPTY'");
					if(Util.isEmpty(repoDBdesc)) {
						// for set header name
						repoDBdesc = "[[COLUMNHEADER_UPPERCASE]] ";
						m_Generator.updateValue(connect, "MTXRPTY", "DBMS_DESC", repoDBdesc);
					} else if( repoDBdesc.indexOf("[[COLUMNHEADER_UPPERCASE]]") == -1) {
						// for set header name
						repoDBdesc = repoDBdesc+"\n[[COLUMNHEADER_UPPERCASE]] ";
						m_Generator.updateValue(connect, "MTXRPTY", "DBMS_DESC", repoDBdesc);
					}
				}
			}
			// Only the listed database kinds get an option query, and kind 13 uses the CASE2 form.
			// Any other kind leaves the query empty, and it is still passed to executeQuery.
			switch( XMatrix.DBMS_DBKIND ) {
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 14:
			case 15:
			case 21:
			case 22:
			case 23:
			case 31:
			case 34:
			case 36:
			case 37:
			case 40:
			case 42:
			case 43:
			case 57:
			case 91:
				// Maps each recognised OPTION_CODE, compared in upper case, to the property key
				// setValue understands. It returns '0' for any other code and '0' for a null
				// value, so every row yields a non-null tag and value.
				query = "SELECT\tCASE\twhen\tupper(a10.OPTION_CODE) = 'VERSION' \tthen 'matrix.mtxrpty.version' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'\tthen 'matrix.reportencrypt' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletedir' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' "
				+"\t\t\telse\t'0'\tEND\tAS OPTION_NO "
				+"\t\t\t, a10.OPTION_CODE "
				+"\t\t\t, CASE\twhen\ta10.OPTION_VALUE is null\tthen '0' "
				+"\t\t\t\t\telse\ta10.OPTION_VALUE END\tAS OPTION_VALUE FROM\t\tMTX_OPTION a10 ";
				// The NOLOCK hint goes directly after the table alias because this query has no
				// WHERE clause.
				if(XMatrix.DBMS_DBKIND == 23)	query += " WITH (NOLOCK) ";
				break;
			case 13:	
				// Same mapping written as CASE2 condition/value pairs ending in a '0' default,
				// used for kind 13.
				query = "SELECT\tCASE2(\tupper(a10.OPTION_CODE) = 'VERSION' \t, 'matrix.mtxrpty.version' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'\t, 'matrix.reportencrypt' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     , 'matrix.doublearch' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       \t, 'matrix.downloadurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'\t\t\t, 'matrix.uploadurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     , 'matrix.reportpath' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'\t\t, 'matrix.dnsname' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\t, 'matrix.heavyquery' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'\t, 'matrix.authorityurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'\t, 'matrix.connectpriv' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       , 'matrix.namerule' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\t, 'matrix.schematype' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'\t, 'matrix.categoryurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'\t\t, 'matrix.fileext' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'USESM'\t\t\t, 'matrix.usesm' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'\t\t, 'matrix.metaauth' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t, 'matrix.webimageurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\t, 'matrix.webpageurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\t, 'matrix.sessiontime' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\t, 'matrix.checkauth' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'\t\t, 'options.uppercase' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'\t, 'matrix.metacubeurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'\t\t, 'matrix.solapurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t, 'matrix.solapmanager' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'\t\t, 'matrix.mobileurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'\t\t, 'matrix.visualurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'\t, 'matrix.webqueryurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'\t\t, 'matrix.saferurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'\t, 'matrix.xmlqueryurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'\t\t, 'matrix.exporturl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'\t\t, 'matrix.authgroup' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'\t\t, 'matrix.protocol' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t, 'matrix.olapurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'\t\t, 'matrix.ibigurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'\t\t, 'matrix.querylog' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'\t\t, 'matrix.webroot' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'\t\t, 'matrix.worktemporary' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'\t\t, 'matrix.deletetemporary' "
				+"\t\t\t, '0'\t)\tOPTION_NO "
				+"\t\t\t, a10.OPTION_CODE "
				+"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
				+"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE  FROM\tMTX_OPTION a10 ";
				if(XMatrix.DBMS_DBKIND == 23)	query += " WITH (NOLOCK) ";
				break;
			default:
				query = "";
				break;
			}
		
			cloger.core("Query = " + query);
			String opt_value = null;
			String opt_tags  = null;
			String opt_code  = null;
			
			stmt = connect.createStatement();
			result = stmt.executeQuery( query );
			
			// Rows are collected into the map returned by XMatrix.getOptionMap, keyed by the raw
			// option code. The map is handed back through setOptionMap at the end of the
			// successful path.
			HashMap<String,String> hmap = XMatrix.getOptionMap();
			while( result.next() ) {
				// The SQL replaces null values and unmapped codes with '0', so trim runs on
				// non-null OPTION_NO and OPTION_VALUE. An unmapped code therefore reaches setValue
				// with the tag "0", which matches none of its named keys.
				opt_tags  = result.getString("OPTION_NO").trim();

				// A tag is empty only if the mapping yielded blank text. The '0' tags from
				// unmapped codes are not skipped and still reach the option map.
				if( Util.isEmpty(opt_tags)) continue;
				opt_value = result.getString("OPTION_VALUE").trim();
				opt_code  = result.getString("OPTION_CODE").trim();
				cloger.debug( "Option Tag = " + opt_tags + ", Option Code = " + opt_code + ", Option Value = " + opt_value);		
		
				setValue( opt_tags, opt_value );

				// These three codes also feed m_RepOptions. The comparison is against the raw code
				// and is case-sensitive, while the SQL mapping used upper(). A lowercase code is
				// therefore applied by setValue but not recorded here.
				if( "UPPERCASE".equals(opt_code)
						|| "CHECK_AUTH".equals(opt_code)
						|| "AUTHGROUP".equals(opt_code)
						) {
					setOptionsValue( opt_tags, opt_value );		
				}
				
				// Stores the value under the raw OPTION_CODE rather than the mapped key, so
				// readers of the option map look up names such as DNSNAME.
				setMap( hmap, opt_code, opt_value );		
			}
			
			result.close();
			stmt.close();
			
			// Runs before the commit, so a VALIDKEY row inserted for a new repository is committed
			// together with the rest.
			setTrialEndDate(connect);
			// Install rows are written only when MTX_PRODUCT_LIST exists for this database kind,
			// so a repository without that table still loads.
			if(QueryUtil.isValidTable(connect, "MTX_PRODUCT_LIST", XMatrix.DBMS_DBKIND))
				setConfigInstall(connect);	// 설치 정보 설정 
			
			// Autocommit 및 transaction 정보 설정
			if( connect != null ) {
				// Autocommit was switched off above, so this commit persists the upserts, the
				// VALIDKEY insert and the product-list rows. Commit and close failures here are
				// swallowed and do not reach the catch block.
				if( !connect.getAutoCommit() ) {
					try {
						connect.commit();
					} catch( Exception ignore ) {
					}
				}
				try {
					connect.close();
				} catch( Exception ignore ) {
				}
			}
							
			// Runs after the connection is closed, since it only reads or creates the
			// safer.properties file.
			setSaferProperties();
			
			XMatrix.setOptionMap( hmap );

		} catch( Exception error ) {
			// Error 처리
			if( connect != null ) {
				try {
					if( connect.getAutoCommit() == false ) {
						cloger.error( "getRepository() execution rollback" );
						connect.rollback();
					}
				} catch( Exception ignore ) {}
			}
			cloger.error( error );
			throw error;
		} finally {
			// The finally block repeats the closes for paths that left early. Calling close on an
			// already closed JDBC object has no effect, and each close has its own try so one
			// failure does not skip the rest.
			if( result != null ) {
				try { result.close(); } catch( Exception ignore ) { }
				result = null;
			}
			if( stmt != null ) {
				try { stmt.close(); } catch( Exception ignore ) { }
				stmt = null;
			}
			if( connect != null ) {
				try { connect.close(); } catch( Exception ignore ) { }
				connect = null;
			}

			if ( file != null ){
				try { file = null; } catch (Exception ignore) { }
			}
		}
	}
	
	/**
	 * Puts one option into the map and discards any exception from put, so one bad entry cannot
	 * stop the option loop.
	 */
	private void setMap( HashMap<String,String> hmap, String opt_tags, String opt_value ) {
		try {
			hmap.put( opt_tags, opt_value );
		} catch( Exception ignore ) {
		}
	}
	
	
	
	/**
	 * Reads or creates the encrypted VALIDKEY row in MTX_OPTION and stores its decrypted date in
	 * m_TrialExpireDate. On first run it inserts a date three months after now, formatted
	 * yyyyMMdd. On any error it falls back to a fixed date string. It uses the caller's connection
	 * and transaction and leaves committing to the caller.
	 */
	private void setTrialEndDate(Connection connect) {
		cloger.debug("Trial Expire Date ");
		Statement stmt = null;
		PreparedStatement pstmt = null;		
		ResultSet result = null;
		String sql = null;
		String enddt = null;
		String value = null;
		int cnt = 0;
		
		try {
			// Grouped by value, so each distinct VALIDKEY value forms its own row. Only the first
			// row is read, and with no VALIDKEY row at all cnt stays 0.
			sql = "SELECT COUNT(*), OPTION_VALUE "
					+"FROM  MTX_OPTION "
					+"WHERE OPTION_CODE = 'VALIDKEY' "
					+"GROUP BY  OPTION_VALUE ";
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);
			
			if (result.next()) {
				cnt   = result.getInt(1);
				value = result.getString(2);
			}
			result.close();
			stmt.close();
			
			// No VALIDKEY row yet, so the expiry is now plus three calendar months, formatted
			// yyyyMMdd by dtformat.
			if (cnt == 0) {
				Calendar cals = Calendar.getInstance();
				cals.add(Calendar.MONTH, 3);
				enddt = dtformat.format(cals.getTime());
				cloger.debug("Trial Expire Date (Insert data): " + enddt);
				// The stored value is encrypted with m_Crypt.getEncrypt and read back in the else
				// branch with getDecrypt, so both calls must use the same Crypt setup.
				value = m_Crypt.getEncrypt(enddt);
				sql = "INSERT INTO MTX_OPTION "
						+" (OPTION_CODE, OPTION_VALUE, OPTION_DESC)"
						+" VALUES "
						+" ('VALIDKEY', ?, 'MATRIX Operation infomation')";
				pstmt = connect.prepareStatement(sql);
				pstmt.setString(1, value);
				pstmt.executeUpdate();
				pstmt.close();
				
			} else {
				enddt = m_Crypt.getDecrypt(value);
				cloger.debug("Trial Expire Date (Exists data) : " + enddt);
			}
			m_TrialExpireDate = enddt;
		} catch (Exception error) {
			cloger.error("Error : " + error.getMessage());
			// Any failure, including decryption of a malformed stored value, leaves this fixed
			// fallback in place rather than an empty date.
			m_TrialExpireDate = "19991230";
		} finally {
			if( result != null ) {
				try { result.close(); } catch( Exception ignore ) { }
				result = null;
			}
			if( stmt != null ) {
				try { stmt.close(); } catch( Exception ignore ) { }
				stmt = null;
			}
			if( pstmt != null ) {
				try { pstmt.close(); } catch( Exception ignore ) { }
				pstmt = null;
			}
		}
	}
	
	/**
	 * Determines m_SaferExpireDate from safer.properties under the target path. An existing file
	 * supplies the key on its first line, decrypted with matrix key 2. A missing file is created
	 * holding a new key three months ahead. Read or write failures set a fixed fallback date, and
	 * the finally block closes the reader and writers.
	 */
	private void setSaferProperties() {
		cloger.debug("Safer xpire Dt properties set ");
		File file = null;
		String enddt = null;
		String path = null;
		String saferKey = null;
		
		BufferedReader br = null;
		FileWriter writer = null;
		BufferedWriter bw = null;
		
		try {
			// For target path "/web/target" with separator "/", the file is
			// "/web/target/matrix/safer.properties". The matrix directory must already exist,
			// since File.createNewFile does not create parent directories.
			path = new StringBuilder(String.valueOf(XMatrix.PATH_TARGETPATH)).append(File.separator).append("matrix").append(File.separator).append("safer.properties").toString();
			file = new File(path);
			
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				
				// only the first line holds the key
				if ((saferKey = br.readLine()) != null) {
					// An empty first line gives a fixed fallback date. A file with no lines at all
					// leaves enddt null, and that null is then stored in m_SaferExpireDate.
					if (Util.isEmpty(saferKey)) {
						enddt = "19991231";
					} else {
						// substring(4) drops the first four characters, matching the "key=" prefix
						// that the create branch writes before the encrypted value.
						enddt = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), saferKey.substring(4));
						cloger.debug("Safer properties key (read file data): " + enddt);
					}
				}
			} else {
				Calendar cals = Calendar.getInstance();
				cals.add(Calendar.MONTH, 3);
				enddt = dtformat.format(cals.getTime());
				cloger.debug("Safer properties key (create file data): " + enddt);
				
				file.createNewFile();
				writer = new FileWriter(file);
				bw = new BufferedWriter(writer);
				// Writes one line with no line terminator, and the read branch uses only that
				// first line.
				bw.write("key="+m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), enddt));
				bw.flush();
			}
			m_SaferExpireDate = enddt;
		} catch (Exception error) {
			cloger.error("Error : " + error.getMessage());
			m_SaferExpireDate = "19991231";
		} finally {
			if (br != null) {
				try { br.close(); } catch (Exception ignore) {}
			}
			// Closing bw also closes the writer it wraps, so the later close of writer has no
			// further effect.
			if (bw != null) {
				try { bw.close(); } catch (Exception ignore) {}
			}
			if (writer != null) {
				try { writer.close(); } catch (Exception ignore) {}
			}
		}
	}
	
	/**
	 * Records this server in MTX_PRODUCT_LIST. The port comes from m_DnsName. The server address
	 * comes from every MTX_DOUBLEARCH row whose WORK_FLAG is 'LK' when the DOUBLEARCH option is
	 * positive, and from XMatrix.WEB_SVRIP otherwise. Each address is upserted through
	 * mtxProductListUpdate, which logs errors instead of throwing them.
	 */
	protected void setConfigInstall(
		Connection connection
	) {
		cloger.debug("setConfigInstall setting - tableName:  MTX_PRODUCT_LIST");
		
		String port			= "8080";

		// "srv:9090" gives "9090". "host:8080/ctx" gives the text between the colon and the slash,
		// "8080". "host" with no colon keeps the default "8080". A colon at index 0 does not
		// count.
		if ( m_DnsName.indexOf(":") > 0 ) {
			if ( m_DnsName.indexOf("/") < 0 ) {
				port		= m_DnsName.substring(m_DnsName.indexOf(":")+1);
			}
			else {
				port		= m_DnsName.substring(m_DnsName.indexOf(":")+1, m_DnsName.indexOf("/"));
			}
		}
		
		String isDoubleArch		= "SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'DOUBLEARCH' ";
		
		// existConfig returns the first column of the first row, which here is the DOUBLEARCH
		// option value itself. "1" takes the multi-server branch. "0", a missing row or a value
		// that does not parse as an integer gives 0.
		int doubleArchRow		= this.existConfig(isDoubleArch, connection);
		
		String checksQuery		= null;
		
		if ( doubleArchRow > 0 ) {
			String doubleArchQuery	= "SELECT SERVER_IPADDRESS, UPLOAD_URL FROM MTX_DOUBLEARCH  ";
			
			// The hint must come before the WHERE clause, so WHERE is appended only after it.
			if(XMatrix.DBMS_NOLOCK) {
				doubleArchQuery = doubleArchQuery + " WITH (NOLOCK) ";
			}
			
			doubleArchQuery 	= doubleArchQuery + " WHERE  WORK_FLAG = 'LK' ";
			
			try {
			
				// Each LK row gets its own product-list upsert with the shared port. An exception
				// from the query or from reading the rows stops the loop and is only logged.
				Vector<HashMap<String , Object>> vResults	= QueryUtil.getQueryResult(doubleArchQuery, connection);
				
				for ( int i = 0; i < vResults.size(); i++ ) {
					HashMap<String, Object> vRowResult	= vResults.get(i);
					
					String serverIpAddr = (String)vRowResult.get("SERVER_IPADDRESS"); 
					
					// Address and port are concatenated into the count query, while the insert and
					// update that follow bind them as parameters.
					checksQuery = "SELECT COUNT(*) FROM MTX_PRODUCT_LIST WHERE MTX_OPTION_CODE = 'DNSNAME'" +
									" AND SYSTEM_IP = '" +  serverIpAddr + "' AND SYSTEM_PORT = '" + port + "'";
					
					mtxProductListUpdate(connection, serverIpAddr, port, checksQuery);					
				}
			}
			catch(Exception e) {
				cloger.error("Fail Query: "+doubleArchQuery);
				cloger.error(e);
			}
		}
		else {
			// The single-server case uses the address XMatrix holds for this web server.
			checksQuery = "SELECT COUNT(*) FROM MTX_PRODUCT_LIST WHERE MTX_OPTION_CODE = 'DNSNAME'" +
								" AND SYSTEM_IP = '" +  XMatrix.WEB_SVRIP + "' AND SYSTEM_PORT = '" + port + "'";
			
			mtxProductListUpdate(connection, XMatrix.WEB_SVRIP, port, checksQuery);			
		}		
	}
	
	/**
	 * Inserts or updates one MTX_PRODUCT_LIST row keyed by option code DNSNAME, address and port,
	 * marking it used and started with the current context path. checkQuery decides the branch: a
	 * positive count updates, while zero or a failed count inserts. Errors are logged and
	 * swallowed.
	 */
	private void mtxProductListUpdate(
			Connection connection ,
			String serverIpAddr ,
			String port ,
			String checkQuery) {
		
		int rows					= 0;
		
		PreparedStatement stmt 		= null;
		
		try {
			cloger.debug("DNSNAME = "+m_DnsName);
			cloger.debug("SYSTEM_IP = "+ serverIpAddr);
			
			rows	= this.existConfig(checkQuery, connection);
			
			cloger.debug("Check Query Result rows = "+rows);

			String insert	= "INSERT INTO MTX_PRODUCT_LIST " +
					"(MTX_OPTION_CODE , MTX_PRODUCT_NAME , IS_USED , IS_EXEC , SYSTEM_IP , SYSTEM_PORT , INSTALL_PATH) " +
					" VALUES " +
					" (? , ? , ? , ? , ? , ? , ?) ";
			
			String update		= "UPDATE MTX_PRODUCT_LIST SET IS_USED = ? , IS_EXEC = ? , INSTALL_PATH = ? " +
					"WHERE MTX_OPTION_CODE = ? AND SYSTEM_IP = ? AND SYSTEM_PORT = ?";
			
			cloger.core("setConfigInstall: Insert Query =\t"+insert);
			cloger.core("setConfigInstall: Update Query =\t"+update);
			cloger.core("setConfigInstall: Checks Query =\t"+checkQuery);
			
			// The update binds the new values first and the three key columns last, following the
			// placeholder order in the SQL text.
			if ( rows > 0 ) {
				
				stmt	= connection.prepareStatement(update);
				
				stmt.setString(1, "Y");
				
				stmt.setString(2, "START");
				
				stmt.setString(3, XMatrix.PATH_CONTEXTPATH);
				
				stmt.setString(4, "DNSNAME");
				
				stmt.setString(5, serverIpAddr);
				
				stmt.setString(6, port);
				
			}
			else {
				// The insert binds all seven columns in the order of the column list, with a fixed
				// product name.
				stmt	= connection.prepareStatement(insert);
				
				stmt.setString(1, "DNSNAME");
				
				stmt.setString(2, "Matrix Package");
				
				stmt.setString(3, "Y");
				
				stmt.setString(4, "START");
				
				stmt.setString(5, serverIpAddr);
				
				stmt.setString(6, port);
				
				stmt.setString(7, XMatrix.PATH_CONTEXTPATH);
			}
			
			stmt.executeUpdate();
			
			stmt.close();
		}
		catch (SQLException sqlerror) {
			// SQL and other failures are only logged, so the caller's transaction continues and
			// still commits the earlier writes.
			cloger.error(sqlerror);
		}
		catch (Exception error) {
			cloger.error(error);
		}
		finally {
			try {
				if(stmt != null) {
					stmt.close();
				}
				
				stmt = null;
			}catch(Exception e) {}
		}
	}

	/**
	 * Same sequence as getRepository with two differences. When account encryption is on, it first
	 * decodes XMatrix's encoded user id and password into XMatrix.DBMS_UID, DBMS_PWD and the local
	 * fields, so m_Generator.create receives decoded credentials. It also skips the column-header
	 * marker step and closes the option result set only in finally.
	 */
	protected void getEncRepository() throws Exception {
		Connection connect	= null;

		String query		= null;

		Statement stmt 		= null;
		
		ResultSet result 	= null;
		
		File file			= null;
		
		String path			= null;

		try {

			// The Boolean is unboxed here; as in getRepository, "true" in any letter case returns
			// early.
			if(Boolean.valueOf(m_CustomUse)) {
				return;
			}
				
			if ( XMatrix.DBMS_ACCOUNTCRYPT ) {
				// Each credential is decoded only when its encoded form is non-empty, so if only
				// one is encoded, the other keeps its plain value.
				if (!Util.isEmptynull(XMatrix.DBMS_ENCUID)) {
					XMatrix.DBMS_UID	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCUID);
				}
	
				if (!Util.isEmptynull(XMatrix.DBMS_ENCPWD)) {
					XMatrix.DBMS_PWD	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCPWD);
				}
				
				m_DbUserID				= XMatrix.DBMS_UID;
				
				m_DbPassword			= XMatrix.DBMS_PWD;
			}

			
			path = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			
			cloger.debug("getEncRepository Repository Path = "+path);
			
			// Same generation rule as getRepository: the class is generated only when the driver
			// type is not 5 and the class file is missing.
			if(XMatrix.DBMS_DRIVERTYPE != 5 && !cloger.exists(path)) {
				m_Generator.create(
						XMatrix.DBMS_DBKIND,
						XMatrix.DBMS_DRIVERTYPE,
						XMatrix.DBMS_MIN,
						XMatrix.DBMS_MAX,
						XMatrix.DBMS_URL,
						XMatrix.DBMS_UID,
						XMatrix.DBMS_PWD,
						"MTXRPTY",
						XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0"
				);
			}
			
			connect = m_Generator.getConnectionDefault();

			// Autocommit is turned off so the following writes form one transaction, committed
			// after the option loop.
			if(connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			
			setConfigDBMS(connect);
			
			setConfigServer(connect);
			
			// String comparison, so as in getRepository "10" also counts as below "3".
			if (XMatrix.WEB_MAFVER.compareTo("3") < 0){
				setConfigOption(connect);
			}
			
			m_Generator.updateItems(
					connect,
					"MTXRPTY",
					XMatrix.DBMS_URL,
					"MTXRPTY"
			);

			// Same mapping as getRepository, except that DELETE_DIR maps to matrix.deletetemporary
			// here.
			switch (XMatrix.DBMS_DBKIND) {
				case 1:
				case 2:
				case 4:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 14:
				case 15:
				case 21:
				case 22:
				case 23:
				case 31:
				case 34:
				case 36:
				case 37:
				case 40:
				case 42:
				case 43:
				case 57:
				case 91:
					query = 
					"SELECT" +
					"\tCASE" +
					"\twhen\tupper(a10.OPTION_CODE) = 'VERSION' \tthen 'matrix.mtxrpty.version' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'\tthen 'matrix.reportencrypt' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletetemporary' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' " +
					"\t\t\telse\t'0'\tEND\tAS OPTION_NO " +
					"\t\t\t, a10.OPTION_CODE " +
					"\t\t\t, CASE" +
					"\twhen\ta10.OPTION_VALUE is null\tthen '0' " +				
					"\t\t\t\t\telse\ta10.OPTION_VALUE END\tAS OPTION_VALUE " +
					"FROM\t\tMTX_OPTION a10 ";
	
					if( XMatrix.DBMS_DBKIND == 23 ) {
						query = query + " WITH (NOLOCK) ";
					}
					break;
				case 13:
					query = 
					"SELECT\tCASE2(" +
					"\tupper(a10.OPTION_CODE) = 'VERSION' " +
					"\t, 'matrix.mtxrpty.version' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'" +
					"\t, 'matrix.reportencrypt' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     " +
					", 'matrix.doublearch' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       " +
					"\t, 'matrix.downloadurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'" +
					"\t\t\t, 'matrix.uploadurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     " +
					", 'matrix.reportpath' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'" +
					"\t\t, 'matrix.dnsname' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'" +
					"\t\t, 'matrix.heavyquery' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'" +
					"\t, 'matrix.authorityurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'" +
					"\t, 'matrix.connectpriv' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       " +
					", 'matrix.namerule' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'" +
					"\t\t, 'matrix.schematype' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'" +
					"\t, 'matrix.categoryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'" +
					"\t\t, 'matrix.fileext' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'USESM'" +
					"\t\t\t, 'matrix.usesm' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'" +
					"\t\t, 'matrix.metaauth' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'" +
					"\t, 'matrix.webimageurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'" +
					"\t\t, 'matrix.webpageurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'" +
					"\t, 'matrix.sessiontime' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'" +
					"\t\t, 'matrix.checkauth' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'" +
					"\t\t, 'options.uppercase' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'" +
					"\t, 'matrix.metacubeurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'" +
					"\t\t, 'matrix.solapurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'" +
					"\t, 'matrix.solapmanager' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'" +
					"\t\t, 'matrix.mobileurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'" +
					"\t\t, 'matrix.visualurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'" +
					"\t, 'matrix.webqueryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'" +
					"\t\t, 'matrix.saferurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'" +
					"\t, 'matrix.xmlqueryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'" +
					"\t\t, 'matrix.exporturl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'" +
					"\t\t, 'matrix.authgroup' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'" +
					"\t\t, 'matrix.protocol' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'" +
					"\t, 'matrix.olapurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'" +
					"\t\t\t, 'matrix.logset' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'" +
					"\t\t, 'matrix.sqlexec' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'" +
					"\t\t, 'matrix.ibigurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'" +
					"\t\t, 'matrix.querylog' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'" +
					"\t\t, 'matrix.webroot' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'" +
					"\t\t, 'matrix.worktemporary' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'" +
					"\t\t, 'matrix.deletetemporary' " +
					"\t\t\t, '0'" +
					"\t)\tOPTION_NO " +
					"\t\t\t, a10.OPTION_CODE " +
					"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' " +
					"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE  " +
					"FROM\tMTX_OPTION a10 ";
	
					if( XMatrix.DBMS_DBKIND == 23 ) {
						query = query + " WITH (NOLOCK) ";
					}
					break;
				default:
					query = "";
					break;
			}

			cloger.core("Query = " + query);

			String opt_value		= null;
			String opt_tags			= null;
			String opt_code			= null;

			stmt 					= connect.createStatement();

			result 					= stmt.executeQuery(query);

			HashMap<String, String> hmap
									= XMatrix.getOptionMap();

			// Each mapped row is applied to the fields, the three listed codes are also added to
			// m_RepOptions, and every row goes into the option map under its raw code.
			while (result.next()) {
				opt_tags			= result.getString("OPTION_NO").trim();
				
				if(Util.isEmpty(opt_tags)) {
					continue;
				}
					
				opt_value			= result.getString("OPTION_VALUE").trim();
					
				opt_code			= result.getString("OPTION_CODE").trim();

				cloger.debug("Option Tag = " + opt_tags + ", Option  Code = " + opt_code + ", Option  Value = " + opt_value);
				
				setValue(opt_tags, opt_value);
					
				if("UPPERCASE".equals(opt_code) 
					|| "CHECK_AUTH".equals(opt_code)
					|| "AUTHGROUP".equals(opt_code)) {
					setOptionsValue(opt_tags, opt_value);
				}
				setMap(hmap, opt_code, opt_value);
					
			}
			
			// Runs on the same connection before the commit, so an inserted VALIDKEY row commits
			// together with the upserts.
			setTrialEndDate(connect);
			
			if(QueryUtil.isValidTable(connect, "MTX_PRODUCT_LIST", XMatrix.DBMS_DBKIND)) {
				this.setConfigInstall(connect);
			}	
				
			if(connect != null) {
				if( !(connect.getAutoCommit()) ) {
					try {
						connect.commit();
					}
					catch(Exception ex) {}
				}
				
				try {
					connect.close();
				}
				catch(Exception ex) {}
			}
			// Works only on files, so it runs after the connection has been closed.
			setSaferProperties();

			XMatrix.setOptionMap(hmap);
				
		}
		catch (Exception error) {
			// Rolls back only while autocommit is off. Errors from the check or the rollback are
			// swallowed, so the original error is the one rethrown.
			if(connect != null) {
				try {
					if( !(connect.getAutoCommit()) ) {
						cloger.error("getEncRepository() execution rollback");
						connect.rollback();
					}
				}
				catch (Exception ex) {}
			}
			
			cloger.error(error);
			
			throw error;
		}
		finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {}

			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {}

			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {}

			try {
				if (file != null)
					file = null;

			} catch (Exception e) {
			}
		}
	}


	/**
	 * Rebuilds only m_RepOptions, from MTX_OPTION rows with codes UPPERCASE, CHECK_AUTH and
	 * AUTHGROUP, without calling setValue or touching the option map. Before the option query it
	 * still upserts MTX_DBMS and MTX_SERVER and may generate the MTXRPTY class, as getRepository
	 * does. It appends to m_RepOptions rather than clearing it, so calling it after getRepository
	 * repeats those entries.
	 */
	protected void __getRepOptions() throws Exception{
		
		Connection				connect		= null;
		String					query		= null;
		Statement 				stmt 		= null;
		ResultSet 				result		= null;
		
		File					file		= null;
		String					path		= null;
		
		try {

			if ( Boolean.valueOf(m_CustomUse).booleanValue() )
				return;

			path 	= XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getRepOption Repository Path = "+path);
			
			// Generates the repository class only when the driver type is not 5 and the file is
			// missing.
			if( (XMatrix.DBMS_DRIVERTYPE != 5) && !cloger.exists( path) ){
				
				m_Generator.create(
								XMatrix.DBMS_DBKIND,
								XMatrix.DBMS_DRIVERTYPE,
								XMatrix.DBMS_MIN,
								XMatrix.DBMS_MAX,
								XMatrix.DBMS_URL,
								XMatrix.DBMS_UID,
								XMatrix.DBMS_PWD,
								"MTXRPTY",
								(XMatrix.DBMS_JDBCPOOLUSE) ? "1" : "0"
								);
			}

			connect = m_Generator.getConnectionDefault();
			if ( connect.getAutoCommit() ) connect.setAutoCommit( false );

			setConfigDBMS(connect);
			setConfigServer(connect);
			if (XMatrix.WEB_MAFVER.compareTo("3")<0) {
				setConfigOption(connect);
			}
			
			m_Generator.updateItems(
							connect,
							"MTXRPTY",
							XMatrix.DBMS_URL,
							"MTXRPTY"
							);

			/**
			 * Option query
			 */
			switch ( XMatrix.DBMS_DBKIND ) {
				
				case 1:
				case 2:
				case 4:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 14:
				case 15:
				case 21:
				case 22:
				case 23:
				case 31:
				case 34:
				case 36:
				case 37:
				case 40:
				case 42:
				case 43:
				case 57:
				case 91:
					
					query = "SELECT"
					+ "\tCASE"
					+ "\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'VERSION' "
					+ "\tthen 'matrix.mtxrpty.version' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
					+ "\tthen 'matrix.reportencrypt' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' "
					
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletetemporary' "
					+ "\t\t\telse\t'0'\tEND\tAS OPTION_NO "
					+ "\t\t  , a10.OPTION_CODE "
					+ "\t\t  , CASE"
					+ "\twhen\ta10.OPTION_VALUE is null\tthen '0' "
					+ "\t\t\t else\ta10.OPTION_VALUE END AS OPTION_VALUE "
					+ "  FROM MTX_OPTION a10 ";
					if ( XMatrix.DBMS_DBKIND == 23 ) 
						query += " WITH (NOLOCK) ";
					// The filter compares OPTION_CODE exactly, so only rows with these upper-case
					// codes are returned, even though the CASE above tests upper(OPTION_CODE).
					query += "\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					
					break;
				case 13:
					query = "SELECT"
					+ "\tCASE2("
					+ "\tupper(a10.OPTION_CODE) = 'VERSION' "
					+ "\t, 'matrix.mtxrpty.version' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
					+ "\t, 'matrix.reportencrypt' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     , 'matrix.doublearch' "
					
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       \t, 'matrix.downloadurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'\t\t\t, 'matrix.uploadurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     , 'matrix.reportpath' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'\t\t, 'matrix.dnsname' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\t, 'matrix.heavyquery' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'\t, 'matrix.authorityurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'\t, 'matrix.connectpriv' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       , 'matrix.namerule' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\t, 'matrix.schematype' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'\t, 'matrix.categoryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'\t\t, 'matrix.fileext' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'USESM'\t\t\t, 'matrix.usesm' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'\t\t, 'matrix.metaauth' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t, 'matrix.webimageurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\t, 'matrix.webpageurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\t, 'matrix.sessiontime' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\t, 'matrix.checkauth' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'\t\t, 'options.uppercase' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'\t, 'matrix.metacubeurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'\t\t, 'matrix.solapurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t, 'matrix.solapmanager' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'\t\t, 'matrix.mobileurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'\t\t, 'matrix.visualurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'\t, 'matrix.webqueryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'\t\t, 'matrix.saferurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'\t, 'matrix.xmlqueryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'\t\t, 'matrix.exporturl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'\t\t, 'matrix.authgroup' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'\t\t, 'matrix.protocol' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t, 'matrix.olapurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'\t\t, 'matrix.ibigurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'\t\t, 'matrix.querylog' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'\t\t, 'matrix.webroot' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'\t\t, 'matrix.worktemporary' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'\t\t, 'matrix.deletetemporary' "
					+ "\t\t\t, '0'\t)\tOPTION_NO "
					+ "\t\t\t, a10.OPTION_CODE "
					+ "\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
					+ "\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE "
					+ "  FROM MTX_OPTION a10 ";
					if ( XMatrix.DBMS_DBKIND == 23 ) 
						query += " WITH (NOLOCK) ";
					// Kind 13 appends the same filter after the CASE2 select.
					query += "\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					
					break;
				default :
					query = "";
			}

			cloger.core("Query = "+query);

			String opt_value = null;
			String opt_tags = null;
			
			stmt = connect.createStatement();
			result = stmt.executeQuery( query );

			while( result.next() ){
				
				opt_tags = result.getString("OPTION_NO").trim();
				cloger.debug("Option Tag = " + opt_tags);

				// Every returned row has one of the three filtered codes, so its tag is a key
				// setOptionsValue appends. The empty check only guards against blank mapped keys.
				if ( Util.isEmpty(opt_tags) )	continue;

				opt_value = result.getString("OPTION_VALUE").trim();
				cloger.debug("Option Tag = " + opt_tags + ", Option  Value = " + opt_value);
				
				setOptionsValue( opt_tags, opt_value);

			}//end while loop
			
			result.close();
			stmt.close();

			// Commits even though this method only reads options, because the DBMS and server
			// upserts above ran in the same transaction.
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					try {connect.commit();} catch ( Exception ignored) {}
				}
				try {connect.close();} catch( Exception ignored){}
			}

		} catch ( Exception error ) {
			if (connect != null) {
				try {if (!connect.getAutoCommit())	{connect.rollback( );  }} catch( Exception ignored){}
			}
			cloger.error( error );
			throw error;
		} finally {
			try {if (result != null) {result.close();	}result=null;} catch( Exception ignored){}
			try {if (stmt != null) {stmt.close();	}stmt=null;} catch( Exception ignored){}
			try {if (connect != null) {connect.close();	}connect = null;} catch( Exception ignored){}
			try {if (file != null) {file=null;} } catch( Exception ignored){}
		}
	}

	/**
	 * Applies the matrix bundle, then derives the repository URL from the collected fields. Next
	 * it applies the custom bundle when XMatrix.WEB_CUSTOMUSE is set, and finally sets the NOLOCK
	 * flag from the database kind. Both bundles are loaded first, so a missing custom bundle makes
	 * ResourceBundle.getBundle throw even when custom use is off. Errors are printed to standard
	 * output and rethrown.
	 */
	protected void getMatrix() throws Exception{
		
		Enumeration<String> enums = null;
		String 					keys = null;
		String 					value = null;
		String 					temp = null;
		
		try{
			m_Matrix = ResourceBundle.getBundle("matrix.matrix");
			m_Custom = ResourceBundle.getBundle("matrix.custom");
			
			enums = m_Matrix.getKeys();
			while ( enums.hasMoreElements() ) {

				temp = enums.nextElement();
				if ( Util.isEmpty( temp ) ) 			continue;
				// A key containing "##" is treated as commented out and skipped.
				if ( temp.indexOf("##") >= 0) 			continue;
	
				// Keys are trimmed and lowercased, and the same lowercased key is used both for
				// the bundle lookup and for setValue.
				keys	= temp.trim().toLowerCase();
				if ( Util.isEmpty ( keys ))				continue;
				
				// "##" starts a trailing comment in a value
				temp 	= m_Matrix.getString(keys);
				// The cut ends one character before the marker, dropping the separating space, and
				// double quotes are removed. For "\"utf-8\" ## db charset" the marker is at index
				// 8, so substring(0, 7) gives "\"utf-8\"", which becomes utf-8.
				if ( temp.indexOf("##") >= 0)
					value	= temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
				else
					value	= temp.replaceAll("\"", "").trim();
				
				// Empty values are skipped, so a key left blank in the bundle keeps the field
				// default or the value from an earlier loader.
				if ( Util.isEmpty(value)) 				continue;
				setValue( keys, value);
			}
			// Driver type "3" builds the URL from its parts. When account encryption is "true",
			// the encoded address, port and name are decoded first, so Url.getUrl sees plain
			// values.
			if ( m_DbDriverType.equals( String.valueOf(3)) ){

				if ( "true".equals(m_AccountCrypt)){
					if ( !Util.isEmptynull(m_ENCDbIpAddress))	m_DbIpAddress = RepositoryAccountCrypt.getDecode(m_ENCDbIpAddress);
					if ( !"0".equals(m_ENCDbPort))				m_DbPort = RepositoryAccountCrypt.getDecode(m_ENCDbPort);
					if ( !Util.isEmptynull(m_ENCDbName))		m_DbName = RepositoryAccountCrypt.getDecode(m_ENCDbName);
				}
				
				// The database name is passed twice. With no driver version configured, the
				// eight-argument overload is used; otherwise the version is passed as a ninth
				// argument.
				if ( Util.isEmpty( m_DbDriverVersion )) {
					m_DbUrl = Url.getUrl(
							m_DbKind,
								m_DbDriverType,
								m_DbIpAddress,
								m_DbPort,
								m_DbName,
								m_DbName,
								m_DbCharset,
								m_DbClientCharset
					);
				} else {
					 m_DbUrl = Url.getUrl(
								m_DbKind,
								m_DbDriverType,
								m_DbIpAddress,
								m_DbPort,
								m_DbName,
								m_DbName,
								m_DbCharset,
								m_DbClientCharset,
								m_DbDriverVersion
					);
				}
			}
			
			// Driver type "4" takes a complete encoded URL instead of building one, but only when
			// account encryption is on and an encoded URL is present.
			if ( m_DbDriverType.equals( String.valueOf(4)) 
					&& "true".equals(m_AccountCrypt) && !Util.isEmptynull(m_ENCDbUrl)){
				
				m_DbUrl = RepositoryAccountCrypt.getDecode(m_ENCDbUrl);
				
			}
			
			// Custom values are applied after the URL is built, so a custom override of the
			// address, port or name does not change m_DbUrl here.
			if ( XMatrix.WEB_CUSTOMUSE ){

				enums = m_Custom.getKeys();
				while ( enums.hasMoreElements() ) {

					temp = enums.nextElement();
					if ( Util.isEmpty( temp ) ) 			continue;
					if ( temp.indexOf("##") >= 0) 			continue;
		
					keys	= temp.trim().toLowerCase();
					if ( Util.isEmpty ( keys ))				continue;
					
					temp 	= m_Custom.getString(keys);
					if ( temp.indexOf("##") >= 0)
						value	= temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
					else
						value	= temp.replaceAll("\"", "").trim();
					
					if ( Util.isEmpty(value)) 				continue;
					setValue( keys, value);
				}
			}
			
			int dbkind = 0;
			// A non-numeric kind throws NumberFormatException here, which is printed and rethrown
			// like any other error.
			dbkind = Integer.parseInt(m_DbKind );
			if( dbkind == 2
					|| dbkind == 21
					|| dbkind == 23) {
				m_DBNolock = "true";
			}				
			
		} catch ( Exception error) {
			error.printStackTrace(System.out);
			throw error;
		} finally {
			// Sets the static bundle fields to null on every exit, so later code cannot read them.
			// The instance fields keep the applied values.
			if ( enums != null )			enums 	= null;
			if ( m_Matrix != null )		m_Matrix = null;
			if ( m_Custom != null )		m_Custom = null;
		}
	
	}

	/**
	 * Applies every entry of the defaults bundle through setValue, with keys and values only
	 * trimmed. Keys are not lowercased, "##" comments are not stripped, and empty values are
	 * applied too. Errors are printed to standard output and rethrown, and the bundle field is
	 * cleared afterwards.
	 */
	protected void getDefault() throws Exception{
		
		Enumeration<String> enums = null;
		
		String keys = null;
		String value = null;
		
		try{
			
			m_Defaults = ResourceBundle.getBundle("com.gallarel.common.base.defaults");
			enums	= m_Defaults.getKeys();
			
			while ( enums.hasMoreElements() ) {
				keys 	= enums.nextElement().trim();
				value 	= m_Defaults.getString(keys).trim();
				setValue( keys, value);
			}
			
		} catch ( Exception error) {
			error.printStackTrace(System.out);
			throw error;
		} finally {
			if ( enums != null )			enums 	= null;
			if ( m_Defaults != null )	m_Defaults = null;
		}
	
	}

  /**
   * Writes every setting to the debug log when XMatrix.DEBUG is above 2, masking the password
   * fields.
   */
  protected void displayLogs()
  {
    if (XMatrix.DEBUG > 2) {
      cloger.debug("Starting : initialize .. ");
      cloger.debug(new StringBuilder().append("Default Connection = ").append(this.m_Default).toString());
      cloger.debug(new StringBuilder().append("Matrix Repository 버전 = ").append(this.m_DbVersion).toString());
      cloger.debug(new StringBuilder().append("DBMS Kind = ").append(this.m_DbKind).toString());
      cloger.debug(new StringBuilder().append("DriverType = ").append(this.m_DbDriverType).toString());
      cloger.debug(new StringBuilder().append("DriverVersion = ").append(this.m_DbDriverVersion).toString());
      cloger.debug(new StringBuilder().append("Port = ").append(this.m_DbPort).toString());
      cloger.debug(new StringBuilder().append("Min = ").append(this.m_DbMin).toString());
      cloger.debug(new StringBuilder().append("Max = ").append(this.m_DbMax).toString());
      cloger.debug(new StringBuilder().append("Fail Over 여부 = ").append(this.m_DbFailOver).toString());
      cloger.debug(new StringBuilder().append("User ID = ").append(this.m_DbUserID).toString());
      // passwords are masked in the log
      cloger.debug("User Password = ****");
      cloger.debug(new StringBuilder().append("DB Name = ").append(this.m_DbName).toString());
      cloger.debug(new StringBuilder().append("IP Address = ").append(this.m_DbIpAddress).toString());
      cloger.debug(new StringBuilder().append("Charset = ").append(this.m_DbCharset).toString());
      cloger.debug(new StringBuilder().append("ClientCharset = ").append(this.m_DbClientCharset).toString());
      cloger.debug(new StringBuilder().append("Url = ").append(this.m_DbUrl).toString());
      cloger.debug(new StringBuilder().append("FailOver Url = ").append(this.m_DbFailOverUrl).toString());
      cloger.debug(new StringBuilder().append("DBMS Lang Use = ").append(this.m_DbLangUse).toString());
      cloger.debug(new StringBuilder().append("DBMS Lang = ").append(this.m_DbLang).toString());
      cloger.debug(new StringBuilder().append("DBMS Terr = ").append(this.m_DbTerr).toString());
      cloger.debug(new StringBuilder().append("JDBC Pool Name").append(this.m_JDBCPoolName).toString());
      cloger.debug(new StringBuilder().append("DBMS Use SM = ").append(this.m_DbUseSM).toString());
      cloger.debug(new StringBuilder().append("JDBC Connection Pool USE = ").append(this.m_JDBCPoolUse).toString());
      cloger.debug(new StringBuilder().append("Properties Account crypt ").append(this.m_AccountCrypt).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository User ID = ").append(this.m_ENCDbUserID).toString());
      cloger.debug("Encrypt Repository User Password = ****");
      cloger.debug(new StringBuilder().append("Encrypt Repository DB Name = ").append(this.m_ENCDbName).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository IP Address = ").append(this.m_ENCDbIpAddress).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository Port = ").append(this.m_ENCDbPort).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository Url = ").append(this.m_ENCDbUrl).toString());
      cloger.debug(new StringBuilder().append("DBMS Table Nolock = ").append(this.m_DBNolock).toString());
      cloger.debug(new StringBuilder().append("Heavy Query = ").append(this.m_HeavyQuery).toString());
      cloger.debug(new StringBuilder().append("MafVer = ").append(this.m_MafVer).toString());
      cloger.debug(new StringBuilder().append("비 라이센스인 경우 데이터 전송여부 = ").append(this.m_NotSafer).toString());
      cloger.debug(new StringBuilder().append("Web Session = ").append(this.m_WebSession).toString());
      cloger.debug(new StringBuilder().append("Hippo = ").append(this.m_Hippo).toString());
      cloger.debug(new StringBuilder().append("File Backup = ").append(this.m_FileBackup).toString());
      cloger.debug(new StringBuilder().append("Report Encrypt = ").append(this.m_ReportEncrypt).toString());
      cloger.debug(new StringBuilder().append("Response Encrypt = ").append(this.m_ResponseEncrypt).toString());
      cloger.debug(new StringBuilder().append("Request Encrypt = ").append(this.m_RequestEncrypt).toString());
      cloger.debug(new StringBuilder().append("Response Charset = ").append(this.m_ResponseCharset).toString());
      cloger.debug(new StringBuilder().append("Request Charset = ").append(this.m_RequestCharset).toString());
      cloger.debug(new StringBuilder().append("Report Meta = ").append(this.m_ReportMeta).toString());
      cloger.debug(new StringBuilder().append("Meta Auth = ").append(this.m_MetaAuth).toString());
      cloger.debug(new StringBuilder().append("Default Context = ").append(this.m_DefaultContext).toString());
      cloger.debug(new StringBuilder().append("Modify2UTF8 = ").append(this.m_Modify2UTF8).toString());
      cloger.debug(new StringBuilder().append("My Document Use Flag = ").append(this.m_MyDocument).toString());
      cloger.debug(new StringBuilder().append("My Org Use Flag = ").append(this.m_MyOrg).toString());
      cloger.debug(new StringBuilder().append("OuterTool = ").append(this.m_OuterTool).toString());
      cloger.debug(new StringBuilder().append("SaveToFile = ").append(this.m_SaveToFile).toString());
      cloger.debug(new StringBuilder().append("Custom Use = ").append(this.m_CustomUse).toString());
      cloger.debug(new StringBuilder().append("Only Login = ").append(this.m_OnlyLogin).toString());
      cloger.debug(new StringBuilder().append("Hostid = ").append(this.m_Hostid).toString());
      cloger.debug(new StringBuilder().append("Hostid Path = ").append(this.m_HostidPath).toString());
      cloger.debug(new StringBuilder().append("Lang = ").append(this.m_Lang).toString());
      cloger.debug(new StringBuilder().append("InstallerName = ").append(this.m_InstallerName).toString());
      cloger.debug(new StringBuilder().append("ViewerName = ").append(this.m_ViewerName).toString());
      cloger.debug(new StringBuilder().append("Web Image Url = ").append(this.m_WebImageUrl).toString());
      cloger.debug(new StringBuilder().append("Web Page Url = ").append(this.m_WebPageUrl).toString());
      cloger.debug(new StringBuilder().append("Double Arch = ").append(this.m_DoubleArch).toString());
      cloger.debug(new StringBuilder().append("DNS Name = ").append(this.m_DnsName).toString());
      cloger.debug(new StringBuilder().append("File Ext = ").append(this.m_FileExt).toString());
      cloger.debug(new StringBuilder().append("Authority Url = ").append(this.m_AuthorityUrl).toString());
      cloger.debug(new StringBuilder().append("Connect Rriv = ").append(this.m_ConnectPriv).toString());
      cloger.debug(new StringBuilder().append("name Rule = ").append(this.m_NameRule).toString());
      cloger.debug(new StringBuilder().append("Schema Type = ").append(this.m_SchemaType).toString());
      cloger.debug(new StringBuilder().append("Category Url = ").append(this.m_CategoryUrl).toString());
      cloger.debug(new StringBuilder().append("Log Path = ").append(this.m_LogerPath).toString());
      cloger.debug(new StringBuilder().append("Upload Url = ").append(this.m_UploadUrl).toString());
      cloger.debug(new StringBuilder().append("Download Url = ").append(this.m_DownloadUrl).toString());
      cloger.debug(new StringBuilder().append("Webquery Url = ").append(this.m_WebqueryUrl).toString());
      cloger.debug(new StringBuilder().append("Safer Url = ").append(this.m_SaferUrl).toString());
      cloger.debug(new StringBuilder().append("Xmlquery Url = ").append(this.m_XmlqueryUrl).toString());
      cloger.debug(new StringBuilder().append("Export Url = ").append(this.m_ExportUrl).toString());
      cloger.debug(new StringBuilder().append("Report Path = ").append(this.m_ReportPath).toString());
      cloger.debug(new StringBuilder().append("Source Path = ").append(this.m_SourcePath).toString());
      cloger.debug(new StringBuilder().append("Target Path = ").append(this.m_TargetPath).toString());
      cloger.debug(new StringBuilder().append("Context Path = ").append(this.m_ContextPath).toString());
      cloger.debug(new StringBuilder().append("Safer Path = ").append(this.m_SaferPath).toString());
      cloger.debug(new StringBuilder().append("File Upload Version = ").append(this.m_FileUploadVer).toString());
      cloger.debug(new StringBuilder().append("UnLimit = ").append(this.m_UnLimit).toString());
      cloger.debug(new StringBuilder().append("Is Safer = ").append(this.m_IsSafer).toString());
      cloger.debug(new StringBuilder().append("Not Safer = ").append(this.m_NotSafer).toString());
      cloger.debug(new StringBuilder().append("Suffix = ").append(this.m_Suffix).toString());
      cloger.debug(new StringBuilder().append("Scheduler = ").append(this.m_Scheduler).toString());
      cloger.debug(new StringBuilder().append("Session Time = ").append(this.m_SessionTime).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias = ").append(this.m_DbAlias).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias1 = ").append(this.m_DbAlias1).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias2 = ").append(this.m_DbAlias2).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias3 = ").append(this.m_DbAlias3).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias4 = ").append(this.m_DbAlias4).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias5 = ").append(this.m_DbAlias5).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL = ").append(this.m_DbExceuteSql).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL1 = ").append(this.m_DbExceuteSql1).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL2 = ").append(this.m_DbExceuteSql2).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL3 = ").append(this.m_DbExceuteSql3).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL4 = ").append(this.m_DbExceuteSql4).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL5 = ").append(this.m_DbExceuteSql5).toString());
      cloger.debug(new StringBuilder().append("UploadFilter\t = ").append(this.m_UploadFilter).toString());
      cloger.debug(new StringBuilder().append("m_CmdPropertyUse\t = ").append(this.m_CmdProperty).toString());
      cloger.debug(new StringBuilder().append("m_CmdPropertyPath\t = ").append(this.m_CmdPropertyPath).toString());
      cloger.debug(new StringBuilder().append("m_CmdMoveMaxsize\t = ").append(this.m_CmdMoveMaxsize).toString());
      cloger.debug(new StringBuilder().append("m_CmdAutocommit = ").append(this.m_CmdAutoCommit).toString());
      cloger.debug(new StringBuilder().append("m_ClobCut = ").append(this.m_ClobCut).toString());
      cloger.debug(new StringBuilder().append("Config Management = ").append(this.m_ConfigMgt).toString());
      cloger.debug(new StringBuilder().append("Report SQL Save = ").append(this.m_ReportSQLSave).toString());
      cloger.debug(new StringBuilder().append("Self Config Management = ").append(this.m_ConfigMgtSelf).toString());
      cloger.debug(new StringBuilder().append("Self Config Management count = ").append(this.m_ConfigMgtCnt).toString());
      cloger.debug(new StringBuilder().append("Self Config Crypt = ").append(this.m_ConfigMgtCrypt).toString());
      cloger.debug(new StringBuilder().append("Outer Config Management = ").append(this.m_ConfigMgtOuter).toString());
      cloger.debug(new StringBuilder().append("Option Table use = ").append(this.m_UseOption).toString());
      cloger.debug(new StringBuilder().append("m_Mode = ").append(this.m_Mode).toString());
      cloger.debug(new StringBuilder().append("checkauth = ").append(this.m_CheckAuth).toString());
      cloger.debug(new StringBuilder().append("Ext DB Security = ").append(this.m_UseDbSecurity).toString());
      cloger.debug(new StringBuilder().append("Ext DB Security Flag = ").append(this.m_DbSecurityFlag).toString());
      cloger.debug(new StringBuilder().append("Repository Options").append(this.m_RepOptions).toString());
      cloger.debug(new StringBuilder().append("Metacube Url = ").append(this.m_MetacubeUrl).toString());
      cloger.debug(new StringBuilder().append("SOlap Url = ").append(this.m_SOlapUrl).toString());
      cloger.debug(new StringBuilder().append("SOlap Manager Url = ").append(this.m_SOlapManager).toString());
      cloger.debug(new StringBuilder().append("Mobile Url = ").append(this.m_MobileUrl).toString());
      cloger.debug(new StringBuilder().append("Visual Url = ").append(this.m_VisualUrl).toString());
      cloger.debug(new StringBuilder().append("Olap Url = ").append(this.m_OlapUrl).toString());
      cloger.debug(new StringBuilder().append("iBIG Url = ").append(this.m_IBigUrl).toString());
      cloger.debug(new StringBuilder().append("authgroup = ").append(this.m_AuthGroup).toString());
      cloger.debug(new StringBuilder().append("Ext DRM flag = ").append(this.m_DrmFlag).toString());
      cloger.debug(new StringBuilder().append("WEB Protocol = ").append(this.m_Protocol).toString());
      cloger.debug(new StringBuilder().append("Masking  = ").append(this.m_UseMasking).toString());
      cloger.debug(new StringBuilder().append("Log Backup flag  = ").append(this.m_LogBackup).toString());
      cloger.debug(new StringBuilder().append("Log File Division flag  = ").append(this.m_LogDivid).toString());
      cloger.debug(new StringBuilder().append("Log Size  = ").append(this.m_LogSize).toString());
      cloger.debug(new StringBuilder().append("Log Retail period  = ").append(this.m_LogRetain).toString());
      cloger.debug(new StringBuilder().append("Log Retail unit  = ").append(this.m_LogRetainUnit).toString());
      cloger.debug(new StringBuilder().append("Log debug  = ").append(XMatrix.DEBUG).toString());
      cloger.debug(new StringBuilder().append("Log core  = ").append(XMatrix.CORE).toString());
      cloger.debug(new StringBuilder().append("Log safer  = ").append(XMatrix.SAFER).toString());
      cloger.debug(new StringBuilder().append("Log scope  = ").append(XMatrix.LOGSCOPE).toString());
      cloger.debug(new StringBuilder().append("Server Sql Crypt = ").append(this.m_ServerSqlCrypt).toString());
      cloger.debug(new StringBuilder().append("Result Data Limit = ").append(this.m_ResultDataLimit).toString());
      cloger.debug(new StringBuilder().append("Data Separator = ").append(this.m_Separator).toString());
      cloger.debug(new StringBuilder().append("SQL Execute  = ").append(this.m_SqlExec).toString());
      cloger.debug(new StringBuilder().append("User password Crypt  = ").append(this.m_PwdEncrypt).toString());
      cloger.debug(new StringBuilder().append("Olap Url = ").append(this.m_OlapUrl).toString());
      cloger.debug(new StringBuilder().append("Qeury log  = ").append(this.m_QueryLog).toString());
      cloger.debug(new StringBuilder().append("Working Temp Dir = ").append(this.m_WorkTemp).toString());
      cloger.debug(new StringBuilder().append("Delete Path  = ").append(this.m_DeletePath).toString());
      cloger.debug("Ending : initialize .. ");
    }
  }						// 웹 타겟 루트 패스

	/**
	 * Assigns the value to the field that the key names, comparing exact, case-sensitive literals
	 * in a long else-if chain. Keys that match none of them fall to the last branch, which only
	 * handles a context-specific property path. Any exception, such as one from parsing a
	 * malformed matrix.logset, is logged and swallowed, so assignments made before the failure
	 * stay in place.
	 */
	protected void setValue(String key, String value)
	{
		try
		{
			
			// 기본 셋팅...
			if ("matrix.default".equals(key))
			{
				this.m_Default = value;
			}
			// Read DB TYPE Value...
			else if ("matrix.mtxrpty.version".equals(key))
			{
				this.m_DbVersion = value;
			}
			else if ("matrix.mtxrpty.dbkind".equals(key))
			{
				this.m_DbKind = value;
			}
			else if ("matrix.mtxrpty.drivertype".equals(key))
			{
				this.m_DbDriverType = value;
			}
			else if ("matrix.mtxrpty.driverversion".equals(key))
			{
				this.m_DbDriverVersion = value;
			}
			else if ("matrix.mtxrpty.port".equals(key))
			{
				this.m_DbPort = value;
			}
			else if ("matrix.mtxrpty.min".equals(key))
			{
				this.m_DbMin = value;
			}
			else if ("matrix.mtxrpty.max".equals(key))
			{
				this.m_DbMax = value;
			}
			else if ("matrix.mtxrpty.failover".equals(key))
			{
				this.m_DbFailOver = value;
			}
			else if ("matrix.mtxrpty.userid".equals(key))
			{
				this.m_DbUserID = value;
			}
			else if ("matrix.mtxrpty.password".equals(key))
			{
				this.m_DbPassword = value;
			}
			else if ("matrix.mtxrpty.dbname".equals(key))
			{
				this.m_DbName = value;
			}
			else if ("matrix.mtxrpty.ipaddress".equals(key))
			{
				this.m_DbIpAddress = value;
			}
			else if ("matrix.mtxrpty.ownerid".equals(key))
			{
				this.m_DbOwnerID = value;
			}
			else if ("matrix.mtxrpty.charset".equals(key))
			{
				this.m_DbCharset = value;
			}
			else if ("matrix.mtxrpty.clientcharset".equals(key))
			{
				this.m_DbClientCharset = value;
			}
			else if ("matrix.mtxrpty.url".equals(key))
			{
				this.m_DbUrl = value;
			}
			else if ("matrix.mtxrpty.failoverurl".equals(key))
			{
				this.m_DbFailOverUrl = value;
			}
			else if("matrix.mtxrpty.dblanguse".equals(key))
			{
				this.m_DbLangUse = value;
			}
			else if("matrix.mtxrpty.dblang".equals(key))
			{
				this.m_DbLang = value;
			}
			else if("matrix.mtxrpty.dbterr".equals(key))
			{
				this.m_DbTerr = value;
			}
			else if ("matrix.mtxrpty.jdbcpoolname".equals(key))
			{
				this.m_JDBCPoolName = value;
			}
			
			else if ("matrix.usesm".equals(key))
			{
				this.m_DbUseSM = value;
			}
			
			else if ("matrix.pooluse".equals(key))
			{
				this.m_JDBCPoolUse = value;
			}
			
			else if ("matrix.mtxrpty.accountcrypt".equals(key))
			{
				this.m_AccountCrypt = value;
			}
			else if ("matrix.mtxrpty.enc.userid".equals(key))
			{
				this.m_ENCDbUserID = value;
			}
			else if ("matrix.mtxrpty.enc.password".equals(key))
			{
				this.m_ENCDbPassword = value;
			}
			else if ("matrix.mtxrpty.enc.dbname".equals(key))
			{
				this.m_ENCDbName = value;
			}
			else if ("matrix.mtxrpty.enc.ipaddress".equals(key))
			{
				this.m_ENCDbIpAddress = value;
			}
			else if ("matrix.mtxrpty.enc.port".equals(key))
			{
				this.m_ENCDbPort = value;
			}
			else if ("matrix.mtxrpty.enc.url".equals(key))
			{
				this.m_ENCDbUrl = value;
			}
			
			// 특수처리 셋팅...
			else if ("matrix.heavyquery".equals(key))
			{
				this.m_HeavyQuery = value;
			}
			else if ("matrix.mafver".equals(key))
			{
				this.m_MafVer = value;
			}
			else if ("matrix.websession".equals(key))
			{
				this.m_WebSession = value;
			}
			else if ("matrix.hippo".equals(key))
			{
				this.m_Hippo = value;
			}
			else if ("matrix.filebackup".equals(key))
			{
				this.m_FileBackup = value;
			}
			else if ("matrix.reportencrypt".equals(key))
			{
				this.m_ReportEncrypt = value;
			}
			else if ("matrix.responseencrypt".equals(key))
			{
				this.m_ResponseEncrypt = value;
			}
			else if ("matrix.requestencrypt".equals(key))
			{
				this.m_RequestEncrypt = value;
			}
			else if ("matrix.responsecharset".equals(key))
			{
				this.m_ResponseCharset = value;
			}
			else if ("matrix.requestcharset".equals(key))
			{
				this.m_RequestCharset = value;
			}
			else if ("matrix.reportmeta".equals(key))
			{
				this.m_ReportMeta = value;
			}
			else if ("matrix.metaauth".equals(key))
			{
				this.m_MetaAuth = value;
			}
			else if ("matrix.defaultcontext".equals(key))
			{
				this.m_DefaultContext = value;
			}
			else if ("matrix.modify2utf8".equals(key))
			{
				this.m_Modify2UTF8 = value;
			}
			else if ("matrix.mydocument".equals(key))
			{
				this.m_MyDocument = value;
			}
			else if ("matrix.myorg".equals(key))
			{
				this.m_MyOrg = value;
			}
			else if ("matrix.outertool".equals(key))
			{
				this.m_OuterTool = value;
			}
			else if ("matrix.savetofile".equals(key))
			{
				this.m_SaveToFile = value;
			}
			else if ("matrix.customuse".equals(key))
			{
				this.m_CustomUse = value;
			}
			else if ("matrix.onlylogin".equals(key))
			{
				this.m_OnlyLogin = value;
			}
			else if ("matrix.cmd.hostid".equals(key))
			{
				this.m_Hostid = value;
			}
			else if ("matrix.cmd.hostidpath".equals(key))
			{
				this.m_HostidPath = value;
			}
			else if ("matrix.lang".equals(key))
			{
				this.m_Lang = value;
			}
			else if ("matrix.installername".equals(key))
			{
				this.m_InstallerName = value;
			}
			else if ("matrix.viewername".equals(key))
			{
				this.m_ViewerName = value;
			}
			else if ("matrix.dnsname".equals(key))
			{
				this.m_DnsName = value;
			}
			else if ("matrix.webqueryurl".equals(key))
			{
				this.m_WebqueryUrl = value;
			}
			else if ("matrix.saferurl".equals(key))
			{
				this.m_SaferUrl = value;
			}
			else if ("matrix.xmlqueryurl".equals(key))
			{
				this.m_XmlqueryUrl = value;
			}
			else if ("matrix.exporturl".equals(key))
			{
				this.m_ExportUrl = value;
			}
			
			else if ("matrix.webimageurl".equals(key)) // 웹문서에서 사용할 image url. 
			{
				this.m_WebImageUrl = value;
			}
			else if ("matrix.webpageurl".equals(key)) // 팝업된 창에서 사용할 web url. 
			{
				this.m_WebPageUrl = value;
			}
			else if ("matrix.authorityurl".equals(key))
			{
				this.m_AuthorityUrl = value;
			}
			else if ("matrix.categoryurl".equals(key))
			{
				this.m_CategoryUrl = value;
			}
			else if ("matrix.uploadurl".equals(key))
			{
				this.m_UploadUrl = value;
			}
			else if ("matrix.downloadurl".equals(key))
			{
				this.m_DownloadUrl = value;
			}
			else if ("matrix.metacubeurl".equals(key))
			{
				this.m_MetacubeUrl = value;
			}
			else if ("matrix.solapurl".equals(key))
			{
				this.m_SOlapUrl = value;
			}
			else if ("matrix.solapmanager".equals(key))
			{
				this.m_SOlapManager = value;
			}
			else if ("matrix.mobileurl".equals(key))
			{
				this.m_MobileUrl = value;
			}
			else if ("matrix.visualurl".equals(key))
			{
				this.m_VisualUrl = value;
			}
			else if ("matrix.olapurl".equals(key))
			{
				this.m_OlapUrl = value;
			}
			else if ("matrix.ibigurl".equals(key))
			{
				this.m_IBigUrl = value;
			}
			else if ("matrix.webroot".equals(key))
			{
				this.m_WebRoot = value;
			}
			
			else if ("matrix.doublearch".equals(key))
			{
				this.m_DoubleArch = value;
			}
			else if ("matrix.fileext".equals(key))
			{
				this.m_FileExt = value;
			}
			else if ("matrix.connectpriv".equals(key))
			{
				this.m_ConnectPriv = value;
			}
			else if ("matrix.namerule".equals(key))
			{
				this.m_NameRule = value;
			}
			else if ("matrix.schematype".equals(key))
			{
				this.m_SchemaType = value;
			}
			
			
			else if ("matrix.logerpath".equals(key))
			{
				this.m_LogerPath = value;
			}
			else if ("matrix.reportpath".equals(key))
			{
				this.m_ReportPath = value;
			}
			else if ("matrix.sourcepath".equals(key))	// 웹문서 소스경로...
			{
				this.m_SourcePath = value;
			}
			else if ("matrix.targetpath".equals(key))	// 웹문서 타겟경로...
			{
				this.m_TargetPath = value;
			}
			else if ("matrix.contextpath".equals(key))
			{
				this.m_ContextPath = value;
			}
			else if ("matrix.saferpath".equals(key))
			{
				this.m_SaferPath = value;
			}
			else if ("matrix.jar.fileuploadver".equals(key))
			{
				this.m_FileUploadVer = value;
			}
			else if ("matrix.unlimit".equals(key))
			{
				this.m_UnLimit = value;
			}
			else if ("matrix.unlimitx".equals(key))
			{
				this.m_UnLimit = value;
			}
			else if ("matrix.issafer".equals(key))
			{
				this.m_IsSafer = value;
			}
			else if ("matrix.notsafer".equals(key))
			{
				this.m_NotSafer = value;
			}
			else if ("matrix.suffix".equals(key))
			{
				this.m_Suffix = value;
			}
			else if ("matrix.scheduler".equals(key))
			{
				this.m_Scheduler = value;
			}
			
			else if ("matrix.dbalias".equals(key))
			{
				this.m_DbAlias = value;
			}
			else if ("matrix.dbalias1".equals(key))
			{
				this.m_DbAlias1 = value;
			}
			else if ("matrix.dbalias2".equals(key))
			{
				this.m_DbAlias2 = value;
			}
			else if ("matrix.dbalias3".equals(key))
			{
				this.m_DbAlias3 = value;
			}
			else if ("matrix.dbalias4".equals(key))
			{
				this.m_DbAlias4 = value;
			}
			else if ("matrix.dbalias5".equals(key))
			{
				this.m_DbAlias5 = value;
			}
			
			else if ("matrix.dbexecutesql".equals(key))
			{
				this.m_DbExceuteSql = value;
			}
			else if ("matrix.dbexecutesql1".equals(key))
			{
				this.m_DbExceuteSql1 = value;
			}
			else if ("matrix.dbexecutesql2".equals(key))
			{
				this.m_DbExceuteSql2 = value;
			}
			else if ("matrix.dbexecutesql3".equals(key))
			{
				this.m_DbExceuteSql3 = value;
			}
			else if ("matrix.dbexecutesql4".equals(key))
			{
				this.m_DbExceuteSql4 = value;
			}
			else if ("matrix.dbexecutesql5".equals(key))
			{
				this.m_DbExceuteSql5 = value;
			}
			else if ("matrix.uploadfilter".equals(key))
			{
				this.m_UploadFilter = value;
			}
			else if ("matrix.cmd.property".equals(key))
			{
				this.m_CmdProperty = value;
			}
			else if ("matrix.sessiontime".equals(key))
			{
				this.m_SessionTime = value;
			}
			else if ("matrix.sessiontimeout".equals(key))
			{
				this.m_SessionTimeOut = value;
			}
			else if ("matrix.cmd.movemaxsize".equals(key))
			{
				this.m_CmdMoveMaxsize = value;
			}
			else if ("matrix.cmd.autocommit".equals(key))
			{
				this.m_CmdAutoCommit = value;
			}
			else if ("matrix.clobcut".equals(key))
			{
				this.m_ClobCut = value;
			}
			else if ("matrix.configmgt".equals(key))
			{
				this.m_ConfigMgt = value;
			}
			else if ("matrix.reportsqlsave".equals(key))
			{
				this.m_ReportSQLSave = value;
			}
			else if ("matrix.selfcm".equals(key))
			{
				this.m_ConfigMgtSelf = value;
			}
			
			else if ("matrix.selfcmcnt".equals(key))
			{
				this.m_ConfigMgtCnt = value;
			}
			
			else if ("matrix.outercm".equals(key))
			{
				this.m_ConfigMgtOuter = value;
			}
			
			else if ("matrix.selfcmcrypt".equals(key))
			{
				this.m_ConfigMgtCrypt = value;
			}
			else if ("matrix.useoption".equals(key))
			{
				this.m_UseOption = value;
			}
			else if ("matrix.mode".equals(key))
			{
				this.m_Mode = value;
			}
			else if ("matrix.checkauth".equals(key))
			{
				this.m_CheckAuth = value;
			}
			else if ("matrix.authgroup".equals(key))
			{
				this.m_AuthGroup = value;
			}
			
			else if ("matrix.ext.usedbsecurity".equals(key))
			{
				this.m_UseDbSecurity = value;
			}
			else if ("matrix.ext.dbsecurityflag".equals(key))
			{
				this.m_DbSecurityFlag = value;
			}
			else if ("matrix.ext.drmflag".equals(key))
			{
				this.m_DrmFlag = value;
			}
			else if ("matrix.protocol".equals(key))
			{
				this.m_Protocol = value;
			}
			else if ("matrix.usemasking".equals(key))
			{
				this.m_UseMasking = value;
			}
			else if ("matrix.usemonitoring".equals(key))
			{
				this.m_UseMonitoring = value;
			}
			else if ("matrix.serversqlcrypt".equals(key))
			{
				this.m_ServerSqlCrypt = value;
	
			}
			else if ("matrix.resultdatalimit".equals(key))
			{
				this.m_ResultDataLimit = value;
	
			}
			else if ("matrix.separator".equals(key))
			{
				this.m_Separator = value;
	
			}
			else if ("matrix.sqlexec".equals(key))
			{
				this.m_SqlExec = value;
	
			}
			else if ("matrix.pwdencrypt".equals(key))
			{
				this.m_PwdEncrypt = value;
	
			}
			else if ("matrix.querylog".equals(key))
			{
				this.m_QueryLog = value;
			}
			else if ("matrix.logset".equals(key))
			{
				// 로그 정보셋팅....
				this.m_LogSet = value;
	
				// LOG 정보 SET
				String[] strArr = (this.m_LogSet).split("\\|");
				// The value is split on '|' into six parts: backup flag, division flag, size in
				// megabytes, retention period, retention unit and a string of level digits. For
				// "1|0|5|30|D|321", m_LogSize becomes 5 * 1024 * 1024 = 5242880 bytes and the
				// retention is 30 with unit D.
				this.m_LogBackup = Integer.parseInt(strArr[0]);
				this.m_LogDivid = Integer.parseInt(strArr[1]);
				this.m_LogSize = Integer.parseInt(strArr[2]) * 1024 * 1024;
				this.m_LogRetain = Integer.parseInt(strArr[3]);
				this.m_LogRetainUnit = strArr[4];
	
				String temp = strArr[5];
				
				// The first three characters of the sixth part are single-digit levels, so "321"
				// sets DEBUG to 3, CORE to 2 and SAFER to 1. With fewer than three characters,
				// substring throws after the earlier parts were already assigned.
				XMatrix.DEBUG = Integer.parseInt(temp.substring(0,1));
				XMatrix.CORE = Integer.parseInt(temp.substring(1,2));
				XMatrix.SAFER = Integer.parseInt(temp.substring(2,3));
				// The scope is set to "G" whenever a log set is applied.
				XMatrix.LOGSCOPE = "G";
				
			}
			else if ("matrix.columheader.upper".equals(key))
			{
				this.m_HeaderUpper = value;
			}
			
			else if ("matrix.worktemporary".equals(key))
			{
				this.m_WorkTemp = value;
			}
	
			else if ("matrix.deletepath".equals(key))
			{
				this.m_DeletePath = value;
			}
			else if ("matrix.cmd.propertypath".equals(key))
			{
				this.m_CmdPropertyPath = value;
			}
			
			else
			{
				// No named key matched. When the context extension is non-empty, a key containing
				// it may name the per-context property file.
				String tmpPropCtxPathKey = null;
				// 컨텍스트 경로가 존재하는지 확인여부 (존재할 경우...)
				if (key.indexOf(this.m_RealCtxPathExt) >= 0 && !Util.isEmpty(this.m_RealCtxPathExt))
				{
					// For the extension "/report" the accepted key is
					// "matrix./report.propertypath". Other keys that merely contain the extension
					// are ignored.
					tmpPropCtxPathKey = "matrix." + this.m_RealCtxPathExt + ".propertypath";
					// 컨텍스트별 프로퍼티 경로 키와 일치하면 프로퍼티 경로로 사용
					if (tmpPropCtxPathKey.equals(key))
					{
						this.m_CmdPropertyPath = value;
					}
				}	
			}
		}
		catch (Exception exception)
		{
			// FILE LOG...
			cloger.error(exception);
		}
	}
		
	/**
	 * Appends key::value to the comma-separated m_RepOptions for the version, checkauth, uppercase
	 * and authgroup keys, and ignores any other key. Applying checkauth "Y" and then uppercase "1"
	 * to an empty string gives "chkauth::Y,uppercase::1". Entries accumulate across calls and
	 * duplicates are not merged.
	 */
	protected void setOptionsValue(String key, String value)
	{
		if ("matrix.mtxrpty.version".equals(key))
		{
			// A comma is added only once an entry exists, so the list never starts with a
			// separator.
			if (this.m_RepOptions.length() > 0)
				this.m_RepOptions += ",";
			this.m_RepOptions += "ver::" + value;
		}
		else if ("matrix.checkauth".equals(key))
		{
			if (this.m_RepOptions.length() > 0)
				this.m_RepOptions += ",";
			this.m_RepOptions += "chkauth::" + value;
		}
		else if ("options.uppercase".equals(key))
		{
			if (this.m_RepOptions.length() > 0)
				this.m_RepOptions += ",";
			this.m_RepOptions += "uppercase::" + value;
		}
		else if ("matrix.authgroup".equals(key))
		{
			if (this.m_RepOptions.length() > 0)
				this.m_RepOptions += ",";
			this.m_RepOptions += "authgroup::" + value;
		}
		else
		{
			this.m_RepOptions += "";
		}
	}

    /**
     * Reads the license file at XMatrix.PATH_SAFERPATH, decrypts it with matrix key 2 and splits
     * the result on '!' into the license fields. A missing or empty file only logs a message and
     * returns, leaving the fields unchanged. The field layout depends on XMatrix.WEB_SUFFIX. A
     * decrypted string with fewer fields than the layout expects throws, which is logged and
     * rethrown.
     */
    protected void getLicense() throws Exception{

      byte b[] = null;
      String sValue = null;

      int iLen = 0;
      int iRetLen = 0;

      FileInputStream fis = null;
      String sVals[] = null;

      File f = null;

      try {
        cloger.safer("License Path = "+ XMatrix.PATH_SAFERPATH);

        f = new File(XMatrix.PATH_SAFERPATH);
        if(!cloger.existFile(f)) {

          cloger.safer(m_Message.getMessage("ERR02014"));
          return;
        }
        // The buffer is sized from the file length reported by cloger. Only a positive count from
        // the single read call is accepted.
        iLen = (int) cloger.sizeFile(f);
        fis = new FileInputStream( f );

        b = new byte[iLen];
        iRetLen = fis.read(b, 0, iLen);

        if(iRetLen > 0){
          // Bytes are decoded with the platform default charset, then trimmed so surrounding
          // whitespace and line breaks do not reach decryption.
          m_License = new String(b);
          if(m_License != null && m_License.length() > 0){
            m_License = m_License.trim();
          }
        }
        else {
          cloger.safer(m_Message.getMessage("ERR02014"));
          return;
        }

        sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),m_License);

        cloger.safer("Safer Value = "+sValue);

        sVals = sValue.split("!");

        // Suffix "w" or "3" expects at least eleven fields, with core count, context root and
        // version at positions 2, 3 and 10. Any other suffix expects at least eight fields and has
        // none of those three.
        if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
          m_Key = sVals[0];
          m_HID = sVals[1];
          m_CpuCore = sVals[2];
          m_CtxPath = sVals[3];
          m_Viewer = sVals[4];
          m_Designer = sVals[5];
          m_TDM = sVals[6];
          m_CRUD = sVals[7];
          m_StartDate = sVals[8];
          m_EndDate = sVals[9];
          m_Version = sVals[10];
         }
        else{
          m_Key = sVals[0];
          m_HID = sVals[1];
          m_Viewer = sVals[2];
          m_Designer = sVals[3];
          m_TDM = sVals[4];
          m_CRUD = sVals[5];
          m_StartDate = sVals[6];
          m_EndDate = sVals[7];
         }
        // Details are logged only when XMatrix.DEBUG is above 2.
        if(XMatrix.DEBUG > 2){
          cloger.safer("Key : "+ m_Key + ", Length : " + m_Key.length() );
          cloger.safer("Host ID : "+ m_HID + ", Length : " + m_HID.length() );
        }
        if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
          if(XMatrix.DEBUG > 2){
            cloger.safer("CPU CORE : "+ m_CpuCore + ", Length : " + m_CpuCore.length() );
            cloger.safer("CONTEXT ROOT : "+ m_CtxPath + ", Length : " + m_CtxPath.length() );
            cloger.safer("Version : "+ m_Version + ", Length : " + m_Version.length() );
          }
        }
        if(XMatrix.DEBUG > 2){
          cloger.safer("Viewer개수 : "+ m_Viewer +", Length : " + m_Viewer.length() );
          cloger.safer("Designer개수 : "+ m_Designer + ", Length : " + m_Designer.length());
          cloger.safer("DTM개수 : "+ m_TDM + ", Length : " + m_TDM.length());
          cloger.safer("CRUD : "+ m_CRUD + ", Length : " + m_CRUD.length());
          cloger.safer("Start Date : "+ m_StartDate + ", Length : " + m_StartDate.length());
          cloger.safer("End Date : "+ m_EndDate + ", Length : " + m_EndDate.length());
        }
      }
      catch(Exception e) {
        cloger.safer(e);
        throw e;
      }
      finally {
        try {
          if(fis != null)
            fis.close();
          if(f != null)
            f = null;
          fis = null;
        }
        catch(Exception ex) {}
      }
  }
  
  
  /**
   * Reads every MTX_LICENSE row plus one row for each listed module code, and flattens the result
   * into a delimited string. It then passes each row's product code, license code, valid code,
   * expire code and flag to setAgentValid on the same connection. An exception from setAgentValid
   * stops the loop and is rethrown after logging; the connection is closed in finally.
   */
  protected void getAgentValidChk() throws Exception
  {
    cloger.safer("getAgentValidChk ");
    Connection con = null;
    String query = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String vals[] = null;
    String sTemp = "";
    String sTemp1[] = null;
    int nPos = 0;
    try
    {
      con = m_Generator.getConnectionDefault();

      // UNION removes duplicates, so identical rows from the two halves collapse into one. A
      // listed module without a license row comes back with null license, valid, expire and flag
      // columns.
      query = "SELECT PRODUCT_CODE, LICENSE_CODE, VALID_CODE, EXPIRE_CODE, ATTRIBUTE1 "+
                "FROM MTX_LICENSE  UNION SELECT MM.MODULE_CODE, ML.LICENSE_CODE, ML.VALID_CODE, ML.EXPIRE_CODE, ML.ATTRIBUTE1 "+
                "  FROM MTX_MODULE_CODE MM "+
                "  LEFT OUTER JOIN MTX_LICENSE ML ON (ML.PRODUCT_CODE = MM.MODULE_CODE) "+
                " WHERE MM.MODULE_CODE IN ('V0','D0','M0','MW','WD','ST','SR','SH','SD','SV','SO','BS') ";
      cloger.core("Query = "+query);
      cloger.core("PARAM = Y");

      String p_Pcode = null;
      String p_Licns = null;
      String P_vcode = null;
      String p_ecode = null;
      String p_flag  = null;
      pstmt = con.prepareStatement(query);
      rs = pstmt.executeQuery();
      
      nPos = 0;
      while(rs.next())
      {
        p_Pcode = Util.ifnull(rs.getString(1));
        p_Licns = Util.ifnull(rs.getString(2));
        P_vcode = Util.ifnull(rs.getString(3));
        p_ecode = Util.ifnull(rs.getString(4));
        p_flag  = Util.ifnull(rs.getString(5));
        // Rows are joined with <@r@> and fields with <@t@>, and each row ends with an extra
        // <@t@><@n@>. Splitting a row on <@t@> therefore yields six parts whose last is <@n@>. An
        // empty fifth field survives because String.split drops only trailing empty parts.
        if(nPos > 0)
        {
          sTemp += "<@r@>";
        }
        sTemp += p_Pcode+"<@t@>"+p_Licns+"<@t@>"+P_vcode+"<@t@>"+p_ecode+"<@t@>"+p_flag+"<@t@>";
        sTemp += "<@n@>";
        nPos++;
      }
      rs.close();
      pstmt.close();
      // An empty result leaves sTemp empty, and no module is checked.
      if(!Util.isEmpty(sTemp))
      {
        vals = sTemp.split("<@r@>");
        for(int i=0;i<vals.length;i++)
        {
          sTemp1 = vals[i].split("<@t@>");
          // Positions 0 to 4 are product, license, valid code, expire code and flag. Position 5 is
          // the row marker and is not passed on.
          setAgentValid(con, sTemp1[0], sTemp1[1], sTemp1[2], sTemp1[3], sTemp1[4]); 
        }
      }
    }
    catch(Exception e) {
      cloger.safer(e);
      cloger.debug("ERROR : "+e.getMessage());
      throw e;
    }
    finally
    {
      try
      {
        if(rs != null)
          rs.close();
        rs = null;
      }
      catch(Exception ex) {}
      try
      {
        if(pstmt != null)
          pstmt.close();
        pstmt = null;
      }
      catch(Exception ex) {}
      try
      {
        if(con != null) {
          con.close();
        }
        con = null;
      }
      catch(Exception ex) {}
    }
  }  
  
  /**
   * Validates one module's license and records the outcome. An empty license code means trial: if
   * today's yyyyMMdd number is past XMatrix's trial date, the method returns without recording
   * anything; otherwise the status is TRIAL. A non-empty code is decrypted, split on '!' by
   * product code and checked through Safer.checkAgentLic. The result goes to setAgentValidCode,
   * and a valid V0, MW, SV or SH may also set the shared license-success flag.
   */
  private void setAgentValid(Connection con, String p_code, String l_code, String v_code, String e_code, String p_flag) throws Exception
  {
    cloger.safer("setAgentValid "+ "p_code : "+p_code+", l_code : "+l_code+", vcode"+v_code);
    PreparedStatement pstmt = null;
    
    String sValue = null;
    String sVals[] = null;
    
    Safer safer = null;
    
    try{
      
      safer = new Safer( XMatrix.PATH_CONTEXTPATH );
      if(Util.isEmpty(l_code))
      {
        Calendar cals = Calendar.getInstance();
        
        // Today is formatted yyyyMMdd and parsed as an int, so later dates compare as larger
        // numbers.
        int now = Integer.parseInt(dtformat.format(cals.getTime()));
        
        int reg = 0;
        if(!Util.isEmpty(XMatrix.getLIC_TRIALDT()))
          reg =  Integer.parseInt(XMatrix.getLIC_TRIALDT());
        // When XMatrix has no trial date, reg stays 0 and any current date exceeds it. The method
        // then returns before setAgentValidCode, so MTX_LICENSE is not touched for that row.
        if( now > reg ) 
          return;
        m_LicSuccess = "TRIAL";
        m_LIcUserCnt = "0";
        m_LIcEndDate = XMatrix.getLIC_TRIALDT();
        m_LIcDnsName = "";
        m_LIcOldDns = "";
        // Forces the write-back in setAgentValidCode regardless of the row's stored flag.
        p_flag = "Y";
      }
      else
      {
        // A license code whose decrypted first field is TRIAL uses the short trial layout, read
        // from fields 0 to 4 of the split below: host id, domain, user count, start date and end
        // date.
        if(chkTryl(l_code))
        {
          sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
          sVals = sValue.split("\\!");
          // Setting the key to the product code makes the key comparison after checkAgentLic pass
          // for trial codes.
          m_LicKey = p_code;
          m_LIcHID = sVals[0];
          m_LIcCpuCore = "";
          m_LIcCtxPath = "";
          m_LIcDnsName = sVals[1];
          m_LIcUserCnt = sVals[2];
          m_LicCRUD = "";
          m_LIcStartDate = sVals[3];
          m_LIcEndDate = sVals[4];
          m_LIcOldDns = "";
          // For V0, the trial fields are also re-encrypted into m_License as eleven '!'-separated
          // fields, with the user count appearing twice.
          if(p_code.equals("V0"))
          {
            m_License = "1"+"!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+"0"+"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
            m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_License);
          }
        }
        else
        {
          // The full layout starts with key, host id, CPU cores, context path, domain and user
          // count at positions 0 to 5, followed by module-specific fields.
          sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
          
          cloger.debug("setAgentValid "+ " MODULE : "+p_code);
          
          sVals = sValue.split("\\!");
          // V0 has ten fields: CRUD at 6, dates at 7 and 8, old domain at 9. It also fills the
          // getLicense fields and rebuilds m_License in the same eleven-field form as the trial
          // case, starting with "100".
          if(p_code.equals("V0"))
          {
            m_LicKey = sVals[0];
            m_HID = sVals[1];
            m_CpuCore = sVals[2];
            m_CtxPath = sVals[3];
            // The viewer count and the user count both read position 5.
            m_Viewer = sVals[5];
            m_CRUD = sVals[6];
            m_StartDate = sVals[7];
            m_EndDate = sVals[8];
            m_Version = "5.0";
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];
            m_License = "100"+"!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+"0"+"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
            m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_License);
            
          }
          else if(p_code.equals("D0"))
          {
            // D0 and most other modules have nine fields: start and end dates at 6 and 7, old
            // domain at 8, and no CRUD field.
            m_Designer = sVals[5];
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("MV"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("M0"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("MW"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            // MW and SV carry CRUD at 6, which shifts the dates to 7 and 8 and the old domain to
            // 9.
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];
          }
          else if(p_code.equals("WD"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("BS"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("B0"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];            
          }
          else if(p_code.equals("ST"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                        
          }   
          else if(p_code.equals("SR"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                    
          }   
          else if(p_code.equals("SH"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                                
          } 
          else if(p_code.equals("SV"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];                                            
          }    
          else if(p_code.equals("SD"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                                
          }    
          // Empty and "N/A" both mean there is no previous domain to contact.
          if(m_LIcOldDns != null && !"".equals(m_LIcOldDns) && !"N/A".equals(m_LIcOldDns))
          {
            cloger.info("Old domain terminate :"+m_LIcOldDns);
            // old domain에 대해서 terminate 체크
            if(m_LIcOldDns.length() > 5)
            {
              terminateLIc(m_LIcOldDns,p_code);
            }
          }
        }
        // The returned status string is used as is; the code below accepts only "TRIAL" and
        // "SUCCESS" as valid.
        m_LicSuccess = safer.checkAgentLic(p_code, m_LicKey, m_LIcHID, m_LIcCpuCore, m_LIcCtxPath, m_LIcEndDate);
        // The decrypted key must equal the module code, so a license encrypted for another module
        // fails here, whatever checkAgentLic returned.
        if(!p_code.equals(m_LicKey))
          m_LicSuccess = "FAIL";
        
        // V0 sets the shared flag on its own. MW, SV and SH set it only while
        // XMatrix.getLicenseSuccess() still reports false.
        if(p_code.equals("V0") && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
        if(!XMatrix.getLicenseSuccess() && (p_code.equals("MW") || p_code.equals("SV"))  && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
        if(!XMatrix.getLicenseSuccess() && p_code.equals("SH")  && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
      }
      // Writes the outcome and refreshes the XMatrix module flags. In the trial branch p_flag was
      // forced to "Y"; otherwise the stored ATTRIBUTE1 flag decides whether MTX_LICENSE is
      // updated.
      setAgentValidCode(con, p_code, m_LicSuccess, m_LIcUserCnt, m_LIcEndDate, m_LIcDnsName, m_LIcOldDns, p_flag);
    }
    catch( Exception ex )
    {
      cloger.safer(ex);
      throw ex;
    }
    finally 
    {
      try 
      {
        if(pstmt != null) 
          pstmt.close(); 
        pstmt = null;
      }catch(Exception x) {}
    }
  }
  
  /**
   * Returns true when the license code decrypts with matrix key 2 to a string whose first
   * '!'-separated field is TRIAL. Any decryption or split failure returns false, so the caller
   * treats the code as a full license.
   */
  private boolean chkTryl(String l_code)
  {
    String sValue = null;
    String sVals[] = null;
     
    try
    {
      sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
      sVals = sValue.split("!");  
      cloger.debug("chkTryl "+ " Product Code : "+sVals[0]);
      if(!"TRIAL".equals(sVals[0]))
        return false;   
      else
        return true;
    }
    catch(Exception ex)
    {
      cloger.debug("" + ex.getMessage());
      return false;
    }
  }

	 
    /**
     * 해당 모듈의 라이센스 정보를 기록하고, XMatrix Obejct 에 최신 정보를 갱신한다. 
     * @param connection
     * @param p_code :  제품(모듈) 코드
     * @param licSuccess :  라이센스 상태 (SUCCESS, TRIAL, 그 외)
     * @param userCnt  :   사용자 수
     * @param endDate  : 라이센스 종료일 (YYYYMMDD)
     * @param dns :  도메인
     * @param oldDns   :  
     * @param flag :  "Y" 이면 MTX_LICENSE 를 갱신한다
     * @throws Exception :  
     */
    private void setAgentValidCode( Connection connection
    		, String p_code
    		, String licSuccess
    		, String userCnt
    		, String endDate //라이센스 종료일  
    		, String dns
    		, String oldDns
    		, String flag
               ) throws Exception {
         // After the optional update, compares endDate with today and sets the module's boolean
         // flag and check string on the shared XMatrix instance. When flag is not "Y", chkValue
         // keeps its null initial value, and the setter receives that null. An endDate that is
         // empty or non-numeric makes parseInt throw; the error is logged and rethrown, ending
         // getAgentValidChk's loop.
         cloger.safer("Lic Product : "+p_code+", Lic Success : "+licSuccess
                +", userCnt : "+userCnt+", endDate : "+endDate+", oldDns : "+oldDns+", flag : "+flag);

         String query = null;
         PreparedStatement pstmt = null;
         String param1 = null;
         String param2 = null;
         String param = null;  
         String chkValue = null;

         try{
            if("Y".equals(flag)) {
               long time = System.currentTimeMillis();
               Timestamp times = new Timestamp(time);

               query = "UPDATE MTX_LICENSE SET VALID_CODE = ?, EXPIRE_CODE = ?, MODIFY_DATE = ?, ATTRIBUTE1 = ? WHERE PRODUCT_CODE = ?";

               // For SUCCESS with domain "srv:8080" and 50 users on V0, param becomes
               // "V0!SUCCESS!srv:8080!50" and chkValue becomes "SUCCESS!srv:8080!50!" followed by
               // the end date. TRIAL carries only the domain in param and only the end date in
               // chkValue.
               if("SUCCESS".equals(licSuccess)) {
                  param = p_code+"!"+licSuccess +"!"+dns+"!"+userCnt ;
                  chkValue = licSuccess+"!"+dns+"!"+userCnt+"!"+endDate;

               } else if ("TRIAL".equals(licSuccess)) { // 트라이얼 라이센스 
                  param = p_code+"!"+licSuccess+"!"+dns;
                  chkValue = licSuccess+"!"+endDate;  //라이센스 종료일 
               } else { // 그 외 
                  param = p_code+"!"+licSuccess ;
                  chkValue = licSuccess;
               }

               // VALID_CODE stores the encrypted status and EXPIRE_CODE the encrypted
               // "code!endDate". Both use matrix key 2, the same key setAgentValid decrypts with.
               param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), param);
               param = p_code+"!"+endDate;
               param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), param);
               
               cloger.core("SQL : "+query);
               cloger.core("PARAM : 1: "+param1+", 2: "+param2+", 3: "+times+", 4: "+flag+", 5:"+p_code);
               
               pstmt = connection.prepareStatement(query);
               pstmt.setString(1, param1);
               pstmt.setString(2, param2);
               pstmt.setTimestamp(3, times);
               // ATTRIBUTE1 is rewritten with the flag itself, "Y", so later reads of the row
               // still request updates.
               pstmt.setString(4, flag);
               pstmt.setString(5, p_code);  // 제품코드  

               pstmt.executeUpdate();

               pstmt.close();
            }
            
            // The text is parsed as an integer and compared with endDate, so both must be
            // digit-only dates in the same field order.
            String temp = cloger.getDate("YYYYMMDD"); // 현재일자 
            boolean chk = true;
            // An endDate earlier than today marks the module invalid even when the status is
            // SUCCESS or TRIAL. An endDate equal to today still counts as valid.
            if (Integer.parseInt(endDate) < Integer.parseInt(temp)) { // 종료일이 지났으면 무효 
                     chk = false;
            }
                  
            // Each module with a branch gets a boolean that is true only for a current SUCCESS or
            // TRIAL, plus its check string. A code without a branch here only gets the log line
            // below.
            if (p_code.equals("V0")) { // 라이센스 상태, 종료일 validation 해서 XMatrix 에 반영  
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentV0(true);
               }else {
                  xmatrix.setLicAgentV0(false);
               }
               xmatrix.setLIC_AGENT_V0(chkValue);
            } else if (p_code.equals("D0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentD0(true);
               }else {
                  xmatrix.setLicAgentD0(false);
               }
               xmatrix.setLIC_AGENT_D0(chkValue);
            
               
            } else if (p_code.equals("MV")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentMV(true);
               }else {
                  xmatrix.setLicAgentMV(false);
               }
               xmatrix.setLIC_AGENT_MV(chkValue);
               
            } else if (p_code.equals("M0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentM0(true);
               }else {
                  xmatrix.setLicAgentM0(false);
               }
               xmatrix.setLIC_AGENT_M0(chkValue);
               
            } else if (p_code.equals("MW")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentMW(true);
               }else {
                  xmatrix.setLicAgentMW(false);
               }
               xmatrix.setLIC_AGENT_MW(chkValue);
               
            } else if (p_code.equals("WD")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentWD(true);
               }else {
                  xmatrix.setLicAgentWD(false);
               }
               xmatrix.setLIC_AGENT_WD(chkValue);

            } else if (p_code.equals("BS")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentBS(true);
               }else {
                  xmatrix.setLicAgentBS(false);
               }
               xmatrix.setLIC_AGENT_BS(chkValue);

            } else if (p_code.equals("B0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentB0(true);
               }else {
                  xmatrix.setLicAgentB0(false);
               }
               xmatrix.setLIC_AGENT_B0(chkValue);

            } else if (p_code.equals("ST")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentST(true);
               }else {
                  xmatrix.setLicAgentST(false);
               }
               xmatrix.setLIC_AGENT_ST(chkValue);

            } else if (p_code.equals("SR")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSR(true);
               }else {
                  xmatrix.setLicAgentSR(false);
               }
               xmatrix.setLIC_AGENT_SR(chkValue);

            } else if (p_code.equals("SH")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSH(true);
               }else {
                  xmatrix.setLicAgentSH(false);
               }
               xmatrix.setLIC_AGENT_SH(chkValue);

            } else if (p_code.equals("SD")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSD(true);
               }else {
                  xmatrix.setLicAgentSD(false);
               }
               xmatrix.setLIC_AGENT_SD(chkValue);

            } else if (p_code.equals("SV")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSV(true);
               }else {
                  xmatrix.setLicAgentSV(false);
               }
               xmatrix.setLIC_AGENT_SV(chkValue);

            } else if (p_code.equals("SH")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSH(true);
               }else {
                  xmatrix.setLicAgentSH(false);
               }
               xmatrix.setLIC_AGENT_SH(chkValue);

            }
            
            cloger.safer("SetAgentValidCode ok module=["+p_code+"]");
            
         }catch(SQLException sqlerror){
            cloger.error(sqlerror);
            throw sqlerror;
         }catch(Exception error){
            cloger.error(error);
            throw error;
         }finally{
            try{
                if(pstmt != null){pstmt.close();}pstmt = null;
          }catch (Exception e){}
         }
     } // setAgentValidCode(  )

 
    
    /**
     * Posts a terminate request for a module to the old domain's Safer.maf servlet path and reads
     * the reply, which is discarded apart from logging the elapsed time. Connect and read are each
     * limited to two seconds. Malformed URLs, timeouts and I/O errors are logged at debug level
     * and not propagated.
     */
    private void terminateLIc(String oldDns, String p_code) {
       
       cloger.safer(" terminateLIc call Product : " + p_code +", oldDns : "+oldDns);
       BufferedReader in = null;
       OutputStreamWriter osw = null;

       String target = null;
       int TIMEOUT_VALUE = 2000; // 2초

       try{
          target = XMatrix.WEB_PROTOCOL + oldDns + "/servlet/Safer.maf";

          cloger.safer("terminateLIc call target : "+target);

          URL url = new URL(target);

          HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

          urlConn.setConnectTimeout(TIMEOUT_VALUE);
          urlConn.setReadTimeout(TIMEOUT_VALUE);

          urlConn.setRequestMethod("POST");
          urlConn.setDoInput(true);
          urlConn.setDoOutput(true);
           
           osw = new OutputStreamWriter(urlConn.getOutputStream());
           // The body is form-style text carrying the module code, flag T and attr1 set to the old
           // domain, written with the platform default charset.
           osw.write("module="+p_code);  // 제품코드 
           osw.write("&flag=T");
           osw.write("&attr1="+oldDns); //도메인 파라미터 넘겨주고 
           osw.flush();

           // The reply is collected line by line but not used after the loop. Reading it completes
           // the exchange before the elapsed time is logged.
           StringBuilder answer = new StringBuilder(10000);

           long start = System.nanoTime(); // 호출되는 웹상의 속도 측정을 위하여 

           in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

           String inputLine;
           while ((inputLine = in.readLine()) != null) {
              answer.append(inputLine);
              answer.append("\n");
           } // end while...

           long elapsed = System.nanoTime() - start;
           // Dividing nanoseconds by 1,000,000 gives milliseconds, so 2,500,000 ns logs as 2.
           cloger.debug(" Elapsed (ms): " + elapsed / 1000000);

       }catch (MalformedURLException error) {
           cloger.debug("URL Format Error " + error.getMessage());
       }catch (SocketTimeoutException error) {
           cloger.debug(oldDns + " not found  " + error.getMessage());
       } catch (IOException error) {
           cloger.debug("IO Error " + error.getMessage());
       }finally {
           try {

               if (in != null) {in.close();}
               in = null;

               if (osw != null) {osw.close();}
               osw = null;

           } catch (Exception e) {}
       }
   }  
    
         
   /**
    * <b><font color="blue">ANYDBMS</font></b>에 DBMS에 관한 설정값을 설정한다.<p>
    * 이 함수 호출전에 <font color = "red">[DBMS_JDBCPOOLNAME]</font>, <font color = "red">[DBMS_DRIVERTYPE]</font>, <font color = "red">[DBMS_DBNAME]</font>,
    * <font color = "red">[DBMS_UID]</font>, <font color = "red">[DBMS_OID]</font>, <font color = "red">[DBMS_PWD]</font>,
    * <font color = "red">[DBMS_PORT]</font>, <font color = "red">[DBMS_URL]</font>, <font color = "red">[DBMS_MIN]</font>,
    * <font color = "red">[DBMS_FAILOVER]</font>, <font color = "red">[DBMS_JDBCPOOLNAME]</font>이 XMatrix 대입되어 있어야 한다.
    * @param connection   <font color = "SeaGreen">JDBC Connection</font>
    */
   protected void setConfigDBMS(Connection connection) throws Exception {

      // Inserts or updates the repository's MTX_DBMS row from XMatrix settings. The password is
      // stored encrypted with m_Crypt.getEncrypt. When account encryption is on, the encoded user
      // id and password are stored instead of the plain ones. Failures are logged and rethrown, so
      // the caller rolls back.
      cloger.debug("Matrix.setConfigDBMS call :" + connection + ",  AuthCommit : "+ connection.getAutoCommit());

      String query =    
       "INSERT INTO MTX_DBMS "
      +"  (DBMS_CODE     , DBMS_ALIAS_NAME     , SERVER_CODE     , PRODUCT_NO     , DRIVER_NO"
      +"     , PROVIDER_NO     , DBMS_SID     , DBMS_UID     , DBMS_OID     , DBMS_PWD"
      +"     , DBMS_PORT     , DBMS_URL     , DBMS_MIN     , DBMS_MAX     , DBMS_ISCACHE"
      +"     , DBMS_NAME     , CLASS_NAME     , OWNER_CODE     , CREATE_DATE     , MODIFY_DATE"
      +"     , DBMS_PER     , DBMS_FAILOVER"
      +") VALUES "
      +"     ( ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ? "
      +"\t, ?, ?)  ";
      
      String update = "UPDATE\tMTX_DBMS SET "
            + "  DBMS_ALIAS_NAME = ? " + " , SERVER_CODE = ? " + " , PRODUCT_NO = ? " + " , DRIVER_NO = ? "
            + " , PROVIDER_NO = ? " + " , DBMS_SID = ? " + " , DBMS_UID = ? " + " , DBMS_OID = ? " + " , DBMS_PWD = ? "
            + " , DBMS_PORT = ? " + " , DBMS_URL = ? " + " , DBMS_MIN = ? " + " , DBMS_MAX = ? "
            + " , DBMS_ISCACHE = ? " + " , DBMS_NAME = ? " + " , DBMS_PER = ? " + " , DBMS_FAILOVER = ? "
            + " , CLASS_NAME = ? " + " , MODIFY_DATE = ? " + "WHERE DBMS_CODE = ? ";
       String check = "SELECT\tCOUNT(*) CHECKS FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'";
            
      cloger.core("setConfigDBMS: Query = " + query);
      cloger.core("setConfigDBMS: Update = " + update);
      cloger.core("setConfigDBMS: Check = " + check);

      PreparedStatement stmt = null; 

      int rows = 0;
      String uid = null;
      String pwd = null;
      try {
         long time = System.currentTimeMillis();
         Timestamp times = new Timestamp(time);
         cloger.debug("Owner ID = " + XMatrix.DBMS_OID);

         cloger.debug("setConfigDBMS : Starting ... ");

         // Plain credentials are the default. With account encryption on, the encoded forms are
         // stored, and either way the password is encrypted once more.
         pwd = XMatrix.DBMS_PWD;
         uid = XMatrix.DBMS_UID;
         
         if(XMatrix.DBMS_ACCOUNTCRYPT) {
            uid =  XMatrix.DBMS_ENCUID;
            pwd = XMatrix.DBMS_ENCPWD;
         }

         pwd = m_Crypt.getEncrypt(pwd);
           
         // Any positive count takes the update path; zero or a failed count takes the insert path.
         rows = existConfig(check, connection);
         // Sleeps one second between the existence check and the write, so each call takes at
         // least a second.
         TimeUnit.SECONDS.sleep(1);
         

         // Update placeholders follow the order of the SET list, with DBMS_CODE last. SERVER_CODE
         // is set to the pool name, the same value setConfigServer uses as its key.
         if (rows > 0) {
            stmt = connection.prepareStatement(update);
            
            stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setInt(3, XMatrix.DBMS_DBKIND);
            stmt.setInt(4, XMatrix.DBMS_DRIVERTYPE);
            stmt.setInt(5, 1); // PROVIDER_NO
            stmt.setString(6, XMatrix.DBMS_DBNAME);
            stmt.setString(7, uid);
            stmt.setString(8, XMatrix.DBMS_OID);
            stmt.setString(9, pwd);
            stmt.setInt(10, XMatrix.DBMS_PORT);
            stmt.setString(11, XMatrix.DBMS_URL);
            stmt.setInt(12, XMatrix.DBMS_MIN); //최소 커넥션갯수  
            stmt.setInt(13, XMatrix.DBMS_MAX);
            stmt.setString(14, "0"); // DBMS_ISCACHE
            stmt.setString(15, XMatrix.DBMS_DBNAME);
            stmt.setString(16, "0"); // DBMS_PER
            stmt.setString(17, String.valueOf(XMatrix.DBMS_FAILOVER));
            stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME); // CLASS_NAME  
            stmt.setTimestamp(19, times); //MODIFY_DATE

            stmt.setString(20, XMatrix.DBMS_JDBCPOOLNAME); // DBMS_CODE
         } else {
            // Insert placeholders follow the column list, so adding a column means renumbering
            // every later index. DBMS_ISCACHE and DBMS_PER are stored as "0".
            stmt = connection.prepareStatement(query);
            stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(3, XMatrix.DBMS_JDBCPOOLNAME); //SERVER_CODE : DBMS 코드와 동일하게 해서 서버와 DBMS를 연결
            stmt.setInt(4, XMatrix.DBMS_DBKIND);
            stmt.setInt(5, XMatrix.DBMS_DRIVERTYPE);
            stmt.setInt(6, 1); // PROVIDER_NO
            stmt.setString(7, XMatrix.DBMS_DBNAME); // DBMS_SID
            stmt.setString(8, uid);
            stmt.setString(9, XMatrix.DBMS_OID);
            stmt.setString(10, pwd);
            stmt.setInt(11, XMatrix.DBMS_PORT);
            stmt.setString(12, XMatrix.DBMS_URL);
            stmt.setInt(13, XMatrix.DBMS_MIN); //최소 커넥션갯수  
            stmt.setInt(14, XMatrix.DBMS_MAX);
            stmt.setString(15, String.valueOf(0)); // DBMS_ISCACHE
            stmt.setString(16, XMatrix.DBMS_DBNAME);
            stmt.setString(17, XMatrix.DBMS_JDBCPOOLNAME); // CLASS_NAME
            stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME); // OWNER_CODE
            stmt.setTimestamp(19, times); //CREATE_DATE
            stmt.setTimestamp(20, times); //MODIFY_DATE
            stmt.setString(21, "0"); // DBMS_PER
            stmt.setString(22, String.valueOf(XMatrix.DBMS_FAILOVER)); // DBMS_FAILOVER

         }

         stmt.executeUpdate();
         stmt.close();

         cloger.debug("setConfigDBMS : Ended ... ");
      } catch (SQLException sqlerror) {
         cloger.error(sqlerror);
         throw sqlerror;
      } catch (Exception error) {
         cloger.error(error);
         throw error;
      } finally {
         try {
            if (stmt != null) {stmt.close();}stmt = null;
         } catch (Exception e) {}
      }
   } //setConfigDBMS() 

   /**
    * MTX_SERVER 에 서버 정보를 설정한다.<p>
    * 이 함수 호출전에 <font color = "red">[DBMS_JDBCPOOLNAME]</font>, <font color = "red">[DBMS_IPADDRESS]</font>이 XMatrix 대입되어 있어야 한다.
    * @param connection   <font color = "SeaGreen">JDBC Connection</font>
    */
   protected void setConfigServer(Connection connection) throws Exception {
      // Inserts or updates the MTX_SERVER row whose SERVER_CODE is the pool name. It stores the
      // pool name as both name and description, and XMatrix.DBMS_IPADDRESS as the address. Errors
      // are logged and rethrown, so the caller rolls back.
      cloger.debug("Matrix.setConfigServer call :" + connection + ",  AuthCommit : "+ connection.getAutoCommit());
      
      String query = 
       "INSERT\tINTO MTX_SERVER "
      +"\t\t(SERVER_CODE "
      +"\t\t, SERVER_NAME "
      +"\t\t, SERVER_IPADDR "
      +"\t\t, SERVER_DESC "
      +"\t\t, CREATE_DATE "
      +"\t\t, MODIFY_DATE) VALUES  "
      +"\t\t( ?, ?, ?, ?, ?, ?) ";

      String update =
       "UPDATE\tMTX_SERVER SET "
      +"\t\tSERVER_NAME = ? "
      +"\t\t, SERVER_IPADDR = ? "
      +"\t\t, SERVER_DESC = ? "
      +"\t\t, MODIFY_DATE = ? "
      +" WHERE SERVER_CODE = ? ";
 
      // 따옴표를 이스케이프해서 SQL 문자열 리터럴에 넣는다
      String checks =
            "SELECT\tCOUNT(*) AS CHECKS FROM MTX_SERVER WHERE SERVER_CODE = '"
      + String.valueOf(XMatrix.DBMS_JDBCPOOLNAME).replace("'", "''") + "' ";
      
      // For a pool name such as O'X, the check query contains 'O''X', where the doubled quote
      // stands for one quote inside the literal. String.valueOf turns a null name into the text
      // null.
      cloger.core("setConfigServer: Query =\t"+query);
      cloger.core("setConfigServer: Update =\t"+update);
      cloger.core("setConfigServer: Checks =\t"+checks);

      PreparedStatement stmt =null;
      int  rows = 0 ;
      
      try {
         long time = System.currentTimeMillis();
         Timestamp times = new Timestamp( time );
         cloger.debug("DBKIND = " + XMatrix.DBMS_DBKIND);
         cloger.debug("m_Classname = " + XMatrix.DBMS_JDBCPOOLNAME);
         cloger.debug("m_IPAddress = " + XMatrix.DBMS_IPADDRESS);

         rows = existConfig(checks, connection);
         cloger.debug("ROWS = " + rows);
         // The update binds name, address, description and timestamp, then the pool name as key.
         // The insert binds the pool name for code, name and description, and the same timestamp
         // for both dates.
         if( rows > 0 ) {
            stmt =  connection.prepareStatement(update);
            
            stmt.setString( 1 , XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString( 2 , XMatrix.DBMS_IPADDRESS);     
            stmt.setString( 3 , XMatrix.DBMS_JDBCPOOLNAME);  
            stmt.setTimestamp( 4 , times );   
            stmt.setString( 5 , XMatrix.DBMS_JDBCPOOLNAME);  
         } else {
            stmt =  connection.prepareStatement(query);
            stmt.setString( 1 , XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString( 2 , XMatrix.DBMS_JDBCPOOLNAME); // DBMS코드와 동일 
            stmt.setString( 3 , XMatrix.DBMS_IPADDRESS);  
            stmt.setString( 4 , XMatrix.DBMS_JDBCPOOLNAME);  
            stmt.setTimestamp( 5 , times );   
            stmt.setTimestamp( 6 , times );     
          }
         stmt.executeUpdate( );
          
         stmt.close();   

         cloger.debug("setConfigServer : Ended ... ");
      }catch(SQLException sqlerror){
         cloger.error(sqlerror);
         throw sqlerror;
      }catch(Exception error){
         cloger.error(error);
         throw error;
      }finally{
         try{
            if(stmt != null){stmt.close();}stmt = null;
          }catch (Exception e){}
      }
   } //setConfigServer(  )
   
   /**
    * COUNT 조회 쿼리를 실행해서 첫번째 컬럼 값을 반환한다.<p>
    * 조회에 실패하면 0 을 반환한다.
    * @param query COUNT 조회 쿼리
    * @param connection JDBC connection
    */
   protected int existConfig(String query, Connection connection) {
      Statement stmt = null;
      ResultSet result = null;
      int rows = 0;

      try {
         cloger.core("existConfig: Query = " + query);

         stmt =  connection.createStatement();
         result = stmt.executeQuery(query);
         ResultSetMetaData rsmd = result.getMetaData();

         // Only the first column of the first row is read, so any single-value query works, not
         // only COUNT. The column type decides how the value is read.
         if (result.next()){
            switch (rsmd.getColumnType(1)) {
               // Character columns are parsed with Integer.parseInt, so "3" gives 3, while
               // non-numeric text throws into the catch, which returns 0.
               case Types.NVARCHAR : case Types.CHAR : case Types.VARCHAR :
                  rows = Integer.parseInt(result.getString(1));
               break;
               case Types.BIGINT : case Types.NUMERIC : case Types.INTEGER :
                  rows = result.getInt(1);
               break;
               // Other column types, such as DECIMAL, SMALLINT or floating types, leave rows at 0.
               default :
               break;
            } // end switch
         }

         result.close();
         stmt.close();

         cloger.core("existConfig: Query result = " + rows);
      } catch (Exception error) {
         cloger.error(error);
         // A failed query logs and returns 0, which every caller in this class treats as "insert"
         // or "not enabled".
         return 0; //fail
      } finally {
         try {
            if (result != null) {result.close();}result = null;
         } catch (Exception e) {}

         try {
            if (stmt != null) {stmt.close();}stmt = null;
         } catch (Exception e) {}
      }
      return rows;
   }
	
	/**
	 * Stores XMatrix.PATH_CONTEXTPATH as the CONTEXTPATH option value. Only an existing row is
	 * updated; when the row is missing, executeUpdate affects no rows and nothing reports it.
	 * Errors are logged and rethrown.
	 */
	protected void setConfigOption(Connection con) throws Exception {
		PreparedStatement	p_stmt = null;
		String	sql	=	"";
		
		sql	=	"UPDATE"
					+	"\t MTX_OPTION "
					+	"SET "
					+	"OPTION_VALUE = ? "
					+	"WHERE OPTION_CODE = ? "
					+	"";
		
		cloger.core("setConfigOption: SQL = " + sql);
		
		try {
			cloger.debug("setConfigOption : Starting ... ");
			
			p_stmt	=	con.prepareStatement(sql);
			p_stmt.setString(1, XMatrix.PATH_CONTEXTPATH);
			p_stmt.setString(2, "CONTEXTPATH");
			
			p_stmt.executeUpdate();
			
			p_stmt.close();
			
			cloger.debug("setConfigOption : Ended ... ");
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (p_stmt != null)
					p_stmt.close();
				
				p_stmt	=	null;
			} catch (Exception exception) {
				;
			}
		}
	}
	
	/**
	 * When XMatrix.CMD_PROPERTY is set, applies an external properties file through setValue. It
	 * then repeats getMatrix's URL derivation and NOLOCK rule so values from the file take effect.
	 * With no path configured, it derives one next to the context directory. Any error is logged
	 * and the method returns quietly.
	 */
	protected void getCommandProperty() {
	    PropertyResourceBundle pbundle = null;
	    FileInputStream pstream = null;
	    Enumeration<String> enums = null;
	    String keys = null;
	    String value = null;
	    String temp = null;
	    
	    try {
	        cloger.debug("Other Property = " + XMatrix.CMD_PROPERTY + ", " + "Other Property PATH = " + XMatrix.CMD_PROPERTYPATH);
	          
	        if(XMatrix.CMD_PROPERTY) {
	            // The default path is the parent directory of m_RealCtxPath plus
	            // matrix.properties, so with separator "/" and context path "/srv/app/ctx" it
	            // becomes "/srv/app/matrix.properties". The path goes to XMatrix through
	            // setCommandPropertyPath, and the stream below opens XMatrix.CMD_PROPERTYPATH.
	            if(Util.isEmpty(m_CmdPropertyPath)) xmatrix.setCommandPropertyPath(m_RealCtxPath.substring(0, m_RealCtxPath.lastIndexOf(File.separator)) + File.separator + "matrix.properties");
	              
	            pstream = new FileInputStream(XMatrix.CMD_PROPERTYPATH);
	            pbundle = new PropertyResourceBundle(pstream);
	               
	            enums = pbundle.getKeys();
	            
	            while(enums.hasMoreElements()) {
	                temp = enums.nextElement();
	                    
	                cloger.debug("getCommandProperty: KEYS = " + temp);
	                // Keys containing "##" are skipped as commented out.
	                if(Util.isEmpty(temp)||(temp.indexOf("##")) >= 0) continue;
	                    
	                keys = temp.trim().toLowerCase();
	                if(Util.isEmpty(keys)) continue;
	                    
	                // The value is looked up with the original key, while setValue receives the
	                // trimmed, lowercased form.
	                temp = pbundle.getString(temp);
	                    
	                // Same trailing-comment rule as getMatrix: the cut stops one character before
	                // "##" and double quotes are removed.
	                if(temp.indexOf("##") >= 0)
	                    value = temp.substring(0, temp.indexOf("##") - 1).replaceAll("\"", "").trim();
	                else 
	                    value = temp.replaceAll("\"", "").trim();
	                    
	                cloger.debug("getCommandProperty: Value = " + value);
	                if(Util.isEmpty(value)) continue;
	                   
	                cloger.debug("getCommandProperty: Name = " + keys + ", Value = " + value);
	                setValue(keys, value);
	       		}
	              
	        	// Repeats getMatrix's URL logic, so an address, port, name or URL set in the file
	        	// also changes m_DbUrl.
	        	if(m_DbDriverType.equals(String.valueOf(3))) {
	            	if("true".equals(m_AccountCrypt)) {
	            		if (!Util.isEmptynull(m_ENCDbIpAddress)) {
	              			m_DbIpAddress	=	RepositoryAccountCrypt.getDecode(m_ENCDbIpAddress);
	            		}
	            			
	              		if(!"0".equals(m_ENCDbPort)) {
	                		m_DbPort	=	RepositoryAccountCrypt.getDecode(m_ENCDbPort);
	              		}

	              		if(!Util.isEmptynull(m_ENCDbName)) {
	                		m_DbName	=	RepositoryAccountCrypt.getDecode(m_ENCDbName);
	              		}
	            	}
	              
	            	if(Util.isEmpty(m_DbDriverVersion)) {
	            		m_DbUrl	=	Url.getUrl(
	                                    m_DbKind, m_DbDriverType, m_DbIpAddress, m_DbPort, m_DbName, m_DbName,
	                                    m_DbCharset, m_DbClientCharset);
	            	} else {
	  	                m_DbUrl	=	Url.getUrl(
	                                    m_DbKind, m_DbDriverType, m_DbIpAddress, m_DbPort, m_DbName, m_DbName,
	                                    m_DbCharset, m_DbClientCharset, m_DbDriverVersion);
	            	}
	        	}

	        	if(m_DbDriverType.equals(String.valueOf(4))) {
		            if("true".equals(m_AccountCrypt)) {
		              	if(!Util.isEmptynull(m_ENCDbUrl)) {
		                	m_DbUrl	=	RepositoryAccountCrypt.getDecode(m_ENCDbUrl);
		              	}
		            }
	        	}

	             /********************************************************************************
	              * 
	              * DB 종류 2, 21, 23의 경우 DB LOCK 사용여부를 설정하도록 함.
	              * 
	              ********************************************************************************/
	              
	            int dbkind = 0;
	            // Kinds 2, 21 and 23 turn on NOLOCK. Other kinds keep the previous value rather
	            // than resetting it to "false".
	            dbkind = Integer.parseInt(m_DbKind);
	            
	            if ((dbkind == 2) || (dbkind == 21) || (dbkind == 23)) {
	                m_DBNolock = "true";
	            }
	        }
	    } catch(Exception e) {
	         // Errors, including a missing file or a non-numeric kind, are logged and swallowed,
	         // and values applied before the failure stay in place.
	         cloger.error(e);
	        return;
	    } finally {
	        try {
	          if(pstream != null) pstream.close();
	          if(enums != null) enums = null;
	          if(pbundle != null) pbundle = null;
	            pstream = null;
	        } catch(Exception e) {
	            ;
	        }
	    }
	}
	
	/**
	 * Loads every MTX_DBMS row that has a matching MTX_SERVER row into XMatrix.DBMS_DBMap, as one
	 * pipe-separated string per row keyed by DBMS_CODE. The repository class is generated first
	 * under the same rule as getRepository. Errors are logged and kept in ErrorMessage rather than
	 * thrown, and the finally block closes all resources.
	 */
	protected void getDbmsInfo() {
		Connection con = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		
	    String path = null;

		try {
			path = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getDbmsInfo Repository Path = " + path); 

			if (XMatrix.DBMS_DRIVERTYPE != 5) {
				if(!cloger.exists(path)) {
					m_Generator.create(
							XMatrix.DBMS_DBKIND,
							XMatrix.DBMS_DRIVERTYPE,
							XMatrix.DBMS_MIN,
							XMatrix.DBMS_MAX,
							XMatrix.DBMS_URL,
							XMatrix.DBMS_UID,
							XMatrix.DBMS_PWD,
							"MTXRPTY",
							XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0"
					);
				}
			}
			
			con = m_Generator.getConnectionDefault();

			// The inner join drops DBMS rows whose SERVER_CODE has no server row. The outer join
			// on ATTRIBUTE1 adds the referenced DBMS's class name as CLASSNAME2, which is null
			// when there is no referenced row.
			sql = "SELECT\t"
				+	"  a10.DBMS_CODE "
				+	"\t\t, a10.DBMS_ALIAS_NAME "
				+	"\t\t, a10.SERVER_CODE "
				+	"\t\t, a10.PRODUCT_NO "
				+	"\t\t, a10.DRIVER_NO "
				+	"\t\t, a10.PROVIDER_NO "
				+	"\t\t, a10.DBMS_SID "
				+	"\t\t, a10.DBMS_UID "
				+	"\t\t, a10.DBMS_OID "
				+	"\t\t, a10.DBMS_PWD "
				+	"\t\t, a10.DBMS_PORT "
				+	"\t\t, a10.DBMS_URL "
				+	"\t\t, a10.DBMS_MIN "
				+	"\t\t, a10.DBMS_MAX "
				+	"\t\t, a10.DBMS_ISCACHE "
				+	"\t\t, a10.DBMS_FAILOVER "
				+	"\t\t, a10.DBMS_PER "
				+	"\t\t, a10.DBMS_NAME "
				+	"\t\t, a10.CLASS_NAME "
				+	"\t\t, a10.CHARSET_FLAG "
				+	"\t\t, a10.CHARSET "
				+	"\t\t, a10.CLIENT_CHARSET "
				+	"\t\t, a10.DBMS_LANG_FALG "
				+	"\t\t, a10.DBMS_LANG_TEXT "
				+	"\t\t, a10.DBMS_TERR_TEXT "
				+	"\t\t, a10.DBMS_DESC "
				+	"\t\t, a10.ATTRIBUTE1 "
				+	"\t\t, a10.ATTRIBUTE2 "
				+	"\t\t, a10.OWNER_CODE "
				+	"       , a20.SERVER_IPADDR "
				+	"\t\t, a30.CLASS_NAME CLASSNAME2 "
				+	"FROM\tMTX_DBMS a10 "
				+	"\t\tinner join\tMTX_SERVER a20  "
				+	"\t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) "
				+	"\t\tleft outer join\t\tMTX_DBMS a30 "
				+	"\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE) "
				+	"";
			
			cloger.core("SQL = " + sql);

			stmt	=	con.createStatement();

			rs	=	stmt.executeQuery(sql);
			
			// Entries are put straight into the map XMatrix holds, so an existing code is
			// overwritten and codes no longer in the table remain.
			HashMap<String, String> hmap = XMatrix.DBMS_DBMap;

			StringBuffer sb = new StringBuffer();
			
			while(rs.next()) {
				// The string has 32 fields in fixed order. They are: alias, server code, product,
				// driver, provider, SID, user, owner, password, port, URL, min, max, cache,
				// failover, period, connection name, class name, charset flag, charset, client
				// charset, language flag, language, territory, description, pool flag, ATTRIBUTE2,
				// owner code, server address, CLASSNAME2, auto-reconnect flag and pool-initialised
				// flag. Inserting a field shifts every later position.
				sb.append(rs.getString("DBMS_ALIAS_NAME")).append("|");       //DBMS명-ALIAS
				sb.append(rs.getString("SERVER_CODE")).append("|");           //DBMS가 설치되어 있는 서버명-ALIAS
				// Numeric columns read with getInt become 0 when NULL. Null string columns are
				// appended as the four letters null by StringBuffer.append.
				sb.append(rs.getInt("PRODUCT_NO")).append("|");               //DBMS 종류번호
				sb.append(rs.getInt("DRIVER_NO")).append("|");                //JDBC 드라이버 번호
				sb.append(rs.getInt("PROVIDER_NO")).append("|");              //데이터 소스 공급자 번호
				sb.append(rs.getString("DBMS_SID")).append("|");              //DBMS Service ID
				sb.append(rs.getString("DBMS_UID")).append("|");              //DBMS CONNECTION ACCOUNT
				sb.append(rs.getString("DBMS_OID")).append("|");              //DBMS CONNECTION OWNER ID
				sb.append(rs.getString("DBMS_PWD")).append("|");              //DBMS CONNECTION PASSWORD
				sb.append(rs.getInt("DBMS_PORT")).append("|");                //DBMS LISTENING PORT NUMBER
				sb.append(rs.getString("DBMS_URL")).append("|");              //DBMS CONNECTION URL
				sb.append(rs.getInt("DBMS_MIN")).append("|");                 //DBMS INITIAL CONNECTION COUNT
				sb.append(rs.getInt("DBMS_MAX")).append("|");                 //DBMS MAX CONNECTION COUNT
				sb.append(rs.getString("DBMS_ISCACHE")).append("|");          //DBMS CACHE IS USE
				sb.append(rs.getString("DBMS_FAILOVER")).append("|");         //DBMS FAILOVER IS USE
				sb.append(rs.getString("DBMS_PER")).append("|");              //DBMS RECONNECTION CHECK PERIOD
				sb.append(rs.getString("DBMS_NAME")).append("|");             //DBMS CONNECTION TEST QUARY
				sb.append(rs.getString("CLASS_NAME")).append("|");            //External DBMS CONNECTION class name
				
				// A missing charset flag is written as "0" rather than "null".
				if (Util.isEmptynull(rs.getString("CHARSET_FLAG")) ) {
					sb.append("0").append("|");
				} else {
					sb.append(rs.getString("CHARSET_FLAG")).append("|");   //Use Charset Flag
				}
				sb.append(rs.getString("CHARSET")).append("|");       //Charset Name
				sb.append(rs.getString("CLIENT_CHARSET")).append("|");       //Client Charset Name
				
				sb.append(rs.getString("DBMS_LANG_FALG")).append("|"); //Language flag
				sb.append(rs.getString("DBMS_LANG_TEXT")).append("|"); //Language Text
				sb.append(rs.getString("DBMS_TERR_TEXT")).append("|"); //Territory Text
				
				sb.append(rs.getString("DBMS_DESC")).append("|");
				
				// An empty ATTRIBUTE1 is replaced by the pool-use setting, "1" or "0"; a non-empty
				// one is copied unchanged.
				if (Util.isEmptynull(rs.getString("ATTRIBUTE1")) ) {
					if (XMatrix.DBMS_JDBCPOOLUSE) {						/*JDBC Connection Pooling 사용 여부 반영*/
						sb.append("1").append("|");
					} else {
						sb.append("0").append("|");
					}
				} else {
					sb.append(rs.getString("ATTRIBUTE1")).append("|");
				}
				sb.append(rs.getString("ATTRIBUTE2")).append("|"); //ATTRIBUTE2
				sb.append(rs.getString("OWNER_CODE")).append("|"); //OWNER_CODE
				sb.append(rs.getString("SERVER_IPADDR")).append("|"); //SERVER_IPADDR
				sb.append(rs.getString("CLASSNAME2")).append("|"); //CLASSNAME
				
				String failover = Util.ifnull(rs.getString("DBMS_FAILOVER"), "0");
				String desc = Util.ifnull(rs.getString("DBMS_DESC"), "");
				
				//FAILOVER 사용이고 DBMS_DESC에 [[AUTO_RECONNECT]] 토큰이 있으면 자동 재접속 플래그 1
				if (failover.equals("1")) {
					if (desc.indexOf("[[AUTO_RECONNECT]]") > -1) {
						sb.append("1").append("|");
					} else {
						sb.append("0").append("|");
					}
				} else {
					sb.append("0").append("|");
				}
				
				
				// The pool-initialised flag starts as "0" for every row loaded here.
				sb.append("0");//Pool 초기화 여부 (초기값 0)
				
				hmap.put(rs.getString("DBMS_CODE"), sb.toString());				
				
				// The buffer is reused for the next row, so it is cleared after each put.
				sb.setLength(0);
			}
			
			if (rs != null) rs.close();
			if (stmt != null) stmt.close();
			
        } catch(Exception e) {
            // Callers learn of failures only through ErrorMessage and the log, and rows put before
            // the failure stay in the map.
            cloger.error(e);
            ErrorMessage	=	e.getMessage();
        } finally {
            try { if (rs != null) rs.close(); rs = null; } catch(Exception e) {;}
            try { if (stmt != null) stmt.close(); stmt = null; } catch(Exception e) {;}
            try { if (con != null) con.close(); con = null; } catch(Exception e) {;}
        }
	}
	
	/**
	 * Returns the next LOG_ID for this host in MTX_AGENT_LOG, as MAX(LOG_ID) + 1 over rows with
	 * the host's address. When the host has no rows, MAX is NULL and getLong returns 0, so the
	 * first id is built from the last part of the address followed by "0000000001". Errors are
	 * logged, stored in ErrorMessage and rethrown.
	 */
	protected long getAgentLogNo() throws Exception {
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;

		String serverIP = null;
		
		long nextVal = 1;

			try	{
				conn	=	m_Generator.getConnectionDefault();
				
				InetAddress ip = InetAddress.getLocalHost();

				serverIP = ip.getHostAddress();

				// Ids are numbered per server address, taken from
				// InetAddress.getLocalHost().getHostAddress(), so each host continues from its own
				// highest id.
				sql = "SELECT MAX(LOG_ID) + 1 AS \"MAX_NUM\" FROM MTX_AGENT_LOG "
					+	"WHERE SERVER_IP = '" + serverIP + "' "
					+	"";
				
				stmt	=	conn.createStatement();

				rs	=	stmt.executeQuery(sql);
				
				if(rs.next()) {
					nextVal = rs.getLong("MAX_NUM");
				}
				
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				
				// For an address ending in ".7" the id is "7" + "0000000001" = 70000000001, and
				// for ".254" it is 2540000000001. A stored maximum of 0 gives 1 and also takes
				// this path.
				if(nextVal == 0 || nextVal == 1) {
					nextVal = Long.parseLong(serverIP.substring(serverIP.lastIndexOf(".") + 1) + "0000000001");
				}
				
				// Result set and statement are already closed here; the finally block only closes
				// the connection and repeats the other closes, which then have no effect.
				return nextVal;
			} catch(Exception e) {
				cloger.error(e);
				ErrorMessage = e.getMessage();
				throw e;
			} finally {
		        try { if (rs != null) rs.close(); rs = null; } catch(Exception e) {;}
		        try { if (stmt != null) stmt.close(); stmt = null; } catch(Exception e) {;}
		        try { if (conn != null) conn.close(); conn = null; } catch(Exception e) {;}
			}
	}	
}
