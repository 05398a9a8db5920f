/*
 * Encrypts or decrypts report files under the configured report folder with a symmetric key kept
 * in a file, passing the cipher work to GpkiCrypto. Constructing an instance makes GpkiCrypto
 * create the key file at OMatrix.CRYPT_FILEPATH and CRYPT_FILENAME if none is there, so those
 * settings must be in place before construction. The filename methods build a source path and a
 * ".tmp" target path and call the path methods. The path methods read the key from the same
 * OMatrix settings. Caught failures are logged, and their message is kept for getErrorMessage.
 */
package com.gallarel.outer.common;

import com.gallarel.common.CLoger;
import com.gallarel.outer.common.base.GpkiCrypto;

import java.io.File;

/**
 * <pre>
 * Crypt Library.
 * </pre>
 */
public class CryptGpki {
	
	/**
	 * Holds the message of the latest caught exception; it is only assigned in catch blocks and
	 * never cleared, so after a later success it still shows the old error.
	 */
	String ErrorMessage	= null;
	GpkiCrypto gpki 		= new GpkiCrypto();
	CLoger cloger 			= new CLoger();

	public CryptGpki() {
		gpki.generatorKey("NEAT", "NEAT/CBC/PKCS5", OMatrix.CRYPT_FILEPATH, OMatrix.CRYPT_FILENAME);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public String getEncryptFileGpki(String filename) {
		
		String sourcepath = null;
		String targetpath = null;
		
		try {
			// With PATH_REPORTPATH "/HOME/tomcat/report", PATH_FOLDERPATH "outer", filename
			// "a.pdf" and a "/" separator, the source is "/HOME/tomcat/report/outer/a.pdf" and the
			// target is "/HOME/tomcat/report/outer/a.pdf.tmp".
			sourcepath = OMatrix.PATH_REPORTPATH+File.separator+OMatrix.PATH_FOLDERPATH+ File.separator+filename;
			targetpath = OMatrix.PATH_REPORTPATH+File.separator+OMatrix.PATH_FOLDERPATH+ File.separator+filename+".tmp";
	    if(getEncryptFileGpki(sourcepath, targetpath)) {
	    	return targetpath;
	    } else { 
	    	// Callers get an empty string, not null, when the path method returns false.
	    	return "";
	    }
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return "";
		}
	}
	
	
	/**
	 * <pre>
	 * 지정 파일 암호화
	 * </pre>
	 * 
	 * @param sourcepath
	 * @param targetpath
	 * @return
	 */
	public boolean getEncryptFileGpki(String sourcepath, String targetpath) {
			
			String keypath	=	null;
			
			try {
	
				cloger.debug("Source Path = "+sourcepath);
				cloger.debug("Target Path = "+targetpath);
				
				// This must join the same two settings the constructor used to write the key, or
				// the key file is not found here.
				keypath	=	OMatrix.CRYPT_FILEPATH+File.separator+OMatrix.CRYPT_FILENAME;
				
				cloger.debug("Key Path = "+keypath);
				
				gpki.enCryptFile("NEAT/CBC/PKCS5", keypath, sourcepath, targetpath);
	      return true;
			} catch(Exception error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				return false;
			}
	}

	public String getDecryptFileGpki(String filename) {
		
		String sourcepath = null;
		String targetpath = null;
		
		try {
      sourcepath = OMatrix.PATH_REPORTPATH+File.separator+OMatrix.PATH_FOLDERPATH+File.separator+filename;
      // Decryption writes to the same ".tmp" name that encryption uses, so running both on one
      // filename makes the second run overwrite the first one's output.
      targetpath = OMatrix.PATH_REPORTPATH+File.separator+OMatrix.PATH_FOLDERPATH+File.separator+filename+".tmp";
      if(getDecryptFileGpki(sourcepath, targetpath)) {
      	return targetpath;
      } else {
      	return "";
      }
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return "";
		}
	}
	
	
	/**
	 * <pre>
	 * 지정 파일 복호화.
	 * </pre>
	 * 
	 * @param sourcepath
	 * @param targetpath
	 * @return
	 */
	public boolean getDecryptFileGpki(String sourcepath, String targetpath) {
		String keypath	=	null;
		
		try {
			cloger.debug("Source Path = "+sourcepath);
			cloger.debug("Target Path = "+targetpath);
			
			keypath	=	OMatrix.CRYPT_FILEPATH+File.separator+OMatrix.CRYPT_FILENAME;
			
			cloger.debug("Key Path = "+keypath);
			
			gpki.deCryptFile("NEAT/CBC/PKCS5", keypath, sourcepath, targetpath);
      return true;
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}
}
