/*
 * Dispatches portal-settings requests by the actionKey request value. Each branch builds a
 * ResultBean in one of three ways: directly from the cached option data, by delegating to
 * SelectDefaultValList, SelectFolderList or UpdateOptionList, or after reloading the message or
 * option caches. Exceptions are turned into a ResultBean that carries a negative return code and
 * the exception message. The finally block then writes whatever ResultBean exists to the response,
 * as a plain string for multipart requests and as JSON otherwise.
 */
package com.gallarel.portal.setting;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.message.MessageBean;
import com.gallarel.portal.comm.sqlmap.OptionXmlParser;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.option.OptionService;
import com.gallarel.portal.option.UpdateOptionList;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SettingService extends CommService implements ServiceObject, ServiceMultipartObject {
	
	private CLoger loger = new CLoger();

	public void execute(HttpServletRequest request, HttpServletResponse response) {

		ResultBean resultBean = null;
		
		try {
			// Turns the servlet request into a RequestBean and parses multipart content; every
			// branch below reads its inputs from this bean.
			RequestBean requestMap = super.execute(request, true);//request to Map, parser multipart
			String actionKey = requestMap.getString("actionKey");
			String global_lang_code = PortalMap.getValue("OP_LANGUAGE");//get language code
			
			// The select branch returns the whole portal option map plus the combo and compound
			// option lists, the latter parsed for the configured OP_LANGUAGE code.
			if(actionKey.equals("select")){				
				resultBean = new ResultBean();
				resultBean.put("portalMap", PortalMap.getObject());
				resultBean.put("comboList", new OptionXmlParser().parsing_combo());
				resultBean.put("compoundList", new OptionXmlParser().parsing_compound(global_lang_code));
				
			}else if(actionKey.equals("getDefaultValByGroupCode")){
				
				List<Map> list = new SelectDefaultValList().execute(requestMap);
				resultBean = new ResultBean();
				resultBean.put("list", list);
				
			}else if(actionKey.equals("update")){
				
				// UpdateOptionList builds its own ResultBean, so nothing is wrapped here.
				resultBean = new UpdateOptionList().execute(requestMap);
				
			}else if(actionKey.equals("selectFolderList")){
				
				List<Map> list = new SelectFolderList().execute(requestMap);
				resultBean = new ResultBean();
				resultBean.put("list", list);
				
			}else if(actionKey.equals("reloadLanguage")) {
				// Both reload actions report success with return code 1 and no payload.
				MessageBean.reload();
				
				resultBean = new ResultBean();
				resultBean.putRetCode(1L);			
				
			}else if(actionKey.equals("reloadPortalOption")) {
				OptionService.readOptionData();
				
				resultBean = new ResultBean();
				resultBean.putRetCode(1L);			
				
			}else{
				// An unknown actionKey reaches the generic catch below and gets return code -99
				// with this message; a missing actionKey also ends there, because equals is then
				// called on null.
				throw new Exception("Please check - actionKey");
			}
		} catch (SessionInvalidException sie) {
			
			// Session failures get return code -98, distinct from the -99 used for other
			// exceptions, so the client can tell them apart.
			loger.error("[PORTAL] SettingService.execute() : " + sie.getMessage());
			
			// resultBean is still null when the failure came before any branch assigned it.
			if(resultBean == null) resultBean = new ResultBean();
			resultBean.putRetCode(-98L);
			resultBean.putRetMsg(sie.getMessage());
			
		}catch(Exception e) {
			
			loger.error("[PORTAL] SettingService.execute() : " + e.getMessage());
			
			if(resultBean == null) resultBean = new ResultBean();
			resultBean.putRetCode(-99L);
			resultBean.putRetMsg(e.getMessage());
			
		} finally {
			try {
				if (resultBean != null) {
					// The multipart flag is read from the inherited requestMap field, not from the
					// local variable; errors while writing can only be logged, because the
					// response is the sole reporting channel.
					if(this.requestMap != null && this.requestMap.getMultipartFlag()){
						ResponseUtil.printStringByMap(response, resultBean);
					}else{
						ResponseUtil.printJsonByMap(response, resultBean);
					}
				}
			} catch (Exception e) {
				loger.error("[PORTAL] SettingService.execute() : finally - " + e.getMessage());
			}
		}
		
	}
}
