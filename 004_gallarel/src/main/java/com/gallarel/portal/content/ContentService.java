/*
 * Routes content-screen requests by `actionKey`. `CommService.execute` turns the servlet request
 * into a `RequestBean`, and each branch calls one query class. Most branches fill a `ResultBean`,
 * which the finally block writes as JSON, or as a string map for multipart requests. The jsTree
 * and report-info branches write their JSON directly and leave `resultBean` null, so the finally
 * block adds nothing after them. Session failures become code -98 and every other exception -99.
 */
package com.gallarel.portal.content;

import com.gallarel.common.CLoger;
import com.gallarel.portal.board.SelectBoardMt;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.sqlmap.OptionXmlParser;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 컨텐츠 서버 요청 분리
 * </pre>
 *
 */
public class ContentService extends CommService implements ServiceObject, ServiceMultipartObject {

	private CLoger loger = new CLoger();

	/**
	 * actionKey별 컨텐츠 요청 처리
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response){

		// Stays null for branches that write the response themselves and for unknown action keys,
		// so nothing is written for them in the finally block.
		ResultBean resultBean = null;

		// If building the request throws, this stays false and the error is sent as JSON.
		Boolean isMultiPart = false;

		try {
			RequestBean requestMap = super.execute(request, true);
			isMultiPart = requestMap.getMultipartFlag();	//multipart 요청이면 문자열로 응답

			// A missing `actionKey` makes `equals` throw, which is answered with -99.
			String actionKey = requestMap.getString("actionKey");

			// page 초기 페이지
			if(actionKey.equals("selectInitContentInfo")) {
				// The initial page gets the navigation, combo option and board lists in one
				// response.
				List<Map> naviList = new SelectNaviListByRoot().execute(requestMap);
				List<Map> comboList = new OptionXmlParser().parsing_combo();
				List<Map> boardMtList = new SelectBoardMt().execute(requestMap);

				resultBean = new ResultBean();
				resultBean.put("navi_list", naviList);
				resultBean.put("combo_list", comboList);
				resultBean.put("boardMt_list", boardMtList);

			}
			// [Navi Menu]사용자 옵션 저장
			else if(actionKey.equals("saveUserOption")) {
				resultBean = new ResultBean();
				// This action is given the raw servlet request rather than the parsed
				// `RequestBean`, and its result replaces the empty bean made just before.
				resultBean = new UpdateUserOptionInfo().execute(request);
			}
			// [Navi Menu]init
			else if(actionKey.equals("getNaviFirstInfo")) {
				List<Map> list = new SelectNaviListByRoot().execute(requestMap);
				resultBean = new ResultBean();
				// Only the first navigation row is returned; an empty list throws here and yields
				// -99.
				resultBean.putRetInfo(list.get(0));
			}
			// [Navi Menu]init
			else if(actionKey.equals("searchMainMenuList")) {
				List<Map> list = new SelectLeftMenuList().getMainMenuList(requestMap);
				resultBean = new ResultBean();
				resultBean.putRetList(list);
			}
			// [Navi Menu]폴더 클릭시 동적생성
			else if(actionKey.equals("searchFolderMenuList")) {
				List<Map> list = new SelectLeftMenuList().getFolderMenuList(requestMap);
				resultBean = new ResultBean();
				resultBean.putRetList(list);
			}
			// [Navi Menu]jsTree Div용
			else if(actionKey.equals("searchMainMenuList_jstree")) {
				List<Map> retList = new SelectLeftMenuList().getMainMenuList_jstree(requestMap);
				// Writes the list straight to the response; `resultBean` stays null so no second
				// body is written.
				ResponseUtil.printJsonByList(response, retList);
			}
			// [Navi Menu]카테고리 메뉴 목록
			else if(actionKey.equals("searchCagetoryMenuList")) {
				List<Map> retList = new SelectLeftMenuList().getCategoryMenuList(requestMap);
				resultBean = new ResultBean();
				resultBean.putRetList(retList);
			}
			// [Navi Menu]jsTree Div용
			else if(actionKey.equals("searchCagetoryMenuList_jstree")) {
				List<Map> retList = new SelectLeftMenuList().getCategoryMenuList_jstree(requestMap);
				ResponseUtil.printJsonByList(response, retList);
			}
			// [Navi Menu]레포트 목록 조회
			else if(actionKey.equals("searchReportList")) {
				List<Map> list = new SelectReportList().execute(requestMap);
				resultBean = new ResultBean();
				resultBean.putRetList(list);
			}
			// [Navi Menu]레포트 목록 jsTree Div용
			else if(actionKey.equals("searchReportList_jstree")) {
				List<Map> retList = new SelectLeftMenuList().searchReportList(requestMap);
				ResponseUtil.printJsonByList(response, retList);
			}
			// 레포트 기본 정보 조회
			else if(actionKey.equals("searchReportInfo")) {
				String reportCode = requestMap.getString("reportCode");
				// Both report-info branches reject a blank report code before querying.
				if(StringUtil.isNull(reportCode)) throw new Exception("reportCode is null");
				Map info = (new SelectReportInfo()).executeByCode(reportCode);
				ResponseUtil.printJsonByMap(response, info);
			}
			// 레포트 기본 정보 조회(세션 사용자 권한 포함)
			else if(actionKey.equals("searchReportAuthInfo")) {
				String reportCode = requestMap.getString("reportCode");
				if(StringUtil.isNull(reportCode)) throw new Exception("reportCode is null");
				Map info = (new SelectReportInfo()).executeByCode(requestMap.getSession(), reportCode);
				// A null from the session-aware lookup is turned into an error reply, whereas the
				// plain lookup above passes its result through unchecked.
				if(info==null) throw new Exception("searchReportAuthInfo Error");
				ResponseUtil.printJsonByMap(response, info);
			}
			// 디자이너 목록
			else if(actionKey.equals("getDesignerList")) {
				resultBean = new ResultBean();
				List<Map> retList = new SelectDesignerList().getDesignertList(requestMap);
				resultBean.putRetList(retList);
			}
			// 북마크 목록 (항상 빈 목록)
			else if(actionKey.equals("selectBookmarkList")) {
				// Bookmarks always return an empty list, and adding or removing one throws the
				// "unsupported service" message, which returns -99.
				List<Map> resultList = new ArrayList<Map>();
				resultBean = new ResultBean();
				resultBean.putRetList(resultList);
			}
			// 북마크 등록 (미지원)
			else if(actionKey.equals("InsertBookmarkInfo")) {
				throw new Exception("지원하지 않는 서비스 입니다.");
			}
			// 북마크 등록 취소 (미지원)
			else if(actionKey.equals("DeleteBookmarkInfo")) {
				throw new Exception("지원하지 않는 서비스 입니다.");
			}
		}
		catch(SessionInvalidException e) {
			loger.error("[PORTAL] " + this.getClass().getSimpleName() + ".execute() : "+e.getMessage());
			// An exception after a branch has filled `resultBean` keeps its contents and only
			// overwrites the code and message.
			if(resultBean==null) resultBean = new ResultBean();
			resultBean.putRetCode(-98L);
			resultBean.putRetMsg(e.getMessage());
		}
		catch(Exception e) {
			loger.error("[PORTAL] " + this.getClass().getSimpleName() + ".execute() : "+e.getMessage());
			if(resultBean==null) resultBean = new ResultBean();
			resultBean.putRetCode(-99L);
			resultBean.putRetMsg(e.getMessage());
		}
		finally{
			try{
				// Multipart requests are answered as a string map, others as JSON; a failure while
				// writing is only logged.
				if(resultBean!=null){
					if(isMultiPart) ResponseUtil.printStringByMap(response, resultBean);
					else ResponseUtil.printJsonByMap(response, resultBean);
				}
			}
			catch(Exception e){
				loger.error("[PORTAL] " + this.getClass().getSimpleName() +".execute() : finally - "+e.getMessage());
			}
		}
	}
}
