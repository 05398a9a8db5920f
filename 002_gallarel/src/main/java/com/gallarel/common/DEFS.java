package com.gallarel.common;

/**
 * <pre>
 * Title:        DEFS.java
 * Description:  Defines for repository
 * </pre>
 */
public interface DEFS {
	
	 boolean ISUSEDPWDENCRYPT = true;
	
    //
    // Common constants
    //
    final int XLS_CELLINCHARSIZE=32760;
    final int XLS_ROWSIZE2K3=65536;
    final int XLS_ROWSIZE2K7=1048576;
    final int XLS_YEAR=1900;
    final int MTX_KILO=1024;
    final int MTX_MEGA=1024*MTX_KILO;
    final int MAX_COLUMNS=255;
    final int MTX_VERVION =3;
    final int MTX_UPDATECOUNT=5000;
    final int MOVE_UNITS=100;
	final int MOVE_MAXSIZE=500*MTX_KILO;
	final int MOVE_FILESIZE=200*MTX_KILO;
	final int MTX_BUFFERSIZE=50*MTX_KILO;
	final int MTX_LOGSIZE=3*MTX_MEGA; // 3 Mega
	final int MTX_UPLOADSIZE=500*MTX_MEGA; // 500 Mega
	final int MTX_SAFERSIZE=8; 
	final int MTX_DEFAULTUSER=3;
	final int DBMS_MIN=10;
	final int DBMS_MAX=50;
	final int MTX_UNITSIZE=500*MTX_KILO;
	final int MTX_HEAD=4;
	
	// Default String
	final String MTX_INSTALLERNAME="MTXInstaller.CAB#version=1,0,0,42";
	final String MTX_VIEWERNAME="MatrixViewer.CAB#version=2,10,0,410";
	
	// MAF files
	final String MTX_DOWNLOADURL="/servlet/Download.maf";
	final String MTX_UPLOADURL="/servlet/Upload.maf";	
	final String MTX_WEBQUERYURL="/servlet/Webquery.maf";
	final String MTX_XMLQUERYURL="/servlet/Xmlquery.maf";
	final String MTX_EXPORTURL="/servlet/Export.maf";
	final String MTX_SAFERURL="/servlet/Safer.maf";
	final String MTX_CATEGORYURL="/matrixAuth/fileCateAuthDistribute.jsp";
	final String MTX_HOSTIDPATH="/usr/sbin/hostid";
	final String MTX_PROPERTYNAME="matrix.properties";
	final String MTX_METACUBEURL=":9000/services/metacube/metacube.svc";
	final String MTX_SOLAPURL=":8000/solap/servlet/solap.maf";
	final String MTX_SOLAPMANAGER=":9999/manager";
	final String MTX_MOBILEURL="/Mobile/index.html";
	final String MTX_VISUALURL=":8000/services/r.svc";
	final String MTX_OLAPURL=":9009/olap";
	final String MTX_IBIGURL=":9200/services/ibig.svc";
	
	 final String MTX_SCHEDULERNAME = "SchedulerThread";
	 final int MTX_SCHEDULEDATE = 30*60*1000;	// 30분
	 final String MTX_SESSIONJSNAME = "matrixcontextjsname";
	 final String MTX_CONTEXTIDNAME = "matrixcontextidname";
	 final String MTX_SESSIONIDNAME = "matrixsessionidname";
	
    //
    // Default Value (for Matrix Installation)
    //
    final String MTX_DEFAULTSERVER="127.0.0.1";
	final String MTX_DEFAULTURL="/matrix";
	final String MTX_MATRIXADM="matrixadm";	
    final String MTX_REPOSITORY="matrixrpty";    
    final String MTX_DEFAULTPOOL="MTXRPTY";
	final String MTX_MATRIX="MATRIX";
	final String MTX_MATRIXSESSION="MATRIXSESSION";
	final String MTX_DOWNLOAD="download";
	final String MTX_SAFER="safer.lic";
	final String MTX_THINCLIENT="ThinClient.ini";
    final String MTX_ERR="ERR";
    final String MTX_SEPARATOR="/\\";
    final String MTX_BACKSLASH="\\";
    final String MTX_DBACKSLASH="\\\\";
    final String MTX_SLASH="/";
    final String MTX_DOUBLESLASH="//";
    final String MTX_COLON=":";
    final String MTX_SEMICOLON=";";
	final String MTX_LOGNAME="Matrix.log";	
	final String MTX_LANG="JAVA";
	final String MTX_PIPE="|";
	final String MTX_PIPE2="||";
	final String MTX_EXCLAME="!";
	final String MTX_DOT=".";
	final String MTX_DOTBACKSLASH2="\\.";
	final String MTX_DOUBLEDOT="..";
	final String MTX_STAR="*";
	final String MTX_COMMA=",";
	final String MTX_PERCENT="%";
	final String MTX_AMPERSAND="&";
	final String MTX_EQUAL="=";
	final String MTX_END="-1";
	final String MTX_ATSIGN="@";
	final String MTX_DOUBLEHYPHEN="--";
	final String MTX_HYPHEN="-";	
	final String MTX_MINUS="-";
	final String MTX_UNDERBAR="_";
	final String MTX_SHARP="#";
	final String MTX_DOLLAR="$";
	final String MTX_DOUBLEQUOTE="\"";
	final String MTX_QUOTE="'";
	final String MTX_QUOTE2="''";
	final String MTX_LT="<";
	final String MTX_GT=">";
	final String MTX_PLUS="+";
	final String MTX_CORE="CORE";	
	final String MTX_QUESTIONMARK="?";
	final String MTX_SPACE=" ";
	final String MTX_CRLF="\r\n";
	final String MTX_TAB="\t";
    	
    final int CRYPT_NO=0;
    final int CRYPT_HEX=1;
    final int CRYPT_SEED=2;
	final int CRYPT_ZIP=4;
	final int CRYPT_HEXZIP=1+4;
	final int CRYPT_SEEDZIP=2+4;
	final int CRYPT_UTF8=8;
	final int CRYPT_ANSI=16;
	final int CRYPT_XML=64;
	final int CRYPT_GPKI=128;
	final int CRYPT_GPKIZIP=4+128;
	final int CRYPT_SHA=512;
    final int FILE_NONE=0;
    final int FILE_STORAGE=1;
    final int FILE_HTTP=2;
    final int FILE_FTP=3;
	final int FILE_SFTP=4;
    final int MAF_JSP=0;
    final int MAF_CUSTOMQUERY=1;
	final int MAF_WEBQUERY=2;
	final int MAF_XMLQUERY=3;	
	final int MAF_XMLFILEQUERY=4;	
	final int MAF_DOMQUERY=5;
	final int MAF_SCHEDULER=6;
	final int AUTH_ZERO=0;
	final int AUTH_ONE=1;
	final int AUTH_TWO=2;
	final int AUTH_THREE=3;
	final int AUTH_FOUR=4;
	final int AUTH_FIVE=5;
	final int AUTH_SIX=6;
    final String MTX_OK="0";
    final String MTX_FAIL="1";
    final String MTX_YES="YES";
    final String MTX_NO="NO";
	final String MTX_Y="Y";
	final String MTX_N="N";
    final String MTX_RecDelimiter="<@r@>";
    final String MTX_ColDelimiter="<@t@>";
	final String MTX_RecDelimiterChr="^";
	final String MTX_ColDelimiterChr="|";
    	    
	// +++++++ Encoding ASCII Chracters
	final String MTX_HdrDelimiterAscii=Character.toString('\u0001');
	final String MTX_FileDelimiterAscii=Character.toString('\u001C');	
	final String MTX_GrpDelimiterAscii=Character.toString('\u001D');
	final String MTX_RecDelimiterAscii=Character.toString('\u001E');
	final String MTX_ColDelimiterAscii=Character.toString('\u001F');
	final String MTX_SqlDelimiter="\\^\\^";
	final String MTX_SqlRowDelimiter="\\^";
	final String MTX_SqlColDelimiter="\\|";
	final String MTX_SqlContr="^";
	final String MTX_SqlContr2="^^";

	// +++++++ Replace (Sql -> Java)
	final String MTX_RecDelimiterMod="<@mr@>";
    final String MTX_ColDelimiterMod="<@mt@>";
    final String MTX_NullValue="<@n@>";
    // +++++++ Meta Info
	final String MTX_START="<@s@>";
	final String MTX_ERROR="<@e@>";
	final String MTX_KILL="<@k@>";
	final String MTX_UNITS="<@u@>";	
	final String MTX_ZETA="<@z@>";			
    final String MTX_EndOfSchema="end-of-schema";
    final String MTX_NULL="null";        
    // Meta tag start/end markers
	final String MTX_META_START="<@meta";
	final String MTX_META_END="@>";
	final String MTX_COMMENTS="##";
	final String MTX_MAFVERSION="4";
	// Naming Rule
	final String MTX_NAMERULE="{I};";
    final String MTX_EndOfData="end-of-data";
    final byte [] MTX_BYTE = new byte[2]; 
    final String MTX_0X00 = new String(MTX_BYTE,0,1);
    
    
	// PASSWORD
	final String PWD_OK="O";
	final String PWD_PWDERROR="P";
	final String PWD_UIDERROR="U";
	final String PWD_MULTIUID="M";
	final String PWD_LOCK="L";
	final String PWD_INITCHANGE="C";
	final String PWD_EXPIRED="X";
	
	final String SYS_SESERROR="S";
	final String SYS_ERROR="E";	

	// JOB NAME
	final String JOB_START="S";
	final String JOB_OK="O";
	final String JOB_FAIL="F";
	final String JOB_SHARP="#";
	final String JOB_REPOSITORY="R";
	final String JOB_SCHEMA="S";

	final String WORK_USER="U";
	final String WORK_DBMS="D";    
	final String WORK_REPORT="R";
	
	final String TAG_COLON="<@r@>";
	
	// EXT 
    final String EXT_XLS="xls";
    final String EXT_MTC="mtc";
    final String EXT_MTQ="mtq";
    final String EXT_MTM="mtm";
    final String EXT_MTW="mtw";    
    final String EXT_MTWZ="mtwz";    
    final String EXT_MTCZ="mtcz";
    final String EXT_MTQZ="mtqz";
    final String EXT_MTMZ="mtmz";        
    final String EXT_DOTMTC=".mtc";
    final String EXT_DOTMTQ=".mtq";
    final String EXT_DOTMTM=".mtm";
    final String EXT_DOTMTCZ=".mtcz";
    final String EXT_DOTMTQZ=".mtqz";
    final String EXT_DOTMTMZ=".mtmz";
    final String EXT_MTX="mtx";    
    final String EXT_MTZ="mtz";
    final String EXT_CLASS="class";
    final String EXT_BAK="bak";
    final String EXT_TXT="txt";
    final String EXT_TMP="tmp";
    final String EXT_JAVA="java";
    final String EXT_XML="xml";
    final String EXT_SQL="sql";
    final String EXT_DOTBAK=".bak";
    final String EXT_DOTSQL=".sql";
    final String EXT_DOTTXT=".txt";
    final String EXT_DOTMTX=".mtx";
    final String EXT_DOTMTZ=".mtz";    
    final String EXT_DOTJAVA=".java";
    final String EXT_DOTCLASS=".class";
    final String EXT_DOTJAR=".jar";    
    final String EXT_DOTTMP=".tmp";
    final String EXT_DOTTMPZ=".tmpz";
    final String EXT_DOTXML=".xml";
    final String EXT_DOTXMLZ=".xmlz";
        
    // OPERATION MODE
    final int MTX_SELECT=0;
    final int MTX_INSERT=1;
    final int MTX_UPDATE=2;
    final int MTX_DELETE=3;
    final int MTX_UPSERT=4;
    final int MTX_DELETEALL=5;
    
    // LICENSE MODE
    final String LIC_READ="R";
    final String LIC_WRITE="W";

    // Constants CHAR
    final String localhost="127.0.0.1";
    final String TRUE="1";
    final String FALSE="0";
    final String EMPTY="";
    final String ALL="A";
    final String FULV_10="1.0";	
	final String FULV_121="1.2.1";			
    final int PAGE_ROWS=30;
    final int PAGE_ALL=99999999;
    final int ERROR=-1;
    final int ZERO=0;
    final int ONE=1;
    final int TWO=2;
    final int THREE=3;
    final int FOUR=4;
    final int DOWN_NONE=0;
    final int DOWN_MTX=1;
    final int DOWN_MTZ=2;
    final int DOWN_OUTIMG=3;
    final int DOWN_OUTMTX=4;
	final int DOWN_OUTMTZ=5;
	final int COOK_NONE=0;
	final int COOK_COOKIE=1;
	final int COOK_SESSION=2;

	final String CHR_LOCAL="local";
	final String CHR_REMOTE="remote";    
	final String CHR_OK="OK";
	final String CHR_NOK="NOK";
	final String CHR_DBKIND="dbkind";
	final String CHR_LANG="lang";
	final String CHR_LOCALE="locale";
	final String CHR_NLS="nls";	
	final String CHR_ENCRYPT="encrypt";
	// client setting values
    final String CHR_CHARSET="charset";
	final String CHR_CLIENTCHARSET="client_charset";	    	
	final String CHR_VERSION="ver";
	final String CHR_MAFVERSION="mafver";        
    final String CHR_OPTIONS="options";    
	final String CHR_REQCHARSET="reqcharset";
	final String CHR_RESCHARSET="rescharset";
	final String CHR_FILEENCRYPT="fileencrypt";
	final String CHR_RESENCRYPT="resencrypt";
	final String CHR_REQENCRYPT="reqencrypt";
	final String CHR_TABLE="TABLE";
	final String CHR_VIEW="VIEW";
	final String CHR_SYNONYM="SYNONYM";
	final String CHR_SEQUENCE="SEQUENCE";
	final String CHR_MVIEW="MATERIALIZED VIEW";
	final String CHR_A="A";
	final String CHR_V="V";
	final String CHR_U="U";
	final String CHR_T="T";
	final String CHR_SN="SN";
	final String CHR_SYSTEM_VIEW="SYSTEM VIEW";
	final String CHR_BASE_TABLE="BASE TABLE";
	final String CHR_BASE="BASE";
	final String CHR_CLASS="CLASS";
	final String CHR_VCLASS="VCLASS";
	final String MODE_READ="R";
	final String MODE_WRITE="W";

	final String CHR_DOTCMD=".cmd.";
	final String CHR_MYDOCUMENT="MYDOCUMENT";
	final String CHR_MYORG="MYORG";

	// String variables 
	final String CHR_SERVERCODE="SERVERCODE";
	final String CHR_DBMSALIASNAME="DBMSALIASNAME";

	/*
	 * web-xml 및 기본 이름들
	 */	
	final String CHR_OWNER = "OWNER";
	final String CHR_URL = "URL";
	final String CHR_UID = "UID";
	final String CHR_OID = "OID";
	final String CHR_PWD = "PWD";
	
	// 원격 드라이버 관련 
	final String CHR_DRIVERNO = "DRIVERNO";
	final String CHR_PRODUCTNO = "PRODUCTNO";
	final String CHR_PROVIDERNO = "PROVIDERNO";
	
	final String CHR_MIN = "MIN";
	final String CHR_MAX = "MAX";
	final String CHR_ISCACHE = "ISCACHE";
	final String CHR_FAILOVER = "FAILOVER";
	final String CHR_DBNAME = "DBNAME";
	final String CHR_CLASSNAME = "CLASSNAME";
	final String CHR_DBLANGFLAG = "DBLANGFLAG";
	final String CHR_DBLANGTEXT = "DBLANGTEXT";
	final String CHR_DBTERRTEXT = "DBTERRTEXT";
	final String CHR_DBDESC = "DBDESC";
	final String CHR_SID = "SID";
	final String CHR_PORT = "PORT";
	final String CHR_IPADDR = "IPADDR";
	final String CHR_REPORTPATH = "REPORTPATH";
	final String CHR_REPORTMETA = "REPORTMETA";
	final String CHR_JDBCPOOLNAME = "JDBCPOOLNAME";
	final String CHR_SOURCEPATH = "SOURCEPATH";
	final String CHR_TARGETPATH = "TARGETPATH";
	final String CHR_CONTEXTPATH = "CONTEXTPATH";
	final String CHR_SAFERPATH = "SAFERPATH";
	final String CHR_PER = "PER";
	final String CHR_CHARSETFLAG = "CHARSETFLAG";
	final String CHR_DOWNURL = "DOWNURL";
	final String CHR_DOWNLOAD = "DOWNLOAD";
	final String CHR_UPURL = "UPURL";
	final String CHR_UPLOAD = "UPLOAD";
	final String CHR_DNSNAME = "DNSNAME";
	final String CHR_REPORTENCRYPT = "REPORTENCRYPT";

	final String CHR_DOUBLEARCH = "DOUBLEARCH";
	final String CHR_WEBROOT = "WEBROOT";
	final String CHR_MAFURL = "MAFURL";
    final String CHR_SCHEMATYPE = "SCHEMATYPE";
    final String CHR_AUTHORITYURL = "AUTHORITYURL";
    final String CHR_CONNECTPRIV = "CONNECTPRIV";
    final String CHR_NAMERULE = "NAMERULE";
    final String CHR_CATEGORYURL = "CATEGORYURL";
    final String CHR_FILEEXT = "FILEEXT";
    final String CHR_VERSIONNAME = "VERSION";
    final String CHR_WEBQUERY = "WEBQUERY";
    final String CHR_SAFER = "SAFER";    
	final String CHR_PATH = "PATH";
    final String CHR_EXPORT = "EXPORT";
    final String CHR_METACUBEURL = "METACUBEURL";
    final String CHR_SOLAPURL = "SOLAPURL";
   	final String CHR_SOLAPMANAGER = "SOLAPMANAGER";
    final String CHR_MOBILEURL = "MOBILEURL";	
	final String CHR_VISUALURL = "VISUALURL";
	
    final String CHR_WEBQUERYURL = "WEBQUERYURL";
    final String CHR_XMLQUERYURL = "XMLQUERYURL";
    final String CHR_EXPORTURL = "EXPORTURL";
    final String CHR_SAFERURL = "SAFERURL";    
	final String CHR_OLAPURL = "OLAP_DAEMON";	
	final String CHR_IBIGURL = "IBIGURL";	

	final String CHR_SERIAL="SERIAL";
	final String CHR_USERNAME="USERNAME";
	final String CHR_SCHEMANAME="SCHEMANAME";
	final String CHR_LAST_CALL_ET="LAST_CALL_ET";
	final String CHR_PROCESS="PROCESS";
	final String CHR_MACHINE="MACHINE";
	final String CHR_SERVICE_NAME="SERVICE_NAME";
	final String CHR_LOGON_DATE="LOGON_DATE";
	final String CHR_HEAVYQUERY="HEAVYQUERY";
	
    final String CHR_JAVA="JAVA";
    final String CHR_ASP="ASP";

	final String CHR_ERROR="ERROR";
	final String CHR_BASETIME="basetime";
	final String CHR_KILLTIME="killtime";	
	final String CHR_W = "w";
	final String CHR_3="3";
	final String CHR_1="1";
	final String CHR_2="2";
	final String CHR_0="0";  
	final String CHR_4="4";      
	final String CHR_5="5";
	final String CHR_6="6";
	final String CHR_7="7";  
	final String CHR_8="8";  
	final String CHR_9="9";  
	final String CHR_FALSE="false";
	final String CHR_TRUE="true";
	final String CHR_UTF8="utf-8";
	final String CHR_EUCKR="euc-kr";
	final String CHR_EUCJP="euc-jp";
	final String CHR_EUCCH="euc-ch";
	final String CHR_USASCII="us-ascii";
	final String CHR_ISO646US="iso646-us";
	final String CHR_ISO88591="iso-8859-1";
	final String CHR_5601="5601";
	final String CHR_MS949="ms949";
	final String CHR_ANSIX341968="ansi_x3.4-1968";
	final String CHR_SHEET1="Sheet1";
	final String CHR_SUCCESS="SUCCESS";
	final String CHR_FAIL="FAIL";
	final String CHR_SESSION_ID="session-id";
	final String CHR_VISITCOUNT="visit-count";
	
	final String CHR_MODULE="MTXSESION";
	final String CHR_ACTION="MTXACTION";
	
	final String CHR_TNSNAME = "ADDRESS_LIST";
	final String CHR_CONNECTION = "getConnection";
	final String CHR_CLOSECONNECTION = "closeConnection";	
	final String CHR_RESULT = "result";	
	
	final String CHR_WEBIMAGEURL = "WEBIMAGEURL";
	final String CHR_WEBPAGEURL = "WEBPAGEURL";	
	final String CHR_CHECKAUTH = "CHECK_AUTH";	
	final String CHR_AUTHGROUP="AUTHGROUP";		
	final String CHR_DEV="dev";
	final String CHR_PROD="prod";		
		
	/*
	 * ****************************************************************************************
     * PATH Definition
     * ****************************************************************************************
     */    
    final String DIR_MYDOCUMENT="MYDOCUMENT";
    final String DIR_MYDOCUMENTDOT="MYDOCUMENT.";
    final String DIR_MYORG="MYORG";
    final String DIR_MYORGDOT="MYORG.";
    final String DIR_MATRIX="matrix";
    final String DIR_POOLS="pools";
    final String DIR_WEBINF="WEB-INF";   
    final String DIR_LIB="lib";
    final String DIR_LOGS="logs";
    final String DIR_CLASSES="classes";    
    final String DIR_SAFER="safer";
	final String DIR_FILE="file";
    final String DIR_BINARY="binary";
    final String DIR_SCHEDULER="scheduler";
    final String DIR_SQLLOADER="sqlloader";
    final String DIR_TMP="tmp";
    final String DIR_JRE="jre";
    final String DIR_RESULTSET = "resultset";
    final String DIR_SLASHTMP = "/tmp";
    
    final String FILE_TOOLSJAR="tools.jar";
    
	final String DIR_WEBIMAGEURL="webdesigner/image";
	final String DIR_WEBPAGEURL="webdesigner";
	final String DIR_OUTER="outer";
	final String DIR_BACKUP="backup";
	final String DIR_IF="if";
	final String DIR_CM="cm";
	final String DIR_UPLOAD="upload";
	final String DIR_IMAGE="image";
	final String DIR_SHARE="SHARE_ROOT";

    /*
     * ****************************************************************************************
     * Output
     * ****************************************************************************************
     */
    final int OUT_JSP=1;
    final int OUT_SERVLET=2;
    final int OUT_SCHED=3;
    final int OUT_XMLFILE=4;
    final int OUT_FILE=5;
    
// 	 Types
    final int TypeNCHAR          =-15 ;
    final int TypeNCLOB          =2011;
    final int TypeNVARCHAR       =-9  ;
    final int TypeDATE           =9	  ;
    final int TypeLONGNVARCHAR   =-16 ;
    final int TypeROWID          =-8  ;
    final int TypeJAVA_OBJECT    =2000;
    final int TypeLONGVARBINARY  =-4  ;
    final int TypeARRAY          =2003;
    final int TypeBINARY         =-2  ;
    final int TypeBLOB           =2004;
    final int TypeDATALINK       =70  ;
    final int TypeDISTINCT       =2001;
    final int TypeREF            =2006;
    final int TypeSQLXML         =2009;
    final int TypeSTRUCT         =2002;
    final int TypeVARBINARY      =-3  ;
     
    final int EntityAll=0;
    final int EntityTable=1;
    final int EntityView=2;
    final int EntitySynonym=3;
    final int EntitySequence=4;
    final int EntityMView=5;       

    final int PROV_Oracle=1;
    final int PROV_Microsoft=2;

    final int JDBC_POOLUSECONNECT=0;
    final int JDBC_FGAC=1;
    final int JDBC_DIRECTCONNECT=2; 
   
	final String MODL_MATRIXDESIGNER="('D0','V0','C0','T0')"; 
	final String MODL_METADESIGNER="('M0','MV','C0')";
    final String MODL_REPORTALL="('D0','V0','C0','T0','M0','MV')";
    final String MODL_CTRLSHEET="('C0')";
    final String MODL_TDM="('T0')";
    final String MODL_POWERVIEWER="('P0')";
    final String MODL_DOTNETVIEWER="('N0')";
    final String MODL_ALL="('%%')";

   	final String DRM_NONE="0";
   	final String DRM_DEC_UPLOAD="1";
   	final String DRM_ENC_DOWNLOAD="2";
   	final String DRM_DEC_UPLOAD_ENC_DOWNLOAD="3";
   	final String DRM_ENC_UPLOAD="4";   	
   	final String DRM_DEC_DOWNLOAD="8";

   	final String CHR_PROTOCOL="PROTOCOL";       
    final String CHR_HTTP="http://";
    final String CHR_HTTPS="https://";
          
   	// ----- Param setting	
    final String LIC_MATRIXVIEWER="V0";
    final String LIC_MATRIXDESIGNER="D0";

	final String LIC_METAVIEWER="MV";
    final String LIC_METADESIGNER="M0";

	final String LIC_CANVASVIEWER="MW";
    final String LIC_CANVASDESIGNER="WD";
	
	final String LIC_SOLAP="S0";
	final String LIC_MOBILE="B0";
	final String LIC_PORTAL="PS";		
	final String LIC_DASHBOARD="BD";
	
	final String LIC_ADMIN="A0";
	final String LIC_SHARE="SH";
	final String LIC_STREAM="ST";
	final String LIC_STREAMRUN="SR";

	final String LIC_STUDIODESIGNER="SD";	
	final String LIC_STUDIOVIEWER="SV";
	final String LIC_IBIG="BS";		
	
	final String LIC_ETC="E0";
    final String LIC_TDM="T0";
    final String LIC_VISUALSERVER="VR";
    
    final String LIC_VALID_TRYL="TRIAL";
    
    final String AGENT_LOCAL="LOCAL";
    final String AGENT_REMOTE="REMOTE";
    
    final String SAFER_REGIST="R";
    final String SAFER_UPDATE="U";
    final String SAFER_DELETE="D";
    final String SAFER_CHECK="C";
    final String SAFER_EXPIRE="T";
    final String SAFER_INITIALIZE="S"; // Safer 재생성

	final String LOG_MOMTHLY="M";
	final String LOG_DAILY="D";
	final String LOG_NONE="N";
	final String LOG_SCOPE_LOCAL="L";
	final String LOG_SCOPE_GLOBAL="G";
	// MATRIX SQL Conversion Type
	final String SQL_TEXT="SQLText";
	final String SQL_PROCEDURE="Procedure";
	final String SQL_META="Meta";
	final String SQL_HYBRIDTEXT="HybridText";
	final String SQL_CACHETEXT="CacheText";
	final String SQL_CACHEXML="CacheXml";
	
	final String SEPARATOR_ASCII="A";
	final String SEPARATOR_CHARACTOR="C";
	final String SEPARATOR_STRING="S";
	
	final String PASSWORD_CRYPTSEED="2";
	final String PASSWORD_CRYPTSHA="5";
	
    // ====================================================
    // - Delimiter for INQ(RAW Data)
    // ====================================================
    final char CHR_HdrDelimiter=(char)01;
    
	// ++++++ Encoding
	final char CHR_FileDelimiter=(char)28;
	final char CHR_GrpDelimiter=(char)29;
    final char CHR_RecDelimiter=(char)30;
    final char CHR_ColDelimiter=(char)31;
    
    final String SORT_ASC="ASC";
    final String SORT_DESC="DESC";   
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * Meta Type
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     */
	final int ADOTypeINT=3;
	final int ADOTypeREAL=5;
	final int ADOTypeBOOLEAN=11;
	final int ADOTypeBIT=129;
	final int ADOTypeDATE=135;
	final int ADOTypeString=200;		
	final int ADOTypeCODE=996;
	final int ADOTypeUID=997;
	final int ADOTypePassword=998;
	final int ADOTypePwdOpt=999;    
	
	// Operator Defs
	final String OPERATOR_EQS="EQS"; // ==, Like 대용 
	final String OPERATOR_EQN="EQN"; // ==, 숫자 대용
	final String OPERATOR_LK="LK";	// Like 
	final String OPERATOR_LKU="LKU";	// LIKE Upper 
	final String OPERATOR_GT="GT";	// >
	final String OPERATOR_LT="LT";	// <
	final String OPERATOR_GE="GE"; // >=
	final String OPERATOR_LE="LE";	// <=
	final String OPERATOR_NE="NE"; // !=, <>
	final String OPERATOR_IN="IN";		
	final String OPERATOR_NIN="NIN";		
	final String OPERATOR_NU="NL";		
	final String OPERATOR_NN="NN";		

	// 사용자 언어관련 Reload Time
	final String LANGUAGE_RELOAD_TM="LANGUAGE_RELOAD_TM";

	final String IBIG_TEMP_PREF="TEMP_";
	
	// META DATA SCHEMA 구분
	final String META_DATA="MD";
	final String META_SCHEMA="MS";
	
	final String DBSEC_OPT_USER="U";
	final String DBSEC_OPT_PRODUCT="P";
	
	// 최신 Release, 최신 ReleaseNO 
	final String MAF_RELEASE="5.1.8.45";
	final int MAF_RELEASE_NO=51845;

}
