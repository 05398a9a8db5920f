/*
 * Keeps the shared static PortalMap cache of portal options and the static XPortal resource paths
 * in line with the option table. readOptionData clears the cache, reloads every option row keyed
 * by OP_CODE, then matches the selected theme, board skin, viewer button and tree values against
 * combo definitions to set XPortal paths. settingOptionData seeds defaults from
 * XPortal.OPTION_INIT_DATA by trying an update and inserting when no row changed; setOptionInfo
 * does the same for one option and then refreshes the cache. getStudioActiveVersion reads a file
 * under XPortal.REPORTS_PATH, which sttingMtxOption sets from the database, so that path must be
 * set first for the version file to be found.
 */
package com.gallarel.portal.option;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.sqlmap.OptionXmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

public class OptionService {
	
	public OptionService() {
		
	}
	
	/**
	 * 포탈옵션 정보를 읽는 함수
	 */
	public static void readOptionData() {
		CLoger logger = new CLoger();
		try {
			// Clearing first drops options deleted from the table, but until the loop refills it,
			// lookups find no entries.
			PortalMap.clear();
			//-- 모든 옵션을 읽음.
			QueryHelper helper = new QueryHelper();
			String sql = helper.readQueryXmlFile("select", "/portal/setting/selectOptionList");
			QueryHelper queryHelper = new QueryHelper();
			List<Map> retList = queryHelper.executeQuery(sql.toString());
			for (int i = 0; i < retList.size(); i++) {
				Map info = retList.get(i);
				String op_key = (String) info.get("OP_CODE");
				String op_val = (String) info.get("OP_VALUE");
				
				logger.debug("[PORTAL] ===== OP_CODE: " + op_key + " / " + "OP_VALUE: " + op_val);
				
				// The whole row Map is cached, not just the value, so callers such as
				// UpdateOptionList can read OP_TYPE and OP_VALUE from it.
				PortalMap.put(op_key, info);
			}
			//-- 테마, 트리, 게시판 관련 데이터 설정
			String theme_type		= PortalMap.getValue("OP_THEME"); 
			String bbs_skin_type	= PortalMap.getValue("OP05_BOARD_SKIN_TYPE"); 
			String btn_img_type		= PortalMap.getValue("OP04_VIEW_BTN_TYPE"); 
			String btn_tree_type	= PortalMap.getValue("OP03_TREE_TYPE"); 
			List<Map> comboList = new OptionXmlParser().parsing_combo();
			for (int i=0; i<comboList.size(); i++) {
				Map comboInfo	= comboList.get(i);
				String op_code	= (String)comboInfo.get("OP_CODE");
				String combo_code	= (String)comboInfo.get("COMBO_CODE");
				
				// Only the combo entry whose COMBO_CODE equals the chosen option value applies;
				// e.g. OP_THEME "blue" with a combo row ATTR01 "/img/blue" gives
				// PORTAL_THEME_IMG_PATH = WEB_ROOTNAME + "/img/blue".
				if ("OP_THEME".equals(op_code) && theme_type.equals(combo_code)) {
					XPortal.PORTAL_THEME_IMG_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR01");
					XPortal.PORTAL_THEME_CSS_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR02");
				} else if ("OP05_BOARD_SKIN_TYPE".equals(op_code) && bbs_skin_type.equals(combo_code)) {
					XPortal.PORTAL_BOARD_IMG_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR01");
					XPortal.PORTAL_BOARD_CSS_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR02");
				} else if ("OP04_VIEW_BTN_TYPE".equals(op_code) && btn_img_type.equals(combo_code)) {
					XPortal.PORTAL_VIEWER_BTN_IMG_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR01");
				} else if ("OP03_TREE_TYPE".equals(op_code) && btn_tree_type.equals(combo_code)) {
					//============================================
					// 트리 실행 JSP 설정
					//============================================
					String custom_flag = PortalMap.getValue("OP06_TREE_CUSTOM_FLAG");
					// The extension path is set whenever the tree combo matches; the tree page
					// points to it only when the custom flag is exactly "Y", otherwise to the
					// combo's ATTR01 page.
					XPortal.PORTAL_TREE_PAGE_EXT_PATH = XMatrix.WEB_ROOTNAME + "/extention/portal/mnu/leftMenu_ext.jsp";
					if (custom_flag != null && custom_flag.equals("Y")) {// 사용자 트리 실행 JSP 설정
						XPortal.PORTAL_TREE_PAGE_PATH = XPortal.PORTAL_TREE_PAGE_EXT_PATH;
					} else {
						XPortal.PORTAL_TREE_PAGE_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR01");
					}
					XPortal.PORTAL_TREE_CSS_PATH = XMatrix.WEB_ROOTNAME + (String)comboInfo.get("COMBO_ATTR02");
				}
			}
			
			logger.debug("[PORTAL] ===== PORTAL_THEME_IMG_PATH : " + XPortal.PORTAL_THEME_IMG_PATH);
			logger.debug("[PORTAL] ===== PORTAL_THEME_CSS_PATH : " + XPortal.PORTAL_THEME_CSS_PATH);
			logger.debug("[PORTAL] ===== PORTAL_BOARD_IMG_PATH : " + XPortal.PORTAL_BOARD_IMG_PATH);
			logger.debug("[PORTAL] ===== PORTAL_BOARD_CSS_PATH : " + XPortal.PORTAL_BOARD_CSS_PATH);
			logger.debug("[PORTAL] ===== PORTAL_VIEWER_BTN_IMG_PATH : " + XPortal.PORTAL_VIEWER_BTN_IMG_PATH);
			logger.debug("[PORTAL] ===== PORTAL_TREE_PAGE_PATH : " + XPortal.PORTAL_TREE_PAGE_PATH);
			logger.debug("[PORTAL] ===== PORTAL_TREE_CSS_PATH : " + XPortal.PORTAL_TREE_CSS_PATH);
			logger.debug("[PORTAL] ===== PORTAL_TREE_PAGE_EXT_PATH : " + XPortal.PORTAL_TREE_PAGE_EXT_PATH);
			logger.debug("[PORTAL] ============================");
		} catch (Exception e) {
			// Failures are only logged and the method returns normally, so callers cannot tell
			// that the cache or paths are incomplete.
			logger.error("[PORTAL] OptionService.readOptionData() : " + e.getMessage());
		}
	}
	
	/**
	 * 기본 옵션 정보를 셋팅
	 * @return 결과 개수
	 */
	public static int settingOptionData() {
		// Sums the rows touched by updates and inserts across all default options.
		int retCnt = 0;
		QueryHelper helper = new QueryHelper();
		CLoger logger = new CLoger();
		
		try {
			//-- Studio 버전 정보 읽기
			String studio_ver = getStudioActiveVersion();
			logger.info("[PORTAL] OptionService.settingOptionData() - Studio ver : " + studio_ver);
			for (int i=0; i<XPortal.OPTION_INIT_DATA.length; i++) {
				// Each row needs at least five elements; a shorter row throws inside the inner try
				// and only that option is skipped.
				String[] info = XPortal.OPTION_INIT_DATA[i];
				String opCode			= info[0]; //-- CODE
				String opDefaultValue	= info[1]; //-- DEFAULT_VALUE
				/*   
				 *   0 : OP_CODE,
				 *   1 : OP_DEFAULT_VALUE,
				 *   2 : OP_TYPE,
				 *   3 : OP_GROUP_CODE,
				 *   4 : OP_DESC
				 */
				
				try {
					String path = "/portal/setting/updatePortalOptionInfo_Init";
					DataBean param = new DataBean();
					// For STUDIO_ACTIVE_VER with a version found, a different update is used that
					// takes an extra leading OP_VALUE, and the version also replaces the default
					// for the insert; for every other option the update parameters carry no
					// OP_VALUE.
					if ("STUDIO_ACTIVE_VER".equals(opCode) && studio_ver.length()>0) { //-- Studio version 수정 경우
						path = "/portal/setting/updatePortalOptionInfo_Init_all";
						param.add(studio_ver);//-- OP_VALUE
						opDefaultValue = studio_ver;
					}
					
					param.add(opDefaultValue); //-- OP_DEFAULT_VALUE
					param.add(info[2]); //-- OP_TYPE
					param.add(info[3]); //-- OP_GROUP_CODE
					param.add(""); //-- OP_ATTR01
					param.add(""); //-- OP_ATTR02
					param.add(""); //-- OP_ATTR03
					param.add(info[4]); //-- OP_DESC
					param.add("default"); //-- MODIFY_CODE
					// Parameters are positional, so the code goes last to fill the WHERE
					// condition; reordering any add call breaks the match with the query.
					param.add(opCode); //-- WHERE
				
					//-- Update
					int update_cnt = helper.executeUpdate(path, param);
					retCnt += update_cnt;
					//-- insert
					boolean inst = false;
					// An update count of zero or less means no row exists for the code, so one is
					// inserted with both value and default set to the default; on an empty table
					// every listed option is inserted.
					if (update_cnt <= 0) {
						inst = true;
					}
					if (inst) {
						DataBean insParam = new DataBean();
						insParam.add(opCode); //-- OP_CODE
						insParam.add(opDefaultValue); //-- OP_VALUE
						insParam.add(opDefaultValue); //-- OP_DEFAULT_VALUE
						insParam.add(info[2]); //-- OP_TYPE
						insParam.add(info[3]); //-- OP_GROUP_CODE
						insParam.add(""); //-- OP_ATTR01
						insParam.add(""); //-- OP_ATTR02
						insParam.add(""); //-- OP_ATTR03
						insParam.add(info[4]); //-- OP_DESC
						insParam.add("default"); //-- CREATE_CODE
						insParam.add("default"); //-- MODIFY_CODE
					
						//-- Insert
						int insert_cnt = helper.executeInsert("/portal/setting/insertPortalOptionInfo", insParam);
						retCnt += insert_cnt;
						if (insert_cnt <= 0) {
							logger.error("[PORTAL] OptionService.settingOptionData() - Init Data Fail [OP_CODE : " + opCode + "]");
						}
					}
					logger.info("[PORTAL] OptionService.settingOptionData() [OP_CODE:" + opCode + "] == " + (inst?"insert":"update"));
				} catch (Exception ex) {
					// The inner catch keeps one failing option from stopping the rest of the
					// seeding loop.
					logger.error("[PORTAL] OptionService.settingOptionData() [OP_CODE:" + opCode + "] " + ex.getMessage());
				}
			}
		} catch (Exception e) {
			logger.error("[PORTAL] OptionService.settingOptionData() : " + e.getMessage());
		}
		
		return retCnt;
	}
	
	/**
	 * 포탈옵션 선택 조회
	 * @param requestMap
	 */
	public void selectInQuery(RequestBean requestMap) {
		String opCode		= requestMap.getString("opCode");
		String opGroupCode	= requestMap.getString("opGroupCode");
		
		DataBean param = new DataBean();
		// Both inputs are comma-separated lists turned into arrays, e.g. "A,B" becomes {"A","B"},
		// so the query can match several codes and groups.
		param.add(opCode.split(","));
		param.add(opGroupCode.split(","));
		QueryHelper helper = new QueryHelper();
		helper.executeSelect("/portal/setting/selectInQueryPortalOptionList", param);
	}
	
	/**
	 * 포탈옵션 정보 가져오기
	 * @param opCode
	 * @return Map
	 */
	public static Map<?, ?> getOptionInfo(String opCode) {
		DataBean param = new DataBean();
		param.add(opCode);
		QueryHelper helper = new QueryHelper();
		// Reads the stored row directly from the database, bypassing the PortalMap cache.
		return helper.executeSelectForSingle("/portal/setting/selectOptionInfoByCode", param);
	}
	
	/**
	 * 포탈옵션 정보 저장(update/insert)
	 * @param key 옵션키
	 * @param val 옵션값
	 * @param defaultVal 디폴트 옵션값
	 * @param type 옵션타입(TEXT, COMBO, COLOR, IMG_PATH, etc..)
	 * @param userCode 사용자코드(생성자, 수정자 세팅)
	 * @return 결과 개수
	 */
	public static int setOptionInfo(String key, String val, String defaultVal, 
			String type, String groupType, String userCode) {
		DataBean param = new DataBean();
		param.add(val);			//-- OP_VALUE
		param.add(userCode);	//-- MODIFY_CODE
		param.add(key);			//-- OP_CODE
		QueryHelper helper = new QueryHelper();
		int ret = helper.executeUpdate("/portal/setting/updatePortalOptionInfo", param);
		// No updated row means the option does not exist yet; the insert leaves OP_DESC empty and
		// stores groupType as OP_GROUP_CODE.
		if (ret <= 0) //-- insert
		{
			DataBean insParam = new DataBean();
			insParam.add(key);		//-- OP_CODE
			insParam.add(val);		//-- OP_VALUE
			insParam.add(defaultVal);	//-- OP_DEFAULT_VALUE
			insParam.add(type);			//-- OP_TYPE
			insParam.add(groupType);	//-- OP_GROUP_CODE
			insParam.add("");			//-- OP_ATTR01
			insParam.add("");			//-- OP_ATTR02
			insParam.add("");			//-- OP_ATTR03
			insParam.add("");			//-- OP_DESC
			insParam.add(userCode);		//-- CREATE_CODE
			insParam.add(userCode);		//-- MODIFY_CODE
			ret += helper.executeInsert("/portal/setting/insertPortalOptionInfo", insParam);
		}
		// A cached entry is patched in place, which does not recompute XPortal paths, so changing
		// OP_THEME here updates the cached value but not PORTAL_THEME_IMG_PATH; with no cached
		// entry the full readOptionData reload runs instead.
		if (ret > 0) {
			Map info = PortalMap.get(key);
			if (info == null) {
				//-- error.  PortalMap에는 해당 값 존재해야 함.
				readOptionData();
			} else {
				info.put("OP_VALUE", val); 
			}
		}
		return ret;
	}
	
	/**
	 * Matrix Studio Active Version 읽기
	 * @return 버전 문자열, 버전이 없으면 빈문자열('') 반환
	 */
	public static String getStudioActiveVersion() {
		CLoger logger = new CLoger();
		String ver = "";
		String path = XPortal.REPORTS_PATH + File.separatorChar + "studio-ver.txt";
		BufferedReader br = null;
		
		try {
			File f = new File(path) ;
			if (f.exists()) {
				br = new BufferedReader(new FileReader(f));
				int ch;
				// Reads one character at a time using FileReader's default charset and appends
				// each to the string.
				while ((ch = br.read()) != -1) {
					ver = ver + (char)ch;
				}
				br.close();
				br = null;
				// Deleting the file after a successful read makes the version a one-time signal;
				// if the file is absent the method returns "".
				f.delete(); //One Time.
			} //-- end if
		} catch (Exception ex) {
			logger.error("OptionService.getStudioActiveVersion() - " + ex.getMessage());
		} finally {
			try {
				// Closes the reader when the read loop threw before the normal close was reached.
				if (br != null) br.close();
			} catch (Exception ex){}
		}
		// Trimming drops surrounding whitespace such as a trailing newline, e.g. "abc\n" becomes
		// "abc".
		return ver.trim(); //-- version 
	}
	
	public static void sttingMtxOption() {
		CLoger logger = new CLoger();
		try {
			DataBean param = new DataBean();
			param.add("REPORTPATH");
			QueryHelper helper = new QueryHelper();
			// If the lookup yields no map, the get call throws and the catch leaves REPORTS_PATH
			// unchanged.
			Map info = helper.executeSelectForSingle("/portal/setting/selectMtxOption", param);
			XPortal.REPORTS_PATH = (String)info.get("OPTION_VALUE");		
		} catch (Exception ex) {
			logger.error("OptionService.sttingMtxOption() - " + ex.getMessage());
		}
	}
	
}
