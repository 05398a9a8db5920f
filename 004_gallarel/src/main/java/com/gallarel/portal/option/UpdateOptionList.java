/*
 * Saves a batch of option values posted in one request. Each String request parameter whose name
 * lacks "__portal__" becomes an OptionBean keyed by its name, stamped with the session user's
 * code; for options cached with type IMG_PATH the posted file is first copied over the current
 * image and the stored path is kept. All beans go to one batch update, then
 * OptionService.readOptionData reloads the PortalMap cache and XPortal paths. The returned bean
 * carries the update count and returnCode "1" when any row changed.
 */
package com.gallarel.portal.option;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.FileService;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class UpdateOptionList {
	private CLoger logger = null;
	
	public UpdateOptionList() {
		logger = new CLoger();
	}
	
	public ResultBean execute(RequestBean requestMap) {
		ResultBean retBean = new ResultBean();
		
		try {
			
			//=======================
			// Session Code
			//=======================
			HttpSession session = (HttpSession)requestMap.get("__portal__session");
			// A session must be present; its USER_CODE becomes the modifier recorded on every
			// submitted option.
			String userCode = (String)session.getAttribute("USER_CODE");
			List<DataBean> params = new ArrayList<DataBean>();
			
			Iterator<String> keys = requestMap.keySet().iterator();
			Map<String, OptionBean> optionMap = new HashMap<String, OptionBean>();
			
			//=======================
			// OptionBean Create
			//=======================
			while (keys.hasNext()) {
				String key = keys.next();
				OptionBean bean = getOptionBean(requestMap, key);
				// Non-string values and system parameters yield null and are left out of the
				// batch.
				if (bean == null) continue;
				bean.setModify_code(userCode);
				optionMap.put(key, bean);
			}
			
			//=======================
			// SQl Params Create
			//=======================
			Iterator<String> mapKeys = optionMap.keySet().iterator();
			while (mapKeys.hasNext()) {
				String key = mapKeys.next();
				OptionBean bean = optionMap.get(key);
				DataBean p = new DataBean();
				p.add(bean.getOp_value());
				p.add(bean.getModify_code());
				p.add(bean.getOp_code());
				
				params.add(p);
			}
			QueryHelper helper = new QueryHelper();
			// Only updates are run, so unlike OptionService.setOptionInfo no row is inserted for a
			// code missing from the table.
			int retCnt = helper.executeUpdate("/portal/setting/updatePortalOptionInfo", params);	
			retBean.put("retCnt", retCnt);
			// When nothing changed, returnCode is left unset rather than set to a failure value.
			if (retCnt > 0) {
				retBean.put("returnCode", "1");
			}
			
            // The reload runs even when no row changed, but is skipped if the update throws.
            OptionService.readOptionData();
		} catch (Exception e) {
			logger.error("[PORTAL] UpdateOptionList.execute() : " + e.getMessage());
		}
		
		return retBean;
	}
	
	private OptionBean getOptionBean(RequestBean requestMap, String key) {
		OptionBean bean = new OptionBean();
		Object v = requestMap.get(key);
		if (!(v instanceof String))// DataBean 허용하지 않음
			return null;
        if (key.indexOf("__portal__") >= 0) // 시스템 파라미터 무시
            	return null;

		bean.setOp_code(key);
		String val = requestMap.getString(key);
		Map<?, ?> map = PortalMap.get(key);
		if (map != null) {
			String opType = (String)map.get("OP_TYPE");
			bean.setOp_type(opType);
			if (opType.equals("IMG_PATH")) {
				// changeImageFile returns the currently stored path in every branch, so an image
				// option keeps its old path while the file at that path gets the new content.
				val = changeImageFile(map, key, val);
			}
		}
		bean.setOp_value(val);
		
		return bean;
	}

    private String changeImageFile(Map<?, ?> fromMap, String opCode, String toPath)
    {
        String rootPath = XMatrix.PATH_REPORTPATH;
        String frPath = (String) fromMap.get("OP_VALUE");
        //============================================================
        // fromPath와 toPath가 같다면 처리할 필요가 없다.
        //============================================================
        if( toPath.equals( frPath ) ) return frPath;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        File toFile = new File(rootPath + "/" + toPath);
        try {
            // Resolving ".." and links before the check means a value such as "../x" that leaves
            // the report root is rejected and the old path kept.
            toFile = toFile.getCanonicalFile();
            if (!isInsideDirectory(new File(rootPath + "/"), toFile)) {
                logger.error("[PORTAL] UpdateOptionList.changeImageFile() : invalid path [" + opCode + "] " + toPath);
                return frPath;
            }
            // If no file exists at the posted path, nothing is copied and the old path is
            // returned.
            if (toFile.exists()) {
                fis = new FileInputStream(toFile);
                // The destination is the old path under the root, so the current image file is
                // overwritten in place, one byte at a time.
                fos = new FileOutputStream(new File(rootPath + "/" + frPath));

                int data = 0;
                while ((data = fis.read()) != -1) {
                    fos.write(data);
                }

                // Streams are closed before the temporary folder is removed; the second close in
                // finally has no further effect on these streams.
                if (fos != null)
                    fos.close();
                if (fis != null)
                    fis.close();

                // temp folder delete
                String dir_path = rootPath + "/" + "iPortal/option_temp" + "/" + toFile.getParentFile().getName();
                File dir = new File(dir_path);
                if (dir.exists())
                {
                    logger.debug("[PORTAL] UpdateOptionList.changeImageFile(deleteFolder) : " + dir_path);
                    new FileService().dropDirectory( dir );
                }
            } 
        } catch (Exception e) {
        	logger.error("[PORTAL] UpdateOptionList.changeImageFile() : " + e.getMessage());
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
        }

        return frPath;
    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/rootx" from matching the prefix
        // "/data/root".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
