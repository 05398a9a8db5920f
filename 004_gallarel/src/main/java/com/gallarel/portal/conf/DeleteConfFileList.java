/*
 * Deletes conference file records and then their directories on disk, selecting the files either
 * by conference code or by a comma-separated list of conference indexes. Both entry points build
 * one CONF_FILE_NO and FILE_SEQ parameter bean per selected row, run them as one batch delete, and
 * call dropRealDirectory only when the delete reports rows. Exceptions are caught inside and
 * turned into return code -99.
 */
package com.gallarel.portal.conf;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 회의 화일리스트 삭제 서비스
 * <br>[CONF_CODE, CONF_FILE_YN, CONF_FILE_NM, CONF_FILE_PATH, CONF_FILE_NO, FILE_SEQ]
 * 
 *
 */
public class DeleteConfFileList {

	private CLoger logger = new CLoger();

	/** CONF_CODE 정보에 의함
	 * @param requestMap
	 * @return
	 * @throws Exception 
	 */
	public ResultBean execute_byConfCode(RequestBean requestMap) throws Exception {
		// If the delete affects no rows, the bean is returned without any return code set.
		ResultBean retBean = new ResultBean();

		try {

		String confCode = requestMap.getString("confCode");
		String userCode = (String) requestMap.getSession().getAttribute("USER_CODE");

		DataBean param = new DataBean();
		// The user code fills the first two positional parameters and the conference code the
		// third, the same order SelectConfIdxList uses.
		param.add(userCode);
		param.add(userCode);
		param.add(confCode);
		
		QueryHelper queryHelper = new QueryHelper();
		List<Map> confFileList = (List<Map>) queryHelper.executeSelect("/cs/conf/selectConfIdxFileList", param);
		
		List<DataBean> params01 = new ArrayList<DataBean>();

		for (int i = 0; i < confFileList.size(); i++) {
			Map info = confFileList.get(i);
			DataBean p1 = new DataBean();
			p1.add(info.get("CONF_FILE_NO"));
			p1.add(info.get("FILE_SEQ"));

			params01.add(p1);

		}

		int retCnt = queryHelper.executeDelete("/cs/conf/deleteConfIdxFileInfo", params01);
		// Directories are removed only after the rows are deleted, so a delete that reports no
		// rows leaves the files on disk.
		if(retCnt > 0){
		
			dropRealDirectory(confFileList); //화일삭제
			// 성공
			retBean.putRetCode(1L);
			
		}
		
		}catch (Exception e) {
			// 예외
			retBean.putRetCode(-99L);
			logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
		}

		return retBean;
	}	
	
	/** CONF_IDX 정보에 의함
	 * @param requestMap
	 * @return
	 * @throws Exception 
	 */
	public ResultBean execute_byConfIdx(RequestBean requestMap) throws Exception {
		ResultBean retBean = new ResultBean();

		try {

		String confCode = requestMap.getString("confCode");
		String confIdxList = requestMap.getString("confIdxList");
		
		DataBean param = new DataBean();
		param.add(confCode);
		// For example, 3,7 becomes the array {3, 7}, which is added as a single parameter after
		// the conference code.
		param.add(confIdxList.split(","));
		
		QueryHelper queryHelper = new QueryHelper();
		List<Map> confFileList = (List<Map>) queryHelper.executeSelect("/cs/conf/selectConfFileList_byConfIdx", param);
		
		List<DataBean> params01 = new ArrayList<DataBean>();

		for (int i = 0; i < confFileList.size(); i++) {
			Map info = confFileList.get(i);
			DataBean p1 = new DataBean();
			p1.add(info.get("CONF_FILE_NO"));
			p1.add(info.get("FILE_SEQ"));

			params01.add(p1);

		}

		int retCnt = queryHelper.executeDelete("/cs/conf/deleteConfIdxFileInfo", params01);
		if(retCnt > 0){
		
			dropRealDirectory(confFileList); //화일삭제
			// 성공
			retBean.putRetCode(1L);
			
		}
		
		}catch (Exception e) {
			// 예외
			retBean.putRetCode(-99L);
			logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
		}

		return retBean;
	}	
		
	
	
	
	

	/** 회의 화일 디렉토리 삭제
	 * @param delFileList
	 */
	protected void dropRealDirectory(List<Map> delFileList) throws Exception {
		FileService service = new FileService();
		for (int i = 0; i < delFileList.size(); i++) {
			Map info = (Map) delFileList.get(i);
			String fileno = (String) info.get("CONF_FILE_NO");

			// A file number F1 maps to the directory cs/F1, and one drop is requested per row.
			String dir_path = "cs/" + fileno;
			service.dropDirectoryByFilePath(dir_path);
		}
	}

}
