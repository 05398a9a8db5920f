/*
 * Encrypts a file with SLDsFile. It first points the library object at a fixed properties file,
 * then encrypts the source path into the target path using a fixed key file, category ID, category
 * name and system name. A nonzero return code, or any exception from the library, ends in an
 * Exception with a generic message.
 */
package com.gallarel.outer.drm;

import SCSL.SLDsFile;

import com.gallarel.common.CLoger;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * com.gallarel.outer.drm
 *    |_ DrmSoftcamp.java
 *       - Softcamp 보안시스템을 적용할 수 있다.
 * </pre>
 */
public class DrmSoftcamp{

    public static CLoger cloger = new CLoger();

    public DrmSoftcamp(){
    }

    public void encFile(String srcPath, String targetPath) throws Exception{
    	cloger.debug("Softcamp Drm Encrypt Execute srcPath="+srcPath+", targetPath="+targetPath);

        String sSourceFilePath = "C:\\softcamp\\02_Module\\02_ServiceLinker\\softcamp.properties";		// 서비스링커 경로/softcamp.properties
        // The key file path is built from a fixed directory, a fixed prefix, a server tag and an
        // extension.
        String keyFilePath = "C:\\softcamp\\04_KeyFile\\keyMAC_"+ "SVR0" +".sc";			// 테스트 시 경로 수정


        /***************************************************************************************
         * 암호화에 사용할 카테고리 및 시스템 정보
         ****************************************************************************************/
        String categoryID		= "0000013";             // 카테고리ID
        String categoryName		= "임원회람용";  	// 카테고리명
        String systemName 		= "SECURITYDOMAIN";	// 시스템명
        String srcFilePath		= srcPath;		//파일경로 (이름포함)
        String dstFilePath		= targetPath;		//파일경로 (이름포함)
        /***************************************************************************************/

        int ret = 0;
		try{
			SLDsFile sFile = new SLDsFile();
			// The properties path is set on this instance before the encrypt call, which runs on
			// the same instance.
			sFile.SettingPathForProperty(sSourceFilePath);
		    ret = sFile.DSAPIEncFileV2(keyFilePath, categoryID , categoryName, systemName, srcFilePath, dstFilePath, 1);
		    // Zero is treated as success; any other value is put into the message as the error
		    // code.
		    if(ret != 0){
		    	String errorMessage = "암호화 중 오류가 발생하였습니다. 재시도하여 주시기 바랍니다.\\n계속 같은 현상이 발생하면 관리자에게 연락하시기 바랍니다.\\n  오류코드 : "+ ret;
            	throw new Exception(errorMessage);
		    }else
		    	cloger.debug("암호화 성공 ");

		}catch(Exception e){
			String errorMessage = "암호화모듈 처리 중 오류가 발생하였습니다 ";
        	// Every exception, including the nonzero-code one thrown above, is replaced here by
        	// this fixed message, so the caller never receives the error code.
        	throw new Exception(errorMessage);
		}
    	/*  문서 암호화 끝  */
    }

    public void decFile(String srcPath, String targetPath) throws UnsupportedEncodingException{
    	cloger.debug("Softcamp Drm Decrypt Execute srcPath="+srcPath+", targetPath="+targetPath);

    }

}
