/*
 * Encrypts a file by packaging it with WorkPackager, passing fixed owner, creator, editor and
 * security-level metadata together with the source path, the target path and a file name taken
 * from the target path. A failure reported by the packager becomes an Exception carrying its error
 * number and text. Any exception inside the block is logged and rethrown as a new Exception
 * holding only the message.
 */
package com.gallarel.outer.drm;

import com.fasoo.adk.packager.WorkPackager;
import com.gallarel.common.CLoger;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * com.gallarel.outer.drm
 *    |_ DrmFasoo.java
 *       - Fasoo 보안시스템을 적용할 수 있다.
 * </pre>
 */
public class DrmFasoo{

    public static CLoger cloger = new CLoger();

    public DrmFasoo(){
    }

    public void encFile(String srcPath, String targetPath) throws Exception{
    	cloger.debug("Softcamp Drm Encrypt Execute srcPath="+srcPath+", targetPath="+targetPath);

    	/*  문서 암호화 시작  */

    	String strFsdinitDir = null,
        sourcePath = null,
        fileName = null,
        Owner_id = "admin",
        Owner_name = "관리자",
        Creator_id = null,
        Creator_name = null,
        Creator_deptcode = null,
        Creator_deptname = null,
        Last_editor_id = null,
        Last_editor_name = null,
        Last_editor_deptcode = null,
        Last_editor_deptname = null,
        SecureLevel = null;

        // Starts as true and is replaced by the result of the packaging call.
        boolean bret = true;

        try{

            // The packager receives this fixed Windows directory as the first packaging argument.
            strFsdinitDir = "D:\\home\\fasooo\\DRM\\fsdinit";
            sourcePath = srcPath;
            // The file name is the text after the last '/' of the target. For example,
            // '/out/plan.doc' gives 'plan.doc'; with no '/', the whole target is used.
            fileName = targetPath.substring(targetPath.lastIndexOf("/") + 1);
        	Creator_id = "Contoso";
        	Creator_name = "Contoso";
        	Creator_deptcode = "COMPANY";
        	Creator_deptname = "COMPANY";
        	// The last-editor fields copy the creator fields, so the package records the same
        	// identity in both roles.
        	Last_editor_id = Creator_id;
        	Last_editor_name = Creator_name;
        	Last_editor_deptcode = Creator_deptcode;
        	Last_editor_deptname = Creator_deptname;
        	SecureLevel = "1";

              // A new packager is created for each call, so no packager state carries over between
              // files.
              WorkPackager oWorkPackager = new WorkPackager();

              //파일명이 중복되었을 때 덮어쓰지 않는다.
              oWorkPackager.setOverWriteFlag(false);

              // 패키징 Method호출

              bret = oWorkPackager.DoPackagingFsn2(
                      strFsdinitDir,
                      "0000000000010031",    //변경금지!
                      sourcePath,
                      targetPath,
                      fileName,
                      Owner_id,
                      Owner_name,
                      Creator_id,
                      Creator_name,
                      Creator_deptcode,
                      Creator_deptname,
                      Last_editor_id,
                      Last_editor_name,
                      Last_editor_deptcode,
                      Last_editor_deptname,
                      SecureLevel 
                      );

              // 패키징 실패 결과	  

              if(bret == false){
                  // The error number and text are read from the same packager right after its
                  // failed call, so they describe this file.
                  String errorMessage = "암호화 중 오류가 발생하였습니다. 재시도하여 주시기 바랍니다.\\n계속 같은 현상이 발생하면 관리자에게 연락하시기 바랍니다.\\n"+ oWorkPackager.getLastErrorNum() +":"+oWorkPackager.getLastErrorStr();
                  throw new Exception(errorMessage);
              }else{
                  // On success, the container name and full path are read back from the packager
                  // for the debug log.
                  cloger.debug(" 암호화 성공 \n  Packaged File Name : "+oWorkPackager.getContainerFileName());
                  cloger.debug(" 암호화 파일 전체 URI = "+oWorkPackager.getContainerFilePathName());
              }

        }catch(Exception e){
        	cloger.error("암호화모듈 처리 중 오류가 발생하였습니다 ");
        	cloger.error(e);
        	
			// The new exception carries only the message, not the original cause or stack trace.
			// The packaging failure thrown above is also caught here and rethrown this way.
			throw new Exception(e.getMessage());
        }

    }

    public void decFile(String srcPath, String targetPath) throws UnsupportedEncodingException{
    	cloger.debug("Softcamp Drm Decrypt Execute srcPath="+srcPath+", targetPath="+targetPath);

    }

}
