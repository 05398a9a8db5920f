/*
 * Provides one lazily created shared instance through getInstance, whose encrypt and decrypt calls
 * take a source path and a target path. The two-argument overloads derive the original file name
 * from the target path and pass it to the three-argument overloads, which write a debug line
 * through the shared logger.
 */
package com.gallarel.outer.drm;

import com.gallarel.common.CLoger;

/**
 * <pre>
 * com.gallarel.outer.drm
 *    |_ DrmExecute.java
 *       - 사내 보안시스템을 적용할 수 있다.
 * </pre>
 */
public class DrmExecute{

    public static CLoger cloger = new CLoger();
    /**
     * Created on the first getInstance call and reused by every later call; the private
     * constructor makes getInstance the only way to obtain an instance.
     */
    private static DrmExecute sm_instance = null;

    public static DrmExecute getInstance(){
    	cloger.debug("DrmExecute.getInstance !");
    	if(sm_instance == null){
    		sm_instance = new DrmExecute();
        }
    	return sm_instance;
    }

    private DrmExecute(){
    	cloger.debug("DrmExecute Construct !");
    }

    public boolean getEncrypt(String srcPath, String targetPath){
    	// The file name is the text after the last '/'. For example, '/data/out/report.pdf' gives
    	// 'report.pdf', and a path with no '/' gives index -1 + 1 = 0, so the whole string is
    	// used.
    	String temp = targetPath.substring(targetPath.lastIndexOf("/") + 1);
    	return getEncrypt(srcPath, targetPath, temp);
    }

    public boolean getEncrypt(String srcPath, String targetPath, String orgFileName){
    	cloger.debug("DrmExecute getEncrypt call !");

        return true;
    }

    public boolean getDecrypt(String srcPath, String targetPath){
    	// Uses the same file-name derivation as getEncrypt.
    	String temp = targetPath.substring(targetPath.lastIndexOf("/") + 1);
    	return getDecrypt(srcPath, targetPath, temp);
    }

    public boolean getDecrypt(String srcPath, String targetPath, String orgFileName){
    	cloger.debug("DrmExecute getDecrypt call !");

        return true;
    }

    public static void main(String[] args){
    }

}
