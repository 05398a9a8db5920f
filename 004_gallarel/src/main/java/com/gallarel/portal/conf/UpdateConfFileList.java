/*
 * Saves one conference file record. `execute` reads the request fields and picks insert or update
 * by whether `conf_file_no` was sent. It then fills a `ConfFileBean` according to `file_type` and
 * runs one or two mapped SQL jobs in a single `QueryHelper.executeCRUD` call. For type 1003,
 * `getConfUploadFileList` writes the uploaded items to disk under a folder named after the file
 * number, and the first item may then be converted from PPT to JPG pages. Any exception is caught
 * and returned as code -99 with its message.
 */
package com.gallarel.portal.conf;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.aspose.ConvertPptToImg;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.FileBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.JobMap;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class UpdateConfFileList  {
	private CLoger logger = new CLoger();
	private FileService fileService = new FileService();
	
	/**
	 * 첨부 수정
	 * @param requestMap
	 * @return
	 */
	public ResultBean execute(RequestBean requestMap){
		// The result carries code 1 when the SQL jobs report affected rows, or -99 with the
		// exception message when any step throws, such as a missing session or a bad number.
		ResultBean retBean = new ResultBean();

		try {
			String confCode = requestMap.getString("conf_code");
			String confIdx = requestMap.getString("conf_idx");
			String confFileNo = requestMap.getString("conf_file_no");
			String fileType = requestMap.getString("file_type");
			String fileDesc = requestMap.getString("file_desc");
			String conv_flag = requestMap.getString("conv_flag");
			
			String reqortCode = requestMap.getString("report_code");
			String useFilePopup = requestMap.getString("use_file_popup");
			String onlyPopupUpdate = requestMap.getString("only_popup_update");

			HttpSession session = requestMap.getSession();
			String userCode = (String) session.getAttribute("USER_CODE");

			// Defaults to update; a blank `conf_file_no` or the literal text "null" gets a freshly
			// generated number and switches to create mode "C".
			String saveMode = "U";
			if(StringUtil.isNull(confFileNo)||"null".equals(confFileNo)) {
				confFileNo = fileService.generateFileNo();
				saveMode = "C";
			}

			QueryHelper queryHelper = new QueryHelper();

			ConfFileBean fileInfo = new ConfFileBean();
			fileInfo.setConfFileNo(confFileNo);
			// The sequence is always 1, so each file number maps to a single row, and the update
			// statements key on this number and sequence 1.
			fileInfo.setFileSeq(1);
			fileInfo.setFileType(fileType);
			fileInfo.setFileDesc(fileDesc);
			fileInfo.setMngUserCode(userCode);
			fileInfo.setCreateCode(userCode);
			fileInfo.setModifyCode(userCode);

			// Types 1001 and 1002 keep the report code as the file attribute, 1004 keeps it as the
			// file path, and 1003 takes an upload; any other type leaves these fields unset.
			if(XPortal.CS_FILE_TYPE_1001.equals(fileType)||
					XPortal.CS_FILE_TYPE_1002.equals(fileType)){
				fileInfo.setFileAttr(reqortCode);
			}
			else if(XPortal.CS_FILE_TYPE_1003.equals(fileType)){
				@SuppressWarnings("unchecked")
				List<FileItem> fileItems = (List<FileItem>)requestMap.get("file_list");
				if(fileItems!=null) {
					long uploadFileSize = fileService.getUploadFileSize(fileItems);
					// With no uploaded bytes, nothing about a file is set and the upload flag
					// stays empty.
					if(uploadFileSize>0) {
						// For file number "F1" the stored relative folder is "cs/F1", and the disk
						// folder is that same folder under `XMatrix.PATH_REPORTPATH`.
						String uploadFolder =  "cs/"+ confFileNo;
						String uploadFullPath = XMatrix.PATH_REPORTPATH + "/"+uploadFolder;
						List<FileBean> fileList = getConfUploadFileList(fileItems, uploadFolder, uploadFullPath);
						// Only the first written item is recorded; if every item had a blank name
						// the list is empty, `get(0)` throws and the result becomes -99.
						FileBean exFile = fileList.get(0);
						// The file attribute holds the UUID disk name, while the original client
						// name goes to `fileOrgName`.
						fileInfo.setFileAttr(exFile.getFileName());
						fileInfo.setFileOrgName(exFile.getFileOrgName());
						fileInfo.setFilePath(exFile.getFilePath());
						fileInfo.setFileExt(exFile.getFileExt());

						fileInfo.setUploadYn("Y");
						fileInfo.setConvFlag(conv_flag);

						// PPT conversion runs only when the file popup is not in use and
						// `conv_flag` is "Y".
						if(!"Y".equals(useFilePopup)){
							if("Y".equals(conv_flag)){
								//ppt to image 변환 수행
								String imgExt = "jpg";		//기본 jpg
								// Converts the saved UUID-named file in its folder at scale 2.0 to
								// JPG pages; the returned page count decides success, so 0 pages
								// is stored as failure "N".
								int conv_cnt = new ConvertPptToImg().convert(uploadFullPath, exFile.getFileName(), 2.0F, imgExt);
								fileInfo.setConvPageCnt(conv_cnt);
								fileInfo.setConvExt(imgExt);
								if(conv_cnt>0){
									fileInfo.setConvSuccYn("Y");		//변환성공
								}
								else{
									fileInfo.setConvSuccYn("N");		//변환실패
								}
							}
						}
					}
				}
			}
			else if(XPortal.CS_FILE_TYPE_1004.equals(fileType)){
				fileInfo.setFilePath(reqortCode);
			}

			int retCnt = 0;
			// The values must be added in the order of the mapped statement's placeholders; the
			// insert and the index update run together in one `executeCRUD` call.
			if("C".equals(saveMode)){	//insert

				DataBean param01 = new DataBean();
				param01.add(fileInfo.getConfFileNo());				param01.add(fileInfo.getFileSeq());
				param01.add(fileInfo.getFileType());				param01.add(fileInfo.getFileDesc());
				param01.add(fileInfo.getFileAttr());				param01.add(fileInfo.getFileOrgName());
				param01.add(fileInfo.getFilePath());				param01.add(fileInfo.getFileExt());
				param01.add(fileInfo.getConvFlag());				param01.add(fileInfo.getConvPageCnt());
				param01.add(fileInfo.getConvExt());					param01.add(fileInfo.getConvSuccYn());
				param01.add(fileInfo.getUploadYn());				param01.add(fileInfo.getMngUserCode());
				param01.add(fileInfo.getCreateCode());				param01.add(fileInfo.getModifyCode());

				DataBean param02 = new DataBean();
				param02.add(fileInfo.getConfFileNo());
				param02.add(fileInfo.getFileType());
				param02.add(confCode);
				// `conf_idx` must be a numeric string; a missing or non-numeric value throws here
				// and the whole save returns -99.
				param02.add(Integer.parseInt(confIdx));

				retCnt = queryHelper.executeCRUD((new JobMap[]{
						new JobMap("insert", "/cs/conf/insertConfFileInfo", param01),
						new JobMap("update", "/cs/conf/updateConfIdxInfoByFile", param02)
				 }));
			}
			else{	//update

				// When `only_popup_update` is "Y", only the conversion flag and modifier are
				// updated, keyed by file number and sequence 1.
				if("Y".equals(onlyPopupUpdate)){
					//변환 플래그만 수정

					DataBean param01 = new DataBean();
					param01.add(conv_flag);				param01.add(fileInfo.getModifyCode());
					param01.add(fileInfo.getConfFileNo());		param01.add(fileInfo.getFileSeq());

					retCnt = queryHelper.executeCRUD((new JobMap[]{
							new JobMap("update", "/cs/conf/updateConfFileConvFlag", param01)
					 }));

				}
				else{
					//파일 정보 전체 수정
					DataBean param01 = new DataBean();
					param01.add(fileInfo.getFileType());				param01.add(fileInfo.getFileDesc());
					param01.add(fileInfo.getFileAttr());				param01.add(fileInfo.getFileOrgName());
					param01.add(fileInfo.getFilePath());				param01.add(fileInfo.getFileExt());
					param01.add(fileInfo.getConvFlag());				param01.add(fileInfo.getConvPageCnt());
					param01.add(fileInfo.getConvExt());					param01.add(fileInfo.getConvSuccYn());
					param01.add(fileInfo.getUploadYn());				param01.add(fileInfo.getModifyCode());
					// The key values come last, after the columns being set.
					param01.add(fileInfo.getConfFileNo());				param01.add(fileInfo.getFileSeq());

					DataBean param02 = new DataBean();
					param02.add(fileInfo.getConfFileNo());
					param02.add(fileInfo.getFileType());
					param02.add(confCode);
					param02.add(Integer.parseInt(confIdx));

					retCnt = queryHelper.executeCRUD((new JobMap[]{
							new JobMap("update", "/cs/conf/updateConfFileInfo", param01),
							new JobMap("update", "/cs/conf/updateConfIdxInfoByFile", param02)
					 }));
				}
			}

			// A zero count leaves the return code unset rather than marking an error.
			if(retCnt>0)
				retBean.putRetCode(1L);
		}
		catch(Exception e){
			retBean.putRetCode(-99L);
			retBean.putRetMsg(e.getMessage());
			logger.error("[PORTAL] " + this.getClass().getSimpleName() + ".execute() : " + e.getMessage());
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
		// Only items with a non-blank client name are written and listed, in the same order as the
		// input.
		List<FileBean> fileList = new ArrayList<FileBean>();
		for(int i=0;i<fileItems.size(); i++) {
			FileItem item = fileItems.get(i);
			String fileName = item.getName();

			if(!StringUtil.isNull(fileName)) {
				// Strips a backslash client path, so "C:\docs\a.pptx" becomes "a.pptx"; a name
				// without backslashes is kept whole.
				fileName = fileName.substring(fileName.lastIndexOf("\\")+1);

				// Takes the text after the last dot, so "a.pptx" gives "pptx"; a name with no dot
				// gives the whole name, since `lastIndexOf` returns -1 and the substring starts at
				// 0.
				String fileExt = fileName.substring(fileName.lastIndexOf(".")+1);
				int fileSize = (int)item.getSize();
				// A random UUID becomes the disk name, so names from different clients cannot
				// clash; the extension is kept for the converter and for downloads.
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
				 // An existing folder is emptied before each write, so after each iteration it
				 // holds just the file written in that iteration; a missing folder is created with
				 // its parents.
				 if(dir.exists()){
					 fileService.emptyDirectory(dir);
				 }
				 else
					 dir.mkdirs();

				 item.write(file);
			}
		}

		return fileList;
	}
}
