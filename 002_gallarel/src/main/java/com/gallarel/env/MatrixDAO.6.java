package com.gallarel.env;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

/**
 * <pre>
 * MatrixDAO.java
 *
 * Description : 매트릭스 환경 셋팅 항목들을 담아두는 클래스
 *
 * </pre>
 */

public class MatrixDAO
{
	// 기본 셋팅
	protected String	m_Default = "0";					// 설치환경 SETTING...
	// JDBC 환경 셋팅
	protected String	m_DbVersion = "8";					// 설치 DB버전...
	/**
	 * Holds the text "0". Every setting in this class is kept as a String, including numeric ones,
	 * and callers convert them as needed.
	 */
	protected String	m_DbKind = String.valueOf(0);		// DB종류
	/**
	 * Holds the text "3", kept as a String like the other numeric settings.
	 */
	protected String	m_DbDriverType = String.valueOf(3);	// DB드라이버
	protected String	m_DbDriverVersion = "";				// DB드라이버 버전
	protected String	m_DbPort = "0";						// DB연결 포트
	protected String	m_DbMin = "0";						// DB 커넥션 minimum
	protected String	m_DbMax = "0";						// DB 커넥션 maximum
	protected String	m_DbFailOver = "0";					// DB 수행 중 fail over Retry 횟수
	protected String	m_DbUserID = "MATRIX";				// DB접속 계정 ID
	/**
	 * These defaults stay in effect for any key the property source does not supply.
	 */
	protected String	m_DbPassword = "MATRIX";			// DB접속 암호
	protected String	m_DbName = "MATRIX";				// DB연결 DB명
	protected String	m_DbIpAddress = "127.0.0.1";		// IP주소 or HOST명
	protected String	m_DbOwnerID = "MATRIX";				// DB소유자 계정 ID
	protected String	m_DbCharset = "utf-8";				// JDBCDriver DB Character Set
	protected String	m_DbClientCharset = "utf-8";		// Database Client Character Set
	protected String	m_DbUrl = "";						// JDBC 접속 URL
	protected String	m_DbFailOverUrl = "";				// JDBC 접속 URL for Fail Over
	protected String	m_DbLangUse = "0";					// Database Language and Territory Use
	protected String	m_DbLang = "";						// Database Language
	protected String	m_DbTerr = "";						// Database Territory
	
	/**
	 * Replaced only by the "matrix.mtxrpty.jdbcpoolname" key.
	 */
	protected String	m_JDBCPoolName = "MTXRPTY";
	
	/**
	 * Replaced by "matrix.mtxrpty.accountcrypt". The ENC fields below are filled only from their
	 * own "matrix.mtxrpty.enc.*" keys.
	 */
	protected String	m_AccountCrypt = "false";
	protected String	m_ENCDbUserID = "";					// ENCRYPTION DB ID
	protected String	m_ENCDbPassword = "";				// ENCRYPTION DB PW
	protected String	m_ENCDbName = "";					// ENCRYPTION DB NAME
	protected String	m_ENCDbIpAddress = "";				// ENCRYPTION DB IPADDRESS
	protected String	m_ENCDbPort = "0";					// ENCRYPTION DB PORT
	protected String	m_ENCDbUrl = "";					// ENCRYPTION DB URL
	
	protected String	m_DbUseSM = "0";
	
	protected String	m_JDBCPoolUse = "true";
	// 특수처리 셋팅
	protected String	m_HeavyQuery = "0";					// 무거운 쿼리 처리...
	/**
	 * Replaced by the "matrix.mafver" key, and stored as text.
	 */
	protected String	m_MafVer = "4";						// MAF 버전...
	protected String	m_ClobCut = "false";				// 대용량 Clob 컬럼 Trim작업
	protected String 	m_WebSession = String.valueOf(0);	// Websession 관련
	protected String	m_Hippo = "0";						// 파일 암호화 수행여부
	protected String	m_FileBackup = "1";					// 파일 백업 사용여부
	protected String	m_ReportEncrypt = "4";				// 매트릭스 리포트 암호화
	protected String 	m_ResponseEncrypt = "4";			// 매트릭스 응답 암호화
	protected String 	m_RequestEncrypt = "4";				// 매트릭스 요청 암호화
	protected String	m_ResponseCharset = "utf-8";		// 매트릭스 응답 문자셋
	protected String	m_RequestCharset = "utf-8";			// 매트릭스 요청 문자셋
	protected String 	m_ReportMeta = "0";					// 매트릭스 리포트 메타정보 암호화
	protected String 	m_MetaAuth = "0";					// 매트릭스 리포트 메타권한
	protected String 	m_DefaultContext = "true";			// DefaultContext 정보
	protected String 	m_Modify2UTF8 = "false";			// UTF-8 셋팅
	protected String	m_MyDocument = "false";				// MyDocument 사용
	protected String	m_MyOrg = "false";					// MyOrg 사용
	protected String	m_OuterTool = "false";				// 외부 App 경로
	protected String 	m_SaveToFile = "false";				// 파일로 저장
	protected String 	m_CustomUse = "false";				// MAF 컨트롤 커스텀
	protected String 	m_OnlyLogin = "false";				// PkiLogin Use 여부
	
	// CMD 셋 팅
	protected String	m_Hostid = "false";					// 설치 호스트 코드
	/**
	 * Replaced by "matrix.cmd.hostidpath". This path is separate from the m_Hostid switch above.
	 */
	protected String	m_HostidPath = "/usr/sbin/hostid";	// 설치 호스트 코드 값 주는 경로
	protected String	m_Lang = "JAVA";					// java/c로 구분
	protected String	m_Scheduler = "false";				// 스케쥴러 Start/Stop...
	protected String	m_CmdProperty = "false";
	protected String	m_CmdPropertyPath = "";
	/**
	 * Holds the text "512000". It stays at this default unless "matrix.cmd.movemaxsize" is read.
	 */
	protected String	m_CmdMoveMaxsize = String.valueOf(512000);
	protected String	m_CmdAutoCommit = "true";
	// CONFIG MGT
	protected String	m_ConfigMgt = "0";
	protected String	m_ReportSQLSave = "1";
	protected String	m_ConfigMgtSelf = "false";
	/**
	 * Holds the text "3". It is replaced by the "matrix.selfcmcnt" key.
	 */
	protected String	m_ConfigMgtCnt = "3";
	protected String	m_ConfigMgtCrypt = "false";
	protected String	m_ConfigMgtOuter = "false";
	// 로그 셋팅
	protected String	m_LogerPath = "";					// 로거 파일이 존재하는 패스
	// 서브 URL
	protected String	m_InstallerName = "MTXInstaller.CAB#version=1,0,0,51";	// 매트릭스 인스톨러 명
	/**
	 * Replaced by "matrix.viewername", and kept as one string including the version part after
	 * "#".
	 */
	protected String	m_ViewerName = "MatrixViewer.CAB#version=2,10,0,410";	// 매트릭스 비쥬얼 컨트롤 명
	protected String	m_WebImageUrl = "";					// 웹문서에서 사용할 image url
	protected String	m_WebPageUrl = "";					// 팝업된 창에서 사용할 web url
	protected String	m_CheckAuth = "";
	protected String	m_UploadUrl = "";					// 톰캣에 설치된 매트릭스 웹 업로드 경로
	protected String	m_DownloadUrl = "";					// 톰캣에 설치된 매트릭스 웹 다운로드 경로
	protected String 	m_DnsName = "127.0.0.1";			// 톰캣에 설치된 매트릭스 도메인 네임
	protected String 	m_AuthorityUrl = "0";				// 권한 체크에 필요한 URL
	protected String 	m_CategoryUrl = "0";				// 매트릭스 리포트 카테고리 URL
	protected String	m_WebqueryUrl = "";
	protected String	m_SaferUrl = "";
	protected String	m_XmlqueryUrl = "";
	protected String	m_ExportUrl = "";
	protected String	m_MetacubeUrl = "";
	protected String	m_SOlapUrl = "";
	protected String	m_SOlapManager = "";
	protected String	m_MobileUrl = "";
	protected String	m_VisualUrl = "";
	protected String	m_AuthGroup = "";
	protected String	m_OlapUrl = "";
	protected String	m_IBigUrl = "";
	// 매트릭스 설치 패스
	protected String	m_WebRoot = "";						// WebRoot Context Path
	// 임시작업 패스
	protected String	m_WorkTemp = "";					// 작업 패킹 임시파일 경로
	protected String	m_DeletePath = "";					// 삭제 대상 임시파일 경로
	// 클래스 처리 패스
	protected String	m_DoubleArch = "0";
	/**
	 * Replaced by "matrix.schematype", and empty until that key is read.
	 */
	protected String	m_SchemaType = "";					// 스키마 검색 옵션
	protected String 	m_FileExt = "xls";					// File Extension
	protected String 	m_ConnectPriv = "";					// Connect Priv.
	/**
	 * This default stays unless "matrix.namerule" supplies another value.
	 */
	protected String 	m_NameRule = "{I};";				// 네임 룰
	// 매트릭스 관련 패스
	protected String	m_ReportPath = "";
	protected String	m_ContextPath = "";
	protected String	m_SaferPath = "";
	/**
	 * setValue never assigns this field, so context-specific property path keys only match once it
	 * is set elsewhere.
	 */
	protected String	m_RealCtxPathExt = "";
	protected String	m_FileUploadVer = "1.0";			// FILE UPLOAD/DOWNLOAD VERSION
	// 추가된 필드
	protected String	m_UseOption = "true";				// options 사용여부
	protected String	m_Mode = "";						// Application Install Mode
	protected String	m_UnLimit = "false";				// 매트릭스 사용 경로 제한 없음
	protected String	m_IsSafer = "true";					// 매트릭스 SAFER 사용
	protected String	m_NotSafer = "false";				// 매트릭스 SAFER 사용 최소화
	/**
	 * Holds the text "3". It is replaced by the "matrix.suffix" key.
	 */
	protected String 	m_Suffix = "3";						// 파일 확장자 길이 제한
	// session 유지 시간
	protected String m_SessionTime = "0";					// 세션타임 자동 연장 시간
	// UI버전별 적용...
	protected String m_SourcePath = "";						// 웹 소스 루트 패스
	protected String m_TargetPath = "";						// 웹 타겟 루트 패스

	/**
	 * Copies one property into its field. Keys are matched by exact, case-sensitive string
	 * comparison. Values are stored as given, without trimming or validation, so numeric and
	 * boolean settings stay as text, and a null value replaces the default. Calling again with the
	 * same key overwrites the previous value.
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
				// "matrix.unlimit" and "matrix.unlimitx" both write m_UnLimit, so the later of the
				// two keys overrides the earlier.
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
				// The logset value must hold at least six "|"-separated fields. Fewer fields throw
				// inside the try block, and the exception is only logged. Any fields assigned
				// before the failure keep their new values, so the log settings can end up partly
				// updated. m_LogSet already holds the raw string at that point.
				this.m_LogBackup = Integer.parseInt(strArr[0]);
				this.m_LogDivid = Integer.parseInt(strArr[1]);
				// The third field is in megabytes and is stored in bytes. For example, "5" gives 5
				// * 1024 * 1024 = 5242880. The multiplication is int arithmetic, so values of 2048
				// or more wrap around before they are assigned.
				this.m_LogSize = Integer.parseInt(strArr[2]) * 1024 * 1024;
				this.m_LogRetain = Integer.parseInt(strArr[3]);
				this.m_LogRetainUnit = strArr[4];
	
				// The sixth field is read as single digit characters, one flag per position. For
				// example, "101" sets DEBUG=1, CORE=0 and SAFER=1. It needs at least three
				// characters, each a digit, or the parse throws.
				String temp = strArr[5];
				
				XMatrix.DEBUG = Integer.parseInt(temp.substring(0,1));
				XMatrix.CORE = Integer.parseInt(temp.substring(1,2));
				XMatrix.SAFER = Integer.parseInt(temp.substring(2,3));
				// LOGSCOPE is set to "G" whenever the flag digits parse, whatever the rest of the
				// value says.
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
				// Any key not matched above ends up here and is otherwise ignored without a log
				// entry. A null key also reaches this branch and throws on indexOf, which is
				// caught and logged.
				String tmpPropCtxPathKey = null;
				// 컨텍스트 경로가 존재하는지 확인여부 (존재할 경우...)
				if (key.indexOf(this.m_RealCtxPathExt) >= 0 && !Util.isEmpty(this.m_RealCtxPathExt))
				{
					// The key must match exactly, for example "matrix.erp.propertypath" when the
					// extension is "erp". A key that merely contains the extension is skipped.
					tmpPropCtxPathKey = "matrix." + this.m_RealCtxPathExt + ".propertypath";
					// 컨텍스트별 프로퍼티 경로 키와 일치하면 프로퍼티 경로로 사용
					if (tmpPropCtxPathKey.equals(key))
					{
						// This writes the same field as "matrix.cmd.propertypath". When both keys
						// are present, the one passed in last wins.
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
	 * Appends a "name::value" entry to m_RepOptions for the four option keys. Entries are
	 * separated by commas with no leading comma. For example, version "8" followed by checkauth
	 * "Y" gives "ver::8,chkauth::Y". m_RepOptions must not be null, since length() is called on
	 * it.
	 */
	protected void setOptionsValue(String key, String value)
	{
		if ("matrix.mtxrpty.version".equals(key))
		{
			// The separator is added only after the first entry, which is why each branch checks
			// the length before appending.
			if (this.m_RepOptions.length() > 0)
				this.m_RepOptions += ",";
			// Each call appends, so passing the same key twice adds a duplicate entry instead of
			// replacing the earlier one.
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
			// Appending an empty string leaves m_RepOptions unchanged, so other keys contribute
			// nothing.
			this.m_RepOptions += "";
		}
	}
}
