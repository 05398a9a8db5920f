/*
 * Holds two helpers for conference records. `execute_mnts` marks one conference row as converted
 * and stores its mnts code, reporting 1 on success or -99 with a message. `getConfUploadFileList`
 * writes uploaded items to disk under UUID names and returns `FileBean` descriptions of them.
 */
package com.gallarel.portal.conf;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.FileBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.fileupload.FileItem;

public class UpdateConfMtInfo {
	private CLoger logger = new CLoger();
	private FileService fileService = new FileService();

	public ResultBean execute_mnts(RequestBean requestMap){
		ResultBean retBean = new ResultBean();

		try {
			String confCode = requestMap.getString("confCode");
			// The mnts code is read from the request key `newReportCode`.
			String confMntsCode = requestMap.getString("newReportCode");

			// The order flag, mnts code, then conference code must match the placeholders of the
			// mapped update statement.
			DataBean param01 = new DataBean();
			param01.add("Y");		//conv_flag
			param01.add(confMntsCode);			//conf_mnts_code
			param01.add(confCode);

			QueryHelper queryHelper = new QueryHelper();
			int retCnt = queryHelper.executeUpdate("/cs/conf/updateConfMtInfo_mnts", param01);
			// Zero updated rows is turned into an exception so that it reaches the catch and
			// returns -99 with the "no data" message.
			if(retCnt>0){
				retBean.putRetCode(1L);
				retBean.put("confMntsCode", confMntsCode);
			}
			else{
				throw new Exception("해당 데이터가 없습니다.");
			}
		}
		catch(Exception e) {
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());
			logger.error("[PORTAL] UpdateBoardInfo.execute() : " + e.getMessage());
		}
		return retBean;
	}

	/**
	 * 배포 파일 등록
	 * @param fileItems
	 * @param uploadFolder
	 * @param uploadFullPath
	 */
	public List<FileBean> getConfUploadFileList(List<FileItem> fileItems, String uploadFolder, String uploadFullPath) throws Exception{
		List<FileBean> fileList = new ArrayList<FileBean>();
		for(int i=0;i<fileItems.size(); i++) {
			FileItem item = fileItems.get(i);
			String fileName = item.getName();

			if(!StringUtil.isNull(fileName)) {
				// Keeps only the part after the last backslash, so "C:\x\b.pdf" becomes "b.pdf".
				fileName = fileName.substring(fileName.lastIndexOf("\\")+1);

				// For "b.pdf" this gives "pdf"; with no dot, `lastIndexOf` returns -1 and the
				// whole name is used.
				String fileExt = fileName.substring(fileName.lastIndexOf(".")+1);
				int fileSize = (int)item.getSize();
				String fileTempName = UUID.randomUUID().toString() + "." + fileExt;

				String fileFullPath = uploadFullPath+"/"+fileTempName;
				String filePath = uploadFolder+"/"+fileTempName;

				FileBean fileBean = new FileBean();
				fileBean.setFileOrgName(fileName);
				fileBean.setFileName(fileTempName);
				fileBean.setFileSize(fileSize);
				fileBean.setFileExt(fileExt);
				fileBean.setFilePath(filePath);
				fileList.add(fileBean);

				 File file = new File(fileFullPath);
				 File dir = file.getParentFile();
				 // The folder is emptied before each write. `mkdir` creates just the last folder
				 // level, so its parent must already exist, or `item.write` fails and throws to
				 // the caller.
				 if(dir.exists()){
					 fileService.emptyDirectory(dir);
				 }
				 else
					 dir.mkdir();

				 item.write(file);
			}
		}

		return fileList;
	}
}
