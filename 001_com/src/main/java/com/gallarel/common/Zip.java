/*
 * Wraps the compression helpers inherited from ZipBase and adds no state of its own. Each public
 * method passes its arguments straight to the matching ZipBase method and returns that result
 * unchanged. This covers compressing strings, bytes and files, Base64 forms, and extracting with
 * or without a charset.
 */
package com.gallarel.common;

import com.gallarel.common.base.ZipBase;

import java.io.File;

public class Zip extends ZipBase {
    
	
	public String getZipBASE64( String zipfile ) {
		
		return ZipBASE64( zipfile );
	}
    
	public byte[] getZip(String source) {
    	
    	return Zip(source);
    }
    
    public byte[] getZip( byte[] source) {
    	
    	return Zip(source);
    }
    
    @Override
    public String UnZipBASE64( String zipfile ) {
    	return super.UnZipBASE64( zipfile );
    }
    
    public String getUnZip( String source) {
    	
    	// getBytes() uses the platform default charset, so non-ASCII text may give different bytes
    	// on different machines. A null source throws NullPointerException here, before UnZip
    	// runs.
    	return UnZip(source.getBytes());
    }
    
    public String getUnZip( byte[] source) {
    	
    	return UnZip(source);
    }
    
    public boolean getZipFile( String sourcepath, String targetpath ) {
    	return ZipFile( sourcepath, targetpath );
    }
    
    public boolean getZipFile(String sourcepath, String targetpath, boolean isDel) {
    	// isDel is passed through unchanged, and its effect is decided in ZipBase.
    	return ZipFile( sourcepath, targetpath, isDel );
    }
    
    // the charset argument is not used when zipping
    public boolean getZipFile(String charset, String sourcepath, String targetpath) {
    	return ZipFile( sourcepath, targetpath );
    }
    
    public boolean getZipFile( File sourcefile, File targetfile ) {
    	return ZipFile ( sourcefile, targetfile );
    }
    
    /**
     * Only the unzip overloads take a charset that is actually forwarded. The two-argument form
     * below leaves the charset choice to ZipBase.
     */
    public boolean getUnZipFile( String charset, File sourcefile, File targetfile) {
    	return UnZipFile ( charset, sourcefile, targetfile );
    }
    
    public boolean getUnZipFile(String charset, String sourcepath, String targetpath) {
    	return UnZipFile( charset, sourcepath, targetpath );
    }
    
    public boolean getUnZipFile( String sourcepath, String targetpath) {
    	return UnZipFile( sourcepath, targetpath );
    }

}
