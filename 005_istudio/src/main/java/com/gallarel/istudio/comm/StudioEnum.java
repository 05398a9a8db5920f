/*
 * Holds shared string and int codes for the studio module as public static fields, and reads or
 * writes four option settings. Each getter looks up its private key in PortalMap; each setter
 * hands the same key, the new value and the acting user code to StudioUtil.setStudioOptionInfo.
 * StudioAgentLogger reads SESSION_ATTRKEY_DEBUGMODE and ISTUDIO_MODULE_CODE, and StudioJobManager
 * stores and compares the STATUS_ values.
 */
package com.gallarel.istudio.comm;

import com.gallarel.istudio.comm.util.StudioUtil;
import com.gallarel.portal.comm.PortalMap;

public class StudioEnum {
	/**
	 * None of these fields is final, so any class can reassign them at run time, and every reader
	 * then sees the new value.
	 */
	public static String STUDIO_MAF_VERSION = "2.0.20191031";

	public static String QUERY_LOG_KEY = "QLOG";

	/**
	 * StudioAgentLogger passes this to AgentLogerDAO as both the service and the module.
	 */
	public static String ISTUDIO_MODULE_CODE = "SD";
	public static String ISTUDIO_VIEWER_CODE = "SV";
	public static String ISTUDIO_EXTENSION = "mtsd";
	public static String ISTUDIO_DASHBOARD_CODE = "SD_DS";

	public static String META_VIEWER_CODE = "MV";
	public static String META_VIEW_EXTENSION = "mtv";

	public static String IMGT_MODULE_CODE = "A0";

	public static int FAIL = -1;
	public static int SUCCESS = 0;

	public static String VIEW_MODE = "view";
	public static String DESIGN_MODE = "design";
	public static String METAVIEW_MODE = "metaView";
	public static String MGT_MODE = "mgt";

	/**
	 * Job states kept in each JobBean by StudioJobManager. A key bound without a bean starts at
	 * init, a bound bean moves to exec, and StudioJobManager.cancel sets cancel. The value null is
	 * the string that getStatus and getServiceStatus return for an unknown key, not a Java null.
	 */
	public static String STATUS_INIT = "init";
	public static String STATUS_EXEC = "exec";
	public static String STATUS_CANCEL = "cancel";
	public static String STATUS_NULL = "null";
	public static String STATUS_SUCCESS = "success";

	public static String OPEN_MODE_REPORT = "report";
	public static String OPEN_MODE_SAVEAS = "saveAs";
	public static String OPEN_MODE_TEMPLATE = "template";

	public static String EXEC_TYPE_DB = "DB";
	public static String EXEC_TYPE_REPORT = "REPORT";

	public static String MGT_FOLDER_NAME = "ADM_REPORTS";

	/**
	 * StudioAgentLogger reads this session attribute as a Boolean; an absent attribute means debug
	 * is off.
	 */
	public static String SESSION_ATTRKEY_DEBUGMODE = "IS_DEBUG_MODE";

	public static String PARAM_STRING = "string";
    public static String PARAM_NUMERIC = "numeric";

    public static String IBIG_CONNECTION_KEY = "IBIG_SVC";
    public static String SPLUNK_CONNECTION_KEY = "SPLUNK_SVC";

    public static String DS_OUT_TYPE_DATATABLE = "DT";
    public static String DS_OUT_TYPE_TABLENODES = "TS";
    public static String DS_SUB_QUERY_ALIAS = "MHC";
    public static String DS_TOTCNT_QUERY_ALIAS = "TOT";
    public static String DS_SYS_COMMON_POPUP = "@SYS_COMMON_POPUP@";

    /**
     * Filter data types and sort orders are one-digit strings, not ints, so compare them as
     * strings: "0" is string and "1" is number, while "1" is descending and "2" is ascending.
     */
    public static String DS_FILTER_DATA_TYPE_STRING = "0";
    public static String DS_FILTER_DATA_TYPE_NUMBER = "1";

    public static String DS_DIMENSION_OPERATOR_IN = "In";
    public static String DS_DIMENSION_OPERATOR_NOTIN = "NotIn";
    public static String DS_DIMENSION_OPERATOR_LIKE = "Like";
    public static String DS_DIMENSION_OPERATOR_NOTLIKE = "NotLike";
    public static String DS_DIMENSION_OPERATOR_BETWEEN = "Between";
    public static String DS_DIMENSION_OPERATOR_STARTWIDTH = "StartWidth";
    public static String DS_DIMENSION_OPERATOR_ENDWIDTH = "EndWidth";

    /**
     * Measure operators are the literal comparison text, for example ">=" for greater-or-equal and
     * "<>" for not-equal.
     */
    public static String DS_MEASURE_OPERATOR_EQUAL = "=";
    public static String DS_MEASURE_OPERATOR_GREATER_THAN = ">";
    public static String DS_MEASURE_OPERATOR_GREATER_THEN_OR_EQUAL_TO = ">=";
    public static String DS_MEASURE_OPERATOR_LESS_THAN = "<";
    public static String DS_MEASURE_OPERATOR_LESS_THAN_OR_EQUAL_TO = "<=";
    public static String DS_MEASURE_OPERATOR_NOT = "<>";

    public static String DS_SORT_DESC = "1";
    public static String DS_SORT_ASC = "2";

    /**
     * Export formats are coded as the strings "0" to "7".
     */
    public static String EXPORT_TYPE_CSV = "0";
    public static String EXPORT_TYPE_TEXT = "1";
    public static String EXPORT_TYPE_EXCEL = "2";
    public static String EXPORT_TYPE_HML = "3";
    public static String EXPORT_TYPE_PPT = "4";
    public static String EXPORT_TYPE_DOC = "5";
    public static String EXPORT_TYPE_PNG = "6";
    public static String EXPORT_TYPE_PDF = "7";

    public static int DEAMON_EXEC_TIMEOUT = 5000;
    /**
     * These are standard JVM heap options: -Xms256m sets a 256 MB initial heap and -Xmx2000m a
     * 2000 MB maximum.
     */
    public static String DEAMON_MIN_HEAP_SIZE = "-Xms256m";
    public static String DEAMON_MAX_HEAP_SIZE = "-Xmx2000m";
    public static int JOB_POOL_MAX_WAIT_TIME = 60000;
    public static int SOCKET_CONNECTION_TIMEOUT = 60000;
    public static int SOCKET_RESPONSE_TIMEOUT = 60000;

    public static String OLAP_JAR_FILE_NM = "olap.jar";

    public static String PROC_RW110 = "{@#110@}";

    /**
     * Keys for option values that the getters below read from PortalMap; they stay private, so
     * callers go through the accessors.
     */
    private static String STUDIO_RUN_VER_KEY = "STUDIO_ACTIVE_VER";
    private static String STUDIO_SKIN_VER_KEY = "STUDIO_SKIN_VER";
    private static String STUDIO_ADM_SKIN_VER_KEY = "STUDIO_ADM_SKIN_VER";
    private static String STUDIO_META_SERVICE_TYPE_KEY = "STUDIO_META_SERVICE_TYPE";

	public static String getRunVersion(){
		return PortalMap.getValue(STUDIO_RUN_VER_KEY);
	}

	/**
	 * A getRunVersion call right after this returns whatever PortalMap holds, because this class
	 * never writes to PortalMap itself.
	 */
	public static void setRunVersion(String val, String userCode){
		StudioUtil.setStudioOptionInfo(STUDIO_RUN_VER_KEY, val, userCode);
	}

	public static String getSkinName(){
		return PortalMap.getValue(STUDIO_SKIN_VER_KEY);
	}

	public static void setSkinName(String val, String userCode){
		StudioUtil.setStudioOptionInfo(STUDIO_SKIN_VER_KEY, val, userCode);
	}

	public static String getAdmSkinName(){
		return PortalMap.getValue(STUDIO_ADM_SKIN_VER_KEY);
	}

	public static void setAdmSkinName(String val, String userCode){
		StudioUtil.setStudioOptionInfo(STUDIO_ADM_SKIN_VER_KEY, val, userCode);
	}

	public static String getMetaServiceType(){
		return PortalMap.getValue(STUDIO_META_SERVICE_TYPE_KEY);
	}

	public static void setMetaServiceType(String val, String userCode){
		StudioUtil.setStudioOptionInfo(STUDIO_META_SERVICE_TYPE_KEY, val, userCode);
	}
}
