/*
 * Keeps box-style XML in a single file under the report path, with a separate file when mode is
 * MGT. actionKey "upload" overwrites that file with the "xml" request parameter. "download" reads
 * the file back into the "xml" result key, giving an empty string when the file does not exist.
 * Any other action only reports success, and the result is always returned as JSON.
 */
package com.gallarel.istudio.service;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BoxStyleService implements ServiceObject{

	public BoxStyleService() {
		super();
	}
	
	public void execute(HttpServletRequest req, HttpServletResponse res) {			
			
		StudioLogger loger 		= new StudioLogger();  
		ResultBean   retBean 	= new ResultBean();
		
		try {
			
			String actionKey = req.getParameter("actionKey");
			String mode      = req.getParameter("mode"); // 보고서 관리 : 'MGT'
			// A missing mode is treated as an empty string, which selects the default file.
			if(mode == null) mode = "";
			
			String path = "";
			
			// 스타일 저장 경로 결정
			if(mode.equals(StudioEnum.MGT_MODE)){
				path = XMatrix.PATH_REPORTPATH + File.separatorChar + "STUDIO_BOXSTYLE_MGT.xml";
			}else{
				path = XMatrix.PATH_REPORTPATH + File.separatorChar + "STUDIO_BOXSTYLE.xml";
			}
			
			File      file  = new File(path);
			
			if(actionKey.equals("upload")){	 // 저장
			
				// 스타일 xml 파일 저장
				String xmlstr = req.getParameter("xml");
				
				// FileWriter replaces any existing content, so each upload overwrites the whole
				// file.
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write(xmlstr);
				bw.flush();
				bw.close();
			}
			else if(actionKey.equals("download")){ // 읽기
							
				String xmlstr  = "";
				String s       = "";
				
				// A missing file leaves xmlstr empty, so download still succeeds with an empty
				// value.
				if(file.exists()){

					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),XMatrix.DBMS_CHARSET));
					while((s=br.readLine()) !=null ) xmlstr += s;
					br.close();
				}
				
				retBean.put("xml",xmlstr);
			}
			
			retBean.putRetCode(StudioEnum.SUCCESS);
			
		} catch (Exception e) {
			
			loger.error(this.getClass(), e);
			// Every failure is reported with this fixed code and the exception's message.
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());

		} finally {
			
			try {
				
				ResponseUtil.printJsonByMap(res, retBean);
				
			}catch (Exception e) {
				
				loger.error(this.getClass(), e);
			}			
			
		}
	}	
}
