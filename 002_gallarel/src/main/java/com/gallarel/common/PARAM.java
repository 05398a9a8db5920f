/*
 * Collects string constants in one interface: keys for request and configuration parameters, HTTP
 * header names and values, and fragments for writing a multipart/form-data request body by hand.
 * Fields declared in an interface are implicitly public, static and final, so the repeated
 * modifiers change nothing and each value is a compile-time constant that other classes can
 * reference or inline. The multipart fragments at the end are built by concatenating the boundary
 * and header constants above them, so editing the boundary or a header string changes every
 * fragment derived from it.
 */
package com.gallarel.common;

public interface PARAM
{

    /**
     * Keys for SQL text, connection selection, credentials and row and page limits. The string
     * values are the exact names matched against incoming parameters, so changing a value breaks
     * any sender still using the old name, while the Java names can be renamed freely.
     */
    public static final String PARAM_SQL="sqlText";
    public static final String PARAM_CID="Connection";
    public static final String PARAM_UID="UID";
    public static final String PARAM_PWD="PWD";
    public static final String PARAM_DBCHECK="ConnectDB";
    public static final String PARAM_DML="ExecuteDML";
    public static final String PARAM_ROWS="MaxRecord";
    public static final String PARAM_PAGE="MaxPage";

    /**
     * Keys that identify a schema object by type, owner, table and column.
     */
    public static final String PARAM_SCHEMA="SchemaType";
    public static final String PARAM_OWNER="Owner";
    public static final String PARAM_TABLE="TableName";
    public static final String PARAM_COLUMN="ColumnName";

    public static final String PARAM_SID="SID";
    public static final String PARAM_OTHERS="Others";
    public static final String PARAM_CRYPT="encrypt";
    public static final String PARAM_MODULE="module";
    public static final String PARAM_LOGTYPE="logtype";
    public static final String PARAM_CONTENTS="contents";
    public static final String PARAM_HASHCODE="hashcode";
    public static final String PARAM_PAGING="paging";
    public static final String PARAM_AGENT="agentcd";
    public static final String PARAM_OBJECT="object";
    public static final String PARAM_METABODY="mbody";
    public static final String PARAM_REQENC="reqencrypt";
    public static final String PARAM_RESENC="resencrypt";
    public static final String PARAM_TEMPLATE="template";

    /**
     * Keys describing one SQL statement by id, description, parameters, return type, paging
     * parameters, DML kind and sort key.
     */
    public static final String PARAM_SQLID="sqlid";
    public static final String PARAM_SQLDESC="sqldesc";
    public static final String PARAM_SQLPARAM="sqlparam";
    public static final String PARAM_RTNTYPE="rtntype";
    public static final String PARAM_PAGEPARAM="pageparam";
    public static final String PARAM_DMLTYPE="dml";
    public static final String PARAM_SORTKEY="sortkey";

    public static final String PARAM_ACTIONFLAG="actionflag";
    public static final String PARAM_CLIENTIP="clientip";
    public static final String PARAM_ISLOGONLY="logOnly";
    public static final String PARAM_ISDEBUGMODE="isDebugMode";

    public static final String PARAM_NEWSEP="isNewDelimiter";
    public static final String PARAM_NEWSQLTYPE="newSqlType";

    public static final String PARAM_PRODUCT="product";
    public static final String PARAM_VERSION="version";
    public static final String PARAM_DEFAILT="default";

    public static final String PARAMEX="paramEx";
    public static final String PARAMISCOUNT="IsCount";

    /**
     * Nine generic keys numbered attr1 to attr9, whose meaning is not fixed here.
     */
    public static final String PARAM_ATTR1="attr1";
    public static final String PARAM_ATTR2="attr2";
    public static final String PARAM_ATTR3="attr3";
    public static final String PARAM_ATTR4="attr4";
    public static final String PARAM_ATTR5="attr5";
    public static final String PARAM_ATTR6="attr6";
    public static final String PARAM_ATTR7="attr7";
    public static final String PARAM_ATTR8="attr8";
    public static final String PARAM_ATTR9="attr9";

	public static final String PARAM_NEWNAME="newname";
	public static final String PARAM_FPATH="fpath";
	public static final String PARAM_FILENAME="file";
	public static final String PARAM_SERIALID="serialid";
        public static final String PARAM_SUFFIX="suffix";
        public static final String PARAM_FLAG   = "flag";
        public static final String PARAM_FNAME  ="fname";
        public static final String PARAM_NFNAME ="nfname";
        public static final String PARAM_CHARSET="charset";


        /**
         * The values are uppercase HTTP method names, so a case-sensitive comparison against a
         * request method matches them directly.
         */
        public static final String PARAM_POST  ="POST";
        public static final String PARAM_GET   ="GET";

        /**
         * Two parallel five-key groups with the same suffixes, one prefixed with s and one with t,
         * so code handling both groups can build matching pairs.
         */
        public static final String PARAM_SPATH  ="spath";
        public static final String PARAM_SNAME  ="sname";
        public static final String PARAM_SCODE  ="scode";
        public static final String PARAM_SFCODE ="sfcode";
        public static final String PARAM_SDESC  ="sdesc";
        
         public static final String PARAM_TPATH  ="tpath";
        public static final String PARAM_TNAME  ="tname";
        public static final String PARAM_TCODE  ="tcode";
        public static final String PARAM_TFCODE ="tfcode";
        public static final String PARAM_TDESC  ="tdesc";
        
        /**
         * Paging keys for a row count and a starting position.
         */
        public static final String PARAM_LIMIT  ="limit";
        public static final String PARAM_OFFSET  ="offset";
        
        
public static final String PARAM_MDATE  ="mdate";

public static final String PARAM_RFCODE ="rfcode";
public static final String PARAM_PFCODE ="pfcode";
public static final String PARAM_FSIZE  ="fsize";
  
	    public static final String PARAM_XML = "strXML";
	    public static final String PARAM_STYLETYPE = "styleType";

    public static final String PARAM_REQTYPE ="requestType";

    public static final String PARAM_CUSTDB ="custdb";

	// DB정보 Attribute
    public static final String PARAM_DBTYPE				= 	"matrix.db.type";
    public static final String PARAM_DBSIP 				= 	"matrix.db.sip";
    public static final String PARAM_DBUID 				= 	"matrix.db.uid";
    public static final String PARAM_DBPWD 				= 	"matrix.db.pwd";
    public static final String PARAM_DBNAME 			= 	"matrix.db.name";
    public static final String PARAM_DBPORT 			= 	"matrix.db.port";
    public static final String PARAM_POOLUSE 			= 	"matrix.db.pooluse";
    public static final String PARAM_POOLNAME 			= 	"matrix.db.poolname";

    /**
     * Header names and header values. HTTP_HEADER_BINARY and HTTP_HEADER_MINUSONE end with a
     * semicolon and HTTP_HEADER_FILENAME starts with one, so they work as fragments joined with
     * other text rather than as complete values.
     */
    public static final String HTTP_HEADER_CACHECONTROL = 	"Cache-Control";
    public static final String HTTP_HEADER_PRAGMA 	  	= 	"Pragma";
    public static final String HTTP_HEADER_CONTENTTRANSFER = "Content-Transfer-Encoding";
    public static final String HTTP_HEADER_EXPIRES 		= 	"Expires";
    public static final String HTTP_HEADER_BINARY 		= 	"binary;";
    public static final String HTTP_HEADER_MINUSONE 	= 	"-1;";
    public static final String HTTP_HEADER_NOCACHE 		= 	"No-cache";
    public static final String HTTP_HEADER_FILENAME 	= 	"; filename=";

    /**
     * Boundary token for the multipart body. It must not occur inside any transmitted part data,
     * because the receiver splits the body wherever it appears.
     */
    public static final String HTTP_HEADER_DELIMETER            = "---------------------------7d115d2a20060c";
    public static final String HTTP_HEADER_DISPOSITION          = "Content-Disposition: form-data; name=";
    public static final String HTTP_HEADER_CONTEXTTYPE          = "Content-Type";
    public static final String HTTP_HEADER_OCTETSTREAM          = "Content-Type: application/octet-stream";
    public static final String HTTP_HEADER_MULTIPART            = "multipart/form-data; boundary=";
    public static final String HTTP_HEADER_APPLIACATION         = "application/x-www-form-urlencoded";

    /**
     * Complete Content-Type value that announces a multipart body using the boundary token above.
     */
    public static final String HTTP_BOUNDARY					= 	HTTP_HEADER_MULTIPART+HTTP_HEADER_DELIMETER;
    /**
     * Opens a part with the boundary line, CRLF, and the Content-Disposition header up to the
     * opening quote of the field name. Appending a name, a closing quote and HTTP_STRING gives a
     * full part header followed by the blank line that comes before the value.
     */
    public static final String HTTP_START						= 	HTTP_HEADER_DELIMETER+"\r\n"+HTTP_HEADER_DISPOSITION + "\"";
    public static final String HTTP_STRING						= 	"\r\n\r\n";
    public static final String HTTP_FILE						= 	"; filename=\"";
    /**
     * Produces filename="" for a part that carries no file.
     */
    public static final String HTTP_NULLFILE					= 	HTTP_FILE+"\"";
    /**
     * Ends the disposition line, adds an octet-stream Content-Type header and a blank line, after
     * which the raw file bytes follow.
     */
    public static final String HTTP_BODY						= 	"\r\n"+HTTP_HEADER_OCTETSTREAM+"\r\n\r\n";
    /**
     * Closes the body: the boundary followed by two dashes and CRLF marks the last part.
     */
    public static final String HTTP_END							= 	HTTP_HEADER_DELIMETER+"--"+"\r\n";

}
