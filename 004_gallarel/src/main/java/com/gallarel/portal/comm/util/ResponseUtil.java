package com.gallarel.portal.comm.util;

import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 请求响应工具</p>
 * <p>Description: 请求响应返回数据格式化工具</p>
 */
public class ResponseUtil
{
	/**
	 * <p>设置http请求通用header</p>
	 *
	 * @param res
	 * @param contetType
	 */
	public static void setHeader(HttpServletResponse res, String contetType) throws Exception {
		// Content type and encoding must be set before the response writer is obtained, or the
		// servlet container ignores the encoding.
		res.setContentType(contetType);
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
	}

	/**
	 * <p>格式化响应为JSON格式</p>
	 *
	 * @param res
	 * @param list
	 */
	public static void printJsonByList(HttpServletResponse res, List<Map> list) throws Exception {
		// Serialises the whole list into one JSON string before anything is written.
		String rtnJsonStr = JsonUtil.parseToString(list);
		printJsonByString(res, rtnJsonStr);
	}

	/**
	 * <p>格式化响应为JSON格式</p>
	 *
	 * @param res
	 * @param bean
	 */
	public static void printJsonByMap(HttpServletResponse res, ResultBean bean) throws Exception {

		// A null bean writes nothing, so the response body stays empty.
		if(bean == null)
			return;

		String rtnJsonStr = JsonUtil.parseToStringByResultBean(bean);
		printJsonByString(res, rtnJsonStr);
	}

	/**
	 * <p>格式化响应为JSON格式</p>
	 *
	 * @param res
	 * @param rtnMap
	 */
	public static void printJsonByMap(HttpServletResponse res, Map rtnMap) throws Exception {
		String rtnJsonStr = JsonUtil.parseToString(rtnMap);
		printJsonByString(res, rtnJsonStr);
	}

	/**
	 * <p>响应返回JSON格式数据</p>
	 *
	 * @param res
	 * @param rtnJsonStr
	 * @throws Exception
	 */
	public static void printJsonByString(HttpServletResponse res, String rtnJsonStr) throws Exception {
		// Headers go first because getWriter fixes the character encoding used for the body.
		res.setContentType("application/json");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		PrintWriter writer = res.getWriter();
		writer.print(rtnJsonStr);
		writer.flush();
		// Closing the writer ends the response body, so callers must not write anything more after
		// this call.
		writer.close();
	}

	/**
	 * <p>格式化响应为字符串格式</p>
	 *
	 * @param res
	 * @param rtnMap
	 * @throws Exception
	 */
	public static void printStringByMap(HttpServletResponse res, Map<String, String> rtnMap) throws Exception {
		String rtnJsonStr = JsonUtil.parseToString(rtnMap);
		// The body is JSON text, but it is sent with an HTML content type.
		res.setContentType("text/html");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		PrintWriter writer = res.getWriter();
		writer.print(rtnJsonStr);
		writer.flush();
		writer.close();
	}

	/**
	 * <p>格式化响应为字符串格式</p>
	 *
	 * @param res
	 * @param bean
	 */
	public static void printStringByMap(HttpServletResponse res, ResultBean bean) throws Exception {

		if(bean == null)
			return;

		String rtnJsonStr = JsonUtil.parseToStringByResultBean(bean);
		res.setContentType("text/html");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		PrintWriter writer = res.getWriter();

		writer.print(rtnJsonStr);
		writer.flush();
		writer.close();
	}

	/**
	 * <p>格式化响应为XML格式</p>
	 *
	 * @param res
	 * @param errcode
	 * @param errMsg
	 * @throws Exception
	 */
	public static void printStringFormatXml(HttpServletResponse res, long errcode, String errMsg) throws Exception {
		res.setContentType("text/html");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		PrintWriter writer = res.getWriter();
		ResponseUtil.printStringFormatXml(writer, errcode, errMsg);
	}

	/**
	 * <p>格式化响应为XML格式</p>
	 *
	 * @param writer
	 * @param errcode
	 * @param errMsg
	 * @throws Exception
	 */
	public static void printStringFormatXml(PrintWriter writer, long errcode, String errMsg) throws Exception {
		// A null errMsg passes through escapeXml as null and is printed as the text "null" inside
		// retMsg.
		String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<ERROR><retCode>" + errcode + "</retCode><retMsg>" + escapeXml(errMsg) + "</retMsg></ERROR>";
		writer.print(str);
		writer.flush();
		writer.close();
	}

	/**
	 * <p>转义XML特殊字符, null原样返回</p>
	 *
	 * @param text
	 * @return
	 */
	private static String escapeXml(String text) {
		if(text == null)
			return null;
		// The ampersand is replaced first so the entities added after it are not escaped again,
		// e.g. "<" becomes "&lt;" and not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * <p>格式化响应为JSON格式</p>
	 *
	 * @param res
	 * @param errcode
	 * @param errMsg
	 * @throws Exception
	 */
	public static void printStringFormatJson(HttpServletResponse res, long errcode, String errMsg) throws Exception {
		res.setContentType("text/html");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		PrintWriter writer = res.getWriter();
		printStringFormatJson(writer, errcode, errMsg);
	}

	/**
	 * <p>格式化响应为JSON格式</p>
	 *
	 * @param writer
	 * @param errcode
	 * @param errMsg
	 * @throws Exception
	 */
	public static void printStringFormatJson(PrintWriter writer, long errcode, String errMsg) throws Exception {
		ResultBean bean = new ResultBean();
		bean.putRetCode(errcode);
		bean.putRetMsg(errMsg);
		String str = JsonUtil.parseToStringByResultBean(bean);
		writer.print(str);
		writer.flush();
		// Closes the writer it was given, so the caller's response cannot be written to
		// afterwards.
		writer.close();
		bean = null;
	}
}
