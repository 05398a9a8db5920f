/*
 * Holds shared string constants in an interface, so every field is implicitly public, static and
 * final, and any class can use them by name or by implementing the interface. The values fall into
 * short parameter keys, dotted keys for database settings, HTTP header names and values, and
 * fragments for writing a multipart/form-data body by hand. Nothing here runs; the constants only
 * fix spellings that other classes must agree on.
 */
package com.gallarel.common;

public interface PARAM
{
	/**
	 * The values mix upper-case, mixed-case and lower-case spellings, so code that looks them up
	 * should use these constants rather than retyped literals to keep the exact case.
	 */
	String PARAM_SQL 		= "sqlText";
	String PARAM_CID 		= "Connection";
	String PARAM_UID 		= "UID";
	String PARAM_PWD 		= "PWD";
	String PARAM_DBCHECK	= "ConnectDB";
	String PARAM_DML 		= "ExecuteDML";
	String PARAM_ROWS 		= "MaxRecord";
	String PARAM_SCHEMA 	= "SchemaType";
	String PARAM_OWNER 		= "Owner";
	String PARAM_TABLE 		= "TableName";
	String PARAM_COLUMN 	= "ColumnName";
	String PARAM_SID 		= "SID";
	String PARAM_OTHERS 	= "Others";  
	String PARAM_CRYPT 		= "encrypt";
	String PARAM_MODULE 	= "module";
	String PARAM_LOGTYPE 	= "logtype";
	String PARAM_CONTENTS 	= "contents";

	String PARAM_HASHCODE 	= "hashcode";
	String PARAM_PAGING 	= "paging";
	String PARAM_AGENT 		= "agentcd";
	String PARAM_OBJECT 	= "object";
	String PARAM_METABODY 	= "mbody";
	String PARAM_REQENC 	= "reqencrypt";
	String PARAM_RESENC 	= "resencrypt";
	String PARAM_TEMPLATE 	= "template";
	String PARAM_SQLID 		= "sqlid";
	String PARAM_SQLDESC 	= "sqldesc";
	String PARAM_SQLPARAM 	= "sqlparam";
	String PARAM_RTNTYPE 	= "rtntype";
	String PARAM_PAGEPARAM 	= "pageparam"; 
	String PARAM_ACTIONFLAG	= "actionflag"; 
	String PARAM_CLIENTIP	= "clientip"; 
	String PARAM_ISLOGONLY	= "logOnly"; 
	String PARAM_ISDEBUGMODE= "isDebugMode"; 
	String PARAM_NEWSEP = "isNewDelimiter";
	String PARAM_NEWSQLTYPE = "newSqlType";

	/**
	 * Nine numbered generic slots, attr1 through attr9, with no meaning fixed here.
	 */
	String PARAM_ATTR1 		= "attr1";
	String PARAM_ATTR2 		= "attr2";
	String PARAM_ATTR3 		= "attr3";
	String PARAM_ATTR4 		= "attr4";
	String PARAM_ATTR5 		= "attr5";
	String PARAM_ATTR6 		= "attr6";
	String PARAM_ATTR7 		= "attr7";
	String PARAM_ATTR8 		= "attr8";
	String PARAM_ATTR9 		= "attr9";

	String PARAM_NEWNAME 	= "newname";
	String PARAM_FPATH 		= "fpath";
	String PARAM_FILENAME 	= "file";
	String PARAM_SERIALID 	= "serialid";
	String PARAM_SUFFIX 	= "suffix";
	String PARAM_FLAG 		= "flag";
	String PARAM_FNAME	 	= "fname";
	String PARAM_NFNAME 	= "nfname";
	String PARAM_CHARSET 	= "charset";
	/**
	 * HTTP method names in upper case, as methods appear in a request line.
	 */
	String PARAM_POST 		= "POST";
	String PARAM_GET 		= "GET";

	String PARAM_SPATH       = "spath";
	String PARAM_SNAME       = "sname";
	String PARAM_SCODE       = "scode";
	String PARAM_SFCODE      = "sfcode";
	String PARAM_SDESC       = "sdesc";
	String PARAM_TPATH       = "tpath";
	String PARAM_TNAME       = "tname";
	String PARAM_TCODE       = "tcode";
	String PARAM_TFCODE      = "tfcode";
	String PARAM_TDESC       = "tdesc";
	
	String PARAM_LIMIT    = "limit";
	String PARAM_OFFSET   = "offset";
	String PARAM_MDATE	  = "mdate";
	String PARAM_RFCODE      = "rfcode";
	String PARAM_PFCODE      = "pfcode";
	String PARAM_FSIZE       = "fsize";
	
	String PARAM_XML = "strXML";
	String PARAM_STYLETYPE = "styleType";
	String PARAM_REQTYPE = "requestType";
	
	String PARAM_CUSTDB	= "custdb";
	/**
	 * Dotted keys in the style of properties-file entries, all under the matrix.db prefix, one per
	 * database setting named by its last segment.
	 */
	String PARAM_DBTYPE	= "matrix.db.type";
	String PARAM_DBSIP	= "matrix.db.sip";
	String PARAM_DBUID	= "matrix.db.uid";
	String PARAM_DBPWD	= "matrix.db.pwd";
	String PARAM_DBNAME	= "matrix.db.name";
	String PARAM_DBPORT	= "matrix.db.port";
	String PARAM_POOLUSE	= "matrix.db.pooluse";
	String PARAM_POOLNAME	= "matrix.db.poolname";
	
	String HTTP_HEADER_CACHECONTROL 	= "Cache-Control";
	String HTTP_HEADER_PRAGMA 			= "Pragma";
	String HTTP_HEADER_CONTENTTRANSFER 	= "Content-Transfer-Encoding";
	String HTTP_HEADER_EXPIRES 			= "Expires";
	/**
	 * HTTP_HEADER_BINARY and HTTP_HEADER_MINUSONE include a trailing semicolon in the value
	 * itself.
	 */
	String HTTP_HEADER_BINARY 			= "binary;";
	String HTTP_HEADER_MINUSONE 		= "-1;";
	String HTTP_HEADER_NOCACHE 			= "No-cache";
	String HTTP_HEADER_FILENAME 		= "; filename=";
	
	/**
	 * Serves as the multipart boundary: HTTP_BOUNDARY puts it after "boundary=" for the
	 * Content-Type header, and HTTP_START and HTTP_END begin each part and close the body with it.
	 */
	String HTTP_HEADER_DELIMETER = "---------------------------7d115d2a20060c";
	String HTTP_HEADER_DISPOSITION = "Content-Disposition: form-data; name=";
	String HTTP_HEADER_CONTEXTTYPE = "Content-Type";
	String HTTP_HEADER_OCTETSTREAM = "Content-Type: application/octet-stream";
	String HTTP_HEADER_MULTIPART = "multipart/form-data; boundary=";
	String HTTP_HEADER_APPLIACATION = "application/x-www-form-urlencoded";
	/**
	 * Built only from compile-time constants, so it is itself a constant expression resolved at
	 * compile time.
	 */
	String HTTP_BOUNDARY 		= "multipart/form-data; boundary="+HTTP_HEADER_DELIMETER;
	/**
	 * Ends with an opening quote, so pieces fit as HTTP_START + name + quote + HTTP_STRING + value
	 * for a text field, or HTTP_START + name + quote + HTTP_FILE + file name + quote + HTTP_BODY +
	 * bytes for a file.
	 */
	String HTTP_START 			= HTTP_HEADER_DELIMETER+"\r\nContent-Disposition: form-data; name=\"";
	String HTTP_STRING 			= "\r\n\r\n" ;
	String HTTP_FILE 			= "; filename=\"";
	/**
	 * The file attribute with an empty name, already closed with both quotes, so no name or
	 * closing quote follows it.
	 */
	String HTTP_NULLFILE 		= "; filename=\"\"";
	String HTTP_BODY 			= "\r\nContent-Type: application/octet-stream\r\n\r\n";
	/**
	 * Appending "--" after the boundary marks the end of the multipart body.
	 */
	String HTTP_END 			= HTTP_HEADER_DELIMETER+"--\r\n";	
}
