/*
 * Inserts a new condition option for the session user from raw request parameters. The
 * optionValues text is passed through StringUtil.parseStringByBytes, and its first five pieces go
 * into fixed parameter slots. The main method is a standalone check: it prints the UTF-8 byte
 * length of a long sample string and of each piece that parseStringByBytes returns for it.
 */
package com.gallarel.portal.condition;

import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InsertConditionInfos {
	public boolean execute(HttpServletRequest req) throws Exception {

		String reportCode = RequestWrapper.filter(req.getParameter("reportCode"));
		// The option code and name come from the newOptionCode and newOptionName parameters, not
		// from optionCode.
		String optionCode = RequestWrapper.filter(req.getParameter("newOptionCode"));
		String optionName = RequestWrapper.filter(req.getParameter("newOptionName"));
		String optionValues = req.getParameter("optionValues");
		HttpSession session = req.getSession();
		String userCode = (String)session.getAttribute("USER_CODE");

		// optionName and optionValues are not checked here, so they may be null when reaching the
		// insert.
		if(StringUtil.isNull(reportCode))			throw new Exception("reportCode is null");
		if(StringUtil.isNull(userCode))				throw new Exception("userCode is null");
		if(StringUtil.isNull(optionCode))			throw new Exception("optionCode is null");


		// Called with a limit of 4000 and UTF-8. Only the length of the returned array and its
		// first five entries are used below.
		String [] valueSet = StringUtil.parseStringByBytes(optionValues, 4000, "UTF-8");
		int valueLen = valueSet.length;

		// Exactly eleven values are always added: six fixed fields followed by five value slots.
		DataBean param = new DataBean();
		param.add(reportCode);
		param.add(userCode);
		param.add(optionCode);
		param.add(optionName);
		// These two constants are the same for every insert made by this method.
		param.add("F");
		param.add("N");
		
		// Slots without a piece get "". For example, two pieces fill slots one and two and leave
		// three to five empty, while seven pieces fill all five and the sixth and seventh are not
		// stored.
		if(valueLen>0)	param.add(valueSet[0]);			else	param.add("");
		if(valueLen>1)	param.add(valueSet[1]);			else	param.add("");
		if(valueLen>2)	param.add(valueSet[2]);			else	param.add("");
		if(valueLen>3)	param.add(valueSet[3]);			else	param.add("");
		if(valueLen>4)	param.add(valueSet[4]);			else	param.add("");

		QueryHelper helper =  new QueryHelper();
		int retCnt = helper.executeUpdate("/portal/condition/insertConditionInfos", param);

		// True only when the update reports at least one affected row; otherwise ConditionService
		// replies with -99.
		return (retCnt>0)?true:false;
	}
	/**
	 * Not called by execute. It only prints diagnostic output to standard out.
	 */
	public static void main(String[] args) {

		String ori = "1한글[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]" ;
				// A second block of the same repeated segment is appended, making the sample long
				// enough to split into several pieces.
				ori += "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]"
				+ "[{\"NAME\":\"VS_NAME\", \"CAPTION\":\"이름\" , \"VALUES\":[\"홍길동\", \"유관순\"], \"DISPVALUE\":\"홍길동...\"}]" ;

		try {
			// The total length is printed first so that it can be compared with the sum of the
			// per-piece lengths printed in brackets below.
			int len = StringUtil.getByteLength(ori, "UTF-8");
			System.out.println("len : " + len);
			String [] arr = StringUtil.parseStringByBytes(ori, 4000, "UTF-8");
			for (int i=0; i < arr.length; i++) {
				String s = arr[i];
				System.out.println("[" + StringUtil.getByteLength(s, "UTF-8") + "]" + s);
			}
		} catch (Exception e) {

			// Any exception from the helper calls is printed rather than rethrown.
			e.printStackTrace();
		}

	}
}
