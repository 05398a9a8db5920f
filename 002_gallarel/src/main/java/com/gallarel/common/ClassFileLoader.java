/*
 * Defines classes under a given fully qualified name from raw class-file bytes, read either from a
 * file or from a caller-supplied array.
 */
package com.gallarel.common;

import java.io.File;
import java.io.FileInputStream;

public class ClassFileLoader extends ClassLoader {   
	public ClassFileLoader() {
	}

	public synchronized Class<?> loadClass( File _target
																					, String _sFqcn 
																					) throws Exception {
		byte [] btzClass = new byte[(int)_target.length() ];
		FileInputStream fis = null;

		fis = new FileInputStream( _target ) ;
		fis.read( btzClass) ;
		fis.close();

		return defineClass(_sFqcn, btzClass, 0, btzClass.length) ;
	}

	/**
	 * Every class defined here gets this loader as its defining loader.
	 */
	public synchronized Class<?> loadClass( byte [] _btzClass
																				, String _sFqcn 
																				) throws Exception {

		return defineClass(_sFqcn, _btzClass, 0, _btzClass.length) ;
	}
}
