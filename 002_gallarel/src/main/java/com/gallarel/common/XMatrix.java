/*
 * Keeps the program's runtime configuration and license state in static fields that any code can
 * read directly, and offers setters that a loader calls through an XMatrix instance to fill them.
 * Most string setters ignore empty input. They either store the text or parse it with
 * Integer.parseInt or Boolean.valueOf and hand off to a typed overload, so settings never supplied
 * keep their declared defaults. Beside the scalar settings the class holds shared maps: report
 * options with a query fallback through QueryUtil, live and cumulative connection entries, and
 * pending statements that are cancelled and closed on removal. getPermLIcCnt turns stored agent
 * license text and its success flags into counts.
 */
package com.gallarel.common;

import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Final and made only of static fields, so every XMatrix instance reads and writes one shared set
 * of values. An instance carries no state of its own and only serves as the receiver for the
 * non-static setters.
 */
public final class XMatrix {
	//----------------------------------------------------
	//DBMS 관련 속성 
    public static int DBMS_DEFAULT    	   = 0; 
	public static int DBMS_VERSION         = 3; //접속한 DBMS의 버전 
    public static int DBMS_DBKIND          = 0;
    public static int DBMS_DRIVERTYPE      = 0;
    /**
     * Unlike most string fields, this one can become null or empty, because setDBDriverVersion
     * stores whatever it is given without an emptiness check.
     */
    public static String DBMS_DRIVERVERSION  = "";
	public static int DBMS_PORT            = 0;
    public static int DBMS_MIN             = 10; //최소 connection을 유지할 갯수  
    public static int DBMS_MAX             = 50; //최대 connection 갯수         
    /**
     * Set from text or an int by setDBFailOver. The URL kept in DBMS_FAILOVERURL is written
     * separately by setDBFailOverUrl, and nothing here checks the two against each other.
     */
    public static int DBMS_FAILOVER        = 0;
    public static boolean DBMS_LANG_USE     = false;
    public static boolean DBMS_ISACTIVE     = true;
    
    public static String DBMS_UID          = "MATRIX";
    public static String DBMS_PWD          = "";
    public static String DBMS_DBNAME       = "MATRIX";	   
    public static String DBMS_IPADDRESS    = "127.0.0.1";   
    public static String DBMS_OID          = "MATRIX"; 
    public static String DBMS_CHARSET      = "utf-8"; 
    public static String DBMS_CLIENTCHARSET= "utf-8";
	public static String DBMS_URL          = "/matrix"; 
	public static String DBMS_FAILOVERURL  = ""; 
	public static String DBMS_LANG         = ""; 
	public static String DBMS_TERR         = ""; 
	public static String DBMS_JDBCPOOLNAME = "MTXRPTY";
	/**
	 * The DBMS_ENC* fields below are written only by their setENC* methods. Nothing in this class
	 * reads them or chooses between them and the plain DBMS_* fields based on this flag.
	 */
	public static boolean DBMS_ACCOUNTCRYPT = false;
	public static String DBMS_ENCUID          = "";
    public static String DBMS_ENCPWD          = "";
    public static String DBMS_ENCDBNAME       = "";
    public static String DBMS_ENCIPADDRESS    = ""; 
	public static int DBMS_ENCPORT            = 0; 
	public static String DBMS_ENCURL          = ""; 
	
	public static boolean DBMS_NOLOCK = false; //NOLOCK 사용 유무

    //----------------------------------------------------
	//WEB 및 기타 관련 속성 
    public static int MOVE_MAXSIZE         = 512000;
	/**
	 * Written by setSchemaManager, not by a setter carrying the field's own name.
	 */
	public static int WEB_USESM            = 1;
    public static boolean DBMS_JDBCPOOLUSE = true;
    /**
     * Kept as text and written by setHeavyQuery, which stores any non-empty string without parsing
     * it.
     */
    public static String DBMS_HEAVYQUERY   = "0";
    public static String WEB_MAFVER        = "4";
    public static String WEB_MAFRELEASE    = "";
    public static boolean DBMS_CLOBCUT     = false;
    public static int WEB_SESSION          = 0;
    public static int WEB_HIPPO            = 0;
    public static int WEB_FILEBACKUP       = 1;
    public static int WEB_REPORTENCRYPT    = 4;
    public static int WEB_RESPONSEENCRYPT  = 4;
    public static int WEB_REQUESTENCRYPT   = 2;
    public static String WEB_RESPONSECHARSET = "utf-8";
    public static String WEB_REQUESTCHARSET  = "utf-8";
    public static boolean WEB_MYDOCUMENT   = false;
    public static boolean WEB_MYORG        = false;
    public static int WEB_REPORTMETA       = 0;     //REPORT 실시간 ODBC 여부
    public static int WEB_METAUTH          = 0;     //등급에따른 권한관리 여부     
    public static boolean WEB_DEFAULTCONTEXT = true; //tomcat context명 표시 여부 
    public static boolean WEB_MODIFY2UTF8   = false;
    
    public static boolean WEB_OUTERTOOL    = false;//openapi를 통한 접속 여부 
    public static boolean WEB_SAVETOFILE   = false;//html으로 저장 시 file 또는 data return 여부 
    public static boolean WEB_CUSTOMUSE    = false; //customization 사용여부 
    public static boolean WEB_XMLFORMAT    = false;//외부 사용 결과 중 file 결과 정의 
    public static boolean WEB_ONLYLOGIN    = false;//이중 로그인 허용 유무
    
    public static boolean CMD_HOSTID  = false; //Hostid, HID를 얻기 위해 명령어를 사용할 지 여부 
    public static boolean CMD_PROPERTY   = false;//Propert가 2개이상 선언될 경우 property 파일 위치 명시 여부 
    public static String CMD_PROPERTYPATH = "";
    public static String CMD_HOSTIDPATH   = "/usr/sbin/hostid";
    public static boolean CMD_AUTOCOMMIT = true;
    public static String  WEB_LANG        = "0";
    public static String WEB_INSTALLERNAME = "MTXInstaller.CAB#version=1,0,0,42";
	public static String WEB_VIEWERNAME    = "MatrixViewer.CAB#version=2,10,0,410";
	public static String WEB_FILEUPLOADVER = "1.2.1";
	public static String WEB_IMAGEURL      = "";
 	public static String WEB_PAGEURL       = "";    
 	public static String WEB_CHECKAUTH     = "";
    public static String WEB_NLS           = NLS.NLS_KR;
    public static int    WEB_DOUBLEARCH    = 0;
    public static String WEB_DNSNAME       = "127.0.0.1";
    public static String WEB_FILEEXT       = "mtx";
    /**
     * These WEB_* settings hold numeric-looking text but stay Strings. Their setters compare with
     * equals and store the text as given, so values such as 0 and 00 count as different settings.
     */
    public static String WEB_AUTHORITYURL   = "0";
    public static String WEB_CONNECTPRIV   = "0";
    public static String WEB_NAMERULE   = "0";
    public static String WEB_SCHEMATYPE   = "0";
    public static String WEB_CATEGORYURL   = "0";
	public static String  WEB_AUTHGROUP  = "0";
	
    //----------------------------------------------------
	//PATH 관련 속성 
	public static String PATH_UPLOADURL   = "";
	public static String PATH_DOWNLOADURL = "";
    public static String PATH_SOURCEPATH = "";
    public static String PATH_TARGETPATH = "";
    public static String PATH_CONTEXTPATH = "";
    public static String PATH_REPORTPATH  = "";
    public static String PATH_LOGERPATH   = "";
    public static String PATH_LOGERNAMEPATH = "";
    public static String PATH_SAFERPATH   = "";
    public static String PATH_REPOSITORYPATH   = "";
    public static String PATH_SQLLOADERPATH = "";
    public static String PATH_SCHEDULERPATH = "";
    public static String PATH_FILEPATH    = "";
    public static String PATH_WEBQUERYURL = "";
    public static String PATH_XMLQUERYURL = "";
    public static String PATH_EXPORTURL   = "";
    public static String PATH_SAFERURL    = "";
    public static String PATH_METACUBEURL = "";
    public static String PATH_SOLAPURL    = "";
    public static String PATH_SOLAPMANAGER = "";
    public static String PATH_MOBILEURL   = "";
    public static String PATH_VISUALURL   = "";
    //----------------------------------------------------
	//EXTENSION 관련 속성
    public static boolean EXT_USEDBSECURITY  = false; //Database security 사용 유무 
    public static String EXT_DBSECURITYFLAG  = "";
    public static String EXT_DRMFLAG         = "0";
    /**
     * Replaced by setWebProtocol with any non-empty text; nothing here checks its form or adds it
     * to WEB_DNSNAME.
     */
    public static String WEB_PROTOCOL  = "http://";
    public static String PATH_OLAPURL = "";
    public static String PATH_IBIGURL = "";
    public static String PATH_WORKDIR = "";
    public static String PATH_DELETEPATHS = "";
    
    //----------------------------------------------------
   	//WEB 및 SERVER 관련 속성
    public static int WEB_REPORTSQLSAVE    = 1;//design attribute list 저장 시 sql 저장 여부
    public static String WEB_REPORTSQLSEPR = ";"; //design attribute list 저장 시 sql 구분자
    public static boolean WEB_REPORTSQLSUBJECT = false; //design attribute list 저장 시 sql 설명 사용 여부
    public static int WEB_CONFIGMGT         = 1;      //configuration management 사용 여부 (default : use)
    public static String WEB_CONFIGMGTSEPR  = ";";
    public static boolean WEB_CONFIGMGTSUBJECT = false;
    public static boolean WEB_CONFIGMGTSELF    = false;
    public static boolean WEB_CONFIGMGTOUTER   = false;
    public static boolean WEB_CONFIGMGTCRYPT   = false;
    public static boolean SVR_USEMASKING       = false;//mask option 사용 여부 
    /**
     * Set either by setConfigMgtLength or as the second comma-separated part of the text passed to
     * setConfigMgt(String).
     */
    public static int WEB_CONFIGMGTLEN      = 0; //DB configuration data lob 분할 최대 길이
    public static int WEB_CONFIGMGTCNT      = 0; //1개 history에 DB configuration 저장 최대 갯수  
    public static boolean WEB_UNLIMIT       = false;//unlimit row 출력 여부 
    public static boolean WEB_NOTSAFER       = false;//Safer 사용 여부 
    public static boolean WEB_SCHEDULER      = false;//Scheduler 사용 여부
    /**
     * Stays null until setSchedulerDate runs. That setter stores the caller's Calendar object
     * itself, so later changes made to that object show up here.
     */
    public static Calendar SCHEDULER_DATE        = null;
    public static String WEB_SUFFIX         = "3";
    //----------------------------------------------------
  	//System Info 관련 속성
    public static String LIC_LICENSE = ""; //사용자 전체정보 
    /**
     * The raw LIC_* strings here are filled through setKEY, setHID, setCPUCORE, setVIEWER and
     * similar setters. The _DEC fields below are private and are reached only through getLIC_*
     * methods.
     */
    public static String LIC_KEY     = "";
    public static String LIC_HID     = ""; //암호화 된 정보
    public static String LIC_CPUCORE = "";
    public static String LIC_CONTEXTPATH = "";
    public static String LIC_VIEWER   = "";
    public static String LIC_DESIGNER = "";
    public static String LIC_TDM      = "";
    public static String LIC_CRUD     = "";
    public static String LIC_STARTDATE = "";
    
    public static String LIC_ENDDATE = "";
    public static String LIC_VERSION = "";
    public static String LIC_CUR_HID = "";
    
    //복호화 정보 
    private static boolean LIC_SUCCESS = false;
    /**
     * Written by the setLIC_*_DEC methods and returned by getters that drop the _DEC suffix; for
     * example, getLIC_HID returns this field rather than the public LIC_HID.
     */
    private static String LIC_HID_DEC = "";
    private static String LIC_CPUCORE_DEC = "";
    private static String LIC_PATH_DEC = "";
    private static String LIC_VIEWER_DEC = "";
    private static String LIC_DESIGNER_DEC = "";
    private static String LIC_CRUD_DEC = "";
    private static String LIC_STARTDATE_DEC = "";
    private static String LIC_ENDDATE_DEC = "";
    
    //----------------------------------------------------------------
    //Permanent License : 복호화 정보
    private static boolean LIC_AGENT_V0_SUCC = false;
    private static boolean LIC_AGENT_D0_SUCC = false;
    private static boolean LIC_AGENT_MV_SUCC = false;
    private static boolean LIC_AGENT_M0_SUCC = false;
    private static boolean LIC_AGENT_MW_SUCC = false;
    private static boolean LIC_AGENT_WD_SUCC = false;
    private static boolean LIC_AGENT_BS_SUCC = false;
    private static boolean LIC_AGENT_B0_SUCC = false;
    private static boolean LIC_AGENT_ST_SUCC = false;
    private static boolean LIC_AGENT_SR_SUCC = false;
    private static boolean LIC_AGENT_SH_SUCC = false; // agent shell
    private static boolean LIC_AGENT_SD_SUCC = false; // agent scheduler
    private static boolean LIC_AGENT_SV_SUCC = false; // agent client
    
    private static String LIC_AGENT_V0 = ""; //라이센스 정보만 
    private static String LIC_AGENT_D0 = "";
    private static String LIC_AGENT_MV = "";
    private static String LIC_AGENT_M0 = "";
    private static String LIC_AGENT_MW = "";
    private static String LIC_AGENT_WD = "";
    private static String LIC_AGENT_BS = "";
    private static String LIC_AGENT_B0 = "";
    private static String LIC_AGENT_ST = "";
    private static String LIC_AGENT_SR = "";
    private static String LIC_AGENT_SH = "";
    private static String LIC_AGENT_SD = "";
    private static String LIC_AGENT_SV = "";
    /**
     * Written by setTrialDt and read through getLIC_TRIALDT.
     */
    private static String LIC_TRIALDT = "";
    
    /**
     * Counts filled by setViewerCount, setDesignerCount and setTDMCount. Their string overloads
     * parse with Integer.parseInt, so text that is not an integer throws NumberFormatException.
     */
    public static int WEB_VIEWERCOUNT    = 0; 
    public static int WEB_DESIGNERCOUNT  = 0;
    public static int WEB_TDMCOUNT       = 0;
    
    //----------------------------------------------------------------
	//Debug Level
    public static int DEBUG_SIZE = 1048576*3;
    public static int DEBUG      = 2;
    public static int SAFER      = 0;
    public static int CORE       = 0;
    public static int MAF_WORK   = 2; //maf work by basedir(0) or realdir 
	
    /**
     * SESSION_TIMEOUT and SESSION_TIME are separate settings with separate setters; neither setter
     * reads or adjusts the other.
     */
    public static int SESSION_TIMEOUT = 0;
    public static int SESSION_TIME = 0;
    /**
     * Null until setSessionDate is first called.
     */
    public static Calendar SESSION_DATE= null;
    public static String UPLOAD_FILTER = "*";

    /*record xml*/
    public static String MODE = "prod";
    public static boolean USE_OPTION = true;
    
    public static int LOGBACKUP = 1; //log 백업을 얼마나 할 지 
	public static int LOGDIVID = 0; // logdividid 백업을 얼마나 할 지  
    public static int LOGRETAIN = 0; // 보존 기간 
    public static String LOGRETAINUNIT = "N"; //보존 기간 Day, Week, Month 단위
    public static String LOGSCOPE = "L"; //serial num 저장 유형, local, group, global
    
    public static boolean COLUMHEADER_UPPER = false;
    /**
     * Six alias slots and, below, six SQL slots, each written by its own numbered setter. The
     * class itself keeps no link between an alias slot and an SQL slot.
     */
    public static String WEB_DBALIAS = "";
    public static String WEB_DBALIAS1 = "";
    public static String WEB_DBALIAS2 = "";
    public static String WEB_DBALIAS3 = "";
    public static String WEB_DBALIAS4 = "";
    public static String WEB_DBALIAS5 = "";
    public static String WEB_DBEXECUTESQL = "";
    public static String WEB_DBEXECUTESQL1 = "";
    public static String WEB_DBEXECUTESQL2 = "";
    public static String WEB_DBEXECUTESQL3 = "";
    public static String WEB_DBEXECUTESQL4 = "";
    public static String WEB_DBEXECUTESQL5 = "";
    public static String REP_OPTIONS = ""; //Design Column별 Option용
    public static String WEB_ROOTNAME = ""; //Report context name
    
    //DB_Script connection 생성
    public static HashMap<String,String> DBMS_DBMap = new HashMap<String,String>(); 
    private static HashMap<String,String> OptionMap = new HashMap<String,String>(); //Report option 저장용 key: OPT-000, value: 0 - OPTION HashMap
    
    //Agent Monitoring 상태 여부
    public static boolean USE_MONITORING = false;
    
    //DB Connection Pool 저장 
    private static HashMap<String,String> ConnectionMap = new HashMap<String,String>();
    
    //DB connection pool history
    private static HashMap<String,String> ConnectionTotMap = new HashMap<String,String>();
    
 	//ClientIP > Statement Pool에서 out되지 못 한 statement 저장용 
   	private static Map<String,Object> StmtMap = new HashMap<String,Object>();
   	
   	// 언어 셋 정보 저장
	public static HashMap<String,String> LanguageMap = new HashMap<String,String>(); 
	
	// Long 표시용도
	public static HashSet<String> LongtermJob = new HashSet<String>();
	
	// Platform 성능 모니터링 CPU 추이
	public static String MNTR_CPU = "";
	
	// Platform 성능 모니터링 Mem 추이
	public static String MNTR_MEM = "";
	
	// MAF 서버의 IP
	public static String WEB_SVRIP = "";
	
	// Server Request 암호화 여부
	public static boolean SVR_SQL_CRYPT = false;

	// Platform Total Memory
	public static long JVM_HEAP_TOTAL = 0;
	
	// Result Data limit Rows
	public static int RESULT_DATA_LIMIT = -1;
	
	// Data separator
	public static String DATA_SEPARATOR = "";
	
	// SQL execute
	public static String SQL_EXEC = "";
	
	// Password Encryption Method
	public static String PWD_ENCRYPT = "2";
	
	// Query Log Flag
	public static boolean SQL_QUERYLOG = false;
	
	// Agent 에서 발생한 로그번호 저장용
	public static long AGENT_LOG_NO = 1;
	
	// DB Clob type 
	public static boolean LONG_OBJECT_TYPE = true;
	
    /**
     * Creates a handle for the instance setters and initialises nothing, because all state lives
     * in static fields that are set up when the class is initialised.
     */
    public XMatrix() { }
 
    /**
     * Called on its own or as the first step of setReportSQLSave(String). Skipping the write when
     * the value is unchanged gives the same result as writing it, which holds for every
     * compare-then-assign setter here.
     */
    public void setReportSQLSave(int val) {
    	if(this.WEB_REPORTSQLSAVE != val)
    		this.WEB_REPORTSQLSAVE = val;
    }
    
    /**
     * Accepts any separator text, including an empty string, since there is no emptiness check.
     * For example, the text 1||true passed to the string form yields an empty separator.
     */
    public void setReportSQLSeperator(String val) {
    	if(!this.WEB_REPORTSQLSEPR.equals(val))
    		this.WEB_REPORTSQLSEPR = val;
    }
    
    public void setReportSQLSubject(boolean val) {
    	if(this.WEB_REPORTSQLSUBJECT != val)
    		this.WEB_REPORTSQLSUBJECT = val;
    }
    
    /**
     * Parses up to three pipe-separated parts: save flag, SQL separator, subject flag. For
     * example, 1|,|true sets WEB_REPORTSQLSAVE to 1, WEB_REPORTSQLSEPR to a comma and
     * WEB_REPORTSQLSUBJECT to true. The text 0 alone changes only the save flag and leaves the
     * other two as they were.
     */
    public void setReportSQLSave(String val) {
    	if(Util.isEmpty(val)) return ;
    	// The pipe is put in a character class because split takes a regular expression, where a
    	// bare | means alternation. String.split also drops trailing empty parts, so 1|;| yields
    	// two parts, not three.
    	String[] arr = val.split("[|]");
    	// Lengths outside 1 to 3 match no case and change nothing. The text | splits into zero
    	// parts, and four or more parts are ignored as a whole rather than trimmed.
    	switch(arr.length) {
    		case 1 : 
    			// The first part must be an integer. Integer.parseInt otherwise throws
    			// NumberFormatException before any field is written.
    			this.setReportSQLSave(Integer.parseInt(arr[0]));
    			break;
    		case 2 : 
    			this.setReportSQLSave(Integer.parseInt(arr[0]));
    			this.setReportSQLSeperator(arr[1]);
    			break;
    		case 3 : 
    			this.setReportSQLSave(Integer.parseInt(arr[0]));
    			this.setReportSQLSeperator(arr[1]);
    			// Boolean.valueOf gives true only for the word true in any letter case. Any other
    			// text, such as yes or 1, sets the flag to false rather than failing.
    			this.setReportSQLSubject(Boolean.valueOf(arr[2]).booleanValue());
    			break;
    	}
    }
    
    /**
     * Receives the first number from either text form accepted by setConfigMgt(String).
     */
    public void setConfigMgt(int val) {
    	if(this.WEB_CONFIGMGT != val) this.WEB_CONFIGMGT = val;
    }
    
    /**
     * Reached only from the comma form of setConfigMgt(String) or by direct calls; the pipe form
     * never touches the length.
     */
    public void setConfigMgtLength(int val) {
    	if(this.WEB_CONFIGMGTLEN != val) this.WEB_CONFIGMGTLEN = val;
    }
    
    public void setConfigMgtSeperator(String val) {
    	if(!this.WEB_CONFIGMGTSEPR.equals(val))
    		this.WEB_CONFIGMGTSEPR = val;
    }
    
    public void setConfigMgtSubject(boolean val) {
    	if(this.WEB_CONFIGMGTSUBJECT != val)
    		this.WEB_CONFIGMGTSUBJECT = val;
    }
    
    /**
     * Accepts two text shapes. With a comma, as in 1,4000, the parts are the mode and the length,
     * giving WEB_CONFIGMGT 1 and WEB_CONFIGMGTLEN 4000. Without a comma it reads the pipe form
     * mode|separator|subject, so 1|;|true sets the mode, the separator and the subject flag.
     */
    public void setConfigMgt(String val) {
    	String tmp[] = val.split("[,]");
    	// Taken only when the comma split yields two or more parts. With exactly two, both are
    	// parsed as integers; three or more comma parts change nothing.
    	if(tmp.length > 1) {
    		switch(tmp.length) {
    		case 1 :
    			this.setConfigMgt(Integer.parseInt(tmp[0]));
    			break;
    		case 2 :
    			this.setConfigMgt(Integer.parseInt(tmp[0]));
    			this.setConfigMgtLength(Integer.parseInt(tmp[1]));
    			break;
    		}
    	}
    	else {
	    	// Empty text reaches this branch because a comma split of it gives a single part; it
	    	// returns here without writing anything.
	    	if(Util.isEmpty(val)) return ;
	    	// Same pipe parsing as setReportSQLSave(String): trailing empty parts are dropped and
	    	// counts above three are ignored.
	    	String[] arr = val.split("[|]");
	    	switch(arr.length) {
	    		case 1 : 
	    			this.setConfigMgt(Integer.parseInt(arr[0]));
	    			break;
	    		case 2 : 
	    			this.setConfigMgt(Integer.parseInt(arr[0]));
	    			this.setConfigMgtSeperator(arr[1]);
	    			break;
	    		case 3 : 
	    			this.setConfigMgt(Integer.parseInt(arr[0]));
	    			this.setConfigMgtSeperator(arr[1]);
	    			this.setConfigMgtSubject(Boolean.valueOf(arr[2]).booleanValue());
	    			break;
	    	}
    	}
    }
    
    /**
     * Empty text is ignored; otherwise Boolean.valueOf maps it, so only true in any case enables
     * the flag. The Outer and Crypt text setters below follow the same rule.
     */
    public void setConfigMgtSelf(String val) {
    	if(Util.isEmpty(val)) return ;
    	setConfigMgtSelf(Boolean.valueOf(val).booleanValue());
    }
    
    public void setConfigMgtSelf(boolean val) {
    	if(this.WEB_CONFIGMGTSELF != val) this.WEB_CONFIGMGTSELF = val;
    }
    
    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    public void setConfigMgtCnt(int size) {
    	if(this.WEB_CONFIGMGTCNT != size)
    		this.WEB_CONFIGMGTCNT = size;
    }
    
    /**
     * Parses with Integer.parseInt, so surrounding spaces or a decimal point throw
     * NumberFormatException.
     */
    public void setConfigMgtCnt(String size) {
    	if(Util.isEmpty(size)) return ;
    	setConfigMgtCnt(Integer.parseInt(size));
    }
    
    public void setConfigMgtOuter(String val) {
    	if(Util.isEmpty(val)) return ;
    	setConfigMgtOuter(Boolean.valueOf(val).booleanValue());
    }
    public void setConfigMgtOuter(boolean val) {
    	if(this.WEB_CONFIGMGTOUTER != val) this.WEB_CONFIGMGTOUTER = val;
    }
    
    public void setConfigMgtCrypt(String val) {
    	if(Util.isEmpty(val)) return ;
    	setConfigMgtCrypt(Boolean.valueOf(val).booleanValue());
    }
    public void setConfigMgtCrypt(boolean val) {
    	if(this.WEB_CONFIGMGTCRYPT != val) this.WEB_CONFIGMGTCRYPT = val;
    }
    
    /**
     * Applies a floor of 1048576: 500000 is stored as 1048576, while 5000000 is stored unchanged.
     * The floor is applied only when the new value differs from the current one.
     */
    public void setDebugSize(int size) {
    	if(this.DEBUG_SIZE != size) {
    		if(1048576 > size) {
    			this.DEBUG_SIZE = 1048576;
    		}
    		else {
    			this.DEBUG_SIZE = size;
    		}
    	}
    }

    /**
     * Empty text keeps the current size. Other text must be an integer and then goes through the
     * same floor.
     */
    public void setDebugSize(String size) {
    	if(Util.isEmpty(size)) return ;
    	setDebugSize(Integer.parseInt(size));
    }
    
    /**
     * Unlike setDebugSize, no lower bound is applied, so zero or a negative size is stored as
     * given.
     */
    public void setMoveMaxsize(int size) {
    	if(this.MOVE_MAXSIZE != size)
    		this.MOVE_MAXSIZE = size;
    }
    
    public void setMoveMaxsize(String size) {
    	if(Util.isEmpty(size)) return ;
    	setMoveMaxsize(Integer.parseInt(size));
    }
    
    /**
     * Only typed overloads exist for DEBUG, SAFER and CORE, so text read from a property file has
     * to be parsed by the caller first.
     */
    public void setDEBUG(int debug) {
    	if(this.DEBUG != debug) this.DEBUG = debug;
    }
    
    public void setSAFER(int safer) {
    	if(this.SAFER != safer) this.SAFER = safer;
    }
    
    public void setCORE(int core) {
    	if(this.CORE != core) this.CORE = core;
    }
    
    /**
     * The emptiness guard means the path can be changed but never reset to empty through this
     * setter. The same holds for every path and URL setter below that starts with Util.isEmpty.
     */
    public void setRepositoryPath(String path) {
    	if(Util.isEmpty(path)) return ;
    	if(!this.PATH_REPOSITORYPATH.equals(path))
    		this.PATH_REPOSITORYPATH = path;
    }
    
    public void setSqlLoaderPath(String path) {
    	if(Util.isEmpty(path)) return ;
    	if(!this.PATH_SQLLOADERPATH.equals(path))
    		this.PATH_SQLLOADERPATH = path;
    }
    
    public void setSchedulerPath(String path) {
    	if(Util.isEmpty(path)) return ;
    	if(!this.PATH_SCHEDULERPATH.equals(path))
    		this.PATH_SCHEDULERPATH = path;
    }
    
    public void setFilePath(String path) {
    	if(Util.isEmpty(path)) return ;
    	if(!this.PATH_FILEPATH.equals(path))
    		this.PATH_FILEPATH = path;
    }
    
    /**
     * Stores raw license text as given. Nothing in this class turns it into the private _DEC
     * fields, which have their own setters.
     */
    public void setKEY(String key) {
    	if(Util.isEmpty(key)) return ;		
		if(!this.LIC_KEY.equals(key))			
			this.LIC_KEY = key;
	}
	public void setHID(String hid) {
		if(Util.isEmpty(hid)) return ;		
		if(!this.LIC_HID.equals(hid))			
			this.LIC_HID = hid;
	}
	public void setCPUCORE(String cpucore) {
		if(Util.isEmpty(cpucore)) return ;		
		if(!this.LIC_CPUCORE.equals(cpucore))			
			this.LIC_CPUCORE = cpucore;
	}
	/**
	 * An instance method, whereas the viewer, designer, CRUD and start-date _DEC setters are
	 * static. Calls for the host id, CPU core, end date and path therefore need an XMatrix
	 * instance.
	 */
	public void setLIC_HID_DEC(String hostid) {
		if(Util.isEmpty(hostid)) return ;		
		if(!this.LIC_HID_DEC.equals(hostid))			
			this.LIC_HID_DEC = hostid;
	}
	/**
	 * Returns LIC_HID_DEC, not the public LIC_HID that setHID writes.
	 */
	public static String getLIC_HID() {
		return LIC_HID_DEC;
	}
	public void setLIC_CPUCORE_DEC(String cpucore) {
		if(Util.isEmpty(cpucore)) return ;		
		if(!this.LIC_CPUCORE_DEC.equals(cpucore))			
			this.LIC_CPUCORE_DEC = cpucore;
	}
	/**
	 * Likewise returns LIC_CPUCORE_DEC, not LIC_CPUCORE.
	 */
	public static String getLIC_CPUCORE() {
		return LIC_CPUCORE_DEC;
	}
	/**
	 * Static, so it can be called without an instance. The emptiness guard keeps a stored value
	 * from being cleared once set.
	 */
	public static void setLIC_VIEWER_DEC(String viewer) {
		if(Util.isEmpty(viewer)) return ;		
		if(!LIC_VIEWER_DEC.equals(viewer))			
			LIC_VIEWER_DEC = viewer;
	}
	public static String getLIC_VIEWER() {
		return LIC_VIEWER_DEC;
	}
	public static void setLIC_DESIGNER_DEC(String designer) {
		if(Util.isEmpty(designer)) return ;		
		if(!LIC_DESIGNER_DEC.equals(designer))			
			LIC_DESIGNER_DEC = designer;
	}
	public static String getLIC_DESIGNER() {
		return LIC_DESIGNER_DEC;
	}
	public static void setLIC_CRUD_DEC(String crud) {
		if(Util.isEmpty(crud)) return ;		
		if(!LIC_CRUD_DEC.equals(crud))			
			LIC_CRUD_DEC = crud;
	}
	public static String getLIC_CRUD() {
		return LIC_CRUD_DEC;
	}
	public static void setLIC_STARTDATE_DEC(String startdt) {
		if(Util.isEmpty(startdt)) return ;		
		if(!LIC_STARTDATE_DEC.equals(startdt))			
			LIC_STARTDATE_DEC = startdt;
	}
	public static String getLIC_STARTDATE() {
		return LIC_STARTDATE_DEC;
	}  
	/**
	 * Writes the static LIC_ENDDATE_DEC even though it is an instance method; getLIC_ENDDATE reads
	 * the value back.
	 */
	public void setLIC_ENDDATE_DEC(String enddate) {
		if(Util.isEmpty(enddate)) return ;		
		if(!LIC_ENDDATE_DEC.equals(enddate))			
			LIC_ENDDATE_DEC = enddate;
	}
	public static String getLIC_ENDDATE() {
		return LIC_ENDDATE_DEC;
	}
	/**
	 * Read back through getLIC_PATH. Empty text leaves the stored path as it was.
	 */
	public void setLIC_PATH_DEC(String path) {
		if(Util.isEmpty(path)) return ;		
		if(!LIC_PATH_DEC.equals(path))			
			LIC_PATH_DEC = path;
	}
	public static String getLIC_PATH() {
		return LIC_PATH_DEC;
	}
	/**
	 * Stores the text for code V0 that getPermLIcCnt splits on the ! character. The matching flag
	 * is set separately by setLicAgentV0, and both must be set before a count other than zero
	 * comes back.
	 */
	public void setLIC_AGENT_V0(String value) {
		if(Util.isEmpty(value)) return ;		
		if(!LIC_AGENT_V0.equals(value))			
		LIC_AGENT_V0 = value;
	}
	/**
	 * Returns the stored text, or the empty string if setLIC_AGENT_V0 was never given a non-empty
	 * value.
	 */
	public static String getLIC_V0() {
		return LIC_AGENT_V0;
	}
	public void setLIC_AGENT_D0(String value) {
		if(Util.isEmpty(value)) return ;		
		if(!LIC_AGENT_D0.equals(value))			
			LIC_AGENT_D0 = value;
	}
	public static String getLIC_D0() {
		return LIC_AGENT_D0;
	}
	public void setLIC_AGENT_MV(String value) {
		if(Util.isEmpty(value)) return ;		
		if(!LIC_AGENT_MV.equals(value))			
			LIC_AGENT_MV = value;
	}
	public static String getLIC_MV() {
		return LIC_AGENT_MV;
	}
	public void setLIC_AGENT_M0(String value) {
		if(Util.isEmpty(value)) return ;		
		if(!LIC_AGENT_M0.equals(value))			
			LIC_AGENT_M0 = value;
	}
	public static String getLIC_M0() {
		return LIC_AGENT_M0;
	}
	public void setLIC_AGENT_MW(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_MW.equals(value))			
		LIC_AGENT_MW = value;
	}
	public static String getLIC_MW() {
		return LIC_AGENT_MW;
	}
	public void setLIC_AGENT_WD(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_WD.equals(value))			
		LIC_AGENT_WD = value;
	}
	public static String getLIC_WD() {
		return LIC_AGENT_WD;
	}
	public void setLIC_AGENT_BS(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_BS.equals(value))			
		LIC_AGENT_BS = value;
	}
	public static String getLIC_BS() {
		return LIC_AGENT_BS;
	}
	public void setLIC_AGENT_B0(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_B0.equals(value))			
		LIC_AGENT_B0 = value;
	}
	public static String getLIC_B0() {
		return LIC_AGENT_B0;
	}
	public void setLIC_AGENT_ST(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_ST.equals(value))			
		LIC_AGENT_ST = value;
	}
	public static String getLIC_ST() {
		return LIC_AGENT_ST;
	}
	public void setLIC_AGENT_SR(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_SR.equals(value))			
		LIC_AGENT_SR = value;
	}
	public static String getLIC_SR() {
		return LIC_AGENT_SR;
	}
	
	/**
	 * SH, SD and SV follow the same pattern as the codes above, and getPermLIcCnt reads each of
	 * them.
	 */
	public void setLIC_AGENT_SH(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_SH.equals(value))			
		LIC_AGENT_SH = value;
	}
	public static String getLIC_SH() {
		return LIC_AGENT_SH;
	}
	
	public void setLIC_AGENT_SD(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_SD.equals(value))			
		LIC_AGENT_SD = value;
	}
	public static String getLIC_SD() {
		return LIC_AGENT_SD;
	}
	
	public void setLIC_AGENT_SV(String value) {
		if(Util.isEmpty(value)) return ;		
	if(!LIC_AGENT_SV.equals(value))			
		LIC_AGENT_SV = value;
	}
	public static String getLIC_SV() {
		return LIC_AGENT_SV;
	}
	
	/**
	 * No setter carries a matching name; the value comes from setTrialDt.
	 */
	public static String getLIC_TRIALDT() {
		return LIC_TRIALDT;
	}
	/**
	 * Writes LIC_CONTEXTPATH. The PATH_CONTEXTPATH field is written by setContentsPath instead.
	 */
	public void setCONTEXTPATH(String path) {
		if(Util.isEmpty(path)) return ;		
		if(!LIC_CONTEXTPATH.equals(path))			
			LIC_CONTEXTPATH = path;
	}
	public void setViewerCount(int viewer) {
		if(WEB_VIEWERCOUNT != viewer) WEB_VIEWERCOUNT = viewer;
	}
    public void setViewerCount(String viewer) {
    	if(Util.isEmpty(viewer)) return ;
    	setViewerCount(Integer.parseInt(viewer));
    }
    /**
     * Writes the raw LIC_VIEWER text, which is separate from LIC_VIEWER_DEC and from the integer
     * WEB_VIEWERCOUNT.
     */
    public void setVIEWER(String viewer) {
		if(Util.isEmpty(viewer)) return ;		
		if(!LIC_VIEWER.equals(viewer))			
			LIC_VIEWER = viewer;
	}
    public void setDesignerCount(int designer) {
		if(WEB_DESIGNERCOUNT != designer) WEB_DESIGNERCOUNT = designer;
	}
    public void setDesignerCount(String designer) {
    	if(Util.isEmpty(designer)) return ;
    	setDesignerCount(Integer.parseInt(designer));
    }
    public void setDESIGNER(String designer) {
		if(Util.isEmpty(designer)) return ;		
		if(!LIC_DESIGNER.equals(designer))			
			LIC_DESIGNER = designer;
	}
    public void setTDMCount(int tdm) {
		if(WEB_TDMCOUNT != tdm) WEB_TDMCOUNT = tdm;
	}
    public void setTDMCount(String tdm) {
    	if(Util.isEmpty(tdm)) return ;
    	setTDMCount(Integer.parseInt(tdm)); 
    }
    public void setTDM(String tdm) {
		if(Util.isEmpty(tdm)) return ;		
		if(!LIC_TDM.equals(tdm))			
			LIC_TDM = tdm;
	}
    public void setCRUD(String crud) {
		if(Util.isEmpty(crud)) return ;		
		if(!LIC_CRUD.equals(crud))			
			LIC_CRUD = crud;
	}
    public void setSTARTDATE(String startdate) {
		if(Util.isEmpty(startdate)) return ;		
		if(!LIC_STARTDATE.equals(startdate))			
			LIC_STARTDATE = startdate;
	}
    public void setENDDATE(String enddate) {
		if(Util.isEmpty(enddate)) return ;		
		if(!LIC_ENDDATE.equals(enddate))			
			LIC_ENDDATE = enddate;
	}
    public void setVERSION(String version) {
		if(Util.isEmpty(version)) return ;		
		if(!LIC_VERSION.equals(version))			
			LIC_VERSION = version;
	}
    /**
     * Holds the whole license text as given. The other LIC_* setters store their parts
     * independently, so this value is not split here.
     */
    public void setLICENSE(String lic) {
		if(Util.isEmpty(lic)) return ;		
		if(!LIC_LICENSE.equals(lic))			
			LIC_LICENSE = lic;
	}
    
    /**
     * The flag keeps its last value; passing false is the only way to clear it once it has been
     * set.
     */
    public void setLicenseSuccess(boolean success) {
    	if(LIC_SUCCESS!=success) {
    		LIC_SUCCESS = success;
    	}
    }
    
    public static boolean getLicenseSuccess() {
    	return LIC_SUCCESS;
    }
    
    /**
     * Sets the V0 success flag read by getLicV0 and getPermLIcCnt. Each setLicAgent* setter after
     * it does the same for its own code.
     */
    public void setLicAgentV0(boolean success) {
    	if(LIC_AGENT_V0_SUCC!=success) {
    		LIC_AGENT_V0_SUCC = success;
    	}
    }
    
    public void setLicAgentD0(boolean success) {
    	if(LIC_AGENT_D0_SUCC!=success) {
    		LIC_AGENT_D0_SUCC = success;
    	}
    }
    
    public void setLicAgentMV(boolean success) {
    	if(LIC_AGENT_MV_SUCC!=success) {
    		LIC_AGENT_MV_SUCC = success;
    	}
    }
    
    public void setLicAgentM0(boolean success) {
    	if(LIC_AGENT_M0_SUCC!=success) {
    		LIC_AGENT_M0_SUCC = success;
    	}
    }
    
    public void setLicAgentMW(boolean success) {
    	if(LIC_AGENT_MW_SUCC!=success) {
    		LIC_AGENT_MW_SUCC = success;
    	}
    }
    
    public void setLicAgentWD(boolean success) {
    	if(LIC_AGENT_WD_SUCC!=success) {
    		LIC_AGENT_WD_SUCC = success;
    	}
    }
    
    /**
     * BS has a flag and text like the other codes, but getPermLIcCnt has no branch for BS or B0.
     * These two codes therefore always yield zero there.
     */
    public void setLicAgentBS(boolean success) {
    	if(LIC_AGENT_BS_SUCC!=success) {
    		LIC_AGENT_BS_SUCC = success;
    	}
    }
    
    public void setLicAgentB0(boolean success) {
    	if(LIC_AGENT_B0_SUCC!=success) {
    		LIC_AGENT_B0_SUCC = success;
    	}
    }
    
    public void setLicAgentST(boolean success) {
    	if(LIC_AGENT_ST_SUCC!=success) {
    		LIC_AGENT_ST_SUCC = success;
    	}
    }
    
    public void setLicAgentSR(boolean success) {
    	if(LIC_AGENT_SR_SUCC!=success) {
    		LIC_AGENT_SR_SUCC = success;
    	}
    }
    
    public void setLicAgentSH(boolean success) {
    	if(LIC_AGENT_SH_SUCC!=success) {
    		LIC_AGENT_SH_SUCC = success;
    	}
    }
    
    public void setLicAgentSD(boolean success) {
    	if(LIC_AGENT_SD_SUCC!=success) {
    		LIC_AGENT_SD_SUCC = success;
    	}
    }
    
    public void setLicAgentSV(boolean success) {
    	if(LIC_AGENT_SV_SUCC!=success) {
    		LIC_AGENT_SV_SUCC = success;
    	}
    }
    
    /**
     * Returns only the flag; the license text behind it is read with getLIC_V0.
     */
    public static boolean getLicV0() {
    	return LIC_AGENT_V0_SUCC;
    }
    
    public static boolean getLicD0() {
    	return LIC_AGENT_D0_SUCC;
    }
    
    public static boolean getLicMV() {
    	return LIC_AGENT_MV_SUCC;
    }
    
    public static boolean getLicM0() {
    	return LIC_AGENT_M0_SUCC;
    }
    
    public static boolean getLicMW() {
    	return LIC_AGENT_MW_SUCC;
    }
    
    public static boolean getLicWD() {
    	return LIC_AGENT_WD_SUCC;
    }
    
    public static boolean getLicBS() {
    	return LIC_AGENT_BS_SUCC;
    }
    
    public static boolean getLicB0() {
    	return LIC_AGENT_B0_SUCC;
    }
    
    public static boolean getLicST() {
    	return LIC_AGENT_ST_SUCC;
    }
    
    public static boolean getLicSR() {
    	return LIC_AGENT_SR_SUCC;
    }
    
    public static boolean getLicSH() {
    	return LIC_AGENT_SH_SUCC;
    }

    public static boolean getLicSD() {
    	return LIC_AGENT_SD_SUCC;
    }
    
    public static boolean getLicSV() {
    	return LIC_AGENT_SV_SUCC;
    }
    
    /**
     * Empty codes are ignored, so an alias slot can be filled or replaced but not cleared through
     * its setter. The same holds for setDbAlias1 to setDbAlias5.
     */
    public void setDbAlias(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS.equals(code))			
			WEB_DBALIAS = code;
    }
    
    public void setDbAlias1(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS1.equals(code))			
			WEB_DBALIAS1 = code;
    }
    
    public void setDbAlias2(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS2.equals(code))			
			WEB_DBALIAS2 = code;
    }
    
    public void setDbAlias3(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS3.equals(code))			
			WEB_DBALIAS3 = code;
    }
    
    public void setDbAlias4(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS4.equals(code))			
			WEB_DBALIAS4 = code;
    }
    
    public void setDbAlias5(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBALIAS5.equals(code))			
			WEB_DBALIAS5 = code;
    }
    
    /**
     * Stores SQL text as given; this class neither runs it nor checks it.
     */
    public void setDbExecuteSql(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL.equals(code))			
			WEB_DBEXECUTESQL = code;
    }
    
    public void setDbExecuteSql1(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL1.equals(code))			
			WEB_DBEXECUTESQL1 = code;
    }
    
    public void setDbExecuteSql2(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL2.equals(code))			
			WEB_DBEXECUTESQL2 = code;
    }
    
    public void setDbExecuteSql3(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL3.equals(code))			
			WEB_DBEXECUTESQL3 = code;
    }
    
    public void setDbExecuteSql4(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL4.equals(code))			
			WEB_DBEXECUTESQL4 = code;
    }
    
    public void setDbExecuteSql5(String code) {
    	if(Util.isEmpty(code)) return ;		
		if(!WEB_DBEXECUTESQL5.equals(code))			
			WEB_DBEXECUTESQL5 = code;
    }
    
    public void setFileUploadVer(String ver) {
    	if(Util.isEmpty(ver)) return ;		
		if(!this.WEB_FILEUPLOADVER.equals(ver))			
			this.WEB_FILEUPLOADVER = ver;
    }
    
    /**
     * The default comes from NLS.NLS_KR. Any non-empty text replaces it without being checked
     * against NLS.
     */
    public void setNLS(String nls) {
    	if(Util.isEmpty(nls)) return ;		
		if(!this.WEB_NLS.equals(nls))			
			this.WEB_NLS = nls;
    }
    
    /**
     * Text maps through Boolean.valueOf, so only true in any letter case turns WEB_ONLYLOGIN on.
     */
    public void setOnlyLogin(String val) {
    	if(Util.isEmpty(val)) return ;		
    	setOnlyLogin(Boolean.valueOf(val).booleanValue());
	}
    
    public void setOnlyLogin(boolean val) {
		if(this.WEB_ONLYLOGIN != val)  this.WEB_ONLYLOGIN = val;
	}
    
    /**
     * Text must parse as an integer; empty text keeps the current value.
     */
    public void setHippo(String val) {
    	if(Util.isEmpty(val)) return ;
    	setHippo(Integer.parseInt(val));
    }
    
    public void setHippo(int val) {
    	if(this.WEB_HIPPO != val) this.WEB_HIPPO = val;
    }
    
    public void setOwnerID(String oid) {
    	if(Util.isEmpty(oid)) return ;		
		if(!this.DBMS_OID.equals(oid))			
			this.DBMS_OID = oid;
    }
    
    public void setSuffix(String suffix) {
    	if(Util.isEmpty(suffix)) return ;		
		if(!this.WEB_SUFFIX.equals(suffix))			
			this.WEB_SUFFIX = suffix;
    }
    
    public void setMafWork(int maf) {
    	if(this.MAF_WORK != maf) this.MAF_WORK = maf;
    }
    
    public void setMafWork(String maf) {
    	if(Util.isEmpty(maf)) return ;
    	setMafWork(Integer.parseInt(maf));
    }
    
    public void setMyDocument(boolean check) {
    	if(this.WEB_MYDOCUMENT != check) this.WEB_MYDOCUMENT = check;
    }
    
    public void setMyDocument(String check) {
    	if(Util.isEmpty(check)) return ;
    	setMyDocument(Boolean.valueOf(check).booleanValue());
    }
    
    public void setMyOrg(boolean check) {
    	if(this.WEB_MYORG != check) this.WEB_MYORG = check;
    }
    
    public void setMyOrg(String check) {
    	if(Util.isEmpty(check)) return ;
    	setMyOrg(Boolean.valueOf(check).booleanValue());
    }
    
    public void setMetaAuth(int typeno) {
    	if(this.WEB_METAUTH != typeno) this.WEB_METAUTH = typeno;
    }

    public void setMetaAuth(String typeno) {
    	if(Util.isEmpty(typeno)) return ;
    	setMetaAuth(Integer.parseInt(typeno));
    }
    
    /**
     * Writes WEB_USESM; the setter name and the field name differ.
     */
    public void setSchemaManager(String check) {
    	if(Util.isEmpty(check)) return ;
    	setSchemaManager(Integer.parseInt(check));
	}
	public void setSchemaManager(int check) {
		if(this.WEB_USESM != check) this.WEB_USESM = check;
	}
    
    public void setFileBackup(String check) {
    	if(Util.isEmpty(check)) return ;
    	setFileBackup(Integer.parseInt(check));
    }
    
    public void setFileBackup(int check) {
    	if(this.WEB_FILEBACKUP != check) this.WEB_FILEBACKUP = check;
    }
    
    public void setReportMeta(String meta) {
    	if(Util.isEmpty(meta)) return ;
    	setReportMeta(Integer.parseInt(meta));
    }
    
    public void setReportMeta(int meta) {
    	if(this.WEB_REPORTMETA != meta) this.WEB_REPORTMETA = meta;
    }
    /**
     * Controls CMD_HOSTID only. The command path is a separate setting changed by setHostidPath,
     * which keeps /usr/sbin/hostid unless it is given non-empty text.
     */
    public void setHostid(String check) {
    	if(Util.isEmpty(check)) return ;
    	setHostid(Boolean.valueOf(check).booleanValue());
    }
    
    public void setHostid(boolean check) {
    	if(this.CMD_HOSTID != check) this.CMD_HOSTID = check;
    }
    
    public void setHostidPath(String path) {
    	if(Util.isEmpty(path)) return ;		
		if(!CMD_HOSTIDPATH.equals(path))		
			CMD_HOSTIDPATH = path;
    }
    
    public void setXmlFormat(String check) {
    	if(Util.isEmpty(check)) return ;
    	setXmlFormat(Boolean.valueOf(check).booleanValue());
    }
    
    public void setXmlFormat(boolean check) {
    	if(this.WEB_XMLFORMAT != check) this.WEB_XMLFORMAT = check;
    }
    
    public void setOuterTool(boolean check) {
    	if(this.WEB_OUTERTOOL != check) this.WEB_OUTERTOOL = check;
    }
    
    public void setOuterTool(String check) {
    	if(Util.isEmpty(check)) return ;
    	setOuterTool(Boolean.valueOf(check).booleanValue());
    }
    
    /**
     * Text is mapped with Boolean.valueOf. The scheduler date is a separate field set by
     * setSchedulerDate.
     */
    public void setScheduler(String sched) {
    	if(Util.isEmpty(sched)) return ;
        setScheduler(Boolean.valueOf(sched).booleanValue());
    }
    
    public void setScheduler(boolean sched) {
		if(this.WEB_SCHEDULER != sched) this.WEB_SCHEDULER = sched;
    }
    
    /**
     * No emptiness or change check is made, so null is accepted and clears the date. The Calendar
     * object is stored by reference.
     */
    public void setSchedulerDate(Calendar sched) {
		this.SCHEDULER_DATE = sched;
    }
    
    public void setUnlimit(String limit) {
    	if(Util.isEmpty(limit)) return ;
    	setUnlimit(Boolean.valueOf(limit).booleanValue());
    }
    
    public void setUnlimit(boolean limit) {
    	if(this.WEB_UNLIMIT != limit) this.WEB_UNLIMIT = limit;
    }
    
    /**
     * Writes DBMS_DEFAULT from text. A non-integer string throws NumberFormatException before
     * anything changes.
     */
    public void setDefault(String serverno) {
    	if(Util.isEmpty(serverno)) return ;
    	setDefault(Integer.parseInt(serverno));
    }
    
    public void setDefault(int serverno) {
    	if(this.DBMS_DEFAULT != serverno) this.DBMS_DEFAULT = serverno;
    }
    
    /**
     * The failover number and DBMS_FAILOVERURL are set by different methods and are not checked
     * against each other.
     */
    public void setDBFailOver(String serverno) {
    	if(Util.isEmpty(serverno)) return ;
    	setDBFailOver(Integer.parseInt(serverno));
    }
    
    public void setDBFailOver(int serverno) {
    	if(this.DBMS_FAILOVER != serverno) this.DBMS_FAILOVER = serverno;
    }
    
    public void setDBFailOverUrl(String url) {
		if(Util.isEmpty(url)) return ;		
		if(!this.DBMS_FAILOVERURL.equals(url))			
			this.DBMS_FAILOVERURL = url;
    }
    
    public void setMafVer(String version) {
    	if(Util.isEmpty(version)) return ;		
		if(!this.WEB_MAFVER.equals(version))			
			this.WEB_MAFVER = version;
    }
    
    public void setMafRelease(String release) {
    	if(Util.isEmpty(release)) return ;		
		if(!this.WEB_MAFRELEASE.equals(release))			
			this.WEB_MAFRELEASE = release;
    }
	
	public void setModify2UTF8(String ismodify) {
		if(Util.isEmpty(ismodify)) return ;
		setModify2UTF8(Boolean.valueOf(ismodify).booleanValue());
	}
	
	public void setModify2UTF8(boolean ismodify) {
		if(this.WEB_MODIFY2UTF8 != ismodify)
			this.WEB_MODIFY2UTF8 = ismodify;
	}
    
    /**
     * WEB_DEFAULTCONTEXT starts true, so this setter and its text form are the way to turn it off.
     * Any text other than true, such as false or no, does that.
     */
    public void setDefaultContext(boolean isdefault) {
    	if(this.WEB_DEFAULTCONTEXT != isdefault)
    		this.WEB_DEFAULTCONTEXT = isdefault;
    }
    
    public void setDefaultContext(String isdefault) {
    	if(Util.isEmpty(isdefault)) return ;
    	setDefaultContext(Boolean.valueOf(isdefault).booleanValue());
    }
    
    /**
     * WEB_NOTSAFER starts false. The text form maps through Boolean.valueOf, so only true in any
     * case sets it.
     */
    public void setNotSafer(boolean issafer) {
    	if(this.WEB_NOTSAFER != issafer)
    		this.WEB_NOTSAFER = issafer;
    }
    
    public void setNotSafer(String issafer) {
    	if(Util.isEmpty(issafer)) return ;
    	setNotSafer(Boolean.valueOf(issafer).booleanValue());
    }
    
    public void setWebSession(String session) {
    	if(Util.isEmpty(session)) return ;
    	setWebSession(Integer.parseInt(session));
    }
    
    public void setWebSession(int session) {
    	if(this.WEB_SESSION != session) this.WEB_SESSION = session;
    }
    
    /**
     * Replaces the declared installer name only for non-empty text; otherwise the declared string
     * is kept.
     */
    public void setInstallerName(String installerName) {
		if(Util.isEmpty(installerName)) return ;
		if(!this.WEB_INSTALLERNAME.equals(installerName))
			this.WEB_INSTALLERNAME = installerName;
	}
	
	public void setViewerName(String viewerName) {
		if(Util.isEmpty(viewerName)) return ;
		if(!this.WEB_VIEWERNAME.equals(viewerName))
			this.WEB_VIEWERNAME = viewerName;
	}
	
	/**
	 * Charset names are stored as text and are not checked here against the charsets the platform
	 * supports; the client, request and response charset setters behave the same.
	 */
	public void setDBCharset(String chars) {
    	if(Util.isEmpty(chars)) return ;		
		if(!this.DBMS_CHARSET.equals(chars))			
			this.DBMS_CHARSET = chars;
    }

	public void setDBClientCharset(String chars) {
    	if(Util.isEmpty(chars)) return ;		
		if(!this.DBMS_CLIENTCHARSET.equals(chars))			
			this.DBMS_CLIENTCHARSET = chars;
    }

	public void setRequestCharset(String charset){
		if(Util.isEmpty(charset)) return ;		
		if(!this.WEB_REQUESTCHARSET.equals(charset))			
			this.WEB_REQUESTCHARSET = charset;
	}
	
	public void setResponseCharset(String charset){
		if(Util.isEmpty(charset)) return ;		
		if(!this.WEB_RESPONSECHARSET.equals(charset))			
			this.WEB_RESPONSECHARSET = charset;
	}
	
	public void setSaveToFile(String savetofile){
		if(Util.isEmpty(savetofile)) return ;
		setSaveToFile(Boolean.valueOf(savetofile).booleanValue());
	}
	
	public void setSaveToFile(boolean savetofile){
		if(this.WEB_SAVETOFILE != savetofile)
			this.WEB_SAVETOFILE = savetofile;
	}
    
    public void setSaferPath(String value){
 		if(Util.isEmpty(value)) return ;		
 		if(!this.PATH_SAFERPATH.equals(value))			
 			this.PATH_SAFERPATH = value;
    }
    
	public void setDBIPAddress(String chars) {
    	if(Util.isEmpty(chars)) return ;		
		if(!this.DBMS_IPADDRESS.equals(chars))			
			this.DBMS_IPADDRESS = chars;
    }
	
	public void setDBTerr(String terr)	{
    	if(Util.isEmpty(terr)) return ;		
		if(!this.DBMS_TERR.equals(terr))			
			this.DBMS_TERR = terr;
    }
	
	public void setDBLang(String lang)	{
    	if(Util.isEmpty(lang)) return ;		
		if(!this.DBMS_LANG.equals(lang))			
			this.DBMS_LANG = lang;
    }
	
	/**
	 * DBMS_LANG_USE is independent of DBMS_LANG; setting one does not change the other.
	 */
	public void setDBLangUse(boolean languse) {
		if(this.DBMS_LANG_USE != languse)
			this.DBMS_LANG_USE = languse;
	}
	
	public void setDBLangUse(String languse) {
		if(Util.isEmpty(languse)) return ;
		setDBLangUse(Boolean.valueOf(languse).booleanValue());
	}
	
	/**
	 * Text form of the pool maximum; the text must be an integer.
	 */
	public void setDBMax(String max) {
    	if(Util.isEmpty(max)) return ;
    	setDBMax(Integer.parseInt(max));
    }
    
    /**
     * No check against DBMS_MIN is made, so the maximum may be set below the minimum, and the
     * order of the two calls does not matter.
     */
    public void setDBMax(int max) {
    	if(this.DBMS_MAX != max) this.DBMS_MAX = max;
    }
	
	public void setDBMin(String min) {
    	if(Util.isEmpty(min)) return ;
    	setDBMin(Integer.parseInt(min));
    }
    
    /**
     * Likewise has no bound and no link to DBMS_MAX.
     */
    public void setDBMin(int min) {
    	if(this.DBMS_MIN != min) this.DBMS_MIN = min;
    }
    
    public void setDBDriverType(String type) {
    	if(Util.isEmpty(type)) return ;
    	setDBDriverType(Integer.parseInt(type));
    }
    
    public void setDBDriverType(int type) {
    	if(this.DBMS_DRIVERTYPE != type) this.DBMS_DRIVERTYPE = type;
    }
    
    /**
     * Has no emptiness guard, unlike the setters around it, so null or an empty string replaces
     * the stored version.
     */
    public void setDBDriverVersion(String ver) {
    	if(this.DBMS_DRIVERVERSION != ver) this.DBMS_DRIVERVERSION = ver;
    }
    
    /**
     * DBMS_URL starts as /matrix and keeps that value when empty text is passed.
     */
    public void setDBUrl(String url) {
		if(Util.isEmpty(url)) return ;		
		if(!this.DBMS_URL.equals(url))			
			this.DBMS_URL = url;
    }
    
    /**
     * DBMS_JDBCPOOLUSE starts true, so text false, or anything other than true, turns the pool
     * flag off.
     */
    public void setJDBCPoolUse(String use) {
    	if(Util.isEmpty(use)) return ;
    	setJDBCPoolUse(Boolean.valueOf(use).booleanValue());
    }
    
    public void setJDBCPoolUse(boolean use) {
    	if(this.DBMS_JDBCPOOLUSE != use) this.DBMS_JDBCPOOLUSE = use;
    }
   
    public void setJDBCPoolName(String classname){
    	if(Util.isEmpty(classname)) return ;		
		if(!this.DBMS_JDBCPOOLNAME.equals(classname))			
			this.DBMS_JDBCPOOLNAME = classname;
    }
    
    public void setHeavyQuery(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.DBMS_HEAVYQUERY.equals(value))			
			this.DBMS_HEAVYQUERY = value;
    }
    
    public void setDBName(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.DBMS_DBNAME.equals(value))			
			this.DBMS_DBNAME = value;
    }
    
    /**
     * Empty user names are ignored, so the declared user stays in place until non-empty text
     * arrives; setDBPwd follows the same rule.
     */
    public void setDBUid(String value){
    	if(Util.isEmpty(value)) return ;		
		if(!this.DBMS_UID.equals(value))			
			this.DBMS_UID = value;
    }
    
    public void setDBPwd(String value) {
 	   	if(Util.isEmpty(value)) return ;		
 	   	if(!this.DBMS_PWD.equals(value))			
 	   		this.DBMS_PWD = value;
    }
    
	/**
	 * Parses the port with Integer.parseInt. No range check is made, so 0 or 70000 is stored as
	 * given.
	 */
	public void setDBPort(String value) {
		if(Util.isEmpty(value)) return ;
		setDBPort(Integer.parseInt(value));
 	}
 	
 	public void setDBPort(int value) {
 	   if(this.DBMS_PORT !=value) this.DBMS_PORT = value;
 	}
 	
 	/**
 	 * The kind is an integer code not interpreted in this class; only this setter and its text
 	 * form write it.
 	 */
 	public void setDBKind(int value) {
 	   if(this.DBMS_DBKIND != value) this.DBMS_DBKIND = value;
 	}
 	
 	public void setDBKind(String value) {
 		if(Util.isEmpty(value)) return ;
 		setDBKind(Integer.parseInt(value));
 	}
 	
 	/**
 	 * DBMS_VERSION starts at 3, and either overload replaces it with any int.
 	 */
 	public void setDBVersion(int value) {
 	   if(this.DBMS_VERSION != value) this.DBMS_VERSION = value;
 	}
 	
 	public void setDBVersion(String value) {
 		if(Util.isEmpty(value)) return ;
 		setDBVersion(Integer.parseInt(value));
 	}

 	public void setDoubleArch(String value) {
 		if(Util.isEmpty(value)) return ;
 		setDoubleArch(Integer.parseInt(value));
 	}
 	
 	public void setDoubleArch(int arch) {
 		if(this.WEB_DOUBLEARCH != arch) this.WEB_DOUBLEARCH = arch; 
 	}
 	
 	/**
 	 * Writes PATH_CONTEXTPATH, although the method name says Contents.
 	 */
 	public void setContentsPath(String path) {
 		if(Util.isEmpty(path)) return ;
 		if(!this.PATH_CONTEXTPATH.equals(path))
 			this.PATH_CONTEXTPATH = path;
 	}
 	
 	public void setReportPath(String path) {
 		if(Util.isEmpty(path)) return ;
 		if(!this.PATH_REPORTPATH.equals(path))
 			this.PATH_REPORTPATH = path;
 	}
 	
 	/**
 	 * The URL setters that follow store text as given and do not check that it is a well-formed
 	 * URL.
 	 */
 	public void setUploadURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_UPLOADURL.equals(url)) this.PATH_UPLOADURL = url;
 	}
 	
 	public void setDownloadURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_DOWNLOADURL.equals(url)) this.PATH_DOWNLOADURL = url;
 	}
 	
 	public void setWebqueryURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_WEBQUERYURL.equals(url)) this.PATH_WEBQUERYURL = url;
 	}
 	
 	public void setSaferURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_SAFERURL.equals(url)) this.PATH_SAFERURL = url;
 	}
 	
 	public void setXmlqueryURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_XMLQUERYURL.equals(url)) this.PATH_XMLQUERYURL = url;
 	}
 	
 	public void setExportURL(String url) {
 		if(Util.isEmpty(url)) return ;
 		if(!this.PATH_EXPORTURL.equals(url)) this.PATH_EXPORTURL = url;
 	}
 	
 	/**
 	 * Replaces WEB_DNSNAME, which starts as the loopback address. WEB_PROTOCOL is kept in a
 	 * separate field.
 	 */
 	public void setDnsName(String value) {
 		if(Util.isEmpty(value)) return ;
 		if(!WEB_DNSNAME.equals(value))
 			this.WEB_DNSNAME = value;
 	}
    
    public void setSourcePath(String path){
		if(Util.isEmpty(path)) return ;		
		if(!this.PATH_SOURCEPATH.equals(path))			
			this.PATH_SOURCEPATH = path;
    }
	
	public void setTargetPath(String path){
		if(Util.isEmpty(path)) return ;		
		if(!this.PATH_TARGETPATH.equals(path))			
			this.PATH_TARGETPATH = path;
    }
	
	public void setLogerPath(String path){
		if(Util.isEmpty(path)) return ;		
		if(!this.PATH_LOGERPATH.equals(path))			
			this.PATH_LOGERPATH = path;
    }
	
	public void setLogerNamePath(String path){
		if(Util.isEmpty(path)) return ;		
		if(!this.PATH_LOGERNAMEPATH.equals(path))			
			this.PATH_LOGERNAMEPATH = path;
    }
	
	/**
	 * Text must parse as an integer before WEB_RESPONSEENCRYPT changes. The request and report
	 * variants follow the same pattern.
	 */
	public void setResponseEncrypt(String encrypt){
		if(Util.isEmpty(encrypt)) return ;		
		setResponseEncrypt(Integer.parseInt(encrypt));
    }
	
	public void setResponseEncrypt(int value) {
		if(this.WEB_RESPONSEENCRYPT!=value) this.WEB_RESPONSEENCRYPT = value;
	} 
	
	public void setRequestEncrypt(String encrypt){
		if(Util.isEmpty(encrypt)) return ;		
		setRequestEncrypt(Integer.parseInt(encrypt));
    }
	
	public void setRequestEncrypt(int value) {
		if(this.WEB_REQUESTENCRYPT!=value) this.WEB_REQUESTENCRYPT = value;
	} 
	
	public void setCustomUse(String value) {
		if(Util.isEmpty(value)) return ;
		setCustomUse(Boolean.valueOf(value).booleanValue());
	}
	
	public void setCustomUse(boolean value) {
		if(this.WEB_CUSTOMUSE != value) this.WEB_CUSTOMUSE = value;
	}
	
	/**
	 * WEB_LANG stays text, unlike the integer settings, so 0 and 00 would be stored as different
	 * values.
	 */
	public void setLang(String value) {
		if(Util.isEmpty(value)) return ;
		if(!this.WEB_LANG.equals(value)) this.WEB_LANG = value;
	}
	
	public void setReportEncrypt(int crypt){
		if(this.WEB_REPORTENCRYPT!=crypt) this.WEB_REPORTENCRYPT = crypt;
	}
	
	public void setReportEncrypt(String crypt){
		if(Util.isEmpty(crypt)) return ;
		setReportEncrypt(Integer.parseInt(crypt));
	}
	
	public void setSessionTimeOut(String time) {
		if(Util.isEmpty(time)) return ;
		setSessionTimeOut(Integer.parseInt(time));
	}
	
	public void setSessionTimeOut(int time) {
		if(this.SESSION_TIMEOUT!=time) this.SESSION_TIMEOUT = time;
	}
	
	public void setSessionTime(String time) {
		if(Util.isEmpty(time)) return ;
		setSessionTime(Integer.parseInt(time));
	}
	
	public void setSessionTime(int time) {
		if(this.SESSION_TIME!=time) this.SESSION_TIME = time;
	}
	
	/**
	 * If no date is stored yet, the new one is always assigned, including null. Otherwise it is
	 * assigned only when Calendar.equals reports a difference, so an equal Calendar leaves the old
	 * object in place.
	 */
	public void setSessionDate(Calendar date) {
		if(this.SESSION_DATE == null || !this.SESSION_DATE.equals(date)) this.SESSION_DATE = date;
	}

	public void setAuthorityURL(String authority) {
		if(Util.isEmpty(authority)) return ;
		if(!this.WEB_AUTHORITYURL.equals(authority)) this.WEB_AUTHORITYURL = authority;	
	}
	
	public void setConnectPriv(String priv) {
		if(Util.isEmpty(priv)) return ;
		if(!this.WEB_CONNECTPRIV.equals(priv)) this.WEB_CONNECTPRIV = priv;	
	}
	
	public void setNameRule(String rule) {
		if(Util.isEmpty(rule)) return ;
		if(!this.WEB_NAMERULE.equals(rule)) this.WEB_NAMERULE = rule;	
	}
	
	//Schema 의 가변성 지정
	public void setSchemaType(String type) {
		if(Util.isEmpty(type)) return ;
		if(!this.WEB_SCHEMATYPE.equals(type)) this.WEB_SCHEMATYPE = type;	
	}
	
	public void setCategoryURL(String category) {
		if(Util.isEmpty(category)) return ;
		if(!this.WEB_CATEGORYURL.equals(category)) this.WEB_CATEGORYURL = category;	
	}
	
	//파일 확장자
	public void setFileExt(String ext) {
		if(Util.isEmpty(ext)) return ;
		if(!this.WEB_FILEEXT.equals(ext)) this.WEB_FILEEXT = ext;	
	}
	
	public void setWebImageURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.WEB_IMAGEURL.equals(value))			
			this.WEB_IMAGEURL = value;
    }
	
	public void setWebPageURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.WEB_PAGEURL.equals(value))			
			this.WEB_PAGEURL = value;
    }
	
	public void setCheckAuth(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.WEB_CHECKAUTH.equals(value))			
			this.WEB_CHECKAUTH = value;
    }
	
	//upload filter 처리 
	public void setUploadFilter(String value){
		// Any non-empty filter replaces the declared * value; the pattern is stored, not parsed,
		// here.
		if(Util.isEmpty(value)) return ;		
		if(!this.UPLOAD_FILTER.equals(value))			
			this.UPLOAD_FILTER = value;
    }
	
	//Property가 2곳 이상 정의된 경우 처리 
	public void setCommandProperty(boolean isuse) {
		// The flag and CMD_PROPERTYPATH are set separately, and neither setter checks the other.
		if(this.CMD_PROPERTY != isuse) this.CMD_PROPERTY = isuse;
	}
	
	public void setCommandProperty(String isuse) {
		if(Util.isEmpty(isuse)) return ;
		setCommandProperty(Boolean.valueOf(isuse).booleanValue());
	}
	
	public void setCommandPropertyPath(String path) {
		if(Util.isEmpty(path)) return ;
		if(!this.CMD_PROPERTYPATH.equals(path)) this.CMD_PROPERTYPATH = path; 
	}
	
	//접속시 auto commit 여부 
	public void setAutoCommit(boolean isuse) {
		// CMD_AUTOCOMMIT starts true, so a text value other than true switches it off.
		if(this.CMD_AUTOCOMMIT != isuse) this.CMD_AUTOCOMMIT = isuse;
	}
		
	public void setAutoCommit(String isuse) {
		if(Util.isEmpty(isuse)) return ;
		setAutoCommit(Boolean.valueOf(isuse).booleanValue());
	}

	public void setClobCut(String flag) {
		if(Util.isEmpty(flag)) return ;
		setClobCut(Boolean.valueOf(flag).booleanValue());
	}
	
	public void setClobCut(boolean flag){
		if(this.DBMS_CLOBCUT != flag) this.DBMS_CLOBCUT = flag;
	}
	
	public void setUseOption(String flag) {
		if(Util.isEmpty(flag)) return ;
		setUseOption(Boolean.valueOf(flag).booleanValue());
	}
	
	public void setUseOption(boolean flag){
		if(this.USE_OPTION != flag) this.USE_OPTION = flag;
	}
	
	public void setMode(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.MODE.equals(value))			
			this.MODE = value;
    }
	
	//DbSecurity 사용 여부 
	public void setUseDbSecurity(String flag) {
		if(Util.isEmpty(flag)) return ;
		setUseDbSecurity(Boolean.valueOf(flag).booleanValue());
	}
	
	public void setUseDbSecurity(boolean flag){
		if(this.EXT_USEDBSECURITY != flag) this.EXT_USEDBSECURITY = flag;
	}
	
	/**
	 * No parsing is done here, so any non-empty flag text is stored as given; setDrmFlag behaves
	 * the same way.
	 */
	public void setDbSecurityFlag(String flag) {
		if(Util.isEmpty(flag)) return ;
		if(this.EXT_DBSECURITYFLAG!=flag) this.EXT_DBSECURITYFLAG = flag;
	}
	
	/**
	 * REP_OPTIONS is a single string, separate from OptionMap; this setter does not touch the map.
	 */
	public void setRepOptions(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.REP_OPTIONS.equals(value))			
			this.REP_OPTIONS = value;
    }
	
	public void setMetacubeURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_METACUBEURL.equals(value))			
			this.PATH_METACUBEURL = value;
    }
	
	public void setSOlapURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_SOLAPURL.equals(value))			
			this.PATH_SOLAPURL = value;
    }
	
	public void setSOlapManager(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_SOLAPMANAGER.equals(value))			
			this.PATH_SOLAPMANAGER = value;
    }
	
	public void setMobileURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_MOBILEURL.equals(value))			
			this.PATH_MOBILEURL = value;
    }
	
	public void setVisualURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_VISUALURL.equals(value))			
			this.PATH_VISUALURL = value;
    }
	
	public void setOlapURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_OLAPURL.equals(value))			
			this.PATH_OLAPURL = value;
    }
	
	public void setIBigURL(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_IBIGURL.equals(value))			
			this.PATH_IBIGURL = value;
    }
	
	public void setWorkDir(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_WORKDIR.equals(value))			
			this.PATH_WORKDIR = value;
    }
	
	/**
	 * Writes PATH_DELETEPATHS. The value is kept as one string and is not split here.
	 */
	public void setDeletePath(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.PATH_DELETEPATHS.equals(value))			
			this.PATH_DELETEPATHS = value;
    }
	
	public void setAuthGroup(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.WEB_AUTHGROUP.equals(value))			
			this.WEB_AUTHGROUP = value;
    }

	public void setDrmFlag(String flag) {
		if(Util.isEmpty(flag)) return ;
		if(this.EXT_DRMFLAG!=flag) this.EXT_DRMFLAG = flag;
	}

	//DNS값에 붙일 Protocol 값
	public void setWebProtocol(String value){
		if(Util.isEmpty(value)) return ;		
		if(this.WEB_PROTOCOL!=value) this.WEB_PROTOCOL = value;
	}

	// DATAMASKING 사용 여부
	public void setUseMasking(String flag) {
		if(Util.isEmpty(flag)) return ;
		setUseMasking(Boolean.valueOf(flag).booleanValue());
	}
	
	public void setUseMasking(boolean flag){
		if(this.SVR_USEMASKING != flag) this.SVR_USEMASKING = flag;
	}
	
	// 계정정보 암호화 여부
	public void setAccountCrypt(String flag) {
		if(Util.isEmpty(flag)) return ;
		setAccountCrypt(Boolean.valueOf(flag).booleanValue());
	}
	
	/**
	 * Only records the flag. Both the plain and the DBMS_ENC* connection settings stay as they
	 * are, whatever its value.
	 */
	public void setAccountCrypt(boolean flag){
		if(this.DBMS_ACCOUNTCRYPT != flag) 
			this.DBMS_ACCOUNTCRYPT = flag;
	}
	
	public void setENCDBName(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.DBMS_ENCDBNAME.equals(value))			
			this.DBMS_ENCDBNAME = value;
    }
    
    public void setENCDBUid(String value){
    	if(Util.isEmpty(value)) return ;		
		if(!this.DBMS_ENCUID.equals(value))			
			this.DBMS_ENCUID = value;
    }
    
    public void setENCDBPwd(String value) {
 	   	if(Util.isEmpty(value)) return ;		
 	   	if(!this.DBMS_ENCPWD.equals(value))			
 	   		this.DBMS_ENCPWD = value;
    }
    
    public void setENCDBIPAddress(String chars) {
    	if(Util.isEmpty(chars)) return ;		
		if(!this.DBMS_ENCIPADDRESS.equals(chars))			
			this.DBMS_ENCIPADDRESS = chars;
    }
    
    public void setENCDBPort(String value) {
		if(Util.isEmpty(value)) return ;
		setENCDBPort(Integer.parseInt(value));
 	}
 	
 	public void setENCDBPort(int value) {
 	   if(this.DBMS_ENCPORT != value) this.DBMS_ENCPORT = value;
 	}
 	
 	public void setENCDBUrl(String url) {
		if(Util.isEmpty(url)) return ;		
		if(!this.DBMS_ENCURL.equals(url))			
			this.DBMS_ENCURL = url;
    }
 	
 	/**
 	 * Writes WEB_ROOTNAME, which is distinct from PATH_CONTEXTPATH and LIC_CONTEXTPATH.
 	 */
 	public void setContextPathName(String value){
 		if(Util.isEmpty(value)) return ;		
 		if(!this.WEB_ROOTNAME.equals(value)) this.WEB_ROOTNAME = value;
    }
 	
 	public void setTrialDt(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.LIC_TRIALDT.equals(value)) this.LIC_TRIALDT = value;
    }
 	
 	/**
 	 * LOGBACKUP, LOGDIVID and LOGRETAIN have no text overloads and no range check, so a caller
 	 * must parse and validate first.
 	 */
 	public void setLogBackup(int value) {
		if(this.LOGBACKUP != value) this.LOGBACKUP = value;
	}
 	
 	public void setLogDivid(int value) {
		if(this.LOGDIVID != value) this.LOGDIVID = value;
	}
 	
 	public void setLogRetain(int value) {
		if(this.LOGRETAIN != value) this.LOGRETAIN = value;
	}
 	
 	/**
 	 * LOGRETAINUNIT accepts any non-empty text; the value is not checked against a fixed set.
 	 */
 	public void setLogRetainUnit(String value){
 		if(Util.isEmpty(value)) return ;		
 		if(!this.LOGRETAINUNIT.equals(value)) this.LOGRETAINUNIT = value;
    }
 	
 	public void setLogScope(String value){
 		if(Util.isEmpty(value)) return ;		
 		if(!this.LOGSCOPE.equals(value)) this.LOGSCOPE = value;
    }
 	
	/**
	 * Returns the live map, so changes the caller makes are seen by getRepOption and
	 * getMgtRepOption.
	 */
	public static HashMap<String,String> getOptionMap() {
		return OptionMap;
	}

	/**
	 * Swaps in a new map object. Callers that kept the earlier reference from getOptionMap keep
	 * reading the old map.
	 */
	public static void setOptionMap(HashMap<String,String> optionMap) {
		OptionMap = optionMap;
	}

	//Report option 조회, Map 없을 경우 query로 조회(webquery) 
	public static String getRepOption(String key) {
		// Reads the map without taking the lock that getMgtRepOption holds.
		HashMap<String,String> hmap = getOptionMap();
		String rtn = (String) hmap.get(key);
		// A missing key and an empty value both fall back to QueryUtil.getRealOption. This method
		// does not put the fetched result into the map itself.
		if(Util.isEmpty(rtn)) {
			rtn = QueryUtil.getRealOption(key);
		}
		return rtn;
	}
	
	/**
	 * Same lookup, but the query result is passed through Util.ifnull with init as the fallback.
	 * An empty string in the map still triggers the query first.
	 */
	public static String getRepOption(String key, String init) {
		HashMap<String,String> hmap = getOptionMap();
		String rtn = (String) hmap.get(key);
		if(Util.isEmpty(rtn)) {
			rtn = Util.ifnull(QueryUtil.getRealOption(key),init);
		}
		return rtn;
	}
	
	//Report가 Option 정보를 읽을 때 동시접근이 발생 할 수 있어 synchronized 처리
	public static synchronized String getMgtRepOption(String key, String init) {
		// As a static synchronized method it locks on the XMatrix class, so only one thread at a
		// time runs this lookup. getRepOption and setOptionMap take no lock.
		HashMap<String,String> hmap = getOptionMap();
		// Java evaluates both arguments before Util.ifnull runs, so QueryUtil.getRealOption is
		// called even when the map already holds the key. The map value, then the query result,
		// then init are offered in that order.
		return Util.ifnull(Util.ifnull((String) hmap.get(key),QueryUtil.getRealOption(key)), init);
	}
		
	/**
	 * Returns the live map of current connection entries; getConnectionInfoCnt reports its size.
	 */
	public static HashMap<String,String> getConnectionMap() {
		return ConnectionMap;
	}
	
	/**
	 * Returns null when the key is absent, as HashMap.get does.
	 */
	public static String getConnectionInfo(String key) {
		HashMap<String,String> hmap = getConnectionMap();
		return (String)hmap.get(key);
	}
	
	/**
	 * Writes the entry here and into the cumulative map, so a later removeConnectionInfo still
	 * leaves it counted by getTotConnectionCnt.
	 */
	public static void setConnectionInfo(String key, String val) {
		HashMap<String,String> hmap = getConnectionMap();
		hmap.put(key, val);
		setTotConnection(key,val);//누적 집계용
	}
	
	/**
	 * Removes the entry only from the live map. The cumulative map keeps the key until
	 * getTotConnectionCnt clears it.
	 */
	public static void removeConnectionInfo(String key) {
		HashMap<String,String> hmap = getConnectionMap();
		hmap.remove(key);
	}
	
	/**
	 * Size of the live map; for example, after setting A and B and removing A this returns 1.
	 */
	public static int getConnectionInfoCnt() {
		HashMap<String,String> hmap = getConnectionMap();
		return hmap.size();
	}
	
	public static HashMap<String,String> getTotConnectionMap() {
		return ConnectionTotMap;
	}
	
	/**
	 * A key put twice is counted once, since HashMap keeps one entry per key.
	 */
	public static void setTotConnection(String key, String val) {
		HashMap<String,String> hmap = getTotConnectionMap();
		hmap.put(key, val);
	}
	
	/**
	 * Returns the number of distinct keys recorded since the previous call and then empties the
	 * map, so each call reports one period. With keys A and B set and A later removed, the first
	 * call returns 2 and an immediate second call returns 0.
	 */
	public static int getTotConnectionCnt() {
		HashMap<String,String> hmap = getTotConnectionMap();//누적 집계 
		int cnt = hmap.size();
		// Clearing here starts the next counting period. getTotConnectionMap().size() reads the
		// count without resetting it.
		hmap.clear();
		return cnt;
	}
	
	/**
	 * The raw cast works because StmtMap is created as a HashMap and no method in this class
	 * replaces it.
	 */
	public static HashMap<String,Object> getStatementMap() {
		return (HashMap) StmtMap;
	}

	public static Object getStatementInfo(String key) {
		HashMap<String,Object> hmap = getStatementMap();
		return hmap.get(key);
	}
	
	/**
	 * Values stored here must be java.sql.Statement objects or null, because removeStatementInfo
	 * casts them before cancelling.
	 */
	public static void setStatementInfo(String key, Object val) {
		HashMap<String,Object> hmap = getStatementMap();
		hmap.put(key, val);
	}
	
	/**
	 * Cancels and closes the statement under the key, then drops the entry.
	 */
	public static void removeStatementInfo(String key) {
		HashMap<String,Object> hmap = getStatementMap();
		// The cast sits outside the try blocks, so a stored value that is not a Statement throws
		// ClassCastException, and the entry then stays in the map.
		Statement stmt = (Statement) hmap.get(key);
		// Cancel runs first and each call has its own try, so a failed cancel still lets close
		// run, and any exception from either call is swallowed.
		try{if(stmt!=null) stmt.cancel();}catch(Exception e) {};
		try{if(stmt!=null) stmt.close();}catch(Exception e) {};
		// The entry is removed whether or not cancel and close succeeded; a missing key leaves the
		// map unchanged.
		hmap.remove(key);
	}
	
	public static int getStatmentInfoCnt() {
		HashMap<String,Object> hmap = getStatementMap();
		return hmap.size();
	}
	
	//agent monitoring
	public void setUseMonitoring(String flag) {
		if(Util.isEmpty(flag)) return ;
		setUseMonitoring(Boolean.valueOf(flag).booleanValue());
	}
	
	//agent monitoring	
	public void setUseMonitoring(boolean flag){
		if(this.USE_MONITORING != flag) this.USE_MONITORING = flag;
	}

	public void setServerIP(String val) {
		if(Util.isEmpty(val)) return ;
		// Compares references, then stores any non-empty text.
		if(this.WEB_SVRIP != val) this.WEB_SVRIP = val;
	}
	
	//HEADER를 대문자로 표시 여부
	public void setColumHeaderUpper(String flag) {
		if(Util.isEmpty(flag)) return ;
		setColumHeaderUpper(Boolean.valueOf(flag).booleanValue());
	}

	public void setColumHeaderUpper(boolean flag){
		if(this.COLUMHEADER_UPPER != flag) this.COLUMHEADER_UPPER = flag;
	}
	
	//서버 요청 시 암호화 관련
	public void setServerSqlCrypt(String value) {
		if(Util.isEmpty(value)) return ;
		setServerSqlCrypt(Boolean.valueOf(value).booleanValue());
	}
	
	public void setServerSqlCrypt(boolean value){
		if(this.SVR_SQL_CRYPT != value) 
			this.SVR_SQL_CRYPT = value;
	}
	
	//메모리 
	public void setTOTMEM(long value){
		// Stores the total the caller supplies; nothing here reads the runtime itself.
		if(this.JVM_HEAP_TOTAL != value) 
			this.JVM_HEAP_TOTAL = value;
	}
	
	//queryRow 갯수 제한 
	public void setResultDataLimit(int value){
		// Accepts any int, including the initial -1, and stores it without interpreting it.
		if(this.RESULT_DATA_LIMIT != value) 
			this.RESULT_DATA_LIMIT = value;
	}
	
	//data format separator
	public void setDataSeparator(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.DATA_SEPARATOR.equals(value))			
			this.DATA_SEPARATOR = value;
	}
	
	//sql execute
	public void setSqlExec(String value){
		if(Util.isEmpty(value)) return ;		
		if(!this.SQL_EXEC.equals(value))			
			this.SQL_EXEC = value;
	}
	
	//비밀번호 암호화 
	public void setPwdEncrypt(String value) {
		if(Util.isEmpty(value)) return ;		
		if(!this.PWD_ENCRYPT.equals(value))			
			this.PWD_ENCRYPT = value;
	}
	
	public void setQueryLog(String flag) {
		if(Util.isEmpty(flag)) return ;
		setQueryLog(Boolean.valueOf(flag).booleanValue());
	}

	public void setQueryLog(boolean flag){
		if(this.SQL_QUERYLOG != flag) this.SQL_QUERYLOG = flag;
	}
	
	//NO LOCK queryRow 사용 여부 
	public void setDBNolock(String value) {
		if(Util.isEmpty(value)) return ;
		setDBNolock(Boolean.valueOf(value).booleanValue());
	}
	
	public void setDBNolock(boolean value){
		if(this.DBMS_NOLOCK != value) 
			this.DBMS_NOLOCK = value;
	}
	
	//Permanent Agent License Count 처리
	public int getPermLIcCnt(String value) {
		// Returns 0 unless the code names a handled agent and its success flag is true. The stored
		// text is split on !, and if it contains SUCCESS anywhere the third field is parsed as the
		// count. Failing that, text containing TRIAL gets a fixed count for the code, and anything
		// else gives 0. For example, the text A!SUCCESS!12 gives 12.
		int cnt = 0;
		String tmp = null;
		String[] args = null;
		if("V0".equals(value)) {
			if(LIC_AGENT_V0_SUCC) {
				tmp = getLIC_V0();
				// The ! is escaped because split takes a regular expression. An empty stored
				// string gives one empty field and contains neither marker, so the count stays 0.
				args = tmp.split("\\!");
				// SUCCESS is tested before TRIAL, so text containing both counts as SUCCESS. At
				// least three fields are then needed, or args[2] throws
				// ArrayIndexOutOfBoundsException; a non-numeric third field throws
				// NumberFormatException.
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					// Fixed TRIAL counts are 25 for V0, MV, MW, SV and SH, 10 for D0, M0, WD, SD
					// and SR, and 5 for ST.
					cnt = 25;
				}
			}	
		}else if("D0".equals(value)) {
			if(LIC_AGENT_D0_SUCC) {
				tmp = getLIC_D0();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 10;
				}
			}
		}else if("MV".equals(value)) {
			if(LIC_AGENT_MV_SUCC) {
				tmp = getLIC_MV();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 25;
				}
			}
		}else if("M0".equals(value)) {
			if(LIC_AGENT_M0_SUCC) {
				tmp = getLIC_M0();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 10;
				}
			}
		}else if("MW".equals(value)) {
			if(LIC_AGENT_MW_SUCC) {
				tmp = getLIC_MW();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 25;
				}
			}
		}else if("WD".equals(value)) {
			if(LIC_AGENT_WD_SUCC) {
				tmp = getLIC_WD();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 10;
				}
			}
		}else if("SD".equals(value)) {
			if(LIC_AGENT_SD_SUCC) {
				tmp = getLIC_SD();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 10;
				}
			}
		}else if("SV".equals(value)) {
			if(LIC_AGENT_SV_SUCC) {
				tmp = getLIC_SV();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 25;
				}
			}
		}else if("ST".equals(value)) {
			if(LIC_AGENT_ST_SUCC) {
				tmp = getLIC_ST();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 5;
				}
			}
		}else if("SR".equals(value)) {
			if(LIC_AGENT_SR_SUCC) {
				tmp = getLIC_SR();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 10;
				}
			}
		}else if("SH".equals(value)) {
			if(LIC_AGENT_SH_SUCC) {
				tmp = getLIC_SH();
				args = tmp.split("\\!");
				if(tmp.indexOf("SUCCESS") > -1) {
					cnt = Integer.parseInt(args[2]);
				}else if(tmp.indexOf("TRIAL") > -1) {
					cnt = 25;
				}
			}
		}
		// Codes without a branch, including BS, B0, unknown text and null, reach here with 0.
		return cnt;
	}
	
	/**
	 * Overwrites AGENT_LOG_NO, which starts at 1; nothing here increments it.
	 */
	public void setAgentLogNo(long val) {
		if(this.AGENT_LOG_NO != val) this.AGENT_LOG_NO = val;
	}
	
	/**
	 * Writes LONG_OBJECT_TYPE, which starts true; the method name and the field name differ.
	 */
	public void setDBLobType(boolean val) {
		if(this.LONG_OBJECT_TYPE != val) this.LONG_OBJECT_TYPE = val;
	}
}
