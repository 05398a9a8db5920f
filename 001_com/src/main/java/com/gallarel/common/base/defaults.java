/*
 * Supplies default configuration settings as a ListResourceBundle, whose key lookups read the
 * key/value pairs in the static contents table below. The table lists one row per setting, with
 * the key first and the value second, and every value is a String, either a literal or one made
 * with String.valueOf, so getString works for each listed key. Looking up a key that is not in the
 * table, and not in any parent bundle, throws MissingResourceException.
 */
package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * 환경설정정보 기본 클래스
 */
public class defaults extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this once, on the first key lookup, and copies the rows into its
	 * own map. Each row must hold exactly a key followed by its value.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, so one set of defaults serves every instance of
		// this class. After the bundle has built its map, later edits to the array are not seen by
		// its lookups.
		return contents;
	}

	
	/* 환경설정 기본 값 */
	static final Object[][] contents = { 
		{ "matrix.default", "0" }, 
		{ "matrix.mtxrpty.version", "6" },
		{ "matrix.mtxrpty.dbkind", String.valueOf(0) }, 
		{ "matrix.mtxrpty.drivertype", String.valueOf(3) }, 
		{ "matrix.mtxrpty.port", "0" }, 
		{ "matrix.mtxrpty.min", String.valueOf(10) }, 
		{ "matrix.mtxrpty.max", String.valueOf(50) }, 
		{ "matrix.mtxrpty.failover", "0" }, 
		{ "matrix.mtxrpty.userid", "MATRIX" },
		{ "matrix.mtxrpty.password", "MATRIX" }, 
		{ "matrix.mtxrpty.dbname", "MATRIX" }, 
		{ "matrix.mtxrpty.ipaddress", "127.0.0.1" },
		{ "matrix.mtxrpty.ownerid", "MATRIX" }, 
		{ "matrix.mtxrpty.charset_flag", "0" },
		{ "matrix.mtxrpty.charset", "utf-8" }, 
		{ "matrix.mtxrpty.clientcharset", "utf-8" }, 
		{ "matrix.mtxrpty.failoverurl", "" }, 
		{ "matrix.mtxrpty.dblanguse", "0" }, 
		{ "matrix.mtxrpty.dblang", "" }, 
		{ "matrix.mtxrpty.dbterr", "" },
		{ "matrix.mtxrpty.jdbcpoolname", "MTXRPTY" }, 
		{ "matrix.mtxrpty.accountcrypt", "" }, 
		{ "matrix.mtxrpty.enc.userid", "" }, 
		{ "matrix.mtxrpty.enc.password", "" }, 
		{ "matrix.mtxrpty.enc.dbname", "" },
		{ "matrix.mtxrpty.enc.ipaddress", "" }, 
		{ "matrix.mtxrpty.enc.port", "0" }, 
		{ "matrix.mtxrpty.enc.url", "" }, 
		{ "matrix.usesm", "0" }, 
		{ "matrix.pooluse", "false" }, 
		{ "matrix.heavyquery", "0" }, 
		{ "matrix.mafver", "3" },
		{ "matrix.websession", String.valueOf(0) },
		{ "matrix.hippo", "0" }, 
		
		{ "matrix.filebackup", "1" },
		
		{ "matrix.reportencrypt", "4" },
		{ "matrix.responseencrypt", "4" },
		{ "matrix.requestencrypt", "2" },
		{ "matrix.responsecharset", "utf-8" }, 
		{ "matrix.requestcharset", "utf-8" }, 
		{ "matrix.reportmeta", "0" },
		{ "matrix.metaauth", "0" },
		{ "matrix.defaultcontext", "true" }, 
		{ "matrix.modify2utf8", "false" }, 
		{ "matrix.mydocument", "0" }, 
		
		{ "matrix.outertool", "false" }, 
		{ "matrix.savetofile", "false" }, 
		{ "matrix.customuse", "false" }, 
		{ "matrix.onlylogin", "false" }, 		
		{ "matrix.lang", "JAVA" }, 
		{ "matrix.installername", "MTXInstaller.CAB#version=1,0,0,30" }, 
		{ "matrix.viewername", "MatrixViewer.CAB#version=2,10,0,410" }, 
		{ "matrix.doublearch", "0" }, 
		{ "matrix.fileext", "mtx" }, 
		{ "matrix.connectpriv", "0" },
		{ "matrix.namerule", "{I};" }, 
		{ "matrix.schematype", "0" }, 
		{ "matrix.jar.fileuploadver", "1.2.1" }, 
		{ "matrix.unlimit", "false" },
		{ "matrix.issafer", "false" }, 
		{ "matrix.notsafer", "false" }, 
		{ "matrix.suffix", "3" }, 
		{ "matrix.scheduler", "false" }, 
		{ "matrix.sessiontime", "0" }, 
		{ "matrix.configmgt", "0" }, 
		{ "matrix.selfcm", "false" }, 
		{ "matrix.selfcmcrypt", "false" }, 
		{ "matrix.outercm", "false" },		
		{ "matrix.reportsqlsave", "0" },
		{ "matrix.sessiontimeout", "0" },
		{ "matrix.cmd.property", "false" },
		{ "matrix.cmd.movemaxsize", String.valueOf(512000) },
		{ "matrix.cmd.autocommit", "true" },
		{ "matrix.mode", "prod" },
		{ "matrix.checkauth", "" },
		{ "matrix.ext.usedbsecurity", "false" },
		{ "matrix.authgroup", "0" },
		{ "matrix.ext.drmflag", "0" },
		{ "matrix.url.protocol", "http://" },
		{ "matrix.usemasking", "false" },
		{ "matrix.serversqlcrypt", "false" },
		{ "matrix.resultdatalimit", "-1" },
		{ "matrix.separator", "C" },
		{ "matrix.pwdencrypt", "2" },
	};
	
}
