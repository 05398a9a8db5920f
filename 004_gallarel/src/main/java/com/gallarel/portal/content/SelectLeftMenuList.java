/*
 * Builds the left-hand folder and report tree for the portal viewer. Each public method reads the
 * user, department, language and permitted module codes from the HTTP session. It then asks a
 * BaseQuery chosen by XMatrix.DBMS_DBKIND for SQL text, runs that through QueryHelper and returns
 * the rows as maps. The jstree methods reshape each row with CommUtil.convertJstreeFormat, and
 * getMainMenuList_jstree also adds fixed top-level nodes and nests children recursively. The
 * viewDepth field is set by each jstree request and read by the recursion, so a shared instance
 * carries the last depth into later calls.
 */
package com.gallarel.portal.content;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.AuthUtil;
import com.gallarel.portal.comm.util.CommUtil;
import com.gallarel.query.BaseQuery;
import com.gallarel.query.QueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SelectLeftMenuList {

    /**
     * Number of levels below the requested folder whose children are loaded at once.
     * getMainMenuList_jstree sets it from the request and selectMenuList reads it; a request
     * without a parsable value keeps whatever an earlier call left.
     */
    public int viewDepth = 0;
    public CLoger loger = new CLoger();

    /**
     * Request entry point. It takes folderCode from the request, derives the module list, drops
     * meta modules when the meta viewer is off, picks the sort order and delegates to the
     * session-based overload.
     */
    @SuppressWarnings("rawtypes")
    public List<Map> getMainMenuList(RequestBean requestMap) throws Exception {

        String folderCode = RequestWrapper.filter(requestMap.getString("folderCode"));
        HttpSession session = (HttpSession) requestMap.getSession();

        String module = AuthUtil.getModuleCodes_viewer(session);

        // 메타 뷰어 미사용 시 메타 모듈 코드를 제외한다.
        String metaViewerUsed = RequestWrapper.filter(requestMap.getString("META_VIEW_USED")).toUpperCase();
        // The meta group is removed when META_VIEW_USED is empty or exactly "N", since matches
        // needs the whole string to match. It is removed only if the module list mentions the meta
        // group code at all.
        if ((metaViewerUsed.isEmpty() || ((metaViewerUsed.length() > 0) && metaViewerUsed.matches("N"))) && module.indexOf(XPortal.META.getVGroupCode()) >= 0) {
            String modules[] = module.split(",");
            StringBuffer stModule = new StringBuffer();
            for(int i=0; i<modules.length; i++) {
                // Entries are kept by a substring test, so any entry containing the meta group
                // code is dropped. For example, if only the second entry of "X,Y,Z" contains it,
                // the loop builds "X,Z," and the trailing comma is cut below.
                if (!modules[i].contains(XPortal.META.getVGroupCode())) {
                    stModule.append(modules[i]).append(","); 
                }
            }
            module = stModule.toString();
            // Each kept entry is followed by a comma, so one trailing comma is removed; if nothing
            // was kept the module list becomes the empty string.
            if (module.endsWith(",")) {
                module = module.substring(0, module.length()-1);
            }
        }

        int sortType = this.getReportSortType(session);

        return getMainMenuList(session, folderCode, module, sortType);
    }

    /**
     * Validates the folder, user and department values, then runs the tree SQL for the given
     * folder, module list and sort type. It returns the raw rows without jstree reshaping, and the
     * keyword argument to getTreeSQL is left empty.
     */
    @SuppressWarnings("rawtypes")
    public List<Map> getMainMenuList(HttpSession session, String folderCode, String module, int sortType) throws Exception {
        
        // LANG_IDX is not checked and is handed to the SQL builder as read, which may be null.
        String langidx = (String) session.getAttribute("LANG_IDX");
        String userCode = (String) session.getAttribute("USER_CODE");
        String deptInfo = session.getAttribute("DeptCode") + "";

        if (folderCode == null || folderCode.length() <= 0) {
            throw new Exception("folderCode is null");
        }
        if (userCode == null || userCode.length() <= 0) {
            throw new Exception("USER_CODE is null");
        }
        if (deptInfo == null || deptInfo.length() <= 0) {
            throw new Exception("deptInfo is null");
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);
        StringBuffer sql = query.getTreeSQL(folderCode, langidx, module, "", userCode, deptInfo, sortType); 
        loger.debug("SelectLeftMenuList.getMainMenuList() - BaseQuery.getTreeSQL() - " + sql);
        QueryHelper queryHelper = new QueryHelper();
        
        List<Map> list = queryHelper.executeQuery(sql.toString());
        return list;
    }

    /**
     * Chooses the report sort order: first the user's session value OP03_RPT_SORT, then the
     * portal-wide OP03_RPT_SORT when the user value is missing, unparsable or 0. If both fail the
     * result is 0; for example, a session value "abc" with a portal value "2" gives 2.
     */
    public int getReportSortType(HttpSession session) {

        int sortType = 0;
        
        try {
            // User 설정값
            sortType = Integer.parseInt((String) session.getAttribute("OP03_RPT_SORT"));
        } catch (Exception e) {
        }

        // Zero doubles as "not set", so an explicit user choice of 0 also falls through to the
        // portal default.
        if (sortType == 0) {
            // Portal 기본설정값
            try {
                sortType = Integer.parseInt(PortalMap.getValue("OP03_RPT_SORT"));
            } catch (Exception e) {
            }
        }

        return sortType;
    }

    /**
     * Jquery Tree - Jstree 용
     * 상위 디렉토리 조회시 자식 디렉토리 데이터를 Recursive 형태로 리턴한다.
     * (상위/하위 디렉토리 구조 Tree Recursive)
     */
    public List<Map> getMainMenuList_jstree(RequestBean requestMap) throws Exception {

        // searchflag stays true unless the configured root folder node is added; that node then
        // carries the children and the flat list at the end is skipped. depth stays -1 for
        // non-root requests, so selectMenuList computes child depth 0 and never recurses.
        boolean searchflag         = true;
        int depth                = -1;
        
        List<Map> retList = new ArrayList<Map>();

        HttpSession session = (HttpSession) requestMap.getSession();
        // Supplies the localized labels for the fixed My Document and Bookmark nodes.
        XMLMessageLoader mLoader = new XMLMessageLoader(session);

        String menuType = requestMap.getString("menuType");                        // 노드 타입 ([ROOT] 고정)
        int sortType = this.getReportSortType(session);
        try {
            // A missing or non-numeric viewDepth is ignored, leaving the field at its previous
            // value, which is 0 on a fresh instance.
            viewDepth = Integer.parseInt(requestMap.getString("viewDepth"));    // 조회단계
        } catch(Exception ex) { }
        
        String folderCode    = RequestWrapper.filter(requestMap.getString("searchCode"));
        String folderName    = RequestWrapper.filter(requestMap.getString("searchName"));
        
        String userCode        = (String) session.getAttribute("USER_CODE");
        String deptInfo        = session.getAttribute("DeptCode") + "";
        String module        = AuthUtil.getModuleCodes_viewer(session);
        String langidx        = (String) session.getAttribute("LANG_IDX");
        
        if (folderCode == null || folderCode.length() <= 0) {
            throw new Exception("folderCode is null");
        }
        if (userCode == null || userCode.length() <= 0) {
            throw new Exception("USER_CODE is null");
        }
        if (deptInfo == null || deptInfo.length() <= 0) {
            throw new Exception("deptInfo is null");
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);

        if ("[ROOT]".equals(menuType)) {
            /**
             * 조회타입이 [ROOT] 인경우 Tree 첫로드로 판단.
             * 조회 Depth 를 1 로 설정한다
             */
            depth = 1;
            
            /**
             * 최상단 루트 메뉴를 생성한다.
             * OP03_MY_DOCUMENT : My Document, 개인문서폴더 최상단노출(Y/N).
             * OP03_BOOKMARK : Bookmark, 즐겨찾기폴더 최상단노출(Y/N). 
             */
            if ("Y".equals(PortalMap.getValue("OP03_MY_DOCUMENT"))) {
                Map<String, Object>  mydocumentNode = new HashMap<String, Object>();
                mydocumentNode.put("id"                    , "[MYDOCUMENT]");
                mydocumentNode.put("text"                , mLoader.getMessage("setting.op.021"));
                // children=true tells jstree the node can be expanded, with its children loaded by
                // a later request.
                mydocumentNode.put("children"            , true);
                mydocumentNode.put("type"                , "T");
                mydocumentNode.put("rootFlag"            , "Y");
                Map data = new HashMap();
                data.put("nodeType", "Mydocument");
                mydocumentNode.put("data", data);
                retList.add(mydocumentNode);
            }

            if ("Y".equals(PortalMap.getValue("OP03_BOOKMARK"))) {
                Map<String, Object>  bookmarkNode = new HashMap<String, Object>();
                // The node id carries the user code, so each user's bookmark node has its own id.
                bookmarkNode.put("id"                    , "BOOKMARK." + userCode);
                bookmarkNode.put("text"                    , mLoader.getMessage("content.favorite"));
                bookmarkNode.put("children"                , true);
                bookmarkNode.put("type"                    , "T");
                bookmarkNode.put("rootFlag"                , "Y");
                Map data = new HashMap();
                data.put("nodeType", "Bookmark");
                bookmarkNode.put("nodeType", "Bookmark");
                bookmarkNode.put("data", data);
                retList.add(bookmarkNode);
            }
            
            if ("Y".equals(PortalMap.getValue("OP03_ROOT_DISPLAY"))) {
                searchflag = false;
                Map<String, Object>  rootfolderMap = new HashMap<String, Object>();
                rootfolderMap.put("id"             , folderCode);
                rootfolderMap.put("text"         , folderName);
                rootfolderMap.put("type"         , "T");
                // The root node gets an empty data value instead of the nodeType map the fixed
                // nodes carry.
                rootfolderMap.put("data"         , "");
                rootfolderMap.put("rootFlag"         , "Y");
                retList.add(rootfolderMap);

                // selectMenuList() 재귀 루프로 전체 Tree 폴더를 조회.
                if(viewDepth > 0) {
                    // With viewDepth above 0 the subtree is built now and the node is marked open.
                    // For example, viewDepth 2 loads the root's children at depth 1 and, for each
                    // of them, its own children, whose children are left out.
                    rootfolderMap.put("children"     , selectMenuList(query, folderCode, langidx, module, userCode, deptInfo, sortType, depth));
                    rootfolderMap.put("state"         , getState());
                }
                else
                    rootfolderMap.put("children"     , true);
            }
        }

        // Runs for every non-root request and for root requests without the root display node,
        // appending the folder's children after any fixed nodes. Those children are nested only on
        // a root request, where depth is 1.
        if(searchflag) {
            retList.addAll(selectMenuList(query, folderCode, langidx, module, userCode, deptInfo, sortType, depth));
        }

        return retList;
    }

    /**
     * 1-N 재귀 구조 폴더 목록 조회.
     * 
     * @param query
     * @param folderCode
     * @param langidx
     * @param module
     * @param userCode
     * @param deptInfo
     * @param sortType
     * @param depth
     * @return children
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<Map> selectMenuList(
            BaseQuery query
            , String folderCode
            , String langidx
            , String module
            , String userCode
            , String deptInfo
            , int sortType
            , int depth) {
        
        StringBuffer    sql         = null;
        QueryHelper     queryHelper = null;
        List<Map>         list         = null;
        
            sql = query.getTreeSQL(folderCode, langidx, module, "", userCode, deptInfo, sortType);
        
        queryHelper = new QueryHelper();
        list = queryHelper.executeQuery(sql.toString());
        
        // childDepth is the level of the rows' own children, and recursion happens only while it
        // lies in 1..viewDepth. So depth -1 (childDepth 0) never recurses, and depth rising by one
        // per level is what makes the limit end the recursion.
        int childDepth = depth + 1;

        for(int i = 0; i < list.size(); i++) {
            
            Map<String, Object> info = (Map<String, Object>) list.get(i);
            String code = (String) info.get("CODE");
            
            // Each row is reshaped into a jstree node, while CODE from the raw row names the
            // folder queried for that node's children.
            Map<String, Object> data = CommUtil.convertJstreeFormat(info);

            // 조회단계 이내의 폴더는 자식 폴더를 포함한다.
            if(0 < childDepth && childDepth <= viewDepth) {
                data.put("children", selectMenuList(query, code, langidx, module, userCode, deptInfo, sortType, childDepth));
                data.put("state", getState());
            }

            // The query's own list is reused, with each raw row replaced in place by its node.
            list.set(i, data);
        }
        return list;
    }
    
    /**
     * Builds a fresh state map for each node whose children were loaded at once, so jstree shows
     * that node expanded.
     */
    private Map<String, Object> getState() {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("opened", true);
        return state;
    }

    /**
     * 카테고리
     */
    @SuppressWarnings("rawtypes")
    public List<Map> getCategoryMenuList(RequestBean requestMap) throws Exception {

        List<Map> reportList = new ArrayList<Map>();
        
        HttpSession session = (HttpSession) requestMap.getSession();
        String folderCode    = RequestWrapper.filter(requestMap.getString("searchCode"));
        String userCode        = (String) session.getAttribute("USER_CODE");
        // DeptCode is cast rather than concatenated here, so a missing attribute arrives as null
        // and is rejected below; folderCode is passed on without any check.
        String deptInfo        = (String) session.getAttribute("DeptCode");
        String module        = AuthUtil.getModuleCodes_viewer(session);
        String langidx        = (String) session.getAttribute("LANG_IDX");
        
        if (userCode == null || userCode.length() <= 0) {
            throw new Exception("USER_CODE is null");
        }
        if (deptInfo == null || deptInfo.length() <= 0) {
            throw new Exception("deptInfo is null");
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);

        // Returns the raw category rows without the jstree reshaping that
        // getCategoryMenuList_jstree applies.
        reportList = selectCategoryMenuList(query, folderCode, langidx, module, userCode, deptInfo);

        return reportList;
    }

    /**
     * 카테고리
     * @param requestMap
     * @return
     * @throws Exception
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Map> getCategoryMenuList_jstree(RequestBean requestMap) throws Exception {

        List<Map> retList = new ArrayList<Map>();

        HttpSession session = (HttpSession) requestMap.getSession();
        String folderCode    = RequestWrapper.filter(requestMap.getString("searchCode"));
        String userCode        = (String) session.getAttribute("USER_CODE");
        String deptInfo        = (String) session.getAttribute("DeptCode");
        String module        = AuthUtil.getModuleCodes_viewer(session);
        String langidx        = (String) session.getAttribute("LANG_IDX");
        
        if (userCode == null || userCode.length() <= 0) {
            throw new Exception("USER_CODE is null");
        }
        if (deptInfo == null || deptInfo.length() <= 0) {
            throw new Exception("deptInfo is null");
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);
        List<Map> list = selectCategoryMenuList(query, folderCode, langidx, module, userCode, deptInfo);
        
        // Jquery JStree 용 리턴
        for (int i=0; i<list.size(); i++) {
            // Same category query as getCategoryMenuList, with each row replaced in place by its
            // jstree node before the list is copied into the result.
            Map<String, Object> data = CommUtil.convertJstreeFormat(list.get(i));
            list.set(i, data);
        }
        retList.addAll(list);

        return retList;
    }

    /**
     * 카테고리 폴더 목록 조회
     * @param query
     * @param folderCode
     * @param langidx
     * @param module
     * @param userCode
     * @param deptInfo
     * @return
     */
    @SuppressWarnings("rawtypes")
    private List<Map> selectCategoryMenuList(BaseQuery query, String folderCode, String langidx, String module, String userCode, String deptInfo) {
        
        StringBuffer    sql         = null;
        QueryHelper     queryHelper = null;
        List<Map>     list         = null;
        
        // Unlike the tree SQL, the category SQL takes no keyword or sort type.
        sql = query.getCategorySQL(folderCode, langidx, module, userCode, deptInfo); 
        loger.debug("SelectLeftMenuList.selectCategoryMenuList() - BaseQuery.getCategorySQL() -" + sql);

        queryHelper = new QueryHelper();
        list = queryHelper.executeQuery(sql.toString());
        
        return list;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Map> searchReportList(RequestBean requestMap) throws Exception {

        // Reuses SelectReportList's keyword search, which always sends sort type 0, then reshapes
        // each row for jstree.
        List<Map> list = new SelectReportList().execute(requestMap);
        // Jquery JStree 용 리턴
        for (int i=0; i<list.size(); i++) {
            Map<String, Object> data = CommUtil.convertJstreeFormat(list.get(i));
            list.set(i, data);
        }
        return list;
    }

    @SuppressWarnings("rawtypes")
    public List<Map> getFolderMenuList(RequestBean requestMap) throws Exception {

        String folderCode = RequestWrapper.filter((String) requestMap.getString("folderCode"));
        HttpSession session = (HttpSession) requestMap.getSession();

        String langidx  = (String) session.getAttribute("LANG_IDX");
        String userCode = (String) session.getAttribute("USER_CODE");
        String deptInfo = session.getAttribute("DeptCode") + "";

        if (userCode == null || userCode.length() <= 0) {
            throw new Exception("USER_CODE is null");
        }
        if (deptInfo == null || deptInfo.length() <= 0) {
            throw new Exception("deptInfo is null");
        }

        QueryFactory fac = new QueryFactory();
        BaseQuery query = fac.getBaseQuery(XMatrix.DBMS_DBKIND);

        // Folder-only tree SQL that takes no module list or sort type; folderCode is used as
        // filtered, without the empty check the other tree methods apply.
        StringBuffer sql = query.getFolderTreeSQL(folderCode, langidx, userCode, deptInfo); 
        loger.debug("SelectLeftMenuList.getFolderMenuList() - BaseQuery.getTreeSQL() - " + sql);

        QueryHelper queryHelper = new QueryHelper();
        List<Map> list = queryHelper.executeQuery(sql.toString());

        return list;
    }

}
