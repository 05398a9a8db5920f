/*
 * Provides one shared instance that finds RdataBuilderImpl.class inside
 * WEB-INF/lib/r_data_table_parser.jar and creates an RdataBuilder from it. loadClassFilesFromJar
 * first requires a Java specification version of at least 1.8. It then reads the matching jar
 * entry into a byte array and instantiates the class by name through Class.forName only when that
 * array is non-empty. Every failure is logged and yields null.
 */
package com.gallarel.dataset.rdata;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RParserClassMake
{
	private static CLoger cloger = new CLoger();
	
	/** Singleton Pattern 적용 */
	private static final RParserClassMake checker = new RParserClassMake();
	public static RParserClassMake getInstance() { return checker; }
	
	/**
	 * R Data Table File Parser load 
	 * 
	 * @return RdataBuilder 
	 */
	public RdataBuilder loadClassFilesFromJar() {
		cloger.debug("========== loadClassFilesFromJar Start ================");

		File rDataJarFile = new File(XMatrix.PATH_CONTEXTPATH
	    	+ File.separator + "WEB-INF"
	    	+ File.separator + "lib"
	    	+ File.separator + "r_data_table_parser.jar");
		
		// The value '1.8' parses as 1.8 and passes, '11' parses as 11.0 and passes, and '1.7'
		// fails, so the method returns null.
		float javaVersion = Float.parseFloat(System.getProperty("java.specification.version"));
		if(Float.compare(javaVersion, 1.8f) < 0) {
	        cloger.error("[RParserClassMake fail] - The Java version is not greater than 1.8");
			return null;
		}
		
		RdataBuilder rdataBuilde = null;
		byte[] btzClass = null;
		ZipFile target = null;
		String sFileName = null;
		
		try {
			target = new ZipFile(rDataJarFile);
			Enumeration<? extends ZipEntry> entries = target.entries();
			
		    while (entries.hasMoreElements()) {
	            BufferedInputStream bis = null;
	            try {
		        	ZipEntry entry = entries.nextElement();
		        	sFileName = entry.getName();

		        	if (!sFileName.endsWith("RdataBuilderImpl.class"))
		        		continue;
		        	
	                // These bytes only decide whether loading goes on; Class.forName below
	                // resolves the class by name through the class loader and does not use this
	                // array.
	                btzClass = new byte[(int) entry.getSize()];
	                bis = new BufferedInputStream(target.getInputStream(entry));
	                bis.read(btzClass);
	            	// Stops at the first matching entry, so sFileName keeps that entry's name for
	            	// the conversion below.
	            	break;
	            } catch (Exception _ex) {
	            	cloger.error(_ex);
	            } finally {
	            	if (bis != null) try {bis.close();} catch (IOException _ex) {};
	            }
			}
		} catch (Exception _ex) {
        	cloger.error(_ex);
        	return rdataBuilde;
		} finally {
			try { target.close(); } catch (Exception _ex) { cloger.error(_ex); }
		}

		if(btzClass != null && btzClass.length != 0)
        {
        	try {
        		rdataBuilde = (RdataBuilder) Class.forName(getFullyQualifiedClassName(sFileName)).newInstance();
			} catch (Exception _ex) {
	        	cloger.error(_ex);
	        	rdataBuilde = null;
			}
        }else {
        	cloger.error("Failed to load RdataBuilderImpl");
        	rdataBuilde = null;
        }
		
		return rdataBuilde;
	}

	/**
	 * Turns a jar entry path into a class name: com/x/RdataBuilderImpl.class becomes
	 * com.x.RdataBuilderImpl.
	 */
	private String getFullyQualifiedClassName (String _sClassName) {
        String sFqcn = "";
        sFqcn = _sClassName.substring(0, _sClassName.indexOf(".class"));
        sFqcn = sFqcn.replaceAll("/", ".");
        return sFqcn;
    }
}
