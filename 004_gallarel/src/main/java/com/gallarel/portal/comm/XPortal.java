/*
 * Holds the portal's shared settings as static fields: result codes, module descriptors, request
 * and session key names, upload folders, allowed extensions, option codes, theme paths, cookie
 * keys and the default option table, plus one session helper. Many fields are not final, so any
 * code can reassign them and every later reader in the JVM sees the change. FileService reads the
 * extension list directly and the max-size option code through PortalMap.getValue, which looks the
 * code up in its OP_CODE-keyed maps and returns OP_VALUE.
 */
package com.gallarel.portal.comm;

import com.gallarel.portal.comm.bean.ModuleBean;
import com.gallarel.portal.comm.util.StringUtil;

import javax.servlet.http.HttpSession;

/**
 * OPTION_INIT_DATA rows have five strings each: the option code, its default value, a kind such as
 * CODE, COMBO, TEXT or IMG_PATH (or empty), a group such as GLOBAL, LOGIN or BOARD, and a fifth
 * entry that is empty in every row. The OP05_MAXFILE_BYTE row gives 10485760 bytes; if PortalMap
 * holds that value, FileService.checkFileSize reports 10485760/1024/1024 = 10MB, and with 8388608
 * bytes already stored and nothing deleted only 2097152 bytes remain, so a 3145728-byte upload
 * throws. PORTAL_BOARD_FILE_ACCEPT_EXT is split on commas without trimming and matched exactly
 * against a lowercased extension, so entries must stay lowercase with no spaces.
 */
public class XPortal {

    public static final String  PORTAL_RELEASE_VER                  = "6.1.20190909";

    /**
     * Success is the only positive code; the two failure codes are negative and distinct, so a
     * session failure can be told apart from other failures.
     */
    public static final long    RESULT_CODE_SUCCESS                 = 1;
    public static final long    RESULT_CODE_SESSION_INVALIDATE      = -98;
    public static final long    RESULT_CODE_FAIL                    = -99;

    /**
     * Starts empty and is not final, so it holds a real path only after something assigns it;
     * FileService builds its repository paths from XMatrix.PATH_REPORTPATH instead.
     */
    public static String        REPORTS_PATH                        = "";

    /**
     * Each module is a ModuleBean built from either one code or three codes; the fields are static
     * and reassignable, so a replacement affects every caller at once.
     */
    public static ModuleBean    PORTAL                              = new ModuleBean("PS");
    public static ModuleBean    MATRIX                              = new ModuleBean("D0", "3", "V0");
    public static ModuleBean    CANVAS                              = new ModuleBean("MW", "WD", "MW");
    public static ModuleBean    META                                = new ModuleBean("M0", "5", "MV");
    public static ModuleBean    STUDIO                              = new ModuleBean("SD", "SD", "SV");
    public static ModuleBean    POWER                               = new ModuleBean("P0");
    public static ModuleBean    MEETING                             = new ModuleBean("CS");
    public static ModuleBean    STREAM                              = new ModuleBean("ST");               // Bi-Stream

    // license 정보에 따른 설치자 유형
    public static int           PORTAL_INSTALLER_TYPE               = 1;

    /**
     * Operation keys are plain lowercase strings compared by value, so renaming one changes what
     * any lookup using it finds.
     */
    public static final String  PORTAL_INSERT_KEY                   = "insert";
    public static final String  PORTAL_UPDATE_KEY                   = "update";
    public static final String  PORTAL_DELETE_KEY                   = "delete";
    public static final String  PORTAL_SELECT_KEY                   = "select";
    public static final String  PORTAL_SELECT_BY_CODE_KEY           = "select_byCode";
    public static final String  PORTAL_SELECT_INFO_KEY              = "select_info";
    public static final String  PORTAL_SELECT_LIST_KEY              = "select_list";
    public static final String  PORTAL_FILE_LIST_KEY                = "file_list";

    /**
     * The session and multipart keys below begin with this same postfix text, which keeps them
     * separable from ordinary request parameter names.
     */
    public static final String  PORTAL_NON_PARAMETER_POSTFIX        = "__portal__";
    public static final String  PORTAL_SESSION_KEY                  = "__portal__session";
    public static final String  PORTAL_IS_MULTIPART                 = "__portal__isMultipart";
    /**
     * The value is used as written; any stored or compared key must match it character for
     * character.
     */
    public static final String  PORTAL_REQUEST_METHOD               = "portal_request_moethod";
    public static final String  PORTAL_REQUEST                      = "request";

    /**
     * These folders are relative to the repository base; FileService.getRepositoryPath resolves
     * them under that base and returns null for any path whose canonical form escapes it, and
     * getBoardUploadDir uses the same "iPortal/board" literal, so changing the board folder means
     * changing both.
     */
    public static final String  PORTAL_BOARD_UPLOAD_FOLDER_PATH     = "iPortal/board";
    public static final String  PORTAL_UPLOAD_TEMP_PATH             = "iPortal/option_temp";
    public static final String  PORTAL_CS_UPLOAD_FOLDER_PATH        = "cs";
    // 업로드 허용 파일 확장자
    public static String        PORTAL_BOARD_FILE_ACCEPT_EXT        = "bmp,jpg,jpeg,gif,png,txt,hwp,doc,docx,ppt,pptx,xls,xlsx,pdf,wmv,zip,exe,avi";

    // 게시판 환경 설정 옵션 코드
    public static final String  PORTAL_OPTION_CODE_MAXFILE_SIZE     = "OP05_MAXFILE_BYTE";

    // 사용자 옵션 설정 관련 옵션 코드
    public static final String  PORTAL_USER_OPTION_OP03_RPT_SORT    = "OP03_RPT_SORT";
    /**
     * These codes double as OP_CODE keys; OP_LANGUAGE and OP04_MAINVIEW_REPORT also appear as rows
     * of OPTION_INIT_DATA with defaults "ko" and a report code.
     */
    public static final String  PORTAL_USER_OPTION_OP_LANGUAGE      = "OP_LANGUAGE";
    public static final String  PORTAL_USER_OPTION_OP_USE_USERMAIN  = "OP_USE_USERMAIN";
    public static final String  PORTAL_USER_OPTION_OP04_MAINVIEW_REPORT = "OP04_MAINVIEW_REPORT";

    // BI Theme info
    public static String        PORTAL_THEME_IMG_PATH               = "";
    /**
     * Theme paths default to empty and are not final, so until they are assigned any page built
     * from them gets an empty path.
     */
    public static String        PORTAL_THEME_CSS_PATH               = "";
    public static String        PORTAL_BOARD_IMG_PATH               = "";
    public static String        PORTAL_BOARD_CSS_PATH               = "";
    public static String        PORTAL_VIEWER_BTN_IMG_PATH          = "";
    public static String        PORTAL_TREE_PAGE_PATH               = "";
    public static String        PORTAL_TREE_CSS_PATH                = "";
    public static String        PORTAL_TREE_PAGE_EXT_PATH           = "";

    // Portal Compound Key
    public static String        PORTAL_COMPOUND_OP04_MAINVIEW_REPORT    = "REPORT";
    /**
     * These values match option values in OPTION_INIT_DATA, for example OP04_VIEW_BTN starts as
     * "IMAGE" and OP04_TAB_CLOSE_FLAG as "C01"; they are uppercase, which fits
     * PortalMap.getMapByCode, since it uppercases the stored code before comparing it with equals.
     */
    public static String        PORTAL_COMPOUND_OP04_TAB_POSITION_TOP   = "TOP";
    public static String        PORTAL_COMPOUND_OP04_VIEW_BTN_TEXT      = "TEXT";
    public static String        PORTAL_COMPOUND_OP04_VIEW_BTN_IMAGE     = "IMAGE";
    public static String        PORTAL_COMPOUND_OP04_TAB_CLOSE_FLAG_C01 = "C01";
    public static String        PORTAL_COMPOUND_OP04_TAB_CLOSE_FLAG_C02 = "C02";
    public static String        PORTAL_COMPOUND_OP04_TAB_CLOSE_FLAG_C03 = "C03";

    // CS upload File Type
    public static String        CS_FILE_TYPE_1001                        = "1001";
    /**
     * CS file types are numeric-looking strings, so they must be compared with equals rather than
     * parsed or compared as numbers.
     */
    public static String        CS_FILE_TYPE_1002                        = "1002";
    public static String        CS_FILE_TYPE_1003                        = "1003";
    public static String        CS_FILE_TYPE_1004                        = "1004";

    // cookie에 저장된 값을 사용하기 위해서 key 값 지정
    public static String        COOKIE_KEY_LANG_CODE                     = "bimatrix_langCode";
    /**
     * The login flags are lowercase strings and LEFT_LANG_OPTION starts empty; all are
     * reassignable statics.
     */
    public static String        COOKIE_KEY_LOG_NO                        = "bimatrix_logno";
    public static String        LOGIN_FLAG_MAIN                          = "main";
    public static String        LOGIN_FLAG_ADM                          = "adm";
    public static String        LOGIN_FLAG_SSO                          = "sso";
    public static String        LEFT_LANG_OPTION                     = "";

    // main option init data(최초 실행시)
    public static String[][]    OPTION_INIT_DATA                    = {
            {"OP_SYSCONF", "Y", "CODE", "", ""},
            {"OP_TEMP_MATRIX_RPT_CODE", "REPC4C58FDE4A294934A789ED25D06AE1CC", "TEXT", "GLOBAL", ""},
            {"OP_LANGUAGE", "ko", "COMBO", "GLOBAL", ""},
            {"OP_THEME", "001", "COMBO", "GLOBAL", ""},
            {"OP_LOGOUT_ACTION", "N", "CODE", "GLOBAL", ""},
            {"OP_EXTEND_SESSION", "N", "CODE", "GLOBAL", ""},
            {"OP_RSA_USE_FLAG", "Y", "CODE", "GLOBAL", ""},
            {"ACTIVEX_SETUP_USED", "Y", "", "GLOBAL", ""},
            {"OP01_IMGPATH", "iPortal/logo_login.png", "IMG_PATH", "LOGIN", ""},
            {"OP01_OTP", "N", "CODE", "LOGIN", ""},
            {"OP01_SAVEID", "N", "CODE", "LOGIN", ""},
            {"OP01_SAVEPW", "N", "CODE", "LOGIN", ""},
            {"OP01_TITLE", "i-PORTAL Login", "TEXT", "LOGIN", ""},
            {"OP02_BAKCOLOR", "default", "COMBO", "MAIN", ""},
            {"OP02_CS_USE_FLAG", "N", "CODE", "MAIN", ""},
            {"OP02_CS_MENU_ROOT", "MATRIX_CONFERENCE_MENU", "TEXT", "MAIN", ""},
            {"OP02_CS_MNTS_CODE", "REPC4C58FDE4A294934A789ED25D06AE1CC", "TEXT", "MAIN", ""},
            {"OP02_IMGPATH", "iPortal/logo_main.png", "IMG_PATH", "MAIN", ""},
            {"OP02_NAVI", "N", "CODE", "MAIN", ""},
            {"OP02_NAVIROOT", "DEFAULT", "TEXT", "MAIN", ""},
            {"OP02_TITLE", "i-PORTAL", "TEXT", "MAIN", ""},
            {"OP02_USER_OPTION", "Y", "CODE", "MAIN", ""},
            {"OP02_USER_OPTION_CHG_PW", "Y", "CODE", "MAIN", ""},
            {"OP02_VIEW_USERINFO", "Y", "CODE", "MAIN", ""},
            {"OP02_USE_MAINVIEW", "Y", "CODE", "MAIN", ""},
            {"OP03_BAKCOLOR", "default", "COMBO", "LEFT_MENU", ""},
            {"OP03_BOOKMARK", "Y", "CODE", "LEFT_MENU", ""},
            {"OP03_CATEGORY", "Y", "CODE", "LEFT_MENU", ""},
            {"OP03_MY_DOCUMENT", "Y", "CODE", "LEFT_MENU", ""},
            {"OP03_ROOT_DISPLAY", "Y", "CODE", "LEFT_MENU", ""},
            {"OP03_RPT_POPUPVIEW", "N", "CODE", "LEFT_MENU", ""},
            {"OP03_RPT_SORT", "000", "COMBO", "LEFT_MENU", ""},
            {"OP03_SEARCH", "Y", "CODE", "LEFT_MENU", ""},
            {"OP03_SEARCH_OPTION", "000", "CODE", "LEFT_MENU", ""},
            {"OP03_TREE_AUTOVIEW", "N", "CODE", "LEFT_MENU", ""},
            {"OP03_TREE_AUTOVIEW_DEPTH", "1", "COMBO", "LEFT_MENU", ""},
            {"OP03_TREE_TYPE", "001", "COMBO", "LEFT_MENU", ""},
            {"OP04_MAINVIEW", "LINK", "CODE", "REPORT", ""},
            {"OP04_MAINVIEW_LINK", "/portal/initUrl.jsp", "TEXT", "REPORT", ""},
            {"OP04_MAINVIEW_REPORT", "REP123322C530704C8B95228BB742DC5260", "TEXT", "REPORT", ""},
            {"OP04_TAB_CLOSE_FLAG", "C01", "CODE", "REPORT", ""},
            {"OP04_TAB_FLAG", "N", "CODE", "REPORT", ""},
            {"OP04_TAB_MAXCNT", "3", "COMBO", "REPORT", ""},
            {"OP04_TAB_POSITION", "BOTTOM", "CODE", "REPORT", ""},
            {"OP04_TAB_USE_TEMP", "Y", "CODE", "REPORT", ""},
            {"OP04_TAB_USE_TEMP_REPORT", "REP123322C530704C8B95228BB742DC5260", "TEXT", "REPORT", ""},
            {"OP04_VIEW_BTN", "IMAGE", "CODE", "REPORT", ""},
            {"OP04_VIEW_BTN_TYPE", "default", "COMBO", "REPORT", ""},
            {"OP04_VIEW_REPORT_NM", "Y", "CODE", "REPORT", ""},
            {"OP04_SILVERLIGHT_EXTERNAL", "N", "CODE", "REPORT", ""},
            {"OP04_USER_CONDITION", "N", "CODE", "REPORT", ""},
            {"OP04_MATRIX_INIT_LOADING", "Y", "CODE", "REPORT", ""},
            {"OP05_BOARD", "Y", "CODE", "BOARD", ""},
            {"OP05_BOARD_SKIN_TYPE", "001", "COMBO", "BOARD", ""},
            {"OP05_BOARD_TYPE", "NOTICE,FAQ,QNA", "CODE", "BOARD", ""},
            {"OP05_MAXFILE_BYTE", "10485760", "TEXT", "BOARD", ""},
            {"OP05_BOARD_VERSION", "101", "COMBO", "BOARD", ""},
            {"OP06_TREE_CUSTOM_FLAG", "N", "CODE", "CUSTOM", ""},
            {"OP06_PATH_LOGIN_CONTENT", "/portal/loginContent.jsp", "TEXT", "CUSTOM", ""},
            {"OP06_PATH_USER_OPTION", "/portal/mnu/settingUserOption.jsp", "TEXT", "CUSTOM", ""},
            {"SESSION_EXTEND_TIMEOUT", "60", "TEXT", "GLOBAL", ""},
            {"STUDIO_ACTIVE_VER", "1", "", "STUDIO", ""},
            {"STUDIO_SKIN_VER", "skin-blue", "", "STUDIO", ""},
            {"STUDIO_ADM_SKIN_VER", "skin-adm-jpn", "", "STUDIO", ""},
            {"STUDIO_META_SERVICE_TYPE", "1", "", "STUDIO", ""},
            {"STUDIO_FRAME_RECYCLE", "N", "", "STUDIO", ""},
            {"MATRIX_REPORT_SERVICE_TYPE", "2", "", "MATRIX", ""},

    };

    /**
     * Helper API
     * 
     * @param session
     * @param key
     * @return
     */
    public static String getUserAttribute(HttpSession session, String key) {
        // The attribute is cast to String, so a non-String value stored under the key throws
        // ClassCastException, and a null session throws NullPointerException before any lookup;
        // callers get the StringUtil.cleanXSS result rather than the raw attribute.
        return StringUtil.cleanXSS((String) session.getAttribute(key));
    }

}
