package com.gallarel.portal.comm;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PortalMap {

    /**
     * Process-wide store keyed by OP_CODE. Each value is a row map holding columns such as
     * OP_VALUE and COMBO_VALUE.
     */
    private static Map<String, Map> portalMap = new HashMap<String, Map>();

    /**
     * Portal Map 전체를 객체타입으로 반환
     * 
     * @return
     */
    public static Map getObject() {
        // Returns the live map itself, so any change by the caller affects every reader.
        return portalMap;
    }

    /**
     * Portal Map 전체를 JSON 문자형으로 반환
     * 
     * @return
     */
    public static String getJsonStrObject() {
        String jsonStr = "";
        try {
            jsonStr = JsonUtil.parseToString(portalMap);
        } catch (Exception e) {
            jsonStr = "";
        }
        return jsonStr;
    }

    /**
     * 전달받은 key값에 매칭되는 옵션 Map 반환
     * 
     * @param key - OP_CODE
     */
    public static Map get(String key) {
        Map retStr = null;
        retStr = portalMap.get(key);
        return retStr;
    }

    /**
     * 전달받은 key값에 매칭되는 OP_VALUE 반환
     * 
     * @param key - OP_CODE
     */
    public static String getValue(String key) {
        // An unknown code gives "", a row without OP_VALUE gives null, and a non-String OP_VALUE
        // is logged and gives "".
        CLoger logger = new CLoger();
        String val = "";
        try {
            Map retStr = portalMap.get(key);
            if (retStr != null) {
                val = (String) retStr.get("OP_VALUE");
            }
        } catch (Exception e) {
            logger.error("[PORTAL] PortalMap.getValue() ==> [" + key + "] " + e.getMessage());
            val = "";
        }
        return val;
    }

    /**
     * 전달받은 key값에 매칭되는 COMBO_VALUE 반환
     * 
     * @param key - OP_CODE
     */
    public static String getComboValue(String key) {
        CLoger logger = new CLoger();
        // An unknown code leaves retStr null; the resulting exception is logged and "" is
        // returned.
        Map retStr = portalMap.get(key);
        String val = "";
        try {
            val = (String) retStr.get("COMBO_VALUE");
        } catch (Exception e) {
            logger.error("[PORTAL] PortalMap.getComboValue() : " + e.getMessage());
            val = "";
        }

        return val;
    }

    /**
     * Portal Map에 Map 객체 삽입
     * 
     * @param key - OP_CODE
     * @param valMap - value Map
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Map valMap) {
        portalMap.put(key, valMap);
    }

    /**
     * Portal Map Key Set을 반환
     * 
     * @return Set<String>
     */
    public static Set<String> keySet() {
        return portalMap.keySet();
    }

    /**
     * Portal Map의 Size 반환
     * 
     * @return int
     */
    public static int size() {
        return portalMap.size();
    }

    /**
     * Portal Map의 전체 Data를 삭제
     */
    public static void clear() {
        portalMap.clear();
    }

    public static Map getMapByCode(String codeName, String code) {
        Iterator iter = portalMap.keySet().iterator();
        Map<String, Map> targetMap = new HashMap<String, Map>();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            Map tMap = portalMap.get(key);
            String tCode = (String) tMap.get(codeName);

            // The column is upper-cased before comparison, so code must be passed in upper case.
            // Every row must hold codeName, or this throws.
            tCode = tCode.toUpperCase();
            if (tCode.equals(code)) {
                targetMap.put(key, tMap);
            }
        }

        return targetMap;
    }

}
